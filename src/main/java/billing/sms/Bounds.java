package billing.sms;

import sms.SmsGateway;

/** The tap test of every screen, and the sender of the purchase messages of SmsSendScreen. */
public final class Bounds {
    private final SmsBase table;

    private Bounds(SmsBase table) {
        this.table = table;
    }

    /** Whether point px, py lies in the w by h box at x, y. */
    public static boolean contains(int x, int y, int w, int h, int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static Bounds create(SmsBase table) {
        return new Bounds(table);
    }

    /**
     * Sends one purchase message of the product in slot, its confirmation first where the table
     * asks for one; true when it went through and was billed.
     */
    public boolean trySend(int slot, boolean confirmed) {
        return SmsGateway.send((confirmed ? "OK " : "") + slot + " " + table.getCost(slot));
    }
}
