/*
 * Drives the whole game through GameHarness, using the screen constants and helpers from SavePlay,
 * to test campaign saves. Each test restarts the game in the shared copy made once before all
 * tests. It reaches the first locale's hub with the fixed sequence R1H1B1 and auto_win. It then
 * compares a text dump of the current locale, plus the hub's visible site buttons, before and
 * after a save, load or retry.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SavePlay.*;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.ui.VComponent;
import rse.york.game.LocaleData;
import rse.york.game.LocationFlags;
import rse.york.game.SaveHeader;
import rse.york.game.YorkState;

/**
 * Saving and loading a campaign: a save at the investigation hub loaded back to the same sites, in the same
 * run and after a restart; retry from a campaign mission's debriefing. Every test starts the game
 * again in one copy of it.
 */
class CampaignSaveTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void copy() throws Exception
	{
		// Starting and stopping once creates the game copy in dir that every restart reuses.
		GameHarness.start(dir).stop();
	}

	/** A fixed first locale (Rio, game/cfg/R1.sbp.txt); auto_win wins the mission at its first check. */
	static final String[] ARGS = { "-campaign_seq", "R1H1B1", "-auto_win", "true" };

	/** The current locale's sites and factions. */
	static String sites(GameHarness g) throws Exception
	{
		return g.call(() -> {
			LocaleData l = ((YorkState)RSEGameMgr.getGameState()).getCampaign().getCurLocale();
			StringBuilder sb = new StringBuilder("locale " + l.mLocaleId + " done " + l.mLocaleDone + "\n");
			for (LocationFlags s : l.mLocations)
			{
				// Every public field whose name starts with m is printed, so new LocationFlags
				// fields join the comparison on their own.
				for (Field f : LocationFlags.class.getFields())
					if (f.getName().startsWith("m"))
						sb.append(f.getName()).append(' ').append(f.get(s)).append(' ');
				sb.append('\n');
			}
			for (int i = 0; i < l.mFactions.length; i++)
				sb.append("faction " + l.mFactions[i] + " visible " + l.mFactionsVisible[i] + "\n");
			return sb.toString();
		});
	}

	/** Which of the hub's six site buttons are shown. */
	static String shownSites(GameHarness g) throws Exception
	{
		return g.call(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= 6; i++)
				sb.append(comp(g, INVESTIGATION, i).getAttribute(VComponent.VISIBLE) ? 'x' : '-');
			return sb.toString();
		});
	}

	/** Talks to the contact at this site until the conversation can end, and ends it. */
	static void talk(GameHarness g, int site) throws Exception
	{
		click(g, INVESTIGATION, site, 0);
		waitShown(g, CONVERSATION);
		// Presses button 4 up to ten times until button 3 is enabled, then presses 3 and waits for
		// the hub.
		for (int i = 0; i < 10 && !g.call(() -> comp(g, CONVERSATION, 3).getAttribute(VComponent.ENABLED)); i++)
			click(g, CONVERSATION, 4);
		click(g, CONVERSATION, 3);
		waitShown(g, INVESTIGATION);
	}

	/** Main menu to the first locale's hub of a new campaign. */
	static GameHarness hub(String... args) throws Exception
	{
		GameHarness g = GameHarness.restart(dir, args);
		g.runWhilePaused();
		// Main menu button 2, new campaign button 0, then setting button 0, each screen waited for
		// before the next click.
		click(g, MAIN, 2);
		waitShown(g, NEWCAMP);
		click(g, NEWCAMP, 0);
		waitShown(g, SETTING);
		click(g, SETTING, 0);
		waitShown(g, INVESTIGATION);
		return g;
	}

	@Test
	void aHubSaveLoadsBackTheSameSites() throws Exception
	{
		GameHarness g = hub(ARGS);
		String hub = sites(g) + shownSites(g);

		click(g, INVESTIGATION, 7);
		save(g, "hub");
		SaveHeader header = g.call(() -> YorkFileMgr.getYorkFileMgr().getHeader(dir.resolve("save/save_00/save_00.sav").toString()));
		// The save must be recorded as a campaign save, not a single mission, with mission type
		// -1.
		assertFalse(header.mSingleMission);
		assertEquals(-1, header.mMissionType);
		// Goes back to the hub through the load-save and main menus, then talks at site 1 so the
		// state differs from the save.
		click(g, LOADSAVE, 3);
		click(g, MAIN, 7);
		waitShown(g, INVESTIGATION);
		talk(g, 1);
		assertNotEquals(hub, sites(g) + shownSites(g));

		click(g, INVESTIGATION, 7);
		load(g, "hub");
		waitShown(g, INVESTIGATION);
		assertEquals(1022, g.call(() -> RSEPhaseMgr.getPhaseMgr().getCurrentPhase()));
		assertEquals(hub, sites(g) + shownSites(g));

		g.stop();
		// After a restart, the save loads straight from the main menu without starting a campaign
		// first.
		GameHarness h = GameHarness.restart(dir, ARGS);
		h.runWhilePaused();
		load(h, "hub");
		waitShown(h, INVESTIGATION);
		assertEquals(hub, sites(h) + shownSites(h));
		h.stop();
	}

	@Test
	void aMissionLeftForALoadedHubStillLetsTheRazeOfferAFreePass() throws Exception
	{
		GameHarness g = hub(ARGS);
		// The save is taken after the talk at site 1. Site 2's setup is then opened and left
		// through button 3, 7, and the save is loaded. Opening site 3 must then show a text
		// dialog, not the setup screen.
		talk(g, 1);
		click(g, INVESTIGATION, 7);
		save(g, "talked");
		click(g, LOADSAVE, 3);
		click(g, MAIN, 7);
		waitShown(g, INVESTIGATION);
		click(g, INVESTIGATION, 2, 0);
		waitShown(g, SETUP);
		click(g, SETUP, 3, 7);
		load(g, "talked");
		waitShown(g, INVESTIGATION);
		click(g, INVESTIGATION, 3, 0);
		waitShown(g, TEXTDIALOG);
		assertFalse(shown(g, SETUP));
		g.stop();
	}

	@Test
	void retryFromAMissionsDebriefingBringsBackTheCampaignAsItWasLaunched() throws Exception
	{
		GameHarness g = hub(ARGS);
		talk(g, 1);
		String launched = sites(g);
		click(g, INVESTIGATION, 2, 0);
		waitShown(g, SETUP);
		// The map file is recorded so the retry can be checked to relaunch the same map.
		String map = g.call(() -> mission().getParamMgr().getParamString("map_filename"));
		click(g, SETUP, 4);
		click(g, SETUP, 0);
		win(g);
		// End code 0 and changed sites show the win, via auto_win, was applied to the campaign.
		assertEquals(0, g.call(() -> mission().mMissionEndCode));
		assertNotEquals(launched, sites(g));

		// Debriefing button 2 retries: setup must reappear with single_mission_auto still false,
		// and the locale dump and map must match the launch.
		click(g, DEBRIEF, 2);
		waitShown(g, SETUP);
		assertFalse(RSE.getEnv().getParamBoolean("single_mission_auto"));
		assertEquals(launched, sites(g));
		assertEquals(map, g.call(() -> mission().getParamMgr().getParamString("map_filename")));
		g.stop();
	}
}
