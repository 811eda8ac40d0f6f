import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenStartScreenThenMenu() throws Exception {
        assertNotNull(Game.start());
        assertFalse(Game.waitFor("screenState", 1, 1));
        assertTrue(Game.waitFor("screenState", 1, 5));
        assertNotNull(Game.get("backImage"));
        Game.canvas.keyPressed(49);
        assertEquals(2, Game.num("screenState"));
        assertEquals(0, Game.num("menuState"));
    }
}
