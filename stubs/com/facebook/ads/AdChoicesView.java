/*
 * Plain stand-in for the Facebook Audience Network ads SDK (ad services are not rebuilt): written
 * from this app's callers, called members only.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The small mark that labels a native ad as an ad.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // The SDK's view takes the nativeAd and expandable values into account, while this one
        // ignores both and shows plain text.
        setText("Ad");
    }
}
