/*
 * A vertical menu: finish stacks the children top-down, sizes the menu and renames each child
 * "index:menuID", which getComponent(int) relies on. Selecting a child records it, clears
 * attribute 8 on every child, hides the menu by sending itself VISIBLE_OFF and forwards the
 * selection to the parent.
 */
package rse.ge.ui;

import java.io.StringWriter;

import rse.ge.event.RSEEvent;
import rse.ge.ui.gfx.RSEColor;

public class VMenu extends VContainer {
	private VComponent mSelectedComponent;


  public void changeBorderColor(RSEColor c) {
		for (int i = mComponentCount - 1; i >= 0; i--) {
			VComponent comp = mComponentArray[i];
			if (comp instanceof VTextComponent) {
				((VTextComponent)comp).setBorderColor(c);
			}
		}
	}

	
  public void finish() {
		// Width comes from the first child only; heights add up, e.g. heights 20 and 30 place
		// children at y 0 and 20 and give mH 50.
		mW = 0;
		mH = 0;
		for (int i = 0; i < mComponentCount; i++) {
			VComponent comp = mComponentArray[i];
			comp.mLocalX = 0;
			comp.mLocalY = mH;
			if (mW == 0) {
				mW = comp.mW;
			}
			mH += comp.mH;
			comp.mStringID = Integer.toString(i) + ":" + mStringID;
		}
		calculateCoordinates(true);
	}
	
	
  public VComponent getComponent(int i) {
		return getComponent(Integer.toString(i) + ":" + mStringID);
	}
	
	
	public VComponent getSelectedComponent() {
		return mSelectedComponent;
	}
	
	
	public int handleEventFromChild(RSEEvent evt) {
		if (super.handleEventFromChild(evt) == 0) {
			return 0;
		}
		
		switch (evt.getID()) {
    case COMPONENT_SELECT: {
			mSelectedComponent = (VComponent)evt.getSource();
			for (int i = mComponentCount - 1; i >= 0; i--) {
				mComponentArray[i].setAttribute(8, false);
			}
			
			RSEEvent ev = RSEEvent.create(this, VISIBLE_OFF);
			handleEventFromChild(ev);
			ev.destroy();
			mParent.addUpdateRegion();
			mParent.handleEventFromChild(evt);
			return -1;
		}
		}

		return -1;
	}


	public boolean init() {
		if (super.init()) {
			mSelectedComponent = null;
			return true;
		}
		return false;
	}


  /**
   * When hidden, the menu's old area is marked for redraw; the parent stretches to its children
   * only while the menu is shown.
   */
  public void setVisible(boolean v) {
		super.setVisible(v);
		if (!v) {
			mUIMgr.mGraphicDevice.addUpdateRegion(mX, mY, mW, mH);
		}
		mParent.setStretchToChildren(v);
	}

	public String toString() {
		try {
			StringWriter carrier = new StringWriter();
			carrier.write(super.toString());
			for (int i = 0; i < mComponentCount; i++) {
				carrier.write(mComponentArray[i].getClass().toString());
			}
			carrier.close();
			return carrier.toString();
		} catch (Throwable $ex) {
			throw sneakyThrow($ex);
		}
	}

	/**
	 * Rethrows any Throwable unchecked so toString needs no throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable $ex) throws T {
		throw (T)$ex;
	}
}
