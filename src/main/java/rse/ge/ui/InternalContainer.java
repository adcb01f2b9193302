package rse.ge.ui;

import rse.ge.event.RSEEvent;
import rse.ge.ui.gfx.RSEGraphicImage;

/**
 *	container without default drawing that passes selected child events 
 *	on to its parent
 */
class InternalContainer
	extends VContainer {
	
	/** no draw */
	public void drawDefault (RSEGraphicImage image) {
	}
	
	/** handleEventFromChild() :
	 *	re-issues events 268435457 and 268435458 to parent, returns -1 for 
	 *	all others
	 */
	public int handleEventFromChild (RSEEvent ev) {
		// A 0 from the superclass means the event was handled there and goes no further.
		if (super.handleEventFromChild (ev) == 0)
			return 0;
		switch (ev.getID()) {
			case COMPONENT_SELECT:
			case COMPONENT_PRESSED:
				// mParent must be set for these two ids to be forwarded.
				return mParent.handleEventFromChild (ev);
		}
		return -1;
	}

	/**
	 *	overrides VContainer::init() to set CLIP_CHILDREN at init time
	 */
	public boolean init() {
		if (super.init()) {
			setAttribute (Attributes.CLIP_CHILDREN, true);
			return true;
		}
		return false;
	}
}
