/*
 * Shows a help dialog with a scrollable index list on one side and a scrollable text box on the
 * other. Each time the dialog opens, setVisible rebuilds the list from the "HelpIndex" string
 * table. The first half of that table holds the row labels, and a leading marker on a label sets
 * its style and whether it is a TITLE or a CATEGORY row. Selecting a CATEGORY row highlights it
 * and loads its text, and the component with ID 0 closes the dialog. readResource must run before
 * any text is shown, because it binds mTextBox and mText.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.game.YorkConstants;
import rse.york.id.GameColor;
import rse.york.id.HelpID;
import rse.york.id.ImageID;
import rse.york.id.ShellID;
import rse.york.id.StringID;
import rse.york.id.UID;

public class Help
extends VDialog
implements UID, YorkConstants, StringID, ImageID, ShellID, HelpID
{

	/**
	 * Draws two images side by side, the second one 256 pixels to the right of the dialog origin.
	 */
	public void drawViewable(RSEGraphicImage g)
	{
		RSEImage img = RSEImageMgr.getImageMgr().getImage(242);
		img.load();
		g.drawImage(img, mX, mY);

		img = RSEImageMgr.getImageMgr().getImage(241);
		img.load();
		g.drawImage(img, mX+256, mY);
	}

	public int handleEventFromChild(RSEEvent event_)
	{
		switch(event_.getID())
		{
			case COMPONENT_SELECT:
			{
				VComponent comp = (VComponent)event_.getSource();
				VContainer parent = comp.getParent();

				int id = comp.getID();

				// Only CATEGORY rows load text; TITLE rows fall through without any effect.
				if (comp.getStringID().startsWith("CATEGORY"))
				{
					if (mCurrentSlot != null)
					{
						mCurrentSlot.setHighlight(false);
						mCurrentSlot.addUpdateRegion();
					}

					mCurrentSlot = (VTextComponent)comp;
					mCurrentSlot.setHighlight(true);
					mCurrentSlot.addUpdateRegion();

					// IDs below 18 read the "Help" string group at id-1, so ID 5 reads entry 4.
					// Higher IDs read the table's second half, so with a 40-entry table (mSize 20)
					// ID 19 reads entry 39.
					if (id < 18) { updateTextBox(StrMgr.get("Help", id-1)); }
					else { updateTextBox(mTbl.get(mSize + id)); }
				}
				else if (this == parent)
				{
					switch(id)
					{
						case 0:
						{
							RSEEvent event = RSEEvent.create(this, CLOSE_DIALOG);
							event.setPayload(this);
							mUIMgr.handleEvent(event);
							event.destroy();
							// Marks the whole dialog area for repaint once the close request has
							// been handled.
							mUIMgr.addUpdateRegion(mX, mY, mW, mH);
							break;
						}
					}
				}
				break;
			}
			default:
				return super.handleEventFromChild(event_);
		}

		// A handled COMPONENT_SELECT returns -1; other event IDs go to the superclass.
		return -1;
	}

	public int readResource(RSEDataInputStream input_)
	{
		super.readResource(input_);
		mTextBox = (VScrollableContainer)getComponent(1);
		mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");
		return 0;
	}

	public void setVisible(boolean visible_)
	{
		if (visible_)
		{
			mCurrentSlot = null;
			updateTextBox("");

			mList = (VScrollableContainer)getComponent(2);
			mList.removeAllScrollableComponents();
			mList.setSlider1Increment(16);
			mList.updateSlider1Value(0);

			mTbl = StrMgr.getTable("HelpIndex");
			// Integer division, so a table of 41 entries gives 20 label rows.
			mSize = mTbl.getSize()/2;

			for(int x = 0; x < mSize; x++)
			{
				VTextComponent comp = new VTextComponent();
				comp.init();
				comp.setID(x);
				comp.setFont(mUIMgr.getFontMgr().getFont(2));
				comp.setSize(mList.getWidth()-12, 16);
				comp.setStyle(32, true);
				comp.setStyle(12, true);
				comp.setValue(x);

				String str = mTbl.get(x);

				// "<t1>" does not start with "<t>", so checking "<t>" first still lets the "<t1>"
				// branch match.
				if (str.startsWith("<t>"))
				{
					comp.setInsets(0,0,0,1);
					str = str.substring(3, str.length());
					comp.setTextColor((RSEColor)GameColor.mColors.get(1));
					comp.setHighlightColor((RSEColor)GameColor.mColors.get(1));
					comp.setStringID(new StringBuffer("TITLE").append(Integer.toString(x)).toString());
				}
				else if (str.startsWith("<t1>"))
				{
					comp.setInsets(0,0,0,1);
					str = str.substring(4, str.length());
					comp.setTextColor((RSEColor)GameColor.mColors.get(1));
					comp.setHighlightColor((RSEColor)GameColor.mColors.get(1));
					comp.setStringID(new StringBuffer("TITLE").append(Integer.toString(x)).toString());
				}
				else if (str.startsWith("<sm>"))
				{
					comp.setInsets(16,0,0,1);
					str = str.substring(4, str.length());
					comp.setTextColor((RSEColor)GameColor.mColors.get(0));
					comp.setFont(mUIMgr.getFontMgr().getFont(3));
					comp.setHighlightColor((RSEColor)GameColor.mColors.get(2));
					comp.setStringID(new StringBuffer("CATEGORY").append(Integer.toString(x)).toString());
				}
				else
				{
					comp.setInsets(16,0,0,1);
					comp.setTextColor((RSEColor)GameColor.mColors.get(0));
					comp.setHighlightColor((RSEColor)GameColor.mColors.get(2));
					comp.setStringID(new StringBuffer("CATEGORY").append(Integer.toString(x)).toString());
				}

				mList.listboxAdd(comp);

				// Preselects the row whose index equals mValue; its click() runs before setText
				// below.
				if (mValue == x) { mCurrentSlot = comp; mCurrentSlot.click(); }

				comp.setText(str);
			}
		}

		// Pauses the UI manager while the dialog is shown and unpauses it when hidden.
		mUIMgr.setPaused(visible_);
		super.setVisible(visible_);
	}

	/**
	 * Resets the scroll position to the top and recomputes the scroll ranges after the text
	 * changes, stepping one text line per slider increment.
	 */
	private void updateTextBox(String str_)
	{
		mText.setTextSimple(str_);
		mTextBox.setSlider1Increment(mText.getLineHeight());
		mTextBox.updateSlider1Value(0);
		mTextBox.calcRanges();
		mTextBox.addUpdateRegion();
	}

	private VScrollableContainer mList, mTextBox;
	private VTextComponent mText, mCurrentSlot;
	/**
	 * Number of label rows, which also offsets row IDs into the table's text half.
	 */
	private int mSize;
	private StrTbl mTbl;
}
