package rse.ge.world;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

public final class RoomRect implements RSEStreamable {

	/**
	 * Class unique identifier.
	 */
	public static final int CUID = 264;

	// Public data
	public int mX;
	public int mY;

	public int mW;
	public int mH;

	/**
	 * If true, this rectangle has been discovered by the player.
	 */
	public boolean mKnown;

	/**
	 * Returns true if the given tile lies inside this rectangle.
	 */
	public final boolean contains(int tileX, int tileY) {

		// Bounds are half-open: mX=2, mW=3 covers x 2, 3 and 4 but not 5. A zero or negative size
		// contains nothing.
		if (
			tileX >= mX 
				&& 
			tileX < mX+mW
				&&
			tileY >= mY
				&& 
			tileY < mY+mH
			) {			
			return true;
		}

		return false;
	}

	public static final RoomRect create() {

		return new RoomRect();
	}

	/**
	 * Returns true if this rectangle overlaps or touches the given one.
	 */
	public final boolean intersects(RoomRect r) {
		
		// Bounds are inclusive, so rectangles sharing only an edge or a corner count; r.mX ==
		// mX+mW still returns true.
		if (
			mX <= r.mX+r.mW
				&&
			r.mX <= mX+mW
				&&
			mY <= r.mY+r.mH
				&&
			r.mY <= mY+mH
			) {
			return true;
		}

		return false;
	}

	public int read(RSEObjectInputStream in) throws IOException {

		// Field order must match write exactly.
		mKnown = in.readBoolean();
		mX = in.readInt();
		mY = in.readInt();
		mW = in.readInt();
		mH = in.readInt();

		return 0;
	}

	public int write(RSEObjectOutputStream out) throws IOException {

		out.writeBoolean(mKnown);
		out.writeInt(mX);
		out.writeInt(mY);
		out.writeInt(mW);
		out.writeInt(mH);

		return 0;
	}
}
