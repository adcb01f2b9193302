/*
 * Implements a single-line text field that scrolls sideways as text is typed or deleted, keeping
 * the end of the text in view. mStartIndex is the first visible character, mStringPos is the index
 * of the last character, and mCursorPos is the cursor's pixel position. keyTyped updates all
 * three, and setDrawCursor recomputes them when the cursor is shown.
 */
package rse.ge.ui;

import rse.ge.debug.RSEDebugConstants;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;

public class VScrollText extends VTextComponent
	implements RSEDebugConstants
{
	private static final boolean LDB = false;

	/**
	 * Index of the first character drawn. adjustStartIndex keeps it from going below zero.
	 */
	private int mStartIndex;

	// scroll text

	public void adjustStartIndex(int delta)
	{
		mStartIndex += delta;
		if (mStartIndex < 0)
			mStartIndex = 0;
	}

	public void drawOneLine(RSEGraphicImage graphic, String str, int i, int j)
	{
		calcDrawXY(str);

		// draw the string
		if ((mStyle & 2) == 2)
			mDrawX -= mInsetRight;
		else
			mDrawX += mInsetLeft;
		// Only the text from mStartIndex onward is drawn. Style bits 0x40, 0x80 and 0x100 draw a
		// black copy first, offset by one pixel, offset by two pixels, or in font draw mode 2, and
		// then the text is drawn on top in mDrawColor.
		String sub = str.substring(mStartIndex);
		if ((mStyle & 0x40) == 0x40)
		{
			graphic.setColor(RSEColor.black);
			graphic.drawString(sub, mDrawX + 1, mDrawY + 1);
		}
		else
		if ((mStyle & 0x80) == 0x80)
		{
			graphic.setColor(RSEColor.black);
			graphic.drawString(sub, mDrawX + 2, mDrawY + 2);
		}
		else
		if ((mStyle & 0x100) == 0x100)
		{
			mFont.setDrawMode(2);
			graphic.setColor(RSEColor.black);
			graphic.drawString(sub, mDrawX , mDrawY );
			mFont.setDrawMode(0);
		}

		graphic.setColor(mDrawColor);
		graphic.drawString(sub, mDrawX, mDrawY);
	}

	// VTextComponent
	public int drawTheString(RSEGraphicImage graphic, String str, int i, int j)
	{
		drawOneLine(graphic, str, i, j);
		return 0;
	}


	// VComponent
	public boolean init()
	{
		if (super.init())
		{
			mStartIndex = 0;
			return true;
		}
		return false;
	}

	// KeyTarget

	public int keyTyped(char aKey, int shiftCtrlAlt, int modifiers)
	{
		switch (aKey)
		{
			case '\b':
				if (mText.length() == 0)
					return 0;
				try
				{
					// Backspace moves the cursor back by the width of the last character. If the
					// text has scrolled past that index, the view scrolls one character left, and
					// the cursor gains the width of the character that comes back into view.
					mCursorPos -= mFont.charWidth(mText.charAt(mStringPos));
					mStringPos--;
					// adjust the start index
					if (mStringPos >= 0 && mStartIndex > mStringPos)
					{
						adjustStartIndex(-1);
						mCursorPos += mFont.charWidth(mText.charAt(mStartIndex));
					}
					mText = mText.substring(0, mText.length() - 1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			case '\t':
			case '\r':
			case '\u001b':
				return 0;

			default:
				// may be restricted
				if ((mStyle & 0x200000) == 0x200000 &&
					Character.isDigit(aKey) == false)
					return 0;
				if ((mStyle & 0x400000) == 0x400000)
				{
					if (aKey != '.' && aKey != ':' && Character.isDigit(aKey) == false)
						return 0;
				}
				else
				if ((mStyle & 0x2000000) == 0x2000000 &&
					aKey != ' ' && Character.isLetterOrDigit(aKey) == false)
					return 0;

				int cw = mFont.charWidth(aKey);
				int totalWidth = mFont.stringWidth(mText) + cw;
				// Scrolls one character when the new width would reach the inner width minus one
				// more character. For example, with mW=100, insets of 5 each and cw=8, scrolling
				// starts once the total is 82 or more.
				if (totalWidth >= mW - mInsetLeft - mInsetRight - cw)
				{
					mCursorPos -= mFont.charWidth(mText.charAt(mStartIndex));
					adjustStartIndex(1);
				}

				mCursorPos += cw;
				mStringPos++;
				mText += aKey;

				break;
		}

					// After each edit the field is reset to a single line that starts at 0.
					mLineBreakArray.removeAllElements();
					mLineBreakArray.addElement(0);

		addUpdateRegion();
		return 0;
	}

	public void setDrawCursor(boolean draw)
	{
		mDrawCursor = draw;
		if (draw)
		{
			if (mText == null)
			{
				mCursorPos = mX + mInsetLeft + 1;
				mStringPos = -1;
				mStartIndex = 0;
			}
			else
			{
				int w = mFont.stringWidth(mText);
				int aW = mW - mInsetLeft - mInsetRight;
				mCursorPos = mX + mInsetLeft + w + 1;
				mStringPos = mText.length() - 1;
				mStartIndex = 0;
				char ch;
				// Skips leading characters until the remaining width fits, moving the cursor left
				// by each skipped width. For example, with text 120 wide, aW=90 and 10-pixel
				// characters, w goes 110, 100, 90, 80, so mStartIndex becomes 3 and the cursor
				// moves 30 left.
				for (int i = mText.length() - 1; i >= 0; i--)
				{
					ch = mText.charAt(mStartIndex);
					int cw = mFont.charWidth(ch);
					w -= cw;
					if (w < aW)
						break;
					mStartIndex++;
					mCursorPos -= cw;
				}
			}
		}
		else
		{
			mStringPos = -1;
			mCursorPos = -1;
			mStartIndex = 0;
		}
	}

}
