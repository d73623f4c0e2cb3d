/*
 * Wraps a GoogleApiClient for Play Games sign-in and leaderboards, kept in a static singleton that
 * the activity creates in onCreate. initialize builds a client only when googlePlay is 1 in the
 * settings, and onStart connects it if it is idle. connectWithOptions reconnects or rebuilds the
 * client on demand, for example after the enable dialog. showLeaderboards and submitScores pick
 * among six leaderboard groups from the board's mode (1 or 2) and activeGameMode (1 to 3), and act
 * only when the client is connected and scoreChanged is set. The helper is its own connection
 * callback, so connect results come back to onConnected, onConnectionFailed and
 * onConnectionSuspended.
 */
package com.torsavo.orbwars;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class PlayGamesHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Null until initialize runs with googlePlay 1 or connectWithOptions runs. signOut sets it
	 * back to null after disconnecting.
	 */
	GoogleApiClient client = null;
	static PlayGamesHelper instance;

	/**
	 * Set by initialize. connectWithOptions builds new clients from it, so initialize must run
	 * before any connect request.
	 */
	Activity activity;

	private boolean signInInProgress = false;
	/**
	 * Starts true. The first connection failure outside a sign-in in progress clears it.
	 */
	private boolean autoSignIn = true;
	private boolean signInRequested = false;
	/**
	 * These four options are stored by connectWithOptions and passed back to it by
	 * showLeaderboards when that method has to reconnect.
	 */
	private boolean keepAlive = false;
	private boolean showSignInUi = false;
	private boolean forceSignIn = false;
	private boolean silentMode = false;

	/**
	 * Replaces any earlier instance, together with its client and flags.
	 */
	static public void create(){
		instance = new PlayGamesHelper();
	}

	public void initialize(Activity activity) {
		this.activity = activity;
		Log.w("googlePlay",""+GameSettings.instance.googlePlay);
		if(GameSettings.instance.googlePlay==1){

			client = new GoogleApiClient.Builder(activity)
					.addApi(Games.API)
					.addScope(Games.SCOPE_GAMES)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}

	}
	public void onStart(Activity activity){
		 // Connects only when the settings exist, googlePlay is 1 and a client was built. A client
		 // that is already connected or connecting is left alone.
		 if(GameSettings.instance!=null && GameSettings.instance.googlePlay==1){
			if(client!=null){
				if( !client.isConnected() && !client.isConnecting() ){
					client.connect();
				}
			}
		}
	}
	public boolean isEnabled(){
		return true;
	}

	/**
	 * When not connected, this starts a connection with the last used options and returns without
	 * opening anything. Once connected, it opens the leaderboard matching mode 1 or 2 and
	 * activeGameMode 1, 2 or 3, and only when scoreChanged is set.
	 */
	public void showLeaderboards(GameState state){
		if(client==null || !client.isConnected()){
			connectWithOptions(keepAlive,showSignInUi,forceSignIn,silentMode);
			return;
		}

		Resources resources = OrbWarsGLSurfaceViewStandardActivity.instance.getResources();
		// The six checks are separate ifs, but each needs its own mode and activeGameMode pair, so
		// at most one opens a leaderboard. For example, mode 2 with activeGameMode 3 opens the
		// defend sudden-death board. Each one starts the activity with request code 1.
		if(state.mode==1 && state.activeGameMode==1 && state.scoreChanged){
			int resId = R.string.leaderboard_attack_high_score;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}
		if(state.mode==2 && state.activeGameMode==1 && state.scoreChanged){
			int resId = R.string.leaderboard_defend_high_score;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}

		if(state.mode==1 && state.activeGameMode==2 && state.scoreChanged){
			int resId = R.string.leaderboard_attack_high_score_onward;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}
		if(state.mode==2 && state.activeGameMode==2 && state.scoreChanged){
			int resId = R.string.leaderboard_defend_high_score_onward;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}

		if(state.mode==1 && state.activeGameMode==3 && state.scoreChanged){
			int resId = R.string.leaderboard_attack_high_score_sudden_death;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}
		if(state.mode==2 && state.activeGameMode==3 && state.scoreChanged){
			int resId = R.string.leaderboard_defend_high_score_sudden_death;
			String leaderboardId = resources.getString(resId);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 1);
		}

	}
	public void onPause(Activity activity){

	}
	public void onResume(Activity activity){

	}
	/**
	 * Empty hook that onConnected calls.
	 */
	public void onSignedIn(){}
    public void onRestart(Activity activity){

    }
	public void onDestroy(Activity activity){
		// Destroy signs out, which drops a connected or connecting client.
		signOut();
	}
	public void onStop(){
	}
	public void enableSignIn(Activity activity){
		// Connects with every option false. The activity argument is not used; a new client is
		// built from the stored activity.
		connectWithOptions(false,false,false,false);
	}
	/**
	 * Does nothing unless connected. For the matching mode and activeGameMode pair, it submits the
	 * score to one leaderboard and currentWave to another. Those values come from
	 * OrbWarsRenderer.instance.game, while state only chooses the leaderboards and gates on
	 * scoreChanged. For example, mode 1 with activeGameMode 2 sends the score to the attack onward
	 * high-score board and the wave to the attack onward high-level board.
	 */
	public void submitScores(GameState state){
		if(client!=null && client.isConnected()){
			Resources resources = OrbWarsGLSurfaceViewStandardActivity.instance.getResources();
			if(state.mode==1 && state.activeGameMode==1 && state.scoreChanged){
				int resId = R.string.leaderboard_attack_high_score;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_attack_high_level;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);
			}
			if(state.mode==2 && state.activeGameMode==1 && state.scoreChanged){
				int resId = R.string.leaderboard_defend_high_score;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_defend_high_level;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);

			}

			if(state.mode==1 && state.activeGameMode==2 && state.scoreChanged){
				int resId = R.string.leaderboard_attack_high_score_onward;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_attack_high_level_onward;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);
			}
			if(state.mode==2 && state.activeGameMode==2 && state.scoreChanged){
				int resId = R.string.leaderboard_defend_high_score_onward;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_defend_high_level_onward;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);
			}
			if(state.mode==1 && state.activeGameMode==3 && state.scoreChanged){
				int resId = R.string.leaderboard_attack_high_score_sudden_death;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_attack_high_level_sudden_death;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);
			}
			if(state.mode==2 && state.activeGameMode==3 && state.scoreChanged){
				int resId = R.string.leaderboard_defend_high_score_sudden_death;
				String leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.score);
				resId = R.string.leaderboard_defend_high_level_sudden_death;
				leaderboardId = resources.getString(resId);
				Games.Leaderboards.submitScore(client,leaderboardId,OrbWarsRenderer.instance.game.currentWave);
			}
		}

	}
	/**
	 * Records the options and marks sign-in as requested. An existing idle client is connected.
	 * When the client is null, connected or connecting, the old one is disconnected and a new
	 * client is built and connected.
	 */
	public void connectWithOptions(boolean keepAlive, boolean showSignInUi , boolean forceSignIn , boolean silentMode) {
		this.keepAlive = keepAlive;
		this.showSignInUi = showSignInUi;
		this.forceSignIn = forceSignIn;
		this.silentMode = silentMode;
		signInRequested = true;
		// Exceptions from disconnecting, building or connecting are printed and swallowed, so
		// callers never see a failure here.
		try{
				if(client!=null && !client.isConnected() && !client.isConnecting()){
					client.connect();
				}
				else{
					if(client!=null){
						client.disconnect();
					}
					// Built the same way as in initialize, with the Games API and scope and this
					// helper as both callbacks.
					client = new GoogleApiClient.Builder(activity)
							.addApi(Games.API)
							.addScope(Games.SCOPE_GAMES)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.build();
					client.connect();
				}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears the request flags. The client is disconnected and dropped only if it was connected or
	 * connecting, so a later request builds a new one.
	 */
	public void signOut() {
		signInRequested = false;
		signInInProgress = false;
		try{
			if(client!=null && (client.isConnected() || client.isConnecting()) ){
				// Signs out through the client before disconnecting it, because the sign-out call
				// goes through that client.
				Games.signOut(client);
				client.disconnect();
				client = null;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	      // Logs the connection and hands over to onSignedIn.
	      Log.w("GAC","Connected");
		  onSignedIn();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Returns at once while a sign-in is in progress. Otherwise, if sign-in was requested or
		// auto sign-in is still on, both flags are cleared, so later failures are only logged. The
		// result is not used for any resolution.
		Log.w("GAC","Connect Failed "+(signInInProgress)+" "+(signInRequested)+" "+( autoSignIn));

		if (signInInProgress) {
			return;
		}
		if ((signInRequested) || (autoSignIn))
		{
			autoSignIn = false;
			signInRequested = false;
			signInInProgress = true;
			signInInProgress = false;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	     // Asks the same client to connect again right away.
	     Log.w("GAC","Connect Suspended");
		 client.connect();
	}
}
