import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import engine.core.ui.Screen;

/** The game's MIDlet: it shows the one canvas and starts its frames. */
public final class GameMIDlet extends MIDlet {
    private ZOMBIE2 canvas;

    protected void startApp() {
        if (canvas == null) {
            Screen.midlet = this;
            canvas = new ZOMBIE2();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Screen.midlet = null;
    }
}
