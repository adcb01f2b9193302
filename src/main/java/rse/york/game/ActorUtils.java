package rse.york.game;

import rse.RSE;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.util.Position;
import rse.ge.util.StrMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.event.YorkEventConstants;

/**
 * Miscellaneous Actor 'utility' methods.
 */
public class ActorUtils
    implements YorkConstants, RSEDebugConstants, YorkEventConstants
{
    /**
     * Debug defines.
     */
    private static final boolean SHOW_SORT_TRACE = false;
    private static final boolean SHOW_CHANCE_TO_HIT = false;
    private static final boolean LDB = false;
    
    // Temp list of enemies visible to combatant, used when sorting target list.
    private static RSEUnsyncVector mResultsVec = RSEUnsyncVector.create();

    //--- METHOD CALLS BASED ON MISSION TYPE ----------------------------------------------------
    
    /**
     * Adds the skills granted by the given mission type, if the actor doesn't have them yet.
     */
    public final static void addMissionSkills( YorkActorData thisActor, int missionType )
    {
        if( missionType == 4 ) {
            // The mask is checked first because addSkill would reapply the stat change for a bit
            // already held. Other mission types add nothing.
            if( (thisActor.mSkillMask & 0x20000000L) == 0 ) {
                addSkill( thisActor, 0x20000000L );
            }
        } else if( missionType == 6 ) {
            if( (thisActor.mSkillMask & 0x1000000000000L) == 0 ) {
                addSkill( thisActor, 0x1000000000000L );
            }
        }
    }
    
    public final static void addSkill( YorkActorData thisActor, long skill )
    {
        YorkState gameState = (YorkState) RSEGameMgr.getGameState();

        // The stat change below runs even if the bit was already set, so repeated adds can stack.
        // Callers that must avoid this check the mask first.
        thisActor.mSkillMask |= skill;
        
        if( skill == 8L )
        {
            // Reset to base value before incrementing.
            if( RSE.getEnv().getParamBoolean("single_mission") ||
                RSE.getEnv().getParamBoolean("challenge_high_score"))
            {
                // In these modes, resetting to the default keeps repeated adds from stacking.
                // Otherwise the bonus adds to the current accuracy.
                thisActor.mAccuracy = (int)gameState.getCharDefaultInt( thisActor, "_accuracy" );
            }

            // These amounts must match the ones removeSkill subtracts, or adding then removing the
            // skill changes accuracy.
            if( thisActor.mOwner == 0 && thisActor.mIdentifier == 1 ) 
                thisActor.mAccuracy += 10;
            else if( thisActor.mOwner == 0 && thisActor.mIdentifier == 4 ) 
                thisActor.mAccuracy += 50;
            else 
                thisActor.mAccuracy += 20;
        }
        else if( skill == 256L )
        {
            thisActor.mMoraleBase = 10;
            thisActor.mMorale = 10;
        }
        else if( skill == 262144L )
            thisActor.mPower = (int)gameState.getCharDefaultInt( thisActor, "_power" ) + 30;
        else if( skill == 549755813888L )
            thisActor.mPower = 99;
        else if( skill == 67108864L )
            thisActor.mPower = 95;
    }

    /**
     * No duplicate check is made, so an actor added twice appears twice.
     */
    public final static void addVisibleActor( YorkActorData thisActor, YorkActorData visibleActor )
    {
        // Add this actor to the list of those visible to 'thisActor'.
        thisActor.mVisibleActors.add_2( visibleActor );

        // If target of opportunity detected...
        if( (! thisActor.mSeenEnemy) &&
            thisActor.mOwner != visibleActor.mOwner )
        {
            // Only the first enemy seen while mSeenEnemy is false adds an action point. Later
            // sightings add none until the flag is cleared.
            thisActor.mSeenEnemy = true;
            incrementAPs( thisActor );
        }
    }
    
    /**
     *  Award experience to thisActor after successfully completing a mission.
     */
    public static void addXPs( YorkActorData thisActor, int missionType )
    {
        // Example: mission type 6, 3 opponents, 2 scanned, 1 door and 1 item gives 250 + 250 + 150
        // + 20 + 50 + 100 = 820.
        int XPs = 250;
        MissionRecord record = thisActor.mCurrentMission;

        // Bonus XPs for these mission types.
        if( (missionType == 6 ) ||
            (missionType == 7 ) )
            XPs += 250;


        // Increment by 50XP for each opponent.
        XPs += 50 * record.mTotalOpponents;

        // Increment by 10XP for each enemy scanned.
        XPs += 10 * record.mScannedOpponents;

        // Increment by 50XP for each door picked, kicked open, or breached.
        XPs += 50 * (record.mPickedDoors + record.mSmashedDoors + record.mBreachedDoors);

        // Add 100XP for each item or hostage secured with this character.
        XPs += 100 * (record.mItemsTaken + record.mHostagesSecured);

        // Add 100XP for each first aid given by this character.
        XPs += 100 * record.mFirstAidCount;
        
        // Enforce max.
        if( XPs > 1500 ) XPs = 1500;
        
        // Increment XP total for this character.
        thisActor.mXPs += XPs;
        // Records the capped amount, not the raw total.
        thisActor.mCurrentMission.mXPGained = XPs;
        
        // Determine if character advanced a level.
        int level = determineLevel( thisActor );
        if( level > thisActor.mLevel )
        {
            // Assigned, not added, so any count still pending from before is replaced by the new
            // difference.
            thisActor.mSkillsAvailable = level - thisActor.mLevel;
            thisActor.mLevel = level;
        }

        // Increment accuracy by one half of the targets missed by this character.
        if( thisActor.mAccuracy > 0 )
        {
            // Integer halving: 5 missed targets gives 2. Actors with accuracy 0 or less gain
            // nothing, and mAccuracyGained keeps its earlier value.
            thisActor.mAccuracy += (record.mTargetsMissed / 2);
            record.mAccuracyGained = (record.mTargetsMissed / 2);
        }
    }
    
    /**
     * Records that 'thisActor' was attacked by 'attacker'.
     * @param thisActor The actor that was attacked.
     * @param attacker The attacking actor.
     */
    public static void attackedBy( YorkActorData thisActor, YorkActorData attacker )
    {
        int         id = attacker.getID();
        boolean     found = false;

        // Ensure that there is only one entry per attacker.
        for( int i = 0; i < thisActor.mAttackedBy.size() && found == false; i++ )
            if( thisActor.mAttackedBy.getInt( i ) == id ) found = true;
        if( !found ) {
            thisActor.mAttackedBy.add( id );
            // An action point is gained only on the first attack by each attacker.
            incrementAPs( thisActor );
        }
    }
    
    /**
     * If actor 'B' is in list of actors visible to actor 'A', return true; else return false.
     * @param actorA The actor who is doing the visibility checking.
     * @param actorB The actor that you want to know if actorA can see.
     * @return True if actorA can see actorB; false if they are not in actorA's visible actor list.
     */
    public final static boolean canSeeActor( YorkActorData actorA, YorkActorData actorB )
    {
        // Unlike isActorVisible, an actor is not counted as visible to itself, and a null actorA
        // throws.
        int i;
        for( i = actorA.mVisibleActors.size() - 1; i >= 0; i-- )
            if( ((YorkActorData)actorA.mVisibleActors.get( i )) == actorB )
                return( true );
        return( false );
    }
    
    /**
     * Returns the character's career record as a string.
     */
    public final static String careerRecordToString( YorkActorData thisActor )
    {
        return( thisActor.mCareer.toString( thisActor, false ) );
    }

    /**
     * Return the chance to hit 'target' if this actor fires his weapon 
     *
     * @param target        The actor being evaluated.
     *
     * @return              The chance this shot will succeed. (0-99)
     */
    public final static int chanceToHit( MapData map, YorkActorData thisActor, YorkActorData target )
    {
        int chance;
        int accuracy;

        // Sorry, but point blank is still pretty easy to hit.
        if( isAdjacent( thisActor, target ) )
            accuracy = thisActor.mAccuracy * 2;
        else
            accuracy = thisActor.mAccuracy;
        
        // With this skill bit the grenade formula is used, and the accuracy computed above is not
        // applied.
        if((thisActor.mSkillMask & 0x10000000L) != 0 )
        {
            chance = grenadeChanceToHit( thisActor, thisActor.mPos.x, thisActor.mPos.y, target.mPos.x, target.mPos.y );
        }
        else
        {
            // If thisActor is running, chance of hitting target is halved.
            if( thisActor.mRunFlag ) accuracy /= 2;

            // Example: accuracy 40 against a target at height 1 that is not adjacent gives 40 *
            // 0.5 = 20. If running, accuracy was halved first, giving 10.
            chance = (int)((float)accuracy * getToHitModifier( map, thisActor, target ));
            // The same-target multiplier is applied before the cap of 99.
            if( thisActor.mFiredAtLast == target.getID() )
                chance *= thisActor.mSameTargetMultiplier;

            // Max chance of a hit is 99%.
            if( chance > 99 ) chance = 99;
        }

        return( chance );
    }
    
    /**
     * Sets the actor's facing, remembering the previous one.
     */
    public final static void changeFacing( YorkActorData thisActor, int facing )
    {
        // Only mLastPos.facing is saved; mLastPos.x and y keep their values.
        thisActor.mLastPos.facing = thisActor.mPos.facing;
        thisActor.mPos.facing = facing;
    }
    
    /**
     * Handle actor changing from one height to another. This means updating 
     * cover points and map dynamic obstruction information.
     */
    public static final void changeHeight( YorkActorData thisActor, MapData map, int newHeight )
    {
        // Only actors that are not dead, or belong to the player, update the map.
    	if( thisActor.mDamageLevel > 0 || thisActor.mOwner == 0 )
    	{
    		// Handle all changes based on the previous height; cases fall through.
            switch( thisActor.mCurHeight )
            {
                // Cases fall through. Starting at height 0, the case 1 and case 2 blocks below
                // also run with the same newHeight, so every obstruction call those blocks match
                // is applied as well.
                case 0:
                    switch( newHeight )
                    {
                        case 2:
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 2 );
                            // fall through
                        case 1:
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 1 );
                            break;
                    }
                    // fall through
                
                case 1:
                    // Starting at height 1, the case 2 block also runs. For newHeight 0 that
                    // removes the level 2 obstruction and adds the level 0 one a second time.
                    switch( newHeight )
                    {
                        case 0:
                            MapUtils.removeDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 1 );
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 0 );
                            
                            // No cover points for actor now.
                            thisActor.mCoveringPoints = 0;
                            break;
    
                        case 2:
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 2 );
                            break;
                    }
                    // fall through
                
                case 2:
                    switch( newHeight )
                    {
                        case 0:
                            MapUtils.removeDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 2 );
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 0 );
                            
                            // No cover points for actor now.
                            thisActor.mCoveringPoints = 0;
                            break;
                        
                        case 1:
                            MapUtils.removeDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 2 );
                            MapUtils.addDynamicObstruction( map, thisActor.mPos.x, thisActor.mPos.y, 1 );
                            break;
                    }
                    // Ends the outer switch. A current height outside 0 to 2 leaves the map
                    // untouched, but the height fields below are still updated.
                    break;
            }
    	}

        // And lastly, set values.
        thisActor.mLastHeight = thisActor.mCurHeight;
        thisActor.mCurHeight = newHeight;
    }
    
    /**
     * Primary sort for target list on chance to hit.  Secondary sort on whether the target
     * can see the combatant, then on distance from combatant, greatest distance to top of list.
     * Returns true if tar1 should be swapped with tar2.
     */
    public final static boolean checkForSwap( YorkActorData thisActor, YorkActorData tar1, YorkActorData tar2 )
    {
        // Primary sort -- lower calculated chance of hit sorts to bottom of substring.
        if( tar1.mChanceToHit < tar2.mChanceToHit ) return( true );
        if( tar1.mChanceToHit > tar2.mChanceToHit ) return( false );
   
       	boolean flag1;
       	boolean flag2;

    	// mResultsVec is one static buffer, passed in and replaced by the returned vector on every
    	// comparison. Both contains() checks below must read it before the next call.
    	mResultsVec = MissionUtils.getVisibleEnemiesWhoSeeActor( ((YorkState) RSEGameMgr.getGameState()).getMission(), thisActor.getID(), mResultsVec );
    
        flag1 = mResultsVec.contains( tar1 );
        flag2 = mResultsVec.contains( tar2 );
        
        // These flags, and the distances below, are written onto the targets as a side effect.
        // Distances are stored only for pairs whose chances and flags tie.
        tar1.mAsTargetCanSeeCombatant = flag1;
        tar2.mAsTargetCanSeeCombatant = flag2;
    
    	// If tar2 is visible and tar1 is not, place tar1 higher in the queue.
    	if( flag1 == false && flag2 == true ) return( true );
    
        // If tar1 is visible and tar2 is not, place tar2 higher in the queue.
        if( flag1 == true && flag2 == false ) return( false );

    	// If we have made it this far, then both targets are either visible or not;
    	// however, distance to combatant is still important.
		int dist1 = MapUtils.getDistance( thisActor.mPos, tar1.mPos );
		int dist2 = MapUtils.getDistance( thisActor.mPos, tar2.mPos );
		
		tar1.mAsTargetDistanceToCombatant = dist1;
		tar2.mAsTargetDistanceToCombatant = dist2;
					
    	// The nearer target sorts first. Equal distances must return false: swapping on a tie
    	// would keep sortTargets from ever finishing a pass without swaps.
    	if( dist1 > dist2 ) return( true );
    	if( dist1 < dist2 ) return( false );

        // We have come this far and the two targets are considered equal.
        return( false );
    }

    /**
     * Remove all targets from 'thisActor's target list.
     *
     * @param thisActor   The actor acted on.
     */
    public final static void clearTargets( YorkActorData thisActor )
    {
        thisActor.mTargets.clear();
        thisActor.mCurrentTargetIndex = -1;
    }

    /**
     * Clear the list of visible actors.
     * @param thisActor   Actor acted on.
     */
    public final static void clearVisibleActors( YorkActorData thisActor )
    {
        thisActor.mVisibleActors.clear();
    }
    
    public static int computeActorLevel( int identifier, long skillMask )
    {
        int         level = 1;
        int         rank;
    
        // The level is the highest SKILL_LEVEL entry over all held skills in the three groups,
        // never below 1, so the group order does not matter. identifier must be a valid first
        // index of SKILL_CHART.
        for( rank = 2; rank >= 0; rank-- )
        if( (skillMask & SKILL_CHART[identifier][1][rank]) != 0 )
        {
            int tmp = SKILL_LEVEL[1][rank];

            if( level < tmp ) level = tmp;
        }
    
        for( rank = 2; rank >= 0; rank-- )
        if( (skillMask & SKILL_CHART[identifier][0][rank]) != 0 )
        {
            int tmp = SKILL_LEVEL[0][rank];

            if( level < tmp ) level = tmp;
        }
    
        for( rank = 2; rank >= 0; rank-- )
        if( (skillMask & SKILL_CHART[identifier][2][rank]) != 0 )
        {
            int tmp = SKILL_LEVEL[2][rank];

            if( level < tmp ) level = tmp;
        }
    
        return( level );
    }

    /**
     * Compute 'thisActor's level from their current skill list.
     *
     * @param thisActor            The actor acted on.
     */
    public static void computeActorLevel( YorkActorData thisActor )
    {
        thisActor.mLevel = computeActorLevel( thisActor.mIdentifier, thisActor.mSkillMask );
    }

    /**
     * Count how many 'skills' the selected actor 'knows'.
     * @return The number of 'skills' the actor possesses
     */
    public final static int countSkills( YorkActorData thisActor )
    {
        int count = 0;
        long mask = 1;

        // Only bits 0 to 57 are counted. Higher bits of mSkillMask are ignored.
        for( int i = 0; i < 58; i++ ) 
        {
            if( (thisActor.mSkillMask & mask) != 0 ) count++;
            mask <<= 1;
        }
        return( count );
    }

    public static int determineLevel( YorkActorData thisActor )
    {
        int level = 1;
        boolean found = false;

        // Scans from index 6 down. The first threshold the XPs reach gives level i + 1, so levels
        // run 1 to 7, and the level is 1 when none is reached.
        for( int i = 6; i >= 0 && found == false; i-- )
        {
            if( thisActor.mXPs >= XP_TABLE[i] )
            {
                found = true;
                level = (i + 1);
            }
        }

        return( level );
    }
    
    /**
     * Returns the best (from the point of view of being the best shooting target) 
     * target of 'thisActor'.
     * @param thisActor   The actor acted on.
     *
     * @return            The actor data block for the best target.
     */
    public final static YorkActorData getBestTarget( YorkActorData thisActor )
    {
        // Relies on sortTargets having put the best target at index 0. The cast assumes the list
        // holds actors.
        if( thisActor.mTargets.size() > 0 )
            return( (YorkActorData)thisActor.mTargets.get( 0 ) );
        else
            Debug.out( thisActor, "getBestTarget() returning null...this should never happen!", new Exception() );

        return( null );
    }

	/**
	 * Returns the game specified user object on which the actor would like 
	 * to act.  Note: this can be an actor data or a tile (map position).
	 */
	public final static Object getCurrentTarget( YorkActorData thisActor )
	{
		Object	curTarget;

        // -1 is the no-target marker set by clearTargets. The entry returned may be an actor or a
        // Position.
        if( thisActor == null || thisActor.mCurrentTargetIndex == -1 )
            curTarget = null;
        else
            curTarget = thisActor.mTargets.get( thisActor.mCurrentTargetIndex );

        return( curTarget );
    }
    
    /**
     * Determine if actor is braced; if so then their morale is shown as "X".
     * @param thisActor    The actor acted on.
     *
     * @return             return "X" if actor is braced, otherwise the morale value.
     */
    public final static String getMoraleString( YorkActorData thisActor )
    {
        if( (thisActor.mSkillMask & 0x40000000000L) != 0 && 
            thisActor.mCurHeight == 1 )
                return( "X" );
        else
        	return( Integer.toString( thisActor.mMorale ) );
    }
    
    /**
     * Finds the position of a target in the actor's target list.
     *
     * @param thisActor   The actor acted on.
     * @param target      The target to find.
     * @return            The index of the 'target' in the target list, or -1.
     */
    public final static int getTargetIndex( YorkActorData thisActor, Object target )
    {
        // Matches by identity, not equals().
        for( int i = thisActor.mTargets.size() - 1; i >= 0; i-- )
            if( thisActor.mTargets.get( i ) == target )
                return( i );

        return( -1 );
    }
    
    public static final float getToHitModifier( MapData map, YorkActorData attacker, YorkActorData target )
    {
        // Modifiers multiply. A non-adjacent target at height 0 with no line of sight gives 0.25 *
        // 0.5 = 0.125.
        float chance = 1.0f;
        boolean isAdjacent = isAdjacent( attacker, target );
            
        // Determine body height to determine modifier.
        if( target.mCurHeight == 1 )
        {
            // Knock chance down unless they are adjacent.
            if( !isAdjacent ) chance *= .5f;
        }
        else if( target.mCurHeight == 0 )
        {
            // Knock chance down further unless they are adjacent.
            if( !isAdjacent ) chance *= .25f;
        }
    
        // Target at height 2 with this skill is harder to hit.
        if( target.mCurHeight == 2 &&
            (target.mSkillMask & 0x20000L) != 0 )
        {
            // Adjacency does not exempt this reduction, unlike the height and line-of-sight ones.
            chance *= .5f;
        }
        
        // If attacker lacks this skill and there is no line of sight from attacker
        // to target, knock chance down.
        if( (attacker.mSkillMask & 0x800000L) == 0 )
        {
            // Line of sight is traced from the attacker's height and facing to the target tile at
            // height 0.
            if( !isAdjacent &&
                 (MapUtils.lineOfSightWithFacing( map, 
                    attacker.mPos.facing, attacker.mPos.x, attacker.mPos.y, attacker.mCurHeight,
                    target.mPos.x, target.mPos.y, 0 ) == false) )
            {
                chance *= .5f;
            }
        }
    
        return( chance );
    }
    
    public final static int getTurnTowardsFacing( YorkActorData thisActor, int facing )
    {
        return(0);
    }
    
    public final static int getWeaponType( YorkActorData thisActor )
    {
        // The low 4 bits hold the type (0 to 15). Bit 0x10 is read by isWeaponSilenced and bit
        // 0x20 by isWeaponPropertyDamage.
        return( thisActor.mWeaponType & 0xf );
    }
    
    /**
     * Return the chance to hit a grenade target location.
     *
     * @param targetX       The target location's x.
     * @param targetY       The target location's y.
     *
     * @return              The chance this shot will succeed. (0-99)
     */
    public final static int grenadeChanceToHit( YorkActorData thisActor, int atX, int atY, int targetX, int targetY )
    {
        //    1 space from target = 90% chance
        //    2 spaces from target = 80% chance
        //    3 spaces from target = 70% chance
        //    4 spaces from target = 60% chance
        //    5 spaces from target = 50% chance
        //    6 spaces from target = 40% chance
        //    7 spaces from target = 30% chance
        //    8 spaces from target = 20% chance
        //    9 spaces from target = 10% chance
        //    more than 9 spaces = 10%.
        int     chance;
        // Example: 3 tiles away with the bonus skill gives 70 + 20 = 90. A same-target multiplier
        // of 2 makes 180, running halves it to 90, and the cap does not apply. The multiplier
        // always comes before the halving.
        int     distToTarget = MapUtils.getDistance( atX, atY, targetX, targetY );

        // Capping at 9 keeps the base at 10 or more. A distance of 0 gives a base of 100, which
        // the cap below cuts to 99.
        if( distToTarget > 9 ) distToTarget = 9;

        // Combine target position.
        int targetKey = targetX * 100 + targetY;

        // Compute 'base' value based on range.
        chance = 100 - distToTarget * 10;

        // This skill nudges the chance up a bit.
        if( (thisActor.mSkillMask & 0x40000000L) != 0 ) chance += 20;

        // mFiredAtLast is compared with an actor ID in chanceToHit but with the key targetX * 100
        // + targetY here. For example, tile (12, 7) gives 1207. The key is distinct only while
        // targetY is below 100.
        if( thisActor.mFiredAtLast == targetKey )
            chance *= thisActor.mSameTargetMultiplier;

        // If thisActor is running, chance of hitting target is halved.
        if( thisActor.mRunFlag ) chance /= 2;

        // Max chance of a hit is 99%.
        if( chance > 99 ) chance = 99;

        return( chance );
    }
    
    /**
     * Checks whether the actor has any of the given skill bits.
     *
     * @param thisActor   The actor acted on.
     * @return true       If this actor has a skill of a certain type.
     */
    public final static boolean hasSkill( YorkActorData thisActor, long flag )
    {
        if( (thisActor.mSkillMask & flag) == 0 ) return( false );
        return( true );
    }
    
    /**
     * Increments the action points for this actor if it is not already maxed
     * out (9) and the actor is not braced, then updates the morale state.
     * 
     * @param thisActor   The actor acted on.
     */
    public final static void incrementAPs( YorkActorData thisActor )
    {
        // "braced" characters have an effective morale of 10
        int effectiveMorale = ((thisActor.mSkillMask & 0x40000000000L) != 0 &&
                thisActor.mCurHeight == 1) ? 10 : thisActor.mMorale;
        
        // Braced actors don't gain action points.
        if( thisActor.mActionPts < 9 &&
                (! isBraced( thisActor ))) {
            // At 9 points, or while braced, the call returns here and the morale state is left as
            // it is.
            thisActor.mActionPts++;
        } else {
            return;
        }
        
        // In god mode the player's actors keep their morale.
        if( thisActor.mOwner == 0 &&
                RSE.getEnv().getParamBoolean("god_mode") ) {
            // In god mode the player's actors still gain the point, but their morale state is not
            // changed here.
            return;
        }
        
        // Example: with morale 5, reaching 5 points sets state 1. The next call reaches 6 and,
        // from state 1 or 3, sets state 2.
        if( thisActor.mActionPts > effectiveMorale &&
                (thisActor.mMoraleState == 1 ||
                thisActor.mMoraleState == 3) ) {
            
            // Entering state 2 clears covering points and posts the event with payload 0. The
            // event is destroyed right after dispatch.
            thisActor.mMoraleState = 2;
            
            thisActor.mCoveringPoints = 0;
            
            RSEEvent event = RSEEvent.create( thisActor, STATUS_LINE );
            event.setPayload( (short)thisActor.getID() );
            event.setPayload( 0 );
            RSEEventMgr.getEventMgr().handleEvent( event );
            event.destroy();
            
            MissionData mission = ((YorkState) RSEGameMgr.getGameState()).getMission();
            MissionUtils.updateNPCActionPoints( mission, thisActor, false );

            if( thisActor.mOwner == 0 ) {
                mission.checkForLooseHostage( thisActor );
            }
        } else if( thisActor.mActionPts == effectiveMorale ) {
            // This branch runs whatever the current state is, and posts the event with payload 6.
            thisActor.mMoraleState = 1;

            RSEEvent event = RSEEvent.create( thisActor, STATUS_LINE );
            event.setPayload( (short)thisActor.getID() );
            event.setPayload( 6 );
            RSEEventMgr.getEventMgr().handleEvent( event );
            event.destroy();
        }
    }
    
    /**
     * If 'otherActor' is in list of actors visible to 'thisActor' return true; else return false.
     * @param thisActor    The actor that you want do the visibility checking for.
     * @param otherActor   The actor that you want to know if has been seen by 'thisActor'.
     * @return True if 'otherActor' can be seen by 'thisActor'; false if it hasn't been observed.
     */
    public final static boolean isActorVisible( YorkActorData thisActor, YorkActorData otherActor )
    {
        // It might be null, and then it isn't visible :').
        if( thisActor == null ) return( false );
        
        // An actor is always visible to themself.
        if( thisActor == otherActor ) return( true );
        
        // If the actor is listed in 'thisActor's visible actors list, then they can "see it".
        for( int i = thisActor.mVisibleActors.size() - 1; i >= 0; i-- )
            if( ((YorkActorData)thisActor.mVisibleActors.get( i )) == otherActor )
                return( true );

        // Hmmmm...couldn't find it in the list therefore it isn't "visible".
        return( false );
    }

    /**
     * Determine if two units are in adjacent squares (distance of 1).
     * @param thisActor        The actor acted on.
     * @param other            The other actor evaluated.
     * @return                 true if the actors are in an adjacent square.
     */
    public final static boolean isAdjacent( YorkActorData thisActor, YorkActorData other )
    {
        if( MapUtils.getDistance( thisActor.mPos.x, thisActor.mPos.y, other.mPos.x, other.mPos.y ) != 1 )
            return( false );
        return( true );
    }
    
    /**
     * Determine if actor is braced; if so then their morale is greatly increased.
     *
     * @param thisActor    The actor acted on.
     *
     * @return             true if actor is braced.
     */
    public final static boolean isBraced( YorkActorData thisActor )
    {
        // Same test as in getMoraleString and in the effective morale of incrementAPs. Keep them
        // in step.
        if( (thisActor.mSkillMask & 0x40000000000L) != 0 && 
            thisActor.mCurHeight == 1 )
                return( true );
        return( false );
    }

    /**
     * Determine if actor is broken, (not free to move within the mission).
     *
     * @param thisActor    The actor acted on.
     *
     * @return             true if actor is not free to move.
     */
    public final static boolean isBroken( YorkActorData thisActor )
    {
        // Only states 0 and 3 count as free to move. States 1 and 2, both set by incrementAPs,
        // count as broken.
        if( thisActor.mMoraleState == 0 ||
        	thisActor.mMoraleState == 3 ) return( false );
        return( true );
    }

    /**
     * Determine if this actor is 'dead', (currently).  Note that this doesn't mean they are
     * permanently dead, just that they can't act this turn.
     * @param thisActor    The actor acted on.
     * @return             True if the actor is currently incapacitated.
     */
    public final static boolean isDead( YorkActorData thisActor )
    {
        // A damage level of 0 or below counts as dead for this turn.
        if( thisActor.mDamageLevel > 0 ) return( false );
        return( true );
    }
    
    /**
     * Return true if thisActor considers otherActor an enemy.
     * @param thisActor   The actor acted on.
     * @return            True if 'otherActor' is an enemy of 'thisActor'
     */
    public final static boolean isEnemy( YorkActorData thisActor, YorkActorData otherActor )
    {
        if( thisActor.mOwner == otherActor.mOwner ) return( false );
        return( true );
    }

    /**
     * Return true if thisActor considers otherActor a friend
     * @param thisActor    The actor acted on.
     * @return             Returns true if 'otherActor' is friendly to 'thisActor'.
     */
    public final static boolean isFriend( YorkActorData thisActor, YorkActorData otherActor )
    {
        if( thisActor.mOwner != otherActor.mOwner ) return( false );
        return( true );
    }
    
    /**
     * Actors with this skill at height 1 are hidden when their tile is kneel covered.
     */
    public final static boolean isHidden( YorkActorData thisActor )
    {
        if( (thisActor.mSkillMask & 0x800L) != 0 &&
            thisActor.mCurHeight == 1 )
        {
            // Checks map 0 of the current mission.
            return( MapUtils.isTileKneelCovered( ((YorkState) RSEGameMgr.getGameState()).getMission().getMap( 0 ),
                                                         thisActor.mPos.x, thisActor.mPos.y ) );
        }

        return( false );
    }

    /**
     * Determine if the specified actor belongs to the player.
     *
     * @param thisActor   The actor to check.
     *
     * @return            true if the actor belongs to the player, false otherwise.
     */
    public final static boolean isHuman( YorkActorData thisActor )
	{
        if( thisActor.mOwner != 0 ) return( false );
        return( true );
	}

    /**
     * If this actor's weapon type does property damage, this returns true.
     * @param thisActor   The actor acted on.
     * @return            True if the actors current weapon is set to 'property damage'.
     */
    public final static boolean isWeaponPropertyDamage( YorkActorData thisActor )
    {
        if( (thisActor.mWeaponType & 0x20) == 0 ) 
            return( false );
        return( true );
    }
    
    /**
     * Is the weapon silenced or not.
     */
    public final static boolean isWeaponSilenced( YorkActorData thisActor )
    {
        if( (thisActor.mWeaponType & 0x10) == 0 )
            return( false );
        return( true );
    }
    
    /**
     * Returns a string containing a comma separated 'english' list of the actor's skills.
     * @param thisActor        The actor acted on.
     *
     * @return            A string containing the 'english' list of skills.
     */
    public final static String listSkills( YorkActorData thisActor )
    {
        StringBuffer    strBuf = new StringBuffer();
        long      mask = 1;
        boolean         firstPassFlag = false;

        for( int i = 0; i < 58; i++ )
        {
            if( (thisActor.mSkillMask & mask) != 0 )
            {
                // The separator goes before every name but the first.
                if( firstPassFlag ) strBuf.append( ", " );
                else firstPassFlag = true;

                // Bit number i is the index into the "Skills" string table, so the table needs an
                // entry for every bit that can be set.
                strBuf.append( StrMgr.getTable( "Skills" ).get( i ) );
            }
            mask <<= 1;
        }

        return( strBuf.toString() );
    }
    
    /**
     *
     * @return     A string containing the character's mission record in a "hard-copy" format.
     *             Including mission performance and skills.
     */
    public final static String missionRecordToString( YorkActorData thisActor )
    {
        return( thisActor.mCurrentMission.toString( thisActor, true ) );
    }

    /**
     * Move actor from their current position to the one specified, remembering the
     * previous position and triggering proximity grenades.
     */
    public final static void moveActor( YorkActorData thisActor, int atX, int atY )
    {
        // The old position and facing are saved before the move. The facing itself is not changed.
        thisActor.mLastPos.x = thisActor.mPos.x;
        thisActor.mLastPos.y = thisActor.mPos.y;
        thisActor.mLastPos.facing = thisActor.mPos.facing;
        thisActor.mPos.x = atX;
        thisActor.mPos.y = atY;

        // Grenades are checked only after the new position is set.
        CombatActions.triggerProxGrenades( thisActor );
    }

    public final static void removeSkill( YorkActorData thisActor, long skill )
    {
        YorkState gameState = (YorkState) RSEGameMgr.getGameState();

        // Clearing an unset bit leaves the mask as it was, but the stat change below still runs.
        thisActor.mSkillMask &= ~skill;
        
        if( skill == 8L )
        {
            // Mirrors the bonuses in addSkill. No reset is done, so the subtraction applies even
            // when the bit was not set.
            if( thisActor.mOwner == 0 && thisActor.mIdentifier == 1 ) 
                thisActor.mAccuracy -= 10;
            else if( thisActor.mOwner == 0 && thisActor.mIdentifier == 4 ) 
                thisActor.mAccuracy -= 50;
            else 
                thisActor.mAccuracy -= 20;
        }
        else if( skill == 256L )
        {
            // Removal restores the defaults. The value 10 set by addSkill is not kept.
            thisActor.mMoraleBase = (int)gameState.getCharDefaultInt( thisActor, "_morale" );
            thisActor.mMorale = thisActor.mMoraleBase;
        }
        else if( skill == 262144L )
            thisActor.mPower = (int)gameState.getCharDefaultInt( thisActor, "_power" );
        else if( skill == 549755813888L )
            thisActor.mPower = (int)gameState.getCharDefaultInt( thisActor, "_power" );
        else if( skill == 67108864L ) 
            thisActor.mPower = (int)gameState.getCharDefaultInt( thisActor, "_power" );
    }

	/** 
     * This routine is called to set / reset the skill list of an actor back to their 
     * default (i.e., as pulled from the game data).
	 */
	public final static void resetSkillsToDefault( YorkActorData thisActor )
	{
        YorkState gameState = (YorkState) RSEGameMgr.getGameState();

        thisActor.mSkillMask = gameState.getCharDefaultLong( thisActor, "_skills" );
        thisActor.mAccuracy = (int)gameState.getCharDefaultInt( thisActor, "_accuracy" );
        thisActor.mMoraleBase = (int)gameState.getCharDefaultInt( thisActor, "_morale" );
        thisActor.mMorale = thisActor.mMoraleBase;
        thisActor.mPower = (int)gameState.getCharDefaultInt( thisActor, "_power" );
	}

    /**
     * Does nothing.
     */
    public final static void skillsDump( YorkActorData thisActor )
    {
    }

    /**
     * Sort list of target positions based on distance to combatant.
     * @param thisActor        The actor acted on.
     */
    public final static void sortGrenadeTargets( YorkActorData thisActor )
    {
        int             numActors = thisActor.mTargets.size();

        if( numActors > 0 )
            thisActor.mCurrentTargetIndex = 0;

        // No need to sort, just use index 0.
        if( numActors < 2 ) return;

        boolean         checkForMore = false;
        // mTargets must hold only Position objects here. Any other entry makes the cast throw,
        // which ends the sort in the catch below.
        RSEUnsyncVector vec = thisActor.mTargets;
        try
        {
            // Same bubble sort as sortTargets, on Positions. The nearest position ends at index 0,
            // and equal distances never swap, so the loop ends.
            while( checkForMore == false )
            {
                checkForMore = true;
                Position groupA = (Position)vec.get( numActors - 1 );

                for( int i = (numActors-1) - 1; i >= 0; i-- )
                {
                    Position groupB = groupA;
                    groupA = (Position)vec.get( i );

                    boolean switchIt = false;

                    switchIt = MapUtils.getDistance( thisActor.mPos, groupA ) > 
                                MapUtils.getDistance( thisActor.mPos, groupB );

                    if( switchIt )
                    {
                        Position b = groupA;
                        vec.set_2(i, vec.get( (i+1) ));
                        vec.set_2((i+1), b );
                        checkForMore = false;
                    }
                }
            }
        }
        catch( Exception exc )
        {
            
        }
    }

    /**
     * Sort list of actors based on imagined intelligence of who the actor would shoot.
     * @param thisActor        The actor acted on.
     */
    public final static void sortTargets( YorkActorData thisActor )
    {
        int             numActors = thisActor.mTargets.size();

        // The index is set to 0 because the best target ends up at index 0. An empty list leaves
        // mCurrentTargetIndex unchanged.
        if( numActors > 0 )
            thisActor.mCurrentTargetIndex = 0;

        // No need to sort, just use index 0.
        if( numActors < 2 ) return;

        boolean         checkForMore = false;
        RSEUnsyncVector vec = thisActor.mTargets;
        // Any exception ends the sort early and is swallowed, leaving the list partly ordered.
        try
        {
            while( checkForMore == false )
            {
                // Bubble sort. Each pass walks from the end towards index 0, and passes repeat
                // until one makes no swap.
                checkForMore = true;
                YorkActorData groupA = (YorkActorData)vec.get( numActors - 1 );

                for( int i = (numActors-1) - 1; i >= 0; i-- )
                {
                    YorkActorData groupB = groupA;
                    groupA = (YorkActorData)vec.get( i );

                    boolean switchIt = false;

                    // True moves groupA (index i) below groupB. The result is higher mChanceToHit
                    // first, then targets that can see the combatant, then nearer targets.
                    switchIt = checkForSwap( thisActor, groupA, groupB );

                    if( switchIt )
                    {
                        YorkActorData b = groupA;
                        vec.set_2( i, vec.get( (i+1) ));
                        vec.set_2( (i+1), b );
                        // Any swap forces another full pass.
                        checkForMore = false;
                    }
                }
            }
        }
        catch( Exception exc )
        {
            
        }
    }

    /**
     * Render the map impervious to line of sight issues due to being behind an 
     * "uninjured" actor.
     */    
    public static void unobscureActor( YorkActorData thisActor )
    {
    	try{
        	MapUtils.setActorBlockingTilesTransparent( ((YorkState) RSEGameMgr.getGameState()).getMission().getMap( 0 ), 
                                  	   thisActor.mPos.x, thisActor.mPos.y );
    	}catch( Exception exc )
    	{
    		// A null actor throws on mPos inside the try, so it is logged here rather than passed
    		// on.
    		if( thisActor == null )
    			Debug.out( null, "ActorUtils.unobscureActor()", exc );
    		else
    			Debug.out( null, "ActorUtils.unobscureActor() "+ thisActor, exc );
    	}
    }
}
