/*
 * Wraps a long in a pooled, comparable and streamable object. create takes an instance from the
 * static free list headed by mPool and chained through mNext, or allocates one when the list is
 * empty. destroy or recycle returns an object to that list.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

public class RSELong implements RSEComparable, RSEStreamable, RSEReusable  {
  public static final int CUID = 30;

  static final int POOLSIZE = 4;
  static RSELong mPool = null;
  RSELong mNext;

  /**
   * Compares with < and > rather than by subtraction, so values far apart, such as Long.MIN_VALUE
   * and Long.MAX_VALUE, still order correctly.
   */
  public final int compareTo(RSEComparable pObj) throws ClassCastException {    
    RSELong obj;
    obj = (RSELong)pObj;
    if (mValue < obj.mValue) return -1;
    if (mValue > obj.mValue) return 1;
    return 0;
  }    

  public final static RSELong create(long value) {
    final RSELong obj = create();
    obj.mValue = value;
    return obj;  
  }

  /**
   * A reused object still holds its old value; only create(long) sets it.
   */
  public final static RSELong create() {    
    if (mPool == null) {
      return new RSELong();
    } else {
      final RSELong obj = mPool;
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
        final RSELong obj = (RSELong)pObj;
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
    // Keeps only the low 32 bits, so 0 and 1L << 32 both hash to 0, while equal values still hash
    // alike.
    return (int)mValue;
  }

  public final int read(RSEObjectInputStream is) throws IOException {
    mValue = is.readLong();
    return 0;
  }

  protected final static void recycle(RSELong object) {
    object.mNext = mPool;
    mPool = object;
  }

  public long mValue;

  public final int reset() {
    return 0;
  }

  public final String toString() {
    return String.valueOf(mValue);
  }

  public final int write(RSEObjectOutputStream os) throws IOException {
    os.writeLong(mValue);
    return 0;
  }
}
