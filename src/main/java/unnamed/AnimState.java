/*
 * Plain holder of per-object animation and status fields, with two ListLayout slots prebuilt at
 * construction.
 */
package unnamed;

class AnimState {
	boolean active;
	byte kind;
	int index;
	boolean loaded;
	int count;
	int offsetA;
	int offsetB;
	int phase;
	ListLayout bounds = new ListLayout();
	ListLayout next = new ListLayout();
	boolean paused;
	byte state;
	int frame;
	int hp;
	int speed;
	int moveMode;
	boolean spriteSet;
	boolean hitFlag;

	/**
	 * Leaves bounds and next null, so they must not be dereferenced afterwards.
	 */
	void clear() {
		this.bounds = null;
		this.next = null;
	}

	AnimState() {
		this.loaded = false;
		this.offsetA = 0;
		this.offsetB = 0;
		this.phase = 0;
		this.paused = false;
	}
}
