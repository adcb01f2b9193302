/*
 * Runs the post-mission debriefing. openFullScreen reads the current mission, campaign and locale
 * from the game state, labels the buttons and fills the six character slots. It then picks a
 * title, builds the shared side text and selects the first slot. Selecting a slot shows the side
 * text followed by that actor's mission summary. Button 2 restarts from the auto mission, while
 * button 3 either advances after a successful end code of 0 or undoes back into combat;
 * "allow_save" is set true on open and false on close.
 */
package rse.york.screens;

import java.io.StringWriter;

import rse.RSE;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.CampaignData;
import rse.york.game.LocaleData;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.Score;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkRules;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.CharacterStatus;
import rse.york.ui.YorkSoundMgr;

public class DebriefingScreen
	extends YorkFullScreen
	implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	// The mission we are debriefing.
	private MissionData mMissionData;
	/**
	 * Campaign and its current locale are cached on open; a null locale sends a successful
	 * campaign debriefing to screen 32 instead of the locale screens.
	 */
	private CampaignData mCampaignData;
	private LocaleData mLocaleData;

	// Text shown ahead of the selected character's mission summary.
	private String mSideText;

	// Scrollable text box showing the side text.
	private VScrollableContainer mTextBox;
	private VTextComponent mText;

	// Help text in the corner.
	private VTextComponent mCornerHelp;
	
	// Currently selected character.
	private VComponent mCurrentCharacter;
	
	// bool set when we find someone is dead.
	private boolean mSomeoneDied;
	/**
	 * Mission type from MissionUtils; it picks the type label (string 48 plus the type) and, on a
	 * failed mission, the title.
	 */
	private int mMissionType;

	/**
	 * Single-mission mode restarts the main theme here, and the close revokes the save permission
	 * granted by openFullScreen.
	 */
	public void closeFullScreen()
	{
		if (RSE.getEnv().getParamBoolean("single_mission"))
			YorkSoundMgr.getYorkSoundMgr().mainTheme(true);

		RSE.getEnv().addParam("allow_save", false);

		setVisible(false);
		unloadImage();
	}

	// ---------------------- fill character slots

	private void fillCharacterSlots()
	{
		// Clears all six status slots (components 6 to 11), then gives each owner-0 actor the next
		// slot in mission list order, so actors with other owners leave no gaps. An owner-0 actor
		// with damage level at or below zero sets mSomeoneDied, which openFullScreen reads
		// afterwards to choose the title.
		YorkState state = (YorkState) RSEGameMgr.getGameState();

		RSEUnsyncHashVector units = mMissionData.mActorList;

		int a;

		for (a = 0; a < 6; a++)
		{
			CharacterStatus status = (CharacterStatus) this.getComponent(6 + a);
			status.setState(0);
			status.setActor(null);
		}

		a = 0;

		for (int i = 0; i < units.size(); i++)
		{
			YorkActorData o = (YorkActorData) units.get(i);

			if (o.mOwner == 0)
			{
				if (o.mDamageLevel <= 0)
					mSomeoneDied = true;

				CharacterStatus status = (CharacterStatus) this.getComponent(6 + a);
				status.setActor(o);

				a++;
			}
		}
	}

	/**
	 * Returns 0 when the superclass consumed the event, otherwise -1; only event 0x10000001 is
	 * handled, with the source being the child component that raised it.
	 */
	public int handleEventFromChild(RSEEvent e)
	{
		// Allow superclass to handle the event.
		if (super.handleEventFromChild(e) == 0)
			return 0;

		switch (e.getID())
		{

			case 0x10000001:

				VComponent c = (VComponent) e.getSource();

				Debug.out(this, c.toString());

				RSEEvent e2;

				// A control whose string ID ends in "_HELP" opens dialog 31, and this check runs
				// before the numeric IDs, so help controls never reach the switch below.
				if (c.getStringID().endsWith("_HELP"))
				{
					e2 = RSEEvent.create(this, OPEN_DIALOG);
					e2.setPayload(31);
					mUIMgr.handleEvent(e2);
					e2.destroy();
				}

				else
					switch (c.getID())
					{

						case 2:
						{
							e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
							e2.setPayload(this);
							mUIMgr.handleEvent(e2);
							e2.destroy();
    
							YorkRules yRules = (YorkRules) RSEGameMgr.getGameRules();
							yRules.restartGame();
    
							YorkFileMgr yFileMgr = YorkFileMgr.getYorkFileMgr();
							yFileMgr.loadAutoMission();

							// single_mission_auto is set to the current value of single_mission,
							// true or false, each time this restart path runs.
							if (RSE.getEnv().getParamBoolean("single_mission"))
								RSE.getEnv().addParam("single_mission_auto", true);

							else
								RSE.getEnv().addParam("single_mission_auto", false);
    
							e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
							e2.setPayload(6);
							mUIMgr.handleEvent(e2);
							e2.destroy();
							
							break;
						}

					case 3:

						// A zero end code advances to the next screen, chosen in order by
						// single-mission mode, missing locale, training need and locale
						// completion; any other end code takes the undo path back into combat.
						if (mMissionData.mMissionEndCode == 0)
						{
							if (RSE.getEnv().getParamBoolean("single_mission"))
							{
								e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								e2.setPayload(this);
								mUIMgr.handleEvent(e2);
								e2.destroy();
								
								e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
								e2.setPayload(5);
								mUIMgr.handleEvent(e2);
								e2.destroy();
							}

							else if (mLocaleData == null)
							{
								RSEEvent ea = RSEEvent.create(this, CLOSE_FULLSCREEN);
								ea.setPayload(this);
								mUIMgr.handleEvent(ea);
								ea.destroy();
								
								ea = RSEEvent.create(this, OPEN_FULLSCREEN);
								ea.setPayload(32);
								mUIMgr.handleEvent(ea);
								ea.destroy();
							}

							else if (mMissionData.mTrainingNeeded)
							{
								// TrainingScreen is parent component 3; its actor list and
								// selection are cleared before refilling so earlier entries don't
								// linger.
								TrainingScreen ts = (TrainingScreen) mParent.getComponent(3);
								ts.clearActors();
								ts.setActor(null);

								YorkState state = (YorkState) RSEGameMgr.getGameState();

								// At level 8 for character 0, all six campaign characters are
								// offered; otherwise only slot actors with mSkillsAvailable above
								// zero, so slots holding 0, 2 and 1 points add two actors.
								if (state.getCharacter(0).mLevel == 8)
									for (int k = 0; k < 6; k++)
										ts.addActor(state.getCharacter(k));

								else
									for (int k = 0; k < 6; k++)
									{
										YorkActorData actor = ((CharacterStatus) getComponent(6 + k)).getActor();
										if (actor != null && actor.mSkillsAvailable > 0)
											ts.addActor(actor);
									}

								e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								e2.setPayload(this);
								mUIMgr.handleEvent(e2);
								e2.destroy();
								
								e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
								// The payload here is the screen object itself rather than a
								// screen index.
								e2.setPayload(ts);
								mUIMgr.handleEvent(e2);
								e2.destroy();
							}

							else if (mLocaleData.mLocaleDone)
							{
								// A finished locale goes to screen 25; an unfinished one goes to
								// screen 28.
								e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								e2.setPayload(this);
								mUIMgr.handleEvent(e2);
								e2.destroy();
								
								e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
								e2.setPayload(25);
								mUIMgr.handleEvent(e2);
								e2.destroy();
							}

							else
							{
								e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
								e2.setPayload(this);
								mUIMgr.handleEvent(e2);
								e2.destroy();
								
								e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
								e2.setPayload(28);
								mUIMgr.handleEvent(e2);
								e2.destroy();
							}
						}

						// mission failed.
						else
						{
							// Dialog 12 is reset to value 0 and made the file manager's event
							// handler before it is opened.
							VDialog vDialog = (VDialog) mParent.getComponent(12);
							vDialog.setValue(0);
							RSEFileMgr.setEventHandler(vDialog);

							CombatScreen combatScreen = (CombatScreen) mParent.getComponent(9);

							e2 = RSEEvent.create(this, OPEN_DIALOG);
							e2.setPayload(vDialog);
							mUIMgr.handleEvent(e2);
							e2.destroy();

							// The undo runs before the screen switch, and the current actor is set
							// last from mCurrentCombatant as read after the undo.
							combatScreen.undo(true);

							e2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
							e2.setPayload(this);
							mUIMgr.handleEvent(e2);
							e2.destroy();
							
							e2 = RSEEvent.create(this, OPEN_FULLSCREEN);
							e2.setPayload(combatScreen);
							mUIMgr.handleEvent(e2);
							e2.destroy();

							combatScreen.setCurrentActor(
								((YorkState) RSEGameMgr.getGameState()).mMission.mCurrentCombatant);
						}

						break;

					case 5:
						gotoMainMenu();
						break;
							
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
						// Re-clicking the selected slot does nothing, and a slot with a null actor
						// is ignored, so the selection never moves to an empty slot; the old slot
						// returns to state 0 and the new one gets state 1.
						if (mCurrentCharacter != c)
						{
							YorkActorData actor = ((CharacterStatus) c).getActor();
							
							if (actor != null)
							{
								if (mCurrentCharacter != null)
									mCurrentCharacter.setState(0);
								mCurrentCharacter = c;
								mCurrentCharacter.setState(1);
								
								updateSideText(actor);
								
								addUpdateRegion();
							}
						}
						
					// Slot cases fall through into default, which only breaks.
					default:
						break;
					}

				return -1;
		}

		return -1;
	}

	// ---------------------- make side text

	private void makeSideText(int endCode)
	{
		// Only single-mission mode writes anything: score, elapsed turns and last par score
		// through strings 167 to 169, plus a high-score save; otherwise mSideText holds no text.
		try
		{
			StringWriter writer = new StringWriter();

			if (RSE.getEnv().getParamBoolean("single_mission"))
			{
				writer.write(StrMgr.get(167, Integer.toString(Score.getScore(mMissionData))));
				writer.write(StrMgr.get(168, Integer.toString(mMissionData.mElapsedTurns)));
				writer.write(StrMgr.get(169, Integer.toString(Score.getLastParScore())));
				
				HighScores.saveScore(mMissionData);
			}

			writer.close();
			
			mSideText = writer.toString();
		} catch (Throwable t)
		{
			// Any throwable from the writer or score code is rethrown unchanged.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The unchecked cast to T lets a checked throwable escape without a throws clause; the
		// RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) t;
	}
	
	// ---------------------- name buttons
	
	private void nameButtons()
	{
		// Button 2 always gets string 85. On success button 3 is enabled and, in campaign mode,
		// reads "Shell" string 1 when training is needed outside locale index 3, else string 86.
		// On failure it gets string 87 and is enabled only if CombatScreen.allowUndo().
		if (mMissionData.mMissionEndCode == 0)
		{
			if (RSE.getEnv().getParamBoolean("single_mission"))
			{
				((VButton) getComponent(3)).setText(StrMgr.get(86));
				((VButton) getComponent(2)).setText(StrMgr.get(85));
				
			}
			
			else
			{
				((VButton) getComponent(2)).setText(StrMgr.get(85));
				
				if (mMissionData.mTrainingNeeded && YorkFileMgr.getYorkFileMgr().getLocaleIdx() != 3)
					((VButton) getComponent(3)).setText(StrMgr.get("Shell", 1));
				
				else
					((VButton) getComponent(3)).setText(StrMgr.get(86));
			}
			
			((VButton) getComponent(3)).setEnabled(true);
		}
		
		// button 3 offers undo when allowed
		else
		{
			((VButton) getComponent(2)).setText(StrMgr.get(85));
			((VButton) getComponent(3)).setText(StrMgr.get(87));
			((VButton) getComponent(3)).setEnabled(CombatScreen.allowUndo());
		}
	}
	
	// ---------------------- open full screen

	public void openFullScreen()
	{
		RSE.getEnv().addParam("allow_save", true);

		// Selection and death flag are reset so nothing from a previous debriefing carries over.
		mCurrentCharacter = null;
		mSomeoneDied = false;

		YorkState gameState = (YorkState) RSEGameMgr.getGameState();
		mMissionData = gameState.getMission();
		mCampaignData = gameState.getCampaign();
		mLocaleData = mCampaignData.getCurLocale();
		mMissionType = MissionUtils.getMissionType();

		YorkFileMgr yFileMgr = YorkFileMgr.getYorkFileMgr();
		// Map names are stored six per locale, so locale index 2 with map index 3 reads entry 15.
		String mapName = StrMgr.get("MapNames", (yFileMgr.getLocaleIdx() * 6) + yFileMgr.getMapIdx());

		((VStaticText) getComponent(12)).setText(mapName);

		((VStaticText) getComponent(13)).setText(StrMgr.get(48 + mMissionType));

		nameButtons();
		// Must run before the title choice below, which reads mSomeoneDied.
		fillCharacterSlots();

		String title;

		// A nonzero end code picks the title by priority: any death gives string 164, mission
		// types 6 or 7 give 165, types 2 or 5 give 166, and the rest 91.
		if (mMissionData.mMissionEndCode != 0)
		{
			mCornerHelp.setText(StrMgr.get("Shell", 78));

			if (mSomeoneDied)
				title = StrMgr.get(164);

			else if (mMissionType == 7 ||
				mMissionType == 6)
				title = StrMgr.get(165);

			else if (mMissionType == 5 ||
				mMissionType == 2)
				title = StrMgr.get(166);

			else
				title = StrMgr.get(91);
		}

		else
		{
			title = StrMgr.get(90);

			if (RSE.getEnv().getParamBoolean("single_mission"))
				mCornerHelp.setText(StrMgr.get("Shell", 79));

			else
			{
				// Campaign successes also record the mission through MissionUtils.saveKnown.
				mCornerHelp.setText(StrMgr.get("Shell", 80));
				MissionUtils.saveKnown(mMissionData);
			}
		}

		((VStaticText) getComponent(14)).setText(title);

		// Builds mSideText before the first slot is clicked below, because selecting a slot puts
		// this text ahead of the actor summary.
		makeSideText(mMissionData.mMissionEndCode);

		// Click on first character.
		getComponent(6).click();

		setVisible(true);
	}

	// ---------------------- read resource

	public int readResource(RSEDataInputStream i)
	{
		// Caches the text box (component 15), its "TEXT" child and the corner help (component 1);
		// openFullScreen and updateSideText use these, so this must run first.
		super.readResource(i);

		mTextBox = (VScrollableContainer) getComponent(15);
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");

		mCornerHelp = (VTextComponent) this.getComponent(1);

		return 0;
	}

	/**
	 * Shows mSideText plus the actor's mission summary, scrolls back to the top with one text line
	 * per scroll step, and recomputes the ranges before repainting.
	 */
	private void updateSideText(YorkActorData actor)
	{
		mText.setTextSimple(mSideText + actor.mCurrentMission.toString(actor, true));
		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();
		mTextBox.addUpdateRegion();
	}
}
