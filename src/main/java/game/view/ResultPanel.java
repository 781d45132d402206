/*
 * Draws a result panel whose layout is picked by the inherited state, 1 to 8, with every element
 * placed relative to offsetX and offsetY. State 1 draws only icon 72. States 2 through 8 first
 * draw icon 81 as a backdrop at the offset, then add their own icons and texts at positions from
 * Constants, each reading different text fields. Any other state draws nothing.
 */
package game.view;

import android.graphics.Canvas;

import config.Constants;
import app.ui.GameRenderer;

import com.game.core.GameBean;

public final class ResultPanel extends GameRenderer {
    /**
     * Each text field is read by one layout: header by state 2, caption and subtitle by 3, label
     * and value by 5, detail and extra by 6, footer by 8.
     */
    public String headerText;
    public String footerText;
    public String labelText;
    public String detailText;
    public String valueText;
    public String extraText;
    public String captionText;
    public String subtitleText;
    /**
     * Index into Constants.RANK_ICONS, read only by state 3; it must lie within that array.
     */
    public int rank;
    public boolean showHint;

    public ResultPanel(GameBean gameBean) {
        super(gameBean);
    }

    public final void draw(Canvas canvas) {
        int state;
        int titleIcon;
        int[] pos;

        state = this.state;
        switch (state) {
            case 1: {
                // State 1 is the only layout without the backdrop icon 81.
                this.drawIcon(canvas, 72, this.offsetX, this.offsetY);
                return;
            }
            case 2: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                this.drawIcon(canvas, 98, this.offsetX + Constants.HEADER_ICON_POS[0], this.offsetY + Constants.HEADER_ICON_POS[1]);
                this.drawIcon(canvas, 36, this.offsetX + Constants.HEADER_LEFT_ICON_POS[0], this.offsetY + Constants.HEADER_LEFT_ICON_POS[1]);
                this.drawIcon(canvas, 37, this.offsetX + Constants.HEADER_RIGHT_ICON_POS[0], this.offsetY + Constants.HEADER_RIGHT_ICON_POS[1]);
                // Header text uses paint 26, as do the state 3 texts, while states 5, 6 and 8 use
                // paint 10.
                this.drawText(canvas, this.headerText, this.offsetX + Constants.HEADER_TEXT_POS[0], this.offsetY + Constants.HEADER_TEXT_POS[1], this.getPaint(26));
                // Hint icon 76 is the last layer and is skipped when showHint is false.
                if (!this.showHint) return;
                this.drawIcon(canvas, 76, this.offsetX + Constants.HINT_ICON_POS[0], this.offsetY + Constants.HINT_ICON_POS[1]);
                return;
            }
            case 3: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                // Each bar array holds an x and y offset in elements 0 and 1. Elements 2 and 3 are
                // passed unchanged as the last two arguments of drawIconScaled.
                this.drawIconScaled(canvas, 44, this.offsetX + Constants.RANK_FIRST_BAR[0], this.offsetY + Constants.RANK_FIRST_BAR[1], Constants.RANK_FIRST_BAR[2], Constants.RANK_FIRST_BAR[3]);
                this.drawIconScaled(canvas, 45, this.offsetX + Constants.RANK_SECOND_BAR[0], this.offsetY + Constants.RANK_SECOND_BAR[1], Constants.RANK_SECOND_BAR[2], Constants.RANK_SECOND_BAR[3]);
                this.drawIcon(canvas, 98, this.offsetX + Constants.RANK_FRAME_POS[0], this.offsetY + Constants.RANK_FRAME_POS[1]);
                // RANK_TEXT_POS is two-dimensional: row 0 places the caption and row 1 the
                // subtitle, each as an x, y offset pair.
                this.drawText(canvas, this.captionText, this.offsetX + Constants.RANK_TEXT_POS[0][0], this.offsetY + Constants.RANK_TEXT_POS[0][1], this.getPaint(26));
                this.drawText(canvas, this.subtitleText, this.offsetX + Constants.RANK_TEXT_POS[1][0], this.offsetY + Constants.RANK_TEXT_POS[1][1], this.getPaint(26));
                // The rank icon is drawn last, so it sits over the bars and frame; for example,
                // rank 2 draws the icon id held in RANK_ICONS[2].
                titleIcon = Constants.RANK_ICONS[this.rank];
                pos = Constants.RANK_ICON_POS;
                this.drawIcon(canvas, titleIcon, this.offsetX + pos[0], this.offsetY + pos[1]);
                return;
            }
            case 4: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                this.drawIcon(canvas, 64, this.offsetX + Constants.STATE_FOUR_ICON_POS[0], this.offsetY + Constants.STATE_FOUR_ICON_POS[1]);
                return;
            }
            case 5: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                // States 5 and 6 share one shape: a central icon, a left and a right icon, and two
                // text lines. They differ only in icon ids, positions and text fields.
                this.drawIcon(canvas, 65, this.offsetX + Constants.LABEL_ICON_POS[0], this.offsetY + Constants.LABEL_ICON_POS[1]);
                this.drawIcon(canvas, 41, this.offsetX + Constants.LABEL_LEFT_ICON_POS[0], this.offsetY + Constants.LABEL_LEFT_ICON_POS[1]);
                this.drawIcon(canvas, 42, this.offsetX + Constants.LABEL_RIGHT_ICON_POS[0], this.offsetY + Constants.LABEL_RIGHT_ICON_POS[1]);
                pos = Constants.LABEL_TEXT_POS;
                this.drawText(canvas, this.labelText, this.offsetX + pos[0], this.offsetY + pos[1], this.getPaint(10));
                pos = Constants.VALUE_TEXT_POS;
                this.drawText(canvas, this.valueText, this.offsetX + pos[0], this.offsetY + pos[1], this.getPaint(10));
                return;
            }
            case 6: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                this.drawIcon(canvas, 63, this.offsetX + Constants.DETAIL_ICON_POS[0], this.offsetY + Constants.DETAIL_ICON_POS[1]);
                this.drawIcon(canvas, 35, this.offsetX + Constants.DETAIL_LEFT_ICON_POS[0], this.offsetY + Constants.DETAIL_LEFT_ICON_POS[1]);
                this.drawIcon(canvas, 34, this.offsetX + Constants.DETAIL_RIGHT_ICON_POS[0], this.offsetY + Constants.DETAIL_RIGHT_ICON_POS[1]);
                pos = Constants.DETAIL_TEXT_POS;
                this.drawText(canvas, this.detailText, this.offsetX + pos[0], this.offsetY + pos[1], this.getPaint(10));
                pos = Constants.EXTRA_TEXT_POS;
                this.drawText(canvas, this.extraText, this.offsetX + pos[0], this.offsetY + pos[1], this.getPaint(10));
                return;
            }
            case 7: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                pos = Constants.STATE_SEVEN_ICON_POS;
                this.drawIcon(canvas, 62, this.offsetX + pos[0], this.offsetY + pos[1]);
                return;
            }
            case 8: {
                this.drawIcon(canvas, 81, this.offsetX, this.offsetY);
                // State 8 draws its text before badge icon 82, so that icon paints over the text
                // wherever they overlap.
                this.drawIcon(canvas, 53, this.offsetX + Constants.FOOTER_ICON_POS[0], this.offsetY + Constants.FOOTER_ICON_POS[1]);
                this.drawText(canvas, this.footerText, this.offsetX + Constants.FOOTER_TEXT_POS[0], this.offsetY + Constants.FOOTER_TEXT_POS[1], this.getPaint(10));
                pos = Constants.FOOTER_BADGE_POS;
                this.drawIcon(canvas, 82, this.offsetX + pos[0], this.offsetY + pos[1]);
                return;
            }
        }
    }

}
