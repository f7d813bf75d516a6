import javax.microedition.lcdui.Graphics;

/** A flash of one colour over the whole screen, shown for three paints each time it is raised. */
final class OverlayManager {
    private static OverlayManager instance;

    boolean visible;
    private int color;
    private int width;
    private int height;
    private int shown;

    static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    /** Sets the flash up: its colour and the w by h screen it covers, and whether it shows now. */
    void show(boolean now, int color, int w, int h) {
        visible = now;
        this.color = color;
        width = w;
        height = h;
        shown = 0;
    }

    /** Fills the screen; the third paint hides the flash again. */
    void draw(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (++shown >= 3) {
            shown = 0;
            visible = false;
        }
    }
}
