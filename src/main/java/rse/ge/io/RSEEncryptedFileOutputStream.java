package rse.ge.io;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import rse.ge.util.RSERandom;

/**
 * Writes a file for RSEEncryptedFileInputStream.  Bytes pass through unchanged until
 * setEncryptionSeed is called; from then on each byte is XORed with the next byte of a
 * key stream drawn from an RSERandom seeded with the seed.  Every byte goes straight to
 * the file (no buffering), so closing it before its wrapper loses nothing, and the
 * wrapper's later flush or close does not throw.
 */
public class RSEEncryptedFileOutputStream
	extends FilterOutputStream
{
	/**
	 * The key stream, or null while bytes pass through.
	 */
	protected RSERandom mKey;

	/**
	 * Creates (or truncates) the named file.
	 * @param fileName the file to write
	 * @exception java.io.FileNotFoundException if the file cannot be created
	 */
	public RSEEncryptedFileOutputStream(String fileName) throws IOException
	{
		super(new FileOutputStream(RSEFileMgr.toNative(fileName)));
	}

	/**
	 * Starts encoding with the key stream of this seed, from the next byte written.
	 */
	public void setEncryptionSeed(int seed)
	{
		mKey = new RSERandom(seed);
	}

	public void write(int b) throws IOException
	{
		if (mKey != null)
			b ^= mKey.nextInt();
		out.write(b);
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		if (mKey == null)
		{
			out.write(b, off, len);
			return;
		}
		// the caller's buffer is left as it is
		byte buf[] = new byte[len];
		for (int i = 0; i < len; i++)
			buf[i] = (byte)(b[off + i] ^ mKey.nextInt());
		out.write(buf, 0, len);
	}

	// close() is FilterOutputStream's, which may be called more than once
}
