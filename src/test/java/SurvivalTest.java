/*
 * Unlocks survival and enters it from the third title row. At entry the game is not running and
 * holds its own PlayerStats rather than the shared instance. Once the start timer is done, strikes
 * repeat until seven enemies have spawned, and the story wave stays at -1. SOFT1 opens the pause
 * menu (state 18), during which 14 frames add no spawns. Row 0 resumes; row 1 leaves for the title
 * and makes the player's stats the shared instance again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Survival mode, open once bought: endless enemies and its pause menu. */
public class SurvivalTest {
    @Test
    public void endlessEnemiesAndThePauseMenu() throws Exception {
        GameScreen game = Emulator.unlockSurvival();
        assertTrue(GameContext.getInstance().isUnlocked());
        TitleMenu menu = AppScreens.instance;
        Emulator.press("RIGHT");
        Emulator.press("RIGHT");
        assertEquals(2, ((Byte) Emulator.field(menu, "menuIndex")).intValue());
        Emulator.press("SELECT");
        assertSame(game, Emulator.current());
        assertFalse(game.isRunning());
        assertNotSame("a fresh set of numbers", PlayerStats.getInstance(), game.player.stats);
        // Play counts as started only once state is 2 and the StepTimer reports done.
        Emulator.waitFor(() -> game.state == 2 && ((StepTimer) Emulator.field(game, "stepTimer")).done, 10000);

        Emulator.waitFor(() -> {
            Emulator.strike(game);
            return game.world.spawnCount >= 7;
        }, 40000);
        assertTrue("they keep coming", game.world.getEnemies().size() > 0);
        assertEquals("no story in survival", -1, game.world.loadedWave);

        Emulator.press("SOFT1");
        assertEquals("the pause menu", 18, game.state);
        int count = game.world.spawnCount;
        Emulator.frames(14);
        assertEquals("nothing comes while paused", count, game.world.spawnCount);
        Emulator.press("SELECT");
        assertEquals("row 0 resumes", 2, game.state);
        Emulator.press("SOFT1");
        Emulator.press("DOWN");
        Emulator.press("SELECT");
        assertSame("row 1 leaves for the title", menu, Emulator.current());
        assertSame(PlayerStats.getInstance(), game.player.stats);
    }
}
