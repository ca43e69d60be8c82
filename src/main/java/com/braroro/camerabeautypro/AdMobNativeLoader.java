package com.braroro.camerabeautypro;

import android.text.TextUtils;

import com.google.android.gms.ads.b.b;

class AdMobNativeLoader extends BaseNativeAdLoader {

    private com.google.android.gms.ads.b.m nativeAd;

    // Lets the load listener hand the loaded ad to this loader
    static com.google.android.gms.ads.b.m setNativeAd(AdMobNativeLoader loader, com.google.android.gms.ads.b.m nativeAd) {
        loader.nativeAd = nativeAd;
        return nativeAd;
    }

    @Override
    void load() {
        // An empty unit id reports failure immediately and no loader is built.
        if (TextUtils.isEmpty(getAdUnitId())) {
            notifyAdFailed();
            return;
        }

        AdMobNativeAdListener adListener = new AdMobNativeAdListener(this);

        AdMobNativeAdLoadedListener nativeAdLoadedListener = new AdMobNativeAdLoadedListener(this);

        com.google.android.gms.ads.c_2 adRequest = AdManager.buildAdRequest();

        new com.google.android.gms.ads.b_2.a(getContext(), getAdUnitId())
                .a(nativeAdLoadedListener)
                .a(adListener)
                .a()
                .a(adRequest);

    }

    @Override
    void show() {
        // Nothing is drawn until the loaded listener has handed over an ad through setNativeAd.
        if (nativeAd == null) {
            return;
        }

        populateNativeAdView();
    }

    /**
     * Builds a new holder from getContainer() and getLayoutResId() on every call, so both must be
     * set first.
     */
    private void populateNativeAdView() {
        com.google.android.gms.ads.b.n nativeAdView = new com.google.android.gms.ads.b.n(getContext());
        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), getContainer(), getLayoutResId());

        holder.titleView.setText(nativeAd.a());

        holder.bodyView.setText(nativeAd.c());

        holder.callToActionView.setText(nativeAd.e());

        holder.prepareForAdMob();

        // The icon is optional. Without one, the icon view keeps whatever its layout gives it.
        if (nativeAd.d() != null) {
            holder.iconView.setImageDrawable(nativeAd.d().a());
        }

        holder.setSocialContext(nativeAd.h());

        b mediaView = new b(getContext());
        holder.mediaContainer.addView(mediaView);

        // Register the view used for each individual asset.
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(holder.titleView);
        nativeAdView.setBodyView(holder.bodyView);
        nativeAdView.setCallToActionView(holder.callToActionView);
        nativeAdView.setIconView(holder.iconView);
        nativeAdView.setStoreView(holder.storeView);
        nativeAdView.setNativeAd(nativeAd);

        // The holder's root is wrapped in nativeAdView. The container is cleared first so that
        // repeated show() calls leave only one ad.
        nativeAdView.addView(holder.rootView);
        getContainer().removeAllViews();
        getContainer().addView(nativeAdView);
    }


}
