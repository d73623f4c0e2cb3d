/*
 * Holds the board state for a shot game: a 35 by 35 grid of tile codes with polar and fixed cell
 * positions, the current spin, and the chosen colour slots, along with the routines that act on
 * them. traceRay and traceSimple move an orb from a start point in fixed steps and scan a
 * shrinking window of nearby cells. They report the result through traceOrb: [0] is the status,
 * [1..2] the cell that was hit, [3..4] the nearest free cell, and [5..7] the end x, end y and
 * angle, each times 1000. traceRay reads the pending spin from bonus2 and labelTimers, and
 * traceSimple clears both. toggleSlot and saveSlots share bonusTriggered.
 */
package com.torsavo.orbwars;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;

public final class GameState {

	static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
	Sprite buttonSpriteA;
	Sprite buttonSpriteB;
	Sprite buttonSpriteC;
	int currentWave;
	float aimAngle;
	float dragDeltaX;
	Sprite buttonSpriteD;
	boolean active;
	long frameTime2;
	boolean dirty;
	long elapsed;
	boolean gamePaused;
	Sprite buttonSpriteE;
	int status;
	boolean firing;
	/**
	 * When this is 1, traceRay mirrors the orb's direction at the vertical lines x = -0.95 and x =
	 * 0.95.
	 */
	int mode;
	/**
	 * A value of 0 marks an empty cell; any other value is a code that is compared with the orb's
	 * code.
	 */
	char[][] tiles;
	float[][] cellX;
	float[][] cellY;
	/**
	 * Together with radii, this gives polar cell positions that traceRay turns by its local
	 * rotation; cellX and cellY are the unturned positions that traceSimple uses.
	 */
	float[][] angles;
	float[][] radii;
	Sprite[] colorSwatches;
	/**
	 * An entry of 0 is free; toggleSlot keeps at most seven nonzero entries among indices 1 to 15.
	 */
	int[] bonusTriggered;
	int demoMode;
	int currentBall;
	int gameMode;
	int bombCount;
	long currentTime;
	float easing;
	long autoPlayTimer;
	long highScore;
	float bonus2;
	float rotation;
	float accel;
	/**
	 * An orb whose x or y goes past plus or minus these bounds ends its trace.
	 */
	float boundX;
	float boundY;
	List<Orb> flyingBalls;
	/**
	 * The keys are currentTime plus a step count, written as a decimal string; a stored value
	 * replaces traceRay's pending spin from that step on.
	 */
	Map<String, Float> labelTimers;

	/**
	 * Sets gameMode to 2 and restarts the music; outside demo mode it also loads the best score,
	 * shows highScore on buttonSpriteA and saves the settings.
	 */
	void begin() {

		this.gameMode = 2;

		restartMusic();
		
		if(demoMode != 0) return;
		
		GameSettings settings = GameSettings.getInstance();
		settings.loadBest();
	    buttonSpriteA.label = Long.toString(highScore);
	    settings.save(this);
	}

	void resetSpeed() {
     	this.dragDeltaX = 0.0f;
     	this.easing = 0.1f;
	}

	/**
	 * Writes two vertices (position, colour and alpha) into the buffer and returns the next write index.
	 */
	int putQuad(float[] vboData, int p, float x, float y, float theta, float x2, float y2,
			float theta2, float r1, float g1, float b1, float r2, float g2, float b2, float a) {
		// Each vertex takes eight floats (x, y, theta, 0, rgb, alpha), so p grows by 16 and the
		// array needs 16 free slots from p onward.
		vboData[p]=x; p++;
		vboData[p]=y; p++;
		vboData[p]=theta; p++;
		vboData[p]=0; p++;
		vboData[p]=r1; p++;
		vboData[p]=g1; p++;
		vboData[p]=b1; p++;
		vboData[p]=a; p++;

		vboData[p]=x2; p++;
		vboData[p]=y2; p++;
		vboData[p]=theta2; p++;
		vboData[p]=0; p++;
		vboData[p]=r2; p++;
		vboData[p]=g2; p++;
		vboData[p]=b2; p++;
		vboData[p]=a; p++;
		return p;
	}

	/**
	 * Writes four vertices of nine floats each, at corners (x+w,y), (x+w,y+h), (x,y+h), (x,y). The
	 * first colour goes on the edge at y and the second on the edge at y+height, and the method
	 * returns p+36.
	 */
	int putTriangles(float[] vboData, int p, float x, float y, 
			float width, float height, 
			float r1, float g1, float b1, 
			float r2, float g2, float b2,
			float a) {
		
		vboData[p]=x+width; p++;
		vboData[p]=y; p++;
		vboData[p]=0; p++;
		vboData[p]=r1; p++;
		vboData[p]=g1; p++;
		vboData[p]=b1; p++;
		vboData[p]=a; p++;
		vboData[p]=0.16666667f; p++;
		vboData[p]=0.501001f; p++;
		
		vboData[p]=x+width; p++;
		vboData[p]=y+height; p++;
		vboData[p]=0; p++;
		vboData[p]=r2; p++;
		vboData[p]=g2; p++;
		vboData[p]=b2; p++;
		vboData[p]=a; p++;
		vboData[p]=0.16666667f; p++;
		vboData[p]=0.5f; p++;
		
		vboData[p]=x; p++;
		vboData[p]=y+height; p++;
		vboData[p]=0; p++;
		vboData[p]=r2; p++;
		vboData[p]=g2; p++;
		vboData[p]=b2; p++;
		vboData[p]=a; p++;
		vboData[p]=0.16766767f; p++;
		vboData[p]=0.5f; p++;
		
		vboData[p]=x; p++;
		vboData[p]=y; p++;
		vboData[p]=0; p++;
		vboData[p]=r1; p++;
		vboData[p]=g1; p++;
		vboData[p]=b1; p++;
		vboData[p]=a; p++;
		vboData[p]=0.16766767f; p++;
		vboData[p]=0.501001f; p++;
		return p;
	}
	
	/**
	 * Steps the orb along theta and spins the grid while it flies. When it reaches an occupied
	 * cell, the status is 2 if the codes match and 1 if not; it becomes 0, and centerHit is set,
	 * when the nearest free cell is (17,17). If fake is false, that free cell is set to 1, the orb
	 * is moved to its final position, and it is added to flyingBalls; if fake is true, only
	 * traceOrb changes.
	 */
	void traceRay(float x, float y, 
			float theta, int code, 
			boolean fake,
			int[] traceOrb) {
		Orb orb = new Orb();
		orb.code = code;
		orb.posX = x;
		orb.posY = y;
		orb.posZ = theta;
		
		float aboveTurret = this.bonus2;
		float rr = this.rotation;
		// f starts at -1, so the first pass uses f = 0. That pass checks the label for currentTime
		// and applies spin right away.
		long f = -1;
		boolean bonusUsed = false;
		boolean centerHit = false;
		int status = 0;
		// The first window covers the whole grid, rows and columns 0 to 34: yy2 to xx are rows and
		// xx1 to yy1 are columns.
		int yy1 = 34;
		int xx = 34;
		int xx1 = 0;
		int yy2 = 0;
		
		final float STEP = 0.0055f;
		
		while(!bonusUsed) {
			
			f++;
			
			String label = Long.toString(this.currentTime + f);
			if(labelTimers.containsKey(label)) {
				aboveTurret = labelTimers.get(label);
			}
			
			orb.posX += (float) Math.cos(orb.posZ) * STEP;
			orb.posY += (float) Math.sin(orb.posZ) * STEP;
			// A miss stores the exit point in velX and velY and sends the orb back to the start,
			// leaving the status at 0.
			if(orb.posX > boundX || orb.posY > boundY || orb.posX < -boundX || orb.posY < -boundY) {
				
				orb.velX = orb.posX;
				orb.velY = orb.posY;
				
				orb.posX = x;
				orb.posY = y;
				orb.posZ = theta;
				
				break;
			}
			
			// bounce off the side walls
			if(mode == 1) {
				// The flags check lets each wall reflect the orb once until it hits the opposite
				// wall. Taking pi minus the angle reverses the horizontal motion, for example 0.3
				// becomes about 2.84.
				if(orb.posX < -0.95f && orb.flags != -1) {
					orb.flags = -1;
					orb.posZ = 3.1415925f - orb.posZ;
					if(orb.posZ<0f) orb.posZ += 6.283185f;
				}
				if(orb.posX > 0.95f && orb.flags != 1) {
					orb.flags = 1;
					orb.posZ = 3.1415925f - orb.posZ;
					if(orb.posZ<0f) orb.posZ += 6.283185f;
				}
			}
			
			// every sixth step the pending spin is partly applied to the board rotation
			if(f % 6 == 0) {
				// Moves 6% of the pending spin into rr, at most 0.05 per move. For example, 0.5
				// moves 0.03 and leaves 0.47, while 2.0 moves 0.05 and leaves 1.95.
				if(aboveTurret > 0f) {
					float gDrag = aboveTurret*0.06f;
					if(gDrag > 0.05f) gDrag = 0.05f;
					rr += gDrag;
					aboveTurret -= gDrag;
					if(aboveTurret < 0f) {
						aboveTurret = 0f;
					}
				}
				
				if(aboveTurret < 0f) {
					float gDrag = 0.06f*aboveTurret;
					if(gDrag < -0.05f) gDrag = -0.05f;
					rr += gDrag;
					aboveTurret -= gDrag;
					if(aboveTurret > 0f) aboveTurret = 0f;
				}
			}
			
			// This is reset on every step, so tick and frame hold the nearest cell within 0.07
			// from the latest step that had one.
			float bestDistance2 = 9999f;
			
			// search window for the next step, narrowed around cells near the orb
			int nextRowStart = yy2;
			int nextRowEnd = xx;
			int nextColStart = xx1;
			int nextColEnd = yy1;
			
			for(int i=yy2;i<=xx && !bonusUsed;i++) {
				for(int m=xx1;m<=yy1 && !bonusUsed;m++) {
					double cellAngle = angles[i][m] + rr;
					float radius = radii[i][m];
					float xxb = (float) Math.cos(cellAngle) * radius;
					// A per-axis 0.15 box test rejects far cells before the squared distance is
					// worked out; 0.0225 is 0.15 squared. A cell at (10,33) narrows the next
					// window to rows 7 to 13 and columns 30 to 34.
					if(xxb - orb.posX > 0.15f || orb.posX - xxb > 0.15f) continue;
					float yyb = (float) Math.sin(cellAngle) * radius;
					if(yyb - orb.posY > 0.15f || orb.posY - yyb > 0.15f) continue;
					float R2 = (xxb - orb.posX) * (xxb - orb.posX) + (yyb - orb.posY) * (yyb - orb.posY);
					if(R2 < 0.0225f) {
						nextRowStart = Math.max(0, i-3);
						nextRowEnd = Math.min(34, i+3);
						nextColStart = Math.max(0, m-3);
						nextColEnd = Math.min(34, m+3);
					}
					
					// 0.0049 is 0.07 squared, the contact radius.
					if(R2 < 0.0049f) {
						if(tiles[i][m]!=0) {
							status = tiles[i][m] == orb.code ? 2 : 1;
							traceOrb[1] = i;
							traceOrb[2] = m;
							traceOrb[3] = orb.tick;
							traceOrb[4] = orb.frame;
							if(orb.tick == 17 && orb.frame == 17) {
								status = 0;
								centerHit = true;
							}
							
							float fx2 = angles[orb.tick][orb.frame] + rr;
							float fy = radii[orb.tick][orb.frame];
							float x1 = (float) Math.cos(fx2) * fy;
							float y1 = (float) Math.sin(fx2) * fy;
							
							orb.count = orb.tick;
							orb.index = orb.frame;
							
							if(!fake && status != 0) {
								tiles[orb.count][orb.index] = 1;
							}
							
							// After a wall bounce, the orb simply returns to the start. Otherwise
							// it is placed at the free cell's rotated position.
							if(orb.flags != 0) {
								orb.velX = orb.posX;
								orb.velY = orb.posY;
								orb.posX = x;
								orb.posY = y;
								orb.posZ = theta;
								traceOrb[5] = (int) (orb.velX * 1000f);
								traceOrb[6] = (int) (orb.velY * 1000f);
								traceOrb[7] = (int) (fx2 * 1000f);
							} else {
								orb.velX = x1;
								orb.velY = y1;
								float back = (float) Math.atan2(y - y1, x - x1);
								traceOrb[5] = (int) (orb.velX * 1000f);
								traceOrb[6] = (int) (orb.velY * 1000f);
								traceOrb[7] = (int) (fx2 * 1000f);
								
								// walk from the cell back towards the start until the distance grows again
								float distance = 999999f;
								float lastDistance;
								double direction;
								// The distance starts at 999999, so the first pass never exits.
								// Each step toward the start makes the distance smaller, so the
								// loop ends one step past the closest point.
								do {
									direction = back;
									x1 += (float) Math.cos(direction) * STEP;
									lastDistance = distance;
									y1 += (float) Math.sin(direction) * STEP;
									if(mode == 1) {
										float posX = orb.posX;
										if(posX < -0.95f) {
											orb.flags = -1;
											orb.posZ = 3.1415925f - orb.posZ;
											if(orb.posZ<0f) orb.posZ += 6.283185f;
										}
										if(posX > 0.95f) {
											orb.flags = 1;
											orb.posZ = 3.1415925f - orb.posZ;
											if(orb.posZ<0f) orb.posZ += 6.283185f;
										}
									}
									float ddx = x - x1;
									float ddy = y - y1;
									distance = (float) Math.sqrt(ddx * ddx + ddy * ddy);
								} while(!(distance > lastDistance));
								
								// Undoing that last step leaves the orb within one STEP of (x,y),
								// pointing at the cell.
								orb.posX = x1 - (float) Math.cos(direction) * STEP;
								orb.posY = y1 - (float) Math.sin(direction) * STEP;
								orb.posZ = back + 3.1415925f;
								orb.tick = orb.count;
								orb.frame = orb.index;
								if(!fake) {
									// This gives f/6 + 1 in integer math, for example f=0 gives 1
									// and f=14 gives 3. The result sets the key under which the
									// next call finds this spin.
									long step = (f + 6) / 6;
									aboveTurret = simulateDrag(orb, aboveTurret, rr, this.currentTime + step, "FAKE");
									labelTimers.put(Long.toString(this.currentTime + step), aboveTurret);
								}
							}
							bonusUsed = true;
							break;
						}
						
						if(R2 < bestDistance2) {
							orb.frame = m;
							orb.tick = i;
							bestDistance2 = R2;
						}
					}
				}
			}
			
			yy2 = nextRowStart;
			xx = nextRowEnd;
			xx1 = nextColStart;
			yy1 = nextColEnd;
		}
		
		// The sound plays only outside demo mode, with sfx on and autoPlayTimer at 0. The volume
		// percentage is divided by 100 for both channels, and a missed orb is still added.
		if(!fake && !centerHit) {
			final GameSettings settings = GameSettings.instance;
			if(demoMode == 0 && settings.sfx == 1 && autoPlayTimer == 0) {
				final OrbWarsGLSurfaceViewStandardActivity app = OrbWarsGLSurfaceViewStandardActivity.instance;
				final HudRenderer loader = OrbWarsGLSurfaceViewStandardActivity.loader;	
				loader.playSound(3, settings.sfxVolume / 100f, settings.sfxVolume / 100f);
			}
			
			flyingBalls.add(orb);
		}
		
		traceOrb[0] = status;
	}
	
	/**
	 * Traces a straight shot over the fixed cell positions until it hits a tile or leaves the board.
	 */
	void traceSimple(float x,float y,float theta, int code, boolean fake, int[] traceOrb) {
		
		// Clearing the pending spin and the schedule means the next traceRay starts with no spin.
		bonus2 = 0f;
		
		labelTimers.clear();
		
		Orb orb = new Orb();
		orb.code = code;
		orb.posX = x;
		orb.posY = y;
		orb.posZ = theta;
		
		float currentZ = rotation;
		
		final float STEP = 0.0055f;
		
		// The direction never changes here: there is no wall reflection and no rotation.
		float dx = (float) Math.cos(theta) * STEP;
		float dy = (float) Math.sin(orb.posZ) * STEP;
		boolean endFire = false;
		int status = 0;
		
		int yy2 = 0;
		int xx = 34;
		int xx1 = 0;
		int yy1 = 34;
		
		while(!endFire) {
			
			orb.posX += dx;
			orb.posY += dy;
			if(orb.posX > boundX || orb.posY > boundY || orb.posX < -boundX || orb.posY < -boundY) {
				
				orb.velX = orb.posX;
				orb.velY = orb.posY;
				
				orb.posX = x;
				orb.posY = y;
				orb.posZ = theta;
				
				break;
			}
			
			float distanceSquared = 9999f;
			
			// search window for the next step, narrowed around cells near the orb
			int nextRowStart = yy2;
			int nextRowEnd = xx;
			int nextColStart = xx1;
			int nextColEnd = yy1;
			
			for(int i=yy2;i<=xx && !endFire;i++) {
				for(int m=xx1;m<=yy1 && !endFire;m++) {
					final float xxb = cellX[i][m];
					if(xxb - orb.posX > 0.15f || orb.posX - xxb > 0.15f) continue;
					final float yyb = cellY[i][m];
					if(yyb - orb.posY > 0.15f || orb.posY - yyb > 0.15f) continue;
					
					float d = (xxb - orb.posX) * (xxb - orb.posX) + (yyb - orb.posY) * (yyb - orb.posY);
					if(d < 0.0225f) {
						nextRowStart = Math.max(0, i-3);
						nextRowEnd = Math.min(34, i+3);
						nextColStart = Math.max(0, m-3);
						nextColEnd = Math.min(34, m+3);
					}
					
					if(d < 0.0049f) {
						// Only empty cells count toward the nearest free cell, and an occupied
						// cell ends the trace.
						if(tiles[i][m]==0) {
							if(d < distanceSquared) {
								orb.frame = m;
								orb.tick = i;
								distanceSquared = d;
							}
						}else {
							status = tiles[i][m] == orb.code ? 2:1;
							traceOrb[1] = i;
							traceOrb[2] = m;
							traceOrb[3] = orb.tick;
							traceOrb[4] = orb.frame;
							// The centre cell drops the status to 0, but tiles and flyingBalls are
							// never touched here.
							if(orb.tick == 17 && orb.frame == 17) {
								status=0;
							}
							orb.count = orb.tick;
							orb.index = orb.frame;
							orb.velX = orb.posX;
							orb.velY = orb.posY;
							orb.posX = x;
							orb.posY = y;
							orb.posZ = theta;

							float oob = angles[orb.count][orb.index];
							traceOrb[5] = (int) (orb.velX * 1000f);
							traceOrb[6] = (int) (orb.velY * 1000f);
							// The reported angle adds the current rotation to the stored cell
							// angle.
							traceOrb[7] = (int) ((oob + currentZ) * 1000f);
							endFire = true;
						}
					}
				}
			}
			
			yy2 = nextRowStart;
			xx = nextRowEnd;
			xx1 = nextColStart;
			yy1 = nextColEnd;
		}
		
		traceOrb[0] = status;
	}
	
	/**
	 * If i is already in any of the 16 entries, those entries are cleared and the swatch accel
	 * becomes 0.05. Otherwise i goes into the first free entry from 1 to 15 with accel 0.1, but
	 * only while fewer than seven are used. An i of 0 matches every free entry, so it is never
	 * added.
	 */
	void toggleSlot(int i) {
		boolean found = false;
		
		for(int m=0;m<16;m++) {
			if(bonusTriggered[m] == i) {
				found = true;
				bonusTriggered[m] = 0;
				colorSwatches[i].accel = 0.05f;
			}
		}

		if(!found) {
			
			int count = 0;
			for(int d1=1;d1<16;d1++) {
				if(bonusTriggered[d1] != 0) count++;
			}
			if(count < 7) {
				for(int w=1;w<16;w++) {
					if(bonusTriggered[w] == 0) {
						bonusTriggered[w] = i;
						colorSwatches[i].accel = 0.1f;
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Only when exactly seven entries are used, copies bonusTriggered entries 0 to 19 into
	 * colorBallMap and resets the drag and easing values the same way resetSpeed does.
	 */
	void saveSlots() {
		
		int slotsFilled = 0;
		for(int m=0;m<16;m++) {
			if(bonusTriggered[m] != 0) slotsFilled++;
		}
		
		if(slotsFilled == 7) {
			final GameSettings settings = GameSettings.getInstance();
			for(int p=0;p<20;p++) {
				settings.colorBallMap[p] = bonusTriggered[p];
			}
			
			this.dragDeltaX = 0.0f;
			this.easing = 0.1f;
		}
		
	}

}
