package org.wysaid.myUtils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the CGE library's file helper, which no registry serves: written from this app's
 * callers, called members only.
 */
public class FileUtil {

    /** A new, not yet written JPEG file in the named folder of the shared Pictures directory. */
    public static File newPictureFile(Context context, String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
