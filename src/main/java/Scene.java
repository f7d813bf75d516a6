import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.core.ui.Screen;

/**
 * The world of the game screen: the map of the current stage, the camera, and what lives on the
 * floor: enemies, pickups, effects and shots. The floor runs from world y 0 to FLOOR_DEPTH and is
 * drawn from screen y FLOOR_Y down. The waves of the seven stages are one table here.
 */
public final class Scene {
    /** Screen y where world y 0 is drawn. */
    static final int FLOOR_Y = 144;
    static final int FLOOR_DEPTH = 136;

    /** Each stage: its map width, then its enemy kinds (indices into KINDS). */
    private static final short[][] STAGES = {
        {480, 4}, {600, 4, 1}, {720, 4, 1, 0}, {720, 1, 0, 2}, {840, 0, 2, 3}, {840, 2, 3, 4}, {960, 0, 1, 2, 3, 4}
    };
    private static final String[] KINDS = {
        "EnemyNormal_Police.pak", "EnemyNormal_Woman.pak", "EnemyNormal_Dog.pak", "EnemyNormal_Fat.pak", "EnemyNormal_Man.pak"
    };
    /** First wave of each stage; the last entry is where stage 6 ends. */
    private static final int[] FIRST_WAVE = {0, 3, 23, 44, 69, 99, 130, 172};
    /** Enemies of each wave, a row for each stage (stage 6 takes two lines). */
    private static final byte[] WAVES = {
        1, 3, 0,
        2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 5, 5, 4, 5, 5, 6, 4, 5, 6, 6,
        3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 6, 6, 5, 6, 6, 7, 5, 6, 7, 7, 2,
        3, 4, 5, 4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 7, 7, 6, 7, 7, 8, 6, 7, 8, 8, 7, 2,
        4, 5, 5, 6, 5, 6, 6, 7, 6, 7, 7, 8, 6, 7, 8, 8, 7, 8, 8, 9, 7, 8, 9, 9, 8, 9, 9, 9, 8, 3,
        4, 5, 6, 5, 6, 6, 7, 6, 7, 7, 8, 7, 8, 8, 9, 7, 8, 9, 9, 8, 9, 9, 9, 8, 9, 9, 9, 9, 9, 8, 3,
        5, 6, 6, 7, 6, 7, 7, 8, 7, 8, 8, 9, 8, 9, 9, 9, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 0, 0
    };
    /** The wave whose first enemy is the boss that StoryScene's scene 2 drives. */
    private static final int SCRIPTED_BOSS_WAVE = 2;
    /** Waves with a boss in slot 0: the last of stages 2 to 6, and stage 6's wave before it. */
    private static final int[] BOSS_WAVES = {43, 68, 98, 129, 170, 171};
    /**
     * Map layers: the colour of each band of the map, top to bottom, the wall above the floor.
     * All are shown but for a scene that switches to one of them alone.
     */
    private static final int[] LAYERS = {
        0x202838, 0x283040, 0x303848, 0x283040, 0x383838, 0x404040, 0x484848, 0x404040, 0x484848, 0x303030
    };
    private static int layers = 0x3FF;

    private final GameScreen game;
    private final Vector enemies = new Vector();
    private final Vector pickups = new Vector();
    private final Vector effects = new Vector();
    private Unit[] slots = new Unit[1];
    private boolean paused;
    private short combo;
    private int comboTime;
    private int stage;
    /** Survival: enemies keep coming and no wave ends. */
    private boolean endless;

    /** The map, the camera and the view of a scene are one thing here. */
    View map = new View();
    View camera = map;
    View scene = map;
    /** The wave loaded. */
    int loadedWave;
    /** Enemies stand still while a script drives them. */
    boolean locked;
    boolean started;
    /** Slots of bosses of this wave. */
    int slotCount;
    /** Survival: the kind of the last enemy sent, frames since it came, and how many came. */
    int spawnIndex;
    int spawnTimer;
    int spawnCount;

    public Scene(GameScreen game) {
        this.game = game;
    }

    /** Shows map layer layer again. */
    static void enableLayer(byte layer) {
        layers |= 1 << layer;
    }

    /** Shows map layer layer alone. */
    static void switchTo(byte layer) {
        layers = 1 << layer;
    }

    /** Adds an effect or a shot. */
    void add(GameObject object) {
        effects.addElement(object);
    }

    /** One more hit in a row; the count ends two seconds after the last hit. */
    void hit() {
        combo++;
        comboTime = 28;
    }

    short getComboCount() {
        return combo;
    }

    Vector getEnemies() {
        return enemies;
    }

    Vector getPickups() {
        return pickups;
    }

    Unit getSlot(int i) {
        return slots[i];
    }

    /**
     * Takes the bosses of the slots out of the fight, before the boss of wave wave comes: they
     * leave the enemy list but stay in their slots for the scene that still shows them.
     */
    void removeSlot(int wave) {
        for (int i = 0; i < slotCount; i++) {
            enemies.removeElement(slots[i]);
        }
    }

    /** A new map where the game screen dropped the last one. */
    private void keepMap() {
        if (map == null) {
            map = camera = scene = new View();
        }
    }

    /** The map of the stage that wave belongs to. */
    void loadStage(int wave) {
        keepMap();
        stage = 0;
        while (wave >= FIRST_WAVE[stage + 1]) {
            stage++;
        }
        map.width = STAGES[stage][0];
    }

    /** The enemies of wave, coming from the right, and its boss. */
    void loadWaves(int wave) {
        loadedWave = wave;
        locked = wave == SCRIPTED_BOSS_WAVE;
        int hp = 120 + 20 * stage;
        if (locked) {
            enemies.addElement(new Unit(game, "EnemyBoss_RedEye.pak", true, hp * 20, 25, 500));
        }
        for (int i = 0; i < BOSS_WAVES.length; i++) {
            if (BOSS_WAVES[i] == wave) {
                slots[0] = new Unit(game, "EnemyBoss_RedEye.pak", true, 1000 + 500 * stage, 10 + 2 * stage, 500);
                slotCount = 1;
                enemies.addElement(slots[0]);
            }
        }
        for (int i = 0; i < WAVES[wave]; i++) {
            int kind = STAGES[stage][1 + i % (STAGES[stage].length - 1)];
            enemies.addElement(new Unit(game, KINDS[kind], false, hp, 8 + 2 * stage, 20 + 5 * stage));
        }
        for (int i = 0; i < enemies.size(); i++) {
            Unit unit = (Unit) enemies.elementAt(i);
            unit.setPosition(Math.min(260 + 50 * i, map.width - 20), 20 + GameContext.getInstance().nextRandom() % (FLOOR_DEPTH - 20));
        }
    }

    /** The survival arena: the street of stage 0, with enemies that keep coming. */
    void loadEndless() {
        keepMap();
        map.width = STAGES[0][0];
        loadedWave = -1;
        locked = false;
        endless = true;
    }

    /**
     * Survival: the next enemy comes when its time is up, sooner and in greater numbers the more
     * have come; the five kinds take turns.
     */
    private void spawn() {
        if (++spawnTimer < Math.max(14, 56 - spawnCount) || enemies.size() >= 4 + spawnCount / 10) {
            return;
        }
        spawnTimer = 0;
        spawnIndex = (spawnIndex + 1) % KINDS.length;
        Unit unit = new Unit(game, KINDS[spawnIndex], false, 120 + 5 * spawnCount, 8 + spawnCount / 10, 20);
        int scroll = -camera.getOffsetX();
        unit.setPosition(spawnCount++ % 2 == 0 ? scroll + Screen.screenWidth + 20 : scroll - 20, 20 + GameContext.getInstance().nextRandom() % (FLOOR_DEPTH - 20));
        enemies.addElement(unit);
    }

    /** Empties the world before the next wave. */
    void update() {
        enemies.removeAllElements();
        pickups.removeAllElements();
        effects.removeAllElements();
        slots[0] = null;
        slotCount = 0;
        started = false;
        endless = false;
        combo = 0;
    }

    /** Empties the slots: their bosses are gone for good. */
    void reset() {
        slots[0] = null;
        slotCount = 0;
    }

    /** Survival starts over: the world empties and the enemies come again from the first. */
    void start() {
        enemies.removeAllElements();
        pickups.removeAllElements();
        effects.removeAllElements();
        spawnIndex = -1;
        spawnTimer = 0;
        spawnCount = 0;
    }

    void pause() {
        paused = true;
    }

    void resume() {
        paused = false;
    }

    /** Moves everything on by one frame; nothing moves while paused. */
    void tick() {
        if (paused) {
            return;
        }
        MainPlayer player = game.player;
        if (started && player.moveState == 2) {
            player.setEnabled(true);
            player.moveState = 0;
        }
        player.onActivate();
        if (endless && started) {
            spawn();
        }
        tick(enemies);
        tick(pickups);
        tick(effects);
        map.update();
        if (comboTime > 0 && --comboTime == 0) {
            combo = 0;
        }
    }

    private void tick(Vector objects) {
        for (int i = 0; i < objects.size(); i++) {
            GameObject object = (GameObject) objects.elementAt(i);
            object.tick();
            if (object.isDone()) {
                objects.removeElementAt(i--);
                if (object instanceof Unit) {
                    pickups.addElement(new Pickup(GameContext.getInstance().nextRandom() % 7, object.getX(), object.getY()));
                }
            }
        }
    }

    /** Draws the map and everything on it, moved by x, y for the shake. */
    void draw(Graphics g, int x, int y) {
        for (int i = 0; i < LAYERS.length; i++) {
            if ((layers & 1 << i) != 0) {
                g.setColor(LAYERS[i]);
                g.fillRect(0, 28 * i + y, Screen.screenWidth, 28);
            }
        }
        int dx = camera.getOffsetX() + x;
        int dy = FLOOR_Y + y;
        for (int i = 0; i < pickups.size(); i++) {
            ((Pickup) pickups.elementAt(i)).draw(g, dx, dy);
        }
        // Nearer objects (larger y) are drawn over farther ones.
        Vector order = new Vector();
        order.addElement(game.player);
        for (int i = 0; i < enemies.size(); i++) {
            Unit unit = (Unit) enemies.elementAt(i);
            int at = 0;
            while (at < order.size() && ((GameObject) order.elementAt(at)).getY() <= unit.getY()) {
                at++;
            }
            order.insertElementAt(unit, at);
        }
        for (int i = 0; i < order.size(); i++) {
            Object object = order.elementAt(i);
            if (object == game.player) {
                game.player.draw(g, dx, dy, false);
            } else if (((Unit) object).visible) {
                ((Unit) object).draw(g, dx, dy);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            ((GameObject) effects.elementAt(i)).draw(g, dx, dy);
        }
    }

    /** The map of the stage and the camera on it, which follows its target or shows another. */
    static final class View {
        int width = 240;
        private GameObject target;
        private GameObject shown;
        private boolean locked;
        private int scroll;

        int getX() {
            return 0;
        }

        int getY() {
            return 0;
        }

        void setTarget(MainPlayer player) {
            target = player;
        }

        /** Turns the camera to player at once. */
        void follow(MainPlayer player) {
            shown = null;
            update();
        }

        /** Keeps the target inside the map. */
        void setLocked(boolean on) {
            locked = on;
        }

        /** Shows object until the target is shown again. */
        void show(MenuBase object) {
            shown = object == target ? null : object;
        }

        int getOffsetX() {
            return -scroll;
        }

        int getOffsetY() {
            return 0;
        }

        void update() {
            if (locked) {
                target.setPosition(Math.max(16, Math.min(width - 16, target.getX())), Math.max(0, Math.min(FLOOR_DEPTH, target.getY())));
            }
            GameObject at = shown != null ? shown : target;
            scroll = Math.max(0, Math.min(width - Screen.screenWidth, at.getX() - (Screen.screenWidth >> 1)));
        }
    }
}
