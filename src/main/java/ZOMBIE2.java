import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import billing.sms.InputState;
import engine.core.ui.Screen;

/**
 * The game's one canvas. Its thread runs the frames at about 14 a second: the current screen's
 * getKind, a switch when that names another screen, the screen's paint, and the frame counter,
 * until the MIDlet ends.
 */
public final class ZOMBIE2 extends InputState implements Runnable {
    /** Milliseconds of one frame. */
    private static final int FRAME_TIME = 1000 / 14;

    /** The loading pictures, one for each entry of GameContext's loadingPictures. */
    static Image[] images = new Image[7];

    Screen current;

    ZOMBIE2() {
        Screen.screenWidth = getWidth();
        Screen.screenHeight = getHeight();
        Screen.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        AppScreens.instance = new TitleMenu();
        Game.screen = new GameScreen();
        current = new IntroScene();
        current.enter();
    }

    /** The screen with id kind; null where the game has none. */
    private static Screen screenFor(int kind) {
        switch (kind) {
            case 2: return TitleMenu.getInstance();
            case 3: return HelpScreen.getInstance();
            case 8: return Game.screen;
            case 13: return SkillPanel.getInstance();
            case 15: return ShopMenu.getInstance();
            default: return null;
        }
    }

    public void run() {
        Graphics g = getGraphics();
        while (Screen.midlet != null) {
            long start = System.currentTimeMillis();
            Screen.beginFrame();
            int kind = current.getKind();
            Screen next = kind == current.screenType ? null : screenFor(kind);
            if (next != null) {
                current.leave();
                Screen.mode = current.screenType;
                next.enter();
                current = next;
            }
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            current.paint(g);
            flushGraphics();
            Screen.frameCounter++;
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The loading screen: loading picture picture and a bar that grows with progress. */
    void drawLoading(Graphics g, int picture, int progress) {
        if (images[picture] == null) {
            images[picture] = DrawUtil.loadImage(GameContext.getInstance().loadingPictures[picture], false);
        }
        g.drawImage(images[picture], Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xFFFFFF);
        g.drawRect(20, Screen.screenHeight - 30, Screen.screenWidth - 41, 8);
        g.fillRect(22, Screen.screenHeight - 28, Math.min(progress * 8, Screen.screenWidth - 44), 5);
        g.setFont(Screen.smallFont);
        g.drawString("Đang tải ...", Screen.screenWidth >> 1, Screen.screenHeight - 32, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
