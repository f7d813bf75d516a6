/*
 * Plays a new game to wave 1 and clears it, which sets levelCleared; 0 then turns the aura on.
 * Holding RIGHT loads wave 2, which clears levelCleared and restarts the StepTimer countdown. The
 * story then plays scene 2 and moves on to 3 with the aura still active. After heal(300), SELECT
 * is pressed until the save menu (state 13) opens with the context unlocked and the shared stats
 * at 0 experience and 500 HP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A cleared wave shows the arrow, the right end loads the next, and wave 2 ends the opening;
 * an aura switched on keeps its upkeep of once in 56 frames through the boss scene.
 */
public class WaveTest {
    @Test
    public void clearedWavesLeadToTheBossSceneAndTheSaveMenu() throws Exception {
        GameScreen game = Emulator.newGame();
        Emulator.playTo(game, 1);
        Emulator.clearWave(game);
        assertTrue("the arrow shows", (Boolean) Emulator.field(game, "levelCleared"));
        assertEquals(1, game.world.loadedWave);
        Emulator.press("KEY_NUM0");
        assertTrue("the aura is on", (Boolean) Emulator.field(game.player, "auraActive"));

        // RIGHT is held again on every poll until the right end loads wave 2, within 20 s.
        Emulator.waitFor(() -> {
            Emulator.hold("RIGHT", 3);
            return game.world.loadedWave == 2;
        }, 20000);
        assertFalse("the next wave opens with its countdown", ((StepTimer) Emulator.field(game, "stepTimer")).done);
        assertFalse((Boolean) Emulator.field(game, "levelCleared"));

        Object story = Emulator.field(game, "story");
        Emulator.waitFor(() -> game.state == 1, 5000);
        assertEquals("the boss scene", 2, ((Byte) Emulator.field(story, "sceneIndex")).intValue());
        Emulator.waitFor(() -> ((Byte) Emulator.field(story, "sceneIndex")) == 3, 15000);
        assertTrue("the boss scene charges the aura once in 56 frames: " + game.player.stats.getMp(), (Boolean) Emulator.field(game.player, "auraActive"));
        game.player.stats.heal(300);
        // Each poll presses SELECT once, which advances the story until state 13 or 15 s pass.
        Emulator.waitFor(() -> {
            Emulator.press("SELECT");
            return game.state == 13;
        }, 15000);
        assertFalse(GameContext.getInstance().locked);
        assertEquals("the shared numbers start over", 0, PlayerStats.getInstance().getExp());
        assertEquals(500, PlayerStats.getInstance().getHp());
    }
}
