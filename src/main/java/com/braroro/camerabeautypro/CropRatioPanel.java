/*
 * Lets the user pick a 1:1, 3:4 or 9:16 frame for the crop view and the preview. Tapping an option
 * resizes the frame to the screen width with the matching height, saves the ratio with Hawk, locks
 * the crop view to the same ratio, moves the highlight to that option and swaps the preview icon.
 * After the first layout, the control bar starts pushed down by 100 dp.
 */
package com.braroro.camerabeautypro;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.orhanobut.hawk.Hawk;

public class CropRatioPanel {

    Context context;
    RelativeLayout rootView;
    RelativeLayout crop11Layout, crop34Layout, crop916Layout, frameLayout;
    ImageView crop11Icon, crop34Icon, crop916Icon;
    ImageView hideControlButton, previewImage;
    private final int modeOne = 1, modeTwo = 2, modeThree = 3;
    CropImageView cropView;
    RelativeLayout frameParent, controlBarLayout;
    View.OnClickListener clickListener;
    private String logTag= "CropView";

    public CropRatioPanel(Context context, RelativeLayout rootView,
                          RelativeLayout frameParent, ImageView previewImage, CropImageView cropView) {
        this.context = context;
        this.rootView = rootView;
        this.frameParent = frameParent;
        this.previewImage = previewImage;
        this.cropView = cropView;

        initViews();
    }

    private void initViews() {

        crop11Layout = rootView.findViewById(R.id.rl_crop_11);
        crop34Layout = rootView.findViewById(R.id.rl_crop_34);
        crop916Layout = rootView.findViewById(R.id.rl_crop_916);

        crop11Icon = rootView.findViewById(R.id.iv_crop_11);
        crop34Icon = rootView.findViewById(R.id.iv_crop_34);
        crop916Icon = rootView.findViewById(R.id.iv_crop_916);

        controlBarLayout = rootView.findViewById(R.id.control_bar);
        // The frame is looked up in frameParent, not in rootView like the other views.
        frameLayout = frameParent.findViewById(R.id.frame);
        hideControlButton = rootView.findViewById(R.id.hide_control_bar);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each crop case follows the same order: resize the frame, clear all highlights,
                // fix the crop ratio, and then highlight only the chosen icon, so exactly one
                // option stays marked.
                switch (v.getId()) {
                    case R.id.rl_crop_34:
                        // 0.75 is width over height for 3:4, matching setAspectRatio(3, 4) below.
                        applyAspectRatio(0.75f);

                        clearCropHighlights();

                        cropView.setFixedAspectRatio(true);
                        cropView.setAspectRatio(3, 4);

                        crop34Icon.setBackgroundResource(R.drawable.bg_crop_option);

                        previewImage.setImageResource(R.drawable.ic_crop34);
                        break;

                    case R.id.rl_crop_916:
                        // 0.5625 is 9 divided by 16, matching setAspectRatio(9, 16).
                        applyAspectRatio(0.5625f);

                        clearCropHighlights();

                        cropView.setFixedAspectRatio(true);
                        cropView.setAspectRatio(9, 16);
                        crop916Icon.setBackgroundResource(R.drawable.bg_crop_option);
                        previewImage.setImageResource(R.drawable.ic_crop916);

                        break;

                    case R.id.rl_crop_11:

                        applyAspectRatio(1.0f);
                        clearCropHighlights();

                        cropView.setFixedAspectRatio(true);
                        cropView.setAspectRatio(1, 1);
                        crop11Icon.setBackgroundResource(R.drawable.bg_crop_option);
                        previewImage.setImageResource(R.drawable.ic_crop11);

                        break;

                    case R.id.hide_control_bar:
                        hideControlBar();
                        break;
                }
            }
        };

        crop11Layout.setOnClickListener(clickListener);
        crop34Layout.setOnClickListener(clickListener);
        crop916Layout.setOnClickListener(clickListener);
        hideControlButton.setOnClickListener(clickListener);


        controlBarLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Runs once after the first layout and then removes itself, leaving the
                        // bar 100 dp below its laid-out position.
                        controlBarLayout.setTranslationY(dpToPx(context, 100));
                        controlBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void applyAspectRatio(float ratio) {
        // The ratio is stored as width over height under "RatioOfFrame" before the frame is
        // resized.
        Hawk.put("RatioOfFrame", ratio);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        params.width = getScreenWidth();
        // The height is the width divided by the ratio: on a 1080 px wide screen, 0.75 gives 1440
        // px and 0.5625 gives 1920 px.
        params.height = (int) (getScreenWidth() / ratio);
        frameLayout.setLayoutParams(params);
    }

    public int getScreenWidth() {
        // Reads the system display metrics, so the width is the full screen width, whatever size
        // the panel's own views have.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public void hideControlBar() {
    }


    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by the display density, so 100 dp at density 2.0 gives 200 px.
        return valueInDp * metrics.density;
    }

    private void clearCropHighlights() {
        crop11Icon.setBackground(null);
        crop34Icon.setBackground(null);
        crop916Icon.setBackground(null);
    }
}
