import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title menu, reached by tapping "Bỏ qua" in the intro. */
public class TitleMenuTest {
    private static int index(TitleMenu menu) throws Exception {
        return (Byte) Emulator.field(menu, "menuIndex");
    }

    @Test
    public void promptItemsNoticeAndQuit() throws Exception {
        Emulator.start();
        Emulator.waitFor(() -> ((Byte) Emulator.field(Emulator.current(), "stage")) == 1, 10000);
        Emulator.frames(2);
        Emulator.tap(120, 318);
        Emulator.waitFor(() -> Emulator.current() instanceof TitleMenu, 1000);
        TitleMenu menu = (TitleMenu) Emulator.current();

        Emulator.waitFor(() -> TitleMenu.state == 1, 5000);
        Emulator.tap(10, 10);
        assertEquals(2, TitleMenu.state);

        // Without a save the items run 1 to 6: item 0 is skipped both ways.
        assertEquals(1, index(menu));
        Emulator.press("LEFT");
        assertEquals(6, index(menu));
        Emulator.press("RIGHT");
        assertEquals(1, index(menu));
        Emulator.press("KEY_NUM6");
        assertEquals(2, index(menu));
        Emulator.press("KEY_NUM4");
        assertEquals(1, index(menu));
        Emulator.tap(65, 270);
        assertEquals(6, index(menu));
        Emulator.tap(165, 270);
        assertEquals(1, index(menu));

        // Survival mode is locked: FIRE shows the notice, any key closes it.
        Emulator.press("RIGHT");
        Emulator.press("SELECT");
        assertFalse((Boolean) Emulator.field(menu, "introShown"));
        Emulator.press("KEY_NUM9");
        assertTrue((Boolean) Emulator.field(menu, "introShown"));
        assertEquals(2, index(menu));

        // Item 6 quits the MIDlet.
        Emulator.press("LEFT");
        Emulator.press("LEFT");
        assertEquals(6, index(menu));
        Emulator.press("KEY_NUM5");
        Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 3000);
    }
}
