package rse.ge.event;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

// a data structure for the consumption and distribution
// of events

public final class RSEEventQueue implements RSEStreamable, RSEReusable {

	/** The clade's unique identifier
	  */
	public static final int			CUID		= 72;
	
  	// static pool
  static RSEEventQueue mPool = null;

    // number of events in queue
  protected int mCount;

 	// the event at the tail is the newest.  the event at the head should always be the oldest
  protected RSEEvent mHead;  // head and tail are for making adding and removing from queue easier
  /**
   * Events are linked through their own mNext, so an event belongs to only one chain at a time.
   */
  protected RSEEvent mTail;

  // time stamp of this queue
  protected long mTimestamp; 

  //object pool implimentation
  protected RSEEventQueue mNext;

  /////////////
  // object pool stuff
  /////////////

  /**
  * returns a queue from the pool, or a new one if the pool is empty
  */

  public static RSEEventQueue create()
  {
	  	RSEEventQueue 	q;
	  	
	  	if(mPool == null)
	  		return new RSEEventQueue();
	  	
	  	// The pool is a singly linked list through mNext; the taken queue is unlinked so it does
	  	// not keep the rest of the pool.
	  	q = mPool;
	  	mPool = q.mNext;
	  	q.mNext = null;
	  				
	    return q;
  }

   /**
	  * resets the queue and adds it to the pool
	  */ 

  public static void recycle (RSEEventQueue the_queue) 
{
    // Events still queued are dropped here, not returned to the event pool.
    the_queue.reset();
    the_queue.mNext = mPool;
    mPool = the_queue;
}



  ////
  // management methods
  ////

	// performs necessary destroy op.
  public int destroy () 
  {
    return 0;
  }

    // initializes field values and prepares object for use
  public int init() 
  {
    reset();    
    return 0;
  }

	/**
	  * cleans up object for reuse
	  */

  public int reset() 
  {    
	mHead = null;
	mTail = null;
    mCount = 0;
    mTimestamp = 0;
    return 0;   
  }
  
  ////
  // operations
  ////


	/**
	  * adds e to the tail of the event queue
	  */

  public int add (RSEEvent e) 
  {
	try 
	{	
		RSEEvent  next = e;
	   	if(mCount == 0)
		{
			mHead = next;
		}
	    else
	   	{	   	 	
		 	mTail.mNext = next;
	   	}
        // The count includes every event on the added chain, so adding a chain of 3 to a queue
        // holding 2 gives 5. e must not be null.
        mCount++;
        
        // go through list. need to measure length anyway
		while( next.mNext != null)
		{
			next = next.mNext;			
			mCount++;
		}
		// put tail at the end of the added structure
		mTail = next;
    } 
    catch(Exception ex) 
	{
		System.out.println("RSEEventQueue.add() "+ex);
    }
    return mCount;
  }
    

  public int add (RSEEventQueue eq) 
  {
    // getEvents empties eq, so the chain moves into this queue rather than being shared.
    RSEEvent events = eq.getEvents();
    if(events == null)
      return mCount;
    return add(events);	
  }

  ///	
  // input/output
  ///

  public void setTime(long the_time) 
  {
    mTimestamp = the_time;
  }

  public long getTime() 
  {
    return mTimestamp;
  }

    /** Reads the object data from the steam
      */

    public final int read (RSEObjectInputStream in)
	throws IOException 
	{
		RSEEventQueue		myQueue = this;
		
		myQueue.mTimestamp = in.readLong();
		// The count is read first. Events are appended after any already in this queue, and the
		// timestamp is overwritten.
		for(int c=in.readInt(); c > 0; --c)
		{
			myQueue.add((RSEEvent)in.readObject());
		}
		return 0;
	}
    
    /** Writes the timestamp, the count and the events to the steam.
      * the events are removed from the queue.
      */
    
    public final int write (RSEObjectOutputStream out)
	throws IOException 
	{
		RSEEventQueue		myQueue = this;
		int					tempCount;
		
		out.writeLong(myQueue.mTimestamp);
		// The count is captured before draining, since next() lowers mCount; the queue is empty
		// afterwards.
		tempCount = myQueue.mCount;
		out.writeInt(tempCount);
		while(tempCount > 0)
		{
			out.writeObject(myQueue.next());
			--tempCount;
		}
		return 0; //success
	}

  public RSEEvent getEvents()
  {
		RSEEvent retval = mHead;
		// The whole chain is returned through the head and this queue is left empty.
		reset();
		return retval;
  }

  public boolean hasEvents()
  {
    if(mCount <= 0)
      return false;
    return true;
  }
      
  public RSEEvent next ()
  {        
    RSEEvent temp_event = null;
	try 
	{	
    // queue is FIFO
		if(mCount > 0)
		{
			// gets event at the head, which is the oldest
			temp_event = mHead;			
			// Advancing the head before unlinking keeps the rest of the chain reachable.
			mHead = temp_event.mNext;
			// remove the link so the returned event stands alone
			temp_event.mNext = null;


			mCount--;
			// Clearing the tail at zero lets the next add start a new chain at the head.
			if(mCount == 0)
			{
				mHead = null;
				mTail = null;
			}
		}      
    } 
    catch(Exception ex) 
	{
		System.out.println("RSEEventQueue.next() "+ex);
    } 
    return temp_event;
  }

    public int size () 
    {
        return mCount;
	}
  
}
