/*
 * Plays the end of the game from a save at stage 6 with six stages open. It starts the stage,
 * skips ahead to wave 170, fights until the boss in slot 0 turns invisible and a new boss loads
 * with wave 171, then defeats that one. It then checks that survival mode was saved as open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sms.SmsGateway;

/**
 * The last stage's boss changes, falls, and the closing dialogue saves and returns to the
 * title with survival mode open. Stage 6's earlier waves are skipped by moving its next wave on.
 */
public class EndingTest {
    @Test
    public void theLastBossEndsTheGame() throws Exception {
        // Paid, so any purchase screen that settle meets goes through.
        SmsGateway.paid = true;
        GameScreen game = Emulator.continueSave(6, 6);
        GameContext.getInstance().godMode = true;
        assertFalse(GameContext.getInstance().isUnlocked());
        Emulator.press("SELECT");
        Emulator.press("UP");
        Emulator.press("SELECT");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> game.state == 2, 5000);
        assertEquals(130, game.world.loadedWave);
        // The next wave loaded is then 170 instead of the one after 130.
        Emulator.set(game, "waveIndex", new Integer(170));
        Emulator.clearWave(game);
        Emulator.walkOn(game, () -> game.world.loadedWave == 170);

        Object story = Emulator.field(game, "story");
        // Waits for story scene 19 before watching the boss in slot 0 turn invisible.
        Emulator.waitFor(() -> ((Byte) Emulator.field(story, "sceneIndex")) == 19, 10000);
        Unit changing = game.world.getSlot(0);
        Emulator.waitFor(() -> !changing.visible, 15000);
        assertFalse("the changed boss is no longer fought", game.world.getEnemies().contains(changing));
        Emulator.waitFor(() -> {
            Emulator.settle(game);
            return game.world.loadedWave == 171;
        }, 30000);
        assertTrue("the new boss", game.world.getSlot(0) != changing && game.world.getSlot(0) != null);

        Emulator.clearWave(game);
        Emulator.waitFor(() -> {
            Emulator.settle(game);
            return game.state == 12;
        }, 30000);
        Emulator.waitFor(() -> Emulator.current() == AppScreens.instance, 5000);
        // Clearing the flag in memory and then reloading settings shows that survival was written
        // to the record store and not only set.
        Emulator.set(GameContext.getInstance(), "survival", Boolean.FALSE);
        GameContext.getInstance().loadSettings();
        assertTrue("survival mode stays open", GameContext.getInstance().isUnlocked());
    }
}
