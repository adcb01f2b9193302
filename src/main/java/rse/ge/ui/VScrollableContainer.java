package rse.ge.ui;

import java.util.NoSuchElementException;

import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.util.RSEStringTokenizer;

/**
 * Container mit vertikalem und horizontalem Slider, dessen Inhalt in einem
 * internen Container liegt und mit dem Slider verschoben wird.
 */
public class VScrollableContainer
extends VContainer
{
    private static final boolean LDB = false;
    
    /**
     * Vertikaler Slider.
     * @see #mSlider2
     */
    protected rse.ge.ui.VSlider  mSlider1;

    /**
     * Horizontaler Slider.
     * @see #mSlider1
     */
    protected rse.ge.ui.VSlider  mSlider2;

    /**
     * Bild für oberen/linken vertikalen Slider.
     * @see #mNext1
     * @see #mThumb1
     */
    protected rse.ge.ui.gfx.RSEImage  mPrev1;

    /**
     * Bild für unteren/rechten vertikalen Slider.
     * @see #mPrev1
     * @see #mThumb1
     */
    protected rse.ge.ui.gfx.RSEImage  mNext1;

    /**
     * Bild für verschiebbaren Slider für vertikalen Slider.
     * @see #mPrev1
     * @see #mNext1
     */
    protected rse.ge.ui.gfx.RSEImage  mThumb1;

    /**
     * Bild für oberen/linken horizontalen Slider.
     * @see #mNext2
     * @see #mThumb2
     */
    protected rse.ge.ui.gfx.RSEImage  mPrev2;

    /**
     * Bild für unteren/rechten horizontalen Slider.
     * @see #mPrev2
     * @see #mThumb2
     */
    protected rse.ge.ui.gfx.RSEImage  mNext2;

    /**
     * Bild für verschiebbaren Slider für horizontalen Slider.
     * @see #mPrev2
     * @see #mNext2
     */
    protected rse.ge.ui.gfx.RSEImage  mThumb2;

    /** Maximale Breite (weiteste Ausdehnung) der inneren Komponenten. */
    protected int  mMaxWidth;

    /** Maximale Höhe (höchste Ausdehnung) der inneren Komponenten. */
    protected int  mMaxHeight;

    /** Aktueller Wert des vertikalen Sliders. */
    protected int  mSliderValue;

    /** Internal Container Komponente, welche alle scrollbaren Kinder hat. */
    protected rse.ge.ui.InternalContainer  mInternalContainer;


    /**
     * Fuegen einer neuen Komponente zum scrollbaren Container.
     * Komponenten, deren Name mit dem eigenen Namen beginnt oder auf
     * "SLIDER1", "SLIDER2" oder "INTERNAL" endet, werden direkt in dem
     * eigenen Container gespeichert. Alle anderen werden dem 
     * InternalContainer hinzugefuegt; dabei wird die maximale Breite und
     * Hoehe der inneren Komponenten sowie der Bereich der Scrollbars
     * neu berechnet.
     * @param component Hinzuzufuegendes Element.
     * @return Ergebnis des Hinzufuegens im jeweiligen Container.
     */
    public synchronized int add(rse.ge.ui.VComponent component)
    {
    int  slider_max;
    int  index;
    
        index = -1;
        
        // Sliders and the internal container carry IDs built from this container's ID, so they
        // land in the outer container. Everything else goes to the scrollable content.
        if(   (component.getStringID().startsWith(mStringID) == true)
           || (component.getStringID().endsWith("SLIDER1") == true)
           || (component.getStringID().endsWith("SLIDER2") == true)
           || (component.getStringID().endsWith("INTERNAL") == true)
          )
        {
            index = super.add(component);
            // Coordinates are recomputed so the new outer child gets its absolute position.
            calculateCoordinates(true);
            
            if(component.getStringID().endsWith("INTERNAL") == true)
            {            
                // The cast requires any component whose ID ends with INTERNAL to be an
                // InternalContainer.
                mInternalContainer = (InternalContainer) component;
            }
        }
        else
        {
            // The extent only grows here; shrinking needs calcRanges. The slider ranges are
            // updated before the component is actually added to the internal container.
            mMaxWidth = Math.max(mMaxWidth, component.getLocalX() + component.getWidth());
            mMaxHeight = Math.max(mMaxHeight, component.getLocalY() + component.getHeight());
            
            // Groesse der Scrollbars aendern.
            if(mSlider1 != null)
            {
                // Scroll range is content size minus visible page, clamped at 0: a content height
                // of 300 with a page of 100 gives 0..200, and content smaller than the page gives
                // 0..0.
                slider_max = mMaxHeight - mSlider1.getPageSize();
                
                if((slider_max < 0))
                {
                    slider_max = 0;
                }
                
                mSlider1.setRange(0, slider_max);
            }
        
            if(mSlider2 != null)
            {
                slider_max = mMaxWidth - mSlider2.getPageSize();
                
                if((slider_max < 0))
                {
                    slider_max = 0;
                }

                mSlider2.setRange(0, slider_max);
            }
        
            // Needs mInternalContainer to be set already, by doAfterFirstLine or readResource.
            index = mInternalContainer.add(component);   
            // The internal container places the new child relative to its current, possibly
            // scrolled, location.
            mInternalContainer.calculateCoordinates(true);
        }
            
        return index;
    }
    
    /**
     * Aktualisiert Groesse des Min/Max-Bereiches innerhalb des Scrollbars.
     * Berechnet Ausdehnung aller Komponenten des Internal Container (Kinder)
     * und setzt den groessten Punkt als Maximalbereich des Scrollbars.<br>
     * Ändert den Bereich für die horizontale und vertikale Scrollleiste.
     * @return true, wenn der zuletzt gesetzte Bereich nicht leer ist, false, sonst.
     */
    public boolean calcRanges()
    {
    int           dummy;
    int           index;
    VComponent    component;
    
        mMaxWidth = 0;
        mMaxHeight = 0;

        // The extent is rebuilt from scratch over the internal children, so it also shrinks after
        // removals, unlike the running maximum in add.
        for(index = mInternalContainer.mComponentCount-1; index >= 0; index--)
        {            
            component = mInternalContainer.mComponentArray[index];            
            mMaxWidth = Math.max(mMaxWidth, component.getLocalX() + component.getWidth());
            mMaxHeight = Math.max(mMaxHeight, component.getLocalY() + component.getHeight());
        }
     
        dummy = 0; 
        // Neue Bereiche der Scrollbars.
        if(mSlider1 != null)
        {
            dummy = mMaxHeight - mSlider1.getPageSize();
            
            if((dummy < 0))
            {
                dummy = 0;
            }

            mSlider1.setRange(0, dummy);
        }
        
        if(mSlider2 != null)
        {
            dummy = mMaxWidth - mSlider2.getPageSize();
            
            if((dummy < 0))
            {
                dummy = 0;
            }
            
            mSlider2.setRange(0, dummy);
        }
        
        // Only the range set last decides the result: the horizontal one if mSlider2 exists,
        // otherwise the vertical one. With no slider at all the result is always false.
        return ((dummy == 0) ? false : true);
    }
    
    /**
     * Fuegt dem scrollbaren Container den internen Container hinzu, 
     * der alle inneren Komponenten beherbergt.
     */
    public void doAfterFirstLine()
    {        
        mInternalContainer = new InternalContainer();
        mInternalContainer.init();
        mInternalContainer.setStringID(mStringID + "_INTERNAL");
        mInternalContainer.setLocalLocation(0, 0);
        // Full size for now; finish shrinks it by the slider widths.
        mInternalContainer.setSize(mW, mH);
        
        // The ID starts with this container's ID, so add puts it in the outer container and sets
        // mInternalContainer again.
        add(mInternalContainer);        
    }

    public void drawDefault(rse.ge.ui.gfx.RSEGraphicImage g)
    {
    }
    
    /**
     * Beenden der Konstruktion des scrollbaren Containers.
     */
    public void finish()
    {
    int  width;
    int  height;
        
        super.finish();    
        // setupSliders widens mW by 12 when a vertical slider is created, so width below starts
        // from the widened value.
        setupSliders();
        
        width = mW;
        height = mH;

        if((mSlider1 != null))
        {            
            // With mW 200 and a 12 wide slider, mW is 212 here and the content width becomes 212 -
            // 11 = 201.
            width -= (mSlider1.getWidth() - 1);

            // The vertical page size is taken before the horizontal slider's height is subtracted
            // below.
            mSlider1.setPageSize(height);
            mSlider1.setIncrement(1);
        }

        if(mSlider2 != null)
        {
            height -= (mSlider2.getHeight() - 1);

            mSlider2.setPageSize(width);
            mSlider2.setIncrement(1);            
        }
        
        mInternalContainer.setSize(width, height);
        // Ranges depend on the page sizes, so they must be computed after those are set.
        calcRanges();
    }
    
    /**
     * Suche im internen Container nach der Unterkomponente mit ebenjener ID. 
     * @param id ID/Namen der zu suchenden Unterkomponente.
     * @return Suchergebnis.
     */
    public VComponent getInternalComponent(String id)
    {
        return mInternalContainer.getComponent(id);
    }
    
    /**
     * Liefert den vertikalen Slider.
     * @return Vertikaler Slider oder <code>null</code>.
     */
    public VSlider getSlider1()
    {
        return mSlider1;
    }
    
    /**
     * Behandelt ein Ereignis einer Kindkomponente.
     * Schrittereignisse der Scrollbar werden an das Elternelement
     * weitergereicht, Aenderungen des vertikalen Sliders verschieben
     * den Inhalt des internen Containers.
     * @param e Ereignis.
     * @return Behandlungsstatus. <code>0</code>, wenn die Elternklasse
     *         <code>0</code> liefert, sonst <code>-1</code> bzw. das
     *         Ergebnis des Elternelementes.
     */
    public int handleEventFromChild(rse.ge.event.RSEEvent e)
    {
    VComponent  c;
    String      id;
    int         v;
    int         offset;
    
        // The base class gets the event first; a result of 0 means it was handled there and
        // nothing below runs.
        if(super.handleEventFromChild(e) == 0)
        {
            return 0;
        }
        
        switch(e.getID())
        {
            // These two event IDs are passed on unchanged to the parent and are not handled here.
            case COMPONENT_SELECT:
            case COMPONENT_PRESSED:
                return mParent.handleEventFromChild(e) ;
  
            case SLIDER_MOVED:
                c = (VComponent)e.getSource();
                id = c.getStringID();            
                
                v = c.getValue();                
                // Old minus new value, so moving the vertical slider from 0 to 30 gives an offset
                // of -30 and shifts the children up by 30 pixels; moving back to 0 gives +30.
                offset = mSliderValue - v;
                                
                if(id.endsWith("SLIDER1") == true)
                {
                    // mSliderValue must hold the value the children are currently shifted by, or
                    // the next offset would be computed from the wrong base.
                    mSliderValue = v;                    
                    mInternalContainer.translateChildren(0, offset, false);
                    addUpdateRegion();
                    mSlider1.addUpdateRegion();
                }
                else if(id.endsWith("SLIDER2") == true)
                { 
                }
                
                break;
                
           default:
                return -1;
        }
        
        // Every path that reaches this point, including a handled vertical slider move, returns
        // -1.
        return -1;
    }
    
    /**
     * Initialisiert den scrollbaren Container.
     * @return Initialisierungsinformation. <code>true</code>, falls erfolgreich.
     *         <code>false</code>, sonst.
     */
    public boolean init()
    {
        if(super.init() == true)
        {
            mMaxWidth = 0;
            mMaxHeight = 0;

            mSliderValue = 0;

            // Slider.
            mSlider1 = null;
            mSlider2 = null;

            return true;
        }

        return false;
    }
     
    /**
      * Fuegt dem scrollbaren Container eine weitere Komponente linear hinzu.
      * Die Position wird so berechnet, dass sie unter der letzten 
      * Komponente des internen Containers eingeordnet wird.
      * @param component Anzuhaengendes Element.
      * @see #add(VComponent)
      */
    public synchronized void listboxAdd(VComponent component)
    {
    int         y;
    VComponent  c;
                
        y = 0;      
        
        // The new component goes below the last one in array order, which is the last added, not
        // necessarily the lowest. With an empty container it goes to y 0; x is always 0.
        if(mInternalContainer.mComponentCount > 0)
        {            
            c = mInternalContainer.mComponentArray[mInternalContainer.mComponentCount-1];
            y = c.getLocalY() + c.getHeight();
        }

        component.setLocalLocation(0, y);
        add(component);
    }
    
    /**
     * Parsen einer Zeile der Ressourcendatei.
     * Wenn die Elternklasse die Zeile nicht kennt, werden die Bilder der
     * Scrollbars (nächstes/vorheriges Bild etc.) aus dem Bildmanager
     * geholt und geladen.
     * @param line Zu parsende Zeile.
     * @return true, wenn die Zeile erkannt wurde, false, sonst.
     */
    public boolean parseResourceLine(String line)
    throws NoSuchElementException, 
           NumberFormatException,
           ResourceParseException
    {
    RSEStringTokenizer st;
    String             tok;
    boolean            found;

        // Keys known to the base class take precedence over the slider image keys.
        if(super.parseResourceLine(line) == true)
        {
            return true;
        }
        
        found = true;           
        st = new RSEStringTokenizer(line);
        // An empty line throws NoSuchElementException here.
        tok = st.nextToken();

        if(tok.equals(".set_prev1_image_id"))
        {     
            // A missing or non-numeric image ID throws NoSuchElementException or
            // NumberFormatException; the image is loaded at once.
            mPrev1 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));                       
            mPrev1.load();
        }
        else if(tok.equals(".set_next1_image_id"))
        {
            mNext1 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
            mNext1.load();
        }
        else if(tok.equals(".set_thumb1_image_id"))
        {
            mThumb1 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
            mThumb1.load();
        }
        else if(tok.equals(".set_prev2_image_id"))
        { 
            mPrev2 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
            mPrev2.load();
        }
        else if(tok.equals(".set_next2_image_id"))
        {            
            mNext2 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
            mNext2.load();
        }
        else if(tok.equals(".set_thumb2_image_id"))
        {            
            mThumb2 = mUIMgr.mImageMgr.getImage(Integer.parseInt(st.nextToken()));
            mThumb2.load();
        }
        else
        {
            found = false;
        }
                
        return found;
    }

    /**
     * Einlesen der Ressource für den scrollbaren Container. 
     * Danach werden Slider und interner Container aus den gelesenen
     * Komponenten übernommen.
     * @param in Eingabe-Stream.
     * @return Immer 0.
     */
    public int readResource(RSEDataInputStream in)
    {
        super.readResource(in);
            
        // Slider und internen Container aus den Komponenten übernehmen.
        for(int i = mComponentCount-1; i >= 0; i--)
        {
            if(mComponentArray[i].mStringID.endsWith("SLIDER1") == true)
            {
                mSlider1 = (VSlider)mComponentArray[i];
            }
            else if(mComponentArray[i].mStringID.endsWith("SLIDER2") == true)
            {
                mSlider2 = (VSlider)mComponentArray[i];
            }
            else if(mComponentArray[i].mStringID.endsWith("INTERNAL") == true)
            {
               mInternalContainer = (InternalContainer)mComponentArray[i];
            }
        }  

        // The result of the base class is ignored; this always returns 0.
        return 0;
    }
        
    /**
     * Entfernt das angegebene Element aus dem eigenen bzw. dem internen Container.
     * @param component Zu entfernende Komponente.
     */
    public synchronized void remove(VComponent component)
    {    
        // Only the own-ID prefix decides here; suffixes are not checked as in add.
        if(component.getStringID().startsWith(mStringID) == true)
        {
            super.remove(component);
        }
        else
        {
            mInternalContainer.remove(component);
            // Needed because add only ever enlarges the extent.
            calcRanges();
        }
    }
    
    /**
     * Entfernen aller Komponenten aus dem internen Container.
     * Die Bereiche der Scrollbars werden zurückgesetzt.
     */
    public synchronized void removeAllScrollableComponents()
    { 
        // Entries are cleared directly, without calling remove on each child.
        for(int i = mInternalContainer.mComponentCount-1; i >=0; i--)
        {
            mInternalContainer.mComponentArray[i] = null;
        }
            
        // mMaxWidth, mMaxHeight and mSliderValue keep their old values; the next calcRanges
        // rebuilds the extent.
        mInternalContainer.mComponentCount = 0;  
        
        if(mSlider1 != null)
        {
            mSlider1.setRange(0, 0);
        }
        
        if(mSlider2 != null)
        {
            mSlider2.setRange(0, 0);            
        }
    }
 
    /**
     * Setzt Bild für <em>nächste</em> Repräsentation des vertikalen Sliders.
     * @param next Bild.
     * @see #setPrev1(RSEImage)  
     */
    public void setNext1(rse.ge.ui.gfx.RSEImage  next)
    {
        mNext1 = next;
    }
    
    /**     
     * Setzt das Hinunterscrollbild des vertikalen Sliders.
     * @param next Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setNext1Viewable(rse.ge.ui.gfx.Viewable  next)
    {
        if(mSlider1 != null)
        {
            // The Viewable must be an RSEImage or the cast fails; without a slider the image is
            // ignored.
            return mSlider1.setNextImageID(((RSEImage)next).getImageID());
        }
            
        return false;
    }
    
    
    /**
     * Setzt Bild für <em>nächste</em> Repräsentation des horizontalen Sliders.
     * @param next Nächstes Bild.
     * @see #setPrev2(RSEImage)  
     */
    public void setNext2(rse.ge.ui.gfx.RSEImage  next)
    {
        mNext2 = next;
    }
    
    /**     
     * Setzt das Rechtsscrollbild des horizontalen Sliders.
     * @param next Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setNext2Viewable(rse.ge.ui.gfx.Viewable  next)
    {
        if(mSlider2 != null)
        {
            return mSlider2.setNextImageID(((RSEImage)next).getImageID());
        }
            
        return false;
    }
    
    /**
     * Setzt Bild für <em>vorherige</em> Repräsentation des vertikalen Sliders.
     * @param prev Bild.
     * @see #setNext1(RSEImage)
     */
    public void setPrev1(rse.ge.ui.gfx.RSEImage  prev)
    {
        mPrev1 = prev;
    }
    
    /**     
     * Setzt das Hinaufscrollbild des vertikalen Sliders.
     * @param prev Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setPrev1Viewable(rse.ge.ui.gfx.Viewable  prev)
    {
        if(mSlider1 != null)
        {
            return mSlider1.setPrevImageID(((RSEImage)prev).getImageID());
        }

        return false;
    }

    /**
     * Setzt Bild für <em>vorherige</em> Repräsentation des horizontalen Sliders.
     * @param prev Bild.
     */
    public void setPrev2(rse.ge.ui.gfx.RSEImage  prev)
    {
        mPrev2 = prev;
    }
    
    /**     
     * Setzt das Linksscrollbild des horizontalen Sliders.
     * @param prev Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setPrev2Viewable(rse.ge.ui.gfx.Viewable  prev)
    {
        if(mSlider2 != null)
        {
            return mSlider2.setPrevImageID(((RSEImage)prev).getImageID());
        }

        return false;
    }
    
    
    /**
     * Setzt Hintergrundfarbe des vertikalen Schiebereglers.
     * Ist nur möglich, wenn der Slider vorhanden ist.
     * @param c Neue Hintergrundfarbe.
     * @see #setSlider1BorderColor(RSEColor)
     */
    public void setSlider1BackgroundColor(RSEColor c)
    {
        if(mSlider1 != null)
        {
            mSlider1.setBackgroundColor(c);
        }
    }

    /**
     * Setzt Rahmenfarbe des vertikalen Schiebereglers.
     * Ist nur möglich, wenn der Slider vorhanden ist.
     * @param c Neue Rahmenfarbe.
     * @see #setSlider1BackgroundColor(RSEColor)
     */
    public void setSlider1BorderColor(RSEColor c)
    {
        if(mSlider1 != null)
        {
            mSlider1.setBorderColor(c);
        }
    }
    
    /**
     * Setzt Inkrement des vertikalen Schiebereglers.
     * @param i Sliderinkrement.
     */
    public void setSlider1Increment(int i)
    {
        if(mSlider1 != null)
        {
            mSlider1.setIncrement(i);
        }
    }
       
    /**
     * Setzt Bild für verschiebbaren Teil des vertikalen Sliders.
     * @param thumb Bild.
     */
    public void setThumb1(RSEImage  thumb)
    {
        mThumb1 = thumb;
    }   
    
    /**     
     * Setzt das Bild für den verschiebbaren Teil des vertikalen Sliders.
     * @param prev Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setThumb1Viewable(rse.ge.ui.gfx.Viewable  prev)
    {
        if(mSlider1 != null)
        {
            return mSlider1.setThumbImageID(((RSEImage)prev).getImageID());
        }
            
        return false;
    }

    /**
     * Setzt Bild für verschiebbaren Teil des horizontalen Sliders.
     * @param thumb Bild.
     */
    public void setThumb2(RSEImage  thumb)
    {
        mThumb2 = thumb;
    }
 
    /**     
     * Setzt das Bild für den verschiebbaren Teil des horizontalen Sliders.
     * @param prev Darzustellendes Bild.
     * @return Ergebnis des Sliders, false, wenn kein Slider vorhanden ist.
     */
    public boolean setThumb2Viewable(rse.ge.ui.gfx.Viewable  prev)
    {
        if(mSlider2 != null)
        {
            return mSlider2.setThumbImageID(((RSEImage)prev).getImageID());
        }
            
        return false;
    }
    
    /**
     * Setzen der Scrollbar für diese Komponente gemäß der Bilddaten.
     * Wenn ein ein darstellbares Bild bei einer Richtung gesetzt 
     * wurde, wird die Scrollbar erzeugt sowie in dem scrollbaren
     * Konstrukt hinzugefügt.
     */
    public void setupSliders()
    { 
    int  orig_w;
    int  new_w;
    int  new_h;
    int  thumb_w;
    int  thumb_h;
        
        // A slider is only created when its thumb image was set. The vertical slider then also
        // needs mPrev1 and mNext1.
        if(mThumb1 != null)
        {
            thumb_w = mThumb1.getWidth();
            thumb_h = mThumb1.getHeight();
            
            mSlider1 = new VSlider();    
            new_w = 12;         
            new_h = mH;

            mSlider1.init();

            mSlider1.setStringID(mStringID + "_SLIDER1");
            // Attribut 64: vertikale Ausrichtung.
            mSlider1.setAttribute(64, true);
            mSlider1.setSize(thumb_w, new_h);
            // Placed at the old width; with mW 200 it sits at x 200, in the 12 pixel strip added below.
            mSlider1.setLocalLocation(mW, 0);  
        
            orig_w = mW;
            mW = orig_w + new_w;

            // The thumb starts directly below the prev button, at y = thumb height.
            mSlider1.setThumb(0, thumb_h, thumb_w, thumb_h);
            mSlider1.setThumbImageID(mThumb1.getImageID());
            mSlider1.setPrev(0, 0, thumb_w, thumb_h);              
            mSlider1.setPrevImageID(mPrev1.getImageID());
            // The next button sits at the bottom, one thumb height above mH.
            mSlider1.setNext(0, mH - thumb_h, thumb_w, thumb_h);
            mSlider1.setNextImageID(mNext1.getImageID());            
            mSlider1.setScrollbar();
            mSlider1.finish();
            
            add(mSlider1);               
         }
    
        if(mThumb2 != null)
        {
            thumb_w = mThumb2.getWidth();
            thumb_h = mThumb2.getHeight();
            
            mSlider2 = new VSlider();
            // When both sliders exist, mW already includes the 12 added for the vertical one.
            new_w = mW;

            mSlider2.init();           
            
            mSlider2.setStringID(mStringID + "_SLIDER2");
            mSlider2.setAttribute(64, false);                                     
            mSlider2.setSize(new_w, thumb_h);
            // Placed inside the existing height at the bottom edge; mH is not enlarged.
            mSlider2.setLocalLocation(0, mH - thumb_h);            
            
            mSlider2.setThumb(0, 0, thumb_w, thumb_h);
            mSlider2.setThumbImageID(mThumb2.getImageID()); 
            mSlider2.finish();            
            add(mSlider2);                
         }         
    }
    
    /**
     * Aktualisiere Wert des vertikalen Schiebereglers.
     * Beim Wert <code>0</code> wird der interne Container zurückgesetzt.
     * @param value Neuer Wert.
     */
    public void updateSlider1Value(int value)
    {                   
        if(mSlider1 != null)
        {            
            // Only value 0 resets the content to its origin; for other values only the slider is
            // updated here, and the content moves through the slider's event.
            if(value == 0)
            {
                mInternalContainer.setLocalLocation(0, 0);
                mSliderValue = 0;
                // Child coordinates depend on the internal container's location, so they are
                // recomputed after the reset.
                calculateCoordinates(true);
            }
        
            mSlider1.updateSliderValue(value);
        }
    }
}
