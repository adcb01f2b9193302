/*
 * Shows a full-screen dossier for one contact. setContact must be called before openFullScreen,
 * which loads that contact's portrait and a background and picks the dossier text from the
 * campaign's current subplot. The drawing pass fills the screen black and draws both images, and a
 * later pass overlays the contact's name. Button 3 closes the screen and shows the component
 * recorded in mCameFrom again, and button 4 returns to the main menu. closeFullScreen unloads the
 * two images that openFullScreen loaded.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;

public class ContactDossier
  extends YorkFullScreen
  implements ImageID, StringID, YorkConstants {
  private VScrollableContainer mTextBox;
  private VTextComponent mText;
  /**
   * mContact comes from setContact. mPlot is the current locale's subplot made zero-based, and it
   * selects a block of 18 dossier entries.
   */
  private int mContact,
              mPlot;
  private RSEImage mContactImage,
                   mBackground;

  public void closeFullScreen ( ) {
    setVisible(false);
    unloadImage();

    mContactImage.unload();
    mBackground.unload();
  }

  public void drawPostViewable (RSEGraphicImage img) {
    // Runs after drawViewable, so the name in colour 0 lands on top of the portrait.
    img.setColor((RSEColor)GameColor.mColors.get(0));
    img.drawString(StrMgr.get("ContactNames", mContact), 6, 17);
  }

  public void drawViewable (RSEGraphicImage img) {
    img.setColor(RSEColor.black);
    // Clears the whole 640x480 screen first, so any area the two images do not cover shows black
    // rather than stale pixels.
    img.fillRect(0, 0, 640, 480);

    img.drawImage(mContactImage, 0, 0);
    img.drawImage(mBackground, 256, 0);
  }

  public int handleEventFromChild (RSEEvent evt) {
    int r = super.handleEventFromChild(evt);
    if (r == 0) return r;

    switch (evt.getID()) {
    case COMPONENT_SELECT:
      VComponent comp = (VComponent)evt.getSource();
      VContainer comp_parent = comp.getParent();
      if (comp.getStringID().endsWith("_HELP")) {
        RSEEvent evt2 = RSEEvent.create(this, OPEN_DIALOG);
        evt2.setPayload(31);
        mUIMgr.handleEvent(evt2);
        evt2.destroy();
      } else if (this == comp_parent) {
        switch (comp.getID()) {
        case 4:
          gotoMainMenu();
          break;

        case 3:
          // The screen closes first, then the screen it was opened from is shown and redrawn. The
          // check skips this step when nothing was recorded.
          RSEEvent evt2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
          evt2.setPayload(this);
          mUIMgr.handleEvent(evt2);
          evt2.destroy();

          if (mCameFrom != null) {
            ((VComponent)mCameFrom).setVisible(true);
            ((VComponent)mCameFrom).addUpdateRegion();
          }
          break;
        // END case 3
        } // END switch (child id)
      } // END if (comp_parent == this)
      
      return -1;
    // END button select
    } // END switch (evt id)

    return -1;
  }

  public void openFullScreen ( ) {
    // Relies on mContact already holding the chosen contact; contact 3, for example, gives image
    // 215.
    mContactImage = RSEImageMgr.getImageMgr().getImage(212 + mContact);
    mContactImage.load();
    mBackground = RSEImageMgr.getImageMgr().getImage(232);
    mBackground.load();

    mPlot = ((YorkState)RSEGameMgr.getGameState()).getCampaign().getCurLocale().mSubplot - 1;

    // For example, subplot 2 and contact 5 give mPlot 1 and entry 1*18+5 = 23.
    updateTextBox(StrMgr.get("ContactDossiers", mPlot * 18 + mContact));
    setVisible(true);
  }

  public int readResource (RSEDataInputStream dis) {
    super.readResource(dis);

    // The text box is child 0 here, and its TEXT part receives the dossier in updateTextBox.
    mTextBox = (VScrollableContainer)getComponent(0);
    mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");

    return 0;
  }

  public void setContact (int c) { mContact = c; }

  private void updateTextBox (String text) {
    // The scroll step becomes one line and the view resets to the top before the ranges are
    // recomputed for the new text.
    mText.setTextSimple(text);
    mTextBox.setSlider1Increment(mText.getLineHeight());
    mTextBox.updateSlider1Value(0);
    mTextBox.calcRanges();
    mTextBox.addUpdateRegion();
  }
}
