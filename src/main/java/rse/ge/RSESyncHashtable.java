/*
 * Extends java.util.Hashtable with typed add and get helpers, pooled reuse and a count-prefixed
 * stream format. Each primitive add boxes the value into a wrapper from that wrapper class's
 * create and stores it through add(Object, Object), and each typed getter casts the stored object
 * back and reads its mValue. Tables come from create, which takes the class-wide free list head or
 * allocates, and return through destroy or recycle, which clear the table and push it onto the
 * list under the same class lock that the static synchronized create holds.
 */
package rse.ge;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * RSESyncHashtable provides implementation of the java.util.Hashtable
 * class.
 */
public class RSESyncHashtable
    extends Hashtable
    implements RSEHashtable, RSEStreamable
{
    public static final int CUID = 44;

    static RSESyncHashtable mPool = null;
    
    private RSESyncHashtable mNext;
    
    /**
     * Creates an empty RSESyncHashtable.
     */
    public RSESyncHashtable()
    {
    }
    
    public RSESyncHashtable(int vInitialCapacity)
    {
        // Hashtable rejects a negative capacity with IllegalArgumentException.
        super(vInitialCapacity);
    }
    
    public RSESyncHashtable(int vInitialCapacity, float vLoadFactor)
    {
        super(vInitialCapacity, vLoadFactor);
    }
    
    public int add(Object vKey, byte vByte)
    {
        RSEByte vValue = RSEByte.create(vByte);
        return add(vKey, (Object) vValue);
    }
    
    public int add(Object vKey, char vChar)
    {
        RSEChar vValue = RSEChar.create(vChar);
        return add(vKey, (Object) vValue);
    }
        
    public int add(Object vKey, double vDouble)
    {
        RSEDouble vValue = RSEDouble.create(vDouble);
        return add(vKey, (Object) vValue);
    }
            
    public int add(Object vKey, float vFloat)
    {
        RSEFloat vValue = RSEFloat.create(vFloat);
        return add(vKey, (Object) vValue);
    }
            
    public int add(Object vKey, int vInt)
    {
        RSEInt vValue = RSEInt.create(vInt);
        return add(vKey, (Object) vValue);
    }
            
    public int add(Object vKey, long vLong)
    {
        RSELong vValue = RSELong.create(vLong);
        return add(vKey, (Object) vValue);
    }
    
    public int add(Object vKey, Object vObject)
    {
        // Hashtable.put throws NullPointerException for a null key or value and replaces any prior
        // value for an equal key.
        super.put(vKey, vObject);
        
        // Returns the entry count after the put: a new key added to a two-entry table gives 3,
        // while replacing an existing key leaves 2.
        return size();
    }
    
    public int add(Object vKey, short vShort)
    {
        RSEShort vValue = RSEShort.create(vShort);
        return add(vKey, (Object) vValue);
    }
            
    public int add(Object vKey, boolean vBoolean)
    {
        RSEBoolean vValue = RSEBoolean.create(vBoolean);
        return add(vKey, (Object) vValue);
    }
    
    public void clear()
    {
        super.clear();
    }
    
    public boolean contains(Object vObject)
    {
        // Hashtable.contains tests values, not keys.
        return super.contains(vObject);
    }
    
    public boolean containsKey(Object vKey)
    {
        return super.containsKey(vKey);
    }
    
    public static synchronized RSESyncHashtable create()
    {
        if (mPool == null)
        {
            return new RSESyncHashtable();
        }
        
        RSESyncHashtable vHastable = mPool;
        mPool = vHastable.mNext;
        vHastable.mNext = null;
        
        return vHastable;
    }
    
    public static RSESyncHashtable create(int vInitialSize)
    {
        // Allocates a new table instead of taking one from the pool.
        return new RSESyncHashtable(vInitialSize);
    }
    
    public int destroy()
    {
        // Emptied before pooling so a later create hands out an empty table.
        clear();
        
        synchronized (RSESyncHashtable.class)
        {
            mNext = mPool;
            mPool = this;
        }
        
        return 0;
    }

    public void destroyElements()
    {
    }
    
    public Enumeration enum_()
    {
        return super.elements();
    }
    
    public Enumeration enumKeys()
    {
        return super.keys();
    }
    
    public Object get(Object vObject)
    {
        return super.get(vObject);
    }
    
    public boolean getBoolean(Object vKey)
    {
        // An absent key makes get return null and the field read throw NullPointerException, and a
        // value of another wrapper type throws ClassCastException; the other wrapper getters
        // behave the same way.
        return ((RSEBoolean) get(vKey)).mValue;
    }
    
    public byte getByte(Object vKey)
    {
        return ((RSEByte) get(vKey)).mValue;
    }
    
    public char getChar(Object vKey)
    {
        return ((RSEChar) get(vKey)).mValue;
    }
    
    public double getDouble(Object vKey)
    {
        return ((RSEDouble) get(vKey)).mValue;
    }
    
    public float getFloat(Object vKey)
    {
        return ((RSEFloat) get(vKey)).mValue;
    }
    
    public int getInt(Object vKey)
    {
        return ((RSEInt) get(vKey)).mValue;
    }
    
    public long getLong(Object vKey)
    {
        return ((RSELong) get(vKey)).mValue;
    }
    
    public short getShort(Object vKey)
    {
        return ((RSEShort) get(vKey)).mValue;
    }
    
    public String getString(Object vKey)
    {
        // Unlike the wrapper getters, an absent key yields null here.
        return (String) get(vKey);
    }
    
    /**
     * Returns the key of the given object.
     *
     * @return the key of the given object.
     */
    public Object keyOf(Object vObject)
    {
        Enumeration vEnum = enumKeys();
        
        while (vEnum.hasMoreElements())
        {
            Object vKey = vEnum.nextElement();
            
            // Matches by identity, not equals, and returns the first hit in Hashtable key order,
            // which is not insertion order; null when nothing matches.
            if (get(vKey) == vObject)
            { return vKey; }
        }
        return null;
    }
        
    public final int read(RSEObjectInputStream vStream)
        throws IOException
    {
        clear();
        
        // Format: an int count, then key and value objects in pairs.
        int    vCount   = vStream.readInt();
        Object vKey     = null;
        Object vValue   = null;
        
        for (int vIndex = 0; vIndex < vCount; vIndex++)
        {
            vKey   = vStream.readObject();
            vValue = vStream.readObject();
            
            // A pair with either side null is skipped, so the table may end with fewer entries
            // than the count.
            if ((vKey == null) || (vValue == null))
            { ;; }
            else
            {
                add(vKey, vValue);
            }
        }
        
        return 0;
    }
    
    public static void recycle(RSESyncHashtable vHashtable)
    {
        vHashtable.clear();

        synchronized (RSESyncHashtable.class)
        {
            vHashtable.mNext = mPool;
            mPool = vHashtable;
        }
    }
    
    public Object removeKey(Object vKey)
    {
        return super.remove(vKey);
    }
    
    public int reset()
    {
        return 0;
    }
    
    public void set(Object vKey, Object vObject)
    {
        // Same as add, so an existing key's value is replaced.
        add(vKey, vObject);
    }
    
    public int size()
    {
        return super.size();
    }
    
    public final int write(RSEObjectOutputStream vStream)
        throws IOException
    {
        // The count is taken from size before the loop, and one pair follows for each key
        // enumerated.
        vStream.writeInt(size());
        
        Enumeration vEnum    = enumKeys();
        Object      vKey     = null;
        Object      vValue   = null;
        
        while (vEnum.hasMoreElements())
        {
            vKey   = vEnum.nextElement();
            vValue = get(vKey);
            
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
