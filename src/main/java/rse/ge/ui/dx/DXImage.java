/*
 * Holds an int handle to a native image and forwards load, unload, drawing, scaling, tint,
 * opacity, cel and ID requests to static native methods keyed by that handle. The mValid flag
 * gates most public calls: when it is false they return -1, false or "unknown" without touching
 * native code. createImage allocates the handle and sets mValid from whether it is nonzero.
 * setFilename then looks for the file on disk, first as given and then with the art_path parameter
 * prepended, and passes only a path that exists to the native side. Other objects reach the native
 * image through getAddress.
 */
package rse.ge.ui.dx;

import java.io.File;

import rse.RSE;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEMultiFile;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;

public class DXImage
implements RSEImage
{
    protected static final native int CreateImage();
    protected static final native void DestroyImage(int address);
    protected static final native int Load(int address, int flags);
    protected static final native int Unload(int address);
    protected static final native void Draw(int address, int imageAddress, int x, int y, int width, int height);
    protected static final native boolean Contains(int address, int x, int y, int width, int height);
    protected static final native int IsTransparentPixel(int address, int x, int y);
    protected static final native String GetFilename(int address);
    protected static final native int SetFilename(int address, String filename);
    protected static final native int Preload(int address);
    protected static final native long MemoryUsed(int address);
    protected static final native int SetOpacity(int address, int opacity);
    protected static final native int GetOpacity(int address);
    protected static final native int SetDrawMode(int address, int mode);
    protected static final native int GetDrawMode(int address);
    protected static final native int GetWidth(int address);
    protected static final native int GetHeight(int address);
    protected static final native int GetXScale(int address);
    protected static final native int GetYScale(int address);
    protected static final native int SetScale(int address, int xscale, int yscale);
    protected static final native int IsScaled(int address);
    protected static final native int SetTint(int address, int rgb, int flags);
    protected static final native int ClearTint(int address);
    protected static final native int SetCel(int address, int cel);
    protected static final native int GetCelCount(int address);
    protected static final native int SetMultiFile(int address, int mfAddress, int fileIndex);
    protected static final native int GetImageID(int address);
    protected static final native int SetImageID(int address, int imageID);
    
    protected static final native int GetLoadState(int address);

    static final int DEFAULT_MEMORY_TYPE = 0;
    protected static final boolean SAFE_DRAW = true;

    /**
     * Name as passed to setFilename, before any art_path prefix; getFilename and toString report
     * it.
     */
    protected String mRelativeFilename;

    /**
     * Native image handle, 0 when none. getAddress exposes it so native calls on other objects,
     * such as DXGraphicImage.drawImage, can refer to this image.
     */
    protected int mThis;
    protected int mImageID;
    /**
     * Gate for the native calls: set by createImage and setFilename, cleared by destroy and by a
     * failed setFilename.
     */
    protected boolean mValid = false;
    
    // constructor
    protected DXImage()
    {
    }

    public int clearTint()
    {
        if (!mValid)
            return -1;
        return ClearTint(mThis);
    }

    public boolean contains(int x, int y, int width, int height)
    {
        if (!mValid)
            return false;
        return Contains(mThis, x, y, width, height);
    }

    /**
     * mValid is true only if CreateImage returned a nonzero handle. After a failed allocation,
     * every guarded method returns its failure value.
     */
    public static final DXImage createImage()
    {
        DXImage img = new DXImage();
        img.mThis = CreateImage();
        img.mValid = (img.mThis != 0);
        return img;
    }

    /**
     * Frees the handle and clears mValid so later guarded calls return early. mThis keeps its old
     * value, so getAddress still returns it.
     */
    public int destroy()
    {
        DestroyImage(mThis);
        mValid = false;
        return 0;
    }

    /**
     * Draws onto the given graphic's surface, passed by its getAddress handle; a null graphic
     * throws NullPointerException when this image is valid.
     */
    public void draw(RSEGraphicImage graphic, int x, int y, int width, int height)
    {
        if (!mValid)
            return;
        Draw(mThis, graphic.getAddress(), x, y, width, height);
    }

    public int getAddress()
    {
        return mThis;
    }
    
    public int getCelCount()
    {
        if (!mValid)
            return -1;
        return GetCelCount(mThis);
    }
    
    public int getDrawMode()
    {
        if (!mValid)
            return -1;
        return GetDrawMode(mThis);
    }

    /**
     * Returns the relative name kept by setFilename, not the name sent to the native side, which
     * may carry the art_path prefix.
     */
    public String getFilename()
    {
        if (!mValid)
            return "unknown";
        return mRelativeFilename;
    }
    
    public int getHeight()
    {
        if (!mValid)
            return -1;
        return GetHeight(mThis);
    }
    
    public int getImageID()
    {
        if (!mValid)
            return -1;
        return GetImageID(mThis);
    }
    
    public int getLoadState()
    {
        if (!mValid)
            return -1;
        return GetLoadState(mThis);
    }
    
    public int getOpacity()
    {
        if (!mValid)
            return -1;
        return GetOpacity(mThis);
    }
    
    public int getWidth()
    {
        if (!mValid)
            return -1;
        return GetWidth(mThis);
    }
        
    public int getXScale()
    {
        if (!mValid)
            return -1;
        return GetXScale(mThis);
    }
    
    public int getYScale()
    {
        if (!mValid)
            return -1;
        return GetYScale(mThis);
    }
    
    public int isScaled()
    {
        if (!mValid)
            return -1;
        return IsScaled(mThis);
    }

    public int isTransparentPixel(int x, int y)
    {
        if (!mValid)
            return -1;
        return IsTransparentPixel(mThis, x, y);
    }
    
    public int load()
    {
        return load(0);
    }
    
    public int load(int flags)
    {
        if (!mValid)
            return -1;
        return Load(mThis, flags);
    }
    
    public long memoryUsed()
    {
        if (!mValid)
            return -1;
        return MemoryUsed(mThis);
    }

    public int preload()
    {
        if (!mValid)
            return -1;
        return Preload(mThis);
    }
    
    public int readResource(RSEDataInputStream is)
    {
        try
        {
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Sets opacity to 100 through the same native call that setOpacity uses.
     */
    public int resetOpacity()
    {
        if (!mValid)
            return -1;
        return SetOpacity(mThis, 100);
    }

    public int setCel(int cel)
    {
        if (!mValid)
            return -1;
        return SetCel(mThis, cel);
    }

    public int setDrawMode(int mode)
    {
        if (!mValid)
            return -1;
        return SetDrawMode(mThis, mode);
    }

    /**
     * Needs a valid image first, so it only works after createImage succeeded, and a null name
     * invalidates the image. mRelativeFilename is stored before the existence check, so it keeps
     * the requested name even when the lookup fails.
     */
    public int setFilename(String filename)
    {
        if (!mValid)
            return -1;
        if (filename == null)
        {
            mValid = false;
            return -1;
        }
            
        mRelativeFilename = filename;
        // The first existence check runs on the name as given, after conversion by
        // RSEFileMgr.toNative.
        File f = new File(RSEFileMgr.toNative(filename));
        mValid = f.exists();
        if (!mValid)
        {
            // must add art_path
            String artPath = RSE.getEnv().getParamString("art_path");
            // The prefix is joined with no separator, so art_path must end with one: for art_path
            // "art/" and "gfx/a.bmp" the name tried is "art/gfx/a.bmp". String.valueOf turns a
            // null art_path into the text "null".
            filename = new StringBuffer(String.valueOf(artPath)).append(filename).toString();
            f = new File(RSEFileMgr.toNative(filename));
            mValid = f.exists();
        }
        // When neither name exists, mThis is set to 0. getAddress then returns 0, and
        // DXGraphicImage.drawImage rejects this image with -1.
        if (!mValid)
        {
            if (mThis != 0)
                mThis = 0;
            return -1;
        }
        // The native side receives the resolved name, which carries the prefix if the second
        // lookup was needed.
        return SetFilename(mThis, filename);
    }

    public int setImageID(int imageID)
    {
        if (!mValid)
            return -1;
        return SetImageID(mThis, imageID);
    }
    
    public int setMultiFile(RSEMultiFile file, int index)
    {
        if (!mValid)
            return -1;
        return SetMultiFile(mThis, file.getAddress(), index);
    }

    public int setOpacity(int opacity)
    {
        if (!mValid)
            return -1;
        return SetOpacity(mThis, opacity);
    }

    public int setScale(int xscale, int yscale)
    {
        if (!mValid)
            return -1;
        return SetScale(mThis, xscale, yscale);
    }

    /**
     * Gives the class name, a colon and the relative file name, for example
     * rse.ge.ui.dx.DXImage:gfx/a.bmp, or a name ending in null before setFilename.
     */
    public String toString()
    {
        return new StringBuffer(getClass().getName()).append(":").append(mRelativeFilename).toString();
    }
    
    /**
     * The ticks argument goes into the native flags parameter unchanged, and the color travels as
     * its getRGB int.
     */
    public int setTint(RSEColor color, int ticks)
    {
        if (!mValid)
            return -1;
        return SetTint(mThis, color.getRGB(), ticks);
    }

    public int unload()
    {
        if (!mValid)
            return -1;
        return Unload(mThis);
    }
    
    public int writeResource(RSEDataOutputStream os)
    {
        try
        {
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
