/*
 * Ordered store of pages by key, with a count and current index.
 */
package app.game;

import java.util.concurrent.ConcurrentSkipListMap;

public final class PageHistory {
    public int count;
    public int index;
    public ConcurrentSkipListMap pages;
}
