/*
 * Sets itself as the process-wide instance and starts Hawk in onCreate, so getInstance and the
 * store-backed getters work only after the application has been created. The filter config and
 * position are read from and written to Hawk under the keys Filter and FilterPosition on every
 * call. The effect config, text color, typeface and sticker drawable live only in fields and are
 * lost when the process ends.
 */
package com.braroro.camerabeautypro;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.orhanobut.hawk.Hawk;

/**
 * The application: starts the key-value store and holds what the camera and editor panels share.
 * The filter config and the filter position are kept in the store too, so they outlast the screens
 * that set them; the beauty panel stores its own configs.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MainApplication instance;

    private String whiteBalanceFilter;
    private String beautyFilter;
    private String brightnessFilter;
    /**
     * Starts empty rather than null, matching the default that getFilterConfig returns.
     */
    private String effectConfig = "";
    private int textColor = Color.WHITE;
    private Typeface typeface;
    private Drawable stickerDrawable;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Hawk must be built before any getter or setter that uses the store.
        Hawk.init(this).build();
    }

    public void setWhiteBalanceFilter(String config) {
        whiteBalanceFilter = config;
    }

    public void setBeautyFilter(String config) {
        beautyFilter = config;
    }

    public void setBrightnessFilter(String config) {
        brightnessFilter = config;
    }

    public String getFilterConfig() {
        // An empty string when nothing has been stored yet.
        return Hawk.get("Filter", "");
    }

    public void setFilterConfig(String config) {
        Hawk.put("Filter", config);
    }

    public String getEffectConfig() {
        return effectConfig;
    }

    public void setEffectConfig(String config) {
        effectConfig = config;
    }

    public int getFilterPosition() {
        // 0 until a position has been stored.
        return Hawk.get("FilterPosition", 0);
    }

    public void setFilterPosition(int position) {
        Hawk.put("FilterPosition", position);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setLastTextColor(int color) {
        textColor = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setLastTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Writes the same field as setLastTypeface, so getTypeface returns whichever of the two was
     * called last.
     */
    public void setGlobalTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setStickerDrawable(Drawable stickerDrawable) {
        this.stickerDrawable = stickerDrawable;
    }
}
