/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.b.m;

import adstandin.StandInAd;

/**
 * Native ad loader, built by b_2.a; a(request) loads one native ad.
 */
public class b_2 {

    private final String adUnitId;
    private final m.OnLoadedListener loadedListener;
    private final com.google.android.gms.ads.a adListener;

    b_2(String adUnitId, m.OnLoadedListener loadedListener, com.google.android.gms.ads.a adListener) {
        this.adUnitId = adUnitId;
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    public void a(c_2 request) {
        StandInAd.answerLater(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(h.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loadedListener.onLoaded(new m());
            }
        });
    }

    /**
     * Loader builder: a(loadedListener), a(adListener), then a() builds.
     */
    public static class a {

        private final String adUnitId;
        private m.OnLoadedListener loadedListener;
        private com.google.android.gms.ads.a adListener;

        public a(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public a a(m.OnLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public a a(com.google.android.gms.ads.a adListener) {
            this.adListener = adListener;
            return this;
        }

        public b_2 a() {
            return new b_2(adUnitId, loadedListener, adListener);
        }
    }
}
