package rse.ge.world;

import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;

/**
 * RSEWorldMgr
 */
public class RSEWorldMgr extends RSEMgr {

  ///
  /// Constants
  ///
  
  static final String [] WORLD_CLASSLIST =
  {
        
  };  

  ///
  /// Instance Methods
  ///


  /**
   * @see rse.ge.RSEMgr#getClasses(rse.ge.RSEClassMgr)
   */
  public int getClasses( RSEClassMgr classMgr ) {
    // The ancestor's result is not passed on; this always returns 0.
    super.getClasses( classMgr );

    return 0;
  }

  /**
   * Returns a reference to the <code>RSEWorldMgr</code>.
   * 
   * @return a reference to the <code>RSEWorldMgr</code>.
   */
  public static RSEWorldMgr getWorldMgr( ) {
    // Null until an RSEWorldMgr is constructed. The last one constructed wins.
    return mWorldMgr;
  }
  
  /**
   * @see rse.ge.RSEMgr#init()
   */  
  public int init() {
    
    // init must call ancestor
    super.init();

    // The list is empty, so this manager registers no world classes of its own.
    setClassList( WORLD_CLASSLIST );

    return /* OK */ 0;
  }

  /**
   * @see rse.ge.RSEMgr#setup()
   */  
  public int setup() {

    return /* OK */ 0;
  }


  /**
   * @see rse.ge.RSEMgr#workLoop()
   */
  public int workLoop() { 
    super.workLoop();
    
    return /* OK */ 0;
  }

  
  /**
   * Unique instance reference (Singleton).
   */
  protected static RSEWorldMgr mWorldMgr;  
  
  /*
   * P U B L I C   A P I
   */
  
  /**
   * Registers this instance as the singleton <code>RSEWorldMgr</code>.
   */
  public RSEWorldMgr() {
    
    // singleton
    mWorldMgr = this;

  }

}
