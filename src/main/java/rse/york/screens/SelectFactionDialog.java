/*
 * Lets the player pick one faction from a scrolling list that is rebuilt each time the dialog is
 * shown, then hands the choice back to the dialog that opened it. setVisible(true) fills the list
 * with a none entry, then three category headers with three faction rows under each. Selecting a
 * row whose string ID starts with SLOT moves the highlight and records that row in mCurrentSlot.
 * ACCEPT or BACK empties the list, closes the dialog through the UI manager and forwards the
 * select event, now carrying mCurrentSlot, to mCameFrom.
 */
package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.StringID;
import rse.york.id.UID;

/**
 ** Dialog for selecting a faction.
 **/

public class SelectFactionDialog
    extends VDialog
    implements UID,
               YorkConstants,
               StringID
{
    // data members
    private VScrollableContainer mList;
    /**
     * Row last selected; it is null after each show until a SLOT row is clicked, and it is passed
     * back as the payload on ACCEPT or BACK, so the caller may receive null.
     */
    private VTextComponent mCurrentSlot;
    /**
     * Parameter manager of the current mission, fetched again on each show.
     */
    private RSEParamMgrImpl mParamMgr;

    //-----------------------------------------------------------------------
    // handleEventFromChild()
    //-----------------------------------------------------------------------
    /**
     ** Handle an event from one of the components in 'this' container.
     **/

    public int handleEventFromChild(RSEEvent event)
    {
        int eventId;

        eventId = event.getID();

        switch (eventId)
        {
            case COMPONENT_SELECT:
            {
                String stringId;
                VComponent c;
                int value;

                c = (VComponent)event.getSource();
                stringId = c.getStringID();
                value = c.getID();

                // Header rows use CATEGORY string IDs and fall through with no effect; the none
                // row's ID SLOT-1 also matches here.
                if (stringId.startsWith("SLOT") == true)
                {
                    VTextComponent t = (VTextComponent)c;

                    // Unhighlight the previous row first so that only one row stays highlighted.
                    if (mCurrentSlot != null)
                    {
                        mCurrentSlot.setHighlight(false);
                        mCurrentSlot.addUpdateRegion();
                    }

                    mCurrentSlot = (VTextComponent)c;
                    mCurrentSlot.setHighlight(true);
                    mCurrentSlot.addUpdateRegion();
                }
                else if ((stringId.startsWith("ACCEPT") == true) ||
                         (stringId.startsWith("BACK") == true))
                {
                    RSEEvent event2;

                    // Rows are discarded on close because setVisible rebuilds them on every show.
                    mList.removeAllScrollableComponents();

                    // hand this dialog to the UI manager
                    event2 = RSEEvent.create(this, CLOSE_DIALOG);
                    event2.setPayload(this);
                    mUIMgr.handleEvent(event2);
                    event2.destroy();

                    // add update region
                    mUIMgr.addUpdateRegion(mX, mY, mW, mH);

                    // forward event on to the calling dialog
                    event.setPayload(mCurrentSlot);
                    // The caller receives the original event, whose source is the ACCEPT or BACK
                    // button, with the selected row as its payload.
                    mCameFrom.handleEventFromChild(event);
                }

                return -1;
            }

            default:
            {
                return super.handleEventFromChild(event);
            }
        }
    }

    //-----------------------------------------------------------------------
    // setVisible()
    //-----------------------------------------------------------------------
    /**
     ** Set the visible status of this component.
     **/

    public void setVisible(boolean visible)
    {
        if (visible == true)
        {
            mParamMgr = ((YorkState)RSEGameMgr.getGameState()).mMission.getParamMgr();

            mCurrentSlot = null;

            // reset our list
            mList = (VScrollableContainer)getComponent(1);
            mList.removeAllScrollableComponents();
            // A scroll step of 16 matches the 16-pixel row height, so one step moves one row.
            mList.setSlider1Increment(16);
            mList.updateSlider1Value(0);

            // get faction
            int myFaction = mParamMgr.getParamInt("faction");

            // add dummy
            VTextComponent c1 = new VTextComponent();
            c1.init();
            c1.setTextColor((RSEColor)GameColor.mColors.get(0));
            c1.setHighlightColor((RSEColor)GameColor.mColors.get(2));
            c1.setID(99);
            c1.setFont(mUIMgr.getFontMgr().getFont(2));
            c1.setStringID("SLOT-1");
            c1.setSize(mList.getWidth() - 12, 16);
            c1.setInsets(0, 0, 0, 1);
            c1.setStyle(32, true);
            c1.setStyle(12, true);
            // Value -1 marks the none choice, while each faction row carries its faction number.
            c1.setValue(-1);
            mList.listboxAdd(c1);
            c1.setHelpText(StrMgr.get(100));
            c1.setText(StrMgr.get(100));

            // add categories
            for (int i = 0; i < 3; i++)
            {
                // header text
                VTextComponent c = new VTextComponent();
                c.init();
                c.setTextColor((RSEColor)GameColor.mColors.get(1));
                c.setHighlightColor((RSEColor)GameColor.mColors.get(1));
                // Header IDs run from 100 to 102 with value i; since the string ID does not start
                // with SLOT, selecting a header changes nothing.
                c.setID(100 + i);
                c.setFont(mUIMgr.getFontMgr().getFont(2));
                c.setStringID(new StringBuffer().append("CATEGORY").append(Integer.toString(i)).toString());
                c.setSize(mList.getWidth() - 12, 16);
                c.setInsets(0, 0, 0, 1);
                c.setStyle(32, true);
                c.setStyle(12, true);
                c.setValue(i);
                mList.listboxAdd(c);
                c.setText(StrMgr.get(124 + i));

                // factions in this category
                for (int j = 0; j < 3; j++)
                {
                    int faction = 0;

                    if (i == 0)
                    {
                        // Category 0 lists factions 6 to 8, category 1 factions 0 to 2 and
                        // category 2 factions 3 to 5, so each of the nine numbers appears once;
                        // for example, i 2 and j 1 give faction 4, ID 1004, string ID SLOT4 and
                        // name string 77.
                        faction = 6 + j;
                    }
                    else if (i == 1)
                    {
                        faction = j;
                    }
                    else if (i == 2)
                    {
                        faction = 3 + j;
                    }

                    // faction entry
                    VTextComponent c2 = new VTextComponent();
                    c2.init();
                    c2.setTextColor((RSEColor)GameColor.mColors.get(0));
                    c2.setHighlightColor((RSEColor)GameColor.mColors.get(2));
                    c2.setID(1000 + faction);
                    c2.setFont(mUIMgr.getFontMgr().getFont(2));
                    c2.setStringID(new StringBuffer().append("SLOT").append(Integer.toString(faction)).toString());
                    c2.setSize(mList.getWidth() - 12, 16);
                    // A left inset of 10 indents faction rows under their header, whose inset is
                    // 0.
                    c2.setInsets(10, 0, 0, 1);
                    c2.setStyle(32, true);
                    c2.setStyle(12, true);
                    c2.setValue(faction);
                    mList.listboxAdd(c2);
                    c2.setText(StrMgr.get(73 + faction));
                }
            }

            // turn off scrollbar
            mList.getSlider1().setVisible(false);
        }

        super.setVisible(visible);
    }
}
