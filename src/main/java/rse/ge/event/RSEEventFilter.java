package rse.ge.event;

/**
  * stores a bit mask and activation status
  * used by handlers to determine what events they will deal with 
  */

public class RSEEventFilter { 

  // activation of all filters.  while this is false
  // filtering is disabled and every event is accepted

  protected static boolean  ACTIVATE_FILTERING = false;

  // contains all events this filter should allow to pass
  protected int mMask;

  /////// 
  // access to values in mMask
  ///////


  // checks the logical and of the event id 
  // with the internal mask value

  public boolean acceptEvent(RSEEvent the_e)
  {
    // The flag is static, so one switch covers every filter. While it is on, a filter whose mask
    // is 0 rejects every event.
    if(ACTIVATE_FILTERING)
      return (mMask & the_e.mID) != 0;
    return true; 
  };

  public int enable(int the_enablement) 
  { 
    // only enable the first 5 hex digits of id.  
    the_enablement &= RSEEventConstants.CATEGORY_MASK;  
    // Bits only accumulate. Enabling ID_UI and then ID_GAME gives 0x14000000, which accepts both
    // sources.
    mMask = mMask | the_enablement;
    return mMask;
  }

  public int enable (RSEEventFilter the_filter) 
  {    
    return enable(the_filter.mMask);
  }
}
