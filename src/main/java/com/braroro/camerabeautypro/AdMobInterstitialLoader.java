package com.braroro.camerabeautypro;

import android.text.TextUtils;

class AdMobInterstitialLoader extends BaseAdLoader {

    private com.google.android.gms.ads.h interstitialAd;

    @Override
    public void load() {
        // An empty unit id reports failure immediately and no request is sent.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }

        interstitialAd = new com.google.android.gms.ads.h(getContext());
        com.google.android.gms.ads.c_2 adRequest = AdManager.buildAdRequest();
        interstitialAd.a(getAdUnitId());
        AdMobInterstitialListener adListener = new AdMobInterstitialListener(this);
        interstitialAd.a(adListener);
        interstitialAd.a(adRequest);

    }

    @Override
    public void show() {
        // show() does nothing until load() has created the ad and its a() check passes. A call
        // made too early is dropped, not queued.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }
}
