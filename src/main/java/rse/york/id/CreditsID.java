/*
 * Named page numbers for a credits sequence, running consecutively from 0 to 34, so a page can be
 * chosen by plain integer.
 */
package rse.york.id;

public interface CreditsID
{
  /**
   * As interface fields these are implicitly public static final, so the compiler inlines their
   * values into code that reads them.
   */
  int PAGE_00 = 0;
  int PAGE_01 = 1;
  int PAGE_02 = 2;
  int PAGE_03 = 3;
  int PAGE_04 = 4;
  int PAGE_05 = 5;
  int PAGE_06 = 6;
  int PAGE_07 = 7;
  int PAGE_08 = 8;
  int PAGE_09 = 9;
  int PAGE_10 = 10;
  int PAGE_11 = 11;
  int PAGE_12 = 12;
  int PAGE_13 = 13;
  int PAGE_14 = 14;
  int PAGE_15 = 15;
  int PAGE_16 = 16;
  int PAGE_17 = 17;
  int PAGE_18 = 18;
  int PAGE_19 = 19;
  int PAGE_20 = 20;
  int PAGE_21 = 21;
  int PAGE_22 = 22;
  int PAGE_23 = 23;
  int PAGE_24 = 24;
  int PAGE_25 = 25;
  int PAGE_26 = 26;
  int PAGE_27 = 27;
  int PAGE_28 = 28;
  int PAGE_29 = 29;
  int PAGE_30 = 30;
  int PAGE_31 = 31;
  int PAGE_32 = 32;
  int PAGE_33 = 33;
  int PAGE_34 = 34;

  int NUM_PAGES = 34;
}
