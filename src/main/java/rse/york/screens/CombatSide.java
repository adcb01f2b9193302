package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.york.id.UID;

public class CombatSide extends VContainer implements UID {
  /**
   * Only button selects from children 0 through 5 reach the parent. Every other event returns -1
   * unless the superclass returned 0.
   */
  public int handleEventFromChild (RSEEvent evt) {
    int r = super.handleEventFromChild(evt);
    if (r == 0) return r;
    
    switch (evt.getID()) {
    case COMPONENT_SELECT:
      switch (((VComponent)evt.getSource()).getID()) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        mParent.handleEventFromChild(evt);
        break;
      // END case child ID
      } // END switch (child id)

      return -1;
     // END button select
    } // END switch (event id)

    return -1;
  }
}
