/*
 * Tracks scroll and drag state for ClientSession entries held in a ConcurrentSkipListMap, and
 * looks entries up by name. clampScroll reads the maxScroll limit that updateMaxScroll derives, so
 * updateMaxScroll should run again after entries, rowHeight or scrollOffset change.
 */
package game.view;

import app.net.ClientSession;
import app.ui.GameRenderer;
import app.ui.StyledPaint;

import com.game.core.GameBean;

import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ScrollPanel extends GameRenderer {
    public StyledPaint titlePaint;
    public StyledPaint rowPaint;
    public StyledPaint selectedPaint;
    public StyledPaint scrollPaint;
    public StyledPaint footerPaint;
    public ConcurrentSkipListMap entries;
    public int anchorX;
    public int scrollOffset;
    public int maxScroll;
    public int baseScroll;
    public int dragStartY;
    public int dragY;
    public int pageIndex;
    public int selectedIndex;
    public int rowHeight;
    public int visibleRows;
    public int pageCount;
    public int touchStart;

    public ScrollPanel(GameBean gameBean) {
        super(gameBean);
    }

    // Scroll position after the current drag, kept within [0, maxScroll].
    public final int clampScroll() {
        // For example, baseScroll 40, dragStartY 300 and dragY 250 give -10, which clamps to 0.
        // The result is returned, not stored.
        int newScroll = dragY - dragStartY + baseScroll;
        if(newScroll > maxScroll)
            return maxScroll;
        if (newScroll < 0)
            return 0;
        return newScroll;
    }

    public final int findIndex(String name) {
        // Values come out in ascending key order, so with duplicate names the first session in key
        // order wins; -1 means no name matched.
        for (ClientSession session : (Collection<ClientSession>) entries.values()) {
            if (session.name.equals(name)) {
                return session.id;
            }
        }
        return -1;
    }

    // Height of all rows beyond the visible area, or 0 if everything fits.
    public final void updateMaxScroll() {
        // For example, 12 entries of height 50 with scrollOffset 200 give 600 - 200 = 400.
        int fullHeight = entries.size() * rowHeight;
        if (scrollOffset < fullHeight) {
            maxScroll = fullHeight - scrollOffset;
        } else
            maxScroll = 0;
    }
}
