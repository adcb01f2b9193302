package rse.ge;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.RSEComparable;

/**
 * RSESyncHashVector implements a synchronized HashVector
 * using a Vector and a Hashtable
 */
public final class RSESyncHashVector
    implements RSEHashVector
{
    public static final int CUID         = 48;
    
    static        final int POOLSIZE     = 4;
    static        RSESyncHashVector mPool      = null;
    
    /**
     * The key and value vectors are kept parallel: row i of mKeyVector holds the key for row i of
     * mValueVector. Every insert, remove, swap and clear touches both vectors. mHashtable serves
     * lookups by key.
     */
    protected     RSEUnsyncVector   mKeyVector;
    protected     RSEUnsyncVector   mValueVector;
    protected     RSEUnsyncHashtable      mHashtable;
    
    protected     RSESyncHashVector mNext;
    
    //
    // RSEHashVector
    //
    
    /**
     * Puts the specified byte in the HashVector, using it as its own key.
     *
     * @param vByte  to be put
     */
    public int add(byte vByte)
    { RSEByte vKey = RSEByte.create(vByte); return add(vKey, vKey);}
    
    /**
     * Puts the specified char in the HashVector, using it as its own key.
     *
     * @param vChar  to be put
     */
    public int add(char vChar)
    { RSEChar vKey = RSEChar.create(vChar); return add(vKey, vKey);}
    
    /**
     * Puts the specified double in the HashVector, using it as its own key.
     *
     * @param vDouble  to be put
     */
    public int add(double vDouble)
    { RSEDouble vKey = RSEDouble.create(vDouble); return add(vKey, vKey);}
    
    /**
     * Puts the specified float in the HashVector, using it as its own key.
     *
     * @param vFloat  to be put
     */
    public int add(float vFloat)
    { RSEFloat vKey = RSEFloat.create(vFloat); return add(vKey, vKey);}
    
    /**
     * Puts the specified int in the HashVector, using it as its own key.
     *
     * @param vInt  to be put
     */
    public int add(int vInt)
    { RSEInt vKey = RSEInt.create(vInt); return add(vKey, vKey);}
    
    /**
     * Puts the specified long in the HashVector, using it as its own key.
     *
     * @param vLong  to be put
     */
    public int add(long vLong)
    { RSELong vKey = RSELong.create(vLong); return add(vKey, vKey);}
    
    /**
     * Puts the specified object in the HashVector, using it as its own key.
     *
     * @param vObject  to be put
     */
    public int add_2(Object vObject)
    { return add(vObject, vObject); }
    
    /**
     * Puts the specified byte in the HashVector with the specified key.
     *
     * @param vKey   for the byte
     * @param vByte  to be put
     */
    public int add(Object vKey, byte vByte)
    { RSEByte vValue = RSEByte.create(vByte); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified char in the HashVector with the specified key.
     *
     * @param vKey   for the char
     * @param vChar  to be put
     */
    public int add(Object vKey, char vChar)
    { RSEChar vValue = RSEChar.create(vChar); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified double in the HashVector with the specified key.
     *
     * @param vKey     for the double
     * @param vDouble  to be put
     */
    public int add(Object vKey, double vDouble)
    { RSEDouble vValue = RSEDouble.create(vDouble); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified float in the HashVector with the specified key.
     *
     * @param vKey   for the float
     * @param vFloat to be put
     */
    public int add(Object vKey, float vFloat)
    { RSEFloat vValue = RSEFloat.create(vFloat); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified int in the HashVector with the specified key.
     *
     * @param vKey  for the int
     * @param vInt  to be put
     */
    public int add(Object vKey, int vInt)
    { RSEInt vValue   = RSEInt.create(vInt); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified long in the HashVector with the specified key.
     *
     * @param vKey   for the long
     * @param vLong  to be put
     */
    public int add(Object vKey, long vLong)
    { RSELong vValue = RSELong.create(vLong); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified object in the HashVector with the specified key.
     *
     * @param vKey     for the object
     * @param vObject  to be put
     */
    public synchronized int add(Object vKey, Object vObject)
    {
        // Keys are not checked for duplicates before a new row is appended, so the same key can
        // occupy several rows. Returns the index of the new row.
        int vIndex = mValueVector.add_2(vObject);
            mKeyVector.add_2(vKey);

            mHashtable.add(vKey, vObject);
        return vIndex;
    }
    
    /**
     * Puts the specified short in the HashVector with the specified key.
     *
     * @param vKey    for the short
     * @param vShort  to be put
     */
    public int add(Object vKey, short vShort)
    { RSEShort vValue = RSEShort.create(vShort); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified boolean in the HashVector with the specified key.
     *
     * @param vKey      for the boolean
     * @param vBoolean  to be put
     */
    public int add(Object vKey, boolean vBoolean)
    { RSEBoolean vValue = RSEBoolean.create(vBoolean); return add(vKey, (Object) vValue);}
    
    /**
     * Puts the specified short in the HashVector, using it as its own key.
     *
     * @param vShort to be put
     */
    public int add(short vShort)
    { RSEShort vKey = RSEShort.create(vShort); return add(vKey, vKey);}
    
    /**
     * Puts the specified boolean in the HashVector, using it as its own key.
     *
     * @param vBoolean  to be put
     */
    public int add(boolean vBoolean)
    { RSEBoolean vKey = RSEBoolean.create(vBoolean); return add(vKey, vKey);}

    /**
     * Vector-style alias in which the element is its own key.
     */
    public void addElement(Object vElem) { add(vElem, vElem); }
    
    /**
     * Clear the HashVector.
     */
    public synchronized void clear()
    {
        // All three structures are cleared together so the rows stay aligned. The elements are not
        // destroyed here.
        mValueVector.clear();
        mKeyVector  .clear();
        mHashtable  .clear();
    }
    
    /**
     * Tests if the given object is a value in the HashVector.
     *
     * @param vObject  to be tested for element match
     * @return true if the HashVector contains such a value
     */
    public synchronized boolean contains(Object vObject)
    { return mValueVector.contains(vObject); }
    
    /**
     * Tests if the given object is a key in the HashTable.
     *
     * @param vKey  to be tested key match
     * @return true if the Hashable contains such a key
     */
    public synchronized boolean containsKey(Object vKey)
    { return mHashtable.containsKey(vKey); }
    
    /**
     * Reuses the head of the static free list, otherwise allocates. A newly allocated instance has
     * no vectors until init() runs.
     */
    public synchronized RSESyncHashVector create()
    {
        if (mPool == null)
        { return new RSESyncHashVector(); }
        
        RSESyncHashVector vNode = mPool;
                       mPool  = vNode.mNext;
                       vNode.mNext  = null;
        
        return vNode;
    }
    
    /**
     * Destroys the HashVector.
     */
    public int destroy()
    {
        // The contents are not cleared here before the instance goes to recycle().
        recycle(this); return 0;
    }
    
    public synchronized void destroyElements()
    {
    }
    
    /**
     * Vector-style alias for lookup by position.
     */
    public Object elementAt(int vIndex) { return get(vIndex); }
    
    /**
     * Returns an enumeration of the values in this hashVector.
     *
     * @return an enumeration of the values in this hashVector.
     */
    public synchronized Enumeration enum_()
    {
        // Values come in row order, which is not the table's order.
        return mValueVector.enum_();
    }
    
    /**
     * Returns an enumeration of the keys in this hashVector.
     *
     * @return an enumeration of the keys in this hashVector.
     */
    public synchronized Enumeration enumKeys()
    {
        return mKeyVector.enum_();
    }
    
    /**
     * Returns the value at specified index.
     *
     * @param vIndex of the value
     * @return the value at the specified index.
     */
    public synchronized Object get(int vIndex)
    {
        // Lookup by position in the value vector.
        return mValueVector.get(vIndex);
    }
    
    /**
     * Returns the value of the specified key.
     *
     * @param vObject  key of the value
     * @return the value of the specified key.
     */
    public synchronized Object get(Object vObject)
    {
        // Lookup by key through the table. No vector is scanned.
        return mHashtable.get(vObject);
    }
    
    /**
     * Returns the boolean at specified index.
     *
     * @param vIndex of the boolean
     * @return the boolean at the specified index.
     */
    public synchronized boolean getBoolean(int vIndex)
    {
        return mValueVector.getBoolean(vIndex);
    }
    
    /**
     * Returns the boolean of the specified key.
     *
     * @param vKey   of the boolean
     * @return the boolean at the specified key.
     */
    public synchronized boolean getBoolean(Object vKey)
    {
        return mHashtable.getBoolean(vKey);
    }
    
    /**
     * Returns the byte at specified index.
     *
     * @param vIndex of the byte
     * @return the byte at the specified index.
     */
    public synchronized byte getByte(int vIndex)
    {
        return mValueVector.getByte(vIndex);
    }
    
    /**
     * Returns the byte of the specified key.
     *
     * @param vKey   of the byte
     * @return the byte at the specified key.
     */
    public synchronized byte getByte(Object vKey)
    {
        return mHashtable.getByte(vKey);
    }
    
    /**
     * Returns the char at specified index.
     *
     * @param vIndex of the char
     * @return the char at the specified index.
     */
    public synchronized char getChar(int vIndex)
    {
        return mValueVector.getChar(vIndex);
    }
    
    /**
     * Returns the char of the specified key.
     *
     * @param vKey  of the char
     * @return the char at the specified key.
     */
    public synchronized char getChar(Object vKey)
    {
        return mHashtable.getChar(vKey);
    }
    
    /**
     * Returns the double at specified index.
     *
     * @param vIndex of the double
     * @return the double at the specified index.
     */
    public synchronized double getDouble(int vIndex)
    {
        return mValueVector.getDouble(vIndex);
    }
    
    /**
     * Returns the double of the specified key.
     *
     * @param vKey   of the double
     * @return the double at the specified key.
     */
    public synchronized double getDouble(Object vKey)
    {
        return mHashtable.getDouble(vKey);
    }
    
    /**
     * Returns the float at specified index.
     *
     * @param vIndex of the float
     * @return the float at the specified index.
     */
    public synchronized float getFloat(int vIndex)
    {
        return mValueVector.getFloat(vIndex);
    }
    
    /**
     * Returns the float of the specified key.
     *
     * @param vKey   of the float
     * @return the float at the specified key.
     */
    public synchronized float getFloat(Object vKey)
    {
        return mHashtable.getFloat(vKey);
    }
    
    /**
     * Returns the internal used hashtable
     */
    public RSEUnsyncHashtable getHashtable()
    { return mHashtable; }
    
    /**
     * Returns the int at specified index.
     *
     * @param vIndex of the int
     * @return the int at the specified index.
     */
    public synchronized int getInt(int vIndex)
    {
        return mValueVector.getInt(vIndex);
    }
    
    /**
     * Returns the int of the specified key.
     *
     * @param vKey  of the int
     * @return the int at the specified key.
     */
    public synchronized int getInt(Object vKey)
    {
        return mHashtable.getInt(vKey);
    }
    
    /**
     * Returns the key at the specified index.
     *
     * @param vIndex  of the key to get
     * @return the key.
     */
    public synchronized Object getKey(int vIndex)
    { return mKeyVector.get(vIndex); }
    
    /**
     * Returns the key of the specified object.
     *
     * @param vValue  current value
     * @return the objects key.
     */
    public synchronized Object getKey(Object vValue)
    { return mKeyVector.get(mValueVector.indexOf(vValue)); }
    
    /**
     * Returns the long at specified index.
     *
     * @param vIndex of the long.
     * @return the long at the specified index.
     */
    public synchronized long getLong(int vIndex)
    {
        return mValueVector.getLong(vIndex);
    }
    
    /**
     * Returns the long of the specified key.
     *
     * @param vKey   of the long
     * @return the long at the specified key.
     */
    public synchronized long getLong(Object vKey)
    {
        return mHashtable.getLong(vKey);
    }
    
    /**
     * Returns the short at specified index.
     *
     * @param vIndex of the short
     * @return the short at the specified index.
     */
    public synchronized short getShort(int vIndex)
    {
        return mValueVector.getShort(vIndex);
    }
    
    /**
     * Returns the short of the specified key.
     *
     * @param vKey   of the short
     * @return the short at the specified key.
     */
    public synchronized short getShort(Object vKey)
    {
        return mHashtable.getShort(vKey);
    }
    
    /**
     * Returns the string at specified index.
     *
     * @param vIndex of the string
     * @return the string at the specified index.
     */
    public synchronized String getString(int vIndex)
    {
        return mValueVector.getString(vIndex);
    }
    
    /**
     * Returns the string of the specified key.
     *
     * @param vKey   of the string
     * @return the string at the specified key.
     */
    public synchronized String getString(Object vKey)
    {
        return mHashtable.getString(vKey);
    }
    
    /**
     * Returns the internal used vector
     */
    public RSEUnsyncVector getVector()
    { return mValueVector; }
    
    /**
     * Searches for the first occurence of the given object and returns 
     * is index.
     *
     * @param vObject  object to be compared with
     * @return the index of the found object if an object is found, -1 otherwise
     */
    public synchronized int indexOf(Object vObject)
    {
        // Only the first row holding the value is reported.
        return mValueVector.indexOf(vObject);
    }
    
    /**
     * Returns the index of the specified key.
     *
     * @param vKey  to be compared with
     * @return the index of the key if a key was found, -1 otherwise
     */
    public synchronized int indexOfkey(Object vKey)
    {
        // Scans the key vector linearly rather than using the table, so the result is a row
        // position.
        return mKeyVector.indexOf(vKey);
    }

    /**
     * Initialize the HashVector.
     */
    public synchronized int init()
    {
        // Must run before any other method on a freshly allocated instance. Calling it again
        // replaces all three structures and drops the old contents.
        mKeyVector   = RSEUnsyncVector.create();
        mValueVector = RSEUnsyncVector.create();
        mHashtable   = new RSEUnsyncHashtable();
        
        return 0;
    }
    
    public void insert(int vIndex, Object vObject)
    { insert(vIndex, vObject, vObject); }
    
    public synchronized void insert(int vIndex, Object vKey, Object vObject)
    {
        // The same index is used in both vectors, so rows from vIndex onward shift by one
        // together.
        mValueVector.insert(vIndex, vObject);
        mKeyVector  .insert(vIndex, vKey);
        mHashtable.add(vKey, vObject);
    }
    
    public void insertElementAt(Object vElem, int vIndex)
    { insert(vIndex, vElem); }
    
    public boolean isEmpty()
    {
        if (size() > 0)
        { return false; }
        return true;
    }
    
    /**
     * Returns the key of the given object.
     *
     * @return the key of the given object.
     */
    public synchronized Object keyOf(Object vObject)
    {
        // Finds the first row holding the value and returns the key stored in that same row.
        return mKeyVector.get(mValueVector.indexOf(vObject));
    }
        
    public Object lastElement()
    {
        // An empty HashVector makes this request index 0.
        int vSize = size();
        return get(vSize > 0 ? vSize - 1 : 0);
    }
    
    public final int read(RSEObjectInputStream vStream)
        throws IOException
    {
        // Clears first, so the stream contents replace the current rows instead of adding to them.
        clear();
        
        // The format is an int count followed by that many key/value object pairs, matching
        // write().
        int    vCount   = vStream.readInt();
        Object vKey   = null;
        Object vValue = null;
        
        for (int vIndex = 0; vIndex < vCount; vIndex++)
        {
            vKey   = vStream.readObject();
            vValue = vStream.readObject();
            
            // A pair with a null key or null value is still consumed from the stream but dropped.
            // The resulting size can therefore be smaller than vCount.
            if ((vKey == null) || (vValue == null))
            { ;; }
            else
            { add(vKey, vValue); }
        }
        
        return 0;
    }
    
    /**
     * Recycle the used instance.
     *
     * @param vHashVector  which will be used again
     */
    public synchronized void recycle(RSESyncHashVector vHashVector)
    {
        vHashVector.mNext = mPool;
        mPool = vHashVector;
    }
    
    /**
     * Removes the value at the specified index.
     *
     * @param vIndex of the value which will be removed.
     * @return The value at the specified index.
     */
    public synchronized Object remove(int vIndex)
    {
        // The key row is removed first. The value row at the same index is removed next, which
        // keeps the vectors aligned. The table entry is dropped only when no other row holds the key.
        Object vKey   = mKeyVector.remove(vIndex);
        Object vValue = mValueVector.remove(vIndex);
        int    vOther = mKeyVector.indexOf(vKey);
        if (vOther == -1)
        { mHashtable.removeKey(vKey); }
        else if (mHashtable.get(vKey) == vValue)
        { mHashtable.add(vKey, mValueVector.get(vOther)); }
        return vValue;
    }
    
    /**
     * Removes the value from the HashVector.
     *
     * @param vObject  to be removed
     * @return true if the object was found false otherwise
     */
    public synchronized boolean remove(Object vObject)
    {
        // Only the first row holding an equal value is removed.
        int vIndex = mValueVector.indexOf(vObject);
        if (vIndex != -1)
        { remove(vIndex); return true; }
        return false;
    }
    
    public void removeElementAt(int vIndex)
    { remove(vIndex); }
    
    public Object removeFirst()
    {
        // An empty HashVector returns null instead of throwing.
        if (size() > 0)
        { return remove(0); }
        return null;
    }
    
    /**
     * Removes the value of the specified key.
     *
     * @param vKey  of the value which will be removed.
     * @return The value of the specified key.
     */
    public synchronized Object removeKey(Object vKey)
    {
        // The row is found through the key vector so that the row and the table entry go together.
        // Only the first row with that key is removed.
        int vIndex = mKeyVector.indexOf(vKey);
        if (vIndex != -1)
        { return remove(vIndex); }
        return null;
    }
    
    public Object removeLast()
    {
        if (size() > 0)
        { return remove(size() - 1); }
        return null;
    }
    
    public int reset()
    {
        return 0;
    }
    
    /**
     * Set the new value at the specified index.
     * The old key will not be deleted.
     *
     * @param vIndex   of the new value
     * @param vObject  new value
     */
    public synchronized void set_2 (int vIndex, Object vObject)
    {
        // The value is replaced in place and the table entry for that row's key is pointed at the
        // new value. The old value object is not destroyed.
        mValueVector.set_2(vIndex, vObject);
        mHashtable.add(mKeyVector.get(vIndex), vObject);
    }
    
    /**
     * Set the new value for the specified key.
     * The old value will not be deleted.
     *
     * @param vKey     the key to use for the given object
     * @param vObject  new value
     */
    public synchronized void set(Object vKey, Object vObject)
    {
        // The row is chosen by the first match in the key vector; a new key gets a new row. The
        // table is updated with the key as given.
        int vIndex = mKeyVector.indexOf(vKey);
        if (vIndex == -1)
            add(vKey, vObject);
        else
            mValueVector.set_2(vIndex, vObject);
        mHashtable.add(vKey, vObject);
    }
    
    /**
     * Sets the internal size to the given size.
     *
     * @param vSize  new size of the vector
     */
    public synchronized void setSize(int vSize)
    {
        // Only the vectors change size. mHashtable is left as it is.
        mValueVector.setSize(vSize);
        mKeyVector  .setSize(vSize);
    }
    
    /**
     * Returns the current number of elements in the vector.
     *
     * @return the current number of elements in the vector
     */
    public synchronized int size()
    {
        return mValueVector.size();
    }
    
    /** 
     * Sort the vector by value in either ascending or descending order.
     *
     * @param  vDir  sort direction, if true ascending
     * @return 0 on success
     */
    public int sort(boolean vDir)
    { return sort(vDir, mValueVector); }
    
    /** 
     * Sort the vector by the specified vector order in either ascending or 
     * descending order.
     *
     * @param  vDir    sort direction, if true ascending
     * @param  vOrder  value vector or key vector
     * @return 0 on success
     */
    public synchronized int sort(boolean vDir, RSEVector vOrder)
    {
        // Fewer than two rows are already in order.
        if (size() < 2)
        { return 0; }
        
        // Passes repeat until one full pass makes no swap.
        boolean vOrdered = false;
        int     vMax     = size();
        
        try
        {
            while (vOrdered == false)
            {
                vOrdered = true;
                
                // Each pass walks from the end toward index 0. It keeps the element read on the
                // previous step as the right-hand operand.
                RSEComparable vCompare = (RSEComparable)
                    vOrder.get(vMax - 1);
                
                for (int vIndex = vMax - 2; vIndex >= 0; --vIndex)
                {
                    RSEComparable vComparer  = vCompare;
                        vCompare   = (RSEComparable)vOrder.get(vIndex);
                    
                    int vResult = vCompare.compareTo(vComparer);
                    
                    if (vResult != 0)        // if values equal skip
                    {                        // changes dir if true
                        // With vDir true, entries swap when the left one compares greater, giving
                        // ascending order. With vDir false, they swap when it compares smaller,
                        // giving descending order. Equal entries never swap.
                        if ((vResult <  0) != vDir)
                        {                    // if true swap entries
                            // Both vectors swap whichever one vOrder is, so the key/value pairing
                            // holds. The table needs no change because no pair changes.
                            mValueVector.swap(vIndex, vIndex+1);
                            mKeyVector  .swap(vIndex, vIndex+1);
                            vOrdered = false;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An element that is not RSEComparable raises ClassCastException, which is caught
            // here. The rows are left partly reordered and -1 is returned.
            System.out.println("RSESyncVector.sort() " + e);
            return -1;
        }
        return 0;
    }
    
    /** 
     * Sort the vector by key in either ascending or descending order.
     *
     * @param  vDir  sort direction, if true ascending
     * @return 0 on success
     */
    public int sortKeys(boolean vDir)
    { return sort(vDir, mKeyVector); }
    
    /**
     * Swap two given entries in the vector.
     * The entry one is swaped with the entry two.
     *
     * @param vOne  the entry one
     * @param vTwo  the entry two
     */
    public synchronized void swap(int vOne, int vTwo)
    {
        // Swaps both vectors so each key stays with its value.
        mValueVector.swap(vOne, vTwo);
        mKeyVector  .swap(vOne, vTwo);
    }
        
    public synchronized String toString()
    {
        // Output is a leading newline, then one line per row: index, key and value separated by
        // two tabs. For example, "0\t\tk\t\tv\n".
        StringWriter vWriter    = new StringWriter();
        int          vSize      = mValueVector.size();
        Object       vKey       = null;
        Object       vValue     = null;
        
        vWriter.write("\n");
        for (int vIndex = 0; vIndex < vSize; vIndex++)
        {
            vKey       = mKeyVector.get(vIndex);
            vValue     = mValueVector.get(vIndex);
            
            vWriter.write(Integer.toString(vIndex));
            vWriter.write("\t\t");
            vWriter.write(vKey.toString());
            vWriter.write("\t\t");
            vWriter.write(vValue.toString());
            vWriter.write("\n");
        }

        return vWriter.toString();
    }
    
    public final int write(RSEObjectOutputStream vStream)
        throws IOException
    {
        int          vSize    = size();
        Object       vKey     = null;
        Object       vValue   = null;
        
        // The count is written before the pairs, and read() relies on this order.
        vStream.writeInt(vSize);
        
        for (int vIndex = 0; vIndex < vSize; vIndex++)
        {
            vKey   = getKey(vIndex);
            vValue = get(vIndex);
            
            // A row with a null key or value is written as two nulls. The pair count then still
            // matches vSize, and read() drops such pairs.
            if ((vKey == null) || (vValue == null))
            {
                vStream.writeObject(null);
                vStream.writeObject(null);
            }
            else
            {
                vStream.writeObject(vKey);
                vStream.writeObject(vValue);
            }
        }
        return 0;
    }
}
