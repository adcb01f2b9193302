package rse.ge.game;

import rse.ge.RSEVector;
import rse.ge.event.RSEEvent;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

/**
 * Game state contract. gameInit and gameSetup run once on first creation, while init runs for each
 * new round.
 */
public interface RSEGameState
	extends RSEReusable, RSEStreamable
{
	/*
	** called upon first creation
	*/
	public int gameInit();
	
	/*
	** called upon first creation
	*/
	public int gameSetup(RSEEvent setupEvent);
	
	/*
	** initialize the game (games can be played for multiple rounds)
	*/
	public int init();
	
	/*
	** return preferences settings
	*/
	public RSEVector preferences();

	/**
	 * Counterpart to init from RSEReusable.
	 */
	public int setup();

}
