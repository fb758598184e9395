/*
 * Builds the game on construction. It publishes itself through the static instance fields, records
 * the screen size and font height, lays out the screen, and creates the shared GameScreen and the
 * sound player with seven tracks. It then sets up the table of screens, shows the first one and
 * only then starts the frame thread. The order matters: Layout.init needs the font height from
 * setStyle, and the loop started by start() paints BaseScreen.current, which must already be set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * The game's canvas: builds the shared state and the screens, and plays the sound tracks.
 */
public class GameCanvas extends BaseCanvas
{
  public static GameCanvas instance;
  public static GameCanvas game;
  public static TextTable texts;
  public static TextLayout titleText;
  public static TextLayout messageLayout;
  public static Image fontImage;
  public static Image backgroundImage;
  public static Image spareImage;
  public static boolean pendingSwitch;
  public static boolean switchReady;
  public static int fontStyle = Font.STYLE_PLAIN;
  public static int bodyStyle = Font.STYLE_PLAIN;
  public static int menuStyle = Font.STYLE_BOLD;
  public static int titleStyle = Font.STYLE_PLAIN;
  public GameFont font = new GameFont();
  public ScrollPanel pager;
  public GameScreen softkeys;
  public BaseScreen menu = new BaseScreen();

  public GameCanvas(GameMIDlet midlet)
  {
    super(midlet);
    instance = this;
    game = this;
    GameScreen.screenWidth = (short) getWidth();
    GameScreen.screenHeight = (short) getHeight();
    font.setStyle(fontStyle);
    GameScreen.lineHeight = (byte) font.getHeight();
    GameScreen.scrollOffset = (byte) font.getHeight();
    Layout.init(GameScreen.screenWidth, GameScreen.screenHeight, font.getHeight());
    softkeys = new GameScreen();
    softkeys.init();
    new SoundPlayer(this, 7);
    for(int track = 0; track < 7; track++)
    {
      // Track n is loaded from resource id 7168 + n; track 0 alone is given -1 where the others
      // get 1.
      soundPlayer.load(track, 7168 + track, track == 0 ? -1 : 1, track);
    }
    BaseScreen.screens = new BaseScreen[] { new IntroScreen(), new Prefs(), new GameView() };
    BaseScreen.current = BaseScreen.screens[0];
    BaseScreen.current.onShow(false);
    start();
  }

  // the text views that show entries of the text table
  public void loadResources(int textId)
  {
    pager = new ScrollPanel(this);
    titleText = new TextLayout(this);
    messageLayout = new TextLayout(this);
  }

  public void playSound(byte track)
  {
    soundPlayer.requestPlay(0, track);
  }

  public void stopSound()
  {
    soundPlayer.stopCurrent(0);
  }

  public static void destroy()
  {
    // destroyApp is called before notifyDestroyed, which tells the platform the MIDlet has ended.
    GameMIDlet.getInstance().destroyApp(true);
    GameMIDlet.getInstance().notifyDestroyed();
  }
}
