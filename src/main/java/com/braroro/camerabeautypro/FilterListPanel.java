/*
 * Shows a horizontal list of 24 lookup-table filters for the camera preview, with a seek bar for
 * filter intensity and a close button. The adapter gets the camera view and the recycler view, and
 * the selected filter is restored from Hawk's "Filter" entry after the first layout. A local
 * broadcast with the action "ShuffleFilter" moves the selection to the position it carries and
 * scrolls the list there. The receiver is registered in the constructor and stays registered until
 * unregisterReceivers() is called. showPanel and hidePanel slide the control bar by 200 dp and
 * switch the two containers' visibility.
 */
package com.braroro.camerabeautypro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.adapter.FilterAdapter;

import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class FilterListPanel {

    Context context;
    RelativeLayout root, container, controlBarContent, controlBar;
    RecyclerView recyclerView;
    FilterAdapter adapter;
    ArrayList<FilterItem> filterItems;
    SeekBar progressSeekBar;
    TextView percentText;
    ImageView closeButton;
    LinearLayoutManager layoutManager;
    /**
     * Holds the last position taken from a "ShuffleFilter" broadcast.
     */
    private int selectedPosition;
    boolean ignoreScroll;
    CameraRecordGLSurfaceView cameraView;
    BroadcastReceiver filterReceiver;
    public FilterListPanel(Context context, RelativeLayout root, RelativeLayout container, CameraRecordGLSurfaceView cameraView) {
        this.root = root;
        this.container = container;
        this.context = context;
        this.cameraView = cameraView;

        // initViews must run before the receiver is registered, because onReceive uses the adapter
        // and layout manager that initViews creates.
        initViews();
        registerFilterReceiver();
    }

    private void initViews() {
        recyclerView = root.findViewById(R.id.recycler_view);
        progressSeekBar = root.findViewById(R.id.seekBar);
        percentText = root.findViewById(R.id.tv_percent);
        controlBar = root.findViewById(R.id.control_bar);
        controlBarContent = root.findViewById(R.id.control_bar_content);
        closeButton =  root.findViewById(R.id.iv_close);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The filter list must exist before the adapter is built, because the adapter is given
        // filterItems.
        populateFilters();

        adapter = new FilterAdapter(context, filterItems, cameraView, recyclerView);
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button runs showPanel, which slides the bar down 200 dp and then hides
                // root.
                showPanel();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                }else if (event.getAction()==MotionEvent.ACTION_UP){
                }
                return false;
            }
        });

        // Progress is scaled to the 0-1 intensity the camera view takes. For example, 75 passes
        // 0.75f and the label shows "75%".
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentText.setText(progress + "%");
                cameraView.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        controlBar.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Runs once after the first layout and then removes itself, leaving the
                        // bar 200 dp below its laid-out position.
                        controlBar.setTranslationY(dpToPx(context,200));
                        controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Matches the saved config string exactly against each item, falling back
                        // to the Normal filter's config when nothing is saved. If no item matches,
                        // the selection stays as the adapter set it; if several match, the last
                        // one wins.
                        for (int i = 0; i < filterItems.size(); i++) {
                            String selectedFilter = Hawk.get("Filter", "@adjust lut normal.png");
                            if (filterItems.get(i).getConfig().contentEquals(selectedFilter)) {
                                adapter.setSelectedPosition(i);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Removing the listener keeps later layouts from resetting the selection
                        // the user has made since.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void populateFilters() {
        filterItems = new ArrayList<>();
        // Each item pairs a thumbnail, a display name and the "@adjust lut" config that the saved
        // selection is compared against.
        filterItems.add(new FilterItem(R.drawable.normal, "Normal", "@adjust lut normal.png"));
        filterItems.add(new FilterItem(R.drawable.clarendon, "Clarendon", "@adjust lut clarendon.png"));
        filterItems.add(new FilterItem(R.drawable.juno, "Juno", "@adjust lut juno.png"));
        filterItems.add(new FilterItem(R.drawable.gingham, "Gingham", "@adjust lut gingham.png"));
        filterItems.add(new FilterItem(R.drawable.lark, "Lark", "@adjust lut lark.png"));
        filterItems.add(new FilterItem(R.drawable.ludwig, "Ludwig", "@adjust lut ludwig.png"));
        filterItems.add(new FilterItem(R.drawable.valencia, "Valencia", "@adjust lut valencia.png"));
        filterItems.add(new FilterItem(R.drawable.aden, "Aden", "@adjust lut aden.png"));
        filterItems.add(new FilterItem(R.drawable.lofi, "Lo-Fi", "@adjust lut lofi.png"));
        filterItems.add(new FilterItem(R.drawable.inkwell, "Inkwell", "@adjust lut inkwell.png"));
        filterItems.add(new FilterItem(R.drawable.xproii, "X-Pro II", "@adjust lut x_pro_ii.png"));
        filterItems.add(new FilterItem(R.drawable.slumber, "Slumber", "@adjust lut slumber.png"));
        filterItems.add(new FilterItem(R.drawable.amaro, "Amaro", "@adjust lut amaro.png"));
        filterItems.add(new FilterItem(R.drawable.moon, "Moon", "@adjust lut moon.png"));
        filterItems.add(new FilterItem(R.drawable.mayfair, "Mayfair", "@adjust lut mayfair.png"));
        filterItems.add(new FilterItem(R.drawable.hudson, "Hudson", "@adjust lut hudson.png"));
        filterItems.add(new FilterItem(R.drawable.sierra, "Sierra", "@adjust lut sierra.png"));
        filterItems.add(new FilterItem(R.drawable.rise, "Rise", "@adjust lut rise.png"));
        filterItems.add(new FilterItem(R.drawable.crema, "Crema", "@adjust lut crema.png"));
        filterItems.add(new FilterItem(R.drawable.reyes, "Reyes", "@adjust lut reyes.png"));
        filterItems.add(new FilterItem(R.drawable.hefe, "Hefe", "@adjust lut hefe.png"));
        filterItems.add(new FilterItem(R.drawable.nashville, "Nashville", "@adjust lut nashville.png"));
        filterItems.add(new FilterItem(R.drawable.perpetua, "Perpetua", "@adjust lut perpetua.png"));
        filterItems.add(new FilterItem(R.drawable.willow, "Willow", "@adjust lut willow.png"));
    }

    public void hidePanel() {
        // Slides the bar back to a zero offset over 200 ms with deceleration, and hides container
        // only when the animation stops.
        ViewAnimator.animate(controlBar)
                .interpolator(new DecelerateInterpolator(1.5f))
                .dp()
                .translationY(0f)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        container.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public void showPanel() {
        // container becomes visible before the animation, while root is hidden only after the bar
        // has moved 200 dp down.
        container.setVisibility(View.VISIBLE);
        ViewAnimator.animate(controlBar)
                .dp()
                .translationY(200f)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        root.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by the display density, so 200 dp at density 2.0 gives 400 px.
        return valueInDp * metrics.density;
    }


    public void setPanelHeight(int bottomVerticalPadding) {

        // There is no zero check here, so a padding of 0 collapses the content and leaves the bar
        // only 30 dp tall.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlBarContent.getLayoutParams();
        layoutParams.height = bottomVerticalPadding;
        controlBarContent.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        // The bar is 30 dp taller than its content; for example, 240 px of padding at density 2
        // gives 300 px.
        layoutParams2.height = (int) (bottomVerticalPadding+dpToPx(context,30));
        controlBar.setLayoutParams(layoutParams2);

    }
    private void registerFilterReceiver() {

        filterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                // A null intent is ignored.
                if (intent != null) {

                    // The "potition" extra defaults to the adapter's current selection, so an
                    // intent without it keeps the selection where it is.
                    selectedPosition = intent.getIntExtra("potition", adapter.getSelectedPosition());
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();

                    Log.e("FilterView", "onReceive: " + selectedPosition + ", " + firstVisible);

                    ignoreScroll = true;

                    // Scrolls the list first so that the newly selected item is brought on screen,
                    // then marks it in the adapter.
                    recyclerView.scrollToPosition(selectedPosition);
                    adapter.setSelectedPosition(selectedPosition);
                }
            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app with the
        // action "ShuffleFilter" reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(filterReceiver, new IntentFilter("ShuffleFilter"));

    }

    /**
     * Called when the activity is destroyed, so the receiver no longer holds it or acts on it.
     */
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(filterReceiver);
    }


}
