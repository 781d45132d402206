/*
 * Holds screen values as a plain record read by drawing code; AssetManager multiplies raw image
 * sizes by scaleX and scaleY.
 */
package app.ui;

/**
 * Screen size and the scales from the 1280x752 design space to pixels, set by CoreController.onDraw.
 */
public final class ScreenMetrics {
    public int width;
    public int height;
    public float bgScaleX;
    public float bgScaleY;
    public float scaleX;
    public float scaleY;
    public float cornerRadius;
}
