/*
 * Holds the mission title (child 0), the mission name (child 1) and two action buttons. Child 12
 * is the red button and child 13 the white button; each stores the actor it represents and the
 * action value. Selections from children 2 to 16 are passed up to the parent container, and all
 * other selections are absorbed.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.UID;
import rse.york.ui.ActionButton;

public class CombatCorner extends VContainer
  implements UID, ImageID, YorkConstants, YorkEventConstants
{
  public int handleEventFromChild (RSEEvent evt) {
    int r = super.handleEventFromChild(evt);
    if (r == 0) return r;
    
    switch (evt.getID()) {
    case COMPONENT_SELECT:
      // IDs outside 2 to 16 are swallowed, yet still return -1 below.
      switch (((VComponent)evt.getSource()).getID()) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
        mParent.handleEventFromChild(evt);
        break;
      } // END switch (child ID)

      return -1;
    // END button select
    } // END switch (event ID)

    return -1;
  }

  public void setMissionName (String name) {
    ((VTextComponent)getComponent(1)).setText(name);
  }

  public void setMissionTitle (String title) {
    ((VTextComponent)getComponent(0)).setText(title);
  }

  /**
   * Records the actor and its red action on button 12. For FIRE and THROW_GRENADE, the image
   * passed in is ignored, and one of two images is picked by the run flag and loaded here.
   */
  public void setRedActionImage (RSEImage img, YorkActorData actor) {
    ActionButton b = (ActionButton)getComponent(12);

    b.mActor = actor;
    b.setValue2(actor.mRedAction);

    // these two actions get their own image, chosen by the run flag
    if (actor.mRedAction == FIRE) {
      if (actor.mRunFlag)
        img = RSEImageMgr.getImageMgr().getImage(68);
      else
        img = RSEImageMgr.getImageMgr().getImage(67);
      img.load();
    } else if (actor.mRedAction == THROW_GRENADE) {
      if (actor.mRunFlag)
        img = RSEImageMgr.getImageMgr().getImage(66);
      else
        img = RSEImageMgr.getImageMgr().getImage(65);
      img.load();
    } else if (img != null && img.toString().endsWith("no shoot.r16"))
      b.setValue2(-2);

    b.setButtonImage(img);
    b.addUpdateRegion();
  }

  /**
   * Unlike the red button, the white one always uses the supplied image unchanged.
   */
  public void setWhiteActionImage (RSEImage img, YorkActorData actor) {
    ActionButton b = (ActionButton)getComponent(13);

    b.mActor = actor;
    b.setValue(actor.mWhiteAction);

    b.setButtonImage(img);
    b.addUpdateRegion();
  }
}
