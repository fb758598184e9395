/*
 * Starts the game with upsell properties set and checks the More Games item. It shows the JAD's
 * name and blinks. Choosing it opens confirm screen 12; "no" returns to screen 0 without opening
 * anything. "Yes" opens the upsell URL, recorded in Phone.urls, and lands back on the main menu
 * with that item still chosen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class UpsellTest
{
  @Test
  public void moreGamesOpensTheUpsellUrlAndComesBackToItsMenuItem() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "Wap-Type", "2", "Upsell-Enabled", "true", "Upsell-URL", "http://127.0.0.1/more", "More-Games-Name", "Other Games");
    MenuView menu = ((Prefs) BaseScreen.current).sceneManager;
    assertEquals(7, menu.menuItems[0].itemFlags);
    assertEquals("Other Games", main.GameMIDlet.moreGamesName);
    int tick = menu.blinkTick; // the More Games item blinks
    Phone.frames(2);
    assertNotEquals(tick, menu.blinkTick);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.LEFT_SOFT);
    assertEquals(12, Prefs.currentScreen);
    Phone.press(Phone.RIGHT_SOFT); // no
    assertEquals(0, Prefs.currentScreen);
    assertTrue(Phone.urls.isEmpty());
    Phone.press(Phone.LEFT_SOFT);
    Phone.press(Phone.LEFT_SOFT); // yes
    // The URL opens asynchronously, so the test waits for it before reading the list.
    Phone.waitFor(() -> !Phone.urls.isEmpty());
    assertEquals("[http://127.0.0.1/more]", Phone.urls.toString());
    assertEquals(0, Prefs.currentScreen);
    assertEquals(19, menu.items[1].firstIndex); // the main menu again
    // A count of 1 matches the single DOWN press made before choosing More Games.
    assertEquals(1, menu.menuItems[0].itemCount);
  }
}
