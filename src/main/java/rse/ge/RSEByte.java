package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/**
 * RSEByte.java
 * Object Byte Wrapper to a byte
 * 
 */

public class RSEByte
implements RSEComparable, RSEStreamable, RSEReusable {

  /**
   * CUID
   */

  public static final int CUID = 20;

  /**
   * rfreePool
   * static pool of recyclable object
   * members
   */

  static final int POOLSIZE = 4;
  /**
   * Free list linked through mNext; its length is not limited by POOLSIZE.
   */
  static RSEByte mPool = null;

  /**
   * mNext, link used in recycling process
   */

  RSEByte mNext;

  /**
   * value
   */

  public byte mValue;

  /**
   * compareTo, returns -1, 0, or 1 depending
   * upon relationship of this object to comparable object
   * @param theObject the object to compare against
   * @return relationship of this object to theObject
   * @exception ClassCastException
   */

  public final int compareTo(RSEComparable theObject)
  throws ClassCastException {

    // Throws ClassCastException if theObject is not an RSEByte. The comparison is signed, so -1
    // sorts below 1.
    RSEByte rSEByte = (RSEByte)theObject;

    if(mValue < rSEByte.mValue) {

      return(-1);

    }

    else if(mValue > rSEByte.mValue) {

      return(1);

    }

    else {

      return(0);

    }

  }

  /**
   * create, returns a member, possibly
   * recycled
   * @return the member
   */

  public final static RSEByte create() {

    // Recycled instances keep their old mValue, since reset does nothing. create(byte) sets it.
    if(mPool == null) {

      return(new RSEByte());

    }

    RSEByte recycled = mPool;
    mPool = recycled.mNext;
    recycled.mNext = null;
    return(recycled);

  }

  /**
   * create, returns a member, possibly
   * recycled
   * @param theObjectValue value to set to
   * @return the member
   */

  public final static RSEByte create(byte theObjectValue) {

    RSEByte aByte = create();

    aByte.mValue = theObjectValue;

    return(aByte);

  }

  /**
   * destroy, destroys member
   * @return token
   */

  public final int destroy() {

    // After this the instance belongs to the pool and must not be used or destroyed again.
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

    // null or any non-RSEByte gives false; the cast failure is caught.
    try {

      if(theObject != null) {

        if(mValue != ((RSEByte)theObject).mValue) {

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
   * hashCode, returns hash code
   */

  public final int hashCode() {

        // The byte is sign-extended, e.g. -3 hashes to -3, so equal values hash equally.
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

    // Reads the single byte written by write.
    mValue = theStream.readByte();

    return(0);

  }

  /**
   * recycle, recycles a previously allocated member
   * @param theByte the member to recycle
   */

  protected final static void recycle(
      RSEByte theByte
  ) {

    theByte.mNext = mPool;

    mPool = theByte;

  }

  /**
   * reset, resets member variables
   * @return token
   */

  public final int reset() {

    return(0);

  }
  /**
   * toString, returns a string representation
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

    theStream.writeByte(mValue);

    return(0);

  }
}
