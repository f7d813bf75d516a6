/*
 * Plays the game-over flow twice from one save: first giving up to the title, then opening the
 * revive purchase by a touch, backing out, and buying it once SmsGateway.paid is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import sms.SmsGateway;

/** At 0 hit points the game-over panel offers a paid revive, or the way to the title. */
public class DeathTest {
    @Test
    public void giveUpOrRevive() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        Emulator.enterStage(game, 0);
        Emulator.die(game);
        // SOFT2 on the panel, state 7, leads to the game-over picture, state 11.
        Emulator.press("SOFT2");
        assertEquals("the game-over picture", 11, game.state);
        Emulator.press("KEY_NUM1");
        assertSame(AppScreens.instance, Emulator.current());
        assertEquals("the next picture waits its full time again", 0, ((Integer) Emulator.field(game, "autoReturnTimer")).intValue());

        Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
        // Key 1 then SELECT on the title continues the save into the same GameScreen object, so
        // game is still the one to watch.
        Emulator.press("KEY_NUM1");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> game.state == 13, 10000);
        Emulator.enterStage(game, 0);
        Emulator.die(game);
        // A tap at 60, 180 on the 240 x 320 screen hits the panel's left button.
        Emulator.tap(60, 180);
        assertEquals("the left button opens the revive purchase", 8, game.state);
        Emulator.press("DOWN");
        Emulator.press("SELECT");
        assertEquals("unpaid, nothing happens", 8, game.state);
        Emulator.press("SOFT2");
        assertEquals("back to the panel", 7, game.state);

        // From here the purchase goes through: SOFT1 reopens it, and buy pages to the end and
        // sends until the state moves on.
        SmsGateway.paid = true;
        Emulator.press("SOFT1");
        Emulator.buy(game);
        assertEquals("the revive page", 10, game.state);
        assertEquals("full hit points, once", game.player.stats.getMaxHp(), game.player.stats.getHp());
        Emulator.press("KEY_NUM1");
        assertEquals(2, game.state);
    }
}
