/*
 * Compiles the UI resource file in two phases. main loads every string table into StrMgr, then
 * starts the engine with this manager, and the engine's workLoop runs compile once and stops.
 * compile walks york.ui through the shared mLines/mLine cursor: image and font lines build up byte
 * lists, and those lists are fed again to the UI image and font managers before each component
 * line. readComponent then recurses through nested blocks. The finished tree is laid out and
 * written along with the managers' state, and mDone carries success back to main as the exit
 * status.
 */
package rse.ge.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import rse.RSE;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.gfx.R16ImageUtils;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEImageData;
import rse.ge.util.RSEStringTokenizer;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.YorkMgr;

/**
 * Build tool, not part of the game: the UI resource compiler. It turns game/york.ui and the string
 * tables game/strings/<Table>.txt into the game directory's york.res, and writes the blank
 * placeholder art (.r16), the blank sound banks and the cfg text files beside it.
 *
 * It runs inside the engine started as YorkMain starts it, so each component is made as the game
 * makes it: Class.forName, init, parseResourceLine, its children, finish, add to its parent.
 * york.ui is written in the components' own syntax ("<Class> <ID> x y w h" and ".set_..." lines)
 * plus these directives of its own:
 *   image <file> <w> <h> [<rrggbb>]  the next image id: a blank w x h .r16 under art_path, opaque
 *                                     in that colour, else fully transparent (a # ends the line)
 *   font <class> <name> <style> <size> <kerning>   the next font id
 *   radio <n>                        puts the button into radio group n
 *   highlight <rrggbb>               the button's text colour while it is highlighted
 *   { ... }                          the children of the component above
 * Blank lines and lines starting with # are skipped. The first component is the root.
 *
 * Usage: java -Djava.library.path=<native> rse.ge.ui.ResourceCompiler <repo>/game <game dir>
 */
public class ResourceCompiler extends YorkMgr
{
	/**
	 * Source directory, the first argument. The cfg and strings directories and york.ui are read
	 * from under it.
	 */
	protected String mSrc;
	/**
	 * Lines of york.ui and the index of the next raw line. nextLine moves the index forward, and
	 * readComponent steps it back by one to hand a line to its caller.
	 */
	protected String[] mLines;
	protected int mLine;
	/**
	 * Static because main reads it after the engine has stopped. It is set only when compile
	 * returns normally, so any failure there gives exit status 1.
	 */
	protected static boolean mDone;

	public ResourceCompiler(String src)
	{
		mSrc = src;
	}

	public static void main(String[] args)
	{
		// an old york.res would be loaded by the UI's first pass, which runs before the compile;
		// the string tables are there from the start, as they are in the game
		new File(args[1], "york.res").delete();
		// Sorted so the tables are added to StrMgr in name order. Only .txt files are read, and
		// the table id is the name without its extension, e.g. Menu.txt gives Menu.
		String[] tables = new File(args[0], "strings").list();
		Arrays.sort(tables);
		try
		{
			for (int i = 0; i < tables.length; i++)
				if (tables[i].endsWith(".txt"))
					readTable(args[0], tables[i].substring(0, tables[i].length() - 4));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		// The destination directory reaches the engine as its path parameter, and compile reads it
		// back with getParamString("path").
		RSE.create(new ResourceCompiler(args[0]), new String[] { "-path", args[1] });
		System.exit(mDone ? 0 : 1);
	}

	/**
	 * Runs once, in the first pass of the engine's loop, then stops the engine.
	 */
	public int workLoop()
	{
		try
		{
			compile();
			mDone = true;
		}
		catch (Exception e)
		{
			// mLine is the index just past the last line read, which is where parsing stopped.
			System.out.println("ResourceCompiler: line " + mLine + ": " + e);
			e.printStackTrace();
		}
		// Stops the engine after success and failure alike; main tells the two apart by mDone.
		RSE.getEnv().stop(0);
		return 0;
	}

	protected void compile()
		throws Exception
	{
		RSEUIMgr ui = RSEUIMgr.getUIMgr();
		String path = RSE.getEnv().getParamString("path");
		String art = RSE.getEnv().getParamString("art_path");

		// cfg text files as they are, blank sound banks
		String[] cfg = new File(mSrc, "cfg").list();
		RSEFileMgr.ensureDirectory(path + "\\cfg");
		// The .dat.txt and .sbp.txt sources are left out here because YorkDataBuilder turns them
		// into binary files.
		for (int i = 0; cfg != null && i < cfg.length; i++)
			if (cfg[i].endsWith(".txt") && !cfg[i].endsWith(".dat.txt") && !cfg[i].endsWith(".sbp.txt"))
				RSEFileMgr.copyFile(mSrc + "/cfg/" + cfg[i], path + "\\cfg\\" + cfg[i]);
		String sound = RSE.getEnv().getParamString("sound_path");
		RSEFileMgr.ensureDirectory(sound);
		String[] banks = { "fx.smf", "voicecue.smf", "music.smf", "voiceover.smf" };
		// Each bank is created, or truncated if it exists, as an empty file.
		for (int i = 0; i < banks.length; i++)
			new FileOutputStream(RSEFileMgr.toNative(sound + banks[i])).close();

		mLines = readLines(new File(mSrc, "york.ui"));
		mLine = 0;
		ByteArrayOutputStream images = new ByteArrayOutputStream();
		ByteArrayOutputStream fonts = new ByteArrayOutputStream();
		RSEDataOutputStream imageOut = new RSEDataOutputStream(images);
		RSEDataOutputStream fontOut = new RSEDataOutputStream(fonts);
		int imageCount = 0;
		int fontCount = 0;
		VRootContainer root = null;
		for (String line = nextLine(); line != null; line = nextLine())
		{
			RSEStringTokenizer st = new RSEStringTokenizer(line);
			String word = st.nextToken();
			if (word.equals("image"))
			{
				String file = st.nextToken();
				int w = Integer.parseInt(st.nextToken());
				int h = Integer.parseInt(st.nextToken());
				// With no colour token the "#" placeholder selects -1, which is fully transparent.
				// A token of "ff0000" gives 0xff0000, opaque red.
				String colour = st.hasMoreTokens() ? st.nextToken() : "#";
				int rgb = colour.startsWith("#") ? -1 : Integer.parseInt(colour, 16);
				writeBlank(art + file, w, h, rgb);
				// Each image entry is a class name followed by the file name relative to art_path,
				// in the order the ids are handed out.
				imageOut.writeUTF("rse.ge.ui.gfx.RSEImage");
				imageOut.writeUTF(file);
				imageCount++;
			}
			else if (word.equals("font"))
			{
				String clazz = st.nextToken();
				String name = st.nextToken();
				int style = Integer.parseInt(st.nextToken());
				int size = Integer.parseInt(st.nextToken());
				// Only the BOLD bit of style picks the weight, which appears in the name of the 1
				// x 1 transparent placeholder, font\<name>-<weight>-<size>.r16.
				int weight = ((style & RSEFont.BOLD) != 0) ? RSEFont.WEIGHT_BOLD : RSEFont.WEIGHT_NORMAL;
				writeBlank(art + "font\\" + name + "-" + weight + "-" + size + ".r16", 1, 1, -1);
				fontOut.writeUTF(clazz);
				fontOut.writeUTF(name);
				fontOut.writeInt(style);
				fontOut.writeInt(size);
				// The kerning flag is true only when the token is exactly "true".
				fontOut.writeBoolean(st.nextToken().equals("true"));
				fontCount++;
			}
			else
			{
				// the lists are loaded by the game's own readers, so the components below see
				// the images and fonts the game will have
				ui.getImageMgr().readResource(section(imageCount, images));
				ui.getFontMgr().readResource(section(fontCount, fonts));
				// Each top-level component replaces root, so only the last one is post-processed
				// and written.
				root = (VRootContainer)readComponent(line);
			}
		}

		root.postProcess();
		root.calculateCoordinates(true);
		// The UID source goes to a temporary file that is removed when the JVM exits, so none of
		// it is left beside the outputs.
		File uid = File.createTempFile("UID", ".java");
		uid.deleteOnExit();
		root.writeUIDs(uid.getPath(), "rse.york.id");

		// the order VRootContainer.workLoop reads
		RSEDataOutputStream out = new RSEDataOutputStream(new FileOutputStream(
			RSEFileMgr.toNative(path + "\\" + RSE.getEnv().getParamString("resource_file"))));
		out.writeInt(ui.getRadioButtonGroupCount());
		ui.writeSelectedObjects(out);
		ui.getImageMgr().writeResource(out);
		ui.getFontMgr().writeResource(out);
		StrMgr.writeResource(out);
		// The stream is closed before rc is checked, so the file is complete on disk even when
		// writeResource fails. The exception then leaves mDone false.
		int rc = root.writeResource(out);
		root.writeManifest(out);
		out.close();
		if (rc != 0)
			throw new ResourceParseException("root.writeResource failed");
	}

	/**
	 * Reads one component block: its first line, then its dot lines, radio, highlight and children.
	 */
	protected VComponent readComponent(String first)
		throws Exception
	{
		RSEUIMgr ui = RSEUIMgr.getUIMgr();
		// The first token names the class to create, through its public no-argument constructor.
		// init runs before the first line is parsed, as in the game.
		VComponent c = (VComponent)Class.forName(new RSEStringTokenizer(first).nextToken()).newInstance();
		c.init();
		// The result of parsing the first line is not checked, unlike the dot lines below.
		c.parseResourceLine(first);
		for (String line = nextLine(); line != null; line = nextLine())
		{
			if (line.startsWith("."))
			{
				if (!c.parseResourceLine(line))
					throw new ResourceParseException("not parsed: " + line);
			}
			else if (line.startsWith("radio "))
			{
				// Groups are created up to index n, so "radio 3" with no groups yet makes groups 0
				// to 3. A radio or highlight line under a component that is not a VButton fails
				// the cast.
				int n = Integer.parseInt(line.substring(6).trim());
				while (ui.getRadioButtonGroupCount() <= n)
					ui.createRadioButtonGroup();
				((VButton)c).setRadioButtonGroup(ui.getRadioButtonGroup(n));
			}
			else if (line.startsWith("highlight "))
			{
				((VButton)c).setHighlightColor(new RSEColor(Integer.parseInt(line.substring(10).trim(), 16)));
			}
			else if (line.equals("{"))
			{
				// Each child's first line is read here and passed to a recursive readComponent.
				// The inner calls consume their own blocks, so this loop stops at the matching
				// "}".
				for (line = nextLine(); !line.equals("}"); line = nextLine())
					((VContainer)c).add(readComponent(line));
			}
			else
			{
				// A line that belongs to no part of this block is handed back. nextLine has moved
				// mLine just past it, so stepping back one makes the caller read it again, even
				// when blank or comment lines came before it.
				mLine--;
				break;
			}
		}
		// finish runs after all dot lines and children, and before the caller adds the component
		// to its parent.
		c.finish();
		return c;
	}

	/**
	 * Next line that is neither blank nor a comment, trimmed; null at the end.
	 */
	protected String nextLine()
	{
		while (mLine < mLines.length)
		{
			// A line counts as a comment only when # is its first non-blank character.
			String line = mLines[mLine++].trim();
			if (line.length() != 0 && !line.startsWith("#"))
				return line;
		}
		return null;
	}

	/**
	 * A string table file: "<index>[:<flags>]<TAB><text>" lines, sparse indices become "". The
	 * table id is the file name.
	 */
	protected static void readTable(String src, String id)
		throws Exception
	{
		String[] lines = readLines(new File(src + "/strings", id + ".txt"));
		Vector texts = new Vector();
		Vector flags = new Vector();
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			int tab = line.indexOf('\t');
			String key = (tab < 0) ? line.trim() : line.substring(0, tab);
			int colon = key.indexOf(':');
			// A key of "12:0x4" gives index 12 and flags 4; Integer.decode reads hex and decimal
			// alike. A line with no tab keeps the text "".
			int index = Integer.parseInt((colon < 0) ? key : key.substring(0, colon));
			if (index >= texts.size())
			{
				// Both vectors grow together and fill skipped indices with null, which the copy
				// below turns into "" and flag 0. A repeated index overwrites the earlier line.
				texts.setSize(index + 1);
				flags.setSize(index + 1);
			}
			texts.set(index, (tab < 0) ? "" : unescape(line.substring(tab + 1)));
			flags.set(index, (colon < 0) ? Integer.valueOf(0) : Integer.decode(key.substring(colon + 1)));
		}
		// Entries are added in index order, so entry i of the table is index i of the file.
		StrTbl tbl = new StrTbl(id);
		for (int i = 0; i < texts.size(); i++)
			tbl.add((texts.get(i) == null) ? "" : (String)texts.get(i),
				(flags.get(i) == null) ? 0 : ((Integer)flags.get(i)).intValue());
		StrMgr.addTable(id, tbl);
	}

	protected static String unescape(String s)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			// Only backslash-n and backslash-t are translated. Any other escaped character stands
			// for itself, so a doubled backslash gives one, and a backslash at the very end is
			// kept.
			if (ch == '\\' && i + 1 < s.length())
			{
				ch = s.charAt(++i);
				ch = (ch == 'n') ? '\n' : (ch == 't') ? '\t' : ch;
			}
			b.append(ch);
		}
		return b.toString();
	}

	protected static String[] readLines(File f)
		throws Exception
	{
		Vector v = new Vector();
		// Read as UTF-8; readLine strips the line terminators.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
			v.add(line);
		in.close();
		return (String[])v.toArray(new String[v.size()]);
	}

	/**
	 * A count followed by the entries, as the image and font readers take it.
	 */
	protected static RSEDataInputStream section(int count, ByteArrayOutputStream entries)
		throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The count goes in front of the entries in one buffer, e.g. two images give the int 2
		// followed by their two pairs of UTF strings.
		new RSEDataOutputStream(b).writeInt(count);
		entries.writeTo(b);
		return new RSEDataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	/**
	 * A flat w x h .r16: opaque in colour rgb (0xRRGGBB), or fully transparent when rgb is -1.
	 */
	protected static void writeBlank(String file, int w, int h, int rgb)
	{
		RSEImageData d = new RSEImageData();
		d.mWidth = (short)w;
		d.mHeight = (short)h;
		d.mCelWidth = (short)w;
		d.mCelHeight = (short)h;
		// The data size counts two bytes per pixel.
		d.mAlphaType = (byte)((rgb == -1) ? RSEImageData.IMG_ALPHA_FULL : RSEImageData.IMG_ALPHA_OPAQUE);
		d.mDataSize = w * h * 2;
		// Each channel keeps its top five bits: 0xff0000 puts red 0x1f at bit 10 and leaves green
		// and blue 0, so every pixel is 0x7c00.
		short[] pixels = new short[w * h];
		// 5-5-5 colour; 0x8421 is alpha 0 in the A_555 layout
		Arrays.fill(pixels, (short)((rgb == -1) ? 0x8421
			: (((rgb >> 19) & 0x1f) << 10) | (((rgb >> 11) & 0x1f) << 5) | ((rgb >> 3) & 0x1f)));
		d.mPixelData = pixels;
		// The parent directory is created first so that saveAsR16 can open the file.
		RSEFileMgr.ensureDirectory(new File(RSEFileMgr.toNative(file)).getParent());
		// the writer reports every image on System.out
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		R16ImageUtils.saveAsR16(d, file);
		System.setOut(out);
	}
}
