package rse.ge;

/**
 * Growable array of objects with no synchronization: the part of java.util.Vector's API that the
 * engine uses, for single-threaded users such as UnsyncStack and AStar.
 */
public class UnsyncVector {

    /**
     * The array buffer into which the components of the vector are stored.
     */
    protected Object elementData[];

    /**
     * The number of valid components in the vector.
     */
    protected int elementCount;

    /**
     * The amount by which the capacity of the vector is increased when its size exceeds its
     * capacity. If it is 0 or less, the capacity is doubled.
     */
    protected int capacityIncrement;

    /**
     * Constructs an empty vector with an initial capacity of 10.
     */
    public UnsyncVector() {
        this(10);
    }

    /**
     * Constructs an empty vector with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of the vector.
     */
    public UnsyncVector(int initialCapacity) {
        this(initialCapacity, 0);
    }

    /**
     * Constructs an empty vector with the specified initial capacity and capacity increment.
     *
     * @param initialCapacity   the initial capacity of the vector.
     * @param capacityIncrement the amount by which the capacity grows when the vector overflows.
     */
    public UnsyncVector(int initialCapacity, int capacityIncrement) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException();
        this.elementData = new Object[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    /**
     * Adds the specified component to the end of this vector.
     *
     * @param obj the component to be added.
     */
    public void addElement(Object obj) {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = obj;
    }

    /**
     * Returns the component at the specified index.
     *
     * @param index an index into this vector.
     * @return the component at the specified index.
     * @throws ArrayIndexOutOfBoundsException if the index is negative or not less than size().
     */
    public Object elementAt(int index) {
        if (index >= elementCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        }
        return elementData[index];
    }

    /**
     * Increases the capacity of this vector, if necessary, to hold at least minCapacity
     * components.
     *
     * @param minCapacity the desired minimum capacity.
     */
    public void ensureCapacity(int minCapacity) {
        int oldCapacity = elementData.length;
        if (minCapacity > oldCapacity) {
            int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement) : (oldCapacity * 2);
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            Object newData[] = new Object[newCapacity];
            System.arraycopy(elementData, 0, newData, 0, elementCount);
            elementData = newData;
        }
    }

    /**
     * Inserts the specified object as a component at the specified index. Components at or above
     * the index are shifted up by one.
     *
     * @param obj   the component to insert.
     * @param index where to insert the new component.
     * @throws ArrayIndexOutOfBoundsException if the index is out of range (not 0..size()).
     */
    public void insertElementAt(Object obj, int index) {
        if (index > elementCount || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
        }
        ensureCapacity(elementCount + 1);
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = obj;
        elementCount++;
    }

    /**
     * Tests if this vector has no components.
     */
    public boolean isEmpty() {
        return elementCount == 0;
    }

    /**
     * Searches backwards for the specified object, starting from the specified index, testing for
     * equality with the equals method (null matches null).
     *
     * @param elem  the desired component.
     * @param index the index to start searching from.
     * @return the index of the last occurrence at or before index, or -1 if it is not found.
     * @throws IndexOutOfBoundsException if the index is not less than size().
     */
    public int lastIndexOf(Object elem, int index) {
        if (index >= elementCount) {
            throw new IndexOutOfBoundsException(index + " >= " + elementCount);
        }
        for (int i = index; i >= 0; i--) {
            if (elem == null ? elementData[i] == null : elem.equals(elementData[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes all components from this vector and sets its size to zero. The capacity is kept.
     */
    public void removeAllElements() {
        for (int i = 0; i < elementCount; i++) {
            elementData[i] = null;
        }
        elementCount = 0;
    }

    /**
     * Deletes the component at the specified index. Components above it are shifted down by one.
     *
     * @param index the index of the object to remove.
     * @throws ArrayIndexOutOfBoundsException if the index is out of range.
     */
    public void removeElementAt(int index) {
        if (index >= elementCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        } else if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        int j = elementCount - index - 1;
        if (j > 0) {
            System.arraycopy(elementData, index + 1, elementData, index, j);
        }
        elementCount--;
        // let the removed object be collected
        elementData[elementCount] = null;
    }

    /**
     * Returns the number of components in this vector.
     */
    public int size() {
        return elementCount;
    }
}
