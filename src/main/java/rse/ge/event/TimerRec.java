/*
 * Tracks one observer's timer: it sends the "timer" message to its target whenever checkUpdate
 * sees the time reach the due time, unless disabled.
 */
package rse.ge.event;

/**
 * Class used internally to translate a timed update request into a message
 * update.
 */
final class TimerRec {
  public static final String MESSAGE = "timer";

  public RSEObserver mTarget;

  public long mInterval;

  public long mNextUpdate;

  public int mIndex;

  public boolean mEnabled;

  public TimerRec(RSEObserver obj, long interval) {
    mTarget = obj;
    mInterval = interval;
    // A due time of 0 makes the first checkUpdate with a non-negative time fire at once.
    mNextUpdate = 0;
    mEnabled = true;
  }

  public void checkImmediateUpdate(RSEObservable source, long time) {
    if (mEnabled && mInterval <= 0 ) {

      try {
        mTarget.update(source, MESSAGE, time);
      } catch( Exception e ) {

      }
    }

  }

  public void checkUpdate(RSEObservable source, long time) {
    boolean update = false;
    if (!mEnabled) {
      return;
    }

    if (time >= mNextUpdate) {
      update = true;
    }

    if (update) {
      try {
        mTarget.update(source, MESSAGE, time);
      } catch( Exception e ) {

      }

      // The next due time counts from this call's time, so late checks push the schedule back
      // instead of catching up.
      mNextUpdate = time + mInterval;
    }

  }

}
