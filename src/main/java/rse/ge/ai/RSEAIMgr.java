package rse.ge.ai;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;
import rse.ge.event.RSEEvent;

/**
 * Manager for the artificial intelligence.  The game sets its brain with setAIBrain; the
 * manager hands the brain every event it receives and runs the brain's work loop on each
 * pass, as RSEGameMgr does for its rules.  Before a brain is set both do nothing.
 */

public class RSEAIMgr extends RSEMgr
{
	static final String[] AI_CLASSLIST =
	{
	};

	protected static RSEAIMgr mAIMgr;

	protected static AIBrain mAIBrain;

	public RSEAIMgr()
	{
		// Every construction replaces the shared instance, so getAIMgr() returns the last one
		// built, or null before any.
		mAIMgr = this;
	}

	/**
	 * Returns the most recently created RSEAIMgr.
	 */

	public static RSEAIMgr getAIMgr()
	{
		return mAIMgr;
	}

	/**
	 * Obtains a Classlist of Factoryable classes used by the RSEAIMgr.
	 *
	 * @return 0.
	 */

	public int getClasses(RSEClassMgr h)
	{
		super.getClasses(h);

		return 0;
	}

	/**
	 * Hands the event to the brain.  RSEMgr.handleEvent calls this for each event our
	 * filter accepts.
	 *
	 * @return 0.
	 */

	protected int handleEventLocally(RSEEvent event)
	{
		if (mAIBrain != null)
			mAIBrain.handleEvent(event);

		return 0;
	}

	/**
	 * Initializes the RSEAIMgr to a default state.
	 *
	 * @return 0.
	 */

	public int init()
	{
		super.init();
		// The list is empty, so this manager adds no factoryable classes of its own.
		setClassList(AI_CLASSLIST);

		return 0;
	}

	/**
	 * Sets the brain that the manager drives.
	 */

	public static void setAIBrain(AIBrain brain)
	{
		mAIBrain = brain;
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
	 * Runs the slaves, then the brain's work loop.
	 *
	 * @return 0, or -1 when not running.
	 */

	public int workLoop()
	{
		if (!mRunning)
			return -1;

		super.workLoop();
		if (mAIBrain != null)
			mAIBrain.workLoop();

		return 0;
	}
}
