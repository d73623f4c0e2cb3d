/*
 * Holds the game's mutable state: the sprites that make up several menus, the current focus within
 * each menu, aim and drag values, score and wave counters, and per-tile counts. Four navigation
 * methods move focus between sprites. nextSelection and previousOption step down and up,
 * nextOption and previousSelection step right and left. Each menu is only navigated while its
 * state float equals exactly 1. aimAt clamps and records the aim, gameOver resets a finished
 * round, and the two tile pickers draw random tile ids weighted toward tiles that still have a
 * positive count. loadTexture uploads one bundled bitmap as a mipmapped OpenGL ES 2.0 texture.
 */
package com.torsavo.orbwars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The fields are package-private and are read and written directly by code elsewhere in the
 * package, with no locking. The only extra thread here is the ad thread started in gameOver, and
 * it touches none of these fields.
 */
public final class GameState
{
	Sprite boostButton;
	Sprite backButton;
	Sprite exitButton;
	float fadeValue;
	Sprite cancelButton;
	Sprite comboSpriteB;
	Sprite comboSpriteC;
	Sprite scoreLabel2;
	Sprite comboSpriteD;
	Sprite comboSpriteE;
	Sprite titleSprite;
	Sprite subtitleSprite;
	Sprite infoSprite;
	Sprite comboSpriteH;
	Sprite statusSprite;
	Sprite cancelButton2;
	Sprite footerSprite;
	int stageIndex;
	Sprite achievementsButton;
	Sprite bannerSpriteD;
	Sprite attackLabel;
	Sprite achievementsButton2;
	Sprite bannerSpriteG;
	Sprite bannerSpriteH;
	Sprite arrowButton;
	Sprite bannerSpriteJ;
	Sprite bannerSpriteK;
	float gameOverTimer;
	Sprite bannerSpriteL;
	long startTime;
	int frameCount;
	float settingMenuState;
	Sprite beginState;
	float graphicsFadeState;
	Sprite continueLastGameItem;
	float dragX;
	float accel;
	float dragY;
	float dialogMenuState;
	Sprite continueBestGameItem;
	boolean clearing;
	float hintMenuState;
	int levelIndex;
	long autoPlayDelay;
	Sprite overlaySprite;
	float elapsedTime;
	Sprite defaultState;
	Sprite labelBottomBar;
	Sprite healthButton;
	int mode;           // 1 = orbs
	// X, Y, angle
	float[] aimPosition;
	float[][] biomeGrid;
	float[][] cellCooldown;
	float[][] cellScale;
	float[][] biomeGrid2;
	short[] tileCounts;
	/**
	 * Navigation treats indices 0 to 15 as a 4 by 4 grid: the row is index / 4 and the column is
	 * index % 4. The array therefore needs at least 16 entries.
	 */
	Sprite[] colorSwatches;
	// Bonuses
	int[] bonusTriggered;
	Sprite activeButton;
	Sprite focusedButton;
	Sprite activeHint;
	Sprite activeDialogButton;
	Sprite activeHintAlt;
	Sprite activeSettingButton;
	int demoMode;
	boolean scrolling;
	boolean paused;
	float slowdownTimer;
	int gameVariant;
	/**
	 * Compared against 1, 2 and 3 to choose which of arrowButton, bannerSpriteK or bannerSpriteL
	 * is entered when moving vertically. With any other value, those vertical moves do nothing.
	 */
	float rememberedColumn;
	int currentWave;
	long tickCount;
	float easing;
	long autoPlayTimer;
	long score;
	long lastTick;
	int trajectoryLength;
	float aimAngle;
	List<Orb> activeOrbs;


    /**
     * Must run on the thread that owns the current GL context. Any name other than "tiles" loads
     * the text tile sheet. The new texture is left bound to GL_TEXTURE_2D when the method returns.
     */
    int loadTexture(String name) {
        int[] textureHandle = new int[1];
        // generate one texture name
        GLES20.glGenTextures(1, textureHandle, 0);
        // ...and bind it
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

        InputStream is;
        
        // Uses equals, so a null name throws NullPointerException here, before any stream is
        // opened.
        if(name.equals("tiles"))
        	is = OrbWarsGLSurfaceViewStandardActivity.appContext.getResources()
                .openRawResource(R.raw.tiles);
        else
        	is = OrbWarsGLSurfaceViewStandardActivity.appContext.getResources()
                .openRawResource(R.raw.text_tiles);
         
        Bitmap bitmap;
         
        try {
        	// If decoding throws, bitmap becomes null and the stack trace is printed. The stream
        	// is closed in every case, and a failure to close it is ignored.
        	bitmap = BitmapFactory.decodeStream(is);
         
        } catch(Exception e) {
        	bitmap = null;
        	e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch(IOException e) {
                // Ignore.
            }
        }
        
        // Use Android GLUtils to specify a two-dimensional texture image from our bitmap 
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
         
        // Linear filtering with mipmaps
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
    			GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
    	GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
    			GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    	
    	// Repeat the texture in the x and y axis
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
    	// In OpenGL ES 2.0, REPEAT wrapping and glGenerateMipmap both require a bitmap with
    	// power-of-two width and height.
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
    	
    	// Must come after texImage2D, because mipmaps are built from the level 0 image that is
    	// currently uploaded.
    	GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
         
    	return textureHandle[0];
	}

	void applyCameraZoom(int x, int y)
	{
		GameSettings settings = GameSettings.instance;
		// musicVolume is treated as a percentage and passed twice. For example, 80 becomes 0.8f
		// for both volume arguments.
		OrbWarsGLSurfaceViewStandardActivity.loader.playMusic(x, y,
				settings.musicVolume / 100f, settings.musicVolume / 100f);
	}

	public void nextSelection()
	{
		GameSettings.tutorialDone = true;

        // On the first press with nothing focused, focus becomes defaultState and then, in the
        // same call, falls through to labelBottomBar. So the first downward press lands one row
        // below defaultState.
        if (easing == 1) {
			if (activeButton == null) {
				activeButton = defaultState;
				activeSettingButton = continueLastGameItem;
			}

            // From attackLabel or bannerSpriteG, the column remembered in rememberedColumn picks
            // the target in the next row.
            if (activeButton == attackLabel && rememberedColumn == 1) {
				activeButton = arrowButton;
			} else if (activeButton == attackLabel && rememberedColumn == 2) {
				activeButton = bannerSpriteK;
			} else if (activeButton == attackLabel && rememberedColumn == 3) {
				activeButton = bannerSpriteL;
			} else if (activeButton == bannerSpriteG && rememberedColumn == 1) {
				activeButton = arrowButton;
			} else if (activeButton == bannerSpriteG && rememberedColumn == 2) {
				activeButton = bannerSpriteK;
			} else if (activeButton == bannerSpriteG && rememberedColumn == 3) {
				activeButton = bannerSpriteL;
			} else if (activeButton == arrowButton) {
				activeButton = defaultState;
			} else if (activeButton == bannerSpriteK) {
				activeButton = defaultState;
			} else if (activeButton == bannerSpriteL) {
				activeButton = defaultState;
			}else if (activeButton == defaultState) {
				activeButton = labelBottomBar;
			}else if (activeButton == labelBottomBar) {
				activeButton = healthButton;
			}
        }

        if (graphicsFadeState == 1 &&
                focusedButton == cancelButton) {
			focusedButton = comboSpriteB;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteB) {
			focusedButton = comboSpriteC;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteC) {
			focusedButton = comboSpriteD;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteD) {
			focusedButton = comboSpriteE;
		}

        // Moves one row down the 4 by 4 swatch grid (index i goes to i + 4). Example: from swatch
        // 6 to swatch 10. From the bottom row (12 to 15), focus leaves the grid.
        if (accel == 1) {
			if (activeHint == colorSwatches[0]) {
				activeHint = colorSwatches[4];
			} else if (activeHint == colorSwatches[1]) {
				activeHint = colorSwatches[5];
			} else if (activeHint == colorSwatches[2]) {
				activeHint = colorSwatches[6];
			} else if (activeHint == colorSwatches[3]) {
				activeHint = colorSwatches[7];
			} else if (activeHint == colorSwatches[4]) {
				activeHint = colorSwatches[8];
			} else if (activeHint == colorSwatches[5]) {
				activeHint = colorSwatches[9];
			} else if (activeHint == colorSwatches[6]) {
				activeHint = colorSwatches[10];
			} else if (activeHint == colorSwatches[7]) {
				activeHint = colorSwatches[11];
			} else if (activeHint == colorSwatches[8]) {
				activeHint = colorSwatches[12];
			} else if (activeHint == colorSwatches[9]) {
				activeHint = colorSwatches[13];
			} else if (activeHint == colorSwatches[10]) {
				activeHint = colorSwatches[14];
			} else if (activeHint == colorSwatches[11]) {
				activeHint = colorSwatches[15];
			} else if (activeHint == colorSwatches[12] || activeHint == colorSwatches[13] ||
                    activeHint == colorSwatches[14] || activeHint == colorSwatches[15]) {
				// Counts the non-zero entries of bonusTriggered from index 1 to 15. Exactly 7
				// selects comboSpriteH, and any other count selects cancelButton2.
				int total = 0;
				for (int i = 1; i < 16; i++) {
					if (bonusTriggered[i] != 0)
						total++;
				}
				if (total == 7)
					activeHint = comboSpriteH;
				else
					activeHint = cancelButton2;
			}
        }

        if (dialogMenuState == 1) {
			// The null checks stop a null activeDialogButton from matching an absent button.
			if (bannerSpriteD != null &&
                    activeDialogButton == bannerSpriteD) {
				activeDialogButton = achievementsButton2;
			} else if (achievementsButton != null &&
                    activeDialogButton == achievementsButton) {
				activeDialogButton = achievementsButton2;
			}
		}

        if (hintMenuState == 1 && activeHintAlt == bannerSpriteH) {
			activeHintAlt = bannerSpriteJ;
		}

        if (settingMenuState == 1) {
			if (activeSettingButton == beginState) {
				activeSettingButton = continueLastGameItem;
			} else if (activeSettingButton == continueLastGameItem) {
				activeSettingButton = continueBestGameItem;
			}
		}
	}

	void aimAt(float x, float y)
	{
		// 888 marks "no aim"
		if (mode == 1 && aimAngle != 888) {
			// Only applies while an aim is active, meaning aimAngle is not 888. Angles above π are
			// moved to the lower bound, then anything above 1.0210176 is capped. Example: 3.2
			// becomes -1.0210176, and 2.0 becomes 1.0210176.
			if (aimAngle > 3.1415925f ||
                    aimAngle < -1.0210176f) {
				aimAngle = -1.0210176f;
			}
            if (aimAngle > 1.0210176f) {
				aimAngle = 1.0210176f;
			}
		}

		// The aim is only recorded when autoPlayTimer is 0. If aimAngle is 888 at this point, the
		// stored angle is 888 minus π/2, about 886.43.
		if (autoPlayTimer == 0) {
			aimPosition[0] = x;
			aimPosition[1] = y;
			aimPosition[2] = aimAngle - 1.5707963f;

			// The aim stays active only while clearing is true and the drag exceeds 0.01 on at
			// least one axis. Otherwise it is reset to the 888 marker.
			if (clearing == false ||
                    (Math.abs(dragX) < 0.01f && Math.abs(dragY) < 0.01f)) {
				aimAngle = 888;
			}
		}
	}

	public void previousSelection()
	{
		GameSettings.tutorialDone = true;

        // Moves left. A null focus only becomes defaultState, because no branch below matches it.
        if (easing == 1) {
			if (activeButton == null) {
				activeButton = defaultState;
				activeSettingButton = continueLastGameItem;
			}

            if (activeButton == bannerSpriteG) {
				activeButton = attackLabel;
			} else if (activeButton == bannerSpriteK) {
				activeButton = arrowButton;
			} else if (activeButton == bannerSpriteL) {
				activeButton = bannerSpriteK;
			} else if (activeButton == boostButton) {
				activeButton = healthButton;
			} else if (activeButton == backButton) {
				activeButton = boostButton;
			} else if (activeButton == exitButton) {
				activeButton = backButton;
			}
        }

        // Each call adjusts the volume behind the focused slider by 5. The caller receives the
        // current value from GameSettings, and the second argument is true.
        if (graphicsFadeState == 1) {
			if (focusedButton == comboSpriteB) {
				setMusicVolume(GameSettings.getInstance().sfxVolume-5, true);
			}
			if (focusedButton == comboSpriteD) {
				setVolume(GameSettings.getInstance().musicVolume-5, true);
			}
		}

        if (accel == 1) {
			// Moves one column left within a row of the swatch grid. Columns 0 do not move, and
			// swatch 1 is explicitly excluded, so it stays put too. cancelButton2 goes back to
			// comboSpriteH.
			if (activeHint != colorSwatches[1]) {
				if (activeHint == colorSwatches[2]) {
					activeHint = colorSwatches[1];
				} else if (activeHint == colorSwatches[3]) {
					activeHint = colorSwatches[2];
				} else if (activeHint == colorSwatches[5]) {
					activeHint = colorSwatches[4];
				} else if (activeHint == colorSwatches[6]) {
					activeHint = colorSwatches[5];
				} else if (activeHint == colorSwatches[7]) {
					activeHint = colorSwatches[6];
				} else if (activeHint == colorSwatches[9]) {
					activeHint = colorSwatches[8];
				} else if (activeHint == colorSwatches[10]) {
					activeHint = colorSwatches[9];
				} else if (activeHint == colorSwatches[11]) {
					activeHint = colorSwatches[10];
				} else if (activeHint == colorSwatches[13]) {
					activeHint = colorSwatches[12];
				} else if (activeHint == colorSwatches[14]) {
					activeHint = colorSwatches[13];
				} else if (activeHint == colorSwatches[15]) {
					activeHint = colorSwatches[14];
				} else if (activeHint == cancelButton2) {
					activeHint = comboSpriteH;
				}
			}
        }
	}

	void gameOver()
	{
		// Orbs are collected before the list is cleared. Reversing these two steps would leave
		// nothing to collect.
		collectOrbsAndAdvance();
		// Clear all balls
		activeOrbs.clear();
		nextTurn();
		aimAngle = 888;

		// currentWave is 0 while resetBoard and createLabels run, and it only becomes 1
		// afterwards.
		currentWave = 0;
		resetBoard();

		createLabels("GAME OVER", gameVariant == 3 ? "SUDDEN DEATH" : "", "");
		
		if(demoMode == 0)
		{
			// Saving happens before score is zeroed, so the save receives the final score. Demo
			// games are never saved.
			GameSettings.instance.save(this);
		}

		currentWave = 1;
		score = 0;
		scoreLabel2.text = Long.toString(score);
		gameOverTimer = 6;

		Log.d("AD", "wantInter=true");
		// Tests autoPlayTimer before it is rescheduled below, so only a game that ended with
		// autoplay off triggers the ad. The delay runs on its own thread so the caller is not
		// blocked for 2.5 seconds. Any exception from sleeping or showing the ad is only printed.
		if (autoPlayTimer == 0) {
			// Show an interstitial after a short delay
			new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						Thread.sleep(2500);
						Ads.getInstance().showInterstitial();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		// Schedules the next autoplay 100 ticks after the current tickCount, unless autoPlayDelay
		// is positive.
		if (autoPlayDelay <= 0) {
			autoPlayTimer = tickCount + 100;
		}
	}

	public void nextOption()
	{
		GameSettings.tutorialDone = true;

        // Moves right within a row: attackLabel to bannerSpriteG, arrowButton to K to L, and
        // healthButton to boost, back, then exit. The last item in each row has no branch, so it
        // stays put.
        if (easing == 1) {
			if (activeButton == null) {
				activeButton = defaultState;
				activeSettingButton = continueLastGameItem;
			}

            if (activeButton == attackLabel) {
				activeButton = bannerSpriteG;
			} else if (activeButton == arrowButton) {
				activeButton = bannerSpriteK;
			} else if (activeButton == bannerSpriteK) {
				activeButton = bannerSpriteL;
			} else if (activeButton == healthButton) {
				activeButton = boostButton;
			} else if (activeButton == boostButton) {
				activeButton = backButton;
			} else if (activeButton == backButton) {
				activeButton = exitButton;
			}
        }

        if (graphicsFadeState == 1) {
			if (focusedButton == comboSpriteB) {
				setMusicVolume(GameSettings.getInstance().sfxVolume+5, true);
			}
			if (focusedButton == comboSpriteD) {
				setVolume(GameSettings.getInstance().musicVolume+5, true);
			}
		}

        // Moves one column right (index i goes to i + 1). Column 3 has no branch and stays put,
        // and comboSpriteH moves to cancelButton2.
        if (accel == 1) {
			if (activeHint == colorSwatches[0]) {
				activeHint = colorSwatches[1];
			} else if (activeHint == colorSwatches[1]) {
				activeHint = colorSwatches[2];
			} else if (activeHint == colorSwatches[2]) {
				activeHint = colorSwatches[3];
			} else if (activeHint == colorSwatches[4]) {
				activeHint = colorSwatches[5];
			} else if (activeHint == colorSwatches[5]) {
				activeHint = colorSwatches[6];
			} else if (activeHint == colorSwatches[6]) {
				activeHint = colorSwatches[7];
			} else if (activeHint == colorSwatches[8]) {
				activeHint = colorSwatches[9];
			} else if (activeHint == colorSwatches[9]) {
				activeHint = colorSwatches[10];
			} else if (activeHint == colorSwatches[10]) {
				activeHint = colorSwatches[11];
			} else if (activeHint == colorSwatches[12]) {
				activeHint = colorSwatches[13];
			} else if (activeHint == colorSwatches[13]) {
				activeHint = colorSwatches[14];
			} else if (activeHint == colorSwatches[14]) {
				activeHint = colorSwatches[15];
			} else if (activeHint == comboSpriteH) {
				activeHint = cancelButton2;
			}
        }
	}

	int pickRandomTile()
	{
		// Draws up to 25 candidates and returns the first whose tileCounts entry is positive.
		// Example: if getTier() is 5 and the draw is 17, then 17 % 5 = 2 and the tile is 13.
		for(int i = 0; i < 25; i++)
		{
			int tile = nextRandomC();
			tile %= getTier();
			
			tile += 11;
			
			if(tileCounts[tile] > 0)
			{
				return tile; 
			}
		}
		
		// After 25 misses, a 26th draw is returned without checking its count. With a non-negative
		// draw the id always lies in 11 to 10 + getTier(), so tileCounts must cover that range.
		int tile = nextRandomC();
		tile %= getTier();
		
		tile += 11;
		
		return tile;
	}

	public void previousOption()
	{
		GameSettings.tutorialDone = true;

        if (easing == 1) {
			if (activeButton == null) {
				activeButton = defaultState;
				activeSettingButton = continueLastGameItem;
			}

            // Moving up from the arrowButton row goes to attackLabel when mode is 1 and to
            // bannerSpriteG otherwise. This is skipped entirely when GameSettings.freeVersion is
            // set, and those buttons then stay put.
            if (!GameSettings.freeVersion && activeButton == arrowButton) {
				activeButton = mode == 1 ? attackLabel : bannerSpriteG;
			} else if (!GameSettings.freeVersion && activeButton == bannerSpriteK) {
				activeButton = mode == 1 ? attackLabel : bannerSpriteG;
			} else if (!GameSettings.freeVersion && activeButton == bannerSpriteL) {
				activeButton = mode == 1 ? attackLabel : bannerSpriteG;
			} else if (activeButton == defaultState && rememberedColumn == 1) {
				activeButton = arrowButton;
			} else if (activeButton == defaultState && rememberedColumn == 2) {
				activeButton = bannerSpriteK;
			} else if (activeButton == defaultState && rememberedColumn == 3) {
				activeButton = bannerSpriteL;
			} else if (activeButton == labelBottomBar) {
				activeButton = defaultState;
			} else if (activeButton == healthButton) {
				activeButton = labelBottomBar;
			} else if (activeButton == boostButton) {
				activeButton = labelBottomBar;
			} else if (activeButton == backButton) {
				activeButton = labelBottomBar;
			} else if (activeButton == exitButton) {
				activeButton = labelBottomBar;
			}
        }

        if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteB) {
			focusedButton = cancelButton;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteC) {
			focusedButton = comboSpriteB;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteD) {
			focusedButton = comboSpriteC;
		} else if (graphicsFadeState == 1 &&
                focusedButton == comboSpriteE) {
			focusedButton = comboSpriteD;
		}

        // Moves one row up (index i goes to i - 4), with swatch 4 also going to 1. Both
        // comboSpriteH and cancelButton2 return to swatch 12, and the top row stays put.
        if (accel == 1) {
			if (activeHint == colorSwatches[4]) {
				activeHint = colorSwatches[1];
			} else if (activeHint == colorSwatches[5]) {
				activeHint = colorSwatches[1];
			} else if (activeHint == colorSwatches[6]) {
				activeHint = colorSwatches[2];
			} else if (activeHint == colorSwatches[7]) {
				activeHint = colorSwatches[3];
			} else if (activeHint == colorSwatches[8]) {
				activeHint = colorSwatches[4];
			} else if (activeHint == colorSwatches[9]) {
				activeHint = colorSwatches[5];
			} else if (activeHint == colorSwatches[10]) {
				activeHint = colorSwatches[6];
			} else if (activeHint == colorSwatches[11]) {
				activeHint = colorSwatches[7];
			} else if (activeHint == colorSwatches[12]) {
				activeHint = colorSwatches[8];
			} else if (activeHint == colorSwatches[13]) {
				activeHint = colorSwatches[9];
			} else if (activeHint == colorSwatches[14]) {
				activeHint = colorSwatches[10];
			} else if (activeHint == colorSwatches[15]) {
				activeHint = colorSwatches[11];
			} else if (activeHint == comboSpriteH) {
				activeHint = colorSwatches[12];
			} else if (activeHint == cancelButton2) {
				activeHint = colorSwatches[12];
			}
        }

        if (dialogMenuState == 1 && activeDialogButton == achievementsButton2) {
			// If both buttons exist, achievementsButton wins because it is assigned last.
			if (bannerSpriteD != null)
				activeDialogButton = bannerSpriteD;
			if (achievementsButton != null)
				activeDialogButton = achievementsButton;
		}

        if (hintMenuState == 1 && activeHintAlt == bannerSpriteJ) {
			activeHintAlt = bannerSpriteH;
		}

        if (settingMenuState == 1) {
			if (activeSettingButton == continueLastGameItem) {
				activeSettingButton = beginState;
			} else if (activeSettingButton == continueBestGameItem) {
				activeSettingButton = continueLastGameItem;
			}
		}
	}

	int pickOtherRandomTile()
	{
		// Same draw-and-check loop as pickRandomTile, but it draws from nextRandomA2, so the two
		// pickers use separate random sources.
		for(int i = 0; i < 25; i++)
		{
			int tile = nextRandomA2();
			tile %= getTier();
			
			tile += 11;
			
			if(tileCounts[tile] > 0)
			{
				return tile; 
			}
		}
		
		// Fallback after 25 misses: returns an unchecked id in 11 to 10 + getTier(), the same
		// range as pickRandomTile.
		int tile = nextRandomA2();
		tile %= getTier();
		
		tile += 11;
		
		return tile;
	}

}
