package rse.ge.game;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

/**
 * This is a variable numbers of phases object.
 * Any given number of phases can be created, though this example class
 * works with only 3.
 */
public abstract class RSEGamePhases 
	implements RSEReusable, RSEStreamable
{
	// The phase numbers 
	public static final int	GAME_BASE			= 1000;
	/**
	 * GAME_BASE equals PHASE_1, so the phase after PHASE_3 wraps back to PHASE_1.
	 */
	public final static int PHASE_1				= 1000;
	public final static int PHASE_2				= 1001;
	public final static int PHASE_3				= 1002;
	public final static int NUM_PHASES			= 3;
	public final static int LAST_PHASE_IN_ROUND	= PHASE_3;
	
	// A boolean variable used to indicate whether a player has taken an action in that phase.
	protected boolean[] mPlayerComplete;

	// Indicates the complete order of players for a given phase
	// This is set when a phase is initialized.
	protected int[] mPlayerOrder;
	// The current player for the current phase
	// If this is set to -1 all players act in no order
	protected int mCurrentPlayer;
	// The index into PlayerOrder
	protected int mCurrentIndex;

	// Set to true if the phase ends for all players when the phase relevant variables 
	// for all players are set
	// If set to false then a checkmark for the player must be set to take a phase
	protected boolean mPerPhase;
	// The current phase for the round
	protected int mCurrentPhase;
	// The current checkmark for the players turn when PerPhase.
	protected boolean mCheckMark;
	// The maximum number of players
	protected int mMaxPlayers;


	protected RSEPlayerMgr mPlayerMgr;


	/**
	 * @see rse.ge.util.RSEReusable#destroy()
	 */ 
	public int destroy()
	{
		return 0;
	}


	/**
	 * Called when a player completes his turn for the current phase.
	 * It increments the the turn sequence if player order is being used for this phase.
	 * @param playerID The player number that ending his phase
	 */
	public void endPlayerPhase (int playerID)
	{
		// In per-phase mode each player marks their own slot. Otherwise one checkmark ends the
		// phase for everyone.
		if (mPerPhase == true)
		{
			// playerID must be below mMaxPlayers or this throws.
			mPlayerComplete[playerID] = true;
			// An index of -1 means the phase is free for all (PHASE_1, PHASE_3), so there is no
			// turn to advance.
			if (!isPhaseOver() && mCurrentIndex != -1)
			{
				mCurrentIndex++;
				mCurrentPlayer = mPlayerOrder[mCurrentIndex]; 
			}
		}
		else
		{
			mCheckMark = true;
			// In checkmark mode the player is recorded as complete only in the last phase of the
			// round.
			if (mCurrentPhase == LAST_PHASE_IN_ROUND)
				mPlayerComplete[playerID] = true;
		}
	}


	/**
	 * getter for the current phase
	 * @return The current phase number
	 */
	public int getCurrentPhase()
	{
		return mCurrentPhase;
	}
	
	
	/**
	 * Returns the current player for the current phase
	 */
	public int getCurrentPlayer()
	{
		return mCurrentPlayer;
	}

	public int getNextPhase()
	{
		return getNextPhase(mCurrentPhase);
	}

	public int getNextPhase(int currentPhase)
	{
		// Any phase not listed below yields 0.
		int nextPhase = 0;

		switch(currentPhase)
		{
		// 1 acts as a start value before the first round: 1 goes to 1000, 1000 to 1001, 1001 to
		// 1002, and 1002 back to 1000.
		case 1 :
			nextPhase = PHASE_1;
			break;
		case PHASE_1 :
			nextPhase = PHASE_2;
			break;
		case PHASE_2 : 
			nextPhase = PHASE_3;
			break;
		case PHASE_3 :
			nextPhase = GAME_BASE;
			break;
		}

		return nextPhase;
	}


	public int getNumPhases()
	{
		return NUM_PHASES;
	}



	/**
	 * Called when going to the next phase in the game
	 */
	public int goToNextPhase()
	{
		mCurrentPhase = getNextPhase(mCurrentPhase);
		return mCurrentPhase;
	}


	/**
	 * @see rse.ge.util.RSEReusable#init()
	 */
	public int init()
	{
		// Must run before setup(), which sizes the arrays from mMaxPlayers. Changing mMaxPlayers
		// after setup() does not resize them.
		mPerPhase = true;
		mMaxPlayers = 6;

		return 0;
	}

	/**
	 * numPlayers must not exceed mMaxPlayers. Empty seats are marked complete so isPhaseOver()
	 * ignores them. For example, 4 of 6 players leaves slots 4 and 5 set to true.
	 */
	public int initPlayers(int numPlayers)
	{
		for (int current = 0; current < numPlayers; current++)
		{
			mPlayerComplete[current] = false;
			mPlayerOrder[current] = -1;			
		}
		for (int current = numPlayers; current < mMaxPlayers; current++)
		{
			mPlayerComplete[current] = true;
			mPlayerOrder[current] = -1;			
		}
		return 0;
	}


	/**
	 * Returns true if the phase is over.
	 * There are two cases here, one for if the phase is taken by a player and one 
	 * if the phase is taken by all players. The method is called to check if all 
	 * the pertinent phase variable have been set and the players can all move on to 
	 * the next phase.
	 * @return Whether the phase is over
	 */
	public boolean isPhaseOver()
	{
		boolean last = true;

		if (mPerPhase == true)
		{
			// Every slot must be complete, including empty seats. An empty array counts as over.
			for (int i=0;i<mPlayerComplete.length;i++)
        		{
        			if (mPlayerComplete[i] == false)
        				last = false;
        		}
		}
		else
        {
			last = mCheckMark;
        }
		return last;
	}

	public boolean isPlayerActive(int playerID)
	{
		try
		{
			// Active either in a free-for-all phase while not yet complete, or on this player's
			// own turn before the checkmark is set.
			if ((mCurrentPlayer == -1 && mPlayerComplete[playerID] == false) || 
				(mCurrentPlayer == playerID && mCheckMark == false))
			{
				return true;
			}
		}
		catch(Exception e)
		{
			 System.out.println("Exception in RSEGamePhases.isPlayerActive(): "+ e);
			 // An exception, such as an id out of range, reports the player as active.
			 return true;
		}
		return false;
	}

	
	public boolean isRoundOver()
	{
		if (mCurrentPhase == LAST_PHASE_IN_ROUND && isPhaseOver() == true)
			return true;
		else
			return false;
	}

	
	// Initialize the phase relevant items
	public void phaseInit()
	{
		mCheckMark = false;
		switch(mCurrentPhase)
		{			
		// The start value only clears the turn fields. The arrays keep whatever they held.
		case 1:
			mCurrentPlayer = -1;
			mCurrentIndex = -1;
			break;
		// Any player can go at any time
		case PHASE_1:
			mCurrentPlayer = -1;
			mCurrentIndex = -1;
			// Empty seats stay complete, as initPlayers marks them, so the phase can end.
			for (int current = 0; current < mPlayerComplete.length; current++)
			{
				mPlayerComplete[current] = current >= mPlayerMgr.getNumPlayers();
				mPlayerOrder[current] = -1;
			}
			break;
		// Find out each players total and decide places and order accordingly
		case PHASE_2:
			// Reset the players completed for this phase; empty seats stay complete
			for (int current = 0; current < mPlayerComplete.length; current++)
			{
				mPlayerComplete[current] = current >= mPlayerMgr.getNumPlayers();
			}
			// Must run before mPlayerOrder[0] is read below.
			setTurnOrder(PHASE_2);
			mCurrentPlayer = mPlayerOrder[0];
			mCurrentIndex = 0;
			
            break;
		// This will figure out which players no longer need to partake in this phase.
		// It will fill the array with -1 so they won't be indexed into.
		// Only players in group A still have to act in this phase.
		case PHASE_3:
			mCurrentPlayer = -1;
			mCurrentIndex = -1;
			for (int current = 0; current < mPlayerOrder.length; current++)
			{
				mPlayerOrder[current] = -1;
			}			
			// Only players in "GROUP A" are left incomplete, so only they still have to act.
			setPlayerComplete(PHASE_3);
			break;
		default:
			System.out.println("Invalid phase passed to GamePhases.phaseInit()");
			break;
		}

	}


	/**
	 * @see rse.ge.io.RSEStreamable#read(RSEObjectInputStream)
	 */	
	public int read(RSEObjectInputStream s) throws IOException
	{
		try
		{
			// Order must match write(). Array lengths come from the stream. mMaxPlayers and
			// mPlayerMgr are not streamed, so setup() still has to run.
			mPlayerComplete = (boolean[]) s.readBooleanArray(1);
			mPlayerOrder = (int[]) s.readIntArray(1);
			mCurrentPlayer = s.readInt();
			mCurrentIndex = s.readInt();
			mPerPhase = s.readBoolean();
			mCurrentPhase = s.readInt();
			mCheckMark = s.readBoolean();
		}
		catch (Exception e)
		{
			 System.out.println("Exception in read() "+ e);
			 // Fields read before the failure keep their new values.
			 return -1;
		}
		return 0;
	}


	/**
	 * @see rse.ge.util.RSEReusable#reset()
	 */ 
	public int reset()
	{	
		return 0;
	}
	
	
	/**
	 * Round specific data is initialized here
	 */
	public void roundInit()
	{
	}


	public void setCurrentPhase(int phaseID)
	{
		mCurrentPhase = phaseID;
	}


	public int setCurrentPlayer(int playerID)
	{
		mCurrentPlayer = playerID;
		return mCurrentPlayer;
	}


	private void setPlayerComplete(int phase)
	{
		switch(phase)
		{
		case PHASE_3:
			for (int current = 0; current < mPlayerComplete.length; current++)
			{
				// Needs mPlayerMgr from setup(). The group name is matched as this exact string.
				if (mPlayerMgr.isPlayerInGroup(current,"GROUP A") == true)
				{
					mPlayerComplete[current] = false;
				}
				else
				{
					mPlayerComplete[current] = true;
				}
			}
			break;
		default:
			break;
		}

	}


	/**
	 * This method sets the order of the player for the phase passed in
	 * @param phase the phase for which the turn order is to be determined
	 */
	private void setTurnOrder(int phase)
	{
		switch(phase)
		{
		case PHASE_2:
			{
			System.out.println("Creating turn order for PHASE_2");

			// Sorts seats by descending score. The strict > leaves ties in seat order. With every
			// score 0 no swap happens and the order is 0, 1, 2, and so on.
			int[] scratch = new int[mPlayerOrder.length];

			// Every player starts with a score of 0 in his own slot
			for (int current = 0; current < mPlayerOrder.length; current++)
			{
				scratch[current] = 0;
				mPlayerOrder[current] = current;
			}

			// Next sort the players
			for (int i = 0; i < mPlayerOrder.length-1; i++)
        	{
				for (int j = i+1; j < mPlayerOrder.length; j++)
				{
					if (scratch[j] > scratch[i])
					{
						int tmpScore = scratch[i];
						scratch[i] = scratch[j];
						scratch[j] = tmpScore;
						int tmpPlayer = mPlayerOrder[i];
						mPlayerOrder[i]  = mPlayerOrder[j];
						mPlayerOrder[j] = tmpPlayer;
					}
				}
        	}
			break;
			}
		default:
			break;
		}

	}


	/**
	 * @see rse.ge.util.RSEReusable#setup()
	 */
	public int setup()
	{
		// Takes the static RSEPlayerMgr reference, so that manager has to exist before setup().
		// Both arrays have mMaxPlayers slots.
		mPlayerMgr = RSEPlayerMgr.mPlayerMgr;
		mPlayerOrder = new int[mMaxPlayers];
		mPlayerComplete = new boolean[mMaxPlayers];
		
		return 0;
	}
	
	
	/**
	 * @see rse.ge.io.RSEStreamable#write(RSEObjectOutputStream)
	 */	
	public int write(RSEObjectOutputStream s) throws IOException 
 	{
		try
		{
			s.writeBooleanArray(mPlayerComplete);
			s.writeIntArray(mPlayerOrder);
			s.writeInt(mCurrentPlayer);
			s.writeInt(mCurrentIndex);
			s.writeBoolean(mPerPhase);
			s.writeInt(mCurrentPhase);
			s.writeBoolean(mCheckMark);
		}
		catch (Exception e)
		{
			System.out.println("Exception in write() "+ e);
			return -1;
		}

 		return 0;
 	}

}
