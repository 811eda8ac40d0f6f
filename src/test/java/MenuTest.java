/*
 * Checks that menu entries wrap both ways, that an early select does nothing, and that entry 0
 * leads to screenState 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

    @Test
    public void entriesWrapAroundAndSelectWaitsForTheTitle() throws Exception {
        Game.toMenu();
        // From entry 0, key -3 wraps back to entry 4, and key -4 then wraps forward to 0.
        Game.canvas.keyPressed(-3);
        assertEquals(4, Game.num("menuIndex"));
        Game.canvas.keyPressed(-4);
        assertEquals(0, Game.num("menuIndex"));
        Game.canvas.keyPressed(-5);
        assertEquals(2, Game.num("screenState"));
        Game.choose(0);
        assertEquals(7, Game.num("screenState"));
    }
}
