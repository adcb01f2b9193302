/*
 * Runs a two-page full-screen debriefing. openFullScreen loads four images, chooses the side image
 * by the campaign's current locale, shows the first page of text and starts the theme. The first
 * press of button 0 switches to the second page. The next press closes this screen, writes fixed
 * mission parameters and opens full screen 6. readResource must run before openFullScreen, because
 * it caches the text box that updateTextBox writes into. closeFullScreen unloads the images that
 * openFullScreen loaded.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.CampaignData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class CampaignDebriefing
  extends YorkFullScreen
  implements ImageID, StringID, YorkEventConstants, YorkConstants {
  private CampaignData mCampaignData;
  private VScrollableContainer mTextBox;
  private VTextComponent mText;
  private RSEImage mBackground,
                   mPicture,
                   mSide,
                   mSide2;
  /**
   * Page counter. openFullScreen resets it to 0, and the first press of button 0 raises it to 1,
   * after which button 0 starts the next mission.
   */
  private int mCount;

  public void closeFullScreen ( ) {
    setVisible(false);
    unloadImage();

    // These images are only assigned in openFullScreen, so that method must have run before this
    // close.
    mPicture.unload();
    mBackground.unload();
    mSide.unload();
    mSide2.unload();
  }

  public void drawPostViewable (RSEGraphicImage img) {
    // Uses the same locale threshold of 3 as openFullScreen, so each side image is drawn at the y
    // offset that matches its choice.
    if (mCampaignData.getCurLocaleId() < 3)
      img.drawImage(mSide2, 514, 163);
    else
      img.drawImage(mSide2, 514, 201);
  }

  public void drawViewable (RSEGraphicImage img) {
    img.drawImage(mPicture, 0, 0);
    img.drawImage(mBackground, 256, 0);
  }

  public int handleEventFromChild (RSEEvent evt) {
    int r = super.handleEventFromChild(evt);
    // A zero result from the superclass is passed straight back, and nothing below runs.
    if (r == 0) return r;

    switch (evt.getID()) {
    case COMPONENT_SELECT:
      VComponent comp = (VComponent)evt.getSource();
      VContainer comp_parent = comp.getParent();
      // The _HELP suffix test comes before the parent test, so a help button anywhere in the tree
      // opens dialog 31.
      if (comp.getStringID().endsWith("_HELP")) {
        RSEEvent evt2 = RSEEvent.create(this, OPEN_DIALOG);
        evt2.setPayload(31);
        mUIMgr.handleEvent(evt2);
        evt2.destroy();
      } else if (comp_parent == this) {
        switch (comp.getID()) {
        case 0:
          // first press shows the second page, the next one starts the follow-up mission
          if (mCount == 0) {
            mCount++;
            ((VButton)getComponent(0)).setText(StrMgr.get(187));
            ((VButton)getComponent(0)).addUpdateRegion();
            updateTextBox(StrMgr.get(183));
          } else {
            RSEEvent evt2 = RSEEvent.create(this, CLOSE_FULLSCREEN);
            evt2.setPayload(this);
            mUIMgr.handleEvent(evt2);
            evt2.destroy();

            // Parameters are written after this screen closes but before screen 6 opens, so the
            // new screen finds them already set.
            setParams();

            evt2 = RSEEvent.create(this, OPEN_FULLSCREEN);
            evt2.setPayload(6);
            mUIMgr.handleEvent(evt2);
            evt2.destroy();
          }
          break;
        // END case 0
          
        case 4:
          gotoMainMenu();
          break;
        // END case 4
        } // END switch (child id)
      } // END if (evt parent = me)

      // Every selection, handled or not, reports -1, as do all other events below.
      return -1;
    // END button select
    } // END switch (event id)

    return -1;
  }

  public void openFullScreen ( ) {
    mCount = 0;

    mPicture = RSEImageMgr.getImageMgr().getImage(237);
    mPicture.load();
    mBackground = RSEImageMgr.getImageMgr().getImage(232);
    mBackground.load();
    mSide = RSEImageMgr.getImageMgr().getImage(201);
    mSide.load();

    mCampaignData = ((YorkState)RSEGameMgr.getGameState()).getCampaign();

    // Locales 0 to 2 each have their own side image at 187 plus the locale ID (locale 2 gives
    // 189), and every higher locale shares image 244.
    if (mCampaignData.getCurLocaleId() < 3) {
      mSide2 = RSEImageMgr.getImageMgr().getImage(187 +
                                                  mCampaignData.getCurLocaleId());
      mSide2.load();
    } else {
      mSide2 = RSEImageMgr.getImageMgr().getImage(244);
      mSide2.load();
    }

    ((VButton)getComponent(0)).setText(StrMgr.get("Shell", 9));
    // The first page always opens with button 0 labelled from entry 9 of the Shell table.
    updateTextBox(StrMgr.get(182));
    
    setVisible(true);

    YorkSoundMgr.getYorkSoundMgr().setLocale(3);
    YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
  }

  public int readResource (RSEDataInputStream dis) {
    super.readResource(dis);

    // Caches the text box and its inner TEXT component, which updateTextBox relies on.
    mTextBox = (VScrollableContainer)getComponent(1);
    mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");

    return 0;
  }

  private void setParams ( ) {
    // Fixed values for the follow-up mission. map_index and map_filename both use 18, so they stay
    // in step.
    RSEParamMgrImpl mgr = ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr();

    mgr.addParam("guard_level", 2);
    mgr.addParam("alert_level", 2);
    mgr.addParam("mission_type", 0);
    mgr.addParam("faction", 11);

    mgr.addParam("map_index", 18);
    mgr.addParam("map_filename", StrMgr.get("MapFilenames", 18));
  }

  private void updateTextBox (String text) {
    // Sets the scroll step to one text line and returns to the top, then recomputes the ranges
    // after the new text is in place so the slider matches its length.
    mText.setTextSimple(text);
    mTextBox.setSlider1Increment(mText.getLineHeight());
    mTextBox.updateSlider1Value(0);
    mTextBox.calcRanges();
    mTextBox.addUpdateRegion();
  }
}
