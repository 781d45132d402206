/*
 * Callback interface through which a color picker reports the chosen color as an int.
 */
package app.game;

public interface ColorListener {
    void onColorPicked(int color);
}
