/*
 * Gives eighty-eight shell entries the ints 0 to 87, each value used once with no gaps, covering
 * entries named as buttons, titles, texts and options, plus the TT_ and CH_ groups. Kinds are
 * interleaved rather than grouped, and appending after CUSTOM_CURSOR at 88 leaves every existing
 * value unchanged.
 */
package rse.york.id;

public interface ShellID 
{
	public static final int ACCEPT = 0;
	public static final int TRAIN = 1;
	public static final int CLEAR_SKILLS = 2;
	public static final int BACK = 3;
	public static final int FINISHED_TRAINING =4;
	public static final int RETURN_TO_SETUP = 5;
	public static final int START_MISSION = 6;
	public static final int RETURN_TO_MISSION_SETUP = 7;
	public static final int MISSION_TYPE = 8;
	public static final int CLOSE_TEXT = 9;
	public static final int CLOSE_DOSSIER = 10;
	public static final int CONVERSATION_TITLE = 11;
	public static final int INVESTIGATION_TITLE = 12;
	public static final int TRAINING_TITLE = 13;
	public static final int MISSION_SETUP_TITLE = 14;
	public static final int TEAM_DOSSIER_TITLE = 15;
	public static final int PLACEMENT_TITLE = 16;
	public static final int AREA_1 = 17;
	public static final int AREA_2 = 18;
	public static final int PREV = 19;
	public static final int NEXT = 20;
	public static final int AUTO = 21;
	public static final int DEBRIEFING_TITLE = 22;
	public static final int HIGH_SCORES_TITLE = 23;
	public static final int NEW_SINGLE_MISSION = 24;
	public static final int MISSION_DETAILS = 25;
	public static final int PLAYER_DETAILS = 26;
	public static final int SINGLE_MISSION_TITLE = 27;
	public static final int PLAYER_TEXT = 28;
	public static final int MAP_TEXT = 29;
	public static final int SCORE_TEXT = 30;
	public static final int PREFERENCES_TITLE = 31;
	/**
	 * The five volume titles sit together at 32 to 36, while ALL_VOLUME_TITLE is 67, apart from
	 * them, so a loop over 32 to 36 leaves it out.
	 */
	public static final int MASTER_VOLUME_TITLE = 32;
	public static final int MUSIC_VOLUME_TITLE = 33;
	public static final int SPEECH_VOLUME_TITLE = 34;
	public static final int SOUND_FX_VOLUME_TITLE = 35;
	public static final int BACKGROUND_VOLUME_TITLE = 36;
	public static final int NAME_TEXT = 37;
	public static final int INITIALS_TEXT = 38;
	public static final int EMAIL_TEXT = 39;
	public static final int REDEFINE_KEYS = 40;
	/**
	 * LOW_TEXT to HIGH_TEXT (41 to 43) and EASY_TEXT to HARD_TEXT (44 to 46) each rise by one per
	 * step, so a level from 0 to 2 added to LOW_TEXT or EASY_TEXT picks its entry; EASY_TEXT + 2 =
	 * 46, which is HARD_TEXT.
	 */
	public static final int LOW_TEXT = 41;
	public static final int MEDIUM_TEXT = 42;
	public static final int HIGH_TEXT = 43;
	public static final int EASY_TEXT = 44;
	public static final int NORMAL_TEXT = 45;
	public static final int HARD_TEXT = 46;
	public static final int NEW_CAMPAIGN_TITLE = 47;
	public static final int SETTING_TITLE = 48;
	public static final int CONTACT_DOSSIER_TITLE = 49;
	public static final int FACTION_DOSSIER_TITLE = 50;
	public static final int END_CONTACT = 51;
	public static final int STATUS_TEXT = 52;
	public static final int CONTACT_DOSSIER_TEXT = 53;
	public static final int CHALLENGE_SAVE = 54;
	public static final int PAUSED_TEXT = 55;
	/**
	 * The eight TT_ entries form one unbroken run from 56 to 63, TT_MOVE_BACK first and
	 * TT_NEXT_TARGET last.
	 */
	public static final int TT_MOVE_BACK = 56;
	public static final int TT_MOVE_FORWARD = 57;
	public static final int TT_MOVE_LEFT = 58;
	public static final int TT_MOVE_RIGHT = 59;
	public static final int TT_RUN_FORWARD = 60;
	public static final int TT_TURN_LEFT = 61;
	public static final int TT_TURN_RIGHT = 62;
	public static final int TT_NEXT_TARGET = 63;
	public static final int ENTRY_TITLE = 64;
	public static final int SAVE_TITLE = 65;
	public static final int LOAD_TITLE = 66;
	public static final int ALL_VOLUME_TITLE = 67;
	public static final int DIFFICULTY_TEXT = 68;
	public static final int TOOL_TIPS_ENABLED = 69;
	public static final int AUTO_SCROLL_SPEED = 70;
	public static final int SETTING_DEBRIEFING_TITLE = 71;
	public static final int CAMPAIGN_DEBRIEFING_TITLE= 72;
	/**
	 * The fourteen CH_ entries fill 73 to 86 consecutively, and CUSTOM_CURSOR at 87 follows them
	 * as the highest value.
	 */
	public static final int CH_PREFERENCES = 73;
	public static final int CH_CONVERSATION = 74;
	public static final int CH_MISSION_SETUP_CAMPAIGN = 75;
	public static final int CH_MISSION_SETUP_SINGLE = 76;
	public static final int CH_MISSION_SETUP_CHALLENGE = 77;
	public static final int CH_DEBRIEF_FAILURE = 78;
	public static final int CH_DEBRIEF_SUCCESS_SINGLE = 79;
	public static final int CH_DEBRIEF_SUCCESS_CAMPAIGN = 80;
	public static final int CH_TRAINING_CAMPAIGN = 81;
	public static final int CH_TRAINING_SINGLE = 82;
	public static final int CH_HIGH_SCORE = 83;
	public static final int CH_TEAM_DOSSIER = 84;
	public static final int CH_LOAD_GAME = 85;
	public static final int CH_SAVE_GAME = 86;
	public static final int CUSTOM_CURSOR = 87;
}
