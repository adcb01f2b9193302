package rse.ge.ui.snd;

/**************************************************************************************************************************************
 * This interface defines the capabilities for a sound to play and control it. It is to support simple FX through full blown
 * soundtracks.
 *
 *************************************************************************************************************************************/
public interface RSEAudible
{
	////////////////////////////////////////////////////// INTERFACE METHODS //////////////////////////////////////////////////////
	/**
	 * This method fades in a sound quickly.
	 * @param targetVolume
	 * @param time
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int fadeIn(float targetVolume, long time);

	/**
	 * This method fades out a sound quickly.
	 * @param time
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int fadeOut(long time);

	/**
	 * Encode an address with a loaded sound, for use by a native DSP implementation. The mechanism for supporting and interpreting
	 * this address is up to the actual implementation.
	 *
	 * @return The address of this RSESound instance, or a negative value on failure.
	 */
	public int getAddress();

	/**
	 * This method returns the duration of this sound in seconds.
	 */
	public float getDuration();

	/**
	 * This method returns true of the sound is currently playing, false otherwise.
	 * @return True if the sound is playing.
	 */
	public boolean isPlaying();

	/**
	 * Start audio playback. The implementing class must provide a mechanism for preventing attempts by other code to load or unload
	 * the sound buffer while the it is in a 'playing' status.
	 * @param loops Total number of times to play this sound.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int play(int loops);

	/**
	 * Start audio playback. The implementing class must provide a mechanism for preventing attempts by other code to load or unload
	 * the sound buffer while the it is in a 'playing' status.
	 * @param soundObj A reference to the audio device facilitating the playback.
	 * @param loops Total number of times to play this sound.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int play(RSEAudioDevice soundObj, int loops);

	/**
	 * Restrict the clipping region of this sound, in the assumption that it is a streaming or otherwise longer sound, such as a song
	 * or voice over.
	 * @param clipBegin
	 * @param clipEnd
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setClip(float clipBegin, float clipEnd);

	/**
	 * Parameter specifies the maximum volume parameter which setVolume will accept.
	 * @param maxVolume
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setMaxVolume(float maxVolume);

	/**
	 * This method sets the volume of this sound, between 0.0 and 1.0. Must be between 0.0 and the previous value set in
	 * setMaxVolume() or the default of 1.0 if this function was not called previously.
	 * @param volume
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int setVolume(float volume);

	/**
	 * Tell sound to stop playing, in such a case that the sound loops an indeterminate number of times (loops value = -1).
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int stop();
}
