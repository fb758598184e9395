package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws sheet parts that fall on the screen.
 */
public class Viewport implements Renderer
{
  int width;
  int height;

  public Viewport(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  // parts are placed by their top left corner
  public void draw(Graphics g, SpriteImage image, int x, int y, int srcX, int srcY, int w, int h, int transform, int anchor)
  {
    // Draws only parts that overlap the screen and have an image; anchor is not used.
    if(image.image != null && x < width && y < height && x + w > 0 && y + h > 0)
    {
      g.drawRegion(image.image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
