/*
 * Plays the phone side of a game. join walks the menu, the hub and the lobby to scene 7, and send
 * pushes op 4 pages from HOST with a given mode and team. Each test checks the widgets a page sets
 * and what the phone answers through the Wire. A page is awaited by its state before its widgets
 * are read. Taps that may send only once are followed by a wait and an empty poll.
 */
package com.game.wifiavalon;

import static config.Constants.*;
import static com.game.wifiavalon.Phone.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.game.GameScene;
import app.game.GameScreen;
import app.game.IconState;
import app.game.LevelData;
import app.msg.MessagePool;
import app.net.ClientSession;
import app.net.Packet;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A phone's game (scene 7). The host is the Wire at 127.0.0.2, sending the pages GameScreen2 sends;
 * what the phone sends it comes back from 127.0.0.1 (not the host, so the scene drops it) to the Wire.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGameTest {
    static final String HOST = "127.0.0.2";
    Phone phone;
    Wire wire;
    GameScene game;

    /**
     * Fills entries and items so the scene finds both set; seat 1's item has kind 1 and the others
     * kind 3, labelled seat0 to seat4.
     */
    static Packet packet(int op) {
        Packet p = MessagePool.obtain(op);
        p.entries = new ConcurrentSkipListMap<>();
        p.items = new Vector<>();
        for (int i = 0; i < 5; i++) {
            IconState item = new IconState();
            item.kind = i == 1 ? 1 : 3;
            item.label = "seat" + i;
            p.items.add(item);
        }
        return p;
    }

    /** An op 4 page whose counters all differ: round 2, left 1, right 4, votes 3/2, cards 2/1. */
    static void send(int mode, int team) throws Exception {
        Packet p = packet(4);
        LevelData d = p.body = new LevelData();
        d.mode = mode; d.round = 2; d.leftCount = 1; d.rightCount = 4; d.approveCount = 3;
        d.rejectCount = 2; d.team = team; d.successCount = 2; d.failCount = 1;
        d.roles = new Vector<>(Arrays.asList(5, 1, 2, 13, 8));
        d.items = p.items;
        Wire.send(p, HOST);
    }

    /** showPage sets the state first, then the page's widgets, within one step. */
    void awaitState(int state) {
        assertTrue("state " + state + ", at " + game.state, phone.await(() -> game.state == state, 10000));
        // The extra 100 ms lets the step finish the page's widgets after the state is set.
        phone.await(() -> false, 100);
    }

    String numbers() {
        // The first two number views joined by a space, e.g. "3 2".
        return game.numberViews.get(0).text + " " + game.numberViews.get(1).text;
    }

    /** Menu, play hub, the room at HOST, its lobby list, the first page. */
    void join() throws Exception {
        phone = new Phone();
        phone.toHub();
        ClientSession room = new ClientSession();
        room.name = "host";
        room.token = HOST;
        // The room is placed in the list directly, so joining needs no search answer.
        phone.bean.rooms.put(0, room);
        // x 640 is mid-screen, and 40 below the list's top is its first row.
        phone.tap(640, HUB_LIST_RECT[1] + 40);
        phone.awaitScene(5);
        GameScreen lobby = (GameScreen) phone.bean.sceneManager.getScene(5);
        assertTrue(phone.await(() -> lobby.state == 1, 10000));
        // A host op 3 moves the lobby from state 1 to 2; the first op 4 page, mode 1, then opens
        // scene 7.
        Wire.send(packet(3), HOST);
        assertTrue(phone.await(() -> lobby.state == 2, 10000));
        send(1, 1);
        phone.awaitScene(7);
        game = (GameScene) phone.bean.sceneManager.getScene(7);
        // The Wire is bound to the socket manager only once the game scene is up.
        wire = new Wire(phone.bean.socketManager);
        awaitState(1);
    }

    @Test
    public void pagesVoteAndQuestCard() throws Exception {
        join();
        // Down at 700, through 690, up at 680: the seats move by the 20 the finger went.
        phone.drag(400, 700, 690, 680);
        assertEquals(20, game.scrollOffset);
        assertEquals(11, game.pauseButton.state);
        assertEquals("2", game.hintButton.text);
        assertEquals(1, game.itemViews.get(1).state);

        send(2, 1);
        awaitState(2);
        assertEquals(26, game.approveButton.state);
        phone.tap(at(MENU_OFFSET, CONFIRM_HIT));
        // The tap at MENU_OFFSET answers with op 5 carrying vote 3.
        assertEquals("reject", 3, wire.next(phone, 5).vote);
        phone.tap(at(RETRY_OFFSET, CONFIRM_HIT));
        // 600 ms gives a second vote time to arrive, so the empty poll shows that none was sent.
        phone.await(() -> false, 600);
        assertNull("one vote", wire.received.poll());

        send(3, 1);
        awaitState(3);
        assertEquals(8, game.levelButtons.get(1).state);
        assertEquals("3 2", numbers());

        send(4, 2);
        awaitState(4);
        assertEquals(30, game.starViews.get(1).state);
        phone.tap(at(STAR_OFFSETS[1], STAR_HIT));
        // The card at STAR_OFFSETS[1] sends op 6 with questCard 2; the next tap must send nothing.
        assertEquals("fail card", 2, wire.next(phone, 6).questCard);
        phone.tap(at(STAR_OFFSETS[0], STAR_HIT));
        phone.await(() -> false, 600);
        assertNull("one card", wire.received.poll());

        send(5, 2);
        awaitState(5);
        assertEquals(10, game.badgeViews.get(1).state);
        assertEquals("2 1", numbers());

        send(6, 2);
        awaitState(6);
        assertEquals(13, game.titleText.state);

        phone.tap(at(BACK_OFFSET, BACK_HIT));
        assertTrue(phone.await(() -> game.itemViews.get(0).hasState, 10000));
        send(7, 2);
        awaitState(7);
        assertFalse("every role shown", game.itemViews.get(0).hasState);
        assertEquals(14, game.pauseButton.state);
        assertEquals("4 1", numbers());

        send(8, 2);
        // Mode 8 returns the phone to the lobby, scene 5.
        phone.awaitScene(5);
        // Back in the game, back asks first; OK tells the host (op 2) and leaves for the menu.
        send(1, 1);
        phone.awaitScene(7);
        // A fresh Wire on the socket manager is used for the re-entered game.
        wire = new Wire(phone.bean.socketManager);
        phone.back();
        assertTrue(phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, wire.next(phone, 2).opCode);
        phone.awaitScene(2);
        phone.close();
    }

    @Test
    public void roomClosedLeavesForTheMenu() throws Exception {
        join();
        // A bare op 2 from the host puts the scene in state 10, and a mid-screen tap then leads to
        // the menu.
        Wire.send(MessagePool.obtain(2), HOST);
        awaitState(10);
        assertEquals(2, game.board.state);
        phone.tap(640, 450);
        phone.awaitScene(2);
        phone.close();
    }
}
