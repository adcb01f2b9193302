package rse.ge.util;

/**************************************************************************************************************************************
 * This interface should be applied to all classes for which names of objects in 'collections' should have valid names. The
 * application of a name should not effect the removal of the object from that collection.
 *
 *************************************************************************************************************************************/
public interface RSENameable
{
    ////////////////////////////////////////////////////// INTERFACE METHODS ////////////////////////////////////////////////////
    /**
     * Get the ID of this object. 
     * @return The ID for this object.
     */    
    public int getID();

    /**
     * Gets the name of this object. 
     * @return Object's name as a String.
     */    
    public String getName();

    /**
     * Sets the ID of this object. 
     * @param newID - The new ID for this object.
     */    
    public void setID( int newID );

    /**
     * Sets the name of this object. 
     * @param newName - The new name for this object.
     */    
    public void setName( String newName );
}
