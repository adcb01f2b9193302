/*
 * Static helpers shared by the save, load, undo and retry tests. comp walks the UI tree from the
 * root by child indices, click and waitShown drive the game through GameHarness and wait for it,
 * and the compound steps (singleMission, setUp, place, win, save, load) chain these in the order
 * the screens appear. Reads of live game state go through g.call, and waits end with a few extra
 * passes so a screen's own follow-up has run before the next click. combatState turns the mission
 * into text, so two moments can be compared with a single assertEquals.
 */
package rse.york;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VTextComponent;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkState;
import rse.york.screens.CombatScreen;

/**
 * The player's way through the running game for the save, load, undo and retry tests: clicks on the
 * screens' own components (root indices and child ids as in game/york.ui), and the game state a
 * save has to bring back.
 */
final class SavePlay
{
	/**
	 * Root indices of the screens under g.root(), used as the first step of every path.
	 */
	static final int MAIN = 0, SCORES = 5, SETUP = 6, DEBRIEF = 7, COMBAT = 9, STATUS = 15,
		TEXTDIALOG = 14, LOADSAVE = 21, NEWCAMP = 23, SETTING = 24, CONVERSATION = 27, INVESTIGATION = 28, PLACEMENT = 29;

	/**
	 * Each index picks a child of the container reached so far; a path that runs into a component
	 * that is not a container fails with ClassCastException.
	 */
	static VComponent comp(GameHarness g, int... path)
	{
		VComponent c = g.root();
		for (int i : path)
			c = ((VContainer)c).getComponent(i);
		return c;
	}

	static boolean shown(GameHarness g, int screen) throws Exception
	{
		return g.call(() -> g.screen(screen).getAttribute(VComponent.VISIBLE));
	}

	static void until(GameHarness g, BooleanSupplier condition) throws Exception
	{
		// Every wait in these helpers uses the same limit, 60, in whatever unit
		// GameHarness.waitFor takes.
		g.waitFor(condition, 60);
	}

	static void waitShown(GameHarness g, int screen) throws Exception
	{
		// A check that throws counts as not shown yet, so a read during a screen change keeps the
		// wait going instead of failing the test.
		until(g, () -> {
			try { return shown(g, screen); } catch (Exception e) { return false; }
		});
		// Three extra passes after the screen shows let its opening work finish before the next
		// click.
		g.passes(3);
	}

	static void click(GameHarness g, int... path) throws Exception
	{
		g.click(comp(g, path));
	}

	/**
	 * Waits for the player's turn (USE_AP_WAIT) with the combat screen taking input, seen on ten
	 * samples in a row (the end of an earlier action can still move the phases on a loaded machine).
	 */
	static void waitForPlayer(GameHarness g) throws Exception
	{
		for (int seen = 0; seen < 10; )
		{
			until(g, () -> {
				try { return g.call(() -> playersTurn(g)); } catch (Exception e) { return false; }
			});
			g.passes(5);
			// seen drops back to 0 on any sample that is not the player's turn, so the loop ends
			// only after ten samples in a row.
			seen = g.call(() -> playersTurn(g)) ? seen + 1 : 0;
		}
	}

	static boolean playersTurn(GameHarness g) throws Exception
	{
		// mIgnoreInput is private to CombatScreen, so it is read by reflection; while it is true
		// the screen ignores clicks.
		Field ignore = CombatScreen.class.getDeclaredField("mIgnoreInput");
		ignore.setAccessible(true);
		return RSEPhaseMgr.getPhaseMgr().getCurrentPhase() == 1006 && mission().mCurrentCombatant.mOwner == 0
			&& !ignore.getBoolean(g.screen(COMBAT));
	}

	/** Main menu to the first combat turn of a single mission of the given type with these members. */
	static void singleMission(GameHarness g, int type, int... members) throws Exception
	{
		setUp(g, type, members);
		toCombat(g);
	}

	/** Main menu to the Go of a single mission of the given type with these members. */
	static void setUp(GameHarness g, int type, int... members) throws Exception
	{
		click(g, MAIN, 1);
		waitShown(g, SCORES);
		click(g, SCORES, 11);
		waitShown(g, SETUP);
		// Mission type buttons start at setup child 10 and member buttons at child 4, so type 7 is
		// child 17 and member 2 is child 6.
		click(g, SETUP, 10 + type);
		for (int m : members)
			click(g, SETUP, 4 + m);
		click(g, SETUP, 0);
	}

	/** From the mission setup's Go: places everyone and starts the first turn. */
	static void toCombat(GameHarness g) throws Exception
	{
		place(g);
		waitForPlayer(g);
	}

	static void place(GameHarness g) throws Exception
	{
		waitShown(g, PLACEMENT);
		click(g, PLACEMENT, 0, 6);
		click(g, PLACEMENT, 1, 6);
		waitShown(g, COMBAT);
	}

	/**
	 * From the mission setup's Go, with auto_win set: the mission is won at the first action, the
	 * enemy's or the player's (a turn), on to its debriefing.
	 */
	static void win(GameHarness g) throws Exception
	{
		place(g);
		// Waits for either outcome: the status screen already up because the enemy's action won,
		// or the player's turn, in which case corner button 8 makes the action that wins.
		until(g, () -> {
			try { return g.call(() -> g.screen(STATUS).getAttribute(VComponent.VISIBLE) || playersTurn(g)); }
			catch (Exception e) { return false; }
		});
		if (!shown(g, STATUS))
			click(g, COMBAT, 2, 8);
		waitShown(g, STATUS);
		click(g, STATUS, 0);
		waitShown(g, DEBRIEF);
	}

	/** From the main menu: Save Game, a description typed into the box, Save; stays on the save screen. */
	static void save(GameHarness g, String description) throws Exception
	{
		waitShown(g, MAIN);
		click(g, MAIN, 4);
		waitShown(g, LOADSAVE);
		// Child 9 is the description box; 40 backspaces (key 8) clear any text it already held
		// before the description is typed.
		click(g, LOADSAVE, 9);
		for (int i = 0; i < 40; i++)
			g.key(8, (char)8, 0L);
		for (char ch : description.toCharArray())
			g.key(Character.toUpperCase(ch), ch, 0L);
		click(g, LOADSAVE, 2);
	}

	/** From the main menu: Load Game, the slot showing this description, Load. */
	static void load(GameHarness g, String description) throws Exception
	{
		waitShown(g, MAIN);
		click(g, MAIN, 3);
		waitShown(g, LOADSAVE);
		g.click(slot(g, description));
		click(g, LOADSAVE, 2);
		// Twenty passes give the load time to run before the caller waits for the screen it
		// expects.
		g.passes(20);
	}

	/** The save screen's row showing this text. */
	static VTextComponent slot(GameHarness g, String text) throws Exception
	{
		return g.call(() -> find((VContainer)comp(g, LOADSAVE, 0), text));
	}

	static VTextComponent find(VContainer c, String text)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			VComponent k = c.getComponent(i);
			// Only text components whose string id starts with SLOT count as rows; the search is
			// depth first and returns the first match, or null if nothing matches.
			if (k instanceof VTextComponent && k.getStringID() != null && k.getStringID().startsWith("SLOT")
				&& text.equals(((VTextComponent)k).getText()))
				return (VTextComponent)k;
			if (k instanceof VContainer && find((VContainer)k, text) != null)
				return find((VContainer)k, text);
		}
		return null;
	}

	static MissionData mission()
	{
		return ((YorkState)RSEGameMgr.getGameState()).getMission();
	}

	/** What a combat save must bring back: the phase, the turn, whose turn, and every actor. */
	static String combatState(GameHarness g) throws Exception
	{
		return combatState(g, true);
	}

	/**
	 * The same for the player's side only. The turn's automatic save (auto.sav) is written as the
	 * turn starts, before the enemy's start-of-turn moves are always done, so an undo is held to the
	 * player's actors.
	 */
	static String playerState(GameHarness g) throws Exception
	{
		return combatState(g, false);
	}

	static String combatState(GameHarness g, boolean enemies) throws Exception
	{
		return g.call(() -> {
			MissionData m = mission();
			StringBuilder sb = new StringBuilder("phase " + RSEPhaseMgr.getPhaseMgr().getCurrentPhase()
				+ " turn " + m.mElapsedTurns + " current " + m.mCurrentCombatant.mName + "\n");
			for (int i = 0; i < m.mActorList.size(); i++)
			{
				YorkActorData a = (YorkActorData)m.mActorList.get(i);
				// Actors owned by the player (owner 0) are always listed; the others are listed
				// only when enemies is true.
				if (a.mOwner == 0 || enemies)
					sb.append(a.getID() + " " + a.mName + " owner " + a.mOwner + " at " + a.mPos.x + "," + a.mPos.y
						+ " facing " + a.mPos.facing + " height " + a.mCurHeight + " APs " + a.mAPsRemaining
						+ " health " + a.mDamageLevel + " morale " + a.mMorale + "\n");
			}
			return sb.toString();
		});
	}
}
