/*
 * Shows a screen with a sound toggle, drawn from an image pack kept in the shared
 * GameContext.images field, and reports whether to stay or leave. enter loads the pack when that
 * field is null and resets the menu position, paint draws frames 2 to 6 from it, and leave unloads
 * the pack. So enter must run before paint or getKind. getKind is polled for input on each call
 * and returns mode to leave or screenType to stay, flipping soundOn and starting or stopping audio
 * when the toggle is pressed or tapped.
 */
import billing.sms.Bounds;
import engine.core.ui.Screen;
import billing.sms.InputState;
import engine.core.ui.PakFile;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {
    private int topY = 40;
    private int menuY = 100;
    private int menuX = 30;

    /**
     * Single shared instance; getInstance creates it on the first call and returns the same one
     * afterwards.
     */
    private static HelpScreen instance;

    public static HelpScreen getInstance() {
        if (instance == null) {
            instance = new HelpScreen();
        }
        return instance;
    }

    public HelpScreen() {
        super(3);
    }

    @Override
    public final void leave() {
        // The pack is dropped here and loaded again lazily by enter while images is null.
        PakFile.unload("bangzhu.pak");
    }

    @Override
    public final void enter() {
        if (GameContext.getInstance().images == null) {
            GameContext.getInstance().images = PakFile.load(null, "bangzhu.pak", true, 1);
        }
        // The menu position is reset on every enter, so each visit starts at x 30 and y 100.
        this.menuY = 100;
        this.menuX = 30;
    }

    @Override
    public final void paint(Graphics g) {
        // This centres frame 2 against screenWidth, e.g. (240 - 100) >> 1 = 70.
        GameContext.getInstance().images.draw(g, 2,
                (screenWidth - GameContext.getInstance().images.getWidth(2)) >> 1, this.topY, 0);

        GameContext.getInstance().images.draw(g, 3,
                (screenWidth - GameContext.getInstance().images.getWidth(3)) >> 1, this.menuY, 0);

        GameContext.getInstance().images.draw(g, 4,
                this.menuX, this.menuY, 0);

        // Frame 5 is drawn while sound is off and frame 6 while it is on, at the right edge of
        // frame 3 minus 75, e.g. ((240 + 100) >> 1) - 75 = 95.
        if (!InputState.settings.soundOn) {
            GameContext.getInstance().images.draw(g, 5,
                    ((screenWidth + GameContext.getInstance().images.getWidth(3)) >> 1) - 75, this.menuY, 0);
        } else {
            GameContext.getInstance().images.draw(g, 6,
                    ((screenWidth + GameContext.getInstance().images.getWidth(3)) >> 1) - 75, this.menuY, 0);
        }

        // The bottom-right corner of the sprite meets (screenWidth, screenHeight).
        GameContext.getInstance().softKeys.draw(g, 1,
                screenWidth - GameContext.getInstance().softKeys.getWidth(1),
                screenHeight - GameContext.getInstance().softKeys.getHeight(1), 0);
    }

    @Override
    public final int getKind() {
        // Any of these three key codes flips soundOn; stop runs when it turns off and play(0, -1)
        // when it turns on, so the audio follows the flag.
        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
            InputState.settings.soundOn = !InputState.settings.soundOn;
            if (!InputState.settings.soundOn) {
                GameContext.getInstance().sound.stop();
            } else {
                GameContext.getInstance().sound.play(0, -1);
            }
        }

        // Key 262144 leaves the screen before any tap is checked.
        if (isKeyPressed(262144)) {
            return mode;
        }

        if (isTapped()) {
            // The hit box is frame 3's rectangle at the same centred x and menuY that paint uses,
            // so tapping the drawn bar toggles sound exactly as the keys do.
            if (Bounds.contains(
                    (screenWidth - GameContext.getInstance().images.getWidth(3)) >> 1,
                    this.menuY,
                    GameContext.getInstance().images.getWidth(3),
                    GameContext.getInstance().images.getHeight(3),
                    getCursorXOrNone(),
                    getCursorYOrNone())) {
                InputState.settings.soundOn = !InputState.settings.soundOn;
                if (!InputState.settings.soundOn) {
                    GameContext.getInstance().sound.stop();
                } else {
                    GameContext.getInstance().sound.play(0, -1);
                }
            }
            // This 45 by 25 box in the bottom-right corner covers the soft-key sprite drawn by
            // paint.
            if (Bounds.contains(screenWidth - 45, screenHeight - 25, 45, 25,
                    getCursorXOrNone(),
                    getCursorYOrNone())) {
                return mode;
            }
        }
        // No exit input this call, so the screen stays.
        return screenType;
    }

}
