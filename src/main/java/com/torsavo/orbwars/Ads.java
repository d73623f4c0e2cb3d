/*
 * Manages banner and interstitial ads for the game through one shared instance driven by the
 * activity lifecycle. onCreate must run first: it reads decimal-digit mode sets from GameSettings.
 * Once the ads SDK finishes initializing, it loads an interstitial and, for banner mode 1, a
 * banner into the adHolder view. The other lifecycle and loading methods return early until then.
 * The loaded interstitial sits in a static field that showInterstitial consumes, limits to one per
 * minute and refills. Consent flags in GameSettings decide whether each request carries a
 * non-personalized extra.
 */
package com.torsavo.orbwars;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Map;

public class Ads {
    AdView bannerView;
    /**
     * Sets of mode digits, one decimal digit per mode (15 holds modes 1 and 5); onCreate replaces
     * these defaults with the GameSettings copies.
     */
    int interModes = getDefaultInterModes();
    int adModes = getDefaultAdModes();
    /**
     * Lowest decimal digit of adModes, set in onCreate; for adModes 21 it is 1, and only that
     * value makes loadBanner build a banner.
     */
    int adMode = 0;
    /**
     * Checked by the lifecycle, loading and showing methods, so those calls do nothing before
     * onCreate.
     */
    boolean onCreateCalled = false;
    /**
     * Set when the class loads, so the one-minute gap in showInterstitial also blocks any
     * interstitial during the first minute after that.
     */
    public static long lastInterstitialShown = System.currentTimeMillis();
    /**
     * Holds the most recently loaded interstitial until it is shown; null means none is ready.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Records a checkFibaAvailability call made before onCreate so that onCreate can repeat it.
     */
    boolean fibaRequested = false;
    public void onStart(Activity act) {

    }
    public boolean supportsAds(Activity act) {
        return false;
    }

    // Checks whether any decimal digit of the mode set equals the given mode.
    private boolean hasAdMode(int modes, int mode) {
        // Peels digits from the right with % 10 and /= 10; for modes 15 and mode 5 the first digit
        // checked is 5, so it returns true at once. A modes value of 0 never enters the loop and
        // reports no modes.
        while (modes !=0) {
            int digit= modes % 10;
            if (digit ==mode) {
                Log.d("OWAD", "Has ad mode " + mode);
                return true;
            }
            modes/=10;
        }
        Log.d("OWAD", "Not have ad mode " + mode);
        return false;
    }


    private static Ads instance;

    /**
     * Created on the first call; later calls return the same object, so the mode state and flags
     * persist for the process.
     */
    public static Ads getInstance() {
        if (instance == null) {
            instance = new Ads();
        }
        return instance;
    }

    private void loadInterstitial(Activity act) {
        // Mode 5 is checked before mode 1, so interModes 15 takes the bid path. Both bid callbacks
        // continue to requestInterstitial, with the rendering bundle on success and null on
        // failure, so a failed bid still requests a plain interstitial.
        if (hasAdMode(interModes, 5)) {
            Log.i("APP", "Inter Admob + Amazon");
            final DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_AMAZON_INTERSTITIAL_SLOT_UUID"));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.i("APP", "Inter Failed to get the interstitial ad from Amazon: "+adError.getMessage());
                    requestInterstitial(act, null);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    Log.i("APP", "Inter Success");
                    // we get the bids in the bundle now
                    final Bundle adBundle = dtbAdResponse.getRenderingBundle();
                    Log.i("APP", "Inter Success "+adBundle.toString());
                    requestInterstitial(act, adBundle);
                    Log.i("APP", "Inter Success Did");
                }
            });

        } else
        if (hasAdMode(interModes, 1)) {
            Log.i("APP", "Inter Admob");
            requestInterstitial(act, null);
        }
    }

    private void requestInterstitial(Activity act, Bundle adBundle) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        OrbWarsGLSurfaceViewStandardActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        float density = displaymetrics.density;
        // Pixel-based tablet test. A 720x1280 screen fails on width and gets the phone unit. A
        // 1600x2560 screen at density 2 gives 2560-180=2380, which is at least 1024, so it gets
        // the tablet unit.
        boolean tablet = ((width>=728)&&((height-density*90)>=1024));

        String uid;

        uid =
                tablet?"YOUR_INTERSTITIAL_TABLET_AD_UNIT_ID":"YOUR_INTERSTITIAL_PHONE_AD_UNIT_ID";

        Bundle requestOptions = new Bundle();
        // "npa"="1" is added only when consent is required and accepted and eeaCountry is not
        // "PERSONALIZED". Otherwise the extras bundle stays empty.
        if (GameSettings.active.eeaRequired)
            if (GameSettings.active.eeaAccepted) {
                boolean personalAccepted =
                        GameSettings.active.eeaCountry.equals("PERSONALIZED");
                if (!personalAccepted) {
                    requestOptions.putString("npa", "1");
                }
            }
        try {
            // With a bid bundle, the bundle is attached as custom-event extras next to the consent
            // extras; without one, only the consent extras are sent.
            InterstitialAd.load(act, uid, adBundle == null ? new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, requestOptions)
                            .build():
                            new AdRequest.Builder()
                                    .addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, adBundle)
                                    .addNetworkExtrasBundle(AdMobAdapter.class, requestOptions)
                            .build()
                    ,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Loading is asynchronous; showInterstitial only sees the ad once this
                            // callback has stored it.
                            interstitialAd = ad;
                            Log.i("Inter", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Log.i("Inter", error.getMessage());
                            interstitialAd = null;
                        }
                    }
            );
        } catch (Error err) {
            // Errors thrown while starting the load are printed and swallowed, and interstitialAd
            // is left as it was.
            err.printStackTrace();
        }
    }


    public void destroyBanner() {

        if (!onCreateCalled) {
            return;
        }

        RelativeLayout adHolder= OrbWarsGLSurfaceViewStandardActivity.instance.findViewById(R.id.adHolder);

        // The view is detached from adHolder before destroy() releases it; clearing the reference
        // afterwards makes onPause and onResume skip it.
        if (bannerView != null) adHolder.removeView(bannerView);

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // Also drops any ready interstitial; another one is requested only through a later
        // loadInterstitial call.
        if (interstitialAd != null) {
            interstitialAd= null;
        }
    }

    /**
     * Empty hooks called from the banner listener with the kind that was passed to loadBanner.
     */
    public void onBannerOpened(int bannerKind) {}
    public void onBannerLoaded(int bannerKind) {}
    public void onBannerFailedToLoad(int bannerKind) {}

    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = OrbWarsGLSurfaceViewStandardActivity.instance.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units for the adaptive size; 1080 pixels at
        // density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Return the adaptive banner size for the width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(OrbWarsGLSurfaceViewStandardActivity.instance, adWidth);
    }
    public void onCreate(Activity act) {
        // Repeated calls return here, so mode parsing and SDK initialization happen once per
        // instance.
        if (onCreateCalled) {
            Log.d("OWAD", "dup onCreateCalled skipped");
            return;
        }
        onCreateCalled = true;
        adModes = GameSettings.active.adModesCopy;
        interModes = GameSettings.active.interModesCopy;
        Log.d("OWAD", "adModes "+adModes +" " + interModes);
        adMode= adModes %10;
        Log.d("OWAD", "adMode="+adMode+" adModes="+adModes);
        // The SDK is initialized only when digit 1 appears in either mode set; otherwise no
        // interstitial or banner is ever loaded.
        if (hasAdMode(adModes, 1)||hasAdMode(interModes, 1)) {

            Log.d("OWAD", "ADM adMode="+adMode+" adModes="+adModes+" "+hasAdMode(adModes, 1)+" "+hasAdMode(interModes, 1));
            Log.d("OWAD", "ADM1");
            Log.d("OWAD", "ADM2");

            Log.d("OWAD", "ADM3");
            MobileAds.initialize(act.getApplicationContext(),
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                Log.d("MyApp", String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()));
                            }
                            // Start loading ads here...
                            loadInterstitial(act);
                            // Runs inside the completion callback, so both loads start only after
                            // the SDK is ready; loadBanner builds a banner only when adMode is 1.
                            loadBanner(adMode);
                        }
                    }
            );
        }
        if (hasAdMode(adModes, 2)||hasAdMode(interModes, 2)) {
        }
        try {
            // Repeats a checkFibaAvailability call that arrived before onCreate and returned
            // early.
            if (fibaRequested)
                checkFibaAvailability(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onStop(Activity act) {

    }
    public void onRestart(Activity act) {

    }
    public void onDestroy(Activity act) {


        if (!onCreateCalled) {
            return;
        }

        destroyBanner();

    }
    public void showInterstitial() {
        if (!onCreateCalled) {
            return;
        }

        // The bit with value 2 in adKind enables interstitials: adKind 1 stops here, while 2 or 3
        // continue.
        if ((GameSettings.active.adKind & 2) ==0) {
            Log.d("OWAD", "noInter due to kind="+GameSettings.active.adKind);
            return;
        }

        // The timing check and the show both run on the activity's UI thread.
        OrbWarsGLSurfaceViewStandardActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                // make sure one minute apart at least
                if (lastInterstitialShown > System.currentTimeMillis()- 60l*1000l) {
                    // If the last show was 30000 ms ago, the stored time exceeds now minus 60000
                    // and this branch returns without showing; at 60000 ms or more it falls
                    // through.
                    Log.d("OWAD", "showInter inter too fast");
                    return;
                } else
                    Log.d("OWAD", "showInter");

                if (interstitialAd != null) {
                    interstitialAd.show( OrbWarsGLSurfaceViewStandardActivity.instance );

                    // Stamping the time, clearing the field and starting a new load together make
                    // each loaded ad show once and begin fetching the next at once.
                    lastInterstitialShown = System.currentTimeMillis();
                    interstitialAd = null;

                    loadInterstitial( OrbWarsGLSurfaceViewStandardActivity.instance );
                } else {
                    Log.d("OWAD", "Admob interstitial wasn't loaded yet. addr="+(interstitialAd!=null));
                }
            }
        });
    }
    public void loadBanner(int bannerKind) {

        if (!onCreateCalled) {
            return;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        OrbWarsGLSurfaceViewStandardActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        float density = displaymetrics.density;
        // Same tablet test as in requestInterstitial, here choosing between the tablet and phone
        // banner units.
        boolean tablet = ((width>=728)&&((height-density*90)>=1024));

        String uid;
        if (bannerKind ==1) {

            uid =
                    tablet?"YOUR_BANNER_TABLET_AD_UNIT_ID":"YOUR_BANNER_PHONE_AD_UNIT_ID";

            // Each kind-1 call creates a new AdView and replaces the field.
            bannerView = new AdView(OrbWarsGLSurfaceViewStandardActivity.instance);


            System.out.println("AdSize.getAdaptiveAdSize");

            bannerView.setAdSize(getAdSize());

            bannerView.setAdUnitId(uid);


            RelativeLayout adHolder= OrbWarsGLSurfaceViewStandardActivity.instance.findViewById(R.id.adHolder);

            if (bannerView != null) adHolder.removeView(bannerView);
            // Full width and content height let the holder take the size of the adaptive banner.
            adHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            adHolder.addView(bannerView);

            // Set an AdListener.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("OWAD", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d("OWAD", "onAdFailedToLoad "+adError);
                    // Code to be executed when an ad request fails.
                    onBannerFailedToLoad(bannerKind);


                }

                @Override
                public void onAdOpened() {
                    Log.d("OWAD", "onAdOpened");
                    onBannerOpened(bannerKind);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("OWAD", "admob onAdLoaded");
                    onBannerLoaded(bannerKind);
                    // Code to be executed when an ad finishes loading.
                }
            });
            Bundle extras = new Bundle();
            // Same consent rule as in requestInterstitial, applied to the banner request.
            if (GameSettings.active.eeaRequired)
                if (GameSettings.active.eeaAccepted) {
                    boolean personalAccepted =
                            GameSettings.active.eeaCountry.equals("PERSONALIZED");
                    if (!personalAccepted) {
                        extras.putString("npa", "1");
                    }
                }

            AdRequest adRequest;
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();



            // Loading is asynchronous; results arrive through the listener set above.
            bannerView.loadAd(adRequest);
        }
        // Kind 2 only logs; no banner is created for it.
        if (bannerKind ==2) {
            Log.d("OWAD", "AD_MDF1");
        }
    }

    public void onPause(Activity act) {
        if (!onCreateCalled) {
            return;
        }
        Log.d("OWAD", "onPause adMode="+adMode+" adModes="+adModes);
        try {
            // Forwarded only while a banner exists; exceptions are printed and swallowed.
            if (bannerView != null) bannerView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onResume(Activity act) {
        if (!onCreateCalled) {
            return;
        }
        Log.d("OWAD", "onResume adMode="+adMode+" adModes="+adModes);
        try {
            // Mirrors onPause, resuming the banner if there is one.
            if (bannerView != null) bannerView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used by the field initializers before onCreate; the value 1 holds only mode 1.
     */
    public static int getDefaultAdModes() {
        return 1;
    }
    public static int getDefaultInterModes() {
        return 1;
    }

    public void checkFibaAvailability(Activity act) {
        // Set before the onCreate guard so that an early call is remembered and repeated by
        // onCreate.
        fibaRequested = true;
        if (!onCreateCalled) {
            return;
        }
        try {
            // True only when Play services reports SUCCESS. If the check throws, playServicesAvailable keeps
            // its previous value.
            GameSettings.playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act)== ConnectionResult.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Logs the current value, whether newly set or left over from before.
        Log.w("FIBA", "has.fiba " + GameSettings.playServicesAvailable);
    }
}
