/*
 * Shows one conversation with a contact: the contact's picture and name, a scrolling passage of
 * text from that contact's string table, and up to three question buttons. The passage and buttons
 * both come from the same table. Each conversation takes a block of 19 entries starting at
 * (mConversation - 1) * 19, and mConvStart walks within that block as questions are picked.
 * setLocationFlags must be called before openFullScreen. init must run before readResource,
 * because readResource fills the question array that init creates.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.event.YorkEventConstants;
import rse.york.game.LocationFlags;
import rse.york.game.YorkConstants;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;

/**
 * Class to display a conversation.
 */
public class Conversation extends YorkFullScreen implements 
ImageID, StringID, YorkEventConstants, YorkConstants {

private static final boolean PLAY_AMBIENTS = false;
/* attributes */
private VScrollableContainer mTextBox;
private VTextComponent mText;
private VTextComponent[] mQuestions;
private StrTbl mTbl;
private LocationFlags mLF;
/**
 * Table index of the entry now shown; its offset within the 19-entry block (mConvStart % 19) tells
 * fillText and computeAnswer where the conversation stands.
 */
private int mConvStart;
private RSEImage mPicture;
private RSEImage mBackground;
private int mMusicVolume;

@Override
public void closeFullScreen() {
	setVisible(false);
	
	// Frees the contact picture and background loaded by openFullScreen, so the next opening must
	// load them again.
	unloadImage();
	mPicture.unload();
	mBackground.unload();
}

@Override
public void drawPostViewable(RSEGraphicImage gi) {
	gi.setColor((RSEColor) GameColor.mColors.get(0));
	// Draws the contact's name, looked up by contact id in the "ContactNames" table, over the
	// picture at (6,17).
	gi.drawString(StrMgr.get("ContactNames", mLF.mContactId), 6, 17); 
}

@Override
public void drawViewable(RSEGraphicImage gi) {
	gi.setColor(RSEColor.black);
	gi.fillRect(0, 0, 640, 480);
	
	// Loaded again before drawing, so a later draw still has the image after it was unloaded
	// elsewhere.
	mPicture.load();
	gi.drawImage(mPicture, 0, 0);
	gi.drawImage(mBackground, 256, 0);
	
}

/**
 * Shows entry mConvStart and resets the scroll slider to the top, with one line per slider step.
 */
private void fillText() {
	mText.setTextSimple(mTbl.get(mConvStart));
	mTextBox.setSlider1Increment(mText.getLineHeight());
	mTextBox.updateSlider1Value(0);
	mTextBox.calcRanges();
	mTextBox.addUpdateRegion();

	// 0,4,9,14 are questions/answers
	int numQuestions = 0;
	// Block offset 0 gets three questions from the next three entries, and offsets 4, 9 and 14 get
	// two. Any other offset is a final answer with no questions. For example, conversation 2
	// starts at 19, and 19 % 19 = 0, so entries 20, 21 and 22 become the questions.
	int topic = mConvStart % 19;
	
	switch (topic) {
	case 0: 
		mQuestions[0].setText(mTbl.get(mConvStart + 1));
		mQuestions[1].setText(mTbl.get(mConvStart + 2));
		mQuestions[2].setText(mTbl.get(mConvStart + 3));
		numQuestions = 3;
		break;
	case 4: 
	case 9: 
	case 14:
		mQuestions[0].setText(mTbl.get(mConvStart + 1));
		mQuestions[1].setText(mTbl.get(mConvStart + 2));
		numQuestions = 2;
		break;
	}
	
	int i;
	for (i=0; i<numQuestions; i++) {
		mQuestions[i].setVisible(true);
	}
	
	// Hides the question slots this entry does not use.
	for (; i<3; i++) {
		mQuestions[i].setVisible(false);
	}
	
	// The End Conversation button (component 3) is enabled only once a final answer is reached.
	if (numQuestions == 0) {
		getComponent(3).setEnabled(true);
	}
}

/**
 * Turns the picked question position into the next entry. It rebuilds the block start from
 * mConversation and adds an offset. From offset 0, positions 0, 1 and 2 go to 4, 9 and 14. From 4,
 * 9 or 14, position 0 goes to start + 3 and position 1 to start + 4. For example, the second
 * question at offset 9 leads to 13, which has no questions.
 */
private void computeAnswer(int pos) {
	int startPos = mConvStart % 19;
	mConvStart = (mLF.mConversation - 1) * 19;
	
	switch (startPos) {
	case 0:
		if (pos == 0) mConvStart += 4;
		else if (pos == 1) mConvStart += 9;
		else if (pos == 2) mConvStart += 14;
		break;
	case 4: case 9: case 14:
		if (pos == 0)  mConvStart += (startPos + 3);
		else if (pos == 1) mConvStart += (startPos + 4);
		break;
	}

}

@Override
public int handleEvent(RSEEvent e) {
	switch (e.getID()) {
	case GET_INVESTIGATION:
		// Closes this screen only when attribute 64 is set, then shows the screen it came from
		// again; the event is reported as handled either way.
		if (getAttribute(64)) {
			RSEEvent newEv = RSEEvent.create(this, CLOSE_FULLSCREEN);
			newEv.setPayload(this);
			mUIMgr.handleEvent(newEv);
			newEv.destroy();
			if (mCameFrom != null) {
				VComponent scr = (VComponent) mCameFrom;
				scr.setVisible(true);
			}
		}
		return -1;
	default:
		return super.handleEvent(e);
	}
}

@Override
public int handleEventFromChild(RSEEvent e) {
	// A result of 0 from the superclass means the event was already consumed.
	if (super.handleEventFromChild(e) == 0) return 0;
	
	switch (e.getID()) {
	case COMPONENT_SELECT:
		VComponent source = (VComponent) e.getSource();
		VContainer parent = source.getParent();
		// Any button whose string id ends in "_HELP" opens dialog 31.
		if (source.getStringID().endsWith("_HELP")) {
			RSEEvent ev = RSEEvent.create(this, OPEN_DIALOG);
			ev.setPayload(31);
			mUIMgr.handleEvent(ev);
			ev.destroy();
		} else if (parent instanceof Corner) {
			switch (source.getID()) {
			case 3: 
				// the dossier button
				ContactDossier dos = (ContactDossier) mParent.getComponent(19);
				dos.setContact(mLF.mContactId);

				RSEEvent ev = RSEEvent.create(this, OPEN_FULLSCREEN);
				ev.setPayload(19);
				mUIMgr.handleEvent(ev);
				ev.destroy();
				
				break;
			}
		} else if (parent == this) {
			// this is main screen. 0 is text box,
			// 3 is "End Conversation," 4-6 are the questions.
					
			switch (source.getID()) {
			case 3: 
				// end conversation
				RSEEvent newEv = RSEEvent.create(this, 67108949);
				newEv.setPayload((short) mConvStart);
				newEv.setPayload(mLF.mContactId);
				RSEEventMgr.getEventMgr().handleEvent(newEv);
				newEv.destroy();
				break;
			case 4: case 5: case 6:
				// Buttons 4 to 6 map to question positions 0 to 2.
				computeAnswer(source.getID() - 4);
				fillText();
				addUpdateRegion();
				break;
			case 7: 
				gotoMainMenu();
				break;
			}
		}
		return -1;
	}
	return -1;
}

@Override
public boolean init() {
	if (super.init()) {
		mQuestions = new VTextComponent[3];
		return true;
	}
	
	return false;
}

@Override
public void openFullScreen() {
	// The picture id is 212 plus the contact id.
	mPicture = RSEImageMgr.getImageMgr().getImage(212 + mLF.mContactId);
	mPicture.load();
	mBackground = RSEImageMgr.getImageMgr().getImage(210);
	mBackground.load();
	
	String tblName = "Contact";
	// Pads the table name to two digits, e.g. contact 7 reads "Contact07" and contact 12 reads
	// "Contact12".
	if (mLF.mContactId < 10) tblName += "0";
	tblName += Integer.toString(mLF.mContactId);
	mTbl = StrMgr.getTable(tblName);
	mConvStart = (mLF.mConversation - 1) * 19;
	// Disabled here so the conversation cannot end before fillText reaches a final answer.
	getComponent(3).setEnabled(false);
	fillText();
	setVisible(true);
}

@Override
public int readResource(RSEDataInputStream disStream) {
	super.readResource(disStream);
	mTextBox = (VScrollableContainer) getComponent(0);
	// The text component lives inside the scroll box and is found by its internal name "TEXT".
	mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");
	mQuestions[0] = (VTextComponent) getComponent(4);
	mQuestions[1] = (VTextComponent) getComponent(5);
	mQuestions[2] = (VTextComponent) getComponent(6);
	return 0;
}

public void setLocationFlags(LocationFlags lf) {
	mLF = lf;
}


}
