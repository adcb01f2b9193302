/*
 * Combines the index-ordered storage of RSEVector with the keyed lookup of RSEHashtable, so each
 * element has both a position and a key.
 */
package rse.ge;

/** hybrid collection: vector with dedicated key
 */
public interface RSEHashVector extends RSEVector, RSEHashtable {
  public static final int POOLSIZE = 4;
  public static final int CAPACITY = 16;

  Object getKey(int index);

  void insert(int index, Object key, Object value);

  Object getKey(Object pKey);

  int indexOfkey(Object pKey );

  boolean isEmpty();

  int sortKeys(boolean ascending);

}
