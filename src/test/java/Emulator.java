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
    static void start(String... more) throws Exception {
        String[] args = {"--appclassloader", "system", "--resizableDevice", "240", "320"};
        String[] all = new String[args.length + more.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        all[all.length - 1] = "GameMIDlet";
        Headless.main(all);
        waitFor(() -> InputState.settings != null && canvas().current != null, 10000);
    }

    /** Starts the game and skips the intro with key 0 once it plays; returns on the menu. */
    static TitleMenu toTitle(String... more) throws Exception {
        start(more);
        waitFor(() -> ((Byte) field(current(), "stage")) == 1, 10000);
        press("KEY_NUM0");
        waitFor(() -> TitleMenu.state == 1, 5000);
        press("KEY_NUM7");
        return (TitleMenu) current();
    }

    /** From the title menu without a save, starts a new game and waits for its first dialogue. */
    static GameScreen newGame(String... more) throws Exception {
        toTitle(more);
        press("SELECT");
        GameScreen game = Game.screen;
        waitFor(() -> game.state == 1, 10000);
        return game;
    }

    /** Pages every dialogue until play goes on in wave n. */
    static void playTo(GameScreen game, int wave) throws Exception {
        waitFor(() -> {
            if (game.state == 1) {
                press("KEY_NUM5");
            }
            return game.state == 2 && game.world.loadedWave == wave && ((StepTimer) field(game, "stepTimer")).done;
        }, 30000);
    }

    /** Walks one step toward x, y: sideways first, then up or down. */
    static void stepToward(MainPlayer player, int x, int y, int reach) throws Exception {
        if (Math.abs(x - player.getX()) > reach) {
            hold(x < player.getX() ? "LEFT" : "RIGHT", 1);
        } else if (Math.abs(y - player.getY()) >= 8) {
            hold(y < player.getY() ? "UP" : "DOWN", 1);
        }
    }

    /**
     * Fights the enemies of the wave until none is left or the stage is over: faces the first,
     * lines up and strikes.
     */
    static void clearWave(GameScreen game) throws Exception {
        waitFor(() -> {
            if (game.world.getEnemies().isEmpty() || game.state == 16) {
                return true;
            }
            strike(game);
            return false;
        }, 90000);
    }

    /** One step of a fight: through a dialogue or purchase, or at the first enemy and strike. */
    static void strike(GameScreen game) throws Exception {
        MainPlayer player = game.player;
        if (game.state != 2 || !((StepTimer) field(game, "stepTimer")).done || game.world.getEnemies().isEmpty()) {
            settle(game);
            return;
        }
        Unit near = (Unit) game.world.getEnemies().elementAt(0);
        if ((near.getX() < player.getX()) != (player.direction == 1)) {
            hold(near.getX() < player.getX() ? "LEFT" : "RIGHT", 1);
        }
        stepToward(player, near.getX(), near.getY(), 40);
        press("SELECT");
    }

    /** Starts with a save of stage with chapter stages open, and continues it to the save menu. */
    static GameScreen continueSave(int stage, int chapter) throws Exception {
        start();
        GameContext context = GameContext.getInstance();
        context.stage = (byte) stage;
        context.chapter = (byte) chapter;
        context.saveProgress();
        waitFor(() -> ((Byte) field(current(), "stage")) == 1, 10000);
        press("KEY_NUM0");
        waitFor(() -> TitleMenu.state == 1, 5000);
        press("KEY_NUM7");
        press("SELECT");
        GameScreen game = Game.screen;
        waitFor(() -> game.state == 13, 10000);
        return game;
    }

    /** From the save menu, starts the stage of the given row of the stage list. */
    static void enterStage(GameScreen game, int row) throws Exception {
        press("SELECT");
        for (int i = 0; i < row; i++) {
            press("DOWN");
        }
        press("SELECT");
        press("SELECT");
        waitFor(() -> game.state == 2, 5000);
    }

    /**
     * Opens survival mode the way a player does, with the billing stand-in paid: plays stage 1
     * until the trial limit, buys the full game, then survival mode in the shop, and goes back
     * to the title with it open.
     */
    static GameScreen unlockSurvival() throws Exception {
        sms.SmsGateway.paid = true;
        GameScreen game = continueSave(1, 1);
        enterStage(game, 0);
        GameContext.getInstance().godMode = true;
        waitFor(() -> {
            settle(game);
            return GameContext.getInstance().canEnter() && game.state == 2;
        }, 40000);
        press("SOFT1");
        press("SELECT");
        ShopMenu shop = ShopMenu.getInstance();
        press("UP");
        press("SELECT");
        buy(shop);
        press("KEY_NUM1");
        press("SOFT2");
        press("UP");
        press("SELECT");
        waitFor(() -> TitleMenu.state == 1, 5000);
        press("KEY_NUM1");
        GameContext.getInstance().godMode = false;
        return game;
    }

    /** Waits through the countdown and the dialogues until the player can play. */
    static void untilPlay(GameScreen game) throws Exception {
        waitFor(() -> {
            settle(game);
            return game.state == 2 && ((StepTimer) field(game, "stepTimer")).done;
        }, 10000);
    }

    /** Lets the enemies finish the player off, down to its last hit point. */
    static void die(GameScreen game) throws Exception {
        waitFor(() -> {
            if (game.state == 2) {
                game.player.stats.addHp(1 - game.player.stats.getHp());
            }
            settle(game);
            return game.state == 7;
        }, 20000);
    }

    /** Pages a dialogue, or buys on the purchase screen, or lets a frame pass. */
    static void settle(GameScreen game) throws Exception {
        if (game.state == 1) {
            press("KEY_NUM5");
        } else if (game.state == 3) {
            buy(game);
        } else {
            frames(1);
        }
    }

    /** Walks right, through dialogues and purchases, until the condition holds. */
    static void walkOn(GameScreen game, Condition until) throws Exception {
        waitFor(() -> {
            if (game.state == 2) {
                hold("RIGHT", 3);
            } else {
                settle(game);
            }
            return until.holds();
        }, 60000);
    }

    /** Sets a field of an object, private or not. */
    static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** On a purchase screen: pages to its end and sends until screen's state moves on. */
    static void buy(Object screen) throws Exception {
        Object state = field(screen, "state");
        frames(2);
        waitFor(() -> {
            Object sms = ScreenHolder.smsScreen;
            press(field(sms, "currentPage").equals(field(sms, "pageCount")) ? "SELECT" : "DOWN");
            return !field(screen, "state").equals(state);
        }, 8000);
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

    /** Holds the phone button of that name down for about n frames. */
    static void hold(String name, int n) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        J2SEButton button = button(name);
        input.buttonPressed(button, (char) 0);
        frames(n);
        input.buttonReleased(button, (char) 0);
        frames(2);
    }

    /** Holds a finger on the screen at x, y for about n frames. */
    static void touch(int x, int y, int n) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        input.pointerPressed(x, y);
        frames(n);
        input.pointerReleased(x, y);
        frames(2);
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
