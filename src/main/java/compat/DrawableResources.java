/*
 * Loads a drawable through Context.getDrawable, which resolves it with the context's theme.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableResources {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
