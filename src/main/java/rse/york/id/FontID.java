/*
 * Integer font ids numbered from zero, with FONT_DEFAULT taking id 0.
 */
package rse.york.id;

public interface FontID
{
  int FONT_DEFAULT = 0;
  int FONT_14 = 1;
  int FONT_12 = 2;
  int FONT_10 = 3;
  int TEXT_12 = 4;
  int OUTLINE_10 = 5;
}
