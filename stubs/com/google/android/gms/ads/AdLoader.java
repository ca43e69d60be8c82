/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import adstandin.StandInAd;

/**
 * Native ad loader, built by AdLoader.Builder; loadAd loads one native ad.
 */
public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAd.answerLater(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            }
        });
    }

    /**
     * Loader builder: the loaded listener, the ad listener, then build.
     */
    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, loadedListener, adListener);
        }
    }
}
