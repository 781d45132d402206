/*
 * Covers shell duties: RequestStore's JSON form and single instance, SendTask's one-time lifecycle
 * hand-off, the menu's interstitial through handler messages 5 and 4, and re-hiding system bars
 * through message 12. The handler tests run the main looper one task at a time, so each message's
 * effect is seen before the next runs.
 */
package com.game.wifiavalon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.JsonWriter;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.net.SendTask;
import app.settings.Options;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.StringWriter;
import java.util.Collections;

import net.rentarex.RequestStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ui.SystemUiListener;

/** The library calls and shell duties that no game screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Opens an object, lets the request write its fields into it and closes it, so the result is
     * one complete JSON document.
     */
    private static String json(RequestStore request) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        request.writeJson(writer);
        writer.endObject().close();
        return out.toString();
    }

    @Test
    public void requestWritesItsParamsAsJson() throws Exception {
        RequestStore request = new RequestStore("/room", "POST",
                Collections.singletonMap("Accept", "text/plain"), "hi".getBytes("UTF-8"));
        // The body is Base64 with a trailing line break: "hi" gives aGk=\n.
        assertEquals("{\"params\":{\"firstline\":{\"uri\":\"/room\",\"verb\":\"POST\"},"
                + "\"headers\":{\"Accept\":\"text/plain\"},\"body\":\"aGk=\\n\"}}", json(request));
    }

    @Test
    public void requestWithoutBodyLeavesTheBodyOut() throws Exception {
        // Null headers are written as an empty object, and a null body leaves the body key out.
        assertEquals("{\"params\":{\"firstline\":{\"uri\":\"/\",\"verb\":\"GET\"},\"headers\":{}}}",
                json(new RequestStore("/", "GET", null, null)));
    }

    @Test
    public void getInstanceBuildsItsStoresOnce() {
        // The static instance is cleared first and again at the end, so each run builds the stores
        // afresh.
        RequestStore.instance = null;
        RequestStore first = RequestStore.getInstance(RuntimeEnvironment.getApplication(), new Options());
        Object uri = first.uri;
        assertEquals("net.rentarex.UriStore", uri.getClass().getName());
        assertEquals("net.rentarex.VerbStore", first.verb.getClass().getName());
        assertEquals("net.rentarex.HeaderStore", first.headers.getClass().getName());
        assertEquals("net.rentarex.BodyStore", first.requests.getClass().getName());
        RequestStore again = RequestStore.getInstance(RuntimeEnvironment.getApplication(), new Options());
        // A second call returns the same object with the same stores, without building them again.
        assertSame(first, again);
        assertSame(uri, again.uri);
        RequestStore.instance = null;
    }

    @Test
    public void lifecycleTaskHandsTheEventOnOnce() {
        int[] calls = new int[1];
        Lifecycle.Event[] seen = new Lifecycle.Event[1];
        LifecycleRegistry registry = new LifecycleRegistry() {
            @Override
            public void handleLifecycleEvent(Lifecycle.Event event) {
                calls[0]++;
                seen[0] = event;
            }
        };
        SendTask task = new SendTask(registry, Lifecycle.Event.ON_START);
        task.run();
        // The second run must not reach the registry again.
        task.run();
        assertEquals(1, calls[0]);
        assertSame(Lifecycle.Event.ON_START, seen[0]);
    }

    /**
     * Counts show calls without displaying anything, so the test sees whether the activity showed
     * its ad.
     */
    static final class CountingAd extends InterstitialAd {
        int shown;

        @Override
        public void show(android.app.Activity activity) {
            shown++;
        }
    }

    @Test
    public void menuShowsALoadedAdOnceAndOtherwiseAsksForOneWithoutLooping() {
        Phone phone = new Phone();
        CountingAd ad = new CountingAd();
        phone.activity.interstitialAd = ad;
        // The menu's first step sends 5, which shows the waiting ad and drops it.
        phone.awaitScene(2);
        assertEquals(1, ad.shown);
        assertNull(phone.activity.interstitialAd);

        // With no ad, 5 asks 4 to load; the stand-in reports no ad and nothing is asked again.
        Handler handler = phone.activity.handler;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        handler.sendEmptyMessage(5);
        // Running only the next task lets the test see message 4, queued by 5, before 4 runs.
        main.runOneTask();
        assertTrue(handler.hasMessages(4));
        // Running 4 leaves neither 4 nor 5 queued, so a failed load is not retried.
        main.runOneTask();
        assertFalse(handler.hasMessages(4) || handler.hasMessages(5));
        assertNull(phone.activity.interstitialAd);
        assertEquals(1, ad.shown);
        phone.close();
    }

    @Test
    public void barsThatComeBackAreHiddenAgainByMessage12() {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        View decor = activity.getWindow().getDecorView();
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        // Both bar types as one mask; a zero AND with the requested visible types means both bars
        // are hidden.
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        phone.frame();
        assertEquals(0, controller.getRequestedVisibleTypes() & bars);

        // API 30+: the insets listener set in onCreate sees the status bar and sends 12.
        controller.show(bars);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setVisible(WindowInsets.Type.statusBars(), true).build());
        // Message 12 waits in the queue until the next frame drains the looper.
        assertTrue(activity.handler.hasMessages(12));
        phone.frame();
        assertEquals(0, controller.getRequestedVisibleTypes() & bars);

        // Older versions: the system-UI listener sends 12 only when the fullscreen flag is gone.
        SystemUiListener legacy = new SystemUiListener(activity);
        legacy.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // While the fullscreen flag is still set, nothing is sent.
        assertFalse(activity.handler.hasMessages(12));
        controller.show(bars);
        legacy.onSystemUiVisibilityChange(0);
        assertTrue(activity.handler.hasMessages(12));
        phone.frame();
        assertEquals(0, controller.getRequestedVisibleTypes() & bars);
        phone.close();
    }
}
