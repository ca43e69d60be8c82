package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the CGE library's image saver, which no registry serves: written from this app's
 * callers, called members only.
 */
public class ImageUtil {

    /** Writes the bitmap as a JPEG into the shared Pictures directory; returns its path, or null. */
    public static String saveBitmap(Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Log.e("libCGE_java", "save: " + e.getMessage());
            return null;
        }
    }
}
