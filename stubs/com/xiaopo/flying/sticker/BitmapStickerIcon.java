// Stand-in for the sticker library's BitmapStickerIcon (com.xiaopo.flying.sticker), which no
// registry serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/** A round icon drawn at one corner of the current sticker; touching it runs its event. */
public class BitmapStickerIcon {

    /** Corners, as the second constructor argument. */
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    final int gravity;
    final float radius;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.radius = drawable.getIntrinsicWidth() * 0.75f;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        int halfW = drawable.getIntrinsicWidth() / 2, halfH = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) x - halfW, (int) y - halfH, (int) x + halfW, (int) y + halfH);
        drawable.draw(canvas);
    }
}
