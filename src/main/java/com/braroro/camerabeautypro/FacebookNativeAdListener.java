/*
 * Forwards Facebook native ad events to its loader's notify methods and logs the SDK's error
 * message on failure; the Ad argument is not used.
 */
package com.braroro.camerabeautypro;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Reports a Facebook native ad load to its loader.
 */
class FacebookNativeAdListener implements AdListener {

    private final FacebookNativeLoader loader;

    FacebookNativeAdListener(FacebookNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loader.notifyAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logged here because the placement callback receives no error detail.
        Log.e("FacebookNativeAd", "onError: " + adError.getErrorMessage());
        loader.notifyAdFailed();
    }
}
