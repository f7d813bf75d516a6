import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.core.ui.PakFile;

/**
 * Drawing and loading helpers of the screens. An instance is one record of a frame table: the
 * animation it shows and how it plays.
 */
public final class DrawUtil {
    /** Animation of the sheet this record shows. */
    public int id;
    /** A record of lower priority cannot replace this one before it has finished. */
    public int priority;
    /** How many times the animation plays; -1 for ever. */
    public int scrollTo = -1;
    /** The object moves by the animation's offset when it finishes. */
    public boolean scrollable;
    /** The object may walk while it shows this record. */
    public boolean canMove;

    /** Loads an image; relative names are taken from the root of the resources. */
    public static Image loadImage(String name, boolean relative) {
        try {
            return Image.createImage(relative ? "/" + name : name);
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }

    public static PakFile loadPak(String name, boolean keep) {
        return PakFile.load(null, name, keep, 1);
    }

    /** A box filled with fill inside a frame of the given thickness and colour. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int thickness, int frame) {
        g.setColor(frame);
        g.fillRect(x, y, w, h);
        g.setColor(fill);
        g.fillRect(x + thickness, y + thickness, w - 2 * thickness, h - 2 * thickness);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws value with the digits of a strip of ten (0 to 9): -1 puts its top left at x, y and
     * HCENTER centres it on x.
     */
    public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int anchor) {
        String text = String.valueOf(value);
        int w = digits.getWidth() / 10;
        int h = digits.getHeight();
        if (anchor != -1 && (anchor & Graphics.HCENTER) != 0) {
            x -= text.length() * w / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            g.drawRegion(digits, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** A triangle w wide and h high with its tip at the middle of x, y: up for dir 0, down for 1. */
    public static void drawArrow(Graphics g, int x, int y, int w, int h, int dir) {
        int base = dir == 0 ? y + h : y - h;
        g.fillTriangle(x + w / 2, y, x, base, x + w, base);
    }

    /**
     * Breaks text into lines of at most width pixels, at spaces where it can and at new lines.
     * Full-width (CJK) characters count wide and all others narrow.
     */
    public static String[] wrapText(String text, int width, int wide, int narrow) {
        Vector lines = new Vector();
        int start = 0;
        int lastSpace = -1;
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lastSpace = -1;
                used = 0;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            used += c >= 0x2E80 ? wide : narrow;
            if (used > width && i > start) {
                int end = lastSpace > start ? lastSpace : i;
                lines.addElement(text.substring(start, end));
                start = end == lastSpace ? end + 1 : end;
                lastSpace = -1;
                used = 0;
                i = start - 1;
            }
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }
}
