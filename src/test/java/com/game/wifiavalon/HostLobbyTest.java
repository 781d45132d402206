/*
 * Tests the host lobby with packets built by MessagePool and sent over loopback by Wire, which
 * also reads what the host sends back to a joined phone. lobby() takes a fresh Phone from the
 * hub's create button to scene 4. It waits until the room beacon is running with a handler, so
 * that searches and joins can be answered. join() sends a hello and returns the next list the host
 * sends. The tests cover the search reply's byte layout, joins and leaves, role editing,
 * scrolling, the rules panel, closing the room, a port already in use, and the dropping of bad
 * packets.
 */
package com.game.wifiavalon;

import static config.Constants.*;
import static com.game.wifiavalon.Phone.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.game.IconState;
import app.game.TableScene;
import app.msg.MessagePool;
import app.net.MessageListener;
import app.net.Packet;
import app.net.SocketManager;
import app.ui.ByteReader;
import app.util.ByteUtil;

import game.view.LabelView;
import game.view.PlayerBadge;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's lobby (scene 4), reached from the menu and the hub's create button. */
@RunWith(RobolectricTestRunner.class)
public class HostLobbyTest {

    private static TableScene lobby(Phone phone) {
        phone.toHub();
        phone.tap(at(HUB_CREATE_OFFSET, HUB_WIDE_HIT));
        phone.awaitScene(4);
        TableScene lobby = (TableScene) phone.bean.sceneManager.getScene(4);
        // Waiting for both phase 1 and a beacon with its handler set keeps the tests from sending
        // before the room is ready to answer.
        assertTrue(phone.await(() -> lobby.phase == 1 && phone.bean.roomBeacon.running
                && phone.bean.roomBeacon.handler != null, 5000));
        return lobby;
    }

    private static Packet join(Phone phone, Wire wire) throws Exception {
        Packet hello = MessagePool.obtain(1);
        hello.label = "Bob";
        // The same value is expected back as the joined player's badge colour.
        hello.value = 0xFF2040C0;
        Wire.send(hello);
        // This returns the next opcode 3 packet, the lobby list, that the host sends to the joined
        // phone.
        return wire.next(phone, 3);
    }

    private static String counts(TableScene lobby) {
        // The result reads good/evil, for example "3/2" for the default five roles.
        return ((LabelView) lobby.counters.get(0)).text + "/" + ((LabelView) lobby.counters.get(1)).text;
    }

    private static IconState badge(TableScene lobby, int slot) {
        return ((PlayerBadge) lobby.cellViews.get(slot)).badgeState;
    }

    @Test
    public void theRoomAnswersASearchWithItsNameAndColour() throws Exception {
        Phone phone = new Phone();
        lobby(phone);
        // The reply goes to the asker's port 19907: this socket takes it on a second loopback address.
        try (DatagramSocket asker = new DatagramSocket(null)) {
            // Address reuse lets this socket share port 19907 with the app's own search socket,
            // while the second loopback address keeps the two apart.
            asker.setReuseAddress(true);
            asker.bind(new InetSocketAddress("127.0.0.2", 19907));
            asker.setSoTimeout(5000);
            byte[] search = MessagePool.obtain(7).toBytes();
            // Opcode 7 is the search, sent to the default loopback address where the room listens.
            asker.send(new DatagramPacket(search, search.length, InetAddress.getLoopbackAddress(), 19907));
            DatagramPacket answer = new DatagramPacket(new byte[10000], 10000);
            asker.receive(answer);
            ByteReader reader = new ByteReader(4);
            // The reader starts at offset 4, because the first four bytes hold the length of the
            // rest of the frame, which is checked next.
            reader.buffer = Arrays.copyOf(answer.getData(), answer.getLength());
            assertEquals(answer.getLength() - 4, ByteUtil.getInt(0, reader.buffer));
            // The body reads opcode 8, an int that is skipped, the value 1, the host's name and
            // the host's colour.
            assertEquals(8, reader.readInt());
            reader.readInt();
            assertEquals(1, reader.readInt());
            assertEquals(phone.bean.playerName, reader.readString());
            assertEquals(phone.bean.playerColor, reader.readInt());
        }
        phone.close();
    }

    @Test
    public void joinAndLeaveUpdateTheBadgesAndEachPlayerIsSentTheList() throws Exception {
        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        Wire wire = new Wire(phone.bean.socketManager);
        // Before anyone joins, slot 1 is an A.I badge, kind 3.
        assertEquals(3, badge(lobby, 1).kind);

        Packet list = join(phone, wire);
        // After the join, slot 0 is the host's own badge (kind 1) and slot 1 is the joined player
        // (kind 2).
        assertEquals(1, badge(lobby, 0).kind);
        assertEquals(2, badge(lobby, 1).kind);
        assertEquals("Bob", badge(lobby, 1).label);
        assertEquals(0xFF2040C0, badge(lobby, 1).color);
        // Bob's copy: his own badge is marked, the host is another player, the rest are A.I.
        assertEquals(2, list.entries.size());
        assertEquals(5, list.items.size());
        assertEquals(2, ((IconState) list.items.get(0)).kind);
        assertEquals(1, ((IconState) list.items.get(1)).kind);
        assertEquals(3, ((IconState) list.items.get(2)).kind);
        // defaultSelection 5, 1, 2, 13, 8: three good, two evil.
        assertEquals(3, list.goodCount);
        assertEquals(2, list.evilCount);
        assertEquals("3/2", counts(lobby));

        // A bare opcode 2 from the joiner is a leave. The player list shrinks to one and slot 1
        // returns to A.I.
        Wire.send(MessagePool.obtain(2));
        assertTrue(phone.await(() -> lobby.players.size() == 1 && badge(lobby, 1).kind == 3, 10000));
        // The joiner's client entry under id 2 is gone from the socket manager.
        assertNull(phone.bean.socketManager.clients.get(2));
        phone.close();
    }

    @Test
    public void theRoleBoardAddsARoleAndATapOnABadgeRemovesOne() throws Exception {
        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        Wire wire = new Wire(phone.bean.socketManager);
        join(phone, wire);
        int[] firstBadge = at(new int[]{BADGE_LAYOUT[0], BADGE_LAYOUT[1]}, BADGE_IMAGES);
        phone.tap(firstBadge);
        // A tap on the host's own first badge removes no role, so five ids stay selected.
        assertEquals(5, lobby.selectedIds.size());

        phone.tap(at(CONFIRM_BUTTON_LAYOUT, CONFIRM_BUTTON_IMAGES));
        // The confirm button opens the role board: the lobby moves to phase 3 and the board to
        // state 1.
        assertTrue(phone.await(() -> lobby.phase == 3 && lobby.board.state == 1, 10000));
        phone.tap(at(TILE_LAYOUTS[8], TILE_IMAGES));
        // Layout index 8 selects tile 9.
        assertEquals(9, lobby.board.selectedTile);
        // The pick button adds role 9 and makes the host send a new list.
        phone.tap(at(new int[]{lobby.board.pickButton.offsetX, lobby.board.pickButton.offsetY}, PICK_BUTTON_IMAGES));
        Packet list = wire.next(phone, 3);
        assertEquals(Arrays.asList(5, 1, 2, 13, 8, 9), lobby.selectedIds);
        // Role 9 counts as evil, so the counts go from 3/2 to 3/3 and the sent list agrees.
        assertEquals("3/3", counts(lobby));
        assertEquals(3, list.evilCount);
        assertEquals(9, ((IconState) list.items.get(5)).tileId);
        // The picked tile's text now reads "1".
        assertEquals("1", lobby.board.tileTexts.get(8));
        phone.tap(at(CLOSE_BUTTON_LAYOUT, CLOSE_BUTTON_IMAGES));
        assertTrue(phone.await(() -> lobby.phase == 1 && lobby.board.state == 0, 10000));

        // Six badges: each shows its remove mark, and a tap on the fourth (role 13) drops it.
        assertTrue(((PlayerBadge) lobby.cellViews.get(3)).hasExtra);
        // The x coordinate is BADGE_LAYOUT[0] + 3 * BADGE_LAYOUT[2] for the fourth badge, plus 100
        // into it, minus the current scroll.
        phone.tap(BADGE_LAYOUT[0] + 3 * BADGE_LAYOUT[2] + 100 - lobby.scrollOffset, 400);
        list = wire.next(phone, 3);
        assertEquals(Arrays.asList(5, 1, 2, 8, 9), lobby.selectedIds);
        // Dropping role 13 brings evil back to 2, and its badge loses the remove mark.
        assertEquals("3/2", counts(lobby));
        assertEquals(2, list.evilCount);
        assertFalse(((PlayerBadge) lobby.cellViews.get(3)).hasExtra);
        phone.close();
    }

    @Test
    public void sixPlayersOnFiveRolesScrollByTheDragAndTheLastBadgeHasNoRoleToRemove() throws Exception {
        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        for (int i = 2; i <= 6; i++) {
            // Five joins from five different loopback addresses make six seats with the host, one
            // more than the five roles.
            Wire.send(MessagePool.obtain(1), "127.0.0." + i);
        }
        assertTrue(phone.await(() -> lobby.cellViews.size() == 6, 10000));
        // Down at 700, through 600, up at 500: the strip moves by the 200 the finger went.
        phone.drag(170, 700, 600, 500);
        assertEquals(200, lobby.scrollOffset);
        // Slot 5's anchorX settles at 200 after the scroll.
        assertTrue(phone.await(() -> ((PlayerBadge) lobby.cellViews.get(5)).anchorX == 200, 2000));
        // The sixth player's badge (slot 5) has no role, so a tap on it leaves the roles alone.
        phone.tap(BADGE_LAYOUT[0] + 5 * BADGE_LAYOUT[2] + 100 - lobby.scrollOffset, 400);
        assertEquals(Arrays.asList(5, 1, 2, 13, 8), lobby.selectedIds);
        phone.close();
    }

    @Test
    public void theRulesPanelTogglesAndStartLeadsToTheHostGame() {
        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        // The rules panel starts open in state 1. Each toggle tap flips it and swaps the toggle
        // button between states 24 and 23.
        assertEquals(1, lobby.rulePanel.state);
        phone.tap(at(TOGGLE_BUTTON_LAYOUT, TOGGLE_BUTTON_IMAGES));
        assertTrue(phone.await(() -> lobby.rulePanel.state == 0 && lobby.toggleButton.state == 24, 10000));
        phone.tap(at(TOGGLE_BUTTON_LAYOUT, TOGGLE_BUTTON_IMAGES));
        assertTrue(phone.await(() -> lobby.rulePanel.state == 1 && lobby.toggleButton.state == 23, 10000));

        // The start button goes straight to the host's game, scene 6.
        phone.tap(at(CANCEL_BUTTON_LAYOUT, CANCEL_BUTTON_IMAGES));
        phone.awaitScene(6);
        phone.close();
    }

    @Test
    public void backAsksAndOkClosesTheRoomForEveryPlayer() throws Exception {
        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        Wire wire = new Wire(phone.bean.socketManager);
        join(phone, wire);
        phone.back();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // The quit dialog's title is the alert_dialog_quit string resource.
        assertEquals(phone.activity.getString(R.string.alert_dialog_quit), shadowOf(quit).getTitle().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The joined phone receives an opcode 2 packet when the room closes.
        assertNotNull(wire.next(phone, 2));
        phone.awaitScene(2);
        assertFalse(phone.bean.socketManager.running);
        // Besides the socket manager stopping, the beacon's socket is closed.
        assertTrue(phone.bean.roomBeacon.socket.isClosed());
        phone.close();
    }

    @Test
    public void aTakenPortShowsTheSocketError() throws Exception {
        // While this ServerSocket holds port 9907, the lobby cannot take it, and an error dialog
        // titled with dialog_error appears.
        try (ServerSocket taken = new ServerSocket(9907)) {
            Phone phone = new Phone();
            lobby(phone);
            assertTrue(phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
            assertEquals(phone.activity.getString(R.string.dialog_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            phone.close();
        }
    }

    @Test
    public void aTruncatedOrMalformedPacketIsDropped() throws Exception {
        Packet lobbyList = MessagePool.obtain(3);
        lobbyList.entries = new ConcurrentSkipListMap();
        lobbyList.items = new Vector();
        // An empty lobby list gives a valid frame, which serves as the base for each bad one.
        byte[] whole = lobbyList.toBytes();
        // The body is cut short; the length is zero; the item count claims more than the body holds;
        // the length and the whole body run past 64 KiB.
        byte[][] bad = {Arrays.copyOf(whole, whole.length - 3), new byte[4], whole.clone(),
                Arrays.copyOf(whole, 4 + 64 * 1024 + 1)};
        // The value 1000 is written into the frame's last four bytes.
        System.arraycopy(ByteUtil.intToBytes(1000), 0, bad[2], whole.length - 4, 4);
        // The length header is set to 64 KiB + 1, matching the body copied past that size.
        System.arraycopy(ByteUtil.intToBytes(64 * 1024 + 1), 0, bad[3], 0, 4);
        // A bare SocketManager with a four-byte header buffer is enough to call readPacket
        // directly, and every bad frame must give null.
        SocketManager reader = new SocketManager();
        reader.headerBuffer = new byte[4];
        for (byte[] b : bad) {
            assertNull(reader.readPacket(new BufferedInputStream(new ByteArrayInputStream(b))));
        }

        Phone phone = new Phone();
        TableScene lobby = lobby(phone);
        Wire wire = new Wire(phone.bean.socketManager);
        // A packet that the scene fails on leaves the server taking the next ones.
        SocketManager server = phone.bean.socketManager;
        MessageListener scene = server.listener;
        // The scene's listener is wrapped, so an opcode 9 packet throws before it reaches the
        // scene and everything else is passed on unchanged.
        server.listener = new MessageListener() {
            public void onPacket(Packet p, int senderId) {
                if (p.opCode == 9) throw new IllegalStateException("the scene fails");
                scene.onPacket(p, senderId);
            }

            public void onClose() {
            }
        };
        // If that exception stopped the server from reading, the join sent further down would
        // never be seen.
        Wire.send(MessagePool.obtain(9));
        // A lobby list whose entry count runs far past its body is read without a stall.
        byte[] endless = whole.clone();
        // The count is written at byte 24 of the frame.
        System.arraycopy(ByteUtil.intToBytes(Integer.MAX_VALUE), 0, endless, 24, 4);
        for (byte[] b : Arrays.asList(bad[0], bad[1], bad[2], bad[3], endless)) {
            // Each bad frame goes over its own connection, which is closed right after the write.
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 9907); OutputStream out = socket.getOutputStream()) {
                out.write(b);
            }
        }
        Wire.send(MessagePool.obtain(1));
        // The join still arrives after all the bad input, giving two players.
        assertTrue(phone.await(() -> lobby.players.size() == 2, 10000));
        // Wire's first received packet has an empty entry map, and the one after it has opcode 1.
        assertEquals(0, ((Packet) wire.received.poll()).entries.size());
        assertEquals(1, wire.received.peek().opCode);
        phone.close();
    }
}
