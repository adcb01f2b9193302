package rse.york.ai;

import java.io.IOException;

import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.Position;
import rse.ge.world.Path;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;

/**
* Maintains all necessary AI state and behavior for an individual AI controlled character.
**/

public class AIActor		extends RSEGameObjectImpl
							implements AIConstants, RSEStreamable, YorkConstants
//========================
{

	///////////////////////////////////////////////////////////////////////////
	//
	//	PUBLIC FIELDS
	//
	///////////////////////////////////////////////////////////////////////////

	public static final int CUID						= 1402;

	/**
	 * mActor is not streamed. saveLinks and restoreLinks carry it across a save as an object ID.
	 */
	public YorkActorData mActor;
	public int	mState;						// the state of the actor (ex: STATIONARY, PATROLLING, etc)
	public RSEPoint mLastKnownCharacter;		// location where last known character was seen
	public RSEUnsyncVector	mKnownCharacters;	// list of characters currently known
	public Position mDestination;				// next planned position (behavior dependent)
	public RSEPoint mTarget;					// tile position of target
	public int mTargetActorIdx;
	public Path mPath;							// tile path to follow to next planned position (behavior dependent)
	public boolean mWaitFlag;					// true if actor is waiting for alternate path
	public int mNoTalkCounter;					// counts number of turns since last chat
	public int mPlanType;
	public boolean mTurnUpdate;
	public int mSquadId;
	public int mDirection;
	public RSEUnsyncVector mSoundsHeard;


	///////////////////////////////////////////////////////////////////////////
	//
	//	PUBLIC METHODS
	//
	///////////////////////////////////////////////////////////////////////////

	// called when object is created
	public int init()
	//===============
	{
		super.init();
		
		// mActor and mPath stay null until they are assigned or restored. A value of -1 marks
		// plan, squad and direction as unassigned.
		mActor = null;
		mLastKnownCharacter = RSEPoint.create();
		mKnownCharacters = RSEUnsyncVector.create();
		mSoundsHeard = RSEUnsyncVector.create();
		mDestination = Position.create();
		mTarget = RSEPoint.create();
		mPath = null;
		mPlanType = -1;
		mSquadId = -1;
		mDirection = -1;
		// success
		return (0);
	}


	// initialize an AIActor just before a mission begins
	public void missionInit()
	//=======================
	{
		// A value of -1 marks each position as unset. mState, mPath, mPlanType and mSquadId are
		// not reset, so they carry into the new mission. The vectors are emptied in place rather
		// than replaced.
		mLastKnownCharacter.mX = -1;
		mLastKnownCharacter.mY = -1;
		mDestination.x = -1;
		mDestination.y = -1;
		mTarget.mX = -1;
		mTarget.mY = -1;
		mDirection = -1;
		mKnownCharacters.clear();
		mSoundsHeard.clear();
	}



	// restore the object from the state of the streamable
	public int readClassVars(final RSEObjectInputStream aIn)
	//============================
	throws IOException
	{
		// The read order must match writeClassVars field for field. Reordering or adding a field
		// on one side only shifts every later value.
		mLastKnownCharacter = (RSEPoint)aIn.readObject();
		mKnownCharacters = (RSEUnsyncVector)aIn.readObject();
		mDestination = (Position)aIn.readObject();
		mTarget = (RSEPoint)aIn.readObject();
		mPath = (Path)aIn.readObject();
		mState = aIn.readInt();
		mTargetActorIdx = aIn.readInt();
		mWaitFlag = aIn.readBoolean();
		mNoTalkCounter = aIn.readInt();
		mPlanType = aIn.readInt();
		mTurnUpdate = aIn.readBoolean();
		mSquadId = aIn.readInt();
		mDirection = aIn.readInt();
		mSoundsHeard = (RSEUnsyncVector)aIn.readObject();

		return(0);
	}


	// restore object links
	public void restoreLinks()
	//========================
	{
		// Relies on saveLinks having stored "mActor". mLinks is set to null afterwards, so a
		// second call with no new saveLinks fails on the null table.
		mActor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(mLinks.getInt("mActor"));

		mLinks = null;
	}

	// save off object info
	public void saveLinks()
	//=====================
	{
		mLinks = RSEUnsyncHashtable.create();
		// mActor must be non-null here, because its ID is read directly.
		mLinks.add("mActor",mActor.getID());
	}




	// save the actual class variables
	public int writeClassVars(final RSEObjectOutputStream aOut)
	//=============================
	throws IOException
	{
		// This order is the one readClassVars expects.
		aOut.writeObject(mLastKnownCharacter);
		aOut.writeObject(mKnownCharacters);
		aOut.writeObject(mDestination);
		aOut.writeObject(mTarget);
		aOut.writeObject(mPath);
		aOut.writeInt(mState);
		aOut.writeInt(mTargetActorIdx);
		aOut.writeBoolean(mWaitFlag);
		aOut.writeInt(mNoTalkCounter);
		aOut.writeInt(mPlanType);
		aOut.writeBoolean(mTurnUpdate);
		aOut.writeInt(mSquadId);
		aOut.writeInt(mDirection);
		aOut.writeObject(mSoundsHeard);

		return(0);
	}



}
