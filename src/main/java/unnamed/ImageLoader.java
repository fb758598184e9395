package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources from the jar, one file per id: images /res/ID.png,
 * data and sound tracks /res/ID.bin, the text table /res/ID.txt (lines "ID=text").
 */
public class ImageLoader
{
  static DataInputStream bank;

  /**
   * A missing resource makes the read fail, and this returns null after logging the path.
   */
  static byte[] read(String path)
  {
    try
    {
      return readAll(ImageLoader.class.getResourceAsStream(path));
    }
    catch(Exception e)
    {
      System.out.println("missing resource " + path);
      return null;
    }
  }

  // reads a stream to its end and closes it
  static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte buffer[] = new byte[1024];
    for(int n = in.read(buffer); n > 0; n = in.read(buffer))
    {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  public static Image getImage(int id)
  {
    return createImage(id, readRaw(id));
  }

  public static Image createImage(int id, byte data[])
  {
    // No data gives a null image instead of an exception.
    return data == null ? null : Image.createImage(data, 0, data.length);
  }

  public static byte[] readRaw(int id)
  {
    return read("/res/" + id + ".png");
  }

  public static byte[] readBytes(int id)
  {
    return read("/res/" + id + ".bin");
  }

  // every sound track is a MIDI file
  public static byte readMediaType(int id)
  {
    return 1;
  }

  // the next DataReader reads come from this resource
  public static void setBank(int id)
  {
    bank = new DataInputStream(new ByteArrayInputStream(readBytes(id)));
  }

  public static TextTable loadTextTable(int id)
  {
    String text;
    try
    {
      // A missing text file gives an empty table.
      text = new String(read("/res/" + id + ".txt"), "UTF-8");
    }
    catch(Exception e)
    {
      text = "";
    }
    // Ids must be numbers in 0..127; any other id throws out of this method.
    String texts[] = new String[128];
    int start = 0;
    while(start < text.length())
    {
      int end = text.indexOf('\n', start);
      if(end < 0)
      {
        end = text.length();
      }
      // Drops a trailing CR, e.g. "5=Hi\r" stores "Hi" at id 5.
      String line = text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end);
      int equals = line.indexOf('=');
      // Lines with no '=' or an empty id are skipped; everything after the first '=' is the text,
      // further '=' included.
      if(equals > 0)
      {
        texts[Integer.parseInt(line.substring(0, equals))] = line.substring(equals + 1);
      }
      start = end + 1;
    }
    return new TextTable(texts);
  }

  // after loading: let the garbage collector take what is no longer used
  public static void flushCache()
  {
    System.gc();
  }
}
