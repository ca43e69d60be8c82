/*
 * Tags every loader built on it as an interstitial ad unit.
 */
package com.braroro.camerabeautypro;

abstract class BaseAdLoader extends AdUnit {

    BaseAdLoader() {
        setAdType(AdType.INTERSTITIAL);
    }
}
