/*
 * Runs the in-game screen: the menu, the flow between levels, collisions and drawing. Each frame
 * paint() reads the shared GameScreen.connectPhase value. Depending on that value it advances a
 * loading bar, draws the pause menu, steps and draws the side-scrolling play field, or shows tip
 * panels, level text, result, score-entry and connecting screens. Key handlers mostly set
 * held-direction flags or move connectPhase to a new value, and the next paint() acts on it.
 * During play, updateGame runs spawning, attacks, collisions and progress in a fixed order, and
 * any outcome it records in GameScreen.levelResult is acted on by handleLevelResult. A level is
 * built by restartLevel (free, reset timer, startLevel) and torn down by resetLevel, and most of
 * the state it uses lives in static fields of GameScreen, Layout and this class.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

// 游戏中界面：菜单、关卡流程、碰撞与绘制。
public class GameView extends BaseScreen {

    public final byte playerIndex;
    /**
     * Number of enemy slots, chosen in createSprites: 1 on level 12 outside mode 1, 7 on levels 9
     * to 11 outside mode 1, otherwise 6. Every enemy loop here is bounded by this value rather
     * than by enemies.length.
     */
    public static int enemyCount;
    /**
     * Full value of the special-attack meter. The HUD draws the meter as shotCooldown *
     * gunBarWidth / maxShotGap, and key 16 starts the attack only once shotCooldown has reached
     * this value.
     */
    public static int maxShotGap = 100;
    /**
     * Pixels the player moves per frame while a direction is held. startLevel sets it to 8 on
     * levels divisible by 4 (4, 8, 12) and to 6 on the others.
     */
    public static int playerSpeed = 6;
    /**
     * Two image frames for the far layer, rebuilt by initBackSprites each level and nulled by
     * releaseLevelImages.
     */
    ImageFrame[] farLayers;
    /**
     * Two image frames for the ground strip. scrollBackground moves them 7 px left per frame and
     * leapfrogs whichever one leaves the screen.
     */
    ImageFrame[] groundLayers;
    GameCanvas canvas;
    public static MenuView menuScreen;
    /**
     * True while the special-attack meter is filling or full. It is cleared when the attack starts
     * and set again by drawHud once the meter has drained to zero.
     */
    public boolean shotReady;
    /**
     * Special-attack meter value, driven by drawHud: it drains by 5 per frame while shotReady is
     * false, then refills by 1 per frame up to maxShotGap. With maxShotGap 100 that is 20 frames
     * of draining and 100 frames of refilling.
     */
    public int shotCooldown;
    Image bgImageA;
    Image bgImageB;
    ConnectingScreen connectInstance;
    GameScreen screen;
    Image groundTile;
    /**
     * Text resource id last handed to the pager for tips and level text. drawLevelText and
     * onLoadingDone refresh it through updateLevelText.
     */
    int textId;
    int previousMenuState;
    /**
     * freeObjects nulls the first objectCount entries of this array; nothing here fills it.
     */
    public GameObject[] objects;
    int objectCount;
    /**
     * The four held-direction flags are set by direction presses during play and read by
     * updateGame to call applyPlayerMovement. onKeyRelease clears all four on any key release.
     */
    public static boolean moveLeftHeld;
    public static boolean moveRightHeld;
    public static boolean moveUpHeld;
    public static boolean moveDownHeld;
    Player player;
    /**
     * One slot per enemy. Each slot carries bounds, a second rectangle named cursor used on level
     * 12, hp, kind, animation state and frame, speed, and three shot items whose flag marks a shot
     * in flight.
     */
    SlotSet[] enemies;
    /**
     * Single-entry array; checkPickupCollision clears its hitFlag each frame.
     */
    DefaultScreen[] enemyShots;
    FrameMap enemySprites;
    /**
     * Frames spent in player state 0, counted by paintGame. updatePlayerState leaves state 0 for
     * state 5 at the end of an animation loop once this exceeds 80.
     */
    int shieldTicks;
    Image bulletImage;
    Image hudBackground;
    int attackTimer;
    /**
     * Frames of active play in phase 4, counted by updateGame. It drives progress along the level
     * bar, the enemy mix in spawnEnemies and the scroll offset of the background strips.
     */
    int levelTicks;
    /**
     * Left edge of the green part of the progress bar. drawProgressBar sets it to progressValue +
     * 3 after drawing, so the bar shows last frame's position.
     */
    int progressFillX;
    /**
     * Progress needed to finish a level. It is set to the screen width, so progressValue counts in
     * pixels across the screen.
     */
    int progressBarWidth;
    int progressBarHeight;
    int barLightColor;
    int barDarkColor;
    int barBlackColor;
    int arrowOffsetX;
    int arrowStartX;
    int arrowY;
    /**
     * Level progress in pixels, recomputed each frame by updateProgress. checkLevelGoal ends the
     * level when it reaches progressBarWidth.
     */
    int progressValue;
    int progressInnerHeight;
    /**
     * Ticks per pixel of progress, for example 800 / 240 = 3 on level 1 with a 240 px screen.
     * Integer division drops the remainder.
     */
    int progressScale;
    /**
     * Enemy speed for this level, set by startLevel as (level - 1) / 3 + 8: 8 on levels 1 to 3, 9
     * on 4 to 6, 10 on 7 to 9 and 11 on 10 to 12. Outside phase 1, spawnEnemy uses it as both the
     * lower and the upper speed bound.
     */
    public static int enemyMinSpeed;
    public static int enemyMaxSpeed;
    Image[] farImages;
    Image[] groundImages;
    int hitCounter;
    boolean pendingHit;
    /**
     * Pickup objects. Three are created, but every loop here uses slot 0 only. A slot's state 0, 1
     * or 2 is the pickup kind while it drifts in, and state 3 is the short animation after it has
     * been collected.
     */
    DefaultScreen[] bosses;
    /**
     * Set when the player touches the pickup; cleared when the pickup's collection animation ends
     * in updatePickups.
     */
    boolean pickupTaken;
    /**
     * When true, updateGame skips every enemy, bullet, collision, progress and pickup step;
     * startLevel clears it.
     */
    boolean enemiesPaused;
    /**
     * Raised by 3 on a direction press while below 6. startLevel seeds it with playerSpeed, which
     * is 6 or 8, so presses only raise it when it has been set lower elsewhere.
     */
    int moveSpeedBoost;
    FrameMap bossSprites;
    int screenEdgeX;
    /**
     * Counts frames of multi-shot use, one per flying shot per frame; multi-shot ends when it
     * reaches 100.
     */
    int multiShotTimer;
    /** 玩家是否处于多发射击状态。 */
    boolean multiShot;
    /**
     * Tip flags, one per tip and game mode: 0 means not yet shown, 1 means its panel is on screen
     * in phase 5, and 2 means dismissed. D and H are the start tips, A and E the health-pickup
     * tips, B and F the multi-shot tips, and C and G the kind-2 pickup tips (modes 0 and 1 in each
     * pair).
     */
    int introFlagA;
    int introFlagB;
    int introFlagC;
    int introFlagD;
    int introFlagE;
    int introFlagF;
    int introFlagG;
    int introFlagH;
    public static int menuCounter;
    public static int selectedIndex;
    int loadingPercent;
    /**
     * Current pause-menu page (0 root, 1 and 3 confirmation pages, 2 scrolling text), set by
     * setMenuState and read by the key handlers and drawState.
     */
    public static int menuState;
    /**
     * Frames counted by tickLevelEnd. As a byte it only ever reaches 21 before being reset.
     */
    public byte levelEndTicks;
    String levelText;
    public static int panelX = 0;
    public static int panelWidth = 0;
    public static int panelY = 0;
    public static int panelYOther = 0;
    public static int panelTitleY;
    /**
     * While true, handleKey ignores every key. It is set when the player dies or a level goal is
     * met, and cleared by tickLevelEnd after 21 frames or directly by some phases.
     */
    public boolean levelEnding;
    public int hpBlinkTicks;
    public int progressBlinkTicks;
    /**
     * Chooses red instead of green for the HP bar on alternating 3-frame halves of a 6-frame cycle
     * while HP is low.
     */
    public boolean hpBlinkRed;
    public boolean progressBlinkOn;
    /**
     * Distance from the right screen edge at which the progress bar starts its blink cycle.
     */
    public int scrollArrowMargin;
    static int spareA = 0;
    static int spareB = 0;
    static int spareC = 0;
    static int spareD = 0;
    static int spareE = 100;
    static int spareF = 0;
    static int spareG = 0;
    static int spareH = 0;
    static int spareI = 0;
    static int spareJ = 0;
    /**
     * Marks that the entry table should be saved. The result screens check it and clear it after
     * saving once.
     */
    boolean pendingSave;
    /**
     * Lets drawWinScreen delay the save by one frame, so the summary is painted before saveEntries
     * runs.
     */
    boolean winShown;
    public static Random random = new Random();
    /**
     * Source used by randomInt; the java.util.Random field above is not read by any code here.
     */
    public static RandomSource rng = new RandomSource();
    /**
     * Width of sprite part 23 of the level-12 enemy, measured in spawnEnemy and used as an extra x
     * offset when that enemy is drawn in state 12.
     */
    int bossShotWidth;
    int count;
    int inputDelay;
    public short startState;
    /**
     * Set when the player confirms in phase 21.
     */
    boolean resultPending;
    boolean bossStarted;

    /**
     * 30 is the full HP value throughout: drawHud scales the HP bar by hp / 30, and a health
     * pickup caps HP at 30.
     */
    void resetPlayerHealth() {
        player.hp = 30;
    }

    /**
     * Fills the whole screen with the colour used behind menus, tips and result panels.
     */
    public static void clearScreen(Graphics graphics) {
        graphics.setColor(0x200752);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Empty; called after a level's objects are freed, just before a result screen.
     */
    void hookPrepare() {
    }

    /**
     * Empty; called at the end of resetLevel and when leaving the loss result to retry.
     */
    void hookCleanup() {
    }

    /**
     * Runs once per screen instance. The constructor fixes level 1, and because multiShot is still
     * false it sets shotCount to 1. The loading bar itself is started later, by onShow.
     */
    public GameView() {
        playerIndex = 15;
        bgImageA = null;
        bgImageB = null;
        scrollArrowMargin = 40;
        count = 0;
        inputDelay = 0;
        startState = GameScreen.screenHeight;
        // The owning game object is cast to GameScreen and kept, because most drawing and table
        // work goes through its renderer and softkey helpers.
        screen = (GameScreen) getGame();
        settings.useTimer = true;
        enemyMinSpeed = 8;
        enemyMaxSpeed = 13;
        introFlagA = 0;
        introFlagB = 0;
        introFlagC = 0;
        introFlagD = 0;
        introFlagE = 0;
        introFlagF = 0;
        introFlagG = 0;
        introFlagH = 0;
        canvas = GameCanvas.instance;
        GameScreen.level = 1;
        if (multiShot) {
            Layout.shotCount = 3;
        } else {
            Layout.shotCount = 1;
        }
        shotReady = true;
        enemySprites = null;
        bossSprites = null;
        // The connection helper is created up front so phases 19, 20 and 29-key handling can use
        // it without a null check.
        connectInstance = new ConnectingScreen(screen);
    }

    /**
     * Releases the sprites tied to one level. Each frame map is reset before its reference is
     * dropped, and every enemy slot is cleared before the array is discarded, so a later
     * createSprites starts from nothing.
     */
    void releaseResources() {
        if (enemySprites != null) {
            enemySprites.reset();
            enemySprites = null;
        }
        if (enemies != null) {
            for (int idx = 0; idx < enemies.length; idx++) {
                enemies[idx].clear();
            }
            enemies = null;
        }
        if (player != null) {
            player.sprites.reset();
            player.sprites = null;
            player.clear();
            player = null;
        }
    }

    /**
     * Full teardown for leaving or restarting a level: level images are dropped first, then
     * objects and sprites, then the cleanup hook runs.
     */
    void resetLevel() {
        releaseLevelImages();
        freeObjects();
        hookCleanup();
    }

    /**
     * Drops every level object. releaseResources nulls the enemies array, so the enemy loop
     * further down finds it already null.
     */
    public void freeObjects() {
        for (int idx = 0; idx < objectCount; idx++) {
            if (objects[idx] != null) {
                objects[idx] = null;
            }
        }
        releasePickupSprites();
        releaseResources();
        if (bulletImage != null) {
            bulletImage = null;
        }
        if (enemies != null) {
            for (int idx = 0; idx < enemyCount; idx++) {
                enemies[idx] = null;
            }
        }
        if (enemyShots != null) {
            for (int idx = 0; idx < 1; idx++) {
                enemyShots[idx] = null;
            }
        }
    }

    public void destroy() {
        resetLevel();
    }

    /**
     * Entry point for each frame. Outside phase 16 the game timer is advanced and drawState
     * dispatches on the phase. In phase 16 the loading bar is drawn instead, and the level is
     * rebuilt when the frame counter reaches 10, so building happens while the bar is still at 40
     * percent.
     */
    public void paint(Graphics graphics) {
        if (GameScreen.connectPhase != 16) {
            GameScreen.timer.update();
            drawState(graphics);
        } else {
            drawLoadingBar(graphics);
            if (GameScreen.frameCounter == 10) {
                restartLevel();
            }
        }
    }

    /**
     * Loading progress rises 4 percent per frame (frameCounter * 100 / 25), so the bar fills in 25
     * frames. The outer width rounds the screen width down to whole hundreds and adds 4: on a 240
     * px screen that gives 204 px, centred at x 18. The black fill grows in steps of width / 100
     * px, here 2 px per percent, reaching 200 px inside the 204 px frame. At 100 percent,
     * onLoadingDone picks the next phase and both counters return to zero.
     */
    public void drawLoadingBar(Graphics graphics) {
        loadingPercent = GameScreen.frameCounter * 100 / 25;
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int i2 = ((GameScreen.screenWidth / 100) * 100) + 4;
        int i3 = 15;
        int i4 = GameScreen.screenHeight - 2 * i3 - 10;
        int i5 = (GameScreen.screenWidth - i2) >> 1;
        graphics.setColor(0x414141);
        graphics.fillRoundRect(i5, i4, i2, i3, i3, i3);
        graphics.setColor(0x33CC32);
        graphics.fillRoundRect(i5 + 1, i4 + 1, i2 - 2, i3 - 2, i3 - 2, i3 - 2);
        graphics.setColor(0);
        graphics.fillRoundRect(i5 + 2, i4 + 2, loadingPercent * (i2 / 100), i3 - 4, i3 - 4, i3 - 4);
        if (loadingPercent < 100) {
            GameScreen.frameCounter++;
        } else {
            onLoadingDone();
            loadingPercent = 0;
            GameScreen.frameCounter = 0;
        }
    }

    /**
     * A fresh show starts the loading phase and builds a new menu with the root page selected.
     * Showing the screen again from inside while play is running (phase 4) opens the pause menu
     * instead.
     */
    public void onShow(boolean internal) {
        if (!internal) {
            GameScreen.connectPhase = 16;
            GameScreen.frameCounter = 0;
            menuScreen = new MenuView(screen);
            screen.needsRedraw = true;
            menuScreen.init(7, 4);
            setMenuState(0, true);
            menuCounter = 0;
        } else if (GameScreen.connectPhase == 4) {
            // Phase 18 is held only while setMenuState lays out the root page; then the phase
            // becomes 2, so the menu is what gets drawn.
            GameScreen.connectPhase = 18;
            setMenuState(0, true);
            GameScreen.connectPhase = 2;
        }
    }

    public void onHide(boolean isPause) {
    }

    /**
     * Switches the pause menu to page newState and lays it out. Passing -1 forces the root page
     * with a reset of its selection. The reset flag decides whether the page's saved selection is
     * cleared.
     */
    public void setMenuState(int newState, boolean reset) {
        canvas.font.setStyle(GameCanvas.fontStyle);
        if (newState == -1) {
            previousMenuState = 0;
            newState = 0;
            menuState = 0;
            reset = true;
        }
        previousMenuState = menuState;
        menuState = newState;
        menuScreen.setVisibleCount(7);
        menuScreen.setMode(0);
        if (reset) {
            menuScreen.menuItems[newState].reset();
        }
        menuScreen.layoutRows(6);
        switch (newState) {
            case 0: {
                // Root page: item text ids, with the sound item reading its id from
                // GameScreen.soundLabelId so its label follows the current setting. The matching
                // targets are the page each item leads to (-1 means no page change); item 23
                // resumes play inside handleMenuSelect.
                int[] itemIds = {23, 24, GameScreen.soundLabelId, 16, 25};
                int[] itemTargets = {-1, 1, 0, 2, 3};
                int itemCount = itemIds.length;
                menuScreen.setItems(newState, itemIds, itemTargets, -1, -1, itemCount, -1, -1, 0, -1);
                menuScreen.placeItems(newState, itemIds, itemCount);
                break;
            }
            case 1:
                // Pages 1 and 3 are confirmation pages. They wrap one text to the screen width
                // minus both margins, and the subtraction runs before the shift, so titleY is
                // (screenHeight - scrollOffset - titleHeight) / 2, which centres the text above
                // the softkey area.
                GameCanvas.titleText.layout(canvas.font, GameCanvas.texts.get(47), GameScreen.screenWidth - (MenuView.titleMargin << 1));
                MenuView.titleHeight = GameCanvas.titleText.getHeight();
                MenuView.titleY = GameScreen.screenHeight - GameScreen.scrollOffset - MenuView.titleHeight >> 1;
                menuScreen.setItems(newState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            case 2: {
                MenuView.titleY = 0;
                int rows = (GameScreen.screenHeight >> 1 - (MenuView.titleY << 1)) / GameScreen.scrollOffset + Layout.rowOffset;
                // Page 2 is a scrolling text page; the up and down keys scroll the pager instead
                // of moving a selection.
                String text = GameCanvas.texts.get(27);
                canvas.pager.setText(text, rows);
                menuScreen.setItems(newState, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3:
                GameCanvas.titleText.layout(canvas.font, GameCanvas.texts.get(48), GameScreen.screenWidth - (MenuView.titleMargin << 1));
                MenuView.titleHeight = GameCanvas.titleText.getHeight();
                MenuView.titleY = GameScreen.screenHeight - GameScreen.scrollOffset - MenuView.titleHeight >> 1;
                menuScreen.setItems(newState, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Central key dispatcher. Most branches only change GameScreen.connectPhase, menu state or the
     * held-direction flags; the actual drawing and updating happen on the next paint().
     */
    public void handleKey(int keyCode) {
        if (levelEnding) {
            return;
        }
        // Phase 22 shows a message over the entry screen; key 27 clears badNameEntered and returns
        // to the entry phase 15.
        if (GameScreen.connectPhase == 22) {
            switch (keyCode) {
                case 27:
                    GameScreen.badNameEntered = false;
                    GameScreen.connectPhase = 15;
                    return;
                default:
                    break;
            }
        }
        // In phase 15 the keys feed the renderer's text entry, except key 29, which abandons it
        // and goes to screen 1.
        if (GameScreen.connectPhase == 15) {
            // MOTO-KEYS: the soft key labels are swapped, and so are their jobs here
            if (GameScreen.mirrored && (keyCode == 27 || keyCode == 29)) {
                // Swaps 27 and 29, so on a mirrored layout the left soft key does what the right
                // one does elsewhere.
                keyCode = keyCode == 27 ? 29 : 27;
            }
            switch (keyCode) {
                case 29:
                    Prefs.currentScreen = 0;
                    GameScreen.lastMenuIndex = 0;
                    // Screen 1 is opened with Prefs.currentScreen and lastMenuIndex reset to 0
                    // first, so it starts at its first entry; the level is then freed.
                    setScreen(1, true);
                    resetLevel();
                    break;
                default: {
                    // 数字键转为对应的 ASCII 字符
                    if (keyCode == 0x10) {
                        keyCode = 0x30;
                    }
                    if (keyCode == 0x11) {
                        keyCode = 0x31;
                    }
                    if (keyCode == 0x12) {
                        keyCode = 0x32;
                    }
                    if (keyCode == 0x13) {
                        keyCode = 0x33;
                    }
                    if (keyCode == 0x14) {
                        keyCode = 0x34;
                    }
                    if (keyCode == 0x15) {
                        keyCode = 0x35;
                    }
                    if (keyCode == 0x16) {
                        keyCode = 0x36;
                    }
                    if (keyCode == 0x17) {
                        keyCode = 0x37;
                    }
                    if (keyCode == 0x18) {
                        keyCode = 0x38;
                    }
                    if (keyCode == 0x19) {
                        keyCode = 0x39;
                    }
                    if (keyCode == 0x0003) {
                        // '#'
                        keyCode = 0x0023;
                        screen.renderer.forceCommit = true;
                    }
                    // Any other key, including the digits translated above (for example 0x13
                    // becomes 0x33, the character '3'), is passed to the renderer unchanged.
                    screen.renderer.update(keyCode);
                    break;
                }
            }
        } else {
            // Outside entry mode the keys are grouped in pairs: 1/18 up, 2/20 left, 5/22 right,
            // 6/24 down, 8/27 confirm, 21 fire or confirm, 29 back, plus the single keys 16
            // (special attack) and 17.
            switch (keyCode) {
                case 1:
                case 18:
                    switch (GameScreen.connectPhase) {
                        case 2:
                            // On menu page 2 the key scrolls the text, on other pages it moves the
                            // selection, and during play it starts moving the player.
                            if (menuState == 2) {
                                canvas.pager.scroll(true);
                                break;
                            }
                            menuScreen.scrollUp(menuState);
                            break;
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                            canvas.pager.scroll(true);
                            break;
                        case 4:
                            moveUpHeld = true;
                            // The boost rises by 3 only while it is below 6, so from 0 it stops at
                            // 6 after two presses.
                            if (moveSpeedBoost < 6) {
                                moveSpeedBoost += 3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                case 20:
                    switch (GameScreen.connectPhase) {
                        case 4:
                            // Level 12 allows vertical movement only; left and right presses are
                            // ignored there, although they still raise the boost.
                            if (GameScreen.level != 12) {
                                moveLeftHeld = true;
                            }
                            if (moveSpeedBoost < 6) {
                                moveSpeedBoost += 3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4: {
                    break;
                }
                case 5:
                case 22:
                    switch (GameScreen.connectPhase) {
                        case 4:
                            if (GameScreen.level != 12) {
                                moveRightHeld = true;
                            }
                            if (moveSpeedBoost < 6) {
                                moveSpeedBoost += 3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                case 24:
                    switch (GameScreen.connectPhase) {
                        case 2:
                            if (menuState == 2) {
                                canvas.pager.scroll(false);
                                break;
                            }
                            menuScreen.scrollDown(menuState);
                            break;
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                            canvas.pager.scroll(false);
                            break;
                        case 4:
                            moveDownHeld = true;
                            if (moveSpeedBoost < 6) {
                                moveSpeedBoost += 3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                case 27:
                    switch (GameScreen.connectPhase) {
                        // Phase 1 goes straight to play (phase 4).
                        case 1:
                            GameScreen.connectPhase = 4;
                            break;
                        case 2:
                            handleMenuSelect(keyCode);
                            break;
                        case 4:
                            GameScreen.connectPhase = 18;
                            setMenuState(0, true);
                            GameScreen.connectPhase = 2;
                            break;
                        case 5:
                            // Dismissing a tip returns to play, or to phase 23 if an exit was
                            // requested meanwhile.
                            if (!GameScreen.exitRequested) {
                                System.out.println("3333311111111111");
                                GameScreen.connectPhase = 4;
                            } else {
                                System.out.println("33333");
                                GameScreen.connectPhase = 23;
                            }
                            // Only the first tip found at state 1, in the order D, H, A, E, B, F,
                            // C, G, is marked dismissed, matching the order drawTipPanel checks.
                            if (introFlagD == 1) {
                                introFlagD = 2;
                            } else if (introFlagH == 1) {
                                introFlagH = 2;
                            } else if (introFlagA == 1) {
                                introFlagA = 2;
                            } else if (introFlagE == 1) {
                                introFlagE = 2;
                            } else if (introFlagB == 1) {
                                introFlagB = 2;
                            } else if (introFlagF == 1) {
                                introFlagF = 2;
                            } else if (introFlagC == 1) {
                                introFlagC = 2;
                            } else if (introFlagG == 1) {
                                introFlagG = 2;
                            }
                            break;
                        case 6:
                            // At the level intro the start tip is shown once per mode. For
                            // example, with startTipHeight 120, a logo 16 px high and 14 px lines,
                            // the pager gets (120 - 32) / 14 - 1 = 5 rows. After the tip has been
                            // seen, confirm goes straight to play.
                            if (introFlagD == 0 && GameScreen.gameMode == 0) {
                                GameScreen.connectPhase = 5;
                                textId = 54;
                                int rows = (Layout.startTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                                canvas.pager.setTextResource(textId, rows);
                                introFlagD = 1;
                            } else if (introFlagH == 0 && GameScreen.gameMode == 1) {
                                GameScreen.connectPhase = 5;
                                introFlagH = 1;
                                textId = 54;
                                int rows = (Layout.startTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                                canvas.pager.setTextResource(textId, rows);
                            } else {
                                GameScreen.connectPhase = 4;
                            }
                            break;
                        case 8:
                            // From the level-text screen, mode 0 spawns the first enemies and
                            // shows the level intro; other modes go to the tip phase.
                            if (GameScreen.gameMode == 0) {
                                spawnEnemies();
                                GameScreen.connectPhase = 6;
                            } else {
                                GameScreen.connectPhase = 5;
                            }
                            break;
                        case 9:
                            // From the loss result, the level is freed and the renderer starts a
                            // new entry with the current score, then the text-entry phase 15 takes
                            // over.
                            resetLevel();
                            screen.renderer.begin(GameScreen.scrollY);
                            GameScreen.connectPhase = 15;
                            break;
                        case 10:
                            // From the win result, progress is also reset to level 1, unlocked
                            // level 1 and carried score 0, and saved, so the next run starts over;
                            // then score entry follows.
                            resetLevel();
                            screen.renderer.begin(GameScreen.scrollY);
                            GameScreen.unlockedLevel = 1;
                            GameScreen.level = 1;
                            GameScreen.pageIndex = 0;
                            screen.renderer.saveEntries();
                            GameScreen.connectPhase = 15;
                            break;
                        case 11:
                            // Phases 11 and 12 rebuild the current level and return to the
                            // level-text screen.
                            GameScreen.connectPhase = 8;
                            restartLevel();
                            break;
                        case 12:
                            GameScreen.connectPhase = 8;
                            restartLevel();
                            break;
                        case 13:
                            // With neither flag set, the summary is between levels: the loading
                            // phase 16 rebuilds the level using the already incremented
                            // GameScreen.level. When a run has ended, the flags are cleared first;
                            // if the score qualifies and is positive, entry starts, otherwise the
                            // phase stays 13, so the next confirm goes to loading.
                            if (!GameScreen.gameLost && !GameScreen.gameWon) {
                                canvas.stopSound();
                                GameScreen.connectPhase = 16;
                                break;
                            }
                            GameScreen.gameLost = false;
                            GameScreen.gameWon = false;
                            if (screen.renderer.qualifies(GameScreen.scrollY, GameScreen.gameMode)) {
                                if (GameScreen.scrollY > 0) {
                                    resetLevel();
                                    screen.renderer.begin(GameScreen.scrollY);
                                    GameScreen.connectPhase = 15;
                                } else {
                                    GameScreen.connectPhase = 13;
                                }
                            }
                            break;
                        case 19:
                            // Submitting online switches to the connecting phase and starts the
                            // connection with operation 20.
                            GameScreen.connectPhase = 20;
                            ConnectingScreen.pendingOp = 20;
                            connectInstance.startConnect();
                            break;
                        case 21:
                            resultPending = true;
                            break;
                        case 23:
                            // keyCode here is 8 or 27, so only key 27 starts the background task
                            // and key 8 returns without doing anything.
                            if (keyCode != 8 && keyCode != 21) {
                                new Thread(new GameViewTask(this)).start();
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    break;
                case 16:
                    // The special attack needs play, a player not already in states 0, 100, 2, 40
                    // or 101, and a full meter. Starting it empties the meter through shotReady
                    // and clears hitRegistered, so the attack can register hits afresh.
                    if (GameScreen.connectPhase == 4 && player.state != 0 && player.state != 100 && player.state != 2
                            && player.state != 40 && player.state != 101 && shotReady && shotCooldown >= maxShotGap) {
                        player.frame = 0;
                        attackTimer = 0;
                        pendingHit = false;
                        player.state = 2;
                        player.hitRegistered = false;
                        shotReady = false;
                    }
                    break;
                case 17:
                    // Active only when the MIDlet's cheatEnabled value is the string "true": the
                    // level is skipped by zeroing enemy 0, moving to phase 21 and advancing the
                    // level, with 13 wrapping back to 1.
                    if (GameMIDlet.cheatEnabled != null && GameMIDlet.cheatEnabled.equals("true") && GameScreen.connectPhase == 4) {
                        System.out.println("1 key pressed");
                        levelTicks = 2800;
                        enemies[0].hp = 0;
                        count = 0;
                        inputDelay = 0;
                        GameScreen.connectPhase = 21;
                        GameScreen.level++;
                        if (GameScreen.level > 12) {
                            GameScreen.level = 1;
                        }
                    }
                    break;
                case 21:
                    switch (GameScreen.connectPhase) {
                        case 1:
                            GameScreen.connectPhase = 4;
                            break;
                        case 2:
                            handleMenuSelect(keyCode);
                            break;
                        case 4:
                            // A normal shot can start only from a state outside 0, 1, 2, 3, 4 and
                            // 100, and only while none of the first shotCount shots is still
                            // flying.
                            if (player.state != 2 && player.state != 3 && player.state != 7 && player.state != 1 && player.state != 4) {
                                if (player.state == 0 || player.state == 2 || player.state == 100) {
                                    return;
                                }
                                int shotInFlight = 0;
                                for (int i6 = 0; i6 < Layout.shotCount; i6++) {
                                    if (player.shots[i6].flag) {
                                        shotInFlight = 1;
                                    }
                                }
                                if (shotInFlight == 0) {
                                    player.frame = 0;
                                    if (player.state != 0) {
                                        // The shooting animation depends on the level: state 3 for
                                        // levels 1 to 4, state 1 for 5 to 8 and state 4 for 9 to
                                        // 12. updatePlayerState then launches the shot on that
                                        // animation's second frame.
                                        if (GameScreen.level <= 4) {
                                            player.state = 3;
                                        } else if (GameScreen.level > 4 && GameScreen.level <= 8) {
                                            player.state = 1;
                                        } else if (GameScreen.level > 8 && GameScreen.level <= 12) {
                                            player.state = 4;
                                        }
                                        player.hitRegistered = false;
                                    }
                                }
                            }
                            break;
                        case 5:
                            // Key 21 dismisses a tip the same way as confirm, but it always
                            // resumes play, without the exitRequested check.
                            GameScreen.connectPhase = 4;
                            if (introFlagD == 1) {
                                introFlagD = 2;
                            } else if (introFlagH == 1) {
                                introFlagH = 2;
                            } else if (introFlagA == 1) {
                                introFlagA = 2;
                            } else if (introFlagE == 1) {
                                introFlagE = 2;
                            } else if (introFlagB == 1) {
                                introFlagB = 2;
                            } else if (introFlagF == 1) {
                                introFlagF = 2;
                            } else if (introFlagC == 1) {
                                introFlagC = 2;
                            } else if (introFlagG == 1) {
                                introFlagG = 2;
                            }
                            break;
                        case 6:
                            if (introFlagD == 0 && GameScreen.gameMode == 0) {
                                GameScreen.connectPhase = 5;
                                textId = 54;
                                int rows = (Layout.startTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                                canvas.pager.setTextResource(textId, rows);
                                introFlagD = 1;
                            } else if (introFlagH == 0 && GameScreen.gameMode == 1) {
                                GameScreen.connectPhase = 5;
                                introFlagH = 1;
                                textId = 54;
                                int rows = (Layout.startTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                                canvas.pager.setTextResource(textId, rows);
                            } else {
                                GameScreen.connectPhase = 4;
                            }
                            break;
                        case 8:
                            if (GameScreen.gameMode == 0) {
                                spawnEnemies();
                                GameScreen.connectPhase = 6;
                            } else {
                                GameScreen.connectPhase = 5;
                            }
                            break;
                        case 10:
                            resetLevel();
                            screen.renderer.begin(GameScreen.scrollY);
                            GameScreen.unlockedLevel = 1;
                            GameScreen.level = 1;
                            GameScreen.pageIndex = 0;
                            screen.renderer.saveEntries();
                            GameScreen.connectPhase = 15;
                            break;
                        case 11:
                            restartLevel();
                            GameScreen.connectPhase = 8;
                            break;
                        case 12:
                            restartLevel();
                            GameScreen.connectPhase = 8;
                            break;
                        case 13:
                            if (!GameScreen.gameLost && !GameScreen.gameWon) {
                                canvas.stopSound();
                                GameScreen.connectPhase = 16;
                                break;
                            }
                            GameScreen.gameLost = false;
                            GameScreen.gameWon = false;
                            if (screen.renderer.qualifies(GameScreen.scrollY, GameScreen.gameMode)) {
                                if (GameScreen.scrollY > 0) {
                                    resetLevel();
                                    screen.renderer.begin(GameScreen.scrollY);
                                    GameScreen.connectPhase = 15;
                                } else {
                                    GameScreen.connectPhase = 13;
                                }
                            }
                            break;
                        case 21:
                            // Sound is stopped before the level-complete result is acknowledged.
                            canvas.stopSound();
                            resultPending = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 29:
                    switch (GameScreen.connectPhase) {
                        case 2:
                            // In the menu, back returns to the page recorded as the current page's
                            // parent, if any.
                            goBack();
                            break;
                        case 9:
                            hookCleanup();
                            // From the loss result, back reloads the same level through the
                            // loading phase; outside mode 1 the score is restored from
                            // GameScreen.lastKey.
                            GameScreen.connectPhase = 16;
                            if (GameScreen.gameMode != 1) {
                                GameScreen.scrollY = GameScreen.lastKey;
                            }
                            break;
                        case 13:
                            // On the summary, back leaves to screen 1 only after a loss.
                            if (GameScreen.gameLost) {
                                GameScreen.gameLost = false;
                                GameScreen.gameWon = false;
                                resetLevel();
                                Prefs.currentScreen = 0;
                                GameScreen.lastMenuIndex = 0;
                                setScreen(1, true);
                            }
                            break;
                        case 17:
                            // Cancelling a connection resets the HTTP status, detaches the worker
                            // and marks the connection busy before leaving to screen 1.
                            GameScreen.httpStatus = 0;
                            connectInstance.connected = false;
                            connectInstance.worker = null;
                            GameScreen.connectBusy = true;
                            Prefs.currentScreen = 0;
                            GameScreen.lastMenuIndex = 0;
                            setScreen(1, true);
                            resetLevel();
                            break;
                        case 19:
                            Prefs.currentScreen = 0;
                            GameScreen.lastMenuIndex = 0;
                            setScreen(1, true);
                            resetLevel();
                            break;
                        case 20:
                            GameScreen.httpStatus = 0;
                            connectInstance.connected = false;
                            connectInstance.worker = null;
                            GameScreen.connectBusy = true;
                            Prefs.currentScreen = 0;
                            GameScreen.lastMenuIndex = 0;
                            setScreen(1, true);
                            resetLevel();
                            break;
                        case 23:
                            Prefs.currentScreen = 0;
                            GameScreen.lastMenuIndex = 0;
                            setScreen(1, true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns to the parent page when MenuView records one for the current page; otherwise nothing
     * happens.
     */
    void goBack() {
        if (menuScreen.hasExtra(menuState)) {
            setMenuState(menuScreen.getExtra(menuState), false);
        }
    }

    /**
     * Acts on a confirm in the pause menu; afterwards, unless the action was handled, the menu
     * moves to the page linked to the selection.
     */
    public void handleMenuSelect(int keyCode) {
        boolean handled = false;
        switch (menuState) {
            case 0:
                // The selected entry is read by using the page's itemCount field as the item
                // index. An id of -1 or -2 means no action.
                if (menuScreen.items[menuScreen.menuItems[menuState].itemCount].firstIndex != -1
                        && menuScreen.items[menuScreen.menuItems[menuState].itemCount].firstIndex != -2) {
                    switch (menuScreen.items[menuScreen.menuItems[menuState].itemCount].firstIndex) {
                        case 10:
                            // Toggling sound also swaps the label id (10 and 11), so the same item
                            // toggles back on the next confirm. Turning sound on plays sound 4 as
                            // a cue.
                            GameScreen.soundLabelId = 11;
                            GameCanvas.soundEnabled = false;
                            canvas.stopSound();
                            break;
                        case 11:
                            GameScreen.soundLabelId = 10;
                            GameCanvas.soundEnabled = true;
                            canvas.stopSound();
                            canvas.playSound((byte) 4);
                            break;
                        case 23:
                            // Resume: the timer restarts and play continues. handled stops the
                            // page link below from replacing this.
                            handled = true;
                            GameScreen.timer.reset();
                            GameScreen.connectPhase = 4;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                // Keys 8 and 21 do nothing on this page, so only key 27 confirms: page 1 reloads
                // the level through the loading phase.
                if (keyCode != 8 && keyCode != 21) {
                    GameScreen.connectPhase = 16;
                    menuState = 0;
                    break;
                }
                return;
            case 3:
                // On page 3 only key 27 confirms, abandoning the level and leaving to screen 1.
                if (keyCode != 8 && keyCode != 21) {
                    count = 0;
                    inputDelay = 0;
                    resetLevel();
                    Prefs.currentScreen = 0;
                    GameScreen.lastMenuIndex = 0;
                    setScreen(1, true);
                    break;
                }
                return;
            default:
                break;
        }
        if (!handled && menuScreen.hasAnyValue(menuState)) {
            int nextState = menuScreen.getValue(menuState);
            // The selection is reset only when the target page differs from the current one.
            setMenuState(nextState, nextState != menuState);
        }
    }

    /**
     * All four direction flags are cleared first, so releasing any key stops all movement; the
     * switch below clears the matching flag again for its phases.
     */
    public void onKeyRelease(int keyCode) {
        moveLeftHeld = false;
        moveRightHeld = false;
        moveUpHeld = false;
        moveDownHeld = false;
        switch (keyCode) {
            case 1:
            case 18:
                switch (GameScreen.connectPhase) {
                    case 4:
                    case 5:
                        moveUpHeld = false;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
            case 20:
                switch (GameScreen.connectPhase) {
                    case 4:
                    case 5:
                        moveLeftHeld = false;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            case 22:
                switch (GameScreen.connectPhase) {
                    case 4:
                    case 5:
                        moveRightHeld = false;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
            case 24:
                switch (GameScreen.connectPhase) {
                    case 3:
                    case 4:
                    case 5:
                    case 8:
                        moveDownHeld = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The clip covers a half-width box starting at x, and the image is drawn half its width
     * further left, so only the right half of the logo appears. Anchor 0x14 is TOP|LEFT. The
     * full-screen clip is restored afterwards.
     */
    public void drawSoftkeyLogo(Graphics graphics, int x, int y, int c2) {
        graphics.setClip(x, y, GameScreen.logoImage.getWidth() >> 1, GameScreen.logoImage.getHeight());
        graphics.drawImage(GameScreen.logoImage, x - (GameScreen.logoImage.getWidth() >> 1), y, 0x14);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Counts frames while levelEnding is set and clears it after 21 frames, which re-enables key
     * input.
     */
    public void tickLevelEnd() {
        if (levelEnding) {
            levelEndTicks++;
            if (levelEndTicks > 20) {
                levelEnding = false;
                levelEndTicks = 0;
            }
        }
    }

    /**
     * Per-phase frame work. Phases that update before painting show the newest state; phases 5 and
     * 6 paint first. updateGame only steps the game in phase 4, so in the other phases it only
     * resets the environment.
     */
    void drawState(Graphics graphics) {
        switch (GameScreen.connectPhase) {
            case 1:
                paintGame(graphics);
                break;
            case 2:
                // Confirmation pages 1 and 3 keep the frozen play field visible behind the menu;
                // the other pages get a cleared background.
                if (menuState != 1 && menuState != 3) {
                    clearScreen(graphics);
                } else {
                    paintGame(graphics);
                }
                menuScreen.paint(graphics, menuState);
                break;
            case 3:
                updateIdle();
                break;
            case 4:
            case 23:
                updateGame();
                paintGame(graphics);
                // levelResult 4 means no outcome; startLevel sets it, and any other value is acted
                // on right after painting.
                if (GameScreen.levelResult != 4) {
                    handleLevelResult();
                }
                // The softkey logo sits bottom right on a mirrored layout and bottom left
                // otherwise.
                if (GameScreen.mirrored) {
                    drawSoftkeyLogo(graphics, GameScreen.screenWidth - 10, GameScreen.screenHeight - 10, 0);
                    break;
                }
                drawSoftkeyLogo(graphics, 10, GameScreen.screenHeight - 10, 0);
                break;
            case 5:
                paintGame(graphics);
                updateGame();
                drawTipPanel(graphics);
                break;
            case 6:
                paintGame(graphics);
                updateGame();
                drawLevelIntro(graphics);
                break;
            case 8:
                updateGame();
                drawLevelText(graphics);
                // The renderer's images are released while the level-text screen is up.
                screen.renderer.releaseImages();
                break;
            case 9:
                count = 0;
                inputDelay = 0;
                drawResultScreen(graphics);
                tickLevelEnd();
                break;
            case 10:
                count = 0;
                inputDelay = 0;
                drawResultScreen(graphics);
                tickLevelEnd();
                break;
            case 11:
            case 12:
                paintGame(graphics);
                break;
            case 13:
                drawWinScreen(graphics);
                tickLevelEnd();
                break;
            case 15:
                clearScreen(graphics);
                screen.renderer.update();
                screen.renderer.render(graphics);
                break;
            case 17:
                clearScreen(graphics);
                screen.renderer.drawTable(graphics, GameScreen.connectPhase);
                break;
            case 19:
                drawSubmitMenuPanel(graphics);
                break;
            case 20:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                clearScreen(graphics);
                connectInstance.drawConnecting(graphics);
                break;
            case 21:
                // Phase 21 follows a met level goal. finishLevel moves mode 0 to the summary phase
                // 13 on this same frame; other modes stay in phase 21.
                paintGame(graphics);
                updateGame();
                finishLevel();
                levelEnding = false;
                resultPending = true;
                tickLevelEnd();
                break;
            case 22: {
                clearScreen(graphics);
                canvas.font.setStyle(GameCanvas.fontStyle);
                GameCanvas.titleText.layout(canvas.font, GameCanvas.texts.get(85), GameScreen.screenWidth - 50);
                // The message block is the wrapped text plus one character height above and below;
                // it is vertically centred, and the text starts one character height into it.
                int i3 = (canvas.font.charHeight('R') << 1) + GameCanvas.titleText.getHeight();
                int i4 = (GameScreen.screenHeight >> 1) - (i3 >> 1);
                GameCanvas.titleText.paint(graphics, GameScreen.screenWidth - GameCanvas.titleText.getTextWidth() >> 1, i4 + canvas.font.charHeight('R'), 0x11);
                screen.drawSoftkeys(90, -1, graphics, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Levels 1 to 12 map to text ids 66 to 77 (level + 65). Any other level keeps the previous
     * textId.
     */
    public void updateLevelText() {
        switch (GameScreen.level) {
            case 1:
                textId = 66;
                break;
            case 2:
                textId = 67;
                break;
            case 3:
                textId = 68;
                break;
            case 4:
                textId = 69;
                break;
            case 5:
                textId = 70;
                break;
            case 6:
                textId = 71;
                break;
            case 7:
                textId = 72;
                break;
            case 8:
                textId = 73;
                break;
            case 9:
                textId = 74;
                break;
            case 10:
                textId = 75;
                break;
            case 11:
                textId = 76;
                break;
            case 12:
                textId = 77;
                break;
            default:
                break;
        }
        levelText = GameCanvas.texts.get(textId);
    }

    /**
     * Filled panel with two 1 px outlines inset by 2 and 3 px, used behind tips and the level
     * intro.
     */
    void drawBox(Graphics graphics, int x, int y, int w, int h) {
        int g1 = 2;
        graphics.setColor(0x200752);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0x2A0202);
        graphics.drawRect(x + g1, y + g1, w - (g1 << 1), h - (g1 << 1));
        graphics.setColor(0x2A0202);
        graphics.drawRect(x + g1 + 1, y + g1 + 1, w - (g1 << 1) - 2, h - (g1 << 1) - 2);
    }

    /**
     * Draws whichever tip has its flag at 1, checking the pairs in the order start, health,
     * multi-shot, kind-2 pickup. The panel height comes from Layout and the panel is vertically
     * centred. The pager text starts at the screen middle minus half of rows * lineHeight, so the
     * rows sit centred inside the panel.
     */
    void drawTipPanel(Graphics graphics) {
        panelWidth = GameScreen.screenWidth;
        panelTitleY = (GameScreen.screenHeight >> 1) - 10;
        canvas.font.setStyle(GameCanvas.fontStyle);
        int rows;
        if (introFlagD == 1 || introFlagH == 1) {
            rows = (Layout.startTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
            panelY = (GameScreen.screenHeight >> 1) - (Layout.startTipHeight >> 1);
            drawBox(graphics, panelX, panelY, panelWidth, Layout.startTipHeight);
            canvas.pager.paint(graphics, (GameScreen.screenHeight >> 1) - (rows * GameScreen.lineHeight >> 1), true);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, -1, graphics, false);
        } else if (introFlagA == 1 || introFlagE == 1) {
            panelYOther = (GameScreen.screenHeight >> 1) - (Layout.healthTipHeight >> 1);
            drawBox(graphics, panelX, panelYOther, panelWidth, Layout.healthTipHeight);
            rows = (Layout.healthTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
            canvas.pager.paint(graphics, (GameScreen.screenHeight >> 1) - (rows * GameScreen.lineHeight >> 1), true);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, -1, graphics, false);
        } else if (introFlagB == 1 || introFlagF == 1) {
            rows = (Layout.multiShotTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
            panelYOther = (GameScreen.screenHeight >> 1) - (Layout.multiShotTipHeight >> 1);
            drawBox(graphics, panelX, panelYOther, panelWidth, Layout.multiShotTipHeight);
            canvas.pager.paint(graphics, (GameScreen.screenHeight >> 1) - (rows * GameScreen.lineHeight >> 1), true);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, -1, graphics, false);
        } else if (introFlagC == 1 || introFlagG == 1) {
            rows = (Layout.powerTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
            panelYOther = (GameScreen.screenHeight >> 1) - (Layout.powerTipHeight >> 1);
            drawBox(graphics, panelX, panelYOther, panelWidth, Layout.powerTipHeight);
            canvas.pager.paint(graphics, (GameScreen.screenHeight >> 1) - (rows * GameScreen.lineHeight >> 1), true);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, -1, graphics, false);
        }
    }

    /**
     * After a win the entries are saved once on the first frame of this screen; a loss shows an
     * extra softkey (52) instead.
     */
    public void drawResultScreen(Graphics graphics) {
        drawFarBackground(graphics);
        drawBackground(graphics);
        if (GameScreen.gameWon) {
            graphics.setColor(0x200752);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            canvas.font.drawString(graphics, "Congrats, you won!", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0x41);
            if (pendingSave) {
                screen.renderer.saveEntries();
                pendingSave = false;
            }
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, -1, graphics, false);
        } else {
            graphics.setColor(0x200752);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            canvas.font.drawString(graphics, "You Lose", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0x41);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawSoftkeys(42, 52, graphics, false);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    void drawSubmitMenuPanel(Graphics graphics) {
        clearScreen(graphics);
        canvas.font.drawString(graphics, "Submit Online?", GameScreen.screenWidth >> 1, (GameScreen.screenHeight - canvas.font.getHeight()) >> 1, 0x11);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        screen.drawSoftkeys(2, 3, graphics, false);
    }

    /**
     * The pager is reloaded every frame with the level's text and up to 10 rows, then centred
     * using its actual line count times the font height.
     */
    void drawLevelText(Graphics graphics) {
        clearScreen(graphics);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        updateLevelText();
        canvas.pager.setTextResource(textId, 10);
        canvas.pager.paint(graphics, (GameScreen.screenHeight - canvas.pager.lineCount * canvas.font.getHeight()) >> 1, true);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        screen.drawSoftkeys(42, -1, graphics, false);
    }

    /**
     * Chooses the phase that follows the loading bar: mode 0 shows the level text, mode 1 starts
     * play at once, any other mode shows the intro. When the reload came from menu page 1, play
     * resumes directly.
     */
    public void onLoadingDone() {
        if (GameScreen.gameMode == 0) {
            GameScreen.connectPhase = 8;
            updateLevelText();
            canvas.pager.setTextResource(textId, 10);
        } else if (GameScreen.gameMode == 1) {
            GameScreen.connectPhase = 4;
        } else {
            GameScreen.connectPhase = 6;
        }
        if (menuState == 1) {
            GameScreen.connectPhase = 4;
        }
    }

    /**
     * Order matters: the old level is freed before the timer restarts and startLevel builds the
     * new one.
     */
    public void restartLevel() {
        resetLevel();
        GameScreen.timer.reset();
        startLevel();
    }

    /**
     * Builds sprites and images for a level. The images are released before loading because
     * loadLevelImages only fetches slots that are null. The meter starts full, so the special
     * attack is available at once.
     */
    public void initLevel() {
        shotReady = true;
        releaseLevelImages();
        createSprites();
        loadLevelImages();
        shotCooldown = maxShotGap;
    }

    /**
     * The player always gets a fresh frame map. The bullet image and enemy frame map are fetched
     * only when null, and releaseResources and freeObjects null them between levels. Both
     * environment branches load the same data.
     */
    void createSprites() {
        player = new Player();
        player.sprites = new FrameMap();
        if (bulletImage == null) {
            bulletImage = ImageLoader.getImage(0x4800);
        }
        if (GameScreen.environment == 0) {
            int[] parts = {0x3400};
            player.sprites.loadParts(parts);
            player.sprites.readData(0x4000);
        } else if (GameScreen.environment == 1) {
            int[] parts = {0x3400};
            player.sprites.loadParts(parts);
            player.sprites.readData(0x4000);
        }
        player.bounds.x = 0;
        player.bounds.y = Layout.topLimit;
        // The enemy slot count is fixed here, before the arrays are built; the spawn and update
        // loops depend on it.
        if (GameScreen.level == 12 && GameScreen.gameMode != 1) {
            enemyCount = 1;
        } else if (GameScreen.level > 8 && GameScreen.gameMode != 1) {
            enemyCount = 7;
        } else {
            enemyCount = 6;
        }
        enemies = new SlotSet[enemyCount];
        for (int i9 = 0; i9 < enemyCount; i9++) {
            enemies[i9] = new SlotSet();
        }
        enemyShots = new DefaultScreen[1];
        for (int i10 = 0; i10 < 1; i10++) {
            enemyShots[i10] = new DefaultScreen();
        }
        if (enemySprites == null) {
            enemySprites = new FrameMap();
            int[] parts = {0x3801};
            enemySprites.loadParts(parts);
            enemySprites.readData(0x3800);
        }
        createPickupSprites();
    }

    /**
     * Builds the pickup slots and loads their frame map; releasePickupSprites undoes this.
     */
    void createPickupSprites() {
        bosses = new DefaultScreen[3];
        for (int i2 = 0; i2 < 3; i2++) {
            bosses[i2] = new DefaultScreen();
        }
        bossSprites = new FrameMap();
        int[] parts = {0x3c01};
        bossSprites.loadParts(parts);
        bossSprites.readData(0x3c00);
    }

    /**
     * One play tick, only in phase 4. Spawning runs first so newly freed slots refill; then the
     * player's state and shots advance, enemies and bullets move, and damage in both directions is
     * applied before progress and the level goal are checked. Movement and scrolling come last,
     * and a player at zero HP is marked dying here so updatePlayerState reports it next tick.
     */
    void updateGame() {
        GameScreen.environment = 0;
        if (GameScreen.connectPhase == 4) {
            levelTicks++;
            spawnEnemies();
            if (GameScreen.level != 12 || GameScreen.gameMode == 1) {
                spawnPickup();
            }
            updatePlayerState();
            updatePlayerAttack();
            if (!enemiesPaused) {
                updateEnemies();
                updateBullets();
                if (player.state != 7) {
                    checkEnemyCollisions();
                }
                checkPlayerEnemyHits();
                checkBulletHits();
                updateProgress();
                checkLevelGoal();
                updatePickups();
                checkPickupCollision();
            }
            if (moveUpHeld || moveDownHeld || moveLeftHeld || moveRightHeld) {
                applyPlayerMovement();
            }
            scrollBackground();
            if (player.hp <= 0) {
                player.state = 9;
                levelEnding = true;
            }
        }
    }

    /**
     * Each ground strip moves 7 px left per frame; one that has left the screen is placed right
     * after the other. Strip 0 is processed first, before strip 1 moves this frame, so 7 px are
     * subtracted to compensate. For example, with 240 px strips, after 35 frames strip 0 is at -5
     * and strip 1, still at 2, gives strip 0 x = 2 + 240 - 7 = 235, which is strip 1's right edge
     * once it moves to -5.
     */
    void scrollBackground() {
        randomInt(0, 1);
        for (int i2 = 0; i2 < 2; i2++) {
            groundLayers[i2].frameX = groundLayers[i2].frameX - 7;
            if (groundLayers[i2].frameX + groundLayers[i2].image.getWidth() < 0) {
                if (i2 == 0) {
                    groundLayers[i2].image = groundImages[i2];
                    groundLayers[i2].frameX = groundLayers[(i2 + 1) % 2].frameX + groundLayers[i2].image.getWidth() - ((i2 + 1) % 2 * 7);
                    groundLayers[i2].frameY = GameScreen.screenHeight - groundLayers[i2].image.getHeight();
                } else {
                    groundLayers[i2].image = groundImages[i2];
                    groundLayers[i2].frameX = groundLayers[(i2 + 1) % 2].frameX + groundLayers[i2].image.getWidth() - ((i2 + 1) % 2 * 7);
                    groundLayers[i2].frameY = GameScreen.screenHeight - groundLayers[i2].image.getHeight();
                }
            }
        }
    }

    /**
     * Only one direction moves per frame, with priority up, left, right, down. Up and down stop at
     * Layout.topLimit and at groundY minus twice the player's height; left and right stay inside
     * the screen. The three hit boxes are shifted by the same delta as the bounds, so collisions
     * keep matching the sprite.
     */
    void applyPlayerMovement() {
        int i2 = player.bounds.x;
        int i3 = player.bounds.y;
        if (moveUpHeld) {
            if (player.bounds.y > Layout.topLimit) {
                player.bounds.y = player.bounds.y - playerSpeed;
            } else {
                player.bounds.y = Layout.topLimit;
            }
        } else if (moveLeftHeld) {
            if (player.bounds.x > 0) {
                player.bounds.x = player.bounds.x - playerSpeed;
            } else {
                player.bounds.x = 0;
            }
        } else if (moveRightHeld) {
            if (player.bounds.x < GameScreen.screenWidth - player.bounds.width) {
                player.bounds.x = player.bounds.x + playerSpeed;
            } else {
                player.bounds.x = GameScreen.screenWidth - player.bounds.width;
            }
        } else if (moveDownHeld) {
            int i4 = Layout.groundY - (player.bounds.height << 1);
            if (player.bounds.y < i4) {
                player.bounds.y = player.bounds.y + playerSpeed;
            } else {
                player.bounds.y = i4;
            }
        }
        player.hitBoxes[0].x = player.hitBoxes[0].x + (player.bounds.x - i2);
        player.hitBoxes[0].y = player.hitBoxes[0].y + (player.bounds.y - i3);
        player.hitBoxes[1].x = player.hitBoxes[1].x + (player.bounds.x - i2);
        player.hitBoxes[1].y = player.hitBoxes[1].y + (player.bounds.y - i3);
        player.hitBoxes[2].x = player.hitBoxes[2].x + (player.bounds.x - i2);
        player.hitBoxes[2].y = player.hitBoxes[2].y + (player.bounds.y - i3);
    }

    /**
     * States 0 to 2 drift left at the pickup's speed and loop their animation; once a loop ends
     * with the pickup fully past the left edge, the slot becomes free for spawnPickup. State 3
     * plays the collection animation once, then frees the slot and clears pickupTaken.
     */
    void updatePickups() {
        for (int i2 = 0; i2 < 1; i2++) {
            if (bosses[i2].active) {
                switch (bosses[i2].state) {
                    case 0:
                        bosses[i2].frame++;
                        bosses[i2].bounds.x -= bosses[i2].speed;
                        if (bosses[i2].frame == bossSprites.animations[0].columns) {
                            if (bosses[i2].bounds.x + bossSprites.animations[0].rows < 0) {
                                bosses[i2].active = false;
                                bosses[i2].hp = 0;
                            }
                            bosses[i2].frame = 0;
                            bosses[i2].state = 0;
                        }
                        break;
                    case 1:
                        bosses[i2].frame++;
                        bosses[i2].bounds.x -= bosses[i2].speed;
                        if (bosses[i2].frame == bossSprites.animations[1].columns) {
                            if (bosses[i2].bounds.x + bossSprites.animations[1].rows < 0) {
                                bosses[i2].active = false;
                                bosses[i2].hp = 0;
                            }
                            bosses[i2].frame = 0;
                            bosses[i2].state = 1;
                        }
                        break;
                    case 2:
                        bosses[i2].frame++;
                        bosses[i2].bounds.x -= bosses[i2].speed;
                        if (bosses[i2].frame == bossSprites.animations[2].columns) {
                            if (bosses[i2].bounds.x + bossSprites.animations[2].rows < 0) {
                                bosses[i2].active = false;
                                bosses[i2].hp = 0;
                            }
                            bosses[i2].frame = 0;
                            bosses[i2].state = 2;
                        }
                        break;
                    case 3:
                        bosses[i2].frame++;
                        if (bosses[i2].frame >= bossSprites.animations[3].columns) {
                            bosses[i2].frame = 0;
                            bosses[i2].state = 0;
                            pickupTaken = false;
                            bosses[i2].active = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Mode 0 only: the level summary phase 13 follows, with the level freed and sound 5 played.
     */
    void finishLevel() {
        if (GameScreen.gameMode == 0) {
            GameScreen.gameLost = false;
            GameScreen.connectPhase = 13;
            freeObjects();
            hookPrepare();
            canvas.stopSound();
            canvas.playSound((byte) 5);
        }
    }

    /**
     * Mode 0 only. Levels 1 to 11 end when progress reaches the bar width: the phase becomes 21,
     * the level advances, 500 points are added to the level score and then to the run score, and
     * pageIndex keeps the run score for the next startLevel. For example, 120 kill points on level
     * 1 make scrollX 620 and raise scrollY by 620. Level 12 ends as a win once the enemy's HP is
     * gone or its state-8 animation has reached its last frame.
     */
    void checkLevelGoal() {
        if (GameScreen.gameMode == 0) {
            switch (GameScreen.level) {
                case 1:
                    if (progressValue >= progressBarWidth) {
                        levelEnding = true;
                        GameScreen.connectPhase = 21;
                        GameScreen.level++;
                        screen.pageSize = GameScreen.level;
                        screen.scrollX += 500;
                        GameScreen.scrollY += screen.scrollX;
                        GameScreen.pageIndex = GameScreen.scrollY;
                        pendingSave = true;
                    }
                    break;
                case 2:
                    if (progressValue >= progressBarWidth) {
                        levelEnding = true;
                        GameScreen.connectPhase = 21;
                        screen.scrollX += 500;
                        GameScreen.scrollY += screen.scrollX;
                        GameScreen.pageIndex = GameScreen.scrollY;
                        GameScreen.level++;
                        screen.pageSize = GameScreen.level;
                        pendingSave = true;
                    }
                    break;
                case 3:
                    if (progressValue >= progressBarWidth) {
                        levelEnding = true;
                        GameScreen.connectPhase = 21;
                        GameScreen.environment = 1;
                        GameScreen.level++;
                        screen.pageSize = GameScreen.level;
                        screen.scrollX += 500;
                        GameScreen.scrollY += screen.scrollX;
                        GameScreen.pageIndex = GameScreen.scrollY;
                        pendingSave = true;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (progressValue >= progressBarWidth) {
                        levelEnding = true;
                        GameScreen.connectPhase = 21;
                        GameScreen.level++;
                        screen.pageSize = GameScreen.level;
                        screen.scrollX += 500;
                        GameScreen.scrollY += screen.scrollX;
                        GameScreen.pageIndex = GameScreen.scrollY;
                        pendingSave = true;
                    }
                    break;
                case 11:
                    if (progressValue >= progressBarWidth) {
                        levelEnding = true;
                        GameScreen.connectPhase = 21;
                        screen.pageSize = GameScreen.level;
                        GameScreen.environment = 0;
                        screen.scrollX += 500;
                        GameScreen.scrollY += screen.scrollX;
                        GameScreen.pageIndex = GameScreen.scrollY;
                        GameScreen.level++;
                        pendingSave = true;
                    }
                    break;
                case 12:
                    for (int i2 = 0; i2 < enemyCount; i2++) {
                        if (enemies[i2].hp <= 0 || (enemies[i2].state == 8 && enemies[i2].frame == enemySprites.animations[8].columns)) {
                            GameScreen.levelResult = 10;
                            screen.scrollX += 500;
                            GameScreen.scrollY += screen.scrollX;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Progress is levelTicks * barWidth / (600 + 200 * level). On a 240 px screen, level 1 is half
     * done after 400 ticks (400 * 240 / 800 = 120) and finished after 800; level 11 needs 2800
     * ticks. Level 12 has no progress.
     */
    void updateProgress() {
        int i2 = levelTicks * progressBarWidth;
        switch (GameScreen.level) {
            case 1:
                progressValue = i2 / 800;
                break;
            case 2:
                progressValue = i2 / 1000;
                break;
            case 3:
                progressValue = i2 / 1200;
                break;
            case 4:
                progressValue = i2 / 1400;
                break;
            case 5:
                progressValue = i2 / 1600;
                break;
            case 6:
                progressValue = i2 / 1800;
                break;
            case 7:
                progressValue = i2 / 2000;
                break;
            case 8:
                progressValue = i2 / 2200;
                break;
            case 9:
                progressValue = i2 / 2400;
                break;
            case 10:
                progressValue = i2 / 2600;
                break;
            case 11:
                progressValue = i2 / 2800;
                break;
            default:
                break;
        }
    }

    /**
     * A touch needs both the player's bounds and at least one of its three hit boxes to overlap
     * the pickup. A health pickup adds 5 HP up to 30 (28 becomes 30). A multi-shot pickup turns on
     * multiShot, and the kind-2 pickup puts the player in state 0, which shieldTicks ends later.
     * Each then switches the pickup to its collection state 3.
     */
    void checkPickupCollision() {
        ListLayout a02 = new ListLayout();
        for (int i2 = 0; i2 < 1; i2++) {
            if (bosses[i2].active && player.state != 0) {
                a02.x = player.bounds.x;
                a02.y = player.bounds.y;
                a02.width = player.bounds.width;
                a02.height = player.bounds.height;
                enemyShots[i2].hitFlag = false;
                if (collides(a02, bosses[i2].bounds) && (collides(player.hitBoxes[0], bosses[i2].bounds)
                        || collides(player.hitBoxes[1], bosses[i2].bounds) || collides(player.hitBoxes[2], bosses[i2].bounds))) {
                    pickupTaken = true;
                    if (bosses[i2].state == 0) {
                        if (player.hp <= 30) {
                            player.hp = player.hp + 5;
                            if (player.hp >= 30) {
                                player.hp = 30;
                            }
                        }
                        bosses[i2].state = 3;
                        bosses[i2].frame = 0;
                    } else if (bosses[i2].state == 1) {
                        bosses[i2].state = 3;
                        multiShot = true;
                        bosses[i2].frame = 0;
                    } else if (bosses[i2].state == 2) {
                        player.state = 0;
                        hitCounter = 0;
                        bosses[i2].state = 3;
                        bosses[i2].frame = 0;
                        player.frame = 0;
                    }
                }
            }
        }
    }

    /**
     * Enemy shots hurting the player. On normal levels in mode 0 a flying shot hits when it
     * overlaps the player's bounds and hit box 0 or 1, and costs 1 HP. On level 12 or in mode 1
     * the enemy's cursor rectangle is tested against hit box 0 instead, and HP drops by 2 only on
     * enemy frame 1. Player state 0 takes no damage. The shot is consumed; a fatal hit starts the
     * dying state 9 and blocks keys, other hits play the hurt state 6 with sound 3.
     */
    void checkBulletHits() {
        ListLayout dRect = new ListLayout();
        for (int i2 = 0; i2 < enemyCount; i2++) {
            for (int i3 = 0; i3 < 3; i3++) {
                if (GameScreen.level != 12 && GameScreen.gameMode == 0) {
                    if (enemies[i2].items[i3].flag) {
                        dRect.x = player.bounds.x;
                        dRect.y = player.bounds.y;
                        dRect.width = player.bounds.width;
                        dRect.height = player.bounds.height;
                        if (collides(dRect, enemies[i2].items[i3].state) && player.state != 0
                                && (collides(player.hitBoxes[0], enemies[i2].items[i3].state) || collides(player.hitBoxes[1], enemies[i2].items[i3].state))) {
                            if (player.state != 0) {
                                player.hp = player.hp - 1;
                            }
                            if (player.hp <= 0) {
                                if (player.state != 7) {
                                    player.frame = 0;
                                }
                                player.state = 9;
                                enemies[i2].items[i3].flag = false;
                                levelEnding = true;
                            } else {
                                player.frame = 0;
                                player.state = 6;
                                enemies[i2].items[i3].flag = false;
                                if (GameCanvas.soundEnabled) {
                                    canvas.playSound((byte) 3);
                                }
                            }
                        }
                    }
                } else if (enemies[i2].items[i3].flag) {
                    dRect.x = player.bounds.x;
                    dRect.y = player.bounds.y;
                    dRect.width = player.bounds.width;
                    dRect.height = player.bounds.height;
                    if (collides(dRect, enemies[i2].cursor) && player.state != 0 && collides(player.hitBoxes[0], enemies[i2].cursor)) {
                        if (player.state != 0 && enemies[i2].frame == 1) {
                            player.hp = player.hp - 2;
                        }
                        if (player.hp <= 0) {
                            if (player.state != 7) {
                                player.frame = 0;
                            }
                            player.state = 9;
                            enemies[i2].items[i3].flag = false;
                            levelEnding = true;
                        } else {
                            player.frame = 0;
                            player.state = 6;
                            enemies[i2].items[i3].flag = false;
                            if (GameCanvas.soundEnabled) {
                                canvas.playSound((byte) 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The player's attacks hurting enemies; once a hit sets hitRegistered, the remaining enemies
     * are skipped until the next attack clears it.
     */
    void checkPlayerEnemyHits() {
        ListLayout a02 = new ListLayout();
        ListLayout s1 = new ListLayout();
        for (int i2 = 0; i2 < enemyCount; i2++) {
            if (enemies[i2].active && !player.hitRegistered) {
                boolean fire = false;
                if (GameScreen.level == 12 && GameScreen.gameMode == 0) {
                    s1.x = enemies[i2].bounds.x;
                    s1.y = enemies[i2].bounds.y;
                    s1.width = enemies[i2].bounds.width;
                    s1.height = enemies[i2].bounds.height;
                } else {
                    s1.x = enemies[i2].bounds.x;
                    s1.y = enemies[i2].bounds.y;
                    s1.width = enemies[i2].bounds.width;
                    s1.height = enemies[i2].bounds.height;
                }
                switch (player.state) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        // Each flying shot is widened and heightened by 10 px, and each one that
                        // overlaps deals 1 damage, or 3 with multi-shot, so several shots in one
                        // frame add up.
                        for (int i5 = 0; i5 < Layout.shotCount; i5++) {
                            if (player.shots[i5].flag) {
                                a02.x = player.shots[i5].state.x;
                                a02.y = player.shots[i5].state.y;
                                a02.width = player.shots[i5].state.width + 10;
                                a02.height = player.shots[i5].state.height + 10;
                                if (collides(a02, s1)) {
                                    if (multiShot) {
                                        enemies[i2].hp = enemies[i2].hp - 2;
                                        fire = true;
                                    } else {
                                        fire = true;
                                    }
                                    enemies[i2].hp = enemies[i2].hp - 1;
                                }
                            }
                        }
                        break;
                    case 2:
                    case 40:
                    case 101:
                        // The special attack covers a box from the right edge of hit box 0 up to
                        // 98 px above the player's top, with twice that offset as its height. On
                        // level 12 in mode 0 it always connects. Damage of 3 is applied on every
                        // overlapping frame, but the hit reaction below happens only on the
                        // animation's middle frame.
                        a02.x = player.hitBoxes[0].x + player.hitBoxes[0].width;
                        a02.width = player.sprites.animations[player.state].rows - player.hitBoxes[0].width - 17;
                        a02.y = player.bounds.y - 98;
                        a02.height = (98 + (player.hitBoxes[0].y - player.bounds.y)) << 1;
                        if (collides(a02, s1) || (GameScreen.level == 12 && GameScreen.gameMode == 0)) {
                            if (player.frame == (player.sprites.animations[player.state].columns >> 1)) {
                                fire = true;
                            }
                            enemies[i2].hp = enemies[i2].hp - 3;
                        }
                        break;
                    default:
                        break;
                }
                if (fire) {
                    // A kill switches the enemy to its death animation (kind 0 to state 0, 1 to 2,
                    // 2 to 5, 4 to 8), shifts it by 16 px to fit that animation, and adds 10 or 20
                    // points. The state test stops a second kill from re-entering the animation. A
                    // kind-2 enemy that survives restarts state 4, and a kind-4 enemy goes from
                    // state 7 to its hurt state 12.
                    if (enemies[i2].hp <= 0) {
                        if (enemies[i2].kind == 0 && enemies[i2].state != 0) {
                            enemies[i2].state = 0;
                            enemies[i2].bounds.x -= 16;
                            enemies[i2].bounds.y -= 16;
                            screen.scrollX += 10;
                            enemies[i2].frame = 0;
                        } else if (enemies[i2].kind == 1 && enemies[i2].state != 2) {
                            enemies[i2].state = 2;
                            enemies[i2].bounds.x -= 16;
                            enemies[i2].bounds.y -= 16;
                            screen.scrollX += 10;
                            enemies[i2].frame = 0;
                        } else if (enemies[i2].kind == 2 && enemies[i2].state != (byte) (5 + GameScreen.environment * 3)) {
                            enemies[i2].state = 5;
                            enemies[i2].bounds.x -= 16;
                            screen.scrollX += 20;
                            enemies[i2].frame = 0;
                        } else if (enemies[i2].kind == 4 && enemies[i2].state != 8) {
                            enemies[i2].state = 8;
                            enemies[i2].bounds.x -= 16;
                            enemies[i2].bounds.y -= 16;
                            screen.scrollX += 20;
                            enemies[i2].frame = 0;
                        }
                    } else if (enemies[i2].hp != 0 && enemies[i2].kind == 2) {
                        enemies[i2].state = 4;
                        enemies[i2].frame = 0;
                    } else if (enemies[i2].hp != 0 && enemies[i2].kind == 4) {
                        if (enemies[i2].state == 7) {
                            enemies[i2].state = 12;
                        }
                        enemies[i2].frame = 0;
                        player.hitRegistered = true;
                    }
                }
            }
        }
    }

    /**
     * Contact damage between the player and living enemies. On normal levels the player's bounds
     * and hit box 0 or 1 must overlap the enemy: a kind other than 4 loses 1 HP, and the player
     * loses 1 unless in state 0 or with the health cheat on. If the enemy dies, the player
     * flinches and the enemy starts its death animation worth 10 or 20 points. On level 12 the
     * enemy's cursor rectangle is used, no hit happens in its hurt state 12, and the player is
     * hurt only on enemy frame 2.
     */
    void checkEnemyCollisions() {
        ListLayout a02 = new ListLayout();
        for (int i2 = 0; i2 < enemyCount; i2++) {
            if (enemies[i2].active && enemies[i2].hp > 0) {
                a02.x = player.bounds.x;
                a02.y = player.bounds.y;
                a02.width = player.bounds.width;
                a02.height = player.bounds.height;
                if (GameScreen.level != 12) {
                    if (collides(a02, enemies[i2].bounds) && (collides(player.hitBoxes[0], enemies[i2].bounds) || collides(player.hitBoxes[1], enemies[i2].bounds))) {
                        if (enemies[i2].kind != 4) {
                            enemies[i2].hp = enemies[i2].hp - 1;
                        }
                        if (player.state != 0 && !Prefs.healthCheatOn) {
                            player.hp = player.hp - 1;
                        }
                        if (enemies[i2].hp <= 0) {
                            player.frame = 0;
                            if (player.state != 0) {
                                player.state = 6;
                                if (GameCanvas.soundEnabled) {
                                    canvas.playSound((byte) 3);
                                }
                            }
                            if (enemies[i2].kind == 0) {
                                enemies[i2].state = 0;
                                enemies[i2].bounds.x -= 16;
                                enemies[i2].bounds.y -= 16;
                                screen.scrollX += 10;
                            } else if (enemies[i2].kind == 1) {
                                enemies[i2].state = 2;
                                enemies[i2].bounds.x -= 16;
                                enemies[i2].bounds.y -= 16;
                                screen.scrollX += 10;
                            } else if (enemies[i2].kind == 2) {
                                enemies[i2].state = 5;
                                enemies[i2].bounds.x -= 16;
                                enemies[i2].bounds.y -= 16;
                                screen.scrollX += 20;
                            }
                            enemies[i2].frame = 0;
                        }
                    }
                } else if (collides(a02, enemies[i2].cursor) && enemies[i2].state != 12 && collides(player.hitBoxes[0], enemies[i2].cursor)) {
                    if (enemies[i2].kind != 4) {
                        enemies[i2].hp = enemies[i2].hp - 1;
                    }
                    if (player.state != 0 && !Prefs.healthCheatOn && enemies[i2].frame == 2) {
                        player.hp = player.hp - 1;
                        player.state = 6;
                    }
                    if (enemies[i2].hp <= 0) {
                        player.frame = 0;
                        if (player.state != 0) {
                            player.state = 6;
                            if (GameCanvas.soundEnabled) {
                                canvas.playSound((byte) 3);
                            }
                        }
                        enemies[i2].frame = 0;
                    }
                }
            }
        }
    }

    /**
     * Axis-aligned overlap test. Edges touching on x do not count, but on y they do: with a at y 0
     * and height 10, b at y 10 overlaps (10 >= 10), while with a at x 0 and width 10, b at x 10
     * does not (10 > 10 is false).
     */
    boolean collides(ListLayout a, ListLayout b) {
        return a.x + a.width > b.x && a.x < b.x + b.width && a.y + a.height >= b.y && a.y < b.y + b.height;
    }

    /**
     * Every shot timer ticks each frame, even while the shot is idle, which is what lets
     * updateEnemies fire again after 20 frames. A flying shot moves left by 10 plus its enemy's
     * speed and is retired once x + 10 < 0.
     */
    void updateBullets() {
        for (int i2 = 0; i2 < enemyCount; i2++) {
            for (int i3 = 0; i3 < 3; i3++) {
                enemies[i2].items[i3].timer++;
                if (enemies[i2].items[i3].flag) {
                    if (GameScreen.level == 12 && GameScreen.gameMode != 1) {
                        enemies[i2].items[i3].state.x -= (10 + enemies[i2].speed);
                    } else {
                        enemies[i2].items[i3].state.x -= (10 + enemies[i2].speed);
                    }
                    if (enemies[i2].items[i3].state.x + 5 + 5 < 0) {
                        enemies[i2].items[i3].flag = false;
                    }
                }
            }
        }
    }

    /**
     * Enemy state machine.
     */
    void updateEnemies() {
        for (int i2 = 0; i2 < enemyCount; i2++) {
            if (enemies[i2].active) {
                switch (enemies[i2].state) {
                    // States 0 and 2 (and 5 and 100 below) are death animations. When one ends the
                    // slot goes inactive so spawnEnemies can reuse it.
                    case 0:
                        enemies[i2].frame++;
                        if (enemies[i2].frame >= enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].active = false;
                            enemies[i2].state = 1;
                            enemies[i2].frame = 0;
                        }
                        break;
                    // Walking state: moves left at the enemy's speed. The off-screen test runs
                    // only at the end of an animation loop, so an enemy can stay active a few
                    // frames after leaving.
                    case 1:
                        enemies[i2].frame++;
                        enemies[i2].bounds.x -= enemies[i2].speed;
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            if (enemies[i2].bounds.x + enemySprites.animations[1].rows < 0) {
                                enemies[i2].active = false;
                                enemies[i2].hp = 0;
                            }
                            enemies[i2].frame = 0;
                            enemies[i2].state = 1;
                        }
                        break;
                    case 2:
                        enemies[i2].frame++;
                        if (enemies[i2].frame >= enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].active = false;
                            enemies[i2].state = 3;
                            enemies[i2].frame = 0;
                        }
                        break;
                    case 3:
                        enemies[i2].frame++;
                        enemies[i2].bounds.x -= enemies[i2].speed;
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            if (enemies[i2].bounds.x + enemySprites.animations[3].rows < 0) {
                                enemies[i2].active = false;
                                enemies[i2].hp = 0;
                            }
                            enemies[i2].frame = 0;
                            for (int i3 = 0; i3 < 1; i3++) {
                                // At the end of each loop a shooter fires its idle shot slot if it
                                // is no further right than one width past the screen edge and that
                                // slot has idled over 20 frames.
                                if (enemies[i2].bounds.x < GameScreen.screenWidth + enemies[i2].bounds.width && !enemies[i2].items[i3].flag && enemies[i2].items[i3].timer > 20) {
                                    enemies[i2].state = 3;
                                    enemies[i2].items[i3].flag = true;
                                    enemies[i2].items[i3].timer = 0;
                                    enemies[i2].items[i3].state.x = enemies[i2].bounds.x;
                                    enemies[i2].items[i3].state.y = enemies[i2].bounds.y + enemySprites.animations[3].spacing / 2 - 8;
                                    break;
                                }
                                enemies[i2].state = 3;
                            }
                        }
                        break;
                    case 4:
                    case 58:
                        enemies[i2].frame++;
                        enemies[i2].bounds.x -= enemies[i2].speed;
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            if (enemies[i2].bounds.x + enemySprites.animations[4 + GameScreen.environment * 3].rows < 0) {
                                enemies[i2].active = false;
                                enemies[i2].hp = 0;
                            }
                            enemies[i2].frame = 0;
                            // State 4 enemies try two shot slots, firing the first idle one that
                            // qualifies, and return to state 4 plus 3 per environment.
                            for (int i3 = 0; i3 < 2; i3++) {
                                if (enemies[i2].bounds.x < GameScreen.screenWidth + enemies[i2].bounds.width && !enemies[i2].items[i3].flag && enemies[i2].items[i3].timer > 20) {
                                    enemies[i2].state = (byte) (4 + GameScreen.environment * 3);
                                    enemies[i2].items[i3].flag = true;
                                    enemies[i2].items[i3].timer = 0;
                                    enemies[i2].items[i3].state.x = enemies[i2].bounds.x - 2;
                                    enemies[i2].items[i3].state.y = enemies[i2].bounds.y + enemySprites.animations[4 + GameScreen.environment * 3].spacing / 2 - 5;
                                    break;
                                }
                                enemies[i2].state = (byte) (4 + GameScreen.environment * 3);
                            }
                        }
                        break;
                    case 5:
                    case 100:
                        enemies[i2].frame++;
                        if (enemies[i2].frame >= enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].active = false;
                            enemies[i2].state = (byte) (4 + GameScreen.environment * 3);
                            enemies[i2].frame = 0;
                        }
                        break;
                    case 7:
                        // The level-12 enemy acts only while the player is alive. At each
                        // animation loop it resets the first idle shot slot's timer and position,
                        // then follows the player vertically through updateEnemyRise.
                        if (player.hp > 0) {
                            enemies[i2].frame++;
                            if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                                enemies[i2].frame = 0;
                                enemies[i2].active = true;
                                for (int i3 = 0; i3 < 3; i3++) {
                                    if (!enemies[i2].items[i3].flag) {
                                        if (GameScreen.level == 12) {
                                            enemies[i2].state = 7;
                                        }
                                        enemies[i2].items[i3].timer = 0;
                                        enemies[i2].items[i3].state.x = enemies[i2].bounds.x + 27;
                                        enemies[i2].items[i3].state.y = enemies[i2].bounds.y + 20;
                                        break;
                                    }
                                    if (enemies[i2].state == 7) {
                                        enemies[i2].state = 7;
                                    }
                                }
                            }
                            updateEnemyRise();
                        }
                        break;
                    case 8:
                        enemies[i2].frame++;
                        if (enemies[i2].frame >= enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].active = false;
                            if (enemies[i2].state == 8) {
                                enemies[i2].state = 8;
                            }
                        }
                        updateEnemyRise();
                        break;
                    case 12:
                        enemies[i2].frame++;
                        // Hurt state 12 plays once and returns to state 7.
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].frame = 0;
                            if (enemies[i2].state == 12) {
                                enemies[i2].state = 7;
                            }
                        }
                        updateEnemyRise();
                        break;
                    case 34:
                        enemies[i2].frame++;
                        enemies[i2].bounds.x -= enemies[i2].speed;
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            if (enemies[i2].bounds.x + enemySprites.animations[3].rows < 0) {
                                enemies[i2].active = false;
                            }
                            enemies[i2].frame = 0;
                            enemies[i2].state = 3;
                        }
                        break;
                    // After states 36 and 39 finish, the enemy becomes active again in its walking
                    // state for the current environment.
                    case 36:
                    case 39:
                        enemies[i2].frame++;
                        if (enemies[i2].frame == enemySprites.animations[enemies[i2].state].columns) {
                            enemies[i2].frame = 0;
                            enemies[i2].active = true;
                            enemies[i2].state = (byte) (4 + GameScreen.environment * 3);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shot 0 travels 20 px per frame and is retired past the right edge. With no shot flying and
     * no special attack running, the shot is re-anchored at the player. The animation frame wraps,
     * and the player returns to state 5 unless in state 0, 1, 4 or 6. Any exception raised while
     * indexing the animations is caught, leaving the state as it was.
     */
    void updatePlayerAttack() {
        if (player.shots[0].flag) {
            player.shots[0].state.x += 20;
            if (player.shots[0].state.x > GameScreen.screenWidth) {
                player.shots[0].flag = false;
            }
        } else if (!player.shots[0].flag && player.state != 2 && player.state != 40 && player.state != 101) {
            player.shots[0].flag = false;
            player.shots[0].state.x = player.bounds.x;
            try {
                if (player.frame >= player.sprites.animations[player.state].columns) {
                    player.frame = 0;
                }
                if (player.state != 6) {
                    if (player.state != 0 && player.state != 1 && player.state != 4) {
                        player.state = 5;
                    }
                } else {
                    player.state = 6;
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Fills each inactive slot with a new enemy whose kind is drawn from a per-level table. The
     * tables are zero-filled byte arrays with a few slots set, so the chance of a kind is its
     * share of the range drawn from. Early in a level only index 0 (kind 0) is drawn; later the
     * range widens.
     */
    void spawnEnemies() {
        if (GameScreen.gameMode == 0) {
            for (int i3 = 0; i3 < enemyCount; i3++) {
                if (!enemies[i3].active) {
                    switch (GameScreen.level) {
                        case 1: {
                            byte[] kinds = new byte[1];
                            enemies[i3].kind = kinds[randomInt(0, 0)];
                            break;
                        }
                        case 2: {
                            byte[] kinds = new byte[7];
                            // Level 2 table {0,0,0,0,0,0,1}: before tick 400 always kind 0,
                            // afterwards kind 1 with chance 1 in 7.
                            kinds[6] = 1;
                            if (levelTicks < 400) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 6)];
                            break;
                        }
                        case 3: {
                            byte[] kinds = new byte[7];
                            kinds[6] = 1;
                            if (levelTicks < 320) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 6)];
                            break;
                        }
                        case 4: {
                            byte[] kinds = new byte[8];
                            kinds[6] = 1;
                            kinds[7] = 1;
                            if (levelTicks < 240) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 7)];
                            break;
                        }
                        case 5: {
                            byte[] kinds = new byte[7];
                            kinds[5] = 1;
                            kinds[6] = 1;
                            if (levelTicks < 200) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 6)];
                            break;
                        }
                        case 6: {
                            byte[] kinds = new byte[7];
                            kinds[5] = 1;
                            kinds[6] = 1;
                            if (levelTicks < 200) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 6)];
                            break;
                        }
                        case 7: {
                            byte[] kinds = new byte[10];
                            kinds[4] = 1;
                            // Levels 7 to 11 have three stages. For example, on level 7: kind 0
                            // before tick 240, then indices 0 to 4 (kind 1 with chance 1 in 5),
                            // then indices 0 to 9, which adds kind 2 at index 9.
                            kinds[9] = 2;
                            if (levelTicks < 240) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            if (levelTicks < 560) {
                                enemies[i3].kind = kinds[randomInt(0, 4)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 9)];
                            break;
                        }
                        case 8: {
                            byte[] kinds = new byte[11];
                            kinds[4] = 1;
                            kinds[7] = 1;
                            kinds[10] = 2;
                            if (levelTicks < 320) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            if (levelTicks < 640) {
                                enemies[i3].kind = kinds[randomInt(0, 4)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 10)];
                            break;
                        }
                        case 9: {
                            byte[] kinds = new byte[11];
                            kinds[4] = 1;
                            kinds[7] = 1;
                            kinds[10] = 2;
                            if (levelTicks < 240) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            if (levelTicks < 640) {
                                enemies[i3].kind = kinds[randomInt(0, 4)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 10)];
                            break;
                        }
                        case 10: {
                            byte[] kinds = new byte[11];
                            kinds[1] = 1;
                            kinds[4] = 1;
                            kinds[7] = 1;
                            kinds[10] = 2;
                            if (levelTicks < 240) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            if (levelTicks < 640) {
                                enemies[i3].kind = kinds[randomInt(0, 4)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 10)];
                            break;
                        }
                        case 11: {
                            byte[] kinds = new byte[11];
                            kinds[3] = 1;
                            kinds[4] = 1;
                            kinds[8] = 1;
                            kinds[10] = 2;
                            if (levelTicks < 200) {
                                enemies[i3].kind = kinds[randomInt(0, 0)];
                                break;
                            }
                            if (levelTicks < 600) {
                                enemies[i3].kind = kinds[randomInt(0, 4)];
                                break;
                            }
                            enemies[i3].kind = kinds[randomInt(0, 10)];
                            break;
                        }
                        case 12:
                            // Level 12 always spawns kind 4, and the loop below stops after the
                            // first slot.
                            enemies[i3].kind = 4;
                            break;
                        default:
                            break;
                    }
                    spawnEnemy(enemies[i3].kind, i3);
                }
                if (GameScreen.level == 12) {
                    // Setting the index to enemyCount ends the loop after slot 0 on level 12.
                    i3 = enemyCount;
                }
            }
            return;
        }
        if (GameScreen.gameMode == 1) {
            for (int i11 = 0; i11 < enemyCount; i11++) {
                if (!enemies[i11].active) {
                    // Mode 1 table {0,1,1,2,2}: kind 0 before tick 600, then indices 0 to 2 (kind
                    // 1 two times in 3) until tick 750, then all five.
                    byte[] kinds = new byte[5];
                    kinds[1] = 1;
                    kinds[2] = 1;
                    kinds[3] = 2;
                    kinds[4] = 2;
                    if (levelTicks < 600) {
                        enemies[i11].kind = kinds[randomInt(0, 0)];
                    } else if (levelTicks < 750) {
                        enemies[i11].kind = kinds[randomInt(0, 2)];
                    } else {
                        enemies[i11].kind = kinds[randomInt(0, 4)];
                    }
                    spawnEnemy(enemies[i11].kind, i11);
                }
            }
        }
    }

    /**
     * Replaces the pickup in slot 0 as soon as it is inactive. Levels 1 to 5 always give kind 0.
     * Level 6 gives kind 2 one time in 3, level 7 one time in 4, and levels 8 to 11 half of the
     * time. The bare randomInt calls only advance the random source.
     */
    void spawnPickup() {
        for (int i2 = 0; i2 < 1; i2++) {
            if (!bosses[i2].active) {
                switch (GameScreen.level) {
                    case 1: {
                        randomInt(0, 0);
                        byte[] kinds = new byte[1];
                        bosses[i2].kind = kinds[randomInt(0, 0)];
                        break;
                    }
                    case 2: {
                        randomInt(0, 0);
                        byte[] kinds = new byte[1];
                        bosses[i2].kind = kinds[randomInt(0, 0)];
                        break;
                    }
                    case 3: {
                        byte[] kinds = new byte[1];
                        bosses[i2].kind = kinds[randomInt(0, 0)];
                        break;
                    }
                    case 4: {
                        randomInt(0, 2);
                        byte[] kinds = new byte[1];
                        bosses[i2].kind = kinds[randomInt(0, 0)];
                        break;
                    }
                    case 5: {
                        randomInt(0, 2);
                        byte[] kinds = new byte[1];
                        bosses[i2].kind = kinds[randomInt(0, 0)];
                        break;
                    }
                    case 6: {
                        randomInt(0, 2);
                        byte[] kinds = new byte[3];
                        kinds[2] = 2;
                        bosses[i2].kind = kinds[randomInt(0, 2)];
                        break;
                    }
                    case 7: {
                        randomInt(0, 3);
                        byte[] kinds = new byte[4];
                        kinds[3] = 2;
                        bosses[i2].kind = kinds[randomInt(0, 3)];
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11: {
                        byte[] kinds = new byte[4];
                        kinds[2] = 2;
                        kinds[3] = 2;
                        bosses[i2].kind = kinds[randomInt(0, 3)];
                        break;
                    }
                    default:
                        break;
                }
                placePickup(bosses[i2].kind, i2);
            }
        }
    }

    /**
     * Applies an outcome recorded during play. 9 is a mode-0 death, leading to the loss result; 10
     * is a level-12 win; 13 adds an entry with an empty name and opens screen 5; 15 is a mode-1
     * death, going straight to score entry. Each one frees the level first and changes the phase,
     * so this method is not called again for the same result.
     */
    public void handleLevelResult() {
        switch (GameScreen.levelResult) {
            case 9:
                freeObjects();
                GameScreen.gameLost = true;
                GameScreen.connectPhase = 9;
                hookPrepare();
                // The level's points are added to the run score before the result screen reads it.
                GameScreen.scrollY += screen.scrollX;
                canvas.stopSound();
                canvas.playSound((byte) 6);
                break;
            case 10:
                freeObjects();
                GameScreen.connectPhase = 10;
                hookPrepare();
                GameScreen.gameWon = true;
                pendingSave = true;
                canvas.stopSound();
                canvas.playSound((byte) 5);
                levelEnding = true;
                break;
            case 13:
                freeObjects();
                levelEnding = false;
                GameScreen.scrollY += screen.scrollX;
                screen.renderer.begin(GameScreen.scrollY);
                screen.renderer.addEntry("", GameScreen.scrollY, GameScreen.gameMode);
                Prefs.currentScreen = 5;
                GameScreen.lastMenuIndex = 0;
                setScreen(1, true);
                break;
            case 15:
                freeObjects();
                levelEnding = false;
                GameScreen.scrollY += screen.scrollX;
                screen.renderer.begin(GameScreen.scrollY);
                GameScreen.connectPhase = 15;
                break;
            default:
                break;
        }
    }

    /**
     * Advances the player's animation and returns it to the idle state 5 when one-shot animations
     * end.
     */
    public void updatePlayerState() {
        switch (player.state) {
            case 0:
                player.frame++;
                if (player.frame == player.sprites.animations[0].columns) {
                    player.frame = 0;
                    // State 0 repeats until shieldTicks, which paintGame counts, exceeds 80; then
                    // it ends at the next loop boundary.
                    if (shieldTicks > 80) {
                        player.state = 5;
                        shieldTicks = 0;
                        break;
                    }
                    player.state = 0;
                }
                break;
            case 1:
            case 3:
            case 4:
                player.frame++;
                if (player.state == 3) {
                    if (player.frame == player.sprites.animations[3].columns) {
                        player.frame = 0;
                        player.state = 5;
                    }
                } else if (player.state == 4) {
                    if (player.frame == player.sprites.animations[4].columns) {
                        player.frame = 0;
                        player.state = 5;
                    }
                } else if (player.state == 1 && player.frame == player.sprites.animations[1].columns) {
                    player.frame = 0;
                    player.state = 5;
                }
                // Shots launch on the animation's second frame (frame 1), from the player's
                // position plus the offsets measured in startLevel. Without multi-shot the index
                // jumps to the end after shot 0, so only one shot fires.
                if (player.frame == 1) {
                    for (int idx = 0; idx < Layout.shotCount; idx++) {
                        player.shots[idx].flag = true;
                        player.shots[idx].state.x = player.bounds.x + player.shotOffsetX;
                        player.shots[idx].state.y = player.bounds.y + player.shotOffsetY;
                        // 非多发时只发射第一颗
                        if (!multiShot) {
                            idx = Layout.shotCount;
                        }
                    }
                }
                break;
            case 2:
            case 40:
            case 101:
                player.frame++;
                if (player.frame == player.sprites.animations[player.state].columns) {
                    player.frame = 0;
                    player.state = 5;
                }
                break;
            case 5:
                player.frame++;
                if (player.frame == player.sprites.animations[player.state].columns) {
                    player.frame = 0;
                    player.state = 5;
                }
                break;
            case 6:
                player.frame++;
                if (player.frame == player.sprites.animations[player.state].columns) {
                    player.frame = 0;
                    player.state = 5;
                }
                break;
            case 9: {
                // Death is turned into a level result: 9 in mode 0, 15 in other modes.
                if (GameScreen.gameMode == 0) {
                    GameScreen.levelResult = 9;
                    break;
                }
                GameScreen.levelResult = 15;
                break;
            }
            case 100:
                player.frame++;
                // When state 100 ends, the special attack starts with a cleared hit flag and the
                // shield counter reset.
                if (player.frame == player.sprites.animations[100].columns) {
                    player.frame = 0;
                    shieldTicks = 0;
                    player.state = 2;
                    player.hitRegistered = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the play field back to front: ground, background, then pickups and enemies split into
     * a pass behind the player and a pass in front, decided by comparing their y with hit box 0.
     * The HUD appears only during play, and the progress bar only outside mode 1.
     */
    void paintGame(Graphics graphics) {
        switch (GameScreen.connectPhase) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 23:
                // shotCount is refreshed from multiShot every painted frame, so the shot loops
                // elsewhere follow a change on the next frame.
                if (multiShot) {
                    Layout.shotCount = 3;
                } else {
                    Layout.shotCount = 1;
                }
                drawGround(graphics);
                drawBackground(graphics);
                drawPickups(graphics, false);
                drawHeldPickup(graphics);
                drawEnemies(graphics, false);
                drawPlayer(graphics);
                drawEnemies(graphics, true);
                drawPickups(graphics, true);
                if (GameScreen.connectPhase == 4) {
                    if (GameScreen.gameMode != 1 && GameScreen.connectPhase != 23) {
                        drawProgressBar(graphics);
                    }
                    drawHud(graphics);
                }
                // shieldTicks counts drawn frames, not update ticks, so it also advances in the
                // tip and intro phases.
                if (player.state == 0) {
                    shieldTicks++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The meter bar is shotCooldown * gunBarWidth / maxShotGap wide, for example 50 * 60 / 100 =
     * 30 px. The meter's drain and refill also happen here, so they advance only while the HUD is
     * drawn.
     */
    void drawHud(Graphics graphics) {
        ListLayout barHealrect = new ListLayout(Layout.hpBarX - 1, Layout.hpBarY - 1, Layout.hpBarWidth + 2, Layout.barHeight + 1);
        ListLayout hprect = new ListLayout();
        graphics.drawImage(hudBackground, 0, 0, 0x14);
        ListLayout barM = new ListLayout();
        barM.set(Layout.gunBarX, Layout.gunBarY, shotCooldown * Layout.gunBarWidth / maxShotGap, Layout.barHeight);
        barM.fill(graphics, barM, 0xffff00);
        if (!shotReady) {
            if (shotCooldown > 0 && GameScreen.connectPhase != 2 && GameScreen.connectPhase != 5) {
                shotCooldown -= 5;
            } else if (shotCooldown <= 0) {
                shotReady = true;
            }
        } else if (shotReady && shotCooldown < maxShotGap && GameScreen.connectPhase != 2 && GameScreen.connectPhase != 5) {
            shotCooldown++;
        }
        // The HP bar width is hp * hpBarWidth / 30, so full HP fills the bar.
        hprect.set(Layout.hpBarX, Layout.hpBarY, player.hp * Layout.hpBarWidth / 30, Layout.barHeight);
        if (hpBlinkRed) {
            hprect.fill(graphics, hprect, 0xff0000);
        } else {
            hprect.fill(graphics, hprect, 0x00ff00);
        }
        // 生命值偏低时闪烁
        if (player.hp * barHealrect.width / 30 < 30) {
            hpBlinkTicks++;
            if (hpBlinkTicks % 6 == 2) {
                if (GameScreen.connectPhase != 2) {
                    hpBlinkRed = true;
                } else {
                    hpBlinkRed = false;
                }
            } else if (hpBlinkTicks % 6 == 5) {
                hpBlinkRed = false;
            }
            if (hpBlinkTicks > 100) {
                hpBlinkTicks = 0;
            }
        } else {
            hpBlinkRed = false;
            hpBlinkTicks = 0;
        }
    }

    /**
     * Levels 1 to 11 only. The outline spans the screen, and the green fill runs from just right
     * of the progress point to the right edge, so it shrinks as the level advances. Two '>' marks
     * sit at progressValue + 4 and + 8.
     */
    void drawProgressBar(Graphics graphics) {
        switch (GameScreen.level) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                ListLayout barSrect = new ListLayout(0, Layout.groundY - 1, progressBarWidth, progressBarHeight + 3);
                barSrect.draw(graphics, barSrect, 0);
                ListLayout barMrect = new ListLayout(progressFillX, Layout.groundY + 1, progressBarWidth, progressBarHeight);
                if (!progressBlinkOn) {
                    barMrect.fill(graphics, barMrect, 0x4DD900);
                } else {
                    barMrect.fill(graphics, barMrect, 0x4DD900);
                }
                progressFillX = progressValue + 3;
                canvas.font.setStyle(GameCanvas.fontStyle);
                int i3 = 2;
                canvas.font.drawString(graphics, ">", arrowOffsetX + progressValue + 4, arrowY - 1 - ((canvas.font.getHeight() - progressBarHeight) >> 1) + i3, 0x11);
                canvas.font.drawString(graphics, ">", arrowOffsetX + progressValue + 8, arrowY - 1 - ((canvas.font.getHeight() - progressBarHeight) >> 1) + i3, 0x11);
                // Near the end of the bar the blink flag follows the same 6-frame cycle as the HP
                // bar.
                if (progressValue > GameScreen.screenWidth - scrollArrowMargin) {
                    progressBlinkTicks++;
                    if (progressBlinkTicks % 6 == 2) {
                        if (GameScreen.connectPhase != 2) {
                            progressBlinkOn = true;
                        } else {
                            progressBlinkOn = false;
                        }
                    } else if (progressBlinkTicks % 6 == 5) {
                        progressBlinkOn = false;
                    }
                    if (progressBlinkTicks > 100) {
                        progressBlinkTicks = 0;
                    }
                    break;
                }
                progressBlinkOn = false;
                progressBlinkTicks = 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * isAbove false draws enemies at or above the player's hit box 0 (behind the player), true
     * draws those lower down (in front). On level 12 in mode 0 the hurt state 12 is drawn shifted
     * right of the cursor rectangle by bossShotWidth, the death state 8 is not drawn, and a health
     * bar is added except during the intro.
     */
    void drawEnemies(Graphics graphics, boolean isAbove) {
        for (int idx = 0; idx < enemyCount; idx++) {
            if ((isAbove && enemies[idx].bounds.y > player.hitBoxes[0].y) || (!isAbove && enemies[idx].bounds.y <= player.hitBoxes[0].y)) {
                if (GameScreen.level == 12 && GameScreen.gameMode != 1) {
                    if (enemies[idx].active) {
                        if (enemies[idx].state != 12 && enemies[idx].state != 8) {
                            enemySprites.drawAnimation(graphics, GameScreen.viewport, false, enemies[idx].state, enemies[idx].frame, enemies[idx].bounds.x, enemies[idx].bounds.y, 1);
                        } else if (enemies[idx].state == 12) {
                            enemySprites.drawAnimation(graphics, GameScreen.viewport, false, enemies[idx].state, enemies[idx].frame,
                                    enemies[idx].cursor.x + enemies[idx].cursor.width + bossShotWidth, enemies[idx].bounds.y, 1);
                        }
                    }
                    drawEnemyShots(graphics);
                    if (GameScreen.connectPhase != 6) {
                        drawEnemyHealthBar(enemies[idx], graphics);
                    }
                } else {
                    if (enemies[idx].active) {
                        enemySprites.drawAnimation(graphics, GameScreen.viewport, false, enemies[idx].state, enemies[idx].frame, enemies[idx].bounds.x, enemies[idx].bounds.y, 1);
                    }
                    drawEnemyShots(graphics);
                }
            }
        }
    }

    /**
     * A 32 x 7 bar at the right screen edge, just above the enemy: white border, black inside,
     * green fill of hp * 28 / 50 px. 50 HP gives 28 px and 25 HP gives 14.
     */
    void drawEnemyHealthBar(SlotSet enemy, Graphics graphics) {
        ListLayout hprect = new ListLayout();
        int i2 = 32;
        int i3 = 7;
        hprect.set(GameScreen.screenWidth - i2, enemy.bounds.y - i3, i2, i3);
        hprect.fill(graphics, hprect, 0xffffff);
        hprect.set(GameScreen.screenWidth - i2 + 1, enemy.bounds.y - i3 + 1, i2 - 2, i3 - 2);
        hprect.fill(graphics, hprect, 0);
        int i4 = enemy.hp * (i2 - 4) / 50;
        hprect.set(GameScreen.screenWidth - i2 + 2, enemy.bounds.y - i3 + 2, i4, i3 - 4);
        hprect.fill(graphics, hprect, 0x33CC32);
    }

    /**
     * Draws every flying enemy shot 5 px below its stored y.
     */
    void drawEnemyShots(Graphics graphics) {
        for (int i2 = 0; i2 < enemyCount; i2++) {
            for (int i3 = 0; i3 < 3; i3++) {
                if (enemies[i2].items[i3].flag) {
                    graphics.drawImage(bulletImage, enemies[i2].items[i3].state.x, enemies[i2].items[i3].state.y + 5, 0x14);
                }
            }
        }
    }

    /**
     * While the pickup is in its collection state 3, it rides above the player's head: 10 px left
     * of the player and its own height plus the player's height higher.
     */
    void drawHeldPickup(Graphics graphics) {
        for (int i2 = 0; i2 < 1; i2++) {
            if (bosses[i2].state == 3) {
                bosses[i2].bounds.x = player.bounds.x - 10;
                bosses[i2].bounds.y = player.bounds.y - (player.bounds.height + bosses[i2].bounds.height);
            }
            if (bosses[i2].state == 3 && bosses[i2].active) {
                bossSprites.drawAnimation(graphics, GameScreen.viewport, false, bosses[i2].state, bosses[i2].frame, bosses[i2].bounds.x, bosses[i2].bounds.y, 1);
            }
        }
    }

    /**
     * The sprite is drawn 17 px left of and 98 px above the bounds, the same offsets used for the
     * special attack box and the shot offset. The multi-shot timer advances here, once per drawn
     * frame. Exceptions from an animation index are caught, and the full-screen clip is restored
     * afterwards.
     */
    void drawPlayer(Graphics graphics) {
        try {
            if (player.frame >= player.sprites.animations[player.state].columns) {
                player.frame = 0;
            }
            player.sprites.drawAnimation(graphics, GameScreen.viewport, false, player.state, player.frame, player.bounds.x - 17, player.bounds.y - 98, 1);
            updateMultiShotTimer(graphics);
        } catch (Exception e2) {
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Drifting pickups are drawn with their kind as the animation index and split behind or in
     * front of the player like enemies. A collected pickup (state 3) is skipped here because
     * drawHeldPickup draws it.
     */
    void drawPickups(Graphics graphics, boolean isAbove) {
        for (int i2 = 0; i2 < 1; i2++) {
            if (((isAbove && bosses[i2].bounds.y > player.hitBoxes[0].y) || (!isAbove && bosses[i2].bounds.y <= player.hitBoxes[0].y))
                    && bosses[i2].active && bosses[i2].state != 3) {
                bossSprites.drawAnimation(graphics, GameScreen.viewport, false, bosses[i2].kind, bosses[i2].frame, bosses[i2].bounds.x, bosses[i2].bounds.y, 1);
            }
        }
    }

    /**
     * Anchor 0x24 is BOTTOM|LEFT, so tiles stand on the screen's bottom edge. screenWidth tiles
     * are laid side by side from x 0, and those past the right edge fall outside the screen.
     */
    public void drawGround(Graphics graphics) {
        for (int i2 = 0; i2 < GameScreen.screenWidth; i2++) {
            graphics.drawImage(groundTile, groundTile.getWidth() * i2, GameScreen.screenHeight, 0x24);
        }
    }

    /**
     * The strip scrolls 5 px per tick and wraps by its own width. With a 200 px image at tick 50,
     * (250 % 200) = 50 gives a start of -50 and copies at -50, 150, 350 until past the screen. It
     * sits 50 px above the position used by drawBackground.
     */
    void drawFarBackground(Graphics graphics) {
        if (farImages[0] != null) {
            int i2 = farImages[0].getWidth();
            int i3 = -((levelTicks * 5) % i2);
            int i4 = GameScreen.screenHeight - groundImages[0].getHeight() - 50;
            int i5 = 0;
            while (i3 < GameScreen.screenWidth) {
                graphics.drawImage(farImages[0], i3, i4, 0x14);
                i3 += i2;
                i5++;
            }
        }
    }

    /**
     * Same scrolling strip as drawFarBackground, but placed flush with the bottom; groundImages[0]
     * is the same image as farImages[0] here.
     */
    void drawBackground(Graphics graphics) {
        int i2 = farImages[0].getWidth();
        int i3 = -((levelTicks * 5) % i2);
        int i4 = GameScreen.screenHeight - groundImages[0].getHeight();
        int i5 = 0;
        while (i3 < GameScreen.screenWidth) {
            graphics.drawImage(farImages[0], i3, i4, 0x14);
            i3 += i2;
            i5++;
        }
    }

    /**
     * Summary after a level or a run. "Levels Completed" is level - 1 because checkLevelGoal has
     * already advanced the level, and the score is GameScreen.scrollY.
     */
    void drawWinScreen(Graphics graphics) {
        graphics.setColor(0x200752);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        canvas.font.setStyle(GameCanvas.fontStyle);
        canvas.font.drawString(graphics, new StringBuffer().append("Levels Completed: ").append(GameScreen.level - 1).toString(), GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - (canvas.font.getHeight() << 2), 0x11);
        String str1 = GameCanvas.texts.get(87);
        canvas.pager.setText(str1, 5);
        canvas.pager.paint(graphics, (GameScreen.screenHeight >> 1) - canvas.font.getHeight(), true);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        canvas.font.drawString(graphics, new StringBuffer().append("Your Score : ").append(GameScreen.scrollY).toString(), GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + (canvas.font.getHeight() << 2), 0x11);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (!GameScreen.gameLost) {
            screen.drawSoftkeys(42, -1, graphics, false);
        } else {
            screen.drawSoftkeys(38, 7, graphics, false);
        }
        // 结果画面显示一帧之后再刷新
        if (pendingSave) {
            if (winShown) {
                screen.renderer.saveEntries();
                pendingSave = false;
                winShown = false;
            }
            winShown = true;
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Builds a level from the current GameScreen.level and mode.
     */
    void startLevel() {
        if (GameScreen.level % 4 == 0) {
            playerSpeed = 8;
        } else {
            playerSpeed = 6;
        }
        enemiesPaused = false;
        GameScreen.gameLost = false;
        GameScreen.gameWon = false;
        GameScreen.levelResult = 4;
        if (GameScreen.gameMode == 0) {
            // Mode 0 environments by level: 1-3 use 0, 4-6 use 1, 7-9 use 0 and 10-12 use 1. Other
            // modes take the endless setting.
            if (GameScreen.level >= 1 && GameScreen.level < 4) {
                GameScreen.environment = 0;
            } else if (GameScreen.level >= 4 && GameScreen.level < 7) {
                GameScreen.environment = 1;
            } else if (GameScreen.level >= 7 && GameScreen.level < 10) {
                GameScreen.environment = 0;
            } else if (GameScreen.level >= 10 && GameScreen.level <= 11) {
                GameScreen.environment = 1;
            } else if (GameScreen.level == 12) {
                GameScreen.environment = 1;
            }
        } else {
            switch (GameScreen.endlessEnvironment) {
                case 0:
                    GameScreen.environment = 0;
                    break;
                case 1:
                    GameScreen.environment = 1;
                    break;
                default:
                    break;
            }
        }
        // initLevel must run first: the background and ground setup read the images it loads, and
        // the loops below use the enemy and pickup slots it creates.
        initLevel();
        resetPlayerHealth();
        initBackSprites();
        initGroundSprites();
        initLevelParams();
        for (int i3 = 0; i3 < enemyCount; i3++) {
            enemies[i3].active = false;
            enemies[i3].frame = 0;
        }
        for (int i2 = 0; i2 < 1; i2++) {
            bosses[i2].active = false;
            bosses[i2].frame = 0;
        }
        levelTicks = 0;
        screenEdgeX = GameScreen.screenWidth;
        player.state = 5;
        player.frame = 0;
        attackTimer = 0;
        multiShotTimer = 0;
        hitCounter = 0;
        moveDownHeld = false;
        moveUpHeld = false;
        moveRightHeld = false;
        moveLeftHeld = false;
        pendingHit = false;
        Bounds ba;
        if (GameScreen.environment == 0) {
            // Hit box 0 is sprite part 1 of the idle pose at the current position, and the
            // player's bounds are then copied from it, so movement clamps and collisions use that
            // part's size.
            ba = player.sprites.getPartPosition(player.spriteSet, player.state, player.frame, 1, player.bounds.x, player.bounds.y);
        } else {
            ba = player.sprites.getPartPosition(player.spriteSet, player.state, player.frame, 1, player.bounds.x, player.bounds.y);
        }
        player.hitBoxes[0].x = ba.x;
        player.hitBoxes[0].y = ba.y;
        player.hitBoxes[0].width = ba.width;
        player.hitBoxes[0].height = ba.height;
        if (GameScreen.level == 12 && GameScreen.gameMode != 1) {
            for (int i4 = 0; i4 < enemyCount; i4++) {
            }
        }
        player.bounds.x = player.hitBoxes[0].x;
        player.bounds.y = player.hitBoxes[0].y;
        player.bounds.width = player.hitBoxes[0].width;
        player.bounds.height = player.hitBoxes[0].height;
        // With the state just set to 5, none of these branches match, so the shot size and
        // shotOffsetX come from the part measured above, shifted 17 px left like the sprite.
        if (GameScreen.environment == 0) {
            if (player.state == 3) {
                ba = player.sprites.getPartPosition(player.spriteSet, 3, 0, 1, player.bounds.x, player.bounds.y);
            } else if (player.state == 4) {
                ba = player.sprites.getPartPosition(player.spriteSet, 4, 0, 1, 0, 0);
            } else if (player.state == 1) {
                ba = player.sprites.getPartPosition(player.spriteSet, 1, 0, 1, 0, 0);
            }
        } else if (player.state == 3) {
            ba = player.sprites.getPartPosition(player.spriteSet, 3, 0, 1, 0, 0);
        } else if (player.state == 4) {
            ba = player.sprites.getPartPosition(player.spriteSet, 4, 0, 1, 0, 0);
        } else if (player.state == 1) {
            ba = player.sprites.getPartPosition(player.spriteSet, 1, 0, 1, 0, 0);
        }
        player.shotOffsetX = ba.x - 17;
        player.shotOffsetY = 0;
        for (int i5 = 0; i5 < Layout.shotCount; i5++) {
            player.shots[i5].flag = false;
            player.shots[i5].timer = 0;
            player.shots[i5].state.x = player.bounds.x + player.shotOffsetX;
            player.shots[i5].state.y = player.bounds.y + player.shotOffsetY;
            player.shots[i5].state.width = ba.width;
            player.shots[i5].state.height = ba.height;
        }
        multiShot = false;
        for (int i7 = 0; i7 < enemyCount; i7++) {
            enemies[i7].active = false;
        }
        // The level's points start at zero. In mode 0 the run score resumes from pageIndex, saved
        // when the last level ended.
        screen.scrollX = 0;
        GameScreen.scrollY = 0;
        if (GameScreen.gameMode == 0) {
            GameScreen.scrollY = GameScreen.pageIndex;
        }
        moveSpeedBoost = playerSpeed;
        for (int i11 = 0; i11 < 1; i11++) {
            bosses[i11].state = 0;
            bosses[i11].frame = 0;
        }
        bossStarted = false;
        // The speed bound is set last, after the spawn setup; spawnEnemy reads it when enemies
        // arrive.
        enemyMinSpeed = (GameScreen.level - 1) / 3 + 8;
    }

    /**
     * Progress bar geometry: a full-width bar 5 px high resting on Layout.groundY, with the inner
     * height and arrow row derived from it. progressScale follows the same 800-to-2800 tick table
     * as updateProgress.
     */
    void initLevelParams() {
        barLightColor = 0xffffff;
        barBlackColor = 0x000000;
        barDarkColor = 0x333333;
        progressBarHeight = 5;
        progressBarWidth = GameScreen.screenWidth;
        progressFillX = 0;
        progressValue = 0;
        progressInnerHeight = progressBarHeight - 2;
        arrowOffsetX = progressFillX;
        arrowStartX = arrowOffsetX;
        arrowY = Layout.groundY + ((progressBarHeight - progressInnerHeight) >> 1);
        switch (GameScreen.level) {
            case 1:
                progressScale = 800 / progressBarWidth;
                break;
            case 2:
                progressScale = 1000 / progressBarWidth;
                break;
            case 3:
                progressScale = 1200 / progressBarWidth;
                break;
            case 4:
                progressScale = 1400 / progressBarWidth;
                break;
            case 5:
                progressScale = 1600 / progressBarWidth;
                break;
            case 6:
                progressScale = 1800 / progressBarWidth;
                break;
            case 7:
                progressScale = 2000 / progressBarWidth;
                break;
            case 8:
                progressScale = 2200 / progressBarWidth;
                break;
            case 9:
                progressScale = 2400 / progressBarWidth;
                break;
            case 10:
                progressScale = 2600 / progressBarWidth;
                break;
            case 11:
                progressScale = 2800 / progressBarWidth;
                break;
            default:
                break;
        }
    }

    /**
     * Two copies of the ground image side by side, the second starting where the first ends, both
     * resting on the screen bottom. scrollBackground assumes this layout.
     */
    void initGroundSprites() {
        randomInt(0, 1);
        groundLayers = new ImageFrame[2];
        for (int idx = 0; idx < 2; idx++) {
            groundLayers[idx] = new ImageFrame();
        }
        groundLayers[0].image = groundImages[0];
        groundLayers[0].frameX = 0;
        groundLayers[0].frameY = GameScreen.screenHeight - groundLayers[0].image.getHeight();
        groundLayers[1].image = groundImages[1];
        groundLayers[1].frameX = groundLayers[0].frameX + groundLayers[0].image.getWidth();
        groundLayers[1].frameY = GameScreen.screenHeight - groundLayers[1].image.getHeight();
    }

    /**
     * Two far-layer frames on the bottom edge, the second two image widths to the right.
     */
    void initBackSprites() {
        farLayers = new ImageFrame[2];
        for (int idx = 0; idx < 2; idx++) {
            farLayers[idx] = new ImageFrame();
        }
        farLayers[0].image = farImages[0];
        farLayers[0].frameX = 0;
        farLayers[0].frameY = GameScreen.screenHeight - farLayers[0].image.getHeight();
        farLayers[1].image = farImages[0];
        farLayers[1].frameX = farLayers[0].frameX + farLayers[0].image.getWidth() * 2;
        farLayers[1].frameY = GameScreen.screenHeight - farLayers[0].image.getHeight();
    }

    /**
     * Loads the HUD and the per-level images. Because the method releases everything first, each
     * null check below always loads afresh. Both ground slots point at the same image as
     * farImages[0], and only the ground tile differs by band.
     */
    void loadLevelImages() {
        releaseLevelImages();
        if (hudBackground == null) {
            hudBackground = ImageLoader.getImage(0x6C00);
        }
        if (farImages == null) {
            farImages = new Image[1];
        }
        if (groundImages == null) {
            groundImages = new Image[2];
        }
        if (GameScreen.gameMode == 0) {
            // Mode 0 picks images by level band 1-3, 4-6, 7-9 and 10 onward; mode 1 uses the first
            // two bands through endlessEnvironment.
            if (GameScreen.level >= 1 && GameScreen.level < 4) {
                if (groundTile == null) {
                    groundTile = ImageLoader.getImage(0x0401);
                }
                if (farImages[0] == null) {
                    farImages[0] = ImageLoader.getImage(0x5000);
                }
                if (groundImages[0] == null) {
                    groundImages[0] = farImages[0];
                }
                groundImages[1] = groundImages[0];
            } else if (GameScreen.level >= 4 && GameScreen.level < 7) {
                if (groundTile == null) {
                    groundTile = ImageLoader.getImage(0x0C03);
                }
                if (farImages[0] == null) {
                    farImages[0] = ImageLoader.getImage(0x5400);
                }
                if (groundImages[0] == null) {
                    groundImages[0] = farImages[0];
                }
                groundImages[1] = groundImages[0];
            } else if (GameScreen.level >= 7 && GameScreen.level < 10) {
                if (groundTile == null) {
                    groundTile = ImageLoader.getImage(0x1400);
                }
                if (farImages[0] == null) {
                    farImages[0] = ImageLoader.getImage(0x5800);
                }
                if (groundImages[0] == null) {
                    groundImages[0] = farImages[0];
                }
                groundImages[1] = groundImages[0];
            } else if (GameScreen.level >= 10) {
                if (groundTile == null) {
                    groundTile = ImageLoader.getImage(0x0801);
                }
                if (farImages[0] == null) {
                    farImages[0] = ImageLoader.getImage(0x5C00);
                }
                if (groundImages[0] == null) {
                    groundImages[0] = farImages[0];
                }
                groundImages[1] = groundImages[0];
            }
        } else if (GameScreen.gameMode == 1) {
            switch (GameScreen.endlessEnvironment) {
                case 0:
                    if (groundTile == null) {
                        groundTile = ImageLoader.getImage(0x0401);
                    }
                    if (farImages[0] == null) {
                        farImages[0] = ImageLoader.getImage(0x5000);
                    }
                    if (groundImages[0] == null) {
                        groundImages[0] = farImages[0];
                    }
                    groundImages[1] = groundImages[0];
                    break;
                case 1:
                    if (groundTile == null) {
                        groundTile = ImageLoader.getImage(0x0C03);
                    }
                    if (farImages[0] == null) {
                        farImages[0] = ImageLoader.getImage(0x5400);
                    }
                    if (groundImages[0] == null) {
                        groundImages[0] = farImages[0];
                    }
                    groundImages[1] = groundImages[0];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops references only. The arrays themselves are kept with their slots nulled, so
     * loadLevelImages can refill them.
     */
    void releaseLevelImages() {
        if (hudBackground != null) {
            hudBackground = null;
        }
        if (bgImageA != null) {
            bgImageA = null;
        }
        if (bgImageB != null) {
            bgImageB = null;
        }
        if (farImages != null) {
            for (int idx = 0; idx < 1; idx++) {
                farImages[idx] = null;
            }
        }
        if (farLayers != null) {
            for (int idx = 0; idx < 2; idx++) {
                farLayers[idx] = null;
            }
        }
        if (groundImages != null) {
            for (int idx = 0; idx < 2; idx++) {
                groundImages[idx] = null;
            }
        }
        if (groundLayers != null) {
            for (int idx = 0; idx < 2; idx++) {
                groundLayers[idx] = null;
            }
        }
        if (groundTile != null) {
            groundTile = null;
        }
    }

    /**
     * Inclusive range: randomInt(7, 10) takes a remainder modulo 4, makes it positive with
     * Math.abs, and adds 7, giving 7 to 10. With min equal to max the result is always min.
     */
    public static int randomInt(int min, int max) {
        return Math.abs(rng.nextInt() % ((max + 1) - min)) + min;
    }

    /**
     * Sets up a new enemy in slot slotIndex and activates it.
     */
    void spawnEnemy(int enemyCode, int slotIndex) {
        if (GameScreen.level == 12 && GameScreen.gameMode != 1) {
            // The level-12 enemy in mode 0 has 50 HP, matching the /50 scale of its health bar. It
            // does not move sideways, stands at the right edge, vertically centred, in state 7.
            enemies[slotIndex].hp = 50;
            enemies[slotIndex].speed = 0;
            enemies[slotIndex].moveMode = 3;
            if (GameScreen.level == 12) {
                enemies[slotIndex].state = 7;
            }
            if (GameScreen.level == 4) {
                enemies[slotIndex].bounds.x = GameScreen.screenWidth - enemySprites.animations[enemies[slotIndex].state].rows
                        + (enemySprites.animations[enemies[slotIndex].state].rows >> 4) - (enemySprites.animations[enemies[slotIndex].state].rows >> 7);
            } else {
                enemies[slotIndex].bounds.x = GameScreen.screenWidth - enemySprites.animations[enemies[slotIndex].state].rows;
            }
            enemies[slotIndex].bounds.y = (GameScreen.screenHeight - enemySprites.animations[enemies[slotIndex].state].spacing) / 2;
            enemies[slotIndex].bounds.width = enemySprites.animations[enemies[slotIndex].state].rows;
            enemies[slotIndex].bounds.height = enemySprites.animations[enemies[slotIndex].state].spacing;
            enemies[slotIndex].frame = 0;
            for (int i3 = 0; i3 < 3; i3++) {
                enemies[slotIndex].items[i3].flag = false;
                enemies[slotIndex].items[i3].timer = 0;
                enemies[slotIndex].items[i3].state.x = enemies[slotIndex].bounds.x;
                enemies[slotIndex].items[i3].state.y = enemies[slotIndex].bounds.y + enemySprites.animations[enemies[slotIndex].state].spacing / 2 + 20;
                enemies[slotIndex].items[i3].state.width = 9;
                enemies[slotIndex].items[i3].state.height = 8;
            }
            Bounds b1 = new Bounds();
            Bounds b2 = new Bounds();
            if (GameScreen.level == 12) {
                // On level 12, sprite part 15 defines the cursor rectangle used for contact and
                // shot hits, running from the enemy's left edge to that part's x. Part 23's width
                // offsets the hurt pose.
                b1 = enemySprites.getPartPosition(enemies[slotIndex].spriteSet, enemies[slotIndex].state, 1, 15, enemies[slotIndex].bounds.x, enemies[slotIndex].bounds.y);
                b2 = enemySprites.getPartPosition(enemies[slotIndex].spriteSet, enemies[slotIndex].state, 1, 23, enemies[slotIndex].bounds.x, enemies[slotIndex].bounds.y);
            }
            enemies[slotIndex].cursor.x = enemies[slotIndex].bounds.x;
            enemies[slotIndex].cursor.y = b1.y;
            enemies[slotIndex].cursor.width = b1.x - enemies[slotIndex].bounds.x;
            enemies[slotIndex].cursor.height = b1.height;
            bossShotWidth = b2.width;
            enemies[slotIndex].active = true;
            return;
        }
        int minY = Layout.topLimit;
        int maxY = Layout.groundY - enemies[slotIndex].bounds.height;
        int minSpeed;
        int maxSpeed;
        // Phase 1 spawns use speeds 8 to 13 and the full screen height. Otherwise the speed equals
        // enemyMinSpeed.
        if (GameScreen.connectPhase == 1) {
            minSpeed = 8;
            maxSpeed = 13;
            maxY = GameScreen.screenHeight;
        } else {
            minSpeed = enemyMinSpeed;
            maxSpeed = enemyMinSpeed;
        }
        switch (enemyCode) {
            // Kind 0 walks (state 1) with 1 HP, kind 1 shoots from state 3 with 1 HP, and kind 2
            // shoots from state 4 with 2 HP.
            case 0:
                enemies[slotIndex].hp = 1;
                enemies[slotIndex].speed = randomInt(minSpeed, maxSpeed);
                enemies[slotIndex].moveMode = 0;
                enemies[slotIndex].state = 1;
                break;
            case 1:
                enemies[slotIndex].hp = 1;
                enemies[slotIndex].speed = randomInt(minSpeed, maxSpeed);
                enemies[slotIndex].moveMode = 0;
                enemies[slotIndex].state = 3;
                break;
            case 2:
                enemies[slotIndex].hp = 2;
                enemies[slotIndex].speed = randomInt(minSpeed, maxSpeed);
                enemies[slotIndex].moveMode = 0;
                enemies[slotIndex].state = 4;
                break;
            default:
                break;
        }
        int maxEnemySpawnY = maxY - enemySprites.animations[enemies[slotIndex].state].spacing;
        // 只参照第一个敌人来决定出现在上半区还是下半区
        int first = 0;
        // Placement looks only at enemy 0. If it is active in the upper half of the range, the new
        // enemy goes to the lower half, and otherwise to the upper half; with enemy 0 inactive the
        // whole range is used.
        if (first < enemyCount) {
            if (enemies[first].active) {
                if (enemies[first].bounds.y <= minY + ((maxEnemySpawnY - minY) >> 1)) {
                    enemies[slotIndex].bounds.y = randomInt(minY + ((maxEnemySpawnY - minY) >> 1), maxEnemySpawnY);
                } else {
                    enemies[slotIndex].bounds.y = randomInt(minY, minY + ((maxEnemySpawnY - minY) >> 1));
                }
            } else {
                enemies[slotIndex].bounds.y = randomInt(minY, maxEnemySpawnY);
            }
        }
        // Enemies start off-screen right, by their own width plus a gap that grows with the level.
        // On a 240 px screen the gap is 15 to 60 px on level 1 (30 + 15 * 2) and 15 to 120 px on
        // level 5.
        enemies[slotIndex].bounds.x = GameScreen.screenWidth + enemySprites.animations[enemies[slotIndex].state].rows
                + randomInt(GameScreen.screenWidth >> 4, (GameScreen.screenWidth >> 3) + ((GameScreen.screenWidth >> 4) * (GameScreen.level + 1)));
        enemies[slotIndex].bounds.width = enemySprites.animations[enemies[slotIndex].state].rows;
        enemies[slotIndex].bounds.height = enemySprites.animations[enemies[slotIndex].state].spacing;
        enemies[slotIndex].frame = 0;
        enemies[slotIndex].active = true;
        // Kind 0 never fires, so its shot slots are not reset.
        if (enemyCode != 0) {
            for (int i3 = 0; i3 < 3; i3++) {
                enemies[slotIndex].items[i3].flag = false;
                enemies[slotIndex].items[i3].timer = 0;
                enemies[slotIndex].items[i3].state.x = enemies[slotIndex].bounds.x;
                enemies[slotIndex].items[i3].state.y = enemies[slotIndex].bounds.y + enemySprites.animations[4 + GameScreen.environment * 3].spacing / 2;
                enemies[slotIndex].items[i3].state.width = 9;
                enemies[slotIndex].items[i3].state.height = 8;
            }
        }
        // Every pair involving the new enemy that overlaps pushes it 100 px further right. The
        // pushes add up, and the new position is not tested again.
        for (int i5 = 0; i5 < enemyCount - 1; i5++) {
            ListLayout overlapRect = new ListLayout();
            for (int j2 = i5 + 1; j2 < enemyCount; j2++) {
                overlapRect.x = enemies[i5].bounds.x;
                overlapRect.y = enemies[i5].bounds.y;
                overlapRect.width = enemies[i5].bounds.width;
                overlapRect.height = enemies[i5].bounds.height;
                if ((i5 == slotIndex || j2 == slotIndex) && collides(overlapRect, enemies[j2].bounds)) {
                    enemies[slotIndex].bounds.x += 100;
                }
            }
        }
    }

    /**
     * The condition reduces to multi-shot being on with this shot in flight, so the timer grows
     * once per flying shot per frame. With three shots flying it reaches 100 after 34 frames and
     * turns multi-shot off.
     */
    void updateMultiShotTimer(Graphics graphics) {
        for (int idx = 0; idx < Layout.shotCount; idx++) {
            if ((!player.shots[idx].flag || multiShot) && multiShot && player.shots[idx].flag) {
                multiShotTimer++;
                if (multiShotTimer >= 100) {
                    multiShot = false;
                    multiShotTimer = 0;
                }
            }
        }
    }

    /**
     * Resets and drops the pickup frame map; createPickupSprites builds a new one.
     */
    void releasePickupSprites() {
        if (bossSprites != null) {
            bossSprites.reset();
            bossSprites = null;
        }
    }

    /**
     * Moves enemy 0 in states 7 and 12 up or down 3 px per frame toward the player. The downward
     * test uses a quarter of the two hit boxes' combined height and the upward test uses half,
     * leaving a band in which the enemy holds still. With 40 px combined, it moves down when
     * playerY + 10 > enemyY + offset and up when playerY + 20 <= enemyY + offset.
     */
    void updateEnemyRise() {
        for (int i2 = 0; i2 < 1; i2++) {
            if (enemies[i2].state == 7 || enemies[i2].state == 12) {
                int i3 = 0;
                if (GameScreen.level == 12) {
                    i3 = 10;
                }
                if (player.hitBoxes[0].y + ((player.hitBoxes[0].height + player.hitBoxes[1].height) >> 2) > enemies[i2].bounds.y + i3) {
                    enemies[i2].bounds.y += 3;
                    // The lower limit is the screen height, or on screens taller than 220 px the
                    // ground line minus twice the player's height. The cursor moves with the enemy
                    // only while the enemy is above that limit, and the enemy is clamped to it.
                    int i4 = GameScreen.screenHeight;
                    if (GameScreen.screenHeight > 220) {
                        i4 = Layout.groundY - (player.bounds.height << 1);
                    }
                    if (enemies[i2].bounds.y < i4) {
                        enemies[i2].cursor.y += 3;
                    }
                    if (enemies[i2].bounds.y > i4) {
                        enemies[i2].bounds.y = i4;
                    }
                } else if (player.hitBoxes[0].y + (player.hitBoxes[0].height + player.hitBoxes[1].height) / 2 <= enemies[i2].bounds.y + i3) {
                    enemies[i2].bounds.y -= 3;
                    enemies[i2].cursor.y -= 3;
                }
            }
        }
    }

    /**
     * Places the pickup in slot bossIndex as kind bossType. The first pickup of each kind per mode
     * switches to the tip phase 5 and loads that tip's text.
     */
    void placePickup(int bossType, int bossIndex) {
        int i4 = groundImages[0].getHeight();
        int i5 = Layout.groundY - player.hitBoxes[2].height;
        if (GameScreen.gameMode == 1) {
            i5 = Layout.groundY - player.hitBoxes[2].height;
        }
        switch (bossType) {
            case 0:
                // The health tip is not shown on level 12 in mode 0.
                if (GameScreen.level != 12 || GameScreen.gameMode == 1) {
                    if (introFlagA == 0 && GameScreen.gameMode == 0) {
                        GameScreen.connectPhase = 5;
                        introFlagA = 1;
                    } else if (introFlagE == 0 && GameScreen.gameMode == 1) {
                        GameScreen.connectPhase = 5;
                        introFlagE = 1;
                    }
                    textId = 55;
                    int rows = (Layout.healthTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                    canvas.pager.setTextResource(textId, rows);
                }
                bosses[bossIndex].speed = randomInt(7, 10);
                bosses[bossIndex].state = 0;
                // The pickup starts three screen widths to the right, or four for a health pickup
                // before level 8, so it arrives after some delay.
                if (GameScreen.level >= 8) {
                    bosses[bossIndex].bounds.x = GameScreen.screenWidth * 3;
                } else {
                    bosses[bossIndex].bounds.x = GameScreen.screenWidth * 4;
                }
                bosses[bossIndex].bounds.width = bossSprites.animations[0].rows;
                bosses[bossIndex].bounds.height = bossSprites.animations[0].spacing;
                bosses[bossIndex].frame = 0;
                bosses[bossIndex].active = true;
                bosses[bossIndex].hitFlag = false;
                break;
            case 1: {
                if (introFlagB == 0 && GameScreen.gameMode == 0) {
                    GameScreen.connectPhase = 5;
                    introFlagB = 1;
                } else if (introFlagF == 0 && GameScreen.gameMode == 1) {
                    GameScreen.connectPhase = 5;
                    introFlagF = 1;
                }
                textId = 57;
                int rows = (Layout.multiShotTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                canvas.pager.setTextResource(textId, rows);
                bosses[bossIndex].speed = randomInt(7, 10);
                bosses[bossIndex].state = 1;
                bosses[bossIndex].bounds.x = GameScreen.screenWidth * 3;
                bosses[bossIndex].bounds.width = bossSprites.animations[1].rows;
                bosses[bossIndex].bounds.height = bossSprites.animations[1].spacing;
                bosses[bossIndex].frame = 0;
                bosses[bossIndex].active = true;
                bosses[bossIndex].hitFlag = false;
                break;
            }
            case 2: {
                if (introFlagC == 0 && GameScreen.gameMode == 0) {
                    GameScreen.connectPhase = 5;
                    introFlagC = 1;
                } else if (introFlagG == 0 && GameScreen.gameMode == 1) {
                    GameScreen.connectPhase = 5;
                    introFlagG = 1;
                }
                textId = 56;
                int rows = (Layout.powerTipHeight - (GameScreen.logoImage.getHeight() << 1)) / GameScreen.lineHeight - 1;
                canvas.pager.setTextResource(textId, rows);
                bosses[bossIndex].speed = randomInt(7, 10);
                bosses[bossIndex].state = 2;
                bosses[bossIndex].bounds.x = GameScreen.screenWidth * 3;
                bosses[bossIndex].bounds.width = bossSprites.animations[2].rows;
                bosses[bossIndex].bounds.height = bossSprites.animations[2].spacing;
                bosses[bossIndex].frame = 0;
                bosses[bossIndex].active = true;
                bosses[bossIndex].hitFlag = false;
                break;
            }
            default:
                break;
        }
        // The vertical range runs from the ground image's height down to the ground line minus hit
        // box 2's height and the pickup's own height.
        int maxSpawnY = i5 - bossSprites.animations[bosses[bossIndex].state].spacing;
        int first = 0;
        if (first < 1) {
            // Slot 0 is the slot being placed and was just activated, so the upper or lower half
            // is chosen from its previous y.
            if (bosses[first].active) {
                if (bosses[first].bounds.y <= i4 + ((maxSpawnY - i4) >> 1)) {
                    bosses[bossIndex].bounds.y = randomInt(i4 + ((maxSpawnY - i4) >> 1), maxSpawnY);
                } else {
                    bosses[bossIndex].bounds.y = randomInt(i4, i4 + ((maxSpawnY - i4) >> 1));
                }
            } else {
                bosses[bossIndex].bounds.y = randomInt(i4, maxSpawnY);
            }
        }
        // 与现有敌人重叠时向后推，并与其同速
        ListLayout opList = new ListLayout();
        for (int i6 = 0; i6 < enemyCount; i6++) {
            if (enemies[i6].hp > 0) {
                opList.x = bosses[bossIndex].bounds.x;
                opList.y = bosses[bossIndex].bounds.y;
                // The test rectangle is widened by a third of the screen in each dimension. Each
                // overlap with a living enemy pushes the pickup 60 px right and gives it that
                // enemy's speed, so they travel together.
                opList.width = bosses[bossIndex].bounds.width + GameScreen.screenWidth / 3;
                opList.height = bosses[bossIndex].bounds.height + GameScreen.screenHeight / 3;
                if (collides(enemies[i6].bounds, opList)) {
                    bosses[bossIndex].bounds.x += 60;
                    bosses[bossIndex].speed = enemies[i6].speed;
                }
            }
        }
    }

    /**
     * A box two character heights tall, centred on the screen middle, with "Level : n" centred
     * inside and the continue softkey below.
     */
    public void drawLevelIntro(Graphics graphics) {
        int i2 = canvas.font.charHeight('R');
        panelWidth = GameScreen.screenWidth;
        panelTitleY = (GameScreen.screenHeight - GameScreen.lineHeight) >> 1;
        canvas.font.setStyle(GameCanvas.fontStyle);
        drawBox(graphics, panelX, (GameScreen.screenHeight >> 1) - i2, panelWidth, i2 << 1);
        canvas.font.drawString(graphics, new StringBuffer().append("Level : ").append(GameScreen.level).toString(), GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + 4, 0x41);
        screen.drawSoftkeys(42, -1, graphics, false);
    }

    /**
     * Empty; drawState calls it for phase 3.
     */
    void updateIdle() {
    }
}
