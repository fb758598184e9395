package unnamed;

/**
 * A speech bubble of the dialog screen.
 */
class Bubble
{
  boolean active;
  boolean leftSide;
  int iconIndex;
  Bounds bounds = new Bounds();
  TextLayout label;

  /**
   * Only the label is dropped; the position and flags are kept.
   */
  void release()
  {
    label = null;
  }
}
