/*
 * Engine manager for the I/O package. It keeps a static handle to the latest instance for lookup,
 * and its lifecycle methods only pass on to RSEMgr, register an empty class list and return 0.
 */
package rse.ge.io;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;

/**
 * Manager for the I/O classes.  Derives from RSEMgr and registers its own (currently empty) class list.
 * The object streams cache it in init.
 */

public class RSEIOMgr extends RSEMgr
{
	static final String[] IO_CLASSLIST =
	{
	};

	public static RSEIOMgr mIOMgr;

	public RSEIOMgr()
	{
		// Every construction replaces the shared instance, so getIOMgr() returns the last one
		// built, or null before any.
		mIOMgr = this;
	}

	/**
	 * Obtains a Classlist of Factoryable classes used by the RSEIOMgr.
	 *
	 * @return 0.
	 */

	public int getClasses(RSEClassMgr h)
	{
		super.getClasses(h);

		return 0;
	}

	/**
	 * Returns the most recently created RSEIOMgr.
	 */

	public static RSEIOMgr getIOMgr()
	{
		return mIOMgr;
	}

	/**
	 * Initializes the RSEIOMgr to a default state.
	 *
	 * @return 0.
	 */

	public int init()
	{
		super.init();
		// The list is empty, so this manager adds no factoryable classes of its own.
		setClassList(IO_CLASSLIST);

		return 0;
	}

	/**
	 * Initializes any operations to be done before a call to workLoop is executed.
	 *
	 * @return 0.
	 */

	public int setup()
	{

		// No setup work is done here. Unlike init and workLoop, it does not call up to RSEMgr.
		return 0;
	}

	/**
	 * Base operations for the RSEIOMgr
	 *
	 * @return 0.
	 */

	public int workLoop()
	{
		super.workLoop();

		return 0;
	}
}
