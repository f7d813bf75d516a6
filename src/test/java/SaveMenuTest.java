/*
 * Continues a save into the save menu, whose cursor saveIndex wraps from 0 to 4 and moves with the
 * arrows and with 8 and 2. KEY_NUM5 on row 1 saves and shows a notice that 3 dismisses. The saved
 * experience of 77 must survive a heal and a reload of the save data. SOFT1 on row 0 opens the
 * stage list (state 14) and SOFT2 returns to 13. SELECT on row 4 goes to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The save menu's rows, the keys that walk them, saving, and the way back to the title. */
public class SaveMenuTest {
    private static int row(GameScreen game) throws Exception {
        return (Byte) Emulator.field(game, "saveIndex");
    }

    @Test
    public void rowsSaveAndLeave() throws Exception {
        GameScreen game = Emulator.continueSave(0, 1);
        assertEquals(0, row(game));
        Emulator.press("UP");
        assertEquals("up from the first row wraps to the last", 4, row(game));
        Emulator.press("KEY_NUM8");
        assertEquals(0, row(game));
        // DOWN moves to 1, 2 back to 0, and 8 to 1.
        Emulator.press("DOWN");
        Emulator.press("KEY_NUM2");
        Emulator.press("KEY_NUM8");
        assertEquals(1, row(game));

        game.player.stats.heal(77);
        Emulator.press("KEY_NUM5");
        assertTrue("Lưu trữ thành công !", (Boolean) Emulator.field(game, "saveNoticeVisible"));
        assertEquals(1, row(game));
        Emulator.press("KEY_NUM3");
        assertFalse((Boolean) Emulator.field(game, "saveNoticeVisible"));
        // heal(1000) changes the live experience, so only reading the save can bring back 77.
        PlayerStats.getInstance().heal(1000);
        GameContext.getInstance().loadSaveData();
        assertEquals("the save kept the experience", 77, PlayerStats.getInstance().getExp());

        Emulator.press("UP");
        Emulator.press("SOFT1");
        assertEquals("row 0 opens the stage list", 14, game.state);
        Emulator.press("SOFT2");
        assertEquals(13, game.state);
        Emulator.press("UP");
        Emulator.press("SELECT");
        assertSame(AppScreens.instance, Emulator.current());
    }
}
