// Stand-in for the Google consent SDK (consent-library): only what OrbWarsGLSurfaceViewStandardActivity calls.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED, PERSONALIZED, UNKNOWN
}
