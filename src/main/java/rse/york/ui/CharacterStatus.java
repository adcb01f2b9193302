/*
 * Draws one actor's status panel: a black box, the portrait indexed by the actor's identifier,
 * then text lines for the name with health, level, weapon stats, skill count and, unless the
 * single_mission parameter is set, experience. The portrait is drawn half transparent when
 * attribute 1 is off, and an extra image is drawn over the panel when mValue and mState are both
 * 1. Nothing is drawn until setActor has supplied an actor.
 */
package rse.york.ui;

import rse.RSE;
import rse.ge.ui.VComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.ActorUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;

public class CharacterStatus extends VComponent implements
   YorkConstants,
   ImageID,
   AnimConstants,
   StringID {
   protected static final RSEColor[] GRADIANT;
   static {
      // Holds 32 shades of red, from 0 up to 186 (31 * 6), with no green or blue.
      GRADIANT = new RSEColor[32];
      for (int i = 0; i < 32; i++)
         GRADIANT[i] = new RSEColor(i*6, 0, 0);
   }

   protected static final int X_OFFSET = 73;
   protected YorkActorData mActor;

   public CharacterStatus() {
   }

   public void drawPostViewable(RSEGraphicImage back) {
      if (mActor != null) {
         back.setColor(RSEColor.black);
         back.fillRect(mX+3, mY+1, mW-3, mH-1);

         RSEImage face;
         if (!getAttribute(1)) {
            back.setGraphicOpacity(50);
         }
         // Portrait images are numbered from 107, offset by the actor identifier.
         face = RSEImageMgr.getImageMgr().getImage(107+mActor.mIdentifier);
         face.load();
         back.drawImage(face, mX+3, mY+1);
         // Opacity is restored so that later drawing is not faded.
         back.setGraphicOpacity(100);

         drawText(back, mX+X_OFFSET, mY+3);

         if (mValue == 1 && mState == 1) {
            RSEImage img = RSEImageMgr.getImageMgr().getImage(142);
            img.load();
            back.drawImage(img, mX, mY);
         }
      }
   }

   private void drawText(RSEGraphicImage back, int x, int y) {
      RSEFont font = mUIMgr.getFontMgr().getFont(2);
      back.setFont(font);
      int line = font.getHeight();
      boolean single_mission = RSE.getEnv().getParamBoolean("single_mission");
      boolean selected = (mValue == 1);
      back.setColor((RSEColor)GameColor.mColors.get(0));
      String name = mActor.mName;
      // Health is added to the name unless in single-mission mode with this panel unselected.
      // Damage levels above 2 share the string for 3, so strings 171 to 174 cover every case; for
      // example, level 5 shows string 174.
      if (!single_mission || selected) {
         int health = mActor.mDamageLevel;
         if (health > 2)
            health = 3;
         name = name+" ("+StrMgr.get(171+health)+")";
      }
      back.drawString(name, x, (y += line));
      if (!single_mission) {
         // Recomputes and stores the actor's level before it is shown.
         mActor.mLevel = ActorUtils.determineLevel(mActor);
      }
      back.drawString(
         StrMgr.get(34+mActor.mLevel), x, (y += line)
      );

      // The identifier's stat string is filled in with accuracy and power only when accuracy is
      // positive.
      if (mActor.mAccuracy > 0)
         back.drawString(
            StrMgr.get(
               28+mActor.mIdentifier,
               Integer.toString(mActor.mAccuracy),
               Integer.toString(mActor.mPower)
            ), x, (y += line)
         );
      else
         back.drawString(StrMgr.get(28+mActor.mIdentifier), x, (y += line));
      back.drawString(StrMgr.get(72)+ActorUtils.countSkills(mActor), x, (y += line));
      if (!single_mission) {
         back.drawString(StrMgr.get(235)+mActor.mXPs, x, (y += line));
         // XP still needed comes from XP_TABLE at the current level and is shown only for levels
         // up to 6. It is drawn on the same line, halfway across the text area.
         if (mActor.mLevel <= 6) {
            int needed = XP_TABLE[mActor.mLevel]-mActor.mXPs;
            back.drawString(StrMgr.get(236)+needed, x+(mW-X_OFFSET)/2, y);
         }
      }
   }

   public YorkActorData getActor() {
      return mActor;
   }

   public void setActor(YorkActorData actor) {
      mActor = actor;
   }
}
