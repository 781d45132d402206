/*
 * Hosts the game view and serves as the main-thread message target for the game: game code posts
 * what codes through gameBean.handler, and handleMessage turns them into dialogs, external links,
 * interstitial ad loads and shows, the color picker and fullscreen refreshes. onCreate sets up the
 * shared GameBean and window listeners, and starts one-time ad SDK initialization. onPause stops
 * the core loop and writes the player name, color, selected ids and room sessions to a private
 * file. onResume restarts the core thread and reads the same fields back in the same order, so the
 * write and read sequences must always change together.
 */
package com.game.wifiavalon;

import compat.WindowHelper;

import config.Constants;

import ui.AdEventListener;
import ui.ButtonClickListener;
import app.game.ColorListener;
import app.game.ColorPickerDialog;
import ui.DialogListener;
import ui.InsetsListener;
import ui.SystemUiListener;

import app.net.ClientSession;

import display.ScreenScale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;

import com.facebook.ads.AdSettings;
import com.game.core.CoreController;
import com.game.core.GameBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.P7;
import com.google.android.gms.internal.ads.ab;
import com.google.android.gms.internal.ads.n8;
import com.google.android.gms.internal.ads.wn;

import adinit.InitTask;
import adinit.ListItem;
import adinit.SettingsManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import util.Logger;
import util.VerbStore;

/**
 * Acts as its own Handler.Callback, so messages sent to handler run in handleMessage on the thread
 * that created it, and as the ColorListener that receives results from the color picker.
 */
public class MainActivity extends Activity implements Handler.Callback, ColorListener
{
    /**
     * Found in the layout only after setContentView; its running flag gates the game thread that
     * onResume starts and onPause stops.
     */
    public CoreController core;
    /**
     * The application object cast to GameBean, so its state outlives this activity and is shared
     * with the core view and scenes.
     */
    public GameBean gameBean;
    /**
     * Created in onCreate on the current looper and handed to gameBean, which is how code outside
     * this class reaches handleMessage.
     */
    public Handler handler;
    /**
     * Holds the edit field of the most recently shown nickname dialog, prefilled with the current
     * player name.
     */
    public EditText usernameEdit;
    /**
     * Passed as the flags argument of getPackageInfo, so no extra package details are requested.
     */
    public static final int NO_VALUE = 0;

    /**
     * A null value means no ad is waiting; case 5 shows a held ad and clears it, so each loaded ad
     * is shown at most once.
     */
    public InterstitialAd interstitialAd;
    public final AdEventListener adListener = new AdEventListener(this);

    /**
     * Hides the status and navigation bars using whichever API the running platform supports; it
     * is called from onCreate, from message 12 and whenever the window regains focus, because the
     * bars can come back after user interaction.
     */
    public final void applyFullscreen()
    {
        Window window = getWindow();
        int api = Build.VERSION.SDK_INT;

        // From API 28 the navigation bar is made translucent and the layout attributes are passed
        // to WindowHelper before the bars are hidden.
        if (api >= Build.VERSION_CODES.P)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attrs = window.getAttributes();
            WindowHelper.prepare(attrs);
        }

        if (api >= Build.VERSION_CODES.R)
        {
            WindowInsetsController controller = window.getInsetsController();

            if (controller != null)
            {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
        }
        else
        {
            // Before API 30 the legacy visibility flags are used; with SYSTEM_UI_FLAG_IMMERSIVE a
            // swipe brings the bars back, which is why the flags are set again on later calls.
            getWindow().getDecorView()
                .setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Builds and shows the dialog for one of ids 6, 7, 9, 10 or 11; any other id shows nothing.
     * Positive buttons route to ButtonClickListener with index 0, 1 or 2, and negative buttons to
     * DialogListener with its own index.
     */
    public final void showGameDialog(int id)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder;
        View dialogView;

        switch (id)
        {
            case 6:
                // The nickname dialog is prefilled from gameBean.playerName and keeps its field in
                // usernameEdit.
                dialogView = inflater.inflate(R.layout.nickname_dialog, null);
                usernameEdit = ((EditText) dialogView.findViewById(R.id.username_edit));
                usernameEdit.setText(gameBean.playerName);

                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(Constants.NICKNAME_TITLE);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.dialog_ok, new ButtonClickListener(this, 0));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogListener(1));
                builder.create();
                builder.show();
                break;

            case 7:
                dialogView = inflater.inflate(R.layout.quit_dialog, null);

                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.alert_dialog_quit);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.dialog_ok, new ButtonClickListener(this, 1));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogListener(2));
                builder.create();
                builder.show();
                break;

            case 9:
                // The error dialog offers only a cancel button.
                dialogView = inflater.inflate(R.layout.socket, null);

                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.dialog_error);
                builder.setNegativeButton(R.string.dialog_cancel, new DialogListener(3));
                builder.setView(dialogView);
                builder.create().show();
                break;

            case 10:
                dialogView = inflater.inflate(R.layout.round_dialog, null);

                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.alert_dialog_round);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.dialog_ok, new ButtonClickListener(this, 2));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogListener(0));
                builder.create();
                builder.show();
                break;

            case 11:
                // The connect dialog has no buttons, so it is dismissed only by cancelling it.
                dialogView = inflater.inflate(R.layout.question, null);
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.dialog_connect);
                builder.setView(dialogView);
                builder.create();
                builder.show();
                break;
        }
    }

    /**
     * Stores the picked color in the shared bean and then sends message 8 to the scene currently
     * shown, so the scene reads the color after it has been set.
     */
    @Override
    public final void onColorPicked(int color)
    {
        gameBean.playerColor = color;
        gameBean.sceneManager
            .getScene(gameBean.currentScene)
            .onMessage(8);
    }

    /**
     * Every branch returns true, so the Handler never falls back to its own handleMessage.
     */
    @Override
    public final boolean handleMessage(Message message)
    {
        Uri uri;
        Intent intent;
        ColorPickerDialog colorDialog;

        // what values 6, 7, 9, 10 and 11 map to showGameDialog with the same id. Every value is
        // consumed, including unknown ones.
        switch (message.what)
        {
            // Opens the store developer page with a plain view intent.
            case 1:
                uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;

            case 2:
                // Uses the Facebook app page when it can be resolved, otherwise the web page, as
                // chosen in getFacebookIntent.
                intent = getFacebookIntent();
                startActivity(intent);
                return true;

            case 3:
                intent = getYoutubeIntent();
                startActivity(intent);
                return true;

            case 4:
                // Load an interstitial ad unless one is already waiting
                if (interstitialAd == null)
                {
                    AdRequest request = new AdRequest(new AdRequest.Builder(13));

                    String unitId = "ca-app-pub-0000000000000000/0000000000";
                    // Loading runs asynchronously; its outcome is delivered to adListener rather
                    // than returned here.
                    InterstitialAd.load(this, unitId, request, adListener);
                }
                return true;

            case 5:
                // Show the loaded ad, or request a new one
                if (interstitialAd != null)
                {
                    interstitialAd.show(this);
                    interstitialAd = null;
                }
                else
                {
                    // Only requests a load; the ad it fetches is not shown by this call, so a
                    // later message 5 is needed to display it.
                    handler.sendEmptyMessage(4);
                }
                return true;

            case 6:
                showGameDialog(6);
                return true;

            case 7:
                showGameDialog(7);
                return true;

            case 8:
                // The picker opens on the current player color and reports the choice back through
                // onColorPicked.
                int color = gameBean.playerColor;
                colorDialog = new ColorPickerDialog(this);
                colorDialog.listener = this;
                colorDialog.initialColor = color;
                colorDialog.show();
                return true;

            case 9:
                showGameDialog(9);
                return true;

            case 10:
                showGameDialog(10);
                return true;

            case 11:
                showGameDialog(11);
                return true;

            case 12:
                // Lets other code refresh the hidden bars on the main thread.
                applyFullscreen();
                return true;

            case 14:
                // Opens the system Wi-Fi settings screen.
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                return true;
        }

        // Unknown what values, and 13, reach here and are still reported as handled.
        return true;
    }

    private Intent getYoutubeIntent()
    {
        return new Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
    }

    /**
     * Returns the app deep link only when the Facebook app package is installed and some activity
     * resolves the link; a missing package makes getPackageInfo throw, which is caught and logged,
     * and both that case and an unresolved link fall through to the web address.
     */
    private Intent getFacebookIntent()
    {
        String uri;

        try
        {
            PackageManager manager = getPackageManager();
            String packageName = "com.facebook.katana";
            int flags = NO_VALUE;

            manager.getPackageInfo(packageName, flags);
            uri = "fb://page/000000000000000";
            Uri uriObject = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriObject);

            PackageManager pm = getPackageManager();
            ComponentName resolvedActivity = intent.resolveActivity(pm);

            if (resolvedActivity != null)
            {
                return intent;
            }
        }
        catch (Exception e)
        {
            Log.v("TEST", "getFacebookIntent e:" + e.toString());
        }

        uri = "https://www.facebook.com/ExampleStudio";
        Uri uriObject = Uri.parse(uri);
        return new Intent(Intent.ACTION_VIEW, uriObject);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Order matters here: the title feature must be requested before setContentView, and core
        // can only be found after it.
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler(Looper.myLooper(), this);
        gameBean = ((GameBean) getApplicationContext());
        gameBean.context = this;

        int currentScene = gameBean.currentScene;
        // Scene values -1 and -2 trigger a full setUp of the bean; otherwise the existing state is
        // kept and only nextScene is set, for example currentScene -4 gives nextScene 2 and
        // currentScene 5 gives -3.
        if (currentScene == -1 || currentScene == -2)
        {
            gameBean.setUp();
        }
        else
        {
            gameBean.nextScene = currentScene == -4 ? 2 : -3;
        }

        // Publishes this activity's handler so messages from the bean reach the current instance
        // after a recreate.
        gameBean.handler = handler;
        setContentView(R.layout.avalon);

        Window window = getWindow();
        View decorView = window.getDecorView();
        int api = Build.VERSION.SDK_INT;

        // From API 30 the insets controller behavior is set and an insets listener watches bar
        // changes; earlier versions use a system UI visibility listener instead.
        if (api >= Build.VERSION_CODES.R)
        {
            WindowInsetsController windowController = getWindow().getInsetsController();

            if (windowController != null)
            {
                ScreenScale.applyBehavior(windowController);
            }

            InsetsListener insetsListener = new InsetsListener(this, 0);
            decorView.setOnApplyWindowInsetsListener(insetsListener);
        }
        else
        {
            SystemUiListener systemUiListener = new SystemUiListener(this);
            decorView.setOnSystemUiVisibilityChangeListener(systemUiListener);
        }

        applyFullscreen();
        core = ((CoreController) findViewById(R.id.core));
        // Registers test devices with the ads SDK imported from com.facebook.ads; the values are
        // used as given.
        AdSettings.addTestDevice("483adf0d-a65b-4d40-999d-b173b49f015d");
        AdSettings.addTestDevice("c5960344-0148-4d01-a0cb-1ab87e24734d");
        AdSettings.addTestDevice("e2619dd1-272f-4465-9d61-7fd655d298c9");
        AdSettings.addTestDevice("222ad81d-fd78-4ba1-ad20-b3ea98e86851");
        AdSettings.addTestDevice("4edd1cc4-0173-4fc8-b4cb-66b7430b27f6");

        // The check-and-set runs under settingsManager.lock so only the first caller that finds
        // neither initRequested nor initDone starts initialization; every later onCreate skips the
        // whole block.
        SettingsManager settingsManager = SettingsManager.getInstance();
        boolean startInit = false;
        synchronized (settingsManager.lock)
        {
            if (!settingsManager.initRequested && !settingsManager.initDone)
            {
                settingsManager.initRequested = true;
                startInit = true;
            }
        }

        if (startInit)
        {
            // initLock is held across connecting, listener registration and starting
            // initialization.
            synchronized (settingsManager.initLock)
            {
                try
                {
                    settingsManager.connect(this);
                    settingsManager.service.registerListener(new wn(1, settingsManager));
                    settingsManager.service.setRequestConfiguration(new ab());
                    settingsManager.versionInfo.getClass();
                    settingsManager.versionInfo.getClass();
                }
                catch (RemoteException e)
                {
                    // A RemoteException is only logged, and initialization below still proceeds.
                    Logger.error("MobileAdsSettingManager initialization failed", e);
                }

                P7.a(this);
                boolean shouldLoadOnBackgroundThread = false;

                // Initialization runs on primaryExecutor with InitTask mode 0 when the first pair
                // of Boolean values are both true, otherwise on secondaryExecutor with mode 1 when
                // the second pair are both true, and otherwise synchronously on this thread.
                if (((Boolean) n8.a.s()).booleanValue())
                {
                    if (((Boolean) ListItem.flags.store.get(P7.ya)).booleanValue())
                    {
                        shouldLoadOnBackgroundThread = true;
                    }
                }

                if (shouldLoadOnBackgroundThread)
                {
                    Logger.debug("Initializing on bg thread");
                    VerbStore.primaryExecutor.execute(new InitTask(settingsManager, this, 0));
                }
                else if (((Boolean) n8.b.s()).booleanValue()
                    && ((Boolean) ListItem.flags.store.get(P7.ya)).booleanValue())
                {
                    VerbStore.secondaryExecutor.execute(new InitTask(settingsManager, this, 1));
                }
                else
                {
                    Logger.debug("Initializing on calling thread");
                    settingsManager.initialize(this);
                }
            }
        }

        String[] deviceIds =
        {
            "94000E8AD573060C806100047195BF2A",
            "D26EDDCC4B51EEFCC410942D90FF8FAD",
            "AEF7953C9AB0AAF48243B33A6EB813BE",
            "4BB46284FC0A3139ECBDD18041A1DF54",
            "F55E7D5D45280C614CF36C4C78925EB7",
            "93BC2D077FFE012094BEEBFEE3B49006",
            "1CD86A9183E6D7303BEE8A527B30951F",
            "156336D0C78180F51969B4F0B0730EBA",
            "22ECBC52DAAC3C51003068E2C7D89EA3",
            "76BCEADEC06DF544C39EBC88BF725EB5",
        };

        // The ids are copied into a new list that becomes the global request configuration for the
        // Mobile Ads SDK.
        List<String> ids = Arrays.asList(deviceIds);
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.clear();
        if (ids != null)
        {
            testDeviceIds.addAll(ids);
        }

        RequestConfiguration requestConfig = new RequestConfiguration(testDeviceIds);
        MobileAds.setRequestConfiguration(requestConfig);
    }

    @Override
    public final void onDestroy()
    {
        // Clears the shared asset cache, which lives in the application bean and would otherwise
        // outlast this activity.
        gameBean.assetManager.cache.clear();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The back key is passed to the scene only when currentScene equals nextScene,
                // that is when no scene change is pending; in every case it is consumed, so the
                // activity never finishes on back.
                if (core.game.currentScene == core.game.nextScene)
                {
                    core.sceneManager
                        .getScene(core.game.currentScene)
                        .onBackPressed();
                }
                return true;

            default:
                // All other keys keep default handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause()
    {
        // Clears the flag that the core thread reads before the state is written.
        core.running = false;
        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream;

        try
        {
            String filename = "WIFI_AVALON";
            // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier contents of the file.
            int mode = 0;

            Context context = gameBean.context;
            fileOutputStream = context.openFileOutput(filename, mode);
            dataOutputStream = new DataOutputStream(fileOutputStream);

            String string = gameBean.playerName;
            // File layout: name as UTF, color as int, the count of selected ids followed by each
            // id, then the count of rooms followed by color, name and token for each; onResume
            // reads exactly this order.
            dataOutputStream.writeUTF(string);

            int randomSeed = gameBean.playerColor;
            dataOutputStream.writeInt(randomSeed);

            Vector<Integer> vector = gameBean.selectedIds;
            int intSize = vector.size();
            dataOutputStream.writeInt(intSize);

            for (int index = 0; index < intSize; index++)
            {
                int value = vector.get(index);
                dataOutputStream.writeInt(value);
            }

            // Only the session values are written, in ascending key order; the keys themselves are
            // not saved, so rooms stored under keys 3 and 7 come back under keys 0 and 1.
            ConcurrentSkipListMap<Integer, ClientSession> sessionMap = gameBean.rooms;
            int mapSize = sessionMap.size();
            dataOutputStream.writeInt(mapSize);

            Collection<ClientSession> values = sessionMap.values();
            for (ClientSession session : values)
            {
                int seat = session.playerColor;
                String name = session.name;
                String token = session.token;

                dataOutputStream.writeInt(seat);
                dataOutputStream.writeUTF(name);
                dataOutputStream.writeUTF(token);
            }
        }
        catch (FileNotFoundException e)
        {
            // Errors are only logged, so a failure partway leaves a shorter file that onResume
            // will fail to read fully.
            Log.v("TEST", "FileNotFoundException:" + e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed in finally so the file handle is released even after a write
            // error.
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        // The thread is started only if running is false, which prevents a second game thread when
        // onPause has not run; running is set before start so the loop sees it as true.
        if (!core.running)
        {
            core.running = true;
            new Thread(core).start();
        }

        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream;

        try
        {
            String filename = "WIFI_AVALON";

            Context context = gameBean.context;
            // A missing file, as on first launch, raises FileNotFoundException and leads to
            // resetDefaults.
            fileInputStream = context.openFileInput(filename);
            dataInputStream = new DataInputStream(fileInputStream);

            gameBean.playerName = dataInputStream.readUTF();
            gameBean.playerColor = dataInputStream.readInt();

            // Fresh collections replace the old ones, so previously held ids and rooms are dropped
            // rather than merged.
            gameBean.selectedIds = new Vector<>();
            int intSize = dataInputStream.readInt();

            for (int index = 0; index < intSize; index++)
            {
                gameBean.selectedIds.add(Integer.valueOf(dataInputStream.readInt()));
            }

            int mapSize = dataInputStream.readInt();
            gameBean.rooms = new ConcurrentSkipListMap<>();

            // Each session gets its read position as both its id and its map key, numbering rooms
            // 0 to mapSize minus one.
            for (int index = 0; index < mapSize; index++)
            {
                ClientSession session = new ClientSession();
                session.id = index;
                session.playerColor = dataInputStream.readInt();
                session.name = dataInputStream.readUTF();
                session.token = dataInputStream.readUTF();
                gameBean.rooms.put(index, session);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.v("TEST", "FileNotFoundException:" + e);
            // Defaults are restored after a missing file or a read error; fields read before the
            // failure may already have been assigned.
            gameBean.resetDefaults();
        }
        catch (IOException e)
        {
            Log.v("TEST", "restoreGameBean IOException:" + e);
            gameBean.resetDefaults();
        }
        finally
        {
            // Closed in finally so the handle is released whether or not reading succeeded.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        super.onResume();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for example after a dialog closes, can leave the bars visible, so they
        // are hidden again.
        if (hasFocus)
        {
           applyFullscreen();
        }
    }
}
