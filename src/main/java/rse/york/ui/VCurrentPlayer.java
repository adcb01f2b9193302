/*
 * Extends the actor viewable with a larger panel for the actor whose turn is shown. It draws the
 * actor's sprite, name, action points and morale, or, when the actor may not be seen, a
 * placeholder image with three bars bouncing back and forth. drawPostViewable both paints the bars
 * and advances them, so each repaint moves them one slot. updateProgress marks the bar strip dirty
 * so that repaints keep coming for actors whose owner is not 0. init must succeed before a hidden
 * actor is drawn, since it allocates the bar arrays.
 */
package rse.york.ui;

import rse.RSE;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;

/**
 * Draws the current player.
 */
public class VCurrentPlayer extends VPlayer
    implements ImageID, StringID
{
    /**
     * 32 shades of red built in the static block below, from 0 up to 186 in steps of 6.
     */
    public static final RSEColor GRADIANT[];
    public static final int NUM_GRADIANT = 32;
    /**
     * Left offsets of the eight 9-pixel slots across the 72-pixel bar: 0, 9, 18, and so on up to
     * 63, so slot 7 ends exactly at 72.
     */
    public static final int X_LOC[] =
    {
        0,
        72/8,
        72*2/8,
        72*3/8,
        72*4/8,
        72*5/8,
        72*6/8,
        72*7/8
    };

    /** Draw the stuff over the player. */
    public void drawPostViewable(RSEGraphicImage g)
    {
        if (mActor != null)
        {
            // The view_all environment flag shows every actor in full, whatever its owner or
            // visibility.
            boolean do_ai_screen =
                RSE.getEnv().getParamBoolean("view_all");
            // Owner 0 also gets the name line. Any other owner gets the full panel only when
            // view_all is set or MissionUtils reports the actor visible to VMap.mViewablePlayer.
            boolean do_ui_display = 
                (mActor.mOwner == 0);
            boolean draw_actor = false;
            int damage = 0;
            YorkActorData actor = mActor;
            if (actor == null)
                return;
            if (do_ai_screen || do_ui_display) {
                draw_actor = true;
            } else
                if (MissionUtils.isActorVisibleToTeam(VMap.mMissionData, mActor, 
                                                      VMap.mViewablePlayer)) {
                    draw_actor = true;
                }

            int bank = actor.mFaction;
            int sprite  = actor.mIdentifier;

            g.setGraphicOpacity(100);
            // Damage picks the image frame only for faction 9; every other faction draws frame 0.
            if (bank == 9) {
                damage = actor.mDamageLevel;
            }
            RSEImage img;
            // Faction 10 always uses image 33 + identifier, even when hidden. Other factions use
            // three images per faction, e.g. faction 2 with identifier 1 gives image 7.
            if (bank == 10) {
                img = RSEImageMgr.getImageMgr().getImage(33 + sprite);
            } else {
                if (draw_actor) {
                    img = RSEImageMgr.getImageMgr().getImage(bank * 3 + sprite);
                } else {
                    // Image shown for an actor that can't be seen.
                    img = RSEImageMgr.getImageMgr().getImage(35);
                }
            }
                        
            img.load();
            img.draw(g, mX, mY, 0, damage);
            
            g.setFont(mUIMgr.getFontMgr().getFont(2));
            g.setColor(RSEColor.white);

            if (do_ui_display) {
                g.drawString(actor.mName, mX + 2, mY + 252);
            }

            if (draw_actor) {
                // Action points and morale sit 17 pixels apart at y+269 and y+286, with their
                // labels at x+28.
                g.drawString(Integer.toString(actor.mAPsRemaining),
                             mX + 8, mY + 269);
                
                // Show X instead of the morale number when this skill bit is set at height 1.
                String morale;
                if (((actor.mSkillMask & 0x40000000000L) != 0) && 
                    (actor.mCurHeight == 1)) {
                    morale = "X";
                } else {
                    morale = Integer.toString(actor.mMorale);
                }
                g.drawString(morale, mX + 8, mY + 269 + 17);
                g.drawString(StrMgr.get(109), mX + 28, mY + 269);
                g.setFont(mUIMgr.getFontMgr().getFont(3));
                g.drawString(StrMgr.get(110), mX + 28, mY + 286);
            } else {
                // Bouncing progress bar while the actor is not visible.
                g.setColor(RSEColor.black);
                // Clears the 72x8 strip at y+244, the same strip that updateProgress marks dirty.
                g.fillRect(mX, mY + 244, 72, 8);
                g.setColor((RSEColor) GameColor.mColors.get(5));
                // The bars are painted at their current slots before being moved, so each frame
                // shows the state the previous call left.
                for (int i = 2; i >= 0; i--)
                {
                    g.fillRect(mX + X_LOC[mProgressCount[i]], mY + 244, 72 / 8, 8);
                }

                // Each bar moves one slot per paint and reverses at the ends. A bar that steps
                // past 7 is clamped back to 7, so it stays at the end for two frames: 6, 7, 7, 6.
                for (int i = 0; i < 3; i++)
                {
                    if (mProgressDirection[i] == true)
                        mProgressCount[i] = mProgressCount[i] + 1;
                    else
                        mProgressCount[i] = mProgressCount[i] - 1;

                    if (mProgressCount[i] > 7) 
                    {
                        mProgressDirection[i] = false;
                        mProgressCount[i] = 7;
                    } 
                    else if (mProgressCount[i] < 0)
                    {
                        mProgressDirection[i] = true;
                        mProgressCount[i] = 0;
                    }
                }
            }
        }
    }


    private int[] mProgressCount;
    
    private boolean mProgressDirection[];

    /** Do construction. */
    public boolean init()
    {
        if (super.init())
        {
            // Staggered start at slots 0, 1 and 2, all moving right, so the three bars begin as a
            // run of adjacent slots.
            mProgressCount = new int[3];
            mProgressDirection = new boolean[3];
            mProgressCount[0] = 0;
            mProgressCount[1] = 1;
            mProgressCount[2] = 2;
            mProgressDirection[0] = true;
            mProgressDirection[1] = true;
            mProgressDirection[2] = true;
            
            return true;
        }
        
        return false;
    }

    public void updateProgress()
    {
        // Only actors whose owner is not 0 can show the bars, so only they need the strip
        // repainted. The region spans the component width mW and the 8 pixels from y+244.
        if ((mActor != null) && (mActor.mOwner != 0))
        {
            addUpdateRegion(mX, mY + 244, mX + mW, mY + 244 + 8);
        }
    }

    static
    {
        GRADIANT = new RSEColor[NUM_GRADIANT];
        for (int i = 0; i < NUM_GRADIANT; i++)
        {
            GRADIANT[i] = new RSEColor(i * 6, 0, 0);
        }
    }    
}
