/*
 * Draws a single line of text in a font and colour, with an optional black drop shadow chosen by
 * style bits. finish() falls back to the string ID for text and sizes the label from the font when
 * width or height is zero. Text can be set from a SET_TEXT event, a resource line or a binary
 * stream, and writeResource stores it in the same order readResource expects.
 */
package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.RSEStringTokenizer;

public class VStaticText extends VJustifyComponent 
{
	public static final int DEFAULT = 15;
	
	private String mText;
	private RSEColor mTextColor;
	private int mStringWidth;
	
	public void autosize()
	{
		autosize(0, 0, 0, 0);
	}
	
	public void autosize(int left, int top, int right, int bottom)
	{
		// Width is the text's measured width and height one character height, each padded by the
		// given margins.
		setWidth(left + right + mFont.stringWidth(mText));
		setHeight(top + bottom + mFont.charHeight());
	}
	
	public void drawDefault(RSEGraphicImage target)
	{		
		target.setFont(mFont);
		calcDrawXY(mText);
		
		// Bit 0x40 draws a 1-pixel shadow and 0x80 a 2-pixel one; if both are set only the 1-pixel
		// shadow is drawn, always before the main text so it sits underneath.
		if ((mStyle & 0x40) == 0x40)
		{
			target.setColor(RSEColor.black);
			target.drawString(mText, mDrawX + 1, mDrawY + 1);
		}
		else if ((mStyle & 0x80) == 0x80)
		{
			target.setColor(RSEColor.black);
			target.drawString(mText, mDrawX + 2, mDrawY + 2);
		}
		
		target.setColor(mTextColor);
		target.drawString(mText, mDrawX, mDrawY);
	}
	
	public void finish()
	{
		if (mText == null)
		{
			mText = mStringID;
		}
		
		if (mW == 0)
		{
			mW = mFont.stringWidth(mText);
		}
		
		if (mH == 0)
		{
			mH = mFont.charHeight();
		}
	}

	public String getText() 
	{
		return mText;
	}
	
	public int handleEvent(RSEEvent event)
	{
		if (super.handleEvent(event) == 0)
		{
			return 0;
		}
		
		switch (event.getID())
		{
		case SET_TEXT:
			setText(event.getPayloadString());
			return -1;
		default:
			return -1;
		}
	}
	
	public boolean init()
	{
		if (super.init() == true)
		{
			mStyle = DEFAULT;
			mText = null;
			mTextColor = RSEColor.white;
			
			return true;
		}
		
		return false;
	}
	
	public boolean parseResourceLine(String line) 
		throws	NoSuchElementException,
				NumberFormatException,
				ResourceParseException
	{
		if (super.parseResourceLine(line) == true)
		{
			return true;
		}
		
		boolean result = true;
		RSEStringTokenizer tokenizer = new RSEStringTokenizer(line);
		String token = tokenizer.nextToken();
		// Drops the first character of the token before matching the command name.
		String command = token.substring(1);
		
		if (command.equals("set_text"))
		{
			String text = tokenizer.nextToken();
			
			// Assigned directly rather than through setText, so mStringWidth is not refreshed
			// here.
			mText = text;
		}
		else if (command.equals("set_style"))
		{
			// accepted but ignored
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	public int readResource(RSEDataInputStream input)
	{
		try
		{
			super.readResource(input);
			
			// Uses setText so the cached width follows the new text; the colour is always read,
			// with no -1 case.
			setText(input.readUTF());
			mTextColor = new RSEColor(input.readInt());
			
			return 0;
		}
		catch (Exception x)
		{
			return -1;
		}
	}

	public void setFont(RSEFont font)
	{
		super.setFont(font);
		
		updateStringWidth();
	}
	
	public void setText(String text)
	{
		mText = text;
		updateStringWidth();
	}
	
	public void setTextColor(RSEColor color)
	{
		mTextColor = color;
	}
	
	private void updateStringWidth()
	{
		try
		{
			// Any exception, such as when mFont is still null, leaves the previous width
			// unchanged.
			mStringWidth = mFont.stringWidth(mText);
		}
		catch (Exception x)
		{}
	}
	
	public int writeResource(RSEDataOutputStream output)
	{
		try
		{
			super.writeResource(output);
			
			// Text then colour, the order readResource reads them.
			output.writeUTF(mText);
			output.writeInt(mTextColor.getRGB());
			
			return 0;
		}
		catch (Exception x)
		{
			return -1;
		}
	}
}
