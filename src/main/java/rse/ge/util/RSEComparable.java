package rse.ge.util;

/**************************************************************************************************************************************
 * Defines an interface that must be implemented by any class whose instances are intended to be ordered.
 *************************************************************************************************************************************/
public interface RSEComparable 
{
    /**
     * This method compares this object with another for order. Returns a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the specified object.
     * @param object2 - the RSEComparable object to be compared.
     * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified
     *         object.
     */    
    public int compareTo(RSEComparable object2);
}
