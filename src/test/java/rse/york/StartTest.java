/*
 * Launches the game headless in a temporary directory and waits for more than three passes of its
 * loop. It then checks that the UI manager has graphic, audio and input devices and that a tmp
 * folder was created. Finally it stops the game.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.ui.RSEUIMgr;

class StartTest
{
	@Test
	void startsHeadlessAndStopRemovesTmp(@TempDir Path dir) throws Exception
	{
		GameHarness game = GameHarness.launch(dir);
		game.waitFor(() -> game.mPasses > 3, 60);
		RSEUIMgr ui = RSEUIMgr.getUIMgr();
		assertNotNull(ui.getGraphicDevice());
		assertNotNull(ui.getAudioDevice());
		assertNotNull(ui.getInputDevice());
		assertTrue(Files.isDirectory(dir.resolve("tmp")));

		// Stopping must end the game thread and delete tmp, yet the RSE environment must still be
		// reachable afterwards.
		game.stop();
		assertFalse(game.mThread.isAlive());
		assertFalse(Files.exists(dir.resolve("tmp")));
		assertNotNull(RSE.getEnv());
	}
}
