/*
 * Turns a dialog's positive-button click into a numeric message for the scene the GameBean marks
 * as current. The kind fixed at construction selects the message, and any kind other than 0 or 1
 * falls to the default.
 */
package ui;

import android.content.DialogInterface;

import app.ui.BaseScene;
import com.game.core.GameBean;
import com.game.wifiavalon.MainActivity;

/**
 * The OK button of dialogs 6, 7 and 10. It passes the dialog's message on to the current scene:
 * kind 0 (nickname) stores the typed name, if any, and sends 6; kind 1 (quit) sends 7; kind 2
 * (end the round) sends 10.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ButtonClickListener(MainActivity a, int kind) {
        this.activity = a;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameBean bean = activity.gameBean;
        int what;
        switch (kind) {
            case 0:
                // The name is trimmed, so input made only of spaces counts as empty. In that case
                // the previous playerName is kept, but message 6 is still sent.
                String t = activity.usernameEdit.getText().toString().trim();
                if (!t.isEmpty()) {
                    bean.playerName = t;
                }
                what = 6;
                break;
            case 1:
                what = 7;
                break;
            default:
                what = 10;
                break;
        }
        // The scene comes from SceneManager, which builds it if it is absent. An id the manager
        // does not know gives null, and the message is then dropped.
        BaseScene scene = bean.sceneManager.getScene(bean.currentScene);
        if (scene != null) {
            scene.onMessage(what);
        }
    }
}
