/*
 * Holds what AdManager sets on a loader: its type, unit id, latest context and placement callback.
 * notifyAdLoaded and notifyAdFailed forward to that callback. Subclasses implement load and show
 * and read these fields.
 */
package com.braroro.camerabeautypro;

import android.content.Context;

/**
 * One ad of one network for one placement. Subclasses load and show it and report the result of
 * each load through notifyAdLoaded or notifyAdFailed.
 */
abstract class AdUnit {

    /**
     * AdManager.show reads this; while it is null the ad is treated as reusable, like a native
     * one.
     */
    private AdType adType;
    private String adUnitId;
    private Context context;
    private AdCallback adCallback;

    AdType getAdType() {
        return adType;
    }

    void setAdType(AdType adType) {
        this.adType = adType;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Without a callback the report is dropped silently.
     */
    void notifyAdLoaded() {
        if (adCallback != null) {
            adCallback.onAdLoaded();
        }
    }

    void notifyAdFailed() {
        if (adCallback != null) {
            adCallback.onAdFailed();
        }
    }

    abstract void load();

    abstract void show();
}
