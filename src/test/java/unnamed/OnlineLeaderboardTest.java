/*
 * Starts a stub leaderboard server as a separate java process, loses a story game, saves the name
 * AD, submits it online, then opens the online scores page, checking both times that the server's
 * list holds that one entry. The process is destroyed in finally, so a failed assertion does not
 * leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class OnlineLeaderboardTest
{
  /**
   * Port 0 lets the system choose a free port on loopback; the socket is closed at once, so the
   * port is only known to have been free a moment ago.
   */
  static int freePort() throws Exception
  {
    ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  @Test
  public void savedHighScoreIsSubmittedThenListedOnline() throws Exception
  {
    int port = freePort();
    // Running a .java file directly needs a JDK that launches single-file source programs.
    Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "stubs/LeaderboardServer.java", "" + port).redirectErrorStream(true).start();
    try
    {
      // The first output line must name the port, and reading it also waits until the server is up
      // before the game connects.
      assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains(":" + port + "/"));
      Phone.toMenu(Phone.LEFT_SOFT, "LEADERBOARD-URL", "http://127.0.0.1:" + port + "/leaderboard");
      Phone.press('5'); // Play
      Phone.press('5'); // Story
      Phone.waitFor(() -> GameScreen.connectPhase == 8);
      while(GameScreen.connectPhase != 4)
      {
        Phone.press('5');
      }
      GameView view = (GameView) BaseScreen.current;
      // Sets the level score before dying, so the submitted score must be at least 150.
      GameScreen.scrollY = 150;
      view.player.hp = 0;
      Phone.waitFor(() -> GameScreen.connectPhase == 9 && !view.levelEnding);
      Phone.press(Phone.LEFT_SOFT); // continue
      Phone.waitFor(() -> GameScreen.connectPhase == 15);
      Phone.press('2');
      Phone.press('3');
      Phone.press(Phone.LEFT_SOFT); // save
      Phone.waitFor(() -> GameScreen.connectPhase == 19);
      // Phase 19 is the submit prompt reached after saving; a successful submit leads to phase 17.
      Phone.press(Phone.LEFT_SOFT); // submit online: yes
      Phone.waitFor(() -> GameScreen.connectPhase == 17);
      Connection c = view.screen.connection;
      assertEquals("AD", Connection.lastName);
      assertEquals("YES", Connection.statusText);
      assertEquals(1, c.scoreCount);
      assertEquals("AD", c.scores[0].name);
      assertEquals(view.screen.renderer.score, c.scores[0].score);
      assertTrue(c.scores[0].score >= 150);

      Phone.press(Phone.RIGHT_SOFT);
      Phone.waitFor(() -> BaseScreen.current instanceof Prefs);
      Prefs prefs = (Prefs) BaseScreen.current;
      // Four DOWN presses and '5' open High Scores, page 8; DOWN and '5' open the online page 6.
      for(int i = 0; i < 4; i++)
      {
        Phone.press(Phone.DOWN);
      }
      Phone.press('5'); // High Scores
      Phone.press(Phone.DOWN);
      Phone.press('5'); // Online
      assertEquals(6, Prefs.currentScreen);
      Phone.waitFor(() -> prefs.connecting.worker != null && !prefs.connecting.worker.isAlive());
      Phone.frames(2);
      assertTrue(prefs.connecting.connected);
      assertEquals("YES", Connection.statusText);
      // Fetched again, the list still holds just the one entry.
      assertEquals(1, c.scoreCount);
      assertEquals("AD", c.scores[0].name);
    }
    finally
    {
      server.destroy();
    }
  }
}
