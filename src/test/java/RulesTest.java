/*
 * Checks rules directly on fresh PlayerStats objects, without the emulator. It covers HP and MP
 * clamping, item and ammo counts, a write-then-read through data streams, DrawUtil.wrapText
 * breaking, and Bounds.contains.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import billing.sms.Bounds;

/** The rules the jobs rest on: the player's numbers, the save of them, line breaking and taps. */
public class RulesTest {
    @Test
    public void hitPointsEnergyItemsAndRoundsKeepTheirBounds() {
        PlayerStats stats = new PlayerStats();
        stats.addHp(-10000);
        assertEquals(0, stats.getHp());
        stats.addHp(10000);
        assertEquals(stats.getMaxHp(), stats.getHp());
        stats.addMp(-10000);
        assertEquals(0, stats.getMp());

        // Adding 6 of item 0 fills it to the cap of 9, so a new player holds 3; one more is
        // refused and the count stays.
        assertTrue(stats.addItem(0, 6));
        assertFalse("no more than nine", stats.addItem(0, 1));
        assertEquals(9, stats.getCount(0));
        // Using 3 of item 2 fails against the 2 held and leaves them untouched.
        assertFalse("not more than there are", stats.useItem(2, 3));
        assertEquals(2, stats.getCount(2));

        // 12 in the clip plus two boxes of 20 gives 52.
        assertEquals("a full clip and two boxes", 12 + 2 * 20, stats.getReserveAmmo(1));
        for (int i = 0; i < 20; i++) {
            // Twenty shots, more than the 12-round clip, leave the clip at 0 and not below.
            stats.consumeAmmo(1);
        }
        assertEquals(0, stats.getClipAmmo(1));
        assertEquals("a skill not learned", 0, stats.getSkill3Level(0));
    }

    @Test
    public void aSaveKeepsEveryNumber() throws Exception {
        PlayerStats stats = new PlayerStats();
        // After heal(321) and addHp(-77), the copy read back has experience 321 and HP 423, which
        // is 500 - 77.
        stats.heal(321);
        stats.addHp(-77);
        stats.setWeapon(2);
        stats.ownedWeapons = 3;
        stats.useItem(3, 1);
        // One shot leaves 29 in weapon 2's clip, as the read-back copy must show.
        stats.consumeAmmo(2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stats.write(new DataOutputStream(bytes));
        PlayerStats read = new PlayerStats();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(321, read.getExp());
        assertEquals(423, read.getHp());
        assertEquals(2, read.getWeapon());
        assertEquals(3, read.getWeaponCount());
        assertEquals(1, read.getCount(3));
        assertEquals(29, read.getClipAmmo(2));
    }

    @Test
    public void linesBreakAtSpacesAndNewLines() {
        // At width 50 a line holds five narrow characters, as the cut of abcdefg after five shows;
        // at width 100 only the newline forces a break.
        assertArrayEquals(new String[] {"ab cd", "ef"}, DrawUtil.wrapText("ab cd ef", 50, 20, 10));
        assertArrayEquals("a word longer than a line is cut", new String[] {"abcde", "fg"}, DrawUtil.wrapText("abcdefg", 50, 20, 10));
        assertArrayEquals(new String[] {"ab", "cd"}, DrawUtil.wrapText("ab\ncd", 100, 20, 10));
        assertArrayEquals("full-width characters count wide", new String[] {"\u554a\u554a", "\u554a"}, DrawUtil.wrapText("\u554a\u554a\u554a", 50, 20, 10));
    }

    @Test
    public void aTapCountsInsideTheBoxOnly() {
        // The box covers x 10 to 39 and y 20 to 59: the left and top edges count, but x + width
        // and y + height do not, and -1,-1 never hits.
        assertTrue(Bounds.contains(10, 20, 30, 40, 10, 20));
        assertTrue(Bounds.contains(10, 20, 30, 40, 39, 59));
        assertFalse(Bounds.contains(10, 20, 30, 40, 40, 30));
        assertFalse(Bounds.contains(10, 20, 30, 40, 20, 60));
        assertFalse("no tap", Bounds.contains(0, 0, 240, 320, -1, -1));
    }
}
