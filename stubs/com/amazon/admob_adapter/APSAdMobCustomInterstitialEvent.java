// Stand-in for the Amazon APS AdMob adapter: used only as a class literal by Ads.java.
package com.amazon.admob_adapter;

public class APSAdMobCustomInterstitialEvent {
}
