package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/**
 * RSEChar (Comparable object)
 * RSEChar is a comparable character object
 *
 */

public class RSEChar
implements RSEComparable, RSEStreamable, RSEReusable {

    /**
     * CUID
     */

    public final static int CUID = 22;

    /**
     * rfreePool
     * static pool of recyclable object
     * instances
     */

    static final int POOLSIZE = 4;
    /**
     * Free list linked through mNext; its length is not limited by POOLSIZE.
     */
    static RSEChar mPool = null;

    /**
    * mNext, link used in recycling process
    */
    RSEChar mNext;

    /**
     * value
     */

    public char mValue;

    /**
     * compareTo, returns -1, 0, or 1 depending
     * upon relationship of this object to comparable object
     * @param theObject the object to compare against
     * @return relationship of this object to theObject
     * @exception ClassCastException
     */

    public final int compareTo(RSEComparable theObject)
    throws ClassCastException {

        // Throws ClassCastException if theObject is not an RSEChar.
        RSEChar aRSEChar = (RSEChar)theObject;

        // Compares UTF-16 code unit values, not locale order, e.g. 'Z' (90) sorts before 'a' (97).
        if(mValue < aRSEChar.mValue) {

            return(-1);

        }

        else if(mValue > aRSEChar.mValue) {

            return(1);

        }

        else {

            return(0);

        }

    }

    /**
     * create, returns an instance, possibly
     * recycled
     * @return the instance
     */

    public final static RSEChar create() {

        // A recycled instance keeps its old mValue, since reset does nothing. create(char) sets
        // it.
        if(mPool == null) {

            return(new RSEChar());

        }

        RSEChar recycled = mPool;
        mPool = recycled.mNext;
        recycled.mNext = null;
        return(recycled);

    }
    /**
     * create, returns an instance, possibly
     * recycled
     * @param theObjectValue value to set to
     * @return the instance
     */

    public final static RSEChar create(char theObjectValue) {
        RSEChar aChar = create();
        aChar.mValue = theObjectValue;
        return(aChar);
    }

    public final int destroy() {

        // Pushes this instance onto the pool; it must not be used or destroyed again afterwards.
        mNext = mPool;
        mPool = this;

        return(0);
    }

    /**
     * equals, determines if this object's value
     * is the same as another object's value
     * @return true if equals, false if not
     */

    public final boolean equals(Object theObject) {

        // null or any non-RSEChar gives false; the cast failure is caught.
        try {

            if(theObject != null) {

                if(mValue != ((RSEChar)theObject).mValue) {

                    return(false);

                } else {

                    return(true);

                }

            }

        } catch(Exception e) {

        }

        return(false);

    }

    /**
     * hashCode, returns the hash code of a char
     */

    public final int hashCode() {

        // The char is widened to its code unit value, e.g. 'A' hashes to 65, which matches equals.
        return(mValue);
    }
    /**
     * read, reads instance data from an object
     * stream
     * @param theStream stream to read from
     * @return token
     */

    public final int read(RSEObjectInputStream theStream)
    throws IOException {

        // Reads the single char written by write.
        mValue = ((RSEObjectInputStream)theStream).readChar();

        return(0);

    }

    /**
     * recycle, recycles a previously allocated instance
     * @param theChar the instance to recycle
     */

    protected final static void recycle(
        RSEChar theChar
    ) {

        theChar.mNext = mPool;
        mPool = theChar;

    }

    /**
     * reset, resets instance variables
     * @return token
     */

    public final int reset() {

        return(0);
    }

    /**
     * toString, returns a character string.
     */

    public final String toString() {

        return(
            String.valueOf(mValue)
        );

    }

    /**
     * write, writes instance data to an object
     * stream
     * @param theStream stream to write to
     * @return token
     */

    public final int write(RSEObjectOutputStream theStream)
    throws IOException {
        theStream.writeChar(mValue);
        return(0);
    }
}
