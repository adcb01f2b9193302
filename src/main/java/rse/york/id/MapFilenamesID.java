/*
 * Numbers twenty map sites from 0 to 19: three regions of six sites each (Rio, Hong Kong, BK),
 * then FINAL at 18 and TUTORIAL at 19. The values match the first twenty constants of MapNamesID
 * name for name, and indices 0 to 18 added to ImageID.SITE_START reach the matching site banners.
 */
package rse.york.id;

public interface MapFilenamesID 
{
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
	/**
	 * Region r's six sites start at 6 r, so BK, region 2, begins at 12.
	 */
	public static final int BK_DACHA = 13;
	public static final int BK_GURF = 14;
	public static final int BK_MILBASE = 15;
	public static final int BK_SCIENCEOFFICE = 16;
	public static final int BK_TOWNHALL = 17;
	
	// End mission
	public static final int FINAL = 18;
	
	// tutorial sites
	public static final int TUTORIAL = 19;
}
