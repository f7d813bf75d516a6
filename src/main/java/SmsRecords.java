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
    /** How buying by SMS works, the same for every product. */
    private static final String NOTICE = "Hướng dẫn mua: trò chơi sẽ gửi tin nhắn qua nhà mạng của bạn, cước phí "
        + "được trừ vào tài khoản điện thoại. Mỗi tin nhắn chỉ tính phí một lần khi gửi thành công; nếu tin "
        + "nhắn không gửi được, hãy thử lại, bạn không bị tính phí thêm. Khi đã gửi đủ số tin nhắn, sản phẩm "
        + "được mở ngay và được lưu cùng trò chơi, kể cả khi bạn chơi lại từ đầu hoặc tiếp tục trò chơi đã "
        + "lưu. Trẻ em dưới 18 tuổi cần hỏi ý kiến cha mẹ trước khi mua. Nếu có thắc mắc về cước phí, hãy "
        + "liên hệ tổng đài chăm sóc khách hàng của nhà mạng. Nhấn Quay lại nếu bạn không muốn mua.";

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
        return "\nSản phẩm: " + PRODUCTS[slot] + ".\n" + NOTICE + "\n";
    }
}
