package rse.ge.io;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import rse.ge.RSEClassMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventSource;
import rse.ge.event.RSEEventSourceImpl;

/**
 * Writes objects in the type-tagged format read by RSEObjectInputStream and reports write progress
 * the same way the reader does.
 */
public class RSEObjectOutputStream extends RSEDataOutputStream
	implements RSEEventSource {

    /** flag toggling debug					THIS BUILD */
    static final boolean LDB = false;
	
   	// ======================================================================
	//	fields
   	// ======================================================================
	
	//	tracking mechanism
	protected			int					mIncrement;
	protected			int					mInterval;
	protected			RSEEvent			mEvent;

	//	event source
    protected			RSEEventSourceImpl	mSourceImpl;

	//	IOMgr cache
	protected			RSEIOMgr			mIOMgr;

   	// ======================================================================
	//	ctors, dtors
   	// ======================================================================
    /** stream-based ctor */
    public RSEObjectOutputStream (OutputStream os) {
        super (os);
    }
    
   	// ======================================================================
	//	operations
   	// ======================================================================
   	/** override to add stream tracking */
   	protected void addBytes (int num) {
   		super.addBytes (num);
		if (mEvent != null) {
			// This uses the reader's threshold scheme. With mIncrement 500, a single write jumping
			// from 0 to 1200 bytes gives 2 and fires once, and the next event waits for 1500.
			int iTemp = mBytesWritten / mIncrement;
			if (iTemp > mInterval) {
				try {
					mInterval = iTemp;
					mEvent.setPayload (mBytesWritten);
					forwardEvent (mEvent);
				}
				catch (Exception ex) {
					if (LDB)	System.err.println ("can't signal progress: exception " + ex);
				}
			}
		}
    }
	
   	// ======================================================================
	//	RSEEventSource implementation
   	// ======================================================================
	/**
	 *	registers an event handler interested in receiving events dispatched 
	 *	by this event source
	 *
	 *	@param	eh			the event handler to be added
	 */
	public int addEventHandler (RSEEventHandler eh) {
		// Requires init with a non-null handler, which creates mSourceImpl.
		return mSourceImpl.addEventHandler (eh);
	}

	/**
	 *	removes an event handler from this event source
	 *
	 *	@param	eh			the event handler to be removed
	 */
	public int removeEventHandler (RSEEventHandler eh) {
		return mSourceImpl.removeEventHandler (eh);
	}

   	/**
   	 *	signals the end of writing with the total byte count, then finishes 
   	 *	the stream
   	 */
   	public int finish() throws IOException {
   		if (mEvent != null) {
   			mEvent.destroy();
   		}
   		
		RSEEvent ev = RSEEvent.create (this, NOTIFY_RW_FINISH, mBytesWritten);
		forwardEvent (ev);
		ev.destroy();
		
		return super.finish();
	}
	
	/**
	 *	forwards the event to all handlers currently in handler list
	 *
	 *	@param	ev			the event to be forwarded
	 */
	public int forwardEvent (RSEEvent ev) {
		int iRet = 0;
		if (mSourceImpl != null) {
			iRet = mSourceImpl.forwardEvent (ev);
		}
		return iRet;
	}
	
	/**
	 *	creates an event signalling stream progress
	 *
	 *	@param	eh			the event handler to receive the event
	 *	@param	inc			the interval below which progress events are not sent
	 */
	public void init (RSEEventHandler eh, int inc) {
		if (eh != null) {
			mEvent = RSEEvent.create (this, NOTIFY_WRITE, 0);
			
			mSourceImpl = new RSEEventSourceImpl();
			mSourceImpl.init();
			mSourceImpl.addEventHandler (eh);
			
			mIncrement = inc;
			// Clamped to 1 so the division in addBytes never divides by zero.
			if (mIncrement <= 0)	mIncrement = 1;
			mEvent.setPayload ((long) mIncrement);
			mInterval = 0;
		}
		
		//	cache IOMgr
    	mIOMgr = RSEIOMgr.mIOMgr;
	}
	
   	// ======================================================================
	//	object writing
   	// ======================================================================
   	/**
   	 *	object serialization
   	 *	Object arrays are properly saved  here.  Object descendants MUST use 
   	 *	this method's implementation when writing any object members, else 
   	 *	array objects won't get written properly.  
   	 */
    public void writeObject (Object obj) throws IOException {
    	long iStart = mBytesWritten;
    	// Any exception falls through to writing type 0, which reads back as null. This includes a
    	// class that is not RSEStreamable or lacks a public static CUID.
    	try {
    		if (obj != null) {
    			Class cls = obj.getClass();
	    		if (cls.isArray())	{
	    			writeObjectArray (obj);
	    			return;
	    		}
	    		// 18 is the tag the reader maps to readUTF.
	    		if (obj instanceof String)	{
	    			writeShort (18);
	    			writeUTF ((String)obj);
	    			return;
	    		}
				RSEStreamable streamable = (RSEStreamable) obj;
				// The class id comes from a public static CUID field. It must be even and above
				// 19, since the reader treats odd ids as arrays and ids up to 19 as primitives.
				Field fld = cls.getField ("CUID");
				int iType = fld.getInt (null);
    			writeShort (iType);
    			streamable.write (this);
    			return;
    		}
    	}
    	catch (NullPointerException npx)	{
    		if (mBytesWritten != iStart)	throw new IOException (npx.toString());
    	}
    	catch (Exception ex)	{
    		if (mBytesWritten != iStart)	throw (ex instanceof IOException) ? (IOException) ex : new IOException (ex.toString());
    	}
    	//	null or unwritable objects are written as type 0
    	writeShort (0);
	}
	
	protected void writeObjectArray (Object array) throws Exception {
		Class cls = array.getClass();
		String sName = cls.getName();
		// Counts the brackets in the class name: "[[I" gives 1 - 0 + 1 = 2, and
		// "[Ljava.lang.String;" gives 1.
		int iDim = sName.lastIndexOf ('[') - sName.indexOf ('[') + 1;
		boolean bValid = false;
		switch (iDim) {
			case 1:
			case 2:	bValid = true;	break;
		}
		if (! bValid)	{
			if (LDB)	System.err.println ("[ERROR] writeObjectArray(" + sName + ") can't write array of dimension " + iDim);
			writeShort (0);
			return;
		}
		
		//	try branch classes first
		if (array instanceof RSEStreamable[])	{
			// Streamable arrays are tried before the primitive name table and take their tag from
			// the element class.
			writeStreamableArray ((RSEStreamable[])array);
			return;
		}
		else if (array instanceof RSEStreamable [][])	{
			writeStreamableArray ((RSEStreamable[][])array);
			return;
		}
		
		//	try primitive classes
		try	{
			short iName = RSEClassMgr.mArrayName.getShort (sName);
			// Adding 1 to the element type id marks an array, matching the reader's odd-type rule.
			writeShort (iName + 1);
			writeShort (iDim);

			switch (iName) {
				case 2:
					if (iDim == 1)	{
						writeByteArray ((byte[])array);
					}
					else	{
						writeByteArray ((byte[][])array);
					}
					break;
				case 8:
					if (iDim == 1)	{
						writeShortArray ((short[])array);
					}
					else	{
						writeShortArray ((short[][])array);
					}
					break;
				case 4:
					if (iDim == 1)	{
						writeCharArray ((char[])array);
					}
					else	{
						writeCharArray ((char[][])array);
					}
					break;
				case 10:
					if (iDim == 1)	{
						writeIntArray ((int[])array);
					}
					else	{
						writeIntArray ((int[][])array);
					}
					break;
				case 12:
					if (iDim == 1)	{
						writeLongArray ((long[])array);
					}
					else	{
						writeLongArray ((long[][])array);
					}
					break;
				case 6:
					if (iDim == 1)	{
						writeBooleanArray ((boolean[])array);
					}
					else	{
						writeBooleanArray ((boolean[][])array);
					}
					break;
				case 14:
					if (iDim == 1)	{
						writeFloatArray ((float[])array);
					}
					else	{
						writeFloatArray ((float[][])array);
					}
					break;
				case 16:
					if (iDim == 1)	{
						writeDoubleArray ((double[])array);
					}
					else	{
						writeDoubleArray ((double[][])array);
					}
					break;
				case 18:
					if (iDim == 1)	{
						writeStringArray ((String[])array);
					}
					else	{
						writeStringArray ((String[][])array);
					}
					break;
			}
		}
		catch (Exception ex)	{
			if (LDB)	System.err.println ("internal error! " + ex + " in RSEObjectOutputStream.writeObjectArray");
			throw ex;
		}
	}
	
	protected void writeStreamableArray (RSEStreamable[] array) throws Exception {
		// The tag comes from the first element, or from the array's element type when the array
		// is empty or its first element is null.
		Class cls = (array.length > 0 && array[0] != null) ? array[0].getClass() : array.getClass().getComponentType();
		Field fld = cls.getField ("CUID");
		int iType = fld.getInt (null);
		// The header is CUID + 1, the dimension, then the length as an int. Each element then
		// writes its own header.
		writeShort (iType + 1);
		writeShort (1);
		int num = array.length;
		writeInt (num);
		for (int i = 0; i < num; i++)	{
			writeObject (array[i]);
		}
	}

	protected void writeStreamableArray (RSEStreamable[][] array) throws Exception {
		Class cls = (array.length > 0 && array[0].length > 0 && array[0][0] != null) ? array[0][0].getClass() : array.getClass().getComponentType().getComponentType();
		Field fld = cls.getField ("CUID");
		int iType = fld.getInt (null);
		writeShort (iType + 1);
		writeShort (2);
		int num1 = array.length;
		// Every row is written with the first row's length, matching the rectangular array the
		// reader creates.
		int num2 = (array.length > 0) ? array[0].length : 0;
		writeInt (num1);
		writeInt (num2);
		for (int i = 0; i < num1; i++)	{
			for (int j = 0; j < num2; j++)	{
				writeObject (array[i][j]);
			}
		}
	}
}
