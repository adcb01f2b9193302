package rse;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rse.ge.GE;
import rse.ge.RSEClassMgr;
import rse.ge.RSEHashVector;
import rse.ge.RSEMgr;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.debug.RSEDebugMgr;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSERandom;

/**
 * RSE.java
 * The RSE (Application Engine) is responsible for managing a particular
 * application instance. It consists of the GE (Game Engine), which
 * simulates the basic Game Engine algorithms and processes common to
 * ALL game objects -- along with the particular Game Package,
 * see RSEMgr.java, which defines the specific game instance.
 *
 */

public class RSE extends RSEMgr {

     /**
      * Not read anywhere in this class.
      */
     protected static final boolean DO_VERIFY = false;

     /**
      * Passed to setClassList in init; it is empty, so this level adds no class names of its own.
      * Engine and package classes are gathered through getClasses.
      */
     static final String[] RSE_CLASSLIST = {
     };

     // RSE.NULL, marker object used in tests for null

     public static final Object NULL = new Object();

     /**
      * Singleton set only by create. getGE, getGame, getParams and randomInt dereference it
      * without a check, so create must run first. setActive alone tolerates null.
      */
     private static RSE mGameEnvironment;               // The game environment

     /**
      * GE (Game Engine), contains all common Game Engine functionality
      */

     protected GE mGameEngine;

     /**
      * mGamePackage, the game package
      */

     protected RSEMgr mGamePackage;

     /**
      * RSEClassMgr, a database of Class objects used for
      * class runtime information look-ups
      */

     protected RSEClassMgr mClassMgr;

     /**
      * mDebugMgr, handle to debug manager
      */

     protected RSEDebugMgr mDebugMgr;

     /**
      * mCommandLine, application command line
      */

     protected String[] mCommandLine;

     /**
      * mGameStarted set when game is started
      */

     protected boolean  mGameStarted;

     /**
      * mClientTable, table of all active clients, if is creator
      */

     protected RSEHashVector mClientTable;  // SRV only

     /**
      * mUniversalName
      */

     protected String mUniversalName;

     /**
      * mLocale
      */

     protected Locale mLocale;

     /**
      * mRandom, Random number generator
      */
     protected RSERandom mRandom;

     /**
      * cleanUpDisk, cleans up the "tmp" subdirectory
     */

    protected void cleanUpDisk() {

        // The base path comes from the "path" param, which is set in init and may be overridden on
        // the command line. The backslash separator yields Windows-style paths.
        String anApplicationBasePath =
            ((String)getParamString("path"));
        String aPath =
            anApplicationBasePath + "\\tmp";
        // Called from stop, after super.stop. The tmp directory is emptied and then removed,
        // undoing the ensureDirectories call made in init.
        RSEFileMgr.clearDirectory(aPath);
        RSEFileMgr.removeDirectory(aPath);
    }

     /**
      * create, creates the RSE instance
      * @param theGamePackage the package containing
      * the distinct game algorithms/operations
      * @param theCommandLine application command line
      */

     public static void create(
          RSEMgr theGamePackage,
          String[] theCommandLine
     ) {

          // create ourself

          mGameEnvironment = new RSE();

          // set game package

          mGameEnvironment.mGamePackage = theGamePackage;

          // start ourself up

          mGameEnvironment.init(theCommandLine);
          // Order matters: init creates the engine and the class manager that setup dereferences,
          // and setup sets mLocale before anything formats dates.
          mGameEnvironment.setup();
          // run blocks this thread until mRunning is cleared, so create returns only after the
          // application has finished.
          mGameEnvironment.start(0);

          // run forever until 'mRunning' is set to false

          mGameEnvironment.run();

     }

    public void determineLocale() {

        String aTokenString;

        // "language" defaults to "e" in gameDefaultParams. Only "f" and "g" are mapped; "e" and
        // every other value fall through to US.
        aTokenString = getParamString("language");
        if(aTokenString.equals("f")) {
            mLocale = Locale.FRENCH;
        } else if(aTokenString.equals("g")) {
            mLocale = Locale.GERMAN;
        } else {
            mLocale = Locale.US;
        }

    }

     /**
      * ensureDirectories, ensures that all needed directories exist
      */

    protected void ensureDirectories() {

        // Creates tmp and scores under the base path. stop removes tmp through cleanUpDisk, so it
        // is recreated on every start.
        String anApplicationBasePath =
            ((String)getParamString("path"));
        String aPath =
            anApplicationBasePath + "\\tmp";
        RSEFileMgr.ensureDirectory(aPath);

        aPath =
            anApplicationBasePath + "\\scores";
        RSEFileMgr.ensureDirectory(aPath);

    }

    /**
    * ensurePaths, Fills in any blanks with default to system paths.
    */

    protected void ensurePaths() {

        // Fills in only keys that are still missing, so a path given on the command line wins.
        // Each one is path plus subpath, e.g. "C:\game" + "\maps\" gives "C:\game\maps\". This
        // must run after gameDefaultParams, which supplies the subpaths.
        String anAppPath =
           getParamString("path");

       // Queries the singleton rather than this. They are the same object when the instance came
       // from create.
       if(!mGameEnvironment.hasParam(
               "debug_path")) {

            addParam(
                "debug_path",
                anAppPath +
                    getParamString("debug_subpath")
            );
        }

        if(!mGameEnvironment.hasParam(
                "config_path")) {

            addParam(
                "config_path",
                anAppPath +
                    getParamString("config_subpath")
            );
        }

        if(!mGameEnvironment.hasParam(
                "map_path")) {

            addParam(
                "map_path",
                anAppPath +
                    getParamString("map_subpath")
            );
        }

        if(!mGameEnvironment.hasParam(
                "art_path")) {

            addParam(
                "art_path",
                anAppPath +
                    getParamString("art_subpath")
            );
        }

        if(!mGameEnvironment.hasParam(
                "sound_path")) {

            addParam(
                "sound_path",
                anAppPath +
                    getParamString("sound_subpath")
            );

        }

        if(!mGameEnvironment.hasParam(
                "tmp_path")) {

            addParam(
                "tmp_path",
                anAppPath +
                    getParamString("tmp_subpath")
            );

        }

        if(!mGameEnvironment.hasParam(
                "cd_path")) {

            // Built from cd_drive instead of path: with defaults, "c:" + "\install\program\" gives
            // "c:\install\program\".
            addParam(
                "cd_path",
                    getParamString("cd_drive") +
                    getParamString("cd_subpath")
            );

        }

    }

    /**
     * gameDefaultParams, sets up default game parameters
     */

    public void gameDefaultParams() {


        // init calls the package's gameDefaultParams before this method, so a package sees none of
        // these keys when it sets its own.
        addParamDefault(
            "debug_subpath", "\\debug\\"
        );
        addParamDefault(
            "config_subpath", "\\cfg\\"
        );
        addParamDefault(
            "map_subpath", "\\maps\\"
        );
        addParamDefault(
            "art_subpath", "\\art\\"
        );
        addParamDefault(
            "sound_subpath", "\\sound\\"
        );
        addParamDefault(
            "tmp_subpath", "\\tmp\\"
        );
        addParamDefault(
            "cd_subpath", "\\install\\program\\"
        );
        addParamDefault(
            "cd_drive", "c:"
        );

        addParamDefault(
            "debug_level", 0
        );
        addParamDefault(
            "debug_to_file", (boolean) true
        );
        addParamDefault(
            "debug_all_classes", (boolean)true
        );
        addParamDefault(
            "debug_cfg_file", "debug.cfg"
        );
        addParamDefault(
            "debug_filename", "debug.txt"
        );
        addParamDefault(
            "os", "win32"
        );
        addParamDefault(
            "os_version", "98"
        );
        addParamDefault(
            "processor", "x86"
        );
        addParamDefault(
            "sram", 32
        );
        addParamDefault(
            "vram", 2
        );
        addParamDefault(
            "directx", "6.1"
        );
        addParamDefault(
            "res_shell", 0
        );
        addParamDefault(
            "res_game", 0
        );
        addParamDefault(
            "colordepth", 16
        );
        addParamDefault(
                    "fullscreen", (boolean) false
        );
        addParamDefault(
            "buffering", 1
        );
        addParamDefault(
            "view_all", (boolean) false
        );
        addParamDefault(
            "viewable_player", 0
        );
        addParamDefault(
            "tile_transparent_opacity", 25
        );

        addParamDefault(
            "tile_transparent_color", RSEColor.lightGray

        );
        addParamDefault(
            "show_update_regions",
            (boolean)false

        );
        addParamDefault(
            "anim_fps", 16
        );
        addParamDefault(
            "custom_cursor", (boolean) true
        );
        addParamDefault(
            "sound_enabled", (boolean)true
        );
        addParamDefault(
            "volume_master", 1
        );
        addParamDefault(
            "volume_music", 1
        );
        addParamDefault(
            "volume_effects", 1
        );
        addParamDefault(
            "volume_background", 1
        );
        addParamDefault(
            "volume_voicecue", 1
        );
        addParamDefault(
           "volume_voiceover", 1
        );
        addParamDefault(
            "player_name", "<?>"
        );
        addParamDefault(
            "player_initials", "<?>"
        );
        addParamDefault(
            "player_email", "<?>"
        );
        // "e" has no branch of its own in determineLocale; it yields Locale.US.
        addParamDefault(
            "language", "e"
        );

    }

     /**
      * getClasses, returns class names and
      * corresponding CUIDs to pass to the class
      * manager
      * @param theClassMgr where class IDs and CUIDs
      * are passed to
      * @return 0 on success, -1 on failure
      */

     public int getClasses(RSEClassMgr theClassMgr) {

          // Order is base list, engine, then package. Any exception from the engine or package
          // returns -1; init does not check the result.
          super.getClasses(theClassMgr);

          try {

               mGameEngine.getClasses(theClassMgr);
               mGamePackage.getClasses(theClassMgr);

               return(0);

          } catch(Exception e) {

               return(-1);
          }

     }

     /**
      * getClientTable, returns a handle to the client table
      * @return the client table
      */

     public RSEHashVector getClientTable() {

          return(mClientTable);
     }

     /**
      * getCommandLine, returns application command line
      * @return the command line
      */

     public String[] getCommandLine() {

          return(mCommandLine);
     }

     /**
      * getEnv, returns reference to this environment
      */

     public static RSE getEnv() {

          return(mGameEnvironment);

     }

     /**
      * getGE, returns handle to the engine
      */

     public static GE getGE() {

          // Throws NullPointerException if called before create.
          return(mGameEnvironment.mGameEngine);

     }

     /**
      * getGame, returns the game package instance
      */

     public static RSEMgr getGame() {

          return(mGameEnvironment.mGamePackage);

     }

     /**
    * getLongDate, returns string of form:
    * October 2, 2000 5:30 PM
    * @return long date and short time as a string
    */
      public String getLongDate() {

        DateFormat aSdf = null;
        // mLocale is set only in setup via determineLocale, so the output language follows the
        // "language" param. The time zone is the JVM default.
        aSdf =
            DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.SHORT, mLocale);
        aSdf.setTimeZone(TimeZone.getDefault());
        // Only the current moment is taken from the Calendar; its locale has no effect on the
        // formatted text.
        Calendar aCal = Calendar.getInstance(mLocale);
        Date aDate = aCal.getTime();
        String aFormattedDate = aSdf.format(aDate);
        return aFormattedDate;

    }

     /**
      * getMyUniversalName, returns universal name
      * @return network name used in peer-to-peer
      * play
      */

     public String getMyUniversalName() {

          return(mUniversalName);

     }

     /**
      * getParams, returns handle to parameter manager
      * @return parameter manager
      */

     public static RSEParamMgr getParams() {

          return(mGameEnvironment.mParamMgr);

     }

    /**
    * getPath, returns the application base path
    * from the parameter manager.
    */

    public String getPath() {

        // Assumes mParamMgr is an RSEParamMgrImpl; any other implementation throws
        // ClassCastException here.
        return(((RSEParamMgrImpl)mParamMgr).getPath());

    }

    /**
    * getShortDate, returns string of form:
    * 10/2/00 5:30 PM
    * @return short date and short time as a string
    */
    public String getShortDate() {
       DateFormat aSdf = null;

       aSdf =
           DateFormat.getDateTimeInstance(DateFormat.SHORT,
               DateFormat.SHORT, mLocale);
        aSdf.setTimeZone(TimeZone.getDefault());
        Calendar aCal = Calendar.getInstance(mLocale);
        Date aDate = aCal.getTime();
        String aFormattedDate = aSdf.format(aDate);
        return aFormattedDate;
    }

     /**
     * init, establishes runtime paths from location of property
     * file. Creates and initializes game engine. Creates and
     * initializes specific package. Creates class manager and
     * loads classes according to the generated class list.
      * @param theCommandLine used to retrieve launch parameters
      */

     public int init(String[] theCommandLine) {

          // initialize base (RSEMgr.java) instance

          super.init();

          // store command line

          mCommandLine = theCommandLine;

          // add application base path to parameter manager
          // before parsing command line, which may override

          addParam(
               "path",
               getPath()
          );

          // parse command line and add params to paramMgr
          // which overrides path (if specified on CL)

          mParamMgr.parse(theCommandLine);

          // set package defaults first

          if(mGamePackage != null) {

               // Runs before this class's own defaults, per the ordering noted above.
               mGamePackage.gameDefaultParams();
          }

          // set default game paramaters

          gameDefaultParams();

          // fill in any blanks for paths

          ensurePaths();

          // ensure all subdirectories exist

          ensureDirectories();

          // create game engine and initialize it

          mGameEngine = new GE();
          // The engine is initialized before getClasses, which asks each engine manager for its
          // classes.
          mGameEngine.init();

          // add new engine instance

          addRunnable(mGameEngine);

          // initialize game package

          if(mGamePackage != null) {

               // The package is initialized and then added after the engine, so it follows the
               // engine in the runnable list.
               mGamePackage.init();

               // add it to runnable list

               addRunnable(mGamePackage);
          }

          // initialize class manager

          setClassList(RSE_CLASSLIST);

          // Created after the engine and package are initialized, because getClasses reads from
          // both.
          mClassMgr = new RSEClassMgr();
          mClassMgr.init();

          // load classes
          // need override to get package classes

          getClasses(mClassMgr);

          // instantiate client table

          mClientTable = RSEUnsyncHashVector.create();
          ((RSEUnsyncHashVector)mClientTable).init();

        // initialize random number generator

        mRandom = new RSERandom();


          // Always returns 0, whatever getClasses reports.
          return(0);

     }

     /**
      * isCreator, returns true if server or single play
      * @return true if server, false otherwise
      */

     public boolean isCreator() {

          // Fixed to true here, so the client table is always created.
          return(true);

     }

     /**
      * isGameStarted, returns true if game has
      * begun
      * @return true if started, false otherwise
      */

     public boolean isGameStarted() {

          return(mGameStarted);

     }

     /**
      * isSinglePlayer, returns true if single play mode
      * @return true if single, false otherwise
      */

     public boolean isSinglePlayer() {

          // Fixed to true in this class.
          return(true);

     }

     /**
      * randomInt, requests a random int be returned
     * by the RSE
    */

    public static int randomInt() {

        // Negative draws are negated, e.g. -7 becomes 7.
        RSERandom aRandom = mGameEnvironment.mRandom;
        int aValue = aRandom.nextInt();
        if(aValue < 0) {
            return -aValue;
        }

        return aValue;

    }

     /**
      * run, runs app until 'mRunning' is cleared --
      * calls 'workLoop' while not suspended and
      * idles the thread for 'mIdleTime' between passes
      */

     public void run() {

          // Exits only when mRunning is cleared. Exceptions from workLoop or the sleep are
          // swallowed, so a failing pass does not end the loop. The thread sleeps only when
          // mIdleTime > 0 and not suspended.
          while(mRunning) {

               try {

                    if(!mSuspended) {

                         workLoop();

                         if(mIdleTime > 0) {

                              Thread.sleep(mIdleTime);
                         }
                    }

               } catch(Exception e) {

               }
          }
     }

     /**
      * setActive, sets active to either thread (true)
      * or on idle (false) for entire app.
      * @param theValue value to set to
      */

     public static void setActive(boolean theValue) {

          // Does nothing if called before create.
          if(mGameEnvironment != null) {

               if(theValue == true) {
                    mGameEnvironment.resume(0);
               } else {
                    mGameEnvironment.suspend(0);
               }
          }

     }

     public void setGameStarted(boolean theValue) {

          mGameStarted = theValue;

     }

     /**
      * setMyUniversalName, sets my universal name for gaming
      * @param theName set to name
      */

     public void setMyUniversalName(String theName) {

          mUniversalName = theName;

     }

     /**
      * setup, sets up the environment
      * @return 0, always
      */

     public int setup() {

          // Order: base, class manager, engine, package, then locale. The package is skipped when
          // create was given null.
          super.setup();

          // setup class mgr

          mClassMgr.setup();

          // setup engine

          mGameEngine.setup();

          // setup package

          if(mGamePackage != null) {

               mGamePackage.setup();
          }

          // determine locale

          determineLocale();

          return(0);

     }

     /**
      * sleep, mini sleep useful for pausing without
      * throwing exceptions
      * @param theTime time to sleep
      */

     public static void sleep(long theTime) {

          // Interruption or an invalid time (e.g. negative) is swallowed; the call may return
          // early.
          try {

               Thread.sleep(theTime);

          } catch(Exception e) {

          }

     }

     /**
      * stop, stops application
      * @param theFlags stop flags
      */

     public int stop(int theFlags) {

          // Exceptions from super.stop are swallowed, so tmp cleanup still runs.
          try {

               super.stop(theFlags);

          }

          catch(Exception e)
          {
          }

          cleanUpDisk();
          return(0);

     }

     /**
      * verified, checks for verified game copy
      * @return true if verified, false otherwise
      * @param theCommandLine command line
      */

     protected static boolean verified(String[] theCommandLine) {

          // Always returns true.
          boolean bResult = true;

          return(bResult);
     }
}
