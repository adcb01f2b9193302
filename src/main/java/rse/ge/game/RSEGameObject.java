package rse.ge.game;

import rse.ge.io.RSEStreamable;
import rse.ge.util.RSENameable;
import rse.ge.util.RSEReferenceLinker;

/**
 * This interface is the "open" representation of a game object.
 * 
 */
public interface RSEGameObject 
	extends RSEStreamable,RSENameable, RSEReferenceLinker
{
	/**
	 * Marks an object that has no id. The manager never stores an object under this value.
	 */
	public final static int UNASSIGNED = 0;

}
