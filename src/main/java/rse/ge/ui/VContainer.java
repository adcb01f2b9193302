package rse.ge.ui;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import rse.ge.RSEPoint;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEKeyTarget;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEGraphicImage;

public class VContainer extends VComponent
	{
	public static final boolean
		DEBUG_TAB = false,
		DEBUG_FIND_COMPONENT = false;

	public static final int
		DEFAULT_CAPACITY	= 2;

	protected int[]			mDrawingOrder;
	protected VComponent[] 	mComponentArray;
	protected int				mComponentCount;
	protected int				mComponentCapacity;

	protected VComponent			mSelectedChild;
	protected int				mTabTargetIndex;
	protected RSEKeyTarget		mKeyTarget;


	/**
	 * Returns the child's index in mComponentArray; that index shifts down by one for each earlier
	 * child later removed.
	 */
	public int add(VComponent component)
		{
		// if we don't have enough room to add another component to this container
		if (mComponentCount == mComponentCapacity) {
			// double the maximum capacity of this container
			int capacity = mComponentCapacity*2;

			// allocate the new array to hold the new array of components and another
			// blank one to hold the drawing order
			VComponent[] newArray = new VComponent[capacity];
			// The drawing order grows with the component array; updateDrawingOrder() below
			// rewrites its entries anyway.
			int[] drawingOrder = new int[capacity];

			// copy the array of components to the new array
			try {
				System.arraycopy(mComponentArray,0,newArray,0,mComponentCount);
				System.arraycopy(mDrawingOrder,0,drawingOrder,0,mComponentCount);
			} catch (Exception e) {}

			// set these newly allocated arrays to this VContainer
			mComponentArray = newArray;
			mDrawingOrder = drawingOrder;

			// increase this variable
			mComponentCapacity = capacity;
			}

		// store the new component
		mComponentArray[mComponentCount++] = component;

		// When we add this component to this container it then has a parent.  Set it.
		component.setParent(this);

		// reset the UI manager in the component to this container's UI manager.
		component.setUIMgr(mUIMgr);

		// update the order in which things are drawn!
		updateDrawingOrder();

		// return the index to which the component was added to
		return mComponentCount - 1;
		}


	// brings this child to the front of rendering in this container
	public void bringToFront(VComponent child)
		{
		// Other children keep their relative order and the child's index goes in the last slot,
		// which is drawn last. With three children and the child at index 0, the order becomes
		// {1,2,0}.
		for (int i=0,orderNum=0; i<mComponentCount; i++)
			{
			if (mComponentArray[i] == child)
				{
				// make this component the last thing to render.
				mDrawingOrder[mComponentCount-1] = i;
				}
			else
				{
				mDrawingOrder[orderNum++] = i;
				}
			}

		// mark this component as dirty since we've changed the order in which
		// things are being rendered.
		child.addUpdateRegion();
		}


	/**
	 * Recomputes this container first, then every child with the same force flag; one child
	 * throwing does not stop the rest.
	 */
	public void calculateCoordinates(boolean force)
		{
		super.calculateCoordinates(force);

		for (int i=mComponentCount-1; i>=0; i--)
			{
			VComponent component = mComponentArray[i];
			try {
				component.calculateCoordinates(force);
				} catch (Exception e) {}
			}
		}


	// hides every child, telling the visible ones to hide themselves
	public void clearVisibleContainers()
		{
		try {
			// 268435462: hide message
			RSEEvent parentEvent = RSEEvent.create(this,VISIBLE_OFF);

			for (int i=mComponentCount-1; i>=0; i--)
				{
				// Only children with 0x40 set get the hide event, but every child has 0x40
				// cleared.
				if ((mComponentArray[i].mAttributes & 0x40) ==
					0x40 || (this == null))
					{
					mComponentArray[i].handleEventFromChild(parentEvent);
					}

				// reset the visible attribute of each child container
				mComponentArray[i].setAttribute(0x40,false);
				}

			// destroy the parent event.
			parentEvent.destroy();
			} catch (Exception e) {}
		}


	public VComponent componentAt(int x, int y)
		{
		// Children are searched only when all of 0x20000c0 is set and bit 4 is clear; otherwise
		// only this container's own bounds are tested.
		if (((mAttributes & 0x20000c0) == 0x20000c0) &&
			((mAttributes & 4) != 4))
			{
			boolean clip = ((mAttributes & 0x10000000) == 0x10000000);

			// if we are clipping this container, then check if the coordinates specified
			// by x and y are within this component.  If not, then return null because
			// the hit region defined by this component was not found.
			if (clip)
				{
				if (super.componentAt(x,y) == null) return null;
				}


			// Walks the drawing order from the back, so the child drawn on top wins the hit.
			for (int i=mComponentCount-1; i>=0; i--)
				{
				VComponent component = mComponentArray[mDrawingOrder[i]];
				if (component != null)
					{
					VComponent hitComponent = component.componentAt(x,y);
					if (hitComponent != null)
						return hitComponent;
					}
				}
			}

		// otherwise, check this component to see if it's the one to be returned.
		return super.componentAt(x,y);
		}


	public void copy(VContainer src)
		{
		super.copy(src);

		// The arrays are shared rather than copied. A change through either container shows in
		// both until one of them grows and reallocates. mKeyTarget is not taken over.
		mDrawingOrder		= src.mDrawingOrder;
		mComponentArray	= src.mComponentArray;
		mComponentCount	= src.mComponentCount;
		mComponentCapacity= src.mComponentCapacity;
		mSelectedChild		= src.mSelectedChild;
		mTabTargetIndex	= src.mTabTargetIndex;
		}

	// hook for subclasses; called right after this container has been hidden.
	public void doVisibleCleanup() {}


	// hook for subclasses; called right before this container is shown.
	public void doVisibleSetup() {}


	/**
	 * The dx, dy, dw and dh arguments are not used. Drawing needs 0x40 and 0xc0 set.
	 */
	public final void draw(RSEGraphicImage g, int dx, int dy, int dw, int dh)
		{
		if ((mAttributes & 0x40) == 0x40)
			{
			if ((mAttributes & 0xc0) == 0xc0)
				{
				boolean clip = ((mAttributes & 0x10000000) == 0x10000000);

				// if this component is set to be clipped, we'll clip off the graphics to
				// be within the component's bounds.
				if (clip)
					{
					g.pushClip(mX,mY,mW,mH);

					drawBody(g);
					g.popClip();
					}
				else
					drawBody(g);
				}
			}
		}


	public void drawBody(RSEGraphicImage g)
		{
		super.drawBody(g);
		drawChildren(g);
		}


	// this function draws all of its children components.  This is so,
	// if it is to be overriden in order to change the order that things
	// are rendered, the derive classes can just override the drawChildren()
	// function instead of completely overriding draw(....).
	public void drawChildren(RSEGraphicImage g)
		{
		// Later entries in mDrawingOrder paint over earlier ones. One child throwing does not stop
		// the rest.
		for (int i=0, count=mComponentCount; i<count; i++)
			{
			VComponent component = mComponentArray[mDrawingOrder[i]];
			try {
				component.draw(g,0,0,0,-1);
				} catch (Exception e) {}
			}
		}


	public VComponent getComponent(int num)
		{
		try {
			// A negative or out-of-range index gives null rather than an exception.
			return mComponentArray[num];
			} catch (Exception e) {}
		return null;
		}


	public VComponent getComponent(String strID)
		{
		// iterate over each component array until we find the one we're looking for
		for (int i=mComponentCount-1; i>=0; i--)
			{
			VComponent component = null;
			try {
				component = mComponentArray[i];
				if (component.getStringID().equals(strID))
					{
					return component;
					}
				} catch (Exception e) {}
			}

		return null;
		}


	public int getComponentCount()	{ return mComponentCount; }


	/**
	 * This is the live backing array. Its length is the capacity, and the entries from
	 * mComponentCount on are null.
	 */
	public VComponent[] getComponents() { return mComponentArray; }


	public VComponent getSelectedChild() { return mSelectedChild; }


	/**
	 * Broadcasts to every child, last added first, and always returns 0.
	 */
	public int handleEvent(RSEEvent event)
		{
		super.handleEvent(event);

		for (int i=mComponentCount-1; i>=0; i--)
			{
			VComponent component = mComponentArray[i];
			try {
				component.handleEvent(event);
				} catch (Exception e) { e.printStackTrace();}
			}

		return 0;
		}


	public int handleEventFromChild(RSEEvent event)
		{
		switch (event.getID())
			{
			// tab target requested
			case COMPONENT_SELECT :
				{
				VComponent requesterComponent = (VComponent)event.getSource();

				// set the tab target index to -1 for default. If the source of the
				// request is found in the list, then this will be set to
				// a valid value and that component will be the next one to be targetted
				// by the tab key.
				mTabTargetIndex = -1;
				for (int i=mComponentCount-1; i>=0; i--)
					{
						if (requesterComponent == mComponentArray[i])
							{
							mTabTargetIndex = i;
							break;
							}
					}
				}
				break;

			// show message
			case VISIBLE_ON		:
				{
				doVisibleSetup();
				setVisible(true);
				}
				break;

			// hide message
			case VISIBLE_OFF		:
				{
				setVisible(false);

				doVisibleCleanup();
				}
				break;

			// set key target message
			case SET_KEY_TARGET	:
				{
				setKeyTarget((RSEKeyTarget)event.getSource());
				}
				break;
			}

		return -1;
		}


	public boolean init()
		{
		return init(DEFAULT_CAPACITY);
		}

	
	public boolean init(int capacity)
		{
		if (super.init())
			{
			try {
				mTabTargetIndex = -1;
				mComponentCount = 0;

				initCapacity(capacity);

				mKeyTarget = null;

				return true;
				} catch (Exception e)
					{
					System.out.println("Exception in VContainer.init(int)");
					}
			}

		return false;
		}


	public void initCapacity(int capacity)
		{
		mComponentCapacity = capacity;
		mComponentArray = new VComponent[mComponentCapacity];
		mDrawingOrder = new int[mComponentCapacity];
		}


	/**
	 * The key target gets the first chance. A result of 0 means the key was consumed.
	 */
	public int keyPressed(char key, int code, int modifiers)
		{
		if ((mAttributes & 0x40) ==
			0x40)
			{
			// let's see if this container has a key target to handle the key event.
			// if the key target handles it (returns 0), then no need to care so
			// just return.
			if (mKeyTarget != null && mKeyTarget != this)
				{
				if (mKeyTarget.keyPressed(key,code,modifiers) == 0)
					return 0;
				}

			switch (code)
				{
				// tab key
				case 9 :
					{
					// Starts one past the last tab target, wrapping to 0. With four children and
					// target 1 it scans 2..3 and then 0..3. If no child has 0x800 set,
					// mTabTargetIndex stays -1.
					int targetIndex = mTabTargetIndex;

					int curTarget = 0;
					int startTarget = 0;
					int numIterations = 0;
					VComponent curComponent = null;

					if (targetIndex == -1) curTarget = startTarget;
					else
						{
						if (targetIndex + 1 == mComponentCount) curTarget = 0;
						else curTarget = targetIndex + 1;
						}

					// set the new target to -1.  If the search below is successful
					// the new target will be a valid value.
					mTabTargetIndex = -1;

					// why 2?  Because if the last TAB selected component was the
					// very last component in the array, then we'll have to iterate
					// around again. So, numIterations can only equal 0 or 1.
					while (mTabTargetIndex == -1 && numIterations++ != 2)
						{
						for (int i=curTarget; i<mComponentCount; i++)
							{
							curComponent = mComponentArray[i];

							// we can only return key events to components which want them.
							if ((curComponent.mAttributes & 0x800) ==
								0x800)
								{
								// We have found the target.
								mTabTargetIndex = i;
								break;
								}
							}

							if (mTabTargetIndex == -1) curTarget = startTarget;
						}
					}
					return 0;
				}
			return -1;
			}
		return 0;
		}


	public int keyReleased(char key, int code, int modifiers)
		{
		if ((mAttributes & 0x40) ==
			0x40)
			{
			// let's see if this container has a key target to handle the key event.
			// if the key target handles it (returns 0), then no need to care so
			// just return.
			if (mKeyTarget != null && mKeyTarget != this)
				{
				if (mKeyTarget.keyReleased(key,code,modifiers) == 0)
					return 0;
				}

			return -1;
			}
		return 0;
		}


	public int keyTyped(char key, int code, int modifiers)
		{
		if ((mAttributes & 0x40) ==
			0x40)
			{
			// let's see if this container has a key target to handle the key event.
			// if the key target handles it (returns 0), then no need to care so
			// just return.
			if (mKeyTarget != null && mKeyTarget != this)
				{
				if (mKeyTarget.keyTyped(key,code,modifiers) == 0)
					return 0;
				}

			return -1;
			}
		return 0;
		}


	public final void moveTo(int x, int y, boolean force)
		{
		// The offsets are taken before super.moveTo() changes mX and mY. Moving from mX 10 to x 25
		// shifts every child by 15.
		int diffX = x - mX;
		int diffY = y - mY;

		// move this container
		super.moveTo(x,y,force);

		// move the children by the same amount.
		translateChildren(diffX,diffY,false);
		}


	// lets every child do its post-processing.
	public void postProcess()
		{
		for (int i=mComponentCount-1; i>=0; i--)
			mComponentArray[i].postProcess();
		}


	/**
	 * The stream holds a child count, then for each child a class name followed by that child's
	 * data.
	 */
	public int readResource(RSEDataInputStream dataIn)
		{
		try {
			super.readResource(dataIn);

			int numChildren = dataIn.readInt();

			for (int i=0; i<numChildren; i++)
				{
				String className = dataIn.readUTF();

				try {
					// Each child class needs a public no-argument constructor. A child that fails
					// to load is reported; its data can't be skipped, so the children after it
					// are misread.
					VComponent component = (VComponent)Class.forName(className).newInstance();
					component.init();
					component.readResource(dataIn);
					// add() runs after readResource(), so the child gets its parent and UI manager
					// only once its data is loaded.
					add(component);
					} catch (Exception e)
						{
						System.out.println(new StringBuffer().append("readResource() for ").append(this.mStringID).append(":").append(className).toString());
						System.out.println(e.toString());
						}
				}

			return 0;
			} catch (Exception e) { return -1; }
		}


	public void readResourceFile(String fileName)
		{
		try {
			RSEDataInputStream dataIn = new RSEDataInputStream(
				new FileInputStream(fileName));

			readResource(dataIn);

			dataIn.close();
			} catch (Exception e) {}
		}


	// WARNING!!! FUNCTION BELOW SHOULD BE USED WITH EXTREME CARE
	public void remove(VComponent component)
		{
		if (component == null) return;

		int objFound = -1;
		// Matches by identity. Later children shift down one slot, and the drawing order is
		// rebuilt.
		for (int i=mComponentCapacity-1; i>=0; i--)
			{
			if (component == mComponentArray[i])
				{
				objFound = i;

				// if this component is displayed, mark its current bounds as dirty.
				if ((component.mAttributes & 0xc0) ==
					0xc0)
					{
					component.addUpdateRegion();
					}

				break;
				}
			}

		if (objFound != -1)
			{
			int shiftSize = mComponentCapacity-1-objFound;
			if (shiftSize > 0)
				{
				System.arraycopy(mComponentArray,objFound+1,mComponentArray,objFound,shiftSize);
				}
			mComponentArray[mComponentCapacity-1] = null;
			mComponentCount--;

			updateDrawingOrder();
			}
		}


	public void removeAll()
		{
		for (int i=mComponentCapacity-1; i>=0; i--)
			{
			mComponentArray[i] = null;
			}

		mComponentCount= 0;
		}


	// restrictDrag gives the VContainer class a say on how dragging is to progress
	// between the selected component and the actual new {x,y} for the component
	// as specified by (x,y).
	public RSEPoint restrictDrag(VComponent component, int x, int y)
		{
		return RSEPoint.create(x,y);
		}


	public void sendEventToChild(int componentNum, int eventID, int eventArg)
		{
		VComponent component = getComponent(componentNum);

		sendEventToChild(component,eventID,eventArg);
		}


	public void sendEventToChild(int componentNum, int eventID, String eventArg)
		{
		VComponent component = getComponent(componentNum);

		sendEventToChild(component,eventID,eventArg);
		}


	public void sendEventToChild(String componentName, int eventID, int eventArg)
		{
		VComponent component = getComponent(componentName);

		sendEventToChild(component,eventID,eventArg);
		}


	public void sendEventToChild(String componentName, int eventID, String eventArg)
		{
		VComponent component = getComponent(componentName);

		sendEventToChild(component,eventID,eventArg);
		}


	/**
	 * An unknown name or index gives a null component; the exception is swallowed and the event is
	 * still destroyed.
	 */
	private void sendEventToChild(VComponent component, int eventID, int eventArg)
		{
		RSEEvent parentEvent = RSEEvent.create(this,eventID,eventArg);
		try {
			component.handleEvent(parentEvent);
			} catch (NullPointerException e) {}
			catch (Exception e) {}

		parentEvent.destroy();
		}


	private void sendEventToChild(VComponent component, int eventID, String eventArg)
		{
		try {
			RSEEvent parentEvent = RSEEvent.create(this,eventID,eventArg);
			component.handleEvent(parentEvent);
			parentEvent.destroy();
			} catch (NullPointerException e) {}
			catch (Exception e) {}
		}


	/**
	 * The old target is disabled before the new one is enabled. target must not be null.
	 */
	public void setKeyTarget(RSEKeyTarget target)
		{
		if (mKeyTarget != null)
			{
			// tells the current who was the target that's it's being replaced.
			mKeyTarget.keyEnable(false);
			}

		// sets the new key target.
		mKeyTarget = target;
		mKeyTarget.keyEnable(true);


		// tell the parent that this component has now become the target key
		// so that if it's from the child, the parent can remember it.
		if (mParent != null && !(this instanceof VDialog))
			{
			// 268435479: set key target message
			RSEEvent myEvent = RSEEvent.create(this,SET_KEY_TARGET);

			// send it to the parent.
			mParent.handleEventFromChild(myEvent);

			myEvent.destroy();
			}
		}


	public void setVisible(boolean state)
		{
		super.setVisible(state);

		// if this setVisible() actually changes the visible state of this container
		// then change the selected component to null.
		if (state != ((mAttributes & 0x40) == 0x40))
			{
			mUIMgr.replaceSelectedObject(5,null);

			for (int i=mComponentCount-1; i>=0; i--)
				mComponentArray[i].resetOnParentVisible();
			}

		// reset the tab target index
		mTabTargetIndex = -1;
		}


	public void translate(int dx, int dy, boolean force)
		{
		super.translate(dx,dy,force);
		translateChildren(dx,dy,force);
		}


	// translateChildren() basically is a specialized translate() that does not
	// need to pass through the container.  By overriding the translate() function
	// for a specific container, one can translate all of the children without
	// it affecting the container's bounds.
	public final void translateChildren(int dx, int dy) { translateChildren(dx,dy,false); }
	public final void translateChildren(int dx, int dy, boolean force)
		{
		for (int i=mComponentCount-1; i>=0; i--)
			{
			VComponent component = mComponentArray[i];
			try {
				component.translate(dx,dy,force);
				} catch (Exception e) {}
			}
		}


	/**
	 * Resets to index order, then moves the selected child to the end so it draws on top and is
	 * hit-tested first.
	 */
	protected void updateDrawingOrder()
		{
		for (int i=mComponentCount-1; i>=0; i--)
			{
			mDrawingOrder[i] = i;
			}

		if (mSelectedChild != null)
			{
			bringToFront(mSelectedChild);
			}
		}


	public void writeManifest(RSEDataOutputStream dataOut)
		{
		try {
			// All class names of this level are written before any descendant's names.
			for (int i=0; i<mComponentCount; i++)
				{
				dataOut.writeUTF(mComponentArray[i].getClass().getName());
				}

			for (int i=0; i<mComponentCount; i++)
				if (mComponentArray[i] instanceof VContainer)
					((VContainer)mComponentArray[i]).writeManifest(dataOut);
		} catch (Exception e) { e.printStackTrace(); }
		}


	public int writeResource(RSEDataOutputStream dataOut)
		{
		try {
			super.writeResource(dataOut);

			dataOut.writeInt(mComponentCount);
			for (int i=0; i<mComponentCount; i++)
				{
				mComponentArray[i].writeResource(dataOut);
				}

			return 0;
			} catch (Exception e) { return -1; }

		}


	public void writeResourceFile(String fileName)
		{
		// Forces fresh coordinates so the saved positions are current.
		calculateCoordinates(true);

		try {
			RSEDataOutputStream dataOut = new RSEDataOutputStream(
				new FileOutputStream(fileName));

			writeResource(dataOut);

			dataOut.close();
			} catch (Exception e) {}
		}


	public boolean writeUID(BufferedWriter writer, int parentID)
		{
		try {
			// This container takes the ID it is given, and its children are numbered by their
			// index, 0 to count-1.
			mID = parentID;

			if (super.writeUID(writer,parentID))
				{
				for (int i=0; i<mComponentCount; i++)
					mComponentArray[i].writeUID(writer,i);

				return true;
				}

			return true;
			} catch (Exception e) {}

		return false;
		}
	}
