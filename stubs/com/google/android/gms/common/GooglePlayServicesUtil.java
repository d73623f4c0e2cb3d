// Stand-in for Google Play services (com.google.android.gms.common): only what GameSettings.java calls.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** Services always report available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
