/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import adstandin.StandInAd;

/**
 * Native ad: its text and icon can be read once loadAd() has succeeded.
 */
public class NativeAd extends LoadableAd {

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdTitle() {
        return StandInAd.TITLE;
    }

    public String getAdBody() {
        return StandInAd.BODY;
    }

    public String getAdSocialContext() {
        return StandInAd.SOCIAL_CONTEXT;
    }

    public String getAdCallToAction() {
        return StandInAd.CALL_TO_ACTION;
    }

    public Image getAdIcon() {
        return new Image(StandInAd.icon());
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        // Sets the drawable at once, while the SDK's version first downloads the image from its
        // address.
        imageView.setImageDrawable(image.drawable);
    }

    /**
     * The stand-in ad has no destination to open, so the views get no click handling.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /**
     * One of the ad's images.
     */
    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
