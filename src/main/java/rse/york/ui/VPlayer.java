/*
 * Draws one actor's portrait slot: the portrait frame chosen by damage level, status overlays
 * during combat phases, a morale-state icon and, in combat phases, the action point, morale and
 * covering point numbers. The mode held in mValue decides whether covering points show and, for an
 * empty slot, whether a placeholder is drawn. getHelpText builds the tooltip from the same actor
 * fields through StrMgr string templates. setActor attaches the actor, which may be null;
 * drawPostViewable and getHelpText both check for that first.
 */
package rse.york.ui;

import java.io.StringWriter;

import lombok.SneakyThrows;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.YorkMgr;
import rse.york.game.ActorUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;

/**
 * A viewable for a single actor.
 */
public class VPlayer 
    extends VComponent
    implements YorkConstants, ImageID, StringID
{
    //
    // Constants.
    //

    public static final int MODE_COMBAT = 0;

    public static final int MODE_PLACEMENT = 1;

    /** Mission Data Review Mode. */
    public static final int MODE_MISSION_SETUP = 2;

    /** Training at range mode. */
    public static final int MODE_TRAINING = 3;
    
    //
    // Private Data.
    //

    static final String DIGIT_STR[] =
    {
        "0", "1", "2", "3", "4", "5",
        "6", "7", "8", "9", "10"
    };

    // Symbol shown in place of the morale value.
    static final String BRACE_STRING = "X";

    public static boolean mHasInitiative;
    
    //
    // Public Data.
    //
    
    /**
     * The actor that this viewable is showing.
     */
    protected YorkActorData mActor;

    protected int mPlacementPos;

    protected int mStartArea;

    
    //
    // Implementation.
    //

    public void drawPostViewable(RSEGraphicImage g)
    {
        if (mActor != null)
        {
            int sprite;
            // The identifier selects the portrait image, 93 + identifier.
            sprite = mActor.mIdentifier;

            // Damage level.
            if ((mActor.mDamageLevel == 0) && 
                (((YorkState)RSEGameMgr.getGameState()).mMission.mMedicOnMission) &&
                (mActor.mIdentifier != 4))
            {
                RSEImage img;
                int num_damages;
                // With damage 0, a medic on the mission and an identifier other than 4, frame 1 is
                // drawn whole and frame 0 is laid over its top part.
                img = RSEImageMgr.getImageMgr().getImage(93 + sprite);
                img.load();
                img.draw(g, mX + 3, mY + 1, 0, mActor.mDamageLevel + 1);
                // One third of the image height per step. For a 60-pixel image, the overlay covers
                // 20 pixels when mTurnsDeadFor is 0 and all 60 when it is 2.
                num_damages = img.getHeight() / 3;

                // Overlay part of the current frame, sized by mTurnsDeadFor.
                g.pushClip(mX + 3, mY + 1,
                           img.getWidth(), num_damages * (mActor.mTurnsDeadFor + 1));
                img.draw(g, mX + 3, mY + 1, 0, mActor.mDamageLevel);
                g.popClip();
            }
            else
            {
                RSEImage img;
                img = RSEImageMgr.getImageMgr().getImage(93 + sprite);
                img.load();
                // Otherwise the frame is the damage level itself.
                img.draw(g, mX + 3, mY + 1, 0,
                         mActor.mDamageLevel);
            }

            if (YorkMgr.getYorkMgr().getYorkPhases().isACombatPhase())
            {
                // The overlay for the skill bit at height 1 takes precedence; the hidden overlay
                // shows only when that case does not apply.
                if (((mActor.mSkillMask & 0x40000000000L) != 0) && 
                    (mActor.mCurHeight == 1)){
                    RSEImage img;
                    img = RSEImageMgr.getImageMgr().getImage(101);
                    img.load();
                    img.draw(g, mX + 3, mY + 1, 0, 0);
                } else {
                    if (ActorUtils.isHidden(mActor)){
                        RSEImage img;
                        img = RSEImageMgr.getImageMgr().getImage(102);
                        img.load();
                        img.draw(g, mX + 3, mY + 1, 0, 0);
                    }
                }
            }

            RSEImage img;
            img = RSEImageMgr.getImageMgr().getImage(106);
            img.load();
            // Anchored 2 pixels above the bottom edge. Frame 1 is used for morale states other
            // than 0 and 3, and frame 0 otherwise.
            img.draw(g, mX + 3, mY + mH - img.getHeight() - 2, 0, 
                     ((mActor.mMoraleState != 0) && 
                      (mActor.mMoraleState != 3))?
                     1 : 0);


            RSEFont font = mUIMgr.getFontMgr().getFont(2);

            g.setFont(font);

            if (YorkMgr.getYorkMgr().getYorkPhases().isACombatPhase()) {
                String action_points ;
                // DIGIT_STR covers 0 to 10, so action points, morale and covering points must stay
                // in that range for these lookups.
                action_points = DIGIT_STR[mActor.mActionPts];

                g.setColor(RSEColor.white);
                // The numbers are right-aligned on columns that end at x+16, x+31 and x+43.
                g.drawString(action_points,
                             mX + 16 - font.stringWidth(action_points),
                             mY + mH - 2);
                String morale;
                if ((YorkMgr.getYorkMgr().getYorkPhases().isACombatPhase()) && 
                    ((mActor.mSkillMask & 0x40000000000L) != 0) && 
                    (mActor.mCurHeight == 1)){
                    morale = BRACE_STRING;
                } else {
                    morale = DIGIT_STR[mActor.mMorale];
                }
                g.setColor(RSEColor.white);
                g.drawString(morale,
                             mX + 31 - font.stringWidth(morale),
                             mY + mH - 2);

                // Covering points appear only in MODE_COMBAT, and only when positive.
                if (mValue == 0)
                {
                    if (mActor.mCoveringPoints > 0) 
                    {
                        String cover_str = DIGIT_STR[mActor.mCoveringPoints];

                        g.setColor(RSEColor.white);
                        g.drawString(cover_str,
                                     mX + 43 - font.stringWidth(cover_str),
                                     mY + mH - 2);
                    }

                }
            }
            // State 1 draws the rollover image over everything else.
            if (mState == 1)
            {
                RSEImage rollover;
                rollover = RSEImageMgr.getImageMgr().getImage(99);
                rollover.load();
                rollover.draw(g, mX, mY, 0, 0);
            }
        }
        else if (! getAttribute(1))
        {
            // An empty slot without attribute 1 shows the placeholder only in mission setup mode.
            if (mValue == MODE_MISSION_SETUP)
            {
                RSEImage img;
                img = RSEImageMgr.getImageMgr().getImage(100);
                img.load();
                g.drawImage(img, mX, mY);
            }
        }
    }

    /**
     * @return May be null.
     */
    public YorkActorData getActor()
    {
        return mActor;
    }


    /**
     * SneakyThrows lets the IOException declared by StringWriter.close escape without a throws
     * clause.
     */
    @SneakyThrows
    public String getHelpText()
    {
        if (mActor != null)
        {
            StringWriter text;
          
            text = new StringWriter();
           
            int damage_level;

            damage_level = mActor.mDamageLevel;
            // Damage 0 to 2 fills template 240 with the name and a damage word from strings 171 to
            // 173. Higher levels pick their own template, e.g. damage 4 uses 242.
            if (damage_level <= 2)
            {
                text.write(StrMgr.get(240,
                                      mActor.mName,
                                      StrMgr.get(171 + damage_level)));
            }
            else
            {
                text.write(StrMgr.get(241 +
                                      (damage_level - 3),
                                      mActor.mName));
            }

            // The lines follow in a fixed order: action points, morale (X in the skill-bit case),
            // covering points when positive, then string 247 in the skill-bit case.
            text.write(StrMgr.get(244,
                                  Integer.toString(mActor.mActionPts)));

            String morale;
            if (((mActor.mSkillMask & 0x40000000000L) != 0) && 
                (mActor.mCurHeight == 1)) {
                morale = BRACE_STRING;
            } else {
                morale = Integer.toString(mActor.mMorale);
            }

            text.write(StrMgr.get(245,
                                  morale));

            if (mActor.mCoveringPoints > 0)
            {
                text.write(StrMgr.get(246,
                                      Integer.toString(mActor.mCoveringPoints)));
            }

            if (((mActor.mSkillMask & 0x40000000000L) != 0) && 
                (mActor.mCurHeight == 1)) {
                text.write(StrMgr.get(247));
            }
            text.close();
            
            return text.toString();
        }

        // Without an actor there is no help text.
        return null;
    }

    public int getPlacementPos()
    {
        return mPlacementPos;
    }

    public int getStartArea()
    {
        return mStartArea;
    }


    public void setActor(YorkActorData actor)
    {
        mActor = actor;
    }

    public void setPlacementPos(int placement_pos)
    {
        mPlacementPos = placement_pos;
    }

    public void setStartArea(int start_area)
    {
        mStartArea = start_area;
    }
}
