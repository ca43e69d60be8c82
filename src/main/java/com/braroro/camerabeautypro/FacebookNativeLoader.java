/*
 * Loads a Facebook native ad and renders it into the loader's container through a
 * NativeAdViewHolder. Load events go to a FacebookNativeAdListener that holds this loader. show()
 * fills the holder's text, icon, media and AdChoices views, registers the clickable ones, and then
 * replaces the container's contents with the holder's root view.
 */
package com.braroro.camerabeautypro;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

class FacebookNativeLoader extends BaseNativeAdLoader {

    private NativeAd nativeAd;

    @Override
    void load() {
        // An empty or null ad unit id reports failure at once and returns.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }
        // Each load() replaces the previous ad object, so show() always works from the latest
        // request.
        nativeAd = new NativeAd(getContext(), getAdUnitId());
        FacebookNativeAdListener nativeAdListener = new FacebookNativeAdListener(this);
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    @Override
    void show() {
        // Nothing is drawn until the current ad reports it has loaded.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }


        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), getContainer(), getLayoutResId());

        holder.titleView.setText(nativeAd.getAdTitle());
        holder.bodyView.setText(nativeAd.getAdBody());
        holder.setSocialContext(nativeAd.getAdSocialContext());
        holder.callToActionView.setText(nativeAd.getAdCallToAction());

        // The SDK downloads the icon and sets it on iconView itself.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.iconView);


        MediaView mediaView = new MediaView(getContext());
        mediaView.setNativeAd(nativeAd);
        holder.mediaContainer.addView(mediaView);

        // The AdChoices badge is added only when the layout gives the holder a container for it,
        // and that container is cleared first so repeated shows keep a single badge.
        if (holder.adChoicesContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            holder.adChoicesContainer.removeAllViews();
            holder.adChoicesContainer.addView(adChoicesView);
        }

        // Register the title, icon and call-to-action views for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.iconView);
        clickableViews.add(holder.callToActionView);
        // Clicks on the title, icon and call-to-action are handled by the ad; the other views are
        // not in the list.
        nativeAd.registerViewForInteraction(getContainer(), clickableViews);

        // Clearing the container first keeps repeated shows from stacking views.
        getContainer().removeAllViews();
        getContainer().addView(holder.rootView);
    }
}
