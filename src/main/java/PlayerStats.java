/** The player's numbers: hit points, energy, experience, weapons, skills and items. */
public final class PlayerStats {
    private static PlayerStats instance;

    int maxLevel = 3;
    int ownedWeapons = 1;

    static PlayerStats getInstance() {
        if (instance == null) {
            instance = new PlayerStats();
        }
        return instance;
    }

    byte getWeapon() {
        return 0;
    }

    int getWeaponCount() {
        return 0;
    }

    void setWeapon(int w) {
    }

    int getWeaponLevel(int w) {
        return 0;
    }

    int getDamage(int w, int level) {
        return 0;
    }

    int getHp() {
        return 0;
    }

    int getMaxHp() {
        return 0;
    }

    int getMp() {
        return 0;
    }

    int getMaxMp() {
        return 0;
    }

    void setMp(short mp) {
    }

    void addMp(int mp) {
    }

    void addHp(int hp) {
    }

    boolean isSkillUnlocked(int skill) {
        return false;
    }

    boolean useItem(int item, int count) {
        return false;
    }

    void reload(int w, int count) {
    }

    int getCount(int item) {
        return 0;
    }

    byte getSkill1Level(int w) {
        return 0;
    }

    byte getSkill2Level(int w) {
        return 0;
    }

    byte getSkill3Level(int w) {
        return 0;
    }

    byte[] getSkill1Cost(int w, int level) {
        return new byte[2];
    }

    byte[] getSkill2Cost(int w, int level) {
        return new byte[2];
    }

    byte[] getSkill3Cost(int w, int level) {
        return new byte[2];
    }

    short getSkill1Cooldown(int level, int w) {
        return 1;
    }

    short getSkill2Cooldown(int level, int w) {
        return 1;
    }

    short getSkill3Cooldown(int level, int w) {
        return 1;
    }

    byte getClipAmmo(int w) {
        return 0;
    }

    void consumeAmmo(int w) {
    }

    int getCritRate(int w, int level) {
        return 0;
    }

    int getRange(int w) {
        return 0;
    }

    int getReserveAmmo(int w) {
        return 0;
    }

    boolean addItem(int item, int count) {
        return false;
    }

    void addScore(int score) {
    }

    void addGold(int gold) {
    }

    int getGold() {
        return 0;
    }

    int getExp() {
        return 0;
    }

    int getUpgradeCost(int w, int level) {
        return 0;
    }

    int getTier() {
        return 0;
    }

    void heal(int exp) {
    }

    void reset() {
    }

    String getLine(int page, int line) {
        return "";
    }

    int getLineCount(int page) {
        return 0;
    }

    String getSecondLine(int page, int line) {
        return "";
    }

    int getSecondLineCount(int page) {
        return 0;
    }

    String getThirdLine(int page, int line) {
        return "";
    }

    int getThirdLineCount(int page) {
        return 0;
    }

    int getIconIndex(int page) {
        return 0;
    }

    int getFirstValueIndex(int page, int level) {
        return 0;
    }

    int getSecondValueIndex(int page, int level) {
        return 0;
    }

}
