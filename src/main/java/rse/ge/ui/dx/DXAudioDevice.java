/*
 * Wraps a native audio device and keeps its volumes in step with the engine's parameter store. The
 * constructor only records the graphic device and registers as an observer; the native device is
 * created later by init(), which checks the sound files and publishes the streaming path. Every
 * native call is gated on mEnabled and mInitialized, so calls made before a successful init(), or
 * while disabled, do nothing. Volume settings flow from the "volume_*" parameters through
 * percentCheck into the fields, and refreshSoundLevels pushes them to the native side. update()
 * reacts to parameter changes by re-reading levels, toggling the device, or playing a sound by ID.
 */
package rse.ge.ui.dx;

import rse.RSE;
import rse.ge.RSEMgr;
import rse.ge.event.RSEObservable;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.snd.RSEAudioDevice;

public class DXAudioDevice
	implements
	RSEAudioDevice
{
	/**
	 * Native handle returned by CreateAudioDevice and passed as thiz to every native call; it is
	 * meaningful only once mInitialized is true.
	 */
	protected int				mThis;
	protected boolean			mInitialized	= false;
	protected boolean			mEnabled		= true;
	protected RSE				mEnv;
	protected RSEGraphicDevice	mGraphicDevice;
	/**
	 * Category volumes start at 1 until readSoundLevels or a setter replaces them with
	 * percentCheck results in the range 2..100.
	 */
	protected int				mVolumeMaster	= 1;
	protected int				mVolumeMusic	= 1;
	protected int				mVolumeBackground = 1;
	protected int				mVolumeEffect	= 1;
	protected int				mVolumeVoiceCue	= 1;
	protected int				mVolumeVoiceOver = 1;
	/**
	 * Per-category gates consulted by refreshSoundLevels (and, for background, by playBackground);
	 * readSoundLevels resets all of them to mEnabled.
	 */
	protected boolean			mMasterEnabled			= true;
	protected boolean			mMusicEnabled			= true;
	protected boolean			mBackgroundEnabled		= true;
	protected boolean			mEffectEnabled			= true;
	protected boolean			mVoiceCueEnabled		= true;
	protected boolean			mVoiceOverEnabled		= true;

	static final boolean		LDB				= false;

	//-------------------------------------------------------------------------
	// constructor
	//-------------------------------------------------------------------------

	public DXAudioDevice(
		RSEGraphicDevice graphicDevice)
	{
		// Construction does no native work; the device handle is obtained in init() from
		// mGraphicDevice.getAddress().
		mGraphicDevice = graphicDevice;

		mEnv = RSE.getEnv();
		// Registering here is what routes parameter changes into update().
		mEnv.addObserver(this);
	}

	//-------------------------------------------------------------------------
	// native methods
	//-------------------------------------------------------------------------

	protected static final native int	CreateAudioDevice(
											int graphicDevice,
											String soundPath,
											String streamPath);

	/**
	 * All natives below take the handle produced by CreateAudioDevice as their first argument.
	 */
	protected static final native void	DestroyAudioDevice(
											int thiz);

	protected static final native float	GetVoiceCueDuration(
											int thiz,
											int voicecueID);

	protected static final native void	Maintain(
											int thiz,
											long clipflags);

	protected static final native void	PlayBackground(
											int thiz,
											int bgID);

	protected static final native void	PlayEffect(
											int thiz,
											int fxID,
											boolean looped);

	protected static final native void	PlayMusic(
											int thiz,
											int musicID,
											boolean looped);

	protected static final native void	PlayVoiceCue(
											int thiz,
											int vcID);

	protected static final native void	PlayVoiceOver(
											int thiz,
											int voiceoverID);

	protected static final native void	Resume(
											int thiz);

	protected static final native void	SetBackgroundVolume(
											int thiz,
											int volume);

	protected static final native void	SetEffectVolume(
											int thiz,
											int volume);

	protected static final native void	SetIndivEffectVolume(
											int thiz,
											int fxID,
											int volume);
	
	protected static final native void	SetIndivMusicVolume(
											int thiz,
											int musicID,
											int volume);
	
	protected static final native void	SetMasterVolume(
											int thiz,
											int volume);

	protected static final native void	SetMusicVolume(
											int thiz,
											int volume);

	protected static final native void	SetVoiceCueVolume(
											int thiz,
											int volume);

	protected static final native void	SetVoiceOverVolume(
											int thiz,
											int volume);

	protected static final native void	StopAllBackground(
											int thiz);

	protected static final native void	StopAllEffect(
											int thiz);

	protected static final native void	StopAllMusic(
											int thiz);

	protected static final native void	StopAllVoiceCue(
											int thiz);

	protected static final native void	StopAllVoiceOver(
											int thiz);

	protected static final native void	StopBackground(
											int thiz,
											int bgID);

	protected static final native void	StopEffect(
											int thiz,
											int fxID);

	protected static final native void	StopMusic(
											int thiz,
											int musicID);

	protected static final native void	StopVoiceCue(
											int thiz,
											int vcID);

	protected static final native void	StopVoiceOver(
											int thiz,
											int voiceoverID);

	protected static final native void	Suspend(
											int thiz);

	//-------------------------------------------------------------------------
	// methods
	//-------------------------------------------------------------------------

	public void destroy()
	{
		// Both flags must hold, since a disabled or never-initialized device has no native handle
		// worth releasing.
		if (mEnabled && mInitialized)
		{
			DestroyAudioDevice(
					mThis);
		}
	}

	public void enable(
		boolean enabled)
	{
		// Repeating the current state is ignored, so enable(true) on an enabled device does not
		// re-run init or re-read levels.
		if (mEnabled != enabled)
		{
			mEnabled = enabled;
			if (mEnabled)
			{
				// refresh and restart
				init();
				readSoundLevels();
				refreshSoundLevels();
			}
			else
			{
				// cleanly shutdown
				stopAllMusic();
				stopAllEffect();
				stopAllVoiceCue();
				stopAllVoiceOver();
				stopAllBackground();
			}
		}
	}

	public int getAddress()
	{
		return mThis;
	}

	public float getVoiceCueDuration(
		int voiceCueID)
	{
		// Returns 0 instead of calling native code when disabled, uninitialized or given a
		// negative ID.
		if (mEnabled && (voiceCueID >= 0) && mInitialized)
		{
			return GetVoiceCueDuration(
					mThis,
					voiceCueID);
		}
		return 0;
	}

	public int init()
	{
		if (mEnabled && !mInitialized)
		{
			// Each guard is checked only while enabled and not yet initialized, so a second call
			// after success just returns 0.
			RSEMgr env = RSE.getEnv();

			boolean enable = mEnv.getParamBoolean("sound_enabled");
			// Applies the stored "sound_enabled" flag first; if it is false mEnabled drops to
			// false and enable keeps that value.
			enable(enable);
			enable = mEnabled;

			String mainPath = env.getParamString("sound_path");
			String streamingPath = null;

			// When both streaming files sit in the sound path, streaming uses that same directory;
			// otherwise it falls back to the drive and install subpath parameters plus "sound\\".
			if (RSEFileMgr.fileExists(mainPath + "music.smf") && RSEFileMgr.fileExists(mainPath + "voiceover.smf"))
			{
				// streaming files are in the main dir
				streamingPath = mainPath;
			}
			else
			{
				String cdRoot = env.getParamString("cd_drive") + env.getParamString("install_subpath") + "sound\\";
				streamingPath = cdRoot;
			}
			// Published so CreateAudioDevice below can read it back through mEnv.
			env.addParam("stream_sound_path", streamingPath);

			if (env.getParamBoolean("sound_enabled"))
			{
				// with the above here we know whether streaming files are okay
				enable = RSEFileMgr.fileExists(streamingPath + "music.smf") &&
						RSEFileMgr.fileExists(streamingPath + "voiceover.smf");
				enable = enable && RSEFileMgr.fileExists(mainPath + "fx.smf") && RSEFileMgr.fileExists(mainPath + "voicecue.smf");
				env.addParam("sound_enabled", enable);
			}
			// A false result here turns the device off and init reports -1 without creating a
			// native device.
			enable(enable);
			if (!enable)
				return -1;

			// Both paths get a trailing backslash before being handed to the native side.
			mThis = CreateAudioDevice(
					mGraphicDevice.getAddress(),
					mEnv.getParamString("sound_path") + "\\",
					mEnv.getParamString("stream_sound_path") + "\\");
			// Levels can be pushed only after this flag is set, because refreshSoundLevels checks
			// it.
			mInitialized = true;

			readSoundLevels();
			refreshSoundLevels();
		}
		return 0;
	}

	public void maintain(
		long clipFlags)
	{
		if (mEnabled && mInitialized)
		{
			Maintain(
					mThis,
					clipFlags);
		}
	}

	protected int percentCheck(
		int x)
	{
		// Clamps to 2..100; zero or negative input becomes 2, not 0. Example: -5 → 2, 0 → 2, 40 →
		// 40, 150 → 100.
		if (x <= 0)
			return 2;
		if (x > 100)
			return 100;
		return x;
	}

	public void playBackground(
		int backgroundID)
	{
		// Background is the only play path that also checks its category flag.
		if (mEnabled && mBackgroundEnabled && (backgroundID >= 0) && mInitialized)
		{
			PlayBackground(
					mThis,
					backgroundID);
			// The category volume is reapplied right after each start.
			SetBackgroundVolume(
					mThis,
					mVolumeBackground);
		}
	}

	public void playEffect(
		int effectID,
		boolean looped)
	{
		if (mEnabled && (effectID >= 0) && mInitialized)
		{
			PlayEffect(
					mThis,
					effectID,
					looped);		
			SetEffectVolume(
					mThis,
					mVolumeEffect);
		}
	}

	public void playMusic(
		int musicID,
		boolean looped)
	{
		if (mEnabled && (musicID >= 0) && mInitialized)
		{
			PlayMusic(
					mThis,
					musicID,
					looped);
			SetMusicVolume(
					mThis,
					mVolumeMusic);
		}
	}

	public void playVoiceCue(
		int voiceCueID)
	{
		if (mEnabled && (voiceCueID >= 0) && mInitialized)
		{
			PlayVoiceCue(
					mThis,
					voiceCueID);
			SetVoiceCueVolume(
					mThis,
					mVolumeVoiceCue);
		}
	}

	public void playVoiceOver(
		int voiceOverID)
	{
		if (mEnabled && (voiceOverID >= 0) && mInitialized)
		{
			PlayVoiceOver(
					mThis,
					voiceOverID);
			SetVoiceOverVolume(
					mThis,
					mVolumeVoiceOver);
		}
	}

	public void readSoundLevels()
	{
		// Reads each category level from the parameter store and clamps it through percentCheck.
		mVolumeMaster = percentCheck(mEnv.getParamInt("volume_master"));
		mVolumeMusic = percentCheck(mEnv.getParamInt("volume_music"));
		mVolumeEffect = percentCheck(mEnv.getParamInt("volume_effects"));
		mVolumeBackground = percentCheck(mEnv.getParamInt("volume_background"));
		mVolumeVoiceCue = percentCheck(mEnv.getParamInt("volume_voicecue"));
		mVolumeVoiceOver = percentCheck(mEnv.getParamInt("volume_voiceover"));

		// Every category flag is copied from mEnabled, overwriting whatever the volume setters
		// last set.
		mMasterEnabled = mEnabled;
		mMusicEnabled = mMasterEnabled;
		mEffectEnabled = mMasterEnabled;
		mBackgroundEnabled = mMasterEnabled;
		mVoiceCueEnabled = mMasterEnabled;
		mVoiceOverEnabled = mMasterEnabled;
	}

	public void refreshSoundLevels()
	{
		if (mEnabled && mInitialized)
		{
			// Master volume is always sent; each category is sent only while its flag is true.
			SetMasterVolume(
					mThis,
					mVolumeMaster);
			if (mMusicEnabled)
				SetMusicVolume(
						mThis,
						mVolumeMusic);
			if (mEffectEnabled)
				SetEffectVolume(
						mThis,
						mVolumeEffect);
			if (mBackgroundEnabled)
				SetBackgroundVolume(
						mThis,
						mVolumeBackground);
			if (mVoiceCueEnabled)
				SetVoiceCueVolume(
						mThis,
						mVolumeVoiceCue);
			if (mVoiceOverEnabled)
				SetVoiceOverVolume(
						mThis,
						mVolumeVoiceOver);
		}
	}

	public void resume()
	{
		if (mEnabled && mInitialized)
		{
			Resume(
					mThis);
		}
	}

	public void setBackgroundVolume(
		int volume)
	{
		// The stored level is updated even while disabled, so it takes effect on a later refresh.
		mVolumeBackground = percentCheck(volume);
		mBackgroundEnabled = mVolumeBackground > 0;
		if (mEnabled && mInitialized)
		{
			SetBackgroundVolume(
					mThis,
					mVolumeBackground);
		}
	}

	public void setEffectVolume(
		int volume)
	{
		mVolumeEffect = percentCheck(volume);
		mEffectEnabled = mVolumeEffect > 0;
		if (mEnabled && mInitialized)
		{
			SetEffectVolume(
					mThis,
					mVolumeEffect);
		}
	}

	public void setIndivEffectVolume(
		int effectID,
		int volume)
	{
		if (mEnabled && mInitialized)
		{
			// lets not just disable our guys for no real reason
			volume = percentCheck(volume);
			
			// set the volume percentage
			// relative to how the user has set it!
			volume = percentCheck(volume * mVolumeEffect / 100);

			SetIndivEffectVolume(
					mThis,
					effectID,
					volume);
		}
	}
	
	/**
	 * Unlike the effect variant, music is clamped but not scaled by mVolumeMusic.
	 */
	public void setIndivMusicVolume(
		int musicID,
		int volume)
	{
		if (mEnabled && mInitialized)
		{
			// lets not just disable our guys for no real reason
			volume = percentCheck(volume);
			
			SetIndivMusicVolume(
					mThis,
					musicID,
					volume);
		}
	}
	
	public void setMusicVolume(
		int volume)
	{
		// Same pattern as the other category setters: clamp, set the flag from the result, then
		// push if the device is live.
		mVolumeMusic = percentCheck(volume);
		mMusicEnabled = mVolumeMusic > 0;
		if (mEnabled && mInitialized)
		{
			SetMusicVolume(
					mThis,
					mVolumeMusic);
		}
	}

	public void setVoiceCueVolume(
		int volume)
	{
		mVolumeVoiceCue = percentCheck(volume);
		mVoiceCueEnabled = mVolumeVoiceCue > 0;
		if (mEnabled && mInitialized)
		{
			SetVoiceCueVolume(
					mThis,
					mVolumeVoiceCue);
		}
	}

	public void setVoiceOverVolume(
		int volume)
	{
		mVolumeVoiceOver = percentCheck(volume);
		mVoiceOverEnabled = mVolumeVoiceOver > 0;
		if (mEnabled && mInitialized)
		{
			SetVoiceOverVolume(
					mThis,
					mVolumeVoiceOver);
		}
	}

	public void setVolume(
		int volume)
	{

	}

	public void stopAllBackground()
	{
		if (mEnabled && mInitialized)
		{
			StopAllBackground(
					mThis);
		}
	}

	public void stopAllEffect()
	{
		if (mEnabled && mInitialized)
		{
			StopAllEffect(
					mThis);
		}
	}

	public void stopAllMusic()
	{
		if (mEnabled && mInitialized)
		{
			StopAllMusic(
					mThis);
		}
	}

	public void stopAllVoiceCue()
	{
		if (mEnabled && mInitialized)
		{
			StopAllVoiceCue(
					mThis);
		}
	}

	public void stopAllVoiceOver()
	{
		if (mEnabled && mInitialized)
		{
			StopAllVoiceOver(
					mThis);
		}
	}

	public void stopBackground(
		int backgroundID)
	{
		// Negative IDs are ignored, as in the play methods.
		if (mEnabled && (backgroundID >= 0) && mInitialized)
		{
			StopBackground(
					mThis,
					backgroundID);
		}
	}

	public void stopEffect(
		int effectID)
	{
		if (mEnabled && (effectID >= 0) && mInitialized)
		{
			StopEffect(
					mThis,
					effectID);
		}
	}

	public void stopMusic(
		int musicID)
	{
		if (mEnabled && (musicID >= 0) && mInitialized)
		{
			StopMusic(
					mThis,
					musicID);
		}
	}

	public void stopVoiceCue(
		int voiceCueID)
	{
		if (mEnabled && (voiceCueID >= 0) && mInitialized)
		{
			StopVoiceCue(
					mThis,
					voiceCueID);
		}
	}

	public void stopVoiceOver(
		int voiceOverID)
	{
		if (mEnabled && (voiceOverID >= 0) && mInitialized)
		{
			StopVoiceOver(
					mThis,
					voiceOverID);
		}
	}

	public void suspend()
	{
		if (mEnabled && mInitialized)
		{
			Suspend(
					mThis);
		}
	}

	//-------------------------------------------------------------------------
	// observer methods
	//-------------------------------------------------------------------------

	public int update(
		RSEObservable observed,
		Object arg,
		long updateTime)
	{
		// Only String keys from the environment this device registered with are handled; any other
		// notification is ignored and 0 is returned.
		if (observed == mEnv && arg instanceof String)
		{
			String key = (String) arg;
			// Any key starting with "volume" triggers a full re-read and push of all levels, not
			// just the one that changed.
			if (key.startsWith("volume"))
			{
				readSoundLevels();
				refreshSoundLevels();
			}
			else if (key.equals("sound_enabled"))
			{
				// Toggling goes through enable(), so turning sound on may create the native device
				// and turning it off issues the stop calls.
				boolean enable = mEnv.getParamBoolean("sound_enabled");
				enable(enable);
			}
			else if (key.startsWith("play_"))
			{
				// "play_fx" plays the effect ID stored under that key once, without looping;
				// "play_vc" plays a voice cue; other "play_" keys are ignored.
				if (key.equals("play_fx"))
				{
					int soundID = mEnv.getParamInt("play_fx");
					playEffect(soundID, false);
				}
				else if (key.equals("play_vc"))
				{
					int soundID = mEnv.getParamInt("play_vc");
					playVoiceCue(soundID);
				}
			}
		}
		return 0;
	}
}
