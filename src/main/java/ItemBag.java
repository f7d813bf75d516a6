import javax.microedition.lcdui.Display;

import engine.core.ui.Screen;

/**
 * The items: the names of all seven pickups and the descriptions of the four the player carries,
 * and the use of the two potions.
 */
public final class ItemBag {
    private static ItemBag instance;

    /** By pickup type: 0 to 3 are carried, 4 to 6 count at once. */
    String[] names = {
        "Thuốc hồi máu",
        "Thuốc hồi năng lượng",
        "Hộp đạn súng ngắn",
        "Hộp đạn súng tiểu liên",
        "Điểm thưởng",
        "Linh hồn xanh",
        "Linh hồn vàng"
    };
    /** By carried item, 0 to 3. */
    String[] descriptions = {
        "Hồi một nửa máu. Phím 7 hoặc ô thứ tư để dùng.",
        "Hồi 50 năng lượng. Phím 9 hoặc ô thứ năm để dùng.",
        "20 viên đạn súng ngắn, nạp khi hết đạn trong băng.",
        "20 viên đạn súng tiểu liên, nạp khi hết đạn trong băng."
    };

    static ItemBag getInstance() {
        if (instance == null) {
            instance = new ItemBag();
        }
        return instance;
    }

    /** The phone vibrates briefly as an item is used. */
    static void beginUse() {
        Display.getDisplay(Screen.midlet).vibrate(100);
    }

    /** Applies potion item (0 health, 1 energy) to the player. */
    static void use(MainPlayer player, int item) {
        if (item == 0) {
            player.stats.addHp(player.stats.getMaxHp() / 2);
        } else {
            player.heal((short) 50);
        }
    }
}
