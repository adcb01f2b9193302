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
   * Sentinel for mValue2. Its help text comes from string 258, not the "Skills" table.
   */
  public static final int NOSHOT_RETICULE = -2;

  public YorkActorData mActor;

  public String getHelpText() {
    // index into the "Skills" string table
    int strId = -1;
    // mValue2 takes precedence. mValue is read only when mValue2 is -1.
    if (mValue2 != -1) {
      switch (mValue2) {
      case NOSHOT_RETICULE:
        return StrMgr.get(258);
      case 67108895:
        strId = 63;
        break;
      case 67108905:
        strId = 62;
        break;
      // Mask bit 52 wins, then bit 49, and the string chosen matches the bit (52, 49, else 47).
      // These cases read mActor, so it must be set.
      case 67108910:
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
      case 67108920:
        // Bit 34 (0x400000000) selects string 34; otherwise 31 is used.
        if ((mActor.mSkillMask & 0x400000000L) == 0L
            && 0 == 0) {
          strId = 31;
        } else {
          strId = 34;
        }
        break;
      case 67108921:
        strId = 37;
        break;
      case 67108922:
        strId = 4;
        break;
      }
    } else if (mValue != -1) {
      switch (mValue) {
      case 67108900:
        strId = 58;
        break;
      case 67108901:
        strId = 59;
        break;
      case 67108902:
        strId = 19;
        break;
      case 67108903:
        strId = 50;
        break;
      case 67108904:
        strId = 21;
        break;
      case 67108906:
        strId = 10;
        break;
      case 67108907:
        strId = 12;
        break;
      case 67108908:
        strId = 14;
        break;
      case 67108911:
        strId = 5;
        break;
      case 67108913:
        strId = 29;
        break;
      case 67108914:
        strId = 48;
        break;
      case 67108915:
        strId = 60;
        break;
      case 67108916:
        strId = 61;
        break;
      case 67108917:
        // The text depends on whether the actor can currently perform 67108952, so it can change
        // between calls.
        if (MiscActions.canPerform(mActor, 67108952)) {
          strId = 44;
        } else {
          strId = 41;
        }
        break;
      case 67108918:
        strId = 24;
        break;
      case 67108919:
        strId = 27;
        break;
      case 67108923:
        strId = 7;
        break;
      }
    }
    // An unlisted value yields null.
    if (strId != -1) {
      return StrMgr.get("Skills", strId);
    } else {
      return null;
    }
  }
}
