package com.torsavo.orbwars;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the GL host's part that Robolectric leaves out: it launches the activity, then calls the
 * renderer's surface callbacks and one onDrawFrame per frame, as the GL thread would, and feeds
 * touches and keys through GameSurfaceView's own handlers.
 */
class GameHost {
    static final int WIDTH = 600;
    static final int HEIGHT = 1024;
    // glGetError answers 0, so checkGlError finds nothing to report
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    final ActivityController<? extends OrbWarsGLSurfaceViewStandardActivity> controller;
    final OrbWarsGLSurfaceViewStandardActivity activity;
    final OrbWarsRenderer renderer;

    GameHost(Class<? extends OrbWarsGLSurfaceViewStandardActivity> activityClass) {
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        renderer = OrbWarsRenderer.instance;
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
    }

    GameHost() {
        this(OrbWarsGLSurfaceViewStandardActivity.class);
    }

    GameState game() {
        return renderer.game;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GL);
        }
    }

    // Pixel of a world point: the shorter side spans 2 units and the game's +x is the screen's left
    static int pixelX(float worldX) {
        return Math.round(WIDTH / 2 - worldX * WIDTH / 2);
    }

    static int pixelY(float worldY) {
        return Math.round(HEIGHT / 2 - worldY * WIDTH / 2);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        OrbWarsGLSurfaceViewStandardActivity.glView.onTouchEvent(event);
        event.recycle();
    }

    // A tap on a label, then frames for its panel to answer
    void tap(OrbMotion label) {
        int x = pixelX(label.currentX);
        int y = pixelY(label.currentY);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(30);
    }

    boolean key(int keyCode) {
        GameSurfaceView view = OrbWarsGLSurfaceViewStandardActivity.glView;
        boolean handled = view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return handled;
    }

    // A joystick move, through GameSurfaceView's own handler
    void stick(float x, float y) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
        coords[0].setAxisValue(MotionEvent.AXIS_X, x);
        coords[0].setAxisValue(MotionEvent.AXIS_Y, y);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_JOYSTICK, 0);
        OrbWarsGLSurfaceViewStandardActivity.glView.onGenericMotionEvent(event);
        event.recycle();
    }

    // Lets the main menu fade in and its labels ease to their places
    void menu() {
        frames(60);
        until(() -> game().menuAlpha == 1.0f, 200);
    }

    // Runs frames until the condition holds, at most the given number
    boolean until(java.util.function.BooleanSupplier condition, int most) {
        for (int i = 0; i < most; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frames(1);
        }
        return condition.getAsBoolean();
    }
}
