/*
 * Checks the rules the game rests on one at a time, mostly by calling GameState, GameSettings,
 * OrbMotion, Geometry and Ads directly on hand-built state instead of going through play.
 * keepSettings and restoreSettings save and put back the static GameSettings.instance and
 * GameSettings.active around every test, since several tests replace or change them. emptyBoard
 * gives a blank polar board with rotation and spin cleared, so traced shots come out the same each
 * run; copy deep-copies a tile grid so a test can prove a call left the grid untouched. freshAds
 * clears the Ads singleton so each ads test sees a first start. Tests that need frames,
 * preferences or the activity build a GameHost.
 */
package com.torsavo.orbwars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game's jobs rest on: shot tracing, clusters, scoring, saving, settings, motion, projection, ads. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private GameSettings savedInstance;
    private GameSettings savedActive;

    @Before
    public void keepSettings() {
        savedInstance = GameSettings.instance;
        savedActive = GameSettings.active;
    }

    @After
    public void restoreSettings() {
        GameSettings.instance = savedInstance;
        GameSettings.active = savedActive;
    }

    // A board with the polar cell layout, no tiles, no rotation and no pending spin
    private static GameState emptyBoard(int mode) {
        GameSettings.getInstance(); // traceRay reads GameSettings.instance
        // resetBoard builds the cell layout that the trace tests read (radii and angles). The
        // tiles are then emptied so only cells each test sets are occupied.
        GameState board = new GameState(0);
        board.resetBoard();
        Arrays.stream(board.tiles).forEach(row -> Arrays.fill(row, (char) 0));
        board.mode = mode;
        board.rotation = 0f;
        board.spin = 0f;
        // spinSchedule and flyingOrbs are emptied too, so the counts checked after a shot come
        // from that shot alone.
        board.spinSchedule.clear();
        board.flyingOrbs.clear();
        return board;
    }

    private static char[][] copy(char[][] grid) {
        // Each row is cloned. Cloning only the outer array would share the rows, and comparing the
        // copy with the live grid would then always pass.
        return Arrays.stream(grid).map(char[]::clone).toArray(char[][]::new);
    }

    // Forgets the Ads singleton, whose onCreate runs once per process, so each test sees a first start
    private static void freshAds() throws ReflectiveOperationException {
        // Reflection sets the static instance field to null, so the next start finds no Ads
        // object.
        java.lang.reflect.Field field = Ads.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void traceRayFakeOnlyReportsRealReservesTheCellAndFliesCentreIsRefused() {
        GameState board = emptyBoard(2);
        board.tiles[17][22] = 12; // row 17 lies on y = 0; column 22 at x = 0.5
        char[][] before = copy(board.tiles);
        int[] trace = new int[8];
        // With fake true the trace only reports. trace[0] is the result, trace[1..4] are the hit
        // cell and then the landing cell, and trace[5] is the landing x times 1000. A shot from
        // (0,0) at angle 0 runs along row 17, meets the orb at column 22 and lands one column
        // short, at 21, where x is 0.4.
        board.traceRay(0f, 0f, 0f, 12, true, trace);
        assertEquals(2, trace[0]); // same colour
        assertArrayEquals(new int[] { 17, 22, 17, 21 }, Arrays.copyOfRange(trace, 1, 5));
        assertEquals(400, trace[5], 1); // landing cell x * 1000
        assertArrayEquals(before, board.tiles);
        assertTrue(board.flyingOrbs.isEmpty() && board.spinSchedule.isEmpty());
        // The real trace (fake false) with colour 13 reports 1, marks the landing cell, adds one
        // flying orb and schedules one spin.
        board.traceRay(0f, 0f, 0f, 13, false, trace);
        assertEquals(1, trace[0]); // other colour
        assertEquals(1, board.tiles[17][21]); // reserved until the orb lands
        assertEquals(1, board.flyingOrbs.size());
        OrbRecord orb = board.flyingOrbs.get(0);
        // side 0 means no wall bounce, unlike the -1 that traceRayBouncesOffTheSideWallOnlyInMode1
        // sees.
        assertArrayEquals(new int[] { 13, 17, 21, 0 }, new int[] { orb.code, orb.row, orb.column, orb.side });
        assertEquals(0.4f, orb.targetX, 1e-4f); // heads for the cell's position
        assertEquals(1, board.spinSchedule.size()); // the spin this shot schedules
        GameState centre = emptyBoard(2);
        centre.tiles[17][18] = 12; // the only free cell before it is the centre (17,17)
        before = copy(centre.tiles);
        centre.traceRay(0f, 0f, 0f, 12, false, trace);
        // A shot whose only landing cell would be the centre gets 0, and nothing is reserved or
        // launched.
        assertEquals(0, trace[0]);
        assertArrayEquals(before, centre.tiles);
        assertTrue(centre.flyingOrbs.isEmpty());
    }

    @Test
    public void traceRayBouncesOffTheSideWallOnlyInMode1() {
        // A disc of one colour; the shot heads up and toward -x, wide of the disc unless it bounces
        float theta = 3.1415925f - 0.5f;
        int[] trace = new int[8];
        GameState flat = emptyBoard(2);
        GameState walled = emptyBoard(1);
        for (GameState board : new GameState[] { flat, walled }) {
            for (int i = 0; i < 35; i++) {
                for (int j = 0; j < 35; j++) {
                    // radii holds each cell's distance from the centre. Every cell within 0.3
                    // becomes colour 12, so both boards get the same disc.
                    if (board.radii[i][j] < 0.3f) {
                        board.tiles[i][j] = 12;
                    }
                }
            }
        }
        // Mode 2 has no walls, so the ray goes past the disc and off the board. The trace is fake,
        // so the board stays unchanged.
        flat.traceRay(0f, -0.9f, theta, 12, true, trace);
        assertEquals(0, trace[0]); // out of bounds: a miss
        // Mode 1 adds side walls: the same ray reflects off the -x wall and reaches the disc, so
        // the real trace reports 2 (same colour) and a landing x above -0.95.
        walled.traceRay(0f, -0.9f, theta, 12, false, trace);
        assertEquals(2, trace[0]);
        assertTrue(trace[5] > -950); // met the disc inside the walls
        OrbRecord orb = walled.flyingOrbs.get(0);
        assertEquals(-1, orb.side); // bounced off the -x wall
        assertEquals(0f, orb.posX, 0f); // a bounced orb flies again from the start
        assertEquals(-0.9f, orb.posY, 0f);
        assertEquals(1, walled.tiles[orb.row][orb.column]);
    }

    @Test
    public void traceSimpleFindsTheNearestFreeCellOnFixedPositionsAndClearsSpin() {
        GameState board = emptyBoard(2);
        // tileX and tileY are filled from each cell's angle and radius, giving the fixed positions
        // that traceSimple reads.
        for (int i = 0; i < 35; i++) {
            for (int j = 0; j < 35; j++) {
                board.tileX[i][j] = (float) Math.cos(board.angles[i][j]) * board.radii[i][j];
                board.tileY[i][j] = (float) Math.sin(board.angles[i][j]) * board.radii[i][j];
            }
        }
        board.tiles[17][22] = 12;
        // A spin and a scheduled timer are planted so the test can see traceSimple clear both.
        board.spin = 3f;
        board.spinSchedule.put("5", 1f);
        char[][] before = copy(board.tiles);
        int[] trace = new int[8];
        // The same shot as in the traceRay test, along +x from the centre, stopping at (17,21)
        // beside the orb at (17,22). Unlike traceRay with fake false, it leaves tiles and
        // flyingOrbs alone.
        board.traceSimple(0f, 0f, 0f, 14, false, trace);
        assertEquals(1, trace[0]);
        assertArrayEquals(new int[] { 17, 22, 17, 21 }, Arrays.copyOfRange(trace, 1, 5));
        assertEquals(0f, board.spin, 0f);
        assertTrue(board.spinSchedule.isEmpty());
        assertArrayEquals(before, board.tiles);
        assertTrue(board.flyingOrbs.isEmpty());
    }

    @Test
    public void floodFillCountsConnectedCellsOfOneColour() {
        GameState board = new GameState(0);
        char[][] tiles = board.tiles;
        tiles[10][10] = tiles[10][11] = tiles[11][10] = 12; // (11,10) touches even row 10 at columns 10 and 11
        tiles[10][12] = 13; // another colour
        tiles[10][13] = 12; // same colour, reachable only through (10,12)
        // 'd' is the core cell code that looseOrbsFallAndAFreedCoreEndsTheLevel also uses.
        tiles[9][10] = 'd';
        OrbRecord ball = new OrbRecord();
        ball.code = 12;
        ball.traceRow = 10;
        ball.traceColumn = 10;
        // The three cells of 12 join. (10,13) stays out because (10,12) holds 13.
        assertEquals(3, board.floodFillFrom(ball, false));
        assertEquals(2, board.clearedMask[11][10]); // matched cells are marked 2
        assertEquals(1, board.clearedMask[10][12]); // the stopper only visited
        // Any-tile mode: every occupied cell joins, 'd' stops it only when b is set
        assertEquals(5, board.floodFill(tiles, new char[35][35], null, 10, 10, true, true));
        assertEquals(6, board.floodFill(tiles, new char[35][35], null, 10, 10, true, false));
        // A chain deeper than the recursion limit is resumed and still fully counted
        GameState chain = new GameState(0);
        // 35 cells in one line from column 0 make every step one level deeper, so the full row
        // exercises the resume.
        Arrays.fill(chain.tiles[20], (char) 15);
        ball.code = 15;
        ball.traceRow = 20;
        ball.traceColumn = 0;
        assertEquals(35, chain.floodFillFrom(ball, false));
    }

    @Test
    public void countNeighboursPicksDiagonalsByRowParityAndSkipsBorders() {
        GameState board = new GameState(0);
        char[][] wall = new char[35][35];
        // Besides left, right, above and below, an even row counts the diagonals at column y+1 in
        // the rows above and below, and an odd row those at y-1. Row 4, column 5 therefore counts
        // (3,6) and (5,6).
        wall[5][6] = wall[3][6] = 1; // the y+1 diagonals of row 4
        assertEquals(2, board.countNeighbours(wall, 4, 5)); // even row: counted
        wall = new char[35][35];
        wall[6][6] = wall[4][6] = 1;
        assertEquals(0, board.countNeighbours(wall, 5, 5)); // odd row: y-1 diagonals instead
        wall[6][4] = wall[4][4] = wall[5][4] = wall[5][6] = wall[6][5] = wall[4][5] = 1;
        // The six for odd row 5, column 5: diagonals (4,4) and (6,4), sides (5,4) and (5,6), and
        // (4,5) and (6,5) above and below.
        assertEquals(6, board.countNeighbours(wall, 5, 5));
        Arrays.stream(wall).forEach(row -> Arrays.fill(row, (char) 1));
        assertEquals(6, board.countNeighbours(wall, 33, 33));
        // Every cell on the outer ring returns 0 even with all neighbours filled, so lookups never
        // leave 0..34.
        assertEquals(0, board.countNeighbours(wall, 0, 5));
        assertEquals(0, board.countNeighbours(wall, 34, 5));
        assertEquals(0, board.countNeighbours(wall, 5, 0));
        assertEquals(0, board.countNeighbours(wall, 5, 34));
    }

    @Test
    public void landingWaveShakesTheSameNeighboursTheFillJoins() {
        GameState board = emptyBoard(2);
        // an orb lands on even row 16; its diagonal neighbours are columns 17 and 18 of rows 15 and 17
        board.tiles[16][17] = board.tiles[15][18] = board.tiles[17][18] = board.tiles[15][16] = 12;
        // clearedMask 1 marks the landed cell that the wave starts from.
        board.clearedMask[16][17] = 1;
        board.propagateWave(10, 0f);
        // The two cells that count as neighbours of even row 16 get a cooldown of exactly 5.
        // (15,16) is a y-1 diagonal, which only an odd row counts, so it gets less.
        assertEquals(5f, board.cellCooldown[15][18], 0f);
        assertEquals(5f, board.cellCooldown[17][18], 0f);
        assertTrue(board.cellCooldown[15][16] < 5f);
    }

    @Test
    public void looseOrbsFallAndAFreedCoreEndsTheLevel() {
        GameHost host = new GameHost();
        GameState game = JobsTest.playClassic(host);
        // The board is wiped so only the cells placed here exist.
        Arrays.stream(game.tiles).forEach(row -> Arrays.fill(row, (char) 0));
        game.mode = 1; // attack: one core at the centre
        game.tiles[17][17] = 'd';
        game.coreCount = 1;
        // (17,18) touches the core and stays. (17,25) touches nothing and should fall.
        game.tiles[17][18] = game.tiles[17][25] = 12;
        game.tileCounts[12] = 2;
        long score = game.score;
        int flying = game.clearedOrbs.size();
        // checkBoard drops the unattached orb: its cell empties, clearedOrbs gains one, and the
        // score rises by currentWave for that orb.
        game.checkBoard();
        assertEquals(0, game.tiles[17][25]);
        assertEquals(12, game.tiles[17][18]);
        assertEquals(flying + 1, game.clearedOrbs.size());
        assertEquals(score + game.currentWave, game.score);
        // an orb landing at [17][20] clears three and frees the core: in that frame the sweep takes
        // the loose orb of another colour, the high score follows the score and the level ends
        game.tiles[17][19] = 12;
        game.tiles[17][25] = 13;
        game.tileCounts[12] = 2;
        game.tileCounts[13] = 1;
        OrbRecord landing = new OrbRecord(); // one step short of its traced landing point
        landing.code = 12;
        landing.row = landing.traceRow = 17;
        landing.column = landing.traceColumn = 20;
        landing.targetX = 0.5f;
        // Setting row and column equal to traceRow and traceColumn makes the clear start from the
        // cell the orb lands in.
        landing.posX = 0.5f - 0.0055f;
        game.flyingOrbs.add(landing);
        score = game.score;
        int level = game.currentWave;
        host.frames(1);
        // The landing clears (17,18), (17,19) and itself, and the loose 13 at (17,25) goes too: 4
        // orbs at level points each, so level 2 would add 8.
        assertEquals(score + 4 * level, game.score);
        assertEquals(game.score, game.highScore);
        assertEquals(level + 1, game.currentWave);
    }

    @Test
    public void scoreSlotsFollowGameModeColumnsAndSide() {
        GameSettings settings = new GameSettings();
        GameSettings.instance = settings;
        GameState state = new GameState(0);
        settings.state = state;
        // Each row holds gameMode, matchLimitType and the expected slot. gameMode 1 to 3 use slots
        // 0, 1 and 5, and gameMode 4 uses 9 plus matchLimitType, so matchLimitType 3 gives slot
        // 12.
        int[][] modeColumnsSlot = { { 1, 0, 0 }, { 2, 0, 1 }, { 3, 0, 5 }, { 4, 1, 10 }, { 4, 2, 11 }, { 4, 3, 12 }, { 4, 4, 13 } };
        for (int[] row : modeColumnsSlot) {
            state.gameMode = row[0];
            state.matchLimitType = row[1];
            state.selectedSide = 1;
            // highScore is 100 plus the slot and highLevel is the slot, so no two rows write the
            // same value. loadBest after zeroing both fields must bring both back.
            state.highScore = 100 + row[2];
            state.highLevel = row[2];
            settings.saveResult();
            assertEquals(100 + row[2], settings.attackHighscores[row[2]]);
            state.highScore = 0;
            state.highLevel = -1;
            settings.loadBest();
            assertEquals(100 + row[2], state.highScore);
            assertEquals(row[2], state.highLevel);
        }
        // gameMode 1 also raises the shared slot 1, but never lowers it
        state.gameMode = 1;
        // Slot 0 takes 50, while slot 1 keeps the 101 from the gameMode 2 row because 50 is lower.
        state.highScore = 50;
        settings.saveResult();
        assertEquals(50, settings.attackHighscores[0]);
        assertEquals(101, settings.attackHighscores[1]);
        // any other side reads and writes the defend tables
        state.gameMode = 3;
        state.selectedSide = 2;
        state.highScore = 7;
        settings.saveResult();
        assertEquals(7, settings.defendHighscores[5]);
        assertEquals(105, settings.attackHighscores[5]);
        // an unknown combination zeroes highScore and records nothing
        long[] defend = settings.defendHighscores.clone();
        state.gameMode = 4;
        state.matchLimitType = 5;
        state.highScore = 50;
        settings.saveResult();
        assertEquals(0, state.highScore);
        assertArrayEquals(defend, settings.defendHighscores);
        state.highScore = 50;
        // loadBest on the same unknown combination also gives zeros for both fields.
        state.highLevel = 3;
        settings.loadBest();
        assertEquals(0, state.highScore);
        assertEquals(0, state.highLevel);
    }

    @Test
    public void saveGameRoundTripsTheRunningGameAndSkipsDemoAutoplayAndOtherTypes() {
        GameHost host = new GameHost();
        GameState game = host.game();
        // activeGameMode 1 with autoPlayTimer 0 is a running game with the demo autoplay off,
        // which is the case that gets saved.
        game.activeGameMode = 1;
        game.autoPlayTimer = 0;
        game.score = 4321;
        game.currentWave = 6;
        game.tiles[12][14] = 13;
        game.queuedOrbs.clear();
        // Three queued orbs with different codes let the order be checked after the round trip:
        // index 1 must read 14.
        for (int code : new int[] { 11, 14, 17 }) {
            OrbRecord orb = new OrbRecord();
            orb.code = code;
            game.queuedOrbs.add(orb);
        }
        for (int i = 0; i < 300; i++) { // enough timers for keys to cross the stream's 1024-byte blocks
            game.spinSchedule.put(Long.toString(i * 37L), i / 4f);
        }
        // The copy is taken before saving and compared with what loadGame puts back.
        Map<String, Float> timers = new HashMap<>(game.spinSchedule);
        char[][] tiles = copy(game.tiles);
        // After saveGame, the score, wave, tile and queue are wiped so that loadGame has to
        // restore them.
        game.saveGame();
        assertTrue(game.hasSaveFile());
        game.score = 0;
        game.currentWave = 1;
        game.tiles[12][14] = 0;
        game.queuedOrbs.clear();
        game.loadGame();
        assertEquals(4321, game.score);
        assertEquals(6, game.currentWave);
        assertArrayEquals(tiles, game.tiles);
        assertEquals(3, game.queuedOrbs.size());
        assertEquals(14, game.queuedOrbs.get(1).code);
        assertEquals(timers, game.spinSchedule);
        // Loading consumes the save file.
        assertFalse(game.hasSaveFile());
        game.autoPlayTimer = 5; // the demo autoplay runs
        game.saveGame();
        assertFalse(game.hasSaveFile());
        game.autoPlayTimer = 0;
        game.activeGameMode = 3; // sudden death is not saved
        game.saveGame();
        assertFalse(game.hasSaveFile());
        GameState overlay = host.renderer.overlayGame; // demo board
        overlay.activeGameMode = 1;
        overlay.autoPlayTimer = 0;
        // Even with the same running values, the overlay board writes no file.
        overlay.saveGame();
        assertFalse(overlay.hasSaveFile());
    }

    @Test
    public void firstSettingsLoadWritesDefaultsAndSaveLoadKeepsChoicesAndModes() {
        GameHost host = new GameHost();
        SharedPreferences prefs = host.activity.getSharedPreferences("orbwars.conf", 0);
        // Clearing the file makes load take its first-run path.
        prefs.edit().clear().commit();
        GameSettings first = new GameSettings();
        // With a null state only the settings load. On a first run, load both sets these defaults
        // on the object and writes them to the file, and it also requires EEA consent.
        first.load(prefs, null, host.activity);
        assertArrayEquals(new int[] { 1, 1, 100, 25, 2 }, new int[] { prefs.getInt("sfx", 0), prefs.getInt("music", 0),
                prefs.getInt("sfxVolume", 0), prefs.getInt("musicVolume", 0), prefs.getInt("adKind", 0) });
        assertArrayEquals(new int[] { 1, 25, 100, 7 },
                new int[] { first.music, first.musicVolume, first.sfxVolume, first.colorBallMap[7] });
        assertTrue(first.eeaRequired);
        first.music = 2;
        first.sfx = 0;
        first.musicVolume = 40;
        first.sfxVolume = 70;
        GameState state = new GameState(0);
        state.selectedSide = 1;
        state.modeSlide = 3;
        // save stores selectedSide and modeSlide. Loading reads selectedSide back into both mode
        // and selectedSide, and modeSlide into both activeGameMode and gameMode.
        first.save(state);
        GameSettings again = new GameSettings();
        GameState loaded = new GameState(0);
        again.load(prefs, loaded, host.activity);
        assertArrayEquals(new int[] { 2, 0, 40, 70 }, new int[] { again.music, again.sfx, again.musicVolume, again.sfxVolume });
        // The second load is not a first run, so consent is no longer required.
        assertFalse(again.eeaRequired);
        assertArrayEquals(new int[] { 1, 1, 3, 3 },
                new int[] { loaded.mode, loaded.selectedSide, loaded.activeGameMode, loaded.gameMode });
        // sub mode 4 comes back as 1, and an unknown side falls back to side 2 with sub mode 1
        prefs.edit().putInt("mode", 2).putInt("subMode", 4).commit();
        again.load(prefs, loaded, host.activity);
        assertEquals(2, loaded.mode);
        assertEquals(1, loaded.activeGameMode);
        prefs.edit().putInt("mode", 7).putInt("subMode", 3).commit();
        again.load(prefs, loaded, host.activity);
        assertEquals(2, loaded.selectedSide);
        assertEquals(1, loaded.gameMode);
    }

    @Test
    public void orbMotionEasesLandsExactlyWaitsAndChainsLegs() {
        OrbMotion motion = new OrbMotion();
        motion.active = true;
        motion.mode = 1;
        motion.targetX = 5f;
        motion.targetY = -1f;
        // With waitTicks 2, the first two steps only count down, yet stepTowardTarget still
        // returns true.
        motion.waitTicks = 2;
        motion.nextActive = true;
        motion.nextTargetX = 6f;
        motion.nextWaitTicks = 4;
        motion.nextMode = 2;
        assertTrue(motion.stepTowardTarget());
        assertTrue(motion.stepTowardTarget());
        assertEquals(0f, motion.currentX, 0f); // still waiting
        // Mode 1 moves a tenth of the remaining distance per step. The next step along x would add
        // 0.45, reaching 0.95.
        assertTrue(motion.stepTowardTarget());
        assertEquals(0.5f, motion.currentX, 1e-6f); // a tenth of the distance
        assertEquals(-0.1f, motion.currentY, 1e-6f);
        int steps = 0;
        // Runs until targetX switches to the next leg's 6. The 1000-step cap makes a motion that
        // never arrives fail instead of looping.
        while (motion.targetX == 5f && steps++ < 1000) {
            assertTrue(motion.stepTowardTarget());
        }
        assertEquals(5f, motion.currentX, 0f); // landed exactly, then took the next leg
        assertEquals(-1f, motion.currentY, 0f);
        // On arrival the next leg's target, mode and wait are copied in, and prevX keeps the point
        // just reached, 5.
        assertArrayEquals(new float[] { 6f, 2, 4, 5f }, new float[] { motion.targetX, motion.mode, motion.waitTicks, motion.prevX }, 0f);
        assertFalse(motion.nextActive);
        // Four steps wait out nextWaitTicks 4, and the fifth is mode 2's first move.
        for (int i = 0; i < 5; i++) {
            motion.stepTowardTarget();
        }
        assertEquals(5.001f, motion.currentX, 1e-5f); // mode 2 starts at the floor step from prev
        steps = 0;
        boolean running = true;
        // The cap is set high because mode 2's first step is only 0.001.
        while (running && steps++ < 10000) {
            running = motion.stepTowardTarget();
        }
        assertFalse(running); // the leg after had nextActive false
        assertFalse(motion.active);
        assertEquals(6f, motion.currentX, 0f);
        // Once the motion is inactive, further calls return false.
        assertFalse(motion.stepTowardTarget());
    }

    @Test
    public void orthoMapsWorldPlusXToScreenLeftAndKeepsY() {
        Geometry.Matrix4 projection = new Geometry.Matrix4();
        float width = 1f;
        float height = 1.7f;
        // ortho hands orthoM (1, -1, -1.7, 1.7) as left, right, bottom and top. This gives clip x
        // = -x / width and clip y = y / height, so (0.5, 0.85) maps to (-0.5, 0.5) with w = 1 on
        // the identity start.
        projection.ortho(-width, width, height, -height, -1f, 1f);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, projection.getValues(), 0, new float[] { 0.5f, 0.85f, 0f, 1f }, 0);
        assertEquals(-0.5f, clip[0], 1e-6f);
        assertEquals(0.5f, clip[1], 1e-6f);
        assertEquals(1f, clip[3], 1e-6f);
    }

    @Test
    public void consentPathEndsInAdsAndOnlyAdMode1BuildsTheBanner() throws Exception {
        // Clearing Ads first makes this start run Ads' first onCreate.
        freshAds();
        GameHost host = new GameHost();
        assertTrue(GameSettings.instance.eeaRequired); // first run asks for consent; the stand-in fails it
        RelativeLayout holder = host.activity.findViewById(R.id.adHolder);
        // adHolder gets exactly one child, the banner view that Ads holds.
        assertEquals(1, holder.getChildCount());
        assertSame(Ads.getInstance().bannerView, holder.getChildAt(0));
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertNotNull(Ads.interstitialAd);
        host.controller.pause().stop().destroy();
        freshAds();
        // interstitialAd is static and would survive from the first start. Nulling it means the
        // later assertNotNull shows that the second start loaded an ad of its own.
        Ads.interstitialAd = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("orbwars.conf", 0).edit()
                .putInt("adModes", 2).commit(); // saved before, so no consent request
        GameHost second = new GameHost();
        assertFalse(GameSettings.instance.eeaRequired);
        // With adModes 2 no banner is added to adHolder.
        assertEquals(0, ((RelativeLayout) second.activity.findViewById(R.id.adHolder)).getChildCount());
        assertNotNull(Ads.interstitialAd); // interModes still 1
    }

    @Test
    public void interstitialShowsAtMostOnceAMinuteAndOnlyWithAdKindBit2() throws Exception {
        freshAds();
        new GameHost();
        Ads ads = Ads.getInstance();
        InterstitialAd loaded = Ads.interstitialAd;
        assertNotNull(loaded);
        // 30 000 ms ago is inside the 60 000 ms gap, so nothing shows and the loaded ad stays.
        Ads.lastInterstitialShown = System.currentTimeMillis() - 30_000L;
        ads.showInterstitial();
        assertSame(loaded, Ads.interstitialAd); // too soon: kept
        long start = System.currentTimeMillis();
        // 61 000 ms ago clears the gap, so only adKind decides: 1 lacks the 2 bit and 2 has it.
        Ads.lastInterstitialShown = start - 61_000L;
        GameSettings.active.adKind = 1;
        ads.showInterstitial();
        assertSame(loaded, Ads.interstitialAd); // interstitials off
        GameSettings.active.adKind = 2;
        ads.showInterstitial();
        // A shown ad sets lastInterstitialShown to the current time, at or after start, and
        // interstitialAd is replaced by a fresh load.
        assertTrue(Ads.lastInterstitialShown >= start);
        assertNotSame(loaded, Ads.interstitialAd); // shown, then the next one preloaded
    }
}
