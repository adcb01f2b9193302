/*
 * Builds and shows a status report for the current mission as one markup string in a scrolling
 * text box. setVisible(true) sets the title and calls fillText, which reads the shared
 * MissionData, scans the player's actors and writes sections separated by "<br>" tags before
 * updateTextBox displays the result. readResource must run first because it binds mTextBox and
 * mText, which updateTextBox uses. Showing the dialog pauses the UI manager and hiding it unpauses
 * it, and a select on button 0 or 1 closes it and forwards the event to mCameFrom.
 */
package rse.york.screens;

import java.io.IOException;
import java.io.StringWriter;

import rse.ge.RSEUnsyncVector;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VDialog;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.ge.util.StrTbl;
import rse.york.game.MissionData;
import rse.york.game.MissionRecord;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.ShellID;
import rse.york.id.StringID;
import rse.york.id.UID;
import rse.york.ui.YorkSoundMgr;

/**
 * This dialog displays the status of the current mission.
 */

public class StatusDialog extends VDialog implements UID, YorkConstants, ImageID, StringID, ShellID 
{
    /**
     * Bound in readResource to component 3; mText is the "TEXT" component inside it that receives
     * the report.
     */
    private VScrollableContainer mTextBox;
    private VTextComponent mText;

    //----------------------------------------------------------------------------------
    public void drawPostViewable(RSEGraphicImage graphics)
    {
    }

    //----------------------------------------------------------------------------------
    private void fillText() {
        // Reads the mission from the global game state on each call, so the report reflects the
        // state at the moment the dialog is opened.
        MissionData md = ((YorkState)RSEGameMgr.getGameState()).mMission;
        RSEParamMgrImpl params = md.getParamMgr();

        int phase = RSEPhaseMgr.getPhaseMgr().getCurrentPhase();
        int type = params.getParamInt("mission_type");
        int mapIndex = params.getParamInt("map_index");
                
        RSEUnsyncVector actorList = md.mActorList.getVector();
        boolean hasGoCode = false;
        boolean hasSurveillance = false;
        boolean hasBetterSurveillance = false;
        boolean downBit = false;
        int grenadeType = -1;

        // collect the skills and state of the player's own actors
        for (int i=0; i<actorList.size(); i++) {
            YorkActorData a = (YorkActorData)actorList.get(i);
            if (a.mOwner == 0) {
                if ((a.mSkillMask & 0x80L) != 0) {
                    hasGoCode = true;
                }
                if ((a.mSkillMask & 0x20000000000000L) != 0) {
                    hasSurveillance = true;
                }
                if ((a.mSkillMask & 0x100000000000000L) != 0) {
                    hasBetterSurveillance = true;
                }
                if ((a.mSkillMask & 0x10000000L) != 0) {
                    grenadeType = a.mGrenadeType;
                }
                // downBit is set when any own actor has a damage level of zero or below, and at
                // mission end it replaces the type-specific closing line with string 164.
                if (a.mDamageLevel <= 0) {
                    downBit = true;
                }
            }
        }

        StringWriter s = new StringWriter();

        // The heading string is chosen by offset from mission type, e.g. type 3 selects string 67.
        s.write(StrMgr.get(64+type));
        s.write("<br><br>");

        // String 196 takes the turn count twice: once as a number and once through string 195,
        // which is looked up with the turn count.
        s.write(StrMgr.get(196,
                           Integer.toString(md.mElapsedTurns),
                           StrMgr.get(195, md.mElapsedTurns)));

        s.write("<br><br>");

        MissionRecord.writeFaction(s, params.getParamInt("faction"));
        
        s.write("<br><br>");
        
        // Guard level, alert level and difficulty each select a "Shell" table entry by offset,
        // e.g. guard level 2 gives entry 43 and difficulty 1 gives entry 45.
        s.write(StrMgr.get(197, 
                           StrMgr.get("Shell", 
                                      41 + params.getParamInt("guard_level"))));
        s.write("<br>");

        s.write(StrMgr.get(198, 
                           StrMgr.get("Shell", 
                                      41 + params.getParamInt("alert_level"))));
        s.write("<br>");
        
        s.write(StrMgr.get(199, 
                           StrMgr.get("Shell", 
                                      44 + md.mDifficultyLevel)));
        s.write("<br>");
        s.write("<br>");


        if (md.mAlertSounded) {
            s.write(StrMgr.get(203));
        } else {
            s.write(StrMgr.get(204));
        }
        s.write("<br>");
        s.write("<br>");

        // Objective and medic lines are written only while the mission is running.
        if (! md.mMissionOver) {
            boolean secured = false;
            switch (type) {
            // For types 2 and 5, a recorded mHostageSecuredBy names the holder. Otherwise the
            // first own actor with the 0x2000 or 0x40000000000000 bit gets a line naming the
            // hostage location.
            case 2:
            case 5:
                if (md.mHostageSecuredBy != -1) {
                    YorkActorData actor = ((YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(md.mHostageSecuredBy));
					s.write(StrMgr.get(205, 
									   StrMgr.get(16 + actor.mIdentifier)));
					s.write("<br>");
                    secured = true;
                }
                else {
                    for (int i=0; i<actorList.size(); i++) {
						YorkActorData a = (YorkActorData)actorList.get(i);
						// The secured check makes only the first qualifying actor produce a line.
						if (a.mOwner == 0 && ! secured) {
							if ((a.mSkillMask & 0x2000L) != 0) {
								s.write(StrMgr.get(210, 
												   StrMgr.get(16 + a.mIdentifier),		
												   StrMgr.get("Scout", (mapIndex*6)+3+md.mHostageIdx)));
								s.write("<br>");
								secured = true;
							}
							else if ((a.mSkillMask & 0x40000000000000L) != 0) {
								s.write(StrMgr.get(212, 
												   StrMgr.get(16 + a.mIdentifier),		
												   StrMgr.get("Scout", (mapIndex*6)+3+md.mHostageIdx)));
								s.write("<br>");
								secured = true;
							}
						}
                    }
                }
                break;
            // Types 3 and 7 mirror the hostage case, using mItemTakenBy and a location offset
            // without the +3, e.g. map 2 and item location 2 give entry 14.
            case 3:
            case 7:
                if (md.mItemTakenBy != -1) {
                    YorkActorData actor = ((YorkActorData)RSEGameObjMgr.getGameObjMgr().getObject(md.mItemTakenBy));
					s.write(StrMgr.get(206,
									   StrMgr.get(16 + actor.mIdentifier)));
					s.write("<br>");
                    secured = true;
                }
                else {
                    for (int i=0; i<actorList.size(); i++) {
						YorkActorData a = (YorkActorData)actorList.get(i);
						if (a.mOwner == 0 && !secured) {
							if ((a.mSkillMask & 0x2000L) != 0) {
								s.write(StrMgr.get(209, 
												   StrMgr.get(16 + a.mIdentifier),		
												   StrMgr.get("Scout", (mapIndex*6)+md.mItemLocation)));
								s.write("<br>");
								secured = true;
							}
							else if ((a.mSkillMask & 0x40000000000000L) != 0) {
								s.write(StrMgr.get(211, 
												   StrMgr.get(16 + a.mIdentifier),		
												   StrMgr.get("Scout", (mapIndex*6)+md.mItemLocation)));
								s.write("<br>");
								secured = true;
							}
						}
                    }
                }
                break;
            // Types 4 and 6 report completed goals against mTotalGoals through the "String" table,
            // so the count line is always written and secured is set.
            case 4:
                int goalCount = MissionUtils.getNumGoalsCompleted(md);
				s.write(StrMgr.getTable("String").get(207, 
												  StrMgr.get(21),
												  Integer.toString(goalCount), 
												  Integer.toString(md.mTotalGoals)));
				s.write("<br>");
                secured = true;
                break;
            case 6:
                int goalCount2 = MissionUtils.getNumGoalsCompleted(md);
				s.write(StrMgr.getTable("String").get(208, 
												  StrMgr.get(18),
												  Integer.toString(goalCount2), 
												  Integer.toString(md.mTotalGoals)));
				s.write("<br>");
                secured = true;
                break;
            }

            // Adds one extra break after the objective section only when a line was written, so an
            // empty section leaves no gap.
            if (secured) {
                s.write("<br>");
            }
        
            boolean medicBit = false;
            // Lists each own actor with damage level exactly zero, except identifier 4, when
            // mMedicOnMission is set.
            if (md.mMedicOnMission) {
                for (int i=0; i<actorList.size(); i++) {
                    YorkActorData a = (YorkActorData)actorList.get(i);
                    if (a.mOwner == 0 && a.mDamageLevel == 0 && a.mIdentifier != 4) {
                        // turnsLeft counts down from 3, e.g. mTurnsDeadFor 1 gives 2 and
                        // mTurnsDeadFor 3 gives 0.
                        int turnsLeft = (2 - a.mTurnsDeadFor) + 1;
						StrTbl stbl = StrMgr.getTable("String");
						// In phase 1014 the line is string 214 without a turn count; otherwise
						// string 213 includes turnsLeft.
						if (RSEPhaseMgr.getPhaseMgr().getCurrentPhase() == 1014) {
							s.write(StrMgr.get(214, 
											   StrMgr.get(16 + a.mIdentifier)));							    
						} else {

							s.write(stbl.get(213, 
											 StrMgr.get(16 + a.mIdentifier),
											 StrMgr.get(20),
											 Integer.toString(turnsLeft)));
						}
						s.write("<br>");
						medicBit = true;
                    }
                }            
            }
        
            if (medicBit) {
                s.write("<br>");
            }
        
        }

        // While the mission is still running with end code 0, every type except 0 and 1 gets
        // string 202.
        if (md.mMissionEndCode == 0 && ! md.mMissionOver)
            
            {
                switch (type)
                    {
                    case 0:
                    case 1:
                        break;
                    default:
                        s.write(StrMgr.get(202));
                        s.write("<br><br>");
                    }
            }
        
        // The closing line needs both a nonzero end code and mMissionOver; types 6 and 7 map to
        // 165, types 2 and 5 to 166 and all others to 91.
        if (md.mMissionEndCode != 0 && md.mMissionOver) {
            int strId = -1;
            if (downBit) {
                s.write(StrMgr.get(164));
            }
            else {
                switch (type) {
                case 6:
                case 7:
                    strId = 165;
                    break;
                case 2:
                case 5:
                    strId = 166;
                    break;
                default:
                    strId = 91;
                }
                s.write(StrMgr.get(strId));
            }
            s.write("<br><br>");
        }

        // The following sections depend only on the flags gathered from own actors, so they appear
        // whether or not the mission is over.
        if (hasGoCode) {
            // mGoCodeAvailable chooses between strings 216 and 215, both built around string 16.
            if (md.mGoCodeAvailable) {
                s.write(StrMgr.get(216,
                                   StrMgr.get(16)));
            }
            else {
                s.write(StrMgr.get(215, 
                                   StrMgr.get(16)));
            }
            s.write("<br>");
            s.write("<br>");
        }

        if (grenadeType != -1) {
            // The grenade line offsets string 189 by the recorded grenade type, e.g. type 2 gives
            // string 191.
            s.write(StrMgr.get(217, 
                               StrMgr.get(21),
                               StrMgr.get(189+grenadeType)));
            s.write("<br>");
            s.write("<br>");
        }

        if (hasSurveillance) {
            s.write(StrMgr.get(218,
                               StrMgr.get(18)));
            s.write("<br>");
            s.write("<br>");
        }

        if (hasBetterSurveillance) {
            s.write(StrMgr.get(219, 
                               StrMgr.get(18)));
            s.write("<br>");
        }                   
        
        try {
            s.close();
        } catch (IOException e) {
            // closing a StringWriter has no effect
        }
        updateTextBox(s.toString());
    }

    //----------------------------------------------------------------------------------
    public int handleEventFromChild(RSEEvent evt)
    {
        
        // Only COMPONENT_SELECT is handled here; every other event goes to the superclass and its
        // result is returned.
        switch (evt.getID())
            {
            case COMPONENT_SELECT:
                {
                    VComponent source = (VComponent)evt.getSource();
                    VContainer parent = source.getParent();
                    int id = source.getID();
                    // Only direct children of this dialog are acted on; selects from nested
                    // components fall through to return -1.
                    if (this == parent)
                        {
                            switch (id)
                                {
                                // Id 0 first calls mapAmbients(false) and then falls through into
                                // the same close path as id 1.
                                case 0:
                                    YorkSoundMgr.getYorkSoundMgr().mapAmbients(false);
                                case 1:
                                    // Asks the UI manager to close this dialog, repaints its
                                    // former area, then passes the original select event to
                                    // mCameFrom so that screen can react.
                                    RSEEvent evt2 = RSEEvent.create(this, CLOSE_DIALOG);
                                    evt2.setPayload(this);
                                    mUIMgr.handleEvent(evt2);
                                    evt2.destroy();
                                    mUIMgr.addUpdateRegion(mX, mY, mW, mH);
                                    mCameFrom.handleEventFromChild(evt);
                                    break;
                                }
			}
                    break;
                }
            default:
                {
                    return super.handleEventFromChild(evt);
                }
            }
        return -1;
    }
    
    //----------------------------------------------------------------------------------
    public int readResource(RSEDataInputStream in)
    {
        // The superclass builds the components, so getComponent(3) is valid only after this call.
        super.readResource(in);
        mTextBox = (VScrollableContainer)getComponent(3);
        mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");
        return 0;
    }

    //----------------------------------------------------------------------------------
    public void setVisible(boolean flag)
    {
        if (flag)
            {
                // Component 0 is enabled only in phase 1014.
                int phase = RSEPhaseMgr.getPhaseMgr().getCurrentPhase();
                getComponent(0).setEnabled((phase == 1014));
                MissionData md = ((YorkState)RSEGameMgr.getGameState()).mMission;
                // Component 2 shows string 200 while the end code is 0 and string 201 once it is
                // set.
                if (md.mMissionEndCode == 0) {
                    ((VTextComponent)getComponent(2)).setText(StrMgr.get(200));
                }
                else {
                    ((VTextComponent)getComponent(2)).setText(StrMgr.get(201));
                }
                // The report is rebuilt on every showing, before the dialog becomes visible.
                fillText();
            }
        // The UI stays paused for as long as the dialog is visible.
        mUIMgr.setPaused(flag);
        super.setVisible(flag);
    }

    //----------------------------------------------------------------------------------
    private void updateTextBox(String t)
    {
        mText.setTextSimple(t);
        // Sets the scroll step to one text line and resets the slider to the top before
        // recalculating the scroll ranges for the new text.
        mTextBox.setSlider1Increment(mText.getLineHeight());
        mTextBox.updateSlider1Value(0);
        mTextBox.calcRanges();
        mTextBox.addUpdateRegion();
    }

}
