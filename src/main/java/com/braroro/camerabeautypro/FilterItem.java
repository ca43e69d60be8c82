/*
 * Immutable value for one filter list entry; config is passed on exactly as given, with no
 * checking.
 */
package com.braroro.camerabeautypro;

/**
 * One entry of a filter list: its thumbnail drawable, the name shown under it and the filter
 * config handed to the renderer.
 */
public class FilterItem {

    /**
     * A drawable resource id, not a bitmap.
     */
    private final int thumbnail;
    private final String name;
    private final String config;

    public FilterItem(int thumbnail, String name, String config) {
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
