/*
 * Hosts the game as an Android activity. onCreate builds the GL surface view, sound loader and
 * settings, then either runs the ad consent flow or starts ads directly. Once the renderer exists,
 * onStart creates the main and overlay GameState boards and links them to each other. The
 * lifecycle methods forward to the Ads and PlayGamesHelper singletons, and onPause saves the
 * settings and, when no autoplay is running, the game. The static instance and appContext are
 * reassigned on create, start, restart and resume, so other classes reach the live activity
 * through them.
 */
package com.torsavo.orbwars;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;

public class OrbWarsGLSurfaceViewStandardActivity extends Activity {
    /**
     * ShowEnableDialogTask builds its dialog from appContext. EnableClickListener and
     * PlayGamesHelper reach the activity through this field.
     */
    public static OrbWarsGLSurfaceViewStandardActivity instance;
    /**
     * Set by onCreate and cleared by onResume, which loads the save file only while it is true, so
     * a save is loaded once per create and not on every resume.
     */
    boolean needsReload = false;
    /**
     * Gates adding glView to the layout in onCreate. It is set just before that check, so the view
     * is added on every create.
     */
    boolean needsSetup = false;

    static Context appContext;
    static SoundManager loader;
    protected static GameSurfaceView glView;

    private ConsentForm consentForm;

    public OrbWarsGLSurfaceViewStandardActivity() {
    }

    /**
     * Asks the consent SDK for the user's status. Inside the EEA or an unknown location, it sets
     * eeaAccepted and stores the status name in eeaCountry, then shows the consent form for an
     * UNKNOWN status and otherwise starts ads at once. Outside the EEA, or when the update fails,
     * ads start without a form. On the form path, the form's listener starts the ads.
     */
    public void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(OrbWarsGLSurfaceViewStandardActivity.this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(OrbWarsGLSurfaceViewStandardActivity.this);
                if(consentInformation.isRequestLocationInEeaOrUnknown()){
                    // User is in EEA or their location is unknown
                    GameSettings.instance.eeaAccepted=true;
                    if(consentStatus==ConsentStatus.PERSONALIZED){
                        GameSettings.instance.eeaCountry = "PERSONALIZED";
                    }
                    else if(consentStatus==ConsentStatus.NON_PERSONALIZED){
                        GameSettings.instance.eeaCountry = "NON_PERSONALIZED";
                    }
                    else{
                        GameSettings.instance.eeaCountry = "UNKNOWN";
                    }
                    // UNKNOWN is tested apart from the naming above because only that status needs
                    // the form. For example, NON_PERSONALIZED stores that name and starts ads at
                    // once.
                    if(consentStatus==ConsentStatus.UNKNOWN){
                        Log.d("OWAD","7");
                        showConsentForm();
                    }
                    else {
                        Log.d("OWAD","8");
                        Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
                    }
                }
                else{
                    Log.d("OWAD","9");
                    // Outside the EEA, eeaCountry is not touched, so it keeps whatever value it
                    // held before.
                    GameSettings.instance.eeaAccepted=false;
                    Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
            }
        });
    }

    /**
     * Locks landscape on TV and portrait elsewhere. From API 9 it uses the sensor variants, which
     * let the device turn 180 degrees within that orientation. It runs on create, start, restart
     * and resume, so the lock is requested again each time the activity returns.
     */
    void applyOrientation(){
        boolean devIsTv = GameSettings.isTv;
        Log.w("devIsTv","devIsTv="+devIsTv);

        if (devIsTv) {
            // Landscape for TV
            if (Build.VERSION.SDK_INT < 9) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // Portrait for all other devices
            if (Build.VERSION.SDK_INT < 9) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }


    /**
     * Builds a consent form that offers personalized and non-personalized ads, then loads it.
     * Showing happens later, in onConsentFormLoaded. The consentForm field is assigned before
     * load(), so that callback can find the form.
     */
    public void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.studio.example/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(OrbWarsGLSurfaceViewStandardActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d("OWAD","fl");
                        // Consent form loaded successfully.
                        if(consentForm!=null){
                            // Posted through runOnUiThread, so show() runs on the UI thread
                            // whichever thread delivers the loaded callback.
                            OrbWarsGLSurfaceViewStandardActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    consentForm.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d("OWAD","fo");
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // If the user prefers the ad-free option, only a log line is written and
                        // ads are not started. Otherwise the chosen status is stored as in
                        // requestConsentInfo and ads start.
                        if(userPrefersAdFree){
                            Log.d("OWAD","fc1");
                        }
                        else{
                            Log.d("OWAD","fc2");
                            if(consentStatus==ConsentStatus.PERSONALIZED){
                                GameSettings.instance.eeaCountry = "PERSONALIZED";
                            }
                            else if(consentStatus==ConsentStatus.NON_PERSONALIZED){
                                GameSettings.instance.eeaCountry = "NON_PERSONALIZED";
                            }
                            else{
                                GameSettings.instance.eeaCountry = "UNKNOWN";
                            }
                            Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error still starts ads, so a failed form does not leave ads
                        // unstarted.
                        Log.d("OWAD","fe "+errorDescription);
                        // Consent form error.
                        Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }



    @Override
    public void onBackPressed() {
        // Back reaches the default handling, which finishes the activity, only when Ads reports no
        // ad support. When ads are supported, the press ends here.
        Log.w("BP","onBackPressed1");
        if(!Ads.getInstance().supportsAds(this)){
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the steps below and any callback they trigger see this
        // activity.
        appContext = this.getApplicationContext();
        instance = this;

        if(FeatureFlags.isGamesEnabled()){
            // Must run before the initialize calls below, which go through
            // PlayGamesHelper.instance.
            PlayGamesHelper.create();
        }

        needsReload = true;
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);

        applyOrientation();
        setContentView(R.layout.layout_main);
        Log.w("AZ","null the ren");
        // Drops any view and renderer left from an earlier activity instance. Until a new renderer
        // exists, onStart returns early.
        glView = null;
        OrbWarsRenderer.instance = null;

		// Always true after the reset above, so this block runs on every create.
		if(glView == null) {
            needsReload = true;
            needsSetup = true;

            glView = new GameSurfaceView();

            loader = new SoundManager();
            loader.init(this, this.getBaseContext());

            SharedPreferences prefs = this.getSharedPreferences("orbwars.conf", Activity.MODE_PRIVATE);
            // Loads the settings with no game here. onStart loads them again once the main board
            // exists.
            GameSettings.getInstance().load(prefs, null, this);

            if(FeatureFlags.isGamesEnabled()){
                // Runs after the settings load because initialize reads googlePlay to decide
                // whether to build a client.
                PlayGamesHelper.instance.initialize(this);
            }

            if(needsSetup){
                LinearLayout mainHolder = findViewById(R.id.mainHolder);
                mainHolder.addView(glView);
            }

            PlayGamesHelper.instance.initialize(this);

            // Update the consent information.
            if(GameSettings.instance.eeaRequired){
                requestConsentInfo();
            }
            else{
                // Without the EEA requirement, ads start at once and the consent request is
                // skipped.
                Ads.getInstance().onCreate(OrbWarsGLSurfaceViewStandardActivity.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Ads.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets textureDirty and forceResetControls on the main board, and on the overlay board
        // only when one exists.
        OrbWarsRenderer.instance.game.textureDirty = 0;
        OrbWarsRenderer.instance.game.forceResetControls = 0;
        if(OrbWarsRenderer.instance.overlayGame!=null){
            OrbWarsRenderer.instance.overlayGame.textureDirty = 0;
            OrbWarsRenderer.instance.overlayGame.forceResetControls = 0;


        }
        // Each step has its own try, so one failure does not stop the later pauses and saves.
        try{
            OrbWarsRenderer.instance.game.pauseSound();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            glView.onPause();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            GameSettings.getInstance().save(OrbWarsRenderer.instance.game);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The game is saved only while autoPlayTimer is 0. The settings above are saved whatever
        // its value.
        if(OrbWarsRenderer.instance.game.autoPlayTimer==0){
            try{
                OrbWarsRenderer.instance.game.saveGame();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        try{
            if(FeatureFlags.isGamesEnabled()){
                PlayGamesHelper.instance.onPause(this);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            glView.onPause();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Ads.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        // Refreshes the static references and the orientation, then forwards the restart to Play
        // Games when enabled and to Ads.
        Log.d("A3z","onRestart");
        super.onRestart();
        appContext = this.getApplicationContext();
        instance = this;
        applyOrientation();

        if(FeatureFlags.isGamesEnabled()) {
            PlayGamesHelper.instance.onRestart(this);
        }
        Ads.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        applyOrientation();
        super.onResume();
        appContext = this.getApplicationContext();
        instance = this;
        try{
            glView.onResume();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        OrbWarsRenderer.instance.game.resumeSound();

        // Loads the save only on the first resume after onCreate. needsReload is then cleared in
        // every case, so later resumes keep the running game.
        if(needsReload && OrbWarsRenderer.instance.game.hasSaveFile()) {
            OrbWarsRenderer.instance.game.loadGame();
        }
        needsReload = false;
        OrbWarsRenderer.instance.sendDeviceStats(this, "OrbWars3", false);
        try{
            if(FeatureFlags.isGamesEnabled()){
                PlayGamesHelper.instance.onResume(this);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        Ads.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        appContext = this.getApplicationContext();
        instance = this;
        applyOrientation();
        if(FeatureFlags.isGamesEnabled()) {
            PlayGamesHelper.instance.onStart(this);
        }

        getWindowManager().getDefaultDisplay().getWidth();

        // The renderer may not exist yet. This early return also skips Ads.onStart for this start.
        // A later start still creates the boards, because game is still null then.
        if(OrbWarsRenderer.instance == null){
			Log.e("ORBWARS","ren not ready");
			return;
		}
		else{
			Log.e("ORBWARS","ren is ready");
            // Boards are made once per renderer: GameState(0) is the main board and GameState(2)
            // the overlay. They are linked both ways through linkedBoard and opponentBoard.
            if(OrbWarsRenderer.instance.game==null) {
                Log.e("ORBWARS", "ren logic is ready");
                OrbWarsRenderer.instance.game = new GameState(0);
                // Settings are loaded again, now with the main board, before FeatureFlags is
                // initialised.
                GameSettings.getInstance().load(this.getSharedPreferences("orbwars.conf", Activity.MODE_PRIVATE), OrbWarsRenderer.instance.game, this);
                FeatureFlags.getInstance().init();

                OrbWarsRenderer.instance.overlayGame = new GameState(2);
                OrbWarsRenderer.instance.game.linkedBoard = OrbWarsRenderer.instance.overlayGame;
                OrbWarsRenderer.instance.overlayGame.opponentBoard = OrbWarsRenderer.instance.game;

                // Both boards get the same seeds from the clock plus fixed offsets. The cast keeps
                // only the low 32 bits of the millis, and int addition wraps. For example, low
                // bits of 1000 give randomSeedA 35354, randomSeedC 1233121 and randomSeedB 658565.
                OrbWarsRenderer.instance.game.randomSeedA = OrbWarsRenderer.instance.overlayGame.randomSeedA = (int) System.currentTimeMillis() + 34354;
                OrbWarsRenderer.instance.game.randomSeedC = OrbWarsRenderer.instance.overlayGame.randomSeedC = (int) System.currentTimeMillis() + 1232121;
                OrbWarsRenderer.instance.game.randomSeedB = OrbWarsRenderer.instance.overlayGame.randomSeedB = (int) System.currentTimeMillis() + 657565;

                // The overlay copies mode and selectedSide from the main game after the
                // settings load.
                OrbWarsRenderer.instance.overlayGame.mode = OrbWarsRenderer.instance.game.mode;
                OrbWarsRenderer.instance.overlayGame.selectedSide = OrbWarsRenderer.instance.game.selectedSide;
            }
		}

        // Ads start only when the renderer check above passed.
        Ads.getInstance().onStart(this);
    }

    /**
     * Stops ads, then repeats the sound pause and the surface pause that onPause also makes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Ads.getInstance().onStop(this);
        try{
            OrbWarsRenderer.instance.game.pauseSound();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            glView.onPause();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
