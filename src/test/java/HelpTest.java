/*
 * Goes from the title to help with the d-pad and again with keypad keys, turns the sound off and
 * on in four ways, and goes back with SOFT2 and with a tap.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import billing.sms.InputState;

/** Help, title item 3, turns the sound off and on and goes back. */
public class HelpTest {
    /**
     * The player field of the sound object; the test takes null as the music being stopped.
     */
    private static Object music() throws Exception {
        return Emulator.field(GameContext.getInstance().sound, "player");
    }

    @Test
    public void togglesSoundAndGoesBack() throws Exception {
        TitleMenu menu = Emulator.toTitle();
        assertNotNull("the intro started the music", music());
        Emulator.press("RIGHT");
        Emulator.press("RIGHT");
        Emulator.press("SELECT");
        assertSame(HelpScreen.getInstance(), Emulator.current());

        // SELECT, key 5, SOFT1 and a tap at 120, 120 each flip soundOn.
        Emulator.press("SELECT");
        assertFalse(InputState.settings.soundOn);
        assertNull(music());
        Emulator.press("KEY_NUM5");
        assertTrue(InputState.settings.soundOn);
        assertNotNull(music());
        Emulator.press("SOFT1");
        assertFalse(InputState.settings.soundOn);
        Emulator.tap(120, 120);
        assertTrue(InputState.settings.soundOn);

        Emulator.press("SOFT2");
        assertSame(menu, Emulator.current());
        Emulator.press("KEY_NUM6");
        Emulator.press("KEY_NUM6");
        Emulator.press("KEY_NUM5");
        assertSame(HelpScreen.getInstance(), Emulator.current());
        // 230, 310 is the bottom-right corner of the 240 x 320 screen.
        Emulator.tap(230, 310);
        assertSame(menu, Emulator.current());
    }
}
