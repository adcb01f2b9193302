/*
 * Numbers the animations consecutively from 0 to 52, so each value can index an array of size
 * ANIM_COUNT. Most actions come in stand and kneel variants, and hits and deaths also have a
 * supine one. Code that indexes tables by these values depends on the numbers staying contiguous.
 */
package rse.york.ui;

/**
 * York Animation Constants
 */
public interface AnimConstants {
  int ANIM_MOVE_FORWARD_STAND  = 0;
  int ANIM_RUN_STAND           = 1;
  int ANIM_SIDESTEP_LEFT_STAND = 2;
  int ANIM_SIDESTEP_RIGHT_STAND = 3;
  int ANIM_HIT_STAND           = 4;
  int ANIM_HIT_KNEEL           = 5;
  int ANIM_HIT_SUPINE          = 6;
  int ANIM_KNEEL_STAND         = 7;
  int ANIM_STAND_KNEEL         = 8;
  int ANIM_RISE_SUPINE         = 9;
  int ANIM_OPEN_DOOR_STAND     = 10;
  int ANIM_CLOSE_DOOR_STAND    = 11;
  int ANIM_OPEN_DOOR_KNEEL     = 12;
  int ANIM_CLOSE_DOOR_KNEEL    = 13;
  int ANIM_TAKE_ITEM_STAND     = 14;
  int ANIM_TAKE_ITEM_KNEEL     = 15;
  int ANIM_DEATH_STAND         = 16;
  int ANIM_DEATH_KNEEL         = 17;
  int ANIM_DEATH_SUPINE        = 18;
  int ANIM_RAISE_WEAPON_STAND  = 19;
  int ANIM_RAISE_WEAPON_KNEEL  = 20;
  int ANIM_LOWER_WEAPON_STAND  = 21;
  int ANIM_LOWER_WEAPON_KNEEL  = 22;
  int ANIM_FIRE_WEAPON_STAND   = 23;
  int ANIM_FIRE_WEAPON_KNEEL   = 24;
  int ANIM_IDLE_1              = 25;
  int ANIM_MOVE_BACKWARD_STAND = 26;
  int ANIM_RALLY               = 27;
  int ANIM_CHARGE_DOOR_STAND   = 28;
  int ANIM_SMASH_DOOR_STAND    = 29;
  int ANIM_MARTIAL_I_STAND     = 30;
  int ANIM_MARTIAL_II_STAND    = 31;
  int ANIM_MARTIAL_III_STAND   = 32;
  int ANIM_DODGE               = 33;
  int ANIM_TALK                = 34;
  int ANIM_SMOKE               = 35;
  int ANIM_THROW_GRENADE_STAND = 36;
  int ANIM_THROW_GRENADE_KNEEL = 37;
  int ANIM_FIRST_AID_STAND     = 38;
  int ANIM_FIRST_AID_KNEEL     = 39;
  int ANIM_SCAN_STAND          = 40;
  int ANIM_SCAN_KNEEL          = 41;
  int ANIM_PLACE_BUG_STAND     = 42;
  int ANIM_PLACE_BUG_KNEEL     = 43;
  int ANIM_PICK_DOOR_STAND     = 44;
  int ANIM_PICK_DOOR_KNEEL     = 45;
  int ANIM_PLACE_CHARGE_STAND  = 46;
  int ANIM_PLACE_CHARGE_KNEEL  = 47;
  int ANIM_BREACH_STAND        = 48;
  int ANIM_BREACH_KNEEL        = 49;
  /**
   * Sits between the breach and snake-eyes groups, so the numbering does not follow action pairs
   * alone.
   */
  int ANIM_STILLS              = 50;
  int ANIM_SNAKE_EYES_STAND    = 51;

  int ANIM_SNAKE_EYES_KNEEL    = 52;
  /**
   * One past the highest index. It must be raised whenever an animation is appended, or arrays
   * sized by it will be too short.
   */
  int ANIM_COUNT               = 53;
}
