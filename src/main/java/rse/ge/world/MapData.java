/*
 * Holds one 64 by 64 tile map. It keeps a grid of long bit flags, a per-tile byte grid, a list of
 * Room objects, a per-tile table of up to four room rectangles and a door graph keyed by door
 * position. One shared instance lives in the static mMapData: create and createForMapEdit build it
 * once, call init to allocate the containers and reset it on every call. Loading goes through read
 * (object form) or readMapData (raw form). Both finish with initRoomRectArray and then
 * buildDoorGraph, which need mTileFlags and mRoomList already filled. The static initializer ORs
 * the vision flag arrays into the two team masks.
 */
package rse.ge.world;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.Region;

/**
 * MapData.java
 *
 * Map data, e.g.: tile flags, rooms, door graph.
 *
 */

public class MapData implements RSEDebugConstants, RSEStreamable
{

  ///
  /// Constants
  ///

  /**
   * ClassFactory unique id.
   */
  public static final int CUID = 256;

  public static final int SHOW_LOAD_DEBUG = 25;

  /**
   * Grid bounds, used for both index ranges of mTileFlags, mArchArray and mRoomRectArray.
   */
  public static final int MAX_X = 64;
  public static final int MAX_Y = 64;

  public static final int LOW_ALERT = 0;
  public static final int MED_ALERT = 1;
  public static final int HIGH_ALERT = 2;
  public static final int GUARD_POINT = 3;

  /**
   * Values 0 to 3 line up with the four entries of GOAL_NAME.
   */
  public static final int BUG = 0;
  public static final int DEMO = 1;
  public static final int TARGET = 2;
  public static final int HOSTAGE = 3;

  public static final String [] GOAL_NAME =
     { "Surveillance", "Raze", "Raid/Theft", "Rescue/Kidnap" } ;

  // neighbour offsets probed around wall tiles when assigning room rects
  static final int [] SORT_RECT_X = { 1, 1, 0, 1, -1, 0, -1, -1 } ;
  /**
   * Entry i of both arrays forms one (dx, dy) pair covering all eight neighbours. The order
   * decides which rects a wall keeps in initRoomRectArray when its four slots fill.
   */
  static final int [] SORT_RECT_Y = { 1, 0, 1, -1, 1, -1, 0, -1 } ;

  /**
   * Eight directions numbered clockwise from north, 0 to 7.
   */
  public static final int NORTH = 0;
  public static final int NORTHEAST = 1;
  public static final int EAST = 2;
  public static final int SOUTHEAST = 3;
  public static final int SOUTH = 4;
  public static final int SOUTHWEST = 5;
  public static final int WEST = 6;
  public static final int NORTHWEST = 7;

  // zone bounding box adjustments
  public static final int X_BBOX_ADJUST = 1 + 2;
  public static final int Y_BBOX_ADJUST = 1 + 2;


  ///
  /// MapTile Flags
  ///

  public static final long VALID                = (long)1 << 63 ;

  public static final long KNOWN        = (long)1 << 62 ;  // known by actor?

  /**
   * Each blocking array holds three bits, indices 0 to 2. The composites below use index 0 for the
   * lowest level (LOW_BLOCK, SIGHT_BLOCKED_KNEEL) and add higher indices for medium and high.
   */
  public static final long [] MOVE_BLOCK = { (long)1 << 61, (long)1 << 60, (long)1 << 59 };
  public static final long [] VIEW_BLOCK = { (long)1 << 58, (long)1 << 57, (long)1 << 56 };
  public static final long [] DYN_BLOCK = { (long)1 << 55, (long)1 << 54, (long)1 << 53 };

  /**
   * Together the flags use bits 63 down to 16 with no overlap: six PC bits 52 to 47, twenty NPC
   * bits 46 to 27, then the door and wall bits from 26 down. Bits 15 to 0 are free.
   */
  public static final long [] PC_VISIBLE = { (long)1 << 52, (long)1 << 51, (long)1 << 50, (long)1 << 49, (long)1 << 48, (long)1 << 47 }; // -- 6
  public static final long [] NPC_VISIBLE = { (long)1 << 46, (long)1 << 45, (long)1 << 44, (long)1 << 43, (long)1 << 42, (long)1 << 41, (long)1 << 40, (long)1 << 39, (long)1 << 38, (long)1 << 37, 
       (long)1 << 36, (long)1 << 35, (long)1 << 34, (long)1 << 33, (long)1 << 32, (long)1 << 31, (long)1 << 30, (long)1 << 29, (long)1 << 28, (long)1 << 27}; // -- 20

  public static final long DOOR_LOCKED  = (long)1 << 26 ;
  public static final long DOOR_OPEN           = (long)1 << 25 ;  // door is open (otherwise, closed)
  public static final long DOOR         = (long)1 << 24 ;  // indicates a door is present
  public static final long WALL         = (long)1 << 23 ;  // indicates a wall is at this location
  public static final long WINDOW       = (long)1 << 22 ;  // indicates a window is present

  public static final long TRANSPARENT  = (long)1 << 21 ;
  public static final long EXTERIOR_WALL = (long)1 << 20 ;

  public static final long OUTSIDE      = (long)1 << 19 ;
  public static final long DRAW_DOOR_RL = (long)1 << 18 ;
  public static final long DYN_BLOCK_FLOOR = (long)1 << 17;
  public static final long GHOST        = (long)1 << 16 ;

  public static final long WALL_WINDOW  = WINDOW | WALL;
  public static final long WALL_DOOR_WINDOW = WINDOW | WALL | DOOR;

  // collision surrogates (composites of flags defined above)
  public static final long DYN_BLOCKED     = DYN_BLOCK[0] | DYN_BLOCK[1] | DYN_BLOCK_FLOOR;
  /**
   * Counts dynamic blockers as movement blocks, while STATIC_BLOCKED leaves them out.
   */
  public static final long MOVE_BLOCKED    = MOVE_BLOCK[0] | MOVE_BLOCK[1] | DYN_BLOCKED;
  public static final long STATIC_BLOCKED  = MOVE_BLOCK[0] | MOVE_BLOCK[1];
  public static final long SIGHT_BLOCKED   = VIEW_BLOCK[1] | DYN_BLOCK[1];
  public static final long SIGHT_BLOCKED_KNEEL = VIEW_BLOCK[0] | DYN_BLOCK[0];
  public static final long NO_BLOCK        = 0L;
  public static final long BLOCK_MASK      = MOVE_BLOCK[0] | MOVE_BLOCK[1] | MOVE_BLOCK[2];
  public static final long LOW_BLOCK       = MOVE_BLOCK[0];
  public static final long MED_BLOCK       = MOVE_BLOCK[0] | MOVE_BLOCK[1];
  public static final long HIGH_BLOCK      = BLOCK_MASK;

  public static final int NOT_VISIBLE_TO_ACTOR = 0;
  public static final int VISIBLE_TO_ACTOR = 1;
  public static final int VISIBLE_TO_TEAM = 2;
  public static final int PREVIOUSLY_VISIBLE_TO_TEAM = 3;

  /**
   * Each pairs the door bit with one movement block level, so a mask test can check both together.
   */
  public static final long TRANS_OBSTRUCT0 = (long)DOOR | MOVE_BLOCK[0] ;
  public static final long TRANS_OBSTRUCT1 = (long)DOOR | MOVE_BLOCK[1] ;
  public static final long TRANS_OBSTRUCT2 = (long)DOOR | MOVE_BLOCK[2] ;
  public static final long TRANS_OBSTRUCT1OR2 = TRANS_OBSTRUCT1 | TRANS_OBSTRUCT2 ;

  ///
  /// Arch Flags
  ///

  public static final int ARCH_N = 1;
  /**
   * Directions are single bits, so they combine: ARCH_TYPE 63 keeps the low six bits (directions,
   * door, window), and BROKEN_WINDOW 96 is ARCH_WINDOW 32 plus ARCH_OPEN 64.
   */
  public static final int ARCH_E = 2;
  public static final int ARCH_S = 4;
  public static final int ARCH_W = 8;
  public static final int ARCH_DOOR = 16;
  public static final int ARCH_WINDOW = 32;
  public static final int ARCH_OPEN = 64;
  public static final int ARCH_COUNT = 128;
  public static final int ARCH_TYPE = 63;
  public static final int BROKEN_WINDOW = 96;

  public static final int [] GENERIC_IDX = { 3, 5, 9, 6, 10, 12, 7, 11, 13, 14, 15, 21, 26, 85, 90, 37, 42, 101, 106 };

  ///
  /// Instance Variables
  ///

  public String mMapName;

  /**
   * Indexed [x][y]; each cell is a bitset of the tile flags above. It stays null until read,
   * readMapData or createForMapEdit fills it.
   */
  public long [][] mTileFlags;

  public RSEUnsyncVector mRoomList;
  /**
   * Indexed [x][y][slot], with up to four RoomRect per tile. It is rebuilt from scratch by
   * initRoomRectArray.
   */
  public RoomRect [][][] mRoomRectArray;

  /**
   * DoorEdge nodes keyed by DoorEdge.getDoorKey, plus the fixed keys "src" and "dest".
   */
  public RSEUnsyncHashtable mDoorList;

  /**
   * Bounding box of all tiles without the OUTSIDE flag, computed by readMapData.
   */
  public RSERect mInsideBox;
  public byte [][] mArchArray;

  public RSERect mActorVisibleBox;

  // state
  public boolean mInitialized = false;

  ///
  /// Constructor/Initializer
  ///

  private MapData()
  {

    // The constructor is private, so only create and createForMapEdit make the shared instance.
    mMapData = this;

  }

  public void clearArchArray()
  {

    // The bounds are written as 63, so they match MAX_X and MAX_Y only while both are 64.
    for (int z = 63; z >= 0; --z)
    {

      for (int y = 63; y >= 0; --y)
      {

        mArchArray[z][y] = 0;

      }

    }

  }

  /**
   * Only the first call constructs and runs init; later calls just reset the existing instance.
   * The flag grid is not allocated here, so it stays null until a read.
   */
  public static MapData create()
  {

    if (mMapData == null)
    {

      mMapData = new MapData();
      mMapData.init();

    }

    mMapData.reset();

    return mMapData;

  }

  /**
   * Allocates the flag grid only when this is the first factory call. If create ran earlier, the
   * existing instance comes back without a grid.
   */
  public static MapData createForMapEdit()
  {

    if (mMapData == null)
    {

      mMapData = new MapData();
      mMapData.mTileFlags = new long[MAX_X][MAX_Y];
      mMapData.init();

    }

    mMapData.reset();

    return mMapData;

  }

  public byte [][] getArchArray()
  {

    return mArchArray;

  }

  /**
   * For each door tile, gets or creates its DoorEdge. It then links that edge to every door
   * MapUtils.getDoorsInRoom reports for the tile, weighted by MapUtils.getDistance.
   */
  private void buildDoorGraph()
  {

    // No flags loaded yet, as after create, so there is nothing to scan.
    if (mTileFlags == null)
    {

      return;

    }

    RSEUnsyncHashtable doors = mDoorList;

    RSEPoint point = new RSEPoint();
    RSEPoint doorpoint;
    DoorEdge edge;
    DoorEdge tmpedge;

    RSEUnsyncVector doorlist = RSEUnsyncVector.create();
    
    final String src = "src";
    final String dest = "dest";

    // Extra nodes stored under fixed keys at position (-1, -1), outside the grid.
    DoorEdge src_edge = DoorEdge.create(-1, -1);
    DoorEdge dest_edge = DoorEdge.create(-1, -1);

    doors.add( src, src_edge );
    doors.add( dest, dest_edge );

    String key;

    MapData mapdata = this;

    for (int a = mapdata.MAX_X - 1; a >= 0; --a)
    {

      for (int b = mapdata.MAX_Y - 1; b >= 0; --b)
      {

        if (MapUtils.isFlagSet(this, a, b, mapdata.DOOR))
        {

          point.mX = a;
          point.mY = b;

          key = DoorEdge.getDoorKey(a, b);
          
          // Get-or-create keeps one DoorEdge per door position, so links added from different
          // rooms meet at the same node.
          if (doors.containsKey(key))
          {

            edge = (DoorEdge)mDoorList.get(key);

          }
          else
          {

            edge = DoorEdge.create(a, b);
            doors.add( key, edge );

          }

          // The door's (x, y) is copied into point, which is reused for every door and read for
          // the edge distance.
          MapUtils.getDoorsInRoom(this, a, b, doorlist);

          // link this door to every door in its room
          for (int c = doorlist.size() - 1; c >= 0; --c)
          {

            doorpoint = (RSEPoint)doorlist.get(c);

            key = DoorEdge.getDoorKey(doorpoint.mX, doorpoint.mY);

            if (doors.containsKey(key))
            {

              tmpedge = (DoorEdge)mDoorList.get(key);

            }
            else
            {

              tmpedge = DoorEdge.create(doorpoint.mX, doorpoint.mY);
              doors.add( key, tmpedge );

            }

            edge.addEdge(MapUtils.getDistance(point.mX, point.mY, doorpoint.mX, doorpoint.mY), tmpedge);

          }

        }

      }

    }

    mapdata = this;

  }

  /**
   * Scans the list from the end and returns the first rect that contains the point, so among
   * overlapping rects the one added last wins. It returns null when no rect contains the point,
   * including probes just off the grid edge.
   */
  private RoomRect getRoomRect(int x, int y, RSEUnsyncVector RoomRectList)
  {

    RoomRect rect;

    for (int a = RoomRectList.size() - 1; a >= 0; --a)
    {

      rect = (RoomRect)RoomRectList.get(a);

      if (rect.contains(x, y))
      {

        return rect;

      }

    }

    return null;

  }

  public long [][] getTileFlags()
  {

    return mTileFlags;

  }

  public int getNumRooms()
  {

    return mRoomList.size();

  }

  /**
   * The index must lie in 0 to getNumRooms() - 1.
   */
  public Room getRoom(int num)
  {

    return (Room)mRoomList.get(num);

  }

  // initialize data
  public int init()
  {

    // The flag makes init run once, so repeated calls keep the same containers.
    if (!mInitialized)
    {

      mInsideBox = RSERect.create();
      mActorVisibleBox = RSERect.create();
      mRoomList = RSEUnsyncVector.create();
      mDoorList = new RSEUnsyncHashtable();
      mArchArray = new byte[MAX_X][MAX_Y];
      
      mInitialized = true;

    }

    return /* OK */ 0;

  }

  /**
   * Copies every rect of every room's Region into a flat list, then fills each tile's four slots.
   * A wall takes the distinct rects found around its eight neighbours, a door every rect
   * containing it, and any other tile the one rect containing it.
   */
  private void initRoomRectArray()
  {

    if( mTileFlags == null ) return /* OK */ ;

    // A new array each call, so slots from an earlier load never carry over.
    mRoomRectArray = new RoomRect[MAX_X][ MAX_Y ][4];

    for (int x = 0; x < MAX_X; ++x)
    {

      for (int y = 0; y < MAX_Y; ++y)
      {

        mRoomRectArray[x][y][0] = null;
        mRoomRectArray[x][y][1] = null;
        mRoomRectArray[x][y][2] = null;
        mRoomRectArray[x][y][3] = null;

      }

    }

    RSEUnsyncVector rectlist = RSEUnsyncVector.create();

    RoomRect r;
    Room r2;
    RSERect rect;
    Region region;

    int max_b;

    max_b = mRoomList.size();

    for (int b = 0; b < max_b; ++b)
    {

      r2 = (Room)mRoomList.get(b);

      region = r2.getRegion();
      for (int a = region.size() - 1; a >= 0; --a)
      {

        rect = (RSERect)region.get(a);

        r = new RoomRect();
        r.mX = rect.mX;
        r.mY = rect.mY;
        r.mW = rect.mW;
        r.mH = rect.mH;
        r.mKnown = false;

        rectlist.add_2(r);

      }

    }

    for (int x = 0; x < MAX_X; ++x)
    {

      for (int y = 0; y < MAX_Y; ++y)
      {

        if ((mTileFlags[x][y] & WALL) != 0)
        {

          // walls belong to the rooms of their neighbouring tiles
          for (int a = 0; a < 8; ++a)
          {

            r = getRoomRect(x + SORT_RECT_X[a], y + SORT_RECT_Y[a], rectlist);

            boolean append = true;

            // Empty slots are null, so a neighbour with no rect (null) matches an empty slot and
            // is skipped. Walls therefore never store null.
            for (int index = 4 - 1; index >= 0; --index)
            {

              if (mRoomRectArray[x][y][index] == r)
              {

                append = false;

              }

            }

            // This skips only this neighbour; the scan goes on with the next one.
            if (!append)
            {

              continue;

            }

            // When all four slots are taken, the rect is dropped without notice.
            for (int index = 0; index < 4; ++index)
            {

              if (mRoomRectArray[x][y][index] == null)
              {

                mRoomRectArray[x][y][index] = r;

                break;

              }

            }

          }

        }
        else if ((mTileFlags[x][y] & DOOR) != 0)
        {

          setRoomRects(x, y, mRoomRectArray[x][y], rectlist);

        }
        else
        {

          // At most one rect, which lands in slot 0. It is null when no room covers the tile.
          r = getRoomRect(x, y, rectlist);

          for (int index = 0; index < 4; ++index)
          {

            if (mRoomRectArray[x][y][index] == null)
            {

              mRoomRectArray[x][y][index] = r;

              break;

            }

          }

        }

      }

    }

  }

  /**
   * Reset runs first, so old rooms and doors do not survive. The fields follow the same order
   * write uses, so the two must change together.
   */
  public int read(RSEObjectInputStream _riStream)
              throws IOException
  {

    reset();

    mMapName = _riStream.readUTF();
    mInsideBox = (RSERect)_riStream.readObject();
    mActorVisibleBox = (RSERect)_riStream.readObject();
    mRoomList = (RSEUnsyncVector)_riStream.readObject();
    mTileFlags = (long [][])_riStream.readLongArray(2);
    mArchArray = (byte [][])_riStream.readByteArray(2); 
    initRoomRectArray();

    // the door graph is not stored; rebuild it on load
    mDoorList = new RSEUnsyncHashtable();
    buildDoorGraph();

    return /* OK */ 0;

  }

  /**
   * Reads the flag grid, a room count, then each room through Room.readRoomData. Unlike read, it
   * clears only the room list, not the door table.
   */
  public int readMapData(RSEObjectInputStream _riStream)
                  throws IOException
  {

    // A file written by saveAs starts with a short CUID, which this method does not read, so the
    // caller must consume it first.
    mTileFlags = (long [][])_riStream.readLongArray(2);

    Room newroom;
    int index, roomsize = _riStream.readInt();
    mRoomList.clear();

    for (index = 0; index < roomsize; ++index)
    {

      newroom = new Room(); 
      
      newroom.init();

      newroom.readRoomData(_riStream);

      mRoomList.add_2(newroom);

    }
    
    // initialize inner bbox
    RSERect rect = mInsideBox;

    // The start values are past any index (100) and below any index (-1), so the first interior
    // tile sets all four. During the scan mW and mH hold the largest x and y.
    rect.mX = 100;
    rect.mY = 100;
    rect.mW = -1;
    rect.mH = -1;

    for (int x = 0, y; x < MAX_X; ++x)
    {

      for (y = 0; y < MAX_Y; ++y)
      {

        if ((mTileFlags[x][y] & OUTSIDE) == 0)
        {

          if (rect.mX > x)
          {

            rect.mX = x;

          }

          if (rect.mY > y)
          {

            rect.mY = y;

          }

          if (rect.mW < x)
          {

            rect.mW = x;

          }

          if (rect.mH < y)
          {

            rect.mH = y;

          }

        }

      }

    }

    // Turns the maxima into extents. Interior x from 5 to 20 gives mX 5 and mW 15, the difference
    // rather than the tile count of 16. With no interior tile the box ends at (100, 100, -101,
    // -101).
    rect.mW -= rect.mX;
    rect.mH -= rect.mY;

    for (int x = 0, y; x < MAX_X; ++x)
    {

      for (y = 0; y < MAX_Y; ++y)
      {

        // set exterior walls as known
        if ((mTileFlags[x][y] & EXTERIOR_WALL) != 0)
        {

          mTileFlags[x][y] |= KNOWN;

        }

        // doors block view at the highest level
        if ((mTileFlags[x][y] & DOOR) != 0)
        {

          mTileFlags[x][y] |= VIEW_BLOCK[2];

        }

      }

    }

    initRoomRectArray();

    // the door graph is not stored; rebuild it on load
    buildDoorGraph();

    return /* OK */ 0;

  }

  /**
   * Needs init first, since it writes into mArchArray. mTileFlags and mRoomRectArray are left as
   * they are.
   */
  public void reset()
  {

    for (int x = 0; x < MAX_X; ++x)
    {

      for (int y = 0; y < MAX_Y; ++y)
      {

        mArchArray[x][y] = 0;

      }

    }

    mInsideBox.set(0, 0, 0, 0);
    mActorVisibleBox.set(0, 0, 0, 0);
    mRoomList.clear();
    mDoorList.clear();

  }

  /**
   * Writes the CUID as a short header, then the writeMapData body. Returns 0 on success, or prints
   * the exception and returns -1.
   */
  public int saveAs(String str)
  {

    try
    {

      File file;
      FileOutputStream fos; 
      RSEObjectOutputStream os;

      file = new File(str);
      fos = new FileOutputStream(file);
      os = new RSEObjectOutputStream(fos);

      os.writeShort(CUID);
      writeMapData(os);

      os.close();
      fos.close();

      return /* OK */ 0;

    }
    catch (Exception e)
    {

      System.out.println("[ERROR] MapData.saveAs(String) " + e);

    }

    return -1;

  }

  /**
   * Scans newest first and puts every containing rect into the next empty slot, with no duplicate
   * check. Rects beyond the fourth are dropped.
   */
  private void setRoomRects(int x, int y, RoomRect [] rects, RSEUnsyncVector RoomRectList)
  {

    RoomRect rect;

    for (int a = RoomRectList.size() - 1; a >= 0; --a)
    {

      rect = (RoomRect)RoomRectList.get(a);

      if (rect.contains(x, y))
      {

        for (int index = 0; index < 4; ++index)
        {

          if (rects[index] == null)
          {

            rects[index] = rect;

            break;

          }

        }

      }

    }

  }

  public String toString(int depth)
  {

    return "<i>MapData</i>";

  }
  
  /**
   * Field order must match read exactly.
   */
  public int write(RSEObjectOutputStream _roStream)
               throws IOException
  {

    _roStream.writeUTF(mMapName);
    _roStream.writeObject(mInsideBox);
    _roStream.writeObject(mActorVisibleBox);
    _roStream.writeObject(mRoomList);
    _roStream.writeLongArray(mTileFlags);
    _roStream.writeByteArray(mArchArray);
    
    return /* OK */ 0;

  }

  /**
   * Writes the flag grid, the room count, then each room through its own write method.
   */
  public int writeMapData(RSEObjectOutputStream _roStream)
                   throws IOException
  {

    _roStream.writeLongArray(mTileFlags);

    int i, roomsize = mRoomList.size();

    _roStream.writeInt(roomsize);

    for (i = 0; i < roomsize; ++i)
    {

      ((Room)mRoomList.get(i)).write(_roStream);
      
    }

    return /* OK */ 0;

  }

  // ============================================================
  // -- MapData static functions and data
  
  static MapData mMapData = null;

  /**
   * Bitmask of the set of all team (PC) vision flags.
   */
  public static long PC_TEAM_VISIBLE_MASK = (long)0;

  /**
   * Bitmask of the set of all NPC vision flags.
   */
  public static long NPC_TEAM_VISIBLE_MASK = (long)0;

  /** 
   * Initialize the bitmasks.
   */
  static
  {

    // The PC mask covers bits 52 to 47, and the NPC mask covers bits 46 to 27.
    for (int i = 0; i < PC_VISIBLE.length; ++i)
    {

      PC_TEAM_VISIBLE_MASK |= PC_VISIBLE[i];

    }

    for (int i = 0; i < NPC_VISIBLE.length; ++i)
    {

      NPC_TEAM_VISIBLE_MASK |= NPC_VISIBLE[i];

    }

  }

}
