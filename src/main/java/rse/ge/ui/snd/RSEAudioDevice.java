package rse.ge.ui.snd;

import rse.ge.event.RSEObserver;

/**************************************************************************************************************************************
 * This interface provides an entry point to facilitating audio systems and waveform data.
 *
 * This interface merely defines a set of methods to hook into a sound provider system. Implementations and other information are
 * contained within them.
 *
 *************************************************************************************************************************************/

public interface RSEAudioDevice extends RSEObserver
{
	////////////////////////////////////////////////////// INTERFACE METHODS //////////////////////////////////////////////////////
	/**
	 * This method destroys all of the memory sounds and releases their resources as well as any persistent resources used by the
	 * device.
	 */
	public void destroy();

	/**
	 * This method enable/disable sound and music
	 */
	public void enable(boolean enabled);

	/**
	 * Encode an address with this audio device, for use across contexts. The means of supporting and interpreting this address
	 * is up to the actual implementation.
	 *
	 * @return The address of this audio device, or a negative value on failure.
	 */
	public int getAddress();

	/**
	 * This sound retrieves the duration of each sound in the cue voice list
	 */
	public float getVoiceCueDuration(int index);

	/**
	 * This method initializes this class.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int init();

	/**
	 * This method maintains all audible objects managed by this audio device. It may be called ASAP in the event loop or at a
	 * more-or-less fixed time interval, depending on the timing demands of the audio hardware.
	 * @param timeMs Time to give this audio device to perform maintenance tasks.
	 */
	public void maintain(long timeMs);

	/**
	 * This method is used to start the playback of a background sound.
	 * @param id
	 */
	public void playBackground(int id);

	/**
	 * This method is used to start the playback of an effects sound.
	 * @param id
	 * @param loops
	 */
	public void playEffect(int id, boolean loops);

	/**
	 * This method is used to start the playback of a music.
	 * @param id
	 * @param loops
	 */
	public void playMusic(int id, boolean loops);

	/**
	 * This method is used to start the playback of a cue voice.
	 * @param id
	 */
	public void playVoiceCue(int id);

	/**
	 * This method is used to start the playback of a voice over.
	 * @param id
	 */
	public void playVoiceOver(int id);

	/**
	 * Read the user's sound and music settings from game state.
	 */
	public void readSoundLevels();

	/**
	 * This method reads sound volume levels from saved game state.
	 */
	public void refreshSoundLevels();

	/**
	 * This method is used to resume all currently paused audio playback.
	 */
	public void resume();

	/**
	 * This method sets the volume of background
	 * @param volume
	 */
	public void setBackgroundVolume(int volume);

	/**
	 * This method sets the volume of all effects
	 * @param volume
	 */
	public void setEffectVolume(int volume);

	/**
	 * Set the volume of an individual sound. This number is relative and will be combined with the group's volume to set the
	 * actual volume of the channel on which the sound will be output to.
	 *
	 * @param soundIndex
	 * @param volume
	 */
	public void setIndivEffectVolume(int soundIndex, int volume);

	/**
	 * Set the volume of an individual sound. This number is relative and will be combined with the group's volume to set the
	 * actual volume of the channel on which the sound will be output to.
	 *
	 * @param soundIndex
	 * @param volume
	 */
	public void setIndivMusicVolume(int soundIndex, int volume);

	/**
	 * This method sets the volume of the music
	 * @param volume
	 */
	public void setMusicVolume(int volume);

	/**
	 * This method sets the volume of cue voice
	 * @param volume
	 */
	public void setVoiceCueVolume(int volume);

	/**
	 * This method sets the volume of the voice over
	 * @param volume
	 */
	public void setVoiceOverVolume(int volume);

	/**
	 * This method sets the master volume level.
	 * @param volume
	 */
	public void setVolume(int volume);

	/**
	 * This method is used to stop all the background sounds.
	 */
	public void stopAllBackground();

	/**
	 * This method is used to stop all the effect sounds.
	 */
	public void stopAllEffect();

	/**
	 * This method is used to stop all the music sounds.
	 */
	public void stopAllMusic();

	/**
	 * This method is used to stop all the cue voice sounds.
	 */
	public void stopAllVoiceCue();

	/**
	 * This method is used to stop all the voice over sounds.
	 */
	public void stopAllVoiceOver();

	/**
	 * This method is used to stop the playback of a background sound.
	 * @param id
	 */
	public void stopBackground(int id);

	/**
	 * This method is used to stop the playback of a particular sound.
	 * @param id
	 */
	public void stopEffect(int id);

	/**
	 * This method is used to stop the playback of a particular music.
	 * @param id
	 */
	public void stopMusic(int id);

	/**
	 * This method is used to stop the playback of a cue voice.
	 * @param id
	 */
	public void stopVoiceCue(int id);

	/**
	 * This method is used to stop the playback of a voice over.
	 * @param id
	 */
	public void stopVoiceOver(int id);

	/**
	 * This method is used to suspend all currently playing sounds.
	 */
	public void suspend();
}
