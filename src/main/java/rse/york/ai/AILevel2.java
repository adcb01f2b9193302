package rse.york.ai;

import rse.ge.ActorData;
import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.world.DoorEdge;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Room;
import rse.ge.world.RoomRect;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MoveActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * Level 2 AI actor state changing/moving functions
 */
public class AILevel2
	implements	AIConstants, YorkConstants, YorkEventConstants, RSEDebugConstants
{
	public static void combatState(AIActor actor)
	{
	}

	public static void joinSquad(AIActor actor)
	{
		YorkAIBrain ai = YorkAIBrain.mAIBrain;

		if ((actor.mSquadId == -1) && (actor.mActor.mMoraleState == 0))
		{
			boolean		foundLeader	= false;
			RSEVector ra = AIMovement.getAdjacentFriends(actor.mActor);

			for (int i = ra.size() - 1; (i >= 0) && (foundLeader == false); i--)
			{
				YorkActorData actorData = (YorkActorData)ra.get(i);
				// Only level-2 friends are looked up in the actor list, since mLevel is tested
				// first. Each of them must have an entry there.
				AIActor otherActor = (AIActor)ai.getActorList().get(RSEInt.create(actorData.getID()));

				if (
					(actorData.mLevel == 2) && 
					(otherActor.mSquadId == -1) && 
					(actorData.mMoraleState == 0))
				{
					foundLeader = true;

					Squad s = new Squad();
					s.init();
					s.setLeader(otherActor);
					ai.addSquad(s);
					s.addMember(actor);
				}
			}
		}
	}

	public static void setLastKnownEnemyPos(AIActor actor, Position p)
	{
		MissionData md = ((YorkState)RSEGameMgr.getGameState()).getMission();

		// Prefer the last known enemy character position,
		// otherwise head for the last loud noise or alert location
		if (actor.mLastKnownCharacter.mX != -1)
		{
			p.x = actor.mLastKnownCharacter.mX;
			p.y = actor.mLastKnownCharacter.mY;
		}
		else if (md.mLoudNoise.mX != -1)
		{
			p.x = md.mLoudNoise.mX;
			p.y = md.mLoudNoise.mY;
		}
		else
		{
			p.x = md.mAlertLocation.mX;
			p.y = md.mAlertLocation.mY;
		}
	}

	/**
	 * Get an appropriate target for the squad and set the predicted route.
	 */
	public static void setupFlankingPlan(Squad squad)
	{
		MissionData	md = ((YorkState)RSEGameMgr.getGameState()).getMission();
		MapData		map = md.getMap(0);
		YorkAIBrain	ai = YorkAIBrain.mAIBrain;
		RSEUnsyncVector doorKeys = RSEUnsyncVector.create();
		int			doorDists[];

		// Head for the midway point of the target area
		squad.mDestination.x = squad.mTargetArea.mX + (squad.mTargetArea.mW / 2);
		squad.mDestination.y = squad.mTargetArea.mY + (squad.mTargetArea.mH / 2);

		MapUtils.getRooms(map, squad.mDestination.x, squad.mDestination.y, doorKeys);
		// The room must be read before doorKeys is reused for the door lookup, because the loops
		// below cast every element of doorKeys to RSEPoint.
		Room r = (Room)doorKeys.get(0);

		// Now we know all the doors that go in/out of the room
		MapUtils.getDoorsInRoom(map, squad.mDestination.x, squad.mDestination.y, doorKeys);
		doorDists = new int[doorKeys.size()];

		// Sum the distances from each door to every actor in the room
		RSEUnsyncHashVector ra = ai.getActorList();

		for (int i = ra.size() - 1; i >= 0; i--)
		{
			AIActor actor = (AIActor)ra.get(i);

			if (r.inRoom(actor.mActor.mPos.x, actor.mActor.mPos.y))
			{
				for (int j = doorKeys.size() - 1; j >= 0; j--)
				{
					RSEPoint	door = (RSEPoint)doorKeys.get(j);
					int d = MapUtils.getDistance(door.mX, door.mY, actor.mActor.mPos.x, actor.mActor.mPos.y);
					doorDists[j] += d;
				}
			}
		}

		// Now choose the door with the largest total distance as a target square
		int minDist = 0, minIndex = 0;

		for (int i = doorDists.length - 1; i >= 0; i--)
		{
			RSEPoint	door = (RSEPoint)doorKeys.get(i);

			// The scan starts at 0 and uses a strict test, so it keeps the largest total, not the
			// smallest. Ties go to the higher index: totals {5, 9, 9} pick index 2. If no actor is
			// in the room, every total is 0 and door 0 is used.
			if (doorDists[i] > minDist)
			{
				minDist = doorDists[i];
				minIndex = i;
			}
		}

		// This will be one way out of the current room
		RSEPoint pt = (RSEPoint)doorKeys.get(minIndex);
		String key = DoorEdge.getDoorKey(pt.mX, pt.mY);
		RSEUnsyncHashtable doorList = map.mDoorList;
		DoorEdge de = (DoorEdge)doorList.get(key);

		// Disable every open edge but this one
		for (int i = doorKeys.size() - 1; i >= 0; i--)
		{
			RSEPoint	door = (RSEPoint)(doorKeys.get(i));
			String doorKey = DoorEdge.getDoorKey(door.mX, door.mY);

			if (doorKey.equals(key) == false)
			{
				((DoorEdge)doorList.get(doorKey)).disableEdge(de);
			}
		}

		Position dest = Position.create(de.mX, de.mY, 0);
		squad.mPath = AIMovement.getHighLevelPath(squad.getLeader().mActor.mPos, dest);

		// Re-enable them
		for (int i = doorKeys.size() - 1; i >= 0; i--)
		{
			RSEPoint door = (RSEPoint)doorKeys.get(i);
			String doorKey = DoorEdge.getDoorKey(door.mX, door.mY);

			if (doorKey.equals(key) == false)
				((DoorEdge)doorList.get(doorKey)).enableEdges();
		}

		if (squad.mPath == null)
		{
			// Fall back to a direct path to the destination
			squad.mPath = AIMovement.getHighLevelPath(squad.getLeader().mActor.mPos, squad.mDestination);
		}
		else
		{
			// Add the destination point to the path
			squad.mPath.mHead.mPoints.addElement(squad.mDestination);
		}
	}

	/**
	 * Plan out what to do with squads
	 */
	public static void squadPlanning(RSEVector squads)
	{
		YorkAIBrain		ai = YorkAIBrain.mAIBrain;
		RoomRect[] ra = new RoomRect[squads.size()];
		MissionData		md = ((YorkState)RSEGameMgr.getGameState()).getMission();
		MapData			map = md.getMap(0);

		// Give hints to fighting squads about their targets
		for (int squadNum = squads.size() - 1; squadNum >= 0; squadNum--)
		{
			Squad		squad	= (Squad)squads.get(squadNum);

			// Resetting every squad to -1 lets the grouping pass tell which squads it has not yet
			// put in a plan.
			squad.mPlanId = -1;

			RSEVector		pcList	= squad.getVisibleEnemies();
			AIActor actor  = squad.getLeader();

			// Default nearest range
			int nearestRange = 64;

			for (int i = pcList.size() - 1; i >= 0; i--)
			{
				ActorData ad = (YorkActorData)pcList.get(i);
				int distance = MapUtils.getDistance(actor.mActor.mPos, ad.mPos);

				if (distance < nearestRange)
				{
					nearestRange = distance;
					RoomRect ra2[] = MapUtils.getRect(map, ad.mPos.x, ad.mPos.y);

					// Only one rect at this position?  Use it
					if ((ra2[0] == null) || (ra2[1] == null))
					{
						ra[squadNum] = ra2[0];
					}
					else
					{
						// Assign the rect lying one step from the enemy in the leader's direction
						int dir = MapUtils.getDirection(ad.mPos, actor.mActor.mPos);
						// A position is split between two rects here. The test point is one step
						// from the enemy in the direction getDirection gives from the enemy to the
						// leader. If neither rect holds it, ra keeps any value set for a farther
						// enemy.
						RSEPoint newPt = MoveActions.translate(Position.create(ad.mPos.x, ad.mPos.y, dir), 0, 1);

						if (ra2[0].contains(newPt.mX, newPt.mY))
						{
							ra[squadNum] = ra2[0];
						}
						else if (ra2[1].contains(newPt.mX, newPt.mY))
						{
							ra[squadNum] = ra2[1];
						}
					}
				}
			}
		}

		for (int i = squads.size() - 1; i >= 0; i--)
		{
			Squad		squad	= (Squad)squads.get(i);

			// We got a hit!  Attack if we have the opportunity to.
			if (ra[i] != null)
			{
				squad.mTargetArea = ra[i];

				// A squad already grouped by an earlier outer pass has a plan of 1 or 0 and is not
				// grouped again.
				if (squad.mPlanId == -1)
				{
					// We're always at least attacking
					squad.mPlanId = 1;
					// Find all other squads targeting this particular area
					int		score		= squad.getSize();
					int		squadNum	= i;
					int		numSquads	= 1;

					for (int j = squads.size() - 1; j >= 0; j--)
					{
						if (i != j)
						{
							Squad squad2 = (Squad)squads.get(j);

							if ((ra[j] != null) && ra[j].intersects(ra[i]))
							{
								// Another squad getting in here
								squad2.mPlanId = 1;
								squad2.mTargetArea = ra[j];
								numSquads++;

								// The strict test means that on equal sizes, the squad that was
								// found first keeps plan 0.
								if (squad2.getSize() > score)
								{
									score = squad2.getSize();
									squadNum = j;
								}
							}
						}
					}

					if (numSquads > 1)
					{
						// The biggest squad gets a different plan
						((Squad)squads.get(squadNum)).mPlanId = 0;
					}
				}
			}
		}

		int		biggestSize		= 0;
		int		biggestSquad	= -1;

		// Squads without a target: converge on a player, or go to the last known enemy position
		RSEVector pcs = ai.getKnownPCs();

		for (int squadNum = squads.size() - 1; squadNum >= 0; squadNum--)
		{
			Squad	squad = (Squad)squads.get(squadNum);

			if (ra[squadNum] == null)
			{
				// Only untargeted squads compete here. On equal sizes the higher index wins, and
				// squads of size 0 are never picked.
				if (squad.getSize() > biggestSize)
				{
					biggestSize = squad.getSize();
					biggestSquad = squadNum;
				}

				// Head for the nearest known player
				if (pcs.size() > 0)
				{
					AIActor	actor = squad.getLeader();
					int		range = 64;

					squad.mPlanId = 10;

					for (int j = pcs.size() - 1; j >= 0; j--)
					{
						ActorData ad = (YorkActorData)pcs.get(j);
						int distance = MapUtils.getDistance(actor.mActor.mPos, ad.mPos);

						// If no player is within 64, the plan stays 10 but mTargetArea keeps its
						// previous value.
						if (distance < range)
						{
							range = distance;
							RoomRect r[] = MapUtils.getRect(map, ad.mPos.x, ad.mPos.y);
							squad.mTargetArea = r[0];
						}
					}
				}
				else if (md.mMissionType != 1)
				{
					squad.mPlanId = 11;
				}
				else
				{
					squad.mPlanId = 12;
					// Pick a noise location
					setLastKnownEnemyPos(squad.getLeader(), squad.mDestination);
					squad.mPath = AIMovement.getHighLevelPath(squad.getLeader().mActor.mPos, squad.mDestination);
				}
			}
		}

		// The biggest untargeted squad flanks if it is moving towards a player
		if (biggestSquad != -1)
		{
			Squad squad = (Squad)squads.get(biggestSquad);

			// Plan 10 is set only when players are known. Any other plan, including 11, is
			// replaced by a move toward the last known enemy.
			if (squad.mPlanId == 10)
			{
				squad.mPlanId = 2;
				setupFlankingPlan(squad);
			}
			else
			{
				squad.mPlanId = 12;
				setLastKnownEnemyPos(squad.getLeader(), squad.mDestination);
				squad.mPath = AIMovement.getHighLevelPath(squad.getLeader().mActor.mPos, squad.mDestination);
			}
		}

		for (int i = 0; i < squads.size(); i++)
		{
			Squad		squad	= (Squad)squads.get(i);
			String aims = "";

			if (squad.mTargetArea != null)
			{
				aims = new StringBuffer(" vs. ").append(squad.mTargetArea.toString()).toString();
			}

			// Set each guy in the squad's mPlanType to this type
			RSEVector memberList = squad.getMembers();

			for (int j = memberList.size() - 1; j >= 0; j--)
			{
				((AIActor)memberList.get(j)).mPlanType = squad.mPlanId;
			}
		}
	}
}
