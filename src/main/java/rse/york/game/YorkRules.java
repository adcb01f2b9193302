/*
 * Runs turn-based mission play as a phase state machine over the shared YorkState, which is
 * fetched from the game manager. Each workLoop call handles the current phase, such as setup,
 * start of turn or choosing the current combatant, and then usually advances. The waiting phases
 * move on only when testAndExecuteGameEvent receives the matching event. Actor action events pass
 * only while mAcceptAction is set; useAPPhase and cover fire set it and each accepted action
 * clears it. sortByAPs builds the actor queue that setNewCurrentCombatant and areAPsRemaining
 * read, and victoryConditionCheck sets the mission-over flag and end code for each mission type.
 */
package rse.york.game;

import rse.RSE;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.ai.RSEAIMgr;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.game.RSEGameRules;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.ai.YorkAIBrain;
import rse.york.event.YorkEventConstants;

/**
 * mState stays null until workLoop's phase 1 or restartGame assigns it, and most methods here
 * dereference it without a check, so those paths must run first.
 */
public class YorkRules

    extends RSEGameRules
    implements YorkEventConstants, YorkConstants, RSEDebugConstants

{

    // ---- MEMBERS ----------------------------------------------------------

    YorkState                       mState;
    RSEAIMgr                        mAIMgr;

    // ---- METHODS ----------------------------------------------------------

    void actorTurn ( int actorId )

    {

        ((YorkActorData) RSEGameObjMgr.getGameObjMgr()

            .getObject(actorId)).mFacingToTarget = -1;

    }

    /**
     * True while the queue built by sortByAPs still holds actors and no player character is marked
     * dead; victoryConditionCheck treats false as having no APs left, which is when it counts dead
     * turns and lets objectives complete.
     */
    public boolean areAPsRemaining ()

    {

        if (!mState.mMission.mActorAPQueue.isEmpty()
                && !mState.mMission.mIsPCDead)

            return true;

        return false;

    }

    /**
     * After an action, finds enemies who see the most recent actor and still have covering points,
     * sorts them by priority and stacks their IDs. It then pops until one candidate has a target
     * whose cover-fire trigger is set. That candidate spends a covering point, becomes the most
     * recent actor and reopens action acceptance, and a COVER_FIRE event names it; the method
     * returns true. Returns false if no one qualifies.
     */
    public boolean coverFireCheckAndHandle ()

    {

        boolean handled = false;
        RSEUnsyncVector enemies = RSEUnsyncVector.create();

        // END_TURN and WAIT never draw cover fire, and in that case the stack is not touched.
        if (mState.mMostRecentAction == END_TURN ||

                mState.mMostRecentAction == WAIT)

            return false;

        // The acting actor serves only as the distance reference when sorting.
        YorkActorData actor = (YorkActorData) RSEGameObjMgr.getGameObjMgr()

            .getObject(mState.mMostRecentActor);

        MissionUtils.getEnemiesWhoSeeActor(

            mState.mMission, mState.mMostRecentActor, enemies);

        // Walking backwards keeps removals from shifting entries that have not been checked yet.
        for (int i = enemies.size() - 1; i >= 0; i--) {

        /* --- Remove enemies who are not eligible for cover fire. --- */

            if (((YorkActorData) enemies.get(i)).mCoveringPoints <= 0)

                enemies.remove(i);

        }

        /* --- Order enemies by cover fire priority before stacking them. --- */

        coverFireSort(enemies, actor);

        // Pushed from the last index, so index 0, which holds the highest priority after sorting,
        // goes on top. With last-in-first-out popping, the highest-priority enemy comes off first.
        for (int i = enemies.size() - 1; i >= 0; i--) {

            RSEGameObjectImpl enemy = (YorkActorData) enemies.get(i);

            mState.mCoverStack.push(enemy.getID());

        }

        // The loop stops at the first candidate that fires, so any remaining IDs stay on
        // mCoverStack in the shared state for later calls.
        while (!mState.mCoverStack.empty() && !handled) {

            int stackedId = mState.mCoverStack.popInt();

            YorkActorData candidate = (YorkActorData) RSEGameObjMgr.getGameObjMgr()

                .getObject(stackedId);

            // Rechecked here because the stack can hold IDs pushed by an earlier call whose points
            // have since been spent.
            if (candidate.mCoveringPoints > 0) {

                // Rebuilds candidate.mTargets; the list is then narrowed below in place.
                MissionUtils.fillListOfTargets(

                    mState.mMission, candidate, false);

                RSEUnsyncVector targets = candidate.mTargets;

                // useAPPhase clears every trigger in the actor list and then sets only the current
                // combatant's, so this filter normally leaves just the actor whose turn it is.
                for (int i = targets.size() - 1; i >= 0; i--) {

                    if (!((YorkActorData) targets.get(i)).mCoverFireTrigger)

                        targets.remove(i);

                }

                if (targets.size() > 0) {

                    handled = true;

                    // Making the shooter the most recent actor means the next call looks for
                    // enemies who see the shooter.
                    mState.mMostRecentActor = candidate.getID();

                    candidate.mCoveringPoints--;

                    // Aims the cover shot at the first target left after filtering.
                    candidate.mCurrentTargetIndex = 0;

                    // Reopens the action gate in testAndExecuteGameEvent so the shot's action
                    // event can be accepted.
                    mState.mAcceptAction = true;

                    RSEEvent event = RSEEvent.create(this, COVER_FIRE);

                    event.setPayload(candidate.getID());

                    RSEEventMgr.getEventMgr().handleEvent(event);

                    // The event is released once handleEvent returns.
                    event.destroy();

                }

            }

        }

        return handled;

    }

    /**
     * Returns true when other should rank ahead of current. It compares covering points (more
     * wins), then distance to target (nearer wins), then action points (more wins), then accuracy
     * (higher wins); a full tie returns false. Example: both have 2 covering points, other is 3
     * tiles away and current is 5, so other ranks ahead.
     */
    protected boolean coverFireCompare (

            YorkActorData current, YorkActorData other, YorkActorData target)

    {

        boolean better = false;

        if (other.mCoveringPoints > current.mCoveringPoints)

            better = true;

        else if (other.mCoveringPoints == current.mCoveringPoints) {

            int currentDist = MapUtils.getDistance(current.mPos, target.mPos);

            int otherDist = MapUtils.getDistance(other.mPos, target.mPos);

            if (otherDist < currentDist)

                better = true;

            else if (otherDist == currentDist) {

                if (other.mActionPts > current.mActionPts)

                    better = true;

                else if (other.mActionPts == current.mActionPts

                        && other.mAccuracy > current.mAccuracy)

                    better = true;

            }

        }

        return better;

    }

    /**
     * Exchange sort: for each position i, every later entry that coverFireCompare ranks better is
     * swapped in, so position i ends with the best of the rest. Example: covering points [1,3,2]
     * become [3,1,2] at i=0 and then [3,2,1] at i=1. An empty or one-element vector is left as it
     * is because the outer bound is never met.
     */
    protected void coverFireSort (RSEVector enemies, YorkActorData actor)

    {

        for (int i = 0; i < enemies.size() - 1; i++) {

            for (int j = i + 1; j < enemies.size(); j++) {

                if (coverFireCompare(

                        (YorkActorData) enemies.get(i),

                        (YorkActorData) enemies.get(j),

                        actor))

                    enemies.swap(i, j);

            }

        }

    }

    private void gameSetupPhase ()

    {

        mState = (YorkState) RSEGameMgr.getGameState();

        mAIMgr = RSEAIMgr.getAIMgr();

        mState.setupMapNames();

    }

    /**
     * Masks the event ID, subtracts a fixed offset and uses the result as an index into
     * YORK_EVENT_NAMES; a masked value of 18 maps to index 0. IDs outside that table's range are
     * not guarded here.
     */
    public String getEventName (RSEEvent event)

    {

        int index = (event.getID() & 0xfbffffff) - 18;

        return YORK_EVENT_NAMES[index];

    }

    public int getMissionEndCode ()

    {

        // Holds the code victoryConditionCheck or PC_EXIT last wrote.
        return mState.mMission.mMissionEndCode;

    }

    public boolean isEndMission ()

    {

        // Set by victoryConditionCheck and by a PC_EXIT event with a true payload.
        return mState.getMission().mMissionOver;

    }

    /**
     * Dispatches the head of the consequence list, which is either a single event or a batch
     * vector of events, and sets the consequence count to the number dispatched. AP_CONSQ_FINISHED
     * decrements that count and advances the phase only at zero. For example, a batch of three
     * needs three finish events. The list is expected to be non-empty.
     */
    public void nextConsq ()

    {

        RSEVector consqList = mState.getConsqList();

        if (consqList.get(0) instanceof RSEUnsyncVector) {

            RSEUnsyncVector batch = (RSEUnsyncVector) consqList.get(0);

            // Reset before counting so the count matches this batch alone.
            mState.setConsqCount(0);

            for (int i = 0; i < batch.size(); i++) {

                RSEEvent event = (RSEEvent) batch.get(i);

                RSEEventMgr.getEventMgr().handleEvent(event);

                event.destroy();

                mState.incConsqCount();

            }

        }

        else {

            RSEEvent event = (RSEEvent) consqList.get(0);

            RSEEventMgr.getEventMgr().handleEvent(event);

            event.destroy();

            mState.setConsqCount(1);

        }

        // The head is removed only after dispatch, so handlers still see it in the list while they
        // run.
        consqList.remove(0);

    }

    /**
     * Clears the cover-fire trigger on every actor in the mission's actor list.
     */
    protected void resetCoverTriggers ()

    {

        for (int i = mState.mMission.mActorList.size()-1; i >= 0; i--) {

            ((YorkActorData) mState.mMission.mActorList.get(i)).

                mCoverFireTrigger = false;

        }

    }

    /**
     * Removes all game objects of the AI actor, squad and actor-data classes, restores character
     * defaults and restarts the mission. It then jumps to phase 1019 and marks the game as a
     * single mission. That flag sends later NEW_MISSION events to phase 1020 and makes the
     * campaign handlers skip their work.
     */
    public void restartGame ()

    {

        RSEGameObjMgr gameObjMgr = RSEGameObjMgr.getGameObjMgr();

        gameObjMgr.removeClass("rse.york.ai.AIActor");

        gameObjMgr.removeClass("rse.york.ai.Squad");

        gameObjMgr.removeClass("rse.york.game.YorkActorData");

        RSEPhaseMgr phaseMgr = RSEPhaseMgr.getPhaseMgr();

        mState = (YorkState) RSEGameMgr.getGameState();

        mState.setCharacterDefaults();

        mState.mMission.restartGame();

        phaseMgr.setPhase(1019);

        mState.mSingleMission = true;

    }

    /**
     * Makes the head of the AP queue the current combatant. At most one exhausted actor is dropped
     * per call. When the chosen actor differs from the current one, morale state 1 becomes 3,
     * visibility is flagged and NEW_ACTOR is sent. Nothing changes on an empty queue;
     * mCurrentCombatant must already be set because its ID is read.
     */
    protected void setNewCurrentCombatant ()

    {

        if (!mState.mMission.mActorAPQueue.isEmpty()) {

            YorkActorData data = (YorkActorData)

                mState.mMission.mActorAPQueue.get(0);

            if (data.mAPsRemaining <= 0) {

                // drop the actor who has no APs left

                mState.mMission.mActorAPQueue.remove(0);

                if (!mState.mMission.mActorAPQueue.isEmpty())

                    data = (YorkActorData) mState.mMission.mActorAPQueue.get(0);

            }

            // The event fires only on a change of combatant, so repeated calls for the same actor
            // stay silent.
            if (mState.mMission.mCurrentCombatant.getID() != data.getID()) {

                if (data.mMoraleState == 1)

                    data.mMoraleState = 3;

                mState.mUpdateVis = true;

                RSEEvent event = RSEEvent.create(this, NEW_ACTOR);

                event.setPayload(data.getID());

                RSEEventMgr.getEventMgr().handleEvent(event);

                event.destroy();

            }

            mState.mMission.mCurrentCombatant = data;

        }

    }

    /**
     * Rebuilds the turn's actor queue and the six-slot player array. Every actor's per-turn
     * counters are cleared; living actors are queued, limited to owner 0 when playerOnly is set.
     * Dead owner-0 actors fill the array from slot 5 downward and queued owner-0 actors fill it
     * from slot 0 in queue order. Example: four living and one dead player give IDs in slots 0 to
     * 3, -1 in slot 4 and the dead ID in slot 5.
     */
    public void sortByAPs (boolean playerOnly)

    {

        MissionData mission = mState.getMission();

        for (int i = 0; i < 6; i++)

            mission.mAPHackArray[i] = -1;

        int ownedSlot = 0;

        int deadSlot = 5;

        // Cleared first so no actor from the previous build stays queued.
        mState.mMission.mActorAPQueue.clear();

        for (int idx = 0; idx < mState.mMission.mActorList.size(); idx++) {

            YorkActorData data = (YorkActorData)

                mState.mMission.mActorList.get(idx);

            // Reset for every actor, including the dead and those left out by playerOnly.
            data.mAPsRemaining = 0;

            data.mAPsSpent = 0;

            data.mTurnCounter = 0;

            data.mRunFlag = false;

            data.mAttackedBy.clear();

            if ((data.mOwner == 0 || !playerOnly)
                    && data.mDamageLevel > 0) {

                mState.mMission.mActorAPQueue.add_2(data);

            }

            else if (data.mOwner == 0 && data.mDamageLevel <= 0) {

                // dead player actors fill the array from the end

                mission.mAPHackArray[deadSlot] = data.getID();

                deadSlot--;

            }

        }

        // Mission type 2 with a loose hostage adds the hostage to the queue, but only in the full
        // build.
        if (mission.mMissionType == 2

                && mission.mLooseHostage && !playerOnly)

            mission.mActorAPQueue.add_2(mission.getHostage());

        // The player slots are filled only after sorting so they follow the queue's order.
        mState.mMission.mActorAPQueue.sort(false);

        for (int idx = 0; idx < mState.mMission.mActorAPQueue.size(); idx++) {

            YorkActorData data = (YorkActorData)

                mState.mMission.mActorAPQueue.get(idx);

            if (data.mOwner == 0) {

                mission.mAPHackArray[ownedSlot] = data.getID();

                ownedSlot++;

            }

        }

    }

    /**
     * Dispatches a game event by ID. Most phase-advancing cases act only when the current phase
     * matches, so a late or repeated event cannot skip a phase. Returns true for every handled,
     * ignored or unknown event and false only when an exception is caught and logged.
     */
    public boolean testAndExecuteGameEvent (

            RSEEvent event, boolean isPayloadSafe)

    {

        try {

            RSEPhaseMgr phaseMgr = RSEPhaseMgr.getPhaseMgr();

            switch (event.getID()) {

                case ACTOR_TURN:

                    // The payload is the actor ID; actorTurn sets that actor's mFacingToTarget to
                    // -1.
                    actorTurn(event.getPayloadInt());

                    break;

                case START_MISSION:

                    // Advances only from one of the two pre-mission waiting phases.
                    if (phaseMgr.getCurrentPhase() == 1000

                            || phaseMgr.getCurrentPhase() == 1020)

                        phaseMgr.nextPhase();

                    break;

                case AP_FINISHED:

                    if (phaseMgr.getCurrentPhase() == 1006

                            || phaseMgr.getCurrentPhase() == 1009)

                        phaseMgr.nextPhase();

                    break;

                case AP_CONSQ_FINISHED:

                    // Counts down the consequences started by nextConsq. At zero it recomputes the
                    // current combatant's visibility, flushes delayed comment events and advances.
                    // Example: a count of 2 drops to 1 on the first event and does nothing more;
                    // the second event brings it to 0 and runs the rest.
                    if (phaseMgr.getCurrentPhase() == 1007

                            || phaseMgr.getCurrentPhase() == 1016) {

                        mState.decConsqCount();

                        if (mState.getConsqCount() <= 0) {

                            MissionUtils.updateVisibility(

                                mState.mMission, mState.mMission.mCurrentCombatant);

                            // Taking from the end means the delayed comments are handled newest
                            // first, and each is released after dispatch.
                            while (mState.mCommentDelayVector.size() > 0) {

                                int i = mState.mCommentDelayVector.size() - 1;

                                RSEEvent event1 = (RSEEvent)

                                    mState.mCommentDelayVector.get(i);

                                RSEEventMgr.getEventMgr().handleEvent(event1);

                                event1.destroy();

                                mState.mCommentDelayVector.remove(i);

                            }

                            phaseMgr.nextPhase();

                        }

                    }

                    break;

                case START_PLAYING:

                    if (phaseMgr.getCurrentPhase() == 1015)

                        phaseMgr.nextPhase();

                    break;

                case ALERT_SOUNDED:

                {

                    // Turns the alert into a status-line event with payload 5.
                    RSEEvent event1 = RSEEvent.create(this, STATUS_LINE);

                    event1.setPayload(5);

                    RSEEventMgr.getEventMgr().handleEvent(event1);

                    event1.destroy();

                    break;

                }

                case NEW_ACTOR:

                    mState.mUpdateVis = true;

                    // Each new combatant starts with no covering points for the actor held as
                    // current combatant when this runs.
                    mState.mMission.mCurrentCombatant.mCoveringPoints = 0;

                    break;

                case PC_EXIT:

                    if (phaseMgr.getCurrentPhase() == 1017) {

                        // A true payload ends the mission. A nonzero end code becomes 1 and a zero
                        // code is kept. The phase advances either way.
                        if (event.getPayloadBoolean()) {

                            mState.mMission.mMissionOver = true;

                            if (mState.mMission.mMissionEndCode != 0)

                                mState.mMission.mMissionEndCode = 1;

                        }

                        phaseMgr.nextPhase();

                    }

                    break;

                case RESTART_GAME:

                    restartGame();

                    break;

                case NEW_CAMPAIGN:

                    phaseMgr.setPhase(1022);

                    mState.newCampaign();

                    break;

                case NEW_MISSION:

                    // The single-mission flag set by restartGame picks which waiting phase a new
                    // mission starts from.
                    if (mState.mSingleMission)

                        phaseMgr.setPhase(1020);

                    else

                        phaseMgr.setPhase(1000);

                    break;

                case FINISH_NEW_ACTOR:

                    if (phaseMgr.getCurrentPhase() == 1021)

                        phaseMgr.nextPhase();

                    break;

                // This event is matched by its numeric ID. In campaign mode it forces phase 1022
                // if needed and hands the event to the campaign's conversationEnd; in
                // single-mission mode it does nothing.
                case 67108949:

                    if (!mState.mSingleMission) {

                        if (phaseMgr.getCurrentPhase() != 1022)

                            phaseMgr.setPhase(1022);

                        mState.mCampaign.conversationEnd(

                            event);

                    }

                    break;

                // Campaign mode only: passes the int and short payloads to missionEndCheat.
                case 67108953:

                    if (!mState.mSingleMission)

                        mState.mCampaign.missionEndCheat(

                            event.getPayloadInt(), event.getPayloadShort());

                    break;

                case NEXT_LOCALE:

                    // Campaign mode only: moves to the next locale, sends GET_INVESTIGATION and
                    // then sets phase 1022.
                    if (!mState.mSingleMission) {

                        mState.mCampaign.moveToNextLocale();

                        RSEEvent event2 = RSEEvent.create(this,

                                GET_INVESTIGATION);

                        RSEEventMgr.getEventMgr().handleEvent(event2);

                        event2.destroy();

                        phaseMgr.setPhase(1022);

                    }

                    break;

                case SET_INVESTIGATION:

                    phaseMgr.setPhase(1022);

                    break;

                default:

                    // actor actions

                    if (event.getID() >= MOVE_FORWARD

                            && event.getID() <= GET_NEXT_TARGET) {

                        YorkActorData object = (YorkActorData)

                            RSEGameObjMgr.getGameObjMgr().getObject(

                                    event.getPayloadInt());

                        // If any check fails, the action is dropped silently and the method still
                        // returns true.
                        if (object != null && mState.mAcceptAction

                                && YorkActions.canPerformAction(object, event.getID())) {

                            // Closed before executing so only one action passes per opening;
                            // useAPPhase or cover fire opens it again.
                            mState.mAcceptAction = false;

                            // coverFireCheckAndHandle reads this to skip END_TURN and WAIT.
                            mState.mMostRecentAction = event.getID();

                            YorkActions.executeEvent(event);

                            if (!object.mHandledMultiplier) {

                            /* --- Reset same target multiplier unless it was handled --- */

                                object.mFiredAtLast = -1;

                                object.mSameTargetMultiplier = 1;

                            }

                            // The turn counter keeps its value through left and right turns and is
                            // zeroed by any other action.
                            if (event.getID() != TURN_LEFT

                                        && event.getID() != TURN_RIGHT)

                                object.mTurnCounter = 0;

                        }

                    }

                    break;

            }

            return true;

        }

        catch (Exception e) {

            Debug.out(this, "[ERROR] testAndExecuteGameEvent()", e);

            e.printStackTrace();

            // A caught exception is logged with its stack trace, and false tells the caller the
            // event failed.
            return false;

        }

    }

    /**
     * Prepares the current combatant to act. It clears the pending visibility flag and opens the
     * action gate. It clears the multiplier-handled flag, makes this actor the only cover-fire
     * trigger, records it as the most recent actor and fills its target list. It then sends
     * ACTOR_TURN, which testAndExecuteGameEvent uses to clear the actor's facing.
     */
    private void useAPPhase ()

    {

        mState.getMission();

        YorkActorData mCurrentCombatant = mState.mMission.mCurrentCombatant;

        if (mState.mUpdateVis) {

            mState.mUpdateVis = false;

        }

        mState.mAcceptAction = true;

        mCurrentCombatant.mHandledMultiplier = false;

        // Triggers must be reset before the combatant's is set; the other order would clear it
        // again.
        resetCoverTriggers();

        mCurrentCombatant.mCoverFireTrigger = true;

        mState.mMostRecentActor = mCurrentCombatant.getID();

        MissionUtils.fillListOfTargets(mState.mMission, mCurrentCombatant, true);

        RSEEvent event = RSEEvent.create(this, ACTOR_TURN, mCurrentCombatant.getID());

        RSEEventMgr.getEventMgr().handleEvent(event);

        event.destroy();

    }

    /**
     * Sets the mission end code and over flag for the mission type and returns whether all player
     * characters are in the placement zone, not whether the mission was won. The end code is reset
     * to -1 on each call, so it stays -1 when no case sets it.
     */
    public boolean victoryConditionCheck ()

    {

        MissionData mission = mState.getMission();

        boolean allPCsInPlacementZone =

            MissionUtils.allPCsInPlacementZone(mission);

        int noAPs = areAPsRemaining() ? 0 : 1;

        // With a medic on the mission, each check made when no APs remain adds a turn to every
        // dead player actor. Example: after three such checks, mTurnsDeadFor is 3, which exceeds
        // 2, so the player counts as dead.
        if (mission.mMedicOnMission && noAPs != 0) {

            for (int idx = mission.mActorList.size() - 1; idx >= 0; idx--) {

                YorkActorData data = (YorkActorData)

                    mission.mActorList.get(idx);

                if ((data.mDamageLevel <= 0) && (data.mOwner == 0)) {

                    data.mTurnsDeadFor++;

                    if (data.mTurnsDeadFor > 2)

                        mission.mIsPCDead = true;

                }

            }

        }

        mission.mMissionEndCode = -1;

        // A dead player returns early with code 2 and skips the placement event and the auto_win
        // override.
        if (mission.mIsPCDead) {

            mission.mMissionOver = true;

            mission.mMissionEndCode = 2;

            return false;

        }

        // Objective steps run only when no APs remain. Code 0 with the over flag needs all player
        // characters in the zone. Failure checks come after success checks, so a dead hostage or a
        // sounded alert overrides code 0 with 1.
        switch (mission.mMissionType) {

            case 0:

            case 1:

                // Types 0 and 1 are won once no opponents remain, with no placement requirement.
                if (mission.mCurrentOpponents == 0) {

                    mission.mMissionEndCode = 0;

                    mission.mMissionOver = true;

                }

                break;

            case 2:

                YorkActorData hostage = mission.getHostage();

                if (mission.mHostageSecured

                        && (noAPs != 0))

                    mission.reachedObjective();

                if (MissionUtils.isInPlacementZone(

                        mission, hostage.mPos.x, hostage.mPos.y)) {

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                if (hostage.mDamageLevel <= 0) {

                    mission.mMissionEndCode = 1;

                    mission.mMissionOver = true;

                }

                break;

            case 3:

                if (mission.mTookItemFlag) {

                    if (noAPs != 0)

                        mission.reachedObjective();

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                break;

            case 4:

                if (mission.mPlaceChargeFlag) {

                    if (noAPs != 0)

                        mission.reachedObjective();

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                break;

            case 5:

                hostage = mission.getHostage();

                if (mission.mHostageSecured

                        && (noAPs != 0))

                    mission.reachedObjective();

                if (MissionUtils.isInPlacementZone(

                        mission, hostage.mPos.x, hostage.mPos.y)) {

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                if (hostage.mDamageLevel <= 0) {

                    mission.mMissionEndCode = 1;

                    mission.mMissionOver = true;

                }

                break;

            case 6:

                if (mission.mPlaceBugsFlag) {

                    if (noAPs != 0)

                        mission.reachedObjective();

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                if (mission.mAlertSounded) {

                    mission.mMissionEndCode = 1;

                    mission.mMissionOver = true;

                }

                break;

            case 7:

                if (mission.mTookItemFlag) {

                    if (noAPs != 0)

                        mission.reachedObjective();

                    mission.mMissionEndCode = 0;

                    if (allPCsInPlacementZone)

                        mission.mMissionOver = true;

                }

                if (mission.mAlertSounded) {

                    mission.mMissionEndCode = 1;

                    mission.mMissionOver = true;

                }

                break;

            default:

                break;

        }

        // Sent on every check in which all player characters are in the zone, whatever the
        // outcome.
        if (allPCsInPlacementZone) {

            RSEEvent event = RSEEvent.create(this,

                PLACEMENT_ZONE);

            RSEEventMgr.getEventMgr().handleEvent(event);

            event.destroy();

        }

        // The auto_win parameter forces a win after all other checks, except when the player is
        // dead.
        if (RSE.getEnv().getParamBoolean("auto_win")) {

            mission.mMissionEndCode = 0;

            mission.mMissionOver = true;

        }

        return allPCsInPlacementZone;

    }

    /**
     * Runs one step of the phase machine for the current phase and returns 0, or -1 if an
     * exception escapes. Most phases do their work and advance, waiting phases return at once
     * until an event moves them, and any phase not listed advances at once.
     */
    public int workLoop ()

    {

        // Set before the try block so the error log has a phase value even if the phase manager
        // lookup throws.
        int phase = -1;

        try {

            RSEPhaseMgr phaseMgr = RSEPhaseMgr.getPhaseMgr();

            phase = phaseMgr.getCurrentPhase();

            switch (phase) {

                case 0:

                    phaseMgr.nextPhase();

                    break;

                case 1:

                {

                    // Same setup as gameSetupPhase, plus the single-player environment parameters
                    // and character defaults.
                    mState = (YorkState) RSEGameMgr.getGameState();

                    mAIMgr = RSEAIMgr.getAIMgr();

                    mState.setupMapNames();

                    RSE env = RSE.getEnv();

                    env.addParam("number_of_players", 2);

                    env.addParam("rest_are_ai", true);

                    env.addParam("single_player", true);

                    env.setMyUniversalName("YorkPlayer");

                    mState.setCharacterDefaults();

                    phaseMgr.nextPhase();

                    break;

                }

                // phases that wait for an event to move on

                case 1000:

                case 1006:

                case 1007:

                case 1009:

                case 1014:

                case 1015:

                case 1016:

                case 1017:

                case 1019:

                case 1020:

                case 1021:

                case 1022:

                    break;

                case 1002:

                {

                    // The AI brain is reset before mission setup so no earlier state carries into
                    // the new mission.
                    YorkAIBrain.getBrain().reset();

                    mState.mMission.missionSetup();

                    try {

                    /* --- Team placement. --- */

                        RSEEvent event = RSEEvent.create(this, GET_ACTORS);

                        RSEEventMgr.getEventMgr().handleEvent(event);

                        event.destroy();

                        // The hostage is placed by a separate event after the teams.
                        if (mState.mMission.mHostage != null) {

                            RSEEvent event1 = RSEEvent.create(this,

                                PLACE_NEW_ACTOR);

                            Debug.out(this,"...placing hostage, evt id ="+event1.getID(), 51);

                            event1.setPayload(mState.mMission.mHostage.getID());

                            RSEEventMgr.getEventMgr().handleEvent(event1);

                            event1.destroy();

                        }

                    }

                    catch (Exception e) {

                        // Placement errors are logged and the phase still advances, so the mission
                        // goes on with whatever placement succeeded.
                        Debug.out(this, "Exception in workLoop() TEAM_PLACEMENT : ", e);

                        e.printStackTrace();

                    }

                    phaseMgr.nextPhase();

                    break;

                }

                case 1003:

                {

                    // Reinforcements are placed before sortByAPs so they join this turn's queue.
                    mState.mMission.checkForReinforcements();

                    if (mState.mMission.mReinforcements > 0)

                        mState.mMission.placeReinforcements();

                    sortByAPs(false);

                    mState.mUpdateVis = true;

                    mState.mMission.mElapsedTurns++;

                    try {

                        RSEEvent event = RSEEvent.create(this,

                            START_OF_TURN);

                        RSEEventMgr.getEventMgr().handleEvent(event);

                        event.destroy();

                    }

                    catch (Exception e) {

                        Debug.out(this,

                            "Exception in workLoop() START_TURN : ",

                                e);

                        e.printStackTrace();

                    }

                    // Takes the head of the queue, so at least one living actor is expected; the
                    // combatant's APs are then refilled from mActionPts.
                    mState.mMission.mCurrentCombatant = (YorkActorData)

                        mState.mMission.mActorAPQueue.get(0);

                    mState.mMission.mCurrentCombatant.mAPsRemaining

                        = mState.mMission.mCurrentCombatant.mActionPts;

                    if (mState.mMission.mCurrentCombatant.mMoraleState

                            == 1)

                        mState.mMission.

                            mCurrentCombatant.mMoraleState = 3;

                    mState.mUpdateVis = true;

                    RSEEvent event = RSEEvent.create(this,

                        NEW_ACTOR);

                    event.setPayload(mState.mMission.mCurrentCombatant.getID());

                    RSEEventMgr.getEventMgr().handleEvent(event);

                    event.destroy();

                    // Advances twice in one step, so the next phase is never run by workLoop on
                    // this path; the turn is saved afterwards.
                    phaseMgr.nextPhase();

                    phaseMgr.nextPhase();

                    YorkFileMgr.getYorkFileMgr().saveTurn();

                    break;

                }

                case 1004:

                    // When a new combatant is flagged, a dead non-player combatant is skipped by
                    // advancing. Otherwise NEW_ACTOR is sent with the mission as its source, and
                    // phase 1021 waits for FINISH_NEW_ACTOR. With no flag the phase advances.
                    if (mState.mMission.mNewCombatant) {

                        MissionData mission = mState.getMission();

                        mission.mNewCombatant = false;

                        if (mission.mCurrentCombatant.mDamageLevel <= 0

                                && mission.mCurrentCombatant.mOwner != 0)

                            phaseMgr.nextPhase();

                        else {

                            RSEEvent event = RSEEvent.create(mission, NEW_ACTOR);

                            event.setPayload(mission.mCurrentCombatant.getID());

                            RSEEventMgr.getEventMgr().handleEvent(event);

                            event.destroy();

                            phaseMgr.setPhase(1021);

                        }

                    }

                    else

                        phaseMgr.nextPhase();

                    break;

                case 1005:

                    useAPPhase();

                    phaseMgr.nextPhase();

                    break;

                case 1008:

                    phaseMgr.nextPhase();

                    break;

                case 1010:

                    phaseMgr.nextPhase();

                    break;

                case 1011:

                    // Campaign bookkeeping runs only outside single-mission mode.
                    if (!mState.mSingleMission) {

                        mState.mCampaign.missionEnd(mState.mMission.mMapIdx, mState.mMission.mFaction);

                        mState.mMission.endCampaignMission();

                    }

                    phaseMgr.nextPhase();

                    break;

                case 1012:

                    phaseMgr.nextPhase();

                    break;

                case 1013:

                    phaseMgr.nextPhase();

                    break;

                case 1018:

                    phaseMgr.nextPhase();

                    break;

                // Repeats the combatant setup of phase 1003 without sending NEW_ACTOR or saving
                // the turn.
                case 1023:

                    Debug.out(this, "START_TURN_2 phase workloop()", 51);

                    mState.mMission.mCurrentCombatant = (YorkActorData)

                        mState.mMission.mActorAPQueue.get(0);

                    mState.mMission.mCurrentCombatant.mAPsRemaining

                        = mState.mMission.mCurrentCombatant.mActionPts;

                    if (mState.mMission.mCurrentCombatant.mMoraleState

                            == 1)

                        mState.mMission.

                            mCurrentCombatant.mMoraleState = 3;

                    mState.mUpdateVis = true;

                    Debug.out(this, "...current combatant is "

                            + mState.mMission.mCurrentCombatant.mName

                            + " ["+mState.mMission.mCurrentCombatant.getID()+"]", 51);

                    phaseMgr.nextPhase();

                    break;

                default:

                    phaseMgr.nextPhase();

                    break;

            }

            return 0;

        }

        catch (Exception e) {

            // The log names the phase where the failure happened, and the caller gets -1.
            Debug.out(this, "Exception caught in workLoop(), phase "

                + YorkPhases.getName(phase), e);

            e.printStackTrace();

            return -1;

        }

    }

}
