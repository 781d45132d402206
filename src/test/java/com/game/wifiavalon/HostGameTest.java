/*
 * Plays the host's game scene through touches alone. start() goes from the menu through the hub's
 * create button to the host lobby, can let a Wire-driven phone join, and then starts the game. The
 * helpers turn layout constants into tap points with Phone.at. awaitPhase gates every step on both
 * the phase and animator state 0. The first test fills the table with A.I seats and plays two
 * quests through to the results. The second test has one phone seat send its vote and its quest
 * card over the wire.
 */
package com.game.wifiavalon;

import static config.Constants.*;
import static com.game.wifiavalon.Phone.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.game.GameScreen2;
import app.game.IconState;
import app.game.TableScene;
import app.msg.MessagePool;
import app.net.Packet;
import game.view.ButtonSprite;
import game.view.PlayerBadge;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's game (scene 6) played by touches from the menu's play button. */
@RunWith(RobolectricTestRunner.class)
public class HostGameTest {
    Phone phone;
    GameScreen2 game;

    /** The buttons on the right of the strip, all one size. */
    void tap(int[] offset) {
        phone.tap(at(offset, BUTTON_EXCLAMATION_HI));
    }

    void tapSeat(int i) {
        int[] row = BUTTON_DISABLE_FRAME;
        // Seat i's badge lies row[2] px further along from row[0] for each seat, shifted left by
        // the current scroll. For example, after a drag of 20, seat 2 is at row[0] + 2 * row[2] -
        // 20.
        phone.tap(at(new int[]{row[0] + row[2] * i - game.scrollOffset, row[1]}, BUTTON_HINT_CARD));
    }

    void tap(ButtonSprite b) {
        phone.tap(at(new int[]{b.offsetX, b.offsetY}, b.hitBox));
    }

    /** Buttons take presses once the curtain has opened again. */
    void awaitPhase(int p) {
        // If the ten-second wait runs out, the failure message shows both the expected phase and
        // the current one.
        assertTrue("phase " + p + ", at " + game.phase, phone.await(() -> game.phase == p && game.animator.state == 0, 10000));
    }

    IconState seat(int i) {
        // requests holds one IconState per seat, in seat order.
        return (IconState) ((Vector) game.boardLogic.requests).get(i);
    }

    void ok() {
        // This waits up to ten seconds for a dialog to exist before pressing its positive button.
        assertTrue(phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Menu, play hub, create, host lobby (the Wire's phone joins there, if asked), start. */
    void start(boolean withPhone) throws Exception {
        phone = new Phone();
        phone.toHub();
        phone.tap(at(HUB_CREATE_OFFSET, HUB_WIDE_HIT));
        phone.awaitScene(4);
        TableScene lobby = (TableScene) phone.bean.sceneManager.getScene(4);
        // Taps are held back until lobby phase 1 is reached and its curtain is idle.
        assertTrue(phone.await(() -> lobby.phase == 1 && lobby.curtain.state == 0, 10000));
        if (withPhone) {
            Wire.send(MessagePool.obtain(1));
            // The wait for two sessions covers both the host and the joined phone.
            assertTrue(phone.await(() -> phone.bean.socketManager.sessions.size() == 2, 10000));
        }
        phone.tap(at(CANCEL_BUTTON_LAYOUT, CANCEL_BUTTON_IMAGES));
        phone.awaitScene(6);
        game = (GameScreen2) phone.bean.sceneManager.getScene(6);
        awaitPhase(1);
    }

    /** Go, tap the team's badges, reveal, and approve with the host's button. */
    void propose(int... team) {
        tap(BUTTON_NOTE_SMALL);
        awaitPhase(2);
        for (int i : team) tapSeat(i);
        // The info header shows the number of seats tapped, as text.
        assertEquals("team size for 5 seats", "" + team.length, game.infoPanel.headerText);
        tap(BUTTON_REVEAL);
        awaitPhase(3);
        // Each chosen seat is in state 2 once the team is revealed.
        for (int i : team) assertEquals(2, seat(i).state);
        tap(BUTTON_CHECK_ZERO);
        awaitPhase(4);
        // This is the host's own approve tap; the caller then waits for the phase the vote leads
        // to.
        phone.tap(at(BUTTON_UP_ORANGE, BUTTON_ADJUST_RANGE));
    }

    @Test
    public void wholeGameWithAiSeatsBackToTheLobby() throws Exception {
        start(false);
        phone.drag(170, 700, 690, 680);
        // The drag goes down at 700 and up at 680, so the strip moves by 20.
        assertEquals("moved by the drag's 20", 20, game.scrollOffset);
        // The roles are sorted on a copy, so the check does not depend on how the five were dealt.
        Vector roles = new Vector(game.roles);
        java.util.Collections.sort(roles);
        assertEquals("[1, 2, 5, 8, 13]", roles.toString());
        // Seat 4 is an A.I seat, kind 3.
        assertEquals(3, seat(4).kind);
        assertEquals("the host sees its own role", game.roles.get(0), seat(0).seenRole);
        phone.tap(at(BUTTON_HIDE_BOARD, BUTTON_HIDE_BOARD_HI));
        // The hide-board tap sets hasState on tile 0; the results later clear it.
        assertTrue(phone.await(() -> ((PlayerBadge) game.tiles.get(0)).hasState, 2000));

        // A first pick is cleared by restart; back to phase 1.
        tap(BUTTON_NOTE_SMALL);
        awaitPhase(2);
        tapSeat(2);
        // Picking a seat puts the restart button in state 25.
        assertTrue(phone.await(() -> game.restartButton.state == 25, 2000));
        tap(BUTTON_SWITCH);
        // The switch clears seat 2's secondary mark. BUTTON_CHECK_NINE then returns the game to
        // phase 1 with no team chosen.
        assertTrue(phone.await(() -> !game.boardLogic.isSecondary(2), 2000));
        tap(BUTTON_CHECK_NINE);
        awaitPhase(1);

        // Only the second team includes the host's seat 0, and only that round stops at phase 8
        // for the host's card tap.
        int[][] teams = {{3, 4}, {0, 2, 3}};
        for (int round = 1; round <= 2; round++) {
            propose(teams[round - 1]);
            awaitPhase(6);
            // All five seats have voted.
            assertEquals(5, game.approveCount + game.rejectCount);
            tap(BUTTON_TALK_SMALL);
            awaitPhase(7);
            tap(BUTTON_SMALL_SAVE);
            if (round == 2) {
                awaitPhase(8);
                phone.tap(at(BUTTON_RHOMB_COLOR[0], BUTTON_WIND_BORDER));
            }
            awaitPhase(10);
            // Each team member has played exactly one card.
            assertEquals(teams[round - 1].length, game.successCount + game.failCount);
            // rank is 1 when no fail card was played and 2 otherwise, and the matching blue or red
            // check button is tapped.
            assertEquals(game.failCount == 0 ? 1 : 2, game.infoPanel.rank);
            tap(game.failCount == 0 ? BUTTON_SMALL_CHECK_BLUE : BUTTON_SMALL_CHECK_RED);
            awaitPhase(11);
            // leftCount plus rightCount counts finished quests, so it is one after round 1 and two
            // after round 2.
            assertEquals(round, game.leftCount + game.rightCount);
            if (round == 1) {
                tap(BUTTON_SMILE_LAUGH);
                awaitPhase(1);
            }
        }
        // The count editor (back closes it), then the menu's end game through the round dialog.
        int left = game.leftCount;
        tap(BUTTON_GIFT);
        assertTrue(phone.await(() -> game.controlPanel.state == 2, 2000));
        tap(game.controlPanel.incLeft);
        assertTrue(phone.await(() -> game.leftCount == left + 1, 2000));
        // Back closes the count editor; the adjust button then opens the control panel in state 1,
        // whose cancel button brings up the round dialog.
        phone.back();
        phone.tap(at(BUTTON_ADJUST, BUTTON_ADJUST_HI));
        assertTrue(phone.await(() -> game.controlPanel.state == 1, 2000));
        tap(game.controlPanel.cancelButton);
        ok();
        // With the assassin (13) dealt, only its role shows; then the results reveal every role.
        awaitPhase(12);
        // For example, roles 5, 13, 1, 8, 2 give tileIds 0, 13, 0, 0, 0.
        for (int i = 0; i < 5; i++) assertEquals(game.roles.get(i).equals(13) ? 13 : 0, seat(i).tileId);
        tap(BUTTON_ACCEPT);
        awaitPhase(13);
        for (int i = 0; i < 5; i++) assertEquals(game.roles.get(i), seat(i).tileId);
        assertTrue(!((PlayerBadge) game.tiles.get(0)).hasState);
        tap(BUTTON_FINISH);
        // Finishing returns to the host lobby, scene 4.
        phone.awaitScene(4);
        phone.close();
    }

    @Test
    public void phoneSeatVotesAndPlaysItsCard() throws Exception {
        start(true);
        // Seat 1 is the phone, kind 2.
        assertEquals(2, seat(1).kind);
        Wire wire = new Wire(phone.bean.socketManager);
        // The phone is silent: the random fill gives its vote; rejected, the next leader.
        propose(0, 1);
        awaitPhase(5);
        tap(BUTTON_ROUND_PURE);
        awaitPhase(6);
        tap(BUTTON_TALK_SMALL);
        awaitPhase(7);
        tap(BUTTON_CHECK_TWO);
        awaitPhase(1);
        // Then the phone gets the vote page, rejects (op 5), gets the quest page, fails (op 6).
        propose(0, 1);
        // Opcode 4 packets to the phone are read until one carries body mode 2, the vote page.
        while (wire.next(phone, 4).body.mode != 2) { }
        Packet vote = MessagePool.obtain(5);
        vote.vote = 3;
        Wire.send(vote);
        awaitPhase(6);
        // The phone's vote of 3 is stored for seat 1 in the second slot of boardLogic.headers.
        assertEquals(3, ((int[]) game.boardLogic.headers)[1]);
        tap(BUTTON_TALK_SMALL);
        awaitPhase(7);
        tap(BUTTON_SMALL_SAVE);
        awaitPhase(8);
        phone.tap(at(BUTTON_RHOMB_COLOR[0], BUTTON_WIND_BORDER));
        // Reading skips forward to the opcode 4 packet with body mode 4, the quest page.
        while (wire.next(phone, 4).body.mode != 4) { }
        Packet card = MessagePool.obtain(6);
        card.questCard = 2;
        Wire.send(card);
        awaitPhase(10);
        // The phone's card 2 counts as the one fail.
        assertEquals(1, game.failCount);
        // Back asks through the quit dialog; the phone hears the room close; the host leaves.
        phone.back();
        ok();
        // The phone's next opcode 2 packet is the room closing, sent after OK on the quit dialog.
        assertEquals(2, wire.next(phone, 2).opCode);
        phone.awaitScene(2);
        phone.close();
    }
}
