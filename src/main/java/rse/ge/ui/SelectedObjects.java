/*
 * Index constants for the selected-object slots RSEUIMgr reserves in init; SO_LAST_ONE equals the
 * highest slot, so slots 0 through 5 exist.
 */
package rse.ge.ui;

public 
interface SelectedObjects 
{
  public static final int SO_DRAGGED_OBJECT = 0;
  public static final int SO_DROP_TARGET    = 1;
  public static final int SO_SELECTED_PARENT= 2;
  public static final int SO_SELECTED_CHILD = 3;
  public static final int SO_MOUSE_MOVED    = 4;
  public static final int SO_MOUSE_TARGET   = 5;
  public static final int SO_LAST_ONE       = 5;
}
