/*
 * Runs the in-game screen as one integer state machine. getKind advances the current state once
 * per update and returns an outer screen number, and paint draws whatever the same state field
 * selects. On entry, enter() creates the shared objects and resets the layout. State 0 then loads
 * assets one step per call, calls startLevel and hands over to play, story, menus, level select
 * and intro, death, revive, purchase and payout states. The GameContext and PlayerStats singletons
 * hold progress, locking and stats, and ScreenHolder.smsScreen drives the purchase and revive
 * flows polled by states 3, 5 and 8. leave() releases assets and, for a non-running session,
 * restores the shared stats and saves.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import billing.sms.Bounds;
import billing.sms.InputState;
import engine.core.ui.PakFile;
import engine.core.ui.Screen;
import billing.sms.SpriteSheet;

// 游戏屏幕：管理游戏各状态的切换、输入响应和场景渲染
public final class GameScreen extends Screen {

    // ========== 文字配置 ==========
    private String[] reviveTexts = {
        "B\u1ea1n \u0111\u00e3 s\u1ed1ng l\u1ea1i va\u0300 m\u00e1u \u0111a\u0303 \u0111\u00e2\u0300y \u0111u\u0309 , \u0111\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i , t\u00f4i mu\u1ed1n cho b\u1ea1n m\u1ed9t tr\u00f2 ch\u01a1i th\u00fa v\u1ecb !",
        "Xin l\u1ed7i , \u0111i\u1ec1u n\u00e0y l\u00f4\u0303i , h\u00e3y th\u1eed l\u1ea1i"
    };
    /**
     * Five names indexed by levelNameIndex and drawn on the level intro (state 15). The sixth
     * level-select row has no entry here, so levelNameIndex is copied from levelIndex only when
     * levelIndex < levelCount - 1, which keeps it in 0..4.
     */
    private String[] levelNames = {
        "T\u1edbi Hill House",
        "H\u01b0\u1edbng \u0111\u1ebfn phi\u00ean b\u1ea3n ch\u00ednh th\u1ee9c !",
        "T\u00ecm huy\u1ebft thanh",
        "Won ph\u00edm",
        "\u0110\u1ec3 m\u00e1i"
    };
    private int levelNameIndex = 0;   // 选中的关卡名称索引
    private int reviveCounter = 0;
    /**
     * Set true when smsScreen reports success in state 8 and false on failure; drawTextPage draws
     * its OK and back labels only while this is false.
     */
    private boolean reviveConfirmed = false; // 复活已确认，不再显示按键提示
    /**
     * Recomputed every playing frame in state 2. It is true when the exp cost of the next level of
     * the current weapon is at most the player's exp and that weapon is still below
     * stats.maxLevel. It gates the upgrade key, the bottom-right tap and the blinking
     * weaponUpImage.
     */
    private boolean upgradeReady = false;    // 武器可升级

    // ========== 游戏状态机 ==========
    int state = 0;
    /**
     * Two numbering schemes share this class. nextScreen holds an outer screen number returned by
     * getKind and changed only by changeState or enter(). state selects the internal phase: 0
     * loading, 1 story, 2 play, 6 menu, 7 death, 13 save menu, 14 level select, 15 level intro, 16
     * stage clear, 20 payout, and others. The same number can mean different things in each, for
     * example 14.
     */
    private int nextScreen;  // 返回给外层的下一屏幕编号
    private boolean entered = false;

    // ========== 游戏对象 ==========
    Scene world = null;              // 游戏场景
    /**
     * Created once in enter(); while its isActive() is true, state 1 runs it and state 2 has
     * paused the world.
     */
    private StoryScene story = null;  // 游戏中的剧情对话
    MainPlayer player = null;        // 玩家角色
    /**
     * Next asset step for state 0. It advances once per getKind call from 0 through 16, is reset
     * to 0 when step 16 finishes, and is passed to the loading bar by paint.
     */
    private byte loadStep = 0;       // 资源加载步骤
    private int frameTimer = 0;
    /**
     * Set by start(), restart() and by enter() in mode 2. enter() consumes it by resetting state
     * to 0, hiding messages, disabling the player and calling player.restart().
     */
    private boolean reloadScene = false;  // 标记需要重新加载场景
    /**
     * Set only by start(). When loading finishes it sends the screen to the save menu (state 13)
     * instead of play, and then clears itself.
     */
    private boolean openSaveMenu = false; // 加载完成后进入存档菜单
    /**
     * Per-wave story gate. startLevel resets it to 0 and the first playing frame moves it to 1. A
     * clear condition met at 1 moves it to 2 instead of advancing, the next frame moves it to 3,
     * and only then does a clear advance. story.handleEvent receives the value each frame before
     * these moves.
     */
    private byte storyStep = 0;           // 剧情引导阶段

    // ========== 菜单布局参数 ==========
    private int menuCursorY = 55;
    /**
     * Layout values in pixels. Menus stack rows at an item Y plus gap times row, with the
     * highlight bar 5 px above the row; the save menu puts row 2 at 60 + 45 * 2 = 150 and its
     * cursor at 145. enter() restores most of these on every entry.
     */
    private int menuItemY = 60;
    private int menuHitY = 60;
    private int saveCursorY = 55;
    private int saveItemY = 60;
    private int saveItemGap = 45;
    private int levelItemY = 60;
    private int levelCursorY = 55;
    private int levelItemGap = 35;
    /**
     * Death dialog buttons: both use frame 4 of gameOverPak at dieLeftX and dieRightX on row
     * dieButtonY, and their labels sit 3 px to the right. The hit boxes in getKind state 7 use the
     * same coordinates, so move both together.
     */
    private int dieLeftX = 55;
    private int dieRightX = 149;
    private int dieLabelLeftX = 58;
    private int dieLabelRightX = 152;
    private int dieButtonY = 175;
    /**
     * HUD coordinates read by drawHud: icons sit at these x/y pairs and the HP and MP bars start
     * at barX on their icon's row.
     */
    private short hpIconX = 5;
    private short hpIconY = 5;
    private short mpIconX = 5;
    private short mpIconY = 15;
    private short barX = 35;
    private short expIconX = 7;
    private short expIconY = 30;
    public short weaponIconX = 150;
    public short weaponIconY = 3;
    private short ammoX = 210;
    private short castBarX = 155;
    private short castBarY = 30;
    private short hudOffset = 0;
    /**
     * Taken from Screen.screenHeight at construction and again in enter().
     */
    private short bottomBarY = (short)(Screen.screenHeight - 25);
    /**
     * Box of the single-target gauge that drawHud draws when the world has exactly one slot.
     */
    private int bossBarX = 11;
    private int bossBarY = 275;
    private int bossBarWidth = 210;
    private int bossBarHeight = 10;
    /**
     * Skill bar: five slot frames at slotX + i * slotGap on row slotY, so with the defaults the
     * slots start at x 42, 74, 106, 138 and 170. Skill icons sit 1 px right of and 5 px below the
     * slot.
     */
    public int slotX = 42;
    public int slotY = 290;
    private int skillIconX = 43;
    private int skillIconY = 295;
    private int itemIconX = 55;
    private int itemIconY = 295;
    private int itemCountX = 42;
    private int itemCountY = 290;
    private int keyHintX = 60;
    private int keyHintY = 308;
    public int slotGap = 32;
    private int skillClipX = 43;
    /**
     * Endless pause menu rows sit at pauseItemY + pauseItemGap * i, so at y 100 and 180 with the
     * defaults.
     */
    private int pauseCursorY = 95;
    private int pauseItemY = 100;
    private int pauseItemGap = 80;
    /**
     * Option menu rows sit 55 px apart from optionItemY; drawOptionMenu and the state 19 hit boxes
     * both use these values.
     */
    private int optionCursorY = 55;
    private int optionItemGap = 55;
    private int optionItemY = 60;

    // ========== 对象引用 ==========
    private StepTimer stepTimer = null;
    /**
     * Set in state 2 when a non-boss wave has no enemies left. While it and running are both true,
     * drawScene shows the arrow at the right edge. startLevel clears it.
     */
    private boolean levelCleared = false;      // 敌人已清空
    /**
     * While either notice flag is set, a tap anywhere or key code 1048575 only dismisses the
     * notice, and navigation keys are ignored.
     */
    private boolean saveNoticeVisible = false; // 显示存档成功提示
    private boolean trialNoticeVisible = false; // 显示试玩提示
    private boolean hintShown = false;
    /**
     * Wall-clock start of the current level in milliseconds, set when state 15 enters a level.
     * State 2 measures against it for the 30000 ms trial limit and keeps the intermediate values
     * in currentTime and elapsedTime.
     */
    private long levelStartTime;
    private long currentTime;
    private long elapsedTime;

    // ========== UI资源 ==========
    private Image backgroundImage = null;
    /**
     * These images are dropped by leave() and reloaded behind null checks. blueNumberImage renders
     * the ammo count, and expNumberImage renders the exp and item counts.
     */
    private Image blueNumberImage = null;
    private Image expNumberImage = null;
    private Image weaponUpImage = null;
    private Image houseImage = null;
    /**
     * These asset packs are read by frame index. Frame sizes from getWidth and getHeight drive
     * both drawing and the hit boxes in getKind, so a pack with other frame sizes moves the touch
     * areas with it.
     */
    private PakFile gameOverPak = null;   // 死亡界面资源
    private PakFile menuPak = null;       // 菜单资源
    private PakFile levelPak = null;      // 关卡选择资源
    private PakFile hudPak = null;        // 游戏HUD资源
    private PakFile skillPak = null;      // 技能图标资源
    private PakFile targetPak = null;     // 目标提示资源
    /**
     * Loaded in enter() and advanced on every playing frame.
     */
    private SpriteSheet arrowSprite = null;   // 方向箭头精灵
    /**
     * Selected row shared by the in-game menu (0..menuCount-1) and the endless pause menu
     * (0..pauseCount-1); enter() resets it to 0.
     */
    private byte menuIndex = 0;    // 菜单选中项
    /**
     * Number of rows in the in-game menu. Keys wrap between row 0 and row menuCount - 1, and
     * renderMenu draws this many rows 35 px apart.
     */
    private byte menuCount = 6;    // 菜单项数量
    /**
     * Percentage of the player's exp paid out by state 20: 70 after death in a non-running
     * session, 100 from option row 3. With 250 exp and 70 the payout is 250 * 70 / 100 = 175.
     */
    private byte healPercent = 100;
    private byte pauseCount = 2;   // 暂停菜单项数量
    private byte optionCount = 4;  // 选项菜单项数量
    /**
     * Selected row of the save menu (0..saveCount-1) and also of the option menu
     * (0..optionCount-1). State 2 resets it to 0 on every frame.
     */
    private byte saveIndex = 0;    // 存档菜单选中项
    private byte saveCount = 5;    // 存档菜单项数量
    /**
     * Selected level-select row; enterLevel turns row i into stage i + 1.
     */
    private byte levelIndex = 0;   // 关卡选择选中项
    /**
     * Copied from the GameContext chapter by drawLevelSelect on each paint and by enterLevel. It
     * bounds the tappable rows and the key wraparound in state 14.
     */
    private byte unlockedLevels = 0; // 已解锁关卡数量
    private byte levelCount = 6;   // 关卡入口数量
    /**
     * False selects the session that uses loadEndless, a private PlayerStats and the pause menu in
     * state 18. True selects staged waves, the story and the in-game menu. stopRunning, start and
     * restart set it.
     */
    private boolean running = true;

    // ========== 关卡数据 ==========
    private int autoReturnTimer = 0;
    /**
     * Index of the next wave that startLevel will load. startLevel loads it and then increments
     * it, so during play it is one past the wave on screen. setStageGoal sets the first wave of
     * each stage.
     */
    private int waveIndex;  // 当前波次编号

    // ========== 提示消息 ==========
    private boolean messageVisible = false;
    /**
     * Lines shown by drawMessage. Style 0 treats element 0 as a title; style 1 needs exactly two
     * elements.
     */
    private String[] messageLines;
    /**
     * Counts drawMessage calls, not update ticks, so the message lifetime follows paints.
     */
    private int messageTimer = 0;
    private byte messageStyle = 0;
    private int messageColor = 16777215;
    private int messageY = 0;
    /**
     * Combo banner phase: 1 slides in, 2 shakes around comboTargetX, 3 holds and 4 idles.
     * updateCombo moves between them using phaseTick.
     */
    private byte comboPhase = 1;  // 连击提示动画阶段

    // ========== 连击提示动画参数 ==========
    private int comboTargetX = Screen.screenWidth - 10;
    private int slideSteps = 3;
    private int shakeSteps = 4;
    private int holdSteps = 4;

    private int idleSteps = 2;
    /**
     * Computed once, when the object is built, as comboTargetX / slideSteps; on a 240 px screen
     * that is 230 / 3 = 76. It is not recomputed if the screen width changes later.
     */
    private int slideStep = comboTargetX / slideSteps; // 阶段1每帧偏移量
    /**
     * Shared tick counter for all phases. updateCombo increments it once per call after any phase
     * change, so a phase that resets it to 0 starts its next call at 1.
     */
    private int phaseTick = 0;    // 阶段进度计数

    private int comboX = 0;       // 当前X偏移
    private boolean comboVisible = false;
    // ========== 图形资源 ==========
    private Image comboWordImage = null;
    private Image comboNumberImage = null;
    /**
     * Vertical offset used in drawScene's y expression; phase 3 sets it back to 0.
     */
    private short comboOffsetY = 0;

    public GameScreen() {
        super(8);
    }

    // ========== 核心接口方法 ==========

    public final void stopRunning() {
        // Switches to the non-running session and clears GameContext locked. That lets state 2
        // read menu and upgrade input and run the trial-time check.
        this.running = false;
        GameContext.getInstance().locked = false;
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Called when the screen is left; all the work below happens only when nextScreen is 2.
     */
    public final void leave() {
        if (this.nextScreen == 2) {
            // world.update() runs before the map reference is dropped, and layers 0 to 9 are then
            // enabled again through Scene.enableLayer.
            this.world.update();
            this.world.map = null;
            Scene.enableLayer((byte)0);
            Scene.enableLayer((byte)1);
            Scene.enableLayer((byte)2);
            Scene.enableLayer((byte)3);
            Scene.enableLayer((byte)4);
            Scene.enableLayer((byte)5);
            Scene.enableLayer((byte)0);
            Scene.enableLayer((byte)6);
            Scene.enableLayer((byte)7);
            Scene.enableLayer((byte)8);
            Scene.enableLayer((byte)9);

            // When running is false, enter() gave the player a fresh PlayerStats. The shared
            // PlayerStats.getInstance() is put back before GameContext.saveGame().
            if (!this.running && this.player != null) {
                this.player.stats = PlayerStats.getInstance();
                GameContext.saveGame();
            }
        }

        // The images dropped here are reloaded on the next entry by enter() and the loading
        // steps, each behind a null check. The paks named here are the ones the loading steps
        // open.
        if (this.nextScreen == 2) {
            this.houseImage = null;
            this.backgroundImage = null;
            this.blueNumberImage = null;
            this.expNumberImage = null;
            this.weaponUpImage = null;
            PakFile.unload("gamedie.pak");
            PakFile.unload("gamemenu.pak");
            PakFile.unload("levelchoose.pak");
            PakFile.unload("ui.pak");
            PakFile.unload("jineng.pak");
            PakFile.unload("target.pak");
            SpriteSheet.unload("jiantou.pak");
        }
    }

    /**
     * Prepares a resume from saved progress. The next enter() reloads the scene, loading ends in
     * the save menu, and the first wave comes from the GameContext stage through setStageGoal.
     */
    public final void start() {
        this.reloadScene = true;
        this.openSaveMenu = true;
        setStageGoal();
        this.running = true;
        GameContext.getInstance().locked = false;
    }

    /**
     * Starts a new game at stage 0 with chapter 1 and resets the shared PlayerStats. It sets
     * locked, so state 2 ignores menu keys and skips the trial check until story event 2 unlocks
     * it.
     */
    public final void restart() {
        this.reloadScene = true;
        GameContext.getInstance().stage = 0;
        GameContext.getInstance().chapter = 1;
        GameContext.getInstance().locked = true;
        PlayerStats.getInstance().reset();
        this.waveIndex = 0;
        setStageGoal();
        this.running = true;
    }

    // 根据当前关卡设置起始波次
    private void setStageGoal() {
        // Maps a stage to its first wave: 0→0, 1→3, 2→23, 3→44, 4→69, 5→99 and 6→130. Any other
        // stage leaves waveIndex unchanged. The wave tables in getKind use the same boundaries.
        switch (GameContext.getInstance().stage) {
            case 0: this.waveIndex = 0; return;
            case 1: this.waveIndex = 3; return;
            case 2: this.waveIndex = 23; return;
            case 3: this.waveIndex = 44; return;
            case 4: this.waveIndex = 69; return;
            case 5: this.waveIndex = 99; return;
            case 6: this.waveIndex = 130; break;
            default: break;
        }
    }

    // 通关当前关，若是最新关卡则解锁下一关
    private void advanceLevel() {
        // Shows the stage-clear screen and unlocks the next stage only when the cleared stage is
        // the newest one. Chapter 2, stage 2 becomes chapter 3, stage 3, while replaying stage 1
        // with chapter 3 changes nothing. The chapter stops growing at 6.
        this.state = 16;
        if (GameContext.getInstance().chapter < 6 && GameContext.getInstance().stage == GameContext.getInstance().chapter) {
            GameContext.getInstance().chapter++;
            GameContext.getInstance().stage++;
        }
        // player.restart() runs in both cases, so the player is reset before the stage-clear
        // screen even when nothing was unlocked.
        this.player.restart();
    }

    // 从关卡选择界面进入指定关卡
    private void enterLevel(int index) {
        // Level-select row index maps to stage index + 1, so row 0 is stage 1, which starts at
        // wave 3. Setting state 0 restarts asset loading, whose step 0 calls startLevel with the
        // wave chosen here.
        this.state = 0;
        GameContext.getInstance().stage = (byte)(index + 1);
        this.unlockedLevels = GameContext.getInstance().chapter;
        setStageGoal();
    }

    public final void enter() {
        this.entered = false;

        // Mode 2 always forces a full scene reset on entry, in addition to explicit reloadScene
        // requests.
        if (Screen.mode == 2) {
            this.reloadScene = true;
        }

        // Returning screenType keeps this screen active until changeState replaces it.
        this.nextScreen = screenType;
        // Menu and save selections start at row 0 and the save notice is hidden on every entry.
        this.menuIndex = 0;
        this.saveIndex = 0;
        this.saveNoticeVisible = false;

        if (this.stepTimer == null) {
            this.stepTimer = new StepTimer();
        }

        // GameContext.load() runs on every entry, before the world and player are created or
        // reset.
        GameContext.getInstance().load();

        // world, player and story are created only once and kept across entries; only the images
        // listed in leave() are dropped.
        if (this.world == null) {
            this.world = new Scene(this);
        }

        if (this.player == null) {
            this.player = new MainPlayer(this);
            // loadAssets(0) runs only when the player object is first created.
            this.player.loadAssets(0);
        }

        // Resets the play session. State 0 restarts the loading steps, which call startLevel, and
        // until then the player is disabled with moveState 2, the same values startLevel sets.
        if (this.reloadScene) {
            Screen.setEnabled(false);
            Screen.setEnabled(true);
            this.state = 0;
            this.messageVisible = false;
            if (this.player != null) {
                this.player.setEnabled(false);
                this.player.moveState = 2;
            }
            this.reloadScene = false;
            this.player.restart();
        }

        if (this.arrowSprite == null) {
            // arrowSprite and the combo images are loaded here rather than in the loading steps.
            // backgroundImage is loaded both here and in loading step 2, each time behind a null
            // check.
            this.arrowSprite = SpriteSheet.load(null, "jiantou.pak", true, 1);
        }

        if (this.story == null) {
            this.story = new StoryScene(this);
        }

        if (this.comboWordImage == null) {
            this.comboWordImage = DrawUtil.loadImage("/WordImage.png", false);
        }
        if (this.comboNumberImage == null) {
            this.comboNumberImage = DrawUtil.loadImage("/NumberImage.png", false);
        }
        if (this.backgroundImage == null) {
            this.backgroundImage = DrawUtil.loadImage("/beijing.png", false);
        }
        // Setup for the mode where running is false. The player gets a new PlayerStats instead of
        // PlayerStats.getInstance(), spawn counters restart, and five enemy sheets are loaded
        // before world.start(). leave() puts the shared instance back before saving.
        if (!this.running && Screen.mode == 2) {
            PlayerStats stats = new PlayerStats();
            stats.reset();
            this.player.stats = stats;
            this.world.spawnIndex = -1;
            this.world.spawnTimer = 0;
            this.world.spawnCount = 0;
            SpriteSheet.load(null, "EnemyNormal_Police.pak", true, 1);
            SpriteSheet.load(null, "EnemyNormal_Woman.pak", true, 1);
            SpriteSheet.load(null, "EnemyNormal_Dog.pak", true, 1);
            SpriteSheet.load(null, "EnemyNormal_Fat.pak", true, 1);
            SpriteSheet.load(null, "EnemyNormal_Man.pak", true, 1);
            this.world.start();
        }

        // Restores the layout values to their defaults on each entry. menuCursorY and menuItemY
        // are also set again by every renderMenu call, and bottomBarY follows the current
        // Screen.screenHeight.
        this.menuHitY = 60;
        this.saveCursorY = 55;
        this.menuCursorY = 55;
        this.saveItemGap = 45;
        this.levelCursorY = 55;
        this.levelItemY = 60;
        this.levelItemGap = 35;
        this.dieLeftX = 55;
        this.dieRightX = 149;
        this.dieLabelLeftX = 58;
        this.dieLabelRightX = 152;
        this.dieButtonY = 175;
        this.hpIconX = 5;
        this.hpIconY = 5;
        this.mpIconX = 5;
        this.mpIconY = 15;
        this.barX = 35;
        this.expIconX = 7;
        this.expIconY = 30;
        this.weaponIconX = 150;
        this.weaponIconY = 3;
        this.ammoX = 210;
        this.castBarX = 155;
        this.castBarY = 30;
        this.hudOffset = 0;
        this.bottomBarY = (short)(Screen.screenHeight - 25);
        this.bossBarX = 11;
        this.bossBarY = 275;
        this.bossBarWidth = 210;
        this.bossBarHeight = 10;
        this.slotX = 42;
        this.slotY = 290;
        this.skillIconX = 43;
        this.skillIconY = 295;
        this.itemIconX = 55;
        this.itemIconY = 295;
        this.itemCountX = 42;
        this.itemCountY = 290;
        this.keyHintX = 60;
        this.keyHintY = 308;
        this.slotGap = 32;
        this.skillClipX = 43;
        this.pauseCursorY = 95;
        this.pauseItemY = 100;
        this.pauseItemGap = 80;
        this.optionCursorY = 55;
        this.optionItemY = 60;
        this.optionItemGap = 55;
    }

    // ========== 主更新逻辑 ==========

    // 核心状态机更新分发，返回下一屏幕编号
    public final int getKind() {
        // Outside loading, game logic waits until stepTimer reports done. startLevel resets it, so
        // each new wave opens with a stretch where this method returns screenType without reading
        // input or ticking the world. Screen.updatePulse still runs on every call.
        if (this.state != 0) {
            Screen.updatePulse();
            this.stepTimer.update();
            if (!this.stepTimer.done) {
                return screenType;
            }
        }

        switch (this.state) {
            case 0: { // 资源加载状态：逐步加载各种资源包
                int finished;
                // Post-increment: step receives the current value and loadStep moves on, so each
                // call performs one step and step 16 is reached on the 17th call. Step 1 has no
                // case and does nothing.
                byte step = this.loadStep++;
                switch (step) {
                    case 0:
                        // Step 0 requests garbage collection and yields before the wave is built.
                        System.gc();
                        Thread.yield();
                        // startLevel runs before any asset step and needs world, player and
                        // stepTimer, which enter() creates when they are null.
                        this.startLevel();
                        finished = 0;
                        break;
                    case 2:
                        if (this.backgroundImage == null) {
                            this.backgroundImage = DrawUtil.loadImage("/beijing.png", false);
                        }
                        finished = 0;
                        break;
                    case 3:
                        if (this.gameOverPak == null) {
                            this.gameOverPak = PakFile.load(null, "gamedie.pak", true, 1);
                        }
                        finished = 0;
                        break;
                    case 4:
                        if (this.menuPak == null) {
                            this.menuPak = PakFile.load(null, "gamemenu.pak", true, 1);
                        }
                        finished = 0;
                        break;
                    case 5:
                        if (this.expNumberImage == null) {
                            this.expNumberImage = DrawUtil.loadImage("/expp.png", false);
                        }
                        finished = 0;
                        break;
                    case 6:
                        if (this.levelPak == null) {
                            this.levelPak = PakFile.load(null, "levelchoose.pak", true, 1);
                        }
                        finished = 0;
                        break;
                    case 7:
                        if (this.blueNumberImage == null) {
                            this.blueNumberImage = DrawUtil.loadImage("/lanseNum.png", false);
                        }
                        finished = 0;
                        break;
                    case 8:
                        if (this.hudPak == null) {
                            this.hudPak = DrawUtil.loadPak("ui.pak", true);
                        }
                        finished = 0;
                        break;
                    case 9:
                        if (this.skillPak == null) {
                            this.skillPak = PakFile.load(null, "jineng.pak", true, 1);
                        }
                        finished = 0;
                        break;
                    case 10:
                        if (this.weaponUpImage == null) {
                            this.weaponUpImage = DrawUtil.loadImage("/weaponup.png", false);
                        }
                        finished = 0;
                        break;
                    case 11:
                        if (this.targetPak == null) {
                            this.targetPak = PakFile.load(null, "target.pak", true, 1);
                        }
                        finished = 0;
                        break;
                    case 12:
                        // Steps 12 to 15 have smsScreen load entries 1 to 4, one entry per call.
                        ScreenHolder.smsScreen.load(1);
                        finished = 0;
                        break;
                    case 13:
                        ScreenHolder.smsScreen.load(2);
                        finished = 0;
                        break;
                    case 14:
                        ScreenHolder.smsScreen.load(3);
                        finished = 0;
                        break;
                    case 15:
                        ScreenHolder.smsScreen.load(4);
                        finished = 0;
                        break;
                    case 16:
                        if (this.houseImage == null) {
                            this.houseImage = DrawUtil.loadImage("/house.png", false);
                        }
                        // Only step 16 reports completion.
                        finished = 1;
                        break;
                    default:
                        finished = 0;
                        break;
                }

                if (finished != 0) {
                    // stepTimer.index is cleared only when loading leads to the save menu; the
                    // play path leaves the timer as startLevel's reset set it.
                    if (this.openSaveMenu) {
                        this.openSaveMenu = false;
                        this.state = 13;
                        this.stepTimer.index = 0;
                    } else {
                        this.state = 2;
                    }
                    this.loadStep = 0;
                }
                break;
            }

            case 1: { // 剧情对话中
                // The world ticks and the combo banner animates while the dialogue runs, even
                // though state 2 paused the world before switching here.
                this.world.tick();
                updateCombo();
                if (this.story.isActive()) {
                    this.story.update();
                    break;
                }
                // When the dialogue ends, getCharacterId picks what follows. 1 loads the next wave
                // at once. 2 unlocks GameContext, resets the shared stats, clears the stage and
                // opens the save menu. 3 commits and saves progress, then goes to the timed return
                // of state 12. Any other id resumes play.
                this.world.resume();
                this.state = 2;
                if (this.story.getCharacterId() == 1) {
                    startLevel();
                    return screenType;
                }
                if (this.story.getCharacterId() == 2) {
                    GameContext.getInstance().locked = false;
                    PlayerStats.getInstance().reset();
                    advanceLevel();
                    // advanceLevel sets state 16, and this line replaces it with 13, so after
                    // story event 2 the stage-clear screen is skipped.
                    this.state = 13;
                    break;
                }
                if (this.story.getCharacterId() == 3) {
                    GameContext.getInstance().commit();
                    System.out.println(GameContext.getInstance().describe());
                    GameContext.getInstance().saveProgress();
                    this.state = 12;
                }
                break;
            }

            case 2: { // 游戏中主循环
                // The save and option row is reset to 0 on every playing frame, so those menus
                // open on their first row.
                this.saveIndex = 0;
                // Trial limit. While GameContext is not locked and canEnter() is false, once 30000
                // ms have passed since levelStartTime, smsScreen.loadSms(0) is called and state 3
                // polls the result through updatePurchase. levelStartTime is set when a level is
                // entered from state 15. The check runs on every playing frame.
                if (!GameContext.getInstance().locked && !GameContext.getInstance().canEnter()) {
                    this.currentTime = System.currentTimeMillis();
                    this.elapsedTime = this.currentTime - this.levelStartTime;
                    if (this.elapsedTime >= 30000L) {
                        ScreenHolder.smsScreen.loadSms(0);
                        this.state = 3;
                    }
                }

                // Death opens the death dialog (state 7) in a running session. Otherwise it goes
                // straight to the exp payout at 70 percent.
                if (this.player.isDead()) {
                    if (this.running) {
                        this.state = 7;
                        break;
                    }
                    this.healPercent = 70;
                    this.state = 20;
                    break;
                }

                // The story receives events only in a running session.
                if (this.running) {
                    this.story.handleEvent(this.world.loadedWave, this.storyStep);
                    if (this.storyStep == 0) {
                        this.storyStep = 1;
                    } else if (this.storyStep == 2) {
                        this.storyStep = 3;
                    }
                }

                if (this.story.isActive()) {
                    this.state = 1;
                    this.world.pause();
                    break;
                }

                // Upgrade check: compares the cost of level (current skill level + 1) for the
                // current weapon against exp. For example, skill level 2 with
                // getUpgradeCost(weapon, 3) = 500 and exp 600 sets upgradeReady, unless the skill
                // level already equals maxLevel.
                if (this.player.stats.getUpgradeCost(this.player.stats.getWeapon(), this.player.getSkillLevel(this.player.stats.getWeapon()) + 1) <= this.player.stats.getExp() &&
                    this.player.getSkillLevel(this.player.stats.getWeapon()) < this.player.stats.maxLevel) {
                    this.upgradeReady = true;
                } else {
                    this.upgradeReady = false;
                }

                // The world and the combo banner advance only after the death, story and upgrade
                // checks, so a frame that switches state does not tick the world.
                this.world.tick();
                updateCombo();

                // Boss波次：所有目标被消灭才算通关
                boolean bossWave = false;
                // waveIndex is one past the wave being played, so these values mark the last wave
                // of stages 2 to 6 (waves 43, 68, 98, 129 and 171 loaded). For those waves the
                // clear test uses the world's slots instead of the enemy list.
                switch (this.waveIndex) {
                    case 44: case 69: case 99: case 130: case 172:
                        bossWave = true;
                        break;
                    default:
                        break;
                }
                if (bossWave) {
                    boolean allStagesDone = true;
                    // Null slots are skipped, and any non-null slot whose enabled is false keeps
                    // allStagesDone false. With zero slots the test passes at once.
                    for (int i = 0; i < this.world.slotCount; i++) {
                        if (this.world.getSlot(i) == null) {
                            continue;
                        } else if (!this.world.getSlot(i).enabled) {
                            allStagesDone = false;
                        }
                    }
                    if (allStagesDone && this.running) {
                        if (this.storyStep == 1) {
                            this.storyStep = 2;
                        } else {
                            advanceLevel();
                        }
                    }
                } else if (this.world.getEnemies().size() <= 0) {
                    this.levelCleared = true;
                    if (this.player.getX() >= this.world.map.width - 16 && this.running) {
                        if (this.storyStep == 1) {
                            this.storyStep = 2;
                        } else {
                            // 关卡最后一波后进入通关界面，否则加载下一波
                            boolean lastWave = false;
                            // 3 and 23 end stages 0 and 1 (waves 0 to 2 and 3 to 22); the other
                            // values repeat the boss table above.
                            switch (this.waveIndex) {
                                case 3: case 23: case 44: case 69: case 99: case 130: case 172:
                                    lastWave = true;
                                    break;
                                default:
                                    break;
                            }
                            if (lastWave) {
                                advanceLevel();
                            } else {
                                startLevel();
                            }
                        }
                    }
                }

                // arrowSprite animates on every playing frame, whether or not drawScene shows it.
                this.arrowSprite.update(0, -1);
                // While GameContext is locked, the menu key, the upgrade key and the touch buttons
                // are all ignored.
                if (!GameContext.getInstance().locked) {
                    // Key code 131072 or the bottom-left box opens the in-game menu in a running
                    // session and the pause menu otherwise.
                    if (Screen.isKeyPressed(131072)) {
                        if (this.running) {
                            this.state = 6;
                        } else {
                            this.state = 18;
                        }
                    }
                    // Key code 262144 or the bottom-right box passes outer screen 14 to
                    // changeState, but only while upgradeReady is true.
                    if (Screen.isKeyPressed(262144) && this.upgradeReady) {
                        this.changeState(14);
                    }
                    if (Screen.isTapped()) {
                        // Touch targets are 45×25 boxes in the bottom corners, ending at
                        // Screen.screenWidth and Screen.screenHeight. Left opens the menu (state 6, or
                        // state 18 when running is false); right opens the upgrade screen.
                        if (Bounds.contains(0, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            if (this.running) {
                                this.state = 6;
                            } else {
                                this.state = 18;
                            }
                        }
                        if (Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone()) && this.upgradeReady) {
                            this.changeState(14);
                        }
                    }
                }
                break;
            }

            // State 3 only polls smsScreen through updatePurchase.
            case 3:
                updatePurchase();
                break;

            // State 5 polls the same purchase flow and also returns to state 3 on the bottom-right
            // box or key code 262144.
            case 5:
                updatePurchase();
                if (Screen.isTapped() && Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                    this.state = 3;
                }
                if (Screen.isKeyPressed(262144)) {
                    this.state = 3;
                }
                break;

            case 6: { // 游戏菜单
                if (Screen.isTapped()) {
                    // While the trial notice is shown, a tap anywhere only dismisses it. Otherwise
                    // the six hit boxes use frame i's size at menuHitY + 35 * i (60, 95 ... 235),
                    // matching renderMenu. '-' binds tighter than '>>', so x is (Screen.screenWidth -
                    // width) >> 1.
                    if (this.trialNoticeVisible) {
                        if (Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.trialNoticeVisible = false;
                        }
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(0) >> 1, this.menuHitY, this.menuPak.getWidth(0), this.menuPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 0;
                        // Row 0 needs GameContext.canEnter(); without it a tap shows the trial
                        // notice instead of leaving.
                        if (GameContext.getInstance().canEnter()) {
                            this.changeState(15);
                        } else {
                            this.trialNoticeVisible = true;
                        }
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(1) >> 1, this.menuHitY + 35, this.menuPak.getWidth(1), this.menuPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 1;
                        this.changeState(13);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(2) >> 1, this.menuHitY + 70, this.menuPak.getWidth(2), this.menuPak.getHeight(2), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 2;
                        this.changeState(14);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(3) >> 1, this.menuHitY + 105, this.menuPak.getWidth(3), this.menuPak.getHeight(3), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 3;
                        this.changeState(3);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(4) >> 1, this.menuHitY + 140, this.menuPak.getWidth(4), this.menuPak.getHeight(4), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 4;
                        this.changeState(5);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(5) >> 1, this.menuHitY + 175, this.menuPak.getWidth(5), this.menuPak.getHeight(5), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 5;
                        TitleMenu.state = 0;
                        this.changeState(2);
                    } else if (Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.state = 2;
                    }
                }
                // Key code 262144 also closes the menu, and it is read even while the trial notice
                // is shown.
                if (Screen.isKeyPressed(262144)) {
                    this.state = 2;
                }
                if (this.trialNoticeVisible) {
                    if (Screen.isKeyPressed(1048575)) {
                        this.trialNoticeVisible = false;
                    }
                } else if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    // Moving up wraps from row 0 to row menuCount - 1 (5), and moving down wraps
                    // from 5 to 0.
                    if (this.menuIndex > 0) {
                        this.menuIndex--;
                    } else {
                        this.menuIndex = (byte)(this.menuCount - 1);
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (this.menuIndex < this.menuCount - 1) {
                        this.menuIndex++;
                    } else {
                        this.menuIndex = 0;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
                    // Key codes 1024 or 16 run the same action as tapping the selected row.
                    switch (this.menuIndex) {
                        case 0:
                            if (GameContext.getInstance().canEnter()) {
                                this.changeState(15);
                                break;
                            }
                            this.trialNoticeVisible = true;
                            break;
                        case 1:
                            this.changeState(13);
                            break;
                        case 2:
                            this.changeState(14);
                            break;
                        case 3:
                            this.changeState(3);
                            break;
                        case 4:
                            this.changeState(5);
                            break;
                        case 5:
                            TitleMenu.state = 0;
                            this.changeState(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            case 7: { // 死亡界面
                // The left button or its key calls smsScreen.loadSms(4) and waits in state 8. The
                // right button goes to state 11, which returns to the main menu through
                // updateTimedReturn. Both hit boxes use frame 4's size.
                if (Screen.isTapped()) {
                    if (Bounds.contains(this.dieLeftX, this.dieButtonY, this.gameOverPak.getWidth(4), this.gameOverPak.getHeight(4), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        ScreenHolder.smsScreen.loadSms(4);
                        this.state = 8;
                    } else if (Bounds.contains(this.dieRightX, this.dieButtonY, this.gameOverPak.getWidth(4), this.gameOverPak.getHeight(4), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.state = 11;
                    }
                }
                // The keys mirror the two buttons: 131072 acts as the left button and 262144 as
                // the right. The break after the left key stops both from acting in one frame.
                if (Screen.isKeyPressed(131072)) {
                    ScreenHolder.smsScreen.loadSms(4);
                    this.state = 8;
                    break;
                }
                if (Screen.isKeyPressed(262144)) {
                    this.state = 11;
                }
                break;
            }

            case 8: { // 等待复活结果
                // The message is hidden and its timer cleared on every poll while waiting.
                this.messageTimer = 0;
                this.messageVisible = false;
                // smsScreen.update() result: 0 revives the player and shows the revive page (state
                // 10); 1 stores entry 4 and returns to the death dialog; any other value keeps
                // waiting.
                switch (ScreenHolder.smsScreen.update()) {
                    case 0:
                        this.reviveCounter = 0;
                        this.reviveConfirmed = true;
                        this.player.revive();
                        this.state = 10;
                        break;
                    case 1:
                        this.reviveConfirmed = false;
                        ScreenHolder.smsScreen.save(4);
                        this.state = 7;
                        break;
                    default:
                        break;
                }
                break;
            }

            case 10: {
                // Revive page: any tap on the screen or key code 16777215 resumes play.
                if (Screen.isTapped() && Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                    this.state = 2;
                }
                if (Screen.isKeyPressed(16777215)) {
                    this.state = 2;
                }
                break;
            }

            // States 11 and 12 both show the logo and return to the title after 40 polls or on
            // input.
            case 11:
                updateTimedReturn();
                break;

            case 12:
                updateTimedReturn();
                break;

            case 13: { // 存档菜单
                // Save menu taps run the tapped row's action directly. The bottom-left box runs
                // the row last selected with the keys.
                if (Screen.isTapped()) {
                    if (this.saveNoticeVisible) {
                        if (Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.saveNoticeVisible = false;
                        }
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(15) >> 1, this.saveItemY, this.menuPak.getWidth(15), this.menuPak.getHeight(15), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        // Row 0 opens the level select inside this screen (internal state 14). Row
                        // 2 instead passes 14 to changeState, which is an outer screen number.
                        this.saveIndex = 0;
                        this.state = 14;
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(12) >> 1, this.saveItemY + this.saveItemGap, this.menuPak.getWidth(12), this.menuPak.getHeight(12), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        // Row 1 saves progress, shows the notice and stays on this menu.
                        this.saveIndex = 1;
                        GameContext.getInstance().saveProgress();
                        this.saveNoticeVisible = true;
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(13) >> 1, this.saveItemY + (this.saveItemGap << 1), this.menuPak.getWidth(13), this.menuPak.getHeight(13), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 2;
                        this.changeState(14);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(14) >> 1, this.saveItemY + this.saveItemGap * 3, this.menuPak.getWidth(14), this.menuPak.getHeight(14), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 3;
                        this.changeState(11);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(5) >> 1, this.saveItemY + (this.saveItemGap << 2), this.menuPak.getWidth(5), this.menuPak.getHeight(5), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 4;
                        TitleMenu.state = 0;
                        this.changeState(2);
                    } else if (Bounds.contains(0, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        switch (this.saveIndex) {
                            case 0:
                                this.state = 14;
                                this.saveIndex = 0;
                                break;
                            case 1:
                                GameContext.getInstance().saveProgress();
                                this.saveNoticeVisible = true;
                                break;
                            case 2:
                                this.changeState(14);
                                break;
                            case 3:
                                this.changeState(11);
                                break;
                            case 4:
                                TitleMenu.state = 0;
                                this.changeState(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (this.saveNoticeVisible) {
                    if (Screen.isKeyPressed(1048575)) {
                        this.saveNoticeVisible = false;
                    }
                } else if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (this.saveIndex > 0) {
                        this.saveIndex--;
                    } else {
                        this.saveIndex = (byte)(this.saveCount - 1);
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (this.saveIndex < this.saveCount - 1) {
                        this.saveIndex++;
                    } else {
                        this.saveIndex = 0;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    switch (this.saveIndex) {
                        case 0:
                            this.state = 14;
                            this.saveIndex = 0;
                            break;
                        case 1:
                            GameContext.getInstance().saveProgress();
                            this.saveNoticeVisible = true;
                            break;
                        case 2:
                            this.changeState(14);
                            break;
                        case 3:
                            this.changeState(11);
                            break;
                        case 4:
                            TitleMenu.state = 0;
                            this.changeState(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            case 14: { // 关卡选择
                if (Screen.isTapped()) {
                    // The bottom-right box or key code 262144 goes back to the save menu and
                    // resets the row to 0.
                    if (Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.state = 13;
                        this.levelIndex = 0;
                    }
                    // Only the first unlockedLevels rows accept taps. Each branch repeats the row
                    // tests for 0 to unlockedLevels - 1, with row i at levelItemY + levelItemGap *
                    // i. With chapter 3, rows 0 to 2 are tappable at y 60, 95 and 130.
                    if (this.unlockedLevels == 1) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        }
                    } else if (this.unlockedLevels == 2) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(1) >> 1, this.levelItemY + this.levelItemGap, this.levelPak.getWidth(1), this.levelPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 1;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        }
                    } else if (this.unlockedLevels == 3) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(1) >> 1, this.levelItemY + this.levelItemGap, this.levelPak.getWidth(1), this.levelPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 1;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(2) >> 1, this.levelItemY + (this.levelItemGap << 1), this.levelPak.getWidth(2), this.levelPak.getHeight(2), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 2;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        }
                    } else if (this.unlockedLevels == 4) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(1) >> 1, this.levelItemY + this.levelItemGap, this.levelPak.getWidth(1), this.levelPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 1;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(2) >> 1, this.levelItemY + (this.levelItemGap << 1), this.levelPak.getWidth(2), this.levelPak.getHeight(2), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 2;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(3) >> 1, this.levelItemY + this.levelItemGap * 3, this.levelPak.getWidth(3), this.levelPak.getHeight(3), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 3;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        }
                    } else if (this.unlockedLevels == 5) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(1) >> 1, this.levelItemY + this.levelItemGap, this.levelPak.getWidth(1), this.levelPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 1;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(2) >> 1, this.levelItemY + (this.levelItemGap << 1), this.levelPak.getWidth(2), this.levelPak.getHeight(2), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 2;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(3) >> 1, this.levelItemY + this.levelItemGap * 3, this.levelPak.getWidth(3), this.levelPak.getHeight(3), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 3;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(4) >> 1, this.levelItemY + (this.levelItemGap << 2), this.levelPak.getWidth(4), this.levelPak.getHeight(4), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 4;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        }
                    } else if (this.unlockedLevels == 6) {
                        if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(0) >> 1, this.levelItemY, this.levelPak.getWidth(0), this.levelPak.getHeight(0), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 0;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(1) >> 1, this.levelItemY + this.levelItemGap, this.levelPak.getWidth(1), this.levelPak.getHeight(1), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 1;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(2) >> 1, this.levelItemY + (this.levelItemGap << 1), this.levelPak.getWidth(2), this.levelPak.getHeight(2), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 2;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(3) >> 1, this.levelItemY + this.levelItemGap * 3, this.levelPak.getWidth(3), this.levelPak.getHeight(3), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 3;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(4) >> 1, this.levelItemY + (this.levelItemGap << 2), this.levelPak.getWidth(4), this.levelPak.getHeight(4), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            this.levelIndex = 4;
                            this.levelNameIndex = this.levelIndex;
                            this.state = 15;
                        } else if (Bounds.contains(Screen.screenWidth - this.levelPak.getWidth(5) >> 1, this.levelItemY + this.levelItemGap * 5, this.levelPak.getWidth(5), this.levelPak.getHeight(5), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                            // Row 5, the sixth row, leaves levelNameIndex alone because levelNames
                            // has only five entries; paint draws levelPak frame 6 for it instead
                            // of a name.
                            this.levelIndex = 5;
                            this.state = 15;
                        }
                    }
                    // The bottom-left box confirms the row chosen with the keys, however many rows
                    // are open.
                    if (Bounds.contains(0, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        if (this.levelIndex < this.levelCount - 1) {
                            this.levelNameIndex = this.levelIndex;
                        }
                        this.state = 15;
                    }
                }

                if (Screen.isKeyPressed(262144)) {
                    this.state = 13;
                    this.levelIndex = 0;
                }
                // Keys wrap within the unlocked rows: with three unlocked, moving up from row 0
                // goes to row 2.
                if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (this.levelIndex > 0) {
                        this.levelIndex--;
                    } else {
                        this.levelIndex = (byte)(this.unlockedLevels - 1);
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (this.levelIndex < this.unlockedLevels - 1) {
                        this.levelIndex++;
                    } else {
                        this.levelIndex = 0;
                    }
                }

                // Confirm copies the row to levelNameIndex when the row has a name, then opens the
                // level intro.
                if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    if (this.levelIndex < this.levelCount - 1) {
                        this.levelNameIndex = this.levelIndex;
                    }
                    this.state = 15;
                }
                break;
            }

            case 15:
                // Level intro: a tap anywhere or key code 16777215 enters the chosen stage and
                // starts the trial clock.
                if (Screen.isTapped() && Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                    this.enterLevel(this.levelIndex);
                    this.levelStartTime = System.currentTimeMillis();
                }
                System.out.println(this.levelIndex);
                if (Screen.isKeyPressed(16777215)) {
                    this.enterLevel(this.levelIndex);
                    this.levelStartTime = System.currentTimeMillis();
                }
                break;

            // Stage-clear screen: any tap or key code 16777215 goes on to the save menu.
            case 16:
                if (Screen.isTapped() && Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                    this.state = 13;
                }
                if (Screen.isKeyPressed(16777215)) {
                    this.state = 13;
                }
                break;

            case 18: { // 无尽模式暂停菜单
                if (Screen.isTapped()) {
                    // Taps on the bottom-right box and on row 0 both resume play; row 1 returns to
                    // the title.
                    if (Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.state = 2;
                    }
                    if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(23) >> 1, this.pauseItemY, this.menuPak.getWidth(23), this.menuPak.getHeight(23), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 0;
                        this.state = 2;
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(11) >> 1, this.pauseItemY + this.pauseItemGap, this.menuPak.getWidth(11), this.menuPak.getHeight(11), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.menuIndex = 1;
                        TitleMenu.state = 0;
                        this.changeState(2);
                    }
                }
                if (Screen.isKeyPressed(262144)) {
                    this.state = 2;
                }
                // Navigation wraps over pauseCount rows (0 and 1) and shares menuIndex with the
                // in-game menu.
                if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (this.menuIndex > 0) {
                        this.menuIndex--;
                    } else {
                        this.menuIndex = (byte)(this.pauseCount - 1);
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (this.menuIndex < this.pauseCount - 1) {
                        this.menuIndex++;
                    } else {
                        this.menuIndex = 0;
                    }
                }
                if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
                    switch (this.menuIndex) {
                        case 0:
                            this.state = 2;
                            break;
                        case 1:
                            TitleMenu.state = 0;
                            this.changeState(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            case 19: { // 选项菜单
                if (Screen.isTapped()) {
                    // Option rows: 0 goes to outer screen 11 and 1 to outer screen 14. Row 2
                    // resumes play and restarts the world with world.start(). Row 3 pays out all
                    // exp (healPercent 100) through state 20.
                    if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(21) >> 1, this.optionItemY, this.menuPak.getWidth(21), this.menuPak.getHeight(21), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 0;
                        this.changeState(11);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(22) >> 1, this.optionItemY + this.optionItemGap, this.menuPak.getWidth(22), this.menuPak.getHeight(22), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 1;
                        this.changeState(14);
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(23) >> 1, this.optionItemY + (this.optionItemGap << 1), this.menuPak.getWidth(23), this.menuPak.getHeight(23), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 2;
                        this.state = 2;
                        this.world.start();
                    } else if (Bounds.contains(Screen.screenWidth - this.menuPak.getWidth(24) >> 1, this.optionItemY + this.optionItemGap * 3, this.menuPak.getWidth(24), this.menuPak.getHeight(24), Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                        this.saveIndex = 3;
                        this.healPercent = 100;
                        this.state = 20;
                    }
                }
                if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (this.saveIndex > 0) {
                        this.saveIndex--;
                    } else {
                        this.saveIndex = (byte)(this.optionCount - 1);
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (this.saveIndex < this.optionCount - 1) {
                        this.saveIndex++;
                    } else {
                        this.saveIndex = 0;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
                    switch (this.saveIndex) {
                        case 0:
                            this.changeState(11);
                            break;
                        case 1:
                            this.changeState(14);
                            break;
                        case 2:
                            this.state = 2;
                            this.world.start();
                            break;
                        case 3:
                            this.healPercent = 100;
                            this.state = 20;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            case 20: { // 按经验值百分比结算后返回
                // The payout reads exp from player.stats but heals the shared PlayerStats
                // instance, and in a non-running session these are different objects. The tap and
                // key paths compute the same amount and both go to the title.
                if (Screen.isTapped() && Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                    TitleMenu.state = 0;
                    int amount = this.player.stats.getExp() * this.healPercent / 100;
                    PlayerStats.getInstance().heal(amount);
                    this.changeState(2);
                }
                if (Screen.isKeyPressed(16777215)) {
                    TitleMenu.state = 0;
                    int amount = this.player.stats.getExp() * this.healPercent / 100;
                    PlayerStats.getInstance().heal(amount);
                    this.changeState(2);
                }
                break;
            }

            default:
                break;
        }
        // Returns the outer screen number, not this.state. It stays screenType until changeState
        // picks another screen; enter() sets it back to screenType on entry.
        return this.nextScreen;
    }

    // 切换屏幕并清空消息
    private void changeState(int newState) {
        // newState is an outer screen number and is stored only in nextScreen; the internal
        // this.state keeps its value. Every changeState(2) here is preceded by TitleMenu.state = 0.
        this.messageTimer = 0;
        // Hides the message so it does not carry into the next screen.
        this.messageVisible = false;
        this.nextScreen = newState;
    }

    // 处理购买界面的结果与返回
    private void updatePurchase() {
        // Result codes: 0 marks GameContext activated, saves settings and resumes play; 1 stores
        // entry 0 and returns to the title; other values keep polling. The bottom-right box and
        // key code 262144 also return to the title.
        int result = ScreenHolder.smsScreen.update();
        if (Screen.isTapped() && Bounds.contains(Screen.screenWidth - 45, Screen.screenHeight - 25, 45, 25, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
            TitleMenu.state = 0;
            changeState(2);
        }

        switch (result) {
            case 0: // 购买成功
                GameContext.getInstance().setActivated(true);
                GameContext.getInstance().saveSettings();
                this.state = 2;
                break;
            case 1:
                TitleMenu.state = 0;
                ScreenHolder.smsScreen.save(0);
                changeState(2);
                break;
            default:
                break;
        }

        if (Screen.isKeyPressed(262144)) {
            TitleMenu.state = 0;
            ScreenHolder.smsScreen.save(0);
            changeState(2);
        }
    }

    // 计时器到期或按键后跳转回主菜单
    private void updateTimedReturn() {
        // Counts polls, which happen only after stepTimer reports done; 40 of them return to the
        // title. The counter is reset on each exit, so the next visit starts from 0.
        this.autoReturnTimer++;
        if (this.autoReturnTimer >= 40) {
            TitleMenu.state = 0;
            changeState(2);
            this.autoReturnTimer = 0;
        }
        if (Screen.isTapped() && Bounds.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
            TitleMenu.state = 0;
            changeState(2);
            this.autoReturnTimer = 0;
        }
        if (Screen.isKeyPressed(16777215)) {
            TitleMenu.state = 0;
            changeState(2);
            this.autoReturnTimer = 0;
        }
    }

    // ========== 渲染方法 ==========

    // 绘制小尺寸菜单背景的四个角
    private void drawSmallFrame(Graphics g) {
        // Draws the 90×114 region at (30, 0) of backgroundImage four times with anchor 20 (TOP |
        // LEFT). It is drawn unchanged at (120, 48), mirrored at (30, 48), rotated 180° at (30,
        // 162) and mirrored and rotated at (120, 162). The tiles form a symmetric 180×228 panel
        // from x 30 to 210 and y 48 to 276.
        g.drawRegion(this.backgroundImage, 30, 0, 90, 114, 0, 120, 48, 20);
        g.drawRegion(this.backgroundImage, 30, 0, 90, 114, 2, 30, 48, 20);
        g.drawRegion(this.backgroundImage, 30, 0, 90, 114, 3, 30, 162, 20);
        g.drawRegion(this.backgroundImage, 30, 0, 90, 114, 1, 120, 162, 20);
    }

    // 绘制游戏菜单
    private void renderMenu(Graphics g) {
        // menuCursorY and menuItemY are reset on each draw, so the highlight and rows start at 55
        // and 60. The highlight, frame 20, sits 5 px above row menuIndex.
        drawSmallFrame(g);
        this.menuCursorY = 55;
        this.menuItemY = 60;

        // 选中高亮条
        this.menuPak.draw(g, 20, Screen.screenWidth - this.menuPak.getWidth(20) >> 1, this.menuCursorY + 35 * this.menuIndex, 0);

        // 绘制各菜单项，选中项用亮色图标
        for (int i = 0; i < this.menuCount; i++) {
            // The selected row i draws frame i and the other rows draw frame i + 6. Both are
            // centred using frame i's width, which is also what the hit boxes use.
            if (i == this.menuIndex) {
                this.menuPak.draw(g, i + 0, Screen.screenWidth - this.menuPak.getWidth(i) >> 1, this.menuItemY + i * 35, 0);
            } else {
                this.menuPak.draw(g, i + 6, Screen.screenWidth - this.menuPak.getWidth(i) >> 1, this.menuItemY + i * 35, 0);
            }
        }

        // 试玩提示框
        if (this.trialNoticeVisible) {
            // Trial notice: a 150×50 panel centred horizontally and 10 px below the middle, with
            // text wrapped to 140 px; on a 240×320 screen the panel sits at (45, 145).
            DrawUtil.drawPanel(g, Screen.screenWidth - 150 >> 1, 10 + (Screen.screenHeight - 50 >> 1), 150, 50, 1573634, 3, 3484459);
            g.setColor(16777215);
            g.setFont(Screen.smallFont);
            int charH = g.getFont().getHeight();
            // charW is the width of one wide glyph and is used to estimate each line's width for
            // centring.
            int charW = g.getFont().charWidth('\u554a');
            String[] lines = DrawUtil.wrapText("Th\u1eed nghi\u1ec7m tr\u00ean , \u0111\u0103ng k\u00fd s\u1eed d\u1ee5ng Mall", 140,
                Screen.smallFont.charWidth('\u554a'), Screen.smallFont.charWidth('a'));
            // The whole sum is halved, so lines sit (charH + 20) / 2 apart, starting near the
            // middle of Screen.screenHeight.
            for (int j = 0; j < lines.length; j++) {
                g.drawString(lines[j],
                    Screen.screenWidth - charW * lines[j].length() >> 1,
                    15 + j * (charH + 20) + (Screen.screenHeight - charH * lines.length) >> 1, 0);
            }
        }
    }

    // 绘制存档菜单
    private void drawSaveMenu(Graphics g) {
        // Each row has a selected and a normal frame: row 0 uses 15 or 19, rows 1 to 3 use 12 to
        // 14 or 16 to 18, and row 4 uses 5 or 11. Rows are saveItemGap apart from saveItemY, and
        // the highlight bar (frame 20) sits 5 px above the selected row.
        drawFrame(g);
        this.menuPak.draw(g, 20, Screen.screenWidth - this.menuPak.getWidth(20) >> 1, this.saveCursorY + this.saveItemGap * this.saveIndex, 0);

        if (this.saveIndex == 0) {
            this.menuPak.draw(g, 15, Screen.screenWidth - this.menuPak.getWidth(15) >> 1, this.saveItemY, 0);
        } else {
            this.menuPak.draw(g, 19, Screen.screenWidth - this.menuPak.getWidth(19) >> 1, this.saveItemY, 0);
        }

        for (int i = 1; i < 4; i++) {
            if (i == this.saveIndex) {
                this.menuPak.draw(g, i + 12 - 1, Screen.screenWidth - this.menuPak.getWidth(i + 12 - 1) >> 1, this.saveItemY + this.saveItemGap * i, 0);
            } else {
                this.menuPak.draw(g, i + 16 - 1, Screen.screenWidth - this.menuPak.getWidth(i + 16 - 1) >> 1, this.saveItemY + this.saveItemGap * i, 0);
            }
        }

        if (this.saveIndex == 4) {
            this.menuPak.draw(g, 5, Screen.screenWidth - this.menuPak.getWidth(5) >> 1, this.saveItemY + (this.saveItemGap << 2), 0);
        } else {
            // Row 4 is centred with frame 5's width in both cases, matching its hit box in
            // getKind.
            this.menuPak.draw(g, 11, Screen.screenWidth - this.menuPak.getWidth(5) >> 1, this.saveItemY + (this.saveItemGap << 2), 0);
        }

        // 存档成功提示
        if (this.saveNoticeVisible) {
            // The save notice uses the same panel as the trial notice, with one line centred by
            // its measured width.
            DrawUtil.drawPanel(g, Screen.screenWidth - 150 >> 1, 10 + (Screen.screenHeight - 50 >> 1), 150, 50, 1573634, 3, 3484459);
            g.setColor(16777215);
            g.setFont(Screen.smallFont);
            int w = g.getFont().stringWidth("L\u01b0u tr\u1eef th\u00e0nh c\u00f4ng !");
            g.drawString("L\u01b0u tr\u1eef th\u00e0nh c\u00f4ng !", Screen.screenWidth - w >> 1, 25 + (Screen.screenHeight - 50 >> 1), 0);
        }

        // 左下角按键图标
        GameContext.getInstance().softKeys.draw(g, 0, 5, Screen.screenHeight - GameContext.getInstance().softKeys.getHeight(0), 0);
    }

    // 绘制全屏菜单背景的四个角
    private void drawFrame(Graphics g) {
        // Same four-way mirroring as drawSmallFrame but with the whole backgroundImage, placed at
        // x 0 and 120 and y 20 and 169 with anchor TOP | LEFT.
        g.drawRegion(this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 120, 20, 20);
        g.drawRegion(this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 2, 0, 20, 20);
        g.drawRegion(this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 3, 0, 169, 20);
        g.drawRegion(this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 1, 120, 169, 20);
    }

    // 绘制关卡选择 — 根据当前章节进度显示可用关卡
    private void drawLevelSelect(Graphics g) {
        drawFrame(g);
        // unlockedLevels is refreshed from the GameContext chapter on each paint, so the tappable
        // rows in state 14 follow the current chapter.
        this.unlockedLevels = GameContext.getInstance().chapter;

        // 选中条
        this.menuPak.draw(g, 20, Screen.screenWidth - this.menuPak.getWidth(20) >> 1, this.levelCursorY + this.levelItemGap * this.levelIndex, 0);

        // 已解锁关卡显示图标，未解锁显示锁定图标
        for (int i = 0; i < this.unlockedLevels; i++) {
            // Unlocked rows draw their own frame i, and the loop below draws frame 6 on locked
            // rows. With chapter 3, rows 0 to 2 show frames 0 to 2 and rows 3 to 5 show frame 6.
            this.levelPak.draw(g, i + 0, Screen.screenWidth - this.levelPak.getWidth(i) >> 1, this.levelItemY + this.levelItemGap * i, 0);
        }
        for (int i = this.unlockedLevels; i < this.levelCount; i++) {
            this.levelPak.draw(g, 6, Screen.screenWidth - this.levelPak.getWidth(6) >> 1, this.levelItemY + this.levelItemGap * i, 0);
        }

        GameContext.getInstance().softKeys.draw(g, 0, 5, Screen.screenHeight - GameContext.getInstance().softKeys.getHeight(0), 0);
        GameContext.getInstance().softKeys.draw(g, 1, Screen.screenWidth - GameContext.getInstance().softKeys.getWidth(1) - 5, Screen.screenHeight - GameContext.getInstance().softKeys.getHeight(0), 0);
    }

    // 绘制带高光的进度条
    private static void drawProgressBar(Graphics g, int value, int max, int x, int y, int w, int h, int barColor, int shadowColor, int frameColor) {
        // 边框
        g.setColor(0);
        // The fill width is (w - 1) * value / max in integer math, so max must be nonzero; with w
        // 63, value 50 and max 100 the fill is 62 * 50 / 100 = 31 px. The shadow colour is then
        // drawn over the rows from y + 5 down, on top of the bar colour.
        g.drawRect(x, y, w, h);
        // 底色
        g.setColor(7434607);
        g.fillRect(x + 1, y + 1, w - 1, h - 1);
        // 进度条
        g.setColor(barColor);
        g.fillRect(x + 1, y + 1, (w - 1) * value / max, h - 3);
        // 下半部阴影
        g.setColor(shadowColor);
        g.fillRect(x + 1, y + 5, (w - 1) * value / max, h - 4);
    }

    // 绘制游戏HUD（血条、法力条、武器、技能栏等）
    private void drawHud(Graphics g) {
        // ===== HP条 =====
        this.hudPak.draw(g, 0, this.hpIconX, this.hpIconY, 0);
        // HP and MP bars are 63×8 at barX, each on the row of its icon; drawProgressBar divides by
        // getMaxHp and getMaxMp.
        drawProgressBar(g, this.player.stats.getHp(), this.player.stats.getMaxHp(),
            this.barX, this.hpIconY, 63, 8, 13632779, 9306124, 7434607);

        // ===== MP条 =====
        this.hudPak.draw(g, 1, this.mpIconX, this.mpIconY, 0);
        drawProgressBar(g, this.player.stats.getMp(), this.player.stats.getMaxMp(),
            this.barX, this.mpIconY, 63, 8, 553143, 152983, 7434607);

        // ===== 经验值 =====
        this.hudPak.draw(g, 14, this.expIconX, this.expIconY, 0);
        // Exp is drawn with expNumberImage, 3 px below the top of the exp icon.
        DrawUtil.drawNumber(g, this.expNumberImage, this.player.stats.getExp(), this.barX, this.expIconY + 3, -1);

        // ===== 当前武器 =====
        this.hudPak.draw(g, this.player.stats.getWeapon() + 2, this.weaponIconX, this.weaponIconY, 0);

        // Weapon 0 has no ammo display. Other weapons show a cast bar while a switch is requested
        // and either ammo (the count at index weapon + 1) or infinite ammo is available. Its fill
        // is 69 * castTimer / castTime px, for example 69 * 10 / 30 = 23.
        if (this.player.stats.getWeapon() != 0) {
            if ((this.player.stats.getCount(this.player.stats.getWeapon() + 1) > 0 || GameContext.getInstance().hasInfiniteAmmo()) && this.player.switchRequested) {
                g.setColor(16776960);
                g.drawRect(this.castBarX, this.castBarY - 7, 70, 5);
                g.setColor(16711935);
                g.fillRect(this.castBarX + 1, this.castBarY - 6, 69 * this.player.getCastTimer() / this.player.getCastTime(), 4);
            }
            // The ammo number is replaced by frame 16 when ammo is infinite.
            if (!GameContext.getInstance().hasInfiniteAmmo()) {
                DrawUtil.drawNumber(g, this.blueNumberImage, this.player.getAmmoCount(), this.ammoX, this.weaponIconY + 15, -1);
            } else {
                this.hudPak.draw(g, 16, this.ammoX + 5, this.weaponIconY + 8, 0);
            }
        }

        // 只有一个目标时显示其血条
        if (this.world.slotCount == 1) {
            int gaugeVal = 0;
            int gaugeMax = 1;
            Unit se;
            if ((se = this.world.getSlot(0)) != null) {
                gaugeVal = se.getWidth();
                gaugeMax = se.getHeight();
            }
            drawProgressBar(g, gaugeVal, gaugeMax, this.bossBarX, this.bossBarY, this.bossBarWidth, this.bossBarHeight, 13632779, 9306124, 7434607);
        }

        g.setColor(16777215);
        g.setFont(Screen.smallFont);
        g.getFont().stringWidth("Click v\u00e0o \u0111\u00e2y \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed");
        // Frame 5 is drawn at the cast-bar position, and frame 15 at bottomBarY starting from x 0.
        this.hudPak.draw(g, 5, this.castBarX, this.castBarY, 0);

        this.hudPak.draw(g, 15, 0, this.bottomBarY, 0);

        // ===== 底部技能栏（5个格子）=====
        for (int i = 0; i < 5; i++) {
            // Five slot frames (frame 6) at slotX + i * slotGap; slots 0 to 2 hold skills and
            // slots 3 and 4 hold items.
            this.hudPak.draw(g, 6, this.slotX + i * this.slotGap, this.slotY, 0);
        }

        // Skill icons for weapon w are frames 3w, 3w + 1 and 3w + 2 of skillPak, and each greyed
        // version is 9 frames later; weapon 1 uses 3, 4 and 5 and greys 12, 13 and 14. ammoA to
        // ammoC hold the three skill levels.
        int weaponIcon = 3 * this.player.stats.getWeapon();
        int ammoNormal = 3 * this.player.stats.getWeapon() + 1;
        int ammoSpecial = 3 * this.player.stats.getWeapon() + 2;
        byte ammoA = this.player.stats.getSkill1Level(this.player.stats.getWeapon());
        byte ammoB = this.player.stats.getSkill2Level(this.player.stats.getWeapon());
        byte ammoC = this.player.stats.getSkill3Level(this.player.stats.getWeapon());
        short cooldown0 = this.player.slot0Cooldown;
        short cooldown1 = this.player.slot1Cooldown;
        short cooldown2 = this.player.slot2Cooldown;

        // 技能槽 0：冷却时按比例裁剪灰色图标
        if (ammoA > 0) {
            // Level 0 shows only the grey icon. Otherwise the normal icon is clipped to the slot,
            // then a grey overlay is clipped to a width proportional to the remaining cooldown:
            // the skill's own cooldown over its full cooldown, or else globalCooldown over 14.
            // With a 30 px slot frame (27 px usable), an own cooldown of 5 out of 20 greys 27 * 5
            // / 20 = 6 px.
            if (cooldown0 > 0) {
                g.setClip(this.skillClipX, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, weaponIcon, this.skillIconX, this.skillIconY, 0);
                // setClip replaces the clip rather than narrowing it, so each draw is followed by
                // a reset to the whole screen. A clip left in place would cut off later HUD
                // drawing.
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                g.setClip(this.skillClipX, this.skillIconY, (this.hudPak.getWidth(6) - 3) * cooldown0 / this.player.stats.getSkill1Cooldown(this.player.stats.getSkill1Level(this.player.stats.getWeapon()), this.player.stats.getWeapon()), this.skillPak.getHeight(weaponIcon + 9));
                this.skillPak.draw(g, weaponIcon + 9, this.skillIconX, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else if (this.player.globalCooldown <= 0) {
                g.setClip(this.skillClipX, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, weaponIcon, this.skillIconX, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else {
                g.setClip(this.skillClipX, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, weaponIcon, this.skillIconX, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                // globalCooldown is scaled against a fixed 14.
                g.setClip(this.skillClipX, this.skillIconY, (this.hudPak.getWidth(6) - 3) * this.player.globalCooldown / 14, this.skillPak.getHeight(weaponIcon + 9));
                this.skillPak.draw(g, weaponIcon + 9, this.skillIconX, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            }
        } else {
            g.setClip(this.skillClipX, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
            this.skillPak.draw(g, weaponIcon + 9, this.skillIconX, this.skillIconY, 0);
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        }

        // 技能槽 1
        if (ammoB > 0) {
            // Slot 1 repeats slot 0's logic one slotGap to the right, using the second skill's
            // level and cooldown.
            if (cooldown1 > 0) {
                g.setClip(this.skillClipX + this.slotGap, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoNormal, this.skillIconX + this.slotGap, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                g.setClip(this.skillClipX + this.slotGap, this.skillIconY, (this.hudPak.getWidth(6) - 3) * cooldown1 / this.player.stats.getSkill2Cooldown(this.player.stats.getSkill2Level(this.player.stats.getWeapon()), this.player.stats.getWeapon()), this.skillPak.getHeight(ammoNormal + 9));
                this.skillPak.draw(g, ammoNormal + 9, this.skillIconX + this.slotGap, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else if (this.player.globalCooldown <= 0) {
                g.setClip(this.skillClipX + this.slotGap, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoNormal, this.skillIconX + this.slotGap, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else {
                g.setClip(this.skillClipX + this.slotGap, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoNormal, this.skillIconX + this.slotGap, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                g.setClip(this.skillClipX + this.slotGap, this.skillIconY, (this.hudPak.getWidth(6) - 3) * this.player.globalCooldown / 14, this.skillPak.getHeight(ammoNormal + 9));
                this.skillPak.draw(g, ammoNormal + 9, this.skillIconX + this.slotGap, this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            }
        } else {
            g.setClip(this.skillClipX + this.slotGap, this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
            this.skillPak.draw(g, ammoNormal + 9, this.skillIconX + this.slotGap, this.skillIconY, 0);
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        }

        // 技能槽 2
        if (ammoC > 0) {
            // Slot 2 repeats the same logic two slotGaps to the right, using the third skill.
            if (cooldown2 > 0) {
                g.setClip(this.skillClipX + (this.slotGap << 1), this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoSpecial, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                g.setClip(this.skillClipX + (this.slotGap << 1), this.skillIconY, (this.hudPak.getWidth(6) - 3) * cooldown2 / this.player.stats.getSkill3Cooldown(this.player.stats.getSkill3Level(this.player.stats.getWeapon()), this.player.stats.getWeapon()), this.skillPak.getHeight(ammoSpecial + 9));
                this.skillPak.draw(g, ammoSpecial + 9, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else if (this.player.globalCooldown <= 0) {
                g.setClip(this.skillClipX + (this.slotGap << 1), this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoSpecial, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else {
                g.setClip(this.skillClipX + (this.slotGap << 1), this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
                this.skillPak.draw(g, ammoSpecial, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                g.setClip(this.skillClipX + (this.slotGap << 1), this.skillIconY, (this.hudPak.getWidth(6) - 3) * this.player.globalCooldown / 14, this.skillPak.getHeight(ammoSpecial + 9));
                this.skillPak.draw(g, ammoSpecial + 9, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
                g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            }
        } else {
            g.setClip(this.skillClipX + (this.slotGap << 1), this.slotY, this.hudPak.getWidth(6) - 3, this.hudPak.getHeight(6));
            this.skillPak.draw(g, ammoSpecial + 9, this.skillIconX + (this.slotGap << 1), this.skillIconY, 0);
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        }

        // ===== 道具图标与数量 =====
        this.hudPak.draw(g, 12, this.itemIconX + this.slotGap * 3, this.itemIconY, 0);
        this.hudPak.draw(g, 13, this.itemIconX + (this.slotGap << 2), this.itemIconY, 0);

        // 按键提示
        for (int i = 0; i < 5; i++) {
            // Key-hint frames 7 to 11 are drawn below the five slots.
            this.hudPak.draw(g, i + 7, this.keyHintX + i * this.slotGap, this.keyHintY, 0);
        }
        DrawUtil.drawNumber(g, this.expNumberImage, this.player.stats.getCount(0), this.itemCountX + this.slotGap * 3, this.itemCountY, -1);
        DrawUtil.drawNumber(g, this.expNumberImage, this.player.stats.getCount(1), this.itemCountX + (this.slotGap << 2), this.itemCountY, -1);
    }

    // 绘制死亡界面图片
    private void drawLogo(Graphics g) {
        // Centres gameOverPak frame 0; states 11 and 12 show it until updateTimedReturn leaves.
        this.gameOverPak.draw(g, 0, Screen.screenWidth - this.gameOverPak.getWidth(0) >> 1, Screen.screenHeight - this.gameOverPak.getHeight(0) >> 1, 0);
    }

    // 绘制"发送中"文字
    private static void drawSavingText(Graphics g) {
        // Shown by states 4 and 9, centred horizontally and 10 px above the vertical middle.
        String s = "G\u1eedi trong ......";
        g.setColor(16777215);
        g.setFont(Screen.smallFont);
        int w = g.getFont().stringWidth(s);
        g.drawString(s, Screen.screenWidth - w >> 1, (Screen.screenHeight >> 1) - 10, 0);
    }

    // 绘制复活成功文字页
    private void drawTextPage(Graphics g) {
        // Revive page for state 10: fills the screen with colour 0, then wraps reviveTexts[0]
        // followed by smsScreen.infoText to Screen.screenWidth - 60.
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(16777215);
        g.setFont(Screen.smallFont);
        int charW = g.getFont().charWidth('\u554a');
        int charH = g.getFont().getHeight();
        String[] lines = DrawUtil.wrapText(this.reviveTexts[0] + ScreenHolder.smsScreen.infoText,
            Screen.screenWidth - 60, g.getFont().charWidth('\u554a'), g.getFont().charWidth('a'));

        // Lines are centred using a width estimated as character count times one wide glyph's
        // width. The y expression halves the whole sum: with charH 12, two lines and
        // Screen.screenHeight 320, line 0 is at (0 + 296) >> 1 = 148 and line 1 at (42 + 296) >> 1 =
        // 169.
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i],
                Screen.screenWidth - charW * lines[i].length() >> 1,
                i * (charH + 30) + (Screen.screenHeight - charH * lines.length) >> 1, 0);
        }

        // The OK and back labels are drawn only while reviveConfirmed is false; state 8 sets it
        // true before switching to this page.
        if (!this.reviveConfirmed) {
            g.drawString("OK", 5, Screen.screenHeight - charH, 0);
            g.drawString("Quay l\u1ea1i", Screen.screenWidth - (charW << 1) - 5, Screen.screenHeight - charH, 0);
        }
    }

    // 绘制场景、连击提示和前进箭头
    private void drawScene(Graphics g) {
        // The world is drawn first with Screen.getPulseOutput(), and the combo banner and the
        // arrow are drawn over it.
        this.world.draw(g, 0, Screen.getPulseOutput());

        int y = Screen.screenHeight >> 2 + this.comboOffsetY;
        short combo = this.world.getComboCount();

        // Anchor 6 is LEFT | VCENTER, so the word image drawn from comboX minus its width ends at
        // comboX. The count is drawn from the same x using DrawUtil.drawNumber's mode 1.
        if (this.comboVisible) {
            g.drawImage(this.comboWordImage, this.comboX - this.comboWordImage.getWidth(), y, 6);
            DrawUtil.drawNumber(g, this.comboNumberImage, combo, this.comboX - this.comboWordImage.getWidth(), y, 1);
        }

        // 敌人清空后提示向前
        if (this.levelCleared && this.running) {
            // The arrow sits 25 px from the right edge at a quarter of the screen height.
            this.arrowSprite.draw(g, 0, Screen.screenWidth - 25, Screen.screenHeight >> 2);
        }
    }

    // 绘制选项菜单
    private void drawOptionMenu(Graphics g) {
        // Four rows 55 px apart from optionItemY, selected by saveIndex; the selected row i uses
        // frame i + 21 and the others use i + 25.
        drawFrame(g);
        this.menuPak.draw(g, 20, Screen.screenWidth - this.menuPak.getWidth(20) >> 1, this.optionCursorY + this.optionItemGap * this.saveIndex, 0);

        for (int i = 0; i < 4; i++) {
            if (i == this.saveIndex) {
                this.menuPak.draw(g, i + 21, Screen.screenWidth - this.menuPak.getWidth(i + 21) >> 1, this.optionItemY + this.optionItemGap * i, 0);
            } else {
                this.menuPak.draw(g, i + 25, Screen.screenWidth - this.menuPak.getWidth(i + 25) >> 1, this.optionItemY + this.optionItemGap * i, 0);
            }
        }
    }

    // ========== 游戏逻辑方法 ==========

    // 加载并开始下一波
    public final void startLevel() {
        // Builds the wave named by waveIndex. Messages are hidden and the cleared flag dropped so
        // the arrow disappears, and world.update() runs before loading.
        this.messageTimer = 0;
        this.messageVisible = false;
        this.levelCleared = false;

        this.world.update();
        // A running session loads stage data and waves for waveIndex; otherwise loadEndless is
        // used and waveIndex is not passed.
        if (this.running) {
            this.world.loadStage(this.waveIndex);
            this.world.loadWaves(this.waveIndex);
        } else {
            this.world.loadEndless();
        }

        this.storyStep = 0;
        // The player is placed 64 px right of and 128 px below the map origin and disabled with
        // moveState 2. The map camera then targets, follows and locks on the player.
        this.player.setPosition(this.world.map.getX() + 64, this.world.map.getY() + 128);
        this.player.setEnabled(false);
        this.player.moveState = 2;
        this.world.map.setTarget(this.player);
        this.world.map.follow(this.player);
        this.world.map.setLocked(true);
        // Incremented after loading, which is why the wave tables in getKind test one past the
        // wave being played.
        this.waveIndex++;
        // stepTimer.reset() starts the pause during which getKind skips logic. The single resume
        // and tick that follow let the first frame draw a settled world.
        this.stepTimer.reset();
        this.world.resume();
        this.world.tick();
        this.world.started = true;
        this.comboVisible = false;
    }

    // 渲染入口（根据状态分发渲染）
    public final void paint(Graphics g) {
        // Draws by the same state field as getKind; states not listed draw nothing here.
        g.setFont(Screen.smallFont);

        switch (this.state) {
            case 0:
                ((ZOMBIE2) InputState.settings).drawLoading(g, 0, this.loadStep);
                break;

            // The story state draws the scene under the dialogue, without the HUD.
            case 1:
                drawScene(g);
                if (this.story.isActive()) {
                    this.story.render(g);
                }
                if (this.messageVisible) {
                    this.drawMessage(g);
                }
                break;

            case 2: {
                drawScene(g);
                drawHud(g);
                // weaponUpImage blinks in the bottom-right corner while upgradeReady is true. It
                // shows when frameCounter / 10 is even, so it is on for frames 0 to 9 and off for
                // 10 to 19.
                int w = this.weaponUpImage.getWidth();
                int h = this.weaponUpImage.getHeight();
                if (this.upgradeReady && Screen.frameCounter / 10 % 2 == 0) {
                    g.drawImage(this.weaponUpImage, Screen.screenWidth - w, Screen.screenHeight - h, 0);
                }
                if (this.messageVisible) {
                    this.drawMessage(g);
                }
                break;
            }

            case 3:
                ScreenHolder.smsScreen.draw(g);
                break;

            case 4:
                drawSavingText(g);
                break;

            case 5: {
                // Same layout as drawTextPage but using reviveTexts[1], with no background fill
                // and the labels always shown.
                g.setColor(16777215);
                g.setFont(Screen.smallFont);
                int charW = g.getFont().charWidth('\u554a');
                int charH = g.getFont().getHeight();
                String[] lines = DrawUtil.wrapText(this.reviveTexts[1] + ScreenHolder.smsScreen.infoText,
                    Screen.screenWidth - 60, g.getFont().charWidth('\u554a'), g.getFont().charWidth('a'));
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i],
                        Screen.screenWidth - charW * lines[i].length() >> 1,
                        i * (charH + 30) + (Screen.screenHeight - charH * lines.length) >> 1, 0);
                }
                g.drawString("OK", 5, Screen.screenHeight - charH, 0);
                g.drawString("Quay l\u1ea1i", Screen.screenWidth - (charW << 1) - 5, Screen.screenHeight - charH, 0);
                break;
            }

            case 6:
                drawScene(g);
                drawHud(g);
                renderMenu(g);
                break;

            case 7: {
                // Death dialog: a 150×70 panel centred on screen, with frame 1 10 px above the
                // centre. Button frame 4 is drawn twice, with labels 2 and 3 drawn 3 px right of
                // each button, at the positions of the state 7 hit boxes.
                DrawUtil.drawPanel(g, Screen.screenWidth - 150 >> 1, Screen.screenHeight - 70 >> 1, 150, 70, 1573634, 3, 3484459);
                this.gameOverPak.draw(g, 1, Screen.screenWidth - this.gameOverPak.getWidth(1) >> 1, (Screen.screenHeight - this.gameOverPak.getHeight(1) >> 1) - 10, 0);
                this.gameOverPak.draw(g, 4, this.dieLeftX, this.dieButtonY, 0);
                this.gameOverPak.draw(g, 4, this.dieRightX, this.dieButtonY, 0);
                this.gameOverPak.draw(g, 2, this.dieLabelLeftX, this.dieButtonY, 0);
                this.gameOverPak.draw(g, 3, this.dieLabelRightX, this.dieButtonY, 0);
                break;
            }

            case 8:
                ScreenHolder.smsScreen.draw(g);
                break;

            case 9:
                drawSavingText(g);
                break;

            case 10:
                drawTextPage(g);
                break;

            case 11:
                drawLogo(g);
                break;

            case 12:
                drawLogo(g);
                break;

            case 13:
                drawSaveMenu(g);
                break;

            case 14:
                drawLevelSelect(g);
                break;

            case 15: {
                g.drawImage(this.houseImage, Screen.screenWidth - this.houseImage.getWidth() >> 1, Screen.screenHeight - this.houseImage.getHeight() >> 1, 0);
                this.targetPak.draw(g, 0, Screen.screenWidth - this.targetPak.getWidth(0) >> 1, Screen.screenHeight >> 2, 0);
                // The name is measured with the font set at the start of paint, which is also
                // smallFont.
                int textW = g.getFont().stringWidth(this.levelNames[this.levelNameIndex]);
                g.setColor(16777215);
                g.setFont(Screen.smallFont);
                // Rows 0 to 4 show their name; row 5 shows levelPak frame 6 in the centre instead.
                if (this.levelIndex < this.levelCount - 1) {
                    g.drawString(this.levelNames[this.levelNameIndex], Screen.screenWidth - textW >> 1, Screen.screenHeight >> 1, 0);
                } else if (this.levelIndex == this.levelCount - 1) {
                    this.levelPak.draw(g, 6, Screen.screenWidth - this.levelPak.getWidth(6) >> 1, Screen.screenHeight - this.levelPak.getHeight(6) >> 1, 0);
                }
                break;
            }

            case 16: {
                g.drawImage(this.houseImage, Screen.screenWidth - this.houseImage.getWidth() >> 1, Screen.screenHeight - this.houseImage.getHeight() >> 1, 0);
                // Stage-clear screen: the house image with targetPak frame 1 centred over it.
                this.targetPak.draw(g, 1, Screen.screenWidth - this.targetPak.getWidth(1) >> 1, Screen.screenHeight - this.targetPak.getHeight(1) >> 1, 0);
                break;
            }

            case 18: {
                drawScene(g);
                drawHud(g);
                drawSmallFrame(g);
                // Endless pause: highlight frame 20 at pauseCursorY + pauseItemGap * menuIndex.
                // Row 0 uses frame 23 when selected and 27 otherwise; row 1 uses 5 when selected
                // and 11 otherwise.
                this.menuPak.draw(g, 20, Screen.screenWidth - this.menuPak.getWidth(20) >> 1, this.pauseCursorY + this.pauseItemGap * this.menuIndex, 0);
                if (this.menuIndex == 0) {
                    this.menuPak.draw(g, 23, Screen.screenWidth - this.menuPak.getWidth(23) >> 1, this.pauseItemY, 0);
                    this.menuPak.draw(g, 11, Screen.screenWidth - this.menuPak.getWidth(11) >> 1, this.pauseItemY + this.pauseItemGap, 0);
                } else if (this.menuIndex == 1) {
                    this.menuPak.draw(g, 27, Screen.screenWidth - this.menuPak.getWidth(27) >> 1, this.pauseItemY, 0);
                    this.menuPak.draw(g, 5, Screen.screenWidth - this.menuPak.getWidth(5) >> 1, this.pauseItemY + this.pauseItemGap, 0);
                }
                break;
            }

            case 19:
                drawOptionMenu(g);
                break;

            case 20: {
                g.setFont(Screen.smallFont);
                g.setColor(0);
                // Payout screen over a fill of colour 0. A caption is drawn at one eighth of the
                // screen height and, one font height plus 2 px lower, the amount exp * healPercent
                // / 100 that state 20 will heal.
                g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                int h = g.getFont().getHeight();
                DrawUtil.drawText(g, "Truy c\u1eadp v\u00e0o c\u00e1c linh h\u1ed3n c\u1ee7a c\u01a1n th\u1ecbnh n\u1ed9", Screen.screenWidth >> 1, Screen.screenHeight >> 3, 17, 16777215);
                DrawUtil.drawText(g, this.player.stats.getExp() * this.healPercent / 100 + "", Screen.screenWidth >> 1, (Screen.screenHeight >> 3) + h + 2, 17, 16777215);
                break;
            }

            default:
                break;
        }

        // stepTimer.paint runs in every non-loading state, over whatever the state drew.
        if (this.state != 0 && this.stepTimer != null) {
            this.stepTimer.paint(g);
        }
    }

    // 显示提示消息
    public final void showMessage(String[] msg, int w, byte style) {
        // Replaces any current message, restarts its lifetime and resets its colour to 16777215.
        this.messageLines = msg;
        this.messageVisible = true;
        this.messageTimer = 0;
        this.messageStyle = style;
        this.messageColor = 16777215;
    }

    // 绘制提示消息，显示一段时间后自动隐藏
    private void drawMessage(Graphics g) {
        if (this.messageLines == null) {
            return;
        }

        // Post-increment: the check sees 0 on the first draw, so the message hides on the 30th
        // draw, which still renders.
        if (this.messageTimer++ > 28) {
            this.messageTimer = 0;
            this.messageVisible = false;
        }
        // messageY starts at 64 on every draw, so the layout does not build up between frames.
        this.messageY = 64;
        g.setFont(Screen.smallFont);

        switch (this.messageStyle) {
            // Style 0 takes the first line as a title with ':' appended. The rest are wrapped to
            // Screen.screenWidth, drawn at x Screen.screenWidth >> 1, and each moves messageY down one
            // font height from 64.
            case 0: { // 标题加多行居中显示
                if (this.messageLines[0] != null) {
                    DrawUtil.drawText(g, this.messageLines[0] + ":", Screen.screenWidth >> 1, this.messageY, 17, this.messageColor);
                    this.messageY += Screen.smallFont.getHeight();
                }
                for (int i = 1; i < this.messageLines.length; i++) {
                    String[] wrapLines = DrawUtil.wrapText(this.messageLines[i], Screen.screenWidth,
                        Screen.smallFont.charWidth('\u6b63'), Screen.smallFont.charWidth('8'));
                    int lc = wrapLines.length;
                    for (int j = 0; j < lc; j++) {
                        DrawUtil.drawText(g, wrapLines[j], Screen.screenWidth >> 1, this.messageY, 17, this.messageColor);
                        this.messageY += Screen.smallFont.getHeight();
                    }
                }
                return;
            }
            case 1: { // 单行显示（白色标签 + 彩色内容）
                // In style 1, any array without exactly two entries draws nothing.
                if (this.messageLines.length != 2) {
                    return;
                }
                // Style 1 estimates the width of both parts as total characters times one wide
                // glyph and centres that width. It draws the label and the value side by side with
                // anchor 20 (TOP | LEFT), the value starting after the label's estimated width.
                int totalW = (this.messageLines[0].length() + this.messageLines[1].length()) * g.getFont().charWidth('\u963f');
                int startX = Screen.screenWidth - totalW >> 1;
                if (this.messageLines[0] != null) {
                    g.setColor(16777215);
                    g.drawString(this.messageLines[0], startX, this.messageY, 20);
                }
                int rightX = startX + this.messageLines[0].length() * g.getFont().charWidth('\u963f');
                if (this.messageLines[1] != null) {
                    g.setColor(this.messageColor);
                    g.drawString(this.messageLines[1], rightX, this.messageY, 20);
                }
                break;
            }
            default:
                break;
        }
    }

    // ========== 连击提示动画 ==========
    private void updateCombo() {
        // Called once per update from states 1 and 2. A combo count above 1 shows the banner, and
        // a fresh appearance starts phase 1. A count of 0 or 1 hides the banner and moves it back
        // to x 0.
        if (this.world != null) {
            if (this.world.getComboCount() > 1) {
                if (!this.comboVisible) {
                    this.comboPhase = 1;
                }
                this.comboVisible = true;
            } else {
                this.comboVisible = false;
                this.comboX = 0;
            }
        }
        if (!this.comboVisible) {
            return;
        }

        switch (this.comboPhase) {
            case 1: // 滑入
                // Slide: comboX grows by slideStep * phaseTick on each call, and the phase ends
                // once phaseTick exceeds slideSteps - 1.
                this.comboX += this.slideStep * this.phaseTick;
                if (this.phaseTick > this.slideSteps - 1) {
                    this.comboPhase = 2;
                    this.phaseTick = 0;
                }
                break;
            case 2: // 抖动
                // Shake: phaseTick is 1 on entry because it is reset and then incremented. The
                // positions run target, target - 5, target + 5 and target + 5 over ticks 1 to 4,
                // and phase 3 starts after tick 4, since 4 > shakeSteps - 1.
                if (this.phaseTick % 4 == 0) {
                    this.comboX = this.comboTargetX + 5;
                } else if (this.phaseTick % 4 == 1) {
                    this.comboX = this.comboTargetX;
                } else if (this.phaseTick % 4 == 2) {
                    this.comboX = this.comboTargetX - 5;
                } else if (this.phaseTick % 4 == 3) {
                    this.comboX = this.comboTargetX + 5;
                }
                if (this.phaseTick > this.shakeSteps - 1) {
                    this.comboPhase = 3;
                    this.phaseTick = 0;
                }
                break;
            case 3: // 停留
                // Hold pins the banner at comboTargetX for ticks 1 to 4, then moves to phase 4.
                this.comboX = this.comboTargetX;
                this.comboOffsetY = 0;
                if (this.phaseTick > this.holdSteps - 1) {
                    this.comboPhase = 4;
                    this.phaseTick = 0;
                }
                break;
            case 4:
                // Phase 4 only cycles phaseTick and leaves comboX where phase 3 put it.
                if (this.phaseTick > this.idleSteps - 1) {
                    this.phaseTick = 0;
                }
                break;
            case 5: // 上下跳动
                if (this.phaseTick % 2 == 0) {
                    this.comboOffsetY = -5;
                } else if (this.phaseTick % 2 == 1) {
                    this.comboOffsetY = 0;
                }
                if (this.phaseTick > 1) {
                    this.comboPhase = 3;
                    this.phaseTick = 0;
                }
                break;
            default:
                break;
        }
        // The increment runs after every phase, including one that was just reset to 0.
        this.phaseTick++;
    }
}
