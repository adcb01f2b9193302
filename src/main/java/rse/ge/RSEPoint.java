package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/**
 * A basic point class. Makes stuff easier.
 */

public class RSEPoint implements RSEComparable, RSEStreamable, RSEReusable
{
	public static final int CUID = 54;
	// size of our default pool
	static final int POOLSIZE = 4;

	// pool of recycled RSEPoints
	static RSEPoint mPool = null;
	// x coordinate
	public int mX;
	// y coordinate
	public int mY;
	// for object management
	protected RSEPoint mNext;

	public final void clear()
	{
		// Integer.MAX_VALUE in both coordinates marks a cleared point.
		mX = mY = Integer.MAX_VALUE;
	}

	/**
	 * Orders by x, then by y. Passing anything other than an RSEPoint throws ClassCastException.
	 */
	public final int compareTo(RSEComparable obj) throws ClassCastException
	{
		RSEPoint pt = (RSEPoint) obj;
		if (mX < pt.mX)
			return(-1);
		else if (mX > pt.mX)
			return(1);
		if (mY < pt.mY)
			return(-1);
		else if (mY > pt.mY)
			return(1);
		return(0);
	};

	/**
	 * Creates a new point.
	 */

	public static final RSEPoint create()
	{
		// Always allocates a new point. mPool is not used.
		return(new RSEPoint());
	}

	/**
	 * Creates a new point at (x,y).
	 */

	public static final RSEPoint create(int x, int y)
	{
		RSEPoint pt = create();
		pt.mX = x;
		pt.mY = y;
		return(pt);
	}

	/**
	 * Copy constructor.
	 */

	public static final RSEPoint create(RSEPoint pt)
	{
		RSEPoint copy = create();
		copy.mX = pt.mX;
		copy.mY = pt.mY;
		return(copy);
	}

	public final int destroy()
	{
		return(0);
	}

	/**
	 * A non-RSEPoint argument fails the cast, which is caught, so the result is false.
	 */
	public final boolean equals(Object obj)
	{
		try
		{
			if (obj != null)
			{
				RSEPoint pt = (RSEPoint) obj;
				if ((pt.mX == mX) && (pt.mY == mY))
					return(true);
			}
		}
		catch(Exception e)
		{
		}
		return(false);
	}

	/**
	 * RSEAssumptions:
	 * Minimum usable x or y value is -32768.
	 * Maximum usable x or y value is 32767.
	 * Negative x or y values are too complex for this override
	 * of hashCode().
	 */

	public final int hashCode() { return((mX & 0xffff) | (mY << 16)); }

	/**
	 * Reads x then y as ints, matching the order used by write().
	 */
	public final int read(RSEObjectInputStream dataStream) throws IOException
	{
		mX = dataStream.readInt();
		mY = dataStream.readInt();
		return(0);
	}

	protected static final void recycle(RSEPoint pt)
	{
	}

	public final int reset() { return(0); }

	public final String toString()
	{
		StringBuffer strBuf = new StringBuffer(64);
		strBuf.append(Integer.toString(mX));
		strBuf.append(", ");
		strBuf.append(Integer.toString(mY));
		return(strBuf.toString());
	}

	/**
	 * The point is translated by the specified offset.
	 */

	public final void translate(int dx, int dy)
	{
		mX += dx;
		mY += dy;
	}

	public final int write(RSEObjectOutputStream dataStream) throws IOException
	{
		dataStream.writeInt(mX);
		dataStream.writeInt(mY);
		return(0);
	}
}
