/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

/**
 * Why a load failed.
 */
public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
