/*
 * Runs the full-screen investigation map for the current locale. openFullScreen loads the
 * campaign, locale and location flags into static fields. setVisible then fills the corner's
 * faction buttons and shows each site button whose location is visible or has a conversation. A
 * site's PROCEED opens a conversation, or goes through checkForFreePass, which may open a
 * free-pass text dialog or set mLetMissionHappen and re-click the button so the mission path runs.
 * Hovering a site changes mSideImageID, which drawPostViewable uses to pick the side image.
 * readResource must run before setVisible(true), because it caches mCorner.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.CampaignData;
import rse.york.game.LocaleData;
import rse.york.game.LocationFlags;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.Site;
import rse.york.ui.YorkSoundMgr;

public class Investigation extends YorkFullScreen implements ImageID, StringID,
												YorkEventConstants, YorkConstants
{
	/**
	 * Positions of the six site buttons by site index; readResource places component 1+i at
	 * (SITE_X[i], SITE_Y[i]).
	 */
	private final static int[] SITE_X = { 7, 119, 23, 238, 296, 321 };
	private final static int[] SITE_Y = { 3, 148, 298, 331, 187, 52 };
	/**
	 * Static state refreshed by each openFullScreen; setVisible, updateScreen and the event
	 * handlers read it, so they need openFullScreen to have run first.
	 */
	public static CampaignData mCampaignData;
	public static LocaleData mLocaleData;
	public static LocationFlags[] mLocationFlags;
	private VContainer mCorner;
	private int mSideImageID;
	private RSEImage mSideBackground;
	private RSEImage mSideImage;
	private RSEImage mBackground;
	/**
	 * Gate for mission sites: while false, PROCEED goes to checkForFreePass. It is set true only
	 * there, just before the re-click, and cleared when a mission starts, is skipped or a
	 * conversation opens.
	 */
	private boolean mLetMissionHappen;
	/**
	 * Remembered between dialogs, because the player's answer arrives later in
	 * handleEventFromChild; both are reset to null at the start of each check.
	 */
	private YorkActorData mFreePassActor;
	private LocationFlags mFreePassLF;

	/**
	 * For mission types 4 and 6, tests a skill bit on character 5 or 2. If the bit is clear, it
	 * opens text dialog 14 with value 2 when free passes remain, or 4 when none do, and returns.
	 * Otherwise it opens the gate and clicks the button again.
	 */
	private void checkForFreePass(VComponent button, LocationFlags lf)
	{
		mFreePassActor = null;
		mFreePassLF = null;
		YorkState state = (YorkState)RSEGameMgr.getGameState();
		if (lf.mMissionTypeAvail == 4)
		{
			YorkActorData miodrag = state.getCharacter(5);
			if ((miodrag.mSkillMask & (1L<<29)) == 0)
			{
				mFreePassActor = miodrag;
				mFreePassLF = lf;
				TextDialog td = (TextDialog)mParent.getComponent(14);				
				td.setActor(mFreePassActor);
				if (mCampaignData.mNumFreePasses > 0)
				{
					td.setValue(2);
				}
				else
				{
					td.setValue(4);
				}
				td.setValue2(1);
				RSEEvent event = RSEEvent.create(this, OPEN_DIALOG);
				event.setPayload(td);
				mUIMgr.handleEvent(event);
				event.destroy();
				return;
			}
		}
		else if (lf.mMissionTypeAvail == 6)
		{
			YorkActorData sal = state.getCharacter(2);
			if ((sal.mSkillMask & (1L<<48)) == 0)
			{
				mFreePassActor = sal;
				mFreePassLF = lf;
				TextDialog td = (TextDialog)mParent.getComponent(14);				
				td.setActor(mFreePassActor);
				if (mCampaignData.mNumFreePasses > 0)
				{
					td.setValue(2);
				}
				else
				{
					td.setValue(4);
				}
				td.setValue2(1);
				RSEEvent event = RSEEvent.create(this, OPEN_DIALOG);
				event.setPayload(td);
				mUIMgr.handleEvent(event);
				event.destroy();
				return;
			}
		}
		mLetMissionHappen = true;
		button.click();
	}

	/**
	 * Unloads the images fetched by drawPostViewable, so it relies on a draw having happened since
	 * those fields are set only there.
	 */
	public void closeFullScreen()
	{
		setVisible(false);
		unloadImage();
		mBackground.unload();
		mSideBackground.unload();
		mSideImage.unload();
	}

	/**
	 * Sends event 67108953 with the mission number and the faction as a short. For type 1 the
	 * faction is mDefendAgainst, otherwise the owner, the same choice setParams makes.
	 */
	private void doQuickMissionEnd(LocationFlags lf)
	{
		RSEEventMgr mgr = RSEEventMgr.getEventMgr();
		RSEEvent event = RSEEvent.create(this, 67108953);
		event.setPayload(lf.mMissionNum);
		if (lf.mMissionTypeAvail == 1)
		{
			YorkSoundMgr.getYorkSoundMgr().setFaction(lf.mDefendAgainst);
			event.setPayload((short)lf.mDefendAgainst);
		}
		else
		{
			YorkSoundMgr.getYorkSoundMgr().setFaction(lf.mOwner);
			event.setPayload((short)lf.mOwner);
		}
		mgr.handleEvent(event);
		event.destroy();
	}

	public void drawPostViewable(RSEGraphicImage image)
	{
		// Background image id is offset by locale; for example, locale 2 uses image 192. All three
		// images are fetched and loaded again on every draw.
		mBackground = RSEImageMgr.getImageMgr().getImage(190 + mCampaignData.getCurLocaleId());
		mBackground.load();
		image.drawImage(mBackground, 0, 0);
		mSideBackground = RSEImageMgr.getImageMgr().getImage(201);
		mSideBackground.load();
		image.drawImage(mSideBackground, 510, 160);
		mSideImage = RSEImageMgr.getImageMgr().getImage(mSideImageID);
		mSideImage.load();
		image.drawImage(mSideImage, 514, 163);
	}

	public int handleEvent(RSEEvent event)
	{
		switch(event.getID())
		{
			case GET_INVESTIGATION:
				// The screen is shown again only when attribute 64 is set, but the event is
				// consumed either way.
				if (getAttribute(64))
				{
					setVisible(true);
					addUpdateRegion();
				}
				return 0xFFFFFFFF;
		}
		return super.handleEvent(event);
	}

	public int handleEventFromChild(RSEEvent event)
	{
		//Check parent first
		if (super.handleEventFromChild(event) == 0)
		{
			// The parent already handled the event, so it is not processed here.
			return 0;
		}
		switch(event.getID())
		{
			case COMPONENT_SELECT:
				VComponent obj = (VComponent)event.getSource();
				VComponent parent = obj.getParent();
				if (obj.getStringID().endsWith("_HELP"))
				{
					RSEEvent event2 = RSEEvent.create(this, OPEN_DIALOG);
					event2.setPayload(31);
					mUIMgr.handleEvent(event2);
					event2.destroy();
				}//Handle FREE_PASS stuff
				else if (parent instanceof TextDialog)
				{
					String str = obj.getStringID();
					int value = parent.getValue();
					if (str.equals("BUTTON_RIGHT"))
					{
						// Value 2 is the offer; confirming reopens the same dialog as value 3.
						// Confirming value 3 ends the mission quickly and spends a pass. Other
						// values, such as 4, do nothing here.
						if (value == 2)
						{
							TextDialog td = (TextDialog)mParent.getComponent(14);
							td.setActor(mFreePassActor);
							td.setValue(3);
							RSEEvent event2 = RSEEvent.create(this, OPEN_DIALOG);
							event2.setPayload(td);
							mUIMgr.handleEvent(event2);
							event2.destroy();
						}//Use free pass
						else if (value == 3)
						{
							doQuickMissionEnd(mFreePassLF);
							mCampaignData.mNumFreePasses--;
						}
					}
				}//Handle site talking
				else if (parent instanceof Site)
				{
					// A Site's value is its index 0..5 into mLocationFlags.
					LocationFlags lf = mLocationFlags[parent.getValue()];
					if (obj.getStringID().equals("PROCEED"))
					{
						// A conversation takes priority over any mission at the same site.
						if (lf.mConversation != -1)
						{
							((Conversation)mParent.getComponent(27)).setLocationFlags(lf);
							YorkSoundMgr.getYorkSoundMgr().setMap(parent.getValue());
							RSEEvent event2 = RSEEvent.create(this, OPEN_FULLSCREEN);
							event2.setPayload(27);
							mUIMgr.handleEvent(event2);
							event2.destroy();
							mLetMissionHappen = false;
						}
						else if (lf.mMissionTypeAvail != -1)
						{
							// First PROCEED on a mission site; checkForFreePass may either stop at
							// a dialog or re-click with the gate open.
							if (!mLetMissionHappen)
							{
								checkForFreePass(obj, lf);
							}
							else if (RSE.getEnv().getParamBoolean("allow_mission_end"))
							{
								mLetMissionHappen = false;
								doQuickMissionEnd(lf);
							}
							else
							{
								// Otherwise it writes the mission parameters, closes this screen,
								// then opens full screen 6.
								mLetMissionHappen = false;
								setParams(lf, parent.getValue());
								RSEEvent event2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								event2.setPayload(this);
								mUIMgr.handleEvent(event2);
								event2.destroy();
								RSEEvent event3 = RSEEvent.create(this, OPEN_FULLSCREEN);
								event3.setPayload(6);
								mUIMgr.handleEvent(event3);
								event3.destroy();
							}
						}
					}
				}//Handle faction dossier
				else if (parent instanceof Corner)
				{
					switch (obj.getID())
					{
						case 1:
						case 2:
						case 3:
							FactionDossier fd = (FactionDossier)mParent.getComponent(20);
							// The subplot is stored one-based, and the dossier receives it
							// zero-based.
							fd.setPlot(mLocaleData.mSubplot - 1);
							fd.setFaction(obj.getValue());
							RSEEvent event2 = RSEEvent.create(this,OPEN_FULLSCREEN);
							event2.setPayload(fd);
							mUIMgr.handleEvent(event2);
							event2.destroy();
							break;
					}
				}
				else if (parent == this)
				{
					switch (obj.getID())
					{
						case 7:
							gotoMainMenu();
							break;
					}
				}
				return 0xFFFFFFFF;
			case MOUSE_OVER:
				obj = (VComponent)event.getSource();
				if (obj instanceof Site)
				{
					// Hover image is 169 + locale*6 + site index; for example, locale 1, site 4
					// gives 179. A redraw is queued only when the id changes.
					int id = 169 + mCampaignData.getCurLocaleId() * 6;
					id += obj.getValue();
					if (mSideImageID != id)
					{
						mSideImageID = id;
						addUpdateRegion();
					}
				}
				break;
			case MOUSE_OFF:
				obj = (VComponent)event.getSource();
				if (obj instanceof Site)
				{
					// On mouse-off it reverts to the locale's default image, 187 + locale,
					// matching openFullScreen.
					int id = 187 + mCampaignData.getCurLocaleId();
					if (mSideImageID != id)
					{
						mSideImageID = id;
						addUpdateRegion();
					}
				}
				break;
		}
		return 0xFFFFFFFF;
	}

	public void openFullScreen()
	{
		// SET_INVESTIGATION is dispatched before the campaign state is read into the static
		// fields.
		RSEEvent event = RSEEvent.create(this, SET_INVESTIGATION);
		RSEEventMgr.getEventMgr().handleEvent(event);
		event.destroy();
		mCampaignData = ((YorkState)RSEGameMgr.getGameState()).getCampaign();
		mLocaleData = mCampaignData.getCurLocale();
		mLocationFlags = mLocaleData.mLocations;
		mSideImageID = 187 + mCampaignData.getCurLocaleId();
		YorkFileMgr.getYorkFileMgr().setLocale(mCampaignData.getCurLocaleId());
		setVisible(true);
		YorkSoundMgr.getYorkSoundMgr().newLocaleBriefing(false);
		YorkSoundMgr.getYorkSoundMgr().investTheme(true);
  	}

	public int readResource(RSEDataInputStream din)
	{
		super.readResource(din);
		// Component 0 is the corner container with the faction buttons; components 1..6 are the
		// site buttons.
		mCorner = (VContainer)getComponent(0);
		for (int i = 0; i < 6; i++)
		{
			VComponent button = getComponent(1 + i);
			button.setLocalLocation(SITE_X[i], SITE_Y[i]);
			button.setFont(mUIMgr.getFontMgr().getFont(3));
		}
		calculateCoordinates(true);
		return 0;
	}

	private void setParams(LocationFlags lf, int value)
	{
		YorkState state = (YorkState)RSEGameMgr.getGameState();
		RSEParamMgrImpl pm = state.mMission.getParamMgr();
		pm.addParam("guard_level", lf.mGuardLevel);
		pm.addParam("alert_level", lf.mAlertLevel);
		pm.addParam("mission_type", lf.mMissionTypeAvail);	
		pm.addParam("hostage", lf.mHostage);
		if (lf.mMissionTypeAvail == 1)
		{
			pm.addParam("faction", lf.mDefendAgainst);
		}
		else
		{
			pm.addParam("faction", lf.mOwner);
		}
		// map_index is locale*6 + site; for example, locale 2, site 3 gives 15, which also indexes
		// the MapFilenames strings.
		value += mCampaignData.getCurLocaleId() * 6;
		pm.addParam("map_index", value);
		pm.addParam("map_filename", StrMgr.get("MapFilenames", value));
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Faction i maps to corner button 1+i. Its value is the faction id, which is read back
			// when a dossier is opened, and its label is string 73 + faction.
			for (int i = mLocaleData.mFactions.length - 1; i >= 0; i--)
			{
				VButton button = (VButton)mCorner.getComponent(1 + i);
				button.setValue(mLocaleData.mFactions[i]);
				button.setVisible(mLocaleData.mFactionsVisible[i]);
				button.setText(StrMgr.get(73 + mLocaleData.mFactions[i]));
			}
			updateScreen();
		}
		// Saving is allowed only while this screen is visible.
		RSE.getEnv().addParam("allow_save", visible);
		super.setVisible(visible);
	}

	private void updateScreen()
	{
		for (int i = 0; i < 6; i++)
		{
			LocationFlags lf = mLocationFlags[i];
			// Sites with a conversation are shown even if the location is not flagged visible.
			boolean vis = (lf.isVisible() || (lf.getConversation() != -1));
			getComponent(1 + i).setVisible(vis);
		}
		addUpdateRegion();
	}
}
