package rse.ge.game;

import rse.RSE;
import rse.ge.RSEHashVector;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.ai.AIPlayer;
import rse.ge.util.RSEGroup;
import rse.ge.util.RSEReusable;

/**
 * <p>Responsible for managing a game's players.</p>
 * <p>Responsible for player specific actions.</p>
 * 
 *
 */
public class RSEPlayerMgr extends RSEGameObjectImpl
implements RSEReusable {

    // /////////////////////////////////////////////////////////////////////// //
    //                                Constants                                //
    // /////////////////////////////////////////////////////////////////////// //
    
    /** Class unique identifier. */
    public static final int CUID = 106;
    
    /**
     * Value of mMyPlayerIndex while this client has no player.
     */
    public static final int NO_PLAYER = -1;
    
    /** Variable: contains the maximum number of players for a game. */
    public static final int MAX_PLAYERS = 6;

    /** Variable: contains the minimum number of players for a game. */
    public static final int MIN_PLAYERS = 1;
    
    
    
    /**
     * Set by the constructor. RSEPhaseMgr.setup reads this field directly.
     */
    protected static RSEPlayerMgr mPlayerMgr;

    /**
     * init() sizes this to MAX_PLAYERS slots. Slots stay null until addPlayer fills them.
     */
    protected RSEPlayer[] mPlayers;
    
    /**
     * getPlayer, isAI and isStillInGame treat any index at or past this count as having no player.
     */
    protected int mNumPlayers;
    
    protected RSEHashVector mPlayerList;
    
    protected RSEPlayer mMyPlayer;

    /** Variable: this client's index of myPlayer. */
    protected int mMyPlayerIndex;

    /** Variable: true if local client is still one of the players, false otherwise. */
    protected boolean mIsMyPlayerActive;

    /** Variable: number of groups that players can be classified to */
    protected int mNumGroups;

    /** Variable: list of the defined groups's identifiers */
    protected RSEGroup[] mGroupList;

    protected RSE mEnv;
    
    /** Variable: our RSEPhaseMgr instance */
    protected RSEPhaseMgr mPhaseMgr;
    
    /** Variable: our RSEGameObjMgr instance */
    protected RSEGameObjMgr mGameObjMgr;
    
    /**
     * Constructor.
     */
    public RSEPlayerMgr()
    {
        mPlayerMgr = this;
    
    } // RSEPlayerMgr
    
    /**
     * Return true if the indexed player is an AI run by this client, false otherwise.
     */  
    public boolean IControlAI(int PlayerNumber) {
        // An index at or above the count returns false before the array is read. A player counts
        // only if it is an AIPlayer object and also has mIsAI set.
        if ((PlayerNumber < mNumPlayers) && ((mPlayers[PlayerNumber] instanceof AIPlayer) && (mPlayers[PlayerNumber].mIsAI))) 
            return true;
        else
            return false;
    }
    
    
    /**
     * Adds a player to the game at the given index, replacing any player
     *  already there. When MyTurn is false the player is marked as an AI.
     *  The game must be in the GAME_SETUP phase to add a new player.
     */
    protected boolean addPlayer(boolean MyTurn, String PlayerName, int PlayerNumber) {

            boolean success = false;
            // Outside GAME_SETUP nothing changes and false is returned.
            if(mPhaseMgr.getCurrentPhase() == RSEPhaseMgr.GAME_SETUP) {
                    if(mPlayers[PlayerNumber] != null) {
                            // The old player object is removed from the object manager before its
                            // slot is overwritten.
                            mGameObjMgr.removeObject(mPlayers[PlayerNumber]);
                    } else {
                            mNumPlayers++;
                    }
                    mPlayers[PlayerNumber] = new RSEPlayer();
                    mPlayers[PlayerNumber].init();
                    mPlayers[PlayerNumber].mIndex = PlayerNumber;
                    mPlayers[PlayerNumber].mName = PlayerName;
                               
                    // With replace false, setAI only sets mIsAI; the object stays a plain
                    // RSEPlayer until takeControlOfAIs swaps it.
                    if (!MyTurn)
                        setAI(PlayerNumber, false);
               
                    success = true;
            }
            return success;
    }

    /**
     * <p>Add a player to a group.</p>
     * <p>This function checks first to see if the <code>groupName</code>
     *  specified refers to a valid group. Then adds the player index
     *  to the group if it is not already there. Returns a code
     *  representing success/failure.</p>
     *  
     * @param playerIndex <code>int</code> Player index
     * @param groupName <code>String</code> Group identifier
     * @return <code>operationSuccess</code> <code>boolean</code>
     */
    public boolean addPlayerToGroup(int playerIndex, String groupName)
    {
       boolean operationSuccess;

       if (isValidGroup(groupName)) {
           // Group entries are Integer objects holding player indexes.
           Integer  playerKey = new Integer(playerIndex);
           RSEUnsyncVector groupList = getGroup(groupName);
           // A player already in the group is not added twice, and the call still reports success.
           if (!groupList.contains(playerKey)) {
               groupList.add_2(playerKey);
           }
           operationSuccess = true;
       } else {
           operationSuccess = false;
       }
        
       return operationSuccess;
    } // addPlayerToGroup
    
    /**
     * Return true if this player is still in the game.
     * @return True if still in the game, false otherwise.
     */
    public boolean amAlive() {
        return isStillInGame(mMyPlayerIndex);
    } // amAlive
    
    /**
     * Return true if any player is neither an AI nor a zombie.
     */
    public boolean anyHumansLeft() {
        boolean anyHumans = false;
        for (int index = 0; index < mPlayers.length; index++) {
            if (mPlayers[index] != null && !mPlayers[index].mIsAI && !mPlayers[index].mIsZombie) {
                anyHumans = true;
            }
        }
        return anyHumans;
    }
    
    /**
     * <p>Class factory.</p>
     * @return The instance pointer.
     */
    public static RSEPlayerMgr create() {
        
        // This creates nothing. It returns the instance made by the constructor, or null if none
        // has been built yet.
        return mPlayerMgr;
    
    } // create
    
    /**
     * Destroy the instance.
     */
    public int destroy() {

        return 0;
    
    } // destroy
    
    public RSEGroup getGroup(String groupName)
    {
       RSEGroup group = null;
       // The first group with a matching name wins. Null is returned when no name matches, which
       // isPlayerInGroup checks for.
       for (int index = 0; index < mGroupList.length; index++) {
           if (groupName.equals(mGroupList[index].mName)) {
               group = mGroupList[index];
               break;
           }
       }
        
       return group;
    } // getGroup
    
    /**
     * Get this client's player.
     * @return The player object.
     */
    public RSEPlayer getMyPlayer() {
        
        return mMyPlayer;
        
    } // getMyPlayer
    
    
    /**
     * Return this client's index of mMyPlayer.
     */
    public int getMyPlayerIndex() {
        
        return mMyPlayerIndex;
        
    } // getMyPlayerIndex
    
    
    /**
     * Get the total number of players in the game.
     * @return The number.
     */
    public int getNumPlayers() {
        
        return mNumPlayers;
    
    } // getNumPlayers
    
    
    /**
     * Get a player using an index.
     * @param index The player index.
     * @return The player object.
     */
    public RSEPlayer getPlayer(int index) {
        if (index < 0 || index >= mNumPlayers)
            return null;
        return mPlayers[index];
    } // getPlayer
    
    
    /**
     * <p>Tries to get the group of which this player is a member.</p>
     * 
     * @param playerIndex <code>int</code>
     * @return <code>groupName</code> <code>String</code>
     */
    public String getPlayerGroup(int playerIndex)
    {
        int groupIndex;
        Integer  playerKey = new Integer(playerIndex);
        String groupName = "";
        
        // The loop does not stop at a match. For a player in several groups, the last match in
        // list order is returned; an empty string means no group.
        for (groupIndex = 0; groupIndex < mGroupList.length; groupIndex++) {
            if (mGroupList[groupIndex].contains(playerKey)) {
                groupName = mGroupList[groupIndex].mName;
            }
        }  // end for each group
        return groupName;
    } // getPlayerGroup

    /**
     * Get the singleton instance.
     * @return The instance pointer.
     */
    public static RSEPlayerMgr getPlayerMgr() {
        
        return mPlayerMgr;
    
    } // getPlayerMgr
    
    /**
     * Initialization.
     */
    public int init() {
        mPlayers = new RSEPlayer[MAX_PLAYERS];
        mNumPlayers = 0;
        mMyPlayer = null;
        mMyPlayerIndex = NO_PLAYER;
        mIsMyPlayerActive = false;
        return 0;
    
    } // init
    
    
    /**
     * <p>Initialize player groups for player classification.</p>
     * <p>Creates one group per name, in order of position in names.</p>
     * @param groupCount
     * @param names
     */
    public void initGroups(int groupCount, RSEVector names)
    {
        // One name is read per group, so names needs at least groupCount entries. Any extra names
        // are ignored.
        mGroupList = new RSEGroup[groupCount];
        for (int index = 0; index < mGroupList.length; index++) {
            mGroupList[index] = new RSEGroup();
            mGroupList[index].mName = (String)names.get(index);
        } // end for each group to initialize
    } // initGroups
    
    
    /**
     * Return true if indexed player is an AI player.
     */
    public boolean isAI(int index) {
        if ((index < 0) || (index >= mNumPlayers))
            return false;
        return mPlayers[index].mIsAI;
    } // isAI
    
    
    /**
     * Return true if myplayer is still in the game, false if he is a
     * spectator.
     */
    public boolean isMyPlayerActive() {
        return mIsMyPlayerActive;
    }
    
    
    /**
     * <p>Tests for membership of a player in a given group. Returns false
     *  if the group does not exist.</p>
     * @param playerIndex <code>int</code> Identifier for the player of interest.
     * @param groupName <code>String</code> Specify a group.
     * @return <code>isInGroup</code> <code>boolean</code>
     */
    public boolean isPlayerInGroup(int playerIndex, String groupName)
    {
       boolean isInGroup;
       RSEUnsyncVector groupList;
       Integer  playerKey = new Integer(playerIndex);
       
       groupList = getGroup(groupName);
       if (groupList != null) {  // if this is a legitimate group
          if (groupList.contains(playerKey)) {
              isInGroup = true;
          } else {
              isInGroup = false;
          }
        }  // end if we have a valid group
        else {
            isInGroup = false;
        }
        return isInGroup;
    } // isPlayerInGroup
    
    
    /**
     * Return true if player is still in the game.
     * @param index
     * @return
     */
    public boolean isStillInGame(int index) {
        try {
            if ((index < 0) || (index >= mNumPlayers) || (mPlayers[index].mIsZombie))
                return false;
            return true;
        } catch (Exception lE) {
            System.out.println("isStillInGame("+index+") Exception: "+lE);
            return false;
        }
    } // isStillInGame
    
    /**
     * Test to see if a given group name is allowable. Returns true when valid.
     * @param groupName
     * @return boolean <code>IsValid</code>
     */
    public boolean isValidGroup(String groupName) {

        int groupIndex;
        boolean foundIt = false ;

        // The loop stops at the first matching name.
        for ( groupIndex = 0; (groupIndex < mGroupList.length) && (!(foundIt)); groupIndex ++ ) {
            if (groupName.equals(mGroupList[groupIndex].mName)) {
                foundIt = true;
            } 
        }  // end for each group
    
        return foundIt ;
    
    } // isValidGroup
    
    
    /**
     * Start a new game.
     */
    protected void newGame() {
        return;
        
    } // newGame
    
    /**
     * <p>Revive the first player that is a zombie, optionally replacing it
     *    with an AI. If the revived index is beyond the current player count,
     *    the count is increased.</p> 
     * @param asAI
     * @return int Player number of the resurrected soul, or -1 if none was found
     */
    public int raiseDead(boolean asAI) {
        int   resurrectedSoul = -1;
        boolean foundAZombie;
        int   index;

        foundAZombie = false;
        index = 0;
        // Slots are searched in index order, and only the lowest-indexed zombie is revived.
        while ((index < MAX_PLAYERS) && !foundAZombie) {

            if (mPlayers[index] != null && mPlayers[index].mIsZombie) {
                foundAZombie = true;
                resurrectedSoul = index;
                mPlayers[index].mIsZombie = false;
                if (asAI) {
                    setAI(index, true);
                }
            } 
            index++;
        }  // end for index
        // With no zombie, the result stays -1 and the count is unchanged. A revived slot at or
        // past the count raises the count by one.
        if (resurrectedSoul >= mNumPlayers) {
            mNumPlayers++;
        }
    
        return resurrectedSoul;
    } // raiseDead
    
    /**
     * <p>Remove this player from the specified group.</p>
     * @param playerIndex
     * @param groupName
     * @return boolean operationSuccess
     */
    public boolean removePlayerFromGroup( int playerIndex, String groupName)
    {
        boolean operationSuccess;
        
        if (isValidGroup(groupName)) {
            Integer  playerKey = new Integer(playerIndex);
            RSEUnsyncVector groupList = getGroup(groupName);
            // Removing a player who is not in the group is not an error; success depends only on
            // the group existing.
            if (groupList.contains(playerKey)) {
                groupList.remove(playerKey);
            }
            operationSuccess = true;
        } else {
            operationSuccess = false;
        }
    
        return operationSuccess;
    } // removePlayerFromGroup
    
    
    
    /**
     * Reset the instance.
     */
    public int reset() {
        // This only clears the player slots and counters; the group list is kept.
        for(int playerIndex = mPlayers.length-1; playerIndex >= 0; playerIndex--) {
            mPlayers[playerIndex] = null;
            
        } // for each player
        mNumPlayers = 0;
        mMyPlayer = null;
        mMyPlayerIndex = NO_PLAYER;
        mIsMyPlayerActive = false;
        return 0;
    
    } // reset
    
    
    /**
     * Replaces a client and makes it an AI player.
     */
    public void setAI(int index, boolean replace) {
        // The flag is set on the existing object first, so with replace the new AIPlayer is built
        // from a player already marked as AI.
        mPlayers[index].mIsAI = true;
        if (replace) {
            if ( mPlayers[index] != null) {
                // The old object leaves the object manager before the AIPlayer takes its slot.
                mGameObjMgr.removeObject(mPlayers[index]);
            }
            RSEPlayer player = mPlayers[index];
            mPlayers[index] = new AIPlayer(player);
            
        } // end if replace
        
    } // setAI
    
    public void setAI(String playerName, boolean replace) {
        int playerIndex = 0;
        while (playerIndex < mPlayers.length) {
            // Every player with this name is changed, not only the first one found.
            if (mPlayers[playerIndex] != null && playerName.equals(mPlayers[playerIndex].mName))
                setAI(playerIndex, replace);
            playerIndex++;
        }
    } // setAI (with playerName)
    
    
    /**
     * <p>Set the number of players.</p>
     * @param numPlayers
     */
    public void setNumPlayers(int numPlayers) {
        // The new count is not checked against MIN_PLAYERS or MAX_PLAYERS.
        mNumPlayers = numPlayers;
    } // setNumPlayers
    
    /**
     * Setup the instance.
     */
    public int setup() {
        mEnv = RSE.getEnv();
        mPhaseMgr = RSEPhaseMgr.getPhaseMgr();
        mGameObjMgr = RSEGameObjMgr.mGameObjMgr;
        return 0;
    
    } // setup
    
    
    /**
     * <p>Take control of all the AIs in the game.</p>
     */
    public void takeControlOfAIs() {
        // Only the creating client takes over the AIs; on any other client nothing changes.
        if(mEnv.isCreator()) {
            for (int I = 0; I < mPlayers.length; I++) {
                // Players flagged as AI but still plain RSEPlayer objects, such as those added by
                // addPlayer with MyTurn false, are replaced by AIPlayer objects.
                if (mPlayers[I] != null && mPlayers[I].mIsAI && !(mPlayers[I] instanceof AIPlayer)) {
                    setAI(I,true);
                }
            }
        }
    }
} // RSEPlayerMgr
