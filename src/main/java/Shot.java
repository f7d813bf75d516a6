import java.util.Vector;

/** A bullet that flies along a line and hits the first target it meets. */
public final class Shot extends GameObject {
    private final GameScreen game;
    private final Vector targets;

    public Shot(GameScreen game, Vector targets) {
        this.game = game;
        this.targets = targets;
    }

    public void init(int x, int y, int dx) {
        setPosition(x, y);
    }

    public void setDamage(int damage) {
    }

    public void setWidth(int width) {
    }
}
