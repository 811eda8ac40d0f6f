/*
 * Runs the puzzle as a MIDlet. The first start builds the one PuzzleCanvas, and every start puts
 * that canvas on the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

    private PuzzleCanvas canvas = null;

    public void startApp() {
        // One canvas for the whole run; a resume shows the same one again.
        if (canvas == null) {
            canvas = new PuzzleCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Tells the host that the MIDlet has entered the destroyed state.
        notifyDestroyed();
    }
}
