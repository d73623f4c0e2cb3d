// Stand-in for Google Play services (com.google.android.gms.common): only what Ads.java and PlayGamesHelper.java use.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
