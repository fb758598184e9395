package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MotoKeysTest
{
  // is some soft key label text (white) drawn in the bottom row between x0 and x1?
  static boolean label(int x0, int x1)
  {
    // Scans the bottom 20 rows between x0 and x1 for pure white.
    for(int x = x0; x < x1; x++)
    {
      for(int y = 300; y < 320; y++)
      {
        if(Phone.pixel(x, y) == 0xFFFFFF)
        {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void labelsSwapSidesAndTheRightSoftKeySavesTheName() throws Exception
  {
    Phone.toMenu(Phone.RIGHT_SOFT, "MOTO-KEYS", "true", "LEADER-BOARD-ENABLE", "false");
    Phone.press(Phone.LEFT_SOFT); // Play
    Phone.press(Phone.LEFT_SOFT); // Story
    Phone.toPlay();
    GameView view = (GameView) BaseScreen.current;
    view.player.hp = 0;
    Phone.waitFor(() -> GameScreen.connectPhase == 9 && !view.levelEnding);
    Phone.press(Phone.LEFT_SOFT); // Continue: the name entry
    assertEquals(15, GameScreen.connectPhase);
    // empty name: only the label "Menu", which is now on the left
    Phone.waitFor(() -> label(0, 60) && !label(180, 240));
    Phone.press('2');
    Phone.press('3');
    // With MOTO-KEYS the right soft key saves the name.
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(5, Prefs.currentScreen); // the local scores
    assertEquals("AD", view.screen.renderer.name);
  }
}
