/*
 * Boots the app under Robolectric with native graphics and waits for the scene named by -Dscene.
 * It lets that scene run a little longer, then writes the phone's screen bitmap as a PNG to the
 * path given by -Dpng.
 */
package com.game.wifiavalon;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not part of the test run): mvn -q test -Dtest=Start. It runs the game loop
 * until the scene given by -Dscene (the menu, 2, by default) shows, then writes the screen to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.awaitScene(Integer.getInteger("scene", 2));
        // The condition never holds, so this only pumps the phone until the 1500 limit runs out,
        // which gives the scene time to finish drawing.
        phone.await(() -> false, 1500);
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            phone.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
        phone.close();
    }
}
