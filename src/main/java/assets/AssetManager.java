/*
 * Turns a resource id into a Drawable. game and screen must be set first, because loadDrawable
 * reads game.context and the screen scales.
 */
package assets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.ui.ScreenMetrics;

import com.game.core.GameBean;

import compat.DrawableResources;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Loads the game's images. Raw images are scaled from design units to screen pixels, so their
 * intrinsic size is the size they are drawn at.
 */
public final class AssetManager {
    public GameBean game;
    public ScreenMetrics screen;
    public ConcurrentSkipListMap cache;

    public Drawable loadDrawable(int resId) {
        Resources res = game.context.getResources();
        // Resources that are not raw go through the platform's own loading and density handling.
        if (!"raw".equals(res.getResourceTypeName(resId))) {
            return DrawableResources.getDrawable(game.context, resId);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its file's pixel size, so only the screen scales
        // below resize it.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeStream(res.openRawResource(resId), null, options);
        // Each side is at least 1 pixel; for example, a 200x100 image at scales 1.5 and 1.0
        // becomes 300x100.
        int w = Math.max(1, Math.round(bitmap.getWidth() * screen.scaleX));
        int h = Math.max(1, Math.round(bitmap.getHeight() * screen.scaleY));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // With the bitmap's density equal to the display's, BitmapDrawable reports the bitmap's
        // own pixel size as its intrinsic size.
        scaled.setDensity(res.getDisplayMetrics().densityDpi);
        return new BitmapDrawable(res, scaled);
    }
}
