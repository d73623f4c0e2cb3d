// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only what Ads.java calls.
package com.google.android.gms.ads;

public class LoadAdError {
    public String getMessage() {
        return "no ad (stand-in)";
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
