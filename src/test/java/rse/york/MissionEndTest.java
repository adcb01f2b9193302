/*
 * Runs one game directory across ordered tests with a per-class instance: a won Raid and the score
 * file it writes, then Retry, then a new game in the same directory that lists that score and
 * replays it. map is captured in the first test and compared in later ones, and test 3 replaces m,
 * so the tests only pass in order. Screens and their parts are addressed by index through
 * SingleMission's helpers.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;
import static rse.york.SingleMission.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.RSE;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.york.ui.VPlayer;
import rse.york.ui.VScore;

/**
 * A Raid won at once (auto_win: the first victory check wins), its debriefing
 * and high score, Retry, the hub listing the score after a restart, and its replay as a
 * challenge. One game directory; each step goes on from the last.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MissionEndTest
{
	/**
	 * Kept so the score files and the second launch use the same directory.
	 */
	Path dir;

	SingleMission m;

	/**
	 * The won mission's map name, which the retry and challenge setups must show again.
	 */
	String map;

	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		this.dir = dir;
		m = SingleMission.start(dir, "-auto_win", "true");
	}

	@AfterAll
	void stop() throws Exception
	{
		m.g.stop();
	}

	String text(int screen, int child)
	{
		return ((VStaticText)m.screen(screen).getComponent(child)).getText();
	}

	String team() throws Exception
	{
		// Reads the six player slots of screen 6 on the game thread and joins the names of the
		// filled ones; for example, three filled slots give "Archer Bear Rafael", and trim drops
		// the trailing space.
		return m.g.call(() -> {
			String t = "";
			for (int i = 0; i < 6; i++)
			{
				VPlayer p = (VPlayer)m.part(6, 3, i);
				t += p.getActor() == null ? "" : p.getActor().mName + " ";
			}
			return t.trim();
		});
	}

	@Test
	@Order(1)
	void wonMissionIsDebriefedAndScored() throws Exception
	{
		m.toCombat(3, 2, 4, 6, 7);
		// With auto_win on, this single click in combat is enough for screen 15 to appear.
		m.g.click(m.part(9, 2, 7));
		m.g.waitFor(() -> m.visible(15), 30);
		assertEquals(1014, m.g.call(() -> rse.ge.game.RSEGameMgr.getGameMgr().getCurrentPhase()), "debriefing phase");
		assertEquals("Mission Complete", ((VTextComponent)m.screen(15).getComponent(2)).getText());
		assertTrue(m.screen(15).getComponent(0).getAttribute(VComponent.ENABLED));
		// The name is resolved on the game thread from MapNames by the mission's map_index.
		map = m.g.call(() -> rse.ge.util.StrMgr.get("MapNames", mission().getParamMgr().getParamInt("map_index")));

		m.g.click(m.screen(15).getComponent(0));
		assertTrue(m.visible(7));
		assertEquals("Mission Successful", text(7, 14));
		assertEquals("Raid", text(7, 13));
		assertEquals(map, text(7, 12));
		// Turns: 1 because the win came on the first turn; score and par may be any number.
		assertTrue(m.boxText(7, 15).matches("Score: \\d+<br>Turns: 1<br>Par: \\d+<br>.*"), m.boxText(7, 15));
		assertEquals("Archer", ((rse.york.ui.CharacterStatus)m.screen(7).getComponent(6)).getActor().mName);

		// Exactly one S<digits>.hsf file is expected; it is loaded into a new VScore on the game
		// thread so its fields can be compared with the screen.
		File[] scores = dir.resolve("scores").toFile().listFiles();
		assertEquals(1, scores.length);
		assertTrue(scores[0].getName().matches("S\\d+\\.hsf"));
		VScore s = m.g.call(() -> {
			VScore v = new VScore();
			v.init(dir.resolve("scores") + "/", scores[0].getName());
			return v;
		});
		assertTrue(s.mMissionSuccess);
		assertEquals(3, s.mMissionType);
		assertEquals(1, s.mElapsedTurns);
		assertTrue(m.boxText(7, 15).startsWith("Score: " + s.mScore + "<br>"));
	}

	@Test
	@Order(2)
	void retryRestoresTheLastSetup() throws Exception
	{
		m.g.click(m.screen(7).getComponent(2));
		assertTrue(m.visible(6));
		assertEquals(map, text(6, 18));
		assertEquals("Archer Bear Rafael", team());
		assertTrue(RSE.getEnv().getParamBoolean("single_mission_auto"));
		assertEquals(3, m.g.call(() -> mission().getParamMgr().getParamInt("mission_type")));
	}

	@Test
	@Order(3)
	void hubListsTheScoreAfterARestart() throws Exception
	{
		// The new game is launched in the same directory without a fresh copy, so test 1's score
		// file is still there. launch does not wait, hence the explicit wait for screen 0.
		m.g.stop();
		m = new SingleMission(GameHarness.launch(dir));
		m.g.waitFor(() -> m.g.root() != null && m.g.root().getComponent(0) != null && m.visible(0), 60);
		// The wrapper belongs to the old game, so the new harness needs it installed again.
		m.g.runWhilePaused();
		m.g.click(m.screen(0).getComponent(1));
		assertTrue(m.visible(5));
		VContainer list = (VContainer)m.part(5, 10, 0);
		VComponent slot = null;
		// Takes the last VScore child of the list; test 1 showed there is only one score file.
		for (int i = 0; i < list.getComponentCount(); i++)
		{
			if (list.getComponent(i) instanceof VScore)
				slot = list.getComponent(i);
		}
		assertNotNull(slot, "the saved score is listed");
		m.g.click(slot);
		assertTrue(m.boxText(5, 3).contains("Mission time: 1 turn"), m.boxText(5, 3));
		assertTrue(m.boxText(5, 3).contains("Rafael"));
		assertTrue(m.screen(5).getComponent(12).getAttribute(VComponent.ENABLED));
	}

	@Test
	@Order(4)
	void scoreIsReplayedAsAChallenge() throws Exception
	{
		m.g.click(m.screen(5).getComponent(12));
		assertTrue(m.visible(6));
		assertTrue(RSE.getEnv().getParamBoolean("challenge_high_score"));
		assertEquals(map, text(6, 18));
		assertEquals("Archer Bear Rafael", team());
		assertTrue(m.screen(6).getComponent(13).getAttribute(VComponent.ENABLED));
		assertFalse(m.screen(6).getComponent(10).getAttribute(VComponent.ENABLED), "the mission type is fixed");
		assertFalse(m.part(6, 3, 6).getAttribute(VComponent.VISIBLE), "no training");
		// go starts the challenge, whose mission type must match the scored Raid's 3.
		m.go();
		assertEquals(3, m.g.call(() -> mission().mMissionType));
	}
}
