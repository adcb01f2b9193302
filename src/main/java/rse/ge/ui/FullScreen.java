package rse.ge.ui;

/**
 *	objects that react to the openFullScreen() and closeFullScreen() messages
 */
public interface FullScreen {
	/**
	 *	makes this object full screen
	 */
	public void openFullScreen();
	
	/** 
	 *	ends full screen mode of this object
	 */
	public void closeFullScreen();
	
	/**
	 *	notifies of a change to full screen mode 'on_off' of 'fs'
	 */
	public void notifyFullScreen (FullScreen fs, boolean on_off);
}
