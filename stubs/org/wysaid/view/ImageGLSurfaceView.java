/*
 * Filters on the CPU on the caller's thread: every setter re-renders the whole image before it
 * returns. getResultBitmap answers on the main thread through post. The library's view instead
 * queues both the filtering and the result callback to its GL thread.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Stand-in for the CGE library's image GL view, which no registry serves: written from this app's
 * callers, called members only. A plain view, not a GL surface: it draws the image, run through
 * the filter config, fitted into the view. The surface-created callback is posted when the view is
 * attached to its window.
 */
public class ImageGLSurfaceView extends View {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private Bitmap image;
    private Bitmap result;
    private String config = "";
    private float intensity = 1f;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A plain view has no surface to order: kept for the callers. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** A plain view has no surface to order: kept for the callers. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (surfaceCreatedCallback != null) {
                    surfaceCreatedCallback.surfaceCreated();
                }
            }
        });
    }

    /** Aspect fit, the one mode, is how this view always draws. */
    public void setDisplayMode(DisplayMode mode) {
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        render();
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
        render();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        render();
    }

    /** Hands a copy of the filtered image (null when no image is set) to the callback. */
    public void getResultBitmap(final QueryResultBitmapCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.get(result == null ? null : result.copy(Bitmap.Config.ARGB_8888, true));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) {
            float scale = Math.min((float) getWidth() / result.getWidth(), (float) getHeight() / result.getHeight());
            float w = result.getWidth() * scale, h = result.getHeight() * scale;
            float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
            canvas.drawBitmap(result, null, new RectF(left, top, left + w, top + h), paint);
        }
    }

    private void render() {
        result = image == null ? null : CGENativeLibrary.filterImage(image, config, intensity);
        invalidate();
    }
}
