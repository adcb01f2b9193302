/*
 * Builds a shared palette of RSEColor objects once, in the static initializer, and hands them out
 * by integer id through get.
 */
package rse.york.id;

import rse.ge.RSEUnsyncVector;
import rse.ge.ui.gfx.RSEColor;

public class GameColor 
{
	public static RSEUnsyncVector mColors = new RSEUnsyncVector();
	
	static {
		// The order of these add_2 calls fixes each color's id, starting at 0.
		mColors.add_2(new RSEColor(0xFFA3D0FC));
		mColors.add_2(new RSEColor(0xFFFFFFFF));
		
		mColors.add_2(new RSEColor(0xFF00C6FF));
		
		mColors.add_2(new RSEColor(0xFF5D7792));
		
		mColors.add_2(new RSEColor(0xFF3B404C));
		
		mColors.add_2(new RSEColor(0xFF585E81));

	}
	
	public static RSEColor get(int id) 
	{
		return (RSEColor) mColors.get(id);
	}
}
