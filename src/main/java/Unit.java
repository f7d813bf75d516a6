import javax.microedition.lcdui.Graphics;

/** An enemy of the world; a boss also fills a slot of the world. */
public final class Unit extends MenuBase {
    /** What the unit is doing: 0 waits, 1 and 2 strike, 5 roars. */
    public int state;
    public boolean visible = true;

    public void activate() {
    }

    public void refresh() {
    }

    public void tick() {
    }

    public void takeDamage(int damage, boolean crit, int effect) {
    }
}
