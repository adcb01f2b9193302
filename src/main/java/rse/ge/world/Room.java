/*
 * Holds a room as a Region of rectangles plus a list of door points. Two stream forms exist: read
 * and write store both as objects, and readRoomData and writeRoomData use a raw layout. That
 * layout is the region data, a door count, then one x, y int pair per door. In the raw form the
 * region goes through scaleValues(10, ...) with opposite flags on the read and write sides.
 * MapData builds its room rect table and door graph from these regions and doors.
 */
package rse.ge.world;

import java.io.IOException;

import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.Region;

/**
 * Room.java
 *
 * A room: its region and its door positions.
 *
 */

public class Room implements RSEDebugConstants, RSEStreamable
{

  ///
  /// Constants
  ///

  /**
   * ClassFactory unique id.
   */
  public static final int CUID = 0x106;


  ///
  /// Instance Variables
  ///

  private Region mRegion;

  /**
   * Returns the live vector, so changes made by the caller change the room.
   */
  public RSEUnsyncVector getDoors()
  {

    return mDoors;

  }

  private RSEUnsyncVector mDoors;

  public RSERect getRectangle(int x, int y)
  {

    return mRegion.getRect(x, y);

  }

  public Region getRegion()
  {

    return mRegion;

  }

  public boolean inRoom(int x, int y)
  {

    return mRegion.contains(x, y);

  }

  // initialize state
  public int init()
  {

    // Both fields are null until init or a read runs. readRoomData replaces them anyway.
    mRegion = new Region();
    mDoors = new RSEUnsyncVector();

    return /* OK */ 0;

  }

  /**
   * Linear scan from the last door to the first, keeping strictly smaller distances. On a tie the
   * later-indexed door wins. Returns null when there are no doors or every distance is at least
   * 99999.
   */
  public RSEPoint nearestDoor(RSEPoint position)
  {

    RSEPoint tmp = null;
    int dist = 99999;
    int tmp_dist;
    RSEPoint point;

    for (int a = mDoors.size() - 1; a >= 0; --a)
    {

      point = (RSEPoint)mDoors.get(a);

      if ((tmp_dist = MapUtils.getDistance(position.mX, position.mY, point.mX, point.mY)) < dist)
      {

        dist = tmp_dist;

        tmp = point;

      }

    }

    return tmp;

  }
  
  public int read( RSEObjectInputStream _riStream )
          throws IOException
  {

    mRegion = (Region)_riStream.readObject();
    mDoors = (RSEUnsyncVector)_riStream.readObject();
    
    return /* OK */ 0;

  }

  public int readRoomData(RSEObjectInputStream _riStream)
                   throws IOException
  {

    mRegion = new Region();
    mRegion.readRegionData(_riStream);

    // Applied right after loading, so the in-memory region is already scaled.
    mRegion.scaleValues(10, true);

    int a, size;
    RSEPoint point;

    // door list
    size = _riStream.readInt();
    // A new vector per load, so doors from an earlier load are not kept.
    mDoors = RSEUnsyncVector.create();

    for (a = 0; a < size; ++a)
    {

      point = new RSEPoint();

      point.mX = _riStream.readInt();
      point.mY = _riStream.readInt();

      mDoors.add_2(point);

    }

    return /* OK */ 0;

  }

  public int write( RSEObjectOutputStream _roStream )
           throws IOException
  {

    _roStream.writeObject(mRegion);
    _roStream.writeObject(mDoors);

    return /* OK */ 0;

  }

  // Write room data to the stream

  public int writeRoomData( RSEObjectOutputStream _roStream )
                    throws IOException
  {

    int a;

    // Same layout readRoomData expects. The region is scaled back up for the write, as
    // readRoomData divides it by 10.
    mRegion.scaleValues(10, false);
    mRegion.writeRegionData(_roStream);
    // Puts the region back as it was before the write. If writeRegionData throws, this step does
    // not run and the region stays scaled.
    mRegion.scaleValues(10, true);

    // door list
    int size = mDoors.size();
    // The count comes first so readRoomData knows how many x, y pairs follow.
    _roStream.writeInt(size);

    for (a = 0; a < mDoors.size(); ++a)
    {

      RSEPoint point = (RSEPoint)mDoors.get(a);

      _roStream.writeInt(point.mX);
      _roStream.writeInt(point.mY);

    }

    return /* OK */ 0;

  }

}
