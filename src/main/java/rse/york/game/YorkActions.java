/*
 * Routes actor action codes to four handler classes: movement, combat, miscellaneous and
 * environment actions. canPerformAction decides whether an actor may take an action by passing the
 * code to the matching group's check. executeEvent runs an action by calling the handler chosen by
 * the event's ID. Neither method keeps state of its own, and every code that canPerformAction
 * accepts also has a case in executeEvent.
 */
package rse.york.game;

import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.york.event.YorkEventConstants;

/**
 *  Dispatches actor action events to the move, combat, misc and
 *  environment action handlers.
 */
public class YorkActions implements YorkEventConstants, YorkConstants {


    /**
     *  Determines if it is possible for the actor to perform a particular action.
     *  @param data The actor to perform the action.
     *  @param actionCode The action to perform.
     */
    public static boolean canPerformAction(YorkActorData data, int actionCode) {
        // Stays false for a code that matches no group, after the default case has logged it.
        boolean canDo = false;

        // Eleven movement codes go to MoveActions.canMove, ten combat codes go to CombatActions,
        // eleven codes go to MiscActions and ten door and item codes go to EnvActions. Case labels
        // must be distinct compile-time constants from the implemented interfaces.
        switch(actionCode) {
             case MOVE_FORWARD:
             case RUN:
             case MOVE_BACKWARD:
             case SIDESTEP_LEFT:
             case TURN_LEFT:
             case KNEEL:
             case STAND:
             case RISE:
             case END_TURN:
             case SIDESTEP_RIGHT:
             case TURN_RIGHT:
                 // END_TURN is grouped with movement here and is also executed by MoveActions.
                 canDo = MoveActions.canMove(data, actionCode);
                 break;
             case SELECT_TARGET:
             case FIRE:
             case COVER:
             case SMASH_ENEMY:
             case THROW_GRENADE:
             case MARTIAL_I:
             case MARTIAL_II:
             case MARTIAL_III:
             case CHARGE_ENEMY:
             case COVER_FIRE:
                 canDo = CombatActions.canPerform(data, actionCode);
                 break;
             case WAIT:
             case HESITATE:
             case BRACE:
             case SCAN:
             case RALLY:
             case ALERT:
             case SECURE_HOSTAGE:
             case FIRST_AID:
             case SNAKE_EYES:
             case GO_CODE:
             case NO_OP:
                 canDo = MiscActions.canPerform(data, actionCode);
                 break;
             case OPEN_DOOR:
             case CLOSE_DOOR:
             case SMASH_DOOR:
             case PICK_DOOR:
             case PLACE_CHARGE:
             case PLACE_BUG:
             case TAKE_ITEM:
             case CHARGE_DOOR:
             case BREACH_DOOR:
             case SHOCKWAVE:
                 canDo = EnvActions.canPerform(data, actionCode);
                 break;
            // An unknown code is logged together with the actor and yields false rather than an
            // exception.
            default:
                Debug.out(data, "Bad action code passed to YorkActions.canPerformAction()", 100);
        }

        return canDo;
    }


    /**
     *  Executes actions based on the type of the input action code.
     */
    public static void executeEvent(RSEEvent event) {
        // No check is made here, so whether the action is allowed has to be settled before
        // dispatch. An ID with no case is ignored silently, unlike in canPerformAction, where it
        // is logged.
        switch( event.getID() ) {
             case MOVE_FORWARD :      MoveActions.moveForward(event); break;
             case RUN :      MoveActions.run        (event);  break;
             case MOVE_BACKWARD :      MoveActions.moveBackward(event); break;
             // Sidestep and turn each use one MoveActions method for both sides and differ only in
             // the argument: 6 for the left cases here and 2 for the right cases further down.
             case SIDESTEP_LEFT :      MoveActions.sidestep   (event, 6); break;
             case TURN_LEFT :      MoveActions.turn       (event, 6); break;
             case KNEEL :      MoveActions.kneel      (event);  break;
             case STAND :      MoveActions.stand      (event);  break;
             case RISE :      MoveActions.rise   (event);   break;

             case SELECT_TARGET :      CombatActions.selectTarget(event); break;
             case FIRE :      CombatActions.fire      (event);  break;
             case COVER :      CombatActions.cover     (event);  break;

             case END_TURN :      MoveActions.endTurn     (event);  break;
             case WAIT :      MiscActions.wait        (event);  break;
             case HESITATE :      MiscActions.hesitate    (event);  break;

             // These actions are doors
             case OPEN_DOOR :      EnvActions.openDoor    (event);
                 break;

             case CLOSE_DOOR :      EnvActions.closeDoor    (event);
                 break;

             case SMASH_DOOR :      EnvActions.smashDoor    (event);
                 break;

             case PICK_DOOR :      EnvActions.pickDoor     (event);
                 break;


             case SMASH_ENEMY :      CombatActions.smashEnemy (event);
                 break;

             case THROW_GRENADE :      CombatActions.throwGrenade (event);
                 break;

             case MARTIAL_I :      CombatActions.martialI  (event);
                 break;

             case MARTIAL_II :      CombatActions.martialII (event);
                 break;

             case MARTIAL_III :      CombatActions.martialIII (event);
                 break;
             case BRACE :      MiscActions.brace (event);
                 break;
             case SCAN :      MiscActions.scan (event);
                 break;

             case RALLY :      MiscActions.rally (event);
                 break;

             case ALERT :      MiscActions.alert (event);
                 break;
             case PLACE_CHARGE :      EnvActions.placeCharge  (event);
                 break;

             case PLACE_BUG :      EnvActions.placeBug  (event);
                 break;

             case TAKE_ITEM :      EnvActions.takeItem  (event);
                 break;

             case SECURE_HOSTAGE :      MiscActions.secureHostage  (event);
                 break;

             case FIRST_AID :      MiscActions.firstAid  (event);
                 break;

             case CHARGE_DOOR :      EnvActions.chargeDoor  (event);
                 break;

             case CHARGE_ENEMY :      CombatActions.chargeEnemy  (event);
                 break;

             // BREACH_DOOR and SHOCKWAVE both run breachDoor, which can tell them apart only
             // through the event it receives.
             case BREACH_DOOR :
             case SHOCKWAVE :      EnvActions.breachDoor  (event);
                 break;

             case SNAKE_EYES :      MiscActions.snakeEyes (event);
                 break;

             case GO_CODE :      MiscActions.goCode    (event);
                 break;

             case SIDESTEP_RIGHT :      MoveActions.sidestep   (event, 2);
                 break;

             case TURN_RIGHT :      MoveActions.turn   (event, 2);
                 break;

             case NO_OP :      MiscActions.no_op (event);
                 break;
            // COVER_FIRE sits apart from the other combat cases, but the order of the case labels
            // does not change which handler runs.
            case COVER_FIRE :
                   CombatActions.coverFire(event);
                 break;
        }
    }


}
