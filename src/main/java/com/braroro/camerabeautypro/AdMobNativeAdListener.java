package com.braroro.camerabeautypro;

/**
 * Reports a failed AdMob native load to its loader; a loaded ad arrives through
 * AdMobNativeAdLoadedListener instead.
 */
class AdMobNativeAdListener extends com.google.android.gms.ads.a {

    private final AdMobNativeLoader loader;

    AdMobNativeAdListener(AdMobNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        loader.notifyAdFailed();
    }
}
