package unnamed;

/**
 * Reads big-endian values from the resource chosen by ImageLoader.setBank.
 */
public class DataReader
{
  /**
   * Any failure, including no bank or a read past its end, reads as 0.
   */
  public byte readByte()
  {
    try
    {
      return ImageLoader.bank.readByte();
    }
    catch(Exception e)
    {
      return 0;
    }
  }

  public short readShort()
  {
    try
    {
      return ImageLoader.bank.readShort();
    }
    catch(Exception e)
    {
      return 0;
    }
  }

  public boolean readBoolean()
  {
    return readByte() != 0;
  }
}
