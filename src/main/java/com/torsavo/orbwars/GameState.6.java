/*
 * Routes touch input for the menus, option panels and aiming, and checks when a two-board match
 * has ended. onTouchDown walks the open panels in a fixed order and usually returns after the
 * first hit, so one press fires one action. It also records whether the press began in the
 * lower-left close zone. onTouchUp uses that record to close the open panel or to open the
 * end-game dialog; otherwise it fires aimAt. Aim angles use 888 as an unset marker. The turn,
 * rotate and normalize helpers keep aimAngle wrapped and, in mode 1, clamped; checkGameOver
 * compares this board with its linked or opponent board.
 */
package com.torsavo.orbwars;

import java.nio.FloatBuffer;
import java.util.List;

public final class GameState {
    /**
     * One static array shared by every instance; it starts with three null slots.
     */
    static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
    Sprite bannerSpriteD;
    Sprite cancelButton2;
    Sprite boostButton;
    Sprite achievementsButton;
    /**
     * Board read by checkGameOver when elapsedTime2 is above zero; it is used there with no null
     * check.
     */
    GameState opponentBoard;
    Sprite confirmButton;
    /**
     * Board checked when elapsedTime2 is zero, skipped if null; the dialog button also writes
     * baseRotationTarget and dirty on it.
     */
    GameState linkedBoard;
    Sprite sfxButton;
    Sprite musicVolumeSlider;
    Sprite musicButton;
    Sprite soundVolumeSlider;
    Sprite speedResetButton;
    Sprite highScoreLabel;
    Sprite saveSlotsButton;
    Sprite resetFadeButton;
    Sprite gameCenterToggle;
    Sprite cancelButton;
    Sprite legacyGamesButton;
    Sprite comboSpriteD;
    Sprite googlePlayButton;
    Sprite comboSpriteE;
    Sprite achievementsButton2;
    Sprite comboSpriteC;
    Sprite bannerSpriteG;
    Sprite backButton;
    Sprite bannerSpriteH;
    Sprite backButton2;
    /**
     * Set to currentTime on the first aiming release that gets past the active2 check, and left
     * alone after that while it is nonzero.
     */
    long bonusFromTick;
    float bottomMargin;
    Sprite labelScore;
    Sprite labelBottomBar;
    long lastTick;
    Sprite dialogButton;
    int frameCount;
    /**
     * Like dialogTimer, graphicsFadeState, accel, contentTop and achievementsFadeState, this
     * counts as an open panel only at exactly 1.0; any value in between blocks its touch checks.
     */
    float baseY;
    Sprite beginState;
    float dialogTimer;
    Sprite continueLevelItem;
    /**
     * Picks the round and time limits in checkGameOver: 1 or 2 cap rounds, 3 or 4 set a tick
     * limit.
     */
    int columnCount;
    float graphicsFadeState;
    Sprite continueLastGameItem;
    int meterTargetA;
    float dragDeltaX;
    float accel;
    Sprite continueLastGameLevel;
    int enemyCount;
    float dragDeltaY;
    float contentTop;
    Sprite continueBestGameItem;
    int meterTargetC;
    boolean clearing;
    float achievementsFadeState;
    Sprite continueBestGameLevel;
    int columnIndex;
    int bombCount;
    Sprite gameCenterHeader;
    float meterA;
    long lastFrameTime;
    /**
     * Zero sends checkGameOver through linkedBoard, above zero through opponentBoard; zero is also
     * needed for the end-game dialog on release.
     */
    long elapsedTime2;
    Sprite gameCenterDesc;
    float fadeSpeed;
    boolean dirty;
    Sprite gameCircleHeader;
    float meterC;
    long lastTouchTime;
    boolean active;
    Sprite gameCircleDesc;
    float meterD;
    long startTime;
    boolean normalAspect;
    Sprite googlePlayHeader;
    int comboDir;
    Sprite bannerButton;
    int animFrame;
    int swapPosition;
    int buttonTarget;
    Sprite endurance3Item;
    int nextOrbCount;
    Sprite endurance3Desc;
    Sprite endurance5Item;
    /**
     * When false, touches still reach the menus and panels but never change aimAngle or trigger
     * aimAt.
     */
    boolean active2;
    int cellCount;
    Sprite quick3Item;
    Sprite quick3Desc;
    Sprite confirmDialogButton;
    Sprite hintButton;
    Sprite defaultState;
    Sprite comboSpriteB;
    Sprite comboSpriteH;
    Sprite bannerSpriteC;
    int mode;
    float[][] biomeGrid;
    short[] tileCounts;
    int gridLength;
    int comboCount;
    char[][] clearedMask;
    char[][] flashMask;
    /**
     * Only indices 1 to 15 are hit-tested, so the array must hold at least 16 entries.
     */
    Sprite[] colorSwatches;
    int demoMode;
    int boardVbo;
    /**
     * True when the last press landed in the close zone (touchX below 0 and touchY above 0.8 ×
     * cameraOffsetB); onTouchUp needs it together with muted to act.
     */
    boolean paused;
    /**
     * Same close-zone test as paused, but taken at release.
     */
    boolean muted;
    /**
     * The turnDirection helpers return a nonzero direction only when this is exactly 1.0.
     */
    float gravity;
    int gameState;
    int baseRotationTarget;
    int gameMode;
    long currentTime;
    /**
     * At 1.0 the top menu buttons take touches and onTouchUp does nothing; closing a panel on
     * release sets it to 0.1.
     */
    float easing;
    /**
     * Must be zero for drag aiming in onTouchMove and for the end-game dialog on release.
     */
    long autoPlayTimer;
    long score;
    long highScore;
    int beamVbo;
    // 888 marks an unset aim angle
    float aimAngle;
    float darkness;
    float cameraOffset;
    float cameraOffsetB;
    float spaceWidth;
    float spaceHeight;
    float aspectRatio;
    public float zoomLevel;
    /**
     * Aiming on press or drag only happens while this list is non-empty.
     */
    List<Orb> activeOrbs;

    /**
     * Android's getFileStreamPath resolves the name inside the app's private files directory, so
     * this only tests whether that file exists; the static appContext must already be set.
     */
    boolean hasSaveFile() {
        return OrbWarsGLSurfaceViewStandardActivity.appContext.getFileStreamPath("save2.dat").exists();
    }

    /**
     * The panel blocks run in a fixed order. Most hits return at once, so an earlier match hides
     * later buttons. A few hits (submitScore, resetSpeed, resetPendingAction, and the achievements
     * buttons) do not return, so later checks still run. The close-zone flag and the aim update
     * are reached only when no returning hit happened.
     */
    void onTouchDown(float touchX, float touchY, float normX, float normY, float touchAngle) {
        lastTouchTime = currentTime;
        boolean freeVersion = GameSettings.freeVersion;
        GameSettings gameSettings = GameSettings.instance;
        FeatureFlags fFlags = FeatureFlags.getInstance();

        // The four numbers passed to hitTest change per group, so buttons in different panels are
        // matched with different widths and heights.
        if (easing == 1.0f) {
            if (backButton.hitTest(normX, normY, 1.0f, 4.0f)) {
                restartGame();
                return;
            }

            if (backButton2.hitTest(normX, normY, 1.0f, 4.0f)) {
                begin();
                return;
            }

            if (labelScore.hitTest(normX, normY, 1.0f, 3.0f) || labelBottomBar.hitTest(normX, normY, 1.0f, 3.0f)) {
                restartLevel();
                return;
            }

            // Points the linked board's baseRotationTarget at this board's mode and marks it
            // dirty. When demoMode is 0 it then reloads the best result, shows it and saves.
            if (dialogButton != null && dialogButton.hitTest(normX, normY, 1.0f, 4.0f)) {
                linkedBoard.baseRotationTarget = mode;
                linkedBoard.dirty = true;
                gameMode = 4;

                restartMusic();

                if (demoMode == 0) {
                    gameSettings.loadBest();
                    highScoreLabel.label = Long.toString(highScore);
                    gameSettings.save(this);
                }
                return;
            }

            // The mode selection buttons are skipped in the free version, so those touches fall
            // through to the next checks.
            if (!freeVersion) {
                if (cancelButton.hitTest(normX, normY, 2.0f, 1.0f) || comboSpriteE.hitTest(normX, normY, 2.0f, 4.0f)) {
                    selectModeOne();
                    return;
                }

                if (comboSpriteD.hitTest(normX, normY, 2.0f, 1.0f) || comboSpriteC.hitTest(normX, normY, 2.0f, 4.0f)) {
                    selectModeTwo();
                    return;
                }
            }

            if (comboSpriteB.hitTest(normX, normY, 2.0f, 1.0f)) {
                updateLevelLabels();
                return;
            }

            // No return here, so the banner checks below are still tested against the same touch.
            if (comboSpriteH.hitTest(normX, normY, 2.0f, 4.0f)) {
                submitScore();
            }

            if (bannerSpriteC.hitTest(normX, normY, 0.5f, 4.0f) || bannerSpriteC.hitTest(normX, normY, 0.5f, 4.0f)) {
                beginGameplay();
                return;
            }

            if (bannerSpriteD.hitTest(normX, normY, 0.5f, 4.0f) || bannerSpriteD.hitTest(normX, normY, 0.5f, 4.0f)) {
                initSlots();
                return;
            }

            if (cancelButton2.hitTest(normX, normY, 0.5f, 4.0f) ||
                    achievementsButton.hitTest(normX, normY, 0.5f, 4.0f)) {
                resetMenuFade();
                return;
            }

            if (boostButton.hitTest(normX, normY, 0.5f, 4.0f) || confirmButton.hitTest(normX, normY, 0.5f, 4.0f)) {
                resetHintSlot();
                return;
            }
        }

        // In gameMode 2 the three pairs of items pick a state; in gameMode 4 the service headers
        // are gated by FeatureFlags checks.
        if (baseY == 1.0f) {
            if (gameMode == 2) {
                if (beginState.hitTest(normX, normY, 2.0f, 2.5f) || continueLevelItem.hitTest(normX, normY, 2.0f, 2.5f)) {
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
                    meterTargetA = 0;
                    meterA = 0.0f;
                    enemyCount = 0;
                    fadeSpeed = 0.0f;
                    meterTargetC = 0;
                    meterC = 0.0f;
                    columnIndex = 0;
                    meterD = 0.0f;
                    // Setting dialogTimer to -0.01 and baseY to 0.99 moves both off exactly 1.0,
                    // so neither panel takes touches until something sets them back.
                    dialogTimer = -0.01f;
                    baseY = 0.99f;
                    return;
                }

                // A hit here only swallows the touch; nothing changes.
                if (FeatureFlags.isLegacyMode() && (gameCircleHeader.hitTest(normX, normY, 2.0f, 2.5f) || gameCircleDesc.hitTest(normX, normY, 2.0f, 2.5f))) {
                    return;
                }

                if (FeatureFlags.isGamesEnabled() && (googlePlayHeader.hitTest(normX, normY, 2.0f, 2.5f) || bannerButton.hitTest(normX, normY, 2.0f, 2.5f))) {
                    fFlags.onResume();
                    meterTargetA = 0;
                    meterA = 0.0f;
                    enemyCount = 0;
                    fadeSpeed = 0.0f;
                    meterTargetC = 0;
                    meterC = 0.0f;
                    columnIndex = 0;
                    meterD = 0.0f;
                    dialogTimer = -0.01f;
                    baseY = 0.99f;
                    return;
                }
            }
        }

        // Each pair of items flips one 0/1 flag (0 becomes 1, 1 becomes 0), then calls onRestart
        // and refresh on the feature flags.
        if (dialogTimer == 1.0f && gameMode == 4) {
            if (endurance3Item.hitTest(normX, normY, 2.0f, 2.5f) || endurance3Desc.hitTest(normX, normY, 2.0f, 2.5f)) {
                meterTargetA = (meterTargetA == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (endurance5Item.hitTest(normX, normY, 2.0f, 2.5f) || quick3Item.hitTest(normX, normY, 2.0f, 2.5f)) {
                enemyCount = (enemyCount == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (quick3Desc.hitTest(normX, normY, 2.0f, 2.5f) || confirmDialogButton.hitTest(normX, normY, 2.0f, 2.5f)) {
                meterTargetC = (meterTargetC == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }

            if (hintButton.hitTest(normX, normY, 2.0f, 2.5f) || defaultState.hitTest(normX, normY, 2.0f, 2.5f)) {
                columnIndex = (columnIndex == 0) ? 1 : 0;
                fFlags.onRestart();
                fFlags.refresh();
                return;
            }
        }

        // This panel is checked again further down for its sliders; that second check runs only if
        // no button here returned first.
        if (graphicsFadeState == 1.0f) {
            if (sfxButton.hitTest(normX, normY, 4.0f, 2.5f)) {
                toggleSfx();
                return;
            }

            if (musicButton.hitTest(normX, normY, 4.0f, 2.5f)) {
                cycleMusic();
                return;
            }

            // No return after resetSpeed, so the later panel checks and the slider checks can
            // still respond to this touch.
            if (speedResetButton.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetSpeed();
            }
        }

        if (this.accel == 1) {
            if (saveSlotsButton.hitTest(normX, normY, 2.0f, 2.5f)) {
                saveSlots();
                return;
            }

            if (resetFadeButton.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetFade();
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

        if (contentTop == 1) {
            if (gameCenterToggle != null && gameCenterToggle.hitTest(normX, normY, 4.0f, 2.5f)) {
                // Flips gameSettings.gameCenter between 1 and 0, saves it right away and sets the
                // button label to match.
                if (gameSettings.gameCenter == 1) {
                    gameSettings.gameCenter = 0;
                    gameSettings.save(this);
                    gameCenterToggle.label = "GAME CENTER: OFF";
                    return;
                }

                gameSettings.gameCenter = 1;
                gameSettings.save(this);
                gameCenterToggle.label = "GAME CENTER: ON";
                return;
            }

            if (legacyGamesButton != null && legacyGamesButton.hitTest(normX, normY, 4.0f, 2.5f)) {
                return;
            }

            if (googlePlayButton != null && googlePlayButton.hitTest(normX, normY, 4.0f, 2.5f)) {
                toggleGooglePlay();
                return;
            }

            if (achievementsButton2.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetPendingAction();
            }
        }

        // Both banners are tested with no return, so one touch can trigger both actions.
        if (achievementsFadeState == 1.0f) {
            if (bannerSpriteG.hitTest(normX, normY, 2.0f, 2.5f)) {
                resetHintSlot();
            }

            if (bannerSpriteH.hitTest(normX, normY, 2.0f, 2.5f)) {
                applyOverlayChoice();
            }
        }

        if (graphicsFadeState == 1.0f) {
            if (musicVolumeSlider.hitTest(normX, normY, 4.0f, 2.5f)) {
                // Maps normX from -1..1 to t in 0..1. Below 0.1 the volume is 0, above 0.9 it is
                // 100, and in between it is (t - 0.1) × 125. For example, normX 0 gives t 0.5 and
                // a volume of 50. The true flag goes with a press; a drag passes false.
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setMusicVolume(vol, true);
                return;
            }

            if (soundVolumeSlider.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setVolume(vol, true);
                return;
            }
        }

        // Recorded on every press that reaches this point; onTouchUp closes a panel only when both
        // press and release land in this corner.
        paused = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

        if (!active2) {
            return;
        }

        // Aim is the touch angle turned by +π/2. In mode 1, results above 3.1415925 or below
        // -1.0210176 jump to -1.0210176, and the rest are capped at +1.0210176. For example,
        // touchAngle 1.0 gives 2.57, which is capped to 1.0210176; touchAngle 2.0 gives 3.57,
        // which jumps to -1.0210176.
        if (activeOrbs.size() != 0) {
            clearing = false;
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
        // While easing is exactly 1.0, releases are ignored entirely.
        if (easing == 1.0f) {
            return;
        }

        if (baseY == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    baseY = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        if (dialogTimer == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    dialogTimer = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        if (graphicsFadeState == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    // Only the graphics panel saves settings when it closes, so volume changes
                    // made there are stored at that point.
                    GameSettings.instance.save(this);
                    graphicsFadeState = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        if (accel == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    accel = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        if (contentTop == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    contentTop = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        if (achievementsFadeState == 1.0f) {
            muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

            if (paused) {
                if (muted) {
                    achievementsFadeState = 0.0f;
                    easing = 0.1f;
                    return;
                }
            }
            return;
        }

        // With no panel open, a press and release both in the corner open the end-game dialog.
        // This happens only when autoPlayTimer and elapsedTime2 are both zero, and it clears the
        // aim first so no shot follows.
        muted = (touchX < 0.0f && touchY > cameraOffsetB * 0.8f);

        if (autoPlayTimer == 0 && elapsedTime2 == 0 && paused && muted) {
            aimAngle = 888.0f;
            paused = false;
            muted = false;
            showEndGameDialog();
            return;
        }

        if (!active2) {
            return;
        }

        if (bonusFromTick == 0) {
            bonusFromTick = currentTime;
        }

        // If the aim was never set, the release only records bonusFromTick and fires nothing.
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
        if (!active2) {
            return;
        }

        if (autoPlayTimer == 0L && activeOrbs.size() != 0) {
            clearing = false;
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

        if (graphicsFadeState == 1.0f) {
            if (musicVolumeSlider.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setMusicVolume(vol, false);
                return;
            }

            if (soundVolumeSlider.hitTest(normX, normY, 4.0f, 2.5f)) {
                float t = (normX + 1.0f) / 2.0f;
                float vol = 0.0f;
                if (!(t < 0.1f)) {
                    vol = t > 0.9f ? 100.0f : (t - 0.1f) / 8.0f * 10.0f * 100.0f;
                }
                setVolume(vol, false);
            }
        }
    }

    /**
     * Returns -1 when the aim lies strictly between π/2 and 3π/2 and 1 otherwise. If the aim is
     * unset, it is set to π/2 and 0 is returned, so the first call only starts the aim.
     */
    public int turnDirection() {
        if (this.gravity == 1.0f) {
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
     * Each branch ends a player's board when it reaches roundLimit rounds or when currentTime
     * equals lastTick + timeLimit exactly. For example, with columnCount 3 and lastTick 500, the
     * time check matches only at tick 11300. With columnCount 1 or 2 the time limit is
     * -1000000000, so only the round count can end the board. Which message appears depends on
     * whether the other board is still short of roundLimit.
     */
    void checkGameOver() {
        if (this.gameState == 4 && this.elapsedTime2 == 0) {
            GameState other = this.linkedBoard;
            if (other != null) {
                // Round and time limits depend on columnCount
                int roundLimit;
                if (this.columnCount == 1) {
                    roundLimit = 3;
                } else {
                    roundLimit = 999999;
                }
                if (this.columnCount == 2) {
                    roundLimit = 5;
                }

                long timeLimit;
                if (this.columnCount == 3) {
                    timeLimit = 10800L;
                } else {
                    timeLimit = -1000000000L;
                }
                if (this.columnCount == 4) {
                    timeLimit = 18000L;
                }

                // The non-short-circuit | evaluates both comparisons every time; either one ends
                // this board.
                boolean thisBoardDone = (this.frameCount == roundLimit) | (this.lastTick + timeLimit == this.currentTime);
                boolean opponentStillPlaying = other.frameCount < roundLimit;

                if (thisBoardDone | (other.lastTick + timeLimit == other.currentTime)) {
                    if (opponentStillPlaying) {
                        showMessage("PLAY OVER", "wait for Player 2".toUpperCase(), "", 100);
                    } else {
                        long ownScore = this.score;
                        long otherScore = other.score;
                        showMessage(ownScore > otherScore ? "You Win!!!".toUpperCase()
                                        : ownScore < otherScore ? "You Lose!!!".toUpperCase() : "Tie!!!".toUpperCase(),
                                "GAME OVER FOR BOTH PLAYERS", this.score + " vs " + linkedBoard.score, 100);
                    }
                }
            }
        }

        if (gameState == 4 && elapsedTime2 > 0) {
            int roundLimit = 999999;
            if (this.columnCount == 1) {
                roundLimit = 3;
            }
            if (this.columnCount == 2) {
                roundLimit = 5;
            }

            long timeLimit = this.columnCount == 3 ? 10800L : -1000000000L;
            if (this.columnCount == 4) {
                timeLimit = 18000L;
            }

            // This branch lists opponentBoard's score first in the final line and chooses its
            // message by comparing that score with this board's.
            GameState other = this.opponentBoard;
            boolean opponentBoardDone = (other.frameCount == roundLimit) | (other.lastTick + timeLimit == other.currentTime);
            boolean thisStillPlaying = this.frameCount < roundLimit;

            if (opponentBoardDone | (this.lastTick + timeLimit == this.currentTime)) {
                if (thisStillPlaying) {
                    showMessage("GAME OVER", "Please wait for Player 2".toUpperCase(), "", 100);
                } else {
                    long otherScore = other.score;
                    long ownScore = this.score;
                    showMessage(otherScore > ownScore ? "You Win!!!".toUpperCase()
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
     * and gives 0; gravity other than 1.0 always gives 0.
     */
    public int turnDirectionOpposite() {
        if (this.gravity == 1.0f) {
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
}
