/*
 * Draws a region of a SpriteImage at a position, with a transform and anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

interface Renderer
{
  void draw(Graphics g, SpriteImage image, int x, int y, int srcX, int srcY, int width, int height, int transform, int anchor);
}
