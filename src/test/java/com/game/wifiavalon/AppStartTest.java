/*
 * Starts the app in Robolectric through the Phone helper and waits first for the splash scene at
 * id 0, then for the menu at id 2. Finally it checks the text of the menu's version label.
 */
package com.game.wifiavalon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.MenuScene;
import app.game.SplashScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashHandsOverToTheMenuWithItsVersion() {
        Phone phone = new Phone();
        phone.awaitScene(0);
        assertTrue(phone.bean.sceneManager.getScene(0) instanceof SplashScene);
        phone.awaitScene(2);
        MenuScene menu = (MenuScene) phone.bean.sceneManager.getScene(2);
        assertEquals("v1.0", menu.versionText.text);
        phone.close();
    }
}
