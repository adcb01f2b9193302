/*
 * Holds one tile's index, position and mask, plus a duplicate flag that toString prints.
 */
package rse.york.ui;

class TileRec {

  short index;
  int x;
  int y;
  int mask;
  boolean dup;

  public String toString() {
    return new StringBuffer("TileRec: ").append(x).append(", ").append(y).append(" dup: ").append(dup).toString();
  }

}
