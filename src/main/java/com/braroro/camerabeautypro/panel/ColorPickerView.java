/*
 * Runs a color-picker panel that sets the text color of a TextStickerController. initViews wires
 * three things: an HSV picker whose callback records the chosen color in selectedColor, and OK and
 * cancel buttons that both end in dismiss(). OK first passes selectedColor to the controller when
 * it is nonzero. show() makes rootView visible and returns a pop-in scale animation for
 * controlBar. hide() returns a shrink animation that ends with rootView GONE. Both return
 * unstarted builders, so the caller must call start(). dismiss() starts the shrink and, when it
 * stops, brings the controller back with its own show animation.
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;
import com.github.mata1.simpledroidcolorpicker.pickers.linear.HSVLinearColorPicker;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;

import org.wysaid.view.ImageGLSurfaceView;

public class ColorPickerView {
    public RelativeLayout controlBar;
    public RelativeLayout rootView;
    LinearLayoutManager layoutManager;
    private String tag = ColorPickerView.class.getSimpleName();
    Context context;
    MainApplication app;
    HSVLinearColorPicker colorPicker;
    ImageView cancelButton;
    ImageView okButton;
    /**
     * Stays 0 until the picker first reports a color and is never reset, so a later OK reapplies
     * the last pick. A picked color whose int value is 0 (fully transparent black) also counts as
     * no pick.
     */
    int selectedColor = 0;

    TextStickerController listener;
    ImageGLSurfaceView glView;

    public ColorPickerView(Context context, RelativeLayout rootView, TextStickerController listener, ImageGLSurfaceView glView) {
        this.rootView = rootView;
        this.context = context;
        this.listener = listener;
        this.glView = glView;
        this.app = MainApplication.getInstance();
        // The views are looked up at once, so rootView must already contain control_bar,
        // iv_cancel, iv_ok and color_picker. A missing one would make the listener setup in
        // initViews throw NullPointerException.
        initViews();
    }

    private void initViews() {
        controlBar = rootView.findViewById(R.id.control_bar);
        cancelButton = rootView.findViewById(R.id.iv_cancel);
        okButton = rootView.findViewById(R.id.iv_ok);

        colorPicker = rootView.findViewById(R.id.color_picker);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_cancel:
                        dismiss();
                        break;
                    case R.id.iv_ok:
                        // When nothing has been picked, the controller is left untouched, so OK
                        // then behaves like cancel.
                        if (selectedColor != 0) {
                            listener.setTextColor(selectedColor);
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // dim the button while it is pressed
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Down only dims a fully opaque button and up only restores one at exactly
                    // 0.5, so the two states never drift.
                    if (view.getAlpha() == 1) {
                        view.setAlpha(0.5f);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getAlpha() == 0.5f) {
                        view.setAlpha(1.0f);
                    }
                }
                // Returning false leaves the event unconsumed, so the view still runs its normal
                // click handling and clickListener fires.
                return false;
            }
        };

        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnTouchListener(touchListener);
        okButton.setOnTouchListener(touchListener);
        // The callback only records the color; nothing reaches the controller until OK is pressed.
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                Log.e(tag, "colorChanged: " + Integer.toHexString(color));
                selectedColor = color;
            }
        });

        // After the first layout pass, controlBar is collapsed to scale 0 so show() can grow it
        // from nothing. The listener removes itself so later layouts do not collapse a visible bar
        // again.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0);
                controlBar.setScaleY(0);
                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    /**
     * Two-phase pop-in. It scales from 0 to 1.05 in 200 ms with acceleration, then settles from
     * 1.05 to 1.0 over 400 ms with deceleration, giving a slight overshoot. Pivot X comes from
     * getOffset() and pivot Y is 400, each set after dp().
     */
    private AnimationBuilder createAnimator(View targetView) {
        return ViewAnimator.animate(targetView)
                .scale(0.0f, 1.05f).dp().pivotX(getOffset()).dp().pivotY(400.0f).duration(200L)
                .accelerate().duration(200L).thenAnimate(targetView)
                .scale(1.05f, 1.0f).interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
    }

    public AnimationBuilder show() {
        rootView.setVisibility(View.VISIBLE);
        return createAnimator(controlBar);
    }

    public AnimationBuilder hide() {
        Log.e(tag, "CloseView: ");
        AnimationBuilder animatorSet = ViewAnimator.animate(controlBar)
                .scale(1.0f, 0.0f)
                .duration(100L)
                .repeatCount(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(tag, "onStop: ");
                        rootView.setVisibility(View.GONE);
                    }
                });

        return animatorSet;
    }


    /**
     * Integer arithmetic on the screen width: for 1080 px, 1080 / 5 * 4 = 864 plus 1080 / 10 = 108
     * gives 972, about nine tenths of the way across.
     */
    private float getOffset() {
        return getScreenWidth() / 5 * 4 + getScreenWidth() / 10;
    }

    /**
     * Reads the device display's width in pixels from the system resources, independent of this
     * panel's own size.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Besides swapping the controller, it immediately pushes the picker's current color to it so
     * the two start in agreement.
     */
    public void setListener(TextStickerController listener) {
        this.listener = listener;
        listener.setCurrentColor(colorPicker.getCurrentColor());
    }

    /**
     * The stop callback here sets rootView GONE itself, so the follow-up does not rely on the
     * callback set inside hide(). It then shows the controller and starts the animation returned
     * by its showAnimation().
     */
    public void dismiss() {

        hide().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                rootView.setVisibility(View.GONE);
                listener.show();
                listener.showAnimation().start();
            }
        }).start();
    }

    public View getRootView(){
        return rootView;
    }

    public void setColor(int color) {
        colorPicker.setColor(color);
    }

    public int getColor(){
        return colorPicker.getCurrentColor();
    }
}
