/*
 * Interface for fonts that measure text and build their glyphs, either from a named system font or
 * with fill and outline colours. Style values are bit flags, with BOLD_ITALIC equal to BOLD |
 * ITALIC, so callers test single styles with a bitwise and. The two weight constants are the
 * numeric weights handed to generate and used in font file names.
 */
package rse.ge.ui.gfx;

/**
*   Implementations of RSEFont define font attributes, such as
*   the font name, size, style and kerning, and measure and
*   generate the glyphs for drawing text.
*/

public interface RSEFont extends RSEImage 
{
    /**
     * Bit 0 marks bold and bit 1 italic; a style of 3 matches both tests.
     */
    public static final int PLAIN       = 0x00;
    public static final int BOLD        = 0x01;
    public static final int ITALIC      = 0x02;
    public static final int BOLD_ITALIC = 0x03; 
    /**
     * RSEFontMgr picks WEIGHT_BOLD whenever the BOLD bit is set and builds file names from the
     * chosen weight.
     */
    public static final int WEIGHT_NORMAL = 400;
    public static final int WEIGHT_BOLD= 700;
    
    public abstract int     charAscent();
    public abstract int     charDescent();
    public abstract int     charHeight();
    public abstract int     charWidth( char c );
    public abstract int     charWidth( int  c );
    public abstract int     generate( String font, 
                                       int    size,
                                       int    weight,
                                       boolean aliased,
                                       String  host  );
    public abstract int     generateOutline( String   font, 
                                             int      size,
                                             int      weight,
                                             boolean  aliased,
                                             RSEColor fill,
                                             RSEColor outline, 
                                             String   host        );
    public abstract boolean getKerning();
    public abstract String  getName();
    public abstract int     getSize();
    public abstract int     getStyle();
    public abstract int     init( String filename );
    
    public abstract int     init( String name,
                                   int    style,
                                   int    size  );
    public abstract int     setKerning( boolean pixelsWithinCharacter );
    public abstract int     setToPenColor( boolean engageTheOtherSideOfThePenSpectrum );
    public abstract int     stringWidth( String text );
    
} /* end of interface */
