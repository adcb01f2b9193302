/*
 * Declares a surface that can be drawn into with line, rectangle, diamond, parallelogram, polygon,
 * text and image primitives, and that carries clip, stencil, composite, color, font and opacity
 * settings for those calls. Because it extends RSEImage, the surface is itself an image: it can be
 * passed as img to another surface's drawImage, and Viewable.draw receives one as its canvas.
 */
package rse.ge.ui.gfx;

public interface RSEGraphicImage extends RSEImage
{
	// operations ///////////////////////////////////////////////
	public abstract int clearRect( int x, int y, int width, int height );

	public abstract int clearStencil();

	public abstract int create( int width, int height );

	public abstract int draw3DRect( int x, int y, int width, int height,
	   boolean raised );

	public abstract int drawDiamond( int x, int y, int width, int height );

	public abstract int drawImage( RSEImage img, int x, int y );

	/**
	 * Takes a source rectangle of img (srcX, srcY, srcWidth, srcHeight) and a destination
	 * rectangle on this surface (x, y, width, height), so the two sizes are given separately.
	 */
	public abstract int drawImage( RSEImage img, int x, int y, int width,
	   int height, int srcX, int srcY, int srcWidth, int srcHeight );

	public abstract int drawLine( int x1, int y1, int x2, int y2 );

	/**
	 * Only three corners are passed because a parallelogram's fourth corner follows from the
	 * others: if (0,0), (4,0) and (5,2) are consecutive corners, the remaining one is (0+5-4,
	 * 0+2-0) = (1,2).
	 */
	public abstract int drawParallelogram( int x1, int y1, int x2, int y2,
	   int x3, int y3 );

	/**
	 * xpoly and ypoly pair up by index into vertices, and pointcount is passed apart from the
	 * array lengths.
	 */
	public abstract int drawPolygon( int xpoly[], int ypoly[], int pointcount );

	public abstract int drawPolyline( int xpoly[], int ypoly[], int pointcount );

	public abstract int drawRect( int x, int y, int width, int height );

	public abstract int drawString( String s, int x, int y );

	public abstract int fill3DRect( int x, int y, int width, int height,
	   boolean raised );

	public abstract int fillDiamond( int x, int y, int width, int height );

	public abstract int fillParallelogram( int x1, int y1, int x2, int y2,
	   int x3, int y3 );

	public abstract int fillPolygon( int xpoly[], int ypoly[], int pointcount );

	public abstract int fillRect( int x, int y, int width, int height );

	public abstract boolean inClipRegion( int x, int y, int width, int height );

	public abstract int popClip();

	public abstract int pushClip( int x, int y, int width, int height );

	public abstract int resetClip();

	public abstract int saveAs( String filepath );

	public abstract int setClip( int x, int y, int width, int height );

	public abstract int setStencil( RSEImage img, int x, int y );

	public abstract int setStencil( RSEImage img, int xbegin, int ybegin,
	   int xtile, int ytile );

	public abstract int startComposite();

	public abstract int stopComposite();

	// properties ///////////////////////////////////////////////
	public abstract RSEColor getColor(); // used to perform some graphics
										// operations.

	public abstract RSEFont getFont(); // used to perform some graphics
										// operations.

	public abstract int getGraphicOpacity();

	public abstract int setColor( RSEColor color );

	public abstract int setFont( RSEFont font );

	// Sets a general opacity value for all composite operations.
	public abstract int setGraphicOpacity( int opac );
}
