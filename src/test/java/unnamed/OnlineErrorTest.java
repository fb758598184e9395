/*
 * Opens the online scores page against a loopback port where nothing listens and checks the error
 * path: page 6 with status "Connection Error." and no scores, and the right soft key going back to
 * page 8.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OnlineErrorTest
{
  @Test
  public void onlinePageWithNoServerShowsTheErrorAndGoesBack() throws Exception
  {
    Phone.toMenu(Phone.LEFT_SOFT, "LEADERBOARD-URL", "http://127.0.0.1:" + OnlineLeaderboardTest.freePort() + "/leaderboard");
    for(int i = 0; i < 4; i++)
    {
      Phone.press(Phone.DOWN);
    }
    Phone.press('5'); // High Scores
    assertEquals(8, Prefs.currentScreen);
    Phone.press(Phone.DOWN);
    Phone.press('5'); // Online
    Prefs prefs = (Prefs) BaseScreen.current;
    // The connection runs on a worker thread; once it has ended, two frames let the game take in
    // its result.
    Phone.waitFor(() -> prefs.connecting.worker != null && !prefs.connecting.worker.isAlive());
    Phone.frames(2);
    assertEquals(6, Prefs.currentScreen);
    assertTrue(prefs.connecting.connected);
    assertEquals("Connection Error.", Connection.statusText);
    // the frame lays the message out anew each time: wait for a whole layout
    Phone.waitFor(() -> GameCanvas.messageLayout.lines.toString().equals("[Connection Error.]"));
    assertEquals(0, prefs.game.connection.scoreCount);
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(8, Prefs.currentScreen);
  }
}
