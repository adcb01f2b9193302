package rse.ge.ui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.util.IntVector;
import rse.ge.util.RSEStringTokenizer;

/**
A component for displaying text.  This class will break a string up into lines
since it knows how many characters will fit in the fixed width of the text
component.
*/



public class VTextComponent extends VJustifyComponent
{
protected String mText;							// The text that will be displayed
protected int mHTMLHeight;
protected RSEColor mTextColor;					// The color of the text
protected RSEColor mOutlineTextColor;			// The color of the outline text
protected RSEColor mHighlightColor;				// The color of the text's highlighted state
protected RSEColor mDrawColor;					// The color at any given time, could point to mTextColor or mHighlightColor
protected RSEColor mBackgroundColor;			// The color that will be drawn behind the text
protected RSEColor mBorderColor;				// The color that will be drawn around the text's background
protected int mLineHeight;						// The height of the text (set in setFont())
protected int mLinePosition;					// The ascent of the font (set in setFont())
protected int mInsetLeft;						// The number of pixels to inset on the left side of the text
protected int mInsetRight;						// The number of pixels to inset on the right side of the text
protected int mInsetTop;						// The number of pixels to inset on the top side of the text
protected int mInsetBottom;					// The number of pixels to inset on the bottom side of the text
protected boolean mDrawCursor;					// Tells whether or not to draw the cursor
protected boolean mDrawCursorOn;				// Used to implement cursor blinking
/**
 * -1 while the cursor is off.
 */
protected int mCursorPos;						// The x position of the cursor
/**
 * This is the index of the last character, -1 when empty or off.
 */
protected int mStringPos;						// The index of the cursor to the text
/**
 * -1 means no limit.
 */
protected int mMaxChars;						// Maximum number of characters allowed in the text field
protected boolean mObscureText;				// Disguise the input text (useful for passwords)
//
//
protected static final int DEFAULT_LINE_BREAK_ARRAY_SIZE = 20;
/**
 * Offsets into mText: the first is 0 and each later one ends a line, normally ending at the text
 * length.
 */
protected IntVector mLineBreakArray;
protected static final char OBSCURE_CHAR = '*';
protected static final int CURSOR_BLINK = 400;
//
// Ids and masks
//
//	Bit constants
//
//  Styles for the top 16 bits
//
public static final int  POP_UP_MENU 					= 1<<16;
public static final int  HTML 							= 1<<17;
public static final int  HTML_NO_WRAP					= 1<<18;
public static final int  EDITABLE	 					= 1<<19;
public static final int  RETURN_FINISHES				= 1<<20;
public static final int  NUMBERS_ONLY					= 1<<21;
public static final int  IP_ADDRESS					= 1<<22;
public static final int  BACKGROUND_WITH_BORDER		= 1<<23;
public static final int  ADJUST_HEIGHT_TO_TEXT		= 1<<24;
public static final int  ALPHA_NUMERIC					= 1<<25;
public static final int  SIMPLE_BACKGROUND				= 1<<26;
//
	private static final boolean LDB = false;
//
// End Ids and masks
//
/**
Appends a string to the text already displayed in the text component.  This routine
keeps track of where there are breaks in the text, so the drawing calculations can
be done quickly
*/
public void appendText( String text)
{
	// If no one has strings yet
	if ( mText == null)
	{
		// The leading 0 is added only when the text starts out null, the state clearText restores.
		mText = "";
		mLineBreakArray.addElement( 0);
	}
	//
	mText = mText.concat( text);
	// Each appended piece ends at its own break, so it is drawn as a separate unwrapped line.
	// Appending "ab" then "cde" gives "abcde" with [0, 2, 5].
	mLineBreakArray.addElement( mText.length());
	addUpdateRegion();
}
//
protected void calcDrawXY( String string)
{
	super.calcDrawXY( string);
	if ( ((mStyle & HTML) == HTML) && ((mStyle & 0xc) == 0xc)) 
	{
		// When style bits 0x4 and 0x8 are both set, the whole HTML block is centred vertically.
		// For example, mH 100 and mHTMLHeight 40 put the block 30 pixels below mY.
		mDrawY = this.mY + (this.mH - mHTMLHeight) / 2;
	}
}
//
/**
Get rid of everything
*/
public void clearText()
{
	mText = null;
	mLineBreakArray.removeAllElements();
}
//
/**
Computes the height the HTML text takes up when drawn, handling the br and title tags
*/
public int computeHTMLHeight(String aString)
{
	// Null gives -1, which callers with ADJUST_HEIGHT_TO_TEXT store directly as mH. On return
	// mLineBreakArray holds the breaks of the last segment only.
	if ( aString == null) return -1;
	//
	int tr = 0; 
	//
	// Do we have HTML code?
	//
	int id1 = aString.indexOf('<');
	int id2 = aString.indexOf('>');
	String subString = null;
	int savedInsetLeft = mInsetLeft;
	while ( (id1 != -1) && (id2 != -1))
	{
		subString = aString.substring( id1 + 1, id2);
		if ( subString.equals( "br"))
		{
			// update the line break array with the portion of the string before the tag
			updateDisplayString( aString.substring( 0, id1));
			// Each br adds the wrapped line count of the text before it. The string is then cut
			// past the tag, so the next segment is measured from there.
			tr += (mLineBreakArray.size() - 1) * mLineHeight;
		}
		else if ( subString.startsWith( "title"))
		{
			mInsetLeft = savedInsetLeft;
			StringTokenizer st = new StringTokenizer( subString);
			while ( st.hasMoreTokens())
			{
				subString = st.nextToken();
				if ( subString.startsWith( "image")) 
				{
					subString = subString.substring( subString.indexOf('=')+1, subString.length());
					//
					RSEImage img = mUIMgr.mImageMgr.getImage(Integer.parseInt(subString));
					img.load();
					// An image in a title widens the left inset to twice the saved inset plus the
					// image width, so later text wraps beside it. The saved inset comes back at
					// the next title and after the loop.
					mInsetLeft = (savedInsetLeft*2 + img.getWidth());
				}
				else if ( subString.startsWith( "text"))
				{
					tr += mLineHeight;
				}
			}
		}
		else if ( subString.startsWith( "color"))
		{
		}
		//
		aString = aString.substring( 1+id2);
		//
		id1 = aString.indexOf('<');
		id2 = aString.indexOf('>');
	}
	mInsetLeft = savedInsetLeft;
	// Do the rest of the string (if id1 = 0 then <br> was the last string)
	updateDisplayString( aString); 
	tr += (mLineBreakArray.size() - 1) * mLineHeight;
	return tr;
}
//
public void drawDefault( RSEGraphicImage g)
{
	// BACKGROUND_WITH_BORDER takes precedence over SIMPLE_BACKGROUND.
	if ( (mStyle & BACKGROUND_WITH_BORDER) == BACKGROUND_WITH_BORDER)
	{
		g.setColor( mBackgroundColor);
		g.fillRect( mX, mY, mW, mH);
		//
		g.setColor( mBorderColor);
		g.drawRect( mX, mY, mW, mH);
	}
	else if ( (mStyle & SIMPLE_BACKGROUND) == SIMPLE_BACKGROUND)
	{
		int op = g.getGraphicOpacity();
		// The simple background uses the component opacity, then restores the previous graphic
		// opacity.
		g.setGraphicOpacity( mOpacity);
		g.setColor( mBackgroundColor);
		g.fillRect( mX, mY, mW, mH);
		g.setGraphicOpacity( op);
	}
	else
	{
		// Unless style bit 0x20 is set, the fill is light gray when attribute bit 1 is clear,
		// black when bit 8 is set, and white otherwise.
		if ( (mStyle & 0x20) != 0x20)
		{
			if ( (mAttributes & 1) != 1)
			{
				g.setColor( RSEColor.lightGray);
			}
			else if ( (mAttributes & 8) == 8)
			{
				g.setColor( RSEColor.black);
			}
			else
			{
				g.setColor( RSEColor.white);
			}
			//
			g.fillRect( mX, mY, mW, mH);
			g.setColor( RSEColor.gray);
			g.draw3DRect( mX, mY, mW, mH, false);
		}
	}
}
//
public void drawHTML( RSEGraphicImage g, String aString, int x, int y)
{
	if ( aString == null) return;
	//
	//
	// Do we have HTML code?
	//
	int id1 = aString.indexOf('<');
	int id2 = aString.indexOf('>');
	String subString = null;
	int savedInsetLeft = mInsetLeft;
	// computeHTMLHeight rebuilds mLineBreakArray and moves mInsetLeft, so it runs before any
	// drawing. Each segment below rebuilds the breaks again just before it is drawn. calcDrawXY
	// centres against this height.
	mHTMLHeight = computeHTMLHeight(aString);
	while ( (id1 != -1) && (id2 != -1))
	{
		//
		subString = aString.substring( id1+1, id2);
		if ( subString.equals( "br"))
		{
			String tmp = aString.substring( 0, id1);
			updateDisplayString( tmp);
			y = drawTheString( g, tmp, x, y);
		}
		//
		else if ( subString.startsWith( "title"))
		{
			mInsetLeft = savedInsetLeft;
			StringTokenizer st = new StringTokenizer( subString);
			while ( st.hasMoreTokens())
			{
				String tmpSt = st.nextToken();
				if ( tmpSt.startsWith( "image")) 
				{
					tmpSt = tmpSt.substring( tmpSt.indexOf('=')+1, tmpSt.length());
					//
					RSEImage i = mUIMgr.mImageMgr.getImage(Integer.parseInt(tmpSt));
					i.load();
					g.drawImage( i, this.mX + x, this.mY + y);
					mInsetLeft = (savedInsetLeft*2 + i.getWidth());
				}
				else if ( tmpSt.startsWith( "text"))
				{
					// The text is everything after the last '=' in the whole tag, so it may
					// contain spaces.
					tmpSt = subString.substring( 1+subString.lastIndexOf('='), subString.length());
					updateDisplayString( tmpSt);
					y = drawTheString( g, tmpSt, x, y);
				}
			}
		}
		else if ( subString.startsWith( "color"))
		{
			StringTokenizer st = new StringTokenizer( subString);
			try
			{
				st.nextToken();
				// This counts the tokens after "color": three are r g b and one is a packed RGB
				// value. Any other count, or a parse error, leaves the color as it was.
				int ntkn = st.countTokens();
				if ( ntkn == 3)
				{
					int r = Integer.parseInt( st.nextToken());
					int gn = Integer.parseInt( st.nextToken());
					int b = Integer.parseInt( st.nextToken());
					// The new color lasts for the rest of this draw; drawPostViewable picks the
					// text or highlight color again before each draw.
					mDrawColor = new RSEColor( r, gn, b );
				}
				else if ( ntkn == 1)
				{
					int rgb = Integer.parseInt( st.nextToken());
					mDrawColor = new RSEColor( rgb );
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		aString = aString.substring( 1+id2);
		//
		id1 = aString.indexOf('<');
		id2 = aString.indexOf('>');
	}
	mInsetLeft = savedInsetLeft;
	// Do the rest of the string (if id1 = 0 then <br> was the last string)
	updateDisplayString( aString);
	drawTheString( g, aString, x, y);
}
//
/**
Draws a single line of text, with the shadow or outline the style asks for
*/
public void drawOneLine( RSEGraphicImage g, String aString, int x , int y)
{
	// set drawX drawY
	calcDrawXY( aString);
	// y is the running offset from drawTheString, growing by one mLineHeight per line drawn.
	mDrawY += y;
	// Style bit 2 offsets from the right inset, otherwise from the left.
	if ( (mStyle & 2) == 2) 
	{
		mDrawX -= mInsetRight;
	}
	else 
	{
		mDrawX += mInsetLeft;
	}
	//
	if ( (mStyle & 0x40) == 0x40)
	{
		// Styles 0x40, 0x80 and 0x100 first draw a black copy, offset by one or two pixels or in
		// font draw mode 2. The text color then lands on top, and draw mode goes back to 0.
		g.setColor( RSEColor.black);
	// draw raised string
		g.drawString( aString, mDrawX+1, mDrawY+1 + mInsetTop);
	}
	else if ( (mStyle & 0x80) == 0x80)
	{
		g.setColor( RSEColor.black);
		g.drawString( aString, mDrawX+2, mDrawY+2 + mInsetTop);
	}
	else if ( (mStyle & 0x100) == 0x100)
	{
		mFont.setDrawMode( 2);
		g.setColor( RSEColor.black);
		g.drawString( aString, mDrawX, mDrawY + mInsetTop);
		mFont.setDrawMode( 0);
	}
	g.setColor( mDrawColor);
	g.drawString( aString, mDrawX, mDrawY + mInsetTop);
}
//
/**
Draws the text and the cursor
*/
public void drawPostViewable(RSEGraphicImage g)
{
	// Only VScrollText clips its text to the component bounds, and the clip is popped at the end.
	if(this instanceof VScrollText)
		g.pushClip( mX, mY, mW, mH);
	//
	if ( (mAttributes & 8) == 8)
	{
		mDrawColor = mHighlightColor;
	}
	else
	{
		mDrawColor = mTextColor;
	}
	g.setColor( mDrawColor);
	//
	if ( mText != null)
	{
		g.setFont( mFont);
		if ( (mStyle & HTML) == HTML)
		{
			drawHTML( g, mText, 0, 0);
		}
		else 
		{
			drawTheString( g, mText, 0, 0);
		}
	}
	// mCursorPos is -1 while the cursor is off, so the check against mX hides it then too.
	if ( mDrawCursor && (mCursorPos >= mX) && (mDrawCursorOn == true))
	{
		// draw the cursor line
	 	g.drawLine( mCursorPos, mY+1, mCursorPos, mY+mH-2);
	}
	//
	if(this instanceof VScrollText)
		g.popClip();
}
//
public int drawTheString(RSEGraphicImage g, String aString, int x, int y)
{
	// Breaks are offsets into the text. The first entry is 0 and each later one ends a line, so n
	// entries give n-1 lines. With only the leading 0 the whole string is one line; with an empty
	// array nothing is drawn and y comes back unchanged.
	int arraySize = mLineBreakArray.size()-1;
	// Subtract one because the mLineBreakArray holds both the starting and the
	// ending index of the text, i.e. xxxx xxxx xxx at 0 and 13.
	String midString = null;
	if ( arraySize != 0)
	{
		for ( int i=0; i<arraySize; ++i)
		{
			midString = aString.substring( mLineBreakArray.elementAt(i), mLineBreakArray.elementAt( i+1));
			drawOneLine( g, midString, x, y);
			y += mLineHeight;
		}
	}
	else // There are no line breaks
	{
		drawOneLine( g, aString, x, y);
		y += mLineHeight;
	}
	return y;
}
//
public boolean getDrawCursor()					{	return mDrawCursor;			}
//
public int getLineHeight()							{	return mLineHeight; 		}
public String getText()							{	return mText;				}
//
/**
Handles the set text event
*/
	public int handleEvent(RSEEvent event)
	{
		
		// A 0 from the base class ends handling; otherwise -1 is returned whether or not the id
		// matched.
		if ( super.handleEvent(event) == 0) return 0;
		//
		switch (event.getID()) 
{
			case SET_TEXT:
				setText(event.getPayloadString());
			break;
			//
			default:
				return -1;
			//
			}
		//
		return -1;
		}
	//
public boolean init()
{
	// mLineBreakArray is created only here, so text methods need init to have succeeded first.
	if ( super.init())
	{
		setAttribute( 513, true);
		//
		mLineBreakArray = new IntVector( DEFAULT_LINE_BREAK_ARRAY_SIZE);
		//
		setInsets( 1, 1, 3, 0);
		//
		mStyle = 0;
		//
		mTextColor 				= RSEColor.black;
		mOutlineTextColor 		= RSEColor.white;
		mHighlightColor 		= RSEColor.black;
		mBackgroundColor 		= RSEColor.white;
		mBorderColor 			= RSEColor.lightGray;
		mDrawCursor 			= false;
		mDrawCursorOn 			= true;
		mCursorPos 				= -1;
		mStringPos 				= -1;
		mMaxChars				= -1;
		mText 					= null;
		//
		setFont( mUIMgr.mFontMgr.getFont( 0));
		//
		return true;
	}
	else
	{
		return false;
	}
}
//
public void keyEnable( boolean keyEnable) 
{
	// Highlight and cursor follow key focus only when attribute bit 1 and EDITABLE are both set.
	if ( ((mAttributes  & 1) == 1) && ((mStyle & EDITABLE) == EDITABLE))
	{
		setHighlight( keyEnable);
		setDrawCursor( keyEnable);
		addUpdateRegion();
	}
	else
	{
		return;
	}
}
//
public int keyReleased( char keyChar, int keyCode, int mod) 
{
	// Key code 10 with RETURN_FINISHES hands the current text to the parent and destroys the event
	// once the parent returns. It then hides the cursor.
	if ( ((mStyle & RETURN_FINISHES) == RETURN_FINISHES) && (keyCode == 10))
	{
		RSEEvent evt = RSEEvent.create( this, COMPONENT_ACTIVATE);
		evt.setPayload( mText);
		mParent.handleEventFromChild( evt);
		evt.destroy();
		setDrawCursor( false);
		addUpdateRegion();
	}
	return 0;
}
//
public int keyTyped( char keyChar, int keyCode, int mod)
{
	// filter out the events we don't handle
	if ( (mStyle & EDITABLE) != EDITABLE) return 0;
	//
	int textWidth = 0;
	//
	if ( mText == null)
	{
		mText = "";
	}
	//
	switch( keyChar)
	{
		// Enter, escape and tab never enter the text; RETURN_FINISHES is handled in keyReleased.
		case '\r' :				///takes care of ENTER
		case '\u001b' :
		case '\t' :
			return 0;
		//
		case '\b' :
			//
			try
			{
				if ( mText.length() == 0) return 0;
				// Backspace moves the cursor back by the width of the character at mStringPos and
				// drops the last character. If that index is out of range, the exception is
				// swallowed and nothing changes.
				int lastChar = mFont.charWidth( mText.charAt( mStringPos));
				// move cursor appropriately
				mCursorPos -= lastChar;
				--mStringPos;
				// chop off last character
				mText = mText.substring( 0, mText.length()-1);
			}
			catch ( Exception ex)
			{
			}
		break;
		//
		default :
			//
			if ( ((mStyle & NUMBERS_ONLY) == NUMBERS_ONLY) && (Character.isDigit( keyChar) == false))
			{
				return 0;
			}
			//
			if ( (mStyle & IP_ADDRESS) == IP_ADDRESS)
			{
				// IP_ADDRESS allows digits, '.' and ':'. ALPHA_NUMERIC is checked only when
				// IP_ADDRESS is off, and it also lets a space through.
				if ( !((keyChar == '.') || (keyChar == ':') || Character.isDigit( keyChar)))
				{
					return 0;
				}
			}
			else if ( ( (mStyle & ALPHA_NUMERIC) == ALPHA_NUMERIC) && ( keyChar != ' ' ) && (Character.isLetterOrDigit( keyChar) == false))
			{
				return 0;
			}
			//
			textWidth = mFont.charWidth( keyChar);
			//
			if ( (textWidth + mFont.stringWidth(mText)) >= mW - mInsetLeft - mInsetRight)
			{
				// A character is refused if the text would reach the usable width between the
				// insets, so typed text never wraps.
				return 0;
			}
			//
			// If we have a defined maximum for the text field
			if ( mMaxChars != -1)
			{
				// will strings length be too long
				if ( mStringPos >= mMaxChars - 1)
				{
					// mStringPos is the index of the last character. With mMaxChars 8, the ninth
					// character is refused once mStringPos reaches 7.
					return 0;
				}
			}
			mCursorPos += textWidth;
			++mStringPos;
			mText = mText + keyChar;
		break;
	}
	// After each edit the breaks go back to the lone leading 0, so the edited text is drawn as one
	// line.
	mLineBreakArray.removeAllElements();
	mLineBreakArray.addElement( 0);
	addUpdateRegion();
	return 0;
}
//
public int mousePressed( int aXPos, int aYPos, int clicks)
{
	// filter out the events we don't handle
	if ( (mAttributes & 1) != 1)
	{
		return 0;
	}
	//
	if ( (mStyle & POP_UP_MENU) == POP_UP_MENU)
	{
		// POP_UP_MENU sends an event to the parent instead of the base press handling.
		RSEEvent evt = RSEEvent.create( this, COMPONENT_PRESSED);
		mParent.handleEventFromChild( evt);
		evt.destroy();
	}
	else
	{
		super.mousePressed( aXPos, aYPos, clicks);
	}
	return 0;
	}
//
public void notifySelectedObject( boolean selected, int reason)
{
	if ( reason == 5)
	{
		// With reason 5 and style bit 0x10, the selection is mirrored into attribute bit 8, which
		// picks the highlight color; the base class is told in both cases.
		if ( (mStyle & 0x10) == 0x10)
		{
			setAttribute( 8, selected);
			addUpdateRegion();
		}
		//
		super.notifySelectedObject( selected, reason);
	}
	else
	{
		super.notifySelectedObject( selected, reason);
	}
}
//
public int numberOfLines() 
{
	// The first entry is the start offset, so this is one less than the entry count, and -1 after
	// clearText.
	return mLineBreakArray.size()-1;
}
//
/**
Parses one line of a resource description
@return true if the line was handled
*/
public boolean parseResourceLine( String aString)
throws NoSuchElementException, NumberFormatException, ResourceParseException
{
	// parse base class stuff
	if ( super.parseResourceLine( aString)) return true;
	//
	// the first token identifies the string as an editable item
	// if the string doesn't identify itself like that, then return false
	RSEStringTokenizer st = new RSEStringTokenizer( aString);
	String token1 = st.nextToken();
	//
	if ( token1.equals(".set_text") == true)
	{
		setText( st.nextToken(), false /* do not set update regions */);
	}
	else if ( token1.equals(".file") == true)
	{
		setTextFromFile( st.nextToken());
	}
	else if ( token1.equals(".inset_left") == true)
	{
		mInsetLeft = Integer.parseInt( st.nextToken());
	}
	else if ( token1.equals(".inset_right") == true)
	{
		mInsetRight = Integer.parseInt( st.nextToken());
	}
	else if ( token1.equals(".inset_top") == true)
	{
		mInsetTop = Integer.parseInt( st.nextToken());
	}
	else if ( token1.equals(".inset_bottom") == true)
	{
		mInsetBottom = Integer.parseInt( st.nextToken());
	}
	else if ( token1.equals(".insets") == true)
	{
		int i1 = Integer.parseInt( st.nextToken());
		int i2 = Integer.parseInt( st.nextToken());
		int i3 = Integer.parseInt( st.nextToken());
		int i4 = Integer.parseInt( st.nextToken());
		setInsets( i1, i2, i3, i4);
	}
	else if ( token1.equals(".set_max_chars") == true)
	{
		mMaxChars = Integer.parseInt( st.nextToken());
	}
	else if ( token1.equals(".set_style") == true)
	{
		String tok = null;
//------------------------------------
		while ( st.hasMoreTokens()) {
			tok = st.nextToken();
			if(tok.equals( "POP_UP_MENU") == true)
				setStyle( POP_UP_MENU,true);
			else if(tok.equals( "HTML") == true)
				setStyle( HTML,true);
			else if(tok.equals( "HTML_NO_WRAP") == true)
				setStyle( HTML_NO_WRAP,true);
			else if(tok.equals( "EDITABLE") == true)
				setStyle( EDITABLE,true);
			else if(tok.equals( "RETURN_FINISHES") == true)
				setStyle( RETURN_FINISHES,true);
			else if(tok.equals( "NUMBERS_ONLY") == true)
				setStyle( NUMBERS_ONLY,true);
			else if(tok.equals( "IP_ADDRESS") == true)
				setStyle( IP_ADDRESS,true);
			else if(tok.equals( "BACKGROUND_WITH_BORDER") == true)
				setStyle( BACKGROUND_WITH_BORDER,true);
			else if(tok.equals( "ADJUST_HEIGHT_TO_TEXT") == true)
				setStyle( ADJUST_HEIGHT_TO_TEXT,true);
			else if(tok.equals( "ALPHA_NUMERIC") == true)
				setStyle( ALPHA_NUMERIC,true);
			else if(tok.equals( "SIMPLE_BACKGROUND") == true)
				setStyle( SIMPLE_BACKGROUND,true);
		}
	}
	else
	{
		return false;
	}
	return true;
}
//
/**
Reads the component from a resource stream
@return -1 on success, 0 on failure
*/
public int readResource( RSEDataInputStream aStream)
{
	// Fields must be read in the order writeResource writes them. Success returns -1 and failure
	// 0, the reverse of writeResource.
	try
	{
		super.readResource( aStream);
		//
		mText 				= aStream.readUTF();
		mInsetLeft 			= aStream.readInt();
		mInsetRight 		= aStream.readInt();
		mInsetTop 			= aStream.readInt();
		mInsetBottom 		= aStream.readInt();
		mTextColor 			= new RSEColor( aStream.readInt());
		mOutlineTextColor	= new RSEColor( aStream.readInt());
		mHighlightColor 	= new RSEColor( aStream.readInt());
		mBackgroundColor	= new RSEColor( aStream.readInt());
		mBorderColor 		= new RSEColor( aStream.readInt());
		mMaxChars			= aStream.readInt();
		// Recomputes line height and ascent from the font, since the stream does not hold them.
		setFont( mFont);
		//
		int lineBreakSize 	= aStream.readInt();
		// Entries are appended to whatever the array already holds.
		for ( int i=0; i<lineBreakSize; ++i)
		{
			mLineBreakArray.addElement( aStream.readInt());
		}
		//
		if ( (mStyle & EDITABLE) == EDITABLE)
		{
			//
			RSEClockMgr.getClockMgr().register( this, CURSOR_BLINK);
		}
	}
	catch( Exception ex)
	{
		ex.printStackTrace();
		return 0;
	}
	//
	return -1;
}
//
public void resetOnParentVisible()
{
	if ( (mStyle & EDITABLE) == EDITABLE)
	{
		setAttribute( 8, false);
	}
	//
}
//
public void setAttribute( int flag, boolean value)
{
	super.setAttribute( flag, value);
}
/**
Set the color of the text component's background
@param aColor the color the background will be set to
*/
public void setBackgroundColor( RSEColor aColor)
{
	mBackgroundColor = aColor;
}
//
/**
Set the color of the text component's border
@param aColor the color the border will be set to
*/
public void setBorderColor( RSEColor aColor)
{
	mBorderColor = aColor;
}
/**
draw black line to the right of the last character of the text component,
the position is kept in mCursorPos. 
@param state turn the cursor on or off
*/
public void setDrawCursor( boolean state)
{
	mDrawCursor = state;
	if ( state)
	{
		if ( mText == null)
		{
			// mStringPos is -1 for empty text; the cursor sits one pixel right of the text.
			mCursorPos = mX + mInsetLeft + 1;				// Start the cursor at the left edge of the text area
			mStringPos = -1;								// Start the cursor at the begining of the string
		}
		else
		{
			mCursorPos = mX + mInsetLeft + mFont.stringWidth( mText) + 1;
			mStringPos = mText.length()-1;
		}
	}
	else
	{
		mStringPos = -1;
		mCursorPos = -1;
	}
}
//
/**
Set the font of the text component
@param aFont the font the text will be set to
*/
public void setFont( RSEFont aFont)
	{
	super.setFont( aFont);
	if ( aFont != null)
		{
		mLineHeight = aFont.charHeight();
		mLinePosition = aFont.charAscent();
	}
}
//
/**
Set the color of the text component's highlighted state
@param aColor the highlighted color the text will be set to
*/
public void setHighlightColor( RSEColor aColor) 
	{
	mHighlightColor = aColor;
}
//
/**
Sets the number of pixels the text is inset on each side
*/
public void setInsets( int left, int right, int top, int bottom)
	{
	mInsetLeft = left;
	mInsetRight = right;
	mInsetTop = top;
	mInsetBottom = bottom;
}
//
/**
Set the color of the text component's outlined text state
@param aColor the outline color the text will be set to
*/
public void setOutlineTextColor( RSEColor aColor)
	{
	mOutlineTextColor = aColor;
}
//
public void setText( String newString)
	{
	setText( newString, true);
}
//
/**
Sets the text of the text field, this routine will build up the array
of line breaks for quick drawing
*/
public void setText( String newString, boolean doUpdateRegions)
	{
	if ( newString == null)
		{
		// Null is stored as is; the breaks and cursor keep their old values.
		mText = newString;
		return;
	}
	//
	// copy the string token by token, keeping the delimiters
	StringWriter whiteSpaceFilter = new StringWriter();
	try
		{
		// Returning the delimiters as tokens copies the string unchanged, whitespace included.
		StringTokenizer st = new StringTokenizer( newString, " \t\n\r", true);
		while ( st.hasMoreTokens())
			{
			whiteSpaceFilter.write( st.nextToken());
		}
		mText = whiteSpaceFilter.toString();
		//
		mCursorPos = mX + mFont.stringWidth( mText) + 1;
		mStringPos = mText.length()-1;
		updateDisplayString( mText);
		if ( (mStyle & ADJUST_HEIGHT_TO_TEXT) == ADJUST_HEIGHT_TO_TEXT)
			{
			if ( (mStyle & HTML) == HTML)
				{
				// In HTML the height is measured on the raw string, which also rebuilds
				// mLineBreakArray from its last segment.
				mH = computeHTMLHeight(newString);
			}
			else 
			{
				int lineBreaks = mLineBreakArray.size();
				// One mLineHeight per line and never less than one; [0, 10, 14] gives two lines.
				if ( lineBreaks < 2) mH = mLineHeight;
				else mH = (lineBreaks-1)*mLineHeight;
			}
		}
		if ( doUpdateRegions) addUpdateRegion();
	}
	catch ( Exception ex)
	{
		ex.printStackTrace();
	}
	finally
	{
		try
		{
			whiteSpaceFilter.close();
		}
		catch ( IOException ex)
		{
			// closing a StringWriter has no effect
		}
	}
}
//
/**
Set the color of the text
@param aColor the color the text will be set to
*/
public void setTextColor( RSEColor aColor)
{
	mTextColor = aColor;
}
//
public void setTextFromFile( String fileName)
	{
	try
	{
		FileReader fr = new FileReader( fileName);
		BufferedReader bis = new BufferedReader( fr);
		StringWriter whiteSpaceFilter = new StringWriter();
		int x = -1;
		//
		mLineBreakArray.removeAllElements();
		mLineBreakArray.addElement( 0);
		int breakIndex = 0;
		//
		try
		{
			//
			x = bis.read();
			while ( x != -1)
			{
				// A newline records the current length and is not stored; carriage returns are
				// dropped, so breaks are offsets into the stored text.
				if ( (char)x == '\n') 
					mLineBreakArray.addElement( breakIndex);
				else if ( (char)x == '\r')
					{}
				else 
				{
					++breakIndex;
					whiteSpaceFilter.write(x);
				}
				x = bis.read();
			}
			mText = whiteSpaceFilter.toString();
			mLineBreakArray.addElement( mText.length());
			// The height counts every entry, so "ab\ncd" with [0, 2, 4] is made three lines tall.
			mH = mLineBreakArray.size() * mLineHeight;
		}
		catch ( Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			fr.close();
			bis.close();
			whiteSpaceFilter.close();
		}
	}
	catch ( Exception ex)
	{
		ex.printStackTrace();
	}
}
//
public void setTextKeepFormat( String newString)
	{
	if ( newString == null)
		{
		mText = newString;
		return;
	}
	//
	// strip carriage returns and record where the line breaks are
	StringReader readStr = new StringReader( newString );
	StringWriter whiteSpaceFilter = new StringWriter();
	try
		{
		mLineBreakArray.removeAllElements();
		mLineBreakArray.addElement( 0);
		int x = readStr.read();
		int breakIndex = 0;
		while ( x != -1)
			{
			// As in setTextFromFile, newlines become break offsets into the stripped text and
			// carriage returns vanish. Height and update region are left alone.
			if ( (char)x == '\n') mLineBreakArray.addElement( breakIndex);
			else if ((char)x == '\r') 	{}
			else 
				{
				++breakIndex;
				whiteSpaceFilter.write((char)x);
			}
			x = readStr.read();
		}
		mText = whiteSpaceFilter.toString();
	}
	catch ( Exception ex)
	{
		ex.printStackTrace();
	}
	finally
	{
		try
		{
			whiteSpaceFilter.close();
		}
		catch ( IOException ex)
		{
			// closing a StringWriter has no effect
		}
	}
}
//
public void setTextSimple(String aString)
	{
	mText = aString;
	//
	if ( (mStyle & ADJUST_HEIGHT_TO_TEXT) == ADJUST_HEIGHT_TO_TEXT)
		{
		// Line breaks are rebuilt here only through computeHTMLHeight, which runs even without the
		// HTML style; null gives a height of -1.
		mH = computeHTMLHeight(aString);
	}
}
//
/**
Returns the width of the string, leaving out the HTML tags when the style is HTML
*/
public int stringWidth(String aString)
	{
	int width = 0;
	if ( ((mStyle & HTML) == HTML) || ((mStyle & HTML_NO_WRAP) == HTML_NO_WRAP))
		{
		StringWriter wr = new StringWriter();
		// Only text lying between a '>' and the next '<' is measured, and the first character is
		// skipped. For "<br>ab<br>cd" the width is that of "abcd".
		String subString = aString.substring( 1);
		int id1 = subString.indexOf('>');
		int id2 = subString.indexOf('<');
		while ( (id1 != -1) && (id2 != -1))
			{
			if ( 1+id1 != id2)
				{
				wr.write( subString.substring( id1+1, id2));
			}
			subString = subString.substring(1+id2);
			id1 = subString.indexOf('>');
			id2 = subString.indexOf('<');
		}
		if ( id1 != -1)
			{
			subString = subString.substring( 1+id1);
			wr.write( subString);
		}
		try
		{
			wr.close();
		}
		catch ( IOException ex)
		{
			// closing a StringWriter has no effect
		}
		width = mFont.stringWidth(wr.toString());
	}
	else 
	{
		width += mFont.stringWidth(aString);
	}
	return width;
}
//
public String toString()
	{
	StringWriter wr = new StringWriter();
	wr.write( super.toString());
	wr.write( "    text = ");
	wr.write( String.valueOf( mText));
	wr.write( "\n");
	try
	{
		wr.close();
	}
	catch ( IOException ex)
	{
		// closing a StringWriter has no effect
	}
	return wr.toString();
}
	//
//
//
/**
Toggles the blinking cursor
*/
public int update(RSEObservable observed, Object tag, long dTime)
{
	if ( mDrawCursor && (mCursorPos >= mX))
	{
		// Only the one-pixel cursor column is invalidated before the blink state flips.
		addUpdateRegion( mCursorPos, mY+1, 1, mH-2);
		if ( mDrawCursorOn == true)
		{
			mDrawCursorOn = false;
		}
		else
		{
			mDrawCursorOn = true;
		}
	}
	return 0;
}
//
/***
Build up a block of characters so that it fits inside
of mW using the font metric font.
*/
public void updateDisplayString( String displayString)
	{
	try
	{
		int spaceWidth = mFont.charWidth( ' ' );
		mFont.charWidth( OBSCURE_CHAR );
		//
		mLineBreakArray.removeAllElements();	
		// put a zero so you know where to start
		mLineBreakArray.addElement( 0);
		int tokenLen = 0;
		int stringIndex = 0;
		// With no width or height only the leading 0 is kept, so drawTheString draws the whole
		// text as one line.
		if ( (mW==0) || (mH==0)) {
			return;
		}
		//
		int remainingWidth = mW - mInsetLeft - mInsetRight;
		int nextWidth = remainingWidth;
		//
		StringTokenizer st = new StringTokenizer( displayString, " \t\n\r");
		//
		boolean isOneLine = true;
		//
		boolean isBigWord = false;
		String tempString = null;
		String tempDisplay = null;
		int bigWordWidth = 0;
		int displayWidth = 0;
		int bigWordRemainingWidth = 0;
		int breakIndex = 0;
		int displayStringLength = displayString.length();
		//
		while ( st.hasMoreTokens() || isBigWord)
			{
			if ( isBigWord == false) 
			{
				tempDisplay = st.nextToken();
				displayWidth = mFont.stringWidth(tempDisplay);
				//
				if ( displayWidth > nextWidth)
				{
					isOneLine = true;
					isBigWord = true;
					breakIndex = 0;
					stringIndex = 0;
					// bigWordWidth holds the word's last index, not a pixel width. The word is cut
					// into pieces that each stay narrower than a full line, and its first piece
					// gets no leading space width.
					bigWordWidth = tempDisplay.length() - 1;
				}
			}
			if ( isBigWord == true)
			{
				// a word wider than the line is split into pieces
				bigWordRemainingWidth = 0;
				// build up a string that fits in the line width
				while ( (breakIndex <= bigWordWidth) && ( nextWidth > mFont.charWidth(tempDisplay.charAt(breakIndex)) + bigWordRemainingWidth) )
					{
					bigWordRemainingWidth += mFont.charWidth(tempDisplay.charAt(breakIndex));
					++breakIndex;
				}
				//
				if ( breakIndex > bigWordWidth)
				{
					// take the rest of the word
					tempString = tempDisplay.substring( stringIndex, bigWordWidth + 1);
					isBigWord = false;
				}
				else
				{
					// take the piece that fits and continue from there
					tempString = tempDisplay.substring( stringIndex, breakIndex);
					stringIndex = breakIndex;
				}
				displayWidth = mFont.stringWidth(tempString);
			}
			else
			{
				tempString = tempDisplay;
			}
			if ( isOneLine == true)
			{
				isOneLine = false;
			}
			else
			{
				displayWidth += spaceWidth;
			}
			//
				remainingWidth -= displayWidth;
			if ( remainingWidth < 0)
				{
				// break up here, add the line break index into the vectors
				mLineBreakArray.addElement( tokenLen);
				//
				remainingWidth = nextWidth - displayWidth;
				if ( isOneLine == false)
				{
					remainingWidth += spaceWidth;
					isOneLine = true;
				}
			}
			// build up the beginning index for the next token
			// add one on the end for the space; a piece of a split word is followed by the next piece
			tokenLen += tempString.length() + (isBigWord ? 0 : 1);
			// now advance the string array pointer past any extra
			// spaces that come after the end of a word
			if ( tokenLen < displayStringLength)
			{
				// put the string index at the first non-space character
				while ( (tokenLen < displayStringLength) && (displayString.charAt( tokenLen) == ' '))
				{
					// Break offsets assume one delimiter after each word; only extra spaces are
					// skipped here.
					tokenLen += 1;
				}
			}
		}
		// final line break indicating the end of the string
		mLineBreakArray.addElement( displayString.length());
	}
	catch ( Exception ex)
	{
		// A failure part way leaves the breaks recorded so far in place.
		ex.printStackTrace();
	}
}

/**
Writes the component to a resource stream
@return 0 on success, -1 on failure
*/
public int writeResource( RSEDataOutputStream aStream)
	{
	// 0 means success here, and the field order must match readResource.
	int ret = 0;
	try
	{
		super.writeResource( aStream);
		aStream.writeUTF( mText);
		//
		aStream.writeInt( mInsetLeft);
		aStream.writeInt( mInsetRight);
		aStream.writeInt( mInsetTop);
		aStream.writeInt( mInsetBottom);
		//
		aStream.writeInt( mTextColor.getRGB());
		aStream.writeInt( mOutlineTextColor.getRGB());
		aStream.writeInt( mHighlightColor.getRGB());
		aStream.writeInt( mBackgroundColor.getRGB());
		aStream.writeInt( mBorderColor.getRGB());
		aStream.writeInt( mMaxChars);
		//
		int arraySize = mLineBreakArray.size();
		//
		aStream.writeInt( arraySize);
		for ( int i=0; i<arraySize; ++i)
			{
			aStream.writeInt((int)mLineBreakArray.elementAt(i));		
		}
	}
	catch( Exception ex)
	{
		ex.printStackTrace();
		ret = -1;
	}
	return ret;	
}
}/* END */
