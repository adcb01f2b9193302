/*
 * Numbers forty map-name entries: full names from 0 to 19 and abbreviated names from 20 to 39,
 * both in the site order of MapFilenamesID. Each abbreviated ID is its full-name ID plus twenty,
 * so HK_FATTONY, 9, pairs with A_HK_FATTONY, 29, and TUTORIAL, 19, with A_TUTORIAL, 39.
 */
package rse.york.id;

public interface MapNamesID 
{
	// -------------------------------
	// full names
	// -------------------------------
	// Rio de Janeiro
	public static final int RIO_CATHEDRAL = 0;
	public static final int RIO_MANSION = 1;
	public static final int RIO_NIGHTCLUB = 2;
	public static final int RIO_POLICE = 3;
	public static final int RIO_RESTAURANT = 4;
	public static final int RIO_SHANTY = 5;
	
	// Hong Kong
	public static final int HK_BOUTIQUE = 6;
	public static final int HK_CONDO = 7;
	public static final int HK_ELFACTORY = 8;
	public static final int HK_FATTONY = 9;
	public static final int HK_OFFICE = 10;
	public static final int HK_WAREHOUSE = 11;
	
	// BackKazakistan
	public static final int BK_BARRACKS = 12;
	public static final int BK_DACHA = 13;
	public static final int BK_GURF = 14;
	public static final int BK_MILBASE = 15;
	public static final int BK_SCIENCEOFFICE = 16;
	public static final int BK_TOWNHALL = 17;
	
	// End mission
	public static final int FINAL = 18;
	
	// tutorial sites
	public static final int TUTORIAL = 19;
	
	// -------------------------------
	// abbreviated names
	// -------------------------------
	public static final int A_RIO_CATHEDRAL = 20;
	/**
	 * ABBREV_START equals A_RIO_CATHEDRAL, 20, so ABBREV_START plus any full-name ID from 0 to 19
	 * reaches its abbreviation; that holds only while both halves keep the same length and order.
	 */
	public static final int ABBREV_START = A_RIO_CATHEDRAL;
	public static final int A_RIO_MANSION = 21;
	public static final int A_RIO_NIGHTCLUB = 22;
	public static final int A_RIO_POLICE = 23;
	public static final int A_RIO_RESTAURANT = 24;
	public static final int A_RIO_SHANTY = 25;
	
	// Hong Kong
	public static final int A_HK_BOUTIQUE = 26;
	public static final int A_HK_CONDO = 27;
	public static final int A_HK_ELFACTORY = 28;
	public static final int A_HK_FATTONY = 29;
	public static final int A_HK_OFFICE = 30;
	public static final int A_HK_WAREHOUSE = 31;
	
	// BackKazakistan
	public static final int A_BK_BARRACKS = 32;
	public static final int A_BK_DACHA = 33;
	public static final int A_BK_GURF = 34;
	public static final int A_BK_MILBASE = 35;
	public static final int A_BK_SCIENCEOFFICE = 36;
	public static final int A_BK_TOWNHALL = 37;
	
	// End mission
	public static final int A_FINAL = 38;
	
	// tutorial sites
	public static final int A_TUTORIAL = 39;
}
