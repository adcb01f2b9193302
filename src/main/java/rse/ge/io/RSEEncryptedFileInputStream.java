package rse.ge.io;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import rse.ge.util.RSERandom;

/**
 * Reads a file written by RSEEncryptedFileOutputStream.  Bytes pass through unchanged
 * until setEncryptionSeed is called; from then on each byte is XORed with the next byte
 * of a key stream drawn from an RSERandom seeded with the seed, the same stream the
 * writer used from the same position.  The file name may be in the game's Windows form.
 */
public class RSEEncryptedFileInputStream
	extends FilterInputStream
{
	/**
	 * The key stream, or null while bytes pass through.
	 */
	protected RSERandom mKey;

	/**
	 * Opens the named file.
	 * @param fileName the file to read
	 * @exception java.io.FileNotFoundException if the file cannot be opened
	 */
	public RSEEncryptedFileInputStream(String fileName) throws IOException
	{
		super(new FileInputStream(RSEFileMgr.toNative(fileName)));
	}

	/**
	 * Starts decoding with the key stream of this seed, from the next byte read.
	 */
	public void setEncryptionSeed(int seed)
	{
		mKey = new RSERandom(seed);
	}

	/**
	 * The exact number of bytes left in the file.
	 */
	public int available() throws IOException
	{
		return in.available();
	}

	public int read() throws IOException
	{
		int b = in.read();
		if (b >= 0 && mKey != null)
			b = (b ^ mKey.nextInt()) & 0xFF;
		return b;
	}

	public int read(byte b[]) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte b[], int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		if (mKey != null)
		{
			for (int i = 0; i < n; i++)
				b[off + i] ^= mKey.nextInt();
		}
		return n;
	}

	/**
	 * Skips at most the bytes left in the file, keeping the key stream in step.
	 */
	public long skip(long n) throws IOException
	{
		if (n > in.available())
			n = in.available();
		long done = (n > 0) ? in.skip(n) : 0;
		if (mKey != null)
		{
			for (long i = 0; i < done; i++)
				mKey.nextInt();
		}
		return done;
	}

	/**
	 * Marks are not supported, as the key stream cannot go back.
	 */
	public boolean markSupported()
	{
		return false;
	}

	// close() is FileInputStream's, which may be called more than once
}
