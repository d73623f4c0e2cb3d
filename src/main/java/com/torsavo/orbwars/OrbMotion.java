/*
 * Holds one orb's position, size, colors and a two-leg move queue, and moves the orb one call at a
 * time. stepTowardTarget is the per-tick driver: it grows size when mode asks, counts down
 * waitTicks, then steps currentX and currentY toward targetX/targetY. On arrival it loads the
 * queued next* leg and saves the arrival point in prevX/prevY. hitTest checks a point against
 * currentX, currentY and size.
 */
package com.torsavo.orbwars;

public final class OrbMotion {
    float size;
    float currentX;
    float currentY;
    int alignment;
    boolean fixedWidth;
    float altBottomFadeRed;
    float altBottomFadeGreen;
    float altBottomFadeBlue;
    float targetX;
    float targetY;
    int waitTicks;
    int fadeTicks;
    int mode;   // low 12 bits: 1 eases toward target, 2 eases from previous point; bit 0x1000 grows size
    boolean active;

    float nextTargetX;
    float nextTargetY;
    int nextWaitTicks;
    int nextFadeTicks;
    int nextMode;
    boolean nextActive;
    float prevX;
    float prevY;

    String label;
    float bottomRed = 0.2F;
    float bottomFadeRed = 0.2F;
    float bottomGreen = 0.2F;
    float bottomFadeGreen = 0.2F;
    float bottomBlue = 0.7F;
    float bottomFadeBlue = 0.7F;
    float topRed = 0.65F;
    float topFadeRed = 0.65F;
    float topGreen = 0.45F;
    float topFadeGreen = 0.45F;
    float topBlue = 1F;
    float topFadeBlue = 1F;
    float altBottomRed = 0.2F;
    float altBottomBlue;
    float altBottomGreen;
    float altTopFadeRed;
    float altTopRed;
    float dragB;
    float altTopBlue;
    float altTopFadeGreen;
    float altTopGreen;
    float altTopFadeBlue;
    boolean colorAfterColon;

    public OrbMotion() {
        bottomFadeRed = 0.2F;
        altBottomBlue = 0.2F;
        bottomFadeGreen = 0.2F;
        altBottomGreen = 0.7F;
        altTopFadeRed = 0.7F;
        altTopRed = 0.65F;
        dragB = 0.65F;
        altTopBlue = 0.45F;
        altTopFadeGreen = 0.45F;
        altTopGreen = 1F;
        altTopFadeBlue = 1F;
        colorAfterColon = false;
    }

    /**
     * Returns true while waiting or moving, and false when inactive or when arrival finds no
     * queued leg.
     */
    boolean stepTowardTarget() {
        if(active) {
            if ((mode & 4096) != 0) {
                // size still grows while waiting.
                size += 0.0005F;
            }
            if (waitTicks > 0) {
                waitTicks--;
                return true;
            }
            // The default step is 0.1. Mode 1 uses a tenth of the distance still left, and mode 2
            // uses a tenth of the distance covered since prevX/prevY.
            float step = 0.1F;
            if ((mode & 4095) == 1) {
                step = Math.abs(targetX - currentX) / 10F;
            }
            if ((mode & 4095) == 2) {
                step = Math.abs(prevX - currentX) / 10F;
            }
            // Without this floor, mode 2 starting at prevX would step 0 and never move. In mode 1
            // from 0 toward 1, the orb goes 0.1, 0.19, 0.271, and so on, and the floor finishes
            // the last stretch.
            if (step < 0.001F) {
                step = 0.001F;
            }
            // Overshoot snaps exactly to the target, so the float equality test on arrival can
            // succeed.
            if (currentX < targetX && (currentX += step) > targetX) {
                currentX = targetX;
            }
            if (currentX > targetX && (currentX -= step) < targetX) {
                currentX = targetX;
            }
            if ((mode & 4095) == 1) {
                step = Math.abs(targetY - currentY) / 10F;
            }
            if ((mode & 4095) == 2) {
                step = Math.abs(prevY - currentY) / 10F;
            }
            if (step < 0.001F) {
                step = 0.001F;
            }
            if (currentY < targetY && (currentY += step) > targetY) {
                currentY = targetY;
            }
            if (currentY > targetY && (currentY -= step) < targetY) {
                currentY = targetY;
            }
            // Only nextActive is cleared, so a queued leg is taken once. prevX/prevY store this
            // point for the next leg's mode 2.
            if (currentX == targetX && currentY == targetY) {
                active = nextActive;
                targetX = nextTargetX;
                targetY = nextTargetY;
                mode = nextMode;
                waitTicks = nextWaitTicks;
                fadeTicks = nextFadeTicks;
                nextActive = false;
                prevX = currentX;
                prevY = currentY;
                return active;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the point (-x, y) lies in the box around the current position,
     * a quarter of widthScale wide on each side and size * heightScale high on each side.
     */
    boolean hitTest(float x, float y, float widthScale, float heightScale) {
        // Edges don't count as hits. With currentX 2, widthScale 4, size 0.5 and heightScale 2, x
        // must lie strictly between -3 and -1, and y strictly within 1 of currentY.
        return -x > currentX - widthScale / 4F && -x < currentX + widthScale / 4F && y > currentY - size * heightScale && y < currentY + size * heightScale;
    }
}
