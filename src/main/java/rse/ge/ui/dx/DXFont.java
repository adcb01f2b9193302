/*
 * Native-backed font built on the DXImage handle and validity flag. createFont obtains a native
 * handle, init records name, style and size and passes them to native code, and the generate calls
 * replace the glyph data; any nonzero result from init-style generation marks the font invalid.
 * While mValid is false every guarded method returns -1 without touching native code. The
 * Java-side name, style, size and kerning fields are caches of what was last set, and the getters
 * return them without querying the native font.
 */
package rse.ge.ui.dx;

import java.io.StringWriter;

import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEFont;

public class DXFont
	extends
	DXImage
	implements
	RSEFont
{

	protected String	mName;
	protected int		mStyle;
	protected int		mSize;
	protected boolean	mSetToPenColor	= true;
	/**
	 * Kerning starts off and pen coloring starts on on the Java side; these fields change only
	 * through the setters.
	 */
	protected boolean	mKerning		= false;

	protected DXFont()
	{
		// Protected so instances come from createFont, which supplies the native handle.
		super();
	}

	protected static final native int	CharAscent(
											int thiz);

	protected static final native int	CharDescent(
											int thiz);

	protected static final native int	CharHeight(
											int thiz);

	protected static final native int	CharWidth(
											int thiz,
											char c);

	protected static final native int	CharWidth(
											int thiz,
											int c);

	protected static final native int	CreateFont();

	protected static final native void	DestroyFont(
											int thiz);

	protected static final native int	Generate(
											int thiz,
											String tag,
											int size,
											int style,
											boolean original,
											String text);

	protected static final native int	GenerateOutline(
											int thiz,
											String tag,
											int size,
											int style,
											boolean original,
											int color,
											int outlineColor,
											String text);

	protected static final native String GetName(
											int thiz);

	protected static final native int	GetSize(
											int thiz);

	protected static final native int	GetStyle(
											int thiz);

	protected static final native int	Init(
											int thiz,
											String tag);

	protected static final native int	Init(
											int thiz,
											String tag,
											int style,
											int size);

	protected static final native int	SetKerning(
											int thiz,
											boolean DoThis);

	protected static final native int	SetToPenColor(
											int thiz,
											boolean DoThis);

	protected static final native int	StringWidth(
											int thiz,
											String text);

	public int charAscent()
	{
		// Each metric returns -1 for an invalid font; otherwise the value comes straight from
		// native code.
		if (!mValid)
			return -1;
		return CharAscent(
				mThis);
	}

	public int charDescent()
	{
		if (!mValid)
			return -1;
		return CharDescent(
				mThis);
	}

	public int charHeight()
	{
		if (!mValid)
			return -1;
		return CharHeight(
				mThis);
	}

	public int charWidth(
		char c)
	{
		if (!mValid)
			return -1;
		return CharWidth(
				mThis,
				c);
	}

	public int charWidth(
		int c)
	{
		if (!mValid)
			return -1;
		return CharWidth(
				mThis,
				c);
	}

	public static final DXFont createFont()
	{
		DXFont font = new DXFont();
		font.mThis = CreateFont();
		// A zero handle means native creation failed, and the font then starts out invalid.
		font.mValid = font.mThis != 0;
		return font;
	}

	public int destroy()
	{
		if (!mValid)
			return -1;
		DestroyFont(
				mThis);
		// After destroy, all guarded calls return -1, including a second destroy.
		mValid = false;
		return 0;
	}

	public int generate(
		String tag,
		int size,
		int style,
		boolean original,
		String text)
	{
		if (!mValid)
			return -1;
		int rc = Generate(
				mThis,
				tag,
				size,
				style,
				original,
				text);
		// Any nonzero return code invalidates the font, so one failed generation disables all
		// later guarded calls.
		mValid = rc == 0;
		return rc;
	}

	public int generateOutline(
		String tag,
		int size,
		int style,
		boolean original,
		RSEColor color,
		RSEColor outlineColor,
		String text)
	{
		if (!mValid)
			return -1;
		int rc = GenerateOutline(
				mThis,
				tag,
				size,
				style,
				original,
				color.getRGB(),
				outlineColor.getRGB(),
				text);
		mValid = rc == 0;
		return rc;
	}

	public boolean getKerning()
	{
		return mKerning;
	}

	public String getName()
	{
		return mName;
	}

	public int getSize()
	{
		return mSize;
	}

	public int getStyle()
	{
		return mStyle;
	}

	public int init(
		String name)
	{
		if (!mValid)
			return -1;
		// Defaults to style 0 and size 12.
		return init(
				name,
				0,
				12);
	}

	public int init(
		String name,
		int style,
		int size)
	{
		if (!mValid)
			return -1;
		// The cached fields are updated before the native call, so they hold the requested values
		// even if Init fails.
		mName = name;
		mStyle = style;
		mSize = size;
		return Init(
				mThis,
				name,
				style,
				size);
	}

	public int setDrawMode(
		int mode)
	{
		if (!mValid)
			return -1;
		// pen-colored fonts swap the normal draw mode for mode 1
		if (mSetToPenColor && mode == 0)
		{
			return DXImage.SetDrawMode(
					mThis,
					1);
		}
		// All other modes, and mode 0 when pen coloring is off, pass through unchanged.
		return DXImage.SetDrawMode(
				mThis,
				mode);
	}

	public int setKerning(
		boolean kerning)
	{
		if (!mValid)
			return -1;
		// Cached before the native call so getKerning reflects the request whatever the native
		// result.
		mKerning = kerning;
		return SetKerning(
				mThis,
				kerning);
	}

	public int setToPenColor(
		boolean enable)
	{
		if (!mValid)
			return -1;
		mSetToPenColor = enable;
		return SetToPenColor(
				mThis,
				enable);
	}

	public int stringWidth(
		String text)
	{
		if (!mValid)
			return -1;
		return StringWidth(
				mThis,
				text);
	}

	public String toString()
	{
		// Example: style 3 with size 12 produces "...DXFont [name][style=bold-italic][size=12]";
		// style 0 produces "normal".
		StringWriter out = new StringWriter();
		out.write(
				this.getClass().getName());
		out.write(
				" [");
		out.write(
				mName);
		out.write(
				"][style=");
		// bit 1 = bold, bit 2 = italic
		if ((mStyle & 1) != 0)
		{
			out.write(
					"bold");
			if ((mStyle & 2) != 0)
			{
				out.write(
						"-italic");
			}
		}
		else if ((mStyle & 2) != 0)
		{
			out.write(
					"italic");
		}
		else
		{
			out.write(
					"normal");
		}
		out.write(
				"][size=");
		out.write(
				Integer.toString(
						mSize));
		out.write(
				"]");
		return out.toString();
	}
}
