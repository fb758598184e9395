/*
 * Runs the post-game name entry screen and keeps two local high-score tables, one per game mode,
 * each holding up to maxEntries name/score pairs kept in descending score order. The constructor
 * loads both tables from stored record 1. begin(score) must run before a name is committed,
 * because it starts editing and creates the screenManager that addEntry uses. update polls key
 * input, and once editing ends with a usable name, addEntry inserts the score, re-sorts, saves
 * every table and hands control either to the leaderboard connection phase or back to a menu
 * screen. drawScreen paints the entry form, and drawTable paints either the local table or the
 * online score list, depending on the menu item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class HighScoreScreen extends TextInput {

    GameScreen gameState;
    /**
     * Sets the length of each table's row array when the constructor allocates it, and also the
     * number of rows qualifies scans.
     */
    public static int maxEntries =8;
    int tableCount = 2;
    /**
     * Indexed as [gameMode][rank]. Filled slots sit at the front in descending score order, and
     * null slots are empty places.
     */
    private ScoreEntry entries[][];
    public int score = 0;
    private GameCanvas canvas2;
    public String name;
    private long startTime;
    /**
     * Holds the longest name length seen above nameThreshold, so update can tell when the name has
     * been shortened back to the threshold or below.
     */
    int lastNameLength=0;
    public static int nameThreshold=5;
    public Image rightIdleIcon, rightActiveIcon, leftActiveIcon, leftIdleIcon;
    BaseScreen screenManager;
    /**
     * Set when a committed score sends the player back to a menu instead of to the leaderboard.
     * drawTable reads it to pick softkeys.
     */
    public static boolean gameLost;
    /**
     * Counts frames in which a highlighted arrow is drawn. drawTable clears both arrow highlights
     * once it passes 5.
     */
    int blinkCount=0;
    public HighScoreScreen(GameCanvas canvas, GameScreen gameState) {
        super(canvas);
        this.canvas2 = canvas;
        this.entries = new ScoreEntry[2][HighScoreScreen.maxEntries];
        this.gameState=gameState;
        // Runs after entries is allocated, because loadEntries writes into those arrays.
        this.loadEntries();
    }

    public void begin(int score) {
        this.startTime=System.currentTimeMillis();
        this.dirty = true;
        this.score=score;
        this.beginEdit("");
        // addEntry calls setScreen on this object, so a name must not be committed before begin
        // has run.
        this.screenManager=new BaseScreen();
    }

    public void update() {
        // The caret blink below is inside this check as well, so the caret only changes on frames
        // where processKeyInput returns true.
        if(this.processKeyInput()){
            this.name=this.getEditText();
            // For example, typing seven letters records 7. Deleting back to five letters makes 7
            // greater than 5, so the counter resets and editing restarts from the current five
            // letters.
            if(this.name.length()>HighScoreScreen.nameThreshold){
                this.lastNameLength=this.name.length();
            }
            else{
                if(this.lastNameLength>this.name.length()){
                    this.lastNameLength=0;
                    this.beginEdit(name);
                }
            }
            if (!this.isEditing()) {
                this.name=this.getCommittedText();
                System.out.println(this.name);
                // A blank name, or one whose first character is a space, is rejected and editing
                // restarts empty, so addEntry never gets an empty or space-led name.
                if (this.name.equals("") || ((" ").equals((this.name.charAt(0)) + ""))) {
                    this.beginEdit("");

                } else {
                    // The table chosen is the current GameScreen.gameMode, not a value passed in.
                    this.addEntry(name.trim(), score, GameScreen.gameMode);
                }

            }
            // blink the caret: visible for 500 ms of every second
            if((System.currentTimeMillis()-this.startTime)>500&&this.dirty){
                this.dirty=false;
            }else if((System.currentTimeMillis()-this.startTime)>1000){
                this.startTime=System.currentTimeMillis();
                this.dirty=true;

            }
        }
    }

    public void render(Graphics g) {
        this.drawScreen(g);
    }

    /**
     * A score qualifies if the table has any empty slot. Otherwise it must be strictly greater
     * than the last slot, which holds the lowest score while the table stays sorted descending.
     * For example, if the lowest score is 500, a score of 500 does not qualify and 501 does.
     */
    public boolean qualifies(int score, int level) {
        boolean qualifies = false;
        for (int i = 0; i < HighScoreScreen.maxEntries; i++) {
            if (entries[level][i] == null) {
                qualifies = true;
                break;
            }
        }
        if (!qualifies) {
            if (score> entries[level][entries[level].length - 1].score) {
                qualifies = true;
            }

        }
        return qualifies;
    }

    public void addEntry(String name, int score, int level) {
        boolean score_saved = false;
        for (int i = 0; i < entries[level].length; i++) {
            // The first empty slot takes the new score. Because slots fill from the front, the
            // sort afterwards only has to move it up among the filled rows.
            if (entries[level][i] == null) {
                entries[level][i] = new ScoreEntry();
                entries[level][i].name = name;
                entries[level][i].score = score;
                try{
                    // The leaderboard path is taken only when the flag is the string "true" and a
                    // non-empty URL is set. Otherwise the player goes back to a menu screen and
                    // gameLost is set.
                    if (GameMIDlet.leaderBoardEnabled.equals("true")&&null!=GameMIDlet.leaderBoardUrl&&!GameMIDlet.leaderBoardUrl.equals("")) {
                        GameScreen.connectPhase =19;
                    } else {
                        Prefs.currentScreen=5;
                        GameScreen.lastMenuIndex=0;
                        screenManager.setScreen(1, true);
                        gameLost=true;
                    }
                }catch(Exception e){
                    Prefs.currentScreen=5;
                    GameScreen.lastMenuIndex=0;
                    screenManager.setScreen(1, true);
                    gameLost=true;
                }
                score_saved = true;
                break;
            } else {
                // When the table is full, only the last and lowest slot can change. For example,
                // with a lowest score of 120, a new 150 overwrites it and the sort moves it up. A
                // score of 100 leaves the table as it is, but the routing and saving below still
                // run.
                if (i == entries[level].length - 1) {
                    if (entries[level][i].score < score) {
                        entries[level][i].name = name;
                        entries[level][i].score = score;
                    }
                    try{
                        if (GameMIDlet.leaderBoardEnabled.equals("true")&&null!=GameMIDlet.leaderBoardUrl&&!GameMIDlet.leaderBoardUrl.equals("")) {
                            GameScreen.connectPhase =19;
                        } else {
                           Prefs.currentScreen=5;
                            GameScreen.lastMenuIndex=0;
                            screenManager.setScreen(1, true);
                            gameLost=true;
                        }
                    }catch(Exception e){
                        Prefs.currentScreen=5;
                        GameScreen.lastMenuIndex=0;
                        screenManager.setScreen(1, true);
                        gameLost=true;
                    }
                    score_saved = true;
                    break;
                }
            }
        }
        // Re-sorting keeps the descending order that qualifies and the full-table replacement rely
        // on.
        sortEntries(false, level);
        // With a non-empty table, the loop always ends through one of its two breaks, so the flag
        // is set and every call saves.
        if(score_saved){
            saveEntries();
        }
    }

    /**
     * Each icon is loaded only while its field is null, so repeated calls in every frame do not
     * reload images.
     */
    public void loadImages() {
        if (leftActiveIcon == null) {
            leftActiveIcon = ImageLoader.getImage(25600);
        }
        if (leftIdleIcon == null) {
            leftIdleIcon = ImageLoader.getImage(25601);
        }
        if (rightActiveIcon == null) {
            rightActiveIcon = ImageLoader.getImage(25602);
        }
        if (rightIdleIcon == null) {
            rightIdleIcon = ImageLoader.getImage(25603);
        }
    }
    /**
     * Only drops the references. A later loadImages call fetches them again.
     */
    public void releaseImages(){
        if (leftActiveIcon != null) {
            leftActiveIcon = null;
        }
        if (leftIdleIcon != null) {
            leftIdleIcon = null;
        }
        if (rightActiveIcon != null) {
            rightActiveIcon = null;
        }
        if (rightIdleIcon != null) {
            rightIdleIcon = null;
        }
    }
    /**
     * Draws the title, the selected list's caption with its left and right arrows, the column
     * headings, and then one of three bodies. It shows local rows for items 5 or 13, online rows
     * for items 6 or 17 when the status is "YES", and otherwise a placeholder text or the
     * connection status message. The caption and rows only match menu mode 1 with items 5 or 6, or
     * mode 2 with items 13 or 17.
     */
    public void drawTable(Graphics g, int selectedMenuItem) {
        int w=GameScreen.screenWidth>>1,h=GameScreen.screenHeight>>1;
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        int verticalPadding=canvas2.font.getHeight()+5;
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        int rowHeight=canvas2.font.getHeight();
        // The column widths are measured from sample strings, so the table layout follows the
        // current font's metrics.
        int gapW=canvas2.font.stringWidth("               ");
        int nameW=canvas2.font.stringWidth("relan");
        int scoreW=canvas2.font.stringWidth("99999");
        int totalWidth = gapW + nameW + scoreW;

        int inithei=Layout.headerY+rowHeight+(rowHeight>>1);
        // The first row goes one padding step plus one and a half rows below the caption, which
        // leaves room for the column headings.
        int hei=inithei+verticalPadding+rowHeight+(rowHeight>>1);
        // Centres the whole table. For example, a 240-pixel screen with a total width of 120
        // starts the table at x 60.
        int start_x = (GameScreen.screenWidth - totalWidth) >> 1;
        String currentOption = null;
        if ((selectedMenuItem == 5 && canvas2.menu.getMode() == 1) || (selectedMenuItem == 13 && canvas2.menu.getMode() == 2)) {
            int modeLabelId;
            if (GameScreen.gameMode == 0) {
                modeLabelId = 21;
            } else {
                modeLabelId = 22;
            }
            if (selectedMenuItem == 5 && canvas2.menu.getMode() == 1) {
                currentOption = GameCanvas.texts.get(modeLabelId);
            } else {
                currentOption = GameCanvas.texts.get(modeLabelId);
            }
        } else if ((selectedMenuItem == 6 && canvas2.menu.getMode() == 1) || (selectedMenuItem == 17 && canvas2.menu.getMode() == 2)) {
            currentOption = GameCanvas.texts.get(53);
        }
        canvas2.font.setStyle(GameCanvas.titleStyle);
        canvas2.font.drawString(g, GameCanvas.texts.get(18).toUpperCase(), GameScreen.screenWidth >> 1, Layout.headerY, Graphics.TOP | Graphics.HCENTER);
        canvas2.font.drawString(g, currentOption.toUpperCase(), GameScreen.screenWidth >> 1, inithei, Graphics.TOP | Graphics.HCENTER);
        boolean onLine=false;
        // The arrows are drawn unless the caption text is exactly "leaderboard".
        if(!currentOption.equals("leaderboard")){
            onLine=true;
        }
        if(onLine){
            int halfOptionWidth = canvas2.font.stringWidth(currentOption) >> 1;
            int space = 30;
            int leftRightX = halfOptionWidth + space;
            loadImages();
            // With one key highlighted, blinkCount rises by one per frame and both highlights
            // clear on the sixth frame. With both keys highlighted it rises by two per frame.
            if (Prefs.optionKeyA) {
                g.drawImage(leftActiveIcon, (GameScreen.screenWidth >> 1) - leftRightX, inithei + 2, Graphics.TOP | Graphics.LEFT);
                blinkCount++;
            } else {
                g.drawImage(leftIdleIcon, (GameScreen.screenWidth >> 1) - leftRightX, inithei + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (Prefs.optionKeyB) {
                g.drawImage(rightActiveIcon, (GameScreen.screenWidth >> 1) + leftRightX, inithei + 2, Graphics.TOP | Graphics.RIGHT);
                blinkCount++;
            } else {
                g.drawImage(rightIdleIcon, (GameScreen.screenWidth >> 1) + leftRightX, inithei + 2, Graphics.TOP | Graphics.RIGHT);
            }
            // Resets the clip to the full screen so the rest of the frame is not cut off by a clip
            // left by earlier drawing.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // keep the pressed arrows highlighted for a few frames
            if(blinkCount>5){
                 Prefs.optionKeyA = false;
                 Prefs.optionKeyB = false;
                 blinkCount=0;
            }

        }
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        String nameHeading = GameCanvas.texts.get(39);
        int nameHeadingWidth = canvas2.font.stringWidth(nameHeading);
        String scoreHeading = GameCanvas.texts.get(46);
        int scoreHeadingWidth = canvas2.font.stringWidth(scoreHeading);
        int nameHeadingX = start_x + ((nameW - nameHeadingWidth) >> 1);
        int scoreHeadingX = start_x + nameW + gapW + ((scoreW - scoreHeadingWidth) >> 1);
        // The headings sit a quarter row below the padding. Each one is centred over its column's
        // measured width.
        canvas2.font.drawString(g, nameHeading, nameHeadingX, inithei + verticalPadding+ (rowHeight >> 2), Graphics.TOP | Graphics.LEFT);
        canvas2.font.drawString(g, scoreHeading, scoreHeadingX, inithei + verticalPadding + (rowHeight >> 2), Graphics.TOP | Graphics.LEFT);
        // The rows are drawn when the local item has at least a first entry in the current mode's
        // table, or the online item has a non-zero scoreCount. Otherwise one of the two fallback
        // branches below runs.
        if (((selectedMenuItem != 5 && selectedMenuItem != 13) || this.entries[GameScreen.gameMode][0] != null) && ((selectedMenuItem != 6 && selectedMenuItem != 17) || gameState.connection.scoreCount != 0)) {
            int initialY = hei;
            if ((selectedMenuItem == 5 && canvas2.menu.getMode() == 1) || (selectedMenuItem == 13 && canvas2.menu.getMode() == 2)) {
                for (int i = 0; i < this.entries[GameScreen.gameMode].length; i++) {

                    if (this.entries[GameScreen.gameMode][i] != null) {
                        canvas2.font.setStyle(GameCanvas.bodyStyle);
                        // Names are centred under the name heading, so they line up with it
                        // whatever their length.
                        canvas2.font.drawString(g, this.entries[GameScreen.gameMode][i].name, nameHeadingX +(nameHeadingWidth>>1), initialY + (rowHeight *i), Graphics.TOP | Graphics.HCENTER);
                        // The score is right-aligned to the table's right edge by subtracting its
                        // own text width.
                        int scoreX = start_x + totalWidth - canvas2.font.stringWidth(this.entries[GameScreen.gameMode][i].score + "");
                        canvas2.font.drawString(g, this.entries[GameScreen.gameMode][i].score + "", scoreX, initialY + (rowHeight * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Item 13 shows an extra left softkey only in game mode 0. Item 5 picks its right
                // softkey from gameLost.
                if (selectedMenuItem == 13) {
                    if (GameScreen.gameMode == 0) {
                        gameState.drawSoftkeys(6, 7, g, false);
                        return;
                    }
                    gameState.drawSoftkeys(-1, 7, g, false);
                    return;
                }
                if (selectedMenuItem == 5) {
                    if (gameLost) {
                        gameState.drawSoftkeys(-1, 7, g, false);
                        return;
                    }
                    gameState.drawSoftkeys(-1, 1, g, false);
                }
                return;
            }
            if ((selectedMenuItem == 6 && canvas2.menu.getMode() == 1) || (selectedMenuItem == 17 && canvas2.menu.getMode() == 2)) {
                // Online rows are drawn only when the status text is exactly "YES". Otherwise the
                // screen is cleared and the status text itself is wrapped and shown as a message.
                if(Connection.statusText.equals("YES")){
                for (int i = 0; i < gameState.connection.scores.length; i++) {
                    int format = 20;
                    // Rows past scoreCount are skipped even if the array still holds older entries
                    // there.
                    if (gameState.connection.scores[i] != null && i < gameState.connection.scoreCount) {
                        canvas2.font.setStyle(GameCanvas.bodyStyle);
                        canvas2.font.drawString(g, gameState.connection.scores[i].name, start_x, initialY + (rowHeight * i), format);
                        int scoreX = start_x + totalWidth - canvas2.font.stringWidth(gameState.connection.scores[i].score + "");
                        canvas2.font.drawString(g, gameState.connection.scores[i].score + "", scoreX, initialY + (rowHeight * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (selectedMenuItem == 17) {
                    gameState.drawSoftkeys(-1, 7, g, false);
                    return;
                }
                if (selectedMenuItem == 6) {
                    gameState.drawSoftkeys(-1, 1, g, false);
                }
                return;
                }
                g.setColor(2099026);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                canvas2.font.setStyle(GameCanvas.bodyStyle);
                GameCanvas.messageLayout.layout(canvas2.font, Connection.statusText, GameScreen.screenWidth - (MenuView.titleMargin << 3));
                MenuView.titleY = Layout.barY + (Layout.barHeight - canvas2.font.getHeight() >> 1);
                GameCanvas.messageLayout.paint(g, MenuView.titleMargin << 2, MenuView.titleY, 17);

                gameState.drawSoftkeys(-1, 7, g, false);
            }
        } else if ((Connection.statusText.equals("YES") && (selectedMenuItem == 6 || selectedMenuItem == 17)) || selectedMenuItem == 5 || selectedMenuItem == 13) {
            // This branch runs for an empty local table, or for an empty online list when the
            // status is "YES". It shows a single centred text in place of rows.
            canvas2.font.setStyle(GameCanvas.bodyStyle);
            int height = canvas2.font.getHeight();
            canvas2.font.drawString(g, GameCanvas.texts.get(44), w, h - height, Graphics.TOP | Graphics.HCENTER);
            if (selectedMenuItem != 5 && selectedMenuItem != 6) {
                gameState.drawSoftkeys(7, -1, g, false);
            } else if (gameLost) {
                gameState.drawSoftkeys(-1, 7, g, false);
            } else {
                gameState.drawSoftkeys(-1, 1, g, false);
            }
        } else {
            // The remaining case is an empty online list with a status other than "YES". The
            // status text is wrapped inside the margins and shown over a cleared screen.
            g.setColor(2099026);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            canvas2.font.setStyle(GameCanvas.bodyStyle);
            GameCanvas.messageLayout.layout(canvas2.font, Connection.statusText, GameScreen.screenWidth - (MenuView.titleMargin << 3));
            MenuView.titleY = Layout.barY + (Layout.barHeight - canvas2.font.getHeight() >> 1);
            GameCanvas.messageLayout.paint(g, MenuView.titleMargin << 2, MenuView.titleY, 17);
            if (selectedMenuItem != 5 && selectedMenuItem != 6) {
                gameState.drawSoftkeys(-1, 7, g, false);
            } else {
                gameState.drawSoftkeys(-1, 1, g, false);
            }
        }


}
 /**
  * Fills the area in the given colour and then outlines it in black. When outOfFocus is true, both
  * use rounded corners with an arc of 25; otherwise plain boxes are used.
  */
 public void drawButton(Graphics g, int x, int y, int w, int h , int color,boolean outOfFocus)
    {
        g.setColor(color);
        if (outOfFocus)
        {
            BaseCanvas.fillRoundRect(g,x,y,w,h,25,25);
        }
        else
        {
            BaseCanvas.fillBox(g,x,y,w,h);
        }

        g.setColor(0x000000);

        if (outOfFocus)
        {
            BaseCanvas.drawRoundRect(g,x,y,w,h,25,25);
        }
        else
        {
            BaseCanvas.drawBox(g,x,y,w,h);
        }
    }
    /**
     * Lays out the entry form from the top down. Each y value is derived from the one before it,
     * starting a quarter of the screen height plus 15 down. Two filled boxes sit behind the score
     * block and the name field.
     */
    public void drawScreen(Graphics g){
        int tab_y=(GameScreen.screenHeight>>2)+15;
        String heading_text=GameCanvas.texts.get(40);
        String score_text=score+"";
        String name_text=GameCanvas.texts.get(41);
        String change_bttn;
        // The action label changes with GameScreen.mirrored, which is the only text in the form
        // that depends on it.
        if(GameScreen.mirrored)
        change_bttn=GameCanvas.texts.get(84);
        else
        change_bttn=GameCanvas.texts.get(35);
        String empty_text="XXXXX";
        int heading_y=tab_y+MenuView.titleMargin;
        int score_y=heading_y+GameScreen.lineHeight;
        int name_y=score_y+GameScreen.scrollOffset+(MenuView.titleMargin<<1);
        int _name_y=name_y+GameScreen.lineHeight+(MenuView.titleMargin<<1);
        int change_bttn_y=_name_y+(GameScreen.scrollOffset<<1)+MenuView.titleMargin;
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        // The name's left edge is where a five-character placeholder would be centred, so typed
        // text starts there and grows to the right instead of staying centred.
        int _name_x=GameScreen.screenWidth-canvas2.font.stringWidth(empty_text)>>1;
        int width=GameScreen.screenWidth-(Layout.sideMargin<<1)-4;
               drawButton(g,Layout.sideMargin,heading_y-MenuView.titleMargin,width,GameScreen.lineHeight+GameScreen.scrollOffset+(MenuView.titleMargin<<1),2099026,false);
               drawButton(g,Layout.sideMargin,_name_y-MenuView.titleMargin,width,GameScreen.scrollOffset+(MenuView.titleMargin<<1),2099026,false);
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        canvas2.font.drawString(g,heading_text,GameScreen.screenWidth>>1,heading_y,Graphics.TOP|Graphics.HCENTER);
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        canvas2.font.drawString(g,score_text,GameScreen.screenWidth>>1,score_y,Graphics.TOP|Graphics.HCENTER);
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        canvas2.font.drawString(g,name_text,GameScreen.screenWidth>>1,name_y,Graphics.TOP|Graphics.HCENTER);
        canvas2.font.setStyle(GameCanvas.bodyStyle);
        canvas2.font.drawString(g,name,_name_x,_name_y,Graphics.TOP|Graphics.LEFT);
        canvas2.font.drawString(g,change_bttn,GameScreen.screenWidth>>1,change_bttn_y-4,Graphics.TOP|Graphics.HCENTER);

        // dirty is the caret-visible flag toggled in update. The caret is a 2-pixel bar placed
        // right after the measured width of the current name.
        if(dirty){
            g.setColor(0x000000);
            BaseCanvas.fillBox(g,_name_x+canvas2.font.stringWidth(this.name),_name_y,2,GameScreen.scrollOffset);
        }

        // The left softkey is offered only once at least one character has been typed.
        if(this.name.length()>0){
            gameState.drawSoftkeys(5,7,g,false);
        }else{
            gameState.drawSoftkeys(-1,7,g,false);

        }

    }

    /**
     * A simple exchange sort over all pairs. A pair is skipped when either slot is null, so only
     * filled slots are ordered. Empty slots stay at the end because addEntry fills from the front.
     */
    public void sortEntries(boolean ascending, int level) {
        ScoreEntry temp;
        if (!ascending) {
            //to descending order
            for (int i = 0; i < entries[level].length; i++) {
                for (int j = i + 1; j < entries[level].length; j++) {
                    if (entries[level][i] != null && entries[level][j] != null) {
                        if (entries[level][i].score < entries[level][j].score) {
                            temp = entries[level][i];
                            entries[level][i] = entries[level][j];
                            entries[level][j] = temp;
                        }
                    }
                }
            }
        } else {
            //to ascending order
            for (int i = 0; i < entries[level].length; i++) {
                for (int j = i + 1; j < entries[level].length; j++) {
                    if (entries[level][i] != null && entries[level][j] != null) {
                        if (entries[level][i].score > entries[level][j].score) {
                            temp = entries[level][i];
                            entries[level][i] = entries[level][j];
                            entries[level][j] = temp;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads stored record 1. The record holds a byte for the unlocked level, an int, and then a
     * name string and score int for every slot of both tables. The read order must match
     * saveEntries exactly.
     */
    public void loadEntries() {
        BaseCanvas.readPos=0;
        BaseCanvas.readBuffer=this.canvas2.loadRecord(1);
        if(BaseCanvas.readBuffer!=null){
            // These two values are read first and go into GameScreen statics, not into this
            // screen.
            GameScreen.unlockedLevel = BaseCanvas.readByte();
            GameScreen.lastKey = BaseCanvas.readInt();
            System.out.println("loadgame.level..."+GameScreen.unlockedLevel);
            System.out.println("loadgame.score..."+GameScreen.lastKey);
            for (int level = 0; level < 2; level++) {

                for (int i = 0; i < entries[level].length; i++) {
                    String e=BaseCanvas.readString();
                    int r=BaseCanvas.readInt();

                    // An empty name marks an empty slot, matching how saveEntries writes null
                    // slots. Slots that are already filled are left as they are.
                    if(!e.equals("")&&entries[level][i]==null){
                        entries[level][i] = new ScoreEntry();
                        entries[level][i].name = e;
                        entries[level][i].score = r;
                        System.out.println("loadgame.level..."+level+" "+i+" "+entries[level][i].name+" "+entries[level][i].score);
                    }
                }
            }

        }else{
            // With no stored record, any existing entries have clear called on them, but the slots
            // themselves stay filled.
            System.out.println("Unable to load");
             for(int level=0;level<2;level++){
                  for (int i = 0; i < entries[GameScreen.gameMode].length; i++) {
                       if(entries[level][i]!=null){
                           entries[level][i].clear();
                       }
            }
            }
        }

    }
    /**
     * Reports saved progress if the unlocked level is above 1 or either table has a first entry.
     * For example, level 1 with one stored score returns true.
     */
    public boolean hasSavedData(){
     boolean saved=false;
     if(GameScreen.unlockedLevel>1){
         saved=true;
     }
     for(int level=0;level<2;level++){
         if(entries[level][0]!=null){
             saved=true;
         }
     }
     return saved;
    }
    /**
     * Puts the level, speed and paging statics back to their starting values and empties both
     * tables in memory. The stored record keeps its old contents until saveEntries runs.
     */
    public void resetEntries(){
        GameView.enemyMinSpeed = 8;
        GameView.enemyMaxSpeed = 13;
        GameScreen.level=1;
        GameScreen.unlockedLevel=1;
        GameScreen.levelProgress=0;
        GameScreen.lastKey = 0;
        GameScreen.pageIndex = 0;
        for(int level=0;level<2;level++){
                  for (int i = 0; i < entries[GameScreen.gameMode].length; i++) {
                       if(entries[level][i]!=null){
                           entries[level][i].clear();
                       }
            }
            }
        // After clear has been called on each entry, the slots are set to null, so qualifies and
        // addEntry treat every table as empty.
        for(int level=0;level<2;level++){
        for(int i=0;i<entries[level].length;i++){
          if(entries[level][i]!=null){
              entries[level][i]=null;
          }
        }
        }
    }
    /**
     * Rebuilds the whole record in a fresh 512-byte buffer, which must hold the header and all
     * name/score pairs of both tables.
     */
    public void saveEntries() {
        BaseCanvas.writePos=0;
        BaseCanvas.writeBuffer=new byte[512];
        // In every game mode except 1, the current level and page index become the saved progress
        // values before they are written. In mode 1, the previously held values are written
        // unchanged.
        if(GameScreen.gameMode!=1){
            GameScreen.unlockedLevel=GameScreen.level;
            GameScreen.lastKey=GameScreen.pageIndex;
        }
        BaseCanvas.writeByte(GameScreen.unlockedLevel);
            BaseCanvas.writeInt(GameScreen.lastKey);
            System.out.println("savegame.level..."+GameScreen.unlockedLevel);
            System.out.println("savegame.score..."+GameScreen.lastKey);
            for (int level = 0; level < 2; level++) {

                for (int i = 0; i < entries[level].length; i++) {
                    if (entries[level][i] != null) {
                        BaseCanvas.writeString(entries[level][i].name);
                        BaseCanvas.writeInt(entries[level][i].score);
                        System.out.println("loadgame.level..."+level+" "+i+" "+entries[level][i].name+" "+entries[level][i].score);
                    }else {
                    // Empty slots are written as an empty name and a score of 0, so every slot
                    // takes a place and loadEntries can read them in a fixed order.
                    BaseCanvas.writeString("");
                        BaseCanvas.writeInt(0);
                    }

                }
            }
            // Overwrites record 1 with the buffer that was just written.
            this.canvas2.saveRecord(1,BaseCanvas.writeBuffer);
    }
}
