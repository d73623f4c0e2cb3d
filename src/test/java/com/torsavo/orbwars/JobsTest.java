/*
 * Drives the game end to end through GameHost. Each test launches the activity under Robolectric,
 * steps frames by hand and sends touches, keys and stick moves through the surface view, then
 * checks GameState, GameSettings, stored preferences, dialogs, sounds or ads. playClassic and fire
 * are the shared helpers: playClassic fixes the random seeds before any frame runs, starts a game
 * by tapping, and waits for the board to settle; fire aims by a short drag and waits until nothing
 * flies. Waits on a condition use host.until with a frame cap, so a condition that never holds
 * stops after the cap instead of hanging. Several tests write straight into game or settings
 * fields to reach states that play would take long to reach.
 */
package com.torsavo.orbwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job, driven the way a user drives it, through the activity and its boards. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    // Starts a CLASSIC game from the main menu by touch
    static GameState playClassic(GameHost host) {
        GameState game = host.game();
        // the activity seeds the three generators from the clock; fixed seeds make the round repeatable
        game.randomSeedA = 34354;
        game.randomSeedC = 1232121;
        game.randomSeedB = 657565;
        // The menu has to be fully shown first: tap reads each label's current position, so a
        // label still easing in could put the touch somewhere else.
        host.menu();
        // modeButton1 sets gameMode 1, as modeMenusPickSideAndGameType checks, and PLAY then
        // starts that mode.
        host.tap(game.modeButton1);
        host.tap(game.playButton);
        // Returns once the board has settled with nothing in flight, or after 300 frames. The
        // result is not checked here, so a board that never settles shows up as a later assertion
        // failure.
        host.until(() -> game.boardSettled && game.flyingOrbs.isEmpty(), 300);
        return game;
    }

    // Aims at a world point by touch (down, move, up) and lets the orb fly until it lands
    static void fire(GameHost host, float worldX, float worldY) {
        GameState game = host.game();
        // With WIDTH 600 and HEIGHT 1024, pixelX(0.3) = 300 - 90 = 210 and pixelY(0.4) = 512 - 120
        // = 392. A larger worldX gives a smaller x because the world's +x runs to the screen's
        // left.
        int x = GameHost.pixelX(worldX);
        int y = GameHost.pixelY(worldY);
        // Down, a move 4 pixels lower and up, in that order, make a full drag through
        // onTouchEvent. playFiresLandsClearsScoresAndEnds shows that a down and an up alone also
        // fire an orb.
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.touch(MotionEvent.ACTION_MOVE, x, y + 4);
        host.touch(MotionEvent.ACTION_UP, x, y + 4);
        // until tests its condition before running any frame. Without this frame the board could
        // still read as settled with nothing flying, and the wait would end before the shot
        // leaves.
        host.frames(1);
        host.until(() -> game.boardSettled && game.flyingOrbs.isEmpty(), 600);
    }

    @Test
    public void startBuildsBothBoardsLoadsSettingsAndAdvancesFrames() {
        GameHost host = new GameHost();
        GameState game = host.game();
        // Setup links the two boards both ways and hands the player's board to the settings
        // singleton. assertSame checks identity, so an equal copy would fail.
        assertSame(host.renderer.overlayGame, game.linkedBoard);
        assertSame(game, host.renderer.overlayGame.opponentBoard);
        assertSame(game, GameSettings.instance.state);
        assertEquals("PLAY", game.playButton.label);
        // tick counts frames on the player's board, so five onDrawFrame calls must add exactly
        // five.
        long tick = game.tick;
        host.frames(5);
        assertEquals(tick + 5, game.tick);
        // Pausing is expected to write orbwars.conf. save-ver2 reads 0 when the key was never
        // written, so reading 2 shows the write happened.
        host.controller.pause();
        SharedPreferences prefs = host.activity.getSharedPreferences("orbwars.conf", 0);
        assertEquals(2, prefs.getInt("save-ver2", 0));
    }

    @Test
    public void tvStartLocksLandscape() {
        // finally puts the static GameSettings.isTv back to false whether or not the assertion
        // passes, because static fields carry over to later tests in the same JVM.
        try {
            GameHost host = new GameHost(OrbWarsGLSurfaceViewTvStandardActivity.class);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());
        } finally {
            GameSettings.isTv = false;
        }
    }

    @Test
    public void modeMenusPickSideAndGameType() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        // mode (the side) and gameMode (the game type) are separate fields, and each one is
        // changed by its own row of labels.
        host.tap(game.premiumLabelB);
        assertEquals(2, game.mode);
        host.tap(game.premiumLabelA);
        assertEquals(1, game.mode);
        host.tap(game.modeButton3);
        assertEquals(3, game.gameMode);
        host.tap(game.modeButton1);
        assertEquals(1, game.gameMode);
        // ONWARD opens the start / continue panel; continuing the best game starts at its level
        GameSettings.instance.attackHighlevelsArr[1] = 4;
        GameSettings.instance.attackHighscores[1] = 120;
        host.tap(game.modeButton2);
        host.tap(game.playButton);
        // Waits up to 200 frames for the start / continue panel to finish fading in before tapping
        // its item.
        assertTrue(host.until(() -> game.menu2Alpha == 1.0f, 200));
        host.tap(game.continueBestGameItem);
        // activeGameMode, not gameMode, is the type being played. autoPlayTimer 0 means the demo
        // autoplay is not running.
        assertEquals(2, game.activeGameMode);
        assertEquals(0, game.autoPlayTimer);
        // The checks use >= because tap runs 30 frames after the touch, which may already move the
        // score and wave past the stored values.
        assertTrue(game.score >= 120);
        assertTrue(game.currentWave >= 4);
    }

    @Test
    public void optionPanelsOpenActAndClose() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        GameSettings settings = GameSettings.instance;
        // SOUND
        host.tap(game.optionButton1);
        assertTrue(host.until(() -> game.menuSoundSettingsAlpha == 1.0f, 200));
        int sfx = settings.sfx;
        host.tap(game.settingsButton1);
        // settingsButton1 flips sfx. assertNotEquals avoids assuming a starting value.
        assertNotEquals(sfx, settings.sfx);
        int music = settings.music;
        host.tap(game.settingsButton3);
        // music cycles through three values, so from any start one tap gives (music + 1) % 3; for
        // example, 2 goes to 0.
        assertEquals((music + 1) % 3, settings.music);
        host.tap(game.settingsButton2);
        // From the first-run defaults that
        // firstSettingsLoadWritesDefaultsAndSaveLoadKeepsChoicesAndModes shows (sfxVolume 100,
        // musicVolume 25), one tap on each volume button must give 50.
        assertEquals(50, settings.sfxVolume);
        host.tap(game.settingsButton4);
        assertEquals(50, settings.musicVolume);
        host.tap(game.settingsButton5);
        assertEquals(0.0f, game.menuSoundSettingsAlpha, 0f);
        // After each panel closes, host.menu() lets the main menu fade back in before the next
        // option button is tapped.
        host.menu();
        // ORBS: a swatch toggles, CANCEL closes without keeping it
        int[] colours = settings.colorBallMap.clone();
        host.tap(game.optionButton2);
        assertTrue(host.until(() -> game.menuOrbSettingsAlpha == 1.0f, 200));
        // Swatch 15 is toggled and then thrown away with CANCEL. colorBallMap[1] serves as the
        // sample that must not change.
        host.tap(game.colorSwatches[15]);
        host.tap(game.orbColorsCancel);
        assertEquals(0.0f, game.menuOrbSettingsAlpha, 0f);
        assertEquals(colours[1], settings.colorBallMap[1]);
        host.menu();
        // ORBS: one colour swapped for another, OK keeps the seven
        host.tap(game.optionButton2);
        assertTrue(host.until(() -> game.menuOrbSettingsAlpha == 1.0f, 200));
        // dropped is a colour in use. added is the lowest swatch from 1 to 15 that colorBallMap
        // does not hold; with 1 to 7 in use, for example, added is 8. getAsInt throws if every
        // swatch in that range is already in the map.
        int dropped = colours[1];
        int added = java.util.stream.IntStream.range(1, 16)
                .filter(swatch -> java.util.stream.IntStream.of(colours).noneMatch(colour -> colour == swatch))
                .findFirst().getAsInt();
        // Dropping first and adding second leaves the number of chosen colours as it was before OK
        // is pressed.
        host.tap(game.colorSwatches[dropped]);
        host.tap(game.colorSwatches[added]);
        host.tap(game.orbColorsOk);
        assertEquals(0.0f, game.menuOrbSettingsAlpha, 0f);
        assertTrue(java.util.stream.IntStream.of(settings.colorBallMap).anyMatch(colour -> colour == added));
        assertFalse(java.util.stream.IntStream.of(settings.colorBallMap).anyMatch(colour -> colour == dropped));
        host.menu();
        // RANKING: GOOGLE PLAY asks first; yes turns it on
        settings.googlePlay = 0;
        host.tap(game.optionButton3);
        assertTrue(host.until(() -> game.extrasFade == 1.0f, 200));
        host.tap(game.extraButton3);
        // The dialog is shown through the main looper. The looper is idled so getLatestDialog can
        // see the dialog, and idled again after the click so the button's listener runs.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, settings.googlePlay);
        assertEquals("GOOGLE PLAY: ON", game.extraButton3.label);
        host.tap(game.extraButton4);
        assertEquals(0.0f, game.extrasFade, 0f);
        host.menu();
        // ZERO: RESET HIGHSCORES empties the tables, DONE closes
        settings.attackHighscores[0] = 500;
        host.tap(game.optionButton4);
        assertTrue(host.until(() -> game.menuScoresSettingsAlpha == 1.0f, 200));
        host.tap(game.resetScoresButton);
        assertEquals(0, settings.attackHighscores[0]);
        assertEquals("0", game.highScoreLabel.label);
        host.tap(game.resetScoresDone);
        assertEquals(0.0f, game.menuScoresSettingsAlpha, 0f);
    }

    @Test
    public void playFiresLandsClearsScoresAndEnds() {
        GameHost host = new GameHost();
        GameState game = playClassic(host);
        assertEquals(1, game.activeGameMode);
        // A single down and up with no move, followed by one frame, already launches an orb: the
        // queue shrinks by one and exactly one orb flies.
        int queued = game.queuedOrbs.size();
        int x = GameHost.pixelX(0.3f);
        int y = GameHost.pixelY(0.4f);
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.touch(MotionEvent.ACTION_UP, x, y + 4);
        host.frames(1);
        assertEquals(queued - 1, game.queuedOrbs.size());
        assertEquals(1, game.flyingOrbs.size());
        host.until(() -> game.flyingOrbs.isEmpty(), 600);
        long before = game.score;
        boolean floater = false;
        // Shots sweep x over eight positions, -0.7 to 0.7 in steps of 0.2, at y 0.4; shot 10, for
        // example, aims at -0.3. The loop stops once the score rises, or after 80 shots.
        for (int shot = 0; shot < 80 && game.score <= before; shot++) {
            fire(host, -0.7f + shot % 8 * 0.2f, 0.4f);
            // floaters is sampled after every shot because popups may be gone by the time the loop
            // ends. The final check accepts either sample.
            floater |= !game.floaters.isEmpty();
        }
        assertTrue(game.score > before);
        assertTrue(floater || !game.floaters.isEmpty());
        // a won level raises the high score. One colour on the board and in the queue, a state
        // that play cannot reach in a short test, lets the landings clear every orb and free the core
        char colour = (char) game.queuedOrbs.get(0).code;
        short orbs = 0;
        for (char[] row : game.tiles) {
            for (int col = 0; col < row.length; col++) {
                if (row[col] >= 11 && row[col] <= 20) {
                    row[col] = colour;
                    orbs++;
                }
            }
        }
        // tileCounts is the per-colour tally, so it is rebuilt by hand to match the repainted
        // board: every other colour is zero and this colour holds the number repainted.
        Arrays.fill(game.tileCounts, (short) 0);
        game.tileCounts[colour] = orbs;
        // Every queued orb gets the same colour, so each shot matches whatever it lands beside.
        game.queuedOrbs.forEach(orb -> orb.code = colour);
        int level = game.currentWave;
        // Up to 20 shots, leaving the loop as soon as currentWave moves on.
        for (int shot = 0; shot < 20 && game.currentWave == level; shot++) {
            fire(host, -0.7f + shot % 8 * 0.2f, 0.4f);
        }
        assertEquals(level + 1, game.currentWave);
        long high = game.highScore;
        assertTrue(high > before);
        assertEquals(game.score, high);
        assertEquals(Long.toString(high), game.highScoreLabel.label);
        assertEquals(2, game.selectedSide); // a new player's side is DEFEND
        // selectedSide 2 routes the score to the defend table, and gameMode 1 uses slot 0, as
        // scoreSlotsFollowGameModeColumnsAndSide shows.
        assertEquals(high, GameSettings.instance.defendHighscores[0]);
        // the round ends; the high score stays stored
        game.gameOver();
        SharedPreferences prefs = host.activity.getSharedPreferences("orbwars.conf", 0);
        assertEquals(high, prefs.getLong("defendHighscore0", 0));
    }

    @Test
    public void suddenDeathEndsWhenTheQueueRunsOut() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        host.tap(game.modeButton3);
        host.tap(game.playButton);
        // Only boardSettled is waited on here, because the round is ended by hand right after.
        host.until(() -> game.boardSettled, 300);
        assertEquals(3, game.activeGameMode);
        // Emptying the queue by hand means the next frame finds no orbs left, which in mode 3 ends
        // the round with the SUDDEN DEATH banner.
        game.queuedOrbs.clear();
        host.frames(1);
        assertEquals("GAME OVER", game.bannerLine1.label);
        assertEquals("SUDDEN DEATH", game.bannerLine2.label);
    }

    @Test
    public void twoBoardModePlaysTheOverlayAndNamesTheWinner() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        GameState overlay = host.renderer.overlayGame;
        // 2 PLAYER and its service choice are offered only in preview builds; the challenge panel
        // opens as that choice opens it
        game.gameMode = 4;
        // menu3Alpha just above 0 and menuAlpha just below 1 leave both panels mid-fade, so the
        // next frames carry menu3 up to 1.
        game.menu3Alpha = 0.01f;
        game.menuAlpha = 0.99f;
        assertTrue(host.until(() -> game.menu3Alpha == 1.0f, 200));
        // endurance3Item is expected to set matchLimitType to 1.
        host.tap(game.endurance3Item);
        assertEquals(1, game.matchLimitType);
        // the game starts as the online challenge would start it; the overlay restarts as the
        // 2 PLAYER button restarts it, and plays on its own
        game.startRequested = true;
        // Both flags are read on the next frames. The overlay's tick is sampled only after five
        // frames, once its restart has run, and must then grow over five more.
        overlay.restartRequested = true;
        host.frames(5);
        long overlayTick = overlay.tick;
        host.frames(5);
        assertTrue(overlay.tick > overlayTick);
        // Equal round counts on both boards and a higher score on the player's board are set
        // before checkGameOver names the winner. The third banner line shows the player's score
        // first.
        game.roundCount = 3;
        overlay.roundCount = 3;
        game.score = 10;
        overlay.score = 4;
        game.checkGameOver();
        assertEquals("YOU WIN!!!", game.bannerLine1.label);
        assertEquals("10 vs 4", game.bannerLine3.label);
    }

    @Test
    public void gamepadMovesFocusActsTurnsAimAndFires() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        // DPAD_DOWN from the menu's starting focus moves to topScoresButton. The stick push to 0.8
        // on y, followed by a return to (0, 0) as a released stick would send, moves focus one
        // more step, to optionButton1.
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(game.topScoresButton, game.activeButton);
        host.stick(0f, 0.8f);
        host.stick(0f, 0f);
        assertSame(game.optionButton1, game.activeButton);
        // A on the focused button opens it as a tap would. Inside the SOUND panel the first A
        // flips sfx, so focus there starts on that setting.
        host.key(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(host.until(() -> game.menuSoundSettingsAlpha == 1.0f, 200));
        int sfx = GameSettings.instance.sfx;
        host.key(KeyEvent.KEYCODE_BUTTON_A);
        assertNotEquals(sfx, GameSettings.instance.sfx);
        // Y is pressed but not checked. BACK must be handled, meaning onKeyDown returns true, and
        // must close the panel.
        host.key(KeyEvent.KEYCODE_BUTTON_Y);
        assertTrue(host.key(KeyEvent.KEYCODE_BACK));
        assertEquals(0.0f, game.menuSoundSettingsAlpha, 0f);
        // in play the D-pad turns the aim, X swaps the next two orbs and A fires
        host.tap(game.modeButton1);
        host.tap(game.playButton);
        host.until(() -> game.boardSettled, 300);
        int first = game.queuedOrbs.get(0).code;
        int second = game.queuedOrbs.get(1).code;
        // X swaps the first two queued orbs, which is checked by their codes.
        host.key(KeyEvent.KEYCODE_BUTTON_X);
        assertEquals(second, game.queuedOrbs.get(0).code);
        assertEquals(first, game.queuedOrbs.get(1).code);
        // aimAngle starts at 0.5 so any turn made by DPAD_LEFT shows as a change larger than
        // 0.001.
        game.aimAngle = 0.5f;
        host.key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertNotEquals(0.5f, game.aimAngle, 0.001f);
        int queued = game.queuedOrbs.size();
        // A fires, and the frame after it must take one orb from the queue.
        host.key(KeyEvent.KEYCODE_BUTTON_A);
        host.frames(1);
        assertEquals(queued - 1, game.queuedOrbs.size());
    }

    @Test
    public void pausingSavesAndANewActivityContinuesTheGame() {
        GameHost host = new GameHost();
        GameState game = playClassic(host);
        fire(host, 0.3f, 0.4f);
        // score is set after the shot so the saved value is known exactly. Pause followed by stop
        // then writes the save file.
        game.score = 321;
        host.controller.pause().stop();
        assertTrue(game.hasSaveFile());
        // A second activity in the same test loads that save into its game and removes the file,
        // as the false hasSaveFile shows.
        GameHost again = new GameHost();
        assertEquals(321, again.game().score);
        assertFalse(again.game().hasSaveFile());
        // the end-game dialog: BACK once the menu has faded from the running game
        again.frames(60);
        assertTrue(again.key(KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void settingsPersistAcrossActivities() {
        GameHost host = new GameHost();
        host.menu();
        host.tap(host.game().optionButton1);
        assertTrue(host.until(() -> host.game().menuSoundSettingsAlpha == 1.0f, 200));
        // The music value is read after the tap, so the check does not depend on where music
        // started.
        host.tap(host.game().settingsButton3);
        int music = GameSettings.instance.music;
        // premiumLabelB picks side 2, which must also come back in the next activity.
        host.tap(host.game().premiumLabelB);
        // pause, stop and destroy end the first activity in Android's order before a new one is
        // built.
        host.controller.pause().stop().destroy();
        // music only cycles through 0 to 2, so -1 cannot survive unless the next activity fails to
        // read the stored value.
        GameSettings.instance.music = -1;
        GameHost again = new GameHost();
        assertEquals(music, GameSettings.instance.music);
        assertEquals(2, again.game().selectedSide);
    }

    @Test
    public void soundEffectsLoadAndPlayOnTheirEventsAndMusicFollowsSettingsAndActivity() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 2000 ms length so the shadow players can be prepared and
        // played. The create listener records each MediaPlayer in creation order, so
        // players.get(0) is the first track made and get(1) the next.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameHost host = new GameHost();
        SoundManager loader = OrbWarsGLSurfaceViewStandardActivity.loader;
        SoundPool pool = (SoundPool) field(loader, "soundPool");
        Map<?, ?> soundIds = (Map<?, ?>) field(loader, "soundIds");
        // Polls every 10 ms, for at most 200 rounds (about two seconds), until soundIds holds
        // three entries. The test carries on even if that never happens.
        for (int i = 0; i < 200 && soundIds.size() < 3; i++) {
            Thread.sleep(10);
        }
        // Each of the three resources is marked loaded on the shadow pool, and idling the main
        // looper delivers the load callbacks.
        for (int sound : new int[] { R.raw.attack, R.raw.defend, R.raw.fire }) {
            shadowOf(pool).notifyResourceLoaded(sound, true);
        }
        ShadowLooper.idleMainLooper();
        // 0b1110 has bits 1, 2 and 3 set and bit 0 clear. This exact mask is expected once the
        // three sounds have loaded.
        assertEquals(0b1110, loader.loadedMask);
        // sfx and music are forced on so the plays below do not depend on what the settings held.
        GameSettings.instance.sfx = 1;
        GameSettings.instance.music = 1;
        host.menu();
        assertTrue(players.get(0).isPlaying());
        host.tap(host.game().premiumLabelB);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.defend));
        host.tap(host.game().premiumLabelA);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.attack));
        // Music follows the activity: pause stops the first player and resume starts it again.
        host.controller.pause();
        assertFalse(players.get(0).isPlaying());
        host.controller.resume();
        assertTrue(players.get(0).isPlaying());
        // MUSIC: RED takes over when a mode is picked
        host.tap(host.game().optionButton1);
        assertTrue(host.until(() -> host.game().menuSoundSettingsAlpha == 1.0f, 200));
        // settingsButton3 moves music to its next choice and settingsButton5 closes the panel.
        // Picking a mode then has to stop the first player and start a second.
        host.tap(host.game().settingsButton3);
        host.tap(host.game().settingsButton5);
        host.menu();
        host.tap(host.game().modeButton1);
        assertFalse(players.get(0).isPlaying());
        assertTrue(players.get(1).isPlaying());
        host.tap(host.game().playButton);
        host.until(() -> host.game().boardSettled, 300);
        fire(host, 0.3f, 0.4f);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fire));
    }

    /**
     * Reads a private field by name through reflection. getDeclaredField looks only at the owner's
     * own class, not its superclasses, and throws NoSuchFieldException when the name is absent.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void playGamesSignsInSubmitsScoresAndOpensTheModesLeaderboard() throws Exception {
        GameHost host = new GameHost();
        GameState game = playClassic(host);
        // Play Games is turned on and sign-in enabled before save, and save is then expected to
        // submit 55 to the side's leaderboard.
        GameSettings.instance.googlePlay = 1;
        PlayGamesHelper.instance.enableSignIn(host.activity);
        game.score = 55;
        game.highScore = 55;
        game.scoreChanged = true;
        GameSettings.instance.save(game);
        // The static bestScores map on Games is read through reflection and looked up by the
        // leaderboard id string.
        java.lang.reflect.Field best = com.google.android.gms.games.Games.class.getDeclaredField("bestScores");
        best.setAccessible(true);
        // The expected leaderboard follows game.mode: 1 picks the attack board and any other value
        // the defend board.
        String board = host.activity.getString(game.mode == 1 ? R.string.leaderboard_attack_high_score
                : R.string.leaderboard_defend_high_score);
        assertEquals(55L, ((java.util.Map<?, ?>) best.get(null)).get(board));
        game.showTopScores();
        // showTopScores must start an activity for result whose leaderboardId extra names that
        // same board.
        Intent opened = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(board, opened.getStringExtra("leaderboardId"));
    }

    // The banner and interstitial rules are RulesTest's; here the user's way out
    @Test
    public void adsStartAfterConsentAndBackPressLeaves() {
        GameHost host = new GameHost();
        // onCreateCalled is already set once setup ends. onBackPressed must then finish the
        // activity.
        assertTrue(Ads.getInstance().onCreateCalled);
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }
}
