/*
 * Holds the state of one tactical mission in a single shared instance: the loaded map, the actors
 * taking part, goal, guard and start locations, and the counters and flags that the turn logic
 * reads and updates. create() makes the instance and init() allocates its containers.
 * missionSetup() then parses the mission file, loads the map (loadMission reads the tile data,
 * then readMap fills the location tables), places the player characters and generated opponents,
 * and derives the opponent count from team strength. Later calls such as checkForReinforcements,
 * placeReinforcements, checkForLooseHostage, setLoudNoise and reachedObjective change that state
 * and report changes as events. Saving goes through writeClassVars and saveLinks; loading goes
 * through readClassVars and then restoreLinks, which turns stored actor IDs back into object
 * references.
 */
package rse.york.game;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rse.RSE;
import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.RSEUIMgr;
import rse.ge.util.Position;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSERandom;
import rse.ge.util.StrMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.id.StringID;

/**
 * Unqualified constants used below, such as TEAM_LIMITS, DIFFICULTY_LEVELS, GUARD_LEVELS,
 * DIFF_MODS, PC_RANKS and the event ids, are not declared in this class and are not statically
 * imported, so they come from the implemented interfaces or the superclass.
 */
public class MissionData extends RSEGameObjectImpl
                         implements  YorkConstants, RSEDebugConstants,
                                     YorkEventConstants, StringID {
    public static final int CUID = 1312;

    /**
     * GOAL_TYPE is 3, a mask over the two low bits, so it covers GOAL_BUG (1), GOAL_DEMO (2) and
     * GOAL_TARGET (3), while DEAD_GUY (4) lies outside it. readMap sets the tile value row+1 for
     * each goal row, giving values 1 through 4.
     */
    public static final long DEAD_GUY = 0x00000004;
    public static final long GOAL_BUG = 0x00000001;
    public static final long GOAL_DEMO = 0x00000002;
    public static final long GOAL_TARGET = 0x00000003;
    public static final long GOAL_TYPE = 0x00000003;

    // Guard stuff
    public static final long GUARD_POINT_HERE = 0x80;
    /**
     * GUARD_CLEAR (0xF0) spans GUARD_POINT_HERE (0x80) and the three facing bits of GUARD_FACING
     * (0x70).
     */
    public static final long GUARD_CLEAR = 0xF0;
    /**
     * The facing takes bits 4 to 6, so masking with 0x70 and shifting right by GUARD_FACING_SHIFT
     * gives 0 to 7. For example, 0x50 gives 5, the same range as the facing rolls of roll(1, 8) -
     * 1 below.
     */
    public static final long GUARD_FACING = 0x00000070;
    public static final long GUARD_FACING_SHIFT = 0x00000004;
    /**
     * Covers bits 8 to 11, exactly the four values listed in GUARD_POINT_BITS.
     */
    public static final long GUARD_POINT_MASK = 0x00000F00;
    public static final long GUARD_LOW_ALERT = 0x100;
    public static final long GUARD_MED_ALERT = 0x200;
    public static final long GUARD_HIGH_ALERT = 0x400;
    public static final long GUARD_POINT = 0x800;
    /**
     * Four single-bit values in ascending order (0x100, 0x200, 0x400, 0x800), one for each bit of
     * GUARD_POINT_MASK.
     */
    public static final long[] GUARD_POINT_BITS = {GUARD_LOW_ALERT,
                                                   GUARD_MED_ALERT,
                                                   GUARD_HIGH_ALERT,
                                                   GUARD_POINT};

    static final boolean GOAL_REPORT = false;

    /**
     * reachedObjective reloads its counter to this value plus one, so with 5 the objective status
     * line is sent on one call in every six.
     */
    public static final int VICTORY_COMMENT_SPACING = 5;
    public static final int SHOW_LOAD_DEBUG = 25;

    /**
     * The single shared instance. The constructor also assigns it, so any new MissionData replaces
     * what getMissionData() returns.
     */
    static MissionData mMissionData = null;

    /**
     * Locale index read from the mission file's "location" parameter and passed to
     * YorkFileMgr.setMap for single missions.
     */
    public int mSetting;

    public MapData mMap;
    public int mMapIdx;
    public int mFaction;

    /**
     * Actors waiting for action points. checkForLooseHostage appends the hostage,
     * removeFromAPQueue drops every entry for an actor, and saveLinks/restoreLinks persist it by
     * actor ID.
     */
    public RSEUnsyncVector mActorAPQueue;
    /**
     * All actors in the mission, keyed by an RSEInt of the actor ID and also read by position with
     * get(i). Player characters have mOwner 0 and opponents and the hostage have mOwner 1, as
     * getActor's owner mapping shows.
     */
    public RSEUnsyncHashVector mActorList;
    public YorkActorData mCurrentCombatant;
    /**
     * Created only for mission types 2 and 5 in missionSetup; otherwise null.
     */
    public YorkActorData mHostage;

    public int mMissionEndCode;
    public int mMissionType;
    public int mGuardLevel;
    public int mAlertLevel;
    /**
     * Sum of the levels of every owner-0 actor passed to addActor; calcTotalOpponents scales it
     * into an opponent count.
     */
    public int mCharStrength;
    /**
     * The amount by which the computed opponent count exceeded the cap of 20. Opponent rolls add
     * twice this value, which pushes them toward higher types.
     */
    public int mCharStrengthOverage;
    public int mTotalOpponents;
    /**
     * Opponents placed so far. Both placement loops increase it, and placeReinforcements uses it
     * to number new opponents' mActorIndex.
     */
    public int mCurrentOpponents;
    /**
     * Opponents still waiting to enter. checkForReinforcements restocks it and placeReinforcements
     * consumes it.
     */
    public int mReinforcements;
    public int mDifficultyLevel;

    public boolean mMissionOver;
    public RSEParamMgrImpl mMissionFile;
    public boolean mAlertSounded;
    public RSEPoint mAlertLocation;
    public RSEPoint mLoudNoise;
    public boolean mNewCombatant;
    public int mLeaderId;
    public int mNumGoals;
    public int mTotalGoals;
    /**
     * Three per-goal flags. init allocates them and missionSetup clears every one of them.
     */
    public boolean mGoalUsed[];
    public RSEUnsyncVector mProxGrenades;
    /**
     * Counts consecutive checkForReinforcements calls with nothing left on the board; see that
     * method for the trace.
     */
    public int mReinforcementClock;
    public int mElapsedTurns;
    public boolean mPlaceChargeFlag;
    public boolean mTookItemFlag;
    /**
     * Index into goal row 2 for the item, or -1 when none has been chosen.
     */
    public int mItemLocation;
    /**
     * Index into goal row 3 for the hostage's start, or -1 when there is no hostage.
     */
    public int mHostageIdx;
    public boolean mPlaceBugsFlag;
    public boolean mIsPCDead;
    public boolean mHostageSecured;
    /**
     * ID of the actor holding the hostage, or -1.
     */
    public int mHostageSecuredBy;
    /**
     * ID of the actor holding the item, or -1.
     */
    public int mItemTakenBy;
    public boolean mMedicOnMission;
    public boolean mLooseHostage;
    public boolean mReinforcementsInPlay;
    public boolean mDeadReinforcements;
    public boolean mTrainingNeeded;
    public int mPCInitiativeBonus;
    public int mPCMoraleBonus;
    public int mAIMoraleBonus;
    public boolean mGoCodeAvailable;
    public boolean mPCArmorBonus;
    public int mVictoryCommentCounter;
    // Referee Variables
    public int mAPHackArray[];

    // Mission Map
    public RSEUnsyncVector mGuardLocations[];
    /**
     * Four rows of up to three goal points. Row 1 gives the ambush alert spot, row 2 the item
     * locations and row 3 the hostage locations. readMap leaves unused slots null, and writeMap
     * depends on that.
     */
    public RSEPoint[][] mGoals;
    /**
     * Three rows of start positions read from the map file.
     */
    public RSEUnsyncVector mStartLocations[];
    public RSEUnsyncVector mDoors;
    public RSEUnsyncVector mInfiltrateLocations;
    public RSEUnsyncVector mAmbientList;

    /**
     * Eighteen per-level arrays; init gives each a single element. readClassVars fills the
     * existing outer array, so it must already be allocated.
     */
    public int mMapKnownStatus[][];

    /*-------------------------------------------------------------------------*
     * protected MissionData()
     *-------------------------------------------------------------------------*/
    protected MissionData() {
      // Registering here means an instance built directly, not through create(), still becomes the
      // shared one.
      mMissionData = this;
    }


    /*-------------------------------------------------------------------------*
     * public void addActor()
     *-------------------------------------------------------------------------*/
    public void addActor(YorkActorData actor) {
      // The index is the list size before insertion, so player characters get their position in
      // the list. Opponent placement later overwrites this value with its own count.
      actor.mActorIndex = mActorList.size();
      mActorList.add(RSEInt.create(actor.getID()), actor);
      // Only owner-0 actors add to team strength. For example, player characters of levels 3, 4
      // and 5 give mCharStrength 12.
      if (actor.mOwner == 0) {
        Debug.out(this, "Adding " + actor.mLevel + " to Char Strength for " + actor.mName, 51);
        mCharStrength += actor.mLevel;
      }
    }


    /*-------------------------------------------------------------------------*
     * public void addProximityGrenade()
     *-------------------------------------------------------------------------*/
    public void addProximityGrenade(Position inPos) {
      // The grenade list is cleared by missionSetup and saved with the class variables.
      mProxGrenades.add_2(inPos);
    }


    /*-------------------------------------------------------------------------*
     * private void assignLockedDoors()
     *-------------------------------------------------------------------------*/
    private void assignLockedDoors(MapData inMap) {
      // Lock the hard-coded doors for the current locale and map
      int localeIdx = YorkFileMgr.getYorkFileMgr().getLocaleIdx();
      // The door set is chosen from the file manager's current locale and map indexes, not from
      // any data in inMap, so YorkFileMgr must already point at the map being loaded.
      int mapIdx = YorkFileMgr.getYorkFileMgr().getMapIdx();

      // Locales 3 and 4 lock their doors whatever the map index is. Combinations not listed here
      // lock nothing.
      switch (localeIdx) {
        case 0:
          switch (mapIdx) {
            case 0:
              MapUtils.lockDoor(inMap, 30, 32);
              MapUtils.lockDoor(inMap, 28, 38);
              break;
            case 3:
              MapUtils.lockDoor(inMap, 29, 35);
              break;
            case 5:
              MapUtils.lockDoor(inMap, 36, 34);
              break;
          }
          break;
        case 1:
          switch (mapIdx) {
            case 0:
              MapUtils.lockDoor(inMap, 16, 32);
              break;
            case 1:
              MapUtils.lockDoor(inMap, 39, 35);
              break;
            case 4:
              MapUtils.lockDoor(inMap, 15, 35);
              MapUtils.lockDoor(inMap, 23, 35);
              break;
            case 5:
              MapUtils.lockDoor(inMap, 27, 36);
              MapUtils.lockDoor(inMap, 20, 43);
              break;
          }
          break;
        case 2:
          switch (mapIdx) {
            case 1:
              MapUtils.lockDoor(inMap, 34, 30);
              break;
            case 2:
              MapUtils.lockDoor(inMap, 43, 14);
              break;
            case 4:
              MapUtils.lockDoor(inMap, 49, 18);
              break;
            case 5:
              MapUtils.lockDoor(inMap, 44, 22);
              break;
          }
          break;
        case 3:
          MapUtils.lockDoor(inMap, 17, 35);
          MapUtils.lockDoor(inMap, 22, 33);
          MapUtils.lockDoor(inMap, 27, 34);
          break;
        case 4:
          MapUtils.lockDoor(inMap, 31, 31);
          break;
      }
    }


    /*-------------------------------------------------------------------------*
     * public void calcTotalOpponents()
     *-------------------------------------------------------------------------*/
    public void calcTotalOpponents() {
      // Three names, so mDifficultyLevel must be 0, 1 or 2 or the lookups below throw.
      String[] diffNames = {"Easy", "Medium", "Hard"};
      // The team limit for the mission type acts as a floor, so a weak or small team still faces
      // at least that strength.
      int charStrength = Math.max(mCharStrength, TEAM_LIMITS[mMissionType]);

      Debug.out(this, "Character strength = " + charStrength, 51);
      Debug.out(this, "...multiplied by " + DIFFICULTY_LEVELS[mDifficultyLevel] + " for the difficulty level of " + diffNames[mDifficultyLevel], 51);
      float strength = charStrength * DIFFICULTY_LEVELS[mDifficultyLevel];
      Debug.out(this, "...to yield a strength of " + strength, 51);

      Debug.out(this, "Guard level modifier = " + GUARD_LEVELS[mGuardLevel], 51);
      // For example, a strength of 10, a difficulty factor of 1.5 and a guard factor of 2.0 round
      // to 30 opponents, which the cap below cuts to 20, giving an overage of 10.
      mTotalOpponents = Math.round((strength * GUARD_LEVELS[mGuardLevel]));
      Debug.out(this, "...which, after multiplying, gives us " + mTotalOpponents + " opponents", 51);

      // At most 20 opponents are placed from the start. The excess is kept as mCharStrengthOverage
      // and later raises opponent type rolls.
      if (mTotalOpponents > 20) {
        Debug.out(this, "That's more than the max allowed, so....", 51);
        mCharStrengthOverage = mTotalOpponents - 20;
        Debug.out(this, "...Char Strength overage = " + mCharStrengthOverage, 51);
        mTotalOpponents = 20;
      }

      Debug.out(this, "Total opponents = " + mTotalOpponents, 51);
    }


    /*---------------------------------------------------------------------------------*
     * void checkForLooseHostage(YorkActorData inActor)
     *---------------------------------------------------------------------------------*/
    public void checkForLooseHostage(YorkActorData inActor) {
      // Only mission types 2 and 5 have a hostage, and nothing happens unless inActor is the one
      // currently holding it.
      if ((mMissionType == 2)||(mMissionType == 5)) {
        if (mHostageSecuredBy == inActor.getID()) {
          if (mMissionType == 5) {
            // The starting distance of 64 only seeds the search. The dist <= 6 test is the real
            // limit, so the hostage passes only to a qualifying actor within 6.
            int closestDist = 64;
            int closestEnemy = -1;

            // The scan runs from the end of the list, and the strict < keeps the first best match
            // found, so on equal distances the actor later in mActorList wins.
            for (int i = mActorList.size() - 1; i >= 0; --i) {
              YorkActorData searchActor = (YorkActorData)mActorList.get(i);
              // only find a friend
              // don't count the dead
              if ((searchActor.mOwner == 0) &&
                  (searchActor.getID() != inActor.getID()) &&
                  (searchActor.mMoraleState == 0) &&
                  (searchActor.mDamageLevel > 0)) {
                // Distance is measured from the hostage, not from the actor who dropped it.
                int dist = MapUtils.getDistance(mHostage.mPos, searchActor.mPos);

                if ((dist < closestDist) && (dist <= 6)) {
                  closestDist = dist;
                  closestEnemy = searchActor.getID();
                 }
              }
            }

            // In type 5 the hostage passes to the nearest eligible owner-0 actor. mHostageSecured
            // is left as it was, so no status line is sent when that happens.
            if (closestEnemy != -1) {
              mHostageSecuredBy = closestEnemy;
            } else {
              // With no one nearby the hostage is counted as lost for the dropping actor's mission
              // record. It is then freed and queued for action points.
              inActor.mCurrentMission.addHostagesLost(1);
              mHostageSecuredBy = -1;
              mHostageSecured = false;
              mActorAPQueue.add_2(mHostage);
            }
          } else {
            // In type 2 the hostage is always counted lost and marked loose, with no handoff
            // search.
            inActor.mCurrentMission.addHostagesLost(1);
            mLooseHostage = true;
            mHostageSecuredBy = -1;
            mHostageSecured = false;
          }

          // The leader ID and status code 10 are sent only when the hostage ended up unheld.
          if (!mHostageSecured) {
            RSEEvent evt = RSEEvent.create(this, STATUS_LINE);
            evt.setPayload((short)mLeaderId);
            evt.setPayload(10);
            RSEEventMgr.getEventMgr().handleEvent(evt);
            evt.destroy();
          }
        }
      }
    }


    /*---------------------------------------------------------------------------------*
     * void checkForReinforcements()
     *---------------------------------------------------------------------------------*/
    public void checkForReinforcements() {
      // The clock runs only while no opponents are on the board and none are pending. Any
      // remaining opponent resets it to 0.
      if ((mCurrentOpponents == 0) && (mReinforcements == 0)) {
        ++mReinforcementClock;

        // Reaching an empty board after reinforcements have entered marks them as wiped out.
        if (mReinforcementsInPlay) {
          mDeadReinforcements = true;
        }
      } else {
        // Opponents remain, so reset the clock
        mReinforcementClock = 0;
      }

      // Trace with an empty board: calls 1 to 10 raise the clock to 10, and the tenth sends status
      // code 4. The eleventh call raises it to 11, resets it, and queues min(mTotalOpponents, 12)
      // reinforcements. The next call sees pending reinforcements and keeps the clock at 0.
      if (mReinforcementClock == 10) {
        RSEEvent evt = RSEEvent.create(this, STATUS_LINE);
        evt.setPayload((short)mLeaderId);
        evt.setPayload(4);
        RSEEventMgr.getEventMgr().handleEvent(evt);
        evt.destroy();
      } else if (mReinforcementClock > 10) {
        mReinforcementClock = 0;
        mReinforcements = Math.min(mTotalOpponents, 12);
        mReinforcementsInPlay = true;
      }
    }


    /*-------------------------------------------------------------------------*
     * public void clearAPHackArray()
     *-------------------------------------------------------------------------*/
    public void clearAPHackArray() {
      // Assumes mAPHackArray has at least six entries, as init allocates.
      for (int i = 0; i < 6; ++i) {
        mAPHackArray[i] = -1;
      }
    }


    /************************************************************
     * CreateInstance
     ***************************************************/
    public static MissionData create() {
      // Lazy creation without calling init(). The caller must run init() before using any
      // container field.
      if (mMissionData == null) {
        mMissionData = new MissionData();
      }

      return mMissionData;
    }


    /*-------------------------------------------------------------------------*
     * public YorkActorData createOpponent()
     *-------------------------------------------------------------------------*/
    public YorkActorData createOpponent(int inFaction, int inIdentifier) {
      RSEParamMgrImpl oppDefs = ((YorkState)RSEGameMgr.getGameState()).getOppDefaults();
      YorkActorData opponent = new YorkActorData();
      opponent.init();

      // Integers are joined as text, so faction 3 with identifier 2 reads keys such as
      // "opp_32_name" and "opp_32_morale" from the opponent defaults.
      String prefix = "opp_" + inFaction + inIdentifier + "_";

      opponent.mName = oppDefs.getParamString(prefix+"name");
      opponent.mFaction = inFaction;
      opponent.mIdentifier = inIdentifier;
      opponent.mOwner = 1;
      opponent.missionInit();
      // Identifiers 0 to 2 give levels 1 to 3. missionSetup's faction-11 branch always passes 2,
      // which gives level 3.
      opponent.mLevel = inIdentifier + 1;
      opponent.mDamageLevel = 1;
      opponent.mMorale = oppDefs.getParamInt(prefix+"morale");
      // The base value is kept separately so morale can later be recomputed from it.
      opponent.mMoraleBase = opponent.mMorale;

      // Only the first character of the "break" parameter matters. 'D' and any unrecognised letter
      // give behaviour 0, 'B' gives 1 and 'P' gives 2.
      switch (oppDefs.getParamString(prefix+"break").charAt(0)) {
      case 'D':
        opponent.mMoraleBreakBehavior = 0;

        break;

        // Break
      case 'B':
        opponent.mMoraleBreakBehavior = 1;

        break;

        // Panic
      case 'P':
        opponent.mMoraleBreakBehavior = 2;

        break;

      default:
        opponent.mMoraleBreakBehavior = 0;

        break;
      }

      opponent.mAccuracy = oppDefs.getParamInt(prefix+"accuracy");
      opponent.mPower = oppDefs.getParamInt(prefix+"power");
      opponent.mSkillMask = oppDefs.getParamLong(prefix+"skills");

      // Opponents whose skill mask has this bit get grenade type 0.
      if ((opponent.mSkillMask&0x10000000L) != 0) {
        opponent.mGrenadeType = 0;
      }

      return opponent;
    }


    /*-------------------------------------------------------------------------*
     * public void endCampaignMission()
     *-------------------------------------------------------------------------*/
    public void endCampaignMission() {
      YorkState gs = (YorkState)RSEGameMgr.getGameState();

      for (int i = 0; i < mActorList.size(); i++) {
        YorkActorData actor = (YorkActorData)mActorList.get(i);

        // Only owner-0 actors are updated; opponents and the hostage are ignored.
        if (actor.mOwner == 0) {
          // Actors at damage level 0 or below are raised to 1 before experience is awarded, so
          // none leaves the mission at 0 or below.
          if (actor.mDamageLevel <= 0) {
            actor.mDamageLevel = 1;
          }

          // Experience depends on the mission type. Any unspent skill point afterwards flags that
          // training is needed.
          ActorUtils.addXPs(actor, mMissionType);

          if (actor.mSkillsAvailable > 0) {
            mTrainingNeeded = true;
          }

          // Append the mission to the career
          actor.mCareer.append(actor.mCurrentMission);
          // Resetting action points and morale state keeps them from carrying into the next
          // mission.
          actor.mActionPts = 0;
          actor.mMoraleState = 0;
        }
      }

      // The check reads the six characters held by the game state, not mActorList, so characters
      // who sat the mission out count too.
      boolean allAtMaxLevel = true;

      for (int i = 0; (i < 6) && allAtMaxLevel; i++) {
        // The test is for exactly level 7. After the promotion to 8 it fails, so the bonus below
        // is granted only once.
        if (gs.getCharacter(i).mLevel != 7) {
          allAtMaxLevel = false;
        }
      }

      if (allAtMaxLevel) {
        mTrainingNeeded = true;

        // Every character gets level 8 and one extra skill point, and training is flagged so the
        // points can be spent.
        for (int i = 0; i < 6; ++i) {
          YorkActorData actor = gs.getCharacter(i);
          actor.mLevel = 8;
          actor.mSkillsAvailable += 1;
        }
      }
    }


    /*-------------------------------------------------------------------------*
     * public YorkActorData getActor()
     *-------------------------------------------------------------------------*/
    public YorkActorData getActor(boolean player, int index) {
      boolean stop = false;
      YorkActorData actor = null;
      // Owner 0 is a player character and owner 1 anything else, matching how actors are created.
      int desiredOwner = player ? 0 : 1;

      for (int i = 0; (i < mActorList.size()) && !stop; i++) {
        YorkActorData testActor = (YorkActorData)mActorList.get(i);

        // Returns the first match in list order, or null. Player characters' indexes come from
        // addActor, while opponents' indexes are their placement count, so getActor(false, 0)
        // finds the first placed opponent.
        if ((testActor.mOwner == desiredOwner)&&(testActor.mActorIndex == index)) {
          stop = true;
          actor = testActor;
        }
      }

      return actor;
    }


    /*---------------------------------------------------------------------------------*
     * public YorkActorData getActorByIdentifier(boolean inOwner, int index)
     *---------------------------------------------------------------------------------*/
    public YorkActorData getActorByIdentifier(boolean inOwner, int index) {
      boolean stop = false;
      YorkActorData actor = null;
      int desiredOwner = inOwner ? 0 : 1;

      for (int i = 0; (i < mActorList.size()) && !stop; i++) {
        YorkActorData testActor = (YorkActorData)mActorList.get(i);

        // Opponents of one type share an identifier (0, 1 or 2), so this returns the first of them
        // in list order, or null.
        if ((testActor.mOwner == desiredOwner)&&(testActor.mIdentifier == index)) {
          stop = true;
          actor = testActor;
        }
      }

      return actor;
    }


    /*-------------------------------------------------------------------------*
     * public int[] getFinalFactions()
     *-------------------------------------------------------------------------*/
    public int[] getFinalFactions() {
      int[] factions = new int[3];
      CampaignData campaign = ((YorkState)RSEGameMgr.getGameState()).getCampaign();

      for (int i = 0; i < 3; ++i) {
        // Reads the enemy faction of the first three campaign locales. missionSetup uses entry k
        // as the faction for opponent type k when the mission faction is 11.
        factions[i] = campaign.mLocales[i].mEnemyFaction;
      }

      return factions;
    }


    /*---------------------------------------------------------------------------------*
     * public YorkActorData getHostage()
     *---------------------------------------------------------------------------------*/
    public YorkActorData getHostage() {
      return mHostage;
    }


    /*---------------------------------------------------------------------------------*
     * public int getHostageSecuredBy()
     *---------------------------------------------------------------------------------*/
    public int getHostageSecuredBy() {
      return mHostageSecuredBy;
    }


    /*---------------------------------------------------------------------------------*
     * public RSEPoint getHostageStartLocation()
     *---------------------------------------------------------------------------------*/
    public RSEPoint getHostageStartLocation() {
      RSEPoint result = null;

      if (mHostageIdx != -1) {
        // Goal row 3 holds hostage start points. An index of -1 returns null instead of indexing.
        result = mGoals[3][mHostageIdx];
      }

      return result;
    }


    /*---------------------------------------------------------------------------------*
     * public RSEPoint getItemLocation()
     *---------------------------------------------------------------------------------*/
    public RSEPoint getItemLocation() {
      RSEPoint result = null;

      if (mItemLocation != -1) {
        // Goal row 2 holds item points. An index of -1 gives null.
        result = mGoals[2][mItemLocation];
      }

      return result;
    }


    /*---------------------------------------------------------------------------------*
     * public int getItemTakenBy()
     *---------------------------------------------------------------------------------*/
    public int getItemTakenBy() {
      return mItemTakenBy;
    }


    /*-------------------------------------------------------------------------*
     * public MapData getMap()
     *-------------------------------------------------------------------------*/
    public MapData getMap(int inLevel) {
      // inLevel selects nothing; the one loaded map is returned.
      return mMap;
    }


    /*-------------------------------------------------------------------------*
     * public static MissionData getMissionData()
     *-------------------------------------------------------------------------*/
    public static MissionData getMissionData() {
      return mMissionData;
    }


    /*-------------------------------------------------------------------------*
     * public int[] getOccurOn()
     *-------------------------------------------------------------------------*/
    public int[] getOccurOn(int inFaction) {
      RSEParamMgrImpl oppDefs = ((YorkState)RSEGameMgr.getGameState()).getOppDefaults();
      int[] occurOn = new int[3];

      // Values are cumulative thresholds on a 1 to 99 roll: a roll at or below entry 0 gives type
      // 0, at or below entry 1 gives type 1, and anything higher gives type 2. Faction 11 uses
      // fixed thirds, so a roll of 50 gives type 1.
      if (inFaction != 11) {
        for (int i = 0; i < 3; ++i) {
          // Keys join faction and type as text, for example "opp_30_occur" to "opp_32_occur" for
          // faction 3.
          occurOn[i] = oppDefs.getParamInt("opp_" + inFaction + i + "_occur");
        }
      } else {
        occurOn[0] = 33;
        occurOn[1] = 66;
        occurOn[2] = 100;
      }

      return occurOn;
    }


    /*-------------------------------------------------------------------------*
     * public RSEParamMgrImpl getParamMgr()
     *-------------------------------------------------------------------------*/
    public RSEParamMgrImpl getParamMgr() {
      return mMissionFile;
    }


    /*-------------------------------------------------------------------------*
     * public RSEUnsyncVector getProxGrenades()
     *-------------------------------------------------------------------------*/
    public RSEUnsyncVector getProxGrenades() {
      return mProxGrenades;
    }


    /*-------------------------------------------------------------------------*
     * public int init()
     *-------------------------------------------------------------------------*/
    public int init() {
      int i;

      // Any exception during allocation makes the method return -1 with the object partly built.
      // Success returns 0.
      try {
        super.init();
        mActorAPQueue = new RSEUnsyncVector();
        mActorAPQueue.clear();
        mActorList = new RSEUnsyncHashVector();
        mActorList.init();
        mCurrentCombatant = null;
        mMapIdx = -1;
        mMissionEndCode = -1;
        mMissionType = -1;
        mMissionOver = false;
        mMap = MapData.create();
        mMap.init();
        mMissionFile = new RSEParamMgrImpl();
        mMissionFile.init();
        mAlertLocation = RSEPoint.create();
        mLoudNoise = RSEPoint.create();
        mPlaceChargeFlag = false;
        mTookItemFlag = false;
        mItemLocation = -1;
        mPlaceBugsFlag = false;
        mIsPCDead = false;
        mHostage = null;
        mPCInitiativeBonus = 0;
        mReinforcements = 0;
        mPCMoraleBonus = 0;
        mAIMoraleBonus = 0;
        mNumGoals = 0;
        mTotalGoals = 0;
        mCurrentOpponents = 0;
        mCharStrength = 0;
        mCharStrengthOverage = 0;
        mGoCodeAvailable = false;
        mPCArmorBonus = false;

        // Three goal flags, matching the three slots per goal row.
        mGoalUsed = new boolean[3];

        for (i = 0; i < 3; ++i) {
          mGoalUsed[i] = false;
        }

        mProxGrenades = RSEUnsyncVector.create();

        mHostageSecured = false;
        mHostageSecuredBy = -1;
        mItemTakenBy = -1;
        mMedicOnMission = false;
        mLooseHostage = false;
        mElapsedTurns = 0;
        mHostageIdx = -1;
        mReinforcementsInPlay = false;
        mDeadReinforcements = false;

        mGuardLocations = new RSEUnsyncVector[4];

        for (i = 0; i < 4; ++i) {
          mGuardLocations[i] = RSEUnsyncVector.create();
        }

        // Every goal slot starts as a point. readMap later sets slots to null for rows with fewer
        // than three entries.
        mGoals = new RSEPoint[4][3];
        mStartLocations = new RSEUnsyncVector[3];

        for (i = 0; i < 3; ++i) {
          mStartLocations[i] = RSEUnsyncVector.create();
        }

        mDoors = RSEUnsyncVector.create();
        mInfiltrateLocations = RSEUnsyncVector.create();
        mAmbientList = RSEUnsyncVector.create();

        for (i = 0; i < 4; i++) {
          for (int j = 0; j < 3; j++) {
            mGoals[i][j] = RSEPoint.create();
          }
        }

        mAPHackArray = new int[6];
        clearAPHackArray();

        // Eighteen entries, each a one-element array starting at 4096. readClassVars and
        // writeClassVars move exactly these 18 entries.
        mMapKnownStatus = new int[18][];

        for (i = 0; i < 18; ++i) {
          // Start each level with an initial known status
          mMapKnownStatus[i] = new int[1];
          mMapKnownStatus[i][0] = 4096;
        }
      } catch (Exception e) {
        return -1;
      }

      return 0;
    }


    /*-------------------------------------------------------------------------*
     * public void loadMission()
     *-------------------------------------------------------------------------*/
    public void loadMission(String inMapName) {
      try {
        YorkFileMgr yorkFileMgr = YorkFileMgr.getYorkFileMgr();
        // The map entry is requested from the file manager before the file is opened from the
        // tmp_path directory, so this call must come first.
        yorkFileMgr.loadMapEntry(inMapName);

        File mapFile = new File(RSEFileMgr.toNative(RSE.getEnv().getParamString("tmp_path") + inMapName));
        FileInputStream inFile = new FileInputStream(mapFile);
        BufferedInputStream in = new BufferedInputStream(inFile);
        RSEObjectInputStream objIn = new RSEObjectInputStream(in);

        RSEUIMgr.getUIMgr();
        int fileSize = (int)mapFile.length();
        // Progress is reported against the root container in steps of one hundredth of the file
        // size.
        objIn.init(RSEUIMgr.getRootContainer(), fileSize/100);
        // The leading UTF string is read and discarded so the stream lines up with the map data.
        objIn.readUTF();
        // Read the map data
        mMap.init();
        // Drops the last four characters of the name, for example "harbor.map" becomes "harbor".
        mMap.mMapName = inMapName.substring(0, inMapName.length()-4);
        // The tile data must be read before readMap, because readMap writes goal flags into
        // mMap.mTileFlags and marks guard positions on this map.
        mMap.readMapData(objIn);
        // Read the other guts
        readMap(objIn);
        // Lock the required doors
        assignLockedDoors(mMap);
        inFile.close();
        in.close();
        objIn.close();
      } catch (Exception e) {
        Debug.out(this, "loadMission()", e);
        e.printStackTrace();
      }
    }


    /*-------------------------------------------------------------------------*
     * public void missionSetup()
     *-------------------------------------------------------------------------*/
    public void missionSetup() {
      // Reads MissionFile.txt from the configured config path. Every later parameter lookup in
      // this method reads from it.
      mMissionFile.parse(RSE.getEnv().getParamString("config_path") + "MissionFile.txt");

      mActorAPQueue.clear();
      // Re-initialising the actor list and setting strength to zero lets the addActor calls below
      // rebuild both from scratch.
      mActorList.init();
      mCharStrength = 0;
      mCharStrengthOverage = 0;
      mGoCodeAvailable = false;
      mIsPCDead = false;
      mReinforcements = 0;

      mTotalOpponents = 0;
      mCurrentOpponents = 0;
      mMissionEndCode = -1;
      mMissionOver = false;
      mAlertSounded = false;
      // -1 in mLoudNoise.mX is the "no noise yet" marker that setLoudNoise tests, so this reset
      // re-arms its first-noise handling.
      mAlertLocation.mX = -1;
      mAlertLocation.mY = -1;
      mLoudNoise.mX = -1;
      mLoudNoise.mY = -1;
      mLeaderId = -1;
      mHostage = null;
      mHostageSecuredBy = -1;
      mItemTakenBy = -1;
      mNewCombatant = false;
      mMedicOnMission = false;
      mProxGrenades.clear();
      mElapsedTurns = 0;
      mTrainingNeeded = false;
      mTookItemFlag = false;
      mReinforcementsInPlay = false;
      mDeadReinforcements = false;
      mPCArmorBonus = false;
      mLooseHostage = false;
      mHostageSecured = false;
      mPlaceChargeFlag = false;
      mPlaceBugsFlag = false;

      for (int i = 0; i < mGoalUsed.length; i++) {
        mGoalUsed[i] = false;
      }

      mVictoryCommentCounter = 0;

      YorkState gState = (YorkState)RSEGameMgr.getGameState();
      RSERandom random = gState.getRandom();
      mMissionType = mMissionFile.getParamInt("mission_type");
      mMapIdx = mMissionFile.getParamInt("map_id_0");
      mFaction = mMissionFile.getParamInt("faction");
      int diceRoll;
      int[] finalFactions = null;

      // Faction 11 draws its opponents from the campaign locales' enemy factions, so those are
      // fetched now.
      if (mFaction == 11) {
        finalFactions = getFinalFactions();
      }

      // Without a "map_filename" parameter the map and location tables keep whatever they already
      // hold.
      if (mMissionFile.hasParam("map_filename")) {
        loadMission(mMissionFile.getParamString("map_filename"));
      }

      // If we're creating this mission from scratch, we need
      //   to figure out what goals we have.
      Debug.setFile(this, "missionSetup.txt");

      // Mission types 3 and 7 pick an item slot and types 2 and 5 place a hostage. Types 4 and 6
      // set three and two goals, which pcSkillsSetup may lower later.
      switch (mMissionType) {
        case 3:
        case 7:
          // If a item_loc parameter has been specified, use that location
          if (mMissionFile.hasParam("item_loc")) {
            mItemLocation = mMissionFile.getParamInt("item_loc");
          } else {
            // Default to a random item location
            mItemLocation = random.roll(1, 3) - 1;
          }

          break;

        case 2:
        case 5:
          Debug.out(this, "...This is a Kidnap/Rescue mission", 51);

          // If a hostage_loc parameter has been specified, use that location
          if (mMissionFile.hasParam("hostage_loc")) {
            Debug.out(this, "...already have a hostage location", 51);
            diceRoll = mMissionFile.getParamInt("hostage_loc");
          } else {
            Debug.out(this, "...generating a hostage location", 51);
            // Picks one of the three hostage slots in goal row 3.
            diceRoll = random.roll(1, 3) - 1;
          }

          mHostageIdx = diceRoll;
          Debug.out(this, "...using hostage location #" + diceRoll, 51);
          // Place the hostage
          mHostage = new YorkActorData();
          mHostage.init();
          mHostage.mName = "Hostage";
          mHostage.mFaction = 10;
          if (mMissionFile.hasParam("hostage")) {
            mHostage.mIdentifier = mMissionFile.getParamInt("hostage");
          } else {
            mHostage.mIdentifier = 0;
          }
          // The hostage is owner 1 but is not added to mActorList here. It is kept in mHostage and
          // linked separately when saved.
          mHostage.mOwner = 1;
          mHostage.missionInit();
          mHostage.mLevel = 0;
          mHostage.mDamageLevel = 1;
          mHostage.mMorale = 7;
          mHostage.mActionPts = 4;
          Debug.out(this, "...about to grab RSEPoint to put him in", 51);
          RSEPoint loc = mGoals[3][diceRoll];

          if (loc == null) {
            Debug.out(this, "...got it, but it's null!", 51);
          } else {
            Debug.out(this, "...got it", 51);
          }

          mHostage.mPos.x = loc.mX;
          mHostage.mPos.y = loc.mY;
          Debug.out(this, "...used it", 51);
          mHostage.mPos.facing = random.roll(1, 8) - 1;
          // Marks the hostage's tile as obstructed at its height so no one else is placed there.
          MapUtils.addDynamicObstruction(mMap,
                                         loc,
                                         mHostage.mCurHeight);

          break;

        case 4:
          mTotalGoals = 3;
          mNumGoals = 3;

          break;

        case 6:
          mTotalGoals = 2;
          mNumGoals = 2;

          break;
      }

      mSetting = mMissionFile.getParamInt("location");
      // The Quick button reaches here without a setup's Go or a load, so the map and faction
      // that loadMap uses are set from the file.
      if (gState.mSingleMission) {
        YorkFileMgr.getYorkFileMgr().setMap(mSetting, mMapIdx, mFaction);
      }

      mMissionFile.getParamInt("map_id_0");
      mMissionFile.getParamInt("map_id_1");

      mGuardLevel = (int)mMissionFile.getParamInt("guard_level");
      mAlertLevel = (int)mMissionFile.getParamInt("alert_level");

      if (gState.mSingleMission) {
        mDifficultyLevel = (int)mMissionFile.getParamInt("difficulty");
      } else {
        mDifficultyLevel = (int)gState.getCampaign().mDifficultyLevel;
      }

      // Figure out where the PCs will start the mission
      RSEVector freeLocs;

      // Type 1 is the ambush, whose player characters start on guard row 2. Other types use start
      // side 0.
      if (mMissionType != 1) {
        freeLocs = MissionUtils.getStartLocations(this, 0);
      } else {
        freeLocs = mGuardLocations[2];
      }

      for (int i = 0; i < 6; ++i) {
        // The character's string entry, in lower case, names a boolean mission parameter that says
        // whether that character takes part.
        String indexName = StrMgr.get(16+i);

        if (mMissionFile.getParamBoolean(indexName.toLowerCase())) {
          YorkActorData actor = gState.getCharacter(i);
          actor.missionInit();
          // A random free location is used, and it is removed at the end of the iteration so no
          // two characters share one.
          diceRoll = random.roll(1, freeLocs.size()) - 1;

          Position pos = (Position)freeLocs.get(diceRoll);
          actor.mPos.x = pos.x;
          actor.mPos.y = pos.y;

          // Non-ambush starts keep the stored facing. In an ambush a random unblocked facing is
          // rolled instead.
          if (mMissionType != 1) {
            actor.mPos.facing = pos.facing;
          } else {
            // This is an ambush, so pick a random unblocked facing
            setGuardFacing(actor);
          }

          actor.mLastPos.x = pos.x;
          actor.mLastPos.y = pos.y;
          actor.mLastPos.facing = actor.mPos.facing;
          actor.mCurHeight = 2;
          actor.mLastHeight = 2;
          actor.mKeepWeaponRaised = false;
          actor.mAlreadyWroteKilledComment = false;
          actor.mFacingToTarget = -1;
          actor.mWhiteAction = -1;
          actor.mRedAction = -1;

          // A damage level of 1 becomes 2, and any other value becomes 3.
          if (actor.mDamageLevel != 1) {
            actor.mDamageLevel = 3;
          } else {
            actor.mDamageLevel = 2;
          }

          addActor(actor);

          MapUtils.addDynamicObstruction(mMap,
                                         RSEPoint.create(pos.x, pos.y),
                                         actor.mCurHeight);

          freeLocs.remove(diceRoll);
        }
      }

      // Order matters. pcSkillsSetup needs the characters in mActorList and may lower mGuardLevel
      // and mAlertLevel. setLeader needs the characters. calcTotalOpponents then uses the strength
      // from addActor and the possibly lowered guard level.
      pcSkillsSetup();
      setLeader();

      calcTotalOpponents();
      int totalOpps = mTotalOpponents;
      int thisOne = 0;
      int diffModifier = DIFF_MODS[mDifficultyLevel];
      int coTypes = 0;
      int occurOn[] = getOccurOn(mFaction);

      // The overage is doubled before it is added to rolls. For example, an overage of 5 adds 10
      // to every type roll.
      int charOverage = 2 * mCharStrengthOverage;
      RSEUnsyncVector guardLocations;

      // In an ambush the alert is already raised at a random goal-row-1 point, and opponents may
      // start on any location from start sides 0 and 1.
      if (mMissionType == 1) {
        mAlertSounded = true;
        diceRoll = random.roll(1, 3) - 1;

        RSEPoint tmpPos = mGoals[1][diceRoll];
        mAlertLocation.mX = tmpPos.mX;
        mAlertLocation.mY = tmpPos.mY;
        // For an ambush, it doesn't matter where the start locations
        //   are.  Just get them from wherever.
        guardLocations = RSEUnsyncVector.create();

        // Copy all start locations into one
        for (int i = 0; i < 2; ++i) {
          freeLocs = MissionUtils.getStartLocations(this, i);

          for (int j = freeLocs.size() - 1; j >= 0; --j) {
            guardLocations.add_2((Position)freeLocs.get(j));
          }
        }
      } else {
        // Otherwise opponents use the guard row for the current alert level, possibly lowered by
        // pcSkillsSetup.
        guardLocations = mGuardLocations[mAlertLevel];
      }

      boolean freeIndex[] = new boolean[guardLocations.size()];

      for (int i = 0; i < freeIndex.length; ++i) {
        freeIndex[i] = false;
      }

      // Placement stops at the smaller of the opponent count and the number of available
      // locations.
      for (int i = 0; (i < totalOpps) && (i < freeIndex.length); ++i) {
        ++mCurrentOpponents;
        YorkActorData opp;

        if (mFaction != 11) {
          // For example, a roll of 60 plus an overage term of 10 plus a modifier of 0 is 70. With
          // thresholds of 50 and 80 that gives type 1.
          diceRoll = random.roll(1, 99) + charOverage + diffModifier;
          Debug.out(this, "...roll = " + (diceRoll-charOverage-diffModifier) + " + " + charOverage + " + " + diffModifier + " = " + diceRoll, 51);

          if (diceRoll <= occurOn[0]) {
            coTypes = 0;
          }
          else if (diceRoll <= occurOn[1]) {
            coTypes = 1;
          }
          else {
            coTypes = 2;
          }

          opp = createOpponent(mFaction, coTypes);
        } else {
          // Faction 11 rolls without modifiers and uses the type to choose the faction, always
          // creating identifier 2.
          diceRoll = random.roll(1, 99);

          if (diceRoll <= occurOn[0]) {
            coTypes = 0;
          }
          else if (diceRoll <= occurOn[1]) {
            coTypes = 1;
          }
          else {
            coTypes = 2;
          }

          opp = createOpponent(finalFactions[coTypes], 2);
        }

        Debug.out(this, "Opponent " + i + " is a " + opp.mName + " with the skills : " + ActorUtils.listSkills(opp), 51);
        addActor(opp);

        // Re-rolls until an unused slot turns up. The loop ends because the outer loop never
        // places more opponents than there are slots.
        do {
          thisOne = random.roll(1, freeIndex.length) - 1;
        } while (freeIndex[thisOne]);

        freeIndex[thisOne] = true;

        Position pos = (Position)guardLocations.get(thisOne);
        opp.mPos.x = (int)pos.x;
        opp.mPos.y = (int)pos.y;

        // Outside ambushes guards face a random unblocked direction. In an ambush they keep the
        // stored start facing, the reverse of the player-character rule above.
        if (mMissionType != 1) {
          setGuardFacing(opp);
        } else {
          opp.mPos.facing = (int)pos.facing;
        }

        opp.mLastPos.x = opp.mPos.x;
        opp.mLastPos.y = opp.mPos.y;
        opp.mLastPos.facing = opp.mPos.facing;
        opp.mCurHeight = 2;
        opp.mLastHeight = 2;
        // Overrides the list index set by addActor, so opponents are numbered 0, 1, 2 and so on
        // among themselves.
        opp.mActorIndex = i;
        MapUtils.addDynamicObstruction(mMap,
                                       RSEPoint.create(pos.x, pos.y),
                                       opp.mCurHeight);
      }

      if (mMissionType == 1) {
        // In an ambush, opponents that found no slot are kept as pending reinforcements, the total
        // minus the number of slots.
        mReinforcements = mTotalOpponents - freeIndex.length;
      }
    }


    /*-------------------------------------------------------------------------*
     * public void pcSkillsSetup()
     *-------------------------------------------------------------------------*/
    public void pcSkillsSetup() {
      // The bonuses are recomputed from the current team on each call. The flags set to true below
      // are reset only by missionSetup.
      mPCInitiativeBonus = 0;
      mPCMoraleBonus = 0;

      for (int i = 0; i < mActorList.size(); i++) {
        YorkActorData tchar = (YorkActorData)mActorList.get(i);

        if (tchar.mOwner == 0) {
          if ((tchar.mSkillMask&2L) != 0) {
            tchar.mActionPts = 4;//< Start with 4 AP
          }
          if ((tchar.mSkillMask&4L) != 0) {
            mPCMoraleBonus = 1;//< Increase PC morale by 1
          }
          if ((tchar.mSkillMask&0x80L) != 0) {
            mGoCodeAvailable = true;
          }
          // This and the next raise skip characters at damage level 2. If both bits are set, the
          // later one wins and gives level 5.
          if ((tchar.mSkillMask&0x100000L) != 0 && tchar.mDamageLevel != 2) {
            tchar.mDamageLevel = 4;
          }
          if ((tchar.mSkillMask&0x400000L) != 0 && tchar.mDamageLevel != 2) {
            tchar.mDamageLevel = 5;
          }
          if ((tchar.mSkillMask&0x2000000L) != 0) {
            mPCArmorBonus = true;
          }
          if ((tchar.mSkillMask&0x100000000000L) != 0) {
            mMedicOnMission = true;
          }
          if ((tchar.mSkillMask&0x20000000000000L) != 0) {
            // Each character with this skill lowers the alert level by one more, with a floor of
            // 0. Two such characters starting from level 2 reach 0.
            mAlertLevel = Math.max(0, mAlertLevel - 1);
            Debug.out(this, "CRACK_SECURITY in effect, alert lvl = " + mAlertLevel, 51);
            // Writing the value back keeps the mission file, which is saved with the class
            // variables, in step with the lowered level.
            mMissionFile.addParam("alert_level", mAlertLevel);
          }
          if ((tchar.mSkillMask&0x100000000000000L) != 0) {
            // Same rule for the guard level, with a floor of 0. calcTotalOpponents runs later and
            // uses the lowered value.
            mGuardLevel = Math.max(0, mGuardLevel - 1);
            Debug.out(this, "SPOOF in effect, guard lvl = " + mGuardLevel, 51);
            mMissionFile.addParam("guard_level", mGuardLevel);
          }
          if ((tchar.mSkillMask&0x100000000L) != 0) {
            // This skill lowers a type-4 mission from three goals to two.
            if (mMissionType == 4) {
              mTotalGoals = 2;
              mNumGoals = 2;
            }
          }
          if ((tchar.mSkillMask&0x8000000000000L) != 0) {
            // This skill lowers a type-6 mission from two goals to one.
            if (mMissionType == 6) {
              mTotalGoals = 1;
              mNumGoals = 1;
            }
          }
        }
      }

      // The second pass runs only after every character's skills have set the team-wide bonuses.
      for (int i = 0; i < mActorList.size(); i++) {
        YorkActorData tchar = (YorkActorData)mActorList.get(i);

        if (tchar.mOwner == 0) {
          // Morale is rebuilt from the base value plus the team bonus, capped at 10. For example,
          // base 10 plus 1 stays 10.
          tchar.mMorale = (int)tchar.mMoraleBase + mPCMoraleBonus;

          if (tchar.mMorale > 10) {
            tchar.mMorale = 10;
          }

          // The team armour bonus raises each character to at least damage level 4, again skipping
          // level 2.
          if (mPCArmorBonus && tchar.mDamageLevel != 2) {
            tchar.mDamageLevel = Math.max(tchar.mDamageLevel, 4);
          }
        }
      }
    }


    /*---------------------------------------------------------------------------------*
     * public void placeReinforcements()
     *---------------------------------------------------------------------------------*/
    public void placeReinforcements() {
      RSERandom random = ((YorkState)RSEGameMgr.getGameState()).getRandom();
      int charOverage = 2 * mCharStrengthOverage;
      int thisOne = 0;
      int diffModifier = DIFF_MODS[mDifficultyLevel];
      int coTypes = 0;
      int diceRoll;
      int occurOn[] = getOccurOn(mFaction);

      // Reinforcements enter only on start-side 0 or 1 locations that are not currently
      // move-blocked.
      RSEUnsyncVector guardLocations = RSEUnsyncVector.create();
      RSEVector freeLocs;

      // Copy all unblocked start locations into one
      for (int i = 0; i < 2; ++i) {
        freeLocs = MissionUtils.getStartLocations(this, i);

        Position pos;

        for (int j = freeLocs.size() - 1; j >= 0; --j) {
          pos = (Position)freeLocs.get(j);

          if (!MapUtils.isFlagSet(mMap,
                                  pos.x,
                                  pos.y,
                                  MapData.MOVE_BLOCKED)) {
            guardLocations.add_2(pos);
          }
        }
      }

      int maxReinforcements = guardLocations.size();

      // The loop counts i up while also counting mReinforcements down, so one call places about
      // half of those pending. With 6 pending and enough room, three are placed and three stay for
      // a later call.
      for (int i = 0; (i < mReinforcements) && (i < maxReinforcements); ++i) {
        ++mCurrentOpponents;
        --mReinforcements;
        YorkActorData opp;
        diceRoll = random.roll(1, 99) + charOverage + diffModifier;
        Debug.out(this, "...roll = " + (diceRoll-charOverage-diffModifier) + " + " + charOverage + " + " + diffModifier + " = " + diceRoll, 51);

        if (diceRoll <= occurOn[0]) {
          coTypes = 0;
        }
        else if (diceRoll <= occurOn[1]) {
          coTypes = 1;
        }
        else {
          coTypes = 2;
        }

        opp = createOpponent(mFaction, coTypes);
        Debug.out(this, "Opponent " + i + " is a " + opp.mName + " with the skills : " + ActorUtils.listSkills(opp), 51);
        addActor(opp);

        // Each placement removes its location, so two reinforcements never share a spot.
        diceRoll = random.roll(1, guardLocations.size()) - 1;

        Position pos = (Position)guardLocations.get(diceRoll);
        opp.mPos.x = pos.x;
        opp.mPos.y = pos.y;
        opp.mPos.facing = pos.facing;
        // Remove this position.
        guardLocations.remove(diceRoll);
        opp.mLastPos.x = opp.mPos.x;
        opp.mLastPos.y = opp.mPos.y;
        opp.mLastPos.facing = opp.mPos.facing;
        opp.mCurHeight = 2;
        opp.mLastHeight = 2;
        // Continues the opponent numbering from missionSetup, so new opponents follow the existing
        // ones.
        opp.mActorIndex = mCurrentOpponents - 1;
        MapUtils.addDynamicObstruction(mMap,
                                       RSEPoint.create(pos.x, pos.y),
                                       opp.mCurHeight);
        // Announce the opponent's presence
        RSEEvent evt = RSEEvent.create(this, PLACE_NEW_ACTOR);

        evt.setPayload(opp.getID());
        RSEEventMgr.getEventMgr().handleEvent(evt);
        evt.destroy();
      }
    }


    /*-------------------------------------------------------------------------*
     * void reachedObjective()
     *-------------------------------------------------------------------------*/
    public void reachedObjective() {
      // Nothing happens while the end code is 0. Otherwise the status line with code 2 is sent
      // when the counter reaches 0. The counter is then reloaded to 6 and decremented to 5, so
      // calls 2 to 6 stay silent and call 7 sends it again.
      if (mMissionEndCode != 0) {
        if (mVictoryCommentCounter == 0) {
          RSEEvent evt = RSEEvent.create(this, STATUS_LINE);
          evt.setPayload((short)mLeaderId);
          evt.setPayload(2);// They've reached the objective.
          RSEEventMgr.getEventMgr().handleEvent(evt);
          evt.destroy();
          mVictoryCommentCounter = VICTORY_COMMENT_SPACING + 1;
        }

        --mVictoryCommentCounter;
      }
    }


    /*-------------------------------------------------------------------------*
     * public int readClassVars()
     *-------------------------------------------------------------------------*/
    public int readClassVars(RSEObjectInputStream inStream) throws IOException {
      int i;

      // The read order must match writeClassVars exactly, field by field. Any change to one method
      // must be made in the other.
      mSetting = inStream.readInt();
      mMap = MapData.create();
      mMap = (MapData)inStream.readObject();
      mMapIdx = inStream.readInt();
      mFaction = inStream.readInt();
      mMissionEndCode = inStream.readInt();
      mMissionType = inStream.readInt();
      mGuardLevel = inStream.readInt();
      mAlertLevel = inStream.readInt();
      mCharStrength = inStream.readInt();
      mCharStrengthOverage = inStream.readInt();
      mTotalOpponents = inStream.readInt();
      mCurrentOpponents = inStream.readInt();
      mReinforcements = inStream.readInt();
      mDifficultyLevel = inStream.readInt();
      mMissionOver = inStream.readBoolean();
      mMissionFile = (RSEParamMgrImpl)inStream.readObject();
      mAlertSounded = inStream.readBoolean();
      mAlertLocation = (RSEPoint)inStream.readObject();
      mLoudNoise = (RSEPoint)inStream.readObject();
      mNewCombatant = inStream.readBoolean();
      mLeaderId = inStream.readInt();
      mNumGoals = inStream.readInt();
      mTotalGoals = inStream.readInt();
      mGoalUsed = (boolean[])inStream.readObject();
      mProxGrenades = (RSEUnsyncVector)inStream.readObject();
      mReinforcementClock = inStream.readInt();
      mElapsedTurns = inStream.readInt();
      mPlaceChargeFlag = inStream.readBoolean();
      mTookItemFlag = inStream.readBoolean();
      mItemLocation = inStream.readInt();
      mHostageIdx = inStream.readInt();
      mPlaceBugsFlag = inStream.readBoolean();
      mIsPCDead = inStream.readBoolean();
      mHostageSecured = inStream.readBoolean();
      mHostageSecuredBy = inStream.readInt();
      mItemTakenBy = inStream.readInt();
      mMedicOnMission = inStream.readBoolean();
      mLooseHostage = inStream.readBoolean();
      mReinforcementsInPlay = inStream.readBoolean();
      mDeadReinforcements = inStream.readBoolean();
      mTrainingNeeded = inStream.readBoolean();
      mPCInitiativeBonus = inStream.readInt();
      mPCMoraleBonus = inStream.readInt();
      mAIMoraleBonus = inStream.readInt();
      mGoCodeAvailable = inStream.readBoolean();
      mPCArmorBonus = inStream.readBoolean();

      mGuardLocations = (RSEUnsyncVector[])inStream.readObject();
      mGoals = (RSEPoint[][])inStream.readObject();
      mStartLocations = (RSEUnsyncVector[])inStream.readObject();
      mDoors = (RSEUnsyncVector)inStream.readObject();
      mInfiltrateLocations = (RSEUnsyncVector)inStream.readObject();
      mAmbientList = (RSEUnsyncVector)inStream.readObject();

      mAPHackArray = (int[])inStream.readObject();
      // Fills the existing 18-entry outer array, so init must have run on this instance first.
      for (i = 0; i < 18; ++i) {
        mMapKnownStatus[i] = (int[])inStream.readObject();
      }

      // The comment counter is not saved, so after a load the next reachedObjective call reports
      // straight away.
      mVictoryCommentCounter = 0;

      return 0;
    }


    /*-------------------------------------------------------------------------*
     * public int readMap()
     *-------------------------------------------------------------------------*/
    public int readMap(RSEObjectInputStream inStream) throws IOException {
      int numLocations = 0;
      int i;

      // The file layout is four guard rows, the doors, three start rows, the infiltration points
      // and four goal rows. Each group is a count followed by that many entries, the same order
      // writeMap produces.
      for (i = 0; i < 4; ++i) {
        numLocations = inStream.readInt();
        mGuardLocations[i] = RSEUnsyncVector.create();

        for (int j = 0; j < numLocations; ++j) {
          Position pos = Position.create();
          pos.read(inStream);
          // Each guard position is also marked on the map with its row number before it is stored.
          MissionUtils.setGuardLocationOnMap(this, pos, i);
          mGuardLocations[i].add_2(pos);
        }
      }

      numLocations = inStream.readInt();
      // Doors are cleared before reading so a second load does not append to the first.
      // mAmbientList is not part of this data.
      mDoors.clear();

      for (i = 0; i < numLocations; ++i) {
        RSEPoint loc = RSEPoint.create();
        loc.read(inStream);
        mDoors.add_2(loc);
      }

      for (i = 0; i < 3; ++i) {
        numLocations = inStream.readInt();
        mStartLocations[i] = RSEUnsyncVector.create();

        for (int j = 0; j< numLocations; ++j) {
          Position pos = Position.create();
          pos.read(inStream);
          mStartLocations[i].add_2(pos);
        }
      }

      numLocations = inStream.readInt();
      mInfiltrateLocations = RSEUnsyncVector.create();

      for (i = 0; i < numLocations; i++) {
        Position pos = Position.create();
        pos.read(inStream);
        mInfiltrateLocations.add_2(pos);
      }

      // Read the mission goal locations.
      YorkFileMgr.getYorkFileMgr().getLocaleIdx();
      YorkFileMgr.getYorkFileMgr().getMapIdx();

      for (i = 0; i < 4; ++i) {
        // A goal row may hold at most three entries, the size of each mGoals row.
        numLocations = inStream.readInt();

        // Clearing all three slots first leaves null in unused ones. writeMap counts the non-null
        // entries, and the getters only index chosen slots.
        mGoals[i][0] = null;
        mGoals[i][1] = null;
        mGoals[i][2] = null;

        for (int j = 0; j < numLocations; j++) {
          mGoals[i][j] = RSEPoint.create();
          mGoals[i][j].read(inStream);

          int x = mGoals[i][j].mX;
          int y = mGoals[i][j].mY;

          // A coordinate of -1 means an unplaced goal. Other points have row+1 ORed into their
          // tile flags, so a tile in both row 0 (1) and row 1 (2) ends up with 3.
          if ((x != -1) && (y != -1)) {
            mMap.mTileFlags[x][y] |= (long)(i + 1);
          }
        }
      }

      return 0;
    }


    /*-------------------------------------------------------------------------*
     * public void removeFromAPQueue()
     *-------------------------------------------------------------------------*/
    public void removeFromAPQueue(YorkActorData inActor) {
      // Iterating from the end lets every entry for the actor be removed without skipping the
      // element that shifts into a removed index.
      for (int i = mActorAPQueue.size() - 1; i >= 0; --i) {
        YorkActorData testActor = (YorkActorData)mActorAPQueue.get(i);

        if (inActor.getID() == testActor.getID()) {
          mActorAPQueue.remove(i);
        }
      }
    }


    /*---------------------------------------------------------------------------------*
     * public void restartGame()
     *---------------------------------------------------------------------------------*/
    public void restartGame() {
      // Only the hack array is reset. All other mission state is left as it is.
      clearAPHackArray();
    }


    /*---------------------------------------------------------------------------------*
     * public void restoreLinks()
     *---------------------------------------------------------------------------------*/
    public void restoreLinks() {
      YorkActorData actor;
      RSEGameObjMgr objMgr = RSEGameObjMgr.getGameObjMgr();
      Debug.out(this, "restoreLinks() IN", 51);
      // Runs after loading, once the game object manager can resolve every saved ID. The keys and
      // counts must match those written by saveLinks.
      int tempSize = mLinks.getInt("APQsize");
      mActorAPQueue = RSEUnsyncVector.create();

      for (int i = 0; i < tempSize; ++i) {
        actor = (YorkActorData)objMgr.getObject(mLinks.getInt("APQ" + i));
        mActorAPQueue.add_2(actor);
      }

      tempSize = mLinks.getInt("numActors");
      mActorList = RSEUnsyncHashVector.create();
      mActorList.init();

      for (int i = 0; i < tempSize; ++i) {
        actor = (YorkActorData)objMgr.getObject(mLinks.getInt("act" + i));
        // Actors are re-keyed by ID in their saved order, so list positions read with get(i) are
        // the same as before saving.
        mActorList.add(RSEInt.create(actor.getID()), actor);
      }

      if (mLinks.containsKey("cur")) {
        mCurrentCombatant = (YorkActorData)objMgr.getObject(mLinks.getInt("cur"));
        Debug.out(this, "...current combatant is " + mCurrentCombatant.mName, 51);
      } else {
        mCurrentCombatant = null;
        Debug.out(this, "...current combatant is null!!!!", 51);
      }

      if (mLinks.containsKey("hostage")) {
        mHostage = (YorkActorData)objMgr.getObject(mLinks.getInt("hostage"));
      } else {
        mHostage = null;
      }

      // The link table is dropped once resolved, so a second call without a new saveLinks has
      // nothing to read.
      mLinks = null;
      Debug.out(this, "restoreLinks() OUT", 51);
    }


    /*---------------------------------------------------------------------------------*
     * public void saveLinks()
     *---------------------------------------------------------------------------------*/
    public void saveLinks() {
      // Object references are stored as IDs under "APQsize", "APQ0" and so on, "numActors", "act0"
      // and so on, and the optional "cur" and "hostage" keys, which restoreLinks reads back.
      mLinks = RSEUnsyncHashtable.create();
      Debug.out(this, "saveLinks() IN", 51);
      mLinks.add("APQsize", mActorAPQueue.size());

      for (int i = 0; i < mActorAPQueue.size(); ++i) {
        YorkActorData actor = (YorkActorData)mActorAPQueue.get(i);
        mLinks.add("APQ" + i, actor.getID());
      }

      mLinks.add("numActors", mActorList.size());

      for (int i = 0; i < mActorList.size(); ++i) {
        mLinks.add("act" + i, ((YorkActorData)mActorList.get(i)).getID());
      }

      // A missing key, not a sentinel ID, is how a null combatant or hostage is saved.
      if (mCurrentCombatant != null) {
        mLinks.add("cur", mCurrentCombatant.getID());
      }

      if (mHostage != null) {
        mLinks.add("hostage", mHostage.getID());
      }

      Debug.out(this, "saveLinks() OUT", 51);
    }


    /*---------------------------------------------------------------------------------*
     * void setGuardFacing(YorkActorData inActor)
     *---------------------------------------------------------------------------------*/
    void setGuardFacing(YorkActorData inActor) {
      RSERandom random = ((YorkState)RSEGameMgr.getGameState()).getRandom();
      // Tile flags the actor must not be facing
      long facingBlockers = 0x1c00000L |
                            MapData.MOVE_BLOCK[1] |
                            MapData.MOVE_BLOCK[2];

      int spinCounter = 0;

      inActor.mPos.facing = random.roll(1, 8) - 1;

      // Checks the tile that MoveActions.translate gives for the actor's position and current
      // facing.
      RSEPoint pos = MoveActions.translate(inActor.mPos, 0, 1);

      // Re-roll the facing a limited number of times while it's blocked
      while (MapUtils.isFlagSet(mMap,
                                pos.mX,
                                pos.mY,
                                facingBlockers) &&
             (spinCounter < 11)) {
              inActor.mPos.facing = random.roll(1, 8) - 1;
              pos = MoveActions.translate(inActor.mPos, 0, 1);
              ++spinCounter;
            }
    }


    /*---------------------------------------------------------------------------------*
     * public void setLeader()
     *---------------------------------------------------------------------------------*/
    public void setLeader() {
      YorkActorData tempActor;
      // Starting at 0 means an actor whose PC_RANKS value is 0 is never chosen. The strict > keeps
      // the earlier actor when ranks are equal.
      int currentRank = 0;

      for (int i = 0; i < mActorList.size(); ++i) {
        tempActor = (YorkActorData)mActorList.get(i);

        // Only living player characters are considered. If none qualifies, mLeaderId keeps its
        // earlier value, which missionSetup sets to -1.
        if (
            (tempActor.mOwner == 0) &&
            (tempActor.mDamageLevel > 0) &&
            (PC_RANKS[tempActor.mIdentifier] > currentRank)
           ) {
          mLeaderId = tempActor.getID();
          currentRank = (int)PC_RANKS[tempActor.mIdentifier];
        }
      }
    }


    /*-------------------------------------------------------------------------*
     * public void setLoudNoise()
     *-------------------------------------------------------------------------*/
    public void setLoudNoise(int x, int y) {
      Debug.out(this, "setLoudNoise() IN", 51);
      // Only the first noise since setup, when mLoudNoise.mX is still -1, sounds the alert once
      // and gives every actor extra action points. Later calls just move the noise point.
      if (mLoudNoise.mX == -1) {
        if (!mAlertSounded) {
          mAlertSounded = true;
          mAlertLocation.mX = x;
          mAlertLocation.mY = y;
          // The alert event is created with the game manager as its source, not this object.
          RSEEvent evt = RSEEvent.create(RSEGameMgr.getGameMgr(), ALERT_SOUNDED);
          RSEEventMgr.getEventMgr().handleEvent(evt);
          evt.destroy();
        }

        Debug.out(this, "...this is the first loud noise", 51);

        for (int i = mActorList.size() - 1; i >= 0; --i) {
          ActorUtils.incrementAPs((YorkActorData)mActorList.get(i));
        }
      }

      mLoudNoise.mX = x;
      mLoudNoise.mY = y;
      Debug.out(this, "setLoudNoise() OUT", 51);
    }


    /*-------------------------------------------------------------------------*
     * public int writeClassVars()
     *-------------------------------------------------------------------------*/
    public int writeClassVars(RSEObjectOutputStream inStream) throws IOException {
      // Must stay in the same order as readClassVars. Actor references are not written here;
      // saveLinks handles them.
      inStream.writeInt(mSetting);
      inStream.writeObject(mMap);
      inStream.writeInt(mMapIdx);
      inStream.writeInt(mFaction);
      inStream.writeInt(mMissionEndCode);
      inStream.writeInt(mMissionType);
      inStream.writeInt(mGuardLevel);
      inStream.writeInt(mAlertLevel);
      inStream.writeInt(mCharStrength);
      inStream.writeInt(mCharStrengthOverage);
      inStream.writeInt(mTotalOpponents);
      inStream.writeInt(mCurrentOpponents);
      inStream.writeInt(mReinforcements);
      inStream.writeInt(mDifficultyLevel);
      inStream.writeBoolean(mMissionOver);
      inStream.writeObject(mMissionFile);
      inStream.writeBoolean(mAlertSounded);
      inStream.writeObject(mAlertLocation);
      inStream.writeObject(mLoudNoise);
      inStream.writeBoolean(mNewCombatant);
      inStream.writeInt(mLeaderId);
      inStream.writeInt(mNumGoals);
      inStream.writeInt(mTotalGoals);
      inStream.writeObject(mGoalUsed);
      inStream.writeObject(mProxGrenades);
      inStream.writeInt(mReinforcementClock);
      inStream.writeInt(mElapsedTurns);
      inStream.writeBoolean(mPlaceChargeFlag);
      inStream.writeBoolean(mTookItemFlag);
      inStream.writeInt(mItemLocation);
      inStream.writeInt(mHostageIdx);
      inStream.writeBoolean(mPlaceBugsFlag);
      inStream.writeBoolean(mIsPCDead);
      inStream.writeBoolean(mHostageSecured);
      inStream.writeInt(mHostageSecuredBy);
      inStream.writeInt(mItemTakenBy);
      inStream.writeBoolean(mMedicOnMission);
      inStream.writeBoolean(mLooseHostage);
      inStream.writeBoolean(mReinforcementsInPlay);
      inStream.writeBoolean(mDeadReinforcements);
      inStream.writeBoolean(mTrainingNeeded);
      inStream.writeInt(mPCInitiativeBonus);
      inStream.writeInt(mPCMoraleBonus);
      inStream.writeInt(mAIMoraleBonus);
      inStream.writeBoolean(mGoCodeAvailable);
      inStream.writeBoolean(mPCArmorBonus);

      inStream.writeObject(mGuardLocations);
      inStream.writeObject(mGoals);
      inStream.writeObject(mStartLocations);
      inStream.writeObject(mDoors);
      inStream.writeObject(mInfiltrateLocations);
      inStream.writeObject(mAmbientList);

      inStream.writeObject(mAPHackArray);
      // Writes the 18 per-level arrays one at a time, matching the loop in readClassVars.
      for (int i = 0; i < 18; ++i) {
        inStream.writeObject(mMapKnownStatus[i]);
      }

      return 0;
    }


    /*-------------------------------------------------------------------------*
     * public int writeMap()
     *-------------------------------------------------------------------------*/
    public int writeMap(RSEObjectOutputStream inStream) throws IOException {
      int i;
      int j;
      int size;

      // Mirrors readMap's layout: a count, then entries, group by group, in the same order.
      for (i = 0; i < 4; ++i) {
        size = mGuardLocations[i].size();
        inStream.writeInt(size);
        for (j = 0; j < size; ++j) {
          Position pos = (Position)mGuardLocations[i].get(j);
          pos.write(inStream);
        }
      }

      size = mDoors.size();
      inStream.writeInt(size);
      for (i = 0; i < size; ++i) {
        RSEPoint loc = (RSEPoint)mDoors.get(i);
        loc.write(inStream);
      }

      for (i = 0; i < 3; ++i) {
        size = mStartLocations[i].size();
        inStream.writeInt(size);
        for (j = 0; j < size; ++j) {
          Position pos = (Position)mStartLocations[i].get(j);
          pos.write(inStream);
        }
      }

      size = mInfiltrateLocations.size();
      inStream.writeInt(size);
      for (i = 0; i < size; ++i) {
        Position pos = (Position)mInfiltrateLocations.get(i);
        pos.write(inStream);
      }

      // Non-null goal slots are counted and then that many are written from slot 0. This works
      // because readMap fills each row from the front and leaves trailing nulls.
      for (i = 0; i < 4; ++i) {
        size = 0;

        for (j = 0; j < 3; ++j) {
          if (mGoals[i][j] != null) {
            ++size;
          }
        }

        inStream.writeInt(size);

        for (j = 0; j < size; ++j) {
          mGoals[i][j].write(inStream);
        }
      }

      return 0;
    }
}
