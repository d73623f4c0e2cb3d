package com.torsavo.orbwars;

public final class OrbMotion {
    float accel;
    float currentX;
    float currentY;
    int extraCount;
    boolean extraFlag;
    float spareX;
    float spareY;
    float spareZ;
    float targetX;
    float targetY;
    int waitTicks;
    int stepKind;
    int mode;   // low 12 bits: 1 eases toward target, 2 eases from previous point; bit 0x1000 grows accel
    boolean active;

    float nextTargetX;
    float nextTargetY;
    int nextWaitTicks;
    int nextStepKind;
    int nextMode;
    boolean nextActive;
    float prevX;
    float prevY;

    String label;
    float defaultSizeA = 0.2F;
    float defaultDragB = 0.2F;
    float defaultSizeC = 0.2F;
    float defaultSizeD = 0.2F;
    float defaultSpreadA = 0.7F;
    float defaultSpreadB = 0.7F;
    float defaultDragA = 0.65F;
    float defaultDragC = 0.65F;
    float defaultTurnA = 0.45F;
    float defaultTurnB = 0.45F;
    float defaultScaleA = 1F;
    float defaultScaleB = 1F;
    float defaultSizeE = 0.2F;
    float sizeA;
    float spreadA;
    float spreadB;
    float dragA;
    float dragB;
    float turnA;
    float turnB;
    float scaleA;
    float scaleB;
    boolean ready;

    public OrbMotion() {
        defaultDragB = 0.2F;
        sizeA = 0.2F;
        defaultSizeD = 0.2F;
        spreadA = 0.7F;
        spreadB = 0.7F;
        dragA = 0.65F;
        dragB = 0.65F;
        turnA = 0.45F;
        turnB = 0.45F;
        scaleA = 1F;
        scaleB = 1F;
        ready = false;
    }

    /**
     * Advances one tick. Returns false when inactive, or when arriving hands over to a next leg
     * whose nextActive was false. Each axis steps a tenth of the distance to the target (mode 1)
     * or from the previous arrival point (mode 2), otherwise 0.1, never below 0.001; e.g. 5 units
     * away in mode 1 moves 0.5.
     */
    boolean stepTowardTarget() {
        if(active) {
            if ((mode & 4096) != 0) {
                // accel still grows while waiting.
                accel += 0.0005F;
            }
            if (waitTicks > 0) {
                waitTicks--;
                return true;
            }
            float step = 0.1F;
            if ((mode & 4095) == 1) {
                step = Math.abs(targetX - currentX) / 10F;
            }
            if ((mode & 4095) == 2) {
                step = Math.abs(prevX - currentX) / 10F;
            }
            // Without this floor, mode 1 steps would shrink and never reach the target.
            if (step < 0.001F) {
                step = 0.001F;
            }
            // The clamp lands exactly on the target, which the equality test below relies on.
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
            // Arrival loads the queued leg and clears nextActive, so that leg runs once unless
            // queued again. prev becomes the arrival point that mode 2 measures from.
            if (currentX == targetX && currentY == targetY) {
                active = nextActive;
                targetX = nextTargetX;
                targetY = nextTargetY;
                mode = nextMode;
                waitTicks = nextWaitTicks;
                stepKind = nextStepKind;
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
     * a quarter of widthScale wide on each side and accel * heightScale high on each side.
     */
    boolean hitTest(float x, float y, float widthScale, float heightScale) {
        return -x > currentX - widthScale / 4F && -x < currentX + widthScale / 4F && y > currentY - accel * heightScale && y < currentY + accel * heightScale;
    }
}
