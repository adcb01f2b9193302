/*
 * Forwards every COMPONENT_SELECT from its child buttons to its parent container, unless the
 * superclass already consumed the event by returning 0. Conversation recognizes the forwarded
 * press by checking whether the source's parent is a Corner.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.UID;

/**
 * Container of buttons that passes their presses on to its parent.
 */
public class Corner extends VContainer implements UID, ImageID, YorkConstants, 
YorkEventConstants{
	
	@Override
	public int handleEventFromChild(RSEEvent e) {
		if (super.handleEventFromChild(e) == 0) return 0;

		switch (e.getID()) {
		case COMPONENT_SELECT:
			VComponent source = (VComponent) e.getSource();
			switch (source.getID()) {
			default:
				mParent.handleEventFromChild(e);
				break;
			}
		}
		// Always returns -1, whether or not the event was forwarded.
		return -1;
	}

}
