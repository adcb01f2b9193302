/*
 * Starts its own game, moves the single team member with the same key presses FirefightTest uses,
 * fixes the random seed and throws with Ctrl. It then accepts either outcome of the blast:
 * opponents put down, or an opponent marked as attacked by the thrower.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SingleMission.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.york.game.YorkActorData;

/**
 * The grenade: Rafael alone (concussion grenades) goes the way FirefightTest's Archer goes,
 * and Ctrl throws a grenade at the guards of the south-west room.
 */
class GrenadeTest
{
	@Test
	void ctrlThrowsAGrenadeAtTheTarget(@TempDir Path dir) throws Exception
	{
		SingleMission m = SingleMission.start(dir);
		m.toCombat(0, 5, 7);
		YorkActorData rafael = current();
		m.key(UP);
		m.key(SPACE);
		m.key(UP);
		if (rafael.mCurHeight == 0)
			m.key(UP, ALT);
		// Turns Left up to eight times and stops at the first target in view.
		for (int i = 0; i < 8 && rafael.mTargets.size() == 0; i++)
			m.key(LEFT);
		assertEquals(67108905, rafael.mRedAction, "throw grenade");
		int ap = rafael.mAPsRemaining, opponents = mission().mCurrentOpponents;
		// dice that land the throw (its first roll, 18, is within the chance to hit)
		m.g.run(() -> state().getRandom().setSeed(9));
		m.key(CTRL);
		assertEquals(ap - 1, rafael.mAPsRemaining);
		// the blast puts down or shakes (attackedBy) the opponents on and around its tile
		assertTrue(m.g.call(() -> {
			if (rafael.mCurrentMission.getGrenadeOpponents() > 0)
				return mission().mCurrentOpponents == opponents - rafael.mCurrentMission.getGrenadeOpponents();
			for (int i = 0; i < mission().mActorList.size(); i++)
			{
				YorkActorData a = (YorkActorData)mission().mActorList.get(i);
				for (int j = 0; a.mOwner != 0 && j < a.mAttackedBy.size(); j++)
				{
					if (a.mAttackedBy.getInt(j) == rafael.getID())
						return true;
				}
			}
			return false;
		}));
		m.g.stop();
	}
}
