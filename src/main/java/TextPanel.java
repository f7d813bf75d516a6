/*
 * Holds a text block's position, font, lines, line metrics, width limit and scroll offsets.
 */
import javax.microedition.lcdui.Font;

public final class TextPanel {
    int posX;
    int posY;
    Font font;
    boolean visible;
    boolean selected;
    String[] lines;
    int lineCount;
    int lineHeight;
    int maxWidth;
    int scrollX = 0;
    int scrollY = 0;
}
