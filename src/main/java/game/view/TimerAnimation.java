/*
 * Adds two public int fields, tick and limit, to a GameRenderer built from the shared GameBean,
 * and has no logic of its own.
 */
package game.view;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * Holds the slide position (tick) and its end (limit) of MenuScene's scrolling strip; the scene
 * runs the cycle and draws through the inherited helpers.
 */
public final class TimerAnimation extends GameRenderer {
    public int tick;
    public int limit;

    public TimerAnimation(GameBean gameBean) {
        super(gameBean);
    }
}
