/*
 * Base for an on-screen item that draws one entry of a SpriteSheet, chosen by selectedIndex from
 * the items array. selectItem and onActivate keep the sheet's selected entry in step with
 * selectedIndex, and updateScroll shifts the object by the gap between two frame offsets of that
 * entry. items and sheet must be set before any method that indexes them runs. Subclasses supply
 * takeDamage.
 */
import billing.sms.SpriteSheet;

import javax.microedition.lcdui.Graphics;

public abstract class MenuBase extends GameObject {
    public byte kind = 0;

    boolean enabled = true;
    boolean pressed = false;
    boolean active = true;

    byte mode = 1;
    public boolean busy = false;
    int width;
    int height;
    byte layer;

    private boolean scrollEnabled = true;
    int selectedIndex = 0;
    int defaultIndex = 0;
    SpriteSheet sheet;
    DrawUtil[] items = null;

    private int lastX = -1;
    private int lastY = -1;

    short offset = 0;

    /**
     * Resets mode to 1 and clears active; enabled and pressed keep their values.
     */
    public final void hide() {
        this.mode = 1;
        this.active = false;
    }

    public void commitSelection() {
        this.sheet.deselect(getSelectedId());
    }

    public void markDirty() {
        this.dirtyFlag = 1;
    }

    /**
     * Needs items set and selectedIndex in range, or indexing throws.
     */
    public final int getSelectedId() {
        return this.items[this.selectedIndex].id;
    }

    public boolean selectItem(int index) {
        // Switching needs a different index whose priority is at least the current one's, or a
        // finished current entry; e.g. moving from priority 2 to priority 1 is refused until the
        // current entry finishes. updateScroll runs before deselect so the move uses the outgoing
        // entry's offsets.
        if (index != this.selectedIndex && (this.items[index].priority >= this.items[this.selectedIndex].priority || this.sheet.isFinished(this.items[this.selectedIndex].id))) {
            updateScroll(true);
            this.sheet.deselect(this.items[this.selectedIndex].id);
            this.selectedIndex = index;
            this.sheet.select(this.items[this.selectedIndex].id);
            return true;
        } else {
            return false;
        }
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        drawAt(g, offsetX, offsetY, true);
    }

    /**
     * forceUpdate is not read here; the sheet draws at getX() + offsetX and getY() + offsetY.
     */
    public void drawAt(Graphics g, int offsetX, int offsetY, boolean forceUpdate) {
        this.sheet.draw(g, this.items[this.selectedIndex].id, getX() + offsetX, getY() + offsetY);
    }

    public void onLayout() {}

    /**
     * Without force, updateScroll moves only if the current entry has already finished; update
     * then gets that entry's scrollTo.
     */
    public void onActivate() {
        updateScroll(false);
        this.sheet.update(this.items[this.selectedIndex].id, this.items[this.selectedIndex].scrollTo);

        // A finished item falls back to defaultIndex without calling select on the sheet.
        if (this.sheet.isFinished(this.items[this.selectedIndex].id)) {
            updateScroll(true);
            this.selectedIndex = this.defaultIndex;
        }
    }

    /**
     * The move is the offset at frame -1 minus the offset at frame 0, e.g. X offsets 30 and 10
     * move by 20. It is skipped when scrolling is off, scrollTo is -1 or the entry is not
     * scrollable.
     */
    private void updateScroll(boolean force) {
        if (this.scrollEnabled && this.items[this.selectedIndex].scrollTo != -1 && this.items[this.selectedIndex].scrollable && (force || this.sheet.isFinished(this.items[this.selectedIndex].id))) {
            move(
                    this.sheet.getFrameOffsetX(this.items[this.selectedIndex].id, -1) - this.sheet.getFrameOffsetX(this.items[this.selectedIndex].id, 0),
                    this.sheet.getFrameOffsetY(this.items[this.selectedIndex].id, -1) - this.sheet.getFrameOffsetY(this.items[this.selectedIndex].id, 0)
            );
        }
    }

    /**
     * Returns true and stores the point only when it differs from the last one; the first call
     * returns true for anything but (-1, -1).
     */
    public final boolean moveTo(int newX, int newY) {
        if (this.lastX == newX && this.lastY == newY) {
            return false;
        } else {
            this.lastX = newX;
            this.lastY = newY;
            return true;
        }
    }

    public abstract void takeDamage(int action, boolean pressed, int key);

    /**
     * Clears pressed and enabled but leaves active set.
     */
    public void deactivate() {
        this.pressed = false;
        this.enabled = false;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
