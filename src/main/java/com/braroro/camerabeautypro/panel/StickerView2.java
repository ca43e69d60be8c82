/*
 * Drives a sticker panel: a ViewPager of seven sticker fragments, with a recent list first and six
 * categories after, and two tab layouts bound to the same pager. The recent sticker IDs are read
 * from Hawk storage under "recentStickerList" at construction. They are read again whenever a
 * local "ChosenSticker" broadcast arrives and handed to the pager adapter; an "UpdateSticker"
 * broadcast only refreshes the pager. The control bar is scaled to zero after its first layout,
 * grown by the builder show() returns, and shrunk by hide(), which also hides the root when done.
 * Receivers registered in the constructor stay active until unregisterReceivers() is called.
 */
package com.braroro.camerabeautypro.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.StickerPagerAdapter;
import com.braroro.camerabeautypro.listener.StickerDataSource;
import com.braroro.camerabeautypro.sticker.AnimalStickerFragment;
import com.braroro.camerabeautypro.sticker.CuteStickerFragment;
import com.braroro.camerabeautypro.sticker.DogStickerFragment;
import com.braroro.camerabeautypro.sticker.PopularStickerFragment;
import com.braroro.camerabeautypro.sticker.RecentStickerFragment;
import com.braroro.camerabeautypro.sticker.ValentineStickerFragment;
import com.braroro.camerabeautypro.sticker.WarmStickerFragment;

import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class StickerView2 {
    private String tag = "MyStickerView";
    public RelativeLayout rootView;
    Context context;
    ImageGLSurfaceView glView;
    ImageView closeFilterButton;
    ImageView collapseExpandButton;
    TextView percentText;
    public RelativeLayout controlBar;
    public RelativeLayout expandButton;
    public RelativeLayout emojiArea;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabLayout tabLayout2;
    StickerPagerAdapter adapter;
    ArrayList<Fragment> fragments;
    StickerDataSource dataSource;
    ArrayList<Integer> recentStickers = new ArrayList<>();

    private BroadcastReceiver chosenReceiver;
    private BroadcastReceiver updateReceiver;


    public StickerView2(Context context, RelativeLayout root,
                       ImageGLSurfaceView glView, StickerDataSource dataSource) {
        this.rootView = root;
        this.context = context;
        this.glView = glView;
        this.dataSource = dataSource;

        // Read before initViews() because initFragments() and the pager adapter both take this
        // list; with nothing stored, the default empty list is used.
        recentStickers = Hawk.get("recentStickerList", new ArrayList<Integer>());

        initViews();

        // Both receivers stay registered with LocalBroadcastManager until unregisterReceivers()
        // runs.
        registerChosenReceiver();
        registerUpdateReceiver();
    }

    private void initViews(){
        expandButton = rootView.findViewById(R.id.rl_expand);
        emojiArea = rootView.findViewById(R.id.rl_emoji_area);
        percentText = rootView.findViewById(R.id.tv_percent);
        controlBar = rootView.findViewById(R.id.control_bar);
        closeFilterButton = rootView.findViewById(R.id.iv_close_filter);
        collapseExpandButton = rootView.findViewById(R.id.iv_collapse_expand);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout2 = rootView.findViewById(R.id.tab_layout_2);


        // The cast requires context to be a FragmentActivity; its support fragment manager hosts
        // the pager's fragments.
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        initFragments();
        adapter = new StickerPagerAdapter(fm, fragments, recentStickers, context);
        viewPager.setAdapter(adapter);

        // Both tab layouts mirror the same pager, so selecting a tab in either one changes the
        // page shown.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout2.setupWithViewPager(viewPager);


        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At or above 500 dp the area collapses to 230 dp, otherwise it expands to 500 dp;
                // at density 3.0 the threshold is 1500 px. The arrow icon follows the new state.
                if (emojiArea.getHeight() >= (int)StickerView2.dpToPx(context, 500)){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)emojiArea.getLayoutParams();
                    lp.height = (int)StickerView2.dpToPx(context, 230);
                    emojiArea.setLayoutParams(lp);

                    collapseExpandButton.setImageResource(R.drawable.arrow_expand);
                }else{
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)emojiArea.getLayoutParams();
                    lp.height = (int)StickerView2.dpToPx(context, 500);
                    emojiArea.setLayoutParams(lp);

                    collapseExpandButton.setImageResource(R.drawable.arrow_collapse);
                }

            }
        });


        // Zero scale after the first layout keeps the bar invisible until show() animates it;
        // removing the listener stops later layouts from shrinking it again.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0.0f);
                controlBar.setScaleY(0.0f);

                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Must follow setupWithViewPager(), which creates the tab views this method walks.
        applyTypeface();
    }


    ///***** Show & Hide Panel Animation *****///
    private AnimationBuilder createAnimation(View view){
        // Grows the bar from 0 to 1.05 accelerating for 200 ms, then settles from 1.05 to 1.0
        // decelerating over 400 ms, pivoting at getAnimationOffset() across and 400 down after
        // dp().
        AnimationBuilder animationSet = ViewAnimator.animate(view).scale(0, 1.05f)
                .dp()
                .pivotX(getAnimationOffset())
                .dp()
                .pivotY(400)
                .duration(200L)
                .accelerate()
                .duration(200L)
                .thenAnimate(view)
                .scale(1.05f, 1.0f)
                .interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
        return animationSet;

    }


    /**
     * Each opening starts collapsed at 230 dp with the expand arrow, whatever height the area had
     * when it was last closed; the returned builder still has to be started.
     */
    public AnimationBuilder show(){
        // reset view
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)emojiArea.getLayoutParams();
        lp.height = (int)StickerView2.dpToPx(context, 230);
        emojiArea.setLayoutParams(lp);

        collapseExpandButton.setImageResource(R.drawable.arrow_expand);

        return createAnimation(controlBar);
    }



    public AnimationBuilder hide(){
        Log.e(tag, "CloseView: ");
        // Shrinks the bar to zero over 100 ms and sets the root GONE when the animation stops; as
        // with show(), nothing runs until start() is called.
        AnimationBuilder animationSet = ViewAnimator.animate(controlBar).scale(1,0)
                .duration(100L)
                .repeatCount(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(tag, "onStop: " );
                        rootView.setVisibility(View.GONE);
                    }
                });
        return animationSet;
    }



    ///***** Get dp pixel *****///
    public static float dpToPx(Context context, float dp) {
        // Density times dp, e.g. 500 dp at density 2.0 is 1000 px.
        return context.getResources().getDisplayMetrics().density * dp;
    }


    private float getAnimationOffset() {
        // Integer arithmetic on the pixel width: for 1080 px, 540 + 216 gives 756, seven tenths of
        // the way across.
        return getScreenWidth()/2 + getScreenWidth()/5;
    }


    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    private void registerChosenReceiver(){
        chosenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(tag, "onReceive: chosenStickerLisenter");
                // The list is read again from Hawk rather than taken from the intent, so the
                // sender of "ChosenSticker" must have saved the updated list first.
                recentStickers = Hawk.get("recentStickerList", new ArrayList<Integer>());
                adapter.updateRecentStickers(recentStickers);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(chosenReceiver, new IntentFilter("ChosenSticker"));

    }


    private void registerUpdateReceiver(){
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(tag, "onReceive: UpdateSticker" );
                // Only refreshes the adapter and redraws the pager; the recent list is not
                // reloaded here.
                adapter.notifyDataSetChanged();
                viewPager.invalidate();
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("UpdateSticker"));

    }


    /**
     * Called when the activity is destroyed, so the receivers no longer hold it or act on it.
     */
    public void unregisterReceivers(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(chosenReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }


    private void initFragments(){
        // List order sets the tab order; position 0 is the recent fragment, built with the list
        // loaded in the constructor.
        fragments = new ArrayList<>();
        fragments.add(new RecentStickerFragment(context, recentStickers));
        fragments.add(new PopularStickerFragment(context));
        fragments.add(new AnimalStickerFragment(context));
        fragments.add(new CuteStickerFragment(context));
        fragments.add(new DogStickerFragment(context));
        fragments.add(new ValentineStickerFragment(context));
        fragments.add(new WarmStickerFragment(context));
    }


    ///***** Set font for tab layout *****///
    private void applyTypeface(){
        // Loads the typeface from assets on each call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");

        // loop for all text
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // tabLayout's first child holds one ViewGroup per tab; each TextView directly inside a tab
        // gets the typeface, and only tabLayout is walked, not tabLayout2.
        for (int i=0; i<vg.getChildCount(); i++){
            ViewGroup vgt = (ViewGroup) vg.getChildAt(i);
            for (int j=0; j<vgt.getChildCount(); j++){
                View tabViewChild = vgt.getChildAt(j);
                if (tabViewChild instanceof TextView){
                    ((TextView)tabViewChild).setTypeface(typeface);
                }
            }
        }


    }



}
