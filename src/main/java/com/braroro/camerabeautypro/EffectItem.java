/*
 * Immutable value for one effect list entry; config is passed on exactly as given, with no
 * checking.
 */
package com.braroro.camerabeautypro;

/**
 * One entry of the effect list: its thumbnail drawable, the name shown under it and the effect
 * config handed to the renderer.
 */
public class EffectItem {

    /**
     * A drawable resource id, not a bitmap.
     */
    private final int thumbnail;
    private final String name;
    private final String config;

    public EffectItem(int thumbnail, String name, String config) {
        this.thumbnail = thumbnail;
        this.name = name;
        this.config = config;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }
}
