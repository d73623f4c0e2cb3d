// Stand-in for the Google Mobile Ads SDK's AdMob adapter: used only as a class literal by Ads.java.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
