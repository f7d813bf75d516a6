/*
 * Runs an in-game shop as a four-state machine that paint() and getKind() share: state 0 draws the
 * three-item menu and handles its input, state 1 passes drawing and updating to
 * ScreenHolder.smsScreen, state 2 draws a sending notice, and state 3 shows one entry of messages
 * until a tap or key press. Picking item i loads SMS entry i + 1, but items 1 and 2 go straight to
 * a notice when GameContext already reports them as owned. When smsScreen.update() returns 0, the
 * gold change and GameContext effect for the chosen item are applied and the game is saved.
 * getKind() returns screenType to stay on this screen and GameScreen.mode to leave it.
 */
import javax.microedition.lcdui.Graphics;
import billing.sms.Bounds;
import engine.core.ui.Screen;

// Màn hình cửa hàng trong game.
//
// Liệt kê 3 mặt hàng, mua qua ScreenHolder.smsScreen, rồi hiện thông báo kết quả.
public final class ShopMenu extends Screen {
  /**
   * Only enter() and getKind() write this field. A value outside 0..3 makes paint() draw nothing
   * and getKind() handle no input.
   */
  private byte state = 0;

  /**
   * Row order matches selectedIndex, and buying row i loads SMS entry i + 1.
   */
  private String[] menuItems = {
    "Mua Soul của giận dữ",
    "Mua đạn không giới hạn",
    "Mở khóa chế độ tồn tại"
  };

  // Chỉ số thông báo hiển thị ở trạng thái 3.
  private int messageIndex = 0;
  /**
   * Entries 0 to 2 follow a successful purchase of the matching item. Entries 3 and 4 appear when
   * item 1 or item 2 is already owned, and entry 6 follows an update() result of 3.
   */
  private String[] messages = {
    "Truy cập vào các linh hồn từ 50.000 giận dữ !",
    "Mua không giới hạn đạn thành công !",
    "Mở chế độ tồn tại !",
    "Bạn có để mua đạn dược không giới hạn",
    "Bạn đã bật chế độ tồn tại",
    "Xin lỗi , điều này sai , hãy thử lại",
    ""
  };

  /**
   * Also chooses which per-item block runs in state 1 and which slot save() receives, so it has to
   * stay fixed while a purchase is pending.
   */
  private byte selectedIndex = 0;
  /**
   * Used only for wrap-around in key navigation, so it must equal menuItems.length.
   */
  private byte itemCount = 3;
  private int menuTop = 80;
  private int itemSpacing = 70;
  /**
   * paint() overwrites these for each row, so after the loop they hold the last row's text size.
   * getKind() uses that size for all three tap boxes. Until the first paint they are 0.
   */
  private int itemWidth = 0;
  private int itemHeight = 0;

  private static ShopMenu instance = null;
  private int lastResult = 0;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static ShopMenu getInstance() {
    if (instance == null)
      instance = new ShopMenu();
    return instance;
  }

  public ShopMenu() {
    super(15); // screenType = 15
  }

  public final void paint(Graphics g) {

    switch (this.state) {
      case 0:
        // Menu chính — vẽ 3 dòng + nút "Quay lại" ở góc dưới.
        g.setFont(GameScreen.smallFont);
        // Each pass measures its own row so the row can be centred; the values left by the final
        // pass feed the hit tests in getKind().
        for (int i = 0; i < this.menuItems.length; ++i) {
          this.itemWidth = g.getFont().stringWidth(this.menuItems[i]);
          this.itemHeight = g.getFont().getHeight();
          if (this.selectedIndex == i) {
            g.setColor(16711680);
            // (screenWidth - itemWidth) >> 1 centers the row. Rows sit at menuTop + i*itemSpacing,
            // which is 80, 150 and 220 with the defaults.
            g.drawString(this.menuItems[i], GameScreen.screenWidth - this.itemWidth >> 1,
                this.menuTop + i * this.itemSpacing, 0);
          } else {
            g.setColor(16777215);
            g.drawString(this.menuItems[i], GameScreen.screenWidth - this.itemWidth >> 1,
                this.menuTop + i * this.itemSpacing, 0);
          }
        }
        DrawUtil.drawText(g, "Quay lại", GameScreen.screenWidth, GameScreen.screenHeight, 40, 16777215);

        return;

      case 1: // smsScreen tự vẽ
        ScreenHolder.smsScreen.draw(g);
        break;

      case 2: { // Đang gửi — chữ "Gửi ..." căn giữa.
        String status = "Gửi ...";
        g.setColor(16777215);
        g.setFont(GameScreen.smallFont);
        int w = g.getFont().stringWidth(status);
        // Subtracts 10 after halving, unlike case 3. With screenHeight 320 this text sits at y
        // 150, while a result message sits at (320 - 10) >> 1 = 155.
        g.drawString(status, GameScreen.screenWidth - w >> 1, (GameScreen.screenHeight >> 1) - 10, 0);
        break;
      }

      case 3: // Thông báo kết quả — căn giữa.
        g.setColor(16777215);
        g.setFont(GameScreen.smallFont);
        int w = g.getFont().stringWidth(this.messages[this.messageIndex]);
        g.drawString(this.messages[this.messageIndex], GameScreen.screenWidth - w >> 1,
            GameScreen.screenHeight - 10 >> 1, 0);
        break;
    }
  }

  public final void leave() {
  }

  /**
   * Resets only the menu position and layout; messageIndex and lastResult keep their old values.
   */
  public final void enter() {
    // Đặt lại trạng thái khi vào màn.
    this.state = 0;
    this.selectedIndex = 0;
    this.menuTop = 80;
    this.itemSpacing = 70;
  }

  public final int getKind() {
    switch (this.state) {
      case 0: // Menu chính — bấm 1 trong 3 dòng hoặc "Quay lại".
        // Tap handling runs before key handling, and a single call can act on both.
        if (GameScreen.isTapped()) {

          // Bấm nút "Quay lại" ở góc dưới phải.
          if (Bounds.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25,
              GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
            // Leaves the shop for whatever screen GameScreen.mode currently holds.
            return GameScreen.mode;
          }

          // Bấm vào 1 trong 3 dòng; mặt hàng đã có thì chỉ hiện thông báo.
          if (Bounds.contains(GameScreen.screenWidth - this.itemWidth >> 1, this.menuTop,
              this.itemWidth, this.itemHeight, GameScreen.getCursorXOrNone(),
              GameScreen.getCursorYOrNone())) {
            // The three tap boxes start at y menuTop, menuTop + itemSpacing and menuTop + 2 *
            // itemSpacing, which are the same rows paint() draws.
            this.selectedIndex = 0;
            ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
            this.state = 1;
          } else if (Bounds.contains(GameScreen.screenWidth - this.itemWidth >> 1,
              this.menuTop + this.itemSpacing, this.itemWidth, this.itemHeight,
              GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
            this.selectedIndex = 1;
            // When hasInfiniteAmmo() is true, no purchase starts and notice 3 is shown instead.
            if (GameContext.getInstance().hasInfiniteAmmo()) { // đã có -> hiện thông báo
              this.messageIndex = 3;
              ScreenHolder.smsScreen.recordName = "!";
              this.state = 3;
            } else {
              ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
              this.state = 1;
            }
          } else if (Bounds.contains(GameScreen.screenWidth - this.itemWidth >> 1,
              this.menuTop + (this.itemSpacing << 1), this.itemWidth, this.itemHeight,
              GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
            this.selectedIndex = 2;
            if (GameContext.getInstance().isUnlocked()) {
              this.messageIndex = 4;
              ScreenHolder.smsScreen.recordName = "!";
              this.state = 3;
            } else {
              ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
              this.state = 1;
            }
          }
        }

        // Phím: lên/xuống để đổi mục, chọn để mua, 262144 để quay lại.
        if (GameScreen.isKeyPressed(262144)) {
          return GameScreen.mode;
        }

        // Navigation wraps in both directions: up from 0 gives itemCount - 1 = 2, and down from 2
        // gives 0.
        if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
          if (this.selectedIndex > 0)
            this.selectedIndex--;
          else
            this.selectedIndex = (byte) (this.itemCount - 1);
        } else if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
          if (this.selectedIndex < this.itemCount - 1)
            this.selectedIndex++;
          else
            this.selectedIndex = 0;
        } else if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024)
            || GameScreen.isKeyPressed(16)) {
          // Pressing a key runs the same purchase-or-notice choice as tapping a row.
          switch (this.selectedIndex) {
            case 0: // mở smsScreen
              ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
              this.state = 1;
              break;
            case 1:
              if (GameContext.getInstance().hasInfiniteAmmo()) { // hiện thông báo
                this.messageIndex = 3;
                this.state = 3;
              } else { // mở smsScreen
                ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
                this.state = 1;
              }
              break;
            case 2:
              if (GameContext.getInstance().isUnlocked()) {
                this.messageIndex = 4;
                this.state = 3;
              } else {
                ScreenHolder.smsScreen.loadSms(this.selectedIndex + 1);
                this.state = 1;
              }
              break;
          }
        }
        break;

      case 1: // Lấy kết quả từ smsScreen; kết quả 0 thì cộng tiền, áp dụng mặt hàng và lưu game.
        // Results 0, 1, 3 and 4 are handled. Any other value leaves state at 1, so update() is
        // polled again on the next call.
        this.lastResult = ScreenHolder.smsScreen.update();
        switch (this.selectedIndex) {
          case 0:
            switch (this.lastResult) {
              case 0:
                this.state = 3;
                this.messageIndex = 0;
                // Passes the current gold plus 50000 to addGold; with 1000 gold, addGold receives
                // 51000.
                int g = Game.screen.player.stats.getGold();
                Game.screen.player.stats.addGold(g + 50000);
                GameContext.getInstance().applyPurchase();
                GameContext.saveGame();
                break;
              case 1:
                this.state = 0;
                break;
              case 3:
                this.messageIndex = 6;
                this.state = 3;
                break;
              case 4:
                this.state = 0;
                break;
            }
            // Runs after every update() call in this branch, including while the result is still
            // pending.
            ScreenHolder.smsScreen.save(1);
            break;

          case 1:
            switch (this.lastResult) {
              case 0:
                this.messageIndex = 1;
                this.state = 3;
                // Passes the current gold plus 9000; with 1000 gold, addGold receives 10000.
                int g = Game.screen.player.stats.getGold();
                Game.screen.player.stats.addGold(g + 9000);
                GameContext.getInstance().setBoughtAmmo(true);
                GameContext.getInstance().applyPurchase();
                GameContext.saveGame();
                break;
              case 1:
                this.state = 0;
                break;
              case 3:
                this.messageIndex = 6;
                this.state = 3;
                break;
              case 4:
                this.state = 0;
                break;
            }
            // Slot 2 belongs to item 1, matching the SMS entry loaded for it.
            ScreenHolder.smsScreen.save(2);
            break;

          case 2:
            switch (this.lastResult) {
              case 0:
                this.messageIndex = 2;
                this.state = 3;
                // Same gold step as item 1, after which survival mode is enabled through
                // GameContext.
                int g = Game.screen.player.stats.getGold();
                Game.screen.player.stats.addGold(g + 9000);
                GameContext.getInstance().enableSurvival();
                GameContext.getInstance().applyPurchase();
                GameContext.saveGame();
                break;
              case 1:
                this.state = 0;
                break;
              case 3:
                this.messageIndex = 6;
                this.state = 3;
                break;
              case 4:
                this.state = 0;
                break;
            }
            // Slot 3 belongs to item 2, matching the SMS entry loaded for it.
            ScreenHolder.smsScreen.save(3);
            break;
        }
        break;

      case 3: // Thông báo kết quả — bất kỳ phím nào / bấm bất kỳ đâu trên màn = quay về menu chính.
        // A tap anywhere inside the screen dismisses the notice.
        if (GameScreen.isTapped() && Bounds.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight,
            GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
          // Saves the slot of the item shown before going back to the menu, the same index + 1
          // mapping used for loadSms().
          ScreenHolder.smsScreen.save(this.selectedIndex + 1);
          this.state = 0;
        }
        if (GameScreen.isKeyPressed(16777215)) {
          ScreenHolder.smsScreen.save(this.selectedIndex + 1);
          this.state = 0;
        }
        break;
    }
    // Every path that does not return GameScreen.mode keeps this screen.
    return this.screenType;
  }
}
