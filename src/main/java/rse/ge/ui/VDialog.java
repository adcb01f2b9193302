/*
 * A dialog container whose look depends on a draw mode: a flat filled box, a frame built from
 * eight pieces (four corners and four edges) around a dimmed panel, or the container's own
 * drawing. The pieces and the mode can be set by setters, by text resource lines or by the binary
 * stream, which writeResource and readResource keep in one order: the container's data, eight
 * image ids (UL, UR, LL, LR, LB, RB, BB, UB, with -1 for none), then the mode. Selecting a button
 * inside it closes the dialog through the UI manager and passes the selection back to mCameFrom.
 */
package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.ui.gfx.Viewable;
import rse.ge.util.RSEStringTokenizer;

public class VDialog extends VContainer {

	public static final int TEMPORARY = 0x10000000;

	/**
	 * Draw mode values are stored in mDrawMode and written to the stream as plain ints, so
	 * changing them changes the meaning of saved resources.
	 */
	public static final int DRAW_MODE_DEFAULT = 0;
	public static final int DRAW_MODE_BORDERS = 1;
	public static final int DRAW_MODE_BACKGROUND = 2;

	//
	// Style
	//
	public static final int DIM_BACKGROUND = 0x1000000;

	
	/**
	 * Frame pieces; in border mode every one of the eight is drawn, so all must be set before that
	 * mode draws.
	 */
	private Viewable mUL;
	private Viewable mUR; 
	private Viewable mLL;
	private Viewable mLR;
	private Viewable mLB;
	private Viewable mRB;
	private Viewable mUB;
	private Viewable mBB;

	private int mDrawMode;


	/**
	 * Any mode value other than default or borders, including background, falls through to the
	 * container's own drawing.
	 */
	public void drawViewable(RSEGraphicImage gr) {
		if (mDrawMode == DRAW_MODE_DEFAULT) {
			if (mColor != null) {
				gr.setColor(mColor);
			} else {
				gr.setColor(RSEColor.gray);
			}
			gr.fillRect(mX, mY, mW, mH);
		} else if (mDrawMode == DRAW_MODE_BORDERS) {
			// The panel is inset 15 px on the left and 20 px on the other sides; e.g. mW 200, mH
			// 140 gives w 165, h 100.
			int x = mX + 15;
			int y = mY + 20;
			int w = mW - 15 - 20;
			int h = mH - 20 - 20;
			gr.setColor(RSEColor.black);
			gr.setOpacity(75);
			gr.fillRect(x, y, w, h);
			gr.resetOpacity();
			//
			// Top and bottom
			//
			int count_x = w / 50;
			// Edge tiles step by 50 px and only whole steps are drawn: w 165 gives 3 top tiles
			// covering 150 px.
			int count_y = h / 50;
			for (int i = 0; i < count_x; i++) {
				// The top tile sits above the panel, overlapping it by 6 px; the bottom tile
				// starts 7 px above the panel's lower edge.
				mUB.draw(gr, x + (i * 50), y - mUB.getHeight() + 6, 0, 0);
				mBB.draw(gr, x + (i * 50), y + h - 7, 0, 0);
			}
			//
			// Left and right sides
			//
			for (int i = 0; i < count_y; i++) {
				// The left tile's right edge sits 7 px inside the panel; the right tile starts 5
				// px inside its right edge.
				mLB.draw(gr, x - mLB.getWidth() + 7, y + (i * 50), 0, 0);
				mRB.draw(gr, x + w - 5, y + (i * 50), 0, 0);
			}
			//
			// Draw the corners
			//
			mUL.draw(gr, mX, mY, 0, 0);
			mUR.draw(gr, mX + mW - mUR.getWidth(), mY, 0, 0);
			mLR.draw(gr, mX + mW - mLR.getWidth(), mY + mH - mLR.getHeight(), 0, 0);
			mLL.draw(gr, mX, mY + mH - mLL.getHeight(), 0, 0);
		} else {
			super.drawViewable(gr);
		}
	}


	/**
	 * A 0 from the container means the event was consumed and is returned as is; every other path
	 * returns -1.
	 */
	public int handleEventFromChild(RSEEvent evt) {
		if (super.handleEventFromChild(evt) == 0) {
			return 0;
		}
		switch (evt.getID()) {
		case COMPONENT_SELECT: {
			VComponent c = (VComponent)evt.getSource();
			c.getStringID();
			// Only a button closes the dialog: CLOSE_DIALOG carrying this dialog goes to the UI
			// manager, the dialog area is marked for redraw, then the original selection is passed
			// to mCameFrom.
			if (c instanceof VButton) {
				RSEEvent devt = RSEEvent.create(this, CLOSE_DIALOG);
				devt.addPayload(this);
				mUIMgr.handleEvent(devt);
				devt.destroy();
				mUIMgr.mGraphicDevice.addUpdateRegion(mX, mY, mW, mH);
				mCameFrom.handleEventFromChild(evt);
			}
			return -1;
		}
		case VISIBLE_ON: {
			// Visibility-on is passed up only when the parent lacks attribute bit 0x40.
			if ((mParent.mAttributes & 0x40) != 0x40 && 0 == 0) {
				mParent.handleEventFromChild(evt);
			}
			return -1;
		}
		case VISIBLE_OFF: {
			mParent.handleEventFromChild(evt);
			return -1;
		}
		}
		return -1;
	}

	
	public boolean init() {
		if (super.init()) {
			mDrawMode = DRAW_MODE_DEFAULT;
			return true;
		}
		return false;
	}


	/**
	 * The container gets the line first; a missing token throws NoSuchElementException and a
	 * non-numeric id throws NumberFormatException.
	 */
	public boolean parseResourceLine(String line) throws NoSuchElementException, NumberFormatException, ResourceParseException {
		if (super.parseResourceLine(line)) {
			return true;
		}
		RSEStringTokenizer st = new RSEStringTokenizer(line);
		String action = st.nextToken();
		if (action.equals(".set_upper_left_image_id")) {
			mUL = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_upper_right_image_id")) {
			mUR = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_lower_left_image_id")) {
			mLL = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_lower_right_image_id")) {
			mLR = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_left_border_image_id")) {
			mLB = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_right_border_image_id")) {
			mRB = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_bottom_border_image_id")) {
			mBB = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		if (action.equals(".set_top_border_image_id")) {
			mUB = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
			return true;
		}
		// Any word other than "borders" or "background" selects the default mode.
		if (action.equals(".draw_mode")) {
			String s = st.nextToken();
			if (s.equals("borders")) {
				mDrawMode = DRAW_MODE_BORDERS;
			} else if (s.equals("background")) {
				mDrawMode = DRAW_MODE_BACKGROUND;
			} else {
				mDrawMode = DRAW_MODE_DEFAULT;
			}
			return true;
		}
		// Each token sets a style bit, or clears it when prefixed with "~"; an unknown token makes
		// the result false, but the other tokens are still applied.
		if (action.equals(".set_style")) {
			boolean all_ok = true;
			while (st.hasMoreTokens()) {
				boolean mode = true;
				String token = st.nextToken();
				if (token.charAt(0) == '~') {
					mode = false;
					token = token.substring(1);
				}
				if (token.equals("DIM_BACKGROUND")) {
					setStyle(DIM_BACKGROUND, mode);
				} else {
					all_ok = false;
				}
			}
			return all_ok;
		}
		return false;
	}


	/**
	 * Reads in the exact order writeResource writes; an id of -1 leaves that piece unchanged.
	 */
	public int readResource(RSEDataInputStream rs) {
		try {
	    super.readResource(rs);
			int id;
			id = rs.readInt();
			if (id != -1) {
				mUL = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mUR = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mLL = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mLR = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mLB = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mRB = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mBB = RSEImageMgr.getImageMgr().getImage(id);
			}
			id = rs.readInt();
			if (id != -1) {
				mUB = RSEImageMgr.getImageMgr().getImage(id);
			}
			// The mode is read without a range check; any value other than 0 or 1 draws through
			// the container.
			mDrawMode = rs.readInt();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
  }


  public void setBottomBorder(Viewable i) {
		mBB = i;
	}


	public void setLeftBorder(Viewable i) {
		mLB = i;
	}


	public void setLowerLeft(Viewable i) {
		mLL = i;
	}


	public void setLowerRight(Viewable i) {
		mLR = i;
	}


	public void setRightBorder(Viewable i) {
		mRB = i;
	}


	/**
	 * Sets the text of the child named mID + ":TEXT", and does nothing if no such child exists.
	 */
	public void setText(String s) {
		VTextComponent tc = (VTextComponent)getComponent(mID + ":" + "TEXT");
		if (tc != null) {
			tc.setText(s);
		}
	}


  public void setTopBorder(Viewable i) {
		mUB = i;
	}


	public void setUpperLeft(Viewable i) {
		mUL = i;
	}


	public void setUpperRight(Viewable i) {
		mUR = i;
	}


	/**
	 * Only pieces that are RSEImage have an id to save; any other Viewable is written as -1 and so
	 * is not restored by readResource.
	 */
	public int writeResource(RSEDataOutputStream rs) {
		try {
			for (int i = 0; i < mComponentCount; i++) {
			}
			super.writeResource(rs);
			if (mUL != null && mUL instanceof RSEImage) {
				rs.writeInt(((RSEImage)mUL).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mUR != null && mUR instanceof RSEImage) {
				rs.writeInt(((RSEImage)mUR).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mLL != null && mLL instanceof RSEImage) {
				rs.writeInt(((RSEImage)mLL).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mLR != null && mLR instanceof RSEImage) {
				rs.writeInt(((RSEImage)mLR).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mLB != null && mLB instanceof RSEImage) {
				rs.writeInt(((RSEImage)mLB).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mRB != null && mRB instanceof RSEImage) {
				rs.writeInt(((RSEImage)mRB).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mBB != null && mBB instanceof RSEImage) {
				rs.writeInt(((RSEImage)mBB).getImageID());
			} else {
				rs.writeInt(-1);
			}
			if (mUB != null && mUB instanceof RSEImage) {
				rs.writeInt(((RSEImage)mUB).getImageID());
			} else {
				rs.writeInt(-1);
			}
			rs.writeInt(mDrawMode);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
