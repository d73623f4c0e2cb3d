/*
 * Builds interleaved vertex data for sprites and on-screen text, and holds the menu state that
 * decides which panels fade in. Every quad is four vertices of nine floats: x, y, z, three blended
 * per-vertex values, alpha, then texture u and v. Each quad is written into a float array the
 * caller supplies, and each writer returns the next free offset so calls can be chained to fill
 * one buffer. writeTextLabel lays out a Sprite's label as one quad per character from a 9x9 glyph
 * atlas, writeGradientQuad emits a single vertically shaded quad, and appendTemplate copies a
 * prebuilt quad. The menu methods read the GameSettings singleton and set fade states plus the
 * shared easing value, so whichever of them ran last decides easing.
 */
package com.torsavo.orbwars;
import java.nio.FloatBuffer;
import java.util.List;

public final class GameState {
    static FloatBuffer[] vertexBuffers = new FloatBuffer[3];
    /**
     * Fade states for the continue, achievements and slot panels; the methods below start them at
     * 0.01, and resetFade sets the achievements one back to 0.
     */
    float continueFadeState;
    boolean active;
    float achievementsFadeState;
    float slotsFadeState;
    int bonusCount;
    Sprite healthButton;
    Sprite[] colorSwatches;
    float baseHeight;
    int beamVbo;
    int comboCount;
    boolean boardChanged;
    int currentWave;
    int gameMode;
    /**
     * Filled by initSlots with the first 20 entries of GameSettings.colorBallMap, so it must hold
     * at least 20 elements.
     */
    int[] bonusTriggered;
    int mode;
    Sprite bannerSpriteJ;
    Sprite activeHint;
    Sprite activeHintAlt;
    Sprite gameCenterDesc;
    Sprite googlePlayHeader;
    int animFrame;
    float[] aimPosition;
    Sprite continueBestGameLevel;
    Sprite continueLastGameLevel;
    /**
     * Its value modulo 50 drives the pulsing alpha in writeTextLabel.
     */
    long currentTime;
    Sprite cancelButton2;
    int chainCount;
    long elapsed;
    List<Object> pendingEvents;
    /**
     * One easing value shared by every fade starter; initSlots, updateLevelLabels, resetHintSlot
     * and resetFade each overwrite it.
     */
    float easing;
    int enemyCount2;
    float accel;

    /**
     * Writes one quad centred on (x, y) with the given width and height at offset and returns
     * offset + 36; vertices run bottom-right, top-right, top-left, bottom-left. The two bottom
     * vertices take the defaultSize/defaultSpread trio and the two top ones the
     * defaultDrag/Turn/Scale trio, so the three values shade vertically. With stepKind non-zero
     * each trio is blended by t = waitTicks / stepKind: waitTicks 5 and stepKind 20 give t = 0.25,
     * value = 0.25*A + 0.75*B, and alpha scaled by 0.25. With stepKind 0 the A values and plain
     * alpha are used.
     */
    int writeGradientQuad(float[] vertexData, int offset, Sprite sprite, float x, float y, float width, float height, float alpha) {
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
            vertexData[offset + 0] = x + halfWidth;
            vertexData[offset + 1] = y - halfHeight;
            vertexData[offset + 2] = 0.0f;
            int stepKind = sprite.stepKind;
            if (stepKind != 0) {
                float t = (float) sprite.waitTicks / stepKind;
                float inv = 1.0f - t;
                vertexData[offset + 3] = (sprite.defaultSizeA * t) + (sprite.defaultSizeB * inv);
                vertexData[offset + 4] = (sprite.defaultSizeC * t) + (sprite.defaultSizeD * inv);
                vertexData[offset + 5] = (sprite.defaultSpreadA * t) + (sprite.defaultSpreadB * inv);
                vertexData[offset + 6] = t * alpha;
            } else {
                vertexData[offset + 3] = sprite.defaultSizeA;
                vertexData[offset + 4] = sprite.defaultSizeC;
                vertexData[offset + 5] = sprite.defaultSpreadA;
                vertexData[offset + 6] = alpha;
            }
            // Texture coordinates are fixed constants, the same on every call and independent of
            // the sprite.
            vertexData[offset + 7] = 0.16666667f;
            vertexData[offset + 8] = 0.501001f;
            vertexData[offset + 9 + 0] = x + halfWidth;
            vertexData[offset + 9 + 1] = y + halfHeight;
            vertexData[offset + 9 + 2] = 0.0f;
            if (stepKind != 0) {
                float t = (float) sprite.waitTicks / stepKind;
                float inv = 1.0f - t;
                vertexData[offset + 9 + 3] = (sprite.defaultDragA * t) + (sprite.defaultDragB * inv);
                vertexData[offset + 9 + 4] = (sprite.defaultTurnA * t) + (sprite.defaultTurnB * inv);
                vertexData[offset + 9 + 5] = (sprite.defaultScaleA * t) + (sprite.defaultScaleB * inv);
                vertexData[offset + 9 + 6] = t * alpha;
            } else {
                vertexData[offset + 9 + 3] = sprite.defaultDragA;
                vertexData[offset + 9 + 4] = sprite.defaultTurnA;
                vertexData[offset + 9 + 5] = sprite.defaultScaleA;
                vertexData[offset + 9 + 6] = alpha;
            }
            vertexData[offset + 9 + 7] = 0.16666667f;
            vertexData[offset + 9 + 8] = 0.5f;
            vertexData[offset + 18 + 0] = x - halfWidth;
            vertexData[offset + 18 + 1] = y + halfHeight;
            vertexData[offset + 18 + 2] = 0.0f;
            if (stepKind != 0) {
                float t = (float) sprite.waitTicks / stepKind;
                float inv = 1.0f - t;
                vertexData[offset + 18 + 3] = (sprite.defaultDragA * t) + (sprite.defaultDragB * inv);
                vertexData[offset + 18 + 4] = (sprite.defaultTurnA * t) + (sprite.defaultTurnB * inv);
                vertexData[offset + 18 + 5] = (sprite.defaultScaleA * t) + (sprite.defaultScaleB * inv);
                vertexData[offset + 18 + 6] = t * alpha;
            } else {
                vertexData[offset + 18 + 3] = sprite.defaultDragA;
                vertexData[offset + 18 + 4] = sprite.defaultTurnA;
                vertexData[offset + 18 + 5] = sprite.defaultScaleA;
                vertexData[offset + 18 + 6] = alpha;
            }
            vertexData[offset + 18 + 7] = 0.16766767f;
            vertexData[offset + 18 + 8] = 0.5f;
            vertexData[offset + 27 + 0] = x - halfWidth;
            vertexData[offset + 27 + 1] = y - halfHeight;
            vertexData[offset + 27 + 2] = 0.0f;
            if (stepKind != 0) {
                float t = (float) sprite.waitTicks / stepKind;
                float inv = 1.0f - t;
                vertexData[offset + 27 + 3] = (sprite.defaultSizeA * t) + (sprite.defaultSizeB * inv);
                vertexData[offset + 27 + 4] = (sprite.defaultSizeC * t) + (sprite.defaultSizeD * inv);
                vertexData[offset + 27 + 5] = (sprite.defaultSpreadA * t) + (sprite.defaultSpreadB * inv);
                vertexData[offset + 27 + 6] = t * alpha;
            } else {
                vertexData[offset + 27 + 3] = sprite.defaultSizeA;
                vertexData[offset + 27 + 4] = sprite.defaultSizeC;
                vertexData[offset + 27 + 5] = sprite.defaultSpreadA;
                vertexData[offset + 27 + 6] = alpha;
            }
            vertexData[offset + 27 + 7] = 0.16766767f;
            vertexData[offset + 27 + 8] = 0.501001f;
            // Four vertices of nine floats were written, so the next quad starts 36 floats on.
            return offset + 36;
    }

    /**
     * Copies the stored 20-slot mapping into bonusTriggered, then for every value 1 to 15 checks
     * whether any of slots 1 to 15 holds it. A swatch whose value appears gets accel 0.1,
     * otherwise 0.05. Slot 0 and slots 16 to 19 are copied but never searched, and colorSwatches
     * needs at least 16 entries since index 15 is written.
     */
    void initSlots() {
        // activeHint is pointed at cancelButton2 only in these two cases; otherwise it keeps what
        // it held.
        if (GameSettings.freeVersion || GameSettings.tutorialDone) {
            activeHint = cancelButton2;
        }
        GameSettings gs = GameSettings.getInstance();
        for (int i = 0; i < 20; i++) {
            bonusTriggered[i] = gs.colorBallMap[i];
        }
        // found latches true on the first match, so a value repeated in several slots gives the
        // same result as a single one.
        for (int i = 1; i < 16; i++) {
            boolean found = false;
            for (int j = 1; j < 16; j++) {
                if (bonusTriggered[j] == i) found = true;
            }
            colorSwatches[i].accel = found ? 0.1f : 0.05f;
        }
        // Same start pair the other panel starters use: fade state 0.01 and easing 0.99.
        slotsFadeState = 0.01f;
        easing = 0.99f;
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
     * SCORE 1200". Modes 2 and 4 both start the continue fade; any other mode only sets active.
     */
    void updateLevelLabels() {
        if (gameMode == 2) {
            if (mode == 1) {
                GameSettings gs = GameSettings.getInstance();
                int lastLevel = gs.attackLastlevels[1];
                long lastScore = gs.attackLastscores[1];
                continueLastGameLevel.label = "LEVEL " + lastLevel + " SCORE " + lastScore;
                int bestLevel = gs.attackHighlevels[1];
                long bestScore = gs.attackHighscores[1];
                continueBestGameLevel.label = "LEVEL " + bestLevel + " SCORE " + bestScore;
            } else {
                GameSettings gs = GameSettings.getInstance();
                int lastLevel = gs.defendLastlevels[1];
                long lastScore = gs.defendLastscores[1];
                continueLastGameLevel.label = "LEVEL " + lastLevel + " SCORE " + lastScore;
                int bestLevel = gs.defendHighlevels[1];
                long bestScore = gs.defendHighscores[1];
                continueBestGameLevel.label = "LEVEL " + bestLevel + " SCORE " + bestScore;
            }
            continueFadeState = 0.01f;
            easing = 0.99f;
        } else if (gameMode == 4) {
            continueFadeState = 0.01f;
            easing = 0.99f;
        } else {
            active = true;
        }
    }

    /**
     * Same layout as writeTextLabel with the pulse off, so alpha passes through unchanged.
     */
    int writeText(float[] vertexData, int offset, Sprite sprite, float alpha) {
        return writeTextLabel(vertexData, offset, sprite, alpha, false);
    }

    /**
     * Does for activeHintAlt what the first step of initSlots does for activeHint, then starts the
     * achievements fade with the 0.01/0.99 pair.
     */
    void resetHintSlot() {
        if (GameSettings.freeVersion || GameSettings.tutorialDone) {
            activeHintAlt = bannerSpriteJ;
        }
        achievementsFadeState = 0.01f;
        easing = 0.99f;
    }

    /**
     * Emits one 36-float quad per character of sprite.label starting at offset and returns the
     * offset after the last one, so vertexData needs 36 * label length floats of room. accel sets
     * both the advance (charScale) and the larger square cell (cellSize), so neighbouring quads
     * overlap. extraCount picks the anchor, and the cursor moves by each glyph's advance after its
     * quad is written.
     */
    int writeTextLabel(float[] vertexData, int offset, Sprite sprite, float alpha, boolean pulse) {
        if (pulse) {
            // The factor runs from 0.5 to 0.99 as currentTime % 50 goes from 0 to 49, then drops
            // back; currentTime 1230 leaves 30 and scales alpha by 0.8.
            alpha = (((currentTime % 50) / 100.0f) + 0.5f) * alpha;
        }
        // accel 0.05 gives an advance of 0.1 and a cell 0.116 wide and high.
        float charScale = sprite.accel * 2.0f;
        float cellSize = 2.32f * sprite.accel;
        float cursorX = sprite.currentX;
        float baseY = sprite.currentY;
        // extraCount -1 and 1 nudge the anchor 0.05 in opposite directions, and 0 centres the text
        // below; any other value leaves cursorX as given.
        if (sprite.extraCount == -1) {
            cursorX -= 0.05f;
        }
        if (sprite.extraCount == 1) {
            cursorX += 0.05f;
        }
        // Centring measures the label first. totalWidth starts at -charScale so it spans from the
        // first glyph centre to the last: "AB" with charScale 0.1 totals 0.1 and shifts the cursor
        // by 0.05, placing the glyphs at +0.05 and -0.05 around the anchor. This width table is
        // separate from the one in the drawing loop, so a width change made in one is not seen by
        // the other.
        if (sprite.extraCount == 0) {
            float totalWidth = -charScale;
            for (int i = 0; i < sprite.label.length(); i++) {
                char ch = sprite.label.charAt(i);
                float cw = charScale;
                // With extraFlag set, measuring counts every character at the full advance.
                if (!sprite.extraFlag) {
                    if (ch == 'I' || ch == 'i') cw = charScale * 0.4f;
                    if (ch == 'W' || ch == 'M') cw *= 1.22f;
                    if (ch == ' ') cw *= 0.5f;
                    if (ch == '.') cw *= 0.3f;
                    if (ch == '+') cw *= 0.75f;
                    if (ch == '-') cw *= 0.75f;
                }
                totalWidth += cw;
            }
            cursorX += totalWidth / 2.0f;
        }
        int length = sprite.label.length();
        boolean afterColon = false;
        for (int idx = 0; idx < length; idx++) {
            // extraCount 1 walks the label from its last character to its first and moves the
            // cursor the other way, so the end of the text stays at the anchor.
            char ch = sprite.extraCount == 1 ? sprite.label.charAt((sprite.label.length() - idx) - 1) : sprite.label.charAt(idx);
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
                // Without extraFlag the digit '1' is drawn from cell (7, 8) with half the advance,
                // instead of from its row-0 cell.
                if (ch == 0x31 && !sprite.extraFlag) {
                    col = 7; row = 8; cw = charScale * 0.5f;
                }
            } else if (ch == 0x39) {
                col = 0; row = 1;
            } else if (ch >= 0x41 && ch <= 0x5a) {
                int sid = ch - 0x41 + 10;
                col = sid % 9; row = sid / 9;
                if (!sprite.extraFlag) {
                    if (ch == 0x49) cw = charScale * 0.4f;
                    if (ch == 0x57 || ch == 0x4d) cw *= 1.22f;
                }
            } else if (ch >= 0x61 && ch <= 0x7a) {
                int sid = (ch - 0x61) + 36;
                col = sid % 9; row = sid / 9;
                if (!sprite.extraFlag) {
                    if (ch == 0x69) cw = charScale * 0.4f;
                    if (ch == 0x78) cw *= 0.9f;
                    if (ch == 0x76) cw *= 0.9f;
                    if (ch == 0x73) cw *= 0.9f;
                }
            } else if (ch == 0x3a) {
                // ':' takes the cell right after 'z'; the remaining punctuation fills rows 7 and 8
                // explicitly.
                col = 8; row = 6;
                if (!sprite.extraFlag) cw *= 0.75f;
            } else if (ch == 0x2d) {
                col = 0; row = 7;
                if (!sprite.extraFlag) cw *= 0.75f;
            } else if (ch == 0x2b) {
                col = 1; row = 7;
                if (!sprite.extraFlag) cw *= 0.75f;
            } else if (ch == 0x20) {
                col = 8; row = 8;
                if (!sprite.extraFlag) cw = charScale * 0.5f;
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
            int align = sprite.extraCount;
            // The quad is cellSize square and centred on (cursorX, baseY).
            float bottom = -cellSize / 2.0f + baseY;
            int sk = sprite.stepKind;
            // For extraCount 1 every vertex is shifted by charScale - cw, so a narrow glyph moves
            // by the width it saves; full-width glyphs get a zero shift.
            vertexData[offset + 0] = right - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = bottom;
            vertexData[offset + 2] = 0.0f;
            // Same blend as writeGradientQuad: t = waitTicks / stepKind mixes the paired values
            // and multiplies alpha.
            if (sk != 0) {
                float t = (float) sprite.waitTicks / sk;
                float inv = 1.0f - t;
                // With sprite.ready set and a ':' already emitted, glyphs take the alternate value
                // sets instead of the defaults. In reversed layout, the glyphs affected are those
                // before the colon in the string.
                if (sprite.ready && afterColon) {
                    vertexData[offset + 3] = (sprite.defaultSizeE * t) + (sprite.spareX * inv);
                    vertexData[offset + 4] = (sprite.spreadA * t) + (sprite.spareY * inv);
                    vertexData[offset + 5] = (sprite.sizeA * t) + (sprite.spareZ * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.defaultSizeA * t) + (sprite.defaultSizeB * inv);
                    vertexData[offset + 4] = (sprite.defaultSizeC * t) + (sprite.defaultSizeD * inv);
                    vertexData[offset + 5] = (sprite.defaultSpreadA * t) + (sprite.defaultSpreadB * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.ready && afterColon) {
                vertexData[offset + 3] = sprite.defaultSizeE;
                vertexData[offset + 4] = sprite.spreadA;
                vertexData[offset + 5] = sprite.sizeA;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.defaultSizeA;
                vertexData[offset + 4] = sprite.defaultSizeC;
                vertexData[offset + 5] = sprite.defaultSpreadA;
                vertexData[offset + 6] = alpha;
            }
            vertexData[offset + 7] = u;
            float vBottom = v + 0.11111111f;
            vertexData[offset + 8] = vBottom;
            // Each vertex is nine floats, so offset advances by 9 four times, 36 per glyph.
            offset += 9;
            vertexData[offset + 0] = right - (align == 1 ? charScale - cw : 0.0f);
            float top = cellSize / 2.0f + baseY;
            vertexData[offset + 1] = top;
            vertexData[offset + 2] = 0.0f;
            if (sk != 0) {
                float t = (float) sprite.waitTicks / sk;
                float inv = 1.0f - t;
                if (sprite.ready && afterColon) {
                    vertexData[offset + 3] = (sprite.dragA * t) + (sprite.spreadB * inv);
                    vertexData[offset + 4] = (sprite.scaleA * t) + (sprite.turnB * inv);
                    vertexData[offset + 5] = (sprite.turnA * t) + (sprite.scaleB * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.defaultDragA * t) + (sprite.defaultDragB * inv);
                    vertexData[offset + 4] = (sprite.defaultTurnA * t) + (sprite.defaultTurnB * inv);
                    vertexData[offset + 5] = (sprite.defaultScaleA * t) + (sprite.defaultScaleB * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.ready && afterColon) {
                vertexData[offset + 3] = sprite.dragA;
                vertexData[offset + 4] = sprite.scaleA;
                vertexData[offset + 5] = sprite.turnA;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.defaultDragA;
                vertexData[offset + 4] = sprite.defaultTurnA;
                vertexData[offset + 5] = sprite.defaultScaleA;
                vertexData[offset + 6] = alpha;
            }
            vertexData[offset + 7] = u;
            vertexData[offset + 8] = v;
            offset += 9;
            float left = cursorX + -cellSize / 2.0f;
            vertexData[offset + 0] = left - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = top;
            vertexData[offset + 2] = 0.0f;
            if (sk != 0) {
                float t = (float) sprite.waitTicks / sk;
                float inv = 1.0f - t;
                if (sprite.ready && afterColon) {
                    vertexData[offset + 3] = (sprite.dragA * t) + (sprite.spreadB * inv);
                    vertexData[offset + 4] = (sprite.scaleA * t) + (sprite.turnB * inv);
                    vertexData[offset + 5] = (sprite.turnA * t) + (sprite.scaleB * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.defaultDragA * t) + (sprite.defaultDragB * inv);
                    vertexData[offset + 4] = (sprite.defaultTurnA * t) + (sprite.defaultTurnB * inv);
                    vertexData[offset + 5] = (sprite.defaultScaleA * t) + (sprite.defaultScaleB * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.ready && afterColon) {
                vertexData[offset + 3] = sprite.dragA;
                vertexData[offset + 4] = sprite.scaleA;
                vertexData[offset + 5] = sprite.turnA;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.defaultDragA;
                vertexData[offset + 4] = sprite.defaultTurnA;
                vertexData[offset + 5] = sprite.defaultScaleA;
                vertexData[offset + 6] = alpha;
            }
            float uRight = u + 0.11111111f;
            vertexData[offset + 7] = uRight;
            vertexData[offset + 8] = v;
            offset += 9;
            vertexData[offset + 0] = left - (align == 1 ? charScale - cw : 0.0f);
            vertexData[offset + 1] = bottom;
            vertexData[offset + 2] = 0.0f;
            if (sk != 0) {
                float t = (float) sprite.waitTicks / sk;
                float inv = 1.0f - t;
                if (sprite.ready && afterColon) {
                    vertexData[offset + 3] = (sprite.defaultSizeE * t) + (sprite.spareX * inv);
                    vertexData[offset + 4] = (sprite.spreadA * t) + (sprite.spareY * inv);
                    vertexData[offset + 5] = (sprite.sizeA * t) + (sprite.spareZ * inv);
                    vertexData[offset + 6] = t * alpha;
                } else {
                    vertexData[offset + 3] = (sprite.defaultSizeA * t) + (sprite.defaultSizeB * inv);
                    vertexData[offset + 4] = (sprite.defaultSizeC * t) + (sprite.defaultSizeD * inv);
                    vertexData[offset + 5] = (sprite.defaultSpreadA * t) + (sprite.defaultSpreadB * inv);
                    vertexData[offset + 6] = t * alpha;
                }
            } else if (sprite.ready && afterColon) {
                vertexData[offset + 3] = sprite.defaultSizeE;
                vertexData[offset + 4] = sprite.spreadA;
                vertexData[offset + 5] = sprite.sizeA;
                vertexData[offset + 6] = alpha;
            } else {
                vertexData[offset + 3] = sprite.defaultSizeA;
                vertexData[offset + 4] = sprite.defaultSizeC;
                vertexData[offset + 5] = sprite.defaultSpreadA;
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
     * Returns the achievements fade to 0 and sets the shared easing to 0.1, unlike the 0.01/0.99
     * pair the starters use.
     */
    void resetFade() {
        achievementsFadeState = 0.0f;
        easing = 0.1f;
    }
}
