/*
 * Holds the game's shared state as the Application object: scene and asset managers, screen
 * metrics, caches, networking nodes and player choices. setUp builds all of these; context must
 * already be set because setUp reads resources through it. CoreController copies sceneManager and
 * assetManager into final fields when it is built, so setUp has to run first. resetDefaults fills
 * the player selections, name, colour and room list.
 */
package com.game.core;

import assets.AssetManager;

import scene.SceneManager;

import config.Constants;

import app.game.ColorPickerDialog;
import app.game.PageHistory;
import app.net.MulticastNode;
import app.net.SocketManager;
import app.ui.ScreenMetrics;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.game.wifiavalon.R;
import com.google.android.gms.internal.ads.PaintCache;

import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public class GameBean extends Application {

    /**
     * CoreController.run casts this to Activity to finish it, so it must hold the running
     * activity.
     */
    public Context context;
    /**
     * From -1 with nextScene 0 the first loop pass (willNotDraw starts true) enters SplashScene.
     */
    public int currentScene = -1;
    /**
     * Scene the loop should move to; -2 and -4 close the activity and -3 reloads the current
     * scene.
     */
    public int nextScene;
    public SceneManager sceneManager;
    public ScreenMetrics screen;
    public AssetManager assetManager;
    public PaintCache paintCache;
    public Handler handler;
    public SocketManager socketManager;
    public PageHistory pageHistory;
    public MulticastNode roomBeacon;
    public MulticastNode roomSearch;

    public Vector selectedIds;
    public int playerColor;
    public String goodCountText;
    public String evilCountText;
    public String playerName;
    public String hostAddress;
    public ConcurrentSkipListMap rooms;

    /**
     * Sets currentScene to -1 and nextScene to 0, so the next loop pass starts the game from
     * scratch.
     */
    public final void setUp() {
        currentScene = -1;
        nextScene = 0;

        screen = new ScreenMetrics();

        SceneManager sm = new SceneManager(6);
        sm.app = this;
        // This map and the cache maps below are ConcurrentSkipListMap: both CoreController's loop
        // thread and the main thread use them.
        sm.scenes = new ConcurrentSkipListMap();
        sceneManager = sm;

        AssetManager am = new AssetManager();
        am.game = this;
        am.screen = screen;
        // CoreController clears this cache on every full scene switch and on each screen
        // re-measure.
        am.cache = new ConcurrentSkipListMap();
        assetManager = am;

        PaintCache sc = new PaintCache(7, false);
        sc.game = this;
        sc.paints = new ConcurrentSkipListMap<>();
        paintCache = sc;

        // Copies localized strings into static Constants fields, so code reading them must run
        // after setUp.
        Resources res = context.getResources();
        Constants.nameText = res.getString(R.string.name);
        Constants.joinText = res.getString(R.string.join);
        Constants.quitText = res.getString(R.string.quit);
        Constants.roomText = res.getString(R.string.room_text);

        PageHistory ph = new PageHistory();
        ph.pages = new ConcurrentSkipListMap();
        pageHistory = ph;

        // nextFloat gives a value in [0, 1), which picks a random starting colour.
        playerColor = ColorPickerDialog.colorAt(new Random().nextFloat());

        SocketManager sd = new SocketManager();
        sd.headerBuffer = new byte[4];
        sd.clients = new ConcurrentSkipListMap();
        sd.pending = new ConcurrentSkipListMap();
        sd.sessions = new ConcurrentSkipListMap();
        socketManager = sd;

        roomBeacon = new MulticastNode(1);
        // Only the beacon gets this object as its listener; roomSearch has none.
        roomBeacon.listener = this;
        roomSearch = new MulticastNode(0);
    }

    /**
     * Reads the first five entries of Constants.defaultSelection, which must hold at least five,
     * and uses the device model as the default player name.
     */
    public final void resetDefaults() {
        selectedIds = new Vector();
        for (int i = 0; i < 5; i++) {
            selectedIds.add(Integer.valueOf(Constants.defaultSelection[i]));
        }
        playerName = Build.MODEL;
        playerColor = ColorPickerDialog.colorAt(new Random().nextFloat());
        rooms = new ConcurrentSkipListMap();
    }
}
