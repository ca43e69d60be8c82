/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

/**
 * Told whether an ad loaded.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
