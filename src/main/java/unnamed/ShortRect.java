/*
 * Plain record holding a rectangle's left, top, width and height as shorts.
 */
package unnamed;

public class ShortRect
{
  short left;
  short top;
  short width;
  short height;

  public ShortRect(short left, short top, short width, short height)
  {
    this.left   = left;
    this.top    = top;
    this.width  = width;
    this.height = height;
  }
}
