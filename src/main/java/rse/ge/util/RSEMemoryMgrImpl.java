package rse.ge.util;

import rse.ge.RSEUnsyncVector;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;

/**************************************************************************************************************************************
 * This class implements the collection and resource managment services of the RSEMemoryMgr interface.
 *
 * This class contains the necessary methods to allow the Asset Manager to maintain items changing their state between loaded,
 * unloaded, doing unloading, and doing loading.
 * 
 *************************************************************************************************************************************/
public class RSEMemoryMgrImpl implements RSEMemoryMgr
{
    /************************************************************* Static Constants ***********************************************/
    ///< The growth factor to expand by when needing to expand the maps array.
    static final float GROWTH_FACTOR = 1.5f;
    
    /************************************************************* Protected Variables ***********************************************/
    protected CacheItem     []mCache;      ///< The cached items, indexed by their ID.
    /**
     * -1 after init() or removeAll(). setLoadable() only ever raises it. executeSets() and
     * writeResource() cover only indices 0 to mMaxID.
     */
    protected int                mMaxID;   ///< The highest ID currently assigned, or -1 if none.
    /**
     * Reset and re-summed on each executeSets() pass. If that pass fails partway, it holds a
     * partial total.
     */
    protected long            mMemoryUsed;   ///< The total memory used by all cached items after the last executeSets().
    /**
     * Indexed by RSEMemoryMgr.PERMANENT and TRANSIENT. It is null until init() is called.
     */
    protected RSEUnsyncVector []mLoadSet;   ///< The lists of sets of images that need to stay in memory at any particular time.        
    
    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method adds a resource set to the group of resources which must be loaded into memory at all times until removed.
     * @param set A resource loading dependency array.
     * @param priority
     * @return Returns 0 on success, a negative value on failure.
     */
    public int addSet(RSELoadableSet set, int priority)
    {
        try
        {
            // A priority outside 0..TRANSIENT, or a call before init(), throws here and returns
            // -1.
            mLoadSet[priority].add_2(set);
            
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * This method clears a resource load priority array.
     * @param priority
     * @return Returns 0 on success, a negative value on failure.
     */
    public int clearSets(int priority)
    {
        try
        {
            mLoadSet[priority].clear();
            
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * This method destroys all the resources referenced by this class and clears the cache.
     */
    public int destroy()
    {
        // The whole array is walked, not just up to mMaxID.
        for (int currentCacheIndex = mCache.length-1; currentCacheIndex >= 0 ; currentCacheIndex--)
        {
            if (mCache[currentCacheIndex] != null)
            {
                // The item is destroyed before its slot is cleared. mMaxID is left unchanged, so a
                // later executeSets() finds only empty slots and skips them.
                mCache[currentCacheIndex].mItem.destroy();
                mCache[currentCacheIndex] = null;
            }
        }
        
        return 0;
    }
    
    /**
     * This method will go through the list of current RSELoadableSets and set them all to UNLOADED status, then process the sets in
     * reverse order with lower numbered, or higher priorities over-riding the same objects in the vector that were changed by higher
     * numbered, or lower priorities
     * @return Returns 0 on success, a negative value on failure.
     */
    public int executeSets()
    {
        try
        {
            // First pass: every cached item defaults to UNLOADED unless a set claims it below.
            for (int currentCacheIndex = mMaxID; currentCacheIndex >= 0 ; currentCacheIndex--)
            {
                CacheItem cacheItem = mCache[currentCacheIndex];
                
                if(cacheItem == null)
                    continue;
                
                // Every item defaults to unloaded unless a set claims it below.
                cacheItem.mSetType = -1;
                cacheItem.mNewState = RSELoadable.UNLOADED;
            }
    
            // Process each priority array starting with the highest level array that should be used, and down from there.
            for (int currentSetIndex = mLoadSet.length-1; currentSetIndex >= 0; currentSetIndex--)
            {
                // The lists are processed from TRANSIENT (1) down to PERMANENT (0). Later writes
                // overwrite mSetType, so for an item in both, PERMANENT decides it.
                RSEUnsyncVector   priorityArray  = mLoadSet[currentSetIndex];
                
                // Process each set starting with the highest numbered member
                for(int currentLoadableSetIndex=priorityArray.size()-1; currentLoadableSetIndex >=0 ; currentLoadableSetIndex--)
                {
                    RSELoadableSet currentLoadableSet = (RSELoadableSet) priorityArray.get(currentLoadableSetIndex);
                    
                    // Null entries in a priority list are skipped.
                    if(currentLoadableSet == null)
                        continue;
                    
                    for(int currentSetPosition=currentLoadableSet.size()-1; currentSetPosition >=0; currentSetPosition--)
                    {
                        try
                        {
                            // An index of -1 or one past the array end throws
                            // ArrayIndexOutOfBoundsException, which is caught below. An index
                            // above mMaxID but inside the array finds null and is skipped.
                            CacheItem cacheItem=mCache[currentLoadableSet.get(currentSetPosition)];
                            
                            if(cacheItem == null)
                                continue;
    
                            // Set each item referenced by each set to LOADED, if it isn't already, and quietly protect
                            // against all invalid indices
                            cacheItem.mNewState = RSELoadable.LOADED;
                            
                            // Record which set claimed this item.
                            cacheItem.mSetType = currentLoadableSetIndex;
                        }
                        catch(ArrayIndexOutOfBoundsException x)
                        {
                        }
                    }
                }
            }
            // The total is reset only after both marking passes have completed.
            mMemoryUsed = 0;

            // Now, unload and load all the items whose new state differs from their current state.
            for (int currentCacheIndex = mMaxID; currentCacheIndex >= 0; currentCacheIndex--)
            {
                CacheItem cacheItem = mCache[currentCacheIndex];
                
                if(cacheItem == null)
                    continue;
                
                RSELoadable sogResource = cacheItem.mItem;
                // Memory is summed for every item, whether or not its state changes, so
                // mMemoryUsed reflects the cache after this pass.
                int	loadState = sogResource.getLoadState();
                
                // load() or unload() is called only on a state change. Items already in the target
                // state are left alone.
                if (cacheItem.mNewState != loadState)
                {
                    switch (cacheItem.mNewState)
                    {
                        case RSELoadable.LOADED:
                            // If current status is anything other than LOADED
                            sogResource.load();
                            break;
            
                        case RSELoadable.UNLOADED:
                            // If current status is anything other than UNLOADED
                            sogResource.unload();
                            break;                
                    }
                }
                // Add the memory used by this object to the total.
                mMemoryUsed += sogResource.memoryUsed();
            }
        }
        catch (Exception e)
        {
            // An exception from load(), unload() or memoryUsed() aborts the pass. Items at lower
            // indices are then left untouched, because the pass walks downward.
            return -1;
        }
        
        return 0;
    }

    /**
     * Replaces the cache array with a larger one of the given size, keeping the existing entries.
     * @param newMaxID New length of the cache array.
     * @return Returns 0.
     */
    protected int expandArray(int newMaxID)
    {
        // newMaxID is the new array length and must be at least mCache.length, or arraycopy
        // throws.
        CacheItem []newTable = new CacheItem[newMaxID];
        
        System.arraycopy(mCache, 0, newTable, 0, mCache.length); 
        mCache=newTable;
        
        return 0;
    }
    
    /**
     * Return a reference to the Loadable at the specified position
     * @param index Index of specified Loadable object.
     * @return The specified Loadable, or null if it was not found.
     */
    public RSELoadable getLoadable(int index)
    {
        try
        {
            // A negative or too-large index is caught and returns null. The exception built below
            // is never thrown.
            if (mCache[index] != null)
            {
                return mCache[index].mItem;
            }
        }
        catch (Exception e)
        {
            // The error description is built but not reported.
            Exception x = new Exception("getLoadable(" + index + ")");
        }

        return null;
    }

    /**
     * Return the position, if any, that the specified Loadable has in the map.
     * @param sogLoadable A reference to the Loadable object to find in the map.
     * @return The index of the array location for the Loadable, or -1 if it was not found.
     */
    public int getLoadableID(RSELoadable sogLoadable)
    {
        try
        {
            // Matching is by reference identity, not equals(). Because the scan runs from the top,
            // a loadable stored twice reports its highest index.
            for (int currentCacheIndex = mCache.length -1;currentCacheIndex >= 0; currentCacheIndex--)
            {
                if ((mCache[currentCacheIndex] != null) && (mCache[currentCacheIndex].mItem == sogLoadable))
                {			
                    return currentCacheIndex;
                }
            }
        }
        catch (Exception e)
        {
        }

        return -1;
    }

    /**
     * This method allocates the cache with the given capacity and creates empty permanent and transient load set lists.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int init(int maxSize)
    {
        // The previous cache and load sets are replaced without destroy() being called on their
        // items.
        mCache   = new CacheItem[maxSize];
        // One list per priority, PERMANENT and TRANSIENT, each created with a capacity of 8.
        mLoadSet = new RSEUnsyncVector[RSEMemoryMgr.TRANSIENT + 1];

        mLoadSet[RSEMemoryMgr.PERMANENT]  = RSEUnsyncVector.create(8);
        mLoadSet[RSEMemoryMgr.TRANSIENT]  = RSEUnsyncVector.create(8);
        
        mMaxID = -1;
        
        return 0;
    }

    /**
     * This method returns the total size of dynamic pre-allocated memory use, during load or not.
     * @return Memory used by this object in bytes.  
     */
    public long memoryUsed()
    {
        return mMemoryUsed;
    }

    /**
     * This method reads the managed resources from a stream. The format expected is the number of resources, followed for each
     * resource by its class name and the data read by its own readResource() method.
     * @param stream Already opened stream.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int readResource(RSEDataInputStream stream)
    {
        int                 i;
        int             count;
        Class    resourceClass;

        try
        {
            // A count of zero or less leaves the current state untouched and returns 0.
            count = stream.readInt();
            
            if (count > 0)
            {
                init(count);

                for (i = 0 ; i < count ; i++)
                {
                    // Items created here start with mNewState and mSetType at 0, not the -1 that
                    // setLoadable() uses.
                    mCache[i] = new CacheItem();
                    
                    // The class name comes first so the item can be instantiated before it reads
                    // its own data. This order must match writeResource().
                    resourceClass = Class.forName(stream.readUTF());
                    mCache[i].mItem = (RSELoadable)resourceClass.newInstance();
                    mCache[i].mItem.readResource(stream);
                    mMaxID = i;
                }
            }

            return 0;
        }
        catch (Exception e)
        {
            // Items read before the failure stay in the cache.
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * This method removes all the resources referenced by this class.
     */
    public void removeAll()
    {
        // Empty the map of all elements
        mMaxID     = -1;
        // Items are dropped without destroy() being called on them. The array length and the load
        // sets are kept.
        mMemoryUsed = 0;
        
        for (int i = mCache.length-1; i >= 0; i--)
        {
            mCache[i] = null;
        }
    }

    /**
     * Removal by index is not supported by this implementation.
     * @param index Index of the Loadable to remove.
     * @return Always null.
     */
    public RSELoadable removeLoadable(int index)
    {
		// Nothing is removed. A caller gets null whether or not the index held an item.
		return null;
	}
    
    /**
     * Removal by reference is not supported by this implementation.
     * @param sogLoadable A reference to the Loadable object to find in the map.
     * @return Always 0.
     */
    public int removeLoadable(RSELoadable sogLoadable)
    {
		// 0, the success code, is returned although the cache is unchanged. Callers such as
		// RSESoundMgr.remove() cannot tell whether the item was present.
		return 0;
	}

    /**
     * This method removes a resource load array.
     * @param priority
     * @return Returns 0 on success, a negative value on failure.
     */
    public int removeSet(RSELoadableSet pSet, int priority)
    {
        try
        {
            // A priority outside 0..TRANSIENT, or a call before init(), returns -1.
            mLoadSet[priority].remove(pSet);
            
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
   
    /**
     * Adds a loadable to the cache, at a specific index. While it is allowed to readd a new Loadable to an index that already has a
     * Loadable, it is not recommended, as better resource management would be to use the removeLoadable() method to remove the item
     * before placing the new object into the cache.
     *
     * @param loadableObj The Loadable to insert into the cache.
     * @param index The position in the cache to insert this Loadable.
     * @return Returns 0.
     */
    public int setLoadable(RSELoadable loadableObj, int index)
    {
        // mMaxID only grows. Replacing an item below it leaves it unchanged. The index must be 0
        // or more, since a negative index throws at the store below.
        if (index > mMaxID)
        {
            mMaxID = index;
            if (mMaxID >= mCache.length)
            {
                // Growth is 1.5 times the new highest ID, with a minimum of one more than it. For
                // example, mMaxID 10 in a 10-slot array gives 15 slots, and mMaxID 1 gives 2.
                expandArray(Math.max((int)(mMaxID * GROWTH_FACTOR), mMaxID + 1));
            }
        }

        // Wrap the resource in a new cache item with no assigned set or pending state.
        CacheItem cacheItem = new CacheItem();
        
        cacheItem.mItem = loadableObj;
        
        cacheItem.mSetType = -1;    
        // -1 matches no load state until executeSets() assigns LOADED or UNLOADED.
        cacheItem.mNewState = -1;    
        // Any item previously in this slot is dropped without destroy() being called on it.
        mCache[index] = cacheItem;
        
        return 0;
    }    
    
    /**
     * This method writes the managed resources to a stream: the number of resources, followed for each resource by its class name
     * and the data written by its own writeResource() method.
     *
     * @param stream Already opened stream.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int writeResource(RSEDataOutputStream stream)
    {
        int                  i;
        int              count;
        RSELoadable        snd;

        try
        {
            // Every slot from 0 to mMaxID must be filled. An empty slot throws, which is caught,
            // and -1 is returned after a partial write.
            count = mMaxID + 1;
            stream.writeInt(count);
            if (count > 0)
            {
                for (i = 0 ; i < count ; i++)
                {
                    snd = mCache[i].mItem;
                    // The class name is written ahead of the item data so readResource() can
                    // recreate the object with Class.forName() before the item reads itself.
                    stream.writeUTF(snd.getClass().getName());
                    snd.writeResource(stream);
                }
            }

            return 0;
        }
        catch (Exception e)
        {
        }

        return -1;
    }
}
