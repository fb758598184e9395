/*
 * Works out the screen's fixed positions and sizes once from the screen width, height and font
 * height, and stores them in static fields that other code reads. init must run before any of them
 * are read, and it also sets Config.textAreaHeight.
 */
package unnamed;

/**
 * Positions and sizes of the screen parts, worked out from the screen size.
 */
public class Layout
{
  public static int headerY;
  public static int menuTop;
  public static int menuHeight;
  public static int layoutTop;
  public static int layoutHeight;
  public static int footerHeight;
  public static int footerInset;
  public static int frameMargin;
  public static int sideMargin;
  public static int barY;
  public static int barHeight;
  public static int hpBarX;
  public static int hpBarY;
  public static int hpBarWidth;
  public static int gunBarX;
  public static int gunBarY;
  public static int gunBarWidth;
  public static int topLimit;
  public static int groundY;
  public static int startTipHeight;
  public static int healthTipHeight;
  public static int multiShotTipHeight;
  public static int powerTipHeight;
  public static int rowOffset;
  public static int shotCount;
  /**
   * init does not set this, so it keeps its initial 16.
   */
  public static int textLineCount = 16;

  public static void init(int width, int height, int fontHeight)
  {
    // Example for a 240x320 screen with a 16-pixel font: headerY 16, menuTop 48, menuHeight 320 -
    // 48 - 32 = 240, barY 160 - 16 = 144.
    headerY = fontHeight;
    menuTop = headerY + (fontHeight << 1);
    menuHeight = height - menuTop - (fontHeight << 1);
    layoutTop = height / 3;
    layoutHeight = height / 3;
    footerHeight = fontHeight + 4;
    footerInset = 2;
    frameMargin = 10;
    sideMargin = 10;
    barHeight = 6;
    barY = (height >> 1) - fontHeight;
    hpBarX = 10;
    hpBarY = 7;
    // The health and gun bars each take half the width minus 10-pixel margins: at width 240 the
    // first spans 10..110 and the second 130..230.
    hpBarWidth = (width >> 1) - 20;
    gunBarX = (width >> 1) + 10;
    gunBarY = 7;
    gunBarWidth = (width >> 1) - 20;
    topLimit = 20;
    groundY = height - 24;
    startTipHeight = height >> 1;
    healthTipHeight = height >> 1;
    multiShotTipHeight = height >> 1;
    powerTipHeight = height >> 1;
    rowOffset = 3;
    Config.textAreaHeight = height >> 1;
  }
}
