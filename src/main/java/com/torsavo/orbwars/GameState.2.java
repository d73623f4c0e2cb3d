/*
 * Holds the state of one 35 by 35 orb board on offset rows, together with the routines that build
 * it, scan it and animate it. resetBoard advances the wave counter, then refills the tiles and the
 * per-cell angle, radius and weight arrays according to mode. floodFillFrom drives floodFill and
 * the recursive fillRegion to mark connected cells in clearedMask, and propagateWave reads that
 * mask to push cooldown and spin values onto nearby cells. Because these arrays are shared fields,
 * a fill must run before propagateWave for the mask to mean anything. Three linear congruential
 * generators each keep their own seed field.
 */
package com.torsavo.orbwars;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public final class GameState {
    long lastTick;
    int frameCount;
    long currentTime;
    long lastFrameTime;
    long frameTime;
    boolean clearing;
    float baseHeight;
    int columnCount;
    /**
     * Tile codes in use here: 0 is empty, 'd' marks a fixed cell, and random balls get codes from
     * 11 upward.
     */
    char[][] tiles;
    /**
     * Indexed directly by tile code, so it counts how many cells currently hold each ball code.
     */
    short[] tileCounts;
    float[] colWeights;
    float[] particleSize;
    float rotation;
    int mode;
    /**
     * Static, so all boards share these three buffers.
     */
    static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
    int extraCount;
    float fadeSpeed;
    /**
     * Although it is a plain int field, nextRandomB uses it as its seed.
     */
    int colorCount;
    int randomSeedA;
    int randomSeedC;
    float[] orbSizes;
    int meterTargetC;
    float[][] angles;
    float[][] radii;
    float[][] cellSpin;
    float[][] cellCooldown;
    float[][] bestCost;
    float[][] biomeGrid;
    float[][] cellWeight;
    /**
     * fillRegion writes 0 for unvisited, 1 for visited but not in the region or deferred, and 2
     * for cells in the region.
     */
    char[][] clearedMask;
    int currentWave;
    int demoMode;
    long elapsedTime;
    float cameraZoom;
    float[][] cellX;
    List<Orb> flyingBalls;
    Sprite display;
    boolean muted;
    long autoPlayTimer;
    Sprite beginState;
    Sprite continueLevelItem;
    Sprite continueBestGameItem;
    Sprite activeSettingButton;
    Sprite gameCenterDesc;
    Sprite dialogButton;
    int enemyCount2;
    float elapsed;
    GameState opponentBoard;
    GameState linkedBoard;
    float bonus2;

    /**
     * Starts the next wave: bumps currentWave, resets per-cell geometry and sentinels, then seeds
     * tiles by mode. Any mode other than 1 or 2 leaves the board empty.
     */
    void resetBoard() {
        elapsedTime = -1L;
        GameSettings Settings = GameSettings.instance;
        // On the first wave only, rotation is (n % 1000) / 100, which falls between 0 and 9.99.
        if (currentWave == 0) {
            rotation = (nextRandomA2() % 1000) / 100f;
        }
        if (currentWave == 0) {
            lastTick = currentTime;
            frameCount = 0;
            resetQueue();
        }
        flyingBalls = new ArrayList<Orb>();
        currentWave++;
        // The best wave reached and the saved result change only outside demo mode and with
        // autoPlayTimer at zero. enemyCount2 is raised to currentWave, never lowered.
        if (demoMode == 0 && autoPlayTimer == 0) {
            if (currentWave >= enemyCount2) {
                enemyCount2 = (int) currentWave;
            }
            Settings.saveResult();
        }
        // Only the counts for codes 10 to 20 are cleared here; other slots of tileCounts keep
        // their values.
        for (int i = 10; i <= 20; i++) {
            tileCounts[i] = 0;
        }
        if (nextRandomA2() % 2 == 1) bonus2 = -5f;
        else bonus2 = 5f;
        // Each cell gets an offset from the centre cell (17,17) in units of 0.1 times cameraZoom
        // and baseHeight. For example, i=16, j=17 gives xD = 0.05·cameraZoom and yD =
        // -0.1·baseHeight, and the cell's polar angle and radius are stored.
        for (int i = 0; i < 35; i++) {

            for (int j = 0; j < 35; j++) {
                tiles[i][j] = 0;
                radii[i][j] = 0f;
                cellWeight[i][j] = 1f;
                // 99999 acts as an "unset" sentinel for cellX and bestCost.
                cellX[i][j] = 99999f;
                bestCost[i][j] = 99999f;
                float xD = cameraZoom * (j - 17) * 0.1f;
                // Even rows sit half a cell further right than odd rows.
                if (i % 2 == 0) xD += cameraZoom * 0.5f * 0.1f;
                float yD = baseHeight * (i - 17) * 0.1f;
                float angle = (float) Math.atan2(yD, xD);
                angles[i][j] = angle;
                float dist = (float) Math.sqrt(xD * xD + yD * yD);
                radii[i][j] = dist;
                biomeGrid[i][j] = 0f;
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
                        extraCount = 1;
                    } else if (dist < 0.587f) {
                        // Codes run from 11 to 10 + getTier(), and each placement adds one to that
                        // code's count.
                        char ball = (char) ((nextRandomA2() % getTier()) + 11);
                        tiles[i][j] = ball;
                        tileCounts[ball]++;
                        cellWeight[i][j] = 100f;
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
                        char ball = (char) ((nextRandomA2() % getTier()) + 11);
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
            extraCount = 6;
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
                        if (nextRandomB2() % 2 == 1) {
                            cellWeight[i][j] = 100f;
                        } else {
                            cellWeight[i][j] = 0.01f;
                        }
                    } else {
                        cellWeight[i][j] = 1f;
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
    void propagateWave(int startDist, float startX) {

        float angle = rotation + startX;
        if (mode == 1) {
            // In mode 1 the angle is turned by plus or minus 1.57075, with the sign set by whether
            // startDist equals 5.
            angle = ((startDist == 5) ? 1.57075f : -1.57075f) + (rotation + startX);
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


                    // Odd rows are shifted half a cell, so their diagonal neighbours differ.
                    int mod2 = i % 2;
                    int stagger = (mod2 == 1) ? 1 : 0;
                    // Here an odd row reaches j and j+1 in the rows next to it, and an even row
                    // reaches j-1 and j.
                    if (i < 34 && j + stagger <= 34 && tiles[i + 1][j + stagger] != 0 && clearedMask[i + 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i + 1][j + stagger]) cellCooldown[i + 1][j + stagger] = startDist / 2;
                        cellSpin[i + 1][j + stagger] = angle;
                    }
                    stagger = (mod2 == 0) ? -1 : 0;
                    if (i < 34 && j + stagger >= 0 && tiles[i + 1][j + stagger] != 0 && clearedMask[i + 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i + 1][j + stagger]) cellCooldown[i + 1][j + stagger] = startDist / 2;
                        cellSpin[i + 1][j + stagger] = angle;
                    }


                    stagger = (mod2 == 1) ? 1 : 0;
                    if (i > 0 && j + stagger <= 34 && tiles[i - 1][j + stagger] != 0 && clearedMask[i - 1][j + stagger] == 0) {
                        if (startDist > cellCooldown[i - 1][j + stagger]) cellCooldown[i - 1][j + stagger] = startDist / 2;
                        cellSpin[i - 1][j + stagger] = angle;
                    }
                    stagger = (mod2 == 0) ? -1 : 0;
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
                        if (d > cellCooldown[i - 1][j]) cellCooldown[i - 1][j - 1] = d / 2;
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
     * Fills outward from the ball's own cell (tick, frame) and returns how many cells matched.
     * Passing bool=false clears the mask and matches the ball's colour; passing true keeps the
     * earlier marks and matches any occupied cell except 'd'.
     */
    int floodFillFrom(Orb ball, boolean bool) {

        if (!bool) {
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    clearedMask[i][j] = 0;
                }
            }
        }
        return floodFill(tiles, clearedMask, ball, ball.tick, ball.frame, bool, true);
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
    int floodFill(char[][] one, char[][] start, Orb ball, int x, int y, boolean bool, boolean b) {
        List<PointerState> li = new ArrayList<PointerState>();
        int count = fillRegion(one, start, ball, x, y, bool, b, li, 0);
        // Cells deferred by the recursion limit are resumed here.
        while (li.size() > 0) {
            PointerState point = li.get(li.size() - 1);
            li.remove(li.size() - 1);
            // A deferred cell was left marked 1, which fillRegion treats as visited, so the mark
            // must be cleared or the resumed fill would return 0 at once.
            start[point.pointerX][point.pointerY] = 0;
            count += fillRegion(one, start, ball, point.pointerX, point.pointerY, point.pressed, point.moved, li, 0);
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
     * Depth-first count of matching cells connected through six neighbours. emergency is the
     * recursion depth, and over 30 the cell is handed back through li to keep the stack bounded.
     */
    int fillRegion(char[][] one, char[][] start, Orb ball, int x, int y, boolean bool, boolean b, List<PointerState> li, int emergency) {
        // Any nonzero mark means the cell was already visited or deferred, which stops cycles and
        // double counting.
        if (start[x][y] != 0) {

            return 0;
        }

        // Marking before the match test means cells that fail are also recorded as visited, with
        // value 1.
        start[x][y] = 1;
        // Past this depth the cell is queued instead of recursing further.
        if (emergency > 30) {
            PointerState point = new PointerState();
            point.pointerX = x;
            point.pointerY = y;
            point.pressed = bool;
            point.moved = b;
            li.add(point);
            return 0;
        }
        // In colour mode a cell joins only if its code equals ball.code.
        if (!bool && one[x][y] != ball.code) {
            return 0;
        }
        // In any-tile mode empty cells stop the fill, and so do 'd' anchors when b is set.
        if (bool && (one[x][y] == 0 || (b && one[x][y] == 'd'))) {
            return 0;
        }
        start[x][y] = 2;
        int count = 0;
        // Every matched cell adds exactly 1, either folded into the first recursive call or, on
        // the last row, alone. Three connected same-colour cells therefore return 3.
        if (x < 34) {
            count = 1 + fillRegion(one, start, ball, x + 1, y, bool, b, li, emergency + 1);
        } else {
            count++;
        }

        // Even rows reach y and y+1 in the next row, and odd rows reach y and y-1. Adding 1000
        // does not change the parity.
        if ((x + 1000) % 2 == 0) {
            if (x < 34 && y < 34) {
                count += fillRegion(one, start, ball, x + 1, y + 1, bool, b, li, emergency + 1);
            }
        } else {
            if (x < 34 && y > 0) {
                count += fillRegion(one, start, ball, x + 1, y - 1, bool, b, li, emergency + 1);
            }
        }
        if (y < 34) {
            count += fillRegion(one, start, ball, x, y + 1, bool, b, li, emergency + 1);
        }

        if (x > 0) {
            count += fillRegion(one, start, ball, x - 1, y, bool, b, li, emergency + 1);
        }
        // Shifting right then left clears the low bit, so this is an evenness test with the same
        // rule as above, applied to the previous row.
        if (x >> 1 << 1 == x) {
            if (x > 0 && y < 34) {
                count += fillRegion(one, start, ball, x - 1, y + 1, bool, b, li, emergency + 1);
            }
        } else {
            if (x > 0 && y > 0) {
                count += fillRegion(one, start, ball, x - 1, y - 1, bool, b, li, emergency + 1);
            }
        }

        if (y > 0) {
            count += fillRegion(one, start, ball, x, y - 1, bool, b, li, emergency + 1);
        }
        return count;
    }

    /**
     * Third copy of the generator, advancing and masking colorCount in place.
     */
    int nextRandomB() {
        colorCount = (int) (colorCount * 214013L + 2531011L) >> 16;
        return colorCount & 32767;
    }

    /**
     * Writes each of the four values at offsets 3 to 6 of four 9-float records, at strides 0, 9,
     * 18 and 27, so the array needs at least 34 entries.
     */
    void setQuadrantValues(float[] middle, float value, float value2, float value3, float value4) {
        middle[30] = value;
        middle[21] = value;
        middle[12] = value;
        middle[3] = value;

        middle[31] = value2;
        middle[22] = value2;
        middle[13] = value2;
        middle[4] = value2;

        middle[32] = value3;
        middle[23] = value3;
        middle[14] = value3;
        middle[5] = value3;

        middle[33] = value4;
        middle[24] = value4;
        middle[15] = value4;
        middle[6] = value4;
    }

}
