/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.content.Context;

import adstandin.StandInAd;

/**
 * Interstitial ad: loads once per loadAd() and shows once per load.
 */
public class InterstitialAd extends LoadableAd {

    private final Context context;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    /**
     * The SDK's show() returns a boolean saying whether the ad could be shown; this one returns
     * nothing, and an unloaded ad just shows nothing.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAd.showFullScreen(context);
    }
}
