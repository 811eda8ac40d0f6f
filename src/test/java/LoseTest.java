/*
 * Lets the clock run out and checks the lose screen (state 5). It saves the score as the high
 * score and then returns to the menu (state 2).
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LoseTest {

    @Test
    public void clockRunsOutToTheLoseScreenAndSavesTheScore() throws Exception {
        Game.toGame();
        // The 1.2 s wait first proves that the clock counts down from 60.
        Thread.sleep(1200);
        assertTrue(Game.canvas.timeLeft < 60);
        Game.canvas.score = 30;
        Game.canvas.timeLeft = 1;
        assertTrue(Game.waitFor("screenState", 5, 2));
        RecordManager saved = new RecordManager(Game.canvas);
        saved.load();
        assertEquals(30, saved.highScore);
        assertTrue(Game.waitFor("screenState", 2, 3));
    }
}
