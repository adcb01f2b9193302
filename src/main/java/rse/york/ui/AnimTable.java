/*
 * Maps actor actions and their consequences to numbered animation clips, and applies the
 * game-world effects tied to those actions. getAnimations turns a display event into up to three
 * clip numbers, leaving unused slots at -1, and updates the actor's weapon-raised flag and target
 * facing. setFilename then picks a clip file using that facing, and doTriggerAction applies door,
 * goal, scan and visibility changes for an action event. The static tables give each clip a name
 * and a trigger value, while getMovementInfo and getStill supply movement frame ranges and
 * single-pose stills. The shared state lives on YorkActorData (mKeepWeaponRaised and
 * mFacingToTarget), so getAnimations must run before setFilename for an aimed facing to take
 * effect.
 */
package rse.york.ui;

import java.io.File;

import rse.RSE;
import rse.ge.RSEHashVector;
import rse.ge.RSEHashtable;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.util.Position;
import rse.ge.world.MapUtils;
import rse.york.event.YorkEventConstants;
import rse.york.game.MiscActions;
import rse.york.game.MissionUtils;
import rse.york.game.MoveActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

public class AnimTable implements
      AnimConstants,
      YorkEventConstants,
      YorkConstants,
      RSEDebugConstants {
   public static final boolean LDB = false;
   public static final int TRIGGER_FIRE = 0;
   public static final int TRIGGER_END_NORMAL = 1;
   public static final int TRIGGER_LOWER_WEAPON = 2;

   public static final int TRIGGER_MIDDLE = 3;
   public static final int TRIGGER_MARTIAL_ARTS = 4;
   public static final int TRIGGER_IDLE = 5;
   public static final int TRIGGER_SOUND_START = 10;

   public static final int TRIGGER_FALL = 10;

   public static final String[] mAnimStillNames = {
      "supine", "kneel", "stand", "death supine", "death kneel",
      "death stand", "raise weapon kneel", "raise weapon stand"
   };

   /**
    * Trigger value per clip number, -1 where a clip has none; the static block fills both arrays
    * for all 53 clip numbers.
    */
   public static int[] mAnimTriggers = new int[53];
   /**
    * Display name per clip; a clip not named in the static block keeps its number as text, so 51
    * and 52 stay "51" and "52".
    */
   public static String[] mAnimNames = new String[53];

   static {
      // Defaults come first so every slot holds a value before the specific entries overwrite some
      // of them.
      for (int i = 0; i < 53; i++) {
         mAnimTriggers[i] = -1;
         mAnimNames[i] = Integer.toString(i);
      }

      // fire weapon
      mAnimTriggers[23] = 1;
      mAnimTriggers[24] = 1;

      // smash / charge door
      mAnimTriggers[29] = 13;
      mAnimTriggers[28] = 15;

      // martial arts
      mAnimTriggers[30] = 14;
      mAnimTriggers[31] = 18;
      mAnimTriggers[32] = 19;

      // first aid
      mAnimTriggers[38] = 20;
      mAnimTriggers[39] = 19;

      // take item
      mAnimTriggers[14] = 8;
      mAnimTriggers[15] = 7;

      // open door
      mAnimTriggers[10] = 12;
      mAnimTriggers[12] = 15;

      // place bug / place charge
      mAnimTriggers[42] = 22;
      mAnimTriggers[43] = 23;
      mAnimTriggers[46] = 22;
      mAnimTriggers[47] = 23;

      // close door
      mAnimTriggers[11] = 11;
      mAnimTriggers[13] = 13;

      // scan
      mAnimTriggers[40] = 20;
      mAnimTriggers[41] = 22;

      // Clips 51 and 52 are the ones getAnimations picks for SNAKE_EYES, standing and kneeling.
      mAnimTriggers[51] = 25;
      mAnimTriggers[52] = 25;

      // hit
      mAnimTriggers[4] = 10;
      mAnimTriggers[5] = 11;

      // death
      mAnimTriggers[16] = 29;
      mAnimTriggers[17] = 37;
      mAnimTriggers[18] = 9;

      // grenade
      mAnimTriggers[36] = 20;
      mAnimTriggers[37] = 30;

      mAnimNames[0] = "move forward";
      mAnimNames[1] = "run";
      mAnimNames[2] = "sidestep left";
      mAnimNames[3] = "sidestep right";
      mAnimNames[4] = "hit stand";
      mAnimNames[5] = "hit kneel";
      mAnimNames[6] = "hit supine";
      mAnimNames[7] = "kneel";
      mAnimNames[8] = "stand";
      mAnimNames[9] = "rise";
      mAnimNames[10] = "open door stand";
      mAnimNames[11] = "close door stand";
      mAnimNames[12] = "open door kneel";
      mAnimNames[13] = "close door kneel";
      mAnimNames[14] = "take item stand";
      mAnimNames[15] = "take item kneel";
      mAnimNames[16] = "death stand";
      mAnimNames[17] = "death kneel";
      mAnimNames[18] = "death supine";
      mAnimNames[19] = "raise weapon stand";
      mAnimNames[20] = "raise weapon kneel";
      mAnimNames[21] = "lower weapon stand";
      mAnimNames[22] = "lower weapon kneel";
      mAnimNames[23] = "fire weapon stand";
      mAnimNames[24] = "fire weapon kneel";
      mAnimNames[25] = "idle stand";
      mAnimNames[26] = "move backward";
      mAnimNames[27] = "rally";
      mAnimNames[28] = "charge door";
      mAnimNames[29] = "smash door";
      mAnimNames[30] = "martial arts 1";
      mAnimNames[31] = "martial arts 2";
      mAnimNames[32] = "martial arts 3";
      mAnimNames[33] = "dodge";
      mAnimNames[34] = "talk";
      mAnimNames[35] = "smoke";
      mAnimNames[36] = "grenade stand";
      mAnimNames[37] = "grenade kneel";
      mAnimNames[38] = "first aid stand";
      mAnimNames[39] = "first aid kneel";
      mAnimNames[40] = "scan stand";
      mAnimNames[41] = "scan kneel";
      mAnimNames[42] = "place bug stand";
      mAnimNames[43] = "place bug kneel";
      mAnimNames[44] = "pick door stand";
      mAnimNames[45] = "pick door kneel";
      mAnimNames[46] = "place charge stand";
      mAnimNames[47] = "place charge kneel";
      mAnimNames[48] = "breach stand";
      mAnimNames[49] = "breach kneel";
      mAnimNames[50] = "still ";
   }

   /**
    * Looks for the file under the art_path environment parameter. On a miss it logs the path with
    * a fresh exception, so the stack trace shows the caller, and returns false.
    */
   public static final boolean animExists(String path) {
      File test = new File(RSE.getEnv().getParamString("art_path")+path);
      if (!test.exists())
         Debug.out(null, "anim path ["+path+"] couldn't be found", new Exception());
      return test.exists();
   }

   /**
    * Only DISPLAY_ACTION events do anything. The payload's type depends on the action: an RSEPoint
    * for door and goal actions, an actor id in the short payload for martial, scan and snake eyes,
    * and a vector of hashtables holding "from"/"to" positions for martial and charge door.
    */
   public static final void doTriggerAction(RSEEvent anim_event) {
      int id = anim_event.getID();
      int index = anim_event.getPayloadInt();
      int x;
      int y;
      YorkActorData actor;
      VActor vactor;
      VTile tile;
      RSEHashtable data;
      boolean anim;
      Position from;
      Position to;
      RSEPoint point;

      switch(id) {
      case DISPLAY_ACTION:
         switch(index) {
         // Opening and smashing make the same map change at the payload point.
         case OPEN_DOOR:
         case SMASH_DOOR:
            point = (RSEPoint)anim_event.getPayload();
            MapUtils.openDoor(VMap.mMapData, point.mX, point.mY);
            break;
         case CLOSE_DOOR:
            point = (RSEPoint)anim_event.getPayload();
            MapUtils.closeDoor(VMap.mMapData, point.mX, point.mY);
            break;
         case PICK_DOOR:
            point = (RSEPoint)anim_event.getPayload();
            MapUtils.unlockDoor(VMap.mMapData, point.mX, point.mY);
            break;
         case MARTIAL_II:
         case MARTIAL_III:
            // Re-aims the attacker from a tile ahead of its last position (see
            // getMartialFacingToTarget). The view actor on the "to" tile then plays the reaction
            // clip, with doAnimFor's result passed on to setAnim.
            actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(anim_event.getPayloadShort());
            data = (RSEHashVector)anim_event.getPayloadVector().get(0);
            actor.mFacingToTarget = getMartialFacingToTarget(actor, index);
            from = (Position)data.get("from");
            to = (Position)data.get("to");
            anim = MissionUtils.doAnimFor(VMap.mMissionData, actor, actor.mPos.x, actor.mPos.y);
            tile = VMap.mVMap.mArrayTile[x = to.x][y = to.y];
            vactor = tile.getVActor();
            // play the matching martial arts animation on the target's tile
            vactor.setAnim(31+(index-MARTIAL_II), 0, anim, false);
            vactor.startAnim(
               tile.getDrawX(), tile.getDrawY(),
               0, 0, 0.0f, 0.0f, 0.0f, 0.0f
            );
            break;
         case SCAN:
            actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(anim_event.getPayloadShort());
            MiscActions.doScan(actor);
            // Marks the map view for redraw so the scan's results are shown.
            VMap.mVMap.addUpdateRegion();
            break;
         case PLACE_CHARGE:
            point = (RSEPoint)anim_event.getPayload();
            // Each goal action checks off its goal kind at the payload tile: 0 for bug, 1 for
            // charge, 2 for take item.
            MissionUtils.checkOffGoal(VMap.mMissionData, 1, point.mX, point.mY);
            break;
         case PLACE_BUG:
            point = (RSEPoint)anim_event.getPayload();
            MissionUtils.checkOffGoal(VMap.mMissionData, 0, point.mX, point.mY);
            break;
         case TAKE_ITEM:
            point = (RSEPoint)anim_event.getPayload();
            MissionUtils.checkOffGoal(VMap.mMissionData, 2, point.mX, point.mY);
            break;
         case CHARGE_DOOR:
            data = (RSEHashVector)anim_event.getPayloadVector().get(0);
            to = (Position)data.get("to");
            // The door tile comes from the "to" entry of the first hashtable in the payload
            // vector.
            MapUtils.openDoorForCharge(VMap.mMapData, to.x, to.y);
            break;
         case SNAKE_EYES:
            actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(anim_event.getPayloadShort());
            // Other actors are shown only when the owner is 0.
            boolean show_others = actor.mOwner == 0;
            // update the visible actors as seen from the tile in front, then restore the position
            x = actor.mPos.x;
            y = actor.mPos.y;
            // The visible-actor list is computed as if the actor stood one tile ahead in its
            // facing, and the shift is undone before anything else reads mPos. Map visibility is
            // then updated from that same tile, with the real facing and height.
            actor.mPos.x += MapUtils.ADJACENT_X[actor.mPos.facing];
            actor.mPos.y += MapUtils.ADJACENT_Y[actor.mPos.facing];
            MissionUtils.updateOneVisibleActorList(VMap.mMissionData, actor);
            actor.mPos.x = x;
            actor.mPos.y = y;
            x = actor.mPos.x+MapUtils.ADJACENT_X[actor.mPos.facing];
            y = actor.mPos.y+MapUtils.ADJACENT_Y[actor.mPos.facing];
            MapUtils.updateVisibility(VMap.mMapData, actor.mActorIndex, x, y, actor.mPos.facing, actor.mCurHeight, show_others);
            VMap.mVMap.addUpdateRegion();
            break;
         } // end switch(index)
      }
   }

   /**
    * Returns three slots of clip numbers, with -1 meaning unused, and turns leave all three at -1.
    * Example: a standing actor (height 2) whose weapon is not raised fires with APs left and gets
    * {19, 23, -1}, raise then fire, and the flag stays set. Its next FIRE with 0 APs gets {23, 21,
    * -1}, fire then lower, and the flag clears. Any exception is printed, and the slots filled so
    * far are returned.
    */
   public static final int[] getAnimations(YorkActorData actor, RSEEvent anim_event) {
      int[] layers = {-1, -1, -1};
      try {
         int id = anim_event.getID();
         int index = anim_event.getPayloadInt();
         int layer = 0;

         switch(id) {
         case DISPLAY_ACTION:
            // Cleared first so that actions which do not aim fall back to mPos.facing in
            // setFilename.
            actor.mFacingToTarget = -1;
            switch(index) {
            case TURN_LEFT:
            case FIRE:
            case COVER:
            case TURN_RIGHT:
            case COVER_FIRE:
               break;
            default:
               // switch off weapon raised bool
               if (actor.mKeepWeaponRaised) {
                  actor.mKeepWeaponRaised = false;
                  if (actor.mCurHeight == 1)
                     layers[layer++] = 22;
                  else
                     layers[layer++] = 21;
               }
            }
            switch(index) {
            case MOVE_FORWARD:
               layers[layer] = 0;
               break;
            case RUN:
               layers[layer] = 1;
               break;
            case MOVE_BACKWARD:
               layers[layer] = 26;
               break;
            case SIDESTEP_LEFT:
               layers[layer] = 2;
               break;
            case KNEEL:
               layers[layer] = 7;
               break;
            case STAND:
               layers[layer] = 8;
               break;
            case RISE:
               layers[layer] = 9;
               break;
            case FIRE:
               // FIRE writes from slot 0 directly; it is excluded from the lowering step above, so
               // no earlier slot is in use.
               if (actor.mKeepWeaponRaised) {
                  if (actor.mCurHeight == 2)
                     layers[0] = 23;
                  else
                     layers[0] = 24;
                  // With no APs left after this shot the weapon is lowered at the end; otherwise
                  // it stays up, so the next shot skips the raise.
                  if (actor.mAPsRemaining == 0) {
                     if (actor.mCurHeight == 1)
                        layers[1] = 22;
                     else
                        layers[1] = 21;
                     actor.mKeepWeaponRaised = false;
                  }
                  else
                     actor.mKeepWeaponRaised = true;
               }
               else {
                  if (actor.mCurHeight == 2)
                     layers[0] = 19;
                  else
                     layers[0] = 20;
                  if (actor.mCurHeight == 2)
                     layers[1] = 23;
                  else
                     layers[1] = 24;
                  if (actor.mAPsRemaining == 0) {
                     if (actor.mCurHeight == 1)
                        layers[2] = 22;
                     else
                        layers[2] = 21;
                     actor.mKeepWeaponRaised = false;
                  }
                  else
                     actor.mKeepWeaponRaised = true;
               }
               // Aims at the current target from the current position.
               actor.mFacingToTarget = getFacingToTarget(actor, index, false);
               break;
            case COVER:
               // Raises only when not already raised; otherwise COVER yields no clip.
               if (!actor.mKeepWeaponRaised) {
                  if (actor.mCurHeight == 2)
                     layers[0] = 19;
                  else
                     layers[0] = 20;
                  actor.mKeepWeaponRaised = true;
               }
               break;
            case OPEN_DOOR:
               if (actor.mCurHeight == 2)
                  layers[layer] = 10;
               else
                  layers[layer] = 12;
               break;
            case CLOSE_DOOR:
               if (actor.mCurHeight == 2)
                  layers[layer] = 11;
               else
                  layers[layer] = 13;
               break;
            case SMASH_DOOR:
               layers[layer] = 29;
               break;
            case PICK_DOOR:
            // Picking a door reuses the place-bug clips.
            case PLACE_BUG:
               if (actor.mCurHeight == 2)
                  layers[layer] = 42;
               else
                  layers[layer] = 43;
               break;
            case SMASH_ENEMY:
               layers[layer] = 29;
               actor.mFacingToTarget = getFacingToTarget(actor, index, false);
               break;
            case THROW_GRENADE:
               if (actor.mCurHeight == 2)
                  layers[layer] = 36;
               else
                  layers[layer] = 37;
               break;
            case MARTIAL_I:
               layers[layer] = 30;
               actor.mFacingToTarget = getFacingToTarget(actor, index, true);
               break;
            case MARTIAL_II:
               layers[layer] = 31;
               break;
            case MARTIAL_III:
               layers[layer] = 32;
               break;
            case SCAN:
               if (actor.mCurHeight == 2)
                  layers[layer] = 40;
               else
                  layers[layer] = 41;
               break;
            case RALLY:
               layers[layer] = 27;
               break;
            case PLACE_CHARGE:
               if (actor.mCurHeight == 2)
                  layers[layer] = 46;
               else
                  layers[layer] = 47;
               break;
            case TAKE_ITEM:
               if (actor.mCurHeight == 2)
                  layers[layer] = 14;
               else
                  layers[layer] = 15;
               break;
            case SECURE_HOSTAGE:
               layers[layer] = 27;
               break;
            case FIRST_AID:
               if (actor.mCurHeight == 2)
                  layers[layer] = 38;
               else
                  layers[layer] = 39;
               break;
            case CHARGE_DOOR:
            case CHARGE_ENEMY:
               layers[layer] = 28;
               break;
            case BREACH_DOOR:
            case SHOCKWAVE:
               // Breach and shockwave reuse the place-charge clips.
               if (actor.mCurHeight == 2)
                  layers[layer] = 46;
               else
                  layers[layer] = 47;
               break;
            case SNAKE_EYES:
               if (actor.mCurHeight == 2)
                  layers[layer] = 51;
               else
                  layers[layer] = 52;
               break;
            case SIDESTEP_RIGHT:
               layers[layer] = 3;
               break;
            case COVER_FIRE:
               if (actor.mCurHeight == 2)
                  layers[0] = 23;
               else
                  layers[0] = 24;
               // Works like FIRE with the weapon already up, but whether to lower depends on
               // mCoveringPoints instead of APs.
               if (actor.mCoveringPoints == 0) {
                  if (actor.mCurHeight == 1)
                     layers[1] = 22;
                  else
                     layers[1] = 21;
                  actor.mKeepWeaponRaised = false;
               }
               else
                  actor.mKeepWeaponRaised = true;
               actor.mFacingToTarget = getFacingToTarget(actor, index, false);
               break;
            } // end switch(index)
            break;
         case DISPLAY_CONSQ:
            actor.mFacingToTarget = -1;
            // The short payload names the actor the consequence happens to, and the long payload's
            // id is read into targetactor.
            YorkActorData eventactor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(anim_event.getPayloadShort());
            YorkActorData targetactor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject((int)anim_event.getPayloadLong());
            switch(index) {
            case 0:
               // Case 0 plays the death clip for the actor's height when damage level is 0 or
               // below, and the hit clip when it is above 0 (2 stand, 1 kneel, 0 supine). Any
               // other height leaves the slot at -1. Either way the weapon is no longer held
               // raised.
               if (eventactor.mDamageLevel <= 0) {
                  if (eventactor.mCurHeight == 2)
                     layers[0] = 16;
                  else if (eventactor.mCurHeight == 1)
                     layers[0] = 17;
                  else if (eventactor.mCurHeight == 0)
                     layers[0] = 18;
               }
               else {
                  if (eventactor.mCurHeight == 2)
                     layers[0] = 4;
                  else if (eventactor.mCurHeight == 1)
                     layers[0] = 5;
                  else if (eventactor.mCurHeight == 0)
                     layers[0] = 6;
               }
               eventactor.mKeepWeaponRaised = false;
               break;
            // Case 7 plays the dodge clip.
            case 7:
               layers[0] = 33;
               break;
            default:
            }
         }
      }
      catch(Exception e) {
         e.printStackTrace();
      }
      return layers;
   }

   public static final int getFacingToTarget(YorkActorData a, int action) {
      return getFacingToTarget(a, action, false);
   }

   /**
    * For SMASH_ENEMY the target is the enemy in the tile MoveActions.translate gives for offset
    * (0, 1) from mPos; otherwise it is the actor's current entry in mTargets. A vector target uses
    * its first element. With a target, the result is the direction to it from mLastPos (when
    * use_last is set) or from mPos. Without one, it is the matching position's facing.
    */
   public static final int getFacingToTarget(YorkActorData a, int action, boolean use_last) {
      YorkState state = (YorkState)RSEGameMgr.getGameState();
      YorkActorData target = null;
      Object obj = null;

      if (action == SMASH_ENEMY) {
         RSEPoint p = MoveActions.translate(a.mPos, 0, 1);
         obj = MissionUtils.getEnemyInTile(state.mMission, a, p.mX, p.mY);
      }
      else if (a != null && a.mCurrentTargetIndex != -1) {
         obj = a.mTargets.get(a.mCurrentTargetIndex);
      }

      if (obj instanceof YorkActorData)
         target = (YorkActorData)obj;
      else if (obj instanceof RSEUnsyncVector)
         target = (YorkActorData)((RSEUnsyncVector)obj).get(0);
      return (
         use_last ?
         ((target != null) ? MapUtils.getDirection(a.mLastPos, target.mPos) : a.mLastPos.facing) :
         ((target != null) ? MapUtils.getDirection(a.mPos, target.mPos) : a.mPos.facing)
      );
   }

   /**
    * Returns the direction from a point ahead of mLastPos to the current target: offset 1 for
    * MARTIAL_II and 2 otherwise. It falls back to mPos.facing when the target is not a single
    * actor.
    */
   public static final int getMartialFacingToTarget(YorkActorData a, int action) {
      Object obj = null;
      if (a != null && a.mCurrentTargetIndex != -1) {
         obj = a.mTargets.get(a.mCurrentTargetIndex);
      }
      if (obj instanceof YorkActorData) {
         YorkActorData target = (YorkActorData)obj;
         RSEPoint p = (action == MARTIAL_II) ? MoveActions.translate(a.mLastPos, 0, 1) : MoveActions.translate(a.mLastPos, 0, 2);
         return MapUtils.getDirection(p.mX, p.mY, target.mPos.x, target.mPos.y);
      }
      return a.mPos.facing;
   }

   /**
    * Sets the movement frame pair for the walk, run, backward, sidestep, door-charge and martial
    * arts 2 and 3 clips; for example, run (1) gets 4 and 21. All other clips get -1 and -1.
    */
   public static final void getMovementInfo(RSEAnim anim) {
      switch(anim.getID()) {
         case 2:
         case 3:
            anim.setMovementFrames(5, 23);
            break;
         case 26:
            anim.setMovementFrames(9, 36);
            break;
         case 28:
            anim.setMovementFrames(4, 13);
            break;
         case 31:
            anim.setMovementFrames(1, 13);
            break;
         case 32:
            anim.setMovementFrames(1, 19);
            break;
         case 0:
            anim.setMovementFrames(2, 19);
            break;
         case 1:
            anim.setMovementFrames(4, 21);
            break;
         default:
            anim.setMovementFrames(-1, -1);
      }
   }

   /**
    * Loads the "still" animation (number 50) and shows the cel chosen by facing. Returns null when
    * no file matches, after destroying the unused animation.
    */
   public static final RSEAnim getStill(int faction, int id, int facing, int still) {
      RSEAnim ret_val = RSEUIMgr.getUIMgr().getUIFactory().createAnim();
      // A result of -1 from setFilename means no file matched, so the anim is destroyed instead of
      // loaded.
      if (ret_val.setFilename(faction, id, 50, still) == -1) {
         ret_val.destroy();
         ret_val = null;
      }
      else {
         ret_val.load();
         ret_val.setCel(facing);
      }
      return ret_val;
   }

   public static final RSEAnim getStill(YorkActorData a, int still) {
      return getStill(a.mFaction, a.mIdentifier, a.mPos.facing, still);
   }

   /**
    * Uses mFacingToTarget as the last argument when getAnimations has set one, otherwise the
    * actor's facing. Returns setFilename's result, which getStill treats as no file when it is -1.
    */
   public static final int setFilename(RSEAnim anim, YorkActorData actor, int num) {
      return anim.setFilename(actor.mFaction, actor.mIdentifier, num, (actor.mFacingToTarget == -1 ? actor.mPos.facing : actor.mFacingToTarget));
   }
}
