/*
 * Runs the program several times in one shared directory, so files written by one run are what the
 * next run reads: preferences saved on closing, and a keys.txt binding appended between runs.
 * Tests go by @Order. The first test starts fresh; later ones restart with launch on the same
 * directory. The last two end the program with raw input events, and then require that the game
 * thread has ended and that the tmp directory is gone.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.york.ui.Controls;

/**
 * What lasts from one run of the program to the next, and how it ends: preferences written on
 * closing and back after a restart, a keys.txt binding, Quit and Ctrl+Alt+X.
 * All runs use one game directory (the game keeps singletons across a restart).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestartTest
{
	/**
	 * Static, so every test method (each with its own instance) sees the same directory.
	 */
	@TempDir
	static Path dir;

	/** Starts the game again in dir as it is; returns once the main menu is up. */
	static GameHarness restart() throws Exception
	{
		GameHarness g = GameHarness.launch(dir);
		// Returns only after the root exists and the main menu (screen 0) is visible, or the wait
		// times out.
		g.waitFor(() -> g.root() != null && g.screen(0) != null && g.screen(0).getAttribute(VComponent.VISIBLE), 60);
		return g;
	}

	static VComponent prefs(GameHarness g, int child)
	{
		return ((VContainer)g.screen(4)).getComponent(child);
	}

	/** Sends events on the game's thread without waiting for passes (the game may stop). */
	static void stopsTheGame(GameHarness g, Runnable events) throws Exception
	{
		// The events are queued on the game's thread without waiting for passes. The test then
		// joins the thread for up to 30 seconds; the thread must have died, and the game must have
		// removed its tmp directory.
		g.run(events);
		g.mThread.join(30000);
		assertFalse(g.mThread.isAlive());
		assertFalse(Files.exists(dir.resolve("tmp")));
	}

	@Test
	@Order(1)
	void preferencesAreWrittenAndBackAfterARestart() throws Exception
	{
		GameHarness g = GameHarness.start(dir);
		// Main menu button 5 opens preferences (screen 4).
		g.click(((VContainer)g.screen(0)).getComponent(5));
		assertTrue(g.screen(4).getAttribute(VComponent.VISIBLE));
		g.click(prefs(g, 17));		// master volume down
		g.click(prefs(g, 28));		// hard
		g.click(prefs(g, 29));		// tool tips off
		g.click(prefs(g, 33));		// scroll speed down
		g.click(prefs(g, 3));		// name: "Player" becomes "Zed"
		// Six backspaces erase "Player", which has six letters. The modifier 1 is then passed with
		// the Z key, and 'e' and 'd' are sent without it.
		for (int i = 0; i < 6; i++)
			g.key(KeyEvent.VK_BACK_SPACE, '\b', 0);
		g.key(KeyEvent.VK_Z, 'Z', 1);
		g.key(KeyEvent.VK_E, 'e', 0);
		g.key(KeyEvent.VK_D, 'd', 0);
		g.click(prefs(g, 35));		// back: closing writes cfg/prefs.txt
		assertTrue(g.screen(0).getAttribute(VComponent.VISIBLE));
		// The written lines are checked by containsAll, so other lines and their order do not
		// matter. One step down takes master volume and scroll speed from 100 to 90, while music
		// stays at 100.
		List<String> lines = Files.readAllLines(dir.resolve("cfg/prefs.txt"));
		assertTrue(lines.containsAll(Arrays.asList("volume_master 90", "volume_music 100", "difficulty 2",
			"autoscroll_speed 90", "tool_tips_enabled false", "custom_cursor true", "player_name \"Zed\"")), lines.toString());
		g.stop();

		g = restart();
		assertEquals(90, RSE.getEnv().getParamInt("volume_master"));
		assertEquals(2, RSE.getEnv().getParamInt("difficulty"));
		assertFalse(RSE.getEnv().getParamBoolean("tool_tips_enabled"));
		assertEquals("Zed", RSE.getEnv().getParamString("player_name"));
		g.click(((VContainer)g.screen(0)).getComponent(5));
		// After the restart, the labels for both values must show 90 as "9", and the hard and
		// tool-tip buttons must come back in their saved states.
		assertEquals("9", ((VStaticText)prefs(g, 13)).getText());
		assertEquals("9", ((VStaticText)prefs(g, 32)).getText());
		assertEquals(VButton.STATE_PRESSED, ((VButton)prefs(g, 28)).getState());
		assertEquals(0, ((VButton)prefs(g, 29)).getState());
		assertEquals("Zed", ((VTextComponent)prefs(g, 3)).getText());
		g.stop();
	}

	@Test
	@Order(2)
	void aBindingInKeysTxtChangesTheKey() throws Exception
	{
		GameHarness g = restart();
		// The default binding puts forward on UP and not on W, which makes the later change
		// visible.
		int forward = Controls.getControls().getGameCode("move_forward");
		assertEquals(forward, Controls.getControls().getGameControl(KeyEvent.VK_UP, 0));
		assertNotEquals(forward, Controls.getControls().getGameControl(KeyEvent.VK_W, 0));
		g.stop();

		// APPEND without CREATE fails if cfg/keys.txt does not exist, so this needs the file from
		// the earlier runs. The next start must read both new lines: W gives forward, and SHIFT+W
		// gives run.
		Files.write(dir.resolve("cfg/keys.txt"), "bind W move_forward\nbind SHIFT W run\n".getBytes(),
			java.nio.file.StandardOpenOption.APPEND);
		g = restart();
		assertEquals(forward, Controls.getControls().getGameControl(KeyEvent.VK_W, 0));
		assertEquals(Controls.getControls().getGameCode("run"),
			Controls.getControls().getGameControl(KeyEvent.VK_W, InputEvent.SHIFT_MASK));
		g.stop();
	}

	@Test
	@Order(3)
	void quitButtonStopsTheProgram() throws Exception
	{
		GameHarness g = restart();
		VComponent quit = ((VContainer)g.screen(0)).getComponent(9);
		// The press and release go 5 pixels inside the Quit button's top-left corner.
		int x = quit.getX() + 5, y = quit.getY() + 5;
		stopsTheGame(g, () -> {
			GameHarness.send(134217728, (short)x, y, 16L);
			GameHarness.send(134217729, (short)x, y, 0L);
		});
	}

	@Test
	@Order(4)
	void ctrlAltXStopsTheProgram() throws Exception
	{
		GameHarness g = restart();
		stopsTheGame(g, () -> {
			GameHarness.send(134217735, (char)0, KeyEvent.VK_X, 10L);
			GameHarness.send(134217736, (char)0, KeyEvent.VK_X, 10L);
		});
	}
}
