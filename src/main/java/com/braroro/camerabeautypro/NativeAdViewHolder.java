/*
 * Inflates one native ad layout and keeps its views for a network loader to fill; the caller adds
 * rootView to the container itself.
 */
package com.braroro.camerabeautypro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Inflates a native ad layout (without attaching it to the container) and finds its views. The
 * ad choices container is optional; every other view must be in the layout.
 */
class NativeAdViewHolder {

    final View rootView;
    final TextView titleView;
    final TextView bodyView;
    final Button callToActionView;
    final ImageView iconView;
    final ViewGroup mediaContainer;
    final TextView storeView;
    final ViewGroup adChoicesContainer;

    NativeAdViewHolder(Context context, ViewGroup container, int layoutResId) {
        // Passing the container with attachToRoot false lets the layout's root parameters resolve
        // against it without adding the view.
        rootView = LayoutInflater.from(context).inflate(layoutResId, container, false);
        titleView = rootView.findViewById(R.id.ad_title);
        bodyView = rootView.findViewById(R.id.ad_body);
        callToActionView = rootView.findViewById(R.id.ad_call_to_action);
        iconView = rootView.findViewById(R.id.ad_icon);
        mediaContainer = rootView.findViewById(R.id.ad_media);
        storeView = rootView.findViewById(R.id.ad_store);
        // Null when the layout has no view with this id, which is why prepareForAdMob checks it.
        adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
    }

    /**
     * AdMob draws its own ad choices mark, so the layout's container for one is hidden.
     */
    void prepareForAdMob() {
        if (adChoicesContainer != null) {
            adChoicesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the ad's social context text into the view with id ad_store.
     */
    void setSocialContext(String socialContext) {
        storeView.setText(socialContext);
    }
}
