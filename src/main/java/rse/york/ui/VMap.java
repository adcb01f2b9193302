/*
 * Draws and scrolls an isometric 64-by-64 tile battle map inside a 512-by-480 viewport, and keeps
 * actor sprites, grenades, explosions and action icons placed on its tiles. buildTileArray creates
 * tiles only where validTile accepts the coordinates and sorts them into screen rows, so
 * drawViewable can cull against the current update rectangle and draw every floor before any tile
 * contents. Tile pixel positions come from XVEC and YVEC; mViewport holds the top-left of the view
 * in map pixels, and fixCenter clamps it to the background image. After init, buildMap loads map
 * images and animations from the directory named by the tmp_path parameter and places actors,
 * placement markers and proximity grenades; centerOnActor and smoothCentering then scroll the
 * graphic device frame by frame. A move runs as moveActor, then updateMovingActor as the sprite
 * crosses tiles, then finishMove, and the three share the source, destination and current-tile
 * fields.
 */
package rse.york.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.StringWriter;

import rse.RSE;
import rse.ge.ActorData;
import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEObservable;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.RSEUIFactory;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;
import rse.ge.util.Position;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.StrMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.ai.AIActor;
import rse.york.ai.YorkAIBrain;
import rse.york.event.YorkEventConstants;
import rse.york.game.MissionData;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;

/**
 * One instance is stored in mVMap by init, and the static fields below hold display flags and
 * mission data that other classes read; grenades, animations and the environment report back
 * through update(), which the instance gets by registering itself as observer.
 */
public final class VMap extends VContainer implements YorkConstants, StringID, ImageID, YorkEventConstants
{
	private static final boolean SHOW_MOVE_DEBUG = false;

	// VMap flags
   private static final boolean SHOW_CENTER = false;

	// debug
	private static final boolean MAP_LOAD_DB = false;
	private static final boolean LDB = false; // local debug switch

	// debug icon drawing
	private static final boolean TRACE_ICON_DRAW = false;

	// show modes
	public static final int MODE_COMBAT     = -1;
	public static final int MODE_PLACEMENT  = 0;

	// map size
	public static final int MAPWIDTH = 64;

	public static final boolean OPTIMIZE_UPDATE_AREA = true;
	public static final boolean TEST_TILE_COVERAGE   = false;
	public static final boolean ONE_PASS_DRAW        = false;

	// vertical icon offsets above a tile
	public static final int ICON_Y_STANDING  = -64;
	public static final int ICON_Y_KNEELING  = -48;

	/**
	 * Upper bound used by setAutoscrollSleep; each smoothCentering step sleeps for this long at
	 * autoscroll speed 0 and not at all at speed 100.
	 */
	public static final long MAX_SCROLL_SLEEP = 100;

	/**
	 * Vector for converting map coordinates to screen coordinates.
	 */
	public static int[] XVEC = {32, -16};
	/**
	 * Tile (x, y) maps to pixel (x*XVEC[0] + y*YVEC[0] + YVEC[0], x*XVEC[1] + y*YVEC[1] +
	 * YVEC[1]), that is (32(x+y+1), 16(y-x+1)); for tile (40,40) this gives (2592, 16).
	 */
	public static int[] YVEC = {32, 16};

	// viewport size
	static final int VPORT_W = 512;
	static final int VPORT_H = 480;

	// size of the backgound graphic associated with the map
	static final int BKGD_X = 1280;
	/**
	 * The background image covers map x from 1280 to 2816 and map y from -720 to 624, and
	 * drawViewable draws it at this origin less the viewport offset.
	 */
	static final int BKGD_Y = -720;
	static final int BKGD_W = 1536;
	static final int BKGD_H = 1344;

	/**
	 * These are the viewport origin limits used by fixCenter: 2304 + VPORT_W gives 2816 and 144 +
	 * VPORT_H gives 624, so a clamped viewport never reaches past the background's right or bottom
	 * edge.
	 */
	static final int VPORT_XMIN = 1280;
	static final int VPORT_XMAX = 2304;
	static final int VPORT_YMIN = -720;
	static final int VPORT_YMAX = 144;

	/**
	 * centerOnActor shrinks a viewport-sized rectangle by these insets to get a safe zone of 448
	 * by 320 pixels; the view only re-centres far enough to bring the actor back inside it.
	 */
	static final int VPORT_INSET_L = 32;
	static final int VPORT_INSET_R = 32;
	static final int VPORT_INSET_T = 128;
	static final int VPORT_INSET_B = 32;

	/**
	 * Row capacity of mScanLines; validTile allows x-y from -39 to 39, so buildTileArray fills 79
	 * rows and the rest stay empty.
	 */
	static final int TILE_HMAX = 128;

	/**
	 * Codes given to each VGrenade; update() treats LAND_CODE as the end of the flight and fires
	 * the stored completion event.
	 */
	static final int BOUNCE_CODE = 5;
	static final int LAND_CODE   = 99;

	/**
	 * Set to the instance in init and returned by getVMap.
	 */
	public static VMap mVMap;
	public static MissionData mMissionData;
	public static MapData mMapData;
	/**
	 * Actor whose action icons drawActionIcons shows; set by initActors to the first player-owned
	 * actor and later by setCurrentActor.
	 */
	public static YorkActorData mCurrentActor;
	public static int mMissionType;
	public static boolean mDrawGuardLocations;
	public static boolean mViewAll;
	public static boolean mNoWalls;
	public static boolean mSmoothCentering;
	/**
	 * drawPostViewable draws action icons only when the current actor's owner equals this, unless
	 * mViewAll is set; both are refreshed from the environment in update().
	 */
	public static int mViewablePlayer;
	public static int mTransparentOpacity;

	private static RSEImage mWhiteActionImage;
	private static RSEImage mRedActionImage;

	/**
	 * Only one grenade is tracked at a time; launchGrenade replaces it, and update() matches
	 * observer callbacks against this reference.
	 */
	private static VGrenade mGrenade;
	private static RSEEvent mGrenadeCompleteEvent;
	/**
	 * Tile the grenade was last recorded on, so update() can move the grenade reference from that
	 * tile to a new one as it flies.
	 */
	private static Position mGrenadePosition;

	private static RSEAnim mExplosionAnim;

	public static RSEColor mRandomColor;
	public static int mRandomIdx;

	/**
	 * Every valid tile in drawing order, sorted by screen y and then screen x; its length equals
	 * the count of tiles validTile accepts.
	 */
	VTile[] mRenderTile;
	VTile[][] mArrayTile;             // list indexing for map
	/**
	 * mScanLines[row][col] holds the tiles that share one screen y, left to right; unused slots
	 * stay null, which ends the loops in drawViewable.
	 */
	VTile[][] mScanLines;
	int mTopY;
	int mLeftX;
	/**
	 * For each row, the number of tiles it holds, written once the next row starts.
	 */
	int[] mRowMax;

	/**
	 * Top-left of the visible area in map pixels, with width and height fixed at VPORT_W and
	 * VPORT_H; screen = map - mViewport.
	 */
	RSERect mViewport;
	RSERect mTileRect;
	RSERect mMapRect;
	RSERect mScreenRect;
	/**
	 * Scratch rectangle that drawViewable fills with the current clip, converted to map pixels for
	 * culling.
	 */
	RSERect mUpdateRect;

	/**
	 * Source (S) and destination (D) tiles of the move that moveActor started; finishMove and
	 * updateMovingActor read them.
	 */
	int mActorSX;
	int mActorSY;
	int mActorDX;
	int mActorDY;

	String mImagePath;

	/**
	 * Tile whose current-placement flag is set, so setCurrentPlacementPosition can clear it before
	 * flagging the next one.
	 */
	Position mCurrentPlacementPos;

	/**
	 * Scratch rectangles and point used by centerOnActor and the clipping methods; reset() creates
	 * them, so it must run before any centering.
	 */
	RSERect mViewPortRect;
	RSERect mSafeViewPortRect;
	/**
	 * Output of clipLine and clipOnePointOfLine: the clipped second or outside end point.
	 */
	RSEPoint mClipPoint;

	// map background color
	RSEColor mBGColor;
	RSEImage mBGImage;

	// debugging and display state
	int mWhiteActionYOffset;
	/**
	 * Set by addUpdateRegion() and cleared at the start of drawViewable, so any number of
	 * whole-view update requests between two draws reach the superclass only once.
	 */
	boolean mRegionDirty = false;
	int mLocaleIdx;
	int mMapIdx;

	boolean mScreenFlash;
	boolean mExplosionActive;
	/**
	 * Tile carrying the running explosion animation; update() detaches it when the animation
	 * reports code -1.
	 */
	VTile   mExplodeTile;

	RSEParamMgr mEnv;

	/**
	 * Background and tile animations loaded by loadAnims; each array holds eight entries, and the
	 * counts mark how many leading slots were filled.
	 */
	RSEAnim[] mBkgdAnim;
	int       mBkgdAnimCount;
	RSEAnim[] mTileAnim;
	int       mTileAnimCount;

	/**
	 * Tile that currently holds the moving VActor during a move; updateMovingActor compares the
	 * sprite's grid position with it to detect a tile change.
	 */
	int mTmpActorX;
	int mTmpActorY;

	/**
	 * Pause between smoothCentering steps, kept between 0 and MAX_SCROLL_SLEEP by
	 * setAutoscrollSleep.
	 */
	long mAutoscrollSleep;

	// out codes for line clipping
	public static final int CLIP_CODE_BOTTOM = 1;
	/**
	 * clipLine and clipOnePointOfLine test these bits using the literal values 1, 2, 8 and 4
	 * rather than the names.
	 */
	public static final int CLIP_CODE_TOP    = 2;
	public static final int CLIP_CODE_LEFT   = 4;
	public static final int CLIP_CODE_RIGHT  = 8;

   /**
    */
   public void addActor(YorkActorData actor)
   {
		// Replaces whatever the tile held with a sprite built from the actor data; the actor's
		// position must be a valid tile, since invalid tiles are null in mArrayTile.
		mArrayTile[actor.mPos.x][actor.mPos.y].clear();
		mArrayTile[actor.mPos.x][actor.mPos.y].setVActorWithActorData(actor);
   }

   /**
    */
   public void addActorUpdateRegion(YorkActorData actor)
   {
		if (actor != null)
		{
			int x = actor.mPos.x;
			int y = actor.mPos.y;

			// Marks a 128x128 screen area around the actor's tile, from 32 pixels left of and 112
			// pixels above its draw point; for tile (40,40) with the viewport at (2304,-224) that
			// is (256,128).
			super.addUpdateRegion(x * XVEC[0] + y * YVEC[0] + YVEC[0] - mViewport.mX - 32,
				 x * XVEC[1] + y * YVEC[1] + YVEC[1] - mViewport.mY - 112,
				 128, 128);
		}
   }

	/**
	 */
	public void addMapUpdateRegion(int mapX, int mapY, int w, int h)
	{
		// convert to screen coords and call super
		super.addUpdateRegion(mapX - mViewport.mX, mapY - mViewport.mY, w, h);
	}

	/**
	 */
	public void addUpdateRegion()
	{
		// Only the first request after a draw is forwarded; drawViewable clears the flag so the
		// next request goes through.
		if (!mRegionDirty)
		{
			mRegionDirty = true;
			super.addUpdateRegion();
		}
	}

   /**
    */
   public void adjustCenter(int screenDX, int screenDY)
   {
		// Shifts the view by screen pixels; fixCenter then pulls it back inside the background if
		// the shift went too far.
		mViewport.mX += screenDX;
		mViewport.mY += screenDY;
		fixCenter();
   }

   /**
    */
   public void buildMap(RSEEventHandler handler)
   {
		// Shorthand that always rebuilds tiles and reloads map images.
		buildMap(handler, true);
   }

   /**
    */
   public void buildMap(RSEEventHandler handler, boolean build)
   {
		VTile myTile;

		// Only map 0 of the mission is used; mMapData is what centerOnActor and update() later
		// query.
		mMissionData =((YorkState) RSEGameMgr.getGameState()).mMission;
		mMapData = mMissionData.getMap(0);
      YorkFileMgr fileMgr = YorkFileMgr.getYorkFileMgr();


      // With build false the existing tiles and images are kept and only actors, markers and
      // grenades are placed again.
      if (build)
		{
			buildTileArray();

			fileMgr.loadMap();
			RSEImageMgr.getImageMgr().removeAuxImages();
			loadMapImages(mMissionData.getMap(0).mMapName, handler);
			VTile.loadGoalImage();

			VTile.setLocaleForTrans(fileMgr.getLocaleIdx());
      }

		// Runs after the tiles are rebuilt, because it writes actors into mArrayTile and centers
		// the view.
		initActors();

      // display of placement positions
		// go through all lists(all teams) and display
		Position pos;
		RSEVector placementVec;

      // Start locations of three teams are shown; an entry with x of -1 marks a slot with no
      // position and is skipped.
      for (int t = 0; t < 3; t++)
      {
         placementVec = mMissionData.mStartLocations[t];
         for (int i = 0; i < placementVec.size(); i++)
         {
            pos = (Position) placementVec.get(i);
            if (pos.x != -1)
            {
               mArrayTile[pos.x][pos.y].setPlacementPosition(pos);
            }
         }
      }

      // mRenderTile is filled to its end by buildTileArray, so the null check stops the loop only
      // if fewer tiles were stored than counted.
      for (int i = 0; i < mRenderTile.length; i++)
      {
         myTile = mRenderTile[i];
         if (myTile == null)
            break;

         myTile.initMapVars();
      }

		// Proximity grenades come from the mission held by the game state; with no mission the
		// method ends after placing actors.
		MissionData missionData =((YorkState) RSEGameMgr.getGameMgr().getGameState()).getMission();

		if (missionData == null)
		{
			return;
		}

		// Each listed position gets a proximity grenade marker on its tile; the order of traversal
		// does not change the result.
		if (missionData.mProxGrenades != null)
      {
         // set up proximity grenades
         Position pos2;

         for (int i = missionData.mProxGrenades.size() - 1; i >= 0; i--)
         {
            pos2 = (Position) missionData.mProxGrenades.get(i);
            mArrayTile[pos2.x][pos2.y].setProxGrenade();
         }
      }

      return;
   }

   // ==========================================================
   // this method builds a array of VTile objects that is used
   // by VMap to store information pertaining to a map
   // ==========================================================
   private void buildTileArray()
   {
		int x;
		int y;
		int i;
		int count;
		int midPoint;
		int newY;
		int newX;

		try
		{
			count = 0;
			// Tiles outside the diamond accepted by validTile are left null, so every caller
			// indexing mArrayTile with such coordinates gets null.
			mArrayTile = new VTile[MAPWIDTH][];

			for (x = 0; x < MAPWIDTH; x++)
			{
				mArrayTile[x] = new VTile[MAPWIDTH];

				for (y = 0; y < MAPWIDTH; y++)
				{
					if (validTile(x, y))
					{
						count++;
						mArrayTile[x][y] = new VTile();
						mArrayTile[x][y].init(x, y);
					}
				}
			}

			// First pass walks diagonals starting at (x, 0) for x from 63 down to 0, that is x-y
			// from 63 to 0; moving along one diagonal raises screen x while screen y stays
			// 16(y-x+1).
			midPoint = 64 - 1;
			i = 0;
			mRenderTile = new VTile[count];
			// Starting at x-y of 63 and lowering it raises screen y, so tiles are stored from the
			// top of the screen downward.
			for (x = midPoint; x >= 0 ; x--)
			{
				newX = x;
				newY = 0;
				while (newX < MAPWIDTH)
				{
					if (mArrayTile[newX][newY] != null)
					{
						mRenderTile[i] = mArrayTile[newX][newY];
						mArrayTile[newX][newY].setDrawXY(newX * XVEC[0] + newY * YVEC[0] + YVEC[0],
						                                  newX * XVEC[1] + newY * YVEC[1] + YVEC[1]);

						i++;
					}
					newX++;
					newY++;
				}
			}

			// Second pass covers diagonals starting at (0, y), x-y from -1 to -63, continuing
			// downward; together the passes visit every cell exactly once.
			for (y = 1; y < MAPWIDTH; y++)
			{
				newX = 0;
				newY = y;

				while (newY < MAPWIDTH)
				{
					if (mArrayTile[newX][newY] != null)
					{
						mRenderTile[i] = mArrayTile[newX][newY];
						mArrayTile[newX][newY].setDrawXY(newX * XVEC[0] + newY * YVEC[0] + YVEC[0],
						 												 newX * XVEC[1] + newY * YVEC[1] + YVEC[1]);

						i++;
					}
					newX++;
					newY++;
				}
			}

			// updating the anchor that is the center of our view of
			// the map.
			mViewport.mX = BKGD_X + BKGD_W / 2 - mViewport.mW / 2;
			// The view starts at the centre of the background: x = 1280 + 768 - 256 = 1792 and y =
			// -720 + 672 - 240 = -288; mViewport must exist before this method runs.
			mViewport.mY = BKGD_Y + BKGD_H / 2 - mViewport.mH / 2;

			int cy;
			//makes 2 dimensional array for scanlines
			mScanLines = new VTile[TILE_HMAX][];
			// Each row has 32 slots; a row of constant x-y holds 24 valid tiles when x-y is even
			// and 25 when it is odd, so the slots suffice.
			mRowMax    = new int[TILE_HMAX];

			for (y = 0; y < mScanLines.length; y++)
			{
				mScanLines[y] = new VTile[MAPWIDTH / 2];

				for (x = 0; x < MAPWIDTH / 2; x++)
				{
					mScanLines[y][x] = null;
				}
			}

			// Splits the sorted mRenderTile into rows, starting a new row whenever the draw y
			// changes; y starts at -1 so the first tile opens row 0.
			cy = -1;
			y  = -1;
			i  = 0;
			mTopY = mRenderTile[0].getDrawY();

			for (x = 0; x < mRenderTile.length; x++)
			{
				if (mRenderTile[x].getDrawY() != cy)
				{
					if (y >= 0)
					{
						mRowMax[y] = i;
					}
					cy = mRenderTile[x].getDrawY();
					i = 0;
					y++;
				}
				mScanLines[y][i++] = mRenderTile[x];
			}

			mTopY = mScanLines[0][0].getDrawY();

			// Leftmost pixel of the two top rows, less 16; the two top rows start at different x
			// because neighbouring rows are offset by half a tile.
			mLeftX = Math.min(mScanLines[0][0].getDrawX(),mScanLines[1][0].getDrawX()) - 16;

		}
		catch (Exception fe)
		{
			// Any failure while building leaves the arrays partly built; the exception is only
			// printed.
			fe.printStackTrace();
		}
	}

   /**
    */
   public boolean centerOnActor(YorkActorData actor)
   {
		// Re-centres only when the actor's visible area is not already fully in view.
		return(centerOnActor(actor, false));
   }

   public boolean centerOnActor(YorkActorData actor, boolean force)
   {
		RSERect rect;
		int x = actor.mPos.x;
		int y = actor.mPos.y;

		boolean seen = false;

		// The actor counts as seen if isTileVisiblePC reports its tile for any index from 0 to 5;
		// mViewAll bypasses the check.
		for (int t = 0; t < 6; t++)
		{
			if (MapUtils.isTileVisiblePC(mMapData, t, x, y) != 0)
			{
				seen = true;
				break;
			}
		}

		if ((seen) || (mViewAll))
		{
			int sx, sy;

			// The visibility box is in tile coordinates; an mX of Integer.MAX_VALUE means none was
			// found.
			rect = MapUtils.getVisibilityBox(mMapData, actor.mActorIndex);
			if (rect.mX == Integer.MAX_VALUE)
			{
				// no visibility box, center on the actor's tile
				centerOnTile(x, y);
				return true;
			}
			// The box is turned into map pixels so it can be compared with mViewport, which is
			// also in map pixels.
			mapRectFromTileRect(mMapRect, rect);

			if (!mViewport.contains(mMapRect) || force)
			{
				// determine if the target actor is on the screen.
				// if it is not then center on the the tile at the
				// center of the rectange of visibility the actor has
				// this is needed because when a unit wakes up you do not
				// want the entire visibilty box in view just whatever part
				// of it that can be seen by the player.
				sx = rect.mX + rect.mW / 2;
				sy = rect.mY + rect.mH / 2;

				// The box centre is a tile coordinate pair, so it can fall outside the valid
				// diamond; in that case the view centres on the actor itself.
				if (validTile(sx, sy) == false)
				{
					System.out.println("------------------------------------------------------");
					System.out.println("centering x, y is out of range....fix this!!!");
					System.out.println("------------------------------------------------------");
					centerOnTile(x, y);
					return true;
				}

				int targetScreenX = mArrayTile[sx][sy].getDrawX();
				int targetScreenY = mArrayTile[sx][sy].getDrawY();
				int actorDrawX = mArrayTile[x][y].getDrawX();
				int actorDrawY = mArrayTile[x][y].getDrawY();

				// Builds a viewport-sized rectangle centred on the box centre; the safe zone then
				// extends 224 pixels left and right of it, 112 above and 208 below.
				mViewPortRect.set(targetScreenX - VPORT_W / 2,
										targetScreenY - VPORT_H / 2,
										VPORT_W, VPORT_H);

				// The actor's tile must lie in this rectangle after the scroll; the inset at the
				// top is the largest, 128 pixels.
				mSafeViewPortRect.set(mViewPortRect.mX + VPORT_INSET_L, mViewPortRect.mY + VPORT_INSET_T,
											 mViewPortRect.mW - (VPORT_INSET_L + VPORT_INSET_R),
											 mViewPortRect.mH - (VPORT_INSET_T + VPORT_INSET_B));

				// check to see if the actor's drawx and y lie in the the
				// safe zone. only scroll is they lie outside of it...we
				// don't want to waste our time if it is not necessary
				if (mSafeViewPortRect.contains(actorDrawX, actorDrawY))
				{
					// The actor would stay inside the safe zone, so the view centres on the
					// visibility box as is.
					smoothCentering(targetScreenX, targetScreenY, sx, sy);
				}
				else
				{
					// calculate the distance that the actors
					// location is outside of the safe viewport zone
					// center the viewport on a tile that depends on this distance.

					clipLine(targetScreenX, targetScreenY, actorDrawX, actorDrawY, mSafeViewPortRect);

					// clipLine moves the actor end of the segment from the target to the actor
					// onto the safe zone's border; dx and dy are how far the actor lies beyond it.
					int dx = actorDrawX - mClipPoint.mX;
					int dy = actorDrawY - mClipPoint.mY;

               // Shifts the target by that overshoot and converts back to tile indices with the
               // same formulas as tileXFromMap and tileYFromMap; target (2592,16) with dx 76 and
               // dy 0 gives tile (41,42).
               sx = (targetScreenX + dx - 2 * (targetScreenY + dy)) / 64;
               sy = (targetScreenX + dx + 2 * (targetScreenY + dy)) / 64;

               smoothCentering(targetScreenX, targetScreenY, sx, sy);
				}
			}
			else
			{
				// do nothing already visible
			}
			rect = null;
		}
		else
		{
			// not visible
			return false;
		}
		return true;
	}

   /**
    */
   public void centerOnTile(int x, int y)
   {
		// Puts the tile's draw point in the middle of the view, then clamps; tile (40,40) gives x
		// 2592-256 = 2336, clamped to 2304, and y 16-240 = -224.
		mViewport.mX = x * XVEC[0] + y * YVEC[0] + YVEC[0] - (mViewport.mW / 2);
      mViewport.mY = x * XVEC[1] + y * YVEC[1] + YVEC[1] - (mViewport.mH / 2);
		fixCenter();
	}

   // cohen sutherland line clip algorithm
   public void clipLine(int x1, int y1, int x2, int y2, RSERect rect)
   {
      int thecode;
      int x = 0;
      int y = 0;

      // Standard Cohen-Sutherland clipping against rect; only the second end point is reported
      // through mClipPoint.
      int code1 = computeOutCode(x1, y1, rect);
      int code2 = computeOutCode(x2, y2, rect);

      // Loops while at least one end is outside and the two ends do not share an outside zone; if
      // they do share one, the loop ends with the second end unchanged.
      while (((code1 != 0) || (code2 != 0)) && ((code1 & code2) == 0))
      {
         // Out codes are never negative, so this picks the first end whenever it is outside.
         if (code1 > 0)
         {
            thecode = code1;
         }
         else
         {
            thecode = code2;
         }

         // Top and bottom are tested before left and right; each pass moves one end onto one
         // border, so a corner point may need two passes.
         if ((thecode & 1) == (1))
         {
            y = rect.mY + rect.mH;
            x = x1 + (x2 - x1) * (y - y1) / (y2 - y1);
         }
         else if ((thecode & 2) == (2))
         {
            y = rect.mY;
            x = x1 + (x2 - x1) * (y - y1) / (y2 - y1);
         }
         else if ((thecode & 8) == (8))
         {
            x = rect.mX + rect.mW;
            y = y1 + (y2 - y1) * (x - x1) / (x2 - x1);
         }
         else if ((thecode & 4) == (4))
         {
            x = rect.mX;
            y = y1 + (y2 - y1) * (x - x1) / (x2 - x1);
         }

         // The recomputed out code decides whether that end needs another pass.
         if (thecode == code1)
         {
            x1 = x;
            y1 = y;
            code1 = computeOutCode(x1, y1, rect);
         }
         else
         {
            x2 = x;
            y2 = y;
            code2 = computeOutCode(x2, y2, rect);
         }
      }
      // centerOnActor relies on this being the actor end after clipping, with the target end
      // already inside the rectangle.
      mClipPoint.mX = x2;
      mClipPoint.mY = y2;
      return;
   }

   // cohen sutherland line clip algorithm for the case of two point
   // on the same line the inside and the outside.
   public void clipOnePointOfLine(int inx, int iny, int outx, int outy, RSERect rect)
   {
      int x = 0;
      int y = 0;

      // Only the outside end moves; each pass slides it along the line toward the inside end until
      // its out code is zero, so the inside end must really be inside.
      int outCode = computeOutCode(outx, outy, rect);

      while (outCode != 0)
      {
         if ((outCode & 1) == (1))
         {
            y = rect.mY + rect.mH;
            x = inx + (outx - inx) * (y - iny) / (outy - iny);
         }
         else if ((outCode & 2) == (2))
         {
            y = rect.mY;
            x = inx + (outx - inx) * (y - iny) / (outy - iny);
         }
         else if ((outCode & 8) == (8))
         {
            x = rect.mX + rect.mW;
            y = iny + (outy - iny) * (x - inx) / (outx - inx);
         }
         else if ((outCode & 4) == (4))
         {
            x = rect.mX;
            y = iny + (outy - iny) * (x - inx) / (outx - inx);
         }

         outx = x;
         outy = y;
         outCode = computeOutCode(outx, outy, rect);
      }

      mClipPoint.mX = outx;
      mClipPoint.mY = outy;
      return;
   }

   // determine if a point is in the clipping rectange
   public int computeOutCode(int x, int y, RSERect rect)
   {
      int returnValue = 0;

      // Points exactly on an edge count as inside, since the tests are strict; a point may get one
      // vertical and one horizontal bit.
      if (y > rect.mY + rect.mH)
      {
         returnValue |= CLIP_CODE_BOTTOM;
      }
      else if (y < rect.mY)
      {
         returnValue |= CLIP_CODE_TOP;
      }

      if (x > rect.mX + rect.mW)
      {
         returnValue |= CLIP_CODE_RIGHT;
      }
      else if (x < rect.mX)
      {
         returnValue |= CLIP_CODE_LEFT;
      }

      return(returnValue);
   }

   public void doExplosion(int x, int y, int effectID)
   {
		// The grenade sprite and landed grenade are cleared from the tile before the explosion
		// animation replaces them.
		mExplodeTile = mArrayTile[x][y];
		mExplodeTile.setGrenade(null);
		mExplodeTile.mLandedGrenade = null;

		// update() later clears mExplosionActive and detaches the animation when this animation
		// reports code -1.
		mExplosionAnim.setASAP(true);
		mExplodeTile.setExplosionAnim(mExplosionAnim);

		mExplosionAnim.setDelta(0, 0);
		mExplosionAnim.start();
		mExplosionActive = true;

		RSEAudioDevice audio = RSEUIMgr.getUIMgr().getAudioDevice();

		// Effect IDs 2, 3 and 4 each play their own sound; any other ID explodes silently.
		switch(effectID)
		{
			case 2:
         {
            audio.playEffect(58, false);
            break;
         }
			case 3:
         {
            audio.playEffect(59, false);
            break;
         }
			case 4:
         {
            audio.playEffect(57, false);
            break;
         }
		}

		// Flashes the whole viewport area in white once the animation is running.
		RSEGraphicDevice gd = RSEUIMgr.getUIMgr().getGraphicDevice();
		gd.setColor(RSEColor.white);
		gd.screenFlash(0, 0, mViewport.mW, mViewport.mH);
	}

	/**
	 */
	public final void drawActionIcons(RSEGraphicImage image)
	{
		int x;
		int y;
		int redIconType = -1;
		int whiteIconType = -1;

		// Red icon type: 1 for FIRE or THROW_GRENADE, which puts the icon over the target with a
		// hit chance; -1 for no action or no image; 0 for any other action, drawn over the actor.
		if (mRedActionImage != null)
		{
			switch (mCurrentActor.mRedAction)
			{
				case FIRE :
				case THROW_GRENADE :
					redIconType = 1;
					break;
				case -1 :
					break;
				default :
					redIconType = 0;
					break;
			}
		}

		if (mWhiteActionImage != null)
		{
			// White icon type: 0 for GO_CODE, drawn over the actor; 1 for any other action, drawn
			// by the block near the end of this method; -1 for no action or no image.
			switch (mCurrentActor.mWhiteAction)
			{
				case -1 :
					break;

				case GO_CODE :
					whiteIconType = 0;
					break;

				default :
					whiteIconType = 1;
					break;
			}
		}

		// Type-0 icons sit above the current actor's tile; with the actor at (40,40) and the
		// viewport at (2304,-224) the base point is (288,240).
		if ((redIconType == 0) || (whiteIconType == 0))
		{
			int iconX = 0;
			int iconY =	0;

			x = mCurrentActor.mPos.x;
			y = mCurrentActor.mPos.y;

			// calculate the screen position for the icon.
			iconX = x * XVEC[0] + y * YVEC[0] + YVEC[0] - mViewport.mX;
			iconY = x * XVEC[1] + y * YVEC[1] + YVEC[1] - mViewport.mY;

			// Icons sit 64 pixels above the tile for height 2 and 48 pixels above for any other
			// height.
			if (mCurrentActor.mCurHeight != 2)
			{
				iconY += ICON_Y_KNEELING;
			}
			else
			{
				iconY += ICON_Y_STANDING;
			}

			// center the icons over the tile
			if ((redIconType == 0) && (whiteIconType == 0))
			{
				// With two icons the red one starts 16 pixels left and the white one follows 16
				// pixels to its right; a single icon is shifted 8 pixels left.
				iconX -= 16;
			}
			else
			{
				iconX -= 8;
			}

			if (redIconType == 0)
			{
				image.drawImage(mRedActionImage, iconX, iconY);
				iconX += 16;
			}

			if (whiteIconType == 0)
			{
				image.drawImage(mWhiteActionImage, iconX, iconY);
			}
		}

		int goalYOffset = 0;

		if (redIconType == 1)
		{
			// draw hit chance number AND possibly indicator for
			// multiple burst targets

			int temp;
			int tempX = -1;
			int tempY = -1;
			int tempH;
			int tempW;
			String chanceStr = "";
			YorkActorData actor;
			Position pos;
			RSEFont font;
			boolean flechetteEtc = false;

			// Start from standing height; lowered to the kneeling offset below when the target is
			// not at height 2.
			goalYOffset = ICON_Y_STANDING;

			if( mCurrentActor.mRedAction == THROW_GRENADE )
			{
				actor = mCurrentActor;

				if ((actor != null) && (actor.mCurrentTargetIndex != -1))
				{
					pos = (Position) actor.mTargets.get(actor.mCurrentTargetIndex);
				}
				else
				{
					pos = null;
				}

				if (pos != null)
				{
					x = pos.x;
					y = pos.y;
					// facing encodes the target's height (thousands) and the hit chance
					temp = pos.facing / 1000;

					// For facing 2075 the height part is 2, so the standing offset stays, and the
					// text shown is "75".
					chanceStr = Integer.toString(pos.facing % 1000);
					tempX = x;
					tempY = y;
					if (temp != 2)
					{
						goalYOffset = ICON_Y_KNEELING;
					}
				}
				else
				{
					tempX = mCurrentActor.mPos.x;
					tempY = mCurrentActor.mPos.y;
				}
			}
			else if( mCurrentActor.mRedAction == FIRE )
      {
         // Firing with no targets is logged but still goes on; the current target index decides
         // what is drawn.
         if (mCurrentActor.mTargets.size() == 0)
         {
            Debug.out(this, "Actor is authorized to fire, but has no targets!", new Exception());
         }

         // Skill bit 0x40 or 0x200 hands drawing to drawBurstFire and bit 0x4000000 to
         // drawFlechette; both draw their own numbers, so the single goal icon below is skipped.
         if (((mCurrentActor.mSkillMask & 0x40L) != 0L) ||
				 ((mCurrentActor.mSkillMask & 0x200L) != 0L))
         {
            drawBurstFire(image);
				flechetteEtc = true;
         }
        	else if ((mCurrentActor.mSkillMask & 0x4000000L) != 0L)
         {
            drawFlechette(image);
				flechetteEtc = true;
         }

         if (!flechetteEtc)
         {
            // Here each entry of mTargets is an actor; with no current target the icon goes over
            // the shooter's own tile with an empty string.
            actor = (YorkActorData) ((mCurrentActor != null && mCurrentActor.mCurrentTargetIndex != -1)
                  ? mCurrentActor.mTargets.get(mCurrentActor.mCurrentTargetIndex) : null);

            if( actor != null )
            {
               chanceStr = Integer.toString( actor.mChanceToHit );
               tempX = actor.mPos.x;
               tempY = actor.mPos.y;
               if (actor.mCurHeight != 2)
					{
						goalYOffset = ICON_Y_KNEELING;
					}
            }
            else
            {
               tempX = mCurrentActor.mPos.x;
               tempY = mCurrentActor.mPos.y;
            }
         }
      }

      if (!flechetteEtc)
      {
         // calculate the screen position for the icon
			x = tempX * XVEC[0] + tempY * YVEC[0] + YVEC[0] - mViewport.mX - 16;
         // goalYOffset lifts the icon above the target: -64 for a standing target, -48 otherwise.
         y = tempX * XVEC[1] + tempY * YVEC[1] + YVEC[1] - mViewport.mY + goalYOffset;

         image.drawImage(mRedActionImage, x, y);

         font = mUIMgr.getFontMgr().getFont(2);
         image.setFont(font);

         tempH = mRedActionImage.getHeight();
			tempW = mRedActionImage.getWidth();

			// Centres the text inside the icon; for a 32-pixel-wide icon and 12-pixel text it
			// moves 11 pixels right.
			x += (tempW - font.stringWidth(chanceStr)) / 2 + 1;
         y += (tempH - font.charHeight()) / 2 + font.charAscent();

			// The string is drawn twice, first in white, then in black with font draw mode 2; the
			// mode goes back to 0 so later text is unaffected.
			image.setColor(RSEColor.white);
         image.drawString(chanceStr, x, y);

			font.setDrawMode(2);
			image.setColor(RSEColor.black);
			image.drawString(chanceStr, x, y);

			font.setDrawMode(0);
		}
	}

      // Reached for any white action other than GO_CODE, and also when there is no white action
      // but a white image is loaded.
      if( whiteIconType == 1 || ( whiteIconType == -1 && mWhiteActionImage != null ) )
      {
			x = mCurrentActor.mPos.x;
         y = mCurrentActor.mPos.y;

         // The charge icon goes two tiles ahead along the actor's facing; a red goal icon already
         // drawn is avoided by going 16 pixels higher.
         if (mCurrentActor.mWhiteAction == CHARGE_ENEMY)
         {
            x += MapUtils.ADJACENT_X[mCurrentActor.mPos.facing];
            y += MapUtils.ADJACENT_Y[mCurrentActor.mPos.facing];

				// if we have two icons we don't want them to be on top of
				// each other
				if (goalYOffset != 0)
				{
					// For example a kneeling target's icon at -48 puts this one at -64.
					goalYOffset -= 16;
				}
				else
				{
					goalYOffset = ICON_Y_STANDING;
				}

				x += MapUtils.ADJACENT_X[mCurrentActor.mPos.facing];
            y += MapUtils.ADJACENT_Y[mCurrentActor.mPos.facing];
         }
         else if (mCurrentActor.mWhiteAction == CHARGE_DOOR)
         {
            // A door charge also marks the tile two steps ahead, always at standing height.
            x += MapUtils.ADJACENT_X[mCurrentActor.mPos.facing];
            y += MapUtils.ADJACENT_Y[mCurrentActor.mPos.facing];

            goalYOffset = ICON_Y_STANDING;

            x += MapUtils.ADJACENT_X[mCurrentActor.mPos.facing];
            y += MapUtils.ADJACENT_Y[mCurrentActor.mPos.facing];
         }
         else if ((mCurrentActor.mWhiteAction == MARTIAL_II) ||
                  (mCurrentActor.mWhiteAction == MARTIAL_III))
         {
            // Martial actions mark the current target's tile; with no target the icon stays on the
            // actor.
            ActorData target = (YorkActorData) ((mCurrentActor != null && mCurrentActor.mCurrentTargetIndex != -1)
                  ? mCurrentActor.mTargets.get(mCurrentActor.mCurrentTargetIndex) : null);

            // draw white action icon on the target tile
            x = (target != null) ? target.mPos.x : x;
            y = (target != null) ? target.mPos.y : y;

            // if we have two icons we don't want them to be on top of
            // each other
            if (goalYOffset != 0)
            {
					goalYOffset -= 16;
            }
            else
					{
           		goalYOffset = ICON_Y_STANDING;
					}
				}
				else if (mCurrentActor.mWhiteAction != GO_CODE)
				{
					x += MapUtils.ADJACENT_X[mCurrentActor.mPos.facing];
					y += MapUtils.ADJACENT_Y[mCurrentActor.mPos.facing];

					// Other actions mark the adjacent tile; -80 is 16 pixels above the standing
					// offset, clear of a red goal icon.
					goalYOffset = (redIconType == 1 ? -80 : ICON_Y_STANDING);
				}

				// The white icon is shifted 8 pixels left, against 16 for the red goal icon.
				int scrX = x * XVEC[0] + y * YVEC[0] + YVEC[0] - mViewport.mX - 8;
            int scrY = x * XVEC[1] + y * YVEC[1] + YVEC[1] - mViewport.mY + goalYOffset;

            image.drawImage(mWhiteActionImage, scrX, scrY);
         }
   }

   public final void drawBurstFire(RSEGraphicImage image)
   {
      try
      {
         RSEUnsyncVector attackRangeVec;
         YorkActorData target;
         YorkActorData actor;
         RSEFont       font;
         String        chanceStr = "";
         int x,y,scrX,scrY,tempH,tempW;
         int goalYOffset;

         // Drawn only through drawActionIcons; the current target entry is itself a vector of
         // target actors.
         actor = mCurrentActor;
         if (actor == null || actor.mCurrentTargetIndex == -1)
         {
            // sanity check
            return;
         }

         // A null entry at the current index draws nothing.
         attackRangeVec = (RSEUnsyncVector) actor.mTargets.get(actor.mCurrentTargetIndex);
         if (attackRangeVec == null)
         {
            return;
         }

         int maxIdx = attackRangeVec.size();
         boolean fullBurstEffect = false;

         // Skill bit 0x200 keeps the full chance for every target in the burst.
         if ((actor.mSkillMask & 0x200L) != 0L)
         {
            fullBurstEffect = true;
         }
         for (int i = 0; i < maxIdx; i++)
         {
            target = (YorkActorData) attackRangeVec.get(i);

            // without the full burst effect, later targets get half the chance
            if (i > 0 && !fullBurstEffect)
            {
               // The first target shows its full chance, later ones half of it, rounded down: 75
               // shows as 37.
               chanceStr = Integer.toString(target.mChanceToHit / 2);
            }
            else
            {
               chanceStr = Integer.toString( target.mChanceToHit );
            }


            x = target.mPos.x;
            y = target.mPos.y;

				goalYOffset = ICON_Y_STANDING;

            // draw standard hit chance number
            scrX = x * XVEC[0] + y * YVEC[0] + YVEC[0] - mViewport.mX - 16;
            scrY = x * XVEC[1] + y * YVEC[1] + YVEC[1] - mViewport.mY +goalYOffset;
            // Every burst target gets its own icon at standing height, whatever the target's
            // height.
            image.drawImage(mRedActionImage, scrX, scrY);

            font = mUIMgr.getFontMgr().getFont(2);
            image.setFont(font);

            tempH = mRedActionImage.getHeight();
            tempW = mRedActionImage.getWidth();

            scrX += (tempW - font.stringWidth(chanceStr)) / 2 + 1;
            scrY += (tempH - font.charHeight()) / 2 + font.charAscent();

				image.setColor(RSEColor.white);
				image.drawString(chanceStr, scrX, scrY);

				font.setDrawMode(2);
				image.setColor(RSEColor.black);
				image.drawString(chanceStr, scrX, scrY);

				font.setDrawMode(0);
         }
      }
      catch ( Exception e )
      {
         Debug.out(this, "drawBurstFire()", e);
         e.printStackTrace();
      }
   }


   public final void drawFlechette(RSEGraphicImage image)
   {
      try
      {
         RSEUnsyncVector attackRangeVec;
         YorkActorData target;
         YorkActorData actor;
         RSEFont       font;
         String        chanceStr = "";
         int x,y,scrX,scrY,tempH,tempW;
         int goalYOffset;

         // Same layout as drawBurstFire, but every target keeps its full chance and some targets
         // are not shown.
         actor = mCurrentActor;
         if (actor == null || actor.mCurrentTargetIndex == -1)
         {
            // sanity check;
            return;
         }

         attackRangeVec = (RSEUnsyncVector) actor.mTargets.get(actor.mCurrentTargetIndex);
         if (attackRangeVec == null)
         {
            return;
         }


         int maxIdx = attackRangeVec.size();

         for (int i = 0; i < maxIdx; i++)
         {
            target = (YorkActorData) attackRangeVec.get(i);

				// only show hit chance for visible actors or player-owned ones
				if (mCurrentActor.mVisibleActors.contains(target) == false && target.mOwner != 0)
				{
					// A target is skipped only when it is both missing from the current actor's
					// visible list and owned by someone other than owner 0.
					continue;
				}

            chanceStr = Integer.toString( target.mChanceToHit );


            x = target.mPos.x;
            y = target.mPos.y;

            // Fixed at -64, the same as ICON_Y_STANDING.
            goalYOffset = -64;

            // draw standard hit chance number
				scrX = x * XVEC[0] + y * YVEC[0] + YVEC[0] - mViewport.mX - 16;
            scrY = x * XVEC[1] + y * YVEC[1] + YVEC[1] - mViewport.mY +goalYOffset;
            image.drawImage(mRedActionImage, scrX, scrY);

            font = mUIMgr.getFontMgr().getFont(2);
            image.setFont(font);

            tempH = mRedActionImage.getHeight();
            tempW = mRedActionImage.getWidth();

            scrX += (tempW - font.stringWidth(chanceStr)) / 2 + 1;
            scrY += (tempH - font.charHeight()) / 2 + font.charAscent();

				image.setColor(RSEColor.white);
            image.drawString(chanceStr, scrX, scrY);

				font.setDrawMode(2);
				image.setColor(RSEColor.black);
				image.drawString(chanceStr, scrX, scrY);

				font.setDrawMode(0);
			}
      }
      catch ( Exception e )
      {
         Debug.out(this, "drawFlechette()", e);
         e.printStackTrace();
      }
   }

   public final void drawPostViewable(RSEGraphicImage image)
   {
      // draw actionIcons
		if ((mCurrentActor != null) &&
			 ((mViewAll) || (mViewablePlayer == mCurrentActor.mOwner)))
		{
			// drawActionIcons does not read this offset.
			mWhiteActionYOffset = ICON_Y_STANDING;
         drawActionIcons(image);
      }

      if (mExplosionActive)
      {
         // The explosion is drawn at 25 percent opacity, which is then put back to full.
         image.setGraphicOpacity(25);
         mExplosionAnim.draw(image);
         image.setGraphicOpacity(100);
      }

      // Two nested outlines frame the view: the outer one in game colour 4, the inner one in black
      // one pixel further in.
      image.setColor((RSEColor) GameColor.mColors.get(4));
		image.drawRect(mX, mY, mW, mH);

		image.setColor(RSEColor.black);
		image.drawRect(mX + 1, mY + 1, mW - 2, mH - 2);
	}

	/**
	 */
	public final void drawViewable(RSEGraphicImage image)
	{
		int row;
		int col;
		VTile[] line;
		VTile   tile;
      // Clips drawing to 506x476 pixels starting at (2,2); popClip at the end must stay paired
      // with this.
      image.pushClip(2, 2, 506, 476);

      // Cleared first so addUpdateRegion() requests made during or after this draw are forwarded
      // again.
      mRegionDirty = false;

		// map background
		image.drawImage(mBGImage, BKGD_X - mViewport.mX, BKGD_Y - mViewport.mY);

		// Background animations are stored in map pixels, so the viewport origin is subtracted,
		// just as for the background image.
		for (int i = 0; i < mBkgdAnimCount; i++)
		{
			if (mBkgdAnim[i] == null)
			{
				continue;
			}
			int dx = mBkgdAnim[i].getX() - mViewport.mX;
			int dy = mBkgdAnim[i].getY() - mViewport.mY;
			image.drawImage(mBkgdAnim[i], dx, dy);
		}

		// floors
		((RSEGraphicDevice) image).getClipRect(mUpdateRect);
		// The clip comes in screen pixels; adding the viewport origin puts it in map pixels for
		// the tile-bound tests below.
		mUpdateRect.mX += mViewport.mX;
		mUpdateRect.mY += mViewport.mY;

		int boty = mUpdateRect.mY + mUpdateRect.mH;
		int rigx = mUpdateRect.mX + mUpdateRect.mW;

		// Rows are in increasing screen y, so a row starting below the update area ends the scan;
		// empty rows past the last built one end it too.
		for (row = 0; row < mScanLines.length; row++)
		{
			if ((line = mScanLines[row])         == null)
				break;
			if ((tile = line[0])                 == null)
				break;
			// All tiles in a row share one draw y, so the first tile's top and bottom stand for
			// the whole row.
			if (tile.mTop >= boty)
				break;
			// Rows ending above the update area are skipped, but later rows may still overlap it.
			if (tile.mBottom <= mUpdateRect.mY)
				continue;

			for (col = 0; col < line.length; col++)
			{
				if ((tile = line[col]) == null)
					break;
				// Within a row tiles run left to right, so the first tile past the right edge ends
				// the row.
				if (tile.mLeft > rigx)
					break;
				if (tile.mRight <= mUpdateRect.mX)
					continue;

				// Tiles flagged mIsOutside are not drawn in either pass.
				if ( !tile.mIsOutside )
					tile.drawFloor( image, mViewport.mX, mViewport.mY );
         }
      }

      // tiles
		for (row = 0; row < mScanLines.length; row++)
		{
			// Second pass draws tile contents only after every floor, so contents of one row can
			// overlap floors of later rows without being covered.
			if ((line = mScanLines[row])         == null)
				break;
			if ((tile = line[0])                 == null)
				break;
			if (tile.mTop >= boty)
				break;
			if (tile.mBottom <= mUpdateRect.mY)
				continue;

			for (col = 0; col < line.length; col++)
			{
				if ((tile = line[col]) == null)
					break;
				if (tile.mLeft > rigx)
					break;
				if (tile.mRight <= mUpdateRect.mX)
					continue;

				if ( !tile.mIsOutside )
					tile.draw( image, mViewport.mX, mViewport.mY );
				}
      }

		// pop the region clip
		image.popClip();
	}

	/**
	 */
	// -------------------------------------------------------------------
	// finishMove places the moved VActor on its destination tile
	// -------------------------------------------------------------------
	public void finishMove()
	{
		VActor srcVActor;
		VActor destVActor;

		// If the source tile still holds the sprite, updateMovingActor never moved it and it is
		// moved to the destination here.
		srcVActor = mArrayTile[mActorSX][mActorSY].getVActor();

		if (srcVActor != null)
		{
			srcVActor.mMoveFlag = false;
			mArrayTile[mActorDX][mActorDY].setVActorWithVActor(srcVActor);
			mArrayTile[mActorSX][mActorSY].setVActorWithVActor(null);
		}
		else
		{
			// Otherwise the sprite already reached the destination during the move, and only its
			// move flag is cleared.
			destVActor = mArrayTile[mActorDX][mActorDY].getVActor();
			if (destVActor != null)
			{
				destVActor.mMoveFlag = false;
			}
			else
			{
				Debug.out(this,"finishMove() srcVActor and destVActor are null...this is EXTREMELY bad", new Exception());
			}
		}
	}

	/**
	 * fixCenter will adjust the viewport to prevent out-of-bounds problems
	 */
	public void fixCenter()
	{
		// X is kept between 1280 and 2304 and y between -720 and 144; each axis is clamped on its
		// own.
		if (mViewport.mX < VPORT_XMIN)
		{
			mViewport.mX = VPORT_XMIN;
		}
		else if (mViewport.mX > VPORT_XMAX)
		{
			mViewport.mX = VPORT_XMAX;
		}

		if (mViewport.mY < VPORT_YMIN)
		{
			mViewport.mY = VPORT_YMIN;
		}
		else if (mViewport.mY > VPORT_YMAX)
		{
			mViewport.mY = VPORT_YMAX;
		}
	}

	/**
	 */
	public static RSEImage getRedActionImage()
	{
		return mRedActionImage;
	}

	/**
	 */
	public static VMap getVMap()
	{
		return mVMap;
	}

	/**
	 */
	public VTile getVTile(int x, int y)
	{
		// Returns null for coordinates outside the valid diamond; indices outside 0 to 63 throw.
		return mArrayTile[x][y];
	}

   /**
    */
   public static RSEImage getWhiteActionImage()
   {
      return mWhiteActionImage;
   }

   /**
    */
   public int handleEvent(RSEEvent event)
   {
		try
		{
			switch (event.getID())
			{
				case ALERT_SOUNDED:
            {
               // Tile animations that have stopped are restarted; running ones are left alone.
               for (int i = 0; i < mTileAnimCount; i++)
               {
                  if (mTileAnim[i] == null)
                  {
                     continue;
                  }
                  if (mTileAnim[i].isStopped())
                  {
                     mTileAnim[i].start();
                  }
               }
               break;
            }
				case DISPLAY_CONSQ:
				{
					// The int payload selects the effect; for IDs 2, 3 and 4 the object payload
					// must be a Position.
					int effectID = event.getPayloadInt();
					switch (effectID)
					{
						case 2:
						case 3:
						case 4:
          	{
         			Position position = (Position) event.getPayload();

         			doExplosion(position.x,position.y,effectID);

            	break;
						}
						case 8:
						{
							YorkSoundMgr.getYorkSoundMgr().playMissedShot();
							break;
						}
					}
					break;
				}
				default:
					break;
			}
			// Every event, handled here or not, is passed on to the superclass.
			return super.handleEvent(event);
		}
		catch (Exception e)
		{
			Debug.out(this, "handleEvent()", e);
			// Any exception is logged and reported as -1 to the caller.
			return -1;
		}
	}

	/**
	 */
	public boolean init()
	{
		if (super.init())
		{
			// Stores this instance for getVMap before anything else is built.
			mVMap = this;

			setAttribute(33554432, false);

			// The viewport must exist before buildTileArray, which writes its origin.
			mViewport = RSERect.create();
			mViewport.mW = VPORT_W;
			mViewport.mH = VPORT_H;

			buildTileArray();

			// reset our vars
			reset();

			// reset() cleared the display flags; the environment values read below replace them,
			// so this order keeps the configured values.
			mViewablePlayer = 0;

			mGrenadePosition = Position.create();

			// The explosion animation is loaded once and reused by every doExplosion call.
			mExplosionAnim = RSEUIMgr.getUIMgr().getUIFactory().createAnim();
			mExplosionAnim.setFilename(RSE.getEnv().getParamString("art_path")+"anim\\explosion.n16");
			mExplosionAnim.addObserver(this);
			mExplosionAnim.load();

			mBGColor = RSEColor.black;

			mTileRect = RSERect.create();
			mMapRect  = RSERect.create();
			mScreenRect = RSERect.create();
			mUpdateRect = RSERect.create();

			mEnv = RSE.getEnv();

			// The same keys are re-read in update() whenever the environment reports a change.
			mViewablePlayer = mEnv.getParamInt("viewable_player");
			mViewAll = mEnv.getParamBoolean("view_all");

			// Without a no_walls parameter walls stay shown.
			if (mEnv.hasParam("no_walls"))
			{
				mNoWalls = mEnv.getParamBoolean("no_walls");
			}
			else
			{
				mNoWalls = false;
			}

			mSmoothCentering = true;

			mTransparentOpacity = mEnv.getParamInt("tile_transparent_opacity");

			// Registering here makes update() receive the changed key whenever a parameter
			// changes.
			mEnv.addObserver(this);

			RSEUIMgr.getUIMgr().getGraphicDevice().setScrollRegion(0, 0, VPORT_W, VPORT_H);

			// Each array holds eight animations for loadAnims.
			mBkgdAnim = new RSEAnim[8];
			mTileAnim = new RSEAnim[8];

			return true;
		}
		return false;
   }

   /**
    */
	public void initActors()
   {
		YorkActorData actor;

		// reset and redraw dead actors
      YorkAIBrain brain = YorkAIBrain.getBrain();
      // Dead AI actors are redrawn on their tiles first, before the live actors are placed.
      RSEVector vec = brain.getDeadAIs();
      int std = vec.size();
      int x, y;
      for (int i = 0; i < std; i++)
      {
         actor = ((AIActor) vec.get(i)).mActor;
         {
            x = actor.mPos.x;
            y = actor.mPos.y;

            mArrayTile[x][y].resetDeadGuy(actor);
         }
      }

		// The first actor owned by owner 0 becomes the current actor and the view centres on it;
		// later ones are only placed.
		RSEVector actors = mMissionData.mActorList.getVector();
      int std2 = actors.size();

		boolean centered = false;

      for (int i=0;i<std2;i++)
      {
			actor  = (YorkActorData)actors.get(i);
         x = actor.mPos.x;
         y = actor.mPos.y;
			if (actor.mOwner == 0)
			{
				if (centered == false)
				{
					centered = true;
					centerOnTile(x, y);
					mCurrentActor = actor;
				}
			}
			// Actors standing on tiles outside the valid diamond are logged and not placed, since
			// those tiles are null.
			if (validTile(x, y))
			{
	         mArrayTile[x][y].setVActorWithActorData(actor);
			}
			else
			{
				Debug.out(this, "actor is NOT on valid tile", new Exception());
			}
      }
	}

   /**
    */
   public void launchGrenade(Position position, RSEVector path, RSEEvent event)
   {
		// Each launch creates a new VGrenade and replaces the tracked one; update() follows it
		// through observer callbacks.
		mGrenade = new VGrenade();
		mGrenade.addObserver(this);
		mGrenade.setBounceTriggerCode(BOUNCE_CODE);
		mGrenade.setLandingTriggerCode(LAND_CODE);
		// Held until update() sees LAND_CODE, then fired once and destroyed.
		mGrenadeCompleteEvent = event;
		mGrenadePosition.x = position.x;
		mGrenadePosition.y = position.y;
		mGrenade.start(position.x, position.y, path);
	}

   // -----------------------------------------------------
   // loadAnims() loads up all the animation information
   // into the VMap object.
   // -----------------------------------------------------
   private void loadAnims()
   {
		int x,y,interval,tileIdx,bkgdIdx,levelOption,turnOffAfterWalk;
		String filename;
		String fullFilename;
      File   mapInfoFile;
      RSEAnim anim;
      RSEUIFactory uiFactory;

      // Animations from an earlier map are destroyed and their slots emptied before the new ones
      // load.
      for (x = 0; x < mBkgdAnim.length; x++)
      {
         if (mBkgdAnim[x] == null)
         {
            continue;
         }
			mBkgdAnim[x].destroy();
			mBkgdAnim[x] = null;
		}
		for (x = 0; x < mTileAnim.length; x++)
      {
			if (mTileAnim[x] == null)
			{
				continue;
			}
			mTileAnim[x].destroy();
			mTileAnim[x] = null;
      }

		// The file sits next to the map images; without it the method leaves the arrays empty and
		// returns.
		filename = mImagePath + "anim.swa";

      if (RSEFileMgr.fileExists(filename) == false)
      {
			return;
      }


      uiFactory = RSEUIMgr.getUIMgr().getUIFactory();

		try
		{
			mapInfoFile = new File( RSEFileMgr.toNative( filename ) );
			FileInputStream fos = new FileInputStream(mapInfoFile);

			RSEObjectInputStream ois = new RSEObjectInputStream(fos);

			// Background (non-tiled) animations.

			int count = ois.readInt();
			bkgdIdx = 0;

			// Each background record holds a UTF name followed by six ints: interval, x, y, level
			// option, turn-off value and opacity, read into tileIdx.
			for( int i = 0; i < count; i++ )
			{
				// Load stuff from the ".swa" file.
				filename = ois.readUTF();
				interval = ois.readInt();
				x = ois.readInt();
				y = ois.readInt();
				levelOption = ois.readInt();
				turnOffAfterWalk = ois.readInt();
				tileIdx  = ois.readInt();

				// All fields are read before the existence check, so skipping a missing file keeps
				// the stream aligned with the next record.
				if (RSEFileMgr.fileExists(mImagePath + filename) == false)
				{
					continue;
				}

				fullFilename = mImagePath + filename;

				anim = uiFactory.createAnim();
				anim.setFilename(fullFilename);
				anim.addObserver(this);
				anim.load();
				// Positions are stored relative to the background, so they are shifted into map
				// pixels; x 100, y 50 becomes (1380,-670).
				anim.setPosition(x+BKGD_X, y+BKGD_Y);
				anim.setDelta(0,0);
				anim.setLooping(true);
				anim.setFramerate(interval);
				// The sixth int of a background record is used as the opacity.
				anim.setOpacity(tileIdx);

				if (levelOption != 0)
				{
					anim.setInterval(levelOption, turnOffAfterWalk);
				}

				anim.start();

				mBkgdAnim[bkgdIdx++] = anim;
				anim = null;
			}
			mBkgdAnimCount = bkgdIdx;

			// Tile (tiled) animations.

			bkgdIdx = ois.readInt();
			tileIdx = 0;

			// Tile records hold a UTF name, interval, tile x and y, a count, level option,
			// turn-off value, a behind-wall flag and an opacity; bkgdIdx and count are reused here
			// for the record total and per-animation count.
			for( int i = 0; i < bkgdIdx; i++ )
			{
				// Load stuff from the ".swa" file.
				filename = ois.readUTF();
				interval = ois.readInt();
				x = ois.readInt();
				y = ois.readInt();
				count = ois.readInt();
				levelOption = ois.readInt();
				turnOffAfterWalk = ois.readInt();
				boolean behindWall = ois.readBoolean();
				int opacity = ois.readInt();

				if (RSEFileMgr.fileExists(mImagePath + filename) == false)
				{
					continue;
				}

				fullFilename = mImagePath + filename;

				anim = uiFactory.createAnim();
				anim.setFilename(fullFilename);
				anim.addObserver(this);
				anim.load();
				anim.setDelta(0,0);
				anim.setLooping(true);
				anim.setFramerate(interval);
				anim.setOpacity(opacity);
				if (levelOption != 0)
				{
					anim.setInterval(levelOption, turnOffAfterWalk);
				}
				// The animation is attached to tile (x, y), which must be a valid tile; this loop
				// does not start it, and handleEvent starts stopped ones on ALERT_SOUNDED.
				mArrayTile[x][y].setAnim(anim, count, behindWall);

				mTileAnim[tileIdx++] = anim;
				anim = null;
			}

			// Only the first mTileAnimCount slots are walked by handleEvent.
			mTileAnimCount = tileIdx;

			ois.close();

			fos.close();
		}
		catch (Exception loe)
		{
			Debug.out(this, "loadAnims()", loe);
			loe.printStackTrace();
		}
	}


	// -------------------------------------------------------------
	// loadMapImages
	// -------------------------------------------------------------
   private void loadMapImages(String mapName, RSEEventHandler handler)
   {
		int i;

		// Before loading, the handler gets a text event with string 13 and a read event with
		// payloads 1 and 0.
		if (handler != null)
		{
			RSEEvent event = RSEEvent.create(this, NOTIFY_RW_TEXT);
			event.setPayload(StrMgr.get(13));
			handler.handleEvent(event);
			event.destroy();
         event = RSEEvent.create(this, NOTIFY_READ);
         event.setPayload((long) 1);
         event.setPayload(0);
			handler.handleEvent(event);
			event.destroy();
		}

		try
		{
			// mImagePath is set here and used by loadAnims and every image file name below.
			mImagePath = RSE.getEnv().getParamString("tmp_path");
			String infoFileName = mImagePath + mapName + ".swi";

			File mapInfoFile = new File(RSEFileMgr.toNative(infoFileName));
			FileInputStream fis = new FileInputStream(mapInfoFile);

			try
			{
				FilterInputStream bis = new BufferedInputStream(fis);
				try
				{
					RSEObjectInputStream ois = new RSEObjectInputStream(bis);
					try
					{
						// The stream reports progress to the handler in steps of one hundredth of
						// the file length.
						ois.init(handler,(int) mapInfoFile.length() / 100);

						// previous maps an image index to the image loaded for it, so records
						// marked dup reuse an image instead of loading another copy.
						RSEImage previous[] = new RSEImage[512];
						RSEImage current;
						TileRec tileArray[] = new TileRec[1024];
						int tileCount=0;

						MapData map;

			 			// get mission data
	         	MissionData missionData =((YorkState) RSEGameMgr.getGameState()).getMission();
				 		map = missionData.getMap(0);
						map.clearArchArray();

                                                byte[][] arch = map.getArchArray();

						// read the tile records in the file
						while (ois.available() > 0)
						{
							// Each record is a boolean dup flag, a short image index, tile x, tile
							// y and an int arch mask; up to 1024 records are read before any image
							// loads.
							tileArray[tileCount] = new TileRec();
		                  tileArray[tileCount].dup = ois.readBoolean();
		                  tileArray[tileCount].index = ois.readShort();
		                  tileArray[tileCount].x = ois.readInt();
		                  tileArray[tileCount].y = ois.readInt();
								tileArray[tileCount].mask = ois.readInt();
		                  tileCount++;
				 				}
						// The file is fully read and closed before images load, so none of it
						// stays open during loading.
						fis.close();
						bis.close();
						ois.close();

						// Records are processed in file order, so a dup record needs an earlier
						// record with the same index to have filled its slot.
						for (i = 0; i < tileCount; i++)
						{
		                  boolean dup = tileArray[i].dup;
							short       index = tileArray[i].index;
							int       x = tileArray[i].x;
							int       y = tileArray[i].y;
							int       mask = tileArray[i].mask;

                     // A dup record takes the image loaded earlier for its index.
                     if (dup)
							{
								current = previous[index];
							}
	 						else
	 						{
								// A new image's file is named after its tile, so tile (40,12)
								// loads 40_12.r16.
								StringWriter writerPath = new StringWriter();

								// get the image file name
								writerPath.write(Integer.toString(x));
								writerPath.write("_");
								writerPath.write(Integer.toString(y));
								writerPath.write(".r16");
								writerPath.close();

	                     current =  mUIMgr.getUIFactory().createImage();
                        current.setFilename(mImagePath + writerPath.toString());
								current.load();
								RSEImageMgr.getImageMgr().addAuxImage(current);

								previous[index] = current;
							}
							// Both the tile and the map's arch array get the mask; the array keeps
							// only its low eight bits.
							mArrayTile[x][y].setImage(current);

							mArrayTile[x][y].setArchMask(mask);
                     arch[x][y] = (byte) mask;
						}

						// purge the images
			 			for (i = previous.length - 1; i >= 0; i--)
	 					{
                            previous[i] = null;
						}

						// load generic translucent image
       					for (i = MapData.GENERIC_IDX.length - 1; i >= 0; i--)
	         {
	             //local correspond a GENERIC_IDX
	             int local = MapData.GENERIC_IDX[i];
		           	// Each generic translucent image is loaded from arch_ plus its GENERIC_IDX
		           	// value, and registered as an auxiliary image like the tile images.
		           	VTile.GENERIC_TRANS[local] = mUIMgr.getUIFactory().createImage();
		            VTile.GENERIC_TRANS[local].setFilename(mImagePath	+ "arch_"
								+ Integer.toString(local) + ".r16");
		           	VTile.GENERIC_TRANS[local].load();
						RSEImageMgr.getImageMgr().addAuxImage(VTile.GENERIC_TRANS[local]);
						}

       					// Slot 0 and slot 1 load door[n].r16 and door[e].r16.
       					VTile.DOOR_PIECE[0] = mUIMgr.getUIFactory().createImage();
                        VTile.DOOR_PIECE[0].setFilename(mImagePath + "door[n].r16");
	                     VTile.DOOR_PIECE[0].load();
		                  RSEImageMgr.getImageMgr().addAuxImage(VTile.DOOR_PIECE[0]);

		                  VTile.DOOR_PIECE[1] = mUIMgr.getUIFactory().createImage();
                        VTile.DOOR_PIECE[1].setFilename(mImagePath + "door[e].r16");
		                  VTile.DOOR_PIECE[1].load();
	                     RSEImageMgr.getImageMgr().addAuxImage(VTile.DOOR_PIECE[1]);

							// clear the action icons
		            	mWhiteActionImage = null;
		          	// Action icons are cleared with each map load; drawActionIcons skips each icon
		          	// until its setter supplies a new image.
		          	mRedActionImage = null;

							String filename = mImagePath + "background.r16";
							mBGImage = mUIMgr.getUIFactory().createImage();
							mBGImage.setFilename(filename);
							// A load result of 0 keeps the background; any other result destroys
							// it and leaves mBGImage null.
							if (mBGImage.load() == 0)
							{
								RSEImageMgr.getImageMgr().addAuxImage(mBGImage);
							}
							else
							{
								mBGImage.destroy();
								mBGImage = null;
							}

							// Loaded here because mImagePath is set and the animation file is in
							// that directory.
							loadAnims();
							// All reads from mImagePath in this method and loadAnims happen before
							// this call.
							RSEFileMgr.clearDirectory(mImagePath);

							MapUtils.loadCleanup(map);

							YorkSoundMgr.getYorkSoundMgr().mapAmbients(true);
					}
					catch (IOException loe)
					{
						Debug.out(this,"loadImages()",loe);
						loe.printStackTrace();
					}
				}
				catch (Exception loe)
				{
					Debug.out(this,"loadImages()",loe);
					loe.printStackTrace();
					return;
				}
			}
			catch (Exception loe)
			{
				Debug.out(this,"loadImages()",loe);
				loe.printStackTrace();
				return;
			}
		}
		catch (Exception loe)
		{
			Debug.out(this,"loadImages()",loe);
			loe.printStackTrace();
			return;
		}
}

	private void loadMiscImages(RSEEventHandler handler)
	{
		VTile.loadGoalImage();
	}

	// ------------------------------------------------
	// mapRectFromTileRect
	// ------------------------------------------------
	private void mapRectFromTileRect(RSERect rect, RSERect tileRect)
   {
		// The rectangle spans from the draw point of the box's top-left tile to that of the tile
		// at (x+w, y+h); box (40,40,2,2) gives origin (2592,16), far corner (2720,16), width 128
		// and height 0.
		rect.mX = tileRect.mX * XVEC[0] + tileRect.mY * YVEC[0] + YVEC[0];
		rect.mY = tileRect.mX * XVEC[1] + tileRect.mY * YVEC[1] + YVEC[1];
		rect.mW = (tileRect.mX + tileRect.mW) * XVEC[0]  + (tileRect.mY + tileRect.mH) * YVEC[0] + YVEC[0] - rect.mX;
		rect.mH = (tileRect.mX + tileRect.mW) * XVEC[1]  + (tileRect.mY + tileRect.mH) * YVEC[1] + YVEC[1] - rect.mY;
	}

	/**
	 */
	private int mapXFromScreen(int screenX)
	{
		// Screen and map pixels differ only by the viewport origin.
		return screenX + mViewport.mX;
	}

	/**
	 */
	private int mapXFromTile(int tileX, int tileY)
	{
		return tileX * XVEC[0] + tileY * YVEC[0] + YVEC[0];
	}

	/**
	 */
	private int mapYFromScreen(int screenY)
	{
		return screenY + mViewport.mY;
	}

   /**
    */
	private int mapYFromTile(int tileX, int tileY)
   {
		return (tileX * XVEC[1] + tileY * YVEC[1] + YVEC[1]);
   }

   /**
    */
   public int mouseDragged(int x, int y, int button)
   {
		// All four mouse handlers return 0 and do nothing else.
		return 0;
	}

   /**
    */
   public int mouseMoved(int x, int y, int button)
   {
      return 0;
   }

   /**
    */
   public int mousePressed(int x, int y, int button)
   {
      return 0;
   }

   /**
    */
   public int mouseReleased(int x, int y, int button)
   {
      return 0;
   }

	/**
	 */
	public void moveActor(int ptx, int pty, int ptox, int ptoy, int[] path)
	{
		VActor srcVActor;
		VActor destVActor;
		YorkActorData actor;

		// Stored for finishMove and updateMovingActor, which run after the animation starts.
		mActorSX = ptx;
		mActorSY = pty;
		mActorDX = ptox;
		mActorDY = ptoy;

		srcVActor = mArrayTile[ptx][pty].getVActor();
		destVActor = mArrayTile[ptox][ptoy].getVActor();

		if (srcVActor != null)
		{
			boolean seen;
			actor =  srcVActor.getActorData();
			actor.mFacingToTarget = -1;

			if (destVActor != null)
			{
				destVActor.getActorData();
			}

			// The sprite is set back on its own source tile before the animation begins.
			mArrayTile[ptx][pty].setVActorWithVActor(srcVActor);

			int x = mArrayTile[ptx][pty].getDrawX();
			int y = mArrayTile[ptx][pty].getDrawY();

			// Pixel offset between the two draw points, which the sprite animation covers.
			int dx =(mArrayTile[ptox][ptoy].getDrawX() - x) ;
			int dy =(mArrayTile[ptox][ptoy].getDrawY() - y) ;

			// The move is animated as seen if all is visible, or doAnimFor accepts the source or
			// destination, or willActorBeVisibleToTeam accepts the destination.
			seen = mViewAll ||
					 MissionUtils.doAnimFor(mMissionData, actor, ptx, pty);

			if (!seen)
			{
				seen = MissionUtils.doAnimFor(mMissionData, actor, ptox, ptoy);
				if (!seen)
				{
					seen = MissionUtils.willActorBeVisibleToTeam(mMissionData, ptox, ptoy);
				}
			}

			if (!seen)
			{
				// if the player is running then we just need to check
				// if the first tile of his path is visible
				if ((actor.mRunFlag) && (!seen))
				{
					// A running actor also counts as seen if the tile one step ahead along its
					// facing passes either test.
					int adx = ptx + MapUtils.ADJACENT_X[actor.mPos.facing];
					int ady = pty + MapUtils.ADJACENT_Y[actor.mPos.facing];

					seen = MissionUtils.doAnimFor(mMissionData, actor, adx, ady);
					if (!seen)
					{
						seen = MissionUtils.willActorBeVisibleToTeam(mMissionData, adx, ady);
					}
				}
			}

			if (seen)
			{
				addUpdateRegion();
			}

			// setAnims receives the seen result, and only a seen move requests a view redraw.
			srcVActor.setAnims(path, seen);

			srcVActor.mMoveFlag = true;

			// Movement tracking starts on the source tile.
			mTmpActorX = ptx;
			mTmpActorY = pty;

			// The sprite starts from the centre of its source tile, half a tile in on both axes,
			// and gets the tile step as whole numbers.
			srcVActor.startAnim(x, y, dx, dy,
				 ptx + 0.5f,
				 pty + 0.5f,
				 (int) (ptox - ptx),
				 (int) (ptoy - pty));
		}
		else
		{
			Debug.out(this, "moveActor() srcVActor is null...this is EXTREMELY bad", new Exception());
		}
	}


   // -----------------------------------------------------
   // skips the stored animation records up to the -1 marker
   // -----------------------------------------------------
   public int read(RSEObjectInputStream ois)
      throws IOException
   {
      // Consumes what write() produces: each record starts with an int other than -1 followed by
      // six more ints, and -1 ends the list; the values are discarded.
      for (int i=ois.readInt(); i != -1; i=ois.readInt())
  			{
         ois.readInt();
         ois.readInt();
         ois.readInt();
         ois.readInt();
         ois.readInt();
			ois.readInt();
		}
      return 0;
   }

	/**
	 */
	public void removeActor(YorkActorData actor)
	{
		// Only the tile's sprite reference is removed; the actor data itself is not changed.
		mArrayTile[actor.mPos.x][actor.mPos.y].setVActorWithVActor(null);
	}

	/**
	 */
	public void reset()
	{
		// Sets the display flags to their defaults; init reads the environment after calling this.
		mDrawGuardLocations = false;
		mViewAll = false;
		mNoWalls = false;
		mSmoothCentering = true;

		// New scratch objects are created on every reset; centerOnActor and the clipping methods
		// write into them.
		mViewPortRect = RSERect.create(0, 0, 0, 0);
		mSafeViewPortRect = RSERect.create(0, 0, 0, 0);
		mClipPoint = RSEPoint.create(0, 0);

		mScreenFlash = false;

		mExplosionActive = false;
	}

	/**
	 */
	private void screenRectFromMapRect(RSERect rect, RSERect mapRect)
	{
		// Width and height stay the same; only the origin moves by the viewport.
		rect.mX = mapRect.mX - mViewport.mX;
		rect.mY = mapRect.mY - mViewport.mY;
		rect.mW = mapRect.mW;
		rect.mH = mapRect.mH;
	}

   /**
    */
	private int screenXFromMap(int mapX)
   {
		return mapX - mViewport.mX;
   }

   /**
    */
	private int screenXFromTile(int tileX, int tileY)
   {
		return tileX * XVEC[0] + tileY * YVEC[0] + YVEC[0] - mViewport.mX;
   }

   /**
    */
   // -----------------------------------------------------------
   // screen y from map
   // -----------------------------------------------------------
	private int screenYFromMap(int mapY)
   {
		return mapY - mViewport.mY;
   }

   /**
    */
   // -----------------------------------------------------------
   // screen y from tile
   // -----------------------------------------------------------
	private int screenYFromTile(int tileX, int tileY)
   {
		return tileX * XVEC[1] + tileY * YVEC[1] + YVEC[1] - mViewport.mY;
   }

	/**
	 */
	public void setAutoscrollSleep(int speed)
	{
		// 0   -> max sleep
		// 100 -> min sleep

		mAutoscrollSleep = MAX_SCROLL_SLEEP - speed * MAX_SCROLL_SLEEP / 100;

		// Speed 30 gives 100 - 3000/100 = 70; speeds above 100 give a negative value, set to 0,
		// and negative speeds give more than 100, set to 100.
		if (mAutoscrollSleep < 0)
		{
			mAutoscrollSleep = 0;
		}
		else if (mAutoscrollSleep > MAX_SCROLL_SLEEP)
		{
			mAutoscrollSleep = MAX_SCROLL_SLEEP;
		}
	}

   /**
    * @param actor Actor to set as the <I>current</I> actor.
    */
   public void setCurrentActor(YorkActorData actor)
   {
		try
		{
		// The old current actor is unhighlighted only if its tile still holds a sprite.
		if ((mCurrentActor != null) && (mArrayTile[mCurrentActor.mPos.x][mCurrentActor.mPos.y].getVActor() != null))
		{
			mArrayTile[mCurrentActor.mPos.x][mCurrentActor.mPos.y].getVActor().setHighlight(false);
		}

		if (actor != null)
		{
			if (mArrayTile[actor.mPos.x][actor.mPos.y].getVActor() != null)
			{
				mArrayTile[actor.mPos.x][actor.mPos.y].getVActor().setHighlight(true);
			}
			else
			{
				Debug.out(this, "VActor is null....this is bad", new Exception());
				Debug.out(this, actor.toString(), new Exception());
			}
		}
		else
		{
			Debug.out(this, "actor is null....this is also bad", new Exception());
		}

		// The actor is stored even when null or when its tile has no sprite; those cases are only
		// logged.
		mCurrentActor = actor;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

   /**
    */
   public void setCurrentPlacementPosition(Position coords)
   {
		// coords must not be null; the previous tile's flag is cleared first so only one tile
		// carries it.
		if (mCurrentPlacementPos != null)
		{
			mArrayTile[mCurrentPlacementPos.x][mCurrentPlacementPos.y].setCurrentPlacement(false);
		}

		mCurrentPlacementPos = coords;
		mArrayTile[coords.x][coords.y].setCurrentPlacement(true);
	}

	/**
	 */
	public void setPlacementPosition(Position position)
	{
	      // The position must be a valid tile, as mArrayTile is null elsewhere.
	      mArrayTile[position.x][position.y].setPlacementPosition(position);
	}

   /**
    */
   public static void setRedActionImage(RSEImage image)
   {
		// The image is loaded as soon as it is set; null turns red icons off in drawActionIcons.
		mRedActionImage = image;
		if (mRedActionImage != null)
		{
			mRedActionImage.load();
		}
	}

   /**
    */
   public static void setWhiteActionImage(RSEImage image)
   {
      mWhiteActionImage = image;
		if (mWhiteActionImage != null)
		{
			mWhiteActionImage.load();
		}
	}

	/**
	 */
	private void smoothCentering(int targetScreenX, int targetScreenY, int sx, int sy)
	{
		// The final position comes from centerOnTile, so it is already clamped by fixCenter.
		int oldX = mViewport.mX;
		int oldY = mViewport.mY;

		centerOnTile(sx, sy);

		// Without smooth centering the view jumps straight to the new position and no drawing
		// happens here.
		if (mSmoothCentering == false)
		{
			return;
		}

		int newX = mViewport.mX;
		int newY = mViewport.mY;

		int distance = MapUtils.getDistance(oldX, oldY, newX, newY);
		int steps = 5;
		int dum;

		float step = 0.2f;

		// Longer scrolls get more steps: up to 96 uses 5 steps, up to 192 uses 10, and more uses
		// 20; step times the count is always 1.
		if (distance <= 96)
		{
			step = 0.2f;
			steps = 5;
		}
		else if (distance <= 192)
		{
			step = 0.1f;
			steps = 10;
		}
		else
		{
			step = 0.05f;
			steps = 20;
		}

		int dx = newX - oldX;
		int dy = newY - oldY;

		int p0x = oldX;
		int p0y = oldY;
		int p1x = newX;
		int p1y = newY;
		// Control points lie 20 percent of the way in from each end, so the scroll eases in and
		// out.
		int p2x = p0x + (int) (dx * 0.2f);
		int p2y = p0y + (int) (dy * 0.2f);
		int p3x = p1x - (int) (dx * 0.2f);
		int p3y = p1y - (int) (dy * 0.2f);

		// bezier curve coefficients from the old to the new viewport position
		int Bx = 3 * (p2x - p0x);
		int Cx = 3 * (p3x - p2x) - Bx;
		// Power form of the cubic Bezier; with the control points above B = 0.6d, C = 1.2d and D =
		// -0.8d, and these sum to d at t = 1. For d = 100, t = 0.2 gives about 16.
		int Dx = p1x - p0x - Bx - Cx;

		int By = 3 * (p2y - p0y);
		int Cy = 3 * (p3y - p2y) - By;
		int Dy = p1y - p0y - By - Cy;

		float t = step;

		dum = 0;

		RSEGraphicDevice gd = RSEUIMgr.getUIMgr().getGraphicDevice();

		// render the state to the back buffer in a scrolling fashion
		mViewport.mX = oldX;
		// The view is put back at its start, fully redrawn and copied to the back buffer, so each
		// step only has to fill the strip the scroll exposes.
		mViewport.mY = oldY;
		addUpdateRegion();
		drawViewable(gd);
		gd.doBackUpdate();

		// Key presses arriving during the scroll are flushed on every step, so they are dropped.
		RSEInputDevice indev = mUIMgr.getInputDevice();
	while (dum < steps)
	{
		try
		{
			Thread.yield();
		}
		catch (Exception te)
		{
		}

		indev.flushKeyEvents();

		// Each step moves the viewport to the next point on the curve and scrolls the surface by
		// the change.
		oldX = mViewport.mX;
		oldY = mViewport.mY;

			// do actual scroll
			mViewport.mX = (int) (((Dx * t + Cx) * t + Bx) * t + p0x);
			mViewport.mY = (int) (((Dy * t + Cy) * t + By) * t + p0y);

		int scrollDX = (oldX - mViewport.mX);
		int scrollDY = (oldY - mViewport.mY);

		// scroll actual surface 'preliminarily'
		gd.scroll(scrollDX, scrollDY);

		// draw new screen where region needs to be drawn
		if (scrollDX > 0)
		{
			// A positive x change means the view moved left, so the strip exposed on the left, 2
			// pixels in, is redrawn.
			gd.addUpdateRegion(2, 2, scrollDX, 476);
			drawViewable(gd);
			gd.doBackUpdate();
		}
		else if(scrollDX < 0)
		{
				// A negative change exposes the right edge; a change of -20 redraws from x 488
				// with width 20.
				gd.addUpdateRegion(508 + scrollDX, 2, (scrollDX*-1), 476);
				drawViewable(gd);
				gd.doBackUpdate();
		}

		if (scrollDY > 0)
		{
				// Vertical strips are handled the same way, at the top for positive changes and
				// from 476 upward for negative ones.
				gd.addUpdateRegion(2, 2, 506, scrollDY);
				drawViewable(gd);
				gd.doBackUpdate();
			}
			else if(scrollDY < 0)
			{
				gd.addUpdateRegion(2, 476 + scrollDY, 506, (scrollDY * -1));
				drawViewable(gd);
				gd.doBackUpdate();
		}

		// flip surface
		gd.doPrimaryUpdate();

		// t grows by one step each pass; the loop runs the chosen number of steps.
		t += step;
		dum++;

			// A sleep of 0 makes the scroll run without pausing.
			if (mAutoscrollSleep > 0)
			{
				RSE.sleep(mAutoscrollSleep);
			}
	  }
	}

	/**
	 */
	private int tileXFromMap(int mapX, int mapY)
	{
		// Inverts the tile-to-map formula: mapX - 2*mapY equals 64x, so the draw point of tile
		// (40,40), (2592,16), gives 2560/64 = 40.
		return ((mapX - 2 * mapY) / 64);
	}

	/**
	 */
	private int tileYFromMap(int mapX, int mapY)
	{
		// mapX + 2*mapY equals 64(y+1), so the same draw point (2592,16) gives 2624/64 = 41.
		return ((mapX + 2 * mapY) / 64);
	}

   // --------------------------------------------------------------
   // undoTiles() - clears every tile of the map.
   // --------------------------------------------------------------
   public void undoTiles()
   {
      int x,y;
      VTile tile;

      for (x = 0; x < MAPWIDTH; x++)
         {
            for (y = 0;y < MAPWIDTH; y++)
         {
            // Only tiles that exist are cleared; the array itself and the tile order are kept.
            tile = mArrayTile[x][y];
                        if ( tile != null)
               tile.clear();
         }
      }
   }

	/**
	 */
	public int update(RSEObservable src, Object obj, long code)
	{
		// Grenade callbacks carry either a changed area, the landing code, or a position change to
		// check.
		if (src == mGrenade)
		{
			if (obj instanceof RSERect)
			{
				RSERect rect = (RSERect) obj;
				addMapUpdateRegion(rect.mX, rect.mY, rect.mW, rect.mH);
			}
			else if (code == LAND_CODE)
         {
				// The completion event is fired only once; later landing callbacks find it null.
				if (mGrenadeCompleteEvent != null)
				{
					RSEEventMgr.getEventMgr().handleEvent(mGrenadeCompleteEvent);
					mGrenadeCompleteEvent.destroy();
					mGrenadeCompleteEvent = null;
				}
				return 0;
			}

			// Reached for any grenade callback other than a rectangle or landing; it only does
			// work when the grenade's tile changed.
			int x = mGrenade.getTileX();
			int y = mGrenade.getTileY();

			if ((x != mGrenadePosition.x) || (y != mGrenadePosition.y))
			{
				int prevX = mGrenadePosition.x;
				int prevY = mGrenadePosition.y;

				byte arch;

				// The grenade sprite moves from the tile it was last recorded on to its new tile.
				mArrayTile[prevX][prevY].setGrenade(null);
				mArrayTile[x][y].setGrenade(mGrenade);

				mGrenadePosition.x = x;
				mGrenadePosition.y = y;

				// see if we hit a closed door
				arch =  mMapData.mArchArray[x][y];
				// The sound plays only while bit 0x20 is set and bit 0x40 clear; setting 0x40
				// makes the test fail later, so it plays once per tile.
				if (((arch & 0x20) != 0) &&
					 ((arch & 0x40)  == 0))
				{
					mMapData.mArchArray[x][y]	= (byte) (arch | 0x40);

					RSEUIMgr.getUIMgr().getAudioDevice().playEffect(78, false);
					addUpdateRegion();
				}
			}
		}
		else if (src == mExplosionAnim)
		{
			if (obj == mExplosionAnim)
			{
				// Code -1 from the explosion animation ends the explosion and removes it from its
				// tile.
				if (code == -1L)
				{
					mExplosionActive = false;
					mExplodeTile.setExplosionAnim(null);
					addUpdateRegion();
				}
			}
			else if (obj instanceof RSERect)
			{
				RSERect rect = (RSERect) obj;
				addMapUpdateRegion(rect.mX, rect.mY, rect.mW, rect.mH);
			}
		}
		else if (src instanceof RSEAnim)
		{
			// Any other animation, background or tile, only reports changed areas to redraw.
			if (obj instanceof RSERect)
			{
				RSERect rect = (RSERect) obj;
				addMapUpdateRegion(rect.mX, rect.mY, rect.mW, rect.mH);
			}
		}
		else if (src == mEnv)
		{
			// The changed key arrives as obj; only the keys below are acted on, and any failure is
			// logged.
			try
			{
				String key = (String) obj;
				// env variable changed
				if (obj.equals("viewable_player"))
				{
					mViewablePlayer = mEnv.getParamInt("viewable_player");
				}
				else if (obj.equals("view_all"))
				{
					mViewAll = mEnv.getParamBoolean("view_all");
				}
				else if (obj.equals("no_walls"))
				{
					mNoWalls = mEnv.getParamBoolean("no_walls");
				}
				else if (obj.equals("smooth_centering"))
				{
					// Smooth centering is switched on whenever this key changes, without reading
					// its value.
					mSmoothCentering = true;
				}
				else if (obj.equals("tile_transparent_opacity"))
				{
					mTransparentOpacity = mEnv.getParamInt("tile_transparent_opacity");
				}
				else if ( obj.equals("autoscroll_speed") )
				{
					setAutoscrollSleep(mEnv.getParamInt("autoscroll_speed"));
				}
			}
			catch (Exception ex)
			{
				Debug.out(this, "update() src == mEnv", ex);
			}
		}

		return 0;
	}

   /**
    */
	public void updateMovingActor(VActor movingActor, int gridx, int gridy)
	{
		// Nothing happens while the sprite stays on the same tile.
		if ((gridx == mTmpActorX) && (gridy == mTmpActorY))
		{
			return;
		}

		try
		{
			VTile prev = mArrayTile[mTmpActorX][mTmpActorY];
			VTile cur = mArrayTile[gridx][gridy];

			// The sprite moves only onto an empty tile or onto the destination; otherwise it stays
			// on the previous tile and the tracked tile does not change.
			if ((cur.getVActor() == null) || ((gridx == mActorDX) && (gridy == mActorDY)))
			{
				prev.setVActorWithVActor(null);
				cur.setVActorWithVActor(movingActor);
				mTmpActorX = gridx;
				mTmpActorY = gridy;
			}
		}
		catch (Exception fe)
		{
			Debug.out(this,"updateMoving()",fe);
		}
		return;
	}

	/**
	 * This method will check to see if x,y is a logically
	 * valid tile by returning true only if x,y is a tile that can be
	 * rendered.
	 */
	public boolean validTile(int x ,int y)
	{
		// Accepts a diamond: x+y between 39 and 87 and x-y between -39 and 39. So (0,39) is valid
		// and (0,38) is not, and the corner (63,63) is out.
		int xPy = x + y;
		int xMy = x - y;
		if ((xPy < 39) || (xPy > 87) || (xMy < -39) || (xMy > 39) )
		{
			return false;
		}
		return true;
	}

   /**
    */
   public int write(RSEObjectOutputStream oos)
      throws IOException
   {
		RSEUnsyncVector.create();

		RSEAnim anim;
		VTile tile;

		// get animated still objects
		for (int x = 0; x < MAPWIDTH; x++)
		{
			for (int y = 0; y < MAPWIDTH; y++)
			{
				// Tiles are visited column by column; only tiles with a ghost still animation
				// produce a record.
				tile = mArrayTile[x][y];
				if ( tile == null ) continue;
				anim = tile.getGhostStill();
				// Each record is seven ints: tile x and y, the animation's faction, character,
				// action and facing, then the tile's ghost facing; read() consumes the same
				// layout.
				if (anim != null)
				{
					// tile x, y
					oos.writeInt(x);
					oos.writeInt(y);
					//anim data
					oos.writeInt(anim.getFactionID());
	            oos.writeInt(anim.getCharacterID());
	            oos.writeInt(anim.getActionID());
	            oos.writeInt(anim.getFacing());
					//tile data
					oos.writeInt(tile.getGhostFacing());
				}
			}
		}

		// end marker
		oos.writeInt(-1);
		// Tile x is never negative, so the -1 marker cannot be taken for the start of a record.
		return 0;
	}
}
