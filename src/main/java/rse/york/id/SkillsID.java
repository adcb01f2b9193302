/*
 * Gives each skill a distinct int id as a compile-time constant, so skills can be referred to by
 * name instead of by raw numbers. Interface fields are implicitly public, static and final, and a
 * class that implements this interface can use the names without qualifying them. The values run
 * from 0 to 63 with no gaps or repeats, making 64 ids in all.
 */
package rse.york.id;

/**Defines all numeric skill ID's.*/
public interface SkillsID
{
  /**
   * One declaration holds every constant. Up to 55 they are laid out in rows of four, and the
   * later ids stand alone or in small groups. Because the ids are contiguous and start at 0, each
   * one fits within a 64-slot range. A new skill given 64 keeps that run unbroken, while reusing
   * an existing value would make two names equal.
   */
  int
    SKILL_COORDINATION          = 0,
   SKILL_INITIATIVE             = 1,
    SKILL_BOLSTER_MORALE        = 2,
    SKILL_MARKSMANSHIP          = 3,

   SKILL_SNAKE_EYES             = 4,
    SKILL_RALLY                 = 5,
    SKILL_BURST_FIRE            = 6,
    SKILL_GO_CODE               = 7,

   SKILL_IRON_WILL              = 8,
    SKILL_FULL_AUTO             = 9,
    SKILL_MARTIAL_I             = 10,
    SKILL_HIDE                  = 11,

   SKILL_MARTIAL_II             = 12,
    SKILL_SCOUT                 = 13,
    SKILL_MARTIAL_III           = 14,
    SKILL_DASH                  = 15,

   SKILL_INFILTRATE             = 16,
    SKILL_DODGE                 = 17,
    SKILL_HOLLOW_POINTS         = 18,
    SKILL_SMASH_DOOR            = 19,

   SKILL_ADVANCED_ARMOR         = 20,
    SKILL_SMASH_ENEMY           = 21,
    SKILL_HEAVY_ARMOR           = 22,
    SKILL_SLUGS                 = 23,

   SKILL_CHARGE_DOOR            = 24,
    SKILL_ARMORER               = 25,
    SKILL_FLECHETTES            = 26,
    SKILL_CHARGE_ENEMY          = 27,

   SKILL_GRENADES               = 28,
    SKILL_PLACE_CHARGES         = 29,
    SKILL_ACCURACY              = 30,
    SKILL_BREACH_DOOR           = 31,

   SKILL_BETTER_CHARGES         = 32,
    SKILL_GAS_GRENADES          = 33,
    SKILL_HEAVY_BREACH          = 34,
    SKILL_PROXIMITY_GRENADES    = 35,

   SKILL_FRAG_GRENADES          = 36,
    SKILL_SHOCKWAVE             = 37,
    SKILL_SNIPER                = 38,
    SKILL_INCAPACITATE          = 39,

   SKILL_LIMITED_MOVE           = 40,
    SKILL_FIRST_AID             = 41,
    SKILL_BRACE                 = 42,
    SKILL_NORMAL_COVER          = 43,

   SKILL_MEDIC                  = 44,
    SKILL_DISMAY                = 45,
    SKILL_FULL_MOVE             = 46,
    SKILL_SCAN                  = 47,

   SKILL_PLANT_BUGS             = 48,
    SKILL_DEEP_SCAN             = 49,
    SKILL_PICK_LOCKS            = 50,
    SKILL_BETTER_BUGS           = 51,

   SKILL_WIDE_SCAN              = 52,
    SKILL_CRACK_SECURITY        = 53,
    SKILL_EXTERNAL_SURVEILLANCE = 54,
    SKILL_EXTERNAL_SCAN         = 55,

   SKILL_SPOOF                  = 56,

   SKILL_MORALE_2               = 57,

   SKILL_OPEN_DOOR              = 58,
   SKILL_CLOSE_DOOR             = 59,
   SKILL_TAKE_ITEM              = 60,

   SKILL_SECURE_HOSTAGE         = 61,
   SKILL_THROW_GRENADE          = 62,
   SKILL_FIRE                   = 63;
}
