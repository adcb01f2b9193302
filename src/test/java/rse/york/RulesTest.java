/*
 * Checks the rules the mission logic rests on, calling them directly on a Kidnap mission of the
 * house map with Archer as the only member: sight, visibility, chance to hit, door actions and the
 * arc of a breach, the victory check for each mission type, and morale. The tests share one game
 * and have no set order, so each test puts back whatever it changes. at() restores positions and
 * facing, victory() resets the mission flags, and the finally blocks undo skill and height
 * changes. Every rule call runs on the game's thread through m.g.call or m.g.run.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SingleMission.*;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.game.ActorUtils;
import rse.york.game.CombatActions;
import rse.york.game.EnvActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkRules;

/**
 * The rules the mission jobs rest on, on a Kidnap mission of the house map (game/maps/house.txt)
 * as loaded for Archer: line of sight and visibility, the chance to hit, doors, the victory check
 * of each mission type, morale. The actors are set where a check needs them and put back.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RulesTest
{
	SingleMission m;

	YorkActorData archer, enemy;

	MapData map;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		m = SingleMission.start(dir);
		m.toCombat(2, 3, 4);
		// Once combat starts, the current actor is Archer.
		archer = current();
		map = mission().getMap(0);
		// enemy is the last actor whose owner is not 0. The loop does not stop early, so when
		// there are several opponents, the last one in the list is used.
		for (int i = 0; i < mission().mActorList.size(); i++)
		{
			if (((YorkActorData)mission().mActorList.get(i)).mOwner != 0)
				enemy = (YorkActorData)mission().mActorList.get(i);
		}
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	/** Runs the check on the game's thread with the actors at the given spots, then puts them back. */
	<T> T at(int ax, int ay, int af, int ex, int ey, Callable<T> check) throws Exception
	{
		return m.g.call(() -> {
			// Positions are saved before anything moves, so the finally restores them even when
			// the check throws or moves the enemy itself, as the breach count does.
			int[] a = { archer.mPos.x, archer.mPos.y, archer.mPos.facing }, e = { enemy.mPos.x, enemy.mPos.y, enemy.mPos.facing };
			archer.mPos.x = ax;
			archer.mPos.y = ay;
			archer.mPos.facing = af;
			enemy.mPos.x = ex;
			enemy.mPos.y = ey;
			try
			{
				return check.call();
			}
			finally
			{
				archer.mPos.x = a[0];
				archer.mPos.y = a[1];
				archer.mPos.facing = a[2];
				enemy.mPos.x = e[0];
				enemy.mPos.y = e[1];
				enemy.mPos.facing = e[2];
			}
		});
	}

	boolean sight(int x1, int y1, int h1, int x2, int y2, int h2) throws Exception
	{
		return m.g.call(() -> MapUtils.lineOfSight(map, x1, y1, h1, x2, y2, h2));
	}

	@Test
	void lineOfSightStopsAtWallsAndClosedDoorsAndPassesWindows() throws Exception
	{
		// Heights are 2 standing, 1 kneeling and 0 prone. The row-42 case is blocked by Archer
		// himself, so standing actors stop sight.
		assertTrue(sight(23, 41, 2, 30, 41, 2), "along the yard");
		assertFalse(sight(23, 42, 2, 30, 42, 2), "Archer (25,42) stands in the way");
		assertFalse(sight(25, 42, 2, 25, 38, 2), "through the south wall");
		assertTrue(sight(34, 41, 2, 34, 38, 2), "through a window, standing");
		assertFalse(sight(34, 41, 0, 34, 38, 0), "not lying below the sill");
		assertFalse(sight(34, 41, 1, 34, 38, 1), "nor kneeling");
		assertFalse(sight(26, 41, 2, 28, 39, 2), "the closed door");
		// Opening and then closing the door at (27,40) leaves it shut for the other tests.
		m.g.run(() -> MapUtils.openDoor(map, 27, 40));
		assertTrue(sight(26, 41, 2, 28, 39, 2), "the open door");
		m.g.run(() -> MapUtils.closeDoor(map, 27, 40));
		assertFalse(sight(26, 41, 2, 28, 39, 2));
	}

	@Test
	void aMemberSeesTheTilesHeFaces() throws Exception
	{
		// Facing 6 must see (21,42), west of Archer; facing 2 must not.
		for (int facing : new int[] { 6, 2 })
		{
			int seen = at(archer.mPos.x, archer.mPos.y, facing, enemy.mPos.x, enemy.mPos.y, () -> {
				MissionUtils.updateVisibility(mission(), archer);
				return MapUtils.isTileVisiblePC(map, archer.mActorIndex, 21, 42);
			});
			assertEquals(facing == 6 ? 1 : 0, seen, "(21,42), west of Archer, facing " + facing);
		}
		// Visibility is recomputed once at() has restored Archer's real facing, so the map no
		// longer shows the test facings.
		m.g.run(() -> MissionUtils.updateVisibility(mission(), archer));
	}

	@Test
	void chanceToHitFallsWithDistanceHeightAndCover() throws Exception
	{
		int accuracy = archer.mAccuracy, height = enemy.mCurHeight;
		try
		{
			// Point blank doubles accuracy, capped at 99: 40 gives 80, and 60 gives 99. At four
			// tiles the chance is the plain accuracy. Not facing the target, a closed door, or a
			// kneeling target halves it, and a prone target quarters it. Integer division means 45
			// gives 22 and 11.
			assertEquals(Math.min(99, accuracy * 2), (int)at(30, 42, 2, 31, 42, () -> ActorUtils.chanceToHit(map, archer, enemy)), "point blank");
			assertEquals(accuracy, (int)at(30, 42, 2, 34, 42, () -> ActorUtils.chanceToHit(map, archer, enemy)));
			assertEquals(accuracy / 2, (int)at(30, 42, 6, 34, 42, () -> ActorUtils.chanceToHit(map, archer, enemy)), "not facing the target");
			assertEquals(accuracy / 2, (int)at(26, 41, 1, 28, 39, () -> ActorUtils.chanceToHit(map, archer, enemy)), "behind the closed door");
			// The height is changed outside at(), so the finally below puts it back.
			enemy.mCurHeight = 1;
			assertEquals(accuracy / 2, (int)at(30, 42, 2, 34, 42, () -> ActorUtils.chanceToHit(map, archer, enemy)), "kneeling");
			enemy.mCurHeight = 0;
			assertEquals(accuracy / 4, (int)at(30, 42, 2, 34, 42, () -> ActorUtils.chanceToHit(map, archer, enemy)), "prone");
		}
		finally
		{
			enemy.mCurHeight = height;
		}
	}

	@Test
	void doorsOpenCloseUnlockAndNeedTheirSkills() throws Exception
	{
		long skills = archer.mSkillMask;
		try
		{
			m.g.run(() -> {
				// (30,35), facing 2, is used as the spot in front of the door at (31,35), which
				// starts closed and locked. The action codes are passed as they stand, and each
				// message names the rule it checks.
				assertTrue(MapUtils.isDoor(map, 31, 35) && MapUtils.isDoorLocked(map, 31, 35) && !MapUtils.isDoorOpen(map, 31, 35));
			});
			assertFalse(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108900)), "a locked door does not open");
			assertFalse(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108903)), "picking needs the skill");
			archer.mSkillMask |= YorkConstants.SKILL_PICK_DOOR | YorkConstants.SKILL_SMASH_DOOR | YorkConstants.SKILL_BREACH_DOOR;
			assertTrue(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108903)));
			assertTrue(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108902)));
			assertTrue(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108920)));
			// Enemy positions over the 11 by 11 block around the door are counted where isInArc
			// holds for a position at the door facing 2. Exactly 8 must match, which is 3 tiles
			// plus 5.
			assertEquals(8, (int)at(30, 35, 2, 0, 0, () -> {
				int n = 0;
				for (enemy.mPos.x = 26; enemy.mPos.x <= 36; enemy.mPos.x++)
					for (enemy.mPos.y = 30; enemy.mPos.y <= 40; enemy.mPos.y++)
						n += CombatActions.isInArc(enemy, Position.create(31, 35, 2)) ? 1 : 0;
				return n;
			}), "a breach's shockwave takes three tiles in front of the door, then five");
			m.g.run(() -> MapUtils.unlockDoor(map, 31, 35));
			assertTrue(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108900)), "unlocked, it opens");
			assertFalse(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108902)), "only a locked door is smashed");
			m.g.run(() -> MapUtils.openDoor(map, 31, 35));
			assertTrue(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108901)));
			assertFalse(at(30, 35, 2, 0, 0, () -> EnvActions.canPerform(archer, 67108920)), "an open door is not breached");
			// With facing 0, Archer no longer faces the door, so closing must be refused.
			assertFalse(at(30, 35, 0, 0, 0, () -> EnvActions.canPerform(archer, 67108901)), "only the door in front");
		}
		finally
		{
			archer.mSkillMask = skills;
			m.g.run(() -> MapUtils.closeDoor(map, 31, 35));
		}
	}

	/** The victory check for a mission of type t in the state set; returns end code and over. */
	String victory(int type, Runnable state) throws Exception
	{
		// Runs the check with the given type after the state change and returns the end code, plus
		// " over" when the mission ended, for example "-1" or "0 over". The finally puts back type
		// 2, the end code -1, every flag, the opponent count, and the hostage's square and damage
		// level 3, so each call starts from the same state.
		return m.g.call(() -> {
			MissionData d = mission();
			YorkActorData hostage = d.getHostage();
			int x = hostage.mPos.x, y = hostage.mPos.y, opponents = d.mCurrentOpponents;
			try
			{
				d.mMissionType = type;
				state.run();
				((YorkRules)RSEGameMgr.getGameRules()).victoryConditionCheck();
				return d.mMissionEndCode + (d.mMissionOver ? " over" : "");
			}
			finally
			{
				d.mMissionType = 2;
				d.mMissionOver = false;
				d.mMissionEndCode = -1;
				d.mCurrentOpponents = opponents;
				d.mTookItemFlag = d.mPlaceChargeFlag = d.mPlaceBugsFlag = d.mAlertSounded = d.mIsPCDead = false;
				hostage.mPos.x = x;
				hostage.mPos.y = y;
				hostage.mDamageLevel = 3;
			}
		});
	}

	@Test
	void victoryConditionsOfEachMissionType() throws Exception
	{
		MissionData d = mission();
		// The outcomes below are taken with Archer still standing in his start area.
		assertTrue(m.g.call(() -> MissionUtils.allPCsInPlacementZone(d)), "Archer stands in his start area");
		assertEquals("-1", victory(0, () -> {}));
		assertEquals("0 over", victory(0, () -> d.mCurrentOpponents = 0), "all opponents down");
		for (int type : new int[] { 2, 5 })
		{
			assertEquals("-1", victory(type, () -> {}));
			// For types 2 and 5, the hostage standing at (24,41) counts as brought out.
			assertEquals("0 over", victory(type, () -> { d.getHostage().mPos.x = 24; d.getHostage().mPos.y = 41; }), "the hostage brought out");
			assertEquals("1 over", victory(type, () -> d.getHostage().mDamageLevel = 0), "the hostage died");
		}
		for (int type : new int[] { 3, 7 })
			assertEquals("0 over", victory(type, () -> d.mTookItemFlag = true), "item taken");
		assertEquals("0 over", victory(4, () -> d.mPlaceChargeFlag = true), "charges placed");
		assertEquals("0 over", victory(6, () -> d.mPlaceBugsFlag = true), "bugs placed");
		for (int type : new int[] { 6, 7 })
			assertEquals("1 over", victory(type, () -> d.mAlertSounded = true), "seen on a quiet mission");
		// An alarm ends types 6 and 7 in failure but leaves type 3 running.
		assertEquals("-1", victory(3, () -> d.mAlertSounded = true), "a Raid goes on after the alarm");
		// A dead member gives code 2 even with every opponent down, so the loss is what the
		// victory check reports.
		assertEquals("2 over", victory(0, () -> { d.mIsPCDead = true; d.mCurrentOpponents = 0; }), "a member down");
	}

	@Test
	void moraleShakesThenBreaksAsAPsPileUp() throws Exception
	{
		m.g.run(() -> {
			int aps = enemy.mActionPts, state = enemy.mMoraleState;
			try
			{
				// Starting from mMorale minus 2, the first increment must leave state 0, the
				// second must give 1 (shaken), and the third 2 (broken). The finally restores the
				// enemy's APs and morale state.
				enemy.mMoraleState = 0;
				enemy.mActionPts = enemy.mMorale - 2;
				ActorUtils.incrementAPs(enemy);
				assertEquals(0, enemy.mMoraleState);
				ActorUtils.incrementAPs(enemy);
				assertEquals(1, enemy.mMoraleState, "shaken at morale");
				ActorUtils.incrementAPs(enemy);
				assertEquals(2, enemy.mMoraleState, "broken past it");
			}
			finally
			{
				enemy.mActionPts = aps;
				enemy.mMoraleState = state;
			}
		});
	}
}
