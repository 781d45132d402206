/*
 * Tests the host's rules on GameScreen2 directly, without taps. deal fixes the seat roles, team
 * marks team seats in boardLogic.verb, and act forces a phase's action. Each test then reads the
 * phase, counts or info panel after step. The Phone supplies the bean and is closed after every
 * test.
 */
package com.game.wifiavalon;

import static org.junit.Assert.assertEquals;

import app.game.GameScreen2;
import app.game.IconState;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the host's rounds, on a GameScreen2 dealt in phase 0 (all A.I seats), deal order fixed after. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Phone phone = new Phone();

    @org.junit.After
    public void close() {
        phone.close();
    }

    /**
     * enter and the first step deal by the engine; the roles are then overwritten so that seat i
     * holds roles[i].
     */
    GameScreen2 deal(Integer... roles) {
        phone.bean.selectedIds = new Vector<>(Arrays.asList(roles));
        GameScreen2 game = new GameScreen2(phone.bean);
        game.enter();
        game.step();
        game.roles.clear();
        game.roles.addAll(Arrays.asList(roles));
        return game;
    }

    static GameScreen2 team(GameScreen2 game, int... seats) {
        // Every seat is reset to 0 first, so each call replaces the team; seats on it get 2.
        Arrays.fill((int[]) game.boardLogic.verb, 0);
        for (int s : seats) ((int[]) game.boardLogic.verb)[s] = 2;
        return game;
    }

    /** The action button of this phase, once the curtain has closed. */
    static void act(GameScreen2 game, int phase) {
        game.phase = phase;
        // The button counts as pressed and the animator is put at state 2, so the step takes the
        // action at once.
        game.actionButton.clicked = true;
        game.animator.state = 2;
        game.step();
    }

    @Test
    public void teamSizePerPlayerCountAndRound() {
        int[][] sizes = {{2, 3, 2, 3, 3}, {2, 3, 4, 3, 4}, {2, 3, 3, 4, 4}, {3, 4, 4, 5, 5}};
        for (int players = 5; players <= 10; players++) {
            Integer[] roles = new Integer[players];
            Arrays.fill(roles, 1);
            roles[0] = 8;
            GameScreen2 game = deal(roles);
            for (game.round = 1; game.round <= 5; game.round++) {
                act(game, 1);
                // The row is min(players - 5, 3): 5 to 7 players use rows 0 to 2 and 8 to 10 share
                // row 3, e.g. 7 players in round 4 need 4.
                assertEquals(players + " players", "" + sizes[Math.min(players - 5, 3)][game.round - 1], game.infoPanel.headerText);
                assertEquals("two fails needed", game.round == 4 && players >= 7, game.infoPanel.showHint);
            }
        }
    }

    /** Round 4, A.I cards by role (good succeed, evil fail): {seats, team...}, fails, rank. */
    @Test
    public void aiCardsAndRankWithTwoFailsNeededFromSevenSeats() {
        int[][] cases = {{7, 1, 4}, {7, 2, 4, 5}, {7, 1, 2}, {5, 2, 4}};
        int[][] expected = {{1, 1}, {2, 2}, {0, 1}, {1, 2}};
        for (int c = 0; c < cases.length; c++) {
            // Seats take {1,2,3,5,8,9,13} in order up to the seat count, e.g. case 1 puts roles 3,
            // 8, 9 on seats 2, 4, 5.
            GameScreen2 game = team(deal(Arrays.copyOf(new Integer[]{1, 2, 3, 5, 8, 9, 13}, cases[c][0])),
                    Arrays.copyOfRange(cases[c], 1, cases[c].length));
            game.round = 4;
            act(game, 7);
            // A second step is needed to reach phase 10.
            game.step();
            assertEquals(10, game.phase);
            assertEquals("case " + c, expected[c][0], game.failCount);
            // Successes are team size less fails, e.g. case 1: 3 - 2 = 1.
            assertEquals(cases[c].length - 1 - expected[c][0], game.successCount);
            // Rank is 2 in cases 1 and 3, where the fails reach what is needed, and 1 otherwise.
            assertEquals("case " + c, expected[c][1], game.infoPanel.rank);
        }
    }

    /** Merlin 5, servants 1 and 2, minion 8, Mordred 11, Oberon 10; 2 approves, 3 rejects. */
    @Test
    public void aiVotes() {
        GameScreen2 game = team(deal(5, 1, 2, 8, 11, 10), 1, 3);
        assertEquals("Merlin sees the minion", 3, game.chooseKind(0));
        assertEquals("on the team", 2, game.chooseKind(3));
        assertEquals("evil backs evil", 2, game.chooseKind(4));
        // team changes this same game, so every check from here on uses the last team set.
        assertEquals("Merlin cannot see Mordred", 2, team(game, 1, 4).chooseKind(0));
        assertEquals("Merlin sees Oberon", 3, team(game, 1, 5).chooseKind(0));
        assertEquals("Oberon is no help to evil", 3, game.chooseKind(3));
        assertEquals("evil rejects a good team", 3, team(game, 1, 2).chooseKind(4));
    }

    @Test
    public void assassinationOnlyWithAnAssassin() {
        GameScreen2 game = deal(5, 1, 13, 8, 2);
        game.onMessage(10);
        assertEquals(12, game.phase);
        for (int i = 0; i < 5; i++) assertEquals(i == 2 ? 13 : 0, tile(game, i));
        game = deal(5, 1, 9, 8, 2);
        game.onMessage(10);
        assertEquals(13, game.phase);
        for (int i = 0; i < 5; i++) assertEquals(game.roles.get(i), tile(game, i));
    }

    static int tile(GameScreen2 game, int i) {
        return ((IconState) ((Vector) game.boardLogic.requests).get(i)).tileId;
    }
}
