/*
 * Plays through the saved-progress flow of story mode. Winning level 1 stores level 2 in record 1.
 * A later story start then offers a prompt, screen 11: LEFT_SOFT resumes at level 2 with scroll
 * 500, and RIGHT_SOFT restarts at level 1 with scroll 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StoryTest
{
  /**
   * Presses select twice from the main menu. It returns once either a new story is under way
   * (phase 8) or the saved-level prompt is up (screen 11).
   */
  static void playStory() throws Exception
  {
    Phone.press('5');
    Phone.press('5');
    Phone.waitFor(() -> GameScreen.connectPhase == 8 || Prefs.currentScreen == 11);
  }

  @Test
  public void aWonLevelIsSavedAndCanBeContinuedOrStartedOver() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "LEADER-BOARD-ENABLE", "false");
    playStory();
    GameView view = (GameView) BaseScreen.current;
    assertEquals(66, view.textId);
    Phone.toPlay();
    // Pushes the level tick counter to its end so the level is won within a few frames.
    view.levelTicks = 799;
    Phone.waitFor(() -> GameScreen.connectPhase == 13);
    Phone.frames(3);
    // The first byte of record 1 now holds 2, the level to continue from.
    assertEquals(2, GameCanvas.instance.loadRecord(1)[0]);
    Phone.press('5');
    Phone.toPlay();
    assertEquals(2, GameScreen.level);
    assertEquals(500, GameScreen.scrollY);

    // paused and resumed in play: back in the in-game menu; Main menu, yes: the main menu
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    Phone.waitFor(() -> GameScreen.connectPhase == 2);
    // Four DOWN presses reach the Main menu item of the in-game menu.
    for(int i = 0; i < 4; i++)
    {
      Phone.press(Phone.DOWN);
    }
    Phone.press('5');
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> BaseScreen.current instanceof Prefs);

    playStory();
    assertEquals(11, Prefs.currentScreen);
    Phone.press(Phone.LEFT_SOFT);
    Phone.toPlay();
    assertEquals(2, GameScreen.level);
    assertEquals(500, GameScreen.scrollY);

    // Leaves play for the main menu again, this time with one UP press to the same item.
    Phone.press(Phone.LEFT_SOFT);
    Phone.press(Phone.UP);
    Phone.press('5');
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> BaseScreen.current instanceof Prefs);
    playStory();
    Phone.press(Phone.RIGHT_SOFT);
    Phone.toPlay();
    assertEquals(1, GameScreen.level);
    assertEquals(0, GameScreen.scrollY);
  }
}
