/*
 * Reaches the attribute panel from the second row of the in-game menu and reads its cursor fields
 * by name. In the skill tab, SELECT enters the list (canUpDown1 1). There DOWN walks slots 0 to 8
 * across pages and stops at 8, 2 and UP move back, and SOFT2 leaves the list. RIGHT switches to
 * the weapon tab and a tap at (170, 15) to the item tab. In the item tab, 5 enters the list, SOFT2
 * leaves it, and a second SOFT2 returns to the menu in state 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The attribute panel's skill, weapon and item tabs, opened from the in-game menu. */
public class SkillPanelTest {
    /**
     * The fields may be byte or int, so each is read as a Number and widened.
     */
    private static int value(SkillPanel panel, String name) throws Exception {
        return ((Number) Emulator.field(panel, name)).intValue();
    }

    @Test
    public void tabsListsAndDescriptions() throws Exception {
        GameScreen game = Emulator.continueSave(1, 1);
        Emulator.enterStage(game, 0);
        Emulator.untilPlay(game);
        Emulator.press("SOFT1");
        Emulator.press("DOWN");
        Emulator.press("SELECT");
        SkillPanel panel = SkillPanel.getInstance();
        assertSame(panel, Emulator.current());
        assertEquals("the skill tab", 0, value(panel, "panelMode"));

        Emulator.press("SELECT");
        assertEquals("a skill's description", 1, value(panel, "canUpDown1"));
        PlayerStats stats = game.player.stats;
        assertEquals("Chém mạnh: 500 sát thương.", stats.getLine(0, stats.getLineCount(0)));
        for (int i = 1; i < 9; i++) {
            Emulator.press("DOWN");
        }
        assertEquals("all nine skills across the pages", 8, value(panel, "slotIndex"));
        // Slot 8 must sit on page 2.
        assertEquals(2, value(panel, "page"));
        Emulator.press("DOWN");
        assertEquals(8, value(panel, "slotIndex"));
        Emulator.press("KEY_NUM2");
        assertEquals(7, value(panel, "slotIndex"));
        // Five UP presses from slot 7 land on slot 2, which must be on page 0.
        for (int i = 7; i > 2; i--) {
            Emulator.press("UP");
        }
        assertEquals("back on the first page", 0, value(panel, "page"));
        Emulator.press("SOFT2");
        assertEquals(0, value(panel, "canUpDown1"));

        Emulator.press("RIGHT");
        assertEquals("the weapon tab", 1, value(panel, "panelMode"));
        // In the weapon tab, weapon 1's damage at its current level must equal the first value for
        // its icon.
        assertEquals(stats.getDamage(1, stats.getWeaponLevel(1)), stats.getFirstValueIndex(1, stats.getIconIndex(1)));
        Emulator.tap(170, 15);
        assertEquals("a tap on the item tab", 2, value(panel, "panelMode"));
        Emulator.press("KEY_NUM5");
        assertEquals(1, value(panel, "canUpDown2"));
        Emulator.press("DOWN");
        assertEquals(1, value(panel, "itemIndex"));
        Emulator.press("SOFT2");
        assertEquals(0, value(panel, "canUpDown2"));
        Emulator.press("SOFT2");
        assertSame(game, Emulator.current());
        assertEquals("back to the menu", 6, game.state);
    }
}
