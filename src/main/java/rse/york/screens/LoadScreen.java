/*
 * Shows a loading progress screen: read notifications set a bar's width and status text, and the
 * actor-ready event moves on to the next screen. openFullScreen sets mIncrement to 0, so no bar is
 * drawn until the first read notification arrives.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionUtils;
import rse.york.game.YorkConstants;
import rse.york.id.GameColor;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class LoadScreen extends YorkFullScreen implements StringID,
        YorkConstants, YorkEventConstants {
    private static final int WIDTH = 500;
    private static final int HEIGHT = 27;
    private static final int START_X = 70;
    private static final int START_Y = 433;
    private static final int STEP = 5;

    private int mBytesRead;
    private int mIncrement;

    public LoadScreen() {
    }

    public void closeFullScreen() {
        mUIMgr.setHourglass(false);
        setVisible(false);
        unloadImage();
    }

    /**
     * Bar width is (bytes read / increment) * 5 with integer division, e.g. 2500 and 100 give 125
     * pixels; skipping a zero increment avoids division by zero.
     */
    public void drawPostViewable(RSEGraphicImage context) {
        if (mIncrement != 0) {
            int width = ((mBytesRead / mIncrement) * STEP);

            // Drawn at 75% opacity, then opacity goes back to 100 so later drawing is unaffected.
            context.setGraphicOpacity(75);
            context.setColor((RSEColor) GameColor.mColors.get(5));
            context.fillRect(START_X, START_Y, width, HEIGHT);
            context.setGraphicOpacity(100);
        }
    }

    public int handleEvent(RSEEvent event) {
        int msgID = event.getID();
        VTextComponent text = null;

        switch (msgID) {
        // Except when opened with value 1, the status text changes, the combat screen sets up its
        // map for this screen, and this screen closes before screen 29 opens, or screen 9 for
        // mission type 1.
        case GET_ACTORS:
            if (mValue != 1) {
                text = (VTextComponent) getComponent(0);
                text.setText(StrMgr.get(11));
                text.addUpdateRegion();

                ((CombatScreen) mParent.getComponent(9)).setupMap(this);

                RSEEvent containerEvent = RSEEvent.create(this,
                        CLOSE_FULLSCREEN);
                containerEvent.setPayload(this);
                mUIMgr.handleEvent(containerEvent);
                containerEvent.destroy();

                if (MissionUtils.getMissionType() != 1) {
                    RSEEvent menuEvent = RSEEvent.create(this,
                            OPEN_FULLSCREEN);
                    menuEvent.setPayload(29);
                    mUIMgr.handleEvent(menuEvent);
                    menuEvent.destroy();
                } else {
                    RSEEvent menuEvent = RSEEvent.create(this,
                            OPEN_FULLSCREEN);
                    menuEvent.setPayload(9);
                    mUIMgr.handleEvent(menuEvent);
                    menuEvent.destroy();
                }
            }

            break;

        case NOTIFY_RW_TEXT:
            text = (VTextComponent) getComponent(0);
            text.setText(event.getPayloadString());
            text.addUpdateRegion();
            RSEUIMgr.getUIMgr().doDrawing();
            break;

        // The finish notification carries the same counts, so the bar shows its final width.
        case NOTIFY_READ:
        case NOTIFY_RW_FINISH:
            mBytesRead = event.getPayloadInt();
            mIncrement = (int) event.getPayloadLong();
            addUpdateRegion(START_X, START_Y, WIDTH, HEIGHT);
            RSEUIMgr.getUIMgr().doDrawing();
            break;

        default:
            return super.handleEvent(event);
        }

        return -1;
    }

    public boolean init() {
        if (super.init()) {
            // Replaced by 0 whenever the screen opens.
            mIncrement = 1;

            return true;
        }

        return false;
    }

    public void openFullScreen() {
        YorkSoundMgr.getYorkSoundMgr().stopAllMusic();

        RSEEvent event;
        VTextComponent tc = (VTextComponent) getComponent(0);

        mIncrement = 0;

        // Value 1 only shows a message; any other value also sends event 67108865 through the
        // event manager.
        if (mValue == 1) {
            tc.setText(StrMgr.get(251));
        } else {
            tc.setText(StrMgr.get(12));

            event = RSEEvent.create(this, 67108865);
            RSEEventMgr.getEventMgr().handleEvent(event);
            event.destroy();
        }

        setVisible(true);
    }
}
