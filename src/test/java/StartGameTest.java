/*
 * Starts a game from the menu and checks that loading dropped the menu art and kept the game art.
 * It then paints the game screen once, which must not throw.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartGameTest {

    @Test
    public void loadingSwapsTheArtAndOpensTheGame() throws Exception {
        Game.toMenu();
        Game.choose(0);
        assertTrue(Game.waitFor("screenState", 4, 5));
        assertNull(Game.get("menuBackground"));
        assertNotNull(Game.get("gameBackground"));
        Game.canvas.paint(Image.createImage(176, 220).getGraphics());
    }
}
