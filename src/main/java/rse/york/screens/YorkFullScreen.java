/*
 * A base full-screen container that is shown on open and hidden on close. Releasing escape sends
 * OPEN_FULLSCREEN with payload 0 to return to the main menu.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEKeyConstants;
import rse.ge.ui.FullScreen;
import rse.ge.ui.VContainer;
import rse.york.id.UID;

public class YorkFullScreen extends VContainer implements FullScreen, UID,
    RSEKeyConstants {
  public void closeFullScreen() {
    setVisible(false);
  }

  protected void gotoMainMenu() {
    RSEEvent event = RSEEvent.create(this, OPEN_FULLSCREEN);
    event.setPayload(0);
    mUIMgr.handleEvent(event);
    event.destroy();
  }

  public int keyReleased(char keyAscii, int keyCode, int keyMod) {
    if (!getAttribute(64)) {
      return 0;
    }
    if (keyCode == 27) {  // escape
      gotoMainMenu();
    }
    return -1;
  }

  /**
   * When another full screen is announced, this one hides if the switch is immediate and otherwise
   * stays visible.
   */
  public void notifyFullScreen(FullScreen fs, boolean immediate) {
    if (fs != this) {
      setVisible(!immediate);
    }
  }

  public void openFullScreen() {
    setVisible(true);
  }
}
