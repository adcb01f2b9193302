/*
 * Holds one unit's combat state on top of the engine's ActorData: position history, level and
 * experience, action points, morale, targeting and visibility lists, and two mission records.
 * compareTo sets turn order by action points plus a player-side initiative bonus, breaking ties
 * with morale, then level, then a random roll. init sets defaults for a fresh actor, and
 * missionInit resets the per-mission fields while keeping career data. writeClassVars and
 * readClassVars stream the fields in one fixed order after the superclass's fields. saveLinks
 * stores the visible-actor list as object IDs in mLinks, and restoreLinks resolves those IDs
 * through the object manager to rebuild the list.
 */
package rse.york.game;

import java.io.IOException;
import java.io.StringWriter;

import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.Position;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSERandom;
import rse.york.screens.CombatScreen;

public class YorkActorData
  extends ActorData
  implements YorkConstants, RSEComparable
{

  public static final int CUID = 1310;

  // Position/Movement fields
  public Position        mLastPos;
  public int             mLastHeight;

  // Character information
  public int             mLevel;
  public int             mXPs;
  public int             mSkillsAvailable;
  
  // Navigation info
  public int             mOwner; // -1 when unknown, 0 for the player's side
  public int             mFaction;
  public int             mIdentifier; // unique identifier for this unit
  
  // mission related fields
  public MissionRecord   mCurrentMission;
  public MissionRecord   mCareer;
  public int             mMapIndex;  // index into main array of maps we use as we enter and leave them
  public int             mActionPts;
  public int             mMorale;
  public int             mMoraleBase;     //  resting morale
  public int             mMoraleBreakBehavior;
  public int             mMoraleState;
  public int             mAPsRemaining;
  public int             mCoveringPoints;
  public int             mAPsSpent;
  public boolean         mCoverFireTrigger;
  public int             mFiredAtLast; // index of the last opponent to fire at us
  /**
   * Starts at 1 in both init and missionInit, not 0.
   */
  public int             mSameTargetMultiplier;
  public boolean         mHandledMultiplier;
  public int             mTurnsDeadFor;
  public int             mDamageLevel;
  
  public boolean         mRunFlag;
  public RSEPoint          mLastSeenEnemy;
  /**
   * This list is not written by writeClassVars. It only survives a save as IDs, through saveLinks
   * and restoreLinks.
   */
  public RSEUnsyncVector mVisibleActors = RSEUnsyncVector.create();
  public RSEUnsyncVector mTargets = RSEUnsyncVector.create(); // list of possible targets
  public int             mCurrentTargetIndex;
  public int             mChanceToHit;
  public int             mWeaponType;
  public int             mAccuracy;
  public int             mPower;
  public long                mSkillMask;

  public int             mActorIndex;
  public int             mTurnCounter;
  public boolean         mSeenEnemy;
  public boolean         mHeardNoise;
  
  public int             mRedAction;
  public int             mWhiteAction;
  /**
   * Unlike mVisibleActors, this list is written and read as a whole object.
   */
  public RSEUnsyncVector mAttackedBy = RSEUnsyncVector.create();   // list of current attackers
  public boolean         mAsTargetCanSeeCombatant;  // temporary flag for checking each targeter's ability to 
                                             // see who is targeting it, if it is itself the target
  public int             mAsTargetDistanceToCombatant; // another one of the above temporary flags
  public int             mFacingToTarget;
  
  public int             mGrenadeType;
  public boolean         mKeepWeaponRaised;
  public boolean         mAlreadyWroteKilledComment;
  public boolean         mAlreadyBeenScanned;
  
  // unused placeholder fields, still serialized
  public boolean         mDummyBoolean1;
  public boolean         mDummyBoolean2;
  public boolean         mDummyBoolean3;
  public boolean         mDummyBoolean4;
  public int             mDummyInt1;
  public int             mDummyInt2;
  


  public YorkActorData()
  {
  }

  // RSEComparable methods

  public int compareTo(RSEComparable i_rhs)
  {
    // The result is always 1 or -1, never 0, because the loop only exits once the two totals
    // differ. That holds even when an actor is compared with itself, where the random step
    // decides.
    int val = 0;

    // Throws ClassCastException if the other object is not a YorkActorData.
    YorkActorData oth = (YorkActorData) i_rhs;

    MissionData md = ((YorkState) RSEGameMgr.getGameState()).getMission();

    int[] vals = new int[2];
    vals[0] = mActionPts;
    // Only owner 0 gets the mission's bonus. Example: 3 APs and owner 0 with a bonus of 2 gives 5,
    // against 4 APs and owner 1 giving 4, so the result is 1.
    if (mOwner == 0)
      vals[0] += md.mPCInitiativeBonus;

    vals[1] = oth.mActionPts;
    if (oth.mOwner == 0)
      vals[1] += md.mPCInitiativeBonus;

    boolean bContinue = true;
    boolean bCheckedMorale = false;
    boolean bCheckedLevel = false;

    // ties are broken by morale, then level, then at random
    while (bContinue)
    {

      // Each tie adds to the running totals rather than replacing them. Example: 4 vs 4 APs, plus
      // morale 6 vs 6, gives 10 vs 10; plus level 2 vs 3 gives 12 vs 13, so the result is -1.
      if (vals[0] == vals[1])
      {
        if (!bCheckedMorale)
        {
          vals[0] += (mMorale);
          vals[1] += (oth.mMorale);
          bCheckedMorale = true;
        }
        else if (!bCheckedLevel)
        {
          vals[0] += mLevel;
          vals[1] += oth.mLevel;
          bCheckedLevel = true;
        }
        else
        {
          // The roll minus one is used as an index, so it picks vals[0] or vals[1]. Adding one to
          // that side ends the tie on the next pass.
          RSERandom rnd = new RSERandom();
          vals[rnd.roll(1, 2) - 1]++;
        }

      }
      else
      {
        // The higher total counts as greater.
        val = vals[0] > vals[1] ? 1 : -1;
        bContinue = false;
      }

    }

    return val;
  }

  
  // ActorData methods
  public int init()
  {
    // The superclass runs first, so these assignments, including mCurHeight, are the values that
    // remain afterwards.
    super.init();
    
    mActionPts = 0;
    mXPs = 0;
    mMorale = 0;
    mMoraleBreakBehavior = 0;
    // Set to a real object, not null, because toString reads mLastPos.x, y and facing directly.
    mLastPos = Position.create(-1, -1, -1);
    mLevel = 0;
    mAPsRemaining = 0;
    mWeaponType = 0;
    mAccuracy = 0;
    mPower = 0;
    mOwner = -1;

    // Both records are created here. missionInit only re-inits mCurrentMission, so mCareer carries
    // over from mission to mission.
    mCurrentMission = new MissionRecord();
    mCurrentMission.init();
    mCareer = new MissionRecord();
    mCareer.init();

    mDamageLevel = 0;
    mRunFlag = false;
    mActorIndex = -1;
    mLastSeenEnemy = RSEPoint.create();
    mCurrentTargetIndex = -1;
    mChanceToHit = -1;
    // mCurHeight is inherited. Current and last height both start at 2, so they agree until the
    // unit moves.
    mCurHeight = 2;
    mLastHeight = 2;
    mCoveringPoints = 0;
    mRedAction = -1;
    mWhiteAction = -1;
    mGrenadeType = -1;
    mFiredAtLast = -1;
    mSameTargetMultiplier = 1;
    mHandledMultiplier = false;
    mTurnsDeadFor = 0;
    mFacingToTarget = -1;
    mSkillsAvailable = 0;
    
    return 0;
  }
  
  // this method is called on an actor when transitioning to a new mission to clear out any internal
  // temporary fields
  public void missionInit()
  {
    // Each mission starts with 3 action points and morale back at its resting base. Level, XPs,
    // owner, faction and mCareer are left as they were.
    mActionPts = 3;
    mHeardNoise = false;
    mSeenEnemy = false;
    // The existing record is re-initialised in place; no new object is made, unlike in init.
    mCurrentMission.init();
    mMorale = mMoraleBase;
    mMoraleState = 0;
    mFiredAtLast = -1;
    mHandledMultiplier = false;
    mSameTargetMultiplier = 1;
    mTurnsDeadFor = 0;
    // The lists are cleared in place, so any other holder of these vectors sees them emptied.
    mVisibleActors.clear();
    mTargets.clear();
    mCoveringPoints = 0;
    mRunFlag = false;
    mCoverFireTrigger = false;
    mSkillsAvailable = 0;
    mAttackedBy.clear();
  }
  
  public int readClassVars(RSEObjectInputStream i_ois) throws IOException
  {
    // The read order must match writeClassVars field for field, superclass first. Any field added,
    // removed or reordered on one side must be changed on the other, or every later value is
    // misread.
    super.readClassVars( i_ois);
    mLastPos = (Position) i_ois.readObject();
    mLastHeight = i_ois.readInt();
    mLevel = i_ois.readInt();
    mXPs = i_ois.readInt();
    mSkillsAvailable = i_ois.readInt();
    mOwner = i_ois.readInt();
    mFaction = i_ois.readInt();
    mIdentifier = i_ois.readInt();
    mCurrentMission = (MissionRecord) i_ois.readObject();
    mCareer = (MissionRecord) i_ois.readObject();
    mMapIndex = i_ois.readInt();
    mActionPts = i_ois.readInt();
    mMorale = i_ois.readInt();
    mMoraleBase = i_ois.readInt();
    mMoraleBreakBehavior = i_ois.readInt();
    mMoraleState = i_ois.readInt();
    mAPsRemaining = i_ois.readInt();
    mCoveringPoints = i_ois.readInt();
    mAPsSpent = i_ois.readInt();
    mCoverFireTrigger = i_ois.readBoolean();
    mFiredAtLast = i_ois.readInt();
    mSameTargetMultiplier = i_ois.readInt();
    mHandledMultiplier = i_ois.readBoolean();
    mTurnsDeadFor = i_ois.readInt();
    mDamageLevel = i_ois.readInt();
    mRunFlag = i_ois.readBoolean();
    
    // mVisibleActors is not read here; restoreLinks rebuilds it from IDs.
    mLastSeenEnemy = (RSEPoint) i_ois.readObject();
    mCurrentTargetIndex = i_ois.readInt();
    mChanceToHit =  i_ois.readInt();
    mWeaponType = i_ois.readInt();
    mAccuracy = i_ois.readInt();
    mPower = i_ois.readInt();
    // mSkillMask is the only long, so it takes eight bytes in the stream.
    mSkillMask = i_ois.readLong();
    // mCurHeight belongs to the superclass but is streamed here, between mSkillMask and
    // mActorIndex.
    mCurHeight = i_ois.readInt();
    mActorIndex = i_ois.readInt();
    mTurnCounter = i_ois.readInt();
    mSeenEnemy = i_ois.readBoolean();
    mHeardNoise = i_ois.readBoolean();
    mRedAction = i_ois.readInt();
    mWhiteAction = i_ois.readInt();
    mAttackedBy = (RSEUnsyncVector) i_ois.readObject();
    mAsTargetCanSeeCombatant = i_ois.readBoolean();
    mAsTargetDistanceToCombatant = i_ois.readInt();
    mFacingToTarget = i_ois.readInt();
    mGrenadeType = i_ois.readInt();
    mKeepWeaponRaised = i_ois.readBoolean();
    mAlreadyWroteKilledComment = i_ois.readBoolean();
    mAlreadyBeenScanned = i_ois.readBoolean();
    mDummyBoolean1 = i_ois.readBoolean();
    mDummyBoolean2 = i_ois.readBoolean();
    mDummyBoolean3 = i_ois.readBoolean();
    mDummyBoolean4 = i_ois.readBoolean();
    mDummyInt1 = i_ois.readInt();
    mDummyInt2 = i_ois.readInt();
    
    return 0;
  }
  
  public void restoreLinks()
  {
    RSEGameObjMgr ghm = RSEGameObjMgr.getGameObjMgr();
    
    // Reads the count under mVisLength, then the IDs under the keys mVis0 up to mVis(count-1), as
    // saveLinks wrote them.
    int length = mLinks.getInt("mVisLength");
    // A new vector replaces the old list rather than adding to it.
    mVisibleActors = RSEUnsyncVector.create();
    for (int i = 0; i < length; i++)
      mVisibleActors.add_2(ghm.getObject(mLinks.getInt("mVis" + i)));
    
    // mLinks is set to null after use, so each later call needs mLinks filled again first.
    mLinks = null;
  
  }
  
  
  public void saveLinks()
  {
    // Every entry is cast to YorkActorData, so the list must hold only those. Example: two visible
    // actors with IDs 12 and 40 give mVisLength 2, mVis0 12 and mVis1 40.
    mLinks = RSEUnsyncHashtable.create();
    mLinks.add("mVisLength", mVisibleActors.size());
    for (int i=0; i < mVisibleActors.size(); i++)
      mLinks.add("mVis" + i, ((YorkActorData)mVisibleActors.get(i)).getID());
  }
  
  
  public String toString()
  {
    try
    {
      StringWriter sw = new StringWriter();
      
      sw.write("\nYorkActorData Object (");
      sw.write(Integer.toString(getID()));
      sw.write(")\n");
      sw.write("--------------------\n");
      sw.write("Name     : " + mName);
      sw.write("\n");
      // Both mPos and mLastPos must be non-null here.
      sw.write("Pos      : (" + mPos.x + ", " + mPos.y + ", " + mPos.facing + ")\n");
      sw.write("Last Pos : (" + mLastPos.x + ", " + mLastPos.y + ", " + mLastPos.facing + ")\n");
      sw.write("Facing2Tg: " + mFacingToTarget);
      sw.write("\n");
      
      
      sw.write("Level    : " + mLevel);
      sw.write("               XPs      : " + mXPs);
      sw.write("\n");
      sw.write("Owner    : " + mOwner);
      sw.write("               Morale   : " + mMorale);
      sw.write("\n");
      sw.write("APs      : " + mActionPts);
      sw.write("               APs Left : " + mAPsRemaining);
      sw.write("\n");
      sw.write("Break    : " + mMoraleBreakBehavior);
      sw.write("               Dmg Lvl  : " + mDamageLevel);
      sw.write("\n");
      sw.write("Cover Pts: " + mCoveringPoints);
      sw.write("               To Hit   : " + mChanceToHit);
      sw.write("\n");
      sw.write("Height   : " + mCurHeight);
      sw.write("               Last Hgt : " + mLastHeight);
      sw.write("\n");
      sw.write("Accuracy : " + mAccuracy);
      sw.write("\n");
      sw.write("Power    : " + mPower);
      sw.write("\n");
      sw.write("Run Flg  : " + String.valueOf(mRunFlag));
      sw.write("\n");
      // Action codes are turned into names by CombatScreen.getEventName. Both codes are -1 after
      // init.
      sw.write("White    : " + CombatScreen.getEventName(mWhiteAction));
      sw.write("\n");
      sw.write("Red      : " + CombatScreen.getEventName(mRedAction));
      sw.write("\n");
      
      // Closing a StringWriter has no effect, and its buffer stays readable afterwards.
      sw.close();
      return sw.toString();
    }
    catch (IOException e)
    {
      // Wraps the checked IOException so that toString need not declare it.
      throw new RuntimeException(e);
    }
  }
  
  public int writeClassVars(RSEObjectOutputStream i_oos) throws IOException
  {
    // The write order is the exact order readClassVars reads back, superclass first.
    // mVisibleActors is not written here.
    super.writeClassVars(i_oos);
    i_oos.writeObject(mLastPos);
    i_oos.writeInt(mLastHeight);
    i_oos.writeInt(mLevel);
    i_oos.writeInt(mXPs);
    i_oos.writeInt(mSkillsAvailable);
    i_oos.writeInt(mOwner);
    i_oos.writeInt(mFaction);
    i_oos.writeInt(mIdentifier);
    i_oos.writeObject(mCurrentMission);
    i_oos.writeObject(mCareer);
    i_oos.writeInt(mMapIndex);
    i_oos.writeInt(mActionPts);
    i_oos.writeInt(mMorale);
    i_oos.writeInt(mMoraleBase);
    i_oos.writeInt(mMoraleBreakBehavior);
    i_oos.writeInt(mMoraleState);
    i_oos.writeInt(mAPsRemaining);
    i_oos.writeInt(mCoveringPoints);
    i_oos.writeInt(mAPsSpent);
    i_oos.writeBoolean(mCoverFireTrigger);
    i_oos.writeInt(mFiredAtLast);
    i_oos.writeInt(mSameTargetMultiplier);
    i_oos.writeBoolean(mHandledMultiplier);
    i_oos.writeInt(mTurnsDeadFor);
    i_oos.writeInt(mDamageLevel);
    i_oos.writeBoolean(mRunFlag);
    i_oos.writeObject(mLastSeenEnemy);
    i_oos.writeInt(mCurrentTargetIndex);
    i_oos.writeInt(mChanceToHit);    
    i_oos.writeInt(mWeaponType);
    i_oos.writeInt(mAccuracy);
    i_oos.writeInt(mPower);
    i_oos.writeLong(mSkillMask);
    i_oos.writeInt(mCurHeight);
    i_oos.writeInt(mActorIndex);
    i_oos.writeInt(mTurnCounter);
    i_oos.writeBoolean(mSeenEnemy);
    i_oos.writeBoolean(mHeardNoise);
    i_oos.writeInt(mRedAction);
    i_oos.writeInt(mWhiteAction);
    // Written as a whole object, so the attacker vector is streamed in full rather than as IDs.
    i_oos.writeObject(mAttackedBy);
    i_oos.writeBoolean(mAsTargetCanSeeCombatant);
    i_oos.writeInt(mAsTargetDistanceToCombatant);
    i_oos.writeInt(mFacingToTarget);    
    i_oos.writeInt(mGrenadeType);
    i_oos.writeBoolean(mKeepWeaponRaised);
    i_oos.writeBoolean(mAlreadyWroteKilledComment);
    i_oos.writeBoolean(mAlreadyBeenScanned);
    i_oos.writeBoolean(mDummyBoolean1);
    i_oos.writeBoolean(mDummyBoolean2);
    i_oos.writeBoolean(mDummyBoolean3);
    i_oos.writeBoolean(mDummyBoolean4);
    i_oos.writeInt(mDummyInt1);
    i_oos.writeInt(mDummyInt2);
    
    // Always returns 0, as readClassVars does.
    return 0;
  }

}
