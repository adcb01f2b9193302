/*
 * Drives an AI actor whose morale has broken, in one of three modes: a berserk charge at visible
 * enemies, a dive to a nearby entrenched position, or a panicked flight away from known threats.
 * Each mode entry point issues at most one action per call, through YorkAIBrain's sendActionEvt,
 * followPath or endTurn, so it is called repeatedly through a turn. State between calls lives on
 * the AIActor: mPlanType 13 marks an active morale plan, and mPath, mDestination, mTargetActorIdx,
 * mDirection and mNoTalkCounter carry the plan forward. The helpers score the eight map directions
 * from lists of watching actors, so that door choice can favour or avoid threats.
 */
package rse.york.ai;

import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.util.RSERandom;
import rse.ge.world.AStar;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Path;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.MoveActions;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

public class Morale implements AIConstants, YorkEventConstants, YorkConstants, RSEDebugConstants
{
	/**
	 * Search radius passed to AISquadPlans.getBestEntrenchPos when choosing where to dive.
	 */
	static final int DIVE_RADIUS = 4;
	
	
	/**
	 * One berserk step: stand fully upright, keep or pick a target, then close in, turn, sidestep,
	 * path toward it or attack. With no target, walk toward the room door whose direction holds
	 * the most watching enemies, and end the turn when no path remains.
	 */
	public static void berserk(AIActor actor)
	{				// Charge the nearest known enemy
		YorkAIBrain mAIBrain = YorkAIBrain.mAIBrain;
		int i, dis, targetDir;
		YorkActorData target = null;
		boolean hasTarget = false;
		boolean melee = false, flak = false;
		MissionData mission = ((YorkState)(RSEGameMgr.getGameState())).getMission();
		MapData map = mission.getMap(0);
		// Reset the plan if required
		if (actor.mPlanType != 13 ||
			actor.mActor.mAPsSpent == 0)
		{
			// Resetting when no APs are spent rebuilds the plan at the start of every turn,
			// dropping last turn's target and path.
			actor.mPlanType = 13;
			actor.mTargetActorIdx = -1;
			actor.mPath = null;
		}
		// Change stance first when at height 0
		if (actor.mActor.mCurHeight == 0)
		{
			// Only one stance change is sent per call, so a prone actor needs two calls (RISE,
			// then STAND) before it can move.
			mAIBrain.sendActionEvt(actor, RISE);
			return;
		}
		// Also when at height 1
		if (actor.mActor.mCurHeight == 1)
		{
			mAIBrain.sendActionEvt(actor, STAND);
			return;
		}
		// If we have a saved target that still has a damage level left, re-plan against it
		if (actor.mTargetActorIdx != -1)
		{
			target = (YorkActorData)(RSEGameObjMgr.getGameObjMgr().getObject(actor.mTargetActorIdx));
			if(target.mDamageLevel  > 0)
			{
				hasTarget = true;
				// mPath is cleared so each call plans afresh against the saved target.
				actor.mPath = null;
			}
		}
		// If we don't have a target already selected this turn..
		if (!hasTarget || actor.mActor.mAPsSpent == 0)
		{
			// Reselection happens with no valid saved target, or at turn start; the result is an
			// object ID for getObject, not a list index, or -1.
			actor.mTargetActorIdx = Morale.selectBerserkTarget(actor);
			actor.mPath = null;
			if (actor.mTargetActorIdx != -1)
			{
				target = (YorkActorData)(RSEGameObjMgr.getGameObjMgr().getObject(actor.mTargetActorIdx));
				hasTarget = true;
			}
		}
		// Go after this target
		if (hasTarget)
		{
			targetDir = MapUtils.getDirection(actor.mActor.mPos, target.mPos);
			// A direction of -1 is replaced by the current facing, so the turn branch below is not
			// taken.
			if (targetDir == -1) targetDir = actor.mActor.mPos.facing;
			dis = MapUtils.getDistance(actor.mActor.mPos,target.mPos);
			int targetDistance;
			// With mask bit 0x10000000 set (or flak), the melee branch is used and the actor stops
			// closing at distance 5; otherwise it closes to distance 1.
			if ((actor.mActor.mSkillMask&0x10000000L) != 0 || flak == true)
			{
				melee = true;
				targetDistance = 5;
			}
			else
			{
				melee = false;
				targetDistance = 1;
			}
			if (actor.mPath != null)
			{		// Maintain our current path
				mAIBrain.followPath(actor);
			}
			else if (actor.mActor.mPos.facing != targetDir &&
					 ActorUtils.canSeeActor(actor.mActor, target))
			{
				if (MapUtils.shouldTurnLeft(actor.mActor.mPos.facing, targetDir))
				{
					mAIBrain.sendActionEvt(actor, TURN_LEFT);
				}
				else
				{
					mAIBrain.sendActionEvt(actor, TURN_RIGHT);
				}
			}
			else
			{
				boolean tookAction = false;
				// See if there are any convenient obstructions in the way
				RSEPoint p1 = MoveActions.translate(actor.mActor.mPos, 0, 1);
				RSEPoint p2 = MoveActions.translate(actor.mActor.mPos, 0, 2);
				RSEPoint p3 = MoveActions.translate(actor.mActor.mPos, 2, 1);
				RSEPoint p4 = MoveActions.translate(actor.mActor.mPos, 6, 1);
				boolean clear1 = !(MapUtils.isFlagSet(mission.getMap(0),
													   p1.mX, p1.mY, MapData.MOVE_BLOCKED));
				boolean clear2 = !(MapUtils.isFlagSet(mission.getMap(0),
													   p2.mX, p2.mY, MapData.MOVE_BLOCKED));
				boolean clear3 = !(MapUtils.isFlagSet(mission.getMap(0),
													   p3.mX, p3.mY, MapData.MOVE_BLOCKED));
				boolean clear4 = !(MapUtils.isFlagSet(mission.getMap(0),
													   p4.mX, p4.mY, MapData.MOVE_BLOCKED));
				// Move into range first
				if (dis > targetDistance && clear1)
				{
					// Example with targetDistance 1: at dis 4 with p1 and p2 clear the gap is 3,
					// so RUN; at dis 2 the gap is 1, so CHARGE_ENEMY if allowed, else
					// MOVE_FORWARD. A blocked p1 sends no move and falls through to the sight and
					// attack checks.
					if (clear2 && (dis - targetDistance) >= 2)
					{
						mAIBrain.sendActionEvt(actor, RUN);
						tookAction = true;
					}
					else
					{
						if (YorkActions.canPerformAction(actor.mActor, CHARGE_ENEMY))
						{
							mAIBrain.sendActionEvt(actor, CHARGE_ENEMY);
						}
						else
						{
							mAIBrain.sendActionEvt(actor, MOVE_FORWARD);
						}
						tookAction = true;
					}
				}
				// The empty block means that once a move was sent, the sight and attack branches
				// are skipped for this call.
				if (tookAction) {}
				else if (!ActorUtils.canSeeActor(actor.mActor, target))
				{
					// If we don't see our target, sidestep to gain a line of sight,
					//   otherwise path towards it
					if (actor.mPath != null)
					{
						mAIBrain.followPath(actor);
					}
					else if (clear3 &&
							 MapUtils.lineOfSightWithFacing(map, targetDir, p3.mX, p3.mY, 2,
															target.mPos.x, target.mPos.y,
															target.mCurHeight))
					{
						mAIBrain.sendActionEvt(actor, SIDESTEP_RIGHT);
					}
					else if (clear4 &&
							 MapUtils.lineOfSightWithFacing(map, targetDir, p4.mX, p4.mY, 2,
															target.mPos.x, target.mPos.y,
															target.mCurHeight))
					{
						mAIBrain.sendActionEvt(actor, SIDESTEP_LEFT);
					}
					else
					{
						actor.mPath = MapUtils.getPath(map,
										actor.mActor.mPos, target.mPos);
						if (actor.mPath != null)
						{
							// The first path point is the actor's own square; removing it makes
							// followPath head for the next square.
							actor.mPath.mHead.mPoints.removeElementAt(0);
							mAIBrain.followPath(actor);
						}
					}
				}
				else if (melee)
				{
			
					// Within distance 2 the actor sends MOVE_BACKWARD when allowed; otherwise the
					// target's position is queued right after mCurrentTargetIndex and
					// THROW_GRENADE is sent.
					if (dis <= 2 && YorkActions.canPerformAction(actor.mActor, MOVE_BACKWARD))
					{
						// If we're close enough, simply attack the target
						mAIBrain.sendActionEvt(actor, MOVE_BACKWARD);
					}
					else
					{
						// Perform a charge at the target's position
						actor.mActor.mTargets.insert(actor.mActor.mCurrentTargetIndex+1, target.mPos);
						RSEEvent event = RSEEvent.create(actor,SELECT_TARGET);
						// The actor ID is narrowed to a short for the payload, and the target list
						// change is handled before the action event is sent.
						event.setPayload((short)(actor.mActor.getID()));
						RSEEventMgr.getEventMgr().handleEvent(event);
						event.destroy();
						mAIBrain.sendActionEvt(actor, THROW_GRENADE);
					}
				}
				else
				{		// Spray the target with a flechette
					// With mask bit 0x4000000 (or flak) a whole group vector is queued instead of
					// the single target actor.
					if ((actor.mActor.mSkillMask&0x4000000L) != 0 || flak == true)
					{
						// The target's flechette group, or the target alone when it has none.
						RSEUnsyncVector targetVector = getFlechetteTarget(actor, target);
						actor.mActor.mTargets.insert(actor.mActor.mCurrentTargetIndex+1,
										 targetVector);
					}
					else
					{
						actor.mActor.mTargets.insert(actor.mActor.mCurrentTargetIndex+1, target);
					}
					RSEEvent event = RSEEvent.create(actor,SELECT_TARGET);
					event.setPayload((short)(actor.mActor.getID()));
					RSEEventMgr.getEventMgr().handleEvent(event);
					event.destroy();
					// SMASH_ENEMY is preferred when allowed, FIRE otherwise.
					if (YorkActions.canPerformAction(actor.mActor, SMASH_ENEMY) )
					{
						mAIBrain.sendActionEvt(actor, SMASH_ENEMY);
					}
					else
					{
						mAIBrain.sendActionEvt(actor, FIRE);
					}
				}
			}
		}
		else
		{
			if (actor.mPath == null)
			{		// Find the best door out of this room (in terms of quick enemy detection)
				RSEVector doorVector = MissionUtils.getDoorsInRoom(mission, actor.mActor.getID());
				// Enemies count +1 and friends -1 per direction, so getWeight favours doors toward
				// the most watching enemies.
				int[] basicMap = Morale.buildBerserkThreatMap(actor);
				int chosenDoor = 0;
				// Starting at -1 with chosenDoor 0, door 0 is kept when every weight is -1 or
				// less; e.g. weights -3 and -2 both leave door 0.
				int highWeight = -1;
				for (i = doorVector.size()-1; i >= 0; --i)
				{
					RSEPoint doorPos = (RSEPoint)(doorVector.get(i));
					int angle = MapUtils.getDirection(actor.mActor.mPos.x, actor.mActor.mPos.y,
											doorPos.mX, doorPos.mY);
					int w = Morale.getWeight(basicMap, angle);
					if (w > highWeight)
					{
						chosenDoor = i;
						highWeight = w;
					}
				}
				
				// With no doors mPath stays null and the turn ends below.
				if (doorVector.size() > 0)
				{
					RSEPoint doorPos = (RSEPoint)(doorVector.get(chosenDoor));
					actor.mDestination.x = doorPos.mX;
					actor.mDestination.y = doorPos.mY;
					// Plot a path to the target
					actor.mPath = MapUtils.getPath(mission.getMap(0),
									actor.mActor.mPos, actor.mDestination);
					// Remove the starting point from the path
					if (actor.mPath != null)
					{
						actor.mPath.mHead.mPoints.removeElementAt(0);
					}
				}
			}
			if (actor.mPath != null)
			{
				// An exhausted path ends the turn rather than being followed.
				if (actor.mPath.mHead.mPoints.size() > 0)
				{
					mAIBrain.followPath(actor);
				}
				else
				{
					mAIBrain.endTurn(actor);
				}
			}
			else
			{
				mAIBrain.endTurn(actor);
			}
		}
		Debug.setFile(actor,"debug.txt");
	}

	/**
	 * Counts, for each of the eight directions from the actor, enemies who see it as +1 and
	 * friends who see it as -1. Example: two enemies and one friend all in direction 3 give
	 * basicMap[3] = 1.
	 */
	public static int[] buildBerserkThreatMap(AIActor actor)
	{
		int it, t, a;
		RSEUnsyncVector actorList;
		YorkActorData actor2;
		int positive, sign;
		int[] basicMap = new int[8];
		RSEUnsyncVector actorVector = RSEUnsyncVector.create();
								
		MissionData mission = ((YorkState)(RSEGameMgr.getGameState())).getMission();
		for (it = 0; it < 2; ++it)
		{
			if (it == 0)
			{
				positive = 1;
				MissionUtils.getEnemiesWhoSeeActor(mission, actor.mActor.getID(), actorVector);
			}
			else
			{
				positive = 0;
				MissionUtils.getFriendsWhoSeeActor(mission, actor.mActor.getID(), actorVector);
			}
			actorList = actorVector;
			for (t = actorVector.size()-1; t >= 0; --t)
			{
				actor2 = (YorkActorData)(actorList.get(t));
				if (positive == 1)
				{
					sign = 1;
				}
				else
				{
					sign = -1;
				}
				a = MapUtils.getDirection(actor.mActor.mPos, actor2.mPos);
				basicMap[a] = basicMap[a]+(sign);
				
			}
		}
		return basicMap;
	}
	
	/**
	 * Without an active morale plan, fires at the nearest target if it can, nothing is spent and
	 * it is not prone; otherwise plans a path to the best entrenched square within DIVE_RADIUS.
	 * Later calls move along it, possibly firing on the way, then kneel, face the stored facing
	 * and fire.
	 */
	public static void diveForCover(AIActor actor)
	{
		int i, dis;
		boolean tookAction = false;
		YorkAIBrain mAIBrain = YorkAIBrain.mAIBrain;
		YorkState gameState = (YorkState)(RSEGameMgr.getGameState());
		MissionData mission = gameState.getMission();
		// Find a path to cover
		if (actor.mPlanType != 13)
		{
			if (actor.mActor.mAPsSpent == 0 && 
				YorkActions.canPerformAction(actor.mActor,
				FIRE) &&
				actor.mActor.mCurHeight != 0)
			{	   // Nothing spent yet this turn: pick the nearest target
				// Targets at distance 64 or more are never picked; an empty target list leaves
				// tookAction false, so path planning follows.
				int bestDistance = 64;
				for (i = actor.mActor.mTargets.size()-1; i >= 0; --i)
				{
					YorkActorData targetData = (YorkActorData)(actor.mActor.mTargets.get(i));
					dis = MapUtils.getDistance(actor.mActor.mPos,
							targetData.mPos);
					if (dis < bestDistance)
					{
						actor.mActor.mCurrentTargetIndex = i;
						tookAction = true;
						bestDistance = dis;
					}
				}
				if (tookAction)
				{
					mAIBrain.sendActionEvt(actor,FIRE);
					return;
				}
			}
			if (!tookAction)
			{	   // Head for the best entrenched position nearby
				// The plan type is set even if no path is found, so this setup runs once and later
				// calls go straight to stance and path handling.
				actor.mPlanType = 13;
				Position bestPos = AISquadPlans.getBestEntrenchPos(actor, Morale.DIVE_RADIUS);
				if (bestPos.x != actor.mActor.mPos.x ||
				bestPos.y != actor.mActor.mPos.y)
				{
					// Plot a path to the target
					AStar astar = new AStar();
					astar.init();
					if (astar.findPath(mission.getMap(0), actor.mActor.mPos,
						bestPos, MapData.MOVE_BLOCKED))
					{
						Path path = astar.getPath();
						path.mHead.mPoints.removeElementAt(0); // Previous position
						path.mHead.mPoints.addElement(Position.create(-3,-3,0));
						actor.mPath = path;
						actor.mDestination.x = bestPos.x;
						actor.mDestination.y = bestPos.y;
						actor.mDestination.facing = bestPos.facing;
					}
				}
			}
		}
		// Change stance first when at height 0
		if (actor.mActor.mCurHeight == 0)
		{    
			mAIBrain.sendActionEvt(actor,RISE);
			return;
		}
		// Last action point while at height 2
		if (actor.mActor.mAPsRemaining == 1 &&
			actor.mActor.mCurHeight == 2)
		{
			mAIBrain.sendActionEvt(actor,KNEEL);
			return;
		}
		if (actor.mPath != null)
		{    // Take a shot when the odds look good, otherwise keep moving
			// roll(1, 90) gives 1 to 90; with mChanceToHit 60, rolls 1 to 59 make the actor stop
			// to fire.
			if (gameState.getRandom().roll(1, 90) <
				ActorUtils.getBestTarget(actor.mActor).mChanceToHit &&
				YorkActions.canPerformAction(actor.mActor, FIRE))
			{
				mAIBrain.sendActionEvt(actor,FIRE);
				return;
			}
			mAIBrain.followPath(actor);
		}
		else
		{
			// Without a path: a kneeling actor turns one step per call to mDestination.facing,
			// then fires or ends the turn; a standing one kneels first.
			if (actor.mActor.mCurHeight == 1)
			{
				if (actor.mActor.mPos.facing != actor.mDestination.facing)
				{
					if (MapUtils.shouldTurnLeft(actor.mActor.mPos.facing, actor.mDestination.facing))
					{
						mAIBrain.sendActionEvt(actor,TURN_LEFT);
					}
					else
					{
						mAIBrain.sendActionEvt(actor,TURN_RIGHT);
					}
				}
				else
				{
					if (YorkActions.canPerformAction(actor.mActor, FIRE))
					{
						mAIBrain.sendActionEvt(actor,FIRE);
					}
					else
					{
						mAIBrain.endTurn(actor);
					}
				}
			}
			else
			{
				if (actor.mActor.mCurHeight == 2)
				{
					mAIBrain.sendActionEvt(actor,KNEEL);
				}
				else if (YorkActions.canPerformAction(actor.mActor, FIRE))
				{
					mAIBrain.sendActionEvt(actor,FIRE);
				}
				else
				{
					mAIBrain.sendActionEvt(actor,END_TURN);
				}
			}
		}
	}
	
	
	/**
	 * Finds the group vector in mTargets whose first element has the target's ID, or builds a
	 * one-element vector holding only the target.
	 */
	public static RSEUnsyncVector getFlechetteTarget(AIActor actor, YorkActorData target)
	{
		int g;
		boolean idFound = false;
		RSEUnsyncVector entry = null;
		// Because idFound is in the loop condition, entry keeps the matching vector when the loop
		// ends.
		for (g = 0; g < actor.mActor.mTargets.size() && !idFound; ++g)
		{
			entry = (RSEUnsyncVector)(actor.mActor.mTargets.get(g));
			if (((YorkActorData)(entry.get(0))).getID() == target.getID()) 
			{
				idFound = true;
			}
		}
		// A target without its own entry is sprayed alone
		if (!idFound)
		{
			entry = RSEUnsyncVector.create();
			entry.add_2(target);
		}
		return entry;
	}
	
	
	/**
	 * Scores direction a as twice its own count plus both neighbours, wrapping between 0 and 7; a
	 * must be 0 to 7. Example: map[7]=1, map[0]=2, map[1]=0 gives getWeight(map, 0) = 4+0+1 = 5.
	 */
	public static int getWeight(int[] basicMap, int a)
	{
		int w = 0;
		w += (2 * basicMap[a]);
		if (a < 7)
		{
			w += basicMap[a+1];
		}
		else
		{
			w += basicMap[0];
		}
		if (a > 0)
		{
			w += basicMap[a-1];
		}
		else
		{
			w += basicMap[7];
		}
		return w;
	}
	
	
	/**
	 * Inside the placement zone only the stance changes. Otherwise a plan is built when none is
	 * active: the flight direction is opposite the best facing, a door is scored against threats,
	 * and failing that the actor heads for the last open square straight ahead. If no path
	 * results, a one-time search of nearby open squares follows; after that the actor shuffles
	 * stance, turns at random or fires at a random visible actor.
	 */
	public static void panic(AIActor actor)
	{
		YorkAIBrain mAIBrain = YorkAIBrain.mAIBrain;
		YorkState gameState = (YorkState)(RSEGameMgr.getGameState());
		MissionData mission = gameState.mMission;
		int idx;
		int count, delta, weight;
		RSEPoint doorPos;
		// Find the best door out of this room (away from known threats)
		int chosenDoor = -1;
		// A door needs a weight of 3 or more to be chosen.
		int highWeight = 2;
		Position bestPos = Position.create();
		
		if (MissionUtils.isInPlacementZone(mission, actor.mActor.mPos.x, actor.mActor.mPos.y))
		{	   // Inside the placement zone only the stance changes
			if (actor.mActor.mCurHeight == 0)
			{    
				mAIBrain.sendActionEvt(actor,RISE);
			}
			else if (actor.mActor.mCurHeight == 2)
			{    
				mAIBrain.sendActionEvt(actor,KNEEL);
			}
			else
			{
				mAIBrain.sendActionEvt(actor,END_TURN);
			}
			return;
		}
		if (actor.mPlanType != 13 ||
				 actor.mPath == null)
		{
			actor.mNoTalkCounter = 0;
			actor.mPlanType = 13;
			int[] basicMap = AISquadPlans.getThreatMap(actor, actor.mActor.mPos);
			// The flight direction is opposite the best facing, e.g. bestFacing 1 gives 5.
			actor.mDirection = (AISquadPlans.bestFacing(basicMap, actor)+4)%8;
			RSEVector doorVector = MissionUtils.getDoorsInRoom(mission, actor.mActor.getID());
			for (idx = doorVector.size()-1; idx >= 0; --idx)
			{
				weight = 0;
				
				RSEPoint p1 = (RSEPoint)(doorVector.get(idx));
				bestPos.x = p1.mX;
				bestPos.y = p1.mY;
				
				int angle = MapUtils.getDirection(actor.mActor.mPos, bestPos);
				if (angle != -1)
				{
					// Each of the three directions adds 1 minus its threat count; counts 0, 1 and
					// 0 give 2.
					weight += (1-basicMap[angle]);
					if (angle > 0)
					{
						weight += (1-basicMap[angle-1]);
					}
					else
					{
						weight += (1-basicMap[7]);
					}
					if (angle < 7)
					{
						weight += (1-basicMap[angle+1]);
					}
					else
					{
						weight += (1-basicMap[0]);
					}
				}
				// The difference does not wrap: mDirection 5 with angle 4 costs 10, with angle 3
				// costs 5, while mDirection 0 with angle 7 gives 7 and costs nothing.
				delta = Math.abs(actor.mDirection-angle);
				if (delta < 2)
				{
					weight -= 10;
				}
				else if (delta < 3)
				{
					weight -= 5;
				}
				// A door on the actor's own square scores 0 and can never pass the threshold.
				if (bestPos.x == actor.mActor.mPos.x &&
					bestPos.y == actor.mActor.mPos.y)
				{
					weight = 0;
				}
				if (weight > highWeight)
				{
					highWeight = weight;
					chosenDoor = idx;
				}
			}
			// Plot a path to the target
			AStar astar = new AStar();
			astar.init();
			boolean cover = false;
			if (chosenDoor == -1)
			{ // Move off in the preferred direction
				int angle = (AISquadPlans.bestFacing(basicMap, actor)+4)%8;
				bestPos.x = actor.mActor.mPos.x;
				bestPos.y = actor.mActor.mPos.y;
				bestPos.facing = angle;
				Position closestPos = Position.create();
				closestPos.x = closestPos.y = -1;
				// Steps one square at a time along the facing until a square has any bit of mask
				// 29360128L, remembering the last square not move-blocked.
				while (!MapUtils.isFlagSet(mission.getMap(0), bestPos.x, bestPos.y, 29360128L))
				{
					if (!MapUtils.isFlagSet(mission.getMap(0), bestPos.x, bestPos.y, MapData.MOVE_BLOCKED))
					{
						closestPos.x = bestPos.x;
						closestPos.y = bestPos.y;
					}
					RSEPoint p1 = MoveActions.translate(bestPos, 0, 1);
					bestPos.x = p1.mX;
					bestPos.y = p1.mY;
				}
				// closestPos stays at -1 when no open square was passed, leaving cover false.
				if (closestPos.x != -1)
				{
					cover = astar.findPath(mission.getMap(0), actor.mActor.mPos,
											   closestPos, MapData.MOVE_BLOCKED);
				}
			}
			else
			{
				doorPos = (RSEPoint)(doorVector.get(chosenDoor));
				bestPos.x = doorPos.mX;
				bestPos.y = doorPos.mY;
				cover = astar.findPath(mission.getMap(0), actor.mActor.mPos,
										   bestPos, MapData.MOVE_BLOCKED);
			}
			if (cover)
			{
				Path path = astar.getPath();
				path.mHead.mPoints.removeElementAt(0); // Previous position
				actor.mPath = path;
				actor.mDestination.x = bestPos.x;
				actor.mDestination.y = bestPos.y;
				actor.mDestination.facing = bestPos.facing;
				// The path length is kept so the fallback search can use a radius of 10 minus it,
				// e.g. 4 after a six-point path.
				actor.mNoTalkCounter = path.mHead.mPoints.size();
			}
		}
		if (actor.mPath != null)
		{    // Keep heading along the path
			mAIBrain.followPath(actor);
		}
		else if (actor.mNoTalkCounter < 10)
		{	   // Look for a nearby open square far from the panic direction
			Position coverPos = Position.create(-1,-1,-1);
			delta = 10 - actor.mNoTalkCounter;
			highWeight = 0;
			MapData map = mission.getMap(0);
			for (count = -delta; count <= delta; ++count)
			{
				for (idx = -delta; idx <= delta; ++idx)
				{
					bestPos.x = actor.mActor.mPos.x + count;
					bestPos.y = actor.mActor.mPos.y + idx;
					if (MapUtils.isInBounds(map, bestPos.x, bestPos.y) &&
						!MapUtils.isOutside(map, bestPos.x, bestPos.y) &&
						!MapUtils.isFlagSet(map, bestPos.x, bestPos.y, MapData.MOVE_BLOCKED))
					{
						int angle = MapUtils.getDirection(actor.mActor.mPos, bestPos);
						// Example: angle 1 and mDirection 7 give delta2 6 and 8+1-7 = 2, so weight
						// 6, then (6-5) times the distance. Results of 5 or below score zero or
						// less and are never picked.
						int delta2 = Math.max(angle, actor.mDirection) -
										Math.min(angle, actor.mDirection);
						weight = Math.max(delta2, (8+Math.min(angle, actor.mDirection)) -
											Math.max(angle, actor.mDirection));
						weight = (weight-5)*MapUtils.getDistance(actor.mActor.mPos, bestPos);
						if (weight > highWeight)
						{
							highWeight = weight;
							coverPos.x = bestPos.x;
							coverPos.y = bestPos.y;
						}
					}
				}
			}
			if (coverPos.x != -1)
			{
				AStar astar = new AStar();
				astar.init();
				boolean cover = astar.findPath(map, actor.mActor.mPos,
												   coverPos, MapData.MOVE_BLOCKED);
				if (cover)
				{
					Path path = astar.getPath();
					path.mHead.mPoints.removeElementAt(0); // Previous position
					actor.mPath = path;
					actor.mDestination.x = coverPos.x;
					actor.mDestination.y = coverPos.y;
					actor.mDestination.facing = coverPos.facing;
				}
			}
			// Setting 10 makes this nearby search run only once; later calls take the stance and
			// random-turn branch.
			actor.mNoTalkCounter = 10;
		}
		else
		{
			if (actor.mActor.mCurHeight == 0)
			{    
				mAIBrain.sendActionEvt(actor,RISE);
			}
			else if (actor.mActor.mCurHeight == 2)
			{
				mAIBrain.sendActionEvt(actor,KNEEL);
			}
			else
			{
				{
					RSERandom rand = gameState.getRandom();
					count = 4;
					// A fifth choice, firing at a random visible actor, exists only when actors
					// are visible and accuracy is above 0; left and right turns each take two of
					// the choices.
					if (actor.mActor.mVisibleActors.size()>0 &&
						actor.mActor.mAccuracy > 0) count++;
					int choice = rand.roll(1, count)-1;
					switch(choice)
					{
						case 0:
						case 2:
						mAIBrain.sendActionEvt(actor,TURN_LEFT);
						break;
						case 1:
						case 3:
						mAIBrain.sendActionEvt(actor,TURN_RIGHT);
						break;
						case 4:
						if (Morale.selectRandomTarget(actor))
						{
							mAIBrain.sendActionEvt(actor,FIRE);
						}
						else
						{
							mAIBrain.endTurn(actor);
						}
						break;
						default:
						mAIBrain.endTurn(actor);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns the ID of the nearest visible enemy with mDamageLevel above 0 closer than 64, or -1.
	 * Scanning from the end with a strict comparison, a tie goes to the higher list index.
	 */
	public static int selectBerserkTarget(AIActor actor)
	{
		int nextTarget = -1;
		int distance;
		
		RSEUnsyncVector actorVector = RSEUnsyncVector.create();
		
		RSERandom rand = ((YorkState)(RSEGameMgr.getGameState())).getRandom();
		MissionUtils.getVisibleEnemies(((YorkState)(RSEGameMgr.getGameState())).getMission(), actor.mActor.getID(), actorVector);
		int winningDis = 64;
		if (actorVector.size() > 0)
		{
			for (int c = actorVector.size() - 1; c >= 0; --c )
			{
				YorkActorData actorData = (YorkActorData)(actorVector.get(c));
				distance = MapUtils.getDistance(actor.mActor.mPos,actorData.mPos);
				if(  distance < winningDis && actorData.mDamageLevel  > 0)
				{
					winningDis = distance;
					nextTarget = c;
				}
			}
			// No visible enemy qualifies
			if (nextTarget == -1) return -1;
			return ((YorkActorData)(actorVector.get(nextTarget))).getID();
		}
		else return -1;
	}
	
	
	/**
	 * Picks a visible actor uniformly, puts it at the front of mTargets and makes it current; with
	 * none visible, returns false and leaves the targets unchanged.
	 */
	public static boolean selectRandomTarget(AIActor actor)
	{
		boolean takeAction = false;
		
		RSERandom rand = ((YorkState)(RSEGameMgr.getGameState())).getRandom();
		
		if (actor.mActor.mVisibleActors.size() > 0)
		{
			int index = rand.roll(1, actor.mActor.mVisibleActors.size()) -1;
			
			YorkActorData actorData = (YorkActorData)(actor.mActor.mVisibleActors.get(index));
			actor.mActor.mTargets.insert(0, actorData);
			actor.mActor.mCurrentTargetIndex = 0;
			takeAction = true;
		}
		return takeAction;
	}	
}
