/*
 * Generates placeholder game data straight from text sources, without running the engine. main
 * converts the param text files and builds the shared map tiles, then hands them to buildMaps;
 * after that it writes the actor anims, two flat tiles and the explosion anim. buildMaps turns
 * each layout grid into tile flags centred on GRID_CENTRE and flood-fills the floor into rooms
 * covered by rectangles. It then writes the .swm layout and a per-map zip with the .swi tile list
 * and tile images. Every image comes from image or r16, which draw one of a few flat shapes.
 */
package rse.york;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rse.ge.RSEPoint;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.gfx.N16ImageUtils;
import rse.ge.ui.gfx.R16ImageData;
import rse.ge.ui.gfx.R16ImageUtils;
import rse.ge.ui.gfx.RSEImageData;
import rse.ge.util.Position;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;

/**
 * Build tool, not part of the game: the data builder, run by the build. It makes the game directory's data from the readable sources.
 * <pre>
 *   java rse.york.YorkDataBuilder &lt;repo&gt;/game &lt;game dir&gt;
 * </pre>
 * Writes cfg/&lt;Name&gt;.dat and .sbp from game/cfg/&lt;Name&gt;.dat.txt and .sbp.txt (RSEParamMgrImpl text,
 * saveToBinary); art/maps.zip with &lt;map&gt;.swm and map&lt;L&gt;&lt;M&gt;.zip for every map a layout in game/maps
 * names (format in game/maps/house.txt); art/actors.zip with &lt;faction&gt;/&lt;level&gt;.amf; art/anim/explosion.n16,
 * art/white.r16 and art/black.r16. Every image is a flat-coloured placeholder.
 */
public class YorkDataBuilder
{
	/**
	 * Layouts are centred on map tile (32, 32), and every facing Position points towards it. A 20
	 * x 10 grid gets offsets ox 22 and oy 27.
	 */
	static final int GRID_CENTRE = 32;

	/** Actions 0-52 in every .amf, each with facings 0-7, all sharing one block of CELS cels. */
	static final int ACTIONS = 53;
	static final int CELS = 40;

	/** Tile kinds of the .swi list: yard and floor in a checker, wall, door, window, the map's boundary. */
	static final int[][] TILE_COLOURS = {
		{ 70, 110, 60 }, { 80, 122, 70 }, { 150, 150, 140 }, { 132, 132, 124 }, { 96, 84, 72 }, { 150, 150, 140 }, { 150, 190, 230 }, { 60, 60, 60 }
	};
	/**
	 * Cel heights for the same kinds. Only kinds 4 to 7 get a tile image of their own; the floor
	 * kinds are painted into the background.
	 */
	static final int[] TILE_HEIGHTS = { 32, 32, 32, 32, 80, 32, 80, 40 };

	public static void main(String[] args) throws IOException
	{
		File src = new File(args[0]);
		File dst = new File(args[1]);
		File cfg = new File(dst, "cfg");
		File art = new File(dst, "art");

		new File(art, "anim").mkdirs();
		cfg.mkdirs();

		// cfg: plain name value text to binary param files
		for (File f : new File(src, "cfg").listFiles())
		{
			String n = f.getName();

			if (n.endsWith(".dat.txt") || n.endsWith(".sbp.txt"))
			{
				RSEParamMgrImpl pm = new RSEParamMgrImpl();
				pm.init();
				pm.parse(f.getPath());
				// Dropping the last four characters turns Name.dat.txt into cfg/Name.dat and
				// Name.sbp.txt into cfg/Name.sbp.
				pm.saveToBinary(new File(cfg, n.substring(0, n.length() - 4)).getPath());
			}
		}

		// the map zips' shared tiles: wall ends seen through, door pieces
		LinkedHashMap<String, byte[]> tiles = new LinkedHashMap<String, byte[]>();
		// One byte array is stored under every arch name, and door[e] reuses door[n]'s bytes. Each
		// map zip copies these entries.
		byte[] arch = r16(64, 40, 1, 1, 1, colour(96, 84, 72));
		for (int n : MapData.GENERIC_IDX)
			tiles.put("arch_" + n + ".r16", arch);
		tiles.put("door[n].r16", r16(64, 80, 1, 1, 1, colour(140, 90, 40)));
		tiles.put("door[e].r16", tiles.get("door[n].r16"));
		buildMaps(src, new File(art, "maps.zip"), tiles);

		// actor anims: one opaque box per faction colour, every action and facing on the same block; the
		// stills (action 50, "facing" = VActor's still index) stand, kneel or lie, the dead ones lie dark
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(art, "actors.zip")));
		for (int f = 0; f < YorkFileMgr.FACTION_COUNT; f++)
		{
			// Factions 9 and 10 get their own colours; every other faction gets the red one.
			int c = f == 9 ? colour(60, 100, 230) : f == 10 ? colour(230, 210, 60) : colour(200, 50, 40);
			// Block 0 holds CELS standing cels, 8 to a row. Blocks 1 to 4 are single cels:
			// standing, kneeling, lying, and lying in a dark colour.
			byte[][] blocks = { r16(128, 104, CELS, 8, 2, c), r16(128, 104, 1, 1, 2, c), r16(128, 104, 1, 1, 3, c),
				r16(128, 104, 1, 1, 4, c), r16(128, 104, 1, 1, 4, colour(70, 40, 40)) };
			// The block used by each still index: 0 lies, 1 kneels, 2 stands, 3 to 5 lie dark, 6
			// kneels and 7 stands.
			int[] still = { 3, 2, 1, 4, 4, 4, 2, 1 };
			// The header is the magic and the count, then one 12-byte entry per action and facing.
			// That is 53 x 8 = 424 entries, so the blocks start at 8 + 424 x 12 = 5096.
			int n = ACTIONS * 8, size = 8 + n * 12;
			for (byte[] k : blocks)
				size += k.length;
			// Allocated to the exact total, so the puts fill it with no slack and b.array() is the
			// whole file.
			ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);

			b.put("AMF0".getBytes()).putInt(n);
			for (int i = 0; i < n; i++)
			{
				// Entry i is action i / 8 and facing i % 8, written with id action * 10 + facing.
				// For example, i = 403 is action 50, facing 3, id 503; its still index 3 picks
				// block 4, which lies after blocks 0 to 3. Every other action points at block 0.
				int k = i / 8 == 50 ? still[i % 8] : 0, at = 8 + n * 12;
				for (int j = 0; j < k; j++)
					at += blocks[j].length;
				b.putInt((i / 8) * 10 + i % 8).putInt(at).putInt(blocks[k].length);
			}
			for (byte[] k : blocks)
				b.put(k);
			// The same bytes are stored for every level of the faction.
			for (int l = 0; l < YorkFileMgr.FACTION_SIZE[f]; l++)
				put(z, f + "/" + l + ".amf", b.array());
		}
		z.close();

		write(new File(art, "white.r16"), r16(64, 32, 1, 1, 1, colour(255, 255, 255)));
		write(new File(art, "black.r16"), r16(64, 32, 1, 1, 1, 0));

		// explosion: an N16 of 64x64 cels over a two-entry palette (transparent, orange); its one byte-run
		// frame stands for every cel
		RSEImageData d = new RSEImageData();
		d.mWidth = d.mHeight = d.mCelWidth = d.mCelHeight = 64;
		d.mCelCount = 8;
		d.mPaletteSize = 1;
		d.mPalette = new int[] { 0x8421, colour(255, 160, 40) };
		// The total length is 6 + 64 x 7 = 454 bytes: an int length and a short, then seven bytes
		// per row.
		ByteBuffer b = ByteBuffer.allocate(6 + 64 * 7).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(b.capacity()).putShort((short)15);
		for (int y = 0; y < 64; y++)
		{
			// e is 16 on the top and bottom rows and 1 in the middle; y = 31 gives 1 / 4 = 0. The
			// three run lengths e, 64 - 2e and e always add up to the cel width of 64.
			int e = 1 + Math.abs(2 * y - 63) / 4;

			b.put(new byte[] { 3, (byte)e, 0, (byte)(64 - 2 * e), 1, (byte)e, 0 });
		}
		d.mPixelData = b.array();
		N16ImageUtils.saveAsN16(d, new File(art, "anim/explosion.n16").getPath());
	}

	/**
	 * Each layout file gives its map names and a character grid; every name becomes &lt;name&gt;.swm (the layout
	 * MissionData.loadMission reads) and map&lt;L&gt;&lt;M&gt;.zip (the .swi tile list and tiles VMap.loadMapImages
	 * reads), L and M from the name's index in the MapFilenames table.
	 */
	static void buildMaps(File src, File mapsZip, LinkedHashMap<String, byte[]> art) throws IOException
	{
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(new File(src, "strings/MapFilenames.txt").toPath()))
		{
			if (!line.startsWith("#") && line.indexOf('\t') > 0)
				index.put(line.substring(line.indexOf('\t') + 1).trim(), Integer.valueOf(line.split("[:\t]")[0]));
		}

		ZipOutputStream maps = new ZipOutputStream(new FileOutputStream(mapsZip));
		for (File f : new File(src, "maps").listFiles())
		{
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> grid = new ArrayList<String>();
			for (String line : Files.readAllLines(f.toPath()))
			{
				if (line.startsWith("maps "))
					names.addAll(Arrays.asList(line.substring(5).trim().split("\\s+")));
				else if (!line.startsWith("//") && !line.equals("grid") && line.length() > 0)
					grid.add(line);
			}

			int w = grid.get(0).length();
			int h = grid.size();
			int ox = GRID_CENTRE - w / 2;
			int oy = GRID_CENTRE - h / 2;

			// tile flags as the map editor's helpers make them
			MapData md = MapData.createForMapEdit();
			long[][] flags = md.mTileFlags = new long[MapData.MAX_X][MapData.MAX_Y];
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					char c = grid.get(y).charAt(x);
					// # is a wall that blocks view on all three levels, W a window, D a door and L
					// a locked door. Any other character leaves the tile's flags at 0.
					flags[ox + x][oy + y] = c == '#' ? MapData.WALL | MapData.HIGH_BLOCK | MapData.VIEW_BLOCK[0] | MapData.VIEW_BLOCK[1] | MapData.VIEW_BLOCK[2]
						: c == 'W' ? MapData.WALL_WINDOW | MapData.HIGH_BLOCK | MapData.VIEW_BLOCK[0]
						: c == 'D' ? MapData.DOOR | MapData.DYN_BLOCKED : c == 'L' ? MapData.DOOR | MapData.DYN_BLOCKED | MapData.DOOR_LOCKED : 0;
				}
			}
			MapUtils.fillOutsideTilesAndExteriorWalls(md);

			// rooms: each stretch of floor the walls enclose, cut into rectangles grown by the walls around them
			ByteArrayOutputStream rooms = new ByteArrayOutputStream();
			RSEObjectOutputStream ro = new RSEObjectOutputStream(rooms);
			int[][] room = new int[w][h];
			int count = 0;
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					// Each floor tile not yet labelled starts a new room number, so count ends as
					// the number of separate floor areas.
					if (room[x][y] == 0 && floor(flags, ox + x, oy + y))
						fill(flags, room, ox, oy, x, y, ++count);
				}
			}
			for (int k = 1; k <= count; k++)
			{
				ArrayList<int[]> rects = new ArrayList<int[]>();
				for (int y = 0; y < h; y++)
				{
					for (int x = 0; x < w; x++)
					{
						if (room[x][y] == k)
						{
							// Greedy cover: the rectangle grows right along the row, then down
							// while every cell of its span in the next row is still room k. Its
							// cells become -k so they are not taken again.
							int x1 = x, y1 = y;
							while (x1 + 1 < w && room[x1 + 1][y] == k)
								x1++;
							for (boolean full = true; full && y1 + 1 < h; )
							{
								for (int i = x; i <= x1; i++)
									full &= room[i][y1 + 1] == k;
								if (full)
									y1++;
							}
							for (int i = x; i <= x1; i++)
								for (int j = y; j <= y1; j++)
									room[i][j] = -k;
							// The rect is widened by one tile on each side to take in the walls:
							// cells x 3 to 5, y 2 to 4 give {2, 1, 5, 5}.
							rects.add(new int[] { x - 1, y - 1, x1 - x + 3, y1 - y + 3 });
						}
					}
				}
				writeRoom(ro, flags, rects, ox, oy);
			}

			// the .swm: header, tile flags, rooms, then MissionData.readMap's groups
			ByteArrayOutputStream swm = new ByteArrayOutputStream();
			RSEObjectOutputStream os = new RSEObjectOutputStream(swm);
			// The .swm starts with the layout's file name, not the map names it is stored under.
			os.writeUTF(f.getName());
			os.writeLongArray(flags);
			os.writeInt(count);
			os.write(rooms.toByteArray());
			// Four identical g groups are written.
			for (int g = 0; g < 4; g++)
				positions(os, grid, "g", true, ox, oy);
			positions(os, grid, "DL", false, ox, oy);
			positions(os, grid, "a", true, ox, oy);
			positions(os, grid, "b", true, ox, oy);
			// An empty group: a count of 0 with no entries.
			os.writeInt(0);
			positions(os, grid, "i", true, ox, oy);
			for (String c : new String[] { "B", "C", "I", "H" })
				positions(os, grid, c, false, ox, oy);
			os.close();

			// the .swi and the tiles of map<L><M>.zip: one image per tile kind, the other tiles of a kind dup it
			ByteArrayOutputStream swi = new ByteArrayOutputStream();
			RSEObjectOutputStream so = new RSEObjectOutputStream(swi);
			// Copied per layout, so one layout's tiles do not carry over into the next.
			LinkedHashMap<String, byte[]> tiles = new LinkedHashMap<String, byte[]>(art);
			boolean[] made = new boolean[TILE_COLOURS.length];
			R16ImageData bg = image(1536, 1344, 1, 1, 0, colour(24, 24, 32));
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					long t = flags[ox + x][oy + y];
					// Checked in this order, so the door flag wins over window and wall. Floors
					// are kinds 0 and 1 for the characters ',', a, b and i, else 2 and 3,
					// alternating by (x + y) to make the checker.
					int kind = (t & MapData.DOOR) != 0 ? 5 : (t & MapData.WINDOW) != 0 ? 6 : (t & MapData.EXTERIOR_WALL) != 0 ? 7
						: (t & MapData.WALL) != 0 ? 4 : (",abi".indexOf(grid.get(y).charAt(x)) >= 0 ? 0 : 2) + (x + y) % 2;
					int arch = 0;

					if (kind >= 4)
					{
						// Wall-type tiles record which neighbours are wall, door or window, and
						// whether they are a door or window themselves.
						arch = (kind == 5 ? MapData.ARCH_DOOR : kind == 6 ? MapData.ARCH_WINDOW : 0)
							| (wall(flags, ox + x, oy + y - 1) ? MapData.ARCH_N : 0) | (wall(flags, ox + x + 1, oy + y) ? MapData.ARCH_E : 0)
							| (wall(flags, ox + x, oy + y + 1) ? MapData.ARCH_S : 0) | (wall(flags, ox + x - 1, oy + y) ? MapData.ARCH_W : 0);
					}
					// VMap only makes the tiles of this diamond
					if (ox + x + oy + y < 39 || ox + x + oy + y > 87 || Math.abs(ox + x - oy - y) > 39)
						throw new IOException(f + ": tile " + x + "," + y + " lies off the map");
					if (kind < 4)
					{
						// floors lie on the background, under what VTile.drawFloor draws on them
						floor(bg, ox + x, oy + y, TILE_COLOURS[kind]);
						continue;
					}
					// The first tile of each kind is written with false and gets its image under
					// its map coordinates. Later tiles of that kind are written with true and get
					// no image of their own.
					so.writeBoolean(made[kind]);
					so.writeShort(kind);
					so.writeInt(ox + x);
					so.writeInt(oy + y);
					so.writeInt(arch);
					if (!made[kind])
					{
						int[] c = TILE_COLOURS[kind];
						tiles.put((ox + x) + "_" + (oy + y) + ".r16", r16(64, TILE_HEIGHTS[kind], 1, 1, 1, colour(c[0], c[1], c[2])));
						made[kind] = true;
					}
				}
			}
			so.close();
			tiles.put("background.r16", bytes(bg));

			for (String name : names)
			{
				// The zip name comes from the table index, e.g. index 13 gives map21.zip. The .swi
				// is present only while this map's zip is written, so each zip holds just its own.
				int i = index.get(name).intValue();
				// Drops the four-character extension, e.g. abc.swm gives abc.
				String base = name.substring(0, name.length() - 4);

				put(maps, name, swm.toByteArray());
				tiles.put(base + ".swi", swi.toByteArray());
				ByteArrayOutputStream mz = new ByteArrayOutputStream();
				ZipOutputStream z = new ZipOutputStream(mz);
				for (String e : tiles.keySet())
					put(z, e, tiles.get(e));
				z.close();
				tiles.remove(base + ".swi");
				put(maps, "map" + (i / 6) + (i % 6) + ".zip", mz.toByteArray());
			}
		}
		maps.close();
	}

	/** Marks with k the floor 4-connected to (x, y). */
	static void fill(long[][] flags, int[][] room, int ox, int oy, int x, int y, int k)
	{
		ArrayList<int[]> todo = new ArrayList<int[]>();

		todo.add(new int[] { x, y });
		room[x][y] = k;
		while (!todo.isEmpty())
		{
			int[] p = todo.remove(todo.size() - 1);

			for (int d = 0; d < 8; d += 2)
			{
				int nx = p[0] + MapUtils.ADJACENT_X[d];
				int ny = p[1] + MapUtils.ADJACENT_Y[d];

				if (room[nx][ny] == 0 && floor(flags, ox + nx, oy + ny))
				{
					room[nx][ny] = k;
					todo.add(new int[] { nx, ny });
				}
			}
		}
	}

	static boolean floor(long[][] flags, int x, int y)
	{
		// Floor means neither outside nor wall, door or window.
		return (flags[x][y] & (MapData.OUTSIDE | MapData.WALL_DOOR_WINDOW)) == 0;
	}

	/** A room as Room.readRoomData reads it: type, the rects (given in grid tiles, written as map tiles times 10), the doors in them. */
	static void writeRoom(RSEObjectOutputStream os, long[][] flags, ArrayList<int[]> rects, int ox, int oy) throws IOException
	{
		ArrayList<RSEPoint> doors = new ArrayList<RSEPoint>();

		// The room type is always 0.
		os.writeInt(0);
		os.writeInt(rects.size());
		for (int[] r : rects)
		{
			// Example: grid rect {2, 1, 5, 5} with ox 22 and oy 27 is written as 240, 280, 50, 50.
			os.writeInt((ox + r[0]) * 10);
			os.writeInt((oy + r[1]) * 10);
			os.writeInt(r[2] * 10);
			os.writeInt(r[3] * 10);
			// Doors are gathered from every tile of every rect, border included, since the rects
			// were grown to cover the walls.
			for (int x = ox + r[0]; x < ox + r[0] + r[2]; x++)
			{
				for (int y = oy + r[1]; y < oy + r[1] + r[3]; y++)
				{
					if ((flags[x][y] & MapData.DOOR) != 0)
						doors.add(RSEPoint.create(x, y));
				}
			}
		}
		os.writeInt(doors.size());
		for (RSEPoint p : doors)
			p.write(os);
	}

	/** A group of MissionData.readMap: the count, then the tiles marked with one of chars as Positions facing the centre, or as points. */
	static void positions(RSEObjectOutputStream os, ArrayList<String> grid, String chars, boolean facing, int ox, int oy) throws IOException
	{
		ArrayList<Position> l = new ArrayList<Position>();

		for (int y = 0; y < grid.size(); y++)
		{
			for (int x = 0; x < grid.get(y).length(); x++)
			{
				if (chars.indexOf(grid.get(y).charAt(x)) >= 0)
					l.add(Position.create(ox + x, oy + y, MapUtils.getDirection(ox + x, oy + y, GRID_CENTRE, GRID_CENTRE)));
			}
		}
		os.writeInt(l.size());
		for (Position p : l)
		{
			if (facing)
				p.write(os);
			else
				RSEPoint.create(p.x, p.y).write(os);
		}
	}

	static boolean wall(long[][] flags, int x, int y)
	{
		return (flags[x][y] & MapData.WALL_DOOR_WINDOW) != 0;
	}

	/** A 5-5-5 colour with the alpha bits of N16ImageUtils' A_555 clear, i.e. opaque. */
	static int colour(int r, int g, int b)
	{
		return N16ImageUtils.getColor(r, g, b) & ~0x8421;
	}

	/**
	 * A placeholder .r16 as R16ImageUtils.saveAsR16 writes it, of cels celW x celH, xCels to a row: shape 0 fills
	 * the cel (opaque image), 1 is a tile's diamond raised to the cel's height, 2 an actor's box standing on the
	 * tile, 3 the box kneeling, 4 the box lying; outside the shape is transparent.
	 */
	static byte[] r16(int celW, int celH, int cels, int xCels, int shape, int colour)
	{
		return bytes(image(celW, celH, cels, xCels, shape, colour));
	}

	static R16ImageData image(int celW, int celH, int cels, int xCels, int shape, int colour)
	{
		R16ImageData d = new R16ImageData();
		// Cel rows round up: 40 cels at 8 a row give 5 rows, so 128 x 104 cels make a 1024 x 520
		// sheet.
		int yCels = (cels + xCels - 1) / xCels;

		d.mWidth = (short)(celW * xCels);
		d.mHeight = (short)(celH * yCels);
		d.mCelCount = (short)cels;
		d.mXCels = (short)xCels;
		d.mYCels = (short)yCels;
		d.mCelWidth = (short)celW;
		d.mCelHeight = (short)celH;
		d.mAlphaType = (byte)(shape == 0 ? 0 : 2);
		short[] p = new short[celW * xCels * celH * yCels];
		for (int i = 0; i < p.length; i++)
		{
			// x and y are the pixel's position inside its own cel, so every cel of the sheet gets
			// the same shape.
			int x = i % (celW * xCels) % celW;
			int y = i / (celW * xCels) % celH;
			// With 128 x 104 cels, the standing box covers x 57..71 and y 40..91, and kneeling
			// starts at y 64. Lying covers x 41..87 and y 76..91.
			boolean in = shape == 0 || (shape == 1 ? diamond(x, y, celW, celH) : shape == 4 ? Math.abs(2 * x - celW) < 48 && y >= celH - 28 && y < celH - 12
				: Math.abs(2 * x - celW) < 16 && y >= (shape == 3 ? 64 : 40) && y < celH - 12);

			p[i] = (short)(in ? colour : 0x8421);
		}
		d.mPixelData = p;
		d.mDataSize = p.length * 2;
		return d;
	}

	static byte[] bytes(R16ImageData d)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Uses the saveAsR16 overload that writes to a stream, so the image stays in memory for
		// zipping.
		R16ImageUtils.saveAsR16(d, new DataOutputStream(b));
		return b.toByteArray();
	}

	/**
	 * Paints tile (x, y)'s floor diamond into the background where VTile draws the tile's 64x32 cel:
	 * map point (32x + 32y, -16x + 16y - 16), and the background's corner is at VMap.BKGD_X, BKGD_Y
	 * (1280, -720).
	 */
	static void floor(R16ImageData bg, int x, int y, int[] c)
	{
		short[] p = (short[])bg.mPixelData;
		// Tile (32, 32) lands at bx 768, by 704. Pixels that fall outside the 1536 x 1344
		// background are clipped one by one.
		int bx = 32 * (x + y) - 1280, by = 16 * (y - x) - 16 + 720;
		short colour = (short)colour(c[0], c[1], c[2]);

		for (int j = 0; j < 32; j++)
		{
			for (int i = 0; i < 64; i++)
			{
				if (diamond(i, j, 64, 32) && bx + i >= 0 && bx + i < bg.mWidth && by + j >= 0 && by + j < bg.mHeight)
					p[(by + j) * bg.mWidth + bx + i] = colour;
			}
		}
	}

	/** Whether (x, y) of a w x h cel lies in a tile's diamond raised to the cel's height. */
	static boolean diamond(int x, int y, int w, int h)
	{
		// For w = 64, the margin e is 15 at x = 0 and 0 at x = 31 or 32, shrinking by one every
		// two columns. In a 64 x 32 cel, column 0 covers only y 15 and 16.
		int e = Math.abs(2 * x - w + 1) / 4;

		return e <= y && y < h - e;
	}

	static void put(ZipOutputStream z, String name, byte[] data) throws IOException
	{
		z.putNextEntry(new ZipEntry(name));
		z.write(data);
		z.closeEntry();
	}

	static void write(File f, byte[] data) throws IOException
	{
		FileOutputStream o = new FileOutputStream(f);

		o.write(data);
		o.close();
	}
}
