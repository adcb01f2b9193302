package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/**
 * Similar to RSEPoint in intent, this class contains an x,y position
 * along with a width and height. Makes stuff easier. Note of course
 * the RSERect can be empty or can take up no size.
 * Also, there is no guarantee the width and height are positive quantities,
 * although they should be.
 */

public class RSERect implements RSEComparable, RSEStreamable, RSEReusable
{
	public static final int CUID = 56;
	// size of our default pool
	static final int POOLSIZE = 4;

	// pool of recycled RSERects
	public static RSERect mPool = null;
	// x coordinate
	public int mX;
	// y coordinate
	public int mY;
	// x size
	public int mW;
	// y size
	public int mH;
	// for object management
	public RSERect mNext;

	protected RSERect()
	{
	}

	/**
	 * Grows this rect to also cover the given one.
	 * @param rect to be added to this one.
	 */

	public final void add(RSERect rect)
	{
		// Both right edges are taken before mX moves, so the old right edge is kept. Example:
		// (5,5,10,10) plus (0,0,3,3) gives (0,0,15,15).
		int tw = mX + mW;
		int rw = rect.mX + rect.mW;
		if (rect.mX < mX)
			mX = rect.mX;
		if (rw > tw)
			mW = rw - mX;
		else
			mW = tw - mX;
		int th = mY + mH;
		int rh = rect.mY + rect.mH;
		if (rect.mY < mY)
			mY = rect.mY;
		if (rh > th)
			mH = rh - mY;
		else
			mH = th - mY;
	}

	/**
	 * Determines area of rect by the product of its len and width.
	 */

	public final int area() { return(mW * mH); }
	/**
	 * A width of -1 makes isEmpty() true for a cleared rect.
	 */
	public final void clear() { mX = mY = Integer.MAX_VALUE; mW = -1; mH = 0; }

	/**
	 * Compares by area only. (0,0,2,3) and (9,9,3,2) compare as 0 even though equals() is false.
	 */
	public final int compareTo(RSEComparable obj) throws ClassCastException
	{
		RSERect rect = (RSERect) obj;
		int ta = mW * mH;
		int ra = rect.mW * rect.mH;
		if (ta < ra)
			return(-1);
		else if (ta > ra)
			return(1);
		return(0);
	}

	/**
	 * @return true if point (x,y) is in this rect or false if not.
	 */

	public final boolean contains(int x, int y)
	{
		// The right and bottom edges are excluded. (0,0,10,10) contains (9,9) but not (10,0).
		if ((x >= mX) && (x < (mX + mW)) && (y >= mY) && (y < (mY + mH)))
			return(true);
		return(false);
	}

	/**
	 * @return true if rect is completely inside the bounds of this one.
	 */

	public final boolean contains(RSERect rect)
	{
		// The edges are inclusive, so a rect contains itself.
		if ((rect.mX >= mX) && (rect.mY >= mY) && ((rect.mX + rect.mW) <= (mX + mW)) && ((rect.mY + rect.mH) <= (mY + mH)))
			return(true);
		return(false);
	}

	public final void copy(RSERect rect)
	{
		mX = rect.mX;
		mY = rect.mY;
		mW = rect.mW;
		mH = rect.mH;
	}

	/**
	 * Takes a rect from the pool of recycled rects, or creates a new one
	 * if the pool is empty.
	 */

	public static final RSERect create()
	{
		// A pooled rect keeps the fields it had when it was destroyed. This create() does not
		// clear them.
		RSERect rect;
		if (mPool == null)
			return(new RSERect());
		rect = mPool;
		mPool = rect.mNext;
		rect.mNext = null;
		return(rect);
	}

	/**
	 * Creates a rect with the given position and size.
	 */

	public static final RSERect create(int x, int y, int w, int h)
	{
		RSERect rect = create();
		rect.set(x, y, w, h);
		return(rect);
	}

	/**
	 * Copy constructor.
	 */

	public static final RSERect create(RSERect rect)
	{
		RSERect copy = create();
		copy.copy(rect);
		return(copy);
	}

	/**
	 * After destroy the rect is in the pool and linked through mNext. It must not be used again or
	 * destroyed twice.
	 */
	public final int destroy()
	{
		// recycle this rect back into the pool
		mNext = mPool;
		mPool = this;
		return(0);
	}

	public final boolean equals(Object obj)
	{
		try
		{
			if (obj != null)
			{
				RSERect rect = (RSERect) obj;
				if ((rect.mX == mX) && (rect.mY == mY) && (rect.mW == mW) && (rect.mH == mH))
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
	 * of hashCode() (at least in this algorithm).
	 */

	public final int hashCode() { return(((mX & 0xffff) | (mY << 16)) ^ (mW * mH)); }

	public final RSERect intersectionRect(RSERect rect)
	{
		return(null);
	}

	/**
	 * @return true if this rect intersects (overlaps) the specified rect.
	 */

	public final boolean intersects(RSERect rect)
	{
		// The edges are inclusive, so rects that only touch intersect. (0,0,10,10) and (10,0,5,5)
		// give true.
		if ((mX <= (rect.mX + rect.mW)) && (rect.mX <= (mX + mW)) && (mY <= (rect.mY + rect.mH)) && (rect.mY <= (mY + mH)))
			return(true);
		return(false);
	}

	/**
	 * @return true if rect width or height (or both) is negative or 0.
	 */

	public final boolean isEmpty()
	{
		// A cleared rect (width -1) counts as empty.
		if ((mW > 0) && (mH > 0))
			return(false);
		return(true);
	}

	/**
	 * The rect is moved to the specified coordinate (upper left typically).
	 * The position of the current point is ignored and changed to the new position.
	 */

	public final void move(int x, int y)
	{
		mX = x;
		mY = y;
	}

	public int read(RSEObjectInputStream dataStream) throws IOException
	{
		// The field order x, y, w, h must match write().
		mX = dataStream.readInt();
		mY = dataStream.readInt();
		mW = dataStream.readInt();
		mH = dataStream.readInt();
		return(0);
	}

	/**
	 * Recycles the RSERect back into the pool.
	 */

	protected static final void recycle(RSERect rect)
	{
		rect.mNext = mPool;
		mPool = rect;
	}

	public final int reset() { clear(); return(0); }
	public final void set(int x, int y, int w, int h) { mX = x; mY = y; mW = w; mH = h; }
	public final void size(int w, int h) { mW = w; mH = h; }

	public final String toString()
	{
		StringBuffer strBuf = new StringBuffer(128);
		strBuf.append(Integer.toString(mX));
		strBuf.append(", ");
		strBuf.append(Integer.toString(mY));
		strBuf.append(", ");
		strBuf.append(Integer.toString(mW));
		strBuf.append(", ");
		strBuf.append(Integer.toString(mH));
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

	/**
	 * Trims this rect to its intersection with the other rect.
	 */

	public final void trimAgainst(RSERect rect)
	{
		// The far edges are computed before mX and mY move. (0,0,10,10) trimmed against
		// (5,5,10,10) gives (5,5,5,5). Rects that don't overlap leave a zero or negative size,
		// which isEmpty() reports.
		int rx = Math.min((mX + mW), (rect.mX + rect.mW));
		int ry = Math.min((mY + mH), (rect.mY + rect.mH));
		
		mX = Math.max(mX, rect.mX);
		mY = Math.max(mY, rect.mY);
		// now the new width and height are set to the intersection of the two rects
		mW = rx - mX;
		mH = ry - mY;
	}

	public int write(RSEObjectOutputStream dataStream) throws IOException
	{
		dataStream.writeInt(mX);
		dataStream.writeInt(mY);
		dataStream.writeInt(mW);
		dataStream.writeInt(mH);
		return(0);
	}
}
