/*
 * Drives a story game through the running MIDlet by key presses alone: it loses a level twice,
 * types a name on the score screen, checks the local table, then destroys and restarts the MIDlet
 * to see the entry again. lose and toHighScores are step helpers that wait on the game's static
 * phase fields, so each works only when the game already sits where that step begins. table reads
 * the private score array through reflection from the renderer held by the soft-key bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class GameOverTest
{
  /**
   * The first index is the mode argument given to addEntry and the second the rank, so [0][0] is
   * the top story entry.
   */
  static ScoreEntry[][] table() throws Exception
  {
    java.lang.reflect.Field f = HighScoreScreen.class.getDeclaredField("entries");
    f.setAccessible(true);
    return (ScoreEntry[][]) f.get(GameCanvas.instance.softkeys.renderer);
  }

  // plays on to connectPhase 4, dies with the given level score and waits for "You Lose"
  static void lose(int levelScore) throws Exception
  {
    Phone.waitFor(() -> GameScreen.connectPhase == 8);
    // Presses '5' at most six times; if connectPhase 4 was not reached by then, the assert below
    // fails instead of looping on.
    for(int i = 0; i < 6 && GameScreen.connectPhase != 4; i++)
    {
      Phone.press('5');
    }
    assertEquals(4, GameScreen.connectPhase);
    GameView view = (GameView) BaseScreen.current;
    // scrollX is set to the wanted level score before hp 0 ends the level; the wait needs
    // levelEnding cleared too, so the caller's next key lands after the ending is over.
    view.screen.scrollX = levelScore;
    view.player.hp = 0;
    Phone.waitFor(() -> GameScreen.connectPhase == 9 && !view.levelEnding);
  }

  static void toHighScores() throws Exception
  {
    // Right soft key and '5' leave the intro; four DOWN presses and '5' open menu page 5, the
    // local scores.
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> IntroScreen.phase == 3);
    Phone.press('5');
    Phone.waitFor(() -> BaseScreen.current == BaseScreen.screens[1]);
    for(int i = 0; i < 4; i++)
    {
      Phone.press(Phone.DOWN);
    }
    Phone.press('5');
    Phone.waitFor(() -> Prefs.currentScreen == 5);
  }

  @Test
  public void lostStoryGameNameGoesIntoTheTableAndSurvivesARestart() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "LEADER-BOARD-ENABLE", "false");
    Phone.press('5');
    Phone.waitFor(() -> Prefs.currentScreen == 7);
    Phone.press('5');
    lose(120);
    // The score kept for the level is the 120 just reached.
    assertEquals(120, GameScreen.scrollY);
    Phone.press(Phone.RIGHT_SOFT); // retry: the level again, from the saved score
    // A worse retry still overwrites it: 70 replaces 120 in scrollY.
    lose(70);
    assertEquals(70, GameScreen.scrollY);
    Phone.press(Phone.LEFT_SOFT); // continue
    Phone.waitFor(() -> GameScreen.connectPhase == 15);
    HighScoreScreen entry = GameCanvas.instance.softkeys.renderer;
    assertEquals(70, entry.score);
    // Multi-tap: 22 gives B, 666 gives O, 22 gives B again; a different key starts the next
    // letter.
    for(char key : "2266622".toCharArray())
    {
      Phone.press(key);
    }
    assertEquals("BOB", entry.getEditText());
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> BaseScreen.current instanceof Prefs && Prefs.currentScreen == 5);
    assertEquals("BOB", table()[0][0].name);
    assertEquals(70, table()[0][0].score);
    // RIGHT and LEFT switch gameMode between 1 and 0, choosing which table the page shows.
    Phone.press(Phone.RIGHT);
    assertEquals(1, GameScreen.gameMode);
    Phone.press(Phone.LEFT);
    assertEquals(0, GameScreen.gameMode);

    // Kept so the wait below can tell the restarted canvas from this one.
    GameCanvas old = GameCanvas.instance;
    GameCanvas.destroy(); // as Exit does; a new JVM would also start with the menu page at 0
    // Static fields outlive the MIDlet in this JVM, so the menu page is reset by hand.
    Prefs.currentScreen = 0;
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    Phone.waitFor(() -> GameCanvas.instance != old && IntroScreen.phase == 4);
    // Read through the new canvas's renderer after the restart.
    assertEquals("BOB", table()[0][0].name);
    assertEquals(70, table()[0][0].score);
    toHighScores();
  }
}
