/*
 * Opens the rank, about and help entries from the menu, paints each screen into an off-screen
 * image and checks that key -7 returns menuState to 0.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuScreensTest {

    /**
     * Runs once for both tests, so whichever test runs second starts from the menu the first one
     * returned to.
     */
    @BeforeClass
    public static void toMenu() throws Exception {
        Game.toMenu();
    }

    /** Opens a menu entry, paints its screen, goes back, and returns the screen's pixels. */
    private int[] openAndGoBack(int entry) throws Exception {
        Game.choose(entry);
        assertEquals(entry, Game.num("menuState"));
        // 176 × 220 is the same full-screen size StartTest paints. getRGB then reads the image row
        // by row with a scan length of 176.
        Image screen = Image.createImage(176, 220);
        Game.canvas.paint(screen.getGraphics());
        // The screen is painted before going back, because the pixels come from the image and not
        // from the live display.
        Game.canvas.keyPressed(-7);
        assertEquals(0, Game.num("menuState"));
        int[] pixels = new int[176 * 220];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        return pixels;
    }

    @Test
    public void rankShowsTheHighScoreAndGoesBack() throws Exception {
        // Set directly on the canvas's RecordManager, so rank has a score to draw without saving
        // one.
        Game.canvas.records.highScore = 70;
        int[] pixels = openAndGoBack(1);
        int blue = 0;
        // Counts pure blue pixels in rows 100 to 119 and columns 120 to 175. At least one must be
        // there for the check to pass.
        for (int y = 100; y < 120; y++) {
            for (int x = 120; x < 176; x++) {
                if ((pixels[y * 176 + x] & 0xffffff) == 0x0000ff) {
                    blue++;
                }
            }
        }
        assertTrue(blue > 0);
    }

    @Test
    public void aboutAndHelpGoBack() throws Exception {
        openAndGoBack(2);
        openAndGoBack(3);
    }
}
