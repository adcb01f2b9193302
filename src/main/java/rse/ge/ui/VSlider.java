/*
 * Draws a slider or scrollbar whose thumb moves along a straight segment and maps its position to
 * an integer range. The position is held as a fraction mT from 0 to 1 along the segment from
 * (mX0,mY0) to (mX1,mY1). Presses and drags are projected onto that segment, and the value is
 * rounded so the thumb snaps to whole steps. Each change notifies the parent with SLIDER_MOVED.
 * Layout comes from resource lines or a binary stream, and finish() then builds any thumb, buttons
 * and segment that are still missing.
 */
package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.ge.RSEPoint;
import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.Viewable;
import rse.ge.util.RSEStringTokenizer;

public class VSlider extends VContainer 
{
	protected VComponent mThumb;
	protected VButton mPrev;
	protected VButton mNext;
	protected RSEColor mBackgroundColor;
	protected RSEColor mBorderColor;
	protected int mLocalX0;
	protected int mLocalY0;
	protected int mLocalX1;
	protected int mLocalY1;
	protected int mX0;
	protected int mY0;
	protected int mX1;
	protected int mY1;
	protected int mVX;
	protected int mVY;
	protected int mThumbXOffset;
	protected int mThumbYOffset;
	protected float mT;
	protected int mDenominator;
	protected int mStartRange;
	protected int mEndRange;
	protected int mIncrement;
	protected int mPageSize;
	protected boolean mScrollbar;
	protected RSEPoint mPoint;
	
	/**
	 * The local segment ends are shifted by the current origin to get absolute ones, then the
	 * thumb is moved so its centre lies at mT along the segment; translate takes a delta, so the
	 * thumb's current position is subtracted.
	 */
	public void calculateCoordinates(boolean recursive)
	{
		super.calculateCoordinates(recursive);
		
		mX0 = mLocalX0 + mX;
		mY0 = mLocalY0 + mY;
		mX1 = mLocalX1 + mX;
		mY1 = mLocalY1 + mY;
		
		precalcValues();
		
		int x = mX0 + (int) (mT * mVX);
		int y = mY0 + (int) (mT * mVY);
		
		x = x - mThumbXOffset - mThumb.mX;
		y = y - mThumbYOffset - mThumb.mY;
		
		mThumb.translate(x, y, false);
	}
	
	public VComponent componentAt(int x, int y) 
	{
		VComponent component = super.componentAt(x, y);
		
		// Only when no child was hit, the mask bits are all set (mask and expected value are
		// equal), bit 4 is clear and the point is inside; the slider then takes the press itself
		// after re-arming the thumb.
		if (component == null && (mAttributes & 0x20000c0) ==
			33554624 && (mAttributes & 4)
			!= 4 && contains(x - mX, y - mY))
		{
			dragReset();
			return this;
		}
		
		return component;
	}
	
	private void computeT(int x, int y)
	{
		// Projects the point onto the segment: t = dot(v, p - p0) / |v|^2, e.g. segment
		// (10,0)-(110,0) and x=60 gives 100*50/10000 = 0.5, then clamped to [0,1].
		mT = (float) (mVX * (x - mX0) + mVY * (y - mY0)) / mDenominator;
		
		if (mT < 0)
		{
			mT = 0.0f;
		}
		else if (mT > 1)
		{
			mT = 1.0f;
		}
	}
	
	public void copy(VSlider other)
	{
		super.copy(other);
		
		// Children are looked up again in this container after super.copy, so the references point
		// at this slider's own parts rather than other's.
		mThumb = getComponent("THUMB");
		
		if (mThumb != null)
		{
			mThumb.copy(other.mThumb);
		}
		
		mPrev = (VButton) getComponent("PREV");
		
		if (mPrev != null)
		{
			mPrev.copy(other.mPrev);
		}
		
		mNext = (VButton) getComponent("NEXT");
		
		if (mNext != null)
		{
			mNext.copy(other.mNext);
		}
		
		mBackgroundColor = other.mBackgroundColor;
		mBorderColor = other.mBorderColor;
		mLocalX0 = other.mLocalX0;
		mLocalY0 = other.mLocalY0;
		mLocalX1 = other.mLocalX1;
		mLocalY1 = other.mLocalY1;
		mX0 = other.mX0;
		mY0 = other.mY0;
		mX1 = other.mX1;
		mY1 = other.mY1;
		mVX = other.mVX;
		mVY = other.mVY;
		mThumbXOffset = other.mThumbXOffset;
		mThumbYOffset = other.mThumbYOffset;
		mT = other.mT;
		mDenominator = other.mDenominator;
		mStartRange = other.mStartRange;
		mEndRange = other.mEndRange;
		mIncrement = other.mIncrement;
		mPageSize = other.mPageSize;
		mScrollbar = other.mScrollbar;
		// The point object is shared with other, not duplicated.
		mPoint = other.mPoint;
	}
	
	public void dragReset()
	{
		mThumb = getComponent("THUMB");
		
		if (mThumb != null)
		{
			mThumb.setAttribute(33554624, true);
			mThumb.setAttribute(4, false);
		}
	}
	
	public void drawDefault(RSEGraphicImage target)
	{
		if (mBackgroundColor != null)
		{
			target.setColor(mBackgroundColor);
			target.fillRect(mX, mY, mW, mH);
		}
		
		if (mBorderColor != null)
		{
			target.setColor(mBorderColor);
			target.drawRect(mX, mY, mW, mH);
		}
	}
	
	public void drawViewable(RSEGraphicImage target)
	{
		if (mImageID != -1)
		{
			Viewable image = mUIMgr.mImageMgr.getImage(mImageID);
			// Centres the image vertically in the slider's height; horizontally it starts at mX.
			int y = mY + (mH - image.getHeight()) / 2;
			image.draw(target, mX, y, mAttributes, 0);
		}
		else
		{
			drawDefault(target);
		}
	}
	
	public void finish()
	{
		super.finish();
		
		// A square slider counts as horizontal.
		boolean vertical = mW < mH;
		int spare = 0;
		
		if (mScrollbar)
		{
			// A scrollbar reserves a square button of side mW (or mH) at each end, and spare
			// pushes the thumb and segment past the first one.
			if (vertical)
			{
				spare = mW;
				
				if (mPrev == null)
				{
					setPrev(0, 0, mW, mW);
				}
				
				if (mNext == null)
				{
					setNext(0, mH - mW, mW, mW);
				}
			}
			else
			{
				spare = mH;
				
				if (mPrev == null)
				{
					setPrev(0, 0, mH, mH);
				}
				
				if (mNext == null)
				{
					setNext(mW - mH, 0, mH, mH);
				}
			}
		}
		
		if (vertical)
		{
			if (mThumb == null)
			{
				setThumb(0, spare, mW, mW);
			}
			
			// -1 is the sentinel left by init(), so a segment given by a resource is kept.
			// Example: vertical 20x200 scrollbar with new thumb gives offsets 10,10 and a segment
			// (10,30)-(10,170).
			if (mX0 == -1)
			{
				setSegment(mThumbXOffset, mThumbYOffset + spare, 
					mThumbXOffset, mH - mThumbYOffset - spare);
			}
		}
		else
		{
			if (mThumb == null)
			{
				setThumb(spare, 0, mH, mH);
			}
			
			if (mX0 == -1)
			{
				setSegment(mThumbXOffset + spare, mThumbYOffset, 
					mW - mThumbXOffset - spare, mThumbYOffset);
			}
		}
	}
	
	public int getEndRange()
	{
		return mEndRange;
	}
	
	public int getIncrement()
	{
		return mIncrement;
	}
	
	public int getPageSize()
	{
		return mPageSize;
	}
	
	public int getStartRange()
	{
		return mStartRange;
	}
	
	public float getT()
	{
		return mT;
	}
	
	public int getValue()
	{
		float range = mEndRange - mStartRange;
		
		// Rounds to the nearest integer, e.g. range 0..10 with mT 0.34 gives 3.4 and so 3.
		return Math.round(mT * range + mStartRange);
	}

	public int handleEventFromChild(RSEEvent event)
	{
		// A result of 0 from the superclass means the event was consumed there.
		if (super.handleEventFromChild(event) == 0)
		{
			return 0;
		}
		
		switch (event.getID())
		{
		case COMPONENT_SELECT:
			String stringID =
				((VComponent) event.getSource()).getStringID();
			
			if (stringID.equals("PREV"))
			{
				updateSliderValue(getValue() - mIncrement);
			}
			else if (stringID.equals("NEXT"))
			{
				updateSliderValue(getValue() + mIncrement);
			}
			
			return -1;
		case COMPONENT_DRAGGED:
			// Rounding the value and setting it again snaps the dragged thumb onto a whole step.
			updateSliderValue(getValue());
			
			RSEEvent thisEvent = RSEEvent.create(this,
				SLIDER_MOVED);
			mParent.handleEventFromChild(thisEvent);
			thisEvent.destroy();
			
			return -1;
		default:
			return -1;
		}
	}
	
	public boolean init()
	{
		if (super.init())
		{
			mT = 0.0f;
			mIncrement = 1;
			mPageSize = 1;
			mStartRange = 0;
			mEndRange = 0;
			mThumb = null;
			mPrev = null;
			mNext = null;
			mScrollbar = false;
			mBackgroundColor = null;
			mBorderColor = null;
			
			// Marks the segment as unset so finish() computes a default; range 0..0 keeps mT at 0.
			setSegment(-1, -1, -1, -1);
			setAttribute(33554432, true);
			
			mPoint = new RSEPoint();
			
			return true;
		}
		
		return false;
	}
	
	public int mousePressed(int x, int y, int buttons)
	{
		super.mousePressed(x, y, buttons);
		
		int startValue = getValue();
		// restrictDrag returns the offset from the thumb to the projected press point; both parts
		// non-negative means the press was at or beyond the thumb, so it pages forward, otherwise
		// back.
		mPoint = restrictDrag(mThumb, x, y);
		
		if (mPoint.mX >= 0 && mPoint.mY >= 0)
		{
			updateSliderValue(startValue + mPageSize);
		}
		else
		{
			updateSliderValue(startValue - mPageSize);
		}
		
		return 0;
	}
	
	public boolean parseResourceLine(String line)
			throws NoSuchElementException,
				   NumberFormatException,
				   ResourceParseException
	{
		// Lines the superclass understands are handled there first; missing tokens throw
		// NoSuchElementException and non-numeric ones NumberFormatException.
		if (super.parseResourceLine(line) == true)
		{
			return true;
		}
		
		boolean result = true;
		RSEStringTokenizer tokenizer = new RSEStringTokenizer(line);
		String token = tokenizer.nextToken();
		
		if (token.equals(".set_range"))
		{
			int start = Integer.parseInt(tokenizer.nextToken());
			int end = Integer.parseInt(tokenizer.nextToken());
			
			setRange(start, end);
		}
		else if (token.equals(".set_slider_value"))
		{
			int value = Integer.parseInt(tokenizer.nextToken());
			
			setValue(value);
		}
		else if (token.equals(".set_increment"))
		{
			int increment = Integer.parseInt(tokenizer.nextToken());
			
			mIncrement = increment;
		}
		else if (token.equals(".set_page_size"))
		{
			int size = Integer.parseInt(tokenizer.nextToken());
			
			mPageSize = size;
		}
		else if (token.equals(".set_thumb_image_id"))
		{
			int imageID = Integer.parseInt(tokenizer.nextToken());
			
			// The image setters dereference the thumb or button, so a line creating it must come
			// earlier.
			setThumbImageID(imageID);
		}
		else if (token.equals(".set_prev_image_id"))
		{
			int imageID = Integer.parseInt(tokenizer.nextToken());
			
			setPrevImageID(imageID);
		}
		else if (token.equals(".set_next_image_id"))
		{
			int imageID = Integer.parseInt(tokenizer.nextToken());
			
			setNextImageID(imageID);
		}
		else if (token.equals(".set_scrollbar"))
		{
			setScrollbar();
		}
		else if (token.equals(".set_thumb"))
		{
			int x = Integer.parseInt(tokenizer.nextToken());
			int y = Integer.parseInt(tokenizer.nextToken());
			int w = Integer.parseInt(tokenizer.nextToken());
			int h = Integer.parseInt(tokenizer.nextToken());
			
			setThumb(x, y, w, h);
		}
		else if (token.equals(".set_prev"))
		{
			int x = Integer.parseInt(tokenizer.nextToken());
			int y = Integer.parseInt(tokenizer.nextToken());
			int w = Integer.parseInt(tokenizer.nextToken());
			int h = Integer.parseInt(tokenizer.nextToken());
			
			setPrev(x, y, w, h);
		}
		else if (token.equals(".set_next"))
		{
			int x = Integer.parseInt(tokenizer.nextToken());
			int y = Integer.parseInt(tokenizer.nextToken());
			int w = Integer.parseInt(tokenizer.nextToken());
			int h = Integer.parseInt(tokenizer.nextToken());
			
			setNext(x, y, w, h);
		}
		else if (token.equals(".set_segment"))
		{
			int x0 = Integer.parseInt(tokenizer.nextToken());
			int y0 = Integer.parseInt(tokenizer.nextToken());
			int x1 = Integer.parseInt(tokenizer.nextToken());
			int y1 = Integer.parseInt(tokenizer.nextToken());
			
			setSegment(x0, y0, x1, y1);
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	private void precalcValues()
	{
		// Direction vector and its squared length, used by computeT for projection.
		mVX = mX1 - mX0;
		mVY = mY1 - mY0;
		mDenominator = mVX * mVX + mVY * mVY;
	}
	
	public int readResource(RSEDataInputStream input)
	{
		try
		{
			super.readResource(input);
			
			mThumb = getComponent("THUMB");
			mPrev = (VButton) getComponent("PREV");
			mNext = (VButton) getComponent("NEXT");
			
			// Range is read before the value so setValue clamps against the new range; the field
			// order must match writeResource.
			setRange(input.readInt(), input.readInt());
			setValue(input.readInt());
			setSegment(input.readInt(), input.readInt(),
				input.readInt(), input.readInt());
			
			mThumbXOffset = input.readInt();
			mThumbYOffset = input.readInt();
			
			mScrollbar = input.readBoolean();
			
			mIncrement = input.readInt();
			mPageSize = input.readInt();
			
			int color = input.readInt();
			
			// -1 stands for no colour, as written by writeResource.
			if (color != -1)
			{
				mBackgroundColor = new RSEColor(color);
			}
			
			color = input.readInt();
			
			if (color != -1)
			{
				mBorderColor = new RSEColor(color);
			}
			
			// Builds any thumb, buttons or segment the stream did not supply; any exception makes
			// the method return -1.
			finish();
			
			return 0;
		}
		catch (Exception x)
		{
			return -1;
		}
	}
	
	public RSEPoint restrictDrag(VComponent object, int x, int y)
	{
		computeT(x, y);
		
		// Same placement as calculateCoordinates, but the resulting delta is stored in the reused
		// mPoint, so callers must read it before the next call.
		mPoint.mX = mX0 + (int) (mT * mVX);
		mPoint.mY = mY0 + (int) (mT * mVY);
		
		mPoint.mX = mPoint.mX - mThumbXOffset - object.mX;
		mPoint.mY = mPoint.mY - mThumbYOffset - object.mY;
		
		return mPoint;
	}

	public void setBackgroundColor(RSEColor color)
	{
		mBackgroundColor = color;
	}
	
	public void setBorderColor(RSEColor color)
	{
		mBorderColor = color;
	}
	
	public void setIncrement(int increment)
	{
		mIncrement = increment;
	}
	
	public void setNext(int x, int y, int width, int height)
	{
		mNext = new VButton();
		mNext.init();
		mNext.setStringID("NEXT");
		mNext.setLocalLocation(x, y);
		// The button gets a text label until an image ID replaces it.
		mNext.setText("+");
		mNext.setSize(width, height);
		mNext.finish();
		add(mNext);
	}
	
	public boolean setNextImageID(int imageID)
	{
		mNext.mImageID = imageID;
		// Clearing the text leaves only the image shown.
		mNext.setText("");
		
		return true;
	}
	
	public void setPageSize(int size)
	{
		mPageSize = size;
	}
	
	public void setPrev(int x, int y, int width, int height)
	{
		mPrev = new VButton();
		mPrev.init();
		mPrev.setStringID("PREV");
		mPrev.setLocalLocation(x, y);
		mPrev.setText("-");
		mPrev.setSize(width, height);
		mPrev.finish();
		add(mPrev);
	}
	
	public boolean setPrevImageID(int imageID)
	{
		mPrev.mImageID = imageID;
		mPrev.setText("");
		
		return true;
	}
	
	public void setRange(int start, int end)
	{
		mStartRange = start;
		mEndRange = end;
	}
	
	public void setScrollbar()
	{
		mScrollbar = true;
	}
	
	public void setSegment(int x0, int y0, int x1, int y1)
	{
		// Absolute ends equal the local ones until calculateCoordinates or translate adds the
		// origin; the vector is not recomputed here.
		mX0 = mLocalX0 = x0;
		mY0 = mLocalY0 = y0;
		mX1 = mLocalX1 = x1;
		mY1 = mLocalY1 = y1;
	}
	
	public void setThumb(int x, int y, int width, int height)
	{
		mThumb = new VComponent();
		mThumb.init();
		mThumb.setStringID("THUMB");
		mThumb.setLocalLocation(x, y);
		mThumb.setAttribute(327680, true);
		mThumb.setColor(RSEColor.gray);
		mThumb.setSize(width, height);
		// Half the size, so the thumb's centre rides the segment, e.g. a 20x20 thumb gets offsets
		// 10,10.
		mThumbXOffset = mThumb.getWidth() / 2;
		mThumbYOffset = mThumb.getHeight() / 2;
		add(mThumb);
	}

	public boolean setThumbImageID(int imageID)
	{
		mThumb.mImageID = imageID;
		
		return true;
	}
	
	public void setValue(int value)
	{
		// Clamps into the range, e.g. 0..10 with value 15 becomes 10 and mT 1.
		if (value < mStartRange)
		{
			value = mStartRange;
		}
		else if (value > mEndRange)
		{
			value = mEndRange;
		}
		
		float range = mEndRange - mStartRange;
		
		// An empty range would divide by zero, so mT is pinned at 0.
		if (range == 0.0f)
		{
			mT = 0.0f;
		}
		else
		{
			mT = (value - mStartRange) / range;
		}
	}
	
	public final void translate(int x, int y, boolean recursive)
	{
		super.translate(x, y, recursive);
		
		// Both ends move by the same delta, so the vector stays the same length; the redraw region
		// is marked afterwards.
		mX0 += x;
		mY0 += y;
		mX1 += x;
		mY1 += y;
		
		precalcValues();
		
		addUpdateRegion();
	}

	public void updateSliderValue(int value)
	{
		// Order matters: mT is set, the thumb is repositioned from it, the area is marked for
		// redraw, then the parent is told.
		setValue(value);
		calculateCoordinates(true);
		
		addUpdateRegion();
		
		RSEEvent thisEvent = RSEEvent.create(this,
			SLIDER_MOVED);
		mParent.handleEventFromChild(thisEvent);
		thisEvent.destroy();
	}
	
	public int writeResource(RSEDataOutputStream output)
	{
		try
		{
			super.writeResource(output);
			
			output.writeInt(mStartRange);
			output.writeInt(mEndRange);
			// The rounded value is stored, not mT, and the segment is stored relative to the
			// origin so readResource can use it as local coordinates.
			output.writeInt(getValue());
			output.writeInt(mX0 - mX);
			output.writeInt(mY0 - mY);
			output.writeInt(mX1 - mX);
			output.writeInt(mY1 - mY);
			output.writeInt(mThumbXOffset);
			output.writeInt(mThumbYOffset);
			
			output.writeBoolean(mScrollbar);
			
			output.writeInt(mIncrement);
			output.writeInt(mPageSize);
			
			if (mBackgroundColor != null)
			{
				output.writeInt(mBackgroundColor.getRGB());
			}
			else
			{
				output.writeInt(-1);
			}
			
			if (mBorderColor != null)
			{
				output.writeInt(mBorderColor.getRGB());
			}
			else
			{
				output.writeInt(-1);
			}
			
			return 0;
		}
		catch (Exception x)
		{
			return -1;
		}
	}
}
