/*
 * Dies in stage 0, then SOFT1 on the game-over panel opens the revive purchase (state 8, option
 * 4). Its text fits one page, so neither DOWN nor a tap on the down arrow moves the page from 0.
 * With the gateway unpaid, sending leaves the state and HP unchanged and remainingCount at 1.
 * SOFT2 goes back to the game-over panel in state 7.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The purchase screen shows its text on one page, sends unpaid, and goes back. */
public class SmsScreenTest {
    /**
     * Current page of the shared purchase screen held in ScreenHolder.
     */
    private static int page() throws Exception {
        return (Integer) Emulator.field(ScreenHolder.smsScreen, "currentPage");
    }

    @Test
    public void showsOnePageSendsUnpaidAndGoesBack() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        Emulator.enterStage(game, 0);
        Emulator.die(game);
        Emulator.press("SOFT1");
        assertEquals("the revive purchase", 8, game.state);
        assertEquals(4, ((Integer) Emulator.field(ScreenHolder.smsScreen, "selectedIndex")).intValue());
        assertEquals("one page", 0, ((Integer) Emulator.field(ScreenHolder.smsScreen, "pageCount")).intValue());

        Emulator.press("DOWN");
        assertEquals("the page stays", 0, page());
        Emulator.tap(121, 315);
        assertEquals("the down arrow too", 0, page());

        int hp = game.player.stats.getHp();
        // Four send inputs in a row; with the gateway unpaid, none of them may restore HP or leave
        // state 8.
        Emulator.press("SELECT");
        Emulator.press("KEY_NUM5");
        Emulator.press("SOFT1");
        Emulator.tap(5, 300);
        assertEquals("unpaid, the screen stays", 8, game.state);
        assertEquals(hp, game.player.stats.getHp());
        assertEquals(1, ((Integer) Emulator.field(ScreenHolder.smsScreen, "remainingCount")).intValue());

        Emulator.press("SOFT2");
        assertEquals("back to the game-over panel", 7, game.state);
    }
}
