/*
 * Runs the game's frame loop on its own thread, turns phone key events into the game's key codes
 * for the current screen, and stores save data in a record store. Key callbacks only queue codes.
 * paint then drains the queue under a lock, hands presses and releases to BaseScreen.current,
 * draws it and clears the pressed flags, so wasPressed reports presses only for the frame being
 * painted. The static read and write buffers with their positions form shared big-endian cursors
 * for serialising records, and callers set the buffer and position before use.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The phone screen: frame loop, key state, saved records and drawing helpers.
 */
public class BaseCanvas extends Canvas implements Runnable
{
  /**
   * Read by refreshSound; while it is false, the current sound is stopped.
   */
  public static boolean soundEnabled;
  /**
   * readBuffer/readPos and writeBuffer/writePos are shared by all the static read and write
   * helpers; each call advances its position by the bytes it used, with no bounds checks.
   */
  public static byte readBuffer[];
  public static int readPos;
  public static byte writeBuffer[];
  public static int writePos;
  public SoundPlayer soundPlayer;
  public boolean keepCache;
  MIDlet midlet;
  volatile boolean running;
  /**
   * Indexed by the codes from mapKey, whose largest value is 29, so 32 slots cover them all.
   */
  boolean pressed[] = new boolean[32];
  /**
   * Events that arrive between frames: a positive entry is a press and a negative one a release of
   * that code. queueKey drops any event after the 16th in a frame.
   */
  int keyQueue[] = new int[16];
  int queued;
  long frameStart;
  /**
   * Zero on the first painted frame, because frameStart is still 0 then.
   */
  int frameMillis;

  public BaseCanvas(MIDlet midlet)
  {
    this.midlet = midlet;
    setFullScreenMode(true);
  }

  void start()
  {
    // Set before the thread starts so the loop's first test passes; shutdown clears it to end the
    // loop.
    running = true;
    new Thread(this).start();
  }

  public void run()
  {
    while(running)
    {
      long start = System.currentTimeMillis();
      repaint();
      serviceRepaints();
      soundPlayer.run();
      Settings settings = BaseScreen.current.settings;
      // With useTimer, the time spent painting and playing sound is taken off the delay. With
      // frameDelay 70 and a 25 ms frame the thread sleeps 45 ms; a frame longer than 60 ms still
      // sleeps the 10 ms floor.
      long wait = settings.frameDelay;
      if(settings.useTimer)
      {
        wait -= System.currentTimeMillis() - start;
      }
      sleep((int) Math.max(wait, 10));
    }
  }

  public void paint(Graphics g)
  {
    long now = System.currentTimeMillis();
    frameMillis = frameStart == 0 ? 0 : (int) (now - frameStart);
    frameStart = now;
    int events[];
    // Events are copied out and the queue emptied under the same lock queueKey uses, so keys that
    // arrive while the screen handles these wait for the next frame instead of being lost or seen
    // twice.
    synchronized(keyQueue)
    {
      events = new int[queued];
      System.arraycopy(keyQueue, 0, events, 0, queued);
      queued = 0;
    }
    for(int i = 0; i < events.length; i++)
    {
      if(events[i] > 0)
      {
        // The flag is set before handleKey so the screen can also query wasPressed for this key
        // during the frame.
        pressed[events[i]] = true;
        BaseScreen.current.handleKey(events[i]);
      }
      else
      {
        BaseScreen.current.onKeyRelease(-events[i]);
      }
    }
    BaseScreen.current.drawFrame(g);
    // Clearing after drawing limits each press flag to the frame in which it was handled.
    clearKeys();
  }

  // raw MIDP key codes to the game's codes: game actions 1/2/5/6/8, digits 16..25, '*' 10, '#' 3, soft keys 27/29, clear 4
  int mapKey(int keyCode)
  {
    // Digit keys map in order: KEY_NUM3 (51) gives 51 - 48 + 16 = 19.
    if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
    {
      return keyCode - KEY_NUM0 + 16;
    }
    switch(keyCode)
    {
      case KEY_STAR:
        return 10;
      case KEY_POUND:
        return 3;
      case -6:
        return 27;
      case -7:
        return 29;
      case -8:
        return 4;
    }
    // A key that is neither listed above nor one of the five game actions maps to 0, which
    // keyPressed and keyReleased drop.
    int action = getGameAction(keyCode);
    if(action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE)
    {
      return action;
    }
    return 0;
  }

  void queueKey(int code)
  {
    synchronized(keyQueue)
    {
      if(queued < keyQueue.length)
      {
        keyQueue[queued++] = code;
      }
    }
  }

  protected void keyPressed(int keyCode)
  {
    int code = mapKey(keyCode);
    if(code != 0)
    {
      queueKey(code);
    }
  }

  protected void keyReleased(int keyCode)
  {
    int code = mapKey(keyCode);
    if(code != 0)
    {
      // Releases are queued negated. Codes are never 0, so the sign alone tells paint which kind
      // of event it is.
      queueKey(-code);
    }
  }

  public boolean wasPressed(byte code)
  {
    // A code outside 0..31 throws ArrayIndexOutOfBoundsException.
    return pressed[code];
  }

  public void clearKeys()
  {
    for(int i = 0; i < pressed.length; i++)
    {
      pressed[i] = false;
    }
  }

  // milliseconds between the last two frames
  public int getFrameMillis()
  {
    return frameMillis;
  }

  public void showNotify()
  {
    if(BaseScreen.current != null)
    {
      BaseScreen.current.onShow(true);
    }
  }

  public void hideNotify()
  {
    if(BaseScreen.current != null)
    {
      BaseScreen.current.onHide(true);
    }
  }

  public void shutdown(int reason)
  {
    running = false;
    soundPlayer.shutdown();
  }

  public boolean platformRequest(String url)
  {
    // Any exception is turned into false.
    try
    {
      return midlet.platformRequest(url);
    }
    catch(Exception e)
    {
      return false;
    }
  }

  // applies the sound flag: nothing keeps playing once sound is off
  public void refreshSound(boolean changed)
  {
    if(!soundEnabled)
    {
      soundPlayer.stopCurrent(-1);
    }
  }

  public byte[] loadRecord(int id)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("game", true);
      // Record ids in a RecordStore start at 1. An id beyond the record count yields null, and an
      // id below 1 makes getRecord throw, which also ends in null.
      byte data[] = store.getNumRecords() >= id ? store.getRecord(id) : null;
      store.closeRecordStore();
      return data;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  public void saveRecord(int id, byte data[])
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("game", true);
      // Pads the store with copies of data until record id exists, then overwrites it: saving id 3
      // into an empty store adds three records and sets the third.
      while(store.getNumRecords() < id)
      {
        store.addRecord(data, 0, data.length);
      }
      store.setRecord(id, data, 0, data.length);
      store.closeRecordStore();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static byte readByte()
  {
    return readBuffer[readPos++];
  }

  public static int readInt()
  {
    int v = 0;
    for(int i = 0; i < 4; i++)
    {
      // Big-endian: bytes 00 00 01 02 give 258. The & 0xFF stops a negative byte from
      // sign-extending over the higher bits.
      v = (v << 8) | (readBuffer[readPos++] & 0xFF);
    }
    return v;
  }

  public static String readString()
  {
    // Reads a two-byte big-endian length followed by that many UTF-8 bytes, as writeString
    // produces.
    int length = ((readBuffer[readPos] & 0xFF) << 8) | (readBuffer[readPos + 1] & 0xFF);
    readPos += 2;
    try
    {
      return new String(readBuffer, readPos, length, "UTF-8");
    }
    catch(Exception e)
    {
      return "";
    }
    finally
    {
      // Moves past the text even when decoding failed and "" was returned.
      readPos += length;
    }
  }

  public static void writeByte(int v)
  {
    // The cast keeps only the low 8 bits, so writeInt can pass shifted values without masking.
    writeBuffer[writePos++] = (byte) v;
  }

  public static void writeInt(int v)
  {
    // Highest byte first, so readInt reads the value back: 258 is written as 00 00 01 02.
    for(int shift = 24; shift >= 0; shift -= 8)
    {
      writeByte(v >> shift);
    }
  }

  public static void writeString(String s)
  {
    byte data[];
    try
    {
      data = s.getBytes("UTF-8");
    }
    catch(Exception e)
    {
      data = new byte[0];
    }
    // Example: "ab" is written as 00 02 61 62.
    writeByte(data.length >> 8);
    writeByte(data.length);
    System.arraycopy(data, 0, writeBuffer, writePos, data.length);
    writePos += data.length;
  }

  public static void sleep(int millis)
  {
    // An interrupt ends the sleep early and is otherwise ignored.
    try
    {
      Thread.sleep(millis);
    }
    catch(InterruptedException e)
    {
    }
  }

  // resources are plain PNG files: nothing to decode
  public static void unpack(byte data[])
  {
  }

  /**
   * This and the drawing helpers below pass their arguments straight to Image and Graphics.
   */
  public static void copyPixels(Image image, int rgb[], int offset, int scan, int x, int y, int w, int h)
  {
    image.getRGB(rgb, offset, scan, x, y, w, h);
  }

  public static void drawPixels(Graphics g, int rgb[], int offset, int scan, int x, int y, int w, int h, boolean alpha)
  {
    g.drawRGB(rgb, offset, scan, x, y, w, h, alpha);
  }

  public static void fillBox(Graphics g, int x, int y, int w, int h)
  {
    g.fillRect(x, y, w, h);
  }

  public static void drawBox(Graphics g, int x, int y, int w, int h)
  {
    g.drawRect(x, y, w, h);
  }

  public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH)
  {
    g.fillRoundRect(x, y, w, h, arcW, arcH);
  }

  public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH)
  {
    g.drawRoundRect(x, y, w, h, arcW, arcH);
  }
}
