/*
 * Holds selection state for its owning MenuView. reset, run by the constructor, clears the label,
 * sets selectedIndex to 0 along with the offset and frame, and sets first, last and hover to -1.
 */
package unnamed;

/**
 * Resettable state owned by a MenuView.
 */
public class SelectionState
{
  public String label;
  public int selectedIndex;
  public int firstIndex;
  public int lastIndex;
  public int hoverIndex;
  public int scrollOffset;
  public int animFrame;
  final MenuView menu;
  
  public SelectionState(final MenuView owner) {
      this.menu = owner;
      this.label = null;
      this.reset();
  }
  
  public void reset() {
      if (this.label != null) {
          this.label = null;
      }
      this.selectedIndex = 0;
      this.firstIndex = -1;
      this.lastIndex = -1;
      this.hoverIndex = -1;
      this.scrollOffset = 0;
      this.animFrame = 0;
  }
}
