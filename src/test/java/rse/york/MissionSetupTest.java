/*
 * Walks the single-mission menus in the order a player meets them. It goes from the main menu to
 * the high-score hub, then through setup with its map and faction dialogs, the team dossier and
 * training, and finally the grenade and scout dialogs that Go brings up. The tests share one game
 * and pass state on by @Order: the team chosen in test 2 is the one trained in test 4 and sent out
 * in test 5. The last test reads back the mission file and save that Go wrote into the temporary
 * directory.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.game.ActorUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.ui.VPlayer;

/**
 * In the order a player meets them: the hub, the mission setup with its map
 * and faction dialogs, a member's dossier, training, and the grenade and scout dialogs on Go. One
 * game (the engine keeps one game per JVM), each step going on from the last.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MissionSetupTest
{
	/**
	 * Kept so the last test can read the files the game wrote under it.
	 */
	Path dir;

	SingleMission m;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		this.dir = dir;
		m = SingleMission.start(dir);
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	/** The row of a dialog's list (child 1) that reads text. */
	VComponent row(int dialog, String text)
	{
		// The list sits in child 0 of the dialog's child 1. Rows are found by their text, not
		// their position. A missing row fails with an AssertionError that names the text.
		VContainer rows = (VContainer)m.part(dialog, 1, 0);
		for (int i = 0; i < rows.getComponentCount(); i++)
		{
			if (text.equals(((VTextComponent)rows.getComponent(i)).getText()))
				return rows.getComponent(i);
		}
		throw new AssertionError(text);
	}

	YorkActorData member(int screen, int side, int slot) throws Exception
	{
		// Read on the game's thread. An empty slot gives null, which the removal checks rely on.
		return m.g.call(() -> ((VPlayer)m.part(screen, side, slot)).getActor());
	}

	@Test
	@Order(1)
	void hubOpensFromTheMainMenu() throws Exception
	{
		// Main menu child 1 opens the high-score hub (screen 5). In a fresh directory it has no
		// scores, so replay (child 12) stays disabled. Child 11 goes on to setup (screen 6).
		m.g.click(m.screen(0).getComponent(1));
		assertTrue(m.visible(5));
		assertTrue(m.boxText(5, 3).startsWith("No scores"));
		assertFalse(m.screen(5).getComponent(12).getAttribute(VComponent.ENABLED), "no score picked to replay");
		m.g.click(m.screen(5).getComponent(11));
		assertTrue(m.visible(6));
	}

	@Test
	@Order(2)
	void setupPicksTypeLevelsMapFactionAndTeam() throws Exception
	{
		VContainer s = m.screen(6);
		// Go (child 0) is disabled until the team has a member.
		assertFalse(s.getComponent(0).getAttribute(VComponent.ENABLED), "Go needs a team");
		// Child 16 picks the type whose member is put in slot 0 by force. That member's level must
		// equal computeActorLevel of his own skills.
		m.g.click(s.getComponent(16));
		YorkActorData forced = member(6, 3, 0);
		assertEquals(ActorUtils.computeActorLevel(forced.mIdentifier, forced.mSkillMask), forced.mLevel, "Infiltrate's member with its skills");
		long skills = forced.mSkillMask;
		// Training is opened from the side's button 6 and slot 0 is picked. Skill button 1 is then
		// clicked twice, and the forced member's skill mask must come out unchanged. Child 12
		// closes training.
		m.g.click(m.part(6, 3, 6));
		m.g.click(m.part(3, 17, 0));
		m.g.click(m.screen(3).getComponent(1));
		m.g.click(m.screen(3).getComponent(1));
		assertEquals(skills, forced.mSkillMask, "Infiltrate's own skill, clicked twice in training, stays");
		m.g.click(m.screen(3).getComponent(12));
		m.g.click(s.getComponent(13));
		m.g.click(s.getComponent(26));
		m.g.click(s.getComponent(29));
		// After these clicks, the labels at 23 and 24 must end in High and Low. The file written
		// in test 5 records them as guard_level 2 and alert_level 0.
		assertTrue(((VStaticText)s.getComponent(23)).getText().endsWith("High"));
		assertTrue(((VStaticText)s.getComponent(24)).getText().endsWith("Low"));

		// Child 21 opens the map dialog (18). A row is picked and accepted with child 2, and the
		// dialog must close with the name shown at 18. The faction dialog (17) works the same way
		// from child 20.
		m.g.click(s.getComponent(21));
		assertTrue(m.visible(18));
		m.g.click(row(18, "Mansion"));
		m.g.click(m.screen(18).getComponent(2));
		assertFalse(m.visible(18));
		assertEquals("Mansion", ((VStaticText)s.getComponent(18)).getText());
		m.g.click(s.getComponent(20));
		assertTrue(m.visible(17));
		m.g.click(row(17, "Triads"));
		m.g.click(m.screen(17).getComponent(2));
		assertTrue(((VStaticText)s.getComponent(19)).getText().endsWith("Triads"));

		// Buttons 5 to 7 add or remove members. Removing a member moves those behind him up, so
		// the order ends as the clicks leave it: Rafael, then Lily, with Bear out.
		m.g.click(s.getComponent(7));
		m.g.click(s.getComponent(6));
		m.g.click(s.getComponent(6));
		m.g.click(s.getComponent(5));
		m.g.click(s.getComponent(7));
		assertEquals("Lily", member(6, 3, 0).mName, "the members after a removed one move up");
		assertNull(member(6, 3, 1));
		m.g.click(s.getComponent(5));
		m.g.click(s.getComponent(7));
		m.g.click(s.getComponent(5));
		assertEquals("Rafael", member(6, 3, 0).mName);
		assertEquals("Lily", member(6, 3, 1).mName, "Bear clicked twice is off the team");
		assertNull(member(6, 3, 2));
		assertTrue(s.getComponent(0).getAttribute(VComponent.ENABLED));
	}

	@Test
	@Order(3)
	void dossierShowsAMembersPages() throws Exception
	{
		// Clicking team slot 1 opens the dossier (screen 22). Career (child 1) is disabled in a
		// single mission. Buttons 4 and 3 turn the pages, side slot 7/0 picks whose pages are
		// shown, and child 0 goes back to setup.
		m.g.click(m.part(6, 3, 1));
		assertTrue(m.visible(22));
		assertFalse(m.screen(22).getComponent(1).getAttribute(VComponent.ENABLED), "no career in a single mission");
		m.g.click(m.screen(22).getComponent(4));
		assertTrue(m.boxText(22, 5).contains("Lily"));
		m.g.click(m.part(22, 7, 0));
		m.g.click(m.screen(22).getComponent(3));
		assertTrue(m.boxText(22, 5).contains("Grenades"), m.boxText(22, 5));
		m.g.click(m.screen(22).getComponent(0));
		assertFalse(m.visible(22));
		assertTrue(m.visible(6));
	}

	@Test
	@Order(4)
	void trainingAddsAndRemovesSkills() throws Exception
	{
		m.g.click(m.part(6, 3, 6));
		assertTrue(m.visible(3));
		VContainer t = m.screen(3);
		// Rafael: gas grenades, picked then trained; Lily: scout, clicked twice
		m.g.click(m.part(3, 17, 0));
		// With Rafael selected, button 5 takes gas grenades and button 11 trains them.
		m.g.click(t.getComponent(5));
		m.g.click(t.getComponent(11));
		YorkActorData rafael = member(3, 17, 0), lily = member(3, 17, 1);
		assertNotEquals(0, rafael.mSkillMask & YorkConstants.SKILL_GAS_GRENADES);
		m.g.click(m.part(3, 17, 1));
		// For Lily, button 11 must read string 121 of the string table.
		assertEquals(StrMgr.get(121), ((VButton)t.getComponent(11)).getText(), "Lily's default skill stays");
		// A skill is taken with two clicks, and a third click on a held skill drops it, as Martial
		// II shows.
		m.g.click(t.getComponent(2));
		m.g.click(t.getComponent(2));
		assertNotEquals(0, lily.mSkillMask & YorkConstants.SKILL_SCOUT);
		m.g.click(t.getComponent(4));
		m.g.click(t.getComponent(4));
		assertNotEquals(0, lily.mSkillMask & YorkConstants.SKILL_MARTIAL_II);
		m.g.click(t.getComponent(4));
		assertEquals(0, lily.mSkillMask & YorkConstants.SKILL_MARTIAL_II, "a held skill clicked again goes");
		// The level is saved before Clear (button 10), which must remove scout and change the
		// level.
		int level = lily.mLevel;
		m.g.click(t.getComponent(10));
		assertEquals(0, lily.mSkillMask & YorkConstants.SKILL_SCOUT, "Clear");
		assertNotEquals(level, lily.mLevel);
		// Lily takes scout again before training closes, so she keeps it into the next test.
		m.g.click(t.getComponent(2));
		m.g.click(t.getComponent(2));
		m.g.click(t.getComponent(12));
		assertFalse(m.visible(3));
		assertTrue(m.visible(6));
	}

	@Test
	@Order(5)
	void goAsksForTheGrenadeThenGivesTheScoutReport() throws Exception
	{
		// Seeding the game's random source makes the mission generated by Go repeatable. item_loc
		// must still fall in 0..2.
		m.g.run(() -> SingleMission.state().getRandom().setSeed(1));
		m.g.click(m.screen(6).getComponent(0));
		assertTrue(m.visible(16), "grenade dialog");
		// The grenade dialog (16) offers gas (2) but not frag (3), since nobody has that skill.
		// Button 5 confirms, and Rafael's grenade type must be 1.
		assertTrue(m.screen(16).getComponent(2).getAttribute(VComponent.ENABLED));
		assertFalse(m.screen(16).getComponent(3).getAttribute(VComponent.ENABLED), "no frag grenade skill");
		m.g.click(m.screen(16).getComponent(2));
		m.g.click(m.screen(16).getComponent(5));
		YorkActorData rafael = member(6, 3, 0);
		assertEquals(1, rafael.mGrenadeType, "gas");
		assertTrue(m.visible(14), "scout report");
		int loc = m.g.call(() -> SingleMission.mission().getParamMgr().getParamInt("item_loc"));
		assertTrue(loc >= 0 && loc <= 2);
		// Leaving the scout report (14) must lead to placement (screen 29) within the wait.
		m.g.click(m.screen(14).getComponent(2));
		m.g.waitFor(() -> m.visible(29), 60);

		// The mission file is parsed with the same parameter parser the game uses. It must hold
		// every earlier choice: the Mansion map file, Triads as faction 0, the two levels, the
		// same item location, and the team flags.
		RSEParamMgrImpl file = new RSEParamMgrImpl();
		file.init();
		file.parse(dir.resolve("cfg/MissionFile.txt").toString());
		assertEquals("riomansion.swm", file.getParamString("map_filename"));
		assertEquals(3, file.getParamInt("mission_type"));
		assertEquals(0, file.getParamInt("faction"), "Triads");
		assertEquals(2, file.getParamInt("guard_level"));
		assertEquals(0, file.getParamInt("alert_level"));
		assertEquals(loc, file.getParamInt("item_loc"));
		assertTrue(file.getParamBoolean("rafael") && file.getParamBoolean("lily") && !file.getParamBoolean("bear"));
		// Go must also write a save, and the loaded mission must carry the same item location as
		// the file.
		assertTrue(Files.isRegularFile(dir.resolve("save/mission.sav")));
		assertEquals(loc, m.g.call(() -> SingleMission.mission().mItemLocation));
	}
}
