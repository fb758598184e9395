package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle that can fill or outline a rectangle in a colour.
 */
public class ListLayout extends Bounds
{
  public ListLayout()
  {
  }

  public ListLayout(int x, int y, int width, int height)
  {
    set(x, y, width, height);
  }

  /**
   * Uses r's rectangle, not this one, and leaves rgb as the colour of g.
   */
  public void fill(Graphics g, ListLayout r, int rgb)
  {
    g.setColor(rgb);
    g.fillRect(r.x, r.y, r.width, r.height);
  }

  public void draw(Graphics g, ListLayout r, int rgb)
  {
    g.setColor(rgb);
    g.drawRect(r.x, r.y, r.width, r.height);
  }
}
