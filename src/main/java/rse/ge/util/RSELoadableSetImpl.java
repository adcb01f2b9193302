package rse.ge.util;

/**************************************************************************************************************************************
 * This implements the RSELoadableSet interface to allow for accessor methods to the objects listed in a multi-file to be accessed.
 *************************************************************************************************************************************/
public class RSELoadableSetImpl implements RSELoadableSet
{
    /************************************************************* Protected Variables ***********************************************/
    protected String  mName;          ///< The name for this set
    protected int       mID;          ///< The ID for this set
    /**
     * After any successful add() the array is longer than mCount, so the next add() always has a
     * free slot.
     */
    protected int mIdentifiers[];     ///< Simply a list of index IDs.
    protected int      mCount;        ///< The count of valid indices in the array.

    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method adds an index to the list.
     * @param index Index to list.
     * @return The new number of indices in the list, Or -1 on failure
     */
    public int add(int index)
    {
        try
        {
            // Before init() the array is null, and after init(0) it is empty. In both cases this
            // write throws, which is caught, and -1 is returned without ever growing.
            mIdentifiers[mCount] = index;    // Place it here
            mCount++;                        // Advance to next array be be filled

            // Growth happens as soon as the last slot is filled. For example, a set created with
            // init(4) grows to 8 on the fourth add().
            if (mCount >= mIdentifiers.length)     // If we've reached the end of our array, then "resize"/copy it
            {
                int[] tempArray = new int[2 * mIdentifiers.length];

                System.arraycopy(mIdentifiers, 0, tempArray, 0, mIdentifiers.length);

                mIdentifiers = tempArray;
            }
            
            // Returns the new count, for example 1 after the first add().
            return mCount;
        }
        catch (Exception x)
        {
            // The error description is built but not reported.
            Exception e = new Exception("add(" + index + ")");
        }
        
        return -1;
    }

    /**
     * This method retrieves an index form the list.
     * @param index Index to list.
     * @return The stored global index, or -1 if index is invalid.
     */
     public int get(int index)
     {
         // The bound is mCount, not the array length, so spare capacity is never exposed.
         if ((index < mCount) && (index >= 0))
         {
             try
             {
                 return mIdentifiers[index];
             }
             catch (Exception x)
             {
                 // The error description is built but not reported.
                 Exception e = new Exception("get(" + index + ")");
             }
        }               
         
         // executeSets() uses this -1 as a cache index. The resulting
         // ArrayIndexOutOfBoundsException is caught there, so invalid positions are skipped.
         return -1;
     }

     /**
      * This method gets the ID for this set..
      */
     public int getID()
     {
         return mID;
     }
     
     /**
      * This method gets the name for this set..
      */
     public String getName()
     {
         return mName;
     }
    
     /**
      * This method allocates space in a multile index file.
      * @param size Number of indices to store in the set.
      * @return Returns 0 on success, a negative value on failure.
      */
    public int init(int size)
    {
        // Any indices added earlier are discarded. A size of 0 leaves a set that can never accept
        // an index.
        mIdentifiers = new int[size];
        mCount       = 0;
        
        return 0;
    }

    /**
     * This method sets the ID to be used by this set..
     * @param ID ID to be set.
     */
     public void setID(int ID)
     {
         mID = ID;
     }
     
     /**
      * This method sets the name for this set..
      * @param newName - The name to set for this set.
      */
      public void setName(String newName)
      {
          mName = newName;
      }
     
    /**
     * This method returns the number of indices in this set.
     * @return Number of indices in this set.
     */
    public int size()
    {
        return mCount;
    }
}
