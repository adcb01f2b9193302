package rse.ge.world;

import java.util.Vector;

import rse.ge.util.RSECopyable;

/**
 *
 * Reference-counted container for the objects on a tile.
 */
public class TileData implements RSECopyable {

	/**
	 *
	 * Objects on this tile.
	 */
	Vector mObjects;

	/**
	 *
	 * Number of references held to this tile data.
	 */
	public int mRefcount;

	/**
	 * Shares this instance by adding a reference.
	 */
	public RSECopyable copy(int flag) {

		// Returns this same instance, so all holders share one mObjects, and each copy needs a
		// matching destroy.
		mRefcount++;

		return this;
	}

	public int copy(RSECopyable copysom, int flag) {

		return 0;
	}

	public static TileData create() {

		TileData tiledata;

		tiledata = new TileData();

		tiledata.mObjects = new Vector();

		// The creator holds the first reference.
		tiledata.mRefcount = 1;

		return tiledata;		
	}

	/**
	 * Drops a reference; the objects are cleared once none remain.
	 */
	public int destroy() {

		mRefcount--;

		if (mRefcount <= 0) {

			// This clears the shared list, so it runs only when the last reference is dropped.
			mObjects.removeAllElements();

			// Clamping keeps extra destroy calls from leaving a negative count.
			mRefcount = 0;
		}

		return 0;
	}

	public String toString(int level) {

		return "<i>TileData</i>";
	}

	public int init() {

		return 0;
	}

	public static void recycle(TileData obj) {

		obj.mRefcount = 0;
	}

	public int reset() {

		return 0;
	}

	public int streamObjectIndex() {

		return 0;
	}

	/**
	 * Default read
	 */
	public int read() {

		return 0;
	}

	/**
	 * Default write
	 */
	public int write() {

		return 0;
	}
}
