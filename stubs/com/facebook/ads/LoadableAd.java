/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.text.TextUtils;

import adstandin.StandInAd;

/**
 * What the interstitial and native ads share: a load answered later on the main looper, which
 * fails without a placement id.
 */
abstract class LoadableAd implements Ad {

    private final String placementId;
    private AdListener adListener;
    boolean loaded;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StandInAd.answerLater(new Runnable() {
            @Override
            public void run() {
                // No network is used: the answer comes on a later main-looper pass and always
                // succeeds when a placement id is set, while the SDK's loads can also fail for
                // other reasons.
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(LoadableAd.this, new AdError("No placement id"));
                    return;
                }
                loaded = true;
                adListener.onAdLoaded(LoadableAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
