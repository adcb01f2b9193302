package rse.ge.util;

import rse.ge.RSEClassMgr;

/**************************************************************************************************************************************
 * This class should be the base of all imported external packages.
 *************************************************************************************************************************************/
public class RSEPackageImpl implements RSEPackage
{
    /************************************************************* Protected Variables ***********************************************/
    protected String [] mClassList;
    
    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method registers every class name of the list with the given class manager.
     * @param classObj
     * @return Returns 0 on success, a negative value on failure.
     */
    public int getClasses(RSEClassMgr classObj)
    {
        try
        {
            // Class names are registered in reverse order, last entry first.
            for (int currentClassIndex = mClassList.length - 1; currentClassIndex >= 0; currentClassIndex--)
            {
                // A null list or a failing addClass() returns -1. Names at higher indices have
                // already been registered by then.
                classObj.addClass(mClassList[currentClassIndex]);
            }
        }
        catch (Exception e)
        {
            System.out.println("RSEPackageImple.getClasses(): " + e);
            return -1;
        }

        return 0;
    }
    
    /**
     * Method for setting the array of class names used by this package.
     * @param cl - This is an array holding the class name strings for the corresponding index.
     */
    public int setClassList( String [] cl)
    {
        // The array reference itself is stored, so later changes to the caller's array are seen by
        // getClasses().
        mClassList = cl;
        
        return 0;
    }
}
