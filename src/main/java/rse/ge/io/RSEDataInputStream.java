/*
 * Reads big-endian primitives, strings and length-prefixed arrays from a wrapped InputStream, and
 * keeps a running total of consumed bytes in mBytesRead. Byte order is decided in readInt,
 * readShort, readChar and readUnsignedShort, which assemble values from single in.read() calls.
 * readLong, readDouble and readFloat are built on readInt. Each array reader first reads int
 * length headers and then calls the matching scalar reader once per element. Callers must read
 * values in the exact order they were written, and call finish() at the end to close the stream
 * and get the byte total.
 */
package rse.ge.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.StringWriter;
import java.io.UTFDataFormatException;

/**
 * A data input stream lets an application read primitive Java data
 * types from an underlying input stream in a machine-independent
 * way. An application uses a data output stream to write data that can
 * later be read by a data input stream.
 */
public class RSEDataInputStream
	extends FilterInputStream
	implements DataInput
{
	final static boolean LDB = false;

	/**
	 * The number of bytes read.
	 */
	protected int mBytesRead;
	
	/**
	 * A char buffer.
	 */
	private char lineBuffer[];
	
	/**
	 * Create a new RSEDataInputStream that uses the specified
	 * underlying InputStream.
	 * @param in the specified input stream
	 */
	public RSEDataInputStream(InputStream in)
	{
		// Stores the stream in the inherited in field, and the scalar readers call in.read() on it
		// directly.
		super(in);
	}
	
	/**
	 * Adds to the total that finish() returns. The scalar readers call it only after all their
	 * bytes have arrived, so a read that ends in EOFException adds nothing.
	 */
	protected void addBytes(int bytes)
	{
		mBytesRead += bytes;
	}
	
	/**
	 * Rejects a negative length from an array header before it is used as an array size. The
	 * result is an IOException naming the length instead of a NegativeArraySizeException.
	 */
	private static int checkLength(int length) throws IOException
	{
		if (length < 0)
			throw new IOException("Invalid array length " + length);
		return length;
	}
	
	/**
	 * Finished reading from this stream.
	 * @return the bytes read.
	 */
	public int finish() throws IOException
	{
		// Closes first, so the stream cannot be read afterwards, then returns the total
		// accumulated by addBytes.
		close();
		return mBytesRead;
	}
		
	/**
	 * See the general contract of the <code>read</code>
	 * method of <code>InputStream</code>.
	 */
	public final int read(byte b[]) throws IOException
	{
		return in.read(b, 0, b.length);
	}
	/**
	 * See the general contract of the <code>read</code>
	 * method of <code>InputStream</code>.
	 */
	public final int read(byte b[], int off, int len) throws IOException
	{
		addBytes(len);
		return in.read(b, off, len);
	}

	/**
	 * See the general contract of the <code>readBoolean</code>
	 * method of <code>DataInput</code>.
	 * @return     the <code>boolean</code> value read.
	 */
	public final boolean readBoolean() throws IOException
	{
		// Returns false only for a zero byte; any other value, such as 1 or 0xFF, reads as true.
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		addBytes(1);
		return (ch == 0) ? false : true;
	}

	/**
	 * Reads a <code>boolean</code> array of one or two dimensions.
	 * @return     the <code>boolean</code> array value read, or null.
	 */
	public Object readBooleanArray(int nbDim) throws IOException
	{
		// In two dimensions the format is an int row count and an int column count, then rows
		// times columns values row by row, so every row has the same length. Both ints are read
		// even when the row count is 0, which gives null. In one dimension it is an int count
		// followed by that many values, and a count of 0 also gives null, so an empty array and a
		// null one read the same. Any nbDim other than 1 or 2 reads nothing and returns null.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				// A negative row or column count throws here through checkLength. A column count
				// of 0 with a nonzero row count gives rows of empty arrays.
				boolean[][] tab = new boolean[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					boolean[] tab1 = new boolean[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readBoolean();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					boolean[] tab = new boolean[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readBoolean();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readBooleanArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readByte</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next byte of this input stream as a signed eight-bit 
	 *             <code>byte</code>.
	 */
	public final byte readByte() throws IOException
	{
		// The cast keeps the low eight bits as a signed value, so 0xFF becomes -1.
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		addBytes(1);
		return (byte)ch;
	}

	/**
	 * Reads a <code>byte</code> array of one or two dimensions.
	 * @return     the <code>byte</code> array value read, or null.
	 */
	public Object readByteArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element one byte from readByte; e.g. the
		// bytes 00 00 00 02 7F 80 give {127, -128}.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				byte[][] tab = new byte[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					byte[] tab1 = new byte[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readByte();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					byte[] tab = new byte[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readByte();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readByteArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readChar</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next two bytes of this input stream, as a 
	 *             <code>char</code>.
	 */
	public final char readChar() throws IOException
	{
		InputStream in = this.in;
		int ch1 = in.read();
		int ch2 = in.read();
		// Both bytes are read before the check. in.read() returns -1 only at end of stream, and -1
		// has its sign bit set, so OR-ing them is negative exactly when either read hit the end.
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		addBytes(2);
		// The first byte is the high half, so 0x00 0x41 gives U+0041.
		return (char)((ch1 << 8) + ch2);
	}

	/**
	 * Reads a <code>char</code> array of one or two dimensions.
	 * @return     the <code>char</code> array value read, or null.
	 */
	public Object readCharArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element two bytes from readChar.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				char[][] tab = new char[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					char[] tab1 = new char[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readChar();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					char[] tab = new char[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readChar();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readCharArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readDouble</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next eight bytes of this input stream, interpreted as a 
	 *             <code>double</code>.
	 * @see        java.lang.Double#longBitsToDouble(long)
	 */
	public final double readDouble() throws IOException
	{
		// Reinterprets the eight bytes read by readLong as IEEE 754 bits, so the byte order
		// follows readInt.
		return Double.longBitsToDouble(readLong());
	}
	
	/**
	 * Reads a <code>double</code> array of one or two dimensions.
	 * @return     the <code>double</code> array value read, or null.
	 */
	public Object readDoubleArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element eight bytes from readDouble.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				double[][] tab = new double[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					double[] tab1 = new double[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readDouble();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					double[] tab = new double[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readDouble();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readDoubleArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readFloat</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next four bytes of this input stream, interpreted as a 
	 *             <code>float</code>.
	 * @see        java.lang.Float#intBitsToFloat(int)
	 */
	public final float readFloat() throws IOException
	{
		// Reinterprets the four bytes from readInt as IEEE 754 bits, with no numeric conversion.
		return Float.intBitsToFloat(readInt());
	}
	
	/**
	 * Reads a <code>float</code> array of one or two dimensions.
	 * @return     the <code>float</code> array value read, or null.
	 */
	public Object readFloatArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element four bytes from readFloat.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				float[][] tab = new float[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					float[] tab1 = new float[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readFloat();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					float[] tab = new float[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readFloat();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readFloatArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readFully</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @param      b   the buffer into which the data is read.
	 */
	public final void readFully(byte b[]) throws IOException
	{
		// Fills the whole array, so a zero-length array returns at once without reading.
		readFully(b, 0, b.length);
	}

	/**
	 * See the general contract of the <code>readFully</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @param      b     the buffer into which the data is read.
	 * @param      off   the start offset of the data.
	 * @param      len   the number of bytes to read.
	 */
	public final void readFully(byte b[], int off, int len) throws IOException
	{
		InputStream in = this.in;
		int n = 0;
		// The wrapped stream may return fewer bytes than asked, so this loops until len bytes have
		// arrived. It throws EOFException if the stream ends first, and any bytes already copied
		// into b stay there.
		while (n < len)
		{
			int count = in.read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
		// Counted once, after the loop, so a short read that ends in EOFException leaves the total
		// unchanged.
		addBytes(len);
	}

	/**
	 * See the general contract of the <code>readInt</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next four bytes of this input stream, interpreted as an 
	 *             <code>int</code>.
	 */
	public final int readInt() throws IOException
	{
		InputStream in = this.in;
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		
		// All four reads run first, and OR-ing them is negative if any of them returned -1.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
		{
			throw new EOFException();
		}
		addBytes(4);
		// The bytes 0x00 0x00 0x01 0x02 give 258. The bytes 0xFF 0xFF 0xFF 0xFE give -2, because
		// 0xFF shifted by 24 lands in the sign bit.
		int val = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
		return val;
	}

	/**
	 * Reads an <code>int</code> array of one or two dimensions.
	 * @return     the <code>int</code> array value read, or null.
	 */
	public Object readIntArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element four bytes from readInt.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				int[][] tab = new int[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					int[] tab1 = new int[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readInt();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					int[] tab = new int[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readInt();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readIntArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readLine</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next line of text from this input stream.
	 * @see        java.io.BufferedReader#readLine()
	 * @see        java.io.FilterInputStream#in
	 */
	public final String readLine() throws IOException
	{
		InputStream in = this.in;
		// The char buffer is kept in lineBuffer and reused by later calls. It starts at 128 chars
		// and grows when a line is longer.
		char buf[] = lineBuffer;

		if (buf == null)
			buf = lineBuffer = new char[128];
		int room = buf.length;
		int offset = 0;
		int c;
		
		loop:
		while (true)
		{
			// Each byte value from 0 to 255 becomes the char with the same code, with no charset
			// decoding. A line ends at \n, at \r, at \r\n or at end of stream, and the terminator
			// is not included.
			switch (c = in.read())
			{
			case -1:
			case '\n':
				break loop;
				
			case '\r':
				// A lone \r must not swallow the first byte of the next line, so any byte other
				// than \n is pushed back. The first time this happens the wrapped stream is
				// replaced by a PushbackInputStream, and that wrapper stays in this.in for all
				// later reads.
				int c2 = in.read();
				if ((c2 != '\n') && (c2 != -1))
				{
					if ( ! (in instanceof PushbackInputStream))
						this.in = in = new PushbackInputStream(in);
					((PushbackInputStream)in).unread(c2);
				}
				break loop;
				
			default:
				// room counts free slots, and going below zero means the buffer is full. Example:
				// the 129th char of a line finds room -1, so a 256-char buffer is made, the 128
				// chars are copied over, and room is set to 256 - 128 - 1 = 127 because this char
				// takes one slot.
				if (--room < 0)
				{
					buf = new char[offset + 128];
					room = buf.length - offset - 1;
					System.arraycopy(lineBuffer, 0, buf, 0, offset);
					lineBuffer = buf;
				}
				buf[offset++] = (char)c;
				break;
			}
		}
		// Returns null only when the stream ended before any char was read; an empty line such as
		// a bare \n returns the empty string.
		if ((c == -1) && (offset == 0))
			return null;
		return String.copyValueOf(buf, 0, offset);
	}
	/**
	 * See the general contract of the <code>readLong</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next eight bytes of this input stream, interpreted as a 
	 *             <code>long</code>.
	 */
	public final long readLong() throws IOException
	{
		// Java evaluates the left operand first, so the high int is read before the low one. The
		// low int is masked with 0xFFFFFFFFL so its sign is not extended into the high half. For
		// example, high 1 and low -1 give 0x1FFFFFFFF, where without the mask the sum would be
		// 0xFFFFFFFF.
		return (((long)readInt()) << 32) + (((long)readInt()) & 0xFFFFFFFFL);
	}

	/**
	 * Reads a <code>long</code> array of one or two dimensions.
	 * @return     the <code>long</code> array value read, or null.
	 */
	public Object readLongArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element eight bytes from readLong.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				long[][] tab = new long[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					long[] tab1 = new long[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readLong();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					long[] tab = new long[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readLong();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readLongArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readShort</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return    the next two bytes of this input stream, interpreted as a
	 *            signed 16-bit number.
	 */
	public final short readShort() throws IOException
	{
		InputStream in = this.in;
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		addBytes(2);
		// The cast to short keeps the sign, so 0xFF 0xFE gives -2, while readUnsignedShort returns
		// 65534 for the same bytes.
		return (short)((ch1 << 8) + ch2);
	}

	/**
	 * Reads a <code>short</code> array of one or two dimensions.
	 * @return     the <code>short</code> array value read, or null.
	 */
	public Object readShortArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element two bytes from readShort.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				short[][] tab = new short[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					short[] tab1 = new short[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readShort();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					short[] tab = new short[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readShort();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readShortArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * Reads a <code>String</code> array of one or two dimensions.
	 * @return     the <code>String</code> array value read, or null.
	 */
	public Object readStringArray(int nbDim) throws IOException
	{
		// Same layout as readBooleanArray, with each element read by readUTF, so an element whose
		// length prefix is -1 is null inside the array.
		if (nbDim == 2)
		{
			int i1 = readInt();
			int i2 = readInt();
			if (i1 == 0)
				return null;
			else
			{
				String[][] tab = new String[checkLength(i1)][];
				for (int i = 0; i < i1; i++)
				{
					String[] tab1 = new String[checkLength(i2)];
					for (int j = 0; j < i2; j++)
						tab1[j] = readUTF();
					tab[i] = tab1;
				}
				return tab;
			}
		}
		else
			if (nbDim == 1)
			{
				int i = readInt();
				if (i == 0)
					return null;
				else
				{
					String[] tab = new String[checkLength(i)];
					for (int j = 0; j < i; j++)
						tab[j] = readUTF();
					return tab;
				}
			}
		new StringBuffer("[ERROR] readStringArray() unsupported dimension ").append(nbDim).toString();
		return null;
	}

	/**
	 * See the general contract of the <code>readUTF</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     a Unicode string.
	 */
	public final String readUTF() throws IOException
	{
		// Passes this object, so the length and the bytes go through this class's readShort and
		// readUnsignedByte and are added to the byte total.
		return readUTF(this);
	}

	/**
	 * Reads from the stream <code>in</code> a representation
	 * of a Unicode  character string encoded in 
	 * UTF format; this string of characters
	 * is then returned as a String. A length of -1 gives null.
	 * 
	 * @param      in   a data input stream.
	 * @return     a Unicode string.
	 */
	public final String readUTF(DataInput in) throws IOException
	{
		// The length prefix counts encoded bytes, not chars, and is read as a signed short, so it
		// allows at most 32767 bytes. -1 means null, 0 means the empty string, and any other
		// negative value throws IOException.
		int utflen = in.readShort();
		if (utflen == -1)
			return null;
		else
			if (utflen == 0)
				return new String("");
			else
				if (utflen < 0)
					throw new IOException();
		
		StringWriter sw = new StringWriter();
		int c, char2, char3;
		int count = 0;
		
		while (count < utflen)
		{
			c = in.readUnsignedByte();
			// The high nibble of the lead byte sets the sequence length: 0 to 7 is a one-byte
			// char, 12 and 13 start a two-byte one, and 14 starts a three-byte one. 8 to 11, a
			// stray continuation byte, and 15 are rejected.
			switch (c >> 4)
			{
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
				/* 0xxxxxxx*/
				count++;
				sw.write( (char)c );
				break;
				
			case 12: case 13:
				/* 110x xxxx   10xx xxxx*/
				count += 2;
				// count is advanced before the extra bytes are read, so a sequence that would run
				// past the declared length throws instead of consuming bytes of the next value.
				if (count > utflen)
					throw new UTFDataFormatException();
				char2 = in.readUnsignedByte();
				// Continuation bytes must have the form 10xxxxxx.
				if ((char2 & 0xC0) != 0x80)
					throw new UTFDataFormatException();
				// Takes five bits from the lead byte and six from the second; e.g. 0xC3 0xA9 gives
				// (0x03 << 6) | 0x29 = 0xE9.
				sw.write(((c & 0x1F) << 6) | (char2 & 0x3F));
				break;
				
			case 14:
				/* 1110 xxxx  10xx xxxx  10xx xxxx */
				count += 3;
				if (count > utflen)
					throw new UTFDataFormatException();
				char2 = in.readUnsignedByte();
				char3 = in.readUnsignedByte();
				if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
					throw new UTFDataFormatException();
				// Takes four bits from the lead byte and six from each continuation byte; e.g.
				// 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
				sw.write(((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
				break;
				
			default:
				/* 10xx xxxx,  1111 xxxx */
				throw new UTFDataFormatException();
			}
		}
		sw.close();
		return sw.toString();
	}
	/**
	 * See the general contract of the <code>readUnsignedByte</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next byte of this input stream, interpreted as an 
	 *             unsigned 8-bit number.
	 * @see         java.io.FilterInputStream#in
	 */
	public final int readUnsignedByte() throws IOException
	{
		// Unlike readByte, the value stays in the range 0 to 255.
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		addBytes(1);
		return ch;
	}

	/**
	 * See the general contract of the <code>readUnsignedShort</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @return     the next two bytes of this input stream, interpreted as an 
	 *             unsigned 16-bit integer.
	 */
	public final int readUnsignedShort() throws IOException
	{
		InputStream in = this.in;
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		addBytes(2);
		// There is no sign extension, so 0xFF 0xFE gives 65534.
		return (ch1 << 8) + ch2;
	}

	/**
	 * See the general contract of the <code>skipBytes</code>
	 * method of <code>DataInput</code>.
	 * 
	 * @param      n   the number of bytes to be skipped.
	 * @return     the number of bytes requested.
	 */
	public final int skipBytes(int n) throws IOException
	{
		InputStream in = this.in;
		int total = 0;
		int cur = 0;

		// skip() may move fewer bytes than asked, so this repeats until n bytes are skipped or a
		// call skips nothing. The return value and the byte total both use the requested n, even
		// when the loop stopped early at end of stream.
		while ((total < n) && ((cur = (int)in.skip(n - total)) > 0))
		{
			total += cur;
		}
		addBytes(n);
		return n;
	}
}
