/*
 * Base class for the toolkit's on-screen widgets: it holds each component's bounds in both
 * absolute and parent-relative coordinates, plus bitmask attributes and styles, and gives default
 * behaviour for drawing, hit-testing, mouse dragging and events. Repaints are requested through
 * addUpdateRegion, which passes rectangles up the parent chain rather than drawing right away.
 * Drawing runs draw, then drawBody, then a fixed sequence of background, pre, viewable and post
 * hooks for subclasses to override. A component is built by init followed by either text resource
 * lines (parseResourceLine) or the binary form read by readResource and written by writeResource.
 * Several methods reach the shared RSEUIMgr and its selected-object slots, so init (which sets
 * mUIMgr) must run first.
 */
package rse.ge.ui;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.NoSuchElementException;

import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventConstants;
import rse.ge.event.RSEEventFilter;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEKeyConstants;
import rse.ge.event.RSEKeyTarget;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.Viewable;
import rse.ge.util.RSEResource;
import rse.ge.util.RSEStringTokenizer;

/**
 * VComponent is the superclass which all visual components of the java ui toolkit derive.
 */
public class VComponent
	implements Attributes, SelectedObjects, Viewable, RSEResource, RSEKeyTarget, RSEObserver, RSEEventHandler, RSEEventConstants, RSEKeyConstants, RSEDebugConstants 
{
	// the default attribute for all VComponents
	protected static final int CLICKABLE				= OPAQUE | VISIBLE | CLIP_VISIBLE;
	/**
	 * draw() paints only when both VISIBLE and CLIP_VISIBLE are set; unlike CLICKABLE, OPAQUE is
	 * not required.
	 */
	protected static final int DRAWABLE 				= VISIBLE | CLIP_VISIBLE;
	/**
	 * init switches these bits on, and componentAt requires every one of them before a component
	 * can be hit.
	 */
	protected static final int DEFAULT 					= (CLICKABLE) ;
	
	public static final int TOOL_TIP_TIMER				= 1000;
	

	//
	// Data members
	//
	// Attributes
	protected int mAttributes;	
	/**
	 * Bitmask of style flags; bits 0-1 and 2-3 hold the justification fields set by .set_style,
	 * and the higher bits (16 to 512) are single flags, 512 being the tool-tip bit checked in
	 * notifySelectedObject.
	 */
	protected int mStyle; 
	/**
	 * Stored by setState and copied; this class only passes it to the image hit test.
	 */
	protected int mState; 
	/**
	 * addUpdateRegion, mouseReleased, intersectsParent and writeUID use this without a null check,
	 * so those calls need a parent set through setParent.
	 */
	protected VContainer mParent;
	/**
	 * Name read from resources; writeUID joins it to the parent's name to build a constant name.
	 */
	protected String mStringID;	
	protected int mID;
	protected String mHelpText;
	/**
	 * Set from the static RSEUIMgr.mUIMgr in init; supplies the selected-object slots and the font
	 * and image managers.
	 */
	protected RSEUIMgr mUIMgr;	
	protected RSEFont mFont;
	/**
	 * Users of this field test mImageID != -1 rather than testing this reference, so the two have
	 * to be set together.
	 */
	protected RSEImage mImage;
	protected RSEEventHandler mCameFrom;
	/**
	 * Slot this component occupies in the UI manager's selected-object list; -1 means none, and
	 * .set_selected refuses to run while it is -1.
	 */
	protected int mSelectedObjectIndex;
	/**
	 * General-purpose value, -1 after init, changed by SET_VALUE events, .set_value lines or
	 * setValue.
	 */
	protected int mValue; 
	protected int mValue2;
	/**
	 * When true, drawDefault returns at once.
	 */
	protected boolean mNoBackground;
	protected boolean mStretchToChildren;
	/**
	 * One-shot pass that lets addUpdateRegion post a region while VISIBLE is off;
	 * setVisible(false) sets it and the next posted region clears it.
	 */
	protected boolean mOneMoreUpdate;
	
	/**
	 * Absolute bounds; calculateCoordinates(true) keeps mX/mY equal to the parent's mX/mY plus
	 * mLocalX/mLocalY.
	 */
	protected int mX;
	protected int mY;
	protected int mW;
	protected int mH;
	
	/**
	 * Offset from the parent's origin; this is what resource lines and writeResource store.
	 */
	protected int mLocalX;
	protected int mLocalY;
	/**
	 * Pointer position minus the component origin at press time; undoDrag subtracts it from the
	 * press point to get the origin back.
	 */
	protected int mMouseOffsetX;
	protected int mMouseOffsetY;
	/**
	 * Pointer position when the drag began.
	 */
	protected int mOriginalX;
	protected int mOriginalY;
	/**
	 * Last pointer position seen, used to compute each drag step's delta.
	 */
	protected int mPreviousX;
	protected int mPreviousY;
	/**
	 * Set to 100 by init; this class only stores and serializes it.
	 */
	protected int mOpacity; 
	/**
	 * Null means drawBackground paints nothing; writeResource stores null as -1.
	 */
	protected RSEColor mColor;
	protected int mResizeAreaSize;
	
	// Resources that this component uses
	protected int mSoundID;
	protected int mImageID;
	protected int mFontID;

	/**
	 * A plain component keeps no child list, so it reports -1.
	 */
	public int add(VComponent component)
	{
		return -1;
	}
	
	public void addUpdateRegion()
	{
		addUpdateRegion( mX, mY, mW, mH);
	}

	/**
	 * Asks for a repaint by passing the rectangle to the parent. Nothing is sent when the
	 * component is hidden (unless mOneMoreUpdate is set) or the rectangle is empty. With
	 * CLIP_CHILDREN the rectangle is cut to this component's bounds: bounds (10,10,50,50) and
	 * request (0,20,30,100) give x2=10, y2=20, w=min(30,60)-10=20, h=min(120,60)-20=40, so
	 * (10,20,20,40) is sent.
	 */
	public void addUpdateRegion( int x, int y, int w, int h)
	{
		if ( ((mAttributes & VISIBLE) == VISIBLE || mOneMoreUpdate ) && (w > 0) && (h > 0) )
		{
			// Cleared before forwarding so the extra pass is used only once.
			mOneMoreUpdate = false;
			// During a drag, translate posts the union of the old and new positions while mX/mY
			// still hold the old one, so clipping to the current bounds would cut off the new
			// area.
			if ( ((mAttributes & CLIP_CHILDREN) == CLIP_CHILDREN ) && ((mAttributes & DRAGGED) != DRAGGED) )
			{
				// only send the rectange that intersects the clip region of the parent
				int x2 = Math.max( x, mX);
				int y2 = Math.max( y, mY);
				mParent.addUpdateRegion( x2, y2, Math.min(x + w, mX + mW) - x2, Math.min(y + h, mY + mH) - y2);
			}
			else
				mParent.addUpdateRegion( x, y, w, h);
		}
	}

	public void addUpdateRegion(RSERect r)
	{
		addUpdateRegion( r.mX, r.mY, r.mW, r.mH);
	}

	/**
	 * Debug listing with one word for each attribute whose bits are all set; if a write fails, the
	 * stack trace is printed and whatever was written so far is returned.
	 */
	public String attributesToString()
	{
		StringWriter sw = new StringWriter();
		try
		{
			sw.write("attributes for " + getClass().getName());
			sw.write("\n");
			if ( (mAttributes & ENABLED) == ENABLED ) sw.write(" ENABLED");
			if ( (mAttributes & PRESSED) == PRESSED ) sw.write(" PRESSED");
			if ( (mAttributes & DRAGGED) == DRAGGED ) sw.write(" DRAGGED");
			if ( (mAttributes & HIGHLIGHTED) == HIGHLIGHTED ) sw.write(" HIGHLIGHTED");
			if ( (mAttributes & MINIMIZED) == MINIMIZED ) sw.write(" MINIMIZED");
			if ( (mAttributes & HAS_FOCUS) == HAS_FOCUS ) sw.write(" HAS_FOCUS");
			if ( (mAttributes & VISIBLE) == VISIBLE ) sw.write(" VISIBLE");
			if ( (mAttributes & CLIP_VISIBLE) == CLIP_VISIBLE ) sw.write(" CLIP_VISIBLE");
			if ( (mAttributes & SINGLE_BUFFER) == SINGLE_BUFFER ) sw.write(" SINGLE_BUFFER");
			if ( (mAttributes & KEY_TARGET) == KEY_TARGET ) sw.write(" KEY_TARGET");
			if ( (mAttributes & DROP_TARGET) == DROP_TARGET ) sw.write(" DROP_TARGET");
			if ( (mAttributes & TAB_TARGET) == TAB_TARGET ) sw.write(" TAB_TARGET");
			if ( (mAttributes & DROPPABLE) == DROPPABLE ) sw.write(" DROPPABLE");
			if ( (mAttributes & SELECTABLE) == SELECTABLE ) sw.write(" SELECTABLE");
			if ( (mAttributes & SELECTED) == SELECTED ) sw.write(" SELECTED");
			if ( (mAttributes & DRAG_OUTLINE) == DRAG_OUTLINE ) sw.write(" DRAG_OUTLINE");
			if ( (mAttributes & DRAGGABLE) == DRAGGABLE ) sw.write(" DRAGGABLE");
			if ( (mAttributes & META_DRAGGABLE) == META_DRAGGABLE ) sw.write(" META_DRAGGABLE");
			if ( (mAttributes & DRAG_OBEYS_PARENT) == DRAG_OBEYS_PARENT ) sw.write(" DRAG_OBEYS_PARENT");
			if ( (mAttributes & X_RESIZABLE) == X_RESIZABLE ) sw.write(" X_RESIZABLE");
			if ( (mAttributes & Y_RESIZABLE) == Y_RESIZABLE ) sw.write(" Y_RESIZABLE");
			if ( (mAttributes & MOUSE_RESIZABLE) == MOUSE_RESIZABLE ) sw.write(" MOUSE_RESIZABLE");
			if ( (mAttributes & AUTO_HIGHLIGHT) == AUTO_HIGHLIGHT ) sw.write(" AUTO_HIGHLIGHT");
			if ( (mAttributes & DRAG_ON_TOP) == DRAG_ON_TOP ) sw.write(" DRAG_ON_TOP");
			if ( (mAttributes & CLIP_AGAINST_PARENT) == CLIP_AGAINST_PARENT ) sw.write(" CLIP_AGAINST_PARENT");
			if ( (mAttributes & OPAQUE) == OPAQUE ) sw.write(" OPAQUE");
			if ( (mAttributes & HELP_OPAQUE) == HELP_OPAQUE ) sw.write(" HELP_OPAQUE");
			if ( (mAttributes & FULL_SCREEN) == FULL_SCREEN ) sw.write(" FULL_SCREEN");
			if ( (mAttributes & CLIP_CHILDREN) == CLIP_CHILDREN ) sw.write(" CLIP_CHILDREN");
			if ( (mAttributes & SELECTED_ON_TOP) == SELECTED_ON_TOP ) sw.write(" SELECTED_ON_TOP");
			if ( (mAttributes & DRAG_MOVE) == DRAG_MOVE ) sw.write(" DRAG_MOVE");
			if ( (mAttributes & DRAG_RESIZE) == DRAG_RESIZE ) sw.write(" DRAG_RESIZE");
			sw.write("\n");
			sw.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * With obeysParent true, absolute coordinates are derived from local ones, for example parent
	 * at (100,50) and local (10,5) give (110,55). With false, local coordinates are derived back
	 * from absolute ones. Without a parent the two sets are equal. The parent's absolute position
	 * must already be current, so calls have to run parent before child.
	 */
	public void calculateCoordinates( boolean obeysParent)
	{
		if ( obeysParent )
		{
			if ( mParent != null )
			{
				mX = mParent.mX + mLocalX;
				mY = mParent.mY + mLocalY;
				if ( (mAttributes & CLIP_AGAINST_PARENT) == CLIP_AGAINST_PARENT )
				{
					// CLIP_VISIBLE follows whether the component still overlaps its parent, and
					// draw() skips the component when the bit is off.
					setAttribute( CLIP_VISIBLE, intersectsParent() );
				}
			}
			else
			{
				mX = mLocalX;
				mY = mLocalY;
			}
		}
		else
		{
			if ( mParent != null )
			{
				mLocalX = mX - mParent.mX;
				mLocalY = mY - mParent.mY;
			}
			else
			{
				mLocalX = mX;
				mLocalY = mY;
			}
		}
	}

	/**
	 * Acts like a release at the component's own origin with no modifiers, so it sends the same
	 * key-target and select events to the parent.
	 */
	public void click()
	{
		mouseReleased( mX, mY, 0);
	}

	/**
	 * Takes absolute coordinates and converts them to local ones before the shape test. All
	 * DEFAULT bits must be set, and a component that is being dragged never reports itself as hit.
	 */
	public VComponent componentAt(int x, int y)
	{
		if ( ((mAttributes & DEFAULT) == DEFAULT) && ((mAttributes & DRAGGED) == 0) && (contains( x-mX, y-mY, mAttributes, mState)) )
		{
			return this;
		}
		else
			return null;
	}

	/**
	 * Half-open test in local coordinates: with mW=20, x=19 is inside and x=20 is outside.
	 */
	public boolean contains( int x, int y)
	{
		if ( (x >= 0) && (y >= 0) && (x < mW) && (y < mH) )
			return true;
		else
			return false;
	}

	/**
	 * Inside the box, a component without an image always counts as hit; one with an image leaves
	 * the decision to mImage, passing the component's own attribute and state fields.
	 */
	public boolean contains( int x, int y, int attributes, int state)
	{
		if ( (x >= 0) && (y >= 0) && (x < mW) && (y < mH) )
		{
			if ( mImageID == -1 )
				return true;
			else
			{
				if ( mImage.contains( x, y, mAttributes, mState) )
					return true;
			}
		}
		return false;
	}

	/**
	 * Field-by-field shallow copy: mUIMgr, mCameFrom, mColor and mImage end up shared with the
	 * source, while mParent, mFont and mFontID are left as they were.
	 */
	public void copy(VComponent component)
	{
		mAttributes				= component.mAttributes;
		mState 					= component.mState;
		mStyle 					= component.mStyle;
		mStringID 				= component.mStringID;		
		mID 					= component.mID;
		mHelpText				= component.mHelpText;
		mUIMgr					= component.mUIMgr;
		mCameFrom 				= component.mCameFrom;
		mSelectedObjectIndex 	= component.mSelectedObjectIndex;
		mValue 					= component.mValue; 
		mValue2 				= component.mValue2;
		mNoBackground 			= component.mNoBackground;
		mStretchToChildren 		= component.mStretchToChildren;
		mOneMoreUpdate 			= component.mOneMoreUpdate;
		mX 						= component.mX;
		mY 						= component.mY;
		mW 						= component.mW;
		mH 						= component.mH;		
		mLocalX 				= component.mLocalX;
		mLocalY 				= component.mLocalY;
		mMouseOffsetX 			= component.mMouseOffsetX;
		mMouseOffsetY 			= component.mMouseOffsetY;
		mOriginalX 				= component.mOriginalX;
		mOriginalY 				= component.mOriginalY;
		mPreviousX 				= component.mPreviousX;
		mPreviousY 				= component.mPreviousY;
		mOpacity 				= component.mOpacity; 
		mColor 					= component.mColor;
		mResizeAreaSize 		= component.mResizeAreaSize;
		mSoundID 				= component.mSoundID;
		mImageID 				= component.mImageID;	
		mImage 					= component.mImage;
	}

	/**
	 * Hook run by parseResourceLine right after a new element's string ID and geometry have been
	 * read.
	 */
	public void doAfterFirstLine()
	{
	}

	/**
	 * Draws the component body if it is drawable
	 */
	public void draw(RSEGraphicImage g, int offsetX, int offsetY, int clipW, int clipH)
	{
		// don't draw the non-drawable components
		if ( (mAttributes & DRAWABLE) == DRAWABLE )
		{
			// The offset and clip arguments are not passed on; subclasses change drawing through
			// drawBody or its hooks.
			drawBody(g);
		}
	}
	
	/**
	 * Fills the absolute bounds with mColor; final, so every subclass gets the same background
	 * rule.
	 */
	public final void drawBackground(RSEGraphicImage g)
	{
		// if the color for the component has been set
		if ( mColor != null )
		{
			g.setColor(mColor);
			g.fillRect( mX, mY, mW, mH);
		}
	}

	/**
	 * The order is fixed, so each later layer paints over the earlier ones.
	 */
	public void drawBody(RSEGraphicImage g)
	{
		drawBackground(g);
		drawPreViewable(g);
		drawViewable(g);
		drawPostViewable(g);
	}

	/**
	 * Fallback for components without an image; in this class it does nothing beyond the
	 * mNoBackground early return.
	 */
	public void drawDefault(RSEGraphicImage g)
	{
		if ( mNoBackground )
		{
			return;
		}
				
	}
	
	public void drawPostViewable(RSEGraphicImage g)
	{
	}

	public void drawPreViewable(RSEGraphicImage g)
	{
	}

	/**
	 * The image is drawn at the absolute origin, and load() is called before every draw.
	 */
	public void drawViewable(RSEGraphicImage g)
	{	
		if ( mImageID != -1 )
		{
			mImage.load();
			g.drawImage( mImage, mX, mY);
		}	
		else
		{
			drawDefault(g);
		}
	}

	public void
	finish()
	{
	}
	
	public int flushEvents()
	{
		return 0;
	}	

	/**
	 * True only when every bit of the mask is set: getAttribute(DEFAULT) is false if only VISIBLE
	 * is on.
	 */
	public final boolean getAttribute(int attribute)
	{
		return ((mAttributes & attribute) == attribute) ? true : false;
	}

	/**
	 * Any exception, including a missing image, makes the count 1.
	 */
	public int getCelCount()
	{
		try
		{
			return mImage.getCelCount();
		}
		catch(Exception e)
		{
			return 1;
		}
	}

	public RSEEventFilter getFilter()
	{
		return null;
	}

	public final RSEFont getFont()
	{
		return mFont;
	}
	
	public int getHeight()
	{
		return mH;
	}

	public String getHelpText()
	{
		return mHelpText;
	}

	public int getID()
	{
		return mID;
	}

	public int getLocalX()
	{
		return mLocalX;
	}
	
	public int getLocalY()
	{
		return mLocalY;
	}

	public VContainer getParent()
	{
		return mParent;
	}

	public int getSelectedObjectIndex()
	{
		return mSelectedObjectIndex;
	}

	public int getSoundID()
	{
		return mSoundID;
	}
	
	public String getStringID()
	{
		return mStringID;
	}
	
	/**
	 * Same all-bits rule, so getStyle(3) is true only for CENTER_X and not for JUSTIFY_LEFT or
	 * JUSTIFY_RIGHT.
	 */
	public final boolean getStyle(int style)
	{
		return ((mStyle & style) == style) ? true : false;
	}
	
	public RSEUIMgr getUIMgr()
	{
		return mUIMgr;
	}
	
	public int getValue()
	{
		return mValue;
	}
	
	public int getValue2()
	{
		return mValue2;
	}
		
	public int getWidth()
	{
		return mW;
	}
	
	public int getX()
	{
		return mX;
	}

	public int getY()
	{
		return mY;
	}

	/**
	 * Handles control events sent to this component. REPLACE_SELECTED_OBJECT returns 0; every
	 * other case, unknown IDs included, returns -1.
	 */
	public int handleEvent(RSEEvent e)
	{
		switch( e.getID() )
		{
		case REDRAW:
			// repaint request
			addUpdateRegion();
			return -1;
		case SET_ATTRIBUTE_ON:
			// set attribute
			setAttribute( e.getPayloadInt(), true);
			return -1;
		case SET_ATTRIBUTE_OFF:
			// clear attribute
			setAttribute( e.getPayloadInt(), false);
			return -1;
		// Only the local offsets change here; the absolute position stays the same until
		// calculateCoordinates(true) runs.
		case SET_LOCAL_X:
			mLocalX = e.getPayloadInt();
			return -1;
		case SET_LOCAL_Y:
			mLocalY = e.getPayloadInt();
			return -1;
		case SET_VALUE:
			mValue = e.getPayloadInt();
			return -1;
		case REPLACE_SELECTED_OBJECT:
			{
				// make this component the selected object
				int index = this.getSelectedObjectIndex();
				mUIMgr.replaceSelectedObject( index, this);
				return 0;
			}
		default:
			return -1;
		}
	}
	
	public int handleEventFromChild(RSEEvent e)
	{
		return -1;
	}
	/**
	 * Resets the fields to their defaults. setAttribute ORs DEFAULT in, so other attribute bits
	 * stay, and mStyle and the geometry are left untouched. It returns false only if one of these
	 * steps throws. It must run before anything that reaches mUIMgr.
	 */
	public boolean
	init()
	{
		try
		{		
			mCameFrom 				= null;
			setAttribute( DEFAULT, true );
			mSelectedObjectIndex 	= -1;
			mNoBackground			= false;
			mColor					= null;
			mStretchToChildren		= false;
			mOneMoreUpdate			= false;
			mSoundID				= -1;	
			mImageID				= -1;	
			mFontID					= 0;
			mOpacity 				= 100;
			mValue					= -1;
			mValue2					= -1;
			mUIMgr					= RSEUIMgr.mUIMgr;
			return true;
		}
		catch( Exception e)
		{
			return false;	
		}
	}

	/**
	 * Strict overlap test in absolute coordinates: for a component at (0,0,10,10), a rectangle at
	 * (10,0,5,5) only touches the edge and does not count.
	 */
	protected final boolean intersects(int x, int y, int w, int h)
	{
		if ( ((x + w) > mX) && ((y + h) > mY) && (x < (mX + mW)) && (y < (mY + mH)) )
			return true;
		else
			return false;
	}

	protected final boolean intersectsParent()
	{
		return intersects( mParent.mX, mParent.mY, mParent.mW, mParent.mH);
	}

	/**
	 * The key handlers return -1 and mouseClicked returns 0 without acting.
	 */
	public void keyEnable(boolean enable)	{}
	public int keyPressed(char ch, int keyCode, int modifiers)	{return -1;}
	public int keyReleased(char ch, int keyCode, int modifiers)	{return -1;}
	public int keyTyped(char ch, int keyCode, int modifiers)	{return -1;}
	public int mouseClicked(int x, int y, int button)			{return 0;}
	
	/**
	 * The step comes either from the parent's restrictDrag, whose returned point is used as the
	 * delta, or from the pointer's movement. For example, previous (100,100) and now (105,98) give
	 * translate(5,-2). mPreviousX/Y are updated even without DRAG_MOVE, so each step is relative
	 * to the last event, not to the press. The parent is then told through COMPONENT_DRAGGED, and
	 * the event is destroyed after it has been handled. Any exception gives -1.
	 */
	public int mouseDragged(int x, int y, int modifiers)
	{
		try
		{
			int diffX, diffY;
			
			// obey the dragging constraints if any
			if ( (mAttributes & DRAG_OBEYS_PARENT) == DRAG_OBEYS_PARENT )
			{
				RSEPoint p = mParent.restrictDrag( this, x, y);
				diffX = p.mX;
				diffY = p.mY;
			}
			else
			{
				diffX = x - mPreviousX;
				diffY = y - mPreviousY;
			}
		
			if ( (mAttributes & DRAG_MOVE ) == DRAG_MOVE )
				this.translate( diffX, diffY, true);
			
			mPreviousX = x;
			mPreviousY = y;
			
			if ( mParent != null )
			{
				// tell the parent this component was dragged
				RSEEvent e = RSEEvent.create( this, COMPONENT_DRAGGED);
				mParent.handleEventFromChild(e);
				e.destroy();
			}
			
			return 0;			
		}
		catch( Exception e)
		{
			return -1;
		}
	}
	
	public int mouseEntered(int x, int y, int modifiers)
	{
		return 0;
	}
	
	public int mouseExited(int x, int y, int modifiers)
	{
		return 0;
	}
	
	public int mouseMoved(int x, int y, int modifiers)
	{
		return 0;
	}
	
	/**
	 * A press starts a drag when DRAGGABLE is set, or META_DRAGGABLE is set together with modifier
	 * bit 4. It records the pointer and the grab offset (mX=40 pressed at 55 gives
	 * mMouseOffsetX=15) and places this component in selected-object slot 0, which
	 * notifySelectedObject treats as the dragged slot. Otherwise slot 0 is cleared.
	 */
	public int mousePressed(int x, int y, int modifiers)
	{
		try
		{			
			if ( (mAttributes & DRAGGABLE) == DRAGGABLE ||
				    ( ((mAttributes & META_DRAGGABLE) == META_DRAGGABLE) && 
				      ((modifiers & 4) != 0) ) 
				 )
			{
				mOriginalX 		= x;
				mOriginalY 		= y;
				mPreviousX 		= x;
				mPreviousY 		= y;
				mMouseOffsetX 	= x - mX;
				mMouseOffsetY 	= y - mY;
				mUIMgr.replaceSelectedObject( 0, this);
			}
			else
			{
				mUIMgr.replaceSelectedObject( 0, null);
			}
			
			return 0;			
		}
		catch( Exception e)
		{
			return -1;
		}
	}
	/**
	 * The pointer arguments are not used. The tool tip is turned off, then SET_KEY_TARGET and
	 * COMPONENT_SELECT are sent to the parent in that order. Containers also highlight themselves.
	 * Without a parent the first event send throws and -1 is returned.
	 */
	public int mouseReleased(int x, int y, int modifiers)
	{
		try
		{		
			RSEUIMgr.mRootContainer.setToolTipComponent( this, false);
			RSEEvent e = RSEEvent.create( this, SET_KEY_TARGET);
			mParent.handleEventFromChild(e);
			e.destroy();
				
			e = RSEEvent.create( this, COMPONENT_SELECT);
			mParent.handleEventFromChild(e);
			e.destroy();

			// if this object is a container, post the selection event here
			if ( this instanceof VContainer )
				notifySelected(true);
	
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	public void moveTo(int x, int y)
	{
		moveTo( x, y, true);
	}
	
	/**
	 * Posts the old region before the move and the new one after it, so both are repainted; the
	 * local offsets are not updated.
	 */
	public void moveTo(int x, int y, boolean update)
	{
		if ( update )
			addUpdateRegion();
		mX = x;
		mY = y;
		if ( update )
			addUpdateRegion();
	}

	/*
	 * Some components,  when selected and highlighted , internally notify their children of their states
	 * this hook is to do that
	 */
	public void notifySelected(boolean select)
	{
		// Highlighting happens only for SELECTABLE components with AUTO_HIGHLIGHT, and a repaint
		// is posted only when the state actually changes.
		if ( ((mAttributes & SELECTABLE) == SELECTABLE) && ((mAttributes & AUTO_HIGHLIGHT) == AUTO_HIGHLIGHT) )
		{
			if ( select != ((mAttributes & HIGHLIGHTED) == HIGHLIGHTED) )
			{
				setAttribute( HIGHLIGHTED, select );
				addUpdateRegion(mX, mY, mW, mH);
			}
		}
	}
	
	/**
	 * The index says which selected-object role is gained or lost: 0 turns DRAGGED on or off, 1
	 * turns DROP_TARGET on or off for DROPPABLE components, 2 and 3 highlight, and 4 handles hover
	 * by showing the tool tip and sending MOUSE_OVER or MOUSE_OFF to the parent. Other indexes are
	 * ignored.
	 */
	public void notifySelectedObject(boolean select, int index)
	{
		try
		{
			switch(index)
			{
			case 0:
				if ( select != ((mAttributes & DRAGGED) == DRAGGED ) )
				{
					setAttribute( DRAGGED, select );
					addUpdateRegion();
				}
				break ;
			case 1:
				if ( (mAttributes & DROPPABLE) == DROPPABLE  )
				{
					if ( select != ((mAttributes & DROP_TARGET) == DROP_TARGET ) )
					{
						setAttribute( DROP_TARGET, select );
					}
				} 
				break;
			case 2:
				notifySelected(select);
				break;
			case 3:
				notifySelected(select);
				break;
			case 4:
				if ( mParent != null )
				{
					// Style bit 512 is the one .set_style sets for TOOL_TIP.
					if ( (this.getStyle( 512)) )  
					{
						RSEUIMgr.mRootContainer.setToolTipComponent( this, select);
					}
					RSEEvent e = RSEEvent.create( this, select ? MOUSE_OVER : MOUSE_OFF);
					mParent.handleEventFromChild(e);
					e.destroy();
				}
				break;
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean
	parseResourceLine(String token)	throws
		NoSuchElementException,   
		NumberFormatException,
		ResourceParseException
	{
		return parseResourceLine( token, -1, -1);
	}

	/**
	 * A line whose first token does not start with '.' creates the element: "button ok 10 20 80
	 * 24" gives mStringID "ok", local (10,20) and size 80x24. A line starting with '.' changes the
	 * current element. An unknown dot tag or style name makes the method return false, while an
	 * unknown attribute name throws NoSuchElementException; non-numeric fields raise
	 * NumberFormatException from Integer.parseInt.
	 */
	public boolean
	parseResourceLine(String token, int id, int parentID)	throws
		NoSuchElementException,
		NumberFormatException,
		ResourceParseException
	{
		boolean parsed = true;
		RSEStringTokenizer st = new RSEStringTokenizer(token);
		String tagType = st.nextToken();
		
		// a new element
		if ( tagType.charAt(0) != '.' )
		{
			mStringID = st.nextToken();
			mLocalX  	= Integer.parseInt(st.nextToken());
			mLocalY  	= Integer.parseInt(st.nextToken());
			mW 		= Integer.parseInt(st.nextToken());
			mH 		= Integer.parseInt(st.nextToken());
			
			doAfterFirstLine();
		}
		else
		{
			// attributes for the object
			if ( tagType.startsWith(".set_attribute") )
			{
				while( st.hasMoreTokens() )
				{
					boolean set = true;
					tagType = st.nextToken();	
					if ( tagType.charAt(0) == '~' )
					{
						tagType = tagType.substring(1);
						set = false;
					}
					if ( tagType.equals("ENABLED") )
						this.setAttribute( ENABLED, set );
					else if ( tagType.equals("PRESSED") )
						this.setAttribute( PRESSED, set );
					else if ( tagType.equals("DRAGGED") )
						this.setAttribute( DRAGGED, set );
					else if ( tagType.equals("HIGHLIGHTED") )
						this.setAttribute( HIGHLIGHTED, set );
					else if ( tagType.equals("MINIMIZED") )
						this.setAttribute( MINIMIZED, set );				
					else if ( tagType.equals("HAS_FOCUS") )
						this.setAttribute( HAS_FOCUS, set );
					else if ( tagType.equals("VISIBLE") )
						this.setAttribute( VISIBLE, set );
					else if ( tagType.equals("CLIP_VISIBLE") )
						this.setAttribute( CLIP_VISIBLE, set );
					else if ( tagType.equals("SINGLE_BUFFER") )
						this.setAttribute( SINGLE_BUFFER, set );
					else if ( tagType.equals("KEY_TARGET") )
						this.setAttribute( KEY_TARGET, set );
					else if ( tagType.equals("DROP_TARGET") )
						this.setAttribute( DROP_TARGET, set );
					else if ( tagType.equals("TAB_TARGET") )
						this.setAttribute( TAB_TARGET, set );
					else if ( tagType.equals("DROPPABLE") )
						this.setAttribute( DROPPABLE, set );
					else if ( tagType.equals("SELECTABLE") )
						this.setAttribute( SELECTABLE, set );
					else if ( tagType.equals("SELECTED") )
						this.setAttribute( SELECTED, set );
					else if ( tagType.equals("DRAG_OUTLINE") )
						this.setAttribute( DRAG_OUTLINE, set );
					else if ( tagType.equals("DRAGGABLE") )
						this.setAttribute( DRAGGABLE, set );
					else if ( tagType.equals("META_DRAGGABLE") )
						this.setAttribute( META_DRAGGABLE, set );
					else if ( tagType.equals("DRAG_OBEYS_PARENT") )
						this.setAttribute( DRAG_OBEYS_PARENT, set );
					else if ( tagType.equals("X_RESIZABLE") )
						this.setAttribute( X_RESIZABLE, set );
					else if ( tagType.equals("Y_RESIZABLE") )
						this.setAttribute( Y_RESIZABLE, set );
					else if ( tagType.equals("MOUSE_RESIZABLE") )
						this.setAttribute( MOUSE_RESIZABLE, set );
					else if ( tagType.equals("AUTO_HIGHLIGHT") )
						this.setAttribute( AUTO_HIGHLIGHT, set );
					else if ( tagType.equals("DRAG_ON_TOP") )
						this.setAttribute( DRAG_ON_TOP, set );
					else if ( tagType.equals("CLIP_AGAINST_PARENT") )
						this.setAttribute( CLIP_AGAINST_PARENT, set );
					else if ( tagType.equals("OPAQUE") )
						this.setAttribute( OPAQUE, set );
					else if ( tagType.equals("HELP_OPAQUE") )
						this.setAttribute( HELP_OPAQUE, set );
					else if ( tagType.equals("FULL_SCREEN") )
						this.setAttribute( FULL_SCREEN, set );
					else if ( tagType.equals("CLIP_CHILDREN") )
						this.setAttribute( CLIP_CHILDREN, set );
					else if ( tagType.equals("SELECTED_ON_TOP") )
						this.setAttribute( SELECTED_ON_TOP, set );
					else if ( tagType.equals("DRAG_MOVE") )
						this.setAttribute( DRAG_MOVE, set );					
					else if ( tagType.equals("DRAG_RESIZE") )
						this.setAttribute( DRAG_RESIZE, set );					
					else 
					{
						// The names before the unknown one on the same line have already been
						// applied when this is thrown.
						throw new NoSuchElementException();
					}
				}
			}
			// set the mStyle
			else if ( tagType.equals(".set_style") )
			{
				// For the justification names the '~' prefix has no effect: they always replace
				// their two-bit field. For example, CENTER_Y on mStyle 0x11 clears 0xc and ORs it
				// back, giving 0x1d.
				while( st.hasMoreTokens() )
				{
					boolean set = true;
					tagType = st.nextToken();	
					if ( tagType.charAt(0) == '~' )
					{
						tagType = tagType.substring(1);
						set = false;
					}
					// bits 0-1 hold the horizontal justification, bits 2-3 the vertical one
					if ( tagType.equals("JUSTIFY_NONE") )
					{
						mStyle &= ~3;
						mStyle &= ~0xc;
					}					
					else if ( tagType.equals("JUSTIFY_LEFT") )
					{
						mStyle &= ~3;
						mStyle |= 1;
					}					
					else if ( tagType.equals("JUSTIFY_RIGHT") )
					{
						mStyle &= ~3;
						mStyle |= 2;
					}
					else if ( tagType.equals("CENTER_X") )
					{
						mStyle &= ~3;
						mStyle |= 3;
					}
					else if ( tagType.equals("JUSTIFY_TOP") )
					{
						mStyle &= ~0xc;
						mStyle |= 4;
					}
					else if ( tagType.equals("JUSTIFY_BOTTOM") )
					{
						mStyle &= ~0xc;
						mStyle |= 8;
					}					
					else if ( tagType.equals("CENTER_Y") )
					{
						mStyle &= ~0xc;
						mStyle |= 0xc;
					}
					else if ( tagType.equals("HIGHLIGHT_ON_MOUSE_MOVE") )
						this.setStyle(16, set);
					else if ( tagType.equals("NO_BACKGROUND") )
					{
						this.setStyle(32, set);
					}
					else if ( tagType.equals("DROP_SHADOW_1") )
						this.setStyle(64, set);
					else if ( tagType.equals("DROP_SHADOW_2") )
						this.setStyle(128, set);
					else if ( tagType.equals("OUTLINE_TEXT") )
						this.setStyle(256, set);
					else if ( tagType.equals("TOOL_TIP") )
						this.setStyle(512, set);
					else 
						parsed = false;
				}
			}	
			// the default object for the font 
			else if ( tagType.equals(".set_font_id") )
				this.setFontID( Integer.parseInt(st.nextToken()));
			// no background 
			else if ( tagType.equals(".set_no_background") )
				mNoBackground = true;
			// set the sound
			else if ( tagType.equals(".set_sound_id") )
				mSoundID = Integer.parseInt(st.nextToken());
			// set the image
			else if ( tagType.equals(".set_image_id") )
				mImageID = Integer.parseInt(st.nextToken());
			// set the opacity 
			else if ( tagType.equals(".set_opacity") )
				mOpacity = Integer.parseInt(st.nextToken());
			else if ( tagType.equals(".set_value") )
				mValue = Integer.parseInt(st.nextToken());
			else if ( tagType.equals(".set_help_text") )
				mHelpText = st.nextToken();
			else if ( tagType.equals(".set_selected") )
			{
				// The slot index must come earlier, from readResource or setSelectedObjectIndex.
				// This branch uses the static manager, not mUIMgr.
				if ( mSelectedObjectIndex == -1 )
					throw new ResourceParseException("The selected object index must be created first");
				RSEUIMgr.mUIMgr.replaceSelectedObject( mSelectedObjectIndex, this);
			}
			else
				parsed = false;
		}
		return parsed;
	}
	
	//
	// Called after all of the other resources have been created 
	//
	public void
	postProcess()
	{
	}
	
	public void processDropTarget(Object o)
	{
	}	
	
	public void processDroppedObject(Object o)
	{
	}	
	
	public int read(RSEObjectInputStream o) throws IOException
	{
		return 0;
	}
	
	/**
	 * Reads fields in the same order writeResource writes them after its leading class name, which
	 * this method does not read. Color -1 becomes null, a true flag puts the component back in its
	 * selected slot, the image is fetched only for an ID other than -1, and the font is always
	 * looked up. mUIMgr must already be set. Any exception returns -1 and leaves the fields partly
	 * filled.
	 */
	public int readResource(RSEDataInputStream in) 
	{
		try
		{
			mStringID 			= in.readUTF();
			mID = in.readInt();
			mLocalX = in.readInt();
			mLocalY = in.readInt();
			mW = in.readInt();
			mH = in.readInt();
			
			mAttributes = in.readInt();
			mStyle = in.readInt();
			mSelectedObjectIndex = in.readInt();
			mOpacity = in.readInt();
			mNoBackground = in.readBoolean();
			int c = in.readInt();
			if ( c != -1 )
				mColor = new RSEColor(c); 
			else
				mColor = null;
			
			if ( in.readBoolean() )
				mUIMgr.replaceSelectedObject(mSelectedObjectIndex, this);
			
			mValue = in.readInt();
			mHelpText = in.readUTF();
			mSoundID = in.readInt();
			mImageID = in.readInt();
			if ( mImageID != -1 )
				mImage = mUIMgr.mImageMgr.getImage( mImageID);
			mFontID = in.readInt();
			mFont = mUIMgr.mFontMgr.getFont( mFontID);
			
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	public void resetOnParentVisible()
	{
	}

	/**
	 * Sets or clears every bit of the mask together and posts no repaint; callers that change
	 * visible state add the update region themselves.
	 */
	public void setAttribute(int attribute, boolean on)
	{
		if ( on )
		{
			mAttributes 	|=   attribute ;
		}
		else
			mAttributes 	&=  ~attribute ;
	}
	
	public void setCameFrom(RSEEventHandler child)
	{
		mCameFrom 	= child;
	}
	
	public void setColor(RSEColor c)
	{
		mColor = c;	
	}
	
	/**
	 * Repaints only when the state changes and the component is visible.
	 */
	public void setEnabled(boolean set)
	{
		if ( set != ((mAttributes & ENABLED) == ENABLED ) )
		{
			setAttribute( ENABLED, set );
			if ( (mAttributes & VISIBLE) == VISIBLE )
				addUpdateRegion(mX, mY, mW, mH);
		}
	}
	
	public int setFilter(RSEEventFilter f)
	{
		return 0;
	}
	
	public void setFont(RSEFont f)
	{
		mFont = f;
	}
	
	/**
	 * Needs mUIMgr, so it only works after init or setUIMgr.
	 */
	public void setFontID(int f)
	{
		mFontID = f;
		mFont = mUIMgr.mFontMgr.getFont( mFontID);
	}
	
	/**
	 * Needs mFont to be set already.
	 */
	public void setFontToPenColor(boolean set)	{	mFont.setToPenColor(set);	}

	public void setHeight(int h)	{	mH		= h;	}
	public void setHelpText(String s)	{	mHelpText	= s;	}
	
	/**
	 * Unlike notifySelected, this ignores SELECTABLE and AUTO_HIGHLIGHT and only checks for a
	 * change.
	 */
	public void setHighlight(boolean set)
	{
	if ( set != ((mAttributes & HIGHLIGHTED) == HIGHLIGHTED) )
		{
			setAttribute( HIGHLIGHTED, set );
			addUpdateRegion( mX, mY, mW, mH);
		}
	}
	
	public void setID(int id)	{	mID			= id;	}
	public void setImageID(int imageID)	{	mImageID	= imageID;	}
	
	/**
	 * The absolute position follows only after calculateCoordinates(true).
	 */
	public void setLocalLocation(int x, int y)	{	mLocalX = x;	mLocalY = y;	}
	
	protected void setMinimized( boolean set )
	{	if ( set != ((mAttributes & MINIMIZED) == MINIMIZED ) ) setAttribute( MINIMIZED, set );	}	

	public void setOpaque( boolean set )
	{
		if ( set != ((mAttributes & OPAQUE) == OPAQUE) )
		{
			setAttribute( OPAQUE, set );
			if ( (mAttributes & VISIBLE) == VISIBLE )
				addUpdateRegion(mX, mY, mW, mH);
		}
	}
	public void setParent(VContainer c)	{	mParent					= c;	}
	/**
	 * HAS_FOCUS is turned on or off together with PRESSED, and no repaint is posted.
	 */
	public void setPressed( boolean set )
	{	if ( set != ((mAttributes & PRESSED) == PRESSED) ) {	setAttribute( PRESSED, set );	 
		setAttribute( HAS_FOCUS, set );	}	}
	
	public void setSelectedObjectIndex(int i)	{	mSelectedObjectIndex = i;	}
	/**
	 * Only this setter runs the updateLayout hook; none of the size setters posts a repaint.
	 */
	public void setSize(int w, int h)	{	mW		= w;	mH		= h; updateLayout(); }
	public void setSoundID(int id)	{	mSoundID = id;	}
	public void setState( int state )	{	mState = state;	}
	public void setStretchToChildren(boolean set)	{	mStretchToChildren 	= set;	}
	public void setStringID(String stringID)	{	mStringID = stringID;	}
	
	public void setStyle( int style, boolean set)
	{
		if ( set )
		{
			mStyle 	|=   style;
		}
		else
		{
			mStyle 	&=  ~style;
		}
	}		

	public void setUIMgr(RSEUIMgr uimgr)	{	mUIMgr = uimgr;	}
	public void setValue(int value)	{	mValue = value;	}
	public void setValue2(int value)	{	mValue2 = value;}
	
	public void setVisible( boolean set )
	{	
		if ( set != ((mAttributes & VISIBLE) == VISIBLE) )
		{
			setAttribute( VISIBLE, set ); 
			// The region is posted after the attribute changes. When the component is being
			// hidden, mOneMoreUpdate is set so that the region still gets through.
			if ( !set )
				mOneMoreUpdate = true;
			addUpdateRegion( mX, mY, mW, mH);
		}
	}	

	public void setWidth(int w)	{	mW		= w;	}
	
	/**
	 * Produces a line of the form "[class] name [id=n]  [x, y, w, h] " using the absolute bounds.
	 */
	public String toString()
	{
		StringWriter sw = new StringWriter();
		try
		{	
			sw.write("[");
			sw.write(getClass().getName());
			sw.write("] ");
			sw.write(mStringID);
			sw.write(" [id=");
			sw.write(Integer.toString(mID));
			sw.write("] ");
			sw.write(" [");
			sw.write(Integer.toString(mX));
			sw.write(", ");
			sw.write(Integer.toString(mY));
			sw.write(", ");
			sw.write(Integer.toString(mW));
			sw.write(", ");
			sw.write(Integer.toString(mH));
			sw.write("] ");
			sw.write("\n");			
			sw.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
		return sw.toString();
	}
	
	public final void translate(int x, int y)	{	translate( x, y, true);	}
	
	/**
	 * When uielem is set, the region posted is the union of the old and new rectangles: mX=10,
	 * mW=20, x=5 gives x2=10, w2=25, covering 10 to 35; x=-5 gives x2=5, w2=25, covering 5 to 30.
	 * Only the absolute position moves. With CLIP_AGAINST_PARENT set, CLIP_VISIBLE is recomputed,
	 * which needs a parent.
	 */
	public void translate(int x, int y, boolean uielem)
	{
		if ( uielem )
		{
			int x2 = mX;
			int y2 = mY;
			int w2 = mW;
			int h2 = mH;
			
			if ( x < 0 )
			{
				x2 += x;
				w2 -= x;
			}
			else
				w2 += x;
				
			if ( y < 0 )
			{
				y2 += y;
				h2 -= y;
			}
			else
				h2 += y;
			addUpdateRegion( x2, y2, w2, h2);			
		}
			
		mX += x;
		mY += y;
		
		if ( (mAttributes & CLIP_AGAINST_PARENT) == CLIP_AGAINST_PARENT )
		{
			setAttribute( CLIP_VISIBLE, intersectsParent() );
		}
	}
	
	/**
	 * The press point minus the grab offset gives the start origin back (55 minus 15 gives 40),
	 * and moveTo repaints both positions.
	 */
	public void undoDrag()
	{
		moveTo(mOriginalX - mMouseOffsetX, mOriginalY - mMouseOffsetY);
	}
	
	/**
	 * Checks mImageID, not mImage, before unloading.
	 */
	public void unloadImage()
	{
		if ( mImageID != -1 )
		{
			mImage.unload();
		}
	}
	
	public int update(RSEObservable o, Object arg, long mSecsPast)
	{
		return 0;
	}

	public void updateLayout()
	{
	}

	public int write(RSEObjectOutputStream o) throws IOException
	{
		return 0;
	}
	
	/**
	 * Writes the class name, string ID, ID, local position, size, attributes, style, slot index,
	 * opacity, background flag, color (-1 for none), selected flag, value, help text, and sound,
	 * image and font IDs. Absolute coordinates are not stored; they are rebuilt from the local
	 * ones. Any exception returns -1 and may leave the output partly written.
	 */
	public int writeResource(RSEDataOutputStream out) 
	{
		try
		{			
			out.writeUTF(getClass().getName());
			out.writeUTF(getStringID());
			out.writeInt(mID);
			out.writeInt(mLocalX);
			out.writeInt(mLocalY);
			out.writeInt(mW);
			out.writeInt(mH);			
			
			out.writeInt(mAttributes);
			out.writeInt(mStyle);
			out.writeInt(mSelectedObjectIndex);		
			out.writeInt(mOpacity);
			out.writeBoolean( mNoBackground);
			if ( mColor != null )
				out.writeInt(mColor.getRGB());
			else
				out.writeInt(-1);

			// The flag is true only when this exact component currently sits in its slot of the
			// shared manager's selected-object list.
			if ( mSelectedObjectIndex != -1 )
			{
				RSEUIMgr uimgr = RSEUIMgr.mUIMgr;
				if ( (VComponent)uimgr.mSelectedObjects.get(mSelectedObjectIndex) ==  this )
					out.writeBoolean( true );
				else
					out.writeBoolean( false );
			}
			else
				out.writeBoolean( false );
			out.writeInt( mValue );
			
			out.writeUTF( mHelpText );
			out.writeInt(mSoundID);
			out.writeInt(mImageID);
			out.writeInt(mFontID);
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	/**
	 * Assigns nextID to mID and writes one Java constant declaration named after the parent and
	 * this component: parent "main", child "ok" and nextID 7 give "\tpublic static final int
	 * main_ok\t\t\t= 7;". It needs a parent, and any exception returns false.
	 */
	public boolean
	writeUID(BufferedWriter out, int nextID)
	{
		try
		{
			mID = nextID;
			String value = mParent.getStringID() + "_" + getStringID();
			out.write( "\tpublic static final int ");
			out.write( value );
			out.write( "\t\t\t= ");
			out.write( Integer.toString(nextID));
			out.write( ";");		
			out.newLine();
			return true;   
		}
		catch(Exception e)
		{
			return false;   
		}
	}
}
