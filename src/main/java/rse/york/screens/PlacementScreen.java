/*
 * Runs the pre-mission screen where the player places the mission's deployed characters on start
 * slots of a map, two start areas of six slots each. openFullScreen loads the mission, packs
 * deployed characters into the side-bar players with fillSideVPlayers, reveals every start slot on
 * the map, then selects area 0 by clicking corner button 3. Clicking a side-bar player toggles
 * that actor on or off the map; adjustActorCount then updates which buttons are enabled, and
 * nextPosition moves the cursor. mAreaUsed, mCurrentStartArea and mCurrentPos are the shared
 * placement state; setupMap and readResource must run before openFullScreen.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.Position;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.MiscActions;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.Controls;
import rse.york.ui.VMap;
import rse.york.ui.VPlayer;
import rse.york.ui.YorkSoundMgr;

public class PlacementScreen
	extends YorkFullScreen
	implements ImageID, StringID, YorkEventConstants, YorkConstants
{
	private YorkState mState;
	
	private MissionData mMissionData;
	
	private VMap mMap;
	
	private Side mSideBar;
	
	private Corner mCorner;
	
	private VPlayer mCurrentPlayer;
	
	/**
	 * One position list per start area, filled in openFullScreen; slots 0 to 5 of each are read,
	 * so each list must hold at least six positions.
	 */
	private RSEUnsyncVector[] mStartArea;
	
	/**
	 * Indexed [area][slot]; true while an actor occupies that slot.
	 */
	private boolean[][] mAreaUsed;
	
	/**
	 * Set to -1 in openFullScreen so that the click on corner button 3 counts as a change of area.
	 */
	private int mCurrentStartArea;
	
	private int mCurrentPos;
	
	/**
	 * Number of deployed characters; mActorCount is how many of them are on the map now.
	 */
	private int mActorTotal;
	
	private int mActorCount;
	
	/**
	 * True when any deployed actor has skill bit 1; this leaves the other area's button unlocked
	 * so actors may be split between areas.
	 */
	private boolean mCoordination;
	
	private VButton mAreaButton;
	
	/**
	 * Kept only when exactly one character is deployed and it has skill bit 0x10000.
	 */
	private YorkActorData mInfiltrateActor;
	
	private void addActor(
		YorkActorData actor_)
	{
		// The actor's tile is also registered as a dynamic obstruction at its height; removeActor
		// undoes both steps.
		mMap.addActor(actor_);
		
		MapUtils.addDynamicObstruction(
			VMap.mMapData,
			actor_.mPos.x,
			actor_.mPos.y,
			actor_.mCurHeight);
	}
	
	private void adjustActorCount(
		int increment_)
	{
		mActorCount += increment_;
		
		// With a total of 3, going from 2 to 3 enables side button 6 and disables corner button 5,
		// since no free slot is left to cycle to.
		if (mActorCount == mActorTotal)
		{
			mSideBar.getComponent(6).setEnabled(true);
			mCorner.getComponent(5).setEnabled(false);
		}
		else
		{
			mSideBar.getComponent(6).setEnabled(false);
			mCorner.getComponent(5).setEnabled(true);
		}
		
		// Without coordination, the button for the other area works only while nothing is placed,
		// so all actors share one area.
		if (!mCoordination)
		{
			if (mCurrentStartArea == 0)
			{
				mCorner.getComponent(4).setEnabled(
					mActorCount == 0);
			}
			else
			{
				mCorner.getComponent(3).setEnabled(
					mActorCount == 0);
			}
		}
		
		// Corner button 6 clicks every side player, so it is offered only while nothing is placed.
		mCorner.getComponent(6).setEnabled(
			mActorCount == 0);
	}
	
	private void clearSideVPlayers()
	{
		for (int cnt = 0; cnt < 6; cnt++)
		{
			((VPlayer)mSideBar.getComponent(cnt)).setActor(null);
		}
	}
	
	public void closeFullScreen()
	{
		setVisible(false);
		
		clearSideVPlayers();
		
		unloadImage();
	}
	
	public void drawPostViewable(
		RSEGraphicImage dest_)
	{
		mMap.drawBody(dest_);
	}
	
	private void fillSideVPlayers()
	{
		mCoordination = false;
		
		mInfiltrateActor = null;
		
		mActorCount = 0;
		mActorTotal = 0;
		
		int num = 0;
		
		RSEParamMgrImpl mf = mMissionData.mMissionFile;
		
		for (int cnt = 0; cnt < 6; cnt++)
		{
			YorkActorData actor = mState.getCharacter(cnt);
			
			// A character is deployed when the mission file has a true boolean named after its
			// lower-cased name.
			if (mf.getParamBoolean(actor.mName.toLowerCase()))
			{
				num++;
				
				if ((actor.mSkillMask & 0x80000000000000L) != 0L)
				{
					MiscActions.doExternalScan(actor);
				}
				
				if ((actor.mSkillMask & 1L) != 0L)
				{
					mCoordination = true;
				}
				
				// With this bit, the room holding the mission item or the hostage is marked known
				// on map 0, depending on the mission type.
				if ((actor.mSkillMask & 0x40000000000000L) != 0L)
				{
					int missionType = MissionUtils.getMissionType();
					
					if (
						missionType == 3
						||
						missionType == 7)
					{
						RSEPoint itemLocation = mMissionData.getItemLocation();
						
						if (itemLocation != null)
						{
							MapUtils.setRoomKnown(
								mMissionData.getMap(0),
								itemLocation.mX,
								itemLocation.mY);
						}
					}
					else if (
						missionType == 2
						||
						missionType == 5)
					{
						ActorData hostage = mMissionData.getHostage();
						
						if (hostage != null)
						{
							MapUtils.setRoomKnown(
								mMissionData.getMap(0),
								hostage.mPos.x,
								hostage.mPos.y);
						}
					}
				}
				
				if ((actor.mSkillMask & 0x10000L) != 0L)
				{
					mInfiltrateActor = actor;
				}
				
				mActorTotal++;
				
				// Deployed characters are packed from slot 0 without gaps: if characters 0 and 2
				// are deployed, they fill slots 0 and 1.
				VPlayer vplayer = (VPlayer)mSideBar.getComponent(num - 1);
				
				vplayer.setState(0);
				vplayer.setActor(actor);
				
				// Sets the position to -1, which the side-bar click reads as not placed.
				removeActor(actor);
				
				vplayer.setValue(1);
			}
		}
		
		for (int cnt = num; cnt < 6; cnt++)
		{
			VPlayer vplayer = (VPlayer)mSideBar.getComponent(cnt);
			
			vplayer.setActor(null);
			vplayer.setValue(1);
		}
		
		// infiltration only applies when a single actor is deployed
		if (
			mInfiltrateActor == null
			||
			num != 1)
		{
			mInfiltrateActor = null;
		}
		
		mSideBar.setCurrentActor(null);
	}
	
	@Override
	public int handleEventFromChild(RSEEvent event_)
	{
		// A result of 0 from the parent means the event was consumed; every other path returns -1.
		if (super.handleEventFromChild(event_) == 0)
		{
			return 0;
		}
		
		switch (event_.getID())
		{
			case COMPONENT_SELECT:
			{
				VComponent button = (VComponent)event_.getSource();
				VContainer cont = button.getParent();
				
				String cid = button.getStringID();
				
				if (cid.endsWith("_HELP"))
				{
					RSEEvent event = RSEEvent.create(
						this,
						OPEN_DIALOG);
					
					event.setPayload(31);
					
					mUIMgr.handleEvent(event);
					
					event.destroy();
				}
				else if (cont instanceof TextDialog)
				{
					switch (button.getID())
					{
						// Places the lone infiltrating actor at the first infiltration location
						// instead of a start slot, without marking mAreaUsed; because the count
						// then equals the total of 1, clicking side button 6 leaves the screen.
						case 2:
						{
							Position pos = (Position)mMissionData.mInfiltrateLocations.get(0);
							
							mInfiltrateActor.mPos.x = pos.x;
							mInfiltrateActor.mPos.y = pos.y;
							mInfiltrateActor.mPos.facing = pos.facing;
							
							mInfiltrateActor.mLastPos.x = pos.x;
							mInfiltrateActor.mLastPos.y = pos.y;
							mInfiltrateActor.mLastPos.facing = pos.facing;
							
							addActor(mInfiltrateActor);
							
							adjustActorCount(1);
							
							mSideBar.getComponent(6).click();
							
							mMap.addUpdateRegion();
						}
						default:
						{
							break;
						}
					}	
				}
				else if (cont instanceof Side)
				{
					switch (button.getID())
					{
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						{
							YorkActorData actor = ((VPlayer)button).getActor();
							
							if (actor != null)
							{
								mSideBar.setCurrentActor(actor);
								mSideBar.addUpdateRegion();
								
								mCurrentPlayer = (VPlayer)button;
								
								// A placed actor is taken off: its area and slot are read back
								// from the player, the matching area is selected if needed, and
								// the slot is freed before the cursor moves on.
								if (actor.mPos.x != -1)
								{
									removeActor(actor);
									
									int pos = mCurrentPlayer.getPlacementPos();
									int area = mCurrentPlayer.getStartArea();
									
									resetPosition(area, pos);
									
									if (area != mCurrentStartArea)
									{
										mCorner.getComponent(3 + area).click();
									}
									
									mAreaUsed[area][pos] = false;
									
									mCurrentPlayer.setState(0);
									mCurrentPlayer.addUpdateRegion();
									
									adjustActorCount(-1);
									
									nextPosition();
									
									mMap.addUpdateRegion();
								}
								else
								{
									// nextPosition left mCurrentPos on a free slot whenever an
									// actor was unplaced, so this slot is empty.
									Position pos = (Position)mStartArea[mCurrentStartArea].get(mCurrentPos);
									
									actor.mPos.x = pos.x;
									actor.mPos.y = pos.y;
									actor.mPos.facing = pos.facing;
									
									actor.mLastPos.x = pos.x;
									actor.mLastPos.y = pos.y;
									actor.mLastPos.facing = pos.facing;
									
									mAreaUsed[mCurrentStartArea][mCurrentPos] = true;
									
									// Recording the area and slot lets a later click free exactly
									// this slot.
									mCurrentPlayer.setStartArea(mCurrentStartArea);
									mCurrentPlayer.setPlacementPos(mCurrentPos);
									
									addActor(actor);
									
									mCurrentPlayer.setState(1);
									mCurrentPlayer.addUpdateRegion();
									
									adjustActorCount(1);
									
									nextPosition();
									
									mMap.addUpdateRegion();
								}		
							}
							
							break;
						}
						// Enabled only once every deployed actor is placed; closes this screen and
						// opens full screen 9.
						case 6:
						{
							RSEEvent event = RSEEvent.create(this, CLOSE_FULLSCREEN);
							
							event.setPayload(this);
							
							mUIMgr.handleEvent(event);
							
							event.destroy();
							
							event = RSEEvent.create(this, OPEN_FULLSCREEN);
							
							event.setPayload(9);
							
							mUIMgr.handleEvent(event);
							
							event.destroy();
							
							break;
						}
						case 7:
						{
							gotoMainMenu();
							
							break;
						}
						default:
						{
							break;
						}
					}
				}
				else if (cont instanceof Corner)
				{
					switch (button.getID())
					{
						case 3:
						case 4:
						{
							// Buttons 3 and 4 map to areas 0 and 1.
							int area = button.getID() - 3;
							
							if (area != mCurrentStartArea)
							{
								if (mAreaButton != null)
								{
									mAreaButton.setAttribute(8, false);
									mAreaButton.addUpdateRegion();
								}
								
								mAreaButton = (VButton)button;
								
								mAreaButton.setAttribute(8, true);
								mAreaButton.addUpdateRegion();
								
								mCurrentStartArea = area;
								
								// nextPosition increments before testing, so with free slots the
								// cursor lands on slot 1, not 0; with all actors placed it stays
								// at 0.
								mCurrentPos = 0;
								
								Position pl = (Position)mStartArea[area].get(0);
								
								nextPosition();
								
								mMap.centerOnTile(pl.x, pl.y);
								mMap.addUpdateRegion();
							}
							
							break;
						}
						case 5:
						{
							nextPosition();
							
							mMap.addUpdateRegion();
							
							break;
						}
						case 6:
						{
							// Each click toggles one side player, so on an empty map every
							// deployed actor gets placed; empty players are ignored.
							for (int cnt = 0; cnt < 6; cnt++)
							{
								mSideBar.getComponent(cnt).click();
							}
							
							break;
						}
						default:
						{
							break;
						}
					}
				}
					
				break;
			}
			default:
			{
				break;
			}
		}
		
		return -1;
	}
	
	public boolean init()
	{
		if (super.init())
		{
			mAreaUsed = new boolean[2][6];
			
			mStartArea = new RSEUnsyncVector[2];
			
			return true;
		}
		
		return false;
	}
	
	public int keyPressed(
		char keyChar_,
		int keyCode_,
		int keyMods_)
	{
		// Keys are ignored, returning 0, unless attribute 64 is set.
		if (!getAttribute(64))
		{
			return 0;
		}
		
		switch (Controls.mControls.getGameControl(keyCode_, keyMods_))
		{
			case -12:
			{
				scrollMapRight();
				break;
			}
			case -11:
			{
				scrollMapLeft();
				break;
			}
			case -10:
			{
				scrollMapDown();
				break;
			}
			case -9:
			{
				scrollMapUp();
				break;
			}
			default:
			{
				break;
			}
		}
		
		return -1;
	}
	
	// advances to the next free placement slot in the current start area
	private void nextPosition()
	{
		// Runs only while an actor is unplaced. Then the current area holds fewer used slots than
		// the total, which is at most 6, so a free slot exists and the loop ends. Slot 5 wraps to
		// 0.
		while (mActorCount < mActorTotal)
		{
			mCurrentPos++;
			
			if (mCurrentPos > 5)
			{
				mCurrentPos = 0;
			}
				
			if (!mAreaUsed[mCurrentStartArea][mCurrentPos])
			{
				break;
			}
		}
		
		// Also called when nothing moves, so that the map marker follows mCurrentPos.
		resetPosition(mCurrentStartArea, mCurrentPos);
	}
	
	public void openFullScreen()
	{
		mState = (YorkState)RSEGameMgr.getGameState();
		
		mMissionData = mState.getMission();
		
		// Known map information is applied only outside single-mission play.
		if (!RSE.getEnv().getParamBoolean("single_mission"))
		{
			MissionUtils.applyKnown(mMissionData);
		}	
		
		int missionType = mMissionData.getParamMgr().getParamInt("mission_type");
		
		VTextComponent mission = (VTextComponent)mCorner.getComponent(1);
		
		mission.setText(StrMgr.get(48 + missionType));
		
		YorkFileMgr fmgr = YorkFileMgr.getYorkFileMgr();
		
		int localeIdx = fmgr.getLocaleIdx();
		int mapIdx = fmgr.getMapIdx();
		
		((VTextComponent)mCorner.getComponent(2)).setText(
			StrMgr.get("MapNames", (localeIdx * 6) + mapIdx));
		
		fillSideVPlayers();
		
		mStartArea[0] = MissionUtils.getStartLocations(mMissionData, 0);
		mStartArea[1] = MissionUtils.getStartLocations(mMissionData, 1);
		
		mSideBar.getComponent(6).setEnabled(false);
		
		// Each of the six slots in both areas has its room revealed, its walls and blocking tiles
		// made transparent, a placement marker set and its used flag cleared.
		for (int cnt = 0; cnt < mStartArea.length; cnt++)
		{
			for (int cnt1 = 0; cnt1 < mAreaUsed[0].length; cnt1++)
			{
				Position pl = (Position)mStartArea[cnt].get(cnt1);
				
				MapUtils.setRoomKnown(
					VMap.mMapData,
					pl.x,
					pl.y);
				
				MapUtils.makeRoomWallsTransparent(
					VMap.mMapData,
					pl.x,
					pl.y);
				
				MapUtils.setActorBlockingTilesTransparent(
					VMap.mMapData,
					pl.x,
					pl.y);
				
				mMap.setPlacementPosition((Position)mStartArea[cnt].get(cnt1));
				
				mAreaUsed[cnt][cnt1] = false;
			}
		}
		
		mCurrentStartArea = -1;
		
		mCorner.getComponent(3).setEnabled(true);
		mCorner.getComponent(4).setEnabled(true);
		mCorner.getComponent(5).setEnabled(true);
		mCorner.getComponent(6).setEnabled(true);
		
		mCorner.getComponent(3).click();
		
		setVisible(true);
		
		if (localeIdx == 3)
		{
			YorkSoundMgr.getYorkSoundMgr().mainTheme(true);
		}
		else
		{
			YorkSoundMgr.getYorkSoundMgr().stealthTheme(true);
		}	
		
		// fillSideVPlayers set this only for a lone deployed actor with the infiltration bit; the
		// dialog offers that actor's alternative start.
		if (mInfiltrateActor != null)
		{
			TextDialog dialog = (TextDialog)mParent.getComponent(14);
			dialog.setActor(mInfiltrateActor);
			dialog.setValue(0);
			
			RSEEvent dlgevent = RSEEvent.create(this, OPEN_DIALOG);
			dlgevent.setPayload(dialog);
			
			mUIMgr.handleEvent(dlgevent);
			dlgevent.destroy();
		}	
	}
	
	public int readResource(RSEDataInputStream in_)
	{
		super.readResource(in_);
		
		// The side bar and corner come from the resource layout, so this must run before any other
		// method uses them.
		mSideBar = (Side)getComponent(1);
		
		mCorner = (Corner)getComponent(0);
		
		return 0;
	}
	
	private void removeActor(YorkActorData actor_)
	{
		MapUtils.removeDynamicObstruction(
			VMap.mMapData,
			actor_.mPos.x,
			actor_.mPos.y,
			actor_.mCurHeight);
		
		mMap.removeActor(actor_);
		
		actor_.mPos.x = -1;
		actor_.mPos.y = -1;
		actor_.mPos.facing = -1;	
	}
	
	private void resetPosition(
		int area_,
		int num_)
	{
		// Only moves the highlighted marker on the map; mCurrentPos is not changed.
		mMap.setCurrentPlacementPosition((Position)mStartArea[area_].get(num_));
	}
	
	private void scrollMapDown()
	{
		// Vertical scroll steps are 32 and horizontal ones are 64.
		mMap.adjustCenter(0, 32);
		
		mMap.addUpdateRegion();
	}
	
	private void scrollMapLeft()
	{
		mMap.adjustCenter(-64, 0);
		
		mMap.addUpdateRegion();
	}
	
	private void scrollMapRight()
	{
		mMap.adjustCenter(64, 0);
		
		mMap.addUpdateRegion();	
	}
	
	private void scrollMapUp()
	{
		mMap.adjustCenter(0, -32);
		
		mMap.addUpdateRegion();	
	}
	
	public void setupMap(VMap vmap_)
	{
		// mMap is used by almost every method here, so this must be called before openFullScreen.
		mMap = vmap_;
		
		mMap.setValue(0);
		
		mMap.setParent(this);
		
		mState = (YorkState)RSEGameMgr.getGameState();
		
		mMissionData = mState.getMission();
	}
	
}
