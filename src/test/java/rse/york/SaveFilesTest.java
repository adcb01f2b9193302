/*
 * Tests YorkFileMgr's handling of the save folder through a running game: which files it counts as
 * saves, the next free save-folder name, the header written with a combat save, and what happens
 * when a file is missing, unreadable or unwritable. Before each test the save folder is emptied
 * and the game restarted through GameHarness. Every query then goes through g.call on that fresh
 * game, so it sees only the files the test itself writes.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SavePlay.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VComponent;
import rse.york.game.MissionData;
import rse.york.game.SaveHeader;
import rse.york.game.YorkActorData;

/**
 * What the save screen rests on (YorkFileMgr): the list of saves, new save names, the save header
 * read back, and the file manager's failure path for missing and broken files. Every test starts
 * the game again in one copy of it, with an empty save directory.
 */
class SaveFilesTest
{
	/**
	 * Static, so the game copy made for the first test stays for the rest of the class and only
	 * its save folder is cleared between tests.
	 */
	@TempDir
	static Path dir;

	GameHarness g;

	@BeforeEach
	void startWithoutSaves() throws Exception
	{
		// The game copy is made only when york.res is absent; later tests reuse the copy already
		// in dir.
		if (!Files.exists(dir.resolve("york.res")))
			GameHarness.start(dir).stop();
		try (Stream<Path> files = Files.walk(dir.resolve("save")))
		{
			// Reverse order puts children before their parents, so each folder is already empty
			// when its own delete runs; the save folder itself is kept.
			files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(dir.resolve("save"))).forEach(p -> p.toFile().delete());
		}
		// Restarting after the wipe means the file manager starts with no saves from an earlier
		// test.
		g = GameHarness.restart(dir);
		g.runWhilePaused();
	}

	static YorkFileMgr files()
	{
		return YorkFileMgr.getYorkFileMgr();
	}

	static String path(String name)
	{
		return dir.resolve("save").resolve(name).toString();
	}

	@Test
	void theSaveListWithAndWithoutSaves() throws Exception
	{
		assertEquals(0, g.call(() -> files().getSaveNames().length));
		click(g, MAIN, 3);
		waitShown(g, LOADSAVE);
		assertNull(slot(g, "Empty"));
		// With no saves, the screen's child 2 (the button pressed to load or save) stays disabled.
		assertFalse(g.call(() -> comp(g, LOADSAVE, 2).getAttribute(VComponent.ENABLED)));
		// Child 3 leaves the save screen; with nothing in the folder the first free name is
		// save_00.
		click(g, LOADSAVE, 3);
		assertEquals("save_00", g.call(() -> files().createSaveName()));

		Files.createDirectories(dir.resolve("save/save_00"));
		// Of these seven files, only two are expected in the list: a .sav named after its own
		// folder inside that folder, and a loose .sav not named auto or mission.
		for (String f : new String[] { "save_00/save_00.sav", "save_00/auto.sav", "save_00/mission.sav", "auto.sav", "mission.sav", "loose.sav", "notes.txt" })
			Files.write(dir.resolve("save/" + f), new byte[0]);
		String[] names = g.call(() -> files().getSaveNames());
		// Names are converted with toNative and sorted so they can be compared with the paths
		// built by path().
		for (int i = 0; i < names.length; i++)
			names[i] = RSEFileMgr.toNative(names[i]);
		Arrays.sort(names);
		assertArrayEquals(new String[] { path("loose.sav"), path("save_00/save_00.sav") }, names);
		// The folder save_00 now exists, so the next free name is save_01.
		assertEquals("save_01", g.call(() -> files().createSaveName()));
		g.stop();
	}

	@Test
	void theHeaderOfACombatSaveReadsBack() throws Exception
	{
		// Mission type 7 with members 0 and 2; Escape (key 27) then opens the main menu, where
		// save starts.
		singleMission(g, 7, 0, 2);
		g.key(27);
		save(g, "two of them");
		// In an emptied folder the first save takes the name save_00, so its file is
		// save_00/save_00.sav.
		SaveHeader h = g.call(() -> files().getHeader(path("save_00\\save_00.sav")));
		MissionData m = g.call(() -> mission());
		assertEquals("two of them", h.mDescription);
		assertEquals(RSE.getEnv().getParamString("build_version"), h.mVersion);
		assertEquals(RSE.getEnv().getShortDate(), h.mDate);
		assertEquals(files().getLocaleIdx(), h.mLocaleIdx);
		assertEquals(files().getMapIdx(), h.mMapIdx);
		assertEquals(m.getParamMgr().getParamInt("faction"), h.mFaction);
		assertEquals(7, h.mMissionType);
		assertEquals(1, h.mDifficulty);
		assertEquals(m.mGuardLevel, h.mGuardLevel);
		assertEquals(m.mAlertLevel, h.mAlertLevel);
		assertEquals(1, h.mElapsedTurns);
		assertTrue(h.mSingleMission);
		// One slot per identifier, -1 when unused. Only actors owned by the player (owner 0) fill
		// their slot with their skill mask, so with members 0 and 2 exactly two slots differ from
		// -1.
		long[] team = { -1, -1, -1, -1, -1, -1 };
		for (int i = 0; i < m.mActorList.size(); i++)
		{
			YorkActorData a = (YorkActorData)m.mActorList.get(i);
			if (a.mOwner == 0)
				team[a.mIdentifier] = a.mSkillMask;
		}
		assertArrayEquals(team, h.mActors);
		assertEquals(2, Arrays.stream(h.mActors).filter(mask -> mask != -1).count());

		// The details text is built from the header and is expected to name the mission type as
		// Theft.
		assertTrue(g.call(() -> h.getDetails()).contains("Theft"));
		g.stop();
	}

	@Test
	void missingAndBrokenFilesTakeTheFileManagersFailurePath() throws Exception
	{
		// This file exists but does not hold a save; the loop expects the same empty header for it
		// as for a file that does not exist.
		Files.write(dir.resolve("save/broken.sav"), "not a save".getBytes());
		for (String name : new String[] { "missing.sav", "broken.sav" })
		{
			SaveHeader h = g.call(() -> files().getHeader(path(name)));
			assertNull(h.mDescription);
			assertNull(h.mDate);
		}

		// Loading either file must leave the phase where it was and keep the main menu showing.
		int phase = g.call(() -> RSEPhaseMgr.getPhaseMgr().getCurrentPhase());
		g.run(() -> files().loadGame(path("missing.sav")));
		g.run(() -> files().loadGame(path("broken.sav")));
		assertEquals(phase, (int)g.call(() -> RSEPhaseMgr.getPhaseMgr().getCurrentPhase()));
		assertTrue(shown(g, MAIN));

		// Saving into a folder that does not exist must not create that folder.
		g.run(() -> files().saveGame(path("nowhere\\nowhere.sav"), "lost"));
		assertFalse(Files.exists(dir.resolve("save/nowhere")));

		g.stop();
	}
}
