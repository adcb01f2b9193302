package rse.ge.util;

/**************************************************************************************************************************************
 * This interface defines the capabilities for an object to be copied from one instance to another, with specific depth and value
 * extraction logic.
 *
 *************************************************************************************************************************************/
public interface RSECopyable
{
    /************************************************************* Static Constants ***********************************************/
    public static final int REF     = 0;  ///< Specifies that the variables of the calling object instance are assigned to the target.
    /**
     * Only the top-level fields are assigned to a new instance. Nested objects stay shared with
     * the source, so changes inside them show up in both.
     */
    public static final int SHALLOW = 1;  ///< Create a new instance and assign only the top-level instance variables.
    /**
     * Nested objects are recreated as well, so changes to the copy's sub-objects do not reach the
     * source. The constants increase with copy depth: 0, 1, 2.
     */
    public static final int DEEP    = 2;  ///< Perform a recursive deep copy that creates new references for each data sub-type.

    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * Create a new instance and assign the calling object's variables to it.
     * @param depth The level of the copy operation.
     * @return Returns a reference to the new object, or the null value on failure.
     */
    public RSECopyable copy(int depth);

    /**
     * Assign the calling object's variables to {object}.
     * @param depth The level of the copy operation.
     * @see RSECopyable#REF
     * @see RSECopyable#SHALLOW
     * @see RSECopyable#DEEP
     * @param obj Any other class implementing the RSECopyable interface.
     * @return Returns 0 on success, negative on failure.
     */
    public int copy(RSECopyable obj, int depth);
}
