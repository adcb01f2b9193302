/*
 * Keeps one shared registry that maps integer ids to game objects in an unsynchronized hashtable.
 * Transient ids count up from 1 and permanent ids count down from -1, leaving 0 as the unassigned
 * marker; every add path assigns an id and then stores the object through set(). The constructor
 * does not create the table, so init() or read() must run before any add, lookup or removal.
 * write() first calls saveLinks() on every object and then streams both counters and the table;
 * read() reverses that order and finishes with restoreLinks().
 */
package rse.ge.game;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

import rse.ge.RSEInt;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSENameable;
import rse.ge.util.RSEReferenceLinker;
import rse.ge.util.RSEReusable;

public final class RSEGameObjMgr 
	implements RSEReusable,RSEReferenceLinker, RSEStreamable
{
	public final static int CUID 					= 98;
	
	static final 		    boolean LDB 					= false;
	
	public final static int PLAYER_RANGE_SIZE		= 1000;
	
	public final static int DEFAULT_CAPACITY		= 1024;
	
	/*
	** static ref. to the singleton instance of the RSEGameObjMgr
	*/
	protected static RSEGameObjMgr mGameObjMgr = null;

	/*
	**unsynchronized Hashtable that contains all RSEGameObjects
	*/
	protected RSEUnsyncHashtable mObjectTable;

	/*
	**Counter that sets unique id for Permanent GameObjects
	*/
	protected int mPermanentCounter;

	/*
	**Counter that sets unique id for Transient GameObjects
	*/
	protected int mTransientCounter;
	
	/*
	** reference to a reusable RSEInt for the access of the RSEUnsyncHashtable
	*/
	protected RSEInt mInt;


	
	
	/**
	 * RSEGameObjMgr constructor
	 */
	protected RSEGameObjMgr()
	{
		// init the singleton ref.
		mGameObjMgr = this;
		// One key object is reused by getObject, removeObject and clearTransient so these calls
		// allocate nothing; its value is overwritten on each use.
		mInt = RSEInt.create();
	}
	
	
	public int addObject(RSEGameObject lObj)
	{
		// Behaves the same as addTransientObject: the object takes the current transient counter
		// value, and the counter then advances.
		lObj.setID(mTransientCounter);
		mTransientCounter++;
		
		return set(lObj, true);
	}
	
	
	/**
	 * The id is taken as given; an id of 0 or one already in the table makes set() store nothing
	 * and return 0.
	 */
	public int addObject(RSEGameObject lObj, int objID)
	{
		lObj.setID(objID);
		return set(lObj, true);
	}

	
	public int addPermanentObject(RSEGameObject lObj)
	{
		lObj.setID(mPermanentCounter);
		// Permanent ids grow more negative with each call: after init() the first one gets -1 and
		// the next gets -2.
		mPermanentCounter--;
		return set(lObj, true);
	}


	
	public int addTransientObject(RSEGameObject lObj)
	{
		lObj.setID(mTransientCounter);
		mTransientCounter++;
		return set(lObj, true);
	}
	
       
	public int clear()
	{
		mObjectTable.clear();
		mTransientCounter = 1;
		mPermanentCounter = -1;
		
		return 0;
	}


	public int clearTransient()
	{

		// Only entries with a positive id are removed, so permanent objects with negative ids
		// survive the call.
		Enumeration enumeration = mObjectTable.enum_();
		RSENameable lObj;
		
		while( enumeration.hasMoreElements() )
		{
			lObj = (RSEGameObject) enumeration.nextElement();
			mInt.mValue = lObj.getID(); 
			if(mInt.mValue > 0)
	        {
	        	
		        mObjectTable.removeKey(mInt);
			}
	    }		
		
		// The permanent counter is left as it is, so permanent ids issued later do not collide
		// with the surviving objects.
		mTransientCounter = 1;
		
		return 0;
	}
	
	
	 
	static public RSEGameObjMgr create()
	{
		// The constructor also sets mGameObjMgr itself; init() is not called here.
		if ( mGameObjMgr == null )
		{
			mGameObjMgr = new RSEGameObjMgr();
		}

		return mGameObjMgr;
	}
	
	public int destroy()
	{
		return 0;
	}


	static public RSEGameObjMgr getGameObjMgr()
	{
		return mGameObjMgr;
	}


	public RSEGameObject getObject(int objID)
	{
		RSEGameObject lObj = null;
		
		try
		{
		    mInt.mValue = objID; 
			// If the lookup throws, the exception is printed and null is returned.
			lObj = (RSEGameObject) mObjectTable.get(mInt);

		}
		catch(Exception e)
		{
			System.out.println("RSEGameObjMgr.getObject(): "+e);
		}
			
		return lObj;
	}


	public int init()
	{
		mObjectTable = RSEUnsyncHashtable.create(DEFAULT_CAPACITY);
		mPermanentCounter = -1;
		mTransientCounter = 1;
		
		return 0;
	}

	
	protected int playerOffset()
	{
		return 0;
	}
	
	
	public int read(RSEObjectInputStream s) throws IOException
	{
		mPermanentCounter 	= s.readInt();
		mTransientCounter 	= s.readInt();
		// The whole table is replaced by the streamed one, and the counters resume where the
		// writer stopped.
		mObjectTable 		= (RSEUnsyncHashtable)s.readObject();
		
		restoreLinks();
	
		return 0;
	}
	

	public int removeClass(String className)
	{
		try
		{
			
				
			Enumeration enumeration = mObjectTable.enum_();
			RSEGameObject lObj;
			
			while( enumeration.hasMoreElements() )
			{
				lObj = (RSEGameObject) enumeration.nextElement();
				// Compares exact runtime class names, so instances of subclasses are not removed.
				if( className.equals( lObj.getClass().getName() ) )
				{
					removeObject(lObj);
				}
		    }
		    
		    
		}
		catch(Exception e)
		{
			System.out.println("RSEGameObjMgr.removeClass(): "+e);
		}
		
		return 0;
		
	}


	/**
	** Removes a RSEGameObject from the RSEGameObject table
	*/
	public int removeObject(RSEGameObject gameObj)
	{
		try
		{
			mInt.mValue = gameObj.getID(); 
			mObjectTable.removeKey(mInt);
		    // Returns the removed object's id, or 0 if an exception was caught.
		    return mInt.mValue;
		}
		catch(Exception e)
		{
			System.out.println("RSEGameObjMgr.removeObject(): "+e);
		}
		
		return 0;
		
	}


	public int replaceObject(RSEGameObject lObj)
	{
		int id = lObj.getID();

		// An object without an id gets a new transient id and must be unique; an object that
		// already has an id overwrites any entry stored under that id.
		if (id == RSEGameObject.UNASSIGNED)
		{
			lObj.setID(mTransientCounter);
			mTransientCounter++;
			id = set (lObj,true);
		}
		else
		{
			id = set (lObj,false);
		}

		return id;
	}


	public int reset()
	{
		clearTransient();
		
		return 0;
	}
	
	
	public void restoreLinks()
	{
		
		RSEReferenceLinker r = null;

		Enumeration enumeration = mObjectTable.enum_();
		while( enumeration.hasMoreElements() )
		{
		    try
		    {
	    		r = (RSEGameObject) enumeration.nextElement();
	    		r.restoreLinks();
		    }
		    catch(Exception e)
		    {
		   		System.out.println("RSEGameObjMgr.restoreLinks(): "+e);
		   		e.printStackTrace();
		    }
		}		
	}


	public void saveLinks()
	{
		RSEReferenceLinker r = null;

		Enumeration enumeration = mObjectTable.enum_();
		while( enumeration.hasMoreElements() )
		{
			try
			{
		   		r = (RSEGameObject)enumeration.nextElement();
    			r.saveLinks();
			}
			catch(Exception e)
			{
				System.out.println("RSEGameObjMgr.saveLinks() --> class: " + r.getClass().getName()+e);
			}
		}		
	}


	protected int set(RSEGameObject gameObj, boolean mustBeUnique)
	{
		try
		{
			// A fresh key is needed because the key stays inside the table; using the shared field
			// would change stored keys on the next lookup.
			RSEInt mInt = new RSEInt();
		    mInt.mValue = gameObj.getID(); 
		    // An object with id 0 is never stored, and the call returns 0 for it.
		    if (mInt.mValue != RSEGameObject.UNASSIGNED)
		    {
			
	        	if ( (mustBeUnique == true) && (mObjectTable.containsKey(mInt) == true) )
	    		{
	    			System.out.println("RSEGameObjMgr.set(): id must be unique");
	    		    return RSEGameObject.UNASSIGNED;
	    		}

			    mObjectTable.add(mInt, gameObj);

	 		    return mInt.mValue;
		    }
		}
		catch(Exception e)
		{
			System.out.println("RSEGameObjMgr.set(): "+e);
		}
		return RSEGameObject.UNASSIGNED;
	}


	public int setup()
	{
		
		return 0;
	}


	public String toString()
	{
		StringWriter mWriter = new StringWriter();
		try
		{		
			mWriter.write("\n***********************************************");
			mWriter.write("\n*** RSEGameObjMgr   IN");
			mWriter.write("\n***********************************************");
			
			mWriter.write("\nmPermanentCounter = ");
			mWriter.write(Integer.toString(mPermanentCounter));
			
			mWriter.write("\nmTransientCounter = ");
			mWriter.write(Integer.toString(mTransientCounter));
			
			mWriter.write("\n");
						
			Enumeration enumeration = mObjectTable.enum_();
			RSENameable r = null;

			while( enumeration.hasMoreElements() )
			{
				r = (RSEGameObject) enumeration.nextElement();
				mWriter.write(Integer.toString(r.getID()));
				mWriter.write("\t\t");				
				mWriter.write(r.getClass().getName());
				mWriter.write(r.toString());
				mWriter.write("\n");
			}

			mWriter.write("\n***********************************************");
			mWriter.write("\n*** RSEGameObjMgr   OUT");
			mWriter.write("\n***********************************************");


		}
		catch(Exception e)
		{
			System.out.println("RSEGameObjMgr.toString() : "+e);
		}
		return mWriter.toString();
	}


	public int write(RSEObjectOutputStream s) throws IOException
	{
		// Links are saved first so that each object's link data is current before the table is
		// streamed.
		saveLinks();
	
		s.writeInt(mPermanentCounter);
		s.writeInt(mTransientCounter);
		s.writeObject(mObjectTable);
	
		return 0;
	}

	
    
}
