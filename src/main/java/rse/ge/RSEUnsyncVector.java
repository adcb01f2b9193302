/*
 * A growable array list of objects and boxed primitives, with no locking, plus a static free list
 * of spare instances. Slots 0 to mCount - 1 hold the elements in order; add, insert and remove
 * keep them packed by shifting with System.arraycopy, and ensureCapacity reallocates the backing
 * array when it is full. create() takes an instance from the pool or builds one, and destroy() or
 * recycle() clears it and pushes it back, so a vector must not be used after it is returned.
 * Primitive overloads wrap values in RSE box objects, and the typed getters cast them back. read
 * and write stream the element count followed by each element.
 */
package rse.ge;

import java.io.IOException;
import java.util.Enumeration;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

public class RSEUnsyncVector implements RSEVector {
    /**
     * Starting array length for the no-argument constructor and for any instance that create()
     * builds when the pool is empty.
     */
    final static int DEFAULT_CAPACITY = 8;
    public final static int CUID = 38;


    /*******************************************************************************
     *                                                                             *
     *                             M E M B E R   V A R S                           *
     *                                                                             *
     *******************************************************************************/

    static RSEUnsyncVector mPool = null;

    /**
     * Links this instance into the static free list while it sits in the pool; create() sets it
     * back to null when the instance is handed out.
     */
    private RSEUnsyncVector mNext;
    /**
     * Number of live elements; every slot at or past this index is kept null by clear, remove,
     * destroyElements and setSize.
     */
    protected int mCount;
    /**
     * Amount added to the array length on each growth; zero or less means the length doubles
     * instead.
     */
    protected int mIncrement;
    protected Object[] mData;


    /*******************************************************************************
     *                                                                             *
     *                             C O N S T R U C T O R                           *
     *                                                                             *
     *******************************************************************************/

    public RSEUnsyncVector() {
        this(DEFAULT_CAPACITY);
    }

    public RSEUnsyncVector(int initialCapacity) {
        this(initialCapacity, 0);
    }

    /**
     * A capacity of zero still works because ensureCapacity raises the new length to at least the
     * size needed, while a negative capacity makes the array allocation throw.
     */
    public RSEUnsyncVector(int initialCapacity, int increment) {
        // initialize data array
        mData = new Object[initialCapacity];
        mIncrement = increment;
    }


    /*******************************************************************************
     *                                                                             *
     *                             P U B L I C   M E T H O D S                     *
     *                                                                             *
     *******************************************************************************/

    public int add(byte value) {
        return addObject(RSEByte.create(value));
    }

    public int add(char value) {
        return addObject(RSEChar.create(value));
    }

    public int add(double value) {
        return addObject(RSEDouble.create(value));
    }

    public int add(float value) {
        return addObject(RSEFloat.create(value));
    }

    public int add(int value) {
        return addObject(RSEInt.create(value));
    }

    public int add(long value) {
        return addObject(RSELong.create(value));
    }

    public int add_2(Object object) {
        return addObject(object);
    }

    public int add(String string) {
        return addObject(string);
    }

    public int add(short value) {
        return addObject(RSEShort.create(value));
    }

    public int add(boolean value) {
        return addObject(RSEBoolean.create(value));
    }

    public void addElement(Object object) {
        add_2(object);
    }

    /*
     * Add Method logic is kept together
     */
    private int addObject(Object object) {
        // Grows the array first so the store below cannot go past its end; for example, with
        // mCount 3 the object lands in slot 3, mCount becomes 4, and 3 is returned as the new
        // element's index.
        ensureCapacity(mCount + 1);
        mData[mCount] = object;
        mCount++;

        return mCount - 1;

    }

    /**
     * Only drops references in the live slots; the array keeps its current length, and RSEReusable
     * elements are not destroyed.
     */
    public void clear() {
        int i;

        for (i = 0; i < mCount; i++) {
            mData[i] = null;
        }
        mCount = 0;
    }

    public boolean contains(Object obj) {
        int i;

        i = indexOf(obj);
        if (i == -1) return false;
        return true;
    }

    /**
     * Copies the mCount live elements into the same positions of anArray, so anArray must be at
     * least mCount long.
     */
    public final void copyInto(Object[] anArray) {
        int i;

        for (i = mCount - 1; i >= 0; i--) {
            anArray[i] = mData[i];
        }
    }

    /**
     * Pops the head of the shared free list when one exists. A recycled vector keeps the array
     * length and increment it had before, and only a fresh instance gets DEFAULT_CAPACITY.
     */
    public static RSEUnsyncVector create() {
        RSEUnsyncVector _p;

        if (mPool == null) {
            _p = new RSEUnsyncVector();
        }
        else {
            _p = mPool;
            mPool = mPool.mNext;
            _p.mNext = null;
        }
        return _p;
    }

    public static RSEUnsyncVector create(int size) {
        RSEUnsyncVector vector;

        // by calling create() here, we may be returning a recycled object
        vector = RSEUnsyncVector.create();

        // but we need to be sure to create a vector of that size to be ready for the caller.
        vector.ensureCapacity(size);

        return vector;
    }

    /**
     * clear() only drops references; use destroyElements() first to destroy RSEReusable elements.
     */
    public int destroy() {

        // say good bye to each of the objects in the list before destroying
        clear();

        // destroy itself
        mNext = mPool;
        mPool = this;

        return 0;
    }

    /**
     * Walks from the last element to the first, destroying each RSEReusable element and nulling
     * every slot, but it leaves the vector itself out of the pool.
     */
    public void destroyElements() {
        int i;

        for (i = mCount - 1; i >= 0; i--) {
            if (mData[i] instanceof RSEReusable) {
                ((RSEReusable)mData[i]).destroy();
            }
            mData[i] = null;
        }
        mCount = 0;
    }

    public Object elementAt(int index) {
        return get(index);
    }

    /**
     * Only ever grows the array. For example, from length 8 a need of 9 gives 16 when mIncrement
     * is 0, or 13 when mIncrement is 5, while a need of 20 skips past 16 and goes straight to 20.
     */
    private void ensureCapacity(int minCapacity) {
        Object[] oldData;

        // if current capacity is not fufilling the needed capacity
        // then increase the capacity
        if (minCapacity > mData.length) {
            int oldCapacity = mData.length;
            oldData = mData;
            int newCapacity = (mIncrement > 0 ? (oldCapacity + mIncrement) : oldCapacity * 2);
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            mData = new Object[newCapacity];
            System.arraycopy(oldData, 0, mData, 0, oldCapacity);
        }

    }

    /**
     * The enumerator reads this vector's fields on every call, so changes made while enumerating
     * show up in what it returns.
     */
    public Enumeration enum_() {
        return new RSEUnsyncVectorEnumerator(this);
    }

    public Object get(int index) {
        return getObject(index);
    }

    public boolean getBoolean(int index) {
        RSEBoolean _p;

        _p = (RSEBoolean)getObject(index);
        return _p.mValue;
    }

    public byte getByte(int index) {
        RSEByte _p;

        _p = (RSEByte)getObject(index);
        return _p.mValue;
    }

    public char getChar(int index) {
        RSEChar _p;

        _p = (RSEChar)getObject(index);
        return _p.mValue;
    }

    public double getDouble(int index) {
        RSEDouble _p;

        _p = (RSEDouble)getObject(index);
        return _p.mValue;
    }

    public float getFloat(int index) {
        RSEFloat _p;

        _p = (RSEFloat)getObject(index);
        return _p.mValue;
    }

    public int getInt(int index) {
        RSEInt _p;

        _p = (RSEInt)getObject(index);
        return _p.mValue;
    }

    public long getLong(int index) {
        RSELong _p;

        _p = (RSELong)getObject(index);
        return _p.mValue;
    }

    /**
     * Returns null instead of throwing when the index falls outside the backing array; indexes
     * between mCount and the array length also return null because those slots are kept empty. The
     * typed getters then dereference that null.
     */
    private Object getObject(int index) {
        try {
            return mData[index];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            if (index < 0)
                new String("[ERROR] getObject index (" + index + ") < 0");
            else
                new String("[ERROR] getObject index (" + index + ") >= " + mCount);
            }
        catch (NullPointerException f) {
        }

        // get here only if error
        return null;
    }

    public short getShort(int index) {
        RSEShort _p;

        _p = (RSEShort)getObject(index);
        return _p.mValue;
    }

    public String getString(int index) {
        return (String)getObject(index);
    }

    public int indexOf(Object obj) {
        int i;

        // Scans from the end, so with duplicates the highest matching index is returned, and a
        // null obj fails when equals is called on it.
        for (i = mCount - 1; i >= 0; i--) {
            if (obj.equals(mData[i])) {
                return i;
            }
        }
        return -1;
    }

    public void insert(int index, Object object) {
        // Inserting at index mCount appends; otherwise the elements from index onward move up one
        // slot before the new object fills the gap.
        ensureCapacity(java.lang.Math.max(index + 1, mCount + 1));
        System.arraycopy(mData, index, mData, index + 1, mCount - index);
        mData[index] = object;
        mCount++;
    }

    public void insertElementAt(Object object, int index) {
        insert(index, object);
    }

    public boolean isEmpty() {
        if (mCount > 0) {
            return false;
        }
        return true;
    }

    public Object lastElement() {
        // On an empty vector this asks for index -1, which getObject turns into null.
        return get(mCount - 1);
    }

    public int read(RSEObjectInputStream ois) throws IOException {
        Object obj;
        int i, size;

        // clear current list
        clear();

        size = ois.readInt();

        for (i = 0; i < size; i++) {
            obj = ois.readObject();
            if (obj != null) {
                add_2(obj);
            }
        }

        return 0;
    }

    /**
     * Does the same clearing and pooling as destroy(), for callers that hold only a reference to
     * the vector.
     */
    public static void recycle(RSEUnsyncVector vector) {
        // make sure list is clear before adding
        vector.clear();

        vector.mNext = mPool;
        mPool = vector;
    }

    public Object remove(int index) {
        Object obj;
        int _a;

        // The element is fetched before the range checks, which then reject bad indexes; for
        // example, removeFirst or removeLast on an empty vector throws here.
        obj = getObject(index);

        if (index >= mCount) {
            throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " >= " + mCount);
        }

        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " < 0");
        }

        // Number of elements above index that must move down one slot; for example, with 5
        // elements, removing index 1 moves the 3 elements at 2 to 4.
        _a = mCount - index - 1;
        if (_a > 0) {
            System.arraycopy(mData, index + 1, mData, index, _a);
        }

        mCount--;
        mData[mCount] = null;
        return obj;
    }

    public boolean remove(Object wanted) {
        int i;

        // Scans from the front and removes only the first equal element, unlike indexOf, which
        // finds the last match.
        for (i = 0; i < mCount; i++) {
            if (wanted.equals(mData[i])) {
                int _a = mCount - i - 1;

                if (_a > 0) {
                    System.arraycopy(mData, i + 1, mData, i, _a);
                }

                mCount--;
                mData[mCount] = null;

                return true;
            }
        }

        return false;
    }

    public void removeElementAt(int index) {
        remove(index);
    }

    public Object removeFirst() {
        return remove(0);
    }

    public Object removeLast() {
        return remove(mCount - 1);
    }

    public final void report() {
        int i;

        System.out.println("-------------------------------------------------------");
        System.out.println("--  RSEUnsyncVector ");
        System.out.println("--");
        System.out.print("--  size: ");
        System.out.println(mCount);
        System.out.println("-------------------------------------------------------");
        for (i = 0; i < mCount; i++) System.out.println(mData[i]);
    }

    public int reset() {
        return 0;
    }

    /**
     * Only replaces an existing element and never grows the vector; a negative index is caught as
     * the array store fails and rethrown with a "< 0" message.
     */
    public void set_2(int index, Object object) {
        // protect yourself (from messing things up)
        if (index >= mCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + mCount);
        }

        try {
            mData[index] = object;
        }
        catch (Exception e) {
            throw new ArrayIndexOutOfBoundsException(index + " < 0 ");
        }
    }

    /**
     * Changes the array length but raises mCount only by shrinking it. For example, with 5
     * elements, setSize(3) keeps the first 3 and drops the rest, while setSize(20) leaves mCount
     * at 5.
     */
    public void setSize(int size) {
        Object[] temp;

        if (size == mData.length) return;

        temp = new Object[size];

        // don't allow loss of original data
        if (size < mCount) {
            mCount = size;
        }

        System.arraycopy(mData, 0, temp, 0, mCount);
        mData = temp;
    }

    public int size() {
        return mCount;
    }

    /**
     * Bubble sort that runs passes from the end toward the front until a pass makes no swap;
     * elements must implement RSEComparable. Any exception, such as a cast failure, prints a
     * message and returns -1, leaving whatever swaps were already done.
     */
    public int sort(boolean ascending) {
        boolean done;
        int len, i;
        RSEComparable nextElement;
        RSEComparable currentElement;

        // nothing to sort with fewer than two elements
        if (size() < 2) {
            return 0;
        }

        done = false;
        len = size();

        try {
            while (!done) {
                done = true;
                nextElement = (RSEComparable)get(len - 1);

                for (i = len - 2; i >= 0; i--) {
                    currentElement = nextElement;
                    nextElement = (RSEComparable)get(i);

                    int n = nextElement.compareTo(currentElement);

                    // swap when the pair is out of the requested order
                    if ((n != 0) && ((n < 0) != ascending)) {
                        swap(i, i + 1);
                        done = false;
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("RSEUnsyncVector.sort() " + e);
            return -1;
        }

        return 0;
    }

    /**
     * Goes through set_2, so both indexes must be below mCount or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void swap(int i, int j) {
        Object objI;
        Object objJ;

        objI = get(i);
        objJ = get(j);

        set_2(i, objJ);
        set_2(j, objI);
    }

    /**
     * Writes the count first, then each element as RSEStreamable; an element that fails with
     * anything other than IOException, such as a String that fails the cast, is replaced by a
     * short 0 so the number of entries still matches the count.
     */
    public int write(RSEObjectOutputStream oos) throws IOException {
        int i, size;

        size = size();
        oos.writeInt(size);

        for (i = 0; i < size; i++) {
            try {
                oos.writeObject((RSEStreamable)get(i));
            }
            catch (IOException e) {
                throw e;
            }
            catch (Exception e) {
                // element could not be written; write an empty marker instead
                oos.writeShort(0);
            }
        }

        return 0;
    }
}
