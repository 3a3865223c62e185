/*
 * Starts the MIDlet as the phone would, so its own thread runs the loop. The test then waits up to
 * 400 × 25 ms, ten seconds in all, for the splash to end. It checks the screen size, the frame
 * count and which canvas is showing, then taps exit on the home menu and expects the MIDlet to
 * have left the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void theMidletOpensOnTheSplashThenTheHomeMenuWhoseExitEndsIt() throws Exception {
        GameMIDlet midlet = Phone.boot();
        midlet.startApp();
        // The emulated device's 240x320 size shows up in GameState.
        assertEquals(240, GameState.screenWidth);
        assertEquals(320, GameState.screenHeight);
        assertEquals(GameState.STATE_SPLASH, GameState.gameState);
        // The run loop repaints about every 25 ms, so 80 frames take a few seconds.
        for (int i = 0; i < 400 && GameState.gameState == GameState.STATE_SPLASH; i++) {
            Thread.sleep(25);
        }
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
        // The loop keeps counting frames after the splash, so the count is already past 80.
        assertTrue(midlet.canvas.controller.frameCount > 80);
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());

        // On the home menu, 222,296 is the exit button.
        Phone.tap(midlet.canvas, 222, 296);
        // notifyDestroyed hands the phone back to its launcher.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
