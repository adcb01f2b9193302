/*
 * Wraps one GameHarness in an object whose methods replay a single mission step by step.
 * newMission, setup and go lead either to placement or straight to combat, and every action
 * afterwards ends in waitForTurn, so the next call always starts once the game takes input or the
 * mission is over. The static accessors read the live YorkState, and field reads a private field
 * by reflection, searching the object's class and then its superclasses.
 */
package rse.york;

import java.nio.file.Path;

import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VTextComponent;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkState;

/**
 * The steps of a single mission as the player takes them, for the tests: clicks and keys on the
 * running game (GameHarness), with the animations played fast. Screens by root index: 0 main
 * menu, 5 high scores (the hub), 6 mission setup, 7 debriefing, 9 combat, 15 status, 29
 * placement. Team members on the setup screen: 4 Archer, 5 Lily, 6 Bear, 7 Rafael, 8 Maya,
 * 9 Gennady.
 */
class SingleMission
{
	/**
	 * AWT virtual key codes for the arrow keys, Enter, Space and Ctrl; SHIFT and ALT are the
	 * InputEvent modifier mask bits sent with a key.
	 */
	static final int UP = 38, DOWN = 40, LEFT = 37, RIGHT = 39, ENTER = 10, SPACE = 32, CTRL = 17;
	static final long SHIFT = 1, ALT = 8;

	final GameHarness g;

	SingleMission(GameHarness g)
	{
		this.g = g;
	}

	/** Starts the game in dir (a copy of the built game) and plays it fast. */
	static SingleMission start(Path dir, String... args) throws Exception
	{
		SingleMission m = new SingleMission(GameHarness.start(dir, args));
		m.g.runWhilePaused();
		m.g.speed(60);
		return m;
	}

	VContainer screen(int i)
	{
		return (VContainer)g.screen(i);
	}

	boolean visible(int i)
	{
		return g.screen(i).getAttribute(VComponent.VISIBLE);
	}

	/** Child i of child c of screen s. */
	VComponent part(int s, int c, int i)
	{
		return ((VContainer)screen(s).getComponent(c)).getComponent(i);
	}

	/** The text child of a scrolling text box (child c of screen s). */
	String boxText(int s, int c)
	{
		// The text component is child 0 of the box's child 0.
		return ((VTextComponent)((VContainer)part(s, c, 0)).getComponent(0)).getText();
	}

	/** Main menu: Single mission, then the hub's New mission. */
	void newMission() throws Exception
	{
		g.click(screen(0).getComponent(1));
		g.click(screen(5).getComponent(11));
	}

	/**
	 * Picks the mission type and team on the setup screen; the seed makes the rolls that follow
	 * (map, faction, opponents) repeatable.
	 */
	void setup(int type, long seed, int... members) throws Exception
	{
		g.click(screen(6).getComponent(10 + type));
		for (int m : members)
			g.click(screen(6).getComponent(m));
		// The seed is set after the clicks, so only the rolls made after this point are
		// repeatable.
		g.run(() -> state().getRandom().setSeed(seed));
	}

	/** Go, then waits for the placement (or, for Defend, the combat) screen. */
	void go() throws Exception
	{
		g.click(screen(6).getComponent(0));
		// Either screen may come up, because Defend skips placement.
		g.waitFor(() -> visible(29) || visible(9), 60);
	}

	/** Placement: All, then Start; waits for the player's first action. */
	void placeAllAndStart() throws Exception
	{
		g.click(part(29, 0, 6));
		g.click(part(29, 1, 6));
		waitForTurn();
	}

	void toCombat(int type, long seed, int... members) throws Exception
	{
		newMission();
		setup(type, seed, members);
		go();
		if (visible(29))
			placeAllAndStart();
		else
			waitForTurn();
	}

	/**
	 * Waits until the game takes the player's next action (or the mission is over); a member whose
	 * morale broke (state 1 or 2) is acted for by the game.
	 */
	void waitForTurn() throws Exception
	{
		g.waitFor(() -> {
			try
			{
				// A finished mission ends the wait at once. Otherwise phase 1006, mAcceptAction
				// set, a current actor owned by the player with morale state 0 or 3, and a combat
				// screen taking input must all hold.
				return g.call(() -> mission().mMissionOver || RSEGameMgr.getGameMgr().getCurrentPhase() == 1006
					&& state().mAcceptAction && current().mOwner == 0 && (current().mMoraleState == 0 || current().mMoraleState == 3)
					&& !(Boolean)field(g.screen(9), "mIgnoreInput"));
			}
			catch (Exception e)
			{
				// A read that throws counts as not ready; this wait's limit of 120 is twice the
				// one SavePlay uses.
				return false;
			}
		}, 120);
	}

	/** A key on the combat screen, then waits for the next action. */
	void key(int vk, long mods) throws Exception
	{
		// Only Enter and Space are sent with a char; every other key is sent with char 0.
		g.key(vk, vk == ENTER || vk == SPACE ? (char)vk : 0, mods);
		g.passes(3);
		waitForTurn();
	}

	void key(int vk) throws Exception
	{
		key(vk, 0);
	}

	/** A button of the combat screen's corner (2: back ... 16: status). */
	void corner(int id) throws Exception
	{
		g.click(part(9, 2, id));
		g.passes(3);
		waitForTurn();
	}

	static YorkState state()
	{
		return (YorkState)RSEGameMgr.getGameState();
	}

	static MissionData mission()
	{
		return state().mMission;
	}

	static YorkActorData current()
	{
		return mission().mCurrentCombatant;
	}

	/** The actor of the mission called name (a team member or an opponent's type). */
	static YorkActorData actor(String name)
	{
		for (int i = 0; i < mission().mActorList.size(); i++)
		{
			YorkActorData a = (YorkActorData)mission().mActorList.get(i);
			if (a.mName.equals(name))
				return a;
		}
		return null;
	}

	/** A field the game keeps private (screens' own state). */
	static Object field(Object o, String name) throws ReflectiveOperationException
	{
		// Starts at the object's own class and moves to its superclass after each miss;
		// NoSuchFieldException is rethrown only once a class with no superclass has been searched.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}
}
