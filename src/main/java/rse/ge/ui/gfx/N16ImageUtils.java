/*
 * Converts an FLC file into an N16 image file. convertFLCToN16 reads the 128-byte header, then one
 * frame per cel and the chunks inside each frame, and finally writes the result with saveAsN16.
 * FLC numbers are little-endian, so each is byte-swapped after DataInputStream's big-endian read.
 * All conversion state sits in static fields that every method shares: mOutBuff collects chunks
 * passed through unchanged, the first 256-color chunk becomes a 16-bit 555 palette carrying alpha
 * bits, and any caught read error sets mReadFailed so nothing is saved. Because the state is
 * static, conversions must not overlap.
 */
package rse.ge.ui.gfx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class N16ImageUtils
	extends RSEImageUtils
{
	// FLC Files

	static final int FLI_MAGIC = 0xaf11;
	/**
	 * Fixed FLC sizes in bytes: the file header, each frame header, and each chunk header, which
	 * is a 4-byte size plus a 2-byte type.
	 */
	static final int HEADER_LENGTH = 128;
	static final int FRAME_HEADER_LENGTH = 16;
	static final int CHUNK_HEADER_LENGTH = 6;

	static final short M_FLI  = (short) 0xAF11;
	static final short M_FLC  = (short) 0xAF12;

	/**
	 * Chunk type codes that readChunk compares with the type in each chunk header.
	 */
	static final short FLI_COLOR_256 =  4;
	static final short FLI_COLOR 	 = 11;			// Does not exist in FLC files
	static final short FLI_LC 	 	 = 12;			// Does not exist in FLC files, replaced by FLI_BRUN
	static final short FLI_WORD_LC  = 07;
	static final short FLI_BLACK 	 = 13;
	static final short FLI_BRUN 	 = 15;
	static final short FLI_COPY 	 = 16;

	/**
	 * readFrame compares each frame header id with FRAME_PREFIX and skips such frames whole; any
	 * other id is read as a normal frame.
	 */
	static final short FRAME_ID = (short) 0xF1FA;
	static final short FRAME_PREFIX = (short) 0xF100;

	// N16 Files

	// Alpha lookup table, indexed by alpha value.
	// The alpha bits are spread over the top bit and the lowest bit of each
	// channel of the 555 color.
	static final int[] A_555 = {
		0x8421,	// alpha = 0
		0x8420,	// 1
		0x8401,	// 2
		0x8400,	// 3
		0x8021,	// 4
		0x8020,	// 5
		0x8001,	// 6
		0x8000,	// 7
		0x0421,	// 8
		0x0420,	// 9
		0x0401,	// 10
		0x0400,	// 11
		0x0021,	// 12
		0x0020,	// 13
		0x0001,	// 14
		0x0000,	// 15
	};
	/**
	 * C_MASK_555 clears the alpha bits so createPalette can OR in an A_555 pattern. Because
	 * ~A_MASK_555 also sets the upper 16 bits of the int, the palette entry is cut back with &
	 * 0xFFFF.
	 */
	static final int A_MASK_555 = 0x8421;
	static final int C_MASK_555 = ~A_MASK_555;
	static final int BLACK =  0;	// the black color in 555 format

	// Static variables for fli conversion
	static byte[] mOutBuff;
	/**
	 * mOutBuffSize is the write position in mOutBuff, which readHeader sizes to the FLC length.
	 * mFirstLUT marks whether the next 256-color chunk still becomes the palette. mFrameCounter
	 * counts the chunks and no-ops added to the output, not the frames read.
	 */
	static int mOutBuffSize;
	static boolean mFirstLUT;
	static int mFrameCounter;
	/**
	 * Set by any reader that catches an exception; convertFLCToN16 checks it to decide whether
	 * saveAsN16 runs.
	 */
	private static boolean mReadFailed;


	public static void addChunkToOutbuffer(byte[] chummy_chunk, byte[] old_new_data)
	{
		// Copies the raw 6-byte header and then the body, so the output keeps the FLC chunk layout
		// byte for byte; both must fit in mOutBuff after mOutBuffSize, or arraycopy throws
		// IndexOutOfBoundsException.
		mFrameCounter++;

		int num = chummy_chunk.length;
		System.arraycopy(chummy_chunk, 0, mOutBuff, mOutBuffSize, num);
		mOutBuffSize += num;

		num = old_new_data.length;
		System.arraycopy(old_new_data, 0, mOutBuff, mOutBuffSize, num);
		mOutBuffSize += num;
	}


	public static void addNoOpToOutBuffer()
	{
		// For Frames without Data e.g. delay chunk
		// create No-Op Header

		mFrameCounter++;

		// A header-only chunk: size 6 stored little-endian as 6,0,0,0, followed by type 0, with no
		// body.
		mOutBuff[mOutBuffSize++] = 6;			// chunk size = 6
		mOutBuff[mOutBuffSize++] = 0;
		mOutBuff[mOutBuffSize++] = 0;
		mOutBuff[mOutBuffSize++] = 0;
		mOutBuff[mOutBuffSize++] = 0;			// chunk type
		mOutBuff[mOutBuffSize++] = 0;
	}


	public static void convertFLCToN16(String in, String out)
	{

		// Resets every static field so a buffer, counter or failure flag from an earlier
		// conversion does not carry over.
		mOutBuff = null;
		mOutBuffSize = 0;
		mFirstLUT = true;
		mFrameCounter = 0;
		mReadFailed = false;

		System.out.print("N16ImageUtils.convertFLCToN16(): ");
		System.out.print(in);
		System.out.print(" ---> ");
		System.out.println(out);

		// Create and reset needed variables
		RSEImageData image_data = new RSEImageData();

		FileInputStream fi 	   = null;
		DataInputStream input  = null;

		try
		{
			// set up the streams to read the data
			fi = new FileInputStream(in);
			input = new DataInputStream(fi);
 
			// reading file

			readHeader(input, image_data);

			// The first frame is read here and mCelCount - 1 more follow; readHeader stored the
			// header's frame count plus one, so a count of 10 reads 11 frames. Readers catch their
			// own errors, so the loop continues after a failure and only mReadFailed records it.
			readFrame(input, image_data);

			for (int i = 0; i < image_data.mCelCount - 1; i++)
			{
				readFrame(input, image_data);
			}

	    	System.out.println("\n DataSize = " + mOutBuffSize);
	    	image_data.mDataSize = mOutBuffSize;

	    	System.out.println("Frame count = " + mFrameCounter);
			// Trims the buffer to the bytes actually written; these become the pixel data, and
			// their count becomes mDataSize in the N16 header.
			byte[] data = new byte[mOutBuffSize];
			System.arraycopy(mOutBuff, 0, data, 0, mOutBuffSize);

			image_data.mPixelData = data;

			// close streams

			input.close();
			fi.close();

		}
		catch (Exception e)
		{
			// The error is printed and no N16 file is written.
			e.printStackTrace();
			mReadFailed = true;
		}

    	// Create N16 File
		if (!mReadFailed)
		{
			saveAsN16(image_data, out);
		}
	}


	public static void createPalette(int[] r, int[] g, int[] b, RSEImageData image_data)
	{
		// One entry per input color. readLUT always passes 256-entry arrays, and slots it never
		// filled hold 0,0,0: getAlpha returns 15 for them, so they end up as 0.
		image_data.mPalette = new int[r.length];

		for (int i = 0; i < r.length; i++)
		{
			// Calculate Alpha value
			int alpha = getAlpha(r[i], g[i], b[i]);
			// Conv. RGB to 555 color
			int color = getColor(r[i], g[i], b[i]);
			// A color whose alpha is below 15 keeps only its alpha bits, because its RGB is
			// replaced with black before the alpha pattern is applied.
			if (alpha < 15)
			{
				color = BLACK;		// replace with black
			}
			// add alpha to color
			color = (color & C_MASK_555) | A_555[alpha];
			// add to palette
			image_data.mPalette[i] = (color & 0xFFFF);
		}	
	}


	public static int getAlpha(int red, int green, int blue)
	{
		// Calculating Alpha value
		if (red == 0 || blue == 0 || green > red || green > blue)
		{
			return 15;
		}

		int luminance = red + green + blue;
		if (luminance < 50)					// very dark color
		{
			return 15;
		}

		// "normale" Farben
		// -> darüberlegen, ob greyscale. falls ja, dann
		// ausdunkeln

		int red_green_blue_difference = (red - luminance/2) * (red - luminance /2) + green * green
										+ (blue - luminance /2) * (blue - luminance/2);
    	// this can be rounded off to "0" easily so it is
    	// scaled by 1000 to get a better precision
		red_green_blue_difference *= 1000;
		// Integer steps in this order: scale by 1000, divide by luminance squared, multiply by
		// green, divide by half the luminance. Example (200, 10, 200): luminance 410, sum 25 + 100
		// + 25 = 150, 150000 / 168100 = 0, so the difference is 0 and the branch below is taken.
		red_green_blue_difference /= luminance * luminance;
		red_green_blue_difference *= green;
		red_green_blue_difference /= luminance / 2;

		// red_green_blue_difference < 20: little difference
		if (red_green_blue_difference < 20)
		{
			// attenuate
			int alpha = 16 - ((16 * (luminance/2)) / 255);
			if (alpha < 2)
			{
				// this maps a very bright color to 0 instead of 1
				alpha = 0;
			}
			return alpha;
		}

		return 15;
	}


	public static int getColor(int r, int g, int b)
	{
		// RED
		r = r >> 3;
		r = r << 10;

		// GREEN
		g = g >> 3;
		g = g << 5;

		// BLUE
		b = b >> 3;

		return (r | g | b);
	}


	public static void readChunk(DataInputStream input, RSEImageData image_data)
	{
		try
		{
			// read Chunk header
			byte[] chummyhead = new byte[CHUNK_HEADER_LENGTH];
			// The header is kept in its own array so addChunkToOutbuffer can copy these exact
			// bytes to the output.
			input.readFully(chummyhead);
			ByteArrayInputStream byte_in = new ByteArrayInputStream(chummyhead);
			DataInputStream header = new DataInputStream(byte_in);

			int ch_size = readFLCInt(header);
			System.out.println("ch_size = " + ch_size);
			short ch_type = readFLCShort(header);
			System.out.println("ch_type = " + ch_type);

			byte_in.close();
			header.close();

			// Rejects a size smaller than the header itself, which would give a negative body
			// length, and a body longer than the stream reports as available.
			if (ch_size < CHUNK_HEADER_LENGTH || ch_size - CHUNK_HEADER_LENGTH > input.available())
			{
				throw new IOException("invalid chunk size: " + ch_size);
			}

			// read Chunk data
			byte[] chunk = new byte[ch_size - CHUNK_HEADER_LENGTH];
			input.readFully(chunk);

			ByteArrayInputStream byte_data = new ByteArrayInputStream(chunk);
			DataInputStream data = new DataInputStream(byte_data);

			// read Chunk depending on chunk data
			  switch(ch_type)
			  {
				// Only the first 256-color chunk is turned into the palette, and its bytes are not
				// copied; later ones are passed through raw, as are BRUN and WORD_LC chunks. The
				// other known types are only logged and dropped, and an unknown type is logged
				// without failing the read.
				case FLI_COLOR_256:
					if (mFirstLUT == true)
					{
     					mFirstLUT = false;
						System.out.println("[INITIAL] FLI_COLOR_256");
						readLUT(data, image_data);
						break;
  					}
					else
					{
						System.out.println("[EXTRA] FLI_COLOR_256");
						//Write Chunk to outbuffer!
						addChunkToOutbuffer(chummyhead, chunk);
						break;
					}
				case FLI_COLOR:
					System.out.println("FLI_COLOR ");
					break;
				case FLI_LC:
					System.out.println("FLI_LC ");
				   	break;
				case FLI_BLACK:
					System.out.println("FLI_BLACK ");
					break;
				case FLI_BRUN:
					// Write Chunk to outbuffer
					addChunkToOutbuffer(chummyhead, chunk);
					System.out.println("FLI_BRUN ");
					break;
				case FLI_COPY:
					System.out.println("FLI_COPY ");
					break;
				case FLI_WORD_LC:
					// Write Chunk to outbuffer
					addChunkToOutbuffer(chummyhead, chunk);
					System.out.println("FLI_WORD_LC ");
					break;
				default:
					System.out.println("ERROR: chunk type " + ch_type + " unknown");
					break;
			  }
		}
 		catch (Exception e)
		{
			e.printStackTrace();
			mReadFailed = true;
		}
	}


	public static int readFLCByte(DataInputStream input)
	{
		// Read a byte as an unsigned
		int out = 0;

		try
		{
			byte data = input.readByte();

			// Maps the signed byte to 0..255, so -1 becomes 255. On a read error the trace is
			// printed and 0 is returned.
			if (data >= 0)
			{
				out = data;
			}
			else		// negative => sign bit set
			{
				out = 256 + data;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}


	public static int readFLCInt(DataInputStream input)
	{
		int out = 0;

		try
		{
			// read little endian int
			int data = input.readInt();

			// Reverses the four bytes of the big-endian read. Example: file bytes 80 00 00 00 read
			// as 0x80000000 and become 128. Using >>> stops the top byte from sign-extending.
			out = ((data & 0xFF000000) >>> 24) | ((data & 0x00FF0000) >>> 8) |
							((data & 0x0000FF00) << 8) | ((data & 0x000000FF) << 24);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}


	public static short readFLCShort(DataInputStream input)
	{
		int out = 0;

		try
		{
			// read little endian short
			short data = input.readShort();

			// Swaps the two bytes and casts back to 16 bits. Example: file bytes 12 AF read as
			// 0x12AF and become 0xAF12, which is negative as a short.
			out = ((data & 0xFF00) >>> 8) | ((data & 0x00FF) << 8);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return (short) out;
	}


	public static void readFrame(DataInputStream input, RSEImageData image_data)
	{
		try
		{
			// read frame header
			System.out.println("");
  			// Frame header: a 4-byte frame size, a 2-byte id and a 2-byte chunk count, followed by
  			// 8 bytes that are not read here.
  			byte[] frame = new byte[FRAME_HEADER_LENGTH];
			input.readFully(frame);
			ByteArrayInputStream byte_data = new ByteArrayInputStream(frame);
			DataInputStream data = new DataInputStream(byte_data);

			int frame_size = readFLCInt(data);
			System.out.println("frame_size = " + frame_size);
			short fh_id = readFLCShort(data);
			System.out.println("fh_id = " + fh_id);
			short chunks = readFLCShort(data);
			System.out.println("chunks = " + chunks);

			byte_data.close();
			data.close();

			// Skip PREFIX TYPE CHUNK if nessesary
			if (fh_id == FRAME_PREFIX)
			{
				// frame_size includes the 16 header bytes already read, so this loop skips the
				// remaining frame_size - 16 bytes; a size under 16 skips nothing.
				for (int i = frame_size - FRAME_HEADER_LENGTH - 1; i >= 0; i--)
				{
					input.readByte();
				}
			}
			else
			{
				// Check if no chunks follow
				if (chunks == 0)
				{
					// screen didn't change
					// NO - OP / Delay
					addNoOpToOutBuffer();
				}
				else
				{
					// read chunks in frame
					for (int i = 0; i < chunks; i++)
					{
						// A negative chunk count read from the short reads no chunks and adds
						// nothing. A failing chunk does not stop the loop.
						readChunk(input, image_data);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mReadFailed = true;
		}
	}


	public static void readHeader(DataInputStream input, RSEImageData image_data)
	{
		try
		{
			// read Header
			byte[] header = new byte[HEADER_LENGTH];
			input.readFully(header);

			ByteArrayInputStream byte_data = new ByteArrayInputStream(header);
			DataInputStream data = new DataInputStream(byte_data);

			int length = readFLCInt(data);
			System.out.println("length = " + length);

			// length is the whole file size from the header and also sizes mOutBuff, which the
			// passed-through chunks fill.
			if (length < HEADER_LENGTH || length - HEADER_LENGTH > input.available())
			{
				throw new IOException("invalid FLC length: " + length);
			}

			mOutBuff = new byte[length];
			mOutBuffSize = 0;

			short magic = readFLCShort(data);
			System.out.println("magic = " + magic);

			// The stored frame count plus one becomes mCelCount, which is how many frames
			// convertFLCToN16 reads.
			short size = (short) (readFLCShort(data) + 1);
			System.out.println("size = " + size);
			image_data.mCelCount = size;

			short width = readFLCShort(data);
			System.out.println("width = " + width);
			image_data.mWidth = width;
			image_data.mCelWidth = width;

			short height = readFLCShort(data);
			System.out.println("height = " + height);
			image_data.mHeight = height;
			image_data.mCelHeight = height;

			short pixeldepth = readFLCShort(data);
			System.out.println("pixeldepth = " + pixeldepth);
			image_data.mPixelDepth = (byte) pixeldepth;

			short y = readFLCShort(data);
			System.out.println("y = " + y);

			short speed = readFLCShort(data);
			System.out.println("speed = " + speed);

			// Fixed output settings. A palette size of -1 makes saveAsN16 write 256 palette
			// entries.
			image_data.mAlphaType = 2;
			image_data.mDataFormat = 1;
			image_data.mPaletteSize = -1;
			image_data.mColorDepth = 16;
			image_data.mCelIndex = 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mReadFailed = true;
		}
	}


	public static void readLUT(DataInputStream input, RSEImageData image_data)
	{
		// These arrays cover all 256 palette indices; the color packets fill them sparsely.
		int[] r_temp = new int[256];		// memory allocation for all possible colors
		int[] g_temp = new int[256];
		int[] b_temp = new int[256];

		int read_pointer = 0;

		short num_pkt = readFLCShort(input);
		System.out.println("readLUT() packet count = " + num_pkt);

		for (int i = 0; i < num_pkt; i++)
		{
			int skip = readFLCByte(input);
			System.out.println("readLUT() skip = " + skip);
			int color_count = readFLCByte(input);
			System.out.println("readLUT() color count = " + color_count);
			// Each packet first moves read_pointer forward by its skip count, so it starts where
			// the previous packet ended plus the skip. If read_pointer goes past 255, an
			// ArrayIndexOutOfBoundsException reaches readChunk's catch and sets mReadFailed.
			read_pointer += skip;

			if (color_count == 0)
			{
				// a count of 0 stands for 256 colors
				color_count = 256;
			}

			for (int j = 0; j < color_count; j++)
			{
 				r_temp[read_pointer] = readFLCByte(input);
				g_temp[read_pointer] = readFLCByte(input);
				b_temp[read_pointer] = readFLCByte(input);

				// Test dump to System out
				System.out.print("[");
				System.out.print(j);
				System.out.print("] \t");
				System.out.print(r_temp[read_pointer]);
				System.out.print(", ");
				System.out.print(g_temp[read_pointer]);
				System.out.print(", ");
				System.out.println(b_temp[read_pointer]);

				read_pointer++;
			}
		}
		createPalette(r_temp, g_temp, b_temp, image_data);
    }


	public static void saveAsN16(RSEImageData image_data, String filename)
	{
		FileOutputStream output = null;
		DataOutputStream dataout = null;

		try
		{
			// set up the streams to write the data
			output = new FileOutputStream(filename);
			dataout = new DataOutputStream(output);

			// add values
			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mWidth));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mHeight));

			short alpha_type = (short) image_data.mAlphaType;
			mBytesWritten++;

			// Maps values 128..255 to the matching negative byte value before writing, e.g. 200
			// becomes -56, which is written as the byte 0xC8.
			if (alpha_type > 127)
			{
				alpha_type -= 256;
			}
			dataout.writeByte((byte) alpha_type);

			short data_format = (short) image_data.mDataFormat;
			mBytesWritten++;

			if (data_format > 127)
			{
				data_format -= 256;
			}
			dataout.writeByte((byte) data_format);

			short palette_size = (short) image_data.mPaletteSize;
			mBytesWritten++;

			if (palette_size > 127)
			{
				palette_size -= 256;
			}
			dataout.writeByte((byte) palette_size);

			short pixel_depth = (short) image_data.mPixelDepth;
			mBytesWritten++;

			if (pixel_depth > 127)
			{
				pixel_depth -= 256;
			}
			dataout.writeByte((byte) pixel_depth);

			short color_depth = (short) image_data.mColorDepth;
			mBytesWritten++;

			if (color_depth > 127)
			{
				color_depth -= 256;
			}
			dataout.writeByte((byte) color_depth);

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mXOrigin));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mYOrigin));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mCelCount));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mXCels));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mYCels));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mCelIndex));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mCelWidth));

			mBytesWritten += 2;
			dataout.writeShort(flipShort(image_data.mCelHeight));

			mBytesWritten += 4;
			dataout.writeInt(flipInt(image_data.mDataSize));

			// write palette
			int max_colors;
			// A negative size counts back from 256, so -1 gives 256 entries; a size n of zero or
			// more gives n + 1. mPalette must hold at least max_colors entries.
			if (image_data.mPaletteSize < 0)
			{
				max_colors = 256 + image_data.mPaletteSize + 1;
			}
			else
			{
				max_colors = image_data.mPaletteSize + 1;
			}
			System.out.println("Starting palette write");
			for (int i=0; i < max_colors; i++)
			{
				mBytesWritten += 2;
				dataout.writeShort(flipShort((short) image_data.mPalette[i]));
			}

			// write pixel data
			dataout.write((byte[]) image_data.mPixelData);

			// close streams
			dataout.close();
			output.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
