/*
 * Keeps named parameters in one hashtable, filled from text config files, "-name value"
 * command-line pairs, an encrypted binary file or an object stream, and read back through typed
 * getters. Every addParam, addParamDefault and parse path stores through addParamObject, which
 * also notifies observers with the name. When a typed getter finds a String where it expects
 * another type, it parses the String and writes the converted value back. On failure it returns a
 * fallback value (-1, 0, false or null) and logs to the console. init() must run first because it
 * creates both the observable and the table; read() does the same setup for a streamed instance.
 */
package rse.ge.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import rse.ge.RSEBoolean;
import rse.ge.RSEByte;
import rse.ge.RSEChar;
import rse.ge.RSEDouble;
import rse.ge.RSEFloat;
import rse.ge.RSEHashtable;
import rse.ge.RSEInt;
import rse.ge.RSELong;
import rse.ge.RSEShort;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEVector;
import rse.ge.event.RSEObservableImpl;
import rse.ge.event.RSEObserver;
import rse.ge.io.RSEEncryptedFileInputStream;
import rse.ge.io.RSEEncryptedFileOutputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * Param mgr file format:
 * <pre>
 * set 10
 * stuff   this is stuff
 * things  this is also stuff
 * </pre>
 */
public class
RSEParamMgrImpl
    implements RSEParamMgr, RSEStreamable
{
    /**
     * Keyed by parameter name; a value is the parameter object, or an RSEVector that collects
     * every value later added under that name.
     */
    protected RSEHashtable		mParams;
    /**
     * Notified by addParamObject on each successful add; clear() and the getters' write-backs do
     * not notify it.
     */
    protected RSEObservableImpl	mObservable;
    /**
     * Set to the working directory by init() and read(), and replaced by a "-path" command-line
     * value.
     */
    protected String			mPath;

    /**
     * First int of a binary params file; parseBinary returns "bad file" when the first int
     * differs.
     */
    public static final int		MAGIC_NUMBER = 37927364;

    /**
     * Initial table size that init() passes to init(int).
     */
    public	static final int	DEFAULT_SIZE = 16;

    public static final int		CUID = 202;

    public int
    addObserver(RSEObserver observer)
    {
	return mObservable.addObserver(observer);
    }

    // RSEParamMgr API
    public final int
    addParam(String name, byte value)
    {
	// Each primitive overload boxes its value in the matching RSE wrapper, so the table holds only
	// objects that the typed getters read back.
	return addParamObject(name, RSEByte.create(value));
    }
    public final int
    addParam(String name, char value)
    {
	return addParamObject(name, RSEChar.create(value));
    }
    public final int
    addParam(String name, float value)
    {
	return addParamObject(name, RSEFloat.create(value));
    }
    public final int
    addParam(String name, double value)
    {
	return addParamObject(name, RSEDouble.create(value));
    }
    public final int
    addParam(String name, int value)
    {
	return addParamObject(name, RSEInt.create(value));
    }
    public final int
    addParam(String name, long value)
    {
	return addParamObject(name, RSELong.create(value));
    }
    public final int
    addParam(String name, short value)
    {
	return addParamObject(name, RSEShort.create(value));
    }
    public final int
    addParam(String name, boolean value)
    {
	return addParamObject(name, RSEBoolean.create(value));
    }
    public final int
    addParam(String name, Object value)
    {
	return addParamObject(name, value);
    }


    // RSEParamMgr API
    public int
    addParamDefault(String name, byte value)
    {
	// Stores the value only when the name is absent, so a value already loaded from a file or
	// command line wins over the default; returns 0 when it skips.
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEByte.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, char value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEChar.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, float value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEFloat.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, double value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEDouble.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, int value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEInt.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, long value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSELong.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, short value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEShort.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, boolean value)
    {
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, RSEBoolean.create(value));
	}
	return s;
    }
    public int
    addParamDefault(String name, Object value)
    {
	// With a null value, addParamObject returns -1, but only when the name is absent; otherwise 0
	// comes back as for any skip.
	int	s = 0;

	if (!hasParam(name))
	{
	    s = addParamObject(name, value);
	}
	return s;
    }


    private final int
    addParamObject(String name, Object value)
    {
	// A null name or value is rejected with -1 before the table is touched or observers are
	// notified.
	if (name == null || value == null)
	    return -1;

	Object	o = mParams.get(name);
	// An existing RSEVector entry gets the value appended rather than replaced, so one name can
	// hold a list.
	if (o instanceof RSEVector)
	    ((RSEVector)o).add_2(value);
	else
	    mParams.add(name, value);

	// The name is the notification argument and -1 the flags; whether observers hear it depends on
	// enableNotification.
	notifyObservers(name, -1);
	
	return 0;
    }

    // RSEParamMgr API
    public void
    clear()
    {
	mParams.clear();
    }

    private void
    debug(String s)
    {
	System.out.println("RSEParamMgrImpl: " + s);
    }

    private void
    debug(Throwable t, String s)
    {
	System.out.println("RSEParamMgrImpl." + s + t.toString());
    }

    // RSEParamMgr API
    public void
    defaultParams()
    {
    }
    
    
    public void
    enableNotification(boolean b)
    {
	mObservable.enableNotification(b);
    }

    public Enumeration
    enumParams()
    {
	return mParams.enumKeys();
    }

    public boolean
    getParamBoolean(String name)
    {
	boolean	res = false;

	try {
	    // A String value such as "true" loaded from a file lands in the ClassCastException branch
	    // on the first read and is converted there.
	    res = mParams.getBoolean(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to Boolean
		String	s = (String)mParams.get(name);
		// The match is exact and case-sensitive: "true" gives true, while "True" or "yes" give
		// false, and that false is stored back.
		res = s.equals("true");
		mParams.add(name, res);
	    } catch (ClassCastException e2) {
		debug(e2, "getParamBoolean(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamBoolean(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamBoolean(" + name + ")");
	}
	return res;
    }

    public byte
    getParamByte(String name)
    {
	// -1 comes back both for a missing or unparsable value and for a stored -1, so callers cannot
	// tell these apart.
	byte	res = -1;

	try {
	    res = mParams.getByte(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to byte
		String	s = (String)mParams.get(name);
		// The inner catch covers NumberFormatException, so "300", which is out of byte range, logs
		// and leaves -1 without changing the entry.
		res = Byte.parseByte(s);
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamByte()");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamByte(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamByte(" + name + ")");
	}
	return res;
    }

    public char
    getParamChar(String name)
    {
	// Unlike the numeric getters, this one has no String conversion, so a char loaded from a text
	// file comes back as 0.
	char	res = 0;

	try {
	    res = mParams.getChar(name);
	} catch (ClassCastException e) {
	    debug(e, "getParamChar(" + name + ")");
	} catch (NullPointerException e) {
	    debug(e, "getParamChar(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamChar(" + name + ")");
	}
	return res;
    }

    public double
    getParamDouble(String name)
    {
	double	res = -1;

	try {
	    res = mParams.getDouble(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to double
		String	s = (String)mParams.get(name);
		// Double.valueOf takes forms such as "2.5" or "1e3"; after the first read the entry holds
		// the double, and later reads skip parsing.
		res = Double.valueOf(s).doubleValue();
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamDouble(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamDouble(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamDouble(" + name + ")");
	}
	return res;
    }

    public float
    getParamFloat(String name)
    {
	float	res = -1;

	try {
	    res = mParams.getFloat(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to float
		String	s = (String)mParams.get(name);
		res = Float.valueOf(s).floatValue();
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamFloat(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamFloat(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamFloat(" + name + ")");
	}
	return res;
    }

    public RSEHashtable
    getParamHashtable(String name)
    {
	RSEHashtable	res = null;

	try {
	    res = (RSEHashtable)mParams.get(name);
	} catch (ClassCastException e2) {
	    debug(e2, "getParamHashtable(" + name + ")");
	} catch (Exception e3) {
	    debug(e3, "getParamHashtable(" + name + ")");
	}
	return res;
    }

    public int
    getParamInt(String name)
    {
	int	res = -1;

	try {
	    res = mParams.getInt(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to int
		String	s = (String)mParams.get(name);
		res = RSEInt.parseInt(s);
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamInt(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamInt(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamInt(" + name + ")");
	}
	return res;
    }

    public long
    getParamLong(String name)
    {
	long	res = -1;

	try {
	    res = mParams.getLong(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to long
		String	s = (String)mParams.get(name);
		res = Long.parseLong(s);
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamLong(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamLong(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamLong(" + name + ")");
	}
	return res;
    }

    public Object
    getParamObject(String name)
    {
	Object	res = null;

	try {
	    // Returns whatever is stored, which may be an RSEVector or an unconverted String from a
	    // file.
	    res = mParams.get(name);
	} catch (Exception e) {
	    debug(e, "getParamObject(" + name + ")");
	}
	return res;
    }

    public short
    getParamShort(String name)
    {
	short	res = -1;

	try {
	    res = mParams.getShort(name);
	} catch (ClassCastException e) {
	    try {
		// try converting a String to short
		String	s = (String)mParams.get(name);
		res = Short.parseShort(s);
		mParams.add(name, res);
	    } catch (RuntimeException e2) {
		debug(e2, "getParamShort(" + name + ")");
	    }
	} catch (NullPointerException e) {
	    debug(e, "getParamShort(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamShort(" + name + ")");
	}
	return res;
    }

    public String
    getParamString(String name)
    {
	String	res = null;

	try {
	    res = mParams.getString(name);
	} catch (ClassCastException e2) {
	    debug(e2, "getParamString(" + name + ")");
	} catch (NullPointerException e) {
	    debug(e, "getParamString(" + name + ")");
	} catch (Exception e) {
	    debug(e, "getParamString(" + name + ")");
	}
	return res;
    }

    public RSEVector
    getParamVector(String name)
    {
	RSEVector	res = null;

	try {
	    res = (RSEVector)mParams.get(name);
	} catch (ClassCastException e2) {
	    debug(e2, "getParamVector(" + name + ")");
	} catch (Exception e3) {
	    debug(e3, "getParamVector(" + name + ")");
	}
	return res;
    }

    public String
    getPath()
    {
	return mPath;
    }

    public boolean
    hasParam(String s)
    {
	// addParamDefault relies on this test to decide whether to store.
	return mParams.containsKey(s);
    }

    public int
    init()
    {
	// The observable must exist before any add, since addParamObject notifies through it;
	// init(int) alone does not create it.
	mObservable = new RSEObservableImpl();
	mObservable.init(this);
	init(DEFAULT_SIZE);
	mPath = System.getProperty("user.dir");
	return 0;
    }

    public void
    init(int initialSize)
    {
	// Replaces the whole table, so calling this after loading drops every parameter without
	// notifying observers.
	mParams = RSEUnsyncHashtable.create(initialSize);
    }

    public int
    notifyObservers(Object arg, long flags)
    {
	return mObservable.notifyObservers(arg, flags);
    }

    public String
    parse(Reader in, String filename)
    {
	try {
	    int	count = 0;
	    BufferedReader	br = new BufferedReader(in);
	    try {
		// Each line yields a name from its first token and a value from its second token only; any
		// further tokens on the line are ignored.
		for (String line = br.readLine(); line != null; line = br.readLine())
		{
		    // count is the 1-based line number used in messages; it is incremented before the
		    // blank-line check, so blank lines are counted too.
		    count++;
		    RSEStringTokenizer	st = new RSEStringTokenizer(line);
		    try {
			if (line.length() == 0)
			    continue; // ignore blank lines
			String name = st.nextToken();
			// A name starting with "//" skips the line; a value starting with "//" also skips it,
			// so "name // note" stores nothing.
			if (name.startsWith("//"))
			    continue; // ignore comments
			String value = st.nextToken();
			if (value.startsWith("//"))
			    continue; // ignore comments
			// "config" includes another file by name, whose entries go into this same table.
			if (name.equals("config"))
			    parse(value);
			else
			    addParamObject(name, value);
		    } catch (NoSuchElementException e) {
			// A line with a name but no second token ends up here; the line is echoed, and parsing
			// goes on with the next line.
			debug(e, "parse() bad format on line " + Integer.toString(count) + " in file " + filename);
			System.out.println("RSEParamMgrImpl: " + line);
		    } catch (Exception e) {
			debug(e, "parse(FileReader, String): " + Integer.toString(count) + " in file " + filename);
		    }
		}
	    } catch (Exception e2) {
		debug(e2, "parse(Reader)");
	    } finally {
		// The reader is closed even when reading fails, including a reader handed in by the
		// caller.
		in.close();
	    }
	} catch (FileNotFoundException e3) {
	    debug(e3, "parse(Reader): " + filename);
	} catch (Exception e4) {
	    debug(e4, "parse(Reader)");
	}
	// Returns null whatever happened; failures appear only in the console output.
	return null;
    }

    public String
    parse(String filename)
    {
	String	err = null;

	try {
	    // The path is converted by RSEFileMgr.toNative before opening, while messages use the name
	    // as given.
	    err = parse(new FileReader(RSEFileMgr.toNative(filename)), filename);
	} catch (FileNotFoundException e) {
	    debug(e, "parse(" + filename + ")");
	}
	return err;
    }

    public String
    parse(String args[])
    {
	if (args == null)
	{
	    System.out.println("NULL cmd line");
	    return null;
	}

	final int LAST = args.length;
	// Example: {"-w","640","-fast","-h","480"} stores w=640, skips "-fast" because the next
	// argument starts with '-', then stores h=480.
	for (int i = 0; i < LAST; i++)
	{
	    if (args[i].charAt(0) != '-')
		continue;
	    if ((i+1) >= LAST)
		continue;
	    if (args[i+1].charAt(0) == '-')
		continue;

	    String	n = args[i].substring(1);
	    if (n.equals("config"))
		parse(args[i+1]);
	    else if (n.equals("path"))
	    {
		// -path requires special handling
		// we must do that here, and we must also store the
		// value for later use within the program
		mPath = args[i+1];
		addParamObject(args[i].substring(1), mPath);
	    }
	    else
		addParamObject(args[i].substring(1), args[i+1]);
	    // Skips the value just consumed so it is not read as a flag.
	    i++;
	}
	return null;
    }

    public String
    parseBinary(String filename)
    {
	try {
	    RSEEncryptedFileInputStream		efis = new RSEEncryptedFileInputStream(filename);
	    DataInputStream			dis = new DataInputStream(efis);

	    // Layout: magic int, seed int, then UTF name/value pairs until the stream has no bytes
	    // left; saveToBinary writes the same order.
	    if (dis.readInt() != MAGIC_NUMBER)
		return "bad file";
	    efis.setEncryptionSeed(dis.readInt());
	    while (efis.available() > 0)
	    {
		String name = dis.readUTF();
		String value = dis.readUTF();
		// Names are lowercased as on save; values come back as Strings whatever their original
		// type, so the typed getters parse them.
		addParamObject(name.toLowerCase(), value);
	    }
	    efis.close();
	    dis.close();
	} catch (Exception e) {
	    debug(e, "parseBinary(String)");
	}
	return null;
    }

    public int
    read(RSEObjectInputStream ois)
	throws IOException
    {
	mObservable = new RSEObservableImpl();
	// Only the table is streamed by write(), so the observable and path are rebuilt here;
	// observers registered before are not carried over.
	mObservable.init(this);
	mPath = System.getProperty("user.dir");
	mParams = (RSEUnsyncHashtable)ois.readObject();
	if (mParams == null)
	    init();
	return 0;
    }

    public int
    removeObserver(RSEObserver observer)
    {
	return mObservable.removeObserver(observer);
    }

    public String
    saveParamsTo(PrintWriter	out)
    {
	try {
	    out.print(toString());
	    // The writer is closed after printing, so a caller's writer cannot be reused.
	    out.close();
	} catch (Exception e) {
	    debug(e, "saveParamsTo(PrintWriter)");
	}
	return null;
    }

    public String
    saveParamsTo(String filename)
    {
	try {
	    FileWriter	fw = new FileWriter(filename);
	    // The FileWriter is closed when the callee closes its PrintWriter.
	    return saveParamsTo(new PrintWriter(fw));
	} catch (Exception e) {
	    debug(e, "saveParamsTo(" + filename + ")");
	}
	return null;
    }

    public String
    saveToBinary(String filename)
    {
	try {
	    RSEEncryptedFileOutputStream	efos = new RSEEncryptedFileOutputStream(filename);
	    DataOutputStream			dos = new DataOutputStream(efos);

	    dos.writeInt(MAGIC_NUMBER);
	    RSERandom	rr = new RSERandom(System.currentTimeMillis());
	    // The clock-seeded seed is written before setEncryptionSeed, just as parseBinary reads it
	    // before setting the same seed.
	    int	seed = rr.nextInt();
	    dos.writeInt(seed);
	    efos.setEncryptionSeed(seed);
	    Enumeration	keys = mParams.enumKeys();
	    while (keys.hasMoreElements())
	    {
		Object	key = keys.nextElement();
		Object	value = mParams.get(key);
		// Keys are lowercased, and every value is written as its toString text, so an RSEVector
		// entry is saved as one string.
		dos.writeUTF(key.toString().toLowerCase());
		dos.writeUTF(value.toString());
	    }
	    efos.close();
	    dos.close();
	} catch (Exception e) {
	    debug(e, "saveToBinary(String)");
	}
	return null;
    }

    public String
    toString()
    {
	// Each entry becomes a line of name, three tabs and value; parse(Reader) can read these back
	// when the value is a single token. An empty table yields just "\n".
	StringWriter	sw = new StringWriter();
	Enumeration	keys = mParams.enumKeys();
	while (keys.hasMoreElements())
	{
	    Object	key = keys.nextElement();
	    Object	value = mParams.get(key);
	    sw.write("\n");
	    sw.write(key.toString());
	    sw.write("\t\t\t");
	    sw.write(value.toString());
	}
	sw.write("\n");
	return sw.toString();
    }

    public int
    write(RSEObjectOutputStream oos)
	throws IOException
    {
	// Only the table is written; read() recreates the observable and the path.
	oos.writeObject(mParams);
	return 0;
    }
}
