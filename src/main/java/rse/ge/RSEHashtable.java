/*
 * Declares a keyed container that can be streamed and pooled for reuse. add has an overload for
 * each primitive type, each matched by a typed getter. The interface also covers lookup by key or
 * value, removal, clearing and enumeration.
 */
package rse.ge;

import java.util.Enumeration;

import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

public interface RSEHashtable extends RSEStreamable, RSEReusable  {
  public static final int POOLSIZE = 4;
  public static final int CAPACITY = 16;
 
  int add(Object pKey, Object pObj);

  int add(Object pKey, boolean value);

  int add(Object pKey, byte value);

  int add(Object pKey, char value);

  int add(Object pKey, short value);

  int add(Object pKey, int value);

  int add(Object pKey, long value);

  int add(Object pKey, float value);

  int add(Object pKey, double value);

  void clear();

  boolean containsKey(Object pKey);

  boolean contains(Object obj);


  void destroyElements();
  
  /**
   * Enumerates the stored values, not the keys: RSEClassMgr.setup casts each element to a class
   * record.
   */
  Enumeration enum_();

  Enumeration enumKeys();

  Object get(Object pKey);

  boolean getBoolean(Object pKey);

  byte getByte(Object pKey);

  char getChar(Object pKey);

  double getDouble(Object pKey);

  float getFloat(Object pKey);

  int getInt(Object pKey);

  long getLong(Object pKey);

  short getShort(Object pKey);

  String getString(Object pKey);

  boolean isEmpty();

  Object keyOf(Object pObj);

  Object removeKey(Object pKey);

  void set(Object pKey,Object pObj);

  int size();
}
