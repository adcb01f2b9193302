package rse.ge.ui.dx;

import rse.ge.io.RSEMultiFile;

/** A DXMultiFile object is a collection of different files packed into one larger file.
 *  DXImages can load themselves via a DXMultiFile set with setMultiFile.
 */
public class DXMultiFile implements RSEMultiFile
{
    protected int mThis;
    
    protected boolean mLoaded = false;
    
    protected static final native int CreateMultiFile();
    protected static final native void DestoryMultiFile(int address);
    protected static final native int Load(int muAddress);
    protected static final native int SetFilename(int muAddress, String filename);
    
    protected DXMultiFile()
    {
    }
    
    public static final DXMultiFile createMultiFile()
    {
        DXMultiFile mf = new DXMultiFile();
        mf.mThis = CreateMultiFile();
        return mf;
    }
    
    public void destroy()
    {
        DestoryMultiFile(mThis);
    }
    
    public int getAddress()
    {
        return mThis;
    }
    
    /**
     * mLoaded is set before Load, so only the first call reaches native code, even if that call
     * fails. Later calls return 0.
     */
    public int load()
    {
        if (!mLoaded)
        {
            mLoaded = true;
            return Load(mThis);
        }
        return 0;
    }
    
    public int setFilename(String filename)
    {
        return SetFilename(mThis, filename);
    }
}
