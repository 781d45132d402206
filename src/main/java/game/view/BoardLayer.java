/*
 * Holds the role board's tiles, slots, labels and tile texts in maps keyed by Integer, plus its
 * two buttons. The scene reads them to draw. setSelection rewrites the count text of every tile
 * key and both team labels from the ids it is given.
 */
package game.view;

import app.ui.GameRenderer;

import com.game.core.GameBean;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * TableScene's role board: the scene fills the maps and draws the board itself while state is 1.
 * The offset stays at (0,0), because the tile hit tests ignore it.
 */
public final class BoardLayer extends GameRenderer {
    public ConcurrentSkipListMap tiles;
    public ConcurrentSkipListMap slots;
    public ConcurrentSkipListMap labels;
    public ConcurrentSkipListMap tileTexts;
    public ButtonSprite pickButton;
    public ButtonSprite closeButton;
    public int selectedTile;

    public BoardLayer(GameBean gameBean) {
        super(gameBean);
    }

    /**
     * Tile key k shows how many of ids equal k + 1 (tile counts run 1..14); labels 0 and 1 show
     * the two team totals.
     */
    public final void setSelection(int[] ids, int typeOne, int typeTwo) {
        // Only keys already in tiles get a text, so tiles must be filled first; a key with no
        // match gets "0". E.g. ids {2, 2, 5} give key 1 "2" and key 4 "1".
        Iterator it = tiles.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            int count = 0;
            // Scans all of ids once for each tile key.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == key.intValue() + 1) {
                    count++;
                }
            }
            tileTexts.put(key, "" + count);
        }
        ((LabelView) labels.get(0)).text = "" + typeOne;
        ((LabelView) labels.get(1)).text = "" + typeTwo;
    }
}
