package rse.ge.world;

import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.UnsyncStack;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.util.Position;

public final class MapUtils implements RSEDebugConstants
	{
	public static final boolean	LDB				= false;
	private static final int	SHOW_TRANSPARENT= 0;
	/**
	 * With 0.65 the cone reaches about 49.5 degrees either side for facings 0, 2, 4 and 6. The
	 * diagonal entries below then have length 0.65 * sqrt(2) = 0.919, so for facings 1, 3, 5 and 7
	 * the same threshold works out to exactly 45 degrees.
	 */
	private static final float	HALF_SQRT2		= (float) 0.65;

	/**
	 * Index i is the one-tile step toward direction i as returned by getDirection. 0 is (0,-1), 2
	 * is (1,0), 4 is (0,1) and 6 is (-1,0); the odd indexes are the diagonals between them.
	 */
	public static final int	[]ADJACENT_X	= { 	0, +1, +1, +1,  0, -1, -1, -1 };
	public static final int	[]ADJACENT_Y	= { 	-1, -1,  0, +1, +1, +1,  0, -1 };
	
	final static float[][]	FACING_UNIT_VECTOR =
		{
		{ 0, -1 },
		{ HALF_SQRT2, -HALF_SQRT2 },
		{ 1, 0 },
		{ HALF_SQRT2, HALF_SQRT2 },
		{ 0, 1 },
		{ -HALF_SQRT2, HALF_SQRT2 },
		{ -1, 0 },
		{ -HALF_SQRT2, -HALF_SQRT2 } };

	// Shared path searcher, created on first use
	static AStar mSearch = null;


	/**
	* Add the specified obstruction to the specified tile.
	*/
	public static final void addDynamicObstruction(MapData data, int x, int y, int height)
		{
		try
			{
			// Sets DYN_BLOCK for levels 0 to height-1 and then 0x20000L, the marker
			// isTileLevelBlocked tests for height -1. Height 0 sets only the marker. A height past
			// the end of DYN_BLOCK throws after the lower bits are set, and the marker is then not
			// set.
			for (int count = 0; count < height; ++count)
				{
				data.mTileFlags[x][y] |= MapData.DYN_BLOCK[count];
				}

			data.mTileFlags[x][y] |= 0x20000L;

			return;
			}
		catch (Exception pe)
			{
			pe.printStackTrace();
			}
		}

	/**
	* Add the specified obstruction to the specified tile.
	*/
	public static final void addDynamicObstruction(MapData data, RSEPoint rsepoint, int height)
		{
		addDynamicObstruction(data, rsepoint.mX, rsepoint.mY, height);
		}
	
	/**
	* Perform a full logical AND of 'i' with 'flag' (i.e. test all bits).
	* 
	* @param i integer value to be tested.
	* 
	* @param flag flag which is compared with 'i', to see if a
	* match exists.
	* (Note: 'flag' can be an integer with several bits set.)
	* 
	* @return Returns: 
	* 'true' if 'flag' all bits match according to logical 'and';
	* 'false' if not all bits of flag are matched.
	*/
	
	public static final boolean allFlagInt(int i, int flag)
		{
		// A flag of 0 always matches.
		if((i & flag) != flag) 
			{
			return false;
			}
		return true;
		}

	/**
	* Perform a full logical AND of 'i' with 'flag' (i.e. test all bits).
	* 
	* @param i long value to be tested.
	* 
	* @param flag flag which is compared with 'i', to see if a
	* match exists.
	* (Note: 'flag' can be an long with several bits set.)
	* 
	* @return Returns: 
	* 'true' if 'flag' all bits match according to logical 'and';
	* 'false' if not all bits of flag are matched.
	*/
	
	public static final boolean allFlagLong(long i, long flag)
		{

		if((i & flag) != flag) 
			{
			return false;
			}
		return true;
		}
	
	/**
	 * Returns true if any of the bits in the specified flag is set in the
	 * specified int.
	 */

	public static final boolean anyFlagInt(int i, int flag)
		{
		// A flag of 0 never matches.
		if ((i & flag) == 0)
			{
			return false;
			}
		return true;
		}


	/**
	 * Returns true if any of the bits in the specified flag is set in the
	 * specified long.
	 */

	public static final boolean anyFlagLong(long i, long flag)
		{
		if ((i & flag) == 0)
			{
			return false;
			}
		return true;
		}
	
	/**
	Attempt to break window.
	Assumes tile-to-tile integer movement.
	@param caller int x/y of tile.
	@param instigator int x/y of other tile, i.e. destination.
	*/
	public static final boolean breakWindows(MapData data, int caller_x, int caller_y, int instigator_x, int instigator_y)
		{
		boolean result		= false;
		
		try
			{
			int absdx;
			int absdy;

			int distance	= instigator_x - caller_x;
			int moves			= instigator_y - caller_y;

			absdx	= (distance < 0) ? -distance : distance;
			absdy	= (moves < 0) ? -moves : moves;

			int ltest = absdx - absdy;
			// Only the steps-1 tiles strictly between the two points are checked, sampled the same
			// way as in lineOfSight. Equal points give steps 0, so the loop does not run and the
			// result is false.
			int steps = (ltest > 0) ? absdx : absdy;

			// Parametric start and step.

			float fi = 1.0f/(float)steps;
			float x_fi = (float) ((float) distance * fi);
			float y_fi = (float)  ((float) moves   * fi);
			float mi_x_f = (float) (x_fi + 0.5f + (float) caller_x);
			float mi_y_f = (float) (y_fi + 0.5f + (float) caller_y);

			// Trace.

			for (int i = 1; i < steps; ++i)
				{
				byte arch = data.mArchArray[(int) mi_x_f][(int) mi_y_f];
				// 0x20: breakable, 0x40: already broken
				if ((arch & 0x20) != 0 && (arch & 0x40) == 0)
					{
					// Once 0x40 is set a later call skips the tile, so the result is true only if
					// this call broke at least one window.
					data.mArchArray[(int) mi_x_f][(int) mi_y_f] |= 0x40;
					result								= true;
					}
				mi_x_f += x_fi;
				mi_y_f += y_fi;
				}
			}
		catch ( Exception e)
			{
			e.printStackTrace();
			}
		
		return(result);
		}
	
	public static final void clearGhost(MapData data, int x, int y)
		{
		data.mTileFlags[x][y] &= ~0x10000L;
		}

	public static int clearNPCVisibility(MapData data, int level, RSERect clearBox)
		{
		return clearVisibility(data, level, false, clearBox);
		}

	public static int clearPCVisibility(MapData data, int level, RSERect clearBox)
		{
		return clearVisibility(data, level, true, clearBox);
		}
	
	public static void clearTransparent(MapData data, RSERect clearBox)
		{
		try
			{
			int minx = data.mInsideBox.mX;
			int maxx = minx + data.mInsideBox.mW;
			int miny = data.mInsideBox.mY;
			int maxy = miny + data.mInsideBox.mH;

			for (int i = minx; i <= maxx; ++i)
				{
				long[] lj = data.mTileFlags[i];
				
				for (int j = miny; j <= maxy; ++j)
					{
					lj[j] &= (~0x200000L);
					}
				}			
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		
		}

	public static int clearVisibility(MapData data, int level, boolean pc, RSERect clearBox)
		{
		try
			{
			// The inside box is walked inclusively at both ends, so mW+1 columns and mH+1 rows are
			// cleared.
			int minx = data.mInsideBox.mX;
			int maxx = minx + data.mInsideBox.mW;
			int miny = data.mInsideBox.mY;
			int maxy = miny + data.mInsideBox.mH;
			long level_mask = 0;
			long clear_mask = 0;

			// A level the table rejects throws before anything is cleared, and the method returns
			// -1.
			if (pc)	{ level_mask = MapData.PC_VISIBLE[level]; }
			else		{ level_mask = MapData.NPC_VISIBLE[level]; }

			clear_mask = ~level_mask;

			for (int i = minx; i <= maxx; ++i)
				{
				long[] lj = data.mTileFlags[i];

				for (int j = miny; j <= maxy; ++j)
					{
					lj[j] &= clear_mask;
					}
				}
			}
		catch (Exception e)
			{ e.printStackTrace(); return -1; }

		return 0;
		}

	public static final void closeDoor(MapData data, int x, int y)
		{
		try
			{
			// Clearing the open bit and setting DYN_BLOCKED together keeps isDoorOpen,
			// isClosedDoor and dynamic blocking in step; openDoor undoes both. The door bit
			// 0x1000000L is not set here, so isClosedDoor stays false on a tile that is not
			// already a door.
			data.mTileFlags[x][y] &= ~0x2000000L;
			data.mTileFlags[x][y] |= MapData.DYN_BLOCKED;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	public static final boolean drawDoorRL(MapData data, int x, int y)
		{
		if ((data.mTileFlags[x][y] & 0x40000L) == 0)
			{ return false; }
		return true;
		}
	
	public static void fillOutsideTilesAndExteriorWalls(MapData data)
		{
		// Wall, door and window bits plus static blocking
		long check_mask = 0x1c00000L | MapData.STATIC_BLOCKED;
		
		// Mark all outside tiles scanning from west
		for (int x = 0; x < 64; ++x)
			{
			// Each scan walks in from one edge of the 64 by 64 map along a row or column. It marks
			// tiles outside until the first tile with a check_mask bit. check_mask excludes
			// 0x80000L, so the four scans do not affect each other and their order does not
			// matter. Open tiles that no straight line from an edge reaches stay unmarked.
			for (int y = 0; y < 64; ++y)
				{
				// If there's no arch, and no block, mark it outside
				if ((data.mTileFlags[x][y] & check_mask) == 0)
					{
					data.mTileFlags[x][y] |= 0x80000L;
					}
				else
					{break;} // next column
				}
			}

		// Mark all outside tiles scanning from east
		for (int x = 0; x < 64; ++x)
			{
			for (int y = 63; y >= 0; --y)
				{
				// If there's no arch, and no block, mark it outside
				if ((data.mTileFlags[x][y] & check_mask) == 0)
					{
					data.mTileFlags[x][y] |= 0x80000L;
					}
				else
					{break;} // next column
				}
			}

		// Mark all outside tiles scanning from north
		for (int x = 0; x < 64; ++x)
			{
			for (int y = 0; y < 64; ++y)
				{
				// If there's no arch, and no block, mark it outside
				if ((data.mTileFlags[y][x] & check_mask) == 0)
					{
					data.mTileFlags[y][x] |= 0x80000L;
					}
				else
					{break;} // next column
				}
			}

		// Mark all outside tiles scanning from south
		for (int x = 0; x < 64; ++x)
			{
			for (int y = 63; y >= 0; --y)
				{
				// If there's no arch, and no block, mark it outside
				if ((data.mTileFlags[y][x] & check_mask) == 0)
					{
					data.mTileFlags[y][x] |= 0x80000L;
					}
				else
					{break;} // next column
				}
			}

		
		// Mark outside wall for each non-outside tile that has a neighboring outside tile
		for (int x = 0; x < 64; ++x)
			{
			// This pass must follow all four scans. Any tile not marked outside that has an
			// outside tile among its eight neighbours gets 0x100000L. Neighbours off the map throw
			// and are skipped by the empty catch.
			for (int y = 0; y < 64; ++y)
				{
				if ((data.mTileFlags[x][y] & 0x80000L) == 0)
					{
					for (int i = 0; i < 8; ++i)
						{
						try
							{
							int query_x = x + MapUtils.ADJACENT_X[i];
							int query_y = y + MapUtils.ADJACENT_Y[i];
							if ((data.mTileFlags[query_x][query_y] & 0x80000L) != 0)
								{
								data.mTileFlags[x][y] |= 0x100000L;
								break;
								}
							}
						catch (Exception e)	{} // neighbour lies off the map
						}
					}
				}
			}
		}

	public static final int getDirection(int start_x, int start_y, int end_x, int end_y)
		{
		int result = -1;

		try
			{
			int dx = end_x - start_x;
			int dy = end_y - start_y;			
			// For equal points delta_max is 0, and the float divisions give NaN rather than
			// throwing. Math.round(NaN) is 0, so the final else returns 0.
			int delta_max = Math.max(Math.abs(dx), Math.abs(dy));
			float facing_x = (float) dx / (float) delta_max;
			float facing_y = (float) dy / (float) delta_max;

			// Math.round rounds halves upward, so a ratio of exactly one half bends toward the
			// positive side: offset (2,1) gives 3, but (2,-1) gives 2.
			int effective_facing_x = Math.round(facing_x);
			int effective_facing_y = Math.round(facing_y);

			if (effective_facing_x == 0 && effective_facing_y == -1)
				{ result = 0; }
			else if (effective_facing_x == 1 && effective_facing_y == -1)
				{ result = 1; }
			else if (effective_facing_x == 1 && effective_facing_y == 0)
				{ result = 2; }
			else if (effective_facing_x == 1 && effective_facing_y == 1)
				{ result = 3; }
			else if (effective_facing_x == 0 && effective_facing_y == 1)
				{ result = 4; }
			else if (effective_facing_x == -1 && effective_facing_y == 1)
				{ result = 5; }
			else if (effective_facing_x == -1 && effective_facing_y == 0)
				{ result = 6; }
			else if (effective_facing_x == -1 && effective_facing_y == -1)
				{ result = 7; }
			else
				{ result = 0; }
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return result;
		}
	
	public static final int getDirection(RSEPoint start, RSEPoint end)
		{
		return getDirection(start.mX, start.mY, end.mX, end.mY);
		}


	public static final int getDirection(Position start, Position end)
		{
		return getDirection(start.x, start.y, end.x, end.y);
		}


	public static final int getDirection(MapData source_map, RSEPoint source, MapData destination_map, RSEPoint destination)
		{
		return -1;
		}

	/**
	 * Distance in tile steps, with a diagonal step counting as one: (0,0) to (3,5) gives 5.
	 */
	public static final int getDistance(int start_x, int start_y, int end_x, int end_y)
		{
		int result = -1;

		// The larger of the X and Y distances
		result = Math.max(Math.abs(end_x - start_x), Math.abs(end_y - start_y));

		return result;
		}

	public static final int getDistance(RSEPoint start, RSEPoint end)
		{
		return getDistance(start.mX, start.mY, end.mX, end.mY);
		}

	public static final int getDistance(Position start, Position end)
		{
		return getDistance(start.x, start.y, end.x, end.y);
		}
	
	public static final int getDistance(MapData source_map, RSEPoint source, MapData destination_map, RSEPoint destination)
		{
		return -1;
		}


	public static final RSEUnsyncVector getDoorsInRoom(MapData data, int x, int y, RSEUnsyncVector buf)
		{
		// buf is cleared and returned. Rooms are scanned from last to first, and an exception
		// leaves in buf whatever was added so far.
		buf.clear();

		try
			{
			for (int i = data.mRoomList.size() - 1; i >= 0; --i )
				{
				Room room = (Room)data.mRoomList.get(i);

				// If the room contains the tile
				if (room.inRoom(x, y))
					{
					RSEUnsyncVector doors = room.getDoors();

					for (int j = 0; j < doors.size(); ++j)
						{ buf.add_2(doors.get(j)); }
					}
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		return buf;

		}


	public static final int getOffAxisDirection(Position start, Position end)
		{
		int dx = end.x - start.x;
		int dy = end.y - start.y;
		// Any offset off both axes gives a diagonal, whatever the ratio: (5,-1) gives 1 here but 2
		// from getDirection. Equal points fall in quadrant 1 and give 4.
		boolean top = (dx < 0);
		boolean left = (dy < 0);

		// determine the general quadrant
		int quadrant = -1;
		if (top)
			{
			if (left)
				{ quadrant = 3; }
			else
				{ quadrant = 2; }
			}
		else
			{
			if (left)
				{ quadrant = 0; }
			else
				{ quadrant = 1; }
			}


		int result = -1;

		switch (quadrant)
			{
			case 0 :
				if (dx == 0)
					{ result = 0; }
				else if (dy == 0)
					{ result = 2; }
				else
					{ result = 1; }
			break;

			case 1 :
				if (dx == 0)
					{ result = 4; }
				else if (dy == 0)
					{ result = 2; }
				else
					{ result = 3; }
			break;

			case 2 :
				if (dx == 0)
					{ result = 4; }
				else if (dy == 0)
					{ result = 6; }
				else
					{ result = 5; }
			break;

			case 3 :
				if (dx == 0)
					{ result = 0; }
				else if (dy == 0)
					{ result = 6; }
				else
					{ result = 7; }
			break;

			default :
				result = 0;
			break;
			}

		return result;

		}


	public static final Path getPath(MapData data, Position start, Position end)
		{
		Path result = null;

		// Create a new searcher if we do not already have one
		if (mSearch == null)
			{
			mSearch = new AStar();
			mSearch.mOpen = new UnsyncStack();
			mSearch.mClosed = new UnsyncStack();
			mSearch.mOpen.removeAllElements();
			mSearch.mClosed.removeAllElements();
			}

		// Clear the existing lists
		mSearch.mOpen.removeAllElements();
		mSearch.mClosed.removeAllElements();

		if (mSearch.findPath(data, start, end, MapData.STATIC_BLOCKED))
			{ result = mSearch.mPath; }

		return result;
		}

	public static final RoomRect[] getRect(MapData data, int x, int y)
		{
		try
			{
			return data.mRoomRectArray[x][y];
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		return null;
		}

	public static final RSEUnsyncVector getRooms(MapData data, int x, int y, RSEUnsyncVector buf)
		{
		buf.clear();

		try
			{
			for (int i = data.mRoomList.size() - 1; i >= 0; --i )
				{
				Room room = (Room) data.mRoomList.get(i);

				// If the room contains the tile
				if (room.inRoom(x, y))
					{
					buf.add_2(room);
					}
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		return buf;
		}

	public static int getTileHeight(MapData data, int x, int y)
		{
		int result = 0;

		try
			{
			long block = data.mTileFlags[x][y];
			// Only an exact match of the masked bits gives a height; no bits, or any other
			// combination, gives 0.
			block = block & MapData.BLOCK_MASK;

			if (block == MapData.HIGH_BLOCK)
				{ result = 3; }
			else if (block == MapData.MED_BLOCK)
				{ result = 2; }
			else if (block == MapData.LOW_BLOCK)
				{ result = 1; }
			
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return result;
		}

	public static int getTileVisibilityLevel(MapData data, boolean pc, int level, int x, int y)
		{
		if (pc)	{ return getTileVisibilityLevelPC(data, level, x, y); }

		return getTileVisibilityLevelNPC(data, level, x, y);
		}

	public static int getTileVisibilityLevelNPC(MapData data, int level, int x, int y)
		{
		long tile = 0;

		try
			{
			// Return codes: 0 for an unknown tile or bad coordinates, 1 for visible at this level,
			// 2 for visible to the team only, 3 for known but not seen. The known test comes
			// first, so visibility bits on an unknown tile are ignored.
			tile = data.mTileFlags[x][y];

			// known-tile flag
			if ((tile & 0x4000000000000000L) == 0)
				{ return 0; }

			if ((tile & MapData.NPC_VISIBLE[level]) != 0)
				{ return 1; }

			if ((tile & MapData.NPC_TEAM_VISIBLE_MASK) != 0)
				{ return 2; }

			return 3;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return 0;
		}

	public static int getTileVisibilityLevelPC(MapData data, int level, int x, int y)
		{
		long tile = 0;

		try
			{
			tile = data.mTileFlags[x][y];

			if ((tile & 0x4000000000000000L) == 0)
				{ return 0; }

			if ((tile & MapData.PC_VISIBLE[level]) != 0)
				{ return 1; }

			if ((tile & MapData.PC_TEAM_VISIBLE_MASK) != 0)
				{ return 2; }

			return 3;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return 0;
		}

	public static int getTileVisibilityLevelTeam(MapData data, boolean pc, int x, int y)
		{
		if (pc)	{ return getTileVisibilityLevelTeamPC(data, x, y); }

		return getTileVisibilityLevelTeamNPC(data, x, y);
		}

	public static int getTileVisibilityLevelTeamNPC(MapData data, int x, int y)
		{
		long tile = 0;

		try
			{
			tile = data.mTileFlags[x][y];

			if ((tile & 0x4000000000000000L) == 0)
				{ return 0; }

			if ((tile & MapData.NPC_TEAM_VISIBLE_MASK) != 0)
				{ return 2; }

			return 3;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return 0;
		}

	public static int getTileVisibilityLevelTeamPC(MapData data, int x, int y)
		{
		long tile = 0;

		try
			{
			tile = data.mTileFlags[x][y];

			if ((tile & 0x4000000000000000L) == 0)
				{ return 0; }

			if ((tile & MapData.PC_TEAM_VISIBLE_MASK) != 0)
				{ return 2; }

			return 3;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return 0;
		}

	public static final RSERect getVisibilityBox(MapData data, int level)
		{
		// The box returned is data.mActorVisibleBox itself, rewritten on every call, not a new
		// object.
		RSERect vis_box = data.mActorVisibleBox;

		try
			{
			long level_mask = MapData.PC_VISIBLE[level];

			int minx = data.mInsideBox.mX;
			int maxx = minx + data.mInsideBox.mW;
			int miny = data.mInsideBox.mY;
			int maxy = miny + data.mInsideBox.mH;

			// 100 is above every index of the 64-wide map, so the first visible tile replaces it.
			// mW and mH hold the largest x and y until the subtraction below turns them into
			// spans. Example: visible columns 10 to 14 give mX 10 and mW 4. With no visible tile
			// the box ends as (100,100) with mW and mH of -101.
			vis_box.mX = 100;
			vis_box.mY = 100;
			vis_box.mW = -1;
			vis_box.mH = -1;

			for (int i = minx; i <= maxx; ++i)
				{
				long[] lj = data.mTileFlags[i];

				for (int j = miny; j <= maxy; ++j)
					{
					if ((lj[j] & level_mask) != 0)
						{
						if (vis_box.mX > i) { vis_box.mX = i; }
						if (vis_box.mY > j) { vis_box.mY = j; }
						if (vis_box.mW < i) { vis_box.mW = i; }
						if (vis_box.mH < j) { vis_box.mH = j; }
						}
					}
				}

			vis_box.mW -= vis_box.mX;
			vis_box.mH -= vis_box.mY;

			}
		catch (Exception e)
			{
			new StringBuffer().append("getVisibilityBox(").append(level).append(")").toString();
			}

		return vis_box;
		}
	

	/**
	* Determine if an x/y pair is within an actor's frustum (clip region
	* relative to the actor's facing).
	*
	* Implemented as a normalized dot product against the facing vector,
	* compared with HALF_SQRT2, i.e. a little under 50 degrees in either
	* direction of the facing.
	*
	* @param facing of the actor.
	* @param caster_x x coordinate of the actor.
	* @param caster_y y coordinate of the actor.
	* @param candidate_x x coordinate of the point to be tested.
	* @param candidate_y y coordinate of the point to be tested.
	*
	* @return true if the point is within the frustum,
	* else false.
	*/

	public static boolean inVisibilityCone(int facing, int caster_x, int caster_y, int candidate_x, int candidate_y)
		{
		try
			{
			float xlen = (float) (candidate_x - caster_x);
			float ylen = (float) (candidate_y - caster_y);
			// facing must be 0 to 7; any other value throws and the catch returns false.
			float[] facing_vec = FACING_UNIT_VECTOR[facing];
			float cvec = (xlen * facing_vec[0] + ylen * facing_vec[1]);

			// A zero or negative dot product, including the caster's own tile, returns before the
			// division, so the length is never zero there. Example for facing 2: offset (2,2)
			// gives 0.707 and is inside, while (1,2) gives 0.447 and is outside.
			if (cvec <= 0) { return false; }

			// normalize the vector length
			cvec /= (float) Math.sqrt(xlen * xlen + ylen * ylen);

			// cos(45 degrees) would be 0.707107; the threshold is a bit wider
			if (!(cvec >= HALF_SQRT2))
				{ return false; }

			return true;
			}
		catch (Exception toplevel)
			{
			toplevel.printStackTrace();
			}

		return false;
		}


	/**
	* Determine if a candidate is within the view of a caster.
	* This is the same as inVisibilityCone,
	* except that everything in front of the caster counts.
	*
	* @param facing of the actor.
	* @param caster_x x coordinate of the actor.
	* @param caster_y y coordinate of the actor.
	* @param candidate_x x coordinate of the point to be tested.
	* @param candidate_y y coordinate of the point to be tested.
	*
	* @return true if the point is within the frustum,
	* else false.
	*/

	public static boolean inVisibilityCone180(int facing, int caster_x, int caster_y, int candidate_x, int candidate_y)
		{
		try
			{
			float xlen = candidate_x - caster_x;
			float ylen = candidate_y - caster_y;
			float[] facing_vec = FACING_UNIT_VECTOR[facing];
			float cvec = (xlen * facing_vec[0] + ylen * facing_vec[1]);

			// Only strictly positive values count, so points exactly at right angles to the
			// facing, and the caster's own tile, are not in view.
			if (cvec > 0) { return true; }
			}
		catch (Exception toplevel)
			{
			toplevel.printStackTrace();
			}

		return false;
		}


	public static final boolean isBrokenWindow(MapData data, int x, int y)
		{
		try
			{
			// breakable and broken bits both set
			return ! ((data.mArchArray[x][y] & 0x60) != 0x60);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;

		}

	public static final boolean isClosedDoor(MapData data, int x, int y)
		{
		try
			{
			long tile_flag = data.mTileFlags[x][y];

			// True only for a door tile whose open bit 0x2000000L is clear.
			if ((tile_flag & 0x1000000L) != 0)
				{
				if ((tile_flag & 0x2000000L) != 0)
					{
					return false;
					}

				return true;
				}
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isDoor(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & 0x1000000L) !=
			 0x1000000L);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isDoorLocked(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & 0x4000000L) !=
			 0x4000000L);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isDoorOpen(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & 0x2000000L) !=
			 0x2000000L);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isExteriorWall(MapData data, int x, int y)
		{
		try
			{
			if ((data.mTileFlags[x][y] & 0x100000L) == 0)
				{ return false; }

			return true;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}
	
	public static boolean isFlagSet(MapData data, int x, int y, long flag)
		{
		try
			{
			if ((data.mTileFlags[x][y] & flag) == 0)
				{ return false; }
			return true;
			}
		catch (Exception e)
			{ e.printStackTrace(); }
		return false;
		}

	public static final boolean isGhost(MapData data, int x, int y)
		{
		if ((data.mTileFlags[x][y] & 0x10000L) == 0)
			{ return false; }

		return true;

		}
	
	public static boolean isInBounds(MapData data, int x, int y)
		{
		// Only the square 0 to 63 is checked here, not the validTile diamond, and tiles marked
		// outside count as out of bounds.
		if ((x >= 0) && (x < 64) && (y >= 0) && (y < 64))
			{
			// outside tiles are not in bounds
			return ! ((data.mTileFlags[x][y] & 0x80000L) !=
			0);
			}

		return false;
		}

	public static final boolean isOutside(MapData data, int x, int y)
		{
		try
			{
			if ((data.mTileFlags[x][y] & 0x80000L) == 0)
				{ return false; }

			return true;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}
	
	public static final boolean isRoomKnown(MapData data, int x, int y)
		{
		for (int i = 0; i < 4; ++i)
			{
			RoomRect mr = data.mRoomRectArray[x][y][i];
			if ((mr != null) && (mr.mKnown == true))
				{
				return true;
				}
			}

		return false;
		}

	public static final boolean isTileDynamicBlocked(MapData data, int x, int y)
		{
		if ((data.mTileFlags[x][y] & MapData.DYN_BLOCKED) == 0)
			{ return false; }

		return true;
		}

	public static final boolean isTileKneelCovered(MapData data, int x, int y)
		{
		long flag = MapData.MOVE_BLOCK[0];

		for (int i = x - 1; i <= x + 1; ++i)
			{
			for (int j = y - 1; j <= y + 1; ++j)
				{
				// Both offsets must be nonzero, so only the four diagonal neighbours are tested
				// against the level 0 move block. With no catch, an index off the map edge throws
				// to the caller.
				if ((i != x) && (j != y))
					{
					if ((flag & data.mTileFlags[i][j]) != 0)
						{ return true; }
					}
				}
			}

		return false;
		}

	public static final boolean isTileKnown(MapData data, int x, int y)
		{
		if ((data.mTileFlags[x][y] & 0x4000000000000000L) == 0)
			{ return false; }

		return true;
		}
	

	public static final boolean isTileLevelBlocked(MapData data, int x, int y, int height)
		{
		try
			{
			// Height -1 tests the marker set by addDynamicObstruction; heights 0 to 2 test the
			// move or dynamic block of that level; any other height is not blocked. Bad
			// coordinates count as blocked.
			switch ( height )
				{
				case -1:
				return ! ((data.mTileFlags[x][y] & 0x20000L) == 0);

				case 0:
				return ! ((data.mTileFlags[x][y] &
					(MapData.MOVE_BLOCK[0] | MapData.DYN_BLOCK[0])) == 0);

				case 1:
				return ! ((data.mTileFlags[x][y] &
					(MapData.MOVE_BLOCK[1] | MapData.DYN_BLOCK[1])) == 0);

				case 2:
				return ! ((data.mTileFlags[x][y] &
					(MapData.MOVE_BLOCK[2] | MapData.DYN_BLOCK[2])) == 0);
				}

			return false;
			}
		catch (Exception error)
			{ error.printStackTrace(); }

		return true;
		}

	public static final boolean isTileMoveBlocked(MapData data, int x, int y)
		{
		try
			{
			// Bad coordinates count as blocked here, unlike in isTileStaticBlocked.
			return ! ((data.mTileFlags[x][y] & MapData.MOVE_BLOCKED) == 0);
			}
		catch (Exception error)
			{ error.printStackTrace(); }

		return true;
		}

	public static final boolean isTileStaticBlocked(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & MapData.STATIC_BLOCKED) == 0);
			}
		catch (Exception error)
			{ error.printStackTrace(); }

		return false;
		}
	
	public static final boolean isTileTransparent(MapData data, int x, int y)
		{
		try
			{
			long flags = data.mTileFlags[x][y];

			if ((flags & 0x200000L) == 0)
				{ return false; }

			return true;
			}
		catch (Exception error)
			{ error.printStackTrace(); }

		return false;
		}

	public static int isTileVisibleNPC(MapData data, ActorData actor, int x, int y)
		{
		// Traces to height 0 at the target without marking any tiles; 1 means clear and 0 means
		// blocked.
		if (lineOfSight(data, actor.mPos.x, actor.mPos.y, actor.mCurHeight, x, y, 0, false, -1))
			{ return 1; }

		return 0;
		}

	public static int isTileVisiblePC(MapData data, int level, int x, int y)
		{
		long tile = 0;

		try
			{
			tile = data.mTileFlags[x][y];

			if ((tile & MapData.PC_VISIBLE[level]) != 0)
				{ return 1; }

			return 0;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return 0;
		}
	

	public static final boolean isVisible(MapData source_map, RSEPoint source, int source_level, MapData destination_map, RSEPoint destination, int destination_level)
		{
		return false;
		}

	public static final boolean isWall(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & 0x800000L) != 0x800000L);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isWallDoorWindow(MapData data, int x, int y)
		{
		try
			{
			if ((data.mTileFlags[x][y] & 0x1c00000L) == 0)
				{ return false; }

			return true;
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean isWindow(MapData data, int x, int y)
		{
		try
			{
			return ! ((data.mTileFlags[x][y] & 0x400000L) !=
			 0x400000L);
			}
		catch (Exception e)
			{ e.printStackTrace(); }

		return false;
		}

	public static final boolean lineOfSight(MapData data, int src_x, int src_y, int src_h, int dst_x, int dst_y, int dst_h)
		{
		return lineOfSight(data, src_x, src_y, src_h, dst_x, dst_y, dst_h, false, -1);
		}


	/**
	* Trace a line from the source tile to the destination tile and return
	* false if any tile along the way blocks the view at the traced height.
	* When mapping a PC, tiles passed along the way may be marked visible
	* for the given level.
	*/

	public static final boolean lineOfSight
		(
		MapData data
		, int src_x
		, int src_y
		, int src_height
		, int dst_x
		, int dst_y
		, int dst_height
		, boolean we_are_mapping_a_pc
		, int level
		)
		{
		int absdx;
		int absdy;
		float x_fi;
		float y_fi;

		try
			{
			int distance	= dst_x - src_x;
			int moves	= dst_y - src_y;
			int l_height	= dst_height - src_height;

			absdx	= distance;
			absdx	= (absdx < 0) ? -absdx : absdx;
			absdy	= moves;
			absdy	= (absdy < 0) ? -absdy : absdy;

			int ltest = absdx - absdy;
			boolean xmajor = (ltest > 0);
			// steps is the larger of |dx| and |dy|, and the loop samples only the steps-1 points
			// strictly between the two ends. Neither end tile is tested, so equal or adjacent
			// tiles always give true. Example: (0,0) to (4,2) has steps 4 and samples tiles (1,1),
			// (2,1) and (3,2).
			int steps = xmajor ? absdx : absdy;
			float fi = 1.0f / (float)steps;

			x_fi = (float) ((float) distance * fi);
			y_fi = (float) ((float) moves * fi);
			float z_fi = (float) ((float) l_height * fi);

			// The 0.5 offset puts each sample on the tile centre line, so truncating to int picks
			// the tile the ray crosses. The cast truncates toward zero, so coordinates are taken
			// as non-negative. z gets no offset.
			float mi_x_f = (float) (x_fi + 0.5f + src_x);
			float mi_y_f = (float) (y_fi + 0.5f + src_y);
			float mi_z_f = (float) (z_fi + src_height);

			// Parametric start and step.

			for (int i = 1; i < steps; ++i)
				{
				int height = 0;
				long portal_level;
				long no_portal_level;

				// In case we are over 2 high.
				try
					{
					// Subtracting 0.01 drops a sample lying exactly on a level boundary into the
					// lower level: z 2.0 gives 1 and z 1.0 gives 0. z 0.0 also gives 0, because
					// the cast truncates toward zero. An index the arrays reject throws and is
					// clamped to 0..2 in the catch.
					height = (int) (mi_z_f - 0.01f);
					portal_level = MapData.VIEW_BLOCK[height];
					no_portal_level = MapData.DYN_BLOCK[height];
					}
				catch (ArrayIndexOutOfBoundsException aioob)
					{
					new StringBuffer().append("[WARNING] lineOfSight() array index correction, Z = ").append(mi_z_f).toString();
					height = (height < 0)? 0 : (height > 2) ? 2 : height;
					portal_level = MapData.VIEW_BLOCK[height];
					no_portal_level = MapData.DYN_BLOCK[height];
					}

				// Blocking at the sample's level does not end the trace by itself; the arch bits
				// decide whether the ray passes beside the blocking part. Off-map samples make
				// isFlagSet return false, so this test counts them as clear.
				if (isFlagSet(data, (int) mi_x_f, (int) mi_y_f, (portal_level | no_portal_level)))
					{
					byte arch = data.mArchArray[(int) mi_x_f][(int) mi_y_f];
					// Only a blocking tile with an arch value of 0 ends the trace outright.
					if (arch == 0) // nothing to look past: the tile blocks
						{
						return false;
						}

					// The low four arch bits are kept as nw, nn, ne and ns. Each one is tested
					// against where the ray crosses the tile.
					int nw = ((arch & 1) == 0) ? 0 : 1;
					int nn = ((arch & 2) == 0) ? 0 : 1;
					int ne = ((arch & 4) == 0) ? 0 : 1;
					int ns = ((arch & 8) == 0) ? 0 : 1;

					boolean dx_positive = (x_fi >= 0) ? true : false;
					boolean dy_positive = (y_fi >= 0) ? true : false;

					// When stepping along x, nw and ne are tested by which half of the tile the
					// sample lies in (the sign of x_dist). nn and ns are tested by comparing
					// x_dist with half the per-step y movement, with the signs chosen by the ray's
					// direction. nw and ne both set block every ray.
					if (xmajor) // iterating on x
						{
						if ((nw != 0) && (ne != 0)) {return false;}

						float x_dist = mi_y_f - ((int)mi_y_f + 0.5f);
						float half_y_fi = (float) (y_fi / 2);
						boolean x_positive = (x_dist >= 0) ? true : false;

						// moving up if corner in t ray

						if (((nw) & ((x_positive == true) ? 0 : 1)) != 0) { return false;}
						if (((ne) & ((x_positive == true) ? 1 : 0)) != 0) { return false;}

						// Layeredness of coverage
						if (dy_positive)
							{
							if (dx_positive)
								{
								if ((nn != 0) && (x_positive != true) &&
								 (x_dist >= -half_y_fi))
									{ return false; }

								if ((ns != 0) && (x_positive == true) &&
								 (x_dist < half_y_fi))
									{ return false; }
								}
							else
								{
								if ((nn != 0) && (x_positive == true) &&
								 (x_dist < half_y_fi))
									{ return false;}

								if ((ns != 0) && (x_positive != true) &&
								 (x_dist >= -half_y_fi))
									{ return false;}
								 }
							}
						else
							{
							if (dx_positive)
								{
								if ((nn != 0) && (x_positive == true) &&
								 (x_dist < -half_y_fi))
									{return false;}
								if ((ns != 0) && (x_positive != true) &&
								 (x_dist >= half_y_fi))
									{return false;}
								}
							else
								{
								if ((nn != 0) && (x_positive != true) &&
								 (x_dist >= half_y_fi))
									{ return false;}

								if ((ns != 0) && (x_positive == true) &&
								 (x_dist < -half_y_fi))
									{ return false;}
								}

							}
						}

					else // iterating on y
						{
						// This mirrors the x-major branch with the roles swapped. nn and ns are
						// tested by the half of the tile; ne and nw are tested against half the
						// per-step x movement. nn and ns both set block every ray.
						if ((nn != 0) && (ns != 0))
							{return false;}

						float y_dist = mi_x_f - ((int) mi_x_f + 0.5f);

						float half_x_fi = (float) (x_fi / 2);
						boolean x_positive = (y_dist >= 0) ? true : false;

						// moving up if corner in t ray
						if ((nn & ((x_positive) ? 1 : 0)) != 0) { return false;}
						if ((ns & ((x_positive) ? 0 : 1)) != 0) { return false;}


						// Layeredness of coverage
						if (dx_positive)
							{
							if (dy_positive)
								{
								if ((ne != 0) && (x_positive != true) &&
										(y_dist >= -half_x_fi))
									{ return false; }
								if ((nw != 0) && (x_positive) &&
										(y_dist < half_x_fi))
									{ return false;}

								}
							else
								{
								if ((ne != 0) && (x_positive) &&
										(y_dist < half_x_fi))
									{ return false; }
								if ((nw != 0) && (x_positive != true) &&
										(y_dist >= -half_x_fi))
										{ return false; }
								}
							}

						else
							{
							if (dy_positive)
								{
								if ((ne != 0) && (x_positive) &&
										(y_dist < -half_x_fi))
									{ return false; }

								if ((nw != 0) && (x_positive != true) &&
										(y_dist >= half_x_fi))
									{ return false; }
								}

							else
								{
								if ((ne != 0) && (x_positive != true) &&
										(y_dist >= half_x_fi))
									{ return false; }
								if ((nw != 0) && (x_positive) &&
										(y_dist < -half_x_fi))
									{ return false; }
								}
							}
						}
					}

				// If we are updating visibility for a PC, mark
				// points as visible if we have reached them.
				else if (we_are_mapping_a_pc)
					{
					// Clear the ghost flag only up to height 2
					if (mi_z_f <= 2)
						{
						// Tiles are changed only when mapping a PC and the sample is not blocked
						// at its level. Samples above height 2 keep their ghost bit. Tiles changed
						// before a later blocking sample stay changed even though the call then
						// returns false.
						data.mTileFlags[(int) mi_x_f][(int) mi_y_f] &= ~0x10000L;
						}

					// Only tiles whose arch has 0x20 or 0x10 set are made visible here. Other
					// clear tiles along the ray get no visibility bits from this method.
					byte arch = data.mArchArray[(int) mi_x_f][(int) mi_y_f];

					if ((arch & 0x20) != 0 || (arch & 0x10) != 0)
						{
						// The only time this happens is when the actor looking
						// is a PC, so safe to just update on PC call.
						setTileVisiblePC(data, level, (int) mi_x_f, (int) mi_y_f);
						}

					}

				// Step to the next sample point
				mi_x_f += x_fi;
				mi_y_f += y_fi;
				mi_z_f += z_fi;
				}
			}

		catch (Exception trap)
			{ trap.printStackTrace(); return false; }

		// We're clear to send
		return true;
		}
	
	/**
	 * Returns true if the destination lies within the facing cone of the
	 * source and there is a clear line of sight to it.
	 */

	public static final boolean lineOfSightWithFacing
		(
		MapData data
		, int facing
		, int src_x
		, int src_y
		, int src_height
		, int dst_x
		, int dst_y
		, int dst_height
		)
		{
		// is the destination within the facing?

		if (inVisibilityCone(facing, src_x, src_y, dst_x, dst_y))
			{ return lineOfSight(data, src_x, src_y, src_height, dst_x, dst_y, dst_height, false, -1); }

		return false;
		}

	public static final boolean lineOfSightWithFacing
		(
		MapData data
		, int facing
		, int src_x
		, int src_y
		, int src_height
		, int dst_x
		, int dst_y
		, int dst_height
		, boolean we_are_mapping_a_pc
		)
		{
		// is the destination within the facing?

		if (inVisibilityCone(facing, src_x, src_y, dst_x, dst_y))
			{ return lineOfSight(data, src_x, src_y, src_height, dst_x, dst_y, dst_height, false, -1); }

		return false;
		}

	public static final void loadCleanup(MapData data)
		{
		byte[][] arch = data.mArchArray;
		long[][] tiles = data.mTileFlags;

		// Tiles whose arch has 0x20, the bit breakWindows treats as breakable, lose their level 1
		// move, view and dynamic blocking.
		long mask = ~(MapData.MOVE_BLOCK[1] | MapData.VIEW_BLOCK[1] | MapData.DYN_BLOCK[1]);

		// Clear the level 1 blocking bits on tiles whose arch has bit 0x20 set
		for (int i = 63; i >= 0; --i)
			{
			for (int j = 63; j >= 0; --j)
				{
				if ((arch[i][j] & 0x20) != 0)
					{ tiles[i][j] &= mask; }
				}

			}

		}

	public static final void lockDoor(MapData data, int x, int y)
		{
		try
			{
			data.mTileFlags[x][y] |= 0x4000000L;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	public static final void makeRoomWallsTransparent(MapData data, int x, int y)
		{
		for (int i = 0; i < 4; ++i)
			{
			RoomRect mr = data.mRoomRectArray[x][y][i];
			if (mr != null)
				{
				// Marks column x=mX from mY+mH-1 down to mY+1, and row y=mY+mH-1 from mX+mW-2 down
				// to mX. Example: mX 10, mY 20, mW 5 and mH 4 mark (10,21) to (10,23) and (10,23)
				// to (13,23). A rect reaching off the map throws to the caller.
				int minx = mr.mX;
				int maxx = mr.mX + mr.mW - 2;
				int maxy = mr.mY + mr.mH - 1;

				// Scan the left side of the room

				for (int j = maxy; j > mr.mY; --j)
					{ data.mTileFlags[minx][j] |= 0x200000L; }

				// Scan the bottom

				for (int k = maxx; k >= mr.mX; --k)
					{ data.mTileFlags[k][maxy] |= 0x200000L; }
				}
			}
		}

	public static final void openDoor(MapData data, int x, int y)
		{
		try
			{
			data.mTileFlags[x][y] |= 0x2000000L;
			data.mTileFlags[x][y] &= ~MapData.DYN_BLOCKED;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}
	
	/**
	Utility --> just opens without blocking.
	This is used by the charging routines.
	*/
	public static final void openDoorForCharge(MapData data, int x, int y)
		{
		try
			{
			// DYN_BLOCKED is left set, so the door reads as open while the tile stays dynamically
			// blocked.
			data.mTileFlags[x][y] |= 0x2000000L;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	/**
	* Remove the specified obstruction from the specified tile.
	*/
	public static final void removeDynamicObstruction(MapData data, int x, int y, int height)
		{
		try
			{
			for (int count = 0; count < height; ++count)
				{
				data.mTileFlags[x][y] &= ~MapData.DYN_BLOCK[count];
				}
			// The marker is cleared regardless of height.
			data.mTileFlags[x][y] &= ~0x20000L;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	public static final void removeDynamicObstruction(MapData data, RSEPoint rsepoint, int height)
		{
		removeDynamicObstruction(data, rsepoint.mX, rsepoint.mY, height);
		}
	

	public static final void removeStaticObstruction(MapData data, RSEPoint location, int height)
		{
		try
			{
			int index = 0;

			// Only the MOVE_BLOCK bits for levels 0 to height-1 are cleared; VIEW_BLOCK and
			// DYN_BLOCK bits stay.
			while (index < height)
				{
				data.mTileFlags[location.mX][location.mY] &= ~MapData.MOVE_BLOCK[index];
				++index;
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}


	public static final void setActorBlockingTilesTransparent(MapData data, int x, int y)
		{
		// Works on the tile and its (x-1,y) and (x,y+1) neighbours. (x,y-1) and (x+1,y) are added
		// only when (x,y) is not a closed door.
		setBlockingTilesTransparent(data, x, y);
		setBlockingTilesTransparent(data, x - 1, y);
		setBlockingTilesTransparent(data, x, y + 1);

		if (isClosedDoor(data, x, y))
			{ return; }

		setBlockingTilesTransparent(data, x, y - 1);
		setBlockingTilesTransparent(data, x + 1, y);
		}

	public static final void setBlockingTilesTransparent(MapData data, int x, int y)
		{
		// Looks one and two steps along (-1,+1) from (x,y). The first tile becomes transparent if
		// it has a TRANS_OBSTRUCT1 bit, the second if it has a TRANS_OBSTRUCT1OR2 bit. Offsets off
		// the map are skipped silently.
		long th1 = MapData.TRANS_OBSTRUCT1;
		long th1h2 = MapData.TRANS_OBSTRUCT1OR2;

		long next_tile;

		// Offset to south

		--x;
		++y;

		try
			{
			next_tile = data.mTileFlags[x][y];

			if ((next_tile & 0x200000L) == 0 && (next_tile & th1) != 0)
				{ data.mTileFlags[x][y] = next_tile | 0x200000L; }
			}
		catch (Exception e)
			{}

		// Offset to south again

		--x;
		++y;

		try
			{
			next_tile = data.mTileFlags[x][y];
			if ((next_tile & 0x200000L) != 0 || ((next_tile & th1h2) == 0))
				{ return; }
			data.mTileFlags[x][y] = next_tile | 0x200000L;
			}
		catch (Exception e)
			{}

		return;
		}
	

	public static final long setFlagLong(long flag_1, long flag_2, boolean set)
		{
		if (set)
			{ return flag_1 | flag_2; }
		return flag_1 & ~flag_2;
		}
	
	/**
	* Returns the tile's flags with the given flag set or cleared; the tile
	* itself is left unchanged.
	*/

	public static final long setFlagLong(MapData data, int x, int y, long flag, boolean set)
		{
		long current_flags = data.mTileFlags[x][y];

		if (set)
			{ return current_flags | flag; }

		return current_flags & ~flag;
		}
	

	/**
	* Set the specified tile to be of type ghost.
	*
	*/

	public static final void setGhost(MapData data, int x, int y)
		{
		data.mTileFlags[x][y] |= 0x10000L;
		}
	

	public static final void setLowBlockingTilesTransparent(MapData data, int x, int y)
		{
		// Differs from setBlockingTilesTransparent only in that the first tile also accepts
		// TRANS_OBSTRUCT0 bits.
		long th0h1 = MapData.TRANS_OBSTRUCT1 | MapData.TRANS_OBSTRUCT0;
		long th2 = MapData.TRANS_OBSTRUCT1OR2;
		long next_tile;

		// Offset to south

		--x;
		++y;

		try
			{
			next_tile = data.mTileFlags[x][y];
			if ((next_tile & 0x200000L) == 0 &&
				(next_tile & th0h1) != 0)
				{ data.mTileFlags[x][y] = next_tile | 0x200000L; }
			}
		catch (Exception e)
			{}

		// Offset to south again

		--x;
		++y;

		try
			{
			next_tile = data.mTileFlags[x][y];
			if ((next_tile & 0x200000L) != 0 || ((next_tile & th2) == 0))
				{ return; }
			data.mTileFlags[x][y] = next_tile | 0x200000L;
			}
		catch (Exception e)
			{}

		return;
		}
	

	public static final void setMapKnown(MapData data)
		{
		for (int i = 0; i < 64; ++i)
			{
			for (int j = 0; j < 64; ++j)
				{
				// Only tiles inside the validTile diamond are marked known.
				if (validTile(i, j))
					{ setTileKnown(data, i, j); }
				}
			}

		}


	public static final void setOutside(MapData data, int x, int y, boolean outside)
		{
		try
			{
			if (outside) { data.mTileFlags[x][y] |= 0x80000L; }
			else { data.mTileFlags[x][y] &= ~0x80000L; }
			}
		catch (Exception e)
			{
			}

		}
	

	/**
	* Mark a particular room on a particular tile visited.
	*/

	public static void setRoomKnown(MapData data, int x, int y)
		{
		for (int i = 0; i < 4; ++i)
			{
			RoomRect mr = data.mRoomRectArray[x][y][i];
			// The mKnown check makes the marking run once per rect; every tile of the rect,
			// inclusive, gets the known bit.
			if (mr != null && mr.mKnown != true)
				{
				// Set known
				mr.mKnown = true;
				// Mark all visited while we're at it
				long[] y_array;
				for (int mk_x = mr.mX + mr.mW - 1; mk_x >= mr.mX; --mk_x)
					{
					y_array = data.mTileFlags[mk_x];
					for (int mk_y = mr.mY + mr.mH - 1; mk_y >= mr.mY; --mk_y)
						{ y_array[mk_y] |= 0x4000000000000000L; }
					}
				}
			}
		}
	
	public static final void setSupineActorBlockingTilesTransparent(MapData data, int x, int y)
		{
		setLowBlockingTilesTransparent(data, x, y);
		setLowBlockingTilesTransparent(data, x - 1, y);
		setLowBlockingTilesTransparent(data, x, y + 1);

		if (isClosedDoor(data, x, y))
			{ return; }

		setLowBlockingTilesTransparent(data, x, y - 1);
		setLowBlockingTilesTransparent(data, x + 1, y);
		}
	
	/**
	* Mark the specified tile as known.
	*/

	public static void setTileKnown(MapData data, int x, int y)
		{
		try
			{ data.mTileFlags[x][y] |= 0x4000000000000000L; }
		catch (Exception error)
			{ error.printStackTrace(); }

		}
	

	/**
	* Mark a tile as transparent.
	*
	* @param x int x dimension of the tile location.
	* @param y int y dimension of the tile location.
	*/

	public static final void setTileTransparent(MapData data, int x, int y)
		{
		data.mTileFlags[x][y] |= 0x200000L;
		}
	

	/**
	* Clear the known flag of a tile.
	*/

	public static void setTileUnknown(MapData data, int x, int y)
		{
		try
			{ data.mTileFlags[x][y] &= ~0x4000000000000000L; }
		catch (Exception error)
			{ error.printStackTrace(); }

		}

	public static int setTileVisible(MapData data, int level, boolean pc, int x, int y)
		{
		if (pc)	{ return setTileVisiblePC(data, level, x, y); }

		return setTileVisibleNPC(data, level, x, y);
		}

	public static int setTileVisibleNPC(MapData data, int level, int x, int y)
		{
		try
			{
			data.mTileFlags[x][y] |= MapData.NPC_VISIBLE[level];
			}
		catch (Exception e)
			{ e.printStackTrace(); return -1; }

		return 0;
		}

	public static int setTileVisiblePC(MapData data, int level, int x, int y)
		{
		try
			{
			// Mark known
			data.mTileFlags[x][y] |= 0x4000000000000000L;

			// Set visible
			data.mTileFlags[x][y] |= MapData.PC_VISIBLE[level];

			// Turn off ghost
			data.mTileFlags[x][y] &= ~0x10000L;

			// Wall, door and window tiles do not make the room rects listed at that tile known.
			if (isWallDoorWindow(data, x, y))
				{
				// Fall out
				}
			else
				{ setRoomKnown(data, x, y); }
			}
		catch (Exception e)
			{ e.printStackTrace(); return -1; }

		return 0;
		}
	

	public static boolean shouldTurnLeft(int facing, int direction)
		{
		// delta counts direction steps from facing to direction. A delta of 1 to 4, or of -7 to
		// -5, returns false. Everything else returns true, including delta 0 and -4. Example:
		// facing 7 and direction 1 give -6, so false.
		int delta = direction - facing;
		boolean turn_left = false;

		if ((delta > 0) && (Math.abs(delta) <= 4))
			{ turn_left = false; }
		else if ((delta < 0) && (Math.abs(delta) > 4))
			{ turn_left = false; }
		else
			{ turn_left = true; }

		return turn_left;
		}
	

	public static final void unlockDoor(MapData data, int x, int y)
		{
		try
			{
			data.mTileFlags[x][y] &= ~0x4000000L;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}
	

	public static void updateTransparent(MapData data, int level, boolean pc, RSERect updateBox)
		{
		try
			{
			int minx = data.mInsideBox.mX;
			int maxx = minx + data.mInsideBox.mW;
			int miny = data.mInsideBox.mY;
			int maxy = miny + data.mInsideBox.mH;

			long level_mask = 0;
			// For a PC a tile counts when it is seen at this level or by the team; for an NPC only
			// the level bit counts.
			if (pc)	{ level_mask = MapData.PC_VISIBLE[level] | MapData.PC_TEAM_VISIBLE_MASK; }
			else		{ level_mask = MapData.NPC_VISIBLE[level]; }

			for (int i = minx; i <= maxx; ++i)
				{
				long[] lj = data.mTileFlags[i];

				for (int j = miny; j <= maxy; ++j)
					{
					long tmp = lj[j];

					if ((tmp & level_mask) != 0)
						{
						// door or window tile
						if ((tmp & 0xc00000L) != 0)
							{
							// continue also skips the ghost test below, so a seen door or window
							// tile is never processed, even when it is a ghost.
							continue; // fall out
							}
						setActorBlockingTilesTransparent(data, i, j);
						}

					// Ghost tiles are processed whether seen or not. A seen ghost that is not a
					// door or window is processed twice, which only repeats the same OR.
					if ((tmp & 0x10000L) != 0)
						{
						setActorBlockingTilesTransparent(data, i, j);
						}

					}
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	/**
	* Update the visibility of all tiles within the box.
	* @param: x1: upper left tile x.
	* @param: y1: upper left tile y.
	* @param: x2: lower right tile x.
	* @param: y2: lower right tile y.
	* @param: force_update: force an update to all tiles (ignore tile flags)
	*/

	public static final void updateVisibility(MapData data, int level, int x1, int y1, int x2, int y2, boolean force_update)
		{
		try
			{
			Visibility3.calcVisibility(force_update,level, data,  x1, y1, x2, y2);
			}
			catch (Exception e)
				{
				e.printStackTrace();
				}
	}



	public static final boolean validTile(int x, int y)
		{
		int i1 = x + y;
		int j1 = x - y;

		// Valid tiles form a diamond inside the 64 by 64 grid, with x+y from 39 to 87 and x-y from
		// -39 to 39. (32,32) is valid, (0,0) and (63,0) are not, and (63,24) lies on the edge.
		if (i1 < 39 || i1 > 87 || j1 < -39 || j1 > 39)
			{ return false;}

		return true;
		}

}



/* end class MapUtils.java */
