package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game; the table of screens and the switch between them.
 */
public class BaseScreen
{
  // 0 IntroScreen, 1 Prefs (the menu), 2 GameView
  static BaseScreen screens[];
  static BaseScreen current;
  static int currentId;
  Settings settings = new Settings();

  /**
   * The old screen is hidden before the id changes and the new one is shown after. Passing false
   * tells them this is a switch, not a show or hide by the phone.
   */
  public void setScreen(int id, boolean reset)
  {
    if(reset)
    {
      // Reset drops presses of this frame so the new screen does not act on them.
      GameCanvas.instance.clearKeys();
    }
    current.onHide(false);
    currentId = id;
    current = screens[id];
    current.onShow(false);
  }

  // the id of the screen on show
  public int getMode()
  {
    return currentId;
  }

  public Object getGame()
  {
    return GameCanvas.instance.softkeys;
  }

  protected void handleKey(int key)
  {
  }

  protected void onKeyRelease(int key)
  {
  }

  /**
   * By default a frame is just paint.
   */
  protected void drawFrame(Graphics g)
  {
    paint(g);
  }

  public void paint(Graphics g)
  {
  }

  public void onShow(boolean internal)
  {
  }

  public void onHide(boolean internal)
  {
  }
}
