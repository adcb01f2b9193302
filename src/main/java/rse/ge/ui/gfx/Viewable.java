package rse.ge.ui.gfx;

import rse.ge.ui.Attributes;

/**
  An object that can be drawn on a canvas.
  */
public interface Viewable extends Attributes
{
	// operations ///////////////////////////////////////////////

	/** Checks whether the given screen area lays within the bounds of this object
	* @param screenX X screen coordinate
	* @param screenY Y screen coordinate
	* @param w width of test area in pixels
	* @param h height of test area in pixels
	* @return true if this object is contained within the specified screen area 
	*/
	boolean contains( int screenX, int screenY, int w, int h );

	/** draws this object on a canvas
	 *
	 * @param canvas
	 *            The canvas where we are going to draw on
	 * @param x
	 *            x coordinate for the canvas
	 * @param y
	 *            y coordinate for the canvas
	 * @param cel
	 *            a index that points in the array of cels
	 * @param effects
	 *            drawing effects
	 */
	void draw( RSEGraphicImage canvas, int x, int y, int cel, int effects );

	// properties ///////////////////////////////////////////////

	/** Returns the number of cels that the image has
	 * @return the number of cels that the image has
	 */
	int getCelCount();

	/** Returns the height of the object
	 * @return the height of the object
	 */
	int getHeight();

	/** Returns the width of the object
	 * @return the width of the object
	 */
	int getWidth();

}
