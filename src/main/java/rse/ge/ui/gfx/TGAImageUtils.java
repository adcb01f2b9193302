/*
 * Reads Targa images into TGAImageData and writes them back out: the fixed header, an optional
 * image ID field and palette, raw or run-length-encoded pixels, a developer area holding this
 * program's cel-animation data under tag 30000, and the 26-byte footer. Reading goes through the
 * boolean-flag readImageData. It works on the shared static stream mDis and tracks its place with
 * the shared byte counter mBytesRead, moving forward only by skipping to offsets stored in the
 * data. Writing runs writeHeader, writeImageData, optionally writeDeveloperArea, then writeFooter.
 * All of them add to the static mBytesWritten, whose running total supplies the offsets they
 * record. These counters and mTGAImageData are static, so reads and writes must not interleave
 * across threads.
 */
package rse.ge.ui.gfx;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import rse.ge.RSEPoint;

public final class TGAImageUtils extends RSEImageUtils
{
	/**
	 * Scratch instance shared by getImageDimensions and saveAsTGA. getImageDimensions sets it to
	 * null after each use, and saveAsTGA and the reader create a new one when it is null.
	 */
	static TGAImageData 	mTGAImageData = new TGAImageData();

	// returns -n for a run of n equal values, n for n literal values
	static int calcRLE(byte[] tgaData, int pos, int pix) {
		// pos is the first index and pix the last index of the window, both inclusive. A window of
		// one or two values yields a literal count of 1, so the caller sends one value and calls
		// again for the rest.
		int nDups = 0;
		if (pos == pix)
			nDups = 1;
		else if (pix - pos == 1)
			nDups = 1;
		else {
			boolean bIsDup = false;
			byte currByte = tgaData[pos];
			byte nextByte = tgaData[pos + 1];
			if (currByte == nextByte)
				bIsDup = true;
			// Run branch, traced for {5,5,5,7} with pos 0 and pix 3: nDups goes -1, -2, -3 while
			// nextByte walks up to index 3. Then 5 != 7 stops the loop and -3 is returned.
			if (bIsDup) { // duplicates
				nDups = -1;
				pos++;
				while (pos <= pix) {
					if (currByte == nextByte) {
						nDups--;
						if (pos < pix)
							nextByte = tgaData[pos + 1];
						pos++;
					} else
						break;
				}
			} else { // doesn't repeat (yet)
				// Literal branch: it keeps counting while adjacent values differ, stopping at the
				// first equal pair or once pos passes pix.
				nDups = 2;
				pos++;
				while (pos <= pix) {
					if (currByte != nextByte) {
						nDups++;
						if (pos < pix) {
							currByte = nextByte;
							nextByte = tgaData[pos];
						}
						pos++;
					} else
						break;
				}
				// Two are subtracted only when the loop ended on an equal pair rather than by
				// running past pix.
				if (pos <= pix)
					nDups -= 2;
			}
		}

		return nDups;
	}

	/**
	 * Runs the same scan as the byte version, over int pixels; xPos is used only in the log line.
	 * Any exception prints the window bounds and xPos, pauses the calling thread for three
	 * seconds, and returns nDups as it stood when the exception hit.
	 */
	static int calcRLE(int[] tgaData, int pos, int pix, int xPos) {
		int nDups = 0;
		int startPos = pos;

		try {
			if (pos == pix) {
				nDups = 1;
			} else if (pix - pos == 1) {
				nDups = 1;
			} else {
				boolean bIsDup = false;
				int currByte = tgaData[pos];
				int nextByte = tgaData[pos + 1];
				if (currByte == nextByte) {
					bIsDup = true;
				}
				if (bIsDup) { // duplicates
					nDups = -1;
					pos++;
	                while(pos <= pix) {
	                    if(currByte == nextByte) {
	                        nDups--;
	                        if(pos < pix) {
	                            nextByte = tgaData[pos + 1];
	                        }
	                        pos++;
	                    } else break;
	                }
				} else { // doesn't repeat (yet)
	                nDups = 2;
	                pos++;
	                while(pos <= pix) {
	                    if(currByte != nextByte) {
	                        nDups++;
	                        if(pos < pix) {
	                            currByte = nextByte;
	                            nextByte = tgaData[pos];
	                        }
	                        pos++;
	                    } else break;
	                }
	                if(pos <= pix) {
	                    nDups -= 2;
	                }
				}
			}
		} catch (Exception e) {
			System.out.println("calcRLE() " + startPos + ", " + pix + ", " + xPos + " --> " + e);
			try {
				Thread.sleep(3000);
			} catch (Exception exp) {}
		}

		return nDups;
	}

	/**
	 * Returns 0 for uncompressed (2) or run-length (10) true-color images. Returns -1 for any
	 * other type, or when a null tgaData makes the read throw.
	 */
	public static int changeFormat(TGAImageData tgaData, int newFormat, int newPixelDepth, int newColorDepth)
	{
		try {
			switch (tgaData.mImageType) {
			case 2:						// uncompressed true-color image
			case 10:					// run-length encoded true-color image
				return 0;
			default:
				return -1;
			}

		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Copies the file byte for byte in 4096-byte chunks. The output file is opened before the
	 * input, so an unreadable source still leaves an empty target behind. Failures are printed,
	 * not thrown.
	 */
	public static void duplicateImage(String fname, String newFname) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		int nRead;
		byte[] buffer = new byte[4096];

		try {
			fos = new FileOutputStream(newFname);
			fis = new FileInputStream(fname);
			while ((nRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, nRead);
			}
		} catch (Exception e) {
			System.out.println("RSETGA.duplicateImage() " + e);
		}

		// Closing sits in its own try so it still runs after a failed copy. Any exception while
		// closing, including one from a stream that was never opened, is swallowed.
		try {
			fos.close();
			fis.close();
		} catch (Exception e) {
		}
	}

 	/**
 	 * Passing only readImage makes the worker parse the header and nothing else, which fills
 	 * mWidth and mHeight. Worked case: a 640 by 480 file sets dim.mX to 640 and dim.mY to 480 and
 	 * returns 0. Any exception, including dereferencing a null instance after a failed open,
 	 * returns -1.
 	 */
 	public static int getImageDimensions(String fname, RSEPoint dim) {
		try {
			mTGAImageData = TGAImageUtils.readImageData(fname, false, true, false, false, mTGAImageData);
			dim.mX = mTGAImageData.mWidth;
			dim.mY = mTGAImageData.mHeight;
			// Dropping the shared instance makes the next call build a fresh TGAImageData in the
			// worker. That way, header flags left from this file cannot stop the next file's
			// header from being read.
			mTGAImageData = null;
			return 0;
		} catch (Exception e) {
			System.out.println("[ERROR] RSEImageUtils.getImageDimensions() " + e);
			return -1;
		}
	}

	/**
	 * Full load of header, pixel data and developer area. The stream is expected to sit at the
	 * start of the image, since byte counting restarts at zero.
	 */
	public static TGAImageData loadImage(DataInputStream dis, TGAImageData existingData) {
		return TGAImageUtils.readImageData(dis, true, true, true, true, existingData);
	}

	public static TGAImageData loadImage(String fname, TGAImageData existingData) {
		return TGAImageUtils.readImageData(fname, true, true, true, true, existingData);
	}

 	/**
 	 * Reads the header and developer area only. readData is false, so mPixelData stays as it was
 	 * until a later loadImage or readImageData call with readData.
 	 */
 	public static TGAImageData preloadImage(DataInputStream dis, TGAImageData existingData) {
		return TGAImageUtils.readImageData(dis, true, true, true, false, existingData);
	}

	public static TGAImageData preloadImage(String fname, TGAImageData existingData) {
		return TGAImageUtils.readImageData(fname, true, true, true, false, existingData);
	}

	/**
	 * Expects dis to be the shared mDis, already positioned at the developer directory. It reads a
	 * tag count, then tag ids until one equals 30000, whose following int is the absolute offset
	 * of the extra data. Any exception ends the read silently and leaves mReadDeveloperDirectory
	 * false, so a later call tries again.
	 */
	static void readDeveloperArea(DataInputStream dis, TGAImageData tgaData) {
		try {
			int i;
			int nTags = RSEImageUtils.readShort(dis);
			if (nTags != 0) {
				boolean bFound = false;
				for (i = nTags; i > 0; i--) {
					int tagType = RSEImageUtils.readShort(dis);
					if (tagType == 30000) {					// RSE's own image info
						tgaData.mRSETagOffset = RSEImageUtils.readInt(dis);
						bFound = true;
						break;
					}
				}

				if (bFound) {
					// Skips through mDis rather than dis, so the two must be the same stream for
					// mBytesRead to match the stream position. The stored offset is absolute,
					// hence the subtraction.
					RSEImageUtils.skipBytes(mDis, tgaData.mRSETagOffset - mBytesRead);

					tgaData.mDevDescriptor = RSEImageUtils.readByte(dis);
					tgaData.mImageDataOffset = RSEImageUtils.readInt(dis);
					tgaData.mImageDataSize = RSEImageUtils.readInt(dis);
					tgaData.mImageSubtype = RSEImageUtils.readByte(dis);
					tgaData.mInvertedAlpha = RSEImageUtils.readByte(dis);
					tgaData.mXScale = RSEImageUtils.readShort(dis);
					tgaData.mYScale = RSEImageUtils.readShort(dis);

					// Flag bits in the descriptor decide which optional tables follow: 0x40 a
					// scanline table of one int per image row, 0x20 per-cel x/y moves, 0x10
					// per-cel durations. They must be read in this order because
					// writeDeveloperArea writes them in the same order.
					if ((tgaData.mDevDescriptor & 0x40) != 0) {			// has scanline table
						tgaData.mScanline = new int[tgaData.mHeight];
						for (i = 0; i < tgaData.mHeight; i++) {
							tgaData.mScanline[i] = RSEImageUtils.readInt(dis);
						}
					}

					tgaData.mScanlineBegin = RSEImageUtils.readShort(dis);
					tgaData.mScanlineEnd = RSEImageUtils.readShort(dis);

					// Cel sizes come from the already-read header, so the header must precede this
					// call. Worked case: a 256 by 128 sheet with 4 by 2 cels gives 64 by 64 cels
					// and 8 in total, and a begin index of 10 makes the end index 17. A zero cel
					// count throws on the division and aborts the area.
					tgaData.mXCels = RSEImageUtils.readShort(dis);
					tgaData.mWCel = (short) (tgaData.mWidth / tgaData.mXCels);
					tgaData.mYCels = RSEImageUtils.readShort(dis);
					tgaData.mHCel = (short) (tgaData.mHeight / tgaData.mYCels);
					tgaData.mTotalCels = (short) (tgaData.mXCels * tgaData.mYCels);
					tgaData.mCelIndexBegin = RSEImageUtils.readShort(dis);
					tgaData.mCelIndexEnd = (short) (tgaData.mCelIndexBegin + tgaData.mTotalCels - 1);
					tgaData.mMSecPerFrame = RSEImageUtils.readShort(dis);

					if ((tgaData.mDevDescriptor & 0x20) != 0) {			// has cel movements
						tgaData.mXCelMove = new short[tgaData.mTotalCels];
						tgaData.mYCelMove = new short[tgaData.mTotalCels];
						for (i = 0; i < tgaData.mTotalCels; i++) {
							tgaData.mXCelMove[i] = RSEImageUtils.readShort(dis);
							tgaData.mYCelMove[i] = RSEImageUtils.readShort(dis);
						}
					}

					if ((tgaData.mDevDescriptor & 0x10) != 0) {			// has cel durations
						tgaData.mCelDuration = new short[tgaData.mTotalCels];
						for (i = 0; i < tgaData.mTotalCels; i++) {
							tgaData.mCelDuration[i] = RSEImageUtils.readShort(dis);
						}
					}

					tgaData.mTriggerCount = RSEImageUtils.readShort(dis);
					// A count of zero or less leaves the trigger arrays untouched.
					if (tgaData.mTriggerCount > 0) {
						tgaData.mTriggerFrame = new short[tgaData.mTriggerCount];
						tgaData.mTriggerCode = new short[tgaData.mTriggerCount];
						for (i = 0; i < tgaData.mTriggerCount; i++) {
							tgaData.mTriggerFrame[i] = RSEImageUtils.readShort(dis);
							tgaData.mTriggerCode[i] = RSEImageUtils.readShort(dis);
						}
					}
				}
			}

			// Set even when the file has no tags or no tag 30000, so a missing area is not
			// searched for again.
			tgaData.mReadDeveloperDirectory = true;

		} catch (Exception e) {
		}
	}

	/**
	 * Expects dis at the start of the file. Skipping fileSize - 26 lands on the TGA 2.0 footer:
	 * four bytes of extension-area offset, four of developer-directory offset and the 18-byte
	 * signature. Returns true and sets mReadFooter only when the signature text matches. Otherwise
	 * both offsets are zeroed, treating the file as an older Targa without the extension areas.
	 */
	static boolean readFooter(DataInputStream dis, long fileSize, TGAImageData tgaData) {
		try {
			dis.skip((int) fileSize - 26);

			tgaData.mExtensionAreaOffset = RSEImageUtils.readInt(dis);
			tgaData.mDeveloperDirectoryOffset = RSEImageUtils.readInt(dis);

			byte[] signature = new byte[TGAImageData.FOOTER_SIG_LENGTH];
			dis.read(signature);

			// The bytes are decoded with the platform default charset before the comparison.
			String strSig = new String(signature);
			if (strSig.equals("TRUEVISION-XFILE.")) {
				tgaData.mReadFooter = true;
				return true;
			} else {
				System.out.println("Targa version 1.0");
				tgaData.mExtensionAreaOffset = 0;
				tgaData.mDeveloperDirectoryOffset = 0;
			}

		} catch (Exception e) {
			System.out.println("readFooter()" + e);
		}

		return false;
	}

	/**
	 * Reads the 18-byte fixed header in file order, then the image ID field and any palette.
	 * mBytesRead is reset first because every later skip is computed as an absolute offset minus
	 * this counter. Errors are printed and leave mReadHeader false.
	 */
	static void readHeader(DataInputStream dis, TGAImageData tgaData) {
		try {
			int i;
			mBytesRead = 0;

			tgaData.mImageFieldLength = RSEImageUtils.readByte(dis);
			tgaData.mColorMapType = RSEImageUtils.readByte(dis);				// 0=no colormap; 1=has colormap
			tgaData.mImageType = RSEImageUtils.readByte(dis);					// 0-3=uncompressed; 9-11=run-length encoded
			tgaData.mColorMapOrigin = RSEImageUtils.readShort(dis);			// first colormap entry
			tgaData.mColorMapLength = RSEImageUtils.readShort(dis);			// length of colormap
			tgaData.mColorMapDepth = RSEImageUtils.readByte(dis);				// size of one colormap entry in bits
			tgaData.mXOrigin = RSEImageUtils.readShort(dis);
			tgaData.mYOrigin = RSEImageUtils.readShort(dis);
			tgaData.mWidth = RSEImageUtils.readShort(dis);
			tgaData.mHeight = RSEImageUtils.readShort(dis);
			tgaData.mPixelDepth = RSEImageUtils.readByte(dis);					// size of one pixel in bits
			tgaData.mDescriptor = RSEImageUtils.readByte(dis);					// image orientation (0x20=top-down)

			if (tgaData.mImageFieldLength > 0) {
				tgaData.mImageField = new byte[tgaData.mImageFieldLength];
				dis.read(tgaData.mImageField);
			}

			if (tgaData.mColorMapType == 1) {					// contains a color map
				tgaData.mPalette = new int[tgaData.mColorMapLength];
				// Entry size in bytes is (bits + 1) / 8, so 15- and 16-bit entries both read as 2
				// bytes, 24 as 3 and 32 as 4. An 8-bit palette falls through every case and stays
				// an allocated array of zeros, with its bytes left unread.
				switch ((tgaData.mColorMapDepth + 1) / 8) {
				case 2:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						tgaData.mPalette[i] = RSEImageUtils.readPix16(dis);
					}
					break;
				case 3:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						tgaData.mPalette[i] = RSEImageUtils.readPix24(dis);
					}
					break;
				case 4:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						tgaData.mPalette[i] = RSEImageUtils.readPix32(dis);
					}
					break;
				}
			}

			tgaData.mReadHeader = true;
			tgaData.mImageDataOffset = mBytesRead;				// image data begins right after the header
		} catch (Exception e) {
			System.out.println("readHeader() " + e);
		}
	}

	/**
	 * Returns 0 instead of a negative or wrapped size, so callers allocate an empty array. Worked
	 * case: 70000 by 70000 is 4,900,000,000 in long arithmetic, which is above Integer.MAX_VALUE,
	 * so the result is 0.
	 */
	private static int pixelCount(int width, int height) {
		long n = (long) width * height;
		return (width < 0 || height < 0 || n > Integer.MAX_VALUE) ? 0 : (int) n;
	}

	/**
	 * Decodes nPixels uncompressed pixels. One byte per pixel stays a byte[], while 2, 3 or 4
	 * bytes are widened into an int[] through readPix16/24/32. Any other nBytes returns a
	 * zero-filled int[] without reading. On an exception the message is printed and the partly
	 * filled array is returned.
	 */
	static Object readImageData(DataInputStream dis, int width, int height, int nBytes) {
		int i;
		int nPixels = pixelCount(width, height);
		byte[] rawData8 = null;			// for 8-bit
		int[] rawData32 = null;			// for 16->32 bit

		Object imagData;
		if (nBytes == 1) {
			rawData8 = new byte[nPixels];
			imagData = rawData8;
		} else {
			rawData32 = new int[nPixels];
			imagData = rawData32;
		}

		try {
			switch (nBytes) {
			case 1:
				dis.read(rawData8);
				break;
			case 2:
				for (i = 0; i < nPixels; i++) {
					rawData32[i] = RSEImageUtils.readPix16(dis);
				}
				break;
			case 3:
				for (i = 0; i < nPixels; i++) {
					rawData32[i] = RSEImageUtils.readPix24(dis);
				}
				break;
			case 4:
				for (i = 0; i < nPixels; i++) {
					rawData32[i] = RSEImageUtils.readPix32(dis);
				}
				break;
			}
		} catch (Exception e) {
			System.out.println("readImageData() " + e);
		}

        return imagData;
	}

	/**
	 * Chooses raw or run-length decoding by image type and derives bytes per pixel as (bits + 1) /
	 * 8: 8 bits give 1, 15 and 16 give 2, 24 gives 3 and 32 gives 4. Other types leave mPixelData
	 * unchanged, yet mReadData is still set at the end.
	 */
	static void readImageData(DataInputStream dis, TGAImageData tgaData) {
		switch (tgaData.mImageType) {
		case 1:
		case 2:
		case 3:
			tgaData.mPixelData = readImageData(dis, tgaData.mWidth, tgaData.mHeight, (tgaData.mPixelDepth + 1) / 8);
			break;
		case 9:
		case 10:
		case 11:
			tgaData.mPixelData = readImageDataRLE(dis, tgaData.mWidth, tgaData.mHeight, (tgaData.mPixelDepth + 1) / 8);
			break;
		}

		// if neither orientation bit is set, flip the rows so the data is stored top row first
		if ((tgaData.mDescriptor & 0x30) == 0) {
			// With neither bit 0x10 nor 0x20 set, rows are stored bottom first. The descriptor is
			// rewritten to 0x20 so writeHeader later records the top-first order the array now
			// has.
			tgaData.mDescriptor &= ~0x30;
			tgaData.mDescriptor |= 0x20;

			int nPixels = pixelCount(tgaData.mWidth, tgaData.mHeight);
			int pos = 0;
			// pix starts at the first index of the last row and pos at the first row, and the
			// swaps move inward until they meet. Worked case: width 4 and height 3 give pix 8, so
			// rows 0 and 2 swap; then pos and pix are both 4 and the middle row stays.
			int pix = nPixels > 0 ? tgaData.mWidth * (tgaData.mHeight - 1) : 0;
			// The type and length checks skip the flip when no pixel array was read or it is
			// shorter than width times height.
			if (tgaData.mPixelData instanceof int[] && ((int[]) tgaData.mPixelData).length >= nPixels) {
				int[] scanLine = new int[tgaData.mWidth];
				int[] pixData = (int[]) tgaData.mPixelData;
				while (pos < pix) {
					System.arraycopy(pixData, pos, scanLine, 0, tgaData.mWidth);	  // save top row
					System.arraycopy(pixData, pix, pixData, pos, tgaData.mWidth);	  // bottom -> top
					System.arraycopy(scanLine, 0, pixData, pix, tgaData.mWidth);	  // dup to bottom
					pos += tgaData.mWidth;
					pix -= tgaData.mWidth;
				}
			} else if (tgaData.mPixelData instanceof byte[] && ((byte[]) tgaData.mPixelData).length >= nPixels) {
				byte[] scanLine = new byte[tgaData.mWidth];
				byte[] pixData = (byte[]) tgaData.mPixelData;
				while (pos < pix) {
					System.arraycopy(pixData, pos, scanLine, 0, tgaData.mWidth);	  // save top row
					System.arraycopy(pixData, pix, pixData, pos, tgaData.mWidth);	  // bottom -> top
					System.arraycopy(scanLine, 0, pixData, pix, tgaData.mWidth);	  // dup to bottom
					pos += tgaData.mWidth;
					pix -= tgaData.mWidth;
				}
			}
		}

		tgaData.mReadData = true;
	}

	/**
	 * Restarts byte counting and points the shared mDis at the caller's stream, which the worker
	 * reads from.
	 */
	static TGAImageData readImageData(DataInputStream dis, boolean readHeader, boolean readImage, boolean readDeveloper, boolean readData, TGAImageData tgaData) {
		TGAImageData tgaData2 = tgaData;
		mBytesRead = 0;										// initialize bytes read
		mDis = dis;
		if (true) {
			tgaData2 = TGAImageUtils.readImageData(readHeader, readImage, readDeveloper, readData, tgaData);
		}
		return tgaData2;
	}

	/**
	 * When openInputStream reports success, the worker runs and the stream is closed. Otherwise
	 * tgaData comes back unchanged.
	 */
	static TGAImageData readImageData(String fname, boolean readHeader, boolean readImage, boolean readDeveloper, boolean readData, TGAImageData tgaData) {
		TGAImageData tgaData2 = tgaData;

		if (RSEImageUtils.openInputStream(fname, 0)) {
			tgaData2 = TGAImageUtils.readImageData(readHeader, readImage, readDeveloper, readData, tgaData);
			RSEImageUtils.closeStream();
		}
		return tgaData2;
	}

	/**
	 * Parts load in file order (header, pixel data, then developer area) because positioning only
	 * skips forward from the current count. Each part is skipped if its flag on tgaData shows it
	 * was already read, so a preload followed by a load decodes only the pixels. readImage by
	 * itself only ensures the header.
	 */
	static TGAImageData readImageData(boolean readHeader, boolean readImage, boolean readDeveloper, boolean readData, TGAImageData tgaData) {
		// With every flag false nothing is read, and even a null tgaData is returned as null.
		if (!readHeader && !readImage && !readDeveloper && !readData)
			return tgaData;

		if (tgaData == null)
			tgaData = new TGAImageData();

		if ((readImage || readData) && !tgaData.mReadHeader) {
			TGAImageUtils.readHeader(mDis, tgaData);
		}

		if (readData && !tgaData.mReadData) {
			// mImageDataOffset is absolute, so the skip is its distance from the current count.
			// Type 0 carries no pixels, so nothing is decoded for it.
			RSEImageUtils.skipBytes(mDis, tgaData.mImageDataOffset - mBytesRead);
			if (tgaData.mImageType != 0)
				TGAImageUtils.readImageData(mDis, tgaData);
		}

		// The directory offset is the one readFooter stores; the skip is again measured from
		// mBytesRead.
		if (readDeveloper && !tgaData.mReadDeveloperDirectory) {
			RSEImageUtils.skipBytes(mDis, tgaData.mDeveloperDirectoryOffset - mBytesRead);
			TGAImageUtils.readDeveloperArea(mDis, tgaData);
		}

		return tgaData;
	}

	/**
	 * Decodes TGA run-length packets. A header byte with the high bit clear introduces (low 7 bits
	 * + 1) literal values; with the high bit set, a single value is repeated (low 7 bits + 1)
	 * times. Worked case: 0x83 followed by one pixel fills 4 entries, and 0x02 followed by three
	 * pixels fills 3. Packets may span rows because i runs across the whole image. A packet
	 * running past nPixels throws, the message is printed and the partly filled array is returned.
	 */
	static Object readImageDataRLE(DataInputStream dis, int width, int height, int nBytes) {
		int i, j;
		int nPixels = pixelCount(width, height);
		byte[] rawData8 = null;			// for 8-bit
		int[] rawData32 = null;			// for 16->32 bit

		Object imagData;
		if (nBytes == 1) {
			rawData8 = new byte[nPixels];
			imagData = rawData8;
		} else {
			rawData32 = new int[nPixels];
			imagData = rawData32;
		}

		try {
			switch (nBytes) {
			case 1:
				for (i = 0; i < nPixels;) {
					// Masking with 0xff keeps the header byte in 0 to 255, so the 0x80 test works
					// however readByte signs it.
					int pktLen = RSEImageUtils.readByte(dis) & 0xff;
					if ((pktLen & 0x80) == 0) {
						pktLen &= 0x7f;
						for (j = pktLen; j >= 0; j--, i++)
							rawData8[i] = (byte) RSEImageUtils.readByte(dis);
					} else {
						pktLen &= 0x7f;
						byte repeat = (byte) RSEImageUtils.readByte(dis);
						for (j = pktLen; j >= 0; j--, i++) {
							rawData8[i] = repeat;
						}
					}
				}
				break;
			case 2:
				for (i = 0; i < nPixels;) {
					int pktLen = RSEImageUtils.readByte(dis) & 0xff;
					if ((pktLen & 0x80) == 0) {
						pktLen &= 0x7f;
						for (j = pktLen; j >= 0; j--, i++)
							rawData32[i] = RSEImageUtils.readPix16(dis);
					} else {
		            	pktLen &= 0x7f;
		            	int repeat = RSEImageUtils.readPix16(dis);
		            	for (j = pktLen; j >= 0; j--, i++) {
		            		rawData32[i] = repeat;
		            	}
					}
				}
				break;
			case 3:
				for (i = 0; i < nPixels;) {
					int pktLen = RSEImageUtils.readByte(dis) & 0xff;
		            if ((pktLen & 0x80) == 0) {
		            	pktLen &= 0x7f;
		            	for (j = pktLen; j >= 0; j--, i++)
		            		rawData32[i] = RSEImageUtils.readPix24(dis);
		            } else {
		            	pktLen &= 0x7f;
		            	int repeat = RSEImageUtils.readPix24(dis);
		            	for (j = pktLen; j >= 0; j--, i++) {
		            		rawData32[i] = repeat;
		            	}
		            }
				}
				break;
			case 4:
				for (i = 0; i < nPixels;) {
					int pktLen = RSEImageUtils.readByte(dis) & 0xff;
		            if ((pktLen & 0x80) == 0) {
		            	pktLen &= 0x7f;
		            	for (j = pktLen; j >= 0; j--, i++)
		            		rawData32[i] = RSEImageUtils.readPix32(dis);
		            } else {
		            	pktLen &= 0x7f;
		            	int repeat = RSEImageUtils.readPix32(dis);
		            	for (j = pktLen; j >= 0; j--, i++) {
		            		rawData32[i] = repeat;
		            	}
		            }
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(e);
		}

        return imagData;
	}

	/**
	 * Describes the pixels as an uncompressed true-color image with no palette or ID field, then
	 * writes header, pixels and footer only. The pixel array is shared by reference, not copied.
	 * Its element type must suit the depth: byte[] for 8, int[] or short[] for 16, int[] for 24
	 * and 32.
	 */
	public static long saveAsTGA(RSEImageData xsiData, String fname) {
		System.out.println("TGAsImageUtils: **** tried to save: " + fname);
		if (mTGAImageData == null)
			mTGAImageData = new TGAImageData();
		mTGAImageData.mImageFieldLength = 0;
		mTGAImageData.mColorMapType = 0;
		mTGAImageData.mImageType = 2;								// uncompressed true-color image
		mTGAImageData.mColorMapOrigin = 0;
		mTGAImageData.mColorMapLength = 0;
		mTGAImageData.mColorMapDepth = 0;
		mTGAImageData.mXOrigin = 0;
		mTGAImageData.mYOrigin = 0;
		mTGAImageData.mWidth = xsiData.mWidth;
		mTGAImageData.mHeight = xsiData.mHeight;
		mTGAImageData.mPixelDepth = (short) xsiData.mPixelDepth;
		mTGAImageData.mDescriptor = 32;								// top row first
		mTGAImageData.mImageField = null;
		mTGAImageData.mPalette = null;
		mTGAImageData.mPixelData = xsiData.mPixelData;
		mTGAImageData.mExtensionAreaOffset = 0;
		mTGAImageData.mDeveloperDirectoryOffset = 0;
		return TGAImageUtils.saveImageData(mTGAImageData, fname);
	}

	/**
	 * Writes header, pixels, developer area and footer to a caller-owned stream, which is neither
	 * flushed nor closed here. Returns the running mBytesWritten total, reset to zero at the start
	 * so offsets recorded during the write are relative to this image.
	 */
	public static long saveImageData(TGAImageData tgaData, DataOutputStream dos) {
		mBytesWritten = 0;

		try {
			TGAImageUtils.writeHeader(dos, tgaData);
			TGAImageUtils.writeImageData(dos, tgaData);
			TGAImageUtils.writeDeveloperArea(dos, tgaData);
			TGAImageUtils.writeFooter(dos, tgaData);

		} catch (Exception e) {
			System.out.println("saveImageData() " + e);
		}

		return mBytesWritten;
	}


	public static long saveImageData(TGAImageData tgaData, String fname)	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		mBytesWritten = 0;

		try {
			fos = new FileOutputStream(fname);
			bos = new BufferedOutputStream(fos);
			dos = new DataOutputStream(bos);

			TGAImageUtils.writeHeader(dos, tgaData);
			TGAImageUtils.writeImageData(dos, tgaData);
			TGAImageUtils.writeFooter(dos, tgaData);

			// Closing the DataOutputStream flushes the buffer and closes the underlying file
			// stream; this file variant writes no developer area.
			dos.close();

		} catch (Exception e) {
			System.out.println("saveImageData() " + e);
		}

		return mBytesWritten;
	}

	/**
	 * Returns 0 when the image is already in the requested form, and changeFormat's result when a
	 * switch between types 2 and 10 is asked for. Returns -1 for any other type or for null data.
	 */
	public static int setCompressed(TGAImageData tgaData, boolean bCompressed) {
		try {
			switch (tgaData.mImageType)
			{
			case 2:									// uncompressed true-color image
				if (bCompressed)
					return TGAImageUtils.changeFormat(tgaData, 10, -1, -1);
				break;
			case 10:								// run-length encoded true-color image
				if (!bCompressed)
					return TGAImageUtils.changeFormat(tgaData, 2, -1, -1);
				break;
			default:
				return -1;
			}

		} catch (Exception e) {
			return -1;
		}

		return 0;
	}

	/**
	 * Clearing mReadData lets a later readImageData with readData decode the pixels again. The
	 * header and developer flags stay set, so those parts are not reread.
	 */
	public static void unloadImage(TGAImageData texInfo) {
		if (texInfo != null) {
			texInfo.mPixelData = null;
			texInfo.mReadData = false;
		}
	}

	/**
	 * Writes one directory entry, tag 30000, whose offset points at the data that follows it, then
	 * the fields in exactly the order readDeveloperArea reads them. It runs after writeImageData,
	 * which supplies the mImageDataOffset, mImageDataSize and scanline table written here. Any
	 * exception is swallowed and leaves a truncated area.
	 */
	static void writeDeveloperArea(DataOutputStream dos, TGAImageData tgaData) {
		try {
			int i;

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(1));						// # of tags

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(30000));					// get ready for RSE's own data

			// Offsets count from the start of this save. Worked case: after a 2,000-byte header
			// and pixel block, the count and tag bring mBytesWritten to 2,004, so 2,008 is stored,
			// the position just after this int.
			i = mBytesWritten + 4;
			mBytesWritten += 4;
			dos.writeInt(RSEImageUtils.flipInt(i));							// RSE's data begins immediately after this int

			// Flag bits are rebuilt from which optional arrays exist, so the reader's flag tests
			// match what is actually written below.
			tgaData.mDevDescriptor = 0;
			if (tgaData.mScanline != null)
				tgaData.mDevDescriptor |= 0x40;
			if (tgaData.mXCelMove != null)
				tgaData.mDevDescriptor |= 0x20;
			if (tgaData.mCelDuration != null)
				tgaData.mDevDescriptor |= 0x10;
			++mBytesWritten;
			// Values 128 to 255 are shifted into the signed byte range before the cast; for
			// example 200 becomes -56, which has the same bit pattern 0xC8.
			i = tgaData.mDevDescriptor;
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			mBytesWritten += 4;
			dos.writeInt(RSEImageUtils.flipInt(tgaData.mImageDataOffset));

			mBytesWritten += 4;
			dos.writeInt(RSEImageUtils.flipInt(tgaData.mImageDataSize));

			++mBytesWritten;
			i = tgaData.mImageSubtype;
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			++mBytesWritten;
			i = tgaData.mInvertedAlpha;
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mXScale));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mYScale));

			if (tgaData.mScanline != null) {
				for (i = 0; i < tgaData.mHeight; i++) {
					mBytesWritten += 4;
					dos.writeInt(RSEImageUtils.flipInt(tgaData.mScanline[i]));
				}
			}

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mScanlineBegin));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mScanlineEnd));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mXCels));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mYCels));

			// Recomputed from the cel grid so the move and duration loops write one entry per cel.
			// Those arrays must hold at least that many entries.
			tgaData.mTotalCels = (short) (tgaData.mXCels * tgaData.mYCels);

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mCelIndexBegin));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mMSecPerFrame));

			if (tgaData.mXCelMove != null) {
				for (i = 0; i < tgaData.mTotalCels; i++) {
					mBytesWritten += 2;
					dos.writeShort(RSEImageUtils.flipShort(tgaData.mXCelMove[i]));
					mBytesWritten += 2;
					dos.writeShort(RSEImageUtils.flipShort(tgaData.mYCelMove[i]));
				}
			}

			if (tgaData.mCelDuration != null) {
				for (i = 0; i < tgaData.mTotalCels; i++) {
					mBytesWritten += 2;
					dos.writeShort(RSEImageUtils.flipShort(tgaData.mCelDuration[i]));
				}
			}

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mTriggerCount));

			// Missing or short trigger arrays are replaced by zeroed ones of mTriggerCount length,
			// so the number of pairs written matches the count above.
			if (tgaData.mTriggerCount > 0) {
				if (tgaData.mTriggerFrame == null || tgaData.mTriggerFrame.length < tgaData.mTriggerCount)
					tgaData.mTriggerFrame = new short[tgaData.mTriggerCount];
				if (tgaData.mTriggerCode == null || tgaData.mTriggerCode.length < tgaData.mTriggerCount)
					tgaData.mTriggerCode = new short[tgaData.mTriggerCount];
				for (i = 0; i < tgaData.mTriggerCount; i++) {
					mBytesWritten += 2;
					dos.writeShort(RSEImageUtils.flipShort(tgaData.mTriggerFrame[i]));
					mBytesWritten += 2;
					dos.writeShort(RSEImageUtils.flipShort(tgaData.mTriggerCode[i]));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the 26-byte footer readFooter expects: two offsets, the 17 signature characters and a
	 * terminating zero byte.
	 */
	static void writeFooter(DataOutputStream dos, TGAImageData tgaData) {
		try {
			mBytesWritten += 4;
			dos.writeInt(RSEImageUtils.flipInt(tgaData.mExtensionAreaOffset));
			mBytesWritten += 4;
			dos.writeInt(RSEImageUtils.flipInt(tgaData.mDeveloperDirectoryOffset));
			dos.write("TRUEVISION-XFILE.".getBytes());
			short s = 0;									// null terminator
			++mBytesWritten;
			if (s > 127)
				s -= 256;
			dos.writeByte((byte) s);

		} catch (Exception e) {
			System.out.println("writeFooter()" + e);
		}
	}


	/**
	 * Writes the 18 fixed header bytes in the order readHeader reads them, then the image ID bytes
	 * and the palette. The palette is written whenever mColorMapLength is nonzero, regardless of
	 * mColorMapType, and only for entry depths of exactly 8, 16, 24 or 32 bits.
	 */
	static void writeHeader(DataOutputStream dos, TGAImageData tgaData) {
		try {
			int i;

			++mBytesWritten;
			i = tgaData.mImageFieldLength;
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			++mBytesWritten;
			i = tgaData.mColorMapType;											// 0=no colormap; 1=has colormap
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			++mBytesWritten;
			i = tgaData.mImageType;												// 0-3=uncompressed; 9-11=run-length encoded
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mColorMapOrigin));	// first colormap entry

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mColorMapLength));	// length of colormap

			++mBytesWritten;
			i = tgaData.mColorMapDepth;											// size of one colormap entry in bits
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mXOrigin));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mYOrigin));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mWidth));

			mBytesWritten += 2;
			dos.writeShort(RSEImageUtils.flipShort(tgaData.mHeight));

			++mBytesWritten;
			i = tgaData.mPixelDepth;											// size of one pixel in bits
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			++mBytesWritten;
			i = tgaData.mDescriptor;											// image orientation (0x20=top-down)
			if (i > 127)
				i -= 256;
			dos.writeByte((byte) i);

			if (tgaData.mImageFieldLength != 0)
				dos.write(tgaData.mImageField);

			int j;
			if (tgaData.mColorMapLength != 0) {									// contains a color map
				switch (tgaData.mColorMapDepth) {
				case 8:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						// The short cast keeps the low 16 bits of the entry; for 8-bit entries the
						// byte cast below then keeps only the low 8.
						j = (short) tgaData.mPalette[i];
						++mBytesWritten;
						if (j > 127)
							j -= 256;
						dos.writeByte((byte) j);
					}
					break;
				case 16:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						j = (short) tgaData.mPalette[i];
						mBytesWritten += 2;
						dos.writeShort(RSEImageUtils.flipShort(j));
					}
					break;
				case 24:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						RSEImageUtils.writePix24(dos, tgaData.mPalette[i]);
					}
					break;
				case 32:
					for (i = 0; i < tgaData.mColorMapLength; i++) {
						RSEImageUtils.writePix32(dos, tgaData.mPalette[i]);
					}
					break;
				}
			}

		} catch (Exception e) {
			System.out.println("writeHeader() " + e);
		}
	}

	/**
	 * Writes pixels raw for types up to 3 and run-length encoded otherwise. It records where they
	 * start and, at the end, how many counted bytes they took.
	 */
	static void writeImageData(DataOutputStream dos, TGAImageData tgaData) {
		try {
			int i, pix, pos, nDups, count, j;
			int pixVal = 0;
			byte[] pix8 = null;
			short[] pix16 = null;
			int[] pix32 = null;

			// Captured before the first pixel byte so writeDeveloperArea can store where the
			// pixels start within this save.
			tgaData.mImageDataOffset = mBytesWritten;

			if (tgaData.mImageType <= 3) {							// uncompressed image
				switch (tgaData.mPixelDepth) {
				case 8:
					pix8 = (byte[]) tgaData.mPixelData;
					dos.write(pix8);
					break;
				case 16:
					// 16-bit data may be an int[] from reading, written as its low 16 bits, or a
					// short[] written as is.
					if (tgaData.mPixelData instanceof int[]) {
						pix32 = (int[]) tgaData.mPixelData;
						for (i = 0; i < pix32.length; i++) {
							mBytesWritten += 2;
							dos.writeShort(RSEImageUtils.flipShort((short) pix32[i]));
						}
						break;
					}
					pix16 = (short[]) tgaData.mPixelData;
					for (i = 0; i < pix16.length; i++) {
						mBytesWritten += 2;
						dos.writeShort(RSEImageUtils.flipShort(pix16[i]));
					}
					break;
				case 24:
					pix32 = (int[]) tgaData.mPixelData;
					for (i = 0; i < pix32.length; i++)
						RSEImageUtils.writePix24(dos, pix32[i]);
					break;
				case 32:
					pix32 = (int[]) tgaData.mPixelData;
					for (i = 0; i < pix32.length; i++)
						RSEImageUtils.writePix32(dos, pix32[i]);
					break;
				}
			} else {												// run-length encoded image
				// Each row is encoded separately, and its byte offset from the start of the pixel
				// data is kept in mScanline, which writeDeveloperArea writes as the 0x40 table.
				// Packets never cross a row, so any row can be decoded starting from its own
				// offset.
				tgaData.mScanline = new int[tgaData.mHeight];
				if (tgaData.mPixelDepth == 8) {
					pix8 = (byte[]) tgaData.mPixelData;
					// pos carries over from row to row here; the int path below recomputes it as
					// row times width instead.
					pos = 0;
					for (pix = 0; pix < tgaData.mHeight; pix++) {
						tgaData.mScanline[pix] = mBytesWritten - tgaData.mImageDataOffset;
						// j counts the pixels left in the row, minus one, and drops by each
						// packet's count.
						j = tgaData.mWidth -1;
						while (j >= 0) {
							// The window ends at the row's last pixel or 127 past pos, since one
							// packet holds 1 to 128 pixels. Worked case: width 300 gives a first
							// window of pos..pos+127, and with 41 pixels left j is 40 and the
							// window is pos..pos+40.
							if (j < 128)
								nDups = calcRLE(pix8, pos, pos + j);
							else
								nDups = calcRLE(pix8, pos, pos + 127);

							if (nDups < 0) { // duplicates
								count = -nDups;
								// A run header is 0x80 ORed with count - 1: a run of 5 gives 0x84,
								// which is -124 as a signed byte, followed by one copy of the
								// value.
								i = (((byte) 0x80) | (byte) (count - 1));
								++mBytesWritten;
								if (i > 127)
									i -= 256;
								dos.writeByte((byte) i);
								pixVal = pix8[pos];
								++mBytesWritten;
								if (pixVal > 127)
									pixVal -= 256;
								dos.writeByte((byte) pixVal);
								j -= count;
								pos += count;
							} else {
								count = nDups;
								// A literal header is count - 1 with the high bit clear, followed
								// by count values.
								i = (byte) (count - 1);
								++mBytesWritten;
								if (i > 127)
									i -= 256;
								dos.writeByte((byte) i);
								while (count > 0) {
									pixVal = pix8[pos];
									++mBytesWritten;
									if (pixVal > 127)
										pixVal -= 256;
									dos.writeByte((byte) pixVal);
									--count;
									--j;
									++pos;
								}
							}
						}
					}
				} else {
					pix32 = (int[]) tgaData.mPixelData;
					for (pix = 0; pix < tgaData.mHeight; pix++) {
						tgaData.mScanline[pix] = mBytesWritten - tgaData.mImageDataOffset;
						pos = pix * tgaData.mWidth;
						j = tgaData.mWidth - 1;
						while (j >= 0) {
							if (j < 128)
								nDups = calcRLE(pix32, pos, pos + j, j);
							else
								nDups = calcRLE(pix32, pos, pos + 127, j);

							if (nDups < 0) { // duplicates
								count = -nDups;
								i = (((byte) 0x80) | (byte) (count - 1));
								++mBytesWritten;
								if (i > 127)
									i -= 256;
								dos.writeByte((byte) i);
								// The run value is written once in the file's pixel size, and
								// 16-bit output keeps the low 16 bits of the int.
								switch (tgaData.mPixelDepth) {
									case 16:
										pixVal = (short) pix32[pos];
										mBytesWritten += 2;
										dos.writeShort(RSEImageUtils.flipShort((short) pixVal));
										break;
									case 24: RSEImageUtils.writePix24(dos, pix32[pos]); break;
									case 32:
										RSEImageUtils.writePix32(dos, pix32[pos]); break;
								}
								j -= count;
								pos += count;
							} else {
								count = nDups;
								i = (byte) (count - 1);
								++mBytesWritten;
								if (i > 127)
									i -= 256;
								dos.writeByte((byte) i);
								switch (tgaData.mPixelDepth) {
								case 16:
									while (count > 0) {
										pixVal = (short) pix32[pos];
										mBytesWritten += 2;
										dos.writeShort(RSEImageUtils.flipShort((short) pixVal));
										--count;
										--j;
										++pos;
									}  break;
								case 24:
									while (count > 0) {
										RSEImageUtils.writePix24(dos, pix32[pos]);
										--count;
										--j;
										++pos;
									} break;
								case 32:
									while (count > 0) {
										RSEImageUtils.writePix32(dos, pix32[pos]);
										--count;
										--j;
										++pos;
									} break;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			System.out.println("writeImageData() " + e);
		}

		// Computed even after an exception, so a failed write reports the bytes counted up to the
		// failure.
		tgaData.mImageDataSize = mBytesWritten - tgaData.mImageDataOffset;
	}
}
