/*
 * Integer ids for the standard OK, Cancel, Yes and No button labels, numbered from zero.
 */
package rse.york.id;

public interface DefaultStringID
{
  int STRING_BUTTON_OK = 0;
  int STRING_BUTTON_CANCEL = 1;
  int STRING_BUTTON_YES = 2;
  int STRING_BUTTON_NO = 3;
}
