/*
 * Abstract base with only a protected constructor; Sprite extends it.
 */
package unnamed;

public abstract class Renderable {
	
	protected Renderable() {
	}
}
