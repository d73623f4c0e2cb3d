/*
 * Holds fixed build switches as static methods; only isGamesEnabled returns true, and the activity
 * checks it before Play Games calls. A lazily created singleton carries empty lifecycle hooks that
 * init is called on.
 */
package com.torsavo.orbwars;

public final class FeatureFlags {
	public FeatureFlags(){
		
	}
	static boolean isDebugMode() {
		return false;
	}
	static boolean isLegacyMode() {
		return false;
	}
	static boolean isGamesEnabled() {
		return true;
	}
	static boolean isTestMode() {
		return false;
	}
	static boolean isPreview(){
		return false;
	}


	static FeatureFlags instance;
	public static FeatureFlags getInstance() {
		if(instance==null){
			instance = new FeatureFlags();
		}
	    return instance;
	}

	void init(){}
	void onPause(){

	}
	void onResume(){

	}
	void onDestroy(){}
	void onTick(long totalTicks){}
	void onRestart(){}
	void refresh(){}
	void onFrame(){

	}
	void onTouch(float x,float y, float pressure, long timeElapsed){

	}
}
