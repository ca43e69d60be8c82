/*
 * Decides whether AdManager clears readiness after a show; only INTERSTITIAL does.
 */
package com.braroro.camerabeautypro;

/**
 * The two kinds of ad a placement can hold.
 */
enum AdType {
    INTERSTITIAL,
    NATIVE
}
