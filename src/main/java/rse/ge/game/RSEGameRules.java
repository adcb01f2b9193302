package rse.ge.game;

import rse.ge.RSEVector;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventConstants;
import rse.ge.util.RSEReusable;

/**
 * RSEGameRules is a generic rules-object that should be implemented for every game.
 * It is not intended to take care of the particular rules of a given game !
 * The RSEGameRules simply contains static fixed information about a game like
 * the default number of players, player color assignments etc...
 * It also provides access to RSEEvent creation methods for the "connection" phase
 * (Connect, Reconnect...)
 *
 * The serialization and deserialization of the GameRules class should be done
 * in the RSEGameEngine
 *  
 */
public class RSEGameRules 
	implements RSEReusable,RSEEventConstants
{
	/**
	 * Separate from the 6 that RSEGamePhases.init() uses. Changing one does not change the other.
	 */
	protected static final int DEFAULT_MAX_PLAYERS		= 6;
	/**
	 * Labels for mConditionFlags by index. Only index 0 is evaluated here.
	 */
	protected static final String[] COND_GAME_EVENT	=
	{
		"Game not over",
		"Phases match"
	};


	/*
	** flags for the conditions checked before a game event is executed
	*/
	protected boolean mConditionFlags[];

	/*
	** Reference to the system PhaseMgr
	*/	
	protected RSEPhaseMgr mPhaseMgr;


	
	/**
	 * The approval of this method allows to use a different CreatorServerHandler in the
	 * RSEGameEngine
	 * 
	 * @return boolean flag indicating if the game may assume the Creatorship
	 */
	public boolean	assumeCreatorship()
	{
		// The default accepts. Subclasses override this to refuse.
		return true;
	}


	/**
	 * If the return value is false the player will not be added to the clients/players list
	 * ...the connect event still be handles by the other clients if broadcast is set to true 
	 * Please notice that the game managed by the respective engine will take care of adding/creating
	 * the RSEPlayerClientInfo and RSEPlayer objects, provided the event is multicasted and
	 * the boolean above is set to true
	 *  
	 * @param event
	 * @return
	 */
	public boolean clientConnect(RSEEvent event,boolean clientWasConnected)
	{
		// The default lets every connecting player be added.
		return true;
	}

	/**
	 * If the return value is true a session timer will start a timeout count down timer
	 * The concrete CorrespondentClientInfo must have been unregistered from the RSEPlayerMgr
	 * ...
	 * 
	 * @param correspondentClientInfo
	 * @return boolean flag 
	 */
	public boolean clientDisconnect(String correspondentClientInfo)
	{
		return true;
	}

	public boolean clientReconnect(RSEEvent event,boolean clientWasConnected)
	{
		return true;
	}
	
	public int destroy()
	{
		return 0;
	}
	
	/**
	 * The preferences vector holds the RSENetworkPrefs for initialization of the
	 * RSETransportLayer object(s)
	 * this method is most likely going to have a class specific overload,
	 * so you don't have to bother about detecting the connection type here
	 * 
	 * @param v The Vector to hold the connection preferences ...
	 */
	public void getConnectionPrefs(RSEVector v)
	{}

	/*
	** return the maximum number of players
	** should be overloaded in every subclass
	*/
	public int getMaxPlayers()
	{
		return DEFAULT_MAX_PLAYERS;
	}	
	
	public int init()
	{
		// Sixteen condition slots. Only slot 0 is set in this class.
		mConditionFlags = new boolean[16];
		return 0;
	}

	/**
	 * Post-Creation Code within the Thread
	 * This method is called from ReduxSystem within the send/receive Threads of the game,
	 * between the creation of the Game-Engine Object and the Initialization/Deserialization.
	 */	
	public void postCreate()
	{}
	
	/**
	 * Returns true if it's okay to attempt
	 * to reform a network game from the point of removal of
	 * a failed WordGame client.
	 */
	public boolean reformGame()
	{
		return true;
	}

	/**
	 * Returns true if it's okay to make another game
	 * restart attempt at the given frequency.
	 */
	public boolean restartGame(int attemptFrequency)
	{
		return true;
	}

	public int reset()
	{
		return 0;
	}

	/*
	** setup the game state class
	*/
	public int setup()
	{
		// testAndExecuteGameEvent dereferences this, so RSEPhaseMgr must exist before setup().
		mPhaseMgr 		= RSEPhaseMgr.mPhaseMgr;

		return 0;
	}


	/**
	** evaluates the conditions for every event to execute the event
	** only the connection events 0x4000010 and 0x4000011 are accepted here
	*/
	public boolean testAndExecuteGameEvent(RSEEvent gameEvent,boolean postEvent)
	{
		int cond = 0;

		// RSEGameEvents that can be applied independent of the restrictions through PhaseMgr or PlayerObjects
		mConditionFlags[0] = !mPhaseMgr.isGameOver();


		if( mConditionFlags[0] == true )
		{
			cond = 1;
		}

		// check if event is correct (refer to mConditionFlags[])
		if( cond != 1 )
		{
			System.out.println("Illegal event");

			return false;
		}

		switch( gameEvent.getID() )
		{
			// These are the decimal forms of the connection event ids 0x4000010 and 0x4000011.
			// Every other id is refused.
			case 67108880:	return true;
			case 67108881:		return true;
			default:							return false;
		}

	}

	/**
	 * This method should be called within the Game Engine's workloop
	 * method to perform all necessary game -state - and - logic checking tasks.
	 * The primary purpose of this method is to run the
	 * RSEGameEngine seamlessly independently of the Core-
	 */	
	public int workLoop()
	{
		return 0;
	}

}
