import javax.microedition.lcdui.Graphics;

/** The pause at the start of each wave, with its countdown drawn over play. */
public final class StepTimer {
    boolean done = true;
    int index;

    void reset() {
        done = true;
    }

    void update() {
    }

    void paint(Graphics g) {
    }
}
