// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only what Ads.java calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A real, empty view: loadAd delivers a blank ad at once. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
