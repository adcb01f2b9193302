/*
 * Holds an ordered list of Region objects addressed by index, and streams the whole list as one
 * object through the RSE object streams, with write and read as matching pairs.
 */
package rse.ge.util;

import java.io.IOException;

import rse.ge.RSEUnsyncVector;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

public class RegionSet implements RSEStreamable
{
	public static final int CUID = 268;
	
	RSEUnsyncVector mVec;

	public RegionSet()
	{
		mVec = RSEUnsyncVector.create();
	}
	
	public void addRegion(Region region)
	{
		mVec.add_2(region);
	}

	public Region getRegion(int id)
	{
		return (Region)mVec.get(id);	
	}

	public int read(RSEObjectInputStream stream) throws IOException
	{
		// Replaces the held vector outright, so regions added before reading are dropped.
		mVec = (RSEUnsyncVector)stream.readObject();
 		
		return 0;
	}	

	public void removeRegion(int id)
	{
		mVec.remove(id);
	}

	public int write(RSEObjectOutputStream stream) throws IOException
	{
		stream.writeObject(mVec);
 		
		return 0;
	}	
}
