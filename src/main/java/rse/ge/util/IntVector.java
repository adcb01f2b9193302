package rse.ge.util;

import java.util.Enumeration;

/**************************************************************************************************************************************
 * The IntVector class implements a growable array of ints.  Like an array, it contains components that can be accessed using an
 * integer index. However, the size of an IntVector can grow or shrink as needed to accommodate adding and removing items after the
 * IntVector has been created.
 *
 * Each vector tries to optimize storage management by maintaining a capacity and a capacityIncrement. The capacity is always at
 * least as large as the vector size; it is usually larger because as components are added to the vector, the vector's storage
 * increases in chunks the size of capacityIncrement.
 *
 *************************************************************************************************************************************/

public class IntVector implements Cloneable
{
	/************************************************************* Public Variables ***********************************************/
    /** The amount by which the capacity of the vector is automatically incremented when  its size becomes greater than its capacity.
     * If the capacity increment is 0 the capacity is doubled each time it needs to grow. */
    protected int           capacityIncrement;

    /** The number of valid components in the vector. */
    protected int           elementCount;

    /** The array buffer into which the components of the vector are stored. The capacity of the vector is the length of this array
     * buffer. */
    protected int[]         elementData;

    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * Constructs an empty vector. The capacity increment will be 0, ie we will allocate 2x the capacity needed everytime.
     */
    public IntVector() 
    {
        capacityIncrement = 0;
        elementCount      = 0;
        // The default capacity is 2. With doubling, the array grows to 4, then 8, then 16.
        elementData       = new int[2];
    }

    /**
     * Constructs an empty vector with the specified initial capacity. Uses the default growth rate to grow.
     * @param  initialCapacity the initial capacity of the vector.
     */
    public IntVector(int initialCapacity) 
    {
        capacityIncrement = 0;
        elementCount      = 0;
        // With capacityIncrement 0, an initial capacity of 0 grows to 1 on the first add, then
        // doubles from there.
        elementData       = new int[initialCapacity];
    }

    /**
     * Constructs an empty vector with the specified initial capacity and capacity increment.
     * @param initialCapacity the initial capacity of the vector.
     * @param capacityIncrement the amount by which the capacity is increased when the vector overflows.
     */
    public IntVector(int initialCapacity, int capacityIncrement) 
    {
        // A positive increment gives linear growth. An increment of 0 selects doubling.
        this.capacityIncrement = capacityIncrement;
        this.elementCount      = 0;
        this.elementData       = new int[initialCapacity];
    }

	/**
     * Adds the specified component to the end of this vector, increasing its size by one. The capacity of this vector is increased
     * if its size becomes greater than its capacity.
     * @param  element The component to be added to the vector.
     * @see   Vector#addElement
     */
    public final synchronized void addElement(int element) 
    {
        // The array grows only when it is exactly full, so one call adds at most one growth step.
        if (elementCount == elementData.length)
            increaseSize();

        elementData[elementCount] = element;
        elementCount++;
    }

    /**
     * Returns the current capacity of this vector.
     */
    public final int capacity() 
    {
        return elementData.length;
    }

    /**
     * Cloning is not supported by this implementation.
     * @return Always null.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
		// Returns null instead of throwing, despite the throws clause. Callers must check for
		// null.
		return null;
	}

    /**
     * Returns the component at the specified index.
     *
     * @param index the index of the component.
     * @exception ArrayIndexOutOfBoundsException If an invalid index is provided.
     * @return the component at the specified index.
     */
    public final synchronized int elementAt(int index) 
    {
        // Only the array bounds are checked. An index at or beyond size() but below capacity()
        // returns 0, because unused slots are kept at 0.
        return elementData[index];
    }

    /**
     * Enumeration is not supported by this implementation.
     * @return Always null.
     */
    public final synchronized Enumeration elements() 
    {
        return null;
    }

    /**
     * Returns the first component (the item at index 0) of this vector.
     * @return The first component (the item at index 0) of this vector.
     */
    public final int firstElement() 
    {
         // On an empty vector with nonzero capacity this returns 0, not an exception.
         return elementData[0];
    }

	/**
     * Grows the backing array, either doubling it or adding capacityIncrement slots, and copies the current elements over.
     */
    private final synchronized void increaseSize() 
    {
        int       idx_1;
        int []newArray;

        if (capacityIncrement == 0)
        {
            // Doubling, for example from a capacity of 2 to 4.
            newArray = new int[Math.max(2 * elementData.length, 1)];
        }
        else
        {
            // Linear growth, for example from a capacity of 10 with an increment of 5 to 15.
            newArray = new int[elementData.length + capacityIncrement];
        }

        // Copy old elements into the new array.
        for (idx_1 = 0 ; idx_1 < elementCount ; idx_1++)
        {
            // Only the valid elements are copied. The new tail slots stay 0, which keeps
            // elementAt() returning 0 past the size.
            newArray[idx_1] = elementData[idx_1];
        }
        elementData = newArray;
    }

    /**
     * Inserts the specified object as a component in this vector at the specified index. Each component in this vector with an
     * index greater or equal to the specified index is shifted upward to have an index one greater than the value it had previously.
     * The index must be a value greater than or equal to 0 and less than or equal to the current size of the vector.
     * @param obj the component to insert.
     * @param index where to insert the new component.
     * @exception ArrayIndexOutOfBoundsException If an invalid index is provided.
     */
    public final synchronized void insertElementAt(int obj, int index) 
    {
        // The array grows first so the shift below has room for one more element.
        if (this.elementCount == elementData.length)
            increaseSize();

        // The shift runs from the end downward so no element is overwritten before it has moved.
        // For example, inserting x at 1 in [a,b,c] gives [a,x,b,c].
        for (int k=elementCount; k>index; k--)
            elementData[k] = elementData[k-1];
        elementData[index] = obj;
        elementCount++;
    }

    /**
     * Tests if this vector has no components.
     * @return  <code>true</code> if and only if this vector has no components, <code>false</code> otherwise.
     */
    public final boolean  isEmpty() 
    {
        if(elementCount == 0) return true;
        return false;
    }

    /**
     * Removes all components from this vector and sets its size to zero.
     * @see   Vector#clear
     */
    public final synchronized void removeAllElements() 
    {
        elementCount = 0;
        // The whole buffer is zeroed, not just the used part, and the capacity is kept.
        for(int i =0; i<elementData.length;i++)
        {
            elementData[i]=0;
        }
    }

    /**
     * Deletes the component at the specified index. Each component in this vector with an index greater or equal to the specified
     * index is shifted downward to have an index one smaller than the value it had previously. The size of this vector is decreased
     * by 1.
     * The index must be a value greater than or equal to 0 and less than the current size of the vector.
     * @param index the index of the object to remove.
     * @see   Vector#remove(int)
     */
    public final synchronized void removeElementAt(int index) 
    {
        // Later elements shift down one place. For example, removing index 1 from [a,b,c] gives
        // [a,c].
        for(int i=index;i<elementCount-1;i++)
        {
            elementData[i]=elementData[i+1];
        }
        // Clearing the vacated last slot keeps every slot past the size at 0.
        if (elementCount > 0)
            elementData[elementCount-1]=0;
        elementCount--;
    }

    /**
     * Returns the number of components in this vector.
     * @return  the number of components in this vector.
     */
    public final int size() 
    {
        return elementCount;
    }

    /**
     * A string representation is not supported by this implementation.
     * @return Always null.
     */
    public String toString() 
    {
        return null;
    }
}
