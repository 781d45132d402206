/*
 * Drives the play hub (scene 3) and the rules scene through a Phone, covering the nickname dialog,
 * the colour wheel, the Wi-Fi and help buttons, room search over UDP, and the create and back
 * paths. Each test builds its own Phone and taps design-unit hit boxes from Constants. It then
 * waits on bean fields, Robolectric's latest dialog or the started intents. Every test ends with
 * close, so the search, beacon and socket threads stop before the next test begins.
 */
package com.game.wifiavalon;

import static com.game.wifiavalon.Phone.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.game.ColorWheelView;
import app.game.MenuScene;
import app.game.RoomScene;
import app.game.RuleScene;
import app.msg.MessagePool;
import app.net.ClientSession;
import app.net.Packet;

import config.Constants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * Every hub test starts from a fresh activity walked from the menu to scene 3, so no state
     * carries over between tests.
     */
    private static Phone hub() {
        Phone phone = new Phone();
        phone.toHub();
        return phone;
    }

    /**
     * Opens the nickname dialog from the hub's name widget, types into its edit box and presses
     * OK; the closing frame lets the hub take the new name before the caller asserts.
     */
    private static void nickname(Phone phone, String typed) {
        phone.tap(at(Constants.HUB_NAME_OFFSET, Constants.HUB_WIDE_HIT));
        // The dialog appears through the main looper, so it is polled with frames rather than read
        // straight after the tap.
        assertTrue(phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.frame();
    }

    @Test
    public void rulesOpenFromTheMenuPageAndCloseBackToIt() {
        Phone phone = new Phone();
        phone.awaitScene(2);
        MenuScene menu = (MenuScene) phone.bean.sceneManager.getScene(2);
        phone.tap(at(Constants.HELP_OFFSET, Constants.HELP_HIT));
        phone.awaitScene(1);
        // The menu must clear the button's clicked flag once it acts, or the same press would fire
        // again on a later step.
        assertFalse("the help press is taken once", menu.helpButton.clicked);
        RuleScene rules = (RuleScene) phone.bean.sceneManager.getScene(1);
        phone.tap(at(Constants.RULE_DOWN_OFFSET, Constants.RULE_ARROW_HIT));
        // One press of the down arrow moves the rules from their first page to page 1.
        assertEquals(1, rules.page);
        phone.tap(at(Constants.RULE_CLOSE_OFFSET, Constants.RULE_CLOSE_HIT));
        phone.awaitScene(2);
        phone.tap(at(Constants.HELP_OFFSET, Constants.HELP_HIT));
        phone.awaitScene(1);
        phone.back();
        phone.awaitScene(2);
        phone.close();
    }

    @Test
    public void hubButtonsReachTheirDialogsAndSettings() {
        Phone phone = hub();
        RoomScene hub = (RoomScene) phone.bean.sceneManager.getScene(3);
        // Surrounding spaces are trimmed: " Ann " is stored and shown as "Ann".
        nickname(phone, " Ann ");
        assertEquals("Ann", phone.bean.playerName);
        assertEquals("Ann", hub.nameText);

        int before = phone.bean.playerColor;
        // With a hit box of 0..100, the tap lands 50 units right and 50 down from the corner given
        // by HUB_COLOR_RECT.
        phone.tap(at(Constants.HUB_COLOR_RECT, new int[]{0, 0, 100, 100}));
        assertTrue(phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorWheelView wheel = (ColorWheelView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // A touch on the ring picks a hue; a tap on the centre dot takes it.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f - wheel.radius * 2.5f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() / 2f - wheel.radius * 2.5f);
        // The dot's paint holds the hue picked on the ring; it is read before the centre tap so it
        // can be compared with what the bean and hub keep.
        int picked = wheel.dotPaint.getColor();
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        phone.frame();
        // The picked hue must differ from the starting colour, or the equality checks below would
        // pass without any change.
        assertNotEquals(before, picked);
        assertEquals(picked, phone.bean.playerColor);
        assertEquals(picked, hub.colorPaint.getColor());
        assertFalse(picker.isShowing());

        // The Wi-Fi button starts the system Wi-Fi settings screen; peek leaves the intent queued.
        phone.tap(at(Constants.HUB_WIFI_OFFSET, Constants.HUB_WIDE_HIT));
        assertTrue(phone.await(() -> {
            Intent started = shadowOf(phone.activity).peekNextStartedActivity();
            return started != null && Settings.ACTION_WIFI_SETTINGS.equals(started.getAction());
        }, 10000));
        phone.tap(at(Constants.HUB_HELP_OFFSET, Constants.HUB_HELP_HIT));
        assertTrue(phone.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && phone.activity.getString(R.string.dialog_connect).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
        phone.close();
    }

    @Test
    public void anEmptyNicknameKeepsTheOldOne() {
        Phone phone = hub();
        nickname(phone, "   ");
        // A blank name is empty after trimming and is dropped, so the first-launch default, the
        // device model, stays.
        assertEquals(Build.MODEL, phone.bean.playerName);
        phone.close();
    }

    /**
     * Sends one event with equal down and event times straight to the view, in its own pixels,
     * without the game's scaling.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void searchListsAnsweringRoomsAndJoinsTheTappedOne() throws Exception {
        Phone phone = hub();
        phone.tap(at(Constants.HUB_SEARCH_OFFSET, Constants.HUB_WIDE_HIT));
        // The answer is sent only once the search is running and has its handler, so the datagram
        // cannot arrive before anything listens.
        assertTrue(phone.await(() -> phone.bean.roomSearch.running && phone.bean.roomSearch.handler != null, 10000));
        Packet answer = MessagePool.obtain(8);
        answer.label = "Bob";
        answer.value = 0xFF2040C0;
        byte[] bytes = answer.toBytes();
        try (DatagramSocket host = new DatagramSocket()) {
            // The same op 8 answer goes twice to port 19907 on loopback; the list must still hold
            // one room, so repeated answers from one address add no duplicate.
            host.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 19907));
            host.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 19907));
        }
        assertTrue(phone.await(() -> phone.bean.rooms.size() == 1, 10000));
        ClientSession room = (ClientSession) phone.bean.rooms.firstEntry().getValue();
        assertEquals("Bob", room.name);
        assertEquals(0xFF2040C0, room.playerColor);
        // The token is the sender's address, which is not part of the packet's fields.
        assertEquals("127.0.0.1", room.token);

        int[] list = Constants.HUB_LIST_RECT;
        // 200 right and 30 down from the list's corner falls on the first row.
        phone.tap(list[0] + 200, list[1] + 30);
        phone.awaitScene(5);
        assertEquals("127.0.0.1", phone.bean.hostAddress);
        assertFalse(phone.bean.roomSearch.running);
        // Joining stops the search and closes its socket, which frees the port for a later search.
        assertTrue(phone.bean.roomSearch.socket.isClosed());
        phone.close();
    }

    @Test
    public void createOpensTheHostLobbyAndBackReturnsToTheMenu() {
        Phone phone = hub();
        phone.tap(at(Constants.HUB_SEARCH_OFFSET, Constants.HUB_WIDE_HIT));
        RoomScene hub = (RoomScene) phone.bean.sceneManager.getScene(3);
        // The search is started first so the back key below has a running search to end.
        assertTrue(phone.await(() -> hub.searching && phone.bean.roomSearch.running, 10000));
        phone.back();
        phone.awaitScene(2);
        assertFalse(phone.bean.roomSearch.running);
        phone.tap(at(Constants.PLAY_OFFSET, Constants.PLAY_HIT));
        phone.awaitScene(3);
        phone.tap(at(Constants.HUB_CREATE_OFFSET, Constants.HUB_WIDE_HIT));
        phone.awaitScene(4);
        phone.close();
    }
}
