/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Media view of a native ad; the stand-in ad has no media, so it stays empty.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Empty here, while the SDK's MediaView displays the ad's image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
