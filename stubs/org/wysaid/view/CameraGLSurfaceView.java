package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CGE library's camera view base, which no registry serves: written from this
 * app's callers, called members only: a plain view with the camera view's callback types.
 */
public class CameraGLSurfaceView extends View {

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told whether the camera view's camera came up. */
    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    /** Handed the picture taken. */
    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }
}
