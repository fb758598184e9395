/*
 * Holds the game's shared state, mostly in static fields, and provides drawing helpers used by
 * other screens. init builds the timer, the text table, the renderer, the connection and the
 * viewport, then fills textLines from a packed text resource through loadTextLines. drawSoftkeys
 * and the panel helpers draw with the GameCanvas font and plain Graphics calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared screen state and common drawing helpers.
 */
public class GameScreen
{
  public static short screenWidth;
  public static short screenHeight;
  public static FrameTimer timer;
  public static int frameCounter;
  public static byte lineHeight;
  public static byte scrollOffset;
  public GameCanvas display = GameCanvas.instance;
  public static boolean mirrored;
  public static int pendingAction;
  public static int lastMenuIndex;
  public static int soundLabelId;
  public static Image logoImage;
  public HighScoreScreen renderer;
  public static int lastResult;
  public static byte state;
  public static byte gameMode;
  public static byte connectPhase;
  public static byte levelResult;
  public boolean needsRedraw;
  public Connection connection;
  public static byte level;
  public static byte unlockedLevel = 1;
  public static int lastKey = 0;
  public static int speed = 1;
  public static int httpStatus;
  public static boolean connectBusy;
  public static byte environment;
  public static byte cursorCol;
  public static byte endlessEnvironment;
  public static boolean paused;
  public static boolean ready;
  public static Viewport viewport;
  public int scrollX;
  public static int scrollY;
  public static boolean gameLost;
  public static boolean gameWon;
  public static int pageIndex;
  public int pageSize;
  public static String[] textLines;
  public static boolean badNameEntered = false;
  public static boolean exitRequested;
  public static int lives;
  public static int health;
  public static int score;
  public static int levelProgress;
  
  /**
   * Builds one string per line into out, starting at index 0; out needs a slot for every line or
   * the write throws. An empty line between two breaks becomes an empty entry.
   */
  public void loadTextLines(int resid, String[] out)
  {
    int idx = 0;
    char c;
    byte data[] = ImageLoader.readBytes(resid);
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    c = (char) in.read();
    // lines end with CR/LF, '~' marks a line break inside an entry, '$' ends the list
    while(c != '$')
    {
      out[idx] = "";
      while(c != '\n' && c != '\r')
      {
        if(c == '~')
        {
          out[idx] += '\n';
        }
        else
        {
          out[idx] += c;
        }
        c = (char) in.read();
      }
      // Steps past the line-ending character; the check below then drops the second half of a CR
      // LF pair, so the pair ends only one line.
      c = (char) in.read();
      if(c == '\n' || c == '\r') 
      {
        c = (char) in.read();
      }
      idx++;
    }
  }

  public void init()
  {
    GameScreen.ready    = false;
    GameScreen.paused   = false;
    GameScreen.timer    = new FrameTimer();
    GameCanvas.texts = ImageLoader.loadTextTable(1027);
    display.loadResources(1027);
    // The renderer survives repeated init calls, while the connection is rebuilt on each call.
    if(renderer == null)
    {
      renderer = new HighScoreScreen(display, this);
    }
    connection = new Connection(this);
    // logoImage is static, so once loaded it is reused by later init calls.
    if(logoImage == null)
    {
      logoImage = ImageLoader.getImage(6144);
    }
    viewport = new Viewport(screenWidth, screenHeight);
    ImageLoader.flushCache();

    // The array is sized by Layout.textLineCount, which must cover every line in resource 1026.
    textLines = new String[Layout.textLineCount];
    loadTextLines(1026, textLines);
  }

  /**
   * Fills the box, then draws two one-pixel outlines inset by 2 and 3 pixels, giving a two-pixel
   * border; for example w = 40 gives outline widths 36 and 34.
   */
  public void drawPanel(Graphics g, int x, int y, int w, int h, int mode)
  {
    int a = 2;
    g.setColor(0x200752);
    g.fillRect(x, y, w, h);
    g.setColor(0x2A0202);
    g.drawRect(x + a, y + a, w - (a << 1), h - (a << 1));
    g.setColor(0x2A0202);
    g.drawRect(x + a + 1, y + a + 1, w - (a << 1) - 2, h - (a << 1) - 2);
  }

  public void drawFilledPanel(Graphics g, int x, int y, int w, int h, int c)
  {
  	g.setColor(c);
  	BaseCanvas.fillBox(g, x, y, w, h);
  	g.setColor(0x000000);
  	BaseCanvas.drawBox(g, x, y, w, h);
  }

  /**
   * left and right are text-table ids, and -1 means no label; a label is also skipped when its
   * text is null.
   */
  public void drawSoftkeys(int left, int right, Graphics g, boolean bk)
  {
    boolean showBackground = false;
    // Swaps the two ids in place with three XORs, so the labels trade sides on a mirrored layout.
    if(GameScreen.mirrored)
    {
      left ^= right;
      right ^= left;
      left ^= right;
    }
    int y = 0;
    // Labels are bottom-anchored at y = screenHeight on screens up to 160 pixels tall, and at
    // screenHeight - 1 on taller ones.
    if(GameScreen.screenHeight <= 160)
    {
      y = GameScreen.screenHeight;
    }
    else
    {
      y = GameScreen.screenHeight - 1;
    }
    display.font.setStyle(GameCanvas.fontStyle);
    
    int yOffset = 0; // no offset here
	if(left != -1 && GameCanvas.texts.get(left) != null)
	{
		String softleft = GameCanvas.texts.get(left);
		int w = display.font.stringWidth(softleft);
		if(showBackground) // no background for softkeys.
		{
			drawFilledPanel(g, 0, y - lineHeight, w + 4, lineHeight, 0x200752);
		}
		display.font.drawString(g, softleft, 2, y + yOffset, Graphics.BOTTOM | Graphics.LEFT);
	}
	if(right != -1 && GameCanvas.texts.get(right) != null)
	{
		String softright = GameCanvas.texts.get(right);
		int w = display.font.stringWidth(softright);
		if(showBackground) // no background for softkeys.
		{	
			drawFilledPanel(g, GameScreen.screenWidth - 4 - w, y - lineHeight, w + 4, lineHeight, 0x200752);
		}
		display.font.drawString(g, softright, GameScreen.screenWidth - 2, y + yOffset, Graphics.BOTTOM | Graphics.RIGHT);
	}

  }
}
