// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only what Ads.java calls.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
