/*
 * Runs the platform UI: init picks a UI factory from the os and processor parameters, sets
 * resolution parameters and opens the graphic, audio and input devices, and setup then registers
 * with the event manager and loads default images and fonts. Each workLoop pass fires a registered
 * clock target, runs the root container's work loop, drains key and then mouse events into the
 * root container, and redraws, repeating within one call while paused. A non-null slide array puts
 * the manager in slideshow mode, where drawing of the UI tree is skipped and two event ids step
 * through full-screen images. A list of fixed selected-object slots and a list of radio button
 * groups are kept for components.
 */
package rse.ge.ui;

import rse.RSE;
import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;
import rse.ge.RSEPoint;
import rse.ge.RSERect;
import rse.ge.RSEUnsyncVector;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEObserver;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.gfx.RSEFontMgr;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;

public final
class RSEUIMgr extends RSEMgr
            implements Attributes,
             SelectedObjects 
{
  public static final boolean SUPPORT_SLIDE_SHOW = true;
             
  static final int UI_STATE_ERROR   = -1;
  static final int UI_STATE_START   = 0;
  static final int UI_STATE_INTRO   = 1;
  static final int UI_STATE_LOAD    = 2;
  static final int UI_STATE_RUN     = 3;

  static final String[] UI_CLASSLIST  = {
                           };

  protected
  static
  RSEUIMgr mUIMgr;
  
  /**
   * Capacities are passed to the image and font managers in init; the resolution bounds are
   * indices into SCREEN_RES, so MAX_SCREEN_RES must stay at its row count minus one.
   */
  static 
  final 
  int DEFAULT_IMAGE_CAPACITY = 1024,
      DEFAULT_SOUND_CAPACITY =  128,
      DEFAULT_FONT_CAPACITY  =    8,

      DEFAULT_SCREEN_RES = 0,
      MIN_SCREEN_RES     = 0,
      MAX_SCREEN_RES     = 2;

  /**
   * Width and height per resolution index; index 1, for example, gives 800 by 600.
   */
  static 
  final 
  int[][] SCREEN_RES = {
                         { 640, 480 },
                         { 800, 600 },
                         { 1024, 768 }
                       };

  static final boolean LDB          = false;
  static final boolean SHOW_UPDATES = false;

/**
 * The UI Tree.
 */

  protected 
  static 
  VRootContainer mRootContainer;

  /**
   * Created once in setup and reused by every doScreenshot call, which sets its payload to the
   * file name before handling it.
   */
  protected
  static
  RSEEvent mScreenShotEvent;

/**
 * The platform-dependent UI Factory.
 */

  protected
  RSEUIFactory mUIFactory;

/**
 * Platform-dependent UI components.
 */

  protected
  RSEGraphicDevice mGraphicDevice;
  
  protected
  RSEAudioDevice mAudioDevice;
  
  protected
  RSEInputDevice mInputDevice;
  
  protected 
  RSEImageMgr mImageMgr;
  
  protected 
  RSEFontMgr  mFontMgr;

/**
 * UIMgr state.
 */

  protected 
  RSEUnsyncVector mSelectedObjects;

  protected 
  RSEUnsyncVector mRadioButtonGroups;


  /**
   * mPaused keeps workLoop looping inside one call and makes doDrawing sleep when idle; mStopped,
   * set by stop or by a failed graphic device init, makes workLoop return -1 at once.
   */
  protected boolean mPaused,
                    mStopped;

  protected RSERect  mUpdateRect;

  protected RSEPoint mMouseLocation;

/**
 * Set while the hourglass is shown; input events are then discarded.
 */

  protected boolean mIgnoreInputEvents; 

/**
 * Set up slideshow.
 */

  protected String[] mSlideNameArray;
  /**
   * Index of the next slide nextSlide will show; a non-null mSlideNameArray is what marks a
   * slideshow as running.
   */
  protected int mSlideNumber;
  /**
   * When set, the environment is stopped once the last slide has been passed.
   */
  protected boolean mSlidesThenQuit;
  
  /**
   * At most one clock observer, its period in milliseconds and the wall-clock time at which it
   * next fires; a new register call replaces the previous one.
   */
  RSEObserver mClockTarget;
  long        mClockTargetInterval;
  long        mClockTargetTime;
 
  public 
  RSEUIMgr() 
  {
    // getUIMgr returns whichever instance was constructed last.
    mUIMgr = this;
  }

  /**
   * Appends after the fixed slots that init reserves for indices 0 to SO_LAST_ONE, so the first
   * call returns 6 (size 7 minus 1).
   */
  public 
  int addSelectedObject( VComponent inSelectedObject ) 
  {
    mSelectedObjects.add_2( inSelectedObject );
    return( mSelectedObjects.size() - 1 );
  }

  public
  int addUpdateRegion( int x0,int y0,int x1,int y1 ) 
    { return( mGraphicDevice.addUpdateRegion( x0,y0,x1,y1 ) ); }

  public 
  VRadioButtonGroup createRadioButtonGroup() 
  {
    VRadioButtonGroup buttonGroup;

    buttonGroup = new VRadioButtonGroup();
    // The group is given the value add_2 returns for its append, which it keeps as its index.
    buttonGroup.setIndex( mRadioButtonGroups.add_2( buttonGroup ) );
    return( buttonGroup );
  }

  public 
  void createRadioButtonGroups( int buttonGroupCount ) 
  {
    // Existing groups are dropped first, so afterwards there are exactly buttonGroupCount groups.
    mRadioButtonGroups.clear();

    for(int groupIndex = 0;groupIndex < buttonGroupCount;groupIndex++) 
      createRadioButtonGroup();
  }

  public
  int doDrawing() 
  {
    // During a slideshow the screen holds the current slide, so the UI tree is not drawn over it.
    if( mSlideNameArray != null )
      return( 0 );

    // A nonzero clip draws the whole tree from the origin and pushes the screen update; with
    // nothing to draw and the manager paused, the 30 ms sleep keeps the paused loop in workLoop
    // from spinning.
    if( mGraphicDevice.getClip() != 0 ) 
    {
      mRootContainer.draw
      ( 
        mGraphicDevice,
        0,0,
        0,0
      );
      mGraphicDevice.doScreenUpdate();
    }
    else if( mPaused )
      RSE.sleep( 30 );

    return( 0 );
  }

  public
  int doScreenshot() 
  {
    String fullName,fileName,playerName;
    long time;
    
    fullName = new StringBuffer(String.valueOf(RSE.getEnv().getParamString("path"))).append("\\screenshots\\").toString();
    RSEFileMgr.ensureDirectory( fullName );
    time = RSEClockMgr.gameTime();
    playerName = RSE.getEnv().getParamString("player_name");
    fileName = new StringBuffer(String.valueOf(playerName)).append("@").append(Long.toString(time)).append(".tga").toString();
    // Listeners get the bare file name through the screenshot event before the image is written;
    // setup must have run first, since it creates this event.
    mScreenShotEvent.setPayload( fileName );
    handleEvent( mScreenShotEvent );
    fullName = new StringBuffer(fullName).append(fileName).toString();
    return( mGraphicDevice.saveAs( fullName ) );
  }

  public
  int doScreenshot( String fileName ) 
  {
    // Writes to the given name as is, without the screenshots folder or the screenshot event.
    return( mGraphicDevice.saveAs( fileName ) ); 
  }

  public 
  int doUserInput() 
  {
    RSEEvent event;
    
    // All key events are drained before any mouse event is read; each event is destroyed after
    // handling, or at once while the hourglass is set, and any exception ends the draining
    // silently with 0.
    try 
    {
      while( (event = mInputDevice.getKeyEvent()) != null ) 
      {
        if( ! mIgnoreInputEvents )
        {
          handleEvent( event );
          event.destroy();
        }
        else
          event.destroy();
      }
      while( (event = mInputDevice.getMouseEvent()) != null ) 
      {
        if( ! mIgnoreInputEvents )
        {
          handleEvent( event );
          event.destroy();
        }
        else
          event.destroy();
      }
    }
    catch( Exception exception ) 
    {
    }
    return( 0 );
  }

  public 
  RSEAudioDevice getAudioDevice()
    { return( mAudioDevice ); }

  public 
  int getClasses( RSEClassMgr classMgr ) 
  {
    super.getClasses( classMgr );

    return( 0 );
  }

  public 
  RSEFontMgr getFontMgr() 
  {
    return( mFontMgr );
  }

  public 
  RSEGraphicDevice getGraphicDevice() 
  {
    return( mGraphicDevice );
  }

  public 
  RSEImageMgr getImageMgr() 
  {
    return( mImageMgr );
  }

  public 
  RSEInputDevice getInputDevice() 
  {
    return( mInputDevice );
  }

  public 
  RSEPoint getMouseLocation() 
  {
    return( mMouseLocation );
  }

  public 
  VRadioButtonGroup getRadioButtonGroup( int buttonGroupIndex ) 
  {
    return( (VRadioButtonGroup)mRadioButtonGroups.get( buttonGroupIndex ) );
  }

  public 
  int getRadioButtonGroupCount() 
  {
    return( mRadioButtonGroups.size() );
  }

  public static
  VRootContainer getRootContainer()
    { return( mRootContainer ); }


  public 
  VComponent getSelectedObject( int objectIndex ) 
  {
    return( (VComponent)mSelectedObjects.get( objectIndex ) );
  }

  public 
  RSEUIFactory getUIFactory()
    { return( mUIFactory ); }

  public
  static
  RSEUIMgr getUIMgr()
    { return( mUIMgr ); }

  public 
  int handleEvent( RSEEvent uiEvent ) 
  {
    try 
    {
      // A running slideshow takes every event: none reaches the UI tree, and each returns 0.
      if( mSlideNameArray != null ) 
      {
        int eventType;

        // While a slideshow runs, these two event ids advance to the next slide.
        eventType = uiEvent.getID();
        if( eventType == 134217735 
            ||
            eventType == 134217728 
          )
        {
          nextSlide();
         }
      
        return( 0 );
      }

      // Otherwise the root container's result is returned; any exception yields -1.
      return( mRootContainer.handleEvent( uiEvent ) );
    }
    catch(Exception exception) 
    {
      return( -1 );
    }
  }

  public 
  int init() 
  {
    super.init();

    mClassList = UI_CLASSLIST;

    mRadioButtonGroups = RSEUnsyncVector.create();

    mSelectedObjects = RSEUnsyncVector.create( 16 );

    // Fills indices 0 to SO_LAST_ONE with null, six slots in all, so the named SelectedObjects
    // indices exist before any get, set or append.
    for(int currentObject = 0;currentObject <= SO_LAST_ONE;currentObject++)
      mSelectedObjects.add( null );

    mImageMgr = new RSEImageMgr();
    mImageMgr.init( DEFAULT_IMAGE_CAPACITY );

    mFontMgr = new RSEFontMgr();
    mFontMgr.init( DEFAULT_FONT_CAPACITY );

    // Set up the UI Factory for this Platform.
    { 
      RSEMgr env;
      
      env = RSE.getEnv();
      // The factory must be loaded before the graphic device can be taken from it.
      loadUIFactory();
      mGraphicDevice = mUIFactory.getGraphicDevice();
      {
        int shellXRes,shellYRes,colordepth,buffering;
        boolean fullScreen;

        {
          int gameRes;

          // setShellRes clamps only its own copy, so the index is clamped here as well before it
          // is used.
          shellXRes = env.getParamInt( "res_shell" );
          setShellRes( shellXRes );
          if(      shellXRes < MIN_SCREEN_RES ) shellXRes = MIN_SCREEN_RES;
          else if( shellXRes > MAX_SCREEN_RES ) shellXRes = MAX_SCREEN_RES;
          // The plain xres and yres parameters follow the shell index; res_shell 2, for example,
          // gives 1024 and 768.
          env.addParam(  "xres",SCREEN_RES[shellXRes][0] );
          env.addParam(  "yres",SCREEN_RES[shellXRes][1] );
          gameRes = env.getParamInt( "res_game" );
          // setGameRes clamps its index and writes xres_game and yres_game.
          setGameRes( gameRes );
        }
        // These read back the values setShellRes has just written.
        shellXRes = env.getParamInt( "xres_shell" );
        shellYRes = env.getParamInt( "yres_shell" );
        colordepth= env.getParamInt( "colordepth" );
        fullScreen= env.getParamBoolean( "fullscreen" );
        buffering = env.getParamInt( "buffering" );
        // Only a device init result of 0 goes on to open audio and then input, which is given both
        // other devices; any other result releases the graphic device, marks the manager stopped
        // and stops the environment.
        if( mGraphicDevice.init( shellXRes,shellYRes,colordepth,fullScreen,buffering ) == 0 ) 
        {
          mAudioDevice = mUIFactory.getAudioDevice();
          mAudioDevice.init();

          mInputDevice = mUIFactory.getInputDevice();
          mInputDevice.init( mGraphicDevice,mAudioDevice );
          
          mStopped = false;
          mPaused = false;
        }
        else
        {
          mGraphicDevice.destroy();
          mGraphicDevice = null;
          mStopped = true;
          RSE.getEnv().stop( 0 );
        }
      }
    }

    mUpdateRect = RSERect.create();

    mMouseLocation = new RSEPoint();

    mIgnoreInputEvents = false;

    // Each init starts outside slideshow mode.
    mSlideNameArray = null;
    mSlideNumber  = 0;
    mSlidesThenQuit = false;

    return( 0 );
  }

  public 
  int loadUIFactory() 
  {
    Class uiFactoryClass;

    // The factory is created once; later calls return 0 without reloading.
    if( mUIFactory == null ) 
    {
      RSEMgr env = null;

      try 
      {
        env = RSE.getEnv();
        {
            String os,processor;
  
          {
            String libName,className;
    
            libName = className = null;
    
            os = env.getParamString( "os" );
            processor = env.getParamString( "processor" );
            // Only win32 is matched: jvm uses a Java factory with no native library, while x86
            // loads the DX library first.
            if( os.equals( "win32" ) )
            {
              if( processor.equals("jvm") )
              {
                libName  = null;
                className= "rse.ge.ui.j11.J11UIFactory";
              }
              else if( processor.equals("x86") )
              {
                libName  = "DX";
                className= "rse.ge.ui.dx.DXUIFactory";
              }
            }
            if( libName != null )
              System.loadLibrary( libName );
            uiFactoryClass = Class.forName( className );
          }
          // Any exception from loading the library, resolving the class or instantiating it
          // returns -1 with mUIFactory still null.
          mUIFactory = (RSEUIFactory)uiFactoryClass.newInstance();
        }
      }
      catch( Exception e ) 
      {
        return( -1 );
      }
    }
    return( 0 );
  }



  public 
  void nextSlide() 
  {
    if( mSlideNameArray != null ) 
    {
      // Once every slide has been passed, slideshow mode ends, pausing is lifted and a 640 by 480
      // region is marked for redraw so the UI tree is drawn again; the environment is stopped when
      // mSlidesThenQuit is set.
      if( mSlideNumber >= mSlideNameArray.length ) 
      {
        mSlideNameArray = null;
        mPaused = false;
        mGraphicDevice.addUpdateRegion( 0,0,640,480 );
        if( mSlidesThenQuit )
          RSE.getEnv().stop( 0 );
      }
      else 
      {
        // Null entries and files missing under the path parameter are skipped but still advance
        // the slide number; with three slides, setSlideshow shows slide 0, two advance events show
        // slides 1 and 2, and the third ends the show.
        if( mSlideNameArray[mSlideNumber] != null ) 
        {
          String imageFilename;
  
          imageFilename = new StringBuffer(String.valueOf(RSE.getEnv().getParamString( "path" ))).append(mSlideNameArray[mSlideNumber]).toString();
          if( RSEFileMgr.fileExists( imageFilename ) )
          {
            RSEImage image;
  
            // The image is drawn straight to the screen at the origin and destroyed right after,
            // so no slide stays loaded.
            image = mUIFactory.createImage();
            image.setFilename( imageFilename );
            image.load();
            mGraphicDevice.addUpdateRegion( 0,0,640,480 );
            mGraphicDevice.drawImage( image,0,0 );
            mGraphicDevice.doScreenUpdate();
            image.destroy(); 
          }
        }
        mSlideNumber++;
      }
    }
  }
  
  private 
  int processClockTarget()
  {
    // Returns -1 when nothing is registered.
    if( mClockTarget == null )
      return( -1 );
    try
    {
      long time;
      
      time = System.currentTimeMillis();
      // The next firing is set from the current time rather than from the previous due time, so a
      // late pass shifts later firings instead of causing catch-up calls; exceptions from the
      // observer are swallowed.
      if( time >= mClockTargetTime )
      {
        mClockTarget.update( this,mClockTarget,time );
        mClockTargetTime = time + mClockTargetInterval;
      }
    }
    catch( Exception exception )
    {
    }
    return( 0 );
  }

  public 
  void readSelectedObjects( RSEDataInputStream dataInputStream ) 
  {
    int streamCount;

    try {
      // Reads a count and appends that many fresh VComponent objects after the fixed slots; no
      // other component data is read, and a read failure keeps whatever was already appended.
      streamCount = dataInputStream.readInt();
      for( int streamIndex = 0; streamIndex < streamCount; streamIndex++ )
        mSelectedObjects.add_2( new VComponent() );

    }
    catch( Exception exception ) 
    {
    }
  }

  public 
  int register( RSEObserver   target,
                long          interval )
  {
    // The first firing is one interval from now.
    mClockTarget        = target;
    mClockTargetInterval= interval;
    mClockTargetTime    = System.currentTimeMillis() + interval;
    return( 0 );
  }
  
  public final 
  void replaceSelectedObject( int selectedObjectIndex,VComponent selectedObject ) 
  {
    VComponent currentSelectedObject;

    currentSelectedObject = (VComponent)mSelectedObjects.get( selectedObjectIndex );
    // Replacing an object with itself sends no notifications; otherwise the old holder is told it
    // lost the slot before the new one is told it gained it, and null on either side is skipped.
    if( selectedObject != currentSelectedObject )
    {
      if( currentSelectedObject != null ) 
        currentSelectedObject.notifySelectedObject( false,selectedObjectIndex );
      if( selectedObject != null )
        selectedObject.notifySelectedObject( true,selectedObjectIndex );
      mSelectedObjects.set_2( selectedObjectIndex,selectedObject );
    }
  }

  public
  int resumeKeys() 
  {
    return( 0 );
  }

  public 
  int resumeMouse() 
  {
    return( 0 );
  }

  /**
   * We provide for 3 different resolutions of the RSEUI: 640x480, 800x600
   * and 1024x768.
   */

  public 
  void setGameRes( int gameResIndex ) 
  {
    RSEMgr env;

    env = RSE.getEnv();
    // Out-of-range indices are clamped, so -1 gives 640 by 480 and 7 gives 1024 by 768.
    if(      gameResIndex < MIN_SCREEN_RES ) gameResIndex = MIN_SCREEN_RES;
    else if( gameResIndex > MAX_SCREEN_RES ) gameResIndex = MAX_SCREEN_RES;
    env.addParam( "xres_game",SCREEN_RES[gameResIndex][0] );
    env.addParam( "yres_game",SCREEN_RES[gameResIndex][1] );
  }

  // Fuer Application Interface, zum Ignorieren von Input-Events
  public 
  void setHourglass( boolean value ) 
  {
    mIgnoreInputEvents = value;
    mGraphicDevice.setHourglass( value );
  }

  public 
  void setPaused(boolean paused) 
  {
    mPaused = paused;
  }

  public 
  static
  void setRootContainer( VRootContainer rootContainer )
    { mRootContainer = rootContainer; }

  /**
   * We provide for 3 different resolutions of the RSEUI: 640x480, 800x600
   * and 1024x768.
   */

  public 
  void setShellRes( int shellResIndex ) 
  {
    RSEMgr env;

    env = RSE.getEnv();
    // Writes xres_shell and yres_shell, which init reads back to size the graphic device.
    if(      shellResIndex < MIN_SCREEN_RES ) shellResIndex = MIN_SCREEN_RES;
    else if( shellResIndex > MAX_SCREEN_RES ) shellResIndex = MAX_SCREEN_RES;
    env.addParam( "xres_shell",SCREEN_RES[shellResIndex][0] );
    env.addParam( "yres_shell",SCREEN_RES[shellResIndex][1] );
  }

  public 
  void setSlideshow( String [] slideNameArray )
  {
    setSlideshow( slideNameArray,false );
  }

  public 
  void setSlideshow( String [] slideNameArray,boolean thenQuit )
  {
    if(  slideNameArray != null )
    {
      // A null array is ignored; otherwise the show restarts at slide 0, pausing keeps workLoop
      // looping until it ends, and the first slide is shown at once.
      mSlideNumber = 0;
      this.mSlideNameArray = slideNameArray;
      this.mSlidesThenQuit = thenQuit;
      mPaused = true;

      nextSlide();
    }
  }

  public 
  int setup() 
  {
    try 
    {
      // The root container is given this manager only if it was set before setup.
      if( mRootContainer != null )
        mRootContainer.setUIMgr( this );
      mScreenShotEvent = RSEEvent.create( this,NOTIFY_SCREENSHOT );

      // Must follow init, since the image and font managers used here are created there.
      RSEEventMgr.getEventMgr().addEventHandler( this );
      mImageMgr.defaultImages();
      mFontMgr.defaultFonts();
      return( 0 );
    }
    catch(Exception exception) 
    {
      return( -1 );
    }
  }

  public 
  int stop( int exitCode ) 
  {
    // Teardown goes from the UI tree through fonts and images to input, then audio, then the
    // graphic device, the reverse of the order in which init opens the devices; each is skipped
    // when null, as after a failed init.
    mStopped = true;

    if( mRootContainer != null )
      mRootContainer.stop( exitCode );

    if( mFontMgr != null )
      mFontMgr.destroy();
      
    if( mImageMgr != null )
      mImageMgr.destroy();

    if( mInputDevice != null )
      mInputDevice.destroy();
    
    if( mAudioDevice != null )
      mAudioDevice.destroy();

    if( mGraphicDevice != null )
      mGraphicDevice.destroy();

    return( 0 );
  }
  
  public 
  int unregister( RSEObserver target ) 
  {
    // Clears whatever target is registered, whichever observer is passed.
    mClockTarget = null;
    return( 0 );
  }

  public 
  int workLoop() 
  {
    // A stopped or suspended manager does nothing; the state is checked again after input, so a
    // stop or suspend that happens during input skips the drawing.
    if( mStopped || mSuspended )
      return( -1 );
    try 
    {
      // One pass runs the clock target, UI tree work, input and drawing; while mPaused stays set,
      // as during a slideshow, passes repeat inside this call, and any exception ends the call
      // with 0.
      do
      {
        processClockTarget();
        mRootContainer.workLoop();
        doUserInput();
        if( mStopped || mSuspended )
          return( -1 );
        doDrawing();
      }
      while( mPaused );
    }
    catch(Exception exception) 
    {
    }
    
    return( 0 );
  }

  public 
  void writeSelectedObjects( RSEDataOutputStream dataOutputStream ) 
  {
    int streamCount;

    // The count written is the list size minus SO_LAST_ONE; with the six fixed slots and two
    // appended objects, size 8 gives 3. Only this count is written, and a write failure is
    // ignored.
    streamCount = mSelectedObjects.size() - SelectedObjects.SO_LAST_ONE;
    try 
    {
      dataOutputStream.writeInt( (int)streamCount );
    }
    catch(Exception exception) 
    {
    }
  }
}
