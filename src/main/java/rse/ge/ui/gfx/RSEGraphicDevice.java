/*
 * Screen-side drawing surface that adds back-buffer setup, a list of dirty update regions that are
 * compiled and then pushed to the screen, a stack of clip rectangles, cursors, logos and
 * scrolling. init takes one of the buffer constants below as backBufferSetup to choose single,
 * double or triple buffering, and whether updates use blits or page flips.
 */
package rse.ge.ui.gfx;

import rse.ge.RSERect;

/**
*   This provides a screen-space implementation of RSEGraphicImage,
*   with additional methods for buffering, update regions, clipping,
*   cursors and scrolling.
*/

public interface RSEGraphicDevice extends RSEGraphicImage 
{
    /**
     * Values for the backBufferSetup argument of init: single buffering, double buffering with
     * system-memory or video-memory blits, or double or triple buffering by page flip.
     */
    public static final int SINGLE_BUFFER        = 0;
    public static final int DOUBLE_BUFFER_SYS_BLIT = 1;
    public static final int DOUBLE_BUFFER_VID_BLIT = 2;
    public static final int DOUBLE_BUFFER_FLIP   = 3;
    public static final int TRIPLE_BUFFER_FLIP= 4;
    
    public abstract int  addUpdateAll();
    public abstract int  addUpdateRegion( int x,int y, int w, int h );
    public abstract int  clearUpdateRegions();
    public abstract int  compileUpdateRegions();
    public abstract int  doBackUpdate();
    public abstract int  doPrimaryUpdate();
    public abstract int  doScreenUpdate();
    public abstract long getClip();
    public abstract void getClipRect( RSERect clipRect );
    public abstract int  highlightUpdateRegion();
    public abstract int  init( int width, int height, int depth,
                                boolean fullScreen, int backBufferSetup );
    public abstract int  nextUpdateRegion();
    /**
     * Removes the clip pushed by the matching pushClipWithinRect call, so pushes and pops should
     * stay balanced.
     */
    public abstract int  popClipWithinRect();
    public abstract int  pushClipWithinRect( int x, int y, int w, int h );
    public abstract int  resetUpdateRegionCounter();
    public abstract int  screenFlash( int r, int g, int b, int frameDelay );
    public abstract int  scroll ( int dx, int dy );
    public abstract int  setCursor( RSEImage  cursor, int hotX, int hotY );
    public abstract int  setCustomCursor( boolean flag );
    public abstract int  setHourglass ( boolean use );
    public abstract int  setLogo( RSEImage logo, int x, int y );
    public abstract int  setScrollRegion( int w, int h, int dx, int dy );
    public abstract int  setViewport( int x, int y, int w, int h );
    public abstract int  showMovie( String title, boolean flag );
    public abstract int  startScroll();
    
} /* end of interface */
