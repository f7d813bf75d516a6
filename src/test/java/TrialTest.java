/*
 * The helper enters the first stage row with god mode and presses 5 through any dialogue. It
 * expects state 3 between 30 and 34 seconds after entry, with the activation purchase (option 0)
 * selected. Backing out leaves an SMS stream in store 0 and entry still blocked. With the gateway
 * paid, the game returns through the title to the save menu and reaches the limit again. Buying
 * then resumes play in state 2, where it stays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.engine.core.SaveStore;
import sms.SmsGateway;

/** Past stage 0, play stops 30 s into a stage until the full game is bought. */
public class TrialTest {
    private static void playUntilTheLimit(GameScreen game) throws Exception {
        long start = System.currentTimeMillis();
        Emulator.enterStage(game, 0);
        GameContext.getInstance().godMode = true;
        Emulator.waitFor(() -> {
            // 5 is pressed only in state 1, so dialogue is stepped without sending keys during
            // play.
            if (game.state == 1) {
                Emulator.press("KEY_NUM5");
            }
            return game.state == 3;
        }, 40000);
        long took = System.currentTimeMillis() - start;
        // took counts from before enterStage, so it includes the entry time; the accepted window
        // is 30 to 34 s.
        assertTrue("after 30 seconds: " + took, took >= 30000 && took < 34000);
        assertEquals("the activation purchase", 0, ((Integer) Emulator.field(ScreenHolder.smsScreen, "selectedIndex")).intValue());
    }

    @Test
    public void theLimitStopsPlayUntilActivated() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        playUntilTheLimit(game);
        Emulator.press("SOFT2");
        assertSame("backing out leaves for the title", AppScreens.instance, Emulator.current());
        assertNotNull("the SMS counters were saved", SaveStore.open(0).readStream("SMS"));
        assertFalse(GameContext.getInstance().canEnter());

        Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
        // 1, then SELECT, continue from the title into the save menu, state 13.
        Emulator.press("KEY_NUM1");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> game.state == 13, 10000);
        SmsGateway.paid = true;
        playUntilTheLimit(game);
        Emulator.buy(game);
        assertEquals("play goes on", 2, game.state);
        assertTrue(GameContext.getInstance().canEnter());
        // Fourteen more frames still in state 2 show that the limit no longer triggers.
        Emulator.frames(14);
        assertEquals("and the limit is lifted", 2, game.state);
    }
}
