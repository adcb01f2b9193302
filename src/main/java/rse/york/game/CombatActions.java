/*
 * Resolves combat actions for actors in a turn-based mission. Most public handlers read an actor
 * id from the event's int payload, look the actor up and return early unless canPerform allows the
 * move. They then change damage levels, positions and noise, and queue DISPLAY_CONSQ events on the
 * game state's consequence list. A DISPLAY_ACTION event goes straight to the event manager, and
 * MissionUtils.decrementAPs spends the action point, except in selectTarget and coverFire. Shots,
 * martial strikes, smashes and grenades share the same kill handling, spread over smashEnemy,
 * doMartialStrike and doDamage. throwGrenade, getActorsInRange and explodeGrenade handle a thrown
 * grenade; triggerProxGrenades later sets off stored proximity grenades through the shared static
 * caList.
 */
package rse.york.game;

import rse.RSE;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.util.RSERandom;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.RoomRect;
import rse.york.event.YorkEventConstants;

/**
 * CombatActions contains all the individual actions that go into
 * the resolving combat
 */

public class CombatActions implements YorkEventConstants, YorkConstants, RSEDebugConstants {

    public static final int[] SCATTER = { 0, 3, 3, 3, 2, 2, 2, 1, 1, 1 };

    // Returns whether or not an actor can execute a move at this point in time
    static public boolean canPerform (YorkActorData iPoorSchmoe,
                                      int iproposedEvent) {
        // Any event not handled by the switch leaves this false, so unknown actions are refused.
        // Each case only checks preconditions and changes no state, so the action handlers can
        // call it before acting.
        boolean result = false;
        // The map comes from the actor's own map index here, while the martial, grenade and room
        // helpers below always use map 0.
        MissionData md = ((YorkState)RSEGameMgr.getGameState()).mMission;
        MapData map = md.getMap(iPoorSchmoe.mMapIndex);
        
        // The tile one step ahead in the actor's facing, worked out once before the switch.
        // SMASH_ENEMY, MARTIAL_I, MARTIAL_II, MARTIAL_III and CHARGE_ENEMY all use it.
        RSEPoint translatedPoint = MoveActions.translate (iPoorSchmoe.mPos, 0, 1);
        switch (iproposedEvent)
        {
            case SELECT_TARGET:
            {
                // Target selection needs nothing beyond a non-empty target list.
                result = (iPoorSchmoe.mTargets.size() > 0);
                break;
            }
            
            case FIRE:
            {
                // A shot needs at least one target, accuracy above zero and a pass of the sniper
                // AP rule.
                result = ((iPoorSchmoe.mTargets.size() > 0) &&
                          (iPoorSchmoe.mAccuracy > 0) && 
                           passesSniperCheck(iPoorSchmoe));
                break;
            }
                 
            case COVER:
            {
                // Cover needs accuracy, morale state 0 or 3, the sniper and alert rules, and a
                // non-zero current height. An actor at height 0 can never take cover.
                result = ((iPoorSchmoe.mAccuracy > 0) && 
                          ((iPoorSchmoe.mMoraleState == 0)  || 
                           (iPoorSchmoe.mMoraleState == 3)) &&
                           passesSniperCheck(iPoorSchmoe) &&
                           passesAlertCheck (iPoorSchmoe) &&
                           iPoorSchmoe.mCurHeight != 0);

                break;
            }
            
            case SMASH_ENEMY:
            {                                
                // Smashing needs skill bit 0x200000L, height 2 and an enemy standing on the tile
                // one ahead. smashEnemy relies on that enemy being non-null once this passes.
                result = (iPoorSchmoe.mSkillMask & 0x200000L) != 0 &&
                          iPoorSchmoe.mCurHeight == 2 &&    
                          MissionUtils.getEnemyInTile(md,
                                                      iPoorSchmoe, 
                                                      translatedPoint.mX, 
                                                      translatedPoint.mY) != null;
                break;
            }
            
            case THROW_GRENADE:
            {
                // Only the skill bit and a non-empty target list are checked. throwGrenade then
                // reads mTargets at mCurrentTargetIndex without checking that index.
                result = (iPoorSchmoe.mSkillMask & 0x10000000L) != 0 &&
                          iPoorSchmoe.mTargets.size() > 0;
                break;
            }
            
            case MARTIAL_I:
            {
                // Same rule as SMASH_ENEMY but with skill bit 0x400L, so martialI can rely on an
                // enemy in the tile ahead.
                result = (iPoorSchmoe.mSkillMask & 0x400L) != 0 &&
                          iPoorSchmoe.mCurHeight == 2 &&    
                          MissionUtils.getEnemyInTile(md,
                                                      iPoorSchmoe, 
                                                      translatedPoint.mX, 
                                                      translatedPoint.mY) != null;
                break;
            }
            
            case MARTIAL_II:
            {
                // The tile ahead must be free of move blocks because martialII may step the actor
                // into it. The strike then reaches the three tiles around that tile in the facing
                // direction.
                if ((iPoorSchmoe.mSkillMask & 0x1000L) != 0 &&
                     iPoorSchmoe.mCurHeight == 2 &&
                     !MapUtils.isTileMoveBlocked(map,
                                                 translatedPoint.mX,
                                                 translatedPoint.mY))
                {
                    // A current target index of -1 means nothing is selected, which leaves result
                    // false.
                    YorkActorData target = 
                        (YorkActorData) (iPoorSchmoe != null && iPoorSchmoe.mCurrentTargetIndex != -1
                                         ? iPoorSchmoe.mTargets.get(iPoorSchmoe.mCurrentTargetIndex) : null);
                    if (target != null)
                    {
                        result = inMartialStrikeArea(target,
                                                     translatedPoint,
                                                     iPoorSchmoe.mPos.facing);
                    }
                }
            }
            break;
            
            case MARTIAL_III:
            {
                // Both the first and second tiles ahead must be clear, and the target must lie in
                // the strike area of the second tile, which is the tile martialIII may move into.
                RSEPoint twoHoles = MoveActions.translate (iPoorSchmoe.mPos, 0, 2);
                if ((iPoorSchmoe.mSkillMask & 0x4000L) != 0 &&
                     iPoorSchmoe.mCurHeight == 2 &&
                     !MapUtils.isTileMoveBlocked(map,
                                                 translatedPoint.mX,
                                                 translatedPoint.mY) &&
                     !MapUtils.isTileMoveBlocked(map,
                                                 twoHoles.mX,
                                                 twoHoles.mY))
                {
                    YorkActorData target = 
                        (YorkActorData) (iPoorSchmoe != null && iPoorSchmoe.mCurrentTargetIndex != -1
                                         ? iPoorSchmoe.mTargets.get(iPoorSchmoe.mCurrentTargetIndex) : null);
                    if (target != null)
                    {
                        result = inMartialStrikeArea(target,
                                                     twoHoles,
                                                     iPoorSchmoe.mPos.facing);
                    }
                }
            }
            break;
            
            case CHARGE_ENEMY:
            {
                // A charge needs skill bit 0x8000000L, height 2, a clear tile one ahead and an
                // enemy on the tile two ahead, which chargeEnemy then removes and replaces.
                RSEPoint twoHoles = MoveActions.translate (iPoorSchmoe.mPos, 0, 2);
                
                result = (iPoorSchmoe.mSkillMask & 0x8000000L) != 0 &&
                          iPoorSchmoe.mCurHeight == 2 &&
                          !MapUtils.isTileMoveBlocked(map,
                                                      translatedPoint.mX,
                                                      translatedPoint.mY) &&
                          MissionUtils.getEnemyInTile(md,
                                                      iPoorSchmoe, 
                                                      twoHoles.mX, 
                                                      twoHoles.mY) != null; 
                break;
            }
            
            case COVER_FIRE:
            {
                // Cover fire has no preconditions at this point.
                result = true;
                break;
            }
            
            default:
                break;
        }
        
        return result;
    }
    
    /**
     * Once the mission alert is sounded, every actor passes. Before it, an actor fails only if it
     * is not owned by 1 and has identifier 1 or 4. For example, owner 2 with identifier 4 fails,
     * and owner 1 with identifier 4 passes.
     */
    static boolean passesAlertCheck (YorkActorData iActor) 
    {
        boolean result = false;

        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        MissionData md = gamestate.getMission();
        
        // Until the alert is sounded, actors not owned by 1 with
        // identifier 1 or 4 can't take cover
        if (!md.mAlertSounded)
        {
            if ((iActor.mOwner != 1) && 
                 ((iActor.mIdentifier == 1) ||
                  (iActor.mIdentifier == 4)))
            {
                result = false;
            }
            else
            {
                result = true;
            }
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * The sniper bit is 0x4000000000L. A sniper passes with bit 0x400000000000L, or with bit
     * 0x10000000000L after exactly one spent AP, or before spending any AP. Example: a sniper with
     * only the base bit and mAPsSpent 1 fails.
     */
    static boolean passesSniperCheck (YorkActorData iActor)
    {
        boolean result = false;
        
        // Actors without the sniper skill always pass
        if ((iActor.mSkillMask & 0x4000000000L) == 0)
        {
            result = true;
        }
        else
        {
            if (((iActor.mSkillMask & 0x400000000000L) != 0) ||
                  (((iActor.mSkillMask & 0x10000000000L) != 0) && 
                   (iActor.mAPsSpent == 1)) ||
                  (iActor.mAPsSpent == 0))
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Shows target selection for the actor. The event carries the actor id as a short, then
     * SELECT_TARGET, and is destroyed once handleEvent returns.
     */
    static private void doSelectTarget (int actorId)
    {
        RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
        newEvent.setPayload((short)actorId);
        newEvent.setPayload(SELECT_TARGET);
        
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();    
    }
    
    /**
     * Spends no AP and does not call canPerform. It only asks for target selection to be
     * displayed.
     */
    static public void selectTarget (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();        

        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);  

        doSelectTarget (actorId);    
    }
    /**
     * Melee smash against the enemy on the tile ahead. The kill handling here matches
     * doMartialStrike, except that a kill counts as a smash opponent instead of a martial one.
     */
    public static void smashEnemy (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        MissionData ms = gamestate.mMission;
        
        // Check first if actor can legitimately perform this
        // at this point in time
        if (!canPerform (actor, SMASH_ENEMY))
            return;
        
        // Get location I plan to smash
        RSEPoint translatedPoint = 
            MoveActions.translate (actor.mPos, 0, 1);
        
        // Who is in that tile?
        YorkActorData enemy = 
            MissionUtils.getEnemyInTile (ms,
                                         actor, 
                                         translatedPoint.mX, 
                                         translatedPoint.mY);
        
        // Fire off consequences    
        RSEVector consqList = gamestate.getConsqList();
        // Queued on the game state's consequence list, not handled at once. Payload order is kind
        // 0, target id, attacker id, then true; doMartialStrike uses the same sequence.
        RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);

        newEvent.setPayload(0);
        newEvent.setPayload((short)enemy.getID());
        newEvent.setPayload((long)actor.getID());
        newEvent.setPayload(true);
        consqList.add_2(newEvent);
        
        // Both owner branches remove one damage level and clamp it at zero, so a target at 1 goes
        // down and one at 3 drops to 2.
        if (enemy.mOwner == 0)
        {
            enemy.mDamageLevel--;
            if (enemy.mDamageLevel < 0)
                enemy.mDamageLevel = 0;
        }
        else
        {
            enemy.mDamageLevel--;
            if (enemy.mDamageLevel < 0)
                enemy.mDamageLevel = 0;
        }
        // With the clamp above, this is true only when the damage level has reached zero.
        if (enemy.mDamageLevel <= 0)
        {
            // Marks the enemy's tile with a dead body before the owner-specific clean-up.
            MissionUtils.setDeadGuy(gamestate.getMission(),
                                    enemy.mPos.x,
                                    enemy.mPos.y);
                       
            gamestate.getMission().getMap(actor.mMapIndex);
            actor.mCurrentMission.addSmashOpponents(1);                
            
            // Check to see if a medic is on mission. Otherwise,
            // this was a player character who obviously died!
            if (enemy.mOwner == 0)
            {
                // A downed player actor (owner 0) without skill bit 0x100000000000L is taken out
                // of the AP queue and a new leader is set, as long as a medic is on the mission.
                // In every other case the mission records a dead player character.
                if ((gamestate.getMission().mMedicOnMission) && ((enemy.mSkillMask & 0x100000000000L) == 0))
                {
                    gamestate.getMission().removeFromAPQueue (enemy);
                    gamestate.getMission().setLeader();
                }
                else
                {
                    gamestate.getMission().mIsPCDead = true;
                }
                // A downed player actor that still had APs keeps only one.
                if (enemy.mAPsRemaining > 0)
                    enemy.mAPsRemaining = 1;
                
            }
            else
            {
                // Non-player actors are removed from the mission, and their AP bookkeeping is
                // updated. The flag passed on depends on the attacker's skill bit 0x200000000000L.
                MissionUtils.removeDeadGuy (gamestate.getMission(), enemy);                                   
                // The same skill-bit flag is passed here in every kill path: smash, charge,
                // martial strike and doDamage.
                MissionUtils.updateNPCActionPoints (gamestate.getMission(),
                                                    enemy, 
                                                    (actor.mSkillMask & 0x200000000000L) != 0);
            }
        }                                 
             
        // Fire off notification
        newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
        // The notification carries only the actor id and SMASH_ENEMY.
        newEvent.setPayload((short)actorId);
        newEvent.setPayload(SMASH_ENEMY);
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();
        
        // decrement AP and move leading indicator
        MissionUtils.decrementAPs (gamestate.mMission);
    }
    
    /**
     * Sets how long the actor stays in cover, announces it and then spends all of the actor's
     * remaining APs.
     */
    public static void cover (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        
        // Cover is refused unless canPerform passes: accuracy, morale, sniper and alert rules, and
        // a non-zero height.
        if (!canPerform (actor, COVER))
            return;
        
        // Now, depending on whatever special skills I might possess,
        // I can select to take cover for only one AP, or for all APs.
        
        if (((actor.mSkillMask & 0x4000000000L) != 0) && 
             ((actor.mSkillMask & 0x80000000000L) == 0))
            actor.mCoveringPoints = 1;
        else
            actor.mCoveringPoints = actor.mAPsRemaining;
        
        // mCoveringPoints is set above, before the loop below spends the APs, so it takes the AP
        // count from before cover was taken.
        RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
                                            
        newEvent.setPayload((short)actorId);
        newEvent.setPayload(COVER);
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();
        
        // The loop only ends once decrementAPs has brought this actor's mAPsRemaining down to
        // zero. It relies on the mission's current AP holder being this actor.
        while (actor.mAPsRemaining > 0)
            MissionUtils.decrementAPs (gamestate.mMission);
    }
    
    /**
     * The actor kills the enemy two tiles ahead outright and moves onto that tile. Unlike
     * smashEnemy, it does not roll or look at the enemy's owner.
     */
    public static void chargeEnemy (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        MissionData ms = gamestate.mMission;
        // The actor's own map, used for the obstruction update when the actor leaves its tile.
        MapData map = ms.getMap(actor.mMapIndex);
        
        // See if I can charge
        if (!canPerform (actor, CHARGE_ENEMY))
            return;
        
        // The enemy stands two tiles ahead
        RSEPoint translatedPoint = 
            MoveActions.translate (actor.mPos, 0, 2);
            
        // Filled in just before the move, so the notification can still report where the actor
        // started.
        Position oldPosition;
         
        // Who is in that tile?
        YorkActorData enemy = 
            MissionUtils.getEnemyInTile (ms,
                                         actor, 
                                         translatedPoint.mX, 
                                         translatedPoint.mY);
        
        
        // Kind 1 consequence with target and attacker ids and no trailing boolean, unlike the kind
        // 0 events from smash and strike.
        RSEVector consqList = gamestate.getConsqList();
        RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);

        // Kind 1 is used only here in this class.
        newEvent.setPayload(1);
        newEvent.setPayload((short)enemy.getID());
        newEvent.setPayload((long)actorId);
        consqList.add_2(newEvent);
        
        // A charge always takes the enemy out
        enemy.mDamageLevel = 0;
        // Put down a bloodstain
        MissionUtils.setDeadGuy(gamestate.getMission(),
                                enemy.mPos.x,
                                enemy.mPos.y);
                   
        // A charge kill counts toward the same smash-opponent total as smashEnemy.
        actor.mCurrentMission.addSmashOpponents(1);                
        
        // removeDeadGuy and the NPC AP update run whatever the enemy's owner, with no medic or
        // player-death handling.
        MissionUtils.removeDeadGuy (gamestate.getMission(), enemy);                                   
        MissionUtils.updateNPCActionPoints (gamestate.getMission(),
                                            enemy, 
                                            (actor.mSkillMask & 0x200000000000L) != 0);

        // Let's actually move the actor.
        oldPosition = Position.create (actor.mPos.x,
                                       actor.mPos.y,
                                       actor.mPos.facing);
                                       
        // Gives the same tile as before, since mPos has not changed between the two calls.
        translatedPoint = MoveActions.translate (actor.mPos, 0, 2);
        
        // Make all current tile updates                      
        MapUtils.removeDynamicObstruction (map, 
                                           actor.mPos.x, 
                                           actor.mPos.y, 
                                           actor.mCurHeight);
        // The old tile's dynamic obstruction is cleared first, so the actor does not leave a block
        // behind where it stood.
        ActorUtils.moveActor (actor, 
                              translatedPoint.mX, 
                              translatedPoint.mY);
        // Resetting the turn counter matches every other move in this class.
        actor.mTurnCounter = 0;                               
        
        // A charge marks the actor as running unless it has skill bit 0x8000L.
        if ((actor.mSkillMask & 0x8000L) == 0)
            actor.mRunFlag = true;
        
        // Fire off move notification and we're done
        newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
                                                    
        newEvent.setPayload((short)actorId);
        // Unlike smash, this notification also carries the enemy id, followed by the action and a
        // from/to map.
        newEvent.setPayload((long)enemy.getID());
        newEvent.setPayload(CHARGE_ENEMY);
            
        // "from" is a separate copy taken before the move. "to" is the actor's live position
        // object, which now holds the tile two ahead.
        RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
        customInfo.init();
        customInfo.add("from", oldPosition);
        customInfo.add("to", actor.mPos);
        newEvent.setPayload(customInfo);
        
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();
        
        // decrement AP and move leading indicator
        MissionUtils.decrementAPs (gamestate.mMission);
    }
    
    /**
     * Shared by all three martial moves. It queues a kind 0 consequence, removes one damage level
     * and runs the same kill handling as smashEnemy. A kill counts toward martial opponents.
     * iTarget must be non-null because its id is read first.
     */
    public static void doMartialStrike (YorkActorData iAttacker,
                                        YorkActorData iTarget)
    {
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        RSEVector consqList = gamestate.getConsqList();
        
        // Fire off consequences    
        RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);        
        
        // Payload order is the same as smashEnemy: kind 0, target id, attacker id, true.
        newEvent.setPayload(0);
        newEvent.setPayload((short)iTarget.getID());
        newEvent.setPayload((long)iAttacker.getID());
        newEvent.setPayload(true);
        consqList.add_2(newEvent);
        
        // Both branches do the same thing: remove one level and clamp at zero.
        boolean userAttacked = (iTarget.mOwner == 0);
        if (userAttacked)
        {
            iTarget.mDamageLevel--;
            if (iTarget.mDamageLevel < 0)
                iTarget.mDamageLevel = 0;
        }
        else
        {
            iTarget.mDamageLevel--;
            if (iTarget.mDamageLevel < 0)
                iTarget.mDamageLevel = 0;
        }
        // Kill path: bloodstain, martial tally, then either player handling (medic rule or PC
        // death) or removal of a non-player actor.
        if (iTarget.mDamageLevel <= 0)
        {
            MissionUtils.setDeadGuy(gamestate.getMission(),
                                    iTarget.mPos.x,
                                    iTarget.mPos.y);
                           
            gamestate.getMission().getMap(iAttacker.mMapIndex);
            // Check to see if a medic is on mission. Otherwise,
            // this was a player character who obviously died!
            iAttacker.mCurrentMission.addMartialOpponents(1);
            if (iTarget.mOwner == 0)
            {
                if ((gamestate.getMission().mMedicOnMission) && ((iTarget.mSkillMask & 0x100000000000L) == 0))
                {
                    gamestate.getMission().removeFromAPQueue (iTarget);
                    gamestate.getMission().setLeader();
                }
                else
                {
                    gamestate.getMission().mIsPCDead = true;
                }
                // A downed player actor with APs left is cut to one.
                if (iTarget.mAPsRemaining > 0)
                    iTarget.mAPsRemaining = 1;
            }
            else
            {
                // The NPC AP update depends on the attacker's skill bit 0x200000000000L.
                MissionUtils.removeDeadGuy (gamestate.getMission(), iTarget);                                   
                MissionUtils.updateNPCActionPoints (gamestate.getMission(),
                                                    iTarget, 
                                                    (iAttacker.mSkillMask & 0x200000000000L) != 0);
            }
        }                          
    }
    
    /**
     * Strike at the enemy on the tile ahead. An owner 0 attacker then steps into that enemy's
     * tile; other attackers stay put.
     */
    public static void martialI (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        MissionData ms = gamestate.getMission();
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        // Martial moves always use map 0 for obstruction updates, not the actor's mMapIndex.
        MapData map = gamestate.getMission().getMap(0);
        RSEPoint translatedPoint = 
            MoveActions.translate (actor.mPos, 0, 1);
        RSEVector consqList = gamestate.getConsqList();

        // Who is in that tile?
        YorkActorData enemy = 
            MissionUtils.getEnemyInTile (ms,
                                         actor, 
                                         translatedPoint.mX, 
                                         translatedPoint.mY);
        // Created before the check so that the notification below always has an object to read,
        // although it is only filled in when canPerform passes.
        Position oldPosition = Position.create();
        
        // Logged at debug level 51, like the other entry and exit traces in this class.
        Debug.out (actor, "CombatActions.martialI() IN", 51);
        // Check first if actor can legitimately perform this
        // at this point in time
        if (canPerform (actor, MARTIAL_I))
        {
            // Store old position                               
            oldPosition.x = actor.mPos.x;
            // canPerform for MARTIAL_I demands an enemy in the tile ahead, so enemy is non-null
            // from here on.
            oldPosition.y = actor.mPos.y;
            oldPosition.facing = actor.mPos.facing;
            
            // Damage and the kill are resolved before any move, so the move reads the enemy's
            // position after the strike.
            doMartialStrike (actor, enemy);
            
            // Owner 0 steps into the struck enemy's tile
            if (actor.mOwner == 0)
            {
                // The obstruction is cleared at the old tile before moving and added again at the
                // new tile, so exactly one tile stays blocked for the actor.
                MapUtils.removeDynamicObstruction (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y, 
                                                   actor.mCurHeight);
                ActorUtils.moveActor (actor, 
                                      enemy.mPos.x, 
                                      enemy.mPos.y);
                actor.mTurnCounter = 0;

                // Whip up new event for move and throw it back in the queue
                RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);
               
                // Kind 6 consequence for a follow-up move, carrying from/to positions: the stored
                // old tile, then the live actor position.
                newEvent.setPayload(6);
                newEvent.setPayload((short)enemy.getID());
                newEvent.setPayload((long)actor.getID());
                RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
                customInfo.init();
                customInfo.add("from", oldPosition);
                customInfo.add("to", actor.mPos);
                newEvent.setPayload(customInfo);
                consqList.add_2(newEvent);
                
                // Re-blocks the actor's new tile at its current height.
                MapUtils.addDynamicObstruction(map, 
                                               actor.mPos.x, 
                                               actor.mPos.y, 
                                               actor.mCurHeight);
                                               
            }
            
            // Fire off notification
            RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
            // The notification carries the actor id, the enemy id and MARTIAL_I, plus a from/to
            // map.
            newEvent.setPayload((short)actorId);
            newEvent.setPayload((long)enemy.getID());
            newEvent.setPayload(MARTIAL_I);
            
            RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
            customInfo.init();
            // Both "from" and "to" point at the same old-position object, so the displayed action
            // shows no movement; the owner 0 step is carried by the kind 6 consequence.
            customInfo.add("from", oldPosition);
            customInfo.add("to", oldPosition);
            newEvent.setPayload(customInfo);

            
            RSEEventMgr.getEventMgr().handleEvent(newEvent);
            newEvent.destroy();
            
            // decrement AP and move leading indicator
            MissionUtils.decrementAPs (gamestate.mMission);
        }
        // Logged whether or not the strike happened.
        Debug.out (actor, "CombatActions.martialI() OUT", 51);
    }
    
    /**
     * Strike at the current target within reach of the tile ahead. Owner 0 attackers move onto the
     * target's tile; all others step one tile forward.
     */
    public static void martialII (RSEEvent iEvent)
    {
        // The actor is looked up and its mPos read before canPerform runs. This method, like
        // martialIII, needs the id to resolve to an actor.
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        gamestate.getMission();
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        // Uses map 0 for the obstruction changes.
        MapData map = gamestate.getMission().getMap(0);
        RSEVector consqList = gamestate.getConsqList();
        RSEPoint translatedPoint = 
            MoveActions.translate (actor.mPos, 0, 1);
        
        // Stays null when the current target index is -1; canPerform then fails and the method
        // does nothing but log.
        YorkActorData target = null;
        
        if (actor!= null)
        {
            if (actor.mCurrentTargetIndex != -1)
            {
                target = 
                    (YorkActorData) actor.mTargets.get(actor.mCurrentTargetIndex);
            }
        }
        
        // Two separate Position objects: the actor's starting tile and the tile one ahead that the
        // notification reports as the destination.
        Position oldPosition = Position.create();
        Position newPosition = Position.create();
        
        Debug.out (actor, "CombatActions.martialII() IN", 51);
        if (canPerform (actor, MARTIAL_II))
        {
            // Save old position
            oldPosition.x = actor.mPos.x;
            oldPosition.y = actor.mPos.y;
            oldPosition.facing = actor.mPos.facing;
            
            // Copied before any move, so it reflects the tile one ahead of the starting position.
            newPosition.x = translatedPoint.mX;
            newPosition.y = translatedPoint.mY;
            newPosition.facing = actor.mPos.facing;
            
            // The strike lands before the move, as in martialI.
            doMartialStrike (actor, target);
            
            // Now, actually move myself there
            if (actor.mOwner == 0)
            {
                // Owner 0 moves onto the target's tile, which can be any of the three tiles around
                // the tile ahead.
                MapUtils.removeDynamicObstruction (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y, 
                                                   actor.mCurHeight);
                // Moves onto target.mPos as it stands after the strike.
                ActorUtils.moveActor (actor, 
                                      target.mPos.x, 
                                      target.mPos.y);
                actor.mTurnCounter = 0;
                
                // Whip up new event for move and throw it back in the queue
                RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);                 
                // Kind 6 consequence. "from" here is the tile one ahead, not the starting tile,
                // and "to" is the live actor position.
                newEvent.setPayload(6);
                newEvent.setPayload((short)target.getID());
                newEvent.setPayload((long)actor.getID());
                RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
                customInfo.init();
                customInfo.add("from", newPosition);
                customInfo.add("to", actor.mPos);
                newEvent.setPayload(customInfo);                
                consqList.add_2(newEvent);
               
                MapUtils.addDynamicObstruction (map, 
                                                actor.mPos.x, 
                                                actor.mPos.y, 
                                                actor.mCurHeight);
                                                
            }
            else
            {
                // Otherwise just step forward one tile
                MapUtils.removeDynamicObstruction (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y, 
                                                   actor.mCurHeight);
                // Non-owner-0 attackers move into the tile ahead, which canPerform checked for
                // move blocks.
                ActorUtils.moveActor (actor, 
                                      translatedPoint.mX, 
                                      translatedPoint.mY);
                actor.mTurnCounter = 0;
            }
            
            // Fire off notification
            RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
            // The notification reports old and new positions. For owner 0 that new position is the
            // tile ahead, even though the actor ended on the target's tile.
            newEvent.setPayload((short)actorId);
            newEvent.setPayload((long)target.getID());
            newEvent.setPayload(MARTIAL_II);
            
            RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
            customInfo.init();
            customInfo.add("from", oldPosition);
            customInfo.add("to", newPosition);
            
            newEvent.setPayload(customInfo);
           
            RSEEventMgr.getEventMgr().handleEvent(newEvent);
            newEvent.destroy();
            
            // decrement AP and move leading indicator
            MissionUtils.decrementAPs (gamestate.mMission);
        }
        Debug.out (actor, "CombatActions.martialII() OUT", 51);
    }
    /**
     * Two-tile version of martialII: the strike reaches around the tile two ahead. Owner 0 moves
     * onto the target's tile, and other attackers move two tiles forward.
     */
    public static void martialIII (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();
        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        gamestate.getMission();
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        // Map 0 again, shared by every martial move.
        MapData map = gamestate.getMission().getMap(0);
        RSEVector consqList = gamestate.getConsqList();
        // Null unless a current target is selected, in which case canPerform refuses the move.
        YorkActorData target = null;
        
        if (actor!= null)
        {
            if (actor.mCurrentTargetIndex != -1)
            {
                target = 
                    (YorkActorData) actor.mTargets.get(actor.mCurrentTargetIndex);
            }
        }
        
        MoveActions.translate (actor.mPos, 0, 1);
    
        // The second tile ahead is both the landing tile for non-owner-0 attackers and the centre
        // of the strike area.
        RSEPoint translatedPoint2 = 
            MoveActions.translate (actor.mPos, 0, 2);
            
        // The starting tile and the tile two ahead are kept apart for the notification.
        Position oldPosition = Position.create();
        Position newPosition = Position.create();
        
        Debug.out (actor, "CombatActions.martialIII() IN", 51);
        // canPerform checks that both the first and second tiles ahead are free of move blocks
        // before anything moves.
        if (canPerform (actor, MARTIAL_III))
        {
            // Save old position
            oldPosition.x = actor.mPos.x;
            oldPosition.y = actor.mPos.y;
            oldPosition.facing = actor.mPos.facing;
            
            // Taken from the pre-move position, two tiles along the facing.
            newPosition.x = translatedPoint2.mX;
            newPosition.y = translatedPoint2.mY;
            newPosition.facing = actor.mPos.facing;
            
            // The strike happens before the move.
            doMartialStrike (actor, target);
            
            // Now, actually move myself there
            if (actor.mOwner == 0)
            {
                // Owner 0 moves onto the target's tile, clearing the old obstruction first and
                // adding the new one after.
                MapUtils.removeDynamicObstruction (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y, 
                                                   actor.mCurHeight);
                ActorUtils.moveActor (actor, 
                                      target.mPos.x, 
                                      target.mPos.y);
                                       
                                       
                actor.mTurnCounter = 0;
                
                // Whip up new event for move and throw it back in the queue
                RSEEvent newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);        
                // Kind 6 follow-up move. "from" is the tile two ahead, and "to" is the actor's
                // live position.
                newEvent.setPayload(6);
                newEvent.setPayload((short)target.getID());
                newEvent.setPayload((long)actor.getID());
                RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
                customInfo.init();
                customInfo.add("from", newPosition);
                customInfo.add("to", actor.mPos);
                newEvent.setPayload(customInfo);                
                consqList.add_2(newEvent);
                MapUtils.addDynamicObstruction (map, 
                                                actor.mPos.x, 
                                                actor.mPos.y, 
                                                actor.mCurHeight);
                                                
            }
            else
            {
                // Otherwise just step forward two tiles
                MapUtils.removeDynamicObstruction (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y, 
                                                   actor.mCurHeight);
                                                    
                // Moves straight to the tile two ahead, which canPerform checked.
                ActorUtils.moveActor (actor, 
                                      translatedPoint2.mX, 
                                      translatedPoint2.mY);
                actor.mTurnCounter = 0;
            }
            
            // Fire off notification
            RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
            // The notification reports the starting tile and the tile two ahead.
            newEvent.setPayload((short)actorId);
            newEvent.setPayload((long)target.getID());
            newEvent.setPayload(MARTIAL_III);
            
            RSEUnsyncHashVector customInfo = RSEUnsyncHashVector.create();
            customInfo.init();
            customInfo.add("from", oldPosition);
            customInfo.add("to", newPosition);
            
            newEvent.setPayload(customInfo);
           
            RSEEventMgr.getEventMgr().handleEvent(newEvent);
            newEvent.destroy();
            
            // decrement AP and move leading indicator
            MissionUtils.decrementAPs (gamestate.mMission);
        }
        Debug.out (actor, "CombatActions.martialIII() OUT", 51);
    }
     /**
      * Fires one shot at the actor's best target without spending an AP. canPerform always lets
      * COVER_FIRE through.
      */
     public static void coverFire (RSEEvent iEvent)
    {
        // Reads the actor id in the same way as the other handlers.
        int actorId = iEvent.getPayloadInt();
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
                
        if (!canPerform (actor, COVER_FIRE))
            return;
         
        // A single shot at whatever ActorUtils.getBestTarget returns, with its consequences on the
        // game state's list and no same-target penalty.
        doFire (actor, ActorUtils.getBestTarget (actor), gamestate.getConsqList(), false);
        
        // Notification only; unlike fire, no AP is spent afterwards.
        RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
        newEvent.setPayload((short)actorId);
        newEvent.setPayload(COVER_FIRE);
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();    
    }

    
    /**
     * Fires at the current target entry. That entry is treated as one actor for a single shot and
     * as a list of actors for a burst, so its type must match the actor's skills.
     */
    public static void fire (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();        

        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(actorId);
        // Held as Object because doFire casts it to YorkActorData and doBurstFire casts it to
        // RSEUnsyncVector.
        Object target = null;
        
        // Refuses without targets, with zero accuracy or when the sniper AP rule fails.
        if (!canPerform (actor, FIRE))
            return;
     
        if (actor!= null)
        {
            if (actor.mCurrentTargetIndex != -1)
            {
                // Stays null when no target is selected.
                target = actor.mTargets.get(actor.mCurrentTargetIndex);
            }
        }
                                    
        // Single shot, unless one of the burst skills applies
        if (((actor.mSkillMask & 0x40L) == 0) &&
             ((actor.mSkillMask & 0x200L) == 0) &&
              ((actor.mSkillMask & 0x4000000L) == 0))
        {
            // None of the burst skill bits (0x40L, 0x200L, 0x4000000L) is set, so one shot is
            // taken.
            doFire (actor, target, gamestate.getConsqList(), false);
        }
        else
        {
            // Any one of the three skill bits turns the shot into a burst over the list of
            // targets.
            doBurstFire (actor, target);
        }
        
        // Fire off notification quick
        RSEEvent newEvent = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
        // The notification is handled once the shot has been resolved; only then is the AP spent.
        newEvent.setPayload((short)actorId);
        newEvent.setPayload(FIRE);
        RSEEventMgr.getEventMgr().handleEvent(newEvent);
        newEvent.destroy();
        
        // decrement AP and move leading indicator
        MissionUtils.decrementAPs (gamestate.mMission);
          
    }
    
     /**
      * Fires once at each actor in the target list and gathers their consequences into one
      * sub-list. That sub-list is added to the game state's list as a single entry, so the display
      * can treat the burst as a group.
      */
     private static void doBurstFire (YorkActorData iAimer, 
                                            Object iTarget) {

        // Game state, used only to reach the shared consequence list at the end.
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        // The cast expects fire to pass a list of actors for burst-capable shooters.
        RSEUnsyncVector targetList = (RSEUnsyncVector)iTarget;
        // A fresh local list, so a burst's consequences stay apart from other queued events until
        // it is finished.
        RSEUnsyncVector consqList = RSEUnsyncVector.create();
        int i, j;
        // True when the aimer lacks skill bit 0x200L. Such aimers have their chance to hit halved
        // on every shot after the first. Example: chance 60 gives 60 for the first shot and 30 for
        // the rest.
        boolean sameTargetCheck = ((iAimer.mSkillMask & 0x200L) == 0);
        
        for (j = 0, i = targetList.size(); j < i; j++)
        {
            // Only shots after the first may be penalised
            YorkActorData nextTarget = (YorkActorData)targetList.get(j);
            // The first shot is never penalised.
            if (j > 0)
            {
                doFire (iAimer, nextTarget, consqList, sameTargetCheck);
            }
            else
            {
                doFire (iAimer, nextTarget, consqList, false);
            }
        }
        // Empty bursts add nothing to the shared list.
        if (consqList.size() != 0)
            gamestate.getConsqList().add_2 (consqList);
        // A burst over more than one target resets the same-target multiplier to 1, undoing any
        // doubling from misses during the burst.
        if (targetList.size() > 1)
            iAimer.mSameTargetMultiplier = 1;
     }
        
     /**
      * Shortcut that uses the aimer's power as the score and counts a kill toward shot opponents.
      */
     static private boolean doDamage (YorkActorData iAimer, 
                                           YorkActorData iTarget) 
     {
          return doDamage (iAimer, iTarget, iAimer.mPower, true);
     }
     /**
      * Rolls against iScore and, on success, removes one damage level and runs the kill handling.
      * Returns true on any hit, killed or not. iConfirmHit only decides whether a kill adds to the
      * aimer's shot-opponent count.
      */
     static private boolean doDamage (YorkActorData iAimer, 
                                           YorkActorData iTarget, 
                                           int iScore,
                                           boolean iConfirmHit) {
        // Uses the mission's shared random source, so results follow the game state's random
        // stream.
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        RSERandom mp = gamestate.getRandom();
        boolean result = false;
        int p;
        
        // If roll(1,100) returns 1 to 100, the decrement below makes p run from 0 to 99.
        p = mp.roll(1,100);
        p--;
        // The instant_kill environment flag forces p to 0 for owner 0 attackers, so any
        // non-negative score hits.
        if (RSE.getEnv().getParamBoolean("instant_kill") && iAimer.mOwner == 0)
            p = 0;
        // Example: score 50 hits for p 0 to 50, 51 of the 100 outcomes. Score 100 or more always
        // hits.
        if ((p <= iScore))
        {
            result = true;
            // Player-owned targets also trigger the loose-hostage check after losing a level.
            if (iTarget.mOwner == 0)
            {
                iTarget.mDamageLevel--;
                if (iTarget.mDamageLevel < 0)
                    iTarget.mDamageLevel = 0;
                // Runs on every hit against an owner 0 target, whether or not it goes down.
                gamestate.getMission().checkForLooseHostage(iTarget);
            }
            else
            {
                iTarget.mDamageLevel--;
                if (iTarget.mDamageLevel < 0)
                    iTarget.mDamageLevel = 0;
            }
            // With the clamp above, true once the level reaches zero.
            if (iTarget.mDamageLevel <= 0)
            {
                // Bloodstain at the target's tile before any removal.
                MissionUtils.setDeadGuy(gamestate.getMission(),
                                        iTarget.mPos.x,
                                        iTarget.mPos.y);
                gamestate.getMission().getMap(iAimer.mMapIndex);
                    
                // Check to see if a medic is on mission. Otherwise,
                // this was a player character who obviously died!
                if (iConfirmHit)
                      iAimer.mCurrentMission.addShotOpponents(1);
                // Grenade kills pass false for iConfirmHit and so do not add shot opponents here;
                // explodeGrenade counts them itself.
                if (iTarget.mOwner == 0)
                {
                    if ((gamestate.getMission().mMedicOnMission) && ((iTarget.mSkillMask & 0x100000000000L) == 0))
                    {
                        gamestate.getMission().removeFromAPQueue (iTarget);
                        gamestate.getMission().setLeader();
                    }
                    else
                    {
                        gamestate.getMission().mIsPCDead = true;
                    }
                    // A downed player actor with APs left keeps one.
                    if (iTarget.mAPsRemaining > 0)
                    {
                        iTarget.mAPsRemaining = 1;
                    }
                }
                else
                {
                    // A non-player target is removed, and its AP bookkeeping is updated.
                    MissionUtils.removeDeadGuy (gamestate.getMission(), iTarget);                                   
                    MissionUtils.updateNPCActionPoints (gamestate.getMission(),
                                                        iTarget, 
                                                        (iAimer.mSkillMask & 0x200000000000L) != 0);
                }
            }
        }
        return result;
     }
     /**
      * Public entry point for a single shot with no same-target penalty.
      */
     public static void doFire (YorkActorData iAimer, 
                                Object iTarget, 
                                RSEVector iConsequences) {
                                
            doFire (iAimer, iTarget, iConsequences, false);
            
     }       
    
    /**
     * Resolves one shot: rolls to hit, makes noise, marks the target as attacked, then either
     * applies damage or records a miss. Every outcome queues at least one DISPLAY_CONSQ event on
     * iConsequences. iTarget must be a YorkActorData.
     */
    static private void doFire (YorkActorData iAimer, 
                                Object iTarget, 
                                RSEVector iConsequences,
                                boolean iSameTarget) {
        // The cast fails if a list is passed, which is why fire sends lists to doBurstFire
        // instead.
        YorkActorData target = (YorkActorData)iTarget;
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        int p;
        RSEEvent newEvent;
        
        // Determine if the shot hits
        p = gamestate.getRandom().roll(1,100);
        // If roll(1,100) returns 1 to 100, p runs from 0 to 99 after this.
        p--;

        // The chance to hit is stored on the target, not worked out from the aimer.
        int pChanceToHit = target.mChanceToHit;
            
        // Integer halving for follow-up burst shots: 75 becomes 37.
        if (iSameTarget)
            pChanceToHit /= 2;
        // instant_kill makes owner 0 shots hit whenever the chance is zero or more. For other
        // aimers, stormtrooper_ai sets p to 100, so they miss unless the chance is at least 100.
        if (iAimer.mOwner == 0)
        {
            if (RSE.getEnv().getParamBoolean("instant_kill"))
                p = 0;
        }
        else if (RSE.getEnv().getParamBoolean ("stormtrooper_ai"))
            p = 100;
             
        // Strength of the shot sound passed in the AI_SOUND event below.
        int noiseLevel;
        // Weapon type bit 0x10 marks a silenced weapon. Without it, the mission records a loud
        // noise at the aimer's tile and the level is 10; with it, the level is 3 and no loud noise
        // is set.
        if ((iAimer.mWeaponType & 0x10) == 0)
        {
            gamestate.mMission.setLoudNoise (iAimer.mPos.x, 
                                             iAimer.mPos.y);
            noiseLevel = 10;
        }
        else
        {
            Debug.out (iAimer, 
                       iAimer.mName +
                       "'s weapon is silenced, so no loud noise generated", 51);
            noiseLevel = 3;
        }
        
        // Announce the noise of the shot
        newEvent = RSEEvent.create (gamestate, AI_SOUND);
        // The AI_SOUND payload is the noise level, then a fresh position copied from the aimer's x
        // and y. Its facing is left as created.
        newEvent.setPayload (noiseLevel);
        // A separate copy, so handlers do not hold a reference to the aimer's live position.
        Position pt = Position.create();
        pt.x = iAimer.mPos.x;
        pt.y = iAimer.mPos.y;
        newEvent.setPayload (pt);
        RSEEventMgr.getEventMgr().handleEvent (newEvent);
        newEvent.destroy();
        
        
        // Shooting at somebody makes them flinch, makes them prone
        // to going into combat state, etc.
        ActorUtils.attackedBy (target, iAimer);
        // The target is marked as attacked before the hit test, so even a miss makes it react.
        if (p <= pChanceToHit)
        {

            // Hit: a kind 0 consequence is queued first, and its boolean is added only after the
            // damage roll.
            newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);
                                                    
            newEvent.setPayload(0);
            newEvent.setPayload((short)target.getID());
            newEvent.setPayload((long)iAimer.getID());
            // The event is already in the list when confirmHit is set on it, so the queued entry
            // gets the value through the shared object.
            iConsequences.add_2 (newEvent);
            
            // Keep status
            iAimer.mCurrentMission.addTargetsHit(1);
            // The target gains an AP before damage is applied.
            ActorUtils.incrementAPs (target);
            // A second, separate roll against the aimer's power decides whether the hit actually
            // wounds.
            boolean confirmHit = doDamage (iAimer, target, 
                                           iAimer.mPower, true);
            // True means the damage roll succeeded, not that the target died.
            newEvent.setPayload(confirmHit);
            return;
        }
        // MISSED!
        iAimer.mCurrentMission.addTargetsMissed (1);
        // Burst follow-up shots do not touch the same-target multiplier.
        if (!iSameTarget)
        {
            // Switching to a new target resets the multiplier to 1 before it is doubled.
            if (target.getID() != iAimer.mFiredAtLast)
            {
                iAimer.mSameTargetMultiplier = 1;
            }
            iAimer.mFiredAtLast = target.getID();
            // Example: a first miss at a new target gives 1 then 2, and a second miss at the same
            // target gives 4.
            iAimer.mSameTargetMultiplier *= 2;
            iAimer.mHandledMultiplier = true;
        }
        
        // Targets with skill bit 0x20000L standing at height 2 get an extra kind 7 consequence. It
        // carries the target's own id in both id slots.
        if (((target.mSkillMask & 0x20000L) != 0) &&
             (target.mCurHeight == 2))
        {
            newEvent = RSEEvent.create(gamestate, DISPLAY_CONSQ);
                                                    
            // Kind 7 used as a consequence here is a different use from the 7 in the STATUS_LINE
            // event below.
            newEvent.setPayload(7);
            newEvent.setPayload((short)target.getID());
            newEvent.setPayload((long)target.getID());
            iConsequences.add_2 (newEvent);
        }
        // An owner 0 target gets a status-line message, sent from the aimer with the target id and
        // 7.
        if (target.mOwner == 0)
        {
            // notify the player's actor of the miss
            newEvent = RSEEvent.create (iAimer, STATUS_LINE);
            newEvent.setPayload((short)target.getID());
            newEvent.setPayload (7);
            RSEEventMgr.getEventMgr().handleEvent (newEvent);
            newEvent.destroy();
            
        }
        // Every miss ends with a kind 8 consequence carrying the target and aimer ids.
        newEvent = RSEEvent.create (gamestate, DISPLAY_CONSQ);        
        newEvent.setPayload(8);
        newEvent.setPayload((short)target.getID());
        newEvent.setPayload((long)iAimer.getID());
        iConsequences.add_2 (newEvent);
                                              
    }
    
    /**
     * Returns iTargetFacing if the neighbour in that direction is not statically blocked.
     * Otherwise it returns the first unblocked direction from 0 to 7. If all eight are blocked,
     * iTargetFacing comes back unchanged. iTargetFacing must be from 0 to 7, as it indexes the
     * ADJACENT tables.
     */
    private static int goodDirectionToBlowUpIn (Position iFrom, 
                                                int iTargetFacing,
                                                MapData iMap)
    {
        int result = iTargetFacing;
        int counter = 0;
        boolean foundOne = MapUtils.isFlagSet (iMap, iFrom.x + MapUtils.ADJACENT_X[iTargetFacing], 
                      iFrom.y + MapUtils.ADJACENT_Y[iTargetFacing], MapData.STATIC_BLOCKED) == false;
 
        // Otherwise take the first unblocked neighbouring direction
        while ((counter < 8) && (!foundOne))
        {
              foundOne = MapUtils.isFlagSet (iMap, iFrom.x + MapUtils.ADJACENT_X[counter], 
                      iFrom.y + MapUtils.ADJACENT_Y[counter], MapData.STATIC_BLOCKED) == false;
            if (foundOne)
                result = counter;
            counter++;
        }
        return result;
    }
    /**
     * Applies a blast at iSplashPoint to each actor in caList, with range, hit threshold and
     * damage chosen by splash type. Hit actors' consequence events are gathered in a local list,
     * which is queued as one entry after the splash display event.
     */
    public static void explodeGrenade (YorkActorData iAggressor, 
                                       Position iSplashPoint,
                                       int iSplashType,
                                       RSEUnsyncVector caList)
    {
        // Shared game state for the random source, the consequence list and the mission map.
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        RSEUnsyncVector saList;
        
        // Local list for per-actor consequences, so they can be queued together after the splash
        // display event.
        saList = RSEUnsyncVector.create();
        RSEVector consqList = gamestate.getConsqList();
        RSERandom mp = gamestate.getRandom();
        int k;
        int distanceToActor;
        MapData map = gamestate.getMission().getMap(0);
        int fatalityRange;
        int hitThreshold;
        int baseDamage;
        
        Debug.out (iAggressor, "CombatActions.explodeGrenade() IN at "+iSplashPoint.toString(), 51);
        // Types 0 and 3 and any unknown type: range 2, threshold 75, damage 50. Type 1: range 4,
        // threshold 50, damage 100. Types 2 and 4: range 3 and damage 80. Their threshold is
        // worked out per actor below, so the 100 set here is never read.
        switch(iSplashType)
        {
            case 0:
            case 3:
            {
                fatalityRange = 2;
                hitThreshold = 75;
                baseDamage = 50;
            }
            break;
            
            case 1:
            {
                fatalityRange = 4;
                hitThreshold = 50;
                baseDamage = 100;
            }
            break;
            
            case 2:
            case 4:
            {
                fatalityRange = 3;
                baseDamage = 80;
                hitThreshold = 100;
            }
            break;
            
            default:
            {
                fatalityRange = 2;
                hitThreshold = 75;
                baseDamage = 50;
            }
            break;
        }
       
        // The splash display event carries the range value, then the splash point, and is queued
        // ahead of the per-actor results.
        RSEEvent newConsq = RSEEvent.create (gamestate, DISPLAY_CONSQ);
        newConsq.setPayload (fatalityRange);
        newConsq.setPayload (iSplashPoint);
        consqList.add_2 (newConsq);

        // Resolve the blast for every actor in range
        for (k = caList.size() - 1; k >= 0; k--)
        {
            // Walks caList from the end. The resulting consequences come out in the reverse of the
            // list's order.
            YorkActorData nearbyTarget = (YorkActorData)caList.get(k);
            
            // Every actor in the list is marked as attacked, whether or not the blast reaches it.
            ActorUtils.attackedBy (nearbyTarget, iAggressor);
      
            // Distance 0 means the actor stands on the splash tile itself.
            distanceToActor = MapUtils.getDistance (iSplashPoint, 
                                                    nearbyTarget.mPos);
            
            // One roll per actor. If it falls from 1 to 100, a value above the threshold lets the
            // actor escape.
            int p = mp.roll(1,100);
            int thresholdToCheck;
            // Only range 3, which means types 2 and 4, uses the posture and cover rules. Every
            // other type uses the fixed threshold.
            if (fatalityRange != 3)
                thresholdToCheck = hitThreshold;
            else
            {
                // Chance depends on posture and cover from the blast
                if (nearbyTarget.mCurHeight == 2)
                    thresholdToCheck = 100;
                else if (nearbyTarget.mCurHeight == 1)
                    thresholdToCheck = 50;
                else
                    thresholdToCheck = 25;
                    
                // If there is no line of sight from height 1 at the splash point to the actor's
                // own height, the threshold becomes 0. The actor then escapes unless it stands on
                // the splash tile.
                if (!MapUtils.lineOfSight (map, 
                            iSplashPoint.x,
                            iSplashPoint.y, 
                            1, 
                            nearbyTarget.mPos.x,
                            nearbyTarget.mPos.y, 
                            nearbyTarget.mCurHeight))
                {
                    thresholdToCheck = 0;
                }
                else if (!MapUtils.lineOfSight (map, 
                            iSplashPoint.x,
                            iSplashPoint.y, 
                            1, 
                            nearbyTarget.mPos.x,
                            nearbyTarget.mPos.y, 
                            0))
                {        
                    thresholdToCheck /= 2;
                }
            }
            // Example: with type 0, a roll of 80 against 75 at distance 1 escapes, while a roll of
            // 75 or an actor on the splash tile does not.
            if ((distanceToActor != 0) && (p > thresholdToCheck))
            {
                // An escaping actor is still knocked down by a type 4 blast when the aggressor has
                // skill bit 0x2000000000L. The kind 0 event ends with false and no damage is
                // dealt.
                if ((iSplashType == 4) &&
                     ((iAggressor.mSkillMask & 0x2000000000L) != 0))
                {
                    Debug.out (iAggressor, "..."+nearbyTarget.mName+" "+nearbyTarget.getID()+" is knocked down by the Shockwave", 51);
                    RSEEvent newEvent = RSEEvent.create (gamestate, DISPLAY_CONSQ);
                                                
                    newEvent.setPayload(0);
                    newEvent.setPayload((short)nearbyTarget.getID());
                    newEvent.setPayload((long)iAggressor.getID());
                    newEvent.setPayload(false);
                    saList.add_2 (newEvent);
                }
            }
            else
            {
                // Actor caught by the blast: a kind 0 consequence is queued, and its hit flag is
                // added after the damage roll.
                Debug.out (iAggressor, "..."+nearbyTarget.mName+" "+nearbyTarget.getID()+" is down", 51);
                                        
                RSEEvent newEvent = RSEEvent.create (gamestate, DISPLAY_CONSQ);
                                                
                newEvent.setPayload(0);
                newEvent.setPayload((short)nearbyTarget.getID());
                newEvent.setPayload((long)iAggressor.getID());
                saList.add_2 (newEvent);
               
                // An actor at height 0 on the splash tile takes damage 100. Other actors in this
                // loop roll against baseDamage.
                int damageScore = baseDamage;
                // Only an actor at height 0 on the splash tile gets score 100, which makes
                // doDamage's roll certain if p stays within 0 to 99.
                if ((distanceToActor == 0) && (nearbyTarget.mCurHeight == 0))
                    damageScore = 100;
                
                // The caught actor gains an AP before damage, as in doFire.
                ActorUtils.incrementAPs (nearbyTarget);
                // confirmHit false keeps grenade kills out of the shot-opponent tally.
                boolean confirmHit = doDamage (iAggressor, 
                                               nearbyTarget, 
                                               damageScore,
                                               false);
                // Counts every successful damage roll as a grenade opponent, whether or not the
                // target dies.
                if (confirmHit)
                {
                    iAggressor.mCurrentMission.addGrenadeOpponents(1);
                }
                // Set after the event is already in saList, so the queued entry carries the
                // result.
                newEvent.setPayload (confirmHit);
            }
        } 
        
                    
        // The per-actor results go onto the consequence list as one nested entry, and only if
        // there are any.
        if (saList.size() != 0)
        {
            consqList.add_2 (saList);
        }            
       
        // Every grenade type but 1 makes a loud noise
        if (iSplashType != 1)
            gamestate.mMission.setLoudNoise (iSplashPoint.x, iSplashPoint.y);
        
        Debug.out (iAggressor, "CombatActions.explodeGrenade() OUT", 51);
            
    }
    
    /**
     * Shared scratch list for triggerProxGrenades. getActorsInRange clears it before each use.
     */
    static RSEUnsyncVector caList = RSEUnsyncVector.create();
    
    /**
     * Clears iList and fills it with mission actors near iPos. An actor must be within iRange,
     * inside a room rectangle at iPos and, for AoE type 4, within the front arc of iPos's facing.
     * AoE type 1 leaves out owner 0 actors. In mission types 2 and 5, the hostage is tested the
     * same way.
     */
    public static void getActorsInRange (RSEUnsyncVector iList,
                                         Position      iPos, 
                                         int           iRange,
                                         int           iAoEType)
    {
        // Mission used for both the actor list and the hostage lookup.
        MissionData ms = ((YorkState)RSEGameMgr.getGameState()).getMission();
        RSEUnsyncHashVector displaceActors = ms.mActorList;
        int distanceToActor;
        
        // Clearing first lets callers reuse a list such as caList between calls.
        iList.clear();
        
        // Walks the actor list from the end, so matches are added in reverse order.
        int actorCount = displaceActors.size() - 1;
        for (int i = actorCount; i >= 0; i--)
        {
            // Each candidate is tested on distance, arc, room and owner.
            YorkActorData pain = (YorkActorData)displaceActors.get(i);  
            distanceToActor = MapUtils.getDistance (iPos, pain.mPos);
            // Only AoE type 4 narrows the area to the arc; every other type uses the full radius.
            boolean inRange = true;
            if (iAoEType == 4)
            {
                inRange = isInArc (pain, iPos);
            }
            
            // Example: a type 1 grenade at range 2 leaves out an owner 0 actor at distance 1, but
            // keeps an owner 2 actor in the same room.
            if ((distanceToActor <= iRange) &&
                 (inRange) &&
                 (isInRoom (pain, iPos)) &&
                 ((pain.mOwner != 0) ||
                  (iAoEType != 1)))
            {
                iList.add_2 (pain);
            }
        }
        // The hostage isn't in the actor list
        if ((ms.mMissionType == 2) ||
             (ms.mMissionType == 5))
        {
            // Mission types 2 and 5 have a hostage that must be tested on its own. The same range,
            // arc, room and owner rules apply.
            YorkActorData hostage = ms.getHostage ();
            distanceToActor = MapUtils.getDistance (iPos, hostage.mPos);
            boolean inRange = true;
            if (iAoEType == 4)
            {
                inRange = isInArc (hostage, iPos);
            }
            if ((distanceToActor <= iRange) &&
                (inRange) &&
                (isInRoom (hostage, iPos)) &&
                ((hostage.mOwner != 0) ||
                 (iAoEType != 1)))
            {
                iList.add_2 (hostage);
            }
            
        }
            
    }

     /**
      * True when the target stands on one of three tiles next to `where`: straight along
      * iTargetFacing or one step either side of it. Example: facing 2 checks directions 2, 1 and
      * 3. Facing must be from 0 to 7 for the modulo arithmetic to index ADJACENT correctly.
      */
     static boolean inMartialStrikeArea (YorkActorData iTarget, RSEPoint where, 
                                         int iTargetFacing) {
        boolean result = false;
        RSEPoint pos = RSEPoint.create();
        
        // Check the tile ahead and its two diagonal neighbours
        pos.mX = where.mX + MapUtils.ADJACENT_X[iTargetFacing];
        pos.mY = where.mY + MapUtils.ADJACENT_Y[iTargetFacing];
        if ((pos.mX == iTarget.mPos.x) &&
             (pos.mY == iTarget.mPos.y))
        {
            result = true;
        }
        
        pos.mX = where.mX + MapUtils.ADJACENT_X[(iTargetFacing+7) % 8];
        pos.mY = where.mY + MapUtils.ADJACENT_Y[(iTargetFacing+7) % 8];
        if ((pos.mX == iTarget.mPos.x) &&
             (pos.mY == iTarget.mPos.y))
        {
            result = true;
        }     
        
        pos.mX = where.mX + MapUtils.ADJACENT_X[(iTargetFacing +1 ) % 8];
        pos.mY = where.mY + MapUtils.ADJACENT_Y[(iTargetFacing +1) % 8];
        if ((pos.mX == iTarget.mPos.x) &&
             (pos.mY == iTarget.mPos.y))
        {
            result = true;
        }
        
        return result;
    }
    /**
     * True when the victim is on one of the two rows scanned in front of iMainPosition. Row i
     * starts i steps along direction facing+7 and walks 2*i+1 tiles along direction facing+2, so
     * row 1 is 3 tiles and row 2 is 5. The tile at iMainPosition itself is never scanned, so an
     * actor standing there is outside the arc.
     */
    public static boolean isInArc (YorkActorData iVictim, Position iMainPosition)
    {
        boolean result = false;
        Position  pos = Position.create();
        int i, j;
        // With facing 0, rows start along direction 7 and run along direction 2. The modulo needs
        // a facing from 0 to 7.
        int dialRight = (iMainPosition.facing + 7) % 8;
        int dialLeft = (iMainPosition.facing + 2) % 8;
        int wRight = MapUtils.ADJACENT_X[dialRight];
        int hRight = MapUtils.ADJACENT_Y[dialRight];
        int xLeft = MapUtils.ADJACENT_X[dialLeft];
        int yLeft = MapUtils.ADJACENT_Y[dialLeft];

        pos.x = iMainPosition.x;
        pos.y = iMainPosition.y;
        // Scan two rows in front, widening by two tiles per row
        for (i = 1; i <= 2; i++)
        {
            pos.x = iMainPosition.x + wRight * i;
            pos.y = iMainPosition.y + hRight * i;
            for (j = 0; j < 2 * i + 1; j++)
            {
                // A match only sets result to true. The scan runs through all eight tiles either
                // way.
                if ((iVictim.mPos.x == pos.x) &&
                     (iVictim.mPos.y == pos.y))
                {
                    result = true;
                }
                pos.x += xLeft;
                pos.y += yLeft;
             }
                 
        }
        return result;
    }
    
    /**
     * True when any non-null room rectangle returned for iMainPosition on map 0 contains the
     * victim's tile. An empty array gives false, and the loop stops at the first match.
     */
    public static boolean isInRoom (YorkActorData iVictim, Position iMainPosition)
    {                                       
        MapData map = ((YorkState)RSEGameMgr.getGameState()).getMission().getMap(0);
        int i;
        boolean result = false;
        RoomRect spot[]; 
        // A tile can belong to more than one rectangle, so every one returned is tested.
        spot = MapUtils.getRect (map, iMainPosition.x, iMainPosition.y);
        for (i = 0; (i < spot.length) && (!result); i++)
        {
          
            if ((spot[i] != null) && (spot[i].contains (iVictim.mPos.x, 
                                                         iVictim.mPos.y)))
            {
                result = true;
            }
        }
        
        return result;
    }
    /**
     * Throws the actor's grenade at the current target position. A roll decides whether it lands
     * on target. A miss scatters further the longer the throw and may bounce off blocked tiles.
     * Actors near the final tile are then gathered, and the grenade either explodes or, for a
     * proximity grenade with nobody near, is stored.
     */
    public static void throwGrenade (RSEEvent iEvent)
    {
        int actorId = iEvent.getPayloadInt();        
        YorkState gamestate = ((YorkState)RSEGameMgr.getGameState());                                         
        YorkActorData actor =  
            (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject (actorId);
        // All grenade map tests use map 0.
        MapData map = gamestate.getMission().getMap(0);
            
        Debug.out (actor, "CombatActions.throwGrenade() IN", 51);
        // Check first if actor can legitimately perform this
        // at this point in time
        if (canPerform (actor, THROW_GRENADE))
        {
            // For a grenade throw, the target entry is a Position, not an actor, and the index is
            // assumed valid once canPerform has passed.
            Position thrownTarget = (Position) actor.mTargets.get (actor.mCurrentTargetIndex);
            RSEUnsyncVector landingTargets = RSEUnsyncVector.create();
            
            // The target's facing carries the chance to hit
            int chanceToHit = thrownTarget.facing % 1000;
            // Example: a target facing of 1065 gives a 65 percent chance. The distance from the
            // thrower sets how far a miss can scatter.
            int distance = MapUtils.getDistance(actor.mPos, thrownTarget);
            Debug.out (actor, "...aiming for "+thrownTarget.toString()+" with a "+chanceToHit+"% chance to hit", 51);
            // Filled in by the hit, scatter or bounce code below, then used as the explosion
            // centre.
            Position splash = Position.create();
            
            // The same random source is used for the hit roll, the scatter and the bounces.
            RSERandom rPtr = gamestate.getRandom ();
            
            // Determine if it hits or not.
            if (rPtr.roll(1,100) > chanceToHit)
            {            
                // It did not; scatter it further the longer the throw
                byte[][] archArray = map.getArchArray();
                // Scatter radius from throw distance: distances 1 to 3 give 1, 4 to 6 give 2, and
                // 7 gives 3.
                int range = (distance - 1) / 3 + 1;
                
                // Keep rolling until the landing spot is visible to the thrower
                for (boolean found = false; !found;
                     found = MapUtils.lineOfSight (map, 
                                                   actor.mPos.x, 
                                                   actor.mPos.y,
                                                   2,
                                                   splash.x,
                                                   splash.y,
                                                   2))
                {
                    // If roll(1, n) returns 1 to n, each offset runs from -range to +range.
                    // Example: range 1 gives -1, 0 or 1. The loop body runs at least once and
                    // repeats until the thrower, at height 2, can see the spot at height 2.
                    int offsetX = rPtr.roll (1, 2 * range + 1) - (range + 1);
                    int offsetY = rPtr.roll (1, 2 * range + 1) - (range + 1);
                    splash.x = thrownTarget.x + offsetX;
                    splash.y = thrownTarget.y + offsetY;
                }
                Debug.out (actor, "...missed, landed at "+splash.toString(), 51);
                landingTargets.add_2 (splash);
                
                // The grenade stays on this tile only if it is neither statically blocked nor a
                // closed door; otherwise it bounces.
                boolean landed = !MapUtils.isFlagSet (map, splash.x, splash.y, MapData.STATIC_BLOCKED)
                                 && !MapUtils.isClosedDoor (map, splash.x, splash.y);
                // Holds the tile being bounced off, copied from splash before splash is replaced.
                Position bounceFrom = Position.create();
                // Starting bounce direction, measured from the thrower to the scattered tile.
                int direction = MapUtils.getOffAxisDirection (actor.mPos, splash);
                // Counts the bounces so far. From the first bounce on, each one has a one-in-four
                // higher chance to switch to goodDirectionToBlowUpIn.
                int bouncesOccurred = 0;
                
                // Bounce off blocked tiles until it comes to rest
                while (!landed)
                {
                    // The old tile is copied into bounceFrom because splash is then replaced by a
                    // new object. The old one is already stored in landingTargets, and reusing it
                    // would change the recorded path.
                    bounceFrom.x = splash.x;
                    bounceFrom.y = splash.y;
                    splash = Position.create();
                    // Tiles with flag mask 29360128L set, other than broken windows, pick the next
                    // direction from the tile's arch byte. Other blocked tiles use a random turn.
                    if (MapUtils.isFlagSet (map, bounceFrom.x, bounceFrom.y, 29360128L)
                        && !MapUtils.isBrokenWindow (map, bounceFrom.x, bounceFrom.y))
                    {
                        // Indexed as [x][y]; the four low bits choose between the reflection
                        // tables below.
                        byte arch = archArray[bounceFrom.x][bounceFrom.y];
                        // Passes unless bit 1 or 4 is set while bits 2 and 8 are both clear.
                        // Example: arch 1 fails and uses the later table; arch 2 and arch 3 pass.
                        if (((arch & 1) == 0 && (arch & 4) == 0) || (arch & 2) != 0 || (arch & 8) != 0)
                        {
                            // Example: arch 3 passes here and the grenade heads back toward the
                            // target. Arch 2 fails and uses the next table.
                            if (((arch & 2) == 0 && (arch & 8) == 0) || (arch & 1) != 0 || (arch & 4) != 0)
                            {
                                direction = MapUtils.getDirection (bounceFrom, thrownTarget);
                            }
                            else
                            {
                                // Reflection table: 0 and 4 swap, 1 and 3 swap, 5 and 7 swap.
                                // Directions 2 and 6 re-aim at the target.
                                switch (direction)
                                {
                                    case 0:
                                        direction = 4;
                                        break;
                                    case 1:
                                        direction = 3;
                                        break;
                                    case 2:
                                        direction = MapUtils.getDirection (bounceFrom, thrownTarget);
                                        break;
                                    case 3:
                                        direction = 1;
                                        break;
                                    case 4:
                                        direction = 0;
                                        break;
                                    case 5:
                                        direction = 7;
                                        break;
                                    case 6:
                                        direction = MapUtils.getDirection (bounceFrom, thrownTarget);
                                        break;
                                    case 7:
                                        direction = 5;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        else
                        {
                            // Reflection table: 1 and 7 swap, 2 and 6 swap, 3 and 5 swap.
                            // Directions 0 and 4 re-aim at the target.
                            switch (direction)
                            {
                                case 0:
                                    direction = MapUtils.getDirection (bounceFrom, thrownTarget);
                                    break;
                                case 1:
                                    direction = 7;
                                    break;
                                case 2:
                                    direction = 6;
                                    break;
                                case 3:
                                    direction = 5;
                                    break;
                                case 4:
                                    direction = MapUtils.getDirection (bounceFrom, thrownTarget);
                                    break;
                                case 5:
                                    direction = 3;
                                    break;
                                case 6:
                                    direction = 2;
                                    break;
                                case 7:
                                    direction = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    else if (MapUtils.isFlagSet (map, bounceFrom.x, bounceFrom.y, MapData.MOVE_BLOCK[1]))
                    {
                        // A move-blocking tile turns the grenade by 3 to 5 steps, if roll(1,3)
                        // returns 1 to 3. Example: direction 1 with a roll of 2 becomes 5.
                        direction = (rPtr.roll (1, 3) + 2 + direction) % 8;
                        // The first bounce never takes this path, because bouncesOccurred is 0.
                        // From the fourth bounce on it always does, if roll(1,4) returns 1 to 4.
                        if (rPtr.roll (1, 4) <= bouncesOccurred)
                            direction = goodDirectionToBlowUpIn (bounceFrom, direction, map);
                    }
                    else
                    {
                        // Any other blocked tile changes direction by -1, 0 or +1 steps, since
                        // adding 7, 8 or 9 wraps round modulo 8.
                        direction = (rPtr.roll (1, 3) + 6 + direction) % 8;
                        if (rPtr.roll (1, 4) <= bouncesOccurred)
                            direction = goodDirectionToBlowUpIn (bounceFrom, direction, map);
                    }
                    // The next tile is one step from the bounce tile in the chosen direction.
                    splash.x = bounceFrom.x + MapUtils.ADJACENT_X[direction];
                    splash.y = bounceFrom.y + MapUtils.ADJACENT_Y[direction];
                    // The same resting test as the first landing tile.
                    landed = !MapUtils.isFlagSet (map, splash.x, splash.y, MapData.STATIC_BLOCKED)
                             && !MapUtils.isClosedDoor (map, splash.x, splash.y);
                    // Every bounce tile is recorded, so the notification can show the whole path.
                    landingTargets.add_2 (splash);
                    Debug.out (actor, "...bounced to "+splash.toString(), 51);
                    // More bounces make the unblocked-direction fallback more likely, as set out
                    // above.
                    bouncesOccurred++;
                }
                
            }
            else
            {            
                // A hit lands exactly on the target tile, and the path holds just that tile.
                splash.x = thrownTarget.x;
                splash.y = thrownTarget.y;
                landingTargets.add_2 (splash);
                Debug.out (actor, "...hit it!", 51);
            }
            
            // Filled by getActorsInRange and passed on to explodeGrenade.
            RSEUnsyncVector actorsHit = RSEUnsyncVector.create();
            int blastRange;
            // Grenade types 2 and 4 reach two tiles; every other type reaches one.
            if ((actor.mGrenadeType != 2) && (actor.mGrenadeType != 4))
                blastRange = 1;
            else
                blastRange = 2;
            // The thrower's facing sets the arc that getActorsInRange uses for type 4 grenades.
            splash.facing = actor.mPos.facing;
            // The grenade type doubles as the AoE type, so type 1 leaves out owner 0 actors and
            // type 4 limits the area to the arc.
            getActorsInRange (actorsHit, splash, blastRange, actor.mGrenadeType);
                   
            // A missed throw counts against the same-target multiplier
            if ((splash.x != thrownTarget.x) || (splash.y != thrownTarget.y))
            {
                // The target tile is turned into an id for the multiplier. Example: tile (12, 7)
                // gives 1207. It shares mFiredAtLast with the actor ids that doFire stores.
                int actorHash = 100 * thrownTarget.x + thrownTarget.y;
                if (actor.mFiredAtLast != actorHash)
                    actor.mSameTargetMultiplier = 1;
                actor.mFiredAtLast = actorHash;
                actor.mSameTargetMultiplier *= 2;
                actor.mHandledMultiplier = true;
            }
            
            // A proximity grenade with nobody nearby stays armed
            if ((actor.mGrenadeType == 3) &&
                 (actorsHit.size() <= 0))
            {
                // Stored on the mission; triggerProxGrenades sets it off later when an actor comes
                // within one tile.
                gamestate.getMission().addProximityGrenade (splash);
            }
            
            else
            {
                // The grenade type is also the splash type, so the explosion settings follow the
                // grenade.
                explodeGrenade (actor, 
                                splash, 
                                actor.mGrenadeType,
                                actorsHit);
            
            }            
            // The notification carries the landing path so the throw and its bounces can be
            // displayed.
            RSEEvent newEvent = RSEEvent.create (RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
            newEvent.setPayload((short)actorId);
            newEvent.setPayload(THROW_GRENADE);
            newEvent.setPayload (landingTargets);
            RSEEventMgr.getEventMgr().handleEvent(newEvent);
            newEvent.destroy();
            
            // decrement AP and move leading indicator
            MissionUtils.decrementAPs (gamestate.mMission);
        }
        Debug.out (actor, "CombatActions.throwGrenade() OUT", 51);
    }

    /**
     * Sets off every stored proximity grenade within one tile of iRuiner. Each one explodes as
     * splash type 3, with the range-1 actors gathered into caList, credited to the actor found by
     * identifier 5, and is then dropped from the mission's list.
     */
    static public void triggerProxGrenades (YorkActorData iRuiner) {
      
        // Mission holding the stored grenade positions and the actor list.
        MissionData ms = ((YorkState)RSEGameMgr.getGameState()).getMission();
        RSEUnsyncVector pgList = ms.getProxGrenades();
        Position tgPos;
        
        // The actor found here is passed to explodeGrenade as the aggressor for every blast, so it
        // must exist while grenades are stored.
        YorkActorData dupe = ms.getActorByIdentifier(true, 5);
        // Walking backwards lets remove(i) drop an entry without skipping the one after it.
        for (int i = pgList.size() - 1; i >= 0; i--)
        {
            tgPos = (Position)pgList.get(i);
            if (MapUtils.getDistance (iRuiner.mPos, tgPos) <= 1)
            {
                // The shared caList is cleared for each grenade, so one blast's actors never carry
                // over into the next.
                caList.clear();
                getActorsInRange (caList, tgPos, 1, 3);
                explodeGrenade (dupe, tgPos, 3, caList);
                pgList.remove(i);
            }
        }
          
        
    }      
}
