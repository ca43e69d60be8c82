package com.github.mata1.simpledroidcolorpicker.pickers.linear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;

/**
 * Stand-in for the SimpleDroidColorPicker library, which no registry serves: written from this
 * app's callers, called members only. A hue bar: a touch picks the hue under the finger (left red,
 * through the spectrum, to red again on the right) at full saturation and value.
 */
public class HSVLinearColorPicker extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.RED;

    public HSVLinearColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentColor() {
        return color;
    }

    /** Sets the colour shown as picked, without telling the listener. */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float hue = 360f * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        color = Color.HSVToColor(new float[]{hue, 1f, 1f});
        if (listener != null) {
            listener.colorChanged(color);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, mid - mid / 3, getWidth(), mid + mid / 3, paint);
        paint.setShader(null);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        paint.setColor(color);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), mid, mid * 0.9f, paint);
    }
}
