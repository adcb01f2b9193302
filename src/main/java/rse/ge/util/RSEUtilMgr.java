package rse.ge.util;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;

/**
 * Manager for utility classes.  Derives from RSEMgr and registers its own (currently empty) class list.
 */

public class RSEUtilMgr extends RSEMgr
{
	static final String[] UTIL_CLASSLIST =
	{
	};

	protected static RSEUtilMgr mUtilMgr;

	public RSEUtilMgr()
	{
		// Every construction replaces the shared instance, so getUtilMgr() returns the last one
		// built, or null before any.
		mUtilMgr = this;
	}

	/**
	 * Obtains a Classlist of Factoryable classes used by the RSEUtilMgr.
	 *
	 * @return 0.
	 */

	public int getClasses(RSEClassMgr h)
	{
		super.getClasses(h);

		return 0;
	}

	/**
	 * Returns the most recently created RSEUtilMgr.
	 */

	public static RSEUtilMgr getUtilMgr()
	{
		return mUtilMgr;
	}

	/**
	 * Initializes the RSEUtilMgr to a default state.
	 *
	 * @return 0.
	 */

	public int init()
	{
		super.init();
		// The list is empty, so this manager adds no factoryable classes of its own.
		setClassList(UTIL_CLASSLIST);

		return 0;
	}

	/**
	 * Initializes any operations to be done before a call to workLoop is executed.
	 *
	 * @return 0.
	 */

	public int setup()
	{

		return 0;
	}

	/**
	 * Base operations for the RSEUtilMgr
	 *
	 * @return 0.
	 */

	public int workLoop()
	{
		super.workLoop();

		return 0;
	}
}
