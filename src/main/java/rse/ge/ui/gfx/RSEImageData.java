package rse.ge.ui.gfx;

/**
holds the basic information that is gathered for an image. Some child classes
will extend this class to create own specific data.
*/
public class RSEImageData
{
	/**
	 * IMG_FILE_FIRST and IMG_FILE_LAST bound the valid file types, and each type value indexes
	 * IMG_FILE_EXTENSION. For example, IMG_FILE_TGA (1) maps to "tga". Add a new type by extending
	 * the array and IMG_FILE_LAST together.
	 */
	final static public int IMG_FILE_UNKNOWN = -1;
	final static public int IMG_FILE_FIRST = 0;
	final static public int IMG_FILE_R16 = 0;
	final static public int IMG_FILE_TGA = 1;
	final static public int IMG_FILE_N16 = 2;
	final static public int IMG_FILE_LAST = 2;
	final static public String IMG_FILE_EXTENSION[] = { "r16", "tga", "n16" };

	/**
	 * Alpha types
	 */
	final static public int IMG_ALPHA_OPAQUE = 0;
	final static public int IMG_ALPHA_CHROMAKEY = 1; // Chromakey transparency
	final static public int IMG_ALPHA_FULL = 2; // Full alpha transparency

	/**
	 * Data formats
	 */
	final static public int IMG_DATA_INDEX = 0;
	final static public int IMG_DATA_RGB = 1;
	final static public int IMG_DATA_INDEX_RLE = 2;
	final static public int IMG_DATA_RGB_RLE = 3;

	public short mWidth;
	public short mHeight;

	/**
	 * The defaults are full alpha (IMG_ALPHA_FULL, 2) and plain RGB data (IMG_DATA_RGB, 1), at 16
	 * bits per pixel.
	 */
	public byte mAlphaType = 2;
	public byte mDataFormat = 1;

	public byte mPaletteSize;
	public byte mPixelDepth = 16;
	public byte mColorDepth = 16;

	/**
	 * origin of the image
	 */
	public short mXOrigin;
	public short mYOrigin;

	/**
	 * number of cels per image using this data
	 */
	public short mCelCount = 1;
	public short mXCels = 1;
	public short mYCels = 1;
	public short mCelIndex;

	/**
	 * size in pixels of a cel
	 */
	public short mCelWidth;
	public short mCelHeight;

	/**
	 * other data
	 */
	public int mDataSize;

	/**
	 * palette used if the data format is indexed
	 */
	public int[] mPalette;

	/**
	 * offsets used to locate each scan line of pixels.
	 */
	public int[] mScanlineOffset;

	/**
	 * This is where the pixel data is contained.
	 */
	public Object mPixelData;

	/**
	 * Load-progress flags. They start false until the header or the pixel data has been read.
	 */
	public boolean mReadHeader = false;
	public boolean mReadData = false;

	public String mFilename;
}
