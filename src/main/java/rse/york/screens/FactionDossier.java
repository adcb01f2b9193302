/*
 * Shows the dossier page for one faction of the current locale. openFullScreen loads the locale
 * background, frame and template and configures the corner faction buttons. drawViewable layers
 * those images with three faction slivers. A faction button calls setFaction, which swaps the
 * slivers, and reloads the text at index mPlot * 9 + mFaction, so setPlot must be called
 * beforehand; closeFullScreen unloads every image loaded here.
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
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.CampaignData;
import rse.york.game.LocaleData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;

public class FactionDossier
	extends YorkFullScreen
	implements ImageID, StringID, YorkConstants
{
	private VScrollableContainer mTextBox;
	private VTextComponent mText;

	private int mFaction;
	private int mPlot;

	private VContainer mCorner;

	private RSEImage mBackground;
	private RSEImage mTemplate;
	private RSEImage mFrame;
	
	/**
	 * Three images for the selected faction, entries faction*3 to faction*3+2; null until
	 * setFaction first loads them.
	 */
	private RSEImage[] mSlivers;
	
	// ---------------------- close full screen

	public void closeFullScreen()
	{
		setVisible(false);
		unloadImage();
		
		mBackground.unload();
		mTemplate.unload();
		mFrame.unload();
		mSlivers[0].unload();
		mSlivers[1].unload();
		mSlivers[2].unload();
	}

	// ---------------------- draw viewable

	public void drawViewable(RSEGraphicImage gi)
	{
		gi.setColor(RSEColor.black);
		// Clears the whole 640x480 area to black before layering background, template at x 256 and
		// frame.
		gi.fillRect(0, 0, 640, 480);

		gi.drawImage(mBackground, 0, 0);
		gi.drawImage(mTemplate, 256, 0);
		gi.drawImage(mFrame, 10, 48);
		
		// Slivers sit 76 pixels apart, at x 17, 93 and 169 with y 81.
		for (int i = 0; i < 3; i++)
			gi.drawImage(mSlivers[i], 17 + (76 * i), 81);
	}

	// ---------------------- handle event

	public int handleEventFromChild(RSEEvent e)
	{
		// Allow superclass to handle the event.
		if (super.handleEventFromChild(e) == 0)
			return 0;

		switch (e.getID())
		{
			case 0x10000001:
			
				VComponent c = (VComponent) e.getSource();
				VContainer parent = c.getParent();

				if (c.getStringID().endsWith("_HELP"))
				{
					RSEEvent e2 = RSEEvent.create(this, OPEN_DIALOG);
					e2.setPayload(31);
					mUIMgr.handleEvent(e2);
					e2.destroy();
				}
				
				else
				{
					// Buttons inside the Corner container select factions; all other buttons
					// belong to the screen itself.
					if (parent instanceof Corner)
						switch (c.getID())
						{
							// faction buttons
							case 0x01:
							case 0x02:
							case 0x03:
								// A faction button's value is the faction id set in
								// openFullScreen; reselecting the shown faction skips the image
								// reload.
								if (mFaction != c.getValue())
								{
									setFaction(c.getValue());
									// With plot 1 and faction 2 this reads "FactionDossiers" entry
									// 11.
									updateTextBox(StrMgr.get("FactionDossiers", (mPlot * 9) + mFaction));
								}
								break;
								
							default:
								break;
						}
					
					// buttons on the screen itself
					else
						switch (c.getID())
						{
							// back to last screen
							case 3:

								RSEEvent e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								e2.setPayload(this);
								mUIMgr.handleEvent(e2);
								e2.destroy();
								
								// After closing, the screen recorded in mCameFrom is shown again
								// when one is set.
								if (mCameFrom != null)
									((VComponent) mCameFrom).setVisible(true);

								break;

							case 5:
								gotoMainMenu();
								break;
							
							default:
								break;
						}
				}

				return -1;
		}

		return -1;
	}

	// ---------------------- init

	public boolean init()
	{
		if (super.init())
		{
			// Slots start null so the first setFaction has nothing to unload.
			mSlivers = new RSEImage[3];
			mSlivers[0] = null;
			mSlivers[1] = null;
			mSlivers[2] = null;

			return true;
		}

		else
			return false;
	}

	// ---------------------- open

	public void openFullScreen()
	{
		YorkState gameState = (YorkState) RSEGameMgr.getGameState();
		CampaignData campaignData = gameState.getCampaign();
		LocaleData localeData = campaignData.getCurLocale();

		mBackground = RSEImageMgr.getImageMgr().getImage(190 + campaignData.getCurLocaleId());
		mBackground.load();
		
		mFrame = RSEImageMgr.getImageMgr().getImage(243);
		mFrame.load();
		
		mTemplate = RSEImageMgr.getImageMgr().getImage(232);
		mTemplate.load();

		// Corner button 1 + i takes faction i's id as its value, that faction's visibility flag,
		// and name string 73 plus the id.
		for (int i = localeData.mFactions.length - 1; i >= 0; i--)
		{
			VButton b = (VButton) mCorner.getComponent(1 + i);
			b.setValue(localeData.mFactions[i]);
			b.setVisible(localeData.mFactionsVisible[i]);
			b.setText(StrMgr.get(73 + localeData.mFactions[i]));
		}
		
		// Uses the mPlot and mFaction left by earlier setPlot and setFaction calls; opening
		// doesn't change them.
		updateTextBox(StrMgr.get("FactionDossiers", (mPlot * 9) + mFaction));

		setVisible(true);
	}

	// ---------------------- read

	public int readResource(RSEDataInputStream i)
	{
		super.readResource(i);

		mTextBox = (VScrollableContainer) getComponent(0);
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");

		mCorner = (VContainer) getComponent(1);

		return 0;
	}

	// ---------------------- set faction

	public void setFaction(int f)
	{
		mFaction = f;
		
		VTextComponent factionName = (VTextComponent) getComponent(4);
		factionName.setText(StrMgr.get(73 + mFaction));
	
		for (int i = 0; i < 3; i++)
		{
			// Each previous sliver is unloaded before it is replaced, so only the current
			// faction's three stay loaded.
			if (mSlivers[i] != null)
				mSlivers[i].unload();
			
			mSlivers[i] = RSEImageMgr.getImageMgr().getImage((mFaction * 3) + i);
			mSlivers[i].load();
		}
		
		addUpdateRegion();
	}

	// ---------------------- set plot #

	public void setPlot(int p)
	{
		mPlot = p;
	}

	// ---------------------- update text box

	private void updateTextBox(String text)
	{
		// Resets the scroll to the top, with one text line per scroll step.
		mText.setTextSimple(text);
		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();
		mTextBox.addUpdateRegion();
	}
}
