/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Native ad view: wraps the app's ad layout and is told which view shows which asset. The stand-in
 * ad has no clicks or impressions to track, so the views are not kept.
 */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setHeadlineView(View headlineView) {
    }

    public void setBodyView(View bodyView) {
    }

    public void setCallToActionView(View callToActionView) {
    }

    public void setIconView(View iconView) {
    }

    public void setStoreView(View storeView) {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
