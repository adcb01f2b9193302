/*
 * Starts a game with cheat params appended to the copied cfg/install.txt and one team member in
 * combat, then checks what each param does on the firefight route and that the Alt keys toggle
 * them. The instance is per class, so m and archer carry over from the first test to the second,
 * and the second starts from the state the first leaves, with view_all and no_walls still on.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SingleMission.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.RSERect;
import rse.york.game.YorkActorData;
import rse.york.screens.CombatScreen;
import rse.york.ui.VMap;

/**
 * The cheat params set in cfg/install.txt, on FirefightTest's way (Archer opens the
 * south-west room and the enemy fires), and the Alt cheat keys in combat.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CheatTest
{
	SingleMission m;

	YorkActorData archer;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		// startWith appends these lines to install.txt before the game reads it, one name and
		// value per line.
		m = new SingleMission(GameHarness.startWith(dir, "god_mode true\ninstant_kill true\nstormtrooper_ai true\n"
			+ "view_all true\nno_walls true\nalways_allow_save true\nallow_alt_cheats true\n"));
		m.g.runWhilePaused();
		// Each UI pass from now on moves the game clock 60 ms ahead, so the enemy's animations
		// finish in fewer passes.
		m.g.speed(60);
		m.toCombat(0, 5, 4);
		archer = current();
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	/**
	 * Adds up hits or misses over the actors on one side, where an enemy is any owner other than
	 * 0; it reads mission state, so callers run it through m.g.call.
	 */
	int shots(boolean enemy, boolean hit)
	{
		int n = 0;
		for (int i = 0; i < mission().mActorList.size(); i++)
		{
			YorkActorData a = (YorkActorData)mission().mActorList.get(i);
			if ((a.mOwner != 0) == enemy)
				n += hit ? a.mCurrentMission.getTargetsHit() : a.mCurrentMission.getTargetsMissed();
		}
		return n;
	}

	@Test
	@Order(1)
	void cheatParamsFromInstallTxt() throws Exception
	{
		assertTrue(VMap.mViewAll, "view_all: every actor drawn");
		assertTrue(VMap.mNoWalls, "no_walls");
		assertTrue(CombatScreen.allowUndo(), "always_allow_save: undo at difficulty " + mission().mDifficultyLevel);
		m.key(UP);
		m.key(SPACE);
		m.key(UP);
		assertTrue(mission().mAlertSounded);
		assertTrue(m.g.call(() -> shots(true, false)) > 0, "the enemy fired");
		assertEquals(0, m.g.call(() -> shots(true, true)), "stormtrooper_ai: every enemy shot misses");
		assertEquals(0, archer.mMoraleState, "god_mode: Archer's morale holds");

		// Turns Left up to eight times until a target is in view, as FirefightTest does, so that
		// Ctrl has something to fire at.
		for (int i = 0; i < 8 && archer.mTargets.size() == 0; i++)
			m.key(LEFT);
		int opponents = mission().mCurrentOpponents;
		m.key(CTRL);
		assertEquals(1, archer.mCurrentMission.getTargetsHit(), "instant_kill: Archer's shot hits");
		assertEquals(opponents - 1, mission().mCurrentOpponents);
	}

	@Test
	@Order(2)
	void altCheatKeys() throws Exception
	{
		// Alt+V turns view_all off in both the env param and VMap; the later Alt+V turns it back
		// on.
		m.key('V', ALT);
		assertFalse(RSE.getEnv().getParamBoolean("view_all"));
		assertFalse(VMap.mViewAll);
		m.key('W', ALT);
		assertFalse(VMap.mNoWalls);
		m.key('G', ALT);
		assertTrue(VMap.mDrawGuardLocations);
		m.key('I', ALT);
		assertTrue(RSE.getEnv().getParamBoolean("view_ids"));
		m.key('V', ALT);
		assertTrue(VMap.mViewAll);

		// The viewport is a private field of the combat map, read through SingleMission.field. The
		// comparisons below rely on the screen moving this same RSERect rather than replacing it.
		RSERect view = (RSERect)field(m.screen(9).getComponent(0), "mViewport");
		int x = view.mX, y = view.mY;
		// Key code 127, sent twice without modifiers, moves the view off x; Alt+C must then return
		// it to exactly the saved x and y.
		m.g.key(127);
		m.g.key(127);
		assertNotEquals(x, view.mX);
		m.key('C', ALT);
		assertEquals(x + "," + y, view.mX + "," + view.mY, "centred on Archer again");
	}
}
