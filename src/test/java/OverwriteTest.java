/*
 * Saves progress first, so the title menu opens with Continue at row 0; the intro is skipped with
 * 0 and the menu opened with 7. New game, one row to the right, asks for confirmation, and SOFT2
 * cancels while keeping the menu. A tap at (100, 270) reopens the prompt. A tap on the button
 * computed from the glyph size then starts the game at stage 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With a save, New game asks before it overwrites it; Hủy stays, OK starts the game. */
public class OverwriteTest {
    @Test
    public void newGameOverASaveAsksFirst() throws Exception {
        Emulator.start();
        GameContext.getInstance().saveProgress();
        Emulator.waitFor(() -> ((Byte) Emulator.field(Emulator.current(), "stage")) == 1, 10000);
        Emulator.press("KEY_NUM0");
        Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
        Emulator.press("KEY_NUM7");
        TitleMenu menu = (TitleMenu) Emulator.current();

        assertEquals("Continue is offered", 0, ((Byte) Emulator.field(menu, "menuIndex")).intValue());
        Emulator.press("RIGHT");
        Emulator.press("SELECT");
        assertTrue((Boolean) Emulator.field(menu, "confirming"));
        Emulator.press("SOFT2");
        assertFalse((Boolean) Emulator.field(menu, "confirming"));
        assertSame(menu, Emulator.current());

        Emulator.tap(100, 270);
        assertTrue((Boolean) Emulator.field(menu, "confirming"));
        int w = (Integer) Emulator.field(menu, "glyphWidth");
        int h = (Integer) Emulator.field(menu, "glyphHeight");
        // The button is nine glyphs plus 10 wide, centred on the 240-wide screen, with its top at
        // 262 - h; +2 puts the tap just inside. For example, w 10 gives (240 - 100) >> 1 = 70, so
        // x is 72.
        Emulator.tap((240 - (w * 9 + 10) >> 1) + 2, 262 - h + 2);
        assertSame(Game.screen, Emulator.current());
        assertEquals(0, GameContext.getInstance().stage);
    }
}
