package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.Viewable;
import rse.ge.util.RSEStringTokenizer;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;

/**
 * Dialog with up to two buttons whose size grows with the text. The static defaults are read only
 * when init runs, so changing them later does not affect boxes already built.
 */
public class VMessageBox extends VDialog {


	public static final int MIN_WIDTH = 340;
	public static final int MIN_HEIGHT = 170;

	public static final int MAX_WIDTH = 640;
	public static final int MAX_HEIGHT = 370;

	public static final int X_DIFF = 20;
	public static final int Y_DIFF = 15;


	public static final int BUTTON1_OFFSET = 10;



	public static final int TEXT_W = 280;
	public static final int TEXT_H = 105;

	/**
	 * (340 - 280) / 2 = 30, which centres the text area in a box of minimum width.
	 */
	public static final int TEXT_X = (MIN_WIDTH - TEXT_W)/2;
	public static final int TEXT_Y = 45;

	public static final int TITLE_W = 200;
	public static final int TITLE_H = 20;

	public static final int TITLE_X = 30;
	public static final int TITLE_Y = 35;



	public static final int BUTTON_WIDTH = 100;
	public static final int BUTTON_HEIGHT = 24;


	public static final int BUTTON_OK = 1;
	public static final int BUTTON_OKCANCEL = 2;
	public static final int BUTTON_YESNO = 3;
	public static final int BUTTON_YESNOCANCEL = 4;


	public static final String [] STRING_BUTTONS = {
		"OK",
		"CANCEL",
		"YES",
		"NO"
	};



	private static int mDefaultTextFontID;
	private static int mDefaultTitleFontID;
	private static int mDefaultButtonFontID;
	private static int mDefaultButtonImageID;
	private VTextComponent mText;
	private VTextComponent mTitle;
	private VButton mButton1;
	private VButton mButton2;
	private int mTextFontID;
	private int mTitleFontID;
	private int mButtonFontID;
	private boolean mDrawDefault;


	public void finish() {

		super.finish();

		calculateCoordinates(true);

	}



	public VButton getButton1() {

		return mButton1;

	}



	public VButton getButton2() {

		return mButton2;

	}



	public int handleEventFromChild(RSEEvent e) {

		// A result of 0 from the superclass ends handling here.
		if(super.handleEventFromChild(e) == 0)
			return 0;

		switch(e.getID()) {

			case COMPONENT_SELECT:

				RSEEvent ev;
				String stringID;

				stringID = ((VComponent)e.getSource()).getStringID();

				// Only children whose string ID has one of these suffixes trigger the follow-up
				// event, the repaint and forwarding to mCameFrom.
				if(	stringID.endsWith(":OK") ||
					stringID.endsWith(":CANCEL") ||
					stringID.endsWith(":YES") ||
					stringID.endsWith(":NO")
				) {

					ev = RSEEvent.create(this, VISIBLE_OFF);

					// The new event goes through this method again. It matches no case, so it
					// returns -1 and does not recurse further.
					handleEventFromChild(ev);

					ev.destroy();

					mUIMgr.mGraphicDevice.addUpdateRegion(mX, mY, mW, mH);

					mCameFrom.handleEventFromChild(e);

				}

				return -1;

		}

		return -1;

	}



	public boolean init(String stringID, boolean drawDefault) {

		return init(
			stringID,
			drawDefault,
			BUTTON_OK,
			mDefaultTextFontID,
			mDefaultTitleFontID,
			mDefaultButtonFontID
		);

	}



	public boolean init(String stringID, boolean drawDefault, int buttons) {

		return init(
			stringID,
			drawDefault,
			buttons,
			mDefaultTextFontID,
			mDefaultTitleFontID,
			mDefaultButtonFontID
		);

	}



	public boolean init(
		String stringID,
		boolean drawDefault,
		int button,
		int textFontID,
		int titleFontID,
		int buttonFontID
	) {

		if(super.init() == false)
			return false;

		StrTbl strTbl;
		Viewable image;
		String displayString;

		int buttonWidth = BUTTON_WIDTH;
		int buttonHeight = BUTTON_HEIGHT;
		int buttonImageID = -1;

		image = null;

		mDrawDefault = drawDefault;

		mID = -1;

		setStringID(stringID);

		// The size must be set before the buttons are placed, because their positions are computed
		// from mW and mH.
		setSize(MIN_WIDTH, MIN_HEIGHT);

		// For example, xres 640 gives x = (640 - 340) / 2 = 150.
		setLocalLocation((RSE.getEnv().getParamInt("xres") - MIN_WIDTH)/2, (RSE.getEnv().getParamInt("yres") - MIN_HEIGHT)/2);

		mText = new VTextComponent();

		mText.init();

		mText.setStringID(mStringID + ":TEXT");

		mText.setFont(mUIMgr.mFontMgr.getFont(textFontID));

		mText.setStyle(32, true);
		mText.setStyle(64, true);

		mText.setTextColor(RSEColor.black);

		mText.setLocalLocation(TEXT_X, TEXT_Y);

		mText.setSize(TEXT_W, TEXT_H);

		add(mText);

		mTitle = new VTextComponent();

		mTitle.init();

		mTitle.setStringID(mStringID + ":TITLE");

		mTitle.setFont(mUIMgr.mFontMgr.getFont(titleFontID));

		mTitle.setStyle(99, true);

		mTitle.setStyle(64, true);
		mTitle.setStyle(3, true);

		mTitle.setAttribute(268435456, true);

		mTitle.setTextColor(RSEColor.black);

		mTitle.setLocalLocation(TITLE_X, TITLE_Y);

		mTitle.setSize(TITLE_W, TITLE_H);

		add(mTitle);

		// The button image is used only if it exists. Otherwise the buttons are 100 x 24 and have
		// image ID -1.
		if(!mDrawDefault) {

			image = mUIMgr.mImageMgr.getImage(mDefaultButtonImageID);

			if(image != null) {

				buttonWidth = image.getWidth();
				buttonHeight = image.getHeight();
				buttonImageID = mDefaultButtonImageID;

			}

		}

		mButton1 = new VButton();

		mButton1.init();

		mButton1.setStringID(mStringID + ":OK");

		mButton1.setFont(mUIMgr.mFontMgr.getFont(buttonFontID));

		mButton1.setText(STRING_BUTTONS[0]);

		mButton1.setImageID(buttonImageID);

		mButton1.setTextColor(RSEColor.black);

		// With the default size, button 1 starts at 230 from the box's left edge and at 170 - 24 -
		// 15 = 131 from its top.
		mButton1.setLocalLocation(
			mX + mW - BUTTON1_OFFSET - buttonWidth,
			mY + mH - buttonHeight - Y_DIFF
		);

		mButton1.setSize(buttonWidth, buttonHeight);

		mButton1.setValue(0);

		add(mButton1);

		mButton2 = new VButton();

		mButton2.init();

		mButton2.setStringID(mStringID + ":CANCEL");

		mButton2.setFont(mUIMgr.mFontMgr.getFont(buttonFontID));

		mButton2.setText(STRING_BUTTONS[1]);

		mButton2.setImageID(buttonImageID);

		mButton2.setTextColor(RSEColor.black);

		// Button 2 starts at 340 - 20 - 200 = 120 and ends at 220, which leaves a 10 pixel gap
		// before button 1.
		mButton2.setLocalLocation(
			mX + mW - X_DIFF - buttonWidth*2,
			mY + mH - buttonHeight - Y_DIFF
		);

		mButton2.setSize(buttonWidth, buttonHeight);

		mButton2.setValue(1);

		add(mButton2);

		strTbl = StrMgr.getTable("DefaultString");

		if(button == BUTTON_OK) {

			mButton2.setAttribute(64, false);

			if(strTbl != null)
				displayString = strTbl.get(0);
			else
				displayString = STRING_BUTTONS[0];

			mButton1.setText(displayString);

			mButton1.setStringID(mStringID + ":OK");

		} else if(button == BUTTON_OKCANCEL) {

			if(strTbl != null)
				displayString = strTbl.get(0);
			else
				displayString = STRING_BUTTONS[0];

			mButton1.setText(displayString);

			mButton1.setStringID(mStringID + ":OK");

			if(strTbl != null)
				displayString = strTbl.get(1);
			else
				displayString = STRING_BUTTONS[1];

			mButton2.setText(displayString);

			mButton2.setStringID(mStringID + ":CANCEL");

		} else if(button == BUTTON_YESNO) {

			if(strTbl != null)
				displayString = strTbl.get(2);
			else
				displayString = STRING_BUTTONS[2];

			mButton2.setText(displayString);

			mButton2.setStringID(mStringID + ":YES");

			if(strTbl != null)
				displayString = strTbl.get(3);
			else
				displayString = STRING_BUTTONS[3];

			mButton1.setText(displayString);

			mButton1.setStringID(mStringID + ":NO");

		}

		return true;

	}



	public boolean parseResourceLine(String line) throws
		NoSuchElementException,
		NumberFormatException,
		ResourceParseException
	{

		// The superclass parses the line first; this class handles only lines it rejects.
		if(super.parseResourceLine(line))
			return true;

		boolean retval = true;

		RSEStringTokenizer st = new RSEStringTokenizer(line);

		String operation = st.nextToken();

		if(operation.equals(".set_text")) {

			setText(st.nextToken());

		} else
			retval = false;

		return retval;

	}



	public static void setDefaultButtonFontID(int id) {

		mDefaultButtonFontID = id;

	}



	public static void setDefaultButtonImageID(int id) {

		mDefaultButtonImageID = id;

	}



	public static void setDefaultTextFontID(int id) {

		mDefaultTextFontID = id;

	}



	public static void setDefaultTitleFontID(int id) {

		mDefaultTitleFontID = id;

	}



	/**
	 * init must have run first, because mText and both buttons are dereferenced.
	 */
	public void setText(String s) {

		int h = mText.mFont.getHeight();

		int w = 0;
		int h2 = 0;

		int x = mW;
		int y = mH;

		int n = 1;

		int t = 0;

		mText.updateDisplayString(s);

		int k = mText.numberOfLines();

		int r = h * k;

		// widen the box step by step until the text fits or the maximum size is reached
		while(k > n) {

			if(
				(x + X_DIFF > MAX_WIDTH) &&
				(y + Y_DIFF > MAX_HEIGHT)
			) {

				++n;

				continue;

			}

			w = mText.getWidth();

			h2 = mText.getHeight();

			// Each pass widens the box and the text by 20, up to 15 passes from 340 to 640.
			if(x + X_DIFF <= MAX_WIDTH) {

				x += X_DIFF;

				t = mText.getWidth();

				w = t + X_DIFF;

				mText.setSize(w, h2);

				mText.updateDisplayString(s);

				k = mText.numberOfLines();

				r = h * k;

			} else
				break;

		}

		// y is never changed above, so yDiff is always 0 here.
		int xDiff = x - mW;
		int yDiff = y - mH;

		setSize(x, y);

		// The buttons move by the full growth so they stay anchored to the right edge. For
		// example, xDiff 60 moves the buttons by +60, the title by +30 and the box by -30.
		mButton1.translate(xDiff, yDiff, false);
		mButton2.translate(xDiff, yDiff, false);

		mTitle.translate(xDiff/2, 0, false);

		translate(-(xDiff/2), -(yDiff/2), false);

		// The text is set last so it wraps at the final width.
		mText.setText(s);

	}



	public void setTitle(String title) {

		mTitle.setText(title);

	}



}
