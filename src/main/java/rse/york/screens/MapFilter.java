/*
 * Accepts names ending in ".swm" unless, ignoring case, they start with "tut".
 */
package rse.york.screens;

import java.io.File;
import java.io.FilenameFilter;

class MapFilter implements FilenameFilter
{
	public boolean accept(File dir,String name)
	{
		// The suffix test is case-sensitive: "map.SWM" is rejected and "Tut1.swm" is rejected by
		// the prefix test.
		if (name.endsWith(".swm"))
		{
			if (name.toLowerCase().startsWith("tut"))
				return (false);
			return (true);
		}
		return (false);
	}

}
