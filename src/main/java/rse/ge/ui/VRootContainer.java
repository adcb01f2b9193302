/*
 * Acts as the top-level UI container: it loads the UI from a resource file, routes mouse and key
 * input, keeps stacks of open dialogs and full screens, and drives a delayed tool tip. The first
 * workLoop call reads the resource file, builds the children, finds the "TOOL_TIP" text component
 * and registers the tool-tip clock. While a dialog is open, the topmost dialog takes both the
 * mouse hits (through componentAt) and the keys (as the key target in handleEvent). Slots 0, 1, 4
 * and 5 of the UI manager's selected objects carry press, hover, drag and drop state from one
 * event to the next. setToolTipComponent arms the clock, update shows the tip when the clock
 * fires, and drawPostViewable places the tip near the mouse.
 */
package rse.ge.ui;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import rse.RSE;
import rse.ge.RSEPoint;
import rse.ge.RSESyncVector;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEKeyTarget;
import rse.ge.event.RSEObservable;
import rse.ge.id.UID;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFontMgr;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;

public class VRootContainer extends VContainer
                            implements UID, RSEStreamable
{
	/**
	 * Open dialogs in the order they were opened. The last element is the topmost one. It gets hit
	 * testing and key input, and closeAllDialogs walks the list from this end.
	 */
	protected RSESyncVector mDialogs;
	/**
	 * Open full screens. The last element is the current one, and it is notified when another full
	 * screen opens or when the one above it closes.
	 */
	protected RSESyncVector mFullScreens;
	protected VTextComponent mToolTipText;
	protected VComponent mToolTipComponent;
	/**
	 * Set from the "tool_tips_enabled" environment parameter in setupToolTips. While it is false,
	 * every tool-tip method does nothing.
	 */
	protected boolean mToolTipEnabled;
	/**
	 * Armed by setToolTipComponent and consumed once by the next clock update, so one hover shows
	 * the tip at most once.
	 */
	protected boolean mCheckToolTip;
	protected boolean mDrawToolTip;
	
	public final static int LOAD_RESOURCES = 0;
	
	/**
	 * Interval passed to the clock manager when the tool-tip clock is registered.
	 */
	public final static int TOOL_TIP_INTERVAL = 1200;

	public VRootContainer()
	{
	}

	/**
	 * The region is clipped to the root's bounds only when attribute bit 0x10000000 is set and bit
	 * 4 is clear. For example, with the root at 0,0 and 640 wide, x=600 and w=100 give tx=600 and
	 * width min(700,640)-600=40.
	 */
	public final void addUpdateRegion(int x, int y, int w, int h)
	{
		if ((mAttributes & 0x10000000) == 0x10000000 &&
			(mAttributes & 4) != 4)
		{
			int tx = Math.max(x, mX);
			int ty = Math.max(y, mY);
			mUIMgr.mGraphicDevice.addUpdateRegion(tx, ty, 
							Math.min(x + w, mX + mW) - tx, Math.min(y + h, mY + mH) - ty);
		}
		else
			mUIMgr.mGraphicDevice.addUpdateRegion(x, y, w, h);
	}

	public void closeAllDialogs()
	{
		// Goes from the top of the stack down because handling CLOSE_DIALOG removes the dialog
		// from mDialogs. Counting down keeps the lower indices valid.
		int index = mDialogs.size() - 1;
		RSEEvent event;
		Object object;
		for (; index >= 0; index--)
		{
			event = RSEEvent.create(this, CLOSE_DIALOG);
			object = mDialogs.get(index);
			// attach the dialog as object payload
			event.mContentMask |= 0x4000;
			event.mPayloadVector.add_2(object);
			handleEvent(event);
			// Each event is destroyed right after it is handled, so a fresh one is created for
			// every dialog.
			event.destroy();
		}
	}

	/**
	 * Closes every full screen except the given one, then resets the list so that it holds only
	 * that one.
	 */
	public void closeAllFullScreensExcept(FullScreen except)
	{
		int index = mFullScreens.size() - 1;
		FullScreen curr;
		for (; index >= 0; index--)
		{
			curr = (FullScreen)mFullScreens.get(index);
			if (curr != except)
				curr.closeFullScreen();
		}
		mFullScreens.clear();
		mFullScreens.add(except);
	}

	/**
	 * Runs in order: close fs, notify the full screen below it, then drop fs from the list. Index
	 * size-2 is the entry just below the top, which assumes fs is the last entry.
	 */
	public void closeFullScreen(FullScreen fs)
	{
		// first let fullscreen remove graphics etc
		fs.closeFullScreen();
		
		// then notify remaining fullscreen
		int index = mFullScreens.size() - 2;
		if (index >= 0)
		{
			FullScreen fscr = (FullScreen)mFullScreens.get(index);
			if (fscr != fs)
				fscr.notifyFullScreen(fs, true);
		}
		
		// finally remove the fullscreen from list
		mFullScreens.remove(fs);
	}

	/**
	 * While a dialog is open, hit testing stays inside the topmost dialog, so components behind it
	 * cannot be reached by the mouse.
	 */
	public VComponent componentAt(int x, int y)
	{
		if (mDialogs.isEmpty())
			return super.componentAt(x, y);
		else
		{
			VComponent vc = (VComponent)mDialogs.get(mDialogs.size() - 1);
			return vc.componentAt(x, y);
		}
	}

	/**
	 * A VDialog child with attribute 0x40 and style 0x1000000 first darkens everything drawn
	 * before it with a 33% black fill over the root. An exception from one child is swallowed so
	 * the other children still draw. The tool tip is drawn last, over a dialog brought to the front.
	 */
	public void drawChildren(RSEGraphicImage graphic)
	{
		int size = mComponentCount;
		VComponent child;
		for (int i = 0; i < size; i++)
		{
			// Children are visited through mDrawingOrder rather than in array order.
			child = mComponentArray[mDrawingOrder[i]];
			if (child == mToolTipText)
				continue;
			try
			{
				if ((child.mAttributes & 0x40) == 0x40 &&
					child instanceof VDialog &&
					(child.mStyle & 0x1000000) == 0x1000000)
				{
					graphic.setGraphicOpacity(33);
					graphic.setColor(RSEColor.black);
					graphic.fillRect(mX, mY, mW, mH);
					graphic.setGraphicOpacity(100);
				}
				child.draw(graphic, 0, 0, 0, -1);
			}
			catch (Exception e)
			{
			}
		}
		if (mToolTipText != null)
			mToolTipText.draw(graphic, 0, 0, 0, -1);
	}

	public void drawPostViewable(RSEGraphicImage graph)
	{
		// Runs only after update has set mDrawToolTip. Empty or blank help text hides the tip
		// instead of placing it.
		if (mToolTipEnabled && mDrawToolTip && mToolTipComponent != null)
		{
			String str = mToolTipComponent.getHelpText();
			// The trimmed copy is used only for the emptiness test. The tip gets the untrimmed
			// help text.
			str = str == null ? "" : str.trim();
			mToolTipText.setText(mToolTipComponent.getHelpText());
			if (str.length() > 0)
			{
				RSEPoint point = mUIMgr.mMouseLocation;
				int x = point.mX;
				int y = point.mY;
				// w and h are the tip's far edges, and h includes 20 extra pixels for the offset
				// below the pointer. Both are kept inside 640x480. For example, with the mouse at
				// x=600 and a tip 100 wide, w=700, so x moves left to 540.
				int w = x + mToolTipText.getWidth();
				int h = y + 20 + mToolTipText.getHeight();
				if (w > 640)
				{
					x -= w - 640;
				}
				if (h > 480)
				{
					y -= h - 480;
				}
				// For example, with the mouse at y=460 and a tip 30 high, h=510, so y becomes 430
				// and the tip is drawn at 446.
				mToolTipText.moveTo(x, y + 16, true);
			}
			else
				setDrawToolTip(false);
		}
	}

	public int handleEvent(RSEEvent event)
	{
		int rValue = 0;
		// Key events go to the topmost dialog when one is open, and to the container's own key
		// target otherwise.
		RSEKeyTarget kt = mKeyTarget;
		if (!mDialogs.isEmpty())
			kt = (RSEKeyTarget)mDialogs.get(mDialogs.size() - 1);
		try
		{
			VComponent c1, c2, c3;
			short x;
			int y;
			int shiftCtrlAlt;
			switch (event.getID())
			{
				// The payload holds x as a short, y as an int and the modifier flags as a long.
				// The pressed component, even null, is stored in slot 5 so that MOUSE_UP can match
				// it.
				case 134217728: //MOUSE_DOWN:
				{
					x = event.getPayloadShort();
					y = event.getPayloadInt();
					shiftCtrlAlt = (int) event.getPayloadLong();

					c1 = componentAt(x, y);
					if (c1 != null)
					{
						c1.mousePressed(x, y, shiftCtrlAlt);
					}
					mUIMgr.replaceSelectedObject(5, c1);
				}
				break;

				case 134217729: //MOUSE_UP:
				{
					x = event.getPayloadShort();
					y = event.getPayloadInt();
					shiftCtrlAlt = (int) event.getPayloadLong();

					// Slot 0 holds the dragged component and slot 1 the drop target. Each side is
					// told about the other, then both slots are cleared.
					c1 = (VComponent)mUIMgr.mSelectedObjects.get(0);
					c2 = (VComponent)mUIMgr.mSelectedObjects.get(1);
					if (c1 != null)
						c1.processDropTarget(c2);
					if (c2 != null)
						c2.processDroppedObject(c1);
					mUIMgr.replaceSelectedObject(0, null);
					mUIMgr.replaceSelectedObject(1, null);

					c3 = componentAt(x, y);
					c1 = (VComponent)mUIMgr.mSelectedObjects.get(5);
					// A release counts only on the same component that was pressed, so pressing
					// and then moving off a component does not activate it.
					if (c3 != null && c3 == c1)
					{
						c3.mouseReleased(x, y, shiftCtrlAlt);
					}
					mUIMgr.replaceSelectedObject(5, null);
				}
				break;

				case 134217731:
				case 134217732:
					break;

				case 134217730: //MOUSE_MOVE:
					x = event.getPayloadShort();
					y = event.getPayloadInt();
					shiftCtrlAlt = (int) event.getPayloadLong();

					c1 = componentAt(x, y);
					c2 = (VComponent)mUIMgr.mSelectedObjects.get(5);
					// mouseMoved fires only when the pointer enters a different component. The new
					// component becomes both the pressed (5) and hovered (4) entry.
					if (c1 != c2)
					{
						if (c1 != null)
							c1.mouseMoved(x, y, shiftCtrlAlt);
						mUIMgr.replaceSelectedObject(5, c1);
						mUIMgr.replaceSelectedObject(4, c1);
						}
					break;

				case 134217733: //MOUSE_DRAG:
					x = event.getPayloadShort();
					y = event.getPayloadInt();
					shiftCtrlAlt = (int) event.getPayloadLong();
					c1 = (VComponent)mUIMgr.mSelectedObjects.get(5);
					c2 = (VComponent)mUIMgr.mSelectedObjects.get(0);
					c3 = componentAt(x, y);

					// A drag source in slot 0 receives the drag. If it has attribute 0x1000, the
					// component under the pointer is recorded in slot 1 as the drop target.
					if (c2 != null)
					{
						c2.mouseDragged(x, y, shiftCtrlAlt);
						if ((c2.mAttributes & 0x1000) == 0x1000)
							mUIMgr.replaceSelectedObject(1, c3);
					}
					else if (c3 != null && c1 != null)
					{
						// With no drag source, the pressed component looks pressed only while the
						// pointer is still over it and its attribute bit 1 is set.
						if (c3 == c1 && (c1.mAttributes & 1) == 1)
						{
							c1.setPressed(true);
							c1.addUpdateRegion();
						}
						else
						{
							c1.setPressed(false);
							c1.addUpdateRegion();
						}
					}
					break;

				case 134217734: //KEY_TYPED:
					if (kt != null)
						rValue = kt.keyTyped(event.getPayloadChar(), event.getPayloadInt(), (int) event.getPayloadLong());
					break;

				case 134217735: //KEY_PRESSED:
					// Key codes 122 and 123 trigger a full redraw and a screenshot first. The key
					// target still receives the key afterwards.
					switch (event.getPayloadInt())
					{
						case 122:
							addUpdateRegion();
														mUIMgr.doDrawing();
							break;
						
						case 123:
							mUIMgr.doScreenshot();
							break;
					}
					if (kt != null)
						rValue = kt.keyPressed(event.getPayloadChar(), event.getPayloadInt(), (int) event.getPayloadLong());
					break;

				case 134217736: //KEY_RELEASED:
					if (kt != null)
						rValue = kt.keyReleased(event.getPayloadChar(), event.getPayloadInt(), (int) event.getPayloadLong());
					break;

				case OPEN_DIALOG: //DIALOG_OPEN:
					c2 = (VComponent)event.getSource();
					c1 = null;
					// The dialog can come as the object itself (0x4000), by name (0x1000) or by
					// child index (0x2000). One passed as an object gets style 0x10000000 and is
					// added as a child, which marks it for removal when it closes.
					if (event.hasPayload((short)0x4000))
					{
						c1 = (VComponent)event.getPayload();
						c1.setStyle(0x10000000, true);
						add(c1);
						calculateCoordinates(true);
					}
					else
					if (event.hasPayload((short)0x1000))
						c1 = getComponent(event.getPayloadString());
					else
					if (event.hasPayload((short)0x2000))
						c1 = getComponent(event.getPayloadInt());
					// The dialog is pushed onto mDialogs, remembers the event's source, and is
					// brought to the front before it is made visible.
					if (c1 != null)
					{
						mDialogs.add(c1);
						c1.setCameFrom(c2);
						bringToFront(c1);
						addUpdateRegion();
						c1.setVisible(true);
					}
					break;

				case CLOSE_DIALOG: //DIALOG_CLOSE:
					c2 = (VComponent)event.getSource();
					c1 = null;
					if (event.hasPayload((short)0x4000))
					{
						c1 = (VComponent)event.getPayload();
					}
					else
					if (event.hasPayload((short)0x1000))
						c1 = getComponent(event.getPayloadString());
					else
					if (event.hasPayload((short)0x2000))
						c1 = getComponent(event.getPayloadInt());
					if (c1 != null)
					{
						c1.setVisible(false);
						mDialogs.remove(c1);
						// remove dialogs that were added when opened
						if ((c1.mStyle & 0x10000000) == 0x10000000)
							remove(c1);
						addUpdateRegion();
					}
					break;

				case OPEN_FULLSCREEN: //FULL_SCREEN_OPEN:
				{
					// Resolves the full screen the same three ways as the dialogs. It records the
					// event source before opening.
					c2 = (VContainer)event.getSource();
					FullScreen fscreen = null;
					if (event.hasPayload((short)0x4000))
					{
						fscreen = (FullScreen)event.getPayload();
					}
					else
					if (event.hasPayload((short)0x1000))
						fscreen = (FullScreen)getComponent(event.getPayloadString());
					else
					if (event.hasPayload((short)0x2000))
						fscreen = (FullScreen)getComponent(event.getPayloadInt());
					if (fscreen != null)
					{
						((VComponent)fscreen).setCameFrom(c2);
						openFullScreen(fscreen);
					}
				}
				break;

				case CLOSE_FULLSCREEN: //FULL_SCREEN_CLOSE:
				{
					c2 = (VContainer)event.getSource();
					FullScreen fscreen = null;
					if (event.hasPayload((short)0x4000))
					{
						fscreen = (FullScreen)event.getPayload();
					}
					else
					if (event.hasPayload((short)0x1000))
						fscreen = (FullScreen)getComponent(event.getPayloadString());
					else
					if (event.hasPayload((short)0x2000))
						fscreen = (FullScreen)getComponent(event.getPayloadInt());
					if (fscreen != null)
					{
						closeFullScreen(fscreen);
					}
				}
				break;

				default:
					rValue = super.handleEvent(event);
					break;
			}
		}
		catch (Exception oobe)
		{
			oobe.printStackTrace();
		}
		return rValue;
	}

	/**
	 * Only SET_KEY_TARGET is handled: the child that sent it becomes the key target. The method
	 * always returns 0.
	 */
	public int handleEventFromChild(RSEEvent event)
	{
		switch (event.getID())
		{
		case SET_KEY_TARGET: //REQUEST_KEY_TARGET
			setKeyTarget((RSEKeyTarget)event.getSource());
			break;
		}
		return 0;
	}

	public boolean init()
	{
		if (super.init())
		{
			// Both stacks are created here, so dialogs and full screens cannot be used before init
			// succeeds.
			mDialogs = RSESyncVector.create();
			mFullScreens = RSESyncVector.create();
			return true;
		}
		return false;
	}

	public void notifyFullScreen(FullScreen fscreen, boolean fromChild)
	{
	}

	/**
	 * Hides the tip, opens the full screen, gives it key focus, and then notifies the previous
	 * top. A full screen that is already listed keeps its position instead of moving to the end.
	 */
	public void openFullScreen(FullScreen fscreen)
	{
		setDrawToolTip(false);
		
		// first the fullscreen is told to add graphics etc
		fscreen.openFullScreen();
		
		setKeyTarget((RSEKeyTarget)fscreen);		
		// now notify others
		int index = mFullScreens.size() - 1;
		if (index >= 0)
		{
			FullScreen fscr = (FullScreen)mFullScreens.get(index);
			if (fscreen != fscr)
				fscr.notifyFullScreen(fscreen, true);
		}
		
		if (mFullScreens.contains(fscreen) == false)
		mFullScreens.add(fscreen);
	}

	public int read(RSEObjectInputStream istream)
		throws IOException
	{
		return 0;
	}
	
	public void readManifest(RSEDataInputStream istream)
	{
		try
		{
			// The first string is read and discarded; writeManifest writes "begin_manifest" in
			// that place. Class names are then read until "end_manifest", and an unknown name
			// makes Class.forName throw, which ends the scan.
			String clazz = istream.readUTF();
			clazz = istream.readUTF();
			while (clazz.equals("end_manifest") == false)
			{
			if (Class.forName(clazz) == null)
			{
				new Exception(new StringBuffer().append("class ")
						.append(clazz).append(" not found").toString());				
			}
			clazz = istream.readUTF();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void restoreLinks()
	{
	}

	public void saveLinks()
	{
	}

	/**
	 * Marks the tip's area for redraw both when it is shown and when it is hidden. When tips are
	 * enabled, this needs mToolTipText to be non-null.
	 */
	public void setDrawToolTip(boolean draw)
	{
		if (mToolTipEnabled)
		{
			mDrawToolTip = draw;
			mToolTipText.setVisible(draw);
			addUpdateRegion(mToolTipText.getX(), mToolTipText.getY(),
							mToolTipText.getWidth(), mToolTipText.getHeight());
		}
	}

	public void setToolTipComponent(VComponent c, boolean clock)
	{
		if (!mToolTipEnabled)
			return;
		// The clock is armed only when asked to and the help text is not empty. reset restarts the
		// interval, so the tip appears one full interval after the last change of component.
		if (clock && c.getHelpText() != null && c.getHelpText().length() != 0)
		{
			mToolTipComponent = c;
			mCheckToolTip = true;
			RSEClockMgr.getClockMgr().reset(this);
			RSEClockMgr.getClockMgr().enable(this, true);
			setDrawToolTip(false);
		}
		else
		{
			mToolTipComponent = null;
			mCheckToolTip = false;
			setDrawToolTip(false);
			RSEClockMgr.getClockMgr().enable(this, false);
		}
	}

	public void setupToolTips()
	{
		// initialize tool tips
		mToolTipEnabled = RSE.getEnv().getParamBoolean("tool_tips_enabled");

		// register the tool tip clock, initially disabled
		if (mToolTipEnabled)
		{
			// The clock is registered disabled and enabled only by setToolTipComponent.
			RSEClockMgr.getClockMgr().register(this, TOOL_TIP_INTERVAL);
			RSEClockMgr.getClockMgr().enable(this, false);
		}
		else
			RSEClockMgr.getClockMgr().unregister(this);
	}

	public int stop(int code)
	{
		return 0;
	}

	public int update(RSEObservable o, Object aspect, long message)
	{
		// Called on each clock tick. mCheckToolTip is cleared first, so one armed hover shows the
		// tip once.
		if (mToolTipEnabled)
		{
			if (mCheckToolTip)
			{
				mCheckToolTip = false;
				setDrawToolTip(true);
				addUpdateRegion();
			}
		}
		return 0;
	}

	/**
	 * Returns 0 only on the first call if loading succeeds, and -1 otherwise. mState is advanced before loading, so a
	 * failed load is not retried. The reads must follow the order of the resource file's sections.
	 */
	public int workLoop()
	{
		int rValue = -1;
		// do one time only functions here
		if (mState == LOAD_RESOURCES)
		{
			mState++;
			// load resources
			String path = RSE.getEnv().getParamString("path");
			String file = RSE.getEnv().getParamString("resource_file");
			try
			{
				RSEDataInputStream istream =
					new RSEDataInputStream(new FileInputStream(new StringBuffer().append(path).append("/").append(file).toString()));
				// The first int in the file is the number of radio button groups to create.
				mUIMgr.createRadioButtonGroups(istream.readInt());
				mUIMgr.readSelectedObjects(istream);
				RSEImageMgr.getImageMgr().readResource(istream);
				RSEFontMgr.getFontMgr().readResource(istream);
				StrMgr.readResource(istream);
				istream.readUTF(); // skip a header string
				readResource(istream); // read the rest
				readManifest(istream);
				calculateCoordinates(true);
				// The tip is looked up after readResource has built the children. setupToolTips
				// must follow, because setDrawToolTip uses mToolTipText.
				mToolTipText = (VTextComponent)getComponent("TOOL_TIP");
				setupToolTips();
				setVisible(true);
				addUpdateRegion();
				rValue = 0;
			}
			catch (Exception e)
			{			
				e.printStackTrace();
			}
		}
		return rValue;
	}

	public int write(RSEObjectOutputStream ostream)
		throws IOException
	{
		return 0;
	}

	/**
	 * Wraps the children's manifest in the begin and end markers that readManifest scans for.
	 */
	public void writeManifest(RSEDataOutputStream ostream)
	{
		try
		{
			ostream.writeUTF("begin_manifest");
			super.writeManifest(ostream);
			ostream.writeUTF("end_manifest");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes Java source for an interface named UID in package pkg. Each child writes its own
	 * entry together with its index. Any exception makes the method return false.
	 */
	public boolean writeUIDs(String file, String pkg)
	{
		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write("package ");
			out.write(pkg);
			out.write(";");
			out.newLine();
			out.newLine();
			out.write("public abstract interface UID");
			out.newLine();
			out.write("{");
			out.newLine();
			for (int i = 0; i < mComponentCount; i++)
			{
				mComponentArray[i].writeUID(out, i);
			}
			out.write("}");
			out.newLine();
			out.close();
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
