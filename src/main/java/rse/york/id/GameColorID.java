/*
 * Integer color ids 0 through 5, one for each of the six colors GameColor adds in order, for
 * lookup through GameColor.get.
 */
package rse.york.id;

public interface GameColorID 
{
	public static final int BUTTON_NORMAL = 0;
	public static final int BUTTON_PRESSED = 1;
	public static final int BUTTON_HIGHLIGHT = 2;
	public static final int BUTTON_DISABLED = 3;
	
	public static final int COMBAT_GREY = 4;
	
	public static final int PROGRESS_BAR = 5;
}
