/*
 * Animates a thrown grenade as a chain of ballistic hops between map tiles, projects each position
 * onto isometric screen coordinates and tells a single observer which screen area changed. start
 * follows the first list in its vector of destination lists, steps the grenade off the start tile
 * at once and registers with the clock manager. Each clock tick reaches update, which advances one
 * frame per FRAME_TIME and calls nextDest when a hop's frames run out. nextDest chains the hops,
 * using the previous destination as the next source, and calls stop after the last one, which
 * unregisters from the clock and sends the landing code. The tile fields, frame counter and
 * per-frame deltas are shared state: setSrcTile, setDestTile and calcFlightTime must fill them in
 * that order before the deltas are divided out.
 */
package rse.york.ui;

import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.Position;

/**
 * Handles animation and bouncing behavior of a grenade.
 */
public class VGrenade 
    implements RSEObserver, RSEObservable
{
    private static final boolean LDB = false;
    /** The number of animation frames per second. */
    static final float ANIM_FPS = 16;

    /**
     * 62 ms per frame, since 1000 / 16 = 62.5 and the long cast truncates it.
     */
    static final long FRAME_TIME = (long)(1000 / ANIM_FPS);

    static final int TILE_HEIGHT = 32;

    /**
     * Seconds of flight per tile of distance on the first toss, and the fixed length of every
     * later hop (12 frames at 16 fps).
     */
    static final float BOUNCE_SECS = .75f; 


    static final float DISTANCE_FACTOR = 1.5f; 

    static final int BOUNCE_FRAMES = 21;

    /**
     * The hop height term is HALF_GRAVITY * t * t, e.g. 192 * 0.75 * 0.75 = 108 for a 0.75 s hop.
     */
    static final float HALF_GRAVITY = 64 * 3;

    static final float TOLERANCE = .05f;
    
    static final int SPIN_STATES = 4;

    /**
     * Side of the drawn square in pixels. The bound rectangle is twice this, 12x12, which leaves
     * room for the wider and taller spin shapes.
     */
    static final int SIZE = 6;
    
    /** Max flight in secs. */
    static final float MAX_FLIGHT_TIME = 1.15f;
    
    //
    // Delegates.
    //

    RSEObserver mObserver;

    //
    // Public data. 
    //

    RSERect mBoundRect = RSERect.create();

    //
    // Private data.
    //
    
    RSERect mUpdateRect = RSERect.create();

    /**
     * Per-frame increments of the absolute tile position: the hop's delta divided by its frame
     * count.
     */
    float mDx;
    float mDy;
    float mDz;

    /** Trigger code for the start of a bounce. */
    int mBounceCode = -1;

    /** Trigger code sent to the observer on landing. */
    int mLandingCode = -1;

    /** Source tile on the map. 0.5 is the center within the tile. */
    float mTileSrcX; 
    
    float mTileSrcY;

    float mTileSrcZ;

    /** Destination tile coordinates. */
    float mTileDestX;

    float mTileDestY;

    float mTileDestZ;

    float mTileDeltaX;

    float mTileDeltaY;

    float mTileDeltaZ;

    /**
     * Current position in tile units. Z rises linearly over a hop, and calcCoordinates subtracts
     * the gravity curve from it.
     */
    float mTileAbsoluteX;

    float mTileAbsoluteY;

    float mTileAbsoluteZ;

    float mTileRelativeX;

    float mTileRelativeY;
    
    int mMapX;

    int mMapY;
    
    int mScreenOffsetX;

    int mScreenOffsetY;
    
    float mFlightTime;

    float mCurrentTime;

    /**
     * Frames left in the current hop. update calls nextDest when this reaches 0, and draw spins
     * the grenade only while it is positive.
     */
    int mFlightFrames;

    boolean mFirstToss;

    int mDestCount;

    int mCurrentDest;

    RSEUnsyncVector mDestVector;

    /**
     * Time the next frame is due. The value 0 marks a hop that has just begun, and the next update
     * records its time as the flight start.
     */
    long mUpdateTime;

    long mFlightStartTime;

    int mAltitude;

    boolean mIsBouncing;

    int mSpecular;

    int mSpin;

    boolean mLastBounce;
  
    //
    // Implementation. 
    // 

    public VGrenade()
    {
        mBoundRect.mW = SIZE * 2;
        mBoundRect.mH = SIZE * 2;
    }

    /** RSEObservable. */
    public int addObserver(RSEObserver o)
    {
        int returnCode;

        // One observer is held; adding another replaces it.
        mObserver = o;
        returnCode = 0;

        return returnCode;
    }

    protected void calcCoordinates()
    {
        // xyt is the time in seconds since the hop began, recovered from the frames left. For t =
        // 0.75 with 12 total frames and 6 left, it is 0.375 s.
        float total_frames = mFlightTime * ANIM_FPS;
        float elapsed_frames = total_frames - mFlightFrames;
        float xyt = mFlightTime * (elapsed_frames / total_frames);

        // Z grows linearly by HALF_GRAVITY t squared over the hop, so subtracting HALF_GRAVITY xyt
        // squared leaves a parabola. A 0.75 s hop from Z 32 gives altitude 32 at both ends and 86
        // - 27 = 59 at the midpoint.
        mAltitude 
            = (int) (mTileAbsoluteZ - HALF_GRAVITY * xyt * xyt);

        // Isometric projection with diamonds 64 pixels wide and 32 tall. Tile position (1.5, 2.5)
        // maps to x 128 and y 16, before altitude lifts it.
        mBoundRect.mX = (int) (TILE_HEIGHT * (mTileAbsoluteX + mTileAbsoluteY));
        mBoundRect.mY = (int) (TILE_HEIGHT / 2 * (mTileAbsoluteY - mTileAbsoluteX));
        mBoundRect.mY -= mAltitude;
    }

    void calcFlightTime()
    {
        mTileDeltaX = mTileDestX - mTileSrcX;
        mTileDeltaY = mTileDestY - mTileSrcY;
        
        if (mFirstToss)
        {
            mFirstToss = false;
            
            // On the first toss, flight time scales with straight-line distance and is capped. A
            // 3-4-5 throw would take 3.75 s but is held to 1.15 s.
            mFlightTime
                = (float)(Math.sqrt(mTileDeltaX * mTileDeltaX
                                    + mTileDeltaY * mTileDeltaY)
                          * BOUNCE_SECS);

            if (mFlightTime > MAX_FLIGHT_TIME)
                mFlightTime = MAX_FLIGHT_TIME;
        }
        else
        {
            mFlightTime = BOUNCE_SECS;
        }
        // The cast truncates, so 1.15 s gives 18 frames rather than 18.4.
        mFlightFrames = (int) (mFlightTime * ANIM_FPS);
    }

    /** Draw the grenade. */
    public void draw(RSEGraphicImage g, int tx, int ty)
    {
        int draw_x;
        int draw_y;
        // tx and ty are the scroll offsets; the shape is drawn 3 pixels in from the bound
        // rectangle's corner.
        draw_x = mBoundRect.mX - tx + SIZE / 2;
        draw_y = mBoundRect.mY - ty + SIZE / 2;

        if (mFlightFrames > 0)
            mSpin++;

        // Four spin states cycle while in flight. States 0 and 2 draw the 6x6 square, state 1 a
        // flat 8x4 bar and state 3 a narrow 4x8 bar, each with a white highlight.
        mSpin = mSpin % SPIN_STATES;

        g.setColor(RSEColor.black);
        switch (mSpin)
        {
        case 0:
        case 2:
            g.fillRect(draw_x, draw_y, SIZE, SIZE);
            g.setColor(RSEColor.white);
            g.fillRect(draw_x + 2, draw_y + 2, 1, 1);
            break;
        case 1:
            g.fillRect(draw_x - 1, draw_y + 1, SIZE + 2, SIZE - 2);
            g.setColor(RSEColor.white);
            g.fillRect(draw_x, draw_y + 2, (SIZE - 2), 1);
            break;
        case 3:
            g.fillRect(draw_x + 1, draw_y - 1, SIZE - 2, SIZE + 2);
            g.setColor(RSEColor.white);
            g.fillRect(draw_x + 2, draw_y, 1, (SIZE - 2));
            break;
        }
    }

    /** RSEObservable. */
    public void enableNotification(boolean enabled)
    {
    }

    public int getTileX()
    {
        int tile_x;
        
        // Truncating the absolute position gives the tile the grenade is over.
        tile_x = (int) mTileAbsoluteX;
        
        return tile_x;
    }

    public int getTileY()
    {
        int tile_y;
        
        tile_y = (int) mTileAbsoluteY;
        
        return tile_y;
    }

    public void init(int tx, int ty)
    {
        // Places the resting grenade centred on tx and half a tile above ty.
        mBoundRect.mX = tx - SIZE / 2;
        mBoundRect.mY = ty - TILE_HEIGHT / 2 - SIZE / 2;
    }
    
    boolean nextDest()
    {
        Position tile;

        // Every hop after the first toss plays the bounce effect and sets mIsBouncing. update
        // clears it on the next frame that still has frames left.
        if (! mFirstToss)
        {
            // Bounce sound effect.
            RSEUIMgr.getUIMgr().getAudioDevice().playEffect(55, false);
            mIsBouncing = true;
        }
        else
        {
            mIsBouncing = false;
        }
        if (mCurrentDest < mDestVector.size())
        {
            // mLastBounce must be set before setDestTile, which uses it to aim the final hop at
            // ground level instead of tile height.
            mLastBounce = (mCurrentDest == (mDestVector.size() - 1));
            // The previous destination becomes the new source; start seeds mTileDestX and
            // mTileDestY with the start tile for this.
            setSrcTile((int) mTileDestX, (int) mTileDestY);
            
            tile = (Position)mDestVector.get(mCurrentDest);
            
            setDestTile(tile.x, tile.y);
            mCurrentDest++;
            
            // Resets the frame timer so that update restarts the hop clock at the next tick.
            mUpdateTime = 0;
            
            // Divides by the frame count that calcFlightTime just set, e.g. 108 height units over
            // 12 frames is 9 per frame.
            mDx = mTileDeltaX / mFlightFrames;
            mDy = mTileDeltaY / mFlightFrames;
            mDz = mTileDeltaZ / mFlightFrames;
            
            return true;
        }
        else
        {
            stop();
            
            return false;
        }
    }

    /** RSEObservable. */
    public int notifyObservers(Object data, long cookie)
    {
        int returnCode;

        returnCode = 0;

        if (mObserver != null)
        {
            mObserver.update(this, data, cookie);
        }

        return returnCode;
    }

    /** RSEObservable. */
    public int removeObserver(RSEObserver o)
    {
        // Removing is not supported: the call returns -1 and keeps the observer.
        return -1;
    }

    public void setBounceTriggerCode(int trigger_code)
    {
        mBounceCode = trigger_code;
    }

    /**
     * @param tx From 0-MAX.
     * @param ty From 0-MAX.
     */
    void setDestTile(int tx, int ty)
    {
        // Tile centres sit at .5, matching setSrcTile.
        mTileDestX = tx + .5f;
        mTileDestY = ty + .5f;
        calcFlightTime();
       
        if (mLastBounce)
        {
            // The last hop's Z ends at HALF_GRAVITY t squared, so calcCoordinates returns altitude
            // 0 on landing instead of TILE_HEIGHT. For a 0.75 s hop, Z goes from 32 to 108, a
            // delta of 76.
            mTileDestZ = HALF_GRAVITY * mFlightTime * mFlightTime;
        }
        else
        {
            mTileDestZ = mTileSrcZ
                + HALF_GRAVITY * mFlightTime * mFlightTime;
        }

        mTileDeltaZ = mTileDestZ - mTileSrcZ;
    }

    public void setLandingTriggerCode(int trigger_code)
    {
        mLandingCode = trigger_code;
    }

    void setSrcTile(int tile_x, int tile_y)
    {
        mTileSrcX = tile_x + .5f;
        mTileSrcY = tile_y + .5f;
        mTileAbsoluteX = mTileSrcX;
        mTileAbsoluteY = mTileSrcY;
        // Every hop takes off at TILE_HEIGHT.
        mTileAbsoluteZ = TILE_HEIGHT;
        mTileSrcZ = TILE_HEIGHT;
    }

    /**
     * @param tile_x The starting tile x.
     * @param tile_y The starting tile y.
     */
    public void start(int tile_x, int tile_y, RSEVector dests)
    {
        Position first_dest;
        RSEUnsyncVector declaring_dest_list;
        
        // Only the first destination list is followed.
        declaring_dest_list = (RSEUnsyncVector)dests.get(0);
        mDestVector = declaring_dest_list;
        first_dest = (Position)declaring_dest_list.get(0);
        // A throw onto the thrower's own tile ends at once with the landing notification and no
        // animation.
        if ((first_dest.x == tile_x) && (first_dest.y == tile_y))
        {
            stop();

            return;
        }
        mLastBounce = false;
        mDestCount = declaring_dest_list.size();
        mCurrentDest = 0;
        // Seeds the previous destination, so nextDest uses the start tile as the first source.
        mTileDestX = tile_x + .5f;
        mTileDestY = tile_y + .5f;
        nextDest();
        // Step until the grenade has left the starting tile.
        while ((tile_x == getTileX()) && (tile_y == getTileY()))
        {
            updatePosition();
        }
 
        // Ticks every 31 ms (1000/32), about twice the frame rate; update skips ticks that come
        // before the next frame is due.
        RSEClockMgr.getClockMgr().register(this, 1000L / 32);
    }

    public void stop()
    {
        // Unregistering comes first so that no further ticks arrive once the landing code is sent;
        // the observer receives null data with it.
        RSEClockMgr.getClockMgr().unregister(this);

        notifyObservers(null, mLandingCode);
    }

    /** RSEObserver. */
    public int update(RSEObservable s, Object data, long now)
    {
        int returnCode;

        returnCode = 0;

        if (mUpdateTime == 0)
        {
            mFlightStartTime = now;
        }
        if (now >= mUpdateTime)
        {
            // Seconds since the current hop began.
            mCurrentTime = (now - mFlightStartTime) / 1000f;
            mUpdateTime = now;
            // The update area is the union of the old and new bounds, so the old position is
            // erased as well.
            mUpdateRect.copy(mBoundRect);
            updatePosition();
            mUpdateRect.add(mBoundRect);
            
            // Notify the observer of the changed region.
            notifyObservers(mUpdateRect, -1);

            // The next frame is due FRAME_TIME after this tick, so a late tick pushes the schedule
            // back.
            mUpdateTime += FRAME_TIME;
            // When a hop's frames are spent, nextDest starts the next hop or calls stop.
            if (mFlightFrames <= 0)
                nextDest();
            else
                mIsBouncing = false;
        }

        return returnCode;
    }

    protected void updatePosition()
    {
        mTileAbsoluteX += mDx;
        mTileAbsoluteY += mDy;
        mTileAbsoluteZ += mDz;
        // calcCoordinates must come after the decrement, since it works out the elapsed time from
        // the frames left.
        mFlightFrames--;
        calcCoordinates();
    }
}
