package rse.ge.game;

import java.io.IOException;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventConstants;
import rse.ge.event.RSEEventMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

/**
 * Manages the game's rounds and phases.
 */
public class RSEPhaseMgr
implements RSEReusable, RSEStreamable, RSEEventConstants
{
    // /////////////////////////////////////////////////////////////////////// //
    //                                Constants                                //
    // /////////////////////////////////////////////////////////////////////// //
   
    /** Class unique identifier. */
    public static final int CUID = 100;
    
    /** For use with getCurrentPlayer() */
    public static final int SIMULTANEOUS = -1;
    
    /** For use with getCurrentPlayer() */
    public static final int ENGINE = -2;
    
    /** Used to indicate that any player can be the starting player. */
    public static final int DEFAULT_PLAYER_ORDER = -1;
    

   
    /**
     * Built-in phase codes passed to RSEGamePhases. Each code is also its index in PHASE_NAMES, so
     * a new code needs a matching name at the same position.
     */
    public static final int NO_PHASE        = 0;
    public static final int GAME_SETUP      = 1;
    public static final int GAME_OVER       = 2;
    public static final int LOAD_GAME       = 3;
    public static final int GAME_REFORMING  = 4;
    
    public static final String [] PHASE_NAMES =
        {"NO_PHASE",
         "GAME_SETUP",
         "GAME_OVER",
         "LOAD_GAME",
         "GAME_REFORMING"};
    
    /** Local reference to the singleton instance. */
    protected static RSEPhaseMgr mPhaseMgr;
    
    /**
     * This is static, so every instance shares it and setGamePhases can set it before any instance
     * exists. read() also replaces it with the object read from the stream.
     */
    protected static RSEGamePhases mGamePhases;
    
    /** Number of rounds until the game is over. */
    protected int mNumRounds;
    
    /** If a game is in progress mCurrentRound >= 1. */
    protected int mCurrentRound;
    
    /** Number of phases between rounds. */
    protected int mNumPhases;
    
    /** Local reference to the singleton instance. */
    protected RSE mEnv;
    
    /** Local reference to the singleton instance. */
    protected RSEEventMgr mEventMgr;
    
    /** Local reference to the singleton instance. */
    protected RSEPlayerMgr mPlayerMgr;
    
    // /////////////////////////////////////////////////////////////////////// //
    //                                Constructor                              //
    // /////////////////////////////////////////////////////////////////////// //

    /**
     * Constructor; registers this instance as the singleton.
     */
    public RSEPhaseMgr() {
        // The constructor writes the static reference, so getPhaseMgr returns the most recently
        // built instance.
        mPhaseMgr = this;
    
    } // RSEPhaseMgr
    

    /** Class identifier. */
    public static int classID() {
        return CUID;
    }
    
    // /////////////////////////////////////////////////////////////////////// //
    //                                Public Methods                           //
    // /////////////////////////////////////////////////////////////////////// //

    /**
     * Put the game into GAME_SETUP and reset the round counter.
     */
    protected void createGame() {
        // A round of 0 means no round is in progress yet. The first newRound raises it to 1.
        mGamePhases.setCurrentPhase(GAME_SETUP);
        mCurrentRound = 0;

    } // createGame
    

    /**
     * Destroy the instance.
     */
    public int destroy() {

        return 0;
    
    } // destroy
    

    /**
     * End the game.
     */
    public void endGame() {
        System.out.println("Entering endGame()");
        mGamePhases.setCurrentPhase(GAME_OVER);
        
    } // endGame
    
    
    /**
     * End the given player's part of the given phase and advance the
     * round and phase when they are over.
     */
    public void endPhase(int phase, int player) {

        // A call for a phase that is not current is ignored, but the game, phase and round checks
        // below still run.
        if (phase == mGamePhases.getCurrentPhase()) {
            mGamePhases.endPlayerPhase(player);
        }
        
        // Once the game is over, no further round or phase is started.
        if (isGameOver()) {
            return;
        }
        
        if (mGamePhases.isPhaseOver()) {
            
            // The round is advanced and roundInit runs before nextPhase. Start-of-phase listeners
            // therefore already see the new round number.
            if (isRoundOver()) {
                System.out.println("PhaseMgr: Round "+mCurrentRound+" is over");
                newRound();
                mGamePhases.roundInit();
            }
            
            nextPhase();
    
        }
        
    } // endPhase
    
    public int getCurrentPhase() {
        return mGamePhases.getCurrentPhase();
    }
    
    public int getCurrentPlayer() {
        return mGamePhases.getCurrentPlayer();
    }
    
    /**
     * Get the current round number.
     * @return Current round number.
     */
    public int getCurrentRound() {
        return mCurrentRound;
        
    } // getCurrentRound
    

    /**
     * Get the total number of rounds in the game.
     * @return The total number of rounds in the game.
     */
    public int getNumRounds() {
        return mNumRounds;
        
    } // getNumRounds
    

    /**
     * Get the singleton instance.
     * @return The singleton instance.
     */
    public static RSEPhaseMgr getPhaseMgr() {
        
        return mPhaseMgr;
    
    } // getPhaseMgr
    

    /**
     * Initialization.
     */
    public int init() {
        
        mNumRounds = 0;
        mCurrentRound = 0;
        
        return 0;
    
    } // init
    

    /**
     * Return true if the game is over, false otherwise.
     */
    public boolean isGameOver() {
        
        // True when the last round has been reached and its phases are finished, or when the phase
        // is GAME_OVER. For example, with 3 rounds, round 3 and isRoundOver true, this returns
        // true.
        if ((mCurrentRound == mNumRounds && isRoundOver()) || mGamePhases.getCurrentPhase() == GAME_OVER) {
            return true;
        }
        
        return false;
    
    } // isGameOver
    

    /**
     * Returns true if we are in the last round.
     */
    public boolean isLastRound() {
        if (mCurrentRound != mNumRounds) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if the player is currently able to take actions.
     * @param index Index of the player to check.
     * @return True if the player is active, false otherwise.
     */
    public boolean isPlayerActive(int index) {
        return mGamePhases.isPlayerActive(index);
    } // isPlayerActive
    
    
    /**
     * Return true if we're at the end of the current round.
     */
    public boolean isRoundOver() {
        return mGamePhases.isRoundOver();
    }
    
    
    /**
     * Start a new round, or end the game if no rounds are left.
     */
    public void newRound() {
        // The round never passes mNumRounds here. With 3 rounds, a call during round 3 ends the
        // game instead of moving to round 4.
        if (isGameOver() || mCurrentRound >= mNumRounds) {
            endGame();
            return;
        }
        
        mCurrentRound++;
        try {
            // start-of-round event
            RSEEvent  nRE = RSEEvent.create( this, 67108867);
            nRE.setPayload( mCurrentRound);
            mEventMgr.handleEvent( nRE);
            // An exception from create or handleEvent is only printed, and the round counter stays
            // advanced.
            nRE.destroy();
        } catch (Exception lE) {
            System.out.println("Exception in newRound()[START_ROUND]: "+lE);
        }
        
    } // newRound
    

    /**
     * Move to the next phase.
     */
    public void nextPhase() {
        // phaseInit runs after the move, so it prepares the phase that is now current. The event
        // payload is that new phase code.
        mGamePhases.goToNextPhase();
        mGamePhases.phaseInit();

        try {
            // start-of-phase event
            RSEEvent  nRE = RSEEvent.create( this, 67108869);
            nRE.setPayload( mGamePhases.getCurrentPhase());
            mEventMgr.handleEvent( nRE);
            nRE.destroy();
        } catch (Exception lE) {
            System.out.println("RSEPhaseMgr.nextPhase(): "+lE);
        }
        
    } // nextPhase
    

    /**
     * Read from the stream.
     */
    public int read(RSEObjectInputStream lOIS)
    throws IOException
    {
        
        try {
            // Field order must match write(): rounds, current round, phase object, phase count. On
            // failure -1 is returned, and any fields read before the failure keep their new
            // values.
            mNumRounds = lOIS.readInt();
            mCurrentRound = lOIS.readInt();
            mGamePhases = (RSEGamePhases)lOIS.readObject();
            mNumPhases = lOIS.readInt();
        } catch (Exception lE) {
            System.out.println("Exception in read() ");
            return -1;
        }
        
        return 0;
    
    } // read


    /**
     * Reset the instance.
     */
    public int reset() {
        
        mNumRounds = 0;
        mCurrentRound = 0;
        // Without phase definitions, only the round counters are cleared.
        if ( mGamePhases !=null) {
            mGamePhases.reset();
            mGamePhases.setCurrentPhase( NO_PHASE);
            mGamePhases.setCurrentPlayer( DEFAULT_PLAYER_ORDER);
            mNumPhases = mGamePhases.getNumPhases();
        }
        return 0;
    
    } // reset


    /**
     * Set the game's phase definitions.
     */
    public static void setGamePhases(RSEGamePhases phases) {
        mGamePhases = phases;
    }
    
    /**
     * Changes state to specified phase.
     */
    public void setPhase(int phase) {
        // This jumps straight to the given phase instead of stepping as nextPhase does. It still
        // runs phaseInit and sends the same start-of-phase event.
        mGamePhases.setCurrentPhase(phase);
        mGamePhases.phaseInit();
        try {
            // start-of-phase event
            RSEEvent  nRE = RSEEvent.create( this, 67108869);
            nRE.setPayload( mGamePhases.getCurrentPhase());
            mEventMgr.handleEvent( nRE);
            nRE.destroy();
        } catch (Exception lE) {
            System.out.println("Exception in PhaseMgr.nextPhase(): "+lE);
        }
    }
    
    /**
     * Set the current round number and announce it.
     */
    protected void setRound(int round) {
        // The round is not range-checked; it is stored and announced even if it passes mNumRounds.
        mCurrentRound = round;
        try {
            // start-of-round event
            RSEEvent  nRE = RSEEvent.create( this, 67108867);
            nRE.setPayload( mCurrentRound);
            mEventMgr.handleEvent( nRE);
            nRE.destroy();
        } catch (Exception lE) {
            System.out.println("Exception in RSEPhaseMgr.setRound(): "+lE.toString());
        }
    }
    
    /**
     * Setup the instance.
     */
    public int setup() {
        
        if ( mGamePhases != null) {
            // This writes the phase object's fields directly, while reset() goes through its
            // setters.
            mGamePhases.mCurrentPhase = NO_PHASE;
            mGamePhases.mCurrentPlayer = DEFAULT_PLAYER_ORDER;
            mNumPhases = 3;
        }
        mEnv = RSE.getEnv();
        mEventMgr = RSEEventMgr.getEventMgr();
        // This reads the static field directly. setup must run after an RSEPlayerMgr has been
        // constructed, or this reference is null.
        mPlayerMgr = RSEPlayerMgr.mPlayerMgr;
        return 0;
    
    } // setup
    

    /**
     * Start the game by moving to the next phase.
     */
    protected void startGame() {
        nextPhase();

        return;
    }
    
    /**
     * Return the class name.
     */
    public String toString()
    {
        return "RSEPhaseMgr";
    
    } // toString
    

    /**
     * Write to the stream.
     */
    public int write(RSEObjectOutputStream lOOS)
    throws IOException
    {
        
        try {
            // Field order defines the stream layout read back by read().
            lOOS.writeInt(mNumRounds);
            lOOS.writeInt(mCurrentRound);
            lOOS.writeObject(mGamePhases);
            lOOS.writeInt(mNumPhases);
        } catch (Exception lE) {
            System.out.println("Exception in read()");
            return -1;
        }
        
        return 0;
    
    } // write

    
    
} // RSEPhaseMgr
