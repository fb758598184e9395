/*
 * Test harness for all the test classes: start writes a changed copy of the JAD into target, then
 * boots MicroEmulator with no window, an in-memory record store and the large device, and runs the
 * MIDlet in this JVM so tests read the game's static fields directly. press, frames and waitFor
 * pace the test against the game loop by watching GameCanvas.frameStart, so they need start to
 * have run and the loop to be alive. URLs the MIDlet asks the platform to open are collected in
 * urls.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;

/** Runs the real GameMIDlet in this JVM on the 240x320 device, with no window. */
class Phone
{
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  /**
   * Static and never cleared, so it gathers URLs across every start in this JVM; each request is
   * answered false.
   */
  static final List<String> urls = new ArrayList<String>();

  /** Starts the MIDlet with the shipped JAD, changed by the given name/value pairs (a null value leaves the name out). */
  static void start(String... properties) throws Exception
  {
    // Sorted by name; an override replaces the shipped value. Each line is split at its first
    // colon, so "Name: a:b" gives "Name" and "a:b", and every line must hold a colon, as indexOf
    // -1 would make substring throw.
    Map<String, String> jad = new TreeMap<String, String>();
    for(String line : java.nio.file.Files.readAllLines(new File("src/main/jad/game.jad").toPath()))
    {
      int colon = line.indexOf(':');
      jad.put(line.substring(0, colon), line.substring(colon + 1).trim());
    }
    // Arguments come in name/value pairs, so their count must be even.
    for(int i = 0; i < properties.length; i += 2)
    {
      jad.put(properties[i], properties[i + 1]);
    }
    File file = File.createTempFile("game", ".jad", new File("target"));
    FileWriter out = new FileWriter(file);
    for(Map.Entry<String, String> e : jad.entrySet())
    {
      // A null override keeps its key in the map but leaves the line out here.
      if(e.getValue() != null)
      {
        out.write(e.getKey() + ": " + e.getValue() + "\n");
      }
    }
    out.close();
    // A context with no display window; resources are loaded through the running MIDlet's class.
    Common common = new Common(new EmulatorContext()
    {
      DisplayComponent display = new NoUiDisplayComponent();
      InputMethod input = new J2SEInputMethod();
      DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      FontManager fonts = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return display; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
      public boolean platformRequest(String url) { urls.add(url); return false; }
    });
    // The first call sets the in-memory record store, whose records last only as long as this JVM,
    // and the device; the second sets the class loader, the JAD and the MIDlet class.
    common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--device", "org/microemu/device/large/device.xml")),
        new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    common.initParams(new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--propertiesjad", file.getPath(), "main.GameMIDlet")), null, null);
    common.initMIDlet(true);
    // Returns once the canvas and its first screen exist.
    waitFor(() -> GameCanvas.instance != null && BaseScreen.current != null);
  }

  /** Starts the MIDlet and answers the sound prompt: left soft key = yes. */
  static void toMenu(int soundKey, String... properties) throws Exception
  {
    start(properties);
    // Phase 4 is the sound prompt; after the answer phase 3 waits for '5' to open the menu.
    waitFor(() -> IntroScreen.phase == 4);
    press(soundKey);
    waitFor(() -> IntroScreen.phase == 3);
    press('5');
    waitFor(() -> BaseScreen.current instanceof Prefs);
  }

  /** Presses and releases a phone key: a digit, '*', '#' or one of the raw codes above. */
  static void press(int key) throws Exception
  {
    // Digits pass as their own character codes, which match MIDP's, e.g. '5' is 53, KEY_NUM5.
    int code = key == '*' ? Canvas.KEY_STAR : key == '#' ? Canvas.KEY_POUND : key;
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    // A frame between press and release lets the game see the key held, and one after the release
    // lets it react before the caller checks.
    frames(1);
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    frames(1);
  }

  /** In the game: 5 through the level text, the level panel and the tips until play goes on. */
  static void toPlay() throws Exception
  {
    waitFor(() -> GameScreen.connectPhase == 8 || GameScreen.connectPhase == 5 || GameScreen.connectPhase == 4);
    // No limit here: it presses until phase 4 comes, with three frames after each press.
    while(GameScreen.connectPhase != 4)
    {
      press('5');
      frames(3);
    }
  }

  static void frames(int count) throws Exception
  {
    for(int i = 0; i < count; i++)
    {
      // frameStart changes every frame, so waiting for a new value counts one frame; there is no
      // timeout, so this hangs if the loop has stopped.
      long frame = GameCanvas.instance.frameStart;
      while(GameCanvas.instance.frameStart == frame)
      {
        Thread.sleep(2);
      }
    }
  }

  /** The colour 0xRRGGBB of a pixel on the phone screen, -1 before the first frame. */
  static int pixel(int x, int y)
  {
    Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    int rgb[] = new int[1];
    // Before the first frame there is no image; -1 never equals a masked colour, which lies from 0
    // to 0xFFFFFF.
    if(screen == null)
    {
      return -1;
    }
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  static void waitFor(BooleanSupplier condition) throws Exception
  {
    // Polls every 10 ms for up to 20 seconds; the failure message gives the phase, menu page and
    // screen where it stalled.
    long end = System.currentTimeMillis() + 20000;
    while(!condition.getAsBoolean())
    {
      assertTrue("timed out in phase " + GameScreen.connectPhase + " page " + Prefs.currentScreen + " on " + BaseScreen.current, System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }
}
