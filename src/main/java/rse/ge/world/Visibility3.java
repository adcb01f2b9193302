package rse.ge.world;

import rse.ge.debug.RSEDebugConstants;

/**
 *
 * Calculates tile visibility by scanning outward from an origin
 * tile in the direction of a facing. Each scanline grows as the
 * scan moves away from the origin, and every in-bounds tile with
 * line of sight to the origin is marked visible. The scan stops
 * once consecutive scanlines yield no visible tile.
 *
 */
public class Visibility3 implements RSEDebugConstants {

	private static final float SQRT2 = 1.4142135F;
	private static final float HALF_SQRT2 = SQRT2/2.0F;

	/**
	 *
	 * Upper light threshold.
	 */
	public static final float HIGH_THRESH = 0.6F;

	/**
	 *
	 * Lower light threshold.
	 */
	public static final float LOW_THRESH = 0.3F;

	private static final long WALL_OBJ = 0x01C00000L;

	/////////////////////////////////////////////////////////////////////
	// Cardinal facings
	private static final int NORTH = 0;
	/**
	 * Facings index both vector tables. Straight facings are even and diagonals odd, which
	 * initFacingVars relies on, and any value outside 0 to 7 indexes past the tables.
	 */
	private static final int NORTHEAST = 1;
	private static final int EAST = 2;
	private static final int SOUTHEAST = 3;
	private static final int SOUTH = 4;
	private static final int SOUTHWEST = 5;
	private static final int WEST = 6;
	private static final int NORTHWEST = 7;
	/////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////
	/**
	 *
	 * Per-facing x,y step applied when moving to the next
	 * tile within a scanline.
	 */
	private static final int[][] TILE_ITERATION_VEC
		= 
		{
		/* @0 	NORTH     */	{  1,  0 },
		/* @1 	NORTHEAST */	{  1,  1 }, 
		/* @2 	EAST      */	{  0,  1 }, 
		/* @3 	SOUTHEAST */	{ -1,  1 }, 
		/* @4 	SOUTH     */	{ -1,  0 }, 
		/* @5 	SOUTHWEST */ { -1, -1 }, 
		/* @6 	WEST      */	{  0, -1 }, 
		/* @7 	NORTHWEST */ {  1, -1 }
		};

	/**
	 *
	 * Per-facing x,y step applied to the start tile when
	 * advancing to the next scanline.
	 *
	 */						
	private static final int[][] SCAN_ITERATION_VEC 
		= 
		{
			TILE_ITERATION_VEC[SOUTHWEST],	/* @5		*/
			TILE_ITERATION_VEC[WEST],		/* @6		*/
			TILE_ITERATION_VEC[NORTHWEST],	/* @7		*/ 
			TILE_ITERATION_VEC[NORTH],		/* @0		*/
			TILE_ITERATION_VEC[NORTHEAST],	/* @1		*/
			TILE_ITERATION_VEC[EAST],		/* @2		*/
			TILE_ITERATION_VEC[SOUTHEAST],	/* @3		*/
			TILE_ITERATION_VEC[SOUTH] 		/* @4		*/
		};



	/////////////////////////////////////////////////////////////////////

	/**
	 *
	 * True once a visible tile has been found in the current scanline.
	 */
	private static boolean mLightInScan;

	/**
	 *
	 * Number of consecutive scanlines without a visible tile.
	 */
	private static int mEmptyScanLineCount;
	/**
	 *
	 * Number of tiles each new scanline grows by.
	 */
	private static int mDTiles;

	/**
	 *
	 * First tile of the current scanline.
	 */
	private static int mStartTileX;

	private static int mStartTileY;

	/**
	 *
	 * mTileX, mTileY indicates which tile in the
	 * current scanline is being checked for visibility.
	 */
	private static int mTileX;
	private static int mTileY;

	/**
	 *
	 * Number of tiles in the current scanline.
	 */
	private static int mTilesInScanline;

	/**
	 *
	 * Number of tiles processed so far in the current scanline.
	 */
	private static int mTileCount;


	/////////////////////////////////////////////////////////////////////
	// These data provide the current tile and scanline position iteration
	// directionality vectors.

	/**
	 *
	 * mTileIterationVec determines how X,Y tile coordinates vary
	 * as we advance tile-by-tile in the scan.
	 */
	private static int[] mTileIterationVec;

	/**
	 *
	 * mScanIterationVec determines how X,Y tile coordinates vary
	 * as we advance a scanline, setting up a new start point. 
	 */
	private static int[] mScanIterationVec;

	/////////////////////////////////////////////////////////////////////
	// Initialization data

	private static MapData mMapData;
	private static boolean mIsPC;
	private static int mIdx;
	private static int mHeight;

	private static int mOriginX;
	private static int mOriginY;


	/**
	 *
	 * Moves to the next tile to check. Returns false when
	 * the scan should stop.
	 *
	 */
	protected static boolean advanceTile() {

		// Determine if we can advance to the next tile in a scanline
		// by seeing if we are at the edge of a scanline now. If so,
		// take the necessary steps to reorient the new scanline.
		if (mTileCount >= mTilesInScanline)
		{
			// At the end of a scanline with no visible tile?
			// Stop once more than one scanline in a row was empty.
			if (mLightInScan == false)
			{
				// The first scanline starts lit, so it never counts as empty.
				mEmptyScanLineCount++;

				// The scan stops on the second empty scanline in a row, and a single empty one is
				// tolerated. Tiles off the map never light, so the scan ends once it has moved off
				// the map.
				if (mEmptyScanLineCount > 1)
					// break.
					return false;
			}

			// reinitialize tile counting for the next scanline.	
			mTileCount = 1;		
				
			// determines tile x (or y) side length to draw in this scan line.
			mTilesInScanline += mDTiles;


			// Update start coordinates in a new scanline to reflect the new
			// starting point in the new scanline.
			mStartTileX += mScanIterationVec[0];
			// The start moves by the tile step of facing (facing+5)%8. For NORTH from (10,10),
			// scanline two starts at (9,9) and covers (9,9), (10,9) and (11,9).
			mStartTileY += mScanIterationVec[1];
	
			// update current scanline coordinates x and y into new
			// scanline with starting positions.
			mTileX = mStartTileX;
			// The new start is the first tile of the scanline, which is why mTileCount restarts at
			// 1 rather than 0.
			mTileY = mStartTileY;

			// New scan line so no light detected thus far.
			mLightInScan = false;
		}

		else
		{
			// Walk to the next tile occurring in the scanline
			// so the next visibility check can happen.
			mTileX += mTileIterationVec[0];
			mTileY += mTileIterationVec[1];
	
			// The count includes the current tile, so the scanline ends when the count reaches
			// mTilesInScanline.
			mTileCount++;
		}

		// True means mTileX and mTileY now hold a tile still to be tested.
		return true;
	}

	/**
	 *
	 * Computes visibility from the start tile for the given
	 * facing. Only PC visibility is calculated.
	 */
	public static void calcVisibility(
			boolean isPC,
			int idx, 
			MapData mapdata, 
			int nStartTileX, 
			int nStartTileY, 
			int facing, 
			int height) 
	{
		// Returning here leaves any earlier visibility data untouched.
		if (!isPC)
			// to record only pc visibility for now.
			return;

		// All scan state is held in static fields, so each call overwrites the last one's state
		// and two calculations must not overlap.
		mMapData = mapdata;
		mIsPC = isPC;
		mIdx = idx;
		mHeight = height;

		mOriginX = nStartTileX;
		mOriginY = nStartTileY;

		// Reset visibility data before the new calc.
		MapUtils.clearVisibility(mapdata, idx, isPC, mapdata.mInsideBox);

		// Setup init vars for this facing.
		initFacingVars(facing);

		// Init tile and starting scan positions.
		initPosition(nStartTileX, nStartTileY);

		// Raster out the visibility.
		doVisibility();

	}

	/**
	 *
	 * Trace from start tile out along a 2D raster
	 * to set visibility data for the level.
	 */
	protected static void doVisibility() {

		// The first advance ends the one-tile first scanline at once, so the origin is never
		// tested for line of sight; initPosition marks it instead.
		while (advanceTile()) {

			// Mark the tile if it is on the map and visible from the origin.
			if (MapUtils.isInBounds(mMapData,mTileX,mTileY) && 

				MapUtils.lineOfSight(
					mMapData,

					mOriginX,
					mOriginY,
					mHeight,

					mTileX,
					mTileY,
					MapUtils.getTileHeight(mMapData,mTileX,mTileY),
					true,
					mIdx)) {

				if (mIsPC)
					MapUtils.setTileVisiblePC(mMapData,mIdx,mTileX,mTileY);
				else
					MapUtils.setTileVisibleNPC(mMapData,mIdx,mTileX,mTileY);

				// Flag we found a visible tile so it is good
				// to continue scanning.
				mLightInScan = true;

				// Reset the count of empty scanlines.
				mEmptyScanLineCount = 0;
			}
		}
	}

	/**
	 *
	 * Initializes the scan state for the given facing.
	 */
	protected static void initFacingVars(int facing) {

		// Step used when moving along a scanline.
		mTileIterationVec = TILE_ITERATION_VEC[facing];

		// Step used when we advance a scanline.
		mScanIterationVec = SCAN_ITERATION_VEC[facing];

		// The first scanline holds a single tile.
		mTilesInScanline = 1;
		// Init tileCount too.
		mTileCount = 1;

		// Treat the start as lit so the next scanline is scanned.
		mLightInScan = true;

		// initialize empty line count to 0 so we can
		// measure it properly.
		mEmptyScanLineCount = 0;


		// Straight facings (N, E, S, W) grow each scanline by two tiles.
		if ((facing & 0x1) == 0)
		{
			// For NORTH, scanlines hold 1, 3, 5 and so on tiles, widening by one tile on each side
			// per row.
			mDTiles = 2;
		}

		// Diagonal facings grow each scanline by one tile.
		else
		{
			// For NORTHEAST from (10,10), the start steps by (0,-1) and tiles step by (1,1), so
			// scanline two is (10,9) and (11,10).
			mDTiles = 1;

		}

	}


	/**
	 *
	 * Initialize start tile and mark the start tile and its
	 * neighbours along the scanline as visible.
	 */
	protected static void initPosition(
			int nStartTileX, 
			int nStartTileY) {

		////////////////////////////////////////////////////////
		// SET UP STARTING TILE.
		mStartTileX = nStartTileX;
		mStartTileY = nStartTileY;

		mTileX = nStartTileX;
		mTileY = nStartTileY;

		// This uses mTileIterationVec, so initFacingVars must run first. The origin and its two
		// neighbours along the first scanline are marked without a line-of-sight test.
		if (mIsPC)
			MapUtils.setTileVisiblePC(

			mMapData,
			mIdx,
			nStartTileX,
			nStartTileY);

		else
			MapUtils.setTileVisibleNPC(

			mMapData,
			mIdx,
			nStartTileX,
			nStartTileY);

		// Tile before the start tile along the scanline.

		if (mIsPC)
			MapUtils.setTileVisiblePC(

			mMapData,
			mIdx,
			nStartTileX - mTileIterationVec[0],
			nStartTileY - mTileIterationVec[1]);

		else
			MapUtils.setTileVisibleNPC(

			mMapData,
			mIdx,
			nStartTileX - mTileIterationVec[0],
			nStartTileY - mTileIterationVec[1]);


		// Tile after the start tile along the scanline.

		if (mIsPC)
			MapUtils.setTileVisiblePC(

			mMapData,
			mIdx,
			nStartTileX + mTileIterationVec[0],
			nStartTileY + mTileIterationVec[1]);

		else
			MapUtils.setTileVisibleNPC(

			mMapData,
			mIdx,
			nStartTileX + mTileIterationVec[0],
			nStartTileY + mTileIterationVec[1]);
	}

}
