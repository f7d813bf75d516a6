import javax.microedition.lcdui.Graphics;

import billing.sms.SpriteSheet;

/** Something a fallen enemy leaves on the floor; the player collects it by walking over it. */
public final class Pickup extends MenuBase {
    public boolean collected;
    /** What it gives, 0 to 6, as MainPlayer's pickUpItems reads it. */
    public int type;
    /** Frames before it fades away uncollected. */
    private int life = 140;

    Pickup(int type, int x, int y) {
        this.type = type;
        sheet = SpriteSheet.load(null, "pickup.pak", true, 1);
        items = GameContext.getInstance().getFrames(3);
        selectedIndex = defaultIndex = type;
        setPosition(x, y);
    }

    /** Pickups cannot be hurt. */
    public void takeDamage(int damage, boolean crit, int effect) {
    }

    public void tick() {
        life--;
        onActivate();
    }

    public boolean isDone() {
        return collected || life <= 0;
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        if (life > 28 || life % 4 < 2) {
            super.draw(g, offsetX, offsetY);
        }
    }
}
