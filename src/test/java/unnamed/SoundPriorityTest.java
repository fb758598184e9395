package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPriorityTest
{
  // tracks 0..6 are loaded with priority = track number
  @Test
  public void aTrackIsDroppedWhileOneOfHigherPriorityIsQueuedOrPlaying() throws Exception
  {
    Phone.start();
    GameCanvas game = GameCanvas.instance;
    SoundPlayer sound = game.soundPlayer;
    // Set directly, because no sound prompt is answered in this test.
    GameCanvas.soundEnabled = true;
    synchronized(sound)                            // both requests before the frame loop plays one
    {
      game.playSound((byte) 3);
      game.playSound((byte) 0);                    // lower than the queued one
    }
    Phone.waitFor(() -> sound.isPlaying(3));
    // Track 0 is dropped, not left waiting behind track 3.
    assertFalse(sound.isPlaying(0));

    game.playSound((byte) 2);                      // lower than the playing one
    // Two frames would be enough for track 2 to start if it had been accepted.
    Phone.frames(2);
    assertTrue(sound.isPlaying(3));
    assertFalse(sound.isPlaying(2));

    game.playSound((byte) 5);                      // higher: replaces it
    Phone.waitFor(() -> sound.isPlaying(5));
    assertFalse(sound.isPlaying(3));

    game.stopSound();                              // once stopped, any track may play
    game.playSound((byte) 1);
    Phone.waitFor(() -> sound.isPlaying(1));
    assertFalse(sound.isPlaying(5));
  }
}
