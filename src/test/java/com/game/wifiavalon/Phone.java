/*
 * Tests build one Phone per activity, wait with await or awaitScene, and send taps and drags in
 * design units, scaled to surface pixels by the bean's screen scale. close is called last.
 */
package com.game.wifiavalon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.ui.BaseScene;

import com.game.core.CoreController;
import com.game.core.GameBean;

import config.Constants;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * One phone: MainActivity under Robolectric, with the host's part that Robolectric lacks: the
 * surface callbacks at 1280x752, frames drawn into a Bitmap, and the main looper pumped.
 */
final class Phone {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameBean bean;
    final Bitmap screen = Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888);

    Phone() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bean = activity.gameBean;
        CoreController core = activity.core;
        // The surface callbacks are invoked by hand, created before changed, because Robolectric
        // raises neither.
        core.surfaceCreated(core.holder);
        core.surfaceChanged(core.holder, 0, 1280, 752);
    }

    /** One pass of the main thread: its queued messages, then a frame. */
    void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(screen);
        CoreController core = activity.core;
        if (core.willNotDraw()) return;
        core.onDraw(canvas);
        BaseScene scene = bean.sceneManager.getScene(bean.currentScene);
        // A scene draws only once the screen scale is above 0.
        if (scene != null && bean.screen.scaleX > 0) scene.draw(canvas);
    }

    /**
     * Polls about every 10 ms with a frame before each check, and checks once more at the
     * deadline; an interrupt returns false. await(() -> false, n) therefore just runs frames for n
     * ms.
     */
    boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    /** Waits until the scene is entered and its curtain, if any, has opened. */
    void awaitScene(int id) {
        // A scene counts as entered once current and next scene agree and the core draws again.
        assertTrue("scene " + id + ", at " + bean.currentScene,
                await(() -> bean.currentScene == id && bean.nextScene == id && !activity.core.willNotDraw(), 15000));
        // 400 ms more of frames lets the curtain finish opening before the test taps.
        await(() -> false, 400);
    }

    void tap(int x, int y) {
        drag(y, x);
    }

    /** A finger down at xs[0], moved through the others and lifted at the last one, all at y. */
    void drag(int y, int... xs) {
        long t = SystemClock.uptimeMillis();
        // n points give n+1 events 50 ms apart: down at xs[0], moves through the rest, then up at
        // the last point again. drag(400, 700, 690, 680) sends down 700, move 690, move 680, up
        // 680.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float px = xs[Math.min(i, xs.length - 1)] * bean.screen.scaleX;
            activity.core.onTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, px, y * bean.screen.scaleY, 0));
        }
        frame();
    }

    /** From the menu to the play hub (scene 3), with the menu's play button. */
    void toHub() {
        awaitScene(2);
        tap(at(Constants.PLAY_OFFSET, Constants.PLAY_HIT));
        awaitScene(3);
    }

    /** The hit box of a widget at this offset, in design units. */
    static int[] at(int[] offset, int[] hitBox) {
        // Adds the offset to both corners, e.g. offset {10,20} with box {0,0,100,50} gives
        // {10,20,110,70}.
        return new int[]{offset[0] + hitBox[0], offset[1] + hitBox[1], offset[0] + hitBox[2], offset[1] + hitBox[3]};
    }

    void tap(int[] box) {
        tap((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
    }

    void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
    }

    void close() {
        // The game loop and network threads are stopped before the lifecycle is taken down.
        activity.core.running = false;
        bean.roomSearch.stop();
        bean.roomBeacon.stop();
        bean.socketManager.stop();
        controller.pause().stop().destroy();
    }
}
