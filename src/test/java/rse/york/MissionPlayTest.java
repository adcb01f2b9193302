/*
 * Drives one Assault mission through the real UI in a fixed order: loading and placement, then the
 * combat screen's status dialog, pause and scrolling, door use, cover, and Archer's moves. Every
 * test uses the same game and the archer and bear fields set in test 2, so the tests depend on
 * PER_CLASS and @Order; a test run alone finds null actors or the wrong screen. Game state is read
 * through m.g.call so that it is read on the game's thread. archer() hands the turn back to Archer
 * before each of his actions.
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

import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VTextComponent;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.game.MoveActions;
import rse.york.game.YorkActorData;
import rse.york.ui.VPlayer;

/**
 * An Assault on the house map (game/maps/house.txt) with Archer and
 * Bear, from the loading to moves in the yard. One game; each step goes on from the last.
 * Archer is placed at (37,22) facing south, beside the north door (36,23).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MissionPlayTest
{
	/**
	 * The mission driver shared by every test; it is made once in start and stopped once in stop.
	 */
	SingleMission m;

	/**
	 * Set in teamIsPlacedInTheSecondStartArea. Later tests read mPos, APs and the other fields
	 * straight from these objects, which the game updates in place.
	 */
	YorkActorData archer, bear;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		m = SingleMission.start(dir);
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	boolean doorOpen() throws Exception
	{
		// (36,23) is the north door, one tile from Archer's start square (37,22).
		return m.g.call(() -> MapUtils.isDoorOpen(mission().getMap(0), 36, 23));
	}

	RSERect viewport() throws Exception
	{
		return m.g.call(() -> {
			// The combat screen's viewport is private, so it is read by reflection. It is copied
			// because the game keeps moving the live rect, and a comparison needs a fixed
			// snapshot.
			RSERect r = (RSERect)field(m.screen(9).getComponent(0), "mViewport");
			return RSERect.create(r.mX, r.mY, r.mW, r.mH);
		});
	}

	/**
	 * Actions go by APs left, one at a time, so Bear's turns come between Archer's: Bear waits
	 * while Archer has APs, else ends his turn, until it is Archer's.
	 */
	void archer() throws Exception
	{
		// While Archer has APs, SHIFT+ENTER makes Bear wait. Once Archer is on 0, a plain ENTER
		// ends Bear's turn, so the loop cannot spin on a wait that never gives Archer the turn.
		while (m.g.call(() -> current()) == bear)
			m.key(ENTER, archer.mAPsRemaining > 0 ? SHIFT : 0);
	}

	/** Sends a move key to Archer and checks where he lands. */
	void move(int vk, long mods, int dir, int steps) throws Exception
	{
		archer();
		YorkActorData a = archer;
		// The target is worked out before the key is sent, because the move changes a.mPos in
		// place.
		RSEPoint to = MoveActions.translate(a.mPos, dir, steps);
		m.key(vk, mods);
		// Both sides are compared as "x,y" strings so that a failure shows both coordinates.
		assertEquals(to.mX + "," + to.mY, a.mPos.x + "," + a.mPos.y);
	}

	@Test
	@Order(1)
	void missionLoadsWithProgress() throws Exception
	{
		m.newMission();
		m.setup(0, 5, 4, 6);
		m.go();
		// setup and go must leave the game on the placement screen (29).
		assertTrue(m.visible(29), "placement");
		// Screen 8 is the load screen. The bytes read must reach 99 increments, so the bar ran
		// close to its end. For example, with an increment of 10, at least 990 bytes must have
		// been read.
		int read = (Integer)field(m.screen(8), "mBytesRead"), step = (Integer)field(m.screen(8), "mIncrement");
		assertTrue(step > 0 && read >= 99 * step, read + " of " + step);
		assertNotNull(m.g.call(() -> mission().getMap(0)));
		assertTrue(m.g.call(() -> mission().mTotalOpponents) > 0);
	}

	@Test
	@Order(2)
	void teamIsPlacedInTheSecondStartArea() throws Exception
	{
		// The Start button is taken before anyone is placed, so that its enabled state can be
		// followed as members go down.
		VComponent start = m.part(29, 1, 6);
		m.g.click(m.part(29, 0, 4));
		m.g.click(m.part(29, 0, 5));
		m.g.click(m.part(29, 0, 5));
		m.g.click(m.part(29, 1, 0));
		// Archer is whoever sits in slot 0 of the placement side. Both actors are kept for the
		// later tests.
		archer = ((VPlayer)m.part(29, 1, 0)).getActor();
		assertEquals("37,22", archer.mPos.x + "," + archer.mPos.y);
		// Button 6 of the corner is enabled only while nobody is placed, and Start only once
		// everyone is placed; Bear is still unplaced here.
		assertFalse(m.part(29, 0, 6).getAttribute(VComponent.ENABLED), "All only while nobody is placed");
		assertFalse(start.getAttribute(VComponent.ENABLED), "Start once everybody is placed");
		m.g.click(m.part(29, 1, 1));
		bear = ((VPlayer)m.part(29, 1, 1)).getActor();
		assertEquals("40,21", bear.mPos.x + "," + bear.mPos.y);
		assertTrue(start.getAttribute(VComponent.ENABLED));
		m.g.click(start);
		// Start moves the game to combat. waitForTurn holds until a turn is ready, so the screen
		// checks and the facing check see the combat state.
		m.waitForTurn();
		assertTrue(m.visible(9));
		assertFalse(m.visible(29));
		assertEquals(4, archer.mPos.facing);
	}

	@Test
	@Order(3)
	void statusDialogPauseAndScrolling() throws Exception
	{
		// Corner button 16 opens the status dialog (screen 15). The dialog must name the Assault
		// mission and must keep debriefing disabled this early.
		m.g.click(m.part(9, 2, 16));
		assertTrue(m.visible(15));
		assertEquals("Mission Status", ((VTextComponent)m.screen(15).getComponent(2)).getText());
		assertTrue(m.boxText(15, 3).startsWith("Assault"), m.boxText(15, 3));
		assertFalse(m.screen(15).getComponent(0).getAttribute(VComponent.ENABLED), "no debriefing yet");
		m.g.click(m.screen(15).getComponent(1));
		assertFalse(m.visible(15));

		// The same key both opens and closes the pause dialog (screen 11). The UI manager's
		// private mPaused flag must follow it each time.
		m.g.key(19);
		assertTrue(m.visible(11));
		assertTrue((Boolean)field(RSEUIMgr.getUIMgr(), "mPaused"));
		m.g.key(19);
		assertFalse(m.visible(11));
		assertFalse((Boolean)field(RSEUIMgr.getUIMgr(), "mPaused"));

		RSERect v = viewport();
		// Two keys must move the view 64 left and 32 up from the snapshot, and two other keys must
		// bring it back exactly.
		m.g.key(36);
		m.g.key(127);
		assertEquals(v.mX - 64 + "," + (v.mY - 32), viewport().mX + "," + viewport().mY);
		m.g.key(35);
		m.g.key(34);
		assertEquals(v.mX + "," + v.mY, viewport().mX + "," + viewport().mY);
		// The mouse is held at x=2, the left edge, for 20 passes so the view scrolls by itself. It
		// is then put back at 300 so scrolling stops before the viewport is read.
		m.g.run(() -> RSEUIMgr.getUIMgr().getMouseLocation().mX = 2);
		m.g.passes(20);
		m.g.run(() -> RSEUIMgr.getUIMgr().getMouseLocation().mX = 300);
		assertTrue(viewport().mX < v.mX, "the mouse at the left edge scrolls left");
	}

	@Test
	@Order(4)
	void spaceOpensAndClosesTheDoorInFront() throws Exception
	{
		YorkActorData first = m.g.call(() -> current());
		// Whoever acts first waits with SHIFT+ENTER. The turn must pass to the other actor, and
		// the waiter keeps all 3 APs.
		m.key(ENTER, SHIFT);
		assertSame(first == bear ? archer : bear, m.g.call(() -> current()), "the first to act waits");
		assertEquals(3, first.mAPsRemaining, "waiting keeps the APs");
		archer();
		// RIGHT turns Archer from facing 4 to 5, toward the door, at no AP cost. Each SPACE then
		// toggles the door and costs 1 AP, so the APs go 3, 2, 1.
		m.key(RIGHT);
		assertEquals(5, archer.mPos.facing);
		assertEquals(3, archer.mAPsRemaining, "turning is free");
		assertFalse(doorOpen());
		archer();
		m.key(SPACE);
		assertTrue(doorOpen());
		assertEquals(2, archer.mAPsRemaining);
		archer();
		m.key(SPACE);
		assertFalse(doorOpen());
		assertEquals(1, archer.mAPsRemaining);
	}

	@Test
	@Order(5)
	void coverAndEndTurn() throws Exception
	{
		archer();
		assertEquals("Cover", ((VButton)m.part(9, 2, 9)).getText());
		// With 1 AP left, the corner button reads Cover. ENTER spends that AP on one covering
		// point and passes the turn to Bear.
		m.key(ENTER);
		assertEquals(1, archer.mCoveringPoints);
		assertEquals(0, archer.mAPsRemaining);
		assertSame(bear, m.g.call(() -> current()));
		assertEquals("End Turn", ((VButton)m.part(9, 2, 9)).getText(), "Bear covers only once the alarm is up");
		// Bear's button still reads End Turn, so ENTER ends his turn without cover. That brings
		// the elapsed turns to 2.
		m.key(ENTER);
		assertEquals(0, bear.mCoveringPoints);
		assertEquals(2, m.g.call(() -> mission().mElapsedTurns));
	}

	@Test
	@Order(6)
	void archerMovesTurnsKneelsAndRises() throws Exception
	{
		archer();
		// RIGHT turns Archer from 5 to 6. The moves that follow are forward 1, back 1, a SHIFT run
		// of 2 forward, then ALT side steps right and left. The net result must be (35,22).
		m.key(RIGHT);
		assertEquals(6, archer.mPos.facing);
		move(UP, 0, MoveActions.FORWARD, 1);
		move(DOWN, 0, MoveActions.BACK, 1);
		move(UP, SHIFT, MoveActions.FORWARD, 2);
		move(RIGHT, ALT, MoveActions.RIGHT, 1);
		move(LEFT, ALT, MoveActions.LEFT, 1);
		assertEquals("35,22", archer.mPos.x + "," + archer.mPos.y);
		archer();
		m.key(LEFT);
		assertEquals(5, archer.mPos.facing);
		archer();
		// ALT+DOWN kneels (height 2 to 1) and ALT+UP rises again.
		m.key(DOWN, ALT);
		assertEquals(1, archer.mCurHeight);
		archer();
		// APs are read only after archer() returns, since a turn change inside it can refill them.
		// Rising must then cost exactly 1.
		int ap = archer.mAPsRemaining;
		m.key(UP, ALT);
		assertEquals(2, archer.mCurHeight);
		assertEquals(ap - 1, archer.mAPsRemaining);
	}
}
