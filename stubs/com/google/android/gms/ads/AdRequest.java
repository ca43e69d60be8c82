/*
 * Plain stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): written from this
 * app's callers, called members only, under the names they call.
 */
package com.google.android.gms.ads;

/**
 * Ad request; the stand-in network needs nothing in it.
 */
public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
}
