/*
 * Numbers sixty-two skill-description entries from 0 to 61 with no gaps: forty-eight at 0 to 47,
 * nine more at 48 to 56, SKILL_DESC_MORALE_2 at 57, and four per-member marksmanship entries at 58
 * to 61.
 */
package rse.york.id;

public interface SkillDescID 
{
	// skill descriptions
	public static final int SKILL_DESC_COORDINATION = 0;
	public static final int SKILL_DESC_INITIATIVE = 1;
	public static final int SKILL_DESC_BOLSTER_MORALE = 2;
	public static final int SKILL_DESC_MARKSMANSHIP = 3;
	public static final int SKILL_DESC_SNAKE_EYES = 4;
	public static final int SKILL_DESC_RALLY = 5;
	public static final int SKILL_DESC_BURST_FIRE = 6;
	public static final int SKILL_DESC_GO_CODE = 7;
	public static final int SKILL_DESC_IRON_WILL = 8;
	public static final int SKILL_DESC_FULL_AUTO = 9;
	/**
	 * Entries are not grouped by skill family: MARTIAL_I, MARTIAL_II and MARTIAL_III sit at 10, 12
	 * and 14, with HIDE and SCOUT between them, so the levels of one skill are not consecutive
	 * IDs.
	 */
	public static final int SKILL_DESC_MARTIAL_I = 10;
	public static final int SKILL_DESC_HIDE = 11;
	public static final int SKILL_DESC_MARTIAL_II = 12;
	public static final int SKILL_DESC_SCOUT = 13;
	public static final int SKILL_DESC_MARTIAL_III = 14;
	public static final int SKILL_DESC_DASH = 15;
	public static final int SKILL_DESC_INFILTRATE = 16;
	public static final int SKILL_DESC_DODGE = 17;
	public static final int SKILL_DESC_HOLLOW_POINTS = 18;
	public static final int SKILL_DESC_SMASH_DOOR = 19;
	public static final int SKILL_DESC_ADVANCED_ARMOR = 20;
	public static final int SKILL_DESC_SMASH_ENEMY = 21;
	public static final int SKILL_DESC_HEAVY_ARMOR = 22;
	public static final int SKILL_DESC_SLUGS = 23;
	public static final int SKILL_DESC_CHARGE_DOOR = 24;
	public static final int SKILL_DESC_ARMORER = 25;
	public static final int SKILL_DESC_FLECHETTES = 26;
	public static final int SKILL_DESC_CHARGE_ENEMY = 27;
	public static final int SKILL_DESC_GRENADES = 28;
	public static final int SKILL_DESC_PLACE_CHARGES = 29;
	public static final int SKILL_DESC_ACCURACY = 30;
	public static final int SKILL_DESC_BREACH_DOOR = 31;
	public static final int SKILL_DESC_BETTER_CHARGES = 32;
	public static final int SKILL_DESC_GAS_GRENADES = 33;
	public static final int SKILL_DESC_HEAVY_BREACH = 34;
	public static final int SKILL_DESC_PROXIMITY_GRENADES = 35;
	public static final int SKILL_DESC_FRAG_GRENADES = 36;
	public static final int SKILL_DESC_SHOCKWAVE = 37;
	public static final int SKILL_DESC_SNIPER = 38;
	public static final int SKILL_DESC_INCAPACITATE = 39;
	public static final int SKILL_DESC_LIMITED_MOVE = 40;
	public static final int SKILL_DESC_FIRST_AID = 41;
	public static final int SKILL_DESC_BRACE = 42;
	public static final int SKILL_DESC_NORMAL_COVER = 43;
	public static final int SKILL_DESC_MEDIC = 44;
	public static final int SKILL_DESC_DISMAY = 45;
	public static final int SKILL_DESC_FULL_MOVE = 46;
	public static final int SKILL_DESC_SCAN = 47;
	
	public static final int SKILL_DESC_PLANT_BUGS = 48;
	public static final int SKILL_DESC_DEEP_SCAN = 49;
	public static final int SKILL_DESC_PICK_LOCKS = 50;
	public static final int SKILL_DESC_BETTER_BUGS = 51;
	public static final int SKILL_DESC_WIDE_SCAN = 52;
	public static final int SKILL_DESC_CRACK_SECURITY = 53;
	public static final int SKILL_DESC_EXTERNAL_SURVEILLANCE = 54;
	public static final int SKILL_DESC_EXTERNAL_SCAN = 55;
	public static final int SKILL_DESC_SPOOF = 56;

	/**
	 * SKILL_DESC_MORALE_2 at 57 is a separate entry from SKILL_DESC_BOLSTER_MORALE at 2.
	 */
	public static final int SKILL_DESC_MORALE_2 = 57;
	
	// individual marksmanship skills
	public static final int SKILL_DESC_ARCHER_MARKSMANSHIP = 58;
	/**
	 * This block lists four members, ARCHER, BEAR, LILY and MAYA, at 58 to 61, skipping GENNADY
	 * between BEAR and LILY, so an offset from ARCHER taken from ImageID's six-member order does
	 * not carry over here; LILY is offset 3 there but 2 here.
	 */
	public static final int SKILL_DESC_BEAR_MARKSMANSHIP = 59;
	public static final int SKILL_DESC_LILY_MARKSMANSHIP = 60;
	public static final int SKILL_DESC_MAYA_MARKSMANSHIP = 61;
}
