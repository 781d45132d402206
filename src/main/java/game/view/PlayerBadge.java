/*
 * Draws a player badge as a stack of icons and a label, placed relative to offsetX minus anchorX
 * and to offsetY. setState installs an IconState, copies its kind into the inherited state and
 * supplies the frame paint. draw then reads that IconState field by field and draws in order: a
 * frame, a state icon, a role icon, an optional flag, an overlay, quest-card and vote marks, and
 * the label text, so later layers paint over earlier ones.
 */
package game.view;

import android.graphics.Canvas;

import config.Constants;
import app.game.IconState;
import app.ui.GameRenderer;
import app.ui.StyledPaint;

import com.game.core.GameBean;
import com.google.android.gms.internal.ads.PaintCache;

public final class PlayerBadge extends GameRenderer {
    public static final int[] iconIndex = new int[]{0,1,1,1,1,5,1,2,3,3,4,6,3,3,7};
    public IconState badgeState;
    public StyledPaint iconPaint;
    public boolean hasExtra;
    public boolean hasState;
    public int anchorX;

    public PlayerBadge(GameBean gameBean) {
        super(gameBean);
        // Starts with an empty IconState so that draw can read badgeState before setState is first
        // called.
        this.badgeState = new IconState();
    }

    public final void draw(Canvas canvas) {
        // Horizontal origin for every element; for example, offsetX 400 with anchorX 100 places
        // the badge at x 300.
        int shifted = this.offsetX - this.anchorX;
        int frameState = this.state;
        if(frameState == 1 || frameState == 2 || frameState == 3) {
            // The outer rectangle starts 15 units up and to the left and is 30 larger each way
            // than the inner 230 by 500 one, which leaves a 15-unit border in iconPaint. It has to
            // be drawn first so the inner fill covers its middle. Only setState assigns iconPaint.
            drawRoundedRect(canvas, shifted - 15, this.offsetY - 15, 260, 530, iconPaint);
            drawRoundedRect(canvas, shifted, this.offsetY, 230, 500, getPaint(8));
        }

        int icon = this.state;
        if(icon == 1) {
            int[] pos = Constants.BADGE_ICON_POS_STATE_ONE;
            drawIcon(canvas, 18, shifted + pos[0], this.offsetY + pos[1]);
        } else if(icon == 3) {
            int[] pos = Constants.BADGE_ICON_POS_STATE_THREE;
            drawIcon(canvas, 15, shifted + pos[0], this.offsetY + pos[1]);
        } else if(icon == 2) {
            int[] pos = Constants.BADGE_ICON_POS_STATE_TWO;
            drawIcon(canvas, 17, shifted + pos[0], this.offsetY + pos[1]);
        }

        // With hasState the icon comes from badge; otherwise it comes from tileId, which must
        // be a valid BADGE_ICONS index.
        if(this.hasState) {
            int badge = this.badgeState.seenRole;
            // Seen role 0 and -1 both draw base icon 33, and -1 adds overlay icon 35 at
            // BADGE_OVERLAY_POS. Role -2 maps to BADGE_ICONS[5], and any other value is used
            // directly as a BADGE_ICONS index.
            if(badge == 0) {
                drawIcon(canvas, 33, shifted + Constants.BADGE_ICON_POS[0], this.offsetY + Constants.BADGE_ICON_POS[1]);
            } else if(badge == -1) {
                drawIcon(canvas, 33, shifted + Constants.BADGE_ICON_POS[0], this.offsetY + Constants.BADGE_ICON_POS[1]);
                int[] overlayPos = Constants.BADGE_OVERLAY_POS;
                drawIcon(canvas, 35, shifted + overlayPos[0], this.offsetY + overlayPos[1]);
            } else {
                int[] icons;
                int[] pos;
                if(badge == -2) {
                    icons = Constants.BADGE_ICONS;
                    pos = Constants.BADGE_ICON_POS;
                    drawIcon(canvas, icons[5], shifted + pos[0], this.offsetY + pos[1]);
                } else {
                    icons = Constants.BADGE_ICONS;
                    pos = Constants.BADGE_ICON_POS;
                    drawIcon(canvas, icons[badge], shifted + pos[0], this.offsetY + pos[1]);
                }
            }
        } else {
            int badgeIcon = Constants.BADGE_ICONS[this.badgeState.tileId];
            int[] pos = Constants.BADGE_ICON_POS;
            drawIcon(canvas, badgeIcon, shifted + pos[0], this.offsetY + pos[1]);
        }

        if(this.hasExtra) {
            int[] flagPos = Constants.BADGE_FLAG_POS;
            drawIcon(canvas, 46, shifted + flagPos[0], this.offsetY + flagPos[1]);
        }

        // Any nonzero badgeState.state adds icon 43 at the role icon's position, drawn over it.
        if(this.badgeState.state != 0) {
            int[] pos = Constants.BADGE_ICON_POS;
            drawIcon(canvas, 43, shifted + pos[0], this.offsetY + pos[1]);
        }

        int extra = this.badgeState.questCard;
        // questCard values other than 1 and 2 draw nothing here, and so do vote values outside 1
        // to 3 below.
        if(extra == 1) {
            int[] extraPos = Constants.BADGE_EXTRA_POS;
            drawIcon(canvas, 36, shifted + extraPos[0], this.offsetY + extraPos[1]);
        } else if(extra == 2) {
            int[] extraPos = Constants.BADGE_EXTRA_POS;
            drawIcon(canvas, 37, shifted + extraPos[0], this.offsetY + extraPos[1]);
        }

        int tier = this.badgeState.vote;
        if(tier == 1) {
            int[] tierPos = Constants.BADGE_TIER_POS;
            drawIcon(canvas, 40, shifted + tierPos[0], this.offsetY + tierPos[1]);
        } else if(tier == 2) {
            int[] tierPos = Constants.BADGE_TIER_POS;
            drawIcon(canvas, 66, shifted + tierPos[0], this.offsetY + tierPos[1]);
        } else if(tier == 3) {
            int[] tierPos = Constants.BADGE_TIER_POS;
            drawIcon(canvas, 67, shifted + tierPos[0], this.offsetY + tierPos[1]);
        }

        String text = this.badgeState.label;
        int[] labelPos = Constants.BADGE_LABEL_POS;
        drawText(canvas, text, shifted + labelPos[0], this.offsetY + labelPos[1], getPaint(9));
    }

    /**
     * The IconState must not be null, since its kind and paint are read at once. Later calls with
     * the same IconState reuse its stored paint.
     */
    public final void setState(IconState badge) {
        this.badgeState = badge;
        this.state = badge.kind;
        // Paint is created lazily and cached on the state.
        if (badge.paint == null) {
            badge.paint = PaintCache.forColor(badge.color);
        }
        this.iconPaint = badge.paint;
    }
}
