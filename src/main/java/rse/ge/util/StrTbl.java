package rse.ge.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import rse.ge.debug.RSEDebugConstants;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;

/**
 * A string table manager, used to access strings via their index, have some string flags, and do substitution.
 *
 * Below are presented values used to set the flags for implementing pluralization.
 */

public class StrTbl implements RSEDebugConstants
{
	/**
	 * The low byte of a string's flags (PLURAL_MASK) selects one of these codes. PLURAL_UPPER
	 * switches the added suffix to uppercase.
	 */
	public static final int PLURAL_NONE = 0x00;
	public static final int PLURAL_S = 0x01;
	public static final int PLURAL_ES = 0x02;
	public static final int PLURAL_IES = 0x03;
	public static final int PLURAL_VES = 0x04;
	public static final int PLURAL_VES2 = 0x05;
	public static final int PLURAL_ALT = 0x06;

	public static final int PLURAL_MASK = 0xff;
	public static final int PLURAL_UPPER = 0x100;

	private Vector mStrings = new Vector();
	private String mID;
	private String mResFile;

	public StrTbl()
	{
		// Matches StrMgr's case-insensitive "string" check, so such a table becomes the default
		// once registered.
		mID = "String";
	}

	/**
	 * Creates a String table that can be accessed by its text id.
	 */

	public StrTbl(String id)
	{
		mID = id;
	}

	/**
	 * Add a NON-pluralized string to the index.
	 * @param s String to add.
	 */

	public void add(String s)
	{
		add(s, null, PLURAL_NONE);
	}

	/**
	 * Adds a pluralized string to the index.
	 * @param s String to add.
	 * @param flags Code to use for pluralization.
	 */

	public void add(String s, int flags)
	{
		add(s, null, flags);
	}

	/**
	 * Adds a pluralized string to the index.
	 * @param s String to add.
	 * @param alt Alternative plural string.
	 * @param flags Code to use for pluralization.
	 */

	public void add(String s, String alt, int flags)
	{
		StringObject obj = new StringObject(s, alt, flags);

		mStrings.addElement(obj);
	}

	/**
	 * Retrieves the 'index' of the string requested from the string table.
	 * @param index Index of the requested string.
	 * @return String located at 'index', or a "NULL string" message if there is none.
	 */

	public String get(int index)
	{
		String result = null;

		StringObject strObj = getStringObject(index);

		// Unlike the other get methods, a missing index gives a readable message instead of null.
		if (strObj == null)
			result = "NULL string >>> StrTbl: " + mID + " index: " + index;
		else
			result = strObj.mText;
		
		return result;
	}

	/**
	 * Retrieves the 'index' of the string requested from the string table.
	 * @param index Index of the requested string.
	 * @param count Number of items the returned String should represent.
	 * @return String represented in the specified form pluralized.
	 */

	public String get(int index, int count)
	{
		StringObject strObj = getStringObject(index);

		if (strObj == null)
			return null;
		// A count of exactly 1 keeps the singular form; 0 and every other count are pluralized.
		if (count == 1)
			return strObj.mText;
		
		switch (strObj.mFlags & PLURAL_MASK) {
			
		case PLURAL_NONE:
			return strObj.mText;
			
		// "sword" gives "swords".
		case PLURAL_S: {
			String result = strObj.mText;
			
			if ((strObj.mFlags & PLURAL_UPPER) != 0)
				result = result.concat("S");
			else
				result = result.concat("s");
			
			return result;
		}
			
		// "box" gives "boxes"; "BOX" with PLURAL_ES | PLURAL_UPPER gives "BOXES".
		case PLURAL_ES: {
			String result = strObj.mText;
				
			if ((strObj.mFlags & PLURAL_UPPER) != 0)
				result = result.concat("ES");
			else
				result = result.concat("es");

			return result;
		}

		case PLURAL_IES:

		// Drops the last character and picks the suffix from the original ending: "city" gives
		// "cities", "leaf" gives "leaves". Either code can take either path.
		case PLURAL_VES: {
			String text = strObj.mText;
			String result = text.substring(0, text.length() - 1);
			
			if (text.endsWith("y") || text.endsWith("Y")) {
				
				if ((strObj.mFlags & PLURAL_UPPER) != 0)
					result = result.concat("IES");
				else
					result = result.concat("ies");
			}
			else if (text.endsWith("f") || text.endsWith("F")) {
				
				if ((strObj.mFlags & PLURAL_UPPER) != 0)
					result = result.concat("VES");
				else
					result = result.concat("ves");
			}
			
			return result;
		}
			
		case PLURAL_VES2: {
			String text = strObj.mText;
			// Drops the last two characters: "knife" gives "knives".
			String result = text.substring(0, text.length() - 2);
			
			if ((strObj.mFlags & PLURAL_UPPER) != 0)
				result = result.concat("VES");
			else
				result = result.concat("ves");
			
			return result;
		}
			
		case PLURAL_ALT:
			// The alternative text stored with the string, which is null for strings added without
			// one.
			return strObj.mAltText;
		default:
			break;
		}
		
		// Reached for codes not listed above.
		return null;
	}

	/**
	 * Finds a string from the index and replaces %0 with p0.
	 * @param index Index into the string table.
	 * @param p0 Substitution text for %0.
	 * @return String from the string table with all substitutions made, NULL on error.
	 */

	public String get(int index, String p0)
	{
		return get(index, p0, null, null, null);
	}

	/**
	 * Finds a string from the index and replaces %0, %1 with p0, p1 respectively.
	 * @param index Index into the string table.
	 * @param p0 Substitution text for %0.
	 * @param p1 Substitution text for %1.
	 * @return String from the string table with all substitutions made, NULL on error.
	 */

	public String get(int index, String p0, String p1)
	{
		return get(index, p0, p1, null, null);
	}

	/**
	 * Finds a string from the index and replaces %0, %1, %2 with p0, p1, p2 respectively.
	 * @param index Index into the string table.
	 * @param p0 Substitution text for %0.
	 * @param p1 Substitution text for %1.
	 * @param p2 Substitution text for %2.
	 * @return String from the string table with all substitutions made, NULL on error.
	 */

	public String get(int index, String p0, String p1, String p2)
	{
		return get(index, p0, p1, p2, null);
	}

	/**
	 * Finds a string from the index and replaces %0, %1, %2, %3 with p0, p1, p2, p3 respectively.
	 * @param index Index into the string table.
	 * @param p0 Substitution text for %0.
	 * @param p1 Substitution text for %1.
	 * @param p2 Substitution text for %2.
	 * @param p3 Substitution text for %3.
	 * @return String from the string table with all substitutions made, NULL on error.
	 */

	public String get(int index, String p0, String p1, String p2, String p3)
	{
		String str;
		StringObject strObj = getStringObject(index);

		if (strObj == null)
			return null;
		else if ((str = strObj.mText) == null)
			return null;
		
		StringReader r;
		StringWriter w;
		int c, c2;
		
		r = new StringReader(str);
		w = new StringWriter();
		
		try {
			
			c = r.read();
			
			while (c != -1) {
				
				// Only %0 to %3 are replaced. Any other "%x" pair, including "%%", is copied
				// unchanged, and a trailing "%" is kept.
				if ((char)c == '%') {
					
					if ((c2 = r.read()) == -1) {
						w.write((char)c);
						break;
					}

					switch ((char)c2) {
						
					case '0':
						// StringWriter writes a null argument as the text "null".
						w.write(p0);
						break;

					case '1':
						w.write(p1);
						break;

					case '2':
						w.write(p2);
						break;

					case '3':
						w.write(p3);
						break;

					default:
						w.write((char)c);
						w.write((char)c2);
						
						break;
					}
				}
				else
					w.write((char)c);

				c = r.read();
			}
			
			return w.toString();
		}
		catch (IOException e) {
		}
		finally {
			r.close();

			/* StringWriter.close() has no effect and never actually throws */

			try {
				w.close();
			}
			catch (IOException e) {
			}
		}
		
		// Reached only after an IOException, and falls back to the unsubstituted text.
		return str;
	}

	/**
	 * Finds a string from the index and replaces %0 thru %9 with the elements of strArr; "%%" yields "%".
	 * @param index Index into the string table.
	 * @param strArr Vector of strings used to substitute %0 thru %9 for the output string.
	 * @return String from the string table with all substitutions made, NULL on error.
	 */

	public String get(int index, Vector strArr)
	{
		String str;
		StringObject strObj = getStringObject(index);

		if (strObj == null)
			return null;
		else if ((str = strObj.mText) == null)
			return null;
		
		StringReader r;
		StringWriter w;
		int c, c2, value, length;

		r = new StringReader(str);
		w = new StringWriter();
		// strArr must be non-null, since it is read before the try block.
		length = strArr.size();
		
		try {

			c = r.read();
			
			while (c != -1) {
				
				if ((char)c == '%') {
					
					if ((c2 = r.read()) == -1) {
						w.write((char)c);
						break;
					}

					// "%%" yields a single "%": "%0 has %1%%" with Bob and 50 gives "Bob has 50%".
					if ((char)c2 == '%') {
						w.write((char)c);
						c = r.read();
						continue;
					}

					switch ((char)c2) {
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						value = c2 - '0';

						// A digit past the end of strArr writes nothing. Elements must be Strings;
						// any other type throws, which is caught below, and the raw text is
						// returned.
						if (value < length)
							w.write((String)strArr.elementAt(value));
						
						break;
						
					default:
						w.write((char)c);
						w.write((char)c2);
						
						break;
					}
				}
				else
					w.write((char)c);
				
				c = r.read();
			}

			return w.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			r.close();

			/* StringWriter.close() has no effect and never actually throws */

			try {
				w.close();
			}
			catch (IOException e) {
			}
		}
		
		// Reached only after an exception, and returns the raw text.
		return str;
	}

	/**
	 * Returns the ID associated with this Stringtable, used for indexing into it.
	 * @return String to use as an index for the table.
	 */

	public String getID()
	{
		return mID;
	}

	/**
	 * Obtains the index'th string flag.
	 * @return Indexes the string flags, (0-255) for pluralized strings tells what kind of modification to the string will be made.
	 */

	public int getPluralCode(int index)
	{
		StringObject strObj = getStringObject(index);

		// Returns the whole flags word, PLURAL_UPPER bit included.
		if (strObj != null)
			return strObj.mFlags;
		else
			return PLURAL_NONE;
	}

	/**
	 * Returns the name of the resource file.
	 * @return Name of the resource file.
	 */

	public String getResFile()
	{
		return mResFile;
	}

	/**
	 * Obtains the number of strings in the table.
	 * @return Number of strings in the table.
	 */

	public int getSize()
	{
		return mStrings.size();
	}

	/**
	 * Obtains an object that contains both the internal string from the specified index into the string table, and a flag
	 * packed with pluralization codes.
	 * @param index Index into the string table.
	 * @return StringObject containing both the internal string and the flag value for pluralization codes.
	 */

	private StringObject getStringObject(int index)
	{
		try {
			
			// An index outside 0 to size-1, negatives included, throws and yields null.
			return (StringObject)mStrings.elementAt(index);
		}
		catch (ArrayIndexOutOfBoundsException e) {
		}
		
		return null;
	}

	/**
	 * Reads in the string table.
	 * @param d Stream to read data from.
	 */

	public void readResource(RSEDataInputStream d)
	{
		int i, size;

		try {
			
			// Replaces mID but appends to any strings already held.
			mID = d.readUTF();

			size = d.readInt();
		
			for (i = 0; i < size; i++) {
				
				// Each entry is text, alternative text, then flags, the same order writeResource
				// uses.
				String text = d.readUTF();
				String altText = d.readUTF();
				int flags = d.readInt();
					
				StringObject newStr = new StringObject(text, altText, flags);

				mStrings.addElement(newStr);
			}
		}
		catch (Exception e) {
			// A failure part way keeps the entries read so far.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the name of the resource file.
	 * @param name Name of the resource file.
	 */

	public void setResFile(String name)
	{
		mResFile = name;
	}

	public String toString()
	{
		return "SUMMARY StrTbl: " + mID + "\n" + mStrings.toString();
	}

	/**
	 * Writes out the string table.
	 * @param d Stream to write the string table to.
	 */

	public void writeResource(RSEDataOutputStream d)
	{
		try {
			
			d.writeUTF(mID);
			d.writeInt(mStrings.size());

			for (int i = 0; i < mStrings.size(); i++) {
				
				StringObject strObj = (StringObject)mStrings.elementAt(i);
				d.writeUTF(strObj.mText);
				d.writeUTF(strObj.mAltText);
				d.writeInt(strObj.mFlags);
			}
			
			System.out.print(".");
		}
		catch (IOException e) {
		}
	}
}
