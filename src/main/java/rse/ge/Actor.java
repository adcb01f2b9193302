/*
 * A game object with no state of its own: setup and stream reading and writing pass straight to
 * RSEGameObjectImpl, each returning 0.
 */
package rse.ge;

import java.io.IOException;

import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;

public class Actor extends RSEGameObjectImpl {

	private static int DEBUG_LEVEL = 1;
	
	public static boolean DB = false;

	public static String CNAME = "Actor";

	/**
	 * Every Actor reports serial type 0.
	 */
	public int getSerialType() {
		return 0;
	}

	public int init() {
		super.init();

		return 0;
	}

	public int read(RSEObjectInputStream theStream)
		throws IOException {
		try {
			// A failed read propagates as the same IOException; 0 is returned only after the
			// parent read succeeds.
			super.read(theStream);
		} catch (IOException e) {
			throw e;
		}

		return 0;
	}

	/**
	 * Always an empty string, whatever the object's state.
	 */
	public String toString() {
		return "";
	}

	/**
	 * write, writes instance data to an object
	 * stream
	 * @param theStream stream to write to
	 * @return token
	 */

	public int write(RSEObjectOutputStream theStream)
		throws IOException {
		try {
			super.write(theStream);
		} catch (IOException e) {
			throw e;
		}

		return 0;
	}
}
