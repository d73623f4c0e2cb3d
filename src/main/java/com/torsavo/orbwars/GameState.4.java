/*
 * Builds and holds the menu and on-screen state of the game. buildMenu creates a Button object for
 * every menu page the first time it runs, which it detects by menuTitle still being null: the
 * title, the score lines, the game-mode rows, sound settings, the orb colour picker, the
 * online-service entries and the highscore reset. On every call it refills the two colour tables,
 * generates new OpenGL buffer names and fills the quad and point index arrays. Buttons are plain
 * field holders: each animated one gets a start x/y and a targetX/targetY, and the start is
 * normally exactly halfHeight below the target. Layout reads halfWidth, halfHeight, bottomMargin,
 * rowSpacing and layoutOffsetY, so these must be set before the first call, and the GLES20 calls
 * need a current GL context on the calling thread.
 */
package com.torsavo.orbwars;

import android.opengl.GLES20;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable state shared by the menu code. Fields are package-private and set directly; the two
 * texture handles are static, so every instance shares them.
 */
public final class GameState {
    /**
     * Handle returned by loadTexture("tiles"), assigned only while frameCount is 0; because it is
     * static, a later instance that builds on frame 0 replaces it for all instances.
     */
    static int tilesTexture;
    static int textTilesTexture;
    Button orbsIcon;
    Button rankingIcon;
    Button zeroIcon;
    Button soundLabel;
    Button orbsLabel;
    Button rankingLabel;
    Button zeroLabel;
    Button sfxToggle;
    Button titleLabel;
    Button sfxVolumeBar;
    Button scoreLabel;
    Button musicToggle;
    Button scoreValue;
    Button musicVolumeBar;
    Button highScoreLabel;
    Button soundDoneButton;
    Button highScoreValue;
    Button orbColorsTitle;
    Button messageLabel;
    Button orbColorsHint;
    Button colorsOkButton;
    Button menuTitle;
    Button colorsCancelButton;
    Button versionLabel;
    Button gameCenterToggle;
    Button attackIcon;
    Button gameCircleToggle;
    Button defendIcon;
    Button googlePlayToggle;
    Button attackLabel;
    Button servicesDoneButton;
    Button defendLabel;
    Button resetHighscoresButton;
    Button classicButton;
    Button resetDoneButton;
    Button onwardButton;
    /**
     * Set to 0 on the first build only; later rebuilds leave it alone.
     */
    long menuStartTime;
    Button suddenLabel;
    Button deathLabel;
    Button twoPlayerButton;
    Button startNewGameButton;
    Button startNewGameInfo;
    int menuPage;
    Button continueLastButton;
    Button continueLastInfo;
    Button continueBestButton;
    int menuSelection;
    boolean paused;
    Button continueBestInfo;
    Button gameCenterButton;
    Button gameCenterInfo;
    Button gameCircleButton;
    Button gameCircleInfo;
    Button googlePlayButton;
    /**
     * Buffer name from glGenBuffers. buildMenu generates fresh names and overwrites this field and
     * the five other buffer fields on every call, not only the first.
     */
    int quadVertexBuffer;
    Button googlePlayInfo;
    int arrayBuffer1;
    Button groupPlayButton;
    /**
     * Allocated empty on the first build only and kept across later rebuilds; before the first
     * build it is null.
     */
    List<Object> pendingEvents;
    int arrayBuffer2;
    Button groupPlayInfo;
    int arrayBuffer3;
    Button endurance3Button;
    int arrayBuffer4;
    Button endurance3Info;
    int quadIndexBuffer;
    Button endurance5Button;
    int pointIndexBuffer;
    Button endurance5Info;
    Button quick3Button;
    Button quick3Info;
    Button quick5Button;
    Button quick5Info;
    Button playButton;
    Button topScoresLabel;
    Button soundIcon;
    /**
     * Must already be allocated with at least one element before buildMenu runs, because the first
     * build writes -999 into index 0.
     */
    float[] lastTouch;
    char[][] textGrid;
    int gameMode;
    /**
     * Indexed 1 to 15 by buildMenu; slot 0 is never filled there, so it keeps whatever the array
     * was created with.
     */
    Button[] colorSwatches;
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
    /**
     * Two tables of at least 16 rows each, rebuilt on every buildMenu call; the colour swatches
     * read red, green and blue from entries 3, 4 and 5 of the colorUvsB rows.
     */
    float[][] colorUvsA;
    float[][] colorUvsB;
    /**
     * Entries 1 to 15 are compared with swatch numbers, and a swatch whose number appears anywhere
     * among them is drawn at double size; entry 0 is never examined.
     */
    int[] selectedColors;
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
    Button primaryFocus;
    Button secondaryFocus;
    /**
     * While this is 0, buildMenu loads both tile textures; any other value skips loading.
     */
    int frameCount;
    long lastFrameTime;
    float fadeAlpha;
    /**
     * Copied into the scoreValue label once, when the menu is first built; later changes do not
     * reach that label through this method.
     */
    long score;
    long highScore;
    /**
     * Half the visible extent in layout units; halfHeight is also the distance every animated menu
     * button normally starts below its target.
     */
    float halfWidth;
    float halfHeight;
    /**
     * Extra lift added to everything anchored at the bottom edge: the score and highscore lines
     * and the bottom icon bar.
     */
    float bottomMargin;

    // Creates the menu labels on the first call; GL buffers and colour tables are rebuilt every time
    void buildMenu(boolean fullRebuild) {
        // free reshapes the layout throughout: the title and score blocks move inward by 0.1, the
        // bottom bar spreads wider and layoutOffsetY becomes -0.2.
        boolean free = GameSettings.freeVersion;
        // menuTitle is assigned further down during the same first pass, so a non-null value means
        // the Buttons already exist and only the tables and GL buffers are rebuilt; the flag is
        // read once here, so both creation blocks act on the same answer.
        boolean newGame = (this.menuTitle == null);
        // Settings supply the initial text of the sound toggles, the volume bars and the service
        // toggles.
        GameSettings s = GameSettings.getInstance();
        FeatureFlags.getInstance();
        if (newGame) {
            this.lastTouch[0] = -999.0F; // offscreen by default
            // Created once, so its items survive later rebuilds.
            this.pendingEvents = new ArrayList<>();
        }
        if (newGame) {
            this.menuStartTime = 0L;
            Button title = new Button();
            this.titleLabel = title;
            title.label = "ORB WARS";
            title.alignment = -1;
            title.size = 0.0415F;
            // The title sits in from the corner by twice its size. Example with halfWidth 1.5 and
            // halfHeight 1: x = 1.5 - 0.083 = 1.417 and y = 1 - 0.083 = 0.917, each 0.1 less in
            // the free version.
            title.x = this.halfWidth - 0.0415F * 2.0F - (free ? 0.1F : 0.0F);
            title.y = this.halfHeight - 0.0415F * 2.0F - (free ? 0.1F : 0.0F);

            Button scoreCaption = new Button();
            this.scoreLabel = scoreCaption;
            scoreCaption.label = "SCORE";
            // The free version moves the score block to halfWidth - 0.1 with alignment -1, on the
            // title's side; otherwise it sits at x 0 with alignment 1.
            scoreCaption.alignment = free ? -1 : 1;
            scoreCaption.size = 0.025F;
            scoreCaption.x = free ? this.halfWidth - 0.1F : 0.0F;
            Button scoreNumber = new Button();
            this.scoreValue = scoreNumber;
            // numeric marks value labels built from a long; the text is the score at the moment of
            // the first build.
            scoreNumber.numeric = true;
            scoreNumber.label = Long.toString(this.score);
            scoreNumber.alignment = free ? -1 : 1;
            scoreNumber.size = 0.05F;
            scoreNumber.x = free ? this.halfWidth - 0.1F : 0.0F;
            // Number and caption share one anchor at -halfHeight + 0.05 + bottomMargin, and the
            // caption goes size * 2.5 higher. Example with halfHeight 1, bottomMargin 0 and not
            // free: number at -0.95, caption at -0.95 + 0.0625 = -0.8875.
            scoreNumber.y = -this.halfHeight + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            scoreCaption.y = -this.halfHeight + scoreCaption.size * 2.5F + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);

            Button highScoreCaption = new Button();
            this.highScoreLabel = highScoreCaption;
            highScoreCaption.label = "HIGHSCORE";
            highScoreCaption.alignment = 1;
            highScoreCaption.size = 0.025F;
            // The highscore block mirrors the score block at -halfWidth and is pulled 0.1 inward
            // in the free version, using the same bottom anchor.
            highScoreCaption.x = -this.halfWidth + (free ? 0.1F : 0.0F);
            Button highScoreNumber = new Button();
            this.highScoreValue = highScoreNumber;
            highScoreNumber.numeric = true;
            // As with the score value, the text is taken once from highScore when the Button is
            // created.
            highScoreNumber.label = Long.toString(this.highScore);
            highScoreNumber.alignment = 1;
            highScoreNumber.size = 0.05F;
            highScoreNumber.x = -this.halfWidth + (free ? 0.1F : 0.0F);
            highScoreNumber.y = -this.halfHeight + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            highScoreCaption.y = -this.halfHeight + highScoreCaption.size * 2.5F + 0.05F + this.bottomMargin + (free ? 0.1F : 0.0F);
            // Called during the first build only, after the score and highscore Buttons exist.
            showMessage("WELCOME", "ORB WARS VERSION 3", "");
        }

        if (this.frameCount == 0) {
            // Textures load only on frame 0; the handles are static, so a rebuild on a later frame
            // keeps the ones from that first load.
            tilesTexture = this.loadTexture("tiles");
            textTilesTexture = this.loadTexture("text_tiles");
        }

        // Each row is first overwritten with a copy of a source row (length argument 36 * 4 = 144)
        // and then given its own four values; the copy must come first, or it would overwrite the
        // per-row values.
        this.copyFloats(this.colorUvsA[0], this.frameUvs0, 36 * 4);
        // Rows 0 to 15 are filled with no gaps, so both tables need at least 16 rows or these
        // calls fail with an index out of range.
        this.setQuadrantValues(this.colorUvsA[0], 0.7f, 0.7f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsA[1], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[1], 0.3f, 0.8f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[2], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[2], 0.5f, 0.5f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[3], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[3], 0.9f, 0.2f, 0.2f, 1.0f);
        this.copyFloats(this.colorUvsA[4], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[4], 1.0f, 1.0f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[5], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[5], 1.0f, 0.3f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[6], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[6], 0.6f, 1.0f, 0.75f, 1.0f);
        this.copyFloats(this.colorUvsA[7], this.frameUvs0, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[7], 0.9f, 0.6f, 0.3f, 1.0f);
        // From row 8 on, colorUvsA copies frameUvs1 instead of frameUvs0; the four values given to
        // rows 8 to 15 match those of the same rows in colorUvsB.
        this.copyFloats(this.colorUvsA[8], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[8], 0.54509807f, 0.27058825f, 0.07450981f, 1.0f);
        this.copyFloats(this.colorUvsA[9], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[9], 1.0f, 0.3f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsA[10], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[10], 0.3f, 1.0f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsA[11], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[11], 0.4f, 0.6f, 0.8f, 1.0f);
        this.copyFloats(this.colorUvsA[12], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[12], 0.6f, 0.1f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsA[13], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[13], 0.1f, 0.6f, 0.1f, 1.0f);
        this.copyFloats(this.colorUvsA[14], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[14], 0.6f, 0.0f, 0.0f, 1.0f);
        this.copyFloats(this.colorUvsA[15], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsA[15], 0.2f, 0.2f, 0.8f, 1.0f);
        // colorUvsB uses frameUvs1 for all 16 rows and repeats the four values of colorUvsA row
        // for row, except row 7, whose first value is 1.0 instead of 0.9.
        this.copyFloats(this.colorUvsB[0], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[0], 0.7f, 0.7f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsB[1], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[1], 0.3f, 0.8f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[2], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[2], 0.5f, 0.5f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[3], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[3], 0.9f, 0.2f, 0.2f, 1.0f);
        this.copyFloats(this.colorUvsB[4], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[4], 1.0f, 1.0f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[5], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[5], 1.0f, 0.3f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[6], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[6], 0.6f, 1.0f, 0.75f, 1.0f);
        this.copyFloats(this.colorUvsB[7], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[7], 1.0f, 0.6f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[8], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[8], 0.54509807f, 0.27058825f, 0.07450981f, 1.0f);
        this.copyFloats(this.colorUvsB[9], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[9], 1.0f, 0.3f, 0.7f, 1.0f);
        this.copyFloats(this.colorUvsB[10], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[10], 0.3f, 1.0f, 1.0f, 1.0f);
        this.copyFloats(this.colorUvsB[11], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[11], 0.4f, 0.6f, 0.8f, 1.0f);
        this.copyFloats(this.colorUvsB[12], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[12], 0.6f, 0.1f, 0.3f, 1.0f);
        this.copyFloats(this.colorUvsB[13], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[13], 0.1f, 0.6f, 0.1f, 1.0f);
        this.copyFloats(this.colorUvsB[14], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[14], 0.6f, 0.0f, 0.0f, 1.0f);
        this.copyFloats(this.colorUvsB[15], this.frameUvs1, 36 * 4);
        this.setQuadrantValues(this.colorUvsB[15], 0.2f, 0.2f, 0.8f, 1.0f);

        // A one-slot array reused for every glGenBuffers call; each call writes one new name into
        // ids[0].
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        // The assignment inside the call stores the new name in the field, and the bind makes that
        // name current on GL_ARRAY_BUFFER right away.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.quadVertexBuffer = ids[0]);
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
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.pointIndexBuffer = ids[0]);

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
        // leaving arrayBuffer4 bound to GL_ARRAY_BUFFER when the method returns.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.arrayBuffer1 = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.arrayBuffer2 = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.arrayBuffer3 = ids[0]);
        ids[0] = 0;
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.arrayBuffer4 = ids[0]);

        // Second creation block, for all menu pages; it depends on the same newGame flag, so it
        // runs in the same first call as the score Buttons.
        if (newGame) {
            Button bigTitle = new Button();
            this.menuTitle = bigTitle;
            bigTitle.label = "ORB WARS";
            bigTitle.x = 0.0F;
            // The big title starts above the screen at twice halfHeight rather than below it.
            // Example with halfHeight 1: start y 2.0, target (1 + 1) * 0.5 - 0.12 = 0.88, or 0.82
            // in the free version, where the size term is multiplied by 1.5.
            bigTitle.y = this.halfHeight * 2.0F;
            bigTitle.size = 0.12F;
            bigTitle.animated = true;
            bigTitle.targetX = 0.0F;
            bigTitle.targetY = (this.halfHeight + 1.0F) * 0.5F - 0.12F * (free ? 1.5F : 1.0F);
            // Every menu Button is created with easing 1 and pressed cleared, so all of them begin
            // in the same unpressed state.
            bigTitle.easing = 1;
            bigTitle.pressed = false;

            Button version = new Button();
            this.versionLabel = version;
            version.label = "VERSION 3   ";
            version.alignment = 1;
            version.x = -1.0F;
            // The version line follows the title one title size lower. With halfHeight 1 it starts
            // at 1.88 and ends at 1.0 - 0.24 = 0.76, which is two title sizes below the title's
            // paid-version centre line.
            version.y = this.halfHeight * 2.0F - bigTitle.size;
            version.size = 0.03F;
            version.animated = true;
            version.targetX = -1.0F;
            version.targetY = (this.halfHeight + 1.0F) * 0.5F - bigTitle.size - bigTitle.size;
            version.easing = 1;
            version.pressed = false;

            // The attack and defend elements exist only outside the free version; in the free
            // version these four fields stay null.
            if (!free) {
                Button attackLetter = new Button();
                this.attackIcon = attackLetter;
                attackLetter.label = "A";
                attackLetter.alignment = 0;
                attackLetter.x = 0.475F;
                // Starts halfHeight * 4 / 3 below its target of 0.5, a longer travel than the
                // halfHeight used by most Buttons; with halfHeight 1 it starts at -0.833.
                attackLetter.y = 0.5F - this.halfHeight - this.halfHeight / 3.0F;
                attackLetter.size = 0.3F;
                attackLetter.animated = true;
                attackLetter.targetX = 0.475F;
                attackLetter.targetY = 0.5F;
                attackLetter.easing = 1;
                attackLetter.pressed = false;

                Button attackText = new Button();
                this.attackLabel = attackText;
                attackText.label = "ATTACK";
                attackText.alignment = 0;
                attackText.x = 0.5F;
                // The captions sit layoutOffsetY below the big letters and also start halfHeight *
                // 4 / 3 below their target.
                attackText.y = 0.5F - this.layoutOffsetY - this.halfHeight - this.halfHeight / 3.0F;
                attackText.size = 0.05F;
                attackText.animated = true;
                attackText.targetX = 0.5F;
                attackText.targetY = 0.5F - this.layoutOffsetY;
                attackText.easing = 1;
                attackText.pressed = false;

                Button defendLetter = new Button();
                this.defendIcon = defendLetter;
                defendLetter.label = "D";
                defendLetter.alignment = 0;
                // The defend letter mirrors the attack letter at -0.525 against 0.475; the
                // captions use exactly ±0.5, so both letters sit 0.025 lower in x than their
                // captions.
                defendLetter.x = -0.525F;
                defendLetter.y = 0.5F - this.halfHeight - this.halfHeight / 3.0F;
                defendLetter.size = 0.3F;
                defendLetter.animated = true;
                defendLetter.targetX = -0.525F;
                defendLetter.targetY = 0.5F;
                defendLetter.easing = 1;
                defendLetter.pressed = false;

                Button defendText = new Button();
                this.defendLabel = defendText;
                defendText.label = "DEFEND";
                defendText.alignment = 0;
                defendText.x = -0.5F;
                defendText.y = 0.5F - this.layoutOffsetY - this.halfHeight - this.halfHeight / 3.0F;
                defendText.size = 0.05F;
                defendText.animated = true;
                defendText.targetX = -0.5F;
                defendText.targetY = 0.5F - this.layoutOffsetY;
                defendText.easing = 1;
                defendText.pressed = false;
            } else {
                // Only the free branch sets layoutOffsetY. With -0.2, every row computed as 0.5 -
                // layoutOffsetY - ... moves up by 0.2.
                this.layoutOffsetY = -0.2F;
            }

            // preview selects a four-column mode row with a 2 PLAYER entry (x 0.75, 0.25, -0.25,
            // -0.75, spaced 0.5); otherwise there are three columns at 0.66, 0 and -0.66.
            boolean preview = FeatureFlags.isPreview();

            Button classic = new Button();
            this.classicButton = classic;
            classic.label = "CLASSIC";
            classic.alignment = 0;
            float classicX = preview ? 0.75F : 0.66F;
            classic.x = classicX;
            // Mode row y: with layoutOffsetY 0 and rowSpacing 0.1 the target is 0.5 - 0.5 = 0.0;
            // in the free version, where layoutOffsetY is -0.2, it is 0.2.
            classic.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.halfHeight;
            classic.size = 0.0325F;
            classic.animated = true;
            classic.targetX = classicX;
            classic.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
            classic.easing = 1;
            classic.pressed = false;

            Button onward = new Button();
            this.onwardButton = onward;
            onward.label = "ONWARD";
            onward.alignment = 0;
            float onwardX = preview ? 0.25F : 0.0F;
            onward.x = onwardX;
            onward.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.halfHeight;
            onward.size = 0.03025F;
            onward.animated = true;
            onward.targetX = onwardX;
            onward.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
            onward.easing = 1;
            onward.pressed = false;

            // "SUDDEN" over "DEATH" form one two-line button
            Button sudden = new Button();
            this.suddenLabel = sudden;
            sudden.label = "SUDDEN";
            sudden.alignment = 0;
            float suddenX = preview ? -0.25F : -0.66F;
            sudden.x = suddenX;
            sudden.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F + sudden.size / 2.0F - this.halfHeight;
            sudden.size = 0.03025F;
            sudden.animated = true;
            sudden.targetX = suddenX;
            // The two words are split around the row line by 0.875 of their size, about +0.0265
            // for SUDDEN and -0.0265 for DEATH, so the pair is centred on the same row as CLASSIC
            // and ONWARD.
            sudden.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F + 0.03025F * 0.875F;
            sudden.easing = 1;
            sudden.pressed = false;

            Button death = new Button();
            this.deathLabel = death;
            death.label = "DEATH";
            death.alignment = 0;
            float deathX = preview ? -0.25F : -0.66F;
            death.x = deathX;
            // By this line sudden.size holds 0.03025, so DEATH starts half that size below the
            // row, minus halfHeight.
            death.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - sudden.size / 2.0F - this.halfHeight;
            death.size = 0.03025F;
            death.animated = true;
            death.targetX = deathX;
            death.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - sudden.size * 0.875F;
            death.easing = 1;
            death.pressed = false;

            // Created only in preview; otherwise twoPlayerButton stays null after the first build.
            if (preview) {
                Button twoPlayer = new Button();
                this.twoPlayerButton = twoPlayer;
                twoPlayer.label = "2 PLAYER";
                twoPlayer.alignment = 0;
                twoPlayer.x = -0.75F;
                twoPlayer.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - this.halfHeight;
                twoPlayer.size = 0.03025F;
                twoPlayer.animated = true;
                twoPlayer.targetX = -0.75F;
                twoPlayer.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F;
                twoPlayer.easing = 1;
                twoPlayer.pressed = false;
            }

            Button startNew = new Button();
            this.startNewGameButton = startNew;
            startNew.label = "START NEW GAME";
            startNew.alignment = 0;
            startNew.x = 0.0F;
            // serviceY tracks the next free slot for the online-service entries further down; it
            // starts at 0.4, the same height as START NEW GAME.
            float serviceY = 0.4F;
            startNew.y = 0.4F - this.halfHeight;
            startNew.size = 0.05F;
            startNew.animated = true;
            startNew.targetX = 0.0F;
            startNew.targetY = 0.4F;
            startNew.easing = 1;
            startNew.pressed = false;

            Button startNewInfo = new Button();
            this.startNewGameInfo = startNewInfo;
            startNewInfo.label = "LEVEL 0 SCORE 0";
            startNewInfo.alignment = 0;
            startNewInfo.x = 0.0F;
            // Info lines sit 0.075 under their button: 0.4 to 0.325, 0 to -0.075 and -0.4 to
            // -0.475; the three buttons are 0.4 apart.
            startNewInfo.y = 0.32500002F - this.halfHeight;
            startNewInfo.size = 0.035F;
            startNewInfo.animated = true;
            startNewInfo.targetX = 0.0F;
            startNewInfo.targetY = 0.32500002F;
            startNewInfo.easing = 1;
            startNewInfo.pressed = false;

            Button continueLast = new Button();
            this.continueLastButton = continueLast;
            continueLast.label = "CONTINUE LAST GAME";
            continueLast.alignment = 0;
            continueLast.x = 0.0F;
            continueLast.y = 0.0F - this.halfHeight;
            continueLast.size = 0.05F;
            continueLast.animated = true;
            continueLast.targetX = 0.0F;
            continueLast.targetY = 0.0F;
            continueLast.easing = 1;
            continueLast.pressed = false;

            Button continueLastText = new Button();
            this.continueLastInfo = continueLastText;
            continueLastText.label = "LEVEL 0 SCORE 0";
            continueLastText.alignment = 0;
            continueLastText.x = 0.0F;
            continueLastText.y = -0.07499999F - this.halfHeight;
            continueLastText.size = 0.035F;
            continueLastText.animated = true;
            continueLastText.targetX = 0.0F;
            continueLastText.targetY = -0.07499999F;
            continueLastText.easing = 1;
            continueLastText.pressed = false;

            Button continueBest = new Button();
            this.continueBestButton = continueBest;
            continueBest.label = "CONTINUE BEST GAME";
            continueBest.alignment = 0;
            continueBest.x = 0.0F;
            continueBest.y = -0.40000004F - this.halfHeight;
            continueBest.size = 0.05F;
            continueBest.animated = true;
            continueBest.targetX = 0.0F;
            continueBest.targetY = -0.40000004F;
            continueBest.easing = 1;
            continueBest.pressed = false;

            Button continueBestText = new Button();
            this.continueBestInfo = continueBestText;
            continueBestText.label = "LEVEL 0 SCORE 0";
            continueBestText.alignment = 0;
            continueBestText.x = 0.0F;
            continueBestText.y = -0.47500002F - this.halfHeight;
            continueBestText.size = 0.035F;
            continueBestText.animated = true;
            continueBestText.targetX = 0.0F;
            continueBestText.targetY = -0.47500002F;
            continueBestText.easing = 1;
            continueBestText.pressed = false;

            // All eight service fields are nulled first, so afterwards a null field always means
            // that entry was not created for the current flags.
            this.gameCenterButton = null;
            this.gameCenterInfo = null;
            this.gameCircleButton = null;
            this.gameCircleInfo = null;
            this.googlePlayButton = null;
            this.googlePlayInfo = null;
            this.groupPlayButton = null;
            this.groupPlayInfo = null;

            // Each service entry needs preview plus its own flag. Example with all four on: y 0.4,
            // 0.0, -0.4 and -0.8; with only the last two on, they take 0.4 and 0.0.
            if (FeatureFlags.isPreview() && FeatureFlags.isDebugMode()) {
                Button gameCenter = new Button();
                this.gameCenterButton = gameCenter;
                gameCenter.label = "GAME CENTER";
                gameCenter.alignment = 0;
                gameCenter.x = 0.0F;
                gameCenter.y = 0.4F - this.halfHeight;
                gameCenter.size = 0.05F;
                gameCenter.animated = true;
                gameCenter.targetX = 0.0F;
                gameCenter.targetY = 0.4F;
                gameCenter.easing = 1;
                gameCenter.pressed = false;
                (this.gameCenterInfo = new Button()).label = "Compete with others on Apple's Game Center".toUpperCase();
                Button gameCenterText = this.gameCenterInfo;
                gameCenterText.alignment = 0;
                gameCenterText.x = 0.0F;
                gameCenterText.y = 0.325F - this.halfHeight;
                gameCenterText.size = 0.0175F;
                gameCenterText.animated = true;
                gameCenterText.targetX = 0.0F;
                gameCenterText.targetY = 0.325F;
                gameCenterText.easing = 1;
                gameCenterText.pressed = false;
                // The first entry has fixed positions (0.4 and 0.325), so the next slot is set
                // directly to 0 rather than reached by subtracting 0.4.
                serviceY = 0.0F;
            }

            if (FeatureFlags.isPreview() && FeatureFlags.isLegacyMode()) {
                Button gameCircle = new Button();
                this.gameCircleButton = gameCircle;
                gameCircle.label = "GAME CIRCLE";
                gameCircle.alignment = 0;
                gameCircle.x = 0.0F;
                gameCircle.y = serviceY - this.halfHeight;
                gameCircle.size = 0.05F;
                gameCircle.animated = true;
                gameCircle.targetX = 0.0F;
                gameCircle.targetY = serviceY;
                gameCircle.easing = 1;
                gameCircle.pressed = false;
                (this.gameCircleInfo = new Button()).label = "Compete with others on Amazon GameCircle".toUpperCase();
                Button gameCircleText = this.gameCircleInfo;
                gameCircleText.alignment = 0;
                gameCircleText.x = 0.0F;
                // The info line goes 0.075 below whatever slot the button received.
                float infoY = serviceY - 0.075F;
                gameCircleText.y = infoY - this.halfHeight;
                gameCircleText.size = 0.0175F;
                gameCircleText.animated = true;
                gameCircleText.targetX = 0.0F;
                gameCircleText.targetY = infoY;
                gameCircleText.easing = 1;
                gameCircleText.pressed = false;
                // Moves the next slot 0.4 lower.
                serviceY -= 0.4F;
            }

            if (FeatureFlags.isPreview() && FeatureFlags.isGamesEnabled()) {
                Button googlePlay = new Button();
                this.googlePlayButton = googlePlay;
                googlePlay.label = "GOOGLE PLAY";
                googlePlay.alignment = 0;
                googlePlay.x = 0.0F;
                googlePlay.y = serviceY - this.halfHeight;
                googlePlay.size = 0.05F;
                googlePlay.animated = true;
                googlePlay.targetX = 0.0F;
                googlePlay.targetY = serviceY;
                googlePlay.easing = 1;
                googlePlay.pressed = false;
                (this.googlePlayInfo = new Button()).label = "Compete with others on Google Play".toUpperCase();
                Button googlePlayText = this.googlePlayInfo;
                googlePlayText.alignment = 0;
                googlePlayText.x = 0.0F;
                float infoY = serviceY - 0.075F;
                googlePlayText.y = infoY - this.halfHeight;
                googlePlayText.size = 0.0175F;
                googlePlayText.animated = true;
                googlePlayText.targetX = 0.0F;
                googlePlayText.targetY = infoY;
                googlePlayText.easing = 1;
                googlePlayText.pressed = false;
                serviceY -= 0.4F;
            }

            // This is the last service entry, so serviceY is not advanced after it.
            if (FeatureFlags.isPreview() && FeatureFlags.isTestMode()) {
                Button groupPlay = new Button();
                this.groupPlayButton = groupPlay;
                groupPlay.label = "SAMSUNG GROUP PLAY";
                groupPlay.alignment = 0;
                groupPlay.x = 0.0F;
                groupPlay.y = serviceY - this.halfHeight;
                groupPlay.size = 0.05F;
                groupPlay.animated = true;
                groupPlay.targetX = 0.0F;
                groupPlay.targetY = serviceY;
                groupPlay.easing = 1;
                groupPlay.pressed = false;
                (this.groupPlayInfo = new Button()).label = "Compete with others on Samsung Group Play".toUpperCase();
                Button groupPlayText = this.groupPlayInfo;
                groupPlayText.alignment = 0;
                groupPlayText.x = 0.0F;
                float infoY = serviceY - 0.075F;
                groupPlayText.y = infoY - this.halfHeight;
                groupPlayText.size = 0.0175F;
                groupPlayText.animated = true;
                groupPlayText.targetX = 0.0F;
                groupPlayText.targetY = infoY;
                groupPlayText.easing = 1;
                groupPlayText.pressed = false;
            }

            // Four mode rows at 0.6, 0.2, -0.2 and -0.6, each with a description 0.075 below it,
            // the same spacing as the continue entries.
            Button endurance3 = new Button();
            this.endurance3Button = endurance3;
            endurance3.label = "ENDURANCE 3";
            endurance3.alignment = 0;
            endurance3.x = 0.0F;
            endurance3.y = 0.6F - this.halfHeight;
            endurance3.size = 0.05F;
            endurance3.animated = true;
            endurance3.targetX = 0.0F;
            endurance3.targetY = 0.6F;
            endurance3.easing = 1;
            endurance3.pressed = false;
            (this.endurance3Info = new Button()).label = "Most points with 3 sets of balls".toUpperCase();
            Button endurance3Text = this.endurance3Info;
            endurance3Text.alignment = 0;
            endurance3Text.x = 0.0F;
            endurance3Text.y = 0.52500004F - this.halfHeight;
            endurance3Text.size = 0.0275F;
            endurance3Text.animated = true;
            endurance3Text.targetX = 0.0F;
            endurance3Text.targetY = 0.52500004F;
            endurance3Text.easing = 1;
            endurance3Text.pressed = false;

            Button endurance5 = new Button();
            this.endurance5Button = endurance5;
            endurance5.label = "ENDURANCE 5";
            endurance5.alignment = 0;
            endurance5.x = 0.0F;
            endurance5.y = 0.20000002F - this.halfHeight;
            endurance5.size = 0.05F;
            endurance5.animated = true;
            endurance5.targetX = 0.0F;
            endurance5.targetY = 0.20000002F;
            endurance5.easing = 1;
            endurance5.pressed = false;
            (this.endurance5Info = new Button()).label = "Most points with 5 sets of balls".toUpperCase();
            Button endurance5Text = this.endurance5Info;
            endurance5Text.alignment = 0;
            endurance5Text.x = 0.0F;
            endurance5Text.y = 0.12500001F - this.halfHeight;
            endurance5Text.size = 0.0275F;
            endurance5Text.animated = true;
            endurance5Text.targetX = 0.0F;
            endurance5Text.targetY = 0.12500001F;
            endurance5Text.easing = 1;
            endurance5Text.pressed = false;

            Button quick3 = new Button();
            this.quick3Button = quick3;
            quick3.label = "QUICK 3";
            quick3.alignment = 0;
            quick3.x = 0.0F;
            quick3.y = -0.19999999F - this.halfHeight;
            quick3.size = 0.05F;
            quick3.animated = true;
            quick3.targetX = 0.0F;
            quick3.targetY = -0.19999999F;
            quick3.easing = 1;
            quick3.pressed = false;
            (this.quick3Info = new Button()).label = "Most points in 3 minutes".toUpperCase();
            Button quick3Text = this.quick3Info;
            quick3Text.alignment = 0;
            quick3Text.x = 0.0F;
            quick3Text.y = -0.27499998F - this.halfHeight;
            quick3Text.size = 0.0275F;
            quick3Text.animated = true;
            quick3Text.targetX = 0.0F;
            quick3Text.targetY = -0.27499998F;
            quick3Text.easing = 1;
            quick3Text.pressed = false;

            Button quick5 = new Button();
            this.quick5Button = quick5;
            quick5.label = "QUICK 5";
            quick5.alignment = 0;
            quick5.x = 0.0F;
            quick5.y = -0.6F - this.halfHeight;
            quick5.size = 0.05F;
            quick5.animated = true;
            quick5.targetX = 0.0F;
            quick5.targetY = -0.6F;
            quick5.easing = 1;
            quick5.pressed = false;
            (this.quick5Info = new Button()).label = "Most points in 5 minutes".toUpperCase();
            Button quick5Text = this.quick5Info;
            quick5Text.alignment = 0;
            quick5Text.x = 0.0F;
            quick5Text.y = -0.675F - this.halfHeight;
            quick5Text.size = 0.0275F;
            quick5Text.animated = true;
            quick5Text.targetX = 0.0F;
            quick5Text.targetY = -0.675F;
            quick5Text.easing = 1;
            quick5Text.pressed = false;

            Button play = new Button();
            this.playButton = play;
            play.label = "PLAY";
            play.alignment = 0;
            play.x = 0.0F;
            // PLAY sits 0.375 below the mode row at size 0.15; with layoutOffsetY 0 and rowSpacing
            // 0.1 its target is -0.375.
            play.y = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - 0.375F - this.halfHeight;
            play.size = 0.15F;
            play.animated = true;
            play.targetX = 0.0F;
            play.targetY = 0.5F - this.layoutOffsetY - this.rowSpacing * 5.0F - 0.375F;
            play.easing = 1;
            play.pressed = false;

            Button topScores = new Button();
            this.topScoresLabel = topScores;
            topScores.label = "TOP SCORES";
            topScores.alignment = 0;
            topScores.x = 0.0F;
            float topScoresY = 0.5F - this.layoutOffsetY - this.rowSpacing * 12.0F - 0.375F;
            // The start y applies its own clamp based on PLAY's start y, so it is worked out
            // separately from the target below and is not always the target minus halfHeight.
            topScores.y = Math.max(topScoresY - this.halfHeight, (this.playButton.y - this.halfHeight) / 2.0F);
            topScores.size = 0.035F;
            topScores.animated = true;
            topScores.targetX = 0.0F;
            // The label goes 12 row steps down, but never lower than halfway between the PLAY
            // target and the bottom edge. Example with halfHeight 1, rowSpacing 0.1 and
            // layoutOffsetY 0: the candidate is 0.5 - 1.2 - 0.375 = -1.075, the halfway point is
            // (-0.375 - 1) / 2 = -0.6875, so the target is -0.6875.
            topScores.targetY = Math.max(0.5F - this.layoutOffsetY - this.rowSpacing * 12.0F - 0.375F, (this.playButton.targetY - this.halfHeight) / 2.0F);
            topScores.easing = 1;
            topScores.pressed = false;

            // bottom bar: icon glyph above a small caption
            Button soundGlyph = new Button();
            this.soundIcon = soundGlyph;
            soundGlyph.label = "l";
            soundGlyph.alignment = 0;
            // Bottom bar columns are at ±0.75 and ±0.25 normally, spread to ±1.2 and ±0.4 in the
            // free version; each glyph shares its x with the caption below it.
            float soundX = free ? 1.2F : 0.75F;
            soundGlyph.x = soundX;
            // All bar elements start at -2 * halfHeight + 0.05 + bottomMargin. Glyph targets are
            // -halfHeight + 0.17 + bottomMargin, and caption targets are 0.075 lower at
            // -halfHeight + 0.095 + bottomMargin.
            soundGlyph.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            soundGlyph.size = 0.05F;
            soundGlyph.animated = true;
            soundGlyph.targetX = soundX;
            soundGlyph.targetY = -this.halfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            soundGlyph.easing = 1;
            soundGlyph.pressed = false;

            Button soundCaption = new Button();
            this.soundLabel = soundCaption;
            soundCaption.label = "SOUND";
            soundCaption.alignment = 0;
            float soundCaptionX = free ? 1.2F : 0.75F;
            soundCaption.x = soundCaptionX;
            soundCaption.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            soundCaption.size = 0.025F;
            soundCaption.animated = true;
            soundCaption.targetX = soundCaptionX;
            soundCaption.targetY = -this.halfHeight + 0.025F + 0.07F + this.bottomMargin;
            soundCaption.easing = 1;
            soundCaption.pressed = false;

            Button orbsGlyph = new Button();
            this.orbsIcon = orbsGlyph;
            orbsGlyph.label = "m";
            orbsGlyph.alignment = 0;
            float orbsX = free ? 0.4F : 0.25F;
            orbsGlyph.x = orbsX;
            orbsGlyph.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            orbsGlyph.size = 0.05F;
            orbsGlyph.animated = true;
            orbsGlyph.targetX = orbsX;
            orbsGlyph.targetY = -this.halfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            orbsGlyph.easing = 1;
            orbsGlyph.pressed = false;

            Button orbsCaption = new Button();
            this.orbsLabel = orbsCaption;
            orbsCaption.label = "ORBS";
            orbsCaption.alignment = 0;
            float orbsCaptionX = free ? 0.4F : 0.25F;
            orbsCaption.x = orbsCaptionX;
            orbsCaption.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            orbsCaption.size = 0.025F;
            orbsCaption.animated = true;
            orbsCaption.targetX = orbsCaptionX;
            orbsCaption.targetY = -this.halfHeight + 0.025F + 0.07F + this.bottomMargin;
            orbsCaption.easing = 1;
            orbsCaption.pressed = false;

            Button rankingGlyph = new Button();
            this.rankingIcon = rankingGlyph;
            rankingGlyph.label = "o";
            rankingGlyph.alignment = 0;
            float rankingX = free ? -0.4F : -0.25F;
            rankingGlyph.x = rankingX;
            rankingGlyph.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            // This glyph is slightly larger than the other bar glyphs, 0.055 against 0.05.
            rankingGlyph.size = 0.055000003F;
            rankingGlyph.animated = true;
            rankingGlyph.targetX = rankingX;
            rankingGlyph.targetY = -this.halfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            rankingGlyph.easing = 1;
            rankingGlyph.pressed = false;

            Button rankingCaption = new Button();
            this.rankingLabel = rankingCaption;
            // In preview the caption under this glyph reads 2 PLAYER instead of RANKING; the glyph
            // itself does not change.
            rankingCaption.label = preview ? "2 PLAYER" : "RANKING";
            rankingCaption.alignment = 0;
            float rankingCaptionX = free ? -0.4F : -0.25F;
            rankingCaption.x = rankingCaptionX;
            rankingCaption.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            rankingCaption.size = 0.025F;
            rankingCaption.animated = true;
            rankingCaption.targetX = rankingCaptionX;
            rankingCaption.targetY = -this.halfHeight + 0.025F + 0.07F + this.bottomMargin;
            rankingCaption.easing = 1;
            rankingCaption.pressed = false;

            Button zeroGlyph = new Button();
            this.zeroIcon = zeroGlyph;
            zeroGlyph.label = "0";
            zeroGlyph.alignment = 0;
            float zeroX = free ? -1.2F : -0.75F;
            zeroGlyph.x = zeroX;
            zeroGlyph.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            zeroGlyph.size = 0.05F;
            zeroGlyph.animated = true;
            zeroGlyph.targetX = zeroX;
            zeroGlyph.targetY = -this.halfHeight + 0.025F + 0.07F + 0.075F + this.bottomMargin;
            zeroGlyph.easing = 1;
            zeroGlyph.pressed = false;

            Button zeroCaption = new Button();
            this.zeroLabel = zeroCaption;
            zeroCaption.label = "ZERO";
            zeroCaption.alignment = 0;
            float zeroCaptionX = free ? -1.2F : -0.75F;
            zeroCaption.x = zeroCaptionX;
            zeroCaption.y = -this.halfHeight + 0.05F - this.halfHeight + this.bottomMargin;
            zeroCaption.size = 0.025F;
            zeroCaption.animated = true;
            zeroCaption.targetX = zeroCaptionX;
            zeroCaption.targetY = -this.halfHeight + 0.025F + 0.07F + this.bottomMargin;
            zeroCaption.easing = 1;
            zeroCaption.pressed = false;

            // sound settings page
            Button sfx = new Button();
            this.sfxToggle = sfx;
            // Any non-zero sfx value shows ON.
            if (s.sfx != 0) {
                sfx.label = "SFX: ON";
            } else {
                sfx.label = "SFX: OFF";
            }
            sfx.alignment = 0;
            sfx.x = 0.0F;
            sfx.y = 0.6F - this.halfHeight;
            sfx.size = 0.05F;
            sfx.animated = true;
            sfx.targetX = 0.0F;
            sfx.targetY = 0.6F;
            sfx.easing = 1;
            sfx.pressed = false;
            // toggle is set only on the Buttons whose label shows a stored choice: sfx, music and
            // the service switches.
            sfx.toggle = true;

            (this.sfxVolumeBar = new Button()).label = this.buildProgressBar(s.sfxVolume / 100.0F);
            Button sfxVolume = this.sfxVolumeBar;
            sfxVolume.alignment = 0;
            sfxVolume.x = 0.0F;
            sfxVolume.y = 0.35000002F - this.halfHeight;
            sfxVolume.size = 0.05F;
            sfxVolume.animated = true;
            sfxVolume.targetX = 0.0F;
            sfxVolume.targetY = 0.35000002F;
            sfxVolume.easing = 1;
            sfxVolume.pressed = false;

            Button music = new Button();
            this.musicToggle = music;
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
            music.x = 0.0F;
            // Sound page spacing is 0.6, 0.35, -0.05 and -0.3, with DONE at -0.7.
            music.y = -0.049999982F - this.halfHeight;
            music.size = 0.05F;
            music.animated = true;
            music.targetX = 0.0F;
            music.targetY = -0.049999982F;
            music.easing = 1;
            music.pressed = false;
            music.toggle = true;

            (this.musicVolumeBar = new Button()).label = this.buildProgressBar(s.musicVolume / 100.0F);
            Button musicVolume = this.musicVolumeBar;
            musicVolume.alignment = 0;
            musicVolume.x = 0.0F;
            musicVolume.y = -0.29999998F - this.halfHeight;
            musicVolume.size = 0.05F;
            musicVolume.animated = true;
            musicVolume.targetX = 0.0F;
            musicVolume.targetY = -0.29999998F;
            musicVolume.easing = 1;
            musicVolume.pressed = false;

            Button soundDone = new Button();
            this.soundDoneButton = soundDone;
            soundDone.label = "DONE";
            soundDone.alignment = 0;
            soundDone.x = 0.0F;
            soundDone.y = -0.7F - this.halfHeight;
            soundDone.size = 0.05F;
            soundDone.animated = true;
            soundDone.targetX = 0.0F;
            soundDone.targetY = -0.7F;
            soundDone.easing = 1;
            soundDone.pressed = false;

            // orb colour page
            Button colorsTitle = new Button();
            this.orbColorsTitle = colorsTitle;
            colorsTitle.label = "ORB COLORS";
            colorsTitle.alignment = 0;
            colorsTitle.x = 0.0F;
            colorsTitle.y = 0.6F - this.halfHeight;
            colorsTitle.size = 0.05F;
            colorsTitle.animated = true;
            colorsTitle.targetX = 0.0F;
            colorsTitle.targetY = 0.6F;
            colorsTitle.easing = 1;
            colorsTitle.pressed = false;

            Button colorsHint = new Button();
            this.orbColorsHint = colorsHint;
            colorsHint.label = "SELECT THE SEVEN BEST COLORS FOR YOU";
            colorsHint.alignment = 0;
            colorsHint.x = 0.0F;
            colorsHint.y = 0.52000004F - this.halfHeight;
            colorsHint.size = 0.025F;
            colorsHint.animated = true;
            colorsHint.targetX = 0.0F;
            colorsHint.targetY = 0.52000004F;
            colorsHint.easing = 1;
            colorsHint.pressed = false;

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
                    if (this.selectedColors[x2] == i) {
                        didColor = 1;
                    }
                }

                // Read from colorUvsB, which this same call has just refilled above, so the swatch
                // colours always match the freshly built table.
                float red = this.colorUvsB[i][3];
                float green = this.colorUvsB[i][4];
                float blue = this.colorUvsB[i][5];

                this.colorSwatches[i] = new Button();
                Button swatch = this.colorSwatches[i];
                swatch.label = "m";
                swatch.alignment = 0;
                swatch.x = startX;
                float swatchY = rowOffset + 0.32000005F;
                swatch.y = swatchY - this.halfHeight;
                swatch.size = didColor != 0 ? 0.1F : 0.05F;
                swatch.animated = true;
                swatch.targetX = swatchX;
                swatch.targetY = swatchY;
                swatch.easing = 1;
                swatch.pressed = false;
                swatch.colorR = red;
                swatch.colorG = green;
                swatch.colorB = blue;
                // The same three values go into both the current and the base colour fields.
                swatch.baseColorR = red;
                swatch.baseColorG = green;
                swatch.baseColorB = blue;
            }

            Button colorsOk = new Button();
            this.colorsOkButton = colorsOk;
            colorsOk.label = "OK";
            colorsOk.alignment = 0;
            // OK and CANCEL share y -0.88 and are placed at x 0.5 and -0.5.
            colorsOk.x = 0.5F;
            colorsOk.y = -0.88F - this.halfHeight;
            colorsOk.size = 0.05F;
            colorsOk.animated = true;
            colorsOk.targetX = 0.5F;
            colorsOk.targetY = -0.88F;
            colorsOk.easing = 1;
            colorsOk.pressed = false;

            Button colorsCancel = new Button();
            this.colorsCancelButton = colorsCancel;
            colorsCancel.label = "CANCEL";
            colorsCancel.alignment = 0;
            colorsCancel.x = -0.5F;
            colorsCancel.y = -0.88F - this.halfHeight;
            colorsCancel.size = 0.05F;
            colorsCancel.animated = true;
            colorsCancel.targetX = -0.5F;
            colorsCancel.targetY = -0.88F;
            colorsCancel.easing = 1;
            colorsCancel.pressed = false;

            // online services page
            float yb;
            // Service toggles need only their own flag, not preview. yb starts at 0.6, or at 0.2
            // after the gameCenterToggle, and drops 0.4 for each further toggle; DONE takes the
            // final slot. Example with all three flags: 0.6, 0.2, -0.2 and DONE at -0.6; with
            // none, DONE sits at 0.6.
            if (FeatureFlags.isDebugMode()) {
                Button gameCenter = new Button();
                this.gameCenterToggle = gameCenter;
                // The label follows the stored setting, and any non-zero value shows ON.
                if (s.gameCenter != 0) {
                    gameCenter.label = "GAME CENTER: ON";
                } else {
                    gameCenter.label = "GAME CENTER: OFF";
                }
                gameCenter.alignment = 0;
                gameCenter.x = 0.0F;
                gameCenter.y = 0.6F - this.halfHeight;
                gameCenter.size = 0.05F;
                gameCenter.animated = true;
                gameCenter.targetX = 0.0F;
                gameCenter.targetY = 0.6F;
                gameCenter.easing = 1;
                gameCenter.pressed = false;
                gameCenter.toggle = true;
                yb = 0.20000002F;
            } else {
                yb = 0.6F;
            }

            if (FeatureFlags.isLegacyMode()) {
                Button gameCircle = new Button();
                this.gameCircleToggle = gameCircle;
                if (s.gameCircle != 0) {
                    gameCircle.label = "GAMECIRCLE: ON";
                } else {
                    gameCircle.label = "GAMECIRCLE: OFF";
                }
                gameCircle.alignment = 0;
                gameCircle.x = 0.0F;
                gameCircle.y = yb - this.halfHeight;
                gameCircle.size = 0.05F;
                gameCircle.animated = true;
                gameCircle.targetX = 0.0F;
                gameCircle.targetY = yb;
                gameCircle.easing = 1;
                gameCircle.pressed = false;
                gameCircle.toggle = true;
                yb -= 0.4F;
            }

            if (FeatureFlags.isGamesEnabled()) {
                Button googlePlay = new Button();
                this.googlePlayToggle = googlePlay;
                if (s.googlePlay != 0) {
                    googlePlay.label = "GOOGLE PLAY: ON";
                } else {
                    googlePlay.label = "GOOGLE PLAY: OFF";
                }
                googlePlay.alignment = 0;
                googlePlay.x = 0.0F;
                googlePlay.y = yb - this.halfHeight;
                googlePlay.size = 0.05F;
                googlePlay.animated = true;
                googlePlay.targetX = 0.0F;
                googlePlay.targetY = yb;
                googlePlay.easing = 1;
                googlePlay.pressed = false;
                googlePlay.toggle = true;
                yb -= 0.4F;
            }

            Button servicesDone = new Button();
            this.servicesDoneButton = servicesDone;
            servicesDone.label = "DONE";
            servicesDone.alignment = 0;
            servicesDone.x = 0.0F;
            servicesDone.y = yb - this.halfHeight;
            servicesDone.size = 0.05F;
            servicesDone.animated = true;
            servicesDone.targetX = 0.0F;
            servicesDone.targetY = yb;
            servicesDone.easing = 1;
            servicesDone.pressed = false;

            // reset highscores page
            Button resetHighscores = new Button();
            // Reset page: the reset button at 0.6 and DONE at 0.2.
            this.resetHighscoresButton = resetHighscores;
            resetHighscores.label = "RESET HIGHSCORES";
            resetHighscores.alignment = 0;
            resetHighscores.x = 0.0F;
            resetHighscores.y = 0.6F - this.halfHeight;
            resetHighscores.size = 0.05F;
            resetHighscores.animated = true;
            resetHighscores.targetX = 0.0F;
            resetHighscores.targetY = 0.6F;
            resetHighscores.easing = 1;
            resetHighscores.pressed = false;

            Button resetDone = new Button();
            this.resetDoneButton = resetDone;
            resetDone.label = "DONE";
            resetDone.alignment = 0;
            resetDone.x = 0.0F;
            resetDone.y = 0.20000002F - this.halfHeight;
            resetDone.size = 0.05F;
            resetDone.animated = true;
            resetDone.targetX = 0.0F;
            resetDone.targetY = 0.20000002F;
            resetDone.easing = 1;
            resetDone.pressed = false;
        }

        // default focus for key-driven navigation
        if (GameSettings.gamepadMode || GameSettings.freeVersion) {
            this.primaryFocus = this.playButton;
            this.secondaryFocus = this.continueLastButton;
        }
    }
}
