package rse.ge.ui.snd;

import rse.ge.util.RSELoadable;

/**************************************************************************************************************************************
 * This interface is the primary interface to the low level sound interface.
 *
 * Currently, this interface merely defines a set of methods to hook into a sound provider system, such as the RSESoundMgr object.
 *
 * Implementations and other information are contained within them.
 *
 *
 *************************************************************************************************************************************/
public interface RSESound extends RSEAudible, RSELoadable
{
	/********************* Formats ************************/
	public static final int	LOADED_SOUND = 0;
	/**
	 * Storage modes for a sound. These values share the numbers 0 and 1 with the file format
	 * indices below, so a format index must never be passed where a storage mode is expected.
	 */
	public static final int STREAMED_SOUND = 1;
	public static final int CD_SOUND = 2;	
	public static final int UNKNOWN_FORMAT = -1;

	/**
	 * Format indices into SND_EXTENSION: WAV (0) maps to "wav" and AU (1) to "au".
	 * SUPPORTED_FORMATS must stay equal to the length of that array.
	 */
	public static final int WAV = 0;
	public static final int AU = 1;
	public static final int SUPPORTED_FORMATS = 2;
	public static final String[] SND_EXTENSION = {"wav","au"};
	
	///////////////////////////////////////////////////////// INTERFACES //////////////////////////////////////////////////////////
	/**
	 * Get the Sound Class-specific ID for this sound.
	 * @return An index into this sound class's sound resource table.
	 */
	public int getSoundID();

	/**
	 * Set the Sound Class-specific ID for this sound.
	 * @param i An index into this sound class's sound resource table.
	 */
	public int setSoundID(int i);
	
	
}
