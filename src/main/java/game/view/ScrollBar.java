/*
 * Converts between a horizontal scroll value and a thumb position on a track sized in design
 * units. The thumb's width is the track's share of the visible 1280 out of 1280 + maxScroll. draw
 * places the thumb at the value's share of the remaining travel, and valueAt reverses that for
 * touches. setScroll stores the value unclamped; it is clamped only when drawn.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * Horizontal scroll bar for a row that is 1280 + maxScroll wide. The track is trackWidth x
 * trackHeight at the offset; the thumb shows the visible part of the row.
 */
public final class ScrollBar extends GameRenderer {
    public int trackWidth;
    public int trackHeight;
    public int maxScroll;

    private int value;

    public ScrollBar(GameBean gameBean) {
        super(gameBean);
    }

    public final void setScroll(int v) {
        this.value = v;
    }

    /**
     * Maps a touch x to a scroll value in 0..maxScroll, putting the thumb's centre under the
     * finger. With nothing to scroll the value is 0.
     */
    public final int valueAt(int x) {
        int max = this.maxScroll;
        if (max <= 0) {
            return 0;
        }
        int thumb = thumbWidth();
        int travel = this.trackWidth - thumb;
        // This guard also stops a division by zero when the thumb fills the track.
        if (travel <= 0) {
            return 0;
        }
        // E.g. track 1000 at offsetX 100 with maxScroll 340: the thumb is 790 and the travel 210,
        // so a touch at 600 gives (600 - 100 - 395) * 340 / 210 = 170.
        int v = (x - this.offsetX - thumb / 2) * max / travel;
        if (v < 0) {
            return 0;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    public final void draw(Canvas canvas) {
        if (this.state != 1) {
            return;
        }
        this.drawRoundedRect(canvas, this.offsetX, this.offsetY, this.trackWidth, this.trackHeight, this.getPaint(13));
        int thumb = thumbWidth();
        int x = this.offsetX;
        int max = this.maxScroll;
        // With nothing to scroll, the thumb stays at the track's left edge and the division is
        // skipped.
        if (max > 0) {
            int v = this.value;
            if (v < 0) {
                v = 0;
            } else if (v > max) {
                v = max;
            }
            // Integer maths, e.g. value 170 on that track moves the thumb 210 * 170 / 340 = 105
            // units.
            x += (this.trackWidth - thumb) * v / max;
        }
        this.drawRoundedRect(canvas, x, this.offsetY, thumb, this.trackHeight, this.getPaint(14));
    }

    // E.g. a 1000-unit track with maxScroll 340 gives a thumb of 1000 * 1280 / 1620 = 790.
    private int thumbWidth() {
        // A negative maxScroll counts as 0, so the thumb then fills the whole track.
        int max = this.maxScroll < 0 ? 0 : this.maxScroll;
        return this.trackWidth * 1280 / (1280 + max);
    }
}
