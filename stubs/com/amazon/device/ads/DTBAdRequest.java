// Stand-in for the Amazon Publisher Services (APS) ads SDK: only what Ads.java calls.
package com.amazon.device.ads;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }

    /** Reaches no server: answers onFailure at once, on the calling thread. */
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError("no bid (stand-in, no Amazon server)"));
    }
}
