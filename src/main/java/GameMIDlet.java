import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    GameCanvas canvas;

    /**
     * The canvas and its loop are made on the first start only; a later start shows it again.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            // pauseApp and destroyApp are empty, so this thread keeps running across pauses.
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
