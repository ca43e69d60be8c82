/*
 * Runs the color-filter panel: a horizontal list of 24 lookup-table filters, an indicator seek bar
 * for strength, and a pop-in control bar. initViews builds the filter list and hands it, with the
 * GL view, list and seek bar, to FilterSeekAdapter. It then scrolls the list to the position kept
 * by MainApplication. Every progress change updates the percent label and goes to the adapter at
 * once. setPreviewHeight resizes the content and the bar together. show() and hide() return
 * unstarted animation builders, and hide() ends with rootView GONE.
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.FilterItem;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.FilterSeekAdapter;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class FilterView {
    RelativeLayout rootView;
    RelativeLayout controlBar;
    RelativeLayout controlBarContent;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView percentText;
    IndicatorSeekBar seekBar;
    ArrayList<FilterItem> filters;
    FilterSeekAdapter adapter;
    ImageView closeButton;
    MainApplication app;

    Context context;
    ImageGLSurfaceView glView;

    public FilterView(Context context, RelativeLayout rootView, ImageGLSurfaceView glView) {
        this.rootView = rootView;
        this.context = context;
        this.glView = glView;
        this.app = MainApplication.getInstance();
        initViews();

    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        seekBar = rootView.findViewById(R.id.seekBar);
        percentText = rootView.findViewById(R.id.tv_percent);
        controlBar = rootView.findViewById(R.id.control_bar);
        controlBarContent = rootView.findViewById(R.id.control_bar_content);
        closeButton = rootView.findViewById(R.id.iv_close_filter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Runs before the adapter is built, because filters is only assigned inside buildFilters.
        buildFilters();
        adapter = new FilterSeekAdapter(context, filters, glView, recyclerView, seekBar);
        recyclerView.setAdapter(adapter);
        // The saved value is used as an adapter position, that is, an index into filters, so it
        // points at the intended filter only while buildFilters keeps its order.
        recyclerView.scrollToPosition(app.getFilterPosition());

        // The fromUser flag is ignored, so programmatic changes also reach the adapter. Every step
        // calls setLevel and then applyLevel, so the level follows the thumb while dragging
        // instead of waiting for release.
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                percentText.setText(progress + "%");
                adapter.setLevel(progress);
                adapter.applyLevel(progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Starts controlBar at scale 0 once laid out, matching the 0 start of the show()
        // animation. The listener removes itself, so later layouts leave the bar's scale alone.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0);
                controlBar.setScaleY(0);
                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void buildFilters() {
        filters = new ArrayList<>();
        filters.add(new FilterItem(R.drawable.normal, "Normal", "@adjust lut normal.png"));
        filters.add(new FilterItem(R.drawable.clarendon, "Clarendon", "@adjust lut clarendon.png"));
        filters.add(new FilterItem(R.drawable.juno, "Juno", "@adjust lut juno.png"));
        filters.add(new FilterItem(R.drawable.gingham, "Gingham", "@adjust lut gingham.png"));
        filters.add(new FilterItem(R.drawable.lark, "Lark", "@adjust lut lark.png"));
        filters.add(new FilterItem(R.drawable.ludwig, "Ludwig", "@adjust lut ludwig.png"));
        filters.add(new FilterItem(R.drawable.valencia, "Valencia", "@adjust lut valencia.png"));
        filters.add(new FilterItem(R.drawable.aden, "Aden", "@adjust lut aden.png"));
        filters.add(new FilterItem(R.drawable.lofi, "Lo-Fi", "@adjust lut lofi.png"));
        filters.add(new FilterItem(R.drawable.inkwell, "Inkwell", "@adjust lut inkwell.png"));
        filters.add(new FilterItem(R.drawable.xproii, "X-Pro II", "@adjust lut x_pro_ii.png"));
        filters.add(new FilterItem(R.drawable.slumber, "Slumber", "@adjust lut slumber.png"));
        filters.add(new FilterItem(R.drawable.amaro, "Amaro", "@adjust lut amaro.png"));
        filters.add(new FilterItem(R.drawable.moon, "Moon", "@adjust lut moon.png"));
        filters.add(new FilterItem(R.drawable.mayfair, "Mayfair", "@adjust lut mayfair.png"));
        filters.add(new FilterItem(R.drawable.hudson, "Hudson", "@adjust lut hudson.png"));
        filters.add(new FilterItem(R.drawable.sierra, "Sierra", "@adjust lut sierra.png"));
        filters.add(new FilterItem(R.drawable.rise, "Rise", "@adjust lut rise.png"));
        filters.add(new FilterItem(R.drawable.crema, "Crema", "@adjust lut crema.png"));
        filters.add(new FilterItem(R.drawable.reyes, "Reyes", "@adjust lut reyes.png"));
        filters.add(new FilterItem(R.drawable.hefe, "Hefe", "@adjust lut hefe.png"));
        filters.add(new FilterItem(R.drawable.nashville, "Nashville", "@adjust lut nashville.png"));
        filters.add(new FilterItem(R.drawable.perpetua, "Perpetua", "@adjust lut perpetua.png"));
        filters.add(new FilterItem(R.drawable.willow, "Willow", "@adjust lut willow.png"));
    }

    /**
     * Same two-phase pop-in as the other panels: 0 to 1.05 over 200 ms, then 1.05 to 1.0 over 400
     * ms decelerating. Here pivot X is a fixed 100 rather than an offset from the screen width,
     * and pivot Y is 400.
     */
    private AnimationBuilder createAnimator(View targetView) {
        return ViewAnimator.animate(targetView)
                .scale(0.0f, 1.05f).dp().pivotX(100.0f).dp().pivotY(400.0f).duration(200L)
                .accelerate().duration(200L).thenAnimate(targetView)
                .scale(1.05f, 1.0f).interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
    }

    /**
     * Leaves rootView's visibility unchanged; the caller must start the returned builder.
     */
    public AnimationBuilder show() {
        return createAnimator(controlBar);
    }

    /**
     * Unlike the other panels' hide(), this chain has no repeatCount(0) step.
     */
    public AnimationBuilder hide() {
        // Shrinks controlBar to zero over 100 ms; only then does the stop callback set the whole
        // rootView GONE.
        AnimationBuilder animatorSet = ViewAnimator.animate(controlBar)
                .scale(1.0f, 0.0f)
                .duration(100L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e("FilterView2", "onStop: ");
                        rootView.setVisibility(View.GONE);
                    }
                });

        return animatorSet;
    }

    /**
     * dp times display density: 8 dp at density 2.5 is 20 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The bar is made 8 dp taller than its content. With height 600 px at density 2.5, the content
     * gets 600 and controlBar gets (int)(600 + 20.0f) = 620. Both views must already hold
     * RelativeLayout.LayoutParams, or the casts throw ClassCastException.
     */
    public void setPreviewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlBarContent.getLayoutParams();
        params.height = height;
        controlBarContent.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        params.height = (int) (height + dpToPx(context, 8));
        controlBar.setLayoutParams(params);

    }
}
