/*
 * Checks the menu's link buttons and the saving of settings across pause and resume. Each link tap
 * starts a view intent that the test takes off Robolectric's queue. The settings test changes the
 * bean, pauses, scrambles the bean and resumes, so that only saved values can come back.
 */
package com.game.wifiavalon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import app.net.ClientSession;

import config.Constants;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Taps the centre of the hit box shifted by offset, e.g. offset {100,200} with box {0,0,40,20}
     * taps (120,210). It returns the data of the next started activity; getNext removes that
     * intent, so each call sees only its own.
     */
    private static String tapAndOpen(Phone phone, int[] offset, int[] hitBox) {
        phone.tap(offset[0] + (hitBox[0] + hitBox[2]) / 2, offset[1] + (hitBox[1] + hitBox[3]) / 2);
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda hand out the intent it found.
        assertTrue(phone.await(() -> (started[0] = shadowOf(phone.activity).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getDataString();
    }

    @Test
    public void linksOpenTheirPagesAndBackLeaves() {
        Phone phone = new Phone();
        phone.awaitScene(2);
        assertTrue(tapAndOpen(phone, Constants.SOUND_OFFSET, Constants.SOUND_HIT).contains("play.google.com"));
        // The Facebook app is missing here, so its web page opens.
        assertTrue(tapAndOpen(phone, Constants.RANK_OFFSET, Constants.RANK_HIT).startsWith("https://www.facebook.com/"));
        assertTrue(tapAndOpen(phone, Constants.EXIT_OFFSET, Constants.EXIT_HIT).startsWith("https://www.youtube.com/"));
        phone.back();
        // Back on the menu finishes the activity.
        assertTrue(phone.await(() -> phone.activity.isFinishing(), 10000));
        phone.close();
    }

    @Test
    public void settingsAreKeptFromPauseToResume() {
        Phone phone = new Phone();
        // A first launch has no file, so the defaults apply.
        assertEquals(Build.MODEL, phone.bean.playerName);
        assertEquals(Arrays.asList(5, 1, 2, 13, 8), phone.bean.selectedIds);
        assertTrue(phone.bean.rooms.isEmpty());

        phone.bean.playerName = "Ann";
        phone.bean.playerColor = 0xFF123456;
        phone.bean.selectedIds = new Vector<>(Arrays.asList(5, 1, 2, 3, 13, 8));
        ClientSession room = new ClientSession();
        room.name = "Bob";
        room.playerColor = 0xFF2040C0;
        room.token = "127.0.0.1";
        phone.bean.rooms.put(7, room);
        phone.controller.pause();
        phone.bean.playerName = "other";
        phone.bean.selectedIds = new Vector();
        phone.bean.rooms.clear();
        // Resume reads back what pause wrote, so the scrambled values set above are replaced.
        phone.controller.resume();

        assertEquals("Ann", phone.bean.playerName);
        assertEquals(0xFF123456, phone.bean.playerColor);
        assertEquals(Arrays.asList(5, 1, 2, 3, 13, 8), phone.bean.selectedIds);
        // The room put under key 7 comes back under key 0, so its key is not kept across the save.
        ClientSession saved = (ClientSession) phone.bean.rooms.get(0);
        assertEquals("Bob", saved.name);
        assertEquals(0xFF2040C0, saved.playerColor);
        assertEquals("127.0.0.1", saved.token);
        phone.close();
    }
}
