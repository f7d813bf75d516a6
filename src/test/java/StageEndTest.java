import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import sms.SmsGateway;

/**
 * Clearing a stage's last wave shows the stage-complete page, opens the next stage and
 * leads to the save menu; a boss wave ends when its boss is down. The waves before the last are
 * skipped by moving the game's next wave on.
 */
public class StageEndTest {
    private static void startStage(GameScreen game, int row, int lastWave) throws Exception {
        Emulator.enterStage(game, row);
        Emulator.set(game, "waveIndex", new Integer(lastWave));
        Emulator.clearWave(game);
        Emulator.walkOn(game, () -> game.world.loadedWave == lastWave);
    }

    @Test
    public void lastWavesOpenTheNextStages() throws Exception {
        SmsGateway.paid = true;
        GameScreen game = Emulator.continueSave(1, 1);
        GameContext.getInstance().godMode = true;

        startStage(game, 0, 22);
        Emulator.clearWave(game);
        Emulator.walkOn(game, () -> game.state == 16);
        assertEquals("the next stage opens", 2, GameContext.getInstance().chapter);
        Emulator.press("KEY_NUM1");
        assertEquals(13, game.state);

        startStage(game, 1, 43);
        assertEquals("a boss fills the slot", 1, game.world.slotCount);
        assertNotNull(game.world.getSlot(0));
        Emulator.clearWave(game);
        assertEquals(3, GameContext.getInstance().chapter);
        assertEquals("the guns came with the boss", 3, game.player.stats.getWeaponCount());
    }
}
