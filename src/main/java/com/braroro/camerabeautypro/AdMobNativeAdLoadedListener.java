/*
 * Gives the AdMob native ad to its loader before reporting success, so the ad is in place when the
 * placement callback shows it.
 */
package com.braroro.camerabeautypro;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Hands a loaded AdMob native ad to its loader and reports the success.
 */
class AdMobNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private final AdMobNativeLoader loader;

    AdMobNativeAdLoadedListener(AdMobNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Must come before notifyAdLoaded, because the placement may show the ad inside that call.
        AdMobNativeLoader.setNativeAd(loader, nativeAd);
        loader.notifyAdLoaded();
    }
}
