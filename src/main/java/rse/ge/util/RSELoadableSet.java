package rse.ge.util;

/**************************************************************************************************************************************
 * This interface allows for accessor methods to the objects listed in a multi-file to be accessed.
 *************************************************************************************************************************************/
public interface RSELoadableSet extends RSENameable
{
    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method adds an index to the list.
     * @param index Index to list.
     * @return The new number of indices in the set, or a negative value on failure.
     */
    public int add(int index);

    /**
     * This method retrieves an index form the list.
     * @param index - Index into list to access the stored global index of the object.
     * @return The stored global index, or -1 if the index value passed in was invalid.
     */
     public int get(int index);

     /**
      * This method allocates space in a multile index file.
      * @param size Number of indices to store in the set.
      * @return Returns 0 on success, a negative value on failure.
      */
    public int init(int size);

    /**
     * This method returns the number of indices in this set.
     * @return Number of indices in this set.
     */
    public int size();
}
