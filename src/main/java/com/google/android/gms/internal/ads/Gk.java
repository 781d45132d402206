package com.google.android.gms.internal.ads;

import app.ui.StyledPaint;

/**
 * The game's paint cache: g holds the GameBean, h the StyledPaint map by paint id.
 */
public final class Gk {
    public Object g;
    public Object h;

    public Gk(int kind, boolean flag) {
    }

    /**
     * A paint in the given ARGB colour, such as a player's badge border.
     */
    public static StyledPaint h(int argb) {
        return new StyledPaint(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }
}
