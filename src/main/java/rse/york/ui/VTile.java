/*
 * Holds the display state of one map cell and paints it in two passes each frame. drawTile runs
 * drawFloor, which works out the cell's visibility index, transparency, ghost flag and goal marker
 * from the shared VMap fields, then draw, which uses those results to paint the wall or floor
 * image, doors, overlay animation, corpses, live, dead or ghost actors, goal art and grenades. The
 * black and white floor tiles are loaded once by the first init call and shared by every cell. The
 * goal image comes from loadGoalImage and the opacity row from setLocaleForTrans, and both must be
 * set before drawing. setDrawXY fixes the screen anchor that actors, anims and grenades are placed
 * against.
 */
package rse.york.ui;

import rse.RSE;
import rse.ge.RSEPoint;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.Position;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;

public final class VTile
	implements YorkConstants, RSEDebugConstants, ImageID, YorkEventConstants
{
/* Constants ************************************************************************/
	public static final boolean LDB=false;
	public static final boolean DEBUG_BLOCKAGE=false;
	
	/**
	 * Transparent barrier images indexed directly by the arch mask, so any mask used as an index
	 * must stay below 128.
	 */
	public static RSEImage[]				GENERIC_TRANS		=new RSEImage[128];
	static RSEImage							mWhiteTile				=null;
	static RSEImage							mBlackTile				=null;
	/**
	 * Shared by all tiles and set by loadGoalImage; while it is null, checkDrawGoal returns at
	 * once and no goal marker is drawn.
	 */
	public static RSEImage					GOAL_IMAGE;
	/**
	 * Only set for mission types 3 and 7, from the mission's item location; goal 3 is drawn only
	 * on the tile at this point.
	 */
	public static RSEPoint					GOAL_POINT;
	public static final boolean			DRAW_DEFAULT			=false;

	/**
	 * One row per locale and one column per visibility index 0 to 3; drawFloor reads the column
	 * for the current index as the white floor overlay's opacity.
	 */
	static final int[][] LOCALE_TILE_OPACITY_LEVELS={
		{100,35,25,0},
		{100,30,25,0},
		{100,40,25,0},
		{100,35,25,0},
	};
	 /**
	  * Row chosen by setLocaleForTrans; drawFloor indexes it without a null check, so it must be
	  * set before the first floor pass on a tile with floor visibility.
	  */
	 static int[] TILE_OPACITY_LEVEL=null;

	/**
	 * Entry 0 is used when arch mask bit 2 is set and entry 1 otherwise, drawn over a closed,
	 * non-transparent door.
	 */
	public static RSEImage[] DOOR_PIECE=new RSEImage[2];

	public static final RSEColor[] mKnownColors={
		//LIGHT YELLOW
		new RSEColor(150,150,0),
		new RSEColor(125,125,0),
		new RSEColor(175,175,0),
		
		//BLACK------------------------------------
		RSEColor.black,
	};

	public static final RSEColor
		TRANSPARENT_COLOR=RSEColor.lightGray,
		KNOWN_COLOR=RSEColor.black,
		TEAM_VISIBLE_COLOR=RSEColor.black,
		PC_VISIBLE_COLOR=RSEColor.white;
	public static final int
		KNOWN_COLOR_PERCENT=15,
		TEAM_VISIBLE_COLOR_PERCENT=15,
		PC_VISIBLE_COLOR_PERCENT=15;

	public static final RSEColor[] GUARD_LOCATION_COLORS=
	{
		new RSEColor(0,255,255),		//cyan
		new RSEColor(0,128,255),		//ocean blue
		new RSEColor(0,64,255),			//pretty blue
		new RSEColor(255,0,255),		//purple
	};

/* Members **************************************************************************/
	public boolean mIsOutside;
	/**
	 * Screen bounds set by setDrawXY: a box 64 wide and 128 tall whose bottom centre is the draw
	 * point.
	 */
	public int mLeft,mRight,mTop,mBottom;

	// for drawing goal image
	private boolean mDrawGoal;
	/**
	 * Vertical lift of the goal image; checkDrawGoal sets it to -40, so the image is drawn at
	 * drawY-72.
	 */
	private int mGoalHeight;
	private int mGoalState;
	
	private int					mX,mY;
	private int					mDrawX,mDrawY;
	private VActor			mVActor;
	private VActor			mDeadVActor;
	private VActor			mErrorVActor;
	private RSEAnim			mDeadGuy;
	private int					mDeadGuyFacing;
	private boolean			mIsDoor,mDoorOpen;
	private Position		mPlacementPos;
	private boolean			mCurrentPlacement;
	private RSEImage		mImage;
	/**
	 * 0 means nothing is seen and the black tile is drawn. 3 gets a known-color tint, 2 is drawn
	 * untinted, and any other value gets a white tint. drawFloor sets it each frame and draw reads
	 * it.
	 */
	private int					mVisIdx;
	private boolean			mDrawGhost;
	/**
	 * True when the current actor belongs to the viewable player; it decides whether visibility
	 * comes from that actor or from the whole team.
	 */
	private boolean			mViewablePlayersTurn;
	private boolean			mIsPC;
	private boolean			mTransparent;
	/**
	 * Bit flags from setArchMask: 0x10 marks a door, 0x20 a window, and draw sets or clears 0x40
	 * to follow the door's open state.
	 */
	private int					mArchMask;
	private RSEAnim			mGhostImage;
	private int					mGhostFacing;
	private boolean			mDrawDeadGuy;
	VGrenade						mGrenade; //FOR DRAWING GRENADE ANIMATIONS FIRED FROM THIS TILE
	VGrenade						mLandedGrenade; //FOR LANDED GRENADE INSTANCES ON THIS TILE

	RSEAnim					mExplosionAnim;
	boolean					mShowsFloorVis;
	boolean					mWindowOpen;
	boolean					mIsWindow;
	RSEAnim					mAnim; //GENERIC MAP ANIM, DRAWN AFTER THE TILE IMAGE
	/**
	 * Static, so it counts every VTile built in this process, not just those on the current map.
	 */
	static int			mIndex;		//COUNT OF CREATED TILES
/* Methods **************************************************************************/
	public VTile()
	{
		mIndex++;
	}

	/**
	 * Decides mDrawGoal and the goal's state for this tile. Tiles with an actor never show the
	 * goal. A goal value that does not match the mission type leaves mDrawGoal as it was.
	 */
	private void checkDrawGoal()
	{
		if(GOAL_IMAGE==null)
			return;

		//DON'T DRAW IF AN ACTOR IS ON THIS TILE
		if(mVActor!=null)
		{
			mDrawGoal=false;
			return;
		}
		else
		{
			//GET GOAL VALUE AND STATE
			int goal=MissionUtils.getGoal(VMap.mMissionData,mX,mY);
			if(isGoalForMission(goal))
			{
				// The goal value is passed one lower, so goal 1 is asked for as entry 0.
				mGoalState=MissionUtils.getGoalCompletionState(VMap.mMissionData,goal-1,mX,mY);
				mGoalHeight=-40;
				mDrawGoal=false;

				//CHECK KNOWN STATUS -ONLY DRAW IF APPROPRIATE
				if(VMap.mViewAll)
					mDrawGoal=true;
				else
				{
					//ITEM GOAL ONLY DRAWN AT THE ITEM LOCATION
					if(goal==3)
					{
						if(GOAL_POINT!=null && GOAL_POINT.mX==mX && GOAL_POINT.mY==mY && MapUtils.isTileKnown(VMap.mMapData,mX,mY))
							mDrawGoal=true;
					}
					else if(MapUtils.isTileKnown(VMap.mMapData,mX,mY))
						mDrawGoal=true;
				}
			}
		}
	}

	/**
	 * Stops any grenade animations before dropping them, and resets the ghost facing to -1 along
	 * with the live and dead actors.
	 */
	public void clear()
	{
		if(mVActor!=null)
			mVActor.clear();
		if(mDeadVActor!=null)
			mDeadVActor.clear();

		setVActorWithVActor(null);
		mDeadVActor=null;
		clearDeadGuy();
		mGhostImage=null;
		mGhostFacing=-1;
		if(mGrenade!=null)
			mGrenade.stop();
		if(mLandedGrenade!=null)
			mLandedGrenade.stop();
		mGrenade=null;
		mLandedGrenade=null;
	}

	/**
	 * Restores mDrawDeadGuy to true so the next corpse set on this tile is shown without another
	 * setDrawDeadGuy call.
	 */
	public void clearDeadGuy()
	{
		mDeadGuy=null;
		mDrawDeadGuy=true;
		if(mVActor!=null)
			mVActor.setDead(false);
	}

	/**
	 * Second pass of drawTile; it relies on mVisIdx, mViewablePlayersTurn, mTransparent,
	 * mDrawGhost and mDrawGoal having just been set by drawFloor. For example, with mDrawX 100 and
	 * offset 10, drawX is 58, the left edge of the 64-wide image.
	 */
	protected final void draw(RSEGraphicImage p_image,int p_offsetX,int p_offsetY)
	{
		//SUBTRACT 32 TO MOVE DRAW X TO LEFT OF 64 WIDE IMAGES
		int drawX=mDrawX-p_offsetX-32;
		int drawY=mDrawY-p_offsetY;
		boolean drawnActor=false;
		
		//IF NO WALLS PREFERENCE IS TURNED ON - DON'T DRAW ARCHES OR WALLS
		if(VMap.mNoWalls && mArchMask!=0)
			return;

//----DOORS---------------------------------------------------
		mDoorOpen=false;
		// The open state is read from the map each frame, and the 0x40 bit lets GENERIC_TRANS pick
		// the open-door barrier image.
		if(mIsDoor)
		{
			mDoorOpen=MapUtils.isDoorOpen(VMap.mMapData,mX,mY);
			if(mDoorOpen)
				mArchMask|=0x40;
			else
				mArchMask&=(~0x40);
		}

//----TAKE CARE OF CASES THAT DON"T MEET REQUIREMENTS----
		//THIS IS AN IMPORTANT OVER RIDE TO THE VISIBILITY INDEX
		if(VMap.mViewAll)
			mVisIdx=1;
		
		// An unseen tile still paints actors that pass the visibility tests below, but it skips
		// the tile image and overlay animation.
		boolean noVis=(mVisIdx==0);

		if(noVis)
		{
			if(mVActor!=null)
			{
				//OWNER 0 ACTORS ALWAYS DRAWN
				if(mVActor.getActorData().mOwner==0)
					drawnActor=true;
				else
				{
					if(mViewablePlayersTurn)
						drawnActor=ActorUtils.isActorVisible(VMap.mCurrentActor,mVActor.getActorData());
					else
						drawnActor=MissionUtils.isActorVisibleToTeam(VMap.mMissionData,
							mVActor.getActorData(),VMap.mViewablePlayer);
				}
			}
		}
		else
		{
//----CHECK ACTOR VISIBILITY--------------------------------------		
			if(mVActor!=null)
			{
				//OWNER 0 ACTORS ALWAYS DRAWN
				if(VMap.mViewAll || mVActor.getActorData().mOwner==0)
					drawnActor=true;
				else
				{
					// On the viewable player's turn, any seen index except 3 shows the actor.
					if(mViewablePlayersTurn)
						drawnActor=mVisIdx!=3;
					else
						drawnActor=MissionUtils.isActorVisibleToTeam(VMap.mMissionData,
							mVActor.getActorData(),VMap.mViewablePlayer);
				}
			}
			
//----DRAW TILE IMAGE---------------------------
			if(mImage!=null)
			{
				int height=mImage.getHeight();
		
				// Draw mode 3 applies the tint set next; mode 0 draws the image as is.
				if(mVisIdx==3)
				{
					mImage.setDrawMode(3);
					mImage.setTint(KNOWN_COLOR,KNOWN_COLOR_PERCENT);
				}
				//ELSE NO NEED TO TINT
				else if(mVisIdx==2)
					mImage.setDrawMode(0);
				else
				{
					mImage.setDrawMode(3);
					mImage.setTint(PC_VISIBLE_COLOR,TEAM_VISIBLE_COLOR_PERCENT);
				}
			
				// An open door is painted in two halves: one half here, under the actor, and the
				// other half after the actor, so the actor stands inside the doorway. With arch
				// bit 2 set, this pass draws the right half starting at drawX+32.
				if(mIsDoor && mDoorOpen)
				{
					//PUSH A CLIPPING RECTANGLE FOR ARCHES TO CLEAR WALLS
					if((mArchMask & 2)!=0)
						p_image.pushClip(drawX+32,drawY-height,32,height);
					else
						p_image.pushClip(drawX,drawY-height,32,height);
				}
				
				drawImage(p_image,drawX,drawY);

				if(mIsDoor)
				{
					if(mDoorOpen)
						p_image.popClip();
					else
					{
						//DRAW DOOR PIECE OVER A CLOSED DOOR WHEN NOT TRANSPARENT
						if(DOOR_PIECE[0]!=null && !mTransparent)
						{
							// drawImage always paints mImage, so the door piece is swapped in for
							// one call and the tile image is put back right after.
							RSEImage img=mImage; //SET DOOR PIECE TO USE
							if((mArchMask & 2)!=0)
								mImage=DOOR_PIECE[0];
							else
								mImage=DOOR_PIECE[1];
							drawImage(p_image,drawX,drawY);
							//RESET TO PASSED IN IMAGE
							mImage=img;
						}
					}
				}
			}
			
//----DRAW MAP OVER-LAY ANIMATION------------------
			if(mAnim!=null)
			{
				// Transparent arch tiles pause their overlay instead of drawing it, so it does not
				// play while hidden.
				if(mTransparent && mArchMask!=0)
					mAnim.setPaused(true);
				else
				{
					int x=mAnim.getX()-p_offsetX;
					int y=mAnim.getY()-p_offsetY;

					p_image.drawImage(mAnim,x,y);
					mAnim.setPaused(false);
				}
			}
		}

//----LOCATIONS OF GUARDS ------------------------------
		if(VMap.mDrawGuardLocations)
			drawGuardLocations(p_image,drawX,drawY);

//----DRAW CORPSES--------------------------------------
		if(mDeadGuy!=null && mDrawDeadGuy)
		{
			// The still's cel is chosen by the saved facing, and it is drawn 64 left of and 104
			// above the draw point, the same anchor the ghost uses.
			mDeadGuy.setCel(mDeadGuyFacing);

			int deadGuyX=mDrawX-64;
			int deadGuyY=mDrawY-104;

			p_image.drawImage(mDeadGuy,deadGuyX-p_offsetX,deadGuyY-p_offsetY);
		}

//----DRAW LIVE PLAYER/NPC MARKER IN GHOST MODE---------
		if(!drawnActor && mVActor!=null)
			drawnActor=mVActor.isAnimVisible();
		
		// Runs before the actor is painted, so a visible actor refreshes the ghost still that is
		// drawn once it moves out of sight.
		setGhostStill(mVActor,drawnActor);

		if(drawnActor)
		{
			//CHECK FOR HIDE ACTOR EFFECT
			if(ActorUtils.isHidden(mVActor.getActorData()))
			{
				// Hidden actors are drawn at half opacity, and opacity is restored to 100 so later
				// drawing is not faded.
				p_image.setGraphicOpacity(50);
				mVActor.draw(p_image,p_offsetX,p_offsetY,mVisIdx);
				p_image.setGraphicOpacity(100);
			}
			else
				mVActor.draw(p_image,p_offsetX,p_offsetY,mVisIdx);
		}
		else if(mVActor!=null
			//HOSTAGE CHECK VISIBLE TO PC
			&& mVActor.getActorData()==VMap.mMissionData.getHostage()
			&& MapUtils.isTileKnown(VMap.mMapData,mX,mY)
			)
		{
				// The hostage is drawn on any known tile even when the visibility rules did not
				// select it.
				mVActor.draw(p_image,p_offsetX,p_offsetY,mVisIdx);
				drawnActor=true;
		}
		else if(mDrawGhost && !VMap.mViewAll)			//DON'T DRAW GHOSTS IN VIEW ALL MODE
			drawGhost(p_image,p_offsetX,p_offsetY);

//----DRAW DEAD ACTOR---------------------------------------
		if(mDeadVActor!=null)
		{
			mDeadVActor.draw(p_image,p_offsetX,p_offsetY,mVisIdx);
			drawnActor=true;
		}
//--------------------------------------------------------------------
//----RE-DRAW ARCH TILE OVER LIVE ACTOR ----------------------
		//IF OPEN DOOR AND TILE IS VISIBLE DRAW IMAGE ON TOP OF ACTOR DRAWING

		if(!noVis && mIsDoor && mDoorOpen)
		{
			//PUSH A CLIPPING RECTANGLE FOR ARCHES TO CLEAR WALLS
			if((mArchMask & 2)!=0)
				p_image.pushClip(drawX ,drawY-mImage.getHeight(),32,mImage.getHeight());
			else
				p_image.pushClip(drawX+32,drawY-mImage.getHeight(),32,mImage.getHeight());
			drawImage(p_image,drawX,drawY);
			p_image.popClip();
		}

		// The goal image is drawn only when nothing was drawn on the tile, so an actor or dead
		// actor hides it.
		if(!drawnActor && mDrawGoal)
			GOAL_IMAGE.draw(p_image,drawX,drawY-32+mGoalHeight,0,mGoalState);

//----MISSILE ANIM/ANIMATION-------------------------------------------------
		if(mGrenade!=null)
			mGrenade.draw(p_image,p_offsetX,p_offsetY);

		if(mLandedGrenade!=null)
			mLandedGrenade.draw(p_image,p_offsetX,p_offsetY);

		if(mExplosionAnim!=null)
		{
			// drawX+32 equals mDrawX minus the view offset, so the explosion is centred in view
			// coordinates 16 pixels above the tile's bottom.
			int x=drawX+32;
			int y=drawY-16;
			
			//SHIFT TO CENTER ON TILE
			mExplosionAnim.setPosition((x-(mExplosionAnim.getWidth()/2)),
				(y-(mExplosionAnim.getHeight()/2)));
		}
	}
	
	/**
	 * Debug marks for four blockage levels: level 2 at the top down to level -1 at the bottom,
	 * each a 5-by-5 square 6 pixels below the last, red if blocked and green if not.
	 */
	private void drawBlockage(RSEGraphicImage p_image,int p_x,int p_y)
	{
		RSEGameMgr gm=RSEGameMgr.getGameMgr();
		YorkState ys=(YorkState)gm.getGameState();
		MapData map=ys.getMission().getMap(0);
		int flags=0;

		if(MapUtils.isTileLevelBlocked(map,mX,mY,-1))
			flags|=1;
		if(MapUtils.isTileLevelBlocked(map,mX,mY,0))
			flags|=(1<<1);
		if(MapUtils.isTileLevelBlocked(map,mX,mY,1))
			flags|=(1<<2);
		if(MapUtils.isTileLevelBlocked(map,mX,mY,2))
			flags|=(1<<3);

		int px=p_x;
		int py=p_y;
		
		if((flags&(1<<3))!=0)
			p_image.setColor(RSEColor.red);
		else
			p_image.setColor(RSEColor.green);
		p_image.fillRect(px,py,5,5);

		if((flags&(1<<2))!=0)
			p_image.setColor(RSEColor.red);
		else
			p_image.setColor(RSEColor.green);
		p_image.fillRect(px,py+=6,5,5);
		
		if((flags&(1<<1))!=0)
			p_image.setColor(RSEColor.red);
		else
			p_image.setColor(RSEColor.green);
		p_image.fillRect(px,py+=6,5,5);

		if((flags&(1))!=0)
			p_image.setColor(RSEColor.red);
		else
			p_image.setColor(RSEColor.green);
		p_image.fillRect(px,py+=6,5,5);
	}

	/**
	 * First pass of drawTile. It resets and recomputes the visibility state that draw uses, so
	 * calling draw alone reuses the last frame's values.
	 */
	protected final void drawFloor(RSEGraphicImage p_image,int p_offsetX,int p_offsetY)
	{
		//INIT
		mVisIdx=0;
		int drawX=mDrawX-p_offsetX-32;
		int drawY=mDrawY-p_offsetY;
		mViewablePlayersTurn=false;
		mIsPC=false;

		// With no current actor the index stays 0, the black tile is drawn, and mTransparent keeps
		// its last value.
		if(VMap.mCurrentActor==null)
		{
			mVisIdx=0;
			mViewablePlayersTurn=false;
		}
		else
		{
//----GET TILE VISI INDEX------------------------------
			mViewablePlayersTurn=VMap.mCurrentActor.mOwner==VMap.mViewablePlayer;
			mTransparent=MapUtils.isTileTransparent(VMap.mMapData,mX,mY);
			if(VMap.mViewAll)
			{
				mIsPC=(VMap.mViewablePlayer==0);
				mVisIdx=1;
			}
			//SHOW VISIBILITY BASED ON TEAM
			else if(!mViewablePlayersTurn)
			{
				mIsPC=(VMap.mViewablePlayer==0);
				// Off the viewable player's turn, the team's combined view decides the index, so
				// one side does not see through the other side's actors.
				mVisIdx=MapUtils.getTileVisibilityLevelTeam(VMap.mMapData,mIsPC,mX,mY);
			}
			else
			{
				mIsPC=(VMap.mCurrentActor.mOwner==0);
				mVisIdx=MapUtils.getTileVisibilityLevel(VMap.mMapData,mIsPC,
								VMap.mCurrentActor.mActorIndex,mX,mY);
			}
		}
			
//----SET/CLEAR GHOST FLAG-------------------------------------------
		if(mViewablePlayersTurn)		//ONLY DO FOR VIEWABLE PLAYER'S TURN
			mDrawGhost=MapUtils.isGhost(VMap.mMapData,mX,mY);

//----DRAW VISIBILITY LEVEL----------------------------
		if(mVisIdx==0)
			p_image.drawImage(mBlackTile,drawX,drawY-32);
		else if(mShowsFloorVis && mVisIdx!=3)
		{
			//white texture with alpha value for locale
			mWhiteTile.setOpacity(TILE_OPACITY_LEVEL[mVisIdx]);
			p_image.drawImage(mWhiteTile,drawX,drawY-32);
		}

//----UPDATE MAP ANIM--------------------------------------------------
		if(mAnim!=null)
			mAnim.setPaused((mVisIdx==0));

//----DRAW GOAL BASE-------------------------------------
		checkDrawGoal();
		// The goal base is drawn in the floor pass, under anything draw paints later.
		drawGoalBase(p_image,drawX,drawY);

//----DRAW MOUSE OVER TILE HIGHLIGHTS------------------------------
		if(mVActor!=null && mVActor.hasCurrentHighlight())
		{
			RSEImage img=RSEImageMgr.getImageMgr().getImage(133);
			img.load();
			p_image.drawImage(img,drawX,drawY-32);
		}
		else if(mVActor!=null && mVActor.hasTargetHighlight())
		{
			RSEImage img=RSEImageMgr.getImageMgr().getImage(134);
			img.load();
			p_image.drawImage(img,drawX,drawY-32);
		}

//----PLACEMENT POSITION---------------------------------------------
		else if(mPlacementPos!=null && VMap.mMissionType!=1)
		{
			// Image 136 marks the current placement only when the map value is 0; every other
			// placement tile uses image 135.
			if(mCurrentPlacement && VMap.mVMap.getValue()==0)
			{
				RSEImage img=RSEImageMgr.getImageMgr().getImage(136);
				img.load();
				p_image.drawImage(img,drawX,drawY-32);
			}
			else
			{
				RSEImage img=RSEImageMgr.getImageMgr().getImage(135);
				img.load();
				p_image.drawImage(img,drawX,drawY-32);
			}
		}

//----DRAW BLOCKAGE INDICATORS-------------------------------------------------
		if(DEBUG_BLOCKAGE)
			drawBlockage(p_image,drawX,drawY);
	}

	/**
	 * Draws the remembered still at half opacity with the saved ghost facing, then puts back the
	 * cel it had. Any exception is logged and printed instead of stopping the frame.
	 */
	private void drawGhost(RSEGraphicImage p_image,int p_offsetX,int p_offsetY)
	{
		int x=mDrawX-64;
		int y=mDrawY-104;
		
		try
		{
			if(mGhostImage==null)
				return;

			int lastCel=mGhostImage.currentCel();
			mGhostImage.setCel(mGhostFacing);

			mGhostImage.setDrawMode(1);
			p_image.setColor(RSEColor.lightGray);
			p_image.setGraphicOpacity(50);
			p_image.drawImage(mGhostImage,x-p_offsetX,y-p_offsetY);
			p_image.setGraphicOpacity(100);
		
			mGhostImage.setCel(lastCel);
		}
		catch(Exception e)
		{
			Debug.out(this,"drawGhost() "+e);
			e.printStackTrace();
		}
	}

	private void drawGoal(RSEGraphicImage p_image,int p_drawX,int p_drawY)
	{
		if(mDrawGoal)
			GOAL_IMAGE.draw(p_image,p_drawX,p_drawY-32+mGoalHeight,0,mGoalState);
	}

	/**
	 * Goal state 0 picks image 133 for mission types 3 and 7, while every other type picks 133 for
	 * state 1, so the same state shows the other image across those types.
	 */
	private void drawGoalBase(RSEGraphicImage p_image,int p_drawX,int p_drawY)
	{
		if(mDrawGoal)
		{
			RSEImage img=null;

			if(VMap.mMissionType==3 || VMap.mMissionType==7)
			{
				if(mGoalState==0)
					img=RSEImageMgr.getImageMgr().getImage(133);
				else
					img=RSEImageMgr.getImageMgr().getImage(134);
			}
			else
			{
				if(mGoalState==1)
					img=RSEImageMgr.getImageMgr().getImage(133);
				else
					img=RSEImageMgr.getImageMgr().getImage(134);
			}
			img.load();
			p_image.drawImage(img,p_drawX,p_drawY-32);
		}
	}

	/**
	 * Each of the four guard bits 0x100 to 0x800 fills one 8-by-8 square in a 2-by-2 block with
	 * its own color from GUARD_LOCATION_COLORS.
	 */
	private void drawGuardLocations(RSEGraphicImage p_image,int p_drawX,int p_drawY)
	{
		long guardTypes=
			MissionUtils.getGuardPointTypes(VMap.mMissionData,mX,mY);
		
		if((guardTypes&0x100L)!=0)
		{
			p_image.setColor(GUARD_LOCATION_COLORS[0]);
			p_image.fillRect(p_drawX+24,p_drawY+8,8,8);
		}
		if((guardTypes&0x200L)!=0)
		{
			p_image.setColor(GUARD_LOCATION_COLORS[1]);
			p_image.fillRect(p_drawX+32,p_drawY+8,8,8);
		}
		if((guardTypes&0x400L)!=0)
		{
			p_image.setColor(GUARD_LOCATION_COLORS[2]);
			p_image.fillRect(p_drawX+24,p_drawY+16,8,8);
		}
		if((guardTypes&0x800L)!=0)
		{
			p_image.setColor(GUARD_LOCATION_COLORS[3]);
			p_image.fillRect(p_drawX+32,p_drawY+16,8,8);
		}
	}

	/**
	 * Paints the tile so its bottom rests on p_drawY. Transparent arch tiles swap in the barrier
	 * image for their mask, or draw nothing when there is none. Other transparent tiles are drawn
	 * at the map's transparent opacity, which is then set back to 100.
	 */
	private void drawImage(RSEGraphicImage p_image,int p_drawX,int p_drawY)
	{
		if(mTransparent)
		{
//----TRANSPARENT BARRIERS--------------------------------------------------
			if(mArchMask!=0)
			{
				RSEImage img=GENERIC_TRANS[mArchMask];
				if(img!=null)
					p_image.drawImage(img,p_drawX,p_drawY-img.getHeight());
				return;
			}
			else
			{
				mImage.setOpacity(VMap.mTransparentOpacity);
				p_image.drawImage(mImage,p_drawX,p_drawY-mImage.getHeight());

				//set opacity back
				mImage.setOpacity(100);
				return;
			}
		}
		else
		{
			mImage.setOpacity(100);
			//SPECIAL DRAW TREATMENT FOR WINDOWS IF IT'S BROKEN
			if(mIsWindow)
			{
				if(MapUtils.isBrokenWindow(VMap.mMapData,mX,mY))
				{
					// Broken windows are drawn inside a composite start and stop pair on the
					// target image.
					p_image.startComposite();
					p_image.drawImage(mImage,p_drawX,p_drawY-mImage.getHeight());
					p_image.stopComposite();
				}
				else //normal window
					p_image.drawImage(mImage,p_drawX,p_drawY-mImage.getHeight());
			}
			else
				p_image.drawImage(mImage,p_drawX,p_drawY-mImage.getHeight());
		}
	}
	
	public void drawTile(RSEGraphicImage p_image,int p_offsetX,int p_offsetY)
	{
		drawFloor(p_image,p_offsetX,p_offsetY);
		draw(p_image,p_offsetX,p_offsetY);
	}

	public void explodeGrenade()
	{
		//CLEAR LANDED GRENADE
		setGrenade(null);
		mLandedGrenade=null;
	}

	public final int getDrawX()
	{
		return mDrawX;
	}

	public final int getDrawY()
	{
		return mDrawY;
	}

	public int getGhostFacing()
	{
		return mGhostFacing;
	}
	public RSEAnim getGhostStill()
	{
		return mGhostImage;
	}

	public final VActor getVActor()
	{
		return mVActor;
	}

	public int getX()
	{
		return mX;
	}

	public int getY()
	{
		return mY;
	}

	/**
	 * The first call creates the shared white and black tiles from the art_path parameter; later
	 * calls only reset this tile's position and draw state. mX and mY must be set here before
	 * initMapVars reads the map.
	 */
	public void init(int p_x,int p_y)
	{
		//WHITE TILE----
		if(mWhiteTile==null)
		{
			mWhiteTile=RSEUIMgr.getUIMgr().getUIFactory().createImage();
			mWhiteTile.setFilename(RSE.getEnv().getParamString("art_path")+
				"white.r16");
			mWhiteTile.load();
		}

		//BLACK TILE, USED TO DRAW UNKNOWN
		if(mBlackTile==null)
		{
			mBlackTile=RSEUIMgr.getUIMgr().getUIFactory().createImage();
			mBlackTile.setFilename(RSE.getEnv().getParamString("art_path")+
							"black.r16");
			mBlackTile.load();
		}

		//SET MEMBERS---
		mX=p_x;
		mY=p_y;
		mDrawX=0;
		mDrawY=0;
		mDrawDeadGuy=true;
		mDrawGhost=false;
		mAnim=null;
	}

	/**
	 * Reads the map at this tile, so it needs init and VMap.mMapData in place first.
	 */
	public void initMapVars()
	{
		mIsOutside=MapUtils.isOutside(VMap.mMapData,mX,mY);
		
		//DON'T DO "NON-PERFECT" FLOOR VIS FOR:
		//WALL TILES OR OUTSIDE TILES
		mShowsFloorVis=!MapUtils.isTileStaticBlocked(VMap.mMapData,mX,mY) && !mIsOutside;
	}

	/**
	 * Matches a goal value to the mission types that show it: goal 3 with types 3 and 7, goal 1
	 * with 6, goal 2 with 4. Anything else returns false.
	 */
	private boolean isGoalForMission(int p_goal)
	{
		//special case for item objective via checkDrawGoal
		if(p_goal==3)
		{
			if(VMap.mMissionType==3 || VMap.mMissionType==7)
				return true;
		}
		else if(p_goal==1)
		{
			if(VMap.mMissionType==6)
				return true;
		}
		else if(p_goal==2)
		{
			if(VMap.mMissionType==4)
				return true;
		}
		return false;
	}

	/**
	 * Reads mission_type into the shared VMap.mMissionType, which isGoalForMission, drawGoalBase
	 * and drawFloor's placement check all read. Types without a case leave GOAL_IMAGE null.
	 */
	public static final void loadGoalImage()
	{
		//LOAD PROPER GOAL IMAGE FOR TILE DISPLAY
		GOAL_IMAGE=null;
		GOAL_POINT=null;

		//SET GLOBAL MISSION TYPE
		VMap.mMissionType=VMap.mMissionData.getParamMgr().getParamInt("mission_type");
		switch(VMap.mMissionType)
		{
			case 6:
				GOAL_IMAGE=RSEImageMgr.getImageMgr().getImage(138);
				GOAL_IMAGE.load();
				break;
			case 4:
				GOAL_IMAGE=RSEImageMgr.getImageMgr().getImage(139);
				GOAL_IMAGE.load();
				break;
			case 3:
			case 7:
				GOAL_POINT=VMap.mMissionData.getItemLocation();
				GOAL_IMAGE=RSEImageMgr.getImageMgr().getImage(140);
				GOAL_IMAGE.load();
				break;
			default:
				break;
		}
	}
	
	public void removeActor()
	{
		mVActor=null;
	}

	/**
	 * Picks the corpse still for the actor's current height: 2 uses still 5, 1 uses 4, and 0 uses
	 * 3. Any other height keeps the previous still and facing, but still marks the live actor
	 * dead.
	 */
	public void resetDeadGuy(YorkActorData p_data)
	{
		if(p_data.mCurHeight==2)
		{
			mDeadGuy=AnimTable.getStill(p_data.mFaction,p_data.mIdentifier,
				p_data.mPos.facing,5);
			mDeadGuyFacing=p_data.mPos.facing;
		}
		else if(p_data.mCurHeight==1)
		{
			mDeadGuy=AnimTable.getStill(p_data.mFaction,p_data.mIdentifier,
				p_data.mPos.facing,4);
			mDeadGuyFacing=p_data.mPos.facing;
		}
		else if(p_data.mCurHeight==0)
		{
			mDeadGuy=AnimTable.getStill(p_data.mFaction,p_data.mIdentifier,
				p_data.mPos.facing,3);
			mDeadGuyFacing=p_data.mPos.facing;
		}
		mDrawDeadGuy=true;
		if(mVActor!=null)
			mVActor.setDead(true);
	}

	/**
	 * Places the overlay animation with its bottom on mDrawY. Alignment 0 puts its left edge at
	 * mDrawX-32, 1 puts its right edge at mDrawX+32, and anything else centres it. For example, an
	 * 80-wide anim with alignment 1 starts at mDrawX-48. setDrawXY must come first.
	 */
	public void setAnim(RSEAnim p_anim,int p_alignment,boolean p_setCel0)
	{
		mAnim=p_anim;
		switch(p_alignment)
		{
			case 0:
				mAnim.setPosition(
					(mDrawX-32), (mDrawY-mAnim.getHeight()));
				break;
			case 1:
				mAnim.setPosition(
					(mDrawX-(mAnim.getWidth()-32)), (mDrawY-mAnim.getHeight()));
				break;
			default:
				mAnim.setPosition(
					(mDrawX-(mAnim.getWidth()/2)), (mDrawY-mAnim.getHeight()));
				break;
		}
		if(p_setCel0)
			mAnim.setCel(0);
		else
			mAnim.start();
	}

	/**
	 * Derives the door and window flags from bits 0x10 and 0x20; draw later adds or clears 0x40 on
	 * the same mask.
	 */
	public void setArchMask(int p_archMask)
	{
		mArchMask=p_archMask;
		
		//SET ARCH TYPE
		mIsDoor=(mArchMask & 0x10)!=0;
		mIsWindow=(mArchMask & 0x20)!=0;
	}

	public void setCurrentPlacement(boolean p_current)
	{
		mCurrentPlacement=p_current;
	}

	public void setDeadStill(YorkActorData p_data,RSEAnim p_deadStill)
	{
		mDeadGuy=p_deadStill;
		mDeadGuyFacing=p_data.mPos.facing;
	}

	/**
	 * Builds the dead actor at this tile's draw point and asks AnimTable for its animations
	 * through a temporary event carrying the actor's ID, which is destroyed afterwards. Only the
	 * first animation returned is set.
	 */
	public void setDeadVActor(YorkActorData p_data)
	{
		mDeadVActor=new VActor();
		mDeadVActor.init(this,p_data,mDrawX,mDrawY);

		RSEEvent e=RSEEvent.create(this,DISPLAY_CONSQ);
		e.setPayload(0);
		e.setPayload((short)p_data.getID());
		e.setPayload((long)p_data.getID());

		int[] morphAnims=AnimTable.getAnimations(p_data,e);
		mDeadVActor.setAnim(morphAnims[0],0,true,true);
		e.destroy();
	}

	public final void setDrawDeadGuy(boolean p)
	{
		mDrawDeadGuy=p;
	}

	/**
	 * For example, (100, 200) gives bottom 200, top 72, left 68 and right 132. Actors, anims and
	 * grenades set later take these coordinates, so this must be called before them.
	 */
	public void setDrawXY(int p_drawX,int p_drawY)
	{
		mDrawX=p_drawX;
		mDrawY=p_drawY;

		//TILE BOUNDS
		mBottom=mDrawY;
		mTop=mBottom-128;
		mLeft=mDrawX-32;
		mRight=mDrawX+32;
	}

	/**
	 * Centres the explosion on the tile 16 pixels above its bottom in map coordinates; draw later
	 * moves it into view coordinates.
	 */
	public void setExplosionAnim(RSEAnim p_explosionAnim)
	{
		mExplosionAnim=p_explosionAnim;
		if(mExplosionAnim!=null)
		{
			int x=mDrawX;
			int y=mDrawY-16;

			mExplosionAnim.setPosition((x-(mExplosionAnim.getWidth()/2)),
				(y-(mExplosionAnim.getHeight()/2)));
		}
	}

	public void setGhostFacing(int p_facing)
	{
		mGhostFacing=p_facing;
	}

	public void setGhostStill(RSEAnim p_still)
	{
		mGhostImage=p_still;
	}

	//SET GHOST IMAGE FROM THE ACTOR'S CURRENT STILL WHEN THE ACTOR IS VISIBLE
	//OR NO GHOST IMAGE IS SET YET ON THIS TILE
	private void setGhostStill(VActor p_vact,boolean p_actorIsVisible)
	{
		//NO GHOSTS FOR NO ACTOR TILES
		if(p_vact==null || p_vact.getActorData()==null)
			return;
		
		YorkActorData yad=p_vact.getActorData();

		//NO GHOSTS FOR OWNER 0 ACTORS
		if(yad.mOwner==0)
		{
			mGhostImage=null;
			return;
		}
	
		//DRAW GHOST WITH CURRENT ANIM STILL
		if(p_actorIsVisible)
		{
			mGhostImage=p_vact.getCurrentStill(1);
			mGhostFacing=yad.mPos.facing;
		}
		else if(mGhostImage==null)
		{
			mGhostImage=p_vact.getCurrentStill(1);
			mGhostFacing=yad.mPos.facing;
		}
	}

	/**
	 * A second grenade set while one is in flight moves the first into the landed slot, replacing
	 * any grenade already there; passing null clears only the in-flight slot.
	 */
	public void setGrenade(VGrenade p_grenade)
	{
		//WHEN A NEW GRENADE IS SET AND THERE ALREADY IS A GRENADE
		//MOVE CURRENT GRENADE TO LANDED GRENADE
		if(p_grenade!=null && mGrenade!=null)
			mLandedGrenade=mGrenade;
		
		mGrenade=p_grenade;
	}

	public void setImage(RSEImage p_image)
	{
		mImage=p_image;
	}

	/**
	 * An out-of-range locale throws an index exception, which is caught so row 0 is used instead.
	 */
	public static final void setLocaleForTrans(int p_locale)
	{
		try
		{
			TILE_OPACITY_LEVEL=LOCALE_TILE_OPACITY_LEVELS[p_locale];
		}
		catch(Exception e)
		{
			TILE_OPACITY_LEVEL=LOCALE_TILE_OPACITY_LEVELS[0];
		}
	}
	
	public void setPlacementPosition(Position p_pos)
	{
		mPlacementPos=p_pos;
	}

	/**
	 * Creates a landed grenade at this tile's draw point, replacing any landed grenade already
	 * here.
	 */
	public void setProxGrenade()
	{
		//MANUALLY SET A LANDED GRENADE ON THIS TILE
		mLandedGrenade=new VGrenade();
		mLandedGrenade.init(mDrawX,mDrawY);
	}

	/**
	 * Keeps the existing actor when one is present and data is given. Otherwise it builds a new
	 * VActor at the draw point, even for null data.
	 */
	public void setVActorWithActorData(YorkActorData p_actor)
	{
		if(p_actor!=null && mVActor!=null)
			return;
		
		mVActor=new VActor();
		mVActor.init(this,p_actor,mDrawX,mDrawY);
	}
	
	public void setVActorWithVActor(VActor p_vactor)
	{
		if(p_vactor!=null && mVActor!=null)
			{}


		// Replaces the actor outright and gives the new one this tile's draw point and a link back
		// to this tile.
		mVActor=p_vactor;
		if(mVActor!=null)
		{
			mVActor.setDrawXY(mDrawX,mDrawY);
			mVActor.setVTile(this);//set back pointer to me
		}
	}

	/**
	 * Needs setDeadVActor to have run first. It hides the corpse still while the dead actor's
	 * animation plays from this tile's draw point.
	 */
	public void startDeadAnim()
	{
		mDrawDeadGuy=false;
		mDeadVActor.startAnim(mDrawX,mDrawY,0,0,0.0F,0.0F,0.0F,0.0F);
	}
}
