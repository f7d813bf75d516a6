import java.lang.reflect.Field;
import java.util.Enumeration;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import billing.sms.InputState;
import engine.core.ui.Screen;

/** Runs the game in MicroEmulator inside the test's JVM and plays it as a person does. */
final class Emulator {
    interface Condition {
        boolean holds() throws Exception;
    }

    private Emulator() {
    }

    /** Starts the MIDlet on a 240 x 320 touch screen and waits for its canvas. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
        waitFor(() -> InputState.settings != null && canvas().current != null, 10000);
    }

    /** Starts the game and skips the intro with key 0 once it plays; returns on the menu. */
    static TitleMenu toTitle() throws Exception {
        start();
        waitFor(() -> ((Byte) field(current(), "stage")) == 1, 10000);
        press("KEY_NUM0");
        waitFor(() -> TitleMenu.state == 1, 5000);
        press("KEY_NUM7");
        return (TitleMenu) current();
    }

    static ZOMBIE2 canvas() {
        return (ZOMBIE2) InputState.settings;
    }

    static Screen current() {
        return canvas().current;
    }

    /** Waits until the condition holds, failing after timeout milliseconds. */
    static void waitFor(Condition condition, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets about n frames pass. */
    static void frames(int n) throws InterruptedException {
        Thread.sleep(n * 1000L / 14 + 20);
    }

    /** Presses and releases the phone button of that name (UP, SELECT, SOFT1, KEY_NUM5 ...). */
    static void press(String name) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        J2SEButton button = button(name);
        input.buttonPressed(button, (char) 0);
        Thread.sleep(30);
        input.buttonReleased(button, (char) 0);
        frames(3);
    }

    private static J2SEButton button(String name) {
        ButtonName wanted = ButtonName.getButtonName(name);
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getFunctionalName() == wanted) {
                return b;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Taps the screen at x, y. */
    static void tap(int x, int y) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        input.pointerPressed(x, y);
        Thread.sleep(30);
        input.pointerReleased(x, y);
        frames(3);
    }

    /** The value of a field of a screen, private or not. */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
