/*
 * Draws a normal button and, when mDimButton is set, darkens it with a black fill over its bounds.
 */
package rse.york.ui;

import rse.ge.ui.VButton;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;

public class TrainButton extends VButton {

  public boolean mDimButton = false;

  public void drawPostViewable(RSEGraphicImage screen) {

    super.drawPostViewable(screen);

    if (mDimButton) {
      screen.setGraphicOpacity(33);
      screen.setColor(RSEColor.black);
      screen.fillRect(mX, mY, mW, mH);
      // Opacity goes back to 100 so that later drawing is not dimmed.
      screen.setGraphicOpacity(100);
    }

  }

}
