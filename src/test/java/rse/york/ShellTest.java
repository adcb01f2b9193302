package rse.york;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.util.IntVector;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;

/**
 * The main menu and the shell screens it opens, run as a
 * user runs them: clicks and keys on the real components. One game for all (the game keeps
 * singletons across a restart); each test starts and ends on the main menu, the campaign last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShellTest
{
	@TempDir
	static Path dir;
	static GameHarness g;

	@BeforeAll
	static void start() throws Exception
	{
		g = GameHarness.start(dir);
		// the menu over a game in progress pauses the UI
		g.runWhilePaused();
	}

	@AfterAll
	static void stop() throws Exception
	{
		g.stop();
	}

	boolean visible(int screen)
	{
		return g.screen(screen).getAttribute(VComponent.VISIBLE);
	}

	VComponent child(int screen, int... path)
	{
		VComponent c = g.screen(screen);
		for (int i : path)
			c = ((VContainer)c).getComponent(i);
		return c;
	}

	/** Entries in the list of a scroll container (its INTERNAL container's children). */
	int entries(VComponent list)
	{
		return ((VContainer)((VScrollableContainer)list).getComponent(0)).getComponentCount();
	}

	/** Clicks a child of screen and checks that screen to is then showing (over it if a dialog). */
	void go(int screen, int child, int to) throws Exception
	{
		g.click(child(screen, child));
		// some screens open a pass or two later, through the game's phases
		g.waitFor(() -> visible(to), 10);
		if (to != screen && !(g.screen(to) instanceof VDialog))
			assertFalse(visible(screen), "screen " + screen + " still showing");
	}

	/** The _HELP buttons under c. */
	static void helpButtons(VComponent c, List<VComponent> found)
	{
		if (c.getStringID() != null && c.getStringID().endsWith("_HELP"))
			found.add(c);
		if (c instanceof VContainer)
			for (int i = 0; i < ((VContainer)c).getComponentCount(); i++)
				helpButtons(((VContainer)c).getComponent(i), found);
	}

	@Test
	@Order(1)
	void mainMenuButtonsLabelsEnablingAndToolTip() throws Exception
	{
		for (int i = 0; i < 10; i++)
		{
			VButton b = (VButton)child(0, i);
			assertEquals(StrMgr.get(i), b.getText());
			// no game yet: MainScreen.enableButtons' DEFAULT table, tutorial and quick hidden
			assertEquals(i == 1 || i == 2 || i == 3 || i == 5 || i == 6 || i == 8 || i == 9,
				b.getAttribute(VComponent.ENABLED), "button " + i);
			assertEquals(i != 0 && i != 8, b.getAttribute(VComponent.VISIBLE), "button " + i);
		}

		// resting the mouse on a button shows its help text after a while
		VComponent tip = g.root().getComponent("TOOL_TIP");
		VComponent b = child(0, 5);
		g.move(b.getX() + 10, b.getY() + 10);
		g.waitFor(() -> tip.getAttribute(VComponent.VISIBLE), 10);
		assertEquals(b.getHelpText(), ((VTextComponent)tip).getText());
	}

	@Test
	@Order(2)
	void creditsAdvanceAndAClickEndsThem() throws Exception
	{
		go(0, 6, 2);
		VTextComponent text = (VTextComponent)child(2, 0);
		// a page is "image,x,y,tx,ty,tw,th<>text" and stays up for its flags in ms
		StrTbl pages = StrMgr.getTable("Credits");
		assertEquals(pages.get(0).split("<>", 2)[1], text.getText());
		g.waitFor(() -> text.getText().equals(pages.get(1).split("<>", 2)[1]), 20);
		g.click(320, 240);
		assertTrue(visible(0));
		assertFalse(visible(2));
	}

	@Test
	@Order(3)
	void f12WritesAScreenshotOfTheScreenWithItsToolTip() throws Exception
	{
		// the map list over the mission setup, the mouse resting on its Accept button
		go(0, 1, 5);
		go(5, 11, 6);
		go(6, 21, 18);
		VComponent accept = child(18, 2), tip = g.root().getComponent("TOOL_TIP");
		g.move(accept.getX() + 10, accept.getY() + 2);
		g.waitFor(() -> tip.getAttribute(VComponent.VISIBLE), 10);
		g.key(KeyEvent.VK_F12);
		Path shots = dir.resolve("screenshots");
		g.waitFor(() -> Files.isDirectory(shots) && shots.toFile().list().length == 1, 10);
		byte[] tga = Files.readAllBytes(shots.resolve(shots.toFile().list()[0]));
		// top row first, BGR: the setup's background, the grey dialog, the white tool tip on it
		IntBinaryOperator rgb = (x, y) -> (tga[20 + 3 * (y * 640 + x)] & 0xff) << 16
			| (tga[19 + 3 * (y * 640 + x)] & 0xff) << 8 | (tga[18 + 3 * (y * 640 + x)] & 0xff);
		VComponent dialog = g.screen(18);
		int x = tip.getX() + tip.getWidth() - 4, y = tip.getY() + 3;
		assertTrue(y < dialog.getY() + dialog.getHeight() && x < dialog.getX() + dialog.getWidth());
		assertEquals(0xffffff, rgb.applyAsInt(x, y) | 0x070707, "tool tip");
		int grey = rgb.applyAsInt(dialog.getX() + 4, dialog.getY() + 4);
		assertEquals(grey & 0xff, grey >> 16, "dialog");
		assertNotEquals(grey, rgb.applyAsInt(x, y));
		assertEquals(0x182838, rgb.applyAsInt(4, 470) & 0xf8f8f8, "setup");
		go(18, 3, 6);
		go(6, 1, 5);
		go(5, 13, 0);
	}

	@Test
	@Order(4)
	void eachButtonOpensItsScreenAndComesBack() throws Exception
	{
		// single mission hub: the high scores, none yet; its main menu button
		go(0, 1, 5);
		assertEquals(0, entries(child(5, 10)));
		go(5, 13, 0);

		// load: the empty save list; back
		go(0, 3, 21);
		assertEquals(0, g.screen(21).getValue());
		assertEquals(0, entries(child(21, 0)));
		go(21, 3, 0);

		// new campaign: its text; main menu
		go(0, 2, 23);
		assertEquals(StrMgr.get(178), ((VTextComponent)((VScrollableContainer)child(23, 1))
			.getInternalComponent("TEXT")).getText());
		go(23, 4, 0);

		// the campaign started (setting, then the investigation) is a game in progress: Esc
		// opens the menu over it, with save and resume
		go(0, 2, 23);
		go(23, 0, 24);
		go(24, 0, 28);
		g.key(KeyEvent.VK_ESCAPE, (char)27, 0);
		assertTrue(visible(0));
		assertTrue(child(0, 4).getAttribute(VComponent.ENABLED));
		assertTrue(child(0, 7).getAttribute(VComponent.ENABLED));
		go(0, 7, 28);
		g.key(KeyEvent.VK_ESCAPE, (char)27, 0);

		// save: one new slot, nothing saved yet; main menu
		go(0, 4, 21);
		assertEquals(1, g.screen(21).getValue());
		assertEquals(1, entries(child(21, 0)));
		go(21, 7, 0);
	}

	@Test
	@Order(5)
	void eachHelpButtonOpensItsContextHelp() throws Exception
	{
		// the Help entry ContextHelp.getContextHelpIndex picks for each screen in a campaign with no
		// mission ended yet; the screens that need a mission to get to are shown as they are
		int[] topics = new int[33];
		topics[3] = 13; topics[4] = 8; topics[5] = 4; topics[7] = 3; topics[9] = 1;
		topics[21] = 9; topics[22] = 12; topics[27] = 2; topics[28] = 5; topics[29] = 7;
		int[] screens = { 3, 4, 5, 6, 7, 9, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 };
		VScrollableContainer box = (VScrollableContainer)child(31, 2);
		for (int s : screens)
		{
			List<VComponent> found = new ArrayList<>();
			helpButtons(g.screen(s), found);
			assertEquals(1, found.size(), "help buttons on screen " + s);
			g.run(() -> {
				for (int i = 0; i < g.root().getComponentCount(); i++)
					g.screen(i).setVisible(i == s);
			});
			g.click(found.get(0));
			assertTrue(visible(31), "context help from screen " + s);
			assertEquals(StrMgr.get("Help", topics[s]),
				((VTextComponent)box.getInternalComponent("TEXT")).getText(), "screen " + s);
			if (s == 4)
			{
				// more help: the full help on the same topic, then another topic from its list
				go(31, 0, 30);
				VScrollableContainer text = (VScrollableContainer)child(30, 1);
				VComponent list = child(30, 2, 0);
				assertEquals(StrMgr.get("Help", 8), ((VTextComponent)text.getInternalComponent("TEXT")).getText());
				g.click(((VContainer)list).getComponent(19));
				StrTbl index = StrMgr.getTable("HelpIndex");
				assertEquals(index.get(index.getSize() / 2 + 19),
					((VTextComponent)text.getInternalComponent("TEXT")).getText());
				g.click(child(30, 0));
				assertFalse(visible(30));
			}
			else
			{
				g.click(child(31, 1));
				assertFalse(visible(31));
			}
		}
		g.run(() -> {
			for (int i = 0; i < g.root().getComponentCount(); i++)
				g.screen(i).setVisible(i == 0);
		});
	}

	@Test
	@Order(6)
	void aWordWiderThanTheTextIsCutWhereTheLineIsFull() throws Exception
	{
		// the text dialog's box: each line it draws fits, and together they are the whole text
		VTextComponent box = (VTextComponent)child(14, 0);
		String text = "go " + "W".repeat(60) + " end of it";
		g.run(() -> box.setText(text));
		Field f = VTextComponent.class.getDeclaredField("mLineBreakArray");
		f.setAccessible(true);
		IntVector breaks = (IntVector)f.get(box);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i + 1 < breaks.size(); i++)
		{
			String line = text.substring(breaks.elementAt(i), breaks.elementAt(i + 1));
			assertTrue(box.getFont().stringWidth(line.trim()) < box.getWidth(), line);
			all.append(line);
		}
		assertEquals(text, all.toString());
	}
}
