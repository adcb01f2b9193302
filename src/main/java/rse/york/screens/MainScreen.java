/*
 * Runs the main menu as a full screen whose ten child buttons start a campaign, a single mission
 * or a mission file, open other full screens, return to the screen the menu was opened over, or
 * stop the environment. mCameFrom holds the screen to return to, and mLastCameFrom carries it
 * across a detour: buttons that leave for a sub-screen copy it over, and openFullScreen copies it
 * back when the menu reopens. Which buttons are enabled depends on the new_mission and
 * start_playing flags, on allowSave and on whether the origin is the screen with string ID FINAL.
 * Screens are swapped by sending CLOSE_FULLSCREEN and OPEN_FULLSCREEN events to the UI manager,
 * and each event is destroyed once handled.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEKeyTarget;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.FullScreen;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkState;
import rse.york.id.StringID;
import rse.york.id.UID;
import rse.york.ui.YorkSoundMgr;

public class MainScreen extends VContainer implements FullScreen, UID, YorkEventConstants, StringID
{
	/**
	 * Entry i enables child i; unset entries stay false. DEFAULT leaves 0, 4 and 7 off; GAME
	 * also turns on 4 and 7. Button 8 shows only where readResource lets it.
	 */
	private static final boolean[] DEFAULT_BUTTON_ENABLE = new boolean[10];
	private static final boolean[] GAME_BUTTON_ENABLE = new boolean[10];
	static
	{
		DEFAULT_BUTTON_ENABLE[1] = true;
		DEFAULT_BUTTON_ENABLE[2] = true;
		DEFAULT_BUTTON_ENABLE[3] = true;
		DEFAULT_BUTTON_ENABLE[5] = true;
		DEFAULT_BUTTON_ENABLE[6] = true;
		DEFAULT_BUTTON_ENABLE[8] = true;
		DEFAULT_BUTTON_ENABLE[9] = true;

		GAME_BUTTON_ENABLE[1] = true;
		GAME_BUTTON_ENABLE[2] = true;
		GAME_BUTTON_ENABLE[3] = true;
		GAME_BUTTON_ENABLE[4] = true;
		GAME_BUTTON_ENABLE[5] = true;
		GAME_BUTTON_ENABLE[6] = true;
		GAME_BUTTON_ENABLE[7] = true;
		GAME_BUTTON_ENABLE[8] = true;
		GAME_BUTTON_ENABLE[9] = true;
	}

	/**
	 * Origin kept while the menu is closed for a sub-screen; openFullScreen restores mCameFrom
	 * from it, and null means nothing to restore.
	 */
	private RSEEventHandler mLastCameFrom;

	///////////////////////////////////////////////////////////////////////////
	public final boolean allowSave()
	{
		// Saving needs allow_save; always_allow_save then skips the origin check.
		if (RSE.getEnv().getParamBoolean("allow_save"))
		{
			if (RSE.getEnv().getParamBoolean("always_allow_save"))
				return (true);

			// Opened over CombatScreen or TeamDossier on difficulty level 2, saving is refused;
			// any other origin or level allows it.
			if (mCameFrom instanceof CombatScreen || mCameFrom instanceof TeamDossier)
			{
				YorkState yorkState = (YorkState)RSEGameMgr.getGameState();
				if (yorkState.mMission.mDifficultyLevel == 2)
					return (false);
			}
			return (true);
		}
		return (false);
	}
	///////////////////////////////////////////////////////////////////////////
	private void cleanupFullScreens()
	{
		// The flags are reset before enableButtons runs, so the default table applies, and with
		// mCameFrom cleared the FINAL check is skipped.
		RSEUIMgr.getRootContainer().closeAllFullScreensExcept(this);
		RSE.getEnv().addParam("new_mission", false);
		RSE.getEnv().addParam("start_playing", false);

		RSEEvent rse_e;
		rse_e = RSEEvent.create(this, RESTART_GAME);
		RSEEventMgr.getEventMgr().handleEvent(rse_e);
		rse_e.destroy();

		mCameFrom = null;
		enableButtons();
		addUpdateRegion();
	}
	///////////////////////////////////////////////////////////////////////////
	public void clearCameFrom()
	{
		mLastCameFrom = null;
		mCameFrom = null;
	}
	///////////////////////////////////////////////////////////////////////////
	public void closeFullScreen()
	{
		// Dropping a self reference stops the next openFullScreen from making the menu its own
		// origin.
		if (mLastCameFrom == this)
			mLastCameFrom = null;
		setVisible(false);
	}
	///////////////////////////////////////////////////////////////////////////
	public void drawPostViewable(RSEGraphicImage graphic)
	{
	}
	///////////////////////////////////////////////////////////////////////////
	public void drawViewable(RSEGraphicImage image)
	{
		// Opacity is forced to 100 so children draw fully opaque whatever an earlier draw left
		// set.
		image.setGraphicOpacity(100);
		super.drawViewable(image);
	}
	///////////////////////////////////////////////////////////////////////////
	private void enableButtons()
	{
		try
		{
			// Either flag selects the game table, which also enables buttons 4 and 7.
			if (RSE.getEnv().getParamBoolean("new_mission") || RSE.getEnv().getParamBoolean("start_playing"))
			{
				for (int i = 0; i < GAME_BUTTON_ENABLE.length; i++)
					getComponent(i).setEnabled(GAME_BUTTON_ENABLE[i]);
			}
			else
			{
				for (int i = 0; i < DEFAULT_BUTTON_ENABLE.length; i++)
					getComponent(i).setEnabled(DEFAULT_BUTTON_ENABLE[i]);
			}
			// Button 4 follows allowSave alone, overriding whichever table was applied.
			if (allowSave())
				getComponent(4).setEnabled(true);
			else
				getComponent(4).setEnabled(false);
			// mCameFrom must be a VComponent for the cast on the next line; any exception is
			// printed and the remaining updates are skipped.
			if (mCameFrom == null) return;
			if (!((VComponent)mCameFrom).getStringID().equals("FINAL")) return;
			
			// Coming from the FINAL screen: disable returning to it and saving
			getComponent(7).setEnabled(false);
			getComponent(4).setEnabled(false);
		}	
		catch (Exception e)
		{ e.printStackTrace();}
	}
	///////////////////////////////////////////////////////////////////////////
	public int handleEventFromChild(RSEEvent event)
	{
		int rc;

		// A result of 0 from the superclass is passed straight up and no button is handled.
		rc = super.handleEventFromChild(event);
		if (rc == 0)
			return (0);

		switch (event.getID())
		{
		//////////////////////////////////////////////////
		case COMPONENT_SELECT:
			VComponent component;
			component = (VComponent)event.getSource();

			switch (component.getID())
			{
			// Button 0 restarts the game and leaves this menu open with default buttons.
			case 0:
				YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
				cleanupFullScreens();
				break;

			// Single mission with saving off; the menu closes itself and opens full screen 5.
			case 1:
				mLastCameFrom = null;

				YorkSoundMgr.getYorkSoundMgr().mapAmbients(false);
				YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
				
				RSE.getEnv().addParam("allow_save", false);
				RSE.getEnv().addParam("single_mission", true);
				RSE.getEnv().addParam("single_mission_auto", false);
				RSE.getEnv().addParam("challenge_high_score", false);

				cleanupFullScreens();
				mUIMgr.setPaused(false);

				RSEEvent sub_e;
				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				// Only opened after cleanupFullScreens has closed every other full screen and
				// reset the flags.
				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(5);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;

			// Buttons 3 and 4 open the same sibling, component 21 of the parent, differing only in
			// the value 0 or 1 set on it beforehand, and both keep the origin for the return.
			case 3:
				mLastCameFrom = mCameFrom;
				component = mParent.getComponent(21);
				component.setValue(0);

				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(component);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;
			case 4:
				mLastCameFrom = mCameFrom;
				component = mParent.getComponent(21);
				component.setValue(1);

				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(component);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;
			// Full screen 4 opens without this menu being closed first.
			case 5:
				mLastCameFrom = mCameFrom;

				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(4);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;
			// Closes the menu and opens full screen 2, keeping the origin for the return.
			case 6:
				mLastCameFrom = mCameFrom;
				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(2);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;
			case 7:
				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				// Resumes the origin, making it visible again and giving it the keys, then forgets
				// both origin fields so a later open starts clean.
				mUIMgr.setPaused(false);
				// Return to the screen we came from
				if (mCameFrom != null)
				{
					((VComponent)mCameFrom).setVisible(true);
					RSEUIMgr.getRootContainer().setKeyTarget((RSEKeyTarget)mCameFrom);
				}
				mCameFrom =  null;
				mLastCameFrom = null;
				return (-1);

			// Runs a mission file: single_mission is set before cleanup, and new_mission is set
			// afterwards because cleanupFullScreens resets it to false.
			case 8:
				mLastCameFrom = null;
				RSE.getEnv().addParam("single_mission",true);
				cleanupFullScreens();
				mUIMgr.setPaused(false);
				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				// Component 8 of the parent is reset to 0 before it opens as full screen 8.
				mParent.getComponent(8).setValue(0);
				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(8);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				RSE.getEnv().addParam("new_mission", true);

				RSEEvent new_mission_e;
				// NEW_MISSION is sent before START_MISSION.
				new_mission_e = RSEEvent.create(this, NEW_MISSION);
				RSEEventMgr.getEventMgr().handleEvent(new_mission_e);
				new_mission_e.destroy();

				RSEEvent challenge_e;
				challenge_e = RSEEvent.create(this, START_MISSION);
				RSEEventMgr.getEventMgr().handleEvent(challenge_e);
				challenge_e.destroy();
				break;

			// Campaign start: like button 1 but with single_mission false, opening full screen 23.
			case 2:
				mLastCameFrom = null;
				YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
				YorkSoundMgr.getYorkSoundMgr().mapAmbients(false);
				
				RSE.getEnv().addParam("allow_save", false);
				RSE.getEnv().addParam("single_mission", false);
				RSE.getEnv().addParam("single_mission_auto", false);

				cleanupFullScreens();
				mUIMgr.setPaused(false);

				sub_e = RSEEvent.create(this, CLOSE_FULLSCREEN);
				sub_e.setPayload(this);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();

				sub_e = RSEEvent.create(this, OPEN_FULLSCREEN);
				sub_e.setPayload(23);
				mUIMgr.handleEvent(sub_e);
				sub_e.destroy();
				break;

			// Closes all other full screens and sends RESTART_GAME before stopping with code 0.
			case 9:
				cleanupFullScreens();
				RSE.getEnv().stop(0);
				break;
			}
			return (-1);
		}
		return (-1);
	}

	///////////////////////////////////////////////////////////////////////////
	public int keyReleased(char key_char, int key_code, int modifiers)
	{
		// Without attribute 64 the key is not consumed (0); otherwise -1 is always returned.
		if (!getAttribute(64))
			return (0);

		int bits = ((modifiers & 8) == 8) ? 1 : 0;

		return (-1);
	}

	///////////////////////////////////////////////////////////////////////////
	public void notifyFullScreen(FullScreen screen, boolean is_opening)
	{
		// The menu hides while another full screen is open and shows again when it closes; its own
		// notifications are ignored.
		if (screen != this)
			setVisible(!is_opening);
	}

	///////////////////////////////////////////////////////////////////////////
	public void openFullScreen()
	{
		// Restores the origin saved by a detour button before buttons are enabled, so the FINAL
		// and save checks see it.
		if (mLastCameFrom != null)
			mCameFrom = mLastCameFrom;
		enableButtons();
		// File manager events go to the parent's component 8, the same one button 8 opens.
		RSEFileMgr.setEventHandler(mParent.getComponent(8));
			
		// Without attribute 1 on button 7 the main theme plays and voice-over stops; with it the
		// game is paused instead.
		if (!getComponent(7).getAttribute(1))
		{
			YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
			RSEUIMgr.getUIMgr().getAudioDevice().stopAllVoiceOver();
		}
		else
			mUIMgr.setPaused(true);
		setVisible(true);
	}

	///////////////////////////////////////////////////////////////////////////
	public int readResource(RSEDataInputStream stream)
	{
		// Assumes at least ten VButton children; each button i is labelled with string i.
		super.readResource(stream);

		// Set the text for the buttons:
		for (int i = 0; i < 10; i++)
			((VButton)getComponent(i)).setText(StrMgr.get(i));

		if (RSE.getEnv().getParamBoolean("allow_run_mission_file_button"))
			getComponent(8).setVisible(true);
		else
			getComponent(8).setVisible(false);
		// Button 0 is hidden, and both flags are reset so the first enableButtons uses the default
		// table.
		getComponent(0).setVisible(false);
		RSE.getEnv().addParam("new_mission", false);
		RSE.getEnv().addParam("start_playing", false);
		return (0);
	}

}
