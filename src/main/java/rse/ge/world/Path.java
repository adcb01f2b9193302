package rse.ge.world;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**
 * Path
 * <P/>
 *   A <code>Path</code> references a head <code>PathData</code>, which holds the path's points.
 *
 */  
public class Path implements RSEStreamable
{

  ///
  /// Constants
  ///
  
  /**
   * ClassFactory unique id.
   */
  public static final int CUID = 0x102;
  
  ///
  /// Instance Variables
  ///

  /** 
   * The head <code>PathData</code>, a collection of points.
   */ 
  public PathData mHead;

  ///
  /// Class Methods
  ///
  
  /**
   * Creates a new <code>Path</code>.
   */
  public final static Path create()
  {
    // mHead is null after create, init and reset.
    return new Path();
    
  }

  ///
  /// Instance Methods
  ///
  
  /**
   * Initialize the <code>Path</code> by resetting it.
   *
   */
  public void init()
  {

    // Leaves mHead null.
    this.reset();

  }
    
  /** @see rse.ge.io.RSEStreamable#read */
  public int read(RSEObjectInputStream _riStream)
          throws IOException
  {

    mHead = (PathData) _riStream.readObject();
    
    // A null head in the stream is replaced by an empty, initialized PathData, so mHead is never
    // null after read.
    if (mHead == null)
    {
      mHead = PathData.create();
      mHead.init();
      
    }

    return /* OK */ 0;

  }

  /**
   * Reset the instance with default values.
   *
   */
  public void reset()
  {

    mHead = null;

  }

  /** @see rse.ge.io.RSEStreamable#write */
  public int write(RSEObjectOutputStream _roStream)
           throws IOException
  {

    // mHead may be null here.
    _roStream.writeObject(mHead);

    return /* OK */ 0;

  }
  
}
