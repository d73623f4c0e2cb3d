package com.torsavo.orbwars;

/**
 * Plain holder for one pointer's press state and pixel position.
 */
public final class PointerState {
	boolean pressed, moved;
	int pointerX, pointerY;
}
