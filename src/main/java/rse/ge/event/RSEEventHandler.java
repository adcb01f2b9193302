package rse.ge.event;

/**
 * Extends the constants so implementers can name event IDs without qualification.
 */
public interface RSEEventHandler extends RSEEventConstants {

  /**
    * attempts to handle the incoming event
    */  
  public abstract int handleEvent(RSEEvent the_event);

  public abstract int handleEventFromChild(RSEEvent the_inc);

  /**
    * returns the filter for this class.  the filter is all that is needed
    * to check if the manager wants this event
    */
  public abstract RSEEventFilter getFilter(); 
	
  /**
    * sets a new filter for this class 
    */
  public abstract int setFilter(RSEEventFilter the_f); 

  /**
    * sends all events out of the queues associated with this class
    */	
  public abstract int flushEvents();

}
