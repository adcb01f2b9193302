package rse.ge.io;

import java.io.IOException;
import java.io.InputStream;

import rse.ge.RSEClassMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventSource;
import rse.ge.event.RSEEventSourceImpl;

/**
 * Reads the type-tagged format written by RSEObjectOutputStream and reports read progress to
 * handlers registered through init.
 */
public final class RSEObjectInputStream extends RSEDataInputStream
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
	
	//	class manager cache
	protected			RSEClassMgr			mClassMgr = RSEClassMgr.getClassMgr();
	
	//	cached dimension vectors
	protected			int[]				mVecDim1 = new int [1];
	protected			int[]				mVecDim2 = new int [2];

   	// ======================================================================
	//	ctors, dtors
   	// ======================================================================
   	public RSEObjectInputStream (InputStream is) {
        super (is);
    }
    
   	// ======================================================================
	//	operations
   	// ======================================================================
   	/** override to add stream tracking */
   	protected void addBytes (int num) {
   		super.addBytes (num);
		//	track read stream
		if (mEvent != null) {
			// An event fires each time another mIncrement bytes are crossed. With mIncrement 1000,
			// reaching 2500 bytes gives 2 > 0, so the event is sent and mInterval becomes 2; the
			// next one waits for 3000.
			int iTemp = mBytesRead / mIncrement;
			if (iTemp > mInterval) {
				// Handler failures are swallowed so progress reporting cannot abort a read.
				try {
					mInterval = iTemp;
					mEvent.setPayload (mBytesRead);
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
		// Requires init to have been called with a non-null handler, since only that creates
		// mSourceImpl.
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
   	 *	signals the end of reading with the total byte count, then finishes 
   	 *	the stream
   	 */
   	public int finish() throws IOException {
   		// The progress event is released first. A separate final event then carries the total byte
   		// count, even if no progress threshold was ever crossed.
   		if (mEvent != null) {
   			mEvent.destroy();
   		}
   		
		RSEEvent ev = RSEEvent.create (this, NOTIFY_RW_FINISH, mBytesRead);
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
			mEvent = RSEEvent.create (this, NOTIFY_READ, 0);
			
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
	//	object reading
   	// ======================================================================
    public Object readObject() throws IOException {
		
		// Each object starts with a short type, where 0 or less means null. Odd types are arrays
		// and are followed by a short dimension.
		short type = readShort(), dim = 0;
		if (type <= 0)				{
			//	legal for reading child classes pointers
			return null;
		}
		
		//	odd type ids denote arrays
		boolean bArray = (type & 0x0001) != 0;
		if (bArray)	{
			dim = readShort();
		}
		
		//	primitive or streamable?
		if (type > 19) {
			//	streamable
			Object obj = null;
			// Types above 19 are streamable class ids. The class manager builds the instance,
			// which then reads its own fields.
			if (bArray)	{
				obj = readStreamableArray (type, dim);
			}
			else	{
				obj = mClassMgr.create (type);
				((RSEStreamable)obj).read (this);
			}
			return obj;
		}
		
		//	primitive
		if (bArray)	{
			// Clearing the low bit maps an array type to its element type, e.g. 11 to 10 for
			// int[].
			switch (type & 0xfffe) {
				case 2:
					return readByteArray (dim);
				case 8:
					return readShortArray (dim);
				case 4:
					return readCharArray (dim);
				case 10:
					return readIntArray (dim);
				case 12:
					return readLongArray (dim);
				case 6:
					return readBooleanArray (dim);
				case 14:
					return readFloatArray (dim);
				case 16:
					return readDoubleArray (dim);
				case 18:
					return readStringArray (dim);
				default:
					return null;
			}
		}
		else	{
			// Among non-array primitives, only 18, a UTF string, can be read as an object.
			switch (type) {
				case 18:
					return readUTF();
			}
		}

		throw new IOException ("attempted to read primitive as object");
    }
    
    /**
     *	@param	dim			dimension, 1 or 2
     */
    protected Object readStreamableArray (int cuid, int dim) throws IOException {
    	Object obj = null;
    	// Counts follow the header as ints, and negative counts are rejected before any
    	// allocation.
    	if (dim == 2) {
			int num1 = readInt(), num2 = readInt();
			if (num1 < 0 || num2 < 0)	{
				throw new IOException ("invalid array dimensions " + num1 + " x " + num2);
			}
			// mVecDim1 and mVecDim2 are shared buffers. They are consumed by createArray before
			// the elements are read, because nested readObject calls refill them.
			mVecDim2[0] = num1;
			mVecDim2[1] = num2;
			RSEStreamable[][] array
				= (RSEStreamable [][]) mClassMgr.createArray (cuid, mVecDim2);
			if (array == null)	{
				if (LDB)	System.err.println ("[ERROR] readStreamableArray() created null array[][]: id = " + cuid);
				throw new IOException ("can't create array[][] for id " + cuid);
			}
			for (int i = 0; i < num1; i++)	{
				for (int j = 0; j < num2; j++)	{
					// Each element carries its own type header, so null elements come back as
					// null.
					array[i][j] = (RSEStreamable) readObject();
				}
			}
			obj = array;
		}
    	else if (dim == 1)	{
    		int num = readInt();
    		if (num < 0)	{
    			throw new IOException ("invalid array length " + num);
    		}
    		mVecDim1[0] = num;
    		RSEStreamable[] array = (RSEStreamable []) mClassMgr.createArray (cuid, mVecDim1);
    		if (array == null)	{
    			if (LDB)	System.err.println ("[ERROR] readStreamableArray() created null array[]: id = " + cuid);
    			throw new IOException ("can't create array[] for id " + cuid);
    		}
			for (int i = 0; i < num; i++)	{
				array[i] = (RSEStreamable) readObject();
			}
			obj = array;
		}
    	else	{
    		if (LDB)	System.err.println ("[ERROR] readCharArray() unsupported dimension " + dim);
    	}
    	// Dimensions other than 1 or 2 read no further bytes and yield null.
    	return obj;
	}
}
