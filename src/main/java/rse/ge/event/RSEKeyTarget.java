package rse.ge.event;

/** 
  *	Implemented by human interface objects that directly use input from
  * the devices.  These methods get invoked upon keypresses when the object 
  * is the controlling keyboard target.
  *
  */

public interface RSEKeyTarget {
	
	/** keyEnable.  Used to turn keyboard input to this keyboard target on or off.
	  *
	  */

	public void keyEnable(boolean the_ok_to_enable);
	
	/** keyTyped.  Invoked upon activation of a key via a
	  * keypress.  Note that just as with keyPressed and keyReleased, the key_code 
	  * will be one of the VK_ key constants.  Returns a status code.
	  */

	public int keyTyped (char key_char,  int key_code, int aModifier);

	/** keyPressed.  see keyTyped
	  */

	public int keyPressed (char key_char,  int key_code, int aModifier);
		
	/** keyReleased.  see keyTyped
	  */

	public int keyReleased (char key_char,  int key_code, int aModifier);

}
