package rse.ge;

import rse.ge.util.RSEReusable;

/**
 * A queue implementation of RSERects that allows for a list of RSERects
 * to be inserted into the queue. We rely on the mNext member for each
 * RSERect to link them together. We have access to them all since the
 * RSERect member is public! Therefore only use this class if you know
 * what you're doing!
 */

public final class RSERectQueue implements RSEReusable
{
	// first RSERect
	protected RSERect mHead;
	// last RSERect
	protected RSERect mTail;
	// count of RSERects
	protected int mCount;

	/**
	 * rect may head a chain linked through mNext. The whole chain is appended and counted. A rect
	 * already in the queue must not be added again.
	 */
	public int add(RSERect rect)
	{
		try
		{
			RSERect listTail = rect;
			// an empty queue starts with the new list,
			// else the list is linked after our tail
			if (mCount == 0)
				mHead = listTail;
			else
				mTail.mNext = listTail;
			// increment our count
			++mCount;
			// count every further rect linked in the added list
			while(listTail.mNext != null)
			{
				// move to the next element
				listTail = listTail.mNext;
				++mCount;
			}
			// set new tail
			mTail = listTail;
		}
		catch(Exception e)
		{
			System.out.println("RSERectQueue.add() " + e);
		}
		return(mCount);
	}

	public int destroy()
	{
		return(0);
	}

	public RSERect getList()
	{
		// Hands the whole chain to the caller and leaves the queue empty. The rects stay linked
		// through mNext.
		RSERect rect = mHead;
		mHead = null;
		mTail = null;
		mCount = 0;
		return(rect);
	}

	public int init()
	{
		mHead = null;
		mTail = null;
		mCount = 0;
		return(0);
	}

	public boolean isEmpty()
	{
		if (mCount > 0)
			return(false);
		return(true);
	}

	public RSERect next()
	{
		RSERect rect = null;
		try
		{
			// if our count is >0 then head can't be null
			if (mCount > 0)
			{
				// get top of queue
				rect = mHead;
				// Clearing mNext keeps the returned rect from still pointing into the queue.
				mHead = mHead.mNext;
				rect.mNext = null;
				if (--mCount == 0)
					mTail = null;
			}
		}
		catch(Exception e)
		{
			System.out.println("RSERectQueue.next() " + e);
		}
		return(rect);
	}

	public RSERect peek()
	{
		return((mHead));
	}

	public RSERect pop()
	{
		return(next());
	}

	public int push(RSERect rect)
	{
		// if our count is 0 then the pushed rect is also the tail
		if (mCount == 0)
		{
			// push() inserts at the head (last in, first out), while add() appends at the tail.
			mTail = rect;
			rect.mNext = null;
		}
		else
			rect.mNext = mHead;
		mHead = rect;
		++mCount;
		return(0);
	}

	public int reset()
	{
		// drop all rects in our list
		mHead = null;
		// Rects are dropped, not returned to the RSERect pool.
		mTail = null;
		mCount = 0;
		return(0);
	}

	public int size()
	{
		return(mCount);
	}
}
