/*
 * Starts the game on york.res and checks its UI tree against TREE. Each TREE line gives a root
 * index and its class, then child paths or ranges with the class the screens cast them to. The
 * pseudo-types "text" and "list" stand for scroll containers with their inner parts. After the
 * tree, the test checks a few lookups by string id, that every component's id equals its index all
 * the way down, and that buttons carry tool tips. The game is started once for the single test.
 */
package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VSlider;
import rse.ge.ui.VTextComponent;
import rse.york.ui.ActionButton;

/**
 * york.res as the game loads it: each root child and each child a screen reads by index is of
 * the class the code casts it to (shared/notes/resource.md §3.2), every id is its index, and
 * every button has a tool tip.
 */
class ResourceTest
{
	/**
	 * Root index, its class, then "path class" for the children read by index: a path is
	 * child/child..., a-b a range; "text" is a scroll container with its TEXT, "list" one with
	 * its SLIDER1.
	 */
	static final String[] TREE = {
		"0 MainScreen, 0-9 VButton",
		"2 CreditsScreen, 0 VTextComponent",
		"3 TrainingScreen, 0-9 TrainButton, 11-12 VButton, 13-14 VTextComponent, 15 text, 17 Side,"
			+ " 17/0-5 VPlayer, 17/6 VButton, 19 VStaticText",
		"4 Preferences, 3 VTextComponent, 5 VTextComponent, 7 VTextComponent, 9-16 VStaticText,"
			+ " 17-24 VButton, 26-30 VButton, 32 VStaticText, 33-36 VButton",
		"5 HighScores, 3 text, 5 VTextComponent, 10 list, 11-13 VButton",
		"6 MissionSetup, 0-1 VButton, 2 VContainer, 2/1 VTextComponent, 3 Side, 3/0-5 VPlayer,"
			+ " 3/6-7 VButton, 4-9 CharacterStatus, 10-17 VButton, 18-19 VStaticText, 20-21 VButton,"
			+ " 23-25 VStaticText, 26-29 VButton, 30 text",
		"7 DebriefingScreen, 1 VTextComponent, 2-3 VButton, 5 VButton, 6-11 CharacterStatus,"
			+ " 12-14 VStaticText, 15 text",
		"8 LoadScreen, 0 VTextComponent",
		"9 CombatScreen, 0 VMap, 1 CommentArea, 1/0-3 VTextComponent, 2 CombatCorner,"
			+ " 2/0-1 VTextComponent, 2/2-11 VButton, 2/12-13 ActionButton, 2/15-16 VButton, 3 CombatSide,"
			+ " 3/0-5 VPlayer, 3/6 VCurrentPlayer, 4 VButton",
		"11 VDialog",
		"12 ProgressDialog, 0 VTextComponent",
		"14 TextDialog, 0 VTextComponent, 1-2 VButton",
		"15 StatusDialog, 0-1 VButton, 2 VTextComponent, 3 text",
		"16 GrenadeDialog, 1-5 VButton",
		"17 SelectFactionDialog, 1 list",
		"18 SelectMapDialog, 1 list",
		"19 ContactDossier, 0 text, 3-4 VButton",
		"20 FactionDossier, 0 text, 1 Corner, 1/1-3 VButton, 3 VButton, 4 VTextComponent, 5 VButton",
		"21 LoadSaveGame, 0 list, 1 text, 2-3 VButton, 5 VTextComponent, 7 VButton, 9 VTextComponent",
		"22 TeamDossier, 0-4 VButton, 5 text, 7 Side, 7/0-5 VPlayer, 7/6 VButton",
		"23 NewCampaign, 0 VButton, 1 text, 4 VButton",
		"24 Setting, 0 VButton, 1 text, 3 VButton",
		"25 SettingDebriefing, 0 VButton, 1 text, 3 VButton",
		"26 CampaignDebriefing, 0 VButton, 1 text, 4 VButton",
		"27 Conversation, 0 text, 1 Corner, 1/3 VButton, 3 VButton, 4-6 VTextComponent, 7 VButton",
		"28 Investigation, 0 Corner, 0/1-3 VButton, 1-6 Site, 7 VButton",
		"29 PlacementScreen, 0 Corner, 0/1-2 VTextComponent, 0/3-6 VButton, 1 Side, 1/0-5 VPlayer,"
			+ " 1/6-7 VButton",
		"30 Help, 0 VButton, 1 text, 2 list",
		"31 ContextHelp, 0-1 VButton, 2 text",
		"32 FinalScreen",
	};

	/**
	 * The packages are tried in order and the first class that loads is used, so a simple name
	 * found in two packages resolves to rse.ge.ui. Lookup failures are ignored until all three
	 * packages have been tried.
	 */
	static Class<?> type(String name) throws ClassNotFoundException
	{
		for (String p : new String[] { "rse.ge.ui.", "rse.york.ui.", "rse.york.screens." })
			try
			{
				return Class.forName(p + name);
			}
			catch (ClassNotFoundException e)
			{
			}
		throw new ClassNotFoundException(name);
	}

	static void check(VComponent c, String what, String type) throws Exception
	{
		assertNotNull(c, what);
		// For text and list, the class must be VScrollableContainer exactly, since getClass() is
		// compared and a subclass fails.
		if (type.equals("text") || type.equals("list"))
		{
			assertEquals(VScrollableContainer.class, c.getClass(), what);
			if (type.equals("text"))
				assertTrue(((VScrollableContainer)c).getInternalComponent("TEXT") instanceof VTextComponent, what);
			else
				assertNotNull(((VScrollableContainer)c).getSlider1(), what);
		}
		else
			assertTrue(type(type).isInstance(c), what + " is " + c.getClass().getName() + ", not " + type);
	}

	/** Every child's id is its index, down the tree (slider parts are made at load). */
	static void ids(VComponent c, String path)
	{
		// Recursion ends at anything that is not a container, and slider parts are never entered.
		if (!(c instanceof VContainer) || c instanceof VSlider)
			return;
		for (int i = 0; i < ((VContainer)c).getComponentCount(); i++)
		{
			VComponent child = ((VContainer)c).getComponent(i);
			// The message gives the path and string id, so a failure shows which component is
			// misnumbered.
			assertEquals(i, child.getID(), path + "/" + i + " " + child.getStringID());
			ids(child, path + "/" + i);
		}
	}

	/**
	 * Buttons without a tool tip, but for the tutorial (always hidden); an action button's text is
	 * its action's.
	 */
	static void tips(VComponent c, StringBuilder missing)
	{
		// A button is reported unless it is a slider part or TUTORIAL. If style 512 is clear, it
		// is always reported. If the style is set, it is reported only when it is not an
		// ActionButton and has no help text that is non-blank after trim.
		if (c instanceof VButton && !(c.getParent() instanceof VSlider) && !c.getStringID().equals("TUTORIAL")
			&& (!c.getStyle(512) || !(c instanceof ActionButton) && (c.getHelpText() == null
			|| c.getHelpText().trim().isEmpty())))
			missing.append(c.getParent().getStringID()).append('/').append(c.getStringID()).append(' ');
		// Children are visited even below a reported button, so every button missing a tip is
		// listed, not just the first.
		if (c instanceof VContainer)
			for (int i = 0; i < ((VContainer)c).getComponentCount(); i++)
				tips(((VContainer)c).getComponent(i), missing);
	}

	@Test
	void rootChildrenAndTheChildrenReadByIndex(@TempDir Path dir) throws Exception
	{
		GameHarness g = GameHarness.start(dir);
		VContainer root = g.root();
		// The root must have 34 children. TREE names only some of them; indices such as 1, 10 and
		// 13 are not checked for a class.
		assertEquals(34, root.getComponentCount());
		for (String spec : TREE)
		{
			// Parts are split on a comma and any spaces, and the head is "index Class". For
			// example, "3/0-5 VPlayer" on screen 6 walks to child 3, then checks children 0
			// through 5 as VPlayer. A single number such as "19" splits into one element, so its
			// range covers only that child.
			String[] parts = spec.split(", *");
			String[] head = parts[0].split(" ");
			int index = Integer.parseInt(head[0]);
			VComponent screen = root.getComponent(index);
			check(screen, "root " + index, head[1]);
			for (int i = 1; i < parts.length; i++)
			{
				String[] p = parts[i].split(" ");
				String[] steps = p[0].split("/");
				VComponent parent = screen;
				for (int s = 0; s < steps.length - 1; s++)
					parent = ((VContainer)parent).getComponent(Integer.parseInt(steps[s]));
				String[] range = steps[steps.length - 1].split("-");
				int last = Integer.parseInt(range[range.length - 1]);
				for (int c = Integer.parseInt(range[0]); c <= last; c++)
					check(((VContainer)parent).getComponent(c), "root " + index + " child "
						+ p[0].replaceAll("[^/]*$", "") + c, p[1]);
			}
		}
		// found by name or string id
		assertTrue(root.getComponent("TOOL_TIP") instanceof VTextComponent);
		// Child 0 of the status dialog must have the id PROCEED.
		assertEquals("PROCEED", ((VContainer)root.getComponent(15)).getComponent(0).getStringID());
		assertEquals("COMBAT", root.getComponent(9).getStringID());
		assertEquals("CREDITS", root.getComponent(2).getStringID());
		assertEquals("FINAL", root.getComponent(32).getStringID());
		// Children 1 to 6 of the investigation screen (28) must have values 0 to 5, each with a
		// PROCEED child.
		for (int i = 1; i <= 6; i++)
		{
			VContainer site = (VContainer)((VContainer)root.getComponent(28)).getComponent(i);
			assertEquals(i - 1, site.getValue());
			assertNotNull(site.getComponent("PROCEED"));
		}
		// Each list dialog (17, 18) must have direct children whose ids start with ACCEPT and
		// BACK; any child may match.
		for (int d = 17; d <= 18; d++)
		{
			VContainer dialog = (VContainer)root.getComponent(d);
			boolean accept = false, back = false;
			for (int i = 0; i < dialog.getComponentCount(); i++)
			{
				accept |= dialog.getComponent(i).getStringID().startsWith("ACCEPT");
				back |= dialog.getComponent(i).getStringID().startsWith("BACK");
			}
			assertTrue(accept && back, "dialog " + d);
		}

		ids(root, "root");
		StringBuilder missing = new StringBuilder();
		tips(root, missing);
		// Missing tips are listed as "parent/child", so the message names every offending button.
		assertEquals("", missing.toString(), "buttons without a tool tip");
		g.stop();
	}
}
