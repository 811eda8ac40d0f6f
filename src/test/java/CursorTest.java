/*
 * Drives the game cursor with arrow and number keys and checks that it moves one cell of 14 px at
 * a time and stops at the board's edges.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CursorTest {

    private void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Game.canvas.keyPressed(key);
        }
    }

    @Test
    public void cursorMovesOneCellAndStaysOnTheBoard() throws Exception {
        Game.toGame();
        // Twelve presses are more than the nine steps across the board, so they pin the cursor to
        // the corner at (17, 19). Then 17 + 9 × 14 = 143 gives the far corner.
        press(-1, 12);
        press(-3, 12);
        assertEquals(17, Game.num("cursorX"));
        assertEquals(19, Game.num("cursorY"));
        press(-2, 12);
        press(-4, 12);
        assertEquals(143, Game.num("cursorX"));
        assertEquals(145, Game.num("cursorY"));
        // One press each of 50 and 54 takes both coordinates back one cell, to 143 − 14 = 129.
        press(50, 1);
        press(54, 1);
        assertEquals(129, Game.num("cursorX"));
        assertEquals(131, Game.num("cursorY"));
        press(52, 1);
        press(56, 1);
        assertEquals(143, Game.num("cursorX"));
        assertEquals(145, Game.num("cursorY"));
    }
}
