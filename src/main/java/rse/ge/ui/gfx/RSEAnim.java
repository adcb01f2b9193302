package rse.ge.ui.gfx;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;

/**
*   RSEAnim implementing classes
*   are designed to display animations, and handle other issues
*   related to using animations in game screens.
*   <P>
*   An RSEAnim is a RSEImage implementation, which may be used
*   by an RSEGraphicImage, or any other object which uses a RSEImage.
*   RSEAnims are manipulated in the same manner as RSEImage implementations.
*   <P>
*   An RSEAnim may be linked to another, so that one starts when the other
*   ends.  In this way, movement or action state transitioning may be supported.
*/

public interface RSEAnim extends RSEImage, RSEObserver, RSEObservable 
{
    /**
     * Frame time in milliseconds used as the default pacing.
     */
    public static final long DEFAULT_FRAME_TIME  = 60L; // milliseconds
    /**
     * Integer division gives 1000 / 60 = 16 frames per second. Converting back, 1000 / 16 is 62
     * ms, so the two defaults differ slightly.
     */
    public static final int  DEFAULT_FRAME_RATE = 1000 / (int)DEFAULT_FRAME_TIME;
    
    public abstract void         addAudioTrigger( int frame, int audioID, int flags );
    public abstract int          addObserver( RSEObserver obs );
    public abstract void         addTrigger ( int frame, int triggerID );
    public abstract void         clearTriggers();
    public abstract int          currentCel();
    public abstract void         draw( RSEGraphicImage image );
    public abstract int          getActionID();
    public abstract float        getAltX();
    public abstract float        getAltY();
    public abstract int          getCharacterID();
    public abstract RSEEvent getEvent();
    public abstract int          getFacing();
    public abstract int          getFactionID();
    public abstract int          getID();
    public abstract int          getX();
    public abstract int          getY();
    public abstract boolean      isStopped();
    public abstract boolean      isVisual();
    public abstract void         setASAP( boolean  loop );
    public abstract int          setAltDelta    ( float dx, float dy );
    public abstract int          setAltPosition ( float x,  float y  );
    public abstract int          setDelta       ( int   dx, int   dy );
    public abstract void         setEvent ( RSEEvent event );
    public abstract int          setFilename( int characterID,
                                              int actionID,
                                              int facing,
                                              int factionID           );
    public abstract int          setFramerate( int frameRate );
    public abstract void         setID( int id );
    public abstract void         setInterval( int frame0, int frameN );
    public abstract void         setLooping( boolean looping );
    public abstract void         setMovementFrames( int frame0, int frameN );
    /**
     * Links the animation that starts when this one ends, which lets one movement or action state
     * move on to the next.
     */
    public abstract int          setNextAnim( RSEAnim anim );
    public abstract void         setPaused( boolean pause );
    public abstract int          setPosition( int x, int y );
    public abstract void         setStartAudio( int handle );
    public abstract void         setVisual( boolean visual );
    /**
     * start, stop and several setters return an int status code rather than throwing.
     */
    public abstract int          start();
    public abstract int          stop();
    
} /* end of interface */
