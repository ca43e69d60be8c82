/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads;

/**
 * Ad listener: told whether a load succeeded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
