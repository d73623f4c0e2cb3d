// Stand-in for the Google consent SDK (consent-library): only what OrbWarsGLSurfaceViewStandardActivity calls.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** Reaches no server: answers onFailedToUpdateConsentInfo at once, on the calling thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("no consent server (stand-in)");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
