import billing.sms.SmsBase;

/**
 * The purchase table of SmsSendScreen's five products: 0 the full game, 1 the soul of rage, 2
 * unlimited ammunition, 3 survival mode, 4 a revive.
 */
public final class SmsRecords extends SmsBase {
    /** Per product: messages to send, of them confirmed first, cost of one in tenths. */
    private static final int[][] TABLE = {{2, 0, 20}, {1, 0, 20}, {1, 0, 20}, {1, 0, 20}, {1, 0, 20}};
    private static final String[] PRODUCTS = {
        "Kích hoạt toàn bộ trò chơi", "Linh hồn của cơn thịnh nộ", "Đạn không giới hạn", "Chế độ tồn tại", "Hồi sinh"
    };
    public int getSlotCount(int slot) {
        return TABLE[slot][0];
    }

    public int getQuota(int slot) {
        return TABLE[slot][1];
    }

    public int getCost(int slot) {
        return TABLE[slot][2];
    }

    public int getCostTotal(int slot) {
        return TABLE[slot][0] * TABLE[slot][2];
    }

    public String getHeader(int slot) {
        return "\nSản phẩm: " + PRODUCTS[slot] + ".\n";
    }
}
