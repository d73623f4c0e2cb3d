package com.torsavo.orbwars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;

public final class GameState {
    static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
    OrbMotion buttonUpper2;
    OrbMotion buttonUpper3;
    OrbMotion buttonUpper4;
    OrbMotion buttonLower1;
    OrbMotion buttonLower2;
    OrbMotion buttonLower3;
    GameState ownerState;
    OrbMotion buttonLower4;
    GameState opponentState;
    OrbMotion titleLabel;
    OrbMotion scoreTitleLabel;
    OrbMotion musicLabel;
    OrbMotion scoreLabel;
    OrbMotion volumeLabel;
    OrbMotion highScoreTitleLabel;
    OrbMotion highScoreLabel;
    OrbMotion messageLine1;
    OrbMotion messageLine2;
    OrbMotion messageLine3;
    int specialCount;
    OrbMotion subtitleLabel;
    OrbMotion pauseLabel;
    long startTime;
    OrbMotion statusLabel;
    int turnCount;
    float viewLeft;
    OrbMotion hintLabel;
    float viewRight;
    OrbMotion infoLabel;
    float viewTop;
    OrbMotion footerLabel;
    float viewBottom;
    OrbMotion modeLabel;
    float viewNear;
    float viewFar;
    OrbMotion speedLabel;
    int pendingState;
    long gameTime;
    long pauseTime;
    OrbMotion graphicsLabel;
    float fadeLevel;
    boolean modeChanged;
    long lastFrameTime;
    long tickCount;
    boolean stateChanged;
    List<Object> history;
    boolean swapUsed;
    OrbMotion headerLabel;
    OrbMotion bottomBarLabel;
    OrbMotion buttonUpper1;
    int gameMode;
    float[] cameraPosition;
    char[][] board;
    float[][] velocityX;
    float[][] velocityY;
    float[][] angles;
    float[][] magnitudes;
    float[][] offsetX;
    float[][] offsetY;
    float[][] spins;
    float[][] speedScales;
    short[] typeCounts;
    int cellCount;
    char[][] boardBackup;
    float gridHeight;
    float rowSpacing;
    int demoMode;
    int roundNumber;
    boolean paused;
    boolean active;
    int opponentCount;
    int gameType;
    int selectedMode;
    int screenState;
    int difficulty;
    long totalTicks;
    float scrollX;
    float scrollY;
    long replayTime;
    long lastScore;
    long highScore;
    int comboCount;
    float aimX;
    float aimY;
    int aimRow;
    int aimCol;
    float aimAngle;
    float boardRotation;
    float rotationSpeed;
    float marginLeft;
    float cameraOffsetB;
    float bottomMargin;
    float boundX;
    float boundY;
    float marginRight;
    public float zoomLevel;
    List<OrbRecord> activeOrbs;
    List<OrbRecord> upcomingOrbs;
    Map<String, Float> namedValues;
    List<OrbRecord> storedOrbs;
    List<OrbMotion> effectLabels;

    void copyFloats(float[] destination, float[] sourceFloatSerials, int sourceSerialLen) {
        int floatLen = sourceSerialLen / 4;
        for (int i = 0; i < floatLen; i++) {
            destination[i] = sourceFloatSerials[i];
        }
    }

    void updateLayoutY() {
        boolean freeVer = GameSettings.freeVersion;
        Log.w("AD.H", "updateY ah=" + this.bottomMargin + " adH=" + zoomLevel + " ");

        // Top row
        OrbMotion score = scoreLabel;
        float bottom = this.cameraOffsetB;
        float scoreSize = score.accel;
        float ah = this.bottomMargin;
        score.currentY = score.targetY = -bottom + scoreSize + ah + (freeVer ? 0.1F : 0.0F);
        OrbMotion scoreTitle = scoreTitleLabel;
        scoreTitle.currentY = scoreTitle.targetY = -bottom + scoreTitle.accel * 2.5F + scoreSize + ah + (freeVer ? 0.1F : 0.0F);

        // Bottom info row
        OrbMotion best = highScoreLabel;
        float bestSize = best.accel;
        best.currentY = best.targetY = -bottom + bestSize + ah + (freeVer ? 0.1F : 0.0F);
        OrbMotion bestTitle = highScoreTitleLabel;
        bestTitle.currentY = bestTitle.targetY = -bottom + bestTitle.accel * 2.5F + bestSize + ah + (!freeVer ? 0.0F : 0.1F);

        // Buttons by group
        OrbMotion upper1 = this.buttonUpper1;
        upper1.currentY = upper1.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower1 = buttonLower1;
        lower1.currentY = lower1.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper2 = buttonUpper2;
        upper2.currentY = upper2.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower2 = buttonLower2;
        lower2.currentY = lower2.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper3 = buttonUpper3;
        upper3.currentY = upper3.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower3 = buttonLower3;
        lower3.currentY = lower3.targetY = -bottom + 0.025F + 0.07F + ah;
        OrbMotion upper4 = buttonUpper4;
        upper4.currentY = upper4.targetY = -bottom + 0.025F + 0.07F + 0.075F + ah;
        OrbMotion lower4 = buttonLower4;
        lower4.currentY = lower4.targetY = -bottom + 0.025F + 0.07F + ah;

        // Bottom bar - clamp so it doesn't go off-screen
        bottomBarLabel.targetY = Math.max(0.5F - gridHeight - rowSpacing * 12.0F - 0.375F, (headerLabel.targetY - bottom) / 2.0F);
    }

    // Number of orb types in play for the current difficulty
    int orbTypeCount() {
        int level = this.difficulty;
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
                                if (GameState.this.screenState == 4) {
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
        int mode = gameMode;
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
        selectedMode = 1;
        if (demoMode == 0) {
            settings.loadBest();
            highScoreLabel.text = Long.toString(highScore);
            settings.save(this);
        }
        modeChanged = true;
        GameState opponent = opponentState;
        opponent.selectedMode = 1;
        opponent.modeChanged = true;
        applyModeOne();
    }

    void createLabels(String text, String title, String message) {
        createMenuItems(text, title, message, 20);
    }

    int spinRandom() {
        return nextVisualRandom();
    }

    void setStateThree() {
        pendingState = 3;
        stateChanged = true;
    }

    void createMenuItems(String line1, String line2, String line3, int height) {
        if (line1 != null) {
            OrbMotion item = new OrbMotion();
            messageLine1 = item;
            item.text = line1;
            item.x = 0.0F;
            float bottom = this.cameraOffsetB;
            item.currentY = -bottom - 1.5F;
            item.accel = 0.075F;
            item.active = true;
            item.waitTicks = 0;
            item.targetX = 0.0F;
            item.targetY = -0.5F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = height;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F;
            item.nextMode = 2;
            item.nextWaitTicks = 0;
            item.defaultSizeA = 0.5F;
            item.defaultSizeC = 0.5F;
            item.defaultSpreadA = 0.9F;
            item.defaultDragA = 0.75F;
            item.defaultTurnA = 0.75F;
            item.defaultScaleA = 1.0F;
        }
        if (line2 != null) {
            OrbMotion item = new OrbMotion();
            messageLine2 = item;
            item.text = line2;
            item.x = 0.0F;
            float bottom = this.cameraOffsetB;
            item.currentY = -bottom - 1.5F - 0.1F;
            item.accel = 0.035F;
            item.active = true;
            item.waitTicks = 20;
            item.targetX = 0.0F;
            item.targetY = -0.6F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = height;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F - 0.1F;
            item.nextMode = 2;
            item.nextWaitTicks = 0;
            item.defaultSizeA = 0.5F;
            item.defaultSizeC = 0.5F;
            item.defaultSpreadA = 0.9F;
            item.defaultDragA = 0.75F;
            item.defaultTurnA = 0.75F;
            item.defaultScaleA = 1.0F;
        }
        if (line3 != null) {
            OrbMotion item = new OrbMotion();
            messageLine3 = item;
            item.text = line3;
            item.x = 0.0F;
            float bottom = this.cameraOffsetB;
            item.currentY = -bottom - 1.5F - 0.2F;
            item.accel = 0.035F;
            item.active = true;
            item.waitTicks = 40;
            item.targetX = 0.0F;
            item.targetY = -0.7F;
            item.mode = 1;
            item.nextActive = true;
            item.nextWaitTicks = height;
            item.nextTargetX = 0.0F;
            item.nextTargetY = bottom + 1.5F - 0.2F;
            item.nextMode = 2;
            item.nextWaitTicks = 0;
            item.defaultSizeA = 0.5F;
            item.defaultSizeC = 0.5F;
            item.defaultSpreadA = 0.9F;
            item.defaultDragA = 0.75F;
            item.defaultTurnA = 0.75F;
            item.defaultScaleA = 1.0F;
        }
    }

    int extraRandom() {
        return nextExtraRandom();
    }

    void enterPause() {
        screenState = 1;
        restartMusic();
        if (demoMode == 0) {
            GameSettings settings = GameSettings.getInstance();
            settings.loadBest();
            highScoreLabel.text = Long.toString(highScore);
            settings.save(this);
        }
    }

    // Writes the running game to save2.dat
    void saveGame() {
        int type = gameType;
        if (type != 1 && type != 2) {
            return;
        }
        if (demoMode != 0) {
            return;
        }
        if (replayTime > 0L) {
            return;
        }
        try {
            Log.w("render", "wgs");
            FileOutputStream stream = OrbWarsGLSurfaceViewStandardActivity.appContext.openFileOutput("save2.dat", 0);
            ObjectOutputStream out = new ObjectOutputStream(stream);
            out.writeInt(1);
            out.writeInt(gameMode);
            out.writeInt(gameType);
            out.writeInt(pendingState);
            out.writeLong(gameTime);
            out.writeLong(tickCount);
            out.writeLong(totalTicks);
            out.writeLong(0L);
            out.writeLong(0L);
            out.writeFloat(rotationSpeed);
            out.writeFloat(cameraPosition[0]);
            out.writeFloat(cameraPosition[1]);
            out.writeFloat(cameraPosition[2]);
            int entryCount = this.history.size() / 4;
            out.writeInt(entryCount);
            for (int entry = 0; entry < entryCount; entry++) {
                List<Object> entries = this.history;
                int base = entry * 4;
                out.writeLong((Long) entries.get(base));
                out.writeFloat((Float) this.history.get(base + 1));
                out.writeFloat((Float) this.history.get(base + 2));
                out.writeFloat((Float) this.history.get(base + 3));
            }
            out.writeInt(difficulty);
            out.writeInt(opponentCount);
            out.writeInt(roundNumber);
            out.writeByte(!this.swapUsed ? 0 : 1);
            out.writeLong(lastScore);
            out.writeLong(highScore);
            out.writeInt(this.comboCount);
            out.writeFloat(aimX);
            out.writeFloat(aimY);
            out.writeInt(aimRow);
            out.writeInt(aimCol);
            out.writeFloat(aimAngle);
            out.writeFloat(boardRotation);
            out.writeInt(namedValues.size());
            for (String key : namedValues.keySet()) {
                float floatValue = namedValues.get(key).floatValue();
                writeString(out, key);
                out.writeFloat(floatValue);
            }
            int activeSize = activeOrbs.size();
            out.writeInt(activeSize);
            for (int index = 0; index < activeSize; index++) {
                OrbRecord.write(out, activeOrbs.get(index));
            }
            int upcomingSize = upcomingOrbs.size();
            out.writeInt(upcomingSize);
            for (int index = 0; index < upcomingSize; index++) {
                OrbRecord.write(out, upcomingOrbs.get(index));
            }
            int storedSize = storedOrbs.size();
            out.writeInt(storedSize);
            for (int index = 0; index < storedSize; index++) {
                OrbRecord.write(out, storedOrbs.get(index));
            }
            effectLabels.size();
            out.writeInt(0);
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeChar(board[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(velocityY[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(velocityX[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(angles[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(magnitudes[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(offsetX[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(offsetY[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(spins[row][col]);
                }
            }
            for (int row = 0; row < 35; row++) {
                for (int col = 0; col < 35; col++) {
                    out.writeFloat(speedScales[row][col]);
                }
            }
            out.writeInt(specialCount);
            for (int orbType = 10; orbType <= 20; orbType++) {
                out.writeInt(typeCounts[orbType]);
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
            counts[orbType] = typeCounts[orbType];
        }
        for (int row = 0; row < 35; row++) {
            for (int col = 0; col < 35; col++) {
                char[][] cells = board;
                if (cells[row][col] <= '\u0015') {
                    counts[cells[row][col]]--;
                }
            }
        }
        for (int orbType = 11; orbType <= 20; orbType++) {
            if (counts[orbType] != 0) {
                Log.w("OW", "miscount " + orbType + " is " + (int) counts[orbType]);
                typeCounts[orbType] -= counts[orbType];
            }
        }
    }

    void setStateTwo() {
        pendingState = 2;
        stateChanged = true;
    }

    // Places a new orb on the board; returns whether a cell was filled
    boolean spawnOrb(boolean retry) {
        float angle = spawnRandom() % 1000 / 1000.0F * 3.1415925F * 2.0F;
        float spawnX;
        float spawnY;
        if (gameMode == 1 || retry) {
            float radius = this.boundY;
            double angleRad = angle;
            spawnX = radius * (float) Math.cos(angleRad);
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
        int orbType = nextSpawnType();
        int[] result = new int[8];
        findLandingCell(spawnX, spawnY, angle, orbType, true, result);
        int row = result[3];
        int col = result[4];
        if (result[0] != 0) {
            int mode = gameMode;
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
            char[][] cells = board;
            if (cells[row][col] > '\u0001') {
                return false;
            }
            cells[row][col] = (char) orbType;
            typeCounts[cells[row][col]]++;
            float[][] scales = speedScales;
            scales[row][col] = mode != 1 && !retry ? 0.1F : 10.0F;
            float cellAngle = angles[row][col];
            float magnitude = magnitudes[row][col];
            float scale = scales[row][col];
            float velX = (float) Math.cos(boardRotation + cellAngle) * magnitude * scale;
            float velY = (float) Math.sin(cellAngle + boardRotation) * magnitude * scale;
            velocityX[row][col] = velX;
            velocityY[row][col] = velY;
            return true;
        }
        return false;
    }

    void selectModeTwo() {
        GameSettings settings = GameSettings.instance;
        selectedMode = 2;
        if (demoMode == 0) {
            settings.loadBest();
            highScoreLabel.text = Long.toString(highScore);
            settings.save(this);
        }
        modeChanged = true;
        GameState opponent = opponentState;
        opponent.selectedMode = 2;
        opponent.modeChanged = true;
        applyModeTwo();
    }

    void addUpcomingOrb() {
        swapUsed = false;
        if (upcomingOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.type = randomOrbType();
            upcomingOrbs.add(orb);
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
            musicLabel.text = "MUSIC: BLUE";
        } else if (music == 2) {
            musicLabel.text = "MUSIC: RED";
        } else {
            musicLabel.text = "MUSIC: OFF";
        }
    }

    void nextTurn() {
        turnCount++;
        updateBoard();
        updateHud();
        swapUsed = false;
        while (upcomingOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.type = randomOrbType();
            upcomingOrbs.add(orb);
        }
    }

    void setVolume(float percentage, boolean writeAudio) {
        if (percentage < 0.0F) {
            percentage = 0.0F;
        }
        float clampedValue = percentage > 100.0F ? 100.0F : percentage;
        GameSettings settings = GameSettings.instance;
        int volume = settings.musicVolume = (int) clampedValue;
        volumeLabel.text = buildProgressBar(volume / 100.0F);
        if (writeAudio) {
            settings.save(this);
        }
        restartMusic();
    }

    void rerollUpcoming() {
        int index = 0;
        swapUsed = false;
        while (upcomingOrbs.size() < 7) {
            OrbRecord orb = new OrbRecord();
            orb.type = 0;
            upcomingOrbs.add(orb);
        }
        for (; index < 7; index++) {
            upcomingOrbs.get(index).type = randomOrbType();
        }
    }

    void setStateOne() {
        pendingState = 1;
        stateChanged = true;
    }
}
