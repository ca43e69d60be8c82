/*
 * Draws only a fixed, centred frame and ignores touch, whereas the library's crop window can be
 * dragged and resized by the user.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the Android Image Cropper library, which no registry serves: written from this
 * app's callers, called members only. An ImageView with a centred crop frame; with a fixed aspect
 * ratio the frame is the largest one of that ratio that fits, otherwise it is the whole view.
 */
public class CropImageView extends ImageView {

    private final Paint framePaint = new Paint();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /** Sets the aspect ratio, width to height, kept when it is fixed. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (fixedAspectRatio) {
            float scale = Math.min(w / aspectRatioX, h / aspectRatioY);
            w = aspectRatioX * scale;
            h = aspectRatioY * scale;
        }
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        canvas.drawRect(left, top, left + w, top + h, framePaint);
    }
}
