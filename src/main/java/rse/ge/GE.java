package rse.ge;

import rse.ge.ai.RSEAIMgr;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEIOMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.util.RSEUtilMgr;
import rse.ge.world.RSEWorldMgr;

/**
 * GE.java (game engine)
 * The GE is responsible for creating/starting/stopping/
 * destroying the various engine managers/processes and
 * for returning class data for use by the class manager.
 *
 */

public class GE extends RSEMgr {

     /**
      * Names handed to setClassList in init. RSEPoint and RSERect appear twice.
      */
     static final String[] GE_CLASSLIST = {

          "rse.ge.RSEBoolean",
          "rse.ge.RSEByte",
          "rse.ge.RSEChar",
          "rse.ge.RSEDouble",
          "rse.ge.RSEFloat",
          "rse.ge.RSEInt",
          "rse.ge.RSELong",
          "rse.ge.RSEPoint",
          "rse.ge.RSERect",
          "rse.ge.RSEShort",
          "rse.ge.RSESyncHashtable",
          "rse.ge.RSESyncHashVector",
          "rse.ge.RSESyncStack",
          "rse.ge.RSESyncVector",
          "rse.ge.RSEUnsyncHashtable",
          "rse.ge.RSEUnsyncHashVector",
          "rse.ge.RSEUnsyncStack",
          "rse.ge.RSEUnsyncVector",
          "rse.ge.RSEPoint",
          "rse.ge.RSERect",
          "rse.ge.util.Position",
          "rse.ge.util.RSEParamMgrImpl",
          "rse.ge.world.Path",
          "rse.ge.world.PathData",
          "rse.ge.world.Room",
          "rse.ge.world.RoomRect",
          "rse.ge.util.Region",
          "rse.ge.util.RegionSet",
          "rse.ge.world.MapData"
     };

     /**
      * mGameEngine, the singleton engine instance
      */

     protected static GE mGameEngine;

     /**
      * mAIMgr, the artificial intelligence manager
      */

     protected RSEAIMgr mAIMgr;

     /**
      * mClockMgr, the clock manager
      */

     protected RSEClockMgr mClockMgr;

     /**
      * mEventMgr, the event manager
      */

     protected RSEEventMgr mEventMgr;

     /**
      * mGameMgr, the game manager
      */

     protected RSEGameMgr mGameMgr;

     /**
      * mIOMgr, the I/O manager
      */

     protected RSEIOMgr mIOMgr;

     /**
      * mUIMgr, the user interface manager
      */

     protected RSEUIMgr mUIMgr;

     /**
      * mUtilMgr, the utility manager
      */

     protected RSEUtilMgr mUtilMgr;

     /**
      * mWorldMgr, the world manager
      */

     protected RSEWorldMgr mWorldMgr;

     /**
      * GE constructor
      */

     public GE(
     ) {

          // set engine instance

          mGameEngine = this;

     }

     /**
      * getClasses, returns class names and
      * corresponding CUIDs to pass to the class
      * manager
      * @param theClassMgr where class IDs and CUIDs
      * are passed to
      * @return 0
      */

     public int getClasses(RSEClassMgr theClassMgr) {

          // The managers are queried in order. The first exception skips the remaining managers,
          // yet 0 is still returned. mClockMgr is not queried here.
          super.getClasses(theClassMgr);

          try {

               mAIMgr.getClasses(theClassMgr);
               mEventMgr.getClasses(theClassMgr);
               mGameMgr.getClasses(theClassMgr);
               mIOMgr.getClasses(theClassMgr);
               mUIMgr.getClasses(theClassMgr);
               mUtilMgr.getClasses(theClassMgr);

          } catch(Exception e) {

          }

          return(0);

     }

     /**
      * getGE, returns handle to the game engine instance
      * @return engine instance
      */

     public static GE getGE() {

          // Returns the most recently constructed GE, since the constructor overwrites the static;
          // null before any exists.
          return(mGameEngine);

     }

     /**
     * init, initializes the GE and all sub-modules
     * @return token
     */

    public int init(

    ) {

        // Every manager is constructed before any is initialized. An exception anywhere is
        // rethrown unchecked, so no half-built engine reports success.
        try {

             // initialize base class instance

             super.init();

             // create sub-modules

             mAIMgr = new
                  RSEAIMgr();

             mClockMgr = new
                  RSEClockMgr();

             mEventMgr = new
                  RSEEventMgr();

             mGameMgr = new
                  RSEGameMgr();

             mUIMgr = new
                  RSEUIMgr();

             mUtilMgr = new
                  RSEUtilMgr();

             mIOMgr = new
                  RSEIOMgr();

             // initialize sub-modules after creation

             mAIMgr.init();
             mClockMgr.init();
             mEventMgr.init();
             mGameMgr.init();
             mUIMgr.init();
             mIOMgr.init();
             mUtilMgr.init();

             // add sub-modules to runnable list,
             // the event manager after each of the others

             addRunnable(mUIMgr);
             // The repeated mEventMgr entries interleave the event manager after the UI, AI, game
             // and clock managers. Keep the duplicates when reordering. mIOMgr and mUtilMgr are
             // never added.
             addRunnable(mEventMgr);
             addRunnable(mAIMgr);
             addRunnable(mEventMgr);
             addRunnable(mGameMgr);
             addRunnable(mEventMgr);
             addRunnable(mClockMgr);
             addRunnable(mEventMgr);

             // set our class list

             setClassList(GE_CLASSLIST);

        } catch(Exception e) {
             throw new RuntimeException(e);
        }

        // return token

        return(0);

    }

     /**
      * setup, performs final setup of GE
      * sub-modules
      * @return 0, always
      */

     public int setup() {

          // set up each manager one by one

          mAIMgr.setup();
          // Only these five managers get setup; the clock and I/O managers do not.
          mEventMgr.setup();
          mGameMgr.setup();
          mUIMgr.setup();
          mUtilMgr.setup();

          return(0);

     }

     /**
      * workLoop, main worker loop
      */

     public int workLoop() {

          // call base class implementation

          super.workLoop();

          return(0);

     }
}
