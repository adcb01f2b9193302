/*
 * Drives a whole campaign through one running game that all tests share. A static GameHarness is
 * started once with a fixed locale sequence and the auto-win param, and each ordered test picks up
 * on whatever screen the previous one left visible. Helpers find components by screen index and
 * nested ids, click them and wait a few passes, and read the campaign, site, Archer and phase
 * state straight from the game's singletons. talk and play wrap the routes through a conversation
 * and a mission that repeat, so when one test fails the later ones start on the wrong screen and
 * fail with it.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.RSEUnsyncHashVector;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.util.StrMgr;
import rse.york.game.CampaignData;
import rse.york.game.LocationFlags;
import rse.york.game.YorkActorData;
import rse.york.game.YorkState;
import rse.york.screens.Investigation;

/**
 * A campaign played through as a user plays it: clicks on the real components of the
 * running game, checking the campaign state each job changes. One game for the whole campaign,
 * the tests in its order: the sequence is fixed to Rio 1, Hong Kong 2, Baikonur 3 (campaign_seq),
 * missions are won by the auto_win cheat, and Archer plays every mission.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CampaignTest
{
	@TempDir
	static Path dir;
	/**
	 * The single game for the whole class; every helper below reads it, so no test may stop or
	 * replace it.
	 */
	static GameHarness g;

	@BeforeAll
	static void start() throws Exception
	{
		// launch puts these args after -path dir, and start returns only once screen 0 is visible.
		g = GameHarness.start(dir, "-campaign_seq", "R1H2B3", "-auto_win", "true");
		// Installed before any test so that queued calls and the pass count keep working while a
		// dialog pauses the UI.
		g.runWhilePaused();
	}

	@AfterAll
	static void stop() throws Exception
	{
		g.stop();
	}

	/**
	 * Walks ids from the screen down: a scrollable container is searched through its internal
	 * component, and any other step is cast to VContainer, so only the last id may name a
	 * component that is not a container. For example, c(28, "SITE0", "PROCEED") is child PROCEED
	 * of child SITE0 of screen 28. The lookup runs on the test thread, not through g.call.
	 */
	static VComponent c(int screen, String... ids)
	{
		VComponent c = g.screen(screen);
		for (String id : ids)
			c = c instanceof VScrollableContainer ? ((VScrollableContainer)c).getInternalComponent(id)
				: ((VContainer)c).getComponent(id);
		return c;
	}

	static boolean visible(int screen)
	{
		// Read from the test thread without syncing with the game loop, so callers poll it through
		// waitFor or read it after passes.
		return g.screen(screen).getAttribute(VComponent.VISIBLE);
	}

	/** Waits until screen shows (screens change over a few passes of the game). */
	static void shows(int screen) throws Exception
	{
		// Throws an AssertionError after 30 seconds, or at once if the game thread has ended.
		g.waitFor(() -> visible(screen), 30);
	}

	/** A click, and the passes the game takes to carry out the events it sends. */
	static void click(int screen, String... ids) throws Exception
	{
		// Five passes let the events sent by the click be handled before the caller reads state;
		// screens that take longer to appear still need shows.
		g.click(c(screen, ids));
		g.passes(5);
	}

	static CampaignData campaign()
	{
		// Read live on every call, so after a click each helper sees the campaign as the game has
		// just changed it.
		return ((YorkState)RSEGameMgr.getGameState()).getCampaign();
	}

	static LocationFlags site(int i)
	{
		// Index into the current locale's mLocations; once the last locale is done getCurLocale
		// returns null (test 12), so site must not be used then.
		return campaign().getCurLocale().mLocations[i];
	}

	static YorkActorData archer()
	{
		// Character 0 of the state, whose experience and skills are checked after each mission.
		return ((YorkState)RSEGameMgr.getGameState()).getCharacter(0);
	}

	static int phase()
	{
		return RSEPhaseMgr.getPhaseMgr().getCurrentPhase();
	}

	/** Talks to the contact at site: the first question twice leads to leaf a; ends the talk. */
	static void talk(int site) throws Exception
	{
		// Starts on screen 28, where each site has a PROCEED button that opens the conversation on
		// screen 27.
		click(28, "SITE" + site, "PROCEED");
		shows(27);
		click(27, "QUESTION0");
		click(27, "QUESTION0");
		// END becomes enabled only when a leaf is reached; test 4 shows it disabled after a single
		// question.
		assertTrue(c(27, "END").getAttribute(VComponent.ENABLED));
		click(27, "END");
		shows(28);
		assertFalse(visible(27));
	}

	/** Plays the mission set up on screen 6 with Archer, to the debriefing. */
	static void play() throws Exception
	{
		// Screen 6 is where the mission is set up: MEMBER0 is picked as the team and GO starts the
		// mission.
		shows(6);
		click(6, "MEMBER0");
		click(6, "GO");
		// Up to 60 seconds before screen 29 shows; its two clicks move on to screen 9, where the
		// combat turns are played.
		g.waitFor(() -> visible(29), 60);
		click(29, "CORNER", "ALL");
		click(29, "SIDE", "START");
		g.waitFor(() -> visible(9), 60);
		// the player's turns end until the cheat's win shows the status with its way on
		for (long end = System.currentTimeMillis() + 60000; !visible(15) && System.currentTimeMillis() < end; g.passes(10))
			if (c(9, "CORNER", "COVER").getAttribute(VComponent.ENABLED))
				click(9, "CORNER", "COVER");
		// Screen 15 shows the result, and PROCEED leads to screen 7, where every caller goes on.
		shows(15);
		click(15, "PROCEED");
		shows(7);
	}

	static String text(int screen)
	{
		// The text of the BOX/TEXT component on the given screen.
		String t = ((VTextComponent)c(screen, "BOX", "TEXT")).getText();
		// Fails on an empty text or one that starts with "NULL string", so two such texts cannot
		// pass an equality check by matching each other; the text itself becomes the failure
		// message.
		assertFalse(t.isEmpty() || t.startsWith("NULL string"), t);
		return t;
	}

	@Test
	@Order(1)
	void newCampaignStartsWithTheFixedSequence() throws Exception
	{
		// CAMPAIGN on screen 0 opens screen 23; START there creates the campaign and shows its
		// first briefing on screen 24.
		click(0, "CAMPAIGN");
		shows(23);
		click(23, "START");
		shows(24);
		// mSequence holds the campaign_seq arg as given; index 0 is its first pair, R1, hence
		// locale id 0 and subplot 1.
		assertEquals("R1H2B3", campaign().mSequence);
		assertEquals(0, campaign().mCurLocaleIdx);
		assertEquals(0, campaign().getCurLocaleId());
		assertEquals(1, campaign().getCurLocale().mSubplot);
		// difficulty 1 (prefs.txt): two free passes
		assertEquals(2, campaign().mNumFreePasses);
		// The same phase value is checked again in test 8, when the second locale's briefing
		// opens.
		assertEquals(1022, phase());
		// Starting a campaign writes cfg/usedcamp.dat into the copied game directory, not into the
		// built one.
		assertTrue(Files.exists(dir.resolve("cfg/usedcamp.dat")));
	}

	@Test
	@Order(2)
	void localeBriefing() throws Exception
	{
		// Compared with the string the game loads from StrMgr, so the check does not depend on the
		// wording.
		assertEquals(StrMgr.get(179), text(24));
		assertEquals("Enter Rio de Janeiro", ((VButton)c(24, "GO")).getText());
		click(24, "GO");
		shows(28);
		assertFalse(visible(24));
	}

	@Test
	@Order(3)
	void investigationShowsTheSitesByStateAndTheirPicturesOnHover() throws Exception
	{
		// R1: contact A at site 0, the friendly site 5; the rest hidden until opened
		boolean[] shown = { true, false, false, false, false, true };
		// Each site's visibility is checked against shown, with the site index in the failure
		// message.
		for (int i = 0; i < 6; i++)
			assertEquals(shown[i], c(28, "SITE" + i).getAttribute(VComponent.VISIBLE), "site " + i);
		assertTrue(c(28, "SITE0", "PROCEED").getAttribute(VComponent.VISIBLE));
		assertFalse(c(28, "SITE5", "PROCEED").getAttribute(VComponent.VISIBLE));
		// The same owner value, 8, is expected at site 4 after the mission there is won in test 7.
		assertEquals(8, site(0).mOwner);
		// the factions shown in the corner: the hostile one is hidden until revealed
		assertTrue(c(28, "CORNER", "FACTION1").getAttribute(VComponent.VISIBLE));
		assertFalse(c(28, "CORNER", "FACTION2").getAttribute(VComponent.VISIBLE));

		// mSideImageID is private to Investigation, so it is read by reflection from the screen-28
		// object. Hovering site 5 must give 169 + 5 (the site index added to 169), and moving to a
		// point off every site gives 187.
		Field side = Investigation.class.getDeclaredField("mSideImageID");
		side.setAccessible(true);
		VComponent s5 = c(28, "SITE5");
		// Offset 20,20 from the component's corner so the pointer lands inside it; move sends a
		// single mouse-move event and then waits two passes.
		g.move(s5.getX() + 20, s5.getY() + 20);
		assertEquals(169 + 5, side.getInt(g.screen(28)));
		g.move(490, 300);
		assertEquals(187, side.getInt(g.screen(28)));
	}

	@Test
	@Order(4)
	void conversationToALeafChangesTheSitesAndShowsTheContactDossier() throws Exception
	{
		// The opening text is string 0 of Contact06; QUESTION0 leads to string 4, which is still
		// mid-conversation, so END stays disabled.
		click(28, "SITE0", "PROCEED");
		shows(27);
		assertEquals(StrMgr.get("Contact06", 0), text(27));
		click(27, "QUESTION0");
		assertEquals(StrMgr.get("Contact06", 4), text(27));
		assertFalse(c(27, "END").getAttribute(VComponent.ENABLED));

		// The dossier opens on screen 19, and BACK returns to the same step, so the second
		// QUESTION0 goes on from string 4 to string 7.
		click(27, "CORNER", "DOSSIER");
		shows(19);
		assertEquals(StrMgr.get("ContactDossiers", 6), text(19));
		click(19, "BACK");
		shows(27);

		click(27, "QUESTION0");
		assertEquals(StrMgr.get("Contact06", 7), text(27));
		click(27, "END");
		shows(28);
		// leaf a: missions 1 (Assault, site 1) and 2 (Raze, site 2), the hostile faction shown
		assertEquals(0, site(1).mMissionTypeAvail);
		assertEquals(1, site(1).mMissionNum);
		assertEquals(4, site(2).mMissionTypeAvail);
		// Site 0's conversation is cleared to -1, and its PROCEED is hidden (checked below) once
		// the leaf is reached.
		assertEquals(-1, site(0).mConversation);
		assertTrue(c(28, "SITE1").getAttribute(VComponent.VISIBLE));
		assertTrue(c(28, "SITE2", "PROCEED").getAttribute(VComponent.VISIBLE));
		assertFalse(c(28, "SITE0", "PROCEED").getAttribute(VComponent.VISIBLE));
		assertTrue(campaign().getCurLocale().mFactionsVisible[2]);
		assertTrue(c(28, "CORNER", "FACTION2").getAttribute(VComponent.VISIBLE));
	}

	@Test
	@Order(5)
	void factionDossiers() throws Exception
	{
		// FACTION2 became visible in test 4. Clicking it opens screen 20 at dossier 6, and
		// FACTION0 inside screen 20 switches the text to dossier 8 without leaving the screen.
		click(28, "CORNER", "FACTION2");
		shows(20);
		assertEquals(StrMgr.get("FactionDossiers", 6), text(20));
		click(20, "CORNER", "FACTION0");
		assertEquals(StrMgr.get("FactionDossiers", 8), text(20));
		click(20, "BACK");
		shows(28);
	}

	@Test
	@Order(6)
	void freePassOfferedAndUsed() throws Exception
	{
		// Site 2 holds the mission opened by leaf a. Because free passes are left, screen 14
		// offers one before the mission starts: its value is 2, the first BUTTON_RIGHT moves it to
		// 3, and the second closes it and spends a pass (2 to 1).
		click(28, "SITE2", "PROCEED");
		shows(14);
		assertEquals(2, g.screen(14).getValue());
		click(14, "BUTTON_RIGHT");
		assertEquals(3, g.screen(14).getValue());
		click(14, "BUTTON_RIGHT");
		assertFalse(visible(14));
		assertEquals(1, campaign().mNumFreePasses);
		// mission 2 counted as done: contact B opened, missions off
		assertEquals(7, site(3).mContactId);
		assertEquals(1, site(3).mConversation);
		assertEquals(-1, site(1).mMissionTypeAvail);
		assertTrue(c(28, "SITE3", "PROCEED").getAttribute(VComponent.VISIBLE));
	}

	@Test
	@Order(7)
	void campaignMissionToItsDebriefingWithExperience() throws Exception
	{
		// talk(3) reaches contact B's leaf, which places mission 3 at site 4.
		talk(3);
		assertEquals(3, site(4).mMissionNum);
		click(28, "SITE4", "PROCEED");
		// Mission params are read through g.call so the mission object is only touched on the game
		// thread.
		assertEquals(0, g.call(() -> ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr()
			.getParamInt("mission_type")).intValue());
		assertEquals(4, g.call(() -> ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr()
			.getParamInt("map_index")).intValue());
		play();
		// 250 XP after the first won mission; the totals expected later (500, 750, then 1250 after
		// two more wins in test 12) add 250 for each win.
		assertEquals(250, archer().mXPs);
		assertEquals(8, site(4).mOwner);
		// This win ends the locale, so the debriefing button reads Continue and leads to screen 25
		// instead of back to the sites.
		assertTrue(campaign().getCurLocale().mLocaleDone);
		assertEquals("Continue", ((VButton)c(7, "CONTINUE")).getText());
		click(7, "CONTINUE");
		shows(25);
	}

	@Test
	@Order(8)
	void localeEndsAndTheNextOneStarts() throws Exception
	{
		// Screen 25 closes the locale; its GO raises mCurLocaleIdx to 1 and opens the next
		// briefing on screen 24.
		assertEquals(StrMgr.get(220), text(25));
		click(25, "GO");
		shows(24);
		assertEquals(1, campaign().mCurLocaleIdx);
		assertEquals(1, campaign().getCurLocaleId());
		assertEquals(1022, phase());
		assertEquals(2, campaign().getCurLocale().mSubplot);
		assertFalse(campaign().getCurLocale().mLocaleDone);
		assertEquals(StrMgr.get(180), text(24));
		click(24, "GO");
		shows(28);
		// HK2: contact A at site 2
		assertEquals(0, site(2).mContactId);
		assertTrue(c(28, "SITE2", "PROCEED").getAttribute(VComponent.VISIBLE));
	}

	@Test
	@Order(9)
	void freePassCountedDown() throws Exception
	{
		// Leaf a of HK2's contact opens a mission at site 4. The second free-pass offer names the
		// one pass that remains, and after it is used mNumFreePasses reaches 0.
		talk(2);
		assertEquals(6, site(4).mMissionTypeAvail);
		click(28, "SITE4", "PROCEED");
		assertEquals(2, g.screen(14).getValue());
		assertTrue(((VTextComponent)c(14, "TEXT")).getText().contains("1 more time"));
		click(14, "BUTTON_RIGHT");
		click(14, "BUTTON_RIGHT");
		assertEquals(0, campaign().mNumFreePasses);
		// talk(5) opens the mission at site 0, which is played for real; the three clicks after it
		// go from the debriefing through the end of the locale to the third locale's sites.
		talk(5);
		click(28, "SITE0", "PROCEED");
		play();
		assertEquals(500, archer().mXPs);
		click(7, "CONTINUE");
		click(25, "GO");
		click(24, "GO");
		assertEquals(2, campaign().getCurLocaleId());
	}

	@Test
	@Order(10)
	void freePassRefusedWhenNoneLeft() throws Exception
	{
		// With no passes left, screen 14 opens at value 4 with string 230, and a single
		// BUTTON_RIGHT closes it. Nothing is spent, and site 0 keeps its mission type 4.
		talk(4);
		click(28, "SITE0", "PROCEED");
		shows(14);
		assertEquals(4, g.screen(14).getValue());
		assertEquals(StrMgr.get(230), ((VTextComponent)c(14, "TEXT")).getText());
		click(14, "BUTTON_RIGHT");
		assertFalse(visible(14));
		assertEquals(0, campaign().mNumFreePasses);
		assertEquals(4, site(0).mMissionTypeAvail);
		assertEquals(-1, site(1).mConversation);
	}

	@Test
	@Order(11)
	void trainingAfterACampaignMission() throws Exception
	{
		// This win brings Archer to 750 XP and one skill to train, so CONTINUE leads to training
		// on screen 3 instead of screen 28.
		click(28, "SITE5", "PROCEED");
		play();
		assertEquals(750, archer().mXPs);
		assertEquals(1, archer().mSkillsAvailable);
		click(7, "CONTINUE");
		shows(3);
		// The mask is saved before training so the check below only needs it to change, not to
		// gain any particular bit.
		long skills = archer().mSkillMask;
		click(3, "SKILL1");
		click(3, "TRAIN");
		assertEquals(0, archer().mSkillsAvailable);
		assertNotEquals(skills, archer().mSkillMask);
		click(3, "DONE");
		shows(28);
		// mission 1 done: contact B open at site 1
		assertEquals(3, site(1).mConversation);
	}

	@Test
	@Order(12)
	void campaignDebriefingAndTheFinalMission() throws Exception
	{
		// Winning the site 2 mission finishes the last locale. GO on screen 25 then moves the
		// index past the end (3), where getCurLocale is null, and the final briefing on screen 26
		// runs over two pages.
		talk(1);
		click(28, "SITE2", "PROCEED");
		play();
		click(7, "CONTINUE");
		click(25, "GO");
		shows(26);
		assertEquals(3, campaign().mCurLocaleIdx);
		assertNull(campaign().getCurLocale());
		assertEquals(StrMgr.get(182), text(26));
		click(26, "GO");
		assertEquals(StrMgr.get(183), text(26));
		click(26, "GO");
		shows(6);
		// The final mission's map and faction are read before it is played; afterwards the
		// opponents' factions are collected from the actor list, where owner 0 is the player's
		// side.
		assertEquals(18, g.call(() -> ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr()
			.getParamInt("map_index")).intValue());
		assertEquals(11, g.call(() -> ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr()
			.getParamInt("faction")).intValue());
		play();
		// the opponents came from the three locales' enemies (R1 6, HK2 0, B3 5)
		Set<Integer> factions = g.call(() -> {
			Set<Integer> f = new HashSet<>();
			RSEUnsyncHashVector actors = ((YorkState)RSEGameMgr.getGameState()).mMission.mActorList;
			for (int i = 0; i < actors.size(); i++)
				if (((YorkActorData)actors.get(i)).mOwner != 0)
					f.add(((YorkActorData)actors.get(i)).mFaction);
			return f;
		});
		assertFalse(factions.isEmpty());
		// containsAll accepts any subset of the three locales' enemy factions; the line above
		// rules out the empty set.
		assertTrue(Set.of(6, 0, 5).containsAll(factions), factions.toString());
		assertEquals(1250, archer().mXPs);
	}

	@Test
	@Order(13)
	void finalScreenThenTheCreditsThenTheMainMenu() throws Exception
	{
		// CONTINUE after the final debriefing shows screen 32. Clicking its text shows screen 2,
		// and a click at 320,240 there returns to screen 0.
		click(7, "CONTINUE");
		shows(32);
		click(32, "TEXT");
		shows(2);
		g.click(320, 240);
		shows(0);
		assertFalse(visible(2));
	}
}
