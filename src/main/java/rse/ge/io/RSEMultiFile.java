package rse.ge.io;

/**
 * A collection of different files packed into one larger file, that loadable
 * objects (images, sounds, anims) can load themselves from.
 */
public interface RSEMultiFile
{
	/**
	 * Releases the multi-file.
	 */
	public void destroy();

	/**
	 * Returns the native handle of the multi-file.
	 */
	public int getAddress();

	/**
	 * Loads the multi-file named by setFilename.
	 * @return 0 on success.
	 */
	public int load();

	/**
	 * Sets the name of the file to load.
	 */
	public int setFilename(String filename);
}
