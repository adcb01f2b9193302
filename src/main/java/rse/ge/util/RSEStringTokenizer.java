package rse.ge.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Used to separate sections of text into individual strings according to the defined delimiters. Methods provided
 * to determine whether more tokens are in the string.
 */

public class RSEStringTokenizer implements Enumeration
{
	private String str;
	private String delimiters;
	private boolean retTokens;
	private int currentPosition = 0;
	private int maxPosition;

	public RSEStringTokenizer(String str)
	{
		this(str, " \t\n\r", false);
	}

	public RSEStringTokenizer(String str, String delim)
	{
		this(str, delim, false);
	}
	
	/**
	 * When returnTokens is true no delimiters are skipped, and each delimiter comes back as a
	 * one-character token. str must be non-null, since its length is taken here.
	 */
	public RSEStringTokenizer(String str, String delim, boolean returnTokens)
	{
		this.str = str;
		maxPosition = str.length();
		delimiters = delim;
		retTokens = returnTokens;
	}

	public int countTokens()
	{
		// Counted by nextToken's own steps, quoted strings included, from the current position,
		// which is put back afterwards.
		int count = 0;
		int start = currentPosition;

		while (hasMoreTokens()) {
			nextToken();
			count++;
		}
		currentPosition = start;

		return count;
	}
	
	public boolean hasMoreElements()
	{
		return hasMoreTokens();
	}

	public boolean hasMoreTokens()
	{
		// Advances past leading delimiters as a side effect.
		skipDelimiters();
		
		if (currentPosition < maxPosition)
			return true;

		return false;
	}

	public Object nextElement()
	{
		return nextToken();
	}

	public String nextToken()
	{
		skipDelimiters();

		if (currentPosition >= maxPosition)
			throw new NoSuchElementException();
		
		/* Handle delimited Strings */

		if (str.charAt(currentPosition) == '\"') {
			currentPosition++;
			StringWriter w = new StringWriter();
			
			while (currentPosition < maxPosition) {

				if (str.charAt(currentPosition) == '\\') {
					currentPosition++;
					if (currentPosition >= maxPosition)
						break;
				}
				else if (str.charAt(currentPosition) == '\"')
					break;
				
				w.write(str.charAt(currentPosition++));
			}
			
			// Steps past the closing quote. For an unterminated quote this lands one beyond
			// maxPosition, which the later checks still treat as exhausted.
			currentPosition++;

			/* StringWriter.close() has no effect and never actually throws */

			try {
				w.close();
			}
			catch (IOException e) {
			}

			return w.toString();
		}

		/* Regular tokens */
		
		int start = currentPosition;
		
		while ((currentPosition < maxPosition) && (delimiters.indexOf(str.charAt(currentPosition)) < 0))
			currentPosition++;
		
		if (retTokens && (start == currentPosition) && (delimiters.indexOf(str.charAt(currentPosition)) >= 0))
			currentPosition++;
		
		return str.substring(start, currentPosition);
	}

	public String nextToken(String delim)
	{
		// The new delimiters stay in effect for all later calls.
		delimiters = delim;
		return nextToken();
	}

	private void skipDelimiters()
	{
		if (retTokens)
			return;
		
		while ((currentPosition < maxPosition) && (delimiters.indexOf(str.charAt(currentPosition)) >= 0))
			currentPosition++;
	}
}
