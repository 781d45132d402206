/*
 * Passes a colour picked on the wheel to the dialog's own listener, if one is set, and then always
 * dismisses the dialog, so with no listener the dialog still closes but the colour is lost.
 */
package app.dialog;

import app.game.ColorListener;
import app.game.ColorPickerDialog;

/**
 * Given to the dialog's ColorWheelView: a tap on the centre dot hands the colour to the dialog's
 * listener and closes the dialog.
 */
public final class DialogColorListener implements ColorListener {
    public final ColorPickerDialog dialog;

    public DialogColorListener(ColorPickerDialog d) {
        this.dialog = d;
    }

    @Override
    public void onColorPicked(int c) {
        if (dialog.listener != null) {
            dialog.listener.onColorPicked(c);
        }
        dialog.dismiss();
    }
}
