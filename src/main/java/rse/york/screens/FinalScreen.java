/*
 * Ends the game flow: opening shows this screen and starts the main theme. Any child event with ID
 * 0x10000001 closes it and opens full screen 2. Events the superclass consumes (returning 0) stop
 * there, and every other path returns -1.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class FinalScreen
	extends YorkFullScreen
	implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	///////////////// Screen event handling

	public void closeFullScreen()
	{
		setVisible(false);
	}

	public int handleEventFromChild(RSEEvent e)
	{
		// Allow superclass to handle the event.
		if (super.handleEventFromChild(e) == 0)
			return 0;

		switch (e.getID())
		{
			case 0x10000001:

				RSEEvent e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
				e2.setPayload(this);
				mUIMgr.handleEvent(e2);
				e2.destroy();
				
				e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
				e2.setPayload(2);
				mUIMgr.handleEvent(e2);
				e2.destroy();
				
				break;

			default:
				break;
		}

		return -1;
	}

	///////////////// Screen opening

	public void openFullScreen()
	{
		setVisible(true);
		YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
	}
}
