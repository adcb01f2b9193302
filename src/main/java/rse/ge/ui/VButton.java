/*
 * Implements a clickable button that tracks normal, pressed, highlighted and disabled states from
 * mouse, focus and selection notifications, and draws either a state image or a painted raised or
 * lowered frame, followed by its label. A press sets the pressed attribute and sends
 * COMPONENT_PRESSED to the parent. A release plays a sound, updates any radio group and flips
 * toggle state. When SIMPLE_WORD_WRAP is on, setText records word-start offsets, and drawText
 * later draws one line per recorded word. Blinking registers the button with the clock manager,
 * whose update calls alternate mBlinkOn. Properties come from text resource lines or a binary
 * stream, and writeResource emits fields in the order readResource consumes them.
 */
package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.ge.RSEUnsyncVector;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.util.RSEStringTokenizer;

/**
 * The button element. 
 * It can be a simple pushbutton, radio button, or toggle button.
 * It receives mouse events from its parent to change state. 
 * It draws a state image, or a default raised/lowered frame, with its text.
 */
public class VButton extends VJustifyComponent {

	//=========================================================
	// Public Static Final Member
	//=========================================================

	final static public boolean LDB = false;

	//=========================================================
	// UI Specific Property Enumeration
	//=========================================================

	final static public int BUTTON_TOGGLE      = 0x00010000;
	/**
	 * Style flags sit above the low 16 bits and are OR-ed into mStyle by .set_style tokens; each
	 * uses its own bit, so they combine freely.
	 */
	final static public int BUTTON_RADIO       = 0x00020000;
	final static public int BUTTON_STICKY      = 0x00040000;
	final static public int BUTTON_BLINK       = 0x00080000;
	final static public int TEXT_AS_LABEL      = 0x00100000;
	final static public int EMPTY              = 0x00200000;
	final static public int SIMPLE_WORD_WRAP   = 0x00400000;

	//=========================================================
	// Public Enumeration
	//=========================================================

	public static final int	STATE_NORMAL      = 0;
	/**
	 * These values are passed as the state argument of image.draw to pick a frame of the state
	 * image; STATE_BLINK is used only while the blink phase is on.
	 */
	public static final int	STATE_PRESSED     = 1;
	public static final int	STATE_HIGHLIGHTED = 2;
	public static final int	STATE_DISABLED    = 3;
	public static final int	STATE_BLINK       = 4;

	//=========================================================
	// Private Static Final Member
	//=========================================================

	private static final int	BLINK_RATE        = 400; // blink clock interval

	//=========================================================
	// Private Member
	//=========================================================
	private int         TILDE_WIDTH;

	//=========================================================
	// UI Specific Property Member
	//=========================================================

	// label
	protected String    mText;
	/**
	 * A toggle button without TEXT_AS_LABEL shows mText2 while its state is NORMAL and mText
	 * otherwise.
	 */
	protected String    mText2;  // for toggle button
	/**
	 * drawOneLine picks among these colors by priority: disabled, then pressed attribute, then
	 * highlight attribute, then toggle state.
	 */
	protected RSEColor  mTextColor;
	protected RSEColor  mHighlightColor;
	protected RSEColor  mPressedColor;
	protected RSEColor  mDisableColor;
	protected RSEColor  mBackgroundColor;
	protected RSEImage  mButtonImage;

	// used to build radio button groups
	protected VRadioButtonGroup
						mRadioButtonGroup;

	// hot key
	protected char      mHotkey;
	/**
	 * -1 means no hotkey; otherwise it is the index in the tilde-stripped text where the underline
	 * starts.
	 */
	protected int       mHotkeyIndex; //index to display hotkey

	// used in text-as-label type
	protected int       mLabelWidth;
	/**
	 * With TEXT_AS_LABEL, mW is box width plus mLabelOffset plus mLabelWidth, where mLabelWidth is
	 * the wider of the two texts; resize preserves that sum.
	 */
	protected int       mLabelOffset;

	// blink
	protected boolean   mBlink;
	/**
	 * mBlink says the button is registered and blinking; mBlinkOn is the current phase, which
	 * drawViewable uses to choose STATE_BLINK.
	 */
	protected boolean   mBlinkOn;

	// offset for text
	protected byte      mXOffset;
	/**
	 * Added to the draw position after all alignment; as bytes, parsed values outside -128..127
	 * wrap when cast.
	 */
	protected byte      mYOffset;

	// word wrap
	private   RSEUnsyncVector
						mLineBreakArray;

	//=========================================================
	// Life cycle methods
	//=========================================================

	/**
	 * Complete initialization.
	 */
	public void finish()
	{
		// Resize runs here so the size reflects the final texts; the disabled color is derived
		// from the text color only when none was set.
		resize();

		if (mDisableColor == null)
		{
			mDisableColor = mTextColor.darker();
		}
	}

	/**
	 * Initialize this button with defaults.
	 *
	 * @return    boolean
	 */
	public boolean init()
	{
		// Button defaults are applied only when superclass initialization succeeds; otherwise
		// false propagates.
		if (super.init())
		{
			// UI specific property
			mText            = "";
			mText2           = "";
			// Value 15 sets the low four style bits, which include both bits of the 0xc mask
			// tested in calcDrawXY for wrap centering.
			mStyle           = 15;
			mHotkey          = 0;
			mHotkeyIndex     = -1;
			mTextColor       = RSEColor.black;
			mHighlightColor  = mTextColor;
			mPressedColor    = mTextColor;
			mDisableColor    = RSEColor.gray;
			mBackgroundColor = RSEColor.lightGray;
			setFont(mUIMgr.mFontMgr.getFont(0));
			// Bit 1 is the enabled bit tested throughout, so buttons start enabled; for non-toggle
			// buttons the override also resets mState to NORMAL.
			setAttribute(1, true);
			mState           = STATE_NORMAL;
			mLabelWidth      = 0;
			mLabelOffset     = 3;
			mBlink           = false;
			mBlinkOn         = false;
			mXOffset         = 0;
			mYOffset         = 0;
			mRadioButtonGroup = null;

			return true;
		}

		return false;
	}

	//=========================================================
	// Event handling methods
	//=========================================================

	/**
	 * Process event.
	 * 
	 * return -1 for events not handled, otherwise 0. 
	 * 
	 * @param e    an event object
	 * @return int        0 when e consumed. Otherwise -1. 
	 */
	public int handleEvent(RSEEvent e)
	{
		// The superclass gets the first chance, and only events it leaves unhandled reach the
		// switch.
		if (super.handleEvent(e) == 0)
		{
			return 0;
		}
		else switch (e.getID())
		{
			// set text
			case SET_TEXT:
				// Routing through setText recomputes the word-wrap breaks for the new text.
				setText(e.getPayloadString());
				return 0;
			// start blinking
			case TURN_BLINK_ON:
				if ((mStyle & BUTTON_BLINK) == BUTTON_BLINK)
				{
					// After registration, update is called at interval BLINK_RATE; buttons without
					// the BUTTON_BLINK style ignore this event.
					RSEClockMgr.getClockMgr().register(this, BLINK_RATE);
					mBlink = true;
					mBlinkOn = true;
				}
				return -1;
			// stop blinking
			case TURN_BLINK_OFF:
				if ((mStyle & BUTTON_BLINK) == BUTTON_BLINK)
				{
					// Unregistering stops the update calls, and clearing mBlinkOn makes
					// drawViewable go back to the regular state frame.
					RSEClockMgr.getClockMgr().unregister(this);
					mBlink = false;
					mBlinkOn = false;
				}
				break;

		}
		return -1;
	}

	/**
	 * Key releases are ignored.
	 */
	public int keyReleased(char c, int keyCode, int modifiers)
	{
		// Returning 0 marks every key release as consumed.
		return 0;
	}

	/**
	 * Press the button and notify the parent.
	 */
	public int mousePressed(int x, int y, int modifiers)
	{
		// While bit 1 is clear, the button is disabled and swallows the press without changing
		// state or notifying the parent.
		if ((mAttributes & 1) != 1)
		{
			return 0;
		}

		super.mousePressed(x, y, modifiers);

		// set pressed
		if ((modifiers & 4) == 0)
		{
			// A press with modifier bit 4 set skips the pressed attribute but still notifies the
			// parent.
			setAttribute(2, true);
		}

		// The event is created, delivered synchronously to the parent and then destroyed, so the
		// parent sees it only during this call.
		RSEEvent uie = RSEEvent.create(this, COMPONENT_PRESSED);
		mParent.handleEventFromChild(uie);
		uie.destroy();

		// Queues a redraw of this component's area so the pressed look appears.
		addUpdateRegion();

		return 0;
	}

	/**
	 * Release the button and change its state.
	 */
	public int mouseReleased(int x, int y, int modifiers)
	{
		// The same enabled check as mousePressed: a disabled button ignores the release entirely.
		if ((mAttributes & 1) != 1)
		{
			return 0;
		}

		// play sound
		mUIMgr.mAudioDevice.playEffect(mSoundID, false);

		// clear radio button before switch state of current button
		if (mRadioButtonGroup != null)
		{
			// The group receives this button before its own mState changes below.
			mRadioButtonGroup.changeSelectedButton(this);
		}

		// change state
		if ((mStyle & BUTTON_TOGGLE) == BUTTON_TOGGLE)
		{
			// Toggle transitions: a pressed radio toggle stays PRESSED and only loses the
			// attribute, NORMAL becomes PRESSED, and any other state becomes NORMAL. For example,
			// releasing a plain toggle twice goes NORMAL, then PRESSED, then NORMAL.
			if (((mStyle & BUTTON_RADIO) == BUTTON_RADIO)
			&& (mState == STATE_PRESSED))
			{
				setAttribute(2, false);
			}
			else if (mState == STATE_NORMAL)
			{
				mState = STATE_PRESSED;
			}
			else
			{
				mState = STATE_NORMAL;
				setAttribute(2, false);
			}
		}
		else
		{
			// For non-toggle buttons, clearing attribute 2 through the override also returns
			// mState to NORMAL.
			setAttribute(2, false);
		}

		addUpdateRegion();

		// Superclass release handling runs last, and its result is returned.
		return super.mouseReleased(x, y, modifiers);
	}

	//=========================================================
	// Utility methods
	//=========================================================

	/**
	 * Calculate positions.
	 */
	protected void calcDrawXY(String text)
	{
		super.calcDrawXY(text);

		// vertically center wrapped lines
		if (((mStyle & SIMPLE_WORD_WRAP) == SIMPLE_WORD_WRAP)
		&&  ((mStyle & 0xc) == 12))
		{
			// With wrapping and both 0xc bits set, the base y is recomputed to center the block
			// vertically. For example, mH=40, ascent 10 and 3 words (break array size 4) give
			// lb=3, spacePerLabel=(40-30)/2=5, and a first baseline at mY+15.
			mDrawY = mY;
			int lb = mLineBreakArray.size()-1;
			int th = mFont.charAscent();
			int spacePerLabel = (mH - (th*lb))/2;
			mDrawY += mFont.charAscent() + spacePerLabel;
		}

		// The offsets apply after all alignment, including the wrap centering.
		mDrawX += mXOffset;
		mDrawY += mYOffset;
	}

	// Hotkey: strips the '~' and remembers the character after it
	private String checkForHotkey(String s)
	{
		// Only the first '~' counts: "Sa~ve" sets hotkey 'v' and index 2 and returns "Save". A
		// trailing '~' makes charAt throw, and the exception is caught, so the string is returned
		// unchanged.
		int i = s.indexOf('~');
		try {
			if (i != -1)
			{
				mHotkey = s.charAt(i+1);
				mHotkeyIndex = i;
				return s.substring(0,i)+s.substring(i+1);
			}
		} catch (Exception ex) {}
		return s;
	}

	/**
	 * Return this if (x,y) is inside this component.
	 */
	public VComponent componentAt(int x, int y)
	{
		// Hit testing applies only when every bit of mask 0x20000c0 is set and bit 4 is clear.
		// Coordinates are then made relative to the component.
		if ((mAttributes & 0x20000c0) == 0x20000c0
		&& (mAttributes & 4) != 4)
		{
			x -= mX;
			y -= mY;

			if ((mStyle & TEXT_AS_LABEL) == TEXT_AS_LABEL)
			{
				// A labelled button is hit anywhere in its full rectangle, label included. Other
				// buttons defer to contains with the current attributes and state.
				return (x>=0 && y >= 0 && x<mW && y <mH) ? this : null;
			}

			if (contains(x, y, mAttributes, mState))
			{
				return this;
			}
		}
		return null;
	}

	/**
	 * Copy from source button.
	 *
	 * @param vb    source VButton 
	 */
	public void copy(VButton vb)
	{
		super.copy(vb);

		// Fields are assigned, so color objects are shared with the source button.
		mText             = vb.mText;
		mText2            = vb.mText2;
		mTextColor        = vb.mTextColor;
		mHighlightColor   = vb.mHighlightColor;
		mPressedColor     = vb.mPressedColor;
		mDisableColor     = vb.mDisableColor;
		mBackgroundColor  = vb.mBackgroundColor;
		mHotkey           = vb.mHotkey;
		mHotkeyIndex      = vb.mHotkeyIndex;
		mLabelWidth       = vb.mLabelWidth;
		mLabelOffset      = vb.mLabelOffset;
		mBlink            = vb.mBlink;
		mBlinkOn          = vb.mBlinkOn;
	}

	/**
	 * Draw the default raised or lowered frame.
	 * 
	 * param pimg    RSEGraphicImage
	 * return void
	 */
	public void drawDefault(RSEGraphicImage pimg)
	{
		// Style bit 0x20 suppresses the painted frame; resize treats the same bit as the auto-size
		// case.
		if ((mStyle & 0x20) == 0x20)
		{
			return;
		}

		// 1 = raised, 0 = lowered
		int action = (mAttributes & 2) == 2 ? 0 : 1;
		RSEColor c = null;

		// A sticky toggle in PRESSED state is drawn lowered even after the pressed attribute is
		// cleared, so it keeps looking pressed.
		if ((mStyle & BUTTON_TOGGLE) == BUTTON_TOGGLE)
		{
			if (mState == STATE_PRESSED)
			{
				if ((mStyle & BUTTON_STICKY) == BUTTON_STICKY)
				{
					action = 0;
				}
			}
		}

        if (c == null)
        {
            c = mBackgroundColor;
        }
		pimg.setColor(c);
		pimg.setOpacity(mOpacity);

		// The frame spans mW-1 by mH-1, so the outer lines at mX+W and mY+H stay inside the
		// component.
		int W = mW-1;
		int H = mH-1;
		if ((mStyle&TEXT_AS_LABEL) == TEXT_AS_LABEL)
		{
			// The frame covers only the box left of the label: mW=100, mLabelWidth=60 and
			// mLabelOffset=3 give W=37.
			W = mW-mLabelWidth-mLabelOffset;
		}

        // Raised frames have white top-left edges, a gray inner bottom-right and a black outer
        // bottom-right; lowered frames swap these, with black top-left, a gray inner edge and a
        // white outer bottom-right.
        if (action != 0)
        {
			RSEColor hl = RSEColor.white;
			RSEColor sd = RSEColor.gray;

			pimg.setColor(c);
			pimg.fillRect(mX,       mY,       W,     H);
			pimg.setColor(hl);
			pimg.fillRect(mX,       mY,       1  ,   H-1 );
			pimg.fillRect(mX,       mY,       W-1,   1   );
			pimg.setColor(sd);
			pimg.fillRect(mX+1,     mY+H-1,   W-1  ,   1 );
			pimg.fillRect(mX+W-1,   mY+1,     1    ,   H-1 );
			pimg.setColor(RSEColor.black);
			pimg.fillRect(mX,       mY+H,     W    ,   1 );
			pimg.fillRect(mX+W,     mY    ,   1    ,   H );
        }
        else
        {
			RSEColor hl = RSEColor.white;
			RSEColor sd = RSEColor.gray;

			pimg.setColor(c);
			pimg.fillRect(mX,   mY,  W, H);
			pimg.setColor(RSEColor.black);
			pimg.fillRect(mX,   mY,  1, H-1);
			pimg.fillRect(mX,   mY,  W-1, 1);
			pimg.setColor(sd);
			pimg.fillRect(mX+1, mY+1,  1, H-2);
			pimg.fillRect(mX+1, mY+1,  W-2, 1);
			pimg.setColor(hl);
			pimg.fillRect(mX,   mY+H,  W, 1);
			pimg.fillRect(mX+W, mY,  1, H);
        }

		// Restoring opacity keeps mOpacity from affecting later drawing.
		pimg.resetOpacity();
	}

    private void drawOneLine(RSEGraphicImage pimg, String label)
    {
        // text shadow
        if ((mStyle & 0x40) == 0x40)
        {
            pimg.setColor(RSEColor.black);
            pimg.drawString(label, mDrawX+1, mDrawY+1);
        }
        else if ((mStyle & 0x80) == 0x80)
        {
            pimg.setColor(RSEColor.black);
            pimg.drawString(label, mDrawX+2, mDrawY+2);
        }

        // change text color according to stage
        RSEColor tc = mTextColor;

        if ((mAttributes & 1) != 1)
        {
            tc = mDisableColor;
        }
        else if ((mAttributes & 2) == 2)
        {
            tc = mPressedColor;
        }
        else if ((mAttributes & 8) == 8)
        {
            tc = mHighlightColor;
        }
        else
        {
            // toggle button logic
            if ((mStyle & VButton.BUTTON_TOGGLE) == VButton.BUTTON_TOGGLE)
            {
                if (mState == STATE_PRESSED)
                {
                    // A pressed radio toggle without a label uses the highlight color; other
                    // pressed toggles use the pressed color.
                    if (((mStyle & BUTTON_RADIO) == BUTTON_RADIO) && (mStyle & TEXT_AS_LABEL) != TEXT_AS_LABEL)
                    {
                        tc = mHighlightColor;
                    }
                    else
                    {
                        tc = mPressedColor;
                    }
                }
            }
        }

        // draw label
        pimg.setColor(tc);
        pimg.drawString(label, mDrawX, mDrawY);

        // draw hot key mark
        if (mHotkeyIndex != -1)
        {
            // The underline is drawn one pixel below the baseline, starting at the width of the
            // text before the hotkey and spanning the hotkey's character width.
            int hkx = mFont.stringWidth(label.substring(0,mHotkeyIndex));
            pimg.drawLine(mDrawX+hkx, mDrawY+1,mDrawX+hkx+mFont.charWidth(mHotkey),mDrawY+1);
        }
    }

	/**
	 * Draw the button image and the text.
	 * 
	 * param pimg    RSEGraphicImage
	 */
	public void drawPostViewable(RSEGraphicImage pimg)
	{
		String label = null;
		// The EMPTY style draws neither the button image nor text here.
		if ((mStyle & EMPTY) == EMPTY)
		{
			return;
		}

		// draw button image
		if (mButtonImage != null)
		{
			// The image is centered: mW=50 and an image width of 20 give x=15.
			int x = mW - mButtonImage.getWidth();
			x /= 2;
			int y = mH - mButtonImage.getHeight();
			y /= 2;
			pimg.drawImage(mButtonImage, mX+x, mY+y);
		}

		// text
		if ((mStyle & BUTTON_TOGGLE) == BUTTON_TOGGLE
		&&  (mStyle & TEXT_AS_LABEL) != TEXT_AS_LABEL)
		{
			if (mState == STATE_NORMAL)
			{
				label = mText2;
			}
			else
			{
				label = mText;
			}
		}
		else
		{
			label = mText;
		}

        drawText(pimg, label);
	}

    private void drawText(RSEGraphicImage pimg, String label)
    {
        pimg.setFont(mFont);

        // Multiline text?
        if (((mStyle & SIMPLE_WORD_WRAP) == SIMPLE_WORD_WRAP) && label == mText)
        {
            // The reference comparison means only mText, whose breaks were recorded, is wrapped,
            // and mText2 is always single-line. For "OK Cancel", breaks [0,3,9] give lb=2 and the
            // lines "OK" and "Cancel". When no words were recorded, lb is -1 and single-line
            // drawing follows.
            int lb = mLineBreakArray.size()-1;
            if (lb > 0)
            {
                int th = mFont.getHeight();
                for (int i = 0; i < lb; ++i)
                {
                    int bs = mLineBreakArray.getInt(i);
                    int be = mLineBreakArray.getInt(i+1);
                    String line = label.substring(bs, be).trim();
                    calcDrawXY(line);
                    // calcDrawXY resets mDrawY on each call, so the i-th line's offset is added
                    // afresh to the centered base.
                    mDrawY += th*i;
                    drawOneLine(pimg, line);
                }

                return;
            }
        }

        // Single line text
        calcDrawXY(label);

        if ((mStyle&TEXT_AS_LABEL) == TEXT_AS_LABEL)
        {
            // The label starts at mX+mW-mLabelWidth. With mW=100 and a label width of 60 that is
            // mX+40, three pixels past the 37-pixel box.
            mDrawX = mX + mW - mLabelWidth;
        }

        drawOneLine(pimg, label);
    }

	/**
	 * Draw the state image, or the default frame if there is none.
	 */
	public final void drawViewable(RSEGraphicImage pimg)
	{
		RSEImage image = null;

		// An image ID of -1 means no state image, so the painted frame is drawn instead. The image
		// is loaded before every draw.
		if (mImageID != -1)
		{
			image = mUIMgr.mImageMgr.getImage(mImageID);
			image.load();
			// The blink phase overrides everything. The pressed attribute and the default case
			// draw mState, and the highlight attribute forces STATE_HIGHLIGHTED.
			if (mBlinkOn)
			{
				image.draw(pimg, mX, mY, mAttributes, STATE_BLINK);
			}
			else if ((mAttributes & 2) == 2)
			{
				image.draw(pimg, mX, mY, mAttributes, mState);
			}
			else if ((mAttributes & 8) == 8)
			{
				image.draw(pimg, mX, mY, mAttributes, STATE_HIGHLIGHTED);
			}
			else
			{
				image.draw(pimg, mX, mY, mAttributes, mState);
			}
		}
		else
		{
			drawDefault(pimg);
		}
	}

	/**
	 * Set font.
	 */
	public void setFont(final RSEFont font)
	{
		super.setFont(font);

		if (mFont != null)
		{
			// The tilde width is refreshed only when a font is present.
			TILDE_WIDTH = mFont.charWidth('~');
		}
	}

	/**
	 * Toggle the blink state on each clock tick.
	 * 
	 * return 0
	 */
	public int update(final RSEObservable observable, final Object arg, final long currentTime)
	{
		// Each clock tick requests a redraw and flips the phase, so a state image alternates
		// between STATE_BLINK and its regular frame; the method always returns 0.
		if (mBlink)
		{
			addUpdateRegion();

			// toggle blink
			if (mBlinkOn)
			{
				mBlinkOn = false;
			}
			else
			{
				mBlinkOn = true;
			}
		}

		return 0;
	}

	/**
	 * Make this button belong to a certain button group.
	 *
	 * param rbg    VRadioButtonGroup
	 * return void
	 */
	public void setRadioButtonGroup(VRadioButtonGroup rbg)
	{
		// Only stores the reference; the group itself is not updated here.
		mRadioButtonGroup = rbg;
	}

	// width of the '~' character in the current font
	private void setTildeWidth()
	{
		if (mFont != null)
		{
			TILDE_WIDTH = mFont.charWidth('~');
		}
	}

	/**
	 * Set component property by attribute.
	 */
	public void setAttribute(int attribute, boolean set)
	{
		// The superclass updates the bits first. For non-toggle buttons, mState then mirrors them,
		// with bits 1, 2 and 8 tested in that order, so a combined mask such as 16384|8|2 takes
		// the pressed branch. Toggle buttons keep mState as set by mouseReleased.
		super.setAttribute(attribute, set);

		if ((mStyle&VButton.BUTTON_TOGGLE) != VButton.BUTTON_TOGGLE)
		{
			if ((attribute&1) == 1)
			{
				if (set)
				{
					mState = STATE_NORMAL;
				}
				else
				{
					mState = STATE_DISABLED;
				}
			}
			else if ((attribute&2) == 2)
			{
				if (set)
				{
					mState = STATE_PRESSED;
				}
				else
				{
					mState = STATE_NORMAL;
				}
			}
			else if ((attribute&8) == 8)
			{
				if (set)
				{
					mState = STATE_HIGHLIGHTED;
				}
				else
				{
					mState = STATE_NORMAL;
				}
			}
		}
	}

	/**
	 * Read the button properties.
	 *
	 * param rd    RSEDataInputStream
	 * return -1 for error, 0 otherwise
	 */
	public int readResource(RSEDataInputStream rd)
	{
		try
		{
			// Fields are read in exactly the order writeResource writes them. Any exception
			// returns -1 with fields partly read.
			super.readResource(rd);
	
			// setText recomputes wrap breaks for the loaded text, while setText2 only stores its
			// text.
			setText(rd.readUTF());
			setText2(rd.readUTF());
			mState            = rd.readInt();
			mHotkey           = rd.readChar();
			mHotkeyIndex      = rd.readInt();
			mLabelWidth       = rd.readInt();
			mLabelOffset      = rd.readInt();
			mTextColor        = new RSEColor(rd.readInt());
			mHighlightColor   = new RSEColor(rd.readInt());
			mPressedColor     = new RSEColor(rd.readInt());
			mDisableColor     = new RSEColor(rd.readInt());
			mBackgroundColor  = new RSEColor(rd.readInt());
			int bgi           = rd.readInt();
			if (bgi != -1)
			{
				// The group list must already hold index bgi when the button is read. The selected
				// flag is read even with no group, to keep the stream aligned.
				mRadioButtonGroup = (VRadioButtonGroup)RSEUIMgr.mUIMgr.mRadioButtonGroups.get(bgi);
				if (rd.readBoolean())
				{
					mRadioButtonGroup.init(this);
				}
			}
			else
			{
				rd.readBoolean();
				mRadioButtonGroup = null;
			}

			mXOffset          = rd.readByte();
			mYOffset          = rd.readByte();
			
			// Resize runs after the texts are loaded so the label width matches them.
			resize();
	
		} catch (Exception ex) {
			return -1;
		}

		return 0;
	}

	/**
	 * Calc button height and length.
	 */
	public void resize()
	{
		int width;

		// With style bit 0x20 and not EMPTY, only unset dimensions are auto-sized, to the wider
		// text and the font height.
		if (((mStyle&0x20) == 0x20) && ((mStyle&EMPTY) != EMPTY))
		{
			if (mW == 0)
			{
				if ((mStyle&TEXT_AS_LABEL) == TEXT_AS_LABEL)
				{
					mW = Math.max(mFont.stringWidth(mText), mFont.stringWidth(mText2));
				}
				else
				{
					mW = Math.max(mFont.stringWidth(mText), mFont.stringWidth(mText2));
				}
			}
			if (mH == 0)
			{
				mH = mFont.getHeight();
			}
		}
		else if ((mStyle&TEXT_AS_LABEL) == TEXT_AS_LABEL)
		{
			// The box width is kept while the label width is recomputed. mW=100, old label 60 and
			// offset 3 give a box of 37, so a new widest text of 80 gives mW=120. On the first
			// call mLabelWidth is 0, so all of mW counts as box.
			width = mLabelWidth == 0 ? mW : mW-mLabelWidth-mLabelOffset;
			mLabelWidth = Math.max(mFont.stringWidth(mText), mFont.stringWidth(mText2));
			mW = width+mLabelWidth+mLabelOffset;
		}
	}

	/**
	 * Set background color.
	 */
	public void setBackgroundColor(RSEColor bgColor)
	{
		mBackgroundColor = bgColor;
	}

	/**
	 * Set button image.
	 */
	public void setButtonImage(RSEImage image)
	{
		mButtonImage = image;
	}

	/**
	 * Set disable color.
	 */
	public void setDisableColor(RSEColor disableColor)
	{
		mDisableColor = disableColor;
	}

	/**
	 * Set enabled. Unhighlight if disabled.
	 */
	public void setEnabled(boolean set)
	{
		// Acts only on a real change. Disabling first clears the highlight so a re-enabled button
		// does not come back highlighted.
		if (set != ((mAttributes & 1) == 1))
		{
			if (!set)
			{
				setAttribute(8, false);
			}
			super.setEnabled(set);
		}
	}

	/**
	 * Set hilight color.
	 */
	public void setHighlightColor(RSEColor highlightColor)
	{
		mHighlightColor = highlightColor;
	}

	/**
	 * Set press color.
	 */
	public void setPressedColor(RSEColor pressColor)
	{
		mPressedColor = pressColor;
	}

	/**
	 * Set text color.
	 */
	public void setTextColor(RSEColor textColor)
	{
		mTextColor = textColor;
	}

	/**
	 * Set text. With simple word wrap, the start of each token
	 * is recorded as a line break, followed by the text length.
	 */
	public void setText(String text)
	{
		mText = text;

		// Each token's start is searched from the end of the previous token, so repeated words map
		// to successive positions ("go go" gives 0 then 3). The text length is appended as the
		// final break. A null text leaves the old breaks, and a text with no tokens leaves the
		// array empty.
		if (((mStyle & SIMPLE_WORD_WRAP) == SIMPLE_WORD_WRAP) && mText != null)
		{
			RSEStringTokenizer st = new RSEStringTokenizer(mText);
			mLineBreakArray = RSEUnsyncVector.create();
			if (st.hasMoreTokens())
			{
				int from = 0;
				while (st.hasMoreTokens())
				{
					String s = st.nextToken();
					int pos = mText.indexOf(s, from);
					mLineBreakArray.add(pos);
					if (pos != -1)
					{
						from = pos + s.length();
					}
				}
				mLineBreakArray.add(mText.length());
			}
		}
	}

	/**
	 * Set toggle text.
	 */
	public void setText2(String text)
	{
		// No breaks are computed, since mText2 is never wrapped.
		mText2 = text;
	}

	/**
	 * Notify the object has been selected. Sets appropriate state.
	 */
	public void notifySelectedObject(boolean set, int selectType)
	{
		switch (selectType)
		{
			// Types 2 and 3 mirror the set flag into attribute 16384. Type 5 then presses an
			// enabled button carrying that bit, or highlights it when style bit 0x10 is set. Both
			// type 5 branches break, so they never fall into the default.
			case 0:
			case 1:
				super.notifySelectedObject(set, selectType);
				break;
			// focus gained or lost
			case 2:
			case 3:
				setAttribute(16384, set);
				super.notifySelectedObject(set, selectType);
				break;

			case 5:
				if (set)
				{
					if ((mAttributes & 1) == 1)
					{
						if ((mAttributes & 16384) == 16384)
						{
							setAttribute(2, set);
							addUpdateRegion();
						}
						else if ((mStyle & 0x10) == 0x10)
						{
							setAttribute(8, set);
							addUpdateRegion();
						}
					}
					break;
				}
				else
				{
					if ((mAttributes & 1) == 1)
					{
						if ((mAttributes & 2) == 2)
						{
							// Deselecting a pressed button clears 16384, highlight and pressed
							// together; through the override a non-toggle button returns to
							// NORMAL.
							setAttribute(16384|8|2, set);
							addUpdateRegion();
						}
						else if ((mStyle & 0x10) == 0x10)
						{
							setAttribute(8, set);
							addUpdateRegion();
						}
					}
					break;
				}
			default:
				super.notifySelectedObject(set, selectType);
				break;
		}
	}

	/**
	 * Set child target custom to parent.
	 */
	public void notifyTargetChild(boolean target)
	{
		// Targeting presses the button only when attribute 16384 is set, while untargeting always
		// clears the pressed attribute.
		if (target)
		{
			if ((mAttributes & 16384) == 16384)
			{
				setAttribute(2, true);
				addUpdateRegion();
			}
		}
		else
		{
			setAttribute(2, false);
			addUpdateRegion();
		}
	}

	/**
	 * Parse one resource line.
	 *
	 * param line    String
	 */
	public boolean parseResourceLine(String line) throws
								  NoSuchElementException,
								  NumberFormatException,
								  ResourceParseException
	{
		// Superclass keys are tried first. Missing tokens throw NoSuchElementException, bad
		// numbers throw NumberFormatException, and unknown keys throw ResourceParseException.
		if (super.parseResourceLine(line))
		{
			return true;
		}

		RSEStringTokenizer st = new RSEStringTokenizer(line);
		String key = st.nextToken();

		if (key.equals(".set_text"))
		{
			// The hotkey is stripped before setText so the breaks match the displayed text. Both
			// text keys write mHotkey, so the last one parsed with a '~' wins.
			setText(checkForHotkey(st.nextToken()));
		}
		else if (key.equals(".set_text2"))
		{
			mText2 = checkForHotkey(st.nextToken());
		}
		else if (key.equals(".set_state"))
		{
			// The state is stored as given, with no range check or attribute sync.
			setState(Integer.parseInt(st.nextToken()));
		}
		else if (key.equals(".set_label_offset"))
		{
			mLabelOffset = Integer.parseInt(st.nextToken());
		}
		else if (key.equals(".set_x_offset"))
		{
			mXOffset = (byte)Integer.parseInt(st.nextToken());
		}
		else if (key.equals(".set_y_offset"))
		{
			mYOffset = (byte)Integer.parseInt(st.nextToken());
		}
		else if (key.equals(".set_xy_offset"))
		{
			mXOffset = (byte)Integer.parseInt(st.nextToken());
			mYOffset = (byte)Integer.parseInt(st.nextToken());
		}
		else if (key.equals(".set_style"))
		{
			// Flags are only added, and unrecognized tokens are ignored.
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				if (token.equals("BUTTON_TOGGLE"))
				{
					mStyle |= BUTTON_TOGGLE;
				}
				else if (token.equals("BUTTON_RADIO"))
				{
					mStyle |= BUTTON_RADIO;
				}
				else if (token.equals("BUTTON_STICKY"))
				{
					mStyle |= BUTTON_STICKY;
				}
				else if (token.equals("BUTTON_BLINK"))
				{
					mStyle |= BUTTON_BLINK;
				}
				else if (token.equals("TEXT_AS_LABEL"))
				{
					mStyle |= TEXT_AS_LABEL;
				}
				else if (token.equals("EMPTY"))
				{
					mStyle |= EMPTY;
				}
				else if (token.equals("SIMPLE_WORD_WRAP"))
				{
					mStyle |= SIMPLE_WORD_WRAP;
					// Breaks are computed only while the flag is set, so text parsed before this
					// token is re-split here.
					setText(mText);
				}
			}
		}
		else
		{
			throw new ResourceParseException("["+key+"] is not valid for a "+getClass().getName());
		}
		return true;
	}

	/**
	 * Write the button properties.
	 *
	 * param wr    RSEDataOutputStream
	 * return -1 for error, 0 otherwise
	 */
	public int writeResource(RSEDataOutputStream wr)
	{
		try
		{
			// Colors are written as RGB ints. The group is written as its index and whether this
			// button is selected, or as -1 and false without one. Any exception returns -1.
			super.writeResource(wr);

			wr.writeUTF(mText);
			wr.writeUTF(mText2);
			wr.writeInt(mState);
			wr.writeChar(mHotkey);
			wr.writeInt(mHotkeyIndex);
			wr.writeInt(mLabelWidth);
			wr.writeInt(mLabelOffset);
			wr.writeInt(mTextColor.getRGB());
			wr.writeInt(mHighlightColor.getRGB());
			wr.writeInt(mPressedColor.getRGB());
			wr.writeInt(mDisableColor.getRGB());
			wr.writeInt(mBackgroundColor.getRGB());
			if (mRadioButtonGroup != null)
			{
				wr.writeInt(mRadioButtonGroup.getIndex());
				wr.writeBoolean(mRadioButtonGroup.getSelectedButton() == this);
			}
			else
			{
				wr.writeInt(-1);
				wr.writeBoolean(false);
			}

			wr.writeByte(mXOffset);
			wr.writeByte(mYOffset);
		}
		catch (Exception ex)
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Get the radio button group.
	 */
	public VRadioButtonGroup getRadioButtonGroup()
	{
		return mRadioButtonGroup;
	}

	/**
	 * Set the state
	 */
	public void setState(int state)
	{
		// Stores the state without requesting a redraw or changing attributes.
		mState = state;
	}

	/**
	 * Get the state
	 */
	public int getState()
	{
		return mState;
	}

	/**
	 * Get the text
	 */
	public String getText()
	{
	    return mText;
	}

    public String getText2()
    {
        return mText2;
    }
}
