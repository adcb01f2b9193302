package rse.ge.debug;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;

/**
 * Manager for the debug package.  Derives from RSEMgr and registers its own (currently empty) class list.
 * Stand-in: RSE only declares a field of this type; the trace log itself is the static Debug class.
 */

public class RSEDebugMgr extends RSEMgr
{
	static final String[] DEBUG_CLASSLIST =
	{
	};

	protected static RSEDebugMgr mDebugMgr;

	public RSEDebugMgr()
	{
		// Every construction replaces the shared instance.
		mDebugMgr = this;
	}

	/**
	 * Obtains a Classlist of Factoryable classes used by the RSEDebugMgr.
	 *
	 * @return 0.
	 */

	public int getClasses(RSEClassMgr h)
	{
		super.getClasses(h);

		return 0;
	}

	/**
	 * Returns the most recently created RSEDebugMgr, or null before any.
	 */

	public static RSEDebugMgr getDebugMgr()
	{
		return mDebugMgr;
	}

	/**
	 * Initializes the RSEDebugMgr to a default state.
	 *
	 * @return 0.
	 */

	public int init()
	{
		super.init();
		setClassList(DEBUG_CLASSLIST);

		return 0;
	}
}
