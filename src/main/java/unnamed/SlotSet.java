/*
 * Holds three StateHolder slots and a cursor layout, created together; clear drops the slots and
 * their array.
 */
package unnamed;

class SlotSet extends AnimState {

	SlotSet() {
		for (int i = 0; i < 3; i++) {
			items[i] = new StateHolder();
		}

		cursor = new ListLayout();
	}

	void clear() {
		for (int i = 0; i < 3; i++) {
			items[i] = null;
		}
		items = null;
	}

	StateHolder items[] = new StateHolder[3];

	ListLayout cursor;
}
