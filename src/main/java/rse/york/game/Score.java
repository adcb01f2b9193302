package rse.york.game;

import rse.ge.RSEPoint;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.game.RSEGameMgr;
import rse.york.YorkFileMgr;

/**
 *      Contains utility functions for computing mission scores.
 *      <p>
 *      The final mission score is computed by the following formula:
 *      <p>
 *          score = (timescore + contactscore - damagescore) * difficulty
 */
public class Score implements 
    YorkConstants, 
    RSEDebugConstants, 
    ScoreConstants {

    /// Flag for printing the parscore report.
    static final boolean PARSCORE_REPORT = false;

    /// Last computed parscore.
    private static int mParScore;


    /**
     *  Parscore debug report; currently empty.
     */
    public static void debugReport() {
    }


    /**
     *  Return bonus or penalty for contact with the enemy.
     */
    public static int getContactScore(MissionData data) {
        int score = 0;

        // Bonus if the alert was never sounded.

        if (!data.mAlertSounded) {
            // Not sounding the alert gives +500. A sounded alert costs 500 only when
            // reinforcements are in play and dead reinforcements is set; otherwise it scores 0.
            score += 500;
        } else {
           if (data.mReinforcementsInPlay && data.mDeadReinforcements) {
               score -= 500;
            }
        }
        return score;
    }


    /**
     *  Returns a damage penalty from all actors with owner 0 on this map.
     */
    public static int getDamageScore(MissionData data) {

        int score = 0;                 // Total final score.

        // Only owner-0 actors count. Damage level 0 adds 500, level 1 adds 250, level 2 adds 100,
        // and any other level adds nothing.
        for (int i=data.mActorList.size()-1; i>=0; i--) {
            int dmg = 0;                 // Score for an actor.
            YorkActorData zz = (YorkActorData) data.mActorList.get(i);
            if (zz.mOwner != 0) continue;
    
            switch (zz.mDamageLevel) {
                case 0: 
                    dmg += 500; 
                    break;
                case 1: 
                    dmg += 250; 
                    break;
                case 2: 
                    dmg += 100; 
                    break;
                default: 
                    break;
            }
    
            score += dmg;
        }

        return score;
    }


    /**
     * Only mission types 2, 3, 5 and 7 have goal points. Other types, an unmatched location and a
     * failed lookup all give 0.
     */
    public static int getGoalIndex( int locale, int map, int missionType, RSEPoint objectiveLocation) {
        // Return 0 if objectiveLocation is null.

        if (objectiveLocation == null) return 0;

        try {

            // Pick the goal point list for the mission type.
    
            int goalDataList[][] = null;
            switch( missionType ) {
                case 3:
                case 7: goalDataList = GOAL_POINT[locale][map][GOAL_RAID_THEFT];
                        break;
                case 2:
                case 5: goalDataList = GOAL_POINT[locale][map][GOAL_KIDNAP_RESCUE];
                        break;
            }
            if (goalDataList == null)  return 0;
    
            // This is the last index, not a count. The search runs from the end, so if two points
            // match, the higher index wins.
            int listLength = goalDataList.length - 1;
    
            // Return the index of the goal point matching objectiveLocation.
    
            while (listLength >= 0) {
                if ( objectiveLocation.mX == goalDataList[listLength][0] 
                  && objectiveLocation.mY == goalDataList[listLength][1] ) {
                   return listLength;
                }
                listLength--;
            }
    
            // Else return 0.
        } catch (Exception e) {
            Debug.out(null, "[ERROR] Score.getGoalIndex()", e);
        }
    
        return 0;
    }


    /**
     *  Return the last computed parscore.
     */
    public static int getLastParScore() {
        // mParScore is static and shared. It holds the result of the most recent call to either
        // parScore overload.
        return mParScore;
    }


    /**
     *  Return the overall score for this mission.
     */
    public static int getScore(MissionData data) {
        int score=0;
        int time = getTimeScore(data);
        int cont = getContactScore(data);
        int damg = getDamageScore(data);

        // The difficulty factor multiplies the whole sum and is then rounded. For example, time
        // 300, contact 500 and damage 250 give 550, and a factor of 1.5 would yield 825.
        score = Math.round( (time + cont - damg) * 
                DIFFICULTY_LEVELS[data.mDifficultyLevel]);

        return score;
    }


    /**
     *  Return the time bonus or penalty for the current mission as a 
     *  numerical score, computed from the par score for the mission
     *  type and the number of elapsed turns.
     */
    public static int getTimeScore(MissionData data) {
        int tmScore = 0;
        int parScr = 0;

        // Mission types outside 0..7 leave the par at 0.
        switch(data.mMissionType) {
            case 0:
            case 1:
            case 4:
            case 6:
                   parScr = parScore(data.mMissionType, null);
                   break;
            case 2:
            case 5:
                   parScr = parScore(data.mMissionType, data.getHostageStartLocation());
                   break;
            case 3:
            case 7:
                   parScr = parScore(data.mMissionType, data.getItemLocation());
                   break;
        }

        // Turns are clamped to at least 1 so the division below cannot divide by zero.
        int curTurns = Math.max(data.mElapsedTurns, 1);

        // Only end code 0 earns the par-based score. For example, par 16 over 8 turns gives
        // 16*1000/8 = 2000. Any other end code gets a flat 100.
        tmScore = (data.mMissionEndCode == 0) ? (parScr * 1000) / curTurns : 100;

        return tmScore;
    }


    /**
     *  Return par score for the given locale, map, mission type and
     *  objective location.  For mission types 0 and 1 the par score is
     *  scaled by the number of opponents.
     */
    public static int parScore( int locale, int map, int missionType, RSEPoint objectiveLocation) {
        // Reset class variable
        mParScore = 0;
        try {

            int goalType = getGoalIndex(locale, map, missionType, objectiveLocation);

            // Goal index 0 is also used for mission types with a single par entry.
            mParScore = ScoreConstants.PAR_SCORE[locale][map][missionType][goalType];

            switch( missionType ) {
                case 0: 
                case 1:
    
                    // Scale by the total number of opponents.

                    YorkState state = (YorkState) RSEGameMgr.getGameState();
                    MissionData data = state.mMission;
    
                    // Multiplying before dividing keeps precision. Since types 0 and 1 hold 10, 25
                    // opponents give 10*25/10 = 25, so par equals the opponent count. Integer
                    // division truncates.
                    mParScore *= data.mTotalOpponents;
                    mParScore /= 10;
                    break;
    
                default:
                    break;
            }
        } catch (Exception e) {
            // An out-of-range index leaves mParScore at 0 from the reset above.
            Debug.out(null, "Score.parScore()", e);
        }

        // Return the possibly modified parscore
        return mParScore;
    }


    /**
     *  Return par score for the current locale and map and the given
     *  mission type and objective location.
     */
    public static int parScore(int missionType, RSEPoint objectiveLocation) {
        YorkFileMgr fm = YorkFileMgr.getYorkFileMgr();
        return parScore (fm.getLocaleIdx(), fm.getMapIdx(), missionType, 
                                            objectiveLocation);
    }

}
