/*
 * Collects written bytes in a growable array, where mCount is the number of valid bytes and
 * everything past it is unused space. Both write methods grow the array before copying when it is
 * too small. toByteArray, toString and writeTo read only the first mCount bytes. An array passed
 * to the byte[] constructor becomes the initial buffer itself, and writes start at its index 0.
 */
package rse.ge.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class permit to write an array of bytes.
 */
public final class RSEByteArrayOutputStream
	extends OutputStream
{
	/**
	 * The default size.
	 */
	public static final int DEFAULT_SIZE = 32;
	
	/**
	 * The byte array containing the bytes written.
	 */
	protected byte[] mBuf;
	
	/**
	 * The number of valid bytes in the buffer.
	 */
	protected int mCount;
	
	/**
	 * The capacity of the manageable bytes.
	 */
	protected int mCapacity;
	
	/**
	 * Create a new RSEByteArrayOutputStream.
	 */
	public RSEByteArrayOutputStream()
	{
		this(DEFAULT_SIZE);
		mCapacity = DEFAULT_SIZE;
	}
	
	/**
	 * Create a new RSEByteArrayOutputStream.
	 * @param capacity the output bytes capacity.
	 */
	public RSEByteArrayOutputStream(int capacity)
	{
		mBuf = new byte[capacity];
		// mCapacity records the size at construction and is not changed when writes grow the
		// buffer, so capacity() can be smaller than the current array.
		mCapacity = capacity;
	}

	/**
	 * Create a new RSEByteArrayOutputStream.
	 * @param buf the output bytes.
	 */
	public RSEByteArrayOutputStream(byte[] buf)
	{
		if (buf != null)
			mBuf = buf;
		else
			mBuf = new byte[DEFAULT_SIZE];
		mCapacity = mBuf.length;
	}
	
	/**
	 * @return the capacity of the manageable bytes.
	 */
	public int capacity()
	{
		return mCapacity;
	}
	
	/* (non-Javadoc)
	 * @see java.io.ByteArrayOutputStream#reset()
	 */
	public void reset()
	{
		// Only the count is cleared, and the array and its old bytes are kept. Later writes
		// overwrite them from index 0.
		mCount = 0;
	}
	
	/**
	 * @return the bytes num.
	 */
	public int size()
	{
		return mCount;
	}
	
	/* (non-Javadoc)
	 * @see java.io.ByteArrayOutputStream#toByteArray()
	 */
	public byte[] toByteArray()
	{
		// Returns a new array of exactly mCount bytes, so later writes do not change it.
		byte[] out = new byte[mCount];
		System.arraycopy(mBuf, 0, out, 0, mCount);
		return out;
	}

	/* (non-Javadoc)
	 * @see java.io.ByteArrayOutputStream#toString()
	 */
	public String toString()
	{
		// Decodes with the platform default charset.
		return new String(mBuf, 0, mCount);
	}
	
	/* (non-Javadoc)
	 * @see java.io.ByteArrayOutputStream#toString(java.lang.String)
	 */
	public String toString(String charset) throws UnsupportedEncodingException
	{
		return new String(mBuf, 0, mCount, charset);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b)
	{
		int newcount = mCount + 1;
		if (newcount > mBuf.length)
		{
			// Grows to double the current length or to the needed size, whichever is larger; e.g.
			// a full 32-byte buffer grows to 64 for one more byte, while writing 100 bytes into it
			// grows it to 132.
			byte[] newbuf = new byte[Math.max(mBuf.length << 1, newcount)];
			System.arraycopy(mBuf, 0, newbuf, 0, mCount);
			mBuf = newbuf;
		}
		// Only the low eight bits of b are stored.
		mBuf[mCount] = (byte)b;
		mCount = newcount;
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len)
	{
		int newcount = mCount + len;
		if (newcount > mBuf.length)
		{
			byte[] newbuf = new byte[Math.max(mBuf.length << 1, newcount)];
			System.arraycopy(mBuf, 0, newbuf, 0, mCount);
			mBuf = newbuf;
		}
		// Copies after any growth, so the destination always has room for len bytes at mCount.
		System.arraycopy(b, off, mBuf, mCount, len);
		mCount = newcount;
	}

	/* (non-Javadoc)
	 * @see java.io.ByteArrayOutputStream#writeTo(java.io.OutputStream)
	 */
	public void writeTo(OutputStream out) throws IOException
	{
		// Writes only the valid bytes, not the unused tail of the array.
		out.write(mBuf, 0, mCount);
	}
}
