// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only what Ads.java calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder addCustomEventExtrasBundle(Class<?> event, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
