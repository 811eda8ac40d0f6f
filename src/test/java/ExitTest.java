/*
 * Exits from the menu's last entry and checks that the emulator drops the MIDlet's context.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Game.toMenu();
        Game.choose(4);
        // Polls for up to five seconds (50 × 100 ms) until the context is gone.
        for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(Game.midlet) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(MIDletBridge.getMIDletContext(Game.midlet));
    }
}
