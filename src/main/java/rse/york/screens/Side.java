/*
 * A side panel that draws the portrait of the actor set through setCurrentActor and passes every
 * child selection on to its parent container. When no actor is set, nothing is drawn.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.UID;

public class Side extends VContainer implements UID, ImageID, YorkConstants, YorkEventConstants
{
	private YorkActorData mCurrentActor;
	
	public void drawPostViewable(RSEGraphicImage g)
	{		
		if (mCurrentActor != null)
		{
			int faction = mCurrentActor.mFaction;
			int id = mCurrentActor.mIdentifier;
			// The image index is faction*3 plus the actor identifier; for example, faction 2 with
			// identifier 1 uses image 7. The damage level is passed as the last draw argument.
			RSEImage i = RSEImageMgr.getImageMgr().getImage(faction*3+id);						
			i.load();
			i.draw(g, mX + 4, mY + 4, 0, mCurrentActor.mDamageLevel);
		}		
	}
	
	public YorkActorData getCurrentActor()
	{
		return mCurrentActor;
	}

	public int handleEventFromChild(RSEEvent event)
	{		
		if (super.handleEventFromChild(event) == 0)
		{			
			return 0;
		}

		switch (event.getID())
		{			
			case COMPONENT_SELECT:
			{
				VComponent c = (VComponent) event.getSource();
				
				int faceid = c.getID();
				// The switch has only a default branch, so every selected child is forwarded to
				// the parent whatever its ID.
				switch (faceid)
				{							
					default:
					{						
						mParent.handleEventFromChild(event);
						return -1;
					}
				}
			}										
		}
		return -1;
	}

	public void setCurrentActor(YorkActorData currentActor)
	{
		mCurrentActor = currentActor;
	}
}
