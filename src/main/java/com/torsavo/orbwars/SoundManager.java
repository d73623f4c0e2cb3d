/*
 * Plays short effects through a SoundPool and looping music through one MediaPlayer per key. init
 * must run before any other call: it creates the pool and maps, registers the load listener, and
 * starts a thread that loads effects under keys 1 to 3. The listener sets one loadedMask bit per
 * loaded key, and playSound skips any key whose bit is still clear. Only one music track is
 * current at a time, and autoPause and autoResume act on both the pool and that track.
 */
package com.torsavo.orbwars;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public final class SoundManager {

	private SoundPool soundPool;
	/**
	 * soundIds maps a key to its pool sample id. streamIds maps that sample id back to the key for
	 * the load listener.
	 */
	private HashMap<Integer, Integer> soundIds, streamIds;
	private HashMap<Integer, MediaPlayer> musicPlayers;
	/**
	 * Key of the current music track, 0 when none. So playMusic with key 0 returns at once while
	 * nothing is playing.
	 */
	private int currentMusicId = 0;
	private Context context;
	private AudioManager audioManager;
	
	/**
	 * Bit k is set once the effect with key k has loaded. Java shift distances wrap modulo 32, so
	 * key 33 would share bit 1 with key 1.
	 */
	int loadedMask = 0;

	public SoundManager() {
	}
	
	public void autoPause() {
		Log.w("SM", "autoPause " + currentMusicId);
		soundPool.autoPause();
		if(currentMusicId != 0) {
			MediaPlayer player = musicPlayers.get(currentMusicId);
			Log.w("SM", "autoPause " + player);
			if(player != null) {
				player.pause();
			}		
		}	
	}
	
	public void autoResume() {
		Log.w("SM", "autoResume " + currentMusicId);
		soundPool.autoResume();
		if(currentMusicId != 0) {
			MediaPlayer player = musicPlayers.get(currentMusicId);
			Log.w("SM", "autoResume " + player);
			if(player != null) {
				player.start();
			}	
		}
	}
		
	public void init(Activity activity, Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		musicPlayers = new HashMap<Integer, MediaPlayer>();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);                         
		// Maps the finished sample id back to its key through streamIds. loadSound holds the lock
		// until it has stored the id, so a sample that loads at once still finds its key.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				synchronized (SoundManager.this) {
					int key = streamIds.get(sampleId);
					Log.w("SM", "onLoadComplete " + key);
					loadedMask = loadedMask | (1 << key);
				}
			}
		});
		// Loading runs off the calling thread, and playSound ignores these keys until their loads
		// complete.
		Thread loadSound = new Thread() {
			public void run() {
				Log.w("SM", "0");
				loadSound(1, R.raw.attack);
				loadSound(2, R.raw.defend);
				loadSound(3, R.raw.fire);
			}
		};
		loadSound.start();
	}

	public synchronized void loadSound(int key, int fileId) {
		Log.w("SM", "addSound " + key);
		int sampleId = soundPool.load(context, fileId, 1);
		soundIds.put(key, sampleId);
		streamIds.put(sampleId, key);
	}

	public void playSound(int key, float left, float right) {
		// Example: after keys 1 and 3 load, loadedMask is 0b1010, so playSound(2, ...) returns
		// silently until bit 2 is set.
		boolean loaded = (loadedMask & (1 << key)) != 0;
		if(!loaded) {
			return;
		}
		try {
			// The requested left and right gains are scaled by the music stream's volume fraction.
			// For example, volume 6 of 15 with left 1.0 gives 0.4.
			float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = currentVolume/maxVolume;
			int rate = 1;
			soundPool.play(soundIds.get(key), left * currentVolume, right
					* currentVolume, 1, 0, rate);
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same key again does nothing, so repeated calls never restart the track. The old player
	 * is stopped, and any earlier player for this key is released before it is recreated. If
	 * create returns null, no music plays and currentMusicId is 0.
	 */
	public void playMusic(int key, int fileId, float left, float right) {
		if (currentMusicId == key) {
			return;
		}
		if (currentMusicId != 0) {
			MediaPlayer oldPlayer = musicPlayers.get(currentMusicId);
			if (oldPlayer != null) {
				oldPlayer.stop();
			}
			currentMusicId = 0;
		}
		try {
			MediaPlayer player = musicPlayers.get(key);
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(OrbWarsGLSurfaceViewStandardActivity.instance, fileId);
			// The map keeps null when create fails, so a later call for this key finds nothing to
			// release.
			musicPlayers.put(key, player);
			if(player != null){
				currentMusicId = key;
				float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				currentVolume = currentVolume/maxVolume;
				player.setVolume(left*currentVolume, right*currentVolume);
				player.setLooping(true);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rescales the current track with the same stream-volume fraction. Any other key returns
	 * without effect.
	 */
	public void setMusicVolume(int key, int fileId, float left, float right) {
		if (currentMusicId != key) {
			return;
		}
		MediaPlayer player = musicPlayers.get(key);
		float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = currentVolume/maxVolume;
		player.setVolume(left*currentVolume, right*currentVolume);
	}	

}
