/*
 * Sends pieces into the known level-1 layout and checks which groups of three clear.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MatchTest {

    @Test
    public void threeOfATypeAreClearedAndBorderPiecesNever() throws Exception {
        Game.toGame();
        // From row 4's left edge the piece lands at column 3 beside two alike, and columns 3 to 5
        // empty while the border piece at column 0 stays.
        Game.send(4, 0);
        byte[][] board = Game.board();
        assertEquals(0, board[4][3]);
        assertEquals(0, board[4][4]);
        assertEquals(0, board[4][5]);
        assertEquals(1, board[4][0]);
        // Two inner pieces and the border piece above them are no match.
        Game.send(0, 4);
        assertEquals(2, board[0][4]);
        assertEquals(2, board[1][4]);
        assertEquals(2, board[2][4]);
    }
}
