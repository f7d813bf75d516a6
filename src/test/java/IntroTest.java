/*
 * Runs the intro scene in the emulator and checks its private fields by name. While stage is still
 * 0 the tick counter must pass 3. Once stage is 1, every sprite sheet must be loaded. After frame
 * 40 the first region's fourth value must be 0. The switch to TitleMenu must come between frames
 * 270 and 272, with Screen.mode 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import billing.sms.SpriteSheet;
import engine.core.ui.Screen;

/** The MIDlet starts, loads the intro over the loading screen and plays it to the title. */
public class IntroTest {
    @Test
    public void loadsPlaysAndEndsOnTheTitleAtFrame270() throws Exception {
        Emulator.start();
        IntroScene intro = (IntroScene) Emulator.current();
        // Waits up to 3000 ms; the stage check below then proves that loading has not finished
        // within the first few ticks.
        Emulator.waitFor(() -> ((Byte) Emulator.field(intro, "tick")) > 3, 3000);
        assertEquals(0, ((Byte) Emulator.field(intro, "stage")).intValue());

        Emulator.waitFor(() -> ((Byte) Emulator.field(intro, "stage")) == 1, 5000);
        SpriteSheet[] sheets = (SpriteSheet[]) Emulator.field(intro, "images");
        for (int i = 0; i < sheets.length; i++) {
            assertTrue("sheet " + i, sheets[i] != null);
        }
        int[][] regions = (int[][]) Emulator.field(intro, "regions");
        Emulator.waitFor(() -> Screen.frameCounter > 40, 5000);
        assertEquals("the first background slides in to x 0", 0, regions[0][3]);

        Emulator.waitFor(() -> Emulator.current() instanceof TitleMenu, 25000);
        int frame = Screen.frameCounter;
        // The 270 to 272 range lets the counter be read up to two frames after the switch.
        assertTrue("left at frame " + frame, frame >= 270 && frame <= 272);
        assertEquals(1, Screen.mode);
    }
}
