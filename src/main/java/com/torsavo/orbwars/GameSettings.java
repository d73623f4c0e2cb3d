/*
 * Keeps the player's settings, ad and consent flags, ball color map and per-slot score tables. It
 * reads them from SharedPreferences in load and writes them back in save. load points the static
 * active and instance fields at the object it runs on and stores the prefs and GameState it is
 * given. loadBest, saveResult and save then work through those, so load must run first. loadBest
 * and saveResult turn the state's gameMode and matchLimitType into one of 20 slot indexes and copy
 * scores between GameState and the attack or defend arrays, and save persists every slot under
 * keys ending in the slot index.
 */
package com.torsavo.orbwars;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesUtil;

final public class GameSettings {
	/**
	 * Set to the loaded object by load; load and save read some fields through this reference and
	 * others through instance, which load sets to the same object.
	 */
	static public GameSettings active;

	/**
	 * Backing field for getInstance; load overwrites it, so after load it is the object load ran
	 * on.
	 */
	static GameSettings instance;

	/**
	 * Creates an object lazily on first call; such an object has null prefs and state until load
	 * is called on it.
	 */
	static GameSettings getInstance() {
		if (instance == null) {
			instance = new GameSettings();
		}
		
		return instance;
	}
	
	static boolean playServicesAvailable;
	
	static boolean freeVersion;
	
	static boolean tutorialDone;

	static boolean isTv;

	SharedPreferences prefs;

	GameState state;

	int music;
	int sfx;
	int style;
	int gameCircle;
	int colorMark;
	int guide;
	
	int gameCenter;
	int googlePlay;
	int sfxVolume;
	int musicVolume;
	
	public boolean eeaRequired = true;
	public boolean eeaAccepted = true;
	public String eeaCountry = "UNKNOWN";
	
	int adModes;
	int interModes;
	int adPhone;
	int adPad;
	int adSantos;
	
	boolean adOn;
	boolean adSmart;
	int adKind;
	
	int adKindInit;
	int adForceZero;

	/**
	 * Each Copy field receives the same value as its live field in load; save does not write them.
	 */
	int adPhoneCopy;
	int adPadCopy;
	int adSantosCopy;
	int adModesCopy;
	int interModesCopy;
	boolean adOnCopy;
	boolean adSmartCopy;
	int adKindCopy;
	
	/**
	 * Each score array has one entry per slot index 0 to 19; saveResult only writes slots 0, 1, 5
	 * and 10 to 13, but load and save cover all 20.
	 */
	long[] attackHighscores = new long[20];
	int[] attackHighlevelsArr = new int[20];
	int[] attackHighwinsArr = new int[20];
	int[] attackGamesPlayedArr = new int[20];
	long[] attackLastscores = new long[20];
	int[] attackLastlevelsArr = new int[20];

	long[] defendHighscores = new long[20];
	int[] defendHighlevelsArr = new int[20];
	int[] defendHighwinsArr = new int[20];
	int[] defendGamesPlayedArr = new int[20];
	long[] defendLastscores = new long[20];
	int[] defendLastlevelsArr = new int[20];

	/**
	 * Only entries 1 to 7 are read and stored; entry 0 and entries 8 to 19 are never loaded.
	 */
	int [] colorBallMap = new int [20];

	/**
	 * gameMode 1 maps to slot 0, 2 to 1, 3 to 5, and 4 to 10 to 13 for matchLimitType 1 to 4. Any
	 * other combination zeroes highScore and highLevel. selectedSide 1 reads the attack
	 * tables; every other value reads defend.
	 */
	void loadBest() {
		// map the sub mode (and column count) to a score slot
		int offset = -1;

		if (state.gameMode == 1) {
			offset = 0;
		}
		if (state.gameMode == 2) {
			offset = 1;
		}
		if (state.gameMode == 3) {
			offset = 5;
		}
		if (state.gameMode == 4) {
			if (state.matchLimitType == 1) {
				offset = 10;
			}
			if (state.matchLimitType == 2) {
				offset = 11;
			}
			if (state.matchLimitType == 3) {
				offset = 12;
			}
			if (state.matchLimitType == 4) {
				offset = 13;
			}
		}

		// For example gameMode 4 with matchLimitType 0 leaves offset at -1, so nothing is read
		// from the arrays.
		if (offset == -1) {
			state.highScore = 0;
			state.highLevel = 0;
			return;
		}
		
		// The arrays are read through the static instance, so values come from whichever object
		// load ran on last.
		if (state.selectedSide == 1) {
			state.highScore = instance.attackHighscores[offset]; 
			state.highLevel = instance.attackHighlevelsArr[offset]; 
		}
		else {
			state.highScore = instance.defendHighscores[offset]; 
			state.highLevel = instance.defendHighlevelsArr[offset]; 
		}
	}
	
	public void load(SharedPreferences prefs, GameState state, Activity activity) {
		// Both static references point here from now on; the later reads and writes in this method
		// go through them.
		active = this;
		instance = this;
		
		this.state = state;
		this.prefs = prefs;

		// save writes "save-ver2" as 2, so a result of 0 means no save has run yet; it drives both
		// the first-run defaults and eeaRequired below.
		int saveVersion = Math.max(
			this.prefs.getInt("save-ver1", 0), 
			this.prefs.getInt("save-ver2", 0)
		);

		// The chained assignment gives the live field and its Copy field the same stored value,
		// falling back to the Ads defaults when the key is absent.
		active.adModes = 
		active.adModesCopy = 
		prefs.getInt("adModes", Ads.getDefaultAdModes());

		active.interModes = 
		active.interModesCopy = 
		prefs.getInt("interModes", Ads.getDefaultInterModes());

		instance.adPhone = instance.adPhoneCopy = prefs.getInt("adPhone", 0);
		instance.adPad = instance.adPadCopy = prefs.getInt("adPad", 0);
		instance.adSantos = instance.adSantosCopy = prefs.getInt("adSantos", 0);

		instance.adOn = instance.adOnCopy = prefs.getBoolean("adOn", false);
		instance.adSmart = instance.adSmartCopy = prefs.getBoolean("adSmart", true);

		// SharedPreferences.getInt throws ClassCastException when the key holds another type; the
		// empty catch keeps the field's current value in that case.
		try {
			instance.adKind = instance.adKindCopy = prefs.getInt("adKind", 1);
		} catch (Exception e) {
		}

		try {
			instance.adKindInit = prefs.getInt("adKindInit", 0);
		} catch (Exception e) {
		}

		try {
			instance.adForceZero = prefs.getInt("adForceZero", 0);
		} catch (Exception e) {
		}

		instance.sfx = prefs.getInt("sfx", 0);
		instance.music = prefs.getInt("music", 0);
		instance.guide = prefs.getInt("guide", GameSettings.freeVersion ? 1 : 0);
		
		// guide ends as 1 in the free version and 0 otherwise, whatever the stored value read
		// above.
		instance.guide = GameSettings.freeVersion ? 1 : 0;
		
		// mode is mirrored into selectedSide and sideSlide, and subMode into gameMode and
		// modeSlide. matchLimitType is not restored here.
		if (state != null) {
			// Worked case: stored mode 1 and subMode 4 in the paid version give selectedSide 1,
			// sideSlide 1, and gameMode, activeGameMode and modeSlide all 1.
			state.mode = prefs.getInt("mode", 0);
			state.activeGameMode = prefs.getInt("subMode", 0);

			state.selectedSide = state.mode;
			state.sideSlide = state.mode;

			state.gameMode = state.activeGameMode;
			state.modeSlide = state.activeGameMode;

			if (state.activeGameMode == 4) {
				state.gameMode = 1;
				state.activeGameMode = 1;
				state.modeSlide = 1;
			}

			// In the free version a stored mode 1 becomes side 2 with game mode 1; mode 2 keeps
			// the sub mode restored above.
			if (state.mode == 1 || state.mode == 2) {
				if (GameSettings.freeVersion && state.mode != 2) {
					state.selectedSide = 2;
					state.mode = 2;
					state.gameMode = 1;
					state.activeGameMode = 1;

					state.sideSlide = 2;
					state.modeSlide = 1;
				}
			}
			else {
				// Any stored mode other than 1 or 2, including the default 0, falls back to side 2
				// and game mode 1.
				state.selectedSide = 2;
				state.mode = 2;
				state.gameMode = 1;
				state.activeGameMode = 1;
				state.sideSlide = 2;
				state.modeSlide = 1;
			}			
		}

		instance.eeaRequired = prefs.getBoolean("eeae", false);

		instance.eeaRequired = saveVersion == 0; // not yet saved for first time
		// Absent keys leave consent accepted and the country "UNKNOWN".
		instance.eeaAccepted = prefs.getBoolean("eea", true);
		instance.eeaCountry = prefs.getString("eeaCS", "UNKNOWN");

		instance.style = prefs.getInt("style", 0);
        instance.gameCenter = prefs.getInt("gameCenter", 0);
        instance.gameCircle = prefs.getInt("gameCircle", 0);
        instance.googlePlay = prefs.getInt("googlePlay", 0);
        instance.colorMark = prefs.getInt("colorMark", 0);
        instance.musicVolume = prefs.getInt("musicVolume", 0);
        instance.sfxVolume = prefs.getInt("sfxVolume", 0);
        
        instance.colorBallMap[1] = prefs.getInt("colorBallMap1", 0);
        instance.colorBallMap[2] = prefs.getInt("colorBallMap2", 0);
        instance.colorBallMap[3] = prefs.getInt("colorBallMap3", 0);
        instance.colorBallMap[4] = prefs.getInt("colorBallMap4", 0);
        instance.colorBallMap[5] = prefs.getInt("colorBallMap5", 0);
        instance.colorBallMap[6] = prefs.getInt("colorBallMap6", 0);
        instance.colorBallMap[7] = prefs.getInt("colorBallMap7", 0);
		
        // First-run defaults are both applied to the fields and written to prefs; no save-ver key
        // is written here, so this block runs on every load until save has run once.
        if (saveVersion <= 0) {
        	SharedPreferences.Editor prefsEdit = prefs.edit();

        		instance.style = 2; 
        		prefsEdit.putInt("style", 2);

			instance.sfx = 1;
			prefsEdit.putInt("sfx", 1);

        	// Music ends as 1 in either version.
        	instance.music = 1; 
        	
        	if (GameSettings.freeVersion) {
        		instance.music = 1;
        	}

        	prefsEdit.putInt("music", instance.music);

			instance.gameCenter = 0;
    		prefsEdit.putInt("gameCenter", 0);

    		instance.gameCircle = 0;
    		prefsEdit.putInt("gameCircle", 0);

    		instance.googlePlay = 0;
    		prefsEdit.putInt("googlePlay", 0);

			instance.sfxVolume = 100;
    		prefsEdit.putInt("sfxVolume", 100);
			
    		instance.musicVolume = 25;

			prefsEdit.putInt("musicVolume", 25);

			// Overrides the adKind read above and records 2 as adKindInit.
			instance.adKind = instance.adKindCopy = 2;
			instance.adKindInit = 2;

			prefsEdit.putInt("adKind", 2);
			prefsEdit.putInt("adKindInit", instance.adKindInit);

			// Clears all 20 entries, then maps colors 1 to 7 onto themselves.
			for (int index = 0; index < 20; index++) {
				instance.colorBallMap[index] = 0;
			}
			
			instance.colorBallMap[1] = 1;
			instance.colorBallMap[2] = 2;
			instance.colorBallMap[3] = 3;
			instance.colorBallMap[4] = 4;
			instance.colorBallMap[5] = 5;
			instance.colorBallMap[6] = 6;
			instance.colorBallMap[7] = 7;
			
			prefsEdit.putInt("colorBallMap1", instance.colorBallMap[1]);
	        prefsEdit.putInt("colorBallMap2", instance.colorBallMap[2]);
	        prefsEdit.putInt("colorBallMap3", instance.colorBallMap[3]);
	        prefsEdit.putInt("colorBallMap4", instance.colorBallMap[4]);
	        prefsEdit.putInt("colorBallMap5", instance.colorBallMap[5]);
	        prefsEdit.putInt("colorBallMap6", instance.colorBallMap[6]);
	        prefsEdit.putInt("colorBallMap7", instance.colorBallMap[7]);
	        
	        // apply updates the in-memory prefs at once and writes to disk in the background.
	        prefsEdit.apply();
        }

        // gameCircle is forced to 0 on every load, after any stored value or first-run default.
        instance.gameCircle = 0;
        
		// Keys are the base name plus the slot index, e.g. "attackHighscore0" to
		// "defendLastlevel19"; a missing key reads 0.
		for (int index = 0; index < 20; index++) {			
			instance.attackHighscores[index] = prefs.getLong("attackHighscore" + index, 0);
			instance.attackHighlevelsArr[index] = prefs.getInt("attackHighlevel" + index, 0);
			instance.attackHighwinsArr[index] = prefs.getInt("attackHighwin" + index, 0);
			instance.attackGamesPlayedArr[index] = prefs.getInt("attackGamesPlayed" + index, 0);
			instance.attackLastscores[index] = prefs.getLong("attackLastscore" + index, 0);
			instance.attackLastlevelsArr[index] = prefs.getInt("attackLastlevel" + index, 0);
			
			instance.defendHighscores[index] = prefs.getLong("defendHighscore" + index, 0);
			instance.defendHighlevelsArr[index] = prefs.getInt("defendHighlevel" + index, 0);
			instance.defendHighwinsArr[index] = prefs.getInt("defendHighwin" + index, 0);
			instance.defendGamesPlayedArr[index] = prefs.getInt("defendGamesPlayed" + index, 0);
			instance.defendLastscores[index] = prefs.getLong("defendLastscore" + index, 0);
			instance.defendLastlevelsArr[index] = prefs.getInt("defendLastlevel" + index, 0);
		}

		// isGooglePlayServicesAvailable returns 0 when the services can be used; any other result
		// turns the googlePlay setting off. The same check runs again after
		// PlayGamesHelper.onStop.
		if (state != null) {
			if (
				active.googlePlay == 1 &&
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != 0
			) {
				active.googlePlay = 0;
			}

			if (FeatureFlags.isGamesEnabled()) {
				PlayGamesHelper.instance.onStop();
			}

			if (
				active.googlePlay == 1 &&
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != 0
			) {
				active.googlePlay = 0;
			}
		}
	}

	/**
	 * Copies the current round's best and last results from GameState into the slot chosen by the
	 * same mapping as loadBest. The main slot's high score and level are overwritten, not
	 * compared, so GameState must already hold the best values.
	 */
	void saveResult() {
		int offset = -1;
		// sub mode 1 also updates the shared slot 1
		int offsetLegacy = -1;

		if (state.gameMode == 1) {
			offset = 0;
			offsetLegacy = 1;
		}
		if (state.gameMode == 2) {
			offset = 1;
		}
		if (state.gameMode == 3) {
			offset = 5;
		}
		if (state.gameMode == 4) {
			if (state.matchLimitType == 1) {
				offset = 10;
			}
			if (state.matchLimitType == 2) {
				offset = 11;
			}
			if (state.matchLimitType == 3) {
				offset = 12;
			}
			if (state.matchLimitType == 4) {
				offset = 13;
			}
		}

		// With no matching slot only highScore is reset; highLevel is kept and nothing is stored.
		if (offset == -1) {
			state.highScore = 0;
			return;
		}
		
		if (state.selectedSide == 1) {
			instance.attackHighscores[offset] = state.highScore; 
			instance.attackHighlevelsArr[offset] = state.highLevel;
			instance.attackLastscores[offset] = state.score; 
			instance.attackLastlevelsArr[offset] = state.currentWave;
			
			if (offsetLegacy != -1) {
				// Slot 1 keeps the larger value: with highScore 500 and slot 1 holding 800, slot 0
				// gets 500 while slot 1 stays 800. Slot 1 is also the gameMode 2 slot.
				if (instance.attackHighscores[offsetLegacy] < state.highScore) {
					instance.attackHighscores[offsetLegacy] = state.highScore; 
				}
				if (instance.attackHighlevelsArr[offsetLegacy] < state.highLevel) {
					instance.attackHighlevelsArr[offsetLegacy] = state.highLevel;
				}
				
				instance.attackLastscores[offsetLegacy] = state.score; 
				instance.attackLastlevelsArr[offsetLegacy] = state.currentWave;
			}
			// Returning here leaves the defend tables untouched for side 1; every other side falls
			// through to them.
			return;
		}
		
		instance.defendHighscores[offset] = state.highScore; 
		instance.defendHighlevelsArr[offset] = state.highLevel;
		instance.defendLastscores[offset] = state.score; 
		instance.defendLastlevelsArr[offset] = state.currentWave;
			
		// The same larger-value rule for slot 1 applies as on the attack side.
		if (offsetLegacy != -1) {
			if (instance.defendHighscores[offsetLegacy] < state.highScore) {
				instance.defendHighscores[offsetLegacy] = state.highScore; 
			}
			if (instance.defendHighlevelsArr[offsetLegacy] < state.highLevel) {
				instance.defendHighlevelsArr[offsetLegacy] = state.highLevel;
			}
			
			instance.defendLastscores[offsetLegacy] = state.score; 
			instance.defendLastlevelsArr[offsetLegacy] = state.currentWave;
		}
	}

	/**
	 * Submits scores through PlayGamesHelper when games are enabled, then writes all settings and
	 * tables with the prefs stored by load, so load must have run on this object first.
	 */
	public void save(GameState state) {
		if (FeatureFlags.isGamesEnabled()) {
			PlayGamesHelper.instance.submitScores(state);
		}

		SharedPreferences.Editor prefsEdit = prefs.edit();
		
		// Marks the data as saved, so the next load skips the first-run defaults and sets
		// eeaRequired false.
		prefsEdit.putInt("save-ver2", 2);

		// These keys pair with load(): selectedSide is stored as "mode" and modeSlide as
		// "subMode".
		prefsEdit.putInt("mode", state.selectedSide);
		prefsEdit.putInt("subMode", (int)state.modeSlide);

		prefsEdit.putInt("style", instance.style);
		prefsEdit.putInt("sfx", instance.sfx);
		prefsEdit.putInt("music", instance.music);
		prefsEdit.putInt("guide", instance.guide);
		
		prefsEdit.putInt("colorMark", instance.colorMark);
		prefsEdit.putInt("gameCenter", instance.gameCenter);
		prefsEdit.putInt("gameCircle", instance.gameCircle);
		prefsEdit.putInt("googlePlay", instance.googlePlay);
		prefsEdit.putInt("musicVolume", instance.musicVolume);
		prefsEdit.putInt("sfxVolume", instance.sfxVolume);
		
		// load sets eeaRequired from the save version, not from this key.
		prefsEdit.putBoolean("eeae", active.eeaRequired);
		prefsEdit.putBoolean("eea", active.eeaAccepted);
		prefsEdit.putString("eeaCS", active.eeaCountry);
		
		prefsEdit.putInt("adModes", active.adModes);
		prefsEdit.putInt("interModes", active.interModes);
		prefsEdit.putInt("adPhone", instance.adPhone);
		prefsEdit.putInt("adPad", instance.adPad);
		prefsEdit.putInt("adSantos", instance.adSantos);
		
		prefsEdit.putBoolean("adOn", instance.adOn);
		prefsEdit.putBoolean("adSmart", instance.adSmart);
		prefsEdit.putInt("adKind", instance.adKind);
		
		prefsEdit.putInt("adKindInit", instance.adKindInit);
		prefsEdit.putInt("adForceZero", instance.adForceZero);
		
		// Writes every slot 0 to 19 under the keys load reads.
		for (int index = 0; index < 20; index++) {
			prefsEdit.putLong("attackHighscore" + index, instance.attackHighscores[index]);
	        prefsEdit.putInt("attackHighlevel" + index, instance.attackHighlevelsArr[index]);
	        prefsEdit.putInt("attackHighwin" + index, instance.attackHighwinsArr[index]);
	        prefsEdit.putInt("attackGamesPlayed" + index, instance.attackGamesPlayedArr[index]);
	        prefsEdit.putLong("attackLastscore" + index, instance.attackLastscores[index]);
	        prefsEdit.putInt("attackLastlevel" + index, instance.attackLastlevelsArr[index]);
	        
	        prefsEdit.putLong("defendHighscore" + index, instance.defendHighscores[index]);
	        prefsEdit.putInt("defendHighlevel" + index, instance.defendHighlevelsArr[index]);
	        prefsEdit.putInt("defendHighwin" + index, instance.defendHighwinsArr[index]);
	        prefsEdit.putInt("defendGamesPlayed" + index, instance.defendGamesPlayedArr[index]);
	        prefsEdit.putLong("defendLastscore" + index, instance.defendLastscores[index]);
	        prefsEdit.putInt("defendLastlevel" + index, instance.defendLastlevelsArr[index]);
		}
        
        prefsEdit.putInt("colorBallMap1", instance.colorBallMap[1]);
        prefsEdit.putInt("colorBallMap2", instance.colorBallMap[2]);
        prefsEdit.putInt("colorBallMap3", instance.colorBallMap[3]);
        prefsEdit.putInt("colorBallMap4", instance.colorBallMap[4]);
        prefsEdit.putInt("colorBallMap5", instance.colorBallMap[5]);
        prefsEdit.putInt("colorBallMap6", instance.colorBallMap[6]);
        prefsEdit.putInt("colorBallMap7", instance.colorBallMap[7]);
        
        prefsEdit.apply();
	}
}
