package rse.york.ai;

import java.io.IOException;

import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.ai.AIBrain;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEEventQueue;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.Position;
import rse.ge.util.RSERandom;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Path;
import rse.ge.world.PathData;
import rse.ge.world.RoomRect;
import rse.york.event.YorkEventConstants;
import rse.york.game.EnvActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.MoveActions;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * The brain that controls the actions of the AI actors. Incoming events
 * are queued and processed in the work loop.
 */
public class YorkAIBrain extends RSEGameObjectImpl implements AIBrain, YorkEventConstants, YorkConstants, AIConstants, RSEDebugConstants
{
	// Run-time-type-ID number -- for studio storage.
	public static final int CUID = 1400;
		
  // -- Vars --  
  static final boolean USE_QUEUE = true;
    
  // -- Vars --  
  static YorkAIBrain        mAIBrain;
  RSEUnsyncHashVector mAIActors;    // RSEInt to AIActor table for all the AI controlled actors
  RSEUnsyncHashVector mHumanActors; // RSEInt to AIActor table for the human controlled actors
  RSEEventQueue       mEventQ;        // queue to store incoming events...
  RSEUnsyncVector     mTeamKnownPCs;    // the player characters that have been seen/noticed in the current mission by the AI team       
    
  int                 mTurnsSinceContact; // when we stop seeing PCs, this goes up. If we hit x turns w/o contact, revert to patrol.
  RSEUnsyncHashVector mSquads;          // a table of +all+ current squads, keyed by squad id            
  RSEUnsyncVector     mDeadAIs;         // a list of AI dead guys
  RSEUnsyncVector     mFreshDeadAIs;    // a list of AI dead guys that are being checked for death zones.
  
  boolean             mHaveAIsInPlacementZone;  // true if we have an AI in placement zone, false otherwise
    
  // -- Methods --
    
  /**
   * Sets the reference to the sole instance of a YorkAIBrain
   */
  private YorkAIBrain()
  {
    // create() stores and returns this single instance. getBrain() returns null until create() has
    // been called.
    mAIBrain = this;
  }
  
  // this is used by the ai actors to determine what action to choose
  //  given the nearby characters and other factors. 
  protected int actorTurn( int actorId )
  {
    // get the actor from the mission
  	YorkState yorkState = (YorkState) RSEGameMgr.getGameState(); 
  	YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject( actorId );
  	MissionData mission = yorkState.getMission(); 
  	
  	try {
  	  // if the current actor is dead, end its turn
  	  if( actor.mDamageLevel <= 0 )
  	  {  
  	  	AIActor aiActor = null;
  	  	
  	  	// mOwner 1 is an AI-controlled actor, and any other owner is looked up in the human table.
  	  	if( actor.mOwner == 1 )
  	  	{  
  	  		aiActor = (AIActor) mAIActors.get( RSEInt.create( actorId ) );  
  	  	}
  	  	else
  	  	{
  	  		// Try to get the actor from the human actors list
  	  		aiActor = (AIActor) mHumanActors.get( RSEInt.create( actorId ) );  
  	  	}		
				// aiActor is null when the actor has no table entry. endTurn then throws, and the
				// outer catch sends the end-turn event instead.
				endTurn( aiActor );
  	  	return 0;
  	  }
  	  	
  	  // if morale is shot, either hesitate, sound the alert or react to the broken morale
  	  if ( actor.mMoraleState != 0
  	  	 	&&
  	  	 	 actor.mMoraleState != 3
  	  	 )
  	  {
  	  	AIActor aiActor = null;
  	  	
  	  	if( actor.mOwner == 1 )
  	  	{  
  	  		aiActor = (AIActor) mAIActors.get( RSEInt.create( actorId ) );  
  	  	}
  	  	else
  	  	{
  	  		// Try to get the actor from the human actors list
  	  		aiActor = (AIActor) mHumanActors.get( RSEInt.create( actorId ) );  
  	  	}

  	  	// If the actor has no entry yet, aiActor is null here. The outer catch then ends the turn.
  	  	if( aiActor.mActor.mDamageLevel <= 0 )
  	  	{
  	  		endTurn( aiActor );
  	  		return 0;
  	  	}
  	  	else if( actor.mMoraleState == 1 )
  	  	{  
  	  	  hesitate( aiActor );  
  	  	}
  	  	else if( actor.mOwner == 1 
  	  		       && 
  	  		       mission.mAlertSounded == false 
  	  					) 
  	  	{  
  	  		soundAlert( aiActor );  // sound alert
  	  	}
  	  	else
  	  	{
  	  	  switch( actor.mMoraleBreakBehavior )
  	  	  {
  	  	    case 0:
  	  	      Morale.diveForCover( aiActor );	// shot morale, then dive for cover
  	  	      break;
  	  	      
  	  	    case 1:	// shot morale, then go berserk
  	  	      Morale.berserk( aiActor );
  	  	      endTurn( aiActor );
  	  	      break;
  	  	    
  	  	    case 2:	// shot morale, then panic
  	  	      Morale.panic( aiActor );
  	  	      endTurn( aiActor );
  	  	      break;
  	  	  }
  	  	}
  	  	return 0;
  	  }
  	  else	// morale is ok
  	  {
	        // does an AI actor have already an actor in the AI actor table?
	        if( actor.mOwner == 1 )
	        {	
		        // An AI actor gets its table entry on its first turn if it was not in the table
		        // yet. It starts in combat if the alarm has sounded, and passive otherwise.
		        if( mAIActors.containsKey( RSEInt.create( actorId ) ) == false )
		        {
			        AIActor aiActor = new AIActor();
			        aiActor.init();
					    aiActor.missionInit();  
			        aiActor.mActor = actor;
	            if( mission.mAlertSounded )
	            {  
		            aiActor.mState = 3;
	            }
	            else
	            {   
		            aiActor.mState = 0;
	            }
	            mAIActors.add( ( RSEInt.create( actor.getID() ) ), aiActor );
          	}
	  
          	AIActor aiActor = (AIActor) mAIActors.get( RSEInt.create( actorId ) );
          
          	// hostages on these mission types are moved by their own logic
          	if( 
          		  ( mission.mMissionType == 2
          		  		 || 
          		    mission.mMissionType == 5
          		  )
          		  &&	
          		   aiActor.mActor.mFaction == 10
          		)
          	{
            	AIHostage.moveHostage(aiActor);
            	return 0;
          	}
          	
          	// if the actor is dead, then die.
          	if( aiActor.mActor.mDamageLevel <= 0 )
          	{
          		endTurn( aiActor );
          		return 0;
          	}

	        	// turnUpdate runs at most once per turn. startOfTurn sets the flag and turnUpdate
	        	// clears it.
	        	if( aiActor.mTurnUpdate == true )
	        	{
	        		turnUpdate( aiActor );
	        	}
          
	        	// no known chars, but sounds heard and no targets: check out the sounds
	          if( aiActor.mKnownCharacters.size() == 0
	              && aiActor.mSoundsHeard.size() > 0
	              && aiActor.mActor.mTargets.size() == 0 )
		        {
			        // check out the sound
			        if (!checkOutSounds(aiActor))
			        // do nothing
				        sendActionEvt( aiActor, NO_OP );
          }
          else
          {
	          aiActor.mSoundsHeard.clear();

	          // update the characters known to the current actor
	          updateKnownEnemies( aiActor );

            switch( aiActor.mState )
		        {
              // Actor is passive
			        case 0 : 
				        // The actor stays passive and ends its turn only if it sees no enemy or
				        // body, has nonzero height and has exactly 3 action points. Failing any of
				        // these sounds the alert.
				        if ( !canSeeEnemies(aiActor) && !canSeeDeadGuy(aiActor) && aiActor.mActor.mCurHeight != 0 && aiActor.mActor.mActionPts == 3 )
					        endTurn( aiActor );
				        else        	
					        soundAlert( aiActor );	// sound the alert	

				        break;

              // Actor is patrolling
			        case 1 :
  				        if ( !canSeeEnemies(aiActor) && !canSeeDeadGuy(aiActor) && aiActor.mActor.mCurHeight != 0 && aiActor.mActor.mActionPts == 3 )  
	  			        {	
	                // do we check for chat?
		                checkForChat( aiActor );	

					          // Yes? do a little chit chat...              
					          if( aiActor.mState == 2 )
						          conversation( aiActor );  // do a little conversation
	                // no? continue the patrol
					          else	
						          patrol( aiActor );	// continue the patrol
	  			        }
	  			        else        	
		  		          soundAlert( aiActor );	// sound the alert
				        break;

			        case 2 :  // the AIActor is chatting					
		        		if ( !canSeeEnemies(aiActor) && !canSeeDeadGuy(aiActor) && aiActor.mActor.mCurHeight != 0 && aiActor.mActor.mActionPts == 3 )  
	  	        {	
                if( isChatOver( aiActor ) == false )
		            	  conversation( aiActor );
                else
                  patrol( aiActor );	                   
              }
			      	else        	
				        soundAlert( aiActor );	// sound the alert
				        break;
			    
              // the AIActor is in combat		  
			       case 3:			
				     // Levels 1 and 2 share the level 1 combat logic. Any other level is only
				     // logged and does not end the turn here.
				     switch( aiActor.mActor.mLevel )
		  		   {
				       // if we level 1 or 2 AI perform combat state for them
				       case 1 : 
				       case 2 :
				         AILevel1.combatState( aiActor );	// do the combat stuff
						     endTurn( aiActor );	// end the turn
				         break;
				     
				       // if we level 3 AIs then perform the level3 combat state
				       case 3 :
				         AILevel3.combatState( aiActor );
						     endTurn( aiActor );	// end the turn
				         break;
	  			     
				       default: 
				         Debug.out( this, "ERROR: Opponent with invalid level in actorTurn()!", 100 );	
			  	 }
			       break;
			    
              // the AIActor is moving	
			      case 4:		
				     if ( !canSeeEnemies(aiActor) && !canSeeDeadGuy(aiActor) && aiActor.mActor.mCurHeight != 0 && aiActor.mActor.mActionPts == 3 )   
					        if( aiActor.mPath==null )
                {
                  // If a moving actor has no path, it falls back to passive and its no-talk
                  // counter is reset.
                  aiActor.mState=0;
                  aiActor.mNoTalkCounter=0;
                  endTurn(aiActor);
                }
									else
                  followPath( aiActor );	// follow the path
		         	else        	
			        	soundAlert( aiActor );	// sound the alert
				       break;
			    
            // invalid state
    				default: 
              Debug.out( this, "ERROR: Invalid state for AI Opponent in actorTurn()", 100 );	
    			}	
  			}
  		
  		  // Heard sounds are cleared once the actor has no action points left.
  		  if( aiActor.mActor.mAPsRemaining == 0 )
  			  aiActor.mSoundsHeard.clear();
  	    }
  	    else // Human char
  	    {
  	  	  try
  	  	  {
		        // reset the plan of the human actor; create it if it's not in the table yet
		    	  ((AIActor) mHumanActors.get( RSEInt.create( actorId ) )).mPlanType = -1;  
  	  	  }
          catch (NullPointerException e)
          {
            AIActor aiActor = new AIActor();
            aiActor.init();
            aiActor.missionInit();  
            aiActor.mActor = actor;
            aiActor.mState = 3;
            mHumanActors.add( ( RSEInt.create( actor.getID() ) ), aiActor );
          }
          catch (Exception e)
          {
            Debug.out( this, "Exception : "+e.toString(), 51 );
          }	  
  	    }
  	  }
   }
   catch( Exception e )
   {
     Debug.out( this, "Exception : "+e.toString(), 51 );
   
		 // create an event and send it
		 RSEEvent turnEvent = RSEEvent.create( this, END_TURN );
	   turnEvent.setPayload( actorId );
	   RSEEventMgr.getEventMgr().handleEvent( turnEvent );  
	  
	   // destroy the event
	   turnEvent.destroy();     
   }
     
   Debug.out( this, "actorTurn() OUT\n------------------------------------------------------", 51 );	
	 return 0;
	}
	
  /**
   * Add a squad to our list.
   */
  public void addSquad( Squad squad ) 
  {  
    RSEInt key = RSEInt.create( squad.getSquadId() );
    mSquads.add( key, squad );
  }

  /**
   *  This is the core for the ai sound system.  It will find the 
   *    room that the sound occurred in, and go from there.  A
   *    roll is made for each AI actor in that room.  If the roll is
   *    not above the intensity, the sound is added to the actor's
   *    list of sounds heard.
   */
  protected int aiSound( RSEEvent aiSoundEvent )  // top level method to handle AI sounds
  {
		YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = yorkState.getMission();

    MapData map = mission.getMap( 0 );
    int intensity = aiSoundEvent.getPayloadInt();	// first element in the payload is the sound intensity
    Position soundPosition = (Position) aiSoundEvent.getPayload();	// the second element is the position of the sound

    RoomRect []soundRect = MapUtils.getRect( map, soundPosition.x, soundPosition.y );  // get the rectangle containing the sound
    RSERandom random = yorkState.getRandom();	// get a reference to the random number generator

    // The intensity is shifted by the alert-level table and raised by 2 once the alarm has
    // sounded. A d10 roll at or under the result means the sound is heard. For example, 4 + 1 + 2
    // = 7 is heard 70% of the time, 10 or more is always heard, and 0 or less is never heard.
    intensity += AIConstants.ALERT_LVL_SOUND_MODS[mission.mAlertLevel];
		if( mission.mAlertSounded )
	    intensity += 2;

		// The final intensity is kept in the facing field. The same Position instance is added to
		// every actor that hears the sound, so later writes to it are seen through all of their
		// lists.
		soundPosition.facing = intensity;
			
      // loop on the AI opponents
		for( int j = mAIActors.size() - 1; j >= 0 ; j-- )	
		{
			AIActor aiActor = (AIActor)mAIActors.get( j );
			for( int i = 0; i < soundRect.length; i++ )	
			{
			  if( soundRect[i] != null )
			  {
          // does the room contain the actor?          
          if( soundRect[i].contains( aiActor.mActor.mPos.x, aiActor.mActor.mPos.y ) )
          {                                         
				    if( random.roll( 1, 10 ) <= intensity )
				    {
		  		    aiActor.mSoundsHeard.add_2( soundPosition );	// put the sound in the AI's list of heard sounds
			  	    // Each actor keeps at most the two newest sounds. The oldest one, at index 0,
			  	    // is dropped.
			  	    if( aiActor.mSoundsHeard.size() > 2 )
				          aiActor.mSoundsHeard.remove( 0 );   		
            }
          }
			  }
		  }
		}
    return 0;
  }
	
  /**
   *	If the alarm is sounded reset state for all AI opponents 
   */
  protected int alertSounded( )   
  {  
  	Debug.out( this, "alertSounded() IN", 51 );
    for( int i = mAIActors.size() - 1; i >= 0; i-- ) 
    {
    	AIActor actor = (AIActor)mAIActors.get( i );
 		  actor.mState = 3;
      actor.mPath = null;
      actor.mWaitFlag = false;
      actor.mPlanType = -1;
      turnUpdate( actor );
    }
    Debug.out( this, "alertSounded() OUT", 51 );
    return 0;
  }

  /**
   *  Sends the event that an AI's action points are finished.
   */     
  protected void apFinished() 
  {
	 // create event
 	 RSEEvent actionEvent = RSEEvent.create( this, AP_FINISHED );
	  
	 // send it
   RSEEventMgr.getEventMgr().handleEvent( actionEvent );  
	  
	 // destroy the event
	 actionEvent.destroy();     
  }

  /**
   *	determine if the given AIActor can see any dead guys in the mission
   *  @param: aiActor: the actor in question
   *  @return: does the actor see any dead bodies
   */
  public boolean canSeeDeadGuy( AIActor aiActor )  // can the given AIActor see a dead guy?
  {
    boolean canSee = false;
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap( 0 );
    for( int i = mDeadAIs.size() - 1; i >= 0 && !canSee ; i-- )	// loop on the dead AI opponents
    {
    	AIActor deadGuy = (AIActor) mDeadAIs.get( i );	// get the dead guy
    	if( MapUtils.isTileVisibleNPC( map, aiActor.mActor, deadGuy.mActor.mPos.x, deadGuy.mActor.mPos.y ) != 0 )
    		canSee = true;
    }
 
    if( !canSee )	// can't see a dead AI - how bout dead friends?
    {
    	RSEUnsyncVector tempList = RSEUnsyncVector.create();
    	MissionUtils.getVisibleFriends( mission, aiActor.mActor.getID(), tempList );
    	for( int j = tempList.size() - 1; j >= 0 && !canSee; j-- )
    	{
    		YorkActorData friend = (YorkActorData) tempList.get( j );
    		if( friend.mCurHeight == 0 ) // DEAD!!!
    			canSee = true;
    	}
    }
    return canSee;	
  }	
	
  /**
   *	does the given AIActor see any enemies?
   *  @param: aiActor: the actor in question
   *  @return: does the actor see any enemies
   */
  protected boolean canSeeEnemies( AIActor aiActor )  // can see enemies
  {
  	YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
	  RSEUnsyncVector visEnemies = RSEUnsyncVector.create();	// vector for visible enemies
	  boolean evtAdded = false;
  	
	  // get the list
	  MissionUtils.getVisibleEnemies( yorkState.getMission(), aiActor.mActor.getID(), visEnemies );
	  if( visEnemies.size() > 0 )
 	  	evtAdded = true;	// there are visible enemies
		
	  return evtAdded; 
  }

  /**
   *	Look at adjacent friendly actors and possibly start a chat with one of them.
   *  @param: aiActor: the actor in question
   *  @return: void
   *	@see: AIConstants.CHAT_CHANCE
   */
  protected void checkForChat( AIActor aiActor )
  {
    RSEVector friendList = AIMovement.getAdjacentFriends( aiActor.mActor );	// get a list of friendly actor's up close
    YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    RSERandom random = yorkState.getRandom();  // get a reference to the random number generator
    // The chat chance comes from the alert-level table and is 0 once the alarm has sounded.
    int chance = AIConstants.CHAT_CHANCE[ yorkState.mMission.mAlertLevel ];

  	if( yorkState.getMission().mAlertSounded )
  		chance = 0;
	
    // if there are some friends up close and the chance is rolled
    if( friendList.size() > 0 && random.roll( 1, 100 ) <= chance 
    		&& aiActor.mNoTalkCounter <= 0 ) 
    {
	    // then choose a random actor to see if they want to chat
	    // This chooses a random value based on the number of actors in the vector
	    YorkActorData chosenActor = (YorkActorData)friendList.get( random.roll( 1, friendList.size() ) - 1 ); 
  	  // The chosen friend is looked up in mAIActors, so only AI-controlled friends can be chat
  	  // partners.
  	  AIActor chosenAIActor = (AIActor)mAIActors.get( RSEInt.create( chosenActor.getID() )); 
  
	    // make sure the chosen actor is free to chat and was not our last chat partner
	    if( (aiActor.mTargetActorIdx != chosenAIActor.mActor.getID()) && 
		  	  (chosenAIActor.mState != 4) &&
		  	  (chosenAIActor.mState != 2) &&
		  	  (chosenAIActor.mNoTalkCounter <=0) ) 		
       {
        // set the target positions for the two actors so they know what to do if interrupted
        aiActor.mTarget.mX = chosenAIActor.mActor.mPos.x;
		    aiActor.mTarget.mY = chosenAIActor.mActor.mPos.y;
		    aiActor.mTargetActorIdx = chosenAIActor.mActor.getID();
		    
		    chosenAIActor.mTarget.mX = aiActor.mActor.mPos.x;
		    chosenAIActor.mTarget.mY = aiActor.mActor.mPos.y;
		    chosenAIActor.mTargetActorIdx = aiActor.mActor.getID();
		    
        aiActor.mState = 2;	
        chosenAIActor.mState = 2;	
      }
    }		
	}
	
  /**
   *  Check the sounds heard and either turn towards one of them or dismiss them
   */  
  public boolean checkOutSounds( AIActor aiActor ) // checks out the nearby sounds when considering a new plan
  {
    boolean checked = false;	// did we find a sound to checkout?
    RSERandom random = ((YorkState) RSEGameMgr.getGameState()).getRandom(); 
    // The chance starts at 100, drops by 20 when already pathing in combat, and drops by 30 when
    // targeting. Its lowest value is 50.
    int chance = 100;
	
	  if( aiActor.mState == 3 && aiActor.mPath != null  ) 
    {
    	chance -= 20;	// if the actor is already on course, less chance of checking out sounds
    }	  
	
	  if( aiActor.mActor.mTargets.size() > 0) // if the actor is targeting someone, less chance of checking out sounds
    {
      chance -= 30;
	  }
	 
	  // look through the sounds we can hear and turn towards the one we care about the most
	  for( int i = aiActor.mSoundsHeard.size()-1; i >= 0 && !checked ; i-- )
	  {  
      Position sound = (Position) aiActor.mSoundsHeard.get( i );
	    int dir = MapUtils.getDirection( aiActor.mActor.mPos, sound );
  			
      // if this actor is not facing the sound
	    if( (aiActor.mActor.mPos.facing != dir) )	
      {
        // An actor at height 0 sends this action without a roll whenever it is not facing the
        // sound.
        if( aiActor.mActor.mCurHeight == 0 )	
        {
          sendActionEvt( aiActor, RISE );
          checked = true;
        }
        // otherwise turn towards the sound on a successful roll
        else if( random.roll( 1, 100 ) <= chance )	
        {
          sound.facing = dir; // face into the direction of the sound	
          AIMovement.turnToFace( aiActor,sound );
          checked = true;
	      }
        else
        {
          aiActor.mSoundsHeard.remove( i );  // get that sound outta here!
	      }
      }
      else
	    {
        aiActor.mSoundsHeard.remove( i );  // try the next sound
      }
    }  
    return checked;
  }

  /**  
   *  The conversation method is called if the AIActor is chatting with another
   *    actor
   *  @param: aiActor: the actor in question
   *  @return: void 
   */
  protected void conversation( AIActor aiActor )
  {
    Position localTarget = Position.create( aiActor.mTarget.mX, aiActor.mTarget.mY, 0 ); 
    int direction = MapUtils.getDirection( aiActor.mActor.mPos, localTarget ); // his direction 
    int actionCode = -1;
	
    // The actor turns toward its partner until it faces them. After that, chatting sends the same
    // code endTurn sends.
    if( aiActor.mActor.mPos.facing != direction )
    {
      if( MapUtils.shouldTurnLeft( aiActor.mActor.mPos.facing, direction ) )
      	actionCode = TURN_LEFT;
      else
      	actionCode = TURN_RIGHT;
    }
    else
    {
      actionCode = END_TURN;
    }

    RSEEvent actionEvent = RSEEvent.create( this, actionCode );
    actionEvent.setPayload( aiActor.mActor.getID() );
    RSEEventMgr.getEventMgr().handleEvent( actionEvent ); 
    actionEvent.destroy();
	}
	
  /**
   *	The AIActor will take cover at their best facing
   *  @param: aiActor: the actor in question
   *  @return: void
   */
	public void coverAtBestFacing( AIActor aiActor )
	{
	  int bestFacing = AISquadPlans.bestFacing( AISquadPlans.getThreatMap( aiActor, aiActor.mActor.mPos ), aiActor );

    // The actor turns toward the best facing only if it has more than one action point left or its
    // turn counter is below 2. Otherwise it sends the remaining action instead.
    if( bestFacing != aiActor.mActor.mPos.facing && 
        ( aiActor.mActor.mAPsRemaining > 1 || aiActor.mActor.mTurnCounter < 2 ) )      
    {
  	    if( MapUtils.shouldTurnLeft( aiActor.mActor.mPos.facing, bestFacing ) )
  	      sendActionEvt( aiActor, TURN_LEFT );
        else
          sendActionEvt( aiActor, TURN_RIGHT );
    }
    else
    {
      sendActionEvt( aiActor, COVER );
    }
  }  
	
  /**
   *	create the ONE instance of this class
   *  @param: none
   */
  public static YorkAIBrain create()
  {
  	if( mAIBrain == null )
    	mAIBrain = new YorkAIBrain();	// create the instance if we haven't created one yet

    return mAIBrain; // return the instance
  }

  /**
   *  The event sent to the AIBrain upon the death of an actor
   *    The payload is: INT of actor id
   *  @param: aiSoundEvent: the event with payload
   *  @return: 0
   */
  protected int deadGuy( RSEEvent aiSoundEvent )
  {
    int deadGuyIdx = aiSoundEvent.getPayloadInt(); 
  	
  	// Only actors still in mAIActors are recorded as dead. startOfTurn removes dead actors from
  	// that table, so this event must arrive before the next start of turn, or the body is never
  	// tracked.
  	if( mAIActors.containsKey( RSEInt.create( deadGuyIdx ) ) )
    {   
    	AIActor deadGuy = (AIActor) mAIActors.get( RSEInt.create( deadGuyIdx ) );
    	// For a dead actor, mState becomes a countdown of the turns its death zone stays fresh.
    	// startOfTurn decrements it and removes the actor from mFreshDeadAIs when it reaches 0.
    	// The actor stays in mDeadAIs.
    	deadGuy.mState = 2;  // turns the death zone stays fresh
	    mDeadAIs.add_2( deadGuy );
			mFreshDeadAIs.add_2( deadGuy );    	
		}
  	return 0;
  }
	
  /**
   *  React if the pos is within a death zone of dead bodies
   *  @param: aiActor: the actor in question
   *  @param: pos:  the position in question
   *  @return: false
   */
	public boolean deathZoneCheck( AIActor aiActor, Position pos )	
	{
		if( isInDeathZone( pos ) ) // are they in it?
	  { 
	  	if( aiActor.mActor.mCurHeight == 2 )
	      sendActionEvt( aiActor, KNEEL );              
	    else if( aiActor.mActor.mMoraleState == 0 )
	    {  
	  	  if( YorkActions.canPerformAction( aiActor.mActor, FIRE ) )
		  	  sendActionEvt( aiActor, FIRE );
		    else
		  	  coverAtBestFacing( aiActor );	// do the best we can
	  	  }
		  else
		  {
		    endTurn( aiActor );	// we can't change facing or do anything so end the turn
	    }
	  }
		
	  return false;
	}
	
	protected void endTurn( AIActor aiActor )
	{
	 	// create event
 	  RSEEvent endTurnEvent = RSEEvent.create( this, END_TURN );
	  
	  // set payload as actorId of the current actor
	  endTurnEvent.setPayload( aiActor.mActor.getID() );
	  
	  // send it
	  RSEEventMgr.getEventMgr().handleEvent( endTurnEvent );  
	  
	  // destroy the event
	  endTurnEvent.destroy();
	}

  /**
   *  Follow the established pathways     
   *  @param: aiActor: the actor in question
   */
  protected void followPath( AIActor aiActor )  // move a single space along the current path
  {
    Path path = aiActor.mPath;
    int actionCode = END_TURN;
    YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    MapData map = yorkState.mMission.getMap( aiActor.mActor.mMapIndex );
    if( path != null ) 
    {
      PathData current = path.mHead;
	    if( current.mPoints.size() == 0 )	// is the path empty? (we have arrived at our destination)
      {
	      aiActor.mPath = null; // get rid of the path
 			  
	      if( aiActor.mState != 3 ) // not in combat
			    sendActionEvt( aiActor, NO_OP );
	      else if( aiActor.mActor.mMoraleState == 0 ) // morale is good
          coverAtBestFacing( aiActor );
        else
		    endTurn( aiActor );	// can't do anything else!
        return;
      }
      
      // get the point on the path
      Position point = (Position) current.mPoints.elementAt( 0 );	
      // A trigger node uses up the step. It is removed, and the path is dropped if that was the
      // last node.
      if( isTrigger( point ) )
      {
        handleTrigger( aiActor, point );
        current.mPoints.removeElementAt( 0 );
    		if( current.mPoints.size() == 0 ) // set path to null get rid of it
    		  aiActor.mPath = null;
		    return;
      }
      else if( MapUtils.getDistance( aiActor.mActor.mPos, point ) > 1 )
      {
	  	  aiActor.mPath = null;	// get rid of the path and return
 			  
	      // not in combat
        if( aiActor.mState != 3 ) 
		  	  sendActionEvt( aiActor, NO_OP );
          
			  else if( aiActor.mActor.mMoraleState == 0 ) // morale is good
			    coverAtBestFacing( aiActor );
        else
     			endTurn( aiActor );	// can't do anything else!
        return;
		  }
      else
      {
        // Death zones are checked only in combat, and never for factions 10 or 9.
        if ( aiActor.mState == 3 && aiActor.mActor.mFaction != 10 && aiActor.mActor.mFaction != 9 ) // in combat: check the death zones
        {
            // deathZoneCheck always returns false, so this return is never taken. The move is
            // still chosen after any reaction event it sent.
            if( deathZoneCheck( aiActor, point ) )
            {
          	    return;
            }
        }
	   	  int direction = MapUtils.getDirection( aiActor.mActor.mPos, point );	// direction to the next point
        
        // If either of these two actions can be performed, it is chosen before any turn or move.
        if( YorkActions.canPerformAction( aiActor.mActor, STAND ) )
          actionCode = STAND;
        else if( YorkActions.canPerformAction( aiActor.mActor, RISE ) )
				  actionCode = RISE;
				  
        // if the actor's direction is different
        else if( aiActor.mActor.mPos.facing != direction )	// not facing the correct direction
		    {
          // if the actor is engaged in combat...
          if( aiActor.mState == 3 && 
  	        	aiActor.mActor.mTargets.size() > 0 && 
  	        	aiActor.mActor.mFaction != 10)
			    {
            // This is the turn needed in eighths, going clockwise from the current facing. The +8
            // keeps the value non-negative when direction is below facing. For example, facing 7
            // and direction 1 gives (1 - 7 + 8) % 8 = 2.
            switch( (direction - aiActor.mActor.mPos.facing + 8) % 8	)
            {
            	case 1:
           	      actionCode = TURN_RIGHT;
                  break;

              case 7:
                  actionCode = TURN_LEFT;
                  break;

              case 3:
           	  	  actionCode = TURN_RIGHT;
           	  	  break;

           	  case 5:
           	  	  actionCode = TURN_LEFT;
           	  	  break;
           	  	    
              // The combined actions for turns of 2, 6 and 4 eighths also use up the current node,
              // as a move would.
              case 2:
           	  	  if( YorkActions.canPerformAction( aiActor.mActor, SIDESTEP_RIGHT ) )
           	  	  {
           	  	  	actionCode = SIDESTEP_RIGHT;
           	  	    current.mPoints.removeElementAt( 0 ); 
           	  	  }
           	  	  else
           	  	    actionCode = TURN_RIGHT;
           	  	    
           	  	  break;
           	  	  
              case 6:
           	  	  if( YorkActions.canPerformAction( aiActor.mActor, SIDESTEP_LEFT ) )
           	  	  {
           	  	  	actionCode = SIDESTEP_LEFT;
           	  	    current.mPoints.removeElementAt( 0 ); 
           	  	  }
           	  	  else
           	  	    actionCode = TURN_LEFT;
           	  	    
           	  	  break;
           	  	  
              case 4:
           	  	  if( YorkActions.canPerformAction( aiActor.mActor, MOVE_BACKWARD ) )
           	  	  {
           	  	  	actionCode = MOVE_BACKWARD;
           	  	    current.mPoints.removeElementAt( 0 ); 
           	  	  }
           	  	  else
           	  	    actionCode = TURN_RIGHT;
           	  	    
           	  	  break;
            }
            if( current.mPoints.size() == 0 ) // get rid of the path if there is nowhere left to go
		          aiActor.mPath = null;
           }
           else
           {
          		if( MapUtils.shouldTurnLeft( aiActor.mActor.mPos.facing, direction ) )
			      			actionCode = TURN_LEFT;
			    		else
							  actionCode = TURN_RIGHT;	
        	}	
        }
        else
        {
          // if this actor is facing the location, check if the space is open?
          // do we move or open??		
          RSEPoint inFront = MoveActions.translate( aiActor.mActor.mPos, 0, 1 );

          // Hostages (faction 10) do not send the open action. They open the door on the map
          // themselves and send the end-turn code.
          if( EnvActions.canPerform( aiActor.mActor, OPEN_DOOR ) )
          {
  	      	if( aiActor.mActor.mFaction != 10 ) // Hostages don't do opens!
            {  	      		
            	actionCode = OPEN_DOOR;
            }
  	      	else  //Open the door yourself!
  	      	{   	      	
  	      		MapUtils.openDoor( map, inFront.mX, inFront.mY );
  	      		actionCode = END_TURN;
  	      	}
          }
          else if( AIMovement.isPathClear( aiActor ) ) // nothing in the way, so set up for evt.
          {
        		actionCode = MOVE_FORWARD;	
					
        	// try to move two tiles at once if the next node is straight ahead, two tiles away
        	if( ( ( aiActor.mState == 3 
        		      && 
        					current.mPoints.size() > 1 )
        		  	  ||
        		  	  ( aiActor.mActor.mFaction == 10 
        		  	  		&&
        		  	  	aiActor.mTargetActorIdx > 2
        		  	  )
        		  ) 
				      )
          	{
          		// check for future move
          		Position temp = (Position) current.mPoints.elementAt( 1 );
          		inFront = MoveActions.translate( aiActor.mActor.mPos, 0, 2 );

          	  if( inFront.mX == temp.x && inFront.mY == temp.y )
          	  {
          	  	// it's two tiles away, so will it be possible to move there?
          	  	if( !MapUtils.isFlagSet( map, inFront.mX, inFront.mY, MapData.MOVE_BLOCKED ) )
          	  	{
		    				// the node is good so move forward 2 tiles
  			      	actionCode = RUN;
    				  	// we are going to skip a node
      				    current.mPoints.removeElementAt(1);
          	  	}
          	  }
          	}
			      if( aiActor.mNoTalkCounter > 0 )
	  			      aiActor.mNoTalkCounter--;

			      // get rid of the node
  			      current.mPoints.removeElementAt( 0 );

  			    // get rid of the path if there is nowhere left to go
  			    if( current.mPoints.size() == 0 )		
  	  			    aiActor.mPath = null;  	        		
	    		  }
          else // path IS NOT clear of obstacles 
          {
            AIMovement.pathBlocked( aiActor, mAIActors );	// see if we can fix the situation
		 			  // -2 marks a blocked path, so no action event is sent below. pathBlocked is
		 			  // left to deal with the situation.
		 			  actionCode = -2;	// flag this as a blocked situation
	        }	
        }

        // has the path been blocked?
	      if( actionCode != -1 && actionCode != -2 )
				{
      		// The wait flag is cleared whenever an action event is sent.
      		aiActor.mWaitFlag = false;
  		    // construct the event and send it
	  		  RSEEvent actionEvent = RSEEvent.create( this, actionCode );
          actionEvent.setPayload( aiActor.mActor.getID() );
          RSEEventMgr.getEventMgr().handleEvent( actionEvent );  
      		actionEvent.destroy();
        }
	    	
        // have we run out of points to visit?
	      if( current.mPoints.size() == 0 )
			    aiActor.mPath = null;	// get rid of the path if there is nowhere left to go
      }
    }
  }  
	
  /**
   *  Provide a list of the current AIActors
   *  @return: the table of AI actors
   */
	public RSEUnsyncHashVector getActorList() 
  {
		return mAIActors;
  }

  // standard accessor
  public static YorkAIBrain getBrain()
  {
  	return mAIBrain;
	}
		
  // standard accessor
	public RSEVector getDeadAIs() 
  {
	  return mDeadAIs; 
  }
	
  // standard accessor
  public RSEVector getKnownPCs() 
  {  	
  	return mTeamKnownPCs;  
  }
	
  /**
   *	Finds the nearest player-owned actor in the mission
   *  @param: aiActor: the actor in question
   *  @return: RSEPoint of the nearest person
   */
  protected RSEPoint getNearestEnemy( AIActor aiActor )
  {
  	YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    RSEPoint nearestEnemy = RSEPoint.create();
    RSEPoint aiPoint = RSEPoint.create( aiActor.mActor.mPos.x, aiActor.mActor.mPos.y );
    // Only player actors closer than 64 count. If none qualifies, the returned point stays as
    // freshly created.
    int recordDistance = 64;
	
    for( int j = 0; j < yorkState.mMission.mActorList.size(); j++ )
    {
  	  YorkActorData actor = (YorkActorData) yorkState.mMission.mActorList.get( j );
  	  if( actor.mOwner == 0 )
  	  {
  	    RSEPoint actorPoint = RSEPoint.create( actor.mPos.x, actor.mPos.y );
  	    int distance = MapUtils.getDistance( aiPoint, actorPoint );
        if( distance < recordDistance )
  	    {
 	        recordDistance = distance;
			    nearestEnemy.mX = actor.mPos.x;
		      nearestEnemy.mY = actor.mPos.y;
        }
      }
    }
	
	  return nearestEnemy;
  }
	
  /**
   *	Gets a Squad object from list...keyed by id
   *  @param: id for unique identification
   *  @return: A squad object for manipulation
   */
  public Squad getSquad( int id )
  {
  	RSEInt key = RSEInt.create( id );
    Squad squad = null;
    if( mSquads.containsKey( key ) ) 
    {
      // getSquad returns null for an unknown id.
      squad = (Squad)mSquads.get( key );
    }
    return squad;
  }
	
  /**
   *	Simply add the event to the pipeline so processEvent(event) will handle it
   *  @param: event: which event to handle
   *  @return: 0
   */
  public int handleEvent( RSEEvent event )
  {
    // The event is copied because every sender in this class destroys its event right after
    // handleEvent returns. The queued copy is destroyed in workLoop once it has been processed.
    RSEEvent e = RSEEvent.create();
    e.copy( event );
    mEventQ.add( e );
    return 0;
  }
	
  /**
   *  Set up the actor's action needed for the given position		
   *  @param: aiActor: the actor in question
   *  @param: point: the position we are handling
   *  @return: void
   */
  protected void handleTrigger( AIActor aiActor, Position point )
  {  
    int code = -1;
  	int triggerId = point.x;
  	
 		switch( triggerId )
  	{
  	  case -2:  
  		  code = END_TURN;
  	    break;
  	  	
  	  case -3:
  	  	if( YorkActions.canPerformAction( aiActor.mActor, KNEEL ) )
  	  	  code = KNEEL;
  	  	else
  	  	  code = NO_OP;
  	  	break;
  	  	
  	  default:
  	  	code = NO_OP;
  	  	break;
  	}
  	
 	  // create event
 	  RSEEvent endTurnEvent = RSEEvent.create( this, code );
	  
	  // set payload as actorId of the current actor
	  endTurnEvent.setPayload( aiActor.mActor.getID() );
	  
	  // send it
	  RSEEventMgr.getEventMgr().handleEvent( endTurnEvent );  
	  
	  // destroy the event
	  endTurnEvent.destroy();
  }
 
  public boolean hasSquad( int id ) 
 	 {
  RSEInt key = RSEInt.create( id );
    if( mSquads.containsKey( key ) ) 
    {
      return true;
    }

	  return false;
  }
	
  /**
   *	This method handles the hesitation of an actor
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  protected void hesitate( AIActor aiActor )
  {
    // send the hesitate event code
	  RSEEvent evt = RSEEvent.create( this, HESITATE );
	  evt.setPayload( aiActor.mActor.getID() );		
    RSEEventMgr.getEventMgr().handleEvent( evt);
    evt.destroy();
	}

  /**
   *	Initialize the brain's tables, lists and event queue
   *  @param: none
   *  @return: 0
   */
  public int init()
  {
    super.init();
    mAIActors = RSEUnsyncHashVector.create();
    mAIActors.init();
    mHumanActors = RSEUnsyncHashVector.create();
    mHumanActors.init();
    mSquads = RSEUnsyncHashVector.create();
    mSquads.init();   
    mEventQ = RSEEventQueue.create();
    mEventQ.init();
    mTeamKnownPCs = RSEUnsyncVector.create();
    mTeamKnownPCs.clear();
    mDeadAIs = RSEUnsyncVector.create();
    mDeadAIs.clear();
	  mFreshDeadAIs = RSEUnsyncVector.create();
    mFreshDeadAIs.clear();
    mTurnsSinceContact = 0;
    return 0;
  }	

  /**
   *	Check to see if the current AIActor is done chatting
   *  @param: aiActor: the actor in question
   *  @return: true: chat is over, false: chat continues
   */
  protected boolean isChatOver( AIActor aiActor )  // is chat over?
  {  
    boolean chatOver = false;	// assume the chat is not over
	  // A chat can end only before the actor spends any points this turn. The chance is 40% with a
	  // path and 0 without one.
	  if( aiActor.mActor.mAPsRemaining == aiActor.mActor.mActionPts ) // only before the actor has spent any points
    {
	    YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    	int chance = 40;
    	
      if( aiActor.mPath == null ) // without a path the chat goes on
    		chance = 0;
			
	    if( yorkState.getRandom().roll( 1, 100 ) <= chance ) // end the chat!!!
      {
        chatOver = true;
	      // endConversation is given the whole AI table, so the partner's state can be released as
	      // well.
	      AIMovement.endConversation( aiActor, mAIActors );
      }
    }
    return chatOver;
  }

  /**
   *	Check to see if we are in a death zone
   *  @param: dude: the position in question
   *  @return: true: position is in a death zone, false: it is not
   */
  public boolean isInDeathZone( Position dude )
	{  
	  AIActor deadOne;
	  int dist;
	  boolean twoAway = false;

	  // Any fresh body within one tile puts the position in a death zone. A body exactly two tiles
	  // away counts only when a second fresh body is also two tiles away. For example, bodies at
	  // distances 2 and 3 give false, while bodies at distances 2 and 2 give true.
	  for( int i = mFreshDeadAIs.size() - 1; i >= 0; i-- )
    {
    	deadOne = (AIActor)mFreshDeadAIs.get( i );
    	dist = MapUtils.getDistance( dude, deadOne.mActor.mPos );
    	if( dist <=1 )
				return true;
			else if( dist == 2 )
	  	{
				if( twoAway ) // already found one two tiles away, so now return true
		  		return true;
				else
          twoAway = true;
      }
	  }
	  return false;
  }
	
  /**
   *	Determine if the current path goal is a trigger
   *  @param: goal: the position in question
   *  @return: true: position is a trigger, false: it is not
   */
  protected boolean isTrigger( Position goal )
  {  
    // using negative x values so that it will not conflict with actual coordinates
  	boolean isTrigger = false;	
  	
  	// Path nodes with x of -2 or less are triggers, not map tiles. handleTrigger acts on -2 and
  	// -3, and every other trigger value takes its default branch.
  	if( goal.x <= -2 ) // it is a trigger
  	  isTrigger = true;
  	  
    return isTrigger;
  }
	
  /**
   *	Engage the actor in patrolling
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  protected void patrol( AIActor aiActor )  // patrol
  {
	  // A route is set only when there is no path. If none can be set, the turn ends.
	  if( aiActor.mPath == null ) 
      AIMovement.setPatrolRoute( aiActor );	// set a new path

    if( aiActor.mPath != null )
    	followPath( aiActor );	// follow the path
    else
			endTurn( aiActor );
  }
	
  /**
   *	This adds an AI controlled entry in combat state for the actor given in the payload.
   *  @param: event: the event with the actor id as payload
   *  @return: 0
   */  
  public int placeNewActor(RSEEvent event)
  {
	  MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
	  
	  Debug.out( this, "placeNewActor() IN -->" + event.getPayloadInt(), 51 );
	  
    RSEInt actorId = RSEInt.create( event.getPayloadInt() );
	  YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject( event.getPayloadInt() );
	  
	  Debug.out( this, "...placing " + actor.mName, 51 );
	
    // create the AIActor
    AIActor aiActor = new AIActor();
    aiActor.init();
    aiActor.missionInit();
    aiActor.mActor = actor;
    aiActor.mState = 3;
	
	  // add to the table
	  mAIActors.add( RSEInt.create( actor.getID() ), aiActor );
	  Debug.out( this, "placeNewActor() OUT", 51 );
	  return 0;
  }  
  
  public int processEvent(RSEEvent event)
  {
    int code = event.getID();

	  int retVal = 0;
	
	  Debug.out( this, "processEvent() IN, id="+ code, 51 );
	
    // Codes not listed here are ignored and return 0.
    switch(code)
    {
	  	// an actor's turn
      case ACTOR_TURN:
	  	  Debug.out( this, "...the code is ACTOR_TURN", 51 );
	      retVal = actorTurn( event.getPayloadInt() );
	      break;
	
	  	// handle a sound the AI may hear
  	  case AI_SOUND:
	  	  Debug.out( this, "...the code is AI_SOUND", 51 );
	      retVal = aiSound( event );
 	      break;

      case DEAD_GUY:
	  	  Debug.out( this, "...the code is DEAD_GUY", 51 );
	      retVal = deadGuy( event );
	      break;
	
      case ALERT_SOUNDED:
	  	  Debug.out( this, "...the code is ALERT_SOUNDED", 51 );
	      retVal = alertSounded();
	      break;
	      
	  	case PLACE_NEW_ACTOR:
	  		Debug.out( this, "...the code is PLACE_NEW_ACTOR", 51 );
	  		retVal = placeNewActor( event );
	  		break;
	  		
      case GET_ACTORS:
	  	  Debug.out( this, "...the code is GET_ACTORS", 51 );
	      retVal = startMission();
 	  	  break;
    
      case START_OF_TURN:
	  	  Debug.out( this, "...the code is START_OF_TURN", 51 );
        retVal = startOfTurn();
	      break;
	
	  	default:
  	}	

    Debug.out( this, "processEvent() OUT", 51 );
	  return retVal;
  }

  /**
   * The fields must be read in the same order writeClassVars writes them: the int, then the
   * boolean.
   */
  public int readClassVars( RSEObjectInputStream oip )
    throws IOException
   {
     mTurnsSinceContact = oip.readInt();
     mHaveAIsInPlacementZone = oip.readBoolean();
	 
       return 0;
   }
  	
  /**
   *	Remove all the references to actors, but keep the one and only instance
   *  @param: none
   *  @return: 0
   */
  public int reset()
  {
    mAIActors.clear();	    // clear the AI opponents
    mHumanActors.clear();	// clear the human controlled units
    mSquads.clear();		// clear the squads
    mEventQ.reset();		// reset the queue of incoming events
    mTeamKnownPCs.clear();	// PCs seen by the AI faction!    
  	mDeadAIs.clear();		    // the list of dead AI 
    mFreshDeadAIs.clear();			// the list of DEAD AIs that still have death zones from which to dodge.
	  mTurnsSinceContact = 0;	// when we stop seeing PCs, this goes up.
  	
    return 0;
  }
  
  public void restoreLinks()
  {
    RSEGameObjMgr gom = RSEGameObjMgr.getGameObjMgr();
    
    // Create and restore a vector of AI Actors
    int numAIs = mLinks.getInt( "numAIs" );
    mAIActors = RSEUnsyncHashVector.create();
    mAIActors.init();
    for ( int i = 0; i < numAIs; i++ )
    {
      // The tables are keyed again by the linked actor's id, as they are everywhere else in this
      // class.
      AIActor rhs = (AIActor)gom.getObject( mLinks.getInt( "ais"+i ) );
      mAIActors.add( RSEInt.create( rhs.mActor.getID() ), rhs );
    }
    
    // Create and restore a vector of Human Actors
    int numHumans = mLinks.getInt( "numHumans" );
    mHumanActors = RSEUnsyncHashVector.create();
    mHumanActors.init();
    
    for ( int i = 0; i < numHumans; i++ )
    {
      AIActor rhs = (AIActor)gom.getObject( mLinks.getInt( "humans"+i ) );
      mHumanActors.add( RSEInt.create( rhs.mActor.getID() ), rhs );
    }
    
    // Create and restore a vector of Known PCs
    int numKnownPCs = mLinks.getInt( "numKnownPCs" );
    mTeamKnownPCs = RSEUnsyncVector.create();
    for ( int i = 0; i < numKnownPCs; i++ )
    {
      YorkActorData rhs = (YorkActorData)gom.getObject( mLinks.getInt( "knownPCs"+i ) );
      mTeamKnownPCs.add_2( rhs );
    }
        
    // Create and restore a hashvector of Squads
    int numSquads = mLinks.getInt( "numSquads" );
    mSquads = RSEUnsyncHashVector.create();
    mSquads.init();
    for ( int i = 0; i < numSquads; i++ )
    {
      Squad rhs = (Squad)gom.getObject( mLinks.getInt( "sq"+i ) );
      mSquads.add( RSEInt.create( rhs.getSquadId() ), rhs );
    }
    
    // Create and restore a vector of dead AIs
    int numDeadAIs = mLinks.getInt( "numDeadAIs" );
    mDeadAIs = RSEUnsyncVector.create();
    for ( int i = 0; i < numDeadAIs; i++ )
    {
      AIActor rhs = (AIActor)gom.getObject( mLinks.getInt( "dead"+i ) );
      mDeadAIs.add_2( rhs );
    }
    
    // Create and restore a vector of fresh dead AIs
    int numFresh = mLinks.getInt( "numFresh" );
    mFreshDeadAIs = RSEUnsyncVector.create();
    for ( int i = 0; i < numFresh; i++ )
    {
      AIActor rhs = (AIActor)gom.getObject( mLinks.getInt( "fresh"+i ) );
      mFreshDeadAIs.add_2( rhs );
    }
    
    // The link table is only needed during restore.
    mLinks = null;    
  }  
	
  /**
   *	Exits any combat state for all AI actors and begins the patrol process
   *  @param: none
   *  @return: void 
   */
  protected void revertToPatrol()  // revert to patroling behavior
  {
    for( int i = mAIActors.size() - 1; i >= 0; i-- ) 
    {
      AIActor actor = (AIActor) mAIActors.get( i );	
		  actor.mState = 1;
      actor.mPath = null;
      actor.mWaitFlag = false;
      actor.mPlanType = -1;	
    }
  }
  
  /**
   * Object ids are stored under numbered keys that restoreLinks reads back. The key names and
   * counts in both methods must match.
   */
  public void saveLinks()
  {
    mLinks = RSEUnsyncHashtable.create();
    
    mLinks.add( "numAIs", mAIActors.size() );
    for ( int i = 0; i < mAIActors.size(); i++ )
      mLinks.add( "ais"+i, ( (AIActor)mAIActors.get(i) ).getID() );
    
    mLinks.add( "numHumans", mHumanActors.size() );
    for ( int i = 0; i < mHumanActors.size(); i++ )
      mLinks.add( "humans"+i, ( (AIActor)mHumanActors.get(i) ).getID() );
      
    mLinks.add( "numKnownPCs", mTeamKnownPCs.size() );
    for ( int i = 0; i < mTeamKnownPCs.size(); i++ )
      mLinks.add( "knownPCs"+i, ( (YorkActorData)mTeamKnownPCs.get(i) ).getID() );
      
    mLinks.add( "numSquads", mSquads.size() );
    for ( int i = 0; i < mSquads.size(); i++ )
      mLinks.add( "sq"+i, ((Squad)mSquads.get(i)).getID() );
      
    mLinks.add( "numDeadAIs", mDeadAIs.size() );
    for ( int i = 0; i < mDeadAIs.size(); i++ )
      mLinks.add( "dead"+i, ( (AIActor)mDeadAIs.get(i) ).getID() );
    
    mLinks.add( "numFresh", mFreshDeadAIs.size() );
    for ( int i = 0; i < mFreshDeadAIs.size(); i++ )
      mLinks.add( "fresh"+i, ( (AIActor)mFreshDeadAIs.get(i) ).getID() );
  
  }  
  
  /**
   *  Adds the player actor at the scanned location to the team's known PCs
   *  @param: x,y: the location of the actor in question
   *  @return: void
   */
  public void scannedActor(int x, int y)
  {
  	MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    boolean added = false;
    
  	// retrieve the actors
  	RSEUnsyncHashVector actors = mission.mActorList;
  	
  	// go thru the actors...see who is on this spot
  	for( int i = actors.size() - 1; i >= 0 && !added; i-- )
  	{
  		YorkActorData actor = (YorkActorData) actors.get( i );
  		if( actor.mPos.x == x && actor.mPos.y == y )
  		{
  			added = true;
  			
  			// only player actors go into the known list, and only once
  			if( actor.mOwner == 0 && mTeamKnownPCs.contains( actor ) == false )
  				mTeamKnownPCs.add_2( actor );
  		}
  	}
  }

  /**
   *	A generalized action event to be performed
   *  @param: aiActor: the actor in question
   *  @param: id: int id of action to be performed
   *  @return: void
   */
  protected void sendActionEvt( AIActor aiActor, int id )
  {
    // validate id
    if( YorkActions.canPerformAction( aiActor.mActor, id ) == false )
      id = END_TURN;
      
  	// create event
 	  RSEEvent actionEvent = RSEEvent.create( this, id );
	  
	  // set payload as actorId of the current actor
	  actionEvent.setPayload( aiActor.mActor.getID() );
	  
	  // send it
    RSEEventMgr.getEventMgr().handleEvent( actionEvent );  
	  
	  // destroy the event
	  actionEvent.destroy();    
  }
	
  /**
   *	This sets the destination and path of the actor towards the nearest enemy
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  protected void setDestAndPath( AIActor aiActor ) 
  {
    YorkState yorkState = (YorkState) RSEGameMgr.getGameState();
    MapData map = yorkState.mMission.getMap( aiActor.mActor.mMapIndex );
    RSEPoint nearestEnemy = getNearestEnemy( aiActor );
      
    // set destination and path
    aiActor.mDestination.x = nearestEnemy.mX;
    aiActor.mDestination.y = nearestEnemy.mY;
    // The path from the actor's own tile starts with that tile. Its first node is dropped so the
    // first step is a move.
    aiActor.mPath = MapUtils.getPath( map, aiActor.mActor.mPos, Position.create( aiActor.mDestination.x, aiActor.mDestination.y,0 ) );
    aiActor.mPath.mHead.mPoints.removeElementAt( 0 );	// remove the starting node from the path	
  }
	
  /**
   *	This method selects a type of plan based off faction
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  public void setLevel3Plan( AIActor aiActor ) 
  {
  	// set faction based plans
    switch( aiActor.mActor.mFaction )
    {
      case 0:
      	aiActor.mPlanType = 3; 
      	break;

      case 1 :
      	aiActor.mPlanType = 4;  
      	break;

      case 2:
      	if( aiActor.mKnownCharacters.size() > 0 ) 
      		aiActor.mPlanType = 5;          
      	else
      		aiActor.mPlanType= 14; 
      	break;

      case 3:
      	if( aiActor.mKnownCharacters.size() > 0 )
      		aiActor.mPlanType = 6;          
      	else
      		aiActor.mPlanType = 9;         
      	break;
 
      case 4:
      	if( aiActor.mKnownCharacters.size() > 0 ) 
      		aiActor.mPlanType = 6;          
      	else 
      		aiActor.mPlanType = 9;
      	break;

      case 5:	
      	aiActor.mPlanType = 7;
      	break;

      case 6:	
      	aiActor.mPlanType = 7;
      	break;

      case 7:		
      	aiActor.mPlanType = 8;
      	break;

      case 8:		
      	aiActor.mPlanType = 9;
      	break;

			default:
				Debug.out( this, "...invalid faction for level 3 opponent", 51 );
				break;
    }		
  }
	
  /**     
   *	Performs appropriate action based off the proper alert state
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  protected void soundAlert( AIActor aiActor ) 
  {
	  MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
	  RSEEvent actionEvent;
	
	  // if the alert has already been sounded
	  if( mission.mAlertSounded ) 
    {
      alertSounded(); // put all AIs into the alert state	
		
		  actionEvent = RSEEvent.create( this, NO_OP );
		  actionEvent.setPayload( aiActor.mActor.getID() );   
		  RSEEventMgr.getEventMgr().handleEvent( actionEvent );  
		  actionEvent.destroy();   
	  }
	  else 
    {	
		  // Send the sound alert event		 
		  actionEvent = RSEEvent.create( this, ALERT );
		  actionEvent.setPayload( aiActor.mActor.getID() );
		  RSEEventMgr.getEventMgr().handleEvent( actionEvent );  
		  actionEvent.destroy();   
	  }
	}
	
  /**
   *		This method grabs the actors and gives them something to do
   *  @param: none
   *  @return: 0
   */  
  protected int startMission()  // handle the start of the mission
  {
	  YorkState yorkState = (YorkState) RSEGameMgr.getGameState(); 
	  RSERandom random = yorkState.getRandom();	// get a reference to the random number generator
    int patrolChance = AIConstants.PATROL_CHANCE[yorkState.mMission.mAlertLevel];
	  MissionData mission = yorkState.getMission(); 
		
    // initialize before using
  	reset();
  	
  	// reset the ai opponents
    mAIActors.clear();
	
    // loop on all the actors of the mission
    for( int i = 0; i < yorkState.mMission.mActorList.size(); i++ )
    {
      YorkActorData actor = (YorkActorData) yorkState.mMission.mActorList.get( i );
      // create the actor
      AIActor aiActor = new AIActor();
      aiActor.init();
      aiActor.missionInit();
      aiActor.mActor = actor;
	
      // On mission type 1 every AI starts in combat. Otherwise the patrol chance for the alert
      // level decides between patrolling and passive.
      if( actor.mOwner == 1 )
      {
        // add the actor to the AI controlled group
        aiActor.mWaitFlag = false;	
	    	// on mission type 1 all AIs start in combat,
	    	// otherwise they start passive or patrolling based on the patrol chance
	    	if( mission.mMissionType != 1 )
	    	{
          if( random.roll( 1, 100 ) <= patrolChance ) // either start in passive or patrolling based on a chance
            aiActor.mState = 1;
          else
            aiActor.mState = 0;
	    	}
	    	else
	    	{
	    		aiActor.mState = 3;
	    	}
	
        mAIActors.add( RSEInt.create( actor.getID() ), aiActor );
      }
      else
      {
        // add the actor to the human controlled group
        aiActor.mState = 3;
        mHumanActors.add( ( RSEInt.create( actor.getID() ) ), aiActor );
      }
    }
    
    // place the hostage
    if ( mission.mHostage != null )
    {
	  	RSEEvent hostageEvent = RSEEvent.create( this, PLACE_NEW_ACTOR );
	  	hostageEvent.setPayload( mission.mHostage.getID() );
	  	placeNewActor( hostageEvent );
	  	hostageEvent.destroy();    
	    }
    
    return 0;
  }	
  
  /**
   *	This method updates all the AIs at the start of the turn
   *  @param: none
   *  @return: 0
   */  
  protected int startOfTurn()
  {
   	MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
   	
   	// This flag is recomputed every turn from the actors' positions.
   	mHaveAIsInPlacementZone = false;
    
    // Clear all dead AIs from the list
    for( int i = mAIActors.size() - 1; i >= 0; i-- )
    {
    	AIActor actor = (AIActor) mAIActors.get( i );
    	if( actor.mActor.mDamageLevel <= 0 ) 
      {
    		Debug.out( this, "Removing a dead AI -> #" + String.valueOf( actor.mActor.getID() ), 51 );
	      	mAIActors.remove( i );
	    }
      else if( mission.mAlertSounded )
      {
		    // reset the plan of actors with good morale
		    if( actor.mActor.mMoraleState == 0 )
		    {
	        actor.mPlanType = -1;
	        actor.mPath = null;
	      }
		
  	  if( actor.mActor.mLevel == 1 )
    	{
    		// join the squad by default for level 1
    		AILevel1.joinSquad( actor );
    	}
		  
    	}
    	
    	// if there is still a AI in placement zone
    	if ( MissionUtils.isInPlacementZone( mission, actor.mActor.mPos.x, actor.mActor.mPos.y ) )
    	{
    		mHaveAIsInPlacementZone = true;
    	}
    }
    
	  // Update morale bonus, if any
	  mission.mAIMoraleBonus = 0;
	  
	  // level 2 squads, then the morale bonuses from skills
	  for( int i = mAIActors.size() - 1; i >= 0 ; i-- )
	  {
	  	AIActor actor = (AIActor) mAIActors.get( i );
		    	
	  	if( actor.mActor.mLevel == 2 )
	  	{
	  		// join the squad by default for level 2
	    	AILevel2.joinSquad( actor );
	  	}
	  	
		  if( (actor.mActor.mSkillMask & 4L) != 0L )
      {
	  		mission.mAIMoraleBonus = 1;
	    	}
		
	  	if( ( actor.mActor.mSkillMask & 0x200000000000000L ) 
	  			!= 0L ) 
	  	{
			mission.mAIMoraleBonus = 2;
	  	}
			
	  }
	  
  	// clean up the human actors
  	for( int i = mHumanActors.size() - 1; i >= 0; i-- )
  	{
   		AIActor actor = (AIActor) mHumanActors.get(i);
		if( actor.mActor.mMoraleState == 0 )
	    {
    		if(	actor.mPlanType == 13 )
		    {
			actor.mPlanType = -1;
   	        	actor.mPath = null;
			}
		}
	}
	
    
    // update the Known PCs
    updateKnownPCs( );
    
    // Update plans for all squads
    AILevel2.squadPlanning( mSquads );
	  
  	// The counter must equal 10 exactly. So the AIs revert to patrol once, on the tenth turn in a
  	// row with no PC seen, counting this turn because updateKnownPCs has already run.
  	if( mission.mAlertSounded == true && mTurnsSinceContact == 10 ) // if the alert has been sounded and enough turns have passed,
  	    revertToPatrol();	    
  	  
    // update the state of all the AIs including turn updates
    for( int i = mAIActors.size() - 1; i >= 0; i-- )
    {
    	AIActor actor = (AIActor) mAIActors.get( i );
	    actor.mTurnUpdate = true;
    	// set base morale plus any morale bonus
	  	actor.mActor.mMorale = actor.mActor.mMoraleBase + mission.mAIMoraleBonus;
    }

	  // finally, update dead guys in their death zone
	  for( int i = mFreshDeadAIs.size() - 1; i >= 0; i-- )
	  {
      AIActor aiActor = (AIActor) mFreshDeadAIs.get( i );
      // A body added with 2 is decremented to 1 at the next start of turn and removed at the one
      // after. So its zone lasts through the rest of the turn of death plus one full turn.
      if( aiActor.mState > 0 )
	    {
	      aiActor.mState--;
	      if( aiActor.mState == 0 )
	        mFreshDeadAIs.remove( i );	// the death zone has expired
	    }	
	  }
	  
    return 0;
  }
	
  /**
   *	This method performs the necessary turn update of the AI
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  protected void turnUpdate( AIActor aiActor )  // turn update for the actor
  {
	  YorkState state = (YorkState) RSEGameMgr.getGameState();
    MissionData mission = state.getMission();
    RSERandom random = state.getRandom();	// get the random 
	  
    Debug.out( this, "turnUpdate() IN", 51 );
	  
    aiActor.mTurnUpdate = false;  // the turn update is done
	
    // add knowledge of characters that are visible to the current actor
    updateKnownEnemies( aiActor ); 

	// Level 3 actors clear their destination to -1,-1 and their path, then get a plan chosen from
	// their faction.
	switch( aiActor.mActor.mLevel )
	{
	case 3:
		aiActor.mDestination.x=-1;
		aiActor.mDestination.y=-1;
		aiActor.mPath = null;
		setLevel3Plan( aiActor );
		break;
	}  
    
    // less than half of the opponents left and no enemy in sight
    if ( mission.mCurrentOpponents < mission.mTotalOpponents/2 && MissionUtils.hasVisibleEnemies(mission, aiActor.mActor.getID()) == false )
     aiActor.mPlanType = 10;

    // This comes after the retreat check, so plan 15 takes precedence whenever any AI is still in
    // the placement zone.
    if ( mHaveAIsInPlacementZone == true )
    {
    	aiActor.mPlanType = 15;
    }
    
    Debug.out( this, "turnUpdate() OUT", 51 );
  }
	
  /**
   *	Shares the actor's known characters with the friendly AIs in the same room
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  public void updateFriendsInRoom( AIActor aiActor )
  {
  	MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
  	MapData map = mission.getMap( 0 );
  	RoomRect []rect = MapUtils.getRect( map, aiActor.mActor.mPos.x, aiActor.mActor.mPos.y );
    	
    for( int j = mAIActors.size() - 1; j >= 0; j-- )
    {
    	AIActor friend = (AIActor) mAIActors.get( j );
    	if( friend.mActor.getID() != aiActor.mActor.getID() ) 
      {
	      for( int i = 0; i < rect.length; i++ )
	      {
	        if( rect[i] != null )
	        {
			      if( rect[i].contains( friend.mActor.mPos.x, friend.mActor.mPos.y ) )
			      {
			    	  // add the known characters to the other characters
			    	  for( int k = aiActor.mKnownCharacters.size() - 1; k >= 0; k-- )
			    	  {
			    	  	YorkActorData known = (YorkActorData) aiActor.mKnownCharacters.get( k ); 
						    // we do not want doubles in the list
			    	  	if( friend.mKnownCharacters.contains( known ) == false )
						      friend.mKnownCharacters.add_2( known );
			    	  }
				    }
		    	}
	    	}
	    }
	  }
	}  
	
  /**
   *	updates the current list of enemies as far as the AI is concerned and then adds 
   *	all known enemies to the appropriate lists
   *  @param: aiActor: the actor in question
   *  @return: void
   */
  public void updateKnownEnemies( AIActor aiActor )
  {
    YorkState yorkState = (YorkState)RSEGameMgr.getGameState();
    MissionData mission = yorkState.getMission();
    YorkActorData actor;
    
	  // get the list
	  MissionUtils.getVisibleEnemies( yorkState.getMission(), aiActor.mActor.getID(), aiActor.mKnownCharacters );

    // add known PCs from team
	  for( int i = mTeamKnownPCs.size() - 1; i >= 0; i-- )
    {
    	actor = (YorkActorData) mTeamKnownPCs.get( i );	// get the current actor
	    if( aiActor.mKnownCharacters.contains( actor ) == false ) 
      {
	      aiActor.mKnownCharacters.add_2( actor );
		  }
    }
  
    // Set the last known location of the enemies	
    if( aiActor.mKnownCharacters.size() > 0 )
    {
      // The last known location is taken from the first known character only.
      actor = (YorkActorData) aiActor.mKnownCharacters.get( 0 );
      aiActor.mLastKnownCharacter.mX = actor.mPos.x;
      aiActor.mLastKnownCharacter.mY = actor.mPos.y;
    }

    // if the aiactor is in a squad, update that squad
    if( aiActor.mSquadId != -1 ) 
    {
    	Squad squad = getSquad( aiActor.mSquadId );
    	squad.updateVisibleEnemies();
    }
	
    // share the known characters with friends in the same room   
	  updateFriendsInRoom( aiActor );
  }
	
  /**
   *	Rebuild the list of PCs seen by the AI team and count the turns without contact
   *  @param: none
   *  @return: void
   */
  protected void updateKnownPCs( )  
  {
    MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
    RSEVector actorList = mission.mActorList;
    RSEUnsyncVector tempList = RSEUnsyncVector.create();
    YorkActorData actor;
    
    // The team's known PCs are rebuilt from scratch every turn. Actors added by scannedActor last
    // only until this rebuild.
    mTeamKnownPCs.clear();
    
    // go through the players and see if the mobs see them
    for( int i = actorList.size() - 1; i >= 0; i-- )
    {
    	actor = (YorkActorData) actorList.get( i );
      
      if( actor.mOwner == 0 )
      {
      	// grab the list of enemies who see the current player actor
      	MissionUtils.getEnemiesWhoSeeActor( mission, actor.getID(), tempList );
	      if( tempList.size() > 0 )
        {
	      	mTeamKnownPCs.add_2( actor );
	      }  // have we got eyes on them??
      }
    }
	
    // Any sighting resets the no-contact count to 0. A turn with no sighting adds 1.
    if( mTeamKnownPCs.size() > 0 )  // if any of the PCs have been seen
      mTurnsSinceContact = 0; 
    else
      mTurnsSinceContact++; // count the turns since we stopped seeing them.    	
  }

  /**
   * Inside work loop, we need to periodically process our events.
   * We will request this work loop method for each "work phase".
   */
  public int workLoop()
  {
    // Every phase falls through to the default, so queued events are drained on each work phase.
    switch( RSEPhaseMgr.getPhaseMgr().getCurrentPhase() )
    {
      default:
        // process all queued events
        while( mEventQ.hasEvents() ) 
        {
		      // hasEvents is checked again after each event, so events queued while draining are
		      // handled in the same pass.
		      RSEEvent event = mEventQ.next();
		      processEvent( event );
		      event.destroy();
	      }
        break;
    }
    return 0;
  }

  public int writeClassVars( RSEObjectOutputStream oop )
    throws IOException
  {
    oop.writeInt( mTurnsSinceContact );  
    oop.writeBoolean( mHaveAIsInPlacementZone );
    
    return 0;
  }
}
