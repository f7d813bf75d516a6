/*
 * Unlocks survival, picks the third title row and strikes until 60 experience is earned. During
 * play it then sets HP to 1 each poll until state 20. The settle panel must show 70 percent.
 * Pressing 1 returns to the title with earned * 70 / 100 added to the experience held before, and
 * the save must give back the same value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Death in survival settles 70 percent of its experience into the saved game. */
public class SettlementTest {
    @Test
    public void seventyPercentIsKept() throws Exception {
        GameScreen game = Emulator.unlockSurvival();
        int before = PlayerStats.getInstance().getExp();
        Emulator.press("RIGHT");
        Emulator.press("RIGHT");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> {
            Emulator.strike(game);
            return game.player.stats.getExp() >= 60;
        }, 60000);
        Emulator.waitFor(() -> {
            if (game.state == 2) {
                game.player.stats.addHp(1 - game.player.stats.getHp());
            }
            Emulator.frames(1);
            return game.state == 20;
        }, 20000);
        int earned = game.player.stats.getExp();
        assertEquals(70, ((Byte) Emulator.field(game, "healPercent")).intValue());

        Emulator.press("KEY_NUM1");
        assertSame(AppScreens.instance, Emulator.current());
        // Integer division drops the fraction: 61 earned keeps 42, since 4270 / 100 = 42.
        int kept = before + earned * 70 / 100;
        assertEquals(kept, PlayerStats.getInstance().getExp());
        PlayerStats.getInstance().heal(999);
        GameContext.getInstance().loadSaveData();
        assertEquals("and saved", kept, PlayerStats.getInstance().getExp());
        assertTrue(earned > 0);
    }
}
