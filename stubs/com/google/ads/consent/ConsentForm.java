// Stand-in for the Google consent SDK (consent-library): only what OrbWarsGLSurfaceViewStandardActivity calls.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/** Shows nothing: load() reports loaded and show() reports opened, on the calling thread. */
public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
