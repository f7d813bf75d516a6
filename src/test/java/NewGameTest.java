/*
 * Starts a new game from the title and samples loadStep every 5 ms while state is 0; the highest
 * step seen must be 16 or 17. In state 1 the dialogue is stepped with SELECT, then 5, then a tap,
 * and each must change the sceneIndex/pairIndex/scrollOffset string. 5 is then pressed until scene
 * 1 stops scrolling. The camera must frame the first enemy, and it lets go when play resumes at
 * wave 1 with the context locked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game loads in 17 steps and opens stage 0 with its dialogue. */
public class NewGameTest {
    /**
     * Joins the three dialogue positions into one string, so a change in scene, pair or scroll
     * shows as a different value; the start reads 0/0/0.
     */
    private static String page(Object story) throws Exception {
        return Emulator.field(story, "sceneIndex") + "/" + Emulator.field(story, "pairIndex") + "/" + Emulator.field(story, "scrollOffset");
    }

    @Test
    public void loadsThenTheDialoguesPageAndShowTheFirstEnemy() throws Exception {
        Emulator.toTitle();
        Emulator.press("SELECT");
        GameScreen game = Game.screen;
        assertSame(game, Emulator.current());
        int most = 0;
        while (game.state == 0) {
            most = Math.max(most, (Byte) Emulator.field(game, "loadStep"));
            Thread.sleep(5);
        }
        assertTrue("17 loading steps, the last numbered 16: " + most, most == 16 || most == 17);
        assertEquals(2, game.state);
        assertEquals(0, game.world.loadedWave);

        Emulator.waitFor(() -> game.state == 1, 5000);
        Object story = Emulator.field(game, "story");
        assertEquals("0/0/0", page(story));
        Emulator.press("SELECT");
        String first = page(story);
        assertNotEquals("0/0/0", first);
        Emulator.press("KEY_NUM5");
        String second = page(story);
        assertNotEquals(first, second);
        Emulator.tap(120, 280);
        assertNotEquals(second, page(story));

        // Each poll presses 5 once, so the dialogue advances at the poll rate until scene 1 is
        // reached or 20 s pass.
        Emulator.waitFor(() -> {
            Emulator.press("KEY_NUM5");
            return ((Byte) Emulator.field(story, "sceneIndex")) == 1;
        }, 20000);
        Emulator.waitFor(() -> {
            Emulator.press("KEY_NUM5");
            return !((Boolean) Emulator.field(story, "scrolling"));
        }, 10000);
        Object enemy = game.world.getEnemies().elementAt(0);
        // Two frames pass before the camera's shown field is read.
        Emulator.frames(2);
        assertSame("the camera shows the first enemy", enemy, Emulator.field(game.world.camera, "shown"));
        Emulator.waitFor(() -> game.state == 2, 5000);
        assertEquals(null, Emulator.field(game.world.camera, "shown"));
        assertEquals("the fight starts with wave 1", 1, game.world.loadedWave);
        assertTrue(GameContext.getInstance().locked);
    }
}
