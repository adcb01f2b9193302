package rse.ge.event;

import rse.ge.RSEMgr;
import rse.ge.RSEUnsyncHashtable;

/** Clock manager
 */ 
public final class
RSEClockMgr extends RSEMgr {

    /** Default storage capacity */
    final static int CAPACITY = 8;

    /** Static reference to application clock manager */
    protected static RSEClockMgr mClockMgr;

    /** Game time in milliseconds */
    protected static long mGameTime;

    /** Start time */
    protected static long mStartTime;

    /** Frame Count */
    protected static int mFrameCount;

    /** Frame count start time */
    protected static long mFrameCountStart;

    /** Average frame rate (frames per second) */
    protected static int mAvgFrameRate = Integer.MAX_VALUE;

    /** Worst frame rate (frames per second) */
    protected static int mWorstFrameRate = Integer.MAX_VALUE >> 1;

    /** Current frame rate (frames per second) */
    protected static int mCurrentFrameRate = Integer.MAX_VALUE;

    /** Timer records */
    protected TimerRec[] mData;

    /** Registered observer count */
    protected int mCount;

    /** Capacity re-allocation increment */
    protected int mIncrement;

    /** Registered observers */
    protected RSEUnsyncHashtable mRegistered;


    public
    RSEClockMgr()
    {
	this(CAPACITY);
    }

    public
    RSEClockMgr(final int capacity)
    {
	this(capacity, 0);
    }

    public
    RSEClockMgr(final int capacity, 
		final int increment)
    {
	mData = new TimerRec[capacity];
	mIncrement = increment;
	// Each construction replaces the shared static reference, so getClockMgr returns the most
	// recently built manager.
	mClockMgr = this;
    }

    public static int
    avgFrameRate()
    {
	return(mAvgFrameRate);
    }

    public void
    clear()
    {
	for (int i = 0; i < mCount; i++) {

	    mData[i] = null;

	}

	mCount = 0;
	mRegistered.clear();
    }

    public boolean
    contains(final RSEObserver observer) 
    {
	return(mRegistered.contains(observer));
    }

    public static int
    currentFrameRate()
    {
	return(mCurrentFrameRate);
    }

    public int
    enable(final RSEObserver observer,
	   final boolean enable)
    {
	TimerRec r = (TimerRec) mRegistered.get(observer);

	if (r != null) {
	
	    r.mEnabled = enable;
	    return(0);
	}

	return(-1);
    }

    private void
    ensureCapacityHelper(final int minCapacity)
    {
	final int oldCapacity = mData.length;
	final TimerRec oldData[] = mData;

	// A positive increment grows the array linearly, otherwise it doubles: 8 slots with increment
	// 0 become 16, with increment 4 become 12.
	int newCapacity = (mIncrement > 0) ? 
	    (oldCapacity + mIncrement) : (oldCapacity * 2);

	// Covers a capacity of 0 with no increment, where doubling still gives 0.
	if (newCapacity < minCapacity) {
	    
	    newCapacity = minCapacity;
	
	}

	mData = new TimerRec[newCapacity];
	System.arraycopy(oldData, 0, mData, 0, mCount);
    }

    public static long
    gameTime()
    {
	return(mGameTime);
    }

    /** Get the application clock manager reference
     * @return Reference to clock manager or null.
     */
    public static RSEClockMgr
    getClockMgr()
    {
	return(mClockMgr);
    }

    public int
    init()
    {
	super.init();
	// Game time restarts at zero from this moment, and the lookup table is created here, so it is
	// null before init.
	mStartTime = System.currentTimeMillis();
	mGameTime = 0;
	mRegistered = new RSEUnsyncHashtable();
	return(0);
    }

    /** Register a timer observer
     * @param observer Reference to the timer observer object
     * @param interval Time interval to delay before calling observer update
     * method
     * @return Registered observer count, or the observer's index if it
     * was already registered
     */
    public int
    register(final RSEObserver observer,
	     final long interval)
    {
	TimerRec r = (TimerRec) mRegistered.get(observer);

	if (r == null) {
	    
	    final int idx = mCount + 1;

	    if (idx > mData.length) {
 
		ensureCapacityHelper(idx);   

	    }

	    r = new TimerRec(observer, interval);
	    // A record's mIndex must always equal its slot in mData, because re-registration reports
	    // it.
	    mData[mCount] = r;
	    r.mIndex = mCount;
	    mCount += 1;
	    mRegistered.add(observer, r);
	    // A new registration returns the new count, while an existing one returns its zero-based
	    // index.
	    return(mCount);
	}

	else {

	    /*
	     * If the observer is already registered change the
	     * interval.
	     */
	    r.mInterval = interval;
	    return(r.mIndex);
	}
    }

    public int
    reset(final RSEObserver observer)
    {
	TimerRec r = (TimerRec) mRegistered.get(observer);

	if (r != null) {

	    // Measured from mStartTime, the same base as mGameTime.
	    r.mNextUpdate = System.currentTimeMillis() - mStartTime + r.mInterval;
	    return(0);
	}

	return(-1);
    }

    public int
    setup()
    {
	return(0);
    }

    public int
    size()
    {
	return(mCount);
    }

    /** Unregister a timer observer
     * @param observer Reference to the timer observer object
     * @return Registered observer count, or -1 if not registered
     */
    public int
    unregister(final RSEObserver observer)
    {
	final TimerRec r = (TimerRec) mRegistered.get(observer);

	if (r != null) {
	    
	    final int index = r.mIndex;
	    // Records after the removed one shift down one slot: with 5 records, removing index 1
	    // moves 3.
	    final int numMoved = mCount - index - 1;

	    if (numMoved > 0) {
		
		System.arraycopy(mData, index+1, mData, index, numMoved);
	    }

	    mCount -= 1;
	    // Clears the now-duplicated last slot so the array holds no stale record.
	    mData[mCount] = null;
	    mRegistered.removeKey(observer);

	    /*
	     * Re-index observers
	     */
	    for (int i = 0; i < mCount; i++) {
		
		mData[i].mIndex = i;
	    }

	    return(mCount);
	}

	return(-1);
    }

    public int
    workLoop()
    {
	/* Only advance the clock while the manager is running */
	if (mRunState == 6) {

	    final long lastGameTime = mGameTime;
	    mGameTime = System.currentTimeMillis() - mStartTime;
	    final long frameTime = mGameTime - lastGameTime;

	    // Observers are checked normally only when the clock has advanced since the last pass.
	    if (frameTime > 0) {

		for (int i = 0; i < mCount; i++) {

		    mData[i].checkUpdate(this,
					 mGameTime);
		}
	    }
	    else {

		for (int i = 0; i < mCount; i++) {

		    mData[i].checkImmediateUpdate(this,
						  mGameTime);
		}
	    }

	}

	return(0);
    }

    public static int
    worstFrameRate()
    {
	return(mWorstFrameRate);
    }
}
