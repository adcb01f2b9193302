/*
 * Shows the new-campaign briefing screen, with image 237 drawn at x 0, image 232 at x 256 and
 * string 178 in a scrolling text box, and plays the briefing audio. readResource must run before
 * openFullScreen, which fills the text box, and openFullScreen before closeFullScreen, which
 * unloads the images it loaded. Button 0 starts a campaign, button 4 returns to the main menu, and
 * any button whose string ID ends in _HELP opens dialog 31. A GET_CAMPAIGN event replaces this
 * screen with full screen 24.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionUtils;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class NewCampaign extends YorkFullScreen implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	private VScrollableContainer mTextBox;
	private VTextComponent mText;

	private RSEImage mBackground;
	private RSEImage mPicture;

	///////////////////////////////////////////////////////////////////////////
	public void closeFullScreen()
	{
		setVisible(false);
		unloadImage();
		// Both images are set only in openFullScreen, so closing before any open would find them
		// null.
		mBackground.unload();
		mPicture.unload();
	}

	///////////////////////////////////////////////////////////////////////////
	public void drawViewable(RSEGraphicImage image)
	{
		// Nothing else is drawn here; children are not drawn by this override.
		image.drawImage(mPicture,0,0);
		image.drawImage(mBackground,256,0);
	}

	///////////////////////////////////////////////////////////////////////////
	protected void gotoMainMenu()
	{
		RSEEvent move_screen_event;
		move_screen_event = RSEEvent.create(this, CLOSE_FULLSCREEN);
		move_screen_event.setPayload(this);
		mUIMgr.handleEvent(move_screen_event);
		move_screen_event.destroy();

		RSEEvent handle_screen_event;
		handle_screen_event = RSEEvent.create(this, OPEN_FULLSCREEN);
		// Full screen 0 is the main menu; this screen closes first, then the menu opens.
		handle_screen_event.setPayload(0);
		mUIMgr.handleEvent(handle_screen_event);
		handle_screen_event.destroy();
	}

	///////////////////////////////////////////////////////////////////////////
	public int handleEvent(RSEEvent event)
	{
		switch (event.getID())
		{
		//////////////////////////////////////////////////
		case GET_CAMPAIGN:
			RSEEvent sub_e;
			sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
			sub_e.setPayload(this);
			mUIMgr.handleEvent(sub_e);
			sub_e.destroy();

			sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
			sub_e.setPayload(24);
			mUIMgr.handleEvent(sub_e);
			sub_e.destroy();
			break;
		default:
			// All other events go to the superclass; GET_CAMPAIGN is consumed with -1.
			return (super.handleEvent(event));
		}
		return (-1);
	}

	///////////////////////////////////////////////////////////////////////////
	public int handleEventFromChild(RSEEvent event)
	{
		int rc;

		rc = super.handleEventFromChild(event);
		if (rc == 0)
			return (0);

		switch (event.getID())
		{
		//////////////////////////////////////////////////
		case COMPONENT_SELECT:
			VComponent component;
			component = (VComponent)event.getSource();
			VContainer parent;
			parent = component.getParent();
			int id;

			// If the user pressed a help button, give them some help.
			if (component.getStringID().endsWith("_HELP"))
			{
				RSEEvent help_event;
				help_event = RSEEvent.create(this, OPEN_DIALOG);
				help_event.setPayload(31);
				mUIMgr.handleEvent(help_event);
				help_event.destroy();
				return (-1);
			}
			// Other components in nested containers are swallowed with -1 but trigger nothing.
			if (parent != this)
				return (-1);

			id = component.getID();

			switch (id)
			{
			case 0:
				// new_mission is set and mission data reset before NEW_CAMPAIGN is sent, so
				// handlers see the fresh state.
				RSE.getEnv().addParam("new_mission",true);
				MissionUtils.initMissionData();
				RSEEvent event2;
				event2 = RSEEvent.create(this, NEW_CAMPAIGN);
				RSEEventMgr.getEventMgr().handleEvent(event2);
				event2.destroy();
				break;

			case 4:
				gotoMainMenu();
				break;
			}
			return (-1);
		}
		return (-1);
	}

	///////////////////////////////////////////////////////////////////////////
	public void openFullScreen()
	{
		mPicture = RSEImageMgr.getImageMgr().getImage(237);
		mPicture.load();
		mBackground = RSEImageMgr.getImageMgr().getImage(232);
		mBackground.load();

		updateTextBox(StrMgr.get(178));

		setVisible(true);
		YorkSoundMgr.getYorkSoundMgr().newCampaignBriefing(true);
	}

	///////////////////////////////////////////////////////////////////////////
	public int readResource(RSEDataInputStream stream)
	{
		super.readResource(stream);

		// Get the text box.
		mTextBox = (VScrollableContainer)getComponent(1);
		// The text box must contain an internal component named TEXT that is a VTextComponent.
		mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");
		return (0);
	}

	///////////////////////////////////////////////////////////////////////////
	private void updateTextBox(String text)
	{
		mText.setTextSimple(text);
		// Scrolling moves one text line per step; the slider is put back at the top and its ranges
		// recomputed for the new text before a redraw is requested.
		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();
		mTextBox.addUpdateRegion();
	}

}
