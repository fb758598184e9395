package unnamed;

/**
 * The player's ship: position, hit boxes, shots, health and animation.
 */
class Player
{
  ListLayout bounds = new ListLayout();
  /**
   * Three hit boxes and three shot slots.
   */
  ListLayout hitBoxes[] = { new ListLayout(), new ListLayout(), new ListLayout() };
  StateHolder shots[] = { new StateHolder(), new StateHolder(), new StateHolder() };
  FrameMap sprites;
  boolean spriteSet;
  boolean hitRegistered;
  int state;
  int frame;
  int hp;
  int shotOffsetX;
  int shotOffsetY;

  /**
   * Drops the boxes and shots while keeping hp, state and frame; using them after this throws.
   */
  void clear()
  {
    bounds = null;
    hitBoxes = null;
    shots = null;
  }
}
