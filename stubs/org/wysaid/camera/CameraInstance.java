package org.wysaid.camera;

import android.hardware.Camera;

/**
 * Stand-in for the CGE library's camera instance, which no registry serves: written from this
 * app's callers, called members only, plus open, camera and isBack for the stand-in camera view.
 * Holds the one android.hardware.Camera that is open, and which way it faces.
 */
public class CameraInstance {

    private static final CameraInstance instance = new CameraInstance();
    private Camera camera;
    private boolean back = true;

    public static CameraInstance getInstance() {
        return instance;
    }

    /** Opens the back or front camera, closing any open one; false when the device refuses. */
    public boolean open(boolean back) {
        stopCamera();
        this.back = back;
        int wanted = back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
            }
        }
        try {
            camera = Camera.open(id);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Camera camera() {
        return camera;
    }

    public boolean isBack() {
        return back;
    }

    /** Closes the camera. */
    public void stopCamera() {
        if (camera != null) {
            // Only releases the device. The library's instance also stops the camera preview
            // first, but this stub never starts one.
            camera.release();
            camera = null;
        }
    }

    /** The open camera's parameters, or null when none is open. */
    public Camera.Parameters getParams() {
        return camera == null ? null : camera.getParameters();
    }

    /** Sets the focus mode of the open camera. */
    public void setFocusMode(String focusMode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(focusMode);
            camera.setParameters(parameters);
        }
    }
}
