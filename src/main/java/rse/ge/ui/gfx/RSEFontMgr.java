/*
 * Keeps fonts in numbered slots of the inherited loadable table and reaches the most recently
 * constructed manager through a static field. defaultFonts fills slots 0 and 1 differently
 * depending on whether the UI factory is a DXUIFactory, then groups them into set 0 and runs
 * executeSets. writeResource and readResource use the same layout: a count, then for each font its
 * class name, name, style, size and kerning flag, so both must change together.
 */
package rse.ge.ui.gfx;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.RSEUIFactory;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.dx.DXUIFactory;
import rse.ge.util.RSELoadableSetImpl;
import rse.ge.util.RSEMemoryMgrImpl;

/**
*   RSEFontMgr handles memory management,
*   and basically maintains an arbitrary set of RSEFont objects.
*   All the functionality of the fonts remains
*   with the RSEFont objects themselves.
*/

public class RSEFontMgr extends RSEMemoryMgrImpl 
{
    /**
     * getFontMgr returns whichever manager was constructed last, and null before any exists.
     */
    public RSEFontMgr() 
    {   
        mFontMgr = this;
    }

    
    
    /**
     * Returns -1 if any step throws, including failures from the UI manager or factory lookup.
     */
    public int defaultFonts() 
    {
        try 
        {
            RSEUIMgr     uiMgr       = RSEUIMgr.getUIMgr();
            RSEUIFactory uiFactory   = uiMgr.getUIFactory();

            if ( uiFactory instanceof DXUIFactory )
            {
                RSEFont f0 = uiFactory.createFont();
                f0.init("Courier", RSEFont.PLAIN, 12  );
                f0.generate("Courier", 12, RSEFont.WEIGHT_NORMAL, false, "");
                f0.setKerning(false);
                setFont( f0, 0 );
                
                RSEFont f1 = uiFactory.createFont();
                f1.init("Courier", RSEFont.PLAIN, 10  );
                f1.generate("Courier", 10, RSEFont.WEIGHT_NORMAL, false, "");
                f1.setKerning(false);
                setFont( f1, 1 );
            }
            else
            {
                RSEFont f0 = uiFactory.createFont();
                f0.setFilename("courier-plain-12");
                setFont( f0, 0 );
                
                RSEFont f1 = uiFactory.createFont();
                f1.setFilename("helvetica-bold-14");
                setFont( f1, 1 );
            }
            
            // Set 0 lists fonts 0 and 1 so that executeSets handles both together.
            RSELoadableSetImpl set = new RSELoadableSetImpl();
            set.init(3);
            set.add(0);
            set.add(1);
            addSet( set, 0 );
            
            executeSets();
        }
        catch( Exception e )
        {   
            return -1;
        }
        
        return 0;
    }
    
    

    /**
     * Throws ClassCastException if the slot holds a loadable that is not an RSEFont.
     */
    public RSEFont getFont ( int id ) 
    {   
        return (RSEFont)super.getLoadable( id );
    }
    

    
    public int getFontID( RSEFont font ) 
    {   
        return super.getLoadableID( font ); 
    }

    
    public static RSEFontMgr getFontMgr()
    {
        return mFontMgr;
    }
    
    
           
    /**
     * Fonts are placed in slots 0 to max-1 in stream order; on an exception -1 is returned, and
     * fonts already placed stay registered.
     */
    public int readResource( RSEDataInputStream in )
    {
        try
        {
            int max  = in.readInt();
            RSEFont f  = null;

            RSEUIFactory uiFactory = RSEUIMgr.getUIMgr().getUIFactory();
            
            if ( max > 0 ) 
                for( int i = 0;  i < max;  i++ ) 
                {
                    // the stored class must exist, but fonts come from the UI factory
                    String className = in.readUTF();
                    Class.forName( className );
                    f = uiFactory.createFont();
                    
                    String name = in.readUTF();
                    int style   = in.readInt();
                    int size    = in.readInt();
                    boolean k   = in.readBoolean();
                    
                    f.init( name, style, size );
                    
                    // The file weight comes only from the BOLD bit; with style 1, name "Arial" and
                    // size 14 the file is font\Arial-700-14.r16.
                    int weight = RSEFont.WEIGHT_NORMAL;
                    if ( (style & RSEFont.BOLD) != 0 )
                        weight = RSEFont.WEIGHT_BOLD;
                    
                    f.setFilename( "font\\"+name+"-"+weight+"-"+size+".r16" );
                    f.load();
                    f.setKerning(k);
                    f.setToPenColor( true );
                    setFont( f, i );
                }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return -1;
        }
        
        return 0;
    }
    

    
    public int remove( RSEFont font )
    {
        return super.removeLoadable( font );
    }
    

    
    public RSEFont removeFont( int fontID )
    {
        return (RSEFont)super.removeLoadable( fontID );
    }
    

    
    public int setFont( RSEFont font, int index ) 
    {
        getFont( index );
        
        return super.setLoadable( font, index );
    }
    
    
    
    /**
     * Writes mMaxID + 1 entries, one for each slot from 0 to mMaxID, so every slot in that range
     * is expected to hold a font; any exception returns -1 after partial output.
     */
    public int writeResource( RSEDataOutputStream out )
    {
        try
        {
            int max = mMaxID;
            max++;
            
            out.writeInt( max );
            
            if ( max > 0 ) 
                for( int i = 0;  i < max;  i++ ) 
                {   
                    RSEFont f = getFont(i);
                    
                    out.writeUTF( f.getClass().getName() );
                    out.writeUTF( f.getName() );
                    out.writeInt( f.getStyle() );
                    out.writeInt( f.getSize() );
                    out.writeBoolean( f.getKerning() );
                }
        }
        catch( Exception e )
        {   e.printStackTrace();
            return -1;
        }
        
        return 0;
    }
    

	
    static RSEFontMgr mFontMgr;
	
} /* end of class */
