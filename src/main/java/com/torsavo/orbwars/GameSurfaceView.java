/*
 * Turns Android input into calls on the game held by OrbWarsRenderer.instance, and hosts the
 * OpenGL ES 2.0 surface that the renderer draws on. The constructor creates the renderer and
 * publishes it in that static field, and every handler here dereferences
 * OrbWarsRenderer.instance.game. Joystick motion feeds drag deltas, aiming and menu steps. D-pad
 * keys and gamepad buttons map to selection, rotation and action calls. Touch points go to the
 * renderer in view pixels.
 */
package com.torsavo.orbwars;

import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class GameSurfaceView extends GLSurfaceView {
	/**
	 * True while the stick is inside the 0.1 dead zone. Menu steps fire only on the first event
	 * after the stick leaves centre, so holding it out does not keep stepping.
	 */
	boolean stickCentered = true;
	/**
	 * Rotation chosen on the first press of a key: -1 for left, 1 for right, anything else for
	 * none. Auto-repeat events reuse it, so rotation continues while a key is held.
	 */
	int dpadDirection = 0;

	public GameSurfaceView() {
		// The view's context is the activity's static instance, so that activity must exist before
		// this view is built.
		super(OrbWarsGLSurfaceViewStandardActivity.instance);
		// This must come before setRenderer, because the renderer compiles GLES20 shaders.
		this.setEGLContextClientVersion(2);
		OrbWarsRenderer renderer = new OrbWarsRenderer();
		this.setRenderer(OrbWarsRenderer.instance = renderer);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		try {
			this.setKeepScreenOn(true);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != 0) {
			try {
				float xAxis = event.getAxisValue(MotionEvent.AXIS_X);
				float yAxis = event.getAxisValue(MotionEvent.AXIS_Y);

				// Inside the dead zone, the axis values are still passed on and stickAiming is turned
				// off.
				if (!(Math.abs(xAxis) > 0.1f || Math.abs(yAxis) > 0.1f)) {
					OrbWarsRenderer.instance.game.dragDeltaX = xAxis;
					OrbWarsRenderer.instance.game.dragDeltaY = yAxis;
					OrbWarsRenderer.instance.game.stickAiming = false;
					stickCentered = true;
				} else {

					OrbWarsRenderer.instance.game.dragDeltaX = xAxis;
					OrbWarsRenderer.instance.game.dragDeltaY = yAxis;
					OrbWarsRenderer.instance.game.stickAiming = true;

					OrbWarsRenderer.instance.game.normalizeHeading(xAxis, yAxis);
					// Example: from centre, pushing to x 0.5, y 0.0 calls nextOption once. Later
					// events with the stick still out skip this block because stickCentered is now
					// false. A diagonal push past 0.1 on both axes makes two calls.
					if (stickCentered) {
						if (xAxis > 0.1f) {
							OrbWarsRenderer.instance.game.nextOption();
						}
						if (yAxis > 0.1f) {
							OrbWarsRenderer.instance.game.nextSelection();
						}
						if (xAxis < -0.1f) {
							OrbWarsRenderer.instance.game.previousSelection();
						}
						if (yAxis < -0.1f) {
							OrbWarsRenderer.instance.game.previousOption();
						}
					}

					stickCentered = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Ignore
			}

			return true;
		}
		return true;

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first down event of a press (repeat count 0) moves selections and picks a
		// rotation direction. Repeats only reapply the stored rotation.
		if (event.getRepeatCount() == 0) {
			dpadDirection = 0;
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				OrbWarsRenderer.instance.game.previousSelection();
				dpadDirection = OrbWarsRenderer.instance.game.turnDirection();
				handled = true;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				OrbWarsRenderer.instance.game.nextOption();
				dpadDirection = OrbWarsRenderer.instance.game.getTurnDirection();
				handled = true;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				OrbWarsRenderer.instance.game.previousOption();
				dpadDirection = OrbWarsRenderer.instance.game.turnDirectionOpposite();
				handled = true;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				OrbWarsRenderer.instance.game.nextSelection();
				dpadDirection = OrbWarsRenderer.instance.game.getSpinDirection();
				handled = true;
			}
			if (dpadDirection == -1) {
				OrbWarsRenderer.instance.game.rotateLeft();
			}
			if (dpadDirection == 1) {
				OrbWarsRenderer.instance.game.rotateRight();
			}
		} else {
			// On a repeat, the rotation stored at the first press is applied again, whichever key
			// is repeating.
			if (dpadDirection == -1) {
				OrbWarsRenderer.instance.game.rotateLeft();
			}
			if (dpadDirection == 1) {
				OrbWarsRenderer.instance.game.rotateRight();
			}
		}
		if(event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BUTTON_A
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				OrbWarsRenderer.instance.game.dispatchActions();
				handled = true;
			}

			if (keyCode == KeyEvent.KEYCODE_BUTTON_X
					|| keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
				OrbWarsRenderer.instance.game.swapQueuedOrbs();
				handled = true;
			}
			if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
				OrbWarsRenderer.instance.game.logAlphas();
				handled = true;
			}
			if (keyCode == 97) {
				OrbWarsRenderer.instance.game.refresh();
				handled = true;
			}

			// For these codes, the value returned by updateFades decides whether the key is
			// consumed. When it is false, the event goes on to the superclass.
			if(keyCode == 109 || keyCode == 4) {
				handled = OrbWarsRenderer.instance.game.updateFades();
			}
		}
		if (handled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
				OrbWarsRenderer.instance.game.fireOnRelease();
				handled = true;
			}		
		}
		if (handled) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int index = ev.getActionIndex();
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			OrbWarsRenderer.instance.pointerDown((int) ev.getX(index),
					(int) ev.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			int historySize = ev.getHistorySize();
			int pointerCount = ev.getPointerCount();
			// Historical samples are replayed oldest first, before the current positions, so the
			// game sees every point batched into this MOVE event. Each pointer is forwarded
			// separately, without its pointer id.
			for (int h = 0; h < historySize; h++) {
				for (int p = 0; p < pointerCount; p++) {
					OrbWarsRenderer.instance.pointerMove(
							(int) ev.getHistoricalX(p, h),
							(int) ev.getHistoricalY(p, h));
				}
			}
			for (int p = 0; p < ev.getPointerCount(); p++) {
				OrbWarsRenderer.instance.pointerMove((int) ev.getX(p),
						(int) ev.getY(p));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			OrbWarsRenderer.instance.pointerUp((int) ev.getX(index),
					(int) ev.getY(index));
			break;
		default:
			break;
		}
		return true;
	}
}
