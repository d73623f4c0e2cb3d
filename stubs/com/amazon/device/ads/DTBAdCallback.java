// Stand-in for the Amazon Publisher Services (APS) ads SDK: only what Ads.java calls.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
