// Stand-in for the Firebase Analytics SDK: only what OrbWarsGLSurfaceViewStandardActivity calls; records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }
}
