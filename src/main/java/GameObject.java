import javax.microedition.lcdui.Graphics;

/** Something placed in the world: its position, facing and the state its updates share. */
public abstract class GameObject {
    private int x;
    private int y;

    /** 1 faces left, 2 faces right. */
    public int direction = 2;
    /** First record of the frame block in use. */
    public int baseIndex;
    public byte dirtyFlag;
    /** Whether the object reads input; without it, it runs remainingFrames more updates. */
    public boolean inputEnabled = true;
    public int remainingFrames;
    /** 0 stands, 2 is placed and waits for the wave to start. */
    public int moveState;
    /** Frames a stun lasts, set before stun(). */
    public int stunTime;
    /** Frames left of the current stun. */
    protected int stunLeft;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /** The x the object is drawn from. */
    public int getDrawX() {
        return x;
    }

    /** The y the object is drawn from. */
    public int getDrawY() {
        return y;
    }

    public void setEnabled(boolean on) {
        inputEnabled = on;
        remainingFrames = 0;
    }

    /** Makes the object start over: no stun, standing, and its own state reset. */
    public void restart() {
        stunLeft = 0;
        moveState = 0;
        reset(true);
    }

    /** Puts back the state of the object's own kind; nothing for most objects. */
    public void reset(boolean flag) {
    }

    /** One frame of the object's life in the world. */
    public void tick() {
    }

    /** Whether the object has ended and leaves the world. */
    public boolean isDone() {
        return false;
    }

    /** Draws the object moved by offsetX, offsetY from its place in the world. */
    public void draw(Graphics g, int offsetX, int offsetY) {
    }

    public void stun() {
        stunLeft = stunTime;
    }

    /** Whether hit number hit of an attack showing record frame may still land on this object. */
    public boolean canBeHit(int hit, int frame) {
        return true;
    }
}
