package rse.ge.event;

/** EventSource
  */

public final class RSEEventSourceImpl implements RSEEventSource {
	
	/** The clade's unique identifier
	  */
	public static final int	CUID	= 78;

    /**
     * Initial handler slots allocated by init.
     */
    public static final int DEFAULT_CAPACITY = 16;
    
    protected RSEEventHandler[]	mEventHandler;
    protected int				mCount;
    
    protected void enlargeArray() {
	System.out.println("RSEEventSourceImpl.enlargeArray() WARNING: you called me but you didn't write me yet!");
    }
    
    /** addEventHandler. Attaches an event handler to point at an EventSource.
	  * The typical methodology is for the EventSource to enqueue events to 
	  * its own list, which is subsequently flushed.  Each attached event handler
	  * may subsequently be called upon to execute worklets with the event as a 
	  * command

      * @param the_eh Reference to the event handler to trap events from this EventSource.
      */

    public int addEventHandler (RSEEventHandler the_eh)
	{

		if(mCount >= mEventHandler.length)
			enlargeArray();

		// There is no duplicate check, so a handler added twice receives each event twice.
		mEventHandler[mCount] = the_eh;
        mCount++;
				
        return mCount;
    }

    /** forwardEvent. 
      *
      * @param the_e Reference to the event to forward.
      */

    public int forwardEvent(RSEEvent the_e)
	{
		RSEEventHandler EH;
        // Handlers are called in the order they were added. An exception in one is printed and the
        // loop goes on with the next.
        for(int i=0;i < mCount; ++i)
		{        
			try 
			{
                EH = mEventHandler[i];
                EH.handleEvent(the_e);
            } 
            catch(Exception e) 
            {
                // A null slot throws on the call and is reported without a class name.
                if(mEventHandler[i] != null) 
				{
                    System.out.println("RSEEventSourceImpl.forwardEvent() exception in handler class: "+ mEventHandler[i].getClass().getName());
                    System.out.println("RSEEventSourceImpl.forwardEvent() exception occured with event: "+ the_e);
                } 
				else 
				{
                    System.out.println("RSEEventSourceImpl.forwardEvent(): "+ e);
                }
                e.printStackTrace();
            }
        }
        // it is up to the handler to dispose of the 
        // event properly
        return 0;
    }

    /** init.  Performs initialization
      */

    public int init()
	{
		// init must run before any add, remove or forward, since the array is null until here.
		mEventHandler = new RSEEventHandler[DEFAULT_CAPACITY];
		mCount = 0;
        return 0;
    }

    public int removeEventHandler(RSEEventHandler eh) {
	if(eh == null)
	    return -1;
	int i = 0;
	RSEEventHandler tempEH = mEventHandler[0];
	// Finds the first handler equal by identity.
	while(i < mCount && tempEH != eh) {
	    ++i;
	    if(i < mCount)
		tempEH = mEventHandler[i];
	}
	if(i < mCount) {
	    // Shifting keeps the remaining handlers in order and packed in slots 0 to mCount - 1. The
	    // method returns 1 if removed, 0 if absent, and -1 for null.
	    while(i < mCount-1) {
		mEventHandler[i] = mEventHandler[i+1];
		++i;
	    }
	    mEventHandler[i] = null;
	    mCount--;
	    return 1;
	} 
	else
	    return 0; 
    }

}
