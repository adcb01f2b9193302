/*
 * Gives every image the program refers to a fixed int ID, grouped by use: enemy and team
 * portraits, aiming reticules and action icons, HUD and menu backgrounds, site banners and maps,
 * and investigation, conversation, dossier, preference and credits pictures. IDs 0 to 35 are
 * literals, and every later ID is RETICULE plus an offset, so the whole range 36 to 276 shifts
 * together if RETICULE changes. Checked one by one, the values run from 0 to 276 without gaps, and
 * the only repeated values are the *_START aliases. Several blocks repeat the team order ARCHER to
 * RAFAEL or the site order of MapFilenamesID, so one offset picks matching entries in different
 * blocks.
 */
package rse.york.id;

/**
 * Fields in an interface are implicitly public, static and final, and as compile-time constants
 * their values are copied into each class that reads them, so a changed number here takes effect
 * only in classes compiled again.
 */
public interface ImageID 
{
	// ---------------------------------------
	// --------- Character images ------------
	// ---------------------------------------
	// the plain character pictures
	// Triads
	public static final int TRIAD_1 = 0;
	/**
	 * Each enemy group owns three consecutive IDs starting at three times its place in this list,
	 * so group 0 (triads) takes 0 to 2 and group 2 (Chinese) takes 6 to 8, up to the Rio police at
	 * 24 to 26.
	 */
	public static final int TRIAD_2 = 1;
	public static final int TRIAD_3 = 2;
	// Democrats
	public static final int DEMOCRATS_1 = 3;
	public static final int DEMOCRATS_2 = 4;
	public static final int DEMOCRATS_3 = 5;
	// Chinese
	public static final int CHINESE_1 = 6;
	public static final int CHINESE_2 = 7;
	public static final int CHINESE_3 = 8;
	// Russian
	public static final int RUSSIAN_1 = 9;
	public static final int RUSSIAN_2 = 10;
	public static final int RUSSIAN_3 = 11;
	// Scientist
	public static final int SCIENTIST_1 = 12;
	public static final int SCIENTIST_2 = 13;
	public static final int SCIENTIST_3 = 14;
	// Kazak soldiers
	public static final int KAZAKS_1 = 15;
	public static final int KAZAKS_2 = 16;
	public static final int KAZAKS_3 = 17;
	// Order of Light
	public static final int OOL_1 = 18;
	public static final int OOL_2 = 19;
	public static final int OOL_3 = 20;
	// BSA agent
	public static final int BSA_1 = 21;
	public static final int BSA_2 = 22;
	public static final int BSA_3 = 23;
	// Rio police
	public static final int RIO_POLICE_1 = 24;
	public static final int RIO_POLICE_2 = 25;
	public static final int RIO_POLICE_3 = 26;
	
	// the team member pictures
	public static final int ARCHER = 27;
	/**
	 * The six team members keep this order, ARCHER to RAFAEL, in the combat damage, mission
	 * picture, beauty shot and dialog blocks as well; MAYA is 31 here, offset 4 from ARCHER, and
	 * the same offset gives MISSION_PIC_MAYA as 107 + 4 = 111.
	 */
	public static final int BEAR = 28;
	public static final int GENNADY = 29;
	public static final int LILY = 30;
	public static final int MAYA = 31;
	public static final int RAFAEL = 32;
	
	// special case images
	// hostages
	public static final int HOSTAGE_FEMALE = 33;
	/**
	 * RETICULE below is 36, one past MYSTERY_ENEMY at 35, so the offset IDs carry straight on from
	 * this literal block; a new literal added here would clash with RETICULE unless RETICULE is
	 * raised as well.
	 */
	public static final int HOSTAGE_MALE = 34;
	// mystery enemies
	public static final int MYSTERY_ENEMY = 35;
	
	// ---------------------------------------
	// ---------- In game images     ---------
	// ---------------------------------------
	// the red reticule
	public static final int RETICULE = 36;
	/**
	 * RETICULE is the single literal that anchors every ID after it, and RETICULE_START shares its
	 * value 36 as the first ID of the reticule block.
	 */
	public static final int RETICULE_START = RETICULE;
	// the red reticule when running
	public static final int RUN_RETICULE = RETICULE+1;
	// various red reticules (for throwing different types of grenade)
	public static final int GRENADE_RETICULE = RETICULE+2;
	public static final int GRENADE_GAS_RETICULE = RETICULE+3;
	public static final int GRENADE_FRAG_RETICULE = RETICULE+4;
	public static final int GRENADE_PROX_RETICULE = RETICULE+5;
	// the same grenade reticules when running
	public static final int GRENADE_RETICULE_RUN = RETICULE+6;
	/**
	 * Each running grenade reticule is four above its standing form, so GRENADE_FRAG_RETICULE is
	 * 36 + 4 = 40 and GRENADE_FRAG_RETICULE_RUN is 36 + 8 = 44, whereas the plain pair RETICULE
	 * and RUN_RETICULE differ by one, 36 and 37.
	 */
	public static final int GRENADE_GAS_RETICULE_RUN = RETICULE+7;
	public static final int GRENADE_FRAG_RETICULE_RUN = RETICULE+8;
	public static final int GRENADE_PROX_RETICULE_RUN = RETICULE+9;

	// the white action icons
	public static final int WHITE_LOCKED_DOOR = RETICULE+10;
	/**
	 * WHITE_ACTION_START equals WHITE_LOCKED_DOOR, 46, so a white icon's place in its block is its
	 * ID minus 46; WHITE_TAKE_ITEM is 50, place 4, and the block ends at WHITE_MEDIC, 64, nineteen
	 * icons in all.
	 */
	public static final int WHITE_ACTION_START = WHITE_LOCKED_DOOR;
	public static final int WHITE_CLOSE_DOOR = RETICULE+11;
	public static final int WHITE_OPEN_DOOR = RETICULE+12;
	public static final int WHITE_PICK_DOOR = RETICULE+13;
	public static final int WHITE_TAKE_ITEM = RETICULE+14;
	public static final int WHITE_PLACE_BUG = RETICULE+15;
	public static final int WHITE_PLACE_CHARGE = RETICULE+16;
	public static final int WHITE_RALLY= RETICULE+17;
	public static final int WHITE_SMASH_DOOR = RETICULE+18;
	public static final int WHITE_CHARGE_DOOR = RETICULE+19;
	public static final int WHITE_SMASH_ENEMY= RETICULE+20;
	public static final int WHITE_CHARGE_ENEMY= RETICULE+21;
	public static final int WHITE_SECURE_HOSTAGE = RETICULE+22;
	public static final int WHITE_MARTIAL_I = RETICULE+23;
	public static final int WHITE_MARTIAL_II = RETICULE+24;
	public static final int WHITE_MARTIAL_III = RETICULE+25;
	public static final int WHITE_GO_CODE = RETICULE+26;
	public static final int WHITE_FIRST_AID = RETICULE+27;
	public static final int WHITE_MEDIC = RETICULE+28;

	// the red action icons
	public static final int RED_GRENADE = RETICULE+29;
	/**
	 * RED_ACTION_START is 65, the ID of RED_GRENADE, and the red block runs to RED_SNAKE_EYES at
	 * 75, eleven icons, with RED_NOSHOT_RETICULE at 76 just past its end.
	 */
	public static final int RED_ACTION_START = RED_GRENADE;
	public static final int RED_RUN_GRENADE = RETICULE+30;
	/**
	 * RED_RETICULE (67) and RED_RUN_RETICULE (68) are IDs of their own, distinct from RETICULE
	 * (36) and RUN_RETICULE (37) in the reticule block.
	 */
	public static final int RED_RETICULE = RETICULE+31;
	public static final int RED_RUN_RETICULE = RETICULE+32;
	public static final int RED_SCAN = RETICULE+33;
	public static final int RED_SCAN_DEEP = RETICULE+34;
	public static final int RED_SCAN_WIDE = RETICULE+35;
	public static final int RED_BREACH = RETICULE+36;
	public static final int RED_HEAVY_BREACH = RETICULE+37;
	public static final int RED_SHOCKWAVE = RETICULE+38;
	public static final int RED_SNAKE_EYES = RETICULE+39;
	
	// used for 'cannot target this man' images
	public static final int RED_NOSHOT_RETICULE = RETICULE+40;

	// ---------------------------------------
	// ---------------  HUD images  ----------
	// ---------------------------------------
	// combat and overworld HUDs (both use a combination of the following)
	public static final int COMBAT_BAR_CORNER = RETICULE+41;
	/**
	 * The HUD block starts at COMBAT_BAR_CORNER, 77, one past RED_NOSHOT_RETICULE, and the three
	 * SHELL button IDs at 90 to 92 sit inside it, just before the damage images.
	 */
	public static final int COMBAT_BAR_SIDE = RETICULE+42;
	public static final int COMBAT_NEXT_TARGET = RETICULE+43;
	public static final int COMBAT_HELP = RETICULE+44;
	public static final int COMBAT_DOWN_ARROW = RETICULE+45;
	public static final int COMBAT_UP_ARROW = RETICULE+46;
	public static final int COMBAT_LEFT_ARROW = RETICULE+47;
	public static final int COMBAT_RIGHT_ARROW = RETICULE+48;
	public static final int COMBAT_RUN_ARROW = RETICULE+49;
	public static final int COMBAT_RED_ACTION = RETICULE+50;
	public static final int COMBAT_WHITE_ACTION = RETICULE+51;
	public static final int COMBAT_TURN_LEFT = RETICULE+52;
	public static final int COMBAT_TURN_RIGHT = RETICULE+53;
	public static final int SHELL_BUTTON = RETICULE+54;
	public static final int SHELL_LARGE_BUTTON = RETICULE+55;
	public static final int SHELL_TINY_BUTTON = RETICULE+56;
	
	// the combat damage images
	public static final int COMBAT_DAMAGE_ARCHER = RETICULE+57;
	/**
	 * Damage images take 93 to 98 in team order, so COMBAT_DAMAGE_ARCHER + (LILY - ARCHER) = 93 +
	 * 3 = 96, which is COMBAT_DAMAGE_LILY.
	 */
	public static final int COMBAT_DAMAGE_BEAR = RETICULE+58;
	public static final int COMBAT_DAMAGE_GENNADY = RETICULE+59;
	public static final int COMBAT_DAMAGE_LILY = RETICULE+60;
	public static final int COMBAT_DAMAGE_MAYA = RETICULE+61;
	public static final int COMBAT_DAMAGE_RAFAEL = RETICULE+62;
	
	// the highlight frame for combat buttons
	public static final int COMBAT_SELECT_FRAME = RETICULE+63;
	
	// used when there is no character in the selected view
	public static final int COMBAT_NO_CHARACTER = RETICULE+64;

	// icons for the brace and hide skills
	public static final int COMBAT_BRACE = RETICULE+65;
	public static final int COMBAT_HIDE = RETICULE+66;
	
	// placement HUD
	public static final int PLACEMENT_BACKGROUND = RETICULE+67;
	public static final int PLACEMENT_BUTTON = RETICULE+68;
	public static final int PLACEMENT_TOP_BAR = RETICULE+69;
	
	// the point boxes for the top bar in the combat HUD
	public static final int POINT_BOXES = RETICULE+70;
	
	// the pictures for the mission selection page
	public static final int MISSION_PIC_ARCHER = RETICULE+71;
	/**
	 * MISSION_PIC_START aliases MISSION_PIC_ARCHER, 107, so MISSION_PIC_START + k reaches the k-th
	 * team member for k from 0 to 5, that is 107 to 112; k = 6 would land on MISSION_BACKGROUND at
	 * 113.
	 */
	public static final int MISSION_PIC_START = MISSION_PIC_ARCHER;
	public static final int MISSION_PIC_BEAR = RETICULE+72;
	public static final int MISSION_PIC_GENNADY = RETICULE+73;
	public static final int MISSION_PIC_LILY = RETICULE+74;
	public static final int MISSION_PIC_MAYA = RETICULE+75;
	public static final int MISSION_PIC_RAFAEL = RETICULE+76;
	
	// mission selection HUD
	public static final int MISSION_BACKGROUND = RETICULE+77;
	public static final int MISSION_SIDE = RETICULE+78;
	public static final int MISSION_CORNER = RETICULE+79;
	public static final int MISSION_DOWN_ARROWS = RETICULE+80;
	public static final int MISSION_UP_ARROWS = RETICULE+81;
	public static final int MISSION_TRAIN = RETICULE+82;

	// team status icons
	public static final int ALERT_LEVEL = RETICULE+83;
	public static final int GUARD_LEVEL = RETICULE+84;
	public static final int HOSTAGE = RETICULE+85;
	public static final int OBJECTIVE = RETICULE+86;
	
	// the background and slidder for listboxes
	public static final int LIST_BACKGROUND = RETICULE+87;
	public static final int SLIDER_DOWN = RETICULE+88;
	public static final int SLIDER_UP = RETICULE+89;
	public static final int SLIDER_THUMB = RETICULE+90;
	
	// the background for the screen during mission loading
	public static final int LOADING_BACKGROUND = RETICULE+91;
	
	// background for training session
	public static final int TRAINING_BACKGROUND = RETICULE+92;
	public static final int TRAINING_RED_LINES = RETICULE+93;
	
	// background for team dossier page
	public static final int TEAM_DOSSIER_BACKGROUND = RETICULE+94;
	
	// background for main menu
	public static final int MAIN_BACKGROUND = RETICULE+95;

	// background for the high score page
	public static final int HIGH_SCORES_BACKGROUND = RETICULE+96;
	
	// green, red, grey and white circle icons
	public static final int CIRCLE_GREEN = RETICULE+97;
	public static final int CIRCLE_RED = RETICULE+98;
	public static final int CIRCLE_GREY = RETICULE+99;
	public static final int CIRCLE_WHITE = RETICULE+100;
	
	// image of exclamation mark
	public static final int EXCLAMATION = RETICULE+101;
	
	// image for bugging items
	public static final int BUG_IMAGE = RETICULE+102;
	// image for planting charges
	public static final int CHARGE_IMAGE = RETICULE+103;
	// image for taking items
	public static final int ITEM_IMAGE = RETICULE+104;
	
	// background for mission debriefing
	public static final int DEBRIEFING_BACKGROUND = RETICULE+105;
	// the selection frame for items on the debriefing screen
	public static final int DEBRIEFING_SELECT_FRAME = RETICULE+106;
	// the beauty shots
	public static final int BEAUTY_SHOT_ARCHER = RETICULE+107;
	/**
	 * Beauty shots take 143 to 148 in the same team order, so BEAUTY_SHOT_ARCHER plus a member's
	 * offset from ARCHER gives that member's shot, such as 143 + 5 = 148 for RAFAEL.
	 */
	public static final int BEAUTY_SHOT_BEAR = RETICULE+108;
	public static final int BEAUTY_SHOT_GENNADY = RETICULE+109;
	public static final int BEAUTY_SHOT_LILY = RETICULE+110;
	public static final int BEAUTY_SHOT_MAYA = RETICULE+111;
	public static final int BEAUTY_SHOT_RAFAEL = RETICULE+112;
	
	// ---------------------------------------
	// ---------- Overworld map images ------- 
	// ---------------------------------------
	// banner images for each site
	public static final int SITE_RANDOM = RETICULE+113;	
	/**
	 * SITE_RANDOM (149) lies just before SITE_START, so adding a map index to SITE_START never
	 * reaches it.
	 */
	public static final int SITE_RIO_CATHEDRAL = RETICULE+114;
	/**
	 * SITE_START is 150, and SITE_START plus a map index from MapFilenamesID gives that site's
	 * banner: HK_CONDO, 7, gives 157, which is SITE_HK_CONDO, and FINAL, 18, gives 168, which is
	 * SITE_FINAL.
	 */
	public static final int SITE_START = SITE_RIO_CATHEDRAL;
	public static final int SITE_RIO_MANSION = RETICULE+115;
	public static final int SITE_RIO_NIGHTCLUB = RETICULE+116;
	public static final int SITE_RIO_POLICE = RETICULE+117;
	public static final int SITE_RIO_RESTAURANT = RETICULE+118;
	public static final int SITE_RIO_SHANTY = RETICULE+119;
	public static final int SITE_HK_BOUTIQUE = RETICULE+120;
	public static final int SITE_HK_CONDO = RETICULE+121;
	public static final int SITE_HK_ELFACTORY = RETICULE+122;
	public static final int SITE_HK_FATTONY = RETICULE+123;
	public static final int SITE_HK_OFFICE = RETICULE+124;
	public static final int SITE_HK_WAREHOUSE = RETICULE+125;
	public static final int SITE_BK_BARRACKS = RETICULE+126;
	public static final int SITE_BK_DACHA = RETICULE+127;
	public static final int SITE_BK_GURF = RETICULE+128;
	public static final int SITE_BK_MILBASE = RETICULE+129;
	public static final int SITE_BK_SCIENCEOFFICE = RETICULE+130;
	public static final int SITE_BK_TOWNHALL = RETICULE+131;
	public static final int SITE_FINAL = RETICULE+132;
	
	// bigger versions of the above banner images
	public static final int LARGE_SITE_RIO_CATHEDRAL = RETICULE+133;
	/**
	 * Large banners cover only the eighteen sites from the cathedral to the town hall, 169 to 186,
	 * with no random or final entry, so LARGE_SITE_START plus a map index holds for indices 0 to
	 * 17, while 18 would reach RIO_BANNER at 187.
	 */
	public static final int LARGE_SITE_START = LARGE_SITE_RIO_CATHEDRAL;
	public static final int LARGE_SITE_RIO_MANSION = RETICULE+134;
	public static final int LARGE_SITE_RIO_NIGHTCLUB = RETICULE+135;
	public static final int LARGE_SITE_RIO_POLICE = RETICULE+136;
	public static final int LARGE_SITE_RIO_RESTAURANT = RETICULE+137;
	public static final int LARGE_SITE_RIO_SHANTY = RETICULE+138;
	public static final int LARGE_SITE_HK_BOUTIQUE = RETICULE+139;
	public static final int LARGE_SITE_HK_CONDO = RETICULE+140;
	public static final int LARGE_SITE_HK_ELFACTORY = RETICULE+141;
	public static final int LARGE_SITE_HK_FATTONY = RETICULE+142;
	public static final int LARGE_SITE_HK_OFFICE = RETICULE+143;
	public static final int LARGE_SITE_HK_WAREHOUSE = RETICULE+144;
	public static final int LARGE_SITE_BK_BARRACKS = RETICULE+145;
	public static final int LARGE_SITE_BK_DACHA = RETICULE+146;
	public static final int LARGE_SITE_BK_GURF = RETICULE+147;
	public static final int LARGE_SITE_BK_MILBASE = RETICULE+148;
	public static final int LARGE_SITE_BK_SCIENCEOFFICE = RETICULE+149;
	public static final int LARGE_SITE_BK_TOWNHALL = RETICULE+150;
	
	// banners for each region
	public static final int RIO_BANNER = RETICULE+151;
	/**
	 * Region banners (187 to 189) and region maps (190 to 192) both follow Rio, Hong Kong, BK, the
	 * same region order as the site groups and as SETTING_RIO to SETTING_BK at 233 to 235.
	 */
	public static final int HK_BANNER = RETICULE+152;
	public static final int BK_BANNER = RETICULE+153;
	
	// the overworld map for each region
	public static final int RIO_MAP = RETICULE+154;
	public static final int HK_MAP = RETICULE+155;
	public static final int BK_MAP = RETICULE+156;
	
	// ---------------------------------------
	// --------- investigation images  -------
	// ---------------------------------------
	public static final int INVESTIGATION_BUTTON = RETICULE+157;
	/**
	 * Investigation images take 193 to 201: the button and window first, then five level, contact,
	 * hostage and item icons, then the corner and side pieces.
	 */
	public static final int INVESTIGATION_WINDOW = RETICULE+158;
	// the alert level images
	public static final int INVESTIGATION_ALERT_LEVEL = RETICULE+159;
	public static final int INVESTIGATION_GUARD_LEVEL = RETICULE+160;
	public static final int INVESTIGATION_CONTACT = RETICULE+161;
	public static final int INVESTIGATION_HOSTAGE = RETICULE+162;
	public static final int INVESTIGATION_ITEM = RETICULE+163;
	// corner and side pictures
	public static final int INVESTIGATION_CORNER_IMAGE = RETICULE+164;
	public static final int INVESTIGATION_SIDE_IMAGE = RETICULE+165;
	
	// ---------------------------------------
	// ------------ misc images --------------
	// ---------------------------------------
	// the dialog background
	public static final int DIALOG_BACKGROUND = RETICULE+166;
	// the dialog versions of the character images
	public static final int DIALOG_ARCHER = RETICULE+167;
	/**
	 * Dialog portraits take 203 to 208 in the team order used above, so DIALOG_ARCHER plus a
	 * member's offset from ARCHER picks that member, for example 203 + 2 = 205 for GENNADY.
	 */
	public static final int DIALOG_BEAR = RETICULE+168;
	public static final int DIALOG_GENNADY = RETICULE+169;
	public static final int DIALOG_LILY = RETICULE+170;
	public static final int DIALOG_MAYA = RETICULE+171;
	public static final int DIALOG_RAFAEL = RETICULE+172;
	// background for mission status screen
	public static final int MISSION_STATUS_BACKGROUND = RETICULE+173;

	// ---------------------------------------
	// -------- conversation images ----------
	// ---------------------------------------
	public static final int CONV_BACKGROUND = RETICULE+174;
	/**
	 * Conversation images run from CONV_BACKGROUND, 210, to 231, and the second versions
	 * CONV_NOVANA2 and CONV_QONGPO2 sit at 230 and 231 after the whole portrait list rather than
	 * next to their first versions, so CONV_NOVANA + 1 is CONV_CAPT_PAULO, not CONV_NOVANA2.
	 */
	public static final int CONV_CORNER = RETICULE+175;
	public static final int CONV_FATTONY = RETICULE+176;
	public static final int CONV_LOWEI = RETICULE+177;
	public static final int CONV_QONGPO = RETICULE+178;
	public static final int CONV_JADE = RETICULE+179;
	public static final int CONV_SHAOJIN = RETICULE+180;
	public static final int CONV_TONG = RETICULE+181;
	public static final int CONV_BENTO = RETICULE+182;
	public static final int CONV_BATHASAR = RETICULE+183;
	public static final int CONV_ARMANDO = RETICULE+184;
	public static final int CONV_NOVANA = RETICULE+185;
	public static final int CONV_CAPT_PAULO = RETICULE+186;
	public static final int CONV_MARIA = RETICULE+187;
	public static final int CONV_BOLAT = RETICULE+188;
	public static final int CONV_TATYANA= RETICULE+189;
	public static final int CONV_DUBROV= RETICULE+190;
	public static final int CONV_MAKSMILLIAN = RETICULE+191;
	public static final int CONV_AKHAN = RETICULE+192;
	public static final int CONV_ANALOLI = RETICULE+193;
	// second versions
	public static final int CONV_NOVANA2 = RETICULE+194;
	public static final int CONV_QONGPO2= RETICULE+195;
	// ---------------------------------------
	// ------------  setting icons -----------
	// ---------------------------------------
	public static final int SETTING_BACKGROUND = RETICULE+196;
	public static final int SETTING_RIO = RETICULE+197;
	public static final int SETTING_HK = RETICULE+198;
	public static final int SETTING_BK = RETICULE+199;
	// ---------------------------------------
	// ------- campaign background -----------
	// ---------------------------------------
	public static final int CAMPAIGN_BACKGROUND = RETICULE+200;
	public static final int CAMPAIGN_MONTAGE = RETICULE+201;
	// ---------------------------------------
	// -------------- dossiers ---------------
	// ---------------------------------------
	// background for the dossiers
	public static final int DOSSIER_BACKGROUND = RETICULE+202;
	// backgrounds for the load/save pages
	public static final int LOAD_SCREEN_BACKGROUND = RETICULE+203;
	/**
	 * The load and save backgrounds have separate IDs, 239 and 240, although they are listed under
	 * the dossier heading.
	 */
	public static final int SAVE_SCREEN_BACKGROUND = RETICULE+204;
	// background for help text page
	public static final int HELP_TEXT_BACKGROUND = RETICULE+205;
	public static final int HELP_INDEX_BACKGROUND = RETICULE+206;
	// overlay for highlighting team members / contacts who are selected
	public static final int FACTION_FRAME = RETICULE+207;
	// loading screen logos
	public static final int LOGO = RETICULE+208;
	// ----------------------------
	// ----      preferences  -----
	// ----------------------------
	public static final int PREF_BACKGROUND = RETICULE+209;
	/**
	 * Preference images take 245 to 247, and FINAL_BACKGROUND at 248 is the last ID before the
	 * credits block.
	 */
	public static final int PREF_NUMBER_BOX = RETICULE+210;
	public static final int PREF_BUTTON = RETICULE+211;
	

	// ----------------------------
	// ----      misc images  -----
	// ----------------------------
	// the background dialog box for completing the campaign
	public static final int FINAL_BACKGROUND = RETICULE+212;	
	// ----------------------------
	// ----      credits images  ----
	// ----------------------------
	public static final int SOUNDELUX = RETICULE+213;
	/**
	 * The credits block spans 249 to 276: one image ID ahead of the dedication, the dedication at
	 * 250, nine individual credit images at 251 to 259, then seventeen numbered LONG images.
	 */
	public static final int CREDITS_DEDICATION = RETICULE+214;
	public static final int ADAM = RETICULE+215;
	public static final int DARREN = RETICULE+216;
	public static final int DAVE = RETICULE+217;
	public static final int JOHN = RETICULE+218;
	public static final int KEMPLEGOON = RETICULE+219;
	public static final int MIKE = RETICULE+220;
	public static final int PAULA = RETICULE+221;
	public static final int RICH = RETICULE+222;
	public static final int SCOTT = RETICULE+223;
	/**
	 * LONG_01 to LONG_17 run consecutively from 260 to 276, so LONG_01 + (n - 1) gives LONG_n;
	 * LONG_01 + 9 = 269, which is LONG_10.
	 */
	public static final int LONG_01 = RETICULE+224;
	public static final int LONG_02 = RETICULE+225;
	public static final int LONG_03 = RETICULE+226;
	public static final int LONG_04= RETICULE+227;
	public static final int LONG_05 = RETICULE+228;
	public static final int LONG_06 = RETICULE+229;
	public static final int LONG_07 = RETICULE+230;
	public static final int LONG_08= RETICULE+231;
	public static final int LONG_09 = RETICULE+232;
	public static final int LONG_10 = RETICULE+233;
	public static final int LONG_11 = RETICULE+234;
	public static final int LONG_12= RETICULE+235;
	public static final int LONG_13 = RETICULE+236;
	public static final int LONG_14 = RETICULE+237;
	public static final int LONG_15 = RETICULE+238;
	public static final int LONG_16= RETICULE+239;
	/**
	 * LONG_17 at 276 is the highest ID in the list, so an image added after it takes RETICULE +
	 * 241, which is 277.
	 */
	public static final int LONG_17 = RETICULE+240;
}
