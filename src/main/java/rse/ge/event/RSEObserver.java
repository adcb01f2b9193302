package rse.ge.event;

/**
  * all objects that wish to subscribe to another object must implement this interface
  */

public interface RSEObserver {

     /**
      * o is the source given to the notifier's init, not necessarily the notifying object itself.
      */
     int update(RSEObservable o, Object arg, long mask);  
}
