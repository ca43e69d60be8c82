package com.braroro.camerabeautypro;

/**
 * Reports an AdMob interstitial load to its loader.
 */
class AdMobInterstitialListener extends com.google.android.gms.ads.a {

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
