import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import billing.sms.SpriteSheet;

/**
 * A skill effect in the world: an animation that moves for a number of frames. Given a list of
 * targets and damage, it hurts each target it touches once.
 */
public final class Effect extends GameObject {
    private final Vector targets;
    private final Vector hit = new Vector();
    private SpriteSheet sheet;
    private int anim;
    private int loops;
    private int life;
    private int dx;
    private int dy;
    private int damage;
    /** Drawn this many pixels below its place; negative lifts it off the floor. */
    private int layer;
    private boolean gravity;

    /** An effect only to be seen. */
    public Effect(GameScreen game) {
        this(game, null);
    }

    /** An effect of the game screen game that hurts what it touches of targets. */
    public Effect(GameScreen game, Vector targets) {
        this.targets = targets;
    }

    /**
     * Animation anim of sheetName at x, y, looped while loops is 1, for life frames, moving dx, dy
     * a frame, hurting by damage. targetX, targetY and flags are -1, -1 and 0 in every use.
     */
    public void init(String sheetName, int anim, int x, int y, byte loops, int life, int dx, int dy,
            int targetX, int targetY, int damage, int flags) {
        sheet = SpriteSheet.load(null, sheetName, true, 1);
        sheet.select(anim);
        this.anim = anim;
        this.loops = loops == 1 ? -1 : 1;
        this.life = life;
        this.dx = dx;
        this.dy = dy;
        this.damage = damage;
        setPosition(x, y);
    }

    /** With gravity the effect falls faster each frame. */
    public void setGravity(boolean on) {
        gravity = on;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setSpeedY(int dy) {
        this.dy = dy;
    }

    public void tick() {
        move(dx, dy);
        if (gravity) {
            dy++;
        }
        sheet.update(anim, loops);
        life--;
        if (damage > 0 && targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                MenuBase target = (MenuBase) targets.elementAt(i);
                if (target.active && hit.indexOf(target) < 0 && Math.abs(target.getY() - getY()) < 16
                        && SpriteSheet.collides(sheet, anim, getX(), getY(), target.sheet, target.getSelectedId(), target.getX(), target.getY(), false)) {
                    hit.addElement(target);
                    target.takeDamage(damage, false, -1);
                }
            }
        }
    }

    public boolean isDone() {
        return life <= 0;
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        sheet.draw(g, anim, getX() + offsetX, getY() + offsetY + layer);
    }
}
