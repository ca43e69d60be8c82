package com.braroro.camerabeautypro;

import com.google.android.gms.ads.b.m;

/**
 * Hands a loaded AdMob native ad to its loader and reports the success.
 */
class AdMobNativeAdLoadedListener implements m.OnLoadedListener {

    private final AdMobNativeLoader loader;

    AdMobNativeAdLoadedListener(AdMobNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoaded(m nativeAd) {
        AdMobNativeLoader.setNativeAd(loader, nativeAd);
        loader.notifyAdLoaded();
    }
}
