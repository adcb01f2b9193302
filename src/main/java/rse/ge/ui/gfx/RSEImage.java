package rse.ge.ui.gfx;

import rse.ge.util.RSELoadable;

/**
visual components may have one or more images inserted into them. Use a RSEImage
object. 

To create a RSEImage, the user can extend this class or create a instance of a 
class which implements this interface.

A image can also have a drawMode, scaleValue and a opacity value.
*/
public interface RSEImage extends Viewable, RSELoadable
{
	/**
	 * Draw modes accepted by setDrawMode and returned by getDrawMode. See getDrawMode for what
	 * each mode renders.
	 */
	final static public int DRAW_NORMAL = 0;
	final static public int DRAW_SILHOUETTE = 1;
	final static public int DRAW_OUTLINE = 2;
	/**
	 * DRAW_TINT uses the color and threshold given to setTint.
	 */
	final static public int DRAW_TINT = 3;

	// memory locations for the load function
	final static public int MEMORY_SYSTEM = 0;
	/**
	 * Values for the memoryCode argument of load(). Any other value is not one of the listed
	 * locations.
	 */
	final static public int MEMORY_VIDEO = 1;

	// Image manipulation //////////////////////////////
	public int clearTint();

	/**
	 * returns the address of the image in memory, or 0 if this function is not
	 * valid for this type of image or the image has not been loaded.
	 * 
	 * @return the address of the image in memory, or 0 if this function is not
	 *         valid for this type of image or the image has not been loaded.
	 */
	public int getAddress();

	/**
	 * returns draw mode used to render the pixels in the image. <br>
	 * Valid values: <br>
	 * DRAW_NORMAL - image created or loaded as normal. <br>
	 * DRAW_SILHOUETTE - draws the image with only pixels that are not
	 * transparent in the image<br>
	 * DRAW_OUTLINE - draws the image with only the outline of the image- thus
	 * showing only the pixel border of the image. <br>
	 * DRAW_TINT - changes the image to the color of the tint <br>
	 * 
	 * @return draw mode
	 */
	public int getDrawMode();

	/**
	 * returns an unique id for the image.
	 * @return an unique id for the image.
	 */
	public int getImageID();
	
	/**
	 * returns opacity value of the image.
	 * 
	 * @return opacity value of the image.
	 */
	public int getOpacity();
	
	/**
	 * returns the xScale of the image.
	 * 
	 * @return the xScale of the image.
	 */
	public int getXScale();

	/**
	 * returns the yScale of the image.
	 * 
	 * @return the yScale of the image.
	 */
	public abstract int getYScale();
	
	/**
	 * returns whether the image has been scaled
	 * 
	 * @return whether the image has been scaled
	 */
	public int isScaled();

	/**
	 * returns whether the pixel is transparent
	 * 
	 * @param x
	 *            X coordinate of pixel to query.
	 * @param y
	 *            Y coordinate of pixel to query.
	 * @return whether the pixel is transparent
	 */
	public int isTransparentPixel( int x, int y );

	/**
	 * Loads the image into the given memory location
	 * 
	 * @param memoryCode
	 *            the location of where the load functions must load the image:
	 *            MEMORY_SYSTEM, MEMORY_VIDEO
	 * @return 0 on success
	 */
	public int load( int memoryCode );

	/**
	 * Sets the opacity of the image back to its saved value.
	 * 
	 * @return 0 on success
	 */
	public int resetOpacity();
	
	/**
	 * Set the current cel.
	 * 
	 * @param celIndex
	 *            the current cel
	 * @return 0 on success
	 */
	public int setCel( int celIndex );

	/**
	 * sets the drawmode. Check the getDrawMode() for the possible values
	 * 
	 * @param drawMode
	 * @return 0 on success
	 */
	public int setDrawMode( int drawMode );

	/**
	 * sets an unique id for the image.
	 */
	public int setImageID(int imageID);
	
	/**
	 * sets the opacity of the image.
	 * 
	 * @param opacity the opacity of the image.
	 * 
	 * @return 0 on success
	 */
	public int setOpacity( int opacity );

	/**
	 * Scale the image to the new sizes or set the scaling factor.
	 * 
	 * @param xScale
	 *            new image width in pixels or the amount to scale
	 * @param yScale
	 *            new image height in pixels or the amount to scale
	 * 
	 * @return 0 on success
	 */
	public int setScale( int xScale, int yScale );
	
	/**
	 * Sets the drawtint, used with DrawMode DRAW_TINT.
	 * @param color
	 * @param threshold
	 */
	public int setTint( RSEColor color, int threshold );
}
