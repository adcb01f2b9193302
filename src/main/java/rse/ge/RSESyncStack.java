/*
 * Extends java.util.Stack with typed push and pop for primitives and String, pooled reuse and a
 * count-prefixed stream format. Each primitive push wraps the value with that wrapper class's
 * create and pushes the wrapper; the matching pop casts the top back, reads its mValue and links
 * the wrapper into that class's free list. Stacks come from create, which takes the head of this
 * class's free list or allocates, and go back through destroy or recycle, which empty them first;
 * both static methods lock on the class.
 */
package rse.ge;

import java.io.IOException;
import java.util.Stack;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * RSESyncStack implement a simple a streamable and synchronized stack
 */
public class RSESyncStack
    extends Stack
    implements RSEStack
{
    public static final int        CUID = 52;

    /**
     * Head of the free list of stacks, chained through mNext; null when empty.
     */
    static        RSESyncStack mPool       = null;

    private RSESyncStack mNext;

    /**
     * Creates and returns an empty RSEStack.
     */
    public static synchronized RSESyncStack create()
    {
        if (mPool == null)
        { return new RSESyncStack(); }
        
        RSESyncStack vStack = mPool;
                     mPool  = vStack.mNext;
                     vStack.mNext  = null;
        
        return vStack;
    }
    
    /**
     * Creates and returns an empty RSEStack with at least the specified capacity.
     */
    public static RSESyncStack create(int vSizeHint)
    {
        RSESyncStack vStack = create();
        
                     // Vector.ensureCapacity only grows, so a reused stack may keep a larger
                     // capacity than requested.
                     vStack.ensureCapacity(vSizeHint);
        
        return vStack;
    }
    
    public int destroy()
    {
        recycle(this);
        return 0;
    }
    
    public void destroyElements()
    {
    }
    
    public boolean popBoolean()
    {
        // Stack.pop throws EmptyStackException on an empty stack, and the cast throws
        // ClassCastException if the top was pushed as another type.
        RSEBoolean vBoolean = (RSEBoolean) super.pop();
        boolean    vValue   = vBoolean.mValue;
        
        // The value was read first; the wrapper is then spliced in right after the current pool
        // head rather than becoming the head, so that wrapper class's pool must already hold at
        // least one node. The other typed pops follow the same pattern.
        vBoolean.mNext = RSEBoolean.mPool.mNext;
                 RSEBoolean.mPool.mNext = vBoolean;
        return vValue;
    }
       
    public byte popByte()
    {
        RSEByte vByte  = (RSEByte) super.pop();
        byte    vValue = vByte.mValue;
        
                vByte.mNext = RSEByte.mPool.mNext;
        RSEByte.mPool.mNext = vByte;
        return vValue;
    }
       
    public char popChar()
    {
        RSEChar vChar  = (RSEChar) super.pop();
        char    vValue = vChar.mValue;
        
                vChar.mNext = RSEChar.mPool.mNext;
        RSEChar.mPool.mNext = vChar;
        return vValue;
    }
        
    public double popDouble()
    {
        RSEDouble vDouble = (RSEDouble) super.pop();
        double    vValue  = vDouble.mValue;
        
                  vDouble.mNext = RSEDouble.mPool.mNext;
        RSEDouble.mPool.mNext = vDouble;
        return vValue;
    }
        
    public float popFloat()
    {
        RSEFloat vFloat = (RSEFloat) super.pop();
        float    vValue = vFloat.mValue;
        
                 vFloat.mNext = RSEFloat.mPool.mNext;
        RSEFloat.mPool.mNext = vFloat;
        return vValue;
    }
        
    public int popInt()
    {
        RSEInt vInt  = (RSEInt) super.pop();
        int    vValue = vInt.mValue;
        
               vInt.mNext = RSEInt.mPool.mNext;
        RSEInt.mPool.mNext = vInt;
        
        return vValue;
    }
        
    public long popLong()
    {
        RSELong vLong = (RSELong) super.pop();
        long    vValue = vLong.mValue;
        
                vLong.mNext = RSELong.mPool.mNext;
        RSELong.mPool.mNext = vLong;
        
        return vValue;
    }
        
    public short popShort()
    {
        RSEShort vShort = (RSEShort) super.pop();
        short    vValue = vShort.mValue;
        
                 vShort.mNext = RSEShort.mPool.mNext;
        RSEShort.mPool.mNext = vShort;
        
        return vValue;
    }
        
    public String popString()
    {
        // Strings are pushed without a wrapper, so nothing goes back to a pool; a wrapper on top
        // makes this cast throw.
        return (String) super.pop();
    }
        
    public byte push(byte vValue)
    {
        RSEByte   vByte = RSEByte.create(vValue);
        super.push(vByte);
        // Returns the argument unchanged, not the wrapper; the other push overloads do the same.
        return vValue;
    }
    
    public char push(char vValue)
    {
        RSEChar vChar = RSEChar.create(vValue);
        super.push(vChar);
        return vValue;
    }

    public double push(double vValue)
    {
        RSEDouble vDouble = RSEDouble.create(vValue);
        super.push(vDouble);
        return vValue;
    }

    public float push(float vValue)
    {
        RSEFloat vFloat = RSEFloat.create(vValue);
        super.push(vFloat);
        return vValue;
    }

    public int push(int vValue)
    {
        RSEInt vInt = RSEInt.create(vValue);
        super.push(vInt);
        return vValue;
    }

    public long push(long vValue)
    {
        RSELong vLong = RSELong.create(vValue);
        super.push(vLong);
        return vValue;
    }

    public String push(String vValue)
    {
        super.push(vValue);
        return vValue;
    }

    public short push(short vValue)
    {
        RSEShort vShort = RSEShort.create(vValue);
        super.push(vShort);
        return vValue;
    }

    public boolean push(boolean vValue)
    {
        RSEBoolean vBoolean = RSEBoolean.create(vValue);
        super.push(vBoolean);
        return vValue;
    }

    public final int read(RSEObjectInputStream vStream)
        throws IOException
    {
        // Reading replaces the current contents.
        removeAllElements();

        int     vLength   = vStream.readInt();
        Object  vObject   = null;

        for (int i=0; i<vLength; i++)
        {
            vObject = vStream.readObject();
            // Null objects are skipped, so the stack may end smaller than the count; addElement
            // appends, so the first object read ends at the bottom, matching the bottom-to-top
            // order of write.
            if (vObject != null)
            { addElement(vObject); }
        }
        return 0;
    }

    /**
     * Recycles the given stack which will be used again instead
     * of creating a new one.
     *
     * @param vStack  stack which can be used again
     */
    public static synchronized void recycle(RSESyncStack vStack)
    {
        // Emptied before pooling so a stack taken from the pool starts empty.
        vStack.removeAllElements();

        vStack.mNext = mPool;
                 mPool = vStack;
    }

    public int reset()
    {
        return 0;
    }

    public final int write(RSEObjectOutputStream vStream)
        throws IOException
    {
        int vSize = size();

        vStream.writeInt(vSize);

        for (int i=0; i<vSize; i++)
        {
            // Each element is cast to RSEStreamable; an element that fails the cast, such as a
            // String, is written as the short 0 in place of an object, while an IOException still
            // propagates.
            try
            { vStream.writeObject((RSEStreamable) elementAt(i)); }
            catch (IOException e)
            { throw e; }
            catch (Exception e)
            { vStream.writeShort((short) 0); }
        }
        return 0;
    }
}
