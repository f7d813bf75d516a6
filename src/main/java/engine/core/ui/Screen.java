package engine.core.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Base of every screen, and holder of the state all screens share: the screen size, the input of
 * the current frame and the screen shake. The canvas runs one frame at a time: beginFrame, the
 * current screen's getKind, its paint, then frameCounter goes up by one.
 *
 * Keys are bits: 1 UP, 2 DOWN, 4 LEFT, 8 RIGHT, 16 FIRE, 32 << n for digit n, 32768 '*', 65536
 * '#', 131072 the left soft key and 262144 the right one.
 */
public abstract class Screen {
    /** Screen width. */
    public static int screenWidth;
    /** Screen height. */
    public static int screenHeight;
    /** Frames painted so far; a screen may set it back to 0. */
    public static int frameCounter;
    /** Id of the screen shown before the current one. */
    public static int mode;
    public static Font smallFont;
    /** The MIDlet, which quit ends; null once it has ended. */
    public static MIDlet midlet;

    private static boolean enabled = true;
    private static int keysDown;
    private static int keysHeld;
    private static int keysPressed;
    private static int tapX = -1;
    private static int tapY = -1;
    private static int frameTapX = -1;
    private static int frameTapY = -1;
    private static int pointerX = -1;
    private static int pointerY = -1;

    private static int pulseTime;
    private static int pulseLeft;
    private static int pulseSize;
    private static int pulseOutput;

    /** Id returned by getKind to stay on this screen. */
    public int screenType;

    public Screen(int screenType) {
        this.screenType = screenType;
    }

    /** Called when the screen is left. */
    public abstract void leave();

    /** Called when the screen is entered. */
    public abstract void enter();

    /** Runs one frame; returns screenType to stay or the id of the next screen. */
    public abstract int getKind();

    public abstract void paint(Graphics g);

    /** Takes the input gathered since the last frame as this frame's input. */
    public static synchronized void beginFrame() {
        keysPressed = keysDown;
        keysDown = 0;
        frameTapX = tapX;
        frameTapY = tapY;
        tapX = tapY = -1;
    }

    public static synchronized void keyPressed(int bit) {
        if (enabled) {
            keysDown |= bit;
            keysHeld |= bit;
        }
    }

    public static synchronized void keyReleased(int bit) {
        keysHeld &= ~bit;
    }

    public static synchronized void pointerPressed(int x, int y) {
        if (enabled) {
            tapX = pointerX = x;
            tapY = pointerY = y;
        }
    }

    public static synchronized void pointerDragged(int x, int y) {
        if (pointerX != -1) {
            pointerX = x;
            pointerY = y;
        }
    }

    public static synchronized void pointerReleased() {
        pointerX = pointerY = -1;
    }

    /** One of the keys in mask went down since the last frame. */
    public static boolean isKeyPressed(int mask) {
        return (keysPressed & mask) != 0;
    }

    /** One of the keys in mask is held now. */
    public static boolean isKeyDown(int mask) {
        return (keysHeld & mask) != 0;
    }

    /** The screen was tapped since the last frame. */
    public static boolean isTapped() {
        return frameTapX != -1;
    }

    public static int getCursorXOrNone() {
        return frameTapX;
    }

    public static int getCursorYOrNone() {
        return frameTapY;
    }

    public static boolean isPointerActive() {
        return pointerX != -1;
    }

    /** Where the pointer is while it is down, else -1. */
    public static int getPointerX() {
        return pointerX;
    }

    public static int getPointerY() {
        return pointerY;
    }

    /** false drops all pending input and ignores new input until it is true again. */
    public static synchronized void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            keysDown = keysHeld = keysPressed = 0;
            tapX = tapY = frameTapX = frameTapY = pointerX = pointerY = -1;
        }
    }

    /** Shakes the screen for time frames, size pixels at the start and less each frame. */
    public static void startPulse(int time, int size) {
        pulseTime = pulseLeft = time;
        pulseSize = size;
    }

    public static void updatePulse() {
        if (pulseLeft > 0) {
            pulseLeft--;
            int size = pulseSize * pulseLeft / pulseTime;
            pulseOutput = (pulseLeft & 1) == 0 ? size : -size;
        } else {
            pulseOutput = 0;
        }
    }

    public static int getPulseOutput() {
        return pulseOutput;
    }

    /** Quits the MIDlet. */
    public static void quit() {
        midlet.notifyDestroyed();
        midlet = null;
    }
}
