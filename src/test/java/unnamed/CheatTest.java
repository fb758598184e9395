/*
 * Plays through cheat entry on the simulated phone. A wrong key sequence leaves the cheat locked,
 * while the configured code unlocks it; after that, star steps the start level and hash toggles
 * the health cheat. The test then checks that a story game starts at the chosen level with that
 * level's text and that key 1 wins the level.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CheatTest
{
  static void press(String keys) throws Exception
  {
    for(char key : keys.toCharArray())
    {
      Phone.press(key);
    }
  }

  @Test
  public void cheatCodeChoosesTheStartLevelAndKeyOneWinsIt() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "CHEAT-ENABLE", "true");
    Phone.press(Phone.LEFT_SOFT); // Play: the story/endless page
    // This is not the cheat code, so nothing unlocks.
    press("*#");
    assertFalse(Prefs.cheatUnlocked);
    Phone.press(Phone.RIGHT_SOFT); // back, and in again: a fresh code
    Phone.press(Phone.LEFT_SOFT);
    press("*1379#");
    assertTrue(Prefs.cheatUnlocked);
    assertEquals("TRUE", Prefs.cheatText);
    Phone.waitFor(() -> !Prefs.cheatActive); // drawCheatMessage ran its time
    // Eleven stars take the start level from 1 to 12; two more wrap past 12 to 1 and then 2.
    press("***********");
    assertEquals(12, GameScreen.level);
    press("**"); // wraps after 12
    assertEquals(2, GameScreen.level);
    press("#");
    assertTrue(Prefs.healthCheatOn);
    press("#");
    assertFalse(Prefs.healthCheatOn);
    Phone.press(Phone.LEFT_SOFT); // Story
    Phone.waitFor(() -> GameScreen.connectPhase == 8);
    GameView view = (GameView) BaseScreen.current;
    assertEquals(2, GameScreen.level);
    assertEquals(67, view.textId); // the level 2 text
    Phone.toPlay();
    press("1");
    Phone.waitFor(() -> GameScreen.connectPhase == 13); // level won
    assertEquals(3, GameScreen.level);
  }
}
