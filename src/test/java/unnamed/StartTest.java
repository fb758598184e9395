/*
 * Starts the game with a JAD that gives only the soft-key property and runs it through its
 * start-up screens to the main menu. It then checks the state left there: both optional flags are
 * off, screen 0 is current, and sound is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.GameMIDlet;

public class StartTest
{
  @Test
  public void logosSoundPromptAndTitleLeadToTheMainMenu() throws Exception
  {
    // a JAD without the optional key-layout and partner-logo properties starts as if they were false
    Phone.toMenu(Phone.LEFT_SOFT, "MOTO-KEYS", null, "IsZapaKLogoEnable", null);
    assertFalse(GameScreen.mirrored);
    assertFalse(GameMIDlet.partnerLogoEnabled);
    Phone.frames(2);
    assertEquals(0, Prefs.currentScreen);
    Prefs prefs = (Prefs) BaseScreen.current;
    assertEquals(0, prefs.sceneManager.menuItems[0].itemCount);
    // The first group of the main menu starts at text 14, which the next line ties to "Play".
    assertEquals(14, prefs.sceneManager.items[0].firstIndex);
    assertEquals("Play", GameCanvas.texts.get(14));
    assertTrue(GameCanvas.soundEnabled);
  }
}
