package unnamed;

/**
 * How the frame loop runs a screen: the delay between frames and whether the time a frame took counts against it.
 */
public class Settings
{
  /**
   * 70 ms between frames; with useTimer off, the time a frame takes adds to this.
   */
  public long frameDelay = 70;
  public boolean useTimer;
}
