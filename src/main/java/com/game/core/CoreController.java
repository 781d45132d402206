/*
 * Runs the game loop on a SurfaceView and feeds it screen size, drawing and input. surfaceCreated
 * starts a thread running run(), which every 16 ms either carries out the scene change requested
 * through game.nextScene or animates and steps the current scene. Scene changes hand off to the
 * main thread by posting a SceneTask and setting transitioning, and while that flag is true the
 * loop only sleeps. onDraw measures the screen once after surfaceChanged sets drawState to 1.
 * After that it paints the current scene on each pass and calls invalidate to keep redrawing. All
 * shared state lives in the GameBean application object.
 */
package com.game.core;

import assets.AssetManager;

import scene.SceneManager;

import app.ui.BaseScene;
import app.ui.SceneTask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.game.wifiavalon.R;

import compat.DrawableResources;

public class CoreController extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * The constructor casts the application context, so the app must be declared as a GameBean or
     * construction throws ClassCastException.
     */
    public final GameBean game;
    public final SurfaceHolder holder;
    public final SceneManager sceneManager;
    public final AssetManager assetManager;

    /**
     * Volatile because the surface callbacks write it while the loop thread reads it on every
     * pass.
     */
    public volatile boolean running;
    /**
     * Set just before each SceneTask is posted; while it stays true, run() does no scene work at
     * all.
     */
    public boolean transitioning;
    /**
     * 1 means the screen must be measured again on the next onDraw and 3 means draw each pass; the
     * starting value 0 draws nothing.
     */
    public int drawState;

    /**
     * Wall-clock milliseconds; 0 marks that the loop has not yet timed a frame.
     */
    public long lastFrameTime;
    public long lastTickTime;
    private static final long TICK_INTERVAL = 200;
    private static final long FRAME_DELAY = 16;

    /**
     * No thread starts here; the loop begins only once the holder reports surfaceCreated through
     * the callback registered below.
     */
    public CoreController(Context context, AttributeSet attrs) {
        super(context, attrs);
        game = (GameBean) context.getApplicationContext();
        holder = getHolder();
        holder.addCallback(this);
        sceneManager = game.sceneManager;
        assetManager = game.assetManager;
        running = false;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder h) {
        setFocusable(true);
        // Stops a second loop thread from starting if the surface is created again while the first
        // is still running.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder h) {
        // The loop sees this at its next check, after at most one 16 ms sleep, and run() returns.
        running = false;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder h, int f, int w, int hh) {
        // The size passed in is ignored; onDraw reads the full window size itself.
        drawState = 1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (drawState == 1) {
            Context context = getContext();
            WindowManager wm = (WindowManager) context.getSystemService("window");
            // API 30 and later reads the window bounds, and older releases read the real display
            // size, which includes system bars, rather than this view's own size.
            if (Build.VERSION.SDK_INT >= 30) {
                Rect bounds = wm.getCurrentWindowMetrics().getBounds();
                game.screen.width = bounds.width();
                game.screen.height = bounds.height();
            } else {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                game.screen.width = metrics.widthPixels;
                game.screen.height = metrics.heightPixels;
            }
            // The ground drawable's intrinsic size sets the reference orientation and the
            // background scale.
            Drawable bg = DrawableResources.getDrawable(context, R.drawable.ground);
            int imgW = bg.getIntrinsicWidth();
            int imgH = bg.getIntrinsicHeight();
            boolean imgLandscape = imgW > imgH;
            boolean viewLandscape = game.screen.width > game.screen.height;
            // Scales are computed in the background image's orientation, then swapped back
            if (imgLandscape != viewLandscape) {
                int t = game.screen.width;
                game.screen.width = game.screen.height;
                game.screen.height = t;
            }
            game.screen.bgScaleX = (float) game.screen.width / imgW;
            game.screen.bgScaleY = (float) game.screen.height / imgH;
            game.screen.scaleX = game.screen.width / 1280.0F;
            game.screen.scaleY = game.screen.height / 752.0F;
            // Swap back so width, height and both scale pairs match the real view again. Example:
            // a 1080x2340 portrait view with a landscape image is scaled as 2340x1080, giving
            // scaleX 2340/1280 ≈ 1.83 and scaleY 1080/752 ≈ 1.44. After the swap,
            // scaleX is 1.44 and scaleY is 1.83.
            if (imgLandscape != viewLandscape) {
                int t = game.screen.width;
                game.screen.width = game.screen.height;
                game.screen.height = t;
                float s = game.screen.bgScaleX;
                game.screen.bgScaleX = game.screen.bgScaleY;
                game.screen.bgScaleY = s;
                s = game.screen.scaleX;
                game.screen.scaleX = game.screen.scaleY;
                game.screen.scaleY = s;
            }
            // Example: a scaleX of 1.5 gives a cornerRadius of 30 pixels.
            game.screen.cornerRadius = game.screen.scaleX * 20.0F;
            // Drops paints and assets cached under the previous scale.
            if (game.paintCache != null) game.paintCache.paints.clear();
            if (game.assetManager != null) game.assetManager.cache.clear();
            game.sceneManager.getScene(game.currentScene);
            drawState = 3;
        } else if (drawState == 3) {
            int sceneId = game.currentScene;
            BaseScene scene = sceneManager.getScene(sceneId);
            SurfaceHolder h = holder;
            // lockCanvas can return null while the surface is unavailable, and then that frame is
            // skipped; drawing goes to the surface, not the canvas onDraw received.
            Canvas c = h.lockCanvas();
            if (c != null) {
                scene.draw(c);
                h.unlockCanvasAndPost(c);
            }
        }
        // Schedules another onDraw, so the main thread keeps redrawing for as long as the view
        // lives.
        invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent e) {
        int sceneId = game.currentScene;
        // Key events reach the scene only when no switch is pending, and are always passed on to
        // the default handling.
        if (sceneId == game.nextScene) {
            sceneManager.getScene(sceneId);
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent e) {
        int sceneId = game.currentScene;
        if (sceneId == game.nextScene) {
            sceneManager.getScene(sceneId);
        }
        return super.onKeyUp(keyCode, e);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        int sceneId = game.currentScene;
        if (sceneId == game.nextScene) {
            BaseScene scene = sceneManager.getScene(sceneId);
            // Maps the touch into the 1280x752 design space, so a touch at x 960 with scaleX
            // 1.5 reaches the scene as 640.
            float tx = e.getX() / game.screen.scaleX;
            float ty = e.getY() / game.screen.scaleY;
            scene.onTouch(tx, ty, e);
        }
        // Every touch is consumed, even one ignored during a switch, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public final void run() {
        while (running) {
            if (!transitioning) {
                // When the view's willNotDraw flag is set, game.nextScene is treated as a request;
                // otherwise the current scene is run.
                if (willNotDraw()) {
                    // -2 and -4 record the code as currentScene, finish the activity held in
                    // game.context and end this thread.
                    if (game.nextScene == -2 || game.nextScene == -4) {
                        game.currentScene = game.nextScene;
                        ((Activity)game.context).finish();
                        return;
                    } else if (game.nextScene == -3) {
                        // -3 keeps the current scene and its caches, resetting nextScene so the
                        // request is not seen again.
                        game.nextScene = game.currentScene;
                        sceneManager.getScene(game.nextScene);
                        transitioning = true;
                        new Handler(Looper.getMainLooper()).post(new SceneTask(this, 0));
                    } else {
                        // Any other id is a full switch: the scene and asset caches are emptied,
                        // and the new scene is built and entered before it becomes current.
                        sceneManager.scenes.clear();
                        assetManager.cache.clear();
                        BaseScene s = sceneManager.getScene(game.nextScene);
                        s.enter();
                        game.currentScene = game.nextScene;
                        transitioning = true;
                        new Handler(Looper.getMainLooper()).post(new SceneTask(this, 0));
                    }
                } else {
                    int sceneId = game.currentScene;
                    // -1 is the starting state before any scene exists, so the handoff is posted
                    // with code 1.
                    if (sceneId == -1) {
                        transitioning = true;
                        new Handler(Looper.getMainLooper()).post(new SceneTask(this, 1));
                    } else if (sceneId == -2) {
                        ((Activity)getContext()).finish();
                        return;
                    } else if (sceneId == game.nextScene) {
                        BaseScene s = sceneManager.getScene(sceneId);
                        long now = System.currentTimeMillis();
                        // On the first pass both clocks start at now, so the first animate gets a
                        // delta of 0 rather than the whole epoch time.
                        if (lastFrameTime == 0) { lastFrameTime = now; lastTickTime = now; }
                        s.animate(now - lastFrameTime);
                        lastFrameTime = now;
                        // At most one step per pass, and a long stall yields a single step, not a
                        // catch-up burst. With the 16 ms sleep that is roughly five ticks a
                        // second.
                        if (now - lastTickTime >= TICK_INTERVAL) {
                            s.step();
                            lastTickTime = now;
                        }
                    } else {
                        transitioning = true;
                        new Handler(Looper.getMainLooper()).post(new SceneTask(this, 1));
                    }
                }
            }
            // The sleep runs on every pass, transitioning or not, and an interrupt only logs and
            // keeps looping.
            try { Thread.sleep(FRAME_DELAY); } catch (InterruptedException ex) { ex.printStackTrace(); }
        }
    }
}
