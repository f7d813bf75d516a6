package billing.sms;

import javax.microedition.lcdui.Graphics;

import engine.core.ui.PakFile;

/**
 * An animated sheet: the frames and animations of a .pak file, with its own place in each
 * animation. Sheets loaded from the same file share the frames and the image.
 */
public final class SpriteSheet extends PakFile {
    /** Step reached in each animation. */
    private int[] step;
    /** Plays of each animation completed. */
    private int[] plays;
    private boolean[] finished;
    /** The animations an object has selected and not yet left. */
    private boolean[] playing;

    public static SpriteSheet load(Object owner, String name, boolean keep, int count) {
        SpriteSheet sheet = new SpriteSheet();
        sheet.share(read(name, keep));
        sheet.step = new int[sheet.anims.length];
        sheet.plays = new int[sheet.anims.length];
        sheet.finished = new boolean[sheet.anims.length];
        sheet.playing = new boolean[sheet.anims.length];
        return sheet;
    }

    /** Drops the file of this sheet, so the next load reads it again. */
    public static void release(SpriteSheet sheet) {
        unload(sheet.name);
    }

    /**
     * Whether the current frames of two animations overlap when drawn at the given points. With
     * edgesTouch false, frames that only touch do not count.
     */
    public static boolean collides(SpriteSheet a, int animA, int xA, int yA, SpriteSheet b, int animB, int xB, int yB, boolean edgesTouch) {
        short[] fa = a.current(animA);
        short[] fb = b.current(animB);
        int left = Math.max(xA + fa[4], xB + fb[4]);
        int right = Math.min(xA + fa[4] + fa[2], xB + fb[4] + fb[2]);
        int top = Math.max(yA + fa[5], yB + fb[5]);
        int bottom = Math.min(yA + fa[5] + fa[3], yB + fb[5] + fb[3]);
        return edgesTouch ? left <= right && top <= bottom : left < right && top < bottom;
    }

    private short[] current(int anim) {
        return frames[anims[anim][step[anim]]];
    }

    /**
     * Moves animation anim on by one frame. loops is how many times it plays before it stops on
     * its last frame; -1 plays it for ever.
     */
    public void update(int anim, int loops) {
        if (finished[anim]) {
            return;
        }
        if (step[anim] < anims[anim].length - 1) {
            step[anim]++;
        } else if (loops < 0 || ++plays[anim] < loops) {
            step[anim] = 0;
        } else {
            finished[anim] = true;
        }
    }

    /** Starts animation anim again from its first frame. */
    public void resetAnimation(int anim) {
        step[anim] = 0;
        plays[anim] = 0;
        finished[anim] = false;
    }

    /** Starts animation anim from its first frame as the one an object shows. */
    public void select(int anim) {
        resetAnimation(anim);
        playing[anim] = true;
    }

    /** The object no longer shows animation anim. */
    public void deselect(int anim) {
        playing[anim] = false;
    }

    /** Stops animation anim where it is. */
    public void stop(int anim) {
        finished[anim] = true;
    }

    public boolean isFinished(int anim) {
        return finished[anim];
    }

    /** Whether animation anim is selected and has not finished. */
    public boolean isFrameActive(int anim) {
        return playing[anim] && !finished[anim];
    }

    /** Draws the current frame of animation anim at x, y, placed by the frame's offset. */
    public void draw(Graphics g, int anim, int x, int y) {
        draw(g, anims[anim][step[anim]], x, y, -1);
    }

    public int getFrameWidth(int anim) {
        return current(anim)[2];
    }

    public int getFrameHeight(int anim) {
        return current(anim)[3];
    }

    /** The x offset of the given step of animation anim; -1 is its last step. */
    public int getFrameOffsetX(int anim, int at) {
        return frames[anims[anim][at < 0 ? anims[anim].length - 1 : at]][4];
    }

    public int getFrameOffsetY(int anim, int at) {
        return frames[anims[anim][at < 0 ? anims[anim].length - 1 : at]][5];
    }
}
