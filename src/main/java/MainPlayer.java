/*
 * Drives the player character each frame. Keys and pointer taps become movement, attacks, three
 * skills per weapon, item use, reloads and weapon cycling, and the code picks the matching
 * animation frame and applies melee damage to colliding enemies. Each frame onActivate or onLayout
 * runs the same steps: timers tick, reload progress advances, handleInput records a request in
 * kind, facing and direction, and attackUpdate turns that request into a frame index and clears
 * kind. Hit checks, pickups and aura mana upkeep follow. HP, mana, ammo and skill levels live in
 * the PlayerStats object, and skill projectiles are Effect and Shot objects added to the game
 * world.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import billing.sms.Bounds;
import engine.core.ui.Screen;
import billing.sms.SpriteSheet;

/**
 * 主角色
 */
public final class MainPlayer extends MenuBase {
    private boolean ready;

    /**
     * Frames during which handleInput does nothing at all. The constructor and reset set it to 2,
     * and each handleInput call counts it down.
     */
    private byte cooldown;

    public PlayerStats stats;

    /**
     * Movement request read by attackUpdate, applied only on a frame where kind is 1: 1 moves x by
     * -10, 2 moves x by +10, 3 moves y by -6, 4 moves y by +6.
     */
    private int facing;

    /**
     * Frames per weapon block in the frame table. A frame index is prevWeapon(weapon) *
     * frameStride, plus 1 when facing left, plus an action offset.
     */
    private int frameStride;

    /**
     * Passed to canBeHit on every melee hit. It rises by one each time an attack or skill frame is
     * selected and wraps from 50 back to 0.
     */
    private int comboCount;

    /**
     * Set once an attack or skill frame is selected. checkProjectileHits runs only while it is
     * true, and selecting the idle or walk frame clears it.
     */
    private boolean attacking;

    private SpriteSheet auraSprite;

    /**
     * State of the slot 1 skill. While set, the aura sprite is drawn, mana is charged every 56
     * frames, and melee hits get a damage or crit-rate bonus.
     */
    private boolean auraActive;

    /**
     * Aura sprite frame, set to the weapon index 0 to 2 when the aura is switched on.
     */
    private byte auraFrame;

    /**
     * Frames a reload takes. It starts at 14, and hasAmmo sets it to 21 for weapon 1 or 7 for
     * weapon 2 when their clip is empty.
     */
    private byte switchDelay;

    /**
     * Frames elapsed in the current reload. updateCasting counts it up and zeroes it when it
     * reaches switchDelay.
     */
    private byte switchTimer;

    private boolean itemTaken;

    private boolean itemUsed;

    /**
     * Last skill slot cast, 1 to 3, or 0 after a normal attack frame. checkProjectileHits uses it
     * to choose skill damage, stun or crit bonuses.
     */
    private byte skillMode;

    private GameScreen game;

    /**
     * Set when a fire input finds the clip empty. updateCasting then counts switchTimer up to
     * switchDelay and reloads.
     */
    public boolean switchRequested;

    private boolean playerControlled ;
    private short lastX2 ;
    private short lastY2 ;
    private byte lastDir ;
    private byte auraTick;
    /**
     * Frames left in the weapon 0 barrage. The barrage ends once this drops below 0.
     */
    private int chargeTimer;
    /**
     * While set, handleInput spends the whole frame on the barrage, and takeDamage ignores hits.
     */
    private boolean castActive ;

    /**
     * While set, the volley drops projectiles on even frames and takeDamage ignores hits. Unlike
     * the barrage, normal input still runs.
     */
    private boolean volleyActive ;

    /**
     * Frames left in the volley, value * 14 when started.
     */
    private int volleyTimer;
    /**
     * Used both as the volley's start delay and as an init argument of the first volley effect; 11
     * by default.
     */
    private int muzzleY; 
    private int volleyDelay ;
    /**
     * viewHeight - viewTop, 144 by default, is the vertical offset used by the pointer movement
     * thresholds and by the fire-button box.
     */
    private short viewTop;
    private short viewHeight;
    /**
     * Current stage 0 to 3 of the weapon 0 attack combo. It selects the attack frame offset 12 + 2
     * * aimIndex.
     */
    private byte aimIndex ;
    /**
     * Stage the combo moves to once the current attack frame has been played.
     */
    private byte nextAimIndex;
    /**
     * Idle frames left before the combo falls back to stage 0. updateAimCooldown resets aimIndex
     * once this goes negative.
     */
    private int aimCooldown ;
    /**
     * Vertical offsets, one picked at random for each barrage projectile.
     */
    private byte[] spreadOffsets ;
    /**
     * Last enemy damaged by checkProjectileHits.
     */
    MenuBase target;
    
    /**
     * Frames during which no skill from any slot may be cast; set to 14 after every skill.
     */
    byte globalCooldown;
    
   
    /**
     * Per-slot skill cooldowns in frames. startCooldown fills them from the stats tables, and
     * decrementCooldowns counts them down to 0.
     */
    short slot0Cooldown ;
    short slot1Cooldown ;
    short slot2Cooldown ;

    private void nextWeapon() {
        // Moves to the next weapon index and wraps to 0 at getWeaponCount(); with 3 weapons, 2
        // becomes 0. The aura is switched off on every change.
        if (this.stats.getWeapon() + 1 < this.stats.getWeaponCount()) {
            stats.setWeapon((this.stats.getWeapon() + 1) );
        } else {
            stats.setWeapon((0));
        }
        auraActive = false;
    }

    /**
     * Gets the weapon switch duration.
     *
     * @return the weapon switch duration
     */
    public final byte getCastTime() {
        // Total length of a reload; getCastTimer gives the elapsed part.
        return switchDelay;
    }

    /**
     * Instantiates a new main player.
     *
     * @param gameScreen the game screen
     */
    public MainPlayer(GameScreen gameScreen) {
        // Starts with a 2-frame input lock, a frame stride and reload time of 14, and no skill
        // running. muzzleY 11 and viewTop/viewHeight 176/320 feed the volley and pointer geometry.
        cooldown = 2;
        facing = 0;
        frameStride = 14;
        comboCount = 0;
        attacking = false;
        auraActive = false;
        auraFrame = 0;
        switchDelay = 14;
        switchTimer = 0;
        itemTaken = false;
        itemUsed = false;
        skillMode = 0;
        switchRequested = false;
        playerControlled = false;
        lastX2 = 0;
        lastY2 = 0;
        lastDir = -1;
        auraTick = 0;
        chargeTimer = 0;
        castActive = false;
        volleyActive = false;
        volleyTimer =0;
        muzzleY = 11;
        volleyDelay = 0;
        viewTop = 176;
        viewHeight = 320;
        aimIndex = 0;
        nextAimIndex = 0;
        aimCooldown = 0;
        spreadOffsets = new byte[]{-6, -3, 0, 3, 6};
        globalCooldown = 0;
        slot0Cooldown = 0;
        slot1Cooldown = 0;
        slot2Cooldown = 0;
        ready = false;
        game = gameScreen;
        // Every gameplay number (HP, mana, ammo, levels, costs) is read from and written to this
        // stats object.
        stats = PlayerStats.getInstance();
    }

    /**
     * 当前伤害
     *
     * @return 伤害值
     */
    private int currentDamage() {
        // Base damage from the stats table for the current weapon at its current level. Skill
        // overrides, aura multipliers and crits all start from this value.
        byte weapon = stats.getWeapon();
        int level = stats.getWeaponLevel(weapon);
        return stats.getDamage(weapon, level);
    }

    /**
     * Returns the current hit points.
     *
     * @return the hit points
     */
    public final int getWidth() {
        return stats.getHp();
    }

    /**
     * Returns the maximum hit points.
     *
     * @return the maximum hit points
     */
    public final int getHeight() {
        return stats.getMaxHp();
    }

    /**
     * Checks if is skill unlocked.
     *
     * @param skill the skill
     * @return true, if is skill unlocked
     */
    public final boolean isSkillUnlocked(int skill) {
        return stats.isSkillUnlocked(skill);
    }

    /**
     * Gets the skill level.
     *
     * @param skill the skill
     * @return the skill level
     */
    public final int getSkillLevel(int skill) {
        // Reads getWeaponLevel at the given index, not a skill-specific level getter.
        return stats.getWeaponLevel(skill);
    }

    /**
     * Resets the animation, direction and timed skills.
     *
     * @param flag unused
     */
    public final void reset(boolean flag) {
        // Restarts the current animation and faces right (direction 2). It points defaultIndex at
        // the idle frame of the current weapon's block, locks input for 2 frames and cancels the
        // barrage and volley. The aura and the cooldowns are left as they are.
        sheet.resetAnimation(getSelectedId());
        direction = 2;
        // Weapon 0 gives prevWeapon 2, so defaultIndex = 2 * 14 = 28.
        defaultIndex = prevWeapon(stats.getWeapon()) * frameStride;
        kind = (byte) 0;
        cooldown = 2;
        volleyActive = false;
        castActive = false;
    }

    /**
     * Loads the frame data and sprites.
     *
     * @param flags unused
     * @return always true
     */
    public final boolean loadAssets(int flags) {
        // The frame table is fetched on every call, but each sprite sheet is loaded only while its
        // field is still null, so repeated calls reuse the loaded sheets.
        items = GameContext.getInstance().getFrames(0);
        if(sheet == null){
        	sheet = SpriteSheet.load(null, "mainPlayer.pak", true, 1);        	
        }
        if (auraSprite == null) {
            auraSprite = SpriteSheet.load(null, "aura.pak", true, 1);
        }
        return true;
    }

    /**
     * Draws the aura, then the player.
     *
     * @param g the graphics context
     * @param i the x offset
     * @param 第 the y offset
     * @param verticalFlip the vertical flip
     */
    public final void draw(Graphics g, int i, int 第, boolean verticalFlip) {
        // The aura is drawn first, so the player sprite appears over it.
        if (auraActive) {
            auraSprite.draw(g, auraFrame, getX()
                    + i, getY() + 第);
        }
        super.drawAt(g, i, 第, verticalFlip);
    }

    /**
     * Advances a requested weapon switch and reloads when it completes.
     */
    private void updateCasting() {
        // Runs only after a reload was requested. Each call adds one to switchTimer until it
        // reaches switchDelay, so with switchDelay 7 the eighth call completes it.
        if (!switchRequested) {
            return;
        } else if (switchTimer >= switchDelay) {
            switchRequested = false;
            switchTimer = 0;
            // On completion the current weapon is reloaded with 20 if ammo is infinite or one unit
            // of item weapon + 1 can be used. If the item cannot be used the request still ends,
            // and the next fire input makes a new one.
            if (GameContext.getInstance().hasInfiniteAmmo() || this.stats.useItem((this.stats.getWeapon() + 1), 1)) {
                this.stats.reload(this.stats.getWeapon(), 20);
            }
            return;
        } else {
            switchTimer++;
        }
    }

    /**
     * Gets the weapon switch progress.
     *
     * @return the weapon switch progress
     */
    public final byte getCastTimer() {
        return switchTimer;
    }

    /**
     * Restores mana, capped at the maximum.
     *
     * @param amount the amount
     */
    public final void heal(short amount) {
        // Adds mana but never past the maximum; mana 90, max 100 and amount 20 gives 100.
        if (stats.getMp() + amount > stats.getMaxMp()) {
            stats.setMp((short) stats.getMaxMp());
        } else {
            stats.setMp((short) (stats.getMp() + amount));
        }
    }

    /**
     * Try spend.
     *
     * @param amount the amount
     * @return true, if successful
     */
    private boolean trySpend(short amount) {
        // Fails and leaves mana unchanged when it would go negative. Spending exactly all
        // remaining mana is allowed.
        if (stats.getMp() - amount < 0) {
            return false;
        } else {
            stats.addMp((-amount));
            return true;
        }
    }

    /**
     * Updates the player for one frame.
     */
    public final void onLayout() {
        // Same per-frame sequence as onActivate, but with no input-enabled gate. Reload progress
        // only advances while item weapon + 1 is in stock or ammo is infinite.
        if (stats.getCount((stats.getWeapon() + 1)) > 0
                || GameContext.getInstance().hasInfiniteAmmo()) {
            updateCasting();
        }
        // Order matters. Cooldowns tick before input, so a cooldown reaching 0 this frame can
        // already be used. handleInput must come before attackUpdate, which consumes the request
        // and clears kind.
        decrementCooldowns();
        updateAimCooldown();
        handleInput();
        attackUpdate();
        checkProjectileHits();
        pickUpItems();
        super.onActivate();
        if (auraActive) {
            // Upkeep is charged whenever auraTick is 0, the frame after it wraps at 56, so once
            // every 56 frames. Here the aura survives only if mana is strictly above the cost.
            if (auraTick <= 0) {
                byte weapon = stats.getWeapon();
                byte[] bs  = stats.getSkill2Cost(weapon, stats.getSkill2Level(weapon));
                if (stats.getMp() > bs[1]) {
                    trySpend((short) bs[1]);
                } else {
                    auraActive = false;
                }
            }
            if ((++auraTick) % 56 == 0) {
                auraTick = 0;
            }
            // Advances the aura animation every frame while it is on.
            auraSprite.update(auraFrame, -1);
        }
    }

    /**
     * Updates the player for one frame while input is enabled or frames remain.
     */
    public final void onActivate() {
        // With input disabled, the update runs only while remainingFrames is positive and uses one
        // of them per frame. With input enabled it always runs.
        if (!inputEnabled) {
            if (remainingFrames <= 0) {
                return;
            }
            remainingFrames--;
        }
        if (stats.getCount((stats.getWeapon() + 1)) > 0
                || GameContext.getInstance().hasInfiniteAmmo()) {
            updateCasting();
        }
        decrementCooldowns();
        updateAimCooldown();
        handleInput();
        attackUpdate();
        checkProjectileHits();
        pickUpItems();
        super.onActivate();
        if (auraActive) {
            // Unlike onLayout, trySpend accepts mana equal to the cost. With mana 10 and cost 10
            // the aura stays on here but is switched off in onLayout.
            if (auraTick <= 0) {
                byte weapon = stats.getWeapon();
                byte[] bs = stats.getSkill2Cost(weapon, stats.getSkill2Level(weapon));
                if (!trySpend((short) bs[1])) {
                    auraActive = false;
                }
            }
            if ((++auraTick) % 56 == 0) {
                auraTick = 0;
            }
            auraSprite.update(auraFrame, -1);
        }
    }

    /**
     * Start charge.
     *
     * @param value the value
     */
    public final void startCharge(int value) {
        // Starts the barrage with a fixed 42-frame timer. handleInput stops it only once
        // chargeTimer drops below 0, so it lasts 43 handleInput calls.
        castActive = true;
        chargeTimer = 42;
    }

    /**
     * Fire volley.
     *
     * @param value the value
     */
    public final void fireVolley(int value) {
        // Shows the skill frame and spawns one opening effect at y -150 above the player. The
        // volley then runs for value * 14 frames after an 11-frame delay; the slot 2 skill at
        // level 2 passes 5, giving 70 frames.
        kind = 6;
        Effect effect = new Effect(game);
        effect.init("mainPlayerEffect.pak", 8, getX(), -150, (byte) 0, muzzleY, 0, 0, -1, -1, 0, 0);
        game.world.add(effect);
        volleyActive = true;
        volleyTimer = value * 14;
        volleyDelay = muzzleY;
    }

    /**
     * Cast nova.
     */
    public final void castNova() {
        // Shows the skill frame and fires the same ring as weapon 1's slot 2 skill, without any
        // mana check or cooldown here.
        kind = 6;
        castRing();
    }

    /**
     * Handle input.
     */
    private void handleInput(){
    	// The input lock stops the whole handler, including a running barrage or volley.
    	if (cooldown > 0) {
            cooldown--;
            return;
        }
        // takeDamage sets kind 3. Input is skipped for that frame so attackUpdate can show the
        // hurt frame.
        if (kind == 3) {
            return;
        }
        // Barrage: shows the skill frame and on even frames fires a projectile from a randomly
        // jittered point, with horizontal value 40 facing right or -40 facing left. Damage is 10
        // plus 10 per weapon 0 slot 2 level, so level 2 gives 30. The return blocks all other
        // input until the barrage ends.
        if (castActive) {
            kind = 6;
            if (Screen.frameCounter % 2 == 0) {
                byte weight = spreadOffsets[GameContext.getInstance().nextRandom() % 5];
                int dx = GameContext.getInstance().random.nextInt()
                        % 3;
                int spawnx = getX() + dx;
                int spawny = getY() + weight;
                int dx2 = 40;
                int mode = 5;
                if (direction == 1) {
                    mode = 6;
                    dx2 = -40;
                }
                int damage = 10 + stats.getSkill3Level(0) * 10;
                Effect p = new Effect(game, game.world.getEnemies());
                int weapon = 0;
                p.init("mainPlayerEffect.pak", mode, spawnx, spawny,
                        (byte) 1, 34, dx2, weapon, -1, -1, damage, 0);
                p.setLayer(-40);
                game.world.add(p);
            }
            chargeTimer--;
            if (chargeTimer < 0) {
                castActive = false;
            }
            return;
        }
        // Volley: after volleyDelay frames, every even frame drops a gravity-free projectile
        // offset from the player's x by random.nextInt() % 150, at y nextRandom() % 150 + 40.
        // Damage by weapon slot 2 level is 500, 950 or 1300, and 950 for any other level.
        if (volleyActive) {
            if (volleyDelay > 0) {
                volleyDelay--;
                return;
            }
            if (Screen.frameCounter % 2 == 0) {
                int ammoState = 950;
                switch (stats.getSkill3Level(stats
                        .getWeapon())) {
                    case 1:
                        ammoState = 500;
                        break;
                    case 2:
                        ammoState = 950;
                        break;
                    case 3:
                        ammoState = 1300;
                        break;
                }
                int spawnx = getX()
                        + (GameContext.getInstance().random.nextInt()
                                % 150);
                int spawny = GameContext.getInstance()
                        .nextRandom() % 150 + 40;
                Effect p = new Effect(game, game.world.getEnemies());
                p.init("mainPlayerEffect.pak", 0, spawnx, spawny,
                        (byte) 0, 8, 0, 0, -1, -1, ammoState, 0);
                p.setGravity(false);
                game.world.add(p);
            }
            // There is no return once the delay is over, so keys and pointer are still read during
            // the volley.
            volleyTimer--;
            if (volleyTimer < 0) {
                volleyActive = false;
            }
        }
        // With input disabled, running timed skills continue but keys and pointer are ignored.
        if (!inputEnabled) {
            return;
        }
        // Only the first matching key acts each frame. Keys 1, 2, 4 and 8 request a step with
        // facing 3, 4, 1 and 2. Keys 4 and 8 also set direction 1 or 2, which selects the left or
        // right frame of each pair.
        if (Screen.isKeyDown(1)) {
            facing = 3;
            kind = 1;
        } else if (Screen.isKeyDown(2)) {
            facing = 4;
            kind = 1;
        } else if (Screen.isKeyDown(4)) {
            facing = 1;
            direction = 1;
            kind = 1;
        } else if (Screen.isKeyDown(8)) {
            facing = 2;
            direction = 2;
            kind = 1;
        } else if (Screen.isKeyPressed(16)) {
            // Weapon 0 always passes these checks, because getAmmoCount and hasAmmo treat it as
            // loaded. With no reserve, god mode ignores the press, infinite ammo continues, and
            // otherwise a message is shown.
            if (getAmmoCount() == 0) {
            	if(GameContext.getInstance().godMode){
                	return;          		
            	}else if(GameContext.getInstance().hasInfiniteAmmo()){
            	}else{
            		Game.screen.showMessage(new String[]{"Không có viên đạn để chuyển vũ khí , do 3", ""}, 0xffffff, (byte)1);
            		return;
            	}
            	
            }
            // An empty clip requests a reload instead of attacking; hasAmmo has already set the
            // reload length.
            if (!hasAmmo()) {
            	switchRequested = true;            	
                return;
            }
            kind = 2;
        } else if (Screen.isKeyDown(16)) {
            // Holding fire repeats the attack only for weapon 2, but an empty clip still requests
            // a reload for any weapon.
            if (!hasAmmo()) {
                if (getAmmoCount() == 0) {
                	if(GameContext.getInstance().godMode){
                		return;
                	}
                	else if(GameContext.getInstance().hasInfiniteAmmo()){
	                }else{
	            		Game.screen.showMessage(new String[]{"Không có viên đạn để chuyển vũ khí , do 3", ""}, 0xffffff, (byte)1);
	                	return;
	                }
                }
                switchRequested = true;
                return;
            } else if (stats
                    .getWeapon() == 2) {
                kind = 2;
            }
        } else if (Screen.isKeyPressed(32768)
                && inputEnabled) {
            // Slot 0 skill. The checks run in order: skill learned, enough mana (each failure
            // shows a message), global cooldown, then tryConsumeCost checks the slot cooldown and
            // pays. Only after all of them pass are the global and slot cooldowns started.
            if (stats
                    .getSkill1Level(stats.getWeapon()) == 0) {
            	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                return;
            }
            byte weapon = stats.getWeapon();
            byte[] bs = stats.getSkill1Cost(weapon,
                stats.getSkill1Level(weapon));
            if (bs[1] > (stats
                    .getMp())) {
            	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                return;
            }
            if (!isGlobalCooldownReady()) {
                return;
            }
            if (!tryConsumeCost(0)) {
                return;
            }
            globalCooldown = 14;
            startCooldown(0);
            skillMode = 1;
            // Weapons 0 and 1 show the skill frame, whose hits checkProjectileHits scores. Weapon
            // 2 also fires a Shot.
            switch (stats.getWeapon()) {
            	case 0:
                case 1:
                    kind = 5;
                    break;
                case 2:
                    kind = 5;
                    fireShot();
                    break;
            }
        } else if (Screen.isKeyPressed(32)) {	
            // Slot 1 toggles the aura, and the cost is paid whether the toggle turns it on or off.
            if (stats.getSkill2Level(stats.getWeapon()) == 0) {
            	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                return;
            }
            byte weapon = stats.getWeapon();
            byte[] bs = stats
                    .getSkill2Cost(weapon,
                    		stats.getSkill2Level(weapon));
            if (bs[1] > (stats
                    .getMp())) {
            	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                return;
            }
            if (!isGlobalCooldownReady()) {
                return;
            }
            if (!tryConsumeCost(1)) {
                return;
            }
            globalCooldown = 14;
            startCooldown(1);
            toggleAura(stats.getWeapon());
            skillMode = 2;
        } else if (Screen.isKeyPressed(65536)
            ) {
            if (stats
                    .getSkill3Level(stats.getWeapon()) == 0) {
            	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                return;
            }
            byte weapon = stats.getWeapon();
            byte[] bs = stats.getSkill3Cost(weapon,
                stats.getSkill3Level(weapon));
            if (bs[1] > stats
                    .getMp()) {
            	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                return;
            }
            if (!isGlobalCooldownReady()) {
                return;
            }
            if (!tryConsumeCost(2)) {
                return;
            }
            globalCooldown = 14;
            startCooldown(2);
            skillMode = 3;
            // Weapon 1 fires the ring. Weapon 0 starts a barrage of (2 + level) * 14 frames, so
            // level 1 gives 42. Weapon 2 starts a volley with value 3 + level.
            switch (stats.getWeapon()) {
                case 1:
                    kind = 6;
                    castRing();
                    break;
                case 0:
                    int weight = 2 + (stats
                            .getSkill3Level(0));
                    castActive = true;
                    chargeTimer = (weight * 14);
                    break;
                case 2:
                    fireVolley(3 + (stats
                            .getSkill3Level(2)));
                    break;
            }
        } else if (Screen.isKeyPressed(4096)) {
            // Health item: used only below max HP, and ItemBag applies it to the screen's player.
            // A message appears when none are left or HP is already full.
            if (stats.getHp() < stats.getMaxHp()) {
                itemUsed = stats.useItem(0, 1);
                if (itemUsed) {
                    ItemBag.beginUse();
                    ItemBag.use(Game.screen.player, 0);
                } else {
                	Game.screen.showMessage(new String[]{"Thu\u00f4\u0301c h\u00f4\u0300i ma\u0301u \u0111\u00e3 h\u1ebft !", ""}, 0xffffff, (byte)1);
                }
            } else {
            	Game.screen.showMessage(new String[]{"Cu\u1ed9c s\u1ed1ng l\u00e0 \u0111\u1ea7y \u0111\u1ee7 !", ""}, 0xffffff, (byte)1);
            }
        } else if (Screen.isKeyPressed(16384)) {
            // Mana item, same flow but applied to this object and checked against max mana.
            if (stats.getMp() < stats
                    .getMaxMp()) {
                itemUsed = stats.useItem(1, 1);
                if (itemUsed) {
                    ItemBag.beginUse();
                    ItemBag.use(this, 1);
                } else {
                	Game.screen.showMessage(new String[]{"Mana \u0111a\u0303 h\u00ea\u0301t !", ""}, 0xffffff, (byte)1);
                }
            } else {
            	Game.screen.showMessage(new String[]{"\u0110\u1ea7y n\u0103ng l\u01b0\u1ee3ng !", ""}, 0xffffff, (byte)1);
            }
        } else if (Screen.isKeyPressed(256)) {
            // Cycling needs more than one owned weapon; otherwise a message is shown.
            if (stats.ownedWeapons > 1) {
                nextWeapon();
            } else {
            	Game.screen.showMessage(new String[]{"Không có quyền truy cập vào các loại vũ khí khác", ""}, 0xffffff, (byte)1);
            }
        }
        // Pointer input runs even when a key already acted this frame. The movement zone leaves
        // out the top 40 and bottom 35 pixels of the screen.
        if (Screen.isPointerActive()) {
            if (!inputEnabled) {
                return;
            }
            int camX = Game.screen.world.camera.getOffsetX();
            int camY = Game.screen.world.camera.getOffsetY();
            if (Screen.getPointerY() < (Screen.screenHeight - 35)) {
                if (Screen.getPointerY() > 40) {
                    if (Screen.getPointerX() != -1) {
                        // A horizontal step needs the pointer more than 25 pixels left or right of
                        // the player, leaving a 50-pixel dead zone. Otherwise y is compared with
                        // getY() + 144. With camY 0 and getY() 100, a pointer y above 244 steps by
                        // +6, below 174 steps by -6, and anything between does nothing.
                        if (Screen.getPointerX() - camX > getX() + 25) {
                            facing = 2;
                            direction = 2;
                            kind = 1;
                        } else if (Screen.getPointerX() - camX < getX() - 25) {
                            facing = 1;
                            direction = 1;
                            kind = 1;
                        } else if (Screen.getPointerY() + camY > getY() + (viewHeight - viewTop)) {
                            facing = 4;
                            kind = 1;
                        } else {
                            if (Screen.getPointerY() + camY < getY() + (viewHeight - viewTop) - 70) {
                                facing = 3;
                                kind = 1;
                            }
                        }
                    }
                }
            }
            // Five 27x27 buttons sit at barX + k * barStep for k = 0 to 4: skill slots 0 to 2,
            // then the health and mana items. Each handler returns, so one tap triggers at most
            // one button.
            int barX = Game.screen.slotX;
            int barY = Game.screen.slotY;
            int barStep = Game.screen.slotGap;
            short switchX = Game.screen.weaponIconX;
            short switchY = Game.screen.weaponIconY;
            int fireWidth = sheet.getFrameWidth(getSelectedId());
            int fireHeight = sheet.getFrameHeight(getSelectedId());
            // Same checks and effects as the slot 0 key.
            if (Bounds.contains(barX, barY, 27, 27, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.getSkill1Level(stats.getWeapon()) == 0) {
                	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                    return;
                }
                byte weapon = stats.getWeapon();
                byte[] bs = stats.getSkill1Cost(weapon, stats.getSkill1Level(weapon));
                if (bs[1] > stats.getMp()) {
                	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                    return;
                }
                if (!isGlobalCooldownReady()) {
                    return;
                }
                if (!tryConsumeCost(0)) {
                    return;
                }
                globalCooldown = 14;
                startCooldown(0);
                skillMode = 1;
                switch (stats.getWeapon()) {
                    case 0:
                    case 1:
                        kind = 5;
                        break;
                    case 2:
                        kind = 5;
                        fireShot();
                        break;
                }
                return;
            }
            // Same as the slot 1 key: toggles the aura.
            if (Bounds.contains(barX + barStep, barY, 27, 27, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.getSkill2Level(stats.getWeapon()) == 0) {
                	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                    return;
                }
                byte weapon = stats.getWeapon();
                byte[] bs = stats.getSkill2Cost(weapon, stats.getSkill2Level(weapon));
                if (bs[1] > stats.getMp()) {
                	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                    return;
                }
                if (!isGlobalCooldownReady()) {
                    return;
                }
                if (!tryConsumeCost(1)) {
                    return;
                }
                globalCooldown = 14;
                startCooldown(1);
                toggleAura(stats.getWeapon());
                skillMode = 2;
                return;
            }
            // Third button, at barX + 2 * barStep; same as the slot 2 key.
            if (Bounds.contains(barX + (barStep << 1), barY, 27, 27, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.getSkill3Level(stats.getWeapon()) == 0) {
                	Game.screen.showMessage(new String[]{"Không học được kỹ năng này", ""}, 0xffffff, (byte)1);
                    return;
                }
                byte weapon = stats.getWeapon();
                byte[] bs = stats.getSkill3Cost(weapon, stats.getSkill3Level(weapon));
                if (bs[1] > stats.getMp()) {
                	Game.screen.showMessage(new String[]{"Thiếu năng lượng", ""}, 0xffffff, (byte)1);
                    return;
                }
                if (!isGlobalCooldownReady()) {
                    return;
                }
                if (!tryConsumeCost(2)) {
                    return;
                }
                globalCooldown = 14;
                startCooldown(2);
                skillMode = 3;
                switch (stats.getWeapon()) {
                    case 0:
                        int weight = 2 + stats.getSkill3Level(0);
                        castActive = true;
                        chargeTimer = weight * 14;
                        break;
                    case 1:
                        kind = 6;
                        castRing();
                        break;
                    case 2:
                        fireVolley(3 + stats.getSkill3Level(2));
                        break;
                }
                return;
            }
            // Fourth button, at barX + 3 * barStep: the health item.
            if (Bounds.contains(barX + barStep * 3, barY, 27, 27, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.getHp() < stats.getMaxHp()) {
                    itemUsed = stats.useItem(0, 1);
                    if (itemUsed) {
                        ItemBag.beginUse();
                        ItemBag.use(Game.screen.player, 0);
                    } else {
                    	Game.screen.showMessage(new String[]{"Thu\u00f4\u0301c h\u00f4\u0300i ma\u0301u \u0111\u00e3 h\u1ebft !", ""}, 0xffffff, (byte)1);
                    }
                } else {
                	Game.screen.showMessage(new String[]{"Cu\u1ed9c s\u1ed1ng l\u00e0 \u0111\u1ea7y \u0111\u1ee7 !", ""}, 0xffffff, (byte)1);
                }
                return;
            }
            // Fifth button, at barX + 4 * barStep: the mana item.
            if (Bounds.contains(barX + (barStep << 2), barY, 27, 27, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.getMp() < stats.getMaxMp()) {
                    itemUsed = stats.useItem(1, 1);
                    if (itemUsed) {
                        ItemBag.beginUse();
                        ItemBag.use(this, 1);
                    } else {
                    	Game.screen.showMessage(new String[]{"Mana \u0111a\u0303 h\u00ea\u0301t !", ""}, 0xffffff, (byte)1);
                    }
                } else {
                	Game.screen.showMessage(new String[]{"\u0110\u1ea7y n\u0103ng l\u01b0\u1ee3ng !", ""}, 0xffffff, (byte)1);
                }
                return;
            }
            // The weapon switch strip runs from weaponIconX to the right screen edge and is 35
            // pixels tall.
            if (Bounds.contains(switchX, switchY, Screen.screenWidth - switchX, 35, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                if (stats.ownedWeapons > 1) {
                    nextWeapon();
                } else {
                	Game.screen.showMessage(new String[]{"Không có quyền truy cập vào các loại vũ khí khác", ""}, 0xffffff, (byte)1);
                }
                return;
            }
            // fire button drawn over the player, tapped
            if (Bounds.contains(getX() + camX - fireWidth / 2,
                    getY() - camY - fireHeight + (viewHeight - viewTop) + ((Screen.screenHeight - viewHeight) >> 1),
                    fireWidth, fireHeight, Screen.getCursorXOrNone(), Screen.getCursorYOrNone())) {
                // The box is the current frame's size, centred on the player's x. Its top is at
                // getY() - camY - frame height + (viewHeight - viewTop) + (screenHeight -
                // viewHeight) / 2. A tap there fires like the fire key.
                if (getAmmoCount() == 0) {
                	if(GameContext.getInstance().godMode){
                		return;
                	}
                	if(!GameContext.getInstance().hasInfiniteAmmo()){
                		Game.screen.showMessage(new String[]{"Kh\u00f4ng c\u00f3 vi\u00ean \u0111\u1ea1n ch\u1ea1m v\u00e0o bi\u1ec3u t\u01b0\u1ee3ng \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed , v\u0169 kh\u00ed", ""}, 0xffffff, (byte)1);
                		return;
                	}
                }
                if (!hasAmmo()) {
                    switchRequested = true;
                    return;
                }
                kind = 2;
                return;
            }
            // fire button held
            if (Bounds.contains(getX() + camX - fireWidth / 2,
                    getY() - camY - fireHeight + (viewHeight - viewTop) + ((Screen.screenHeight - viewHeight) >> 1),
                    fireWidth, fireHeight, Screen.getPointerX(), Screen.getPointerY())) {
                if (getAmmoCount() == 0) {
                	if(GameContext.getInstance().godMode){
                		return;
                	}
                	if(!GameContext.getInstance().hasInfiniteAmmo()){
                		Game.screen.showMessage(new String[]{"Kh\u00f4ng c\u00f3 vi\u00ean \u0111\u1ea1n ch\u1ea1m v\u00e0o bi\u1ec3u t\u01b0\u1ee3ng \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed , v\u0169 kh\u00ed", ""}, 0xffffff, (byte)1);
                		return;
                	}
                }
                if (!hasAmmo()) {
                    switchRequested = true;
                    return;
                }
                // Holding the pointer in the box repeats attacks only for weapon 2.
                if (stats.getWeapon() == 2) {
                    kind = 2;
                }
            }
        }
    }
    
    /**
     * Checks for ammo.
     *
     * @return true, if successful
     */
    private boolean hasAmmo() {
        // Weapon 0 never needs ammo. For other weapons an empty clip also sets the reload length
        // before returning false (21 frames for weapon 1, 7 for weapon 2), so this must run before
        // a reload is requested.
        if (this.stats.getWeapon() == 0) {
            return true;
        }
        byte cost = stats.getClipAmmo(stats.getWeapon());
        if (cost > 0) {
            return true;
        }
        switch (stats.getWeapon()) {
            case 1:
                this.switchDelay = 21;
                break;
            case 2:
                this.switchDelay = 7;
                break;
        }
        return false;
    }
    
    /**
     * Attack update.
     */
    private void attackUpdate() {
        // Turns the kind request into a frame index: base = prevWeapon(weapon) * 14 + (0 facing
        // right, 1 facing left). It then adds 0 for idle, 2 walk, 12 plus the combo offset attack,
        // 4 hurt, 6 for kind 5 and 10 for kind 6. Weapon 1, facing left and walking gives 0 * 14 +
        // 1 + 2 = 3.
        int dirOffset = direction == 2 ? 0 : 1;
        int i = prevWeapon(stats.getWeapon());
        i = i * frameStride + dirOffset;
        int baseFrame = i;
        switch (kind) {
            case 0:
                if (selectItem(i)) {
                    attacking = false;
                }
                break;
            case 1:
                // A step happens only when the frame at defaultIndex allows movement. Steps are 10
                // pixels horizontally and 6 vertically.
                switch (facing) {
                    case 1:
                        if (isAimedAtTarget()) {
                            move(-10, 0);
                        }
                        break;
                    case 2:
                        if (isAimedAtTarget()) {
                            move(10, 0);
                        }
                        break;
                    case 3:
                        if (isAimedAtTarget()) {
                            move(0, -6);
                        }
                        break;
                    case 4:
                        if (isAimedAtTarget()) {
                            move(0, 6);
                        }
                        break;
                }
                i += 2;
                if (selectItem(i)) {
                    attacking = false;
                }
                break;
            case 2: {
                // Normal attack. For weapon 0, check turns true only when the stage before the
                // current one (3 before 0, 0 before 1, and so on) has no active frame, so each
                // stage waits for the previous one to finish.
                int offset = 12;
                boolean check = true;
                if (stats.getWeapon() == 0) {
                    check = false;
                    // nextAimIndex advances only when the current stage's own frames are idle;
                    // stage 0 always moves on to 1.
                    if (aimIndex == 0) {
                        nextAimIndex = 1;
                    } else if ((aimIndex == 1) && !isSlotBlocked(1)) {
                        nextAimIndex = 2;
                    } else if ((aimIndex == 2) && !isSlotBlocked(2)) {
                        nextAimIndex = 3;
                    } else if ((aimIndex == 3) && !isSlotBlocked(3)) {
                        nextAimIndex = 0;
                    }
                    if (aimIndex == 0 && isSlotBlocked(3)) {
                        check = true;
                        offset = 12 + (aimIndex << 1);
                    } else if (aimIndex == 1 && isSlotBlocked(0)) {
                        check = true;
                        offset = 12 + (aimIndex << 1);
                    } else if (aimIndex == 2 && isSlotBlocked(1)) {
                        check = true;
                        offset = 12 + (aimIndex << 1);
                    } else if (aimIndex == 3 && isSlotBlocked(2)) {
                        check = true;
                        offset = 12 + (aimIndex << 1);
                    }
                }
                if (check) {
                    i += offset;
                    boolean selected = selectItem(i);
                    // When the frame is selected, comboCount steps, skillMode returns to 0 and one
                    // round of the weapon's ammo is used.
                    if (selected) {
                        if (comboCount < 50) {
                            comboCount++;
                        } else {
                            comboCount = 0;
                        }
                        attacking = true;
                        skillMode = 0;
                        stats.consumeAmmo(stats.getWeapon());
                    }
                    // Weapon 0 arms the idle timer for the stage just played (9, 8, 8 or 15
                    // frames) and moves to the next stage whenever check passed, selected or not.
                    if (stats.getWeapon() == 0) {
                        switch (aimIndex) {
                            case 0:
                                aimCooldown = 9;
                                break;
                            case 1:
                                aimCooldown = 8;
                                break;
                            case 2:
                                aimCooldown = 8;
                                break;
                            case 3:
                                aimCooldown = 15;
                                break;
                        }
                        aimIndex = nextAimIndex;
                    } 
                    else if (stats.getWeapon() == 2 && selected) {
                        // Weapon 2's normal attack is a bullet effect with horizontal value 20
                        // toward the facing side. Its damage is currentDamage() plus nextRandom()
                        // % 10.
                        GameContext.getInstance().random.nextInt();
                        int rand = 0;
                        int spawnx = getX();
                        int spawny = getY() + rand;
                        int dx = 20;
                        int spriteIndex = 0;
                        if (direction == 1) {
                            spriteIndex = 1;
                            dx = -20;
                        }
                        int damage = currentDamage() + (GameContext.getInstance()
                                .nextRandom() % 10);
                        Effect p = new Effect(game, game.world.getEnemies());
                        p.init("bullet.pak", spriteIndex, spawnx, spawny,
                                (byte) 1, 34, dx, 0, -1, -1, damage, 0);
                        p.setLayer(-39);
                        game.world.add(p);
                    }
                }
                break;
            }
            case 3:
                // Hurt frame; it does not set attacking, so no melee hits are scored from it.
                i += 4;
                selectItem(i);
                break;
            case 5:
                // Slot 0 skill frame. checkProjectileHits scores the hits and uses skillMode for
                // the bonuses.
                i += 6;
                if (selectItem(i)) {
                    if (comboCount < 50) {
                        comboCount++;
                    } else {
                        comboCount = 0;
                    }
                    attacking = true;
                }
                break;
            case 6:
                i += 10;
                if (selectItem(i)) {
                    if (comboCount < 50) {
                        comboCount++;
                    } else {
                        comboCount = 0;
                    }
                    attacking = true;
                    if (stats.getWeapon() == 0) {
                    } else if (stats.getWeapon() == 2) {
                    }
                }
                break;
        }
        // baseIndex keeps the block's idle frame for the current direction. kind is cleared, so
        // every request lasts exactly one frame unless handleInput repeats it.
        baseIndex = baseFrame;
        kind = 0;
    }

    /**
     * 更新目标瞄准冷却
     */
    private void updateAimCooldown() {
        // Once aimCooldown is negative the combo is held at stage 0 every frame until another
        // weapon 0 attack sets it. After stage 0 sets 9, ten idle frames bring it to -1 and the
        // next frame resets the stage.
        if (aimCooldown < 0) {
            aimIndex = 0;
        } else {
            aimCooldown--;
        }
    }

    /**
     * Checks whether neither frame of the given slot is active.
     *
     * @param slot the slot
     * @return true, if both frames are inactive
     */
    private boolean isSlotBlocked(int slot) {
        // Tests the right and left frames of combo stage slot in weapon 0's block, at 28 + 12 + 2
        // * slot; slot 1 tests frames 42 and 43. The result is true only when neither frame is
        // playing.
        int base = 2 * frameStride + 12 + (slot << 1);
        for (int i = 0; i < 2; i++) {
            if (sheet.isFrameActive(items[base + i]
                    .id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check projectile hits.
     */
    private void checkProjectileHits() {
        // Scores melee hits for weapons 0 and 1 while attacking; weapon 2 damage comes only from
        // Shot and Effect objects. An enemy is hit when it is active, within getRange of the
        // player vertically, colliding with the current frame, and canBeHit accepts this
        // comboCount and frame.
        if (!attacking) {
            return;
        }
        if (stats.getWeapon() == 2) {
            return;
        }
        Vector vector = game.world.getEnemies();
        int i = 0;

        for (int size = vector.size(); i < size; i++) {
            MenuBase menuBase = (MenuBase) vector
                    .elementAt(i);
            if (!menuBase.active) {
                continue;
            }
            if (Math.abs(menuBase.getY() - getY()) >= stats
            		.getRange(stats.getWeapon())) {
                continue;
            }
            if (!SpriteSheet.collides(sheet, getSelectedId(),
            		getX(), getY(), menuBase.sheet,
            		menuBase.getSelectedId(), menuBase.getX(),
            		menuBase.getY(), false)) {
                continue;
            }
            if (!menuBase.canBeHit(comboCount, getSelectedId())) {
                continue;
            }
            // Damage starts from currentDamage, and the skill branches may replace it or add
            // stuns. A crit roll below the crit rate then doubles it, and random.nextInt() % 10 is
            // added.
            boolean crit = false;
            int step = GameContext.getInstance().nextRandom() % 100;
            int damage = currentDamage();
            byte weapon = stats.getWeapon();
            int e = stats.getWeaponLevel(weapon);
            int rate = stats.getCritRate(weapon, e);
            if (stats.getWeapon() == 0) {
                // The weapon 0 slot 0 skill replaces damage with 500, 800 or 950, and the aura
                // then scales it by 3/2, 9/5 or 2. Level 3 with aura level 2 gives 950 * 9 / 5 =
                // 1710, or 3420 on a crit.
                if (skillMode == 1) {
                    switch (stats.getSkill1Level(0)) {
                        case 1:
                            damage = 500;
                            break;
                        case 2:
                            damage = 800;
                            break;
                        case 3:
                            damage = 950;
                            break;
                    }
                }
                if (auraActive) {
                    switch (stats.getSkill2Level(0)) {
                        case 1:
                            damage = damage * 3 / 2;
                            break;
                        case 2:
                            damage = damage * 9 / 5;
                            break;
                        case 3:
                            damage <<= 1;
                            break;
                    }
                }
            } else if (stats.getWeapon() == 1) {
                // The weapon 1 slot 0 skill stuns on a 2-in-10, 35-in-100 or 1-in-2 roll for 21,
                // 28 or 35 frames. With the aura, crit rate is scaled by 13/10, 135/100 or 15/10
                // in integer math, so rate 20 becomes 26, 27 or 30.
                if (skillMode == 1) {
                    switch (stats.getSkill1Level(1)) {
                        case 1:
                            if (GameContext.getInstance().nextRandom() % 10 < 2) {
                                menuBase.stunTime = 21;
                                menuBase.stun();
                            }
                            break;
                        case 2:
                            if (GameContext.getInstance().nextRandom() % 100 < 35) {
                                menuBase.stunTime = 28;
                                menuBase.stun();
                            }
                            break;
                        case 3:
                            if (GameContext.getInstance().nextRandom() % 2 > 0) {
                                break;
                            }
                            menuBase.stunTime = 35;
                            menuBase.stun();
                            break;
                    }
                } else if (skillMode == 2 && auraActive) {
                    switch (stats.getSkill2Level(1)) {
                        case 1:
                            rate = rate * 13 / 10;
                            break;
                        case 2:
                            rate = rate * 135 / 100;
                            break;
                        case 3:
                            rate = rate * 15 / 10;
                            break;
                    }
                }
            } else if (stats.getWeapon() == 2 && skillMode == 2 && auraActive) {
                switch (stats.getSkill1Level(0)) {
                    case 1:
                        if (GameContext.getInstance().nextRandom() % 10 < 3) {
                            damage = damage * 3 / 2;
                        }
                        if (GameContext.getInstance().nextRandom() % 10 < 2) {
                            menuBase.stunTime = 7;
                            menuBase.stun();
                        }
                        break;
                    case 2:
                        if (GameContext.getInstance().nextRandom() % 10 < 4) {
                            damage = damage * 3 / 2;
                        }
                        if (GameContext.getInstance().nextRandom() % 100 < 22) {
                            menuBase.stunTime = 7;
                            menuBase.stun();
                        }
                        break;
                    case 3:
                        if (GameContext.getInstance().nextRandom() % 10 < 5) {
                            damage = damage * 3 / 2;
                        }
                        if (GameContext.getInstance().nextRandom() % 100 < 25) {
                            menuBase.stunTime = 7;
                            menuBase.stun();
                        }
                        break;
                }
            }
            if (step < rate) {
                crit = true;
                damage <<= 1;
            }
            int r = GameContext.getInstance()
                    .random.nextInt() % 10;
            int actualDamage = damage + r;
            menuBase.takeDamage(actualDamage, crit, -1);
            // After the loop, target holds the last enemy hit this frame.
            target = menuBase;
        }
    }

    /**
     * Checks if is dead.
     *
     * @return true, if is dead
     */
    public final boolean isDead() {
    	// God mode never counts as dead. Otherwise HP at or below 0 counts as dead and also
    	// switches the aura off.
    	if(GameContext.getInstance().godMode){
    		return false;
    	}
        if (this.stats
                .getHp() <= 0) {
            auraActive = false;
            return true;
        }
        return false;
    }

    /**
     * Checks whether the current frame allows movement.
     *
     * @return true, if the player may move
     */
    private boolean isAimedAtTarget() {
        // Reads the canMove flag of the frame at defaultIndex, which gates each movement step in
        // attackUpdate.
        return items[defaultIndex].canMove;
    }

    /**
     * 上一个武器的索引，0 之前为 2
     *
     * @param weapon 武器类型
     * @return 索引
     */
    private static int prevWeapon(int weapon) {
        int index;
        // Maps weapons 0, 1 and 2 to frame blocks 2, 0 and 1.
        if ((index = weapon - 1) < 0) {
            index = 2;
        }
        return index;
    }

    /**
     * Fire shot.
     */
    private void fireShot() {
        // Weapon 2 slot 0 skill: a Shot with horizontal value 20 toward the facing side and width
        // 10. Damage is 600, 800 or 1100 by skill level, and 0 for any other level.
        int damage = 0;
        switch (this.stats
                .getSkill1Level(stats
                        .getWeapon())) {
            case 1:
                damage = 600;
                break;
            case 2:
                damage = 800;
                break;
            case 3:
                damage = 1100;
                break;
            default:
                break;
        }
        int sx = getX();
        int sy = getY();
        int dx = 20;
        if (direction == 1) {
            dx = -20;
        }
        Shot s;
        (s = new Shot(game, game.world.getEnemies())).init(sx, sy, dx);
        s.setDamage(damage);
        int width = 10;
        s.setWidth((width));
        game.world.add(s);
    }

    /**
     * Cast ring.
     */
    private void castRing() {
        // Spawns 11 pairs of effects on a diagonal starting 200 pixels left of the player. Pair i
        // sits at x getX() - 200 + 13i, y 48 + 12i, with a second copy 30 left and 6 lower; all
        // get horizontal value 40 and speedY -1. i = 10 gives x getX() - 70, y 168. Damage is 550,
        // 850 or 1150 by slot 2 level, 850 otherwise.
        int damage = 850;
        switch (stats
                .getSkill3Level(stats
                        .getWeapon())) {
            case 1:
                damage = 550;
                break;
            case 2:
                damage = 850;
                break;
            case 3:
                damage = 1150;
                break;
        }
        int i = 0;
        int iw = 200;
        while (i < 11) {
            int x1 = (-iw + i * 13)
                    + getX();
            int y1 = 48 + i * 12;
            Effect p;
            (p = new Effect(game, game.world.getEnemies()))
                    .init("mainPlayerEffect.pak", 3, x1, y1,
                            (byte) 1, 9, 40, 0, -1, -1,
                            damage, 0);
            p.setSpeedY(-1);
            game.world.add(p);
            Effect p2;
            (p2 = new Effect(game, game.world.getEnemies()))
                    .init("mainPlayerEffect.pak", 3, (x1 - 30), y1 + 6,
                            (byte) 1, 9, 40, 0, -1, -1,
                            damage, 0);
            p2.setSpeedY(-1);
            game.world.add(p2);
            i++;
        }
    }

    /**
     * Toggle aura.
     *
     * @param weapon the weapon
     */
    private void toggleAura(int weapon) {
        // Flips the aura. Switching it on sets the sprite frame to the weapon index, and switching
        // it off keeps the old frame.
        auraActive = (!auraActive);
        if (auraActive) {
            switch (weapon) {
                case 0:
                    auraFrame = 0;
                    return;
                case 1:
                    auraFrame = 1;
                    return;
                case 2:
                    auraFrame = 2;
                    return;
            }
        }
    }

    /**
     * Revive.
     */
    public final void revive() {
        // Adds max HP to current HP and clears the action request. It then casts either the ring
        // or a value-3 volley of 42 frames on a random roll; only the volley makes takeDamage
        // ignore hits.
        this.stats
                .addHp(this.stats
                        .getMaxHp());
        kind = 0;
        if (GameContext.getInstance().nextRandom() % 2 <= 0) {
            castRing();
            return;
        }
        fireVolley(3);
    }

    /**
     * Clear aura.
     */
    public final void clearAura() {
        auraActive = false;
    }

    /**
     * Returns the base value, shifted by the frame's x offset when the current frame uses it.
     *
     * @return the adjusted value
     */
    public final int getDrawX() {
        // Only frames flagged scrollable shift x, by the selected frame's offset at -1 minus its
        // offset at 0.
        if (items[defaultIndex].scrollable) {
            return super.getDrawX() + sheet.getFrameOffsetX(getSelectedId(), -1)
                    - sheet.getFrameOffsetX(getSelectedId(), 0);
        }
        return super.getDrawX();
    }

    /**
     * Returns the base value, shifted by the frame's y offset.
     *
     * @return the adjusted value
     */
    public final int getDrawY() {
        // The y shift is applied to every frame the same way, with no flag check.
        return super.getDrawY() + sheet.getFrameOffsetY(getSelectedId(), -1)
                - sheet.getFrameOffsetY(getSelectedId(), 0);
    }

    /**
     * Pick up items.
     */
    private void pickUpItems() {
        // Collects every pickup within 10 pixels vertically whose sprite touches the current
        // frame. It is marked collected even when addItem returns false, and the message then says
        // so. Types 0 to 3 go to the inventory, 4 adds 10 score, 5 adds 15 mana and 6 adds 20 HP.
        Vector vector = game.world.getPickups();
        for (int i = 0; i < vector.size(); i++) {
            Pickup pickup = (Pickup) vector.elementAt(i);
            if ((Math.abs(pickup.getY() - getY()) < 10)
                    && SpriteSheet.collides(sheet,
                            getSelectedId(), getX(), getY(), pickup.sheet, pickup.defaultIndex,
                            pickup.getX(), pickup.getY(), true)) {
                pickup.collected = true;
                switch (pickup.type) {
                    case 0:
                        itemTaken = this.stats.addItem(0,
                                1);
                        
                        if (itemTaken)
                        	Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[0]}, 0xffffff, (byte)1);
                        else
                        	Game.screen.showMessage(new String[]{"Mặt hàng này không thể thực hiện nhiều hơn",""}, 0xffffff, (byte)1);
                        break;
                    case 1:
                        itemTaken = this.stats
                                .addItem(1, 1);
                        if (itemTaken)
                        	Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[1]}, 0xffffff, (byte)1);
                        else
                        	Game.screen.showMessage(new String[]{"Mặt hàng này không thể thực hiện nhiều hơn",""}, 0xffffff, (byte)1);
                        break;
                    case 2:
                        itemTaken = this.stats
                                .addItem(2, 1);
                        if (itemTaken)
                        	Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[2]}, 0xffffff, (byte)1);
                        else
                        	Game.screen.showMessage(new String[]{"Mặt hàng này không thể thực hiện nhiều hơn",""}, 0xffffff, (byte)1);
                        break;
                    case 3:
                        itemTaken = this.stats
                                .addItem(3, 1);
                        if (itemTaken)
                        	Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[3]}, 0xffffff, (byte)1);
                        else
                        	Game.screen.showMessage(new String[]{"Mặt hàng này không thể thực hiện nhiều hơn"}, 0xffffff, (byte)1);
                        break;
                    case 4:
                        this.stats
                                .addScore(10);
                        break;
                    case 5:
                        this.stats
                                .addMp(15);
                        Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[5]}, 0xffffff, (byte)1);
                        break;
                    case 6:
                        this.stats
                                .addHp(20);
                        Game.screen.showMessage(new String[]{"Nhận",GameContext.getInstance().itemBag.names[6]}, 0xffffff, (byte)1);
                        break;
                }
            }
        }
    }

    /**
     * Decreases all cooldown timers by one frame.
     */
    private void decrementCooldowns() {
        // Each timer stops at 0, so a value of 0 means ready.
        if (globalCooldown > 0) {
            globalCooldown--;
        }
        if (slot0Cooldown > 0) {
            slot0Cooldown--;
        }
        if (slot1Cooldown > 0) {
            slot1Cooldown--;
        }
        if (slot2Cooldown > 0) {
            slot2Cooldown--;
        }
    }

    /**
     * Try to consume cost for the given slot.
     *
     * @param slot skill slot index
     *
     * @return true if the skill can be cast and cost is paid
     */
    private boolean tryConsumeCost(int slot) {
        // Pays a slot's mana only when its cooldown is over; cost[1] is the mana part of the stats
        // cost pair. An unknown slot, an active cooldown or too little mana fails without
        // charging. Mana 30 with cost 25 leaves 5 and returns true.
        byte weapon = stats.getWeapon();
        byte[] cost = new byte[2];
        boolean ok = false;
        switch (slot) {
            case 0:
                if (slot0Cooldown <= 0) {
                    cost = stats.getSkill1Cost(weapon, stats.getSkill1Level(weapon));
                    ok = true;
                }
                break;
            case 1:
                if (slot1Cooldown <= 0) {
                    cost = stats.getSkill2Cost(weapon, stats.getSkill2Level(weapon));
                    ok = true;
                }
                break;
            case 2:
                if (slot2Cooldown <= 0) {
                    cost = stats.getSkill3Cost(weapon, stats.getSkill3Level(weapon));
                    ok = true;
                }
                break;
        }
        if (ok) {
            if (stats.getMp() < cost[1]) {
                ok = false;
            } else {
                stats.addMp(-cost[1]);
            }
        }
        return ok;
    }

    /**
     * Start cooldown for the given slot.
     *
     * @param slot skill slot index
     */
    public final void startCooldown(int slot) {
        // The cooldown getters take the skill level first and the weapon second, the reverse of
        // the cost getters.
        byte weapon = stats.getWeapon();
        switch (slot) {
            case 0:
                slot0Cooldown = stats.getSkill1Cooldown(stats.getSkill1Level(weapon), weapon);
                break;
            case 1:
                slot1Cooldown = stats.getSkill2Cooldown(stats.getSkill2Level(weapon), weapon);
                break;
            case 2:
                slot2Cooldown = stats.getSkill3Cooldown(stats.getSkill3Level(weapon), weapon);
                break;
        }
    }

    /**
     * Returns the loaded ammo of the current weapon, or 1 for weapon 0.
     *
     * @return loaded ammo
     */
    public final int getSkillCostValue() {
        // Loaded clip ammo; weapon 0 always reports 1, so it never reads as empty.
        if (stats.getWeapon() == 0) {
            return 1;
        }
        return stats.getClipAmmo(stats.getWeapon());
    }

    /**
     * Returns the current ammo count for the active weapon.
     *
     * @return ammo count
     */
    public final int getAmmoCount() {
        // Reserve ammo; handleInput treats 0 as having nothing to reload with, unless god mode or
        // infinite ammo applies.
        if (stats.getWeapon() == 0) {
            return 1;
        }
        return stats.getReserveAmmo(stats.getWeapon());
    }

    /**
     * Checks whether the global cooldown has expired.
     *
     * @return true when a new skill may be cast
     */
    private boolean isGlobalCooldownReady() {
        return globalCooldown <= 0;
    }

    /**
     * On hit.
     *
     * @param damage the damage
     * @param crit the crit
     * @param 爆炸 the 爆炸
     */
    public final void takeDamage(int damage, boolean crit, int 爆炸) {
        // Hits during the barrage or volley are ignored entirely. Otherwise HP drops by damage,
        // and kind 3 makes the next handleInput skip input while attackUpdate shows the hurt
        // frame.
        if (!(castActive || volleyActive)) {
            kind = 3;
            stats.addHp((-damage));
            castActive = false;
        }
    }
}
