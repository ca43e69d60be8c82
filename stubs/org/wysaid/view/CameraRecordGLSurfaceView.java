package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

import java.util.Collections;

/**
 * Stand-in for the CGE library's camera GL view, which no registry serves: written from this app's
 * callers, called members only. A plain view, not a GL surface: it opens the device camera on
 * onResume (then calls the create callback) for its parameters and focus, but shows no camera
 * image. The preview is a flat grey run through the filter config, and a picture is a bitmap of the
 * preview size in that colour.
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    private static final int PREVIEW_GREY = 0xff808080;

    private int previewWidth = 480;
    private int previewHeight = 640;
    private int pictureWidth;
    private int pictureHeight;
    private boolean pictureBigger;
    private OnCreateCallback createCallback;
    private String config = "";
    private float intensity = 1f;
    private int previewColor = PREVIEW_GREY;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the preview size, and so the size of the pictures taken. */
    public void presetRecordingSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Sets the camera's picture size to the supported one nearest this (at least it if bigger). */
    public void setPictureSize(int width, int height, boolean bigger) {
        pictureWidth = width;
        pictureHeight = height;
        pictureBigger = bigger;
        applyPictureSize();
    }

    /** A plain view has no surface to order: kept for the callers. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** A plain view has no surface to order: kept for the callers. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        createCallback = callback;
    }

    /** True when the back camera is in use. */
    public boolean isCameraBackForward() {
        return cameraInstance().isBack();
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /** Switches between the back and front camera. */
    public void switchCamera() {
        if (cameraInstance().open(!isCameraBackForward())) {
            applyPictureSize();
        }
    }

    /** Focuses on the point at x, y (fractions of the view) and tells the callback the outcome. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        Camera camera = cameraInstance().camera();
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                int cx = Math.max(-900, Math.min(900, (int) (x * 2000 - 1000)));
                int cy = Math.max(-900, Math.min(900, (int) (y * 2000 - 1000)));
                Rect area = new Rect(cx - 100, cy - 100, cx + 100, cy + 100);
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            // No camera open, or the device refused.
            callback.onAutoFocus(false, camera);
        }
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
        updatePreview();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        updatePreview();
    }

    /** Opens the camera, then calls the create callback with the outcome. */
    public void onResume() {
        post(new Runnable() {
            @Override
            public void run() {
                boolean opened = cameraInstance().open(isCameraBackForward());
                if (opened) {
                    applyPictureSize();
                }
                if (createCallback != null) {
                    createCallback.createOver(opened);
                }
            }
        });
    }

    public void onPause() {
        // Only releases the camera. The library's view is a GLSurfaceView, so its onPause also
        // pauses its render thread, and this plain view has no such thread.
        cameraInstance().stopCamera();
    }

    /**
     * Takes a picture of the preview and hands it to callback. A non-null config is applied on top
     * at the given intensity. A flat picture looks the same mirrored, so mirror changes nothing.
     */
    public void takePicture(final TakePictureCallback callback, Camera.ShutterCallback shutter, final String config,
                  final float intensity, boolean mirror) {
        if (shutter != null) {
            shutter.onShutter();
        }
        final Bitmap picture = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        picture.eraseColor(previewColor);
        post(new Runnable() {
            @Override
            public void run() {
                callback.takePictureOK(config == null ? picture : CGENativeLibrary.filterImage(picture, config, intensity));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(previewColor);
    }

    private void updatePreview() {
        Bitmap grey = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        grey.eraseColor(PREVIEW_GREY);
        previewColor = CGENativeLibrary.filterImage(grey, config, intensity).getPixel(0, 0);
        invalidate();
    }

    private void applyPictureSize() {
        Camera camera = cameraInstance().camera();
        if (camera == null || pictureWidth == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int wanted = pictureWidth * pictureHeight;
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            int area = size.width * size.height;
            boolean fits = pictureBigger ? area >= wanted : area <= wanted;
            if (fits && (best == null || Math.abs(area - wanted) < Math.abs(best.width * best.height - wanted))) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
            camera.setParameters(parameters);
        }
    }
}
