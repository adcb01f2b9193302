/*
 * Declares the integer event codes the game layer adds to the engine's event constants, plus a
 * table of their printable names. Codes from ACTOR_TURN to SET_INVESTIGATION are consecutive,
 * rising by one, and YORK_EVENT_NAMES lists them in the same order, so a code's name is found by
 * subtracting ACTOR_TURN from it. A contiguous block inside that run, bounded by
 * ACTION_CODES_BEGIN and ACTION_CODES_END, holds the actions an actor can take.
 */
package rse.york.event;

import rse.ge.event.RSEEventConstants;

public interface YorkEventConstants extends RSEEventConstants
{
    /**
     * YORK_EVENTS and ACTION_CODES are small values outside the consecutive run of codes and have
     * no entry in the name table.
     */
    static final int YORK_EVENTS 		= 18 ;
    /**
     * This code also lies outside the consecutive run, so subtracting ACTOR_TURN from it gives no
     * valid index into YORK_EVENT_NAMES.
     */
    static final int SKILLS_DIALOGS_FINISHED	= 268436456 ;

    static final int ACTOR_TURN				= 67108882 ;
    static final int START_MISSION			= 67108883 ;
    static final int AP_FINISHED			= 67108884 ;
    static final int FOLLOW_PATH			= 67108885 ;
    static final int ACTION_CODES			= 22 ;
    static final int MOVE_FORWARD			= 67108886 ;
    static final int RUN				= 67108887 ;
    static final int MOVE_BACKWARD			= 67108888 ;
    static final int SIDESTEP_LEFT			= 67108889 ;
    static final int TURN_LEFT				= 67108890 ;
    static final int KNEEL				= 67108891 ;
    static final int STAND				= 67108892 ;
    static final int RISE				= 67108893 ;
    static final int SELECT_TARGET			= 67108894 ;
    static final int FIRE				= 67108895 ;
    static final int COVER				= 67108896 ;
    static final int END_TURN				= 67108897 ;
    static final int WAIT				= 67108898 ;
    static final int HESITATE				= 67108899 ;
    static final int OPEN_DOOR				= 67108900 ;
    static final int CLOSE_DOOR				= 67108901 ;
    static final int SMASH_DOOR				= 67108902 ;
    static final int PICK_DOOR				= 67108903 ;
    static final int SMASH_ENEMY			= 67108904 ;
    static final int THROW_GRENADE			= 67108905 ;
    static final int MARTIAL_I				= 67108906 ;
    static final int MARTIAL_II				= 67108907 ;
    static final int MARTIAL_III			= 67108908 ;
    static final int BRACE				= 67108909 ;
    static final int SCAN				= 67108910 ;
    static final int RALLY				= 67108911 ;
    static final int ALERT				= 67108912 ;
    static final int PLACE_CHARGE			= 67108913 ;
    static final int PLACE_BUG				= 67108914 ;
    static final int TAKE_ITEM				= 67108915 ;
    static final int SECURE_HOSTAGE			= 67108916 ;
    static final int FIRST_AID				= 67108917 ;
    static final int CHARGE_DOOR			= 67108918 ;
    static final int CHARGE_ENEMY			= 67108919 ;
    static final int BREACH_DOOR			= 67108920 ;
    static final int SHOCKWAVE				= 67108921 ;
    static final int SNAKE_EYES				= 67108922 ;
    static final int GO_CODE				= 67108923 ;
    static final int SIDESTEP_RIGHT			= 67108924 ;
    static final int TURN_RIGHT				= 67108925 ;
    static final int NO_OP				= 67108926 ;
    static final int COVER_FIRE				= 67108927 ;
    static final int GET_NEXT_TARGET			= 67108928 ;
    /**
     * Both bounds are inclusive: MOVE_FORWARD to GET_NEXT_TARGET spans 67108928 - 67108886 + 1 =
     * 43 codes, including SIDESTEP_RIGHT through GET_NEXT_TARGET after GO_CODE. A new action must
     * fall inside this span, or the END alias must move with it.
     */
    static final int ACTION_CODES_BEGIN			= MOVE_FORWARD ;
    static final int ACTION_CODES_END			= GET_NEXT_TARGET ;
    /**
     * Codes from here on lie past ACTION_CODES_END, so a BEGIN/END range check treats them as
     * non-action events.
     */
    static final int GET_ACTORS				= 67108929 ;
    static final int AP_CONSQ_FINISHED			= 67108930 ;
    static final int DISPLAY_ACTION			= 67108931 ;
    static final int START_PLAYING			= 67108932 ;
    static final int ALERT_SOUNDED			= 67108933 ;
    static final int START_OF_TURN			= 67108934 ;
    static final int DISPLAY_CONSQ			= 67108935 ;
    static final int NEW_ACTOR				= 67108936 ;
    static final int PLACEMENT_ZONE			= 67108937 ;
    static final int PC_EXIT				= 67108938 ;
    static final int DEAD_GUY				= 67108939 ;
    static final int FINISH_DISPLAY_ACTION		= 67108940 ;
    static final int FINISH_DISPLAY_CONSQ		= 67108941 ;
    static final int STATUS_LINE			= 67108942 ;
    static final int RESTART_GAME			= 67108943 ;
    static final int NEW_CAMPAIGN			= 67108944 ;
    static final int NEW_MISSION			= 67108945 ;
    static final int FINISH_NEW_ACTOR			= 67108946 ;
    static final int AI_SOUND				= 67108947 ;
    static final int PLACE_NEW_ACTOR			= 67108948 ;
    static final int CONVERSATION_END			= 67108949 ;
    static final int GET_CAMPAIGN			= 67108950 ;
    static final int GET_INVESTIGATION			= 67108951 ;
    static final int MEDIC				= 67108952 ;
    static final int MISSION_END			= 67108953 ;
    static final int NEXT_LOCALE			= 67108954 ;
    static final int SET_INVESTIGATION			= 67108955 ;

    /**
     * Holds 74 names, one per code from ACTOR_TURN at index 0 to SET_INVESTIGATION at index 73;
     * for example FIRE gives 67108895 - 67108882 = 13, and entry 13 is "FIRE". A new code must be
     * added here at its matching position, or every later lookup shifts.
     */
    static final String[] YORK_EVENT_NAMES =
    {
        "ACTOR_TURN", "START_MISSION", "AP_FINISHED", "FOLLOW_PATH",
	    "MOVE_FORWARD", "RUN", "MOVE_BACKWARD", "SIDESTEP_LEFT", "TURN_LEFT","KNEEL", "STAND", "RISE",
	    "SELECT_TARGET", "FIRE", "COVER", "END_TURN", "WAIT", "HESITATE",
	    "OPEN_DOOR", "CLOSE_DOOR", "SMASH_DOOR", "PICK_DOOR", "SMASH_ENEMY", "THROW_GRENADE",
	    "MARTIAL_I", "MARTIAL_II", "MARTIAL_III", "BRACE", "SCAN", "RALLY", "ALERT", "PLACE_CHARGE",
	    "PLACE_BUG", "TAKE_ITEM", "SECURE_HOSTAGE", "FIRST_AID", "CHARGE_DOOR", "CHARGE_ENEMY",
	    "BREACH_DOOR","SHOCKWAVE", "SNAKE_EYES", "GO_CODE", "SIDESTEP_RIGHT", "TURN_RIGHT", "NO_OP",
	    "COVER_FIRE", "GET_NEXT_TARGET",
	    "GET_ACTORS", "AP_CONSQ_FINISHED", "DISPLAY_ACTION", "START_PLAYING",
	    "ALERT_SOUNDED", "START_OF_TURN", "DISPLAY_CONSQ", "NEW_ACTOR",
	    "PLACEMENT_ZONE", "PC_EXIT", "DEAD_GUY", "FINISH_DISPLAY_ACTION",
        "FINISH_DISPLAY_CONSQ", "STATUS_LINE", "RESTART_GAME", "NEW_CAMPAIGN",
        "NEW_MISSION", "FINISH_NEW_ACTOR", "AI_SOUND", "PLACE_NEW_ACTOR",
        "CONVERSATION_END", "GET_CAMPAIGN", "GET_INVESTIGATION", "MEDIC",
        "MISSION_END", "NEXT_LOCALE", "SET_INVESTIGATION"
    };
}
