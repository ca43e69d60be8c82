// Stand-in for the sticker library's StickerView (com.xiaopo.flying.sticker), which no registry
// serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its stickers over its children. Touching a sticker selects the topmost
 * one under the finger (it gets a border and the corner icons) and dragging moves it; touching an
 * icon runs the icon's event instead.
 */
public class StickerView extends FrameLayout {

    /** Position flags for addSticker(Sticker, int). */
    public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    /** Part of the view a new sticker fills by default. */
    private static final float DEFAULT_SCALE = 0.5f;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked, constrained, dragging;
    private float downX, downY;
    private long lastClickTime = -1;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xAA000000);
        iconPaint.setColor(0xAA000000);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, CENTER);
    }

    /** Adds the sticker at the given position (CENTER, or TOP/BOTTOM/LEFT/RIGHT flags). */
    public void addSticker(Sticker sticker, int position) {
        addSticker(sticker, position, DEFAULT_SCALE);
    }

    /** Adds the sticker at the centre, sized to the given part of the view. */
    public void addSticker(Sticker sticker, float scale) {
        addSticker(sticker, CENTER, scale);
    }

    private void addSticker(final Sticker sticker, final int position, final float scale) {
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, position, scale);
                }
            });
            return;
        }
        float x = getWidth() / 2f, y = getHeight() / 2f;
        if ((position & TOP) != 0) y = getHeight() / 4f;
        if ((position & BOTTOM) != 0) y = getHeight() * 3 / 4f;
        if ((position & LEFT) != 0) x = getWidth() / 4f;
        if ((position & RIGHT) != 0) x = getWidth() * 3 / 4f;
        float s = scale * Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight());
        sticker.matrix.setTranslate(x - sticker.getWidth() / 2f, y - sticker.getHeight() / 2f);
        sticker.matrix.postScale(s, s, x, y);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Puts the sticker in place of the current one, centred in its place and fitted to its size. */
    public void replace(Sticker sticker) {
        if (handlingSticker == null) return;
        Sticker old = handlingSticker;
        if (sticker != old) {
            float s = Math.min((float) old.getWidth() / sticker.getWidth(), (float) old.getHeight() / sticker.getHeight());
            sticker.matrix.set(old.matrix);
            sticker.matrix.preTranslate((old.getWidth() - sticker.getWidth() * s) / 2f, (old.getHeight() - sticker.getHeight() * s) / 2f);
            sticker.matrix.preScale(s, s);
            stickers.set(stickers.indexOf(old), sticker);
            handlingSticker = sticker;
        }
        invalidate();
    }

    /** Draws the view with its stickers (no border or icons) and writes it to the file as JPEG, or PNG for a .png name. */
    public void save(File file) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Sticker selected = handlingSticker;
        handlingSticker = null;
        draw(new Canvas(bitmap));
        handlingSticker = selected;
        boolean png = file.getName().toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("StickerView", "save: " + e.getMessage());
        }
    }

    void removeCurrentSticker() {
        if (handlingSticker == null) return;
        Sticker removed = handlingSticker;
        stickers.remove(removed);
        handlingSticker = null;
        if (listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    void flipCurrentSticker() {
        if (handlingSticker == null) return;
        handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        if (listener != null) listener.onStickerFlipped(handlingSticker);
        invalidate();
    }

    /** Scales the current sticker about its centre by how far the finger is from it now, against at touch-down. */
    void zoomCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) return;
        PointF c = handlingSticker.center(downMatrix);
        float from = (float) Math.hypot(downX - c.x, downY - c.y);
        float to = (float) Math.hypot(event.getX() - c.x, event.getY() - c.y);
        if (from == 0) return;
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(to / from, to / from, c.x, c.y);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) listener.onStickerZoomFinished(handlingSticker);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) return;
        float[] p = handlingSticker.corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            icon.draw(canvas, p[icon.gravity * 2], p[icon.gravity * 2 + 1], iconPaint);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) return null;
        float[] p = handlingSticker.corners();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - p[icon.gravity * 2], y - p[icon.gravity * 2 + 1]) <= icon.radius * 1.5f) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) return super.onInterceptTouchEvent(event);
        return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        // Only one finger is handled: a second pointer is ignored, so unlike the library, pinching
        // neither zooms nor rotates a sticker.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                invalidate();
                if (handlingSticker == null) return false;
                downMatrix.set(handlingSticker.matrix);
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) currentIcon.iconEvent.onActionDown(this, event);
                } else if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) currentIcon.iconEvent.onActionMove(this, event);
                } else if (handlingSticker != null && (dragging || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    dragging = true;
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) constrain(handlingSticker);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) currentIcon.iconEvent.onActionUp(this, event);
                } else if (handlingSticker != null && listener != null) {
                    if (dragging) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        boolean twice = lastClickTime >= 0 && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
                        if (twice) listener.onStickerDoubleTapped(handlingSticker);
                        lastClickTime = twice ? -1 : event.getEventTime();
                    }
                }
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
        }
        return true;
    }

    private void constrain(Sticker sticker) {
        PointF c = sticker.center(sticker.matrix);
        float dx = Math.max(0, -c.x) - Math.max(0, c.x - getWidth());
        float dy = Math.max(0, -c.y) - Math.max(0, c.y - getHeight());
        sticker.matrix.postTranslate(dx, dy);
    }
}
