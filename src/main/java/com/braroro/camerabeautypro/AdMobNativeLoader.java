/*
 * Loads one AdMob unified native ad for the loader's ad unit and renders it into the caller's
 * container. load() gives AdMob two listeners that each hold this loader, one for load events and
 * one for the loaded ad, and setNativeAd is the hook through which that ad reaches the nativeAd
 * field. show() draws nothing until the ad is stored, then builds a fresh view tree on each call
 * and replaces the container's contents with it.
 */
package com.braroro.camerabeautypro;

import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class AdMobNativeLoader extends BaseNativeAdLoader {

    private UnifiedNativeAd nativeAd;

    // Lets the load listener hand the loaded ad to this loader
    static UnifiedNativeAd setNativeAd(AdMobNativeLoader loader, UnifiedNativeAd nativeAd) {
        loader.nativeAd = nativeAd;
        return nativeAd;
    }

    @Override
    void load() {
        // An empty or null ad unit id reports failure at once and returns before any request is
        // built.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }

        AdMobNativeAdListener adListener = new AdMobNativeAdListener(this);

        AdMobNativeAdLoadedListener nativeAdLoadedListener = new AdMobNativeAdLoadedListener(this);

        AdRequest adRequest = AdManager.buildAdRequest();

        // forUnifiedNativeAd sends the loaded ad to nativeAdLoadedListener, while withAdListener
        // sends failures and other ad events to adListener; both listeners are new for each load()
        // call.
        new AdLoader.Builder(getContext(), getAdUnitId())
                .forUnifiedNativeAd(nativeAdLoadedListener)
                .withAdListener(adListener)
                .build()
                .loadAd(adRequest);

    }

    @Override
    void show() {
        // Before an ad is stored this is a no-op, not a deferred show.
        if (nativeAd == null) {
            return;
        }

        populateNativeAdView();
    }

    private void populateNativeAdView() {
        // A new UnifiedNativeAdView and holder are made on every show, built from the container
        // and layout resource that were set on the loader.
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(getContext());
        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), getContainer(), getLayoutResId());

        holder.titleView.setText(nativeAd.getHeadline());

        holder.bodyView.setText(nativeAd.getBody());

        holder.callToActionView.setText(nativeAd.getCallToAction());

        holder.prepareForAdMob();

        // The icon asset is optional, so when it is absent iconView keeps whatever the layout gave
        // it.
        if (nativeAd.getIcon() != null) {
            holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        // The store name fills the holder's social-context slot.
        holder.setSocialContext(nativeAd.getStore());

        MediaView mediaView = new MediaView(getContext());
        holder.mediaContainer.addView(mediaView);

        // Register the view used for each individual asset.
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(holder.titleView);
        nativeAdView.setBodyView(holder.bodyView);
        nativeAdView.setCallToActionView(holder.callToActionView);
        nativeAdView.setIconView(holder.iconView);
        nativeAdView.setStoreView(holder.storeView);
        // The ad is attached only after every asset view is registered, so each registered view is
        // bound to its asset.
        nativeAdView.setNativeAd(nativeAd);

        nativeAdView.addView(holder.rootView);
        // Clearing the container first keeps repeated show calls from stacking ad views.
        getContainer().removeAllViews();
        getContainer().addView(nativeAdView);
    }


}
