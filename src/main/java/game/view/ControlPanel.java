/*
 * Draws a modal panel and routes touches to its six child buttons; every layout table is in design
 * units relative to the panel's top-left. The constructor places each child once by centring its
 * hit box on a table point. The setters only store strings, or a sorted copy of the role ids, for
 * draw to read. For the open states, hitTest tries the children first and then falls back to the
 * inherited whole-panel box. Scenes poll the children's clicked flags and call reset before
 * reopening.
 */
package game.view;

import android.graphics.Canvas;

import config.Constants;
import app.ui.GameRenderer;

import com.game.core.GameBean;

import java.util.Arrays;
import java.util.Vector;

/**
 * Pop-up panel in the middle of the screen. States: 0 closed; 1 info menu (round, left/red and
 * right/blue counts, the roles in play, OK and, once refresh() has run, end game); 2 count editor
 * (up/down for each count, OK). Scenes only call hitTest, which presses the child under the touch.
 */
public final class ControlPanel extends GameRenderer {
    /**
     * The children are public so scenes can read and clear clicked. Their offsets are absolute
     * design units, not relative to the panel.
     */
    public ButtonSprite confirmButton;
    public ButtonSprite cancelButton;
    public ButtonSprite incLeft;
    public ButtonSprite incRight;
    public ButtonSprite decLeft;
    public ButtonSprite decRight;

    /**
     * The texts start as "0", so the panel shows zeros before any setter runs.
     */
    private String roundText = "0";
    private String leftText = "0";
    private String rightText = "0";
    /**
     * Kept so that refresh can rebuild roleIds; it is null until setItems runs.
     */
    private Vector roles;
    /**
     * Starts empty, so drawRoles draws nothing before setItems.
     */
    private int[] roleIds = new int[0];

    // Panel {x, y, width, height} in design units: 800x560, centred in 1280x752.
    private static final int[] PANEL = new int[]{240, 96, 800, 560};
    // Everything below is relative to the panel's top-left. Icons are {x, y, width, height}; text
    // and button positions are centres {x, y}.
    private static final int[] ROUND_ICON = new int[]{290, 30, 80, 80};
    private static final int[] ROUND_TEXT = new int[]{450, 70};
    private static final int[][] COUNT_ICONS = new int[][]{{150, 140, 80, 80}, {470, 140, 80, 80}};
    private static final int[][] COUNT_TEXTS = new int[][]{{300, 180}, {620, 180}};
    // Role cards: y, width, height, step and the widest the row may get.
    private static final int[] ROLE_ROW = new int[]{250, 63, 98, 72, 760};
    private static final int[] OK_CENTER = new int[]{400, 480};
    private static final int[] END_CENTER = new int[]{660, 480};
    // Count editor: left (red) column, then right (blue) column.
    private static final int[][] EDIT_ICONS = new int[][]{{160, 30, 80, 80}, {560, 30, 80, 80}};
    private static final int[][] INC_CENTERS = new int[][]{{200, 170}, {600, 170}};
    private static final int[][] EDIT_TEXTS = new int[][]{{200, 270}, {600, 270}};
    private static final int[][] DEC_CENTERS = new int[][]{{200, 370}, {600, 370}};

    public ControlPanel(GameBean gameBean) {
        super(gameBean);
        this.setOffset(PANEL);
        // The hit box starts at 0,0 and spans the panel's width and height; it pairs with the
        // offset taken from PANEL.
        this.setHitBox(new int[]{0, 0, PANEL[2], PANEL[3]});

        // Each child takes the hit box its icon has elsewhere in the game, so the box covers the
        // same art: OK like the action button, end game like the exit button, up/down like the
        // panel toggle.
        confirmButton = newButton(gameBean, Constants.BUTTON_EXCLAMATION_HI, OK_CENTER, 11);
        // State 0 hides the end-game button, and press ignores it until refresh sets state 16.
        cancelButton = newButton(gameBean, Constants.BUTTON_HAND_HI, END_CENTER, 0);
        incLeft = newButton(gameBean, Constants.BUTTON_DOUBLE_UP_HI, INC_CENTERS[0], 24);
        incRight = newButton(gameBean, Constants.BUTTON_DOUBLE_UP_HI, INC_CENTERS[1], 24);
        decLeft = newButton(gameBean, Constants.BUTTON_DOUBLE_UP_HI, DEC_CENTERS[0], 23);
        decRight = newButton(gameBean, Constants.BUTTON_DOUBLE_UP_HI, DEC_CENTERS[1], 23);
    }

    private static ButtonSprite newButton(GameBean gameBean, int[] hit, int[] center, int state) {
        ButtonSprite button = new ButtonSprite(gameBean);
        button.setHitBox(hit);
        // Puts the middle of the hit box on the given centre.
        button.offsetX = PANEL[0] + center[0] - (hit[0] + hit[2]) / 2;
        button.offsetY = PANEL[1] + center[1] - (hit[1] + hit[3]) / 2;
        button.setState(state);
        return button;
    }

    public final void setRound(int round) {
        this.roundText = "" + round;
    }

    public final void setLeftCount(int count) {
        this.leftText = "" + count;
    }

    public final void setRightCount(int count) {
        this.rightText = "" + count;
    }

    /**
     * roles holds Integer role ids. They are shown sorted, so the list never tells the seat order.
     */
    public final void setItems(Vector roles) {
        this.roles = roles;
        // The vector itself is kept as well, so refresh can sort it again later.
        this.roleIds = sortedRoles(roles);
    }

    /**
     * Re-reads the role list and shows the end-game button; only the host's menu calls it.
     */
    public final void refresh() {
        // Reads the stored vector again, so entries changed since setItems now show; before
        // setItems the list is empty.
        this.roleIds = sortedRoles(this.roles);
        // State 16 both shows the end-game icon and lets press accept it.
        this.cancelButton.setState(16);
    }

    /**
     * Clears every child's click, so a stale press does not act when the panel opens.
     */
    public final void reset() {
        confirmButton.clicked = false;
        cancelButton.clicked = false;
        incLeft.clicked = false;
        incRight.clicked = false;
        decLeft.clicked = false;
        decRight.clicked = false;
    }

    /**
     * Presses the child under (x, y) for the current state and returns true for any touch inside
     * the open panel. A closed panel takes no touches.
     */
    @Override
    public boolean hitTest(int x, int y) {
        // In the info menu only OK and end game can be pressed, and end game only after refresh.
        if (this.state == 1) {
            // The short-circuit || presses at most one child per touch: the first that matches, in
            // this order.
            if (press(confirmButton, x, y) || press(cancelButton, x, y)) {
                return true;
            }
        } else if (this.state == 2) {
            if (press(confirmButton, x, y) || press(incLeft, x, y) || press(incRight, x, y)
                    || press(decLeft, x, y) || press(decRight, x, y)) {
                return true;
            }
        } else {
            return false;
        }
        // A touch on the card that misses every button is reported as handled, but nothing is
        // pressed.
        return super.hitTest(x, y);
    }

    private static boolean press(ButtonSprite button, int x, int y) {
        // The state check keeps hidden buttons from being pressed, because the inherited hitTest
        // ignores state.
        if (button.state != 0 && button.hitTest(x, y)) {
            button.setPressed(true);
            return true;
        }
        return false;
    }

    public final void draw(Canvas canvas) {
        int state = this.state;
        if (state != 1 && state != 2) {
            return;
        }
        int x = this.offsetX;
        int y = this.offsetY;
        // Dims the game behind, then a grey-edged white card, like a badge.
        this.drawScaledRect(canvas, 0, 0, 1280, 752, this.getPaint(7));
        // The border card is 15 units larger on every side, so it shows as a grey rim around the
        // white card drawn next.
        this.drawRoundedRect(canvas, x - 15, y - 15, PANEL[2] + 30, PANEL[3] + 30, this.getPaint(13));
        this.drawRoundedRect(canvas, x, y, PANEL[2], PANEL[3], this.getPaint(8));

        // Icon 53 and its round text sit at the top, the counts below them, then the role row and
        // the buttons.
        if (state == 1) {
            this.drawIconScaled(canvas, 53, x + ROUND_ICON[0], y + ROUND_ICON[1], ROUND_ICON[2], ROUND_ICON[3]);
            this.drawText(canvas, roundText, x + ROUND_TEXT[0], y + ROUND_TEXT[1], this.getPaint(9));
            drawCounts(canvas, COUNT_ICONS, COUNT_TEXTS);
            drawRoles(canvas);
            confirmButton.drawButton(canvas);
            cancelButton.drawButton(canvas);
        } else {
            // The editor reuses drawCounts with its own tables and does not show the end-game
            // button.
            drawCounts(canvas, EDIT_ICONS, EDIT_TEXTS);
            incLeft.drawButton(canvas);
            incRight.drawButton(canvas);
            decLeft.drawButton(canvas);
            decRight.drawButton(canvas);
            confirmButton.drawButton(canvas);
        }
    }

    // Left count beside the red icon (35), right count beside the blue icon (34).
    private void drawCounts(Canvas canvas, int[][] icons, int[][] texts) {
        int x = this.offsetX;
        int y = this.offsetY;
        this.drawIconScaled(canvas, 35, x + icons[0][0], y + icons[0][1], icons[0][2], icons[0][3]);
        this.drawIconScaled(canvas, 34, x + icons[1][0], y + icons[1][1], icons[1][2], icons[1][3]);
        this.drawText(canvas, leftText, x + texts[0][0], y + texts[0][1], this.getPaint(9));
        this.drawText(canvas, rightText, x + texts[1][0], y + texts[1][1], this.getPaint(9));
    }

    // One small card per role, centred in a row; the step shrinks if the row would be too wide.
    private void drawRoles(Canvas canvas) {
        int[] ids = this.roleIds;
        int n = ids.length;
        if (n == 0) {
            return;
        }
        int step = ROLE_ROW[3];
        // E.g. 12 roles need 864 > 760, so the step becomes 760 / 12 = 63 and the 63-wide cards
        // just touch.
        if (n * step > ROLE_ROW[4]) {
            step = ROLE_ROW[4] / n;
        }
        // Centres the row's width, step * (n - 1) plus one card, on the panel. E.g. 12 cards give
        // 640 - 756 / 2 = 262.
        int left = this.offsetX + PANEL[2] / 2 - (step * (n - 1) + ROLE_ROW[1]) / 2;
        int top = this.offsetY + ROLE_ROW[0];
        for (int i = 0; i < n; i++) {
            // Each role id is an index into TILE_IMAGE_IDS, so it must fall inside that array.
            this.drawIconScaled(canvas, Constants.TILE_IMAGE_IDS[ids[i]], left + i * step, top, ROLE_ROW[1], ROLE_ROW[2]);
        }
    }

    private static int[] sortedRoles(Vector roles) {
        // A null vector gives an empty array. Every element must be a non-null Integer, or the
        // cast and unboxing throw.
        int[] ids = new int[roles == null ? 0 : roles.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (Integer) roles.get(i);
        }
        // Ascending order, so equal roles sit next to each other.
        Arrays.sort(ids);
        return ids;
    }
}
