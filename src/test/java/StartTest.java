/*
 * Follows the start screen: a splash lasting over a second, then screenState 1 with a blinking
 * blue prompt near the bottom, then any key opens the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    /** The lowest row of the start screen holding the prompt's blue; -1 on a frame without it. */
    private int promptBottom() {
        Image screen = Image.createImage(176, 220);
        Game.canvas.paint(screen.getGraphics());
        int[] pixels = new int[176 * 220];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        // Scans backwards from the last pixel, so the first blue pixel found is in the lowest row.
        // i / 176 turns the index into a row, so index 36000 is row 204.
        for (int i = pixels.length - 1; i >= 0; i--) {
            if ((pixels[i] & 0xffffff) == 0x0000ff) {
                return i / 176;
            }
        }
        return -1;
    }

    @Test
    public void splashThenBlinkingPromptThenMenu() throws Exception {
        assertNotNull(Game.start());
        // State 1 must not arrive within the first second but must arrive within the next five.
        assertFalse(Game.waitFor("screenState", 1, 1));
        assertTrue(Game.waitFor("screenState", 1, 5));
        int bottom = -1;
        // The prompt blinks, so up to 40 frames 25 ms apart are painted until one of them shows
        // it.
        for (int i = 0; i < 40 && bottom < 0; i++) {
            bottom = promptBottom();
            Thread.sleep(25);
        }
        // Drawn from 26 px above the bottom of the 220 px full screen.
        assertTrue("prompt ends at row " + bottom, bottom > 194 && bottom < 220);
        // Key 49 opens the menu at once, with menuState at 0.
        Game.canvas.keyPressed(49);
        assertEquals(2, Game.num("screenState"));
        assertEquals(0, Game.num("menuState"));
    }
}
