// Stand-in for the Amazon Publisher Services (APS) ads SDK: only what Ads.java calls.
package com.amazon.device.ads;

public class DTBAdSize {
    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
        }
    }
}
