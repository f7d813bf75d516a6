package billing.sms;

import javax.microedition.lcdui.game.GameCanvas;

import engine.core.ui.Screen;

/**
 * Base of the game's one full-screen canvas: it turns key codes and pointer events into the
 * input that Screen hands to the screens, and keeps the sound setting.
 */
public abstract class InputState extends GameCanvas {
    /** The canvas. */
    public static InputState settings;

    public boolean soundOn = true;

    protected InputState() {
        super(false);
        setFullScreenMode(true);
        settings = this;
    }

    /** The key bit of a key code, 0 for a key the game does not use. */
    private int bitOf(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 32 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
            case KEY_STAR: return 32768;
            case KEY_POUND: return 65536;
            case -6: return 131072;
            case -7: return 262144;
        }
        switch (getGameAction(keyCode)) {
            case UP: return 1;
            case DOWN: return 2;
            case LEFT: return 4;
            case RIGHT: return 8;
            case FIRE: return 16;
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        Screen.keyPressed(bitOf(keyCode));
    }

    protected void keyReleased(int keyCode) {
        Screen.keyReleased(bitOf(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        Screen.pointerPressed(x, y);
    }

    protected void pointerDragged(int x, int y) {
        Screen.pointerDragged(x, y);
    }

    protected void pointerReleased(int x, int y) {
        Screen.pointerReleased();
    }
}
