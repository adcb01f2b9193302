package rse.ge.event;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;

/**
  * contains event FIFO's for inter handler communications.
  * handlers can "publish" events to other handlers by adding events
  * to the incoming queue.
  */

public class RSEEventMgr extends RSEMgr {

  // logging variable   
  public static final boolean LDB	= false;
	
  // class group for the event package
  static final String EVENT_CLASSLIST[] = 
  {	 	"rse.ge.event.RSEEvent", 
		"rse.ge.event.RSEEventQueue",
		"rse.ge.event.RSEEventSourceImpl", 
		"rse.ge.event.RSEObservableImpl", 
		"rse.ge.event.RSEObserverVector" };
	
  protected RSEEventQueue mIncomingEventQueue;
  
  // ordinary outgoing messages
  protected RSEEventQueue mOutgoingEventQueue;

	// singleton reference
	protected static RSEEventMgr mEventMgr;
		
	//////
	// constructor
	//////

	public RSEEventMgr() 
	{		
		// set singleton ref
		mEventMgr = this;

	}

	////////
	// access to manager objects
	////////
			
	// @return the singleton instance
	public static RSEEventMgr getEventMgr()
	{
		// Null until a manager is constructed, and each new instance replaces the previous one.
		return mEventMgr;
	}

	//////
	// RSEMgr stuff
	//////

	/** 
	  * returns 0
	  */

	public int getClasses(RSEClassMgr cls)
	{
		super.getClasses(cls);
		return 0;
	}
	
	/**
	  * performs basic setup of the manager and its queues
	  */

	public int init()
	{
		super.init();
    // init must run before handleEvent or workLoop, since both queues are null until here.
    mIncomingEventQueue = RSEEventQueue.create();
    mOutgoingEventQueue = RSEEventQueue.create();
		setClassList(EVENT_CLASSLIST);	
		return 0;
	}

	/**
	  * performs additional setup
	  */
	
	public int setup()
	{
		return 0;
	}

  /**
  * handler calls this to add the event to the incoming queue.
  * the event is copied before it is queued.
	* CURRENTLY FIFO
  */

  public int handleEvent(RSEEvent the_e)
  {
    the_e.copy();
    // The queue links through mNext, so any events already chained after the_e are queued along
    // with it.
    mIncomingEventQueue.add(the_e);
    return 0;
  }

  /**
  * forwards all events of the outgoing queue to the attached handlers
  * and returns events that are no longer referenced to the pool.
  */

  public int flushEvents()
  {
		while( mOutgoingEventQueue.mCount > 0)
		{									
				RSEEvent e;
						
				// get next event in queue
				e = mOutgoingEventQueue.next();						
				forwardEvent( e );      	    						
				
				// Each forward drops one reference. At zero the payload is cleared and the event
				// goes back to the pool, so it must not be used after this.
				e.mReferenceCount--;
				if(e.mReferenceCount == 0)
				{
				  e.mPayloadVector.clear();
				  RSEEvent.mPool.add(e);
				}				
		} 
    return 0;
	}

	public int workLoop()
	{
		// mRunning comes from RSEMgr; -1 signals the manager is not running.
		if (!mRunning)
			return -1;
			    
	    if (mIncomingEventQueue.mCount > 0)
	    {	    
		    // swap queues
		    RSEEventQueue 	tempq;
						
			// Swapping first means events that handlers publish during flushEvents land in the
			// fresh incoming queue and wait for the next workLoop instead of lengthening this
			// flush.
			tempq = mIncomingEventQueue;
			mIncomingEventQueue = mOutgoingEventQueue;
			mOutgoingEventQueue = tempq;
		    
		    flushEvents();
	    }	    
	    return 0;
	};
}
