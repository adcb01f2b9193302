/*
 * Plays the credits as a slideshow of pages, one per entry in the "Credits" string table. Each
 * page shows an image and a text block. Each entry starts with an angle-bracketed header of seven
 * comma-separated numbers: image id, image x, image y, then text x, y, width and height. The UI
 * manager calls update on a timer, which runs each page through fade in, hold and fade out before
 * nextPage loads the next one. The screen returns to the main menu after the last page or on any
 * selection.
 */
package rse.york.screens;

import java.util.StringTokenizer;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.YorkMgr;
import rse.york.id.ImageID;
import rse.york.ui.YorkSoundMgr;

/**
 * Screen to display the credits.
 * 
 */
public class CreditsScreen extends YorkFullScreen implements ImageID,
		RSEObserver {
	/* constants */
	private static final int FADE_TIMER = 60;
	private static final int IMAGE_ID = 0;
	private static final int IMAGE_X = 1;
	private static final int IMAGE_Y = 2;
	private static final int TEXT_X = 3;
	private static final int TEXT_Y = 4;
	private static final int TEXT_W = 5;
	private static final int TEXT_H = 6;
	private static final int[][] PAGES;
	static {
		PAGES = new int[][] {
				{0, 100, 100, 340, 100, 280, 280},
				{1, 100, 100, 340, 100, 280, 280},
				{2, 100, 100, 340, 100, 280, 280},
				{3, 100, 100, 340, 100, 280, 280},
				{4, 100, 100, 340, 100, 280, 280},
				{5, 100, 100, 340, 100, 280, 280},
				{6, 100, 100, 340, 100, 280, 280},
				{7, 100, 100, 340, 100, 280, 280},
				{8, 100, 100, 340, 100, 280, 280},
				{9, 100, 100, 340, 100, 280, 280},
				{10,100, 100, 340, 100, 280, 280},
				{11,100, 100, 340, 100, 280, 280},
				{12,100, 100, 340, 100, 280, 280},
				{20,100,  10, 100, 240, 440, 200}, 
				{21,100,  10, 100, 240, 440, 200}, 
				{22,100, 100, 340, 100, 280, 280},
				{23,100, 100, 340, 100, 280, 280},
				{249,100, 10, 100, 200, 440, 280},
				{249,100, 100, 340, 100, 280, 280},
				{26, 50,  10, 100, 240, 540, 200},
				{27,100,  10, 100, 240, 440, 200},
				{28,100,  10, 100, 240, 440, 200},
				{29,100,  10, 100, 240, 440, 200},
				{30,100,  10, 100, 240, 440, 200},
				{31,100,  10, 100, 240, 440, 200},
				{32, 50,  10, 100, 240, 540, 200},
				{33, 50,  10, 100, 240, 540, 200},
				{34, 50,  10, 100, 240, 540, 200},
				{35, 50,  10, 100, 240, 540, 200},
				{36, 50,  10, 100, 240, 540, 200},
				{37, 50,  10, 100, 240, 540, 200},
				{38, 50,  10, 100, 240, 540, 200},
				{39, 50,  10, 100, 240, 540, 200},
		};
	}
	/**
	 * Opacity per fade step, from 0 to 100, where 100 is the full opacity drawViewable uses. Index
	 * 0 is left at the array default of 0, and mOpacityLevel ranges over 0 to 16.
	 */
	public static final int[] LEVELS;
	static {
		LEVELS = new int[17];
		/* gradations of opacity, to simulate a fade */
		LEVELS[1] = 7;
		LEVELS[2] = 15;
		LEVELS[3] = 20;
		LEVELS[4] = 25;
		LEVELS[5] = 32;
		LEVELS[6] = 38;
		LEVELS[7] = 44;
		LEVELS[8] = 50;
		LEVELS[9] = 57;
		LEVELS[10] = 63;
		LEVELS[11] = 69;
		LEVELS[12] = 75;
		LEVELS[13] = 82;
		LEVELS[14] = 88;
		LEVELS[15] = 94;
		LEVELS[16] = 100;		
	}
	/**
	 * States of the fade cycle that update steps through for each page.
	 */
	private static final int FADE_IN = 0;
	private static final int WAIT = 1;
	private static final int FADE_OUT = 2;
	
	/* attributes */
	private RSEImage mImage;
	private VTextComponent mText;
	private int mPageCount;
	private int mNumPages;
	private StrTbl mTbl;
	private int mImageX;
	private int mImageY;
	private int mImageCel;
	private int mOpacityLevel;
	private int mFadeMode;

	public void closeFullScreen() {
		if (mImage != null) {
			mImage.unload();
		}
		RSEUIMgr.getUIMgr().unregister(this);
		setVisible(false);
	}
	
	public void drawPostViewable(RSEGraphicImage gi) {
		// Draws the image's last cel, which nextPage picks.
		mImage.draw(gi, mImageX, mImageY, 0, mImageCel);
	}
	
	public void drawViewable(RSEGraphicImage gi) {
		// The black background is filled at full opacity. The opacity is then set to the current
		// fade step, so only the image drawn afterwards in drawPostViewable fades.
		gi.setGraphicOpacity(100);
		gi.setColor(RSEColor.black);
		gi.fillRect(mX, mY, mW, mH);
		gi.setGraphicOpacity(LEVELS[mOpacityLevel]);
	}
	
	/**
	 * Goto the main menu. 
	 */
	protected void gotoMainMenu() {
		RSEEvent ev;
		// Closes this screen before opening full screen 0.
		ev = RSEEvent.create(CreditsScreen.this, CLOSE_FULLSCREEN);
		ev.setPayload(this);
		mUIMgr.handleEvent(ev);
		ev.destroy();
		ev = RSEEvent.create(CreditsScreen.this, OPEN_FULLSCREEN);
		ev.setPayload(0);
		mUIMgr.handleEvent(ev);
		ev.destroy();
	}
	
	public int handleEventFromChild(RSEEvent e) {
		// Any selection from a child ends the credits.
		if (super.handleEventFromChild(e) == 0) return 0;
		switch (e.getID()) {
		case COMPONENT_SELECT: 
			gotoMainMenu();
			break;
		}
		return -1;
	}

	/**
	 * Setup the next page.
	 */
	private void nextPage() {
		// Pages run from 0 to mNumPages - 1, and mNumPages is the table size.
		if (mPageCount >= mNumPages) {
			// Runs past the last table entry, so the credits are over.
			gotoMainMenu();
			return;
		}
		
		mOpacityLevel = 0;
		String fullStr = mTbl.get(mPageCount);
		
		// For an entry like "<3,100,100,340,100,280,280>Text", the first token with '<' and '>' as
		// delimiters is the header inside the brackets.
		String attrStr = new StringTokenizer(fullStr, "<>").nextToken();
		StringTokenizer st = new StringTokenizer(attrStr, ",");
		// The previous page's image is freed before the next one is fetched. mImage is null on the
		// first page.
		if (mImage != null) {
			mImage.unload();
		}
		mImage = RSEImageMgr.getImageMgr().getImage(Integer.parseInt(st.nextToken()));
		mImage.load();
		mImageCel = mImage.getCelCount() - 1;
		mImageX = Integer.parseInt(st.nextToken());
		mImageY = Integer.parseInt(st.nextToken());
		int fsLen = fullStr.length();
		// Skips the header plus its two brackets. In the example, the 25-character header gives a
		// start of 27, which leaves "Text".
		String newStr = fullStr.substring(attrStr.length()+2, fsLen);
		mText.setTextSimple(newStr);
		int tx = Integer.parseInt(st.nextToken());
		int ty = Integer.parseInt(st.nextToken());
		int tw = Integer.parseInt(st.nextToken());
		int th = Integer.parseInt(st.nextToken());
		mText.setLocalLocation(tx, ty);
		mText.setSize(tw, th);
		// Recomputes positions after the text block was moved and resized.
		calculateCoordinates(true);
	}
	
	public void openFullScreen() {
		mFadeMode = FADE_IN;
		mImage = null;
		mTbl = StrMgr.getTable("Credits");
		mNumPages = mTbl.getSize();
		mPageCount = 0;
		nextPage();
		// Starts the timer that drives update, with FADE_TIMER as the period between fade steps.
		RSEUIMgr.getUIMgr().register(this, FADE_TIMER);
		setVisible(true);
		// The main theme starts only outside a combat phase.
		if (!YorkMgr.getYorkMgr().getYorkPhases().isACombatPhase()) {
			YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
		}
	}
	
	public int readResource(RSEDataInputStream disStream) {
		int retVal = super.readResource(disStream);
		mText = (VTextComponent) getComponent(0);
		return retVal;
	}
	
	public int update(RSEObservable observed, Object obj, long currTimeMs) {
		if (mFadeMode == FADE_IN) {
			// Fading in takes 16 ticks, up to full opacity. The timer then changes to the page's
			// hold time, read from the entry's plural code.
			if (mOpacityLevel == 16) { 
				mFadeMode = WAIT;
				RSEUIMgr.getUIMgr().register(this, mTbl.getPluralCode(mPageCount));
			}
			else {
				mOpacityLevel++;
				addUpdateRegion();
			}
		}
		else if (mFadeMode == WAIT) {
			// The single tick after the hold starts the fade out at the fade period.
			mFadeMode = FADE_OUT;
			RSEUIMgr.getUIMgr().register(this, FADE_TIMER);
		} 
		else if (mFadeMode == FADE_OUT) {
			// Once fully faded out, the page count moves on and the next page loads. nextPage
			// returns to the main menu if no pages are left.
			if (mOpacityLevel == 0) {
				mPageCount++;
				nextPage();
				mFadeMode = FADE_IN;
			}
			else {
				mOpacityLevel--;
				addUpdateRegion();
			}
		}
		return 0;
	}
}
