/*
 * Runs the front-end menus: changeScreen sets up MenuView for each numbered screen with its row
 * labels, row values, title and pager text, and handleKey turns key codes into scrolling, a mode
 * toggle, performAction or goBack. performAction applies the chosen row's effect, then calls
 * changeScreen with the value MenuView returns, so screens chain through shared MenuView state.
 * currentScreen is static and onShow re-enters it, so the last menu survives being hidden. paint
 * draws the current screen. On screen 7, a key sequence collected in cheatBuffer unlocks level
 * stepping and a health toggle, which drawCheatMessage reports briefly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class Prefs extends BaseScreen {
    GameScreen game;
    /**
     * Static, so it keeps its value across instances; onShow re-enters it, and changeScreen copies
     * it to ConnectingScreen.pendingOp.
     */
    public static int currentScreen;
    /**
     * Captured in changeScreen before currentScreen is overwritten; only screen 1's setup reads
     * it.
     */
    int previousScreen;
    GameCanvas engine;
    MenuView sceneManager;
    Image background;
    ConnectingScreen connecting;
    public static boolean enabled = false;
    int[] keyCodes = {10, 17, 19, 23, 25, 3};
    int[] keyStates = new int[keyCodes.length];
    /**
     * Flipped by key 3 on screen 7 once the cheat is unlocked.
     */
    public static boolean healthCheatOn = false;
    /**
     * While true, paint overlays drawCheatMessage on screen 7; drawCheatMessage clears it after 21
     * paints.
     */
    public static boolean cheatActive = false;
    /**
     * Stays null until key 10 is first pressed on screen 7, then gathers one character per
     * recognised key for comparison with Config.cheatCode.
     */
    StringBuffer cheatBuffer;
    public static boolean optionKeyA;
    public static boolean optionKeyB;
    /**
     * Set when the buffer matches the code; goBack and starting a game clear it again.
     */
    public static boolean cheatUnlocked = false;
    public static String cheatText;
    /**
     * Counts paints of the cheat message; reset to 0 when the message is dismissed.
     */
    public static int cheatTimer = 0;

    /**
     * Zeroes lastMenuIndex so that onShow, which copies it into the screen's itemCount, starts on
     * the first row.
     */
    public Prefs() {
        game = (GameScreen) getGame();
        settings.frameDelay = 70L;
        settings.useTimer = true;
        this.engine = GameCanvas.instance;
        GameScreen.lastMenuIndex = 0;
        sceneManager = new MenuView(game);
        this.connecting = new ConnectingScreen(game);
    }

    /**
     * Passing -1 restarts at the main menu and forces a row reset, whatever the caller asked for.
     */
    void changeScreen(int _currentScreen, boolean _reset) {
        if (_currentScreen == -1) {
            previousScreen = 0;
            _currentScreen = 0;
            currentScreen = 0;
            _reset = true;
        }

        // The old screen must be saved before it is replaced, because screen 1's setup checks
        // where the user came from.
        previousScreen = currentScreen;
        currentScreen = _currentScreen;

        // Default layout for every screen; cases with lists call layoutRows again with their own
        // row count.
        sceneManager.setVisibleCount(7);
        sceneManager.setMode(0);
        if (_reset) {
            // Only a reset clears the screen's row state; performAction asks for one only when the
            // target differs from the current screen, so reselecting in place keeps the cursor.
            sceneManager.menuItems[_currentScreen].reset();
        }
        sceneManager.layoutRows(6);
        ConnectingScreen.pendingOp = currentScreen;

        // Each row's value is a case number of this switch; for example, a main-menu row with
        // value 1 opens screen 1 when performAction follows it.
        switch (currentScreen) {
            case 0:
                // The upsell variant has seven rows and adds label 19, whose value 12 leads to the
                // screen that opens a URL.
                if (GameMIDlet.showUpsell) {
                    int[] items_0 = {14, 19, 15, 16, 17, 18, 20};
                    int[] itemvalues_0 = {7, 12, 1, 2, 3, 8, 4};
                    try {
                        // The leaderboard row points to screen 8 only when the flag is "true" and
                        // the URL is non-empty; otherwise it points to 5. A null flag throws in
                        // equals, and the catch falls back to 5.
                        if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null
                                && !GameMIDlet.leaderBoardUrl.equals("")) {
                            itemvalues_0[5] = 8;
                        } else {
                            itemvalues_0[5] = 5;
                        }
                    } catch (Exception e) {
                        itemvalues_0[5] = 5;
                    }

                    int len = items_0.length;
                    sceneManager.layoutRows(len);
                    sceneManager.setItems(currentScreen, items_0, itemvalues_0, -1, -1, len, -1, -1, 0, -1);
                    sceneManager.placeItems(currentScreen, items_0, len);

                    engine.playSound((byte) 0);
                    sceneManager.blinkTick = 0;
                    break;
                }

                // Without label 19 the list shifts by one, so the leaderboard row is index 4 here
                // instead of 5.
                int[] items_ = {14, 15, 16, 17, 18, 20};
                int[] itemvalues_ = {7, 1, 2, 3, 8, 4};
                try {
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null
                            && !GameMIDlet.leaderBoardUrl.equals("")) {
                        itemvalues_[4] = 8;
                    } else {
                        itemvalues_[4] = 5;
                    }
                } catch (Exception e) {
                    itemvalues_[4] = 5;
                }
                int len2 = items_.length;
                sceneManager.layoutRows(len2);
                sceneManager.setItems(currentScreen, items_, itemvalues_, -1, -1, len2, -1, -1, 0, -1);
                sceneManager.placeItems(currentScreen, items_, len2);
                engine.playSound((byte) 0);
                HighScoreScreen.gameLost = false;
                break;
            case 1:
                // Pending key state is discarded only when arriving from the main menu.
                if (previousScreen == 0) {
                    engine.clearKeys();
                }
                // soundLabelId switches between 10 and 11 in performAction, so this row's label
                // reflects the sound state. The second row's value 9 leads to the clear-data
                // prompt.
                int[] items = {GameScreen.soundLabelId, 12};
                int[] itemvalues = {1, 9};
                int len5 = items.length;
                sceneManager.layoutRows(len5);
                sceneManager.setItems(currentScreen, items, itemvalues, 15, -1, len5, -1, 0, 0, 1);
                sceneManager.placeItems(currentScreen, items, len5);
                break;
            case 2:
                engine.clearKeys();
                MenuView.titleY = 0;
                int lines_0 = (GameScreen.screenHeight >> 1 - (MenuView.titleY << 1)) / GameScreen.scrollOffset
                        + Layout.rowOffset;
                // Text 27 goes to the pager, split to the computed number of visible lines.
                String aboutText = GameCanvas.texts.get(27);
                engine.pager.setText(aboutText, lines_0);
                sceneManager.setItems(currentScreen, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            case 3:
                engine.clearKeys();
                MenuView.titleY = 0;
                // Built from three texts with the fixed string "1.0.0" inserted after text 31.
                String infoText = GameCanvas.texts.get(30) + "\n" + GameCanvas.texts.get(31) + "1.0.0" + "\n"
                        + GameCanvas.texts.get(32);
                int lines_ = (GameScreen.screenHeight >> 1 - (MenuView.titleY << 1)) / GameScreen.scrollOffset
                        + Layout.rowOffset;
                engine.pager.setText(infoText, lines_);
                sceneManager.setItems(currentScreen, null, null, 17, -1, 0, -1, 0, -1, 1);
                break;
            case 4:
                engine.clearKeys();
                // Lines that fit inside the text area minus top and bottom padding, less one; for
                // example (200 - 20) / 15 - 1 = 11.
                int lines = (Config.textAreaHeight - (GameScreen.scrollOffset << 1)) / GameScreen.lineHeight - 1;
                String exitMsg = GameCanvas.texts.get(26);
                engine.pager.setText(exitMsg, lines);
                // Screen 4 has no rows. handleKey ignores the 8/21 select keys here and on screens
                // 9, 11 and 12, so only key 27 confirms, and performAction then calls
                // GameCanvas.destroy.
                sceneManager.setItems(currentScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            case 5:
                engine.clearKeys();
                // Marks the connection as done so paint draws the table instead of the connecting
                // animation.
                connecting.connected = true;
                try {
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null
                            && !GameMIDlet.leaderBoardUrl.equals("")) {
                        // This break leaves the switch from inside the try, so the fallback call
                        // below it is skipped.
                        sceneManager.setItems(currentScreen, null, null, 50, -1, 0, -1, 8, -1, 1);
                        break;
                    }
                    sceneManager.setItems(currentScreen, null, null, 18, -1, 0, -1, 0, -1, 1);
                } catch (Exception e) {
                    sceneManager.setItems(currentScreen, null, null, 18, -1, 0, -1, 0, -1, 1);
                }

                break;
            case 6:
                engine.clearKeys();
                // Screen 6 starts a connection. connected stays false until something outside this
                // class sets it, so paint shows the connecting animation meanwhile.
                connecting.startConnect();
                sceneManager.setItems(currentScreen, null, null, 53, -1, 0, -1, 8, -1, 1);
                break;
            case 7:
                engine.clearKeys();
                int[] slots = {21, 22};
                int[] actions = new int[2];
                // With level 2 or higher unlocked, the first row leads to screen 11; when
                // unlockedLevel is 1 or less, every branch leaves it at -1.
                if (GameScreen.unlockedLevel > 1) {
                    actions[0] = 11;
                } else {
                    if (GameMIDlet.propsLoaded) {
                        actions[0] = -1;
                    } else {
                        if (GameScreen.unlockedLevel > 1) {
                            actions[0] = 11;
                        } else {
                            actions[0] = -1;
                        }
                    }
                }
                // The second row always leads to screen 10.
                actions[1] = 10;
                int len3 = slots.length;
                sceneManager.layoutRows(len3);
                // The 11 passed here is given only when a level beyond the first is unlocked,
                // matching the first row's action.
                if (GameScreen.unlockedLevel > 1) {
                    sceneManager.setItems(currentScreen, slots, actions, -1, -1, len3, 11, 0, 0, 1);
                } else {
                    sceneManager.setItems(currentScreen, slots, actions, -1, -1, len3, -1, 0, 0, 1);
                }
                sceneManager.placeItems(currentScreen, slots, len3);
                break;
            case 8:
                engine.clearKeys();
                int[] items2 = {50, 53};
                int[] itemvalues2 = {5, 6};
                int len4 = items2.length;
                sceneManager.layoutRows(len4);
                sceneManager.setItems(currentScreen, items2, itemvalues2, -1, -1, len4, -1, 0, 0, 1);
                sceneManager.placeItems(currentScreen, items2, len4);
                HighScoreScreen.gameLost = false;
                break;
            case 9:
                int lines2 = (Config.textAreaHeight - (GameScreen.scrollOffset << 1)) / GameScreen.lineHeight - 1;
                String clearMsg = GameCanvas.texts.get(13);
                engine.pager.setText(clearMsg, lines2);
                sceneManager.setItems(currentScreen, null, null, -1, 0, -1, 1, 1, 2, 3);
                break;
            case 10:
                engine.clearKeys();
                int[] slots2 = {63, 65};
                int[] actions2 = {-1, -1};
                int len6 = slots2.length;
                sceneManager.layoutRows(len6);
                // Both rows carry -1, so choosing one does not navigate by value. performAction's
                // screen 10 branch starts the game directly instead.
                sceneManager.setItems(currentScreen, slots2, actions2, -1, -1, len6, -1, 7, 0, 1);
                sceneManager.placeItems(currentScreen, slots2, len6);
                break;
            case 11:
                String loadingText = GameCanvas.texts.get(86);
                // Line count here comes from MenuView's layout height minus padding, divided by
                // scrollOffset.
                int lines3 = (sceneManager.layout.height - (GameScreen.scrollOffset << 1)) / GameScreen.scrollOffset;
                engine.pager.setText(loadingText, lines3);
                sceneManager.setItems(currentScreen, null, null, -1, -1, 0, -1, -1, 2, 3);
                break;
            case 12:
                engine.clearKeys();
                String urlText = GameCanvas.texts.get(45);
                int lines4 = (sceneManager.layout.height - (GameScreen.scrollOffset << 1)) / GameScreen.scrollOffset;
                engine.pager.setText(urlText, lines4);
                sceneManager.setItems(currentScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
        }
    }

    /**
     * Releases the background only when moving to a different screen; drawBackground reloads it on
     * demand.
     */
    public void onHide(boolean _isSame) {
        if (!_isSame && background != null) {
            background = null;
        }
    }

    /**
     * Work is done only on a real screen change. The image cache is flushed before the font image
     * is fetched again, so the font comes from a fresh load. changeScreen runs without a reset,
     * and the saved lastMenuIndex then restores the selected row.
     */
    public void onShow(boolean _isSame) {
        if (!_isSame) {
            if (background == null) {
                background = ImageLoader.getImage(4096);
            }
            ImageLoader.flushCache();
            if (GameCanvas.fontImage != null) {
                GameCanvas.fontImage = null;
            }
            GameCanvas.fontImage = ImageLoader.getImage(19456);
            game.needsRedraw = false;
            sceneManager.init(7, 13);
            changeScreen(currentScreen, false);
            sceneManager.menuItems[currentScreen].itemCount = GameScreen.lastMenuIndex;
        }
    }

    /**
     * Clears the whole screen to a solid colour first. Only the list screens 0, 1, 7 and 10
     * release the renderer's images and draw the background image. Screens 5 and 6 show the
     * connecting animation until connected is set, and the cheat message is drawn last so it sits
     * on top.
     */
    public void paint(Graphics _g) {
        _g.setColor(0x200752);
        _g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (currentScreen == 0 || currentScreen == 7 || currentScreen == 1 || currentScreen == 10) {
            game.renderer.releaseImages();
            drawBackground(_g);
        }
        if (currentScreen == 5 || currentScreen == 6) {
            if (!connecting.connected) {
                connecting.drawConnecting(_g);
            } else {
                game.renderer.drawTable(_g, currentScreen);
            }
        } else {
            sceneManager.paintAlt(_g, currentScreen);
        }
        if (currentScreen == 7 && cheatActive) {
            drawCheatMessage(_g);
        }
    }

    /**
     * Paints a 40-pixel band centred vertically and writes the text anchored at the top centre (17
     * is Graphics.HCENTER | TOP). For "LEVEL" the level number is appended, e.g. "CHEAT ACTIVATE
     * LEVEL5". The timer rises once per paint and ends the message when it passes 20, so the
     * message shows for 21 paints.
     */
    public void drawCheatMessage(Graphics g) {
        g.setColor(0x200752);
        g.fillRect(0, (GameScreen.screenHeight >> 1) - 20, GameScreen.screenWidth, 40);
        engine.font.setImage(GameCanvas.fontImage);
        if (cheatText.equals("TRUE")) {
            engine.font.drawString(g, "CHEAT ACTIVATE ", GameScreen.screenWidth >> 1,
                    (GameScreen.screenHeight >> 1) - 10, 17);
        } else if (cheatText.equals("LEVEL")) {
            engine.font.drawString(g, "CHEAT ACTIVATE " + cheatText + GameScreen.level, GameScreen.screenWidth >> 1,
                    (GameScreen.screenHeight >> 1) - 10, 17);
        } else {
            engine.font.drawString(g, "CHEAT ACTIVATE " + cheatText, GameScreen.screenWidth >> 1,
                    (GameScreen.screenHeight >> 1) - 10, 17);
        }
        cheatTimer++;
        if (cheatTimer > 20) {
            cheatActive = false;
            cheatTimer = 0;
        }
    }

    // On the level select screen, collects a key sequence and compares it with the cheat code
    public void handleCheatInput(int i) {
        // Input is only examined on the level select screen, and every key goes through here
        // before normal handling.
        if (currentScreen == 7) {
            // Once unlocked, key 10 steps the level, wrapping from 12 to 1, and key 3 toggles the
            // health flag. Both raise the on-screen message.
            if (cheatUnlocked) {
                if (((BaseCanvas) engine).wasPressed((byte) 10)) {
                    cheatActive = true;
                    cheatText = "LEVEL";
                    GameScreen.level++;
                    if (GameScreen.level > 12) {
                        GameScreen.level = 1;
                    }
                } else if (((BaseCanvas) engine).wasPressed((byte) 3)) {
                    cheatActive = true;
                    if (healthCheatOn == false) {
                        healthCheatOn = true;
                        cheatText = "HEALTH TRUE";
                    } else {
                        healthCheatOn = false;
                        cheatText = "HEALTH FALSE";
                    }
                }
            } else {
                // A sequence must begin with key 10, which records '*'. Other keys are ignored
                // until the buffer is non-empty.
                if (((BaseCanvas) engine).wasPressed((byte) 10)) {
                    if (cheatBuffer == null) {
                        cheatBuffer = new StringBuffer();
                    }
                    cheatBuffer.append('*');
                }
                if (cheatBuffer != null && cheatBuffer.length() > 0) {
                    // Key 3 appends '#' and compares the whole buffer. For example, keys 10, 17,
                    // 18, 3 produce "*12#". On a mismatch the buffer keeps growing until goBack or
                    // starting a game clears it.
                    if (((BaseCanvas) engine).wasPressed((byte) 3)) {
                        cheatBuffer.append('#');
                        if (cheatBuffer.toString().compareTo(Config.cheatCode) == 0) {
                            cheatUnlocked = true;
                            cheatActive = true;
                            cheatText = "TRUE";
                        }
                    } else if (((BaseCanvas) engine).wasPressed((byte) 16)) {
                        cheatBuffer.append('0');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 17)) {
                        cheatBuffer.append('1');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 18)) {
                        cheatBuffer.append('2');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 19)) {
                        cheatBuffer.append('3');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 20)) {
                        cheatBuffer.append('4');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 21)) {
                        cheatBuffer.append('5');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 22)) {
                        cheatBuffer.append('6');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 23)) {
                        cheatBuffer.append('7');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 24)) {
                        cheatBuffer.append('8');
                    } else if (((BaseCanvas) engine).wasPressed((byte) 25)) {
                        cheatBuffer.append('9');
                    }
                }
            }
        }
    }

    /**
     * The cheat check runs first on every key, then the key is routed by code. Keys 1/18 and 6/24
     * scroll the pager on text screens 2 and 3, and move the list selection elsewhere.
     */
    protected void handleKey(int k) {
        handleCheatInput(k);
        switch (k) {
            case 1:
            case 18:
                if (this.currentScreen == 2 || this.currentScreen == 3) {
                    this.engine.pager.scroll(true);
                } else {
                    this.sceneManager.scrollUp(this.currentScreen);
                }
                break;
            case 2:
            case 20:
                // Only on screen 5, keys 2/20 and 5/22 swap gameMode between 0 and 1 and set their
                // option flag; any other mode value is left as it is.
                switch (this.currentScreen) {
                    case 5:
                        optionKeyA = true;
                        if (GameScreen.gameMode == 0) {
                            GameScreen.gameMode = 1;
                        } else if (GameScreen.gameMode == 1) {
                            GameScreen.gameMode = 0;
                        }
                        break;
                }
                break;
            case 5:
            case 22:
                switch (this.currentScreen) {
                    case 5:
                        optionKeyB = true;
                        if (GameScreen.gameMode == 0) {
                            GameScreen.gameMode = 1;
                        } else if (GameScreen.gameMode == 1) {
                            GameScreen.gameMode = 0;
                        }
                        break;
                }
                break;
            case 6:
            case 24:
                if (this.currentScreen == 2 || this.currentScreen == 3) {
                    this.engine.pager.scroll(false);
                } else {
                    this.sceneManager.scrollDown(this.currentScreen);
                }
                break;
            case 8:
            case 21:
                // Screens 4, 9, 11 and 12 are confirmation prompts that respond only to key 27.
                if (this.currentScreen != 9 && this.currentScreen != 4 && this.currentScreen != 11
                        && this.currentScreen != 12) {
                    performAction();
                }
                break;
            case 27:
                performAction();
                break;
            case 29:
                goBack();
                break;
        }
    }

    /**
     * Connection and HTTP state are cleared on every back press, so a later visit to screens 5 or
     * 6 starts out disconnected.
     */
    void goBack() {
        GameScreen.httpStatus = 0;
        this.connecting.connected = false;
        this.connecting.worker = null;
        // Backing out of screen 11 resets progress to level 1 with default lives, health and
        // score, saves it, and goes to screen 2.
        if (currentScreen == 11) {
            GameScreen.unlockedLevel = 1;
            GameScreen.level = 1;
            GameScreen.gameMode = 0;
            GameScreen.lives = 2;
            GameScreen.health = 16;
            GameScreen.score = 0;
            GameScreen.cursorCol = 1;
            GameScreen.pageIndex = 0;
            this.game.renderer.saveEntries();
            setScreen(2, true);
        } else if (sceneManager.hasExtra(currentScreen)) {
            changeScreen(sceneManager.getExtra(currentScreen), false);
            if (cheatBuffer != null) {
                cheatBuffer = null;
                cheatUnlocked = false;
            }
        }
    }

    /**
     * Applies the selected row's side effect for the current screen. It then moves to the row's
     * target value, unless a branch returned early or set _used.
     */
    void performAction() {
        boolean _used = false;
        switch (this.currentScreen) {
            case 0:
                if ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) != -1) {
                    int value = ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex));
                }
                break;
            case 1:
                if ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) != -1) {
                    if ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) == -2) {

                    } else {
                        switch (sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) {
                            case 12:
                                // Without saved data, the early return skips navigation, so the
                                // clear-data prompt is never reached.
                                if (!game.renderer.hasSavedData()) {
                                    return;
                                }
                                break;
                            case 10:
                                // Choosing the row labelled 10 turns sound off and swaps the label
                                // to 11. Choosing 11 turns it back on and plays a sound as
                                // confirmation.
                                GameScreen.soundLabelId = 11;
                                GameCanvas.soundEnabled = false;
                                engine.clearKeys();
                                break;
                            case 11:
                                GameScreen.soundLabelId = 10;
                                GameCanvas.soundEnabled = true;
                                engine.clearKeys();
                                engine.playSound((byte) 4);
                                break;
                        }
                    }
                }
                break;
            case 4:
                GameCanvas.destroy();
                break;
            case 7:
                // With more levels unlocked, nothing happens here; the row's value 11 leads to the
                // prompt, where key 27 starts the game.
                if (GameScreen.unlockedLevel > 1) {

                } else {
                    if ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) != -1) {
                        if ((sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) == -2) {

                        } else {
                            switch (sceneManager.items[sceneManager.menuItems[currentScreen].itemCount].firstIndex) {
                                case 21:
                                    GameScreen.gameMode = 0;
                                    GameScreen.lives = 2;
                                    GameScreen.health = 16;
                                    GameScreen.score = 0;
                                    GameScreen.cursorCol = 1;
                                    if (!cheatUnlocked) {
                                        // Without the cheat, play starts at the highest unlocked
                                        // level. With it, the level already chosen with key 10 is
                                        // kept and the cheat state is cleared.
                                        GameScreen.level = GameScreen.unlockedLevel;
                                        GameScreen.pageIndex = GameScreen.lastKey;
                                    } else {
                                        if (cheatBuffer.length() > 0) {
                                            cheatBuffer.delete(0, cheatBuffer.length());
                                        }
                                        cheatBuffer = null;
                                        cheatUnlocked = false;
                                        GameScreen.pageIndex = GameScreen.lastKey;
                                    }
                                    setScreen(2, true);
                                    break;
                            }
                        }
                    }
                }
                break;
            case 9:
                this.game.renderer.resetEntries();
                this.game.renderer.saveEntries();
                break;
            case 10:
                // _used blocks the value-based navigation at the end, since setScreen has already
                // left the menu.
                _used = true;
                GameScreen.gameMode = 1;
                GameScreen.health = 16;
                GameScreen.cursorCol = 1;
                GameScreen.score = 0;
                GameScreen.lives = 2;
                // The selected row index becomes the environment for this mode-1 game.
                GameScreen.endlessEnvironment = (byte) sceneManager.menuItems[currentScreen].itemCount;
                GameScreen.scrollY = 0;
                System.out.println("SCore in Environment" + GameScreen.scrollY);
                setScreen(2, true);
                break;
            case 11:
                GameScreen.gameMode = 0;
                GameScreen.lives = 2;
                GameScreen.health = 16;
                GameScreen.score = 0;
                GameScreen.cursorCol = 1;
                if (!cheatUnlocked) {
                    GameScreen.level = GameScreen.unlockedLevel;
                    GameScreen.pageIndex = GameScreen.lastKey;
                } else {
                    if (cheatBuffer.length() > 0) {
                        cheatBuffer.delete(0, cheatBuffer.length());
                    }
                    cheatBuffer = null;
                    cheatUnlocked = false;
                    GameScreen.pageIndex = GameScreen.lastKey;
                }
                setScreen(2, true);
                break;
            case 12:
                // The URL is opened on its own thread, so the key handler returns without waiting
                // for it.
                new Thread(new UrlOpenTask(this)).start();
                break;
        }
        // Navigation uses MenuView's stored value for the selected row; a reset is requested only
        // when the target is a different screen.
        if (!_used && sceneManager.hasAnyValue(currentScreen)) {
            int target = sceneManager.getValue(currentScreen);
            boolean needReset = false;
            if (target != currentScreen) {
                needReset = true;
            }
            changeScreen(target, needReset);
        }
    }

    /**
     * Reloads the background if onHide dropped it, then draws it centred on the screen.
     */
    public void drawBackground(Graphics g) {
        if (background == null) {
            background = ImageLoader.getImage(4096);
        }

        g.drawImage((background), (GameScreen.screenWidth >> 1), (GameScreen.screenHeight >> 1),
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
