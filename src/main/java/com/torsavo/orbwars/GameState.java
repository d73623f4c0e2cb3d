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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class GameState  {

	/**
	 * The counters and the three-entry buffer arrays below are static, so every GameState
	 * instance, including a linked or opponent board, shares the same set.
	 */
	static int bufferIndex;
	static int bufferCount;
	static FloatBuffer[] positionBuffers = new FloatBuffer[3];
	static FloatBuffer[] uvBuffers = new FloatBuffer[3];
	static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
	static FloatBuffer[] colorBuffers = new FloatBuffer[3];
	static CharBuffer[] hudIndexBuffers = new CharBuffer[3];
	static CharBuffer[] charBuffers = new CharBuffer[3];
	OrbMotion spriteA1;
	OrbMotion spriteB1;
	OrbMotion spriteC1;
	OrbMotion downButton;
	float elapsedTime;
	OrbMotion labelMoves;
	int positionAttrib;
	long frameTime;
	OrbMotion backButton2;
	int colorAttrib;
	GameState opponentBoard;
	OrbMotion confirmButton;
	int hoverIndex;
	GameState linkedBoard;
	OrbMotion cancelButton;
	int modelviewUniform;
	OrbMotion display;
	OrbMotion comboSpriteB;
	int scrollIndex;
	OrbMotion scoreLabel;
	OrbMotion comboSpriteC;
	int samplerUniform;
	OrbMotion scoreLabel2;
	OrbMotion comboSpriteD;
	OrbMotion highscoreLabel;
	OrbMotion comboSpriteE;
	OrbMotion buttonSpriteA;
	OrbMotion comboSpriteF;
	OrbMotion buttonSpriteB;
	OrbMotion colorHint;
	OrbMotion buttonSpriteC;
	OrbMotion buttonSpriteD;
	OrbMotion comboSpriteH;
	OrbMotion buttonSpriteE;
	OrbMotion cancelButton2;
	OrbMotion buttonSpriteF;
	OrbMotion gameCenterToggle;
	int extraCount;
	OrbMotion attackIcon;
	OrbMotion achievementsButton;
	OrbMotion bannerSpriteC;
	OrbMotion bannerSpriteD;
	OrbMotion attackLabel;
	OrbMotion achievementsButton2;
	OrbMotion bannerSpriteG;
	OrbMotion bannerSpriteH;
	OrbMotion arrowButton;
	OrbMotion bannerSpriteJ;
	OrbMotion bannerSpriteK;
	long bonusFromTick;
	float fallSpeed;
	OrbMotion bannerSpriteL;
	OrbMotion badgeButton;
	long lastTick;
	OrbMotion dialogButton;
	int frameCount;
	float baseY;
	OrbMotion beginState;
	float dialogTimer;
	OrbMotion continueLevelItem;
	int columnCount;
	float graphicsFadeState;
	OrbMotion continueLastGameItem;
	int meterTargetA;
	float dragDeltaX;
	float accel;
	OrbMotion continueLastGameLevel;
	int enemyCount;
	float dragDeltaY;
	float contentTop;
	OrbMotion continueBestGameItem;
	int meterTargetC;
	boolean clearing;
	float achievementsFadeState;
	OrbMotion continueBestGameLevel;
	int columnIndex;
	int gridHeight;
	OrbMotion gameCenterHeader;
	float meterA;
	long lastFrameTime;
	long elapsedTime2;
	OrbMotion gameCenterDesc;
	float fadeSpeed;
	boolean dirty;
	OrbMotion gameCircleHeader;
	float meterC;
	long frameTime2;
	boolean gameOver;
	OrbMotion gameCircleDesc;
	float meterD;
	long elapsed;
	boolean active;
	OrbMotion googlePlayHeader;
	int boardVbo;
	OrbMotion bannerButton;
	int comboCount;
	OrbMotion meterSpriteG;
	List<Object> pendingEvents;
	int bonusCount;
	OrbMotion listItemButton;
	int beamVbo;
	OrbMotion endurance3Item;
	int planetIndexCount;
	int animFrame;
	OrbMotion endurance3Desc;
	int shipIndexCount;
	int hudIbo;
	OrbMotion endurance5Item;
	int pageIndex;
	boolean active2;
	int backgroundIndexVbo;
	OrbMotion dragButton;
	int beamIndexCount;
	boolean boardChanged;
	OrbMotion quick3Item;
	int backgroundIndexCount;
	OrbMotion quick3Desc;
	int randomSeedA;
	OrbMotion confirmDialogButton;
	int colorCount;
	OrbMotion hintButton;
	int randomSeedC;
	OrbMotion defaultState;
	OrbMotion labelBottomBar;
	OrbMotion healthButton;
	int mode;
	float[] aimPosition;
	float[] particleVelX;
	float[] orbAngles;
	float[] colors;
	float[] particleSize;
	float[] colWeights;
	float[] orbSizes;
	char[][] tiles;
	float[][] cellX;
	float[][] bestCost;
	float[][] angles;
	float[][] radii;
	float[][] cellSpin;
	float[][] biomeGrid;
	float[][] cellCooldown;
	float[][] cellScale;
	short[] tileCounts;
	int cellCount;
	int gridLength;
	char[][] clearedMask;
	char[][] flashMask;

	OrbMotion[] spriteSlots;

	float[] vertexData;
	float[] pieceVertexData;

	char[] indexBuffer;
	char[] indexBuffer2;

	float[] frameUvs0;

	float[] frameUvs1;

	float[] frameUvs2;

	float[] frameUvs3;

	float[] frameUvs4;

	float[] frameUvs5;

	float[] frameUvs6;

	float[] frameUvs7;

	float[][] colorUvsA;

	float[][] colorUvsB;

	int[] bonusTriggered;

	float defaultSpeed;
	float minSpeed;

	OrbMotion activeButton;
	OrbMotion focusedButton;
	OrbMotion activeHint;
	OrbMotion activeDialogButton;
	OrbMotion activeHintAlt;
	OrbMotion activeSettingButton;

	long timestamp;
	int tickCount;
	int playerIndex;
	int progress;
	boolean started;
	boolean stopped;
	int phase;
	float fadeStep;
	int difficulty;
	int screenIndex;
	int gameMode;
	float cellWidth;
	float cellHeight;
	int endMenu;
	long lastUpdate;
	float comboIntensity;
	float easing;
	long delayTime;
	long startTime;
	long endTime;
	int moveCount;
	float velX;
	float velY;
	int blocks;
	int bombs;
	float scale;
	float cameraTheta;
	float threshold;
	float moveDelay;
	float minDelay;
	float particleOpacity;
	float targetOpacity;
	float rotation;
	float scaleX;
	float scaleY;
	float backgroundSize;
	float brightness;
	public float zoomLevel;
	List<OrbRecord> collectedOrbs;
	List<OrbRecord> activeOrbs;
	Map<String, Float> labelTimers;
	List<OrbRecord> flyingBalls;
	List<OrbMotion> buttons;

	/**
	 * Sets fixed sizes and starting values; the collections are created before resetDictionaries
	 * runs, so that call can already use them.
	 */
	public GameState(final int playerIndex) {
		mode = 2;
		aimPosition = new float[3];
		particleVelX = new float[500];
		orbAngles = new float[500];
		colors = new float[500];
		particleSize = new float[500];
		colWeights = new float[500];
		orbSizes = new float[500];

		// The cell grids are 35 by 35, indices 0 to 34, which is why countNeighbours only accepts
		// coordinates from 1 to 33.
		tiles = new char[35][35];
		cellX = new float[35][35];
		bestCost = new float[35][35];
		angles = new float[35][35];
		radii = new float[35][35];
		cellSpin = new float[35][35];
		biomeGrid = new float[35][35];
		cellCooldown = new float[35][35];
		cellScale = new float[35][35];
		tileCounts = new short[21];
		cellCount = 999;
		gridLength = 999;
		clearedMask = new char[35][35];
		flashMask = new char[35][35];

		spriteSlots = new OrbMotion[17];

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

		frameUvs2 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.5f,
				0.25f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.5f, 0f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 0.25f, 0.75f, 0f, -0.08f, -0.08f, 0f,
				1f, 1f, 1f, 0.25f, 0.75f, 0.25f };

		frameUvs3 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.5f,
				0.5f, 0.08f, 0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.5f, 0.25f, -0.08f,
				0.08f, 0f, 1f, 1f, 1f, 0.75f, 0.75f, 0.25f, -0.08f, -0.08f, 0f,
				1f, 1f, 1f, 0.75f, 0.75f, 0.5f };

		frameUvs4 = new float[] { 0.08f, -0.08f, 0f, 1f, 1f, 1f, 1f, 0.75f,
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

		frameUvs7 = new float[] { 0.08f, -0.08f, 0f, 0.5f, 0.15f, 1f, 1f,
				0.125f, 1f, 0.08f, 0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0.125f,
				0.875f, -0.08f, 0.08f, 0f, 0.5f, 0.5f, 1f, 1f, 0.25f, 0.875f,
				-0.08f, -0.08f, 0f, 0.5f, 0.15f, 1f, 1f, 0.25f, 1f };

		// Each row holds 36 floats, enough for one 4-vertex quad of 9 floats each, 20 rows per
		// array.
		colorUvsA = new float[20][36];
		colorUvsB = new float[20][36];
		bonusTriggered = new int[20];

		defaultSpeed = 0.3f;
		minSpeed = 0.05f;

		activeButton = null;
		focusedButton = null;
		activeHint = null;
		activeDialogButton = null;
		activeHintAlt = null;
		activeSettingButton = null;

		timestamp = 0L;
		tickCount = 0;
		new HashMap<String, Float>();

		this.playerIndex = playerIndex;
		Math.random();
		System.currentTimeMillis();

		progress = 0;
		started = false;
		stopped = false;
		phase = 0;
		fadeStep = 0.25f;
		mode = 2;
		difficulty = 1;
		screenIndex = 2;
		gameMode = 4;
		cellWidth = 2f;
		cellHeight = 1f;
		endMenu = 0;
		lastUpdate = 0L;
		comboIntensity = 1f;
		easing = 1f;
		delayTime = 100L;
		startTime = 0L;
		endTime = 0L;
		moveCount = 0;
		velX = 0f;
		velY = 0f;
		blocks = 0;
		bombs = 0;
		scale = 1f;
		cameraTheta = 0f;
		threshold = 888f;
		moveDelay = 0.1f;
		minDelay = 0.1f / 2.0f;
		particleOpacity = 1f;
		targetOpacity = 1f;
		rotation = 0f;
		scaleX = 2f;
		scaleY = 2f;
		backgroundSize = 1.125f;
		brightness = 1f;
		zoomLevel = 0f;

		collectedOrbs = new ArrayList<OrbRecord>();
		activeOrbs = new ArrayList<OrbRecord>();
		labelTimers = new HashMap<String, Float>();
		flyingBalls = new ArrayList<OrbRecord>();
		buttons = new ArrayList<OrbMotion>();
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
		stream.read(bytes);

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
		if (GameSettings.freeVersion || GameSettings.trialVersion) {
			activeDialogButton = achievementsButton2;
		}
		// A contentTop of 0.01 is not zero, so the all-zero test in updateFades cannot fire while
		// this fade is running; easing starts at 0.99.
		contentTop = 0.01f;
		easing = 0.99f;
	}

	/**
	 * Returns true when it acted. The checks run in a fixed order and at most one branch runs per
	 * call: if graphicsFadeState and accel are both 1, the first call saves and clears only
	 * graphicsFadeState, and the next call handles accel.
	 */
	public boolean updateFades() {
		// Only when easing and all six panel fade fields are exactly 0 is the end-game dialog
		// shown.
		if (easing == 0f && baseY == 0f && dialogTimer == 0f
				&& graphicsFadeState == 0f && accel == 0f && contentTop == 0f
				&& achievementsFadeState == 0f) {
			showEndGameDialog();
			return true;
		}

		// Each panel that has reached exactly 1 is saved through GameSettings, cleared to 0, and
		// easing drops to 0.1.
		if (graphicsFadeState == 1f) {
			GameSettings.instance.save(this);
			graphicsFadeState = 0f;
			easing = 0.1f;
			return true;
		}
		if (accel == 1f) {
			GameSettings.instance.save(this);
			accel = 0f;
			easing = 0.1f;
			return true;
		}
		if (contentTop == 1f) {
			GameSettings.instance.save(this);
			contentTop = 0f;
			easing = 0.1f;
			return true;
		}
		if (achievementsFadeState == 1f) {
			GameSettings.instance.save(this);
			achievementsFadeState = 0f;
			easing = 0.1f;
			return true;
		}

		// Unlike the panels above, baseY reaching 1 is cleared without a save.
		if (baseY == 1f) {
			baseY = 0f;
			easing = 0.1f;
			return true;
		}
		return false;
	}

	void updateIndicatorOne() {
		final GameSettings settings = GameSettings.instance;
		// Plays sound 1 only for player 0 with sfx set to 1; an sfxVolume of 80 gives 0.8 on both
		// channels.
		if (playerIndex == 0 && settings.sfx == 1)
			OrbWarsGLSurfaceViewStandardActivity.loader.playSound(1,
					settings.sfxVolume / 100f, settings.sfxVolume / 100f);
	}

	void updateIndicatorTwo() {
		final GameSettings settings = GameSettings.instance;
		// Same rule as updateIndicatorOne, but plays sound 2.
		if (playerIndex == 0 && settings.sfx == 1)
			OrbWarsGLSurfaceViewStandardActivity.loader.playSound(2,
					settings.sfxVolume / 100f, settings.sfxVolume / 100f);
	}

	public void logAlphas() {
		// Each field is printed under the label shown beside it, so searching the log by label
		// finds these values.
		Log.w("Buttons", "menuExtraAlpha " + fallSpeed);
		Log.w("Buttons", "menuTitleAlpha " + comboIntensity);
		Log.w("Buttons", "menuAlpha " + easing);
		Log.w("Buttons", "menu2Alpha " + baseY);
		Log.w("Buttons", "menu3Alpha " + dialogTimer);
		Log.w("Buttons", "menuSoundSettingsAlpha " + graphicsFadeState);
		Log.w("Buttons", "menuOrbSettingsAlpha " + accel);
		Log.w("Buttons", "menuTwoPlayerSettingsAlpha " + contentTop);
		Log.w("Buttons", "menuScoresSettingsAlpha " + achievementsFadeState);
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
			boolean triangle = (1000 + x1) % 2 == 0;

			count = (triangle ? wall[x1 + 1][y1 + 1] != 0
					: wall[x1 + 1][y1 - 1] != 0) ? 1 + count : count;

			count = (wall[x1][y1 + 1] != 0 ? 1 : 0) + count;
			count = (wall[x1 - 1][y1] != 0 ? 1 : 0) + count;
			count = triangle ? (wall[x1 - 1][y1 + 1] != 0 ? 1 : 0) + count
									: (wall[x1 - 1][y1 - 1] != 0 ? 1 : 0) + count;
			return (wall[x1][y1 - 1] != 0 ? 1 : 0) + count;
		}

		// Border cells and cells outside the range return 0 whatever their neighbours hold.
		return 0;
	}

}
