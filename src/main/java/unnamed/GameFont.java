package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's text drawing, with the phone's own font in the chosen style.
 */
public class GameFont
{
  Font font = Font.getDefaultFont();

  // the bitmap font image is a placeholder: glyphs come from the phone's font
  public void setImage(Image image)
  {
  }

  /**
   * Only the style varies; the face is always proportional and the size medium.
   */
  public void setStyle(int style)
  {
    font = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_MEDIUM);
  }

  public void drawString(Graphics g, String text, int x, int y, int anchor)
  {
    g.setFont(font);
    // The text is always white, overriding any colour the caller set.
    g.setColor(0xFFFFFF);
    g.drawString(text, x, y, anchor);
  }

  public int stringWidth(String text)
  {
    return font.stringWidth(text);
  }

  public int getHeight()
  {
    return font.getHeight();
  }

  /**
   * Every character gets the full line height.
   */
  public int charHeight(char c)
  {
    return font.getHeight();
  }
}
