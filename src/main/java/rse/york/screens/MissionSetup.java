/*
 * Runs the pre-mission setup screen, where the player picks a squad and, in single-mission mode,
 * the mission type, map, faction, guard level and alert level. openFullScreen chooses one of four
 * setup paths: high-score challenge, campaign, manual single mission or automatic single mission.
 * Each path fills the shared mission parameter manager and the sidebar team slots. Pressing the go
 * button randomises any unset map or faction and shows skill-driven dialogs in a fixed chain
 * (grenade, then goal text, then finish). On finish the screen saves the parameters, writes a
 * tab-separated mission file, selects the district map and raises START_MISSION.
 */
package rse.york.screens;

import java.io.BufferedWriter;
import java.io.FileWriter;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSERandom;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.CharacterStatus;
import rse.york.ui.VPlayer;
import rse.york.ui.VScore;
import rse.york.ui.YorkSoundMgr;

public class MissionSetup extends YorkFullScreen implements ImageID, StringID, YorkEventConstants, YorkConstants {
	/**
	 * Screen-relative pixel positions for the level and goal icons; drawPostViewable adds the
	 * screen origin mX, mY to all of them except the site graphic.
	 */
	private static final int GRAPHIC_X = 6, GRAPHIC_Y = 88;
	private static final int GUARD_LEVEL_X = 196, GUARD_LEVEL_Y = 85;
	private static final int GUARD_LEVEL_W = 32, GUARD_LEVEL_H = 32;
	private static final int ALERT_LEVEL_X = 196, ALERT_LEVEL_Y = 138;
	private static final int ALERT_LEVEL_W = 32, ALERT_LEVEL_H = 32;
	private static final int OBJECTIVE_X = 196, OBJECTIVE_Y = 191;
	private static final int OBJECTIVE_W = 32, OBJECTIVE_H = 32;
	/**
	 * The hostage icon shares the objective icon's rectangle; drawPostViewable draws at most one
	 * of the two.
	 */
	private static final int HOSTAGE_X = 196, HOSTAGE_Y = 191;
	private static final int HOSTAGE_W = 32, HOSTAGE_H = 32;

	/**
	 * Taken from the game state on every open; mParamMgr is its parameter manager and holds the
	 * values that are saved and written out.
	 */
	private MissionData mMissionData;
	private RSEParamMgrImpl mParamMgr;

	private Side mSideBar;
	/**
	 * mGuardLevel and mAlertLevel are kept in the range 0..2 by the adjust methods, and
	 * drawPostViewable uses them as image frame indices.
	 */
	private int mMissionType, mFaction, mGuardLevel, mAlertLevel;
	private int mHostage;
	private boolean mHasHostage, mHasObjective;
	/**
	 * Reset to -1 on each open, so doDialogs rolls it at most once per visit.
	 */
	private int mGoalLocation;

	private RSEImage mGuardLevelImage, mAlertLevelImage;
	private RSEImage mObjectiveImage, mHostageImage;
	private RSEImage mMissionSiteImage;

	private VScrollableContainer mTextBox;
	private VTextComponent mText;
	private VTextComponent mCornerHelp;
	
	/**
	 * Set by doDialogs and read afterwards by the dialog chain and by writeMissionFile.
	 */
	private YorkActorData mScoutActor, mGrenadeActor;

	/**
	 * Puts the actor into the first empty sidebar slot whose attribute 1 is set; the break means
	 * count ends at 0 or 1. The character button is disabled so it can't be added twice.
	 */
	private void addActorToList(VComponent actorChar, YorkActorData actorData) {
		int count = 0;
		for (int i=0; i<6; i++) {
			VPlayer temp = (VPlayer) mSideBar.getComponent(i);
			if (temp.getAttribute(1)) {
				if (temp.getActor() == null) {
					count++;
					temp.setActor(actorData);
					// The lower-cased actor name is the roster flag that writeMissionFile and
					// singleMissionAutoSetup read back.
					mParamMgr.addParam(actorData.mName.toLowerCase(), true);
					mSideBar.setCurrentActor(actorData);
					actorChar.setEnabled(false);

					// Reset their skills to default if this is a single mission
					// that is neither an auto single mission nor a high score challenge
					if (RSE.getEnv().getParamBoolean("single_mission") &&
						!RSE.getEnv().getParamBoolean("single_mission_auto") &&
						!RSE.getEnv().getParamBoolean("challenge_high_score")) {
						ActorUtils.resetSkillsToDefault(actorData);
					}
					
					break;
				}
			}
		}

		// Once a member is placed, the sidebar's component 6 (the training entry) and the go
		// button become usable; removeActorFromList disables both again when the team empties.
		if (count > 0) {
			VComponent temp = mSideBar.getComponent(6);
			temp.setEnabled(true);
			getComponent(0).setEnabled(true);
		}
	}

	/**
	 * Clamps to 0..2, e.g. level 2 with adj +1 stays 2. It then repaints the icon and sets label
	 * 24 to string 104 + level, so level 1 shows string 105.
	 */
	private void adjustAlertLevel(int adj) {
		mAlertLevel += adj;
		if (mAlertLevel < 0)
			mAlertLevel = 0;
		else if (mAlertLevel > 2)
			mAlertLevel = 2;

		addUpdateRegion(ALERT_LEVEL_X, ALERT_LEVEL_Y, ALERT_LEVEL_W, ALERT_LEVEL_H);

		VStaticText temp = (VStaticText) getComponent(24);
		int id = 104 + mAlertLevel;
		temp.setText(StrMgr.get(id));
		temp.addUpdateRegion();
	}

	/**
	 * Same clamp as adjustAlertLevel, for the guard icon and label 23, using strings 101..103.
	 */
	private void adjustGuardLevel(int adj) {
		mGuardLevel += adj;
		if (mGuardLevel < 0)
			mGuardLevel = 0;
		else if (mGuardLevel > 2)
			mGuardLevel = 2;

		addUpdateRegion(GUARD_LEVEL_X, GUARD_LEVEL_Y, GUARD_LEVEL_W, GUARD_LEVEL_H);

		VStaticText temp = (VStaticText) getComponent(23);
		int id = 101 + mGuardLevel;
		temp.setText(StrMgr.get(id));
		temp.addUpdateRegion();
	}

	private void beforeProceed() {
		// saveMissionFile must run first, because writeMissionFile and the map lookup below read
		// the parameters it stores.
		saveMissionFile();
		writeMissionFile();

		// Load up appropriate district map
		int factionID = mParamMgr.getParamInt("faction");
		int mapIndex = mParamMgr.getParamInt("map_index");
		// map_index packs six missions per campaign, so index 13 gives campaign 2, mission 1.
		int campNum = mapIndex / 6;
		int missionNum = mapIndex % 6;
		if (RSE.getEnv().getParamBoolean("single_mission")) {
			YorkFileMgr.getYorkFileMgr().setMap(campNum, missionNum, factionID);
		}
		else {
			YorkState state = (YorkState) RSEGameMgr.getGameState();
			// For locale 3 in a campaign, the map gets the mission's list of final factions
			// instead of a single faction.
			if (state.getCampaign().mCurLocaleIdx == 3) {
				int[] factionIDs = mMissionData.getFinalFactions();
				YorkFileMgr.getYorkFileMgr().setMap(campNum, missionNum, factionIDs);
			}
			else {
				YorkFileMgr.getYorkFileMgr().setMap(campNum, missionNum, factionID);
			}
		}
		YorkFileMgr.getYorkFileMgr().saveAutoMission();
	}

	/**
	 * Loads the stored mission for a campaign or challenge. Levels are stored one higher than the
	 * field value; initScreen or the challenge path later adds 1 back, so a stored 2 becomes 1 and
	 * then 2 again.
	 */
	private void campaignSetup() {
		mParamMgr.addParam("difficulty", RSE.getEnv().getParamInt("difficulty"));

		mHostage = mParamMgr.getParamInt("hostage");
		mGuardLevel = mParamMgr.getParamInt("guard_level") - 1;
		mAlertLevel = mParamMgr.getParamInt("alert_level") - 1;

		mFaction = mParamMgr.getParamInt("faction");
		mMissionType = mParamMgr.getParamInt("mission_type");

		int mapIndex = mParamMgr.getParamInt("map_index");
		((VStaticText) getComponent(18)).setText(StrMgr.get("MapNames", mapIndex));

		setFactionTitle();

		// Only the button for the stored mission type stays enabled, so the player can't change
		// the type.
		for (int i=10; i<10+8; i++) {
			getComponent(i).setEnabled(false);
		}
		int id = 10 + mMissionType;
		getComponent(id).setEnabled(true);

		// Hide unnecessary elements
		getComponent(26).setVisible(false);
		getComponent(27).setVisible(false);
		getComponent(28).setVisible(false);
		getComponent(29).setVisible(false);
		getComponent(20).setVisible(false);
		getComponent(21).setVisible(false);
	}

	@Override
	public void closeFullScreen() {
		for (int i=0; i<6; i++) {
			VPlayer temp = (VPlayer) mSideBar.getComponent(i);
			temp.setActor(null);
		}

		this.setVisible(false);
		unloadImage();

		mGuardLevelImage.unload();
		mAlertLevelImage.unload();
		mObjectiveImage.unload();
		mHostageImage.unload();
		mMissionSiteImage.unload();

		RSE.getEnv().addParam("challenge_high_score", false);
	}

	/**
	 * Scans the chosen team to find which dialogs to show. The last actor with a matching skill
	 * wins each role. The grenade dialog comes first; when it closes, handleEventFromChild opens
	 * the goal dialog or finishes. With neither role, it finishes at once.
	 */
	private void doDialogs() {
		mScoutActor = null;
		mGrenadeActor = null;
		RSE.getEnv().addParam("lily_has_hide", false);

		for (int i = 0; i < 6; i++) {
			VPlayer playerStatus = (VPlayer) mSideBar.getComponent(i);
			YorkActorData currentActor = playerStatus.getActor();
			if (currentActor != null) {

				// In a challenge, each of the 58 low skill bits already in the mask is re-applied
				// through ActorUtils.addSkill, so any side effects of those skills take hold.
				if (RSE.getEnv().getParamBoolean("challenge_high_score")) {
					long mod = 1;
					for (int index = 0; index < 58; index++) {
						if ((currentActor.mSkillMask & mod) != 0) {
							ActorUtils.addSkill(currentActor, mod);
						}
					
						mod = mod << 1;
					}
				}

				// An actor with this skill bit always has its grenade type reset to 0.
				if ((currentActor.mSkillMask & 0x10000000L) != 0) {
					if (currentActor.mGrenadeType != 0) {
						currentActor.mGrenadeType = 0;
					}
				}

				if (    ((currentActor.mSkillMask & 0x200000000L) != 0) ||
						((currentActor.mSkillMask & 0x800000000L) != 0) ||
						((currentActor.mSkillMask & 0x1000000000L) != 0)) {
					mGrenadeActor = currentActor;
				}

				// Types 3 and 7 are the objective missions and 2 and 5 the hostage missions (see
				// setObjectiveText). Only these take a goal location, which is stored under both
				// parameter keys.
				if ((mMissionType == 3 || 
					 mMissionType == 7 ||
					 mMissionType == 5 ||
					 mMissionType == 2) &&
					(((currentActor.mSkillMask & 0x2000L) != 0) ||
					 ((currentActor.mSkillMask & 0x40000000000000L) != 0)))  {
					mScoutActor = currentActor;

					if (mGoalLocation == -1) {
						YorkState gameState = (YorkState) RSEGameMgr.getGameState();
						RSERandom rand = gameState.getRandom();
						mGoalLocation = rand.roll(1, 3) - 1;
						mParamMgr.addParam("item_loc", mGoalLocation);
						mParamMgr.addParam("hostage_loc", mGoalLocation);
					}
				}

				if ((currentActor.mSkillMask & 0x800L)  != 0) {
					RSE.getEnv().addParam("lily_has_hide", true);
				}
			}
		}

		// The dialogs are fetched by fixed child index from the parent container, so that parent
		// must hold a GrenadeDialog at 16 and a TextDialog at 14.
		if (mGrenadeActor != null) {
			GrenadeDialog grenadeDialog = (GrenadeDialog) mParent.getComponent(16);
			grenadeDialog.setActor(mGrenadeActor);
			RSEEvent event = RSEEvent.create(this, OPEN_DIALOG);
			event.setPayload(grenadeDialog);
			mUIMgr.handleEvent(event);
			event.destroy();
		}
		else if (mScoutActor != null) {
			TextDialog textDialog = (TextDialog) mParent.getComponent(14);
			textDialog.setActor(mScoutActor);
			textDialog.setValue(1);
			textDialog.setValue2(mGoalLocation);
			RSEEvent event = RSEEvent.create(this, OPEN_DIALOG);
			event.setPayload(textDialog);
			mUIMgr.handleEvent(event);
			event.destroy();
		}
		else {
			RSEEvent event2 = RSEEvent.create(this, SKILLS_DIALOGS_FINISHED);
			this.handleEvent(event2);		
			event2.destroy();
		}
	}

	@Override
	public void drawPostViewable(RSEGraphicImage g) {
		try {
			mGuardLevelImage.draw(g, mX + GUARD_LEVEL_X, mY + GUARD_LEVEL_Y, 0, mGuardLevel);
			mAlertLevelImage.draw(g, mX + ALERT_LEVEL_X, mY + ALERT_LEVEL_Y, 0, mAlertLevel);
			if (mHasObjective) {
				mObjectiveImage.draw(g, mX + OBJECTIVE_X, mY + OBJECTIVE_Y, 0, 0);
			}
			else if (mHasHostage) {
				mHostageImage.draw(g, mX + HOSTAGE_X, mY + HOSTAGE_Y, 0, 0);
			}

			int mapIndex = mParamMgr.getParamInt("map_index");
			mMissionSiteImage = RSEImageMgr.getImageMgr().getImage(150 + mapIndex);
			mMissionSiteImage.load();
			mMissionSiteImage.draw(g, GRAPHIC_X, GRAPHIC_Y, 0, 0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts game-state character i on button 10 - PC_RANKS[i]; the cast needs that id to be one of
	 * the CharacterStatus buttons 4..9. Morale is reset to base, action points to 3, and value2 to
	 * 0, which leaves the button toggleable.
	 */
	private void fillCharacterSlots() {
		try {
			YorkState state = (YorkState) RSEGameMgr.getGameState();
			for (int i=0; i<6; i++) {
				int slot = PC_RANKS[i];
				int id = 10 - slot;
				VComponent temp = getComponent(id);
				CharacterStatus b = (CharacterStatus) temp;
				YorkActorData actor = state.getCharacter(i);

				actor.mMorale = actor.mMoraleBase;
				actor.mActionPts = 3;

				b.setEnabled(true);
				b.setValue2(0);
				b.setActor(actor);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The placeholder string 100 is returned unchanged; any other file name is mapped through the
	 * game state to an index in the MapNames table.
	 */
	public static String getMapName(String fileName) {
		if (fileName.equals(StrMgr.get(100))) {
			return StrMgr.get(100);
		}

		YorkState gameState = (YorkState) RSEGameMgr.getGameState();
		int mapNameIndex = gameState.getMapNameIndex(fileName);
		return StrMgr.get("MapNames", mapNameIndex);
	}

	@Override
	public int handleEvent(RSEEvent event) {
		switch (event.getID()) {
			// Runs when the dialog chain ends. It saves and loads the mission, swaps this screen
			// for the main menu (child 8, value 0) and then sends START_MISSION through the global
			// event manager, not the UI manager.
			case SKILLS_DIALOGS_FINISHED: {
				mUIMgr.setHourglass(true);
				this.beforeProceed();

				RSEEvent quickEvent = RSEEvent.create(this, CLOSE_FULLSCREEN);
				quickEvent.setPayload(this);
				mUIMgr.handleEvent(quickEvent);
				quickEvent.destroy();

				VComponent mainMenu = mParent.getComponent(8);
				mainMenu.setValue(0);

				quickEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
				quickEvent.setPayload(mainMenu);
				mUIMgr.handleEvent(quickEvent);
				quickEvent.destroy();

				quickEvent = RSEEvent.create(this, START_MISSION);
				RSEEventMgr.getEventMgr().handleEvent(quickEvent);
				quickEvent.destroy();

				return -1;
			}
		}

		return super.handleEvent(event);
	}

	@Override
	public int handleEventFromChild(RSEEvent event) {
		// A 0 from the superclass means the event was already consumed there.
		if (super.handleEventFromChild(event) == 0) {
			return 0;
		}

		switch (event.getID()) {
			case COMPONENT_SELECT: {
				VComponent source = (VComponent) event.getSource();
				VContainer sourceParent = source.getParent();
				String sourceStringID = source.getStringID();

				// Any component whose string id ends in _HELP opens dialog 31, whatever its
				// parent.
				if (source.getStringID().endsWith("_HELP")) {
					RSEEvent quickEvent = RSEEvent.create(this, OPEN_DIALOG);
					quickEvent.setPayload(31);
					mUIMgr.handleEvent(quickEvent);
					quickEvent.destroy();
				}
				else if (sourceParent instanceof GrenadeDialog) {
					if (mScoutActor != null) {
						TextDialog textDialog = (TextDialog) mParent.getComponent(14);
						textDialog.setActor(mScoutActor);
						textDialog.setValue(1);
						textDialog.setValue2(mGoalLocation);
						RSEEvent event2 = RSEEvent.create(this, OPEN_DIALOG);
						event2.setPayload(textDialog);
						mUIMgr.handleEvent(event2);
						event2.destroy();
					}
					else {
						RSEEvent quickEvent = RSEEvent.create(this, SKILLS_DIALOGS_FINISHED);
						this.handleEvent(quickEvent);		
						quickEvent.destroy();
					}
				}
				else if (sourceParent instanceof TextDialog) {
					RSEEvent quickEvent = RSEEvent.create(this, SKILLS_DIALOGS_FINISHED);
					this.handleEvent(quickEvent);		
					quickEvent.destroy();
				}
				else if (sourceParent instanceof Side) {
					RSEEvent newEvent;

					switch (source.getID()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						// Sidebar slots 0..5 open the dossier for the clicked member, with every
						// filled slot added so the dossier can browse the whole team; empty slots
						// do nothing.
						case 5: {
							VPlayer playerClicked = (VPlayer) source;
							YorkActorData actorData = playerClicked.getActor();

							if (actorData != null) {
								TeamDossier screen = (TeamDossier) mParent.getComponent(22);
								screen.clearActors();
								screen.setActor(actorData);
								screen.setCameFrom(this);

								for (int i = 0; i < 6; i++) {
									VPlayer temp = (VPlayer) mSideBar.getComponent(i);
									YorkActorData x = temp.getActor();
									if (x != null) {
										screen.addActor(x);
									}
								}

								newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
								newEvent.setPayload(screen);
								mUIMgr.handleEvent(newEvent);
								newEvent.destroy();
							}
							break;
						}
						// Component 6 opens the training screen on the sidebar's current actor,
						// again with the whole team.
						case 6: {
							TrainingScreen screen = (TrainingScreen) mParent.getComponent(3);
							screen.clearActors();
							screen.setActor(mSideBar.getCurrentActor());

							for (int i=0; i<6; i++) {
								VPlayer temp = (VPlayer) mSideBar.getComponent(i);
								YorkActorData x = temp.getActor();
								if (x != null) {
									screen.addActor(x);
								}
							}

							newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
							newEvent.setPayload(3);
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();
							break;
						}
						case 7: {
							this.gotoMainMenu();
							break;
						}
					}
				}
				else if (sourceParent instanceof SelectFactionDialog) {
					if (sourceStringID.equals("ACCEPT")) {
						// The dialog passes the chosen entry as the payload; its value is the
						// faction index that setFactionTitle reads.
						VTextComponent temp2 = (VTextComponent) event.getPayload();
						mFaction = temp2.getValue();
						this.setFactionTitle();
					}
				}
				else if (sourceParent instanceof SelectMapDialog) {
					if (sourceStringID.equals("ACCEPT")) {
						// The entry's help text holds the map file name, which saveMissionFile
						// uses to derive the location.
						VTextComponent temp2 = (VTextComponent) event.getPayload();
						mParamMgr.addParam("map_index", temp2.getValue());
						mParamMgr.addParam("map_filename", temp2.getHelpText());

						((VStaticText) getComponent(18)).setText(temp2.getText());

						this.addUpdateRegion();
					}
				}
				else if (this == sourceParent) {
					switch (source.getID()) {
						// The go button fills in a random map and faction if none were picked,
						// then starts the dialog chain.
						case 0: {
							this.pickRandom();
							this.doDialogs();
							break;
						}
						case 1: {
							RSEEvent newEvent = RSEEvent.create(this, CLOSE_FULLSCREEN);
							newEvent.setPayload(this);
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();

							// Button 1 leaves for full screen 5 and clears the new_mission flag.
							RSE.getEnv().addParam("new_mission", false);

							newEvent = RSEEvent.create(this, OPEN_FULLSCREEN);
							newEvent.setPayload(5);
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();
							break;
						}
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9: {
							CharacterStatus c = (CharacterStatus) source;
							YorkActorData actor = c.getActor();

							// value2 1 marks a member locked by challenge mode, so the click is
							// ignored.
							if (source.getValue2() == 1) break;
							// Mission types 4 and 6 require a fixed team member who can't be removed
							if (mMissionType == 4) {
								CharacterStatus v = (CharacterStatus) getComponent(10 - PC_RANKS[5]);
								if (v.getActor() == actor) break;
							}
							if (mMissionType == 6) {
								CharacterStatus v = (CharacterStatus) getComponent(10 - PC_RANKS[2]);
								if (v.getActor() == actor) break;
							}

							// Attribute 1 on the button chooses add or remove; addActorToList
							// disables the button and removeActorFromList enables it again.
							if (source.getAttribute(1)) {
								this.addActorToList(source, actor);
							}
							else {
								this.removeActorFromList(source, actor);
							}

							this.addUpdateRegion();
							break;
						}
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17: {
							// Mission type can only be changed in a single mission that is not a
							// challenge; the button id minus 10 is the type.
							if (RSE.getEnv().getParamBoolean("single_mission") &&
								!RSE.getEnv().getParamBoolean("challenge_high_score")) {
								this.updateMissionType(source.getID() - 10);
							}
							break;
						}
						case 20: {
							RSEEvent newEvent = RSEEvent.create(this, OPEN_DIALOG);
							newEvent.setPayload(17);
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();
							break;
						}
						case 21: {
							RSEEvent newEvent = RSEEvent.create(this, OPEN_DIALOG);
							newEvent.setPayload(18);
							mUIMgr.handleEvent(newEvent);
							newEvent.destroy();
							break;
						}
						case 26: {
							this.adjustGuardLevel(1);
							break;
						}
						case 27: {
							this.adjustGuardLevel(-1);
							break;
						}
						case 28: {
							this.adjustAlertLevel(1);
							break;
						}
						case 29: {
							this.adjustAlertLevel(-1);
							break;
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Starts with the go button disabled until someone joins. The +1 adjustments turn the stored
	 * one-lower levels into display levels; in a fresh single mission this lifts 0 to 1.
	 */
	private void initScreen() {
		try {
			getComponent(0).setEnabled(false);

			int missionType = mParamMgr.getParamInt("mission_type");
			this.updateMissionType(missionType);

			this.adjustGuardLevel(1);
			this.adjustAlertLevel(1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openFullScreen() {
		// The fields, images and mParamMgr set up here are used by every setup path below, so this
		// block must run before them. readResource must already have run, because mSideBar and
		// mCornerHelp are read here.
		mGoalLocation = -1;
		mSideBar.setCurrentActor(null);
		this.fillCharacterSlots();

		YorkState state = (YorkState) RSEGameMgr.getGameState();
		mMissionData = state.mMission;
		
		mMissionData.clearAPHackArray();
		mParamMgr = mMissionData.getParamMgr();

		// The guard level legend
		mGuardLevelImage = RSEImageMgr.getImageMgr().getImage(120);
		mGuardLevelImage.load();

		// The alert level legend
		mAlertLevelImage = RSEImageMgr.getImageMgr().getImage(119);
		mAlertLevelImage.load();

		// The objective icon
		mObjectiveImage = RSEImageMgr.getImageMgr().getImage(122);
		mObjectiveImage.load();
		mHasObjective = false;

		// The hostage icon
		mHostageImage = RSEImageMgr.getImageMgr().getImage(121);
		mHostageImage.load();
		mHasHostage = false;

		// Enable the mission buttons
		for (int i=0; i<8; i++) {
			VComponent temp = getComponent(10 + i);
			temp.setEnabled(true);
		}

		for (int i=0; i<6; i++) {
			VComponent temp = getComponent(4 + i);
			temp.setEnabled(true);

			temp = mSideBar.getComponent(i);
			temp.setEnabled(true);
		}

		// Only show this button in single mission mode
		getComponent(1).setVisible(RSE.getEnv().getParamBoolean("single_mission"));

		// Challenge mode rebuilds the recorded team. Each member's skill mask and level come from
		// the score, and value2 1 stops toggling. Levels and goal location are restored from the
		// parameters.
		if (RSE.getEnv().getParamBoolean("challenge_high_score")) {
			mCornerHelp.setText(StrMgr.get("Shell", 77));

			VScore score = (VScore) RSE.getEnv().getParamObject("high_score");

			mSideBar.getComponent(6).setVisible(false);

			this.campaignSetup();

			mParamMgr.addParam("difficulty", score.mDifficulty);

			int id = 10 + mMissionType;
			getComponent(id).click();

			setObjectiveText(mMissionType);
			this.setFactionTitle();

			for (int i=0; i<6; i++) {
				int slot = PC_RANKS[i];
				id = 10 - slot;
				VComponent c = getComponent(id);
				YorkActorData actor = ((CharacterStatus) c).getActor();

				if (score.mActorIncluded[i]) {
					addActorToList(c, actor);

					actor.mSkillMask = score.mActorSkills[i];
					actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
				}

				mParamMgr.addParam(actor.mName.toLowerCase(), score.mActorIncluded[i]);

				((CharacterStatus) c).setValue2(1);
			}

			if (mParamMgr.hasParam("hostage_loc")) {
				mGoalLocation = mParamMgr.getParamInt("hostage_loc");
			}
			else if (mParamMgr.hasParam("item_loc")) {
				mGoalLocation = mParamMgr.getParamInt("item_loc");
			}

			getComponent(0).setEnabled(true);

			this.adjustGuardLevel(1);
			this.adjustAlertLevel(1);
		}
		else if (!RSE.getEnv().getParamBoolean("single_mission_auto")) {
			if (RSE.getEnv().getParamBoolean("single_mission")) {
				mCornerHelp.setText(StrMgr.get("Shell", 76));

				for (int i=0; i<6; i++) {
					mParamMgr.addParam(StrMgr.get(16 + i).toLowerCase(), false);
				}

				mSideBar.getComponent(6).setVisible(true);
				mSideBar.getComponent(6).setEnabled(false);

				this.singleMissionSetup();

				int id = 10 + mParamMgr.getParamInt("mission_type");
				getComponent(id).click();

				this.initScreen();
			}
			else {
				mCornerHelp.setText(StrMgr.get("Shell", 75));

				for (int i=0; i<6; i++) {
					mParamMgr.addParam(StrMgr.get(16 + i).toLowerCase(), false);
				}

				mSideBar.getComponent(6).setVisible(false);

				int id = 10 + mParamMgr.getParamInt("mission_type");
				getComponent(id).click();

				this.campaignSetup();
				this.initScreen();
			}
		}
		else {
			mCornerHelp.setText(StrMgr.get("Shell", 76));
			this.singleMissionAutoSetup();
		}

		this.setVisible(true);

		// The theme is chosen from the single_mission flag alone, so challenge and automatic runs
		// follow that flag too.
		if (RSE.getEnv().getParamBoolean("single_mission")) {
			YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
		}
		else {
			YorkSoundMgr.getYorkSoundMgr().investTheme(true);
		}
	}

	/**
	 * Runs only before the dialogs. A map still set to the placeholder string is replaced by a
	 * rolled table entry, with the roll shifted to a zero-based index, and a faction of -1 is
	 * replaced by a roll.
	 */
	private void pickRandom() {
		YorkState gameState = (YorkState) RSEGameMgr.getGameState();
		RSERandom rand = gameState.getRandom();

		if (mParamMgr.getParamString("map_filename").equals(StrMgr.get(100))) {
			int index = rand.roll(1, 18);
			index--;

			String fileName = StrMgr.get("MapFilenames", index);
			mParamMgr.addParam("map_filename", fileName);
			mParamMgr.addParam("map_index", index);
		}

		if (mFaction == -1) {
			mFaction = rand.roll(1, 9) - 1;
		}
	}

	@Override
	public int readResource(RSEDataInputStream s) {
		super.readResource(s);

		for (int i=0; i<8; i++) {
			((VButton) getComponent(10 + i)).setText(StrMgr.get(48 + i));
			((VButton) getComponent(10 + i)).setText2(StrMgr.get(48 + i));
		}

		mTextBox = (VScrollableContainer) getComponent(30);
		mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");
		
		mCornerHelp = (VTextComponent) ((VContainer) getComponent(2)).getComponent(1);
		mSideBar = (Side) getComponent(3);

		return 0;
	}

	/**
	 * count ends as the number of filled slots other than the removed one, and found is the
	 * removed slot, or 6 if the actor wasn't in the sidebar. Example: slots 0..2 filled and slot 1
	 * removed gives count 2 and found 1. The loop then moves slot 2 up into slot 1, so filled
	 * slots stay packed from the top.
	 */
	private void removeActorFromList(VComponent compo, YorkActorData actorData) {
		int count = 0;
		int found = 6;
		int i;

		for (i=0; i<6; i++) {
			VPlayer temp = (VPlayer) mSideBar.getComponent(i);
			YorkActorData currActorData = temp.getActor(); 
			if (currActorData != null) {
				count++;

				if (currActorData == actorData) {
					count--;
					found = i;
					temp.setActor(null);
					mParamMgr.addParam(actorData.mName.toLowerCase(), false);

					mSideBar.setCurrentActor(null);

					// Reset their skills if this is a single mission
					if (RSE.getEnv().getParamBoolean("single_mission")) {
						ActorUtils.resetSkillsToDefault(currActorData);
						actorData.mLevel = ActorUtils.computeActorLevel(actorData.mIdentifier, actorData.mSkillMask);
					}
				}
			}
		}

		for (i = found + 1; i<6; i++) {
			VPlayer temp0 = (VPlayer) mSideBar.getComponent(i-1);
			VPlayer temp1 = (VPlayer) mSideBar.getComponent(i);
			YorkActorData currActorData = temp1.getActor(); 
			if (currActorData != null) {
				temp0.setActor(currActorData);
				temp1.setActor(null);
			}
		}

		if (count == 0) {
			VComponent temp = mSideBar.getComponent(6);
			temp.setEnabled(false);
			VComponent goButton = getComponent(0);
			goButton.setEnabled(false);
		}

		compo.setEnabled(true);
	}

	/**
	 * Called with every character button. Actors not in the sidebar leave found at 6, so nothing
	 * shifts, but their button is still re-enabled.
	 */
	private void removeAllActors() {
		for (int i=0; i<6; i++) {
			int slot = PC_RANKS[i];
			int id = 10 - slot;
			CharacterStatus c = (CharacterStatus) getComponent(id);
			YorkActorData actor = c.getActor();
			removeActorFromList(c, actor);
		}
	}

	/**
	 * Copies the screen state into the parameter manager. location comes from the map file name
	 * prefix, compared in lower case, with 2 as the fallback. map_id_0 is map_index mod 6, so 13
	 * gives 1, and Java's remainder turns the unset -1 into -1.
	 */
	private void saveMissionFile() {
		mParamMgr.addParam("mission_type", mMissionType);

		int id;
		String filename = mParamMgr.getParamString("map_filename");
		if (filename.toLowerCase().startsWith("bk")) {
			id = 2;
		}
		else if (filename.toLowerCase().startsWith("hk")) {
			id = 1;
		}
		else if (filename.toLowerCase().startsWith("rio")) {
			id = 0;
		}
		else if (filename.toLowerCase().startsWith("final")) {
			id = 3;
		}
		else {
			id = 2;
		}

		mParamMgr.addParam("location", id);

		id = mParamMgr.getParamInt("map_index");
		mParamMgr.addParam("map_id_0", id % 6);

		id = -1;
		mParamMgr.addParam("map_id_1", id);

		mParamMgr.addParam("faction", mFaction);
		mParamMgr.addParam("guard_level", mGuardLevel);
		mParamMgr.addParam("alert_level", mAlertLevel);
		mParamMgr.addParam("hostage", mHostage);
	}

	/**
	 * Faction -1 shows the placeholder string 100 and 11 shows string 256; any other faction uses
	 * 73 + faction, so 2 gives string 75. Mission type 1 gets prefix 123 and every other type gets
	 * 122.
	 */
	private void setFactionTitle() {
		String text;
		if (mFaction == -1) {
			text = StrMgr.get(100);
		}
		else if (mFaction == 11) {
			text = StrMgr.get(256);
		}
		else {
			text = StrMgr.get(73 + mFaction);
		}

		if (mMissionType == 1) {
			((VStaticText) getComponent(19)).setText(StrMgr.get(123) + text);
		}
		else {
			((VStaticText) getComponent(19)).setText(StrMgr.get(122) + text);
		}
	}

	/**
	 * Only sets the goal flags, never clears them, so callers reset mHasObjective and mHasHostage
	 * beforehand. The description box always shows string 64 + missionType.
	 */
	private void setObjectiveText(int missionType) {
		VStaticText tempText = (VStaticText) getComponent(25);
		tempText.setText("");

		switch (missionType) {
			case 2:
			case 5: {
				tempText.setText(StrMgr.get(108));
				mHasHostage = true;
				break;
			}
			case 3:
			case 7: {
				tempText.setText(StrMgr.get(107));
				mHasObjective = true;
				break;
			}
		}

		updateTextBox(StrMgr.get(64 + missionType));
	}

	/**
	 * Applies the stored mission as it is. Clicking each character whose roster flag is true adds
	 * them through the normal toggle path, and then their level is recomputed.
	 */
	private void singleMissionAutoSetup() {
		mParamMgr.addParam("difficulty", RSE.getEnv().getParamInt("difficulty"));

		mGuardLevel = mParamMgr.getParamInt("guard_level") - 1;
		mAlertLevel = mParamMgr.getParamInt("alert_level") - 1;

		mFaction = mParamMgr.getParamInt("faction");
		mMissionType = mParamMgr.getParamInt("mission_type");

		int mapIndex = mParamMgr.getParamInt("map_index");
		((VStaticText) getComponent(18)).setText(StrMgr.get("MapNames", mapIndex));

		this.setFactionTitle();

		mSideBar.getComponent(6).setVisible(true);
		mSideBar.getComponent(6).setEnabled(true);

		int id = 10 + mParamMgr.getParamInt("mission_type");
		getComponent(id).click();

		for (int i=0; i<6; i++) {
			id = 4 + i;
			CharacterStatus c = (CharacterStatus) getComponent(id);
			YorkActorData actor = c.getActor();

			if (mParamMgr.getParamBoolean(actor.mName.toLowerCase())) {
				c.click();
				actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
			}
		}

		this.adjustGuardLevel(1);
		this.adjustAlertLevel(1);
	}

	/**
	 * Starts a manual single mission from defaults: type 0, no faction, placeholder map, levels 0
	 * and all selectors visible. The saveMissionFile call stores these so that pickRandom later
	 * sees the placeholder map.
	 */
	private void singleMissionSetup() {
		mGuardLevel = 0;
		mAlertLevel = 0;

		mMissionType = 0;

		mFaction = -1;
		((VStaticText) getComponent(18)).setText(getMapName(StrMgr.get(100)));
		this.setFactionTitle();

		for (int i=0; i<8; i++) {
			int id = 10 + i;
			VComponent temp = getComponent(id);
			temp.setEnabled(true);
		}

		getComponent(26).setVisible(true);
		getComponent(27).setVisible(true);

		getComponent(28).setVisible(true);
		getComponent(29).setVisible(true);

		getComponent(20).setVisible(true);
		getComponent(21).setVisible(true);

		mParamMgr.addParam("difficulty", RSE.getEnv().getParamInt("difficulty"));
		mParamMgr.addParam("map_filename", StrMgr.get(100));
		mParamMgr.addParam("map_index", -1);

		this.saveMissionFile();
	}

	private void updateMissionType(int missionType) {
		mMissionType = missionType;
		mParamMgr.addParam("mission_type", mMissionType);
		
		// TEAM_LIMITS caps how many sidebar slots are enabled for this type. The team is then
		// cleared, so a change of type always starts with an empty squad.
		int max = TEAM_LIMITS[missionType];

		for (int i=0; i<6; i++) {
			VPlayer temp = (VPlayer) mSideBar.getComponent(i);
			temp.setEnabled(i < max);
			temp.setValue(2);
		}

		this.removeAllActors();

		YorkState gameState;
		switch (missionType) {
			// Types 4 and 6 put in a fixed member at once (rank 5 or rank 2). handleEventFromChild
			// refuses to remove that same member.
			case 4: {
				// This mission type always includes this team member
				gameState = (YorkState) RSEGameMgr.getGameState();
				int slot = PC_RANKS[5];
				int id = 10 - slot;
				CharacterStatus c = (CharacterStatus) getComponent(id);
				YorkActorData actor = c.getActor();
				this.addActorToList(c, actor);

				if (RSE.getEnv().getParamBoolean("single_mission")) {
					ActorUtils.addMissionSkills(actor, mMissionType);
					actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
				}
				break;
			}
			case 6: {
				// This mission type always includes this team member
				gameState = (YorkState) RSEGameMgr.getGameState();
				int slot = PC_RANKS[2];
				int id = 10 - slot;
				CharacterStatus c = (CharacterStatus) getComponent(id);
				YorkActorData actor = c.getActor();
				this.addActorToList(c, actor);

				if (RSE.getEnv().getParamBoolean("single_mission")) {
					ActorUtils.addMissionSkills(actor, mMissionType);
					actor.mLevel = ActorUtils.computeActorLevel(actor.mIdentifier, actor.mSkillMask);
				}
				break;
			}
			default: {
				mSideBar.setCurrentActor(null);
				break;
			}
		}

		mHasObjective = false;
		mHasHostage = false;

		setObjectiveText(mMissionType);
		this.setFactionTitle();
		this.addUpdateRegion();
	}

	/**
	 * Replaces the description and scrolls back to the top, recomputing the ranges so the slider
	 * matches the new text length.
	 */
	private void updateTextBox(String text) {
		mText.setTextSimple(text);	

		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();

		mTextBox.addUpdateRegion();
	}

	/**
	 * Writes config_path + MissionFile.txt as one key, tab and value line per setting, followed by
	 * one true/false line for each of the six named characters. Any exception is printed and the
	 * file may be left partial.
	 */
	private void writeMissionFile() {
		try {
			String fileName;
			String path = RSE.getEnv().getParamString("config_path");
			fileName = path + "MissionFile.txt";

			BufferedWriter out = new BufferedWriter(new FileWriter(RSEFileMgr.toNative(fileName)));

			String tempString;
			out.write("map_filename" + "\t");
			tempString = mParamMgr.getParamString("map_filename");
			out.write(tempString);
			out.newLine();

			out.write("mission_type" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("mission_type"));
			out.write(tempString);
			out.newLine();

			out.write("location" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("location"));
			out.write(tempString);
			out.newLine();

			out.write("map_id_0" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("map_id_0"));
			out.write(tempString);
			out.newLine();

			out.write("map_id_1" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("map_id_1"));
			out.write(tempString);
			out.newLine();

			out.write("faction" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("faction"));
			out.write(tempString);
			out.newLine();

			out.write("guard_level" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("guard_level"));
			out.write(tempString);
			out.newLine();

			out.write("alert_level" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("alert_level"));
			out.write(tempString);
			out.newLine();

			out.write("difficulty" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("difficulty"));
			out.write(tempString);
			out.newLine();

			out.write("hostage" + "\t");
			tempString = Integer.toString(mParamMgr.getParamInt("hostage"));
			out.write(tempString);
			out.newLine();

			// The goal location line is written only when a scout role was found. Its key depends
			// on the type: item_loc for 3 and 7, hostage_loc for 2 and 5.
			if (mScoutActor != null) {
				if (mMissionType == 3 || mMissionType == 7) {
					out.write("item_loc" + "\t");
				}
				else if (mMissionType == 5 || mMissionType == 2) {
					out.write("hostage_loc" + "\t");
				}
				
				tempString = Integer.toString(mGoalLocation);
				out.write(tempString);
				out.newLine();
			}

			for (int i=0; i<6; i++) {
				String name = StrMgr.get(16 + i).toLowerCase();
				out.write(name + "\t");

				if (mParamMgr.getParamBoolean(name)) {
					out.write("true");
				}
				else {
					out.write("false");
				}

				out.newLine();
			}

			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
