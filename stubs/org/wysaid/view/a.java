package org.wysaid.view;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE library's camera view base, which no registry serves: written from this
 * app's callers, called members only: the camera view's callback types.
 */
public class a {

    /** Told whether the camera view's camera came up. */
    public interface b {
        void a(boolean success);
    }

    /** Handed the picture taken. */
    public interface d {
        void a(Bitmap bmp);
    }
}
