/*
 * Forwards Facebook interstitial events to its loader's notify methods and logs the SDK's error
 * message on failure; the Ad argument is not used.
 */
package com.braroro.camerabeautypro;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Reports a Facebook interstitial ad load to its loader.
 */
class FacebookInterstitialListener implements AdListener {

    private final FacebookInterstitialLoader loader;

    FacebookInterstitialListener(FacebookInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loader.notifyAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logged here because the placement callback receives no error detail.
        Log.e("FacebookInterstitialAd", "onError: " + adError.getErrorMessage());
        loader.notifyAdFailed();
    }
}
