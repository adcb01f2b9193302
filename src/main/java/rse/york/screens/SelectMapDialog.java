/*
 * A modal list for choosing a map, filled afresh each time it is shown and read back by whichever
 * screen opened it. setVisible(true) reads the mission's current "map_filename" and rebuilds the
 * list. The list holds one standalone entry, then three category headers, each followed by six map
 * entries. Any entry whose filename matches the current one starts highlighted.
 * handleEventFromChild moves the highlight between "SLOT" entries. On ACCEPT or BACK it closes the
 * dialog and hands the selected entry to mCameFrom.
 */
package rse.york.screens;

import java.io.File;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.StringID;
import rse.york.id.UID;

public class SelectMapDialog extends VDialog implements UID, YorkConstants, StringID
{		
	/**
	 * Looked up as component 1 on every show, so the list always belongs to the loaded dialog
	 * layout.
	 */
	private VScrollableContainer mList;
	/**
	 * The highlighted entry, or null when nothing matched or nothing has been clicked yet; it is
	 * the payload passed back to the opener.
	 */
	private VTextComponent mCurrentSlot;
	private RSEParamMgrImpl mParamMgr;
	public int handleEventFromChild(RSEEvent event)
	{
		switch (event.getID())
		{
			case COMPONENT_SELECT:
			{				
				VComponent c = (VComponent) event.getSource();
				String sID = c.getStringID();								
				int id = c.getID();																
				// Only entries whose string ID starts with "SLOT" take the highlight; category
				// headers ("CATEGORY0".."CATEGORY2") fall through and are ignored.
				if (sID.startsWith("SLOT"))
				{					
					VTextComponent t = (VTextComponent) c;
					// Unhighlight and repaint the previous entry first, so at most one entry shows
					// as selected.
					if (mCurrentSlot != null)
					{						
						mCurrentSlot.setHighlight(false);	
						mCurrentSlot.addUpdateRegion();
					}
					mCurrentSlot = (VTextComponent) c;
					mCurrentSlot.setHighlight(true);
					mCurrentSlot.addUpdateRegion();
				}
				else if (sID.startsWith("ACCEPT") || sID.startsWith("BACK"))
				{									
					// The dialog is closed before the event is forwarded, so the opener sees it
					// already gone. ACCEPT and BACK both pass mCurrentSlot, which can be null.
					RSEEvent dialog = RSEEvent.create(this, CLOSE_DIALOG);										
					dialog.setPayload(this);
					mUIMgr.handleEvent(dialog);
					dialog.destroy();
					// Repaints the area the dialog covered once it has closed.
					mUIMgr.addUpdateRegion(mX, mY, mW, mH);
					event.setPayload(mCurrentSlot);
					mCameFrom.handleEventFromChild(event);					
				}
				return -1;
			}
		}
		return super.handleEventFromChild(event);
	}
	
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			mParamMgr = ((YorkState) RSEGameMgr.getGameState()).mMission.getParamMgr();
			// Cleared before the rebuild, so a stale entry from a previous show cannot survive if
			// no filename matches.
			mCurrentSlot = null;
			mList = (VScrollableContainer) getComponent(1);
			mList.removeAllScrollableComponents();
			mList.setSlider1Increment(16);
			mList.updateSlider1Value(0);
			String mapFilename = mParamMgr.getParamString("map_filename");
			String mapPath = RSE.getEnv().getParamString("path") + "\\maps\\";
			new File(mapPath+ "final.swm").exists();
			// one standalone entry, then three category headers each followed by six map entries
			for (int a = 0; a < 1; a++)
			{
				VTextComponent t = new VTextComponent();
				t.init();
				t.setTextColor((RSEColor) GameColor.mColors.get(0));
				t.setHighlightColor((RSEColor) GameColor.mColors.get(2));
				t.setID(99);
				t.setFont(mUIMgr.getFontMgr().getFont(2));
				t.setStringID("SLOT-" + (a + 1));
				t.setSize(mList.getWidth() - 12, 16);
				t.setInsets(0,0,0, 1);
				t.setStyle(32, true);										
				t.setStyle(12, true);										
				// Value -1 keeps this entry apart from the map entries, whose values are 0 to 17.
				t.setValue(-1);									
				mList.listboxAdd(t);
				t.setHelpText(StrMgr.get(100));
				t.setText(StrMgr.get(100));
				if (t.getText().equals(mapFilename))
				{
					mCurrentSlot = t;
					mCurrentSlot.setHighlight(true);
				}										
			}
			
			for (int a = 0; a < 3; a++)
			{ 
				VTextComponent t = new VTextComponent();
				t.init();					
				t.setTextColor((RSEColor) GameColor.mColors.get(1));
				t.setHighlightColor((RSEColor) GameColor.mColors.get(1));
				// Header IDs 100 to 102 do not collide with map IDs, which are 1000*a+b.
				t.setID(100 + a);
				t.setFont(mUIMgr.getFontMgr().getFont(2));
				t.setStringID("CATEGORY" + Integer.toString(a));
				t.setSize(mList.getWidth() - 12, 16);
				t.setInsets(0,0,0, 1);
				t.setStyle(32, true);										
				t.setStyle(12, true);										
				t.setValue(a);									
				mList.listboxAdd(t);									
				t.setText(StrMgr.get(124 + a));
														
				for (int b = 0; b < 6; b++)
				{					
					VTextComponent c = new VTextComponent();
					c.init();
					c.setTextColor((RSEColor) GameColor.mColors.get(0));
					c.setHighlightColor((RSEColor) GameColor.mColors.get(2));
					// For example, category a=2, entry b=3 gives ID 2003, string ID "SLOT2003" and
					// value 2*6+3=15. That value indexes both the "MapFilenames" and "MapNames"
					// tables.
					c.setID(1000 * a + b);
					c.setFont(mUIMgr.getFontMgr().getFont(2));
					c.setStringID("SLOT" + Integer.toString(c.getID()));
					c.setSize(mList.getWidth() - 12, 16);
					c.setInsets(10,0,0, 1);
					c.setStyle(32, true);										
					c.setStyle(12, true);										
					c.setValue((a * 6 + b));									
					mList.listboxAdd(c);
					// The help text carries the filename that is compared against map_filename,
					// while the visible text is the display name.
					c.setHelpText(StrMgr.get("MapFilenames", c.getValue()));
					c.setText(StrMgr.get("MapNames", c.getValue()));
					if (StrMgr.get("MapFilenames", c.getValue()).equals(mapFilename))
					{
						mCurrentSlot = c;
						mCurrentSlot.setHighlight(true);
					}										
				}								
			}			
			// The scroll bar is hidden after filling, so the list is shown without it.
			mList.getSlider1().setVisible(false);
		}						
		super.setVisible(visible);
	}
}
