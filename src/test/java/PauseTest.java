/*
 * Toggles pause with key -7 and watches timeLeft stay frozen for two seconds and then fall again.
 * It then hides the canvas and expects the game to pause by itself.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseKeyStopsAndResumesTheClockAndHidingPauses() throws Exception {
        Game.toGame();
        Game.canvas.keyPressed(-7);
        // The 200 ms wait lets the pause settle before the time is read.
        Thread.sleep(200);
        int time = Game.canvas.timeLeft;
        Thread.sleep(2000);
        assertEquals(time, Game.canvas.timeLeft);
        Game.canvas.keyPressed(-7);
        Thread.sleep(1200);
        assertTrue(Game.canvas.timeLeft < time);
        // Replacing the canvas on the display with a Form should set paused without any key being
        // pressed.
        Display.getDisplay(Game.midlet).setCurrent(new Form("other"));
        Thread.sleep(500);
        assertEquals(Boolean.TRUE, Game.get("paused"));
    }
}
