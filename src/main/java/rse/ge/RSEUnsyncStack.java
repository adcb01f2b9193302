package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * Stack whose primitive pushes wrap each value in an RSE wrapper object, and whose String pushes
 * store the String unwrapped. It is not synchronized. Spare stacks are kept in a singly linked
 * pool threaded through mNext.
 */
public class RSEUnsyncStack extends UnsyncStack implements RSEStack {
    public final static int CUID = 50;


    /*******************************************************************************
     *                                                                             *
     *                             M E M B E R   V A R S                           *
     *                                                                             *
     *******************************************************************************/

    static RSEUnsyncStack mPool = null;

    /**
     * Link to the next spare stack while this one sits in the pool. create() sets it back to null
     * when the stack is handed out.
     */
    private RSEUnsyncStack mNext;


    /*******************************************************************************
     *                                                                             *
     *                             P U B L I C   M E T H O D S                     *
     *                                                                             *
     *******************************************************************************/

    public static RSEUnsyncStack create() {
        RSEUnsyncStack stack;

        // Only allocate when the pool is empty; otherwise take the head of the pool and advance
        // mPool to its successor.
        if (mPool == null) {
            stack = new RSEUnsyncStack();
        }
        else {
            // get a stack object
            stack = mPool;
            mPool = mPool.mNext;
            // Detach the returned stack so it no longer holds a reference into the pool chain.
            stack.mNext = null;
        }
        return stack;
    }
    public static RSEUnsyncStack create(int size) {
        RSEUnsyncStack stack;

        stack = RSEUnsyncStack.create();
        // A pooled stack may come back with any capacity, so capacity is requested after the stack
        // has been taken from the pool.
        stack.ensureCapacity(size);

        return stack;
    }

    /**
     * Empties the stack and links it in as the new pool head.
     */
    public int destroy() {
        // say goodbye to all the objects in the stack before recycling the stack
        removeAllElements();

        // recycle the stack
        mNext = mPool;
        mPool = this;

        return 0;
    }

    public void destroyElements() {
    }

    /**
     * The top element must be an RSEBoolean, or the cast throws ClassCastException. The value is
     * copied out first, then the wrapper is linked back into the RSEBoolean pool after its head.
     */
    public boolean popBoolean() {
        RSEBoolean elem;
        boolean value;

        // pop item
        elem = (RSEBoolean)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEBoolean.mPool.mNext;
        // The same recycling pattern follows in the other typed pops. Each one dereferences its
        // wrapper pool head, so that pool must be non-null.
        RSEBoolean.mPool.mNext = elem;
        return value;
    }

    public byte popByte() {
        RSEByte elem;
        byte value;

        // pop item
        elem = (RSEByte)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEByte.mPool.mNext;
        RSEByte.mPool.mNext = elem;
        return value;
    }

    public char popChar() {
        RSEChar elem;
        char value;

        // pop item
        elem = (RSEChar)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEChar.mPool.mNext;
        RSEChar.mPool.mNext = elem;
        return value;
    }

    public double popDouble() {
        RSEDouble elem;
        double value;

        // pop item
        elem = (RSEDouble)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEDouble.mPool.mNext;
        RSEDouble.mPool.mNext = elem;
        return value;
    }

    public float popFloat() {
        RSEFloat elem;
        float value;

        // pop item
        elem = (RSEFloat)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEFloat.mPool.mNext;
        RSEFloat.mPool.mNext = elem;
        return value;
    }

    public int popInt() {
        RSEInt elem;
        int value;

        // pop item
        elem = (RSEInt)super.pop();

        // retrieve value
        value = elem.mValue;

        return value;
    }

    public long popLong() {
        RSELong elem;
        long value;

        // pop item
        elem = (RSELong)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSELong.mPool.mNext;
        RSELong.mPool.mNext = elem;
        return value;
    }

    public short popShort() {
        RSEShort elem;
        short value;

        // pop item
        elem = (RSEShort)super.pop();

        // retrieve value
        value = elem.mValue;

        // recycle element and return value
        elem.mNext = RSEShort.mPool.mNext;
        RSEShort.mPool.mNext = elem;
        return value;
    }

    /**
     * Strings are pushed without a wrapper, so the top element must itself be a String.
     */
    public String popString() {
        return (String)super.pop();
    }

    /**
     * Returns the primitive argument rather than the wrapper, matching Stack.push returning the
     * pushed item.
     */
    public byte push(byte value) {
        RSEByte elem;

        // create an wrapper object to hold the primitive value
        elem = RSEByte.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public char push(char value) {
        RSEChar elem;

        // create an wrapper object to hold the primitive value
        elem = RSEChar.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public double push(double value) {
        RSEDouble elem;

        // create an wrapper object to hold the primitive value
        elem = RSEDouble.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public float push(float value) {
        RSEFloat elem;

        // create an wrapper object to hold the primitive value
        elem = RSEFloat.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public int push(int value) {
        RSEInt elem;

        // create an wrapper object to hold the primitive value
        elem = RSEInt.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public long push(long value) {
        RSELong elem;

        // create an wrapper object to hold the primitive value
        elem = RSELong.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    /**
     * No wrapper is created here; popString relies on that.
     */
    public String push(String value) {
        // add to stack
        super.push(value);

        return value;
    }

    public short push(short value) {
        RSEShort elem;

        // create an wrapper object to hold the primitive value
        elem = RSEShort.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    public boolean push(boolean value) {
        RSEBoolean elem;

        // create an wrapper object to hold the primitive value
        elem = RSEBoolean.create(value);

        // add to stack
        super.push(elem);

        return value;
    }

    /**
     * Replaces the current contents. The element count is read first, then that many objects.
     */
    public final int read(RSEObjectInputStream ois) throws IOException {
        Object obj;
        int i, size;

        // clear current list
        removeAllElements();

        size = ois.readInt();

        for (i = 0; i < size; i++) {
            obj = ois.readObject();
            // Null objects are skipped, so the stack can end up smaller than the count read from
            // the stream.
            if (obj != null) {
                addElement(obj);
            }
        }

        return 0;
    }

    /**
     * Static form of destroy().
     */
    public static void recycle(RSEUnsyncStack stack) {
        // make sure list is clear before adding
        stack.removeAllElements();

        stack.mNext = mPool;
        mPool = stack;
    }

    public int reset() {
        return 0;
    }

    /**
     * Writes the element count, then one entry per element, bottom of the stack first.
     */
    public final int write(RSEObjectOutputStream oos) throws IOException {
        int i, size;

        size = elementCount;
        oos.writeInt(size);

        for (i = 0; i < size; i++) {
            try {
                // The cast sits inside the try, so any element that is not RSEStreamable is
                // written as a short 0 instead. This includes Strings pushed by push(String). The
                // count written above therefore still matches the number of entries.
                oos.writeObject((RSEStreamable)elementAt(i));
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
