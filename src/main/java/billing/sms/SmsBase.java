package billing.sms;

/** The purchase table: for each product slot, what its purchase costs and sends. */
public abstract class SmsBase {
    /** Messages to send for the slot. */
    public abstract int getSlotCount(int slot);

    /** Messages of the slot that must be confirmed. */
    public abstract int getQuota(int slot);

    /** Cost of one message, in tenths. */
    public abstract int getCost(int slot);

    /** Cost of the whole purchase, in tenths. */
    public abstract int getCostTotal(int slot);

    public abstract String getHeader(int slot);
}
