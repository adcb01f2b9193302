package rse.ge.world;

import java.io.IOException;

import rse.ge.RSEUnsyncVector;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.Position;

/**
 * PathData
 * <P/>
 *   A <code>PathData</code> contains a collection of points.
 *
 */  
public class PathData implements RSEStreamable
{

  ///
  /// Constants
  ///
  
  /**
   * ClassFactory unique id.
   */
  public static final int CUID = 0x104;
  
  /**
   * Initial capacity of the point collection.
   */
  public static final int INITIAL_CAPACITY = 5;
  
  /**
   * Growth increment of the point collection.
   */
  public static final int INCREMENT = 5;
  
  ///
  /// Instance Variables
  ///

  /** 
   * A <code>PathData</code> contains a collection of <code>Position</code>s.
   */ 
  public RSEUnsyncVector mPoints;

  /**
   * Use create(). mPoints stays null until init or read sets it.
   */
  private PathData()
  {
  }

  ///
  /// Class Methods
  ///
  
  /**
   * Creates a new <code>PathData</code>.
   */
  public final static PathData create()
  {
    PathData sf;
    
    sf = new PathData();
        
    return sf;
    
  }

  ///
  /// Instance Methods
  ///
  
  /**
   * Initialize the <code>PathData</code> with an empty point collection.
   *
   */
  public void init()
  {
    // Allocate before reset, which calls clear on mPoints.
    mPoints = new RSEUnsyncVector(INITIAL_CAPACITY, INCREMENT);
    
    this.reset();

  }
    
  /** @see rse.ge.io.RSEStreamable#read */
  public int read(RSEObjectInputStream _riStream)
          throws IOException
  {

    mPoints = (RSEUnsyncVector) _riStream.readObject();

    // A null vector in the stream becomes an empty one, so mPoints is never null after read.
    if (mPoints == null)
    {
      mPoints = new RSEUnsyncVector(INITIAL_CAPACITY, INCREMENT);
    }
    
    return /* OK */ 0;

  }

  /**
   * Reset the instance with default values.
   *
   */
  public void reset()
  {

    // Throws NullPointerException if neither init nor read has set mPoints.
    mPoints.clear();

  }

  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    ret.append("PathData:\n");
    for (int i = 0; i < mPoints.size(); i++)
    {
      // Expects every element to be a Position.
      Position p = (Position)mPoints.get( i );
      ret.append("(" + String.valueOf(p.x) + "," + String.valueOf(p.y) + "), ");
    }
    return ret.toString();
  }
  
  
  /** @see rse.ge.io.RSEStreamable#write */
  public int write(RSEObjectOutputStream _roStream)
           throws IOException
  {

    _roStream.writeObject(mPoints);

    return /* OK */ 0;

  }
  
}
