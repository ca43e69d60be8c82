/*
 * Static entry point that forwards every ad call unchanged to AdManager, passing the same context,
 * placement id and any callback, container or layout resource, and adding no checks or state of
 * its own. It covers loading, preloading with or without an AdCallback, showing an interstitial,
 * showing a native ad into a container, checking readiness and destroying a placement.
 */
package com.braroro.camerabeautypro;

import android.content.Context;
import android.view.ViewGroup;

public class AdFacade {

    public static void showAd(Context context, String placementId) {
        AdManager.showAd(context, placementId);
    }

    public static void showNativeAd(Context context, String placementId, ViewGroup container, int layoutResId) {
        AdManager.showNativeAd(context, placementId, container, layoutResId);
    }

    public static void loadAd(Context context, String placementId, AdCallback callback) {
        AdManager.loadAd(context, placementId, callback);
    }

    public static void preloadAd(Context context, String placementId) {
        AdManager.preloadAd(context, placementId);
    }

    public static void preloadAdWithListener(Context context, String placementId, AdCallback callback) {
        AdManager.preloadAdWithListener(context, placementId, callback);
    }

    public static void destroyAd(Context context, String placementId) {
        AdManager.destroyAd(context, placementId);
    }

    public static boolean isAdReady(Context context, String placementId) {
        return AdManager.isAdReady(context, placementId);
    }
}
