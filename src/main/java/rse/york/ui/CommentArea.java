/*
 * Keeps four text lines, taken from the container's first four child components, as a rolling log.
 * readResource must run before any other method, because it builds the array that all of them use.
 * setStatusText fills empty lines starting from index 3 and moving toward 0. Once every line is
 * full, it shifts each line one index up and puts the new text at index 0. read and write move the
 * four texts in index order.
 */
package rse.york.ui;

import java.io.IOException;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.VContainer;
import rse.ge.ui.VTextComponent;
import rse.york.id.ImageID;
import rse.york.id.UID;

/**
 * Status area that shows the four most recent comment lines.
 */
public class CommentArea extends VContainer implements ImageID, UID {
	
	/**
	 * Holds four entries, set only by readResource; every loop here assumes that length.
	 */
	private VTextComponent[] mStatus;
	
	public void clearStatusArea () {
		for (int i = mStatus.length - 1; i >= 0; i--) {
			mStatus[i].setText("");
			mStatus[i].addUpdateRegion();
		}
		return;
	}
	
	public int read(RSEObjectInputStream ois) throws IOException {
		for (int i = 0; i < 4; i++) {
			mStatus[i].setText(ois.readUTF());
		}
		return 0;
	}
	
	public int readResource(RSEDataInputStream rdis) {
		int rc = super.readResource(rdis);
		mStatus = new VTextComponent[4];
		for (int i = 0; i < 4; i++) {
			mStatus[i] = (VTextComponent)getComponent(i);
		}
		return rc;
	}
	
	
	public void setStatusText (String text) {
		if (text == null)
			return;
		// Put non-empty text into the last empty line, if there is one
		if (!text.equals("")) {
			boolean foundInactiveOne = false;
			for (int i = 3; i >= 0; i--) {
				String statStrng = mStatus[i].getText();
				if (statStrng == null || statStrng.equals("")) {
					mStatus[i].setText(text);
					mStatus[i].addUpdateRegion();
					foundInactiveOne = true;
					break;
				}
			}
			if (foundInactiveOne)
				return;
		}
		
		// Otherwise shift all lines down by one and put the text on top
		for (int i = 3; i > 0; i--) {
			String statStrng = mStatus[i-1].getText();
			mStatus[i].setText(mStatus[i-1].getText());
		}
		mStatus[0].setText(text);
		for (int i = 0; i < 4; i++)
			mStatus[i].addUpdateRegion();
		return;
	}
	
	public int write(RSEObjectOutputStream oos) throws IOException {
		for (int i = 0; i < 4; i++)
			oos.writeUTF(mStatus[i].getText());
		return 0;
	}
	
}
