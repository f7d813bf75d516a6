/** The items the player carries: their names and descriptions, and their use. */
public final class ItemBag {
    private static ItemBag instance;

    String[] names = {"", "", "", "", "", "", ""};
    String[] descriptions = {"", "", "", ""};

    static ItemBag getInstance() {
        if (instance == null) {
            instance = new ItemBag();
        }
        return instance;
    }

    static void beginUse() {
    }

    static void use(MainPlayer player, int item) {
    }
}
