/*
 * Opens the in-game menu from play with SOFT1 (state 6) and checks its six-row cursor, menuIndex.
 * The cursor wraps at both ends and moves with the arrow keys as well as 8 and 2. KEY_NUM5 on row
 * 3 opens the help screen. SOFT2 steps back to the menu, then to play (state 2). SELECT on row 5
 * reaches the title with TitleMenu.state 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The in-game menu: its six rows, help and back, and the way to the title. */
public class MenuTest {
    /**
     * Cursor row, read from the byte field menuIndex.
     */
    private static int row(GameScreen game) throws Exception {
        return (Byte) Emulator.field(game, "menuIndex");
    }

    @Test
    public void rowsWrapHelpReturnsAndTheLastRowLeaves() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        Emulator.enterStage(game, 0);
        Emulator.untilPlay(game);
        Emulator.press("SOFT1");
        assertEquals(6, game.state);
        assertEquals(0, row(game));
        Emulator.press("UP");
        assertEquals("up from the first row wraps", 5, row(game));
        Emulator.press("DOWN");
        assertEquals(0, row(game));
        // From row 0, two presses of 8 and a DOWN reach row 3, 2 goes back to 2, and DOWN ends on
        // 3.
        Emulator.press("KEY_NUM8");
        Emulator.press("KEY_NUM8");
        Emulator.press("DOWN");
        Emulator.press("KEY_NUM2");
        Emulator.press("DOWN");
        assertEquals(3, row(game));

        Emulator.press("KEY_NUM5");
        assertSame(HelpScreen.getInstance(), Emulator.current());
        Emulator.press("SOFT2");
        assertSame(game, Emulator.current());
        assertEquals("help returns to the menu", 6, game.state);
        Emulator.press("SOFT2");
        assertEquals("and the menu to play", 2, game.state);

        Emulator.press("SOFT1");
        // UP from row 0 wraps to row 5, the last row.
        Emulator.press("UP");
        Emulator.press("SELECT");
        assertSame(AppScreens.instance, Emulator.current());
        assertEquals(0, TitleMenu.state);
    }
}
