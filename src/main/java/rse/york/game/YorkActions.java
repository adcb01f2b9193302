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
        // Codes not listed below are logged and answer false.
        boolean canDo = false;

        // Each code sits in exactly one group, and that group decides which handler's check
        // answers. A code added to executeEvent needs a matching entry here.
        switch(actionCode) {
             case 67108886:
             case 67108887:
             case 67108888:
             case 67108889:
             case 67108890:
             case 67108891:
             case 67108892:
             case 67108893:
             // The end-turn code is checked by MoveActions, matching its dispatch to
             // MoveActions.endTurn.
             case 67108897:
             case 67108924:
             case 67108925:
                 canDo = MoveActions.canMove(data, actionCode);
                 break;
             case 67108894:
             case 67108895:
             case 67108896:
             case 67108904:
             case 67108905:
             case 67108906:
             case 67108907:
             case 67108908:
             case 67108919:
             case 67108927:
                 canDo = CombatActions.canPerform(data, actionCode);
                 break;
             case 67108898:
             case 67108899:
             case 67108909:
             case 67108910:
             case 67108911:
             case 67108912:
             case 67108916:
             case 67108917:
             case 67108922:
             case 67108923:
             case 67108926:
                 canDo = MiscActions.canPerform(data, actionCode);
                 break;
             case 67108900:
             case 67108901:
             case 67108902:
             case 67108903:
             case 67108913:
             case 67108914:
             case 67108915:
             case 67108918:
             case 67108920:
             case 67108921:
                 canDo = EnvActions.canPerform(data, actionCode);
                 break;
            default:
                Debug.out(data, "Bad action code passed to YorkActions.canPerformAction()", 100);
        }

        return canDo;
    }


    /**
     *  Executes actions based on the type of the input action code.
     */
    public static void executeEvent(RSEEvent event) {
        // Unlisted codes are ignored here without logging. This method never calls
        // canPerformAction itself.
        switch( event.getID() ) {
             // Every case ends in break. Without it, execution would fall into the next handler.
             case 67108886 :      MoveActions.moveForward(event); break;
             case 67108887 :      MoveActions.run        (event);  break;
             case 67108888 :      MoveActions.moveBackward(event); break;
             // Sidestep and turn take 6 here, while codes 67108924 and 67108925 call the same
             // methods with 2.
             case 67108889 :      MoveActions.sidestep   (event, 6); break;
             case 67108890 :      MoveActions.turn       (event, 6); break;
             case 67108891 :      MoveActions.kneel      (event);  break;
             case 67108892 :      MoveActions.stand      (event);  break;
             case 67108893 :      MoveActions.rise   (event);   break;

             case 67108894 :      CombatActions.selectTarget(event); break;
             case 67108895 :      CombatActions.fire      (event);  break;
             case 67108896 :      CombatActions.cover     (event);  break;

             case 67108897 :      MoveActions.endTurn     (event);  break;
             case 67108898 :      MiscActions.wait        (event);  break;
             case 67108899 :      MiscActions.hesitate    (event);  break;

             // These actions are doors
             case 67108900 :      EnvActions.openDoor    (event);
                 break;

             case 67108901 :      EnvActions.closeDoor    (event);
                 break;

             case 67108902 :      EnvActions.smashDoor    (event);
                 break;

             case 67108903 :      EnvActions.pickDoor     (event);
                 break;


             case 67108904 :      CombatActions.smashEnemy (event);
                 break;

             case 67108905 :      CombatActions.throwGrenade (event);
                 break;

             case 67108906 :      CombatActions.martialI  (event);
                 break;

             case 67108907 :      CombatActions.martialII (event);
                 break;

             case 67108908 :      CombatActions.martialIII (event);
                 break;
             case 67108909 :      MiscActions.brace (event);
                 break;
             case 67108910 :      MiscActions.scan (event);
                 break;

             case 67108911 :      MiscActions.rally (event);
                 break;

             case 67108912 :      MiscActions.alert (event);
                 break;
             case 67108913 :      EnvActions.placeCharge  (event);
                 break;

             case 67108914 :      EnvActions.placeBug  (event);
                 break;

             case 67108915 :      EnvActions.takeItem  (event);
                 break;

             case 67108916 :      MiscActions.secureHostage  (event);
                 break;

             case 67108917 :      MiscActions.firstAid  (event);
                 break;

             case 67108918 :      EnvActions.chargeDoor  (event);
                 break;

             case 67108919 :      CombatActions.chargeEnemy  (event);
                 break;

             // Both codes run breachDoor, while canPerformAction still passes the distinct code to
             // EnvActions.canPerform.
             case 67108920 :
             case 67108921 :      EnvActions.breachDoor  (event);
                 break;

             case 67108922 :      MiscActions.snakeEyes (event);
                 break;

             case 67108923 :      MiscActions.goCode    (event);
                 break;

             case 67108924 :      MoveActions.sidestep   (event, 2);
                 break;

             case 67108925 :      MoveActions.turn   (event, 2);
                 break;

             case 67108926 :      MiscActions.no_op (event);
                 break;
            case 67108927 :
                   CombatActions.coverFire(event);
                 break;
        }
    }


}
