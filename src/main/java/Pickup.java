/** Something dropped in the world that the player collects. */
public final class Pickup extends MenuBase {
    public boolean collected;
    /** What it gives, 0 to 6. */
    public int type;

    public void takeDamage(int damage, boolean crit, int effect) {
    }
}
