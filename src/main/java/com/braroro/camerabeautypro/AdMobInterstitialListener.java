/*
 * Forwards AdMob interstitial events to its loader's notify methods, which pass them on to the
 * placement callback; the error code is dropped.
 */
package com.braroro.camerabeautypro;

import com.google.android.gms.ads.AdListener;

/**
 * Reports an AdMob interstitial load to its loader.
 */
class AdMobInterstitialListener extends AdListener {

    private final AdMobInterstitialLoader loader;

    AdMobInterstitialListener(AdMobInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded() {
        loader.notifyAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        loader.notifyAdFailed();
    }
}
