/*
 * Picks each AI actor's action for its turn according to its plan type. executePlan dispatches on
 * mPlanType to the assault, entrench, search-and-flank, cover, pursuit or level-one routines.
 * getThreatMap turns enemy positions into eight direction scores, which feed bestFacing;
 * getBestEntrenchPos scores nearby tiles using both. Plans either send action events through the
 * shared YorkAIBrain or return an action code. Several of them set mPlanType to 11 (cover) when no
 * usable path exists, so the next dispatch runs coverPlan.
 */
package rse.york.ai;

import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.world.AStar;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.PathData;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

public class AISquadPlans implements AIConstants, YorkConstants,
		YorkEventConstants, RSEDebugConstants {

	/**
	 * Static scratch vector filled with visible enemies by entrenchPlan and pursuitPlan; one
	 * instance is shared by every actor and call.
	 */
	static RSEUnsyncVector sharedList = RSEUnsyncVector.create();

	/**
	 * Sends its action through the brain and always returns -1. Before any AP is spent, or while
	 * there are no targets, it turns one step toward the best facing, then advances, fires or
	 * covers. Otherwise it fires or covers.
	 */
	public static int assaultPlan(AIActor actor) {
		int retValue = -1;
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		YorkState state = (YorkState) (RSEGameMgr.getGameState());
		MapData map = state.getMission().getMap(0);

		if (actor.mActor.mAPsSpent == 0
				|| actor.mActor.mTargets.size() == 0) {
			// figure out the best facing to face and then move to it
			int[] threatMap = getThreatMap(actor, actor.mActor.mPos);

			int bestFacing = bestFacing(threatMap, actor);

			if (actor.mActor.mPos.facing != bestFacing) {
				actor.mDestination.facing = bestFacing;
				// Only one turn is sent per call, so reaching the wanted facing can take several
				// calls before the move branch runs.
				if (MapUtils.shouldTurnLeft(actor.mActor.mPos.facing,
						actor.mDestination.facing)) {
					brain.sendActionEvt(actor, TURN_LEFT);
				} else {
					brain.sendActionEvt(actor, TURN_RIGHT);
				}
			} else {
				if (YorkActions.canPerformAction(actor.mActor, MOVE_FORWARD)) {
					brain.sendActionEvt(actor, MOVE_FORWARD);
				} else if (YorkActions.canPerformAction(actor.mActor,
						FIRE)) {
					brain.sendActionEvt(actor, FIRE);
				} else {
					brain.coverAtBestFacing(actor);
				}
			}

		} else {
			// fire at the current targets if possible, otherwise take cover
			if (YorkActions.canPerformAction(actor.mActor, FIRE)) {
				brain.sendActionEvt(actor, FIRE);
			} else {
				brain.coverAtBestFacing(actor);
			}
		}

		return retValue;
	}

	/**
	 * Scores each of the eight directions as twice its own threat plus both neighbours' threats,
	 * plus the clear distance traced minus 2, plus door and loud-noise bonuses. Example: threats
	 * {0,56,0,...} and 5 clear tiles toward direction 1 give 112+0+0+3=115.
	 */
	public static int bestFacing(int[] threatMap, AIActor actor) {
		YorkState state = (YorkState) (RSEGameMgr.getGameState());
		MissionData mission = state.getMission();
		MapData map = mission.getMap(0);
		int bestFacing = actor.mActor.mPos.facing;
		// Starting at 0 means only positive scores can win, and a tie keeps the lower direction
		// index.
		int bestScore = 0;

		// singular doors in the room have a very high priority
		// also have a high priority points towards loud noises
		int backBack = threatMap[7];
		int backForward = threatMap[0];
		Position p = Position.create(actor.mActor.mPos.x, actor.mActor.mPos.y, 0);
		int traceDist = 0;
		boolean mapBoundary = false;

		RSEUnsyncVector doorList = RSEUnsyncVector.create();

		for (int i = 0; i < 8; i++) {

			int score = 2 * threatMap[i];

			if (i > 0)
				score += threatMap[i - 1];
			else
				score += backBack;

			if (i < 7)
				score += threatMap[i + 1];
			else
				score += backForward;

			// find which direction is the least obstructed
			mapBoundary = false;
			traceDist = 0;
			p.x = actor.mActor.mPos.x;
			p.y = actor.mActor.mPos.y;
			// Steps tile by tile in direction i and stops at the first tile that has the flag or
			// is out of bounds, unless that tile is an open door.
			while ((mapBoundary == false)) {
				p.x += MapUtils.ADJACENT_X[i];
				p.y += MapUtils.ADJACENT_Y[i];

				if ((MapUtils.isFlagSet(map, p.x, p.y, 29360128L)
						|| !MapUtils.isInBounds(map, p.x, p.y))
						&& !MapUtils.isDoorOpen(map, p.x, p.y)) {
					mapBoundary = true;
					break;
				}

				traceDist++;
			}

			// A direction blocked at the first step loses 2; one with two clear tiles neither
			// gains nor loses.
			score += traceDist - 2;

			// boost score if direction points to a door of the room
			// (more so if it is the only door of the room)
			MapUtils.getDoorsInRoom(map, actor.mActor.mPos.x,
					actor.mActor.mPos.y, doorList);
			for (int j = 0; j < doorList.size(); j++) {
				RSEPoint door = (RSEPoint) doorList.get(j);

				if (MapUtils.getDirection(actor.mActor.mPos.x,
						actor.mActor.mPos.y, door.mX, door.mY) != i)
					continue;

				// Each door lying in this direction adds 4, or 10 when it is the room's only door.
				if (doorList.size() != 1)
					score = score + 4;
				else
					score = score + 10;
			}
			// mX of -1 marks that no loud noise is recorded; otherwise the noise's direction gains
			// 5.
			if (mission.mLoudNoise.mX != -1
					&& MapUtils.getDirection(actor.mActor.mPos.x,
							actor.mActor.mPos.y, mission.mLoudNoise.mX,
							mission.mLoudNoise.mY) == i)
				score += 5;

			if (score > bestScore) {
				bestFacing = i;
				bestScore = score;
			}
		}

		// if no facing scored at all then face the nearest door
		if (bestScore == 0) {
			RSEPoint doorPos = MissionUtils.getNearestDoorInRoom(mission, actor.mActor
					.getID());
			if (doorPos != null) {

				bestFacing = MapUtils.getDirection(actor.mActor.mPos.x,
						actor.mActor.mPos.y, doorPos.mX, doorPos.mY);
			}
		}
		return bestFacing;
	}

	/**
	 * Returns COVER when already at the best facing, otherwise a single turn toward it; the caller
	 * sends the action.
	 */
	public static int coverPlan(AIActor actor) {
		MapData map = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission()).getMap(0);

		// find the facing which is most exposed
		int[] threatMap = getThreatMap(actor, actor.mActor.mPos);

		int bestFacing = bestFacing(threatMap, actor);

		int newAction = COVER;
		if (actor.mActor.mPos.facing != bestFacing) {
			if (MapUtils.shouldTurnLeft(actor.mActor.mPos.facing, bestFacing)) {
				newAction = TURN_LEFT;
			} else {
				newAction = TURN_RIGHT;
			}
		}

		return newAction;
	}

	/**
	 * Works in stages across calls. It follows an existing path, then turns to the destination
	 * facing once there, then kneels, fires, stands or covers. With no path and no arrival, it
	 * picks a hole within 2 tiles and paths to it. Returns -1 whenever followPath issued the
	 * action.
	 */
	public static int entrenchPlan(AIActor actor) {
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		MissionData mission = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission());
		MapData map = mission.getMap(0);

		int retValue = -1;

		if (actor.mPath != null) {
			brain.followPath(actor);
		} else if ((actor.mActor.mPos.x == actor.mDestination.x)
				&& (actor.mActor.mPos.y == actor.mDestination.y)) {
			if (actor.mActor.mPos.facing != actor.mDestination.facing) {

				if (MapUtils.shouldTurnLeft(actor.mActor.mPos.facing,
						actor.mDestination.facing))
					retValue = TURN_LEFT;
				else
					retValue = TURN_RIGHT;
			} else {
				// With one AP or less left, it kneels unless mCurHeight is already 1.
				if (actor.mActor.mAPsRemaining <= 1
						&& actor.mActor.mCurHeight != 1) {
					retValue = KNEEL;
				} else {
					// if can see enemies
					MissionUtils.getVisibleEnemies(mission, actor.mActor
							.getID(), sharedList);
					if (sharedList.size() > 0) {
						retValue = FIRE;
					} else if (YorkActions
							.canPerformAction(actor.mActor, STAND)) {
						retValue = STAND;
					} else {
						retValue = COVER;
					}
				}
			}
		} else {
			// get position of best facing hole to dig out and go to that
			// position
			Position holePos = getBestEntrenchPos(actor, 2);

			// When the best tile is the current one, setting the destination here makes the next
			// call take the arrived branch.
			if ((holePos.x == actor.mActor.mPos.x)
					&& (holePos.y == actor.mActor.mPos.y)) {
				actor.mDestination.x = holePos.x;
				actor.mDestination.y = holePos.y;
				retValue = NO_OP;
			} else {

				AStar issue = new AStar();
				issue.init();
				if (!issue.findPath(map, actor.mActor.mPos, holePos,
						MapData.MOVE_BLOCKED)) {
					// No route switches the actor to the cover plan for its next dispatch.
					actor.mPlanType = 11;
					retValue = NO_OP;
				} else {
					actor.mPath = issue.getPath();

					// remove the first point from the path, because it is our
					// current position
					PathData path = actor.mPath.mHead;
					path.mPoints.removeElementAt(0);

					// A route with fewer than 3 remaining points is followed. A longer one is
					// discarded and the actor switches to cover.
					if (path.mPoints.size() < 3) {
						actor.mDestination.x = holePos.x;
						actor.mDestination.y = holePos.y;
						actor.mDestination.facing = holePos.facing;
						brain.followPath(actor);
					} else {
						// too far to go, so clear the path and take cover
						// instead
						actor.mPath = null;
						actor.mPlanType = 11;
						retValue = NO_OP;
					}
				}
			}
		}

		return retValue;
	}

	/**
	 * Plans 2 and 12 share searchAndFlankPlan. Plan 15 and any unlisted plan type return -1.
	 */
	public static int executePlan(AIActor actor) {
		int retValue = -1;

		switch (actor.mPlanType) {
		case 0:
			retValue = assaultPlan(actor);
			break;
		case 1:
			retValue = entrenchPlan(actor);
			break;
		case 2:
			// fall through
		case 12:
			retValue = searchAndFlankPlan(actor);
			break;
		case 11:
			retValue = coverPlan(actor);
			break;
		case 10:
			retValue = pursuitPlan(actor);
			break;
		case 15:
			AILevel1.stormTheCastle(actor);
			break;
		}

		return retValue;
	}

	public static int flankPlan(AIActor actor) {
		int retValue = -1;
		MapData map = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission()).getMap(0);

		return retValue;
	}

	/**
	 * Scans the square of side 2*searchDistance+1 centred on the actor and keeps the best-scoring
	 * standable indoor tile, with its best facing. If no tile beats -10, the result keeps
	 * Position.create()'s defaults.
	 */
	public static Position getBestEntrenchPos(AIActor actor, int searchDistance) {
		Position newPos = Position.create();

		getThreatMap(actor, actor.mActor.mPos);
		Position itrTile = Position.create();
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		MapData map = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission()).getMap(0);

		int bestScore = -10;

		for (int i = -searchDistance; i <= searchDistance; i++) {
			for (int j = -searchDistance; j <= searchDistance; j++) {
				itrTile.x = actor.mActor.mPos.x + i;
				itrTile.y = actor.mActor.mPos.y + j;

				// ensure it is a valid tile to stand on
				if (!MapUtils.isInBounds(map, itrTile.x, itrTile.y))
					continue;

				if (MapUtils.isOutside(map, itrTile.x, itrTile.y))
					continue;
				if (MapUtils.isFlagSet(map, itrTile.x, itrTile.y,
						MapData.MOVE_BLOCKED))
					continue;
				if (MapUtils.isFlagSet(map, itrTile.x, itrTile.y,
						16777216L))
					continue;

				int[] threatMap = getThreatMap(actor, itrTile);

				// neighbouring walls give you a protection value
				int score = 0;
				// Each neighbour flagged MOVE_BLOCK[0] but not MOVE_BLOCK[1] adds three times the
				// threat from its direction; one with both flags adds 1. Example: such a wall
				// toward a direction with threat 56 adds 168.
				for (int x = -1; x <= 1; x++) {
					for (int y = -1; y <= 1; y++) {
						if (x == 0 && y == 0)
							continue;
						if (!MapUtils.isFlagSet(map, itrTile.x + x,
								itrTile.y + y, MapData.MOVE_BLOCK[0]))
							continue;
						if (!MapUtils.isFlagSet(map, itrTile.x + x,
								itrTile.y + y, MapData.MOVE_BLOCK[1])) {
							score += 3 * threatMap[MapUtils.getDirection(itrTile.x, itrTile.y,
									itrTile.x + x, itrTile.y + y)];
						} else {
							score += 1;
						}
					}
				}

				// lose score the further the tile is from where you are now
				int dist = Math.max(Math.abs(i), Math.abs(j));

				score = score - 2 * dist;

				// get the best facing for this location
				int bestFacing = bestFacing(threatMap, actor);

				// reward or penalize the tile depending on the line of sight
				// to each enemy
				RSEUnsyncVector enemyList = AISquadPlans.getEnemyList(actor);

				// For each enemy, adds 2 when lineOfSightWithFacing passes with argument 2 and
				// subtracts 1 when it passes with argument 1.
				for (int a = 0; a < enemyList.size(); a++) {
					YorkActorData enemy = (YorkActorData) enemyList.get(a);

					if (MapUtils.lineOfSightWithFacing(map, bestFacing, itrTile.x,
							itrTile.y, 2, enemy.mPos.x, enemy.mPos.y,
							enemy.mPos.facing)) {
						score += 2;
					}

					if (MapUtils.lineOfSightWithFacing(map, bestFacing, itrTile.x,
							itrTile.y, 1, enemy.mPos.x, enemy.mPos.y,
							enemy.mPos.facing)) {
						score--;
					}

				}

				// strongly discourage positions in a death zone
				if (actor.mActor.mOwner != 0)
					if (brain.isInDeathZone(itrTile)) {
						score = score - 10;
					}

				// A strict comparison keeps the first tile in scan order on ties, with i and j
				// both ascending.
				if (score > bestScore) {
					bestScore = score;
					newPos.x = itrTile.x;
					newPos.y = itrTile.y;
					newPos.facing = bestFacing;
				}
			}
		}

		return newPos;
	}

	/**
	 * Squad members use their squad's visible-enemy vector. Unsquadded faction-10 actors get all
	 * enemies whether visible or not, and others get their own visible enemies in a new vector.
	 */
	public static RSEUnsyncVector getEnemyList(AIActor actor) {
		RSEUnsyncVector enemyList;
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		MissionData mission = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission());

		if (actor.mSquadId != -1) {
			enemyList = (RSEUnsyncVector) (brain.getSquad(actor.mSquadId)).getVisibleEnemies();
		} else if (actor.mActor.mFaction == 10) {
			enemyList = RSEUnsyncVector.create();
			MissionUtils.getEnemies(mission, actor.mActor.getID(), enemyList);
		} else {
			enemyList = RSEUnsyncVector.create();
			MissionUtils.getVisibleEnemies(mission, actor.mActor.getID(),
					enemyList);
		}

		return enemyList;
	}

	/**
	 * Each enemy adds 1 to the bucket for its direction, plus (12-dist)*5 when closer than 12
	 * tiles. Example: an enemy 4 tiles away adds 1+40=41, while one 12 or more tiles away adds
	 * only 1.
	 */
	public static int[] getThreatMap(AIActor actor, Position pos) {
		int[] threatMap = new int[8];

		RSEUnsyncVector enemyList = AISquadPlans.getEnemyList(actor);

		for (int i = enemyList.size() - 1; i >= 0; i--) {
			ActorData enemy = (YorkActorData) enemyList.get(i);
			// get direction to the enemy
			int dir = MapUtils.getDirection(pos, enemy.mPos);
			threatMap[dir] += 1;

			int dist = MapUtils.getDistance(pos, enemy.mPos);

			if (dist < 12) {
				threatMap[dir] += (12 - dist) * 5;
			}
		}

		return threatMap;
	}

	/**
	 * Refreshes the destination on every call. It uses the centre of the squad's target area when
	 * one is set, otherwise the last known enemy position. Example: an area at (10,4) of size 6×3
	 * gives (13,5).
	 */
	public static int pursuitPlan(AIActor actor) {
		int retValue = -1;
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		MissionData mission = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission());
		MapData map = mission.getMap(0);

		if (actor.mSquadId != -1) {
			Squad squad = brain.getSquad(actor.mSquadId);
			if (squad.mTargetArea.mX != -1) {
				actor.mDestination.x = squad.mTargetArea.mX
						+ (squad.mTargetArea.mW / 2);
				actor.mDestination.y = squad.mTargetArea.mY
						+ (squad.mTargetArea.mH / 2);
			} else
				AILevel2.setLastKnownEnemyPos(actor, actor.mDestination);
		} else
			AILevel2.setLastKnownEnemyPos(actor, actor.mDestination);

		if (actor.mPath != null) {
			if (actor.mActor.mAPsRemaining > 1) {
				MissionUtils.getVisibleEnemies(mission, actor.mActor
						.getID(), sharedList);
				// Spotting enemies mid-path drops the path and switches to entrenching, or to the
				// level-3 plan for level-3 actors.
				if (sharedList.size() > 0) {
					if (actor.mActor.mLevel != 3)
						actor.mPlanType = 1;
					else
						brain.setLevel3Plan(actor);
					actor.mPath = null;
					retValue = NO_OP;
				} else
					brain.followPath(actor);
			} else {
				// With one AP or less, it covers instead of continuing along the path.
				retValue = COVER;
			}
		} else {

			actor.mPath = MapUtils.getPath(map, actor.mActor.mPos,
					actor.mDestination);

			if (actor.mPath != null) {
				// remove the first point from the path, because it is our
				// current position
				PathData path = actor.mPath.mHead;
				path.mPoints.removeElementAt(0);

				brain.followPath(actor);

			} else {
				// No route makes the actor fall back to the cover plan and spend the turn with
				// NO_OP.
				actor.mPlanType = 11;
				brain.sendActionEvt(actor, NO_OP);
			}
		}

		return retValue;
	}

	/**
	 * Always returns -1; every branch sends its own action through the brain.
	 */
	public static int searchAndFlankPlan(AIActor actor) {
		// the destination is taken from the squad's destination and path

		int retValue = -1;
		YorkAIBrain brain = YorkAIBrain.mAIBrain;
		MissionData mission = (((YorkState) (RSEGameMgr.getGameState()))
				.getMission());
		mission.getMap(0);
		Squad squad = brain.getSquad(actor.mSquadId);
		Position.create();

		// engage visible enemies first
		if (MissionUtils.hasVisibleEnemies(mission, actor.mActor
				.getID())) {
			// A standing actor at height 2 kneels first; it fires on a later call.
			if (actor.mActor.mCurHeight == 2)
				brain.sendActionEvt(actor, KNEEL);
			else
				brain.sendActionEvt(actor, FIRE);
		} else if (actor.mActor.mAPsRemaining <= 1
				&& actor.mPlanType != 2) {

			brain.coverAtBestFacing(actor);
		} else {
			// The existing path is reused only while the actor's destination still matches the
			// squad's. Otherwise the squad's high-level path is converted into a new actor path.
			if (actor.mDestination.x == squad.mDestination.x
					&& actor.mDestination.y == squad.mDestination.y
					&& actor.mPath != null) {
				brain.followPath(actor);
			} else {
				actor.mDestination.x = squad.mDestination.x;
				actor.mDestination.y = squad.mDestination.y;

				AIMovement.convertHighToLow(actor, squad.mPath);

				if (actor.mPath != null)
					brain.followPath(actor);
				else {
					brain.coverAtBestFacing(actor);
				}

			}
		}

		return retValue;

	}

}
