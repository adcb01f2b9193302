package rse.ge.io;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * A data output stream lets an application write primitive Java data
 * types to an output stream in a portable way. An application can
 * then use a data input stream (RSEDataInputStream) to read the data back in.
 * Every byte goes straight through to the underlying stream (no buffering),
 * and is counted once in mBytesWritten.
 */
public class RSEDataOutputStream
	extends FilterOutputStream
	implements DataOutput
{
	/**
	 * The number of bytes written.
	 */
	protected int mBytesWritten;

	/**
	 * Create a new RSEDataOutputStream that writes to the specified
	 * underlying OutputStream.
	 * @param out the specified output stream
	 */
	public RSEDataOutputStream(OutputStream out)
	{
		super(out);
	}

	protected void addBytes(int bytes)
	{
		mBytesWritten += bytes;
	}

	/**
	 * Finished writing to this stream.
	 * @return the bytes written.
	 */
	public int finish() throws IOException
	{
		flush();
		close();
		return mBytesWritten;
	}

	/**
	 * See the general contract of the <code>write</code>
	 * method of <code>OutputStream</code>.
	 */
	public void write(int b) throws IOException
	{
		out.write(b);
		addBytes(1);
	}

	/**
	 * See the general contract of the <code>write</code>
	 * method of <code>OutputStream</code>.
	 */
	public void write(byte b[], int off, int len) throws IOException
	{
		out.write(b, off, len);
		addBytes(len);
	}

	/**
	 * See the general contract of the <code>writeBoolean</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeBoolean(boolean v) throws IOException
	{
		out.write(v ? 1 : 0);
		addBytes(1);
	}

	/**
	 * See the general contract of the <code>writeByte</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeByte(int v) throws IOException
	{
		out.write(v);
		addBytes(1);
	}

	/**
	 * See the general contract of the <code>writeBytes</code>
	 * method of <code>DataOutput</code>: the low byte of each char.
	 */
	public final void writeBytes(String s) throws IOException
	{
		int len = s.length();
		for (int i = 0; i < len; i++)
			out.write((byte)s.charAt(i));
		addBytes(len);
	}

	/**
	 * See the general contract of the <code>writeChar</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeChar(int v) throws IOException
	{
		OutputStream out = this.out;
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 0) & 0xFF);
		addBytes(2);
	}

	/**
	 * See the general contract of the <code>writeChars</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeChars(String s) throws IOException
	{
		int len = s.length();
		for (int i = 0; i < len; i++)
			writeChar(s.charAt(i));
	}

	/**
	 * See the general contract of the <code>writeDouble</code>
	 * method of <code>DataOutput</code>.
	 * @see        java.lang.Double#doubleToLongBits(double)
	 */
	public final void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	 * See the general contract of the <code>writeFloat</code>
	 * method of <code>DataOutput</code>.
	 * @see        java.lang.Float#floatToIntBits(float)
	 */
	public final void writeFloat(float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
	}

	/**
	 * See the general contract of the <code>writeInt</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeInt(int v) throws IOException
	{
		OutputStream out = this.out;
		out.write((v >>> 24) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>>  8) & 0xFF);
		out.write((v >>>  0) & 0xFF);
		addBytes(4);
	}

	/**
	 * See the general contract of the <code>writeLong</code>
	 * method of <code>DataOutput</code>: the high int, then the low int.
	 */
	public final void writeLong(long v) throws IOException
	{
		writeInt((int)(v >>> 32));
		writeInt((int)v);
	}

	/**
	 * See the general contract of the <code>writeShort</code>
	 * method of <code>DataOutput</code>.
	 */
	public final void writeShort(int v) throws IOException
	{
		OutputStream out = this.out;
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 0) & 0xFF);
		addBytes(2);
	}

	/**
	 * See the general contract of the <code>writeUTF</code>
	 * method of <code>DataOutput</code>.
	 * The length is a signed short; null is written as length -1 with no bytes,
	 * which RSEDataInputStream.readUTF turns back into null.
	 *
	 * @param      str   a string to be written, or null.
	 */
	public final void writeUTF(String str) throws IOException
	{
		if (str == null)
		{
			writeShort(-1);
			return;
		}
		int strlen = str.length();
		int utflen = 0;
		int c, count = 0;

		for (int i = 0; i < strlen; i++)
		{
			c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F))
				utflen++;
			else
				if (c > 0x07FF)
					utflen += 3;
				else
					utflen += 2;
		}

		// the reader takes the length as signed
		if (utflen > 32767)
			throw new UTFDataFormatException();

		byte[] bytearr = new byte[utflen];
		for (int i = 0; i < strlen; i++)
		{
			c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F))
			{
				bytearr[count++] = (byte)c;
			}
			else
				if (c > 0x07FF)
				{
					/* 1110 xxxx  10xx xxxx  10xx xxxx */
					bytearr[count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
					bytearr[count++] = (byte)(0x80 | ((c >>  6) & 0x3F));
					bytearr[count++] = (byte)(0x80 | ((c >>  0) & 0x3F));
				}
				else
				{
					/* 110x xxxx   10xx xxxx*/
					bytearr[count++] = (byte)(0xC0 | ((c >>  6) & 0x1F));
					bytearr[count++] = (byte)(0x80 | ((c >>  0) & 0x3F));
				}
		}
		writeShort(utflen);
		out.write(bytearr, 0, utflen);
		addBytes(utflen);
	}

	/**
	 * Writes a <code>boolean</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeBooleanArray(boolean[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeBoolean(tab[j]);
	}

	/**
	 * Writes a two dimension <code>boolean</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeBooleanArray(boolean[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeBoolean(tab[i][j]);
	}

	/**
	 * Writes a <code>byte</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeByteArray(byte[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeByte(tab[j]);
	}

	/**
	 * Writes a two dimension <code>byte</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeByteArray(byte[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeByte(tab[i][j]);
	}

	/**
	 * Writes a <code>char</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeCharArray(char[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeChar(tab[j]);
	}

	/**
	 * Writes a two dimension <code>char</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeCharArray(char[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeChar(tab[i][j]);
	}

	/**
	 * Writes a <code>short</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeShortArray(short[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeShort(tab[j]);
	}

	/**
	 * Writes a two dimension <code>short</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeShortArray(short[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeShort(tab[i][j]);
	}

	/**
	 * Writes a <code>int</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeIntArray(int[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeInt(tab[j]);
	}

	/**
	 * Writes a two dimension <code>int</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeIntArray(int[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeInt(tab[i][j]);
	}

	/**
	 * Writes a <code>long</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeLongArray(long[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeLong(tab[j]);
	}

	/**
	 * Writes a two dimension <code>long</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeLongArray(long[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeLong(tab[i][j]);
	}

	/**
	 * Writes a <code>float</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeFloatArray(float[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeFloat(tab[j]);
	}

	/**
	 * Writes a two dimension <code>float</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeFloatArray(float[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeFloat(tab[i][j]);
	}

	/**
	 * Writes a <code>double</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeDoubleArray(double[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeDouble(tab[j]);
	}

	/**
	 * Writes a two dimension <code>double</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeDoubleArray(double[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeDouble(tab[i][j]);
	}

	/**
	 * Writes a <code>String</code> array: the length, then the elements.
	 * A null or empty array is written as length 0, which reads back as null.
	 */
	public void writeStringArray(String[] tab) throws IOException
	{
		int n = (tab == null) ? 0 : tab.length;
		writeInt(n);
		for (int j = 0; j < n; j++)
			writeUTF(tab[j]);
	}

	/**
	 * Writes a two dimension <code>String</code> array: both lengths, then the elements row by row.
	 * Every row is written with the first row's length, as the reader builds rectangular rows.
	 */
	public void writeStringArray(String[][] tab) throws IOException
	{
		int n1 = (tab == null) ? 0 : tab.length;
		int n2 = (n1 == 0) ? 0 : tab[0].length;
		writeInt(n1);
		writeInt(n2);
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				writeUTF(tab[i][j]);
	}
}
