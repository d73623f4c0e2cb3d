/*
 * Runs the game under Robolectric and prints what it sees instead of asserting, so the test fails
 * only if some call throws. After each input it waits on the same condition, a settled board with
 * no orbs in flight, so the next touch or printout sees a still board.
 */
package com.torsavo.orbwars;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start: launches the game in its host on a 600x1024 portrait screen, prints the
 * main menu as laid out, starts a CLASSIC game by touch, fires a few orbs and prints the board.
 * Run with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp")
public class StartGame {

    @Test
    public void start() {
        GameHost host = new GameHost();
        host.menu();
        GameState game = host.game();
        System.out.println("MAIN MENU (label @ world x, y; +x is the screen's left)");
        for (OrbMotion label : new OrbMotion[] { game.smallTitleLabel, game.premiumLabelA, game.attackLabel, game.premiumLabelB, game.defendLabel,
                game.modeButton1, game.modeButton2, game.modeButton3, game.modeButton3Label, game.modeButton4,
                game.playButton, game.topScoresButton, game.optionButton1, game.optionValue1, game.optionButton2,
                game.optionValue2, game.optionButton3, game.optionValue3, game.optionButton4, game.optionValue4,
                game.highscoreTitleLabel, game.highScoreLabel, game.scoreTitleLabel, game.scoreLabel }) {
            // Null entries are skipped, so a label the menu never created prints nothing.
            if (label != null) {
                System.out.printf("  %-24s @ %6.2f, %6.2f%n", label.label, label.currentX, label.currentY);
            }
        }
        host.tap(game.modeButton1);
        host.tap(game.playButton);
        host.until(() -> game.boardSettled && game.flyingOrbs.isEmpty(), 300);
        System.out.println("CLASSIC started: level " + game.currentWave + ", " + game.queuedOrbs.size() + " orbs queued");
        for (int shot = 0; shot < 6; shot++) {
            // Even-numbered shots aim at world x 0.3 and odd ones at -0.3, which by the header are
            // left and right of centre. Every shot aims at world y 0.4.
            int x = GameHost.pixelX(shot % 2 == 0 ? 0.3f : -0.3f);
            int y = GameHost.pixelY(0.4f);
            host.touch(MotionEvent.ACTION_DOWN, x, y);
            // The touch moves only 5 pixels down before release, so down, move and up form one
            // short gesture at nearly one point.
            host.touch(MotionEvent.ACTION_MOVE, x, y + 5);
            host.touch(MotionEvent.ACTION_UP, x, y + 5);
            host.frames(1);
            host.until(() -> game.boardSettled && game.flyingOrbs.isEmpty(), 600);
        }
        System.out.println("BOARD after 6 shots (. empty, # core, a-g orb colours): score " + game.score
                + ", level " + game.currentWave + ", " + game.queuedOrbs.size() + " orbs queued");
        // Rows and columns 5 to 29 give a 25 by 25 window of the grid, and tiles outside it are
        // not printed.
        for (int row = 5; row < 30; row++) {
            StringBuilder line = new StringBuilder("  ");
            for (int col = 5; col < 30; col++) {
                char tile = game.tiles[row][col];
                // Zero prints '.', 'd' prints '#', and codes 11 to 20 map to letters counted from
                // 'a' (13 gives 'c'). Any other value prints '?'.
                line.append(tile == 0 ? '.' : tile == 'd' ? '#' : tile >= 11 && tile <= 20 ? (char) ('a' + tile - 11) : '?');
            }
            System.out.println(line);
        }
    }
}
