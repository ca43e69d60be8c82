/*
 * Caches asset typefaces by path in a static map for the life of the process; the method is
 * synchronized, so concurrent first requests still create only one instance.
 */
package com.braroro.camerabeautypro.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once per path and hands the same instance back after
 * that, so typefaces can be compared with equals.
 */
public class AssetFonts {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String path) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            // Only the context's assets are used, so any context of the app gives the same
            // typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }
}
