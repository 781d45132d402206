/*
 * Holds a public count, set to zero, on a GameRenderer base.
 */
package game.view;

import app.ui.GameRenderer;

import com.game.core.GameBean;

public final class Counter extends GameRenderer {
    public int count;

    public Counter(GameBean gameBean) {
        super(gameBean);
        this.count = 0;
    }
}
