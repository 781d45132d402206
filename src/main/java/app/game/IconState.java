/*
 * Holds one seat as a mutable record that the host fills and copies into packets. paint is a cache
 * built from color, so the two must change together.
 */
package app.game;

import app.ui.StyledPaint;

/**
 * One player's item. The host keeps one per seat, and clients get copies in packet kinds 2 and 3.
 * id is the session (-1 for a free or A.I seat); kind is 1 you, 2 other, 3 A.I; tileId is the
 * role; state 2 means on the quest team; vote is the vote; questCard the quest card (1 or 2);
 * seenRole the role as this viewer sees it; index the seat, kept by the host only.
 */
public final class IconState {
    public int id;
    public int kind;
    public int tileId;
    public int color;
    public int state;
    public int vote;
    public int questCard;
    public int seenRole;
    public int index;
    public String label;
    /**
     * setColor clears this field, so after a colour change the paint is rebuilt rather than kept
     * in the old colour.
     */
    public StyledPaint paint;

    /**
     * The cached paint is dropped, so PlayerBadge builds it again in the new color.
     */
    public void setColor(int c) {
        color = c;
        paint = null;
    }
}
