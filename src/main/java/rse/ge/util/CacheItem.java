package rse.ge.util;

/**************************************************************************************************************************************
 * This class provides a structure for storing a reference to loadable resource, along with registred loadsets and update statuses.
 *
 *************************************************************************************************************************************/
public class CacheItem
{
	/**
	 * After executeSets() this holds LOADED or UNLOADED. setLoadable() starts it at -1, which
	 * matches no load state.
	 */
	public int mNewState;     ///< A temporary value in which the new state of the item is set before all items are loaded.
	/**
	 * -1 means no set has claimed the item. Otherwise it is the item's position in the priority
	 * list that claimed it last.
	 */
	public int mSetType;      ///< The ID of the set this item will be added to when loadsets are setup.
	public RSELoadable mItem; ///< A reference to the resource this CacheItem is wrapping.
	
	/**
	 * Default constructor.
	 */
	CacheItem()
	{
		
	}
}
