/*
 * Before activation, the in-game menu's first row only shows a trial notice. With the gateway set
 * to paid, settle is called until entry is allowed and play resumes; that row then opens the
 * ShopMenu singleton. Three products are bought in turn through buyProduct, checking gold and
 * flags, and a second buy of an owned row gives message 3. Clearing two fields and reloading the
 * settings must bring the purchases back. SOFT2, or a tap near the bottom-right corner, leaves the
 * shop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sms.SmsGateway;

/** The shop of the in-game menu, open once the full game is bought. */
public class ShopTest {
    /**
     * SELECT moves the shop to state 1, the buy takes it to state 3 with the given message, and 1
     * is pressed to close it.
     */
    private static void buyProduct(ShopMenu shop, int message) throws Exception {
        Emulator.press("SELECT");
        assertEquals(1, ((Byte) Emulator.field(shop, "state")).intValue());
        Emulator.buy(shop);
        assertEquals(3, ((Byte) Emulator.field(shop, "state")).intValue());
        assertEquals(message, ((Integer) Emulator.field(shop, "messageIndex")).intValue());
        Emulator.press("KEY_NUM1");
    }

    @Test
    public void productsAreSoldOnceActivated() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        Emulator.enterStage(game, 0);
        GameContext.getInstance().godMode = true;
        Emulator.untilPlay(game);
        Emulator.press("SOFT1");
        assertEquals("the in-game menu", 6, game.state);
        Emulator.press("SELECT");
        assertTrue("without activation, the trial notice", (Boolean) Emulator.field(game, "trialNoticeVisible"));
        Emulator.press("KEY_NUM1");
        assertFalse((Boolean) Emulator.field(game, "trialNoticeVisible"));
        Emulator.press("SOFT2");

        SmsGateway.paid = true;
        // Each poll calls settle and succeeds only once entry is allowed and state is back to 2,
        // within 40 s.
        Emulator.waitFor(() -> {
            Emulator.settle(game);
            return GameContext.getInstance().canEnter() && game.state == 2;
        }, 40000);
        Emulator.press("SOFT1");
        Emulator.press("SELECT");
        ShopMenu shop = ShopMenu.getInstance();
        assertSame(shop, Emulator.current());

        int gold = game.player.stats.getGold();
        buyProduct(shop, 0);
        assertEquals("the soul of rage", gold + 50000, game.player.stats.getGold());
        Emulator.press("DOWN");
        buyProduct(shop, 1);
        // The second product adds 9000 on top of the first's 50000, so gold is the start plus
        // 59000.
        assertEquals("9000 more, with gold already held", gold + 59000, game.player.stats.getGold());
        assertTrue(GameContext.getInstance().hasInfiniteAmmo());
        Emulator.press("KEY_NUM8");
        buyProduct(shop, 2);
        assertTrue(GameContext.getInstance().isUnlocked());
        Emulator.press("UP");
        Emulator.press("SELECT");
        assertEquals("owned: its notice instead", 3, ((Integer) Emulator.field(shop, "messageIndex")).intValue());
        Emulator.press("KEY_NUM1");

        // With both flags cleared in memory, only loadSettings reading the stored values can make
        // them true again.
        Emulator.set(GameContext.getInstance(), "boughtAmmo", Boolean.FALSE);
        Emulator.set(GameContext.getInstance(), "survival", Boolean.FALSE);
        GameContext.getInstance().loadSettings();
        assertTrue("kept", GameContext.getInstance().hasInfiniteAmmo() && GameContext.getInstance().isUnlocked());

        Emulator.press("SOFT2");
        assertSame(game, Emulator.current());
        Emulator.press("SELECT");
        assertSame(shop, Emulator.current());
        // (230, 310) lies near the bottom-right corner of the 240 by 320 screen.
        Emulator.tap(230, 310);
        assertSame(game, Emulator.current());
    }
}
