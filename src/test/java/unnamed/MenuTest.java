/*
 * Walks the menu pages by keys alone: Help, About, Options with the sound switch and resetting
 * saved data, then Exit, checking page, selection and soft-key labels at each step. selection,
 * labels and text read the current page of the MenuView stored in menu after toMenu, so they only
 * work once it is set. pagerText reads the shared ScrollPanel's private text layout by reflection
 * and joins its lines with spaces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
  static MenuView menu;

  /**
   * The current page keeps its selected index in itemCount.
   */
  static int selection()
  {
    return menu.menuItems[Prefs.currentScreen].itemCount;
  }

  // page title, left and right soft key labels
  static String labels()
  {
    ItemState page = menu.menuItems[Prefs.currentScreen];
    return text(page.pressIndex) + "|" + text(page.endIndex) + "|" + text(page.markIndex);
  }

  static String text(int id)
  {
    // -1 means no label and gives an empty part, as in "|Yes|No" for a page with no title.
    return id == -1 ? "" : GameCanvas.texts.get(id);
  }

  @SuppressWarnings("unchecked")
  static String pagerText() throws Exception
  {
    Field layout = ScrollPanel.class.getDeclaredField("textLayout");
    layout.setAccessible(true);
    return String.join(" ", (Vector<String>) ((TextLayout) layout.get(GameCanvas.instance.pager)).lines);
  }

  @Test
  public void helpAboutOptionsAndExitThroughTheKeys() throws Exception
  {
    Phone.toMenu(Phone.LEFT_SOFT, "Wap-Type", "2", "Upsell-Enabled", "true");
    Prefs prefs = (Prefs) BaseScreen.current;
    menu = prefs.sceneManager;
    ScrollPanel pager = GameCanvas.instance.pager;

    // DOWN, '8' and DOWN each move the selection one step, from 0 to 3, and '5' opens that item's
    // page 2.
    Phone.press(Phone.DOWN);
    Phone.press('8');
    Phone.press(Phone.DOWN);
    Phone.press('5');
    assertEquals(2, Prefs.currentScreen);
    assertEquals("Help||Back", labels());
    assertTrue(pagerText().startsWith("CONTROLS Arrow keys"));
    // At the top only the down arrow shows; one '8' scrolls so both show, and UP returns to the
    // top.
    assertTrue(pager.downArrow && !pager.upArrow);
    Phone.press('8');
    assertTrue(pager.downArrow && pager.upArrow);
    Phone.press(Phone.UP);
    assertFalse(pager.upArrow);
    // Back returns to page 0 with the selection still on the item that opened the page.
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(0, Prefs.currentScreen);
    assertEquals(3, selection());

    Phone.press(Phone.DOWN);
    // FIRE selects like '5'.
    Phone.press(Phone.FIRE);
    assertEquals(3, Prefs.currentScreen);
    assertEquals("About||Back", labels());
    assertTrue(pagerText().contains("Version 1.0.0"));
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(4, selection());

    Phone.press(Phone.UP);
    Phone.press('2');
    Phone.press(Phone.LEFT_SOFT);
    assertEquals(1, Prefs.currentScreen);
    assertEquals("Options|Select|Back", labels());
    assertEquals("Reset data", text(menu.items[1].firstIndex));
    // Track 0 plays because toMenu answered the sound prompt with the left soft key.
    assertTrue(GameCanvas.instance.soundPlayer.isPlaying(0));
    Phone.press('5');
    Phone.frames(2);
    assertEquals("Sound: Off", text(menu.items[0].firstIndex));
    assertFalse(GameCanvas.soundEnabled);
    assertFalse(GameCanvas.instance.soundPlayer.isPlaying(-1));
    Phone.press('5');
    assertEquals("Sound: On", text(menu.items[0].firstIndex));
    assertTrue(GameCanvas.soundEnabled);

    // nothing saved: the selection does not reach 'reset data', and the item refuses
    Phone.press(Phone.DOWN);
    assertEquals(0, selection());
    // Put on the reset item by hand, since DOWN wrapped to 0; '5' on it with nothing saved stays
    // on page 1.
    menu.menuItems[1].itemCount = 1;
    Phone.press('5');
    assertEquals(1, Prefs.currentScreen);
    // progress to level 3 saved: confirm, No keeps it, Yes clears and saves
    GameScreen.unlockedLevel = 3;
    Phone.press('5');
    assertEquals(9, Prefs.currentScreen);
    assertEquals("|Yes|No", labels());
    assertTrue(pagerText().startsWith("Erase all saved progress"));
    // No keeps level 3 and returns to the item; '5' and then Yes clear it to 1 and store a record
    // whose first byte is 1.
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(1, Prefs.currentScreen);
    assertEquals(1, selection());
    assertEquals(3, GameScreen.unlockedLevel);
    Phone.press('5');
    Phone.press(Phone.LEFT_SOFT);
    assertEquals(1, Prefs.currentScreen);
    assertEquals(1, GameScreen.unlockedLevel);
    assertFalse(prefs.game.renderer.hasSavedData());
    assertEquals(1, GameCanvas.instance.loadRecord(1)[0]);
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(0, Prefs.currentScreen);
    assertEquals(2, selection());

    // Three UPs from item 2 wrap round: 1, 0, then 6, the Exit item.
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    assertEquals(6, selection());
    Phone.press('5');
    assertEquals(4, Prefs.currentScreen);
    assertEquals("|Yes|No", labels());
    assertEquals("Do you really want to exit the game?", pagerText());
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(0, Prefs.currentScreen);
    assertEquals(6, selection());
    Phone.press('5');
    // Pressed straight on the display rather than with Phone.press, since after Exit no frames
    // follow and frames() would wait forever.
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.LEFT_SOFT);
    Phone.waitFor(() -> MIDletBridge.getMIDletContext().isLauncher());
    assertFalse(GameCanvas.instance.running);
  }
}
