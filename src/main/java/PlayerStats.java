import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The player's numbers: hit points, energy, experience, gold and score, the three weapons with
 * their levels, the three skills of each weapon and the items carried. The story keeps one shared
 * instance; survival mode plays with a fresh one.
 */
public final class PlayerStats {
    private static PlayerStats instance;

    /** Highest weapon level. */
    int maxLevel = 5;
    /** Weapons carried: 1 is the knife alone, 3 adds the pistol and the submachine gun. */
    int ownedWeapons;

    /** Damage of a strike by weapon and level 1 to 5. */
    private static final int[][] DAMAGE = {{30, 40, 52, 66, 80}, {45, 58, 72, 88, 105}, {22, 27, 33, 40, 48}};
    /** Percent chance of a critical strike by weapon and level. */
    private static final int[][] CRIT = {{10, 12, 14, 17, 20}, {8, 10, 12, 14, 16}, {5, 6, 7, 8, 10}};
    /** How far apart in depth a strike still reaches, by weapon. */
    private static final int[] RANGE = {18, 16, 16};
    /** Rounds in a full clip, by weapon; the knife needs none. */
    private static final byte[] CLIP = {0, 12, 30};
    /** Skill levels of a new game, by weapon and skill; 0 is not learned. */
    private static final byte[][] SKILLS = {{1, 1, 0}, {1, 0, 1}, {1, 1, 0}};
    /** Energy a skill costs, by skill and level 0 to 3 (level 0 costs as level 1). */
    private static final byte[][] COST = {{10, 10, 12, 15}, {5, 5, 6, 8}, {30, 30, 35, 40}};
    /** Frames before a skill can be cast again, by skill and level 0 to 3. */
    private static final short[][] COOLDOWN = {{42, 42, 35, 28}, {28, 28, 28, 28}, {140, 140, 126, 112}};
    /** What each skill does at levels 1 to 3, by weapon and skill. */
    private static final String[][][] SKILL_TEXT = {
        {
            {"Chém mạnh: 500 sát thương.", "Chém mạnh: 800 sát thương.", "Chém mạnh: 950 sát thương."},
            {"Hào quang: dao gây thêm 50% sát thương, tốn năng lượng.", "Hào quang: dao gây thêm 80% sát thương, tốn năng lượng.", "Hào quang: dao gây gấp đôi sát thương, tốn năng lượng."},
            {"Tích lực 3 giây, phóng lưỡi dao 20 sát thương.", "Tích lực 4 giây, phóng lưỡi dao 30 sát thương.", "Tích lực 5 giây, phóng lưỡi dao 40 sát thương."}
        },
        {
            {"Bắn choáng: 20% làm choáng địch 1,5 giây.", "Bắn choáng: 35% làm choáng địch 2 giây.", "Bắn choáng: 50% làm choáng địch 2,5 giây."},
            {"Hào quang: tỉ lệ chí mạng tăng 30%.", "Hào quang: tỉ lệ chí mạng tăng 35%.", "Hào quang: tỉ lệ chí mạng tăng 50%."},
            {"Vòng lửa: 550 sát thương quanh người.", "Vòng lửa: 850 sát thương quanh người.", "Vòng lửa: 1150 sát thương quanh người."}
        },
        {
            {"Đạn xuyên: 600 sát thương.", "Đạn xuyên: 800 sát thương.", "Đạn xuyên: 1100 sát thương."},
            {"Hào quang: 30% gây thêm 50% sát thương, 20% làm choáng.", "Hào quang: 40% gây thêm 50% sát thương, 22% làm choáng.", "Hào quang: 50% gây thêm 50% sát thương, 25% làm choáng."},
            {"Mưa đạn 4 giây, mỗi viên 500 sát thương.", "Mưa đạn 5 giây, mỗi viên 950 sát thương.", "Mưa đạn 6 giây, mỗi viên 1300 sát thương."}
        }
    };
    /** Most of one item the player can carry. */
    private static final int MAX_ITEMS = 9;

    private int hp;
    private int maxHp;
    private int mp;
    private int maxMp;
    private int exp;
    private int gold;
    private int score;
    private byte weapon;
    private int[] weaponLevel = new int[3];
    private byte[][] skillLevel = new byte[3][3];
    private byte[] clip = new byte[3];
    /** Items carried: 0 health potion, 1 energy potion, 2 pistol rounds, 3 submachine gun rounds. */
    private int[] items = new int[4];

    PlayerStats() {
        reset();
    }

    static PlayerStats getInstance() {
        if (instance == null) {
            instance = new PlayerStats();
        }
        return instance;
    }

    /** The numbers of a new game. */
    void reset() {
        hp = maxHp = 500;
        mp = maxMp = 100;
        exp = gold = score = 0;
        weapon = 0;
        ownedWeapons = 1;
        for (int w = 0; w < 3; w++) {
            weaponLevel[w] = 1;
            skillLevel[w] = new byte[] {SKILLS[w][0], SKILLS[w][1], SKILLS[w][2]};
            clip[w] = CLIP[w];
        }
        items = new int[] {3, 3, 2, 2};
    }

    /** Writes what a save keeps of these numbers. */
    void write(DataOutputStream out) throws IOException {
        int[] numbers = {hp, maxHp, mp, maxMp, exp, gold, score, weapon, ownedWeapons};
        for (int i = 0; i < numbers.length; i++) {
            out.writeInt(numbers[i]);
        }
        for (int w = 0; w < 3; w++) {
            out.writeInt(weaponLevel[w]);
            out.write(skillLevel[w]);
            out.writeByte(clip[w]);
            out.writeInt(items[w]);
        }
        out.writeInt(items[3]);
    }

    /** Reads the numbers that write kept. */
    void read(DataInputStream in) throws IOException {
        hp = in.readInt();
        maxHp = in.readInt();
        mp = in.readInt();
        maxMp = in.readInt();
        exp = in.readInt();
        gold = in.readInt();
        score = in.readInt();
        weapon = (byte) in.readInt();
        ownedWeapons = in.readInt();
        for (int w = 0; w < 3; w++) {
            weaponLevel[w] = in.readInt();
            in.readFully(skillLevel[w]);
            clip[w] = in.readByte();
            items[w] = in.readInt();
        }
        items[3] = in.readInt();
    }

    byte getWeapon() {
        return weapon;
    }

    int getWeaponCount() {
        return ownedWeapons;
    }

    void setWeapon(int w) {
        weapon = (byte) w;
    }

    int getWeaponLevel(int w) {
        return weaponLevel[w];
    }

    int getDamage(int w, int level) {
        return DAMAGE[w][level - 1];
    }

    int getCritRate(int w, int level) {
        return CRIT[w][level - 1];
    }

    int getRange(int w) {
        return RANGE[w];
    }

    /** Experience that raises weapon w to level. */
    int getUpgradeCost(int w, int level) {
        return level * level * 100 + w * 100;
    }

    int getHp() {
        return hp;
    }

    int getMaxHp() {
        return maxHp;
    }

    /** Adds hit points, keeping them between 0 and the maximum. */
    void addHp(int amount) {
        hp = Math.max(0, Math.min(maxHp, hp + amount));
    }

    int getMp() {
        return mp;
    }

    int getMaxMp() {
        return maxMp;
    }

    void setMp(short amount) {
        mp = amount;
    }

    void addMp(int amount) {
        mp = Math.max(0, Math.min(maxMp, mp + amount));
    }

    int getExp() {
        return exp;
    }

    /** Adds experience. */
    void heal(int amount) {
        exp += amount;
    }

    int getGold() {
        return gold;
    }

    /** Sets the gold to the new total that its callers work out. */
    void addGold(int amount) {
        gold = amount;
    }

    void addScore(int amount) {
        score += amount;
    }

    boolean isSkillUnlocked(int skill) {
        return skillLevel[weapon][skill] > 0;
    }

    byte getSkill1Level(int w) {
        return skillLevel[w][0];
    }

    byte getSkill2Level(int w) {
        return skillLevel[w][1];
    }

    byte getSkill3Level(int w) {
        return skillLevel[w][2];
    }

    /** The level and the energy cost of skill 1 of weapon w at that level. */
    byte[] getSkill1Cost(int w, int level) {
        return new byte[] {(byte) level, COST[0][level]};
    }

    byte[] getSkill2Cost(int w, int level) {
        return new byte[] {(byte) level, COST[1][level]};
    }

    byte[] getSkill3Cost(int w, int level) {
        return new byte[] {(byte) level, COST[2][level]};
    }

    short getSkill1Cooldown(int level, int w) {
        return COOLDOWN[0][level];
    }

    short getSkill2Cooldown(int level, int w) {
        return COOLDOWN[1][level];
    }

    short getSkill3Cooldown(int level, int w) {
        return COOLDOWN[2][level];
    }

    byte getClipAmmo(int w) {
        return clip[w];
    }

    /** Rounds left for weapon w: the clip and every box of its rounds. */
    int getReserveAmmo(int w) {
        return clip[w] + items[w + 1] * 20;
    }

    /** One shot of weapon w; the knife uses nothing. */
    void consumeAmmo(int w) {
        if (clip[w] > 0) {
            clip[w]--;
        }
    }

    void reload(int w, int rounds) {
        clip[w] = (byte) rounds;
    }

    int getCount(int item) {
        return items[item];
    }

    /** Takes count of an item; false when that would carry more than the most. */
    boolean addItem(int item, int count) {
        if (items[item] + count > MAX_ITEMS) {
            return false;
        }
        items[item] += count;
        return true;
    }

    /** Uses count of an item; false when there are not that many. */
    boolean useItem(int item, int count) {
        if (items[item] < count) {
            return false;
        }
        items[item] -= count;
        return true;
    }

    /** What skill 1 of weapon page does at level. */
    String getLine(int page, int level) {
        return SKILL_TEXT[page][0][level - 1];
    }

    /** The level of skill 1 of weapon page. */
    int getLineCount(int page) {
        return skillLevel[page][0];
    }

    String getSecondLine(int page, int level) {
        return SKILL_TEXT[page][1][level - 1];
    }

    int getSecondLineCount(int page) {
        return skillLevel[page][1];
    }

    String getThirdLine(int page, int level) {
        return SKILL_TEXT[page][2][level - 1];
    }

    int getThirdLineCount(int page) {
        return skillLevel[page][2];
    }

    /** The level of weapon page. */
    int getIconIndex(int page) {
        return weaponLevel[page];
    }

    /** The damage of weapon page at level. */
    int getFirstValueIndex(int page, int level) {
        return getDamage(page, level);
    }

    /** The critical strike chance of weapon page at level. */
    int getSecondValueIndex(int page, int level) {
        return getCritRate(page, level);
    }
}
