/*
 * A dialog that, once an actor is set, draws that actor's portrait at (9, 9) after its viewable
 * content is drawn. With no actor, nothing extra is drawn.
 */
package rse.york.screens;

import rse.ge.ui.VDialog;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.id.UID;

public class YorkDialog extends VDialog implements UID, YorkConstants,
    StringID, ImageID {
  private YorkActorData mActor;

  public void drawPostViewable(RSEGraphicImage gr) {
    if (mActor != null) {
      // portrait images are indexed by the actor's identifier
      RSEImage img =
        RSEImageMgr.getImageMgr().getImage(203 + mActor.mIdentifier);
      img.load();
      gr.drawImage(img, 9, 9);
    }
  }

  public void setActor(YorkActorData actor) {
    mActor = actor;
  }
}
