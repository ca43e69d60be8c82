/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

/**
 * An ad, as passed to AdListener.
 */
public interface Ad {
}
