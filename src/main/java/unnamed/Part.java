package unnamed;

/**
 * One frame of an animation: the sheet parts it is drawn from.
 */
public class Part
{
  /**
   * The frame size and origin are shorts, each within -32768..32767.
   */
  public PartEntry entries[];
  public short entryCount;
  public short frameWidth;
  public short frameHeight;
  public short originX;
  public short originY;
}
