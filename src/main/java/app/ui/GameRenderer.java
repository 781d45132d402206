/*
 * Base for screen elements that draw onto an Android Canvas, turning logical coordinates into
 * device pixels by multiplying them by the ScreenMetrics scale factors. The constructor takes the
 * asset manager, paint cache and screen metrics from a GameBean, so renderers built from the same
 * bean share one Drawable cache and one StyledPaint cache. getDrawable and getPaint fill those
 * caches lazily by numeric ID. drawScaledRect, drawRoundedRect and drawText wrap their draw call
 * in save/restore, while clipRect leaves its save open for the caller. Hit testing compares raw
 * touch coordinates with hitBox shifted by the offset, with no scaling applied.
 */
package app.ui;

import assets.AssetManager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;
import com.game.wifiavalon.R;
import com.google.android.gms.internal.ads.PaintCache;

import draw.DrawHelper;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Declared abstract but has no abstract methods, so draw keeps an empty default and the helpers
 * below are final.
 */
public abstract class GameRenderer {

    /**
     * Only references are taken from the bean, so every renderer built from one bean reads and
     * fills the same caches and uses the same scale factors.
     */
    public GameRenderer(GameBean bean) {
        resources = bean.assetManager;
        paintCache = bean.paintCache;
        scale = bean.screen;
    }

    /**
     * Starts empty, so setHitBox must be given at least four values before hitTest is called, or
     * the array index goes out of range.
     */
    public int[] hitBox = new int[0];
    /**
     * setState resets frame to 0 whenever the state changes; nothing in this class advances frame.
     */
    public int state;
    public int frame;
    /**
     * Added to every hitBox edge in hitTest; drawing calls here do not use it.
     */
    public int offsetX;
    public int offsetY;

    public final AssetManager resources;
    public final PaintCache paintCache;
    public final ScreenMetrics scale;

    public final void setState(int state) {
        this.frame = 0;
        this.state = state;
    }

    /**
     * Reads only the first two elements, so the array needs a length of at least two.
     */
    public final void setOffset(int[] offset) {
        this.offsetX = offset[0];
        this.offsetY = offset[1];
    }

    /**
     * 当たり判定を算出.
     *
     * @param x x位置
     * @param y y位置
     */
    public boolean hitTest(int x, int y) {
        // Each edge is shifted by the offset but not scaled. For example, hitBox {10,20,110,70}
        // with offset (5,5) gives the bounds 15..115 by 25..75.
        int left = hitBox[0] + offsetX;
        int top = hitBox[1] + offsetY;
        int right = hitBox[2] + offsetX;
        int bottom = hitBox[3] + offsetY;
        // The comparisons are strict, so a point exactly on an edge misses. For example, x=15 with
        // left=15 returns false.
        return x > left && x < right && y > top && y < bottom;
    }


    /**
     * 当たり判定を設定.
     *
     * @param val := 当たり判定の配列({x,y,right,bottom}).
     */
    public final void setHitBox(int[] val) {
        // Copies the values so later edits to the caller's array do not move the hit area; any
        // entries past the fourth are copied but never read.
        this.hitBox = new int[val.length];
        for (int i = 0; i < val.length; i++) {
            this.hitBox[i] = val[i];
        }
    }


    /**
     * 描画範囲をクリップする（restoreは呼び出し側で行う）.
     */
    public final void clipRect(Canvas canvas, int x, int y, int width, int height) {
        // Converts position and size into device pixels. With scaleX 2, x=10 and width=50 clip
        // from 20 to 120.
        float dx = x * scale.scaleX;
        float dy = y * scale.scaleY;
        // The save is left open so drawing after this call is limited to the clip; the caller must
        // call restore, or the clip stays active and the save stack grows.
        canvas.save();
        canvas.clipRect(dx, dy, width * scale.scaleX + dx, height * scale.scaleY + dy);
    }

    /**
     * アイコンの描画.
     *
     * @param id     := getDrawした時に取得するdrawableのID.
     * @param left   := 描画の開始位置index=x (画像はそのまま).
     * @param top    := 描画の開始位置index=y (画像はそのまま).
     * @param canvas := 描画するキャンバス.
     */
    public final void drawIcon(Canvas canvas, int id, int left, int top) {
        // Passes the drawable's intrinsic pixel size unchanged, unlike drawIconScaled, which
        // multiplies its size by the scale before the call.
        Drawable icon = getDrawable(id);
        DrawHelper.drawDrawable(canvas, icon, left, top, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), scale);
    }

    /**
     * アイコンの描画.
     *
     * @param id     := getDrawした時に取得するdrawableのID.
     * @param left   := 描画の開始位置index=x (画像はそのまま).
     * @param top    := 描画の開始位置index=y (画像はそのまま).
     * @param width  := 描画する画像の横幅 scale.scaleXが反映される.
     * @param height := 描画する画像の縦幅 scale.scaleYが反映される.
     * @param canvas := 描画するキャンバス.
     */
    public final void drawIconScaled(Canvas canvas, int id, int left, int top, int width, int height) {
        Drawable icon = getDrawable(id);
        // The float-to-int cast truncates. For example, width 75 with scaleX 1.5 gives 112, not
        // 112.5.
        DrawHelper.drawDrawable(canvas, icon, left, top, (int) (width * scale.scaleX), (int) (height * scale.scaleY), scale);
    }

    /**
     * 四角形の描画.
     *
     * @param x      := 描画の開始位置index=x.
     * @param y      := 描画の開始位置index=y.
     * @param width  := 描画する横幅 scale.scaleXが反映される.
     * @param height := 描画する縦幅 scale.scaleYが反映される.
     * @param paint  := 描画のスタイル.
     */
    public final void drawScaledRect(Canvas g, float x, float y, float width, float height, StyledPaint paint) {
        // All four values are scaled. For example, x=100, y=50, width=20, height=10 at scale 2
        // give dx=200, dy=100, dWidth=40 and dHeight=20.
        float dx = x * scale.scaleX;
        float dy = y * scale.scaleY;
        float dWidth = scale.scaleX * width;
        float dHeight = scale.scaleY * height;
        int centered = paint.centered;
        g.save();
        // When centered is 1, width and height act as half-extents around (x,y). The example above
        // draws (160,80)-(240,120), twice the size, instead of (200,100)-(240,120).
        if (centered == 1) {
            g.drawRect(dx - dWidth, dy - dHeight, dx + dWidth, dy + dHeight, paint);
        } else {
            g.drawRect(dx, dy, dx + dWidth, dy + dHeight, paint);
        }
        g.restore();
    }

    /**
     * 角丸四角形の描画.
     *
     * @param x      := 描画の開始位置index=x.
     * @param y      := 描画の開始位置index=y.
     * @param width  := 描画する横幅 scale.scaleXが反映される.
     * @param height := 描画する縦幅 scale.scaleYが反映される.
     * @param paint  := 描画のスタイル.
     */
    public final void drawRoundedRect(Canvas g, int x, int y, int width, int height, StyledPaint paint) {
        float ex = scale.scaleX;
        float dx = x * ex;
        float dy = y * scale.scaleY;
        float dWidth = width * ex;
        float dHeight = height * scale.scaleY;
        // Reuses the paint's own RectF instead of allocating one per call, so each draw overwrites
        // the bounds held by that StyledPaint.
        RectF rectBounds = paint.rectBounds;
        if (paint.centered == 1) {
            rectBounds.set(dx - dWidth, dy - dHeight, dx + dWidth, dy + dHeight);
        } else {
            rectBounds.set(dx, dy, dx + dWidth, dy + dHeight);
        }
        // 角の半径は短い辺を超えないようにする
        float rx = scale.cornerRadius;
        // Clamps the radius against the shorter scaled side. For example, dWidth 200, dHeight 30
        // and cornerRadius 40 give rx=30. When the sides are equal, the else branch clamps against
        // the width, which gives the same value.
        if (dWidth > dHeight) {
            if (rx > dHeight) {
                rx = dHeight;
            }
        } else {
            if (rx > dWidth) {
                rx = dWidth;
            }
        }
        g.save();
        g.drawRoundRect(rectBounds, rx, rx, paint);
        g.restore();
    }


    /**
     * 文字の表示.
     *
     * @param text   := 表示テキスト.
     * @param x      := 座標x.
     * @param y      := 座標y.
     * @param canvas := 描画するキャンバス.
     */
    public final void drawText(Canvas canvas, String text, int x, int y, StyledPaint paint) {
        // A null text or paint is logged at verbose level and nothing is drawn.
        if (text == null) {
            Log.v("TEST", "drawText == null");
            return;
        }

        if (paint == null) {
            Log.v("TEST", "paint==null");
            return;
        }

        float dx = x * scale.scaleX;
        float dy = y * scale.scaleY;

        // getTextBounds writes into the paint's reusable textBounds. For centered text, x is
        // treated as the horizontal center through the alignment, and y is moved down by half the
        // glyph height so it lands near the vertical middle.
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            final Rect textBounds = paint.textBounds;
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Integer division: a bounds height of 31 adds 15.
            dy += textBounds.height() / 2;
        } else {
            final Rect textBounds = paint.textBounds;
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Subtracting the bounds' left and top makes (x,y) the top-left of the glyph box
            // instead of the baseline start. Top is negative above the baseline, so a top of -30
            // moves dy down by 30.
            dx -= textBounds.left;
            dy -= textBounds.top;
        }
        canvas.save();
        canvas.drawText(text, dx, dy, paint);
        canvas.restore();
    }


    /**
     * IDに対応するStyledPaintを取得（生成したものはキャッシュする）.
     */
    public final StyledPaint getPaint(int ID) {
        // Checks the shared cache first. On a miss, one StyledPaint is built for the ID, stored,
        // and returned on every later call.
        ConcurrentSkipListMap<Integer, StyledPaint> paints = paintCache.paints;
        StyledPaint paint = paints.get(ID);
        if (paint == null) {
            // Taken from the screen metrics reached through the paint cache rather than from this
            // renderer's own scale field. It multiplies text sizes and stroke widths.
            float density = paintCache.game.screen.scaleX;
            switch (ID) {
                // Paints built with four arguments are plain ARGB fills. Those built with five are
                // bold, opaque text paints whose size is multiplied by density.
                case 1:
                    paint = new StyledPaint(255, 0, 0, 0);
                    break;
                case 2:
                    paint = new StyledPaint(0, 0, 0, 40, density);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case 3:
                    paint = new StyledPaint(255, 107, 165, 15);
                    paint.centered = 1;
                    break;
                case 4:
                    paint = new StyledPaint(255, 255, 255, 60, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 5:
                    paint = new StyledPaint(255, 190, 27, 65);
                    paint.centered = 1;
                    break;
                case 6:
                    paint = new StyledPaint(255, 255, 255, 60, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 7:
                    paint = new StyledPaint(155, 0, 0, 0);
                    break;
                case 8:
                    paint = new StyledPaint(255, 255, 255, 255);
                    break;
                case 9:
                    paint = new StyledPaint(0, 0, 0, 50, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 10:
                    paint = new StyledPaint(0, 0, 0, 100, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 11:
                    paint = new StyledPaint(255, 255, 255, 100, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 12:
                    paint = new StyledPaint(0, 0, 0, 100, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The constructor's colour is replaced with opaque black and the style is set
                    // to stroke, so text drawn with this paint is outlined. The stroke width
                    // follows density, so 5 at density 2 gives 10 pixels.
                    paint.setARGB(255, 0, 0, 0);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(5 * density);
                    break;
                case 13:
                    paint = new StyledPaint(255, 67, 67, 67);
                    break;
                case 14:
                    paint = new StyledPaint(255, 201, 201, 201);
                    break;
                case 15:
                    paint = new StyledPaint(0, 210, 255, 80, density);
                    paint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 16:
                    paint = new StyledPaint(255, 255, 255, 80, density);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setARGB(255, 0, 0, 0);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(10 * density);
                    break;
                case 17:
                    paint = new StyledPaint(255, 0, 0, 0);
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // Alpha falls by 30 for each step from ID 18, so 18 gives 255, 19 gives 225,
                    // and 25 gives 45.
                    paint = new StyledPaint(255 - (ID - 18) * 30, 0, 0, 0);
                    break;
                case 26:
                    paint = new StyledPaint(0, 0, 0, 90, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 27:
                    paint = new StyledPaint(0, 0, 0, 35, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 28:
                    paint = new StyledPaint(0, 0, 0, 35, density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setARGB(255, 255, 255, 255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(5 * density);
                    break;
                // Only IDs 1 to 28 create a paint; any other ID reaches put with null, which
                // ConcurrentSkipListMap rejects with a NullPointerException.
                default:
                    break;
            }
            paints.put(ID, paint);
        }
        return paint;
    }

    /**
     * IDに対応するDrawableを取得（読み込んだものはキャッシュする）.
     */
    public final Drawable getDrawable(int ID) {
        // The map is used raw, so every read is cast to Drawable; a value of another type stored
        // under an ID would fail at that cast.
        ConcurrentSkipListMap drawables = resources.cache;
        Drawable result = (Drawable) drawables.get(ID);
        if (result == null) {
            int i;
            // Maps each ID to a resource identifier; most point to raw resources and ID 1 to a
            // drawable resource.
            switch (ID) {
                case 1:
                    i = R.drawable.ground;
                    break;
                case 98:
                    i = R.raw.finger;
                    break;
                case 3:
                    i = R.raw.icon_logo;
                    break;
                case 4:
                    i = R.raw.title;
                    break;
                case 2:
                    i = R.raw.logo;
                    break;
                case 5:
                    i = R.raw.start;
                    break;
                case 6:
                    i = R.raw.fb;
                    break;
                case 7:
                    i = R.raw.youtube;
                    break;
                case 8:
                    i = R.raw.name;
                    break;
                case 9:
                    i = R.raw.create;
                    break;
                case 10:
                    i = R.raw.wifi;
                    break;
                case 11:
                    i = R.raw.question;
                    break;
                case 12:
                    i = R.raw.search;
                    break;
                case 13:
                    i = R.raw.book;
                    break;
                case 14:
                    i = R.raw.icon_book;
                    break;
                case 15:
                    i = R.raw.ai01;
                    break;
                case 16:
                    i = R.raw.ai02;
                    break;
                case 17:
                    i = R.raw.player01;
                    break;
                case 18:
                    i = R.raw.player02;
                    break;
                case 19:
                    i = R.raw.role1;
                    break;
                case 20:
                    i = R.raw.role2;
                    break;
                case 21:
                    i = R.raw.role3;
                    break;
                case 22:
                    i = R.raw.role4;
                    break;
                case 23:
                    i = R.raw.role5;
                    break;
                case 24:
                    i = R.raw.role6;
                    break;
                case 25:
                    i = R.raw.role7;
                    break;
                case 26:
                    i = R.raw.role8;
                    break;
                case 27:
                    i = R.raw.role9;
                    break;
                case 28:
                    i = R.raw.role10;
                    break;
                case 29:
                    i = R.raw.role11;
                    break;
                case 30:
                    i = R.raw.role12;
                    break;
                case 31:
                    i = R.raw.role13;
                    break;
                case 32:
                    i = R.raw.role14;
                    break;
                case 33:
                    i = R.raw.role0;
                    break;
                case 34:
                    i = R.raw.icon_blue;
                    break;
                case 35:
                    i = R.raw.icon_red;
                    break;
                case 36:
                    i = R.raw.pick01;
                    break;
                case 37:
                    i = R.raw.pick02;
                    break;
                case 38:
                    i = R.raw.icon_no;
                    break;
                case 39:
                    i = R.raw.icon_yes;
                    break;
                case 40:
                    i = R.raw.vote_back;
                    break;
                case 41:
                    i = R.raw.vote_yes;
                    break;
                case 42:
                    i = R.raw.vote_no;
                    break;
                case 43:
                    i = R.raw.quest;
                    break;
                case 44:
                    i = R.raw.success;
                    break;
                case 45:
                    i = R.raw.fail;
                    break;
                case 46:
                    i = R.raw.icon_remove;
                    break;
                case 47:
                    i = R.raw.icon_add;
                    break;
                case 48:
                    i = R.raw.info;
                    break;
                case 49:
                    i = R.raw.eye;
                    break;
                case 50:
                    i = R.raw.eyebrow;
                    break;
                case 51:
                    i = R.raw.red;
                    break;
                case 52:
                    i = R.raw.blue;
                    break;
                case 53:
                    i = R.raw.round;
                    break;
                case 54:
                    i = R.raw.refresh;
                    break;
                case 55:
                    i = R.raw.end;
                    break;
                case 56:
                    i = R.raw.game_next;
                    break;
                case 57:
                    i = R.raw.back;
                    break;
                case 58:
                    i = R.raw.clear;
                    break;
                case 59:
                    i = R.raw.icon_edit;
                    break;
                case 60:
                    i = R.raw.choice;
                    break;
                case 61:
                    i = R.raw.game_skip;
                    break;
                case 62:
                    i = R.raw.merlin;
                    break;
                case 63:
                    i = R.raw.next_round;
                    break;
                case 64:
                    i = R.raw.vote;
                    break;
                case 65:
                    i = R.raw.mission;
                    break;
                case 66:
                    i = R.raw.icon_vote_yes;
                    break;
                case 67:
                    i = R.raw.icon_vote_no;
                    break;
                case 68:
                    i = R.raw.text_end;
                    break;
                case 69:
                    i = R.raw.game_start;
                    break;
                case 70:
                    i = R.raw.icon_rule_up;
                    break;
                case 71:
                    i = R.raw.icon_rule_down;
                    break;
                case 72:
                    i = R.raw.rule_people;
                    break;
                case 73:
                    i = R.raw.game_go;
                    break;
                case 74:
                    i = R.raw.game_ok;
                    break;
                // The default branch applies to every unlisted ID wherever it appears in the
                // switch, so IDs such as 0, 75 and 77 load the launcher mipmap and are cached
                // under their own ID.
                default:
                    i = R.mipmap.ic_launcher;
                    break;
                case 76:
                    i = R.raw.rule_fail;
                    break;
                case 78:
                    i = R.raw.game_question;
                    break;
                case 79:
                    i = R.raw.game_end;
                    break;
                case 80:
                    i = R.raw.game_remove;
                    break;
                case 81:
                    i = R.raw.rule;
                    break;
                case 82:
                    i = R.raw.text_start;
                    break;
                case 83:
                    i = R.raw.tick;
                    break;
                case 84:
                    i = R.raw.cm_bg;
                    break;
                case 85:
                    i = R.raw.cm_talkie;
                    break;
                case 86:
                    i = R.raw.cm_photo;
                    break;
                case 87:
                    i = R.raw.cm_keyboard;
                    break;
                case 88:
                    i = R.raw.cm_webcam;
                    break;
                case 89:
                    i = R.raw.cm_camera;
                    break;
                case 90:
                    i = R.raw.cm_mouse;
                    break;
                case 91:
                    i = R.raw.cm_bingo;
                    break;
                case 92:
                    i = R.raw.cm_chat;
                    break;
                case 93:
                    i = R.raw.cm_bigtwo;
                    break;
                case 94:
                    i = R.raw.cm_avalon;
                    break;
                case 95:
                    i = R.raw.cm_mahjong;
                    break;
                case 96:
                    i = R.raw.cm_black;
                    break;
                case 97:
                    i = R.raw.cm_screen;
                    break;
            }
            // Loads through the asset manager only on a cache miss; each later request for the
            // same ID returns the cached Drawable.
            result = resources.loadDrawable(i);
            drawables.put(ID, result);
        }
        return result;
    }
    /**
     * Does nothing by default, so a renderer that does not override it draws nothing.
     */
    public void draw(Canvas canvas) {}
}
