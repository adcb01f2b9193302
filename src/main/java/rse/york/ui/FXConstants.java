/*
 * Assigns every sound effect a distinct int identifier, numbered without gaps from 0 to 134 in
 * groups for buttons, hits and thuds, punches and kicks, weapons, doors, bullet impacts and
 * footsteps, and ambient sounds. FX_COUNT is one past the last identifier, so it equals the number
 * of identifiers and can size a table indexed by them. Numbered variants of one sound take
 * consecutive values, so a variant can be chosen as its _0 constant plus an offset.
 */
package rse.york.ui;

public interface FXConstants
{
	/**
	 * Button sounds take 0 to 2, ahead of every other group.
	 */
	public static final int FX_BUTTON_0 = 0;
	public static final int FX_BUTTON_1 = 1;
	public static final int FX_BUTTON_2 = 2;

	// hit sounds
	public static final int FX_HIT_FEM_S_0 = 3;
	public static final int FX_HIT_FEM_S_1 = 4;
	public static final int FX_HIT_FEM_M_0 = 5;
	public static final int FX_HIT_FEM_M_1 = 6;

	public static final int FX_HIT_MALE_S_0 = 7;
	public static final int FX_HIT_MALE_S_1 = 8;
	public static final int FX_HIT_MALE_M_0 = 9;
	public static final int FX_HIT_MALE_M_1 = 10;

	public static final int FX_HIT_MALE_M_2 = 11;
	public static final int FX_HIT_MALE_L_0 = 12;
	public static final int FX_HIT_MALE_L_1 = 13;

	// thud sounds
	public static final int FX_THUD_FEM_S_0 = 14;
	public static final int FX_THUD_FEM_S_1 = 15;
	public static final int FX_THUD_FEM_M_0 = 16;
	public static final int FX_THUD_FEM_M_1 = 17;

	public static final int FX_THUD_MALE_S_0 = 18;
	public static final int FX_THUD_MALE_S_1 = 19;
	public static final int FX_THUD_MALE_M_0 = 20;
	public static final int FX_THUD_MALE_M_1 = 21;

	public static final int FX_THUD_MALE_M_2 = 22;
	public static final int FX_THUD_MALE_L_0 = 23;
	public static final int FX_THUD_MALE_L_1 = 24;

	// punch/kick impacts
	public static final int FX_PUNCH_MALE_L_0 = 25;
	public static final int FX_PUNCH_MALE_L_1 = 26;
	public static final int FX_PUNCH_MALE_L_2 = 27;
	public static final int FX_PUNCH_MALE_L_3 = 28;

	public static final int FX_KICK1_FEM_0 = 29;
	public static final int FX_KICK1_FEM_1 = 30;
	public static final int FX_KICK2_FEM_0 = 31;
	public static final int FX_KICK2_FEM_1 = 32;
	public static final int FX_KICK3_FEM_0 = 33;
	public static final int FX_KICK3_FEM_1 = 34;
	public static final int FX_KICK1_MALE_0 = 35;
	public static final int FX_KICK1_MALE_1 = 36;

	// weapons
	public static final int FX_FIRE_MP5 = 37;
	public static final int FX_FIRE_MP5_BURST = 38;
	public static final int FX_FIRE_22 = 39;
	public static final int FX_FIRE_22_SILENT =40;

	/**
	 * Single-shot and burst sounds with the same variant number are four apart, e.g.
	 * FX_FIRE_AK47_1 is 42 and FX_FIRE_AK47_BURST_1 is 46.
	 */
	public static final int FX_FIRE_AK47_0 = 41;
	public static final int FX_FIRE_AK47_1 = 42;
	public static final int FX_FIRE_AK47_2 = 43;
	public static final int FX_FIRE_AK47_3 = 44;

	public static final int FX_FIRE_AK47_BURST_0 = 45;
	public static final int FX_FIRE_AK47_BURST_1 = 46;
	public static final int FX_FIRE_AK47_BURST_2 = 47;
	public static final int FX_FIRE_AK47_BURST_3 = 48;
	public static final int FX_FIRE_SHOTGUN = 49;
	public static final int FX_FIRE_SNIPER_0 = 50;
	public static final int FX_FIRE_SNIPER_1 = 51;
	public static final int FX_FIRE_SNIPER_2 = 52;
	public static final int FX_SCAN_0 = 53;
	public static final int FX_SCAN_1 = 54;

	/**
	 * Grenade and breach sounds close the weapon block, which ends at 60.
	 */
	public static final int FX_GRENADE_BOUNCE = 55;
	public static final int FX_GRENADE_FRAG = 56;
	public static final int FX_GRENADE_GAS = 57;
	public static final int FX_GRENADE_CONC_0 = 58;
	public static final int FX_GRENADE_CONC_1 = 59;
	public static final int FX_BREACH = 60;

	// door interact
	public static final int FX_DOOR_OPEN_0 = 61;
	public static final int FX_DOOR_OPEN_1 = 62;
	public static final int FX_DOOR_OPEN_2 = 63;
	public static final int FX_DOOR_OPEN_3 = 64;
	public static final int FX_DOOR_CLOSE_0 = 65;
	public static final int FX_DOOR_CLOSE_1 = 66;
	public static final int FX_DOOR_CLOSE_2 = 67;
	public static final int FX_DOOR_CLOSE_3 = 68;
	public static final int FX_DOOR_SMASH_0 = 69;
	public static final int FX_DOOR_SMASH_1 = 70;
	public static final int FX_DOOR_SMASH_2 = 71;
	public static final int FX_DOOR_SMASH_3 = 72;

	// bullet impacts
	public static final int FX_BULLET_MISS = 73;
	public static final int FX_BULLET_WOOD_0 = 74;
	public static final int FX_BULLET_WOOD_1 = 75;
	public static final int FX_BULLET_METAL_0 = 76;
	public static final int FX_BULLET_METAL_1 = 77;
	public static final int FX_BULLET_GLASS = 78;
	public static final int FX_BULLET_CONCRETE = 79;
	public static final int FX_BULLET_FABRIC = 80;
	public static final int FX_BULLET_PLASTIC = 81;
	/**
	 * The footstep sounds are numbered inside the bullet-impact block, just before the ambient
	 * sounds begin.
	 */
	public static final int FX_FOOTSTEPS_0 = 82;
	public static final int FX_FOOTSTEPS_1 = 83;

	// background ambients
	public static final int FX_AMB_MACHINE = 84;
	public static final int FX_AMB_MACHINE_HVY = 85;
	public static final int FX_AMB_WATER_FOUNTAIN = 86;
	public static final int FX_AMB_AIR_BLOWER = 87;
	public static final int FX_AMB_FAX_MACHINE = 88;
	public static final int FX_AMB_WIND_CHIMES = 89;
	public static final int FX_AMB_OCEAN_WAVES = 90;
	public static final int FX_AMB_GENERATOR = 91;
	public static final int FX_AMB_FOGHORN = 92;
	public static final int FX_AMB_POKER_MACHINE = 93;
	public static final int FX_AMB_LEAKY_PLUMBING = 94;
	public static final int FX_AMB_RADIO_STATIC = 95;
	public static final int FX_AMB_BRITISH_TV = 96;
	public static final int FX_AMB_POOL_WAVES = 97;
	public static final int FX_AMB_FIREPLACE = 98;
	public static final int FX_AMB_HOT_TUB = 99;
	public static final int FX_AMB_AIR_CONDITIONER = 100;
	public static final int FX_AMB_JUKEBOX = 101;
	public static final int FX_AMB_RUSSIAN_RADIO = 102;
	public static final int FX_AMB_DOT_MATRIX = 103;
	public static final int FX_AMB_WIND = 104;
	public static final int FX_AMB_WINDOW_FLAP = 105;
	public static final int FX_AMB_LOCKER_FLAP = 106;
	public static final int FX_AMB_KAZAK_ANTHEM = 107;
	public static final int FX_AMB_PHONE = 108;
	public static final int FX_AMB_RUSSIAN_TV = 109;
	public static final int FX_AMB_BROKEN_PLUMBING = 110;
	public static final int FX_AMB_FOOTSTEP_ECHO = 111;

	public static final int FX_AMB_NEON_BUZZ = 112;
	public static final int FX_AMB_ELECTRONIC_BEEP = 113;
	public static final int FX_AMB_SCRATCHY_LP = 114;
	public static final int FX_AMB_FOUNTAIN = 115;
	public static final int FX_AMB_AMERICAN_TV = 116;
	public static final int FX_AMB_CHILD_CRYING = 117;
	public static final int FX_AMB_DOG_HOWLING = 118;
	public static final int FX_AMB_WOOD_CREAKING = 119;
	public static final int FX_AMB_CLOCK_TICKING = 120;
	public static final int FX_AMB_DISHWASHER = 121;
	public static final int FX_AMB_BIRD_SINGING = 122;
	public static final int FX_AMB_CHOIR = 123;
	public static final int FX_AMB_ALARM = 124;

	public static final int FX_AMB_DRIVE1 = 125;
	public static final int FX_AMB_DRIVE2 = 126;
	public static final int FX_AMB_HUM = 127;
	public static final int FX_AMB_STEP = 128;
	public static final int FX_AMB_PORT_ALARM = 129;
	public static final int FX_AMB_RUSSIAN_ALARM = 130;
	public static final int FX_AMB_BUZZ = 131;
	public static final int FX_AMB_CB = 132;
	public static final int FX_AMB_METAL_CREAK = 133;

	public static final int FX_AMB_ALERT = 134;

	/**
	 * A new identifier appended at the end takes the value 135, and FX_COUNT must then rise to 136
	 * so that it stays equal to the number of identifiers.
	 */
	public static final int FX_COUNT = 135;
}
