package unnamed;

/**
 * Fixed game settings.
 */
public class Config
{
  // '*', 1, 3, 7, 9, '#' (Prefs.keyCodes)
  public static String cheatCode = "*1379#";
  /**
   * Layout.init sets this to half the screen height.
   */
  public static int textAreaHeight;
}
