/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads.b;

import android.graphics.drawable.Drawable;

import adstandin.StandInAd;

/**
 * Native ad: a() headline, c() body, d() icon, e() call to action, h() advertiser.
 */
public class m {

    private final Image icon = new Image(StandInAd.icon());

    public String a() {
        return StandInAd.TITLE;
    }

    public String c() {
        return StandInAd.BODY;
    }

    public Image d() {
        return icon;
    }

    public String e() {
        return StandInAd.CALL_TO_ACTION;
    }

    public String h() {
        return StandInAd.SOCIAL_CONTEXT;
    }

    /**
     * Told of each native ad that loads.
     */
    public interface OnLoadedListener {
        void onLoaded(m nativeAd);
    }

    /**
     * One of the ad's images; a() gives its drawable.
     */
    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
