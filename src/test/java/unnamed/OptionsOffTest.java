/*
 * Starts with the shipped JAD unchanged and checks the defaults: image 2048 is the first logo,
 * shown in phase 1; the main menu has flags 6 and an Options item; and pressing '1' during play
 * leaves the game in phase 4 on level 1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsOffTest
{
  @Test
  public void shippedJadHasNoClientLogoNoUpsellAndNoKeyOneCheat() throws Exception
  {
    Phone.start();
    Phone.waitFor(() -> Phone.pixel(120, 160) == LogoTest.colour(2048));
    assertEquals(1, IntroScreen.phase);
    Phone.waitFor(() -> IntroScreen.phase == 4);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> IntroScreen.phase == 3);
    Phone.press('5');
    Phone.waitFor(() -> BaseScreen.current instanceof Prefs);
    MenuView menu = ((Prefs) BaseScreen.current).sceneManager;
    assertEquals(6, menu.menuItems[0].itemFlags);
    assertEquals(15, menu.items[1].firstIndex); // Options, not More Games
    Phone.press(Phone.LEFT_SOFT);
    Phone.press(Phone.LEFT_SOFT);
    Phone.toPlay();
    Phone.press('1');
    Phone.frames(3);
    assertEquals(4, GameScreen.connectPhase);
    assertEquals(1, GameScreen.level);
  }
}
