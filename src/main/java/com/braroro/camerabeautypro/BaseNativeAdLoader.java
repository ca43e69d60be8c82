/*
 * Base for native ad units: it tags itself as NATIVE and keeps the container and layout resource
 * that subclasses read in show() to build and place the ad view.
 */
package com.braroro.camerabeautypro;

import android.view.ViewGroup;

abstract class BaseNativeAdLoader extends AdUnit {

    private ViewGroup container;
    private int layoutResId;

    BaseNativeAdLoader() {
        setAdType(AdType.NATIVE);
    }

    void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    void setContainer(ViewGroup container) {
        this.container = container;
    }

    ViewGroup getContainer() {
        return container;
    }

    int getLayoutResId() {
        return layoutResId;
    }
}
