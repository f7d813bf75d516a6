import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.core.ui.Screen;

/** The pause at the start of each wave: a countdown from 3, one number a second. */
public final class StepTimer {
    boolean done = true;
    /** Frames left of the countdown. */
    int index;

    void reset() {
        index = 42;
        done = false;
    }

    void update() {
        if (index > 0) {
            index--;
        }
        done = index <= 0;
    }

    void paint(Graphics g) {
        if (!done) {
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString(String.valueOf(index / 14 + 1), Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
        }
    }
}
