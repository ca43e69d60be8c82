/*
 * Receives a placement's load result; AdManager's Placement entries and screens both extend it.
 */
package com.braroro.camerabeautypro;

/**
 * Told whether a placement's ad loaded. Screens override the methods they need; the base methods
 * do nothing.
 */
public class AdCallback {

    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }
}
