/*
 * Starts an endless game with the leaderboard off, using the menu's second choice and then the
 * second choice on the next page. It checks that the second environment is used and that enemies
 * appear. It then sets scrollY to 700 and the ship's health to 0, presses 5 whenever phase 5 comes
 * up, and expects phase 15 with the entry screen editing a score equal to scrollY.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndlessTest
{
  @Test
  public void theSecondEnvironmentIsPlayedUntilDeathThenTheScoreGoesToTheNameEntry() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "LEADER-BOARD-ENABLE", "false");
    Phone.press('5');
    Phone.press(Phone.DOWN);
    Phone.press('5');
    assertEquals(10, Prefs.currentScreen);
    Phone.press(Phone.DOWN);
    Phone.press('5');
    Phone.waitFor(() -> BaseScreen.current instanceof GameView);
    Phone.toPlay();
    assertEquals(1, GameScreen.gameMode);
    assertEquals(1, GameScreen.endlessEnvironment);
    GameView view = (GameView) BaseScreen.current;
    Phone.frames(5);
    assertTrue(view.enemies[0].active);
    GameScreen.scrollY = 700;
    view.player.hp = 0;
    // Frames are capped at 100, so a game that never reaches phase 15 fails the assert instead of
    // hanging.
    for(int frame = 0; GameScreen.connectPhase != 15 && frame < 100; frame++)
    {
      if(GameScreen.connectPhase == 5)
      {
        Phone.press('5');
      }
      Phone.frames(1);
    }
    assertEquals(15, GameScreen.connectPhase);
    HighScoreScreen entry = ((GameScreen) view.getGame()).renderer;
    assertTrue(entry.isEditing());
    assertEquals(GameScreen.scrollY, entry.score);
    assertTrue(entry.score >= 700);
  }
}
