/*
 * Discards the error code and passes the failure through the loader's notifyAdFailed to the
 * placement callback.
 */
package com.braroro.camerabeautypro;

import com.google.android.gms.ads.AdListener;

/**
 * Reports a failed AdMob native load to its loader; a loaded ad arrives through
 * AdMobNativeAdLoadedListener instead.
 */
class AdMobNativeAdListener extends AdListener {

    private final AdMobNativeLoader loader;

    AdMobNativeAdListener(AdMobNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        loader.notifyAdFailed();
    }
}
