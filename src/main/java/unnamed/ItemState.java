/*
 * Holds list interaction state for its owning MenuView. reset, also run by the constructor, puts
 * it back to no text, zero counts, flags and offsets, and -1 in every index field.
 */
package unnamed;

/**
 * Resettable list state owned by a MenuView.
 */
public class ItemState
{
  public String itemText;
  public int itemCount;
  public int itemFlags;
  public int focusIndex;
  public int anchorIndex;
  public int pressIndex;
  public int scrollY;
  public int dragIndex;
  public int dragOffset;
  public int markIndex;
  public int endIndex;
  final MenuView menu;
  
  public ItemState(final MenuView owner) {
      this.menu = owner;
      this.reset();
  }
  
  public void reset() {
      this.itemText = null;
      this.itemCount = 0;
      this.itemFlags = 0;
      this.focusIndex = -1;
      this.anchorIndex = -1;
      this.pressIndex = -1;
      this.scrollY = 0;
      this.dragIndex = -1;
      this.dragOffset = 0;
      this.markIndex = -1;
      this.endIndex = -1;
  }
}
