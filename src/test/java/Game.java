/*
 * Drives the MIDlet from the tests. start boots MicroEmulator headless and polls until the canvas
 * is on screen. toMenu, choose, toGame and send then press keys on that shared canvas in the order
 * a player would. get, num and board read the canvas's private fields by reflection. waitFor polls
 * one of those fields, because screens and moves change over time without any key press. start
 * sets the static midlet and canvas once, and every test uses them.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet headless in MicroEmulator, as the host starts it, and reads the
 * canvas's state. One MIDlet a JVM, so each test class runs in its own fork.
 */
public class Game {

    public static Midlet midlet;
    public static PuzzleCanvas canvas;

    /**
     * Returns null if no canvas appears within about ten seconds (100 polls of 100 ms).
     */
    public static PuzzleCanvas start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
        for (int i = 0; i < 100 && canvas == null; i++) {
            // The MIDlet is read again on each pass and may still be null right after
            // Headless.main returns.
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
            Displayable current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
            if (current instanceof PuzzleCanvas) {
                canvas = (PuzzleCanvas) current;
            } else {
                Thread.sleep(100);
            }
        }
        return canvas;
    }

    /** Starts the game and opens the main menu with the start screen's any key. */
    public static void toMenu() throws Exception {
        start();
        // screenState reaches 1 only after the splash; StartTest checks that this takes more than
        // a second.
        waitFor("screenState", 1, 5);
        canvas.keyPressed(49);
    }

    /** Moves to a main menu entry (0..4) once the title has slid in, and selects it. */
    public static void choose(int entry) throws Exception {
        // slideY reaches 39 once the title has slid in. MenuTest shows that a select pressed
        // earlier leaves the screen unchanged.
        waitFor("slideY", 39, 5);
        // Key -4 steps the index forward and wraps after the last entry, so the loop ends for any
        // entry from 0 to 4. From entry 0, entry 4 takes four presses.
        while (num("menuIndex") != entry) {
            canvas.keyPressed(-4);
        }
        canvas.keyPressed(-5);
    }

    /** Starts a game from the menu's first entry and waits for the game screen. */
    public static void toGame() throws Exception {
        toMenu();
        choose(0);
        waitFor("screenState", 4, 5);
    }

    /** Moves the cursor to (row, col) with the arrow keys, presses select and lets a move end. */
    public static void send(int row, int col) throws Exception {
        // Nine up-and-left pairs put the cursor at (0, 0) from anywhere on the ten-by-ten board,
        // so row and col are counted from that corner.
        for (int i = 0; i < 9; i++) {
            canvas.keyPressed(-1);
            canvas.keyPressed(-3);
        }
        for (int i = 0; i < row; i++) {
            canvas.keyPressed(-2);
        }
        for (int i = 0; i < col; i++) {
            canvas.keyPressed(-4);
        }
        canvas.keyPressed(-5);
        // While pieceSelected is true the piece is still moving. The loop waits up to two seconds
        // (40 × 50 ms), so the next send starts on a settled board.
        for (int i = 0; i < 40 && ((Boolean) get("pieceSelected")).booleanValue(); i++) {
            Thread.sleep(50);
        }
    }

    /** The six sends that empty the level-1 field. */
    public static void clearLevelOne() throws Exception {
        send(0, 4);
        send(0, 5);
        send(2, 0);
        send(0, 4);
        send(0, 5);
        send(0, 5);
    }

    public static byte[][] board() throws Exception {
        return (byte[][]) get("board");
    }

    /**
     * Reads any declared field of the shared canvas, private ones included. A misspelled name
     * throws NoSuchFieldException.
     */
    public static Object get(String name) throws Exception {
        Field field = PuzzleCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    public static int num(String name) throws Exception {
        // Goes through Number, so int and byte fields both work; a boolean field would throw
        // ClassCastException.
        return ((Number) get(name)).intValue();
    }

    /** Waits up to the given seconds for an int or byte field to hold the value. */
    public static boolean waitFor(String name, int value, int seconds) throws Exception {
        // Checks every 50 ms, so 5 seconds gives 100 checks. It returns false instead of failing
        // and leaves the assert to the caller.
        for (int i = 0; i < seconds * 20; i++) {
            if (num(name) == value) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
