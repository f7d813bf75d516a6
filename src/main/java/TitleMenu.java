import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import billing.sms.Bounds;
import engine.core.ui.Screen;
import billing.sms.InputState;

// Màn hình menu chính của game.
//
// Hiển thị ảnh tiêu đề, ô của mục đang chọn lấy từ menu.png, hộp xác nhận ghi đè
// save khi bắt đầu game mới và thông báo khi chọn mục chưa mở khoá.
public final class TitleMenu extends Screen {
  // Trạng thái màn:
  // 0 = đang load ảnh, 1 = chờ bấm để vào menu chính, 2 = menu đã hiển thị.
  static byte state;

  // Con trỏ đang chọn trong menu chính (0..maxIndex).
  private byte menuIndex = 0;

  // Chỉ số mục cuối cùng — dùng khi xoay vòng lên/xuống.
  private byte maxIndex = 0;

  // Bộ đếm frame dùng ở trạng thái 0 (load ảnh).
  private int frame = 0;

  // true nếu đã có save → menu chính có thêm mục 0.
  private boolean saveExists = false;

  // false = đang hiện thông báo mục 2 chưa mở khoá; bấm bất kỳ để đóng.
  private boolean introShown = true;

  // Khi true, đang hiện hộp xác nhận ghi đè save trên cùng menu.
  private boolean confirming = false;

  // Ảnh tiêu đề và ảnh các mục menu trong menu.png.
  private Image titleImage;
  private Image menuImage;

  // Toạ độ/kích thước dùng chung giữa getKind() và paint() để vùng bấm khớp
  // với chỗ đã vẽ.
  private int highlightTop; // Y của dòng "Nhấn phím bất kỳ để tiếp tục"
  private int menuX;
  private int menuBaseY;
  private int upX, upY; // vùng bấm mũi tên trái (lùi mục)
  private int downX, downY; // vùng bấm mũi tên phải (tiến mục)
  private int selectX, selectY; // vùng bấm chọn mục (giữa)
  private int glyphWidth; // kích thước ô 1 ký tự CJK, đo từ font
  private int glyphHeight;

  // Index ngẫu nhiên truyền cho ZOMBIE2 khi vẽ ở trạng thái 0 (đang tải ảnh).
  private int npcIndex;

  /**
   * Returns AppScreens.instance, so this accessor never creates a TitleMenu itself.
   */
  public static TitleMenu getInstance() {
    return AppScreens.instance;
  }

  /**
   * All three hit areas sit four pixels above menuBaseY (262), at y 258. enter() writes the same
   * values again.
   */
  public TitleMenu() {
    super(2); // screenType #2
    titleImage = null;
    menuImage = null;
    this.highlightTop = 262;
    this.frame = 0;
    this.introShown = true;
    this.confirming = false;
    this.glyphWidth = 0;
    this.npcIndex = 0;
    this.menuX = 89;
    int y = 202 + 60;
    this.menuBaseY = y;
    this.upX = 60;
    this.upY = y - 4;
    this.downX = 160;
    this.downY = y - 4;
    this.selectX = 80;
    this.selectY = y - 4;
  }

  /**
   * Draws according to the static state: 0 is the loading screen, 1 the press-any-key prompt, 2
   * the menu.
   */
  public final void paint(Graphics g) {
    g.setFont(GameScreen.smallFont);

    // Skipped in state 0 because titleImage stays null until frame 0 of getKind() has loaded it.
    if (TitleMenu.state != 0)
      // Ảnh tiêu đề căn giữa theo chiều ngang, sát mép trên.
      g.drawImage(titleImage, (GameScreen.screenWidth - this.titleImage.getWidth()) / 2, 0, 0);

    switch (TitleMenu.state) {
      case 0:
        // Đang load — để ZOMBIE2 vẽ màn chờ.
        ((ZOMBIE2) InputState.settings).drawLoading(g, this.npcIndex, this.frame);
        return;

      case 1:
        g.setColor(0xFFFFFF);
        g.drawString("Nhấn phím bất kỳ để tiếp tục", GameScreen.screenWidth >> 1, this.highlightTop, 17);
        return;

      case 2:
        int i = 89;
        this.menuX = i;
        this.menuBaseY = 262;
        int w = this.menuImage.getWidth();
        int sliceH = this.menuImage.getHeight() / 11; // mỗi ô trong menu.png chiếm h/11

        // Cắt clip để chỉ hiện ô của mục đang chọn.
        g.setClip(i, this.menuBaseY, w << 1, sliceH);
        // The clip is a window one slice high and 2*w wide at menuBaseY. Drawing the whole sheet
        // at menuBaseY - sliceH*k shows slice k in that window. With sliceH 20 and k 5, the sheet
        // top lands at 162, so sheet rows 100-119 fill screen rows 262-281. A second drawImage
        // further right shows another slice in the same window.
        switch (this.menuIndex) {
          case 0:
            g.drawImage(this.menuImage, i, this.menuBaseY - sliceH * 5, 0);
            g.drawImage(this.menuImage, i + 32, this.menuBaseY - sliceH * 7, 0);
            break;
          case 1:
            g.drawImage(this.menuImage, i, this.menuBaseY, 0);
            g.drawImage(this.menuImage, i + 32, this.menuBaseY - sliceH * 7, 0);
            if (this.confirming) {
              // Hiện hộp xác nhận: thông điệp + 2 nút OK/Huỷ. Tự đo font và căn giữa.
              g.setFont(GameScreen.smallFont);
              // Kept in fields because getKind() builds the OK and cancel hit boxes from the same
              // numbers. Until the dialog has been drawn once, both are 0.
              this.glyphWidth = g.getFont().charWidth('游');
              this.glyphHeight = g.getFont().getHeight();
              String prompt = "Bắt đầu một trò chơi mới sẽ ghi đè lên file hiện ha\u0300nh";
              String okLabel = "OK";
              String cancelLabel = "Hu\u0309y";
              // Reset to full screen first, or the one-slice clip set above would cut the dialog
              // off.
              g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
              // Shift binds looser than minus, so x = (screenWidth - boxWidth) >> 1, which centers a
              // box nine glyphs plus 10 wide. With glyphWidth 12 and screenWidth 240, the box is 118
              // wide at x 61.
              DrawUtil.drawPanel(g, GameScreen.screenWidth - (this.glyphWidth * 9 + 10) >> 1,
                  this.menuBaseY - 70, this.glyphWidth * 9 + 10, 70, 0x180302, 3, 0x91720);
              g.setColor(0xFFFFFF);
              String[] lines = DrawUtil.wrapText(prompt, this.glyphWidth * 9,
                  g.getFont().charWidth('游'), g.getFont().charWidth('a'));
              for (int r = 0; r < lines.length; r++)
                g.drawString(lines[r], GameScreen.screenWidth >> 1,
                    this.menuBaseY - 65 + r * this.glyphHeight, 17);
              // OK sits at the box's left edge and cancel two glyph widths in from its right edge,
              // one line above menuBaseY. getKind() tests the same rectangles.
              g.drawString(okLabel, GameScreen.screenWidth - (this.glyphWidth * 9 + 10) >> 1,
                  this.menuBaseY - this.glyphHeight, 0);
              g.drawString(cancelLabel,
                  this.glyphWidth * 9 + 10 - this.glyphWidth * 2
                      + (GameScreen.screenWidth - (this.glyphWidth * 9 + 10) >> 1),
                  this.menuBaseY - this.glyphHeight, 0);
              g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            }
            break;
          case 2:
            g.setColor(0xFF00FF);
            g.setFont(GameScreen.smallFont);
            // Ô vẽ phụ thuộc mục này đã mở khoá hay chưa.
            if (GameContext.getInstance().isUnlocked()) {
              g.drawImage(this.menuImage, this.menuX, this.menuBaseY - sliceH * 6,
                  0);
              g.drawImage(this.menuImage, this.menuX + w,
                  this.menuBaseY - sliceH * 8, 0);
            } else {
              g.drawImage(this.menuImage, this.menuX, this.menuBaseY - sliceH * 9,
                  0);
              g.drawImage(this.menuImage, this.menuX + w,
                  this.menuBaseY - sliceH * 10, 0);
            }

            // Drawn over the item while introShown is false. Any tap or key in getKind() sets it
            // true and hides the box.
            if (!this.introShown) {
              g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
              g.setFont(GameScreen.smallFont);
              int gw = g.getFont().charWidth('游');
              int gh = g.getFont().getHeight();
              String msg = "Sau khi vượt qua các ma\u0300n kho\u0301 , hoặc có thể mua trong trung tâm mua để chơi !";
              DrawUtil.drawPanel(g, GameScreen.screenWidth - (gw * 9 + 10) >> 1,
                  this.menuBaseY - 70, gw * 9 + 10, 70, 0x180302, 3, 0x91720);
              g.setColor(0xFFFFFF);
              String[] lines = DrawUtil.wrapText(msg, gw * 9,
                  g.getFont().charWidth('游'), g.getFont().charWidth('a'));
              for (int r = 0; r < lines.length; r++)
                g.drawString(lines[r], GameScreen.screenWidth >> 1,
                    this.menuBaseY - 60 + r * (gh + 5), 17);
              g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            }
            break;
          case 3:
            // Items 3-5 show one slice, shifted by w/2 so it sits centered in the 2*w clip window.
            g.drawImage(this.menuImage, this.menuX + w / 2, this.menuBaseY - sliceH * 4, 0);
            break;
          case 4:
            g.drawImage(this.menuImage, this.menuX + w / 2, this.menuBaseY - sliceH * 2, 0);
            break;
          case 5:
            g.drawImage(this.menuImage, this.menuX + w / 2, this.menuBaseY - sliceH * 3, 0);
            break;
          case 6:
            g.drawImage(this.menuImage, this.menuX, this.menuBaseY - sliceH, 0);
            g.drawImage(this.menuImage, this.menuX + 32, this.menuBaseY - sliceH * 7, 0);
            break;
        }
        // Reset so the arrows below, and the next frame, are not clipped to the slice window.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        // Hai mũi tên trái/phải, dao động qua lại để gây chú ý.
        int cycle = GameScreen.frameCounter / 3 % 2;
        // As frameCounter counts up, wiggle runs 0,1,2 then 2,1,0, a six-step back-and-forth. For
        // example, frameCounter 0..5 gives 0,1,2,2,1,0.
        int wiggle = (cycle == 0 ? GameScreen.frameCounter % 3 : 2 - GameScreen.frameCounter % 3);
        g.setColor(0xF1C061);
        // The two triangles mirror each other around x 121, so they move toward and away from the
        // centre together.
        g.fillTriangle(73 + wiggle, 264, 73 + wiggle, 276, 67 + wiggle, 270);
        g.fillTriangle(169 - wiggle, 264, 169 - wiggle, 276, 175 - wiggle, 270);
        return;
    }
  }

  /**
   * For menuIndex 0-2 both images are dropped, and state 0 of getKind() reloads each one only if
   * it is null. Other indices keep them.
   */
  public final void leave() {
    switch (this.menuIndex) {
      case 0:
      case 1:
      case 2:
        this.titleImage = null;
        this.menuImage = null;
        return;
      default:
        return;
    }
  }

  /**
   * Runs on entering the screen. It picks the loading NPC, resets the hit areas and decides
   * whether item 0 is offered.
   */
  public final void enter() {
    // Giải phóng ảnh ZOMBIE2.images[6].
    ZOMBIE2.images[6] = null;
    // >>> 1 clears the sign bit, so the remainder lies in 0..loadingPictures.length-1. An empty
    // loadingPictures array makes % throw ArithmeticException.
    this.npcIndex = (GameContext.getInstance().random.nextInt() >>> 1)
        % GameContext.getInstance().loadingPictures.length;

    // Đặt lại vùng bấm các nút.
    this.selectX = 80;
    this.selectY = 258;
    this.upX = 60;
    this.upY = 258;
    this.downX = 160;
    this.downY = 258;

    // Read before the load calls below. This flag alone decides whether item 0 exists.
    this.saveExists = GameContext.getInstance().hasSaveData();

    GameContext.getInstance().loadSaveData();
    GameContext.getInstance().loadStages();
    GameContext.getInstance().loadSettings();

    // Có save → bắt đầu ở mục 0; không có → bỏ qua mục 0, bắt đầu ở mục 1.
    if (this.saveExists) {
      // maxIndex is 6 in both cases. Without a save the range is 1..6 and wrapping skips 0.
      this.menuIndex = 0;
      this.maxIndex = 6;
      return;
    }
    this.menuIndex = 1;
    this.maxIndex = 6;
  }

  /**
   * Called once per frame. It returns screenType to stay; 8, 3, 4 and 5 switch away from this
   * menu.
   */
  public final int getKind() {
    switch (TitleMenu.state) {
      case 0: {
        // Tải ảnh rải qua vài frame; tới frame 20 thì chuyển sang trạng thái 1.
        int done = 3;
        // frame goes up on every call, so loading is spread over calls. Call 0 frees memory and
        // loads the title, 1 loads the menu sheet, 2 may show smsScreen, 3-19 do nothing, and 20
        // moves to state 1 and resets frame.
        switch (this.frame++) {
          case 0:
            System.gc();
            // Nhường CPU để luồng dọn rác chạy xong
            Thread.yield();

            // Loads only when null, so images that leave() kept are reused.
            if (this.titleImage == null) {
              this.titleImage = DrawUtil.loadImage("title.png", true);
            }
            done = 0;
            break;
          case 1:
            if (this.menuImage == null) {
              this.menuImage = DrawUtil.loadImage("/menu.png", false);
            }
            done = 0;
            break;
          case 2:
            if (!GameContext.getInstance().canEnter()) {
              ScreenHolder.smsScreen.loadSms(0);
            }
            done = 0;
            break;
          case 20:
            done = 1;
            break;
          default:
            done = 0;
            break;
        }

        if (done != 0) {
          TitleMenu.state = 1;
          this.frame = 0;
        }
        break;
      }

      case 1:
        // Đã tải xong ảnh. Chờ người chơi bấm/nhấn phím, rồi sang trạng thái 2 (hiện menu).
        if (GameScreen.isTapped() && Bounds.contains(0, 0,
                GameScreen.screenWidth, GameScreen.screenHeight,
                GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone()))
          TitleMenu.state = 2;
        // A tap or a key both advance. state is static and only getKind() changes it, so it
        // carries over to later visits.
        if (GameScreen.isKeyPressed(1048575))
          TitleMenu.state = 2;
        break;

      // Taps are handled first. Unless they return, the key checks below still run in the same
      // call.
      case 2:
        // Menu chính đang hiển thị — xử lý bấm màn hình.
        if (GameScreen.isTapped()) {

          // Khi đang hiện hộp xác nhận: chỉ để ý tới OK/Huỷ.
          if (this.confirming) {
            // Same rectangle as the OK label in paint(). Both use glyphWidth and glyphHeight from
            // the last time the dialog was drawn.
            if (Bounds.contains(GameScreen.screenWidth - (this.glyphWidth * 9 + 10) >> 1,
                this.menuBaseY - this.glyphHeight,
                this.glyphWidth * 2, this.glyphHeight, GameScreen.getCursorXOrNone(),
                GameScreen.getCursorYOrNone())) {
              // OK
              this.confirming = false;
              Game.screen.restart();
              return 8;
            }
            // Huỷ
            if (Bounds.contains(this.glyphWidth * 9 + 10 - this.glyphWidth * 2
                    + (GameScreen.screenWidth - (this.glyphWidth * 9 + 10) >> 1),
                this.menuBaseY - this.glyphHeight,
                this.glyphWidth * 2, this.glyphHeight, GameScreen.getCursorXOrNone(),
                GameScreen.getCursorYOrNone())) {
              this.confirming = false;
            }
          }
          // Đang hiện thông báo chưa mở khoá: bấm để đóng.
          else if (!this.introShown) {
            // While introShown is false, a tap only closes the notice and arrows and select are
            // ignored.
            if (Bounds.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight,
                GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone()))
              this.introShown = true;
          }
          // Mặc định: bấm mũi tên để đổi mục, bấm giữa để chọn.
          else if (Bounds.contains(this.upX, this.upY, 20, 30, GameScreen.getCursorXOrNone(),
              GameScreen.getCursorYOrNone())) {  // mũi tên trái
            // Without a save, item 0 is hidden. Moving left from 1 wraps to maxIndex instead of 0.
            if (saveExists)
              if (this.menuIndex > 0) menuIndex--;
              else
                this.menuIndex = (byte) this.maxIndex;
            else if (this.menuIndex > 1) this.menuIndex--;
            else this.menuIndex = this.maxIndex;
          } else if (Bounds.contains(this.downX, this.downY, 20, 30, GameScreen.getCursorXOrNone(),
              GameScreen.getCursorYOrNone()))  // mũi tên phải
            if (saveExists)
              if (this.menuIndex < this.maxIndex) this.menuIndex++;
              else this.menuIndex = 0;
            else if (this.menuIndex < this.maxIndex) this.menuIndex++; else this.menuIndex = 1;
          else if (Bounds.contains(this.selectX, this.selectY, 70, 30,
              GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {  // chọn
            // Cases that only change flags break here, and the key handling below still runs in
            // this call.
            switch (this.menuIndex) {
              case 0: // chỉ có khi đã có save
                GameContext.getInstance().clearSession();
                Game.screen.start();
                return 8;
              case 1: // hỏi xác nhận ghi đè nếu đã có save
                // With no save there is nothing to overwrite, so the game starts without the
                // dialog.
                if (!this.saveExists) {
                  this.confirming = false;
                  Game.screen.restart();
                  return 8;
                }
                this.confirming = true;
                break;
              case 2: // cần đã mở khoá
                if (GameContext.getInstance().isUnlocked()) {
                  this.introShown = true;
                  GameContext.getInstance().clearSession();
                  Game.screen.stopRunning();
                  return 8;
                }
                // Chưa mở khoá → hiện thông báo
                this.introShown = false;
                break;
              case 3:
                return 3;
              case 4:
                return 5;
              case 5:
                return 4;
              case 6:
                GameScreen.quit();
                break;
            }
          }
        }
        // Xử lý phím
        if (this.confirming) { // Hộp xác nhận: chọn OK hoặc Huỷ bằng phím
          if (GameScreen.isKeyPressed(131072)) {
            this.confirming = false;
            Game.screen.restart();
            return 8;
          }
          if (GameScreen.isKeyPressed(262144)) {
            this.confirming = false;
            System.out.println("2222");
          }
        } else if (!this.introShown) { // Thông báo: bất kỳ phím nào cũng đóng
          if (GameScreen.isKeyPressed(1048575)) {
            this.introShown = true;
          }
        } else { // Menu chính — đổi mục bằng phím mũi tên, chọn bằng FIRE
          // Same wrap rules as the tap arrows above, with two keys accepted per direction.
          if (GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4)) {
            if (saveExists) {
              if (this.menuIndex > 0) {
                this.menuIndex--;
              } else {
                this.menuIndex = (byte) this.maxIndex;
              }
            } else if (this.menuIndex > 1) {
              this.menuIndex--;
            } else {
              this.menuIndex = (byte) this.maxIndex;
            }
          } else if (GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8)) {
            if (saveExists) {
              if (this.menuIndex < this.maxIndex) {
                this.menuIndex++;
              } else {
                this.menuIndex = 0;
              }
            } else if (this.menuIndex < this.maxIndex) {
              this.menuIndex++;
            } else {
              this.menuIndex = 1;
            }
          } else if (GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) {
            switch (this.menuIndex) {
              case 0:
                GameContext.getInstance().clearSession();
                Game.screen.start();
                return 8;
              case 1:
                if (!this.saveExists) {
                  this.confirming = false;
                  Game.screen.restart();
                  return 8;
                }
                this.confirming = true;
                // Stays on this screen; paint() shows the dialog from the next frame.
                return this.screenType;
              case 2:
                if (GameContext.getInstance().isUnlocked()) {
                  this.introShown = true;
                  Game.screen.stopRunning();
                  GameContext.getInstance().clearSession();
                  return 8;
                }
                this.introShown = false;
                return this.screenType;
              case 3:
                return 3;
              case 4:
                return 5;
              case 5:
                return 4;
              case 6:
                GameScreen.quit();
                return this.screenType;
            }
          }
        }
        break;
    }
    return this.screenType;
  }
}
