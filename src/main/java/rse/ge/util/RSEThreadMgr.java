package rse.ge.util;

/**
 * Methods for supervising a set of RSERunnables.
 */

public interface RSEThreadMgr
{
	/**
	 * Adds a Runnable instance to the data structure.
	 *
	 * @param run Instance of the interface class.
	 * @return The index of the added RSERunnable.
	 */

	int addRunnable(RSERunnable run);

	/**
	 * Returns the priority, if any, used by the RSERunnable at position 'id'.
	 *
	 * @param id Index into the data structure of the desired RSERunnable.
	 * @return The priority of this RSERunnable.
	 */

	int getPriority(int id);

	/**
	 * Retrieves an instance of an RSERunnable.
	 *
	 * @param id Index into the threadList of the desired RSERunnable.
	 * @return Returns an instance of type RSERunnable.
	 */

	RSERunnable getRunnable(int id);

	/**
	 * Retrieves instances of the interface class.
	 *
	 * @param threaded If true, retrieve all RSERunnables, otherwise only those without threads.
	 * @return Array of RSERunnables.
	 */

	RSERunnable[] getRunnableArray(boolean threaded);

	/**
	 * Removes the Runnable at position 'id'.
	 *
	 * @param id Index into the threadList of the RSERunnable.
	 * @return Returns the number of Runnables remaining.
	 */

	int removeRunnable(int id);

	/**
	 * Removes the specified Runnable (if it exists).
	 *
	 * @param run Specified Runnable.
	 * @return Returns the number of Runnables remaining.
	 */

	int removeRunnable(RSERunnable run);

	/**
	 * Returns the total number of instances of the interface class.
	 *
	 * @return Number of instances of the interface class.
	 */

	int runnableCount();

	/**
	 * Sets the priority of the RSERunnable at 'id'.
	 *
	 * @param id Index into the threadList of the RSERunnable.
	 * @param priority The desired priority for the RSERunnable.
	 * @return Returns the priority previously used by the RSERunnable.
	 */

	int setPriority(int id, int priority);

	/**
	 * Returns the total number of active RSERunnable threads.
	 *
	 * @return Number of active threads.
	 */

	int threadCount();
}
