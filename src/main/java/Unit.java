import billing.sms.SpriteSheet;

/**
 * An enemy of the world. It walks up to the player and strikes when near, reels when hit, and
 * falls when its hit points (width; height is the most it has) run out. A boss also fills a slot
 * of the world, whose bar shows its hit points; the slot counts as beaten (enabled) once it falls.
 */
public final class Unit extends MenuBase {
    /** The records of its frame table, facing right; facing left is the next one. */
    private static final int STAND = 0, WALK = 2, STRIKE = 4, HIT = 6, FALL = 8, ROAR = 10, STRIKE2 = 12;

    /** What it is doing: 0 stands or walks, 1 strikes, 2 strikes hard, 5 roars. */
    public int state;
    public boolean visible = true;

    private final GameScreen game;
    private final boolean boss;
    private final int damage;
    private final int exp;
    /** Frames until it may strike again. */
    private int wait;
    /** Frames left of the strike under way; the blow lands at 2. */
    private int striking;
    /** The player's attack that hit it last. */
    private int lastHit = -1;
    private boolean fallen;
    /** Frames it still lies on the floor once fallen. */
    private int fallTime = 10;

    Unit(GameScreen game, String sheet, boolean boss, int hp, int damage, int exp) {
        this.game = game;
        this.sheet = SpriteSheet.load(null, sheet, true, 1);
        items = GameContext.getInstance().getFrames(boss ? 2 : 1);
        this.boss = boss;
        width = height = hp;
        enabled = false;
        this.damage = damage;
        this.exp = exp;
        direction = 1;
    }

    private int record(int action) {
        return action + (direction == 1 ? 1 : 0);
    }

    /** Wakes it and starts its animation over. */
    public void activate() {
        active = true;
        sheet.resetAnimation(getSelectedId());
    }

    /** Shows the action of its state and moves that animation on, as a script drives it. */
    public void refresh() {
        selectItem(record(state == 5 ? ROAR : state == 1 ? STRIKE : state == 2 ? STRIKE2 : STAND));
        onActivate();
    }

    /** One frame: it chases and strikes unless the world is locked, or it is hidden, stunned or fallen. */
    public void tick() {
        if (fallen) {
            fallTime--;
        } else {
            if (stunLeft > 0) {
                stunLeft--;
                selectItem(record(HIT));
            } else if (!game.world.locked && visible) {
                think();
            }
        }
        onActivate();
    }

    private void think() {
        MainPlayer player = game.player;
        int dx = player.getX() - getX();
        int dy = player.getY() - getY();
        if (wait > 0) {
            wait--;
        }
        if (striking > 0) {
            if (--striking == 2 && Math.abs(dx) < 50 && Math.abs(dy) < 12 && !player.isDead()) {
                player.takeDamage(damage, false, -1);
            }
            return;
        }
        state = 0;
        direction = dx < 0 ? 1 : 2;
        if (Math.abs(dx) < 45 && Math.abs(dy) < 10) {
            if (wait == 0 && selectItem(record(STRIKE))) {
                state = 1;
                striking = 4;
                wait = 28;
            } else {
                selectItem(record(STAND));
            }
        } else {
            move(Math.abs(dx) < 40 ? 0 : dx < 0 ? -3 : 3, dy == 0 ? 0 : dy < 0 ? -2 : 2);
            selectItem(record(WALK));
        }
    }

    /** Each attack of the player hits it once. */
    public boolean canBeHit(int hit, int frame) {
        if (fallen || hit == lastHit) {
            return false;
        }
        lastHit = hit;
        return true;
    }

    public void takeDamage(int amount, boolean crit, int effect) {
        if (fallen) {
            return;
        }
        width -= amount;
        game.world.hit();
        striking = 0;
        if (width <= 0) {
            width = 0;
            fallen = true;
            active = false;
            enabled = true;
            defaultIndex = record(FALL);
            selectItem(defaultIndex);
            game.player.stats.heal(exp);
        } else if (!boss) {
            move(direction == 1 ? 4 : -4, 0);
            selectItem(record(HIT));
        }
    }

    /** It has fallen and lain there a moment. */
    public boolean isDone() {
        return fallTime <= 0;
    }
}
