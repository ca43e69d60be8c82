/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import adstandin.StandInAd;

/**
 * Native ad: headline, body, icon, call to action and store.
 */
public class UnifiedNativeAd {

    private final Image icon = new Image(StandInAd.icon());

    /**
     * Every ad here returns the same fixed texts and icon, where the SDK returns the assets of the
     * ad it was served.
     */
    public String getHeadline() {
        return StandInAd.TITLE;
    }

    public String getBody() {
        return StandInAd.BODY;
    }

    public Image getIcon() {
        return icon;
    }

    public String getCallToAction() {
        return StandInAd.CALL_TO_ACTION;
    }

    public String getStore() {
        return StandInAd.SOCIAL_CONTEXT;
    }

    /**
     * Told of each native ad that loads.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    /**
     * One of the ad's images.
     */
    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
