package unnamed;

/**
 * A sheet part placed in a frame.
 */
public class PartEntry
{
  public short offsetX;
  public short offsetY;
  public short partIndex;
  public boolean mirrored;
  /**
   * Fits -128..127.
   */
  public byte typeIndex;
}
