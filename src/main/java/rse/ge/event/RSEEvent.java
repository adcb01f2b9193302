package rse.ge.event;

import java.io.StringWriter;

import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSECopyable;
import rse.ge.util.RSEReusable;

/**
 * Game event with an ID, sender and receiver players, and typed optional payloads whose presence
 * is tracked in mContentMask. Instances are pooled and reference-counted: obtain them from
 * create() and release them with destroy().
 */
public class RSEEvent
	implements RSEStreamable, RSEReusable, RSEEventConstants, RSECopyable
	{
	/**
	 * Class unique ID.
	 */
	public static final int CUID = 70;	// 000046
	
	/**
   * Set true to enable debugging output.
   */
  static final boolean DB = false;
  
  /**
   * Number of RSEEvents to store in pool for recycling. 
   */
  static final int POOLSIZE = 16;
  
  /**
   * true to configure RSEEvent to allow re-using instances.
   * <p>
   * If true, RSEEvent provides the create(), destroy() interface, that allows for 
   * dynamic sizing of a pool of recyclable RSEEvents.
   */
  static final boolean RECYCLE_ON = true;
  
  /**
   * Turn on debugging code.
   */
  static final boolean CHECK = true;
	
	/**
   * Mask for time stamp.
   */
	public static final short TIMESTAMP_MASK = (short) 0x8000;

	/**
   * Mask for object payload.
   */
  public static final short PAYLOAD_OBJECT_MASK = (short) 0x4000;

	/**
   * Mask for int payload.
   */
  public static final short PAYLOAD_INT_MASK = (short) 0x2000;

	/**
   * Mask for string payload.
   */
  public static final short PAYLOAD_STRING_MASK = (short) 0x1000;

	/**
   * Mask for short payload.
   */
  public static final short PAYLOAD_SHORT_MASK = (short) 0x0800;

	/**
   * Mask for long payload.
   */
  public static final short PAYLOAD_LONG_MASK = (short) 0x0400;

	/**
   * Mask for char payload.
   */
  public static final short PAYLOAD_CHAR_MASK = (short) 0x0200;

	/**
   * Mask for byte payload.
   */
  public static final short PAYLOAD_BYTE_MASK = (short) 0x0100;

	/**
   * Mask for float payload.
   */
  public static final short PAYLOAD_FLOAT_MASK = (short) 0x0080;

	/**
   * Mask for double payload.
   */
  public static final short PAYLOAD_DOUBLE_MASK = (short) 0x0040;

	/**
   * Mask for boolean payload.
   */
  public static final short PAYLOAD_BOOLEAN_MASK = (short) 0x0020;

	/**
	 * Receiver value meaning every player; see isReceiver().
	 */
	public static final byte BROADCAST = (byte) -1;

  /**
   * Pool of available recyclable RSEEvents.
   */
  static RSEEventQueue mPool = new RSEEventQueue();

  /**
   * Sender player number of local player's turn.
   */
	static byte mLocalPlayerNum = (byte) 0;
	
	/**
	 * Last sequence number handed out by create(); wraps to negative after Integer.MAX_VALUE
	 * calls.
	 */
	static int mEventIndex = 0;
	
	public final void addPayload(Object p_object)
	{
		checkWriteable();
		// Appends rather than replaces; getPayload() returns only index 0.
		mContentMask |= RSEEvent.PAYLOAD_OBJECT_MASK;
		mPayloadVector.add_2(p_object);
	}
	
	protected final void checkReadable()
	{
		// Reference-count checks are disabled.
	}
	
	protected final void checkReadable(short p_payloadFilter)
	{
		// Payload and reference-count checks are disabled.
	}
	
	protected final void checkWriteable()
	{
		// Reference-count checks are disabled.
	}
	
	protected final void checkWriteable(short p_payloadFilter)
	{
		// Payload and reference-count checks are disabled.
	}
	
	public final int clear()
	{
		
		
		// Resets header and scalars to sentinel values and empties the mask, so no payload is
		// written until set again. The vector and reference count are not touched here; reset()
		// handles those.
		mSource = null;
		mID = 0;
		mTimestamp = 0;
		// A cleared event is sent from the local player to all players by default.
		mSenderPlayerNum = mLocalPlayerNum;
		mReceiverPlayerNum = BROADCAST;
		mPayloadInt = Integer.MIN_VALUE;
		mPayloadString = null;
		mPayloadShort = Short.MIN_VALUE;
		mPayloadLong = Long.MIN_VALUE;
		mPayloadFloat = Float.MIN_VALUE;
		mPayloadDouble = Double.MIN_VALUE;
		mPayloadChar = Character.MIN_VALUE;
		mPayloadByte = Byte.MIN_VALUE;
		mPayloadBoolean = false;
		mTimestamp = 0;
		mContentMask = 0;
		return 0;
	}
	
	/**
	 * Increase reference count.
	 */
	public void copy()
	{
		checkReadable();
		// Each extra reference needs its own destroy() before the event returns to the pool.
		mReferenceCount++;
		return;
	}
	
	/**
	 * Increase reference count.
	 */
	public RSECopyable copy(int p_arg0) throws NullPointerException
	{
		checkReadable();
		mReferenceCount++;
		return this;
	}
	
	/**
	 * Copies the contents of another event into this instance.
	 */
	public void copy(RSEEvent p_other)
	{
		// Copies header and scalar payloads; mSource, the reference count and mEventIdx are left
		// as they are.
		mID = p_other.mID;
		mSenderPlayerNum = p_other.mSenderPlayerNum;
		mReceiverPlayerNum = p_other.mReceiverPlayerNum;
		mContentMask = p_other.mContentMask;
		mTimestamp = p_other.mTimestamp;
		
		// Only the first object payload is carried over. When the other event has no object flag,
		// this event's vector is left untouched.
		if ((p_other.mContentMask & RSEEvent.PAYLOAD_OBJECT_MASK) != 0)
			{
			mPayloadVector.clear();
			mPayloadVector.add_2(p_other.getPayload());
			}
			
		mPayloadString = p_other.mPayloadString;
		mPayloadInt = p_other.mPayloadInt;
		mPayloadShort = p_other.mPayloadShort;
		mPayloadLong = p_other.mPayloadLong;
		mPayloadFloat = p_other.mPayloadFloat;
		mPayloadDouble = p_other.mPayloadDouble;
		mPayloadChar = p_other.mPayloadChar;
		mPayloadByte = p_other.mPayloadByte;
		mPayloadBoolean = p_other.mPayloadBoolean;
	}
	
	/**
	 * Increase reference count.
	 */
	public int copy(RSECopyable p_arg0, int p_arg1) throws NullPointerException
	{
		checkReadable();
		mReferenceCount++;
		return mReferenceCount;
	}
	
	/**
	 * Static factory for creating recyclable RSEEvent instance.
	 * <p>
	 * If RECYCLE_ON is set true then the event will created from 
	 * the recyclable pool of events and will need to be destroyed 
	 * later via destroy().
	 */
	public static final RSEEvent create()
	{
		// Counts every create() call; the number becomes mEventIdx, which toString() shows.
		mEventIndex++;
		RSEEvent event = null;
		// Attempt to draw event instance from queue of discarded instances.
		event = mPool.next();
		if (event == null)
			{
			// Pool is empty - allocate new instance.
			event = new RSEEvent();
			// An empty pool yields one new event for this call plus POOLSIZE (16) spares, so later
			// calls draw from the pool.
			for (int i = POOLSIZE; i > 0; i--)
				{
				mPool.add(new RSEEvent());
			}
		}
		// Pooled instances keep old contents until reset(), which also sets the reference count to
		// 1.
		event.reset();
		event.mEventIdx = mEventIndex;
		return event;
	}

	/**
	 * Static factory for creating recyclable RSEEvent instance.
	 * <p>
	 * If RECYCLE_ON is set true then the event will created from 
	 * the recyclable pool of events and will need to be destroyed 
	 * later via destroy().
	 * 
	 * @param p_source	Value to assign to mSource.
	 * @param p_id      Value to assign to mID.
	 */
	public static final RSEEvent create(Object p_source, int p_id)
	{
		RSEEvent event = create();
		
		event.mSource = p_source;
		event.mID = p_id;
		return event;
	}

	/**
	 * Static factory for creating recyclable RSEEvent instance.
	 * <p>
	 * If RECYCLE_ON is set true then the event will created from 
	 * the recyclable pool of events and will need to be destroyed 
	 * later via destroy().
	 * 
	 * @param p_source	Value to assign to mSource.
	 * @param p_id      Value to assign to mID.
	 * @param p_int     Value to assign to mPayloadInt.
	 */
	public static final RSEEvent create(
		Object p_source,
		int p_id,
		int p_int)
	{
		RSEEvent event = RSEEvent.create(p_source, p_id);
	
		event.checkWriteable();
		// The mask bit is what makes write() include the int.
		event.mContentMask |= RSEEvent.PAYLOAD_INT_MASK;
		event.mPayloadInt = p_int;
		return event;
	}

	/**
	 * Static factory for creating recyclable RSEEvent instance.
	 * <p>
	 * If RECYCLE_ON is set true then the event will created from 
	 * the recyclable pool of events and will need to be destroyed 
	 * later via destroy().
	 * 
	 * @param p_source	Value to assign to mSource.
	 * @param p_id      Value to assign to mID.
	 * @param p_string  Value to assign to mPayloadString.
	 */
	public static final RSEEvent create(
		Object p_source, 
		int p_id, 
		String p_string)
	{
		RSEEvent event = RSEEvent.create(p_source, p_id);
		
		event.checkWriteable();
		// The mask bit is what makes write() include the string.
		event.mContentMask |= RSEEvent.PAYLOAD_STRING_MASK;
		event.mPayloadString = p_string;
		return event;
	}
	
	/**
	 * Drops one reference. Only when the count reaches exactly zero is the vector emptied and the
	 * instance returned to the pool; other fields keep their values until the next create() resets
	 * them.
	 */
	public final int destroy() throws NullPointerException
	{
		checkReadable();
		mReferenceCount--;
		if (mReferenceCount == 0)
		{
			mPayloadVector.clear();
			mPool.add(this);
		}
		return mReferenceCount;
	}
	
	/**
	 * Finalize.
	 */
	public void finalize() throws Throwable
	{
		super.finalize ();
	}
	
	public final int getCategory()
	{
		checkReadable();
		// Clears the low 12 bits of the ID; for example 0x10000019 gives category 0x10000000.
		return mID & ~0xfff;
	}

	public final int getID()
	{
		checkReadable();
		return mID;
	}

	public final Object getPayload()
	{
		checkReadable();
		return mPayloadVector.get(0);
	}
	
	public final Object getPayload(int p_index)
	{
		checkReadable();
		return mPayloadVector.get(p_index);
	}
	
	public final boolean getPayloadBoolean()
	{
		checkReadable();
		return mPayloadBoolean;
	}

	public final byte getPayloadByte()
	{
		checkReadable();
		return mPayloadByte;
	}

	public final char getPayloadChar()
	{
		checkReadable();
		return mPayloadChar;
	}

	public final double getPayloadDouble()
	{
		checkReadable();
		return mPayloadDouble;
	}

	public final float getPayloadFloat()
	{
		checkReadable();
		return mPayloadFloat;
	}

	public final int getPayloadInt()
	{
		checkReadable();
		return mPayloadInt;
	}

	public final long getPayloadLong()
	{
		checkReadable();
		return mPayloadLong;
	}

	public final short getPayloadShort()
	{
		checkReadable();
		return mPayloadShort;
	}

	public final String getPayloadString()
	{
		checkReadable();
		return mPayloadString;
	}

	public final RSEVector getPayloadVector()
	{
		checkReadable();
		return mPayloadVector;
	}

	public final int getReceiverPlayerNum()
	{
		checkReadable();
		return mReceiverPlayerNum;
	}

	public final int getSenderPlayerNum()
	{
		checkReadable();
		return mSenderPlayerNum;
	}

	public final Object getSource()
	{
		checkReadable();
		return mSource;
	}

	public final long getTimestamp()
	{
		checkReadable();
		return mTimestamp;
	}

	public final boolean hasPayload(short p_payloadFilter)
	{
		// True when any bit of the filter is set; passing PAYLOAD_INT_MASK | PAYLOAD_STRING_MASK
		// is true if either is present.
		return ((mContentMask & p_payloadFilter) != 0);
	}
	
	public String idToString(int p_id)
	{
		String idName = null;
		switch (p_id)
			{
			case 0x08000007: idName = "KEY_PRESSED"; 							break;
			case 0x08000008: idName = "KEY_RELEASED"; 						break;
			case 0x08000006: idName = "KEY_TYPED"; 									break;
			case 0x08000005: idName = "MOUSE_DRAGGED"; 					break;
			case 0x08000003: idName = "MOUSE_ENTERED"; 					break;
			case 0x08000004: idName = "MOUSE EXITED"; 						break;
			case 0x08000002: idName = "MOUSE_MOVED"; 							break;
			case 0x08000000: idName = "MOUSE_PRESSED"; 					break;
			case 0x08000001: idName = "MOUSE_RELEASED"; 				break;
			case 0x1000000F: idName = "COMPONENT_ACTIVATE"; break;
			case 0x10000002: idName = "COMPONENT_PRESSED"; 	break;
			case 0x10000001: idName = "COMPONENT_SELECT"; 		break;
			case 0x10000006: idName = "VISIBLE_OFF"; 							break;
			case 0x10000005: idName = "VISIBLE_ON"; 								break;
			case 0x10000004: idName = "SLIDER_MOVED"; 						break;
			case 0x10000018: idName = "OPEN_DIALOG"; 							break;
			case 0x10000019: idName = "CLOSE_DIALOG"; 						break;
			case 0x1000001A: idName = "OPEN_FULLSCREEN"; 			break;
			case 0x1000001B: idName = "CLOSE_FULLSCREEN"; 		break;
			// IDs not listed fall back to lowercase hex without a prefix, such as 0x2A giving
			// "2a".
			default: idName = Integer.toHexString(p_id); 
			}
		return idName;
	}
	
	public final boolean isReceiver(int p_playerNum)
	{
		checkReadable();
		// The argument is cut to its low byte before comparing, so 256 matches receiver 0. A
		// receiver of BROADCAST matches every player.
		return (mReceiverPlayerNum == (byte) p_playerNum || mReceiverPlayerNum == BROADCAST);
	}
	
	public static String keyToString(char p_c, int p_keyCode, int p_modifiers)
	{
		StringWriter str = new StringWriter();
		try
			{
			str.write(" [keyCode=");
			// Key code and modifiers appear in hex, so key code 10 prints as "a".
			str.write(Integer.toHexString(p_keyCode));
			str.write("]");
			
			str.write(" [modifiers=");
			str.write(Integer.toHexString(p_modifiers));
			str.write("]");
			
			str.write(" [char=");
			str.write(String.valueOf(p_c));
			str.write("]");
			
			str.close();
			}
		catch (Exception e)
			{
			}
		
		return str.toString();
	}

	/**
	 * Read event from stream.
	 */
	public int read(RSEObjectInputStream p_stream)
	{
		try
			{
			// Reads in exactly the order write() emits. A value is read only when its mask bit is
			// set; fields not in the stream keep whatever this instance held before, so call
			// reset() first for a clean event.
			mReceiverPlayerNum = p_stream.readByte();
			mSenderPlayerNum = p_stream.readByte();
			mID = p_stream.readInt();
			mContentMask = p_stream.readShort();
			if ((mContentMask & TIMESTAMP_MASK) != 0)
				{
				mTimestamp = p_stream.readLong();
				}
			if ((mContentMask & PAYLOAD_OBJECT_MASK) != 0)
				{
				// Replaces the vector with the one from the stream instead of filling the existing
				// one.
				mPayloadVector = (RSEUnsyncVector) p_stream.readObject();
				}
			if ((mContentMask & PAYLOAD_INT_MASK) != 0)
				{
				mPayloadInt = p_stream.readInt();
				}
			if ((mContentMask & PAYLOAD_STRING_MASK) != 0)
				{
				mPayloadString = p_stream.readUTF();
				}
			if ((mContentMask & PAYLOAD_SHORT_MASK) != 0)
				{
				mPayloadShort = p_stream.readShort();
				}
			if ((mContentMask & PAYLOAD_LONG_MASK) != 0)
				{
				mPayloadLong = p_stream.readLong();
				}
			if ((mContentMask & PAYLOAD_BYTE_MASK) != 0)
				{
				mPayloadByte = p_stream.readByte();
				}
			if ((mContentMask & PAYLOAD_CHAR_MASK) != 0)
				{
				mPayloadChar = p_stream.readChar();
				}
			if ((mContentMask & PAYLOAD_FLOAT_MASK) != 0)
				{
				mPayloadFloat = p_stream.readFloat();
				}
			if ((mContentMask & PAYLOAD_DOUBLE_MASK) != 0)
				{
				mPayloadDouble = p_stream.readDouble();
				}
			if ((mContentMask & PAYLOAD_BOOLEAN_MASK) != 0)
				{
				mPayloadBoolean = p_stream.readBoolean();
				}
			}
		catch (Exception e)
			{
			System.out.println("RSEEvent.read(): " + e);
			// Any stream failure stops reading midway and returns -1, leaving fields read so far
			// already overwritten.
			return -1;
		
}
		return 0;
	}
	
	/**
	 * Returns the event to the pool without checking or changing its reference count.
	 */
	protected static final void recycle(RSEEvent p_event)
	{
		p_event.mPayloadVector.clear();
		mPool.add(p_event);
	}

	public int reset()
	{
		// Creates the payload vector on first use and reuses it afterwards.
		clear();
		if (mPayloadVector == null)
			{
			mPayloadVector = RSEUnsyncVector.create();
			}
		else
			{
			mPayloadVector.clear();
			}
		// The caller of create() holds the single initial reference and must release it with
		// destroy().
		mReferenceCount = 1;
		return 0;
	}
	
	public final void setBroadcast()
	{
		checkWriteable();
		mReceiverPlayerNum = BROADCAST;
	}

	public final void setID(int p_id)
	{
		checkWriteable();
		mID = p_id;
	}

	public static final void setLocalPlayerNum(int p_int)
	{
		mLocalPlayerNum = (byte) p_int;
	}
	
	public final void setPayload(byte p_byte)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_BYTE_MASK;
		mPayloadByte = (byte) p_byte;
	}
	
	public final void setPayload(char p_char)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_CHAR_MASK;
		mPayloadChar = (char) p_char;
	}
	
	public final void setPayload(double p_double)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_DOUBLE_MASK;
		mPayloadDouble = p_double;
	}
	
	public final void setPayload(float p_float)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_FLOAT_MASK;
		mPayloadFloat = p_float;
	}
	
	public final void setPayload(int p_int)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_INT_MASK;
		mPayloadInt = p_int;
	}
	
	public final void setPayload(long p_long)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_LONG_MASK;
		mPayloadLong = p_long;
	}
	
	public final void setPayload(Object p_object)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_OBJECT_MASK;
		// Same as addPayload(): repeated calls add more entries to the vector.
		mPayloadVector.add_2(p_object);
	}
	
	public final void setPayload(String p_string)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_STRING_MASK;
		mPayloadString = p_string;
	}
	
	public final void setPayload(short p_short)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_SHORT_MASK;
		mPayloadShort = p_short;
	}
	
	public final void setPayload(boolean p_b)
	{
		checkWriteable();
		mContentMask |= RSEEvent.PAYLOAD_BOOLEAN_MASK;
		mPayloadBoolean = p_b;
	}
	
	public final void setReceiverPlayerNum(int p_int)
	{
		checkWriteable();
		// Truncated to a byte, so 255 becomes -1, which equals BROADCAST.
		mReceiverPlayerNum = (byte) p_int;
	}
	
	public final void setSenderPlayerNum(int p_int)
	{
		checkWriteable();
		mSenderPlayerNum = (byte) p_int;
	}
	
	public final void setSenderReceiverNum(int p_senderNum, int p_receiverNum)
	{
		checkWriteable();
		mSenderPlayerNum = (byte) p_senderNum;
		mReceiverPlayerNum = (byte) p_receiverNum;
	}
	
	public final void setSource(Object p_source)
	{
		checkWriteable();
		mSource = p_source;
	}
	
	public final void setTimestamp()
	{
		checkWriteable();
		// Stamps the event with the game clock and sets the flag so the timestamp is serialized.
		long timestamp = RSEClockMgr.mGameTime;
		checkWriteable();
		mContentMask |= TIMESTAMP_MASK;
		mTimestamp = timestamp;
	}
	
	public final void setTimestamp(long p_long)
	{
		checkWriteable();
		mContentMask |= TIMESTAMP_MASK;
		mTimestamp = p_long;
	}
	
	public String toString()
	{
		StringWriter str = new StringWriter();
		try
			{
			str.write("[RSEEvent ");
			str.write(Integer.toString(mEventIdx));
			str.write("(");
			str.write(Integer.toString(mReferenceCount));
			str.write(")");
			str.write(" ] <");
			
			str.write(idToString(mID));
			str.write("> source:");
			str.write((mSource == null? "null": mSource.getClass().getName()));
			str.write("> timestamp:");
			str.write(Long.toString(mTimestamp));
			
			str.write(", ref count: ");
			str.write(Integer.toString(mReferenceCount));
			
			str.write("\n");
			
            str.write("\t[string=");
            str.write(mPayloadString);
            str.write("]");
            
            str.write(" [short=");
            str.write(Integer.toString(mPayloadShort));
            str.write("]");
            
            str.write(" [int=");
            str.write(Integer.toString(mPayloadInt));
            str.write("]");
            
            str.write(" [long=");
            str.write(Long.toString(mPayloadLong));
            str.write("]");
            
            str.write(" [float=");
            str.write(Float.toString(mPayloadFloat));
            str.write("]");
            
            str.write(" [double=");
            str.write(Double.toString(mPayloadDouble));
            str.write("]");
            
            str.write(" [byte=");
            str.write(Byte.toString(mPayloadByte));
            str.write("]");
            
            str.write(" [boolean=");
            str.write(mPayloadBoolean? "true": "false");
            str.write("]");
            
			str.write("\n");
			str.close();
			}
		catch (Exception e)
			{
			return "RSEEvent.toString() not implemented";
			}
		
		return str.toString();
	}
	
	/**
	 * Write event to stream.
	 */
	public int write(RSEObjectOutputStream p_stream)
	{
		try
		{
			p_stream.writeByte(mReceiverPlayerNum);
			p_stream.writeByte(mSenderPlayerNum);
			// The field order here is the wire format and must match read() step for step:
			// receiver, sender, ID, mask, then each flagged value in the same fixed order. Values
			// whose bit is clear are not written at all, so a set field without its mask bit is
			// dropped.
			p_stream.writeInt(mID);
			p_stream.writeShort(mContentMask);
			
			if ((mContentMask & TIMESTAMP_MASK) != 0)
			{
				p_stream.writeLong(mTimestamp);
			}
			if ((mContentMask & PAYLOAD_OBJECT_MASK) != 0)
			{
				p_stream.writeObject(mPayloadVector);
			}
			if ((mContentMask & PAYLOAD_INT_MASK) != 0)
			{
				p_stream.writeInt(mPayloadInt);
			}
			if ((mContentMask & PAYLOAD_STRING_MASK) != 0)
			{
				p_stream.writeUTF(mPayloadString);
			}
			if ((mContentMask & PAYLOAD_SHORT_MASK) != 0)
			{
				p_stream.writeShort(mPayloadShort);
			}
			if ((mContentMask & PAYLOAD_LONG_MASK) != 0)
			{
				p_stream.writeLong(mPayloadLong);
			}
			if ((mContentMask & PAYLOAD_BYTE_MASK) != 0)
			{
				p_stream.writeByte(mPayloadByte);
			}
			if ((mContentMask & PAYLOAD_CHAR_MASK) != 0)
			{
				p_stream.writeChar(mPayloadChar);
			}
			if ((mContentMask & PAYLOAD_FLOAT_MASK) != 0)
			{
				p_stream.writeInt(Float.floatToIntBits(mPayloadFloat));
			}
			if ((mContentMask & PAYLOAD_DOUBLE_MASK) != 0)
			{
				p_stream.writeLong(Double.doubleToLongBits(mPayloadDouble));
			}
			if ((mContentMask & PAYLOAD_BOOLEAN_MASK) != 0)
			{
				p_stream.writeBoolean(mPayloadBoolean);
			}
		}
		catch (Exception e)
			{
			System.out.println("RSEEvent.write(): " + e);
			return -1;

		}
		return 0;
	}
	
	/**
	 * A bare instance has no payload vector until reset() runs.
	 */
	protected RSEEvent() {}
	
	protected int mID;
	
	/**
	 * Sender player number.
	 */
	protected byte mSenderPlayerNum;
	
	/**
	 * Receiver player number.
	 * <p>
	 * Value of BROADCAST indicates event received by all players.
	 * <p>
	 * Value equal to the RSEInType.mPlayerNum indicates the event is received only by 
	 * the RSEIn belonging to the player with that number.
	 */
	protected byte mReceiverPlayerNum;
	
	/**
	 * Bit flags for which optional values are present. TIMESTAMP_MASK is the sign bit of the
	 * short, so a stamped event has a negative mask.
	 */
	public short mContentMask;
	
	protected long mTimestamp;
	
	// Payload variables
	
	/**
	 * Payload vector.
	 */
	public RSEVector mPayloadVector;
	
	/**
	 * String payload.
	 */
	protected String mPayloadString;
	
	/**
	 * Int payload.
	 */
	protected int mPayloadInt;
	
	/**
	 * Short payload.
	 */
	protected short mPayloadShort;
	
	/**
	 * Long int payload.
	 */
	protected long mPayloadLong;
	
	/**
	 * Float payload.
	 */
	protected float mPayloadFloat;
	
	/**
	 * Double payload.
	 */
	protected double mPayloadDouble;
	
	/**
	 * Char payload.
	 */
	protected char mPayloadChar;
	
	/**
	 * Byte payload.
	 */
	protected byte mPayloadByte;

	/**
	 * Boolean payload.
	 */
	protected boolean mPayloadBoolean;
	
	/**
	 * Sequence number of this RSEEvent.
	 */
	protected int mEventIdx;
	
	protected Object mSource;
	
	/**
	 * Set to 1 by reset(); copy() raises it and destroy() lowers it.
	 */
	public int mReferenceCount;
	protected RSEEvent mNext;
	}
