// Stand-in for the sticker library's TextSticker (com.xiaopo.flying.sticker), which no registry
// serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker drawing centred text in a fixed box (screen width by a third of it). The setters
 * chain; resizeText() picks the largest text size at which the wrapped text fits the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int width, height;
    private final float maxTextSize, minTextSize;
    private String text = "";
    private Typeface typeface;
    private int color = Color.BLACK;
    private int alpha = 255;
    private StaticLayout layout;

    public TextSticker(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = width / 3;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 64, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
    }

    /** Sets the text. */
    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    /** Sets the typeface. */
    public TextSticker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Sets the text colour. */
    public TextSticker setTextColor(int color) {
        this.color = color;
        return this;
    }

    /** Sets the alpha, 0..255. */
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Resizes the text to fit the box. */
    public TextSticker resizeText() {
        paint.setTypeface(typeface);
        float size = maxTextSize;
        do {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            size -= 1f;
        } while (layout.getHeight() > height && size >= minTextSize);
        return this;
    }

    /** The alpha, 0..255. */
    public int getAlpha() {
        return alpha;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The text colour. */
    public int getTextColor() {
        return color;
    }

    /** The text. */
    public String getText() {
        return text;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
