package rse.ge.event;

/**
  * the purpose of this interface is to allow 
  * subscription / publication relationships 
  * between objects
  */

public interface RSEObservable { 
	
	/**
	  * sends the data object to all registered observers
	  */

    int notifyObservers(Object o, long mask);
	
	/**
	  * allows the addition of a subscriber to be
	  * notified of events from this observable. 
	  */

    int addObserver(RSEObserver o);
	
 	/**
	  * allows the removal of a subscriber
	  */
	  

    int removeObserver(RSEObserver o);
	
	/**
	  * sets the can-notify flag in this observable,
	  * which allows or stops notifications
	  */
	
	void enableNotification(boolean the_flag);
}
