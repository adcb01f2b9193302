/*
 * Runs one game through GameHarness for the whole class and tests the campaign rules. The two
 * ordered tests click through the menus to start campaigns. They read cfg/usedcamp.dat back with
 * RSEParamMgrImpl to see which locale orders and mini-plots were marked used; the second one
 * overwrites that file first. The other tests build LocaleData directly on the game thread through
 * g.run. They feed it conversation-end events and mission ends, then check the resulting sites and
 * factions, and that every string the campaign screens reach exists.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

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

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.game.CampaignData;
import rse.york.game.LocaleData;
import rse.york.game.LocationFlags;
import rse.york.game.YorkState;

/**
 * The rules under the campaign: drawing the locale sequence (from a fresh install, avoiding
 * the sequences cfg/usedcamp.dat marks as used), a conversation leaf's outcome and a mission's end
 * in a locale, on the built .sbp files. One game, started without campaign_seq.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CampaignRulesTest
{
	/**
	 * Static so the single game and its cfg files are shared by every test in the class.
	 */
	@TempDir
	static Path dir;
	static GameHarness g;

	@BeforeAll
	static void start() throws Exception
	{
		g = GameHarness.start(dir);
		g.runWhilePaused();
	}

	@AfterAll
	static void stop() throws Exception
	{
		g.stop();
	}

	static VComponent c(int screen, String id)
	{
		// Looks up a component by id in the numbered screen, which must be a VContainer.
		return ((VContainer)g.screen(screen)).getComponent(id);
	}

	/** Main menu, New Campaign, Start; returns the sequence drawn. */
	static String newCampaign() throws Exception
	{
		// After Start, waits up to 30 for screen 24 to become visible, then goes back to the main
		// menu. The drawn sequence is read on the game thread through g.call.
		g.click(c(0, "CAMPAIGN"));
		g.click(c(23, "START"));
		g.waitFor(() -> g.screen(24).getAttribute(VComponent.VISIBLE), 30);
		g.click(c(24, "MAIN_MENU"));
		return g.call(() -> ((YorkState)RSEGameMgr.getGameState()).getCampaign().mSequence);
	}

	static RSEParamMgrImpl used() throws Exception
	{
		// A fresh manager on each call, so nothing lingers from earlier reads; the error string
		// from parseBinary is ignored.
		RSEParamMgrImpl p = new RSEParamMgrImpl();
		p.init();
		p.parseBinary(dir.resolve("cfg/usedcamp.dat").toString());
		return p;
	}

	/** The mini-plots of a sequence, e.g. R1H2B3 gives r1, h2, b3. */
	static Set<String> minis(String seq)
	{
		// Takes characters 0–1, 2–3 and 4–5 as a lowercased letter plus its digit. A sequence
		// shorter than six characters throws.
		Set<String> s = new HashSet<>();
		for (int i = 0; i < 6; i += 2)
			s.add(("" + seq.charAt(i)).toLowerCase() + seq.charAt(i + 1));
		return s;
	}

	@Test
	@Order(1)
	void newCampaignDrawsASequenceSavesItAndAvoidsItNextTime() throws Exception
	{
		String first = newCampaign();
		// With the digits stripped, three distinct letters must remain, so each locale appears
		// once, e.g. R1H2B3 gives RHB.
		assertTrue(first.matches("([RHB][123]){3}"), first);
		assertEquals(3, first.replaceAll("[123]", "").chars().distinct().count(), first);
		RSEParamMgrImpl p = used();
		for (String m : minis(first))
			assertEquals(1, p.getParamInt(m), m);

		String second = newCampaign();
		Set<String> both = minis(first);
		// The second draw must share no mini-plot with the first and must use a different locale
		// order.
		both.retainAll(minis(second));
		assertTrue(both.isEmpty(), first + " then " + second);
		assertNotEquals(first.replaceAll("[123]", ""), second.replaceAll("[123]", ""));
		for (String m : minis(second))
			assertEquals(1, used().getParamInt(m), m);
	}

	/** Writes usedcamp.dat: every flag 1 but the locale order freeOrder and the mini-plots of subplot freeDigit. */
	static void writeUsed(String freeOrder, String freeDigit)
	{
		// Locale orders are all 1 except freeOrder. Subplot combos are all 0 when freeDigit is
		// given, else all 1. Mini-plots are 0 when they end in freeDigit, else 1. So "bhr", "3"
		// leaves free only order bhr, mini-plots r3, h3 and b3, and every subplot combo.
		RSEParamMgrImpl p = new RSEParamMgrImpl();
		p.init();
		for (String k : CampaignData.LOCALE_COMBOS)
			p.addParam(k, k.equals(freeOrder) ? 0 : 1);
		for (String k : CampaignData.SUBPLOT_COMBOS)
			p.addParam(k, freeDigit.isEmpty() ? 1 : 0);
		for (String k : CampaignData.MINI_SUBPLOTS)
			p.addParam(k, k.endsWith(freeDigit) && !freeDigit.isEmpty() ? 0 : 1);
		// The next newCampaign's draw is expected to follow this file.
		p.saveToBinary(dir.resolve("cfg/usedcamp.dat").toString());
	}

	@Test
	@Order(2)
	void sequenceDrawingAvoidsWhatUsedcampMarksAndStartsAfreshWhenAllAreUsed() throws Exception
	{
		// a file from earlier campaigns: all used but the locale order B-H-R and the third subplots
		writeUsed("bhr", "3");
		// With only bhr and the 3s free the draw is forced to B3H3R3. The draw then marks bhr, 333
		// and each of its mini-plots as used.
		assertEquals("B3H3R3", newCampaign());
		RSEParamMgrImpl p = used();
		for (String k : new String[] { "bhr", "333", "r3", "h3", "b3" })
			assertEquals(1, p.getParamInt(k), k);

		// every locale order and mini-plot used: the flags start over with the one drawn
		writeUsed("", "");
		// writeUsed with empty strings marks everything 1. Afterwards only the three drawn
		// mini-plots and exactly one locale order may be 1.
		String next = newCampaign();
		p = used();
		for (String k : CampaignData.MINI_SUBPLOTS)
			assertEquals(minis(next).contains(k) ? 1 : 0, p.getParamInt(k), k);
		int orders = 0;
		for (String k : CampaignData.LOCALE_COMBOS)
			orders += p.getParamInt(k);
		assertEquals(1, orders);
	}

	/**
	 * The index order matters: index/3 picks the locale and index%3+1 the subplot, so index 4 is
	 * HK2.
	 */
	static final String[] FILES = { "R1", "R2", "R3", "HK1", "HK2", "HK3", "B1", "B2", "B3" };

	static LocaleData locale(int file, RSEParamMgrImpl params)
	{
		LocaleData l = new LocaleData();
		l.init();
		l.initLocale(file / 3, file % 3 + 1);
		// The tests read mapdef keys from params after this call, so startLocale loads the
		// locale's parameters into the manager passed in.
		l.startLocale(params);
		return l;
	}

	/** The site whose field is value (-1 if none). */
	static int site(LocaleData l, boolean conversation, int value)
	{
		// Scans the six sites, matching mConversation when conversation is true and mMissionNum
		// otherwise.
		for (int i = 0; i < 6; i++)
		{
			LocationFlags f = l.mLocations[i];
			if ((conversation ? f.mConversation : f.mMissionNum) == value)
				return i;
		}
		return -1;
	}

	/** The end of the talk at site, at node (conversation-1)*19 + leaf, as Conversation sends it. */
	static void talk(LocaleData l, RSEParamMgrImpl params, int site, int leaf)
	{
		RSEEvent e = RSEEvent.create();
		e.setID(67108949);
		// The node goes in first as a short, then the contact id. For conversation 1 and leaf 7
		// the node is 0*19+7 = 7.
		e.setPayload((short)((l.mLocations[site].mConversation - 1) * 19 + leaf));
		e.setPayload(l.mLocations[site].mContactId);
		l.conversationEnd(e, params);
		e.destroy();
	}

	@Test
	void conversationLeafOutcome() throws Exception
	{
		g.run(() -> {
			RSEParamMgrImpl params = new RSEParamMgrImpl();
			params.init();
			// R1: contact 6 at site 0; leaf a (node 7) and leaf b (node 8) both open missions 1
			// and 2, only a shows the hostile faction
			LocaleData l = locale(0, params);
			// Node 4 is not a leaf, so site 0 keeps conversation 1 and no mission opens.
			talk(l, params, 0, 4);
			assertEquals(1, l.mLocations[0].mConversation, "a node that is no leaf changes nothing");
			assertEquals(-1, l.mLocations[1].mMissionNum);

			talk(l, params, 0, 7);
			assertEquals(-1, l.mLocations[0].mConversation);
			assertTrue(l.mLocations[1].mVisible);
			assertEquals(0, l.mLocations[1].mMissionTypeAvail);
			assertEquals(1, l.mLocations[1].mMissionNum);
			assertEquals(4, l.mLocations[2].mMissionTypeAvail);
			assertEquals(2, l.mLocations[2].mMissionNum);
			assertTrue(l.mFactionsVisible[2]);

			// A fresh LocaleData starts R1 over before trying leaf 8, while the same params
			// manager is kept.
			l = locale(0, params);
			talk(l, params, 0, 8);
			assertEquals(1, l.mLocations[1].mMissionNum);
			assertFalse(l.mFactionsVisible[2]);
		});
	}

	@Test
	void missionEndInALocaleOpensTheNextContactAndTheLastOneEndsIt() throws Exception
	{
		g.run(() -> {
			RSEParamMgrImpl params = new RSEParamMgrImpl();
			params.init();
			for (int f = 0; f < FILES.length; f++)
			{
				// played: contact A, mission 1, contact B, mission 3
				LocaleData l = locale(f, params);
				// Read once before any change and passed to both mission ends.
				int enemy = l.mEnemyFaction;
				// Contact A's conversation number equals the subplot, f%3+1, and leaf 17 must open
				// a site with mission 1.
				talk(l, params, site(l, true, f % 3 + 1), 17);
				int m1 = site(l, false, 1);
				assertNotEquals(-1, m1, FILES[f]);
				l.missionEnd(params, m1, enemy);
				// Ending mission 1 takes mission 2 off every site and brings contact B in with the
				// same conversation number.
				assertEquals(-1, site(l, false, 2), FILES[f] + ": missions off");
				int b = site(l, true, f % 3 + 1);
				assertNotEquals(-1, b, FILES[f] + ": contact B");
				assertFalse(l.mLocaleDone);
				// Leaf 18 with contact B must open mission 3, whose end completes the locale and
				// shows faction 2.
				talk(l, params, b, 18);
				int m3 = site(l, false, 3);
				l.missionEnd(params, m3, enemy);
				assertTrue(l.mLocaleDone, FILES[f]);
				assertTrue(l.mFactionsVisible[2]);

				// skipped with a free pass: contact A, mission 2 counted as done, contact B
				l = locale(f, params);
				talk(l, params, site(l, true, f % 3 + 1), 7);
				int m2 = site(l, false, 2);
				// Leaf 7 opens mission 2, whose type is 6 in the HK files (f/3 == 1) and 4
				// elsewhere. missionEndCheat then counts it done, using the site's owner.
				assertEquals(f / 3 == 1 ? 6 : 4, l.mLocations[m2].mMissionTypeAvail, FILES[f]);
				l.missionEndCheat(params, 2, l.mLocations[m2].mOwner);
				assertNotEquals(-1, site(l, true, f % 3 + 1), FILES[f] + ": contact B after a pass");
				assertFalse(l.mLocaleDone);
			}
		});
	}

	/** Every string the campaign screens show for the built locales is there and not empty. */
	@Test
	void theStringsTheCampaignReachesAreThere() throws Exception
	{
		g.run(() -> {
			RSEParamMgrImpl params = new RSEParamMgrImpl();
			params.init();
			for (int f = 0; f < FILES.length; f++)
			{
				LocaleData l = locale(f, params);
				int loc = f / 3, plot = f % 3;
				// Locale texts sit at ids 124, 179 and 220 plus the locale index, e.g. HK uses
				// 125, 180 and 221.
				String[] texts = { StrMgr.get(124 + loc), StrMgr.get(179 + loc), StrMgr.get(220 + loc) };
				for (String t : texts)
					assertText(t, FILES[f]);
				for (int i = 0; i < 3; i++)
				{
					assertText(StrMgr.get(73 + l.mFactions[i]), FILES[f]);
					// Faction dossiers are indexed plot*9 + faction, and map names loc*6 + site.
					assertText(StrMgr.get("FactionDossiers", plot * 9 + l.mFactions[i]), FILES[f]);
				}
				for (int i = 0; i < 6; i++)
					assertText(StrMgr.get("MapNames", loc * 6 + i), FILES[f]);
				// the two contacts: A at the start, B named in a mission entry
				for (String k : new String[] { "mapdef 0", "mapdef 1", "mapdef 2", "mapdef 3", "mapdef 4", "mapdef 5" })
				{
					// Each mapdef value is a run of four-token groups such as "Mp 0 CId 6". When a
					// group's third token is CId, the fourth is a contact number. That contact's
					// name must exist, plus its dossier at plot*18 + contact and its 19 nodes at
					// plot*19 + n in Contact%02d (e.g. Contact06).
					String[] t = params.getParamString(k).split(" ");
					for (int i = 0; i + 3 < t.length; i += 4)
						if (t[i + 2].equals("CId"))
						{
							int contact = Integer.parseInt(t[i + 3]);
							assertText(StrMgr.get("ContactNames", contact), FILES[f]);
							assertText(StrMgr.get("ContactDossiers", plot * 18 + contact), FILES[f]);
							for (int n = 0; n < 19; n++)
								assertText(StrMgr.get(String.format("Contact%02d", contact), plot * 19 + n), FILES[f]);
						}
				}
			}
			// These are further ids checked once, apart from the per-locale loop.
			for (int i : new int[] { 178, 182, 183, 184, 185, 186, 187, 226, 227, 228, 229, 230 })
				assertText(StrMgr.get(i), "String " + i);
		});
	}

	static void assertText(String t, String where)
	{
		// Rejects null, empty, and text that begins with "NULL string".
		assertFalse(t == null || t.isEmpty() || t.startsWith("NULL string"), where + ": " + t);
	}
}
