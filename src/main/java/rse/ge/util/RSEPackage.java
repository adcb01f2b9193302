package rse.ge.util;

import rse.ge.RSEClassMgr;

/**************************************************************************************************************************************
 * This interface should be implemented by all package files, once they are instanced.
 *************************************************************************************************************************************/
public interface RSEPackage
{
    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method registers the classes that are used by this package with the given class manager. The class definitions of the
     * strings in the list should already be known and exist on the class path.
     *
     * @param classObj The class manager to register the class names with.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int getClasses(RSEClassMgr classObj);
    
    /**
     * Method for setting the array of class names used by this package.
     * @param cl - This is an array holding the class name strings for the corresponding index.
     */
    public int setClassList( String [] cl);
}
