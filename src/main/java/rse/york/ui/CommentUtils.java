/*
 * Turns a combat event into a spoken comment and status-line text for one of six speakers, chosen
 * by identifier 0 to 5. playerComment reads the event payload and decides who speaks: the acting
 * actor if owner 0 owns it, otherwise an owner-0 target. It then resets the shared static state
 * and calls that speaker's playerCommentFor method. Those methods only record a choice in
 * mCommentID and mCommentCategory, or write status text directly. playComment then picks a
 * variant, queues the sound and shows the text. The per-actor methods depend on the static fields
 * that playerComment sets first.
 */
package rse.york.ui;

import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.util.RSERandom;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.CommentsID;
import rse.york.id.StringID;
import rse.york.screens.CombatScreen;

/**
 * Picks and plays the spoken comments of the player's actors for combat events.
 */
public class CommentUtils implements CommentsID, YorkEventConstants, YorkConstants, StringID, RSEDebugConstants {
	
	private static final boolean LDB = false;

	private static StrTbl mStrTbl;
	private static String mText;
	/**
	 * Number of variants of the chosen comment, taken from the string table's plural code; the
	 * variants occupy consecutive IDs starting at mCommentID.
	 */
	private static int mNumber;
	/**
	 * Comment chosen by a per-actor method, or -1 when there is nothing to play; playComment sets
	 * it back to -1 after each use.
	 */
	private static int mCommentID;
	/**
	 * Passed to queueComment; the per-actor methods set it to 1 for status codes 2, 3 and 4 and
	 * leave it at 0 otherwise.
	 */
	private static int mCommentCategory;
	private static RSERandom mRandom;
	
	private static CombatScreen			mCombatScreen;
	private static MissionData			mMissionData;
	/**
	 * Last ID played for each speaker, indexed by identifier 0 to 5, so the same variant is not
	 * picked twice in a row.
	 */
	private static int[] 						mLastComment = new int[6];

	/**
	 * Plays combat comments based on mCommentID, mCommentCategory and mText.
	 */
	private static void playComment (int owner) {
		// An event that chose no comment ends here, so only status text, if any, is shown.
		if (mCommentID == -1)
			return;
		int actualCommentID = mCommentID;
		mNumber = mStrTbl.getPluralCode(mCommentID);
		// With more than one variant, it redraws until the ID differs from the speaker's last one;
		// for base 12 and plural code 3 it picks among 12, 13 and 14. With a single variant, the
		// base ID repeats freely.
		if (mNumber > 1) {
			do {
				actualCommentID = mCommentID + mRandom.nextInt(mNumber);
			} while (actualCommentID == mLastComment[owner]);
		}
		mLastComment[owner] = actualCommentID;  // do not play this one twice in a row
		// The comment text is appended to the prefix and shown only when the sound manager accepts
		// the queued comment.
		if (YorkSoundMgr.getYorkSoundMgr().queueComment(owner, mCommentCategory, actualCommentID)) {
			mText += mStrTbl.get(actualCommentID);
			mCombatScreen.setStatusText(mText);
		}
		mCommentID = -1;
	}
	
	/**
	 * Plays a voice cue chosen by identifier plus a random 0 or 1; for example, identifier 2 gives
	 * cue 91 or 92. Identifiers outside 0 to 5 keep base 0.
	 */
	public static void playID (YorkActorData actor) {
		RSERandom rand = ((YorkState)RSEGameMgr.getGameState()).getRandom();
		int baseCue = 0;
		switch (actor.mIdentifier) {
			case 0:		baseCue = 0;	break;
			case 1:		baseCue = 50;	break;
			case 2:		baseCue = 91;	break;
			case 3:		baseCue = 120;	break;
			case 4:		baseCue = 161;	break;
			case 5:		baseCue = 201;	break;
		}
		baseCue += rand.nextInt(2);
		RSEUIMgr.getUIMgr().getAudioDevice().playVoiceCue(baseCue);
	}

	// This routine is called to interpret the action-code from an Actor and pick the correct Comment
	public static void playerComment (CombatScreen combatScreen, YorkActorData actor, RSEEvent event) {
		if (actor == null)
			return;

		// Cached in static fields because the per-actor methods and playComment read them instead
		// of taking parameters.
		mCombatScreen = combatScreen;
		mMissionData = ((YorkState)RSEGameMgr.getGameState()).mMission;
		mStrTbl = StrMgr.getTable("Comments");
		int actionCode = event.getID();
		int notID = event.getPayloadInt();
		boolean successful = event.getPayloadBoolean();
		// The target is looked up by the payload's short ID and may be null; only the branch for
		// actors not owned by owner 0 checks it.
		YorkActorData target = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(event.getPayloadShort());
		int soundActor = -1;

		// A player-owned actor speaks for itself. For any other actor, DISPLAY_ACTION and
		// STATUS_LINE only show text. Otherwise an owner-0 target speaks when its morale state is
		// 0 or 3, its damage is 0 or less, or the action succeeded.
		if (actor.mOwner == 0) {
			// A player actor comments only in morale state 0 or 3, when undamaged,
			// or for action 67108942 with payload 0
			if (actor.mMoraleState == 0 
					|| actor.mMoraleState == 3 
					|| actor.mDamageLevel <= 0 
					|| (actionCode == STATUS_LINE && notID == 0))
				soundActor = actor.mIdentifier;
			else
				return;
		}
		else if (actionCode == DISPLAY_ACTION) {
			// An alert shows text naming the target, with no voice comment.
			if (notID == ALERT)
				combatScreen.setStatusText(mStrTbl.get(248, target.mName));
			return;
		}
		else if (actionCode == STATUS_LINE) {
			// Factions 5 and 6 each get their own text; other factions show nothing.
			if (notID == 9) {
				if (actor.mFaction == 5)
					mCombatScreen.setStatusText(mStrTbl.get(250));
				else if (actor.mFaction == 6)
					mCombatScreen.setStatusText(mStrTbl.get(251));
			}
			return;
		}
		else if (target == null) 
			return;
		else if (target.mOwner != 0)
			return;
		else if (target.mMoraleState != 0 
				&& target.mMoraleState != 3 
				&& target.mDamageLevel > 0 
				&& !successful)
			return;
		else
			soundActor = target.mIdentifier;

		// Any exception is logged and swallowed, so a failed comment never reaches the caller.
		try {
			mText = "";
			mRandom = ((YorkState)RSEGameMgr.getGameState()).getRandom();
			// Reset before dispatch, so a speaker whose method chooses nothing plays nothing;
			// identifiers outside 0 to 5 match no case below.
			mCommentID = -1;
			mCommentCategory = 0;

			// Starts the line with the string at 22 plus the speaker's identifier; playComment
			// appends the comment text after it.
			mText = StrMgr.get(22 + soundActor);
			
			switch (soundActor) {
				case 0:
					playerCommentForArcher(actor, target, actionCode, notID, successful);
					break;
				case 1:
					playerCommentForBear(actor, target, actionCode, notID, successful);
					break;
				case 2:
					playerCommentForGennady(actor, target, actionCode, notID, successful);
					break;
				case 3:
					playerCommentForLily(actor, target, actionCode, notID, successful);
					break;
				case 4:
					playerCommentForMaya(actor, target, actionCode, notID, successful);
					break;
				case 5:
					playerCommentForRafael(actor, target, actionCode, notID, successful);
					break;
			}
			playComment(soundActor);
		}
		catch (Exception e) { 
			Debug.out(null, "playerComment() for "+actor.mName+" with action code: "+actionCode+" ... ", e);
			e.printStackTrace();
		}

		return;
	}


	/**
	 * The DISPLAY_ACTION and STATUS_LINE cases pick a comment and return. They run only when the
	 * Archer itself acted, because playerComment returns earlier for other actors' events of those
	 * kinds. The two finish codes go on to the damage block below, which acts only on notID 0.
	 */
	public static void playerCommentForArcher (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case DISPLAY_ACTION:
				if (notID == RALLY)
					mCommentID = 46;
				else if (notID == GO_CODE)
					mCommentID = 48;
				return;
			case FINISH_DISPLAY_ACTION:
				if (notID == TAKE_ITEM)
					mCommentID = 21;
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				switch (notID) {
					case 0:
						// Shows the morale-break text selected by 244 plus the actor's morale
						// break behavior, with its name, in addition to the voice comment.
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 28;
						break;
					case 1:
						mCommentID = 32;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						// Mission types 5 and 2 use the alternative comment.
						if (missionType != 5 && missionType != 2)
							mCommentID = 33;
						else
							mCommentID = 37;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 41;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 44;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 27;
						break;
					case 7:
						mCommentID = 18;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 23;
						else
							mCommentID = 25;
						break;
					case 9:
						mCommentID = 46;
						break;
					case 10:
						mCommentID = 39;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0) {
			// Owner 0 means the Archer acted on the target: comment 2 if the target's damage is 0
			// or less, else comment 9.
			if (actor.mOwner == 0) {
				if (target.mDamageLevel <= 0)
					mCommentID = 2;
				else
					mCommentID = 9;
			}
			else if (target.mDamageLevel <= 0) {
				// Here the Archer is the target. With a medic on the mission, only text naming the
				// target is shown and no comment is chosen.
				if (mMissionData.mMedicOnMission)
					mCombatScreen.setStatusText(mStrTbl.get(252, StrMgr.get(16 + target.mIdentifier)));
				else
					mCommentID = 17;
			}
			else if (isSuccessful) {
				// A successful action picks the comment by damage level 3, 2 or 1; any other level
				// leaves no comment.
				if (target.mDamageLevel == 3)
					mCommentID = 12;
				else if (target.mDamageLevel == 2)
					mCommentID = 13;
				else if (target.mDamageLevel == 1)
					mCommentID = 15;
			}
		}
	}
	
	/**
	 * Same structure as the Archer's method, but without DISPLAY_ACTION or status code 9. It adds
	 * comment 90 for damage level 4 and comment 52 for notID 1 when the Bear acted.
	 */
	public static void playerCommentForBear (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case FINISH_DISPLAY_ACTION:
				if (notID == TAKE_ITEM)
					mCommentID = 71;
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				// Status codes 5 and 9 match no case, so they choose nothing.
				switch (notID) {
					case 0:
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 78;
						break;
					case 1:
						mCommentID = 80;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						if (missionType != 5 && missionType != 2)
							mCommentID = 81;
						else
							mCommentID = 83;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 86;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 88;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 77;
						break;
					case 7:
						mCommentID = 68;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 73;
						else
							mCommentID = 75;
						break;
					case 10:
						mCommentID = 85;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0) {
			if (actor.mOwner == 0) {
				if (target.mDamageLevel <= 0)
					mCommentID = 52;
				else
					mCommentID = 60;
			}
			else if (target.mDamageLevel <= 0) {
				if (mMissionData.mMedicOnMission)
					mCombatScreen.setStatusText(mStrTbl.get(252, StrMgr.get(16 + target.mIdentifier)));
				else
					mCommentID = 67;
			}
			else if (isSuccessful) {
				if (target.mDamageLevel == 4)
					mCommentID = 90;
				else if (target.mDamageLevel == 3)
					mCommentID = 62;
				else if (target.mDamageLevel == 2)
					mCommentID = 63;
				else if (target.mDamageLevel == 1)
					mCommentID = 65;
			}
		}
		else if (notID == 1) {
			if (actor.mOwner == 0)
				mCommentID = 52;
		}
	}
	
	/**
	 * Like the Bear's method without its damage-level-4 and notID 1 comments, and with an extra
	 * PLACE_BUG comment.
	 */
	public static void playerCommentForGennady (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case FINISH_DISPLAY_ACTION:
				if (notID == PLACE_BUG)
					mCommentID = 117;
				else if (notID == TAKE_ITEM)
					mCommentID = 102;
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				switch (notID) {
					case 0:
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 109;
						break;
					case 1:
						mCommentID = 111;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						if (missionType != 5 && missionType != 2)
							mCommentID = 112;
						else
							mCommentID = 113;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 115;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 116;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 108;
						break;
					case 7:
						mCommentID = 99;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 104;
						else
							mCommentID = 106;
						break;
					case 10:
						mCommentID = 114;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0 && actor.mOwner != 0) {
			if (target.mDamageLevel <= 0) {
				if (mMissionData.mMedicOnMission)
					mCombatScreen.setStatusText(mStrTbl.get(252, StrMgr.get(16 + target.mIdentifier)));
				else
					mCommentID = 98;
			}
			else if (isSuccessful) {
				if (target.mDamageLevel == 3)
					mCommentID = 93;
				else if (target.mDamageLevel == 2)
					mCommentID = 94;
				else if (target.mDamageLevel == 1)
					mCommentID = 96;
			}
		}
	}
	
	/**
	 * Same structure as the Bear's method, but without the damage-level-4 and notID 1 comments.
	 */
	public static void playerCommentForLily (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case FINISH_DISPLAY_ACTION:
				if (notID == TAKE_ITEM)
					mCommentID = 141;
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				switch (notID) {
					case 0:
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 148;
						break;
					case 1:
						mCommentID = 151;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						if (missionType != 5 && missionType != 2)
							mCommentID = 152;
						else
							mCommentID = 154;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 157;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 159;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 147;
						break;
					case 7:
						mCommentID = 138;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 143;
						else
							mCommentID = 145;
						break;
					case 10:
						mCommentID = 156;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0) {
			if (actor.mOwner == 0) {
				if (target.mDamageLevel <= 0)
					mCommentID = 122;
				else
					mCommentID = 127;
			}
			else if (target.mDamageLevel <= 0) {
				if (mMissionData.mMedicOnMission)
					mCombatScreen.setStatusText(mStrTbl.get(252, StrMgr.get(16 + target.mIdentifier)));
				else
					mCommentID = 137;
			}
			else if (isSuccessful) {
				if (target.mDamageLevel == 3)
					mCommentID = 132;
				else if (target.mDamageLevel == 2)
					mCommentID = 133;
				else if (target.mDamageLevel == 1)
					mCommentID = 135;
			}
		}
	}
	
	public static void playerCommentForMaya (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case FINISH_DISPLAY_ACTION:
				switch (notID) {
					case KNEEL:
					case RISE:
					case COVER:
						// KNEEL, RISE and COVER give comment 197 only when one skill-mask bit is
						// set and mCurHeight is 1; otherwise they choose nothing.
						if ((actor.mSkillMask & 0x40000000000L) != 0L && actor.mCurHeight == 1)
							mCommentID = 197;
						break;
					case TAKE_ITEM:
						mCommentID = 182;
						break;
					case FIRST_AID:
						mCommentID = 199;
						break;
				}
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				switch (notID) {
					case 0:
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 189;
						break;
					case 1:
						mCommentID = 191;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						if (missionType != 5 && missionType != 2)
							mCommentID = 192;
						else
							mCommentID = 193;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 195;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 196;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 188;
						break;
					case 7:
						mCommentID = 179;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 184;
						else
							mCommentID = 186;
						break;
					case 10:
						mCommentID = 194;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0) {
			if (actor.mOwner == 0) {
				if (target.mDamageLevel <= 0)
					mCommentID = 163;
				else
					mCommentID = 172;
			}
			else if (target.mDamageLevel <= 0)
				mCommentID = 178;
			else if (isSuccessful) {
				if (target.mDamageLevel == 3)
					mCommentID = 173;
				else if (target.mDamageLevel == 2)
					mCommentID = 174;
				else if (target.mDamageLevel == 1)
					mCommentID = 176;
			}
		}
	}
	
	/**
	 * Same structure as Lily's method, with a PLACE_CHARGE comment added to the finish handling.
	 */
	public static void playerCommentForRafael (YorkActorData actor, YorkActorData target, int actionCode, int notID, boolean isSuccessful) {
		switch (actionCode) {
			case FINISH_DISPLAY_ACTION:
				if (notID == PLACE_CHARGE)
					mCommentID = 241;
				else if (notID == TAKE_ITEM)
					mCommentID = 222;
				break;
			case FINISH_DISPLAY_CONSQ:
				break;
			case STATUS_LINE:
				switch (notID) {
					case 0:
						mCombatScreen.setStatusText(mStrTbl.get(244 + actor.mMoraleBreakBehavior, actor.mName));
						mCommentID = 229;
						break;
					case 1:
						mCommentID = 231;
						break;
					case 2: {
						int missionType = MissionUtils.getMissionType();
						if (missionType != 5 && missionType != 2)
							mCommentID = 232;
						else
							mCommentID = 234;
						mCommentCategory = 1;
						break;
					}
					case 3:
						mCommentID = 237;
						mCommentCategory = 1;
						break;
					case 4:
						mCommentID = 239;
						mCommentCategory = 1;
						break;
					case 6:
						mCombatScreen.setStatusText(mStrTbl.get(HESITATE, actor.mName));
						mCommentID = 228;
						break;
					case 7:
						mCommentID = 219;
						break;
					case 8:
						if (MissionUtils.getMissionType() == 5)
							mCommentID = 224;
						else
							mCommentID = 226;
						break;
					case 10:
						mCommentID = 236;
						break;
				}
				return;
			default:
				return;
		}
		// Reached only for actions 67108940 and 67108941
		if (notID == 0) {
			if (actor.mOwner == 0) {
				if (target.mDamageLevel <= 0)
					mCommentID = 203;
				else
					mCommentID = 209;
			}
			else if (target.mDamageLevel <= 0) {
				if (mMissionData.mMedicOnMission)
					mCombatScreen.setStatusText(mStrTbl.get(252, StrMgr.get(16 + target.mIdentifier)));
				else
					mCommentID = 218;
			}
			else if (isSuccessful) {
				if (target.mDamageLevel == 3)
					mCommentID = 213;
				else if (target.mDamageLevel == 2)
					mCommentID = 214;
				else if (target.mDamageLevel == 1)
					mCommentID = 216;
			}
		}
	}
	

} // End of CommentUtils.java
