import billing.sms.SmsBase;

/** The purchase table of SmsSendScreen's five products. */
public final class SmsRecords extends SmsBase {
    public int getSlotCount(int slot) {
        return 1;
    }

    public int getQuota(int slot) {
        return 0;
    }

    public int getCost(int slot) {
        return 20;
    }

    public int getCostTotal(int slot) {
        return 20;
    }

    public String getHeader(int slot) {
        return "";
    }
}
