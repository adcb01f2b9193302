/*
 * A full-screen debriefing page for the campaign's current locale, built like the briefing screen
 * but with the debriefing text. It plays the investigation theme rather than the briefing sound.
 * openFullScreen binds the campaign data, fills the text, labels button 0 and shows the screen.
 * drawViewable picks the locale picture on each draw. Button 0 posts NEXT_LOCALE through the
 * global event manager. A GET_INVESTIGATION event, when attribute 64 is set, replaces this screen
 * with full screen 26 for locale 3 or full screen 24 otherwise.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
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

public class SettingDebriefing extends YorkFullScreen implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	private CampaignData mCampaignData;
	private VScrollableContainer mTextBox;
	private VTextComponent mText;
	private RSEImage mBackground;
	/**
	 * Assigned in drawViewable rather than in openFullScreen, so it follows the locale current at
	 * each draw.
	 */
	private RSEImage mPicture;

	
	public void closeFullScreen()
	{	
		// Hidden first, then the images loaded for this screen are released.
		setVisible(false);	
		unloadImage();
		mBackground.unload();		
		mPicture.unload();		
	}

	public void drawPostViewable(RSEGraphicImage g)
	{
		RSEImage i;
		i = RSEImageMgr.getImageMgr().getImage(201);
		i.load();
		g.drawImage(i, 510, 160);
		i = RSEImageMgr.getImageMgr().getImage(187 + mCampaignData.getCurLocaleId());
		i.load();
		g.drawImage(i, 514, 163);		
	}

	public void drawViewable(RSEGraphicImage g)
	{
		// Fetched and loaded on every draw from 233 plus the locale id, the same picture numbering
		// the briefing screen uses.
		mPicture = RSEImageMgr.getImageMgr().getImage(233 + mCampaignData.getCurLocaleId());
		mPicture.load();

		g.drawImage(mPicture, 0, 0);
		g.drawImage(mBackground, 256, 0);			
	}

	public int handleEvent(RSEEvent event)
	{
		switch (event.getID())
		{
			case GET_INVESTIGATION:
			{
				// The event is acted on only while attribute 64 is set; otherwise it is consumed
				// with -1 and nothing changes.
				if (getAttribute(64))
				{
					// This screen is closed before the next full screen is opened, so only one of
					// them is active.
					RSEEvent eventDialogPush = RSEEvent.create(this, CLOSE_FULLSCREEN);		
					eventDialogPush.setPayload(this);
					mUIMgr.handleEvent(eventDialogPush);
					eventDialogPush.destroy();
				
					// Locale id 3 goes to full screen 26; every other locale goes to 24.
					if (mCampaignData.getCurLocaleId() == 3)
					{
						RSEEvent newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
						newEvent.setPayload(26);
						mUIMgr.handleEvent(newEvent);
						newEvent.destroy();				
					}
					else
					{
						RSEEvent newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
						newEvent.setPayload(24);	
						mUIMgr.handleEvent(newEvent);
						newEvent.destroy();				
					}
				}
				return -1;
			}			
			default:
			{
				return super.handleEvent(event);				
			}
		}
		
	}

	public int handleEventFromChild(RSEEvent event)
	{				
		// If the base class returns 0 it has already handled the event, so it is passed through
		// unchanged.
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
							// NEXT_LOCALE goes to the global event manager rather than the UI
							// manager, so game logic outside the UI receives it.
							RSEEvent ev = RSEEvent.create(this, NEXT_LOCALE);																												
							RSEEventMgr.getEventMgr().handleEvent(ev);								
							ev.destroy();                        						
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
		mCampaignData = ((YorkState) RSEGameMgr.getGameState()).getCampaign(); 
		// The debriefing text is string 220 plus the locale id; for example, locale 2 uses string
		// 222.
		updateTextBox(StrMgr.get(220 + mCampaignData.getCurLocaleId()));
		VButton b = (VButton) getComponent(0);
		b.setText(StrMgr.get(186, StrMgr.get(124 + mCampaignData.getCurLocaleId())));
		setVisible(true);		
		// Started after setVisible(true), since this class does not override setVisible to manage
		// sound itself.
		YorkSoundMgr.getYorkSoundMgr().investTheme(true);
	}

	public int readResource(RSEDataInputStream in)
	{	
		super.readResource(in);				
		// Binds the text box once at load time; updateTextBox relies on both fields being set
		// here.
		mTextBox = (VScrollableContainer) getComponent(1);
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");		
		return 0;
	}	
	
	private void updateTextBox(String text)
	{
		mText.setTextSimple(text);			
		mTextBox.setSlider1Increment(mText.getLineHeight());		
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();	
		mTextBox.addUpdateRegion();
	}
}
