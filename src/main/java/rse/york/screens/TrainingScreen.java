/*
 * Lets the player assign skills to up to six team actors, using a 3x3 grid of skill buttons plus
 * one default-skill button per actor. readResource wires the grid, side bar and description box,
 * and openFullScreen then picks the current player, rebuilds the grid and clicks the default
 * skill. handleEventFromChild handles side-bar selection, grid clicks, the Train, Clear and
 * Proceed buttons. The "single_mission" environment flag switches between two modes. In one,
 * skills are added and removed freely. In the other, each add costs one of mSkillsAvailable and
 * must pass allowAddSkill, and Proceed unlocks only once every actor has spent its points.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.SkillDescID;
import rse.york.id.StringID;
import rse.york.ui.CommentUtils;
import rse.york.ui.TrainButton;
import rse.york.ui.VPlayer;

public class TrainingScreen extends YorkFullScreen
		implements ImageID, StringID, SkillDescID, YorkEventConstants, YorkConstants {

	// default skill per actor identifier
	public static final long[] DEFAULT_SKILL = { 1L, 524288L, 140737488355328L, 1024L, 274877906944L, 268435456L };

	/**
	 * Actor being edited. setActor may set it before openFullScreen, and setCurrentPlayer then
	 * replaces it with the selected side-bar player's actor.
	 */
	private YorkActorData mActor;

	private MissionData mMissionData;

	/**
	 * Indexed [row][col] to match SKILL_CHART[identifier][row][col]. Each button's value and
	 * value2 hold its own row and column, so handlers can look up its skill from the button alone.
	 */
	private TrainButton[][] mSkillsButtons;

	/**
	 * Compared by identity against the clicked component and mDefaultSkillButton. It is null until
	 * openFullScreen selects the default button.
	 */
	private TrainButton mCurrentSkillButton;

	/**
	 * Unlike the grid buttons, readResource gives it no row or column. In single-mission mode the
	 * Train handler stops when the current button's row is -1.
	 */
	private TrainButton mDefaultSkillButton;

	private Side mSideBar;

	private VPlayer mCurrentPlayer;

	/**
	 * Read from the mission's "mission_type" parameter. Values 4 and 6 carry extra rules for actor
	 * identifiers 5 and 2.
	 */
	private int mMissionType;

	// description box
	private VScrollableContainer mTextBox;

	/**
	 * Component found inside mTextBox under the internal name "TEXT". It holds the skill
	 * description.
	 */
	private VTextComponent mText;

	// image
	private RSEImage mPicture;

	/**
	 * Image 129 is loaded in openFullScreen, drawn at (45, 315) and unloaded in closeFullScreen.
	 */
	private RSEImage mLines;

	/**
	 * Places the actor in the first side-bar slot that has no actor. If all six slots are taken,
	 * the actor is not placed anywhere.
	 */
	public void addActor(YorkActorData actor) {

		for (int i = 0; i < 6; i++) {
			VPlayer player = ((VPlayer) mSideBar.getComponent(i));
			if (player.getActor() != null)
				continue;

			player.setActor(actor);
			return;
		}

	}

	/**
	 * Prerequisite rules in campaign mode. It does not check whether the skill is already held, so
	 * callers test that separately where it matters.
	 */
	private boolean allowAddSkill(YorkActorData actor, TrainButton button) {

		// data
		int row = button.getValue();
		int col = button.getValue2();
		// id
		int id = actor.mIdentifier;

		// No points left blocks every skill, including base skills.
		if (actor.mSkillsAvailable <= 0)
			return false;

		// base skill?
		if (col == 0) {
			return true;
		}

		// standard rule? skills above current and all required skills held?
		if (row == 0 || row == 2) {
			// need all to allow new skill
			for (int c = col - 1; c >= 0; c--) {
				// Rows 0 and 2 are simple chains, so column c needs every lower column in the same
				// row. For example, [2][2] needs [2][1] and [2][0].
				long requiredSkill = SKILL_CHART[id][row][c];
				if ((actor.mSkillMask & requiredSkill) == 0)
					return false;
			}

			return true;
		}

		// rule for the middle row
		if (col == 1) {
			// test against level one skill directly above
			long targetSkillUp = SKILL_CHART[id][1][0];
			// The middle row depends on all three rows. Column 1 needs column 0 of rows 1, 0 and
			// 2.
			if ((actor.mSkillMask & targetSkillUp) == 0)
				return false;

			// test against level one skill directly below
			long targetSkillDown = SKILL_CHART[id][0][0];
			if ((actor.mSkillMask & targetSkillDown) == 0)
				return false;

			// test against current skill display at same heirarchy level
			long targetSkillRow = SKILL_CHART[id][2][0];
			if ((actor.mSkillMask & targetSkillRow) == 0)
				return false;

			return true;
		}

		// last skill, need 2 level two skills to be held same heirarchy level
		if (col == 2) {
			// up slot
			long targetSkillUp = SKILL_CHART[id][1][1];
			// Column 2 of the middle row needs columns 1 and 0 of all three rows, which is six
			// held skills.
			if ((actor.mSkillMask & targetSkillUp) == 0)
				return false;

			// down slot
			long targetSkillDown = SKILL_CHART[id][0][1];
			if ((actor.mSkillMask & targetSkillDown) == 0)
				return false;

			// display slot
			long targetSkillRow = SKILL_CHART[id][2][1];
			if ((actor.mSkillMask & targetSkillRow) == 0)
				return false;

			// #1 row down
			targetSkillUp = SKILL_CHART[id][1][0];
			if ((actor.mSkillMask & targetSkillUp) == 0)
				return false;

			// also test row down
			targetSkillDown = SKILL_CHART[id][0][0];
			if ((actor.mSkillMask & targetSkillDown) == 0)
				return false;

			// test the display slot aswell
			targetSkillRow = SKILL_CHART[id][2][0];
			if ((actor.mSkillMask & targetSkillRow) == 0)
				return false;

			return true;
		}

		// shouldn't hit here
		return false;
	}

	/**
	 * Proceed (component 12) is enabled only once every assigned actor has no points left.
	 */
	private void changeProceedButton() {
		getComponent(12).setEnabled(finishedTraining());
	}

	/**
	 * Sets the Train button (component 11) label and enabled state for the current selection.
	 */
	private void changeTrainButton(YorkActorData actor, long skill) {
		VButton train = (VButton) getComponent(11);
		if (RSE.getEnv().getParamBoolean("single_mission")) {
			// Mandatory mission skills at grid [0][0] are shown as a disabled string-121 label, so
			// they cannot be removed. This applies to mission 4 with actor 5 and mission 6 with
			// actor 2.
			if (mMissionType == 4 && actor.mIdentifier == 5 && mCurrentSkillButton == mSkillsButtons[0][0]) {
				train.setText(StrMgr.get(121));
				train.setEnabled(false);
			} else if (mMissionType == 6 && actor.mIdentifier == 2 && mCurrentSkillButton == mSkillsButtons[0][0]) {
				train.setText(StrMgr.get(121));
				train.setEnabled(false);
			} else if (mCurrentSkillButton == mDefaultSkillButton
					&& (skill == 1L || skill == 524288L || skill == 140737488355328L
							|| skill == 1024L || skill == 274877906944L || skill == 268435456L)) {
				train.setText(StrMgr.get(121));
				train.setEnabled(false);
			} else if ((actor.mSkillMask & skill) != 0) {
				train.setText(StrMgr.get(120));
				train.setEnabled(true);
			} else {
				train.setText(StrMgr.get(119));
				train.setEnabled(true);
			}
		} else {
			train.setText(StrMgr.get(119));
			// Campaign mode never removes skills, so the label stays on training and only
			// prerequisites and points decide the enabled state.
			train.setEnabled(allowAddSkill(actor, mCurrentSkillButton) && actor.mSkillsAvailable > 0);
		}

		train.addUpdateRegion();
	}

	/**
	 * Empties all six side-bar slots and resets each to value 3, enabled, with no current actor
	 * highlighted.
	 */
	public void clearActors() {

		mSideBar.setCurrentActor(null);

		for (int i = 0; i < 6; i++) {
			VPlayer playerHeader = ((VPlayer) mSideBar.getComponent(i));
			playerHeader.setActor(null);
			playerHeader.setValue(3);
			playerHeader.setEnabled(true);
		}
	}

	/**
	 * mPicture is assigned only in drawPostViewable, so this expects at least one draw to have
	 * happened before closing.
	 */
	public void closeFullScreen() {
		setVisible(false);
		// flush screen buffers
		unloadImage();
		mLines.unload();
		// unload any images
		mPicture.unload();
	}

	/**
	 * Single-mission mode never dims buttons. In campaign mode each button is dimmed when
	 * allowAddSkill rejects it, so an actor with zero points sees all nine dimmed.
	 */
	private void dimTrainButtons(YorkActorData actor) {

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				if (RSE.getEnv().getParamBoolean("single_mission"))
					mSkillsButtons[row][col].mDimButton = false;
				else {
					long skill = SKILL_CHART[actor.mIdentifier][row][col];
					mSkillsButtons[row][col].mDimButton = !allowAddSkill(actor, mSkillsButtons[row][col]);
				}
			}
		}

	}

	/**
	 * Draws the current actor's portrait and name, then the connecting lines and a highlight
	 * around the selected skill. It requires mCurrentPlayer to hold an actor.
	 */
	public void drawPostViewable(RSEGraphicImage g) {

		// draw any post viewable stuff

		g.setFont(mUIMgr.getFontMgr().getFont(1));

		YorkActorData actor = mCurrentPlayer.getActor();

		// image

		mPicture = RSEImageMgr.getImageMgr().getImage(143 + actor.mIdentifier);

		mPicture.load();

		g.drawImage(mPicture, 5, 5);

		g.setColor((RSEColor) GameColor.mColors.get(0));

		g.drawString(StrMgr.get(16 + actor.mIdentifier), 6, 17);

		g.drawImage(mLines, 45, 315);

		if (mCurrentSkillButton != null) {
			// draw a highlight around the current skill
			g.setColor(RSEColor.lightGray);
			// The rectangle starts one pixel outside the button, so 79x36 frames a button of about
			// 77x34.
			g.drawRect(mCurrentSkillButton.getX() - 1, mCurrentSkillButton.getY() - 1, 79, 36);
		}

	}

	/**
	 * The Clear button (component 10) exists only in single-mission mode.
	 */
	private void enableClearSkillsButton() {

		if (RSE.getEnv().getParamBoolean("single_mission")) {
			VComponent clear = getComponent(10);
			clear.setVisible(true);

			// The count includes the default skill, so a count of 2 means exactly one other skill
			// is held.
			int count = ActorUtils.countSkills(mActor);

			boolean allowClear = false;

			// anything other than the default skill?
			if (count > 2)
				allowClear = true;
			else if (count > 1) {
				// if the one skill is the default mission skill, dim
				if (mMissionType == 4) {
					// For example, in mission 4 with a count of 2, holding this skill disables
					// Clear, because the only extra skill is the mission one. With a count of 1,
					// Clear stays disabled.
					long requiredSkill = 0x20000000L;

					// clearing is only allowed while the required skill isn't held
					allowClear = (mActor.mSkillMask & requiredSkill) == 0;

					if (0 != 0)
						allowClear = false;

				} else if (mMissionType == 6) {
					long requiredSkill = 0x1000000000000L;

					// clearing is only allowed while the required skill isn't held
					allowClear = (mActor.mSkillMask & requiredSkill) == 0;

					if (0 != 0)
						allowClear = false;
				} else
					allowClear = true;
			}

			clear.setEnabled(allowClear);

		} else {
			getComponent(10).setVisible(false);
		}

	}

	/**
	 * Empty slots are skipped. With no actors assigned at all, the result is true.
	 */
	private boolean finishedTraining() {

		for (int i = 0; i < 6; i++) {
			YorkActorData actor = ((VPlayer) mSideBar.getComponent(i)).getActor();

			if (actor == null)
				continue;

			if (actor.mSkillsAvailable > 0)
				return false;
		}

		return true;
	}

	/**
	 * Maps a single-bit skill value to its row in the "SkillDesc" table by bit position. For
	 * example, 1024 yields row 10.
	 */
	private String getSkillDesc(long skill) {

		YorkActorData actor = mCurrentPlayer.getActor();

		// switch through skills
		StrTbl skills = StrMgr.getTable("SkillDesc");

		// skill 8 has a description per actor

		if (skill == 8L) {
			if (actor.mIdentifier == 0) {
				return skills.get(58);
			} else if (actor.mIdentifier == 1) {
				return skills.get(59);
			} else if (actor.mIdentifier == 3) {
				return skills.get(60);
			} else if (actor.mIdentifier == 4) {
				return skills.get(61);
			}
			return "na";
		}

		// Values with more than one bit set, or with no bit below position 58 set, match nothing
		// and fall through to "na".
		for (int i = 0; i < 58; i++) {
			long skillTest = 1l << i;
			if (skillTest == skill)
				return skills.get(i);
		}
		// error return
		return "na";
	}

	/**
	 * Returns the "Skills" table plural code for the skill's bit position as its level, or 0 when
	 * no bit position matches.
	 */
	private int getSkillLevel(long skill) {

		StrTbl skills = StrMgr.getTable("Skills");

		// switch through skills
		for (int i = 0; i < 58; i++) {

			long skillTest = 1l << i;

			if (skillTest == skill)
				return skills.getPluralCode(i);
		}
		// error return
		return 0;
	}

	private String getSkillLevelText(long skill) {

		StrTbl skills = StrMgr.getTable("Skills");

		// switch through skills
		for (int i = 0; i < 58; i++) {

			long skillTest = 1l << i;

			if (skillTest == skill) {
				// The plural code is shifted by one before indexing. For example, code 1 gives
				// level 2, which appends string 36 after prefix string 234.
				int level = skills.getPluralCode(i) + 1;
				return new StringBuffer(String.valueOf(StrMgr.get(234))).append(StrMgr.get(34 + level))
						.toString();
			}
		}

		// error return
		return "na";
	}

	/**
	 * The skill name comes from the "Skills" table row equal to the skill's bit position, or "na"
	 * when no single bit below 58 matches.
	 */
	private String getSkillText(long skill) {

		StrTbl skills = StrMgr.getTable("Skills");

		// switch through skills
		for (int i = 0; i < 58; i++) {

			long skillTest = 1l << i;

			if (skillTest == skill)
				return skills.get(i);
		}

		// error return
		return "na";
	}

	public int handleEventFromChild(RSEEvent event) {

		// A result of 0 from the superclass means it has already consumed the event.
		if (super.handleEventFromChild(event) == 0)
			return 0;

		switch (event.getID()) {
		case COMPONENT_SELECT:
			VComponent component = (VComponent) event.getSource();
			VContainer parent = component.getParent();

			String id = component.getStringID();

			// help requests are passed up to the mgr

			if (component.getStringID().endsWith("_HELP")) {
				// Any component whose string ID ends in "_HELP" opens dialog 31 through the UI
				// manager.
				RSEEvent helpEvent = RSEEvent.create(this, OPEN_DIALOG);
				// id into the payload
				helpEvent.setPayload(31);
				mUIMgr.handleEvent(helpEvent);
				helpEvent.destroy();
			}

			else if (parent instanceof Side) {
				// team chooser
				switch (component.getID()) {
				
				// the 6 player ID's in the side UI
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// Clicking the already-selected player does nothing, and an empty slot is also
					// ignored.
					if (mCurrentPlayer != component) {
						VPlayer button = (VPlayer) component;

						YorkActorData actor = button.getActor();

						// actor could be blank or the current actor
						if (actor != null) {
							
							CommentUtils.playID(actor);

							// change current if different
							mActor = actor;

							mSideBar.setCurrentActor(mActor);

							mSideBar.addUpdateRegion();

							// remove selected state from current player
							if (mCurrentPlayer != null)
								mCurrentPlayer.setState(0);

							// set new player
							mCurrentPlayer = button;
							// Switching actor always resets the selection to the default skill and
							// refreshes the grid, info box and Train button for the new actor.
							mCurrentPlayer.setState(1);

							// select default skill
							mCurrentSkillButton = mDefaultSkillButton;

							// update UI
							updateSkillsTree(actor);
							// pass in default skill id to populate UI
							updateSkillInfo(DEFAULT_SKILL[actor.mIdentifier]);
							changeTrainButton(actor, DEFAULT_SKILL[actor.mIdentifier]);
						}
					}
					
					
					break;

				// Side-bar component 6 leaves the screen for the main menu.
				case 6:
					gotoMainMenu();
					break;

				default:
					break;
				}
			}

			else if (parent == this) {
				switch (component.getID()) {

				// The default-skill button only shows information and never changes the actor's
				// skills.
				case 0:
					// always just display info
					// a new skill
					mCurrentSkillButton = mDefaultSkillButton;

					YorkActorData actor = mCurrentPlayer.getActor();

					long skill = DEFAULT_SKILL[actor.mIdentifier];

					// update skill information
					updateSkillInfo(skill);
					// update button status
					changeTrainButton(actor, skill);

					addUpdateRegion();

					break;

				// Grid buttons. The first click on a button selects it and shows its info, and a
				// second click on the same button toggles or adds the skill.
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:

					actor = mCurrentPlayer.getActor();

					int row = component.getValue();
					int col = component.getValue2();

					// id and skill!
					skill = SKILL_CHART[actor.mIdentifier][row][col];

					if (mCurrentSkillButton == component) {

						// already have skill selected
						if ((actor.mSkillMask & skill) != 0) {

							// special rule for remove skill!!

							if (RSE.getEnv().getParamBoolean("single_mission")
									&& !(row == 0 && col == 0 && ((mMissionType == 4 && actor.mIdentifier == 5)
											|| (mMissionType == 6 && actor.mIdentifier == 2)))) {
								// remove skill
								ActorUtils.removeSkill(actor, skill);

								// The level is derived from the whole mask, so it must be
								// recomputed after every add or remove.
								actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);

								updateSkillsTree(actor);

							}
						} else {
							// add skill
							if (RSE.getEnv().getParamBoolean("single_mission")) {
								// add skill
								ActorUtils.addSkill(actor, skill);

								actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);

								updateSkillsTree(actor);

							} else {
								// add skill
								if (allowAddSkill(actor, mCurrentSkillButton)) {
									ActorUtils.addSkill(actor, skill);
									actor.mSkillsAvailable--;
									updateSkillsTree(actor);
									getComponent(12).setEnabled(finishedTraining());
								}
							}

						}

					} else {
						mCurrentSkillButton = mSkillsButtons[row][col];
						// update text box's
						updateSkillInfo(skill);
					}
					changeTrainButton(actor, skill);

					addUpdateRegion();
					break;

				// Clear resets the actor's skills, re-adds the skills the mission requires,
				// recomputes the level and returns the selection to the default button.
				case 10:
					// remove all skills except the mission mask mandatory skills
					actor = mCurrentPlayer.getActor();
					ActorUtils.resetSkillsToDefault(actor);
					ActorUtils.addMissionSkills(actor, mMissionType);
					actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
					updateSkillsTree(actor);

					mCurrentSkillButton = mDefaultSkillButton;

					mDefaultSkillButton.click();

					addUpdateRegion();
					break;

				// Train button. In single-mission mode it toggles the selected skill. In campaign
				// mode it only adds an unheld skill that passes the prerequisites.
				case 11:

					row = mCurrentSkillButton.getValue();
					col = mCurrentSkillButton.getValue2();

					if (RSE.getEnv().getParamBoolean("single_mission")) {

						// dont allow default skill to be removed

						if (row == -1)
							break;

						actor = mCurrentPlayer.getActor();

						// add / remove

						skill = SKILL_CHART[actor.mIdentifier][row][col];

						if ((actor.mSkillMask & skill) != 0) {
							ActorUtils.removeSkill(actor, skill);
							actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
						} else {
							ActorUtils.addSkill(actor, skill);
							actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
						}

						// toggle state of Train/Remove button
						changeTrainButton(actor, skill);

						// rebuild skills tree
						updateSkillsTree(actor);

					} else {
						actor = mCurrentPlayer.getActor();

						skill = SKILL_CHART[actor.mIdentifier][row][col];
						// Unlike the grid's second click, this path also updates the level. The
						// Train label is refreshed only when a skill was actually added.
						if ((actor.mSkillMask & skill) == 0 && allowAddSkill(actor, mCurrentSkillButton)) {
							ActorUtils.addSkill(actor, skill);

							actor.mSkillsAvailable--;

							actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);

							updateSkillsTree(actor);

							getComponent(12).setEnabled(finishedTraining());

							changeTrainButton(actor, skill);
						}
					}

					break;

				// Proceed closes this screen. Single-mission mode re-shows the screen it came
				// from. Campaign mode opens screen 25 if the current locale is done, otherwise
				// screen 28.
				case 12:

					RSEEvent push = RSEEvent.create(this, CLOSE_FULLSCREEN);
					push.setPayload(this);
					mUIMgr.handleEvent(push);
					push.destroy();

					if (RSE.getEnv().getParamBoolean("single_mission")) {

						if (mCameFrom != null)
							((VComponent) mCameFrom).setVisible(true);

					} else {

						// next view depends on whether the current locale is done
						if (((YorkState) RSEGameMgr.getGameState()).getCampaign().getCurLocale().mLocaleDone) {
							push = RSEEvent.create(this, OPEN_FULLSCREEN);
							push.setPayload(25);
							mUIMgr.handleEvent(push);
							push.destroy();
						} else {
							push = RSEEvent.create(this, OPEN_FULLSCREEN);
							push.setPayload(28);
							mUIMgr.handleEvent(push);
							push.destroy();

						}
					}

					break;

				default:
					break;

				}
			}
			break;
		default:
			break;
		}

		return -1;
	}

	/**
	 * Order matters here. mMissionType must be read before enableClearSkillsButton, and
	 * setCurrentPlayer must run before updateSkillsTree, which uses mActor.
	 */
	public void openFullScreen() {
		// load any images
		mLines = RSEImageMgr.getImageMgr().getImage(129);

		mLines.load();

		mMissionData = ((YorkState) RSEGameMgr.getGameState()).mMission;
		mMissionType = mMissionData.getParamMgr().getParamInt("mission_type");
		// set / enable buttons
		if (RSE.getEnv().getParamBoolean("single_mission")) {

			// Components 18 and 19 show the skill points, which only campaign mode uses. Campaign
			// mode also starts with Proceed disabled until all points are spent.
			getComponent(19).setVisible(false);
			getComponent(18).setVisible(false);
			getComponent(12).setEnabled(true);
			((VButton) getComponent(12)).setText(StrMgr.get("Shell", 4));
		} else {
			getComponent(12).setEnabled(false);
			getComponent(19).setVisible(true);
			getComponent(18).setVisible(true);
			((VButton) getComponent(12)).setText(StrMgr.get(86));
		}

		setCurrentPlayer();

		// enable / disable clear all skills
		enableClearSkillsButton();

		mSideBar.setCurrentActor(mActor);

		updateSkillsTree(mActor);

		// select default skill
		mCurrentSkillButton = mDefaultSkillButton;

		mDefaultSkillButton.click();

		setVisible(true);
		
		CommentUtils.playID(mActor);
	}

	/**
	 * Components 1 to 9 map row-major onto the grid, so component n becomes row (n-1)/3, column
	 * (n-1)%3. For example, component 6 becomes [1][2].
	 */
	public int readResource(RSEDataInputStream in) {

		super.readResource(in);

		mSkillsButtons = new TrainButton[3][3];

		mSkillsButtons[0][0] = ((TrainButton) getComponent(1));
		mSkillsButtons[0][0].setValue(0);
		mSkillsButtons[0][0].setValue2(0);

		mSkillsButtons[0][1] = ((TrainButton) getComponent(2));
		mSkillsButtons[0][1].setValue(0);
		mSkillsButtons[0][1].setValue2(1);

		mSkillsButtons[0][2] = ((TrainButton) getComponent(3));
		mSkillsButtons[0][2].setValue(0);
		mSkillsButtons[0][2].setValue2(2);

		mSkillsButtons[1][0] = ((TrainButton) getComponent(4));
		mSkillsButtons[1][0].setValue(1);
		mSkillsButtons[1][0].setValue2(0);

		mSkillsButtons[1][1] = ((TrainButton) getComponent(5));
		mSkillsButtons[1][1].setValue(1);
		mSkillsButtons[1][1].setValue2(1);

		mSkillsButtons[1][2] = ((TrainButton) getComponent(6));
		mSkillsButtons[1][2].setValue(1);
		mSkillsButtons[1][2].setValue2(2);

		mSkillsButtons[2][0] = ((TrainButton) getComponent(7));
		mSkillsButtons[2][0].setValue(2);
		mSkillsButtons[2][0].setValue2(0);

		mSkillsButtons[2][1] = ((TrainButton) getComponent(8));
		mSkillsButtons[2][1].setValue(2);
		mSkillsButtons[2][1].setValue2(1);

		mSkillsButtons[2][2] = ((TrainButton) getComponent(9));
		mSkillsButtons[2][2].setValue(2);
		mSkillsButtons[2][2].setValue2(2);

		// default skill button

		mDefaultSkillButton = ((TrainButton) getComponent(0));

		// side bar
		mSideBar = ((Side) getComponent(17));

		// text box
		mTextBox = ((VScrollableContainer) getComponent(15));
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");

		return 0;
	}

	public void setActor(YorkActorData actor) {
		mActor = actor;
	}

	/**
	 * Marks the side-bar slot holding mActor as selected. If mActor is null, slot 0 is chosen
	 * instead. If mActor is set but no slot matches, mCurrentPlayer keeps its earlier value.
	 */
	private void setCurrentPlayer() {

		// ensure no players are selected on the side bar

		for (int i = 0; i < 6; i++) {
			VPlayer player = ((VPlayer) mSideBar.getComponent(i));

			player.setState(0);

			if (player.getActor() == mActor) {
				mCurrentPlayer = player;
				mCurrentPlayer.setState(1);
			}
		}

		// assume first player is selectable

		if (mActor == null) {
			mCurrentPlayer = (VPlayer) mSideBar.getComponent(0);
			mCurrentPlayer.setState(1);
		}

		// ensure current actor is correct
		mActor = mCurrentPlayer.getActor();
	}

	/**
	 * Fills the name (13), level (14, single-mission only) and description fields. Resetting the
	 * slider to 0 and recalculating ranges keeps a new description from opening scrolled partway
	 * down.
	 */
	private void updateSkillInfo(long skill) {

		((VTextComponent) getComponent(13)).setText(getSkillText(skill));

		if (RSE.getEnv().getParamBoolean("single_mission")) {
			((VTextComponent) getComponent(14)).setText(getSkillLevelText(skill));
		} else {
			((VTextComponent) getComponent(14)).setText("");
		}

		mText.setTextSimple(getSkillDesc(skill));

		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();

		mTextBox.addUpdateRegion();
	}

	/**
	 * Rebuilds all nine grid labels, their held flags and the default button, then refreshes the
	 * points counter, the Clear button and the dimming. It must follow every change to the actor's
	 * mask or points.
	 */
	private void updateSkillsTree(YorkActorData actor) {

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {

				long skill = SKILL_CHART[actor.mIdentifier][row][col];

				boolean hasSkill = (actor.mSkillMask & skill) != 0;

				mSkillsButtons[row][col].setText(getSkillText(skill));

				mSkillsButtons[row][col].setState(0);

				// Attribute 8 marks the button as showing a held skill.
				mSkillsButtons[row][col].setAttribute(8, hasSkill);

				// Buttons stay enabled even when dimmed, so they can still be selected to read
				// their description.
				mSkillsButtons[row][col].setEnabled(true);
			}
		}

		// default
		long skill = DEFAULT_SKILL[actor.mIdentifier];

		boolean hasSkill = (actor.mSkillMask & skill) != 0;

		mDefaultSkillButton.setText(getSkillText(skill));

		mDefaultSkillButton.setState(0);

		mDefaultSkillButton.setAttribute(8, hasSkill);

		long checkAbove = SKILL_CHART[actor.mIdentifier][0][0];

		enableClearSkillsButton();

		((VStaticText) getComponent(19)).setText(Integer.toString(actor.mSkillsAvailable));

		dimTrainButtons(actor);

		addUpdateRegion();
	}

}
