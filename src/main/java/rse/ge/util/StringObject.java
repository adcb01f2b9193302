/*
 * Holds a text, an optional alternate text and integer flags, and formats them as an indented,
 * multi-line debug string.
 */
package rse.ge.util;

import java.io.IOException;
import java.io.StringWriter;

import rse.ge.debug.RSEDebugConstants;

class StringObject
	implements RSEDebugConstants
{
	public String   mText;
	public String   mAltText;
	public int      mFlags;

	public StringObject(String text)
	{
		this(text, null, 0);
	}

	public StringObject(String text, int flags)
	{
		this(text, null, flags);
	}

	public StringObject(String text, String altText, int flags)
	{
		mText    = text;
		mAltText = altText;
		mFlags   = flags;
	}

	public String toString()
	{
		// A null text yields this marker even when flags or alternate text are set.
		if (mText == null)
		{
			return "\n\tNULL";
		}

		StringWriter  writer;

		writer = new StringWriter();

		writer.write("\n\t flags = ");
		writer.write(Integer.toString(mFlags));
		writer.write("\n\t text = ");
		writer.write(mText);
		if (mAltText != null)
		{
			writer.write("\n\t alternate text = ");
			writer.write(mAltText);
		}
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			// Closing a StringWriter has no effect, so this path is not normally reached; rethrow
			// lets the checked exception escape without a throws clause.
			throw rethrow(e);
		}

		return writer.toString();
	}

	// Rethrows a checked exception without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
