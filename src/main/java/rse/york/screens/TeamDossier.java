/*
 * Full-screen dossier for the player's agents: a side bar of six VPlayer slots filled by addActor
 * and a text box that shows one of four views for the selected actor. Callers set mActor with
 * setActor, then openFullScreen highlights that actor's slot and clicks component 4 to fill the
 * text. Picking another slot switches mActor and replays mCurrentOption, so the same view is
 * rebuilt for the new actor. The portrait and name are drawn in drawPostViewable, and the view
 * stays paused while visible.
 */
package rse.york.screens;

import java.io.StringWriter;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.CommentsID;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.CommentUtils;
import rse.york.ui.VPlayer;

/**
 * This screen shows all the various information about an agent.
 */

public class TeamDossier extends YorkFullScreen implements ImageID, StringID, CommentsID, YorkEventConstants, YorkConstants
{
	/**
	 * Actor whose data fills the text box; each option button reads it, so it must be set before
	 * any option is selected.
	 */
	private YorkActorData mActor;
	private MissionData mMissionData;
	private Side mSideBar;
	private VPlayer mCurrentPlayer;
	/**
	 * Last option button chosen; replayed through mouseReleased when the selected actor changes.
	 */
	private VComponent mCurrentOption;
	private VScrollableContainer mTextBox;
	private VTextComponent mText;
	/**
	 * Portrait loaded on each draw and unloaded in closeFullScreen.
	 */
	private RSEImage mPicture;

	//----------------------------------------------------------------------------
	public void addActor(YorkActorData a) 
	{
		// Places the actor in the first empty slot of six; when every slot is taken the actor is
		// not added.
		for (int i=0; i<6; i++) 
		{
			VPlayer p = (VPlayer)mSideBar.getComponent(i);
			if (p.getActor() == null) 
			{
				p.setActor(a);
				break;
			}
		}
	}

	//-----------------------------------------------------------------------------------
	public void clearActors()
	{
		// Empties all six slots and resets each slot's state to 0 and its enabled flag to true,
		// ready for a new addActor sequence.
		mSideBar.setCurrentActor(null);
		for (int i=0; i<6; i++) 
		{
			VPlayer p = (VPlayer)mSideBar.getComponent(i);
			p.setActor(null);
			p.setState(0);
			p.setEnabled(true);
		}
	}

	//-----------------------------------------------------------------------------------
	public void closeFullScreen()
	{
		setVisible(false);
		unloadImage();
		mPicture.unload();
	}

	//------------------------------------------------------------------------------------
	public void drawPostViewable(RSEGraphicImage graphics)
	{
		graphics.setFont(mUIMgr.getFontMgr().getFont(1));
		YorkActorData a = mCurrentPlayer.getActor();
		// Picks the portrait by offset from the actor identifier, e.g. identifier 2 gives image
		// 145, and draws the name from string 16 plus the identifier.
		mPicture = RSEImageMgr.getImageMgr().getImage(143 + a.mIdentifier);
		mPicture.load();
		graphics.drawImage(mPicture, 6, 6);
		graphics.setColor((RSEColor)GameColor.mColors.get(0));
		graphics.drawString(StrMgr.get(16 + a.mIdentifier), 6, 17);
	}

	//------------------------------------------------------------------------------------
	public int handleEventFromChild(RSEEvent evt)
	{
		// A return of 0 from the superclass means it consumed the event.
		if (super.handleEventFromChild(evt) == 0)
			return 0;

		switch (evt.getID())
		{
		case COMPONENT_SELECT:
			VComponent source = (VComponent)evt.getSource();
			VContainer parent = source.getParent();
			String strId = source.getStringID();
			// Any component whose string id ends with "_HELP" opens dialog 31, whatever its
			// parent.
			if (source.getStringID().endsWith("_HELP"))
			{
				RSEEvent e = RSEEvent.create(this, OPEN_DIALOG);
				e.setPayload(31);
				mUIMgr.handleEvent(e);
				e.destroy();
			}
			else if (parent instanceof Side)
			{
				switch (source.getID())
				{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// Reselecting the highlighted slot does nothing. A slot with no actor still
					// reaches playID but leaves the selection unchanged.
					if (mCurrentPlayer != source)
					{
						YorkActorData a = ((VPlayer)source).getActor();
						CommentUtils.playID(a);
						if (a != null)
						{
							mActor = a;
							mSideBar.setCurrentActor(a);
							mSideBar.addUpdateRegion();
							if (mCurrentPlayer != null)
								mCurrentPlayer.setState(0);
							mCurrentPlayer = (VPlayer)source;
							mCurrentPlayer.setState(1);
							// Replays the current option button so the text box shows the same
							// view for the newly selected actor.
							mCurrentOption.mouseReleased(mCurrentOption.getX(), mCurrentOption.getY(), 0);
							addUpdateRegion();
						}
					}
					break;
				
				case 6:
					gotoMainMenu();
					break;
				}
			}
			else if (parent == this)
			{
				switch (source.getID())
				{
				case 0:
					// Closes this screen, re-shows mCameFrom if present, and lifts the pause that
					// setVisible(true) set.
					RSEEvent e = RSEEvent.create(this, CLOSE_FULLSCREEN);
					e.setPayload(this);
					mUIMgr.handleEvent(e);
					e.destroy();
					if (mCameFrom != null)
						((VComponent)mCameFrom).setVisible(true);
					mUIMgr.setPaused(false);
					break;
				
				case 1:
					// Options 1 to 4 record themselves as mCurrentOption, then rebuild the text
					// from mActor.
					mCurrentOption = source;
					updateTextBox(mActor.mCareer.toString(mActor, false));
					break;
				
				case 2:
					mCurrentOption = source;
					updateTextBox(mActor.mCurrentMission.toString(mActor, true));
					break;
				
				case 3:
					mCurrentOption = source;
					updateTextBox(skillsToString(mActor));
					break;
				
				case 4:
					mCurrentOption = source;
					updateTextBox(StrMgr.get(133 + mActor.mIdentifier));
					break;
				}
			}
			return -1;

			default:
				return -1;
		}
	}

	//--------------------------------------------------------------------------------------
	public void openFullScreen()
	{
		// The first option button is disabled when the "single_mission" parameter is true.
		getComponent(1).setEnabled(!RSE.getEnv().getParamBoolean("single_mission"));
		mMissionData = ((YorkState)RSEGameMgr.getGameState()).mMission;
		setCurrentPlayer();
		mSideBar.setCurrentActor(mActor);
		// Clicking component 4 fills the text box before the screen is shown.
		getComponent(4).click();
		setVisible(true);
		CommentUtils.playID(mActor);
	}

	//--------------------------------------------------------------------------------------
	public int readResource(RSEDataInputStream in)
	{
		super.readResource(in);
		for (int i=0; i<4; i++)
		{
			((VButton)getComponent(1+i)).setText(StrMgr.get(129 + i));
			((VButton)getComponent(1+i)).setText2(StrMgr.get(129 + i));
		}
		mSideBar = (Side)getComponent(7);
		mTextBox = (VScrollableContainer)getComponent(5);
		mText = (VTextComponent)mTextBox.getInternalComponent("TEXT");
		return 0;
	}

	//-----------------------------------------------------------------------------------------
	public void setActor(YorkActorData a)
	{
		mActor = a;
	}

	//-----------------------------------------------------------------------------------------
	private void setCurrentPlayer()
	{
		// When no slot holds mActor, mCurrentPlayer keeps its previous value.
		for (int i=0; i<6; i++)
			if (((VPlayer)mSideBar.getComponent(i)).getActor() == mActor)
			{
				mCurrentPlayer = (VPlayer)mSideBar.getComponent(i);
				mCurrentPlayer.setState(1);
				return;
			}
	}

	//-----------------------------------------------------------------------------------------
	public void setVisible(boolean flag)
	{
		if (flag)
			mUIMgr.setPaused(true);
		super.setVisible(flag);
	}

	//--------------------------------------------------------------------------------------------
	private final String skillsToString(YorkActorData a)
	{
		StringWriter s = new StringWriter();
		long bit = 1;

		// The first pass lists the names of set bits among the low 58 of mSkillMask; the second
		// pass repeats each name in one color with its description in another. For example, a mask
		// of 9 lists skills 0 and 3.
		for (int skillNum=0; skillNum<58; skillNum++) 
		{
			if ((a.mSkillMask & bit) != 0)
			{
				s.write(StrMgr.get("Skills", skillNum));
				s.write("<br>");
			}
			bit <<= 1;
		}
		s.write("<br><br>");
	
		bit = 1;
		for (int skillNum=0; skillNum<58; skillNum++) 
		{
			if ((a.mSkillMask & bit) != 0) 
			{
				// this skill has a description per actor
				if (bit == 8L)
				{
					s.write("<color 0 198 255>");
					s.write(StrMgr.get("Skills", skillNum));
					s.write("<br><color 163 208 252>");
					if (a.mIdentifier == 0)
						s.write(StrMgr.get("SkillDesc", 58));
					else if (a.mIdentifier == 1)
						s.write(StrMgr.get("SkillDesc", 59));
					else if (a.mIdentifier == 3)
						s.write(StrMgr.get("SkillDesc", 60));
					else if (a.mIdentifier == 4)
						s.write(StrMgr.get("SkillDesc", 61));
					s.write("<br><br>");
				}
				else
				{
					s.write("<color 0 198 255>");
					s.write(StrMgr.get("Skills", skillNum));
					s.write("<br><color 163 208 252>");
					s.write(StrMgr.get("SkillDesc", skillNum));
					s.write("<br><br>");
				}
			}
			bit <<= 1;
		}
		return s.toString();
	}

	//--------------------------------------------------------------------------------------------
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
