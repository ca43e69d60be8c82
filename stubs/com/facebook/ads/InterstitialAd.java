/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import adstandin.StandInAd;

/**
 * Interstitial ad: loads once per loadAd() and shows once per load.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StandInAd.answerLater(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(InterstitialAd.this, new AdError("No placement id"));
                    return;
                }
                loaded = true;
                adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAd.showFullScreen(context);
    }
}
