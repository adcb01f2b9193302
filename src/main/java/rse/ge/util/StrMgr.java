package rse.ge.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;

import rse.ge.RSEUnsyncHashtable;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEFileMgr;

/**
 * Manages multiple string tables, loading and unloading from resource files as needed and providing methods for
 * accessing strings via the StrTbl.get() methods.
 */

public class StrMgr implements RSEDebugConstants
{
	private static RSEUnsyncHashtable mStringTables = new RSEUnsyncHashtable();
	/**
	 * Starts as an empty table with ID "String". Index-only lookups made before a "string" table
	 * is registered therefore yield StrTbl's missing-string message.
	 */
	public static StrTbl mStrTbl = new StrTbl();

	/**
	 * Adds a table to the list.
	 * @param tblName Name of table.
	 * @param tbl The StrTbl object.
	 */

	public static void addTable(String tblName, StrTbl tbl)
	{
		mStringTables.add(tblName, tbl);
		
		// Any name equal to "string", ignoring case, also becomes the default table used by the
		// index-only get methods.
		if (tblName.equalsIgnoreCase("string"))
			mStrTbl = tbl;
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @return The desired string.
	 */

	public static String get(int index)
	{
		return mStrTbl.get(index);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @param count Number of items, used for pluralization.
	 * @return The desired string.
	 */

	public static String get(int index, int count)
	{
		return mStrTbl.get(index, count);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @return The desired string.
	 */

	public static String get(int index, String a0)
	{
		return mStrTbl.get(index, a0, null, null, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @return The desired string.
	 */

	public static String get(int index, String a0, String a1)
	{
		return mStrTbl.get(index, a0, a1, null, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @param a2 The string to substitute for the "%2" parameter.
	 * @return The desired string.
	 */

	public String get(int index, String a0, String a1, String a2)
	{
		return mStrTbl.get(index, a0, a1, a2, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the default string table.
	 * @param index Index of the desired string within the default string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @param a2 The string to substitute for the "%2" parameter.
	 * @param a3 The string to substitute for the "%3" parameter.
	 * @return The desired string.
	 */

	public static String get(int index, String a0, String a1, String a2, String a3)
	{
		return mStrTbl.get(index, a0, a1, a2, a3);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @return The desired string.
	 */

	public static String get(String tblName, int index)
	{
		return getTable(tblName).get(index);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @param count Number of items, used for pluralization.
	 * @return The desired string.
	 */

	public static String get(String tblName, int index, int count)
	{
		return getTable(tblName).get(index, count);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @return The desired string.
	 */

	public static String get(String tblName, int index, String a0)
	{
		return getTable(tblName).get(index, a0, null, null, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @return The desired string.
	 */

	public static String get(String tblName, int index, String a0, String a1)
	{
		return getTable(tblName).get(index, a0, a1, null, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @param a2 The string to substitute for the "%2" parameter.
	 * @return The desired string.
	 */

	public String get(String tblName, int index, String a0, String a1, String a2)
	{
		return getTable(tblName).get(index, a0, a1, a2, null);
	}

	/**
	 * Provides easy access to an individual string by its index, uses the indicated string table.
	 * @param tblName Name of the table to use.
	 * @param index Index of the desired string within the indicated string table.
	 * @param a0 The string to substitute for the "%0" parameter.
	 * @param a1 The string to substitute for the "%1" parameter.
	 * @param a2 The string to substitute for the "%2" parameter.
	 * @param a3 The string to substitute for the "%3" parameter.
	 * @return The desired string.
	 */

	public static String get(String tblName, int index, String a0, String a1, String a2, String a3)
	{
		return getTable(tblName).get(index, a0, a1, a2, a3);
	}

	/**
	 * If the indicated string table is not already in memory, it will be loaded.
	 * @return The StrTbl object representing the string table.
	 */

	public static StrTbl getTable(String tblName)
	{
		// Loads on first use. If loading fails, the lookup below finds no table.
		loadTable(tblName);
		
		return (StrTbl)mStringTables.get(tblName);
	}

	/**
	 * Loads the indicated string table if it has not already been loaded.
	 */

	public static void loadTable(String tblName)
	{
		// Loads only when nothing is stored under tblName.
		if ((StrTbl)mStringTables.get(tblName) == null) {
			
			try {
				// The path is relative to the working directory and uses a backslash separator.
				RSEDataInputStream dataInput = new RSEDataInputStream(new FileInputStream(RSEFileMgr.toNative("strings\\" + tblName + ".res")));
			
				StrTbl tbl = new StrTbl();
				tbl.readResource(dataInput);
				String id = tbl.getID();
				// Stored under the ID read from the file, not under tblName. The two must match
				// for getTable to find the table and for later calls to skip reloading.
				mStringTables.add(id, tbl);
			
				if (id.equalsIgnoreCase("string"))
					mStrTbl = tbl;
			
				dataInput.close();
			}
			catch (Exception e) {
				// Failures are printed and otherwise ignored, and callers get no table.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads in the string tables from the data stream.
	 */

	public static void readResource(RSEDataInputStream ds)
	{
		try {
			
			// Layout is an int count followed by that many tables in StrTbl's resource format. An
			// exception stops reading and keeps the tables read so far.
			int size = ds.readInt();

			for (int i = 0; i < size; i++) {
					
				StrTbl tbl = new StrTbl();
				tbl.readResource(ds);
					
				String id = tbl.getID();
					
				mStringTables.add(id, tbl);
					
				if (id.equalsIgnoreCase("string"))
					mStrTbl = tbl;
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Unloads the indicated string table.
	 */

	public static void unloadTable(String tblName)
	{
		// mStrTbl keeps its reference, so unloading the default table does not change what the
		// index-only get methods return.
		mStringTables.remove(tblName);
	}

	/**
	 * Writes out the string tables.  Tables with their own resource file are written to that file instead.
	 */

	public static void writeResource(RSEDataOutputStream ds)
	{
		try {
			
			// Counts only tables without their own resource file, since only those are written to
			// ds. readResource relies on this count matching what follows.
			int len = 0;

			Enumeration e = mStringTables.enum_();

			while (e.hasMoreElements()) {
					
				StrTbl tbl = (StrTbl)e.nextElement();
					
				if (tbl.getResFile() == null)
					len++;
			}
		
			ds.writeInt(len);

			// Progress output; each table written adds a dot.
			System.out.print("writing Stringtables ");
				
			e = mStringTables.enum_();
					
			while (e.hasMoreElements()) {
					
				StrTbl tbl = (StrTbl)e.nextElement();
					
				String resFile = tbl.getResFile();
					
				if (resFile == null) {
					tbl.writeResource(ds);
				}
				else {
					// Tables with a resource file are written to their own file instead of ds.
					RSEDataOutputStream f = new RSEDataOutputStream(new FileOutputStream(RSEFileMgr.toNative("strings\\" + resFile + ".res")));
					tbl.writeResource(f);
					f.close();
				}
			}
				
			System.out.println();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
