// Stand-in for the sticker library's Sticker (com.xiaopo.flying.sticker), which no registry serves:
// written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** A sticker of a fixed size, placed on its StickerView by its matrix. */
public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in the sticker's own coordinates (0..width, 0..height). */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    float[] corners() {
        float w = getWidth(), h = getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    PointF center(Matrix m) {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        m.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
