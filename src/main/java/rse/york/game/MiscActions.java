package rse.york.game;

import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.ai.YorkAIBrain;
import rse.york.event.YorkEventConstants;

//-----------------------------------------------------------------------------

/** Provides routines for taking non-motion (OP) actions.
 *
 */
public class
MiscActions
    implements
        YorkEventConstants,
        YorkConstants,
        RSEDebugConstants
{
//-----------------------------------------------------------------------------
//	alert
//
/** Perform the alert action.
 *
 * @param e the event object that caused this action to fire.
 *
 */
public static void
alert( RSEEvent e )
{
    int	actor_id;

    actor_id = e.getPayloadInt();
    YorkActorData	alert_actor = (YorkActorData)
        	RSEGameObjMgr.getGameObjMgr().getObject( actor_id );
    YorkState		gstate = (YorkState) RSEGameMgr.getGameState();

    if ( canPerform( alert_actor, ALERT ) )
    {
	// ok, sound the alert!!!

	// set a flag that the alert has already been sounded to 'true'
	// so that this action is not performed again.

	gstate.mMission.mAlertSounded = true;

	gstate.mMission.mAlertLocation.mX = alert_actor.mPos.x;
	gstate.mMission.mAlertLocation.mY = alert_actor.mPos.y;

	RSEEvent	action;

	action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  DISPLAY_ACTION );
	action.setPayload( ALERT );
	// The actor id travels as a short; it must fit in 16 bits for a receiver to read back the same
	// id.
	action.setPayload( (short) actor_id );
	RSEEventMgr.getEventMgr().handleEvent( action );
	// The event is destroyed straight after dispatch and not reused; each step below creates its
	// own.
	action.destroy();

	// decrement # of action points remaining for the player

	MissionUtils.decrementAPs( gstate.mMission );

	// make a 'loud noise' at this location.

	gstate.mMission.setLoudNoise( alert_actor.mPos.x,
								  alert_actor.mPos.y );

	RSEEvent	pause_act;
	pause_act = RSEEvent.create( RSEGameMgr.getGameMgr(),
							 	 ALERT_SOUNDED );
	RSEEventMgr.getEventMgr().handleEvent( pause_act );
	pause_act.destroy();
    }
}

//-----------------------------------------------------------------------------
//	brace
//
/** Handle the brace action.  Currently this only looks up the map of the
 *  specified character; no state is changed.
 *
 * @param e the event object that caused this action to fire.
 *
 */
public static void
brace( RSEEvent e )
{
    int         player_id;
    MapData     m;

    player_id = e.getPayloadInt();
    YorkActorData	player = (YorkActorData)
            RSEGameObjMgr.getGameObjMgr().getObject( player_id );

    MissionData     md = ((YorkState) RSEGameMgr.getGameState()).mMission;

    m = md.getMap( player.mMapIndex );
}

//-----------------------------------------------------------------------------
//	canPerform
//
/** Can the specified squad member perform this action at this point
*   in the mission?
*
* @param actor the squad member in question.
*
* @param action which action is being asked about.
*
* @return true if the action is allowed.
*
*/
public static boolean
canPerform( YorkActorData actor, int action )
{
    boolean result;

    result = false;

    YorkState gstate = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = gstate.getMission();
    MapData map = gstate.mMission.getMap( actor.mMapIndex );
    // This one tile is the one every neighbour check below uses, and the action routines repeat
    // the same translate so they act on the tile that was checked here.
    RSEPoint move_dest = MoveActions.translate( actor.mPos, 0, 1 );

    switch( action )
    {
        // Unknown action codes fall to the default branch and are refused; every branch starts
        // from false and only sets true.
        case WAIT:
        	// Waiting needs at least one other entry in the AP queue to go behind; a queue holding
        	// only the acting actor refuses it.
        	if ( gstate.mMission.mActorAPQueue.size() > 1 )
        	{
        	    result = true;
        	}
            break;

        case HESITATE:
            if ( actor.mMoraleState == 1 )
            {
                result = true;
            }
            break;

        case SCAN:
            result = true;
            break;

        case RALLY:

    	    // isBrokenFriend is tested before getBrokenFriend, so the short-circuit only reads
    	    // mDamageLevel once a broken friend is known to be in that tile.
    	    if ( ( actor.mSkillMask & 0x20L ) != 0L &&
    		 	 MissionUtils.isBrokenFriend( mission, actor, move_dest ) &&
    		 	 actor.mCurHeight == 2 &&
				 MissionUtils.getBrokenFriend( mission, actor, move_dest ).mDamageLevel > 0 )
				   {
				       result = true;
				   }
    		break;

	case SECURE_HOSTAGE:
	    {
		ActorData hostage = mission.getHostage();

		// The null test comes first so the position is never read without a hostage; once
		// mHostageSecured is set this stays false for the rest of the mission.
		if ( hostage != null &&
		     move_dest.mX == hostage.mPos.x &&
		     move_dest.mY == hostage.mPos.y &&
		     actor.mCurHeight == 2 &&
		     !mission.mHostageSecured )
		{
		    result = true;
		}
	    }
	    break;

	case GO_CODE:

        if ( ( actor.mSkillMask & 0x80L ) != 0L &&
        	 mission.mGoCodeAvailable )
        {
           result = true;
        }


        break;


    case ALERT:

        // Only owner 1 may do this, and only once, since alert() sets mAlertSounded.
        if ( actor.mOwner == 1 &&
                ( ! gstate.mMission.mAlertSounded ) )
        {
            result = true;
        }
        break;

    case SNAKE_EYES:

        if ( (actor.mSkillMask & 0x10L) != 0L &&
        	 (! MapUtils.isWall( map, move_dest.mX, move_dest.mY ) ) )
        {
           result = true;
        }
        break;


	case FIRST_AID:

	    // each of the two skills allows treating the friend in the tile in front
	    // of the actor at a different damage level.

    	if ( (actor.mSkillMask & 0x20000000000L) != 0L )
    	{
    	    YorkActorData friend = MissionUtils.getFriendInTile( mission, actor, move_dest.mX, move_dest.mY );

    	    if ( friend != null && friend.mDamageLevel == 1 )
    	    {
    	        result = true;
    	    }
    	}
    	if ( (actor.mSkillMask & 0x100000000000L) != 0L )
    	{
    	    YorkActorData friend = MissionUtils.getFriendInTile( mission, actor, move_dest.mX, move_dest.mY );

    	    if ( friend != null && friend.mDamageLevel == 0 )
    	    {
    	        result = true;
    	    }
    	}
    	break;

	case NO_OP:
	    result = true;
	    break;

	case MEDIC:
	    // Same test as the second skill branch of the case above.
	    if ( (actor.mSkillMask & 0x100000000000L) != 0L )
	    {
	        YorkActorData friend = MissionUtils.getFriendInTile( mission, actor, move_dest.mX, move_dest.mY );

	        if ( friend != null && friend.mDamageLevel == 0 )
	        {
	            result = true;
	        }
	    }
	    break;


	default:
    	break;
    }

    return( result );
}

//-----------------------------------------------------------------------------
//	doExternalScan
//
/** Perform the external part of a scan operation -- sets the current locations
*   of all opponents onto the ghost map.
*
* @param this_unit the unit that's attempting to do the scan.
*
* @see doScan
*
*/
public static void
doExternalScan( YorkActorData this_unit )
{
    int	    actor_index;

    MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap( this_unit.mMapIndex );

    // Counts down from the end of the list. Every actor whose owner is not 0 is marked, with no
    // range or visibility test, and each one adds one to the scanned count.
    for( actor_index = mission.mActorList.size(); actor_index-- > 0; )
    {
	    YorkActorData	foe = (YorkActorData) mission.mActorList.get( actor_index );

	    if ( foe.mOwner != 0 )
	    {
    		MapUtils.setGhost( map, foe.mPos.x, foe.mPos.y );

    		// and then ensure that any 'ghost' type behavior in the actor's current square is
    		// also toggled on the 'blocked' map.
    
    		MapUtils.setActorBlockingTilesTransparent( map, foe.mPos.x, foe.mPos.y );

            this_unit.mCurrentMission.addScannedOpponents(1);
    	}
    }
}

//-----------------------------------------------------------------------------
//	doScan
//
/** Perform the scan operation -- clear any 'ghost' tiles within range that the
 *  unit can see, and mark opponents standing on visible blocked tiles within
 *  range onto the ghost layer of the map.
 *
 * 	@param this_unit the object representing the current squad member doing the
 *                   scan.  We need the unit's location at the very least here.
 *
 *  @see doExternalScan
 *
 */
public static void
doScan( YorkActorData this_unit )
{
    try
    {
    	MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
        MapData map = mission.getMap( this_unit.mMapIndex );
        YorkAIBrain aib = YorkAIBrain.getBrain();

    	int	x;
    	int	y;
    	int	facing;
    	int	scan_range;
    	int	min_x;
    	int	min_y;
    	int	max_x;
    	int	max_y;
    	boolean	hi_power_ghost = false;
    	boolean	i_can_see_sign = false;

        RSEUnsyncVector actor_queue = mission.mActorList.getVector();

    	x = this_unit.mPos.x;
    	y = this_unit.mPos.y;
    	facing = this_unit.mPos.facing;
    
        if ( ( this_unit.mSkillMask & 0x10000000000000L ) != 0L )
        {
            hi_power_ghost = true;
        }
        if ( ( this_unit.mSkillMask & 0x2000000000000L ) != 0L )
        {
            i_can_see_sign = true;
        }
        // Either skill doubles the reach, e.g. range 10 scans a 21 x 21 window (441 tiles) against
        // 11 x 11 (121) at range 5. Parts of the window off the map are skipped by isInBounds.
        if ( hi_power_ghost || i_can_see_sign )
        {
            scan_range = 10;
        }
        else
        {
            scan_range = 5;
        }
        min_x = x - scan_range;
        min_y = y - scan_range;
        max_x = x + scan_range;
        max_y = y + scan_range;

    	int i;
    	int x_index;
    	int y_index;
    	YorkActorData	     tmp_actor = null;
    	for( x_index = min_x; x_index <= max_x; x_index++ )
    	{
    	    for( y_index = min_y; y_index <= max_y; y_index++ )
    	    {
	    		boolean i_can_see_it_yes = false;
    	    	boolean looks_ok_to_ghost = false;
    	    	if ( MapUtils.isInBounds( map, x_index, y_index ) )
	    		{
				// A failure on one tile is logged and the loop moves on to the next tile.
				try
				{
				    // A ghost tile outside the view is skipped entirely. One inside the view is
				    // cleared and then checked again below, so an opponent still standing there
				    // gets re-marked.
				    if ( MapUtils.isGhost( map, x_index, y_index ) )
				    {
						// the first skill widens the view to a 180 degree cone
						if ( hi_power_ghost )
						{
							i_can_see_it_yes = MapUtils.inVisibilityCone180( facing, x, y, x_index, y_index );
						}
						else
						{
							i_can_see_it_yes = MapUtils.inVisibilityCone( facing, x, y, x_index, y_index );
						}
					
						if ( i_can_see_it_yes )
						{
						    MapUtils.clearGhost( map, x_index, y_index );
						}
						else
						{
						    continue;
						}
				    }
				
				    // i_can_see_it_yes is only already true when the tile was a visible ghost; for
				    // other tiles the cone test is left until the tile proves to be blocked.
				    looks_ok_to_ghost = MapUtils.isTileDynamicBlocked( map, x_index, y_index );
				
				    if ( looks_ok_to_ghost )
				    {
						// a door only counts if an opponent is standing in it
						if ( MapUtils.isDoor( map, x_index, y_index ) )
						{
						    looks_ok_to_ghost = false;
						    // The first actor found at the tile, searching from the end, decides;
						    // if that actor has owner 0 the door is not marked.
						    for( i = actor_queue.size() - 1; i >= 0; i-- )
						    {
								tmp_actor = (YorkActorData) actor_queue.get( i );
						
								if ( tmp_actor.mPos.x == x_index &&
								     tmp_actor.mPos.y == y_index )
								{
								    if ( tmp_actor.mOwner != 0 )
								    {
								    	looks_ok_to_ghost = true;
								    }
								    break;
								}
						    }
						}

						if ( looks_ok_to_ghost )
						{
						    if ( !i_can_see_it_yes )
						    {
								if ( hi_power_ghost )
								{
									i_can_see_it_yes = MapUtils.inVisibilityCone180( facing, x, y, x_index, y_index );
								}
								else
								{
									i_can_see_it_yes = MapUtils.inVisibilityCone( facing, x, y, x_index, y_index );
								}
						    }

						    if ( i_can_see_it_yes )
						    {
								boolean found_actor = false;

								// A blocked tile with no actor on it is still marked; the debug
								// line is the only effect of that case.
								for( i = actor_queue.size() - 1; i >= 0; i-- )
								{
								    tmp_actor = (YorkActorData) actor_queue.get( i );

								    if ( tmp_actor.mPos.x == x_index &&
								         tmp_actor.mPos.y == y_index )
								    {
								        found_actor = true;

								        // units with owner 0 are not marked
								        if ( tmp_actor.mOwner == 0 )
								        {
								            i_can_see_it_yes = false;
								        }
								        break;
								    }
								}

								if ( !found_actor )
								{
								    Debug.out( null, "found something scannable at " + x_index + "," + y_index
								    			+ " that is not an actor" );
								}
						    }

						    if ( i_can_see_it_yes )
						    {
		    					MapUtils.setGhost( map, x_index, y_index );
		                        this_unit.mCurrentMission.addScannedOpponents(1);
		    					// Only owner 1's scans are reported to the AI brain; the map and
		    					// the count are updated for any owner.
		    					if ( this_unit.mOwner == 1 )
		    					{
		    	    			    aib.scannedActor( x_index, y_index );
		    					}
						    }
						}
				    }
				}
				catch( Exception e )
				{
    				Debug.out( null, "[ERROR] MiscActions.doScan() e0",
    							e );
				}
				}
    	    }
    	}
    }
    catch( Exception e )
    {
	// This catches failures outside the tile loop, such as the state or map lookups.
	Debug.out( null, "[ERROR] MiscActions.doScan() e1", e );
    }
}

//-----------------------------------------------------------------------------
//	firstAid
//
/** Perform the 'first aid' action on the friendly unit in the tile in front
*   of the actor, raising its damage level by one.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
firstAid( RSEEvent e )
{
	int	actor_id = e.getPayloadInt();

	YorkActorData	actor = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

	YorkState gstate = (YorkState) RSEGameMgr.getGameState();
	MissionData mission = gstate.mMission;
	MapData map = gstate.mMission.getMap( actor.mMapIndex );

	if ( canPerform( actor, FIRST_AID ) )
    {
		// canPerform has just confirmed a friend in this same tile, so fallen_friend is not null
		// here.
		RSEPoint minPos = MoveActions.translate( actor.mPos, 0, 1 );

		YorkActorData fallen_friend = MissionUtils.getFriendInTile( mission,
														  		 actor,
														  		 minPos.mX,
														  		 minPos.mY );

		actor.mCurrentMission.addFirstAidCount(1);

		fallen_friend.mDamageLevel++;

        // This is true only when the level rose from 0, which then resets the turns-dead counter.
        // A level-1 friend is raised to 2 and keeps its counter.
        if ( fallen_friend.mDamageLevel == 1 )
        {
            fallen_friend.mTurnsDeadFor = 0;
        }

		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );
		action.setPayload( FIRST_AID );
		action.setPayload( (short) actor.getID() );
		// The treated friend's id goes as a long third payload, after the actor id as a short.
		action.setPayload( (long) fallen_friend.getID() );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();

		// decrement # of action points remaining for the player
		MissionUtils.decrementAPs( mission );
    }

}

//-----------------------------------------------------------------------------
//	goCode
//
/** Perform the go code action.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
goCode( RSEEvent e )
{
	int	actor_id;

	actor_id = e.getPayloadInt();

	YorkActorData go_code_buckaroo = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

	YorkState gstate = (YorkState) RSEGameMgr.getGameState();
	YorkRules grules = (YorkRules) RSEGameMgr.getGameRules();

	if ( canPerform( go_code_buckaroo, GO_CODE ) )
	{
		// move this player to the front of the AP queue
		grules.sortByAPs( true );

        gstate.mMission.mActorAPQueue.insertElementAt( go_code_buckaroo, 0 );

		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );
		action.setPayload( GO_CODE );
		action.setPayload( (short) actor_id );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();


		// Remaining APs are forced to exactly 1, overriding whatever the actor had.
		go_code_buckaroo.mAPsRemaining = 1;

		// and then disable the go code
		gstate.mMission.mGoCodeAvailable = false;

		// decrement # of action points remaining for the player
		MissionUtils.decrementAPs( gstate.mMission );
    }
}


//-----------------------------------------------------------------------------
//	hesitate
//
/** Update the state of the specified character to be 'hesitating' and
*  use up all of its remaining action points.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
hesitate( RSEEvent e )
{
    int      hesitater_id;

    hesitater_id = e.getPayloadInt();
    YorkActorData hesitater = (YorkActorData)
            RSEGameObjMgr.getGameObjMgr().getObject( hesitater_id );

    YorkState gstate = (YorkState) RSEGameMgr.getGameState();

    if ( canPerform( hesitater, HESITATE ) )
    {
        RSEEvent action;

        action = RSEEvent.create( RSEGameMgr.getGameMgr(),
                                  DISPLAY_ACTION );

        action.setPayload( HESITATE );
        action.setPayload( (short) hesitater_id );
        RSEEventMgr.getEventMgr().handleEvent( action );
        action.destroy();
        // Morale 3 no longer matches the value 1 that canPerform requires, so the actor cannot
        // hesitate again in that state.
        hesitater.mMoraleState = 3;

        // The loop ends only once decrementAPs has brought this actor's count to zero.
        while (hesitater.mAPsRemaining > 0)
        {
            MissionUtils.decrementAPs( gstate.getMission() );
        }
    }
}

//-----------------------------------------------------------------------------
//
//	nextHumanIndex
//
/** Returns the index of the next human (or -1 if there is none) in the action group.
 *
 *
 * @return the index of the next human in the action group.
 *
 */
public static int
nextHumanIndex()
{
    RSEVector actors = ((YorkState) RSEGameMgr.getGameState()).getMission().mActorAPQueue;
    boolean found = false;
    int index = -1;

    // Returns the first owner-0 entry from the front; -1 for an empty queue or one with no such
    // entry.
    for (int i = 0; i < actors.size() && !found; ++i)
    {
        YorkActorData actor = (YorkActorData) actors.get(i);

        if ( actor.mOwner == 0 )
        {
           found = true;
           index = i;
        }
    }

    return index;

}

//-----------------------------------------------------------------------------
//	no_op
//
/** Perform the no_op action.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
no_op( RSEEvent e )
{
	int	actor_id = e.getPayloadInt();

	YorkActorData	no_op_actor = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

	if ( canPerform( no_op_actor, NO_OP ) )
    {
		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );

		action.setPayload( NO_OP );
		action.setPayload( (short) actor_id );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();
    }
}

//-----------------------------------------------------------------------------
//	rally
//
/** Rally a fallen friend (which presumably is the tile in front of the active
*   player).
*
* @param e the event object that caused this action to fire.
*
*/
public static void
rally( RSEEvent e )
{
    int	                actor_id = e.getPayloadInt();

    YorkActorData	no_op_actor = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

    YorkState gstate = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = gstate.getMission();
    RSEPoint minPos = MoveActions.translate( no_op_actor.mPos, 0, 1 );
	// canPerform confirmed a broken friend at minPos, so getBrokenFriend returns one here.
	if ( canPerform( no_op_actor, RALLY ) )
    {
    	YorkActorData fallen_friend = MissionUtils.getBrokenFriend( mission,
    													 no_op_actor,
    													 minPos );

		fallen_friend.mMoraleState = 0;

		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  STATUS_LINE );
		action.setPayload( (short) fallen_friend.getID() );
		action.setPayload( 1 );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );
		action.setPayload( RALLY );
		action.setPayload( (short) actor_id );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();

		// decrement # of action points remaining for the player
		MissionUtils.decrementAPs( gstate.mMission );
    }

}

//-----------------------------------------------------------------------------
//	scan
//
/** Perform the scan action: send the action message and spend an action point.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
scan( RSEEvent e )
{
    int	                actor_id = e.getPayloadInt();

    YorkActorData	actor = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

    YorkState gstate = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = gstate.getMission();
    MapData map = mission.getMap(actor.mMapIndex);
	if ( canPerform( actor, SCAN ) )
    {
		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );
		action.setPayload( SCAN );
		action.setPayload( (short) actor_id );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();

		// decrement # of action points remaining for the player
		MissionUtils.decrementAPs( mission );

    }

}

//-----------------------------------------------------------------------------
//	secureHostage
//
/** This function sets the field indicating that the hostage for the current
*   mission has been secured and removes the hostage from the AP queue.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
secureHostage( RSEEvent e )
{
    int	actor_id;

    actor_id = e.getPayloadInt();

    YorkActorData actor = (YorkActorData)
		RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

    MapData map = ((YorkState) RSEGameMgr.getGameState()).mMission.getMap(actor.mMapIndex);

    MissionData mission = ((YorkState) RSEGameMgr.getGameState()).mMission;

    if ( canPerform( actor, SECURE_HOSTAGE ) )
    {
	YorkActorData hostage = mission.getHostage();

	// Once this is set, canPerform refuses this action for the rest of the mission.
	mission.mHostageSecured = true;

	mission.mHostageSecuredBy = actor.getID();

	mission.mMissionEndCode = 0;
	mission.mLooseHostage = false;
	// The hostage cannot be null here because canPerform checked it.
	mission.removeFromAPQueue( hostage );

    actor.mCurrentMission.addHostagesSecured(1);

	RSEEvent	action;

	action = RSEEvent.create( RSEGameMgr.getGameMgr(),
					  STATUS_LINE );
	action.setPayload( (short) actor.getID() );
	action.setPayload( 8 );
	RSEEventMgr.getEventMgr().handleEvent( action );
	action.destroy();

	action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  DISPLAY_ACTION );
	action.setPayload( SECURE_HOSTAGE );
	action.setPayload( (short) actor.getID() );
	RSEEventMgr.getEventMgr().handleEvent( action );
	action.destroy();

	// decrement # of action points remaining for the player
	MissionUtils.decrementAPs( mission );
    }
}

//-----------------------------------------------------------------------------
//	snakeEyes
//
/** Perform the snake eyes action: send the action message and spend an
*   action point.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
snakeEyes( RSEEvent e )
{
	int	actor_id;

	actor_id = e.getPayloadInt();
    YorkActorData actor = (YorkActorData)
						RSEGameObjMgr.getGameObjMgr().getObject( actor_id );

	YorkState gstate = (YorkState) RSEGameMgr.getGameState();
	MissionData mission = gstate.mMission;
	RSEPoint move_dest = MoveActions.translate( actor.mPos, 0, 1 );

	if ( canPerform( actor, SNAKE_EYES ) )
    {
		RSEEvent	action;

		action = RSEEvent.create( RSEGameMgr.getGameMgr(),
							  	  DISPLAY_ACTION );
		action.setPayload( SNAKE_EYES );
		action.setPayload( (short) actor_id );
		RSEEventMgr.getEventMgr().handleEvent( action );
		action.destroy();

		// decrement # of action points remaining for the player
		MissionUtils.decrementAPs( mission );
	}

}

//-----------------------------------------------------------------------------
//
//	wait
//
/** Takes the actor at the front of the AP queue and re-inserts it directly
*	after the actor with the ID passed in.
*
* @param wait_for_actor_id the ID of the actor who'll be used as a marker for where
*							the insertion should occur.
*
*/
public static void
wait( int wait_for_actor_id )
{
    YorkState                gstate = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = gstate.getMission();
    RSEVector                actors = gstate.getMission().mActorAPQueue;

    YorkActorData            actor;
    // The queue must not be empty. Its front entry is taken out and placed just behind the marker
    // actor.
    actor = (YorkActorData) actors.get(0);
    actors.remove(0);

    // ok, now loop through until we find the insertion point and insert the fellow
    // straight in there.

    boolean                 found = false;

    for ( int i = 0; i < actors.size() && !found; ++i )
    {
    	if ( ((YorkActorData) actors.get(i)).getID() == wait_for_actor_id )
    	{
    	    found = true;

    	    actors.insert(i+1, actor);
    	}
    }

    if ( !found )
    {
        actors.insert(0, actor);
        return;
    }

    // ok, now fix up the state variables in the mission

    mission.mCurrentCombatant = (YorkActorData) mission.mActorAPQueue.get(0);
    // The new front always gets its full action points, whereas the event version of wait refills
    // them only when they are spent.
    mission.mCurrentCombatant.mAPsRemaining = mission.mCurrentCombatant.mActionPts;
    mission.mNewCombatant = true;
}

//-----------------------------------------------------------------------------
//
//	wait
//
/** Executes the 'wait' action for a specific actor.  An actor with owner 0 is
*	re-inserted after the next such actor in the AP queue; otherwise the actor
*	is re-inserted at the second position.
*
* @param e the event object that caused this action to fire.
*
*/
public static void
wait( RSEEvent e )
{
    int	                     actor_id;

    actor_id     = e.getPayloadInt();

    YorkState                gstate = (YorkState) RSEGameMgr.getGameState();
    YorkActorData            actor = (YorkActorData)
                								 RSEGameObjMgr.getGameObjMgr().getObject( actor_id );
    MissionData mission = gstate.getMission();
    RSEVector                actors = gstate.getMission().mActorAPQueue;

    if ( canPerform( actor, WAIT ) )
    {
        // The front entry is removed on the assumption that it is the acting actor; canPerform
        // ensured there were at least two entries, so the queue is not empty afterwards.
        actors.remove(0);

        // Called after the removal, so the index refers to the shortened queue. E.g. [A acting, B,
        // C owner 0, D] becomes [B, C, D]; C is at 1, and A goes in at 2, giving [B, C, A, D].
        int append_index = nextHumanIndex();

        if ( actor.mOwner != 0 || append_index == -1)
        {
            // Index 1 puts the actor directly behind the new front entry.
            actors.insert(1, actor);
        }
        else
        {
           actors.insert(append_index + 1, actor);
        }
    	// ok, now fix up the state variables in the mission

    	mission.mCurrentCombatant = (YorkActorData) mission.mActorAPQueue.get(0);

    	// The new combatant's points are only refilled when used up, so a combatant that still has
    	// points keeps its partial count.
    	if ( mission.mCurrentCombatant.mAPsRemaining == 0 )
    	{
    	    mission.mCurrentCombatant.mAPsRemaining = mission.mCurrentCombatant.mActionPts;
    	}

    	mission.mNewCombatant = true;

    	RSEEvent	action;

    	action = RSEEvent.create( RSEGameMgr.getGameMgr(),
    						  	  DISPLAY_ACTION );
    	action.setPayload( WAIT );
    	action.setPayload( (short) actor_id );
    	RSEEventMgr.getEventMgr().handleEvent( action );
    	action.destroy();
    }
}
} /* class MiscActions */

// end of file MiscActions.java
