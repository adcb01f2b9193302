/*
 * Carries out an actor's moves and posture changes on the current mission's tile map. Each handler
 * reads the actor id from the event payload and looks up the actor and map through the global
 * managers. It then checks canMove, updates the position and the map's dynamic obstructions, posts
 * a DISPLAY_ACTION event with "from" and "to" positions, and charges action points through
 * MissionUtils.decrementAPs. translate turns an actor Position plus a relative offset into a grid
 * point, using the facing (0 to 7) as an index into MOVES. Steps reset mTurnCounter, which turn
 * uses so that only every third turn costs a point.
 */
package rse.york.game;

import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.util.Position;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.event.YorkEventConstants;

/*****************************************************************************
 * This class contains move related utility functions.                  
 *****************************************************************************/
public class MoveActions implements YorkEventConstants, YorkConstants, RSEDebugConstants
{
//************************************************************************/
//***************************** Public Constants *************************/
//************************************************************************/

  // Movement vector offsets
  public static final int FORWARD = 0, BACK = 4, LEFT = 6, RIGHT = 2;

  // Unit step for each of the 8 facings
  public static final RSEPoint[] MOVES = {RSEPoint.create(0, -1), RSEPoint.create(1, -1), RSEPoint.create(1, 0),
      RSEPoint.create(1, 1), RSEPoint.create(0, 1), RSEPoint.create(-1, 1), RSEPoint.create(-1, 0),
      RSEPoint.create(-1, -1)};

//************************************************************************/
//***************************** Public methods ***************************/
//************************************************************************/

  public static boolean canMove(YorkActorData iActor, int iMoveID)
  {
    // Stays false for any move id that matches none of the cases below, so such ids are refused.
    boolean lCanMove = false;

    // Get the current player's map data.
    MapData lMap =
        ((YorkState) RSEGameMgr.getGameState()).mMission.getMap(iActor.mMapIndex);

    // Set up a point.
    RSEPoint lP = null;

    // Steps test only the MOVE_BLOCKED flag at the target tile or tiles and need height 2. Turns
    // need any height but 0. Posture changes each need one height: STAND from 1, KNEEL from 2,
    // RISE from 0.
    switch (iMoveID)
    {
      case MOVE_FORWARD:
        // Example: facing 0 at (5,5) adds MOVES[0] = (0,-1), giving target (5,4).
        lP = translate(iActor.mPos, FORWARD, 1);
        lCanMove =
            !MapUtils.isFlagSet(lMap, lP.mX, lP.mY, MapData.MOVE_BLOCKED) &&
            (iActor.mCurHeight == 2);
        break;
      // The tile two ahead and the tile between are both tested, so a run cannot pass over a
      // blocked tile; no other tiles are looked at.
      case RUN:
        lP = translate(iActor.mPos, FORWARD, 2);
        RSEPoint lP1 = translate(iActor.mPos, FORWARD, 1);
        // make sure the checks on both next moves are okay
        lCanMove =
            !MapUtils.isFlagSet(lMap, lP.mX, lP.mY, MapData.MOVE_BLOCKED) &&
            !MapUtils.isFlagSet(lMap,
                                lP1.mX,
                                lP1.mY,
                                MapData.MOVE_BLOCKED) &&
            (iActor.mCurHeight == 2);
        break;
      case MOVE_BACKWARD:
        lP = translate(iActor.mPos, BACK, 1);
        lCanMove =
            !MapUtils.isFlagSet(lMap, lP.mX, lP.mY, MapData.MOVE_BLOCKED) &&
            (iActor.mCurHeight == 2);
        break;
      case SIDESTEP_LEFT:
        lP = translate(iActor.mPos, LEFT, 1);
        lCanMove =
            !MapUtils.isFlagSet(lMap, lP.mX, lP.mY, MapData.MOVE_BLOCKED) &&
            (iActor.mCurHeight == 2);
        break;
      case SIDESTEP_RIGHT:
        lP = translate(iActor.mPos, RIGHT, 1);
        lCanMove =
            !MapUtils.isFlagSet(lMap, lP.mX, lP.mY, MapData.MOVE_BLOCKED) &&
            (iActor.mCurHeight == 2);
        break;
      // Ending the turn is allowed at every height.
      case END_TURN:
        lCanMove = true;
        break;
      case TURN_LEFT:
        lCanMove = (iActor.mCurHeight != 0);
        break;
      case TURN_RIGHT:
        lCanMove = (iActor.mCurHeight != 0);
        break;
      case STAND:
        lCanMove = (iActor.mCurHeight == 1);
        break;
      case KNEEL:
        lCanMove = (iActor.mCurHeight == 2);
        break;
      case RISE:
        lCanMove = (iActor.mCurHeight == 0);
    }
    return lCanMove;
  } // canMove(...)

  // ..........................................................................

  public static void endTurn(RSEEvent iEvent)
  {
    // Fetched before the loop because decrementAPs takes the mission, not the actor.
    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;

    int lID = iEvent.getPayloadInt();
    YorkActorData lActor =
        (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    // The display event goes out before any points are drained. Its payload is the END_TURN id
    // followed by the actor id as a short.
    RSEEvent lE =
        RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
    lE.setPayload(END_TURN);

    lE.setPayload((short) lID);
    RSEEventMgr.getEventMgr().handleEvent(lE);
    lE.destroy();

    // Drains the remaining points one call at a time. Each call gets only the mission, so the loop
    // relies on decrementAPs lowering this actor's mAPsRemaining. If the value is already zero or
    // less, nothing is charged.
    while (lActor.mAPsRemaining > 0)
    {
      MissionUtils.decrementAPs(lMission);
    }
  } // endTurn(...)

  // ..........................................................................

  private static int getRotLeftFacing(int lFacing)
  {
    int lNewFacing = lFacing;

    // Adding 8 before subtracting keeps the sum non-negative, so % 8 wraps facing 0 round to
    // (0+7)%8 = 7.
    lNewFacing = ( (lFacing + 8 - 1) % 8);
    return lNewFacing;
  } // getRotLeftFacing(...)

  // ..........................................................................

  private static int getRotRightFacing(int lFacing)
  {
    int lNewFacing = lFacing;

    // Facing 7 becomes (7+9)%8 = 0. Here the added 8 does not change the result.
    lNewFacing = ( (lFacing + 8 + 1) % 8);
    return lNewFacing;
  } // getRotRightFacing(...)

  // ..........................................................................

  public static void kneel(RSEEvent iEvent)
  {
    int lID = iEvent.getPayloadInt();

    /* get the right guy */
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;

    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // A kneel needs height 2. This method changes neither mCurHeight nor mPos; it only posts the
    // action, with from and to at the same tile.
    if (canMove(lActor, KNEEL))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);
      RSEPoint lNewPos = RSEPoint.create(lActor.mPos.x, lActor.mPos.y);

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      // Payload order matches the step handlers: actor id as a short first, then the action id,
      // then the parameter table.
      lE.setPayload(KNEEL);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      // "to" is the actor's own mPos object, so listeners read its current contents.
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);

      // The event is destroyed as soon as handleEvent returns.
      lE.destroy();

      // One action point per kneel.
      MissionUtils.decrementAPs(lMission);

      /* Morale states */
      if (
          ( (lActor.mSkillMask & 0x40000000000L) != 0L) &&
          (lActor.mMoraleState != 0)
          )
      {
        lActor.mMoraleState = 0;

        /* update UI icon */
        RSEEvent lE2 =
            RSEEvent.create(mMap, STATUS_LINE);
        lE2.setPayload((short) lActor.getID());
        lE2.setPayload(1); /* 1 for performing 0 for panicked */
        RSEEventMgr.getEventMgr().handleEvent(lE2);
        lE2.destroy();
      }

    } // if(CanMove...)
  } // kneel(...)

  // ..........................................................................

  public static void moveBackward(RSEEvent iEvent)
  {
    /* get the data we need (actor and point) */
    int lID = iEvent.getPayloadInt();
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    /* get the map */
    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // The target is computed before the check; canMove works out the same tile again from the
    // unchanged position.
    RSEPoint lP = translate(lActor.mPos, BACK, 1);

    /* check and make sure move is okay */
    if (canMove(lActor, MOVE_BACKWARD))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

      /* Remove from old cords */
      MapUtils.removeDynamicObstruction(mMap,
                                        lActor.mPos.x,
                                        lActor.mPos.y,
                                        lActor.mCurHeight);

      // After this call mPos holds the new tile, and that is what the "to" parameter later
      // reports.
      ActorUtils.moveActor(lActor, lP.mX, lP.mY);

      // Any step resets the turn counter, so turns after a step count from zero towards the
      // third-turn charge.
      lActor.mTurnCounter = 0;

      // The obstruction is put back at the new tile only when mDamageLevel is above 0. At 0 the
      // actor leaves no obstruction on the map after the move.
      if (lActor.mDamageLevel > 0)
      {
        MapUtils.addDynamicObstruction(mMap, lP, lActor.mCurHeight);
      }

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(MOVE_BACKWARD);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);
      lE.destroy();

      // A backward step costs one action point.
      MissionUtils.decrementAPs(lMission);
    }
  } // moveBackward(...)

  // ..........................................................................

  public static void moveForward(RSEEvent iEvent)
  {
    /* get the data we need (actor and point) */
    int lID = iEvent.getPayloadInt();
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    /* get the map */
    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // The same sequence as moveBackward, using the FORWARD offset of 0 so the actor moves along
    // its facing.
    RSEPoint lP = translate(lActor.mPos, FORWARD, 1);

    /* check and make sure move is okay */
    if (canMove(lActor, MOVE_FORWARD))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

      /* Remove from old cords */
      MapUtils.removeDynamicObstruction(mMap,
                                        lActor.mPos.x,
                                        lActor.mPos.y,
                                        lActor.mCurHeight);

      // Removing at the old tile first matters here too, since moveActor overwrites mPos.
      ActorUtils.moveActor(lActor, lP.mX, lP.mY);

      lActor.mTurnCounter = 0;

      if (lActor.mDamageLevel > 0)
      {
        MapUtils.addDynamicObstruction(mMap, lP, lActor.mCurHeight);
      }

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(MOVE_FORWARD);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);
      lE.destroy();

      // A forward step costs one action point.
      MissionUtils.decrementAPs(lMission);
    }
  } // moveForward(...)

  // ..........................................................................

  public static void rise(RSEEvent iEvent)
  {

    int lID = iEvent.getPayloadInt();

    /* get the right guy */
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // A rise needs height 0. Like kneel, it posts the action and charges a point without changing
    // mPos here.
    if (canMove(lActor, RISE))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);
      RSEPoint lNewPos = RSEPoint.create(lActor.mPos.x, lActor.mPos.y);

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(RISE);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);
      lE.destroy();

      MissionUtils.decrementAPs(lMission);

      /* Morale states */
      if (
          ( (lActor.mSkillMask & 0x40000000000L) != 0L) &&
          (lActor.mMoraleState != 0)
          )
      {
        lActor.mMoraleState = 0;

        /* update UI icon */
        RSEEvent lE2 =
            RSEEvent.create(mMap, STATUS_LINE);
        lE2.setPayload((short) lActor.getID());
        lE2.setPayload(1); /* 1 for performing 0 for panicked */
        RSEEventMgr.getEventMgr().handleEvent(lE2);
        lE2.destroy();
      }

    } // if(CanMove...)
  } // rise(...)

  // ..........................................................................

  public static void run(RSEEvent iEvent)
  {
    /* get the data we need (actor and point) */
    int lID = iEvent.getPayloadInt();
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;

    /* get the map */
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // Two tiles straight ahead. The actor jumps straight there; the middle tile is only tested in
    // canMove and never becomes an obstruction.
    RSEPoint lP = translate(lActor.mPos, FORWARD, 2);

    /* check and make sure move is okay */
    if (canMove(lActor, RUN))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

      /* Remove from old cords */
      MapUtils.removeDynamicObstruction(mMap,
                                        lActor.mPos.x,
                                        lActor.mPos.y,
                                        lActor.mCurHeight);

      ActorUtils.moveActor(lActor, lP.mX, lP.mY);

      // Reset as for single steps.
      lActor.mTurnCounter = 0;

      // Only actors without this skill bit get the run flag set.
      if ((lActor.mSkillMask & 0x8000L) == 0L)
      {
        // Only ever set here, never cleared in this class.
        lActor.mRunFlag = true ;
      }

      if (lActor.mDamageLevel > 0)
      {
        MapUtils.addDynamicObstruction(mMap, lP, lActor.mCurHeight);
      }

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(RUN);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);
      lE.destroy();

      // A run costs one action point, the same as a single step, even though it covers two tiles.
      MissionUtils.decrementAPs(lMission);
    }
  } // run(...)

  // ..........................................................................

  public static void sidestep(RSEEvent iEvent,
                              int iSideDir)
  {
    /* get the data we need (actor and point) */
    int lID = iEvent.getPayloadInt();
    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    /* get the map */
    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    RSEPoint lP;
    int lNeededAPs = 0;
    int lCannedEVentID = -1;

    // iSideDir is used as the translate offset, so LEFT (6) or RIGHT (2) is expected. Example:
    // facing 3 with LEFT gives 9, wrapped to 1, so MOVES[1] = (1,-1).
    lP = translate(lActor.mPos, iSideDir, 1);

    // For any other iSideDir the id stays -1, and canMove returns false for it, so nothing moves
    // or is charged.
    if (iSideDir == LEFT)
    {
      lCannedEVentID = SIDESTEP_LEFT;
    }
    else if (iSideDir == RIGHT)
    {
      lCannedEVentID = SIDESTEP_RIGHT;
    }

    /* check and make sure move is okay */
    if (canMove(lActor, lCannedEVentID))
    {
      /* save oldpoint */
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

      /* Remove from old cords */
      MapUtils.removeDynamicObstruction(mMap,
                                        lActor.mPos.x,
                                        lActor.mPos.y,
                                        lActor.mCurHeight);

      // The obstruction at the old tile was cleared above, before this call replaces mPos.
      ActorUtils.moveActor(lActor, lP.mX, lP.mY);

      lActor.mTurnCounter = 0;

      if (lActor.mDamageLevel > 0)
      {
        MapUtils.addDynamicObstruction(mMap, lP, lActor.mCurHeight);
      }

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(lCannedEVentID);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);
      lE.destroy();

      // A sidestep costs one action point.
      MissionUtils.decrementAPs(lMission);
    }
  } // sidestep(...)

  // ..........................................................................

  public static void stand(RSEEvent iEvent)
  {

    int lID = iEvent.getPayloadInt();

    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;
    MapData mMap = lMission.getMap(lActor.mMapIndex);

    // Standing needs height 1.
    if (canMove(lActor, STAND))
    {
      Position lOldPos =
          Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

      RSEPoint lNewPos = RSEPoint.create(lActor.mPos.x, lActor.mPos.y);

      RSEEvent lE =
          RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
      lE.setPayload((short) lID);
      lE.setPayload(STAND);
      RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
      lParams.init();
      lParams.add("from", lOldPos);
      lParams.add("to", lActor.mPos);
      lE.setPayload(lParams);
      RSEEventMgr.getEventMgr().handleEvent(lE);

      lE.destroy();

      // The point is charged before the morale check, so the check below sees values taken after
      // this action's charge.
      MissionUtils.decrementAPs(lMission);

      /* Morale States */
      if ( ( (lActor.mSkillMask & 0x40000000000L) != 0L) &&
          (lActor.mMoraleState == 0) &&
          (lActor.mActionPts > lActor.mMorale))
      {
        /* panic update */
        lActor.mMoraleState = 2;

        // Unlike kneel and rise, the status event here uses the actor as its source.
        RSEEvent lE2 = RSEEvent.create(lActor, STATUS_LINE);
        lE2.setPayload((short) lActor.getID());
        lE2.setPayload(0); // 1 for performing 0 for panicked?
        RSEEventMgr.getEventMgr().handleEvent(lE2);
        lE2.destroy();

        /* check for loose hostage */
        MissionData lpMission =
            ((YorkState) RSEGameMgr.getGameState()).getMission();
        // Only actors whose mOwner is 0 are passed to the hostage check.
        if (lActor.mOwner == 0)
        {
          lpMission.checkForLooseHostage(lActor);
        }
      }

    } // if(CanMove...)
  } // stand(...)

  // ..........................................................................

  public static RSEPoint translate(Position iPosition, int iXDir, int iSteps)
  {
    // Both -1 values are overwritten at once by the actor's coordinates.
    RSEPoint lP = RSEPoint.create( -1, -1);

    lP.mX = iPosition.x;
    lP.mY = iPosition.y;

    // Wraps once by subtracting 8, which is enough while facing and offset are each 0 to 7 (sum at
    // most 14). Example: facing 6 with BACK 4 gives 10, then 2, so MOVES[2] = (1,0).
    int lDirIndex = iPosition.facing + iXDir;
    if (lDirIndex > 7)
    {
      lDirIndex = lDirIndex - 8;
    }
    RSEPoint lChange = MOVES[lDirIndex];

    // The unit vector is scaled by iSteps, so a diagonal moves equally on both axes. Facing 1 with
    // 2 steps adds (+2,-2).
    lP.mX += lChange.mX * iSteps;
    lP.mY += lChange.mY * iSteps;

    return lP;
  } // translate(...)

  // ..........................................................................

  public static void turn(RSEEvent iEvent,
                          int iSideDir)
  {
    /* get the data we need (actor and point) */
    int lID = iEvent.getPayloadInt();

    YorkActorData lActor =
    (YorkActorData) RSEGameObjMgr.getGameObjMgr().getObject(lID);

    /* get the map */
    MissionData lMission =
        ((YorkState) RSEGameMgr.getGameState()).mMission;

    MapData mMap = lMission.getMap(lActor.mMapIndex);

    RSEPoint lP = RSEPoint.create(lActor.mPos.x, lActor.mPos.y);

    // A snapshot of the facing before the turn, sent as "from".
    Position lOldPos =
        Position.create(lActor.mPos.x, lActor.mPos.y, lActor.mPos.facing);

    int lNewFacing;
    int lCannedEventID = -1;

    // No canMove check is made here, so height is not tested in this method. Any iSideDir other
    // than LEFT or RIGHT leaves the facing unchanged and the event id -1, but the counter still
    // advances and the event is still posted.
    if (iSideDir == LEFT)
    {
      lCannedEventID = TURN_LEFT;

      lNewFacing = getRotLeftFacing(lActor.mPos.facing);
      // Only the facing of mLastPos is updated here; its x and y stay as they were.
      lActor.mLastPos.facing = lActor.mPos.facing;
      lActor.mPos.facing = lNewFacing;

    }
    else if (iSideDir == RIGHT)
    {
      lCannedEventID = TURN_RIGHT;

      lNewFacing = getRotRightFacing(lActor.mPos.facing);
      lActor.mLastPos.facing = lActor.mPos.facing;
      lActor.mPos.facing = lNewFacing;

    }

    // Counts turns since the last step or charge; steps set it back to 0.
    lActor.mTurnCounter ++;

    RSEEvent lE =
        RSEEvent.create(RSEGameMgr.getGameMgr(), DISPLAY_ACTION);
    lE.setPayload((short) lID);
    lE.setPayload(lCannedEventID);
    RSEUnsyncHashVector lParams = RSEUnsyncHashVector.create();
    lParams.init();
    lParams.add("from", lOldPos);
    lParams.add("to", lActor.mPos);
    lE.setPayload(lParams);
    RSEEventMgr.getEventMgr().handleEvent(lE);
    lE.destroy();

    // Starting from 0, the first and second turns are free. The third takes the counter to 3,
    // costs one action point and resets it to 0.
    if (lActor.mTurnCounter > 2)
    {
      /* charge APs once every 3 turns */
      MissionUtils.decrementAPs(lMission);
      lActor.mTurnCounter = 0;
    }
  } // turn(...)

} // Class MoveActions
