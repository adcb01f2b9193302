/*
 * Static helpers that read and update a MissionData instance: they build actor lists by owner,
 * visibility and morale state, fill and sort a shooter's target list, track mission goals and
 * guard points in bits of the map's tile flags, and advance the action-point queue. Visibility
 * work centres on updateVisibility, which refreshes per-PC tile visibility, rebuilds each actor's
 * mVisibleActors list through updateOneVisibleActorList and then marks view-blocking tiles
 * transparent. The list queries, fillListOfTargets and decrementAPs read those lists, so they give
 * current answers only after a visibility update has run. Known tiles of the current map are
 * packed into alternating run lengths by saveKnown and unpacked by applyKnown, both indexing
 * mMapKnownStatus by locale index times six plus map index. Owner 0 marks player characters
 * throughout, and most map checks go through map 0.
 */
package rse.york.game;

import java.util.Enumeration;

import rse.RSE;
import rse.ge.RSEInt;
import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.util.Region;
import rse.ge.world.DoorEdge;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Room;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.ui.VMap;
import rse.york.ui.YorkSoundMgr;

//##############################################################################
//
//  Static helpers for mission data: actor lists, targets, goals, guard points,
//  known tiles and visibility.
//
//##############################################################################

public class MissionUtils implements YorkConstants, RSEDebugConstants, YorkEventConstants {

	/**
	 * Compile-time switches; SPEED_TEST, when true, gives every current combatant the raised
	 * action-point floor of 4 in decrementAPs.
	 */
	private static final boolean LDB              = false,
								 USE_GHOSTS       = false,
								 SPEED_TEST		  = false,
								 HIDDEN_NO_SHOOT  = false;


//------------------------------------------------------------------------------
//	allPCsInPlacementZone() 
//------------------------------------------------------------------------------
	 
	public static final boolean allPCsInPlacementZone(MissionData mm) {

		// Stays true for an empty actor list or one with no PCs; the loop stops at the first PC
		// (owner 0) not standing on a start location, and NPC positions are never checked.
		boolean success = true;
		YorkActorData a;
		for(int t = mm.mActorList.size()-1; t >= 0 && success; --t) {
			a = (YorkActorData) mm.mActorList.get(t);
			if (a.mOwner == 0) {
				if (!isInPlacementZone(mm, a.mPos.x, a.mPos.y)) {
					success = false;
				}
			}
		}
		return success;
	}


//------------------------------------------------------------------------------
//	applyKnown() 
// 
//  Restores the known tiles of the current map from its run-length data.
//------------------------------------------------------------------------------
	 
	public static final void applyKnown(MissionData mm) {

		// Declared outside the try so the error message can report the tile index where decoding
		// stopped.
		int t = 0;

		try {			

			YorkFileMgr yfm = YorkFileMgr.getYorkFileMgr();
			// One slot per locale and map; idx must fall inside mMapKnownStatus, which
			// initMissionData sizes to 18 slots.
			int idx = yfm.getLocaleIdx() * 6 + yfm.getMapIdx();
			
			int[]  status = mm.mMapKnownStatus[idx];
			int    c      = 0,
				   num    = 0;
			// ok starts true so the first read in the loop flips it to false, making the first run
			// a run of unknown tiles; status {10, 5, 4081} leaves tiles 0 to 9 unknown, 10 to 14
			// known and the rest unknown.
			boolean ok    = true;
		
			//--- Recover the 4096 known status booleans from the run-length data.
			//    Runs alternate, starting with a run of unknown tiles.
		
			for(t = 0; t < 4096; t++) {
				// A while rather than an if, so zero-length runs are skipped while still flipping
				// ok; saveKnown writes a leading 0 when tile 0 is known, and that 0 turns the
				// first real run into a known run.
				while (num <= 0) {
					num = status[c++];
					ok = !ok;
				}
				// The flat index splits into x = t >> 6 and y = t & 63 on a 64 by 64 grid, so t =
				// 130 is tile (2, 2). Tiles are only set known here, never cleared, so tiles
				// already known on the map stay known.
				if (ok) MapUtils.setTileKnown(mm.mMap, t >> 6, t & 0x3f);
				--num;
			}
		}
		catch(Exception ex) {
			// If the runs add up to fewer than 4096 tiles, status[c++] runs past the array and
			// control lands here; tiles from index t onward keep their earlier state.
			Debug.out("MissionUtils", "[ERROR] applyKnown(): " + t, 100);
		}
	}
	

//------------------------------------------------------------------------------
//	chanceToHit() 
//------------------------------------------------------------------------------
	 
	public static final int chanceToHit(MissionData mm, YorkActorData shooter, 
										YorkActorData target) {
		// Thin wrapper that fixes the map to map 0.
		return ActorUtils.chanceToHit(mm.getMap(0),shooter,target);
	}
	

//------------------------------------------------------------------------------
//	checkForSwapBurst() 
// 
//  Returns true if target group t2 has the better combined chance to hit;
//  extra actors in a group count for half.
//------------------------------------------------------------------------------

	private static final boolean checkForSwapBurst(YorkActorData shooter,
										   		   RSEUnsyncVector t1,
										   		   RSEUnsyncVector t2) {

		// Both groups must hold at least one actor, since get(0) is read unconditionally; the
		// group builders in fillListOfTargets never add an empty group.
		int total1 = t1.size();
		int total2 = t2.size(); 

		YorkActorData a1, a2;

		a1 = (YorkActorData) t1.get(0);
		a2 = (YorkActorData) t2.get(0);

		// With exactly one actor on each side the decision is handed to ActorUtils.checkForSwap
		// instead of the sums below.
		if (total1 == 1 && total2 == 1) return ActorUtils.checkForSwap(shooter, a1, a2);

		// Cover is not taken into account here

		int n1 = a1.mChanceToHit, n2 = a2.mChanceToHit, t;
	
		// Each extra actor adds half its chance with integer division: t1 chances [40, 31] give 40
		// + 15 = 55, t2 chances [60, 0] give 60, so 55 < 60 returns true and the groups are
		// swapped.
		for(t = 1; t < total1; t++) { n1 += ((YorkActorData) t1.get(t)).mChanceToHit / 2; }
		for(t = 1; t < total2; t++) { n2 += ((YorkActorData) t2.get(t)).mChanceToHit / 2; }

		// Ties return false, so groups of equal strength keep their order.
		if (n1 < n2) return true; else return false;
	}


//------------------------------------------------------------------------------
//	checkForSwapFlechette() 
// 
//  Returns true if target group t2 has the better combined chance to hit.
//------------------------------------------------------------------------------

	private static final boolean checkForSwapFlechette(YorkActorData shooter,
										   		   	   RSEUnsyncVector t1,
										   		   	   RSEUnsyncVector t2) {
		int total1 = t1.size();
		int total2 = t2.size(); 

		YorkActorData a1, a2;

		a1 = (YorkActorData) t1.get(0);
		a2 = (YorkActorData) t2.get(0);

		if (total1 == 1 && total2 == 1) return ActorUtils.checkForSwap(shooter, a1, a2);

		//
		// Cover is not taken into account here
		//

		int n1 = a1.mChanceToHit, n2 = a2.mChanceToHit;

		// Unlike checkForSwapBurst, extra actors count in full: with t1 = [50] and t2 = [30, 30],
		// n1 = 50 and n2 = 60, so true is returned and t2 moves ahead.
		for(int t = 1; t < total1; t++) { n1 += ((YorkActorData) t1.get(t)).mChanceToHit; }
		for(int t = 1; t < total2; t++) { n2 += ((YorkActorData) t2.get(t)).mChanceToHit; }

		if (n1 < n2) return true; else return false;

	}
	

//------------------------------------------------------------------------------
//	checkOffGoal() 
//	
//	Marks the goal at x,y as used; once all goals are done, flags the
//	mission as successful.
//------------------------------------------------------------------------------
	 
	public static void checkOffGoal(MissionData mm, int goal, int x, int y) {

		// mGoals[goal] holds three target points, any of which may be null; a goal index outside
		// mGoals throws.
		RSEPoint[] targets = mm.mGoals[goal];
		for(int t = 0; t < 3; t++) {
			if (targets[t] != null) {
				if (targets[t].mX == x && targets[t].mY == y) {
					// mGoalUsed is indexed by the slot t (0 to 2); the used test keeps a second
					// check-off of the same point from lowering mNumGoals twice.
					if (mm.mGoalUsed[t] == false) {
						mm.mGoalUsed[t] = true;
						mm.mNumGoals--;
					}
				}
			}
		}

		// mNumGoals must start at the number of goal points still open; reaching zero raises the
		// bug or charge placement flag for goal 0 or 1 and sets end code 0.
		if (mm.mNumGoals == 0) {
			switch(goal) {
				case 0: 
					 mm.mPlaceBugsFlag   = true;
					 mm.mMissionEndCode  = 0;
				 	 break;
				case 1: 
					 mm.mPlaceChargeFlag = true;
					 mm.mMissionEndCode  = 0;
				 	 break;
				// Other goal types are not handled here
			}
		}	
	}


//------------------------------------------------------------------------------
//	decrementAPs() 
//------------------------------------------------------------------------------
	 
	public static final void decrementAPs(MissionData mm) {

		YorkActorData a;
		int host = 0;
		// The current combatant pays one point first; everything below decides who acts next.
		mm.mCurrentCombatant.mAPsRemaining--;
		mm.mCurrentCombatant.mAPsSpent++;

		//--- If escorting a hostage, need to find out if we've just moved them

		if (mm.mMissionType == 2 
		||  mm.mMissionType == 5) {
		
			// When the actor who secured the hostage spends a point, control passes to the hostage
			// with a single AP; host = 1 keeps the queue advance below from running in this call.
			if (mm.mCurrentCombatant.getID() == mm.mHostageSecuredBy) {
				mm.mCurrentCombatant = mm.mHostage;
				mm.mCurrentCombatant.mAPsRemaining = 1;
				mm.mNewCombatant = true;
				host = 1;
			}
			else if (mm.mCurrentCombatant.getID() == mm.mHostage.getID()) {
				if (mm.mActorAPQueue.size() > 0) {
					a = (YorkActorData) mm.mActorAPQueue.get(0);
					mm.mCurrentCombatant = a;
					if (a.mAPsRemaining > 0) mm.mNewCombatant = true;
				}
			}
		}

		// Action points don't decay below this floor; observant actors keep one more

		int ap = 3;

		if ((mm.mCurrentCombatant.mSkillMask & 2L) != 0 
		||  SPEED_TEST) ap++;

		// Once all APs are spent: with no enemies in sight the action points decay
		// by one, then the next actor in the AP queue takes over.
	
		if (mm.mCurrentCombatant.mAPsRemaining <= 0 && host == 0) {
			// Decay only happens when the actor sees no enemy, judged from the visible list left
			// by the last visibility update.
			if (!hasVisibleEnemies(mm, mm.mCurrentCombatant.getID())) {
				// Example: floor 3, mActionPts 6 and no enemy in sight gives 5; with a max of 7
				// the test below then clears the morale state. Action points at or under the floor
				// are left alone.
				if (mm.mCurrentCombatant.mActionPts > ap) {
				  	--mm.mCurrentCombatant.mActionPts;

					int max;
					// max is 10 for an actor with that skill bit standing at height 1, otherwise
					// its morale, so such an actor's morale state resets whenever a decay leaves
					// its action points under 10.
					if ((mm.mCurrentCombatant.mSkillMask & 0x40000000000L) != 0
					&& mm.mCurrentCombatant.mCurHeight == 1) {
						max = 10;
					}
					else {
						max = mm.mCurrentCombatant.mMorale;
					}
				    if (mm.mCurrentCombatant.mActionPts < max) {
					  	// Only morale state 2 raises a status-line event, carrying the actor ID as
					  	// a short and then 1; the event is destroyed as soon as handleEvent
					  	// returns, so handlers cannot rely on it afterwards.
					  	if (mm.mCurrentCombatant.mMoraleState == 2) {
							RSEEvent pe = RSEEvent.create(mm, 
												  STATUS_LINE);
							pe.setPayload((short) mm.mCurrentCombatant.getID());
							pe.setPayload(1);
							RSEEventMgr.getEventMgr().handleEvent(pe);
							pe.destroy();
					  	}
					  	mm.mCurrentCombatant.mMoraleState = 0;

					}
				}
			}
		
			// Assumes the exhausted combatant is the queue head, since index 0 is removed whatever
			// actor it holds.
			mm.mActorAPQueue.remove(0);		// get the first item off AP queue

			if (!mm.mActorAPQueue.isEmpty()) {
				a = (YorkActorData) mm.mActorAPQueue.get(0);
				mm.mCurrentCombatant = a;
				// An actor reaching the head with zero APs gets a full refill from mActionPts; a
				// positive leftover is kept unchanged.
				if (a.mAPsRemaining == 0) a.mAPsRemaining = a.mActionPts;

				mm.mNewCombatant = true;
			}
		}
	}
	

//------------------------------------------------------------------------------
//	doAnimFor() 
//
//  Decides if an actor's animation should be played: always for PCs and
//  faction 10, otherwise only if the tile is visible to the PCs.
//------------------------------------------------------------------------------
	 
	public static final boolean doAnimFor(MissionData mm,
								   		  YorkActorData a,
								   		  int startx, int starty) {

		if (a.mOwner == 0) return true;
		if (a.mFaction == 10) return true;
	
		int v = MapUtils.getTileVisibilityLevelTeam(mm.getMap(0),
													true /* PCs */,
													startx, starty);

		// Levels 2 and 1 both count as seen; any other value returned skips the animation.
		if (v == 2) return true;

		if (v == 1) return true;

		return false;
	}


//------------------------------------------------------------------------------
//	fillGrenadeTargets() 
//
//  Builds the grenade target list of the shooter: every live target, the
//  visible free tiles next to two or more targets and, for proximity
//  grenades, free visible tiles around doors. The list is then sorted.
//------------------------------------------------------------------------------

	private static final void fillGrenadeTargets(MissionData mm,
										  		 YorkActorData shooter,
										  		 RSEUnsyncVector tgs) {

		YorkActorData a;
		Position p;

		// hv counts, per tile key, how many targets stand on or next to that tile; keys are 100 *
		// x + y, which stays unique only while y is below 100.
		RSEUnsyncHashVector hv = RSEUnsyncHashVector.create();
		hv.init();
		RSEInt key;

		Debug.out(shooter, "MissionUtils.fillGrenadeTargets() IN", 51);
	
		int t;
		for(t = tgs.size()-1; t >= 0; t--) {

			a = (YorkActorData) tgs.get(t);

			// Targets with no damage level left are skipped for both the direct entry and the tile
			// counts.
			if (a.mDamageLevel <= 0) continue;

			int tfacing = ActorUtils.grenadeChanceToHit(shooter, shooter.mPos.x, shooter.mPos.y, a.mPos.x, a.mPos.y);

			// The Position's facing field carries height * 1000 + grenade chance, so a height-1
			// target with a chance of 45 is stored with facing 1045.
			p = Position.create(a.mPos.x, a.mPos.y, a.mCurHeight*1000 + tfacing);
			shooter.mTargets.add_2(p);

			// Count the targets around each tile in order to rank the tiles

			for(int xx = -1; xx <= 1; xx++)
			for(int yy = -1; yy <= 1; yy++) {
				key = RSEInt.create(100*(a.mPos.x + xx) + (a.mPos.y + yy));
				// A tile already in hv is counted again whatever its visibility; the count is
				// bumped by removing the key and adding it back with the new value.
				if (hv.containsKey(key)) {
					int v = hv.getInt(key);
					hv.removeKey(key);
					hv.add(key,++v);
				}
				else {
					// A target's own tile is never added fresh, only counted if it already entered
					// hv as a neighbour of another target; new neighbour tiles enter with 1 only
					// when the shooter's side sees them and they are not move-blocked.
					if (!(xx == 0 && yy == 0)) {
						int vis;
						if (shooter.mOwner == 0) { // PC
							vis = MapUtils.isTileVisiblePC(mm.getMap(0),shooter.mActorIndex,a.mPos.x+xx, a.mPos.y+yy);
						}
						else {															// NPC
							vis = MapUtils.isTileVisibleNPC(mm.getMap(0),shooter, a.mPos.x+xx, a.mPos.y+yy);
						}
						// vis must be exactly 1; any other visibility value leaves the tile out.
						if (vis == 1) {
							if (!MapUtils.isFlagSet(mm.getMap(0), a.mPos.x+xx, a.mPos.y+yy, MapData.MOVE_BLOCKED)) {
								hv.add(key,1);
							}
						}
					}
				}
				
			}
			
		}

		// Tiles next to two or more targets are added as targets too

		for(t = 0; t < hv.size(); t++) {
			// Example: targets at (10, 10) and (12, 10) both count the free visible tile (11, 10),
			// giving key 1110 a count of 2; it decodes to x = 1110 / 100 = 11 and y = 1110 % 100 =
			// 10 and joins the list at height 0.
			if (hv.getInt(t) >= 2) {
				key = (RSEInt) hv.getKey(t);
				int x = key.mValue / 100;
				int y = key.mValue % 100;
				p = Position.create(x, y, 0);
				int tfacing = ActorUtils.grenadeChanceToHit(shooter, shooter.mPos.x, shooter.mPos.y, p.x, p.y);
				p.facing = tfacing;
				shooter.mTargets.add_2(p);
			}
		}


		// Proximity grenades can also be placed around doors

		if (shooter.mGrenadeType == 3) {

			Debug.out(shooter, "...grenade type is PROXIMITY", 51);

			DoorEdge d;
			int samp;
			Enumeration edges = mm.getMap(0).mDoorList.enum_();
			while (edges.hasMoreElements()) {

				d = (DoorEdge) edges.nextElement();

				Debug.out(shooter, "...looking at door at " + d.mX + "," + d.mY, 51);

				// Don't grenade a wildcard door
				if (d.mX < 0 || d.mY < 0) continue;

				// Don't grenade if don't know exactly where the door connects
				if (d.mConnList.size() <= 0) continue;

				for(int xx = -1; xx <= 1; xx++)
				for(int yy = -1; yy <= 1; yy++) {

					// A door-area tile qualifies when it is more than 1 from the shooter, gives
					// visibility 1 through isTileVisiblePC with the shooter's actor index whatever
					// its owner, is not move-blocked and holds no entry of mm.mProxGrenades.
					samp  = MapUtils.getDistance(shooter.mPos.x, shooter.mPos.y, d.mX+xx, d.mY+yy);

					int vis = MapUtils.isTileVisiblePC(mm.getMap(0),shooter.mActorIndex,d.mX+xx, d.mY+yy); // PC
					boolean pgo = hasProxGrenade(mm, d.mX+xx, d.mY+yy);

					if (samp > 1 
					&&  vis == 1
					&& !MapUtils.isFlagSet(mm.getMap(0),
										   d.mX+xx, d.mY+yy, MapData.MOVE_BLOCKED)
					&& !pgo) {
						p = Position.create(d.mX+xx, d.mY+yy, 0);
						int tfacing = ActorUtils.grenadeChanceToHit(shooter, shooter.mPos.x, shooter.mPos.y, p.x, p.y);
						p.facing = tfacing;
						shooter.mTargets.add_2(p);
					}
				}
			}
		}
		else {
			Debug.out(shooter, "...grenade type = " + shooter.mGrenadeType, 51);
		}

		//
		// Sort these targets
		//

		ActorUtils.sortGrenadeTargets(shooter);

		// mFiredAtLast is matched against the tile key 100 * x + y here, not an actor ID as in
		// fillListOfTargets; a match reselects that tile after sorting, otherwise
		// mCurrentTargetIndex keeps whatever value it had.
		if (shooter.mFiredAtLast != -1) {
			boolean got = false;
			for(t = 0; t < shooter.mTargets.size() && !got; t++) {
				p = (Position) shooter.mTargets.get(t);
				int tmpfacing = 100 * p.x + p.y;
				if (shooter.mFiredAtLast == tmpfacing) {
					shooter.mCurrentTargetIndex = t;
					got = true;
				}
			}
		}

	}


//------------------------------------------------------------------------------
//	fillListOfTargets() 
//	
//  Fills the shooter's target list with the visible live enemies and their
//  chances to hit. Grenadiers get grenade targets; with
//  includeBurstAndFlechette, burst and flechette shooters get target groups.
//  The last target fired at is selected again if still in the list.
//------------------------------------------------------------------------------
	 
	public static final void fillListOfTargets(MissionData mm,
											   YorkActorData shooter,
										  	   boolean includeBurstAndFlechette) {

		try {

			// Clearing first and setting the index to -1 means every early return below leaves an
			// empty list with no selection.
			shooter.mTargets.clear();
			shooter.mCurrentTargetIndex = -1;

			// A shooter at height 0 gets no targets at all, and neither does an actor of faction 9
			// with identifier 2.
			if (shooter.mCurHeight == 0) return;
			if (shooter.mFaction == 9 &&
				shooter.mIdentifier == 2) return;

			// At the moment we need a special list for grenade throwing

			if ((shooter.mSkillMask & 0x10000000L) != 0) {
		
				// Candidates are every visible actor of another owner, taken only while the
				// shooter's own damage level is positive; this branch returns before the burst and
				// flechette options are looked at.
				RSEUnsyncVector tgs = RSEUnsyncVector.create();
				YorkActorData a;

				for(int t = shooter.mVisibleActors.size()-1; t >= 0; t--) {
					a = (YorkActorData) shooter.mVisibleActors.get(t);
					if (a == shooter) continue;
					if (shooter.mOwner != a.mOwner) {
						if (shooter.mDamageLevel > 0) {
							tgs.add_2(a);
						}
					}
				}

				fillGrenadeTargets(mm,shooter,tgs);

				return;
			}

			// With includeBurstAndFlechette false, shooters with those skills fall through to the
			// plain single-target list below.
			if (includeBurstAndFlechette) {

				if ((shooter.mSkillMask & 0x200L) != 0) {

					// All visible live enemies form one target group

					RSEUnsyncVector a = RSEUnsyncVector.create();
					// Chance to hit is set on every visible enemy before dead ones are removed,
					// and the whole group becomes the single entry at index 0 of mTargets.
					RSEUnsyncVector tgs = getVisibleEnemies(mm, shooter.getID(), a);
					YorkActorData t;
					for(int tt = tgs.size()-1; tt >= 0; tt--) {
						t = (YorkActorData) tgs.get(tt);
						t.mChanceToHit = ActorUtils.chanceToHit(mm.getMap(0),shooter,t);
						if (t.mDamageLevel <= 0) tgs.remove(tt);
					}

					shooter.mTargets.clear();

					if (tgs.size() > 0) {
						shooter.mTargets.add_2(tgs);
						shooter.mCurrentTargetIndex = 0;
					}
					return;
				}

				if ((shooter.mSkillMask & 0x40L) != 0) {

					// Burst fire: pairs of adjacent enemies, or single enemies

					mm.getMap(0); 
					
					RSEUnsyncVector a = RSEUnsyncVector.create();
					RSEUnsyncVector t = getVisibleEnemies(mm, shooter.getID(), a);
					int h;

					shooter.mTargets.clear();

					YorkActorData victim, friend;
					RSEUnsyncVector sublist;

					// Each live enemy yields one pair per other visible enemy at distance 1, so
					// mutual neighbours appear twice: A and B adjacent with C alone gives [A, B],
					// [B, A] and [C].
					for(h = 0; h < t.size(); h++) {
						 victim = (YorkActorData) t.get(h);

						 victim.mChanceToHit = ActorUtils.chanceToHit(mm.getMap(0),shooter,victim);

						 if (victim.mDamageLevel > 0) {
	
							 boolean good = false;
							 for(int y = 0; y < t.size(); y++) {
								if (h != y) {
							 		friend = (YorkActorData) t.get(y);
									if (MapUtils.getDistance(friend.mPos, victim.mPos) == 1) {
										good = true;
										sublist = RSEUnsyncVector.create();
										sublist.add_2(victim);
										sublist.add_2(friend);
										shooter.mTargets.add_2(sublist);
									}
								}
							 }

							 // Shoot with just one target
							 if (!good) {
								sublist = RSEUnsyncVector.create();
								sublist.add_2(victim);
								shooter.mTargets.add_2(sublist);
							 }
						 }
					}

					sortBurstFireTargets(shooter);

					// Reselection compares the ID of each group's first actor with mFiredAtLast;
					// without a match the index stays at 0 as set by the sort.
					if (shooter.mFiredAtLast != -1) {
						boolean got = false;
						for (int y = 0; y < shooter.mTargets.size() && !got; y++) {
							sublist = (RSEUnsyncVector) shooter.mTargets.get(y);
							friend  = (YorkActorData) sublist.get(0);
							if (friend.getID() == shooter.mFiredAtLast) {
								shooter.mCurrentTargetIndex = y;
								got = true;
							}
						}
					}
					return;
				}

				if ((shooter.mSkillMask & 0x4000000L) != 0) {

					// Flechette: each enemy plus the actors on the two tiles behind it

					mm.getMap(0); 
					int h;
					RSEUnsyncVector a = RSEUnsyncVector.create();
					RSEUnsyncVector t = getVisibleEnemies(mm, shooter.getID(), a);

					YorkActorData dude, neighbor;
					RSEUnsyncVector list = mm.mActorList.getVector();

					shooter.mTargets.clear();

					int d, m;
					int lx1, ly1, lx2, ly2;

					for(h = 0; h < t.size(); h++) {
					  dude = (YorkActorData) t.get(h);

					  if (dude.mDamageLevel > 0) {

						dude.mChanceToHit = ActorUtils.chanceToHit(mm.getMap(0),shooter,dude);

						// The two tiles straight behind the enemy as seen from the shooter are one
						// and two steps along d from its position; if ADJACENT_X[d] is 1 and
						// ADJACENT_Y[d] is 0, an enemy at (7, 5) brings (8, 5) and (9, 5) into its
						// group.
						d = MapUtils.getDirection(shooter.mPos, dude.mPos);

						lx1 = dude.mPos.x + MapUtils.ADJACENT_X[d];
						ly1 = dude.mPos.y + MapUtils.ADJACENT_Y[d];
						lx2 = lx1 + MapUtils.ADJACENT_X[d];
						ly2 = ly1 + MapUtils.ADJACENT_Y[d];

						RSEUnsyncVector tgs = RSEUnsyncVector.create();
						tgs.add_2(dude);

						// Neighbours come from the full actor list, visible or not and of any
						// owner, and each one found on either tile joins the group after the
						// enemy.
						for(m = list.size()-1; m >= 0; m--) {
							if (h == m) continue;
							neighbor = (YorkActorData) list.get(m);
							if (neighbor.mPos.x == lx1 && neighbor.mPos.y == ly1) {
								tgs.add_2(neighbor);
							}
							else
							if (neighbor.mPos.x == lx2 && neighbor.mPos.y == ly2) {
								tgs.add_2(neighbor);
							}
						}

						shooter.mTargets.add_2(tgs);

					  }
					}

					sortFlechetteTargets(shooter);

					// Same reselection as for burst groups, by the ID of each group's leading
					// enemy.
					if (shooter.mFiredAtLast != -1) {
						boolean got = false;
						RSEUnsyncVector sublist;
						YorkActorData friend;
						for (int y = 0; y < shooter.mTargets.size() && !got; y++) {
							sublist = (RSEUnsyncVector) shooter.mTargets.get(y);
							friend  = (YorkActorData) sublist.get(0);
							if (friend.getID() == shooter.mFiredAtLast) {
								shooter.mCurrentTargetIndex = y;
								got = true;
							}
						}
					}
					return;
				}
			}

			//
			// No special skills
			//

			getVisibleEnemies(mm, shooter.getID(), shooter.mTargets);

			YorkActorData t;
			// getVisibleEnemies filled mTargets directly; the backward loop lets remove(x) drop an
			// entry without skipping the one after it.
			for(int x = shooter.mTargets.size()-1; x >= 0; x--) {
				t = (YorkActorData) shooter.mTargets.get(x);
				t.mChanceToHit = ActorUtils.chanceToHit(mm.getMap(0),shooter,t);
				if (t.mDamageLevel <= 0) shooter.mTargets.remove(x);
			}

			if ((shooter.mSkillMask & 0x10000000L) != 0) {
				ActorUtils.sortGrenadeTargets(shooter);
			}
			else {
				ActorUtils.sortTargets(shooter);
			}

			// Plain targets are matched by actor ID, and the break ends the search at the first
			// match.
			if (shooter.mFiredAtLast != -1) {
				boolean got = false;
				for (int x = 0; x < shooter.mTargets.size(); x++) {
					if (got) break;
					t = (YorkActorData) shooter.mTargets.get(x);
					if (t.getID() == shooter.mFiredAtLast) {
						shooter.mCurrentTargetIndex = x;
						got = true;
					}
				}
			}

		}
		catch(Exception ex) {
			// Any exception leaves mTargets as far as it had been built; it is only logged.
			Debug.out("MissionUtils", "[ERROR] fillListOfTargets()", 0);
		}

	}
	

//------------------------------------------------------------------------------
//	getActionPointRadius() 
//
//  Returns the passed vector unchanged.
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getActionPointRadius(MissionData mm, int ia, 
													 	 	 RSEUnsyncVector rect) {
		return rect;
	}


//------------------------------------------------------------------------------
//	getActorAt() 
//------------------------------------------------------------------------------
	 
	public static final YorkActorData getActorAt(MissionData mm, int cx, int cy) {
		// Returns the first actor in list order on the tile, or null when none stands there.
		YorkActorData act = null;
		boolean got = false;
		RSEVector list = mm.mActorList;
		for(int t = 0; t < list.size() && !got; t++) {
			YorkActorData a = (YorkActorData) list.get(t);
			if (a.mPos.x == cx && a.mPos.y == cy) {
				act = a;
				got = true;
			}	
		}
		return act;
	}


//------------------------------------------------------------------------------
//	getActors() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getActors(MissionData mm) {
		return mm.mActorList.getVector();
	}


//------------------------------------------------------------------------------
//	getAttackResult() 
//------------------------------------------------------------------------------
	 
	public static final int getAttackResult(MissionData mm, int x, int y, int r) {
		return 0;
	}


//------------------------------------------------------------------------------
//	getBrokenEnemies() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getBrokenEnemies(MissionData mm, int id, RSEUnsyncVector tmp) {

		// The list is cleared before the try, so a failed lookup still returns an empty list. An
		// actor counts as broken when its morale state is neither 0 nor 3.
		tmp.clear();

		try {

			// A lookup that yields null throws at the owner test once the list holds an actor, and
			// a non-YorkActorData object fails at the cast; either way the exception is only
			// logged.
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner) {
					if (a.mMoraleState != 0 &&
					    a.mMoraleState != 3) {
						tmp.add_2(a);
					}
				}
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getBrokenFriends()", ex);
		}

		return tmp;

	}

	/**
	 * Returns the broken friend from actor's visible list standing on p, or null; the scan runs
	 * from the end of that list and stops at the first match.
	 */
	public static YorkActorData getBrokenFriend(MissionData mm, YorkActorData actor, RSEPoint p) {
		YorkActorData found = null, tmp;
		boolean      broken = false;

		RSEUnsyncVector bf = RSEUnsyncVector.create();

		getVisibleBrokenFriends(mm, actor.getID(), bf);

		for(int b = bf.size()-1; b >= 0 && !broken; b--) {
			tmp = (YorkActorData) bf.get(b);
			if (tmp.mPos.x == p.mX && tmp.mPos.y == p.mY) {
				found = tmp;
				broken = true;
			}
		}

		return found;
	}


//------------------------------------------------------------------------------
//	getBrokenFriends() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getBrokenFriends(MissionData mm, int id, RSEUnsyncVector tmp) {

		// Same scan as getBrokenEnemies over the whole actor list, but keeping actors with the
		// caller's own owner.
		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner) {
					if (a.mMoraleState != 0 &&
					    a.mMoraleState != 3) {
						tmp.add_2(a);
					}
				}
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getBrokenFriends()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getBugTargets() 
//------------------------------------------------------------------------------
	 
	public static final RSEPoint[] getBugTargets(MissionData mm, int which) {
		return mm.mGoals[0];
	}
	

//------------------------------------------------------------------------------
//	getChargeTargets() 
//------------------------------------------------------------------------------
	 
	public static final RSEPoint[] getChargeTargets(MissionData mm, int which) {
		return mm.mGoals[1];
	}
	

	
//------------------------------------------------------------------------------
//	getDirectionOfEnemies() 
//------------------------------------------------------------------------------
	 
	public static final int getDirectionOfEnemies(MissionData mm, int which) {
		return 0;
	}


//------------------------------------------------------------------------------
//	getDirectionOfFriends() 
//------------------------------------------------------------------------------
	 
	public static final int getDirectionOfFriends(MissionData mm, int which) {
		return 0;
	}


//------------------------------------------------------------------------------
//	getDirectionOfLoudNoise() 
//------------------------------------------------------------------------------
	 
	public static final int getDirectionOfLoudNoise(MissionData mm, int which) {
		return 0;
	}
	

//------------------------------------------------------------------------------
//	getDoorTargets() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getDoorTargets(MissionData mm, int which, RSEUnsyncVector tmp) {
		return tmp;
	}
	

//------------------------------------------------------------------------------
//	getDoorsInRoom() 
//	
//  Returns the doors of the room the actor is in.
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getDoorsInRoom(MissionData mm, int id) {

		// v starts empty and is returned even if the actor lookup fails, so callers get an empty
		// list rather than null.
		RSEUnsyncVector v = RSEUnsyncVector.create();

		try {
	
			YorkActorData ya = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);
			Position p = ya.mPos;

			v = MapUtils.getDoorsInRoom(mm.getMap(0),
											p.x, p.y, v);

		}
		catch(Exception ex) {
			Debug.out(null, "getDoorsInRoom()", ex);
		}
		
		return v;
	}


//------------------------------------------------------------------------------
//	getEnemies() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getEnemies(MissionData mm, int id, RSEUnsyncVector tmp) {

		// Unlike getVisibleEnemies, every actor of another owner is returned, dead or alive and
		// seen or not.
		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getEnemies()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getEnemiesWhoDontSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getEnemiesWhoDontSeeActor(MissionData mm, int id,
													      RSEUnsyncVector tmp) {
		// canSeeActor is asked from each enemy toward me, so the result is the enemies that cannot
		// see this actor, whether or not this actor sees them.
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner)
					if (!ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getEnemiesWhoDontSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getEnemiesWhoSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getEnemiesWhoSeeActor(MissionData mm, int id, 
													  RSEUnsyncVector tmp) {
		// Mirror of getEnemiesWhoDontSeeActor, keeping enemies for which canSeeActor(a, me) holds.
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner)
					if (ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getEnemiesWhoSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getEnemyInTile() 
//	
//  Returns the visible enemy in the passed in tile, if there is one.
//------------------------------------------------------------------------------
	 
	public static final YorkActorData getEnemyInTile(MissionData mm, YorkActorData a,
											 		 int x, int y) {
		// Only living enemies in a's visible list, plus the hostage when getVisibleEnemies adds
		// it, can be found; the first match scanning from the end is returned.
		RSEUnsyncVector v = RSEUnsyncVector.create();
		v = getVisibleEnemies(mm, a.getID(), v);
		YorkActorData tgt;
		for(int t = v.size()-1; t >= 0; t--) {
			tgt = (YorkActorData) v.get(t);
			if (tgt.mPos.x == x && tgt.mPos.y == y) return tgt;
		}
		return null;
	}


//------------------------------------------------------------------------------
//	getFriendInTile() 
//	
//  Returns the visible friend in the passed in tile, if there is one.
//------------------------------------------------------------------------------
	 
	public static final YorkActorData getFriendInTile(MissionData mm, YorkActorData a,
											 	 	  int x, int y) {
		// Visible friends are taken regardless of damage level, so a dead friend still in the
		// visible list can be returned.
		RSEUnsyncVector v = RSEUnsyncVector.create();
		v = getVisibleFriends(mm, a.getID(), v);
		YorkActorData tgt;
		for(int t = v.size()-1; t >= 0; t--) {
			tgt = (YorkActorData) v.get(t);
			if (tgt.mPos.x == x && tgt.mPos.y == y) return tgt;
		}
		return null;
	}


//------------------------------------------------------------------------------
//	getFriends() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getFriends(MissionData mm, int id, RSEUnsyncVector tmp) {

		// Every other actor with the caller's owner is returned, seen or not.
		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getFriends()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getFriendsWhoDontSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getFriendsWhoDontSeeActor(MissionData mm, int id, 
													  RSEUnsyncVector tmp) {
		// Friends are tested from their side: those that cannot see this actor are kept.
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner)
					if (!ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getFriendsWhoDontSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getFriendsWhoSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getFriendsWhoSeeActor(MissionData mm, int id, 
													  RSEUnsyncVector tmp) {
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = mm.mActorList.size()-1; t >= 0; t--) {
				a = (YorkActorData) mm.mActorList.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner)
					if (ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getFriendsWhoSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getGoal() 
//------------------------------------------------------------------------------
	 
	public static final int getGoal(MissionData mm, int x, int y) {
		// The goal type sits in the two lowest bits of the tile flags, giving 0 to 3; x and y must
		// lie inside mTileFlags.
		return (int)(mm.getMap(0).mTileFlags[x][y] & 3L);
	}


//------------------------------------------------------------------------------
//	getGoalCompletionState() 
//
//  1 if the goal at x,y is done, 0 if not, -1 if there is no such goal.
//------------------------------------------------------------------------------
	 
	public static int getGoalCompletionState(MissionData mm, int goal, int x, int y) {
		RSEPoint p;

		// Scans the three slots of mGoals[goal] and stops at the first whose point matches; every
		// slot must hold a point, since p.mX is read without a null test.
		for(int t = 0; t < 3; t++) {
			p = mm.mGoals[goal][t];
			if (p.mX == x && p.mY == y) {
				// Completion is read from mGoalUsed at the slot index, the same array checkOffGoal
				// sets.
				if (mm.mGoalUsed[t] == true) {
					return 1;
				}
				else {
					return 0;
				}
			}
		} 

		return -1;
	}


//------------------------------------------------------------------------------
//	getGrenadeTargets() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getGrenadeTargets(MissionData mm, int which, 
											    RSEUnsyncVector tmp) {
		return tmp;
	}
	

//------------------------------------------------------------------------------
//	getGuardLocation() 
//	
//  Get a character's guard location.
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getGuardLocation(MissionData mm, int which) {
		// which indexes mGuardLocations directly and must be in range.
		return mm.mGuardLocations[which];		
	}
	

//------------------------------------------------------------------------------
//	getGuardPointFacing() 
//------------------------------------------------------------------------------
	 
	public static final int getGuardPointFacing(MissionData mm, int x, int y) {
		// Facing sits in bits 4 to 6: flags 0xB0 give (0xB0 & 0x70) >> 4 = 3, the value
		// setGuardLocationOnMap stores for facing 3.
		return (int) ((mm.getMap(0).mTileFlags[x][y] & 0x70L) >> 4);
	}
	

//------------------------------------------------------------------------------
//	getGuardPointTypes() 
//------------------------------------------------------------------------------
	 
	public static final long getGuardPointTypes(MissionData mm, int x, int y) {
		// The four type bits 8 to 11 are returned in place, not shifted down.
		return mm.getMap(0).mTileFlags[x][y] & 0xf00L;
	}
	

//------------------------------------------------------------------------------
// 	getMissionType()
//------------------------------------------------------------------------------

	public static final int getMissionType() {
		// Reads the type from the mission held by the current game state, through its parameter
		// manager, rather than from a MissionData argument.
		YorkState ys = (YorkState) RSEGameMgr.getGameState();
		return ys.mMission.getParamMgr().getParamInt("mission_type");
	}


//------------------------------------------------------------------------------
//	getNPCs() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getNPCs(MissionData mm, RSEUnsyncVector tmp) {

		tmp.clear();

		try {

			// Every actor whose owner is not 0 counts, so owners other than 1 are included too.
			int mx = mm.mActorList.size();
			for(int t = 0; t < mx; t++) {
				YorkActorData a = (YorkActorData) mm.mActorList.get(t);
				if (a.mOwner != 0) {
				  tmp.add_2(a);
				}
			}

		}
		catch(Exception ex) {
			Debug.out(null, "getPCs()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getNearestDoorInRoom() 
//	
//  Get the door in room that's nearest actor.
//------------------------------------------------------------------------------
	 
	public static final RSEPoint getNearestDoorInRoom(MissionData mm, int id) {

		RSEPoint np = null, p, tp;

		// Doors come from getDoorsInRoom and are read as RSEPoint; the strict < keeps the first of
		// equal distances met in the backward scan, and null is returned for a room with no doors.
		YorkActorData ya = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);
		p = RSEPoint.create(ya.mPos.x, ya.mPos.y);

		RSEUnsyncVector v = getDoorsInRoom(mm, id);
		int samp, 
			min = 99999;

		for(int t = v.size()-1; t >= 0; t--) {
			tp = (RSEPoint) v.get(t);
			samp = MapUtils.getDistance(p, tp);
			if (samp < min) {
				min = samp;
				np = tp;
			}
		}

		return np;
	}


//------------------------------------------------------------------------------
//	getNumGoalsCompleted() 
//------------------------------------------------------------------------------
	 
	public static int getNumGoalsCompleted(MissionData mm) {
		// Counts the used slots across all three entries of mGoalUsed.
		int total = 0;
		for(int t = 0; t < 3; t++) {
			if (mm.mGoalUsed[t]) ++total;
		} 
		
		return total;
	}


//------------------------------------------------------------------------------
//	getPCs() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getPCs(MissionData mm, RSEUnsyncVector tmp) {

		tmp.clear();

		try {

			YorkActorData a;

			// PCs are taken from mActorAPQueue, not mActorList, so only those currently queued for
			// action points are returned, in queue order.
			int mx = mm.mActorAPQueue.size();
			for(int t = 0; t < mx; t++) {
				a = (YorkActorData) mm.mActorAPQueue.get(t);
				if (a.mOwner == 0) {
				  tmp.add_2(a);
				}
			}

		}
		catch(Exception ex) {
			Debug.out(null, "getPCs()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getStartLocations() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getStartLocations(MissionData mm, int which) {
		// Elements are added from last to first, so the new vector holds them in reverse order;
		// adding or removing through it leaves the mission's vector unchanged.
		RSEUnsyncVector tmp = RSEUnsyncVector.create();

		RSEVector v = mm.mStartLocations[which];
		for(int t = v.size()-1; t >= 0; t--) {
			tmp.add_2(v.get(t));
		}

		return tmp;
	}


//------------------------------------------------------------------------------
//	getVisibleBrokenEnemies() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleBrokenEnemies(MissionData mm, int id, 
									     			    RSEUnsyncVector tmp) {

		// Same morale test as getBrokenEnemies, but only over the actors in the caller's visible
		// list.
		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner) {
					if (a.mMoraleState != 0 &&
					    a.mMoraleState != 3) {
						tmp.add_2(a);
					}
				}
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleBrokenFriends()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getVisibleBrokenFriends() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleBrokenFriends(MissionData mm, int id, 
									     			    RSEUnsyncVector tmp) {

		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner) {
					if (a.mMoraleState != 0 &&
					    a.mMoraleState != 3) {
						tmp.add_2(a);
					}
				}
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleBrokenFriends()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getVisibleEnemies() 
//
//  Fills and returns the passed vector.
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleEnemies(MissionData mm, int id, RSEUnsyncVector tmp) {

		// Unlike hasVisibleEnemies, actors with a damage level of 0 or less are left out.
		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner) {
					if (a.mDamageLevel > 0) {
						tmp.add_2(a);
					}
				}
			}


			// Only NPC team 1 can gain the hostage here, and only while hostageIsValidTarget
			// holds, the NPC visibility check for the hostage's tile gives 1 and the hostage is
			// still alive.
			if (hostageIsValidTarget(mm) && me.mOwner == 1) {

				Debug.out(me, "...getVisibleEnemies adding hostage to the list", 51);

				YorkActorData h = mm.getHostage();
				if (MapUtils.isTileVisibleNPC(mm.getMap(0),me,h.mPos.x,h.mPos.y) == 1) {
					if (h.mDamageLevel > 0) tmp.add_2(h);
				}
			}


		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleEnemies()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getVisibleEnemiesWhoDontSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleEnemiesWhoDontSeeActor(MissionData mm, int id, 
												   	     RSEUnsyncVector tmp) {
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			// Only actors this actor already sees are tested, and of those the enemies that cannot
			// see it back are kept.
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner)
					if (!ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleEnemiesWhoDontSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getVisibleEnemiesWhoSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleEnemiesWhoSeeActor(MissionData mm, int id, 
											  	     RSEUnsyncVector tmp) {
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner)
					if (ActorUtils.canSeeActor(a,me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleEnemiesWhoSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getVisibleFriends() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleFriends(MissionData mm, int id, 
												  RSEUnsyncVector tmp) {

		tmp.clear();

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			// Friends are taken from the visible list without any damage or morale test.
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner) {
					tmp.add_2(a);
				}
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleFriends()", ex);
		}

		return tmp;

	}


//------------------------------------------------------------------------------
//	getVisibleFriendsWhoDontSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleFriendsWhoDontSeeActor(MissionData mm, int id, 
												   	     RSEUnsyncVector tmp) {
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner)
					if (!ActorUtils.canSeeActor(a, me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleFriendsWhoDontSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	getVisibleFriendsWhoSeeActor() 
//------------------------------------------------------------------------------
	 
	public static final RSEUnsyncVector getVisibleFriendsWhoSeeActor(MissionData mm, int id, 
											  	     RSEUnsyncVector tmp) {
		tmp.clear();
		try {
			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			for(int t = me.mVisibleActors.size()-1; t >= 0; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner == a.mOwner)
					if (ActorUtils.canSeeActor(a,me)) tmp.add_2(a);
			}
		}
		catch(Exception ex) {
			Debug.out(null, "getVisibleFriendsWhoSeeActor()", ex);
		}
		return tmp;
	}


//------------------------------------------------------------------------------
//	hasProxGrenade() 
//------------------------------------------------------------------------------
	 
	private static boolean hasProxGrenade(MissionData mm, int x, int y) {

		boolean hit = false, go = true;

		Position p;
		// mProxGrenades holds Position objects; the loop stops at the first one on x, y.
		for(int t = 0; t < mm.mProxGrenades.size() && go; t++) {
			p = (Position) mm.mProxGrenades.get(t);
			if (p.x == x && p.y == y) {
				go  = false;
				hit = true;
			}
		}

		return hit;
	}


//------------------------------------------------------------------------------
//	hasVisibleEnemies() 
//------------------------------------------------------------------------------
	 
	public static final boolean hasVisibleEnemies(MissionData mm, int id) {

		boolean unfound = true;

		try {

			YorkActorData me = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(id);

			YorkActorData a;
			// Any visible actor of another owner counts, dead or alive, and the loop stops at the
			// first; a failed lookup is logged and reported as false.
			for(int t = me.mVisibleActors.size()-1; t >= 0 && unfound; t--) {
				a = (YorkActorData) me.mVisibleActors.get(t);
				if (a == me) continue; 
				if (me.mOwner != a.mOwner) unfound = false;
			}
		}
		catch(Exception ex) {
			Debug.out(null, "hasVisibleEnemies()", ex);
		}

		return !unfound;

	}


//------------------------------------------------------------------------------
//	hostageIsValidTarget() 
//------------------------------------------------------------------------------
	 
	public static final boolean hostageIsValidTarget(MissionData mm) {
		boolean good = false;

		// Only mission type 5 can make the hostage a target, and all four tests must hold: with 10
		// opponents in total, 3 or fewer left (10 / 3 = 3), more than 20 turns gone and the alert
		// sounded; with 15 in total the cap of 5 is cut to 3 by the under-4 test.
		if (mm.mMissionType == 5) {

			if (mm.mCurrentOpponents < 4
			&& mm.mCurrentOpponents <= mm.mTotalOpponents/3
			&& mm.mElapsedTurns > 20
			&& mm.mAlertSounded) {
				good = true;
			}


		}

		return good;
	}


//------------------------------------------------------------------------------
//	initMissionData() 
//
//  Resets the known-tile status of all maps.
//------------------------------------------------------------------------------
	 
	public static final void initMissionData() {

		// Works on the mission of the current game state and replaces all 18 slots, discarding any
		// known status saved by saveKnown.
		MissionData mm = ((YorkState)RSEGameMgr. getGameState()).mMission;
		mm.mMapKnownStatus = new int[18][];
		for(int t = 0; t < 18; t++) {
			mm.mMapKnownStatus[t] = new int[1]; // one run of 4096 unknown tiles
			mm.mMapKnownStatus[t][0] = 4096;
		}

	}


//------------------------------------------------------------------------------
//	isActorVisibleToTeam() 
//------------------------------------------------------------------------------
	 
	public static final boolean isActorVisibleToTeam(MissionData mm, YorkActorData a, int team) {
		YorkActorData viewer;
		// Returns at the first actor of that owner for which isActorVisible holds; false when the
		// team has no such viewer.
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			viewer = (YorkActorData) mm.mActorList.get(t);
			if (viewer.mOwner == team &&
				ActorUtils.isActorVisible(viewer, a)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when a broken friend from actor's visible list stands on p; the same search as
	 * getBrokenFriend, reporting only whether a match exists.
	 */
	public static boolean isBrokenFriend(MissionData mm, YorkActorData actor, RSEPoint p) {
		boolean	     broken = false;

		RSEUnsyncVector bf = RSEUnsyncVector.create();

		getVisibleBrokenFriends(mm, actor.getID(), bf);

		YorkActorData tmp;
		for(int b = bf.size()-1; b >= 0 && !broken; b--) {
			tmp = (YorkActorData) bf.get(b);
			if (tmp.mPos.x == p.mX && tmp.mPos.y == p.mY) broken = true;
		}

		return broken;
	}


//------------------------------------------------------------------------------
//	isDeadGuy() 
//------------------------------------------------------------------------------
	 
	public static final boolean isDeadGuy(MissionData mm, int x, int y) {
		// Bit 2 (value 4) of the tile flags is the dead marker set by setDeadGuy.
		if((mm.getMap(0).mTileFlags[x][y] & 4L) == 0) {
			return false;			
		}
		else {
			return true;
		}
	}


//------------------------------------------------------------------------------
//	isDoorLocked() 
//------------------------------------------------------------------------------
	 
	public static final boolean isDoorLocked(MissionData mm, RSEPoint p) {
		return MapUtils.isDoorLocked(mm.getMap(0), p.mX, p.mY);
	}
	

//------------------------------------------------------------------------------
//	isDoorOpen() 
//------------------------------------------------------------------------------
	 
	public static final boolean isDoorOpen(MissionData mm, RSEPoint p) {
		return MapUtils.isDoorOpen(mm.getMap(0), p.mX, p.mY);
	}


//------------------------------------------------------------------------------
//	isGuardPointOnMap() 
//------------------------------------------------------------------------------
	 
	public static final boolean isGuardPointOnMap(MissionData mm, int x, int y) {
		// Tests bit 11 (0x800) of the tile flags, one of the bits getGuardPointTypes returns.
		if((mm.getMap(0).mTileFlags[x][y] & 0x800L) == 0) {
			return false;			
		}
		else {
			return true;
		}
	}


//------------------------------------------------------------------------------
//	isInPlacementZone() 
//------------------------------------------------------------------------------
	 
	public static final boolean isInPlacementZone(MissionData mm, int x, int y) {
		int z, t;
		RSEVector zone;
		boolean found = false;
	
		// Every start-location vector is searched, so a tile in any zone counts; both loops stop
		// at the first match.
		for(z = 0; z < mm.mStartLocations.length && !found; z++) {
			zone = mm.mStartLocations[z];
			for(t = zone.size()-1; t >= 0 && !found; t--) {
				Position p = (Position) zone.get(t);
				if (p.x == x && p.y == y) {
					found = true;
				}
			}
		}
		
		return found;
	}
	

//------------------------------------------------------------------------------
//	isValidBugTarget() 
//------------------------------------------------------------------------------
	 
	public static boolean isValidBugTarget(MissionData mm, int x, int y) {

		boolean good = false;
		RSEPoint p;
		// Only the first two bug slots are checked; a null slot is logged with a stack trace but
		// does not end the search.
		for(int t = 0; t < 2 && !good; t++) {
			p = mm.mGoals[0][t];
			if (p != null) {
				if (p.mX == x && p.mY == y) {
					if (mm.mGoalUsed[t] == false) {
						good = true;
					}
				}		
			}
			else {
				Debug.out(null, "isValidBugTarget() found a null bug at index " + t +
								" which probably means there are not enough bug locations in the map.",
								new Exception());
							
			}
		}

		return good;
	}


//------------------------------------------------------------------------------
//	isValidChargeTarget() 
//------------------------------------------------------------------------------
	 
	public static boolean isValidChargeTarget(MissionData mm, int x, int y) {

		boolean good = false;
		RSEPoint p;
		// All three charge slots are checked, and each must hold a point, since p.mX is read
		// without a null test.
		for(int t = 0; t < 3 && !good; t++) {
			p = mm.mGoals[1][t];
			if (p.mX == x && p.mY == y) {
				if (mm.mGoalUsed[t] == false) {
					good = true;
				}
			}		
		}

		return good;
	}


//------------------------------------------------------------------------------
//	makeRoomVisible() 
//
//  Makes all walls, windows and doors of the rooms at x,y known
//------------------------------------------------------------------------------
	 
	public static final void makeRoomVisible(MissionData mm, int x, int y) {
		Region r;
		RSEUnsyncVector v;
		Room room;
		MapData ma = mm.getMap(0);

		// Several rooms can cover the same tile, so every room returned for x, y is processed.
		v = MapUtils.getRooms(ma, x, y, RSEUnsyncVector.create());
		for(int t = v.size()-1; t >= 0; t--) {
			room = (Room) v.get(t);
			r = room.getRegion();
			RSERect rect;

			for(int h = r.size()-1; h >= 0; h--) {
				rect = (RSERect) r.get(h);
				// Rectangle bounds are half-open: a rect at (4, 6) with width 3 and height 2
				// covers x 4 to 6 and y 6 to 7, six tiles.
				int rx2 = rect.mX + rect.mW;
				int ry2 = rect.mY + rect.mH;

				for(int xx = rect.mX; xx < rx2; xx++) {
					for(int yy = rect.mY;  yy < ry2; yy++) {
						if (MapUtils.isWallDoorWindow(ma, xx, yy)) {
							MapUtils.setTileKnown(ma, xx, yy);
						}
					}
				}

			}
		}
	}


//------------------------------------------------------------------------------
//	removeDeadGuy() 
//------------------------------------------------------------------------------
	 
	public static final void removeDeadGuy(MissionData mm, YorkActorData a) {

		MapData ma = mm.getMap(0); 
		YorkState gs = (YorkState) RSEGameMgr.getGameState();
		RSEEvent pe;

		// PCs stay on the map while a medic is on the mission

		if (a.mOwner != 0 || !mm.mMedicOnMission) {
			MapUtils.removeDynamicObstruction(ma, a.mPos.x, a.mPos.y, 2);
			mm.mActorList.remove(a);
		}

		//
		//--- A killed NPC lowers the opponent count
		//

		if (a.mOwner == 1) {
			// The count is lowered before the DEAD_GUY event is sent, so handlers that read
			// mCurrentOpponents see the new total; the event carries the actor ID and is destroyed
			// once handled.
			--mm.mCurrentOpponents;

			RSEEvent pe2 = RSEEvent.create(mm, DEAD_GUY);
			pe2.setPayload(a.getID());			
			RSEEventMgr.getEventMgr().handleEvent(pe2);
			pe2.destroy();


			//
			//--- Queue a comment when only 2 opponents are left
			//

			if (mm.mCurrentOpponents == 2) {
				// Only the kill that brings the count to exactly 2 queues the comment. The event
				// goes into mCommentDelayVector instead of being handled now, and is not destroyed
				// here, so it stays alive in that vector.
				pe = RSEEvent.create(mm,
										      STATUS_LINE);
				pe.setPayload((short) mm.mLeaderId);
				pe.setPayload(3);
				gs.mCommentDelayVector.add_2(pe);
			}

		}
	}


//------------------------------------------------------------------------------
//	saveKnown() 
// 
//  Stores the known-tile status of the current map as alternating run
//  lengths, starting with a run of unknown tiles.
//------------------------------------------------------------------------------
	 
	public static final void saveKnown(MissionData mm) {

		try {

			YorkFileMgr yfm = YorkFileMgr.getYorkFileMgr();
			int idx = yfm.getLocaleIdx() * 6 + yfm.getMapIdx();
		
			int num = 0, t;
			// old starts false, matching applyKnown's rule that the first run is of unknown tiles;
			// if tile 0 is known, the first add stores a run of length 0.
			boolean old = false;

			RSEUnsyncVector v = RSEUnsyncVector.create();

			// Same tile order as applyKnown: h >> 6 is x and h & 63 is y. Example: tiles 0 to 2
			// unknown, 3 and 4 known and the rest unknown store {3, 2, 4091}.
			for(int h = 0; h < 4096; h++) {
				boolean w = MapUtils.isTileKnown(mm.mMap, h >> 6, h & 0x3f);
				if (w != old) { 
					
					//
					// Store the number of tiles with the same status as last tile
					//

					v.add(num);

					//
					// Set up next turf status as current
					//

					num = 1;
					old = w;

				}
				else {
					++num;
				}
			}
	
			//
			// Make sure the last turf status makes it into the array
			//

			v.add(num);

			int w[] = new int[v.size()];
			for(t = 0; t < w.length; t++) w[t] = v.getInt(t);

			// The packed runs replace only the slot of the current locale and map; other slots
			// keep what they held.
			mm.mMapKnownStatus[idx] = w;

		}
		catch(Exception ex) {
			Debug.out("MissionUtils", "saveKnown()", ex);
		}
	}
	

//------------------------------------------------------------------------------
//	setDeadGuy() 
//------------------------------------------------------------------------------
	 
	public static final void setDeadGuy(MissionData mm, int x, int y) {
		// ORs in bit 2 (value 4), leaving other flags such as the goal bits intact.
		mm.getMap(0).mTileFlags[x][y] |= 4L;
	}
	

//------------------------------------------------------------------------------
//	setGuardLocationOnMap() 
//------------------------------------------------------------------------------
	 
	public static final void setGuardLocationOnMap(MissionData mm, Position p, int guyID) {

		int cx, cy;
		MapData ma = mm.getMap(0); 
		cx = p.x; cy = p.y;  

		// Bits 4 to 7 are cleared, bit 7 set and the facing placed in bits 4 to 6; facing 3 gives
		// 0x80 | 0x30 = 0xB0. Facing must stay within 0 to 7, since 8 << 4 lands on bit 7 and
		// larger values spill into the type bits.
		ma.mTileFlags[cx][cy] &= ~0xf0L;
		ma.mTileFlags[cx][cy] |= 0x80L;
		ma.mTileFlags[cx][cy] |= ((long)(p.facing << 4));
		// Bits outside 4 to 7 are not cleared, so type bits set earlier on this tile are kept
		// alongside the one from GUARD_POINT_BITS; guyID must index that array.
		ma.mTileFlags[cx][cy] |= MissionData.GUARD_POINT_BITS[guyID];

	}


//------------------------------------------------------------------------------
//	sortBurstFireTargets() 
//------------------------------------------------------------------------------
	 
	public static final void sortBurstFireTargets(YorkActorData shooter) {

		int total = shooter.mTargets.size();
		// The best group ends up first, so index 0 is selected whenever the list is not empty,
		// even with a single group.
		if (total > 0) shooter.mCurrentTargetIndex = 0;

		if (total < 2) return;

		//--- Bubble sort (baby)

		RSEUnsyncVector t = shooter.mTargets;
		boolean swapped = false;
		RSEUnsyncVector tgt1, tgt2, temp;

		try {

			// swapped is true when a pass made no swap; passes repeat until one compares every
			// adjacent pair without swapping, which leaves each group not beaten by the one after
			// it.
			while(!swapped) {
				swapped = true;
				tgt2 = (RSEUnsyncVector) t.get(total-1);
		
				for(int h = total-2; h >= 0; h--) {
					tgt1 = tgt2;
					tgt2 = (RSEUnsyncVector) t.get(h);
					// checkForSwapBurst(tgt2, tgt1) asks whether the group at h + 1 beats the one
					// at h, and a true answer swaps them in place.
					if (checkForSwapBurst(shooter,tgt2,tgt1)) {
						temp = tgt2;
						t.set_2(h, t.get(h+1));
						t.set_2(h+1, temp);
						swapped = false;
					}
				}
			}

		}
		catch(Exception ex) {
		}

	}
	

//------------------------------------------------------------------------------
//	sortFlechetteTargets() 
//------------------------------------------------------------------------------
	 
	public static final void sortFlechetteTargets(YorkActorData shooter) {

		int total = shooter.mTargets.size();
		if (total > 0) shooter.mCurrentTargetIndex = 0;

		if (total < 2) return;

		//--- Bubble sort (baby)

		RSEUnsyncVector t = shooter.mTargets;
		boolean swapped = false;
		RSEUnsyncVector tgt1, tgt2, temp;

		try {

			// Same pass structure as sortBurstFireTargets, with the full sums of
			// checkForSwapFlechette deciding each swap; an exception here is logged.
			while(!swapped) {
				swapped = true;
				tgt2 = (RSEUnsyncVector) t.get(total-1);

				for(int h = total-2; h >= 0; h--) {
					tgt1 = tgt2;
					tgt2 = (RSEUnsyncVector) t.get(h);

					if (checkForSwapFlechette(shooter,tgt2,tgt1)) {
						temp = tgt2;
						t.set_2(h, t.get(h+1));
						t.set_2(h+1, temp);
						swapped = false;
					}
				}
			}

		}
		catch(Exception ex) {
			Debug.out(shooter, "[ERROR] MissionUtils.sortFlechetteTargets() ", ex);
		}

	}
	

//------------------------------------------------------------------------------
//	sortTargets() 
//------------------------------------------------------------------------------
	 
	public static final void sortTargets(YorkActorData shooter) {

		//
		//--- Grenadiers have their own ordering
		//
	
		if ((shooter.mSkillMask & 0x10000000L) != 0) {
			ActorUtils.sortGrenadeTargets(shooter);
			return;
		}

		// fillListOfTargets makes the same choice between the two ActorUtils sorts for plain
		// target lists.
		ActorUtils.sortTargets(shooter);

	}
	

//------------------------------------------------------------------------------
//	updateAllPCVisibleActorLists()
//------------------------------------------------------------------------------
	 
	private static final void updateAllPCVisibleActorLists(MissionData mm) {
		YorkActorData viewer;
		// Only owner-0 actors get their lists rebuilt; NPC lists keep their old contents.
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			viewer = (YorkActorData) mm.mActorList.get(t);
			if (viewer.mOwner == 0) {
				updateOneVisibleActorList(mm,viewer);
			}
		}
	}


//------------------------------------------------------------------------------
//	updateAllVisibleActorLists()
//------------------------------------------------------------------------------
	 
	private static final void updateAllVisibleActorLists(MissionData mm) {
		YorkActorData viewer;
		// Rebuilds every actor's list; since each rebuild scans the whole actor list, the work
		// grows with the square of the actor count.
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			viewer = (YorkActorData) mm.mActorList.get(t);
			updateOneVisibleActorList(mm,viewer);
		}
	}


//------------------------------------------------------------------------------
//	updateNPCActionPoints() 
//------------------------------------------------------------------------------
	 
	public static final void updateNPCActionPoints(MissionData  mm, YorkActorData shooter, boolean full) {
		YorkActorData a;
		// Each teammate of the shooter that currently has it in its visible list gains 1 AP, or 3
		// when full is true; the lists must be current, so visibility should be updated first.
		int ap = 1;
		if (full) ap = 3;
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			a = (YorkActorData) mm.mActorList.get(t);
			if (a.mOwner == shooter.mOwner) {
				if (a.mVisibleActors.contains(shooter)) {
					for(int h = 0; h < ap; h++) ActorUtils.incrementAPs(a);
				}
			}
		}
	}



//------------------------------------------------------------------------------
//	updateOneVisibleActorList()
//
//  Rebuilds the visible actor list of the shooter. PCs see actors on tiles
//  already visible to them or in line of sight with facing; NPCs see actors
//  on the two tiles next to them or in line of sight with facing.
//------------------------------------------------------------------------------
	 
	public static final void updateOneVisibleActorList(MissionData mm, YorkActorData shooter) {

		//--- Vars for speedy use later 

		MapData ma = mm.getMap(0); 

		int startx, starty, startfc, startch, sidx;
		Position p;
	
		p = shooter.mPos;
		startx = p.x; starty = p.y; startfc = p.facing;
		startch = shooter.mCurHeight;
		sidx = shooter.mActorIndex;

		final boolean isPC = (shooter.mOwner == 0) ? true : false;
		boolean allPCsHaveHide = false;

		YorkActorData a, b;

		int t;
		boolean visible;
		RSEPoint target, secondTarget;

		// For NPCs: check whether the PC with identifier 3 was already seen
		// hidden.

		boolean foundLily = false;

		// The old visible list has to be read before the clear below: a hidden PC with identifier
		// 3 found in it sets the found flag, while a visible one turns the hide rule off for this
		// rebuild. The rule starts from the environment's hide parameter.
		if (!isPC) {
			allPCsHaveHide = RSE.getEnv().getParamBoolean("lily_has_hide");
			if (allPCsHaveHide) {
				for(t = shooter.mVisibleActors.size()-1; t >= 0; t--) {
					a = (YorkActorData) shooter.mVisibleActors.get(t);			
					if (a.mOwner == 0 && a.mIdentifier == 3) {
						if (ActorUtils.isHidden(a)) {
							foundLily = true;
						}
						else {
							allPCsHaveHide = false;
						}
						break;
					}
				}
			}
		}

		shooter.mVisibleActors.clear();

		//------------------------------------------------------------------
		// loop over actors
		//------------------------------------------------------------------

		YorkActorData me;
		me = shooter;

      	for(t = mm.mActorList.size()-1; t >= 0; t--) {
      	  b = (YorkActorData) mm.mActorList.get(t);

		  if (b != shooter) {

			if (isPC) {

				// A nonzero visibility value for the other actor's tile is enough; otherwise a
				// facing-aware line of sight, with the extra true argument, marks that tile
				// visible for this PC before the actor is added.
				if (MapUtils.isTileVisiblePC(ma, sidx, b.mPos.x, b.mPos.y) != 0) {
					ActorUtils.addVisibleActor(me, b);
				}
				else
				if (MapUtils.lineOfSightWithFacing(ma,
											   startfc,
											   startx, starty, startch,
											   b.mPos.x, b.mPos.y, b.mCurHeight,
											   true)) {
					MapUtils.setTileVisiblePC(ma, sidx, b.mPos.x, b.mPos.y);
					ActorUtils.addVisibleActor(me, b);
				}
			}

			else {

				// The tiles one step away in directions 6 and 2 from the NPC are always seen,
				// whatever its facing or the line of sight.
				target = MoveActions.translate(me.mPos, 6, 1); 
				secondTarget = MoveActions.translate(me.mPos, 2, 1); 

				if ((target.mX == b.mPos.x && target.mY == b.mPos.y) ||
					(secondTarget.mX == b.mPos.x && secondTarget.mY == b.mPos.y)) {
					ActorUtils.addVisibleActor(me, b);
				}
				else
				if (MapUtils.lineOfSightWithFacing(ma,
											   startfc, startx, starty, startch,
											   b.mPos.x, b.mPos.y, b.mCurHeight)) {

					visible = true;

					//
					// With hide, the PC with identifier 3 also needs a line of
					// sight at height 0, unless she was already found hidden
					//

					if (b.mIdentifier == 3 && allPCsHaveHide && !foundLily) {
						// An actor with identifier 3 counts only if a second line of sight to
						// height 0 at its tile also exists; the test is skipped when the hide rule
						// is off or she was already found hidden, so once spotted hidden she stays
						// visible.
						if (!MapUtils.lineOfSightWithFacing(ma,startfc, startx, starty, 
															shooter.mCurHeight,
											   				b.mPos.x, b.mPos.y, 
															0))
						{
							visible = false;
						}
					}

					if (visible) {
						ActorUtils.addVisibleActor(me, b);	
					}

				}
			}

		  }
		}

	}


//------------------------------------------------------------------------------
//	updatePCActionPoints() 
//------------------------------------------------------------------------------
	 
	public static final void updatePCActionPoints(MissionData mm, YorkActorData shooter) {
		YorkActorData a;

		// Same scan as updateNPCActionPoints, granting one AP per teammate that sees the shooter.
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			a = (YorkActorData) mm.mActorList.get(t);
			if (a.mOwner == shooter.mOwner) {
				if (a.mVisibleActors.contains(shooter)) {
					ActorUtils.incrementAPs(a);
				}
			}
		}
	}


//------------------------------------------------------------------------------
//	updatePCTeamTransparent() 
//------------------------------------------------------------------------------
	 
	public static void updatePCTeamTransparent(MissionData mm, YorkActorData actor) {
		MapData ma = mm.getMap(0);
		YorkActorData pc, npc;
		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			pc = (YorkActorData) mm.mActorList.get(t);
			if (pc.mOwner == 0) {

				// Tiles blocked by each PC become transparent, with the supine variant for a PC at
				// height 0.
				if (pc.mCurHeight > 0) {
					MapUtils.setActorBlockingTilesTransparent(ma, pc.mPos.x, pc.mPos.y);
				}
				else {
					MapUtils.setSupineActorBlockingTilesTransparent(ma, pc.mPos.x, pc.mPos.y);
				}

				// When the actor that triggered the update is a PC, the NPCs each PC sees are made
				// transparent too, and the triggering PC's room walls as well.
				if (actor.mOwner == 0) {

					//
					//--- Also the NPCs visible to this PC

					for(int v = pc.mVisibleActors.size()-1; v >= 0; v--) {
						npc = (YorkActorData) pc.mVisibleActors.get(v);
						if (npc.mOwner != 0) {
							if (npc.mCurHeight > 0) {
								MapUtils.setActorBlockingTilesTransparent(ma, npc.mPos.x, npc.mPos.y);
							}
							else {
								MapUtils.setSupineActorBlockingTilesTransparent(ma, npc.mPos.x, npc.mPos.y);
							}	
						}
					}

					if (pc == actor) {
						MapUtils.makeRoomWallsTransparent(ma, pc.mPos.x, pc.mPos.y);
					}

				}
			}
		}
	}
//------------------------------------------------------------------------------
//	updateVisibility() 
// 
//  Updates tile visibility, visible actor lists and transparency after an
//  actor moved or turned.
//------------------------------------------------------------------------------
	 
	public static final void updateVisibility(MissionData mm, int ia) {
		// ia is an index into mActorList, not an actor ID.
		updateVisibility(mm, (YorkActorData) mm.mActorList.get(ia));
	}


	/**
	 * Order matters: tile visibility is recomputed for every PC first, visible actor lists are
	 * rebuilt from it, and transparency is applied last from those lists.
	 */
	public static final void updateVisibility(MissionData mm, YorkActorData shooter) {

		boolean PC = shooter.mOwner == 0 ? true : false;

		if (PC) {
			YorkSoundMgr.getYorkSoundMgr().setPCLocation(shooter.mPos.x, shooter.mPos.y);
		}

		// Faction 10 actors stop here after any sound update, so they change no visibility and
		// trigger no redraw.
		if (shooter.mFaction == 10) return;

		MapData ma = mm.getMap(0);

		YorkActorData a;
		int sidx = shooter.mActorIndex;
					
		// A PC update starts from cleared transparency, which updateTransparent below rebuilds for
		// this PC.
		if (PC) MapUtils.clearTransparent(ma, null);

		//-------------------------------------------------------------------------
		// Update tile visibility for every PC
		//-------------------------------------------------------------------------

		for(int t = mm.mActorList.size()-1; t >= 0; t--) {
			a = (YorkActorData) mm.mActorList.get(t);
			// Every PC's view is recomputed on each call, whoever triggered it, including NPC
			// moves.
			if (a.mOwner == 0) { 
				MapUtils.updateVisibility(ma, a.mActorIndex,
									  a.mPos.x, a.mPos.y,
									  a.mPos.facing, a.mCurHeight, true);
			}
		}

		// Rooms around the actor are made known only when its owner matches the environment's
		// viewable_player value.
		if (shooter.mOwner == RSE.getEnv().getParamInt("viewable_player")) {
			makeRoomVisible(mm, shooter.mPos.x, shooter.mPos.y);
		}


		//-------------------------------------------------------------------------
		// Rebuild visible actor lists
		//-------------------------------------------------------------------------

		YorkState gs = (YorkState) RSEGameMgr.getGameState();

		// Any change of facing not caused by opening or closing a door takes the narrower rebuild,
		// even if the actor also moved; an unchanged facing or a door action rebuilds every list.
		if (shooter.mLastPos.facing != shooter.mPos.facing 
		&&  gs.mMostRecentAction != OPEN_DOOR
		&&  gs.mMostRecentAction != CLOSE_DOOR) {

			//-------------------------------------------------------------------------
			// Facing changed: a PC rebuilds all PC lists, an NPC only its own
			//-------------------------------------------------------------------------

			if (PC) updateAllPCVisibleActorLists(mm);
			else updateOneVisibleActorList(mm,shooter);

		}
		else {

			//-------------------------------------------------------------------------
			// Otherwise rebuild the lists of all actors
			//-------------------------------------------------------------------------

			updateAllVisibleActorLists(mm);

		}

		if (PC) MapUtils.updateTransparent(ma, sidx, true, null);

		updatePCTeamTransparent(mm, shooter);

		//-------------------------------------------------------------------------
		// A secured hostage doesn't block the view either
		//-------------------------------------------------------------------------

		if (mm.mHostage != null) {
			// Applies only while mHostageSecured is true, using the supine variant at height 0.
			if (mm.mHostageSecured) {

				if (mm.mHostage.mCurHeight > 0) {
					MapUtils.setActorBlockingTilesTransparent(ma, mm.mHostage.mPos.x, 
					mm.mHostage.mPos.y);
				}
				else {
					MapUtils.setSupineActorBlockingTilesTransparent(ma, mm.mHostage.mPos.x, 
					mm.mHostage.mPos.y);
				}
			}
		}

		//-------------------------------------------------------------------------
		// Redraw for PCs, and for actors that moved or changed height
		//-------------------------------------------------------------------------

		if (PC
		||  shooter.mCurHeight != shooter.mLastHeight
		||  shooter.mPos.x != shooter.mLastPos.x
		||  shooter.mPos.y != shooter.mLastPos.y) {
			// An NPC that only turned, without moving or changing height, triggers no region
			// update.
			VMap.mVMap.addUpdateRegion(); 
		}

	}
	

//------------------------------------------------------------------------------
//	willActorBeVisibleToTeam() 
//------------------------------------------------------------------------------
	 
	public static final boolean willActorBeVisibleToTeam(MissionData mm, int x, int y) { 
		final MapData ma = mm.getMap(0); 
		YorkActorData a;
		boolean visible = false;
		Position p;

      	// Each PC's facing-aware line of sight to x, y at target height 2 is tested, stopping at
      	// the first that succeeds; the actors' visible lists play no part.
      	for(int t = 0, sz = mm.mActorList.size(); t < sz; t++) {
      	  a = (YorkActorData) mm.mActorList.get(t);
		  if (a.mOwner == 0) {
			p = a.mPos;
			if (MapUtils.lineOfSightWithFacing(ma, p.facing, 
											   p.x, p.y, a.mCurHeight,
											   x, y, 2)) {
				visible = true;	
				break;
			}
		  }
		}

		return visible;	 
	}

}
//##############################################################################
