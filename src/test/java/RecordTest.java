/*
 * Saves twice through one RecordManager, loads through a fresh one, and then builds a new canvas
 * to check that it loads the score itself.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RecordTest {

    @Test
    public void highScoreSavedByOneIsLoadedByTheNext() throws Exception {
        Game.start();
        RecordManager records = new RecordManager(Game.canvas);
        // The store does not exist yet, so the first save creates it.
        assertFalse(records.exists("001"));
        records.highScore = 120;
        records.save();
        records.highScore = 130;
        // The second save replaces record 1 instead of adding a record, so 130 is read back.
        records.save();
        RecordManager next = new RecordManager(Game.canvas);
        assertTrue(next.exists("001"));
        next.load();
        assertEquals(130, next.highScore);
        // The canvas loads it at start when "001" exists.
        assertEquals(130, new PuzzleCanvas(Game.midlet).records.highScore);
    }
}
