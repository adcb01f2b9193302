/*
 * Defines the York game's own phase ids, numbered from 1000 beyond the engine's base phases, and
 * drives mission flow through getNextPhase, which asks the YorkRules and YorkState singletons from
 * RSEGameMgr which branch to take. After setup and placement, each turn picks an actor, spends
 * action points, works through queued consequences and resolves cover fire, then checks for
 * victory and mission end. A finished mission passes through an outcome phase to debriefing.
 * Per-player completion flags decide when a phase is over, and only the current phase id is
 * serialized.
 */
package rse.york.game;

import java.io.IOException;

import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGamePhases;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.game.RSEPlayerMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.york.event.YorkEventConstants;

/**
 * <P>YorkPhases specializes the RSEGamePhases class to define the phases
 * of the York game.</P>
 */
public class YorkPhases extends RSEGamePhases implements YorkConstants,
	YorkEventConstants, RSEDebugConstants
{
	/***************************************************************************
	 * CLASS VARIABLES
	 **************************************************************************/
	public static final int	CUID		= 1302;
	private static final String CNAME	= "YorkPhases";

	// define the new project-only phase values
	public static final int MISSION_SETUP				= 1000;
	public static final int VIEW_TEAM					= 1001;
	public static final int TEAM_PLACEMENT				= 1002;
	public static final int START_TURN					= 1003;
	public static final int AP_REMAINING_CHECK			= 1004;
	public static final int USE_AP						= 1005;
	public static final int USE_AP_WAIT					= 1006;
	public static final int AP_CONSQ_WAIT				= 1007;
	public static final int COVER_FIRE_CHECK			= 1008;
	public static final int COVER_FIRE_WAIT				= 1009;
	public static final int END_MISSION_CHECK			= 1010;
	public static final int MISSION_SUCCESS				= 1011;
	public static final int MISSION_FAIL				= 1012;
	public static final int MISSION_DEATH				= 1013;
	public static final int DEBRIEFING					= 1014;
	public static final int SETUP_WAIT					= 1015;
	public static final int COVER_CONSQ_WAIT			= 1016;
	public static final int PC_EXIT_WAIT				= 1017;
	public static final int VICTORY_COND_CHECK			= 1018;
	public static final int SHELL_PHASE					= 1019;
	public static final int SINGLE_MISSION_SETUP		= 1020;
	public static final int NEW_ACTOR_WAIT				= 1021;
	public static final int INVESTIGATION				= 1022;
	public static final int START_TURN_2				= 1023;

	/**
	 * Equals MISSION_SETUP plus the 24 names below. getName looks up phase - MISSION_SETUP, so the
	 * names must stay in the same order as the constants; for example START_TURN, 1003, reads
	 * index 3.
	 */
	public static final int NUM_PHASES					= 1024;
	/**
	 * endPlayerPhase's shared-mark branch flags a player complete only when the current phase
	 * equals this.
	 */
	public static final int LAST_PHASE_IN_ROUND			= DEBRIEFING;

	public static final String[] YORK_PHASE_NAMES =
	{
		"MISSION_SETUP",
		"VIEW_TEAM",
		"TEAM_PLACEMENT",
		"START_TURN",
		"AP_REMAINING_CHECK",
		"USE_AP",
		"USE_AP_WAIT",
		"AP_CONSQ_WAIT",
		"COVER_FIRE_CHECK",
		"COVER_FIRE_WAIT",
		"END_MISSION_CHECK",
		"MISSION_SUCCESS",
		"MISSION_FAIL",
		"MISSION_DEATH",
		"DEBRIEFING",
		"SETUP_WAIT",
		"COVER_CONSQ_WAIT",
		"PC_EXIT_WAIT",
		"VICTORY_COND_CHECK",
		"SHELL_PHASE",
		"SINGLE_MISSION_SETUP",
		"NEW_ACTOR_WAIT",
		"INVESTIGATION",
		"START_TURN_2"
	};

	/**
	 * Singleton, set both by create and by the constructor itself.
	 */
	static YorkPhases mYorkPhases;

	/***************************************************************************
	 * MEMBER FUNCTIONS
	 **************************************************************************/
	/**
	 * Constructor.
	 */
	protected YorkPhases( )
	{
		super();
		mYorkPhases = this;
		// Selects per-player tracking: endPlayerPhase marks and advances players, and isPhaseOver
		// waits for every player's flag rather than for the single mCheckMark.
		mPerPhase	= true;
	}

	/**
	 * broadcastEndPhase
	 */
	private void broadcastEndPhase()
	{
	}

	/**
	 * broadcastStartPhase
	 */
	private void broadcastStartPhase()
	{
	}

	/**
	 * create the York game phases singleton.
	 * 
	 * @return The singleton instance.
	 */
	public static YorkPhases create( )
	{
		// Builds the instance on the first call; later calls return the same object.
		if (mYorkPhases == null)
		{
			mYorkPhases = new YorkPhases();
		}
		return (mYorkPhases);
	}

	/**
	 * endPlayerPhase
	 * 
	 * @param playerID 
	 */
	public void endPlayerPhase(int playerID)
	{
		if (mPerPhase)
		{
			// Each player reports once, and the phase ends when isPhaseOver finds every flag set.
			mPlayerComplete[playerID] = true;

			// advance to the next player
			if (!isPhaseOver() && mCurrentIndex != NONE)
			{
				mCurrentIndex++;
				mCurrentPlayer = mPlayerOrder[mCurrentIndex];
			}
		}
		else
		{
			// Without per-phase tracking, one call ends the phase for everyone through mCheckMark.
			mCheckMark = true;

			if (mCurrentPhase == LAST_PHASE_IN_ROUND)
			{
				mPlayerComplete[playerID] = true;

			}
		}
	}
	
	/**
	 * getName
	 * 
	 * @param  phase
	 * @return A (standard) phase name.
	 */
	public static final String getName(int phase)
	{
		String name = "NO_PHASE";

		try
		{
			// Ids 0 to 999 take the engine's names and ids from 1000 take the York names; a
			// negative id keeps NO_PHASE.
			if (phase >= 0 && phase < MISSION_SETUP)
			{
				name = RSEPhaseMgr.PHASE_NAMES[phase];
			}
			else if (phase >= MISSION_SETUP)
			{
				name = YORK_PHASE_NAMES[phase - MISSION_SETUP];
			}
		}
		catch (Exception e)
		{
			// An id past the end of either name array, such as 1024 giving index 24, throws and is
			// reported as INVALID_PHASE_NUM instead.
			name = "INVALID_PHASE_NUM";
		}

		return (name);
	}

	/**
	 * getNextPhase
	 * 
	 * @param  phase
	 * @return The ID of the next game phase.
	 */
	public int getNextPhase(int phase)
	{
		// Any phase with no case below, and any unmatched mission end code, yields 0.
		int nextPhase = 0;

		// get some project singletons
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		YorkRules gameRules = (YorkRules)RSEGameMgr.getGameRules();
		MissionData mission = gameState.getMission();

		switch (phase)
		{
			// Base phases 0 and 1 chain into SHELL_PHASE, which hands control to the York flow.
			case 0:
				nextPhase = 1;
				break;
			case 1:
				nextPhase = SHELL_PHASE;
				break;

			case MISSION_SETUP:
				nextPhase = VIEW_TEAM;
				break;
			case VIEW_TEAM:
				nextPhase = TEAM_PLACEMENT;
				break;
			case TEAM_PLACEMENT:
				nextPhase = SETUP_WAIT;
				break;
			case INVESTIGATION:
				nextPhase = MISSION_SETUP;
				break;
			case SETUP_WAIT:
				nextPhase = START_TURN;
				break;

			case START_TURN:
				nextPhase = START_TURN_2;
				break;
			case START_TURN_2:
				nextPhase = NEW_ACTOR_WAIT;
				break;
			case NEW_ACTOR_WAIT:
				nextPhase = USE_AP;
				break;
			case AP_REMAINING_CHECK:
				// The turn loop returns here after each END_MISSION_CHECK that doesn't end the
				// mission: it spends more points if any remain and otherwise starts a new turn.
				nextPhase = gameRules.areAPsRemaining() ? USE_AP : START_TURN;
				break;
			case USE_AP:
				nextPhase = USE_AP_WAIT;
				break;
			case USE_AP_WAIT:
				// Each pass calls nextConsq once and enters a wait phase, so consequences are
				// handled one per phase transition for as long as the list reports entries.
				if (gameState.getConsqList().size() > 0)
				{
					gameRules.nextConsq();
					nextPhase = AP_CONSQ_WAIT;
				}
				else
				{
					// refresh visibility for the current combatant
					MissionUtils.updateVisibility(mission, mission.mCurrentCombatant);
					nextPhase = COVER_FIRE_CHECK;
				}
				break;
			case AP_CONSQ_WAIT:
				if (gameState.getConsqList().size() > 0)
				{
					gameRules.nextConsq();
					// continue to process while consequences remain
					nextPhase = AP_CONSQ_WAIT;
				}
				else
				{
					nextPhase = COVER_FIRE_CHECK;
				}
				break;
			case COVER_FIRE_CHECK:
				// COVER_FIRE_CHECK is revisited after every cover-fire response, so cover fire
				// keeps resolving until coverFireCheckAndHandle returns false.
				nextPhase = (gameRules.coverFireCheckAndHandle()) ? COVER_FIRE_WAIT : VICTORY_COND_CHECK;
				break;
			case COVER_CONSQ_WAIT:
				if (gameState.getConsqList().size() > 0)
				{
					gameRules.nextConsq();
					nextPhase = COVER_CONSQ_WAIT;
				}
				else
				{
					nextPhase = COVER_FIRE_CHECK;
				}
				break;
			case COVER_FIRE_WAIT:
				// Consequences of cover fire go through COVER_CONSQ_WAIT, which loops back to
				// COVER_FIRE_CHECK rather than to action-point handling.
				if (gameState.getConsqList().size() > 0)
				{
					gameRules.nextConsq();
					nextPhase = COVER_CONSQ_WAIT;
				}
				else
				{
					nextPhase = COVER_FIRE_CHECK;
				}
				break;
			case VICTORY_COND_CHECK:
				// A met victory condition passes through PC_EXIT_WAIT but still reaches
				// END_MISSION_CHECK.
				nextPhase = gameRules.victoryConditionCheck() ? PC_EXIT_WAIT : END_MISSION_CHECK;
				break;
			case PC_EXIT_WAIT:
				nextPhase = END_MISSION_CHECK;
				break;
			case END_MISSION_CHECK:
				if (gameRules.isEndMission())
				{
					// The mission-over event goes to the event manager before the outcome phase is
					// chosen, and is destroyed once handleEvent returns.
					RSEEvent event = RSEEvent.create(this, -2147483647);
					event.setPayload("MISSION OVER");
					RSEEventMgr.getEventMgr().handleEvent(event);
					event.destroy();
					switch (gameRules.getMissionEndCode())
					{
						case VICTORY:
							nextPhase = MISSION_SUCCESS;
							break;
						case FAILURE:
							nextPhase = MISSION_FAIL;
							break;
						case DEATH:
							nextPhase = MISSION_DEATH;
							break;
					}
				}
				else
				{
					nextPhase = AP_REMAINING_CHECK;
				}
				break;
			case MISSION_SUCCESS:
			case MISSION_DEATH:
			case MISSION_FAIL:
				nextPhase = DEBRIEFING;
				break;
			case DEBRIEFING:
				// A single mission returns to the shell; otherwise play continues through
				// INVESTIGATION into the next MISSION_SETUP.
				if (gameState.mSingleMission)
				{
					nextPhase = SHELL_PHASE;
				}
				else
				{
					nextPhase = INVESTIGATION;
				}
				break;
			case SHELL_PHASE:
				nextPhase = SINGLE_MISSION_SETUP;
				break;
			case SINGLE_MISSION_SETUP:
				nextPhase = VIEW_TEAM;
				break;
		}

		return (nextPhase);
	}

	/**
	 * isACombatPhase
	 * 
	 * @return true if the current phase allows combat.
	 */
	public boolean isACombatPhase()
	{
		boolean combat = false;
		// Every phase of the turn loop, from START_TURN to END_MISSION_CHECK, counts as combat;
		// setup, outcome and debriefing phases don't.
		switch (mCurrentPhase)
		{
			case AP_REMAINING_CHECK:
			case USE_AP:
			case AP_CONSQ_WAIT:
			case USE_AP_WAIT:
			case COVER_FIRE_CHECK:
			case START_TURN:
			case START_TURN_2:
			case NEW_ACTOR_WAIT:
			case COVER_FIRE_WAIT:
			case COVER_CONSQ_WAIT:
			case VICTORY_COND_CHECK:
			case PC_EXIT_WAIT:
			case END_MISSION_CHECK:
				combat = true;
				break;
		}
		return(combat);
	}
	
	/**
	 * isPhaseOver
	 * 
	 * @return true if the current game phase is complete.
	 */
	public boolean isPhaseOver()
	{
		boolean over = true;
		RSEPlayerMgr playerMgr = (RSEPlayerMgr)RSEPlayerMgr.getPlayerMgr();

		try
		{
			// With per-phase tracking, every player below getNumPlayers must be flagged; any
			// exception is logged and the value reached so far is returned.
			if (mPerPhase)
			{
				for (int i = 0; i < playerMgr.getNumPlayers(); i++)
				{
					if (!mPlayerComplete[i])
					{
						over = false;
					}
				}
			}
			else
			{
				over = mCheckMark;
			}
		}
		catch (Exception e)
		{
			Debug.out(this, "[ERROR] isPhaseOver()", e);
		}

		return (over);
	}

	/**
	 * phaseInit
	 */
	public void phaseInit()
	{
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		YorkRules gameRules = (YorkRules)RSEGameMgr.getGameRules();

		switch (mCurrentPhase)
		{
			// Phase 1 sets the player and index to NONE, phase 2 also calls gameOver on the state,
			// and every other phase, START_TURN included, sets both to -2.
			case 1:
				mCurrentPlayer = NONE;
				mCurrentIndex = NONE;
				break;
			case 2:
				mCurrentPlayer = -2;
				mCurrentIndex = -2;
				gameState.gameOver();
				break;
			case START_TURN:
			default:
				mCurrentPlayer = -2;
				mCurrentIndex = -2;
				break;
		}
	}

	/**
	 * readClassVars - read information in from a stream.
	 *
	 * @param  in - Stream to read from.
	 * @return 0 if there were no errors.
	 */
	public int readClassVars(RSEObjectInputStream in) throws IOException
	{
		// Only mCurrentPhase is persisted, so readClassVars and writeClassVars must keep reading
		// and writing the same single int; both return 0.
		mCurrentPhase = in.readInt();
		return (0);
	}

	/**
	 * roundInit
	 */
	public void roundInit()
	{
	}

	/**
	 * setPlayerActive
	 * 
	 * @param playerID 
	 */
	public void setPlayerActive(int playerID)
	{
		// Clearing the flag keeps isPhaseOver false in per-phase mode until this player ends the
		// phase again.
		mPlayerComplete[playerID] = false;
	}

	/**
	 * setPlayerComplete
	 * 
	 * @param playerID 
	 */
	private void setPlayerComplete(int playerID)
	{
		switch (playerID)
		{
			case HUMAN:
				switch (mCurrentPhase)
				{
				}
				break;

			case AI:
				switch (mCurrentPhase)
				{
				}
				break;
		}
	}
	
	/**
	 * setTurnOrder
	 * 
	 * @param playerID 
	 */
	private void setTurnOrder(int playerID)
	{
		switch (playerID)
		{
			case HUMAN:
				switch (mCurrentPhase)
				{
				}
				break;

			case AI:
				switch (mCurrentPhase)
				{
				}
				break;
		}
	}
	
	/**
	 * writeClassVars - write information out to a stream.
	 *
	 * @param  out - Stream to write to.
	 * @return 0 if there were no errors.
	 */
	public int writeClassVars(RSEObjectOutputStream out) throws IOException
	{
		out.writeInt(mCurrentPhase);
		return (0);
	}
}
