// Stand-in for the Google consent SDK (consent-library): only what OrbWarsGLSurfaceViewStandardActivity calls.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus status);

    void onFailedToUpdateConsentInfo(String reason);
}
