/*
 * Cancels the dialog whatever button index arrives. onClick never reads the stored kind.
 */
package ui;

import android.content.DialogInterface;

/**
 * The Cancel button of dialogs 6, 7, 9 and 10: it only closes the dialog. kind tells the dialogs
 * apart and changes nothing.
 */
public final class DialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
