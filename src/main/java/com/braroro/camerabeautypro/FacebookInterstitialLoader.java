/*
 * Loads and shows a Facebook Audience Network interstitial for the loader's ad unit. Load events
 * go to a FacebookInterstitialListener that holds this loader.
 */
package com.braroro.camerabeautypro;

import android.text.TextUtils;

import com.facebook.ads.InterstitialAd;

class FacebookInterstitialLoader extends BaseAdLoader {

    private InterstitialAd interstitialAd;

    @Override
    public void load() {
        // An empty or null ad unit id reports failure at once and returns.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }

        // AdManager prepares the Facebook ads setup before each ad object is created.
        AdManager.prepareFacebookAds();
        interstitialAd = new InterstitialAd(getContext(), getAdUnitId());
        FacebookInterstitialListener adListener = new FacebookInterstitialListener(this);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        // Only a loaded ad is shown; earlier calls are dropped.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
