/*
 * Defines the scene template: the controller drives the abstract hooks. The touch, back and
 * message hooks do nothing by default, so a scene overrides only what it needs. bean is the state
 * shared with every other scene.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * Base of every scene. CoreController calls enter() once after creating the scene, then
 * animate(delta) on every loop pass and step() every 200 ms; draw(Canvas) runs on the main thread.
 * Touches arrive in the 1280x752 design space.
 */
public abstract class BaseScene {
    public final GameBean bean;
    public int state;
    public int phase;

    public BaseScene(GameBean bean) {
        this.bean = bean;
    }

    public final void enter() {
        // Both fields are zeroed before init, so a scene entered again starts over from its
        // opening state.
        state = 0;
        phase = 0;
        init();
    }

    public abstract void init();

    public abstract void draw(Canvas canvas);

    public abstract void step();

    public abstract void animate(long delta);

    public void onTouch(float x, float y, MotionEvent e) {
    }

    public void onBackPressed() {
    }

    /**
     * 6 name changed, 7 quit confirmed, 8 colour picked, 10 end of game confirmed.
     */
    public void onMessage(int what) {
    }
}
