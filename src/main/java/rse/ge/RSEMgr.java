package rse.ge;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventFilter;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventQueue;
import rse.ge.event.RSEEventSource;
import rse.ge.event.RSEEventSourceImpl;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObservableImpl;
import rse.ge.event.RSEObserver;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.util.RSEPackage;
import rse.ge.util.RSEPackageImpl;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSEResource;
import rse.ge.util.RSEReusable;
import rse.ge.util.RSERunnable;
import rse.ge.util.RSEThreadMgr;
import rse.ge.util.RSEThreadMgrImpl;

/**
 * Base class for managers. Delegates params, observers, event sources,
 * packages and slave runnables to helper objects, and runs the work loop
 * of its runnables, optionally on its own thread.
 */

public abstract class RSEMgr extends RSEGameObjectImpl implements RSERunnable, RSEThreadMgr, RSEResource, RSEReusable, RSEObserver, RSEObservable, RSEEventSource, RSEEventHandler, RSEParamMgr, RSEPackage
{
	// true if events are handled immediately in the handleEvent() method
	public static final boolean IMMEDIATE_EVENT_HANDLING = true;
	// the default milliseconds to sleep between each iteration through
	// our workLoop. -1 means we should not sleep.
	static final long DEFAULT_IDLE = -1;
	// the default thread priority
	static final int DEFAULT_PRIORITY = Thread.NORM_PRIORITY;
	// default capacity for our list of RSERunnables
	static final int DEFAULT_RUNNABLE_CAPACITY = 8;

	// param manager
	protected RSEParamMgr mParamMgr;
	// observable manager
	protected RSEObservable mObservable;
	// event source manager
	protected RSEEventSource mEventSource;
	// package manager
	protected RSEPackage mPackage;
	// thread manager (aka slave manager)
	protected RSEThreadMgr mThreadMgr;
	// any work items queued up for processing in the work loop
	protected RSEEventQueue mEventQueue;
	// filter for events to be processed by this class
	protected RSEEventFilter mEventFilter;
	// items to be worked on in our workLoop()
	protected RSERunnable[] mRunnable;
	// our thread, if we have one
	protected Thread mThread;
	// true if we have a thread
	protected boolean mHasThread;
	// manager that supervises us and gets updates from us
	protected RSEThreadMgr mSupervisor;
	// our current run state
	protected int mRunState;
	// true while our run loop should keep going
	protected volatile boolean mRunning;
	// true if we're suspended
	protected volatile boolean mSuspended;
	// milliseconds to sleep between iterations through our workLoop.
	// -1 means we should not sleep.
	protected long mIdleTime;
	// thread priority if we have a thread
	protected int mPriority;
	// array of class names to view as a group
	protected String[] mClassList;

public int addEventHandler(RSEEventHandler handler) { return(mEventSource.addEventHandler(handler)); }
public int addObserver(RSEObserver observer) { return(mObservable.addObserver(observer)); }
/**
 * Each addParam overload stores the value and then notifies observers with the param name as the
 * argument and a time of 0. The addParamDefault overloads below do not notify.
 */
public int addParam(String name, byte value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, char value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, double value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, float value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, int value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, long value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, Object value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, short value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParam(String name, boolean value) {int r = (mParamMgr.addParam(name, value)); notifyObservers(name, 0); return(r); }
public int addParamDefault(String name, byte value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, char value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, double value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, float value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, int value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, long value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, Object value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, short value) {return(mParamMgr.addParamDefault(name, value)); }
public int addParamDefault(String name, boolean value) {return(mParamMgr.addParamDefault(name, value)); }

/**
 * Adding a runnable to us requires that we set its supervisor to ourselves.
 */

public int addRunnable(RSERunnable runnable)
{
	// The supervisor is set before the thread manager sees the runnable, and stays set whatever
	// addRunnable returns.
	runnable.setSupervisor(this);
	return(mThreadMgr.addRunnable(runnable));
}

public void clear() { mParamMgr.clear(); }

/**
 * Derived classes should create any inital parameters.
 */

public void defaultParams() {}

public int destroy()
{
	return(0);
}

public void enableNotification(boolean setting) { mObservable.enableNotification(setting); }
public Enumeration enumParams() { return(mParamMgr.enumParams()); }

/**
 * Derived classes can override this to do something special.
 * In this implementation this does nothing.
 */

public int flushEvents()
{
	// do nothing
	return(0);
}

/**
 * Passes the event along through our event source manager.
 */

public int forwardEvent(RSEEvent event)
{
	return(mEventSource.forwardEvent(event));
}

/**
 * Derived classes should override this for default params that
 * should apply globally.
 */

public void gameDefaultParams() {}

/**
 * Adds each name in our class list to the given class manager,
 * so those classes can be viewed when dumping parameters.
 */

public int getClasses(RSEClassMgr classMgr)
{
	// setClassList must have been called first. Names are added from the last entry back to the
	// first.
	int count = mClassList.length;
	for(int i=count-1; i>=0; --i)
		classMgr.addClass(mClassList[i]);
	return(0);
}

public RSEEventFilter getFilter() { return(mEventFilter); }
public boolean getParamBoolean(String name) { return(mParamMgr.getParamBoolean(name)); }
public byte getParamByte(String name) { return(mParamMgr.getParamByte(name)); }
public char getParamChar(String name) { return(mParamMgr.getParamChar(name)); }
public double getParamDouble(String name) { return(mParamMgr.getParamDouble(name)); }
public float getParamFloat(String name) { return(mParamMgr.getParamFloat(name)); }
public RSEHashtable getParamHashtable(String name) { return(mParamMgr.getParamHashtable(name)); }
public int getParamInt(String name) { return(mParamMgr.getParamInt(name)); }
public long getParamLong(String name) { return(mParamMgr.getParamLong(name)); }
public Object getParamObject(String name) { return(mParamMgr.getParamObject(name)); }
public short getParamShort(String name) { return(mParamMgr.getParamShort(name)); }
public String getParamString(String name) { return(mParamMgr.getParamString(name)); }
public RSEVector getParamVector(String name) { return(mParamMgr.getParamVector(name)); }

/**
 * Gets our priority either directly from our thread
 * if we have one, or else returns our cached copy of our priority.
 */

public int getPriority()
{
	// if we're in a thread then get the real priority from it
	if (mThread != null)
		mPriority = mThread.getPriority();
	return(mPriority);
}

public int getPriority(int index) { return(mThreadMgr.getPriority(index)); }
public RSERunnable getRunnable(int index) { return(mThreadMgr.getRunnable(index)); }
public RSERunnable[] getRunnableArray(boolean ref) { return(mThreadMgr.getRunnableArray(ref)); }

/**
 * Copies the event and, if our filter accepts it, handles it locally,
 * forwards it and then releases the local copy.
 */

public int handleEvent(RSEEvent event)
{
	// copy the event to local storage
	event.copy(0);
	// filter is interested?
	if (mEventFilter.acceptEvent(event))
	{
		// Local handling runs before forwarding, so forwarded handlers see the event after this
		// manager has acted on it.
		handleEventLocally(event);
		forwardEvent(event);
		// deletes the local images, not the actual event!
		event.destroy();
	}
	// Returns 0 whether or not the filter accepted the event.
	return(0);
}

public int handleEventFromChild(RSEEvent event)
{
	return(0);
}

/**
 * Derived classes should override this method to process their events.
 */

protected int handleEventLocally(RSEEvent event)
{
	return(0);
}

public boolean hasParam(String name) { return(mParamMgr.hasParam(name)); }
public boolean hasThread() { return(mHasThread); }

public int init()
{
	// initialize our param manager
	mParamMgr = new RSEParamMgrImpl();
	// defaultParams() runs before the observable, event source and thread helpers exist. Overrides
	// must not use them. addParam notifies observers, so overrides should use addParamDefault or
	// mParamMgr.
	mParamMgr.init();
	defaultParams();
	// initialize our observable helper
	mObservable = new RSEObservableImpl();
	((RSEObservableImpl) mObservable).init(this);
	// init our event source manager
	mEventSource = new RSEEventSourceImpl();
	((RSEEventSourceImpl) mEventSource).init();
	// init our package manager
	mPackage = new RSEPackageImpl();
	// init our slave manager 
	mThreadMgr = new RSEThreadMgrImpl();
	((RSEThreadMgrImpl) mThreadMgr).init();
	// default event filter accepts all events
	mEventFilter = new RSEEventFilter();
	// initialize our member vars
	mRunState = 0;
	mThread = null;
	mHasThread = false;
	mSupervisor = null;
	// -1 makes run() loop without sleeping. mRunning, mSuspended and mPriority are not reset here.
	mIdleTime = DEFAULT_IDLE;
	return(0);
}

public int notifyObservers(Object arg, long time) { return(mObservable.notifyObservers(arg, time)); }
public String parse(Reader input, String fileName) { return(mParamMgr.parse(input, fileName)); }
public String parse(String fileName) { return(mParamMgr.parse(fileName)); }
public String parse(String[] list) { return(mParamMgr.parse(list)); }
public String parseBinary(String fileName) { return(mParamMgr.parseBinary(fileName)); }
public int readResource(RSEDataInputStream dataStream) { return(0); }
public int removeEventHandler(RSEEventHandler handler) { return(mEventSource.removeEventHandler(handler)); }
public int removeObserver(RSEObserver observer) { return(mObservable.removeObserver(observer)); }
public int removeRunnable(int index) { return(mThreadMgr.removeRunnable(index)); }
public int removeRunnable(RSERunnable runnable) { return(mThreadMgr.removeRunnable(runnable)); }
public int reset() { return(0); }

/**
 * Resumes all of our slaves and then us.
 */

public int resume(int msDelay)
{
	// Returns -1 if not suspended. Slaves are resumed before our own flag is cleared.
	if (!mSuspended)
		return(-1);
	// iterate through our Runnables
	int c = mThreadMgr.runnableCount();
	for(int i=0; i<c; ++i)
	{
		// resume each slave
		mThreadMgr.getRunnable(i).resume(msDelay);
	}
	// no longer suspended
	mSuspended = false;
	return(0);
}

public void run()
{
	// Only stop() ends this loop. While suspended it keeps looping and sleeps only when mIdleTime
	// > 0, so an idle time of -1 or 0 spins.
	while(mRunning)
	{
		try
		{
			if (!mSuspended)
			{
				// work our work loop
				workLoop();
			}
			// sleep for the idle period if our idle time is > 0
			if (mIdleTime > 0)
				Thread.sleep(mIdleTime);
		}
		catch(Exception e)
		{
			// An exception from workLoop() or an interrupted sleep is printed, and the loop
			// continues.
			System.out.println("RSERunnableImpl.run() " + e);
		}
	}
}

public int runState() { return(mRunState); }
public int runnableCount() { return(mThreadMgr.runnableCount()); }
public String saveParamsTo(PrintWriter output) { return(mParamMgr.saveParamsTo(output)); }
public String saveParamsTo(String fileName) { return(mParamMgr.saveParamsTo(fileName)); }
public String saveToBinary(String fileName) { return(mParamMgr.saveToBinary(fileName)); }

/**
 * Sets the list of class names to view as a group when dumping data
 * about this object.
 */

public int setClassList(String[] classList)
{
	mClassList = classList;
	return(0);
}

/**
 * A null filter is ignored and the current filter is kept.
 */
public int setFilter(RSEEventFilter filter) { if (filter != null) mEventFilter = filter; return(0); }

/**
 * Sets the milliseconds we should sleep between each iteration
 * through our workLoop(). Negative values set -1 (no sleep).
 * Returns the previous idle time.
 */

public long setIdleTime(long ms)
{
	long previous = mIdleTime;
	// setIdleTime(-5) stores -1. setIdleTime(0) stores 0, which run() also treats as no sleep
	// because it sleeps only when mIdleTime > 0.
	mIdleTime = (ms >= 0) ? ms : DEFAULT_IDLE;
	return(previous);
}

/**
 * Sets our thread's priority if we have one, which takes affect immediately.
 * We always set our member priority so that if our thread is not running
 * the priority will take affect the next time our start() method is called.
 */

public int setPriority(int priority)
{
	// watch boundaries
	if (priority > Thread.MAX_PRIORITY)
		mPriority = Thread.MAX_PRIORITY;
	else if (priority < Thread.MIN_PRIORITY)
		mPriority = Thread.MIN_PRIORITY;
	else
		mPriority = priority;
	// set immediately if there's a thread
	if (mThread != null)
		mThread.setPriority(mPriority);
	return(0);
}

public int setPriority(int priority, int index)
{
	return(mThreadMgr.setPriority(priority, index));
}

/**
 * Derived classes may override, but they should call us via super.setSupervisor()
 * first so that we may perform the tasks we need to do, and then they can
 * do their own tasks.
 */

public int setSupervisor(RSEThreadMgr mgr)
{
	mSupervisor = mgr;
	return(0);
}

public void setThread(boolean enable)
{
	mHasThread = enable;
}

public int setup() { return(0);	}

/**
 * If this method is overridden, the implementation of this method
 * must finish by calling this one.
 */

public int start(int msDelay)
{
	// Returns -1 only in state 6. stop() leaves state 4, so a stopped manager can be started
	// again. Slaves are started before our runnable snapshot is taken.
	if (mRunState == 6)
		return(-1);
	// iterate through our Runnables
	int c = mThreadMgr.runnableCount();
	for(int i=0; i<c; ++i)
	{
		// start each slave
		mThreadMgr.getRunnable(i).start(msDelay);
	}
	// get our Runnables
	mRunnable = mThreadMgr.getRunnableArray(false); 
	// start up our work loop
	mRunState = 5;
	// mRunnable is a snapshot taken at start. Runnables added later are not worked on until the
	// next start. mRunning must be true before the thread starts, or run() would exit at once.
	mRunning = true;
	// if we have a thread we need to start it
	if (mHasThread)
	{
		// create the thread and start it up
		mThread = new Thread(this);
		// The priority is applied after the thread is already running.
		mThread.start();
		// set our priority
		mThread.setPriority(mPriority);
	}
	// start completed
	mRunState = 6;
	return(0);
}

/**
 * If this method is overridden, the implementation of this method
 * must finish by calling this one.
 * Stops all of our slaves.
 */

public int stop(int msDelay)
{
	// Returns -1 only in state 4. mRunning is cleared before the slaves stop, so our own loop ends
	// after its current pass.
	if (mRunState == 4)
		return(-1);
	// An exception from one slave skips the slaves after it, but the state still ends at 4.
	try
	{
		// we're not running any more
		mRunState = 3;
		mRunning = false;
		// iterate through our Runnables
		int c = mThreadMgr.runnableCount();
		for(int i=0; i<c; ++i)
		{
			// stop each slave
			mThreadMgr.getRunnable(i).stop(msDelay);
		}
	}
	catch(Exception e)
	{
	}
	mRunState = 4;
	return(0);
}

/**
 * Suspends all of our slaves and then us.
 */

public int suspend(int msDelay)
{
	// Returns -1 if already suspended. Slaves are suspended before our own flag is set.
	if (mSuspended)
		return(-1);
	// iterate through our Runnables
	int c = mThreadMgr.runnableCount();
	for(int i=0; i<c; ++i)
	{
		// suspend each slave
		mThreadMgr.getRunnable(i).suspend(msDelay);
	}
	// suspend us
	mSuspended = true;
	return(0);
}

public int threadCount() { return(mThreadMgr.threadCount()); }
public int update(RSEObservable source, Object arg, long timeMS) { return(0); }

/**
 * Derived classes should do their work here. Call us first though
 * using:
 * super.workLoop();
 * Return 0 on successful pass through. We default to slave management
 * as the work we perform here.
 */

public int workLoop()
{
	// mRunnable is null until the first start(), so nothing runs before then. Runnables are worked
	// on from last to first. An exception from one does not stop the others and is discarded.
	if (mRunnable != null)
	{
		// iterate through our Runnables
		for(int i=mRunnable.length-1; i>=0; --i)
		{
			try
			{
				mRunnable[i].workLoop();
			}
			catch(Exception e)
			{
				RSEMgr ro = this;
				String errstr = (mRunnable[i] == null) ? ("mRunnable[i] is null") : ((mRunnable[i].getClass().getName() + ".workLoop()"));
			}
		}
	}
	return(0);
}

public int writeResource(RSEDataOutputStream dataStream) { return(0); }
}
