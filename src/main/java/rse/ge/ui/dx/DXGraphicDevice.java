/*
 * Java face of the native screen device, inheriting image operations from DXGraphicImage. After
 * construction the handle points to a device, and init sets up resolution, depth and canvas
 * format; a nonzero init result makes the device invalid. Most methods return -1 when mValid is
 * false and otherwise forward mThis to a native call; a few forward without that check. The
 * update-region methods manage a native list of dirty rectangles that the do*Update calls act on,
 * and getClip returns the current clip packed into a long.
 */
package rse.ge.ui.dx;

import rse.ge.RSERect;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.gfx.RSEImage;

public final class DXGraphicDevice
	extends
	DXGraphicImage
	implements
	RSEGraphicDevice
{

	public DXGraphicDevice()
	{
		super();
		// Releases the image handle the superclass constructor left in mThis before swapping in a
		// device handle; validity then depends only on the device handle being nonzero.
		DestroyGraphicImage(mThis);
		mThis = CreateGraphicDevice();
		mValid = mThis != 0;
	}

	//---------------------------------------------------------------------------
	// native methods
	//---------------------------------------------------------------------------

	protected static final native int	AddUpdateAll(
											int GraphicDevice);

	protected static final native int	AddUpdateRegion(
											int GraphicDevice,
											int x,
											int y,
											int xext,
											int yext);

	protected static final native int	ClearUpdateRegions(
											int GraphicDevice);

	protected static final native int	CompileUpdateRegions(
											int GraphicDevice);

	protected static final native int	CreateGraphicDevice();

	protected static final native void	DestroyGraphicDevice(
											int GraphicDevice);

	protected static final native int	DoBackUpdate(
											int GraphicDevice);

	protected static final native int	DoPrimaryUpdate(
											int GraphicDevice);

	protected static final native int	DoScreenUpdate(
											int GraphicDevice);

	protected static final native long	GetClip(
											int GraphicDevice);

	protected static final native int	HighlightUpdateRegion(
											int GraphicDevice);

	protected static final native int	Init(
											int GraphicDevice,
											int xres,
											int yres,
											int bpp,
											boolean noRestoreVideo,
											int primaryCanvasFmt);

	protected static final native int	NextUpdateRegion(
											int GraphicDevice);

	protected static final native int	PushClipWithinRect(
											int GraphicDevice,
											int x,
											int y,
											int xext,
											int yext);

	protected static final native int	ResetUpdateRegionCounter(
											int Graphicdevice);

	protected static final native int	ScreenFlash(
											int GraphicDevice,
											int atX,
											int atY,
											int width,
											int height);

	protected static final native int	Scroll(
											int GraphicDevice,
											int deltaX,
											int deltaY);

	protected static final native int	SetCursor(
											int GraphicDevice,
											int icon,
											int xhot,
											int yhot);

	protected static final native int	SetCustomCursor(
											int GraphicDevice,
											boolean noMoreCursor);

	protected static final native int	SetHourglass(
											int GraphicDevice,
											boolean onOrOff);

	protected static final native int	SetLogo(
											int GraphicDevice,
											int icon,
											int xhot,
											int yhot);

	protected static final native int	SetScrollRegion(
											int GraphicDevice,
											int x,
											int y,
											int width,
											int height);

	protected static final native int	SetViewport(
											int GraphicDevice,
											int atX,
											int atY,
											int width,
											int height);

	protected static final native int	ShowMovie(
											int GraphicDevice,
											String filename,
											boolean waitsForMouseKey);

	protected static final native int	StartScroll(
											int GraphicDevice);

	//---------------------------------------------------------------------------
	// methods
	//---------------------------------------------------------------------------

	public int addUpdateAll()
	{
		if (!mValid)
			return -1;
		return AddUpdateAll(
				mThis);
	}

	public int addUpdateRegion(
		int x,
		int y,
		int width,
		int height)
	{
		if (!mValid)
			return -1;
		return AddUpdateRegion(
				mThis,
				x,
				y,
				width,
				height);
	}

	public int addUpdateRegion(
		RSERect rect)
	{
		if (!mValid)
			return -1;
		// The rectangle's width and height are passed as the native extent arguments.
		return AddUpdateRegion(
				mThis,
				rect.mX,
				rect.mY,
				rect.mW,
				rect.mH);
	}

	public int clearUpdateRegions()
	{
		if (!mValid)
			return -1;
		return ClearUpdateRegions(
				mThis);
	}

	public int compileUpdateRegions()
	{
		if (!mValid)
			return -1;
		return CompileUpdateRegions(
				mThis);
	}

	public int destroy()
	{
		// mValid is cleared even when the device was already invalid, and the result is always 0.
		if (mValid)
			DestroyGraphicDevice(
					mThis);
		mValid = false;
		return 0;
	}

	public int doBackUpdate()
	{
		// No validity check here, so the handle is forwarded even when the device is invalid.
		return DoBackUpdate(
				mThis);
	}

	public int doPrimaryUpdate()
	{
		return DoPrimaryUpdate(
				mThis);
	}

	public int doScreenUpdate()
	{
		if (!mValid)
			return -1;
		return DoScreenUpdate(
				mThis);
	}

	public long getClip()
	{
		return GetClip(
				mThis);
	}

	public void getClipRect(
		RSERect rect)
	{
		// clip is packed as four 16-bit fields: x, y, w, h
		long clip = GetClip(
				mThis);
		// Example: clip 0x0010002002800 1E0 read as 0x00100020028001E0 unpacks to x=16, y=32,
		// w=640, h=480.
		rect.mX = (int) ((clip >> 48) & 0x0000ffffL);
		rect.mY = (int) ((clip >> 32) & 0x0000ffffL);
		rect.mW = (int) ((clip >> 16) & 0x0000ffffL);
		rect.mH = (int) (clip & 0x0000ffffL);
	}

	public int highlightUpdateRegion()
	{
		if (!mValid)
			return -1;
		return HighlightUpdateRegion(
				mThis);
	}

	public int init(
		int xRes,
		int yRes,
		int bitsPerPixel,
		boolean noRestoreVideo,
		int primaryCanvasFormat)
	{
		if (mValid)
		{
			int rc = Init(
					mThis,
					xRes,
					yRes,
					bitsPerPixel,
					noRestoreVideo,
					primaryCanvasFormat);
			// A failed native init leaves the device invalid, so every guarded method then returns
			// -1.
			mValid = rc == 0;
			return rc;
		}
		return -1;
	}

	public int nextUpdateRegion()
	{
		if (!mValid)
			return -1;
		return NextUpdateRegion(
				mThis);
	}

	public int popClipWithinRect()
	{
		// Guards on a zero handle rather than on mValid, and pops through the inherited image clip
		// stack.
		if (mThis == 0)
			return -1;
		return DXGraphicImage.PopClip(
				mThis);
	}

	public int pushClipWithinRect(
		int atX,
		int atY,
		int width,
		int height)
	{
		return PushClipWithinRect(
				mThis,
				atX,
				atY,
				width,
				height);
	}

	public int resetUpdateRegionCounter()
	{
		if (!mValid)
			return -1;
		return ResetUpdateRegionCounter(
				mThis);
	}

	public int screenFlash(
		int atX,
		int atY,
		int width,
		int height)
	{
		return ScreenFlash(
				mThis,
				atX,
				atY,
				width,
				height);
	}

	public int scroll(
		int deltaX,
		int deltaY)
	{
		return Scroll(
				mThis,
				deltaX,
				deltaY);
	}

	public int setCursor(
		RSEImage icon,
		int xOffset,
		int yOffset)
	{
		if (!mValid)
			return -1;
		// The icon must be non-null; its native address is what gets passed.
		return SetCursor(
				mThis,
				icon.getAddress(),
				xOffset,
				yOffset);
	}

	public int setCustomCursor(
		boolean enabled)
	{
		if (!mValid)
			return -1;
		return SetCustomCursor(
				mThis,
				enabled);
	}

	public int setHourglass(
		boolean enabled)
	{
		if (!mValid)
			return -1;
		return SetHourglass(
				mThis,
				enabled);
	}

	public int setLogo(
		RSEImage icon,
		int xOffset,
		int yOffset)
	{
		if (!mValid)
			return -1;
		return SetLogo(
				mThis,
				icon.getAddress(),
				xOffset,
				yOffset);
	}

	public int setScrollRegion(
		int atX,
		int atY,
		int width,
		int height)
	{
		return SetScrollRegion(
				mThis,
				atX,
				atY,
				width,
				height);
	}

	public int setViewport(
		int atX,
		int atY,
		int width,
		int height)
	{
		if (!mValid)
			return -1;
		return -1;
	}

	public int showMovie(
		String filename,
		boolean waitsForMouseKey)
	{
		// A missing file returns -1 without making any native call.
		if (RSEFileMgr.fileExists(
				filename))
			return ShowMovie(
					mThis,
					filename,
					waitsForMouseKey);
		return -1;
	}

	public int startScroll()
	{
		return StartScroll(
				mThis);
	}
}
