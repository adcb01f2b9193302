package rse.ge.util;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;

/**************************************************************************************************************************************
 * This interface defines the implementation requirements for a class that manages a repository of resources of all kinds.
 *
 * This interface declares the required methods to be implemented by an Asset Manager class. This interface contains the necessary
 * methods to allow the Asset Manager to maintain items changing their state between loaded, unloaded, doing unloading, and doing
 * loading.
 *
 *************************************************************************************************************************************/
public interface RSEMemoryMgr extends RSEResource
{
	/************************************************************* Static Constants ***********************************************/
	public static final int UNASSIGNED = -1;

	/**
	 * PERMANENT and TRANSIENT are priorities that index the load set lists. RSEMemoryMgrImpl
	 * allocates exactly TRANSIENT + 1 lists, so any other priority makes addSet, clearSets and
	 * removeSet return -1.
	 */
	public static final int PERMANENT = 0;
	/**
	 * executeSets() processes TRANSIENT before PERMANENT. Both mark their items LOADED, so the
	 * order only decides which set is recorded for an item claimed by both; PERMANENT, processed
	 * last, wins. Priorities above TRANSIENT would need a larger list array in the implementation.
	 */
	public static final int TRANSIENT = 1;	
	
	
	////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
	/**
	 * This method adds a resource set to the group of resources which must be loaded into memory at all times until removed.
	 * @param set A resource loading dependency array.
	 * @param priority
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int addSet(RSELoadableSet set, int priority);

	/**
	 * This method clears a resource load priority array.
	 * @param priority
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int clearSets(int priority);

	/**
	 * This method tells all references to destroy themselves and then sets the reference to null to allow the vector to be collected
	 * by the garbage collector.
	 */	
	public int destroy();

	/**
	 * This method will go through the list of current RSELoadableSets and set them all to UNLOADED status, then process the sets in
	 * reverse order with lower numbered, or higher priorities over-riding the same objects in the vector that were changed by higher
	 * numbered, or lower priorities
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int executeSets();

	/**
	 * Return a reference to the Loadable at the specified position
	 * @param index Index of specified Loadable object.
	 * @return The specified Loadable, or null if it was not found.
	 */
	public RSELoadable getLoadable(int index);

	/**
	 * Return the position, if any, that the specified Loadable has in the map.
	 * @param sogLoadable A reference to the Loadable object to find in the map.
	 * @return The index of the array location for the Loadable, or -1 if it was not found.
	 */
	public int getLoadableID(RSELoadable sogLoadable);
	
	/**
	 * This method returns the total size of dynamic pre-allocated memory use, during load or not.
	 * @return Memory used by this object in bytes.  
	 */
	public long memoryUsed();

	/**
	 * This method reads the managed resources from a stream.
	 * @param stream Already opened stream.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int readResource(RSEDataInputStream stream);

	/**
	 * This method removes all the resources.
	 */
	public void removeAll();
	
	/**
	 * Remove the specified Loadable from the map. If a reference to the Loadable is no longer present anywhere else, the Loadable
	 * will cease to exist.
	 * @param index Index of the Loadable to remove.
	 * @return A reference to the removed Loadable, or a null value if it didn't exist.
	 */
	public RSELoadable removeLoadable(int index);

	/**
	 * Remove the specified Loadable from the map. If a reference to the Loadable is no longer present anywhere else, the Loadable
	 * will cease to exist.
	 * @param sogLoadable A reference to the Loadable object to find in the map.
	 * @return 0 on success, -1 on failure.
	 */
	public int removeLoadable(RSELoadable sogLoadable);

	/**
	 * This method removes a resource load array.
	 * @param priority
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int removeSet(RSELoadableSet pSet, int priority);

	/**
	 * Adds a loadable to the cache, at a specific index. While it is allowed to readd a new Loadable to an index that already has a
	 * Loadable, it is not recommended, as better resource management would be to use the removeLoadable() method to remove the item
	 * before placing the new object into the cache.
	 *
	 * @param loadableObj The Loadable to insert into the cache.
	 * @param index The position in the cache to insert this Loadable.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setLoadable(RSELoadable loadableObj, int index);

	/**
	 * This method writes the object to a stream.
	 * @param stream
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int writeResource(RSEDataOutputStream stream);
}
