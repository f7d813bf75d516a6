import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The world of the game screen: the map of a stage, its enemies, pickups, effects and shots. */
public final class Scene {
    private final GameScreen game;
    private final Vector enemies = new Vector();
    private final Vector pickups = new Vector();
    private Unit[] slots = new Unit[0];

    View map = new View();
    View camera = map;
    View scene = map;
    /** Index of the wave loaded. */
    int keys;
    boolean locked;
    boolean started;
    int slotCount;
    int spawnIndex;
    int spawnTimer;
    int spawnCount;

    public Scene(GameScreen game) {
        this.game = game;
    }

    static void enableLayer(byte layer) {
    }

    static void switchTo(byte map) {
    }

    void add(GameObject object) {
    }

    void draw(Graphics g, int x, int y) {
    }

    short getComboCount() {
        return 0;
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

    void removeSlot(int id) {
    }

    void loadStage(int wave) {
        keys = wave;
    }

    void loadWaves(int wave) {
    }

    void loadEndless() {
    }

    void update() {
    }

    void reset() {
    }

    void start() {
    }

    void pause() {
    }

    void resume() {
    }

    void tick() {
    }

    /** The map of the stage and the camera that looks at it. */
    static final class View {
        int width = 240;
        private MenuBase target;

        int getX() {
            return 0;
        }

        int getY() {
            return 0;
        }

        void setTarget(MainPlayer player) {
            target = player;
        }

        void follow(MainPlayer player) {
        }

        void setLocked(boolean on) {
        }

        void show(MenuBase object) {
            target = object;
        }

        int getOffsetX() {
            return 0;
        }

        int getOffsetY() {
            return 0;
        }
    }
}
