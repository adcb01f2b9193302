/*
 * Draws a panel for the location chosen by mValue, using its flags from
 * Investigation.mLocationFlags. The panel shows the map name and the owning faction, then either a
 * contact icon with a busy message or a row of mission icons with the mission name. Only PROCEED
 * selections and mouse over/off events are passed on to the parent, and showing the site sets
 * PROCEED's visibility from the same flags.
 */
package rse.york.ui;

import rse.ge.event.RSEEvent;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.LocationFlags;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.screens.Investigation;

public class Site extends VContainer implements YorkConstants, ImageID, StringID {

  public static final int MODE_COMBAT = 0;
  public static final int MODE_PLACEMENT = 1;
  public static final int MODE_MISSION_SETUP = 2;
  public static final int MODE_TRAINING = 3;

  private static final int ICON_X = 8;
  private static final int ICON_Y = 33;
  private static final int ICON_OFFSET = 31;

  public void drawPostViewable(RSEGraphicImage screen) {

    LocationFlags loc = Investigation.mLocationFlags[mValue];

    int y = mY + 33;
    screen.setFont(mFont);
    screen.setColor(RSEColor.white);
    // Each locale owns six consecutive MapNames entries, so locale 2 with site 3 reads entry 15.
    String name = StrMgr.get("MapNames", Investigation.mCampaignData.getCurLocaleId() * 6 + mValue);
    // Text is centred in a 146-pixel band that starts 9 pixels in, so a 46-pixel name starts at mX
    // + 59.
    screen.drawString(name, mX + 9 + (146 - mFont.stringWidth(name)) / 2, mY + 16);

    if (loc.mOwner != -1) {
      String faction = StrMgr.get(73 + loc.mOwner);
      screen.drawString(faction, mX + 9 + (146 - mFont.stringWidth(faction)) / 2, mY + 28);      
    }

    // A conversation takes priority, so no mission icons are drawn while one is present.
    if (loc.mConversation != -1) {

      // This is the fifth icon slot: 8 + 31 * 4 puts the contact icon 132 pixels from mX.
      int x = mX + ICON_X + ICON_OFFSET * 4;

      // draw the person icon
      RSEImage img = RSEImageMgr.getImageMgr().getImage(197);
      img.load();
      screen.drawImage(img, x, y);

      String busy = StrMgr.get(184, StrMgr.get("ContactNames", loc.mContactId));
      screen.drawString(busy, mX + 9 + (146 - mFont.stringWidth(busy)) / 2, mY + 77);

    } else if (loc.mMissionTypeAvail != -1) {

      int x = mX + ICON_X;

      // draw face icon (site security level)

      RSEImage img = RSEImageMgr.getImageMgr().getImage(196);
      img.load();
      // The guard level is passed as the last draw argument, so the icon drawn depends on it.
      img.draw(screen, x, y, 0, loc.mGuardLevel);
      x += ICON_OFFSET;

      // draw site surveillance level icon

      img = RSEImageMgr.getImageMgr().getImage(195);
      img.load();
      img.draw(screen, x, y, 0, loc.mAlertLevel);
      x += ICON_OFFSET;

      // draw documents / materials icon
      if ((loc.mMissionTypeAvail == 7 ||
              loc.mMissionTypeAvail == 3) && loc.mObject) {
        img = RSEImageMgr.getImageMgr().getImage(199);
        img.load();
        screen.drawImage(img, x, y);
      }
      // The slot advances even when no icon is drawn, which keeps the hostage icon in a fixed
      // column.
      x += ICON_OFFSET;

      // draw hostage icon
      if ((loc.mMissionTypeAvail == 2 || loc.mMissionTypeAvail == 5) &&
              loc.mHostage != -1) {
        img = RSEImageMgr.getImageMgr().getImage(198);
        img.load();
        screen.drawImage(img, x, y);
      }

      String mission = StrMgr.get(48 + loc.mMissionTypeAvail);
      screen.drawString(mission, mX + 9 + (146 - mFont.stringWidth(mission)) / 2, mY + 77);

    }

  }

  public int handleEventFromChild(RSEEvent e) {

    // A zero result from the base handler is returned at once, and the event is not looked at
    // here.
    if (super.handleEventFromChild(e) == 0)
      return 0;

    switch (e.getID()) {
      case COMPONENT_SELECT: {
        if (((VComponent)e.getSource()).getStringID().equals("PROCEED"))
          mParent.handleEventFromChild(e);
        break;      
      }
      case MOUSE_OVER: {
        // A new event with this site as its source tells the parent which site the pointer is
        // over, and it is destroyed once the parent returns.
        RSEEvent up = RSEEvent.create(this, MOUSE_OVER);
        mParent.handleEventFromChild(up);
        up.destroy();
        break;
      }
      case MOUSE_OFF: {
        RSEEvent up = RSEEvent.create(this, MOUSE_OFF);
        mParent.handleEventFromChild(up);
        up.destroy();
        break;
      }
    }

    return -1;

  }

  public void setVisible(boolean visible) {

    // proceeding is only offered where a mission or a conversation is available
    if (visible) {
      LocationFlags loc = Investigation.mLocationFlags[mValue];
      if (loc.mMissionTypeAvail != -1) {
        getComponent("PROCEED").setVisible(true);
      } else if (loc.mConversation != -1) {
        getComponent("PROCEED").setVisible(true);
      } else {
        getComponent("PROCEED").setVisible(false);
      }
    }

    super.setVisible(visible);

  }

}
