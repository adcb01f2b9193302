/*
 * Lets the player pick an actor's grenade type. setActor must come before the dialog is shown,
 * because setVisible(true) enables buttons 2 to 4 from the actor's skill mask and clicks button 1
 * as the default. Buttons 1 to 4 write types 0 to 3 straight into mActor, and button 5 closes the
 * dialog and forwards the same click to mCameFrom.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.id.UID;

public class GrenadeDialog
	extends YorkDialog
	implements UID, YorkConstants, StringID, ImageID
{
	private YorkActorData mActor;

	public void drawPostViewable(RSEGraphicImage image)
	{
		RSEImageMgr rgm = RSEImageMgr.getImageMgr();
		// Portrait image is 203 plus the actor's identifier, drawn 9 pixels inside the dialog's
		// corner.
		RSEImage rgi = rgm.getImage(203 + mActor.mIdentifier);
		rgi.load();
		image.drawImage(rgi, mX + 9, mY + 9);
	}

	public int handleEventFromChild(RSEEvent e)
	{
		switch (e.getID())
		{
			case 0x10000001:

				VComponent c = ((VComponent) e.getSource());

				switch (c.getID())
				{
					case 1:
					case 2:
					case 3:
					case 4:
						// Button ID 1 gives type 0, up to ID 4 giving type 3.
						mActor.mGrenadeType = c.getID() - 1;
						break;
						
					case 5:

						RSEEvent e2 = RSEEvent.create(this, CLOSE_DIALOG);
						e2.setPayload(this);
						mUIMgr.handleEvent(e2);
						e2.destroy();

						mParent.addUpdateRegion();
						mCameFrom.handleEventFromChild(e);
						
						break;

					default:
						break;
				}

				return -1;
		}

		// Other event IDs go to the superclass.
		return super.handleEventFromChild(e);
	}

	public int readResource(RSEDataInputStream i)
	{
		super.readResource(i);

		// Both text fields of buttons 1 to 4 get the same string, 189 to 192.
		for(int j = 0; j < 4; j++)
		{
			VButton b = (VButton) getComponent(1 + j);
			b.setText(StrMgr.get(189 + j));
			b.setText2(StrMgr.get(189 + j));
		}

		return 0;
	}

	public void setActor(YorkActorData a)
	{
		mActor = a;
	}

	public void setVisible(boolean b)
	{
		if (b)
		{
			// Each of buttons 2 to 4 depends on its own skill mask bit; button 1 has no check and
			// stays as the default.
			getComponent(2).setEnabled((mActor.mSkillMask & 0x200000000L) != 0);
			getComponent(3).setEnabled((mActor.mSkillMask & 0x1000000000L) != 0);
			getComponent(4).setEnabled((mActor.mSkillMask & 0x800000000L) != 0);

			getComponent(1).click();
		}
		
		super.setVisible(b);
	}
}
