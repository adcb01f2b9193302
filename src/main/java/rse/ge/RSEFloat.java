/*
 * Wraps a float in a pooled, comparable and streamable object. create reuses an instance from the
 * static free list headed by mPool and linked through mNext, or allocates one when the list is
 * empty. destroy or recycle pushes an object back, and after that it must not be used.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

public class RSEFloat implements RSEComparable, RSEStreamable, RSEReusable {
  public static final int CUID = 32;

  static final int POOLSIZE = 4;
  static RSEFloat mPool = null;
  RSEFloat mNext;

  public final int compareTo(RSEComparable pObj) throws ClassCastException {    
    RSEFloat obj;
    obj = (RSEFloat)pObj;
    if (mValue < obj.mValue) return -1;
    if (mValue > obj.mValue) return 1;
    return 0;
  }

  public final static RSEFloat create(float value) {
    final RSEFloat obj = create();
    obj.mValue = value;
    return obj;  
  }

  /**
   * A reused object keeps the value it held when it was destroyed; only create(float) overwrites
   * it.
   */
  public final static RSEFloat create() {
    if (mPool == null) {
      return new RSEFloat();
    } else {
      final RSEFloat obj = mPool;
      mPool = obj.mNext;
      obj.mNext = null;
      return obj;
    }  
  } 

  public final int destroy() {
    mNext = mPool;  
    mPool = this;
    return 0;
  }

  public final boolean equals(Object pObj) {
    try {
      if (pObj != null) { 
        final RSEFloat obj = (RSEFloat)pObj;
        if (mValue != obj.mValue) return false;
        return true;
      } else {
        return false;  
      }
    } catch (Exception e) {
      return false;  
    }
  } 

  public final int hashCode() {
    // Uses the raw bit pattern, so 1.0f hashes to 0x3f800000.
    return Float.floatToIntBits(mValue);
  }

  public final int read(RSEObjectInputStream is) throws IOException {
    mValue = is.readFloat();
    return 0;
  }

  protected final static void recycle(RSEFloat object)  {
    object.mNext = mPool;
    mPool = object;
  }

  public float mValue;

  public final int reset() {
    return 0;
  }

  public final String toString() {
    return String.valueOf(mValue);
  }

  public final int write(RSEObjectOutputStream os) throws IOException {
    // Writes the IEEE 754 bit pattern as an int, which read restores with readFloat, so both sides
    // must agree on that 4-byte layout.
    os.writeInt(Float.floatToIntBits(mValue));
    return 0;
  }
}
