/*
 * Holds the state of one sound: its ID, volumes, room and position, looping and active flags,
 * fall-off distance, interval range and play time.
 */
package rse.york.ui;

import rse.ge.world.Room;

class SoundRec {

  public int mSoundID = -1;
  public int mMaxVolume = -1;
  public int mVolume = -1;
  public Room mRoom;
  public int mX = -1;
  public int mY = -1;
  public boolean mLooping = false;
  public boolean mActive = false;
  public int mFallOffDist = 20;
  public int mMinInterval = -1;
  public int mMaxInterval = -1;
  public long mPlayTime = -1;

  public boolean mVolumeChanged = false;

}
