package rse.york.game;

import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.RoomRect;
import rse.york.event.YorkEventConstants;

/**
 * Methods for performing actions on the environment.
 *
 */
public class EnvActions implements YorkEventConstants, YorkConstants,
	   RSEDebugConstants {


	/**
	 * Checks whether the actor may perform the given environment action.
	 * @param actor the acting actor
	 * @param action the action code
	 * @return true if the action is possible
	 */
	public static boolean canPerform(YorkActorData actor, int action){
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		MissionData mission = gameState.getMission();
		MapData currentMap = gameState.mMission.getMap(actor.mMapIndex);
		boolean canPerform = false;

		// target is the cell in front of the actor
		RSEPoint p = MoveActions.translate(actor.mPos, 0, 1);

		// Any action code without a case here falls through with canPerform still false. Every
		// check targets the cell directly in front of the actor, except the charge, which also
		// looks two cells ahead.
		switch(action){
			case OPEN_DOOR: // open door
				if(MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						 (!MapUtils.isDoorLocked(currentMap, p.mX, p.mY)) &&
						 (!MapUtils.isDoorOpen(currentMap, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
			// A door can't be closed while its cell is move-blocked or holds a dead body.
			case CLOSE_DOOR: // close door
				if(MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						 (!MapUtils.isDoorLocked(currentMap, p.mX, p.mY)) &&
						 (MapUtils.isDoorOpen(currentMap, p.mX, p.mY)) &&
						 (!MapUtils.isFlagSet(currentMap, p.mX, p.mY, MapData.MOVE_BLOCKED)) &&
						 (!MissionUtils.isDeadGuy(mission, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
			// Smashing needs a closed, locked door, a height of exactly 2, and skill bit 0x80000.
			case SMASH_DOOR: // smash door
				if(MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						 (!MapUtils.isDoorOpen(currentMap, p.mX, p.mY)) &&
						 (MapUtils.isDoorLocked(currentMap, p.mX, p.mY)) &&
						 (actor.mCurHeight == 2) &&
						 ((actor.mSkillMask & 0x80000L) != 0)
				  ){
					canPerform = true;
				}
				break;
			case PICK_DOOR: // pick door
				if(MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						 (!MapUtils.isDoorOpen(currentMap, p.mX, p.mY)) &&
						 (MapUtils.isDoorLocked(currentMap, p.mX, p.mY)) &&
						 ((actor.mSkillMask & 0x4000000000000L) != 0)
				  ){
					canPerform = true;
				}
				break;
			case PLACE_CHARGE: // place charge
				if(
						((actor.mSkillMask & 0x20000000L) != 0) &&
						(mission.mMissionType == 4) &&
						(MissionUtils.isValidChargeTarget(mission, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
			case PLACE_BUG: // place bug
				if(
						((actor.mSkillMask & 0x1000000000000L) != 0) &&
						(mission.mMissionType == 6) &&
						(MissionUtils.isValidBugTarget(mission, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
			case TAKE_ITEM: // take item
				// A null item location means there is nothing to take, so the action is refused.
				RSEPoint itemLocation = mission.getItemLocation();
				if(itemLocation == null){
					canPerform = false;
					break;
				}
				// Only mission types 3 and 7 allow taking the item. Any other type leaves
				// canPerform false. Once mTookItemFlag is set, the item can't be taken again.
				if((mission.mMissionType == 3) || (mission.mMissionType == 7)){
					if(
							(p.mX == itemLocation.mX) &&
							(p.mY == itemLocation.mY)
					  ){
						 // only if the item hasn't been taken yet
						 if( ! mission.mTookItemFlag){
							canPerform = true;
						 }else{
							canPerform = false;
						 }
					}
					else{
						canPerform = false;
					}
				}
				break;
			// The cell in front must be passable, because the actor ends up on the door cell two
			// ahead. The door's lock state is not checked, only that it is closed.
			case CHARGE_DOOR: // charge through door two cells ahead
				RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 2);
				if(
						((actor.mSkillMask & 0x1000000L) != 0) &&
						(actor.mCurHeight == 2) &&
						!MapUtils.isTileMoveBlocked(currentMap, p.mX, p.mY) &&
						MapUtils.isDoor(currentMap, p2.mX, p2.mY) &&
						!MapUtils.isDoorOpen(currentMap, p2.mX, p2.mY)
				  ){
					canPerform = true;
				}
				break;
			// Either of the two skill bits is enough. The lock state is ignored, so locked and
			// unlocked closed doors can both be breached.
			case BREACH_DOOR: // breach door
				if(
						( ((actor.mSkillMask & 0x80000000L) != 0 ) || 
						  ((actor.mSkillMask & 0x400000000L) != 0)
						) &&
						MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						(!MapUtils.isDoorOpen(currentMap, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
			case SHOCKWAVE: // breach door with hostage skill
				if(((actor.mSkillMask & 0x2000000000L) != 0) &&
						 MapUtils.isDoor(currentMap, p.mX, p.mY) &&
						 (!MapUtils.isDoorOpen(currentMap, p.mX, p.mY))
				  ){
					canPerform = true;
				}
				break;
		}
		return canPerform;
	}
	/**
	 * Charges through the door two cells in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void chargeDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		YorkState gameState = (YorkState) RSEGameMgr.getGameState();
		MissionData mission = gameState.mMission;
		MapData map = mission.getMap(actor.mMapIndex);

		// Every action method in this class does nothing, and spends no AP, unless canPerform
		// accepts the action.
		if (canPerform(actor, CHARGE_DOOR)) {

			// Snapshot of the start cell, taken before moveActor, so the "from" entry holds the
			// starting position.
			Position oldPos = Position.create(actor.mPos.x, actor.mPos.y,
					actor.mPos.facing);

			RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 2);

			MapUtils.lockDoor(map, p2.mX, p2.mY);
			actor.mCurrentMission.addSmashedDoors(1);

			// then move
			MapUtils.removeDynamicObstruction(map, actor.mPos.x, actor.mPos.y,
					actor.mCurHeight);
			ActorUtils.moveActor(actor, p2.mX, p2.mY);
			actor.mTurnCounter = 0;
			// Charging sets the run flag unless the actor has skill bit 0x8000.
			if ((actor.mSkillMask & 0x8000L) == 0)
				actor.mRunFlag = true;
			MapUtils.addDynamicObstruction(map, p2.mX, p2.mY,
					actor.mCurHeight);

			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(),
					DISPLAY_ACTION);
			doorEvt.setPayload((short) actorID);
			doorEvt.setPayload(CHARGE_DOOR);
			RSEUnsyncHashVector itm = RSEUnsyncHashVector.create();
			itm.init();
			itm.add("from", oldPos);
			itm.add("to", actor.mPos);
			doorEvt.setPayload(itm);
			doorEvt.setPayload(p2);

			// Each event built here is destroyed as soon as handleEvent returns, so nothing may
			// keep a reference to it afterwards.
			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();
			MissionUtils.decrementAPs(mission);
			// The noise is raised at the actor's position after the move, which is the door cell.
			mission.setLoudNoise(actor.mPos.x, actor.mPos.y);

		}
	}

	/**
	 * Closes the door in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void closeDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		MissionData mission = ((YorkState)RSEGameMgr.getGameState()).mMission;
		MapData map = mission.getMap(actor.mMapIndex);

		if(canPerform(actor, CLOSE_DOOR)){

			RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor
			RSEPoint p  = RSEPoint.create(actor.mPos.x, actor.mPos.y);


			// Door events carry the actor ID, the action code and the door cell, set in that
			// order.
			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			doorEvt.setPayload((short)actorID);
			doorEvt.setPayload(CLOSE_DOOR);

			doorEvt.setPayload(p2); // simply need to set a point, which cell contains door

			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();
			MissionUtils.decrementAPs(mission);
		}
	}



	/**
	 * Opens the door in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void openDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		MissionData mission = ((YorkState)RSEGameMgr.getGameState()).mMission;
		MapData map = mission.getMap(actor.mMapIndex);

		if(canPerform(actor, OPEN_DOOR)){

			RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor
			RSEPoint p  = RSEPoint.create(actor.mPos.x, actor.mPos.y);


			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			doorEvt.setPayload((short)actorID);
			doorEvt.setPayload(OPEN_DOOR);

			doorEvt.setPayload(p2); // simply need to set a point, which cell contains door

			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();
			MissionUtils.decrementAPs(mission);

			// follow-up event at the door position
			RSEEvent soundEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), AI_SOUND);
			soundEvt.setPayload(2);
			Position pos = Position.create();
			pos.x = p2.mX;
			pos.y = p2.mY;
			soundEvt.setPayload(pos);
			RSEEventMgr.getEventMgr().handleEvent(soundEvt);
			soundEvt.destroy();
		}
	}	

	/**
	 * Picks the lock of the door in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void pickDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		MissionData mission = ((YorkState)RSEGameMgr.getGameState()).mMission;
		MapData map = mission.getMap(actor.mMapIndex);

		MissionData mMission = ((YorkState) RSEGameMgr.getGameState()).mMission;
		if (canPerform(actor, PICK_DOOR)) {
			RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor
			RSEPoint p = RSEPoint.create(actor.mPos.x, actor.mPos.y);

			actor.mCurrentMission.addPickedDoors(1);

			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(),
					DISPLAY_ACTION);
			doorEvt.setPayload((short) actorID);
			doorEvt.setPayload(PICK_DOOR);
			doorEvt.setPayload(p2);

			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();

			MissionUtils.decrementAPs(mMission);
		}
	}

	/**
	 * Places a bug on the cell in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void placeBug(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		MissionData mission = gameState.mMission;
		RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor

		if(canPerform(actor, PLACE_BUG)){
			//Put this in for the goals
			if (mission.mNumGoals <= 0){
				mission.mPlaceBugsFlag = true;
			}

			actor.mCurrentMission.addPlacedBugs(1);
			
			RSEEvent bugEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			bugEvt.setPayload((short)actorID);
			bugEvt.setPayload(PLACE_BUG);

			bugEvt.setPayload(p2); 

			RSEEventMgr.getEventMgr().handleEvent(bugEvt);
			// clean up event
			bugEvt.destroy();

			MissionUtils.decrementAPs(gameState.mMission);
		}
	}

	/**
	 * Places a charge on the cell in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void placeCharge(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		MissionData mission = gameState.mMission;
		RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor

		if(canPerform(actor, PLACE_CHARGE)){
			// Put this in for the goals 
 			if (mission.mNumGoals <= 0) {
				mission.mPlaceChargeFlag = true;
			}

			actor.mCurrentMission.addPlacedCharges(1);
			
			RSEEvent chargeEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			chargeEvt.setPayload((short)actorID);
			chargeEvt.setPayload(PLACE_CHARGE);

			chargeEvt.setPayload(p2); 


			RSEEventMgr.getEventMgr().handleEvent(chargeEvt);
			// clean up event
			chargeEvt.destroy();

			MissionUtils.decrementAPs(gameState.mMission);
		}



	}
	/**
	 * Smashes the door in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void smashDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		MapData map = ((YorkState)RSEGameMgr.getGameState()).mMission.getMap(actor.mMapIndex);
		MissionData mMission = ((YorkState) RSEGameMgr.getGameState()).mMission;
		if (canPerform(actor, SMASH_DOOR)) {
			RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor
			RSEPoint p = RSEPoint.create(actor.mPos.x, actor.mPos.y);

			// The door cell is changed in the map before the door event is dispatched.
			MapUtils.lockDoor(map, p2.mX, p2.mY);

			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(),
					DISPLAY_ACTION);
			doorEvt.setPayload((short) actorID);
			doorEvt.setPayload(SMASH_DOOR);
			doorEvt.setPayload(p2);

			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();

			MissionUtils.decrementAPs(mMission);
			// The noise comes from the door cell, not from the actor's cell.
			mMission.setLoudNoise(p2.mX, p2.mY);
			actor.mCurrentMission.addSmashedDoors(1);
		}
	
	}	
	/** 
	 * Takes the mission item from the cell in front of the actor.
	 * @param evt event carrying the actor ID
	 */ 
	public static void takeItem(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		MissionData mission = gameState.mMission;
		MapData map = ((YorkState)RSEGameMgr.getGameState()).mMission.getMap(actor.mMapIndex);
		RSEPoint p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor

		if(canPerform(actor, TAKE_ITEM)){
			// mark the item as taken by this actor
			mission.mTookItemFlag = true;
			mission.mMissionEndCode = 0;
			mission.mItemTakenBy = actor.getID();

			actor.mCurrentMission.addItemsTaken(1);
			
			RSEEvent takeEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			takeEvt.setPayload((short)actorID);
			// Unlike the door events, the point is set here before the action code.
			takeEvt.setPayload(p2); 
			takeEvt.setPayload(TAKE_ITEM);
			RSEEventMgr.getEventMgr().handleEvent(takeEvt);
			// clean up event
			takeEvt.destroy();

			MissionUtils.decrementAPs(gameState.mMission );
		}
	}	

	/**
	 * Breaches the door in front of the actor.
	 * @param evt event carrying the actor ID
	 */
	public static void breachDoor(RSEEvent evt){
		int actorID = evt.getPayloadInt();
		YorkActorData actor = (YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(actorID);
		MapData map = ((YorkState)RSEGameMgr.getGameState()).mMission.getMap(actor.mMapIndex);
		YorkState gameState = (YorkState)RSEGameMgr.getGameState();
		MissionData mission = gameState.mMission;
		RSEPoint p2 = null;
		RSEUnsyncVector newCons = RSEUnsyncVector.create();

		// Both breach variants pass here, and both report action code 67108920 in the event below.
		if(canPerform(actor, BREACH_DOOR) || canPerform(actor, SHOCKWAVE)){
			p2 = MoveActions.translate(actor.mPos, 0, 1); // point in front of actor
			RSEPoint p = RSEPoint.create(actor.mPos.x, actor.mPos.y);


			MapUtils.lockDoor(map, p2.mX, p2.mY);

			actor.mCurrentMission.addBreachedDoors(1);
			
			RSEEvent doorEvt = RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
			doorEvt.setPayload((short) actorID);
			doorEvt.setPayload(BREACH_DOOR);
			doorEvt.setPayload(p2);

			RSEEventMgr.getEventMgr().handleEvent(doorEvt);
			// clean up event
			doorEvt.destroy();
			RSEVector consequences = gameState.getConsqList();
			Position flash_pos = Position.create(p2.mX, p2.mY, 0);

			// with this skill the breach explodes like a grenade at the door
			if( (actor.mSkillMask & 0x400000000L ) != 0){
				
				Position npos = Position.create();
				npos.x = p2.mX;
				npos.y = p2.mY;
				npos.facing = actor.mPos.facing;
				CombatActions.getActorsInRange(newCons, npos, 2, 4);
				CombatActions.explodeGrenade(actor, npos, 4, newCons);

			}
			else{
				// Without the grenade skill, a single consequence with value 2 is queued at the
				// door instead.
				RSEEvent cons = RSEEvent.create(gameState, DISPLAY_CONSQ);
				cons.setPayload(2);
				cons.setPayload(flash_pos);
				consequences.add_2(cons);
			}

			if ((actor.mSkillMask & 0x2000000000L) != 0 ) {
				RSEEvent hostage;
				RSEUnsyncVector hostageEvents = RSEUnsyncVector.create();
				RSEUnsyncHashVector actorList = mission.mActorList;
				RoomRect[] rooms = MapUtils.getRect(map, p2.mX, p2.mY);
				boolean consider;
				YorkActorData nonHostActor = null;

				// index -1 stands for the hostage
				for(int j = actorList.size()-1; j >= -1; j--){
					consider = true;
					if( j > -1 ){
						nonHostActor = (YorkActorData)actorList.get(j);
					} else {
						if(mission.mHostage != null){
							nonHostActor = mission.mHostage;
							
						} else consider = false;
					}

					if(consider){
						// one event per room behind the door holding this actor
						for(int i = 0; i < rooms.length; i++){
							if(	(rooms[i] != null) &&
									!rooms[i].contains(actor.mPos.x, actor.mPos.y) &&
									rooms[i].contains(nonHostActor.mPos.x, nonHostActor.mPos.y) &&
									!newCons.contains(nonHostActor)
							 ){
								hostage = RSEEvent.create(gameState, DISPLAY_CONSQ);

								hostage.setPayload(0);
								hostage.setPayload((short)nonHostActor.getID());
								hostage.setPayload((long) actor.getID());
								hostage.setPayload(false);

								hostageEvents.add_2(hostage);
							}
						}
					}
				}

				// All hostage consequences are queued as one vector, and only when there is at
				// least one.
				if(hostageEvents.size() > 0){
					consequences.add_2(hostageEvents);
				}
			}

			// The sound consequence and the loud noise at the door happen on every breach,
			// whichever skill path was taken.
			RSEEvent soundCons = RSEEvent.create(gameState, DISPLAY_CONSQ);
			soundCons.setPayload(5);
			soundCons.setPayload((short)actor.getID());
			soundCons.setPayload((long)actor.getID());
			soundCons.setPayload(p2);
			consequences.add_2(soundCons);

			mission.setLoudNoise(p2.mX, p2.mY);

			MissionUtils.decrementAPs(mission);
		}	
	}
}
