/*
 * Computes the text drawing origin from the box, string width and font metrics, with style bits
 * picking alignment.
 */
package rse.ge.ui;

public class VJustifyComponent extends VComponent {
	protected int mDrawX;
	protected int mDrawY;

	
	protected void calcDrawXY(String s) {
		mDrawX = mX;
		mDrawY = mY;
		// Bits 0 and 1 together center: mW 100, width 40 adds 30.
		if ((mStyle & 3) == 3) {
			mDrawX += (mW - mFont.stringWidth(s)) / 2;
		} else if ((mStyle & 2) == 2) {
			mDrawX += mW - mFont.stringWidth(s);
		}
		
		if ((mStyle & 0xc) == 0xc) {
			mDrawY += (mFont.charAscent() + ((mH - mFont.charHeight()) / 2));
		} else if ((mStyle & 4) == 4) {
			mDrawY += mFont.charAscent();
		} else if ((mStyle & 8) == 8) {
			mDrawY += mH - mFont.charDescent();
		}
	}
}
