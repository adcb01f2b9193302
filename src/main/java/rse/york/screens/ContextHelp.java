package rse.york.screens;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.HelpID;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.id.UID;

/**
 * Works as a dialog that maps the ID of the component it was opened from, held in mCameFrom, to an
 * entry in the Help string table. Showing it loads that entry into its text box and pauses the UI
 * manager, and hiding it unpauses. Button 1 only closes it. Button 0 closes it, stores the entry
 * index plus one as the value of the parent's component 30, and then opens dialog 30.
 */
public class ContextHelp
  extends VDialog
  implements UID, YorkConstants, StringID, ImageID, HelpID {
  private VScrollableContainer mTextBox;
  private VTextComponent mText;

  public void drawViewable (RSEGraphicImage img) {
    // The image is looked up and loaded on every draw, then drawn at the dialog's own origin.
    RSEImage b = RSEImageMgr.getImageMgr().getImage(241);
    b.load();

    img.drawImage(b, mX, mY);
  }

  // maps the component the help was opened from to its help entry
  public int getContextHelpIndex (int comp_id) {
    // Some entries depend on the single_mission environment flag, the mission end code or this
    // dialog's own value. IDs not listed fall back to entry 0.
    YorkState state = ((YorkState)RSEGameMgr.getGameState());
    boolean single = RSE.getEnv().getParamBoolean("single_mission");
    int help = 0;

    switch (comp_id) {
    case 3:
      if (single)
        help = 14;
      else
        help = 13;
      break;
    case 4:
      help = 8;
      break;
    case 5:
      help = 4;
      break;
    case 6:
      if (single) {
        if (RSE.getEnv().getParamBoolean("challenge_high_score"))
          help = 10;
        else
          help = 11;
      } else
        help = 0;
      break;
    case 7:
      // A nonzero end code wins over the single-mission flag. Otherwise, component 7 in single
      // mode gives 16.
      if (state.mMission.mMissionEndCode != 0)
        help = 3;
      else if (single)
        help = 16;
      else
        help = 15;
      break;
    case 9:
      help = 1;
      break;
    case 21:
      if (mValue == 1)
        help = 6;
      else
        help = 9;
      break;
    case 22:
      help = 12;
      break;
    case 27:
      help = 2;
      break;
    case 28:
      help = 5;
      break;
    case 29:
      help = 7;
      break;
    default:
      break;
    }

    return help;
  }

  public int handleEventFromChild (RSEEvent evt) {
    // Selections are handled here before the superclass ever sees them, and only other events fall
    // through to it.
    switch (evt.getID()) {
    case COMPONENT_SELECT:
      VComponent child = (VComponent)evt.getSource();
      VContainer child_parent = child.getParent();
      int id = child.getID();
      // Only direct children act; a nested child with ID 0 or 1 is absorbed with no effect.
      if (this == child_parent)
        switch (id) {
        case 1:
          RSEEvent d_evt = RSEEvent.create(this, CLOSE_DIALOG);
          d_evt.setPayload(this);
          mUIMgr.handleEvent(d_evt);
          d_evt.destroy();
          // Marks the area the dialog covered for redraw once it is gone.
          mUIMgr.addUpdateRegion(mX, mY, mW, mH);
          break;

        case 0:
          d_evt = RSEEvent.create(this, CLOSE_DIALOG);
          d_evt.setPayload(this);
          mUIMgr.handleEvent(d_evt);
          d_evt.destroy();
          mUIMgr.addUpdateRegion(mX, mY, mW, mH);

          // The value is set before dialog 30 opens, so it is already there when that dialog
          // shows. Component 7 in single mode with end code 0 gives 16, stored as 17.
          mParent.getComponent(30).setValue(getContextHelpIndex(((VComponent)mCameFrom).getID()) + 1);
          RSEEvent evt2 = RSEEvent.create(this, OPEN_DIALOG);
          evt2.setPayload(30);
          mUIMgr.handleEvent(evt2);
          evt2.destroy();
          break;
        }

      return -1;
    // END button select
    } // END switch (event id)

    return super.handleEventFromChild(evt);
  }

  public int readResource (RSEDataInputStream dis) {
    super.readResource(dis);

    mTextBox = (VScrollableContainer)getComponent(2);
    mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");

    return 0;
  }

  public void setVisible (boolean visible) {
    // The text is filled before the superclass shows the dialog, so it never appears with stale
    // content. This needs mCameFrom set, because its ID picks the entry.
    if (visible)
      updateTextBox(StrMgr.get("Help", getContextHelpIndex(((VComponent)mCameFrom).getID())));

    // The pause state follows visibility, so closing the dialog resumes the UI.
    mUIMgr.setPaused(visible);
    super.setVisible(visible);
  }

  private void updateTextBox (String text) {
    // Resets the scroll to the top with a one-line step, then recomputes the ranges to fit the new
    // help text.
    mText.setTextSimple(text);
    mTextBox.setSlider1Increment(mText.getLineHeight());
    mTextBox.updateSlider1Value(0);
    mTextBox.calcRanges();
    mTextBox.addUpdateRegion();
  }
}
