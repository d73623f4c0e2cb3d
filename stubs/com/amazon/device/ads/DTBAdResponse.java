// Stand-in for the Amazon Publisher Services (APS) ads SDK: only what Ads.java calls.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdResponse {
    public Bundle getRenderingBundle() {
        return new Bundle();
    }
}
