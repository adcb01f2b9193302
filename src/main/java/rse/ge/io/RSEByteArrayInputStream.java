/*
 * Reads bytes from a caller-supplied array, from a cursor mPos up to an end limit mCount. The
 * array is held by reference, so changes the caller makes to it show up in later reads. read, skip
 * and available all measure against mCount. reset returns mPos to the position saved by mark, or
 * to 0 if mark was never called. The no-argument constructor leaves mBuf null, so init must be
 * called before any read.
 */
package rse.ge.io;

import java.io.InputStream;

/**
 * This class permit to read an array of bytes.
 */
public final class RSEByteArrayInputStream
	extends InputStream
{
	/**
	 * The byte array containing the bytes to read.
	 */
	protected byte[] mBuf;
	
	/**
	 * The current position cursor in the byte array.
	 */
	protected int mPos;
	
	/**
	 * The current mark.
	 */
	protected int mMark;
	
	/**
	 * The number of valid bytes in the buffer.
	 */
	protected int mCount;
	
	/**
	 * Create a new RSEByteArrayInputStream.
	 */
	public RSEByteArrayInputStream()
	{
		
	}
	
	/**
	 * Create a new RSEByteArrayInputStream.
	 * @param buf the input bytes.
	 */
	public RSEByteArrayInputStream(byte[] buf)
	{
		mBuf = buf;
		mPos = 0;
		mCount = buf.length;
	}

	/**
	 * Create a new RSEByteArrayInputStream.
	 * @param buf the input bytes.
	 * @param offset the position cursor.
	 * @param length the length to the limit of the input bytes.
	 */
	public RSEByteArrayInputStream(byte[] buf, int offset, int length)
	{
		mBuf = buf;
		mPos = offset;
		// The end limit is clipped to the array; e.g. a 10-byte array with offset 6 and length 8
		// gives mCount 10, so 4 bytes are available.
		mCount = Math.min(offset + length, buf.length);
	}
	
	/**
	 * @return the number of bytes available.
	 */
	public int available()
	{
		return (mCount - mPos);
	}

	/**
	 * Re-initialize this buffer with specified bytes.
	 * @param buf the input bytes.
	 */
	public void init(byte[] buf)
	{
		mBuf = buf;
		mPos = 0;
		mCount = buf.length;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#mark(int)
	 */
	public void mark(int mark)
	{
		// The read-limit argument is ignored, so the mark stays valid until the next call to mark.
		mMark = mPos;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read()
	{
		// Masked to 0 to 255 so that a byte such as 0xFF is not mistaken for the -1 end-of-stream
		// value.
		return (mPos < mCount) ? (mBuf[mPos++] & 0xFF) : -1;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len)
	{
		if (mPos >= mCount)
			return -1;
		// Copies at most what is left; e.g. with 3 bytes left, a request for 10 copies and returns
		// 3.
		if (mPos + len > mCount)
			len = mCount - mPos;
		if (len <= 0)
			return 0;
		System.arraycopy(mBuf, mPos, b, off, len);
		mPos += len;
		return len;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	public void reset()
	{
		mPos = mMark;
	}
	
	/**
	 * Rewind the position cursor to the beginning.
	 */
	public void rewind()
	{
		mPos = 0;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n)
	{
		// Clamped to the bytes left, and a negative n returns 0 without moving the cursor.
		if (mPos + n > mCount)
			n = mCount - mPos;
		if (n < 0)
			return 0;
		mPos += n;
		return n;
	}
	
}
