package rse.york.ui;

import rse.RSE;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEObservable;
import rse.ge.event.RSEObserver;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.screens.CombatScreen;

/** A virtual representation of an actor on the battlefield map. */
public final class VActor
    implements RSEObserver,
        YorkConstants,
        YorkEventConstants,
        RSEDebugConstants,
        AnimConstants,
        ImageID
{
    public static final boolean SHOW_UPDATE_TRACE = false;
    public static final boolean SHOW_ANIM_TRACE   = false;

    // Generic defines.
    public static final boolean LDB = false;

    // FIXME: Move all but final defines.
    // Modes for getCurrentStill().
    public static final int GET_STILL_NORMAL       = 0;
    public static final int GET_STILL_GHOST        = 1;
    public static final int GET_STILL_DEAD_GUY     = 2;

    // Full characters.
    public static final int STILL_SUPINE           = 0;
    public static final int STILL_KNEELING         = 1;
    public static final int STILL_STANDING         = 2;
    public static final int STILL_DEAD_SUPINE      = 3;
    public static final int STILL_DEAD_KNEELING    = 4;
    public static final int STILL_DEAD_STANDING    = 5;
    public static final int STILL_WEAPON_KNEELING  = 6;
    public static final int STILL_WEAPON_STANDING  = 7;

    // Offsets between the actor's x, y and the origin of its drawing area.
    public static final int X_OFFSET   = (-64);
    public static final int Y_OFFSET   = (-104);

    // Stuff used to highlight the character.
    public final static RSEColor HIGHLIGHT_COLOR = RSEColor.green;
    public final static RSEColor TARGET_HIGHLIGHT_COLOR = RSEColor.red;

    // Define the size and position of each tile.
    public static final int WIDTH = 32;
    public static final int HEIGHT = 16;
    public static final int HALF_WIDTH = WIDTH >> 1;

    public static final int HALF_HEIGHT = HEIGHT >> 1;
    public static final int QUART_WIDTH = WIDTH >> 2;
    public static final int QUART_HEIGHT = HEIGHT >> 2;

    public static final int X_START = HALF_WIDTH;
    public static final int Y_START = HALF_HEIGHT;

    /**
     * Facing offsets in pixels from (X_START, Y_START), which is (16, 8), indexed by facing in the
     * order listed. With WIDTH 32 and HEIGHT 16 the x values are 8, 16, 24, 32, 24, 16, 8, 0 and
     * the Y_FACING values are 4, 0, 4, 8, 12, 16, 12, 8. Opposite facings are mirrored about (16,
     * 8), e.g. NORTH (8, 4) and SOUTH (24, 12).
     */
    public static final int[] X_FACING = new int[]
    {	
        // Based on starting position being X_START, Y_START.
        (HALF_WIDTH >> 1),	// NORTH.
        (HALF_WIDTH)	,	// NORTH_EAST.
        (HALF_WIDTH + QUART_WIDTH),	// EAST.
        (HALF_WIDTH << 1),	// SOUTH_EAST.
        (HALF_WIDTH + QUART_WIDTH),	// SOUTH.
        (HALF_WIDTH),	// SOUTH_WEST.
        (HALF_WIDTH >> 1),	// WEST.
        (0) 	// NORTH_WEST.
    };
    public static final int[] Y_FACING = new int[]
    {
        // Based on starting position being X_START, Y_START.
        (QUART_HEIGHT),	// NORTH.
        (0),	// NORTH_EAST.
        (QUART_HEIGHT),	// EAST.
        (HALF_HEIGHT),	// SOUTH_EAST.
        (HALF_HEIGHT + QUART_HEIGHT),	// SOUTH.
        (HEIGHT),	// SOUTH_WEST.
        (HALF_HEIGHT + QUART_HEIGHT),	// WEST.
        (HALF_HEIGHT) 	// NORTH_WEST.
    };

    public final static RSEColor[][] mActorColors =
    {	
        {
            new RSEColor(0, 255, 255),
            new RSEColor(128, 255, 255),
            new RSEColor(0, 192, 192),
        },
        {
            new RSEColor(255, 255, 0),
            new RSEColor(255, 255, 128),
            new RSEColor(192, 192, 0),
        }
    };

    public static final int mFloorOffsetX = 0;
    public static final int mFloorOffsetY = 0;

    // Also hold onto the position of the actual actor object,
    // but this might not be loaded yet!
    private int     mDrawX;
    private int     mDrawY;
    private VTile   mTile;

    private YorkActorData mActorData; // reference to the actor data object
    private boolean      mHighlight;      // set if this actor should be highlighted (as the current actor)

    // The actor data is expected to outlive the animation data, and we don't
    // have to do heaps of copious checking because the event manager will
    // guarantee that the VActor and all its attendant bits will disappear
    // before the base data goes away and we're here (dangling pointer).
    //
    // Interesting, but not completely safe... it's the default action of the
    // tile.

    // Animations/images are built and used by the VActor/VTile,
    // when drawing the map and the actor.
    private RSEAnim[]  mAnims;
    private RSEAnim[]  mStillAnims;

    /** set if the still image is drawn instead of the anim */
    private boolean mDrawStill;

    /** set if this actor is in cover */
    private boolean mInCover;

    /** set if this actor is broken */
    private boolean mBroken;

    /** if the actor shows as dead on the map (it really is!) */
    private boolean mDead;

    /** set if the anim's alternate position should be tracked while the actor moves */
    public boolean mMoveFlag = false;

    public void checkLocation() {
    }

    /** destroy expensive bits of the vactor to help the gc */
    public void clear() {
        // Only the still anims are dropped; mAnims keeps its entries.
        mStillAnims = null;
    }

    /** used to break windows between us an'er target */
    private void doWindowBreakForTarget(YorkActorData target) {
        // The sound and repaint happen only when breakWindows reports that something broke along
        // the line to the target.
        if (MapUtils.breakWindows(VMap.mMapData, mActorData.mPos.x, mActorData.mPos.y, target.mPos.x, target.mPos.y)) {
            RSEUIMgr.getUIMgr().getAudioDevice().playEffect(78, false);
            VMap.mVMap.addUpdateRegion();
        }
    }

    // Drawing methods.
    public void draw( RSEGraphicImage g, int x, int y, int state ) {
        if (mHighlight) {
            if (VMap.mViewAll || (mActorData.mOwner == VMap.mViewablePlayer))
            {
            }
        }

        YorkActorData actor = VMap.mCurrentActor;
        if (actor != null && actor.mCurrentTargetIndex != -1)
            actor.mTargets.get(actor.mCurrentTargetIndex);

        // Make sure the actor has loaded.
        if (mDrawStill == false) {
            // mAnims[0] must be non-null whenever mDrawStill is false.
            mAnims[0].setDrawMode(0);
            mAnims[0].draw(g, mAnims[0].getX() - x, mAnims[0].getY() - y, 0, -1);
        }
        else
        {
            // draw the anim still cache thingy!
            if (mDead) return;

            // The still is drawn at the actor's draw point relative to the viewport, shifted by
            // the drawing-area offsets. Example: mDrawX 200 with x 100 gives 200 - 100 - 64 = 36.
            int draw_x = mDrawX - x + X_OFFSET;
            int draw_y = mDrawY - y + Y_OFFSET;

            RSEImage  draw_image = getCurrentStill(GET_STILL_NORMAL);

            if (draw_image != null) {
                // Still images hold one cel per facing.
                draw_image.setCel(mActorData.mPos.facing);
                draw_image.setDrawMode(0);
                g.drawImage(draw_image, draw_x, draw_y);
                if (mBroken) {
                    // The broken marker is fetched and loaded on every draw and placed at a fixed
                    // (48, 23) offset inside the drawing area.
                    RSEImage break_all = RSEImageMgr.getImageMgr().getImage(137);
                    break_all.load();
                    g.drawImage(break_all, draw_x + 48, draw_y + 23);
                }
            }
        }
    }

    /** temporary blockage draw method */
    private void drawBlockage(RSEGraphicImage g, int x, int y) {
        // Bit 1 is level -1, bit 2 is level 0 and bit 4 is level 1.
        int walls = 0;
        // BODGE: map data thing.
        RSEGameMgr.getGameMgr();
        MapData map = ((YorkState)RSEGameMgr.getGameState()).getMission().getMap(0);
        if (MapUtils.isTileLevelBlocked(map, mActorData.mPos.x, mActorData.mPos.y, -1))
            walls |= 1;
        if (MapUtils.isTileLevelBlocked(map, mActorData.mPos.x, mActorData.mPos.y, 0))
            walls |= 2;
        if (MapUtils.isTileLevelBlocked(map, mActorData.mPos.x, mActorData.mPos.y, 1))
            walls |= 4;

        // Draw it!
        int x_pos = x + 61;
        int y_pos = y + 0;
        if ((walls & 4) != 0) {
            g.setColor(RSEColor.red);
        } else {
            g.setColor(RSEColor.green);
        }
        g.fillRect(x_pos, y_pos, 5, 5);
        if ((walls & 2) != 0) {
            g.setColor(RSEColor.red);
        } else {
            g.setColor(RSEColor.green);
        }
        g.fillRect(x_pos, y_pos + 6, 5, 5);
        if ((walls & 1) != 0) {
            g.setColor(RSEColor.red);
        } else {
            g.setColor(RSEColor.green);
        }
        g.fillRect(x_pos, y_pos + 12, 5, 5);
    }

    //////////////////////////////////////////////////////////////

    // RSEObject methods.
    public void finalize() throws Throwable {
        if (mStillAnims != null) {
            // In Java, an array, releasing the references releases the objects.
            mStillAnims = null;
        }
        // Each anim is destroyed before its reference is dropped.
        for (int i = 0; i < mAnims.length; i++) {
            if (mAnims[i] != null) {
                mAnims[i].destroy();
                mAnims[i] = null;
            }
        }
        super.finalize();
    }

    //////////////////////////////////////////////////////////////

    /** return the actor data portion */
    public YorkActorData getActorData() {
        return mActorData;
    }

    // Other methods.
    public RSEAnim getCurrentStill( int mode )
    {
        // Any height other than 1 or 2 falls through to STILL_SUPINE, and GET_STILL_GHOST is
        // handled like GET_STILL_NORMAL. mStillAnims must hold at least eight entries.
        int index = 0;
        // Dead stills rely on STILL_DEAD_SUPINE, STILL_DEAD_KNEELING and STILL_DEAD_STANDING being
        // consecutive in height order, so mLastHeight 0, 1, 2 gives index 3, 4, 5.
        if (mode == GET_STILL_DEAD_GUY)
            index = STILL_DEAD_SUPINE + mActorData.mLastHeight;
        else if (mActorData.mCurHeight == 2)
        {
            if ((mActorData.mCoveringPoints > 0) || (mActorData.mKeepWeaponRaised == true))
                index = STILL_WEAPON_STANDING;
            else
                index = STILL_STANDING;
        }
        else if (mActorData.mCurHeight == 1)
        {
            if ((mActorData.mCoveringPoints > 0) || (mActorData.mKeepWeaponRaised == true))
                index = STILL_WEAPON_KNEELING;
            else
                index = STILL_KNEELING;
        }

        return mStillAnims[index];
    }

    /** return the facing */
    public int getFacing() {
        return mActorData.mPos.facing;
    }

    /** set if this actor is highlighted as the current actor*/
    public boolean hasCurrentHighlight() {
        if (mHighlight) {
            // The current-actor highlight shows only when every player is viewable or this actor's
            // owner is the viewable player.
            if (VMap.mViewAll || (mActorData.mOwner == VMap.mViewablePlayer)) {
                return true;
            }
        }
        return false;
    }

    /** set if this actor is highlighted as a target by the current actor */
    public boolean hasTargetHighlight() {
        YorkActorData actor = VMap.mCurrentActor;
        Object target = null;
        if (actor != null && actor.mCurrentTargetIndex != -1) {
            target = actor.mTargets.get(actor.mCurrentTargetIndex);
        }

        // The test compares references, so a multi-target vector never highlights a single actor.
        if (target == mActorData)
            return true;

        return false;
    }

    /** return if this actor is in good cover or not */
    public boolean inCover() {
        return mInCover;
    }

    /** initialize the VActor */
    public void init(VTile tile, YorkActorData actor_data, int draw_x, int draw_y) {
        mTile = tile;
        mActorData = actor_data;
        // A new actor shows its still until startAnim() runs.
        mDrawStill = true;
        mDrawX = draw_x;
        mDrawY = draw_y;
        
        mAnims = new RSEAnim[3];
        int owner = mActorData.mFaction;
        int id = mActorData.mIdentifier; 
        mStillAnims = null;
        mStillAnims = YorkFileMgr.getYorkFileMgr().getStillAnims(owner, id);

        // Look for dead actors and set them dead on the map (note by this stage they must have been
        // brought in from a game, so their owner should be set).
        if ((mActorData != null)
        && (mActorData.mOwner == 0)
        && (mActorData.mDamageLevel <= 0))
        {
            mDead = true;
            
            if (mActorData.mCurHeight == 2) {
                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_STANDING]);
            }
            else if (mActorData.mCurHeight == 1) {
                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_KNEELING]);
            }
            else if (mActorData.mCurHeight == 0) {
                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_SUPINE]);
            }
        }
    }

    /** return the current state of the animation */
    public boolean isAnimVisible()
    {
        boolean visible = true;

        // An anim counts as visible only while it is drawn instead of the still, exists, is
        // running and is visual.
        if (mDrawStill || mAnims[0] == null)
            visible = false;
        else if (mAnims[0].isStopped() || mAnims[0].isVisual() == false)
            visible = false;

        return visible;
    }

    /** return if this actor is broken */
    public boolean isBroken() {
        return mBroken;
    }

    /** set the specified anim and do all the bits that are
        necessary.  */
    public RSEAnim setAnim(int ANIM, int index, boolean dir) {
        return setAnim(ANIM, index, dir, true);
    }

    /** set the specified anim and do all the bits that are
        necessary.  */
    public RSEAnim setAnim(int ANIM, int index, boolean dir, boolean remap) {
        mAnims[index] = RSEUIMgr.getUIMgr().getUIFactory().createAnim(dir);

        // Remap the talk anims; a remapped anim gets its own trigger type.
        int old_anim = -1;
        if (remap == true) {
            // Anims 31 and 32 play as 0 and 1, and old_anim records that a remap happened so the
            // main trigger becomes type 4.
            if( ANIM == 31 )
            {
                old_anim = ANIM;
                ANIM = 0;
            }
            else if( ANIM == 32 )
            {
                old_anim = ANIM;
                ANIM = 1;
            }
        }

        int result = AnimTable.setFilename(mAnims[index], mActorData, ANIM);

        // If the table has no file, a fresh anim uses anim 25 for this faction, identifier and
        // facing. The requested id is still set on it below.
        if( result == -1 )
        {
            mAnims[index].destroy();
            mAnims[index] = RSEUIMgr.getUIMgr().getUIFactory().createAnim(dir);
            mAnims[index].setFilename(mActorData.mFaction, mActorData.mIdentifier,
            25, mActorData.mPos.facing);
        }

        mAnims[index].setID(ANIM);
        AnimTable.getMovementInfo(mAnims[index]);

        int trigger_type = 1;
        int trigger_cel = -1;

        if (ANIM != -1)
            trigger_cel = AnimTable.mAnimTriggers[ANIM];

        // Pull out an event for the anim complete.
        RSEEvent event = (RSEEvent)RSE.getEnv().getParamObject("animation_event");
        RSEEvent event_copy = RSEEvent.create();
        event_copy.copy(event);
        mAnims[index].setEvent(event);
        // Cel counts are read only after load.
        mAnims[index].load();

        // Without a table entry, trigger near the end of the anim.
        if (trigger_cel == -1)
            trigger_cel = mAnims[index].getCelCount() - 2;

        if (old_anim != -1)
            trigger_type = 4;
        else
        {
            switch (ANIM)
            {
                // Extra trigger at the table cel; the main one moves near the end.
                case 4:
                case 5:
                case 16:
                case 17:
                    mAnims[index].addTrigger(trigger_cel, 10);
                    trigger_type = 1;
                    trigger_cel = mAnims[index].getCelCount() - 2;
                    break;

                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 28:
                case 29:
                case 30:
                case 36:
                case 37:
                case 40:
                case 41:
                case 42:
                case 43:
                case 46:
                case 47:
                case 51:
                case 52:
                    trigger_type = 3;
                    break;

                case 23:
                case 24:
                    trigger_type = 0;
                    break;
            }
        }

        mAnims[index].addTrigger(trigger_cel, trigger_type);
        // The observer registration routes triggers, completion and dirty rectangles to update().
        mAnims[index].addObserver(this);
        
        YorkSoundMgr.getYorkSoundMgr().addSoundTriggers(mAnims[index], mActorData);

        return mAnims[index];
    }

    /** set the specified anim and do all the bits that are
            necessary.  */
    public RSEAnim setAnim(int anim, boolean dir) {
        return setAnim(anim, 0, dir, true);
    }

    /** copy the ids in and build an anim chain */
    public void setAnims(int[] anim_list, boolean affect_speed) {
        // First zap the current anims!
        mAnims[0] = null;
        mAnims[1] = null;
        mAnims[2] = null;

        // Now create the new ones.
        setAnim(anim_list[0], 0, affect_speed, true);

        if (anim_list[1] != -1) {
            // When a chain follows anims 19 to 22, the first anim's triggers are cleared, so only
            // the later anims report.
            if ((anim_list[0] == 21)
            || (anim_list[0] == 22)
            || (anim_list[0] == 19)
            || (anim_list[0] == 20)) {
                mAnims[0].clearTriggers();
            }
        }

        // Chains stop at the first -1. anim_list needs at least two entries, and since mAnims has
        // three slots, a fourth non -1 entry would overflow it.
        for (int i = 1; i < anim_list.length; i++) {
            if (anim_list[i] == -1) break;

            setAnim(anim_list[i], i, affect_speed, true);

            // Always clear the triggers of the third anim.
            if (i == 2)
                mAnims[i].clearTriggers();

            // Each anim is linked to the one before it, and only mAnims[0] is started in
            // startAnim().
            mAnims[i - 1].setNextAnim(mAnims[i]);
        }
    }

    /** set if this actor is broken */
    public void setBroken(boolean data) {
        mBroken = data;
    }

    /** set if this actor is dead */
    public void setDead(boolean data) {
        mDead = data;
    }

    /** if true, we don't have a computed animation
     to go, so draw the current 'still image' cache of
     the animation in mAnims[0] */
    private void setDrawStill(boolean data) {
        mDrawStill = data;
    }

    /** set a new draw xy for this actor */
    public void setDrawXY( int x, int y ) {
        // set the x and y to the values
        mDrawX = x;
        mDrawY = y;
    }

    /** set if this actor is highlighted by the player */
    public void setHighlight(boolean data) {
        mHighlight = data;
    }

    /** mark this actor as being in cover
        (it doesn't affect the appearance, but allows quick cover checks */
    public void setInCover(boolean data) {
        mInCover = data;
    }

    /** set the tile this actor is on */
    public void setVTile(VTile tile) {
        mTile = tile;
    }

    public void startAnim(int start_x, int start_y,
                          int dx, int dy,
                          float alt_start_x, float alt_start_y,
                          float alt_dx, float alt_dy)
    {
        boolean first_anim_has_no_delta = false;
        int id = mAnims[0].getID();
        
        // For anims 21 and 22 with a follower, the first anim plays in place and the second
        // carries the whole movement. Both start from the same offset position.
        if ((id == 21)
        || (id == 22))
        {
            // do not set the delta on the first anim, but set
            // this flag to set the delta on the second.
            if (mAnims[1] != null) {
                first_anim_has_no_delta = true;
                mAnims[0].setDelta( 0, 0 );
            }
        }

        if (!first_anim_has_no_delta)
        {
            // Example: a start of (300, 200) with X_OFFSET -64 and Y_OFFSET -104 positions the
            // anim at (236, 96).
            mAnims[0].setPosition(start_x + X_OFFSET, start_y + Y_OFFSET);
            mAnims[0].setDelta( dx, dy );
        }
        else
        {
            mAnims[0].setPosition(start_x + X_OFFSET, start_y + Y_OFFSET);
            mAnims[0].setDelta( 0, 0 );
            mAnims[1].setPosition(start_x + X_OFFSET, start_y + Y_OFFSET);
            mAnims[1].setDelta( dx, dy );
        }

        // Alternate positions are only set while mMoveFlag is on, which is also when update()
        // reports them to the map.
        if( mMoveFlag == true )
        {
            if( !first_anim_has_no_delta )
            {
                mAnims[0].setAltPosition( alt_start_x, alt_start_y );
                mAnims[0].setAltDelta( alt_dx, alt_dy );
            }
            else
            {
                mAnims[0].setAltPosition( alt_start_x, alt_start_y );
                mAnims[0].setAltDelta( 0.0f, 0.0f );
                mAnims[1].setAltPosition( alt_start_x, alt_start_y );
                mAnims[1].setAltDelta( alt_dx, alt_dy );
            }
        }

        mAnims[0].start();

        // need to mark the actor as drawing its anim, not its still
        setDrawStill(false);
    }

    /** start the anim without alternate positions */
    public void startAnim( int start_x, int start_y, int unused, int unused2, int dx, int dy )
    {
        // The third and fourth arguments are ignored, and the alternate position and delta are
        // zero.
        startAnim( start_x, start_y, dx, dy, 0.0f, 0.0f, 0.0f, 0.0f );
    }

    /** handle anim triggers, anim completion and moving update regions. */
    public int update(RSEObservable source, Object arg, long code)
    {
        final String routine = "update()";
        try
        {
            RSEAnim anim = (RSEAnim)source;
    
            if (arg == source)
            {
                if( code == -1L )
                {
                    // Completion only takes effect once the head of the chain has stopped.
                    // mAnims[0] is destroyed but not nulled, so mDrawStill must be set first;
                    // draw() and isAnimVisible() test it before touching mAnims[0].
                    if (mAnims[0].isStopped())
                    {
                        int action_id = anim.getActionID();
    
                        // Action ids 16 to 18 mark the actor dead here, but only if its damage
                        // level has dropped to zero or below.
                        if( ( action_id >= 16 ) && ( action_id <= 18 ) )
                        {
                            if (mActorData.mDamageLevel <= 0)
                            {
                                mDead = true;
                            }
                        }
    
                        setDrawStill( true );
    
                        VMap.mVMap.addActorUpdateRegion(mActorData);
    
                        mAnims[0].destroy();
                    }
                }
                else if( code < 10 )
                {
                    RSEEvent event1 = anim.getEvent();
                    int event_id = event1.getID();
                    int payload = event1.getPayloadInt();
    
                    if( code == 0 )
                    {
                        YorkState state = (YorkState)RSEGameMgr.getGameState();
                        // With no consequences queued, the anim instead gets a type-1 trigger two
                        // cels before the end of the last anim in the chain. This assumes at least
                        // one anim in mAnims is non-null.
                        if (state.getConsqList().size() == 0)
                        {
                            // Add a trigger near the end of the last anim in the chain.
                            int i = mAnims.length - 1;
                            while (mAnims[i] == null)
                                i--;
                            try
                            {
                                mAnims[i].addTrigger( mAnims[i].getCelCount() - 2, 1 );
                            }
                            catch( Exception e )
                            { }
    
                            return 0;
                        }
    
                        // Handle windows breaking in combat.
                        try
                        {
                            // Any exception is swallowed, including a target index of -1. A target
                            // may be a single actor or a vector of actors, and each one gets its
                            // own window check.
                            YorkActorData actor = mActorData;
                            Object target = actor.mTargets.get(actor.mCurrentTargetIndex);
                            if (target instanceof YorkActorData)
                            {
                                doWindowBreakForTarget((YorkActorData)target);
                            }
                            else if (target instanceof RSEUnsyncVector)
                            {
                                RSEUnsyncVector multi_targets = (RSEUnsyncVector)target;
                                for (int t = multi_targets.size() - 1; t >= 0; t--)
                                    doWindowBreakForTarget((YorkActorData)multi_targets.get(t));
                            }
                        }
                        catch (Exception e)
                        {}
                    }
                    else if( code == 2 )
                    {
                        RSEEvent event2 = RSEEvent.create(this, FINISH_NEW_ACTOR);
                        RSEEventMgr.getEventMgr().handleEvent(event2);
                        event2.destroy();
    
                        return 0;
                    }
                    else if (code == 3)
                    {
                        YorkState state = (YorkState)RSEGameMgr.getGameState();
                        int count = state.getConsqList().size();
    
                        AnimTable.doTriggerAction(event1);
    
                        // Grenades are launched through the map.
                        if (payload == THROW_GRENADE)
                        {
                            RSEEvent event2 = RSEEvent.create(this, FINISH_DISPLAY_ACTION);
                            event2.setPayload(payload);
                            event2.setPayload(event1.getPayloadShort());
                            event2.setPayload(event1.getPayloadLong());
                            VMap.mVMap.launchGrenade(mActorData.mPos,
                            event1.getPayloadVector(), event2);
                        }
    
                        // If consequences were queued, execution falls through to the event id
                        // checks below instead of returning.
                        if (count == 0)
                        {
                            VMap.mVMap.addUpdateRegion();
    
                            // Add a trigger near the end of this anim.
                            try
                            {
                                anim.addTrigger( anim.getCelCount() - 2, 1 );
                            }
                            catch( Exception e )
                            { }
    
                            return 0;
                        }
                    }
                    else if( code == 4 )
                    {
                        AnimTable.doTriggerAction(event1);
    
                        VMap.mVMap.addUpdateRegion();
    
                        return 0;
                    }
                    else if (code == 5)
                    {
                        // Special: Reset clock code.
                        RSEClockMgr.getClockMgr().reset(CombatScreen.getCombatScreen());
                        RSEClockMgr.getClockMgr().enable(CombatScreen.getCombatScreen(), true);
    
                        return 0;
                    }
    
                    if( event_id == DISPLAY_ACTION )
                    {
                        // Anims 21 and 22 do not post this event.
                        if( ( anim.getActionID() != 21 )
                        && ( anim.getActionID() != 22 )
                        && ( payload != THROW_GRENADE ) )
                        {
                            RSEEvent event2 = RSEEvent.create(this, FINISH_DISPLAY_ACTION);
                            event2.setPayload(payload);
                            event2.setPayload(event1.getPayloadShort());
                            event2.setPayload(event1.getPayloadLong());
                            RSEEventMgr.getEventMgr().handleEvent(event2);
                            event2.destroy();
                        }
                    }
                    else if( event_id == DISPLAY_CONSQ )
                    {
                        // A dead still is set only for payloads 0 and 1 and a damage level of zero
                        // or below. The follow-up event is posted in every case.
                        if( ( ( payload == 0 )
                        || ( payload == 1 ) )
                        && ( mActorData.mDamageLevel <= 0 ) )
                        {
                            if( mActorData.mCurHeight == 2 )
                            {
                                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_STANDING]);
                            }
                            else if( mActorData.mCurHeight == 1 )
                            {
                                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_KNEELING]);
                            }
                            else if( mActorData.mCurHeight == 0 )
                            {
                                mTile.setDeadStill(mActorData, mStillAnims[STILL_DEAD_SUPINE]);
                            }
                        }
    
                        RSEEvent event2 = RSEEvent.create(RSEGameMgr.getGameMgr(), FINISH_DISPLAY_CONSQ);
                        event2.setPayload(payload);
                        event2.setPayload(event1.getPayloadShort());
                        event2.setPayload(event1.getPayloadLong());
                        event2.setPayload(event1.getPayloadBoolean());
                        RSEEventMgr.getEventMgr().handleEvent(event2);
                        event2.destroy();
                    }
                }
            }
            else if (arg != null)
            {
                // Any other non-null argument is taken as a dirty rectangle. When mMoveFlag is
                // set, the moving actor is tracked at the anim's alternate position, truncated to
                // int.
                RSERect rect = (RSERect)arg;
                VMap.mVMap.addMapUpdateRegion(rect.mX, rect.mY, rect.mW, rect.mH);
    
                // Track the anim's alternate position as the moving actor position.
                if( mMoveFlag == true )
                {
                    int alt_actor_x = (int)anim.getAltX();
                    int alt_actor_y = (int)anim.getAltY();
                    VMap.mVMap.updateMovingActor( this, alt_actor_x, alt_actor_y );
                }
            }
        }
        catch (Exception e)
        {
            // Every exception is logged, and update() always returns 0.
            Debug.out(this, routine + e);
            e.printStackTrace();
        }
        return 0;
    }
}
