/*
 * Wraps a native animation handle as a clock-driven RSEAnim that steps through cels, moves a
 * bounding rectangle toward a destination and fires frame triggers to a single observer. Callers
 * create it with createAnim, set a filename or load, set position, delta and triggers, then call
 * start, which registers it with the clock manager. On each clock tick update advances the cel,
 * moves the position, fires matching triggers and notifies the observer. Anims can be chained with
 * setNextAnim: yield positions and starts the next one, and draw, isStopped, the position getters
 * and destroy all follow the chain. Non-visual anims skip native loading and drawing and act as a
 * timeline that fires one trigger per tick, while a static multi-file table indexed by faction and
 * character is shared by all instances.
 */
package rse.ge.ui.dx;

import rse.RSE;
import rse.ge.RSERect;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.io.RSEMultiFile;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEGraphicImage;

//*** RSEANIM Object
public class DXAnim extends DXImage implements RSEAnim, RSEDebugConstants
{
	//######################
	//##  Instance Data:  ##
	//######################

////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected static final native int      CreateAnim    ();
	protected static final native void     DestroyAnim   (int $this);
	protected static final native int      SetCelAnim    (int $this, int cel);
	protected static final native int      LoadAnim      (int $this, int address);
	protected static final native void     DrawAnim      (int $this, int image, int x, int y, int keycolor, int cel);
	protected static final native void     ResetLoop     (int $this);

//##  -------------------------------------------------------------------------------------------  ##
//##                                        DXAnim Values:                                         ##
//##  -------------------------------------------------------------------------------------------  ##

	public static final boolean  LDB              = false;
	/**
	 * Fixed capacity of the trigger table; addTrigger drops any trigger beyond the eighth.
	 */
	public static final int      MAX_TRIGGERS     = 8;
	public static final boolean  BORDER_FIX       = true;
	/**
	 * Inset applied on every side of the clip rectangle in draw, so the drawn area is the bound
	 * rect shrunk by DBORDER in both width and height.
	 */
	public static final int      BORDER           = (BORDER_FIX) ? 10 : 0;
	public static final int      DBORDER          = BORDER * 2;
	/**
	 * Dimensions of the lazily allocated multi-file table, indexed by faction and then by
	 * character.
	 */
	static final int MAX_FACTIONS     = 12;
	static final int MAX_CHARS        = 6;

//##  -------------------------------------------------------------------------------------------  ##
//##                                     DXAnim Instance Data:                                     ##
//##  -------------------------------------------------------------------------------------------  ##

	static RSEMultiFile [][] mMultiFile = null;

//##  -----------------------------------  Misc.  ----------------------------------------------  ##

	static int mAnimIndex;
	/**
	 * Per-instance index taken from the static mAnimIndex counter at construction, so each new
	 * anim gets the next value.
	 */
	protected int mAnimIdx;
	
	protected String mFilenameString;	
	
	/**
	 * Current screen rectangle: x and y hold the rounded position, and width and height come from
	 * the image in setPosition. destroy returns it to the RSERect pool.
	 */
	protected RSERect mBoundRect = RSERect.create ();
	/**
	 * Reused scratch rect holding the union of the bound rect before and after a move; observers
	 * receive it as the area that changed.
	 */
	protected RSERect mUpdateRect = RSERect.create ();
	/**
	 * Per-frame movement step computed by setDelta; mX and mY keep the unrounded position that
	 * these steps accumulate into.
	 */
	protected float mDx;
	protected float mDy;
	protected float mX;
	protected float mY;

	//##  ---------------------------------  Event Data:  ------------------------------------------  ##
	protected RSEObserver mObserver;
	/**
	 * Clock time at which the next visual frame is due; zero after start marks the first update,
	 * which only records the time.
	 */
	protected long mUpdateTime;  
	/**
	 * Milliseconds per frame; setFramerate replaces it with 1000 / rate.
	 */
	protected long mFrameTime = 60;  
	/**
	 * Index of the current cel: -1 before the first start and 0 right after it.
	 */
	protected int mCurrentCel = -1;
	protected boolean mIsStopped = true;

	/**
	 * Anim started by yield and followed by draw, destroy, isStopped and the position getters.
	 */
	protected RSEAnim mNextAnim;			
	/**
	 * Cel at which update hands off to mNextAnim early; -1 leaves the handoff to stop.
	 */
	protected int mYieldFrame = -1;   
	/**
	 * Ensures that yield starts the next anim, or sends its notice, at most once per start.
	 */
	protected boolean mHasYielded = false;

	/**
	 * Trigger table filled in order by addTrigger; mTriggerCount is the number of slots used, and
	 * non-visual updates null out slots as they fire.
	 */
	protected RSETrigger [] mTrigger        = new RSETrigger [MAX_TRIGGERS];
	protected int mTriggerCount;
	
	//##  ----------------------------------  Statics:  --------------------------------------------  ##
	protected static int mCreateCount;

	//##  -----------------------------------  Movement:  ------------------------------------------  ##

	protected int mStartMoveFrame = -1;
	/**
	 * Inclusive cel range in which updatePosition moves; a start of -1 means every cel moves and
	 * the delta is spread over the whole cel count.
	 */
	protected int mEndMoveFrame = -1;
	protected int mAnimID = -1;
	/**
	 * Destination set by setDelta; updatePosition clamps the rounded position so it never passes
	 * this point.
	 */
	protected int mDestX;
	protected int mDestY;
	/**
	 * False turns the anim into a timeline: there is no native load, cel change or draw,
	 * getCelCount returns a constant, and update fires triggers one per tick.
	 */
	protected boolean mIsVisual = true;
	protected boolean mWasLoaded = false;

	//##  ----------------------------------  Vars:  -----------------------------------------------  ##
	protected int mFactionID = -1;
	protected int mCharacterID = -1;
	protected int mActionID = -1;
	protected int mFacing = -1;

	//##  ------------------------------------  Audio:  ------------------------------------------  ##

	protected int mStartAudio = -1;

	//##  ---------------------------------  Events:  ------------------------------------------  ##
	protected RSEEvent mEvent;

	/**
	 * Set first in destroy, so later notifyObservers calls return -1 without calling back.
	 */
	boolean mIsDestroyed = false;

	/**
	 * When set, update runs on every clock tick without waiting for mUpdateTime, and start
	 * registers with a zero interval.
	 */
	boolean mASAP = false;
	
	//##  -------------------------------  Misc:  ----------------------------------------------  ##

	boolean mLooping = false;
	/**
	 * Range in seconds for an extra random delay added after each loop; a minimum of -1 disables
	 * the delay.
	 */
	int mMinInterval = -1;
	int mMaxInterval = -1;

	/**
	 * Secondary position moved by the alt delta alongside the main position, without destination
	 * clamping, and passed on to the next anim by yield.
	 */
	float mAltX;
    float mAltY;
    float mAltDX;
    float mAltDY;
    float mAltDeltaX;
    float mAltDeltaY;
    
	/**
	 * While set, update returns -1 at once, so the cel, the position and the timing all freeze.
	 */
	boolean mPaused = false;


	//######################
	//##  Constructor(s)  ##
	//######################

	//##  -------------------------------------------------------------------------------------------  ##
	protected DXAnim ()
	{
		super ();

	    // No native handle is created here; createAnim sets mThis and mValid after construction.
	    mAnimIdx = mAnimIndex++;	
	}//<<DXAnim Constructor>>

	//#######################
	//##  Standard Method  ##
	//#######################

	//##  -------------------------------------------------------------------------------------------  ##
	public static final DXAnim createAnim ()
	{
		DXAnim anim = new DXAnim ();
		anim.mThis = CreateAnim ();
		// A zero handle from the native side marks the anim invalid, which makes load, setCel and
		// draw return early.
		anim.mValid = (anim.mThis != 0);

		return anim;
	}//<<Create>>

	//##  -------------------------------------------------------------------------------------------  ##
	public static final DXAnim createAnim (boolean isvisual)
	{
		DXAnim anim = createAnim ();
		// Must be set before load or setFilename, because both skip the native work when the anim
		// is not visual.
		anim.setVisual (isvisual);

		return anim;
	}//<<Create>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int currentCel ()
	{
		return mCurrentCel;
	}//<<currentCel>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int destroy ()
	{
		// Set even when the handle is already zero, so a second destroy does nothing else but
		// still blocks notifications.
		mIsDestroyed = true;
		if (mThis != 0)
		{
			mCreateCount--;
			mIsStopped = true;
			// Unregistering before the native teardown keeps the clock from calling update on a
			// released handle.
			RSEClockMgr.getClockMgr ().unregister (this);
			mObserver = null;
			mTrigger = null;

			//##  Return both rects to the pool
			mBoundRect.mNext = RSERect.mPool;
			// From here on both rects belong to the pool and may be handed out again, so this
			// object must not use them afterwards.
			RSERect.mPool = mBoundRect;
			mUpdateRect.mNext = RSERect.mPool;
			RSERect.mPool = mUpdateRect;

			// Destroys the chain recursively, so destroying the head frees every chained anim.
			if (mNextAnim != null) mNextAnim.destroy ();
			
			// Native teardown releases the handle from CreateAnim, whether or not load succeeded.
			DestroyAnim (mThis);

			mThis = 0;
			mValid = false;

			if( mEvent!=null )
			{
				mEvent.destroy();
				mEvent=null;
			}
		}

		return 0;
	}//<<Destroy>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void draw (RSEGraphicImage targetimage, int x, int y, int keycolor, int cel)
	{
		if (! mValid) return;
		
		// A stopped anim draws nothing itself. The border inset clips the native draw: for
		// example, a 100 by 80 bound rect at (x, y) gives the clip (x+10, y+10, 80, 60).
		if (mIsVisual && (! mIsStopped))
		{
			targetimage.pushClip (x+BORDER, y+BORDER, mBoundRect.mW-DBORDER, mBoundRect.mH-DBORDER);
			DrawAnim (mThis, targetimage.getAddress (), x, y, keycolor, cel);
			targetimage.popClip ();
		}//<<If IsVisual>>
		
		//##  Always even if the Animation has stopped.  There could still
		//##  be statics on stage that need updated.

		if (mNextAnim != null)
		     mNextAnim.draw (targetimage, x, y, keycolor, cel);
	}//<<draw>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void draw (RSEGraphicImage targetimage)
	{
		// Uses the unrounded position truncated to int, colour key 0 and cel -1.
		draw (targetimage, (int) mX, (int) mY, 0, -1);
	}//<<draw>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void addAudioTrigger (int frame, int audioID, int audiolevel)
	{
		RSETrigger trigger = null;
		for (int i = mTriggerCount-1; i >= 0; i--)
		{
			trigger = mTrigger[i];
			// Matches on the trigger's code, not its frame number, and updates every trigger with
			// that code; nothing is added when no trigger matches.
			if (trigger != null && trigger.mCode == frame)
			{
				trigger.mSoundID = audioID;
				trigger.mVolume = audiolevel;
			}
		}//<<For Trigger>>
	}//<<addAudioTrigger>>

	public void enableNotification (boolean enable)
	{
	}

	//##  -------------------------------------------------------------------------------------------  ##
	public int addObserver (RSEObserver observernotify)
	{
		mObserver = observernotify;

		return 0;
	}//<<addObserver>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void addTrigger (int frame, int code)
	{
		// Triggers are ignored on an anim whose native handle is zero.
		if (mThis == 0) return;

		RSETrigger trigger = new RSETrigger ();
		try
		{
			trigger.mFrameNumber = frame;
			trigger.mCode = code;
			// When all eight slots are used, this store throws before mTriggerCount is
			// incremented, so the count stays at MAX_TRIGGERS.
			mTrigger [mTriggerCount] = trigger;
			mTriggerCount++;
		}
		catch (Exception e)
		{
			//##  Trigger table is full: the trigger is dropped
		}
	}//<<addTrigger>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void clearTriggers ()
	{
		// Clears every slot of the table, not only the first mTriggerCount.
		for (int i = mTrigger.length-1; i >= 0; i--)
		{
			mTrigger [i] = null;
		}
		mTriggerCount = 0;
	}//<<clearTriggers>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getActionID ()
	{
		return mActionID;
	} // <<Get ActionID>>

	//##  -------------------------------------------------------------------------------------------  ##
	public float getAltX ()
	{
		// Once this anim has stopped, the chained anim's value is reported instead, so callers
		// track whichever anim in the chain is live.
		if (mIsStopped && mNextAnim != null) return mNextAnim.getAltX ();
		return mAltX;
	}//<<GetAltX>>

	//##  -------------------------------------------------------------------------------------------  ##
	public float getAltY ()
	{
		if (mIsStopped && mNextAnim != null) return mNextAnim.getAltY ();
		return mAltY;
	}//<<GetAltY>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getCelCount ()
	{
		// Visual anims take the count from the loaded image in the superclass. Non-visual anims
		// report a constant, and update decides their end by the trigger count instead.
		if (mIsVisual)
		     {
		     	return super.getCelCount ();
		     }
		else return 999;
	}//<<GetCelCount>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getCharacterID ()
	{
		return mCharacterID;
	} // <<Get Character ID>>

	//##  -------------------------------------------------------------------------------------------  ##
	public RSEEvent getEvent()
	{
		return mEvent;
	}

	//##  -------------------------------------------------------------------------------------------  ##
	public int getFacing ()
	{
		return mFacing;
	} // <<Get facing>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getFactionID ()
	{
		return mFactionID;
	} // <<Get Faction ID>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getID ()
	{
		return mAnimID;
	}//<<GetID>>

	//##  -------------------------------------------------------------------------------------------  ##
	public static RSEMultiFile getMultiFile (int faction, int character)
	{
		try
		{
			// An unallocated table yields null, and so does any index outside the 12 by 6 table,
			// by way of the catch.
			if (mMultiFile != null) return mMultiFile [faction][character];
		}
		catch (Exception e)
		{
			//##  Out of range indices yield null
		}
		return null;
	}//<<getMultiFile>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getX ()
	{
		// Same chain rule as getAltX: returns the bound rect's rounded position, or the next
		// anim's position once this one has stopped.
		if (mIsStopped && mNextAnim != null)
		{
			return mNextAnim.getX ();
		}

		return mBoundRect.mX;
	}//<<GetX>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int getY ()
	{
		if (mIsStopped && mNextAnim != null)
		{
			return mNextAnim.getY ();
		}	
		return mBoundRect.mY;
	}//<<GetY>>

	protected void handleTrigger (RSETrigger trigger)
	{			
		if (trigger == null) return;
			
		// A sound ID of -1 means the trigger only notifies; otherwise the effect plays once and
		// its volume is set to the trigger's level.
		if (trigger.mSoundID != -1)
		{
			RSEUIMgr.getUIMgr ().getAudioDevice ().playEffect (trigger.mSoundID, false);
			RSEUIMgr.getUIMgr ().getAudioDevice ().setIndivEffectVolume (trigger.mSoundID, trigger.mVolume);
		}

		// The observer receives the trigger's code as the event code and this anim as the object.
		notifyObservers (this, trigger.mCode);
	}//<<handleTrigger>>

	//##  -------------------------------------------------------------------------------------------  ##
	public boolean isStopped ()
	{
		// With a chain, returns true only when this anim and, recursively, every following anim
		// have stopped.
		if (mNextAnim != null)
		{
			if (mIsStopped && mNextAnim.isStopped ()) return true;
			return false;
		}
		else return mIsStopped;
	}//<<isStopped>>

	//##  -------------------------------------------------------------------------------------------  ##
	public boolean isVisual ()
	{
		return mIsVisual;
	}//<<isVisual>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int load (int address)
	{
		int result;
		if (mIsVisual)
		{
			// Non-visual anims always return -1. A non-zero native result marks the anim invalid,
			// so later draws and cel changes are skipped.
			if (! mValid) return -1;
			// Set before the native call to record that a load was attempted.
			mWasLoaded = true;
			result = LoadAnim (mThis, address);
			mValid = (result == 0);
		}
		else
		{
			result = -1;
		}
		return (result);
	}//<<load>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int notifyObservers (Object object, long code)
	{
		// Only the one observer set by addObserver is called. The result is 0 when it was called
		// and -1 when there is none or the anim has been destroyed.
		if (mIsDestroyed) return -1;
		if (mObserver!= null)
		{
			//##  [CALL BACK Init]
			mObserver.update (this, object, code);

			return 0;
		}//<<If mObserver>>
		
		return -1;
	}//<<notifyObservers>>

	private void procTriggers ()
	{
		// Only non-visual anims are sorted, because their update fires triggers by table position
		// rather than by cel; sorting by ascending frame number makes table order match frame
		// order.
		if (mIsVisual) return;
		
		//## SORT Triggers:
		//## Use Bubble Sort, they're usually pretty close
		
		boolean done;
		int i;
		
		do
		{
			done = true;
			for (i = 1; i < mTriggerCount; i++)
			{
				RSETrigger t1 = mTrigger[i-1];
				
				RSETrigger t2 = mTrigger[i];
				if (t2 == null)  continue;
				
				// Swaps only on a strictly smaller frame number, so triggers with equal frame
				// numbers keep the order in which they were added.
				if (t2.mFrameNumber < t1.mFrameNumber)
				{
					mTrigger[i-1] = t2;
					mTrigger[i] = t1;
					done = false;
				}					
			}	
		} while (! done);
	}		

	public int removeObserver(RSEObserver observer)
	{
	return 0;
	}

	//##  -------------------------------------------------------------------------------------------  ##
	public void setASAP (boolean val)
	{
		mASAP = val;
	}//<<setASAP>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setAltDelta (float x, float y)
	{
		mAltDeltaX = x;
		mAltDeltaY = y;

		// Spreads the total alt offset evenly over the frames that move: a delta of 30 over 10
		// cels gives 3 per frame, and with movement frames 2 to 8 the divisor is 6, giving 5.
		if (mStartMoveFrame == -1)
		     {
		     	float s = 1f / (float) getCelCount();
		     	mAltDX = mAltDeltaX * s;
		     	mAltDY = mAltDeltaY * s;
		     }
		
		else //## Only valid if mStartMoveFrame and mEndMoveFrame are set
		     {
		     	float s = 1f / (float) (mEndMoveFrame - mStartMoveFrame);
		     	mAltDX = mAltDeltaX * s;
		     	mAltDY = mAltDeltaY * s;
		     }
		
		return 0;
	}//<<setAltDelta>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setAltPosition (float x, float y)
	{
		mAltX = x;
		mAltY = y;
		return 0;
	}//<<setAltPosition>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setCel (int cel)
	{
		if (mIsVisual)
		{
			if( !mValid ) return -1;
			return SetCelAnim (mThis, cel);
		}
		else return -1;
	}//<<setCel>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setDelta (int x, int y)
	{
		float scale;
		if (mStartMoveFrame == -1)
		{
			// With no movement range the step is the total divided by the cel count: x = 100 over
			// 10 cels gives mDx = 10.
			scale = 1.0f / (float) (getCelCount());
			
			mDx = scale * x;	
			mDy = scale * y;
		}
		else //## Only valid if mStartMoveFrame and mEndMoveFrame are set
		{
			// With movement frames 2 to 6 the step is 100 / 4 = 25, but updatePosition moves on
			// cels 2 through 6 inclusive, which is five steps; the clamp to mDestX stops the
			// position at 100.
			scale = 1.0f / (float) (mEndMoveFrame - mStartMoveFrame);
			
			mDx = scale * x;	
			mDy = scale * y;	
		}
		
		// The destination is relative to the current rounded position, so setPosition must come
		// before setDelta.
		mDestX = mBoundRect.mX + x;
		mDestY = mBoundRect.mY + y;
		
		return 0;
	}//<<setDelta>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setEvent(RSEEvent event)
	{
		this.mEvent=event;
		// The event must be non-null, since copy is called on it immediately.
		this.mEvent.copy();
	}

	//##  -------------------------------------------------------------------------------------------  ##
	public int setFilename (int factionID, int uniqueID, int action, int direction)
	{
		try {
		mFactionID = factionID;
		mCharacterID = uniqueID;
		mActionID = action;
		mFacing = direction;
		// The identifiers are stored and the current image is released before any early return, so
		// a non-visual anim still records them.
		unload();

		StringBuffer sb;

		if (! mIsVisual) return 0;
		if (mMultiFile != null)
		{
			// An index beyond the 12 by 6 table throws here and reaches the caller unchanged
			// through the catch below.
			RSEMultiFile file = mMultiFile [factionID][uniqueID];
			if (file != null)
			{
				// Action and direction combine into one entry index: action 3 facing 2 gives 32.
				setMultiFile (file, (action * 10) + direction);
				mValid = true;
				return 0;
			}
		}
		sb = new StringBuffer();
		sb.append("actors/");
		sb.append(factionID);
		sb.append("/");
		sb.append( uniqueID);
		sb.append("/");
		// Builds a path with a two-digit action followed by the direction: faction 1, character 4,
		// action 3, direction 2 gives actors/1/4/032.n16.
		if( action < 10 ) sb.append("0");
		sb.append(action);
		sb.append(direction);
		sb.append(".n16");	

		return setFilename (sb.toString ());
		} catch( Throwable t ){
			throw t;
		}
	}//<<setFilename>>
	
	//##  ---------------------------------------------------------------------------------------  ##
	public int setFramerate (int fr)
	{
		// fr must be non-zero. Integer division gives whole milliseconds, so 15 gives 66 rather
		// than 66.7.
		mFrameTime = 1000 / fr;	
		return 0;
	}//<<setFrameTime>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setID (int id)
	{
		mAnimID = id;
	}//<<setID>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setInterval (int min, int max)
	{
		mMinInterval = min;	
		mMaxInterval = max;	
	}//<<setInterval>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setLooping (boolean toLoop)
	{
		this.mLooping = toLoop;
	}//<<setLooping>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setMovementFrames (int start, int end)
	{
		//## set the start and end dest Cel for the linear movement
		mStartMoveFrame = start;
		mEndMoveFrame = end;
	}//<<SetStartEndDestCel>>

	//##  -------------------------------------------------------------------------------------------  ##
	public static void setMultiFile (RSEMultiFile mFile, int i, int j)
	{
		// Allocates the whole 12 by 6 table on first use; i and j outside it throw.
		if (mMultiFile == null)
		{
			mMultiFile = new RSEMultiFile [MAX_FACTIONS][];
			for (int k = 0; k < MAX_FACTIONS; k++)
				 mMultiFile [k] = new RSEMultiFile  [MAX_CHARS];
		}
			
		mMultiFile [i][j] = mFile;
	}//<<setMultiFile>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setNextAnim (RSEAnim nextAnim)
	{
		mNextAnim = nextAnim;
		return 0;
	}//<<setNextAnim>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setPaused (boolean paused)
	{
		mPaused = paused;
	}//<<setPaused>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int setPosition (int x, int y)
	{
		mBoundRect.mX = x;
		mBoundRect.mY = y;
		
		mX = x;
		mY = y;

		if (mIsVisual)
		{
			// Width and height come from the loaded image, so for visual anims this call should
			// follow load; non-visual anims keep their previous size.
			mBoundRect.mW = getWidth ();
			mBoundRect.mH = getHeight ();
		}
	
		return 0;
	}//<<setPosition>>

	//##  -------------------------------------------------------------------------------------------  ##
	public void setStartAudio (int startAudio)
	{
		mStartAudio = startAudio;
	}//<<setStartAudio>>
	
	//##  -------------------------------------------------------------------------------------------  ##
	public void setVisual (boolean isvisual)
	{
		mIsVisual = isvisual;
	}//<<setVisual>>
	
	//##  -------------------------------------------------------------------------------------------  ##
	public int setYieldFrame (int frame)
	{
		mYieldFrame = frame;	
		return 0;
	}//<<setYieldFrame>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int start ()
	{
		if (mStartAudio != -1)
		     RSEUIMgr.getUIMgr ().getAudioDevice ().playEffect (mStartAudio, false);
		// Sorting must happen before the first update, which fires non-visual triggers in table
		// order.
		procTriggers ();
		// Visual anims register with half the frame time as the clock interval; ASAP and
		// non-visual anims register with zero.
		if (mIsVisual && ! mASAP)
		     RSEClockMgr.getClockMgr ().register (this, mFrameTime / 2);
		else RSEClockMgr.getClockMgr ().register (this, 0);		//## if it's not visual, we don't care.
		
		// A zero update time makes the first update record the clock time instead of advancing the
		// cel.
		mUpdateTime = 0;  
		mCurrentCel = 0;
		mIsStopped = false;
		// Shows cel 0 right away; for non-visual anims the call returns -1 and does nothing.
		setCel (mCurrentCel);
		mHasYielded = false;			
		
		if (! mIsVisual)
		{
			// Non-visual anims have no frames to move across, so they jump straight to the
			// destination and apply the whole alt delta at once.
			mBoundRect.mX = mDestX;
			mBoundRect.mY = mDestY;
			mX = mDestX;
			mY = mDestY;
			mAltX += mAltDeltaX;
			mAltY += mAltDeltaY;
		}
		
		return 0;	
	}//<<start>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int stop ()
	{
		// Runs only once per start. The yield hands off to the next anim or sends the null notice,
		// then the observer gets -1 with this anim, then the clock stops calling update.
		if (! mIsStopped)
		{
			mIsStopped = true;
			yield ();
			notifyObservers (this, -1L);
			RSEClockMgr.getClockMgr ().unregister (this);
		}
		
		return 0;
	}//<<stop>>

	//##  -------------------------------------------------------------------------------------------  ##
	public int update (RSEObservable observable, Object myobject, long time)
	{
		//## update the position and frame according to the duration of the frame
		//## and the time since last update
		if (mPaused) return -1;
		
		if (! mIsVisual)	//##  *non* displayed animation!!!!
		{
			// The first tick records the time and keeps cel 0; each later tick adds one.
			if (mUpdateTime > 0)
			     mCurrentCel++;
		    else mUpdateTime = time;
			
			mUpdateRect.mX = 0;
			mUpdateRect.mY = 0;
			mUpdateRect.mW = 0;
			mUpdateRect.mH = 0;
			
			notifyObservers (mUpdateRect, time);

			//## Scan for audio triggers in audio only Anim
			//## dont check them once they've been played

			int i;					
			// Fires only the first remaining trigger on each tick and clears it, so triggers play
			// one per tick in sorted order, whatever their frame numbers.
			for (i = 0; i < mTriggerCount; i++)
			{
				if (mTrigger[i] == null) continue;

				handleTrigger (mTrigger [i]);

				//## Clear ONLY the most recent item so it doesnt get played twice
				mTrigger [i] = null;
				break;
			}//<<For i>>
			
			// With two triggers, the ticks at cels 0 and 1 fire them, cel 2 fires nothing, and the
			// tick that reaches cel 3 stops the anim.
			if (mCurrentCel >= (mTriggerCount + 1)) 

				stop ();
		}//<<If Visual>>
	
		else if ((time >= mUpdateTime) || mASAP) //## it's time for an update!
			{
			//## mUpdateTime will be set to 0 on the first update - there is no need to increment the frame
			if (mUpdateTime > 0) 
				     mCurrentCel++;
		    else 
		    {
		    	mUpdateTime = time;
		    }
			
			// Visual triggers fire each time the current cel equals their frame number and stay in
			// the table, so they fire again on every loop.
			int count = mTriggerCount;
			for (int i = 0; i < count; i++)
			{
				RSETrigger t = mTrigger [i];
				
				if (t == null) continue;

				if (mCurrentCel == t.mFrameNumber)
				    handleTrigger (t);
			}	
		
			// The last cel index ends the pass: with 10 cels, cels 0 to 8 are set and moved to,
			// and the update that reaches 9 loops or stops instead.
			if (mCurrentCel < (getCelCount () - 1))
			{
				// Copying before the move and adding after it makes the notified rect cover both
				// the old and the new area.
				mUpdateRect.copy (mBoundRect);
				updatePosition ();
				mUpdateRect.add (mBoundRect);

				setCel (mCurrentCel);
	
				//## Notify the calling module that a frame has changed				
				notifyObservers (mUpdateRect, time);

				// Reaching the yield frame starts the next anim while this one keeps playing;
				// yield's flag stops the later stop call from starting it a second time.
				if (mYieldFrame == mCurrentCel) yield ();
			}
	
			else 
			{
				if (mLooping)
				{
					// The loop restarts at cel 1, with the native loop state reset.
					mCurrentCel = 1;
					ResetLoop (mThis);
					mUpdateRect.copy (mBoundRect);
					updatePosition ();
					mUpdateRect.add (mBoundRect);
	
					//## Notify that a loop has completed
					notifyObservers (mUpdateRect, time);
						
					// For example, min 2 and max 5 add 2000 ms plus (RSE.randomInt() % 3) * 1000
					// to the next due time, before the frame time is added below.
					if( mMinInterval !=-1 )
					{
						int interval = mMaxInterval - mMinInterval;
						mUpdateTime+=mMinInterval*1000;
						if( interval != 0 )
						{
							mUpdateTime+=(RSE.randomInt ()%interval)*1000;
						}
					}
				}
	
				else 
				{
					// Stopping first hands off and sends -1; then the observer gets a final notice
					// carrying the bound rect.
					stop ();	
					notifyObservers (mBoundRect, time);
				}
			}//<<Update index properly>>
	
			// The due time advances by one frame from the previous due time, not from the current
			// clock, so if ticks fall behind, the following ticks keep updating until it catches
			// up.
			mUpdateTime += mFrameTime;
		}//<<Time to update the frame>> 
		
		return 0;
	} //<<update()>>	

	//##  -------------------------------------------------------------------------------------------  ##
	protected void updatePosition ()
	{				
		// Moves only when no movement range is set or the current cel lies within the inclusive
		// range.
		if( mStartMoveFrame == -1 || (mCurrentCel >= mStartMoveFrame && mCurrentCel <= mEndMoveFrame))
		{
			mX += mDx;
			mY +=mDy;
			// Adding 0.5 before truncation rounds non-negative coordinates to the nearest pixel.
			mBoundRect.mX =(int) (mX + 0.5f);
			mBoundRect.mY = (int) (mY + 0.5f);	

			//##  Keep the rounded position from overshooting the destination
			if (mDx < 0f)
			     {	//##  Traveling from right to left
			     	if (mBoundRect.mX < mDestX) mBoundRect.mX = mDestX;
			     }
			else if (mDx > 0f)
			     {	//##  Traveling from left to right
			     	if (mBoundRect.mX > mDestX) mBoundRect.mX = mDestX;
			     }//<<Conf. AnimX>>
			     
			if (mDy < 0f)
			     {	//##  Traveling from bottom to top
			     	if (mBoundRect.mY < mDestY) mBoundRect.mY = mDestY;
			     }
			
			else if (mDy > 0f)
			     {	//##  Traveling from top to bottom
			     	if (mBoundRect.mY > mDestY) mBoundRect.mY = mDestY;
			     }//<<Conf. AnimY>>

			// The alt position advances by its own step, with no clamp.
			mAltX += mAltDX;
			mAltY += mAltDY;
		}
	}//<<updatePosition>>

	//##  ------------------------------------------------------------------------------------------  ##
	protected boolean yield ()
	{
		// Returns true only on the first call after start.
		if (! mHasYielded)
		{
			mHasYielded = true;
			if( mNextAnim != null )
			{
				// Passes this anim's final rounded and alt positions to the next anim before
				// starting it, so movement continues from where this one ended.
				mNextAnim.setPosition (mBoundRect.mX, mBoundRect.mY);
				mNextAnim.setAltPosition (mAltX, mAltY);
				mNextAnim.start ();
			}
			else
			{
				// Without a chain the observer gets a null object with code -1, in addition to the
				// -1 that stop sends.
				notifyObservers (null,-1L);
			}
			return true;
		}
		return false;
	}//<<yield>>	


}//>>DXAnim<<
