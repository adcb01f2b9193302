package rse.york.ai;

import rse.ge.ActorData;
import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.util.RSERandom;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.PathData;
import rse.york.event.YorkEventConstants;
import rse.york.game.MiscActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * Code to run Level 1 philosophy
 * 
 * This is pretty much vanilla soldier stuff.
 * 
 */
public class AILevel1 
    implements  AIConstants, 
                YorkConstants,
                YorkEventConstants,
                RSEDebugConstants
{
    /**
     * Pick a combat action: follow the current plan, fight a visible
     * enemy, face the squad's enemy, or head for the last known
     * enemy position.
     * 
     * @param a - the actor
     */
    public static void combatState(AIActor a)
    {
        MissionData     mission;
        int             act;
        YorkAIBrain        brain;

        // act stays -1 when followPath has already issued the move, so no second event is sent.
        act = -1;                
        brain = YorkAIBrain.mAIBrain;
        mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
                
        /* 
         * First deal with our position; from this height we can't
         * do anything else.
         */
        if (a.mActor.mCurHeight == 0) {
            act = RISE;
        } 

        
        /* follow the current plan */
        else if (a.mPlanType > -1) {
                        
            // A plan in progress takes priority over any enemy seen this turn.
            act = AISquadPlans.executePlan(a);
                    
        } else if (MissionUtils.hasVisibleEnemies(mission, a.mActor.getID()) == true) {
            
            /*
             * Ok... If we have an enemy visible, and only one action point 
             * left, then change position.
             */
            if (a.mActor.mCurHeight == 2 && a.mActor.mAPsRemaining == 1) {
                // The height-2 check comes first, so a height-2 actor with one AP changes height
                // instead of taking cover. Zero APs also leads to cover.
                act = KNEEL;
            } 
                
            /*
             * If we have more than one AP left, act against our enemy.
             */
            else if(a.mActor.mAPsRemaining > 1) {

                act = FIRE;
            }

            /*
             * Otherwise take cover.
             */
            else {
                // This value is never sent as an event; the code at the end routes it to
                // coverAtBestFacing.
                act = COVER;
            }
            
        }
        
        /* Are we in a squad? */
        else if (a.mSquadId != -1) {
            RSEVector vVisEnemies;

            vVisEnemies = brain.getSquad(a.mSquadId).getVisibleEnemies();
            /* can the squad see an enemy? */
            if (vVisEnemies.size() > 0) {
                int dir;
                
                // Only the squad's first visible enemy is used for facing.
                ActorData pA = (YorkActorData) vVisEnemies.get(0);
                
                dir = MapUtils.getDirection(a.mActor.mPos, pA.mPos);
                /* if we're not facing at our target, turn to face them */
                if(a.mActor.mPos.facing != dir) {
                    
                    // The actor turns whichever way shouldTurnLeft picks; once facing the target,
                    // it switches to plan 11.
                    if(MapUtils.shouldTurnLeft(a.mActor.mPos.facing, dir)) {
                        
                        act = TURN_LEFT;
                        
                    } else {
                        
                        act = TURN_RIGHT;
                    }

                /* switch plans */    
                } else {
                    
                    a.mPlanType = 11;
                    act = NO_OP;
                }
            } else {
                
                act = END_TURN;
            }
 
        /* start wandering */
        } else {
            /* there's nobody in sight.... we can try wandering... */

            if (a.mPath == null) {                 
                final Position  pos;
                
                pos = Position.create();
                AILevel2.setLastKnownEnemyPos(a, pos);
                
                // A path is planned only when none is held, and an existing path is followed as it
                // is.
                a.mPath = MapUtils.getPath(mission.getMap(0), a.mActor.mPos, pos);
                if (a.mPath != null) {
                    final PathData  p;

                    p = a.mPath.mHead;
                    // The first point is the actor's own tile, so the path must hold more than
                    // that to be kept.
                    if (p.mPoints.size() > 1) {
                        p.mPoints.removeElementAt(0);                        
                    } else {
                        
                        a.mPath = null;
                    }
                }                
            }
            
            if (a.mPath != null) {
                if (a.mPath.mHead.mPoints.size() > 0) {
                    
                    brain.followPath(a);
                    
                } else {
                    
                    // A path emptied by walking means the wander is done, so the actor switches to
                    // plan 11.
                    act = NO_OP;
                    a.mPlanType = 11;
                }
            }
        }

        if (act == COVER) {
            
            brain.coverAtBestFacing(a);
        
        } else if (act != -1){
        
            brain.sendActionEvt(a, act);
        }
    }
    
    /**
     * See if this actor might want to join a squad
     * 
     * @param a - the actor.
     */
    public static void joinSquad(AIActor a)
    {
        RSEUnsyncVector vF;
        MissionData m;
        YorkAIBrain brain;
        int cDist, bestDist, bestDistFriend;
        
        
        vF = RSEUnsyncVector.create();
        m = ((YorkState) RSEGameMgr.getGameState()).getMission();
        brain = YorkAIBrain.mAIBrain;
        bestDistFriend = -1;
        bestDist = 64;
        
        /* Only un-squadded actors with normal morale may join squads */
        if (a.mSquadId != -1 || a.mActor.mMoraleState != 0) {
            
            return;
        }
    
        MissionUtils.getFriendsWhoSeeActor(m, a.mActor.getID(), vF);
        // Friends are scanned from the end, and with strict < the one latest in vF wins a distance
        // tie. Friends 64 or more away are never chosen.
        BACK: for (int pp = vF.size() - 1; pp >= 0; --pp) {
            final YorkActorData pAO;
            final AIActor    pAI;
            
            pAO = (YorkActorData) vF.get(pp);
            pAI = (AIActor) brain.getActorList().get(RSEInt.create(pAO.getID()));
            
            /* must be a leader with normal morale who isn't in another squad */
            if (pAO.mLevel != 2 || 
                    pAO.mMoraleState != 0 ||
                    (pAI.mSquadId != -1 && pAI.mSquadId != pAO.getID())) {
                
                // A leader already in a squad qualifies only if the squad id equals his own ID.
                // Squads are keyed by leader ID, as the getSquad lookup below shows.
                continue BACK;
            }
            
            cDist = MapUtils.getDistance(pAO.mPos, a.mActor.mPos);
            if (cDist < bestDist) {
                
                bestDist = cDist;
                bestDistFriend = pAO.getID();
            }
        }
        
        /* Did we find a leader in our friends ... make the join */
        if (bestDistFriend != -1) {            
            Squad    s;
            AIActor  pLead;
            
            
            // A leader without a squad gets a new one with himself as leader before the member is
            // added.
            s = brain.getSquad(bestDistFriend);
            
            pLead = (AIActor) brain.getActorList().get(RSEInt.create(bestDistFriend));
            if (s == null) {
                s = new Squad();
                s.init();
                s.setLeader(pLead);
                brain.addSquad(s);                
            } 
           
            s.addMember(a);
        }
    }
    
    /**
     * Move the actor from door to door, preferring doors closer to
     * the middle of the map.
     * 
     * @param a - the actor
     */
    public static void stormTheCastle(AIActor a)
    {
        RSEPoint        pt;
        RSEPoint        from;
        Position        loc;
        RSEUnsyncVector vDoors;
        YorkState          state;
        YorkAIBrain        brain;
        RSERandom          rand;
        int             tries, ch, theDist, currentDist;
        MapData         m;
        boolean         ok;
        final MissionData mission;

        state = (YorkState) RSEGameMgr.getGameState();
        mission = state.getMission();
        m = mission.getMap(0);
        brain = YorkAIBrain.mAIBrain;
        rand = state.getRandom();
        // ok first means the actor is in a placement zone; from the planning step on, it is reused
        // as the found-a-door flag.
        ok = MissionUtils.isInPlacementZone(mission, a.mActor.mPos.x, a.mActor.mPos.y);                 

                
        /*
         * If we haven't moved yet or are still in the placement zone,
         * plan a route to a door.
         */
        if ((a.mActor.mAPsSpent == 0 || ok == true) && a.mPath == null) {
            
            // Planning runs only when no path is held, and only before moving or while still in
            // placement.
            if (ok == true) {
                // From placement, doors come from the room of the nearest door; otherwise they
                // come from the actor's own room.
                from = MissionUtils.getNearestDoorInRoom(mission, a.mActor.getID());
            } else {                    
                from = RSEPoint.create(a.mActor.mPos.x, a.mActor.mPos.y);
            }
            
            vDoors = RSEUnsyncVector.create();
            MapUtils.getDoorsInRoom(m, from.mX, from.mY, vDoors);
                
            pt = RSEPoint.create();
            ok = false;
        
            /*
             * Look for another door closer to the middle of the map
             */
            currentDist = MapUtils.getDistance(a.mActor.mPos.x, a.mActor.mPos.y, 32, 32);
            tries = 0;
            // Up to 20 random picks look for a door, other than from, that is strictly nearer the
            // middle than the actor is now. For example, with the actor 10 away, a door 8 away
            // qualifies and a door 10 away does not.
            while (ok == false && tries < 20) {
                
                ++tries;
                
                ch = rand.roll(1, vDoors.size()) - 1;
                pt = (RSEPoint) vDoors.get(ch);
                
                theDist = MapUtils.getDistance(pt.mX, pt.mY, 32, 32);
                if ((pt.mX != from.mX || pt.mY != from.mY) && theDist < currentDist) {
                    ok = true;
                }
            }
                
            /* Didn't find anything, pick a random door */
            if (ok == false) {
                
                // The fallback pick has no distance or from check, so it may be the from door
                // itself.
                ch = rand.roll(1, vDoors.size()) - 1;
                pt = (RSEPoint) vDoors.get(ch);    
            }
            
            loc = Position.create(pt.mX, pt.mY, 0);
            a.mPath = MapUtils.getPath(m, a.mActor.mPos, loc);
            
            if (a.mPath != null) {
                
                // The current tile is dropped. If nothing is left, the path is discarded and
                // mDestination keeps its old value.
                a.mPath.mHead.mPoints.removeElementAt(0);
            
                if (a.mPath.mHead.mPoints.size() > 0) {
                    
                    /*
                     * Set destination
                     */
                    a.mDestination = loc;
                    
                } else {
                                    
                    a.mPath = null;
                }
            }
        }
        
        if (a.mPath != null) {
            if (AIMovement.isPathClear(a) == true) {
                // With a clear path and the action available, a roll of 1 on roll(1,2) takes that
                // action instead of moving.
                if (YorkActions.canPerformAction(a.mActor, FIRE) &&
                        rand.roll(1,2) == 1) {
                    
                    brain.sendActionEvt(a, FIRE);
                                                
                } else {
                    
                    /*
                     * Keep going
                     */
                    brain.followPath(a);
                }                    
            } else if (YorkActions.canPerformAction(a.mActor, FIRE)) {
                
                /*
                 * Our route is blocked
                 */
                brain.sendActionEvt(a, FIRE);
                
            } else {
            
                // Waiting happens only while mWaitFlag is unset and another actor is queued, and
                // it waits on the last actor in mActorAPQueue. This method never clears the flag.
                if (mission.mActorAPQueue.size() > 1 && a.mWaitFlag == false) {
                

                    /*
                     * Wait for the last actor in the queue
                     */
                    MiscActions.wait(
                            ((YorkActorData)mission.mActorAPQueue.get(mission.mActorAPQueue.size()-1)).getID()
                            );
                            
                    a.mWaitFlag = true;
                    
                    brain.sendActionEvt(a, NO_OP);
                
                } else if (YorkActions.canPerformAction(a.mActor, MOVE_FORWARD)){
                    
                    brain.sendActionEvt(a, MOVE_FORWARD);
                
                } else {
                    
                    /*
                     * else find some cover
                     */
                    brain.coverAtBestFacing(a);
                }
            }
        /*
         * If we know of any characters.
         */
        } else if (a.mKnownCharacters.size() > 0) {

            /*
             * switch plans
             */
            a.mPlanType = 0;
            // Known characters switch the actor to plan 0, and the method returns at once.
            brain.sendActionEvt(a, NO_OP);
            return;            
            
        } else if (YorkActions.canPerformAction(a.mActor, FIRE)) {
            
            brain.sendActionEvt(a, FIRE);
            
        } else {
            
            brain.coverAtBestFacing(a);
        }
    }
}
