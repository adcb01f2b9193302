package rse.ge.util;

import java.io.IOException;

import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * A region is a collection of rectangles of a given type.
 */

public class Region implements RSEStreamable
{
	public static final int CUID = 266;
	public static final int TERRAIN = 0;
	public static final String[] TYPES =
	{
		"terrain",
	};
	
	protected RSEUnsyncVector mVec;
	protected int mType;

	/**
	 * mType stays 0, which is TERRAIN.
	 */
	public Region()
	{
		mVec = RSEUnsyncVector.create();
	}

	/**
	 * Creates a Region.
	 * @param type Type of the region.
	 */

	public Region(int type)
	{
		setType(type);
		mVec = RSEUnsyncVector.create();
	}

	/**
	 * Checks to see if the specified point is located within one of the rectangles of 
	 * this region.
	 * @param x x-axis coordinate.
	 * @param y y-axis coordinate.
	 * @return Whether the point is within the region or not.
	 */

	public boolean contains(int x, int y)
	{
		for (int i = mVec.size() - 1; i >= 0; i--)
			if (((RSERect)mVec.get(i)).contains(x, y))
				return true;

		return false;
	}
	
	public static Region create()
	{
		return new Region();
	}

	/**
	 * Obtains the RSERect of a given index from the rectangle data structure.
	 *  @return The RSERect object corresponding to the index.
	 */

	public Object get(int i)
	{
		return mVec.get(i);
	}
	
	/**
	 * Returns an object of the rectangle containing the point x, y
	 * @return The containing rectangle, null if there is none.
	 */

	public RSERect getRect(int x, int y)
	{
		// Scans from the last rectangle back, so where rectangles overlap, the one added last is
		// returned.
		for (int i = mVec.size() - 1; i >= 0; i--) {
			RSERect r = (RSERect)mVec.get(i);
			if (r.contains(x, y))
				return r;
		}

		return null;
	}

	/**
	 * Returns the type of this region.
	 * @return Type of this region.
	 */

	public int getType()
	{
		return mType;
	}

	/**	
	 * Checks to see if the specified RSERect intersects with any of specified region's RSERects.
	 * @param rect Specified RSERect.
	 * @return True if there is an intersection, false if none.
	 */

	public boolean intersects(RSERect rect)
	{
		for (int i = mVec.size() - 1; i >= 0; i--)
			if (rect.intersects((RSERect)mVec.get(i)))
				return true;

		return false;
	}

	public int read(RSEObjectInputStream stream) throws IOException
	{
		// Field order must match write(): the type first, then the rectangle vector.
		mType = stream.readInt();
		mVec = (RSEUnsyncVector)stream.readObject();
 		
		return 0;
	}

	/**
	 * Reads in the region data.
	 * @param stream Stream to read data from.
	 */

	public void readRegionData(RSEDataInputStream stream)
	{
		try {
			
			mType = stream.readInt();
		
			// Cleared before reading, so a stream that fails part way leaves only the rectangles
			// read so far. The exception is swallowed.
			mVec.clear();
		
			// Layout is type, count, then x, y, w, h per rectangle, all ints. Two rectangles take
			// 2 + 8 = 10 ints.
			int size = stream.readInt();
			
			for (int i = 0; i < size; i++) {
				
				RSERect r = RSERect.create();
			
				r.mX = stream.readInt();
				r.mY = stream.readInt();
				r.mW = stream.readInt();
				r.mH = stream.readInt();
			
				mVec.add_2(r);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Scales the region's values by a specified amount.
	 * @param shift The number to scale the values by.
	 * @param divide If true shift is a divisor, if false shift is a multiple.
	 */

	public void scaleValues(int shift, boolean divide)
	{
		for (int i = mVec.size() - 1; i >= 0; i--) {
			
			RSERect r = (RSERect)mVec.get(i);
			
			// Integer division truncates: mX 7 with shift 2 becomes 3. A shift of 0 throws
			// ArithmeticException here.
			if (divide) {
				r.mX /= shift;
				r.mY /= shift;
				r.mW /= shift;
				r.mH /= shift;
			}
			else {
				r.mX *= shift;
				r.mY *= shift;
				r.mW *= shift;
				r.mH *= shift;
			}
		}
	}

	/**
	 * Sets the type of this region.
	 * @param type Type designated for this region.
	 */

	public void setType(int type)
	{
		mType = type;
	}
	
	/**
	 * Returns the number of rectangles
	 * @return Number of rectangles
	 */
	
	public int size()
	{
		return mVec.size();
	}

	public int write(RSEObjectOutputStream stream) throws IOException
	{
		stream.writeInt(mType);
		stream.writeObject(mVec);
 		
		return 0;
	}

	/**
	 * Writes out the region data.
	 * @param stream Stream to write the data to.
	 */
	
	public void writeRegionData(RSEDataOutputStream stream)
	{
		try {
			
			stream.writeInt(mType);
		
			// Must stay in step with the layout readRegionData expects.
			int size = mVec.size();
		
			stream.writeInt(size);
		
			for (int i = 0; i < size; i++) {

				RSERect r = (RSERect)mVec.get(i);
			
				stream.writeInt(r.mX);
				stream.writeInt(r.mY);
				stream.writeInt(r.mW);
				stream.writeInt(r.mH);
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
