package rse.york.ai;

import java.util.Enumeration;

import rse.ge.RSEHashVector;
import rse.ge.RSEHashtable;
import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.util.RSERandom;
import rse.ge.world.AStar;
import rse.ge.world.DoorEdge;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Path;
import rse.ge.world.PathData;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.MiscActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * AIMovement contains the low-level movement behaviors for the AI
 */
public class AIMovement implements AIConstants, YorkEventConstants, YorkConstants, RSEDebugConstants
{


  /**
   * Sentinel weight for door nodes not yet reached. Real path weights must stay below this value,
   * or the destination is reported as unreachable.
   */
  private static final int DIJKSTRA_INFINITY = 1000;

  
  /**
   * AIMovement, default constructor
   */   
  public AIMovement()
  {
  }


  /**
   * appendPath, append onto the actor's existing path
   * @desc actor, the actor to whom the path should be appended
   * @desc p, the MapData path to append to the actor's existing path    
   */     
  public static void appendPath(AIActor actor, Path p)
  {
    // The same Position objects are appended, not copies, so both paths share them.
    int i;
    
    for ( i = 0; i < p.mHead.mPoints.size( ); i ++ )
    {
      Position newPoint;      
      newPoint = (Position)p.mHead.mPoints.elementAt( i );
      actor.mPath.mHead.mPoints.addElement( newPoint );
    }

  }


  /**
   * avoidance, handle the case where an obstacle is in the way, and the current path needs to be adjusted to compensate
   * @desc actor, the actor whose path needs to be adjusted
   * @desc obstacle, the obstacle that is in the way
   * @return int, an action to be sent to the actor if possible
   */      
  public static int avoidance( AIActor actor, AIActor obstacle )
  {
    MapData mapData;
    int finalAction;
    YorkState gameState;
    int d;
    Position p;
    boolean success;    
    Position avoidancePos;
    RSERandom random;
    
    // Default action, kept if no branch below chooses another.
    finalAction = END_TURN;
    success = false;    
    
    gameState = (YorkState)RSEGameMgr.getGameState( );
    mapData = gameState.mMission.getMap( actor.mActor.mMapIndex );            
    random = gameState.getRandom( );
    
    // see if you can find a place farther up the path where you can get by the obstacle
    p = findPositionPast( actor, obstacle.mActor.mPos );
    
    if ( p != null )
    {
      // don't bother to do this check if you couldn't find a position past the obstacle
      // attempt to find a path past the obstacle point
      d = getDistance( actor.mActor.mPos, p );
      
      AStar astar;
      
      astar = new AStar( );
      astar.init( );
      success = astar.findPath( mapData, actor.mActor.mPos, p, MapData.MOVE_BLOCKED );          
      
      if ( success )
      {
        // remove the current location from the path
        Path path;
        
        path = astar.getPath( );
        
        // A* includes the start cell, so it is dropped to make the path begin with the first step.
        path.mHead.mPoints.removeElementAt( 0 );
        
        // The detour is accepted only if it is at most three steps longer than the Chebyshev
        // distance d. For example, d = 2 allows a detour of up to 5 points after the start is
        // dropped.
        if ( path.mHead.mPoints.size( ) <= d + 3 )
        {
          // splicePath needs p to lie on the actor's path. findPositionPast returns a point taken
          // from that path, so this holds. The actor's path stays spliced even if the check below
          // fails.
          splicePath( actor, path );      
          
          // When this check fails, the side-step search below runs on the already spliced path.
          if ( !isPathClear( actor ) )
          {
            success = false;        
          }
          else
          {
            if ( random.roll( 1, 2 ) == 1 )
            {
              finalAction = NO_OP;                                
            }
            else
            {
              finalAction = END_TURN;                          
            }          
          }
        }
        else
        {
          success = false;        
        }
      }
    }
    
    if ( !success )
    {
      // if you can't find a space before the obstacle, then find some place side-stepping it      
      avoidancePos = getObstAvoidancePos( actor, obstacle );
    
      if ( avoidancePos != null )
      {
        success = true;
        
        // State 0 is changed to 4. An obstacle in state 2 has its conversation ended, which resets
        // both partners to state 1.
        if ( obstacle.mState == 0 )
        {
          obstacle.mState = 4;
        }
        else if ( obstacle.mState == 2 )
        {
          endConversation( obstacle, YorkAIBrain.mAIBrain.getActorList( ) );
        }
        
        // Both actors get the same counter value of 3.
        actor.mNoTalkCounter = 3;
        obstacle.mNoTalkCounter = 3;
        
        boolean collision;
        
        collision = false;
        
        // if the obstacle has no path, must build it
        if ( obstacle.mPath == null )
        {
          obstacle.mPath = new Path( );
          obstacle.mPath.init( );
          obstacle.mPath.mHead = PathData.create( );
          obstacle.mPath.mHead.init( );          
        }
        else
        {
          // The result is inverted, so the markers below are added only when the obstacle had no
          // path or isPathCollision reports an overlap.
          collision = !isPathCollision( actor, obstacle );
        }
        
      
        if ( !collision )
        {
          // put up "collision" points to deter other paths from "colliding" where the side-step occurs
          PathData pd;
        
          pd = obstacle.mPath.mHead;
      
          // add the obstacle's current position
          p = Position.create( );
          p.x = obstacle.mActor.mPos.x;
          p.y = obstacle.mActor.mPos.y;
        
          // Each insert goes to the front, so the final order is: side-step position, (-2,-2)
          // marker, obstacle position, then the old path. isPathClear skips any point with x of -2
          // or less.
          pd.mPoints.insertElementAt( p, 0 );
        
          // put a "collision" marker in front of it
          p = Position.create( );
          p.x = -2;
          p.y = -2;
          pd.mPoints.insertElementAt( p, 0 );
      
          // and the side-step position in front of that
          p = avoidancePos;
          pd.mPoints.insertElementAt( p, 0 );
        }
        
        if ( actor.mState == 3 )
        {
          // if the actor is headed somewhere, then they need to attack since they've waited too long
          if ( actor.mActor.mMoraleState == 0 )
          {
            // if the actor is healthy, switch to attack mode....
            actor.mPlanType = 11;
            finalAction = NO_OP;
          }
          else
          {
            // check to see if it is possible to reload
            if ( YorkActions.canPerformAction( actor.mActor, KNEEL ) )
            {
              // otherwise, reload instead since... hell, it's a dangerous mission.
              finalAction = KNEEL;
            }
            else
            {
              finalAction = END_TURN;                                    
            }
          }        
        }
        else if ( ( obstacle.mActor.mAPsRemaining > 0 ) && ( !actor.mWaitFlag ) )
        {
          // wait if the obstacle has remaining action points and it is okay to wait
          actor.mWaitFlag = true;          
          MiscActions.wait( obstacle.mActor.getID( ) );      

          if ( actor.mState != 3 )
          {
            if ( random.roll( 1, 2 ) == 1 )
            {
              finalAction = NO_OP;                                
            }
            else
            {
              finalAction = END_TURN;                          
            }
          }
          else
          {          
            if ( actor.mActor.mMoraleState == 0 )
            {
              finalAction = COVER;                
            }
            else if ( actor.mActor.mCurHeight == 2 )
            {
              finalAction = KNEEL;
            }
            else
            {
              finalAction = END_TURN;                          
            }
          }
        }
        else
        {
          // but don't bother waiting if the obstacle has no action points left or the actor has already waited
          finalAction = END_TURN;                          
        }
      }
    }
    
    // This is reached only when both the detour and the side-step failed.
    if ( !success )
    {
       // if the agent cannot go past or around the obstacle, then need to determine what its
       // next moves are.  Could consider an alternate path.  For now, just let the agent be upset and shoot ( or drop )
       switch( actor.mState )          
       {          
         case 1:
           // since the agent cannot get past the obstacle, it will move to another part of the building
           setPatrolRoute( actor );

           if ( ( isPathClear( actor ) ) && ( random.roll( 1, 2 ) != 1 ) )
           {
             finalAction = NO_OP;      
           }
           else
           {
             finalAction = END_TURN;
           }
           
           break;
         
         case 3:
           if ( actor.mActor.mMoraleState == 0 )
           {
             // if the actor is healthy, switch to attack mode....
             actor.mPlanType = 11;
             finalAction = NO_OP;      
           }
           else
           {
             finalAction = END_TURN;                                    
           }
           
           break;

         default:
         
           if ( actor.mActor.mMoraleState == 0 )
           {
             // if the actor is healthy, switch to attack mode....
             actor.mPlanType = 11;
             finalAction = NO_OP;      
           }
           else
           {
             finalAction = END_TURN;                                    
           }
           break;
       }
    }    

    return finalAction;
  }


  /**
   * convertHighToLow, converts a high-level path to a low-level path by using A*
   * @desc actor, the actor whose path is being converted
   * @desc highLevel, the high-level path to convert over to a low-level path
   */       
  public static void convertHighToLow( AIActor actor, Path highLevel )
  {
    Path p;
    Position pos;
    Position src;
    MapData mapData;
    int i;
    YorkState gameState;
    
    p = null;
    gameState = (YorkState)RSEGameMgr.getGameState( );
    // Legs are always planned on map 0, whatever the actor's mMapIndex.
    mapData = gameState.mMission.getMap( 0 );                    
    
    // create a new path if necessary
    try
    {    
      src = actor.mActor.mPos;
      // Any existing path is always replaced, even when no leg can be found.
      actor.mPath = new Path( );
      actor.mPath.init( );
      actor.mPath.mHead = PathData.create( );
      actor.mPath.mHead.init( );
    
      for ( i = 0; i < highLevel.mHead.mPoints.size( ); i ++ )
      {
        pos = (Position)highLevel.mHead.mPoints.elementAt( i );
        p = MapUtils.getPath( mapData, src, pos );

        if ( p != null )
        {
          // Each leg starts at the previous waypoint, so its first point is dropped to avoid
          // listing that waypoint twice.
          p.mHead.mPoints.removeElementAt( 0 );
          appendPath( actor, p );
        }
        
        // A leg with no path is skipped, but the next leg still starts from this waypoint.
        src = pos;
      }        
    }
    catch( Exception e )
    {
    }
  }


  public static void endConversation( AIActor end, RSEHashVector actorList )
  {
    AIActor beg;
    
    // shift both actors out of the talking state
    end.mState = 1;
    
    // mTargetActorIdx must name an actor present in actorList, or beg is null and the next line
    // throws.
    beg = (AIActor)actorList.get( RSEInt.create( end.mTargetActorIdx ) );
    
    beg.mState = 1;
  }


  /**
   * findClearPath, build a path to a given point by simply choosing the shortest one to reach it
   * @desc actor, the actor for which the path should be constructed
   * @desc dest, the destination point
   * @return boolean, true if a path could be found, false if not
   */         
  public static boolean findClearPath( AIActor actor, Position dest )
  {
 	AStar aStar;
    boolean success;
    MapData map;
    int curIndex;    
    YorkState gameState;    
    
    gameState = (YorkState)RSEGameMgr.getGameState( );
    map = gameState.mMission.getMap( 0 );
    curIndex = 0;
    
    aStar = new AStar( );
    aStar.init( );
    success = aStar.findPath( map, actor.mActor.mPos, dest, MapData.MOVE_BLOCKED );        
                
    if ( success )
    {
      // actor.mPath is replaced only on success, and the start cell is dropped so the path begins
      // with the first step.
      actor.mPath = aStar.getPath( );        
      // remove the current location from the path
      actor.mPath.mHead.mPoints.removeElementAt( 0 );      
    }
    
    return success;
  }


  /**
   * findPositionPast, given an actor and a position to avoid, find a position past this that can be used as a reasonable
   * place to attempt to detour past
   * @desc actor, the actor to find the position past
   * @desc ignoreThis, the position to avoid moving to
   * @return Position, the position that may be used to move past the ignore position
   */           
  public static Position findPositionPast( AIActor actor, Position ignoreThis )
  {
    // If ignoreThis is not on the path, the loop leaves p at the last path point and that point is
    // returned. An empty path returns null, and a match on the last point also returns null.
    boolean found;
    int i;    
    Position p;
    PathData pd;
    
    found = false;
    p = null;
    pd = actor.mPath.mHead;

    // attempt to find the ignoreThis position    
    for ( i = 0; i < pd.mPoints.size( ) && !found; i ++ )
    {
      p = (Position)pd.mPoints.elementAt( i );
      
      if ( ( p.x == ignoreThis.x ) && ( p.y == ignoreThis.y ) )
      {
        found = true;

        // if not at the end of the path, then return the next position      
        if ( i + 1 < pd.mPoints.size( ) )
        {
          p = (Position)pd.mPoints.elementAt( i + 1 );
        }
        else
        {
          p = null;
        }
      }
    }

    return p;
  }


  public static RSEVector getAdjacentFriends( AIActor actor )
  {
    return getAdjacentFriends( actor.mActor );
  }

  public static RSEVector getAdjacentFriends( YorkActorData me )
  {
    MissionData mData;
    int i;
    YorkActorData you;
    RSEUnsyncVector friends;

    mData = ((YorkState)RSEGameMgr.getGameState( )).mMission;    
    
    friends = RSEUnsyncVector.create( );
    
    MissionUtils.getFriends( mData, me.getID( ), friends );
    
    // The loop runs downward so removing a friend doesn't skip the next one.
    for ( i = friends.size( ) - 1; i >= 0; i -- )
    {
      you = (YorkActorData)friends.get( i );
      
      if ( !ActorUtils.isAdjacent( me, you ) )
      {
        friends.remove( i );
      }
    }      
    
    return friends;
  }


  /**
   * Chebyshev distance, where a diagonal step counts as one. (2,3) to (5,1) gives max(3,2) = 3.
   */
  public static int getDistance( Position p1, Position p2 )
  {
    int horizDist;
    int vertDist;
    int dist;
    
    horizDist = Math.abs( p1.x - p2.x );
    vertDist = Math.abs( p1.y - p2.y );
    
    dist = Math.max( horizDist, vertDist );
    
    return dist;
  }
  
  public static Path getHighLevelPath( Position src, Position dest )
  {
    Path p;
    PathData pd;
    int i;
    RSEPoint door;
    MapData mapData;
    YorkState gameState;
    
    gameState = (YorkState)RSEGameMgr.getGameState( );
    mapData = gameState.mMission.getMap( 0 );                      

    YorkAIBrain mgr;
    mgr = YorkAIBrain.mAIBrain;
    
    p = null;

    RSEUnsyncVector availDoors;
    RSEUnsyncVector allDoors;
    RSEUnsyncVector output;
    RSEHashtable doorList;
    
    availDoors = RSEUnsyncVector.create( );        
    allDoors = RSEUnsyncVector.create( );            
    output = RSEUnsyncVector.create( );
    
    try
    {
      RSEPoint point;
      DoorEdge myNode;
      DoorEdge yourNode;
      Enumeration nodeList;
      
      doorList = mapData.mDoorList;               
      
      nodeList = doorList.enum_( );
      
      while ( nodeList.hasMoreElements( ) )
      {
        myNode = (DoorEdge)nodeList.nextElement( );

        // DoorEdge nodes live in the map's door list and keep their weights and back links between
        // calls, so every node is reset before each search.
        myNode.mTotalWeight = DIJKSTRA_INFINITY;
        myNode.mBackLink = null;
        allDoors.add_2( myNode );
      }

      // add the source node (must find the correct room and add its edges)
      point = RSEPoint.create( src.x, src.y );
      // The "src" and "dest" entries are shared nodes in mDoorList that are moved to this call's
      // endpoints. Their edges must be removed afterwards, or a later search would use stale
      // links.
      myNode = (DoorEdge)doorList.get( "src" );
      myNode.mX = src.x;
      myNode.mY = src.y;
      myNode.mTotalWeight = 0;
      MapUtils.getDoorsInRoom( mapData, src.x, src.y, output );

      for ( i = output.size( ) -1; i >= 0; i -- )
      {
        door = (RSEPoint)output.get( i );
        yourNode = (DoorEdge)doorList.get( DoorEdge.getDoorKey( door.mX, door.mY ) );                        
        // Edges run from the source out to each door in its room, so relaxation can only leave the
        // source.
        myNode.addEdge( MapUtils.getDistance( point, door ), yourNode );
      }

      // add the destination node (must find the correct room and add its edges)                
      point.mX = dest.x;
      point.mY = dest.y;
      myNode = (DoorEdge)doorList.get( "dest" );
      myNode.mX = dest.x;
      myNode.mY = dest.y;
      MapUtils.getDoorsInRoom( mapData, dest.x, dest.y, output );

      for ( i = output.size( ) -1; i >= 0; i -- )
      {
        door = (RSEPoint)output.get( i );
        yourNode = (DoorEdge)doorList.get( DoorEdge.getDoorKey( door.mX, door.mY ) );                        
        // These edges run from each door into the destination, so the destination can be reached
        // but never passed through.
        yourNode.addEdge( MapUtils.getDistance( point ,door ), myNode );
      }

      // rush through Dijkstra's algorithm
      while ( allDoors.size( ) > 0 )
      {
        i = getMinIdx( allDoors );
        myNode = (DoorEdge)allDoors.get( i );
        allDoors.remove( i );
        availDoors.add_2( myNode );
        myNode.relaxEdges( );
      }
      
      p = new Path( );
      p.init( );
      pd = PathData.create( );
      pd.init( );
      p.mHead = pd;

      // just in case for some reason there is no valid path
      myNode = (DoorEdge)doorList.get( "dest" );

      // The destination is still at infinity when no chain of doors connects the two rooms.
      if ( myNode.mTotalWeight == DIJKSTRA_INFINITY )
      {
        p = null;
      }
      
      // trace the path from the destination node to the source it
      while ( myNode.mBackLink != null )
      {
        Position linkPos;

        linkPos = Position.create( );                
        linkPos.x = myNode.mX;
        linkPos.y = myNode.mY;
        pd.mPoints.insertElementAt( linkPos, 0 );                        
                      
        myNode = myNode.mBackLink;
      }

      // never forget to clear out your edges
      myNode = (DoorEdge)doorList.get( "src" );
      myNode.clearEdges( );

      // remove the destination link for any doors that are in the destination room
      myNode = (DoorEdge)doorList.get( "dest" );
      MapUtils.getDoorsInRoom( mapData, dest.x, dest.y, output );

      for ( i = output.size( ) -1; i >= 0; i -- )
      {
        door = (RSEPoint)output.get( i );
        DoorEdge edge;
        edge = (DoorEdge)doorList.get( DoorEdge.getDoorKey( door.mX, door.mY ) );
        edge.removeEdge( myNode );
      }
    }
    catch( Exception e )
    {
    }
    
    return p;
  }

  private static int getMinIdx( RSEUnsyncVector doors )
  {
     DoorEdge d;
     int i;
     int minIdx;
     int min;
     
     // Starting one above infinity lets a node still at infinity be picked, so every node is
     // removed even when unreachable. Ties keep the highest index because the scan runs downward
     // with a strict comparison.
     min = DIJKSTRA_INFINITY + 1;
     minIdx = 0;
         
     for ( i = doors.size( ) -1; i >= 0; i -- )
     {
       d = (DoorEdge)doors.get( i );
     
       if ( d.mTotalWeight < min )
       {
         minIdx = i;
         min = d.mTotalWeight;
       }
     }
     
     return minIdx;
  }


  /**
   * getNumAdjacentFriends, get the number of adjacent friend units
   * @desc actor, the actor with whom to find the number of adjacent friends
   * @desc pos, the position at which to check for friends
   * @return int, the number of adjacent friends
   */  
  public static int getNumAdjacentFriends( AIActor actor, Position pos )
  {
    MissionData mData;
    int i;
    YorkActorData you;
    int count;

    mData = ((YorkState)RSEGameMgr.getGameState( )).mMission;    
    
    count = 0;
    
    RSEUnsyncVector friends;
    
    friends = RSEUnsyncVector.create( );
    
    MissionUtils.getFriends( mData, actor.mActor.getID( ), friends );
    
    for ( i = friends.size( ) - 1; i >= 0; i -- )
    {
      you = (YorkActorData)friends.get( i );
      
      // Distance is measured from pos, not from the actor's current cell, so a candidate cell can
      // be scored before moving.
      if ( MapUtils.getDistance( pos, you.mPos ) == 1 )
      {
        count ++;
      }
    }      
    
    return count;
  }


  /**
   * getObstAvoidancePos, find a good avoidance position (adjacent to obstacle; not occupied by a potential collision)
   * @desc actor, the actor looking to find a good avoidance position
   * @desc obstacle, the actor in the path of the agent
   * @return Position, a good position to avoid collision
   */         
  public static Position getObstAvoidancePos( AIActor actor, AIActor obstacle )
  {
    Position returnPos;
        
    MapData mapData;
    YorkState gameState;
    MissionData missionData;
    
    int i;
    int j;
    int k;
    Position p;
    Position p2;
    PathData pd;
    boolean found;

    gameState = (YorkState)RSEGameMgr.getGameState( );
    missionData = gameState.mMission;
    mapData = missionData.getMap( actor.mActor.mMapIndex );

    p2 = null;               
    i = j = 0;
    found = false;    
    // One Position object is reused for every candidate. This works only because the loops stop as
    // soon as a cell is found, so the returned object is not changed afterwards.
    p = Position.create( );
    returnPos = null;
    pd = actor.mPath.mHead;
    
    // find how many more actions the actor has before he's stop before the obstacle
    int maxActions;
    
    // Only the path points the actor could reach before the obstacle are checked: its distance
    // plus one, capped by the path length. An obstacle 2 cells away means the first 3 points are
    // checked.
    maxActions = getDistance( actor.mActor.mPos, obstacle.mActor.mPos ) + 1;
    maxActions = Math.min( maxActions, pd.mPoints.size( ) );
    
    // now check to see if any adjacent open spot is free
    for ( i = -1; i <= 1 && !found; i ++ )
    {
      for ( j = -1; j <= 1 && !found; j ++ )
      {
        // The 3x3 block around the obstacle, its own cell included, is scanned from (-1,-1) to
        // (1,1). The first cell that is not move-blocked and is not on those path points is
        // returned.
        p.x = obstacle.mActor.mPos.x + i;
        p.y = obstacle.mActor.mPos.y + j;

        // if the space is not in collision with the walls, see if it is a potential collision based on the path
        if ( !MapUtils.isFlagSet( mapData, p.x, p.y, MapData.MOVE_BLOCKED ) )
        {
          boolean collision;
                
          collision = false;
          
          for ( k = 0; k < maxActions && !collision; k ++ )
          {
            p2 = (Position)pd.mPoints.elementAt( k );
            
            // if there is a potential collision, set the potential collision flag
            if ( ( p2.x == p.x ) && ( p2.y == p.y ) )
            {
              collision = true;
            }
          }
          
          // if everything is okay, then we have a non-zero position to move to (which can be shifted back by one facing)
          if ( !collision )
          {
            found = true;                  
            returnPos = p;
          }
        }
      }
    }
    
    return returnPos;
  }

  /**
   * isPathClear, check to see if the current path is clear of any blocking objects
   * @desc actor, the actor to check
   * @return boolean, true if the path is clear, false if not
   */ 

  public static boolean isPathClear( AIActor actor )
  {      
    int i;
    int actionLimit;
    boolean clear;
    Position p;
    PathData pd;
    int numActions;
       
    MapData mapData;
    YorkState gameState;
    
    gameState = (YorkState)RSEGameMgr.getGameState( );
    mapData = gameState.mMission.getMap( actor.mActor.mMapIndex );            
    

    clear = true;
    p = null;
    pd = actor.mPath.mHead;
    actionLimit = 3;    

    if ( actor.mPlanType == 15 )
    {
      actionLimit = 1;    
    }
    
    // don't plan past the next three moves in the path
    numActions = Math.min( pd.mPoints.size( ), actionLimit );
    numActions = Math.min( numActions, actor.mActor.mAPsRemaining );
    
    for ( i = 0; ( i < numActions ) && ( i < pd.mPoints.size( ) ) && clear; i ++ )
    {
      p = (Position)pd.mPoints.elementAt( i );

      // if the path position is not equal to current position or a "collision" position, check this location on the map
      if ( ( p.x > -2 ) && ( ( p.x != actor.mActor.mPos.x ) || ( p.y != actor.mActor.mPos.y ) ) )
      {
        // if blocked, set clear to false then and break out of the loop
        if ( MapUtils.isFlagSet( mapData, p.x, p.y, MapData.MOVE_BLOCKED ) )
        {
          // A move-blocked cell still counts as passable only if it has flag 16777216L set and its
          // door is neither open nor locked.
          if ( ( !MapUtils.isFlagSet( mapData, p.x, p.y, 16777216L ) ) ||
               ( ( MapUtils.isDoorOpen( mapData, p.x, p.y ) ) || ( MapUtils.isDoorLocked( mapData, p.x, p.y ) ) ) )
          {
            clear = false;
            // The blocking cell is stored in mTarget. pathBlocked reads it to find the actor
            // standing there.
            actor.mTarget.mX = p.x;
            actor.mTarget.mY = p.y;
          }
        }
      }
    } 
    
    return clear;              
  }


  /**
   * isPathCollision
   * @desc actor, the first actor
   * @desc obstActor, the possible obstruction
   * @return boolean, true if the actor's paths overlap
   */           
  public static boolean isPathCollision( AIActor actor, AIActor obstActor )
  {
    boolean collision;
    Position p;
    Position p2;
    PathData pd;
    PathData pd2;    
    int i;
    int numToCheck;
    
    collision = false;
    
    pd = actor.mPath.mHead;
    pd2 = obstActor.mPath.mHead;    
        
    int pathPos;
    int t;
    
    // Only one obstacle point is tested: the farthest it can reach this turn, at index
    // min(mActionPts, path length) - 1. With 4 points and a 6-point path that is index 3. Both
    // sides use mActionPts rather than mAPsRemaining.
    t = Math.min( obstActor.mActor.mActionPts, pd2.mPoints.size( ) );
    pathPos = t;

    // if no path points available or no movement possible, then consider this a non-collision
    if ( ( pathPos == 0 ) || ( pd.mPoints.size( ) == 0 ) )
    {
      collision = false;
    }
    else
    {
      // move the target along on this particular path if it has the ability. We can only use its movement points...
      p2 = (Position)pd2.mPoints.elementAt( pathPos - 1 );
    
      int tmp1;
      int tmp2;
      int pathDepth;
          
      pathDepth = actor.mActor.mActionPts;
        
      // only check as far as the actor's action points and path length allow
      tmp1 = Math.min( pd.mPoints.size( ), pathDepth );
      tmp2 = tmp1;
          
      for ( i = 0; ( i < tmp2 ) && ( !collision ); i ++ )
      {
        p = (Position)pd.mPoints.elementAt( i );
          
        if ( ( p2.x == p.x ) && ( p2.y == p.y ) )
        {
          collision = true;
        }
      }
    }
    
    return collision;
  }


  /**
   * optimizeDoorList, remove locked doors and the door the actor is on, and favour open doors if at least one is open
   * @desc doorList, the list of doors to optimize
   */      
  protected static void optimizeDoorList( MapData mapData, AIActor actor, RSEVector doorList )
  {
    RSEPoint p;
    RSEPoint p2;    
    int i;
    boolean openFound;
    
    openFound = false;

    // first remove locked doors and the door the agent is on
    for ( i = doorList.size( ) - 1; i >= 0; i -- )
    {
      p = (RSEPoint)doorList.get( i );
            
      if ( ( !MapUtils.isDoorLocked( mapData, p.mX, p.mY ) ) &&
           ( ( p.mX != actor.mActor.mPos.x ) || ( p.mY != actor.mActor.mPos.y ) ) )          
      {
        // also set constraint to True if an open door is found
        if ( MapUtils.isDoorOpen( mapData, p.mX, p.mY ) )
        {
          openFound = true;
        }
      }
      else
      {
        // The loop runs downward so removals don't shift entries not yet visited.
        doorList.remove( i );               
      }
    }
    
    if ( openFound )
    {
      // filter all open doors
      for ( i = doorList.size( ) - 1; i >= 0; i -- )
      {
        p = (RSEPoint)doorList.get( i );
            
        if ( MapUtils.isDoorOpen( mapData, p.mX, p.mY ) )
        {
          // add another copy of the open door so it is more likely to be chosen
          p2 = RSEPoint.create( p.mX, p.mY );
          doorList.add_2( p2 );
        }
      }
    }
  }


  /**
   * pathBlocked, handle the case where the current path is blocked by a given actor
   * @desc actor, the actor whose path is blocked
   * @desc actorList, the vector of all actors on the map currently loaded
   */        
  public static void pathBlocked( AIActor actor, RSEHashVector actorList )
  {        
    YorkState gState;
    MissionData mData;
    
    gState = (YorkState)RSEGameMgr.getGameState( );  
    mData = gState.mMission;  

    mData.getMap( actor.mActor.mMapIndex );
    
    AIActor obstacle;
    YorkActorData obstData;        
    int action;
    boolean collision;

    // gets the agent currently at the door blocking this path
    obstData = MissionUtils.getActorAt( mData, actor.mTarget.mX, actor.mTarget.mY );          

    // No actor stands there, so the plan is dropped and the method returns without sending the
    // event below.
    if ( obstData == null )
    {
      // remove plan
      actor.mPath = null;

      // do nothing
      YorkAIBrain.mAIBrain.sendActionEvt( actor, COVER );
      return;
    }

    // if the obstacle is an enemy unit of the guard, determine whether to shoot or appear idle
    if ( obstData.mOwner != actor.mActor.mOwner )
    {
      // if the alarm has not sounded, then demand entry          
      if ( !mData.mAlertSounded )
      {
        if ( actor.mActor.mFaction != 10 )
        {
          // demand entrance
          action = ALERT;                    
        }
        else
        {
          // otherwise, just wait
          action = END_TURN;                    
        }
      }
      else if ( actor.mActor.mFaction != 10 )
      {
        if ( actor.mActor.mMoraleState != 2 )
        {
          // switch to attack mode
          action = KNEEL;                              
          actor.mPlanType = 11;
        }
        else
        {
          // drop the current plan
          // clear the current path and exit
          actor.mPath = null;
          
          if ( YorkActions.canPerformAction( actor.mActor, MOVE_BACKWARD ) )
          {                                 
            // reload
            action = MOVE_BACKWARD;
          }
          else
          {          
            // just wait
            action = END_TURN;                                                                    
          }
        }
      }
      else
      {
        // tell the actor to wait in case of collision
        action = END_TURN;                                                                        
      }
    }
    else
    {
      // handle collisions with friendly actors
      obstacle = (AIActor)actorList.get( RSEInt.create( obstData.getID( ) ) );          

      // if the obstacle is not within the state for which to keep waiting, handle the avoidance
      // or if the obstacle does not have a path
      if ( ( obstacle.mState == 0 ) || ( obstacle.mState == 2 ) ||
           ( obstacle.mPath == null ) )
      {
        action = avoidance( actor, obstacle );            // have the agent avoid the collision
      }
      else
      {          
        collision = isPathCollision( actor, obstacle );

        if ( ( !collision ) && ( !actor.mWaitFlag ) )
        {             
          // wait for the obstacle as long as the paths don't collide and the actor hasn't waited yet
          if ( obstacle.mActor.mAPsRemaining > 0 )
          {
            actor.mWaitFlag = true;
            MiscActions.wait( obstacle.mActor.getID( ) );
                
            action = NO_OP;                
          }
          else
          {
            // tell the actor to wait in case of collision
            action = END_TURN;                                          
          }
        }
        else
        {
          // determine a method of avoiding the potential collision
          action = avoidance( actor, obstacle );
        }        
      }
    }

    if ( action != -1 )
    {
      RSEEvent sendEvt;
      // generate and send a new event
      sendEvt = RSEEvent.create( actor, action );
      sendEvt.setPayload( actor.mActor.getID( ) );
      RSEEventMgr.getEventMgr( ).handleEvent( sendEvt );
      // The event is destroyed right after handling, so handlers must not keep a reference to it.
      sendEvt.destroy( );
    }    
  }


  /**
   * setPatrolRoute, set the patrol route for patrolling a room
   * @desc actor, the actor for which the patrol route should be set
   * @return boolean, true if the patrol route was set
   */    
  public static boolean setPatrolRoute( AIActor actor )
  {
    RSEVector doorList;
    MissionData missionData;
    int selectedIdx;    
    MapData mapData;
    YorkState gameState;
    RSERandom random;
    
    gameState = (YorkState)RSEGameMgr.getGameState( );
    missionData = gameState.mMission;  
    random = gameState.getRandom( );    
    
    doorList = MissionUtils.getDoorsInRoom( missionData, actor.mActor.getID( ) );
    mapData = missionData.getMap( actor.mActor.mMapIndex );
    
    // clear the old planned path
    actor.mPath = null;
    
    // remove all locked doors
    optimizeDoorList( mapData, actor, doorList );
    
    if ( doorList.size( ) == 0 )
    {
      System.out.println( "No doors in my room! Help!" );
      return false;
    }
    
    // choose a random door to head to
    selectedIdx = random.roll( 1, doorList.size( ) ) - 1;
    
    RSEPoint selectedDoor;
    selectedDoor = (RSEPoint)doorList.get( selectedIdx );    
    
    MapUtils.isFlagSet( mapData, selectedDoor.mX, selectedDoor.mY, MapData.STATIC_BLOCKED );
    
    // set the current path to the selected target
    actor.mPath = MapUtils.getPath( mapData, actor.mActor.mPos, Position.create( selectedDoor.mX, selectedDoor.mY, 0 ) );

    // remove the current location from the path
    if ( actor.mPath != null )
    {
      // remove first node of path (actor's current location)      
      actor.mPath.mHead.mPoints.removeElementAt( 0 );      
    }
    else
    {
      System.out.println( "Uh-oh! Null path!" );
    }
        
    return ( actor.mPath != null );
  }
  
  
  /**
   * splicePath, splices in a detour path between the agent and the blocked point
   * @desc actor, the actor to splice the path for
   * @desc alternatePath, the alternate path to splice in
   */           
  public static void splicePath( AIActor actor, Path alternatePath )
  {
		Position endLoc;    
    PathData pd;
    Position p;
    PathData pd2;
    
    // The detour must not be empty, or lastElement throws.
    endLoc = (Position)alternatePath.mHead.mPoints.lastElement( );
        
    pd = actor.mPath.mHead;
    pd2 = alternatePath.mHead;    
    
    p = (Position)pd.mPoints.elementAt( 0 );
    
    // find the end location in the current path (use that as the splice point)
    while ( ( p.x != endLoc.x) || ( p.y != endLoc.y ) )
    {
      // remove the current path position from the path
      pd.mPoints.removeElementAt( 0 );            
      p = (Position)pd.mPoints.elementAt( 0 );
    }

    // remove the current location from the path
    pd.mPoints.removeElementAt( 0 );      

    // move through work path and add to the front of the current path
    for ( int i = pd2.mPoints.size( ) - 1; i >= 0; i -- )
    {
      p = (Position)pd2.mPoints.elementAt( i );            
      pd.mPoints.insertElementAt( p, 0 );            
    }
  }


  /**
   * turnToFace, turn the actor to face a given position
   * @desc actor, the actor to turn to face the position
   * @desc pos, the position that the actor is supposed to face towards
   */      
  public static void turnToFace( AIActor actor, Position pos )
  {
    YorkAIBrain mgr;

    mgr = YorkAIBrain.mAIBrain;

    // Each call sends a single turn action toward pos.facing, so reaching the facing may take
    // several calls.
    if ( MapUtils.shouldTurnLeft( actor.mActor.mPos.facing, pos.facing ) )
    {
      mgr.sendActionEvt( actor, TURN_LEFT );
    }          
    else
    {
      mgr.sendActionEvt( actor, TURN_RIGHT );
    }
  }
  
}
