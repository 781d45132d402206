/*
 * Drives the client side of joining a room end to end, with the test itself playing the host. The
 * host answers the hub's search with a room packet, then feeds lobby packets through Wire.
 * Wire.outbox gives a queue of Connection objects taken from the app's SocketManager, so each test
 * can check what the app sends and wait for a send's state to reach 2. Every test starts with
 * join(), which resets the fields, and ends with phone.close().
 */
package com.game.wifiavalon;

import static com.game.wifiavalon.Phone.at;
import static config.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.game.GameScreen;
import app.game.IconState;
import app.msg.MessagePool;
import app.net.ClientSession;
import app.net.Connection;
import app.net.Packet;

import game.view.LabelView;
import game.view.PlayerBadge;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The client's lobby (scene 5). The host is played by the test from 127.0.0.2: the app sends to
 * it on its own port 9907, where packets from 127.0.0.1 are not the host's and are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLobbyTest {
    private static final String HOST = "127.0.0.2";

    private Phone phone;
    private LinkedBlockingQueue<Connection> outbox;
    private GameScreen lobby;

    /** Finds the host's room in the hub, taps it and checks the join the lobby sends. */
    private void join() throws Exception {
        phone = new Phone();
        // The test relies on the first Connection polled from this queue being the join request
        // the lobby sends.
        outbox = Wire.outbox(phone.bean.socketManager);
        phone.toHub();
        phone.tap(at(HUB_SEARCH_OFFSET, HUB_WIDE_HIT));
        // This waits for roomSearch to run, so the room packet below is not sent before anything
        // is listening for it.
        assertTrue(phone.await(() -> phone.bean.roomSearch.running, 10000));
        // Opcode 8 is the room reply. HostLobbyTest reads the same opcode back from a real host
        // answering a search.
        Packet room = MessagePool.obtain(8);
        room.label = "Ann";
        byte[] bytes = room.toBytes();
        // The socket is bound to a second loopback address on an ephemeral port, so the packet
        // does not come from the app's own address.
        try (DatagramSocket host = new DatagramSocket(new InetSocketAddress(HOST, 0))) {
            // The packet goes to the search port 19907 on the default loopback address.
            host.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 19907));
        }
        assertTrue(phone.await(() -> phone.bean.rooms.size() == 1, 10000));
        // This taps 200 px right and 30 px down from the corner of HUB_LIST_RECT, inside the list
        // that holds the single room found.
        phone.tap(HUB_LIST_RECT[0] + 200, HUB_LIST_RECT[1] + 30);
        phone.awaitScene(5);
        lobby = (GameScreen) phone.bean.sceneManager.getScene(5);

        // The poll waits up to five seconds. If nothing was queued it returns null, and the next
        // line fails with a NullPointerException rather than an assertion.
        Connection hello = outbox.poll(5, TimeUnit.SECONDS);
        assertEquals(HOST, hello.client.address);
        assertEquals(1, hello.packet.opCode);
        assertEquals(phone.bean.playerName, hello.packet.label);
        assertEquals(phone.bean.playerColor, hello.packet.value);
        // Both the join's Connection reaching state 2 and the lobby reaching state 1 are awaited
        // before any test sends to the lobby.
        assertTrue(phone.await(() -> hello.state == 2 && lobby.state == 1, 10000));
    }

    /**
     * Builds one lobby list item with tile 1. The tests use kind 1 for the receiving player's own
     * badge, 2 for another player and 3 for an A.I seat.
     */
    private static IconState item(int kind, String name) {
        IconState item = new IconState();
        item.kind = kind;
        item.tileId = 1;
        item.label = name;
        return item;
    }

    @Test
    public void itJoinsTheFoundRoomAndShowsTheListItIsSent() throws Exception {
        join();
        // Opcode 3 is the lobby list. It carries a session map, one badge item per seat, and the
        // good and evil counts.
        Packet list = MessagePool.obtain(3);
        list.entries = new ConcurrentSkipListMap();
        ClientSession host = new ClientSession();
        host.id = 1;
        host.name = "Ann";
        list.entries.put(1, host);
        list.items = new Vector();
        list.items.add(item(2, "Ann"));
        list.items.add(item(1, phone.bean.playerName));
        list.items.add(item(3, "A.I"));
        list.goodCount = 2;
        list.evilCount = 1;
        Wire.send(list, HOST);
        assertTrue(phone.await(() -> lobby.state == 2, 10000));
        // The lobby makes one card per item, in order, and each card takes its item's kind as its
        // state. The two labels show goodCount and then evilCount.
        assertEquals(3, lobby.cards.size());
        assertEquals(2, ((PlayerBadge) lobby.cards.get(0)).state);
        assertEquals(1, ((PlayerBadge) lobby.cards.get(1)).state);
        assertEquals(3, ((PlayerBadge) lobby.cards.get(2)).state);
        assertEquals("2", ((LabelView) lobby.labels.get(0)).text);
        assertEquals("1", ((LabelView) lobby.labels.get(1)).text);
        // sessions ends up with one entry, matching the single host session in the list's entries.
        assertEquals(1, phone.bean.socketManager.sessions.size());
        phone.close();
    }

    @Test
    public void aDragScrollsByItsLengthAndBackIsLeftAloneOnceThePageArrives() throws Exception {
        join();
        // The opcode 3 packet built by PhoneGameTest brings the lobby to state 2 just as a
        // hand-built list does.
        Wire.send(PhoneGameTest.packet(3), HOST);
        assertTrue(phone.await(() -> lobby.state == 2, 10000));
        // The drag goes down at 700 and up at 680, and the strip scrolls by the 20 between them;
        // the middle point 690 does not count.
        phone.drag(400, 700, 690, 680);
        assertEquals(20, lobby.scrollOffset);
        PhoneGameTest.send(1, 1);
        assertTrue(phone.await(() -> lobby.state == 6, 10000));
        // Once the lobby is in state 6, back goes straight to scene 7 and no dialog is created,
        // unlike the quit dialog in the last test.
        phone.back();
        phone.awaitScene(7);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        phone.close();
    }

    @Test
    public void itShowsRoomClosedWhenTheHostLeaves() throws Exception {
        join();
        // A bare opcode 2 from the host puts the lobby in state 3 and its status sprite in state
        // 2, and stops the socket manager.
        Wire.send(MessagePool.obtain(2), HOST);
        assertTrue(phone.await(() -> lobby.state == 3, 10000));
        assertEquals(2, lobby.statusSprite.state);
        assertFalse(phone.bean.socketManager.running);
        // The tap at screen point 640,400 then leads back to the menu.
        phone.tap(640, 400);
        phone.awaitScene(2);
        phone.close();
    }

    @Test
    public void backAsksAndOkLeavesTheRoom() throws Exception {
        join();
        phone.back();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // phone.frame() advances the app once after the click, before the leave request is polled.
        phone.frame();
        Connection leave = outbox.poll(5, TimeUnit.SECONDS);
        // The leave request is opcode 2, addressed to the host. After the return to the menu the
        // socket manager is no longer running.
        assertEquals(2, leave.packet.opCode);
        assertEquals(HOST, leave.client.address);
        assertTrue(phone.await(() -> leave.state == 2, 10000));
        phone.awaitScene(2);
        assertFalse(phone.bean.socketManager.running);
        phone.close();
    }
}
