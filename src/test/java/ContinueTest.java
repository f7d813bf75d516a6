import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A game saved in the save menu continues after the MIDlet is started again on the same
 * record store: the second start runs in a JVM of its own.
 */
public class ContinueTest {
    /** The second start: title item 0 continues into the save menu with what was saved. */
    public static void main(String[] args) throws Exception {
        int failed = 1;
        try {
            System.setProperty("user.home", args[0]);
            Emulator.start("--rms", "file");
            Emulator.waitFor(() -> ((Byte) Emulator.field(Emulator.current(), "stage")) == 1, 10000);
            Emulator.press("KEY_NUM0");
            Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
            Emulator.press("KEY_NUM7");
            assertEquals("Continue is offered", 0, ((Byte) Emulator.field(Emulator.current(), "menuIndex")).intValue());
            Emulator.press("SELECT");
            GameScreen game = Game.screen;
            Emulator.waitFor(() -> game.state == 13, 10000);
            assertEquals(123, game.player.stats.getExp());
            Emulator.press("SELECT");
            assertEquals("the stages that were open", 3, ((Byte) Emulator.field(game, "unlockedLevels")).intValue());
            failed = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        System.exit(failed);
    }

    @Test
    public void aSavedGameContinuesAfterAStartAgain() throws Exception {
        File home = Files.createTempDirectory("rms").toFile();
        System.setProperty("user.home", home.getPath());
        GameScreen game = Emulator.newGame("--rms", "file");
        Emulator.playTo(game, 1);
        Emulator.clearWave(game);
        Emulator.walkOn(game, () -> game.state == 13);

        // As if more had been played: experience, and three stages open.
        game.player.stats.heal(123 - game.player.stats.getExp());
        GameContext.getInstance().chapter = 3;
        Emulator.press("DOWN");
        Emulator.press("SELECT");
        Emulator.press("KEY_NUM1");
        Emulator.press("UP");
        Emulator.press("UP");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
        Emulator.press("KEY_NUM7");
        Emulator.press("LEFT");
        Emulator.press("SELECT");
        Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 3000);

        Process again = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "ContinueTest", home.getPath()).inheritIO().start();
        again.waitFor(60, TimeUnit.SECONDS);
        assertEquals("the second start", 0, again.exitValue());
    }
}
