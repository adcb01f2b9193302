package rse.york.ai;

import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.world.AStar;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.PathData;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * AI moves for hostages.
 *
 */
public class AIHostage
    implements  AIConstants, 
                YorkEventConstants,
                YorkConstants,
                RSEDebugConstants
{
    /**
     * Return true if both actors are in a placement zone.
     * 
     * @param a - the hostage actor
     * @param keeper - the actor who has the hostage secured.
     * @return - true if everyone is in a placement zone
     */
    private static boolean allSetInPlacement(AIActor a, YorkActorData keeper)                                            
    {
        boolean ret;
        MissionData m;
        
        ret = false;
        m = ((YorkState)(RSEGameMgr.getGameState())).getMission();

        // True only when both the keeper and the hostage are in a placement zone; either one
        // outside gives false.
        if (MissionUtils.isInPlacementZone(m, keeper.mPos.x, keeper.mPos.y) == true &&
            MissionUtils.isInPlacementZone(m, a.mActor.mPos.x, a.mActor.mPos.y) == true) {
            ret = true;
        }

        return ret;
    }

    /**
     * See if this path goes near a PC.
     * 
     * @param a - AI actor
     * @param spaces - number of spaces the path should be checked out.
     * @param range - max distance the PC can be
     * @return - true if the path looks too close for comfort
     */ 
    protected static boolean checkForPCsAlongPath(AIActor a, int spaces, int range)
    {
        MissionData m;
        Position    pos;
        PathData    p;
        boolean     bad;
        RSEUnsyncVector vPC;
        
        bad = false;
        m = ((YorkState) RSEGameMgr.getGameState()).getMission();
        vPC = RSEUnsyncVector.create();
        // vPC is filled with the actor's enemies, and the cast below relies on each entry being a
        // YorkActorData.
        MissionUtils.getEnemies(m, a.mActor.getID(), vPC);
        
        // With no path held there is nothing to check, so the result is false.
        if (a.mPath != null) {
        
            // Only the head segment is examined, and only its first spaces points. For example,
            // spaces 4 on a 2-point path checks both points.
            p = a.mPath.mHead;
            for (int pp = 0;
                    pp < spaces &&
                    pp < p.mPoints.size() &&
                    bad == false;
                    ++pp) {
                pos = (Position) p.mPoints.elementAt(pp);
                for (int x = 0; x < vPC.size(); ++x) {
                    // Only the outer loop stops on bad; the inner loop still scans every enemy.
                    // With range 0, only an enemy at distance 0 from a path tile counts.
                    if (MapUtils.getDistance(pos, ((YorkActorData) vPC.get(x)).mPos) <=
                            range) {
                        bad = true;
                    }
                }           
            }
        }
        
        return bad;
    }

    /**
     * Find an adjacent tile that the hostage can move to, to step
     * out of the way.
     * 
     * @param a - the hostage
     */
    private static void findAdjacentTileToMoveTo(AIActor a)
    {
        int         move;
        int         idx;
        MapData     map;
        Position    loc;
        /* facing offsets to try, in order */
        int [] dirs = 
        {
            4,
            6,
            2,
            0,
            5,
            3,
            7,
            1
        };
        YorkAIBrain brain;
        
        /* Get things warmed up */
        brain = YorkAIBrain.mAIBrain;
        map = ((YorkState) RSEGameMgr.getGameState()).getMission().getMap(0);
        loc = Position.create(a.mActor.mPos.x, a.mActor.mPos.y, 0);
            
        /*
         * either make some small move or else wait.
         */
        move = 0;
        // Offsets are relative to the current facing and wrap mod 8, so facing must be
        // non-negative for idx to stay in 0..7. For example, facing 6 with offset 4 gives index 2.
        // Offsets are tried in dirs order, and the first unblocked neighbour wins.
        for (int ee = 0; ee < dirs.length && move == 0; ++ee) {
            idx = (a.mActor.mPos.facing + dirs[ee]) % 8;
            // Only the MOVE_BLOCKED flag of the neighbour tile is tested.
            if (MapUtils.isFlagSet(map,
                    loc.x + MapUtils.ADJACENT_X[idx],
                    loc.y + MapUtils.ADJACENT_Y[idx],
                    MapData.MOVE_BLOCKED) == false) {
                move = 1;
                // The action follows the offset, not the absolute direction. Offsets 1 and 5 share
                // an action, as do 3 and 7.
                switch (dirs[ee]) {
                    case 0:
                        brain.sendActionEvt(a, MOVE_FORWARD);
                        break;
                    case 1:
                    case 5:
                        brain.sendActionEvt(a, TURN_RIGHT);
                        break;
                    case 2:
                        brain.sendActionEvt(a, SIDESTEP_RIGHT);
                        break;
                    case 3:
                    case 7:
                        brain.sendActionEvt(a, TURN_LEFT);
                        break;
                    case 4:
                        brain.sendActionEvt(a, MOVE_BACKWARD);
                        break;
                    case 6:
                        brain.sendActionEvt(a, SIDESTEP_LEFT);
                        break;
                    default:
                        break;
                }
            }
        }
        
        // With no free neighbour, the hostage sends the same action used elsewhere when no path is
        // found, so the turn still gets an action.
        if (move == 0) {
            brain.sendActionEvt(a, END_TURN);
        }
    }
    
    /**
     * find a placement tile the hostage can move to.
     * 
     * @param a - the hostage.
     */
    private static void findBetterPlacementTileToMoveTo(AIActor a, YorkActorData keeper)
    {  
        final MapData map;
        Position moveTo, loc;
        YorkAIBrain brain;
        MissionData     mission;
        int dist, bestDist;
        int placeDist, bestPlaceDist;
        
        /* Get things warmed up */
        brain = YorkAIBrain.mAIBrain;
        mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
        map = mission.getMap(0);
        moveTo = null;
        // A tie with the starting distance cannot win before a strictly closer tile is picked,
        // because placeDist would have to be below 0.
        bestPlaceDist = 0;
    
        // Starting from the hostage's current distance to the keeper means only a start location
        // strictly closer to the keeper can be chosen. Otherwise the hostage stays put.
        bestDist = MapUtils.getDistance(a.mActor.mPos, keeper.mPos);
        for (int pp = 0; pp < mission.mStartLocations.length; ++pp) {
            loc = null;
            for (int q = 0; q < mission.mStartLocations[pp].size(); ++q) {
                loc = (Position) mission.mStartLocations[pp].get(q);
                
                /* Can we pathfind to this point? */
                if (MapUtils.isFlagSet(
                        map,
                        loc.x,
                        loc.y,
                        MapData.MOVE_BLOCKED) == false) {
                    dist = MapUtils.getDistance(keeper.mPos, loc);
                    if (dist < bestDist) {
                        bestDist = dist;
                        moveTo = loc;
                        bestPlaceDist = MapUtils.getDistance(a.mActor.mPos, loc);
                    } else if (dist == bestDist) {
                        // Ties on keeper distance go to the tile nearer the hostage. For example,
                        // with two tiles 2 from the keeper and 4 and 1 from the hostage, the
                        // second wins.
                        placeDist = MapUtils.getDistance(a.mActor.mPos, loc);
                        if (placeDist < bestPlaceDist) {
                            moveTo = loc;
                            bestPlaceDist = placeDist;
                        }
                    }
                }
            }
        }
                    
        if (moveTo != null) {
            /*
             * pathfind to the destination...
             */
            final AStar aStar;
        
            aStar = new AStar();
            aStar.init();
            // Only A* is tried here; if it finds no path, the turn ends.
            aStar.findPath(map, a.mActor.mPos, moveTo, MapData.MOVE_BLOCKED);
            a.mPath = aStar.getPath();
        } else {
            
            a.mPath = null;
        }
        
        if (a.mPath != null) {
            try {                        
                /*
                 * Remove first point (..it's our current position)
                 */
                a.mPath.mHead.mPoints.removeElementAt(0);
                // A one-point path holds only the current tile, so there is nothing to walk.
                if (a.mPath.mHead.mPoints.size() == 0) {
                    a.mPath = null;
                }
        
            } catch (Exception e) {
                
                // Any failure while trimming the path is treated as having no path.
                a.mPath = null;
            }
        }
        
        // Either branch issues the hostage's action for this turn.
        if (a.mPath != null) {
            brain.followPath(a);
        } else {
            brain.endTurn(a);
        }
    }
    
    /**
     * find a placement tile the hostage can move to.
     * 
     * @param a - the hostage.
     */
    private static void findPlacementTileToMoveTo(AIActor a, YorkActorData keeper)
    {  
        final MapData map;
        Position moveTo, loc;
        YorkAIBrain brain;
        MissionData     mission;
        int dist, bestDist;
        
        /* Get things warmed up */
        brain = YorkAIBrain.mAIBrain;
        mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
        map = mission.getMap(0);
        
        /* too far to worry about */
        moveTo = null;
        // Start locations 64 or more from the keeper are never chosen. If none is nearer, the
        // hostage ends its turn.
        bestDist = 64;
    
        /* find the best placement point */
        for (int pp = 0; pp < mission.mStartLocations.length; ++pp) {
            loc = null;
            for (int q = 0; q < mission.mStartLocations[pp].size(); ++q) {
                loc = (Position) mission.mStartLocations[pp].get(q);
                
                /* Can we pathfind to this point? */
                if (MapUtils.isFlagSet(
                        map,
                        loc.x,
                        loc.y,
                        MapData.MOVE_BLOCKED) == false) {
                    dist = MapUtils.getDistance(keeper.mPos, loc);
                    // Strict < keeps the first tile found among equal distances. Unlike the search
                    // for a better tile, the hostage's own distance plays no part here.
                    if (dist < bestDist) {
                        bestDist = dist;
                        moveTo = loc;
                    }
                }
            }
        }
                    
        if (moveTo != null) {
            /*
             * pathfind to the destination...
             */
            final AStar aStar;
        
            aStar = new AStar();
            aStar.init();
            aStar.findPath(map, a.mActor.mPos, moveTo, MapData.MOVE_BLOCKED);
            a.mPath = aStar.getPath();
            if (a.mPath == null) {
                /*
                 * Fall back on the MapUtils pathfinder
                 */
                a.mPath = MapUtils.getPath(map, a.mActor.mPos, moveTo);
            }            
        } else {
            
            a.mPath = null;
        }
        
        if (a.mPath != null) {
            try {                        
                /*
                 * Remove first point (..it's our current position)
                 */
                a.mPath.mHead.mPoints.removeElementAt(0);
                if (a.mPath.mHead.mPoints.size() == 0) {
                    a.mPath = null;
                }
        
            } catch (Exception e) {
                
                a.mPath = null;
            }
        }
        
        if (a.mPath != null) {
            brain.followPath(a);
        } else {
            brain.endTurn(a);
        }
    }
    
    /**
     * Move a hostage
     * 
     * @param a
     */
    public static void moveHostage(AIActor a)
    {
        MissionData mission;
        MapData     map;
        YorkState   state;
        YorkAIBrain brain;
        YorkActorData pAct; 
        Position    loc;
        int         move;
                        
        state = (YorkState) RSEGameMgr.getGameState();
        mission = state.getMission();
        map = mission.getMap(0);
        brain = YorkAIBrain.mAIBrain;

        Debug.out(a, "AIHostage.moveHostage() IN", 51);
        
        /* in case it was used */
        a.mTargetActorIdx = -1;
        
        /* Is the hostage secured? If so grab the actor holding the hostage */
        if (mission.mHostageSecuredBy != -1) {
            Debug.out(a, "...secured hostage in follow mode", 51);

            
            // -1 in mHostageSecuredBy marks an unsecured hostage; otherwise it is the escort's
            // object ID. The branches below set the priority: reach placement, improve placement,
            // clear the escort's facing tile, then follow.
            pAct = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(mission.mHostageSecuredBy);

            /*
             * If needs to get to a placement...
             */
            if (needToGetToPlacement(a, pAct)) {
                    
                Debug.out(a, "...hostage needs to get into a placement tile", 51);

                // Heights 1 and 0 each get a height-change action first, and the hostage only
                // walks from any other height. The same gate repeats in the next two branches.
                if (a.mActor.mCurHeight == 1) {

                    brain.sendActionEvt(a, STAND);

                } else if (a.mActor.mCurHeight == 0) {
                    
                    brain.sendActionEvt(a, RISE);

                } else {

                    /*
                     * find a placement tile to move to
                     */
                    findPlacementTileToMoveTo(a, pAct);
                }

            /*
             * If everyone is in a placement area, then see if 
             * there's someplace even more centralized within the
             * placements
             */
            } else if (allSetInPlacement(a, pAct)) {

                Debug.out(a, "...hostage and escort both in a placement tile", 51);

                if (a.mActor.mCurHeight == 1) {

                    brain.sendActionEvt(a, STAND);

                } else if (a.mActor.mCurHeight == 0) {
                    
                    brain.sendActionEvt(a, RISE);

                } else {

                    /*
                     * find a placement tile to move to
                     */
                    findBetterPlacementTileToMoveTo(a, pAct);
                }
            } else  if (needToGetOutOfTheWay(a, pAct)) {

                Debug.out(a, "...hostage needs to get out of the way", 51);

                if (a.mActor.mCurHeight == 1) {

                    brain.sendActionEvt(a, STAND);

                } else if (a.mActor.mCurHeight == 0) {
                    
                    brain.sendActionEvt(a, RISE);

                } else {

                    /*
                     * Attempt to slide out of the way if possible 
                     */
                    findAdjacentTileToMoveTo(a);
                }
            
            } else {
                AStar aStar;
                
                /*
                 * pathfind to the escort's location
                 */
                aStar = new AStar();
                aStar.init();
                // The escort's tile is lifted as an obstruction so the search can end on it, and
                // it is added back straight after the search. Without the second call, the
                // escort's tile would stay passable on the shared map.
                MapUtils.removeDynamicObstruction(
                        mission.getMap(0), 
                        pAct.mPos.x, 
                        pAct.mPos.y, 
                        pAct.mCurHeight);
                aStar.findPath(mission.getMap(0), a.mActor.mPos, pAct.mPos, MapData.MOVE_BLOCKED);
                MapUtils.addDynamicObstruction(
                        mission.getMap(0), 
                        pAct.mPos.x, 
                        pAct.mPos.y,
                        pAct.mCurHeight);
                
                a.mPath = aStar.getPath();
                if (a.mPath != null) {
                    
                    PathData p;
                    
                    p = a.mPath.mHead;
                    // The path starts on the hostage's own tile, and a path holding only that tile
                    // is dropped.
                    p.mPoints.removeElementAt(0);
                    if (p.mPoints.size() == 0) {
                        
                        a.mPath = null;
                    }
                }
                
                move = MapUtils.getDistance(a.mActor.mPos, pAct.mPos);
                // In this branch mTargetActorIdx holds the hostage-to-escort distance, not an
                // index; it was reset to -1 above.
                a.mTargetActorIdx = move;

                // Height comes before movement: height 0 is handled first, then matching the
                // escort's height 1 in either direction.
                if (a.mActor.mCurHeight == 0) {
                    
                    brain.sendActionEvt(a, RISE);

                /* Match the escort's height */
                } else if (pAct.mCurHeight == 1 && 
                        a.mActor.mCurHeight != 1) {
                    
                    brain.sendActionEvt(a, KNEEL);
                    
                } else if (pAct.mCurHeight != 1 && 
                        a.mActor.mCurHeight == 1) {
                    
                    brain.sendActionEvt(a, STAND);

                    /* We're next to the escort */
                } else if (move == 1) {

                    // At distance 1 the hostage waits even when a path exists, so that path is not
                    // followed.
                    brain.sendActionEvt(a, END_TURN);
                    
                } else if (a.mPath != null) {
                    
                    /*
                     * We found it and there's a path... so
                     * go follow it.
                     */                
                    brain.followPath(a);
                    
                } else {
                    
                    /*
                     * No path found, wait
                     */
                    brain.sendActionEvt(a, END_TURN);
                }
            }
            
        /*
         * Not secured, run for the escape zone on a kidnap mission  
         * or mill about on a rescue.
         */
        } else {
            
            
            // Type 5 takes the rescue branch, and every other type takes the kidnap branch.
            if (mission.mMissionType == 5) {
                
                Debug.out(a, "...unsecured hostage on RESCUE mission", 51);

                // An unsecured rescue hostage never walks; it only changes height or waits.
                if (a.mActor.mCurHeight != 1) {
                    
                    if (a.mActor.mCurHeight == 2) {

                        brain.sendActionEvt(a, KNEEL);
                    } else if (a.mActor.mCurHeight == 0) {
                        brain.sendActionEvt(a, RISE);
                    } else {
                        brain.sendActionEvt(a, END_TURN);
                    }
                } else {
                    brain.sendActionEvt(a, END_TURN);
                }
            } else { /* KIDNAP MISSION */
                
                Debug.out(a, "...unsecured hostage on KIDNAP mission", 51);
                
                /* Only involve the AI if they haven't gone yet */
                if (a.mActor.mAPsSpent == 0) {
                    RSEPoint [] pts;
                    int theDist, bestDist, bestPt, pp;

                    /* find the nearest goal point */
                    pts = mission.mGoals[3];
                    // Goal points 64 or more away are never chosen, and ties keep the first point
                    // found.
                    bestPt = -1;
                    bestDist = 64;
                    for (pp = 0; pp < pts.length; ++pp) {
                        theDist = MapUtils.getDistance(
                                a.mActor.mPos.x, 
                                a.mActor.mPos.y, 
                                pts[pp].mX,
                                pts[pp].mY);
                        
                        if (theDist < bestDist) {
                            bestPt = pp;
                            bestDist = theDist;
                        }
                    }
           
                    loc = Position.create(pts[bestPt].mX, pts[bestPt].mY, 0);
                    a.mPath = MapUtils.getPath(map, a.mActor.mPos, loc);
                    if (a.mPath != null) {
                        // The current tile is trimmed before the enemy check, so the check covers
                        // the next four steps.
                        a.mPath.mHead.mPoints.removeElementAt(0);
                        // Range 0 rejects the path only if an enemy is at distance 0 from one of
                        // its first four tiles. A rejected or empty path falls through to the
                        // entrench fallback.
                        if (checkForPCsAlongPath(a, 4, 0) == false &&
                                a.mPath.mHead.mPoints.size() != 0) {                           
                            // mDestination is updated only for a goal path, so the arrival check
                            // below compares against the last goal chosen.
                            a.mDestination.x = loc.x;
                            a.mDestination.y = loc.y;
                        } else {
                        
                            a.mPath = null;
                        }
                    }
                    
                    if (a.mPath == null) {
                        
                        // The fallback heads for an entrench position and leaves mDestination
                        // unchanged.
                        loc = AISquadPlans.getBestEntrenchPos(a, 3);
                        a.mPath = MapUtils.getPath(
                                map, 
                                a.mActor.mPos, 
                                loc);            
                        if (a.mPath != null) {
                            try {                        
                                a.mPath.mHead.mPoints.removeElementAt(0);
                                if (a.mPath.mHead.mPoints.size() == 0) {
                                    a.mPath = null;
                                }

                            } catch (Exception e) {

                                a.mPath = null;
                            }
                        }
                    }
                }
                
                // Calls made after APs have been spent skip planning and keep following the path
                // planned earlier; a null path ends the turn.
                if (a.mPath != null) {
                    
                    brain.followPath(a);
                    
                } else {
                    
                    brain.endTurn(a);
                }
                
                // Reaching the goal destination clears mLooseHostage.
                if (a.mActor.mPos.x == a.mDestination.x &&
                    a.mActor.mPos.y == a.mDestination.y) {
                    
                    mission.mLooseHostage = false;
                }
            }
        }
        Debug.out(a, "AIHostage.moveHostage() OUT", 51);
    }
    
    /**
     * See if our current position is ... well...in the way
     * 
     * @param a - hostage
     * @return - true if he's in the way
     */
    private static boolean needToGetOutOfTheWay(AIActor a, YorkActorData keeper)
    {
        boolean ret;
        int dir;
        YorkState state;
        MissionData missionData;
        
        /* Get things warmed up */
        state = (YorkState) RSEGameMgr.getGameState(); 
        missionData = state.getMission();

        ret = false;
        
        // After action 67108916 the check is skipped, and the hostage never counts as in the way.
        if (state.mMostRecentAction != SECURE_HOSTAGE) {
            
            /*
             * If we're adjacent and directly in front of them.
             */
            dir = MapUtils.getDirection(
                    keeper.mPos, 
                    a.mActor.mPos);
            // In the way means exactly one tile from the keeper, in the direction the keeper
            // faces. This relies on getDirection using the same encoding as facing.
            if (MapUtils.getDistance(
                    keeper.mPos, 
                    a.mActor.mPos) == 1 &&
                    dir == keeper.mPos.facing) {
                
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Check to see if this character belongs in the placement area
     * 
     * @param a - character to check
     * @param keeper - character holding hostage
     * @return true if he needs to get into placement
     */
    private static boolean needToGetToPlacement(AIActor a, YorkActorData keeper)
    {                
        boolean ret;
        MissionData m;
        
        // True only when the keeper is already in a placement zone and the hostage is not; if both
        // are outside, the result is false.
        ret = false;
        m = ((YorkState)(RSEGameMgr.getGameState())).getMission();

        /*
         * If keeper is in placement, but the hostage isn't...
         */
        if (MissionUtils.isInPlacementZone(m, keeper.mPos.x, keeper.mPos.y) == true &&
             MissionUtils.isInPlacementZone(m, a.mActor.mPos.x, a.mActor.mPos.y) == false) {
            ret = true;
        }
        
        return ret;
    }
}
