/*
 * Plays wave 1 of a new game and checks, in order, movement by keys and by touch, the skill and
 * potion keys and their messages, a full fight, the health potion, experience and the combo. Last,
 * it checks that a dropped pickup can be walked onto and collected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking, striking, enemies that strike back and fall, pickups, the HUD and the skill keys. */
public class FightTest {
    private static String message(GameScreen game) throws Exception {
        return ((String[]) Emulator.field(game, "messageLines"))[0];
    }

    @Test
    public void walkStrikeCollectAndSkillMessages() throws Exception {
        GameScreen game = Emulator.newGame();
        Emulator.playTo(game, 1);
        MainPlayer player = game.player;

        int x = player.getX();
        Emulator.hold("RIGHT", 4);
        assertTrue("the arrow walks right", player.getX() > x);
        int y = player.getY();
        Emulator.hold("UP", 3);
        assertTrue("and up", player.getY() < y);
        x = player.getX();
        // The player's screen x is its world x plus the camera offset, and the touch lands 80
        // pixels left of it but never below 5: x 100 with offset -20 gives 0, so 5.
        Emulator.touch(Math.max(5, x + game.world.camera.getOffsetX() - 80), 200, 4);
        assertTrue("a held finger left of the player walks left", player.getX() < x);

        Emulator.press("KEY_POUND");
        assertEquals("Không học được kỹ năng này", message(game));
        player.stats.setMp((short) 0);
        Emulator.press("KEY_STAR");
        assertEquals("Thiếu năng lượng", message(game));
        Emulator.press("KEY_NUM9");
        assertEquals("the energy potion", 50, player.stats.getMp());
        assertEquals(2, player.stats.getCount(1));

        int enemies = game.world.getEnemies().size();
        Unit first = (Unit) game.world.getEnemies().elementAt(0);
        int full = player.stats.getHp();
        Emulator.waitFor(() -> player.stats.getHp() < full, 20000);
        // One-slot arrays let the lambda share state with the test. The watcher records the first
        // pickup it sees, since pickups can leave the list before clearWave returns, and toArray
        // takes a fresh copy on each pass.
        Pickup[] dropped = new Pickup[1];
        boolean[] fighting = {true};
        Thread watch = new Thread(() -> {
            while (fighting[0]) {
                Object[] now = game.world.getPickups().toArray();
                if (dropped[0] == null && now.length > 0) {
                    dropped[0] = (Pickup) now[0];
                }
                Thread.yield();
            }
        });
        // Daemon, so a watcher that is still running cannot keep the JVM alive.
        watch.setDaemon(true);
        watch.start();
        Emulator.clearWave(game);
        fighting[0] = false;
        watch.join(5000);
        assertTrue("hit points fell", first.getWidth() <= 0);
        // Losing 100 hit points leaves room for the potion to heal.
        player.stats.addHp(-100);
        int hp = player.stats.getHp();
        Emulator.press("KEY_NUM7");
        assertTrue("the health potion", player.stats.getHp() > hp);
        assertTrue("experience for each fall", player.stats.getExp() >= enemies * 20);
        assertTrue("the combo showed", game.world.getComboCount() > 1 || (Boolean) Emulator.field(game, "comboVisible"));

        Pickup pickup = dropped[0];
        assertTrue("the fallen left pickups", pickup != null);
        Emulator.waitFor(() -> {
            Emulator.stepToward(player, pickup.getX(), pickup.getY(), 10);
            return pickup.collected;
        }, 20000);
    }
}
