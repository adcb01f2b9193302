package rse.ge.event;

import rse.ge.RSEUnsyncVector;

public final class RSEObservableImpl implements RSEObservable {
	
	/** The clade's unique identifier
	  */
	public static final int	CUID	= 76;

	// vector of registered observers
	protected RSEUnsyncVector mObservers;

    protected boolean mNotifyObservers; 

		//a handle to the enclosing clade 
	protected RSEObservable mSource;	
	
  public int notifyObservers(Object o, long mask)
  {
		int numberOfObs;

		// Returns -1 without calling anyone while disabled. Otherwise it returns 0 even if an
		// observer threw.
		if(!mNotifyObservers)
			return -1;

		// The size is read once, so observers added during notification are not called in this
		// round.
		numberOfObs = mObservers.size();

		for(int i = 0; i < numberOfObs; ++i)
		{			
			// An exception is printed and the remaining observers are still notified.
			try 
			{				
				((RSEObserver)mObservers.get(i)).update(mSource, o, mask);
			} 
            catch(Exception e) 
            {
				System.out.println("RSEObservableImpl.notifyObservers() "+e);
			}
    }
    return 0;
	}
	
	
  /**
	  * allows the addition of a RSEObserver to this RSEObservable
	  */
	
    public int addObserver(RSEObserver o)
	{
		// The contains check keeps each observer registered at most once.
		if(!mObservers.contains(o))
			mObservers.add_2(o);
		return 0;
	}
	
	/**
	  * see above
	  */
	
    public int removeObserver(RSEObserver o)
	{
		mObservers.remove(o);
		return 0;		
	}

    public void enableNotification(boolean the_flag)
	{
        mNotifyObservers = the_flag;
	}


	/**
	  * initializes with the observable reported as the source of notifications
	  */

	public int init(RSEObservable the_source)
	{
		// mSource, not this object, is what observers receive as the first argument. init must run
		// before use, since mObservers is null until here.
		mSource = the_source;
		mObservers = RSEUnsyncVector.create();
		mNotifyObservers = true;
        return 0;        
	}


	
}
