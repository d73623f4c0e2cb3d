/*
 * Holds the per-player state of one board, built by the constructor, which sizes the 35 by 35
 * per-cell grids, the 500-entry per-orb arrays, the vertex and index staging arrays and the quad
 * templates, sets default values, and then calls resetDictionaries. The menu panels run on float
 * fade fields: resetMenuFade starts a fade, and refresh calls updateFades, which settles one
 * finished panel per call, saving settings when it does, or shows the end-game dialog once every
 * fade is zero. writeQuad and countNeighbours read and write the quad arrays and cell grids. The
 * static readString and writeString pair encode strings for object streams.
 */
package com.torsavo.orbwars;
import android.util.Log;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GameState  {

	/**
	 * The counters and the three-entry buffer arrays below are static, so every GameState
	 * instance, including a linked or opponent board, shares the same set.
	 */
	/**
	 * Shared by every instance; drawTextured binds orbTexture for the rotor and orbs, and
	 * boardTexture for the board and overlay.
	 * Handle returned by loadTexture("tiles"), assigned only while textureDirty is 0; because it is
	 * static, a later instance that builds on frame 0 replaces it for all instances.
	 */
	static int orbTexture;
	static int boardTexture;
	static FloatBuffer[] boardVertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] hudVertexBuffers = new FloatBuffer[3];
	/**
	 * One static array shared by every instance; it starts with three null slots.
	 */
	static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] colorBuffers = new FloatBuffer[3];
	static CharBuffer[] hudIndexBuffers = new CharBuffer[3];
	static CharBuffer[] charBuffers = new CharBuffer[3];
	OrbMotion optionButton2;
	OrbMotion optionButton3;
	OrbMotion optionButton4;
	OrbMotion optionValue1;
	float nextOrbSlide;
	OrbMotion optionValue2;
	// Shader attribute and uniform locations
	int positionAttrib;
	long lastPlaceTick;
	OrbMotion optionValue3;
	int colorAttrib;
	/**
	 * Board read by checkGameOver when replayStartTick is above zero; it is used there with no null
	 * check.
	 */
	GameState opponentBoard;
	OrbMotion optionValue4;
	int projectionUniform;
	/**
	 * Board checked when replayStartTick is zero, skipped if null; the dialog button also writes
	 * selectedSide and restartRequested on it.
	 */
	GameState linkedBoard;
	OrbMotion settingsButton1;
	int modelviewUniform;
	OrbMotion smallTitleLabel;
	OrbMotion settingsButton2;
	/**
	 * texCoordAttrib and samplerUniform are read by drawTextured, but drawLines does not refresh
	 * them.
	 */
	int texCoordAttrib;
	OrbMotion scoreTitleLabel;
	OrbMotion settingsButton3;
	int samplerUniform;
	OrbMotion scoreLabel;
	OrbMotion settingsButton4;
	OrbMotion highscoreTitleLabel;
	OrbMotion settingsButton5;
	OrbMotion highScoreLabel;
	OrbMotion orbColorsTitle;
	OrbMotion bannerLine1;
	OrbMotion orbColorsHint;
	OrbMotion bannerLine2;
	OrbMotion bannerLine3;
	OrbMotion orbColorsOk;
	OrbMotion titleLabel;
	OrbMotion orbColorsCancel;
	OrbMotion versionLabel;
	OrbMotion extraButton1;
	int coreCount;
	OrbMotion premiumLabelA;
	OrbMotion extraButton2;
	OrbMotion premiumLabelB;
	OrbMotion extraButton3;
	OrbMotion attackLabel;
	OrbMotion extraButton4;
	OrbMotion defendLabel;
	OrbMotion resetScoresButton;
	OrbMotion modeButton1;
	OrbMotion resetScoresDone;
	OrbMotion modeButton2;
	/**
	 * Set to 0 on the first build only; later rebuilds leave it alone.
	 * Set to tick on the first aiming release that gets past the boardSettled check, and left
	 * alone after that while it is nonzero.
	 */
	long introStartTick;
	float fadeDelay;
	OrbMotion modeButton3;
	OrbMotion modeButton3Label;
	long matchStartTick;
	OrbMotion modeButton4;
	int roundCount;
	/**
	 * Like menu3Alpha, menuSoundSettingsAlpha, menuOrbSettingsAlpha, extrasFade and menuScoresSettingsAlpha, this
	 * counts as an open panel only at exactly 1.0; any value in between blocks its touch checks.
	 * Fade states for the continue, achievements and slot panels; the methods below start them at
	 * 0.01, and resetFade sets the achievements one back to 0.
	 */
	float menu2Alpha;
	OrbMotion newGameItem;
	float menu3Alpha;
	OrbMotion newGameLevel;
	/**
	 * Picks the round and time limits in checkGameOver: 1 or 2 cap rounds, 3 or 4 set a tick
	 * limit.
	 */
	int matchLimitType;
	float menuSoundSettingsAlpha;
	OrbMotion continueLastGameItem;
	int endurance3On;
	float dragDeltaX;
	float menuOrbSettingsAlpha;
	OrbMotion continueLastGameLevel;
	int endurance5On;
	float dragDeltaY;
	float extrasFade;
	OrbMotion continueBestGameItem;
	int quick3On;
	boolean stickAiming;
	float menuScoresSettingsAlpha;
	OrbMotion continueBestGameLevel;
	int quick5On;
	int startChoice;
	OrbMotion gameCenterHeader;
	float endurance3Slide;
	long replaySyncTick;
	/**
	 * Zero sends checkGameOver through linkedBoard, above zero through opponentBoard; zero is also
	 * needed for the end-game dialog on release.
	 */
	long replayStartTick;
	OrbMotion gameCenterDesc;
	float endurance5Slide;
	boolean restartRequested;
	OrbMotion gameCircleHeader;
	float quick3Slide;
	long aimStartTick;
	boolean replayRequested;
	OrbMotion gameCircleDesc;
	float quick5Slide;
	long clearTick;
	boolean startRequested;
	OrbMotion googlePlayHeader;
	// GL buffer handles
	/**
	 * Buffer name from glGenBuffers. buildMenu generates fresh names and overwrites this field and
	 * the five other buffer fields on every call, not only the first.
	 */
	int boardVertexBufferId;
	OrbMotion googlePlayDesc;
	int aimVertexBufferId;
	OrbMotion groupPlayHeader;
	/**
	 * Records of one long followed by three floats each.
	 * Allocated empty on the first build only and kept across later rebuilds; before the first
	 * build it is null.
	 */
	List<Object> replayQueue;
	int hudVertexBufferId;
	OrbMotion groupPlayDesc;
	int overlayVertexBufferId;
	OrbMotion endurance3Item;
	// Element counts for the buffers above
	int boardQuadCount;
	int backgroundVertexBufferId;
	OrbMotion endurance3Desc;
	/**
	 * The quad counts are multiplied by six indices when drawn, while backgroundIndexCount is already an
	 * index count and is used as it is.
	 */
	int aimQuadCount;
	int quadIndexBuffer;
	OrbMotion endurance5Item;
	int hudQuadCount;
	/**
	 * When false, touches still reach the menus and panels but never change aimAngle or trigger
	 * aimAt.
	 */
	boolean boardSettled;
	int backgroundIndexBufferId;
	OrbMotion endurance5Desc;
	int overlayQuadCount;
	boolean scoreChanged;
	OrbMotion quick3Item;
	int backgroundIndexCount;
	OrbMotion quick3Desc;
	int randomSeedA;
	OrbMotion quick5Item;
	/**
	 * Although it is a plain int field, nextRandomB uses it as its seed.
	 */
	int randomSeedB;
	OrbMotion quick5Desc;
	int randomSeedC;
	OrbMotion playButton;
	OrbMotion topScoresButton;
	OrbMotion optionButton1;
	/**
	 * 1 = orbs.
	 * When this is 1, traceRay mirrors the orb's direction at the vertical lines x = -0.95 and x =
	 * 0.95.
	 */
	int mode;
	/**
	 * x, y and angle of the next shot; -999 in the first slot means none.
	 * Must already be allocated with at least one element before buildMenu runs, because the first
	 * build writes -999 into index 0.
	 */
	float[] pendingShot;
	float[] particleX;
	float[] particleY;
	float[] particleTrail;
	float[] particleSpeed;
	float[] particleAngle;
	float[] particleFade;
	/**
	 * Tile codes in use here: 0 is empty, 'd' marks a fixed cell, and random balls get codes from
	 * 11 upward.
	 * loadGame fills tiles and the eight cell grids below as 35 by 35, so each needs at least
	 * that size before loading.
	 * A value of 0 marks an empty cell; any other value is a code that is compared with the orb's
	 * code.
	 */
	char[][] tiles;
	float[][] tileX;
	float[][] tileY;
	/**
	 * Together with radii, this gives polar cell positions that traceRay turns by its local
	 * rotation; tileX and tileY are the unturned positions that traceSimple uses.
	 */
	float[][] angles;
	float[][] radii;
	float[][] cellSpin;
	float[][] tileWobble;
	float[][] cellCooldown;
	float[][] cellRadiusScale;
	/**
	 * Indexed directly by tile code, so it counts how many cells currently hold each ball code.
	 * loadGame writes indices 10 through 20, so the array needs at least 21 slots.
	 */
	short[] tileCounts;
	int aimTileX;
	int aimTileY;
	/**
	 * fillRegion writes 0 for unvisited, 1 for visited but not in the region or deferred, and 2
	 * for cells in the region.
	 */
	char[][] clearedMask;
	char[][] flashTimers;

	/**
	 * Indexed 1 to 15 by buildMenu; slot 0 is never filled there, so it keeps whatever the array
	 * was created with.
	 * Navigation treats indices 0 to 15 as a 4 by 4 grid: the row is index / 4 and the column is
	 * index % 4. The array therefore needs at least 16 entries.
	 * Only indices 1 to 15 are hit-tested.
	 */
	OrbMotion[] colorSwatches;

	float[] vertexData;
	float[] pieceVertexData;

	/**
	 * Quad index list of 5000 quads times 6 indices, so it must hold at least 30000 entries; each
	 * char is an unsigned 16-bit vertex index, and the highest one written, 19999, fits in that
	 * range.
	 */
	char[] indexBuffer;
	/**
	 * Point index list that holds 0 to 4999 after buildMenu, one entry per point, so it needs at
	 * least 5000 entries.
	 */
	char[] indexBuffer2;

	/**
	 * Source rows that are copied into colorUvsA and colorUvsB before each row gets its own four
	 * values; frameUvs0 feeds only colorUvsA rows 0 to 7, and frameUvs1 feeds every other row.
	 */
	float[] frameUvs0;

	float[] frameUvs1;

	float[] orbShineUvsAlt;

	float[] orbShineUvs;

	float[] flashUvs;

	float[] frameUvs5;

	float[] frameUvs6;

	float[] barUvs;

	/**
	 * Two tables of at least 16 rows each, rebuilt on every buildMenu call; the colour swatches
	 * read red, green and blue from entries 3, 4 and 5 of the colorUvsB rows.
	 */
	float[][] colorUvsA;

	float[][] colorUvsB;

	/**
	 * Bonuses.
	 * Entries 1 to 15 are compared with swatch numbers, and a swatch whose number appears anywhere
	 * among them is drawn at double size; entry 0 is never examined.
	 * An entry of 0 is free; toggleSlot keeps at most seven nonzero entries among indices 1 to 15.
	 * Filled by initSlots with the first 20 entries of GameSettings.colorBallMap, so it must hold
	 * at least 20 elements.
	 */
	int[] pendingColorMap;

	/**
	 * Vertical shift subtracted from the mode row, the attack/defend captions, the PLAY button and
	 * the top-scores label. The free version forces it to -0.2, which raises those rows by 0.2;
	 * otherwise its existing value is kept.
	 */
	float layoutOffsetY;
	/**
	 * Row step used for the mode row (5 steps down from 0.5) and for the top-scores label (12
	 * steps down).
	 */
	float rowSpacing;

	/**
	 * Default key-navigation targets, set at the end of every buildMenu call in gamepad mode or
	 * the free version and left untouched otherwise.
	 */
	OrbMotion activeButton;
	OrbMotion focusedButton;
	OrbMotion focusedColorItem;
	OrbMotion focusedExtrasItem;
	OrbMotion focusedResetItem;
	OrbMotion focusedContinueItem;

	long soundTick;
	/**
	 * While this is 0, buildMenu loads both tile textures; any other value skips loading.
	 */
	int textureDirty;
	int playerIndex;
	int missedCount;
	/**
	 * True when the last press landed in the close zone (touchX below 0 and touchY above 0.8 ×
	 * viewHalfHeight); onTouchUp needs it together with releasedInCloseZone to act.
	 */
	boolean pressedInCloseZone;
	/**
	 * Same close-zone test as pressedInCloseZone, but taken at release.
	 */
	boolean releasedInCloseZone;
	int pendingIncoming;
	/**
	 * The turnDirection helpers return a nonzero direction only when this is exactly 1.0.
	 */
	float boardAlpha;
	int activeGameMode;
	int selectedSide;
	int gameMode;
	float sideSlide;
	/**
	 * Compared against 1, 2 and 3 to choose which of modeButton1, modeButton2 or modeButton3
	 * is entered when moving vertically. With any other value, those vertical moves do nothing.
	 */
	float modeSlide;
	int currentWave;
	/**
	 * Its value modulo 50 drives the pulsing alpha in writeTextLabel.
	 */
	long tick;
	float titleFade;
	/**
	 * At 1.0 the top menu buttons take touches and onTouchUp does nothing; closing a panel on
	 * release sets it to 0.1.
	 * One menuAlpha value shared by every fade starter; initSlots, updateLevelLabels, openScoresPanel
	 * and resetFade each overwrite it.
	 */
	float menuAlpha;
	/**
	 * Must be zero for drag aiming in onTouchMove and for the end-game dialog on release.
	 */
	long autoPlayTimer;
	/**
	 * Copied into the scoreLabel label once, when the menu is first built; later changes do not
	 * reach that label through this method.
	 */
	long score;
	long highScore;
	int highLevel;
	float clearSumX;
	float clearSumY;
	int clearCount;
	int clearPoints;
	float spin;
	float rotation;
	/**
	 * Angle in radians; the draw and direction methods check for 888 before using it.
	 * 888 marks an unset aim angle.
	 */
	float aimAngle;
	float moveDelay;
	float orbSize;
	/**
	 * Half the visible extent in layout units; viewHalfHeight is also the distance every animated menu
	 * button normally starts below its target.
	 */
	float viewHalfWidth;
	float viewHalfHeight;
	/**
	 * Extra lift added to everything anchored at the bottom edge: the score and highscore lines
	 * and the bottom icon bar.
	 */
	float bottomMargin;
	/**
	 * An orb whose x or y goes past plus or minus these bounds ends its trace.
	 */
	float boundX;
	float boundY;
	float backgroundSize;
	float brightness;
	public float adHeight;
	List<OrbRecord> flyingOrbs;
	/**
	 * Aiming on press or drag only happens while this list is non-empty.
	 */
	List<OrbRecord> queuedOrbs;
	/**
	 * Keys come from readString, and loadGame clears the map before refilling it.
	 * The keys are tick plus a step count, written as a decimal string; a stored value
	 * replaces traceRay's pending spin from that step on.
	 */
	Map<String, Float> spinSchedule;
	List<OrbRecord> clearedOrbs;
	List<OrbMotion> floaters;
	float columnPitch = 1f;
	float rowPitch = 0.8660254f;
	float elapsed;
	int chainCount;
	int forceResetControls;

	/**
	 * Sets fixed sizes and starting values; the collections are created before resetDictionaries
	 * runs, so that call can already use them.
	 */
	public GameState(final int playerIndex) {
		mode = 2;
		pendingShot = new float[3];
		particleX = new float[500];
		particleY = new float[500];
		particleTrail = new float[500];
		particleSpeed = new float[500];
		particleAngle = new float[500];
		particleFade = new float[500];

		// The cell grids are 35 by 35, indices 0 to 34, which is why countNeighbours only accepts
		// coordinates from 1 to 33.
		tiles = new char[35][35];
		tileX = new float[35][35];
		tileY = new float[35][35];
		angles = new float[35][35];
		radii = new float[35][35];
		cellSpin = new float[35][35];
		tileWobble = new float[35][35];
		cellCooldown = new float[35][35];
		cellRadiusScale = new float[35][35];
		tileCounts = new short[21];
		aimTileX = 999;
		aimTileY = 999;
		clearedMask = new char[35][35];
		flashTimers = new char[35][35];

		colorSwatches = new OrbMotion[17];

		vertexData = new float[45000 * 4];
		pieceVertexData = new float[40000 * 4];

		indexBuffer = new char[30000 * 4];
		indexBuffer2 = new char[10000 * 4];

		// each quad: 4 vertices of x, y, z, r, g, b, a, u, v
		frameUvs0 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 1f, 0.25f,
				0.25f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 1f, 0.25f, 0f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 1f, 0.5f, 0f, -0.08f, -0.08f, 0f, 1f,
				1f, 1f, 1f, 0.5f, 0.25f };

		frameUvs1 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 1f, 0.25f,
				0.5f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 1f, 0.25f, 0.25f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 1f, 0.5f, 0.25f, -0.08f, -0.08f, 0f, 1f,
				1f, 1f, 1f, 0.5f, 0.5f };

		orbShineUvsAlt = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.5f,
				0.25f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.5f, 0f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.75f, 0f, -0.08f, -0.08f, 0f,
				1f, 1f, 1f, 0.25f, 0.75f, 0.25f };

		orbShineUvs = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.5f,
				0.5f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.5f, 0.25f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.75f, 0.25f, -0.08f, -0.08f, 0f,
				1f, 1f, 1f, 0.75f, 0.75f, 0.5f };

		flashUvs = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 1f, 0.75f,
				0.25f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 1f, 0.75f, 0f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 1f, 1f, 0f, -0.08f, -0.08f, 0f, 1f, 1f,
				1f, 1f, 1f, 0.25f };

		frameUvs5 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 1f, 0.75f,
				0.5f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 1f, 0.75f, 0.25f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 1f, 1f, 0.25f, -0.08f, -0.08f, 0f, 1f,
				1f, 1f, 1f, 1f, 0.5f };

		frameUvs6 = new float[] { 0.08f, -0.08f, 0f, 0.5f, 0.15f, 1f, 1f, 0f,
				1f, 0.08f, 0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0f, 0.875f, -0.08f,
				0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0.125f, 0.875f, -0.08f, -0.08f,
				0f, 0.5f, 0.15f, 1f, 1f, 0.125f, 1f };

		barUvs = new float[] { 0.08f, -0.08f, 0f, 0.5f, 0.15f, 1f, 1f,
				0.125f, 1f, 0.08f, 0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0.125f,
				0.875f, -0.08f, 0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0.25f, 0.875f,
				-0.08f, -0.08f, 0f, 0.5f, 0.15f, 1f, 1f, 0.25f, 1f };

		// Each row holds 36 floats, enough for one 4-vertex quad of 9 floats each, 20 rows per
		// array.
		colorUvsA = new float[20][36];
		colorUvsB = new float[20][36];
		pendingColorMap = new int[20];

		layoutOffsetY = 0.3f;
		rowSpacing = 0.05f;

		activeButton = null;
		focusedButton = null;
		focusedColorItem = null;
		focusedExtrasItem = null;
		focusedResetItem = null;
		focusedContinueItem = null;

		soundTick = 0L;
		textureDirty = 0;
		new HashMap<String, Float>();

		this.playerIndex = playerIndex;
		Math.random();
		System.currentTimeMillis();

		missedCount = 0;
		pressedInCloseZone = false;
		releasedInCloseZone = false;
		pendingIncoming = 0;
		boardAlpha = 0.25f;
		mode = 2;
		activeGameMode = 1;
		selectedSide = 2;
		gameMode = 4;
		sideSlide = 2f;
		modeSlide = 1f;
		currentWave = 0;
		tick = 0L;
		titleFade = 1f;
		menuAlpha = 1f;
		autoPlayTimer = 100L;
		score = 0L;
		highScore = 0L;
		highLevel = 0;
		clearSumX = 0f;
		clearSumY = 0f;
		clearCount = 0;
		clearPoints = 0;
		spin = 1f;
		rotation = 0f;
		aimAngle = 888f;
		moveDelay = 0.1f;
		orbSize = 0.1f / 2.0f;
		viewHalfWidth = 1f;
		viewHalfHeight = 1f;
		bottomMargin = 0f;
		boundX = 2f;
		boundY = 2f;
		backgroundSize = 1.125f;
		brightness = 1f;
		adHeight = 0f;

		flyingOrbs = new ArrayList<OrbRecord>();
		queuedOrbs = new ArrayList<OrbRecord>();
		spinSchedule = new HashMap<String, Float>();
		clearedOrbs = new ArrayList<OrbRecord>();
		floaters = new ArrayList<OrbMotion>();
		resetDictionaries();
	}

	/**
	 * glGetError reports one error flag per call, so the loop keeps reading and logs each error
	 * with the label until GL_NO_ERROR comes back.
	 */
	private void checkGlError(final GL10 gl, final String label) {
		int error;
		while ((error = gl.glGetError()) != GL10.GL_NO_ERROR)
			Log.e("GLE", label + ": glError " + error);
	}

	// strings are stored as a char length followed by UTF-8 bytes; 0xFFFF marks null
	public static String readString(final ObjectInputStream stream)
			throws IOException {
		// The length is one unsigned char, so it ranges from 0 to 65535, and 65535 is kept back as
		// the null marker.
		final char byteCount;
		if ((byteCount = stream.readChar()) == 65535)
			return null;
		// A zero length gives an empty byte array and an empty string, which is a different result
		// from null.
		final byte[] bytes = new byte[byteCount];
		stream.readFully(bytes);

		return new String(bytes, "UTF-8");
	}

	/**
	 * Mirror of readString: null becomes the 65535 marker, and any other string becomes a char
	 * length followed by its UTF-8 bytes.
	 */
	public static void writeString(final ObjectOutputStream output,
			String string) throws IOException {

		if (string == null)
			output.writeChar(65535);
		else {
			// The cut is made in chars before encoding, so the character count never exceeds
			// 65534, the largest value below the null marker.
			if (string.length() > 65534)
				string = string.substring(0, 65534);
			byte[] bytes;
			try {
				bytes = string.getBytes("UTF-8");
			} catch (final UnsupportedEncodingException uee) {
				// If UTF-8 is unavailable the string is written with length 0, so readString
				// returns an empty string rather than null.
				uee.printStackTrace();
				bytes = new byte[0];
			}
			output.writeChar((char) bytes.length);
			output.write(bytes);

		}
	}

	/**
	 * The boolean returned by updateFades is dropped here.
	 */
	public void refresh() {
		updateFades();
	}

	void resetMenuFade() {
		if (GameSettings.freeVersion || GameSettings.tutorialDone) {
			focusedExtrasItem = extraButton4;
		}
		// An extrasFade of 0.01 is not zero, so the all-zero test in updateFades cannot fire while
		// this fade is running; menuAlpha starts at 0.99.
		extrasFade = 0.01f;
		menuAlpha = 0.99f;
	}

	/**
	 * Returns true when it acted. The checks run in a fixed order and at most one branch runs per
	 * call: if menuSoundSettingsAlpha and menuOrbSettingsAlpha are both 1, the first call saves and clears only
	 * menuSoundSettingsAlpha, and the next call handles menuOrbSettingsAlpha.
	 */
	public boolean updateFades() {
		// Only when menuAlpha and all six panel fade fields are exactly 0 is the end-game dialog
		// shown.
		if (menuAlpha == 0f && menu2Alpha == 0f && menu3Alpha == 0f
				&& menuSoundSettingsAlpha == 0f && menuOrbSettingsAlpha == 0f && extrasFade == 0f
				&& menuScoresSettingsAlpha == 0f) {
			showEndGameDialog();
			return true;
		}

		// Each panel that has reached exactly 1 is saved through GameSettings, cleared to 0, and
		// menuAlpha drops to 0.1.
		if (menuSoundSettingsAlpha == 1f) {
			GameSettings.instance.save(this);
			menuSoundSettingsAlpha = 0f;
			menuAlpha = 0.1f;
			return true;
		}
		if (menuOrbSettingsAlpha == 1f) {
			GameSettings.instance.save(this);
			menuOrbSettingsAlpha = 0f;
			menuAlpha = 0.1f;
			return true;
		}
		if (extrasFade == 1f) {
			GameSettings.instance.save(this);
			extrasFade = 0f;
			menuAlpha = 0.1f;
			return true;
		}
		if (menuScoresSettingsAlpha == 1f) {
			GameSettings.instance.save(this);
			menuScoresSettingsAlpha = 0f;
			menuAlpha = 0.1f;
			return true;
		}

		// Unlike the panels above, menu2Alpha reaching 1 is cleared without a save.
		if (menu2Alpha == 1f) {
			menu2Alpha = 0f;
			menuAlpha = 0.1f;
			return true;
		}
		return false;
	}

	void playAttackSound() {
		final GameSettings settings = GameSettings.instance;
		// Plays sound 1 only for player 0 with sfx set to 1; an sfxVolume of 80 gives 0.8 on both
		// channels.
		if (playerIndex == 0 && settings.sfx == 1)
			OrbWarsGLSurfaceViewStandardActivity.loader.playSound(1,
					settings.sfxVolume / 100f, settings.sfxVolume / 100f);
	}

	void playDefendSound() {
		final GameSettings settings = GameSettings.instance;
		// Same rule as playAttackSound, but plays sound 2.
		if (playerIndex == 0 && settings.sfx == 1)
			OrbWarsGLSurfaceViewStandardActivity.loader.playSound(2,
					settings.sfxVolume / 100f, settings.sfxVolume / 100f);
	}

	public void logAlphas() {
		// Each field is printed under the label shown beside it, so searching the log by label
		// finds these values.
		Log.w("Buttons", "menuExtraAlpha " + fadeDelay);
		Log.w("Buttons", "menuTitleAlpha " + titleFade);
		Log.w("Buttons", "menuAlpha " + menuAlpha);
		Log.w("Buttons", "menu2Alpha " + menu2Alpha);
		Log.w("Buttons", "menu3Alpha " + menu3Alpha);
		Log.w("Buttons", "menuSoundSettingsAlpha " + menuSoundSettingsAlpha);
		Log.w("Buttons", "menuOrbSettingsAlpha " + menuOrbSettingsAlpha);
		Log.w("Buttons", "menuTwoPlayerSettingsAlpha " + extrasFade);
		Log.w("Buttons", "menuScoresSettingsAlpha " + menuScoresSettingsAlpha);
	}

	// vertices are 9 floats apart; index 6 of each vertex is its alpha
	void writeQuad(final float[] quadArray, final int offset,
			final float centerX, final float centerY, final float halfWidth,
			final float halfHeight, final float alpha) {
		// Example: offset 0, centre (1, 2), half sizes 0.5 and 0.25 give left 0.5 at indices 18
		// and 27, right 1.5 at 0 and 9, bottom 1.75 at 1 and 28, and top 2.25 at 10 and 19.
		final float left = centerX - halfWidth;
		final float right = centerX + halfWidth;
		final float down = centerY - halfHeight;
		final float top = centerY + halfHeight;

		// Only x and y are written, so z, colour and texture coordinates keep whatever the array
		// already holds.
		quadArray[(offset + 0) + 3 * 9] = left;
		quadArray[(offset + 0) + 2 * 9] = left;
		quadArray[(offset + 0) + 1 * 9] = right;
		quadArray[(offset + 0) + 0 * 9] = right;

		quadArray[(offset + 1) + 3 * 9] = down;
		quadArray[(offset + 1) + 0 * 9] = down;
		quadArray[(offset + 1) + 2 * 9] = top;
		quadArray[(offset + 1) + 1 * 9] = top;

		// Alpha multiplies the stored alpha rather than replacing it, so writing the same quad
		// again compounds the fade; values of 0.99 and above leave alpha unchanged.
		if (alpha < 0.99f) {
			quadArray[offset + 6 + 0 * 9] *= alpha;
			quadArray[offset + 6 + 1 * 9] *= alpha;
			quadArray[offset + 6 + 2 * 9] *= alpha;
			quadArray[offset + 6 + 3 * 9] *= alpha;
		}
	}

	// count occupied neighbouring cells; cells on the border count none
	int countNeighbours(final char[][] wall,
			final int x1, final int y1) {
		int count = 0;

		// Checking the range 1 to 33 keeps every index at most one away from the cell inside 0 to
		// 34, so no read goes out of bounds.
		if (x1 > 0 && y1 > 0 && x1 < 34 && y1 < 34)

		{
			// Up to six neighbours are counted: both x neighbours, both y neighbours, and two
			// diagonals on the side the row parity picks. Example: x1 = 4, y1 = 5 checks (5,5),
			// (5,6), (4,6), (3,5), (3,6) and (4,4).
			count = (wall[x1 + 1][y1] != 0 ? 1 : 0) + count;
			// the diagonal neighbours depend on the row parity
			boolean evenRow = (1000 + x1) % 2 == 0;

			count = (evenRow ? wall[x1 + 1][y1 + 1] != 0
					: wall[x1 + 1][y1 - 1] != 0) ? 1 + count : count;

			count = (wall[x1][y1 + 1] != 0 ? 1 : 0) + count;
			count = (wall[x1 - 1][y1] != 0 ? 1 : 0) + count;
			count = evenRow ? (wall[x1 - 1][y1 + 1] != 0 ? 1 : 0) + count
									: (wall[x1 - 1][y1 - 1] != 0 ? 1 : 0) + count;
			return (wall[x1][y1 - 1] != 0 ? 1 : 0) + count;
		}

		// Border cells and cells outside the range return 0 whatever their neighbours hold.
		return 0;
	}

	/*
	 * Holds the state of one 35 by 35 orb board on offset rows, together with the routines that build
	 * it, scan it and animate it. resetBoard advances the wave counter, then refills the tiles and the
	 * per-cell angle, radius and weight arrays according to mode. floodFillFrom drives floodFill and
	 * the recursive fillRegion to mark connected cells in clearedMask, and propagateWave reads that
	 * mask to push cooldown and spin values onto nearby cells. Because these arrays are shared fields,
	 * a fill must run before propagateWave for the mask to mean anything. Three linear congruential
	 * generators each keep their own seed field.
	 */

    /**
     * Starts the next wave: bumps currentWave, resets per-cell geometry and sentinels, then seeds
     * tiles by mode. Any mode other than 1 or 2 leaves the board empty.
     */
    void resetBoard() {
        clearTick = -1L;
        GameSettings settings = GameSettings.instance;
        // On the first wave only, rotation is (n % 1000) / 100, which falls between 0 and 9.99.
        if (currentWave == 0) {
            rotation = (nextRandomA() % 1000) / 100f;
        }
        if (currentWave == 0) {
            matchStartTick = tick;
            roundCount = 0;
            rerollUpcoming();
        }
        flyingOrbs = new ArrayList<OrbRecord>();
        currentWave++;
        // The best wave reached and the saved result change only for player 0 and with
        // autoPlayTimer at zero. highLevel is raised to currentWave, never lowered.
        if (playerIndex == 0 && autoPlayTimer == 0) {
            if (currentWave >= highLevel) {
                highLevel = currentWave;
            }
            settings.saveResult();
        }
        // Only the counts for codes 10 to 20 are cleared here; other slots of tileCounts keep
        // their values.
        for (int i = 10; i <= 20; i++) {
            tileCounts[i] = 0;
        }
        if (nextRandomA() % 2 == 1) spin = -5f;
        else spin = 5f;
        // Each cell gets an offset from the centre cell (17,17) in units of 0.1 times columnPitch
        // and rowPitch. For example, i=16, j=17 gives xD = 0.05·columnPitch and yD =
        // -0.1·rowPitch, and the cell's polar angle and radius are stored.
        for (int i = 0; i < 35; i++) {

            for (int j = 0; j < 35; j++) {
                tiles[i][j] = 0;
                radii[i][j] = 0f;
                cellRadiusScale[i][j] = 1f;
                // 99999 acts as an "unset" sentinel for tileX and tileY.
                tileX[i][j] = 99999f;
                tileY[i][j] = 99999f;
                float xD = columnPitch * (j - 17) * 0.1f;
                // Even rows sit half a cell further right than odd rows.
                if (i % 2 == 0) xD += columnPitch * 0.5f * 0.1f;
                float yD = rowPitch * (i - 17) * 0.1f;
                angles[i][j] = (float) Math.atan2(yD, xD);
                radii[i][j] = (float) Math.sqrt(xD * xD + yD * yD);
                tileWobble[i][j] = 0f;
                cellCooldown[i][j] = 0f;
            }
        }
        // Mode 1 puts a single 'd' at the centre and fills every other cell with radius under
        // 0.587 with a random ball weighted 100.
        if (mode == 1) {
            for (int i = 0; i < 35; i++) {

                for (int j = 0; j < 35; j++) {
                    tiles[i][j] = 0;
                }
            }
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    float dist = radii[i][j];

                    if (i == 17 && j == 17) {
                        tiles[17][17] = 'd';
                        coreCount = 1;
                    } else if (dist < 0.587f) {
                        // Codes run from 11 to 10 + orbTypeCount(), and each placement adds one to that
                        // code's count.
                        char ball = (char) ((nextRandomA() % orbTypeCount()) + 11);
                        tiles[i][j] = ball;
                        tileCounts[ball]++;
                        cellRadiusScale[i][j] = 100f;
                    }
                }
            }
        }
        // Mode 2 fills a disc of radius 0.97, hollows out the part under 0.467, and then places
        // six 'd' anchors.
        if (mode == 2) {
            for (int i = 0; i < 35; i++) {

                for (int j = 0; j < 35; j++) {
                    tiles[i][j] = 0;
                }
            }
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    float dist = radii[i][j];
                    if (dist < 0.97f) {
                        char ball = (char) ((nextRandomA() % orbTypeCount()) + 11);
                        tiles[i][j] = ball;
                        tileCounts[ball]++;
                    }
                }
            }
            // tiles > 1 catches every ball code; decrementing before zeroing keeps tileCounts
            // equal to what is on the board.
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    if (tiles[i][j] > 1) {
                        if (radii[i][j] < 0.467f) {
                            tileCounts[tiles[i][j]]--;
                            tiles[i][j] = 0;
                        }
                    }
                }
            }
            // Before an anchor overwrites a cell, the ball it displaces is uncounted, so the six
            // anchors do not inflate tileCounts.
            if (tiles[17][10] > 1) tileCounts[tiles[17][10]]--;
            tiles[17][10] = 'd';
            if (tiles[17][24] > 1) tileCounts[tiles[17][24]]--;
            tiles[17][24] = 'd';
            if (tiles[10][13] > 1) tileCounts[tiles[10][13]]--;
            tiles[10][13] = 'd';
            if (tiles[24][13] > 1) tileCounts[tiles[24][13]]--;
            tiles[24][13] = 'd';
            if (tiles[10][20] > 1) tileCounts[tiles[10][20]]--;
            tiles[10][20] = 'd';
            if (tiles[24][20] > 1) tileCounts[tiles[24][20]]--;
            tiles[24][20] = 'd';
            coreCount = 6;
            // Cells beside the anchors are emptied. Each check is guarded, so a cell that is
            // already empty is never counted twice.
            if (tiles[17][9] > 1) {
                tileCounts[tiles[17][9]]--;
                tiles[17][9] = 0;
            }
            if (tiles[17][25] > 1) {
                tileCounts[tiles[17][25]]--;
                tiles[17][25] = 0;
            }
            if (tiles[17][8] > 1) {
                tileCounts[tiles[17][8]]--;
                tiles[17][8] = 0;
            }
            if (tiles[17][26] > 1) {
                tileCounts[tiles[17][26]]--;
                tiles[17][26] = 0;
            }
            if (tiles[16][8] > 1) {
                tileCounts[tiles[16][8]]--;
                tiles[16][8] = 0;
            }
            if (tiles[16][25] > 1) {
                tileCounts[tiles[16][25]]--;
                tiles[16][25] = 0;
            }
            if (tiles[18][8] > 1) {
                tileCounts[tiles[18][8]]--;
                tiles[18][8] = 0;
            }
            if (tiles[18][25] > 1) {
                tileCounts[tiles[18][25]]--;
                tiles[18][25] = 0;
            }
            if (tiles[8][13] > 1) {
                tileCounts[tiles[8][13]]--;
                tiles[8][13] = 0;
            }
            if (tiles[25][13] > 1) {
                tileCounts[tiles[25][13]]--;
                tiles[25][13] = 0;
            }
            if (tiles[9][13] > 1) {
                tileCounts[tiles[9][13]]--;
                tiles[9][13] = 0;
            }
            if (tiles[26][13] > 1) {
                tileCounts[tiles[26][13]]--;
                tiles[26][13] = 0;
            }
            if (tiles[9][13] > 1) {
                tileCounts[tiles[9][13]]--;
                tiles[9][13] = 0;
            }
            if (tiles[25][13] > 1) {
                tileCounts[tiles[25][13]]--;
                tiles[25][13] = 0;
            }
            if (tiles[9][21] > 1) {
                tileCounts[tiles[9][21]]--;
                tiles[9][21] = 0;
            }
            if (tiles[25][21] > 1) {
                tileCounts[tiles[25][21]]--;
                tiles[25][21] = 0;
            }
            if (tiles[9][22] > 1) {
                tileCounts[tiles[9][22]]--;
                tiles[9][22] = 0;
            }
            if (tiles[8][21] > 1) {
                tileCounts[tiles[8][21]]--;
                tiles[8][21] = 0;
            }
            if (tiles[25][22] > 1) {
                tileCounts[tiles[25][22]]--;
                tiles[25][22] = 0;
            }
            if (tiles[26][21] > 1) {
                tileCounts[tiles[26][21]]--;
                tiles[26][21] = 0;
            }


            // Every remaining ball cell gets weight 100 or 0.01 on a random bit, while empty cells
            // and anchors stay at 1.
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    if (tiles[i][j] != 0 && tiles[i][j] != 'd') {
                        if (nextRandomB() % 2 == 1) {
                            cellRadiusScale[i][j] = 100f;
                        } else {
                            cellRadiusScale[i][j] = 0.01f;
                        }
                    } else {
                        cellRadiusScale[i][j] = 1f;
                    }
                }
            }
        }
    }

    /**
     * Applies a wave to every interior cell the last fill visited (mask 1 or 2) and to that cell's
     * occupied, unvisited neighbours. The cells hit get a cooldown of startDist/2 and a spin of
     * the current angle. A second pass then spreads half of that one ring further.
     */
    void propagateWave(int startDist, float angleOffset) {

        float angle = rotation + angleOffset;
        if (mode == 1) {
            // In mode 1 the angle is turned by plus or minus 1.57075, with the sign set by whether
            // startDist equals 5.
            angle = ((startDist == 5) ? 1.57075f : -1.57075f) + (rotation + angleOffset);
        }
        for (int i = 1; i < 34; i++) {

            for (int j = 1; j < 34; j++) {
                if (clearedMask[i][j] == 1 || clearedMask[i][j] == 2) {


                    // The division is on integers, so the cooldown is replaced only when startDist
                    // is larger. With startDist 5, an empty cell goes to 2, and a second call with
                    // 5 sets it to 2 again.
                    if (startDist > cellCooldown[i][j]) cellCooldown[i][j] = startDist / 2;
                    cellSpin[i][j] = angle;


                    // A neighbour qualifies only if it holds a tile and the fill never reached it,
                    // so region cells are not handled twice as neighbours.
                    if (j < 34 && tiles[i][j + 1] != 0 && clearedMask[i][j + 1] == 0) {
                        if (startDist > cellCooldown[i][j + 1]) cellCooldown[i][j + 1] = startDist / 2;
                        cellSpin[i][j + 1] = angle;
                    }
                    if (j > 0 && tiles[i][j - 1] != 0 && clearedMask[i][j - 1] == 0) {
                        if (startDist > cellCooldown[i][j - 1]) cellCooldown[i][j - 1] = startDist / 2;
                        cellSpin[i][j - 1] = angle;
                    }


                    // Even rows are shifted half a cell, so their diagonal neighbours differ.
                    int mod2 = i % 2;
                    int stagger = (mod2 == 0) ? 1 : 0;
                    // As in fillRegion, an even row reaches j and j+1 in the rows next to it, and an
                    // odd row reaches j-1 and j.
                    if (i < 34 && j + stagger <= 34 && tiles[i + 1][j + stagger] != 0 && clearedMask[i + 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i + 1][j + stagger]) cellCooldown[i + 1][j + stagger] = startDist / 2;
                        cellSpin[i + 1][j + stagger] = angle;
                    }
                    stagger = (mod2 == 1) ? -1 : 0;
                    if (i < 34 && j + stagger >= 0 && tiles[i + 1][j + stagger] != 0 && clearedMask[i + 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i + 1][j + stagger]) cellCooldown[i + 1][j + stagger] = startDist / 2;
                        cellSpin[i + 1][j + stagger] = angle;
                    }


                    stagger = (mod2 == 0) ? 1 : 0;
                    if (i > 0 && j + stagger <= 34 && tiles[i - 1][j + stagger] != 0 && clearedMask[i - 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i - 1][j + stagger]) cellCooldown[i - 1][j + stagger] = startDist / 2;
                        cellSpin[i - 1][j + stagger] = angle;
                    }
                    stagger = (mod2 == 1) ? -1 : 0;
                    if (i > 0 && j + stagger >= 0 && tiles[i - 1][j + stagger] != 0 && clearedMask[i - 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i - 1][j + stagger]) cellCooldown[i - 1][j + stagger] = startDist / 2;
                        cellSpin[i - 1][j + stagger] = angle;
                    }
                }
            }
        }

        // Second pass spreads a weaker wave (integer halving) to the neighbours of affected cells.
        int d = startDist / 2;
        // A cell spreads only if its cooldown exceeds d/2, and it spreads only onto cells with no
        // cooldown yet. Because the value written is d/2 itself, new cells never spread again, so
        // the pass reaches one ring. For example, startDist 5 gives d=2, so cells at 2 set their
        // zero neighbours to 1.
        for (int i = 1; i < 34; i++) {
            for (int j = 1; j < 34; j++) {
                if (cellCooldown[i][j] > d / 2 && cellCooldown[i + 1][j] == 0) {
                    if (d > cellCooldown[i + 1][j]) cellCooldown[i + 1][j] = d / 2;
                    cellSpin[i + 1][j] = angle;
                }
                // In this pass an even row reaches j+1 in the row below and an odd row reaches
                // j-1.
                if (i % 2 == 0) {
                    if (cellCooldown[i][j] > d / 2 && cellCooldown[i + 1][j + 1] == 0) {
                        if (d > cellCooldown[i + 1][j + 1]) cellCooldown[i + 1][j + 1] = d / 2;
                        cellSpin[i + 1][j + 1] = angle;
                    }
                } else {
                    if (cellCooldown[i][j] > d / 2 && cellCooldown[i + 1][j - 1] == 0) {
                        if (d > cellCooldown[i + 1][j - 1]) cellCooldown[i + 1][j - 1] = d / 2;
                        cellSpin[i + 1][j - 1] = angle;
                    }
                }
                // The right and upper neighbours are spread to only when their tile code is above
                // 5; the other directions ignore the tile.
                if (cellCooldown[i][j] > d / 2 && tiles[i][j + 1] > 5 && cellCooldown[i][j + 1] == 0) {
                    if (d > cellCooldown[i][j + 1]) cellCooldown[i][j + 1] = d / 2;
                    cellSpin[i][j + 1] = angle;
                }
                if (cellCooldown[i][j] > d / 2 && tiles[i - 1][j] > 5 && cellCooldown[i - 1][j] == 0) {
                    if (d > cellCooldown[i - 1][j]) cellCooldown[i - 1][j] = d / 2;
                    cellSpin[i - 1][j] = angle;
                }
                if (i % 2 == 0) {
                    if (cellCooldown[i][j] > d / 2 && cellCooldown[i - 1][j + 1] == 0) {
                        if (d > cellCooldown[i - 1][j + 1]) cellCooldown[i - 1][j + 1] = d / 2;
                        cellSpin[i - 1][j + 1] = angle;
                    }
                } else {
                    if (cellCooldown[i][j] > d / 2 && cellCooldown[i - 1][j - 1] == 0) {
                        if (d > cellCooldown[i - 1][j - 1]) cellCooldown[i - 1][j - 1] = d / 2;
                        cellSpin[i - 1][j - 1] = angle;
                    }
                }
                if (cellCooldown[i][j] > d / 2 && cellCooldown[i][j - 1] == 0) {
                    if (d > cellCooldown[i][j - 1]) cellCooldown[i][j - 1] = d / 2;
                    cellSpin[i][j - 1] = angle;
                }
            }
        }
    }

    /**
     * Fills outward from the ball's own cell (traceRow, traceColumn) and returns how many cells matched.
     * Passing anyTile=false clears the mask and matches the ball's colour; passing true keeps the
     * earlier marks and matches any occupied cell except 'd'.
     */
    int floodFillFrom(OrbRecord ball, boolean anyTile) {

        if (!anyTile) {
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    clearedMask[i][j] = 0;
                }
            }
        }
        return floodFill(tiles, clearedMask, ball, ball.traceRow, ball.traceColumn, anyTile, true);
    }

    // Linear congruential step: the seed keeps the shifted value, the result is masked to 15 bits.
    int nextRandom() {
        // The cast binds before the shift, so the 64-bit product is cut to 32 bits and then
        // shifted arithmetically. The seed can go negative, but the masked result stays between 0
        // and 32767.
        randomSeedC = (int) (randomSeedC * 214013L + 2531011L) >> 16;
        return randomSeedC & 32767;
    }

    /**
     * Runs fillRegion, then drains the cells it deferred, last in first out, and adds each resumed
     * fill to the total.
     */
    int floodFill(char[][] grid, char[][] mask, OrbRecord ball, int x, int y, boolean anyTile, boolean stopAtCores) {
        List<PointerState> deferred = new ArrayList<PointerState>();
        int count = fillRegion(grid, mask, ball, x, y, anyTile, stopAtCores, deferred, 0);
        // Cells deferred by the recursion limit are resumed here.
        while (deferred.size() > 0) {
            PointerState point = deferred.get(deferred.size() - 1);
            deferred.remove(deferred.size() - 1);
            // A deferred cell was left marked 1, which fillRegion treats as visited, so the mark
            // must be cleared or the resumed fill would return 0 at once.
            mask[point.pointerX][point.pointerY] = 0;
            count += fillRegion(grid, mask, ball, point.pointerX, point.pointerY, point.pressed, point.moved, deferred, 0);
        }

        return count;
    }

    /**
     * Same generator as nextRandom, but on randomSeedA, so the two sequences advance
     * independently.
     */
    int nextRandomA() {
        randomSeedA = (int) (randomSeedA * 214013L + 2531011L) >> 16;
        return randomSeedA & 32767;
    }

    /**
     * Depth-first count of matching cells connected through six neighbours. Past a depth of 30
     * the cell is handed back through deferred to keep the stack bounded.
     */
    int fillRegion(char[][] grid, char[][] mask, OrbRecord ball, int x, int y, boolean anyTile, boolean stopAtCores, List<PointerState> deferred, int depth) {
        // Any nonzero mark means the cell was already visited or deferred, which stops cycles and
        // double counting.
        if (mask[x][y] != 0) {

            return 0;
        }

        // Marking before the match test means cells that fail are also recorded as visited, with
        // value 1.
        mask[x][y] = 1;
        // Past this depth the cell is queued instead of recursing further.
        if (depth > 30) {
            PointerState point = new PointerState();
            point.pointerX = x;
            point.pointerY = y;
            point.pressed = anyTile;
            point.moved = stopAtCores;
            deferred.add(point);
            return 0;
        }
        // In colour mode a cell joins only if its code equals ball.code.
        if (!anyTile && grid[x][y] != ball.code) {
            return 0;
        }
        // In any-tile mode empty cells stop the fill, and so do 'd' anchors when stopAtCores is set.
        if (anyTile && (grid[x][y] == 0 || (stopAtCores && grid[x][y] == 'd'))) {
            return 0;
        }
        mask[x][y] = 2;
        int count = 0;
        // Every matched cell adds exactly 1, either folded into the first recursive call or, on
        // the last row, alone. Three connected same-colour cells therefore return 3.
        if (x < 34) {
            count = 1 + fillRegion(grid, mask, ball, x + 1, y, anyTile, stopAtCores, deferred, depth + 1);
        } else {
            count++;
        }

        // Even rows reach y and y+1 in the next row, and odd rows reach y and y-1. Adding 1000
        // does not change the parity.
        if ((x + 1000) % 2 == 0) {
            if (x < 34 && y < 34) {
                count += fillRegion(grid, mask, ball, x + 1, y + 1, anyTile, stopAtCores, deferred, depth + 1);
            }
        } else {
            if (x < 34 && y > 0) {
                count += fillRegion(grid, mask, ball, x + 1, y - 1, anyTile, stopAtCores, deferred, depth + 1);
            }
        }
        if (y < 34) {
            count += fillRegion(grid, mask, ball, x, y + 1, anyTile, stopAtCores, deferred, depth + 1);
        }

        if (x > 0) {
            count += fillRegion(grid, mask, ball, x - 1, y, anyTile, stopAtCores, deferred, depth + 1);
        }
        // Shifting right then left clears the low bit, so this is an evenness test with the same
        // rule as above, applied to the previous row.
        if (x >> 1 << 1 == x) {
            if (x > 0 && y < 34) {
                count += fillRegion(grid, mask, ball, x - 1, y + 1, anyTile, stopAtCores, deferred, depth + 1);
            }
        } else {
            if (x > 0 && y > 0) {
                count += fillRegion(grid, mask, ball, x - 1, y - 1, anyTile, stopAtCores, deferred, depth + 1);
            }
        }

        if (y > 0) {
            count += fillRegion(grid, mask, ball, x, y - 1, anyTile, stopAtCores, deferred, depth + 1);
        }
        return count;
    }

    /**
     * Third copy of the generator, advancing and masking randomSeedB in place.
     */
    int nextRandomB() {
        randomSeedB = (int) (randomSeedB * 214013L + 2531011L) >> 16;
        return randomSeedB & 32767;
    }

    /**
     * Writes each of the four values at offsets 3 to 6 of four 9-float records, at strides 0, 9,
     * 18 and 27, so the array needs at least 34 entries.
     */
    void setQuadColor(float[] quad, float red, float green, float blue, float alpha) {
        quad[30] = red;
        quad[21] = red;
        quad[12] = red;
        quad[3] = red;

        quad[31] = green;
        quad[22] = green;
        quad[13] = green;
        quad[4] = green;

        quad[32] = blue;
        quad[23] = blue;
        quad[14] = blue;
        quad[5] = blue;

        quad[33] = alpha;
        quad[24] = alpha;
        quad[15] = alpha;
        quad[6] = alpha;
    }

	/*
	 * Holds the mutable state of one game and draws it with OpenGL ES 2.0. loadGame refills the fields
	 * from the save2.dat stream in a fixed order: scalars, replayQueue records, timers, orb lists and nine
	 * 35 by 35 grids, and then deletes the file. getSpinDirection and getTurnDirection turn aimAngle
	 * into -1, 0 or 1, and rewrite aimAngle when they find 888 in it. drawLines clears the frame,
	 * activates the shader and caches locations in fields, and drawTextured reuses those fields
	 * without clearing, so it draws on top of what drawLines left.
	 */

	// Restores a saved game from save2.dat and deletes the save afterwards
	void loadGame() {
		ObjectInputStream stream = null;
		FileInputStream fileStream = null;
		try {
			// With no save, openFileInput throws FileNotFoundException, which is an IOException,
			// so the catch block runs and the finally block still deletes the path.
			fileStream = OrbWarsGLSurfaceViewStandardActivity.appContext.openFileInput("save2.dat");
			stream = new ObjectInputStream(fileStream);
			// Read order and types must match the writer exactly; this int, two longs below and
			// the last three ints are read only to keep the stream aligned.
			stream.readInt();
			selectedSide = mode = stream.readInt();
			gameMode = activeGameMode = stream.readInt();
			startChoice = stream.readInt();
			replaySyncTick = stream.readLong();
			clearTick = stream.readLong();
			tick = stream.readLong();
			stream.readLong();
			stream.readLong();
			aimAngle = stream.readFloat();
			pendingShot[0] = stream.readFloat();
			pendingShot[1] = stream.readFloat();
			pendingShot[2] = stream.readFloat();
			// Each record appends four boxed entries, a Long then three Floats, so n records add
			// 4n items.
			int trailCount = stream.readInt();
			for (int i = 0; i < trailCount; i++) {
				replayQueue.add(stream.readLong());
				replayQueue.add(stream.readFloat());
				replayQueue.add(stream.readFloat());
				replayQueue.add(stream.readFloat());
			}
			currentWave = stream.readInt();
			pendingIncoming = stream.readInt();
			missedCount = stream.readInt();
			// Only a byte of exactly 1 sets boardSettled.
			boardSettled = stream.readByte() == 1;
			score = stream.readLong();
			// OrbMotions may not exist yet, so their text is set only when present; the numeric fields
			// are set either way.
			if (scoreLabel != null) {
				scoreLabel.label = "" + score;
			}
			highScore = stream.readLong();
			if (highScoreLabel != null) {
				highScoreLabel.label = "" + highScore;
			}
			highLevel = stream.readInt();
			clearSumX = stream.readFloat();
			clearSumY = stream.readFloat();
			clearCount = stream.readInt();
			clearPoints = stream.readInt();
			spin = stream.readFloat();
			rotation = stream.readFloat();
			// Timers, flying orbs and queued orbs are cleared first, so the save replaces them
			// rather than merging.
			spinSchedule.clear();
			int timerCount = stream.readInt();
			for (int i = 0; i < timerCount; i++) {
				String key = readString(stream);
				float value = stream.readFloat();
				spinSchedule.put(key, value);
			}
			flyingOrbs.clear();
			int flyingOrbCount = stream.readInt();
			for (int i = 0; i < flyingOrbCount; i++) {
				// OrbRecord.read consumes each orb's bytes from the same stream, so counts and orbs must
				// stay interleaved in this order.
				flyingOrbs.add(OrbRecord.read(stream));
			}
			queuedOrbs.clear();
			int queuedOrbCount = stream.readInt();
			for (int i = 0; i < queuedOrbCount; i++) {
				queuedOrbs.add(OrbRecord.read(stream));
			}
			int collectedCount = stream.readInt();
			for (int i = 0; i < collectedCount; i++) {
				clearedOrbs.add(OrbRecord.read(stream));
			}
			int skippedCount = stream.readInt();
			for (int i = 0; i < skippedCount; i++) {}
			// Nine grids of 1225 values each follow in the loops' row-then-column order: chars for
			// tiles, then floats for the eight cell grids.
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					tiles[i][k] = stream.readChar();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					// Y offsets come before X offsets in the file; swapping these blocks would
					// load each into the other.
					tileY[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					tileX[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					angles[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					radii[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellSpin[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					tileWobble[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellCooldown[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellRadiusScale[i][k] = stream.readFloat();
				}
			}
			coreCount = stream.readInt();
			for (int i = 10; i <= 20; i++) {
				// Eleven ints for indices 10 to 20 inclusive, each narrowed to short, so 32768
				// becomes -32768.
				tileCounts[i] = (short) stream.readInt();
			}
			// Any value other than 123 is only logged, and loading goes on.
			if (stream.readInt() != 123) {
				Log.e("123", "123 ERRORR!!!!!!!!!!!!");
			}
			stream.readInt();
			stream.readInt();
			stream.readInt();
			// autoPlayTimer is reset rather than loaded, and the message is shown only after every
			// read above succeeded.
			autoPlayTimer = 0L;
			createLabels(null, null, "GAME CONTINUED");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("read", e.getMessage() + " " + e.getStackTrace()[0].getLineNumber());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Deletion sits in finally, so the save is removed after success, a failed read or an
			// uncaught exception alike.
			OrbWarsGLSurfaceViewStandardActivity.appContext.getFileStreamPath("save2.dat").delete();
		}
	}

	/**
	 * Returns 0 unless boardAlpha is exactly 1. When aimAngle holds 888, it resets the angle to 0 and
	 * returns 0, and from then on drawTextured draws the rotor. Otherwise an angle below about pi
	 * gives -1 and the rest give 1: 1.0 gives -1 and 4.0 gives 1.
	 */
	public int getSpinDirection() {

		if (boardAlpha == 1) {
			if (aimAngle == 888f) {
				aimAngle = 0;
				return 0;
			} else if (aimAngle < 3.1415925F) {
				return -1;
			} else {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Draws the rotor, orbs, board and overlay in that order. It calls neither glUseProgram nor
	 * glClear, so it relies on the program and locations a preceding drawLines left active.
	 */
	public void drawTextured(GL10 gl, OrbWarsRenderer renderer, Rect rect) {
		Geometry.Matrix4 projection = new Geometry.Matrix4();
		projection.ortho(-viewHalfWidth, viewHalfWidth, viewHalfHeight, -viewHalfHeight, -1.0F, 1.0F);
		GLES20.glUniformMatrix4fv(projectionUniform, 1, false, projection.getValues(), 0);
		Geometry.Matrix4 modelview = new Geometry.Matrix4();
		modelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, modelview.getValues(), 0);
		GLES20.glBlendColor(1.0F, 1.0F, 1.0F, 1.0F);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Multiplying by 1.0 changes nothing, so each edge of rect passes through as an int.
		GLES20.glViewport((int) (rect.left * 1.0F), (int) (rect.top * 1.0F), (int) (rect.width() * 1.0F),
				(int) (rect.height() * 1.0F));
		GLES20.glUniform1i(samplerUniform, 0);
		// The rotating piece is drawn only while an angle is set
		if (aimAngle != 888.0F) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orbTexture);
			Geometry.Matrix4 rotorModelview = new Geometry.Matrix4();
			// In mode 2 the rotor sits at the origin; every other mode lifts it 1.16 units along
			// y.
			if (mode == 2) {
				rotorModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
			} else {
				rotorModelview.translate(new Geometry.Vector3(0.0F, 1.16F, -1.0F));
			}
			// Radians to degrees: pi gives 180 and pi/2 gives 90.
			rotorModelview.rotate(aimAngle / 2.0F / 3.1415925F * 360.0F);
			GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, rotorModelview.getValues(), 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, aimVertexBufferId);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
			// Interleaved vertices of nine floats, 36 bytes: three position floats at offset 0,
			// four color floats at 12 and two texture coordinates at 28.
			GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
			GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
			GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
			// Six indices per quad make two triangles, so ten quads draw 60 indices from the
			// shared index buffer.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, aimQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orbTexture);
		Geometry.Matrix4 orbModelview = new Geometry.Matrix4();
		orbModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, orbModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, boardVertexBufferId);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, boardQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boardTexture);
		Geometry.Matrix4 boardModelview = new Geometry.Matrix4();
		boardModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, boardModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, hudVertexBufferId);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, hudQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boardTexture);
		Geometry.Matrix4 overlayModelview = new Geometry.Matrix4();
		overlayModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, overlayModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, overlayVertexBufferId);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, overlayQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	/**
	 * Returns 0 unless boardAlpha is 1. A set angle strictly between pi/2 and 3pi/2 gives 1, for
	 * example 3.0. Any other set angle, including exactly pi/2, gives -1. When aimAngle holds 888,
	 * it is set to 3pi/2 and the method returns 0.
	 */
	public int getTurnDirection() {
		if (boardAlpha == 1) {
			if (aimAngle != 888f && (aimAngle > 1.5707963F && aimAngle < 4.712389F))
				return 1;
			else if (aimAngle != 888f
					&& !(aimAngle > 1.5707963F && aimAngle < 4.712389F))
				return -1;
			else
				aimAngle = 4.712389F;
		}

		return 0;
	}

	/**
	 * Clears to opaque black, activates the program and refreshes the four cached locations that
	 * drawTextured later reuses. It then draws backgroundIndexCount indices as GL_LINES, two per
	 * segment.
	 */
	public void drawLines(GL10 gl, OrbWarsRenderer renderer, Rect rect) {
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glUseProgram(renderer.colorProgram);
		checkGlError(gl, "glUseProgram");
		positionAttrib = GLES20.glGetAttribLocation(renderer.colorProgram, "Position");
		colorAttrib = GLES20.glGetAttribLocation(renderer.colorProgram, "Color");
		GLES20.glEnableVertexAttribArray(positionAttrib);
		GLES20.glEnableVertexAttribArray(colorAttrib);
		projectionUniform = GLES20.glGetUniformLocation(renderer.colorProgram, "Projection");
		modelviewUniform = GLES20.glGetUniformLocation(renderer.colorProgram, "Modelview");
		Geometry.Matrix4 projection = new Geometry.Matrix4();
		projection.ortho(-viewHalfWidth, viewHalfWidth, viewHalfHeight, -viewHalfHeight, -1.0F, 1.0F);
		GLES20.glUniformMatrix4fv(projectionUniform, 1, false, projection.getValues(), 0);
		Geometry.Matrix4 modelview = new Geometry.Matrix4();
		modelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, modelview.getValues(), 0);
		GLES20.glBlendColor(1.0F, 1.0F, 1.0F, 1.0F);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glViewport((int) (rect.left * 1.0F), (int) (rect.top * 1.0F), (int) (rect.width() * 1.0F),
				(int) (rect.height() * 1.0F));
		Geometry.Matrix4 lineModelview = new Geometry.Matrix4();
		lineModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, lineModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, backgroundVertexBufferId);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, backgroundIndexBufferId);
		// Line vertices are eight floats, 32 bytes: a four-component position at offset 0 and a
		// color at 16.
		GLES20.glVertexAttribPointer(positionAttrib, 4, GLES20.GL_FLOAT, false, 32, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 32, 16);
		GLES20.glDrawElements(GLES20.GL_LINES, backgroundIndexCount * 1, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError(gl, "glDrawElements");
	}

	/*
	 * Builds and holds the menu and on-screen state of the game. buildMenu creates an OrbMotion object for
	 * every menu page the first time it runs, which it detects by titleLabel still being null: the
	 * title, the score lines, the game-mode rows, sound settings, the orb colour picker, the
	 * online-service entries and the highscore reset. On every call it refills the two colour tables,
	 * generates new OpenGL buffer names and fills the quad and point index arrays. OrbMotions are plain
	 * field holders: each animated one gets a start x/y and a targetX/targetY, and the start is
	 * normally exactly viewHalfHeight below the target. Layout reads viewHalfWidth, viewHalfHeight, bottomMargin,
	 * rowSpacing and layoutOffsetY, so these must be set before the first call, and the GLES20 calls
	 * need a current GL context on the calling thread.
	 */
	/**
	 * Mutable state shared by the menu code. Fields are package-private and set directly; the two
	 * texture handles are static, so every instance shares them.
	 */

    // Creates the menu labels on the first call; GL buffers and colour tables are rebuilt every time
    void buildMenu(boolean fullRebuild) {
        // free reshapes the layout throughout: the title and score blocks move inward by 0.1, the
        // bottom bar spreads wider and layoutOffsetY becomes -0.2.
        boolean free = GameSettings.freeVersion;
        // titleLabel is assigned further down during the same first pass, so a non-null value means
        // the OrbMotions already exist and only the tables and GL buffers are rebuilt; the flag is
        // read once here, so both creation blocks act on the same answer.
        boolean firstBuild = (this.titleLabel == null);
        // Settings supply the initial text of the sound toggles, the volume bars and the service
        // toggles.
        GameSettings s = GameSettings.getInstance();
        FeatureFlags.getInstance();
        if (firstBuild) {
            this.pendingShot[0] = -999.0F; // offscreen by default
            // Created once, so its items survive later rebuilds.
            this.replayQueue = new ArrayList<>();
        }
        if (firstBuild) {
            this.introStartTick = 0L;
            OrbMotion title = new OrbMotion();
            this.smallTitleLabel = title;
            title.label = "ORB WARS";
            title.alignment = -1;
            title.size = 0.0415F;
            // The title sits in from the corner by twice its size. Example with viewHalfWidth 1.5 and
            // viewHalfHeight 1: x = 1.5 - 0.083 = 1.417 and y = 1 - 0.083 = 0.917, each 0.1 less in
            // the free version.
            title.currentX = this.viewHalfWidth - title.size * 2.0F - (free ? 0.1F : 0.0F);
            title.currentY = this.viewHalfHeight - title.size * 2.0F - (free ? 0.1F : 0.0F);

            OrbMotion scoreCaption = new OrbMotion();
            this.scoreTitleLabel = scoreCaption;
            scoreCaption.label = "SCORE";
            // The free version moves the score block to viewHalfWidth - 0.1 with alignment -1, on the
            // title's side; otherwise it sits at x 0 with alignment 1.
            scoreCaption.alignment = free ? -1 : 1;
            scoreCaption.size = 0.025F;
            scoreCaption.currentX = free ? this.viewHalfWidth - 0.1F : 0.0F;
            OrbMotion scoreNumber = new OrbMotion();
            this.scoreLabel = scoreNumber;
            // fixedWidth marks value labels built from a long; the text is the score at the moment of
            // the first build.
            scoreNumber.fixedWidth = true;
            scoreNumber.label = Long.toString(this.score);
            scoreNumber.alignment = free ? -1 : 1;
            scoreNumber.size = 0.05F;
            scoreNumber.currentX = free ? this.viewHalfWidth - 0.1F : 0.0F;
            // Number and caption share one anchor at -viewHalfHeight + 0.05 + bottomMargin, and the
            // caption goes size * 2.5 higher. Example with viewHalfHeight 1, bottomMargin 0 and not
            // free: number at -0.95, caption at -0.95 + 0.0625 = -0.8875.
            scoreNumber.currentY = -this.viewHalfHeight + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            scoreCaption.currentY = -this.viewHalfHeight + scoreCaption.size * 2.5F + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);

            OrbMotion highScoreCaption = new OrbMotion();
            this.highscoreTitleLabel = highScoreCaption;
            highScoreCaption.label = "HIGHSCORE";
            highScoreCaption.alignment = 1;
            highScoreCaption.size = 0.025F;
            // The highscore block mirrors the score block at -viewHalfWidth and is pulled 0.1 inward
            // in the free version, using the same bottom anchor.
            highScoreCaption.currentX = -this.viewHalfWidth + (free ? 0.1F : 0.0F);
            OrbMotion highScoreNumber = new OrbMotion();
            this.highScoreLabel = highScoreNumber;
            highScoreNumber.fixedWidth = true;
            // As with the score value, the text is taken once from highScore when the OrbMotion is
            // created.
            highScoreNumber.label = Long.toString(this.highScore);
            highScoreNumber.alignment = 1;
            highScoreNumber.size = 0.05F;
            highScoreNumber.currentX = -this.viewHalfWidth + (free ? 0.1F : 0.0F);
            highScoreNumber.currentY = -this.viewHalfHeight + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            highScoreCaption.currentY = -this.viewHalfHeight + highScoreCaption.size * 2.5F + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            // Called during the first build only, after the score and highscore OrbMotions exist.
            createLabels("WELCOME", "ORB WARS VERSION 3", "");
        }

        if (this.textureDirty == 0) {
            // Textures load only on frame 0; the handles are static, so a rebuild on a later frame
            // keeps the ones from that first load.
            orbTexture = this.loadTexture("tiles");
            boardTexture = this.loadTexture("text_tiles");
        }

        // Each row is first overwritten with a copy of a source row (length argument 36 * 4 = 144)
        // and then given its own four values; the copy must come first, or it would overwrite the
        // per-row values.
        this.copyFloats(this.colorUvsA[0], this.frameUvs0, 36 * 4);
        // Rows 0 to 15 are filled with no gaps, so both tables need at least 16 rows or these
        // calls fail with an index out of range.
        this.setQuadColor(this.colorUvsA[0], 0.7f, 0.7f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsA[1], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[1], 0.3f, 0.8f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[2], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[2], 0.5f, 0.5f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[3], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[3], 0.9f, 0.2f, 0.2f, 1.0f);
        this.copyFloats(this.colorUvsA[4], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[4], 1.0f, 1.0f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[5], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[5], 1.0f, 0.3f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[6], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[6], 0.6f, 1.0f, 0.75f, 1.0f);
        this.copyFloats(this.colorUvsA[7], this.frameUvs0, 36 * 4);
        this.setQuadColor(this.colorUvsA[7], 0.9f, 0.6f, 0.3f, 1.0f);
        // From row 8 on, colorUvsA copies frameUvs1 instead of frameUvs0; the four values given to
        // rows 8 to 15 match those of the same rows in colorUvsB.
        this.copyFloats(this.colorUvsA[8], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[8], 0.54509807f, 0.27058825f, 0.07450981f, 1.0f);
        this.copyFloats(this.colorUvsA[9], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[9], 1.0f, 0.3f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsA[10], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[10], 0.3f, 1.0f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[11], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[11], 0.4f, 0.6f, 0.8f, 1.0f);
        this.copyFloats(this.colorUvsA[12], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[12], 0.6f, 0.1f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[13], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[13], 0.1f, 0.6f, 0.1f, 1.0f);
        this.copyFloats(this.colorUvsA[14], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[14], 0.6f, 0.0f, 0.0f, 1.0f);
        this.copyFloats(this.colorUvsA[15], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsA[15], 0.2f, 0.2f, 0.8f, 1.0f);
        // colorUvsB uses frameUvs1 for all 16 rows and repeats the four values of colorUvsA row
        // for row, except row 7, whose first value is 1.0 instead of 0.9.
        this.copyFloats(this.colorUvsB[0], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[0], 0.7f, 0.7f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsB[1], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[1], 0.3f, 0.8f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[2], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[2], 0.5f, 0.5f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[3], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[3], 0.9f, 0.2f, 0.2f, 1.0f);
        this.copyFloats(this.colorUvsB[4], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[4], 1.0f, 1.0f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[5], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[5], 1.0f, 0.3f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[6], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[6], 0.6f, 1.0f, 0.75f, 1.0f);
        this.copyFloats(this.colorUvsB[7], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[7], 1.0f, 0.6f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[8], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[8], 0.54509807f, 0.27058825f, 0.07450981f, 1.0f);
        this.copyFloats(this.colorUvsB[9], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[9], 1.0f, 0.3f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsB[10], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[10], 0.3f, 1.0f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[11], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[11], 0.4f, 0.6f, 0.8f, 1.0f);
        this.copyFloats(this.colorUvsB[12], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[12], 0.6f, 0.1f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[13], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[13], 0.1f, 0.6f, 0.1f, 1.0f);
        this.copyFloats(this.colorUvsB[14], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[14], 0.6f, 0.0f, 0.0f, 1.0f);
        this.copyFloats(this.colorUvsB[15], this.frameUvs1, 36 * 4);
        this.setQuadColor(this.colorUvsB[15], 0.2f, 0.2f, 0.8f, 1.0f);

        // A one-slot array reused for every glGenBuffers call; each call writes one new name into
        // ids[0].
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        // The assignment inside the call stores the new name in the field, and the bind makes that
        // name current on GL_ARRAY_BUFFER right away.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.boardVertexBufferId = ids[0]);
        // Cleared before each generation, so ids[0] holds only what glGenBuffers writes next.
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        // This name stays bound to GL_ELEMENT_ARRAY_BUFFER until the point index buffer is bound
        // in its place below.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.quadIndexBuffer = ids[0]);

        // two triangles per quad: 0-1-2, 2-3-0
        {
            int iBufIdx = 0;
            int vert = 0;
            // Worked example: quad 0 yields 0,1,2,2,3,0 and quad 1 yields 4,5,6,6,7,4; after 5000
            // quads iBufIdx is 30000 and the last vertex index used is 19999.
            for (int i = 0; i < 5000; i++) {
                this.indexBuffer[iBufIdx + 0] = (char) (vert + 0);
                this.indexBuffer[iBufIdx + 1] = (char) (vert + 1);
                this.indexBuffer[iBufIdx + 2] = (char) (vert + 2);
                this.indexBuffer[iBufIdx + 3] = (char) (vert + 2);
                this.indexBuffer[iBufIdx + 4] = (char) (vert + 3);
                // Ending on vert + 0 closes the second triangle at the first corner, so both
                // triangles share the 0-2 diagonal.
                this.indexBuffer[iBufIdx + 5] = (char) (vert + 0);
                vert += 4;
                iBufIdx += 6;
            }
        }

        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        // Binding this second element-array name replaces quadIndexBuffer as the current
        // element-array binding.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.backgroundIndexBufferId = ids[0]);

        {
            int indexBufferIndex = 0;
            int valueToAdd = 0;
            // Each point gets an index equal to its own position, so after the loop
            // indexBuffer2[k] == k for k from 0 to 4999.
            for (int currentQuad = 0; currentQuad < 5000; currentQuad++) {
                this.indexBuffer2[indexBufferIndex + 0] = (char) (valueToAdd + 0);
                indexBufferIndex += 1;
                valueToAdd += 1;
            }
        }

        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        // Four array-buffer names are generated back to back; each bind replaces the previous one,
        // leaving backgroundVertexBufferId bound to GL_ARRAY_BUFFER when the method returns.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.aimVertexBufferId = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.hudVertexBufferId = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.overlayVertexBufferId = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.backgroundVertexBufferId = ids[0]);

        // Second creation block, for all menu pages; it depends on the same firstBuild flag, so it
        // runs in the same first call as the score OrbMotions.
        if (firstBuild) {
            OrbMotion bigTitle = new OrbMotion();
            this.titleLabel = bigTitle;
            bigTitle.label = "ORB WARS";
            bigTitle.currentX = 0.0F;
            // The big title starts above the screen at twice viewHalfHeight rather than below it.
            // Example with viewHalfHeight 1: start y 2.0, target (1 + 1) * 0.5 - 0.12 = 0.88, or 0.82
            // in the free version, where the size term is multiplied by 1.5.
            bigTitle.currentY = this.viewHalfHeight * 2.0F;
            bigTitle.size = 0.12F;
            bigTitle.active = true;
            bigTitle.targetX = 0.0F;
            bigTitle.targetY = (this.viewHalfHeight + 1.0F) * 0.5F - bigTitle.size * (free ? 1.5F : 1.0F);
            // Every menu OrbMotion is created with mode 1 and nextActive false, so all of them begin
            // in the same unpressed state.
            bigTitle.mode = 1;
            bigTitle.nextActive = false;

            OrbMotion version = new OrbMotion();
            this.versionLabel = version;
            version.label = "VERSION 3   ";
            version.alignment = 1;
            version.currentX = -1.0F;
            // The version line follows the title one title size lower. With viewHalfHeight 1 it starts
            // at 1.88 and ends at 1.0 - 0.24 = 0.76, which is two title sizes below the title's
            // paid-version centre line.
            version.currentY = this.viewHalfHeight * 2.0F - bigTitle.size;
            version.size = 0.03F;
            version.active = true;
            version.targetX = -1.0F;
            version.targetY = (this.viewHalfHeight + 1.0F) * 0.5F - bigTitle.size - bigTitle.size;
            version.mode = 1;
            version.nextActive = false;

            // The attack and defend elements exist only outside the free version; in the free
            // version these four fields stay null.
            if (!free) {
                OrbMotion attackLetter = new OrbMotion();
                this.premiumLabelA = attackLetter;
                attackLetter.label = "A";
                attackLetter.alignment = 0;
                attackLetter.currentX = 0.475F;
                // Starts viewHalfHeight * 4 / 3 below its target of 0.5, a longer travel than the
                // viewHalfHeight used by most OrbMotions; with viewHalfHeight 1 it starts at -0.833.
                attackLetter.currentY = 0.5F - this.viewHalfHeight - this.viewHalfHeight / 3.0F;
                attackLetter.size = 0.3F;
                attackLetter.active = true;
                attackLetter.targetX = 0.475F;
                attackLetter.targetY = 0.5F;
                attackLetter.mode = 1;
                attackLetter.nextActive = false;

                OrbMotion attackText = new OrbMotion();
                this.attackLabel = attackText;
                attackText.label = "ATTACK";
                attackText.alignment = 0;
                attackText.currentX = 0.5F;
                // The captions sit layoutOffsetY below the big letters and also start viewHalfHeight *
                // 4 / 3 below their target.
                attackText.currentY = 0.5F - this.layoutOffsetY - this.viewHalfHeight - this.viewHalfHeight / 3.0F;
                attackText.size = 0.05F;
                attackText.active = true;
                attackText.targetX = 0.5F;
                attackText.targetY = 0.5F - this.layoutOffsetY;
                attackText.mode = 1;
                attackText.nextActive = false;

                OrbMotion defendLetter = new OrbMotion();
                this.premiumLabelB = defendLetter;
                defendLetter.label = "D";
                defendLetter.alignment = 0;
                // The defend letter mirrors the attack letter at -0.525 against 0.475; the
                // captions use exactly ±0.5, so both letters sit 0.025 lower in x than their
                // captions.
                defendLetter.currentX = -0.525F;
                defendLetter.currentY = 0.5F - this.viewHalfHeight - this.viewHalfHeight / 3.0F;
                defendLetter.size = 0.3F;
                defendLetter.active = true;
                defendLetter.targetX = -0.525F;
                defendLetter.targetY = 0.5F;
                defendLetter.mode = 1;
                defendLetter.nextActive = false;

                OrbMotion defendText = new OrbMotion();
                this.defendLabel = defendText;
                defendText.label = "DEFEND";
                defendText.alignment = 0;
                defendText.currentX = -0.5F;
                defendText.currentY = 0.5F - this.layoutOffsetY - this.viewHalfHeight - this.viewHalfHeight / 3.0F;
                defendText.size = 0.05F;
                defendText.active = true;
                defendText.targetX = -0.5F;
                defendText.targetY = 0.5F - this.layoutOffsetY;
                defendText.mode = 1;
                defendText.nextActive = false;
            } else {
                // Only the free branch sets layoutOffsetY. With -0.2, every row computed as 0.5 -
                // layoutOffsetY - ... moves up by 0.2.
                this.layoutOffsetY = -0.2F;
            }

            // preview selects a four-column mode row with a 2 PLAYER entry (x 0.75, 0.25, -0.25,
            // -0.75, spaced 0.5); otherwise there are three columns at 0.66, 0 and -0.66.
            boolean preview = FeatureFlags.isPreview();

            OrbMotion classic = new OrbMotion();
            this.modeButton1 = classic;
            classic.label = "CLASSIC";
            classic.alignment = 0;
            float classicX = preview ? 0.75F : 0.66F;
            classic.currentX = classicX;
            // Mode row y: with layoutOffsetY 0 and rowSpacing 0.1 the target is 0.5 - 0.5 = 0.0;
            // in the free version, where layoutOffsetY is -0.2, it is 0.2.
            classic.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.viewHalfHeight;
            classic.size = 0.0325F;
            classic.active = true;
            classic.targetX = classicX;
            classic.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
            classic.mode = 1;
            classic.nextActive = false;

            OrbMotion onward = new OrbMotion();
            this.modeButton2 = onward;
            onward.label = "ONWARD";
            onward.alignment = 0;
            float onwardX = preview ? 0.25F : 0.0F;
            onward.currentX = onwardX;
            onward.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.viewHalfHeight;
            onward.size = 0.03025F;
            onward.active = true;
            onward.targetX = onwardX;
            onward.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
            onward.mode = 1;
            onward.nextActive = false;

            // "SUDDEN" over "DEATH" form one two-line button
            OrbMotion sudden = new OrbMotion();
            this.modeButton3 = sudden;
            sudden.label = "SUDDEN";
            sudden.alignment = 0;
            float suddenX = preview ? -0.25F : -0.66F;
            sudden.currentX = suddenX;
            sudden.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F + sudden.size / 2.0F - this.viewHalfHeight;
            sudden.size = 0.03025F;
            sudden.active = true;
            sudden.targetX = suddenX;
            // The two words are split around the row line by 0.875 of their size, about +0.0265
            // for SUDDEN and -0.0265 for DEATH, so the pair is centred on the same row as CLASSIC
            // and ONWARD.
            sudden.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F + sudden.size * 0.875F;
            sudden.mode = 1;
            sudden.nextActive = false;

            OrbMotion death = new OrbMotion();
            this.modeButton3Label = death;
            death.label = "DEATH";
            death.alignment = 0;
            float deathX = preview ? -0.25F : -0.66F;
            death.currentX = deathX;
            // By this line sudden.size holds 0.03025, so DEATH starts half that size below the
            // row, minus viewHalfHeight.
            death.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - sudden.size / 2.0F - this.viewHalfHeight;
            death.size = 0.03025F;
            death.active = true;
            death.targetX = deathX;
            death.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - sudden.size * 0.875F;
            death.mode = 1;
            death.nextActive = false;

            // Created only in preview; otherwise modeButton4 stays null after the first build.
            if (preview) {
                OrbMotion twoPlayer = new OrbMotion();
                this.modeButton4 = twoPlayer;
                twoPlayer.label = "2 PLAYER";
                twoPlayer.alignment = 0;
                twoPlayer.currentX = -0.75F;
                twoPlayer.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.viewHalfHeight;
                twoPlayer.size = 0.03025F;
                twoPlayer.active = true;
                twoPlayer.targetX = -0.75F;
                twoPlayer.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
                twoPlayer.mode = 1;
                twoPlayer.nextActive = false;
            }

            OrbMotion startNew = new OrbMotion();
            this.newGameItem = startNew;
            startNew.label = "START NEW GAME";
            startNew.alignment = 0;
            startNew.currentX = 0.0F;
            // serviceY tracks the next free slot for the online-service entries further down; it
            // starts at 0.4, the same height as START NEW GAME.
            float serviceY = 0.4F;
            startNew.currentY = 0.4F - this.viewHalfHeight;
            startNew.size = 0.05F;
            startNew.active = true;
            startNew.targetX = 0.0F;
            startNew.targetY = 0.4F;
            startNew.mode = 1;
            startNew.nextActive = false;

            OrbMotion startNewInfo = new OrbMotion();
            this.newGameLevel = startNewInfo;
            startNewInfo.label = "LEVEL 0 SCORE 0";
            startNewInfo.alignment = 0;
            startNewInfo.currentX = 0.0F;
            // Info lines sit 0.075 under their button: 0.4 to 0.325, 0 to -0.075 and -0.4 to
            // -0.475; the three buttons are 0.4 apart.
            startNewInfo.currentY = 0.32500002F - this.viewHalfHeight;
            startNewInfo.size = 0.035F;
            startNewInfo.active = true;
            startNewInfo.targetX = 0.0F;
            startNewInfo.targetY = 0.32500002F;
            startNewInfo.mode = 1;
            startNewInfo.nextActive = false;

            OrbMotion continueLast = new OrbMotion();
            this.continueLastGameItem = continueLast;
            continueLast.label = "CONTINUE LAST GAME";
            continueLast.alignment = 0;
            continueLast.currentX = 0.0F;
            continueLast.currentY = 0.0F - this.viewHalfHeight;
            continueLast.size = 0.05F;
            continueLast.active = true;
            continueLast.targetX = 0.0F;
            continueLast.targetY = 0.0F;
            continueLast.mode = 1;
            continueLast.nextActive = false;

            OrbMotion continueLastText = new OrbMotion();
            this.continueLastGameLevel = continueLastText;
            continueLastText.label = "LEVEL 0 SCORE 0";
            continueLastText.alignment = 0;
            continueLastText.currentX = 0.0F;
            continueLastText.currentY = -0.07499999F - this.viewHalfHeight;
            continueLastText.size = 0.035F;
            continueLastText.active = true;
            continueLastText.targetX = 0.0F;
            continueLastText.targetY = -0.07499999F;
            continueLastText.mode = 1;
            continueLastText.nextActive = false;

            OrbMotion continueBest = new OrbMotion();
            this.continueBestGameItem = continueBest;
            continueBest.label = "CONTINUE BEST GAME";
            continueBest.alignment = 0;
            continueBest.currentX = 0.0F;
            continueBest.currentY = -0.40000004F - this.viewHalfHeight;
            continueBest.size = 0.05F;
            continueBest.active = true;
            continueBest.targetX = 0.0F;
            continueBest.targetY = -0.40000004F;
            continueBest.mode = 1;
            continueBest.nextActive = false;

            OrbMotion continueBestText = new OrbMotion();
            this.continueBestGameLevel = continueBestText;
            continueBestText.label = "LEVEL 0 SCORE 0";
            continueBestText.alignment = 0;
            continueBestText.currentX = 0.0F;
            continueBestText.currentY = -0.47500002F - this.viewHalfHeight;
            continueBestText.size = 0.035F;
            continueBestText.active = true;
            continueBestText.targetX = 0.0F;
            continueBestText.targetY = -0.47500002F;
            continueBestText.mode = 1;
            continueBestText.nextActive = false;

            // All eight service fields are nulled first, so afterwards a null field always means
            // that entry was not created for the current flags.
            this.gameCenterHeader = null;
            this.gameCenterDesc = null;
            this.gameCircleHeader = null;
            this.gameCircleDesc = null;
            this.googlePlayHeader = null;
            this.googlePlayDesc = null;
            this.groupPlayHeader = null;
            this.groupPlayDesc = null;

            // Each service entry needs preview plus its own flag. Example with all four on: y 0.4,
            // 0.0, -0.4 and -0.8; with only the last two on, they take 0.4 and 0.0.
            if (FeatureFlags.isPreview() && FeatureFlags.isDebugMode()) {
                OrbMotion gameCenter = new OrbMotion();
                this.gameCenterHeader = gameCenter;
                gameCenter.label = "GAME CENTER";
                gameCenter.alignment = 0;
                gameCenter.currentX = 0.0F;
                gameCenter.currentY = 0.4F - this.viewHalfHeight;
                gameCenter.size = 0.05F;
                gameCenter.active = true;
                gameCenter.targetX = 0.0F;
                gameCenter.targetY = 0.4F;
                gameCenter.mode = 1;
                gameCenter.nextActive = false;
                (this.gameCenterDesc = new OrbMotion()).label = "Compete with others on Apple's Game Center".toUpperCase();
                OrbMotion gameCenterText = this.gameCenterDesc;
                gameCenterText.alignment = 0;
                gameCenterText.currentX = 0.0F;
                gameCenterText.currentY = 0.325F - this.viewHalfHeight;
                gameCenterText.size = 0.0175F;
                gameCenterText.active = true;
                gameCenterText.targetX = 0.0F;
                gameCenterText.targetY = 0.325F;
                gameCenterText.mode = 1;
                gameCenterText.nextActive = false;
                // The first entry has fixed positions (0.4 and 0.325), so the next slot is set
                // directly to 0 rather than reached by subtracting 0.4.
                serviceY = 0.0F;
            }

            if (FeatureFlags.isPreview() && FeatureFlags.isLegacyMode()) {
                OrbMotion gameCircle = new OrbMotion();
                this.gameCircleHeader = gameCircle;
                gameCircle.label = "GAME CIRCLE";
                gameCircle.alignment = 0;
                gameCircle.currentX = 0.0F;
                gameCircle.currentY = serviceY - this.viewHalfHeight;
                gameCircle.size = 0.05F;
                gameCircle.active = true;
                gameCircle.targetX = 0.0F;
                gameCircle.targetY = serviceY;
                gameCircle.mode = 1;
                gameCircle.nextActive = false;
                (this.gameCircleDesc = new OrbMotion()).label = "Compete with others on Amazon GameCircle".toUpperCase();
                OrbMotion gameCircleText = this.gameCircleDesc;
                gameCircleText.alignment = 0;
                gameCircleText.currentX = 0.0F;
                // The info line goes 0.075 below whatever slot the button received.
                float infoY = serviceY - 0.075F;
                gameCircleText.currentY = infoY - this.viewHalfHeight;
                gameCircleText.size = 0.0175F;
                gameCircleText.active = true;
                gameCircleText.targetX = 0.0F;
                gameCircleText.targetY = infoY;
                gameCircleText.mode = 1;
                gameCircleText.nextActive = false;
                // Moves the next slot 0.4 lower.
                serviceY -= 0.4F;
            }

            if (FeatureFlags.isPreview() && FeatureFlags.isGamesEnabled()) {
                OrbMotion googlePlay = new OrbMotion();
                this.googlePlayHeader = googlePlay;
                googlePlay.label = "GOOGLE PLAY";
                googlePlay.alignment = 0;
                googlePlay.currentX = 0.0F;
                googlePlay.currentY = serviceY - this.viewHalfHeight;
                googlePlay.size = 0.05F;
                googlePlay.active = true;
                googlePlay.targetX = 0.0F;
                googlePlay.targetY = serviceY;
                googlePlay.mode = 1;
                googlePlay.nextActive = false;
                (this.googlePlayDesc = new OrbMotion()).label = "Compete with others on Google Play".toUpperCase();
                OrbMotion googlePlayText = this.googlePlayDesc;
                googlePlayText.alignment = 0;
                googlePlayText.currentX = 0.0F;
                float infoY = serviceY - 0.075F;
                googlePlayText.currentY = infoY - this.viewHalfHeight;
                googlePlayText.size = 0.0175F;
                googlePlayText.active = true;
                googlePlayText.targetX = 0.0F;
                googlePlayText.targetY = infoY;
                googlePlayText.mode = 1;
                googlePlayText.nextActive = false;
                serviceY -= 0.4F;
            }

            // This is the last service entry, so serviceY is not advanced after it.
            if (FeatureFlags.isPreview() && FeatureFlags.isTestMode()) {
                OrbMotion groupPlay = new OrbMotion();
                this.groupPlayHeader = groupPlay;
                groupPlay.label = "SAMSUNG GROUP PLAY";
                groupPlay.alignment = 0;
                groupPlay.currentX = 0.0F;
                groupPlay.currentY = serviceY - this.viewHalfHeight;
                groupPlay.size = 0.05F;
                groupPlay.active = true;
                groupPlay.targetX = 0.0F;
                groupPlay.targetY = serviceY;
                groupPlay.mode = 1;
                groupPlay.nextActive = false;
                (this.groupPlayDesc = new OrbMotion()).label = "Compete with others on Samsung Group Play".toUpperCase();
                OrbMotion groupPlayText = this.groupPlayDesc;
                groupPlayText.alignment = 0;
                groupPlayText.currentX = 0.0F;
                float infoY = serviceY - 0.075F;
                groupPlayText.currentY = infoY - this.viewHalfHeight;
                groupPlayText.size = 0.0175F;
                groupPlayText.active = true;
                groupPlayText.targetX = 0.0F;
                groupPlayText.targetY = infoY;
                groupPlayText.mode = 1;
                groupPlayText.nextActive = false;
            }

            // Four mode rows at 0.6, 0.2, -0.2 and -0.6, each with a description 0.075 below it,
            // the same spacing as the continue entries.
            OrbMotion endurance3 = new OrbMotion();
            this.endurance3Item = endurance3;
            endurance3.label = "ENDURANCE 3";
            endurance3.alignment = 0;
            endurance3.currentX = 0.0F;
            endurance3.currentY = 0.6F - this.viewHalfHeight;
            endurance3.size = 0.05F;
            endurance3.active = true;
            endurance3.targetX = 0.0F;
            endurance3.targetY = 0.6F;
            endurance3.mode = 1;
            endurance3.nextActive = false;
            (this.endurance3Desc = new OrbMotion()).label = "Most points with 3 sets of balls".toUpperCase();
            OrbMotion endurance3Text = this.endurance3Desc;
            endurance3Text.alignment = 0;
            endurance3Text.currentX = 0.0F;
            endurance3Text.currentY = 0.52500004F - this.viewHalfHeight;
            endurance3Text.size = 0.0275F;
            endurance3Text.active = true;
            endurance3Text.targetX = 0.0F;
            endurance3Text.targetY = 0.52500004F;
            endurance3Text.mode = 1;
            endurance3Text.nextActive = false;

            OrbMotion endurance5 = new OrbMotion();
            this.endurance5Item = endurance5;
            endurance5.label = "ENDURANCE 5";
            endurance5.alignment = 0;
            endurance5.currentX = 0.0F;
            endurance5.currentY = 0.20000002F - this.viewHalfHeight;
            endurance5.size = 0.05F;
            endurance5.active = true;
            endurance5.targetX = 0.0F;
            endurance5.targetY = 0.20000002F;
            endurance5.mode = 1;
            endurance5.nextActive = false;
            (this.endurance5Desc = new OrbMotion()).label = "Most points with 5 sets of balls".toUpperCase();
            OrbMotion endurance5Text = this.endurance5Desc;
            endurance5Text.alignment = 0;
            endurance5Text.currentX = 0.0F;
            endurance5Text.currentY = 0.12500001F - this.viewHalfHeight;
            endurance5Text.size = 0.0275F;
            endurance5Text.active = true;
            endurance5Text.targetX = 0.0F;
            endurance5Text.targetY = 0.12500001F;
            endurance5Text.mode = 1;
            endurance5Text.nextActive = false;

            OrbMotion quick3 = new OrbMotion();
            this.quick3Item = quick3;
            quick3.label = "QUICK 3";
            quick3.alignment = 0;
            quick3.currentX = 0.0F;
            quick3.currentY = -0.19999999F - this.viewHalfHeight;
            quick3.size = 0.05F;
            quick3.active = true;
            quick3.targetX = 0.0F;
            quick3.targetY = -0.19999999F;
            quick3.mode = 1;
            quick3.nextActive = false;
            (this.quick3Desc = new OrbMotion()).label = "Most points in 3 minutes".toUpperCase();
            OrbMotion quick3Text = this.quick3Desc;
            quick3Text.alignment = 0;
            quick3Text.currentX = 0.0F;
            quick3Text.currentY = -0.27499998F - this.viewHalfHeight;
            quick3Text.size = 0.0275F;
            quick3Text.active = true;
            quick3Text.targetX = 0.0F;
            quick3Text.targetY = -0.27499998F;
            quick3Text.mode = 1;
            quick3Text.nextActive = false;

            OrbMotion quick5 = new OrbMotion();
            this.quick5Item = quick5;
            quick5.label = "QUICK 5";
            quick5.alignment = 0;
            quick5.currentX = 0.0F;
            quick5.currentY = -0.6F - this.viewHalfHeight;
            quick5.size = 0.05F;
            quick5.active = true;
            quick5.targetX = 0.0F;
            quick5.targetY = -0.6F;
            quick5.mode = 1;
            quick5.nextActive = false;
            (this.quick5Desc = new OrbMotion()).label = "Most points in 5 minutes".toUpperCase();
            OrbMotion quick5Text = this.quick5Desc;
            quick5Text.alignment = 0;
            quick5Text.currentX = 0.0F;
            quick5Text.currentY = -0.675F - this.viewHalfHeight;
            quick5Text.size = 0.0275F;
            quick5Text.active = true;
            quick5Text.targetX = 0.0F;
            quick5Text.targetY = -0.675F;
            quick5Text.mode = 1;
            quick5Text.nextActive = false;

            OrbMotion play = new OrbMotion();
            this.playButton = play;
            play.label = "PLAY";
            play.alignment = 0;
            play.currentX = 0.0F;
            // PLAY sits 0.375 below the mode row at size 0.15; with layoutOffsetY 0 and rowSpacing
            // 0.1 its target is -0.375.
            play.currentY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - 0.375F - this.viewHalfHeight;
            play.size = 0.15F;
            play.active = true;
            play.targetX = 0.0F;
            play.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - 0.375F;
            play.mode = 1;
            play.nextActive = false;

            OrbMotion topScores = new OrbMotion();
            this.topScoresButton = topScores;
            topScores.label = "TOP SCORES";
            topScores.alignment = 0;
            topScores.currentX = 0.0F;
            float topScoresY = 0.5F - this.layoutOffsetY - this.rowSpacing * 12.0F - 0.375F;
            // The start y applies its own clamp based on PLAY's start y, so it is worked out
            // separately from the target below and is not always the target minus viewHalfHeight.
            topScores.currentY = Math.max(topScoresY - this.viewHalfHeight, (this.playButton.currentY - this.viewHalfHeight) / 2.0F);
            topScores.size = 0.035F;
            topScores.active = true;
            topScores.targetX = 0.0F;
            // The label goes 12 row steps down, but never lower than halfway between the PLAY
            // target and the bottom edge. Example with viewHalfHeight 1, rowSpacing 0.1 and
            // layoutOffsetY 0: the candidate is 0.5 - 1.2 - 0.375 = -1.075, the halfway point is
            // (-0.375 - 1) / 2 = -0.6875, so the target is -0.6875.
            topScores.targetY = Math.max(0.5F - this.layoutOffsetY - this.rowSpacing * 12.0F - 0.375F, (this.playButton.targetY - this.viewHalfHeight) / 2.0F);
            topScores.mode = 1;
            topScores.nextActive = false;

            // bottom bar: icon glyph above a small caption
            OrbMotion soundGlyph = new OrbMotion();
            this.optionButton1 = soundGlyph;
            soundGlyph.label = "l";
            soundGlyph.alignment = 0;
            // Bottom bar columns are at ±0.75 and ±0.25 normally, spread to ±1.2 and ±0.4 in the
            // free version; each glyph shares its x with the caption below it.
            float soundX = free ? 1.2F : 0.75F;
            soundGlyph.currentX = soundX;
            // All bar elements start at -2 * viewHalfHeight + 0.05 + bottomMargin. Glyph targets are
            // -viewHalfHeight + 0.17 + bottomMargin, and caption targets are 0.075 lower at
            // -viewHalfHeight + 0.095 + bottomMargin.
            soundGlyph.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            soundGlyph.size = 0.05F;
            soundGlyph.active = true;
            soundGlyph.targetX = soundX;
            soundGlyph.targetY = -this.viewHalfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            soundGlyph.mode = 1;
            soundGlyph.nextActive = false;

            OrbMotion soundCaption = new OrbMotion();
            this.optionValue1 = soundCaption;
            soundCaption.label = "SOUND";
            soundCaption.alignment = 0;
            float soundCaptionX = free ? 1.2F : 0.75F;
            soundCaption.currentX = soundCaptionX;
            soundCaption.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            soundCaption.size = 0.025F;
            soundCaption.active = true;
            soundCaption.targetX = soundCaptionX;
            soundCaption.targetY = -this.viewHalfHeight + 0.025F + 0.07F + this.bottomMargin;
            soundCaption.mode = 1;
            soundCaption.nextActive = false;

            OrbMotion orbsGlyph = new OrbMotion();
            this.optionButton2 = orbsGlyph;
            orbsGlyph.label = "m";
            orbsGlyph.alignment = 0;
            float orbsX = free ? 0.4F : 0.25F;
            orbsGlyph.currentX = orbsX;
            orbsGlyph.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            orbsGlyph.size = 0.05F;
            orbsGlyph.active = true;
            orbsGlyph.targetX = orbsX;
            orbsGlyph.targetY = -this.viewHalfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            orbsGlyph.mode = 1;
            orbsGlyph.nextActive = false;

            OrbMotion orbsCaption = new OrbMotion();
            this.optionValue2 = orbsCaption;
            orbsCaption.label = "ORBS";
            orbsCaption.alignment = 0;
            float orbsCaptionX = free ? 0.4F : 0.25F;
            orbsCaption.currentX = orbsCaptionX;
            orbsCaption.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            orbsCaption.size = 0.025F;
            orbsCaption.active = true;
            orbsCaption.targetX = orbsCaptionX;
            orbsCaption.targetY = -this.viewHalfHeight + 0.025F + 0.07F + this.bottomMargin;
            orbsCaption.mode = 1;
            orbsCaption.nextActive = false;

            OrbMotion rankingGlyph = new OrbMotion();
            this.optionButton3 = rankingGlyph;
            rankingGlyph.label = "o";
            rankingGlyph.alignment = 0;
            float rankingX = free ? -0.4F : -0.25F;
            rankingGlyph.currentX = rankingX;
            rankingGlyph.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            // This glyph is slightly larger than the other bar glyphs, 0.055 against 0.05.
            rankingGlyph.size = 0.055000003F;
            rankingGlyph.active = true;
            rankingGlyph.targetX = rankingX;
            rankingGlyph.targetY = -this.viewHalfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            rankingGlyph.mode = 1;
            rankingGlyph.nextActive = false;

            OrbMotion rankingCaption = new OrbMotion();
            this.optionValue3 = rankingCaption;
            // In preview the caption under this glyph reads 2 PLAYER instead of RANKING; the glyph
            // itself does not change.
            rankingCaption.label = preview ? "2 PLAYER" : "RANKING";
            rankingCaption.alignment = 0;
            float rankingCaptionX = free ? -0.4F : -0.25F;
            rankingCaption.currentX = rankingCaptionX;
            rankingCaption.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            rankingCaption.size = 0.025F;
            rankingCaption.active = true;
            rankingCaption.targetX = rankingCaptionX;
            rankingCaption.targetY = -this.viewHalfHeight + 0.025F + 0.07F + this.bottomMargin;
            rankingCaption.mode = 1;
            rankingCaption.nextActive = false;

            OrbMotion zeroGlyph = new OrbMotion();
            this.optionButton4 = zeroGlyph;
            zeroGlyph.label = "0";
            zeroGlyph.alignment = 0;
            float zeroX = free ? -1.2F : -0.75F;
            zeroGlyph.currentX = zeroX;
            zeroGlyph.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            zeroGlyph.size = 0.05F;
            zeroGlyph.active = true;
            zeroGlyph.targetX = zeroX;
            zeroGlyph.targetY = -this.viewHalfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            zeroGlyph.mode = 1;
            zeroGlyph.nextActive = false;

            OrbMotion zeroCaption = new OrbMotion();
            this.optionValue4 = zeroCaption;
            zeroCaption.label = "ZERO";
            zeroCaption.alignment = 0;
            float zeroCaptionX = free ? -1.2F : -0.75F;
            zeroCaption.currentX = zeroCaptionX;
            zeroCaption.currentY = -this.viewHalfHeight + 0.05F - this.viewHalfHeight + this.bottomMargin;
            zeroCaption.size = 0.025F;
            zeroCaption.active = true;
            zeroCaption.targetX = zeroCaptionX;
            zeroCaption.targetY = -this.viewHalfHeight + 0.025F + 0.07F + this.bottomMargin;
            zeroCaption.mode = 1;
            zeroCaption.nextActive = false;

            // sound settings page
            OrbMotion sfx = new OrbMotion();
            this.settingsButton1 = sfx;
            // Any non-zero sfx value shows ON.
            if (s.sfx != 0) {
                sfx.label = "SFX: ON";
            } else {
                sfx.label = "SFX: OFF";
            }
            sfx.alignment = 0;
            sfx.currentX = 0.0F;
            sfx.currentY = 0.6F - this.viewHalfHeight;
            sfx.size = 0.05F;
            sfx.active = true;
            sfx.targetX = 0.0F;
            sfx.targetY = 0.6F;
            sfx.mode = 1;
            sfx.nextActive = false;
            // colorAfterColon is set only on the OrbMotions whose label shows a stored choice: sfx, music and
            // the service switches.
            sfx.colorAfterColon = true;

            (this.settingsButton2 = new OrbMotion()).label = this.buildProgressBar(s.sfxVolume / 100.0F);
            OrbMotion sfxVolume = this.settingsButton2;
            sfxVolume.alignment = 0;
            sfxVolume.currentX = 0.0F;
            sfxVolume.currentY = 0.35000002F - this.viewHalfHeight;
            sfxVolume.size = 0.05F;
            sfxVolume.active = true;
            sfxVolume.targetX = 0.0F;
            sfxVolume.targetY = 0.35000002F;
            sfxVolume.mode = 1;
            sfxVolume.nextActive = false;

            OrbMotion music = new OrbMotion();
            this.settingsButton3 = music;
            int track = s.music;
            // Only 1 and 2 name a track; 0 and any other value show OFF.
            if (track == 1) {
                music.label = "MUSIC: BLUE";
            } else if (track == 2) {
                music.label = "MUSIC: RED";
            } else {
                music.label = "MUSIC: OFF";
            }
            music.alignment = 0;
            music.currentX = 0.0F;
            // Sound page spacing is 0.6, 0.35, -0.05 and -0.3, with DONE at -0.7.
            music.currentY = -0.049999982F - this.viewHalfHeight;
            music.size = 0.05F;
            music.active = true;
            music.targetX = 0.0F;
            music.targetY = -0.049999982F;
            music.mode = 1;
            music.nextActive = false;
            music.colorAfterColon = true;

            (this.settingsButton4 = new OrbMotion()).label = this.buildProgressBar(s.musicVolume / 100.0F);
            OrbMotion musicVolume = this.settingsButton4;
            musicVolume.alignment = 0;
            musicVolume.currentX = 0.0F;
            musicVolume.currentY = -0.29999998F - this.viewHalfHeight;
            musicVolume.size = 0.05F;
            musicVolume.active = true;
            musicVolume.targetX = 0.0F;
            musicVolume.targetY = -0.29999998F;
            musicVolume.mode = 1;
            musicVolume.nextActive = false;

            OrbMotion soundDone = new OrbMotion();
            this.settingsButton5 = soundDone;
            soundDone.label = "DONE";
            soundDone.alignment = 0;
            soundDone.currentX = 0.0F;
            soundDone.currentY = -0.7F - this.viewHalfHeight;
            soundDone.size = 0.05F;
            soundDone.active = true;
            soundDone.targetX = 0.0F;
            soundDone.targetY = -0.7F;
            soundDone.mode = 1;
            soundDone.nextActive = false;

            // orb colour page
            OrbMotion colorsTitle = new OrbMotion();
            this.orbColorsTitle = colorsTitle;
            colorsTitle.label = "ORB COLORS";
            colorsTitle.alignment = 0;
            colorsTitle.currentX = 0.0F;
            colorsTitle.currentY = 0.6F - this.viewHalfHeight;
            colorsTitle.size = 0.05F;
            colorsTitle.active = true;
            colorsTitle.targetX = 0.0F;
            colorsTitle.targetY = 0.6F;
            colorsTitle.mode = 1;
            colorsTitle.nextActive = false;

            OrbMotion colorsHint = new OrbMotion();
            this.orbColorsHint = colorsHint;
            colorsHint.label = "SELECT THE SEVEN BEST COLORS FOR YOU";
            colorsHint.alignment = 0;
            colorsHint.currentX = 0.0F;
            colorsHint.currentY = 0.52000004F - this.viewHalfHeight;
            colorsHint.size = 0.025F;
            colorsHint.active = true;
            colorsHint.targetX = 0.0F;
            colorsHint.targetY = 0.52000004F;
            colorsHint.mode = 1;
            colorsHint.nextActive = false;

            // swatches laid out in rows of four; selected colours are drawn larger
            for (int i = 1; i < 16; i++) {
                // The column comes from i % 4 and the row from i / 4 with integer division.
                // Example i = 6: column 2, row 1, start x -0.3, target x -0.2, target y 0.32 -
                // 0.2162 = 0.1038.
                int column = i % 4;
                // Start x values (1.2, 0.3, -0.3, -1.2) lie wider than the targets (0.6, 0.2,
                // -0.2, -0.6), so the swatches close in sideways while they rise.
                float startX = column == 0 ? 1.2F : 0.0F;
                if (column == 1) {
                    startX = 0.3F;
                }
                if (column == 2) {
                    startX = -0.3F;
                }
                if (column == 3) {
                    startX = -1.2F;
                }
                float swatchX = column == 0 ? 0.6F : 0.0F;
                if (column == 1) {
                    swatchX = 0.2F;
                }
                if (column == 2) {
                    swatchX = -0.2F;
                }
                if (column == 3) {
                    swatchX = -0.6F;
                }
                // Rows are 0.21621622 apart: i 1 to 3 fall in row 0, 4 to 7 in row 1, 8 to 11 in
                // row 2 and 12 to 15 in row 3, so row 0 holds only three swatches.
                float rowOffset = 0.0F - 0.21621622F * (i / 4);

                int didColor = 0;
                // Scans all of entries 1 to 15 without stopping early; a number listed twice gives
                // the same result as once.
                for (int x2 = 1; x2 < 16; x2++) {
                    if (this.pendingColorMap[x2] == i) {
                        didColor = 1;
                    }
                }

                // Read from colorUvsB, which this same call has just refilled above, so the swatch
                // colours always match the freshly built table.
                float red = this.colorUvsB[i][3];
                float green = this.colorUvsB[i][4];
                float blue = this.colorUvsB[i][5];

                this.colorSwatches[i] = new OrbMotion();
                OrbMotion swatch = this.colorSwatches[i];
                swatch.label = "m";
                swatch.alignment = 0;
                swatch.currentX = startX;
                float swatchY = rowOffset + 0.32000005F;
                swatch.currentY = swatchY - this.viewHalfHeight;
                swatch.size = didColor != 0 ? 0.1F : 0.05F;
                swatch.active = true;
                swatch.targetX = swatchX;
                swatch.targetY = swatchY;
                swatch.mode = 1;
                swatch.nextActive = false;
                swatch.bottomRed = red;
                swatch.bottomGreen = green;
                swatch.bottomBlue = blue;
                // The same three values go into both the current and the base colour fields.
                swatch.topRed = red;
                swatch.topGreen = green;
                swatch.topBlue = blue;
            }

            OrbMotion colorsOk = new OrbMotion();
            this.orbColorsOk = colorsOk;
            colorsOk.label = "OK";
            colorsOk.alignment = 0;
            // OK and CANCEL share y -0.88 and are placed at x 0.5 and -0.5.
            colorsOk.currentX = 0.5F;
            colorsOk.currentY = -0.88F - this.viewHalfHeight;
            colorsOk.size = 0.05F;
            colorsOk.active = true;
            colorsOk.targetX = 0.5F;
            colorsOk.targetY = -0.88F;
            colorsOk.mode = 1;
            colorsOk.nextActive = false;

            OrbMotion colorsCancel = new OrbMotion();
            this.orbColorsCancel = colorsCancel;
            colorsCancel.label = "CANCEL";
            colorsCancel.alignment = 0;
            colorsCancel.currentX = -0.5F;
            colorsCancel.currentY = -0.88F - this.viewHalfHeight;
            colorsCancel.size = 0.05F;
            colorsCancel.active = true;
            colorsCancel.targetX = -0.5F;
            colorsCancel.targetY = -0.88F;
            colorsCancel.mode = 1;
            colorsCancel.nextActive = false;

            // online services page
            float toggleY;
            // Service toggles need only their own flag, not preview. toggleY starts at 0.6, or at 0.2
            // after the extraButton1, and drops 0.4 for each further toggle; DONE takes the
            // final slot. Example with all three flags: 0.6, 0.2, -0.2 and DONE at -0.6; with
            // none, DONE sits at 0.6.
            if (FeatureFlags.isDebugMode()) {
                OrbMotion gameCenter = new OrbMotion();
                this.extraButton1 = gameCenter;
                // The label follows the stored setting, and any non-zero value shows ON.
                if (s.gameCenter != 0) {
                    gameCenter.label = "GAME CENTER: ON";
                } else {
                    gameCenter.label = "GAME CENTER: OFF";
                }
                gameCenter.alignment = 0;
                gameCenter.currentX = 0.0F;
                gameCenter.currentY = 0.6F - this.viewHalfHeight;
                gameCenter.size = 0.05F;
                gameCenter.active = true;
                gameCenter.targetX = 0.0F;
                gameCenter.targetY = 0.6F;
                gameCenter.mode = 1;
                gameCenter.nextActive = false;
                gameCenter.colorAfterColon = true;
                toggleY = 0.20000002F;
            } else {
                toggleY = 0.6F;
            }

            if (FeatureFlags.isLegacyMode()) {
                OrbMotion gameCircle = new OrbMotion();
                this.extraButton2 = gameCircle;
                if (s.gameCircle != 0) {
                    gameCircle.label = "GAMECIRCLE: ON";
                } else {
                    gameCircle.label = "GAMECIRCLE: OFF";
                }
                gameCircle.alignment = 0;
                gameCircle.currentX = 0.0F;
                gameCircle.currentY = toggleY - this.viewHalfHeight;
                gameCircle.size = 0.05F;
                gameCircle.active = true;
                gameCircle.targetX = 0.0F;
                gameCircle.targetY = toggleY;
                gameCircle.mode = 1;
                gameCircle.nextActive = false;
                gameCircle.colorAfterColon = true;
                toggleY -= 0.4F;
            }

            if (FeatureFlags.isGamesEnabled()) {
                OrbMotion googlePlay = new OrbMotion();
                this.extraButton3 = googlePlay;
                if (s.googlePlay != 0) {
                    googlePlay.label = "GOOGLE PLAY: ON";
                } else {
                    googlePlay.label = "GOOGLE PLAY: OFF";
                }
                googlePlay.alignment = 0;
                googlePlay.currentX = 0.0F;
                googlePlay.currentY = toggleY - this.viewHalfHeight;
                googlePlay.size = 0.05F;
                googlePlay.active = true;
                googlePlay.targetX = 0.0F;
                googlePlay.targetY = toggleY;
                googlePlay.mode = 1;
                googlePlay.nextActive = false;
                googlePlay.colorAfterColon = true;
                toggleY -= 0.4F;
            }

            OrbMotion servicesDone = new OrbMotion();
            this.extraButton4 = servicesDone;
            servicesDone.label = "DONE";
            servicesDone.alignment = 0;
            servicesDone.currentX = 0.0F;
            servicesDone.currentY = toggleY - this.viewHalfHeight;
            servicesDone.size = 0.05F;
            servicesDone.active = true;
            servicesDone.targetX = 0.0F;
            servicesDone.targetY = toggleY;
            servicesDone.mode = 1;
            servicesDone.nextActive = false;

            // reset highscores page
            OrbMotion resetHighscores = new OrbMotion();
            // Reset page: the reset button at 0.6 and DONE at 0.2.
            this.resetScoresButton = resetHighscores;
            resetHighscores.label = "RESET HIGHSCORES";
            resetHighscores.alignment = 0;
            resetHighscores.currentX = 0.0F;
            resetHighscores.currentY = 0.6F - this.viewHalfHeight;
            resetHighscores.size = 0.05F;
            resetHighscores.active = true;
            resetHighscores.targetX = 0.0F;
            resetHighscores.targetY = 0.6F;
            resetHighscores.mode = 1;
            resetHighscores.nextActive = false;

            OrbMotion resetDone = new OrbMotion();
            this.resetScoresDone = resetDone;
            resetDone.label = "DONE";
            resetDone.alignment = 0;
            resetDone.currentX = 0.0F;
            resetDone.currentY = 0.20000002F - this.viewHalfHeight;
            resetDone.size = 0.05F;
            resetDone.active = true;
            resetDone.targetX = 0.0F;
            resetDone.targetY = 0.20000002F;
            resetDone.mode = 1;
            resetDone.nextActive = false;
        }

        // default focus for key-driven navigation
        if (GameSettings.tutorialDone || GameSettings.freeVersion) {
            this.activeButton = this.playButton;
            this.focusedContinueItem = this.continueLastGameItem;
        }
    }

	/*
	 * Holds the game's mutable state: the sprites that make up several menus, the current focus within
	 * each menu, aim and drag values, score and wave counters, and per-tile counts. Four navigation
	 * methods move focus between sprites. nextSelection and previousOption step down and up,
	 * nextOption and previousSelection step right and left. Each menu is only navigated while its
	 * state float equals exactly 1. aimAt clamps and records the aim, gameOver resets a finished
	 * round, and the two tile pickers draw random tile ids weighted toward tiles that still have a
	 * positive count. loadTexture uploads one bundled bitmap as a mipmapped OpenGL ES 2.0 texture.
	 */
	/**
	 * The fields are package-private and are read and written directly by code elsewhere in the
	 * package, with no locking. The only extra thread here is the ad thread started in gameOver, and
	 * it touches none of these fields.
	 */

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

	void playMusicTrack(int key, int fileId)
	{
		GameSettings settings = GameSettings.instance;
		// musicVolume is treated as a percentage and passed twice. For example, 80 becomes 0.8f
		// for both volume arguments.
		OrbWarsGLSurfaceViewStandardActivity.loader.playMusic(key, fileId,
				settings.musicVolume / 100f, settings.musicVolume / 100f);
	}

	public void nextSelection()
	{
		GameSettings.tutorialDone = true;

        // On the first press with nothing focused, focus becomes playButton and then, in the
        // same call, falls through to topScoresButton. So the first downward press lands one row
        // below playButton.
        if (menuAlpha == 1) {
			if (activeButton == null) {
				activeButton = playButton;
				focusedContinueItem = continueLastGameItem;
			}

            // From attackLabel or defendLabel, the column remembered in modeSlide picks
            // the target in the next row.
            if (activeButton == attackLabel && modeSlide == 1) {
				activeButton = modeButton1;
			} else if (activeButton == attackLabel && modeSlide == 2) {
				activeButton = modeButton2;
			} else if (activeButton == attackLabel && modeSlide == 3) {
				activeButton = modeButton3;
			} else if (activeButton == defendLabel && modeSlide == 1) {
				activeButton = modeButton1;
			} else if (activeButton == defendLabel && modeSlide == 2) {
				activeButton = modeButton2;
			} else if (activeButton == defendLabel && modeSlide == 3) {
				activeButton = modeButton3;
			} else if (activeButton == modeButton1) {
				activeButton = playButton;
			} else if (activeButton == modeButton2) {
				activeButton = playButton;
			} else if (activeButton == modeButton3) {
				activeButton = playButton;
			}else if (activeButton == playButton) {
				activeButton = topScoresButton;
			}else if (activeButton == topScoresButton) {
				activeButton = optionButton1;
			}
        }

        if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton1) {
			focusedButton = settingsButton2;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton2) {
			focusedButton = settingsButton3;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton3) {
			focusedButton = settingsButton4;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton4) {
			focusedButton = settingsButton5;
		}

        // Moves one row down the 4 by 4 swatch grid (index i goes to i + 4). Example: from swatch
        // 6 to swatch 10. From the bottom row (12 to 15), focus leaves the grid.
        if (menuOrbSettingsAlpha == 1) {
			if (focusedColorItem == colorSwatches[0]) {
				focusedColorItem = colorSwatches[4];
			} else if (focusedColorItem == colorSwatches[1]) {
				focusedColorItem = colorSwatches[5];
			} else if (focusedColorItem == colorSwatches[2]) {
				focusedColorItem = colorSwatches[6];
			} else if (focusedColorItem == colorSwatches[3]) {
				focusedColorItem = colorSwatches[7];
			} else if (focusedColorItem == colorSwatches[4]) {
				focusedColorItem = colorSwatches[8];
			} else if (focusedColorItem == colorSwatches[5]) {
				focusedColorItem = colorSwatches[9];
			} else if (focusedColorItem == colorSwatches[6]) {
				focusedColorItem = colorSwatches[10];
			} else if (focusedColorItem == colorSwatches[7]) {
				focusedColorItem = colorSwatches[11];
			} else if (focusedColorItem == colorSwatches[8]) {
				focusedColorItem = colorSwatches[12];
			} else if (focusedColorItem == colorSwatches[9]) {
				focusedColorItem = colorSwatches[13];
			} else if (focusedColorItem == colorSwatches[10]) {
				focusedColorItem = colorSwatches[14];
			} else if (focusedColorItem == colorSwatches[11]) {
				focusedColorItem = colorSwatches[15];
			} else if (focusedColorItem == colorSwatches[12] || focusedColorItem == colorSwatches[13] ||
                    focusedColorItem == colorSwatches[14] || focusedColorItem == colorSwatches[15]) {
				// Counts the non-zero entries of pendingColorMap from index 1 to 15. Exactly 7
				// selects orbColorsOk, and any other count selects orbColorsCancel.
				int total = 0;
				for (int i = 1; i < 16; i++) {
					if (pendingColorMap[i] != 0)
						total++;
				}
				if (total == 7)
					focusedColorItem = orbColorsOk;
				else
					focusedColorItem = orbColorsCancel;
			}
        }

        if (extrasFade == 1) {
			// The null checks stop a null focusedExtrasItem from matching an absent button.
			if (extraButton3 != null &&
                    focusedExtrasItem == extraButton3) {
				focusedExtrasItem = extraButton4;
			} else if (extraButton2 != null &&
                    focusedExtrasItem == extraButton2) {
				focusedExtrasItem = extraButton4;
			}
		}

        if (menuScoresSettingsAlpha == 1 && focusedResetItem == resetScoresButton) {
			focusedResetItem = resetScoresDone;
		}

        if (menu2Alpha == 1) {
			if (focusedContinueItem == newGameItem) {
				focusedContinueItem = continueLastGameItem;
			} else if (focusedContinueItem == continueLastGameItem) {
				focusedContinueItem = continueBestGameItem;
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
			pendingShot[0] = x;
			pendingShot[1] = y;
			pendingShot[2] = aimAngle - 1.5707963f;

			// The aim stays active only while stickAiming is true and the drag exceeds 0.01 on at
			// least one axis. Otherwise it is reset to the 888 marker.
			if (stickAiming == false ||
                    (Math.abs(dragDeltaX) < 0.01f && Math.abs(dragDeltaY) < 0.01f)) {
				aimAngle = 888;
			}
		}
	}

	public void previousSelection()
	{
		GameSettings.tutorialDone = true;

        // Moves left. A null focus only becomes playButton, because no branch below matches it.
        if (menuAlpha == 1) {
			if (activeButton == null) {
				activeButton = playButton;
				focusedContinueItem = continueLastGameItem;
			}

            if (activeButton == defendLabel) {
				activeButton = attackLabel;
			} else if (activeButton == modeButton2) {
				activeButton = modeButton1;
			} else if (activeButton == modeButton3) {
				activeButton = modeButton2;
			} else if (activeButton == optionButton2) {
				activeButton = optionButton1;
			} else if (activeButton == optionButton3) {
				activeButton = optionButton2;
			} else if (activeButton == optionButton4) {
				activeButton = optionButton3;
			}
        }

        // Each call adjusts the volume behind the focused slider by 5. The caller receives the
        // current value from GameSettings, and the second argument is true.
        if (menuSoundSettingsAlpha == 1) {
			if (focusedButton == settingsButton2) {
				setSfxVolume(GameSettings.getInstance().sfxVolume-5, true);
			}
			if (focusedButton == settingsButton4) {
				setMusicVolume(GameSettings.getInstance().musicVolume-5, true);
			}
		}

        if (menuOrbSettingsAlpha == 1) {
			// Moves one column left within a row of the swatch grid. Columns 0 do not move, and
			// swatch 1 is explicitly excluded, so it stays put too. orbColorsCancel goes back to
			// orbColorsOk.
			if (focusedColorItem != colorSwatches[1]) {
				if (focusedColorItem == colorSwatches[2]) {
					focusedColorItem = colorSwatches[1];
				} else if (focusedColorItem == colorSwatches[3]) {
					focusedColorItem = colorSwatches[2];
				} else if (focusedColorItem == colorSwatches[5]) {
					focusedColorItem = colorSwatches[4];
				} else if (focusedColorItem == colorSwatches[6]) {
					focusedColorItem = colorSwatches[5];
				} else if (focusedColorItem == colorSwatches[7]) {
					focusedColorItem = colorSwatches[6];
				} else if (focusedColorItem == colorSwatches[9]) {
					focusedColorItem = colorSwatches[8];
				} else if (focusedColorItem == colorSwatches[10]) {
					focusedColorItem = colorSwatches[9];
				} else if (focusedColorItem == colorSwatches[11]) {
					focusedColorItem = colorSwatches[10];
				} else if (focusedColorItem == colorSwatches[13]) {
					focusedColorItem = colorSwatches[12];
				} else if (focusedColorItem == colorSwatches[14]) {
					focusedColorItem = colorSwatches[13];
				} else if (focusedColorItem == colorSwatches[15]) {
					focusedColorItem = colorSwatches[14];
				} else if (focusedColorItem == orbColorsCancel) {
					focusedColorItem = orbColorsOk;
				}
			}
        }
	}

	void gameOver()
	{
		// Orbs are collected before the list is cleared. Reversing these two steps would leave
		// nothing to collect.
		collectQueuedOrbs();
		// Clear all balls
		queuedOrbs.clear();
		nextTurn();
		aimAngle = 888;

		// currentWave is 0 while resetBoard and createLabels run, and it only becomes 1
		// afterwards.
		currentWave = 0;
		resetBoard();

		createLabels("GAME OVER", activeGameMode == 3 ? "SUDDEN DEATH" : "", "");
		
		if(playerIndex == 0)
		{
			// Saving happens before score is zeroed, so the save receives the final score. The
			// overlay board's games are never saved.
			GameSettings.instance.save(this);
		}

		currentWave = 1;
		score = 0;
		scoreLabel.label = Long.toString(score);
		fadeDelay = 6;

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

		// Schedules the next autoplay 100 ticks after the current tick, unless replayStartTick
		// is positive.
		if (replayStartTick <= 0) {
			autoPlayTimer = tick + 100;
		}
	}

	public void nextOption()
	{
		GameSettings.tutorialDone = true;

        // Moves right within a row: attackLabel to defendLabel, modeButton1 to modeButton2 to
        // modeButton3, and optionButton1 to optionButton2, optionButton3, then optionButton4. The
        // last item in each row has no branch, so it stays put.
        if (menuAlpha == 1) {
			if (activeButton == null) {
				activeButton = playButton;
				focusedContinueItem = continueLastGameItem;
			}

            if (activeButton == attackLabel) {
				activeButton = defendLabel;
			} else if (activeButton == modeButton1) {
				activeButton = modeButton2;
			} else if (activeButton == modeButton2) {
				activeButton = modeButton3;
			} else if (activeButton == optionButton1) {
				activeButton = optionButton2;
			} else if (activeButton == optionButton2) {
				activeButton = optionButton3;
			} else if (activeButton == optionButton3) {
				activeButton = optionButton4;
			}
        }

        if (menuSoundSettingsAlpha == 1) {
			if (focusedButton == settingsButton2) {
				setSfxVolume(GameSettings.getInstance().sfxVolume+5, true);
			}
			if (focusedButton == settingsButton4) {
				setMusicVolume(GameSettings.getInstance().musicVolume+5, true);
			}
		}

        // Moves one column right (index i goes to i + 1). Column 3 has no branch and stays put,
        // and orbColorsOk moves to orbColorsCancel.
        if (menuOrbSettingsAlpha == 1) {
			if (focusedColorItem == colorSwatches[0]) {
				focusedColorItem = colorSwatches[1];
			} else if (focusedColorItem == colorSwatches[1]) {
				focusedColorItem = colorSwatches[2];
			} else if (focusedColorItem == colorSwatches[2]) {
				focusedColorItem = colorSwatches[3];
			} else if (focusedColorItem == colorSwatches[4]) {
				focusedColorItem = colorSwatches[5];
			} else if (focusedColorItem == colorSwatches[5]) {
				focusedColorItem = colorSwatches[6];
			} else if (focusedColorItem == colorSwatches[6]) {
				focusedColorItem = colorSwatches[7];
			} else if (focusedColorItem == colorSwatches[8]) {
				focusedColorItem = colorSwatches[9];
			} else if (focusedColorItem == colorSwatches[9]) {
				focusedColorItem = colorSwatches[10];
			} else if (focusedColorItem == colorSwatches[10]) {
				focusedColorItem = colorSwatches[11];
			} else if (focusedColorItem == colorSwatches[12]) {
				focusedColorItem = colorSwatches[13];
			} else if (focusedColorItem == colorSwatches[13]) {
				focusedColorItem = colorSwatches[14];
			} else if (focusedColorItem == colorSwatches[14]) {
				focusedColorItem = colorSwatches[15];
			} else if (focusedColorItem == orbColorsOk) {
				focusedColorItem = orbColorsCancel;
			}
        }
	}

	int pickRandomTile()
	{
		// Draws up to 25 candidates and returns the first whose tileCounts entry is positive.
		// Example: if orbTypeCount() is 5 and the draw is 17, then 17 % 5 = 2 and the tile is 13.
		for(int i = 0; i < 25; i++)
		{
			int tile = nextRandom();
			tile %= orbTypeCount();
			
			tile += 11;
			
			if(tileCounts[tile] > 0)
			{
				return tile; 
			}
		}
		
		// After 25 misses, a 26th draw is returned without checking its count. With a non-negative
		// draw the id always lies in 11 to 10 + orbTypeCount(), so tileCounts must cover that range.
		int tile = nextRandom();
		tile %= orbTypeCount();
		
		tile += 11;
		
		return tile;
	}

	public void previousOption()
	{
		GameSettings.tutorialDone = true;

        if (menuAlpha == 1) {
			if (activeButton == null) {
				activeButton = playButton;
				focusedContinueItem = continueLastGameItem;
			}

            // Moving up from the modeButton1 row goes to attackLabel when mode is 1 and to
            // defendLabel otherwise. This is skipped entirely when GameSettings.freeVersion is
            // set, and those buttons then stay put.
            if (!GameSettings.freeVersion && activeButton == modeButton1) {
				activeButton = mode == 1 ? attackLabel : defendLabel;
			} else if (!GameSettings.freeVersion && activeButton == modeButton2) {
				activeButton = mode == 1 ? attackLabel : defendLabel;
			} else if (!GameSettings.freeVersion && activeButton == modeButton3) {
				activeButton = mode == 1 ? attackLabel : defendLabel;
			} else if (activeButton == playButton && modeSlide == 1) {
				activeButton = modeButton1;
			} else if (activeButton == playButton && modeSlide == 2) {
				activeButton = modeButton2;
			} else if (activeButton == playButton && modeSlide == 3) {
				activeButton = modeButton3;
			} else if (activeButton == topScoresButton) {
				activeButton = playButton;
			} else if (activeButton == optionButton1) {
				activeButton = topScoresButton;
			} else if (activeButton == optionButton2) {
				activeButton = topScoresButton;
			} else if (activeButton == optionButton3) {
				activeButton = topScoresButton;
			} else if (activeButton == optionButton4) {
				activeButton = topScoresButton;
			}
        }

        if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton2) {
			focusedButton = settingsButton1;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton3) {
			focusedButton = settingsButton2;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton4) {
			focusedButton = settingsButton3;
		} else if (menuSoundSettingsAlpha == 1 &&
                focusedButton == settingsButton5) {
			focusedButton = settingsButton4;
		}

        // Moves one row up (index i goes to i - 4), with swatch 4 also going to 1. Both
        // orbColorsOk and orbColorsCancel return to swatch 12, and the top row stays put.
        if (menuOrbSettingsAlpha == 1) {
			if (focusedColorItem == colorSwatches[4]) {
				focusedColorItem = colorSwatches[1];
			} else if (focusedColorItem == colorSwatches[5]) {
				focusedColorItem = colorSwatches[1];
			} else if (focusedColorItem == colorSwatches[6]) {
				focusedColorItem = colorSwatches[2];
			} else if (focusedColorItem == colorSwatches[7]) {
				focusedColorItem = colorSwatches[3];
			} else if (focusedColorItem == colorSwatches[8]) {
				focusedColorItem = colorSwatches[4];
			} else if (focusedColorItem == colorSwatches[9]) {
				focusedColorItem = colorSwatches[5];
			} else if (focusedColorItem == colorSwatches[10]) {
				focusedColorItem = colorSwatches[6];
			} else if (focusedColorItem == colorSwatches[11]) {
				focusedColorItem = colorSwatches[7];
			} else if (focusedColorItem == colorSwatches[12]) {
				focusedColorItem = colorSwatches[8];
			} else if (focusedColorItem == colorSwatches[13]) {
				focusedColorItem = colorSwatches[9];
			} else if (focusedColorItem == colorSwatches[14]) {
				focusedColorItem = colorSwatches[10];
			} else if (focusedColorItem == colorSwatches[15]) {
				focusedColorItem = colorSwatches[11];
			} else if (focusedColorItem == orbColorsOk) {
				focusedColorItem = colorSwatches[12];
			} else if (focusedColorItem == orbColorsCancel) {
				focusedColorItem = colorSwatches[12];
			}
        }

        if (extrasFade == 1 && focusedExtrasItem == extraButton4) {
			// If both buttons exist, extraButton2 wins because it is assigned last.
			if (extraButton3 != null)
				focusedExtrasItem = extraButton3;
			if (extraButton2 != null)
				focusedExtrasItem = extraButton2;
		}

        if (menuScoresSettingsAlpha == 1 && focusedResetItem == resetScoresDone) {
			focusedResetItem = resetScoresButton;
		}

        if (menu2Alpha == 1) {
			if (focusedContinueItem == continueLastGameItem) {
				focusedContinueItem = newGameItem;
			} else if (focusedContinueItem == continueBestGameItem) {
				focusedContinueItem = continueLastGameItem;
			}
		}
	}

	int pickOtherRandomTile()
	{
		// Same draw-and-check loop as pickRandomTile, but it draws from nextRandomA, so the two
		// pickers use separate random sources.
		for(int i = 0; i < 25; i++)
		{
			int tile = nextRandomA();
			tile %= orbTypeCount();
			
			tile += 11;
			
			if(tileCounts[tile] > 0)
			{
				return tile; 
			}
		}
		
		// Fallback after 25 misses: returns an unchecked id in 11 to 10 + orbTypeCount(), the same
		// range as pickRandomTile.
		int tile = nextRandomA();
		tile %= orbTypeCount();
		
		tile += 11;
		
		return tile;
	}

	/*
	 * Routes touch input for the menus, option panels and aiming, and checks when a two-board match
	 * has ended. onTouchDown walks the open panels in a fixed order and usually returns after the
	 * first hit, so one press fires one action. It also records whether the press began in the
	 * lower-left close zone. onTouchUp uses that record to close the open panel or to open the
	 * end-game dialog; otherwise it fires aimAt. Aim angles use 888 as an unset marker. The turn,
	 * rotate and normalize helpers keep aimAngle wrapped and, in mode 1, clamped; checkGameOver
	 * compares this board with its linked or opponent board.
	 */

    /**
     * Android's getFileStreamPath resolves the name inside the app's private files directory, so
     * this only tests whether that file exists; the static appContext must already be set.
     */
    boolean hasSaveFile() {
        return OrbWarsGLSurfaceViewStandardActivity.appContext.getFileStreamPath("save2.dat").exists();
    }

    /**
     * The panel blocks run in a fixed order. Most hits return at once, so an earlier match hides
     * later buttons. A few hits (showTopScores, the sound DONE, the services DONE, and the achievements
     * buttons) do not return, so later checks still run. The close-zone flag and the aim update
     * are reached only when no returning hit happened.
     */
    void onTouchDown(float touchX, float touchY, float normX, float normY, float touchAngle) {
        aimStartTick = tick;
        boolean freeVersion = GameSettings.freeVersion;
        GameSettings gameSettings = GameSettings.instance;
        FeatureFlags fFlags = FeatureFlags.getInstance();

        // The four numbers passed to hitTest change per group, so buttons in different panels are
        // matched with different widths and heights.
        if (menuAlpha == 1.0f) {
            if (modeButton1.hitTest(normX, normY, 1.0f, 4.0f)) {
                startClassic();
                return;
            }

            if (modeButton2.hitTest(normX, normY, 1.0f, 4.0f)) {
                startOnward();
                return;
            }

            if (modeButton3.hitTest(normX, normY, 1.0f, 3.0f) || modeButton3Label.hitTest(normX, normY, 1.0f, 3.0f)) {
                startSuddenDeath();
                return;
            }

            // Points the linked board's selectedSide at this board's mode and sets its
            // restartRequested. When playerIndex is 0 it then reloads the best result, shows it and saves.
            if (modeButton4 != null && modeButton4.hitTest(normX, normY, 1.0f, 4.0f)) {
                linkedBoard.selectedSide = mode;
                linkedBoard.restartRequested = true;
                gameMode = 4;

                restartMusic();

                if (playerIndex == 0) {
                    gameSettings.loadBest();
                    highScoreLabel.label = Long.toString(highScore);
                    gameSettings.save(this);
                }
                return;
            }

            // The mode selection buttons are skipped in the free version, so those touches fall
            // through to the next checks.
            if (!freeVersion) {
                if (premiumLabelA.hitTest(normX, normY, 2.0f, 1.0f) || attackLabel.hitTest(normX, normY, 2.0f, 4.0f)) {
                    selectModeOne();
                    return;
                }

                if (premiumLabelB.hitTest(normX, normY, 2.0f, 1.0f) || defendLabel.hitTest(normX, normY, 2.0f, 4.0f)) {
                    selectModeTwo();
                    return;
                }
            }

            if (playButton.hitTest(normX, normY, 2.0f, 1.0f)) {
                updateLevelLabels();
                return;
            }

            // No return here, so the banner checks below are still tested against the same touch.
            if (topScoresButton.hitTest(normX, normY, 2.0f, 4.0f)) {
                showTopScores();
            }

            if (optionButton1.hitTest(normX, normY, 0.5f, 4.0f) || optionButton1.hitTest(normX, normY, 0.5f, 4.0f)) {
                openSoundPanel();
                return;
            }

            if (optionButton2.hitTest(normX, normY, 0.5f, 4.0f) || optionButton2.hitTest(normX, normY, 0.5f, 4.0f)) {
                initSlots();
                return;
            }

            if (optionButton3.hitTest(normX, normY, 0.5f, 4.0f) ||
                    optionValue3.hitTest(normX, normY, 0.5f, 4.0f)) {
                resetMenuFade();
                return;
            }

            if (optionButton4.hitTest(normX, normY, 0.5f, 4.0f) || optionValue4.hitTest(normX, normY, 0.5f, 4.0f)) {
                openScoresPanel();
                return;
            }
        }

        // In gameMode 2 the three pairs of items pick a state; in gameMode 4 the service headers
        // are gated by FeatureFlags checks.
        if (menu2Alpha == 1.0f) {
            if (gameMode == 2) {
                if (newGameItem.hitTest(normX, normY, 2.0f, 2.5f) || newGameLevel.hitTest(normX, normY, 2.0f, 2.5f)) {
                    setStateOne();
                    return;
                }

                if (continueLastGameItem.hitTest(normX, normY, 2.0f, 2.5f) || continueLastGameLevel.hitTest(normX, normY, 2.0f, 2.5f)) {
                    setStateTwo();
                    return;
                }

                if (continueBestGameItem.hitTest(normX, normY, 2.0f, 2.5f) || continueBestGameLevel.hitTest(normX, normY, 2.0f, 2.5f)) {
                    setStateThree();
                    return;
                }
            }

            if (gameMode == 4) {
                if (FeatureFlags.isDebugMode() && (gameCenterHeader.hitTest(normX, normY, 2.0f, 2.5f) || gameCenterDesc.hitTest(normX, normY, 2.0f, 2.5f))) {
                    fFlags.onPause();
                    endurance3On = 0;
                    endurance3Slide = 0.0f;
                    endurance5On = 0;
                    endurance5Slide = 0.0f;
                    quick3On = 0;
                    quick3Slide = 0.0f;
                    quick5On = 0;
                    quick5Slide = 0.0f;
                    // menu3Alpha 0.01 and menu2Alpha 0.99 fade this panel out and the challenge panel in.
                    menu3Alpha = 0.01f;
                    menu2Alpha = 0.99f;
                    return;
                }

                // A hit here only swallows the touch; nothing changes.
                if (FeatureFlags.isLegacyMode() && (gameCircleHeader.hitTest(normX, normY, 2.0f, 2.5f) || gameCircleDesc.hitTest(normX, normY, 2.0f, 2.5f))) {
                    return;
                }

                if (FeatureFlags.isGamesEnabled() && (googlePlayHeader.hitTest(normX, normY, 2.0f, 2.5f) || googlePlayDesc.hitTest(normX, normY, 2.0f, 2.5f))) {
                    fFlags.onResume();
                    endurance3On = 0;
                    endurance3Slide = 0.0f;
                    endurance5On = 0;
                    endurance5Slide = 0.0f;
                    quick3On = 0;
                    quick3Slide = 0.0f;
                    quick5On = 0;
                    quick5Slide = 0.0f;
                    menu3Alpha = 0.01f;
                    menu2Alpha = 0.99f;
                    return;
                }
            }
        }

        // Each pair of items flips one 0/1 flag (0 becomes 1, 1 becomes 0), then calls onRestart
        // and refresh on the feature flags.
        if (menu3Alpha == 1.0f && gameMode == 4) {
            if (endurance3Item.hitTest(normX, normY, 2.0f, 2.5f) || endurance3Desc.hitTest(normX, normY, 2.0f, 2.5f)) {
                endurance3On = (endurance3On == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (endurance5Item.hitTest(normX, normY, 2.0f, 2.5f) || endurance5Desc.hitTest(normX, normY, 2.0f, 2.5f)) {
                endurance5On = (endurance5On == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (quick3Item.hitTest(normX, normY, 2.0f, 2.5f) || quick3Desc.hitTest(normX, normY, 2.0f, 2.5f)) {
                quick3On = (quick3On == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (quick5Item.hitTest(normX, normY, 2.0f, 2.5f) || quick5Desc.hitTest(normX, normY, 2.0f, 2.5f)) {
                quick5On = (quick5On == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }
        }

        // This panel is checked again further down for its sliders; that second check runs only if
        // no button here returned first.
        if (menuSoundSettingsAlpha == 1.0f) {
            if (settingsButton1.hitTest(normX, normY, 4.0f, 2.5f)) {
                toggleSfx();
                return;
            }

            if (settingsButton3.hitTest(normX, normY, 4.0f, 2.5f)) {
                cycleMusic();
                return;
            }

            // No return after refresh, so the later panel checks and the slider checks can
            // still respond to this touch.
            if (settingsButton5.hitTest(normX, normY, 2.0f, 2.5f)) {
                refresh();
            }
        }

        if (this.menuOrbSettingsAlpha == 1) {
            if (orbColorsOk.hitTest(normX, normY, 2.0f, 2.5f)) {
                saveSlots();
                return;
            }

            if (orbColorsCancel.hitTest(normX, normY, 2.0f, 2.5f)) {
                closeOrbsPanel();
                return;
            }

            // Every swatch is tested and the last hit wins, so where swatches overlap the higher
            // index is chosen; index 0 is never tested.
            int selectedSlot = -1;
            for (int i = 1; i < 16; i++) {
                if (colorSwatches[i].hitTest(normX, normY, 0.5f, 2.0f)) {
                    selectedSlot = i;
                }
            }

            if (selectedSlot >= 0) {
                toggleSlot(selectedSlot);
            }
        }

        if (extrasFade == 1) {
            if (extraButton1 != null && extraButton1.hitTest(normX, normY, 4.0f, 2.5f)) {
                // Flips gameSettings.gameCenter between 1 and 0, saves it right away and sets the
                // button label to match.
                if (gameSettings.gameCenter == 1) {
                    gameSettings.gameCenter = 0;
                    gameSettings.save(this);
                    extraButton1.label = "GAME CENTER: OFF";
                    return;
                }

                gameSettings.gameCenter = 1;
                gameSettings.save(this);
                extraButton1.label = "GAME CENTER: ON";
                return;
            }

            if (extraButton2 != null && extraButton2.hitTest(normX, normY, 4.0f, 2.5f)) {
                return;
            }

            if (extraButton3 != null && extraButton3.hitTest(normX, normY, 4.0f, 2.5f)) {
                toggleGooglePlay();
                return;
            }

            if (extraButton4.hitTest(normX, normY, 2.0f, 2.5f)) {
                refresh();
            }
        }

        // Both banners are tested with no return, so one touch can trigger both actions.
        if (menuScoresSettingsAlpha == 1.0f) {
            if (resetScoresButton.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetHighscores();
            }

            if (resetScoresDone.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetFade();
            }
        }

        if (menuSoundSettingsAlpha == 1.0f) {
            if (settingsButton2.hitTest(normX, normY, 4.0f, 2.5f)) {
                // Maps normX from -1..1 to t in 0..1. Below 0.1 the volume is 0, above 0.9 it is
                // 100, and in between it is (t - 0.1) × 125. For example, normX 0 gives t 0.5 and
                // a volume of 50. The true flag goes with a press; a drag passes false.
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setSfxVolume(vol, true);
                return;
            }

            if (settingsButton4.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setMusicVolume(vol, true);
                return;
            }
        }

        // Recorded on every press that reaches this point; onTouchUp closes a panel only when both
        // press and release land in this corner.
        pressedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

        if (!boardSettled) {
            return;
        }

        // Aim is the touch angle turned by +π/2. In mode 1, results above 3.1415925 or below
        // -1.0210176 jump to -1.0210176, and the rest are capped at +1.0210176. For example,
        // touchAngle 1.0 gives 2.57, which is capped to 1.0210176; touchAngle 2.0 gives 3.57,
        // which jumps to -1.0210176.
        if (queuedOrbs.size() != 0) {
            stickAiming = false;
            aimAngle = touchAngle + 1.5707963f;

            if (mode == 1) {
                if (aimAngle > 3.1415925f || aimAngle < -1.0210176f) {
                    aimAngle = -1.0210176f;
                }
                if (aimAngle > 1.0210176f) {
                    aimAngle = 1.0210176f;
                }
            }
        }
    }

    /**
     * Panels are checked in the same order as in onTouchDown. The first open one takes the release
     * and returns whether or not it closes, so gameplay release logic only runs when no panel is
     * open.
     */
    void onTouchUp(float touchX, float touchY, float normX, float normY, float touchAngle) {
        // While menuAlpha is exactly 1.0, releases are ignored entirely.
        if (menuAlpha == 1.0f) {
            return;
        }

        if (menu2Alpha == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    menu2Alpha = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        if (menu3Alpha == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    menu3Alpha = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        if (menuSoundSettingsAlpha == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    // Only the sound panel saves settings when it closes, so volume changes
                    // made there are stored at that point.
                    GameSettings.instance.save(this);
                    menuSoundSettingsAlpha = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        if (menuOrbSettingsAlpha == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    menuOrbSettingsAlpha = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        if (extrasFade == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    extrasFade = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        if (menuScoresSettingsAlpha == 1.0f) {
            releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

            if (pressedInCloseZone) {
                if (releasedInCloseZone) {
                    menuScoresSettingsAlpha = 0.0f;
                    menuAlpha = 0.1f;
                    return;
                }
            }
            return;
        }

        // With no panel open, a press and release both in the corner open the end-game dialog.
        // This happens only when autoPlayTimer and replayStartTick are both zero, and it clears the
        // aim first so no shot follows.
        releasedInCloseZone = (touchX < 0.0f && touchY > viewHalfHeight * 0.8f);

        if (autoPlayTimer == 0 && replayStartTick == 0 && pressedInCloseZone && releasedInCloseZone) {
            aimAngle = 888.0f;
            pressedInCloseZone = false;
            releasedInCloseZone = false;
            showEndGameDialog();
            return;
        }

        if (!boardSettled) {
            return;
        }

        if (introStartTick == 0) {
            introStartTick = tick;
        }

        // If the aim was never set, the release only records introStartTick and fires nothing.
        if (aimAngle == 888.0f) {
            return;
        }

        aimAt(touchX, touchY);
    }

    /**
     * Segment i counts as filled when i/30 < fraction. For example, 0.5 gives 15 'I' then 15 'i'.
     * A fraction of 0 or less gives all 'i', and anything above 29/30 gives all 'I'.
     */
    String buildProgressBar(float fraction) {
        StringBuffer bar = new StringBuffer();
        int totalSegments = 30;

        for (int i = 0; i < totalSegments; i++) {
            float segmentPosition = i / 30.0f;
            if (segmentPosition < fraction) {
                bar.append('I');
            } else {
                bar.append('i');
            }
        }

        return bar.toString();
    }

    /**
     * Drag aiming uses the same π/2 turn and mode 1 limits as a press, but only when autoPlayTimer
     * is zero; panel sliders then track the drag with a false flag.
     */
    void onTouchMove(float touchX, float touchY, float normX, float normY, float touchAngle) {
        if (!boardSettled) {
            return;
        }

        if (autoPlayTimer == 0L && queuedOrbs.size() != 0) {
            stickAiming = false;
            aimAngle = touchAngle + 1.5707963f;

            if (mode == 1) {
                if (aimAngle > 3.1415925f || aimAngle < -1.0210176f) {
                    aimAngle = -1.0210176f;
                }
                if (aimAngle > 1.0210176f) {
                    aimAngle = 1.0210176f;
                }
            }
        }

        if (menuSoundSettingsAlpha == 1.0f) {
            if (settingsButton2.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setSfxVolume(vol, false);
                return;
            }

            if (settingsButton4.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setMusicVolume(vol, false);
            }
        }
    }

    /**
     * Returns -1 when the aim lies strictly between π/2 and 3π/2 and 1 otherwise. If the aim is
     * unset, it is set to π/2 and 0 is returned, so the first call only starts the aim.
     */
    public int turnDirection() {
        if (this.boardAlpha == 1.0f) {
            if (this.aimAngle != 888.0f) {
                return this.aimAngle > 1.5707964f && this.aimAngle < 4.712389f ? -1 : 1;
            }
            this.aimAngle = 1.5707964f;
        }
        return 0;
    }

    /**
     * Both parameters are ignored. A drag with both deltas nonzero overrides the aim, even an
     * unset one, because atan2 never returns 888.
     */
    public void normalizeHeading(float unused1, float unused2) {
        if (this.dragDeltaX != 0.0f && this.dragDeltaY != 0.0f) {
            this.aimAngle = (float) Math.atan2(this.dragDeltaY, this.dragDeltaX);
        }

        // Turning by -π/2 and adding or taking away 6.2830987 once keeps an atan2 result in [0,
        // 6.2830987). For example, dx 1 and dy 1 give 0.785, then -0.785, then 5.498.
        if (this.aimAngle != 888.0f) {
            this.aimAngle -= 1.5707964f;

            if (this.aimAngle < 0.0f) {
                this.aimAngle += 6.2830987f;
            }
            if (this.aimAngle >= 6.2830987f) {
                this.aimAngle -= 6.2830987f;
            }
        }

        // Mode 1 pushes angles in the open gaps (1.0210176, 3.1415925) and (3.1415925, 5.2621675)
        // to the nearer limit of each gap. For example, 2.0 becomes 1.0210176 and 4.0 becomes
        // 5.2621675.
        if (this.mode == 1 && this.aimAngle != 888.0f) {
            if (this.aimAngle > 1.0210176f && this.aimAngle < 3.1415925f) {
                this.aimAngle = 1.0210176f;
            }
            if (this.aimAngle > 3.1415925f && this.aimAngle < 5.2621675f) {
                this.aimAngle = 5.2621675f;
            }
        }
    }

    /**
     * Steps 0.1 rad and adds 6.283185 once when the result drops below zero. An unset 888 aim is
     * not skipped here.
     */
    public void rotateLeft() {
        this.aimAngle -= 0.1f;
        if (this.aimAngle < 0.0f) {
            this.aimAngle += 6.283185f;
        }
    }

    /**
     * Each branch ends a player's board when it reaches roundLimit rounds or when tick
     * equals matchStartTick + timeLimit exactly. For example, with matchLimitType 3 and matchStartTick 500, the
     * time check matches only at tick 11300. With matchLimitType 1 or 2 the time limit is
     * -1000000000, so only the round count can end the board. Which message appears depends on
     * whether the other board is still short of roundLimit.
     */
    void checkGameOver() {
        if (this.activeGameMode == 4 && this.replayStartTick == 0) {
            GameState other = this.linkedBoard;
            if (other != null) {
                // Round and time limits depend on matchLimitType
                int roundLimit;
                if (this.matchLimitType == 1) {
                    roundLimit = 3;
                } else {
                    roundLimit = 999999;
                }
                if (this.matchLimitType == 2) {
                    roundLimit = 5;
                }

                long timeLimit;
                if (this.matchLimitType == 3) {
                    timeLimit = 10800L;
                } else {
                    timeLimit = -1000000000L;
                }
                if (this.matchLimitType == 4) {
                    timeLimit = 18000L;
                }

                // The non-short-circuit | evaluates both comparisons every time; either one ends
                // this board.
                boolean thisBoardDone = (this.roundCount == roundLimit) | (this.matchStartTick + timeLimit == this.tick);
                boolean opponentStillPlaying = other.roundCount < roundLimit;

                if (thisBoardDone | (other.matchStartTick + timeLimit == other.tick)) {
                    if (opponentStillPlaying) {
                        createMenuItems("PLAY OVER", "wait for Player 2".toUpperCase(), "", 100);
                    } else {
                        long ownScore = this.score;
                        long otherScore = other.score;
                        createMenuItems(ownScore > otherScore ? "You Win!!!".toUpperCase()
                                        : ownScore < otherScore ? "You Lose!!!".toUpperCase() : "Tie!!!".toUpperCase(),
                                "GAME OVER FOR BOTH PLAYERS", this.score + " vs " + linkedBoard.score, 100);
                    }
                }
            }
        }

        if (activeGameMode == 4 && replayStartTick > 0) {
            int roundLimit = 999999;
            if (this.matchLimitType == 1) {
                roundLimit = 3;
            }
            if (this.matchLimitType == 2) {
                roundLimit = 5;
            }

            long timeLimit = this.matchLimitType == 3 ? 10800L : -1000000000L;
            if (this.matchLimitType == 4) {
                timeLimit = 18000L;
            }

            // This branch lists opponentBoard's score first in the final line and chooses its
            // message by comparing that score with this board's.
            GameState other = this.opponentBoard;
            boolean opponentBoardDone = (other.roundCount == roundLimit) | (other.matchStartTick + timeLimit == other.tick);
            boolean thisStillPlaying = this.roundCount < roundLimit;

            if (opponentBoardDone | (this.matchStartTick + timeLimit == this.tick)) {
                if (thisStillPlaying) {
                    createMenuItems("GAME OVER", "Please wait for Player 2".toUpperCase(), "", 100);
                } else {
                    long otherScore = other.score;
                    long ownScore = this.score;
                    createMenuItems(otherScore > ownScore ? "You Win!!!".toUpperCase()
                                    : otherScore < ownScore ? "You Lose!!!".toUpperCase() : "Tie!!!".toUpperCase(),
                            "GAME OVER FOR BOTH PLAYERS", opponentBoard.score + " vs " + this.score, 100);
                }
            }
        }
    }

    /**
     * Mirror of rotateLeft: adds 0.1 rad and takes away 6.283185 once the angle reaches it.
     */
    public void rotateRight() {
        this.aimAngle += 0.1f;
        if (this.aimAngle >= 6.283185f) {
            this.aimAngle -= 6.283185f;
        }
    }

    /**
     * Returns 1 when the aim is below 3.1415925 and -1 otherwise. An unset aim is set to 3.1415925
     * and gives 0; boardAlpha other than 1.0 always gives 0.
     */
    public int turnDirectionOpposite() {
        if (this.boardAlpha == 1.0f) {
            if (this.aimAngle != 888.0f) {
                return this.aimAngle < 3.1415925f ? 1 : -1;
            }
            this.aimAngle = 3.1415925f;
        }
        return 0;
    }

    /**
     * Copies bytes / 4 floats from the start of source into target at destPos. Integer division
     * drops any leftover bytes, so 50 bytes copy 12 floats, and an index past either array throws
     * ArrayIndexOutOfBoundsException.
     */
    void copyFloats(float[] target, int destPos, float[] source, int bytes) {
        int floatLength = bytes / 4;

        for (int i = 0; i < floatLength; i++) {
            target[destPos + i] = source[i];
        }
    }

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
		FeatureFlags recorder = FeatureFlags.getInstance();
		spinSchedule.remove(Long.toString(tick));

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
			if (matchLimitType == 3 || matchLimitType == 4) {
				checkGameOver();
			}
		}
		if (soundTick == tick) {
			soundTick = 0L;
			SoundManager sounds = OrbWarsGLSurfaceViewStandardActivity.loader;
			int volume = settings.sfxVolume;
			sounds.playSound(3, volume / 100.0F, volume / 100.0F);
		}

		if (startRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			int boardMode = mode = selectedSide;
			int newState = activeGameMode = gameMode;
			pendingIncoming = 0;
			startRequested = false;
			autoPlayTimer = 0L;
			restartRequested = false;
			scoreChanged = false;
			if (newState != 2) {
				currentWave = 0;
				score = 0L;
			} else {
				int resumeLevel;
				long resumeScore;
				int choice = startChoice;
				if (boardMode != 1) {
					if (choice == 1) {
						currentWave = 0;
						score = 0L;
					}
					if (choice == 2) {
						resumeLevel = settings.defendLastlevelsArr[1];
						resumeScore = settings.defendLastscores[1];
					} else {
						resumeScore = 0L;
						resumeLevel = 0;
					}
					if (choice == 3) {
						resumeLevel = settings.defendHighlevelsArr[1];
						resumeScore = settings.defendHighscores[1];
					}
				} else {
					if (choice == 1) {
						currentWave = 0;
						score = 0L;
					}
					if (choice == 2) {
						resumeLevel = settings.attackLastlevelsArr[1];
						resumeScore = settings.attackLastscores[1];
					} else {
						resumeScore = 0L;
						resumeLevel = 0;
					}
					if (choice == 3) {
						resumeLevel = settings.attackHighlevelsArr[1];
						resumeScore = settings.attackHighscores[1];
					}
				}
				score = resumeScore;
				currentWave = resumeLevel;
				createLabels("ONWARD", "LEVEL " + currentWave, score + " POINTS");
				if (currentWave >= 1) {
					currentWave = currentWave - 1;
				}
			}
			scoreLabel.label = Long.toString(score);
			resetBoard();
			if (playerIndex == 0) {
				saveGame();
			}
		}
		if (restartRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			mode = selectedSide;
			activeGameMode = gameMode;
			restartRequested = false;
			autoPlayTimer = tick + 100L;
			currentWave = 0;
			score = 0L;
			scoreLabel.label = Long.toString(0L);
			pendingIncoming = 0;
			resetBoard();
			if (playerIndex == 0) {
				saveGame();
			}
		}
		if (replayRequested) {
			clearTick = -1L;
			missedCount = 0;
			aimAngle = 888.0F;
			mode = selectedSide;
			activeGameMode = gameMode;
			replayRequested = false;
			replayStartTick = tick + 100L;
			autoPlayTimer = 0L;
			currentWave = 0;
			score = 0L;
			scoreLabel.label = Long.toString(0L);
			resetBoard();
		}

		long startTick = autoPlayTimer;
		if (startTick > 0L) {
			float menu = menuAlpha;
			if (menu < 1.0F) {
				if (fadeDelay > 0.0F) {
					fadeDelay = fadeDelay - 0.05F;
				} else {
					if (menu3Alpha > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((menu2Alpha -= 0.05F) <= 0.0F) {
							menu2Alpha = 0.0F;
						}
						if ((menu3Alpha += 0.05F) >= 1.0F) {
							menu3Alpha = 1.0F;
						}
					} else if (menu2Alpha > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((menu2Alpha += 0.05F) >= 1.0F) {
							menu2Alpha = 1.0F;
						}
					} else if (menuSoundSettingsAlpha > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((menuSoundSettingsAlpha += 0.05F) >= 1.0F) {
							menuSoundSettingsAlpha = 1.0F;
						}
					} else if (menuOrbSettingsAlpha > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((menuOrbSettingsAlpha += 0.05F) >= 1.0F) {
							menuOrbSettingsAlpha = 1.0F;
						}
					} else if (extrasFade > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((extrasFade += 0.05F) >= 1.0F) {
							extrasFade = 1.0F;
						}
					} else if (menuScoresSettingsAlpha > 0.0F) {
						if ((menuAlpha = menu - 0.05F) <= 0.0F) {
							menuAlpha = 0.0F;
						}
						if ((menuScoresSettingsAlpha += 0.05F) >= 1.0F) {
							menuScoresSettingsAlpha = 1.0F;
						}
					} else {
						if ((titleFade += 0.05F) >= 1.0F) {
							titleFade = 1.0F;
						}
						if ((menuAlpha = menu + 0.05F) >= 1.0F) {
							menuAlpha = 1.0F;
						}
					}
					if ((boardAlpha -= 0.1F) <= 0.25F) {
						boardAlpha = 0.25F;
					}
				}
			}
		}
		if (startTick == 0L) {
			float menu = menuAlpha;
			if (menu > 0.0F) {
				if (fadeDelay > 0.0F) {
					fadeDelay = fadeDelay - 0.05F;
				} else {
					if ((titleFade -= 0.05F) <= 0.0F) {
						titleFade = 0.0F;
					}
					if ((menuAlpha = menu - 0.05F) <= 0.0F) {
						menuAlpha = 0.0F;
					}
					if ((boardAlpha += 0.1F) > 1.0F) {
						boardAlpha = 1.0F;
					}
				}
			}
		}
		if (startTick == 0L) {
			float continueFade = menu2Alpha;
			if (continueFade > 0.0F || menu3Alpha > 0.0F) {
				if ((titleFade -= 0.05F) <= 0.0F) {
					titleFade = 0.0F;
				}
				if ((menuAlpha -= 0.05F) <= 0.0F) {
					menuAlpha = 0.0F;
				}
				if ((menu2Alpha = continueFade - 0.05F) <= 0.0F) {
					menu2Alpha = 0.0F;
				}
				if ((menu3Alpha -= 0.05F) <= 0.0F) {
					menu3Alpha = 0.0F;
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
			autoPlayTimer = 1L;
			if (mode == 1) {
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
				recorder.onTouch(pendingShot[0], pendingShot[1], pendingShot[2], tick);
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
				if (autoPlayTimer > 0L) {
					int[] hits = new int[8];
					traceRay(pendingShot[0], pendingShot[1], pendingShot[2], next.code, true, hits);
					if (idle || hits[0] > 1) {
						traceRay(pendingShot[0], pendingShot[1], pendingShot[2], next.code, false, hits);
						queuedOrbs.remove(0);
						lastPlaceTick = tick;
						flyingOrbs.get(0);
					}
				} else {
					int[] hits = new int[8];
					traceRay(pendingShot[0], pendingShot[1], pendingShot[2], next.code, false, hits);
					queuedOrbs.remove(0);
				}
			}
			pendingShot[0] = -999.0F;
		}
		boardQuadCount = 0;
		if (tick == 1L) {
			resetBoard();
		}
		if (replayStartTick == 0L) {
			long current = tick;
			if (current % 60L == 0L) {
				recorder.onTick(current);
			}
		}
		boardSettled = true;
		if (clearTick > 0L) {
			boardSettled = false;
		}

		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				float angle = angles[row][col];
				float radius = radii[row][col];
				float scale = cellRadiusScale[row][col];
				if (scale > 1.0F) {
					scale *= 0.95F;
					if (scale < 1.0F) {
						scale = 1.0F;
					}
					cellRadiusScale[row][col] = scale;
					boardSettled = false;
				}
				if (scale < 1.0F) {
					scale *= 1.053F;
					if (scale > 1.0F) {
						scale = 1.0F;
					}
					cellRadiusScale[row][col] = scale;
					boardSettled = false;
				}
				tileX[row][col] = (float) Math.cos(rotation + angle) * radius * scale;
				tileY[row][col] = (float) Math.sin(angle + rotation) * radius * scale;
			}
		}
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				clearedMask[row][col] = '\0';
				if (cellCooldown[row][col] > 0.0F) {
					cellCooldown[row][col] -= 1.0F;
					cellCooldown[row][col] -= 1.0F;
					cellCooldown[row][col] -= 1.0F;
					cellCooldown[row][col] = Math.max(0.0F, cellCooldown[row][col]);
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
			float orbX = orb.posX;
			float orbY = orb.posY;
			float speed = Math.abs(orbX * orbX + orbY * orbY) / 2.0F + 0.25F + nextRandom() % 500 / 1000.0F;
			float step = speed * 6.0F * 0.0035F;
			orb.posX = orb.posX + (float) Math.cos(orb.angle) * step;
			orb.posY = orb.posY + step * (float) Math.sin(orb.angle);
			if (orb.posX > boundX || orb.posY > boundY || orb.posX < -boundX || orb.posY < -boundY) {
				clearedOrbs.remove(index);
				index--;
				clearedSize--;
			}
		}

		boolean coreHit = false;
		for (int substep = 0; substep < 6; substep++) {
			for (int index = 0; index < flyingOrbs.size(); index++) {
				OrbRecord orb = flyingOrbs.get(index);
				orb.posX = orb.posX + (float) Math.cos(orb.angle) * 0.0055F;
				orb.posY = orb.posY + (float) Math.sin(orb.angle) * 0.0055F;
				if (!(orb.posX > boundX) && !(orb.posY > boundY) && !(orb.posX < -boundX) && !(orb.posY < -boundY)) {
					if (Math.abs(orb.posX - orb.targetX) < 0.0001F && Math.abs(orb.posY - orb.targetY) < 0.0001F) {
						int row = orb.row;
						int col = orb.column;
						int colorCode = orb.code;
						tiles[row][col] = (char) colorCode;
						tileCounts[colorCode]++;
						clearedMask[row][col] = '\u0001';
						propagateWave(10, orb.angle);
						spin = computeOrbSpin(orb, spin, rotation, tick, "REAL");
						if (floodFillFrom(orb, false) >= 3) {
							markCluster(orb);
							clearCluster(orb);
							List<OrbRecord> queued = new ArrayList<>();
							queued.addAll(queuedOrbs);
							// re-roll queued colours that are no longer on the board
							for (OrbRecord waiting : queued) {
								int oldColorCode = waiting.code;
								if (tileCounts[oldColorCode] == 0) {
									for (int attempt = 0; attempt < 50; attempt++) {
										int newColorCode = waiting.code = nextRandomA() % orbTypeCount() + 11;
										if (tileCounts[newColorCode] > 0) {
											break;
										}
										waiting.code = oldColorCode;
									}
								}
							}
							checkBoard();
						} else if (mode == 2) {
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
					if (mode == 1) {
						float orbX = orb.posX;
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
						restartRequested = autoPlayTimer > 0L;
						autoPlayTimer = 0L;
						String penalty = "-" + currentWave;
						if (currentWave > score) {
							penalty = "-" + score;
						}
						OrbMotion floater = new OrbMotion();
						floater.fixedWidth = false;
						floater.alignment = 0;
						floater.label = penalty;
						floater.currentX = orb.posX;
						floater.currentY = orb.posY;
						// pull the label inside the visible area
						while (floater.currentX >= 0.9F || floater.currentX <= -0.9F || floater.currentY >= 0.9F || floater.currentY <= -0.9F) {
							floater.currentX = floater.currentX * 0.95F;
							floater.currentY *= 0.95F;
						}
						float labelX = floater.currentX;
						float labelY = floater.currentY;
						floater.size = 0.065F;
						floater.active = true;
						floater.targetX = labelX;
						floater.targetY = labelY;
						floater.mode = 4096;
						floater.bottomRed = 0.9F;
						floater.bottomGreen = 0.2F;
						floater.bottomBlue = 0.2F;
						floater.topRed = 1.0F;
						floater.topGreen = 0.45F;
						floater.topBlue = 0.45F;
						floater.waitTicks = 20;
						floater.nextActive = true;
						floater.nextTargetX = labelX;
						floater.nextTargetY = labelY;
						floater.nextMode = 11;
						floater.bottomFadeRed = 1.0F;
						floater.bottomFadeGreen = 0.3F;
						floater.bottomFadeBlue = 0.3F;
						floater.topFadeRed = 1.0F;
						floater.topFadeGreen = 0.5F;
						floater.topFadeBlue = 0.5F;
						floater.nextWaitTicks = 25;
						floater.nextFadeTicks = 25;
						floaters.add(floater);
						missedCount++;
						long left = score -= currentWave;
						scoreChanged = true;
						if (left < 0L) {
							score = 0L;
						}
						scoreLabel.label = Long.toString(score);
					}
				}
			}
		}
		if (mode == 1) {
			int centerRow = (int) ((float) Math.cos(rotation) * 10.0F * 1.16F) + 17;
			int centerCol = (int) ((float) Math.sin(rotation) * 10.0F * 1.16F) + 17;
			for (int row = centerRow - 2; row <= centerRow + 2; row++) {
				for (int col = centerCol - 2; col <= centerCol + 2 && !coreHit; col++) {
					if (tiles[row][col] >= '\u000b' && tiles[row][col] <= '\u0014') {
						float angle = angles[row][col];
						float radius = radii[row][col];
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
						orb.code = tiles[row][col];
						orb.posX = tileX[row][col];
						orb.posY = tileY[row][col];
						orb.angle = angle;
						clearedOrbs.add(orb);
						tiles[row][col] = '\0';
						long total = score += currentWave;
						scoreChanged = true;
						scoreLabel.label = Long.toString(total);
						clearSumX += tileX[row][col];
						clearSumY += tileY[row][col];
						clearPoints += currentWave;
						clearCount++;
					}
				}
			}
			if (playerIndex == 0 && autoPlayTimer == 0L) {
				long current = score;
				if (current >= highScore) {
					highScore = current;
					highScoreLabel.label = Long.toString(current);
				}
				settings.save(this);
			}
		}
		if (clearCount != 0) {
			String points = "+" + clearPoints;
			OrbMotion floater = new OrbMotion();
			floater.fixedWidth = false;
			floater.label = points;
			float labelX = clearSumX / clearCount;
			floater.currentX = labelX;
			float labelY = clearSumY / clearCount;
			floater.currentY = labelY;
			floater.size = 0.065F;
			floater.active = true;
			floater.targetX = labelX;
			floater.targetY = labelY;
			floater.mode = 4096;
			floater.bottomRed = 0.5F;
			floater.bottomGreen = 0.5F;
			floater.bottomBlue = 0.9F;
			floater.topRed = 0.75F;
			floater.topGreen = 0.75F;
			floater.topBlue = 1.0F;
			floater.waitTicks = 20;
			floater.nextActive = true;
			floater.nextTargetX = labelX;
			floater.nextTargetY = labelY;
			floater.nextMode = 11;
			floater.bottomFadeRed = 0.9F;
			floater.bottomFadeGreen = 0.8F;
			floater.bottomFadeBlue = 0.8F;
			floater.topFadeRed = 1.0F;
			floater.topFadeGreen = 0.95F;
			floater.topFadeBlue = 0.95F;
			floater.nextWaitTicks = 25;
			floater.nextFadeTicks = 25;
			floaters.add(floater);
			// cores ('d') fall once nothing touches them
			if (mode == 1) {
				if (tiles[17][17] == 'd' && countNeighbours(tiles, 17, 17) == 0) {
					tiles[17][17] = '\0';
					coreCount--;
				}
			}
			if (mode == 2) {
				if (tiles[17][10] == 'd' && countNeighbours(tiles, 17, 10) == 0) {
					tiles[17][10] = '\0';
					coreCount--;
				}
				if (tiles[17][24] == 'd' && countNeighbours(tiles, 17, 24) == 0) {
					tiles[17][24] = '\0';
					coreCount--;
				}
				if (tiles[10][20] == 'd' && countNeighbours(tiles, 10, 20) == 0) {
					tiles[10][20] = '\0';
					coreCount--;
				}
				if (tiles[24][20] == 'd' && countNeighbours(tiles, 24, 20) == 0) {
					tiles[24][20] = '\0';
					coreCount--;
				}
				if (tiles[10][13] == 'd' && countNeighbours(tiles, 10, 13) == 0) {
					tiles[10][13] = '\0';
					coreCount--;
				}
				if (tiles[24][13] == 'd' && countNeighbours(tiles, 24, 13) == 0) {
					tiles[24][13] = '\0';
					coreCount--;
				}
			}
		}
		if (queuedOrbs.size() == 0 && flyingOrbs.isEmpty()) {
			if (activeGameMode == 3) {
				gameOver();
			} else {
				pendingIncoming = nextRandomA() % 2 + 6 + currentWave - 1 + missedCount;
				missedCount = 0;
				nextTurn();
			}
		}
		if (coreCount == 0) {
			resetBoard();
			createLabels("LEVEL " + currentWave, "x" + currentWave + " POINTS", null);
		}
		if (pendingIncoming > 0) {
			Log.d("INC", "needIncomings " + pendingIncoming);
			if (spawnOrb(false)) {
				pendingIncoming--;
			}
		}

		backgroundIndexCount = 0;
		if (freeVersion && mode == 1) {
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
				backgroundIndexCount = putLine(pieceVertexData, backgroundIndexCount, particleX[index], particleY[index], -5.0F,
						particleX[index] + dx * trail, particleY[index] + trail * dy, -5.0F, 0.6F, 0.6F, 1.0F, 0.9F, 0.9F,
						1.0F, alpha);
				if (particleX[index] > -0.1F && particleX[index] < 0.1F) {
					if (particleY[index] > -0.1F && particleY[index] < 0.1F) {
						particleSpeed[index] = 0.0F;
					}
				}
			}
		}
		if (freeVersion && mode == 2) {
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
				backgroundIndexCount = putLine(pieceVertexData, backgroundIndexCount, particleX[index], particleY[index], -5.0F,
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
				orb.posY = 0.0F;
				if (nextOrbSlide < 1.0F && (nextOrbSlide += 0.2F) >= 1.0F) {
					nextOrbSlide = 1.0F;
				}
				if (flyingOrbs.size() > 0) {
					nextOrbSlide = 0.0F;
					if (!stickAiming || Math.abs(dragDeltaX) < 0.01F && Math.abs(dragDeltaY) < 0.01F) {
						aimAngle = 888.0F;
					}
				}
				if (nextOrbSlide >= 1.0F) {
					aimQuadCount = 0;
					copyFloats(vertexData, 0, frameUvs6, 144);
					float size = orbSize;
					writeQuad(vertexData, aimQuadCount, 0.0F, 0.0F, size * 2.0F, 3.25F * size, boardAlpha);
					aimQuadCount = (aimQuadCount + 36) / 36;
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, aimVertexBufferId);
					if (boardVertexBuffers[playerIndex] != null && boardVertexBuffers[playerIndex].capacity() >= aimQuadCount * 144) {
						((Buffer) boardVertexBuffers[playerIndex]).clear();
					} else {
						if (boardVertexBuffers[playerIndex] != null) {
							((Buffer) boardVertexBuffers[playerIndex]).clear();
						}
						boardVertexBuffers[playerIndex] = ByteBuffer.allocateDirect(aimQuadCount * 144)
								.order(ByteOrder.nativeOrder()).asFloatBuffer();
					}
					((Buffer) boardVertexBuffers[playerIndex].put(vertexData, 0, aimQuadCount * 36)).position(0);
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, aimQuadCount * 144, boardVertexBuffers[playerIndex],
							GLES20.GL_DYNAMIC_DRAW);
				} else {
					if (!stickAiming || Math.abs(dragDeltaX) < 0.01F && Math.abs(dragDeltaY) < 0.01F) {
						aimAngle = 888.0F;
					}
					aimQuadCount = 0;
				}
			}
			float queueY;
			if (freeVersion) {
				queueY = 0.79999995F;
			} else {
				queueY = 1.16F;
			}
			int boardMode = mode;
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
					shiftedX = shiftedX - (viewHalfWidth - viewHalfHeight) + 0.1F;
				}
				slotX = shiftedX;
			}
			if (index == 0 && boardSettled && flyingOrbs.isEmpty()) {
				float glowY = mode == 1 ? queueY : 0.0F;
				float size = orbSize;
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, frameUvs5, 0.0F, glowY, 3.25F * size,
						3.25F * size, 0.5F * boardAlpha);
			}
			float nextSlotX = (index + 1) * -0.11F + -0.2F;
			if (freeVersion) {
				nextSlotX = nextSlotX - (viewHalfWidth - viewHalfHeight) + 0.1F;
			}
			float slide = nextOrbSlide;
			float orbX = slotX * slide + (1.0F - slide) * nextSlotX;
			int colorCode = orb.code;
			// orbs further back in the queue are shown neutral
			if (index >= 2) {
				colorCode = 10;
			}
			if (mode == 2 && index == 1 && slide < 1.0F) {
				colorCode = 10;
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
			if (settings.style == 1) {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsA[settings.colorBallMap[colorCode - 11 + 1]],
						orbX, orbY, orbSize, orbSize, boardAlpha);
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvsAlt, orbX, orbY, orbSize, orbSize,
						boardAlpha);
			} else {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsB[settings.colorBallMap[colorCode - 11 + 1]], orbX,
						orbY, orbSize, orbSize, boardAlpha);
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvs, orbX, orbY, orbSize, orbSize,
						boardAlpha);
			}
		}

		if (renderer.pendingMode != 0) {
			renderer.pendingMode = 0;
			OrbWarsRenderer current = OrbWarsRenderer.instance;
			GameState board = current.game;
			float top = board.adHeight = 0;
			board.bottomMargin = board.viewHalfHeight * 2.0F * top / current.viewHeight;
			board.updateLayoutY();
		}
		if (mode == 1) {
			copyFloats(vertexData, boardQuadCount, barUvs, 144);
			writeQuad(vertexData, boardQuadCount, -0.95F, 0.0F, 0.1F, 1.2F, boardAlpha);
			boardQuadCount += 36;
			float leftReach = 0.0F;
			float rightReach = 0.0F;
			for (OrbRecord orb : flyingOrbs) {
				float angle = orb.angle;
				if (angle > 0.0F) {
					orb.angle = angle - 6.283185F;
				}
				if (orb.angle > -1.5707963F) {
					rightReach = Math.max(orb.posX, rightReach);
				}
				if (orb.angle < -1.5707963F) {
					leftReach = Math.max(-orb.posX, leftReach);
				}
			}
			float rightWidth = 0.0F;
			for (float reach = 0.8F; reach <= rightReach; reach += 0.01F) {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, barUvs, 0.95F, 0.0F, rightWidth + 0.1F, 1.2F,
						boardAlpha);
				rightWidth += 0.0005F;
			}
			copyFloats(vertexData, boardQuadCount, barUvs, 144);
			writeQuad(vertexData, boardQuadCount, 0.95F, 0.0F, 0.1F, 1.2F, boardAlpha);
			boardQuadCount += 36;
			float leftWidth = 0.0F;
			for (float reach = 0.8F; reach <= leftReach; reach += 0.01F) {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, barUvs, -0.95F, 0.0F, leftWidth + 0.1F, 1.2F,
						boardAlpha);
				leftWidth += 0.0005F;
			}
		}

		aimTileY = -999;
		aimTileX = -999;
		if (aimAngle != 888.0F && settings.guide == 1 && boardSettled && flyingOrbs.isEmpty()) {
			float angle = aimAngle;
			if (mode == 1) {
				if (angle > 3.1415925F || angle < -1.0210176F) {
					angle = -1.0210176F;
				}
				if (angle > 1.0210176F) {
					angle = 1.0210176F;
				}
			}
			float shotAngle = angle - 1.5707963F;
			int[] hits = new int[8];
			traceRay(0.0F, 0.0F, shotAngle, 11, true, hits);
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
					tile = queuedOrbs.get(0).code;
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
						double wobbleAngle = angles[row][col] + cellSpin[row][col];
						orbX += (float) Math.cos(wobbleAngle) * wobble;
						orbY += wobble * (float) Math.sin(wobbleAngle);
					}
					float scale = cellRadiusScale[row][col];
					if (scale > 1.0F) {
						scale = 1.0F;
					}
					if (settings.style == 1) {
						boardQuadCount = appendTemplate(vertexData, boardQuadCount,
								colorUvsA[settings.colorBallMap[tile - 11 + 1]], orbX, orbY, scale * orbSize, scale * orbSize,
								alpha);
						boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvsAlt, orbX, orbY,
								scale * orbSize, scale * orbSize, alpha);
					} else {
						boardQuadCount = appendTemplate(vertexData, boardQuadCount,
								colorUvsB[settings.colorBallMap[tile - 11 + 1]], orbX, orbY, scale * orbSize, scale * orbSize,
								alpha);
						boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvs, orbX, orbY,
								scale * orbSize, scale * orbSize, alpha);
					}
				}
				if (tile == 100) {
					float orbX = tileX[row][col];
					float orbY = tileY[row][col];
					copyFloats(vertexData, boardQuadCount, flashUvs, 144);
					float size = orbSize;
					writeQuad(vertexData, boardQuadCount, orbX, orbY, size, size, boardAlpha);
					boardQuadCount += 36;
				}
				if (flashTimers[row][col] != '\0') {
					float orbX = tileX[row][col];
					float orbY = tileY[row][col];
					copyFloats(vertexData, boardQuadCount, flashUvs, 144);
					float size = orbSize;
					writeQuad(vertexData, boardQuadCount, orbX, orbY, size, size, boardAlpha);
					boardQuadCount += 36;
					flashTimers[row][col]--;
				}
			}
		}
		for (OrbRecord orb : clearedOrbs) {
			if (settings.style == 1) {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsA[settings.colorBallMap[orb.code - 11 + 1]],
						orb.posX, orb.posY, orbSize, orbSize, boardAlpha);
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvsAlt, orb.posX, orb.posY, orbSize, orbSize,
						boardAlpha);
				continue;
			}
			boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsB[settings.colorBallMap[orb.code - 11 + 1]],
					orb.posX, orb.posY, orbSize, orbSize, boardAlpha);
			boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvs, orb.posX, orb.posY, orbSize, orbSize,
					boardAlpha);
		}
		for (OrbRecord orb : flyingOrbs) {
			if (settings.style == 1) {
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsA[settings.colorBallMap[orb.code - 11 + 1]],
						orb.posX, orb.posY, orbSize, orbSize, boardAlpha);
				boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvsAlt, orb.posX, orb.posY, orbSize, orbSize,
						boardAlpha);
				continue;
			}
			boardQuadCount = appendTemplate(vertexData, boardQuadCount, colorUvsB[settings.colorBallMap[orb.code - 11 + 1]],
					orb.posX, orb.posY, orbSize, orbSize, boardAlpha);
			boardQuadCount = appendTemplate(vertexData, boardQuadCount, orbShineUvs, orb.posX, orb.posY, orbSize, orbSize,
					boardAlpha);
		}
		boardQuadCount /= 36;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, boardVertexBufferId);
		if (boardVertexBuffers[playerIndex] != null && boardVertexBuffers[playerIndex].capacity() >= boardQuadCount * 144) {
			((Buffer) boardVertexBuffers[playerIndex]).clear();
		} else {
			if (boardVertexBuffers[playerIndex] != null) {
				((Buffer) boardVertexBuffers[playerIndex]).clear();
			}
			boardVertexBuffers[playerIndex] = ByteBuffer.allocateDirect(boardQuadCount * 144).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) boardVertexBuffers[playerIndex].put(vertexData, 0, boardQuadCount * 36)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, boardQuadCount * 144, boardVertexBuffers[playerIndex],
				GLES20.GL_DYNAMIC_DRAW);

		int floaterCount = floaters.size();
		for (int index = 0; index < floaterCount; index++) {
			OrbMotion floater = floaters.get(index);
			if (!floater.stepTowardTarget()) {
				floaters.remove(floater);
				index--;
				floaterCount--;
			}
		}

		hudQuadCount = 0;
		if (playerIndex == 0) {
			GameState other = linkedBoard;
			if (other != null && gameMode == 4 && autoPlayTimer == 0L) {
				float meterY = (viewHalfHeight + 1.16F) / 2.0F;
				long ownScore = score;
				float ownShare = (float) ownScore / Math.max(1L, ownScore + other.score);
				long otherScore = linkedBoard.score;
				float otherShare = (float) otherScore / Math.max(1L, score + otherScore);
				float otherWidth = otherShare * 2.0F;
				hudQuadCount = putTriangles(vertexData, hudQuadCount, 1.0F - otherWidth,
						meterY + scoreTitleLabel.currentY * 0.0F - 0.025F, otherWidth, 0.05F, 0.7F, 0.0F, 0.0F, 1.0F, 0.0F,
						0.0F, otherShare > 0.5F ? 0.8F : 0.6F);
				hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.0F, meterY + scoreTitleLabel.currentY * 0.0F - 0.025F,
						ownShare * 2.0F, 0.05F, 0.0F, 0.7F, 0.0F, 0.0F, 1.0F, 0.0F, ownShare > 0.5F ? 0.8F : 0.6F);
				int type = matchLimitType;
				float ownProgress;
				float otherProgress;
				if (type != 1 && type != 2) {
					ownProgress = 0.0F;
					otherProgress = 0.0F;
				} else {
					int total = (type == 1 ? 3 : 5) * 7;
					float ownLeft = total - (roundCount * 7 + 7 - queuedOrbs.size());
					float totalF = total;
					GameState opponent = linkedBoard;
					otherProgress = (total - (opponent.roundCount * 7 + 7 - opponent.queuedOrbs.size())) / totalF;
					ownProgress = ownLeft / totalF;
				}
				int timedType = matchLimitType;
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
				hudQuadCount = putTriangles(vertexData, hudQuadCount, 1.0F - otherBar,
						meterY + scoreTitleLabel.currentY * 0.0F - 0.0075F, otherBar, 0.015F, 0.27F, 0.27F, 0.27F, 0.1F, 0.1F,
						0.1F, 0.7F);
				hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.0F, meterY + scoreTitleLabel.currentY * 0.0F - 0.0075F,
						ownBar * 2.0F, 0.015F, 0.27F, 0.27F, 0.27F, 0.1F, 0.1F, 0.1F, 0.7F);
			}
		}
		if (playerIndex == 0) {
			float panelAlpha = Math.max(Math.max(boardAlpha, menu2Alpha), menu3Alpha);
			panelAlpha = Math.max(menuSoundSettingsAlpha, panelAlpha);
			panelAlpha = Math.max(menuOrbSettingsAlpha, panelAlpha);
			panelAlpha = Math.max(extrasFade, panelAlpha);
			panelAlpha = Math.max(menuScoresSettingsAlpha, panelAlpha);
			float titleAlpha = freeVersion ? boardAlpha == 1.0F ? 1.0F : 0.0F : panelAlpha;
			hudQuadCount = writeText(vertexData, hudQuadCount, smallTitleLabel, titleAlpha);
		}
		float labelAlpha = Math.min(boardAlpha, 1.0F - menuAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, scoreTitleLabel, labelAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, scoreLabel, labelAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, highscoreTitleLabel, labelAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, highScoreLabel, labelAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, bannerLine1, boardAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, bannerLine2, boardAlpha);
		hudQuadCount = writeText(vertexData, hudQuadCount, bannerLine3, boardAlpha);
		if (titleFade > 0.0F) {
			hudQuadCount = writeText(vertexData, hudQuadCount, titleLabel, titleFade);
			if (!freeVersion) {
				hudQuadCount = writeText(vertexData, hudQuadCount, versionLabel, titleFade);
			}
		}

		if (menuAlpha > 0.0F) {
			if (!freeVersion) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, attackLabel, menuAlpha, activeButton == attackLabel);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, defendLabel, menuAlpha, activeButton == defendLabel);
			}
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, modeButton1, menuAlpha, activeButton == modeButton1);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, modeButton2, menuAlpha, activeButton == modeButton2);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, modeButton3, menuAlpha, activeButton == modeButton3);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, modeButton3Label, menuAlpha, activeButton == modeButton3);
			if (modeButton4 != null) {
				hudQuadCount = writeText(vertexData, hudQuadCount, modeButton4, menuAlpha);
			}
			// underline slides between the mode buttons
			OrbMotion secondButton = modeButton2;
			float slide = modeSlide;
			OrbMotion firstButton = modeButton1;
			float lineX = secondButton.currentX * (slide - 1.0F) + firstButton.currentX * (1.0F - (slide - 1.0F));
			float upperY = firstButton.currentY;
			float lowerY;
			if (slide > 2.0F && slide <= 3.0F) {
				float labelPart = modeButton3Label.currentY * (slide - 2.0F);
				float secondY = secondButton.currentY;
				upperY = labelPart + (1.0F - (slide - 2.0F)) * secondY;
				lowerY = secondY * (1.0F - (slide - 2.0F)) + modeButton3.currentY * (slide - 2.0F);
			} else {
				lowerY = upperY;
			}
			OrbMotion fourthButton = modeButton4;
			if (fourthButton != null && slide > 3.0F && slide <= 4.0F) {
				float fourthY = fourthButton.currentY;
				upperY = (slide - 3.0F) * fourthY + modeButton3Label.currentY * (1.0F - (slide - 3.0F));
				lowerY = fourthY * (slide - 3.0F) + modeButton3.currentY * (1.0F - (slide - 3.0F));
			}
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, firstButton, lineX, upperY - firstButton.size * 2.0F,
					0.475F, 0.02F, menuAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, modeButton1, lineX, lowerY + modeButton1.size * 2.0F,
					0.475F, 0.02F, menuAlpha);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, playButton, menuAlpha, activeButton == playButton);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionButton1, menuAlpha, activeButton == optionButton1);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionValue1, menuAlpha, activeButton == optionButton1);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionButton2, menuAlpha, activeButton == optionButton2);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionValue2, menuAlpha, activeButton == optionButton2);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionButton3, menuAlpha, activeButton == optionButton3);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionValue3, menuAlpha, activeButton == optionButton3);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionButton4, menuAlpha, activeButton == optionButton4);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, optionValue4, menuAlpha, activeButton == optionButton4);
		}

		if (menu2Alpha > 0.0F) {
			if (gameMode == 2) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, newGameItem, menu2Alpha, focusedContinueItem == newGameItem);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, newGameLevel, menu2Alpha, focusedContinueItem == newGameItem);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, continueLastGameItem, menu2Alpha,
						focusedContinueItem == continueLastGameItem);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, continueLastGameLevel, menu2Alpha,
						focusedContinueItem == continueLastGameItem);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, continueBestGameItem, menu2Alpha,
						focusedContinueItem == continueBestGameItem);
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, continueBestGameLevel, menu2Alpha,
						focusedContinueItem == continueBestGameItem);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, newGameItem, newGameItem.currentX,
						newGameItem.size * 1.5F + newGameItem.currentY, 1.8F, 0.02F, menu2Alpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, newGameLevel, newGameLevel.currentX,
						newGameLevel.currentY - newGameLevel.size * 1.5F, 1.8F, 0.02F, menu2Alpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, continueLastGameItem, continueLastGameItem.currentX,
						continueLastGameItem.size * 1.5F + continueLastGameItem.currentY, 1.8F, 0.02F, menu2Alpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, continueLastGameLevel, continueLastGameLevel.currentX,
						continueLastGameLevel.currentY - continueLastGameLevel.size * 1.5F, 1.8F, 0.02F, menu2Alpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, continueBestGameItem, continueBestGameItem.currentX,
						continueBestGameItem.size * 1.5F + continueBestGameItem.currentY, 1.8F, 0.02F, menu2Alpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, continueBestGameLevel, continueBestGameLevel.currentX,
						continueBestGameLevel.currentY - continueBestGameLevel.size * 1.5F, 1.8F, 0.02F, menu2Alpha);
			}
			if (gameMode == 4) {
				if (gameCenterHeader != null) {
					hudQuadCount = writeText(vertexData, hudQuadCount, gameCenterHeader, menu2Alpha);
					hudQuadCount = writeText(vertexData, hudQuadCount, gameCenterDesc, menu2Alpha);
				}
				if (gameCircleHeader != null) {
					hudQuadCount = writeText(vertexData, hudQuadCount, gameCircleHeader, menu2Alpha);
					hudQuadCount = writeText(vertexData, hudQuadCount, gameCircleDesc, menu2Alpha);
				}
				if (googlePlayHeader != null) {
					hudQuadCount = writeText(vertexData, hudQuadCount, googlePlayHeader, menu2Alpha);
					hudQuadCount = writeText(vertexData, hudQuadCount, googlePlayDesc, menu2Alpha);
				}
				if (groupPlayHeader != null) {
					hudQuadCount = writeText(vertexData, hudQuadCount, groupPlayHeader, menu2Alpha);
					hudQuadCount = writeText(vertexData, hudQuadCount, groupPlayDesc, menu2Alpha);
				}
				if (gameCenterHeader != null) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, gameCenterHeader, gameCenterHeader.currentX,
							gameCenterHeader.size * 1.5F + gameCenterHeader.currentY, 1.8F, 0.02F, menu2Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, gameCenterDesc, gameCenterDesc.currentX,
							gameCenterDesc.currentY - gameCenterDesc.size * 2.5F, 1.8F, 0.02F, menu2Alpha);
				}
				if (gameCircleHeader != null) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, gameCircleHeader, gameCircleHeader.currentX,
							gameCircleHeader.size * 1.5F + gameCircleHeader.currentY, 1.8F, 0.02F, menu2Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, gameCircleDesc, gameCircleDesc.currentX,
							gameCircleDesc.currentY - gameCircleDesc.size * 2.5F, 1.8F, 0.02F, menu2Alpha);
				}
				if (googlePlayHeader != null) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, googlePlayHeader, googlePlayHeader.currentX,
							googlePlayHeader.size * 1.5F + googlePlayHeader.currentY, 1.8F, 0.02F, menu2Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, googlePlayDesc, googlePlayDesc.currentX,
							googlePlayDesc.currentY - googlePlayDesc.size * 2.5F, 1.8F, 0.02F, menu2Alpha);
				}
				if (groupPlayHeader != null) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, groupPlayHeader, groupPlayHeader.currentX,
							groupPlayHeader.size * 1.5F + groupPlayHeader.currentY, 1.8F, 0.02F, menu2Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, groupPlayDesc, groupPlayDesc.currentX,
							groupPlayDesc.currentY - groupPlayDesc.size * 2.5F, 1.8F, 0.02F, menu2Alpha);
				}
			}
		}

		if (menu3Alpha > 0.0F) {
			GameState other = linkedBoard;
			if (gameMode == 4) {
				// green bars show the linked board's meters, red bars this board's
				float otherEndurance3Slide = other.endurance3Slide;
				if (otherEndurance3Slide > 0.01F) {
					float top = endurance3Item.currentY;
					float dir = endurance3Item.size;
					float height = -(dir * 1.5F + top) + (endurance3Desc.currentY - endurance3Desc.size * 2.25F);
					hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.8F * otherEndurance3Slide / 2.0F, top + dir * 1.5F,
							otherEndurance3Slide * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, menu3Alpha * 0.2F);
				}
				float ownEndurance3Slide = endurance3Slide;
				if (ownEndurance3Slide > 0.01F) {
					float top = endurance3Item.currentY;
					float dir = endurance3Item.size;
					hudQuadCount = putTriangles(vertexData, hudQuadCount, ownEndurance3Slide * 0.0F / 2.0F, top + dir * 1.5F,
							ownEndurance3Slide * 1.8F / 2.0F,
							-(dir * 1.5F + top) + (endurance3Desc.currentY - endurance3Desc.size * 2.25F) + 0.04F, 1.0F,
							0.0F, 0.0F, 0.7F, 0.0F, 0.0F, menu3Alpha * 0.2F);
				}
				if (other.endurance3Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance3Item, endurance3Item.currentX,
							endurance3Item.currentY + endurance3Item.size * 1.5F, other.endurance3Slide * 1.8F, 0.02F, menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance3Desc, endurance3Desc.currentX,
							endurance3Desc.currentY - endurance3Desc.size * 2.25F, other.endurance3Slide * 1.8F, 0.02F,
							menu3Alpha);
				}
				if (endurance3Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance3Item, endurance3Item.currentX,
							endurance3Item.currentY + endurance3Item.size * 1.5F - 0.02F, endurance3Slide * 1.8F, 0.02F,
							menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance3Desc, endurance3Desc.currentX,
							0.02F + (endurance3Desc.currentY - endurance3Desc.size * 2.25F), endurance3Slide * 1.8F, 0.02F,
							menu3Alpha);
				}
				float otherEndurance5Slide = other.endurance5Slide;
				if (otherEndurance5Slide > 0.01F) {
					float top = endurance5Item.currentY;
					float dir = endurance5Item.size;
					float height = -(dir * 1.5F + top) + (endurance5Desc.currentY - endurance5Desc.size * 2.25F);
					hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.8F * otherEndurance5Slide / 2.0F, top + dir * 1.5F,
							otherEndurance5Slide * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, menu3Alpha * 0.2F);
				}
				float ownEndurance5Slide = endurance5Slide;
				if (ownEndurance5Slide > 0.01F) {
					float top = endurance5Item.currentY;
					float dir = endurance5Item.size;
					float height = -(dir * 1.5F + top) + (endurance5Desc.currentY - endurance5Desc.size * 2.25F) + 0.04F;
					hudQuadCount = putTriangles(vertexData, hudQuadCount, ownEndurance5Slide * 0.0F / 2.0F, top + dir * 1.5F,
							ownEndurance5Slide * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, menu3Alpha * 0.2F);
				}
				if (other.endurance5Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance5Item, endurance5Item.currentX,
							endurance5Item.currentY + endurance5Item.size * 1.5F, other.endurance5Slide * 1.8F, 0.02F, menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance5Desc, endurance5Desc.currentX,
							endurance5Desc.currentY - endurance5Desc.size * 2.25F, other.endurance5Slide * 1.8F, 0.02F, menu3Alpha);
				}
				if (endurance5Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance5Item, endurance5Item.currentX,
							endurance5Item.currentY + endurance5Item.size * 1.5F - 0.02F, endurance5Slide * 1.8F, 0.02F,
							menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, endurance5Desc, endurance5Desc.currentX,
							0.02F + (endurance5Desc.currentY - endurance5Desc.size * 2.25F), endurance5Slide * 1.8F, 0.02F, menu3Alpha);
				}
				float otherQuick3Slide = other.quick3Slide;
				if (otherQuick3Slide > 0.01F) {
					float top = quick3Item.currentY;
					float dir = quick3Item.size;
					float height = -(dir * 1.5F + top) + (quick3Desc.currentY - quick3Desc.size * 2.25F);
					hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.8F * otherQuick3Slide / 2.0F, top + dir * 1.5F,
							otherQuick3Slide * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, menu3Alpha * 0.2F);
				}
				float ownQuick3Slide = quick3Slide;
				if (ownQuick3Slide > 0.01F) {
					float top = quick3Item.currentY;
					float dir = quick3Item.size;
					float height = -(dir * 1.5F + top) + (quick3Desc.currentY - quick3Desc.size * 2.25F) + 0.04F;
					hudQuadCount = putTriangles(vertexData, hudQuadCount, ownQuick3Slide * 0.0F / 2.0F, top + dir * 1.5F,
							ownQuick3Slide * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, menu3Alpha * 0.2F);
				}
				if (other.quick3Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick3Item, quick3Item.currentX,
							quick3Item.currentY + quick3Item.size * 1.5F, other.quick3Slide * 1.8F, 0.02F, menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick3Desc, quick3Desc.currentX,
							quick3Desc.currentY - quick3Desc.size * 2.25F, other.quick3Slide * 1.8F, 0.02F, menu3Alpha);
				}
				if (quick3Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick3Item, quick3Item.currentX,
							quick3Item.currentY + quick3Item.size * 1.5F - 0.02F, quick3Slide * 1.8F, 0.02F, menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick3Desc, quick3Desc.currentX,
							0.02F + (quick3Desc.currentY - quick3Desc.size * 2.25F), quick3Slide * 1.8F, 0.02F, menu3Alpha);
				}
				float otherQuick5Slide = other.quick5Slide;
				if (otherQuick5Slide > 0.01F) {
					float top = quick5Item.currentY;
					float dir = quick5Item.size;
					float height = -(dir * 1.5F + top) + (quick5Desc.currentY - quick5Desc.size * 2.25F);
					hudQuadCount = putTriangles(vertexData, hudQuadCount, -1.8F * otherQuick5Slide / 2.0F, top + dir * 1.5F,
							otherQuick5Slide * 1.8F / 2.0F, height, 0.0F, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, menu3Alpha * 0.2F);
				}
				float ownQuick5Slide = quick5Slide;
				if (ownQuick5Slide > 0.01F) {
					float top = quick5Item.currentY;
					float dir = quick5Desc.size;
					float height = -(dir * 1.5F + top) + (quick5Desc.currentY - dir * 2.25F) + 0.04F;
					hudQuadCount = putTriangles(vertexData, hudQuadCount, ownQuick5Slide * 0.0F / 2.0F, top + dir * 1.5F,
							ownQuick5Slide * 1.8F / 2.0F, height, 1.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, 0.2F * menu3Alpha);
				}
				if (other.quick5Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick5Item, quick5Item.currentX,
							quick5Item.currentY + quick5Item.size * 1.5F, other.quick5Slide * 1.8F, 0.02F,
							menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick5Desc, quick5Desc.currentX,
							quick5Desc.currentY - quick5Desc.size * 2.25F, other.quick5Slide * 1.8F, 0.02F, menu3Alpha);
				}
				if (quick5Slide > 0.01F) {
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick5Item, quick5Item.currentX,
							quick5Item.currentY + quick5Item.size * 1.5F - 0.02F, quick5Slide * 1.8F, 0.02F,
							menu3Alpha);
					hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, quick5Item, quick5Desc.currentX,
							quick5Desc.currentY - quick5Desc.size * 2.25F + 0.02F, quick5Slide * 1.8F, 0.02F, menu3Alpha);
				}
				hudQuadCount = writeText(vertexData, hudQuadCount, endurance3Item, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, endurance3Desc, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, endurance5Item, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, endurance5Desc, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, quick3Item, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, quick3Desc, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, quick5Item, menu3Alpha);
				hudQuadCount = writeText(vertexData, hudQuadCount, quick5Desc, menu3Alpha);
			}
		}

		if (menuSoundSettingsAlpha > 0.0F) {
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, settingsButton1, menuSoundSettingsAlpha,
					focusedButton == settingsButton1);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, settingsButton2, menuSoundSettingsAlpha,
					focusedButton == settingsButton2);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, settingsButton3, menuSoundSettingsAlpha,
					focusedButton == settingsButton3);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, settingsButton4, menuSoundSettingsAlpha,
					focusedButton == settingsButton4);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, settingsButton5, menuSoundSettingsAlpha,
					focusedButton == settingsButton5);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton1, settingsButton1.currentX,
					settingsButton1.size * 1.5F + settingsButton1.currentY, 1.8F, 0.02F, menuSoundSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton2, settingsButton2.currentX,
					settingsButton2.currentY - settingsButton2.size * 1.5F, 1.8F, 0.02F, menuSoundSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton3, settingsButton3.currentX,
					settingsButton3.size * 1.5F + settingsButton3.currentY, 1.8F, 0.02F, menuSoundSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton4, settingsButton4.currentX,
					settingsButton4.currentY - settingsButton4.size * 1.5F, 1.8F, 0.02F, menuSoundSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton5, settingsButton5.currentX,
					settingsButton5.size * 1.5F + settingsButton5.currentY, 1.8F, 0.02F, menuSoundSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, settingsButton5, settingsButton5.currentX,
					settingsButton5.currentY - settingsButton5.size * 1.5F, 1.8F, 0.02F, menuSoundSettingsAlpha);
		}

		if (menuOrbSettingsAlpha > 0.0F) {
			hudQuadCount = writeText(vertexData, hudQuadCount, orbColorsTitle, menuOrbSettingsAlpha);
			hudQuadCount = writeText(vertexData, hudQuadCount, orbColorsHint, menuOrbSettingsAlpha);
			for (int index = 1; index < 16; index++) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, colorSwatches[index], menuOrbSettingsAlpha,
						focusedColorItem == colorSwatches[index]);
			}
			int activeCount = 0;
			for (int index = 1; index < 16; index++) {
				if (pendingColorMap[index] != 0) {
					activeCount++;
				}
			}
			if (activeCount == 7) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, orbColorsOk, menuOrbSettingsAlpha, focusedColorItem == orbColorsOk);
			}
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, orbColorsCancel, menuOrbSettingsAlpha, focusedColorItem == orbColorsCancel);
			if (activeCount == 7) {
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, orbColorsOk, 0.5F,
						orbColorsOk.size * 1.5F + orbColorsOk.currentY, 0.8F, 0.02F, menuOrbSettingsAlpha);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, orbColorsOk, 0.5F,
						orbColorsOk.currentY - orbColorsOk.size * 1.5F, 0.8F, 0.02F, menuOrbSettingsAlpha);
			}
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, orbColorsCancel, -0.5F,
					orbColorsCancel.size * 1.5F + orbColorsCancel.currentY, 0.8F, 0.02F, menuOrbSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, orbColorsCancel, -0.5F,
					orbColorsCancel.currentY - orbColorsCancel.size * 1.5F, 0.8F, 0.02F, menuOrbSettingsAlpha);
		}

		if (extrasFade > 0.0F) {
			if (extraButton1 != null) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, extraButton1, extrasFade, focusedExtrasItem == extraButton1);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton1, extraButton1.currentX,
						extraButton1.size * 1.5F + extraButton1.currentY, 1.8F, 0.02F, extrasFade);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton1, extraButton1.currentX,
						extraButton1.currentY - extraButton1.size * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			if (extraButton2 != null) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, extraButton2, extrasFade, focusedExtrasItem == extraButton2);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton2, extraButton2.currentX,
						extraButton2.size * 1.5F + extraButton2.currentY, 1.8F, 0.02F, extrasFade);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton2, extraButton2.currentX,
						extraButton2.currentY - extraButton2.size * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			if (extraButton3 != null) {
				hudQuadCount = writeTextLabel(vertexData, hudQuadCount, extraButton3, extrasFade, focusedExtrasItem == extraButton3);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton3, extraButton3.currentX,
						extraButton3.size * 1.5F + extraButton3.currentY, 1.8F, 0.02F, extrasFade);
				hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton3, extraButton3.currentX,
						extraButton3.currentY - extraButton3.size * 1.5F, 1.8F, 0.02F, extrasFade);
			}
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, extraButton4, extrasFade, focusedExtrasItem == extraButton4);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton4, extraButton4.currentX,
					extraButton4.size * 1.5F + extraButton4.currentY, 1.8F, 0.02F, extrasFade);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, extraButton4, extraButton4.currentX,
					extraButton4.currentY - extraButton4.size * 1.5F, 1.8F, 0.02F, extrasFade);
		}

		if (menuScoresSettingsAlpha > 0.0F) {
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, resetScoresButton, menuScoresSettingsAlpha, focusedResetItem == resetScoresButton);
			hudQuadCount = writeTextLabel(vertexData, hudQuadCount, resetScoresDone, menuScoresSettingsAlpha, focusedResetItem == resetScoresDone);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, resetScoresButton, resetScoresButton.currentX,
					resetScoresButton.size * 1.5F + resetScoresButton.currentY, 1.8F, 0.02F, menuScoresSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, resetScoresButton, resetScoresButton.currentX,
					resetScoresButton.currentY - resetScoresButton.size * 1.5F, 1.8F, 0.02F, menuScoresSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, resetScoresDone, resetScoresDone.currentX,
					resetScoresDone.size * 1.5F + resetScoresDone.currentY, 1.8F, 0.02F, menuScoresSettingsAlpha);
			hudQuadCount = writeGradientQuad(vertexData, hudQuadCount, resetScoresDone, resetScoresDone.currentX,
					resetScoresDone.currentY - resetScoresDone.size * 1.5F, 1.8F, 0.02F, menuScoresSettingsAlpha);
		}

		// ease the sliding values towards their targets
		int targetBoard = selectedSide;
		if (sideSlide < targetBoard && (sideSlide += 0.1F) >= targetBoard) {
			sideSlide = targetBoard;
		}
		if (sideSlide > targetBoard && (sideSlide -= 0.1F) <= targetBoard) {
			sideSlide = targetBoard;
		}
		int targetMode = gameMode;
		if (modeSlide < targetMode && (modeSlide += 0.25F) >= targetMode) {
			modeSlide = targetMode;
		}
		if (modeSlide > targetMode && (modeSlide -= 0.25F) <= targetMode) {
			modeSlide = targetMode;
		}
		// The challenge chosen in the 2 PLAYER panel: ENDURANCE 3 and 5, QUICK 3 and 5
		matchLimitType = endurance3On != 0 ? 1 : endurance5On != 0 ? 2 : quick3On != 0 ? 3 : quick5On != 0 ? 4 : matchLimitType;
		int targetA = endurance3On;
		if (endurance3Slide < targetA && (endurance3Slide += 0.1F) >= targetA) {
			endurance3Slide = targetA;
		}
		if (endurance3Slide > targetA && (endurance3Slide -= 0.1F) <= targetA) {
			endurance3Slide = targetA;
		}
		int targetB = endurance5On;
		if (endurance5Slide < targetB && (endurance5Slide += 0.1F) >= targetB) {
			endurance5Slide = targetB;
		}
		if (endurance5Slide > targetB && (endurance5Slide -= 0.1F) <= targetB) {
			endurance5Slide = targetB;
		}
		int targetC = quick3On;
		if (quick3Slide < targetC && (quick3Slide += 0.1F) >= targetC) {
			quick3Slide = targetC;
		}
		if (quick3Slide > targetC && (quick3Slide -= 0.1F) <= targetC) {
			quick3Slide = targetC;
		}
		int targetD = quick5On;
		if (quick5Slide < targetD && (quick5Slide += 0.1F) >= targetD) {
			quick5Slide = targetD;
		}
		if (quick5Slide > targetD && (quick5Slide -= 0.1F) <= targetD) {
			quick5Slide = targetD;
		}

		int floaterTotal = floaters.size();
		for (int index = 0; index < floaterTotal; index++) {
			OrbMotion floater = floaters.get(index);
			hudQuadCount = writeText(vertexData, hudQuadCount, floater, boardAlpha);
		}
		hudQuadCount /= 36;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, hudVertexBufferId);
		if (hudVertexBuffers[playerIndex] != null && hudVertexBuffers[playerIndex].capacity() >= hudQuadCount * 144) {
			((Buffer) hudVertexBuffers[playerIndex]).clear();
		} else {
			if (hudVertexBuffers[playerIndex] != null) {
				((Buffer) hudVertexBuffers[playerIndex]).clear();
			}
			hudVertexBuffers[playerIndex] = ByteBuffer.allocateDirect(hudQuadCount * 144).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) hudVertexBuffers[playerIndex].put(vertexData, 0, hudQuadCount * 36)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, hudQuadCount * 144, hudVertexBuffers[playerIndex], GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		if (hudIndexBuffers[playerIndex] != null
				&& hudIndexBuffers[playerIndex].capacity() >= Math.max(overlayQuadCount, Math.max(hudQuadCount, boardQuadCount)) * 72) {
			((Buffer) hudIndexBuffers[playerIndex]).clear();
		} else {
			if (hudIndexBuffers[playerIndex] != null) {
				((Buffer) hudIndexBuffers[playerIndex]).clear();
			}
			hudIndexBuffers[playerIndex] = ByteBuffer
					.allocateDirect(Math.max(overlayQuadCount, Math.max(hudQuadCount, boardQuadCount)) * 72)
					.order(ByteOrder.nativeOrder()).asCharBuffer();
		}
		((Buffer) hudIndexBuffers[playerIndex].put(indexBuffer, 0,
				Math.max(overlayQuadCount, Math.max(hudQuadCount, boardQuadCount)) * 12)).position(0);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
				Math.max(overlayQuadCount, Math.max(hudQuadCount, boardQuadCount)) * 24, hudIndexBuffers[playerIndex],
				GLES20.GL_DYNAMIC_DRAW);

		if (!freeVersion) {
			if (menuAlpha > 0.0F) {
				overlayQuadCount = 0;
				overlayQuadCount = writeTextLabel(vertexData, 0, premiumLabelA, menuAlpha, activeButton == attackLabel);
				overlayQuadCount = writeTextLabel(vertexData, overlayQuadCount, premiumLabelB, menuAlpha,
						activeButton == defendLabel);
				overlayQuadCount = overlayQuadCount / 36;
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, overlayVertexBufferId);
				if (vertexBuffers[playerIndex] != null && vertexBuffers[playerIndex].capacity() >= overlayQuadCount * 144) {
					((Buffer) vertexBuffers[playerIndex]).clear();
				} else {
					if (vertexBuffers[playerIndex] != null) {
						((Buffer) vertexBuffers[playerIndex]).clear();
					}
					vertexBuffers[playerIndex] = ByteBuffer.allocateDirect(overlayQuadCount * 144).order(ByteOrder.nativeOrder())
							.asFloatBuffer();
				}
				((Buffer) vertexBuffers[playerIndex].put(vertexData, 0, overlayQuadCount * 36)).position(0);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, overlayQuadCount * 144, vertexBuffers[playerIndex],
						GLES20.GL_STATIC_DRAW);
			}
		}

		backgroundIndexCount /= 8;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, backgroundVertexBufferId);
		if (colorBuffers[playerIndex] != null && colorBuffers[playerIndex].capacity() >= backgroundIndexCount * 128) {
			((Buffer) colorBuffers[playerIndex]).clear();
		} else {
			if (colorBuffers[playerIndex] != null) {
				((Buffer) colorBuffers[playerIndex]).clear();
			}
			colorBuffers[playerIndex] = ByteBuffer.allocateDirect(backgroundIndexCount * 128).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		((Buffer) colorBuffers[playerIndex].put(pieceVertexData, 0, backgroundIndexCount * 32)).position(0);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, backgroundIndexCount * 128, colorBuffers[playerIndex],
				GLES20.GL_STATIC_DRAW);
		checkGlError(gl, "VERTEX_SIZE10 " + backgroundIndexCount);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, backgroundIndexBufferId);
		if (charBuffers[playerIndex] != null && charBuffers[playerIndex].capacity() >= backgroundIndexCount * 64) {
			((Buffer) charBuffers[playerIndex]).clear();
		} else {
			if (charBuffers[playerIndex] != null) {
				((Buffer) charBuffers[playerIndex]).clear();
			}
			charBuffers[playerIndex] = ByteBuffer.allocateDirect(backgroundIndexCount * 64).order(ByteOrder.nativeOrder())
					.asCharBuffer();
		}
		((Buffer) charBuffers[playerIndex].put(indexBuffer2, 0, backgroundIndexCount * 4)).position(0);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, backgroundIndexCount * 8, charBuffers[playerIndex],
				GLES20.GL_DYNAMIC_DRAW);

		// catch up the intro banner animation
		long intro = introStartTick;
		if (intro >= 5L) {
			long current = tick;
			if (intro < current) {
				int steps = (int) (current - intro) / 3 + 1;
				if (steps > 12) {
					steps = 12;
				}
				for (int step = 0; step < steps; step++) {
					bannerLine1.stepTowardTarget();
					bannerLine2.stepTowardTarget();
					if (!bannerLine3.stepTowardTarget()) {
						introStartTick = 1L;
					}
				}
			}
		}
		bannerLine1.stepTowardTarget();
		bannerLine2.stepTowardTarget();
		bannerLine3.stepTowardTarget();
		titleLabel.stepTowardTarget();
		if (!freeVersion) {
			versionLabel.stepTowardTarget();
		}
		if (!freeVersion) {
			premiumLabelA.stepTowardTarget();
			attackLabel.stepTowardTarget();
			premiumLabelB.stepTowardTarget();
			defendLabel.stepTowardTarget();
		}
		modeButton1.stepTowardTarget();
		modeButton2.stepTowardTarget();
		modeButton3.stepTowardTarget();
		modeButton3Label.stepTowardTarget();
		if (modeButton4 != null) {
			modeButton4.stepTowardTarget();
		}
		playButton.stepTowardTarget();
		if (topScoresButton != null) {
			topScoresButton.stepTowardTarget();
		}
		optionButton1.stepTowardTarget();
		optionValue1.stepTowardTarget();
		optionButton2.stepTowardTarget();
		optionValue2.stepTowardTarget();
		optionButton3.stepTowardTarget();
		optionValue3.stepTowardTarget();
		optionButton4.stepTowardTarget();
		optionValue4.stepTowardTarget();
		if (menu2Alpha > 0.0F) {
			if (gameMode == 2) {
				newGameItem.stepTowardTarget();
				newGameLevel.stepTowardTarget();
				continueLastGameItem.stepTowardTarget();
				continueLastGameLevel.stepTowardTarget();
				continueBestGameItem.stepTowardTarget();
				continueBestGameLevel.stepTowardTarget();
			}
			if (gameMode == 4) {
				if (gameCenterHeader != null) {
					gameCenterHeader.stepTowardTarget();
					gameCenterDesc.stepTowardTarget();
				}
				if (gameCircleHeader != null) {
					gameCircleHeader.stepTowardTarget();
					gameCircleDesc.stepTowardTarget();
				}
				if (googlePlayHeader != null) {
					googlePlayHeader.stepTowardTarget();
					googlePlayDesc.stepTowardTarget();
				}
				if (groupPlayHeader != null) {
					groupPlayHeader.stepTowardTarget();
					groupPlayDesc.stepTowardTarget();
				}
			}
		}
		if (menu3Alpha > 0.0F && gameMode == 4) {
			endurance3Item.stepTowardTarget();
			endurance3Desc.stepTowardTarget();
			endurance5Item.stepTowardTarget();
			endurance5Desc.stepTowardTarget();
			quick3Item.stepTowardTarget();
			quick3Desc.stepTowardTarget();
			quick5Item.stepTowardTarget();
			quick5Desc.stepTowardTarget();
		}
		if (menuSoundSettingsAlpha > 0.0F) {
			settingsButton1.stepTowardTarget();
			settingsButton2.stepTowardTarget();
			settingsButton3.stepTowardTarget();
			settingsButton4.stepTowardTarget();
			settingsButton5.stepTowardTarget();
		}
		if (menuOrbSettingsAlpha > 0.0F) {
			orbColorsTitle.stepTowardTarget();
			orbColorsHint.stepTowardTarget();
			for (int index = 1; index < 16; index++) {
				colorSwatches[index].stepTowardTarget();
			}
			orbColorsOk.stepTowardTarget();
			orbColorsCancel.stepTowardTarget();
		}
		if (extrasFade > 0.0F) {
			if (extraButton1 != null) {
				extraButton1.stepTowardTarget();
			}
			if (extraButton2 != null) {
				extraButton2.stepTowardTarget();
			}
			if (extraButton3 != null) {
				extraButton3.stepTowardTarget();
			}
			extraButton4.stepTowardTarget();
		}
		if (menuScoresSettingsAlpha > 0.0F) {
			resetScoresButton.stepTowardTarget();
			resetScoresDone.stepTowardTarget();
		}
	}

    void copyFloats(float[] destination, float[] sourceFloatSerials, int sourceSerialLen) {
        int floatLen = sourceSerialLen / 4;
        for (int i = 0; i < floatLen; i++) {
            destination[i] = sourceFloatSerials[i];
        }
    }

    void updateLayoutY() {
        boolean freeVer = GameSettings.freeVersion;
        Log.w("AD.H", "updateY ah=" + this.bottomMargin + " adH=" + adHeight + " ");

        // Top row
        OrbMotion score = scoreLabel;
        float bottom = this.viewHalfHeight;
        float scoreSize = score.size;
        float ah = this.bottomMargin;
        score.currentY = score.targetY = -bottom + scoreSize + ah + (freeVer ? 0.1F : 0.0F);
        OrbMotion scoreTitle = scoreTitleLabel;
        scoreTitle.currentY = scoreTitle.targetY = -bottom + scoreTitle.size * 2.5F + scoreSize + ah + (freeVer ? 0.1F : 0.0F);

        // Bottom info row
        OrbMotion best = highScoreLabel;
        float bestSize = best.size;
        best.currentY = best.targetY = -bottom + bestSize + ah + (freeVer ? 0.1F : 0.0F);
        OrbMotion bestTitle = highscoreTitleLabel;
        bestTitle.currentY = bestTitle.targetY = -bottom + bestTitle.size * 2.5F + bestSize + ah + (!freeVer ? 0.0F : 0.1F);

        // Buttons by group
        OrbMotion upper1 = this.optionButton1;
        upper1.currentY = upper1.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower1 = optionValue1;
        lower1.currentY = lower1.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper2 = optionButton2;
        upper2.currentY = upper2.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower2 = optionValue2;
        lower2.currentY = lower2.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper3 = optionButton3;
        upper3.currentY = upper3.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower3 = optionValue3;
        lower3.currentY = lower3.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper4 = optionButton4;
        upper4.currentY = upper4.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower4 = optionValue4;
        lower4.currentY = lower4.targetY = -bottom + 0.025F + 0.07F + ah;

        // Bottom bar - clamp so it doesn't go off-screen
        topScoresButton.targetY = Math.max(0.5F - layoutOffsetY - rowSpacing * 12.0F - 0.375F, (playButton.targetY - bottom) / 2.0F);
    }

    // Number of orb types in play for the currentWave
    int orbTypeCount() {
        int level = this.currentWave;
        return level >= 3 ? level < 5 ? 6 : 7 : 5;
    }

    void showEndGameDialog() {
        OrbWarsGLSurfaceViewStandardActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(OrbWarsGLSurfaceViewStandardActivity.instance);
                dialog.setTitle("End Game?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        OrbWarsGLSurfaceViewStandardActivity.glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (GameState.this.gameMode == 4) {
                                    FeatureFlags.getInstance().onFrame();
                                }
                                GameState.this.gameOver();
                            }
                        });
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {}
                });
                dialog.create().show();
            }
        });
    }

    float computeOrbSpin(OrbRecord orb, float base, float rotation, long time, String tag) {
        float angle = orb.angle;
        float shifted = 1.5707963F + angle;
        int mode = this.mode;
        if (mode == 1) {
            float scaled = base / 10.0F;
            int side = orb.side;
            return side == 0 ? scaled - shifted * 1.5F : side == 1 ? scaled + shifted * 1.5F : scaled + (-shifted * 1.5F + 2.9452431F);
        }
        if (mode == 2) {
            float degrees = ((int) (angle - rotation) + 360000000) % 360;
            for (int sector = 0; sector < 6; sector++) {
                int delta = (int) degrees - sector * 60;
                if (delta >= 0 && delta <= 30) {
                    int jitter = spinRandom() % 30;
                }
                if (delta <= 0 && delta >= -30) {
                    int jitter = spinRandom() % 30;
                }
            }
            int sectorDegrees = (int) ((orb.angle - rotation) / 6.283185F * 360.0F);
            return -(float) ((sectorDegrees < 0 ? sectorDegrees + 360 : sectorDegrees) / 30 % 2 == 1 ? -(spinRandom() % 30) : spinRandom() % 30) / 25.0F;
        }
        return 0.0F;
    }

    int spawnRandom() {
        return nextRandom();
    }

    void selectModeOne() {
        GameSettings settings = GameSettings.instance;
        selectedSide = 1;
        if (playerIndex == 0) {
            settings.loadBest();
            highScoreLabel.label = Long.toString(highScore);
            settings.save(this);
        }
        restartRequested = true;
        GameState opponent = linkedBoard;
        opponent.selectedSide = 1;
        opponent.restartRequested = true;
        playAttackSound();
    }

    void createLabels(String text, String title, String message) {
        createMenuItems(text, title, message, 20);
    }

    int spinRandom() {
        return nextRandomB();
    }

    void setStateThree() {
        startChoice = 3;
        startRequested = true;
    }

    void createMenuItems(String line1, String line2, String line3, int holdTicks) {
        if (line1 != null) {
            OrbMotion item = new OrbMotion();
            bannerLine1 = item;
            item.label = line1;
            item.currentX = 0.0F;
            float bottom = this.viewHalfHeight;
            item.currentY = -bottom - 1.5F;
            item.size = 0.075F;
            item.active = true;
            item.waitTicks = 0;
            item.targetX = 0.0F;
            item.targetY = -0.5F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = holdTicks;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F;
            item.nextMode = 2;
            item.nextFadeTicks = 0;
            item.bottomRed = 0.5F;
            item.bottomGreen = 0.5F;
            item.bottomBlue = 0.9F;
            item.topRed = 0.75F;
            item.topGreen = 0.75F;
            item.topBlue = 1.0F;
        }
        if (line2 != null) {
            OrbMotion item = new OrbMotion();
            bannerLine2 = item;
            item.label = line2;
            item.currentX = 0.0F;
            float bottom = this.viewHalfHeight;
            item.currentY = -bottom - 1.5F - 0.1F;
            item.size = 0.035F;
            item.active = true;
            item.waitTicks = 20;
            item.targetX = 0.0F;
            item.targetY = -0.6F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = holdTicks;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F - 0.1F;
            item.nextMode = 2;
            item.nextFadeTicks = 0;
            item.bottomRed = 0.5F;
            item.bottomGreen = 0.5F;
            item.bottomBlue = 0.9F;
            item.topRed = 0.75F;
            item.topGreen = 0.75F;
            item.topBlue = 1.0F;
        }
        if (line3 != null) {
            OrbMotion item = new OrbMotion();
            bannerLine3 = item;
            item.label = line3;
            item.currentX = 0.0F;
            float bottom = this.viewHalfHeight;
            item.currentY = -bottom - 1.5F - 0.2F;
            item.size = 0.035F;
            item.active = true;
            item.waitTicks = 40;
            item.targetX = 0.0F;
            item.targetY = -0.7F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = holdTicks;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F - 0.2F;
            item.nextMode = 2;
            item.nextFadeTicks = 0;
            item.bottomRed = 0.5F;
            item.bottomGreen = 0.5F;
            item.bottomBlue = 0.9F;
            item.topRed = 0.75F;
            item.topGreen = 0.75F;
            item.topBlue = 1.0F;
        }
    }

    int extraRandom() {
        return nextRandomA();
    }

    void startClassic() {
        gameMode = 1;
        restartMusic();
        if (playerIndex == 0) {
            GameSettings settings = GameSettings.getInstance();
            settings.loadBest();
            highScoreLabel.label = Long.toString(highScore);
            settings.save(this);
        }
    }

    // Writes the running game to save2.dat
    void saveGame() {
        int type = activeGameMode;
        if (type != 1 && type != 2) {
            return;
        }
        if (playerIndex != 0) {
            return;
        }
        if (autoPlayTimer > 0L) {
            return;
        }
        try {
            Log.w("render", "wgs");
            FileOutputStream stream = OrbWarsGLSurfaceViewStandardActivity.appContext.openFileOutput("save2.dat", 0);
            ObjectOutputStream out = new ObjectOutputStream(stream);
            out.writeInt(1);
            out.writeInt(mode);
            out.writeInt(activeGameMode);
            out.writeInt(startChoice);
            out.writeLong(replaySyncTick);
            out.writeLong(clearTick);
            out.writeLong(tick);
            out.writeLong(0L);
            out.writeLong(0L);
            out.writeFloat(aimAngle);
            out.writeFloat(pendingShot[0]);
            out.writeFloat(pendingShot[1]);
            out.writeFloat(pendingShot[2]);
            int entryCount = this.replayQueue.size() / 4;
            out.writeInt(entryCount);
            for (int entry = 0; entry < entryCount; entry++) {
                int base = entry * 4;
                out.writeLong((Long) this.replayQueue.get(base));
                out.writeFloat((Float) this.replayQueue.get(base + 1));
                out.writeFloat((Float) this.replayQueue.get(base + 2));
                out.writeFloat((Float) this.replayQueue.get(base + 3));
            }
            out.writeInt(currentWave);
            out.writeInt(pendingIncoming);
            out.writeInt(missedCount);
            out.writeByte(!this.boardSettled ? 0 : 1);
            out.writeLong(score);
            out.writeLong(highScore);
            out.writeInt(this.highLevel);
            out.writeFloat(clearSumX);
            out.writeFloat(clearSumY);
            out.writeInt(clearCount);
            out.writeInt(clearPoints);
            out.writeFloat(spin);
            out.writeFloat(rotation);
            out.writeInt(spinSchedule.size());
            for (String key : spinSchedule.keySet()) {
                float floatValue = spinSchedule.get(key).floatValue();
                writeString(out, key);
                out.writeFloat(floatValue);
            }
            int activeSize = flyingOrbs.size();
            out.writeInt(activeSize);
            for (int index = 0; index < activeSize; index++) {
                OrbRecord.write(out, flyingOrbs.get(index));
            }
            int upcomingSize = queuedOrbs.size();
            out.writeInt(upcomingSize);
            for (int index = 0; index < upcomingSize; index++) {
                OrbRecord.write(out, queuedOrbs.get(index));
            }
            int storedSize = clearedOrbs.size();
            out.writeInt(storedSize);
            for (int index = 0; index < storedSize; index++) {
                OrbRecord.write(out, clearedOrbs.get(index));
            }
            floaters.size();
            out.writeInt(0);
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeChar(tiles[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(tileY[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(tileX[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(angles[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(radii[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(cellSpin[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(tileWobble[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(cellCooldown[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(cellRadiusScale[row][col]);
                }
            }
            out.writeInt(coreCount);
            for (int orbType = 10; orbType <= 20; orbType++) {
                out.writeInt(tileCounts[orbType]);
            }
            out.writeInt(123);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Recounts the orbs on the board and corrects the per-type totals
    void recountTypes() {
        short[] counts = new short[21];
        for (int orbType = 0; orbType < 21; orbType++) {
            counts[orbType] = tileCounts[orbType];
        }
        for (int row = 0; row < 35; row++) {
            for (int col = 0; col < 35; col++) {
                char[][] cells = tiles;
                if (cells[row][col] <= '\u0015') {
                    counts[cells[row][col]]--;
                }
            }
        }
        for (int orbType = 11; orbType <= 20; orbType++) {
            if (counts[orbType] != 0) {
                Log.w("OW", "miscount " + orbType + " is " + counts[orbType]);
                tileCounts[orbType] -= counts[orbType];
            }
        }
    }

    void setStateTwo() {
        startChoice = 2;
        startRequested = true;
    }

    // Places a new orb on the board; returns whether a cell was filled
    boolean spawnOrb(boolean retry) {
        float angle = spawnRandom() % 1000 / 1000.0F * 3.1415925F * 2.0F;
        float spawnX;
        float spawnY;
        if (mode == 1 || retry) {
            double angleRad = angle;
            spawnX = this.boundY * (float) Math.cos(angleRad);
            spawnY = this.boundY * (float) Math.sin(angleRad);
            while (true) {
                float limitX = this.boundX;
                if (!(spawnX < -limitX) && !(spawnX > limitX)) {
                    float limitY = this.boundY;
                    if (!(spawnY < -limitY) && !(spawnY > limitY)) {
                        angle += 3.1415925F;
                        break;
                    }
                }
                spawnX *= 0.9F;
                spawnY *= 0.9F;
            }
        } else {
            spawnX = 0.0F;
            spawnY = 0.0F;
        }
        int orbType = pickRandomTile();
        int[] result = new int[8];
        traceSimple(spawnX, spawnY, angle, orbType, true, result);
        int row = result[3];
        int col = result[4];
        if (result[0] != 0) {
            int mode = this.mode;
            // Cells around the centre are kept free in mode 2
            if (mode == 2 && ((row == 19 && col == 17 ? 1 : 0) | ((row == 17 && col == 17 ? 1 : 0)
                    | (row == 18 && col == 16 ? 1 : 0) | (row == 16 && col == 16 ? 1 : 0) | (row == 17 && col == 18 ? 1 : 0)
                    | (row == 17 && col == 16 ? 1 : 0) | (row == 16 && col == 17 ? 1 : 0) | (row == 18 && col == 17 ? 1 : 0)
                    | (row == 15 && col == 17 ? 1 : 0) | (row == 15 && col == 16 ? 1 : 0) | (row == 15 && col == 18 ? 1 : 0)
                    | (row == 16 && col == 15 ? 1 : 0) | (row == 16 && col == 18 ? 1 : 0) | (row == 17 && col == 19 ? 1 : 0)
                    | (row == 17 && col == 15 ? 1 : 0) | (row == 18 && col == 18 ? 1 : 0) | (row == 18 && col == 15 ? 1 : 0))
                    | (row == 19 && col == 16 ? 1 : 0) | (row == 19 && col == 18 ? 1 : 0)) != 0) {
                if (retry) {
                    return true;
                }
                return spawnOrb(true);
            }
            char[][] cells = tiles;
            if (cells[row][col] > '\u0001') {
                return false;
            }
            cells[row][col] = (char) orbType;
            tileCounts[cells[row][col]]++;
            float[][] scales = cellRadiusScale;
            scales[row][col] = mode != 1 && !retry ? 0.1F : 10.0F;
            float cellAngle = angles[row][col];
            float magnitude = radii[row][col];
            float scale = scales[row][col];
            float targetX = (float) Math.cos(rotation + cellAngle) * magnitude * scale;
            float targetY = (float) Math.sin(cellAngle + rotation) * magnitude * scale;
            tileX[row][col] = targetX;
            tileY[row][col] = targetY;
            return true;
        }
        return false;
    }

    void selectModeTwo() {
        GameSettings settings = GameSettings.instance;
        selectedSide = 2;
        if (playerIndex == 0) {
            settings.loadBest();
            highScoreLabel.label = Long.toString(highScore);
            settings.save(this);
        }
        restartRequested = true;
        GameState opponent = linkedBoard;
        opponent.selectedSide = 2;
        opponent.restartRequested = true;
        playDefendSound();
    }

    void addUpcomingOrb() {
        boardSettled = false;
        if (queuedOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.code = pickOtherRandomTile();
            queuedOrbs.add(orb);
        }
    }

    void cycleMusic() {
        GameSettings settings = GameSettings.instance;
        if (++settings.music == 3) {
            settings.music = 0;
        }
        settings.save(this);
        int music = settings.music;
        if (music == 1) {
            settingsButton3.label = "MUSIC: BLUE";
        } else if (music == 2) {
            settingsButton3.label = "MUSIC: RED";
        } else {
            settingsButton3.label = "MUSIC: OFF";
        }
    }

    void nextTurn() {
        roundCount++;
        recountTypes();
        checkGameOver();
        boardSettled = false;
        while (queuedOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.code = pickOtherRandomTile();
            queuedOrbs.add(orb);
        }
    }

    void setMusicVolume(float percentage, boolean writeAudio) {
        if (percentage < 0.0F) {
            percentage = 0.0F;
        }
        float clampedValue = percentage > 100.0F ? 100.0F : percentage;
        GameSettings settings = GameSettings.instance;
        int volume = settings.musicVolume = (int) clampedValue;
        settingsButton4.label = buildProgressBar(volume / 100.0F);
        if (writeAudio) {
            settings.save(this);
        }
        restartMusic();
    }

    void rerollUpcoming() {
        int index = 0;
        boardSettled = false;
        while (queuedOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.code = 0;
            queuedOrbs.add(orb);
        }
        for (; index < 7; index++) {
            queuedOrbs.get(index).code = pickOtherRandomTile();
        }
    }

    void setStateOne() {
        startChoice = 1;
        startRequested = true;
    }

	/*
	 * Holds the board state for a shot game: a 35 by 35 grid of tile codes with polar and fixed cell
	 * positions, the current spin, and the chosen colour slots, along with the routines that act on
	 * them. traceRay and traceSimple move an orb from a start point in fixed steps and scan a
	 * shrinking window of nearby cells. They report through the result array: [0] is the status,
	 * [1..2] the cell that was hit, [3..4] the nearest free cell, and [5..7] the end x, end y and
	 * angle, each times 1000. traceRay reads the pending spin from spin and spinSchedule, and
	 * traceSimple clears both. toggleSlot and saveSlots share pendingColorMap.
	 */

	/**
	 * Sets gameMode to 2 and restarts the music; for player 0 it also loads the best score,
	 * shows highScore on highScoreLabel and saves the settings.
	 */
	void startOnward() {

		this.gameMode = 2;

		restartMusic();
		
		if(playerIndex != 0) return;
		
		GameSettings settings = GameSettings.getInstance();
		settings.loadBest();
	    highScoreLabel.label = Long.toString(highScore);
	    settings.save(this);
	}

	void closeOrbsPanel() {
     	this.menuOrbSettingsAlpha = 0.0f;
     	this.menuAlpha = 0.1f;
	}

	/**
	 * Writes two vertices (position, colour and alpha) into the buffer and returns the next write index.
	 */
	int putLine(float[] vboData, int p, float x, float y, float theta, float x2, float y2,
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
	 * is moved to its final position, and it is added to flyingOrbs; if fake is true, only
	 * result changes.
	 */
	void traceRay(float x, float y, 
			float theta, int code, 
			boolean fake,
			int[] result) {
		OrbRecord orb = new OrbRecord();
		orb.code = code;
		orb.posX = x;
		orb.posY = y;
		orb.angle = theta;
		
		float pendingSpin = this.spin;
		float boardRotation = this.rotation;
		// stepCount starts at -1, so the first pass uses stepCount = 0. That pass checks the label for tick
		// and applies spin right away.
		long stepCount = -1;
		boolean hit = false;
		boolean centerHit = false;
		int status = 0;
		// The first window covers the whole grid, rows and columns 0 to 34.
		int colEnd = 34;
		int rowEnd = 34;
		int colStart = 0;
		int rowStart = 0;
		
		final float STEP = 0.0055f;
		
		while(!hit) {
			
			stepCount++;
			
			String label = Long.toString(this.tick + stepCount);
			if(spinSchedule.containsKey(label)) {
				pendingSpin = spinSchedule.get(label);
			}
			
			orb.posX += (float) Math.cos(orb.angle) * STEP;
			orb.posY += (float) Math.sin(orb.angle) * STEP;
			// A miss stores the exit point in targetX and targetY and sends the orb back to the start,
			// leaving the status at 0.
			if(orb.posX > boundX || orb.posY > boundY || orb.posX < -boundX || orb.posY < -boundY) {
				
				orb.targetX = orb.posX;
				orb.targetY = orb.posY;
				
				orb.posX = x;
				orb.posY = y;
				orb.angle = theta;
				
				break;
			}
			
			// bounce off the side walls
			if(mode == 1) {
				// The side check lets each wall reflect the orb once until it hits the opposite
				// wall. Taking pi minus the angle reverses the horizontal motion, for example 0.3
				// becomes about 2.84.
				if(orb.posX < -0.95f && orb.side != -1) {
					orb.side = -1;
					orb.angle = 3.1415925f - orb.angle;
					if(orb.angle<0f) orb.angle += 6.283185f;
				}
				if(orb.posX > 0.95f && orb.side != 1) {
					orb.side = 1;
					orb.angle = 3.1415925f - orb.angle;
					if(orb.angle<0f) orb.angle += 6.283185f;
				}
			}
			
			// every sixth step the pending spin is partly applied to the board rotation
			if(stepCount % 6 == 0) {
				// Moves 6% of the pending spin into boardRotation, at most 0.05 per move. For example, 0.5
				// moves 0.03 and leaves 0.47, while 2.0 moves 0.05 and leaves 1.95.
				if(pendingSpin > 0f) {
					float spinStep = pendingSpin*0.06f;
					if(spinStep > 0.05f) spinStep = 0.05f;
					boardRotation += spinStep;
					pendingSpin -= spinStep;
					if(pendingSpin < 0f) {
						pendingSpin = 0f;
					}
				}
				
				if(pendingSpin < 0f) {
					float spinStep = 0.06f*pendingSpin;
					if(spinStep < -0.05f) spinStep = -0.05f;
					boardRotation += spinStep;
					pendingSpin -= spinStep;
					if(pendingSpin > 0f) pendingSpin = 0f;
				}
			}
			
			// This is reset on every step, so traceRow and traceColumn hold the nearest cell within 0.07
			// from the latest step that had one.
			float bestDistanceSq = 9999f;
			
			// search window for the next step, narrowed around cells near the orb
			int nextRowStart = rowStart;
			int nextRowEnd = rowEnd;
			int nextColStart = colStart;
			int nextColEnd = colEnd;
			
			for(int i=rowStart;i<=rowEnd && !hit;i++) {
				for(int m=colStart;m<=colEnd && !hit;m++) {
					double cellAngle = angles[i][m] + boardRotation;
					float radius = radii[i][m];
					float cellX = (float) Math.cos(cellAngle) * radius;
					// A per-axis 0.15 box test rejects far cells before the squared distance is
					// worked out; 0.0225 is 0.15 squared. A cell at (10,33) narrows the next
					// window to rows 7 to 13 and columns 30 to 34.
					if(cellX - orb.posX > 0.15f || orb.posX - cellX > 0.15f) continue;
					float cellY = (float) Math.sin(cellAngle) * radius;
					if(cellY - orb.posY > 0.15f || orb.posY - cellY > 0.15f) continue;
					float distanceSq = (cellX - orb.posX) * (cellX - orb.posX) + (cellY - orb.posY) * (cellY - orb.posY);
					if(distanceSq < 0.0225f) {
						nextRowStart = Math.max(0, i-3);
						nextRowEnd = Math.min(34, i+3);
						nextColStart = Math.max(0, m-3);
						nextColEnd = Math.min(34, m+3);
					}
					
					// 0.0049 is 0.07 squared, the contact radius.
					if(distanceSq < 0.0049f) {
						if(tiles[i][m]!=0) {
							status = tiles[i][m] == orb.code ? 2 : 1;
							result[1] = i;
							result[2] = m;
							result[3] = orb.traceRow;
							result[4] = orb.traceColumn;
							if(orb.traceRow == 17 && orb.traceColumn == 17) {
								status = 0;
								centerHit = true;
							}
							
							float freeCellAngle = angles[orb.traceRow][orb.traceColumn] + boardRotation;
							float freeCellRadius = radii[orb.traceRow][orb.traceColumn];
							float x1 = (float) Math.cos(freeCellAngle) * freeCellRadius;
							float y1 = (float) Math.sin(freeCellAngle) * freeCellRadius;
							
							orb.row = orb.traceRow;
							orb.column = orb.traceColumn;
							
							if(!fake && status != 0) {
								tiles[orb.row][orb.column] = 1;
							}
							
							// After a wall bounce, the orb simply returns to the start. Otherwise
							// it is placed at the free cell's rotated position.
							if(orb.side != 0) {
								orb.targetX = orb.posX;
								orb.targetY = orb.posY;
								orb.posX = x;
								orb.posY = y;
								orb.angle = theta;
								result[5] = (int) (orb.targetX * 1000f);
								result[6] = (int) (orb.targetY * 1000f);
								result[7] = (int) (freeCellAngle * 1000f);
							} else {
								orb.targetX = x1;
								orb.targetY = y1;
								float back = (float) Math.atan2(y - y1, x - x1);
								result[5] = (int) (orb.targetX * 1000f);
								result[6] = (int) (orb.targetY * 1000f);
								result[7] = (int) (freeCellAngle * 1000f);
								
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
											orb.side = -1;
											orb.angle = 3.1415925f - orb.angle;
											if(orb.angle<0f) orb.angle += 6.283185f;
										}
										if(posX > 0.95f) {
											orb.side = 1;
											orb.angle = 3.1415925f - orb.angle;
											if(orb.angle<0f) orb.angle += 6.283185f;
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
								orb.angle = back + 3.1415925f;
								orb.traceRow = orb.row;
								orb.traceColumn = orb.column;
								if(!fake) {
									// This gives stepCount/6 + 1 in integer math, for example stepCount=0 gives 1
									// and stepCount=14 gives 3. The result sets the key under which the
									// next call finds this spin.
									long step = (stepCount + 6) / 6;
									pendingSpin = computeOrbSpin(orb, pendingSpin, boardRotation, this.tick + step, "FAKE");
									spinSchedule.put(Long.toString(this.tick + step), pendingSpin);
								}
							}
							hit = true;
							break;
						}
						
						if(distanceSq < bestDistanceSq) {
							orb.traceColumn = m;
							orb.traceRow = i;
							bestDistanceSq = distanceSq;
						}
					}
				}
			}
			
			rowStart = nextRowStart;
			rowEnd = nextRowEnd;
			colStart = nextColStart;
			colEnd = nextColEnd;
		}
		
		// The sound plays only for player 0, with sfx on and autoPlayTimer at 0. The volume
		// percentage is divided by 100 for both channels, and a missed orb is still added.
		if(!fake && !centerHit) {
			final GameSettings settings = GameSettings.instance;
			if(playerIndex == 0 && settings.sfx == 1 && autoPlayTimer == 0) {
				OrbWarsGLSurfaceViewStandardActivity.loader.playSound(3, settings.sfxVolume / 100f, settings.sfxVolume / 100f);
			}
			
			flyingOrbs.add(orb);
		}
		
		result[0] = status;
	}
	
	/**
	 * Traces a straight shot over the fixed cell positions until it hits a tile or leaves the board.
	 */
	void traceSimple(float x,float y,float theta, int code, boolean fake, int[] result) {
		
		// Clearing the pending spin and the schedule means the next traceRay starts with no spin.
		spin = 0f;
		
		spinSchedule.clear();
		
		OrbRecord orb = new OrbRecord();
		orb.code = code;
		orb.posX = x;
		orb.posY = y;
		orb.angle = theta;
		
		float boardRotation = rotation;
		
		final float STEP = 0.0055f;
		
		// The direction never changes here: there is no wall reflection and no rotation.
		float dx = (float) Math.cos(theta) * STEP;
		float dy = (float) Math.sin(orb.angle) * STEP;
		boolean hit = false;
		int status = 0;
		
		int rowStart = 0;
		int rowEnd = 34;
		int colStart = 0;
		int colEnd = 34;
		
		while(!hit) {
			
			orb.posX += dx;
			orb.posY += dy;
			if(orb.posX > boundX || orb.posY > boundY || orb.posX < -boundX || orb.posY < -boundY) {
				
				orb.targetX = orb.posX;
				orb.targetY = orb.posY;
				
				orb.posX = x;
				orb.posY = y;
				orb.angle = theta;
				
				break;
			}
			
			float distanceSquared = 9999f;
			
			// search window for the next step, narrowed around cells near the orb
			int nextRowStart = rowStart;
			int nextRowEnd = rowEnd;
			int nextColStart = colStart;
			int nextColEnd = colEnd;
			
			for(int i=rowStart;i<=rowEnd && !hit;i++) {
				for(int m=colStart;m<=colEnd && !hit;m++) {
					final float cellX = tileX[i][m];
					if(cellX - orb.posX > 0.15f || orb.posX - cellX > 0.15f) continue;
					final float cellY = tileY[i][m];
					if(cellY - orb.posY > 0.15f || orb.posY - cellY > 0.15f) continue;
					
					float d = (cellX - orb.posX) * (cellX - orb.posX) + (cellY - orb.posY) * (cellY - orb.posY);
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
								orb.traceColumn = m;
								orb.traceRow = i;
								distanceSquared = d;
							}
						}else {
							status = tiles[i][m] == orb.code ? 2:1;
							result[1] = i;
							result[2] = m;
							result[3] = orb.traceRow;
							result[4] = orb.traceColumn;
							// The centre cell drops the status to 0, but tiles and flyingOrbs are
							// never touched here.
							if(orb.traceRow == 17 && orb.traceColumn == 17) {
								status=0;
							}
							orb.row = orb.traceRow;
							orb.column = orb.traceColumn;
							orb.targetX = orb.posX;
							orb.targetY = orb.posY;
							orb.posX = x;
							orb.posY = y;
							orb.angle = theta;

							float cellAngle = angles[orb.row][orb.column];
							result[5] = (int) (orb.targetX * 1000f);
							result[6] = (int) (orb.targetY * 1000f);
							// The reported angle adds the current rotation to the stored cell
							// angle.
							result[7] = (int) ((cellAngle + boardRotation) * 1000f);
							hit = true;
						}
					}
				}
			}
			
			rowStart = nextRowStart;
			rowEnd = nextRowEnd;
			colStart = nextColStart;
			colEnd = nextColEnd;
		}
		
		result[0] = status;
	}
	
	/**
	 * If i is already in any of the 16 entries, those entries are cleared and the swatch size
	 * becomes 0.05. Otherwise i goes into the first free entry from 1 to 15 with size 0.1, but
	 * only while fewer than seven are used. An i of 0 matches every free entry, so it is never
	 * added.
	 */
	void toggleSlot(int i) {
		boolean found = false;
		
		for(int m=0;m<16;m++) {
			if(pendingColorMap[m] == i) {
				found = true;
				pendingColorMap[m] = 0;
				colorSwatches[i].size = 0.05f;
			}
		}

		if(!found) {
			
			int count = 0;
			for(int d1=1;d1<16;d1++) {
				if(pendingColorMap[d1] != 0) count++;
			}
			if(count < 7) {
				for(int w=1;w<16;w++) {
					if(pendingColorMap[w] == 0) {
						pendingColorMap[w] = i;
						colorSwatches[i].size = 0.1f;
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Only when exactly seven entries are used, copies pendingColorMap entries 0 to 19 into
	 * colorBallMap and resets the menuOrbSettingsAlpha and menuAlpha values the same way closeOrbsPanel does.
	 */
	void saveSlots() {
		
		int slotsFilled = 0;
		for(int m=0;m<16;m++) {
			if(pendingColorMap[m] != 0) slotsFilled++;
		}
		
		if(slotsFilled == 7) {
			final GameSettings settings = GameSettings.getInstance();
			for(int p=0;p<20;p++) {
				settings.colorBallMap[p] = pendingColorMap[p];
			}
			
			this.menuOrbSettingsAlpha = 0.0f;
			this.menuAlpha = 0.1f;
		}
		
	}

	/*
	 * Builds interleaved vertex data for sprites and on-screen text, and holds the menu state that
	 * decides which panels fade in. Every quad is four vertices of nine floats: x, y, z, three blended
	 * per-vertex values, alpha, then texture u and v. Each quad is written into a float array the
	 * caller supplies, and each writer returns the next free offset so calls can be chained to fill
	 * one buffer. writeTextLabel lays out an OrbMotion's label as one quad per character from a 9x9 glyph
	 * atlas, writeGradientQuad emits a single vertically shaded quad, and appendTemplate copies a
	 * prebuilt quad. The menu methods read the GameSettings singleton and set fade states plus the
	 * shared menuAlpha value, so whichever of them ran last decides menuAlpha.
	 */

    /**
     * Writes one quad centred on (x, y) with the given width and height at offset and returns
     * offset + 36; vertices run bottom-right, top-right, top-left, bottom-left. The two bottom
     * vertices take the defaultSize/defaultSpread trio and the two top ones the
     * defaultDrag/Turn/Scale trio, so the three values shade vertically. With fadeTicks non-zero
     * each trio is blended by t = waitTicks / fadeTicks: waitTicks 5 and fadeTicks 20 give t = 0.25,
     * value = 0.25*A + 0.75*B, and alpha scaled by 0.25. With fadeTicks 0 the A values and plain
     * alpha are used.
     */
    int writeGradientQuad(float[] vertexData, int offset, OrbMotion sprite, float x, float y, float width, float height, float alpha) {
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
            vertexData[offset + 0] = x + halfWidth;
            vertexData[offset + 1] = y - halfHeight;
            vertexData[offset + 2] = 0.0f;
            int fadeTicks = sprite.fadeTicks;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                vertexData[offset + 3] = (sprite.bottomRed * t) + (sprite.bottomFadeRed * inv);
                vertexData[offset + 4] = (sprite.bottomGreen * t) + (sprite.bottomFadeGreen * inv);
                vertexData[offset + 5] = (sprite.bottomBlue * t) + (sprite.bottomFadeBlue * inv);
                vertexData[offset + 6] = t * alpha;
            } else {
                vertexData[offset + 3] = sprite.bottomRed;
                vertexData[offset + 4] = sprite.bottomGreen;
                vertexData[offset + 5] = sprite.bottomBlue;
                vertexData[offset + 6] = alpha;
            }
            // Texture coordinates are fixed constants, the same on every call and independent of
            // the sprite.
            vertexData[offset + 7] = 0.16666667f;
            vertexData[offset + 8] = 0.501001f;
            vertexData[offset + 9 + 0] = x + halfWidth;
            vertexData[offset + 9 + 1] = y + halfHeight;
            vertexData[offset + 9 + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                vertexData[offset + 9 + 3] = (sprite.topRed * t) + (sprite.topFadeRed * inv);
                vertexData[offset + 9 + 4] = (sprite.topGreen * t) + (sprite.topFadeGreen * inv);
                vertexData[offset + 9 + 5] = (sprite.topBlue * t) + (sprite.topFadeBlue * inv);
                vertexData[offset + 9 + 6] = t * alpha;
            } else {
                vertexData[offset + 9 + 3] = sprite.topRed;
                vertexData[offset + 9 + 4] = sprite.topGreen;
                vertexData[offset + 9 + 5] = sprite.topBlue;
                vertexData[offset + 9 + 6] = alpha;
            }
            vertexData[offset + 9 + 7] = 0.16666667f;
            vertexData[offset + 9 + 8] = 0.5f;
            vertexData[offset + 18 + 0] = x - halfWidth;
            vertexData[offset + 18 + 1] = y + halfHeight;
            vertexData[offset + 18 + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                vertexData[offset + 18 + 3] = (sprite.topRed * t) + (sprite.topFadeRed * inv);
                vertexData[offset + 18 + 4] = (sprite.topGreen * t) + (sprite.topFadeGreen * inv);
                vertexData[offset + 18 + 5] = (sprite.topBlue * t) + (sprite.topFadeBlue * inv);
                vertexData[offset + 18 + 6] = t * alpha;
            } else {
                vertexData[offset + 18 + 3] = sprite.topRed;
                vertexData[offset + 18 + 4] = sprite.topGreen;
                vertexData[offset + 18 + 5] = sprite.topBlue;
                vertexData[offset + 18 + 6] = alpha;
            }
            vertexData[offset + 18 + 7] = 0.16766767f;
            vertexData[offset + 18 + 8] = 0.5f;
            vertexData[offset + 27 + 0] = x - halfWidth;
            vertexData[offset + 27 + 1] = y - halfHeight;
            vertexData[offset + 27 + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                vertexData[offset + 27 + 3] = (sprite.bottomRed * t) + (sprite.bottomFadeRed * inv);
                vertexData[offset + 27 + 4] = (sprite.bottomGreen * t) + (sprite.bottomFadeGreen * inv);
                vertexData[offset + 27 + 5] = (sprite.bottomBlue * t) + (sprite.bottomFadeBlue * inv);
                vertexData[offset + 27 + 6] = t * alpha;
            } else {
                vertexData[offset + 27 + 3] = sprite.bottomRed;
                vertexData[offset + 27 + 4] = sprite.bottomGreen;
                vertexData[offset + 27 + 5] = sprite.bottomBlue;
                vertexData[offset + 27 + 6] = alpha;
            }
            vertexData[offset + 27 + 7] = 0.16766767f;
            vertexData[offset + 27 + 8] = 0.501001f;
            // Four vertices of nine floats were written, so the next quad starts 36 floats on.
            return offset + 36;
    }

    /**
     * Copies the stored 20-slot mapping into pendingColorMap, then for every value 1 to 15 checks
     * whether any of slots 1 to 15 holds it. A swatch whose value appears gets size 0.1,
     * otherwise 0.05. Slot 0 and slots 16 to 19 are copied but never searched, and colorSwatches
     * needs at least 16 entries since index 15 is written.
     */
    void initSlots() {
        // focusedColorItem is pointed at orbColorsCancel only in these two cases; otherwise it keeps what
        // it held.
        if (GameSettings.freeVersion || GameSettings.tutorialDone) {
            focusedColorItem = orbColorsCancel;
        }
        GameSettings gs = GameSettings.getInstance();
        for (int i = 0; i < 20; i++) {
            pendingColorMap[i] = gs.colorBallMap[i];
        }
        // found latches true on the first match, so a value repeated in several slots gives the
        // same result as a single one.
        for (int i = 1; i < 16; i++) {
            boolean found = false;
            for (int j = 1; j < 16; j++) {
                if (pendingColorMap[j] == i) found = true;
            }
            colorSwatches[i].size = found ? 0.1f : 0.05f;
        }
        // Same start pair the other panel starters use: fade state 0.01 and menuAlpha 0.99.
        menuOrbSettingsAlpha = 0.01f;
        menuAlpha = 0.99f;
    }

    /**
     * Copies exactly 36 floats, one full four-vertex quad, from template into dest at offset, then
     * hands that range to writeQuad with the given position, alpha and offsets. template must hold
     * at least 36 floats and dest must have room up to offset + 36.
     */
    int appendTemplate(float[] dest, int offset, float[] template, float x, float y, float alpha, float yOffset, float zOffset) {
        System.arraycopy(template, 0, dest, offset, 36);
        writeQuad(dest, offset, x, y, alpha, yOffset, zOffset);
        return offset + 36;
    }

    /**
     * Only gameMode 2 rewrites the two level labels. It reads slot 1 of the attack tables when
     * mode is 1 and of the defend tables otherwise, so level 7 with score 1200 gives "LEVEL 7
     * SCORE 1200". Modes 2 and 4 both start the continue fade; any other mode only sets startRequested.
     */
    void updateLevelLabels() {
        if (gameMode == 2) {
            if (mode == 1) {
                GameSettings gs = GameSettings.getInstance();
                int lastLevel = gs.attackLastlevelsArr[1];
                long lastScore = gs.attackLastscores[1];
                continueLastGameLevel.label = "LEVEL " + lastLevel + " SCORE " + lastScore;
                int bestLevel = gs.attackHighlevelsArr[1];
                long bestScore = gs.attackHighscores[1];
                continueBestGameLevel.label = "LEVEL " + bestLevel + " SCORE " + bestScore;
            } else {
                GameSettings gs = GameSettings.getInstance();
                int lastLevel = gs.defendLastlevelsArr[1];
                long lastScore = gs.defendLastscores[1];
                continueLastGameLevel.label = "LEVEL " + lastLevel + " SCORE " + lastScore;
                int bestLevel = gs.defendHighlevelsArr[1];
                long bestScore = gs.defendHighscores[1];
                continueBestGameLevel.label = "LEVEL " + bestLevel + " SCORE " + bestScore;
            }
            menu2Alpha = 0.01f;
            menuAlpha = 0.99f;
        } else if (gameMode == 4) {
            menu2Alpha = 0.01f;
            menuAlpha = 0.99f;
        } else {
            startRequested = true;
        }
    }

    /**
     * Same layout as writeTextLabel with the pulse off, so alpha passes through unchanged.
     */
    int writeText(float[] vertexData, int offset, OrbMotion sprite, float alpha) {
        return writeTextLabel(vertexData, offset, sprite, alpha, false);
    }

    /**
     * Does for focusedResetItem what the first step of initSlots does for focusedColorItem, then starts the
     * achievements fade with the 0.01/0.99 pair.
     */
    void openScoresPanel() {
        if (GameSettings.freeVersion || GameSettings.tutorialDone) {
            focusedResetItem = resetScoresDone;
        }
        menuScoresSettingsAlpha = 0.01f;
        menuAlpha = 0.99f;
    }

    /**
     * Emits one 36-float quad per character of sprite.label starting at offset and returns the
     * offset after the last one, so vertexData needs 36 * label length floats of room. size sets
     * both the advance (charScale) and the larger square cell (cellSize), so neighbouring quads
     * overlap. alignment picks the anchor, and the cursor moves by each glyph's advance after its
     * quad is written.
     */
    int writeTextLabel(float[] vertexData, int offset, OrbMotion sprite, float alpha, boolean pulse) {
        if (pulse) {
            // The factor runs from 0.5 to 0.99 as tick % 50 goes from 0 to 49, then drops
            // back; tick 1230 leaves 30 and scales alpha by 0.8.
            alpha = (((tick % 50) / 100.0f) + 0.5f) * alpha;
        }
        // size 0.05 gives an advance of 0.1 and a cell 0.116 wide and high.
        float charScale = sprite.size * 2.0f;
        float cellSize = 2.32f * sprite.size;
        float cursorX = sprite.currentX;
        float cursorY = sprite.currentY;
        // alignment -1 and 1 nudge the anchor 0.05 in opposite directions, and 0 centres the text
        // below; any other value leaves cursorX as given.
        if (sprite.alignment == -1) {
            cursorX -= 0.05f;
        }
        if (sprite.alignment == 1) {
            cursorX += 0.05f;
        }
        // Centring measures the label first. totalWidth starts at -charScale so it spans from the
        // first glyph centre to the last: "AB" with charScale 0.1 totals 0.1 and shifts the cursor
        // by 0.05, placing the glyphs at +0.05 and -0.05 around the anchor. This width table
        // repeats the advances of the drawing loop, so a width change made in one must be made in
        // the other.
        if (sprite.alignment == 0) {
            float totalWidth = -charScale;
            for (int i = 0; i < sprite.label.length(); i++) {
                char ch = sprite.label.charAt(i);
                float cw = charScale;
                // With fixedWidth set, measuring counts every character at the full advance.
                if (!sprite.fixedWidth) {
                    if (ch == 'I' || ch == 'i') cw = charScale * 0.4f;
                    if (ch == 'W' || ch == 'M') cw *= 1.22f;
                    if (ch == ' ') cw *= 0.5f;
                    if (ch == '.' || ch == '\'') cw *= 0.3f;
                    if (ch == '+') cw *= 0.75f;
                    if (ch == '-') cw *= 0.75f;
                    if (ch == '1') cw *= 0.5f;
                    if (ch == ':') cw *= 0.75f;
                    if (ch == 'x' || ch == 's' || ch == 'v') cw *= 0.9f;
                }
                totalWidth += cw;
            }
            cursorX += totalWidth / 2.0f;
        }
        int length = sprite.label.length();
        boolean afterColon = false;
        for (int idx = 0; idx < length; idx++) {
            // alignment 1 walks the label from its last character to its first and moves the
            // cursor the other way, so the end of the text stays at the anchor.
            char ch = sprite.alignment == 1 ? sprite.label.charAt((sprite.label.length() - idx) - 1) : sprite.label.charAt(idx);
            // glyphs sit in a 9x9 texture atlas: col/row pick the cell, cw is the advance width
            int col, row;
            float cw = charScale;
            // Atlas cells are numbered row by row. '0' to '8' fill row 0, '9' is cell 9, 'A' to
            // 'Z' are cells 10 to 35 and 'a' to 'z' are cells 36 to 61, giving col = id % 9 and
            // row = id / 9. For example, 'A' is id 10 (col 1, row 1) and 'z' is id 61 (col 7, row
            // 6).
            if (ch >= 0x30 && ch <= 0x38) {
                col = ch - 0x30;
                row = 0;
                // Without fixedWidth the digit '1' is drawn from cell (7, 8) with half the advance,
                // instead of from its row-0 cell.
                if (ch == 0x31 && !sprite.fixedWidth) {
                    col = 7; row = 8; cw = charScale * 0.5f;
                }
            } else if (ch == 0x39) {
                col = 0; row = 1;
            } else if (ch >= 0x41 && ch <= 0x5a) {
                int glyphId = ch - 0x41 + 10;
                col = glyphId % 9; row = glyphId / 9;
                if (!sprite.fixedWidth) {
                    if (ch == 0x49) cw = charScale * 0.4f;
                    if (ch == 0x57 || ch == 0x4d) cw *= 1.22f;
                }
            } else if (ch >= 0x61 && ch <= 0x7a) {
                int glyphId = (ch - 0x61) + 36;
                col = glyphId % 9; row = glyphId / 9;
                if (!sprite.fixedWidth) {
                    if (ch == 0x69) cw = charScale * 0.4f;
                    if (ch == 0x78) cw *= 0.9f;
                    if (ch == 0x76) cw *= 0.9f;
                    if (ch == 0x73) cw *= 0.9f;
                }
            } else if (ch == 0x3a) {
                // ':' takes the cell right after 'z'; the remaining punctuation fills rows 7 and 8
                // explicitly.
                col = 8; row = 6;
                if (!sprite.fixedWidth) cw *= 0.75f;
            } else if (ch == 0x2d) {
                col = 0; row = 7;
                if (!sprite.fixedWidth) cw *= 0.75f;
            } else if (ch == 0x2b) {
                col = 1; row = 7;
                if (!sprite.fixedWidth) cw *= 0.75f;
            } else if (ch == 0x20) {
                col = 8; row = 8;
                if (!sprite.fixedWidth) cw = charScale * 0.5f;
            } else if (ch == 0x28) {
                col = 2; row = 7;
            } else if (ch == 0x29) {
                col = 3; row = 7;
            } else if (ch == 0x21) {
                col = 4; row = 7;
            } else if (ch == 0x3f) {
                col = 5; row = 7;
            } else if (ch == 0x2c) {
                col = 6; row = 7;
            } else if (ch == 0x2e) {
                col = 7; row = 7;
                cw = charScale * 0.3f;
            } else if (ch == 0x2f) {
                col = 8; row = 7;
            } else if (ch == 0x27) {
                col = 0; row = 8;
                cw = charScale * 0.3f;
            } else if (ch == 0x23) {
                col = 1; row = 8;
            } else if (ch == 0x40) {
                col = 2; row = 8;
            } else if (ch == 0x24) {
                col = 3; row = 8;
            } else if (ch == 0x25) {
                col = 4; row = 8;
            } else if (ch == 0x26) {
                col = 5; row = 8;
            } else if (ch == 0x2a) {
                col = 6; row = 8;
            } else {
                // Any character not listed falls back to cell (0, 0), the same cell as '0', with
                // the full advance.
                col = 0; row = 0;
            }
            // Each cell is one ninth of the texture each way. v goes to the top vertices and v +
            // 1/9 to the bottom ones. u goes to the vertices at the larger x and u + 1/9 to those
            // at the smaller x, matching text that advances toward decreasing x.
            float u = col * 0.11111111f;
            float v = row * 0.11111111f;
            float right = cursorX + cellSize / 2.0f;
            int align = sprite.alignment;
            // The quad is cellSize square and centred on (cursorX, cursorY).
            float bottom = -cellSize / 2.0f + cursorY;
            int fadeTicks = sprite.fadeTicks;
            // For alignment 1 every vertex is shifted by charScale - cw, so a narrow glyph moves
            // by the width it saves; full-width glyphs get a zero shift.
            vertexData[offset + 0] = right - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = bottom;
            vertexData[offset + 2] = 0.0f;
            // Same blend as writeGradientQuad: t = waitTicks / fadeTicks mixes the paired values
            // and multiplies alpha.
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                // With sprite.colorAfterColon set and a ':' already emitted, glyphs take the alternate value
                // sets instead of the defaults. In reversed layout, the glyphs affected are those
                // before the colon in the string.
                if (sprite.colorAfterColon && afterColon) {
                    vertexData[offset + 3] = (sprite.altBottomRed * t) + (sprite.altBottomFadeRed * inv);
                    vertexData[offset + 4] = (sprite.altBottomGreen * t) + (sprite.altBottomFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.altBottomBlue * t) + (sprite.altBottomFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.bottomRed * t) + (sprite.bottomFadeRed * inv);
                    vertexData[offset + 4] = (sprite.bottomGreen * t) + (sprite.bottomFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.bottomBlue * t) + (sprite.bottomFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.colorAfterColon && afterColon) {
                vertexData[offset + 3] = sprite.altBottomRed;
                vertexData[offset + 4] = sprite.altBottomGreen;
                vertexData[offset + 5] = sprite.altBottomBlue;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.bottomRed;
                vertexData[offset + 4] = sprite.bottomGreen;
                vertexData[offset + 5] = sprite.bottomBlue;
                vertexData[offset + 6] = alpha;
            }
            vertexData[offset + 7] = u;
            float vBottom = v + 0.11111111f;
            vertexData[offset + 8] = vBottom;
            // Each vertex is nine floats, so offset advances by 9 four times, 36 per glyph.
            offset += 9;
            vertexData[offset + 0] = right - (align == 1 ? charScale - cw : 0.0f);
            float top = cellSize / 2.0f + cursorY;
            vertexData[offset + 1] = top;
            vertexData[offset + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                if (sprite.colorAfterColon && afterColon) {
                    vertexData[offset + 3] = (sprite.altTopRed * t) + (sprite.altTopFadeRed * inv);
                    vertexData[offset + 4] = (sprite.altTopGreen * t) + (sprite.altTopFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.altTopBlue * t) + (sprite.altTopFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.topRed * t) + (sprite.topFadeRed * inv);
                    vertexData[offset + 4] = (sprite.topGreen * t) + (sprite.topFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.topBlue * t) + (sprite.topFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.colorAfterColon && afterColon) {
                vertexData[offset + 3] = sprite.altTopRed;
                vertexData[offset + 4] = sprite.altTopGreen;
                vertexData[offset + 5] = sprite.altTopBlue;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.topRed;
                vertexData[offset + 4] = sprite.topGreen;
                vertexData[offset + 5] = sprite.topBlue;
                vertexData[offset + 6] = alpha;
            }
            vertexData[offset + 7] = u;
            vertexData[offset + 8] = v;
            offset += 9;
            float left = cursorX + -cellSize / 2.0f;
            vertexData[offset + 0] = left - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = top;
            vertexData[offset + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                if (sprite.colorAfterColon && afterColon) {
                    vertexData[offset + 3] = (sprite.altTopRed * t) + (sprite.altTopFadeRed * inv);
                    vertexData[offset + 4] = (sprite.altTopGreen * t) + (sprite.altTopFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.altTopBlue * t) + (sprite.altTopFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.topRed * t) + (sprite.topFadeRed * inv);
                    vertexData[offset + 4] = (sprite.topGreen * t) + (sprite.topFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.topBlue * t) + (sprite.topFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.colorAfterColon && afterColon) {
                vertexData[offset + 3] = sprite.altTopRed;
                vertexData[offset + 4] = sprite.altTopGreen;
                vertexData[offset + 5] = sprite.altTopBlue;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.topRed;
                vertexData[offset + 4] = sprite.topGreen;
                vertexData[offset + 5] = sprite.topBlue;
                vertexData[offset + 6] = alpha;
            }
            float uRight = u + 0.11111111f;
            vertexData[offset + 7] = uRight;
            vertexData[offset + 8] = v;
            offset += 9;
            vertexData[offset + 0] = left - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = bottom;
            vertexData[offset + 2] = 0.0f;
            if (fadeTicks != 0) {
                float t = (float) sprite.waitTicks / fadeTicks;
                float inv = 1.0f - t;
                if (sprite.colorAfterColon && afterColon) {
                    vertexData[offset + 3] = (sprite.altBottomRed * t) + (sprite.altBottomFadeRed * inv);
                    vertexData[offset + 4] = (sprite.altBottomGreen * t) + (sprite.altBottomFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.altBottomBlue * t) + (sprite.altBottomFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.bottomRed * t) + (sprite.bottomFadeRed * inv);
                    vertexData[offset + 4] = (sprite.bottomGreen * t) + (sprite.bottomFadeGreen * inv);
                    vertexData[offset + 5] = (sprite.bottomBlue * t) + (sprite.bottomFadeBlue * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.colorAfterColon && afterColon) {
                vertexData[offset + 3] = sprite.altBottomRed;
                vertexData[offset + 4] = sprite.altBottomGreen;
                vertexData[offset + 5] = sprite.altBottomBlue;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.bottomRed;
                vertexData[offset + 4] = sprite.bottomGreen;
                vertexData[offset + 5] = sprite.bottomBlue;
                vertexData[offset + 6] = alpha;
            }
            vertexData[offset + 7] = uRight;
            vertexData[offset + 8] = vBottom;
            offset += 9;
            // Moves +cw in reversed layout and -cw otherwise, so the next glyph's centre lies one
            // advance away.
            if (align == 1) {
                cursorX += cw;
            } else {
                cursorX -= cw;
            }
            // Set only after this glyph is written, so the colon itself keeps the default values
            // and the switch applies from the next glyph on.
            if (ch == 0x3a) afterColon = true;
        }
        // An empty label writes nothing and returns offset unchanged.
        return offset;
    }

    /**
     * Returns the achievements fade to 0 and sets the shared menuAlpha to 0.1, unlike the 0.01/0.99
     * pair the starters use.
     */
    void resetFade() {
        menuScoresSettingsAlpha = 0.0f;
        menuAlpha = 0.1f;
    }


	/*
	 * Menu actions, sound, gamepad and board steps.
	 */

	// Empties the tick-keyed spin map and marks that no shot is pending
	void resetDictionaries() {
		spinSchedule.clear();
		pendingShot[0] = -999.0F;
	}

	// Plays the track GameSettings.music picks (1 blue, 2 red) at the music volume; 0 silences it
	void restartMusic() {
		GameSettings settings = GameSettings.instance;
		SoundManager loader = OrbWarsGLSurfaceViewStandardActivity.loader;
		if (settings.music == 0) {
			loader.setMusicVolume(1, 0, 0.0F, 0.0F);
			loader.setMusicVolume(2, 0, 0.0F, 0.0F);
			return;
		}
		int track = settings.music == 1 ? R.raw.music_blue : R.raw.music_red;
		playMusicTrack(settings.music, track);
		loader.setMusicVolume(settings.music, track, settings.musicVolume / 100f, settings.musicVolume / 100f);
	}

	// The SFX slider beside setMusicVolume's music slider
	void setSfxVolume(float percentage, boolean writeAudio) {
		float clampedValue = Math.max(0.0F, Math.min(100.0F, percentage));
		GameSettings settings = GameSettings.instance;
		int volume = settings.sfxVolume = (int) clampedValue;
		settingsButton2.label = buildProgressBar(volume / 100.0F);
		if (writeAudio) {
			settings.save(this);
		}
	}

	// The activity pauses: sound effects and music pause with it
	void pauseSound() {
		if (OrbWarsGLSurfaceViewStandardActivity.loader != null) {
			OrbWarsGLSurfaceViewStandardActivity.loader.autoPause();
		}
	}

	// The activity resumes: what pauseSound paused plays on
	void resumeSound() {
		if (OrbWarsGLSurfaceViewStandardActivity.loader != null) {
			OrbWarsGLSurfaceViewStandardActivity.loader.autoResume();
		}
	}

	// SUDDEN DEATH: gameMode 3, as startClassic picks CLASSIC and startOnward ONWARD
	void startSuddenDeath() {
		gameMode = 3;
		restartMusic();
		if (playerIndex == 0) {
			GameSettings settings = GameSettings.getInstance();
			settings.loadBest();
			highScoreLabel.label = Long.toString(highScore);
			settings.save(this);
		}
	}

	// Opens the sound panel with the same 0.01/0.99 start as the other panels
	void openSoundPanel() {
		if (GameSettings.freeVersion || GameSettings.tutorialDone) {
			focusedButton = settingsButton1;
		}
		menuSoundSettingsAlpha = 0.01f;
		menuAlpha = 0.99f;
	}

	void toggleSfx() {
		GameSettings settings = GameSettings.instance;
		settings.sfx = settings.sfx == 1 ? 0 : 1;
		settings.save(this);
		settingsButton1.label = settings.sfx == 1 ? "SFX: ON" : "SFX: OFF";
	}

	// Off signs out; on asks first, and EnableClickListener signs in when the user says yes
	void toggleGooglePlay() {
		GameSettings settings = GameSettings.instance;
		if (settings.googlePlay == 1) {
			settings.googlePlay = 0;
			settings.save(this);
			extraButton3.label = "GOOGLE PLAY: OFF";
			PlayGamesHelper.instance.signOut();
			return;
		}
		OrbWarsGLSurfaceViewStandardActivity.instance.runOnUiThread(new ShowEnableDialogTask(this, settings));
	}

	// TOP SCORES
	void showTopScores() {
		if (FeatureFlags.isGamesEnabled()) {
			PlayGamesHelper.instance.showLeaderboards(this);
		}
	}

	// RESET HIGHSCORES: empties every score table and the best score shown
	void resetHighscores() {
		GameSettings settings = GameSettings.instance;
		for (long[] scores : new long[][] { settings.attackHighscores, settings.attackLastscores,
				settings.defendHighscores, settings.defendLastscores }) {
			Arrays.fill(scores, 0L);
		}
		for (int[] counts : new int[][] { settings.attackHighlevelsArr, settings.attackHighwinsArr,
				settings.attackGamesPlayedArr, settings.attackLastlevelsArr, settings.defendHighlevelsArr,
				settings.defendHighwinsArr, settings.defendGamesPlayedArr, settings.defendLastlevelsArr }) {
			Arrays.fill(counts, 0);
		}
		highScore = 0L;
		highLevel = 0;
		highScoreLabel.label = Long.toString(highScore);
		settings.save(this);
	}

	// Gamepad A or centre: does what a touch does on the focused item of the open panel
	void dispatchActions() {
		if (menuAlpha == 1.0f) {
			if (activeButton == attackLabel) selectModeOne();
			else if (activeButton == defendLabel) selectModeTwo();
			else if (activeButton == modeButton1) startClassic();
			else if (activeButton == modeButton2) startOnward();
			else if (activeButton == modeButton3) startSuddenDeath();
			else if (activeButton == playButton) updateLevelLabels();
			else if (activeButton == topScoresButton) showTopScores();
			else if (activeButton == optionButton1) openSoundPanel();
			else if (activeButton == optionButton2) initSlots();
			else if (activeButton == optionButton3) resetMenuFade();
			else if (activeButton == optionButton4) openScoresPanel();
		} else if (menu2Alpha == 1.0f && gameMode == 2) {
			if (focusedContinueItem == newGameItem) setStateOne();
			else if (focusedContinueItem == continueLastGameItem) setStateTwo();
			else if (focusedContinueItem == continueBestGameItem) setStateThree();
		} else if (menuSoundSettingsAlpha == 1.0f) {
			if (focusedButton == settingsButton1) toggleSfx();
			else if (focusedButton == settingsButton3) cycleMusic();
			else if (focusedButton == settingsButton5) refresh();
		} else if (menuOrbSettingsAlpha == 1.0f) {
			if (focusedColorItem == orbColorsOk) saveSlots();
			else if (focusedColorItem == orbColorsCancel) closeOrbsPanel();
			for (int i = 1; i < 16; i++) {
				if (focusedColorItem == colorSwatches[i]) toggleSlot(i);
			}
		} else if (extrasFade == 1.0f) {
			if (focusedExtrasItem == extraButton3) toggleGooglePlay();
			else if (focusedExtrasItem == extraButton4) refresh();
		} else if (menuScoresSettingsAlpha == 1.0f) {
			if (focusedResetItem == resetScoresButton) resetHighscores();
			else if (focusedResetItem == resetScoresDone) resetFade();
		}
	}

	// Gamepad A released: fires along the aim, as a touch release does
	void fireOnRelease() {
		if (!boardSettled) {
			return;
		}
		if (introStartTick == 0) {
			introStartTick = tick;
		}
		if (aimAngle == 888.0f) {
			return;
		}
		aimAt(0.0f, mode == 2 ? 0.0f : 1.16f);
	}

	// Gamepad X or R2: the next two queued orbs change places
	void swapQueuedOrbs() {
		if (queuedOrbs.size() >= 2 && flyingOrbs.isEmpty()) {
			queuedOrbs.add(1, queuedOrbs.remove(0));
		}
	}

	// Runs before each tick; the stick and keys already set the aim as they arrive
	void updateInput() {
	}

	// The cluster that floodFillFrom marked sends a shock wave through its neighbours
	void markCluster(OrbRecord orb) {
		propagateWave(5, orb.angle);
	}

	// Removes every cell marked 2, scores it and sends its orb flying off the board
	void clearCluster(OrbRecord orb) {
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				if (clearedMask[row][col] != 2) {
					continue;
				}
				char tile = tiles[row][col];
				tileCounts[tile]--;
				OrbRecord cleared = new OrbRecord();
				cleared.code = tile;
				cleared.posX = tileX[row][col];
				cleared.posY = tileY[row][col];
				cleared.angle = (float) Math.atan2(cleared.posY, cleared.posX);
				clearedOrbs.add(cleared);
				flashTimers[row][col] = 10;
				tiles[row][col] = '\0';
				score += currentWave;
				clearSumX += cleared.posX;
				clearSumY += cleared.posY;
				clearPoints += currentWave;
				clearCount++;
			}
		}
		scoreChanged = true;
		scoreLabel.label = Long.toString(score);
	}

	// Orbs no longer joined to a core fall; when no orb holds on, the level-end sweep runs this frame
	void checkBoard() {
		for (char[] maskRow : clearedMask) {
			Arrays.fill(maskRow, '\0');
		}
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				if (tiles[row][col] == 'd') {
					floodFill(tiles, clearedMask, null, row, col, true, false);
				}
			}
		}
		int attached = 0;
		int loose = 0;
		for (int row = 0; row < 35; row++) {
			for (int col = 0; col < 35; col++) {
				boolean orb = tiles[row][col] >= '\u000b' && tiles[row][col] <= '\u0014';
				boolean held = clearedMask[row][col] == 2;
				attached += orb && held ? 1 : 0;
				loose += orb && !held ? 1 : 0;
				clearedMask[row][col] = (char) (orb && !held ? 2 : 0);
			}
		}
		if (attached == 0) {
			clearTick = tick;
		} else if (loose > 0) {
			clearCluster(null);
		}
	}

	// gameOver's first step: the unfired orbs fly off before the queue is emptied
	void collectQueuedOrbs() {
		for (OrbRecord orb : queuedOrbs) {
			orb.angle = (float) Math.atan2(orb.posY, orb.posX);
			clearedOrbs.add(orb);
		}
	}

}
