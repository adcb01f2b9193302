/*
 * Plays a Theft mission through the harness to check that undo restores the player state recorded
 * at the start of a turn. Each undo path must be offered only when always_allow_save permits it.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SavePlay.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.ui.VComponent;

/**
 * Undo: Backspace on the player's turn, and the debriefing's undo after a failure. Every test
 * starts the game again in one copy of it.
 */
class UndoRetryTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void copy() throws Exception
	{
		// Starting and stopping the game once fills the shared directory, which every later
		// restart reuses.
		GameHarness.start(dir).stop();
	}

	/** A Theft mission for Archer, at the start of the first turn. */
	static GameHarness theft(String... args) throws Exception
	{
		GameHarness g = GameHarness.restart(dir, args);
		g.runWhilePaused();
		singleMission(g, 7, 0);
		return g;
	}

	/** A turn with the alarm raised: the Theft fails, on to its debriefing. */
	static void fail(GameHarness g) throws Exception
	{
		// The alarm flag is set inside g.run so it changes on the game's own thread before the
		// combat click ends the turn, and the end code must then be 1.
		g.run(() -> mission().mAlertSounded = true);
		click(g, COMBAT, 2, 8);
		waitShown(g, STATUS);
		click(g, STATUS, 0);
		waitShown(g, DEBRIEF);
		assertEquals(1, g.call(() -> mission().mMissionEndCode));
	}

	@Test
	void backspaceReturnsToTheStartOfTheTurnWhereAllowed() throws Exception
	{
		GameHarness g = theft("-always_allow_save", "true");
		// playerState is a string snapshot, so inequality proves the move changed it and equality
		// proves the undo restored it.
		String start = playerState(g);
		click(g, COMBAT, 2, 6);
		waitForPlayer(g);
		String moved = playerState(g);
		assertNotEquals(start, moved);

		// Backspace must bring back the start state while the combat screen stays shown.
		g.key(8);
		waitForPlayer(g);
		assertEquals(start, playerState(g));
		assertTrue(shown(g, COMBAT));
		assertFalse(shown(g, 12));

		// at difficulty 1 (prefs.txt) without always_allow_save the key is refused
		click(g, COMBAT, 2, 6);
		waitForPlayer(g);
		// Turning the parameter off at run time, after a second move, means the refused key must
		// leave the moved state. The 20 passes give the key time to be handled.
		g.run(() -> RSE.getEnv().addParam("always_allow_save", false));
		g.key(8);
		g.passes(20);
		assertEquals(moved, playerState(g));
		g.stop();
	}

	@Test
	void debriefingUndoReturnsToTheStartOfTheFailedTurnWhereAllowed() throws Exception
	{
		GameHarness g = theft("-always_allow_save", "true");
		String start = playerState(g);
		fail(g);
		// The undo component is enabled here because this game was restarted with
		// always_allow_save true.
		assertTrue(g.call(() -> comp(g, DEBRIEF, 3).getAttribute(VComponent.ENABLED)));
		click(g, DEBRIEF, 3);
		waitShown(g, COMBAT);
		waitForPlayer(g);
		assertEquals(start, playerState(g));
		// Undo must also clear the alarm flag set by fail, since it restores the whole start of
		// the turn.
		assertFalse(g.call(() -> mission().mAlertSounded));
		g.stop();

		// Without the flag, the same failure must leave the undo component disabled.
		GameHarness h = theft();
		fail(h);
		assertFalse(h.call(() -> comp(h, DEBRIEF, 3).getAttribute(VComponent.ENABLED)));
		h.stop();
	}
}
