/*
 * Stores a colour as one packed 0xAARRGGBB int whose alpha byte is always 0xff, because every
 * constructor ends in the int constructor that forces it. It converts between RGB and
 * hue/saturation/brightness, derives lighter and darker colours by scaling channels by 0.7 or its
 * inverse, and builds colours from numeric strings, system properties or a fixed set of names that
 * map to the shared static instances.
 */
package rse.ge.ui.gfx;

public final class RSEColor {

    public static final RSEColor white     = new RSEColor(255, 255, 255);
    public static final RSEColor lightGray = new RSEColor(192, 192, 192);
    public static final RSEColor gray      = new RSEColor(128, 128, 128);
    public static final RSEColor darkGray  = new RSEColor(64,  64,  64);
    public static final RSEColor black     = new RSEColor(0,   0,   0);
    public static final RSEColor red       = new RSEColor(255, 0,   0);
    public static final RSEColor pink      = new RSEColor(255, 175, 175);
    public static final RSEColor orange    = new RSEColor(255, 200, 0);
    public static final RSEColor yellow    = new RSEColor(255, 255, 0);
    public static final RSEColor green     = new RSEColor(0,   255, 0);
    public static final RSEColor magenta   = new RSEColor(255, 0,   255);
    public static final RSEColor cyan      = new RSEColor(0,   255, 255);
    public static final RSEColor blue      = new RSEColor(0,   0,   255);

    
    
    /**
     * Darkening multiplies each channel by this and truncates, e.g. 100 becomes 70.
     */
    private static final double FACTOR = 0.7000000000000001;
    
    /**
     * The inverse of FACTOR; brightening 100 gives 142.857, truncated to 142 and capped at 255.
     */
    private static final double INV_FACTOR = 1.4285714285714284;
    
    public static final boolean LDB = false;
    
    
    
    /**
     * Scales 0..1 channels to 0..255 by truncation, so 0.5 gives 127; out-of-range input is masked
     * by the int constructor, e.g. 1.5 gives 382, kept as 126.
     */
    public RSEColor( float r, float g,
                      float b           )
    {   this( (int)(r * 255), (int)(g * 255),
               (int)(b * 255)                  );
    }


    
    public RSEColor( int argb ) 
    {   mValue = 0xff000000 | argb; } 
    

    
    /**
     * Each channel keeps only its low 8 bits, so 256 becomes 0 rather than being clamped.
     */
    public RSEColor( int r, int g, int b )
    {   this( ((r & 0xFF) << 16) |
               ((g & 0xFF) <<  8) |
                (b & 0xFF)         );
    }

    
    
    /**
     * The fractional part of h times 6 chooses one of six hue sectors and f is the position inside
     * it; p, q and t are the falling and rising channel levels. For h=0.5, s=1, b=1: h1=3, f=0,
     * p=0, q=1, giving r=0, g=255, b=255 (cyan). Channels are not masked, so b must stay within
     * 0..1 or the values spill into neighbouring bytes.
     */
    public static int HSBtoRGB( float h, float s, float b )
    {
        int r = 0, g = 0, b1 = 0;
              
        if ( s == 0 ) 
        {   
            g = b1 = r = (int)(b * 255);
        }
        else
        {   
            double h1 =
             ((h - Math.floor( h )) * 6.0 );
            double f  = h1 - Math.floor( h1 );
            double p  = b  * (1.0 - s);
            double q  = b  * (1.0 - s * f);
            double t  = b  * (1.0 - s * (1.0 - f));
            
            switch( (int)h1 )
            {
            case 0:
                r = (int)(b * 255);
                g = (int)(t * 255);
                b1 = (int)(p * 255);
            break;
                        
            case 1:
                r = (int)(q * 255);
                g = (int)(b * 255);
                b1 = (int)(p * 255);
            break;
            
            case 2:
                r = (int)(p * 255);
                g = (int)(b * 255);
                b1 = (int)(t * 255);
            break;
            
            case 3:
                r = (int)(p * 255);
                g = (int)(q * 255);
                b1 = (int)(b * 255);
            break;
            
            case 4:
                r = (int)(t * 255);
                g = (int)(p * 255);
                b1 = (int)(b * 255);
            break;
            
            case 5:
                r = (int)(b * 255);
                g = (int)(p * 255);
                b1 = (int)(q * 255);
            break;        
                            
            }
        }
        
        return 0xff000000 | (r << 16) | (g << 8) | (b1 << 0);
    }

    
    
    /**
     * Fills and returns hsbvals, or a new array when it is null. Hue is measured from the largest
     * channel and wrapped into 0..1: for r=255, g=0, b=128, blue=127/255 and green=1, so
     * hue=(0.498-1)/6=-0.084, then +1 gives 0.916.
     */
    public static float[] RGBtoHSB( int r, int g, int b, float[] hsbvals ) 
    {
        if ( hsbvals == null ) 
            hsbvals = new float[3];

        int cmax = (r > g) ? r : g;
        
        if ( b > cmax ) 
            cmax = b;
            
        int cmin = (r < g) ? r : g;
        
        if ( b < cmin ) 
            cmin = b;

        float bright = (float)cmax / 255.0f;
        float sat; 
        
        if ( cmax != 0 ) 
            sat = (float)(cmax - cmin) / (float)cmax;
        else
            sat = 0.f;
        
        float hue;
       
        // A grey or black input has no defined hue, so hue is set to 0 and the divisions by cmax -
        // cmin below never see zero.
        if ( sat == 0.0f )
            hue = 0.0f;
        else 
        {
            float red   = (float)(cmax - r) / (float)(cmax - cmin);
            float green = (float)(cmax - g) / (float)(cmax - cmin);
            float blue  = (float)(cmax - b) / (float)(cmax - cmin);
            
            if ( r == cmax )
                hue = blue - green;
            else if ( g == cmax )
                hue = 2.f + red - blue;
            else
                hue = 4.f + green - red;
                
            hue /= 6.f;
            
            if ( hue < 0 ) 
                hue++;
        }
        
        hsbvals[0] = hue;
        hsbvals[1] = sat;
        hsbvals[2] = bright;
        
        return hsbvals;
    }

    
    
    /**
     * Zero channels stay zero, so black cannot get brighter.
     */
    public RSEColor brighter() 
    {
        int r = (mValue >> 16) & 0xFF;
        int g = (mValue >> 8 ) & 0xFF;
        int b = (mValue >> 0 ) & 0xFF;
        
        return new RSEColor(Math.min( (int)( r * INV_FACTOR), 255 ),
                             Math.min( (int)( g * INV_FACTOR), 255 ),
                             Math.min( (int)( b * INV_FACTOR), 255 )           );
    }

    
    
    public RSEColor darker() 
    {
        int r = (mValue >> 16) & 0xff;
        int g = (mValue >> 8 ) & 0xff;
        int b = (mValue >> 0 ) & 0xff;
        
        return new RSEColor( (int)( r * FACTOR),
                             (int)( g * FACTOR),
                             (int)( b * FACTOR)                            );
    }

    
    
    /**
     * Integer.decode accepts decimal, "0x", "#" and leading-zero octal forms and throws
     * NumberFormatException otherwise; only the low 24 bits are kept and alpha is forced opaque.
     */
    public static RSEColor decode( String nm ) 
     throws NumberFormatException 
    {
        int i = Integer.decode(nm).intValue();
        
        return new RSEColor( (i >> 16) & 0xff, 
                              (i >> 8 ) & 0xff, 
                              (i >> 0 ) & 0xff);
    }


    
    /**
     * A null or non-colour argument makes the cast or field access throw, which is caught and
     * turns into false.
     */
    public boolean equals( Object obj ) 
    {
        try
        {   
            return ( (RSEColor)obj ).mValue == mValue;
        }
        catch( Exception e )
        {}
        
        return false;
    }


    
    public int getBlue() 
    {   
        return (mValue >> 0 ) & 0xff;   
    }

    
    
    public static RSEColor getColor( String nm ) 
    {   
        // Passes a null default, so a missing or non-numeric property yields null.
        return getColor( nm, null );
    }

    
    
    /**
     * Integer.getInteger reads the named system property; when it is absent or not numeric, v is
     * used instead.
     */
    public static RSEColor getColor( String nm, int v ) 
    {   
        Integer i  = Integer.getInteger( nm );
        
        if ( i != null )
            v = i.intValue();
            
        return new RSEColor( (v >> 16) & 0xff, 
                              (v >> 8 ) & 0xff, 
                              (v >> 0 ) & 0xff);
    }

    
    
    /**
     * Returns v itself, not a copy, when the property is absent.
     */
    public static RSEColor getColor( String nm, RSEColor v ) 
    {
        Integer x  = Integer.getInteger( nm );
        
        if ( x == null ) 
            return v;
        
        int i = x.intValue();
        
        return new RSEColor( (i >> 16) & 0xff, 
                              (i >> 8 ) & 0xff, 
                              (i >> 0 ) & 0xff);
    }

    
    /**
     * Matching is exact and case-sensitive, known names return the shared constants, unknown names
     * return null, and a null nm throws.
     */
    public static RSEColor getColorFromString( String nm )
    {
        RSEColor color = null;

        if( nm.equals("black") )
            color = black;
        else if( nm.equals("blue") )
            color = blue;
        else if( nm.equals("cyan") )
            color = cyan;
        else if( nm.equals("darkGray") )
            color = darkGray;
        else if( nm.equals("gray") )
            color = gray;
        else if( nm.equals("green") )
            color = green;
        else if( nm.equals("lightGray") )
            color = lightGray;
        else if( nm.equals("magenta") )
            color = magenta;
        else if( nm.equals("orange") )
            color = orange;
        else if( nm.equals("pink") )
            color = pink;
        else if( nm.equals("red") )
            color = red;
        else if( nm.equals("white") )
            color = white;
        else if( nm.equals("yellow") )
            color = yellow;

        return color;
    }


    
    public int getGreen() 
    {   
        return (mValue >> 8 ) & 0xff;   
    }

    
    
    public int getRGB() 
    {   
        return mValue;   
    }

    
    
    public int getRed() 
    {    
        return (mValue >> 16) & 0xff;   
    }

    
    
    /**
     * Gives the same text for every colour.
     */
    public String toString() 
    {    
        return "rsecolor";
    }

    
    
    /**
     * Read directly by other classes in this package.
     */
    int mValue;
	
} /* end of class */
