/*
 * Drives the game's audio through one shared audio device: per-locale music themes, briefings,
 * conversation backgrounds, animation sound triggers, a queue of spoken comments and positional
 * ambient sounds for the current map. getYorkSoundMgr supplies the single instance, and its init
 * fetches the device and registers with the clock manager so that update runs on clock ticks.
 * Callers set locale and map first, then call mapAmbients(true) to build SoundRec entries from
 * MAP_SOUNDS, and report player moves through setPCLocation. Each update plays the next due
 * comment, then adjusts, starts or stops the map sounds. mapAmbients(false) stops active ambients
 * and clears the map state.
 */
package rse.york.ui;

import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.snd.RSEAudioDevice;
import rse.ge.util.RSERandom;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.ge.world.Room;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;

/**
 * Observes the clock manager; the constants below give the music slot count and the column layout
 * of each MAP_SOUNDS row.
 */
public class YorkSoundMgr
	implements YorkConstants, AnimConstants, FXConstants, RSEObserver
{
	// comment types
		public static final int COMMENT_DEFAULT = 0;
		public static final int COMMENT_LEADER = 1;

		static final boolean ALLOW_MUSIC = true;
		static final boolean ALLOW_BACKGROUND = true;
		static final boolean ALLOW_BRIEFING = true;

		/**
		 * Music slots run from 0 to 9: three themes for each of locales 0 to 2 (slots 0 to 8) and
		 * the main theme in slot 9, and playMusic stops every other slot in this range.
		 */
		static final int MUSIC_COUNT = 10;

		/**
		 * Column indexes into one MAP_SOUNDS row; mapAmbients takes a sound's maximum volume from
		 * FX_VOLUME by sound id rather than from the row.
		 */
		static final int SOUND_ID = 0;
		static final int MAX_VOLUME = 1;
		static final int TILE_X = 2;
		static final int TILE_Y = 3;
		static final int MIN_INTERVAL = 4;
		static final int MAX_INTERVAL = 5;
		static final int FALLOFF_DIST = 6;

		/**
		 * Volume drops by 100 / falloff per tile, so 5 gives 20 per tile and 20 gives 5. A row
		 * value of 0 is replaced by NO_FALLOFF, and a negative value keeps a source from ever
		 * counting as in the player's room.
		 */
		static final int DEFAULT_FALLOFF = 5;
		static final int NO_FALLOFF = 20;

	// ambient map sounds, per locale and map:
	// { sound id, max volume, tile x, tile y, min interval (s, < 0 = looping), max interval (s), falloff distance }
		static final int[][][][] MAP_SOUNDS = {
			{
				{
					{ 98, 50, 37, 33, -1, -1, NO_FALLOFF } },
				{
					{ 115, 50, 29, 40, -1, -1, NO_FALLOFF } },
				{	},
				{	},
				{	},
				{
					{ 104, 50, -1, -1, 7, 15, NO_FALLOFF },
					{ 98, 50, 12, 38, -1, -1, NO_FALLOFF }}
			},
			{
				{
					{ 99, 40, 30, 36, -1, -1, DEFAULT_FALLOFF }},
				{
					{ 94, 50, 22, 21, 3, 6, NO_FALLOFF },
					{ 97, 70, 30, 21, -1, -1, NO_FALLOFF },
					{ 98, 80, 42, 21, -1, -1, DEFAULT_FALLOFF }},
				{
					{ 131, 50, -1, -1, 10, 15, -1 }},
				{
					{ 93, 50, 22, 37, 8, 20, NO_FALLOFF },
					{ 94, 50, 26, 35, 3, 4, DEFAULT_FALLOFF },
					{ 132, 50, 28, 34, 5, 25, DEFAULT_FALLOFF }},
				{
					{ 125, 20, 23, 24, 15, 40, NO_FALLOFF },
					{ 125, 20, 28, 23, 15, 45, NO_FALLOFF },
					{ 126, 20, 33, 24, 35, 45, NO_FALLOFF },
					{ 126, 20, 34, 23, 15, 45, NO_FALLOFF }},
				{
					{ 92, 50, -1, -1, 30, 60, -1 },
					{ 91, 50, 35, 29, -1, -1, NO_FALLOFF }}
			},
			{
				{	},
				{
					{ 109, 50, 23, 29, 15, 25, DEFAULT_FALLOFF }},
				{
					{ 84, 50, 39, 4, -1, -1, NO_FALLOFF },
					{ 110, 50, 41, 16, 1, 3, NO_FALLOFF },
					{ 112, 50, 33, 24, -1, -1, NO_FALLOFF },
					{ 84, 50, 34, 14, -1, -1, DEFAULT_FALLOFF },
					{ 84, 50, 38, 15, -1, -1, DEFAULT_FALLOFF },
					{ 84, 50, 43, 15, -1, -1, DEFAULT_FALLOFF }},
				{
					{ 85, 50, 34, 36, -1, -1, NO_FALLOFF },
					{ 91, 50, 48, 26, -1, -1, DEFAULT_FALLOFF },
					{ 109, 50, 20, 24, 15, 25, DEFAULT_FALLOFF },
					{ 124, 30, 24, 24, 15, 25, DEFAULT_FALLOFF }},
				{
					{ 127, 50, 52, 22, -1, -1, NO_FALLOFF },
					{ 103, 50, 38, 7, 30, 60, DEFAULT_FALLOFF },
					{ 103, 50, 48, 13, 30, 60, DEFAULT_FALLOFF },
					{ 103, 50, 30, 13, 30, 60, DEFAULT_FALLOFF },
					{ 109, 50, 29, 13, 15, 25, DEFAULT_FALLOFF }},
				{
					{ 100, 50, -1, -1, -1, -1, -1 },
					{ 104, 50, 34, 27, 7, 15, NO_FALLOFF },
					{ 94, 50, 31, 42, 3, 4, NO_FALLOFF }}
			},
			{
				{	}
			}
		};

	// alarm sounds, per locale and map
		static final int[][] ALARM = {
			{ 129, 129, 129, 129, 129, 129 },
			{ 134, 134, 134, 134, 134, 134 },
			{ 130, 130, 130, 134, 134, 130 },
			{ 134, 134, 134, 134, 134, 134 }
		};

	// default conversation background volumes
		static final int[][] CONV_VOLUME = {{ 50, 50, 50, 50, 50, 50 }, { 50, 50, 50, 50, 50, 50 }, { 50, 50, 50, 50, 50, 50 }};

	// default briefing volume
		static final int[] BREIFING_VOLUME = { 50, 50, 50, 50, 50, 50 };

	// default fx volume
		static final int[] FX_VOLUME = {
			100, 100, 100, 100, 100, 100, 100, 75, 75, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 70, 70, 70, 70, 70, 70, 70, 70, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 40, 100, 100, 100, 85, 100,
			100, 100, 50, 30, 80, 100, 30, 75, 100, 30, 25, 100, 100, 40, 75,
			100, 100, 100, 100, 25, 80, 100, 100, 100, 100, 75, 100, 100, 100, 40,
			100, 100, 100, 100, 100, 70, 70, 70, 100, 100, 100, 50, 45, 100, 100 };

	/**
	 * Lazily created single instance; see getYorkSoundMgr.
	 */
	private static YorkSoundMgr mYorkSoundMgr = null;

	RSEAudioDevice mAudioDevice; 
	/**
	 * Locale and map pick the rows of MAP_SOUNDS, ALARM and CONV_VOLUME and the music slot; init
	 * sets both to 0.
	 */
	int mLocale = -1;
	int mMap = -1;
	int mFaction = -1;
	RSERandom mRandom;


	/**
	 * True between mapAmbients(true) and mapAmbients(false), so a repeated call with the same flag
	 * does nothing.
	 */
	boolean mMapActive = false;
	/**
	 * The player's tile and the first room at that tile stay -1 and null until setPCLocation runs
	 * with map data loaded.
	 */
	int mPC_X = -1;
	int mPC_Y = -1;
	Room mPC_Room;
	boolean mPC_changed = true;
	/**
	 * Null whenever map ambients are off, which makes update skip the ambient pass.
	 */
	SoundRec[] mMapSounds;
	/**
	 * Scratch vector filled by MapUtils.getRooms in both mapAmbients and setPCLocation; only
	 * element 0 is read.
	 */
	RSEUnsyncVector mRoomVec;
	MapData mMapData;

	/**
	 * CommentRec entries waiting to play, taken from the front; no further comment starts until
	 * the clock passes mNextCommentTime.
	 */
	RSEUnsyncVector mCommentVec;
	long mNextCommentTime;

	/**
	 * Does no setup itself; init must run before use, as getYorkSoundMgr does.
	 */
	protected YorkSoundMgr() {
	}

		/**
		 * Locales 0 to 2 use slot locale*3+2, so locale 1 plays slot 5; locale 3 uses the main
		 * theme instead.
		 */
		public void actionTheme(boolean sw) {
			if (mLocale == 3) {
				mainTheme(sw);
			} else {
				playMusic((mLocale * 3) + 2, sw, true);
			}
		}

		/**
		 * Acts only when the state changes. Looping sounds are started at their current volume or
		 * stopped here, while non-looping sounds only get the flag, which update checks before
		 * each timed play.
		 */
		protected void activateMapSound(SoundRec ar, boolean activate) {
			if (activate == ar.mActive) {
				return;
			} else {
				ar.mActive = activate;
			}

			if (ar.mLooping) {
				if (ar.mActive) {
					mAudioDevice.playEffect(ar.mSoundID, true);
					mAudioDevice.setIndivEffectVolume(ar.mSoundID, ar.mVolume);
				} else {
					mAudioDevice.stopEffect(ar.mSoundID);
				}
			}
		}


		/**
		 * Adds at most one audio trigger, chosen by the animation's action id. Weapon actions read
		 * the low four bits of mWeaponType as the weapon kind and bit 0x10 as the alternate flag,
		 * so 0x12 gives kind 2 with the alternate flag and sound 37. Each chosen id also indexes
		 * its FX_VOLUME level.
		 */
		public void addSoundTriggers(RSEAnim ar, YorkActorData d) {
			Debug.out(this, "addSoundTriggers() IN", 51);

			ar.getFactionID();
			ar.getCharacterID();
			int action = ar.getActionID();
			int rndInt;
			int wpn = d.mWeaponType & 0xF;
			int alt = (d.mWeaponType &0x10) == 0 ? 0 : 1;
			int sound = -1;

			// One random value per call, passed through Math.abs, feeds every modulo choice below;
			// for example, 7 in case 10 gives sound 61 + 3 = 64.
			rndInt = (int)mRandom.nextInt();
			rndInt = Math.abs(rndInt);
			switch(action) {
				// thud sounds
				case 4:
				case 5:
					sound = getThudSoundID(d, rndInt);
					ar.addAudioTrigger(10, sound, FX_VOLUME[sound]);
					break;

				case 10:
				case 12:
					sound = 61 + (rndInt % 4);
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;
				case 11:
				case 13:
					sound = 65 + (rndInt % 4);
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;

				case 16:
				case 17:
					sound = getThudSoundID(d, rndInt);
					ar.addAudioTrigger(10, sound, FX_VOLUME[sound]);
					break;
				case 18:
					sound = getThudSoundID(d, rndInt);
					ar.addAudioTrigger(10, sound, FX_VOLUME[sound]);
					break;

				// weapon sounds
				case 23:
				case 24:
					switch (wpn) {
						case 1:
							sound = (alt != 0) ? 40 : 39;
							break;

						case 2:
							sound = (alt != 0) ? 37 : 41 + (rndInt % 4);
							break;

						case 3:
							sound = 49;
							break;

						case 4:
							sound = 50 + (rndInt % 3);
							break;

						// Any other weapon kind uses 39, the same sound as kind 1 without the
						// alternate flag.
						default:
							sound = 39;
					}

					if (sound != -1) {
						ar.addAudioTrigger(0, sound, FX_VOLUME[sound]);
					}
					break;

				case 28:
				case 29:
					sound = 69 + (rndInt % 4);
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;

				case 30:
					sound = 29 + (rndInt % 2);
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;
				case 31:
					sound = 31 + (rndInt % 2);
					ar.addAudioTrigger(1, sound, FX_VOLUME[sound]);
					break;
				case 32:
					sound = 33 + (rndInt % 2);
					ar.addAudioTrigger(1, sound, FX_VOLUME[sound]);
					break;

				case 40:
				case 41:
					sound = 53;
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;

				case 48:
				case 49:
					sound = 60;
					ar.addAudioTrigger(3, sound, FX_VOLUME[sound]);
					break;

				default:
			}

			Debug.out(this, "...action = " + action + ",  sound = " + sound, 51);
			Debug.out(this, "addSoundTriggers() OUT", 51);
		}

		/**
		 * Schedules the next play at t plus the minimum interval plus nextInt() % (max - min)
		 * seconds. For min 3, max 6 and a random value of 4, that is t + 3000 + 1000. Equal
		 * intervals add no random part.
		 */
		protected void calcPlayTime(SoundRec ar, long t) {
			ar.mPlayTime = t + (ar.mMinInterval * 1000);
			int dif = ar.mMaxInterval - ar.mMinInterval;
			if (dif > 0) {
				ar.mPlayTime += (1000 * (mRandom.nextInt() % dif));
			}
		}

		/**
		 * Briefings stop all music first, and playVoiceOver then stops any other voice-over. Slot
		 * 5 is used here, slots 3 and 4 serve the new campaign and final mission briefings, and
		 * newLocaleBriefing uses the locale number.
		 */
		public void campaignVictoryBriefing(boolean sw) {
			mAudioDevice.stopAllMusic();
			playVoiceOver(5, sw, BREIFING_VOLUME[5]);
		}

		/**
		 * The background slot is 6*locale+map, so locale 1, map 2 gives slot 8, and its volume
		 * comes from CONV_VOLUME.
		 */
		public void convBackground(boolean sw) {
			playBackground((6 * mLocale) + mMap, sw, CONV_VOLUME[mLocale][mMap]);
		}

		public void finalMissionBriefing(boolean sw) {
			mAudioDevice.stopAllMusic();
			playVoiceOver(4, sw, BREIFING_VOLUME[4]);
		}

		/**
		 * Picks a thud by faction and identifier, and any combination not listed keeps 18. For a
		 * non-negative r, 20 + r%3 gives 20 to 22, 23 + r%2 gives 23 or 24, and 18 + r%2 gives 18
		 * or 19.
		 */
		private int getThudSoundID(YorkActorData d, int rndInt) {
			int sound = 18;

			switch(d.mFaction) {
				case 0:
					switch(d.mIdentifier) {
						case 0:
						case 1:
							sound = 20 + (rndInt % 3);
							break;
						case 2:
							sound = 23 + (rndInt % 2);
							break;
					}
					break;

				case 1:
					switch(d.mIdentifier) {
						case 0:
							sound = 18 + (rndInt % 2);
							break;
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 2:
					switch(d.mIdentifier) {
						case 0:
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 3:
					switch(d.mIdentifier) {
						case 0:
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 4:
					switch(d.mIdentifier) {
						case 0:
							sound = 18 + (rndInt % 2);
							break;
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 5:
					switch(d.mIdentifier) {
						case 0:
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 6:
					switch(d.mIdentifier) {
						case 0:
						case 1:
							sound = 20 + (rndInt % 3);
							break;
						case 2:
							sound = 23 + (rndInt % 2);
							break;
					}
					break;

				case 7:
					switch(d.mIdentifier) {
						case 0:
						case 1:
							sound = 20 + (rndInt % 3);
							break;
						case 2:
							sound = 23 + (rndInt % 2);
							break;
					}
					break;

				case 8:
					switch(d.mIdentifier) {
						case 0:
						case 1:
						case 2:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 9:
					switch(d.mIdentifier) {
						case 0:
							sound = 20 + (rndInt % 3);
							break;
						case 1:
							sound = 23 + (rndInt % 2);
							break;
						case 2:
							sound = 18 + (rndInt % 2);
							break;
						case 3:
							sound = 14 + (rndInt % 2);
							break;
						case 4:
							sound = 16 + (rndInt % 2);
							break;
						case 5:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;

				case 10:
					switch(d.mIdentifier) {
						case 0:
							sound = 16 + (rndInt % 2);
							break;
						case 1:
							sound = 20 + (rndInt % 3);
							break;
					}
					break;
			}

			return sound;
		}

		/**
		 * Creates the instance and runs init on the first call only; later calls return the same
		 * object.
		 */
		public static YorkSoundMgr getYorkSoundMgr() {
			if (mYorkSoundMgr == null) {
				mYorkSoundMgr = new YorkSoundMgr();
				mYorkSoundMgr.init();
			}

			return mYorkSoundMgr;
		}

		public int init() {
			mAudioDevice = RSEUIMgr.getUIMgr().getAudioDevice();
			// Registration with 1000L is what makes update run on clock ticks.
			RSEClockMgr.getClockMgr().register(this, 1000L);

			mRandom = new RSERandom();

			mRoomVec = RSEUnsyncVector.create();
			mCommentVec = RSEUnsyncVector.create();

			mLocale = 0;
			mMap = 0;
			mFaction = 0;
			mMapActive = false;

			return 0;
		}

		/**
		 * The investigation theme uses slot locale*3, so locale 2 plays slot 6; locale 3 uses the
		 * main theme.
		 */
		public void investTheme(boolean sw) {
			if (mLocale == 3) {
				mainTheme(sw);
			} else {
				playMusic(mLocale * 3, sw, true);
			}
		}

		public void mainTheme(boolean sw) {
			playMusic(9, sw, true);
		}

		/**
		 * Builds or tears down the ambient set. Locale and map must already be set, because the
		 * MAP_SOUNDS row is chosen here and not read again until the next activation.
		 */
		public void mapAmbients(boolean activate) {
			if (mMapActive == activate) {
				return;
			} else {
				mMapActive = activate;
			}

			if (mMapActive) {
				int[][] ar = MAP_SOUNDS[mLocale][mMap];
				if (ar == null) {
					return;
				}

				mMapSounds = new SoundRec[ar.length];
				// Map 0 of the current mission supplies room lookups for the sound sources here
				// and for the player in setPCLocation.
				mMapData = ((YorkState)RSEGameMgr.getGameState()).getMission().getMap(0);

				for (int i = mMapSounds.length - 1; i >= 0; i--) {
					SoundRec ar2 = new SoundRec();

					ar2.mSoundID = ar[i][SOUND_ID];
					// The maximum volume comes from FX_VOLUME by sound id, so a row with sound 98
					// gets 100.
					ar2.mMaxVolume = FX_VOLUME[ar2.mSoundID];
					ar2.mVolume = ar2.mMaxVolume;
					ar2.mX = ar[i][TILE_X];
					ar2.mY = ar[i][TILE_Y];
					ar2.mMinInterval = ar[i][MIN_INTERVAL];
					ar2.mMaxInterval = ar[i][MAX_INTERVAL];
					// A negative minimum interval marks a looping sound, which activateMapSound
					// starts and stops instead of update timing it.
					ar2.mLooping = (ar2.mMinInterval < 0);
					ar2.mFallOffDist = ar[i][FALLOFF_DIST];
					if (ar2.mFallOffDist == 0) {
						ar2.mFallOffDist = NO_FALLOFF;
					}
					ar2.mRoom = null;
					// Sources with x < 0 get no room, and update treats them as always active at
					// their maximum volume.
					if (ar2.mX >= 0) {
						MapUtils.getRooms(mMapData, ar2.mX, ar2.mY, mRoomVec);
						if (!mRoomVec.isEmpty()) {
							ar2.mRoom = (Room)mRoomVec.get(0);
						}
					}
					// A play time of -1 makes the first update only schedule the sound, not play
					// it.
					ar2.mPlayTime = -1;
					ar2.mActive = false;

					mMapSounds[i] = ar2;
				}
			} else {
				if (mMapSounds == null) {
					return;
				}

				// Stops whatever is playing and drops every record; clearing mMapData also makes
				// setPCLocation do nothing until the next activation.
				for (int i = mMapSounds.length - 1; i >= 0; i--) {
					SoundRec ar2 = mMapSounds[i];

					if (ar2.mActive) {
						mAudioDevice.stopEffect(ar2.mSoundID);
					}
					mMapSounds[i] = null;
				}
				mPC_X = -1;
				mPC_Y = -1;
				mPC_Room = null;
				mMapSounds = null;
				mMapData = null;
			}
		}

		public void newCampaignBriefing(boolean sw) {
			mAudioDevice.stopAllMusic();
			playVoiceOver(3, sw, BREIFING_VOLUME[3]);
		}

		public void newLocaleBriefing(boolean sw) {
			mAudioDevice.stopAllMusic();
			playVoiceOver(mLocale, sw, BREIFING_VOLUME[mLocale]);
		}

		/**
		 * The volume is set before the background starts; switching off stops only that slot.
		 */
		protected void playBackground(int knd, boolean sw, int volume) {
			if (sw) {
				mAudioDevice.setBackgroundVolume(volume);
				mAudioDevice.playBackground(knd);
			} else {
				mAudioDevice.stopBackground(knd);
			}
		}

		/**
		 * Plays one of nine effects, 73 to 81, chosen by the absolute random value modulo 9.
		 */
		public void playMissedShot() {
			int i = (int)mRandom.nextInt();
			i = Math.abs(i);

			mAudioDevice.playEffect(73 + (i % 9), false);
		}

		/**
		 * Switching on stops every other slot from 0 to MUSIC_COUNT - 1 before playing knd, so one
		 * theme sounds at a time; switching off stops only knd.
		 */
		protected void playMusic(int knd, boolean sw, boolean loop) {
			int i;

			if (sw) {
				// Turn off all loaded music except for this knd of music
				for (i = 0; i < MUSIC_COUNT; ++i) {
					if (i != knd) {
						mAudioDevice.stopMusic(i);
					}
				}
				mAudioDevice.playMusic(knd, loop);
			} else {
				mAudioDevice.stopMusic(knd);
			}
		}

		/**
		 * Plays at most one queued comment per call, and only after t passes mNextCommentTime. The
		 * gap is the cue duration plus one, in seconds, so a duration of 2 at t=10000 holds the
		 * next comment until after t=13000. A finished mission empties the queue, and any
		 * exception is logged and swallowed.
		 */
		protected void playNextComment(long t) {
			CommentRec ar2;
			try {
				if (mCommentVec.size() <= 0) {
					return;
				} else if (MissionData.getMissionData().mMissionOver) {
					mCommentVec.clear();
					return;
				} else if (mNextCommentTime >= t) {
					return;
				}

				ar2 = (CommentRec)mCommentVec.removeFirst();
				mNextCommentTime = t + (1000 * (long)(1 + mAudioDevice.getVoiceCueDuration(ar2.mCommentID)));

				mAudioDevice.playVoiceCue(ar2.mCommentID);
			} catch (Exception e) {
				Debug.out(this, "playNextComment()", e);
			}
		}

		protected void playVoiceOver(int knd, boolean sw, int volume) {
			if (sw) {
				mAudioDevice.stopAllVoiceOver();
				mAudioDevice.playVoiceOver(knd);
			} else {
				mAudioDevice.stopVoiceOver(knd);
			}
		}

		/**
		 * Adds the record through add_2 and returns true. It returns false after clearing the
		 * queue once the mission is over, and also returns false if queuing throws. Only the
		 * comment id is used when playing.
		 */
		public boolean queueComment(int actor, int cat, int comment) {
			try {
				if (MissionData.getMissionData().mMissionOver) {
					mCommentVec.clear();
					return false;
				}

				CommentRec ar = new CommentRec();
				ar.mActorID = actor;
				ar.mCategory = cat;
				ar.mCommentID = comment;

				mCommentVec.add_2(ar);

			} catch (Exception e) {
				Debug.out(this, "playComment()", e);
				return false;
			}

			return true;
		}

	/** set faction */
		public void setFaction(int i) {
			mFaction = i;
		}

	/** base-0 set locale */
		public void setLocale(int i) {
			mLocale = i;
		}

	/** base-0 set map */
		public void setMap(int i) {
			mMap = i;
		}

	/** set player character location */
		public void setPCLocation(int x, int y) {
			// Ignored until mapAmbients(true) has loaded map data. The first room at the tile
			// becomes the player's room, and with none, no source counts as in-room.
			if (mMapData == null) {
				return;
			}

			mPC_X = x;
			mPC_Y = y;
			MapUtils.getRooms(mMapData, x, y, mRoomVec);
			if (!mRoomVec.isEmpty()) {
				mPC_Room = (Room)mRoomVec.get(0);
			} else {
				mPC_Room = null;
			}
			mPC_changed = true;
		}

	/** sound alarm sound */
		public void soundAlarm() {
			stealthTheme(false);
			mAudioDevice.playEffect(ALARM[mLocale][mMap], false);
			actionTheme(true);
		}

	/** stealth theme */
		public void stealthTheme(boolean sw) {
			if (mLocale == 3) {
				mainTheme(sw);
			} else {
				playMusic((mLocale * 3) + 1, sw, true);
			}
		}

		public void stopAllBriefings() {
			mAudioDevice.stopAllVoiceOver();
		}

		public void stopAllMusic() {
			mAudioDevice.stopAllMusic();
		}

		/**
		 * Comments are checked on every clock tick. Map sound volumes and timers are also checked
		 * on every tick while map ambients are active.
		 */
		public int update(RSEObservable ar, Object arg, long t) {
			// Comments advance even when no map ambients are active.
			playNextComment(t);

			if (mMapSounds == null) {
				return 0;
			}

			try {
				/*- set volumes */
					int volume, mv;
					boolean inRoom;
					// For each source, the loop computes its volume, syncs its active state, fires
					// a timed play if one is due, then pushes any volume change to the device.
					for (int i = mMapSounds.length - 1; i >= 0; i--) {
						SoundRec ar2 = mMapSounds[i];

						/*- set inRoom */
							inRoom = (mPC_Room != null) && (mPC_Room == ar2.mRoom) && (ar2.mFallOffDist > 0);

						/*- calc volume */
							if (inRoom) {
								// Full volume at distance 1, one 100/falloff step lower per extra
								// tile, clamped to 0..100, then scaled by the maximum. Distance 3
								// with falloff 5 gives 100 - 2*20 = 60, which is 60 of a maximum
								// of 100.
								volume = 100 - ((MapUtils.getDistance(mPC_X, mPC_Y, ar2.mX, ar2.mY) - 1) * (100 / ar2.mFallOffDist));
								if (volume < 0) {
									volume = 0;
								} else if (volume > 100) {
									volume = 100;
								}
								mv = ar2.mVolume;
								ar2.mVolume = volume * ar2.mMaxVolume / 100;
								ar2.mVolumeChanged = (mv != ar2.mVolume);
							} else {
								// Outside the player's room a source keeps its maximum volume, and
								// it is active only if it has no tile.
								ar2.mVolume = ar2.mMaxVolume;
								ar2.mVolumeChanged = false;
							}
					
						/*- activate */
							activateMapSound(ar2, ((ar2.mX < 0) || inRoom));

						/*- play non-looping sounds */
							if (!ar2.mLooping) {
								// A due timed sound plays only when it is active and has already
								// been scheduled once (play time above 0), and it is rescheduled
								// either way.
								if (t > ar2.mPlayTime) {
									if (ar2.mActive && (ar2.mPlayTime > 0)) {
										mAudioDevice.playEffect(ar2.mSoundID, false);
										mAudioDevice.setIndivEffectVolume(ar2.mSoundID, ar2.mVolume);
									}
									calcPlayTime(ar2, t);
								}
							}

						/*- set new volumes */
							if (ar2.mVolumeChanged) {
								 // Only active sounds get volume updates; a looping source that
								 // became active this tick already got its level in
								 // activateMapSound.
								 if (ar2.mActive) {
									mAudioDevice.setIndivEffectVolume(ar2.mSoundID, ar2.mVolume);
								}
							}
					}

					// Cleared once per pass; setPCLocation sets it again.
					mPC_changed = false;

			} catch (Exception e) {
				// A failure ends this tick's pass and is logged; the next tick starts the loop
				// again.
				Debug.out(this, "[ERROR]", e);
			}

			return 0;
		}
}
