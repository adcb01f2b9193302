/*
 * Shares one game across two ordered tests with a per-class instance. The first test moves the
 * team member into a doorway and checks the enemy turn that follows; the second turns to a target
 * and fires with Ctrl. Positions are saved as "x,y" strings on the game thread before the move, so
 * movement can be found by comparing strings afterwards.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SingleMission.*;

import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.york.game.YorkActorData;

/**
 * Archer alone on an Assault (seed 5 puts a guard in the south-west room) opens the
 * room's door and steps into it; the enemy's turns follow (alarm, moves, shots), then Archer
 * fires back with Ctrl.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirefightTest
{
	SingleMission m;

	YorkActorData archer;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		m = SingleMission.start(dir);
		m.toCombat(0, 5, 4);
		archer = current();
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	/**
	 * Hits plus misses of every opponent (owner not 0), a count that rises with every enemy shot;
	 * it reads mission state, so it is called through m.g.call.
	 */
	int enemyShots()
	{
		int n = 0;
		for (int i = 0; i < mission().mActorList.size(); i++)
		{
			YorkActorData a = (YorkActorData)mission().mActorList.get(i);
			if (a.mOwner != 0)
				n += a.mCurrentMission.getTargetsHit() + a.mCurrentMission.getTargetsMissed();
		}
		return n;
	}

	@Test
	@Order(1)
	void enemyRaisesTheAlarmMovesAndFires() throws Exception
	{
		// Snapshot of every actor's position, keyed by the live actor objects, so after the turn
		// each key's current mPos can be compared with its saved string.
		HashMap<YorkActorData, String> posts = m.g.call(() -> {
			HashMap<YorkActorData, String> p = new HashMap<>();
			for (int i = 0; i < mission().mActorList.size(); i++)
			{
				YorkActorData a = (YorkActorData)mission().mActorList.get(i);
				p.put(a, a.mPos.x + "," + a.mPos.y);
			}
			return p;
		});
		assertEquals("25,42", archer.mPos.x + "," + archer.mPos.y);
		m.key(UP);
		m.key(SPACE);
		m.key(UP);
		assertEquals("27,40", archer.mPos.x + "," + archer.mPos.y, "in the doorway");
		assertSame(archer, current());
		// Archer is current again, with two elapsed turns, only after the enemy's turn has run.
		assertEquals(2, m.g.call(() -> mission().mElapsedTurns), "the enemy has had its turn");
		assertTrue(mission().mAlertSounded);
		assertTrue(m.g.call(() -> enemyShots()) > 0, "the enemy fired");
		assertTrue(m.g.call(() -> posts.entrySet().stream().anyMatch(e -> e.getKey().mOwner != 0
			&& !e.getValue().equals(e.getKey().mPos.x + "," + e.getKey().mPos.y))), "an opponent moved");
	}

	@Test
	@Order(2)
	void ctrlFiresAtTheTarget() throws Exception
	{
		// Alt+Up is sent only while mCurHeight is 0; the turn loop then looks for a target, as
		// CheatTest and GrenadeTest do.
		if (archer.mCurHeight == 0)
			m.key(UP, ALT);
		for (int i = 0; i < 8 && archer.mTargets.size() == 0; i++)
			m.key(LEFT);
		assertTrue(archer.mTargets.size() > 0, "a guard of the room in view");
		assertEquals(67108895, archer.mRedAction, "fire");
		// A shot counts once, as a hit or as a miss, so the sum rises by exactly 1 whatever the
		// outcome, and the shot costs one AP.
		int ap = archer.mAPsRemaining, shots = archer.mCurrentMission.getTargetsHit() + archer.mCurrentMission.getTargetsMissed();
		m.key(CTRL);
		assertEquals(shots + 1, archer.mCurrentMission.getTargetsHit() + archer.mCurrentMission.getTargetsMissed());
		assertEquals(ap - 1, archer.mAPsRemaining);
	}
}
