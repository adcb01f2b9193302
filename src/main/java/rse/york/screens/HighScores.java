/*
 * Shows the best successful mission scores as a list grouped by locale, with mission and player
 * details for the selected row. The static mScoreRecTable keeps one VScore per getKey(), and it
 * only ever holds the highest score for that key. It is filled from ".hsf" files under the
 * "scores" directory in init, and saveScore adds to it after each successful mission.
 * updateScoreVec copies the table into the sorted mScoreVec, and openFullScreen builds the list
 * rows from that vector. Buttons 11, 12 and 13 start a new game, replay the selected score's
 * mission as a challenge, or return to the main menu. saveScore uses the static mHighScores and
 * mScorePath, so init must have run first.
 */
package rse.york.screens;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import rse.RSE;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.Score;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkRules;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.VScore;
import rse.york.ui.YorkSoundMgr;

public class HighScores
extends YorkFullScreen
implements ImageID, StringID, YorkEventConstants, YorkConstants
{

	///////////////////////////////////////////////////////////
	//
	// Overriden Methods
	//
	/////////////////////////

	public void closeFullScreen()
	{
		setVisible(false);
		unloadImage();
	}

	protected void gotoMainMenu()
	{
		// send a msg back to the ui mgr
		RSEEvent event = RSEEvent.create(this, CLOSE_FULLSCREEN);
		event.setPayload(this);

		mUIMgr.handleEvent(event);
		event.destroy();

		// send a msg back to the ui mgr
		event = RSEEvent.create(this, OPEN_FULLSCREEN);
		event.setPayload(0);

		mUIMgr.handleEvent(event);
		event.destroy();
	}

	public int handleEventFromChild(RSEEvent event_)
	{
		int result = super.handleEventFromChild(event_);
		// A result of 0 means the superclass consumed the event.
		if (result == 0) { return 0; }

		switch (event_.getID())
		{
			case COMPONENT_SELECT:
			{
				VComponent comp = (VComponent)event_.getSource();

				if (comp.getStringID().endsWith("_HELP"))
				{
					RSEEvent event = RSEEvent.create(this, OPEN_DIALOG);
					event.setPayload(31);
					mUIMgr.handleEvent(event);
					event.destroy();
				}
				else if (comp.getStringID().startsWith("SLOT"))
				{
					if (mCurrentSlot != null)
					{
						mCurrentSlot.setHighlight(false);
						mCurrentSlot.addUpdateRegion();
					}

					mCurrentSlot = comp;
					mCurrentSlot.setHighlight(true);
					mCurrentSlot.addUpdateRegion();

					// Component 12 is enabled only once a SLOT row is selected, since case 12
					// casts mCurrentSlot to VScore; openFullScreen disables it again.
					VComponent item = getComponent(12);
					item.setEnabled(true);

					updateInfo();
				}
				else
				{
					switch (comp.getID())
					{
						case 11:
						{
							// Clears both flags so the fresh game is not treated as a high-score
							// challenge.
							RSE.getEnv().addParam("challenge_high_score", false);
							RSE.getEnv().addParam("single_mission_auto", false);
							((YorkRules)RSEGameMgr.getGameRules()).restartGame();

							RSEEvent event = RSEEvent.create(this, NEW_MISSION);
							RSEEventMgr.getEventMgr().handleEvent(event);
							event.destroy();

							// start the actual game
							RSE.getEnv().addParam("new_mission", true);

							// need to destroy ourself
							event = RSEEvent.create(this, CLOSE_FULLSCREEN);
							event.setPayload(this);

							mUIMgr.handleEvent(event);
							event.destroy();

							// send a msg back to the ui mgr
							event = RSEEvent.create(this, OPEN_FULLSCREEN);
							event.setPayload(6);
							mUIMgr.handleEvent(event);
							event.destroy();

							break;
						}
						case 12:
						{
							((YorkRules)RSEGameMgr.getGameRules()).restartGame();

							// restartGame runs first, so these copied parameters are written after
							// the restart, followed by the challenge flag and the selected score.
							setParams();
							RSE.getEnv().addParam("challenge_high_score", true);
							RSE.getEnv().addParam("high_score", (VScore)mCurrentSlot);

							// start the actual game
							RSE.getEnv().addParam("new_mission", true);

							// need to destroy ourself
							RSEEvent event = RSEEvent.create(this, CLOSE_FULLSCREEN);
							event.setPayload(this);

							mUIMgr.handleEvent(event);
							event.destroy();

							// send a msg back to the ui mgr
							event = RSEEvent.create(this, OPEN_FULLSCREEN);
							event.setPayload(6);

							mUIMgr.handleEvent(event);
							event.destroy();

							break;
						}

						case 13:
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

	public boolean init()
	{
		if (super.init())
		{
			if (mHighScores == null) { mHighScores = this; }

			// Built from the "path" parameter plus "//scores//"; every record file is read from
			// and saved under this directory.
			mScorePath = new StringBuffer(String.valueOf(RSE.getEnv().getParamString("path"))).append("//scores//").toString();
			mScoreRecTable = RSEUnsyncHashtable.create();
			mScoreVec = RSEUnsyncVector.create();

			initScoreRecTable();
			return true;
		}

		return false;
	}

	protected void initScoreRecTable()
	{
		try
		{
			// The table is rebuilt from scratch, so records no longer on disk drop out.
			mScoreRecTable.clear();											// clear the old list

			// where are my score file records ?
			String strArr[] = new File(RSEFileMgr.toNative(mScorePath)).list();

			// for all records in the directory (file name records)
			for(int x = strArr.length-1; x >= 0; x--)
			{
				// Names are lower-cased so that ".HSF" also matches. The file is loaded under its
				// own name.
				String hsf = strArr[x].toLowerCase();

				if (hsf.endsWith(".hsf"))
				{
					VScore sr = new VScore();									// create a score record

					sr.init(mScorePath, strArr[x]);								// load from disk
					// Records of failed missions are never shown. false skips saving, since these
					// records were just loaded from disk.
					if (sr.mMissionSuccess) { replaceIfHigher(sr, false); }		// conditionally replace into table
				}
			}

			updateScoreVec();												// update the vector of scores based on the table contents
		}
		catch (Exception e)
		{
			Debug.out(this, "[ERROR] initScoreRecTable() ", e);
		}

	}

	public void openFullScreen()
	{
		mCurrentSlot = null;
		VComponent item = getComponent(12);
		item.setEnabled(false);

		try
		{
			mList = (VScrollableContainer)getComponent(10);
			mList.removeAllScrollableComponents();
			mList.setSlider1Increment(16);
			mList.updateSlider1Value(0);

			VScore score;
			// Starts at -1 so the first score always gets a header. A header is added whenever the
			// locale differs from the previous row, so a locale that reappears later gets a second
			// header.
			int locale = -1;

			for(int x = 0; x < HighScores.mScoreVec.size(); x++)
			{
				score = (VScore)HighScores.mScoreVec.get(x);
				score.setHighlight(false);

				if (score.getLocale() != locale)
				{
					locale = score.getLocale();
					VTextComponent comp = new VTextComponent();
					comp.init();
					comp.setTextColor((RSEColor)GameColor.mColors.get(1));
					comp.setHighlightColor((RSEColor)GameColor.mColors.get(1));
					// Header rows get ID 90+locale and a "LOCALE" string ID, so they never match
					// the "SLOT" branch of handleEventFromChild.
					comp.setID(90+locale);
					comp.setFont(mUIMgr.getFontMgr().getFont(4));
					comp.setStringID(new StringBuffer("LOCALE").append(Integer.toString(locale)).toString());
					comp.setInsets(0,0,0,1);
					comp.setSize(mList.getWidth()-12, 16);
					comp.setStyle(32, true);
					comp.setStyle(12, true);
					comp.setValue(locale);
					mList.listboxAdd(comp);

					// Header text comes from string 124+locale, so locale 2 uses string 126.
					comp.setText(StrMgr.get(124+locale));
				}

				// The same VScore objects are re-added on each opening, so their IDs and "SLOT"
				// indexes are reassigned to match their current position.
				score.setID(100+x);
				score.setStringID(new StringBuffer("SLOT").append(Integer.toString(x)).toString());
				score.setSize(mList.getWidth()-12, 16);
				score.setValue(x);
				mList.listboxAdd(score);
			}

			mList.getSlider1().setVisible(true);
			updateInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The screen is shown even if building the list threw.
		setVisible(true);
		YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
		YorkSoundMgr.getYorkSoundMgr().stopAllBriefings();
	}

	public int readResource(RSEDataInputStream input_)
	{
		super.readResource(input_);
		mTextBox = (VScrollableContainer)getComponent(3);
		mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");
		mPlayerDetailsText = (VTextComponent)getComponent(5);
		return 0;
	}


	///////////////////////////////////////////////////////////
	//
	// Static Manipulators
	//
	/////////////////////////

	protected static boolean replaceIfHigher(VScore sr_, boolean addit_)
	{
		// do we have the record in the table already ?
		VScore sr = (VScore)mScoreRecTable.get(sr_.getKey());

		boolean flag = sr == null;								// if not, then add it
		if (!flag)
		{
			// The replacement must be strictly higher: an existing 500 is kept against a new 500,
			// and nothing is saved.
			flag = sr_.mScore > sr.mScore;						// the new score is HIGHER, replace the old entry
		}

		if (flag) { mScoreRecTable.add(sr_.getKey(), sr_); }	// do the actual add into the table
		if (flag && addit_) { sr_.saveToFile(); }				// replace the file

		return flag;
	}

	public static void saveScore(MissionData mission_)
	{
		if (mission_.mMissionEndCode != 0) { return; }		// only successful missions are saved

		RSEParamMgr env = RSE.getEnv();

		YorkFileMgr fmgr = YorkFileMgr.getYorkFileMgr();
		Date date = new Date();

		fmgr.getMapIdx();
		fmgr.getLocaleIdx();

		YorkState state = (YorkState)RSEGameMgr.getGameState();

		VScore sr = new VScore();
		// An empty file name is passed; the record is filled in field by field below.
		sr.init(mScorePath, "");

		sr.mDate = date.toString();
		sr.mPlayerName = env.getParamString("player_name");			// got the player name
		sr.mPlayerInitials = env.getParamString("player_initials");	// got the player initials
		sr.mPlayerEmail = env.getParamString("player_email");		// got the player email

		sr.mLocaleIdx = fmgr.getLocaleIdx();
		sr.mMapIdx = fmgr.getMapIdx();

		sr.mMissionType = MissionUtils.getMissionType();
		sr.mScore = Score.getScore(mission_);
		sr.mDifficulty = state.mMission.mDifficultyLevel;
		sr.mGuardLevel = mission_.mGuardLevel;
		sr.mAlertLevel = mission_.mAlertLevel;

		sr.mElapsedTurns = mission_.mElapsedTurns;

		// Always true here, since failed missions returned at the top.
		sr.mMissionSuccess = mission_.mMissionEndCode == 0;

		sr.mBuildVersion = env.getParamString("build_version");
		sr.mFaction = mission_.mMissionFile.getParamInt("faction");

		// -1 marks an absent location, and setParams skips such values when replaying.
		if (mission_.mMissionFile.hasParam("item_loc"))
		{
			sr.mItemLocation = mission_.mMissionFile.getParamInt("item_loc");
		}
		else { sr.mItemLocation = -1; }

		if (mission_.mMissionFile.hasParam("hostage_loc"))
		{
			sr.mHostageLocation = mission_.mMissionFile.getParamInt("hostage_loc");
		}
		else { sr.mHostageLocation = -1; }

		RSEUnsyncHashVector actorList = mission_.mActorList;

		for(int x = 0; x < actorList.size(); x++)
		{
			YorkActorData actor = (YorkActorData)actorList.get(x);

			// Only actors with owner 0 are recorded, each at its mIdentifier index.
			if (actor.mOwner == 0)
			{
				sr.mActorIncluded[actor.mIdentifier] = true;
				sr.mActorSkills[actor.mIdentifier] = actor.mSkillMask;
			}
		}

		// The vector is rebuilt only when the new record entered the table.
		if (replaceIfHigher(sr, true)) { mHighScores.updateScoreVec(); }
	}

	private void setParams()
	{
		RSEParamMgrImpl pmgr = ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr();

		VScore sr = (VScore)mCurrentSlot;

		pmgr.addParam("guard_level", sr.mGuardLevel);
		pmgr.addParam("alert_level", sr.mAlertLevel);
		pmgr.addParam("mission_type", sr.mMissionType);
		// Replays always set hostage to 0, regardless of the recorded data.
		pmgr.addParam("hostage", 0);
		pmgr.addParam("faction", sr.mFaction);

		// Each locale spans six maps, so locale 2 with map 3 gives index 15, which also picks the
		// entry in "MapFilenames".
		int mapIdx = sr.mLocaleIdx*6 + sr.mMapIdx;

		pmgr.addParam("map_index", mapIdx);
		pmgr.addParam("map_filename", StrMgr.get("MapFilenames", mapIdx));

		if (sr.mItemLocation != -1) { pmgr.addParam("item_loc", sr.mItemLocation); }
		if (sr.mHostageLocation != -1) { pmgr.addParam("hostage_loc", sr.mHostageLocation); }
	}

	private void updateInfo()
	{
		// don't display anything else if we have no high scores
		if (mScoreVec.size() == 0) { updateTextBox(StrMgr.get(238)); }
		else if ((mCurrentSlot != null) && (mCurrentSlot instanceof VScore))
		{
			updateTextBox(((VScore)mCurrentSlot).getMissionDetails());
			mPlayerDetailsText.setTextSimple(((VScore)mCurrentSlot).getPlayerDetails());
		}
		else
		{
			updateTextBox("");
			mPlayerDetailsText.setTextSimple("");
		}

		addUpdateRegion();
	}

	/** Updates the vec list from the table list */
	public void updateScoreVec()
	{
		// Rebuilds the whole vector from the table on each call, so a replaced record never
		// appears twice.
		mScoreVec.clear();																// clear the vec

		Enumeration enumeration = mScoreRecTable.enum_();								// copy into the vec
		while(enumeration.hasMoreElements()) { mScoreVec.add_2(enumeration.nextElement()); }

		// openFullScreen's locale headers follow the order this sort produces.
		mScoreVec.sort(false);
	}

	private void updateTextBox(String str_)
	{
		// Resets the text box's scroll to the top and recomputes its ranges after new text is set.
		mText.setTextSimple(str_);
		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();
		mTextBox.addUpdateRegion();
	}

	///////////////////////////////////////////////////////////
	//
	// Data
	//
	/////////////////////////

	/** the one and only high score screen */
	static HighScores mHighScores = null;

	/** current score path, set on init() */
	static String mScorePath;
	static RSEUnsyncHashtable mScoreRecTable;							// hold all of the score records
	static RSEUnsyncVector mScoreVec;									// sorted high score data

	/** ui components */
	private VScrollableContainer mList, mTextBox;
	/**
	 * Bound in readResource; mPlayerDetailsText shows the selected score's player details.
	 */
	private VTextComponent mText, mPlayerDetailsText;
	/**
	 * The selected SLOT row, or null when nothing is selected; it is reset on each openFullScreen.
	 */
	private VComponent mCurrentSlot;
}
