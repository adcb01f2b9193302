package rse.ge.ui.snd;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.util.RSELoadable;
import rse.ge.util.RSEMemoryMgrImpl;

/**************************************************************************************************************************************
 * This class provides support for an expandable array of all sounds in memory.
 *
 * Sounds can be added individually or read from the data file where they reside using this class.
 *
 * Once the sounds are in memory, indices can be used to refer to a specific sound.
 *
 *
 *************************************************************************************************************************************/
public class RSESoundMgr extends RSEMemoryMgrImpl
{
    /************************************************************* Public Variables ***********************************************/   
    static RSESoundMgr  mSoundMgr;              ///< A reference to the sound manager to allow global access.

    /********************** Public Constructors ***************************************************************************************/
    /**
     * This constructor registers the new instance as the global sound manager.
     */
    public RSESoundMgr()
    {
        super();

        // Each construction overwrites the global reference, so getSoundMgr() returns the most
        // recently constructed manager.
        mSoundMgr = this;
    }

    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * Specify the default values of the configurable parameters of this object.
     * @return Returns 0 on success, negative on failure.
     */
    public int defaultSounds()
    {
        return 0;
    }    
    

    /**
     * This method returns a reference to the sound stored at the specified index, or null if not found.
     * @param index
     * @return A reference to an RSESound object.
     */
    public RSESound getSound(int index)
    {
        return (RSESound)getLoadable(index);
    }

    /**
     * This method searches for the sound specified and returns the index to the sound, or -1 if not found.
     * @param sound
     * @return Index to the sound, or -1 if not found.
     */
    public int getSound(RSESound sound)
    {
        return getLoadableID(sound);
    }

    /**
     * This method returns a static reference to the global sound manager for this application. This class, or a class derived from
     * it, must be instantiated prior to calling this.
     * @return A reference to this class or one derived from it.
     */
    public static RSESoundMgr getSoundMgr()
    {
        // Returns null until some RSESoundMgr has been constructed.
        return mSoundMgr;
    }

    /**
     * This method reads sound resources from a stream. The format expected is the number of sounds, followed for each sound by its
     * class name and its filename.
     * @param stream Already opened stream.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int readResource(RSEDataInputStream stream)
    {
        int                 i;
        int             count;
        RSESound          snd;

        try
        {
            count = stream.readInt();
            // A count of zero or less leaves the current cache and load sets as they are, and the
            // method still returns 0.
            if (count > 0)
            {
                // init() replaces the cache and both load set lists, so any sounds and sets
                // registered earlier are dropped.
                init(count);

                for (i = 0 ; i < count ; i++)
                {
                    // Create the appropriate object from the extra data read from the stream.
                    snd = (RSESound)Class.forName(stream.readUTF()).newInstance();
                    // The filename is read right after the class name. This order must match
                    // writeResource().
                    snd.setFilename(stream.readUTF());
                    // The sound's ID becomes its position in the stream, so IDs read back as 0 to
                    // count - 1.
                    setSound(snd, i);
                }
            }

            return 0;
        }
        catch (Exception e)
        {
            // An unknown class name, a class that is not an RSESound, or a short stream all end
            // here. Sounds stored before the failure stay in the cache.
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * This method is a convenience way to remove a sound, without having to look up it's global array index.
     * @param sound
     * @return Returns 0 on success, a negative value on failure.
     */
    public int remove(RSESound sound)
    {
        return removeLoadable(sound);
    }
    
    /**
     * This method removes the sound defined at the specified index, if it exists.
     *
     * @param soundID
     * @return A reference to the sound removed at index, or null if it doesn't exist.
     */
    public RSESound removeSound(int soundID)
    {
        return (RSESound)removeLoadable(soundID);
    }

    /**
     * This method inserts a RSESound object reference into the globally managed array.
     * @param sound Reference to a RSESound object.
     * @param id Index in global sound array of this sound.
     */
    public int setSound(RSESound sound, int id)
    {
    	// Set the ID of the sound here
    	sound.setSoundID(id);
    	
        // The sound's ID is set before it is stored, so getSoundID() matches the cache slot it
        // occupies.
        return setLoadable(sound, id);
    }

    /**
     * This method writes sound resources to a stream: the number of sounds, followed for each sound by its class name and its
     * filename.
     *
     * @param stream Already opened stream.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int writeResource(RSEDataOutputStream stream)
    {
        int                  i;
        int              count;
        RSELoadable        snd;

        try
        {
            // Every slot from 0 to mMaxID must hold a sound. An empty slot stops the write with -1
            // after part of the stream has already been written.
            count = mMaxID + 1;
            stream.writeInt(count);
            if (count > 0)
            {
                for (i = 0 ; i < count ; i++)
                {
                    snd = getSound(i);
                    stream.writeUTF(snd.getClass().getName());
                    stream.writeUTF(snd.getFilename());
                }
            }

            // Only the class name and filename are written, not the sound data. Reading the stream
            // back relies on each file still being loadable.
            return 0;
        }
        catch (Exception e)
        {
        }

        // Stream errors are not reported; the caller only sees -1.
        return -1;
    }
}
