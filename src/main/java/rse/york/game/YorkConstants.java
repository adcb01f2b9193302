/*
 * Holds the shared int, float and long constants of the York game in an interface, so classes that
 * implement it, such as the phase controller, can use the names without qualification. Most groups
 * are small id ranges starting at 0, with -1 kept for none or in progress. Several arrays are
 * indexed by those ids, such as TEAM_LIMITS by mission type and PC_RANKS by character index.
 * Private static helper methods build three tables when the interface initializes, and each skill
 * flag is a single bit of a long so that skills can be combined into one mask.
 */
package rse.york.game;

/**
 * The YorkConstants interface defines a set of values and characteristics
 * that are common to the York game.
 * 
 */
public interface YorkConstants 
{
	//
	// Player IDs
	//
	public static final int NONE		= -1;
	/**
	 * HUMAN and AI double as player ids that YorkPhases switches on and uses to index its
	 * per-player completion flags, so they must stay small non-negative values.
	 */
	public static final int HUMAN		= 0;
	public static final int AI			= 1;

	//
	// game/mission results
	//
	public static final int IN_PROGRESS	= -1;
	/**
	 * getNextPhase switches on these three end codes to choose MISSION_SUCCESS, MISSION_FAIL or
	 * MISSION_DEATH. IN_PROGRESS shares -1 with NONE and NO_TYPE, so the constant group, not the
	 * value, gives its meaning.
	 */
	public static final int VICTORY		= 0;
	public static final int FAILURE		= 1;
	public static final int DEATH		= 2;


	//
	// Mission Types
	//
	public static final int NO_TYPE		= -1;
	/**
	 * Mission type ids run from 0 through 7 without gaps, because TEAM_LIMITS is indexed by them.
	 */
	public static final int ASSAULT		= 0;
	public static final int DEFEND		= 1;
	public static final int KIDNAP		= 2;
	public static final int RAID		= 3;
	public static final int RAZE		= 4;
	public static final int RESCUE		= 5;
	public static final int INFILTRATE	= 6;
	public static final int THEFT		= 7;

	//
	// Guard types
	//
	public static final float[] GUARD_LEVELS =
	{
		0.5f, 1.0f, 2.0f
	};
	public static final int GUARD_PT_IDX	= 3;


	//
	// Difficulty levels
	//
	public static final float[] DIFFICULTY_LEVELS =
	{
		0.75f, 1.0f, 1.5f
	};
	/**
	 * initDiffMods builds this as {-10, 0, 10}, one entry per DIFFICULTY_LEVELS factor, so
	 * DIFF_MODS[1] pairs the neutral 1.0 factor with no modifier.
	 */
	public static final int[] DIFF_MODS = initDiffMods();

	/** The maximum number of opponents. */
	public static final int MAX_OPPONENTS = 20;

	/**
	 * Private static interface methods compile only on Java 9 or later; this one runs once while
	 * the interface's fields initialize.
	 */
	private static int[] initDiffMods( )
	{
		int[] array = new int[3];
		// Index 1 keeps Java's default 0, which gives the middle difficulty no modifier.
		array[0] = -10; array[2] = 10;
		return(array);
	}

	//
	// Team
	//
	public static final int BASE_APS		= 3;
	public static final int FREE_TURN_LIMIT	= 2;
	/**
	 * Holds one limit per mission type, in ASSAULT to THEFT order; for example
	 * TEAM_LIMITS[INFILTRATE] is TEAM_LIMITS[6], which is 2. A new mission type needs its limit
	 * inserted at the same position as its id.
	 */
	public static final int[] TEAM_LIMITS	= 
	{
		6,		// Assault
		5,		// Defend
		4,		// Kidnap
		3,		// Raid
		5,		// Raze
		4,		// Rescue
		2,		// Infiltrate
		3		// Theft
	};
	public static final int DEAD_TURN_LIMIT	= 2;
	public static final int RESECURE_MAX	= 6;

	//
	// Maps
	//
	public static final int RIO			= 0;
	public static final int HONG_KONG	= 1;
	public static final int BAIKONUR	= 2;
	public static final int FINALE		= 3;
	public static final int TUTORIAL	= 4;

	/**
	 * Equals the six entries in each of the map groups below.
	 */
	public static final int MAX_SETTING_MAPS = 6; // for art setting maps

	// Setting maps
	public static final int CATHEDRAL		= 0;
	public static final int MANSION			= 1;
	public static final int NIGHTCLUB		= 2;
	public static final int POLICE_STATION	= 3;
	public static final int RESTAURANT		= 4;
	public static final int SHANTY_TOWN		= 5;

	// Interior maps
	public static final int BOUTIQUE		= 0;
	public static final int CONDO			= 1;
	public static final int ELEC_FACTORY	= 2;
	public static final int FAT_TONYS		= 3;
	public static final int OFFICE			= 4;
	public static final int WAREHOUSE		= 5;

	public static final int BARRACKS		= 0;
	public static final int DACHA			= 1;
	public static final int GURF			= 2;
	public static final int MIL_BASE		= 3;
	public static final int SCI_OFFICE		= 4;
	public static final int TOWN_HALL		= 5;

	//
	// Opponent types
	//
	public static final int TRIAD				= 0;
	public static final int DEMOCRATS			= 1;
	public static final int CHINESE_ARMY		= 2;
	public static final int RUSSIAN_ARMY		= 3;
	public static final int SCIENTISTS			= 4;
	public static final int KAZAKS				= 5;
	public static final int ORDER_OF_LIGHT		= 6;
	public static final int BSA					= 7;
	public static final int RIO_POLICE			= 8;
	public static final int SWORD				= 9;
	public static final int HOSTAGE_FACT		= 10;
	public static final int FINAL_FACT			= 11;

	/**
	 * Counts ids 0 through 8, from TRIAD to RIO_POLICE, so SWORD, HOSTAGE_FACT and FINAL_FACT lie
	 * beyond this count.
	 */
	public static final int NUM_OPPONENT_TYPES = 9;

	/**
	 * initXpTable fills this with ascending values at indexes 0 to 6, then -1 at index 7.
	 */
	public static final int[] XP_TABLE = initXpTable();
	private static int[] initXpTable( )
	{
		// Index 0 keeps Java's default 0, so the table starts at 0 and then rises from 501 to
		// 4000.
		int[] array = new int[8];
		array[1] =  501;
		array[2] = 1001;
		array[3] = 1501;
		array[4] = 2251;
		array[5] = 3251;
		array[6] = 4000;
		array[7] = -1;
		return(array);
	}

	/**
	 * The six *_IDX values run from 0 through 5 in name order and index PC_RANKS, so
	 * NUM_CHARACTERS must match that array's length.
	 */
	public static final int NUM_CHARACTERS	= 6;
	public static final int ARCHER_IDX		= 0;
	public static final int BEAR_IDX = 1;
	public static final int GENNADY_IDX		= 2;
	public static final int LILY_IDX		= 3;
	public static final int MAYA_IDX		= 4;
	public static final int RAFAEL_IDX		= 5;

	// these values are based on name order, see above!
	public static final int[] PC_RANKS =
	{
		6,		// Archer
		4, 	// Bear
		1, 			// Gennady
		5,		// Lily
		2,		// Maya
		3		// Rafael
	};

	/**
	 * Each weapon value packs a type number into the low four bits and flag bits above them. For
	 * example, WEAPON_MP5 | WEAPON_SILENCED is 0x12, and 0x12 & WEAPON_TYPE_MASK gives back 0x02.
	 */
	public static final int WEAPON_PISTOL		= 0x01;
	public static final int WEAPON_MP5			= 0x02;
	public static final int WEAPON_SHOTGUN		= 0x03;
	public static final int WEAPON_SNIPER		= 0x04;
	public static final int WEAPON_GRENADES		= 0x05;
	public static final int WEAPON_SILENCED		= 0x10;
	public static final int WEAPON_PROPERTY_DAMAGE = 0x20;

	/**
	 * Keeps only the low four bits and clears WEAPON_SILENCED (0x10) and WEAPON_PROPERTY_DAMAGE
	 * (0x20), so type numbers must stay below 16.
	 */
	public static final int WEAPON_TYPE_MASK	= 0x0F;

	public static final int DIVE		= 0;
	public static final int BERSERK		= 1;
	public static final int PANIC		= 2;

	//
	// Combatant stances
	//
	public static final int SUPINE		= 0;
	public static final int KNEELING	= 1;
	public static final int STANDING	= 2;

	//
	// Skill bit flags
	//
	public static final long SKILL_COORDINATION			= 0x0000000000000001L;
	public static final long SKILL_INITIATIVE			= 0x0000000000000002L;
	public static final long SKILL_BOLSTER_MORALE		= 0x0000000000000004L;
	public static final long SKILL_MARKSMANSHIP			= 0x0000000000000008L;
	public static final long SKILL_SNAKE_EYES			= 0x0000000000000010L;
	public static final long SKILL_RALLY				= 0x0000000000000020L;
	public static final long SKILL_BURST_FIRE			= 0x0000000000000040L;
	public static final long SKILL_GO_CODE				= 0x0000000000000080L;
	public static final long SKILL_IRON_WILL			= 0x0000000000000100L;
	public static final long SKILL_FULL_AUTO			= 0x0000000000000200L;
	public static final long SKILL_MARTIAL_I			= 0x0000000000000400L;
	public static final long SKILL_HIDE					= 0x0000000000000800L;
	public static final long SKILL_MARTIAL_II			= 0x0000000000001000L;
	public static final long SKILL_SCOUT				= 0x0000000000002000L;
	public static final long SKILL_MARTIAL_III			= 0x0000000000004000L;
	public static final long SKILL_CONTROLLED_DASH		= 0x0000000000008000L;
	public static final long SKILL_INFILTRATE			= 0x0000000000010000L;
	public static final long SKILL_DODGE				= 0x0000000000020000L;
	public static final long SKILL_HOLLOW_POINTS		= 0x0000000000040000L;
	public static final long SKILL_SMASH_DOOR			= 0x0000000000080000L;
	public static final long SKILL_ADVANCED_ARMOR		= 0x0000000000100000L;
	public static final long SKILL_SMASH_ENEMY			= 0x0000000000200000L;
	public static final long SKILL_HEAVY_ARMOR			= 0x0000000000400000L;
	public static final long SKILL_SLUGS				= 0x0000000000800000L;
	public static final long SKILL_CHARGE_DOOR			= 0x0000000001000000L;
	public static final long SKILL_ARMORER				= 0x0000000002000000L;
	public static final long SKILL_FLECHETTES			= 0x0000000004000000L;
	public static final long SKILL_CHARGE_ENEMY			= 0x0000000008000000L;
	public static final long SKILL_CONCUSSION_GRENADES	= 0x0000000010000000L;
	public static final long SKILL_PLACE_CHARGES		= 0x0000000020000000L;
	public static final long SKILL_ACCURACY				= 0x0000000040000000L;
	/**
	 * This is bit 31: without the L suffix the literal would be a negative int, and the higher
	 * bits below wouldn't fit in an int at all.
	 */
	public static final long SKILL_BREACH_DOOR			= 0x0000000080000000L;

	public static final long SKILL_BETTER_CHARGES		= 0x0000000100000000L;
	public static final long SKILL_GAS_GRENADES			= 0x0000000200000000L;
	public static final long SKILL_HEAVY_BREACH			= 0x0000000400000000L;
	public static final long SKILL_PROXIMITY_GRENADES	= 0x0000000800000000L;
	public static final long SKILL_FRAG_GRENADES		= 0x0000001000000000L;
	public static final long SKILL_SHOCKWAVE			= 0x0000002000000000L;
	public static final long SKILL_SNIPER				= 0x0000004000000000L;

	public static final long SKILL_INCAPACITATE			= 0x0000008000000000L;
	public static final long SKILL_LIMITED_MOVE			= 0x0000010000000000L;
	public static final long SKILL_FIRST_AID			= 0x0000020000000000L;
	public static final long SKILL_BRACE				= 0x0000040000000000L;
	public static final long SKILL_NORMAL_COVER			= 0x0000080000000000L;
	public static final long SKILL_MEDIC				= 0x0000100000000000L;
	public static final long SKILL_DISMAY				= 0x0000200000000000L;
	public static final long SKILL_FULL_MOVE			= 0x0000400000000000L;

	public static final long SKILL_SCAN					= 0x0000800000000000L;
	public static final long SKILL_PLANT_BUGS			= 0x0001000000000000L;
	public static final long SKILL_DEEP_SCAN			= 0x0002000000000000L;
	public static final long SKILL_PICK_DOOR			= 0x0004000000000000L;
	public static final long SKILL_BETTER_BUGS			= 0x0008000000000000L;
	public static final long SKILL_WIDE_SCAN			= 0x0010000000000000L;
	public static final long SKILL_CRACK_SECURITY		= 0x0020000000000000L;
	public static final long SKILL_EXT_SURVEILLANCE		= 0x0040000000000000L;
	public static final long SKILL_EXT_SCAN				= 0x0080000000000000L;
	public static final long SKILL_SPOOF				= 0x0100000000000000L;
	public static final long SKILL_MORALE_2				= 0x0200000000000000L;

	/**
	 * Matches the 58 flag bits above; a new skill takes the next free bit, bit 58, and raises this
	 * count.
	 */
	public static final int NUM_SKILLS = 58;

	public static final int MORALE_NORMAL		= 0;
	public static final int MORALE_HESITATING	= 1;
	public static final int MORALE_BROKEN		= 2;
	public static final int MORALE_POST_HESITATE= 3;

	/**
	 * Action points range from 3 to 9; BASE_APS has the same value as this minimum.
	 */
	public static final int ACTION_PT_MIN		= 3;
	public static final int ACTION_PT_MAX		= 9;

	/**
	 * Hit levels form a descending scale from HVY_ARMOR at 5 down to DEAD at 0, so ordering
	 * comparisons between them work; AI_HIT_PTS aliases WOUNDED, which is 1.
	 */
	public static final int HVY_ARMOR			= 5;
	public static final int ADV_ARMOR			= 4;
	public static final int ARMOR				= 3;
	public static final int CRACKED				= 2;
	public static final int WOUNDED				= 1;
	public static final int AI_HIT_PTS			= YorkConstants.WOUNDED;
	public static final int DEAD				= 0;

	//
	// Status codes
	//
	public static final int STATUS_BREAK				= 0;
	public static final int STATUS_RECOVER				= 1;
	public static final int STATUS_OBJECTIVE_REACHED	= 2;
	public static final int STATUS_ENEMIES_LOW			= 3;
	public static final int STATUS_REINFORCEMENTS		= 4;
	public static final int STATUS_ALERT_SOUNDED		= 5;
	public static final int STATUS_HESITATE				= 6;
	public static final int STATUS_MISSED_ME			= 7;
	public static final int STATUS_SECURE_HOSTAGE		= 8;
	public static final int STATUS_RALLY				= 9;
	public static final int STATUS_LOOSE_HOSTAGE		= 10;

	//
	// Action consequences
	//
	public static final int CONSQ_ACTOR_DOWN			= 0;
	public static final int CONSQ_CHARGE_ENEMY			= 1;
	public static final int CONSQ_CONCUSSION_GRENADE	= 2;
	public static final int CONSQ_FRAG_GRENADE			= 3;
	public static final int CONSQ_GAS_GRENADE			= 4;
	public static final int CONSQ_OPEN_DOOR				= 5;
	public static final int CONSQ_OCCUPY_TILE			= 6;
	public static final int CONSQ_DODGE					= 7;
	public static final int CONSQ_MISSED_SHOT			= 8;

	//
	// Grenade types
	//
	public static final int CONCUSSION_GRENADE	= 0;
	public static final int GAS_GRENADE			= 1;
	public static final int FRAG_GRENADE		= 2;
	public static final int PROXIMITY_GRENADE	= 3;
	public static final int BREACH_CHARGE		= 4;

	//
	// (opponent) Characters
	//
	public static final int FAT_TONY			= 0;
	public static final int LO_WEI				= 1;
	public static final int QONG_PO				= 2;
	public static final int JADE				= 3;
	public static final int SHAO_JIN			= 4;
	public static final int TANG				= 5;
	public static final int ALTACIA				= 6;
	public static final int BATHASAR			= 7;
	public static final int JACINTO				= 8;
	public static final int NOVANA				= 9;
	public static final int TONAVERRON			= 10;
	public static final int MARIA				= 11;
	public static final int ATABEK				= 12;
	public static final int BARININOVA			= 13;
	public static final int DUBROV				= 14;
	public static final int EVANOV				= 15;
	public static final int ORMANTAYEV			= 16;
	public static final int GORANADIN			= 17;

	//
	// XP awards
	//
	public static final int XP_COMPLETE_MISSION	= 100;
	public static final int XP_STEALTH_SUCCESS	= 250;
	public static final int XP_VICTORY			= 250;
	public static final int XP_DEAD_BAD_GUY		= 50;
	public static final int XP_SCAN_BAD_GUY		= 10;
	public static final int XP_PICK_LOCK		= 50;
	public static final int XP_ITEM_HOSTAGE		= 100;
	public static final int XP_FIRST_AID		= 100;

	/**
	 * Three rows of three ascending values, the same 3 by 3 shape as each group in SKILL_CHART.
	 */
	public static final int[][] SKILL_LEVEL =
	{
		{ 2,    3,    4    },
		{ 2,    5,    8    },
		{ 2,    3,    4    },
	};

	/**
	 * Six groups, the same count as NUM_CHARACTERS, each holding three rows of three skill flags.
	 * SKILL_MARKSMANSHIP opens a row in four groups, so the chart holds 51 distinct flags. Seven
	 * of the 58 appear nowhere in it, among them SKILL_COORDINATION, SKILL_SCAN and
	 * SKILL_MORALE_2.
	 */
	public static final long[][][] SKILL_CHART =
	{
		{
			{
				SKILL_INITIATIVE,
				SKILL_SNAKE_EYES,
				SKILL_GO_CODE,
			}, {
				SKILL_BOLSTER_MORALE,
				SKILL_RALLY,
				SKILL_IRON_WILL,
			}, {
				SKILL_MARKSMANSHIP,
				SKILL_BURST_FIRE,
				SKILL_FULL_AUTO,
			}, 
		}, {
			{
				SKILL_ADVANCED_ARMOR,
				SKILL_HEAVY_ARMOR,
				SKILL_ARMORER,
			}, {
				SKILL_MARKSMANSHIP,
				SKILL_SLUGS,
				SKILL_FLECHETTES,
			}, {
				SKILL_SMASH_ENEMY,
				SKILL_CHARGE_DOOR,
				SKILL_CHARGE_ENEMY,
			}, 
		}, {
			{
				SKILL_PLANT_BUGS,
				SKILL_BETTER_BUGS,
				SKILL_EXT_SURVEILLANCE,
			}, {
				SKILL_DEEP_SCAN,
				SKILL_WIDE_SCAN,
				SKILL_EXT_SCAN,
			}, {
				SKILL_PICK_DOOR,
				SKILL_CRACK_SECURITY,
				SKILL_SPOOF,
			}
		}, {
			{
				SKILL_HIDE,
				SKILL_SCOUT,
				SKILL_INFILTRATE,
			}, {
				SKILL_MARTIAL_II,
				SKILL_MARTIAL_III,
				SKILL_DODGE,
			}, {
				SKILL_MARKSMANSHIP,
				SKILL_CONTROLLED_DASH,
				SKILL_HOLLOW_POINTS,
			}, 
		}, {
			{
				SKILL_INCAPACITATE,
				SKILL_FIRST_AID,
				SKILL_MEDIC,
			}, {
				SKILL_MARKSMANSHIP,
				SKILL_BRACE,
				SKILL_DISMAY,
			}, {
				SKILL_LIMITED_MOVE,
				SKILL_NORMAL_COVER,
				SKILL_FULL_MOVE,
			}, 
		}, {
			{
				SKILL_PLACE_CHARGES,
				SKILL_BETTER_CHARGES,
				SKILL_PROXIMITY_GRENADES,
			}, {
				SKILL_ACCURACY,
				SKILL_GAS_GRENADES,
				SKILL_FRAG_GRENADES,
			}, {
				SKILL_BREACH_DOOR,
				SKILL_HEAVY_BREACH,
				SKILL_SHOCKWAVE,
			}, 
		}
	};
};
