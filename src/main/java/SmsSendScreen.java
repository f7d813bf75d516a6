/*
 * Runs a paged text screen for one SMS entry. loadSms copies slot counts, quota, costs and header
 * for index i from smsData and the per-index counters. update rebuilds and pages the text and
 * handles taps and keys. draw renders the current page with arrows and two soft-key labels.
 * sentCounts and confirmedCounts are raised after each successful trySend and are stored as one
 * "SMS" record by save and restored by load. loadSms must run before update, and update before
 * draw, since update sets the line and page sizes. update returns 0 when every message has been
 * sent, 1 to go back and 5 to stay.
 */
import billing.sms.Bounds;
import game.engine.core.SaveStore;
import billing.sms.SmsBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Graphics;

public final class SmsSendScreen {
    private byte state = 0;
    private String statusLabel = null;
    private SmsBase smsData;
    private Bounds smsSender;
    /**
     * Sizes both counter arrays, so loadSms indices must be below 5.
     */
    private int slotCount = 5;
    /**
     * Indexed by selectedIndex; the chosen entry starts the wrapped text block.
     */
    private String[] messages = new String[]{"Xin vui l\u00f2ng \u0111\u0103ng k\u00fd tr\u01b0\u1edbc khi b\u1ea1n c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i",
                                             "B\u1ea1n c\u1ea7n ph\u1ea3i n\u00e2ng c\u1ea5p v\u0169 kh\u00ed v\u00e0 mua \u0111\u1ea1o c\u1ee5 ? Ch\u1ec9 c\u00f3 2 nh\u00e2n d\u00e2n t\u1ec7 , s\u1ebd l\u00e0 linh h\u1ed3n c\u1ee7a 40.000 gi\u1eadn d\u1eef , v\u00ec v\u1eady b\u1ea1n c\u00f3 th\u1ec3 d\u1ec5 d\u00e0ng n\u00e2ng c\u1ea5p v\u0169 kh\u00ed , mua \u0111\u1ea1o c\u1ee5 . ",
                                             "T\u00f4\u0301n 2 nh\u00e2n d\u00e2n t\u1ec7 , ngay l\u1eadp t\u1ee9c nh\u00e2\u0323n \u0111\u1ea1n d\u01b0\u1ee3c kh\u00f4ng gi\u1edbi h\u1ea1n v\u0129nh vi\u1ec5n , ba\u0323n co\u0301 th\u00ea\u0309 xa\u0309 \u0111a\u0323n v\u00f4 t\u01b0 ! ",
                                             "T\u00f4\u0301n 2 nh\u00e2n d\u00e2n t\u1ec7 , v\u00e0 ngay l\u1eadp t\u1ee9c m\u1edf kh\u00f3a c\u00e1c ch\u1ebf \u0111\u1ed9 t\u1ed3n t\u1ea1i , th\u00e1ch th\u1ee9c kh\u1ea3 n\u0103ng t\u1ed3n t\u1ea1i c\u1ee7a h\u1ecd , m\u00e0 c\u00f2n thu \u0111\u01b0\u1ee3c c\u00e1c linh h\u1ed3n c\u1ee7a c\u01a1n th\u1ecbnh n\u1ed9 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng trong c\u00e1c tr\u00f2 ch\u01a1i, Ok . ", "Phu\u0323c h\u00f4\u0300i s\u1ee9c kh\u1ecfe \u0111\u1ea7y \u0111\u1ee7 v\u00e0 mana c\u1ee7a s\u1ef1 s\u1ed1ng , \u0111\u1ec3 ti\u1ebfp t\u1ee5c chi\u1ebfn \u0111\u1ea5u . "};
    private int totalSlots = 0;
    private int totalCost = 0;
    private String headerText;
    String infoText;
    private String resultText;
    private int costTotal = 0;
    private int sentCount = 0;
    private int remainingCount = 0;
    private int alreadySent = 0;
    private int quota = 0;
    private int pendingCount = 0;
    private int selectedIndex = 0;
    private String[] wrappedLines = new String[0];
    private int linesPerPage = 0;
    private int totalLines = 0;
    private int lineHeight = 0;
    private int pageCount = 0;
    private int currentPage = 0;
    private boolean upPressed = false;
    private boolean downPressed = false;
    /**
     * Field initialisers run in order, so slotCount is already 5 when these arrays are made.
     */
    private byte[] sentCounts = new byte[slotCount];
    private byte[] confirmedCounts = new byte[slotCount];
    /**
     * Measured once from smallFont and passed to wrapText as character widths, so
     * GameScreen.smallFont must exist before this object is built.
     */
    private int kanjiWidth = GameScreen.smallFont.charWidth('\u9700');
    private int digitWidth = GameScreen.smallFont.charWidth('2');
    private boolean confirming = false;
    public String recordName = "";

    private void incrementSent(int i) {
        this.sentCounts[i]++;
    }

    private void incrementConfirmed(int i) {
        this.confirmedCounts[i]++;
    }

    /**
     * Costs are integer-divided by 10, e.g. 25 becomes 2. With totalSlots 3 and sentCount 1,
     * remainingCount is 2; pendingCount is the quota minus the confirmed sends, found the same
     * way.
     */
    public final void loadSms(int i) {
        this.totalSlots = this.smsData.getSlotCount(i);
        this.quota = this.smsData.getQuota(i);
        this.totalCost = this.smsData.getCost(i) / 10;
        this.costTotal = this.smsData.getCostTotal(i) / 10;
        this.headerText = this.smsData.getHeader(i);
        this.sentCount = this.sentCounts[i];
        this.remainingCount = this.totalSlots - this.sentCount;
        this.alreadySent = this.confirmedCounts[i];
        this.pendingCount = this.quota - this.alreadySent;
        this.selectedIndex = i;
        // Each newly loaded entry starts on the first page.
        this.currentPage = 0;
        System.out.println("sendSMSCount: " + this.sentCount + ";smsCount: " + this.remainingCount);
    }

    public final int update() {
        this.lineHeight = GameScreen.smallFont.getHeight();
        // The first count shown is totalSlots + quota - pendingCount - remainingCount, e.g. 3 + 1
        // - 0 - 2 = 2 already sent, and the second is remainingCount + pendingCount still needed.
        if (this.quota != 0) {
            this.infoText = "Thông tin chi phí" + this.costTotal + "Nhân dân tệ / tổng số" + this.totalSlots + "Điều , tổng" + this.totalCost + "Triệu đồng, trừ chi phí truyền thông . ：0123—45678900\n";
            if (this.quota - this.pendingCount == 0) {
                this.resultText = "Bạn đã gửi thành công" + ((this.totalSlots + this.quota - this.pendingCount) - this.remainingCount) + "Mục , sự cần thiết phải gửi" + (this.remainingCount + this.pendingCount) + "Điều . ";
            } else {
                this.resultText = "Bạn đã gửi thành công" + ((this.totalSlots + this.quota - this.pendingCount) - this.remainingCount) + "Mục , sự cần thiết phải gửi" + (this.remainingCount + this.pendingCount) + "Điều .";
            }
        } else {
            this.infoText = "Thông tin chi phí" + this.costTotal + "Nhân dân tệ / tổng số" + this.totalSlots + "Điều , tổng" + this.totalCost + "Triệu đồng, trừ chi phí truyền thông . ：0123—45678900\n";
            this.resultText = "Bạn đã gửi thành công" + ((this.totalSlots + this.quota - this.pendingCount) - this.remainingCount) + "Mục , sự cần thiết phải gửi" + (this.remainingCount + this.pendingCount) + "Điều .";
        }
        // The four texts are wrapped as one block to screenWidth - 6, leaving 3 px on each side.
        this.wrappedLines = DrawUtil.wrapText(this.messages[this.selectedIndex] + this.infoText + this.headerText + this.resultText, GameScreen.screenWidth - 6, this.kanjiWidth, this.digitWidth);
        // Usable height drops a 3 px top margin and one line for the bottom bar. For example, (320
        // - 3 - 16 - 1) / 16 = 18 with screenHeight 320 and lineHeight 16.
        this.linesPerPage = ((GameScreen.screenHeight - 3) - this.lineHeight - 1) / this.lineHeight;
        // Three lines beyond the wrapped text count toward paging. pageCount is the last page
        // index, e.g. 30 wrapped lines give 33, and (33 - 1) / 18 = 1, so pages 0 and 1.
        this.totalLines = this.wrappedLines.length + 3;
        this.pageCount = (this.totalLines - 1) / this.linesPerPage;
        if (GameScreen.isTapped()) {
            // Sending by tap works only on the last page, inside the 30 by 20 box under the left
            // label. While pendingCount is above zero, trySend is called with true and each
            // success lowers pendingCount; after that, trySend with false works through the
            // remaining count.
            if (this.currentPage == this.pageCount && Bounds.contains(0, GameScreen.screenHeight - 25, 30, 20, GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
                if (this.pendingCount > 0) {
                    if (this.smsSender.trySend(this.selectedIndex, true)) {
                        this.pendingCount--;
                        incrementConfirmed(this.selectedIndex);
                    }
                } else if (this.smsSender.trySend(this.selectedIndex, false)) {
                    // When the last remaining message succeeds, both counters for this index are
                    // zeroed so the entry starts fresh, and 0 is returned; otherwise
                    // remainingCount drops and sentCounts rises.
                    if (this.remainingCount <= 1) {
                        this.sentCounts[this.selectedIndex] = 0;
                        this.confirmedCounts[this.selectedIndex] = 0;
                        this.confirming = false;
                        this.state = 0;
                        return 0;
                    }
                    this.remainingCount--;
                    incrementSent(this.selectedIndex);
                }
            }
            // A tap in the 30 by 20 box under the right label returns 1.
            if (Bounds.contains(GameScreen.screenWidth - 30, GameScreen.screenHeight - 25, 30, 20, GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
                return 1;
            }
            // This box sits at the centre x and screenHeight - lineHeight, where draw puts the up
            // arrow; the page is clamped at 0 and upPressed makes draw nudge the arrow down one
            // pixel.
            if (Bounds.contains(GameScreen.screenWidth >> 1, GameScreen.screenHeight - this.lineHeight, (this.lineHeight >> 1) - 2, (this.lineHeight >> 1) - 3, GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
                this.currentPage--;
                if (this.currentPage < 0) {
                    this.currentPage = 0;
                }
                this.upPressed = true;
            } else if (Bounds.contains(GameScreen.screenWidth >> 1, GameScreen.screenHeight - 6, (this.lineHeight >> 1) - 2, (this.lineHeight >> 1) - 3, GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
                this.currentPage++;
                if (this.currentPage > this.pageCount) {
                    this.currentPage = this.pageCount;
                }
                this.downPressed = true;
            }
        }
        // The three confirm keys repeat the tap send path and likewise work only on the last page.
        if (this.currentPage == this.pageCount && (GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(131072))) {
            if (this.pendingCount > 0) {
                if (this.smsSender.trySend(this.selectedIndex, true)) {
                    this.pendingCount--;
                    incrementConfirmed(this.selectedIndex);
                }
            } else if (this.smsSender.trySend(this.selectedIndex, false)) {
                if (this.remainingCount <= 1) {
                    this.sentCounts[this.selectedIndex] = 0;
                    this.confirmedCounts[this.selectedIndex] = 0;
                    this.state = 0;
                    return 0;
                }
                this.remainingCount--;
                incrementSent(this.selectedIndex);
            }
        }
        // Key 262144 clears confirming and goes back; keys 1 and 2 page up and down with the same
        // clamps as the arrow taps.
        if (GameScreen.isKeyPressed(262144)) {
            this.confirming = false;
            return 1;
        } else if (GameScreen.isKeyPressed(1)) {
            this.currentPage--;
            if (this.currentPage < 0) {
                this.currentPage = 0;
            }
            this.upPressed = true;
        } else if (GameScreen.isKeyPressed(2)) {
            this.currentPage++;
            if (this.currentPage > this.pageCount) {
                this.currentPage = this.pageCount;
            }
            this.downPressed = true;
        }
        // Nothing ended the screen, so 5 keeps it showing.
        return 5;
    }

    public final void draw(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xFFFFFF);
        g.setFont(GameScreen.smallFont);
        // Text is clipped above the bottom lineHeight strip that is kept for arrows and labels.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - this.lineHeight);
        g.getFont().stringWidth("Gửi tin nhắn ...");
        int maxLines = this.linesPerPage;
        int startLine = this.currentPage * this.linesPerPage;
        if (this.totalLines - startLine <= maxLines) {
            maxLines = this.totalLines - startLine - 3;
        }

        for (int lineIndex = 0; lineIndex < maxLines && lineIndex + startLine <= this.wrappedLines.length - 1; lineIndex++) {
            // Anchor 20 is TOP | LEFT (16 + 4) in MIDP Graphics, so each line's top-left corner
            // sits at x 3, one lineHeight below the line before it.
            DrawUtil.drawText(g, this.wrappedLines[lineIndex + startLine], 3, 3 + this.lineHeight * lineIndex, 20, 0xFFFFFF);
        }

        // The clip moves to the bottom strip so the arrows and labels can draw there.
        g.setClip(0, GameScreen.screenHeight - this.lineHeight, GameScreen.screenWidth, this.lineHeight);
        int arrowY;
        // The up arrow shows only past the first page, one pixel lower on the frame after a press,
        // and the flag is cleared once it has been drawn.
        if (this.currentPage != 0) {
            arrowY = GameScreen.screenHeight - this.lineHeight;
            if (this.upPressed) {
                this.upPressed = false;
                arrowY++;
            }
            DrawUtil.drawArrow(g, GameScreen.screenWidth >> 1, arrowY, (this.lineHeight >> 1) - 2, (this.lineHeight >> 1) - 3, 0);
        }

        // The down arrow shows only before the last page, near the bottom edge.
        if (this.currentPage != this.pageCount) {
            arrowY = GameScreen.screenHeight - 1;
            if (this.downPressed) {
                this.downPressed = false;
                arrowY++;
            }
            DrawUtil.drawArrow(g, GameScreen.screenWidth >> 1, arrowY, (this.lineHeight >> 1) - 2, (this.lineHeight >> 1) - 3, 1);
        }

        // The left label changes on the last page, where the left tap box sends.
        if (this.currentPage < this.pageCount) {
            this.statusLabel = "Tiếp theo";
        } else {
            this.statusLabel = "Nhu cầu";
        }

        // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, pinning the labels to the two
        // bottom corners.
        DrawUtil.drawText(g, this.statusLabel, 0, GameScreen.screenHeight, 36, 0xFFFFFF);
        DrawUtil.drawText(g, "Quay lại", GameScreen.screenWidth, GameScreen.screenHeight, 40, 0xFFFFFF);
    }

    /**
     * Returns false when the store has no "SMS" stream; otherwise it fills sentCounts then
     * confirmedCounts in the order writeRecords wrote them. It returns true only if no IOException
     * occurred, and closes the stream in every case.
     */
    private boolean readRecords(SaveStore store) {
        DataInputStream stream;
        if ((stream = store.readStream("SMS")) == null) {
            return false;
        } else {
            boolean result = false;
            try {
                stream.read(this.sentCounts);
                stream.read(this.confirmedCounts);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return result;
        }
    }

    /**
     * Writes sentCounts then confirmedCounts, five bytes each, into one buffer and stores it under
     * "SMS"; returns false if an IOException is thrown.
     */
    private boolean writeRecords(SaveStore store) {
        String name = "SMS";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.write(this.sentCounts);
            dataOutputStream.write(this.confirmedCounts);
            store.writeStream(name, byteArrayOutputStream.toByteArray());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the store for GameContext.saveSlot and restores both counter arrays; a missing record
     * leaves them as they are.
     */
    public final void load(int slot) {
        this.readRecords(SaveStore.open(GameContext.saveSlot));
    }

    /**
     * Writes both counter arrays to the store for GameContext.saveSlot.
     */
    public final void save(int slot) {
        this.writeRecords(SaveStore.open(GameContext.saveSlot));
    }

    /**
     * smsSender is created from this same smsData, so sending and the counts loadSms reads share
     * one set of records.
     */
    SmsSendScreen() {
        this.smsData = new SmsRecords();
        this.smsSender = Bounds.create(this.smsData);
    }
}
