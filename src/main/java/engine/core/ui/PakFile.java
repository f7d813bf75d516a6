package engine.core.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sheet of frames cut from one image, read from a .pak file. The file is text: the image's
 * resource name, the number of frames, then for each frame x y width height and the x and y
 * offset of its top-left corner from the point it is drawn at, then the number of animations and
 * for each its length and frame numbers. Sheets read once are kept by name until unload drops
 * them.
 */
public class PakFile {
    private static final Hashtable sheets = new Hashtable();

    /** The file the sheet was read from. */
    protected String name;
    protected Image image;
    /** x, y, width, height, x offset, y offset of each frame. */
    protected short[][] frames;
    /** The frame numbers of each animation. */
    protected short[][] anims;

    /**
     * The sheet of file name, kept for later loads when keep is set. owner and count are null and
     * 1 in every use.
     */
    public static PakFile load(Object owner, String name, boolean keep, int count) {
        return read(name, keep);
    }

    /** Drops the sheet kept under name, so it is read again next time. */
    public static void unload(String name) {
        sheets.remove(name);
    }

    protected static PakFile read(String name, boolean keep) {
        PakFile sheet = (PakFile) sheets.get(name);
        if (sheet != null) {
            return sheet;
        }
        sheet = new PakFile();
        sheet.name = name;
        try {
            InputStream in = PakFile.class.getResourceAsStream("/" + name);
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            String[] words = split(text.toString());
            sheet.image = Image.createImage(words[0]);
            int n = 1;
            sheet.frames = new short[Integer.parseInt(words[n++])][6];
            for (int f = 0; f < sheet.frames.length; f++) {
                for (int i = 0; i < 6; i++) {
                    sheet.frames[f][i] = Short.parseShort(words[n++]);
                }
            }
            sheet.anims = new short[Integer.parseInt(words[n++])][];
            for (int a = 0; a < sheet.anims.length; a++) {
                sheet.anims[a] = new short[Integer.parseInt(words[n++])];
                for (int i = 0; i < sheet.anims[a].length; i++) {
                    sheet.anims[a][i] = Short.parseShort(words[n++]);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
        if (keep) {
            sheets.put(name, sheet);
        }
        return sheet;
    }

    /** Takes the file, image, frames and animations of sheet. */
    protected void share(PakFile sheet) {
        name = sheet.name;
        image = sheet.image;
        frames = sheet.frames;
        anims = sheet.anims;
    }

    private static String[] split(String text) {
        Vector words = new Vector();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean space = i == text.length() || text.charAt(i) <= ' ';
            if (space && start != -1) {
                words.addElement(text.substring(start, i));
                start = -1;
            } else if (!space && start == -1) {
                start = i;
            }
        }
        String[] out = new String[words.size()];
        words.copyInto(out);
        return out;
    }

    /** Draws frame f at x, y; anchor -1 places it by the frame's own offset. */
    public void draw(Graphics g, int f, int x, int y, int anchor) {
        short[] r = frames[f];
        if (anchor == -1) {
            g.drawRegion(image, r[0], r[1], r[2], r[3], Sprite.TRANS_NONE, x + r[4], y + r[5], 0);
        } else {
            g.drawRegion(image, r[0], r[1], r[2], r[3], Sprite.TRANS_NONE, x, y, anchor);
        }
    }

    /** Draws frame f and the frames after it in turn, one every two frames of the game. */
    public void drawAnimated(Graphics g, int f, int x, int y, int anchor) {
        draw(g, f + Screen.frameCounter / 2 % (frames.length - f), x, y, anchor);
    }

    public int getWidth(int f) {
        return frames[f][2];
    }

    public int getHeight(int f) {
        return frames[f][3];
    }
}
