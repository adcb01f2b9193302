package rse.ge.ui;

public class VRadioButtonGroup {



	protected VButton mSelectedButton;
	protected int mIndex;

	

	/**
	 * A null argument clears the selection. Both the old and new button are repainted.
	 */
	public void changeSelectedButton(VButton b) {

		if(mSelectedButton != null) {

			mSelectedButton.setState(0);
			mSelectedButton.addUpdateRegion();

		}

		mSelectedButton = b;

		if(mSelectedButton != null) {

			mSelectedButton.setState(1);
			mSelectedButton.addUpdateRegion();

		}

	}



	public int getIndex() {

		return mIndex;

	}



	public VButton getSelectedButton() {

		return mSelectedButton;

	}



	/**
	 * This does not change the state of the button.
	 */
	public boolean init(VButton b) {

		mSelectedButton = b;

		return true;

	}



	public void setIndex(int n) {

		mIndex = n;

	}



	public String toString() {

		return this.getClass().getName() + "[selectedButton=" + mSelectedButton.getStringID() + "]";

	}



}
