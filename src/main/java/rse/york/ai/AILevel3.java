package rse.york.ai;

import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.PathData;
import rse.york.event.YorkEventConstants;
import rse.york.game.CombatActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.MoveActions;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
  * Level III AI code for York: squad plans such as burst fire, grenades,
  * close combat and rallying.
  */
public class AILevel3 implements
			             AIConstants,
			             YorkEventConstants,
			             YorkConstants,
			             RSEDebugConstants {
    
  /**
    * Base score for picking a grenade target; the score drops with distance.
    */
  private static final int MAX_RANGE = 12;

  /**
    * Score penalty for grenade targets that are too close.
    */
  private static final int TOO_CLOSE_MOD = -20;

  /**
    * Pops up to fire if there are targets, otherwise falls back to guarding.
    */
  static public void burstFirePlan(AIActor anActor) {
    // Plan type 1 makes the next executePlan call run entrenchPlan, so this plan lasts one action
    // at most. Both branches reset the destination to -1, the value other plans read as no
    // destination chosen.
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    if(anActor.mActor.mTargets.size() > 0) {
      ai.sendActionEvt(anActor, FIRE);
      anActor.mPlanType = 1;
      anActor.mDestination.x = -1;
      anActor.mDestination.y = -1;
      return;
    }
    else  {
      // Go to guard
      anActor.mPlanType = 1;
      anActor.mDestination.x = -1;
      anActor.mDestination.y = -1;
      executePlan(anActor);
    }
  }//burstFirePlan
  
  
  /**
    * Close combat: heads for the best-scoring known enemy within walking range.
    */
  static public void closeCombatIIPlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap(0);
    
    ActorData bad;
    int i;
    
    // Targets and paths are chosen only on the first call of a turn. Later calls in the same turn
    // reuse the stored mPath.
    if(anActor.mActor.mAPsSpent == 0) {
      int bestScoreNow = 0;
      int nearestBadIndexNow = -1;
      int curd;
      
      if(anActor.mKnownCharacters.size() > 0) {
        
        // Nab the guy closest to us
        for(i = anActor.mKnownCharacters.size() - 1; i >= 0; i--) {
          bad = (YorkActorData)anActor.mKnownCharacters.get(i);
          curd = MapUtils.getDistance(anActor.mActor.mPos, bad.mPos);
          
          if(curd < anActor.mActor.mAPsRemaining) {
            // Only positive scores beat the starting best of 0, so an enemy 10 or more squares
            // away is never picked, even with APs to spare. With 7 APs left, distances 0 to 6
            // qualify, and distance 2 scores 8.
            int score = 10 - curd;
            
            // Strict comparison keeps the first of equal scores, which is the highest index,
            // because the loop runs backwards.
            if((score > bestScoreNow)) {
              bestScoreNow = score;
              nearestBadIndexNow = i;
            }
          }//if within walking range
        }//for all known baddies
        
        if(nearestBadIndexNow == -1) {
          // Nobody is within reach. The plan switches to type 1, entrenchPlan, before this action
          // is sent.
          anActor.mPlanType = 1;
          ai.sendActionEvt(anActor, NO_OP);
          return;
        }//if couldn't find one
        
        bad = (YorkActorData)anActor.mKnownCharacters.get(nearestBadIndexNow);
        
        anActor.mPath =MapUtils.getPath(map, anActor.mActor.mPos, bad.mPos);
        
        // Clear off the last two positions
        if(anActor.mPath != null) {
          PathData cur = anActor.mPath.mHead;
          
          // Clear off starting point
          cur.mPoints.removeElementAt(0);
          
          for(i = 0; i < 2; i++) {
            // The size check lets a path shorter than two remaining points be trimmed without an
            // index error.
            if(cur.mPoints.size() > 0) cur.mPoints.removeElementAt(cur.mPoints.size() - 1);            
          }//for last few
        }//if got path
        
      }//if anyone known
      else  {
        // Plan type 14 is skulkPlan in executePlan.
        anActor.mPlanType = 14;
        ai.sendActionEvt(anActor, NO_OP);
        return;
      }//if nobody known
    }//if never spent anything in particular
    
    // Actions are tried in this order, and the first one allowed is the only one sent this call.
    // The path is followed only when neither is allowed.
    if(YorkActions.canPerformAction(anActor.mActor, MARTIAL_I)) {
      ai.sendActionEvt(anActor, MARTIAL_I);
      return;
    }
    
    if(YorkActions.canPerformAction(anActor.mActor, MARTIAL_II)) {
      ai.sendActionEvt(anActor, MARTIAL_II);
      return;
    }
    
    if(anActor.mPath != null)  {
      ai.followPath(anActor); 
    }
    else  {
      ai.coverAtBestFacing(anActor); //no options left
    }
  }//combatIIPlan
  
  
  /**
    * Close combat: charges, or paths toward the nearest enemy within reach
    * or toward the last known enemy position.
    */
  static public void closeCombatIPlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap(0);
    
    boolean gotPath = false;
    
    RSEPoint lastFrom = MoveActions.translate(anActor.mActor.mPos, 0, 1);
    Position lastPos = null;
    
    // The destination is cleared on every call, so a target from an earlier call cannot set the
    // facing used further down.
    anActor.mDestination.x = -1;
    anActor.mDestination.y = -1;
    anActor.mDestination.facing = -1;
    
    // If we never actually did anything this turn, OR we're actively involved in an
    // assault...find the nearest enemy
    
    if(anActor.mActor.mAPsSpent == 0
       ||
       anActor.mActor.mTargets.size() > 0
      )
    {
      
      ActorData bad;
      int nearestBadIndex;
      int maxMoves;
      
      if(anActor.mKnownCharacters.size() > 0) {
        // One AP is held back from movement, the same margin nearestInRadius uses.
        maxMoves = anActor.mActor.mAPsRemaining - 1;
        
        nearestBadIndex = nearestInRadius(anActor, anActor.mKnownCharacters);
        
        if(nearestBadIndex != -1) {
          bad = (YorkActorData)anActor.mKnownCharacters.get(nearestBadIndex);
          anActor.mPath =MapUtils.getPath(map, anActor.mActor.mPos, bad.mPos);
          
          anActor.mDestination.x = bad.mPos.x;
          anActor.mDestination.y = bad.mPos.y;
          
          if(anActor.mPath != null) {
            PathData tmpPath = anActor.mPath.mHead;
          
            // Both ends are dropped: the start is the actor's own square and the end is the
            // enemy's square. With 6 APs, maxMoves is 5, so a path of 7 points leaves 5 steps and
            // is kept.
            tmpPath.mPoints.removeElementAt(0);
            tmpPath.mPoints.removeElementAt(tmpPath.mPoints.size() - 1);
            
            if(tmpPath.mPoints.size() > maxMoves) {
              anActor.mPath = null;
            }
            else  {
              gotPath = true;
            }
          }//if got path
        }//if got nearest guy
        
        // Plan 0 is assaultPlan. Nothing is sent on this call once the plan is switched.
        if(!gotPath && !YorkActions.canPerformAction(anActor.mActor, SMASH_ENEMY)) {
          anActor.mPlanType = 0;
          return;
        }//if can neither reach nor charge
      }//if there's anyone around
      else if(!MapUtils.isFlagSet(map,
                               lastFrom.mX,
                               lastFrom.mY,
                               16777216L
                              )
             )
      {
        Position enemyPos = Position.create();
        AILevel2.setLastKnownEnemyPos(anActor, enemyPos);
        
        anActor.mPath = AIMovement.getHighLevelPath(anActor.mActor.mPos, enemyPos);
            
        // Only the first point of the high-level path is used, as a nearby waypoint toward the
        // last known enemy position. A detailed map path is then built to it.
        lastPos = (Position)anActor.mPath.mHead.mPoints.elementAt(0);
        
        anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, lastPos);
        if(anActor.mPath != null) {
          PathData tmpPath = anActor.mPath.mHead;
          
          tmpPath.mPoints.removeElementAt(0);
          tmpPath.mPoints.removeElementAt(tmpPath.mPoints.size() - 1);
          
          anActor.mDestination.x = lastPos.x;
          anActor.mDestination.y = lastPos.y;
        }//if got path
      }
      
    }//if actor hasn't done anything yet this turn, or has targets
    
    if(YorkActions.canPerformAction(anActor.mActor, SMASH_ENEMY)) {
      ai.sendActionEvt(anActor, SMASH_ENEMY);
      return;
    }
    
    if(anActor.mPath != null) {
      ai.followPath(anActor);
    }
    else  {
      
      // Facing stays -1 when no destination was set, and the check below then skips turning.
      if(anActor.mDestination.x != -1)
        anActor.mDestination.facing = MapUtils.getDirection(anActor.mActor.mPos, anActor.mDestination);
        
      if((anActor.mActor.mPos.facing != anActor.mDestination.facing)
         &&
         (anActor.mDestination.facing != -1)
        )
      {
        AIMovement.turnToFace(anActor, anActor.mDestination);
      }
      else  {
        ai.coverAtBestFacing(anActor);
      }
    }//if moving
    
    
  }//combatIPlan
  
  /** Run a plan passed through the squad. */
  static public void combatState(AIActor anActor) {
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    
    RSEEventMgr eventMgr = RSEEventMgr.getEventMgr();
    RSEEvent evt;
    
    int eventType = -1;
    
    // At height 0 no plan runs. Event 67108893 is raised with the actor's ID as payload and
    // destroyed once handled.
    if(anActor.mActor.mCurHeight == 0) {
      eventType = RISE;
    }
    else  {
      // With nobody known around on mission type 1, fall back to Level One behaviour
      
      if((anActor.mKnownCharacters.size() <= 0)
         &&
         (mission.mMissionType == 1)
        )
      {
        AILevel1.combatState(anActor);
      }
      else  {
        executePlan(anActor);
      }//if executing plan
      
    }
    
    if(eventType != -1) {
      evt = RSEEvent.create(anActor, eventType);
      evt.setPayload(anActor.mActor.getID());
      eventMgr.handleEvent(evt);
      evt.destroy();
    }
    
    return;
  }//combatState
  
  /**
    * Runs the plan assigned to the specified character.
    */
  static public void executePlan(AIActor anActor) {
    int eventType = -1;
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    // Only assaultPlan, entrenchPlan and pursuitPlan return an action for this method to send. The
    // other plans send their own. Plan types without a case, such as 2, just take cover.
    switch(anActor.mPlanType) {
      case 0   :eventType = AISquadPlans.assaultPlan(anActor);
                break;
      case 1   :eventType = AISquadPlans.entrenchPlan(anActor);
                break;
      case 3   :closeCombatIPlan(anActor);
                break;
      case 4   :grenadePlan(anActor);
                break;
      case 5   :closeCombatIIPlan(anActor);
                break;
      case 6   :burstFirePlan(anActor);
                break;
      case 7   :rallyPlan(anActor);
                break;
      case 8   :scanPlan(anActor);
                break;
      case 9   :fieldOfFirePlan(anActor);
                break;
      case 10  :eventType = AISquadPlans.pursuitPlan(anActor);
                break;
      case 14  :skulkPlan(anActor);
                break;
      case 15  :AILevel1.stormTheCastle(anActor);
                break;
      default  :ai.coverAtBestFacing(anActor);
    }
    
    // Special result: just take cover
    if(eventType == COVER) {
      ai.coverAtBestFacing(anActor);
    }
    else if(eventType != -1) {
      ai.sendActionEvt(anActor, eventType);
    }
    
  }//executePlan
  
  
  /**
    * Pops up if possible; otherwise moves to the nearest guard position
    * and turns to its facing.
    */
  static public void fieldOfFirePlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    
    if(YorkActions.canPerformAction(anActor.mActor, FIRE)) {
      ai.sendActionEvt(anActor, FIRE);
      return;
    }
    else  {
      // An x of -1 means no guard position has been picked yet, so the position and path are
      // chosen once and then kept.
      if(anActor.mDestination.x == -1) {
        Position guardPos = getNearestGuardPos(anActor);
        if(guardPos != null) {
        anActor.mDestination = guardPos;
        anActor.mPath = MapUtils.getPath(mission.getMap(0),
                                         anActor.mActor.mPos,
                                         anActor.mDestination
                                        );
                                                    
        if(anActor.mPath != null) {
          anActor.mPath.mHead.mPoints.removeElementAt(0);
        }//IF go there
        }
      }//IF need to go there
    }//if can't pop up
    
    if(anActor.mPath != null) {
      ai.followPath(anActor);
    }
    else  {
      
      // If at guard position...
      if((anActor.mActor.mPos.x == anActor.mDestination.x)
          &&
         (anActor.mActor.mPos.y == anActor.mDestination.y)
        )
      {
        // Each call sends one turn step. 67108890 is the left turn and 67108925 the right.
        if(anActor.mActor.mPos.facing != anActor.mDestination.facing) {
          if(MapUtils.shouldTurnLeft(anActor.mActor.mPos.facing, anActor.mDestination.facing)) {
            ai.sendActionEvt(anActor, TURN_LEFT);
          }
          else  {
            ai.sendActionEvt(anActor, TURN_RIGHT);
          }//if turn_left
        }//IF need to reset to right direction
        else  {
          if(anActor.mActor.mCurHeight == 2) {
            ai.sendActionEvt(anActor, KNEEL);
          }
          else  {
            ai.coverAtBestFacing(anActor);
          }
        }//if at correct facing
      }//IF at guard position
      else  {
        ai.coverAtBestFacing(anActor);
      }
      
    }//if got path
    
    return;
  }//fieldOfFirePlan
  
  /**
    * Returns the nearest position in the mission's guard locations,
    * or null if there is none.
    */
  static public Position getNearestGuardPos(AIActor anActor) {
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    
    // Only guard location group 3 is searched.
    RSEUnsyncVector guardLocs = mission.mGuardLocations[3];
    
    Position bestPos = null;
    Position curPos;
    
    int i;
    
    // Guard positions 64 or more squares away are never chosen, and then null is returned.
    int bestDistance = 64;
    int curDistance;
    
    for(i = guardLocs.size() - 1; i >= 0; i--) {
      
      curPos = (Position)guardLocs.get(i);
      
      curDistance = MapUtils.getDistance(anActor.mActor.mPos, curPos);
      
      // Strict comparison with a backwards loop keeps the highest index among equally near
      // positions.
      if(curDistance < bestDistance) {
        bestDistance = curDistance;
        bestPos = curPos;
      }
    }//for all guard positions
    
    // This is the element stored in the mission's guard list, not a copy, so a caller that writes
    // to it changes the list.
    return bestPos;
  }//getNearestGuardPos
  
  /**
    * Throws a grenade if a target is in range. Otherwise moves toward the
    * chosen target, or backs off or turns away when too close.
    */
  static public void grenadePlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    MissionData md = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = md.getMap(0);
    RSEUnsyncVector baddies = RSEUnsyncVector.create();
    
    YorkActorData bad;
    Position bestBad = null;
    int bestScore = 0;
    int score;
    
    boolean gotShot = false;
    boolean gotClose = false;
    
    int i;
    int distance;
    
    // If hasn't done anything, start rolling!
    if(anActor.mActor.mAPsSpent == 0) {
      if(anActor.mKnownCharacters.size() > 0) {
        int nearestBadIndexNow = -1;
        
        for(i = anActor.mKnownCharacters.size() - 1; i >= 0; i--) {
          bad = (YorkActorData)anActor.mKnownCharacters.get(i);
          distance = MapUtils.getDistance(anActor.mActor.mPos, bad.mPos);
          // Distance 5 scores 7. Distance 2 scores 12 - 2 - 20 = -10 and needs at least 6 adjacent
          // friends of that enemy to beat the starting best of 0.
          score = MAX_RANGE - distance;
          
          // Penalise anybody very close
          if(distance <= 3) {
            score += TOO_CLOSE_MOD;
          }
          
          // Grenades are better when many people are together
          score += (2 * AIMovement.getAdjacentFriends(bad).size());
          
          if(score > bestScore) {
            bestScore = score;
            nearestBadIndexNow = i;
          }
        }//for all enemies
        
        if(nearestBadIndexNow != -1) {
          bad = (YorkActorData)anActor.mKnownCharacters.get(nearestBadIndexNow);
          
          anActor.mDestination.x = bad.mPos.x;
          anActor.mDestination.y = bad.mPos.y;
        }
      }//if known baddies
      // No known baddies...
      else  {
        // With nobody known, the last known enemy position becomes the destination that the path
        // below heads for.
        AILevel2.setLastKnownEnemyPos(anActor, anActor.mDestination);
      }//if know of any baddies
      
      anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, anActor.mDestination);
      
      if(anActor.mPath != null) {
        anActor.mPath.mHead.mPoints.removeElementAt(0);
      }//IF moving
    }//if haven't done anything this turn
    
    // See if we can throw a grenade
    if(anActor.mActor.mTargets.size() > 0) {
      
      // The loop stops at the first target on the chosen destination. Distances 3 to 7 inclusive
      // are throwable, and closer means too close.
      for(i = anActor.mActor.mTargets.size() - 1; (i >= 0) && !gotShot; i--) {
        bestBad = (Position)anActor.mActor.mTargets.get(i);
        distance = MapUtils.getDistance(anActor.mActor.mPos, bestBad);
        
        // Fire at the chosen destination, if it is among the targets
        if((bestBad.x == anActor.mDestination.x)
           &&
           (bestBad.y == anActor.mDestination.y)
          )
        {
          // If in operational range
          if((distance >= 3) && (distance <= 7)) {
            gotShot = true;
            anActor.mActor.mCurrentTargetIndex = i;
          }
          // Too close
          else if(distance < 3) {
            gotClose = true;
          }
        }//if best guy
      }//for all targets
      
      if(!gotShot) {
        // As a fallback, target 0 is used only when getActorsInRange finds someone around it. This
        // shot leaves mCurrentTargetIndex unchanged.
        bestBad = (Position)anActor.mActor.mTargets.get(0);
        
        distance = MapUtils.getDistance(anActor.mActor.mPos, bestBad);
        
        CombatActions.getActorsInRange(baddies, bestBad, 1, 0);
            
        if(baddies.size() > 0) {
          if((distance >= 3) && (distance <= 7)) {
            gotShot = true;
          }
          else if(distance < 3) {
            gotClose = true;
          }
        }
      }//If didn't get a good shot
      
      if(gotShot) {
        ai.sendActionEvt(anActor, THROW_GRENADE);
      }
    }//IF can fire
    
    // Following the path takes priority over backing off when too close.
    if(!gotShot
       &&
       (anActor.mPath != null)
      )
    {
      ai.followPath(anActor);
    }//IF move along to grenade throwing position
    else if(!gotShot
            &&
            gotClose
           )
    {
      if(YorkActions.canPerformAction(anActor.mActor, MOVE_BACKWARD)) {
        ai.sendActionEvt(anActor, MOVE_BACKWARD);
      }
      else  {
        // Turn toward whichever rear side is open; if neither is, throw anyway
        if(!MapUtils.isFlagSet(map,
                               MapUtils.ADJACENT_X[(anActor.mActor.mPos.facing + 5) % 8] + anActor.mActor.mPos.x,
                               MapUtils.ADJACENT_Y[(anActor.mActor.mPos.facing + 5) % 8] + anActor.mActor.mPos.y,
                               MapData.MOVE_BLOCKED))
        {
          ai.sendActionEvt(anActor, TURN_RIGHT);
        }
        else if(!MapUtils.isFlagSet(map,
                                    MapUtils.ADJACENT_X[(anActor.mActor.mPos.facing + 3) % 8] + anActor.mActor.mPos.x,
                                    MapUtils.ADJACENT_Y[(anActor.mActor.mPos.facing + 3) % 8] + anActor.mActor.mPos.y,
                                    MapData.MOVE_BLOCKED))
        {
          ai.sendActionEvt(anActor, TURN_LEFT);
        }
        else  {
          ai.sendActionEvt(anActor, THROW_GRENADE);
        }
      }//if movable
    }//IF no good
  }//grenadePlan
  
  /**
    * Returns the index of the nearest actor in the collection that is closer
    * than the remaining APs allow, or -1 if there is none.
    */
  static public int nearestInRadius(AIActor anActor, RSEUnsyncVector aCol) {
    ActorData broken;
    int i;
    
    int nearestBrokenIndex = -1;
    // The limits are strict. With 6 APs left, maxMoves is 5 and only actors at distance 4 or less
    // qualify. Ties keep the highest index.
    int smallestDistance = 64;
    int maxMoves = anActor.mActor.mAPsRemaining - 1;
    int curDistance;
    
    for(i = aCol.size() - 1; i >= 0; i--) {
      broken = (YorkActorData)aCol.get(i);
      curDistance = MapUtils.getDistance(anActor.mActor.mPos, broken.mPos);
      
      if((curDistance < smallestDistance)
         &&
         (curDistance < maxMoves))
      {
        smallestDistance = curDistance;
        nearestBrokenIndex = i;
      }
    }//for all chars
    
    return nearestBrokenIndex;
  }//nearestInRadius
  
  /**
    * Moves to pick up broken squadmates; otherwise fires, gathers with
    * friends, or watches the best facing.
    */
  static public void rallyPlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap(0);
    
    RSEUnsyncVector brokenChars = RSEUnsyncVector.create();
    
    ActorData broken;
    
    boolean issuedCommand = false;
    
    int nearestBrokenIndex;
    
    if(anActor.mActor.mAPsSpent == 0) {
      
      MissionUtils.getBrokenFriends(mission, anActor.mActor.getID(), brokenChars);
      
      if(brokenChars.size() > 0) {
        nearestBrokenIndex = -1;
        
        int maxMoves = anActor.mActor.mAPsRemaining - 1;
        
        nearestBrokenIndex = nearestInRadius(anActor, brokenChars);
        
        if(nearestBrokenIndex != -1) {
          broken = (YorkActorData)brokenChars.get(nearestBrokenIndex);
          anActor.mDestination.x = broken.mPos.x;
          anActor.mDestination.y = broken.mPos.y;
          
          anActor.mPath = null;
          // The path is trimmed at both ends because the broken friend's square is the endpoint.
          // Paths longer than the AP budget are dropped.
          anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, broken.mPos);
          
          if(anActor.mPath != null) {
            PathData tmpPath = anActor.mPath.mHead;
          
            
            tmpPath.mPoints.removeElementAt(0);
            tmpPath.mPoints.removeElementAt(tmpPath.mPoints.size() - 1);
            
            if(tmpPath.mPoints.size() > maxMoves) {
              anActor.mPath = null;
            }//if can't get there
          }//if there were valid points we can move to
        }//IF got nearest guy
        
      }//if there are broken buddies
    
    }//IF never done anything this turn
    
    // Figure out if we really have somewhere to go this turn
    if(anActor.mPath != null) {
        ai.followPath(anActor);
        issuedCommand = true;
    }
    //Otherwise, check to see if we're adjacent to the destination
    else if(MapUtils.getDistance(anActor.mActor.mPos, anActor.mDestination) == 1) {
      // If we can grab, grab; otherwise, turn to face
      if(YorkActions.canPerformAction(anActor.mActor, RALLY)) {
        // The destination is cleared after the grab so it is not tried again.
        ai.sendActionEvt(anActor, RALLY);
        
        anActor.mDestination.x = -1;
        anActor.mDestination.y = -1;
        
        issuedCommand = true;
      }//IF can grab
      else  {
        if(anActor.mActor.mPos.facing != MapUtils.getDirection(anActor.mActor.mPos, anActor.mDestination)) {
          AIMovement.turnToFace(anActor, anActor.mDestination);
          issuedCommand = true;
        }
        else  {
          // Oh well, at least we tried!
          anActor.mDestination.x = -1;
          anActor.mDestination.y = -1;
        }
        
      }//if can't grab
    }
    
    int numAdjFriends = AIMovement.getNumAdjacentFriends(anActor, anActor.mActor.mPos);
    
    if(!issuedCommand) {
      // With one AP left, the actor only takes cover.
      if(anActor.mActor.mAPsRemaining == 1) {
        ai.coverAtBestFacing(anActor);
      }//if only one AP left
      else if((((anActor.mActor.mAPsSpent % 2) == 1) || (numAdjFriends > 0))
              &&
              (anActor.mActor.mTargets.size() > 0))
      {
        ai.sendActionEvt(anActor, FIRE);
      }
      else if(numAdjFriends == 0) {
        
        //No point in shooting alone...just find friends
        int maxMoves = anActor.mActor.mAPsRemaining - 1;
        int bestAdjacents = 0;
        
        Position tmpPos = Position.create();
        Position out2 = Position.create(-1, -1, -1);
        
        int x, y;
        // The search covers a (2*maxMoves+1) square box. 4 APs give maxMoves 3 and a 7x7 box of 49
        // squares, the actor's own square included.
        for(x = -maxMoves; x <= maxMoves; x++) {
          for(y = -maxMoves; y <= maxMoves; y++) {
            
            // Pick the open square inside the map with the most adjacent friends
            tmpPos.x = (anActor.mActor.mPos.x + x);
            tmpPos.y = (anActor.mActor.mPos.y + y);
            
            if(!MapUtils.isFlagSet(map,
                                     tmpPos.x,
                                     tmpPos.y,
                                     MapData.MOVE_BLOCKED
                                    ) &&
              !MapUtils.isOutside(map, tmpPos.x, tmpPos.y)
            )
            {
              int curAdjacentFriends = AIMovement.getNumAdjacentFriends(anActor, tmpPos);
              
              // Squares with no adjacent friends never beat the starting 0, so out2 stays at -1.
              // Ties keep the first square in scan order, lowest x and then lowest y.
              if(curAdjacentFriends > bestAdjacents) {
                out2.x = tmpPos.x;
                out2.y = tmpPos.y;
                bestAdjacents = curAdjacentFriends;
              }
            }//if unoccupied and inside
          }//for y
        }//for x
        
        // When no square has friends, the actor heads toward the last known enemy position
        // instead.
        if(out2.x == -1) {
          AILevel2.setLastKnownEnemyPos(anActor, out2);
        }//if couldn't find anybody to work with
        
        anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, out2);
        
        if(anActor.mPath != null) {
          anActor.mPath.mHead.mPoints.removeElementAt(0);
          // Only one step is taken. The path is then discarded so the next call searches again.
          // The return skips the facing logic below.
          ai.followPath(anActor);
          
          anActor.mPath = null;
          
          return;
        }//if can get there
        
        // We've done the best we can...now we just watch and wait
        anActor.mDestination.facing = AISquadPlans.bestFacing(AISquadPlans.getThreatMap(anActor,
                                                                      anActor.mActor.mPos
                                                                     ),
                                                  anActor
                                                 );
                                                 
        if(anActor.mActor.mPos.facing != anActor.mDestination.facing) {
          AIMovement.turnToFace(anActor, anActor.mDestination); 
        }
        else  {
          ai.coverAtBestFacing(anActor);
        }//IF looking at right area
      }//If gotta find buddies
      else  {
        //We're by buddies...just turn in the right direction to watch!
        
        anActor.mDestination.facing = AISquadPlans.bestFacing(AISquadPlans.getThreatMap(anActor,
                                                                      anActor.mActor.mPos
                                                                     ),
                                                  anActor
                                                 );
                                                 
        if(anActor.mActor.mPos.facing != anActor.mDestination.facing) {
          AIMovement.turnToFace(anActor, anActor.mDestination); 
        }
        else  {
          ai.coverAtBestFacing(anActor);
        }//if at right area
      }//if covering area
    }//If no command issued yet
  }//rallyPlan

  
  /**
    * Moves to the best entrenching position and faces it; then fires at
    * targets or adjusts height.
    */
  static public void scanPlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap(0);
    
    if(anActor.mActor.mAPsSpent == 0) {
      // This limits action 67108910 to once per turn, sent only when at height 1 with no targets.
      anActor.mNoTalkCounter = 1;
      Position entrenchPos = AISquadPlans.getBestEntrenchPos(anActor, 3);
      anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, entrenchPos);
      if(anActor.mPath != null) {
        try  {
          // A path holding only the start point means the actor is already there, so it is
          // dropped. A removal error also drops the path.
          anActor.mPath.mHead.mPoints.removeElementAt(0);
          if(anActor.mPath.mHead.mPoints.size() == 0) {
            anActor.mPath = null;
          }//IF can't get there
        }//try to do it
        catch(Exception boom) {
          anActor.mPath = null;
        }//if blow
        
        // The destination moves to the entrench position only when a path was found. Otherwise the
        // earlier destination's facing is used below.
        anActor.mDestination = entrenchPos;
      }//if got path
    }//if first time this turn
    
    // A path whose points have run out is treated as having no path.
    if((anActor.mPath != null)
       &&
       (anActor.mPath.mHead.mPoints.size() == 0))
    {
      anActor.mPath = null;
    }//IF is dead end
    
    if(anActor.mPath != null) {
      ai.followPath(anActor);
    }//IF move along
    else  {
      if(anActor.mActor.mPos.facing != anActor.mDestination.facing) {
        AIMovement.turnToFace(anActor, anActor.mDestination);
      }//IF not in right direction
      else if(anActor.mActor.mCurHeight == 1) {
        
        if(anActor.mActor.mTargets.size() > 0) {
          ai.sendActionEvt(anActor, FIRE);
        }//IF there are targets
        else  {
          if(anActor.mNoTalkCounter > 0) {
            ai.sendActionEvt(anActor, SCAN);
            anActor.mNoTalkCounter--;
          }
          else  {
            ai.coverAtBestFacing(anActor);
          }
          
        }//if no targets
      }//If at height 1
      else if(anActor.mActor.mCurHeight == 0) {
        // Heights 0 and 2 send one adjustment action per call until height 1 is reached, and
        // firing happens only at height 1.
        ai.sendActionEvt(anActor, RISE);
      }
      else if(anActor.mActor.mCurHeight == 2) {
        ai.sendActionEvt(anActor, KNEEL);
      }
    }
  }//scanPlan
  
  
  /** Moves to the best entrenching position, faces it and watches. */
  static public void skulkPlan(AIActor anActor) {
    YorkAIBrain ai = YorkAIBrain.mAIBrain;
    
    MissionData mission = ((YorkState)RSEGameMgr.getGameState()).getMission();
    MapData map = mission.getMap(0);
    
    if(anActor.mActor.mAPsSpent == 0) {
      Position entrenchPos = AISquadPlans.getBestEntrenchPos(anActor, 3);
      anActor.mPath = MapUtils.getPath(map, anActor.mActor.mPos, entrenchPos);
      if(anActor.mPath != null) {
        try  {
          // A path holding only the start point means the actor is already there. Any error while
          // trimming also drops the path.
          anActor.mPath.mHead.mPoints.removeElementAt(0);
          if(anActor.mPath.mHead.mPoints.size() == 0) {
            anActor.mPath = null;
          }//IF can't get there
        }//try to do it
        catch(Exception boom) {
          anActor.mPath = null;
        }//if blow
        
        // The destination changes only when a path was found.
        anActor.mDestination = entrenchPos;
      }//if got path
    }//if first time this turn
    
    if((anActor.mPath != null)
       &&
       (anActor.mPath.mHead.mPoints.size() == 0))
    {
      anActor.mPath = null;
    }//IF is dead end
    
    if(anActor.mPath != null) {
      ai.followPath(anActor);
    }//IF move along
    else  {
      if(anActor.mActor.mPos.facing != anActor.mDestination.facing) {
        AIMovement.turnToFace(anActor, anActor.mDestination);
      }
      else  {
        ai.coverAtBestFacing(anActor);
      }//If in right direction, else just watch for enemy
    }
    
  }//skulkPlan
  
  
  
}//AILevel3
