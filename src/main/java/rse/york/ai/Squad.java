/*
 * Groups AI actors into a squad under one leader, keeps the combined set of enemies its members
 * know about, and holds a plan id, destination, path and target area. The squad id is the leader's
 * actor id, so it is -1 from init until setLeader runs. Saving happens in two parts:
 * writeClassVars and readClassVars stream the plain fields in a fixed order, while saveLinks
 * stores the leader, members and enemies as object ids in mLinks for restoreLinks to turn back
 * into objects.
 */
package rse.york.ai;

import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.Position;
import rse.ge.world.Path;
import rse.ge.world.RoomRect;
import rse.york.game.YorkActorData;

public class Squad extends    RSEGameObjectImpl
                   implements AIConstants,
                              RSEStreamable,
                              RSEDebugConstants
{
    public static final int CUID = 1404;

    public int		    mLeaderId;
    AIActor	    mLeader;
    RSEUnsyncVector  mMembers;
    RSEUnsyncVector  mVisibleEnemies;

    public RoomRect mTargetArea;
    public int	        mPlanId;
    public Position     mDestination;
    public Path	        mPath;


    /**
     * Appends with no check for an existing entry, and stamps the unit with the current squad id,
     * which is -1 if no leader is set yet.
     */
    public void addMember( AIActor mUnit )
    {
	mMembers.add_2( mUnit );
	mUnit.mSquadId = this.getSquadId();

    }

    public AIActor getLeader()
    {
	return mLeader;
    }

    public RSEUnsyncVector getMembers()
    {
	return mMembers;
    }

    public int getSize()
    {
	return mMembers.size();
    }

    public int getSquadId()
    {
	return mLeaderId;
    }

    public RSEVector getVisibleEnemies()
    {
	return mVisibleEnemies;
    }

    public int init()
    {
	super.init();

	mMembers        = RSEUnsyncVector.create();
	mVisibleEnemies = RSEUnsyncVector.create();
	mDestination    = Position.create();

	mLeader   = null;
	mTargetArea  = null;
	mPlanId	     = -1;
	mLeaderId = -1;

	return 0;
    }


    public boolean isMember( AIActor mUnit )
    {
	return mMembers.contains( mUnit );
    }

    /**
     * Reads in exactly the order writeClassVars writes (plan id, destination, path, leader id,
     * target area); changing only one side misreads the stream.
     */
    public int readClassVars( RSEObjectInputStream oistream )
	throws java.io.IOException
    {
	mPlanId      = oistream.readInt();
	mDestination = Position.class.cast( oistream.readObject() );
	mPath	     = Path.class.cast( oistream.readObject() );
	mLeaderId = oistream.readInt();
	mTargetArea  = RoomRect.class.cast( oistream.readObject() );
		return 0;
    }

	public void removeMember( AIActor mUnit )
	{
	    if ( mMembers.contains( mUnit ) )
	    {
	    	mMembers.remove( mUnit );
	    }
	}


    /**
     * Resolves the ids saved under "leader", "numMembers", "memN", "numVis" and "visN", so every
     * referenced object must already be registered with the object manager; fresh vectors replace
     * the old ones.
     */
    public void restoreLinks()
    {
	RSEGameObjMgr mObjMgr = RSEGameObjMgr.getGameObjMgr();

	mLeader = ( AIActor )mObjMgr.getObject( mLinks.getInt( "leader" ) );

	int numMembers = mLinks.getInt( "numMembers" );
	mMembers = RSEUnsyncVector.create();

	for( int mIndex = 0 ; mIndex < numMembers ; mIndex++ )
	{
	    AIActor mMember = ( AIActor )mObjMgr.getObject( mLinks.getInt( "mem" + mIndex ) );
	    mMembers.add_2( mMember );
	}

	int numVisEnemies = mLinks.getInt( "numVis" );
	mVisibleEnemies = RSEUnsyncVector.create();

	for( int vIndex = 0 ; vIndex < numVisEnemies ; vIndex++ ){

	    YorkActorData mEnemy = ( YorkActorData ) mObjMgr.getObject( mLinks.getInt( "vis" + vIndex ) );
	    mVisibleEnemies.add_2( mEnemy );
	}



	mLinks = null;
    }

    /**
     * Needs a leader, since mLeader.getID() is called unconditionally; the counts are stored so
     * restoreLinks knows how many indexed keys to read.
     */
    public void saveLinks()
    {
	mLinks = RSEUnsyncHashtable.create();

	mLinks.add( "leader", mLeader.getID() );

	mLinks.add( "numMembers", mMembers.size() );
	    for ( int index = 0; index < mMembers.size(); ++index )
	    {
	    	mLinks.add( "mem" + index, (((AIActor)mMembers.get(index) ).getID()));
	    }

	mLinks.add( "numVis", mVisibleEnemies.size() );
	for( int vIndex = 0 ; vIndex < mVisibleEnemies.size() ; ++vIndex )
	{
	    mLinks.add( "vis" + vIndex, (((YorkActorData)mVisibleEnemies.get(vIndex )).getID()));
	}
    }

	public void setLeader( AIActor mUnit )
	{
		mLeader   = mUnit;

		mLeaderId = mLeader.mActor.getID();

	    // A leader that is already a member is listed a second time.
	    addMember( mLeader );
	}

    /**
     * Rebuilds the list as the union of all members' known characters, without duplicates; with
     * members [m0 knows A,B; m1 knows B,C], walking both lists from the end gives C, B, then A, so
     * the result is [C, B, A].
     */
    public void updateVisibleEnemies()
    {
	mVisibleEnemies.clear();

	for( int mIndex = mMembers.size() - 1 ; mIndex >= 0 ; mIndex-- ){

	    AIActor mUnit = ( AIActor )mMembers.get( mIndex );

	    for( int kIndex = mUnit.mKnownCharacters.size() - 1 ; kIndex >= 0 ; kIndex-- ){

		YorkActorData mEnemy = ( YorkActorData )mUnit.mKnownCharacters.get( kIndex );
		if( !mVisibleEnemies.contains( mEnemy ) ){

		    mVisibleEnemies.add_2( mEnemy );
		}
	    }
	}
    }

    public int writeClassVars( RSEObjectOutputStream oostream )
	throws java.io.IOException
    {
	oostream.writeInt(  mPlanId );
	oostream.writeObject( mDestination );
	oostream.writeObject( mPath );
	oostream.writeInt( mLeaderId);
	oostream.writeObject( mTargetArea );
		return 0;
    }
}
