/*
 * Holds an array of Part plus columns, rows and spacing values.
 */
package unnamed;

public class TileGroup {
	public Part[] parts;
	public int columns;
	public int rows;
	public int spacing;

	public TileGroup() {
	}
}
