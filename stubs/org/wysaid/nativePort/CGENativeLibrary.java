package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE image library (a native GL renderer), which no registry serves: written
 * from this app's callers, called members only, plus filterImage, the stand-in's own renderer that
 * the stand-in views use. It runs the two config steps that name an image, on the CPU:
 * "@adjust lut NAME" (colour lookup table: NxN tiles of red along x and green along y, blue picking
 * the tile) and "@blend screen NAME PERCENT". The images come from the app's LoadImageCallback and
 * go back through loadImageOK once read. Other steps are left out.
 */
public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    /** Returns a new bitmap: src with the config's steps applied, mixed in by intensity (1 = full). */
    public static Bitmap filterImage(Bitmap src, String config, float intensity) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (String step : config.split("@")) {
            String[] args = step.trim().split("\\s+");
            if (args.length > 2 && args[0].equals("adjust") && args[1].equals("lut")) {
                lookUp(pixels, args[2], intensity);
            } else if (args.length > 3 && args[0].equals("blend") && args[1].equals("screen")) {
                screen(pixels, w, h, args[2], Float.parseFloat(args[3]) / 100f * intensity);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static Bitmap load(String name) {
        return loadImageCallback == null ? null : loadImageCallback.loadImage(name, loadImageArg);
    }

    private static void lookUp(int[] pixels, String name, float intensity) {
        Bitmap image = load(name);
        if (image == null) {
            return;
        }
        int w = image.getWidth(), h = image.getHeight();
        int[] table = new int[w * h];
        image.getPixels(table, 0, w, 0, 0, w, h);
        loadImageCallback.loadImageOK(image, loadImageArg);
        // A 512x512 table has 64 levels per channel in 8 tiles a row.
        int levels = Math.max(1, (int) Math.round(Math.cbrt((double) w * h)));
        int tilesPerRow = Math.max(1, w / levels);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16 & 255) * (levels - 1) / 255;
            int g = (c >> 8 & 255) * (levels - 1) / 255;
            int b = (c & 255) * (levels - 1) / 255;
            int x = Math.min(w - 1, b % tilesPerRow * levels + r);
            int y = Math.min(h - 1, b / tilesPerRow * levels + g);
            pixels[i] = mix(c, table[y * w + x], intensity);
        }
    }

    private static void screen(int[] pixels, int w, int h, String name, float intensity) {
        Bitmap image = load(name);
        if (image == null) {
            return;
        }
        int[] top = new int[w * h];
        Bitmap.createScaledBitmap(image, w, h, true).getPixels(top, 0, w, 0, 0, w, h);
        loadImageCallback.loadImageOK(image, loadImageArg);
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i], b = top[i], screened = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                int ca = a >> shift & 255, cb = b >> shift & 255;
                screened |= (255 - (255 - ca) * (255 - cb) / 255) << shift;
            }
            pixels[i] = mix(a, screened, intensity);
        }
    }

    /** Moves each colour channel of c towards d by t, keeping c's alpha. */
    private static int mix(int c, int d, float t) {
        int result = c & 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int cc = c >> shift & 255, dc = d >> shift & 255;
            result |= Math.max(0, Math.min(255, Math.round(cc + (dc - cc) * t))) << shift;
        }
        return result;
    }
}
