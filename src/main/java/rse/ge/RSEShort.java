/*
 * Wraps one short value so it can be compared, hashed, streamed and reused. Instances are recycled
 * through a class-wide singly linked free list: create takes the head of mPool or allocates when
 * the list is empty, and destroy or recycle push an instance back through mNext.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/** 
 * RSEShort provides implementation of Streamable short.
 */
public class RSEShort
    implements RSEComparable, RSEStreamable, RSEReusable
{
    public static final  int CUID = 26;

    static final         int POOLSIZE = 4;
    /**
     * Head of the free list, null when no instance is waiting.
     */
    static               RSEShort mPool  = null;

    public short         mValue;
    
    RSEShort                 mNext;

    public final int compareTo(RSEComparable vOperand)
        throws ClassCastException
    {
        // A non-RSEShort operand makes this cast throw ClassCastException; the result is only -1,
        // 0 or 1, never the difference.
        RSEShort vShort = (RSEShort)vOperand;

        if (mValue < vShort.mValue)
        { return -1; }
        else if (mValue > vShort.mValue)
        { return  1; }
        return 0;
    }

    
    public static final RSEShort create()
    {
        if (mPool == null)
        { return new RSEShort(); }
        
        RSEShort vShort = mPool;
        mPool = vShort.mNext;
                 vShort.mNext = null;
        
        return vShort;
    }
    
    public static final RSEShort create(short vValue)
    {
        RSEShort vShort = create();
        // Always assigned, because a reused instance still holds the value it had when destroyed.
        vShort.mValue = vValue;
        
        return vShort;
    }
    
    public final int destroy()
    {
        mNext      = mPool;
        mPool       = this;
        return 0;
    }
    
    public final boolean equals(Object vObject)
    {
        try
        {
            if (vObject == null)
            { return false; }
            else if (this.mValue != ((RSEShort) vObject).mValue)
            { return false; }
            // Equality is by value alone, so two distinct instances holding 7 are equal; an
            // argument of another type makes the cast throw and falls to false.
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    public final int hashCode()
    {
        // Widens the value, so -3 hashes to -3, consistent with equals.
        return mValue;
    }
    
    public final int read(RSEObjectInputStream vStream)
        throws IOException
    {
        mValue = vStream.readShort();
        return 0;
    }
    
    protected static final void recycle(RSEShort vShort)
    {
        vShort.mNext = mPool;
        mPool = vShort;
    }
    
    public final int reset()
    {
        return 0;
    }
    
    public final String toString()
    {
        // The int cast selects String.valueOf(int), printing the number.
        return String.valueOf((int) mValue);
    }
    
    public final int write(RSEObjectOutputStream vStream)
        throws IOException
    {
        vStream.writeShort(mValue);
        return 0;
    }
}
