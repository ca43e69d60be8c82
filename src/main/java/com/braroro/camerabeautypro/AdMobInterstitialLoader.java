package com.braroro.camerabeautypro;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdMobInterstitialLoader extends BaseAdLoader {

    private InterstitialAd interstitialAd;

    @Override
    public void load() {
        // An empty unit id reports failure immediately and no request is sent.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }

        interstitialAd = new InterstitialAd(getContext());
        AdRequest adRequest = AdManager.buildAdRequest();
        interstitialAd.setAdUnitId(getAdUnitId());
        AdMobInterstitialListener adListener = new AdMobInterstitialListener(this);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void show() {
        // show() does nothing until load() has created the ad and it has loaded. A call
        // made too early is dropped, not queued.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
