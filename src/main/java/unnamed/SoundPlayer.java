/*
 * Plays short sounds through MIDP Players, keeping per-track arrays indexed by track id and sized
 * by channelCount. load reads a track's bytes and prepares its Player. requestPlay only records a
 * pending track id when its priority is high enough, and run, executed separately, stops the
 * current sound and starts the pending one. stopCurrent, release and shutdown tear playback down.
 * load, requestPlay, run, stopCurrent, release and shutdown all synchronize on the instance, so
 * none of them interleave.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements SoundSink, Runnable
{
	private BaseCanvas    owner;
	private int           channelCount;
	/**
	 * Read by isSoundOn, which is not synchronized.
	 */
	private volatile boolean closed;
	/**
	 * pendingIndex is the track queued by requestPlay for run, and playingIndex is the track last
	 * started; each is -1 when unset.
	 */
	private int           pendingIndex;
	private int           playingIndex;
	private byte          dataChunks[][];
	private int           loopCounts[];
	private int           priorities[];
	private byte          mediaTypes[];
	private String[]      locators;
	private int           volumeLevel = 100;
	private int           lastLoaded = -1;
	private int           lastPlayed = -1;
	private Player        players[];
	private Player        currentPlayer;

  public synchronized void shutdown()
  {
    if(!closed)
    {
      closed = true;
      release(-1);
    }
  }

  public boolean isSoundOn()
  {
    owner.refreshSound(false);
    // Sound counts as on only while not shut down and while the owner's flag is set, checked after
    // the owner refreshes with false.
    return !closed && owner.soundEnabled;
  }

  public void setSoundOn(boolean enabled)
  {
    // Acts only on an actual change: playback stops before the flag flips, and the owner then
    // refreshes with true.
    if(isSoundOn() != enabled)
    {
      stopCurrent(-1);
      owner.soundEnabled = enabled;
      owner.refreshSound(true);
    }
  }

  String mimeTypeFor(byte mediaType)
  {
    if(mediaType == 2)
    {
      return "audio/mpeg";
    }
    else if(mediaType == 3)
    {
      return "audio/amr";
    }
    else if(mediaType == 8)
    {
      return "audio/x-tone-seq";
    }
    // Codes 2, 3 and 8 map to their MIME strings, and any other code falls back to MIDI.
    return "audio/midi";
  }

  private static void sleepMillis(long timeMs)
  {
    BaseCanvas.sleep((int) timeMs);
    return;
  }

  private static Player createPlayerFromBytes(byte data[], int offset, int length, String contentType) throws IOException, MediaException
  {
    return Manager.createPlayer(new ByteArrayInputStream(data), contentType);
  }

  public synchronized void run()
  {
    if(!isSoundOn())
    {
      return;
    }
    int trackId = pendingIndex;
    if(trackId < 0)
    {
      return;
    }
    if(playingIndex >= 0)
    {
      stopCurrent(0);
    }
    // The pending slot is cleared before starting, so a later requestPlay can queue a new track
    // while this one plays.
    pendingIndex = -1;
    Player p = players[trackId];
    // A cached Player is reused unless it is missing or closed. It is then rebuilt from the stored
    // bytes, or from the locator when no bytes are held, which covers a track that release closed
    // while keepCache kept its data.
    if(p == null || p.getState() == Player.CLOSED)
    {
      try
      {
        if(dataChunks[trackId] == null)
        {
          p = Manager.createPlayer(locators[trackId]);
        }
        else
        {
          byte b[] = dataChunks[trackId];
          p = createPlayerFromBytes(b, 0, b.length, mimeTypeFor(mediaTypes[trackId]));
        }
        players[trackId] = p;
      }
      catch(Throwable t)
      {
      }
    }
    try
    {
      // A failed prefetch, including a null Player after a failed rebuild, ends the attempt with
      // nothing recorded as playing.
      p.prefetch();
    }
    catch(Throwable t1)
    {
      return;
    }
    try
    {
      // Rewinding and loop setup are best effort, so their failures do not stop playback.
      p.setMediaTime(0L);
    }
    catch(Throwable t)
    {
    }
    try
    {
      p.setLoopCount(loopCounts[trackId]);
    }
    catch(Throwable t)
    {
    }
    VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
    if(volume != null)
    {
      volume.setLevel(volumeLevel);
    }
    try
    {
      p.start();
      // playingIndex and currentPlayer are set only after start returns and a 20 ms pause through
      // BaseCanvas.sleep.
      sleepMillis(20L);
    }
    catch(Throwable t)
    {
      return;
    }
    playingIndex = trackId;
    currentPlayer = p;
  }

  public synchronized void load(int trackId, int chunkIndex, int loopCount, int priority)
  {
    if(closed)
    {
      return;
    }
    // Reloading a track first releases its previous Player and, unless the owner keeps its cache,
    // its data.
    if(players[trackId] != null || dataChunks[trackId] != null || locators[trackId] != null)
    {
      release(trackId);
    }
    loopCounts[trackId] = loopCount;
    priorities[trackId] = priority;
    // Any failure here is swallowed, leaving whatever state was stored before it.
    try
    {
      byte b[] = ImageLoader.readBytes(chunkIndex);
      int extraOffset = 0;
      int extraLength = b.length;
      mediaTypes[trackId] = ImageLoader.readMediaType(chunkIndex);
      dataChunks[trackId] = b;
      players[trackId] = createPlayerFromBytes(b, extraOffset, extraLength, mimeTypeFor(mediaTypes[trackId]));
      players[trackId].realize();
      players[trackId].prefetch();
    }
    catch(Throwable t)
    {
    }
  }

  public synchronized void release(int trackId)
  {
    // -1 releases every track in turn.
    if(trackId == -1)
    {
      for(int i = 0; i < channelCount; i++)
      {
        release(i);
      }
      return;
    }
    else
    {
      // A track that is playing or queued is stopped first; stopCurrent clears both indices.
      if(playingIndex == trackId || pendingIndex == trackId)
      {
        stopCurrent(0);
      }
      if(players[trackId] != null)
      {
        players[trackId].close();
        players[trackId] = null;
      }
      // With keepCache set, the bytes and locator survive, so run can rebuild the Player later.
      if(!owner.keepCache)
      {
        dataChunks[trackId] = null;
        locators[trackId] = null;
      }
    }
  }

  public synchronized void requestPlay(int unusedChannel, int trackId)
  {
    if(!isSoundOn() || (dataChunks[trackId] == null && locators[trackId] == null))
    {
      return;
    }
    int currentPriority;
    // A new request loses to a queued track or a started sound of strictly higher priority, while
    // equal priority wins. With a queued track of priority 3, a request of priority 2 returns and
    // a request of priority 3 replaces it.
    if(pendingIndex >= 0)
    {
      currentPriority = priorities[pendingIndex];
      if(currentPriority > priorities[trackId])
      {
        return;
      }
    }
    // currentPriority is reused here to hold the playing track's index, not a priority.
    currentPriority = playingIndex;
    Player playing = currentPlayer;
    if(playing != null && playing.getState() == Player.STARTED && priorities[currentPriority] > priorities[trackId])
    {
      return;
    }
    pendingIndex = trackId;
    return;
  }

  public synchronized void stopCurrent(int unusedChannel)
  {
    if(currentPlayer != null)
    {
      try
      {
        // Only a started Player is stopped; in every case it is dropped and both indices reset.
        if(currentPlayer.getState() == Player.STARTED)
        {
          currentPlayer.stop();
        }
      }
      catch(Throwable t)
      {
      }
      currentPlayer = null;
    }
    pendingIndex = -1;
    playingIndex = -1;
  }

  public boolean hasSound(int trackId)
  {
    return players[trackId] != null || dataChunks[trackId] != null || locators[trackId] != null;
  }

  public synchronized boolean isPlaying(int channel)
  {
    // -1 asks whether any track's Player is started.
    if(channel == -1)
    {
      for(int i = 0; i < channelCount; i++)
      {
        if(isPlaying(i))
        {
          return true;
        }
      }
      return false;
    }
    if(closed)
    {
      return false;
    }
    Player p = players[channel];
    return p != null && p.getState() == Player.STARTED;
  }

  /**
   * Allocates every per-track array at channelCount and registers this player as the owner's
   * soundPlayer.
   */
  public SoundPlayer(BaseCanvas owner, int channelCount)
  {
    this.owner   = owner;
    pendingIndex = -1;
    playingIndex = -1;
    this.channelCount = channelCount;
    loopCounts = new int[channelCount];
    priorities = new int[channelCount];
    mediaTypes = new byte[channelCount];
    dataChunks = new byte[channelCount][];
    locators   = new String[channelCount];
    players    = new Player[channelCount];
    owner.soundPlayer = this;
  }
}
