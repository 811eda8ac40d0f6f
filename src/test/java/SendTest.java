/*
 * Checks where a sent piece stops: it moves in from the chosen edge to the cell before the first
 * occupied one. A send with no room leaves the board unchanged.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SendTest {

    /**
     * Flattens the ten-by-ten board into one string, with a row of digits and a '/' after each, so
     * two boards can be compared in one assert.
     */
    private static String rows() throws Exception {
        StringBuffer text = new StringBuffer();
        byte[][] board = Game.board();
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 10; c++) {
                text.append(board[r][c]);
            }
            text.append('/');
        }
        return text.toString();
    }

    @Test
    public void pieceLandsBeforeTheFirstOccupiedCellAndNothingMovesOtherwise() throws Exception {
        Game.toGame();
        // From row 5's left edge the piece stops at column 3.
        Game.send(5, 0);
        assertEquals(1, Game.board()[5][3]);
        // From the top of column 3 the piece stops at row 4, just above the piece placed at (5,
        // 3).
        Game.send(0, 3);
        assertEquals(2, Game.board()[4][3]);
        Game.send(4, 0);
        // The two row-4 sends fill column 2 and then column 1.
        Game.send(4, 0);
        assertEquals(1, Game.board()[4][1]);
        String before = rows();
        // The cell next to the border is taken, an inner cell, a corner, an empty line.
        Game.send(4, 0);
        Game.send(3, 3);
        Game.send(0, 0);
        Game.send(1, 0);
        Game.send(0, 6);
        assertEquals(before, rows());
        // From the bottom edge at column 5 the piece stops at row 8.
        Game.send(9, 5);
        assertEquals(1, Game.board()[8][5]);
    }
}
