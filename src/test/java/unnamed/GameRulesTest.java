/*
 * Calls GameView's rule methods directly on one view, without the frame loop, to check collisions,
 * level goals, hits and enemy spawning. Every test shares the view and the static GameScreen
 * fields, so each first sets the level, mode and phase it relies on, and the tests that change
 * gameMode or multiShot set them back at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameRulesTest
{
  /**
   * Shared by every test; createSprites rebuilds its player and enemies for the tests that need
   * fresh ones.
   */
  static GameView view;

  @BeforeClass
  public static void startOnTheLogo() throws Exception
  {
    Phone.start();
    view = new GameView();
    // Fixed to the 240-pixel device width for the progress checks below.
    view.progressBarWidth = 240;
    GameScreen.gameMode = 0;
  }

  @Test
  public void rectanglesCollideOnlyWhenTheyOverlap()
  {
    ListLayout a = new ListLayout(0, 0, 10, 10);
    // A second rectangle starting at 9 overlaps a by one unit; one starting at 10 only meets a's
    // edge and one at 11 leaves a gap, so touching edges do not collide.
    assertTrue(view.collides(a, new ListLayout(9, 9, 5, 5)));
    assertFalse(view.collides(a, new ListLayout(10, 0, 5, 5)));
    assertFalse(view.collides(a, new ListLayout(0, 11, 5, 5)));
  }

  @Test
  public void eachLevelIsWonWhenItsLongerProgressBarIsFull()
  {
    // The goal is 600 + 200 * level ticks; for level 3 that is 1200: at 1199 the level stays 3, at
    // 1200 connectPhase becomes 21 and the level moves to 4.
    for(int level = 1; level <= 11; level++)
    {
      GameScreen.level = (byte) level;
      // Reset on every pass, as a won level leaves it at 21.
      GameScreen.connectPhase = 4;
      view.levelTicks = 600 + 200 * level - 1;
      view.updateProgress();
      view.checkLevelGoal();
      assertEquals(level, GameScreen.level);
      view.levelTicks++;
      view.updateProgress();
      view.checkLevelGoal();
      assertEquals(21, GameScreen.connectPhase);
      assertEquals(level + 1, GameScreen.level);
    }
  }

  @Test
  public void theFinalLevelIsWonWhenTheBigEnemyDies()
  {
    // On level 12 the result follows the single enemy: with hp 1 levelResult stays 4, at hp 0 it
    // becomes 10.
    GameScreen.level = 12;
    GameScreen.levelResult = 4;
    GameView.enemyCount = 1;
    view.enemies = new SlotSet[] { new SlotSet() };
    view.enemies[0].hp = 1;
    view.enemySprites = new FrameMap();
    view.enemySprites.readData(0x3800);
    view.checkLevelGoal();
    assertEquals(4, GameScreen.levelResult);
    view.enemies[0].hp = 0;
    view.checkLevelGoal();
    assertEquals(10, GameScreen.levelResult);
  }

  @Test
  public void anEnemyShotCostsHealthAndTheLastPointKillsThePlayer()
  {
    GameScreen.level = 1;
    view.createSprites();
    // The shot at 55,55 lies inside the player's box from 50 to 70; the first hit takes hp 2 to 1
    // and state 5 to 6 and clears the shot's flag, so it is set again for the second hit.
    view.player.state = 5;
    view.player.hp = 2;
    view.player.bounds.set(50, 50, 20, 20);
    view.player.hitBoxes[0].set(50, 50, 20, 20);
    StateHolder shot = view.enemies[0].items[0];
    shot.flag = true;
    shot.state.set(55, 55, 4, 4);
    view.checkBulletHits();
    assertEquals(1, view.player.hp);
    assertEquals(6, view.player.state);
    assertFalse(shot.flag);
    shot.flag = true;
    view.checkBulletHits();
    assertEquals(0, view.player.hp);
    assertEquals(9, view.player.state);
    // The dead state 9 is turned into levelResult 9.
    view.updatePlayerState();
    assertEquals(9, GameScreen.levelResult);
  }

  @Test
  public void aMultiShotThatKillsAnEnemySendsItIntoItsDeath()
  {
    GameScreen.level = 1;
    view.createSprites();
    view.player.state = 1;
    view.multiShot = true;
    SlotSet enemy = view.enemies[0];
    enemy.active = true;
    enemy.kind = 0;
    enemy.state = 1;
    enemy.hp = 1;
    enemy.bounds.set(100, 100, 20, 20);
    // The player's shot lies on the enemy's bounds and the enemy has one hp left, so with
    // multiShot on the hit sends its state to 0.
    StateHolder shot = view.player.shots[0];
    shot.flag = true;
    shot.state.set(100, 100, 4, 4);
    view.checkPlayerEnemyHits();
    assertEquals(0, enemy.state);
    view.multiShot = false;
  }

  @Test
  public void anEmptyIntMapFindsNothing()
  {
    assertNull(new IntMap().get(7));
  }

  @Test
  public void endlessWavesSpawnOnlyTheThreeEndlessKinds()
  {
    GameScreen.gameMode = 1;
    view.createSprites();
    view.levelTicks = 800;
    // Each of 20 waves first clears every slot, so spawnEnemies must refill all of them, and with
    // gameMode 1 each kind must be 0, 1 or 2.
    for(int wave = 0; wave < 20; wave++)
    {
      for(int i = 0; i < GameView.enemyCount; i++)
      {
        view.enemies[i].active = false;
      }
      view.spawnEnemies();
      for(int i = 0; i < GameView.enemyCount; i++)
      {
        assertTrue(view.enemies[i].active);
        assertTrue(view.enemies[i].kind >= 0 && view.enemies[i].kind <= 2);
      }
    }
    GameScreen.gameMode = 0;
  }
}
