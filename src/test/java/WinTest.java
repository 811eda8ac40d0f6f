/*
 * Passing level 10 wins the game. The win screen (state 8) saves the high score and returns to the
 * menu, where a new game starts at level 1 with a running clock.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WinTest {

    @Test
    public void lastLevelWinsSavesTheScoreAndANewGamePlays() throws Exception {
        Game.toGame();
        // Nine levels passed; the level-1 moves clear the board here too.
        Game.canvas.level = 10;
        Game.canvas.score = 90;
        Game.clearLevelOne();
        assertTrue(Game.waitFor("screenState", 8, 2));
        // 90 plus the 10 a passed level adds makes 100.
        assertEquals(100, Game.canvas.records.highScore);
        assertTrue(Game.waitFor("screenState", 2, 3));
        Game.choose(0);
        assertTrue(Game.waitFor("screenState", 4, 5));
        assertEquals(1, Game.canvas.level);
        // The wait checks that the new game's clock is counting and was not left stopped by the
        // win.
        Thread.sleep(1200);
        assertTrue(Game.canvas.timeLeft < 60);
    }
}
