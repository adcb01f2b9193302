/*
 * Shows a progress bar dialog for an undo or replay run, with the mode taken from mValue when the
 * dialog is shown. setVisible(true) resets the counters and picks the caption, NOTIFY_READ events
 * feed in the current count and step, and drawPostViewable turns them into a bar width, while
 * NOTIFY_RW_FINISH forces the bar to full. readResource must run before the dialog is first shown,
 * since it fills mText, which setVisible writes to.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.StrMgr;
import rse.york.game.YorkConstants;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.id.UID;

/**
 ** Displays the progress of an undo or replay operation.
 **/

public class ProgressDialog
    extends YorkDialog
    implements UID,
               YorkConstants,
               StringID,
               ImageID
{
    // constants
    public static final int PROGRESS_UNDO = 0;
    /**
     * Values compared against mValue in setVisible to choose the caption string.
     */
    public static final int PROGRESS_REPLAY = 1;
    
    // data fields
    private VTextComponent mText;
    /**
     * Progress count from the last NOTIFY_READ payload int; divided by mIncrement to get the bar
     * length.
     */
    private int mBytesRead;
    /**
     * Divisor for mBytesRead, taken from the event's payload long cast to int; zero suppresses the
     * bar entirely.
     */
    private int mIncrement; 

    //-----------------------------------------------------------------------
    // drawPostViewable()
    //-----------------------------------------------------------------------
    /**
     ** Draw instance data from this viewable into the graphic object, after
     ** drawViewable() has finished its work.
     **/

    public void drawPostViewable(RSEGraphicImage gfx)
    {
        // outline 'box'
        gfx.setColor((RSEColor)GameColor.mColors.get(5));
        gfx.drawRect(mX, mY, mW, mH);

        // Guards the division below: setVisible(true) sets this to 1, but a NOTIFY_READ payload of
        // zero would otherwise divide by zero.
        if (mIncrement != 0)
        {
            // Integer division, then times two: with mIncrement 1 and mBytesRead 50 the bar is 100
            // pixels wide, and at finish 100 * mIncrement gives 200.
            int len;
            
            // progress indicator
            len = (mBytesRead / mIncrement) * 2;

            gfx.setColor((RSEColor)GameColor.mColors.get(5));
            // The bar sits 5 pixels in from the left and bottom edges and is 10 pixels tall, the
            // same area that handleEvent marks for update.
            gfx.fillRect(mX + 5, mY + mH - 10 - 5, len, 10);
        }
    }

    //-----------------------------------------------------------------------
    // handleEvent()
    //-----------------------------------------------------------------------
    /**
     ** Handles an event for this component.
     **/

    public int handleEvent(RSEEvent event)
    {
        int eventId;

        eventId = event.getID();

        switch (eventId)
        {
            case NOTIFY_READ:
            {
                // Updates only while attribute 64 is set; otherwise the event is consumed with no
                // change.
                if (getAttribute(64) == true)
                {
                    mBytesRead = event.getPayloadInt();
                    mIncrement = (int)event.getPayloadLong();
                    addUpdateRegion(mX + 5, mY + mH - 10 - 5, mW - 10, 10);
                    // Draws at once instead of waiting for the normal loop, so the bar moves while
                    // the long operation is still running.
                    RSEUIMgr.getUIMgr().doDrawing();
                }
                break;
            }
            case NOTIFY_RW_FINISH:
            {
                if (getAttribute(64) == true)
                {
                    // Sets the count so the ratio is exactly 100, which draws the bar at its full
                    // 200-pixel width.
                    mBytesRead = 100 * mIncrement;
                    addUpdateRegion(mX + 5, mY + mH - 10 - 5, mW - 10, 10);
                    RSEUIMgr.getUIMgr().doDrawing();
                }
                break;
            }
            default:
            {
                return super.handleEvent(event);
            }
        }

        return -1;
    }

    //-----------------------------------------------------------------------
    // readResource()
    //-----------------------------------------------------------------------
    /**
     ** Initialize the dialog from a resource stream.
     **/

    public int readResource(RSEDataInputStream dis)
    {
        super.readResource(dis);

        mText = (VTextComponent)getComponent(0);

        return 0;
    }

    //-----------------------------------------------------------------------
    // setVisible()
    //-----------------------------------------------------------------------
    /**
     ** Set the visible status of this viewable.
     **/

    public void setVisible(boolean b)
    {
        if (b == true)
        {
            // Starting at 1 and 0 gives an empty bar and a nonzero divisor until the first
            // NOTIFY_READ arrives.
            mIncrement = 1;
            mBytesRead = 0;
            if (mValue == PROGRESS_UNDO)
            {
                mText.setText(StrMgr.get(252));
            }
            else if (mValue == PROGRESS_REPLAY)
            {
                mText.setText(StrMgr.get(253));
            }
        }

        super.setVisible(b);
    }
}
