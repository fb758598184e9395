/*
 * Holds a timer, a flag and one prebuilt ListLayout.
 */
package unnamed;

class StateHolder {
	int timer = 0;
	boolean flag = false;
	
	ListLayout state = new ListLayout();
	
	StateHolder() {
		
	}
}
