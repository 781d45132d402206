/*
 * Holds a paint map and offers forColor, which builds a new StyledPaint from a packed colour on
 * every call without storing it.
 */
package com.google.android.gms.internal.ads;

import com.game.core.GameBean;

import app.ui.StyledPaint;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The game's paint cache: game holds the GameBean, paints the StyledPaint map by paint id.
 */
public final class PaintCache {
    public GameBean game;
    public ConcurrentSkipListMap<Integer, StyledPaint> paints;

    public PaintCache(int kind, boolean flag) {
    }

    /**
     * A paint in the given ARGB colour, such as a player's badge border.
     */
    public static StyledPaint forColor(int argb) {
        // Splits ARGB into four parts from 0 to 255, with the unsigned shift keeping alpha
        // positive; for example, 0x80336699 gives 128, 51, 102 and 153.
        return new StyledPaint(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }
}
