package rse.york.ai;

/**
 * Fields here are implicitly public static final. The arrays are shared by every implementor, so
 * their elements must not be changed.
 */
public interface AIConstants
//==========================
{
	// script constants
	static final int STATIONARY = 0;
	static final int PATROLLING = 1;
	static final int CHATTING = 2;
	static final int COMBAT = 3;
	static final int AVOIDANCE = 4;

	// move speed constants
	static final int MOVE_CAUTIOUS = 0;
	static final int MOVE_NORMAL = 1;
	static final int MOVE_HURRY = 2;
	/**
	 * FIREFIGHT is 3, which is past the three entries of PATROL_CHANCE, so it cannot be used as an
	 * index there.
	 */
	static final int FIREFIGHT = 3;
	
	// probability of movement initiation for characters (based on move type)
	static final int PATROL_CHANCE[] = {10, 25, 50};

	// chance for starting chat by character
	static final int CHAT_CHANCE[] = {90, 60, 30};

	static final int END_CHAT_PCT = 40;

	static final int LOOK_AHEAD_TILES = 3;

	// end of turn script
	static final int TRIGGER = -2;

	// script constants
	static final int PT_END_TURN = -2;
	/**
	 * PT_END_TURN, TRIGGER and AVOID_ACTION all equal -2, so values from these groups cannot be
	 * told apart if they are mixed.
	 */
	static final int PT_KNEEL = -3;
	static final int PT_ORIENT_FACING = -4;
	static final int AVOID_ACTION = -2;

	static final int MAX_DETOUR = 3;
	static final int REVERT_TURNS = 10;


	// Plan types
	static final int ASSAULT_PLAN = 0;
	static final int ENTRENCH_PLAN = 1;
	static final int FLANK_PLAN = 2;
	static final int CLOSE_COMBAT_I = 3;
	static final int GRENADE_PLAN = 4;
	static final int CLOSE_COMBAT_II = 5;
	static final int BURST_FIRE_PLAN = 6;
	static final int RALLY_PLAN = 7;
	static final int SCAN_PLAN = 8;
	static final int FIELD_OF_FIRE_PLAN = 9;
	static final int PURSUIT_PLAN = 10;
	static final int COVER_PLAN = 11;
	static final int SEARCH_PLAN = 12;
	static final int MORALE_BREAK_PLAN = 13;
	static final int SKULK_PLAN = 14;
	static final int STORM_PLAN = 15;


	/**
	 * Indexed by the plan type constants: ASSAULT_PLAN 0 gives "Assault" and STORM_PLAN 15 gives
	 * "Storm the Castle". A new plan type needs its name at the same index.
	 */
	static final String PLAN_NAMES[] =
	{
		"Assault",
		"Entrench",
		"Flank",
		"Close Combat I",
		"Grenade",
		"Close Combat II",
		"Burst Fire",
		"Rally",
		"Scan",
		"Field of Fire",
		"Pursuit",
		"Cover",
		"Search",
		"Morale Break",
		"Skulk",
		"Storm the Castle"
	};


	/**
	*	<i>Sets up modifiers for alert level when computing sound percentages</i>
	**/
	static final int ALERT_LVL_SOUND_MODS[] = initAlertLvlSoundMods();

	/**
	*	<i>Units that have heard something get a bonus to get it the next turn</i>
	**/
	static final int ALERT_SOUNDED_SOUND_MOD = 2;


	/**
	* <i>Determine the level of modification applied to the sound percentage based on alert level.</i>
	**/
	static int[] initAlertLvlSoundMods()
	//==================================
	{
		// The index is the alert level, 0 to 2, with modifiers -2, 0 and 2. Any other alert level
		// is out of range.
		int[] aryMods = new int[3];

		aryMods[0] = -2;
		aryMods[1] = 0;
		aryMods[2] = 2;

		return (aryMods);
	}


}
