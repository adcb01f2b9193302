package rse.ge.ai;

import rse.ge.event.RSEEvent;

/**
 * The game's artificial intelligence, driven by RSEAIMgr: it is handed the events the
 * manager receives, and its work loop is run on each pass of the manager's.
 */
public interface AIBrain
{
	/**
	 * Takes an event for the AI.  The event belongs to the caller; keep a copy if needed.
	 */
	public int handleEvent(RSEEvent event);

	/**
	 * Does the AI's work for one pass.
	 */
	public int workLoop();
}
