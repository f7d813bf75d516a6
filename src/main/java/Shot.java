import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A bullet: it flies straight along the floor and hurts the first target it meets. */
public final class Shot extends GameObject {
    private final GameScreen game;
    private final Vector targets;
    private int dx;
    private int damage;
    private int width;
    private boolean spent;

    public Shot(GameScreen game, Vector targets) {
        this.game = game;
        this.targets = targets;
    }

    /** Starts at x, y, flying dx a frame. */
    public void init(int x, int y, int dx) {
        setPosition(x, y);
        this.dx = dx;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    /** How near in x a target must be to be hit. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void tick() {
        move(dx, 0);
        for (int i = 0; i < targets.size() && !spent; i++) {
            MenuBase target = (MenuBase) targets.elementAt(i);
            if (target.active && Math.abs(target.getY() - getY()) < 16 && Math.abs(target.getX() - getX()) < width + Math.abs(dx)) {
                target.takeDamage(damage, false, -1);
                spent = true;
            }
        }
        if (getX() < 0 || getX() > game.world.map.width) {
            spent = true;
        }
    }

    public boolean isDone() {
        return spent;
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        g.setColor(0xFFFF00);
        g.fillRect(getX() + offsetX - 6, getY() + offsetY - 40, 12, 2);
    }
}
