/*
 * Specializes RSEImageData only through toString, which returns the text held by a StringWriter
 * that is wrapped in a PrintWriter.
 */
package rse.ge.ui.gfx;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class R16ImageData
	extends RSEImageData
{
	// ===============================================================================
	// PUBLIC FUNCTIONS
	// ===============================================================================

	public String toString() {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter   = new PrintWriter(stringWriter);

		return stringWriter.toString();
	}
}
