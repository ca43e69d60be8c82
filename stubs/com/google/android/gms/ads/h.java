/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import adstandin.StandInAd;

/**
 * Interstitial ad: a(String) sets the unit id, a(listener) the listener, a(request) loads,
 * a() tells whether it is loaded and b() shows it once.
 */
public class h {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Context context;
    private String adUnitId;
    private a listener;
    private boolean loaded;

    public h(Context context) {
        this.context = context;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        StandInAd.answerLater(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAd.showFullScreen(context);
    }
}
