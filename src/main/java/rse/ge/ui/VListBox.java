/*
 * Passes child selections the container does not consume to its parent, returning the parent's
 * result.
 */
package rse.ge.ui;

import rse.ge.event.RSEEvent;

public class VListBox extends VContainer {

	public int handleEventFromChild(RSEEvent evt) {
		if (super.handleEventFromChild(evt) == 0) {
			return 0;
		}
		switch (evt.getID()) {
    case COMPONENT_SELECT: {
			return mParent.handleEventFromChild(evt);
		}
		}
		return -1;
	}
}
