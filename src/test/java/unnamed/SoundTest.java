/*
 * With the sound prompt answered yes, checks that the menu music plays, that the Options sound
 * item turns soundEnabled off and stops it, that the main menu does not restart it, and that the
 * pause menu's sound item switches the same flag back on and starts track 4. Both menus show text
 * 10 for sound on and 11 for off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest
{
  @Test
  public void menuMusicPlaysWhileSoundIsOnAndEverySoundItemSwitchesTheSameFlag() throws Exception
  {
    Phone.toMenu(Phone.LEFT_SOFT);
    Phone.frames(2);
    SoundPlayer sound = GameCanvas.instance.soundPlayer;
    assertTrue("menu track started", sound.isPlaying(0));
    Prefs prefs = (Prefs) BaseScreen.current;

    Phone.press(Phone.DOWN);                       // Options
    Phone.press('5');
    assertEquals(1, Prefs.currentScreen);
    assertEquals(10, prefs.sceneManager.items[0].firstIndex);
    Phone.press('5');                              // Sound: On -> Off
    // Two frames let the loop act on the switch before the checks.
    Phone.frames(2);
    assertFalse(GameCanvas.soundEnabled);
    assertEquals(11, prefs.sceneManager.items[0].firstIndex);
    assertFalse("sound off stops the music", sound.isPlaying(-1));
    Phone.press(Phone.RIGHT_SOFT);                 // back: the main menu asks for its track again
    Phone.frames(2);
    assertEquals(0, Prefs.currentScreen);
    assertFalse("nothing plays with sound off", sound.isPlaying(-1));

    // UP goes back to Play; the two '5' presses pick Play and then Story.
    Phone.press(Phone.UP);                         // Play, Story
    Phone.press('5');
    Phone.press('5');
    Phone.toPlay();
    assertFalse(sound.isPlaying(-1));
    Phone.press(Phone.LEFT_SOFT);                  // pause menu
    GameView game = (GameView) BaseScreen.current;
    assertEquals(11, game.menuScreen.items[2].firstIndex);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    Phone.press('5');                              // Sound: Off -> On
    // Two frames let the loop start the track for the sound now switched on.
    Phone.frames(2);
    assertTrue(GameCanvas.soundEnabled);
    assertEquals(10, game.menuScreen.items[2].firstIndex);
    assertTrue("sound switched on", sound.isPlaying(4));
  }
}
