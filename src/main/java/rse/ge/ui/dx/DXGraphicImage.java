/*
 * Wraps a native drawing surface, held as the int handle mThis inherited from DXImage. Each
 * drawing, clipping, stencil, color, font, opacity, movie and save request goes to a static native
 * method that takes that handle first. Most public methods return -1, null or false when mThis is
 * 0; otherwise they pass the native result straight back. create, saveAs and destroy skip that
 * check. Images drawn onto this surface are passed by their own getAddress handle, and the chosen
 * font is cached in mFont for getFont.
 */
package rse.ge.ui.dx;

import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;

public class DXGraphicImage extends DXImage
                            implements RSEGraphicImage
{
    /**
     * Font last passed to setFont, or null before any call. getFont returns this cached object
     * instead of building one from the native font handle.
     */
    RSEFont mFont;

    protected static final native int CreateGraphicImage();
    protected static final native void DestroyGraphicImage(int address);
    protected static final native int Create(int address, int width, int height);

    protected static final native int DrawImage(int address, int imageAddress, int x, int y);
    protected static final native int DrawImage(int address, int imageAddress, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight);

    protected static final native int DrawLine(int address, int x1, int y1, int x2, int y2);
    protected static final native int FillRect(int address, int x, int y, int width, int height);

    protected static final native int ClearRect(int address, int x, int y, int width, int height);

    protected static final native int GetColor(int address);

    protected static final native int SetColor(int address, int color);

    protected static final native int GetFont(int address);

    protected static final native int SetFont(int address, int fontAddress);

    protected static final native int StartComposite(int address);

    protected static final native int StopComposite(int address);

    protected static final native int DrawPolyline(int address, int[]xs, int[]ys, int numPoints);
    protected static final native int DrawPolygon(int address, int[]xs, int[]ys, int numPoints);
    protected static final native int FillPolygon(int address, int[]xs, int[]ys, int numPoints);

    protected static final native int Draw3DRect(int address, int x, int y, int width, int height, boolean raised);
    protected static final native int Fill3DRect(int address, int x, int y, int width, int height, boolean raised);

    protected static final native int DrawDiamond(int address, int x, int y, int width, int height);
    protected static final native int FillDiamond(int address, int x, int y, int width, int height);

    protected static final native int DrawParallelogram(int address, int x, int y, int width, int height, int offsetX, int offsetY);
    protected static final native int FillParallelogram(int address, int x, int y, int width, int height, int offsetX, int offsetY);

    protected static final native int DrawString(int address, String str, int x, int y);

    protected static final native boolean InClipRegion(int address, int x, int y, int  width, int height);
    protected static final native int PushClip(int address, int x, int y, int  width, int height);
    protected static final native int PopClip(int address);

    protected static final native int SetStencil(int address, int imageAddress, int x, int y);
    protected static final native int SetStencil(int address, int imageAddress, int x, int y, int width, int height);
    protected static final native int ClearStencil(int address);

    protected static final native int SetClip(int address, int x, int y, int width, int height);
    protected static final native int ResetClip(int address);

    protected static final native int EnableMovie(int address, boolean enable);
    protected static final native int ShowMovie(int address, String filename, int x, int y);

    protected static final native int SaveAs(int address, String filename);


    protected static final native int GetGraphicOpacity(int address);
    protected static final native int SetGraphicOpacity(int address, int opacity);

    /**
     * Allocates the native surface at once. If the handle comes back as 0, every guarded method
     * returns its failure value.
     */
    public DXGraphicImage()
    {
        mThis = CreateGraphicImage();
    }

    public int clearRect(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return ClearRect(mThis, x, y, width, height);
    }

    public int clearStencil()
    {
        if (mThis == 0)
            return -1;
        return ClearStencil(mThis);
    }

    /**
     * Not guarded on mThis, so the handle goes to the native side even when it is 0, and its
     * result is returned unchanged.
     */
    public int create(int width, int height)
    {
        return Create(mThis, width, height);
    }

    /**
     * Factory with the same effect as the public constructor; each call allocates a fresh native
     * surface.
     */
    public static DXGraphicImage createGraphicImage()
    {
        DXGraphicImage img = new DXGraphicImage();
        return img;
    }

    /**
     * Frees the native surface through DestroyGraphicImage rather than DXImage's DestroyImage, and
     * returns 0 whatever the native side does.
     */
    public int destroy()
    {
        DestroyGraphicImage(mThis);
        return 0;
    }

    public int draw3DRect(int x, int y, int width, int height, boolean raised)
    {
        if (mThis == 0)
            return -1;
        return Draw3DRect(mThis, x, y, width, height, raised);
    }

    public int drawDiamond(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return DrawDiamond(mThis, x, y, width, height);
    }

    /**
     * The source image's handle is checked before this surface's. An image whose getAddress is 0
     * gives -1, and a null image throws NullPointerException.
     */
    public int drawImage(RSEImage image, int x, int y)
    {
        if (image.getAddress() == 0)
            return -1;
        if (mThis == 0)
            return -1;
        return DrawImage(mThis, image.getAddress(), x, y);
    }

    /**
     * Copies the source rectangle (srcX, srcY, srcWidth, srcHeight) to the destination rectangle;
     * both rectangles go to the native call unchanged. The same -1 checks as the three-argument
     * form apply.
     */
    public int drawImage(RSEImage image, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight)
    {
        if (image.getAddress() == 0)
            return -1;
        if (mThis == 0)
            return -1;
        return DrawImage(mThis, image.getAddress(), srcX, srcY, srcWidth, srcHeight, destX, destY, destWidth, destHeight);
    }

    public int drawLine(int x1, int y1, int x2, int y2)
    {
        if (mThis == 0)
            return -1;
        return DrawLine(mThis, x1, y1, x2, y2);
    }

    public int drawParallelogram(int x, int y, int width, int height, int offsetX, int offsetY)
    {
        if (mThis == 0)
            return -1;
        return DrawParallelogram(mThis, x, y, width, height, offsetX, offsetY);
    }

    public int drawPolygon(int[] xs, int[] ys, int numPoints)
    {
        if (mThis == 0)
            return -1;
        return DrawPolygon(mThis, xs, ys, numPoints);
    }

    public int drawPolyline(int[] xs, int[] ys, int numPoints)
    {
        if (mThis == 0)
            return -1;
        return DrawPolyline(mThis, xs, ys, numPoints);
    }

    /**
     * Returns 0 once the four edges are issued, ignoring the FillRect results. For x=10, y=20,
     * width=5, height=3 the strips are (10,20,5,1) top, (10,20,1,3) left, (14,20,1,3) right and
     * (10,22,5,1) bottom, so the corners are filled twice and the outline stays inside the 5 by 3
     * box.
     */
    public int drawRect(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        // outline drawn as four one-pixel-wide edges
        FillRect(mThis, x, y, width, 1);
        FillRect(mThis, x, y, 1, height);
        // x + width - 1 puts the right edge on the last column inside the box, not one past it;
        // the bottom edge uses y + height - 1 the same way.
        FillRect(mThis, x + width - 1, y, 1, height);
        FillRect(mThis, x, y + height - 1, width, 1);
        return 0;
    }

    public int drawString(String str, int x, int y)
    {
        if (mThis == 0)
            return -1;
        return DrawString(mThis, str, x, y);
    }

    
    /**
     * The movie file name is handed to the native side as given, with none of the art_path lookup
     * that DXImage.setFilename applies.
     */
    public int enableMovie(boolean enable)
    {
        if (mThis == 0)
            return -1;
        return EnableMovie(mThis, enable);
    }

    public int fill3DRect(int x, int y, int width, int height, boolean raised)
    {
        if (mThis == 0)
            return -1;
        return Fill3DRect(mThis, x, y, width, height, raised);
    }

    public int fillDiamond(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return FillDiamond(mThis, x, y, width, height);
    }

    public int fillParallelogram(int x, int y, int width, int height, int offsetX, int offsetY)
    {
        if (mThis == 0)
            return -1;
        return FillParallelogram(mThis, x, y, width, height, offsetX, offsetY);
    }

    public int fillPolygon(int[] xs, int[] ys, int numPoints)
    {
        if (mThis == 0)
            return -1;
        return FillPolygon(mThis, xs, ys, numPoints);
    }

    public int fillRect(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return FillRect(mThis, x, y, width, height);
    }

    /**
     * Each call wraps the packed int from the native side in a new RSEColor, so callers get a
     * fresh object, not the one passed to setColor.
     */
    public RSEColor getColor()
    {
        if (mThis == 0)
            return null;
        return new RSEColor(GetColor(mThis));
    }

    /**
     * GetFont is called but its int result is dropped. The value returned is mFont, which stays
     * null until a setFont call gets past the handle check.
     */
    public RSEFont getFont()
    {
        if (mThis == 0)
            return null;
        GetFont(mThis);
        return mFont;
    }

    public int getGraphicOpacity()
    {
        if (mThis == 0)
            return -1;
        return GetGraphicOpacity(mThis);
    }

    /**
     * Returns false rather than -1 when there is no handle, so a missing surface reads as outside
     * the clip.
     */
    public boolean inClipRegion(int x, int y, int  width, int height)
    {
        if (mThis == 0)
            return false;
        return InClipRegion(mThis, x, y, width, height);
    }

    public int popClip()
    {
        if (mThis == 0)
            return -1;
        return PopClip(mThis);
    }


    public int pushClip(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return PushClip(mThis, x, y, width, height);
    }

    public int resetClip()
    {
        if (mThis == 0)
            return -1;
        return ResetClip(mThis);
    }

    /**
     * Like create, this does not check mThis, so a 0 handle reaches the native call.
     */
    public int saveAs(String filename)
    {
        return SaveAs(mThis, filename);
    }

    public int setClip(int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return SetClip(mThis, x, y, width, height);
    }

    /**
     * The color is sent as its getRGB int; a null color throws NullPointerException once the
     * handle check passes.
     */
    public int setColor(RSEColor color)
    {
        if (mThis == 0)
            return -1;
        return SetColor(mThis, color.getRGB());
    }

    /**
     * mFont is replaced before the native call, so it holds the new font even when SetFont returns
     * an error code.
     */
    public int setFont(RSEFont font)
    {
        if (mThis == 0)
            return -1;
        mFont = font;
        return SetFont(mThis, font.getAddress());
    }

    public int setGraphicOpacity(int opacity)
    {
        if (mThis == 0)
            return -1;
        return SetGraphicOpacity(mThis, opacity);
    }

    /**
     * The stencil image travels as its getAddress handle, which is passed on even when it is 0.
     */
    public int setStencil(RSEImage stencil, int x, int y)
    {
        if (mThis == 0)
            return -1;
        return SetStencil(mThis, stencil.getAddress(), x, y);
    }

    public int setStencil(RSEImage stencil, int x, int y, int width, int height)
    {
        if (mThis == 0)
            return -1;
        return SetStencil(mThis, stencil.getAddress(), x, y, width, height);
    }

    public int showMovie(String name, int x, int y)
    {
        if (mThis == 0)
            return -1;
        return ShowMovie(mThis, name, x, y);
    }

    public int startComposite()
    {
        if (mThis == 0)
            return -1;
        return StartComposite(mThis);
    }

    public int stopComposite()
    {
        if (mThis == 0)
            return -1;
        return StopComposite(mThis);
    }
}
