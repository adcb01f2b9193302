package rse.ge.event;

/**
 * Extends RSEEventConstants so implementers can name event IDs without qualification. Handlers are
 * attached and detached by identity.
 */
public interface RSEEventSource extends RSEEventConstants {
 
    /** addEventHandler. Attaches an event handler to point at an RSEEventSource.
	  * The typical methodology is for the RSEEventSource to enqueue events to 
	  * its own list, which is subsequently flushed.  Each attached event handler
	  * may subsequently be called upon to execute worklets with the event as a 
	  * command

      * @param the_eh Reference to the event handler to trap events from this RSEEventSource.
      */

    int addEventHandler(RSEEventHandler the_eh);

    /** forwardEvent. 
      *
      * @param the_e Reference to the event to forward.
      */

    int forwardEvent(RSEEvent the_e);

    /**
      * removes the specified RSEEventHandler from attached handler list.
      */

    int removeEventHandler(RSEEventHandler eh);

}
