/*
 * A button tied to an actor and to action codes. Its help text is looked up in the "Skills" string
 * table: mValue2 is checked first, and mValue only when mValue2 is -1. A code with no match gives
 * null help text.
 */
package rse.york.ui;

import rse.ge.ui.VButton;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MiscActions;
import rse.york.game.YorkActorData;
import rse.york.id.SkillsID;

/**
 * Special subclass to track an action.
 */
public class ActionButton extends VButton implements SkillsID,
    YorkEventConstants {
  /**
   * A value of mValue2 distinct from -1 that uses general string 258 rather than the Skills table.
   */
  public static final int NOSHOT_RETICULE = -2;

  /**
   * Must be non-null whenever the code is SCAN, BREACH_DOOR or FIRST_AID, since those read its
   * skills.
   */
  public YorkActorData mActor;

  public String getHelpText() {
    // index into the "Skills" string table
    int strId = -1;
    if (mValue2 != -1) {
      switch (mValue2) {
      case NOSHOT_RETICULE:
        return StrMgr.get(258);
      case FIRE:
        strId = 63;
        break;
      case THROW_GRENADE:
        strId = 62;
        break;
      case SCAN:
        // Bit 52 of the skill mask gives string 52. Without it, bit 49 gives 49. With neither, the
        // result is 47.
        if ((mActor.mSkillMask & 0x10000000000000L) == 0L
            && 0 == 0) {
          if ((mActor.mSkillMask & 0x2000000000000L) == 0L
              && 0 == 0) {
            strId = 47;
          } else {
            strId = 49;
          }
        } else {
          strId = 52;
        }
        break;
      case BREACH_DOOR:
        // Bit 34 of the skill mask selects string 34 instead of 31.
        if ((mActor.mSkillMask & 0x400000000L) == 0L
            && 0 == 0) {
          strId = 31;
        } else {
          strId = 34;
        }
        break;
      case SHOCKWAVE:
        strId = 37;
        break;
      case SNAKE_EYES:
        strId = 4;
        break;
      }
    } else if (mValue != -1) {
      switch (mValue) {
      case OPEN_DOOR:
        strId = 58;
        break;
      case CLOSE_DOOR:
        strId = 59;
        break;
      case SMASH_DOOR:
        strId = 19;
        break;
      case PICK_DOOR:
        strId = 50;
        break;
      case SMASH_ENEMY:
        strId = 21;
        break;
      case MARTIAL_I:
        strId = 10;
        break;
      case MARTIAL_II:
        strId = 12;
        break;
      case MARTIAL_III:
        strId = 14;
        break;
      case RALLY:
        strId = 5;
        break;
      case PLACE_CHARGE:
        strId = 29;
        break;
      case PLACE_BUG:
        strId = 48;
        break;
      case TAKE_ITEM:
        strId = 60;
        break;
      case SECURE_HOSTAGE:
        strId = 61;
        break;
      case FIRST_AID:
        // An actor able to perform MEDIC gets string 44. Any other actor gets 41.
        if (MiscActions.canPerform(mActor, MEDIC)) {
          strId = 44;
        } else {
          strId = 41;
        }
        break;
      case CHARGE_DOOR:
        strId = 24;
        break;
      case CHARGE_ENEMY:
        strId = 27;
        break;
      case GO_CODE:
        strId = 7;
        break;
      }
    }
    if (strId != -1) {
      return StrMgr.get("Skills", strId);
    } else {
      return null;
    }
  }
}
