/*
 * Wraps a sound object that lives in native code behind the RSESound interface. createSound asks
 * the native layer for a handle and stores it in mThis. The loading, playback, volume and query
 * methods pass that handle and their arguments to a matching static native function and return its
 * result unchanged. Audio devices and multi-files also reach native code only as their
 * getAddress() values. Volume, clip, load state and playing status are all kept on the native side
 * and never cached in Java fields.
 */
package rse.ge.ui.dx;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEMultiFile;
import rse.ge.ui.snd.RSEAudioDevice;
import rse.ge.ui.snd.RSESound;

public class DXSound implements RSESound {

	// ===============================================================================
	// VARIABLES
	// ===============================================================================

	int mThis;
	int mSoundID;
	String mSoundFile;

	// ===============================================================================
	// STATIC NATIVE FUNCTIONS
	// ===============================================================================

	protected final static native int CreateSound();
	/**
	 * All natives are static and take the handle from CreateSound as their first argument, so a
	 * DXSound is identified to native code only through mThis.
	 */
	protected final static native int DestroySound(int mThis);
	protected final static native int FadeIn(int mThis, float maxVolume, long duration);
	protected final static native int FadeOut(int mThis, long duration);
	protected final static native int GetDuration(int mThis);
	protected final static native String GetFilename(int mThis); 
	protected final static native int GetLoadState(int mThis);
	protected final static native int GetSoundID(int mThis);
	protected final static native boolean IsPlaying(int mThis);
	protected final static native int Load(int mThis);
	protected final static native long MemoryUsed(int mThis);
	protected final static native int Play(int mThis, int value);
	protected final static native int Play(int mThis, int device, int value);
	protected final static native int Preload(int mThis);
	protected final static native int SetClip(int mThis, float min, float max);	
	protected final static native int SetFilename(int mThis, String filename);
	protected final static native int SetMaxVolume(int mThis, float maxVolume);
	protected final static native int SetMultiFile(int mThis, int address, int index);						
	protected final static native int SetSoundID(int mThis, int value);
	protected final static native int SetVolume(int mThis, float volume);
	protected final static native int Stop(int mThis);	
	protected final static native int Unload(int mThis);	

	// ===============================================================================
	// CONSTRUCTOR(S)
	// ===============================================================================

	protected DXSound() { }

	// ===============================================================================
	// CREATE SOUND
	// ===============================================================================

	public final static DXSound createSound() {
		// The constructor is protected, so this is how callers get an instance; without this
		// assignment mThis stays at the int default 0 and that value is what every native call
		// would receive.
		DXSound snd = new DXSound();
		snd.mThis = DXSound.CreateSound();
		return snd;
	}

	// ===============================================================================
	// PUBLIC FUNCTIONS
	// ===============================================================================

	public int destroy() {
		return DestroySound(mThis);
	}

	public int fadeIn(float maxVolume, long duration) {
		return FadeIn(mThis, maxVolume, duration);
	}

	public int fadeOut(long duration) {
		return FadeOut(mThis, duration);
	}

	/**
	 * Exposes the raw handle so other native-backed objects can refer to this sound, the same way
	 * play and setMultiFile read getAddress() from a device or multi-file.
	 */
	public int getAddress() { return mThis; }

	public float getDuration() {
		// The native result is an int, widened to float on return, so the duration never has a
		// fractional part.
		return GetDuration(mThis);				
	}

	public String getFilename() {		
		return GetFilename(mThis);		
	}

	public int getLoadState() {
		return GetLoadState(mThis);
	}

	public int getSoundID() {
		return GetSoundID(mThis);
	}	

	public boolean isPlaying() {
		return IsPlaying(mThis);				
	}

	public int load() {
		return Load(mThis);		
	}

	public long memoryUsed() {
		return MemoryUsed(mThis);
	}	

	public int play(int delay) {		
		return Play(mThis, delay);
	}	

	public int play(RSEAudioDevice device, int delay) {
		// device.getAddress() is evaluated before the native call, so a null device throws
		// NullPointerException and nothing is played.
		return Play(mThis, device.getAddress(), delay);
	}	

	public int preload() {
		return Preload(mThis);
	}

	public int readResource(RSEDataInputStream input) {
		try {
			;
		}
		catch (Exception e) {
			return -1;
		}
		return 0;				
	}

	public int setClip(float min, float max) {
		return SetClip(mThis, min, max);	
	}

	public int setFilename(String filename) {
		return SetFilename(mThis, filename);
	}	

	public int setMaxVolume(float maxVolume) {
		return SetMaxVolume(mThis, maxVolume);
	}

	public int setMultiFile(RSEMultiFile file, int index) {
		// file.getAddress() is read first, so a null file throws NullPointerException before
		// native code runs.
		return SetMultiFile(mThis, file.getAddress(), index);
	}		

	public int setSoundID(int value) {
		return SetSoundID(mThis, value);
	}

	public int setVolume(float volume) {
		return SetVolume(mThis, volume);
	}	

	public int stop() {
		return Stop(mThis);
	}

	public int unload() {
		return Unload(mThis);
	}
	
	public int writeResource(RSEDataOutputStream output) {
		try {
			;
		}
		catch (Exception e) {
			return -1;
		}
		return 0;	
	}
}
