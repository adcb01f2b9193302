/*
 * Short constants that identify York classes in streamable object reads and writes. Every ID shown
 * is even and at least ID_YORK_MIN. Data classes take 0x514 to 0x522 and AI classes take 0x578 to
 * 0x57E, each group stepping by two.
 */
package rse.york;

/**
 *
 * This interface is a list of object IDs used in streamable
 * object reads and writes.
 */
public interface YorkClassID
{
	/**
	 *
	 * Lowest class ID used by York.
	 */
	public static final short ID_YORK_MIN			= (short) 0x400;

	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////

	public static final short ID_YORKSTATE				= (short) (0x514);
	/**
	 * Each data ID is two above the one before it, so 0x514 is followed by 0x516 and 0x518, and so
	 * on up to 0x522.
	 */
	public static final short ID_YORKPHASES				= (short) (0x516);
	public static final short ID_CAMPAIGNDATA			= (short) (0x518);
	public static final short ID_LOCALEDATA				= (short) (0x51A);
	public static final short ID_LOCATIONFLAGS			= (short) (0x51C);
	public static final short ID_YORKACTORDATA			= (short) (0x51E);

	/**
	 * The mission IDs carry on the data sequence straight after 0x51E, and the marker below names
	 * 0x522 as the last data entry.
	 */
	public static final short ID_MISSIONDATA			= (short) 0x520;
	public static final short ID_MISSIONRECORD			= (short) 0x522;

	///////////////////////////////////////////////////////////////////
	/// LAST DATA ENTRY------------------------------------------ 0x522
	///////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	// AI
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	public static final short ID_YORKAIBRAIN			= (short) (0x578);
	/**
	 * AI IDs use the same step of two, from 0x578 to 0x57E. Every value fits in a short, so the
	 * casts leave it unchanged.
	 */
	public static final short ID_AIACTOR				= (short) (0x57A);
	public static final short ID_SQUAD					= (short) (0x57C);
	public static final short ID_VSCORE					= (short) (0x57E);
	
	
}
