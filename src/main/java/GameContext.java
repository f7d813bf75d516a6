import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import billing.sms.InputState;
import engine.core.ui.PakFile;
import game.engine.core.SaveStore;

/**
 * The game's shared state: the progress through the seven stages, what was bought, the sheets
 * that several screens draw, the music and the random numbers. Progress and purchases are kept in
 * the records of save slot saveSlot.
 */
public final class GameContext {
    private static GameContext instance;

    /** The save slot every record is kept in. */
    static int saveSlot = 0;

    Random random = new Random();
    /** The loading picture of each stage; a loading screen shows one of them. */
    String[] loadingPictures = {"/stage0.png", "/stage1.png", "/stage2.png", "/stage3.png", "/stage4.png", "/stage5.png", "/stage6.png"};
    Sound sound = new Sound();
    /** The soft-key labels: frame 0 for the left key, frame 1 for the right. */
    PakFile softKeys = PakFile.load(null, "softkey.pak", true, 1);
    /** The help pages, loaded by HelpScreen. */
    PakFile images;
    /** The paging arrows of the attribute panel. */
    PakFile arrows;
    /** The cursor of the attribute panel. */
    PakFile cursor;
    ItemBag itemBag = ItemBag.getInstance();

    /** Stage being played, 0 to 6. */
    byte stage;
    /** How many stages the stage list opens. */
    byte chapter = 1;
    /** While true the trial limit, the in-game menu and the upgrade keys are off. */
    boolean locked;
    /** The player cannot die. */
    boolean godMode;

    private boolean activated;
    private boolean boughtAmmo;
    private boolean survival;
    private DrawUtil[][] frames = new DrawUtil[4][];

    /**
     * The records of each frame table, a pair for each action (facing right, then left): whose
     * priority, how many plays (-1 for ever) and whether the object may walk. The player's table
     * (0) has a block of pairs for each weapon in the order pistol, submachine gun, knife: stand,
     * walk, hit, skill 1, skill 2, cast, strike; the knife's block adds the three further strikes
     * of its chain. Enemies (1, bosses 2) have stand, walk, strike, hit, fall, roar, second
     * strike; pickups (3) one looping record for each of the seven kinds.
     */
    private static final int[][] ACTIONS = {{0, -1, 1}, {0, -1, 1}, {3, 1, 0}, {2, 1, 0}, {1, 1, 0}, {2, 1, 0}, {1, 1, 0}};
    private static final int[][] ENEMY_ACTIONS = {{0, -1, 1}, {0, -1, 1}, {1, 1, 0}, {2, 1, 0}, {4, 1, 0}, {1, 1, 0}, {1, 1, 0}};

    static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    /** Saves the progress and the settings. */
    static void saveGame() {
        getInstance().saveProgress();
        getInstance().saveSettings();
    }

    /** Loads what the game screen draws with, the first time it is entered. */
    void load() {
        if (arrows == null) {
            arrows = PakFile.load(null, "arrows.pak", true, 1);
            cursor = PakFile.load(null, "cursor.pak", true, 1);
        }
    }

    int nextRandom() {
        return random.nextInt() >>> 1;
    }

    /** Frame table kind: 0 the player's, 1 an enemy's, 2 a boss's, 3 the pickups'. */
    DrawUtil[] getFrames(int kind) {
        if (frames[kind] == null) {
            int pairs = kind == 0 ? 24 : kind == 3 ? 0 : 7;
            DrawUtil[] table = new DrawUtil[kind == 3 ? 7 : pairs * 2];
            for (int i = 0; i < table.length; i++) {
                table[i] = new DrawUtil();
                table[i].id = i;
                int pair = i < 28 ? i % 14 / 2 : (i - 28) / 2;
                int[] action = kind == 0 ? ACTIONS[Math.min(pair, 6)] : kind == 3 ? ACTIONS[0] : ENEMY_ACTIONS[i / 2];
                table[i].priority = action[0];
                table[i].scrollTo = action[1];
                table[i].canMove = action[2] == 1;
            }
            frames[kind] = table;
        }
        return frames[kind];
    }

    boolean hasSaveData() {
        return SaveStore.open(saveSlot).readStream("save") != null;
    }

    /** Reads the player's saved numbers into the shared PlayerStats. */
    void loadSaveData() {
        DataInputStream in = SaveStore.open(saveSlot).readStream("save");
        if (in != null) {
            try {
                PlayerStats.getInstance().read(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            close(in);
        }
    }

    /** Reads which stage was played last and which stages are open. */
    void loadStages() {
        DataInputStream in = SaveStore.open(saveSlot).readStream("stages");
        if (in != null) {
            try {
                stage = in.readByte();
                chapter = in.readByte();
            } catch (IOException e) {
                e.printStackTrace();
            }
            close(in);
        }
    }

    /** Reads the sound setting and what was bought. */
    void loadSettings() {
        DataInputStream in = SaveStore.open(saveSlot).readStream("settings");
        if (in != null) {
            try {
                InputState.settings.soundOn = in.readBoolean();
                activated = in.readBoolean();
                boughtAmmo = in.readBoolean();
                survival = in.readBoolean();
            } catch (IOException e) {
                e.printStackTrace();
            }
            close(in);
        }
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the progress: the player's numbers, the stage and the stages open. */
    void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(stage);
            out.writeByte(chapter);
            SaveStore.open(saveSlot).writeStream("stages", bytes.toByteArray());
            bytes.reset();
            PlayerStats.getInstance().write(out);
            SaveStore.open(saveSlot).writeStream("save", bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the sound setting and what was bought. */
    void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(InputState.settings.soundOn);
            out.writeBoolean(activated);
            out.writeBoolean(boughtAmmo);
            out.writeBoolean(survival);
            SaveStore.open(saveSlot).writeStream("settings", bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The game was played to its end: survival mode opens, and stays open. */
    void commit() {
        survival = true;
        saveSettings();
    }

    String describe() {
        return "stage " + stage + ", stages open " + chapter + ", survival " + survival;
    }

    /** Keeps what the shop just sold. */
    void applyPurchase() {
        saveSettings();
    }

    /** Ends what was left of an earlier game before one is started from the title. */
    void clearSession() {
        locked = false;
        godMode = false;
    }

    /** The full game was bought; without it play stops 30 seconds into each stage past stage 0. */
    boolean canEnter() {
        return activated;
    }

    void setActivated(boolean on) {
        activated = on;
    }

    boolean hasInfiniteAmmo() {
        return boughtAmmo;
    }

    void setBoughtAmmo(boolean on) {
        boughtAmmo = on;
    }

    /** Survival mode is open: bought, or the last stage cleared. */
    boolean isUnlocked() {
        return survival;
    }

    void enableSurvival() {
        survival = true;
    }

    /** The music, played through MMAPI. */
    static final class Sound {
        private Player player;

        /** Plays tune number track, loops times over; -1 for ever. */
        void play(int track, int loops) {
            stop();
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream("/music" + track + ".mid"), "audio/midi");
                player.setLoopCount(loops);
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

        void stop() {
            if (player != null) {
                player.close();
                player = null;
            }
        }
    }
}
