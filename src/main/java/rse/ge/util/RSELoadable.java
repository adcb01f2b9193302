package rse.ge.util;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEMultiFile;

/**************************************************************************************************************************************
 * This interface declares the required methods to be implemented by a resource loading class, that will be notified as loading and
 * unloading takes place.
 *
 *************************************************************************************************************************************/
public interface RSELoadable extends RSEResource
{
	/************************************************************* Static Constants ***********************************************/
	public static final int UNINITIALIZED = 0; /// The object has not been allocated or initialized.
	/**
	 * The states are numbered in lifecycle order from 0 to 5. The memory manager only ever targets
	 * LOADED and UNLOADED.
	 */
	public static final int INITIALIZED   = 1; /// The object has been allocated and initialized, but resources have not been prealloacted.
	/**
	 * Implementations that do not support preload() report this state, according to the preload()
	 * contract.
	 */
	public static final int PRELOADED     = 2; /// The object has been allocated and initialized, but resources have not been loaded.
	/**
	 * The memory manager calls load() on any claimed item whose state is not exactly this value.
	 * That includes DESTROYED and UNINITIALIZED items.
	 */
	public static final int LOADED        = 3; /// The object has been allocated and initialized, and resources have been loaded.
	/**
	 * The memory manager calls unload() on any unclaimed item whose state is not exactly this
	 * value. An item that reports PRELOADED after unloading therefore gets unload() again on every
	 * executeSets() pass.
	 */
	public static final int UNLOADED      = 4; /// Unloaded. The object remains allocated and initialized, but resources have not been loaded.
	/**
	 * DESTROYED is a separate value from UNINITIALIZED, so a destroyed object can be told apart
	 * from one that was never set up.
	 */
	public static final int DESTROYED     = 5; /// The object has been destroyed.

	////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
	/**
	 * This method must destroy all resources used by the class and set all class references to null, so that it is automatically
	 * deleted by the garbage collector.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int destroy();
	
	/**
	 * Returns the data file from which the resource is loaded.
	 * @return The filename of the resource.
	 */
	public String getFilename();
	
	/**
	 * Returns the current load state of the resource.
	 * @return One of the load state constants of this interface.
	 */
	public int getLoadState();
	
	/**
	 * Load the resource into the application's memory space/
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int load();
	
	/**
	 * This method returns the total size of dynamic pre-allocated memory use, during load or not.
	 * @return Memory used by this object in bytes.  
	 */
	public long memoryUsed(); 	
	
	/**
	 * Pre-allocate arrays, create threads, and perform all pre-load functions needed to ensure the load method will succeed.
	 * This method is optional is is not supported, then the <code>getLoadState()</code> method should return RSELoadable.PRELOADED.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int preload();
	
	/**
	 * This method reads the object from an RSEDataInputStream and restores all data and references.
	 * @param stream Already opened stream.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int readResource(RSEDataInputStream stream);

	/**
	 * Specify the data file from which the resource can be loaded. If this method will never be called, the getLoadState() method
	 * should return RSELoadable.LOADED.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setFilename(String filename);
	
	/**
	 * Set the forward and reverse MultiFile references so that dependencies can be propogated.
	 * @param file
	 * @param ID
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setMultiFile(RSEMultiFile file, int ID);
	
	/**
	 * Deallocate the current resource data and memory. The next call to getLoadState() must return a value of RSELoadable.PRELOADED.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int unload();
	
	/**
	 * This method writes the object to an RSEDataOutputStream.
	 * @param stream
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int writeResource(RSEDataOutputStream stream);
}
