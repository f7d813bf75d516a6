/*
 * Runs a three-tab panel as a single shared screen. The first tab shows nine level slots, three
 * per page, each with a description taken from the player's stats. The second tab draws three rows
 * of numbers from those stats. The third tab shows four item rows whose descriptions come from
 * ItemBag. enter must run before paint or getKind, because both read the background image and the
 * sprite sheets that enter loads; leave drops the images again. getKind reads taps and keys once
 * per call and updates the shared mode, index and slide fields that paint draws from. It returns 8
 * after setting Game.screen.state to 6 when the panel closes, and screenType otherwise.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import billing.sms.Bounds;
import engine.core.ui.Screen;
import engine.core.ui.PakFile;

/** 技能面板. */
public final class SkillPanel extends Screen {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static SkillPanel instance = null;
	/**
	 * Which group of three slots drawLevelSelect shows, 0 to 2. Arrow navigation keeps it equal to
	 * slotIndex / 3 by stepping it whenever slotIndex crosses a multiple of 3.
	 */
	private byte page = 0;
	/**
	 * Upper bound for page. Stepping back from page 0 gives pageCount - 1, which is 2.
	 */
	private byte pageCount = (byte) 3;
	/**
	 * Position across all nine level slots. slotIndex % 3 is the row on the current page, so slot
	 * 4 is row 1 of page 1.
	 */
	private int slotIndex = 0;
	/**
	 * Total level slots, three pages times three rows. drawArrows hides the next arrow once
	 * slotIndex reaches slotCount - 1, which is 8.
	 */
	private int slotCount = 9;
	/**
	 * Selected item row in the third tab, 0 to 3. It is also cast to byte to index ItemBag
	 * descriptions.
	 */
	private int itemIndex = 0;
	/**
	 * Matches the four rows drawItemList draws and bounds itemIndex stepping.
	 */
	private int itemCount = 4;
	/**
	 * How many pixels the description panel is pushed below its resting place. getKind sets it to
	 * 90 on each selection, and every detail-mode paint subtracts 15 down to 0, so the panel
	 * slides up over six frames: 90, 75, 60, 45, 30, 15, 0.
	 */
	private int slideOffset = 0;
	/**
	 * Counts level-detail paints since getKind last restarted the slide.
	 */
	private int frameCount = 0;
	/**
	 * Tab i is drawn at tab_x + i * tab_space, and getKind hit-tests the same rectangles. With 10
	 * and 80 the tabs start at x 10, 90 and 170.
	 */
	private int tab_x = 10;
	private int tab_img_x = 20;
	private int tab_y = 10;
	private int tab_img_y = 15;
	/**
	 * Horizontal pitch of the tabs, shared by paint and the tab hit tests in getKind.
	 */
	private int tab_space = 80;
	private int menu_x = 10;
	private int menu_y = 55;
	private int menuImg_x = 15;
	private int menuImg_y = 50;
	/**
	 * Left edge of the level slot boxes. getKind uses it, with the size of frame 33, as the tap
	 * rectangle for each row.
	 */
	private int slot_x = 40;
	private int slot_y = 80;
	private int slotImg_x = 85;
	private int slotImg_y = 90;
	private int slotNum_x = 135;
	private int slotNum_y = 90;
	private int slotBook_x = 43;
	/**
	 * Vertical pitch of the level rows. With slot_y 80 the rows start at 80, 130 and 180.
	 */
	private int slot_space = 50;
	private int slotBook_y = 90;
	/**
	 * Height of the level description panel, and also how far above the screen bottom (plus 15) it
	 * rests.
	 */
	private int dialog_y = 90;
	/**
	 * Info-tab layout. Each of the three rows repeats these offsets at func_space pitch.
	 */
	private int info_x = 20;
	private int info_y = 60;
	private int infoNum_x = 65;
	private int infoNum_y = 65;
	private int infoSlash_x = 120;
	private int infoSlash_y = 65;
	private int info_total_x = 155;
	private int info_total_y = 73;
	private int info_text_x = 65;
	private int info_text_y = 85;
	private int info_img_x = 65;
	private int info_img_y = 105;
	private int info_hp_x = 110;
	private int info_hp_y = 92;
	private int info_img2_x = 112;
	private int info_img2_y = 110;
	private int level_x = 133;
	private int level_y = 105;
	private int func_x = 25;
	private int func_y = 60;
	/**
	 * Row pitch of the info tab. With func_y 60 the labels sit at y 60, 140 and 220.
	 */
	private int func_space = 80;
	/**
	 * Item-tab layout. Each of the four rows repeats these offsets at skill_figure pitch.
	 */
	private int skillGo_x = 15;
	private int skillGo_y = 68;
	private int skillImg_x = 25;
	private int skillImg_y = 55;
	private int skillImgs_x = 65;
	private int skillImgs_y = 68;
	private int bag_x = 115;
	private int bag_y = 68;
	private int skillWooden_x = 30;
	private int skillWooden_y = 60;
	private int skillWoodens_x = 38;
	private int skillWoodens_y = 60;
	private int skillWoodenSlash_x = 38;
	private int skillWoodenSlash_y = 65;
	private int skillWoodenSlashs_x = 38;
	private int skillWoodenSlashs_y = 65;
	/**
	 * Row pitch of the item tab. With skillImg_y 55 the slot boxes start at 55, 105, 155 and 205,
	 * and getKind hit-tests those same boxes.
	 */
	private int skill_figure = 50;
	/**
	 * Read once when the panel is constructed, so later changes to GameScreen.screenWidth do not
	 * change the wrap width.
	 */
	private short textWidth = (short) (GameScreen.screenWidth - 10);
	/**
	 * Active tab: 0 is the level list, 1 the info rows, 2 the items. paint draws the selected tab
	 * with frame 1 and icon i + 5, and the others with frame 0 and icon i + 2.
	 */
	private byte panelMode = 0;
	/**
	 * Level tab sub-mode. 0 is the plain list; 1 adds the cursor, the sliding description and the
	 * arrows, and lets the arrows move slotIndex.
	 */
	private byte canUpDown1 = 0;
	/**
	 * Item tab sub-mode, with the same meaning as canUpDown1 but for itemIndex.
	 */
	private byte canUpDown2 = 0;
	/**
	 * Frames from info.pak used for tabs, rows, labels and the slot box frame 33 whose size drives
	 * the tap rectangles.
	 */
	private PakFile spriteSheet1 = null;
	/**
	 * Frames from jineng.pak. drawLevelSelect picks frame page * 3 + row, so it needs frames 0 to
	 * 8.
	 */
	private PakFile spriteSheet2 = null;
	/**
	 * One quadrant of the backdrop that paint mirrors into four.
	 */
	private Image background = null;
	/**
	 * Digit strip passed to DrawUtil.drawNumber for the info tab values.
	 */
	private Image numberImage = null;
	/**
	 * Set to true only while getKind handles level detail mode. It gates the arrow taps and the
	 * arrow keys there.
	 */
	private boolean canUpDown = false;
	/**
	 * Item-tab counterpart of canUpDown. It is set to true on every detail-mode call before any
	 * input is read.
	 */
	private boolean canUpDownItems = false;
	/**
	 * Highlight flag for the previous (upper) arrow. drawArrows then uses frame 3 instead of frame
	 * 0.
	 */
	private boolean needLastArrows = false;
	/**
	 * Highlight flag for the next (lower) arrow. drawArrows then uses frame 2 instead of frame 1.
	 */
	private boolean needFirstArrows = false;

	/** 得到单例. */
	public static SkillPanel getInstance() {

		// Built lazily so that no layout or resource work happens until the panel is first asked
		// for.
		if (SkillPanel.instance == null) {
			SkillPanel.instance = new SkillPanel();
		}

		return SkillPanel.instance;
	}

	/**
	 * 构造函数.
	 *
	 */
	public SkillPanel() {

		super(13);
	}

	/**
	 * 绘制翻页箭头.
	 *
	 * @param g0
	 *            画笔对象
	 * @param index
	 *            选中条目的下标
	 * @param count
	 *            条目的总数量
	 */
	private void drawArrows(final javax.microedition.lcdui.Graphics g0,
			final int index, final int count) {
		// 后续条目的箭头，位于屏幕底部
		int y1 = GameScreen.screenHeight
				- GameContext.getInstance().arrows.getHeight(2);
		// The next arrow shows only when a later entry exists. The previous arrow shows only when
		// index > 0, so with count of 0 or 1 neither is drawn. The need flags choose the alternate
		// frame when that arrow was hit or its key pressed in the last getKind call.
		if (index >= 0 && index < count - 1) {
			// Both frames of the next arrow are placed using the height of frame 2. This matches
			// the arrow_height that getKind uses for the bottom hit box.
			if (this.needFirstArrows) {
				// The subtraction binds tighter than >>, so x is (screenWidth - width) / 2. With
				// screenWidth 240 and width 20 the arrow sits at x 110.
				GameContext.getInstance().arrows.draw(g0, 2,
						GameScreen.screenWidth
								- GameContext.getInstance().arrows.getWidth(2) >> 1, // for middle align
						y1, 0);
			} else {
				GameContext.getInstance().arrows.draw(g0, 1,
						GameScreen.screenWidth
								- GameContext.getInstance().arrows.getWidth(1) >> 1, // for middle align
						y1, 0);
			}
		}

		// 前面条目的箭头，位于标签栏下方
		int y2 = this.tab_y + this.spriteSheet1.getHeight(0) + 5;
		// The previous arrow sits 5 pixels below the tab strip. getKind computes the same y as
		// arrowUpY, so the drawn arrow and its tap box line up.
		if (index > 0 && index <= count - 1) {

			if (this.needLastArrows) {
				GameContext.getInstance().arrows.draw(g0, 3,
						GameScreen.screenWidth
								- GameContext.getInstance().arrows
										.getWidth(3) >> 1, // for middle align
						y2, 0);
			} else {
				GameContext.getInstance().arrows.draw(g0, 0,
						GameScreen.screenWidth
								- GameContext.getInstance().arrows
										.getWidth(0) >> 1, // for middle align
						y2, 0);
			}
		}
	}

	/**
	 * 绘制说明文字面板.
	 *
	 * @param g0
	 *            画笔对象
	 * @param txt
	 *            说明文字
	 * @param x0
	 *            准备显示文本的x坐标
	 * @param y0
	 *            准备显示文本的y坐标
	 */
	private void drawDescription(final javax.microedition.lcdui.Graphics g0,
			final String txt, final int x0, final int y0) {

		// The panel top is screenHeight - 15 - dialog_y + y0. With dialog_y 90 and y0 0 that is screenHeight
		// - 105, and the slide offset y0 moves it down by that many pixels.
		DrawUtil.drawPanel(g0, 0, GameScreen.screenHeight - 15 - this.dialog_y + y0,
				GameScreen.screenWidth, this.dialog_y, 2909022, 2, 4076338);

		// White small-font text is drawn over the panel.
		g0.setColor(0xffffff);
		g0.setFont(GameScreen.smallFont);
		// Lines are wrapped to textWidth using two sample character widths from the same font the
		// text is drawn in.
		String[] strings = DrawUtil.wrapText(txt, this.textWidth,
				GameScreen.smallFont.charWidth('\u963f'),
				GameScreen.smallFont.charWidth('8'));

		// Line l starts one pixel above the panel top, at screenHeight - 16 - dialog_y + y0 +
		// fontHeight * l. Anchor 20 is TOP | LEFT. With screenHeight 320, dialog_y 90 and y0 0,
		// the first line is at y 214.
		for (int l = 0; l < strings.length; l++) {
			g0.drawString(strings[l], 2, GameScreen.screenHeight - 16 - this.dialog_y
					+ GameScreen.smallFont.getHeight() * l + y0, 20);
		}

	}

	/**
	 * 绘制等级列表.
	 *
	 * @param g0
	 *            画笔对象
	 */
	private void drawLevelSelect(final javax.microedition.lcdui.Graphics g0) {
		// Each page draws header frame 11, a page label (frame 8, 9 or 10), and three rows made of
		// box frame 33, frame 28, a row label and a book icon from jineng.pak.
		switch (this.page) {
		case 0:
			this.spriteSheet1.draw(g0, 11,
					this.menu_x, this.menu_y, 0);
			this.spriteSheet1.draw(g0, 8,
					this.menuImg_x, this.menuImg_y, 0);

			for (int i0 = 0; i0 < 3; i0++) {
				this.spriteSheet1.draw(g0, 33,
						this.slot_x, this.slot_y + this.slot_space * i0,
						0);
				this.spriteSheet1.draw(g0, 28,
						this.slotImg_x,
						this.slotImg_y + this.slot_space * i0,
						0);
				// Page 0 row labels are frames 12 to 14. Page 1 uses 15 to 17 and page 2 uses 19
				// to 21, so the label ranges are not evenly spaced.
				this.spriteSheet1.draw(g0, 12 + i0,
						this.slotNum_x,
						this.slotNum_y + this.slot_space * i0,
						0);
				this.spriteSheet2.draw(g0, i0 + 0,
						this.slotBook_x,
						this.slotBook_y + this.slot_space * i0,
						0);
			}
			break;
		case 1:
			this.spriteSheet1.draw(g0, 11,
					this.menu_x, this.menu_y, 0);
			this.spriteSheet1.draw(g0, 9,
					this.menuImg_x, this.menuImg_y, 0);
			for (int i0 = 0; i0 < 3; i0++) {
				this.spriteSheet1.draw(g0, 33,
						this.slot_x, this.slot_y + this.slot_space * i0,
						0);
				this.spriteSheet1.draw(g0, 28,
						this.slotImg_x,
						this.slotImg_y + this.slot_space * i0,
						0);
				this.spriteSheet1.draw(g0, i0 + 15,
						this.slotNum_x,
						this.slotNum_y + this.slot_space * i0,
						0);
				this.spriteSheet2.draw(g0, i0 + 3,
						this.slotBook_x,
						this.slotBook_y + this.slot_space * i0,
						0);
			}

			break;
		case 2:
			this.spriteSheet1.draw(g0, 11,
					this.menu_x, this.menu_y, 0);
			this.spriteSheet1.draw(g0, 10,
					this.menuImg_x, this.menuImg_y, 0);
			for (int i0 = 0; i0 < 3; i0++) {
				this.spriteSheet1.draw(g0, 33,
						this.slot_x, this.slot_y + this.slot_space * i0,
						0);
				this.spriteSheet1.draw(g0, 28,
						this.slotImg_x,
						this.slotImg_y + this.slot_space * i0,
						0);
				this.spriteSheet1.draw(g0, i0 + 19,
						this.slotNum_x,
						this.slotNum_y + this.slot_space * i0,
						0);
				this.spriteSheet2.draw(g0, i0 + 6,
						this.slotBook_x,
						this.slotBook_y + this.slot_space * i0,
						0);
			}
			break;
		// A page outside 0 to 2 draws no rows, only the soft key below.
		default:
			break;
		}

		// The left soft key appears only in list mode. Once detail mode is open, the arrows and
		// the description take over the bottom of the screen.
		if (this.canUpDown1 == 0) {
			// This sits in the bottom-left corner, where getKind also accepts a tap in (0, screenHeight
			// - 25, 45, 25) to open the first slot.
			GameContext.getInstance().softKeys.draw(g0, 0, 5,
					GameScreen.screenHeight - GameContext.getInstance().softKeys.getHeight(0),
					0);

		}
	}

	/**
	 * 绘制物品列表.
	 *
	 * @param g0
	 *            画笔对象
	 */
	private void drawItemList(final javax.microedition.lcdui.Graphics g0) {
		// Four rows, each with header frame 11, box frame 33 (the tap target in getKind) and frame
		// 30, spaced by skill_figure.
		for (int i0 = 0; i0 < 4; i0++) {
			this.spriteSheet1.draw(g0, 11,
					this.skillGo_x, this.skillGo_y + this.skill_figure * i0,
					0);
			this.spriteSheet1.draw(g0, 33,
					this.skillImg_x, this.skillImg_y + this.skill_figure * i0,
					0);
			this.spriteSheet1.draw(g0, 30,
					this.skillImgs_x, this.skillImgs_y + this.skill_figure * i0,
					0);
		}
		// Each row has its own label frame, 37 to 40, placed at row offsets 0, 50, 100 and 150.
		this.spriteSheet1.draw(g0, 37,
				this.skillWooden_x, this.skillWooden_y, 0);
		this.spriteSheet1.draw(g0, 38,
				this.skillWoodens_x, this.skillWoodens_y + this.skill_figure,
				0);
		this.spriteSheet1.draw(g0, 39,
				this.skillWoodenSlash_x,
				this.skillWoodenSlash_y + (this.skill_figure << 1), 0);
		this.spriteSheet1.draw(g0, 40,
				this.skillWoodenSlashs_x,
				this.skillWoodenSlashs_y + this.skill_figure * 3, 0);
		// Right-hand icon per row: frames 18, 22, 23 and 24.
		this.spriteSheet1.draw(g0, 18,
				this.bag_x, this.bag_y, 0);
		this.spriteSheet1.draw(g0, 22,
				this.bag_x, this.bag_y + this.skill_figure, 0);
		this.spriteSheet1.draw(g0, 23,
				this.bag_x, this.bag_y + (this.skill_figure << 1), 0);
		this.spriteSheet1.draw(g0, 24,
				this.bag_x, this.bag_y + this.skill_figure * 3, 0);

		// As in the level tab, the left soft key shows only in list mode.
		if (this.canUpDown2 == 0) {
			GameContext.getInstance().softKeys.draw(g0, 0, 5,
					GameScreen.screenHeight - GameContext.getInstance().softKeys.getHeight(0),
					0);
		}
	}

	/**
	 * 主绘制函数.
	 *
	 * @param g0
	 *            画笔对象
	 */
	public void paint(final javax.microedition.lcdui.Graphics g0) {
		// The background is drawn four times with mirror and 180-degree transforms, at (120,20),
		// (0,20), (0,169) and (120,169), so one image fills four mirrored quadrants. paint reads
		// background's size, so enter must have loaded it.
		g0.drawRegion(this.background, 0, 0, this.background.getWidth(),
				this.background.getHeight(), Sprite.TRANS_NONE, 120,
				20, Graphics.TOP | Graphics.LEFT);
		g0.drawRegion(this.background, 0, 0, this.background.getWidth(),
				this.background.getHeight(), Sprite.TRANS_MIRROR, 0,
				20, Graphics.TOP | Graphics.LEFT);

		g0.drawRegion(this.background, 0, 0, this.background.getWidth(),
				this.background.getHeight(), Sprite.TRANS_ROT180, 0, 169,
				Graphics.TOP | Graphics.LEFT);
		g0.drawRegion(this.background, 0, 0, this.background.getWidth(),
				this.background.getHeight(), Sprite.TRANS_MIRROR_ROT180, 120,
				169, Graphics.TOP | Graphics.LEFT);

		// Three tabs are drawn, and only the one whose index equals panelMode is highlighted.
		for (int i0 = 0; i0 < 3; i0++) {
			if (i0 == this.panelMode) {
				this.spriteSheet1.draw(g0, 1,
						this.tab_x + i0 * this.tab_space,
						this.tab_y, 0);
				this.spriteSheet1.draw(g0, i0 + 5,
						this.tab_img_x + i0 * this.tab_space,
						this.tab_img_y, 0);
			} else {

				this.spriteSheet1.draw(g0, 0,
						this.tab_x + i0 * this.tab_space,
						this.tab_y, 0);
				this.spriteSheet1.draw(g0, i0 + 2,
						this.tab_img_x + i0 * this.tab_space,
						this.tab_img_y, 0);
			}
		}
		// The right soft key sits 5 pixels from the right edge. getKind treats a tap in the
		// bottom-right 45 by 25 box as back.
		GameContext.getInstance().softKeys.draw(g0, 1,
				GameScreen.screenWidth
						- GameContext.getInstance().softKeys.getWidth(1) - 5,
				GameScreen.screenHeight - GameContext.getInstance().softKeys.getHeight(0),
				0);

		switch (this.panelMode) {
		case 0:
			switch (this.canUpDown1) {
			case 0:
				this.drawLevelSelect(g0);
				break;
			case 1:
				// The slide advances here rather than in getKind, so its speed follows the paint
				// rate.
				this.frameCount++;
				this.slideOffset -= 15;
				if (this.slideOffset < 0) {
					this.slideOffset = 0;
				}
				this.drawLevelSelect(g0);
				// The cursor marks row slotIndex % 3 on the current page. For slotIndex 7 that is
				// row 1, at y slot_y + 50.
				switch (this.page) {
				case 0:
				case 1:
				case 2:
					GameContext.getInstance().cursor.drawAnimated(g0, 0,
							this.slot_x, this.slot_y
									+ this.slot_space * (this.slotIndex % 3),
							0xffffffff);
					break;
				default:
					break;
				}
				if (this.slotIndex % 3 == 0) {
					if (Game.screen.player.stats.getLineCount(this.page) == 0) {
						this.drawDescription(g0, Game.screen.player.stats.getLine(
								this.page, 1), 0, this.slideOffset);
					} else {
						this.drawDescription(g0, Game.screen.player.stats.getLine(
								this.page,
								Game.screen.player.stats.getLineCount(this.page)), 0,
								this.slideOffset);
					}
				}
				if (this.slotIndex % 3 == 1) {
					if (Game.screen.player.stats.getSecondLineCount(this.page) == 0) {
						this.drawDescription(g0, Game.screen.player.stats
								.getSecondLine(this.page, 1), 0,
								this.slideOffset);
					} else {
						this.drawDescription(g0, Game.screen.player.stats
								.getSecondLine(
										this.page,
										Game.screen.player.stats.getSecondLineCount(this.page)), 0,
								this.slideOffset);
					}
				}
				if (this.slotIndex % 3 == 2) {
					if (Game.screen.player.stats.getThirdLineCount(this.page) == 0) {
						this.drawDescription(g0, Game.screen.player.stats
								.getThirdLine(this.page, 1), 0,
								this.slideOffset);
					} else {
						this.drawDescription(g0, Game.screen.player.stats
								.getThirdLine(
										this.page,
										Game.screen.player.stats.getThirdLineCount(this.page)), 0,
								this.slideOffset);
					}
				}
				// The arrows use slotIndex over all nine slots, so the previous arrow also appears
				// on rows 1 and 2 of page 0.
				this.drawArrows(g0, this.slotIndex, this.slotCount);
				break;
			default:
				break;
			}
			break;
		case 1:
			// Three info rows at func_space pitch. Each row shows fixed frames plus three numbers
			// read from player stats.
			for (int i0 = 0; i0 < 3; i0++) {
				this.spriteSheet1.draw(g0, 34,
						this.info_x,
						this.info_y + i0 * this.func_space,
						0);
				this.spriteSheet1.draw(g0, i0 + 8,
						this.infoNum_x,
						this.infoNum_y + i0 * this.func_space,
						0);
				this.spriteSheet1.draw(g0, 27,
						this.infoSlash_x,
						this.infoSlash_y + i0 * this.func_space,
						0);
				// getIconIndex(i0) is drawn as a number and also passed back to getFirstValueIndex
				// and getSecondValueIndex for the two values below it.
				DrawUtil.drawNumber(g0, this.numberImage, Game.screen.player.stats
						.getIconIndex(i0), this.info_total_x,
						this.info_total_y + i0 * this.func_space, 0xffffffff);
				this.spriteSheet1.draw(
						g0,
						31,
						this.info_text_x,
						this.info_text_y + i0 * this.func_space,
						0);
				this.spriteSheet1.draw(
						g0,
						32,
						this.info_img_x,
						this.info_img_y + i0 * this.func_space,
						0);
				DrawUtil.drawNumber(g0, this.numberImage, Game.screen.player.stats
						.getFirstValueIndex(i0, Game.screen.player.stats
								.getIconIndex(i0)), this.info_hp_x,
						this.info_hp_y + i0 * this.func_space, 0xffffffff);
				DrawUtil.drawNumber(
						g0,
						this.numberImage,
						Game.screen.player.stats
								.getSecondValueIndex(
										i0,
										Game.screen.player.stats
												.getIconIndex(i0)),
						this.info_img2_x, this.info_img2_y + i0
								* this.func_space, 0xffffffff);
				this.spriteSheet1.draw(g0, 26,
						this.level_x, this.level_y + i0 * this.func_space,
						0);
			}

			// Row labels are drawn after the rows, so they paint over any overlap.
			this.spriteSheet1.draw(g0, 29,
					this.func_x, this.func_y, 0);
			this.spriteSheet1.draw(g0, 35,
					this.func_x, this.func_y + this.func_space, 0);
			this.spriteSheet1.draw(g0, 36,
					this.func_x, this.func_y + (this.func_space << 1),
					0);

			break;
		case 2:
			switch (this.canUpDown2) {
			case 0:
				this.drawItemList(g0);
				break;
			case 1:
				// The item detail slide runs at the same 15 pixels per frame as the level tab, but
				// does not touch frameCount.
				this.slideOffset -= 15;
				if (this.slideOffset < 0) {
					this.slideOffset = 0;
				}
				this.drawItemList(g0);
				GameContext.getInstance().cursor.drawAnimated(g0, 0,
						this.skillImg_x, this.skillImg_y
								+ this.skill_figure * this.itemIndex, 0xffffffff);
				ItemBag inst = ItemBag.getInstance();
				// itemIndex stays within 0 to 3 in getKind, so the byte cast does not change its
				// value.
				byte i0 = (byte) this.itemIndex;

				// The 30-high panel top is screenHeight + slideOffset - 40, and text starts three
				// pixels below it at screenHeight + slideOffset - 37. With slideOffset 90, both begin
				// 90 pixels lower.
				DrawUtil
						.drawPanel(
								g0,
								0,
								GameScreen.screenHeight
										+ this.slideOffset
										- 10 - 30,
								GameScreen.screenWidth, 30,
								2909022, 2, 4076338);

				g0.setColor(0xffffff);
				g0.setFont(GameScreen.smallFont);
				// Wrapping matches drawDescription, but the panel here is 30 pixels high at a
				// different base y.
				String[] strings = DrawUtil
						.wrapText(
								inst.descriptions[i0],
								this.textWidth,
								GameScreen.smallFont
										.charWidth('\u963f'),
								GameScreen.smallFont
										.charWidth('8'));

				// Each line starts 3 pixels below the panel top and moves down by one font height
				// per line.
				for (int l = 0; l < strings.length; l++) {
					g0.drawString(
							strings[l],
							2,
							GameScreen.screenHeight
									+ this.slideOffset
									- 37
									+ GameScreen.smallFont
											.getHeight() * l,
							20);
				}

				// The arrows use itemIndex over four items, so neither arrow can lead past row 0
				// or row 3.
				this.drawArrows(g0, this.itemIndex, this.itemCount);

				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/** 处理资源包并清空图片. */
	public void leave() {
		// Both images are dropped so the next entry reloads them. The sprite packs are kept once
		// loaded.
		PakFile.unload("info.pak");
		// Both packs are unloaded by name while the fields keep their references. Because enter
		// reloads only when a field is null, those references are reused on the next entry.
		PakFile.unload("jineng.pak");
		// paint reads background unconditionally, so it must not run between leave and the next
		// enter.
		this.background = null;
		this.numberImage = null;
	}

	/** 加载资源并重置布局. */
	public void enter() {
		// Every entry opens on the first tab.
		this.panelMode = 0;
		// Reset together with panelMode, so a fresh entry never starts partway through a slide
		// count.
		this.frameCount = 0;
		// Each resource loads only while its field is null, so repeated enter calls reuse what is
		// already held.
		if (this.spriteSheet1 == null) {
			// The two packs are loaded through different helpers: info.pak via DrawUtil, and
			// jineng.pak via PakFile with extra arguments.
			this.spriteSheet1 = DrawUtil.loadPak("info.pak", true);
		}
		if (this.spriteSheet2 == null) {
			this.spriteSheet2 = PakFile.load(null, "jineng.pak", true,
					1);
		}
		// On IOException the stack trace is printed and the failing field stays null, so the next
		// enter tries that image again.
		try {
			if (this.background == null) {
				this.background = Image.createImage("/beijing.png");
			}
			if (this.numberImage == null) {
				this.numberImage = Image.createImage("/infoNum.png");
			}
		} catch (IOException e0) {
			e0.printStackTrace();
		}
		// These values repeat the field initializers and are restored on every entry, so a layout
		// change must be made in both places.
		this.tab_x = 10;
		this.tab_img_x = 20;
		this.tab_y = 10;
		this.tab_img_y = 15;
		this.tab_space = 80;

		this.menu_x = 10;
		this.menu_y = 55;
		this.menuImg_x = 15;
		this.menuImg_y = 50;

		this.slot_x = 40;
		this.slot_y = 80;
		this.slotBook_x = 43;
		this.slotBook_y = 90;
		this.slotImg_x = 85;
		this.slotImg_y = 90;
		this.slotNum_x = 135;
		this.slotNum_y = 90;
		this.slot_space = 50;
		this.dialog_y = 90;

		this.info_x = 20;
		this.info_y = 60;
		this.infoNum_x = 65;
		this.infoNum_y = 65;
		this.infoSlash_x = 120;
		this.infoSlash_y = 65;
		this.info_total_x = 155;
		this.info_total_y = 73;
		this.info_text_x = 65;
		this.info_text_y = 85;
		this.info_img_x = 65;
		this.info_img_y = 105;
		this.info_hp_x = 110;
		this.info_hp_y = 92;
		this.info_img2_x = 112;
		this.info_img2_y = 110;
		this.level_x = 133;
		this.level_y = 105;
		this.func_x = 25;
		this.func_y = 60;
		this.func_space = 80;

		this.skillGo_x = 15;
		this.skillGo_y = 68;
		this.skillImg_x = 25;
		this.skillImg_y = 55;
		this.skillImgs_x = 65;
		this.skillImgs_y = 68;
		this.skillWooden_x = 30;
		this.skillWooden_y = 60;
		this.skillWoodens_x = 38;
		this.skillWoodens_y = 60;
		this.skillWoodenSlash_x = 38;
		this.skillWoodenSlash_y = 65;
		this.skillWoodenSlashs_x = 38;
		this.skillWoodenSlashs_y = 65;
		this.bag_x = 115;
		this.bag_y = 68;
		this.skill_figure = 50;
	}

	/**
	 * @return attributeboard state variable
	 */
	public int getKind() {
		// 箭头的宽度和高度
		int arrow_width = GameContext.getInstance().arrows.getWidth(1);
		int arrow_height = GameContext.getInstance().arrows
				.getHeight(2);
		// Same y as the previous arrow in drawArrows, so taps land where the arrow is drawn.
		int arrowUpY = this.tab_y + this.spriteSheet1.getHeight(0) + 5;
		switch (this.panelMode) {

		case 0:
			switch (this.canUpDown1) {
			case 0:
				// List mode forces page 0 and slotIndex 0 on every call, so detail opened by key
				// always starts at the first slot.
				this.page = 0;
				this.slotIndex = 0;
				// listen keys
				if (GameScreen.isTapped()) {
					// A tap in the bottom-right 45 by 25 box closes the panel at once; the rest of
					// this call's input is ignored.
					if (Bounds.contains(GameScreen.screenWidth - 45,
							GameScreen.screenHeight - 25, 45, 25, getCursorXOrNone(),
							getCursorYOrNone())) {
						Game.screen.state = 6;
						this.panelMode = 0;
						return 8;
					}
					// Tab boxes use frame 0's size. The third tab is tested before the second, and
					// the first tab's box is not tested because it is already active.
					if (Bounds.contains(this.tab_x + 2 * this.tab_space,
							this.tab_y,
							this.spriteSheet1.getWidth(0),
							this.spriteSheet1.getHeight(0),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.panelMode = 2;
					} else if (Bounds.contains(this.tab_x
							+ this.tab_space, this.tab_y,
							this.spriteSheet1.getWidth(0),
							this.spriteSheet1.getHeight(0),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.panelMode = 1;
					}
					// click levelbars
					if (Bounds.contains(this.slot_x,
							this.slot_y,
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown1 = 1;
						this.slotIndex = 0;
						this.slideOffset = 90;
						this.frameCount = 0;
					} else if (Bounds.contains(this.slot_x,
							this.slot_y + this.slot_space,
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown1 = 1;
						this.slotIndex = 1;
						this.slideOffset = 90;
						this.frameCount = 0;
					} else if (Bounds.contains(this.slot_x, this.slot_y
							+ (this.slot_space << 1),
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown1 = 1;
						this.slotIndex = 2;
						this.slideOffset = 90;
						this.frameCount = 0;
					}
					// The bottom-left box under the left soft key acts like a tap on the first
					// slot.
					if (Bounds.contains(0, GameScreen.screenHeight - 25, 45, 25,
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown1 = 1;
						this.slotIndex = 0;
						this.slideOffset = 90;
						this.frameCount = 0;
					}
				}

				// 返回
				if (GameScreen.isKeyPressed(262144)) {
					Game.screen.state = 6;
					this.panelMode = 0;
					return 8;
				}
				// keys for tabs
				if (GameScreen.isKeyPressed(4)) {
					this.panelMode = 2;
				} else if (GameScreen.isKeyPressed(8)) {
					this.panelMode = 1;
				}
				// 进入详情
				if (GameScreen.isKeyPressed(1024)
						|| GameScreen.isKeyPressed(16)
						|| GameScreen.isKeyPressed(131072)) {
					this.canUpDown1 = 1;
				}
				this.canUpDown = false;
				break;
			case 1:
				// Everything below in detail mode runs only while this is true, and it is set
				// again on every detail-mode call.
				this.canUpDown = true;
				// listen keys
				if (GameScreen.isTapped()) {
					int x0 = GameScreen.screenWidth - 45;
					int y0 = GameScreen.screenHeight - 25;
					// This tap returns to list mode but does not return early, so the slot and
					// arrow checks below still run in the same call.
					if (Bounds.contains(x0, y0, 45, 25,
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown1 = 0;
						this.panelMode = 0;
					}
					// click levelbars
					if (this.page == 0) {
						if (Bounds.contains(this.slot_x,
								this.slot_y,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 0;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y + this.slot_space,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 1;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y
										+ (this.slot_space << 1),
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 2;
							this.slideOffset = 90;
							this.frameCount = 0;
						}

					} else if (this.page == 1) {
						if (Bounds.contains(this.slot_x,
								this.slot_y,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 3;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y + this.slot_space,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 4;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y
										+ (this.slot_space << 1),
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 5;
							this.slideOffset = 90;
							this.frameCount = 0;
						}

					} else if (this.page == 2) {

						if (Bounds.contains(this.slot_x,
								this.slot_y,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 6;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y + this.slot_space,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 7;
							this.slideOffset = 90;
							this.frameCount = 0;
						} else if (Bounds.contains(this.slot_x,
								this.slot_y
										+ (this.slot_space << 1),
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slotIndex = 8;
							this.slideOffset = 90;
							this.frameCount = 0;
						}
					}
					if (this.canUpDown) {
						// listen to arrow keys
						if (Bounds.contains(GameScreen.screenWidth
								- arrow_width >> 1,
								GameScreen.screenHeight - arrow_height, arrow_width,
								arrow_height, getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slideOffset = 90;
							this.frameCount = 0;
							this.needFirstArrows = true;
						} else {
							this.needFirstArrows = false;
						}
						if (Bounds.contains(GameScreen.screenWidth
								- arrow_width >> 1, arrowUpY, arrow_width, arrow_height,
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.slideOffset = 90;
							this.frameCount = 0;
							this.needLastArrows = true;
						} else {
							this.needLastArrows = false;
						}

						// Stepping forward is refused at slot 8. When the new index is a multiple
						// of 3 the page advances, so 2 becomes 3 and page 0 becomes 1.
						if (this.slotIndex < this.slotCount - 1) {
							if (Bounds.contains(GameScreen.screenWidth
									- arrow_width >> 1,
									GameScreen.screenHeight - arrow_height,
									arrow_width, arrow_height,
									getCursorXOrNone(),
									getCursorYOrNone())) {
								if (this.slotIndex < this.slotCount - 1) {
									this.slotIndex++;
								} else {
									this.slotIndex = 0;
								}
								if (this.slotIndex % 3 == 0) {
									if (this.page < this.pageCount - 1) {
										this.page++;
									} else {
										this.page = 0;
									}
								}
							}
						}

						// Stepping back is refused at slot 0. Landing on a row-2 index moves back
						// a page, so 3 becomes 2 and page 1 becomes 0.
						if (this.slotIndex > 0) {
							if (Bounds.contains(GameScreen.screenWidth
									- arrow_width >> 1,
									arrowUpY, arrow_width, arrow_height,
									getCursorXOrNone(),
									getCursorYOrNone())) {

								if (this.slotIndex > 0) {
									this.slotIndex--;
								} else {
									this.slotIndex = this.slotCount - 1;
								}
								if (this.slotIndex % 3 == 2) {
									if (this.page > 0) {
										this.page--;
									} else {
										this.page = (byte) (this.pageCount - 1);
									}
								}

							}
						}

					}
				}

				// In detail mode the back key only returns to the list; it does not close the
				// panel.
				if (GameScreen.isKeyPressed(262144)) {
					this.canUpDown1 = 0;
					this.panelMode = 0;
				}
				// Keys 8192 or 2 step forward and keys 128 or 1 step back. A highlight is cleared
				// only when no tap happened in this call, so the tap code's highlight survives.
				if (this.canUpDown) {
					if (GameScreen.isKeyPressed(8192)
							|| GameScreen.isKeyPressed(2)) {
						this.slideOffset = 90;
						this.frameCount = 0;
						this.needFirstArrows = true;
					} else if (!GameScreen.isTapped()) {
						this.needFirstArrows = false;
					}
					if (GameScreen.isKeyPressed(128)
							|| GameScreen.isKeyPressed(1)) {
						this.slideOffset = 90;
						this.frameCount = 0;
						this.needLastArrows = true;
					} else if (!GameScreen.isTapped()) {
						this.needLastArrows = false;
					}
					// The previous key is handled before the next key. When both are down at slot
					// 4, slotIndex goes to 3 and then back to 4, while page goes from 1 to 1.
					if (this.slotIndex > 0) {
						if (GameScreen.isKeyPressed(128)
							|| GameScreen.isKeyPressed(1)) {
							if (this.slotIndex > 0) {
								this.slotIndex--;
							} else {
								this.slotIndex = this.slotCount - 1;
							}
							if (this.slotIndex % 3 == 2) {
								if (this.page > 0) {
									this.page--;
								} else {
									this.page = (byte) (this.pageCount - 1);
								}
							}
						}
					}
					if (this.slotIndex < this.slotCount - 1) {
						if (GameScreen.isKeyPressed(8192)
							|| GameScreen.isKeyPressed(2)) {
							if (this.slotIndex < this.slotCount - 1) {
								this.slotIndex++;
							} else {
								this.slotIndex = 0;
							}
							if (this.slotIndex % 3 == 0) {
								if (this.page < this.pageCount - 1) {
									this.page++;
								} else {
									this.page = 0;
								}
							}

						}
					}

				}
				break;
			default:
				break;
			}

			break;

		case 1:
			// Info-tab taps. Closing here leaves panelMode at 1; enter sets it back to 0 on the
			// next entry.
			if (GameScreen.isTapped()) {
				int x0 = GameScreen.screenWidth - 45;
				int y0 = GameScreen.screenHeight - 25;
				if (Bounds.contains(x0, y0, 45, 25,
						getCursorXOrNone(),
						getCursorYOrNone())) {
					Game.screen.state = 6;
					return 8;
				}
				// The third tab is tested before the first, and the info tab's own box is not
				// tested.
				if (Bounds.contains(this.tab_x + 2 * this.tab_space,
						this.tab_y, this.spriteSheet1.getWidth(0),
						this.spriteSheet1.getHeight(0),
						getCursorXOrNone(),
						getCursorYOrNone())) {
					this.panelMode = 2;
				} else if (Bounds.contains(this.tab_x, this.tab_y,
						this.spriteSheet1.getWidth(0),
						this.spriteSheet1.getHeight(0),
						getCursorXOrNone(),
						getCursorYOrNone())) {
					this.panelMode = 0;
				}

			}
			// 返回
			if (GameScreen.isKeyPressed(262144)) {
				Game.screen.state = 6;
				return 8;
			}
			// Key 4 moves one tab left and key 8 one tab right, with wrap-around. From the info
			// tab, 4 gives tab 0 and 8 gives tab 2.
			if (GameScreen.isKeyPressed(4)) {
				this.panelMode = 0;
			} else if (GameScreen.isKeyPressed(8)) {
				this.panelMode = 2;
			}

			break;
		case 2:
			switch (this.canUpDown2) {
			case 0:
				// List mode resets itemIndex to 0 on every call, so detail opened by key starts at
				// the first item.
				this.canUpDownItems = false;
				this.itemIndex = 0;
				if (GameScreen.isTapped()) {
					// In the item tab the tab boxes are tested before the close box, the reverse
					// of the level tab.
					if (Bounds.contains(this.tab_x + this.tab_space,
							this.tab_y, this.spriteSheet1.getWidth(0),
							this.spriteSheet1.getHeight(0),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.panelMode = 1;
					} else if (Bounds.contains(this.tab_x, this.tab_y,
							this.spriteSheet1.getWidth(0),
							this.spriteSheet1.getHeight(0),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.panelMode = 0;
					}
					// 返回
					int x0 = GameScreen.screenWidth - 45;
					int y0 = GameScreen.screenHeight - 25;
					if (Bounds.contains(x0, y0, 45, 25,
							getCursorXOrNone(),
							getCursorYOrNone())) {
						Game.screen.state = 6;
						return 8;
					}
					// click item slots
					if (Bounds.contains(this.skillImg_x, this.skillImg_y,
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 1;
						this.itemIndex = 0;
						this.slideOffset = 90;
					} else if (Bounds.contains(this.skillImg_x,
							this.skillImg_y + this.skill_figure,
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 1;
						this.itemIndex = 1;
						this.slideOffset = 90;
					} else if (Bounds.contains(this.skillImg_x, this.skillImg_y
							+ (this.skill_figure << 1),
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 1;
						this.itemIndex = 2;
						this.slideOffset = 90;
					} else if (Bounds.contains(this.skillImg_x,
							this.skillImg_y + this.skill_figure * 3,
							this.spriteSheet1.getWidth(33),
							this.spriteSheet1.getHeight(33),
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 1;
						this.itemIndex = 3;
						this.slideOffset = 90;
					}
					// The bottom-left box again opens the first entry.
					if (Bounds.contains(0, GameScreen.screenHeight - 25, 45, 25,
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 1;
						this.itemIndex = 0;
						this.slideOffset = 90;
					}

				}

				// The same wrap-around as the other tabs: key 4 gives tab 1 and key 8 gives tab 0.
				if (GameScreen.isKeyPressed(4)) {
					this.panelMode = 1;
				} else if (GameScreen.isKeyPressed(8)) {
					this.panelMode = 0;
				}
				// As in the level tab, these keys open detail mode without restarting the slide.
				if (GameScreen.isKeyPressed(1024)
						|| GameScreen.isKeyPressed(16)
						|| GameScreen.isKeyPressed(131072)) {
					this.canUpDown2 = 1;
				}
				// 返回
				if (GameScreen.isKeyPressed(262144)) {
					Game.screen.state = 6;
					return 8;
				}
				break;
			case 1:
				// listen keys
				this.canUpDownItems = true;
				if (GameScreen.isTapped()) {
					int x0 = GameScreen.screenWidth - 45;
					int y0 = GameScreen.screenHeight - 25;
					// Returns to the list but keeps processing the taps below in this call.
					if (Bounds.contains(x0, y0, 45, 25,
							getCursorXOrNone(),
							getCursorYOrNone())) {
						this.canUpDown2 = 0;
					}

					if (this.canUpDownItems) {
						if (Bounds.contains(this.skillImg_x,
								this.skillImg_y, this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.itemIndex = 0;
							this.slideOffset = 90;
						} else if (Bounds.contains(this.skillImg_x,
								this.skillImg_y + this.skill_figure,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.itemIndex = 1;
							this.slideOffset = 90;
						} else if (Bounds.contains(this.skillImg_x,
								this.skillImg_y
										+ (this.skill_figure << 1),
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.itemIndex = 2;
							this.slideOffset = 90;
						} else if (Bounds.contains(this.skillImg_x,
								this.skillImg_y + this.skill_figure
										* 3,
								this.spriteSheet1.getWidth(33),
								this.spriteSheet1.getHeight(33),
								getCursorXOrNone(),
								getCursorYOrNone())) {
							this.itemIndex = 3;
							this.slideOffset = 90;
						}

						// The lower arrow is tested only below item 3. At item 3 needFirstArrows
						// keeps its last value, but drawArrows does not show the next arrow there.
						if (this.itemIndex < 3) {
							if (Bounds.contains(GameScreen.screenWidth
									- arrow_width >> 1,
									GameScreen.screenHeight - arrow_height,
									arrow_width, arrow_height,
									getCursorXOrNone(),
									getCursorYOrNone())) {
								if (this.itemIndex < this.itemCount - 1) {
									this.itemIndex++;
								} else {
									this.itemIndex = 0;
								}
								// Each arrow step restarts the slide, so the new description
								// slides in from 90.
								this.slideOffset = 90;
								this.needFirstArrows = true;
							} else {
								this.needFirstArrows = false;
							}
						}
						if (this.itemIndex > 0) {
							if (Bounds.contains(GameScreen.screenWidth
									- arrow_width >> 1, arrowUpY, arrow_width, arrow_height,
									getCursorXOrNone(),
									getCursorYOrNone())) {
								if (this.itemIndex > 0) {
									this.itemIndex--;
								} else {
									this.itemIndex = this.itemCount - 1;
								}
								this.slideOffset = 90;
								this.needLastArrows = true;
							} else {
								this.needLastArrows = false;
							}
						}
					}
				}
				// The back key in item detail returns to the list and leaves the panel open.
				if (GameScreen.isKeyPressed(262144)) {
					this.canUpDown2 = 0;
				}

				// Unlike the level tab, the next key is handled before the previous key. From item
				// 0, key 8192 gives item 1 and restarts the slide.
				if (this.canUpDownItems) {
					if (this.itemIndex < this.itemCount - 1) {
						if (GameScreen.isKeyPressed(8192)
								|| GameScreen.isKeyPressed(2)) {
							if (this.itemIndex < this.itemCount - 1) {
								this.itemIndex++;
							} else {
								this.itemIndex = 0;
							}
							this.slideOffset = 90;
							this.needFirstArrows = true;
						} else if (!GameScreen.isTapped()) {
							this.needFirstArrows = false;
						}
					}
					if (this.itemIndex > 0) {
						if (GameScreen.isKeyPressed(128)
								|| GameScreen.isKeyPressed(1)) {
							if (this.itemIndex > 0) {
								this.itemIndex--;
							} else {
								this.itemIndex = this.itemCount - 1;
							}
							this.slideOffset = 90;
							this.needLastArrows = true;
						} else if (!GameScreen.isTapped()) {
							this.needLastArrows = false;
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		default:

			break;
		}
		// Reached whenever the panel stays open. The caller gets this screen's own type back.
		return this.screenType;
	}

}
