/*
 * A full-screen briefing page for the campaign's current locale. openFullScreen loads the
 * background and the locale picture, fills the scrolling text box, labels button 0 and shows the
 * screen. Showing the screen starts the locale briefing sound, and hiding it stops that sound.
 * readResource must run first, because it binds the text box that openFullScreen writes into.
 * Button 0 replaces this screen with full screen 28, button 3 returns to the main menu, and any
 * "_HELP" control opens dialog 31.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.CampaignData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class Setting extends YorkFullScreen implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	private CampaignData mCampaignData;
	private VScrollableContainer mTextBox;
	private VTextComponent mText;	
	private RSEImage mPicture;
	private RSEImage mBackground;		
	
	public void closeFullScreen()
	{		
		// Hidden before the images are unloaded, so the briefing sound stops and nothing draws
		// with an unloaded image.
		setVisible(false);
		unloadImage();
		mBackground.unload();
		mPicture.unload();
	}

	public void drawPostViewable(RSEGraphicImage g)
	{
		RSEImage i;
		// The overlay images are loaded on every draw, with the second one chosen by offset from
		// the current locale id.
		i = RSEImageMgr.getImageMgr().getImage(201);
		i.load();
		g.drawImage(i, 510, 160);
		i = RSEImageMgr.getImageMgr().getImage(187 + mCampaignData.getCurLocaleId());
		i.load();
		g.drawImage(i, 514, 163);		
	}

	public void drawViewable(RSEGraphicImage g)
	{		
		g.drawImage(mPicture, 0, 0);
		g.drawImage(mBackground, 256, 0);		
	}

	public int handleEventFromChild(RSEEvent event)
	{
		// A result of 0 from the base class means it already handled the event, so it is not
		// processed again here.
		if (super.handleEventFromChild(event) == 0)
		{			
			return 0;
		}
		switch (event.getID())
		{
			case COMPONENT_SELECT:
			{
				VComponent c = (VComponent) event.getSource();
				VContainer parent = c.getParent();
				
				if (c.getStringID().endsWith("_HELP"))
				{
					RSEEvent newEvent = RSEEvent.create(this, OPEN_DIALOG);
					newEvent.setPayload(31);						
					mUIMgr.handleEvent(newEvent);
					newEvent.destroy();				
				}
				else if (parent == this)
				{					
					switch (c.getID())
					{
						case 0:
						{				
							// The close is dispatched before the open, so this screen is torn down
							// before full screen 28 takes over.
							RSEEvent eventDialogPush = RSEEvent.create(this, CLOSE_FULLSCREEN);		
							eventDialogPush.setPayload(this);
							mUIMgr.handleEvent(eventDialogPush);
							eventDialogPush.destroy();

							RSEEvent newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
							newEvent.setPayload(28);						
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();								
	
							break;
						}											
						case 3:
						{						
							gotoMainMenu();
							break;
						}
					}
				}
				return -1;
			}			
		}
		return -1;
	}

	public void openFullScreen()
	{
		mBackground = RSEImageMgr.getImageMgr().getImage(232);
		mBackground.load();
		// mCampaignData must be set before setVisible(true) below, because setVisible reads its
		// locale for the sound manager.
		mCampaignData = ((YorkState) RSEGameMgr.getGameState()).getCampaign();		
		mPicture = RSEImageMgr.getImageMgr().getImage(233 + mCampaignData.getCurLocaleId());
		mPicture.load();
		updateTextBox(StrMgr.get(179 + mCampaignData.getCurLocaleId()));
		VButton b = (VButton) getComponent(0);
		// String 185 is formatted with the locale's name string (124 + locale id), the same string
		// the map dialog uses as a category header.
		b.setText(StrMgr.get(185, StrMgr.get(124 + mCampaignData.getCurLocaleId())));
		setVisible(true);
	}

	public int readResource(RSEDataInputStream in)
	{	
		super.readResource(in);				
		// Component 1 must be a scrollable container with an internal "TEXT" component, or these
		// casts fail.
		mTextBox = (VScrollableContainer) getComponent(1);
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");
		
		return 0;
	}
	
	public void setVisible(boolean visible)
	{	
		if (visible)
		{
			YorkSoundMgr.getYorkSoundMgr().setLocale(mCampaignData.getCurLocaleId());			
			YorkSoundMgr.getYorkSoundMgr().newLocaleBriefing(true);
		}
		else
		{
			YorkSoundMgr.getYorkSoundMgr().newLocaleBriefing(false);
		}
		super.setVisible(visible);					
	}
	
	private void updateTextBox(String text)
	{
		mText.setTextSimple(text);			
		// One slider step is one text line; the slider is reset to the top and its ranges
		// recomputed for the new text.
		mTextBox.setSlider1Increment(mText.getLineHeight());		
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();	
		mTextBox.addUpdateRegion();
	}
}
