package rse.ge.util;

import java.util.Stack;

import rse.ge.RSEPoint;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**************************************************************************************************************************************
 * This class represents an arc by its two end points.
 *
 * Instances are pooled and reused through create() and destroy().
 *
 *************************************************************************************************************************************/
public class RSEArc implements RSEStreamable
{
	/************************ Constants ***********************************************************************************************/
	public static final int PRIME_POOL_SIZE = 10;     ///< Amount of Arc objects to keep in our cache stack for reuse

	/************************ Private Variables ***************************************************************************************/	
	private static Stack mObjectStack = new Stack();   ///< Stack of pre-allocated arc objects for reuse (e.g. when destroyed)

	/************************ Public Variables ***********************************************************************************/		
    public RSEPoint  mLeft;                            ///< Left  end point of the line
	public RSEPoint  mRight;                           ///< Right end point of the line

	/** 
	 * This static region primes our pool of arc objects.
	 */
	static 
	{
		// Primes the pool with PRIME_POOL_SIZE (10) arcs. initialize() is called on each, so
		// their end points are allocated.
		for (int i = PRIME_POOL_SIZE - 1; i >= 0; i--)
		{
			// The first ten create() calls therefore return arcs whose mLeft and mRight are set.
			RSEArc arc = new RSEArc();
			arc.initialize();
			RSEArc.recycle(arc);
		}		
	}

	/********************** Constructors **********************************************************************************************/
	/**
	 * Default constructor. We make it private so we can control how object instances are allocated or reused by
	 * creating objects via the static create function.
	 */
	private RSEArc()
	{
	}

	/********************** Constructors **********************************************************************************************/
	/**
	 * This function clears both end point references.
	 */
	public final void clear()
	{
		mLeft  = null;
		mRight = null;
	}

	/**
	 * This factory method will look for an instance of an RSEArc object in the reservoir. If one not there, 
	 * then we allocate a new instance. 
	 * @return Reference to a new RSEArc object.
	 */
	public final static RSEArc create()
	{
		RSEArc arc;

		try 
		{
			// If our stack of recycled objects is not empty, retrieve a previously instanced copy.
			if (!mObjectStack.isEmpty())
			{
				// A pooled arc keeps whatever end points it had when it was destroyed. Callers
				// must set or check them.
				arc = (RSEArc)mObjectStack.pop();
			}
			else
			{
				arc = new RSEArc();
				// Only freshly allocated arcs get new end points here.
				arc.initialize();
			}
		}
		catch (Exception e)
		{
			// This fallback arc is not initialized, so its end points are null.
			arc = new RSEArc();
		}
		return arc;
	}

	/**
	 * This method destroys the object by placing it on our stack of recycle objects to be reused..
	 */
	public final void destroy()
	{
		// Nothing is cleared on destroy. Destroying the same arc twice puts it in the pool twice,
		// and two later create() calls can then return the same instance.
		mObjectStack.push(this);
	}

	/**
	 * Function to setup the lines members;
	 * Create new end points.
	 */
	public void initialize()
	{
		mLeft  = new RSEPoint();
		mRight = new RSEPoint();
	}

	/**
	 * This method reads the object from a stream; nothing is read.
	 * @param stream
	 * @return A 0 on success, a negative number on failure.
	 */
	public int read(RSEObjectInputStream stream)
	{
		// No end point data is read. This stays in step with write(), which writes none.
		return 0;
	}

	/**
	 * This static method is used to return used objects to our reservoir and reused via a call to create(). 
	 * For the moment, this is NOT thread-safe, so must be synched externally.
	 * @param obj - Object to be placed back in the reserve.
	 */
	protected static void recycle(RSEArc obj)
	{
		// Each push and pop on the Stack is synchronized on its own. The isEmpty-then-pop pair in
		// create() is not atomic as a whole.
		mObjectStack.push(obj);
	}	

	/**
	 * This method generates a string representation of the object.
	 */
	public final String toString()
	{
		StringBuffer arcBuffer = new StringBuffer(128);

		arcBuffer.append("\n");
		arcBuffer.append("RSEArc: ");

		return arcBuffer.toString();
	}

	/**
	 * This method writes the object to a stream; nothing is written.
	 * @param stream
	 * @return A 0 on success, a negative number on failure.
	 */
	public int write(RSEObjectOutputStream stream)
	{
		return 0;
	}
}
