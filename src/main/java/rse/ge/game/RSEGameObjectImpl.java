package rse.ge.game;

import java.io.IOException;

import rse.ge.RSEUnsyncHashtable;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;

/**
 * Base game object. init() registers the object with the RSEGameObjMgr singleton under the next
 * transient id.
 */
public abstract class RSEGameObjectImpl 
	implements RSEGameObject
{
	public final static int CUID			= 0;
	
	/**
	**RSENameable implementation
	*/
	protected String mName;
	
	/*
	** object id
	*/
	protected int mID;	
	
	/*
	** unsynchronized Hashtable instance to store the links
	*/
	protected RSEUnsyncHashtable mLinks;

	/**
	 * @see rse.ge.util.RSENameable#getID()
	 */
	public final int getID()
	{
		return mID; 
	}


	/**
	 * @see rse.ge.util.RSENameable#getName()
	 */
	public final String getName()
	{
		return mName; 
	}
	
	/**
	 * @see rse.ge.util.RSEReusable#init()
	 */
	public int init()
	{
		// Needs the manager to have been created and initialized. Otherwise lObjMgr is null and
		// the next line throws.
		RSEGameObjMgr lObjMgr = RSEGameObjMgr.getGameObjMgr();
			
		this.setID(lObjMgr.mTransientCounter);
		lObjMgr.mTransientCounter++;
		
		// The result is ignored, so a rejected registration goes unnoticed here.
		lObjMgr.set(this, true);
		
		return 0;
	}
	
    
	/**
	 * @see rse.ge.io.RSEStreamable#read(RSEObjectInputStream)
	 */	
	public int read(RSEObjectInputStream s) throws IOException
	{
		// Order must match write(): name, id, links flag, the links table or the game objects,
		// then the class variables.
		mName 	= s.readUTF();
		mID		= s.readInt();
		
		// The flag selects which of the two forms follows. readGameObjects must consume exactly
		// what writeGameObjects produced.
		if (s.readBoolean() == true)
		{
			mLinks = (RSEUnsyncHashtable)s.readObject();
		}
		else
		{
			readGameObjects(s);
		}

		// Do Class Specific Variables
		readClassVars(s);

		return 0;
	}


	/**
	** Read class specific data
	*/	
	public int readClassVars(RSEObjectInputStream s) throws IOException
	{
		return 0;
	}

	/**
	** Read other classes, as saved by the GameObjMgr
	*/	
	public int readGameObjects(RSEObjectInputStream s) throws IOException
	{
		return 0;
	}
	
	/**
	** default impl
	*/
	public void restoreLinks()
	{
	}

	/**
	** default impl
	*/
	public void saveLinks()
	{
	}



	/**
	**Setter for the object id
	*/
	public final void setID(int id)
	{
		mID = id;
	}

	/**
	** setter for the name
	*/
	public final void setName(String name)
	{	
		mName = name;
	}


	/**
	 * @see rse.ge.io.RSEStreamable#write(RSEObjectOutputStream)
	 */	
	public int write(RSEObjectOutputStream s) throws IOException 
 	{
		s.writeUTF(mName);
		s.writeInt(mID);
		
		// When a links table exists it is written whole and writeGameObjects is skipped.
		if (mLinks != null)
		{
			s.writeBoolean(true);
			s.writeObject(mLinks);		
		}
		else
		{
			s.writeBoolean(false);

			// Write other objects, as done by GameObjectMgr
			writeGameObjects(s);
		}	
		
		
		// Do Class Specific Variables
		writeClassVars(s);

 		return 0;
 	}
 	
 	/**
 	** Write class specific data
 	*/
 	public int writeClassVars(RSEObjectOutputStream s) throws IOException
	{
		return 0;
	}

	public int writeGameObjects(RSEObjectOutputStream s) throws IOException
	{
		return 0;
	} 

    
	    
}
