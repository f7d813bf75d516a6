import java.util.Vector;

/** A skill effect or particle in the world; with a target list, it hits what it meets. */
public final class Effect extends GameObject {
    private final GameScreen game;
    private final Vector targets;

    public Effect(GameScreen game) {
        this(game, null);
    }

    public Effect(GameScreen game, Vector targets) {
        this.game = game;
        this.targets = targets;
    }

    public void init(String sheet, int anim, int x, int y, byte loops, int life, int dx, int dy, int a, int b, int damage, int c) {
        setPosition(x, y);
    }

    public void setGravity(boolean on) {
    }

    public void setLayer(int layer) {
    }

    public void setSpeedY(int dy) {
    }
}
