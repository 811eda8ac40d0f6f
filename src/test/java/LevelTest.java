/*
 * Clears level 1 with the clock set to 50 and checks the next level: two stars, score 10, a
 * refilled clock and the level-2 pieces in place.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {

    @Test
    public void emptyFieldPassesTheLevel() throws Exception {
        Game.toGame();
        Game.canvas.timeLeft = 50;
        Game.clearLevelOne();
        assertTrue(Game.waitFor("level", 2, 2));
        assertEquals(2, Game.canvas.stars);
        assertEquals(10, Game.canvas.score);
        // The clock was at 50; the tick that finds the level passed may still take one off.
        assertTrue(Game.canvas.timeLeft >= 59);
        // The board is read only after flashTimer falls to 0, once the new level's layout is
        // expected.
        assertTrue(Game.waitFor("flashTimer", 0, 5));
        assertEquals(1, Game.board()[3][3]);
        assertEquals(2, Game.board()[3][6]);
    }
}
