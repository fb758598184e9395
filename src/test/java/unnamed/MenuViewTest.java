/*
 * Builds a MenuView with six items on page 0 and checks the selection, kept in itemCount, wraps at
 * both ends: five scrollDown calls from 0 reach 5, a sixth gives 0, and scrollUp from 0 gives 5
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuViewTest
{
  @Test
  public void selectionWrapsAtBothEnds()
  {
    MenuView menu = new MenuView(new GameScreen());
    menu.init(7, 13);
    int[] ids = {14, 15, 16, 17, 18, 20};
    menu.setItems(0, ids, new int[] {7, 1, 2, 3, 8, 4}, -1, -1, 6, -1, -1, 0, -1);
    menu.placeItems(0, ids, 6);
    for(int i = 0; i < 5; i++)
    {
      menu.scrollDown(0);
    }
    assertEquals(5, menu.menuItems[0].itemCount);
    menu.scrollDown(0);
    assertEquals(0, menu.menuItems[0].itemCount);
    menu.scrollUp(0);
    assertEquals(5, menu.menuItems[0].itemCount);
    menu.scrollUp(0);
    assertEquals(4, menu.menuItems[0].itemCount);
  }
}
