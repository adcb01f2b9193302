/*
 * Holds the data of a TGA (Truevision Targa) image: the standard header fields, the two footer
 * offsets, engine-specific developer-directory fields such as scanline, cel movement, cel timing
 * and trigger tables, and flags tracking which sections have been read. Many fields reuse names
 * declared in RSEImageData (mXOrigin, mWidth, mHeight, mPixelDepth, mPalette, mPixelData,
 * mReadHeader, mFilename and others), so they hide the parent's fields: a reference typed as
 * RSEImageData reads and writes the parent copies, while one typed as TGAImageData reads and
 * writes these. destroy drops the pixel data and toString builds a one-line-per-field dump.
 */
package rse.ge.ui.gfx;

import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * in this class only the targa header stuff is stored.
 */
public final class TGAImageData extends RSEImageData
{
	/**
	 * When this static final switch is false, toString skips the whole dump and returns only the
	 * fixed fallback text.
	 */
	static final boolean INCLUDE_TOSTRING = true;
	
	/**
	 * TGA Information
	 */
	public short mImageFieldLength;
	public short mColorMapType;
	/**
	 * Default 2 equals RSE_TGA_RGB, the TGA code for an uncompressed true-color image.
	 */
	public short mImageType = 2;
	public short mColorMapOrigin;
	public short mColorMapLength; // 0 means no color map
	public short mColorMapDepth;

	// origin of the image
	public short mXOrigin;
	public short mYOrigin;

	public short mWidth;
	public short mHeight;
	/**
	 * Defaults to 24 bits per pixel, whereas the hidden RSEImageData.mPixelDepth, a byte, defaults
	 * to 16.
	 */
	public short mPixelDepth = 24;
	/**
	 * Default 32 is 0x20: ANDed with SCREEN_ORIGIN_MASK (0x30) it gives SCREEN_ORIGIN_UL, and its
	 * ATTRIBUTES_MASK bits (0x0F) are 0, so no alpha bits per pixel are declared.
	 */
	public short mDescriptor = 32;

	public byte[] mImageField;

	public int[] mPalette;

	public Object mPixelData;

	// file offsets of optional data areas
	public int mExtensionAreaOffset;
	/**
	 * With mExtensionAreaOffset, matches the two 4-byte offsets at the start of the TGA footer,
	 * where an offset of 0 means the area is absent.
	 */
	public int mDeveloperDirectoryOffset;

	/**
	 * TGA Developer Directory
	 */
	public final static byte RSE_NULL = 0;
	/**
	 * Values follow the TGA image type codes: 1, 2 and 3 are uncompressed color-mapped, true-color
	 * and black-and-white, and 9, 10 and 11 are their run-length encoded forms.
	 */
	public final static byte RSE_TGA_CMAP = 1;
	public final static byte RSE_TGA_RGB = 2;
	public final static byte RSE_TGA_MONO = 3;
	public final static byte RSE_TGA_CMAP_RLE = 9;
	public final static byte RSE_TGA_RGB_RLE = 10;
	public final static byte RSE_TGA_MONO_RLE = 11;

	/**
	 * Each RLE code equals its plain code plus this bit: 10 & RLE_MASK is 8 for RSE_TGA_RGB_RLE
	 * while 2 & RLE_MASK is 0, and 10 & ~RLE_MASK gives back RSE_TGA_RGB.
	 */
	public final static byte RLE_MASK = 8;

	/**
	 * Values 0 to 2 match RSEImageData's IMG_ALPHA_OPAQUE, IMG_ALPHA_CHROMAKEY and IMG_ALPHA_FULL;
	 * RSE_LSBA adds a fourth code, 3.
	 */
	public final static byte RSE_OPAQUE = 0;
	public final static byte RSE_CHROMAKEY = 1; // Chromakey transparency
	public final static byte RSE_ALPHA = 2; // Full alpha transparency
	public final static byte RSE_LSBA = 3;

	/**
	 * 0xFF3F sets every bit except 0x40 and 0x80, so ANDing a descriptor with it keeps the
	 * attribute and screen-origin bits and clears bits 6 and 7.
	 */
	public final static short DESCRIPTOR_VALID = (short) 0xFF3F;
	public final static short ATTRIBUTES_MASK = 0x000F;
	public final static short SCREEN_ORIGIN_MASK = 0x0030;

	/**
	 * In TGA, bit 4 of the descriptor selects right-to-left pixel order and bit 5 top-to-bottom
	 * rows, so SCREEN_ORIGIN_LL, value 0, is the format's default bottom-left origin.
	 */
	public static final short SCREEN_ORIGIN_LL = 0x0000;
	public static final short SCREEN_ORIGIN_LR = 0x0010;
	public static final short SCREEN_ORIGIN_UL = 0x0020;
	public static final short SCREEN_ORIGIN_UR = 0x0030;

	public short mRSETag = 30000;

	public int mRSETagOffset = 10;
	public int mRSETagSize;

	public final static short RSE_TAG_NUM = (short) ( 30000 );
	/**
	 * These single-bit flags are 0x40, 0x20 and 0x10, so they fit together in one short and are
	 * each tested with &.
	 */
	public final static short DEV_DIR_SCANLINE = (short) ( 0x0001 << 6 );
	public final static short DEV_DIR_CEL_MOVE = (short) ( 0x0001 << 5 );
	public final static short DEV_DIR_CEL_TIME = (short) ( 0x0001 << 4 );

	public short mDevDescriptor;
	public int mImageDataOffset;
	public int mImageDataSize;

	/**
	 * Imagetype
	 */
	public short mImageSubtype;
	public short mInvertedAlpha = 1;

	public short mXScale = 100; // 100 is neutral
	public short mYScale = 100; // 100 is neutral

	public int[] mScanline;
	/**
	 * Defaults are Short.MIN_VALUE and Short.MAX_VALUE, the full range a short can hold.
	 */
	public short mScanlineBegin = -32768;
	public short mScanlineEnd = 32767;

	public short mXCels = 1;
	public short mYCels = 1;
	public short mCelIndexBegin;

	public short mMSecPerFrame = -1;
	public short[] mXCelMove;
	public short[] mYCelMove;
	public short[] mCelDuration;

	public short mTriggerCount;
	public short[] mTriggerFrame;
	public short[] mTriggerCode;

	public short mWCel;
	public short mHCel;
	public short mTotalCels;
	public short mCelIndexEnd;

	public final static String FOOTER_SIG = "TRUEVISION-XFILE.";
	public final static int FOOTER_SIG_LENGTH = FOOTER_SIG.length();
	/**
	 * 26 bytes = two 4-byte offsets + the 17 characters of FOOTER_SIG + one terminating zero byte,
	 * as the TGA footer lays out.
	 */
	public final static int FOOTER_LENGTH = 26; // bytes

	/**
	 * flags used to track loading.
	 */
	public boolean mReadHeader = false;

	public boolean mReadFooter = false;
	public boolean mReadDeveloperDirectory = false;
	public boolean mReadData = false;

	public String mFilename;

	/**
	 * releases the pixel data
	 */
	public void destroy()
	{
		// Only this class's mPixelData is cleared; the hidden RSEImageData.mPixelData and the
		// other arrays keep their references.
		mPixelData = null;
	}

	/**
	 * @return a string representation of this image Data
	 */
	public String toString()
	{
		if( INCLUDE_TOSTRING )
		{
			final StringWriter stringWriter = new StringWriter();
			final PrintWriter writer = new PrintWriter( stringWriter );

			writer.println( "Targa header" );

			// Each field is a fixed-width label, two tabs and the value; mPalette, mPixelData,
			// mImageField and mFilename are not printed.
			writer.print( "mImageFieldLength:        \t\t" );
			writer.println( mImageFieldLength );

			writer.print( "mColorMapType:            \t\t" );
			writer.println( mColorMapType );

			writer.print( "mImageType:               \t\t" );
			writer.println( mImageType );

			writer.print( "mColorMapOrigin:          \t\t" );
			writer.println( mColorMapOrigin );

			writer.print( "mColorMapLength:          \t\t" );
			writer.println( mColorMapLength );

			writer.print( "mColorMapDepth:           \t\t" );
			writer.println( mColorMapDepth );

			writer.print( "mXOrigin:                 \t\t" );
			writer.println( mXOrigin );

			writer.print( "mYOrigin:                 \t\t" );
			writer.println( mYOrigin );

			writer.print( "mWidth:                   \t\t" );
			writer.println( mWidth );

			writer.print( "mHeight:                  \t\t" );
			writer.println( mHeight );

			writer.print( "mPixelDepth:              \t\t" );
			writer.println( mPixelDepth );

			writer.print( "mDescriptor:              \t\t" );
			writer.println( mDescriptor );
			// ///////////////////////////////////////////////////////
			writer.print( "mDeveloperDirectoryOffset:\t\t" );
			writer.println( mDeveloperDirectoryOffset );

			writer.print( "mExtensionAreaOffset:     \t\t" );
			writer.println( mExtensionAreaOffset );

			writer.print( "mRSETag:                  \t\t" );
			writer.println( mRSETag );

			writer.print( "mRSETagOffset:            \t\t" );
			writer.println( mRSETagOffset );

			writer.print( "mRSETagSize:              \t\t" );
			writer.println( mRSETagSize );

			writer.print( "mImageDataOffset:         \t\t" );
			writer.println( mImageDataOffset );

			writer.print( "mImageDataSize:           \t\t" );
			writer.println( mImageDataSize );

			writer.print( "mImageSubtype:            \t\t" );
			writer.println( mImageSubtype );

			writer.print( "mInvertedAlpha:           \t\t" );
			writer.println( mInvertedAlpha );

			writer.print( "mXScale:                  \t\t" );
			writer.println( mXScale );

			writer.print( "mYScale:                  \t\t" );
			writer.println( mYScale );

			writer.print( "mDevDescriptor:           \t\t" );
			writer.println( mDevDescriptor );

			writer.print( "mScanline:                \t\t" );
			// Arrays print only their length, or <not present> when null, so the dump does not
			// fail on arrays never allocated.
			if( mScanline == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mScanline.length );
			}

			writer.print( "mXCels:                   \t\t" );
			writer.println( mXCels );

			writer.print( "mYCels:                   \t\t" );
			writer.println( mYCels );

			writer.print( "mCelIndexBegin:           \t\t" );
			writer.println( mCelIndexBegin );

			writer.print( "mMSecPerFrame:            \t\t" );
			writer.println( mMSecPerFrame );

			writer.print( "mXCelMove:                \t\t" );
			if( mXCelMove == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mXCelMove.length );
			}

			writer.print( "mYCelMove:                \t\t" );
			if( mYCelMove == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mYCelMove.length );
			}

			writer.print( "mCelDuration:             \t\t" );
			if( mCelDuration == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mCelDuration.length );
			}

			writer.print( "mTriggerCount:            \t\t" );
			writer.println( mTriggerCount );

			writer.print( "mTriggerFrame:            \t\t" );
			if( mTriggerFrame == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mTriggerFrame.length );
			}

			writer.print( "mTriggerCode:             \t\t" );
			if( mTriggerCode == null )
			{
				writer.println( "<not present>" );
			}
			else
			{
				writer.print( "length = " );
				writer.println( mTriggerCode.length );
			}

			writer.print( "mWCel:                    \t\t" );
			writer.println( mWCel );

			writer.print( "mHCel:                    \t\t" );
			writer.println( mHCel );

			writer.print( "mTotalCels:               \t\t" );
			writer.println( mTotalCels );

			writer.print( "mCelIndexEnd:             \t\t" );
			writer.println( mCelIndexEnd );

			writer.print( "mReadHeader:              \t\t" );
			writer.println( mReadHeader );

			writer.print( "mReadFooter:              \t\t" );
			writer.println( mReadFooter );

			writer.print( "mReadDeveloperDirectory:  \t\t" );
			writer.println( mReadDeveloperDirectory );

			writer.print( "mReadData:                \t\t" );
			writer.println( mReadData );

			return stringWriter.toString();
		}
		return "NOT IMPLEMENT OR NOT IN COMPILATION";
	}
}
