import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stage list offers the open stages, shows the chosen stage's page and starts it. */
public class StageListTest {
    private static int row(GameScreen game) throws Exception {
        return (Byte) Emulator.field(game, "levelIndex");
    }

    @Test
    public void openRowsChooseAndStart() throws Exception {
        GameScreen game = Emulator.continueSave(2, 3);
        Emulator.press("SELECT");
        assertEquals(14, game.state);
        assertEquals("rows from chapter", 3, ((Byte) Emulator.field(game, "unlockedLevels")).intValue());
        Emulator.press("UP");
        assertEquals("the keys wrap within the open rows", 2, row(game));
        Emulator.press("DOWN");
        assertEquals(0, row(game));

        Emulator.tap(120, 60 + 35 * 4 + 5);
        assertEquals("a locked row does nothing", 14, game.state);
        // With three stages open, the bottom-left box confirms the row chosen with the keys.
        Emulator.press("DOWN");
        Emulator.tap(10, 310);
        assertEquals("the second stage's page", 15, game.state);
        assertEquals(1, ((Integer) Emulator.field(game, "levelNameIndex")).intValue());

        Emulator.tap(120, 160);
        Emulator.waitFor(() -> game.state == 2, 5000);
        assertEquals(2, GameContext.getInstance().stage);
        assertEquals("stage 2 starts at wave 23", 23, game.world.loadedWave);
    }
}
