/*
 * Wraps an int in a pooled, comparable and streamable object, and parses decimal or hex text.
 * create reuses an instance from the static free list headed by mPool and linked through mNext, or
 * allocates one when the list is empty. destroy or recycle pushes an object back, and after that
 * it must not be used.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;
import rse.ge.util.RSEReusable;

public class RSEInt implements RSEComparable, RSEStreamable, RSEReusable {
  public static final int CUID = 28;

  static final int POOLSIZE = 4;
  static RSEInt mPool = null;
  RSEInt mNext;

  public final int compareTo(RSEComparable pObj) throws ClassCastException {    
    RSEInt obj;
    obj = (RSEInt)pObj;
    if (mValue < obj.mValue) return -1;
    if (mValue > obj.mValue) return 1;
    return 0;
  }    

  public final static RSEInt create(int value) {
    final RSEInt obj = create();
    obj.mValue = value;
    return obj;  
  }

  public final static RSEInt create() {  
    if (mPool == null) {
      return new RSEInt();
    } else {
      final RSEInt obj = mPool;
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
        final RSEInt obj = (RSEInt)pObj;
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
    return mValue;
  }

  /* decimal, or hex with "0x" or "#" prefix */
  public final static int parseInt(String s) {
    // Examples: "42" and "-7" parse as decimal. "0x1F" fails that first parse and gives 31, and
    // "#ff" gives 255. "0X1F" is not recognised. Hex values above 0x7fffffff, such as
    // "0xffffffff", throw, since Integer.parseInt with radix 16 does not wrap. A null s ends in a
    // NullPointerException from startsWith.
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      if(s.startsWith("0x")) {
        return Integer.parseInt(s.substring(2),16);
      } else if(s.startsWith("#")) {
        return Integer.parseInt(s.substring(1),16);
      } else 
        throw new NumberFormatException(s);
    }
  }

  public final int read(RSEObjectInputStream is) throws IOException {
    mValue = is.readInt();
    return 0;
  }

  protected final static void recycle(RSEInt object) { 
    object.mNext = mPool;
    mPool = object;
  }

  public int mValue;

  public final int reset() {
    return 0;
  }

  public final String toString() {
    return String.valueOf(mValue);
  }

  public final int write(RSEObjectOutputStream os) throws IOException {
    os.writeInt(mValue);
    return 0;
  }
}
