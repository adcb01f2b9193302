/*
 * Runs save and load end to end on one game copy made in @BeforeAll. Each test restarts the game,
 * and restarts it again for its second half, so a save written before g.stop() is read back by a
 * freshly started game. State is compared as the text from SavePlay.combatState. Any difference in
 * phase, turn, current combatant or any actor's position, facing, height, APs, health or morale
 * makes the comparison fail.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SavePlay.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VTextComponent;

/**
 * Saves made from the Load/Save screen in a combat turn and at a debriefing, loaded back
 * in the same run and after a restart; Quick runs the mission file after a load and, on the
 * file's own map, first thing in a run. Every test starts the game again in one copy of it.
 */
class SaveLoadTest
{
	@TempDir
	static Path dir;

	/**
	 * The copy is made once and is never reset between tests, so saves written by one test stay in
	 * its save folder for the others.
	 */
	@BeforeAll
	static void copy() throws Exception
	{
		GameHarness.start(dir).stop();
	}

	/**
	 * args are passed to the game as flag and value pairs (such as -auto_win true); the game is
	 * left running while paused so the menus work.
	 */
	static GameHarness restart(String... args) throws Exception
	{
		GameHarness g = GameHarness.restart(dir, args);
		g.runWhilePaused();
		return g;
	}

	@Test
	void aCombatSaveLoadsBackTheTurnInTheSameRunAndAfterARestart() throws Exception
	{
		GameHarness g = restart();
		singleMission(g, 0, 0, 2);
		click(g, COMBAT, 2, 6);
		waitForPlayer(g);
		g.key(27);
		waitShown(g, MAIN);
		// The state is captured on the main menu opened by Escape, just before the save, so it is
		// the exact state the file should hold.
		String saved = combatState(g);
		save(g, "first turn");
		VTextComponent slot = slot(g, "first turn");
		// The slot's help text holds the save file's path. The checks below expect a folder under
		// save named like its file, for example save/save_00/save_00.sav.
		Path file = Path.of(RSEFileMgr.toNative(g.call(() -> slot.getHelpText())));
		Path save = file.getParent();
		assertEquals(dir.resolve("save"), save.getParent());
		assertEquals(save.getFileName() + ".sav", file.getFileName().toString());
		assertTrue(Files.isRegularFile(file));
		// A save folder must carry byte-for-byte copies of the auto.sav and mission.sav lying in
		// the save folder at the time of saving.
		assertArrayEquals(Files.readAllBytes(dir.resolve("save/auto.sav")), Files.readAllBytes(save.resolve("auto.sav")));
		assertArrayEquals(Files.readAllBytes(dir.resolve("save/mission.sav")), Files.readAllBytes(save.resolve("mission.sav")));

		// Leaves the save screen, resumes with main menu button 7, then uses corner buttons 8 and
		// 6 so that the live state moves away from the saved one.
		click(g, LOADSAVE, 3);
		click(g, MAIN, 7);
		click(g, COMBAT, 2, 8);
		waitForPlayer(g);
		click(g, COMBAT, 2, 6);
		waitForPlayer(g);
		assertNotEquals(saved, combatState(g));

		// Corner button 4 brings up the main menu, where load starts.
		click(g, COMBAT, 4);
		load(g, "first turn");
		waitShown(g, COMBAT);
		assertEquals(saved, combatState(g));
		g.stop();

		// After a restart the same slot must bring back the identical text, so nothing in it can
		// come from the first run's memory.
		GameHarness h = restart();
		load(h, "first turn");
		waitShown(h, COMBAT);
		assertEquals(saved, combatState(h));
		h.stop();
	}

	@Test
	void aDebriefingSaveLoadsBackTheDebriefing() throws Exception
	{
		// With auto_win the mission is won at its first action; debriefing child 5 then leads to
		// the main menu, where save starts.
		GameHarness g = restart("-auto_win", "true");
		setUp(g, 0, 0);
		win(g);
		click(g, DEBRIEF, 5);
		save(g, "won");
		g.stop();

		GameHarness h = restart();
		load(h, "won");
		waitShown(h, DEBRIEF);
		// The phase and end code are read after a restart, so they can only have come back from
		// the file.
		assertEquals(1014, h.call(() -> RSEPhaseMgr.getPhaseMgr().getCurrentPhase()));
		assertEquals(0, h.call(() -> mission().mMissionEndCode));
		h.stop();
	}

	@Test
	void quickRunsTheMissionFileAfterALoadAndFirstThingInARun() throws Exception
	{
		// The flag is passed because this test clicks main menu button 8 (Quick), which ShellTest
		// shows hidden without it.
		GameHarness g = restart("-allow_run_mission_file_button", "true");
		singleMission(g, 3, 0);
		g.key(27);
		save(g, "raid");
		click(g, LOADSAVE, 3);
		load(g, "raid");
		waitShown(g, COMBAT);
		g.key(27);
		waitShown(g, MAIN);
		// Quick after the load must reach placement with mission type 3, the type of the raid that
		// was saved.
		click(g, MAIN, 8);
		waitShown(g, PLACEMENT);
		assertEquals(3, g.call(() -> mission().mMissionType));
		g.stop();

		// Rewrites the tab-separated keys of the mission file to map_filename riopolice, location
		// 0 and map_id_0 3. Quick, pressed first thing in the new run, must then start on map
		// index 3.
		Path file = dir.resolve("cfg/MissionFile.txt");
		Files.writeString(file, Files.readString(file).replaceAll("map_filename\t\\w+", "map_filename\triopolice")
				.replaceAll("location\t\\d", "location\t0").replaceAll("map_id_0\t\\d", "map_id_0\t3"));
		GameHarness h = restart("-allow_run_mission_file_button", "true");
		click(h, MAIN, 8);
		waitShown(h, PLACEMENT);
		assertEquals(3, h.call(() -> YorkFileMgr.getYorkFileMgr().getMapNameIndex()));
		assertEquals(3, h.call(() -> mission().mMissionType));
		h.stop();
	}
}
