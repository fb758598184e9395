/*
 * Measures the milliseconds between successive update calls; reset starts timing afresh.
 */
package unnamed;

/**
 * Measures the time between frames.
 */
public class FrameTimer
{
  long last;
  int delta;

  public void reset()
  {
    last = System.currentTimeMillis();
    delta = 0;
  }

  public void update()
  {
    long now = System.currentTimeMillis();
    // Before any reset or update, last is 0 and the first delta is 0.
    delta = last == 0 ? 0 : (int) (now - last);
    last = now;
  }

  public int deltaMillis()
  {
    return delta;
  }
}
