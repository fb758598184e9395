package unnamed;

/**
 * One row of a high-score table.
 */
public class ScoreEntry
{
  public String name;
  public int score;

  /**
   * Leaves the name empty rather than null.
   */
  public void clear()
  {
    name = "";
    score = 0;
  }
}
