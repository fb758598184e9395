/*
 * Wraps text to a pixel width with a GameFont and draws the resulting lines from the top down.
 * layout must run before getHeight, getTextWidth or paint, because it sets the font and width they
 * use and rebuilds the line list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text wrapped into lines of a given width.
 */
public class TextLayout
{
  GameFont font;
  Vector lines = new Vector();
  int width;

  public TextLayout(GameCanvas canvas)
  {
  }

  public void reset()
  {
    lines.removeAllElements();
  }

  public void layout(GameFont font, String text, int width)
  {
    this.font = font;
    this.width = width;
    reset();
    int start = 0;
    // Because of the <= test, text ending in a newline gives a final empty line, and empty text
    // gives one empty line.
    while(start <= text.length())
    {
      int end = text.indexOf('\n', start);
      if(end < 0)
      {
        end = text.length();
      }
      wrapLine(text.substring(start, end).trim());
      start = end + 1;
    }
  }

  void wrapLine(String line)
  {
    while(font.stringWidth(line) > width)
    {
      int cut = line.length();
      // Looks for the last space that leaves a prefix fitting the width. If there is none, the
      // loop below cuts at the longest prefix that fits, never less than one character, so even a
      // very narrow width still makes progress.
      while(cut > 0 && font.stringWidth(line.substring(0, cut)) > width)
      {
        cut = line.lastIndexOf(' ', cut - 1);
      }
      if(cut <= 0)
      {
        cut = 1;
        while(font.stringWidth(line.substring(0, cut + 1)) <= width)
        {
          cut++;
        }
      }
      lines.addElement(line.substring(0, cut));
      // Example: if "hello" fits but "hello world" does not, the lines are "hello" and "world";
      // the trim drops the space at the cut.
      line = line.substring(cut).trim();
    }
    lines.addElement(line);
  }

  public int getLineCount()
  {
    return lines.size();
  }

  public int getHeight()
  {
    return lines.size() * font.getHeight();
  }

  public int getTextWidth()
  {
    int widest = 0;
    for(int i = 0; i < lines.size(); i++)
    {
      widest = Math.max(widest, font.stringWidth((String) lines.elementAt(i)));
    }
    return widest;
  }

  // x is the left of the block; with HCENTER each line is centred in the wrap width
  public void paint(Graphics g, int x, int y, int anchor)
  {
    for(int i = 0; i < lines.size(); i++)
    {
      String line = (String) lines.elementAt(i);
      // With width 100 and a 60-pixel line, HCENTER draws the line at x + 20.
      int lineX = (anchor & Graphics.HCENTER) != 0 ? x + ((width - font.stringWidth(line)) >> 1) : x;
      font.drawString(g, line, lineX, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
  }
}
