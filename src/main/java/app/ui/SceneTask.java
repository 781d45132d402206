/*
 * Posted to the main thread because view calls such as setWillNotDraw and invalidate belong there.
 * Both modes end with core.transitioning cleared.
 */
package app.ui;

import com.game.core.CoreController;

/**
 * Runs on the main thread. Mode 0: a scene was entered, so drawing starts again. Mode 1: a scene
 * change was asked for, so drawing stops and the next loop pass switches.
 */
public final class SceneTask implements Runnable {
    private final CoreController core;
    private final int mode;

    public SceneTask(CoreController core, int mode) {
        this.core = core;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            core.setWillNotDraw(false);
            core.invalidate();
            core.lastFrameTime = 0;
        } else {
            core.setWillNotDraw(true);
        }
        core.transitioning = false;
    }
}
