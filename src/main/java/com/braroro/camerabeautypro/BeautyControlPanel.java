/*
 * Drives three beauty sliders (skin smoothing, brightness, white balance) and turns each slider's
 * progress into a GPU filter config for the camera preview. Each change rebuilds one segment
 * string, stores it on MainApplication, persists both the segment and the raw progress with Hawk,
 * and then pushes the joined segments plus the application's filter config to the camera view. The
 * constructor restores the saved progress values and applies them once. showPanel and hidePanel
 * slide the control bar by 150 dp and switch the two containers' visibility.
 */
package com.braroro.camerabeautypro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.warkiz.widget.IndicatorSeekBar;

import com.orhanobut.hawk.Hawk;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class BeautyControlPanel {
    
    Context context;
    RelativeLayout panelContainer;
    RelativeLayout hiddenContainer;
    IndicatorSeekBar whiteBalanceSeekBar;
    IndicatorSeekBar blurSeekBar;
    ImageView closeButton;
    IndicatorSeekBar brightnessSeekBar;
    float whiteBalanceLevel;
    float beautyLevel;
    float brightnessLevel;
    CameraRecordGLSurfaceView filterView;


    IndicatorSeekBar.OnSeekBarChangeListener seekChangeListener;
    MainApplication app;
    /**
     * Each segment starts empty, so until its apply method has run the joined config holds an
     * empty part between the spaces.
     */
    String whiteBalanceConfig = "";
    String brightnessConfig = "";
    String beautyConfig = "";
    RelativeLayout controlBar, controlBarContent;
    
    public BeautyControlPanel(Context context, RelativeLayout hiddenContainer, RelativeLayout panelContainer, CameraRecordGLSurfaceView filterView) {
        this.context = context;
        this.panelContainer = panelContainer;
        this.hiddenContainer = hiddenContainer;
        this.filterView  = filterView;

        // The application must be fetched before initViews, because the apply calls at the end of
        // initViews use it.
        app = MainApplication.getInstance();
        
        initViews();
    }
    
    private void initViews() {

        // init the seekbars
        blurSeekBar = hiddenContainer.findViewById(R.id.blur_seekbar);
        brightnessSeekBar = hiddenContainer.findViewById(R.id.brightness_seekbar);
        whiteBalanceSeekBar = hiddenContainer.findViewById(R.id.white_balance_seekbar);
        closeButton = hiddenContainer.findViewById(R.id.iv_close);
        controlBar = hiddenContainer.findViewById(R.id.control_bar);
        controlBarContent = hiddenContainer.findViewById(R.id.control_bar_content);

        // Init the seekbar listener
        seekChangeListener = new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Routes by view id to the matching apply method; the fromUserTouch flag is not
                // checked, so a change made in code is applied the same way as a drag.
                switch (seekBar.getId()) {
                    case R.id.blur_seekbar:
                        applyBeautyLevel(progress);
                        break;
                    case R.id.brightness_seekbar:
                        applyBrightness(progress);
                        break;
                    case R.id.white_balance_seekbar:
                        applyWhiteBalance(progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        };

        // appy the seek bar listener
        blurSeekBar.setOnSeekChangeListener(seekChangeListener);
        brightnessSeekBar.setOnSeekChangeListener(seekChangeListener);
        whiteBalanceSeekBar.setOnSeekChangeListener(seekChangeListener);

        // init the same value that we are setting in preference
        brightnessSeekBar.setProgress(Hawk.get("LevelBrightnessFilter", 50).intValue());
        // The defaults are used only when nothing is saved yet: 50 for brightness, 37 for
        // smoothing and 20 for white balance.
        blurSeekBar.setProgress(Hawk.get("LevelBeautyFilter", 37).intValue());
        whiteBalanceSeekBar.setProgress(Hawk.get("LevelWhiteBalance", 20).intValue());

        // close button click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button runs showPanel, which slides the bar down and then hides
                // hiddenContainer.
                showPanel();
            }
        });

        controlBar.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Waits for the first layout before pushing the bar down 150 dp, then
                        // removes itself so the offset is set only once.
                        controlBar.setTranslationY(dpToPx(context,150));
                        controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // apply the saved values
        applyWhiteBalance(whiteBalanceSeekBar.getProgress());
        // Each call rebuilds the whole joined config, so after this sequence the last call
        // (brightness) sends all three segments.
        applyBeautyLevel(blurSeekBar.getProgress());
        applyBrightness(brightnessSeekBar.getProgress());

    }

    public void hidePanel() {
        // Slides the bar back to a zero offset over 200 ms with deceleration, and hides
        // panelContainer only when the animation stops.
        ViewAnimator.animate(controlBar)
                .interpolator(new DecelerateInterpolator(1.5f))
                .dp()
                .translationY(0f)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        panelContainer.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public void showPanel() {
        // panelContainer becomes visible before the animation, while hiddenContainer is hidden
        // only after the bar has moved 150 dp down.
        panelContainer.setVisibility(View.VISIBLE);
        ViewAnimator.animate(controlBar)
                .dp()
                .translationY(150f)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        hiddenContainer.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public static float dpToPx(Context context, float valueInDp) {
        // Multiplies by the display density, so 150 dp at density 3.0 gives 450 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInDp * metrics.density;
    }

    private void applyWhiteBalance(int value) {
        // Progress is shifted by 80 before scaling, so the default 20 gives 1.0 and 0 gives 0.8.
        whiteBalanceLevel = (value + 80) / 100.0f;

        whiteBalanceConfig = "@adjust whitebalance 0 " + whiteBalanceLevel;
        app.setWhiteBalanceFilter( whiteBalanceConfig);
        Hawk.put("WhiteBalance",  whiteBalanceConfig);
        Hawk.put("LevelWhiteBalance", value);

        String config = whiteBalanceConfig + " " + beautyConfig + " " + brightnessConfig + " " + app.getFilterConfig();
        Log.e("ColorFilterView", "setWhiteBalance: " + config);
        filterView.setFilterWithConfig(config);
    }

    private void applyBeautyLevel(int value) {
        // Progress maps straight to 0 to 1, so the default 37 gives 0.37 in the face beautify
        // segment.
        beautyLevel = value / 100.0f;

        beautyConfig = "@beautify face " + beautyLevel + " 480 640";

        Log.e("ColorFilterView", "setBeautyLevel: " + beautyConfig);

        app.setBeautyFilter(beautyConfig);
        Hawk.put("BeautyFilter", beautyConfig);
        Hawk.put("LevelBeautyFilter", value);

        String config = whiteBalanceConfig + " " + beautyConfig + " " + brightnessConfig + " " + app.getFilterConfig();
        Log.e("ColorFilterView", "setWhiteBalance: " + config);
        filterView.setFilterWithConfig(config);
    }

    private void applyBrightness(int value) {
        // The scale is inverted, so higher progress gives a lower value: 50 gives 1.0 and 100
        // gives 0.5.
        brightnessLevel = (150 - value) / 100.0f;
        brightnessConfig = "@adjust level 0 1 " + brightnessLevel;

        app.setBrightnessFilter(brightnessConfig);
        Hawk.put("BrightnessFilter", brightnessConfig);
        Hawk.put("LevelBrightnessFilter", value);

        String config = whiteBalanceConfig + " " + beautyConfig + " " + brightnessConfig + " " + app.getFilterConfig();
        Log.e("ColorFilterView", "setBrightness: " + config);
        filterView.setFilterWithConfig(config);
    }


    public void setPanelHeight(int bottomVerticalPadding) {
            // A zero padding leaves both heights unchanged.
            if(bottomVerticalPadding!=0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlBarContent.getLayoutParams();
                layoutParams.height = bottomVerticalPadding;
                controlBarContent.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
                // The bar is 30 dp taller than its content; for example, 300 px of padding at
                // density 2 gives 360 px.
                layoutParams2.height = (int) (bottomVerticalPadding + dpToPx(context,30));
                controlBar.setLayoutParams(layoutParams2);
            }
    }
}
