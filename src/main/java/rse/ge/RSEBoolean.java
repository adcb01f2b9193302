package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

/**
 * RSEBoolean.java
 * Object Boolean Wrapper to a boolean
 * 
 */

public class RSEBoolean
implements RSEComparable, RSEStreamable, RSEReusable {

  /**
   * CUID
   */

  public static final int CUID = 24;

  /**
   * rfreePool
   * static pool of recyclable object
   * instances
   */

  protected static final int POOLSIZE = 4;
  /**
   * Head of a singly linked free list threaded through mNext. POOLSIZE does not bound its length.
   */
  static RSEBoolean mPool = null;

  /**
   * mNext, link used in recycling process
   */

  RSEBoolean mNext;

  /**
   * value
   */

  public boolean mValue;

  /**
   * compareTo, returns -1, 0, or 1 depending
   * upon relationship of this object to comparable object
   * @param theObject the object to compare against
   * @return relationship of this object to theObject
   * @exception ClassCastException
   */

  public final int compareTo(RSEComparable theObject)
  throws ClassCastException {

    // Throws ClassCastException if theObject is not an RSEBoolean.
    RSEBoolean rSEBoolean = (RSEBoolean)theObject;

    if(mValue == rSEBoolean.mValue) {

      return(0);

    }

    else if(mValue == true) {

      // true sorts above false.
      return(1);

    }

    else {

      return(-1);

    }

  }
  /**
   * create, returns an instance, possibly
   * recycled
   * @return the instance
   */

  public final static RSEBoolean create() {

    // A recycled instance keeps whatever mValue it had, and reset does not clear it. Use
    // create(boolean) when the value matters.
    if(mPool == null) {

      return(new RSEBoolean());

    }

    RSEBoolean recycled = mPool;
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

  public final static RSEBoolean create(boolean theObjectValue) {

      RSEBoolean aBoolean = create();

      aBoolean.mValue = theObjectValue;

      return(aBoolean);

  }

  /**
   * destroy, destroys instance
   * @return token
   */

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

    // null or any non-RSEBoolean gives false; the cast failure is caught.
    try {

      if(theObject != null) {

        if(mValue != ((RSEBoolean)theObject).mValue) {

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

    // Consistent with equals: 1 for true, 0 for false.
    if(mValue == true) {
      return(1);
    }

    return(0);

  }
  /**
   * read, reads instance data from an object
   * stream
   * @param theStream stream to read from
   * @return token
   */

  public final int read(RSEObjectInputStream theStream)
  throws IOException {

    // Reads exactly the one boolean that write emits.
    mValue = ((RSEObjectInputStream)theStream).readBoolean();

    return(0);

  }

  /**
   * recycle, recycles a previously allocated instance
   * @param theBoolean the instance to recycle
   */

  protected final static void recycle(
      RSEBoolean theBoolean
  ) {

    theBoolean.mNext = mPool;

    mPool = theBoolean;

  }

  /**
   * reset, resets instance variables
   * @return token
   */

  public final int reset() {

    return(0);

  }
  /**
   * toString, returns a string representation
   */

  public final String toString() {

    if(mValue == true) {

      return("true");

    } else {

      return("false");

    }

  }
  /**
   * write, writes instance data to an object
   * stream
   * @param theStream stream to write to
   * @return token
   */

  public final int write(RSEObjectOutputStream theStream)
  throws IOException {

    theStream.writeBoolean(mValue);

    return(0);

  }
}
