/*
 * Wraps a double in a pooled, comparable and streamable object. create reuses an instance from the
 * static free list headed by mPool and chained through mNext, or allocates one when the list is
 * empty. destroy or recycle pushes an object back, and after that it must not be used.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

public class RSEDouble implements RSEComparable, RSEStreamable, RSEReusable {
  public static final int CUID = 34;

  static final int POOLSIZE = 4;
  static RSEDouble mPool = null;
  RSEDouble mNext;

  public final int compareTo(RSEComparable pObj) throws ClassCastException {    
    RSEDouble obj;
    obj = (RSEDouble)pObj;
    if (mValue < obj.mValue) return -1;
    if (mValue > obj.mValue) return 1;
    return 0;
  }    

  public final static RSEDouble create(double value) {
    final RSEDouble obj = create();
    obj.mValue = value;
    return obj;  
  }

  /**
   * A reused object keeps the value it held when it was destroyed; only create(double) overwrites
   * it.
   */
  public final static RSEDouble create() {    
    if (mPool == null) {
      return new RSEDouble();
    } else {
      final RSEDouble obj = mPool;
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
        final RSEDouble obj = (RSEDouble)pObj;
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
    final long bits = Double.doubleToLongBits(mValue);
    // The int cast keeps only the low 32 bits, where the sign extension of >> has no effect, so
    // the result is the high word XOR the low word.
    return ((int)(bits ^ (bits >> 32)));
  }

  public final int read(RSEObjectInputStream is) throws IOException {
    mValue = is.readDouble();
    return 0;
  }

  protected final static void recycle(RSEDouble object) {
    object.mNext = mPool;
    mPool = object;
  }

  public double mValue;

  public final int reset() {
    return 0;
  }

  public final String toString() {
    return String.valueOf(mValue);
  }

  public final int write(RSEObjectOutputStream os) throws IOException {
    // Writes the bit pattern as a long, which read restores with readDouble, so both sides must
    // agree on that 8-byte layout.
    os.writeLong(Double.doubleToLongBits(mValue));
    return 0;
  }
}
