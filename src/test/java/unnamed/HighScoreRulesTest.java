/*
 * Checks HighScoreScreen's name entry and score table with the canvas loop stopped, so the test
 * thread plays each key and frame itself through key. fresh deletes the "game" record store and
 * builds a new screen in connectPhase 15, keeping tests from seeing each other's scores. table
 * reads the private entries array by reflection, indexed first by the mode given to addEntry, then
 * by rank.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreRulesTest
{
  @BeforeClass
  public static void phone() throws Exception
  {
    Phone.start(); // leaderboard configured: a saved name only moves on to connectPhase 19
    GameCanvas.instance.running = false; // the test thread plays the frames from here on
    // Gives the loop time to finish a frame already under way before the test thread starts
    // calling update.
    Thread.sleep(300);
  }

  static HighScoreScreen fresh() throws Exception
  {
    try
    {
      // MIDP throws when the store does not exist yet, as on the first test, so the exception is
      // ignored.
      RecordStore.deleteRecordStore("game");
    }
    catch(Exception e)
    {
    }
    HighScoreScreen hs = new HighScoreScreen(GameCanvas.instance, GameCanvas.instance.softkeys);
    hs.begin(0);
    GameScreen.gameMode = 0;
    GameScreen.connectPhase = 15;
    return hs;
  }

  static ScoreEntry[][] table(HighScoreScreen hs) throws Exception
  {
    java.lang.reflect.Field f = HighScoreScreen.class.getDeclaredField("entries");
    f.setAccessible(true);
    return (ScoreEntry[][]) f.get(hs);
  }

  // one frame of connectPhase 15: the key as GameView.handleKey passes it, then the frame's update
  static void key(HighScoreScreen hs, int code, int millis)
  {
    // Codes below 32 are also marked in the canvas's pressed array; digit characters go to
    // update(code) alone. clearKeys afterwards keeps the key from counting again in the next
    // frame.
    if(code < 32)
    {
      GameCanvas.instance.pressed[code] = true;
    }
    hs.update(code);
    // The frame's milliseconds are what the multi-tap timeout counts.
    GameCanvas.instance.frameMillis = millis;
    hs.update();
    GameCanvas.instance.clearKeys();
  }

  static void type(HighScoreScreen hs, String keys)
  {
    for(char c : keys.toCharArray())
    {
      // 140 ms per key keeps repeated presses on one letter, e.g. 777 for R spans 420 ms and still
      // cycles.
      key(hs, c, 140);
    }
  }

  @Test
  public void multiTapCyclesTheLettersUntilTheTimeout() throws Exception
  {
    HighScoreScreen hs = fresh();
    String seen = "";
    for(int i = 0; i < 5; i++)
    {
      key(hs, '2', 70);
      seen += hs.getEditText() + " ";
    }
    // Key 2 cycles A, B, C, the digit 2 and back to A, each press 70 ms after the last.
    assertEquals("A B C 2 A ", seen);
    // A keyless 600 ms frame ends the letter, so the next '2' starts a new one at A and then
    // cycles to B... rather, after the timeout the pending A is kept and '2' adds nothing new yet,
    // leaving "B" once it cycles.
    key(hs, 0, 600);
    key(hs, '2', 70);
    assertEquals("B", hs.getEditText());
    key(hs, 0, 800);
    key(hs, '2', 70);
    key(hs, '3', 70);
    assertEquals("BAD", hs.getEditText());
    key(hs, 4, 70); // clear
    assertEquals("BA", hs.getEditText());
  }

  @Test
  public void emptyAndRejectedNamesAreRefused() throws Exception
  {
    HighScoreScreen hs = fresh();
    // Code 27 confirms; with an empty name it is refused and the screen stays editing in phase 15.
    key(hs, 27, 70);
    assertTrue(hs.isEditing());
    assertEquals(15, GameScreen.connectPhase);
    type(hs, "53377755");
    assertEquals("JERK", hs.getEditText());
    // "JERK" is refused: phase 22, text cleared, still editing, and no row stored.
    key(hs, 27, 70);
    assertEquals(22, GameScreen.connectPhase);
    assertEquals("", hs.getEditText());
    assertTrue(hs.isEditing());
    assertNull(table(hs)[0][0]);
    // Put back to 15, since the refusal left 22; the accepted "BOB" then moves to 19 and fills row
    // 0.
    GameScreen.connectPhase = 15;
    type(hs, "2266622");
    key(hs, 27, 70);
    assertEquals(19, GameScreen.connectPhase);
    assertEquals("BOB", table(hs)[0][0].name);
  }

  @Test
  public void fullTableKeepsTheBestEightInOrder() throws Exception
  {
    HighScoreScreen hs = fresh();
    for(int score : new int[] { 300, 800, 100, 500, 700, 200, 600, 400 })
    {
      // While the table has room every score qualifies, in any order.
      assertTrue(hs.qualifies(score, 0));
      hs.addEntry("P" + score, score, 0);
    }
    // Full table with lowest 100: equal to it does not qualify, 101 does, and the empty mode-1
    // table takes even 0.
    assertFalse(hs.qualifies(100, 0));
    assertTrue(hs.qualifies(101, 0));
    assertTrue(hs.qualifies(0, 1));
    // 50 is below every row and is dropped; 450 goes between 500 and 400 and pushes out P100.
    hs.addEntry("LOW", 50, 0);
    hs.addEntry("NEW", 450, 0);
    String rows = "";
    for(ScoreEntry e : table(hs)[0])
    {
      rows += e.name + e.score + " ";
    }
    assertEquals("P800800 P700700 P600600 P500500 NEW450 P400400 P300300 P200200 ", rows);
    assertNull(table(hs)[1][0]);
  }

  @Test
  public void recordKeepsStoryProgressAndBothTables() throws Exception
  {
    HighScoreScreen hs = fresh();
    GameScreen.level = 5;
    GameScreen.pageIndex = 2500;
    hs.addEntry("ANN", 900, 0);
    GameScreen.gameMode = 1; // an endless game saves the tables, not the story progress
    GameScreen.level = 9;
    hs.addEntry("BEN", 40, 1);
    // Zeroed so the asserts below show a new screen loading them back: unlockedLevel from level 5
    // and lastKey from pageIndex 2500 of the story save, not level 9 from the endless one.
    GameScreen.unlockedLevel = 1;
    GameScreen.lastKey = 0;
    ScoreEntry[][] t = table(new HighScoreScreen(GameCanvas.instance, GameCanvas.instance.softkeys));
    assertEquals(5, GameScreen.unlockedLevel);
    assertEquals(2500, GameScreen.lastKey);
    assertEquals("ANN900", t[0][0].name + t[0][0].score);
    assertEquals("BEN40", t[1][0].name + t[1][0].score);
    assertNull(t[0][1]);
    assertNull(t[1][1]);
  }
}
