package rse.ge.util;

import rse.ge.RSEUnsyncVector;

/**
 * Supervises a set of RSERunnables held in a vector.
 */

public final class RSEThreadMgrImpl implements RSEThreadMgr
{
	/**
	 * Stays null until init() runs, so init() must come before every other method.
	 */
	protected RSEUnsyncVector mVector;
	public static final int DEFAULT_RUNNABLE_CAPACITY = 8;

	public int addRunnable(RSERunnable run)
	{
		mVector.add_2(run);
		
		// The last position, where the runnable just added is expected to sit.
		return mVector.size() - 1;
	}

	/**
	 * Returns the priority, if any, used by the RSERunnable at position 'id'.
	 *
	 * @param id Index into the data structure of the desired RSERunnable.
	 * @return The priority of the RSERunnable.
	 */

	public int getPriority(int id)
	{
		RSERunnable run = (RSERunnable)mVector.get(id);
		
		return run.getPriority();
	}

	/**
	 * Retrieves an instance of an RSERunnable contained in the data structure.
	 *
	 * @param id Index into the data structure of the desired RSERunnable.
	 * @return Returns an instance of type RSERunnable.
	 */

	public RSERunnable getRunnable(int id)
	{
		return (RSERunnable)mVector.get(id);
	}

	/**
	 * Retrieves instances of the interface class.
	 *
	 * @param threaded If true, retrieve all RSERunnables, otherwise only those without threads.
	 * @return Array of RSERunnables.
	 */

	public RSERunnable[] getRunnableArray(boolean threaded)
	{
		RSERunnable[] runnables;
		RSERunnable run;
		
		if (threaded) {
			
			runnables = new RSERunnable[mVector.size()];
			
			for (int i = mVector.size() - 1; i >= 0; i--)
				runnables[i] = (RSERunnable)mVector.get(i);
			
			return runnables;
		}
		
		// hasThread() must not change between threadCount() and the loop below, or the array would
		// be too short or end in nulls.
		int size = mVector.size() - threadCount();
		int id = 0;
		runnables = new RSERunnable[size];
		
		// Filled from the last element back, so this array is in reverse vector order, unlike the
		// threaded branch.
		for (int i = mVector.size() - 1; i >= 0; i--) {
			
			run = (RSERunnable)mVector.get(i);
			
			if (!run.hasThread()) {
				runnables[id] = run;
				id++;
			}
		}
		
		return runnables;
	}

	/**
	 * Initializes the data structure holding the RSERunnables.
	 *
	 * @return 0.
	 */

	public int init()
	{
		mVector = new RSEUnsyncVector();
		
		return 0;
	}

	/**
	 * Removes the Runnable at position 'id'.
	 *
	 * @param id Index into the threadList of the RSERunnable.
	 * @return Returns the number of Runnables remaining.
	 */

	public int removeRunnable(int id)
	{
		((RSERunnable)mVector.get(id)).setSupervisor(null);
		mVector.remove(id);

		return mVector.size();
	}

	/**
	 * Removes the specified Runnable (if it exists).
	 *
	 * @param run Specified Runnable.
	 * @return Returns the number of Runnables remaining.
	 */

	public int removeRunnable(RSERunnable run)
	{
		// The supervisor is cleared even when run is not held by this manager.
		run.setSupervisor(null);
		mVector.remove(run);

		return mVector.size();
	}

	/**
	 * Returns the total number of instances of the interface class.
	 *
	 * @return Number of instances of the interface class.
	 */

	public int runnableCount()
	{
		return mVector.size();
	}

	/**
	 * Sets the priority of the RSERunnable at 'id'.
	 *
	 * @param id Index into the threadList of the RSERunnable.
	 * @param priority The desired priority for the RSERunnable.
	 * @return Returns the priority previously used by the RSERunnable.
	 */

	public int setPriority(int id, int priority)
	{
		RSERunnable run = (RSERunnable)mVector.get(id);
		
		// Read before the change so it can be returned afterwards.
		int oldPriority = run.getPriority();
		run.setPriority(priority);
		
		return oldPriority;
	}

	/**
	 * Returns the total number of active RSERunnable threads.
	 *
	 * @return Number of active threads.
	 */

	public int threadCount()
	{
		int count = 0;
		
		for (int i = mVector.size() - 1; i >= 0; i--)
			if (((RSERunnable)mVector.get(i)).hasThread())
				count++;
		
		return count;
	}
}
