package com.torsavo.orbwars;

import android.opengl.GLES20;
import android.util.Log;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class GameState {
	static int bufferSlot;
	static FloatBuffer[] boardVertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] hudVertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] colorBuffers = new FloatBuffer[3];
	static CharBuffer[] hudIndexBuffers = new CharBuffer[3];
	static CharBuffer[] charBuffers = new CharBuffer[3];
	Sprite optionButton2;
	Sprite optionButton3;
	Sprite optionButton4;
	Sprite optionValue1;
	float nextOrbSlide;
	Sprite optionValue2;
	long lastPlaceTick;
	Sprite optionValue3;
	Sprite optionValue4;
	GameState linkedBoard;
	Sprite settingsButton1;
	Sprite colorHint;
	Sprite settingsButton2;
	Sprite scoreTitleLabel;
	Sprite settingsButton3;
	Sprite scoreLabel;
	Sprite settingsButton4;
	Sprite highscoreTitleLabel;
	Sprite settingsButton5;
	Sprite highscoreLabel;
	Sprite comboSpriteD;
	Sprite bannerLine1;
	Sprite comboSpriteE;
	Sprite bannerLine2;
	Sprite bannerLine3;
	Sprite comboSpriteH;
	Sprite titleLabel;
	Sprite comboSpriteF;
	Sprite titleLabelFull;
	Sprite extraButton1;
	int coreCount;
	Sprite premiumLabelA;
	Sprite extraButton2;
	Sprite premiumLabelB;
	Sprite extraButton3;
	Sprite premiumButtonA;
	Sprite extraButton4;
	Sprite premiumButtonB;
	Sprite pairButtonA;
	Sprite modeButton1;
	Sprite pairButtonB;
	Sprite modeButton2;
	long introTick;
	float fadeDelay;
	Sprite modeButton3;
	Sprite modeButton3Label;
	long matchStartTick;
	Sprite modeButton4;
	int roundIndex;
	float baseY;
	Sprite newGameItem;
	float dialogTimer;
	Sprite newGameLevel;
	int challengeType;
	float graphicsFadeState;
	Sprite continueLastGameItem;
	int meterTargetA;
	float dragDeltaX;
	float accel;
	Sprite continueLastGameLevel;
	int enemyCount;
	float dragDeltaY;
	float extrasFade;
	Sprite continueBestGameItem;
	int meterTargetC;
	boolean dragging;
	float zoomFadeState;
	Sprite continueBestGameLevel;
	int columnIndex;
	int continueChoice;
	Sprite gameCenterHeader;
	float meterFrame;
	long replaySyncTick;
	long replayStartTick;
	Sprite gameCenterDesc;
	float fadeSpeed;
	boolean restartRequested;
	Sprite gameCircleHeader;
	float meterC;
	long aimStartTick;
	boolean replayRequested;
	Sprite gameCircleDesc;
	float meterD;
	long clearTick;
	boolean newGameRequested;
	Sprite googlePlayHeader;
	int boardVertexBufferId;
	Sprite bannerButton;
	int aimVertexBufferId;
	Sprite meterSpriteG;
	List<Object> replayQueue;
	int boardVertexBufferId2;
	Sprite listItemButton;
	int beamVertexBufferId;
	Sprite endurance3Item;
	int planetIndexCount;
	int backgroundIndexVbo;
	Sprite endurance3Desc;
	int aimIndexCount;
	int fontBufferId;
	Sprite endurance5Item;
	int pageIndex;
	boolean boardSettled;
	int beamIndexVbo;
	Sprite dragButton;
	int beamIndexCount;
	boolean scoreChanged;
	Sprite quick3Item;
	int backgroundIndexCount;
	Sprite quick3Desc;
	Sprite confirmDialogButton;
	Sprite hintButton;
	Sprite startButton;
	Sprite startButtonAlt;
	Sprite optionButton1;
	int activeBoardMode;
	// x, y and angle of the next shot; -999 in the first slot means none
	float[] pendingShot;
	float[] particleX;
	float[] particleY;
	float[] particleTrail;
	float[] particleSpeed;
	float[] particleAngle;
	float[] particleFade;
	char[][] tiles;
	float[][] tileX;
	float[][] tileY;
	float[][] tileAngle;
	float[][] tileRadius;
	float[][] tileWobbleAngle;
	float[][] tileWobble;
	float[][] tileHitTimer;
	float[][] tileScale;
	short[] tileCounts;
	int aimTileX;
	int aimTileY;
	char[][] clearedMask;
	char[][] flashTimers;
	Sprite[] numberSprites;
	float[] vertexData;
	float[] pieceVertexData;
	char[] indexBuffer;
	char[] indexBuffer2;
	float[] orbShineUvsAlt;
	float[] orbShineUvs;
	float[] flashUvs;
	float[] glowUvs;
	float[] aimUvs;
	float[] barUvs;
	float[][] orbUvsAlt;
	float[][] orbUvs;
	int[] slotFlags;
	Sprite focusedMenuButton;
	Sprite focusedSettingsButton;
	Sprite focusedComboButton;
	Sprite focusedExtraButton;
	Sprite focusedPairButton;
	Sprite activeSettingButton;
	long soundTick;
	int demoMode;
	int missedCount;
	boolean running;
	boolean ready;
	int pendingIncoming;
	float boardAlpha;
	int activeGameMode;
	int selectedBoardMode;
	int gameMode;
	float boardModeSlide;
	float gameModeSlide;
	int level;
	long tick;
	float titleFade;
	float easing;
	long playStartTick;
	long score;
	long highScore;
	int streak;
	float clearSumX;
	float clearSumY;
	int clearCount;
	int clearPoints;
	float spin;
	float rotation;
	// 888 means no aim
	float aimAngle;
	float orbSize;
	float screenTop;
	float boardTop;
	float layoutOffset;
	float boundX;
	float boundY;
	float tilt;
	public float contentTop;
	List<OrbRecord> flyingOrbs;
	List<OrbRecord> queuedOrbs;
	Map<String, Float> tickMarkers;
	List<OrbRecord> clearedOrbs;
	List<Sprite> floaters;

	public void updateAndDraw(final GL10 gl, final OrbWarsRenderer renderer) {
		final boolean freeVersion = GameSettings.freeVersion;
		final GameSettings settings = GameSettings.instance;
		// a running replay waits until the moves ahead are known
		if (replayStartTick > 0L && tick + 60L > replaySyncTick) {
			return;
		}
		updateInput();
		tick += 1L;
		clearSumX = 0.0F;
		clearSumY = 0.0F;
		clearPoints = 0;
		clearCount = 0;
		ReplayRecorder recorder = ReplayRecorder.getInstance();
		String tickKey = Long.toString(tick);
		tickMarkers.remove(tickKey);

		float spinBefore = spin;
		if (spinBefore > 0.0F) {
			float step = 0.06F * spinBefore;
			if (step > 0.05F) {
				step = 0.05F;
			}
			rotation += step;
			if ((spin = spinBefore - step) < 0.0F) {
				spin = 0.0F;
			}
		}
		float spinAfter = spin;
		if (spinAfter < 0.0F) {
			float step = 0.06F * spinAfter;
			if (step < -0.05F) {
				step = -0.05F;
			}
			rotation += step;
			if ((spin = spinAfter - step) > 0.0F) {
				spin = 0.0F;
			}
		}
		if (activeGameMode == 4) {
			if (challengeType == 3 || challengeType == 4) {
				checkTimeLimit();
			}
		}
		if (soundTick == tick) {
			soundTick = 0L;
			SoundPlayer sounds = OrbWarsGLSurfaceViewStandardActivity.soundPlayer;
			int volume = settings.soundVolume;
			sounds.play(3, volume / 100.0F, volume / 100.0F);
		}

		if (newGameRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			int boardMode = activeBoardMode = selectedBoardMode;
			int mode = activeGameMode = gameMode;
			pendingIncoming = 0;
			newGameRequested = false;
			playStartTick = 0L;
			restartRequested = false;
			scoreChanged = false;
			if (mode != 2) {
				level = 0;
				score = 0L;
			} else {
				int resumeLevel;
				long resumeScore;
				int choice = continueChoice;
				if (boardMode == 1) {
					if (choice == 1) {
						level = 0;
						score = 0L;
					}
					if (choice == 2) {
						resumeLevel = settings.defendLastLevels[1];
						resumeScore = settings.defendLastScores[1];
					} else {
						resumeScore = 0L;
						resumeLevel = 0;
					}
					if (choice == 3) {
						resumeLevel = settings.defendBestLevels[1];
						resumeScore = settings.defendBestScores[1];
					}
				} else {
					if (choice == 1) {
						level = 0;
						score = 0L;
					}
					if (choice == 2) {
						resumeLevel = settings.attackLastLevels[1];
						resumeScore = settings.attackLastScores[1];
					} else {
						resumeScore = 0L;
						resumeLevel = 0;
					}
					if (choice == 3) {
						resumeLevel = settings.attackBestLevels[1];
						resumeScore = settings.attackBestScores[1];
					}
				}
				score = resumeScore;
				level = resumeLevel;
				showBanner("ONWARD", "LEVEL " + level, score + " POINTS");
				if (level >= 1) {
					level = level - 1;
				}
			}
			scoreLabel.text = Long.toString(score);
			startLevel();
			if (demoMode == 0) {
				saveState();
			}
		}
		if (restartRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			activeBoardMode = selectedBoardMode;
			activeGameMode = gameMode;
			restartRequested = false;
			playStartTick = tick + 100L;
			level = 0;
			score = 0L;
			scoreLabel.text = Long.toString(0L);
			pendingIncoming = 0;
			startLevel();
			if (demoMode == 0) {
				saveState();
			}
		}
		if (replayRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			activeBoardMode = selectedBoardMode;
			activeGameMode = gameMode;
			replayRequested = false;
			replayStartTick = tick + 100L;
			playStartTick = 0L;
			level = 0;
			score = 0L;
			scoreLabel.text = Long.toString(0L);
			startLevel();
		}

		long startTick = playStartTick;
		if (startTick > 0L) {
			float menu = easing;
			if (menu < 1.0F) {
				if (fadeDelay > 0.0F) {
					fadeDelay = fadeDelay - 0.05F;
				} else {
					if (dialogTimer > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((baseY -= 0.05F) <= 0.0F) {
							baseY = 0.0F;
						}
						if ((dialogTimer += 0.05F) >= 1.0F) {
							dialogTimer = 1.0F;
						}
					} else if (baseY > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((baseY += 0.05F) >= 1.0F) {
							baseY = 1.0F;
						}
					} else if (graphicsFadeState > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((graphicsFadeState += 0.05F) >= 1.0F) {
							graphicsFadeState = 1.0F;
						}
					} else if (accel > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((accel += 0.05F) >= 1.0F) {
							accel = 1.0F;
						}
					} else if (extrasFade > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((extrasFade += 0.05F) >= 1.0F) {
							extrasFade = 1.0F;
						}
					} else if (zoomFadeState > 0.0F) {
						if ((easing = menu - 0.05F) <= 0.0F) {
							easing = 0.0F;
						}
						if ((zoomFadeState += 0.05F) >= 1.0F) {
							zoomFadeState = 1.0F;
						}
					} else {
						if ((titleFade += 0.05F) >= 1.0F) {
							titleFade = 1.0F;
						}
						if ((easing = menu + 0.05F) >= 1.0F) {
							easing = 1.0F;
						}
					}
					if ((boardAlpha -= 0.1F) <= 0.25F) {
						boardAlpha = 0.25F;
					}
				}
			}
		}
		if (startTick == 0L) {
			float menu = easing;
			if (menu > 0.0F) {
				if (fadeDelay > 0.0F) {
					fadeDelay = fadeDelay - 0.05F;
				} else {
					if ((titleFade -= 0.05F) <= 0.0F) {
						titleFade = 0.0F;
					}
					if ((easing = menu - 0.05F) <= 0.0F) {
						easing = 0.0F;
					}
					if ((boardAlpha += 0.1F) > 1.0F) {
						boardAlpha = 1.0F;
					}
				}
			}
		}
		if (startTick == 0L) {
			float continueFade = baseY;
			if (continueFade > 0.0F || dialogTimer > 0.0F) {
				if ((titleFade -= 0.05F) <= 0.0F) {
					titleFade = 0.0F;
				}
				if ((easing -= 0.05F) <= 0.0F) {
					easing = 0.0F;
				}
				if ((baseY = continueFade - 0.05F) <= 0.0F) {
					baseY = 0.0F;
				}
				if ((dialogTimer -= 0.05F) <= 0.0F) {
					dialogTimer = 0.0F;
				}
				if ((boardAlpha += 0.1F) > 1.0F) {
					boardAlpha = 1.0F;
				}
			}
		}

		long now = tick;
		boolean idle = now > lastPlaceTick + 100L;
		if (pendingShot[0] != -999.0F && startTick > 0L) {
			pendingShot[0] = -999.0F;
		}
		boolean autoShot;
		if (startTick > 0L && startTick < now && boardSettled && flyingOrbs.size() == 0
				&& (idle || nextRandom() % 5 == 0)) {
			float fromX = nextRandom() % 2000 / 1000.0F - 1.0F;
			float fromY = nextRandom() % 2000 / 1000.0F - 1.0F;
			pendingShot[1] = 0.0F;
			pendingShot[0] = 0.0F;
			float angle = aimAngle = (float) Math.atan2(fromY - 0.0F, 0.0F - fromX);
			pendingShot[2] = angle - 1.5707963F;
			aimAngle = 888.0F;
			playStartTick = 1L;
			if (activeBoardMode == 1) {
				pendingShot[1] = 1.16F;
				pendingShot[2] = -1.5707963F;
				pendingShot[2] += (nextRandom() % 1000 / 1000.0F - 0.5F) * 3.1415925F / 3.0F;
			}
			autoShot = true;
		} else {
			autoShot = false;
		}
		// replay entries come in fours: tick, x, y, angle
		if (replayStartTick > 0L && pendingShot[0] == -999.0F && replayQueue.size() > 0
				&& ((Long) replayQueue.get(0)).longValue() == tick) {
			pendingShot[0] = (Float) replayQueue.get(1);
			pendingShot[1] = (Float) replayQueue.get(2);
			pendingShot[2] = (Float) replayQueue.get(3);
			replayQueue.remove(0);
			replayQueue.remove(0);
			replayQueue.remove(0);
			replayQueue.remove(0);
		}
		if (pendingShot[0] != -999.0F) {
			if (!autoShot && replayStartTick == 0L) {
				recorder.recordShot(pendingShot[0], pendingShot[1], pendingShot[2], tick);
			}
			if (flyingOrbs.size() == 0 && queuedOrbs.size() > 0) {
				for (int row = 0; row < 35; row++) {
					for (int col = 0; col < 35; col++) {
						if (tiles[row][col] == '\u0001') {
							Log.w("OW", "Clean up leftover 1s");
							tiles[row][col] = '\0';
						}
					}
				}
				OrbRecord next = queuedOrbs.get(0);
				if (playStartTick > 0L) {
					int[] hits = new int[8];
					traceShot(pendingShot[0], pendingShot[1], pendingShot[2], next.tier, true, hits);
					int hitCount = hits[0];
					if (idle || hitCount > 1) {
						traceShot(pendingShot[0], pendingShot[1], pendingShot[2], next.tier, false, hits);
						queuedOrbs.remove(0);
						lastPlaceTick = tick;
						flyingOrbs.get(0);
					}
				} else {
					int[] hits = new int[8];
					traceShot(pendingShot[0], pendingShot[1], pendingShot[2], next.tier, false, hits);
					queuedOrbs.remove(0);
				}
			}
			pendingShot[0] = -999.0F;
		}
		planetIndexCount = 0;
		if (tick == 1L) {
			startLevel();
		}
		if (replayStartTick == 0L) {
			long current = tick;
			if (current % 60L == 0L) {
				recorder.recordTick(current);
			}
		}
		boardSettled = true;
		if (clearTick > 0L) {
			boardSettled = false;
		}

		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				float angle = tileAngle[row][col];
				float radius = tileRadius[row][col];
				float scale = tileScale[row][col];
				if (scale > 1.0F) {
					scale *= 0.95F;
					if (scale < 1.0F) {
						scale = 1.0F;
					}
					tileScale[row][col] = scale;
					boardSettled = false;
				}
				if (scale < 1.0F) {
					scale *= 1.053F;
					if (scale > 1.0F) {
						scale = 1.0F;
					}
					tileScale[row][col] = scale;
					boardSettled = false;
				}
				tileX[row][col] = (float) Math.cos(rotation + angle) * radius * scale;
				tileY[row][col] = (float) Math.sin(angle + rotation) * radius * scale;
			}
		}
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				clearedMask[row][col] = '\0';
				if (tileHitTimer[row][col] > 0.0F) {
					tileHitTimer[row][col] -= 1.0F;
					tileHitTimer[row][col] -= 1.0F;
					tileHitTimer[row][col] -= 1.0F;
					tileHitTimer[row][col] = Math.max(0.0F, tileHitTimer[row][col]);
					if (tileWobble[row][col] < 10.0F) {
						tileWobble[row][col] += 1.0F;
					}
					if (tileWobble[row][col] < 10.0F) {
						tileWobble[row][col] += 1.0F;
					}
					if (tileWobble[row][col] < 10.0F) {
						tileWobble[row][col] += 1.0F;
					}
				} else {
					if (tileWobble[row][col] > 0.0F) {
						tileWobble[row][col] *= 0.925F;
						tileWobble[row][col] *= 0.925F;
						tileWobble[row][col] *= 0.925F;
						if (tileWobble[row][col] < 0.1F) {
							tileWobble[row][col] = 0.0F;
						}
					}
				}
			}
		}

		int clearedSize = clearedOrbs.size();
		for (int index = 0; index < clearedSize; index++) {
			OrbRecord orb = clearedOrbs.get(index);
			float orbX = orb.x;
			float orbY = orb.y;
			float speed = Math.abs(orbX * orbX + orbY * orbY) / 2.0F + 0.25F + nextRandom() % 500 / 1000.0F;
			float step = speed * 6.0F * 0.0035F;
			orb.x = orb.x + (float) Math.cos(orb.angle) * step;
			orb.y = orb.y + step * (float) Math.sin(orb.angle);
			if (orb.x > boundX || orb.y > boundY || orb.x < -boundX || orb.y < -boundY) {
				clearedOrbs.remove(index);
				index--;
				clearedSize--;
			}
		}

		boolean coreHit = false;
		for (int substep = 0; substep < 6; substep++) {
			for (int index = 0; index < flyingOrbs.size(); index++) {
				OrbRecord orb = flyingOrbs.get(index);
				orb.x = orb.x + (float) Math.cos(orb.angle) * 0.0055F;
				orb.y = orb.y + (float) Math.sin(orb.angle) * 0.0055F;
				if (!(orb.x > boundX) && !(orb.y > boundY) && !(orb.x < -boundX) && !(orb.y < -boundY)) {
					if (Math.abs(orb.x - orb.targetX) < 0.0001F && Math.abs(orb.y - orb.targetY) < 0.0001F) {
						int row = orb.row;
						int col = orb.column;
						int tier = orb.tier;
						tiles[row][col] = (char) tier;
						tileCounts[tier]++;
						clearedMask[row][col] = '\u0001';
						addImpact(10, orb.angle);
						spin = settleOrb(orb, spin, rotation, tick, "REAL");
						if (floodFillFrom(orb, false) >= 3) {
							markCluster(orb);
							clearCluster(orb);
							List<OrbRecord> queued = new ArrayList<>();
							queued.addAll(queuedOrbs);
							// re-roll queued colours that are no longer on the board
							for (OrbRecord waiting : queued) {
								int oldTier = waiting.tier;
								if (tileCounts[oldTier] == 0) {
									for (int attempt = 0; attempt < 50; attempt++) {
										int newTier = waiting.tier = nextRandomAlt() % orbColorCount() + 11;
										if (tileCounts[newTier] > 0) {
											break;
										}
										waiting.tier = oldTier;
									}
								}
							}
							checkBoard();
						} else if (activeBoardMode == 2) {
							int hitRow = orb.row;
							int hitCol = orb.column;
							coreHit = coreHit | (hitRow == 17 && hitCol == 17) | (hitRow == 18 && hitCol == 16)
									| (hitRow == 16 && hitCol == 16) | (hitRow == 17 && hitCol == 18)
									| (hitRow == 17 && hitCol == 16) | (hitRow == 16 && hitCol == 17)
									| (hitRow == 18 && hitCol == 17);
						}
						flyingOrbs.remove(orb);
						index--;
					}
					if (activeBoardMode == 1) {
						float orbX = orb.x;
						if (orbX < -0.95F) {
							orb.side = -1;
							float bounced = 3.1415925F - orb.angle;
							orb.angle = bounced;
							if (bounced < 0.0F) {
								orb.angle = bounced + 6.283185F;
							}
						}
						if (orbX > 0.95F) {
							orb.side = 1;
							float bounced = 3.1415925F - orb.angle;
							orb.angle = bounced;
							if (bounced < 0.0F) {
								orb.angle = bounced + 6.283185F;
							}
						}
					}
				} else {
					flyingOrbs.remove(orb);
					index--;
					if (score != 0L) {
						restartRequested = playStartTick > 0L;
						playStartTick = 0L;
						String penalty = "-" + level;
						if (level > score) {
							penalty = "-" + score;
						}
						Sprite floater = new Sprite();
						floater.interactive = false;
						floater.alignment = 0;
						floater.text = penalty;
						floater.x1 = orb.x;
						floater.y1 = orb.y;
						// pull the label inside the visible area
						while (floater.x1 >= 0.9F || floater.x1 <= -0.9F || floater.y1 >= 0.9F || floater.y1 <= -0.9F) {
							floater.x1 = floater.x1 * 0.95F;
							floater.y1 *= 0.95F;
						}
						float labelX = floater.x1;
						float labelY = floater.y1;
						floater.direction = 0.065F;
						floater.moving = true;
						floater.targetX = labelX;
						floater.targetY = labelY;
						floater.moveFlags = 4096;
						floater.red = 0.9F;
						floater.green = 0.2F;
						floater.blue = 0.2F;
						floater.glowRed = 1.0F;
						floater.glowGreen = 0.45F;
						floater.glowBlue = 0.45F;
						floater.moveFrames = 20;
						floater.fading = true;
						floater.fadeX = labelX;
						floater.fadeY = labelY;
						floater.fadeMode = 11;
						floater.fadeRed = 1.0F;
						floater.fadeGreen = 0.3F;
						floater.fadeBlue = 0.3F;
						floater.fadeGlowRed = 1.0F;
						floater.fadeGlowGreen = 0.5F;
						floater.fadeGlowBlue = 0.5F;
						floater.fadeFrames = 25;
						floater.fadeHold = 25;
						floaters.add(floater);
						missedCount++;
						long left = score -= (long) level;
						scoreChanged = true;
						if (left < 0L) {
							score = 0L;
						}
						scoreLabel.text = Long.toString(score);
					}
				}
			}
		}
		if (activeBoardMode == 1) {
			int centerRow = (int) ((float) Math.cos(rotation) * 10.0F * 1.16F) + 17;
			int centerCol = (int) ((float) Math.sin(rotation) * 10.0F * 1.16F) + 17;
			for (int row = centerRow - 2; row <= centerRow + 2; row++) {
				for (int col = centerCol - 2; col <= centerCol + 2 && !coreHit; col++) {
					if (tiles[row][col] >= '\u000b' && tiles[row][col] <= '\u0014') {
						float angle = tileAngle[row][col];
						float radius = tileRadius[row][col];
						float orbX = (float) Math.cos(rotation + angle) * radius;
						float orbY = (float) Math.sin(angle + rotation) * radius;
						float dx = orbX - 0.0F;
						float dy = orbY - 1.16F;
						coreHit = (float) Math.sqrt(dx * dx + dy * dy) < 0.2F;
					}
				}
			}
		}
		if (coreHit) {
			gameOver();
		}

		if (clearTick == tick) {
			clearTick = -1L;
			for (int row = 0; row < 35; row++) {
				for (int col = 0; col < 35; col++) {
					if (tiles[row][col] >= '\u000b' && tiles[row][col] <= '\u0014') {
						char tile = tiles[row][col];
						if (tile >= '\n' && tile <= '\u0014') {
							tileCounts[tile]--;
						}
						float angle = (float) Math.atan2(tileY[row][col], tileX[row][col]);
						OrbRecord orb = new OrbRecord();
						orb.tier = tiles[row][col];
						orb.x = tileX[row][col];
						orb.y = tileY[row][col];
						orb.angle = angle;
						clearedOrbs.add(orb);
						tiles[row][col] = '\0';
						long total = score += (long) level;
						scoreChanged = true;
						scoreLabel.text = Long.toString(total);
						clearSumX += tileX[row][col];
						clearSumY += tileY[row][col];
						clearPoints += level;
						clearCount++;
					}
				}
			}
			if (demoMode == 0 && playStartTick == 0L) {
				long current = score;
				if (current >= highScore) {
					highScore = current;
					highscoreLabel.text = Long.toString(current);
				}
				settings.save();
			}
		}
		if (clearCount != 0) {
			String points = "+" + clearPoints;
			Sprite floater = new Sprite();
			floater.interactive = false;
			floater.text = points;
			float labelX = clearSumX / clearCount;
			floater.x1 = labelX;
			float labelY = clearSumY / clearCount;
			floater.y1 = labelY;
			floater.direction = 0.065F;
			floater.moving = true;
			floater.targetX = labelX;
			floater.targetY = labelY;
			floater.moveFlags = 4096;
			floater.red = 0.5F;
			floater.green = 0.5F;
			floater.blue = 0.9F;
			floater.glowRed = 0.75F;
			floater.glowGreen = 0.75F;
			floater.glowBlue = 1.0F;
			floater.moveFrames = 20;
			floater.fading = true;
			floater.fadeX = labelX;
			floater.fadeY = labelY;
			floater.fadeMode = 11;
			floater.fadeRed = 0.9F;
			floater.fadeGreen = 0.8F;
			floater.fadeBlue = 0.8F;
			floater.fadeGlowRed = 1.0F;
			floater.fadeGlowGreen = 0.95F;
			floater.fadeGlowBlue = 0.95F;
			floater.fadeFrames = 25;
			floater.fadeHold = 25;
			floaters.add(floater);
			// cores ('d') fall once nothing touches them
			if (activeBoardMode == 1) {
				if (tiles[17][17] == 'd' && countNeighbors(tiles, 17, 17) == 0) {
					tiles[17][17] = '\0';
					coreCount--;
				}
			}
			if (activeBoardMode == 2) {
				if (tiles[17][10] == 'd' && countNeighbors(tiles, 17, 10) == 0) {
					tiles[17][10] = '\0';
					coreCount--;
				}
				if (tiles[17][24] == 'd' && countNeighbors(tiles, 17, 24) == 0) {
					tiles[17][24] = '\0';
					coreCount--;
				}
				if (tiles[10][20] == 'd' && countNeighbors(tiles, 10, 20) == 0) {
					tiles[10][20] = '\0';
					coreCount--;
				}
				if (tiles[24][20] == 'd' && countNeighbors(tiles, 24, 20) == 0) {
					tiles[24][20] = '\0';
					coreCount--;
				}
				if (tiles[10][13] == 'd' && countNeighbors(tiles, 10, 13) == 0) {
					tiles[10][13] = '\0';
					coreCount--;
				}
				if (tiles[24][13] == 'd' && countNeighbors(tiles, 24, 13) == 0) {
					tiles[24][13] = '\0';
					coreCount--;
				}
			}
		}
		if (queuedOrbs.size() == 0 && flyingOrbs.isEmpty()) {
			if (activeGameMode == 3) {
				gameOver();
			} else {
				pendingIncoming = nextRandomAlt() % 2 + 6 + level - 1 + missedCount;
				missedCount = 0;
				refillQueue();
			}
		}
		if (coreCount == 0) {
			startLevel();
			showBanner("LEVEL " + level, "x" + level + " POINTS", null);
		}
		if (pendingIncoming > 0) {
			Log.d("INC", "needIncomings " + pendingIncoming);
			if (spawnIncoming(false)) {
				pendingIncoming--;
			}
		}

		backgroundIndexCount = 0;
		if (freeVersion && activeBoardMode == 1) {
			int spawned = 0;
			for (int index = 0; index < 500; index++) {
				if (particleSpeed[index] == 0.0F) {
					if (spawned > 3) {
						continue;
					}
					spawned++;
					particleSpeed[index] = (float) Math.random() / 30.0F + 0.01F;
					particleTrail[index] = 1.5F / particleSpeed[index] + 10.0F;
					particleAngle[index] = (float) Math.random() * 2.0F * 3.1415925F;
					particleFade[index] = 1.0F;
					particleX[index] = (float) Math.cos(particleAngle[index]) * 9.0F;
					particleY[index] = (float) Math.sin(particleAngle[index]) * 9.0F;
					if (particleX[index] > -1e-05F && particleX[index] < 1e-05F) {
						particleSpeed[index] = 0.0F;
						continue;
					}
				}
				float dx = particleSpeed[index] * 1.2F * (float) Math.cos(particleAngle[index]);
				float dy = particleSpeed[index] * 1.2F * (float) Math.sin(particleAngle[index]);
				particleX[index] -= dx;
				particleY[index] -= dy;
				particleTrail[index] -= 0.2F;
				float distance = (float) Math.sqrt(particleX[index] * particleX[index] + particleY[index] * particleY[index]);
				float alpha = (distance < 2.0F ? distance / 2.0F : 1.0F) * (index % 10 / 25.0F + 0.15F);
				float trail = particleTrail[index];
				backgroundIndexCount = writeLine(pieceVertexData, backgroundIndexCount, particleX[index], particleY[index], -5.0F,
						particleX[index] + dx * trail, particleY[index] + trail * dy, -5.0F, 0.6F, 0.6F, 1.0F, 0.9F, 0.9F,
						1.0F, alpha);
				if (particleX[index] > -0.1F && particleX[index] < 0.1F) {
					if (particleY[index] > -0.1F && particleY[index] < 0.1F) {
						particleSpeed[index] = 0.0F;
					}
				}
			}
		}
		if (freeVersion && activeBoardMode == 2) {
			int spawned = 0;
			for (int index = 0; index < 500; index++) {
				if (particleSpeed[index] == 0.0F) {
					if (spawned > 3) {
						continue;
					}
					spawned++;
					particleTrail[index] = 10.0F;
					particleSpeed[index] = (float) Math.random() / 30.0F + 0.01F;
					particleAngle[index] = (float) Math.random() * 2.0F * 3.1415925F;
					particleFade[index] = 0.0F;
					particleX[index] = (float) Math.cos(particleAngle[index]) / 30.0F;
					particleY[index] = (float) Math.sin(particleAngle[index]) / 30.0F;
					if (particleX[index] > -1e-05F && particleX[index] < 1e-05F) {
						particleSpeed[index] = 0.0F;
						continue;
					}
				}
				float dx = particleSpeed[index] * 1.2F * (float) Math.cos(particleAngle[index]);
				float dy = particleSpeed[index] * 1.2F * (float) Math.sin(particleAngle[index]);
				particleX[index] += dx;
				particleY[index] += dy;
				particleTrail[index] += 0.2F;
				particleFade[index] += 0.005F;
				if (particleFade[index] > 0.5F) {
					particleFade[index] = 0.5F;
				}
				float distance = (float) Math.sqrt(particleX[index] * particleX[index] + particleY[index] * particleY[index]);
				float alpha = (distance < 2.0F ? distance / 2.0F : 1.0F) * (index % 10 / 25.0F + 0.15F);
				float trail = particleTrail[index];
				backgroundIndexCount = writeLine(pieceVertexData, backgroundIndexCount, particleX[index], particleY[index], -5.0F,
						particleX[index] + dx * trail, particleY[index] + trail * dy, -5.0F, 0.6F, 0.6F, 1.0F, 0.9F, 0.9F,
						1.0F, alpha);
				if (particleX[index] > 9.0F || particleX[index] < -9.0F || particleY[index] > 7.0F || particleY[index] < -7.0F) {
					particleSpeed[index] = 0.0F;
				}
			}
		}

		for (int index = 0; index < queuedOrbs.size(); index++) {
			OrbRecord orb = queuedOrbs.get(index);
			if (index == 0) {
				orb.y = 0.0F;
				if (nextOrbSlide < 1.0F && (nextOrbSlide += 0.2F) >= 1.0F) {
					nextOrbSlide = 1.0F;
				}
				if (flyingOrbs.size() > 0) {
					nextOrbSlide = 0.0F;
					if (!dragging || Math.abs(dragDeltaX) < 0.01F && Math.abs(dragDeltaY) < 0.01F) {
						aimAngle = 888.0F;
					}
				}
				if (nextOrbSlide >= 1.0F) {
					aimIndexCount = 0;
					copyFloats(vertexData, 0, aimUvs, 144);
					float size = orbSize;
					writeQuad(vertexData, aimIndexCount, 0.0F, 0.0F, size * 2.0F, 3.25F * size, boardAlpha);
					aimIndexCount = (aimIndexCount + 36) / 36;
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, aimVertexBufferId);
					if (boardVertexBuffers[demoMode] != null && boardVertexBuffers[demoMode].capacity() >= aimIndexCount * 144) {
						((Buffer) boardVertexBuffers[demoMode]).clear();
					} else {
						if (boardVertexBuffers[demoMode] != null) {
							((Buffer) boardVertexBuffers[demoMode]).clear();
						}
						boardVertexBuffers[demoMode] = ByteBuffer.allocateDirect(aimIndexCount * 144)
								.order(ByteOrder.nativeOrder()).asFloatBuffer();
					}
					((Buffer) boardVertexBuffers[demoMode].put(vertexData, 0, aimIndexCount * 36)).position(0);
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, aimIndexCount * 144, boardVertexBuffers[demoMode],
							GLES20.GL_DYNAMIC_DRAW);
				} else {
					if (!dragging || Math.abs(dragDeltaX) < 0.01F && Math.abs(dragDeltaY) < 0.01F) {
						aimAngle = 888.0F;
					}
					aimIndexCount = 0;
				}
			}
			float queueY;
			if (freeVersion) {
				queueY = 0.79999995F;
			} else {
				queueY = 1.16F;
			}
			int boardMode = activeBoardMode;
			float firstY;
			if (boardMode == 2 && !(nextOrbSlide < 1.0F)) {
				firstY = 0.0F;
			} else {
				firstY = queueY;
			}
			float slotX;
			if (index == 0 && boardMode != 2) {
				slotX = 0.0F;
			} else {
				float shiftedX = -0.2F + index * -0.11F;
				if (freeVersion) {
					shiftedX = shiftedX - (screenTop - boardTop) + 0.1F;
				}
				slotX = shiftedX;
			}
			if (index == 0 && boardSettled && flyingOrbs.isEmpty()) {
				float glowY = activeBoardMode == 1 ? queueY : 0.0F;
				float size = orbSize;
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, glowUvs, 0.0F, glowY, 3.25F * size,
						3.25F * size, 0.5F * boardAlpha);
			}
			float nextSlotX = (index + 1) * -0.11F + -0.2F;
			if (freeVersion) {
				nextSlotX = nextSlotX - (screenTop - boardTop) + 0.1F;
			}
			float slide = nextOrbSlide;
			float orbX = slotX * slide + (1.0F - slide) * nextSlotX;
			int tier = orb.tier;
			// orbs further back in the queue are shown neutral
			if (index >= 2) {
				tier = 10;
			}
			if (activeBoardMode == 2 && index == 1 && slide < 1.0F) {
				tier = 10;
			}
			float orbY;
			if (index == 0) {
				if (slide == 1.0F) {
					orbX = 0.0F;
				}
				orbY = firstY;
			} else {
				orbY = queueY;
			}
			if (settings.orbStyle == 1) {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvsAlt[settings.orbColors[tier - 11 + 1]],
						orbX, orbY, orbSize, orbSize, boardAlpha);
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvsAlt, orbX, orbY, orbSize, orbSize,
						boardAlpha);
			} else {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvs[settings.orbColors[tier - 11 + 1]], orbX,
						orbY, orbSize, orbSize, boardAlpha);
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvs, orbX, orbY, orbSize, orbSize,
						boardAlpha);
			}
		}

		if (renderer.layoutDirty != 0) {
			renderer.layoutDirty = 0;
			OrbWarsRenderer current = OrbWarsRenderer.instance;
			GameState board = current.gameState;
			float top = board.contentTop = 0;
			board.layoutOffset = board.boardTop * 2.0F * top / current.viewHeight;
			board.updateLayoutY();
		}
		if (activeBoardMode == 1) {
			copyFloats(vertexData, planetIndexCount, barUvs, 144);
			writeQuad(vertexData, planetIndexCount, -0.95F, 0.0F, 0.1F, 1.2F, boardAlpha);
			planetIndexCount += 36;
			float leftReach = 0.0F;
			float rightReach = 0.0F;
			for (OrbRecord orb : flyingOrbs) {
				float angle = orb.angle;
				if (angle > 0.0F) {
					orb.angle = angle - 6.283185F;
				}
				if (orb.angle > -1.5707963F) {
					rightReach = Math.max(orb.x, rightReach);
				}
				if (orb.angle < -1.5707963F) {
					leftReach = Math.max(-orb.x, leftReach);
				}
			}
			float rightWidth = 0.0F;
			for (float reach = 0.8F; reach <= rightReach; reach += 0.01F) {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, barUvs, 0.95F, 0.0F, rightWidth + 0.1F, 1.2F,
						boardAlpha);
				rightWidth += 0.0005F;
			}
			copyFloats(vertexData, planetIndexCount, barUvs, 144);
			writeQuad(vertexData, planetIndexCount, 0.95F, 0.0F, 0.1F, 1.2F, boardAlpha);
			planetIndexCount += 36;
			float leftWidth = 0.0F;
			for (float reach = 0.8F; reach <= leftReach; reach += 0.01F) {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, barUvs, -0.95F, 0.0F, leftWidth + 0.1F, 1.2F,
						boardAlpha);
				leftWidth += 0.0005F;
			}
		}

		aimTileY = -999;
		aimTileX = -999;
		if (aimAngle != 888.0F && settings.aimGuide == 1 && boardSettled && flyingOrbs.isEmpty()) {
			float angle = aimAngle;
			if (activeBoardMode == 1) {
				if (angle > 3.1415925F || angle < -1.0210176F) {
					angle = -1.0210176F;
				}
				if (angle > 1.0210176F) {
					angle = 1.0210176F;
				}
			}
			float shotAngle = angle - 1.5707963F;
			int[] hits = new int[8];
			traceShot(0.0F, 0.0F, shotAngle, 11, true, hits);
			if (hits[0] >= 1) {
				aimTileX = hits[3];
				aimTileY = hits[4];
			}
		}
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				float alpha = boardAlpha;
				int tile = tiles[row][col];
				// the tile the aim would hit blinks with the next orb
				if (aimTileX == row && aimTileY == col && !queuedOrbs.isEmpty()) {
					tile = queuedOrbs.get(0).tier;
					long elapsed = tick - aimStartTick;
					long phase = elapsed % 128L;
					float blink = elapsed % 64L / 64.0F;
					if (phase == 0L) {
						blink = 1.0F - blink;
					}
					alpha *= blink;
				}
				if (tile >= 11 && tile <= 20) {
					float orbX = tileX[row][col];
					float orbY = tileY[row][col];
					float wobble = tileWobble[row][col] / 320.0F;
					if (wobble > 0.0F) {
						double wobbleAngle = tileAngle[row][col] + tileWobbleAngle[row][col];
						orbX += (float) Math.cos(wobbleAngle) * wobble;
						orbY += wobble * (float) Math.sin(wobbleAngle);
					}
					float scale = tileScale[row][col];
					if (scale > 1.0F) {
						scale = 1.0F;
					}
					if (settings.orbStyle == 1) {
						planetIndexCount = appendTemplate(vertexData, planetIndexCount,
								orbUvsAlt[settings.orbColors[tile - 11 + 1]], orbX, orbY, scale * orbSize, scale * orbSize,
								alpha);
						planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvsAlt, orbX, orbY,
								scale * orbSize, scale * orbSize, alpha);
					} else {
						planetIndexCount = appendTemplate(vertexData, planetIndexCount,
								orbUvs[settings.orbColors[tile - 11 + 1]], orbX, orbY, scale * orbSize, scale * orbSize,
								alpha);
						planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvs, orbX, orbY,
								scale * orbSize, scale * orbSize, alpha);
					}
				}
				if (tile == 100) {
					float orbX = tileX[row][col];
					float orbY = tileY[row][col];
					copyFloats(vertexData, planetIndexCount, flashUvs, 144);
					float size = orbSize;
					writeQuad(vertexData, planetIndexCount, orbX, orbY, size, size, boardAlpha);
					planetIndexCount += 36;
				}
				if (flashTimers[row][col] != '\0') {
					float orbX = tileX[row][col];
					float orbY = tileY[row][col];
					copyFloats(vertexData, planetIndexCount, flashUvs, 144);
					float size = orbSize;
					writeQuad(vertexData, planetIndexCount, orbX, orbY, size, size, boardAlpha);
					planetIndexCount += 36;
					flashTimers[row][col]--;
				}
			}
		}
		for (OrbRecord orb : clearedOrbs) {
			if (settings.orbStyle == 1) {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvsAlt[settings.orbColors[orb.tier - 11 + 1]],
						orb.x, orb.y, orbSize, orbSize, boardAlpha);
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvsAlt, orb.x, orb.y, orbSize, orbSize,
						boardAlpha);
				continue;
			}
			planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvs[settings.orbColors[orb.tier - 11 + 1]],
					orb.x, orb.y, orbSize, orbSize, boardAlpha);
			planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvs, orb.x, orb.y, orbSize, orbSize,
					boardAlpha);
		}
		for (OrbRecord orb : flyingOrbs) {
			if (settings.orbStyle == 1) {
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvsAlt[settings.orbColors[orb.tier - 11 + 1]],
						orb.x, orb.y, orbSize, orbSize, boardAlpha);
				planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvsAlt, orb.x, orb.y, orbSize, orbSize,
						boardAlpha);
				continue;
			}
			planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbUvs[settings.orbColors[orb.tier - 11 + 1]],
					orb.x, orb.y, orbSize, orbSize, boardAlpha);
			planetIndexCount = appendTemplate(vertexData, planetIndexCount, orbShineUvs, orb.x, orb.y, orbSize, orbSize,
					boardAlpha);
		}
		planetIndexCount /= 36;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, boardVertexBufferId);
		if (boardVertexBuffers[demoMode] != null && boardVertexBuffers[demoMode].capacity() >= planetIndexCount * 144) {
			((Buffer) boardVertexBuffers[demoMode]).clear();
		} else {
			if (boardVertexBuffers[demoMode] != null) {
				((Buffer) boardVertexBuffers[demoMode]).clear();
			}
			boardVertexBuffers[demoMode] = ByteBuffer.allocateDirect(planetIndexCount * 144).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) boardVertexBuffers[demoMode].put(vertexData, 0, planetIndexCount * 36)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, planetIndexCount * 144, boardVertexBuffers[demoMode],
				GLES20.GL_DYNAMIC_DRAW);

		int floaterCount = floaters.size();
		for (int index = 0; index < floaterCount; index++) {
			Sprite floater = floaters.get(index);
			if (!floater.update()) {
				floaters.remove(floater);
				index--;
				floaterCount--;
			}
		}

		pageIndex = 0;
		if (demoMode == 0) {
			GameState other = linkedBoard;
			if (other != null && gameMode == 4 && playStartTick == 0L) {
				float meterY = (boardTop + 1.16F) / 2.0F;
				long ownScore = score;
				float ownShare = (float) ownScore / Math.max(1L, ownScore + other.score);
				long otherScore = linkedBoard.score;
				float otherShare = (float) otherScore / Math.max(1L, score + otherScore);
				float otherWidth = otherShare * 2.0F;
				pageIndex = putTriangles(vertexData, pageIndex, 1.0F - otherWidth,
						meterY + scoreTitleLabel.y1 * 0.0F - 0.025F, otherWidth, 0.05F, 0.7F, 0.0F, 0.0F, 1.0F, 0.0F,
						0.0F, otherShare > 0.5F ? 0.8F : 0.6F);
				pageIndex = putTriangles(vertexData, pageIndex, -1.0F, meterY + scoreTitleLabel.y1 * 0.0F - 0.025F,
						ownShare * 2.0F, 0.05F, 0.0F, 0.7F, 0.0F, 0.0F, 1.0F, 0.0F, ownShare > 0.5F ? 0.8F : 0.6F);
				int type = challengeType;
				float ownProgress;
				float otherProgress;
				if (type != 1 && type != 2) {
					ownProgress = 0.0F;
					otherProgress = 0.0F;
				} else {
					int total = (type == 1 ? 3 : 5) * 7;
					float ownLeft = total - (roundIndex * 7 + 7 - queuedOrbs.size());
					float totalF = total;
					GameState opponent = linkedBoard;
					otherProgress = (total - (opponent.roundIndex * 7 + 7 - opponent.queuedOrbs.size())) / totalF;
					ownProgress = ownLeft / totalF;
				}
				int timedType = challengeType;
				float ownBar;
				if (timedType != 3 && timedType != 4) {
					ownBar = ownProgress;
				} else {
					float limit = (timedType == 3 ? 3 : 5) * 3600;
					float ownLeft = (limit - (tick - matchStartTick)) / limit;
					GameState opponent = linkedBoard;
					otherProgress = (limit - (opponent.tick - opponent.matchStartTick)) / limit;
					ownBar = ownLeft;
				}
				float otherBar = otherProgress * 2.0F;
				pageIndex = putTriangles(vertexData, pageIndex, 1.0F - otherBar,
						meterY + scoreTitleLabel.y1 * 0.0F - 0.0075F, otherBar, 0.015F, 0.27F, 0.27F, 0.27F, 0.1F, 0.1F,
						0.1F, 0.7F);
				pageIndex = putTriangles(vertexData, pageIndex, -1.0F, meterY + scoreTitleLabel.y1 * 0.0F - 0.0075F,
						ownBar * 2.0F, 0.015F, 0.27F, 0.27F, 0.27F, 0.1F, 0.1F, 0.1F, 0.7F);
			}
		}
		if (demoMode == 0) {
			float max = Math.max(Math.max(boardAlpha, baseY), dialogTimer);
			float max1 = Math.max(graphicsFadeState, max);
			float max2 = Math.max(accel, max1);
			float max3 = Math.max(extrasFade, max2);
			float max4 = Math.max(zoomFadeState, max3);
			float hintAlpha = freeVersion ? boardAlpha == 1.0F ? 1.0F : 0.0F : max4;
			pageIndex = writeText(vertexData, pageIndex, colorHint, hintAlpha);
		}
		float labelAlpha = Math.min(boardAlpha, 1.0F - easing);
		pageIndex = writeText(vertexData, pageIndex, scoreTitleLabel, labelAlpha);
		pageIndex = writeText(vertexData, pageIndex, scoreLabel, labelAlpha);
		pageIndex = writeText(vertexData, pageIndex, highscoreTitleLabel, labelAlpha);
		pageIndex = writeText(vertexData, pageIndex, highscoreLabel, labelAlpha);
		pageIndex = writeText(vertexData, pageIndex, bannerLine1, boardAlpha);
		pageIndex = writeText(vertexData, pageIndex, bannerLine2, boardAlpha);
		pageIndex = writeText(vertexData, pageIndex, bannerLine3, boardAlpha);
		if (titleFade > 0.0F) {
			pageIndex = writeText(vertexData, pageIndex, titleLabel, titleFade);
			if (!freeVersion) {
				pageIndex = writeText(vertexData, pageIndex, titleLabelFull, titleFade);
			}
		}

		if (easing > 0.0F) {
			if (!freeVersion) {
				pageIndex = writeTextLabel(vertexData, pageIndex, premiumButtonA, easing, focusedMenuButton == premiumButtonA);
				pageIndex = writeTextLabel(vertexData, pageIndex, premiumButtonB, easing, focusedMenuButton == premiumButtonB);
			}
			pageIndex = writeTextLabel(vertexData, pageIndex, modeButton1, easing, focusedMenuButton == modeButton1);
			pageIndex = writeTextLabel(vertexData, pageIndex, modeButton2, easing, focusedMenuButton == modeButton2);
			pageIndex = writeTextLabel(vertexData, pageIndex, modeButton3, easing, focusedMenuButton == modeButton3);
			pageIndex = writeTextLabel(vertexData, pageIndex, modeButton3Label, easing, focusedMenuButton == modeButton3);
			if (modeButton4 != null) {
				pageIndex = writeText(vertexData, pageIndex, modeButton4, easing);
			}
			// underline slides between the mode buttons
			Sprite secondButton = modeButton2;
			float slide = gameModeSlide;
			Sprite firstButton = modeButton1;
			float lineX = secondButton.x1 * (slide - 1.0F) + firstButton.x1 * (1.0F - (slide - 1.0F));
			float upperY = firstButton.y1;
			float lowerY;
			if (slide > 2.0F && slide <= 3.0F) {
				float labelPart = modeButton3Label.y1 * (slide - 2.0F);
				float secondY = secondButton.y1;
				upperY = labelPart + (1.0F - (slide - 2.0F)) * secondY;
				lowerY = secondY * (1.0F - (slide - 2.0F)) + modeButton3.y1 * (slide - 2.0F);
			} else {
				lowerY = upperY;
			}
			Sprite fourthButton = modeButton4;
			if (fourthButton != null && slide > 3.0F && slide <= 4.0F) {
				float fourthY = fourthButton.y1;
				upperY = (slide - 3.0F) * fourthY + modeButton3Label.y1 * (1.0F - (slide - 3.0F));
				lowerY = fourthY * (slide - 3.0F) + modeButton3.y1 * (1.0F - (slide - 3.0F));
			}
			pageIndex = writeGradientQuad(vertexData, pageIndex, firstButton, lineX, upperY - firstButton.direction * 2.0F,
					0.475F, 0.02F, easing);
			pageIndex = writeGradientQuad(vertexData, pageIndex, modeButton1, lineX, lowerY + modeButton1.direction * 2.0F,
					0.475F, 0.02F, easing);
			pageIndex = writeTextLabel(vertexData, pageIndex, startButton, easing, focusedMenuButton == startButton);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionButton1, easing, focusedMenuButton == optionButton1);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionValue1, easing, focusedMenuButton == optionButton1);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionButton2, easing, focusedMenuButton == optionButton2);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionValue2, easing, focusedMenuButton == optionButton2);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionButton3, easing, focusedMenuButton == optionButton3);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionValue3, easing, focusedMenuButton == optionButton3);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionButton4, easing, focusedMenuButton == optionButton4);
			pageIndex = writeTextLabel(vertexData, pageIndex, optionValue4, easing, focusedMenuButton == optionButton4);
		}

		if (baseY > 0.0F) {
			if (gameMode == 2) {
				pageIndex = writeTextLabel(vertexData, pageIndex, newGameItem, baseY, activeSettingButton == newGameItem);
				pageIndex = writeTextLabel(vertexData, pageIndex, newGameLevel, baseY, activeSettingButton == newGameItem);
				pageIndex = writeTextLabel(vertexData, pageIndex, continueLastGameItem, baseY,
						activeSettingButton == continueLastGameItem);
				pageIndex = writeTextLabel(vertexData, pageIndex, continueLastGameLevel, baseY,
						activeSettingButton == continueLastGameItem);
				pageIndex = writeTextLabel(vertexData, pageIndex, continueBestGameItem, baseY,
						activeSettingButton == continueBestGameItem);
				pageIndex = writeTextLabel(vertexData, pageIndex, continueBestGameLevel, baseY,
						activeSettingButton == continueBestGameItem);
				pageIndex = writeGradientQuad(vertexData, pageIndex, newGameItem, newGameItem.x1,
						newGameItem.direction * 1.5F + newGameItem.y1, 1.8F, 0.02F, baseY);
				pageIndex = writeGradientQuad(vertexData, pageIndex, newGameLevel, newGameLevel.x1,
						newGameLevel.y1 - newGameLevel.direction * 1.5F, 1.8F, 0.02F, baseY);
				pageIndex = writeGradientQuad(vertexData, pageIndex, continueLastGameItem, continueLastGameItem.x1,
						continueLastGameItem.direction * 1.5F + continueLastGameItem.y1, 1.8F, 0.02F, baseY);
				pageIndex = writeGradientQuad(vertexData, pageIndex, continueLastGameLevel, continueLastGameLevel.x1,
						continueLastGameLevel.y1 - continueLastGameLevel.direction * 1.5F, 1.8F, 0.02F, baseY);
				pageIndex = writeGradientQuad(vertexData, pageIndex, continueBestGameItem, continueBestGameItem.x1,
						continueBestGameItem.direction * 1.5F + continueBestGameItem.y1, 1.8F, 0.02F, baseY);
				pageIndex = writeGradientQuad(vertexData, pageIndex, continueBestGameLevel, continueBestGameLevel.x1,
						continueBestGameLevel.y1 - continueBestGameLevel.direction * 1.5F, 1.8F, 0.02F, baseY);
			}
			if (gameMode == 4) {
				if (gameCenterHeader != null) {
					pageIndex = writeText(vertexData, pageIndex, gameCenterHeader, baseY);
					pageIndex = writeText(vertexData, pageIndex, gameCenterDesc, baseY);
				}
				if (gameCircleHeader != null) {
					pageIndex = writeText(vertexData, pageIndex, gameCircleHeader, baseY);
					pageIndex = writeText(vertexData, pageIndex, gameCircleDesc, baseY);
				}
				if (googlePlayHeader != null) {
					pageIndex = writeText(vertexData, pageIndex, googlePlayHeader, baseY);
					pageIndex = writeText(vertexData, pageIndex, bannerButton, baseY);
				}
				if (meterSpriteG != null) {
					pageIndex = writeText(vertexData, pageIndex, meterSpriteG, baseY);
					pageIndex = writeText(vertexData, pageIndex, listItemButton, baseY);
				}
				if (gameCenterHeader != null) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, gameCenterHeader, gameCenterHeader.x1,
							gameCenterHeader.direction * 1.5F + gameCenterHeader.y1, 1.8F, 0.02F, baseY);
					pageIndex = writeGradientQuad(vertexData, pageIndex, gameCenterDesc, gameCenterDesc.x1,
							gameCenterDesc.y1 - gameCenterDesc.direction * 2.5F, 1.8F, 0.02F, baseY);
				}
				if (gameCircleHeader != null) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, gameCircleHeader, gameCircleHeader.x1,
							gameCircleHeader.direction * 1.5F + gameCircleHeader.y1, 1.8F, 0.02F, baseY);
					pageIndex = writeGradientQuad(vertexData, pageIndex, gameCircleDesc, gameCircleDesc.x1,
							gameCircleDesc.y1 - gameCircleDesc.direction * 2.5F, 1.8F, 0.02F, baseY);
				}
				if (googlePlayHeader != null) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, googlePlayHeader, googlePlayHeader.x1,
							googlePlayHeader.direction * 1.5F + googlePlayHeader.y1, 1.8F, 0.02F, baseY);
					pageIndex = writeGradientQuad(vertexData, pageIndex, bannerButton, bannerButton.x1,
							bannerButton.y1 - bannerButton.direction * 2.5F, 1.8F, 0.02F, baseY);
				}
				if (meterSpriteG != null) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, meterSpriteG, meterSpriteG.x1,
							meterSpriteG.direction * 1.5F + meterSpriteG.y1, 1.8F, 0.02F, baseY);
					pageIndex = writeGradientQuad(vertexData, pageIndex, listItemButton, listItemButton.x1,
							listItemButton.y1 - listItemButton.direction * 2.5F, 1.8F, 0.02F, baseY);
				}
			}
		}

		if (dialogTimer > 0.0F) {
			GameState other = linkedBoard;
			if (gameMode == 4) {
				// green bars show the linked board's meters, red bars this board's
				float otherFrame = other.meterFrame;
				if (otherFrame > 0.01F) {
					float top = endurance3Item.y1;
					float dir = endurance3Item.direction;
					float height = -(dir * 1.5F + top) + (endurance3Desc.y1 - endurance3Desc.direction * 2.25F);
					pageIndex = putTriangles(vertexData, pageIndex, -1.8F * otherFrame / 2.0F, top + dir * 1.5F,
							otherFrame * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, dialogTimer * 0.2F);
				}
				float ownFrame = meterFrame;
				if (ownFrame > 0.01F) {
					float top = endurance3Item.y1;
					float dir = endurance3Item.direction;
					pageIndex = putTriangles(vertexData, pageIndex, ownFrame * 0.0F / 2.0F, top + dir * 1.5F,
							ownFrame * 1.8F / 2.0F,
							-(dir * 1.5F + top) + (endurance3Desc.y1 - endurance3Desc.direction * 2.25F) + 0.04F, 1.0F,
							0.0F, 0.0F, 0.7F, 0.0F, 0.0F, dialogTimer * 0.2F);
				}
				if (other.meterFrame > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance3Item, endurance3Item.x1,
							endurance3Item.y1 + endurance3Item.direction * 1.5F, other.meterFrame * 1.8F, 0.02F, dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance3Desc, endurance3Desc.x1,
							endurance3Desc.y1 - endurance3Desc.direction * 2.25F, other.meterFrame * 1.8F, 0.02F,
							dialogTimer);
				}
				if (meterFrame > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance3Item, endurance3Item.x1,
							endurance3Item.y1 + endurance3Item.direction * 1.5F - 0.02F, meterFrame * 1.8F, 0.02F,
							dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance3Desc, endurance3Desc.x1,
							0.02F + (endurance3Desc.y1 - endurance3Desc.direction * 2.25F), meterFrame * 1.8F, 0.02F,
							dialogTimer);
				}
				float otherFade = other.fadeSpeed;
				if (otherFade > 0.01F) {
					float top = endurance5Item.y1;
					float dir = endurance5Item.direction;
					float height = -(dir * 1.5F + top) + (dragButton.y1 - dragButton.direction * 2.25F);
					pageIndex = putTriangles(vertexData, pageIndex, -1.8F * otherFade / 2.0F, top + dir * 1.5F,
							otherFade * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, dialogTimer * 0.2F);
				}
				float ownFade = fadeSpeed;
				if (ownFade > 0.01F) {
					float top = endurance5Item.y1;
					float dir = endurance5Item.direction;
					float height = -(dir * 1.5F + top) + (dragButton.y1 - dragButton.direction * 2.25F) + 0.04F;
					pageIndex = putTriangles(vertexData, pageIndex, ownFade * 0.0F / 2.0F, top + dir * 1.5F,
							ownFade * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, dialogTimer * 0.2F);
				}
				if (other.fadeSpeed > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance5Item, endurance5Item.x1,
							endurance5Item.y1 + endurance5Item.direction * 1.5F, other.fadeSpeed * 1.8F, 0.02F, dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, dragButton, dragButton.x1,
							dragButton.y1 - dragButton.direction * 2.25F, other.fadeSpeed * 1.8F, 0.02F, dialogTimer);
				}
				if (fadeSpeed > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, endurance5Item, endurance5Item.x1,
							endurance5Item.y1 + endurance5Item.direction * 1.5F - 0.02F, fadeSpeed * 1.8F, 0.02F,
							dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, dragButton, dragButton.x1,
							0.02F + (dragButton.y1 - dragButton.direction * 2.25F), fadeSpeed * 1.8F, 0.02F, dialogTimer);
				}
				float otherMeterC = other.meterC;
				if (otherMeterC > 0.01F) {
					float top = quick3Item.y1;
					float dir = quick3Item.direction;
					float height = -(dir * 1.5F + top) + (quick3Desc.y1 - quick3Desc.direction * 2.25F);
					pageIndex = putTriangles(vertexData, pageIndex, -1.8F * otherMeterC / 2.0F, top + dir * 1.5F,
							otherMeterC * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, dialogTimer * 0.2F);
				}
				float ownMeterC = meterC;
				if (ownMeterC > 0.01F) {
					float top = quick3Item.y1;
					float dir = quick3Item.direction;
					float height = -(dir * 1.5F + top) + (quick3Desc.y1 - quick3Desc.direction * 2.25F) + 0.04F;
					pageIndex = putTriangles(vertexData, pageIndex, ownMeterC * 0.0F / 2.0F, top + dir * 1.5F,
							ownMeterC * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, dialogTimer * 0.2F);
				}
				if (other.meterC > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, quick3Item, quick3Item.x1,
							quick3Item.y1 + quick3Item.direction * 1.5F, other.meterC * 1.8F, 0.02F, dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, quick3Desc, quick3Desc.x1,
							quick3Desc.y1 - quick3Desc.direction * 2.25F, other.meterC * 1.8F, 0.02F, dialogTimer);
				}
				if (meterC > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, quick3Item, quick3Item.x1,
							quick3Item.y1 + quick3Item.direction * 1.5F - 0.02F, meterC * 1.8F, 0.02F, dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, quick3Desc, quick3Desc.x1,
							0.02F + (quick3Desc.y1 - quick3Desc.direction * 2.25F), meterC * 1.8F, 0.02F, dialogTimer);
				}
				float otherMeterD = other.meterD;
				if (otherMeterD > 0.01F) {
					float top = confirmDialogButton.y1;
					float dir = confirmDialogButton.direction;
					float height = -(dir * 1.5F + top) + (hintButton.y1 - hintButton.direction * 2.25F);
					pageIndex = putTriangles(vertexData, pageIndex, -1.8F * otherMeterD / 2.0F, top + dir * 1.5F,
							otherMeterD * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, dialogTimer * 0.2F);
				}
				float ownMeterD = meterD;
				if (ownMeterD > 0.01F) {
					float top = confirmDialogButton.y1;
					float dir = hintButton.direction;
					float height = -(dir * 1.5F + top) + (hintButton.y1 - dir * 2.25F) + 0.04F;
					pageIndex = putTriangles(vertexData, pageIndex, ownMeterD * 0.0F / 2.0F, top + dir * 1.5F,
							ownMeterD * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, 0.2F * dialogTimer);
				}
				if (other.meterD > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, confirmDialogButton, confirmDialogButton.x1,
							confirmDialogButton.y1 + confirmDialogButton.direction * 1.5F, other.meterD * 1.8F, 0.02F,
							dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, hintButton, hintButton.x1,
							hintButton.y1 - hintButton.direction * 2.25F, other.meterD * 1.8F, 0.02F, dialogTimer);
				}
				if (meterD > 0.01F) {
					pageIndex = writeGradientQuad(vertexData, pageIndex, confirmDialogButton, confirmDialogButton.x1,
							confirmDialogButton.y1 + confirmDialogButton.direction * 1.5F - 0.02F, meterD * 1.8F, 0.02F,
							dialogTimer);
					pageIndex = writeGradientQuad(vertexData, pageIndex, confirmDialogButton, hintButton.x1,
							hintButton.y1 - hintButton.direction * 2.25F + 0.02F, meterD * 1.8F, 0.02F, dialogTimer);
				}
				pageIndex = writeText(vertexData, pageIndex, endurance3Item, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, endurance3Desc, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, endurance5Item, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, dragButton, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, quick3Item, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, quick3Desc, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, confirmDialogButton, dialogTimer);
				pageIndex = writeText(vertexData, pageIndex, hintButton, dialogTimer);
			}
		}

		if (graphicsFadeState > 0.0F) {
			pageIndex = writeTextLabel(vertexData, pageIndex, settingsButton1, graphicsFadeState,
					focusedSettingsButton == settingsButton1);
			pageIndex = writeTextLabel(vertexData, pageIndex, settingsButton2, graphicsFadeState,
					focusedSettingsButton == settingsButton2);
			pageIndex = writeTextLabel(vertexData, pageIndex, settingsButton3, graphicsFadeState,
					focusedSettingsButton == settingsButton3);
			pageIndex = writeTextLabel(vertexData, pageIndex, settingsButton4, graphicsFadeState,
					focusedSettingsButton == settingsButton4);
			pageIndex = writeTextLabel(vertexData, pageIndex, settingsButton5, graphicsFadeState,
					focusedSettingsButton == settingsButton5);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton1, settingsButton1.x1,
					settingsButton1.direction * 1.5F + settingsButton1.y1, 1.8F, 0.02F, graphicsFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton2, settingsButton2.x1,
					settingsButton2.y1 - settingsButton2.direction * 1.5F, 1.8F, 0.02F, graphicsFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton3, settingsButton3.x1,
					settingsButton3.direction * 1.5F + settingsButton3.y1, 1.8F, 0.02F, graphicsFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton4, settingsButton4.x1,
					settingsButton4.y1 - settingsButton4.direction * 1.5F, 1.8F, 0.02F, graphicsFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton5, settingsButton5.x1,
					settingsButton5.direction * 1.5F + settingsButton5.y1, 1.8F, 0.02F, graphicsFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, settingsButton5, settingsButton5.x1,
					settingsButton5.y1 - settingsButton5.direction * 1.5F, 1.8F, 0.02F, graphicsFadeState);
		}

		if (accel > 0.0F) {
			pageIndex = writeText(vertexData, pageIndex, comboSpriteD, accel);
			pageIndex = writeText(vertexData, pageIndex, comboSpriteE, accel);
			for (int index = 1; index < 16; index++) {
				pageIndex = writeTextLabel(vertexData, pageIndex, numberSprites[index], accel,
						focusedComboButton == numberSprites[index]);
			}
			int activeCount = 0;
			for (int index = 1; index < 16; index++) {
				if (slotFlags[index] != 0) {
					activeCount++;
				}
			}
			if (activeCount == 7) {
				pageIndex = writeTextLabel(vertexData, pageIndex, comboSpriteH, accel, focusedComboButton == comboSpriteH);
			}
			pageIndex = writeTextLabel(vertexData, pageIndex, comboSpriteF, accel, focusedComboButton == comboSpriteF);
			if (activeCount == 7) {
				pageIndex = writeGradientQuad(vertexData, pageIndex, comboSpriteH, 0.5F,
						comboSpriteH.direction * 1.5F + comboSpriteH.y1, 0.8F, 0.02F, accel);
				pageIndex = writeGradientQuad(vertexData, pageIndex, comboSpriteH, 0.5F,
						comboSpriteH.y1 - comboSpriteH.direction * 1.5F, 0.8F, 0.02F, accel);
			}
			pageIndex = writeGradientQuad(vertexData, pageIndex, comboSpriteF, -0.5F,
					comboSpriteF.direction * 1.5F + comboSpriteF.y1, 0.8F, 0.02F, accel);
			pageIndex = writeGradientQuad(vertexData, pageIndex, comboSpriteF, -0.5F,
					comboSpriteF.y1 - comboSpriteF.direction * 1.5F, 0.8F, 0.02F, accel);
		}

		if (extrasFade > 0.0F) {
			if (extraButton1 != null) {
				pageIndex = writeTextLabel(vertexData, pageIndex, extraButton1, extrasFade, focusedExtraButton == extraButton1);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton1, extraButton1.x1,
						extraButton1.direction * 1.5F + extraButton1.y1, 1.8F, 0.02F, extrasFade);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton1, extraButton1.x1,
						extraButton1.y1 - extraButton1.direction * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			if (extraButton2 != null) {
				pageIndex = writeTextLabel(vertexData, pageIndex, extraButton2, extrasFade, focusedExtraButton == extraButton2);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton2, extraButton2.x1,
						extraButton2.direction * 1.5F + extraButton2.y1, 1.8F, 0.02F, extrasFade);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton2, extraButton2.x1,
						extraButton2.y1 - extraButton2.direction * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			if (extraButton3 != null) {
				pageIndex = writeTextLabel(vertexData, pageIndex, extraButton3, extrasFade, focusedExtraButton == extraButton3);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton3, extraButton3.x1,
						extraButton3.direction * 1.5F + extraButton3.y1, 1.8F, 0.02F, extrasFade);
				pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton3, extraButton3.x1,
						extraButton3.y1 - extraButton3.direction * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			pageIndex = writeTextLabel(vertexData, pageIndex, extraButton4, extrasFade, focusedExtraButton == extraButton4);
			pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton4, extraButton4.x1,
					extraButton4.direction * 1.5F + extraButton4.y1, 1.8F, 0.02F, extrasFade);
			pageIndex = writeGradientQuad(vertexData, pageIndex, extraButton4, extraButton4.x1,
					extraButton4.y1 - extraButton4.direction * 1.5F, 1.8F, 0.02F, extrasFade);
		}

		if (zoomFadeState > 0.0F) {
			pageIndex = writeTextLabel(vertexData, pageIndex, pairButtonA, zoomFadeState, focusedPairButton == pairButtonA);
			pageIndex = writeTextLabel(vertexData, pageIndex, pairButtonB, zoomFadeState, focusedPairButton == pairButtonB);
			pageIndex = writeGradientQuad(vertexData, pageIndex, pairButtonA, pairButtonA.x1,
					pairButtonA.direction * 1.5F + pairButtonA.y1, 1.8F, 0.02F, zoomFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, pairButtonA, pairButtonA.x1,
					pairButtonA.y1 - pairButtonA.direction * 1.5F, 1.8F, 0.02F, zoomFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, pairButtonB, pairButtonB.x1,
					pairButtonB.direction * 1.5F + pairButtonB.y1, 1.8F, 0.02F, zoomFadeState);
			pageIndex = writeGradientQuad(vertexData, pageIndex, pairButtonB, pairButtonB.x1,
					pairButtonB.y1 - pairButtonB.direction * 1.5F, 1.8F, 0.02F, zoomFadeState);
		}

		// ease the sliding values towards their targets
		int targetBoard = selectedBoardMode;
		if (boardModeSlide < targetBoard && (boardModeSlide += 0.1F) >= targetBoard) {
			boardModeSlide = targetBoard;
		}
		if (boardModeSlide > targetBoard && (boardModeSlide -= 0.1F) <= targetBoard) {
			boardModeSlide = targetBoard;
		}
		int targetMode = gameMode;
		if (gameModeSlide < targetMode && (gameModeSlide += 0.25F) >= targetMode) {
			gameModeSlide = targetMode;
		}
		if (gameModeSlide > targetMode && (gameModeSlide -= 0.25F) <= targetMode) {
			gameModeSlide = targetMode;
		}
		int targetA = meterTargetA;
		if (meterFrame < targetA && (meterFrame += 0.1F) >= targetA) {
			meterFrame = targetA;
		}
		if (meterFrame > targetA && (meterFrame -= 0.1F) <= targetA) {
			meterFrame = targetA;
		}
		int targetB = enemyCount;
		if (fadeSpeed < targetB && (fadeSpeed += 0.1F) >= targetB) {
			fadeSpeed = targetB;
		}
		if (fadeSpeed > targetB && (fadeSpeed -= 0.1F) <= targetB) {
			fadeSpeed = targetB;
		}
		int targetC = meterTargetC;
		if (meterC < targetC && (meterC += 0.1F) >= targetC) {
			meterC = targetC;
		}
		if (meterC > targetC && (meterC -= 0.1F) <= targetC) {
			meterC = targetC;
		}
		int targetD = columnIndex;
		if (meterD < targetD && (meterD += 0.1F) >= targetD) {
			meterD = targetD;
		}
		if (meterD > targetD && (meterD -= 0.1F) <= targetD) {
			meterD = targetD;
		}

		int floaterTotal = floaters.size();
		for (int index = 0; index < floaterTotal; index++) {
			Sprite floater = floaters.get(index);
			pageIndex = writeText(vertexData, pageIndex, floater, boardAlpha);
		}
		pageIndex /= 36;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, boardVertexBufferId2);
		if (hudVertexBuffers[demoMode] != null && hudVertexBuffers[demoMode].capacity() >= pageIndex * 144) {
			((Buffer) hudVertexBuffers[demoMode]).clear();
		} else {
			if (hudVertexBuffers[demoMode] != null) {
				((Buffer) hudVertexBuffers[demoMode]).clear();
			}
			hudVertexBuffers[demoMode] = ByteBuffer.allocateDirect(pageIndex * 144).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) hudVertexBuffers[demoMode].put(vertexData, 0, pageIndex * 36)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, pageIndex * 144, hudVertexBuffers[demoMode], GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, fontBufferId);
		if (hudIndexBuffers[demoMode] != null
				&& hudIndexBuffers[demoMode].capacity() >= Math.max(beamIndexCount, Math.max(pageIndex, planetIndexCount)) * 72) {
			((Buffer) hudIndexBuffers[demoMode]).clear();
		} else {
			if (hudIndexBuffers[demoMode] != null) {
				((Buffer) hudIndexBuffers[demoMode]).clear();
			}
			hudIndexBuffers[demoMode] = ByteBuffer
					.allocateDirect(Math.max(beamIndexCount, Math.max(pageIndex, planetIndexCount)) * 72)
					.order(ByteOrder.nativeOrder()).asCharBuffer();
		}
		((Buffer) hudIndexBuffers[demoMode].put(indexBuffer, 0,
				Math.max(beamIndexCount, Math.max(pageIndex, planetIndexCount)) * 12)).position(0);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
				Math.max(beamIndexCount, Math.max(pageIndex, planetIndexCount)) * 24, hudIndexBuffers[demoMode],
				GLES20.GL_DYNAMIC_DRAW);

		if (!freeVersion) {
			float menuAlpha = easing;
			if (menuAlpha > 0.0F) {
				beamIndexCount = 0;
				beamIndexCount = writeTextLabel(vertexData, 0, premiumLabelA, menuAlpha, focusedMenuButton == premiumButtonA);
				beamIndexCount = writeTextLabel(vertexData, beamIndexCount, premiumLabelB, easing,
						focusedMenuButton == premiumButtonB);
				beamIndexCount = beamIndexCount / 36;
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, beamVertexBufferId);
				if (vertexBuffers[demoMode] != null && vertexBuffers[demoMode].capacity() >= beamIndexCount * 144) {
					((Buffer) vertexBuffers[demoMode]).clear();
				} else {
					if (vertexBuffers[demoMode] != null) {
						((Buffer) vertexBuffers[demoMode]).clear();
					}
					vertexBuffers[demoMode] = ByteBuffer.allocateDirect(beamIndexCount * 144).order(ByteOrder.nativeOrder())
							.asFloatBuffer();
				}
				((Buffer) vertexBuffers[demoMode].put(vertexData, 0, beamIndexCount * 36)).position(0);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, beamIndexCount * 144, vertexBuffers[demoMode],
						GLES20.GL_STATIC_DRAW);
			}
		}

		backgroundIndexCount /= 8;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, backgroundIndexVbo);
		if (colorBuffers[demoMode] != null && colorBuffers[demoMode].capacity() >= backgroundIndexCount * 128) {
			((Buffer) colorBuffers[demoMode]).clear();
		} else {
			if (colorBuffers[demoMode] != null) {
				((Buffer) colorBuffers[demoMode]).clear();
			}
			colorBuffers[demoMode] = ByteBuffer.allocateDirect(backgroundIndexCount * 128).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) colorBuffers[demoMode].put(pieceVertexData, 0, backgroundIndexCount * 32)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, backgroundIndexCount * 128, colorBuffers[demoMode],
				GLES20.GL_STATIC_DRAW);
		checkGlError(gl, "VERTEX_SIZE10 " + backgroundIndexCount);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, beamIndexVbo);
		if (charBuffers[demoMode] != null && charBuffers[demoMode].capacity() >= backgroundIndexCount * 64) {
			((Buffer) charBuffers[demoMode]).clear();
		} else {
			if (charBuffers[demoMode] != null) {
				((Buffer) charBuffers[demoMode]).clear();
			}
			charBuffers[demoMode] = ByteBuffer.allocateDirect(backgroundIndexCount * 64).order(ByteOrder.nativeOrder())
					.asCharBuffer();
		}
		((Buffer) charBuffers[demoMode].put(indexBuffer2, 0, backgroundIndexCount * 4)).position(0);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, backgroundIndexCount * 8, charBuffers[demoMode],
				GLES20.GL_DYNAMIC_DRAW);

		// catch up the intro banner animation
		long intro = introTick;
		if (intro >= 5L) {
			long current = tick;
			if (intro < current) {
				int steps = (int) (current - intro) / 3 + 1;
				if (steps > 12) {
					steps = 12;
				}
				for (int step = 0; step < steps; step++) {
					bannerLine1.update();
					bannerLine2.update();
					if (!bannerLine3.update()) {
						introTick = 1L;
					}
				}
			}
		}
		bannerLine1.update();
		bannerLine2.update();
		bannerLine3.update();
		titleLabel.update();
		if (!freeVersion) {
			titleLabelFull.update();
		}
		if (!freeVersion) {
			premiumLabelA.update();
			premiumButtonA.update();
			premiumLabelB.update();
			premiumButtonB.update();
		}
		modeButton1.update();
		modeButton2.update();
		modeButton3.update();
		modeButton3Label.update();
		if (modeButton4 != null) {
			modeButton4.update();
		}
		startButton.update();
		if (startButtonAlt != null) {
			startButtonAlt.update();
		}
		optionButton1.update();
		optionValue1.update();
		optionButton2.update();
		optionValue2.update();
		optionButton3.update();
		optionValue3.update();
		optionButton4.update();
		optionValue4.update();
		if (baseY > 0.0F) {
			if (gameMode == 2) {
				newGameItem.update();
				newGameLevel.update();
				continueLastGameItem.update();
				continueLastGameLevel.update();
				continueBestGameItem.update();
				continueBestGameLevel.update();
			}
			if (gameMode == 4) {
				if (gameCenterHeader != null) {
					gameCenterHeader.update();
					gameCenterDesc.update();
				}
				if (gameCircleHeader != null) {
					gameCircleHeader.update();
					gameCircleDesc.update();
				}
				if (googlePlayHeader != null) {
					googlePlayHeader.update();
					bannerButton.update();
				}
				if (meterSpriteG != null) {
					meterSpriteG.update();
					listItemButton.update();
				}
			}
		}
		if (dialogTimer > 0.0F && gameMode == 4) {
			endurance3Item.update();
			endurance3Desc.update();
			endurance5Item.update();
			dragButton.update();
			quick3Item.update();
			quick3Desc.update();
			confirmDialogButton.update();
			hintButton.update();
		}
		if (graphicsFadeState > 0.0F) {
			settingsButton1.update();
			settingsButton2.update();
			settingsButton3.update();
			settingsButton4.update();
			settingsButton5.update();
		}
		if (accel > 0.0F) {
			comboSpriteD.update();
			comboSpriteE.update();
			for (int index = 1; index < 16; index++) {
				numberSprites[index].update();
			}
			comboSpriteH.update();
			comboSpriteF.update();
		}
		if (extrasFade > 0.0F) {
			if (extraButton1 != null) {
				extraButton1.update();
			}
			if (extraButton2 != null) {
				extraButton2.update();
			}
			if (extraButton3 != null) {
				extraButton3.update();
			}
			extraButton4.update();
		}
		if (zoomFadeState > 0.0F) {
			pairButtonA.update();
			pairButtonB.update();
		}
	}
}
